/*
 * Holds six text fields that are set one at a time, with no constructor arguments and no checks.
 * Every field starts null.
 */
package com.mobile.androidapprecharge;

public class StatusItem {
    private String name;
    private String code;
    private String value;
    private String userName;
    private String id;
    private String title;

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
