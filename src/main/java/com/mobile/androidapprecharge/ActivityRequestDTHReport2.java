/*
 * Shows a user's DTH request history for a date range and a chosen status, in a grid. onCreate
 * sets both date fields to today, wires the date pickers and the status spinner, then calls
 * loadStatuses and loadHistory. loadStatuses fetches the status list, and showStatuses parses it
 * into the parallel statusItems and statusNames lists behind the spinner. loadHistory builds a
 * query from the stored credentials, fromDateText, toDateText and selectedStatus, replaces records
 * and the grid adapter, and sends the request. Its callback runs parseHistory, which fills records
 * from the XML reply, then shows the list or a toast.
 */
package com.mobile.androidapprecharge;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.easyonlineservices.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ActivityRequestDTHReport2 extends AppCompatActivity {

    /**
     * Dates are kept as dd-MM-yyyy strings and appended unencoded as the from and to query values.
     * Both start as today's date and change only in the date picker listeners.
     */
    String fromDateText="";
    String toDateText="";
    Spinner statusSpinner;
    ArrayList<String> statusNames;
    ArrayList<StatusItem> statusItems;
    ImageView statusArrow;
    /**
     * Stays empty until the spinner reports a selection. That can only happen after showStatuses
     * gives the spinner an adapter, so an earlier search sends an empty Value1.
     */
    String selectedStatus ="";
    SharedPreferences prefs;
    private GridView historyGrid;
    /**
     * Replaced by a new list on every loadHistory call; the reply callback compares this reference
     * to tell its own search from a newer one.
     */
    private ArrayList<RechargeRecord> records;
    private RequestHistoryAdapter historyAdapter;
    private ProgressBar progressBar;
    EditText fromField;
    EditText toField;
    ImageButton fromButton;
    ImageButton toButton;
    Button searchButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pancard_request);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        //Set title;
        this.setTitle("Request History");
        // Holds the Username and Password that both server requests send.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);
        //Add back button to the title bar;
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        statusSpinner = findViewById(R.id.spStatus);
        statusArrow = findViewById(R.id.imgStatusErrow);
        fromField = findViewById(R.id.etFrom);
        toField = findViewById(R.id.etTo);
        fromButton = findViewById(R.id.imgFrom);
        toButton = findViewById(R.id.imgTo);
        searchButton = findViewById(R.id.bttnSearch);
        // myCalendar backs the from date and myCalendar2 the to date; each picker opens on its
        // calendar's last chosen date.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();

        // Saves the picked from date into myCalendar and formats it with zero padding; monthOfYear
        // is zero-based, so monthOfYear 2 and dayOfMonth 7 give "07-03-" followed by the year.
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String month = "" + (monthOfYear+1);
                if(month.length()==1)
                {
                    month = "0"+(monthOfYear+1);
                }
                String date = "" + dayOfMonth;
                if(date.length()==1)
                {
                    date = "0"+dayOfMonth;
                }
                fromField.setText(date + "-" + month + "-"+ year);
                fromDateText=date+"-"+month+"-" + year;
            }

        };
        // Both calendars were created just above, so both defaults come out as today's date; these
        // strings are used only to test whether the day or month needs a leading zero.
        String monthfrom = "" + (myCalendar.get(myCalendar.MONTH)+1);
        String datefrom = "" + myCalendar.get(Calendar.DAY_OF_MONTH);
        String monthto = "" + (myCalendar2.get(myCalendar2.MONTH)+1);
        String dateto = "" + myCalendar2.get(Calendar.DAY_OF_MONTH);
        // Day 5 of month index 0 gives "05-01-" followed by the year; the ternaries re-read the
        // calendar rather than reuse the strings above.
        fromDateText= (datefrom.length()==1?"0" + myCalendar.get(Calendar.DAY_OF_MONTH):""+myCalendar.get(Calendar.DAY_OF_MONTH))+"-"+
                (monthfrom.length()==1?"0"+(myCalendar.get(myCalendar.MONTH)+1):(""+(myCalendar.get(myCalendar.MONTH)+1)))+"-"+(myCalendar.get(Calendar.YEAR));
        fromField.setText(fromDateText);
        toDateText= (dateto.length()==1?"0" + myCalendar2.get(Calendar.DAY_OF_MONTH):""+myCalendar2.get(Calendar.DAY_OF_MONTH))+"-"+
                (monthto.length()==1?"0"+(myCalendar2.get(myCalendar2.MONTH)+1):(""+(myCalendar2.get(myCalendar2.MONTH)+1)))+"-"+(myCalendar2.get(Calendar.YEAR));
        toField.setText(toDateText);
        // Same formatting as the from listener, but writes myCalendar2, toField and toDateText.
        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String month = "" + (monthOfYear+1);
                if(month.length()==1)
                {
                    month = "0"+(monthOfYear+1);
                }
                String date = "" + dayOfMonth;
                if(date.length()==1)
                {
                    date = "0"+dayOfMonth;
                }
                toField.setText(date + "-" + month + "-"+ year);
                toDateText=date+"-"+month+"-" + year;
            }

        };
        // The text field and the icon button beside it open the same picker with the same
        // listener, so either one updates the from date.
        fromField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ActivityRequestDTHReport2.this, R.style.DialogTheme, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        toField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ActivityRequestDTHReport2.this, R.style.DialogTheme, date2, myCalendar2
                        .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        fromButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ActivityRequestDTHReport2.this, R.style.DialogTheme, date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        toButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ActivityRequestDTHReport2.this, R.style.DialogTheme, date2, myCalendar2
                        .get(Calendar.YEAR), myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The arrow image only forwards its click to the spinner.
        statusArrow.setOnClickListener(v -> statusSpinner.performClick());
        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position indexes statusItems directly; this relies on showStatuses adding to
                // statusItems and statusNames in the same loop order.
                selectedStatus = statusItems.get(position).getValue();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Runs the first search with today's dates before the user presses search.
        loadStatuses();
        loadHistory();

        // Each press starts a new search with whatever dates and status are set at that moment.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadHistory();
            }
        });

    }
    /**
     * Requests getstatus.aspx with URL-encoded credentials and hands the reply to showStatuses. If
     * a stored value is missing, encode fails, the catch below prints it and no request is sent;
     * request errors are ignored.
     */
    private void loadStatuses()
    {
        try {
            String FEED_URL = ApiUrls.getBaseUrl(getApplicationContext()) + "getstatus.aspx?" +
                    "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
                new HttpTask(this, FEED_URL, new ResponseCallback() {
                    @Override
                    public void onResponse(String responseData) {
                        showStatuses(responseData);
                    }

                    @Override
                    public void onError() {

                    }
                }).execute();


        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Resets both spinner lists, then adds one entry per Recharge element, using the text of its
     * User child as both name and value. The adapter is replaced only when at least one Recharge
     * element exists; otherwise a toast appears.
     */
    private void showStatuses(String result)
    {
        statusItems = new ArrayList<>();
        statusNames = new ArrayList<>();
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            // Merges adjacent text nodes so getTagValue, which reads only the first child node,
            // gets a tag's whole text.
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {
                for (int i = 0; i < listOfPersons.getLength(); i++) {
                    Node firstPersonNode = listOfPersons.item(i);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        StatusItem item = new StatusItem();

                        String Title = getTagValue("User", firstPersonElement);
                        getTagValue("Id", firstPersonElement);
                        item.setName(Title);
                        item.setValue(Title);
                        statusItems.add(item);
                        statusNames.add(Title);
                    }
                }
                // The spinner shows statusNames, while the selection listener reads the value from
                // statusItems at the same index.
                ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, statusNames);
                spinnerArrayAdapter1.setDropDownViewResource(R.layout.simple_dialog);
                statusSpinner.setAdapter(spinnerArrayAdapter1);
            } else {
                Toast.makeText(getApplicationContext(), "No Status found", Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Sends the date strings, a fixed ReqMode of 4 and the selected status as Value1. Only the
     * credentials and status are URL-encoded.
     */
    public void loadHistory()
    {
        try {
            String FEED_URL = ApiUrls.getBaseUrl(getApplicationContext()) + "dthservice.aspx?" +
                    "UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") +
                    "&from=" + fromDateText +
                    "&to=" + toDateText +
                    "&ReqMode=" + "4" +
                    "&Value1=" + URLEncoder.encode(selectedStatus, "UTF-8");

            // A fresh list and adapter are attached before the request, so the grid empties and
            // the progress bar shows at once.
            historyGrid = findViewById(R.id.gridView);
            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
            records = new ArrayList<>();
            // Captures this call's list so the callback can tell whether a later loadHistory has
            // replaced records in the meantime.
            final ArrayList<RechargeRecord> searchRecords = records;
            // Create the adapter to convert the array to views;
            historyAdapter = new RequestHistoryAdapter(this, R.layout.request_history_layout2, records,ActivityRequestDTHReport2.this);
            // Attach the adapter to a GridView;

            Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            // Each grid cell fades out in turn; the 0.2 values are the column and row delays.
            GridLayoutAnimationController controller = new GridLayoutAnimationController(animation,
                    0.2f, 0.2f);

            historyGrid.setLayoutAnimation(controller);
            historyGrid.setAdapter(historyAdapter);
            new HttpTask(this, FEED_URL, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    if (records != searchRecords) {
                        return; // a newer search has replaced this one
                    }
                    Integer status = 0; // 0: found; 1: not found; 2: no record list in the reply
                    // parseHistory appends into the records field, which at this point is still
                    // this search's list because of the check above.
                    String parser = parseHistory(responseData);
                    progressBar.setVisibility(View.GONE);
                    status = parser.equals("found") ? 0 : parser.equals("notfound") ? 1 : 2;
                    if (status == 0) {
                        // The adapter already holds this same list; setData is what makes the grid
                        // show the newly added rows.
                        historyAdapter.setData(records);
                    } else if (status == 1) {
                        Toast.makeText(ActivityRequestDTHReport2.this, "No data found", Toast.LENGTH_SHORT).show();
                    } else {
                        // On the "error" result the raw reply text is shown, for example when the
                        // server answers with a plain message instead of XML.
                        Toast.makeText(ActivityRequestDTHReport2.this, responseData, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError() {
                    // The progress bar is hidden and the grid keeps the empty list attached by
                    // loadHistory.
                    Toast.makeText(ActivityRequestDTHReport2.this, "Error!", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                }
            }).execute();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
    /**
     * Returns "found" when the reply has at least one Recharge element, "notfound" when it has
     * none, and "error" when parsing or reading a field throws. Each Recharge element becomes one
     * RechargeRecord with its seventeen child values copied across.
     */
    private String parseHistory(String result) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));
            doc.getDocumentElement().normalize();
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");

            if (listOfPersons.getLength() > 0) {
                for (int i = 0; i < listOfPersons.getLength(); i++) {
                    Node firstPersonNode = listOfPersons.item(i);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {
                        Element firstPersonElement = (Element) firstPersonNode;
                        RechargeRecord item = new RechargeRecord();
                        String operatorName = getTagValue("OperatorName", firstPersonElement);
                        String serviceNumber = getTagValue("ServiceNumber", firstPersonElement);
                        String id = getTagValue("Id", firstPersonElement);
                        String name = getTagValue("Name", firstPersonElement);
                        String mobile = getTagValue("Mobile", firstPersonElement);
                        String refId = getTagValue("RefId", firstPersonElement);
                        String mobile2 = getTagValue("Mobile2", firstPersonElement);
                        String amount = getTagValue("Amount", firstPersonElement);
                        String mrp = getTagValue("MRP", firstPersonElement);
                        String status = getTagValue("Status", firstPersonElement);
                        String date = getTagValue("Date", firstPersonElement);
                        String updateTime = getTagValue("UpdateTime", firstPersonElement);
                        String address = getTagValue("Address", firstPersonElement);
                        String username = getTagValue("Username", firstPersonElement);
                        String Mode = getTagValue("Mode", firstPersonElement);
                        String Message = getTagValue("Message", firstPersonElement);
                        String btnStatus = getTagValue("btnstatus", firstPersonElement);

                        item.setOperatorName(operatorName);
                        item.setServiceNumber(serviceNumber);
                        item.setId(id);
                        item.setName(name);
                        item.setMobile(mobile);
                        item.setRefId(refId);
                        item.setMobile2(mobile2);
                        item.setAmount(amount);
                        item.setMrp(mrp);
                        item.setStatus(status);
                        item.setDate(date);
                        item.setUpdateTime(updateTime);
                        item.setAddress(address);
                        item.setUsername(username);
                        item.setMessage(Message);
                        item.setMode(Mode);
                        item.setBtnStatus(btnStatus);
                        // Rows are added to the shared records field, not to a local list, so the
                        // adapter built in loadHistory sees them.
                        records.add(item);
                    }
                }
                return "found";
            } else {
                return "notfound";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Reached only after an exception, so rows added before the failing element are dropped
        // and the "error" result leaves the grid empty.
        records.clear();
        return "error";
    }
    /**
     * Returns the value of the first child node of the first descendant with the given tag, or ""
     * when that element has no children, as with an empty tag. If the tag is absent, item(0) is
     * null and the call throws into the caller's catch.
     */
    private static String getTagValue(String sTag, Element eElement) {
        NodeList nlList = eElement.getElementsByTagName(sTag).item(0).getChildNodes();
        Node nValue = nlList.item(0);
        String value = "";
        if (nValue != null)
            value = nlList.item(0).getNodeValue();
        return value;
    }
   @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow simply closes this screen.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the options menu has no items.
        return true;
    }
}
