/*
 * Form that submits a DTH service request to the server. At startup loadOperators asks the server
 * (ReqMode=0) for the operator list plus the MRP and service charge. parseOperators puts those
 * into the spinner and the read-only amount fields, and the spinner listener keeps the chosen
 * operator's id in operatorId. Submit checks the fields in order, shows a progress dialog and,
 * from a background thread, builds a ReqMode=1 URL for submitRequest. The reply is stored in
 * responseText and posted to responseHandler, which reads the status and message of the first data
 * element, shows the message and clears the form on "Success". Both replies are XML read with DOM,
 * and getTagValue takes the text of the first matching tag.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.easyonlineservices.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class DthserviceRequest extends AppCompatActivity {
    EditText nameField;
    EditText addressField;
    EditText mobileField;
    EditText altMobileField;
    EditText errorCodeField;
    EditText mrpField;
    EditText chargeField;
    EditText numberIdField;
    Button submitButton;
    Spinner operatorSpinner;
    ArrayAdapter<String> operatorAdapter;
    /**
     * operatorItems and operatorNames line up by index, with the " - Select - " placeholder at 0,
     * so a spinner position picks the matching StatusItem.
     */
    ArrayList<StatusItem> operatorItems;
    ArrayList<String> operatorNames;
    SharedPreferences prefs;
    /**
     * Empty until the spinner reports a selection, and "0" while the placeholder is chosen; submit
     * rejects both values.
     */
    String operatorId = "";
    ImageView operatorArrow;
    /**
     * Written by submitRequest's success callback just before message 0 is sent; the handler then
     * parses it.
     */
    String responseText = "";
    /**
     * Only message 0 is handled. The first data element's status and message are read. "Success"
     * shows the message and clears the input fields, leaving MRP and charge as they are. Any other
     * status only shows the message. A reply with no data element shows nothing, and any parse
     * exception shows its message.
     */
    Handler responseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // Dismissed before parsing, so the progress dialog closes even when the reply
                // cannot be parsed.
                progressHelper.dismiss();
                try {

                    System.out.println("OUTPUT-------" + responseText);
                    DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                    InputSource is = new InputSource(new ByteArrayInputStream(responseText.getBytes()));

                    Document dc = db.parse(is);
                    dc.getDocumentElement().normalize();

                    NodeList nlist = dc.getElementsByTagName("data");
                    if (nlist.getLength() > 0) {
                        Element element = (Element) nlist.item(0);

                        String strstatus = getTagValue("status", element).toString();
                        String strmessage = getTagValue("message", element).toString();

                        if (strstatus.equals("Success")) {
                            showMessage(strmessage);

                            nameField.getText().clear();
                            mobileField.setText("");
                            addressField.getText().clear();
                            altMobileField.getText().clear();
                            errorCodeField.getText().clear();
                            numberIdField.getText().clear();
                            // Resetting to position 0 makes the listener set operatorId back to
                            // the placeholder's "0".
                            operatorSpinner.setSelection(0);
                        } else {
                            showMessage(strmessage);
                        }
                    }

                } catch (Exception ex) {
                    showMessage(ex.getMessage());
                }
            }
        }
    };
    /**
     * Created when submit passes validation; dismissed by the handler or by submitRequest's error
     * callback.
     */
    ProgressDialogHelper progressHelper;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dth_service);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("DTH Service Request");
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        nameField = findViewById(R.id.etName);
        mobileField = findViewById(R.id.etNumber);
        addressField = findViewById(R.id.etAddress);
        numberIdField = findViewById(R.id.etNumberid);
        altMobileField = findViewById(R.id.etaltermobile);
        errorCodeField = findViewById(R.id.eterrorcode);
        operatorSpinner = findViewById(R.id.spUsertype);
        operatorArrow = findViewById(R.id.imgErrow);
        mrpField = findViewById(R.id.ermrp);
        chargeField = findViewById(R.id.etcharge);
        submitButton = findViewById(R.id.bttnAdd);

        loadOperators();

        operatorSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // position indexes operatorItems directly, because operatorNames, which feeds the
                // adapter, was built in the same order.
                StatusItem cItem = operatorItems.get(position);

                operatorId = cItem.getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        operatorArrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Tapping the arrow image opens the spinner's drop-down.
                operatorSpinner.performClick();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Checks run in order and only the first failure is reported. The mobile number
                // must be exactly 10 characters; the other fields only need to be non-empty. For
                // example, with every field filled but a 9-digit mobile, "Please enter mobile
                // number" is shown.
                if (numberIdField.getText().toString().equals("")) {
                    showMessage("Please enter number id");
                } else if (nameField.getText().toString().equals("")) {
                    showMessage("Please enter name");
                } else if (mobileField.getText().toString().length() != 10) {
                    showMessage("Please enter mobile number");
                } else if (altMobileField.getText().toString().equals("")) {
                    showMessage("Please enter  alternative mobile");
                } else if (errorCodeField.getText().toString().equals("")) {
                    showMessage("Please enter  error code");
                } else if (addressField.getText().toString().equals("")) {
                    showMessage("Please enter  address");
                } else if (operatorId.equals("0") || operatorId.equals("")) {
                    showMessage("Please select operator");
                }  else {

                    progressHelper = ProgressDialogHelper.getInstance();
                    progressHelper.show(DthserviceRequest.this, getString(R.string.app_name), false);
                    new Thread(new Runnable() {
                        public void run() {
                            try {

                                // Credentials and free-text fields are URL-encoded as UTF-8. The
                                // mobile number and operatorId are appended as they are.
                                // String.valueOf turns a missing preference into the text "null"
                                // before encoding.
                                String FEED_URL = ApiUrls.getBaseUrl(getApplicationContext()) + "dthservice.aspx?UserName=" + URLEncoder.encode(String.valueOf(prefs.getString("Username", null)), "UTF-8") + "&Password=" + URLEncoder.encode(String.valueOf(prefs.getString("Password", null)), "UTF-8") + "&Mobile="
                                        + mobileField.getText().toString() + "&Address=" + URLEncoder.encode(addressField.getText().toString(), "UTF-8") +
                                        "&Name=" + URLEncoder.encode(nameField.getText().toString(), "UTF-8")
                                        + "&ServiceNumber=" + URLEncoder.encode(numberIdField.getText().toString(), "UTF-8")
                                        + "&Mobile2=" + URLEncoder.encode(altMobileField.getText().toString(), "UTF-8")
                                        + "&Message=" + URLEncoder.encode(errorCodeField.getText().toString(), "UTF-8") + "&OperatorId=" + operatorId + "&ReqMode=1";
                                submitRequest(FEED_URL);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }).start();

                }
            }
        });

    }

    /**
     * Sends a ReqMode=0 request with the stored credentials. On success the spinner adapter is
     * built from the operatorNames list that parseOperators has just filled; on error a toast is
     * shown. Both callbacks hide the progress bar.
     */
    private void loadOperators() {

        try {

            String FEED_URL = ApiUrls.getBaseUrl(getApplicationContext()) + "dthservice.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") + "&Password=" +
                    URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&ReqMode=0";

            progressBar = findViewById(R.id.progressBar);
            new HttpTask(this, FEED_URL, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    parseOperators(responseData);
                    operatorAdapter = new ArrayAdapter<String>(DthserviceRequest.this, android.R.layout.simple_spinner_item, operatorNames);
                    operatorAdapter.setDropDownViewResource(R.layout.simple_dialog);
                    operatorSpinner.setAdapter(operatorAdapter);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    Toast.makeText(DthserviceRequest.this, "Error!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();
            progressBar.setVisibility(View.VISIBLE);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses the reply twice, in separate try blocks, so a failure reading the amounts does not
     * stop the operator list from being built. When status is "Success", the first pass fills the
     * MRP and service charge fields from DTHMRP and DTHServiceCharge.
     */
    private void parseOperators(String result) {
        try {
            progressBar.setVisibility(View.GONE);
            DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));

            Document dc = db.parse(is);
            dc.getDocumentElement().normalize();

            NodeList nlist = dc.getElementsByTagName("data");
            if (nlist.getLength() > 0) {
                Element element = (Element) nlist.item(0);

                String strstatus = getTagValue("status", element).toString();


                if (strstatus.equals("Success")) {
                    String serviceCharge = getTagValue("DTHServiceCharge", element).toString();
                    String mrp = getTagValue("DTHMRP", element).toString();
                    mrpField.setText(mrp);
                    chargeField.setText(serviceCharge);
                }

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            System.out.println(result);

            // The lists are created and seeded with the placeholder before the XML is parsed, so
            // the adapter gets at least that entry even from a reply that cannot be parsed.
            operatorItems = new ArrayList<StatusItem>();
            operatorNames = new ArrayList<String>();
            StatusItem item;
            item = new StatusItem();
            item.setTitle(" - Select - ");
            item.setId("0");
            operatorItems.add(item);
            operatorNames.add(" - Select - ");
            try {

                DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
                InputSource is = new InputSource(new ByteArrayInputStream(result.getBytes()));

                Document dc = db.parse(is);
                dc.getDocumentElement().normalize();

                // Each Recharge element anywhere in the document adds one entry built from its
                // OperatorName and Id. Finding none shows a "No record(s) found" toast.
                NodeList nlist = dc.getElementsByTagName("Recharge");
                if (nlist.getLength() > 0) {
                    for (int i = 0; i < nlist.getLength(); i++) {
                        Node n = nlist.item(i);

                        if (n.getNodeType() == Node.ELEMENT_NODE) {
                            Element element = (Element) n;
                            item = new StatusItem();
                            String Title = getTagValue("OperatorName", element).toString();
                            String Id = getTagValue("Id", element).toString();

                            item.setTitle(Title);
                            item.setId(Id);
                            operatorItems.add(item);
                            operatorNames.add(Title);

                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No record(s) found", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On success the reply is handed to responseHandler through responseText and message 0, so
     * parsing and dialogs happen in handleMessage. On error the progress dialog is dismissed and
     * "Error!" is shown. If building the task throws, the exception message goes down the same
     * handler path as a reply would.
     */
    private void submitRequest(String myurl) {
        try {

            new HttpTask(this, myurl, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    responseText = responseData;
                    responseHandler.sendEmptyMessage(0);
                }

                @Override
                public void onError() {
                    progressHelper.dismiss();
                    showMessage("Error!");
                }
            }).execute();
        } catch (Exception ex) {

            responseText = ex.getMessage();
            responseHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Shows text in the custom my_dialog layout. Inflating against the content view only supplies
     * layout parameters, since attach is false. The OK button dismisses the dialog.
     */
    private void showMessage(String messagetxt) {
        ViewGroup viewGroup = findViewById(android.R.id.content);


        View dialogView = LayoutInflater.from(DthserviceRequest.this).inflate(R.layout.my_dialog, viewGroup, false);

        TextView tvDialogText = dialogView.findViewById(R.id.tvDialogText);
        tvDialogText.setText(messagetxt);

        Button buttonOk = dialogView.findViewById(R.id.buttonOk);


        AlertDialog.Builder builder = new AlertDialog.Builder(DthserviceRequest.this);
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        alertDialog.show();


        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                alertDialog.dismiss();


            }
        });


    }

    /**
     * Returns the value of the first child node of the first element with the tag, or "" when that
     * element has no children. For example, <status>Success</status> gives "Success" and
     * <message/> gives "". A missing tag throws at item(0), which the callers' catch blocks
     * handle.
     */
    private static String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();

        Node nValue = nlList.item(0);
        String value = "";
        if (nValue != null) {
            value = nlList.item(0).getNodeValue();
        }
        return value;
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the bar shows no menu items, only the up
        // arrow.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement

        if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            finish();
            return true;
        }


    }
}
