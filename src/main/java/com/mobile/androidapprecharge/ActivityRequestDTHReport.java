/*
 * Shows a filtered history of DTH requests: status choices come from getstatus.aspx into a
 * spinner, and matching rows come from dthservice.aspx into a grid. Both replies are XML that is
 * parsed with DOM, and each Recharge element becomes one spinner entry or one grid row. Two date
 * pickers and the spinner write into the fromDate, toDate and statusCode fields, which
 * fetchHistory reads each time it builds its query, on start and on every Search tap. Stored
 * Username and Password values are sent with both requests. Each search gets a new record list,
 * and a reply is dropped if a later search has already replaced that list.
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

public class ActivityRequestDTHReport extends AppCompatActivity {
    Spinner statusSpinner;
    ImageView statusArrow;
    /**
     * Sent as Value1 in the history query; it starts empty and changes only when the spinner
     * reports a selection.
     */
    String statusCode = "";

    SharedPreferences prefs;
    EditText fromField;
    EditText toField;
    ImageButton fromPickButton;
    ImageButton toPickButton;
    Button searchButton;

    /**
     * Both dates are kept as DD-MM-YYYY text and go into the query exactly as stored.
     */
    String fromDate = "";
    String toDate = "";

    /**
     * Matches statusLabels index for index, so a spinner position picks the item whose code
     * becomes statusCode.
     */
    ArrayList<StatusItem> statusItems;
    ArrayList<String> statusLabels;
    private HistoryAdapter historyAdapter;
    private ProgressBar progressBar;
    private GridView historyGrid;
    /**
     * The list the current search fills; fetchHistory replaces it, and the response callback
     * compares against it to spot stale replies.
     */
    private ArrayList<RechargeRecord> records;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pancard_request);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Request History");

        // Holds the Username and Password that both fetch methods read.
        prefs = getSharedPreferences("MyPrefs", MODE_PRIVATE);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        statusSpinner = findViewById(R.id.spStatus);
        statusArrow = findViewById(R.id.imgStatusErrow);

        fromField = findViewById(R.id.etFrom);
        toField = findViewById(R.id.etTo);

        fromPickButton = findViewById(R.id.imgFrom);
        toPickButton = findViewById(R.id.imgTo);
        searchButton = findViewById(R.id.bttnSearch);

        // Two separate calendars keep the From and To picks apart, and each dialog opens on the
        // date last picked for its own field.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();


        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Both parts are padded to two digits. Month index 2 becomes "3" and then "03",
                // and day 5 becomes "05", so the field reads 05-03- followed by the year.
                String MON = "" + (monthOfYear + 1);
                if (MON.length() == 1) {
                    MON = "0" + (monthOfYear + 1);
                }
                String DAY = "" + dayOfMonth;
                if (DAY.length() == 1) {
                    DAY = "0" + dayOfMonth;
                }
                fromField.setText(DAY + "-" + MON + "-" + year);
                fromDate = DAY + "-" + MON + "-" + year;
            }

        };

        String MON = "" + (myCalendar.get(Calendar.MONTH) + 1);


        String DAY = "" + myCalendar.get(Calendar.DAY_OF_MONTH);


        String MON2 = "" + (myCalendar2.get(Calendar.MONTH) + 1);


        String DAY2 = "" + myCalendar2.get(Calendar.DAY_OF_MONTH);


        // Both calendars start at today, so the first search covers a single day until the user
        // picks other dates.
        fromDate = ((DAY.length() == 1) ? "0" + myCalendar
                .get(Calendar.DAY_OF_MONTH) : ""
                + myCalendar.get(Calendar.DAY_OF_MONTH))
                + "-"
                + ((MON.length() == 1) ? "0" + (myCalendar.get(Calendar.MONTH) + 1)
                : ""
                + (myCalendar.get(Calendar.MONTH) + 1))
                + "-"
                + myCalendar.get(Calendar.YEAR);
        fromField.setText(fromDate);


        // Puts only the "0" inside the conditional, unlike the From expression, but the result is
        // the same padded DD-MM-YYYY text.
        toDate = (((DAY2.length() == 1) ? "0" : "")
                + myCalendar2.get(Calendar.DAY_OF_MONTH) + "-"
                + ((MON2.length() == 1) ? "0" + (myCalendar2.get(Calendar.MONTH) + 1)
                : ""
                + (myCalendar2.get(Calendar.MONTH) + 1))
                + "-" + myCalendar2.get(Calendar.YEAR));
        toField.setText(toDate);

        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String MON = "" + (monthOfYear + 1);
                if (MON.length() == 1) {
                    MON = "0" + (monthOfYear + 1);
                }
                String DAY = "" + dayOfMonth;
                if (DAY.length() == 1) {
                    DAY = "0" + dayOfMonth;
                }
                toField.setText(DAY + "-" + MON + "-" + year);
                toDate = DAY + "-" + MON + "-" + year;
            }

        };
        // Tapping the text field and tapping the icon button both open the same picker, so both
        // ways of choosing a date behave alike.
        fromField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ActivityRequestDTHReport.this, R.style.DialogTheme, date,
                        myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        toField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ActivityRequestDTHReport.this, R.style.DialogTheme, date2,
                        myCalendar2.get(Calendar.YEAR),
                        myCalendar2.get(Calendar.MONTH), myCalendar2
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        fromPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ActivityRequestDTHReport.this, R.style.DialogTheme, date,
                        myCalendar.get(Calendar.YEAR), myCalendar
                        .get(Calendar.MONTH), myCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();

            }
        });


        toPickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ActivityRequestDTHReport.this, R.style.DialogTheme, date2,
                        myCalendar2.get(Calendar.YEAR),
                        myCalendar2.get(Calendar.MONTH), myCalendar2
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // The arrow image has no behavior of its own and simply opens the spinner's dropdown.
        statusArrow.setOnClickListener(v -> statusSpinner.performClick());

        statusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                // position indexes statusItems, which showStatuses fills in the same order as the
                // labels shown in the spinner.
                statusCode = statusItems.get(position).getCode();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // The history fetch starts right after the status fetch, so it uses whatever statusCode
        // holds at that moment, which is empty unless a selection has already come in.
        fetchStatuses();
        fetchHistory();

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchHistory();
            }
        });
    }

    private void fetchStatuses() {
        try {
            // If no Username or Password is stored, URLEncoder.encode gets null and throws, the
            // catch prints the error, and no request is sent.
            String FEED_URL = ApiUrls.getBaseUrl(getApplicationContext()) + "getstatus.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password="
                    + URLEncoder.encode(prefs.getString("Password", null), "UTF-8");
            new com.mobile.androidapprecharge.HttpTask(this,
                    FEED_URL, new com.mobile.androidapprecharge.ResponseCallback() {
                // Does nothing on failure, so the spinner keeps whatever adapter it had before.
                @Override
                public void onError() {

                }

                @Override
                public void onResponse(String responseData) {
                    showStatuses(responseData);
                }
            }).execute();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds new status lists on every call and reads the User text of each Recharge element as
     * both the label and the code. With no Recharge elements it shows a toast and leaves the
     * spinner alone. If parsing fails or an element lacks a User or Id tag, the exception is
     * printed and no adapter is set.
     */
    private void showStatuses(String result) {

        DocumentBuilderFactory dbf = null;
        DocumentBuilder db = null;
        Document doc = null;

        statusItems = new ArrayList<>();
        statusLabels = new ArrayList<>();

        try {
            dbf = DocumentBuilderFactory.newInstance();
            db = dbf.newDocumentBuilder();
            doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));


            doc.getDocumentElement().normalize();

            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {

                for (int s = 0; s < listOfPersons.getLength(); s++) {

                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        StatusItem item = new StatusItem();

                        // The User text is used as both the display name and the code sent back as
                        // Value1.
                        String Title = getTagText("User",
                                firstPersonElement);
                        getTagText("Id",
                                firstPersonElement);

                        item.setName(Title);
                        item.setCode(Title);

                        statusItems.add(item);
                        statusLabels.add(Title);
                    }
                }

                ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<>(
                        this,
                        android.R.layout.simple_spinner_item, statusLabels);

                spinnerArrayAdapter1
                        .setDropDownViewResource(R.layout.simple_dialog);
                statusSpinner.setAdapter(spinnerArrayAdapter1);
            } else {
                Toast.makeText(getApplicationContext(), "No Status found", Toast.LENGTH_LONG)
                        .show();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the query from the current dates and status, shows the progress bar, and puts a new
     * empty list and adapter on the grid before the request goes out. This clears the old rows
     * right away, and the response then fills the new list.
     */
    private void fetchHistory() {
        try {
            String FEED_URL = ApiUrls.getBaseUrl(getApplicationContext()) +
                    "dthservice.aspx?UserName="
                    + URLEncoder.encode(prefs.getString("Username", null), "UTF-8")
                    + "&Password="
                    + URLEncoder.encode(prefs.getString("Password", null), "UTF-8")
                    + "&from=" + fromDate
                    + "&to=" + toDate
                    + "&ReqMode=2"
                    + "&Value1="
                    + URLEncoder.encode(statusCode, "UTF-8");

            historyGrid = findViewById(R.id.gridView);

            progressBar = findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            records = new ArrayList<>();
            // Captured so the callback can tell whether this request is still the latest one. A
            // later call sets records to a different list, and this reply is then ignored.
            final ArrayList<RechargeRecord> searchRecords = records;
            historyAdapter = new HistoryAdapter(this, R.layout.request_history_layout, records);

            //Set gridview adapter
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
            // Runs the fade_out animation on each grid cell as the layout animation, delaying each
            // column and each row by 0.2 of the animation's length.
            GridLayoutAnimationController controller = new GridLayoutAnimationController(anim, 0.2f, 0.2f);
            historyGrid.setLayoutAnimation(controller);
            historyGrid.setAdapter(historyAdapter);

            new com.mobile.androidapprecharge.HttpTask(this,
                    FEED_URL, new com.mobile.androidapprecharge.ResponseCallback() {
                @Override
                public void onError() {
                    Toast.makeText(ActivityRequestDTHReport.this, "Error!", Toast.LENGTH_SHORT).show();
                    // The error path skips the stale-search check and always hides the progress
                    // bar.
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onResponse(String responseData) {
                    if (records != searchRecords) {
                        return; // a newer search has replaced this one
                    }
                    // parseHistory adds to the records field, which is still the same list as
                    // searchRecords because of the check above.
                    String parser = parseHistory(responseData);
                    Integer flag = 0;

                    progressBar.setVisibility(View.GONE);

                    // Turns the parser's result into a case: "found" gives 0 and shows the rows,
                    // "notfound" gives 1 and a "No data found" toast, and anything else, meaning
                    // "error", gives 2 and shows the raw response text.
                    flag = parser.equals("found") ? 0 : parser.equals("notfound") ? 1 : 2;

                    if (flag == 0) {
                        historyAdapter.setItems(records);
                    } else if (flag == 1) {
                        Toast.makeText(ActivityRequestDTHReport.this, "No data found", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        Toast.makeText(ActivityRequestDTHReport.this, responseData, Toast.LENGTH_SHORT)
                                .show();
                    }

                }
            }).execute();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one RechargeRecord to records for each Recharge element and returns "found" when there
     * is at least one such element, or "notfound" when there are none. Any exception, including a
     * Recharge element missing one of the fourteen child tags, clears the rows added so far and
     * returns "error". That way a reply that is only partly read puts nothing into the list.
     */
    private String parseHistory(String result) {

        DocumentBuilderFactory dbf = null;
        DocumentBuilder db = null;
        Document doc = null;

        try {
            dbf = DocumentBuilderFactory.newInstance();
            db = dbf.newDocumentBuilder();
            doc = db.parse(new InputSource(new ByteArrayInputStream(result.getBytes())));


            doc.getDocumentElement().normalize();

            // Finds Recharge elements at any depth in the document, not only directly under the
            // root.
            NodeList listOfPersons = doc.getElementsByTagName("Recharge");
            if (listOfPersons.getLength() > 0) {

                for (int s = 0; s < listOfPersons.getLength(); s++) {

                    Node firstPersonNode = listOfPersons.item(s);
                    if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                        Element firstPersonElement = (Element) firstPersonNode;

                        RechargeRecord item = new RechargeRecord();

                        String OperatorName = getTagText("OperatorName",
                                firstPersonElement);
                        String ServiceNumber = getTagText("ServiceNumber",
                                firstPersonElement);
                        String Id = getTagText("Id",
                                firstPersonElement);
                        String Name = getTagText("Name",
                                firstPersonElement);
                        String Mobile = getTagText("Mobile",
                                firstPersonElement);
                        String RefId = getTagText("RefId",
                                firstPersonElement);
                        String Mobile2 = getTagText("Mobile2",
                                firstPersonElement);
                        String Amount = getTagText("Amount",
                                firstPersonElement);
                        String MRP = getTagText("MRP",
                                firstPersonElement);
                        String Status = getTagText("Status",
                                firstPersonElement);
                        String Date = getTagText("Date",
                                firstPersonElement);

                        String ErrorMessage = getTagText("ErrorMessage",
                                firstPersonElement);
                        String Address = getTagText("Address",
                                firstPersonElement);
                        String Reason = getTagText("Reason",
                                firstPersonElement);

                        item.setOperatorName(OperatorName);
                        item.setServiceNumber(ServiceNumber);
                        item.setId(Id);
                        item.setName(Name);
                        item.setMobile(Mobile);
                        item.setRefId(RefId);
                        item.setMobile2(Mobile2);
                        item.setAmount(Amount);
                        item.setMrp(MRP);
                        item.setStatus(Status);
                        item.setDate(Date);
                        item.setErrorMessage(ErrorMessage);
                        item.setAddress(Address);
                        item.setReason(Reason);

                        records.add(item);

                    }
                }
                // A Recharge element that is not an element node would add no row, yet the result
                // would still be "found".
                return "found";
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            records.clear();
            return "error";
        }
        return "notfound";
    }

    /**
     * Returns the value of the first child node of the first descendant with the given tag. For
     * example, <Amount>100</Amount> gives "100" and an empty <Amount/> gives "". If the tag is
     * missing, item(0) returns null and the chained call throws, so the caller's catch decides
     * what happens. If the first child is an element rather than text, DOM returns null for its
     * node value.
     */
    private static String getTagText(String tag, Element element) {
        NodeList nodeList = element.getElementsByTagName(tag).item(0).getChildNodes();
        Node node = nodeList.item(0);
        String value = "";
        if (node != null) {
            value = nodeList.item(0).getNodeValue();
        }
        return value;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // This is the up arrow enabled in onCreate. It closes the activity instead of going to
            // a parent screen.
            case android.R.id.home:
                finish();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

}
