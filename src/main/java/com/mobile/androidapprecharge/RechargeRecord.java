/*
 * Plain holder of nineteen text fields, each with a getter and a setter that do no checks. Every
 * field starts null, and HistoryAdapter copies each one into the TextView with the matching id.
 * Amounts, numbers and times are kept as text, so they are shown exactly as set, with no parsing
 * or formatting.
 */
package com.mobile.androidapprecharge;

// a DTH service request, as the request reports read it
public class RechargeRecord {
    /**
     * The getters return null until the matching setter is called. HistoryAdapter shows null as
     * empty text.
     */
    private String operatorName;
    private String serviceNumber;
    /**
     * Kept as a String, so no number format is enforced.
     */
    private String id;
    private String name;
    private String mobile;
    private String refId;
    private String mobile2;
    /**
     * Stored as given. The shown value carries no currency formatting from this class.
     */
    private String amount;
    private String mrp;
    private String status;
    /**
     * Text as set, with no date parsing. Ordering by this field would compare strings.
     */
    private String date;
    private String errorMessage;
    private String address;
    private String reason;
    private String updateTime;
    private String username;
    private String message;
    private String mode;
    /**
     * Displayed like any other field, in tvBtnStatus.
     */
    private String btnStatus;

    public String getOperatorName() {
        return operatorName;
    }

    /**
     * Setters accept null and empty strings alike and overwrite any earlier value.
     */
    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getBtnStatus() {
        return btnStatus;
    }

    public void setBtnStatus(String btnStatus) {
        this.btnStatus = btnStatus;
    }
}
