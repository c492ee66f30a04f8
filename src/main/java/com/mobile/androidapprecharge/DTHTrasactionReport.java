/*
 * Shows a table of transactions for a chosen date range and type, fetched from the server as XML.
 * onCreate sets both date fields to today in dd-MM-yyyy form, wires the date pickers and the type
 * spinner, then calls loadReportTypes to fill the spinner and loadTransactions to fill the first
 * table; the search button repeats loadTransactions. Each load builds a GET URL from the stored
 * credentials, runs it through HttpTask and handles the reply in a ResponseCallback.
 * parseTransactions fills nine parallel arrays, which the callback turns into TableRows under the
 * header from addHeaderRow. fromDate, toDate and reportType are shared state that the pickers and
 * spinner write and loadTransactions reads.
 */
package com.mobile.androidapprecharge;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

/**
 * Also registered as the click listener of every table cell, so taps on cells go to the empty
 * onClick below.
 */
public class DTHTrasactionReport extends AppCompatActivity implements android.view.View.OnClickListener {

    EditText fromDateField;
    EditText toDateField;
    ImageButton fromDateButton;
    ImageButton toDateButton;
    Spinner userSpinner;
    ImageView userArrow;
    Button searchButton;
    private ProgressBar progressBar;
    /**
     * Both dates hold dd-MM-yyyy text, such as 07-09 followed by the year, and are set in onCreate
     * before the first load.
     */
    String fromDate = "";
    String toDate = "";
    /**
     * The literal text "null" is sent as rtype while the spinner's first entry is selected.
     */
    String reportType = "null";
    SharedPreferences prefs;
    /**
     * Nine parallel arrays, one per table column, indexed by row; parseTransactions replaces all
     * of them with arrays of one shared length.
     */
    String[] ids = {"1"};
    String[] operatorNames = {"1"};
    String[] transactionTypes = {"1"};
    String[] numbers = {"1"};
    String[] amounts = {"1"};
    String[] balances = {"1"};
    String[] refIds = {"1"};
    String[] statuses = {"1"};
    String[] dates = {"1"};
    /**
     * Filled in step with userNames, so spinner position p and rechargeItems index p refer to the
     * same server entry.
     */
    ArrayList < StatusItem > rechargeItems;
    ArrayList < String > userNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_report);
        // Plays the slide animation pair as this screen opens.
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        setTitle("Transaction Report");
        // Username and Password are read from this store each time a request URL is built.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
           actionBar.setDisplayHomeAsUpEnabled(true);
        }
        userSpinner = findViewById(R.id.spUsers);
        fromDateField = findViewById(R.id.etFrom);
        toDateField = findViewById(R.id.etTo);
        userArrow = findViewById(R.id.imgErrow);
        fromDateButton = findViewById(R.id.imgFrom);
        toDateButton = findViewById(R.id.imgTo);
        searchButton = findViewById(R.id.bttnSearch);
        // Separate calendars let the From and To pickers each reopen at their own last chosen
        // date.
        final Calendar myCalendar = Calendar.getInstance();
        final Calendar myCalendar2 = Calendar.getInstance();
        final DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Storing the pick in the calendar is what makes the next dialog open on this date
                // rather than today.
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // DatePicker months run from 0, so one is added; a single digit gets a leading
                // zero, e.g. monthOfYear 8 gives "09" and day 7 gives "07", producing 07-09-year.
                String month2 = "" + (monthOfYear + 1);
                if (month2.length() == 1)
                    month2 = "0" + (monthOfYear + 1);
                String day2 = "" + (dayOfMonth);
                if (day2.length() == 1)
                    day2 = "0" + (dayOfMonth);
                fromDateField.setText(day2 + "-" + month2 + "-" + year);
                // Only the field changes here; the table is not reloaded until the search button
                // is pressed.
                fromDate = day2 + "-" + month2 + "-" + year;
            }

        };
        final DatePickerDialog.OnDateSetListener date2 = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Same steps as the From listener, but writing the To calendar, field and toDate.
                myCalendar2.set(Calendar.YEAR, year);
                myCalendar2.set(Calendar.MONTH, monthOfYear);
                myCalendar2.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                String month2 = "" + (monthOfYear + 1);
                if (month2.length() == 1)
                    month2 = "0" + (monthOfYear + 1);
                String day2 = "" + (dayOfMonth);
                if (day2.length() == 1)
                    day2 = "0" + (dayOfMonth);
                toDateField.setText(day2 + "-" + month2 + "-" + year);
                toDate = day2 + "-" + month2 + "-" + year;
            }

        };
        // Both calendars start at the current date, so the first load covers a single day, from
        // today to today.
        String month = "" + (myCalendar.get(Calendar.MONTH) + 1);
        if (month.length() == 1)
            month = "0" + (myCalendar.get(Calendar.MONTH) + 1);
        String day = "" + (myCalendar.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1)
            day = "0" + (myCalendar.get(Calendar.DAY_OF_MONTH));
        String month2 = "" + (myCalendar2.get(Calendar.MONTH) + 1);
        if (month2.length() == 1)
            month2 = "0" + (myCalendar2.get(Calendar.MONTH) + 1);
        String day2 = "" + (myCalendar2.get(Calendar.DAY_OF_MONTH));
        if (day2.length() == 1)
            day2 = "0" + (myCalendar2.get(Calendar.DAY_OF_MONTH));
        fromDate = day + "-" + month + "-" + myCalendar.get(Calendar.YEAR);
        fromDateField.setText(day + "-" + month + "-" + myCalendar.get(Calendar.YEAR));
        toDate = day2 + "-" + month2 + "-" + myCalendar2.get(Calendar.YEAR);
        toDateField.setText(day2 + "-" + month2 + "-" + myCalendar2.get(Calendar.YEAR));
        // The text field and the icon button beside it open the same dialog with the same
        // listener.
        fromDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DTHTrasactionReport.this, R.style.DialogTheme, date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        toDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DTHTrasactionReport.this, R.style.DialogTheme, date2,
                        myCalendar2.get(Calendar.YEAR),
                        myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        fromDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DTHTrasactionReport.this, R.style.DialogTheme, date,
                        myCalendar.get(Calendar.YEAR),
                        myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        toDateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(DTHTrasactionReport.this, R.style.DialogTheme, date2,
                        myCalendar2.get(Calendar.YEAR),
                        myCalendar2.get(Calendar.MONTH),
                        myCalendar2.get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        userArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the arrow image opens the spinner's drop-down as if the spinner itself
                // were tapped.
                userSpinner.performClick();
            }
        });

        userSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView < ? > arg0,
                                       View arg1, int position, long arg3)
            {
                // Position 0 is sent as the literal "null" type; any other position sends the Id
                // of the rechargeItems entry at that index.
                if (position == 0) {
                    reportType = "null";
                } else {
                    reportType = rechargeItems.get(position).getId();
                }
            }

            @Override
            public void onNothingSelected(AdapterView < ? > arg0) {
            }
        });
        // Both calls start requests straight away; the first transaction load uses reportType
        // "null" because no spinner entry has been picked yet.
        loadReportTypes();
        loadTransactions();
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTransactions();
            }
        });

    }

    /**
     * Builds a body cell; the text is upper-cased, and the width wraps the content while the
     * height is fixed by createCellParams.
     */
    private TextView createCell(int id, String title, int color, int typeface, int bgColor) {
        // create a TextView.
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(20, 0, 20, 0);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setBackgroundColor(bgColor);
        tv.setLayoutParams(createCellParams());
        tv.setOnClickListener(this);
        return tv;
    }

    /**
     * Same as createCell but sets no background colour, so header cells show whatever lies behind
     * the row.
     */
    private TextView createHeaderCell(int id, String title, int color, int typeface) {
        // create a TextView.
        TextView tv = new TextView(this);
        tv.setId(id);
        tv.setText(title.toUpperCase());
        tv.setTextColor(color);
        tv.setPadding(20, 0, 20, 0);
        tv.setTextSize(14);
        tv.setTypeface(Typeface.DEFAULT, typeface);
        tv.setLayoutParams(createCellParams());
        tv.setOnClickListener(this);
        return tv;
    }

    private TableRow.LayoutParams createRowParams() {
        TableRow.LayoutParams rowParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,
                TableRow.LayoutParams.MATCH_PARENT);
        // The 2-pixel left and bottom margins leave gaps between rows that act as grid lines.
        rowParams.setMargins(2, 0, 0, 2);
        return rowParams;
    }

    private TableRow.LayoutParams createCellParams() {
        // The 20 dp height is converted to pixels and truncated: density 2.75 gives 55.1, stored
        // as 55; density 1.5 gives 30.
        float scale = this.getApplicationContext().getResources().getDisplayMetrics().density;
        int trHeight = (int)((20 * scale) + 0.1f);
        TableRow.LayoutParams cellParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
                trHeight);
        cellParams.setMargins(2, 0, 0, 2);
        return cellParams;
    }

    private TableLayout.LayoutParams createTableParams() {
        TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.MATCH_PARENT,
                TableLayout.LayoutParams.WRAP_CONTENT);
        return tableRowParams;
    }

    /**
     * Clears every row, old data included, before adding the header, so each response redraws the
     * table from scratch.
     */
    public void addHeaderRow() {
        TableLayout tl = findViewById(R.id.table);
        tl.removeAllViews();
        TableRow tr = new TableRow(this);
        tr.setLayoutParams(createRowParams());

        // Header cells all use id 0; only body cells get distinct ids.
        tr.addView(createHeaderCell(0, "ID", Color.WHITE, Typeface.BOLD));
        tr.addView(createHeaderCell(0, "Operator", Color.WHITE, Typeface.BOLD));
        tr.addView(createHeaderCell(0, "Type", Color.WHITE, Typeface.BOLD));
        tr.addView(createHeaderCell(0, "Id Number", Color.WHITE, Typeface.BOLD));
        tr.addView(createHeaderCell(0, "Amount", Color.WHITE, Typeface.BOLD));
        tr.addView(createHeaderCell(0, "Balance", Color.WHITE, Typeface.BOLD));
        tr.addView(createHeaderCell(0, "RefId", Color.WHITE, Typeface.BOLD));
        tr.addView(createHeaderCell(0, "Status", Color.WHITE, Typeface.BOLD));
        tr.addView(createHeaderCell(0, "Date", Color.WHITE, Typeface.BOLD));
        tl.addView(tr, createTableParams());
    }

    private void loadReportTypes() {
        try {
            // String.valueOf turns a missing stored credential into the text "null" before
            // encoding, so this URL is always built.
            String FEED_URL = ApiUrls.getBaseUrl(getApplicationContext()) + "getypes.aspx?UserName=" + URLEncoder.encode(String.valueOf(prefs.getString("Username", null)), "UTF-8") +
                    "&Password=" + URLEncoder.encode(String.valueOf(prefs.getString("Password", null)), "UTF-8") + "&ReqMode=0";
            // the password is masked before the URL is logged
            System.out.println("Output:......" + FEED_URL.replaceAll("Password=[^&]*", "Password=***"));
            // The progress bar is looked up here as well as in loadTransactions, because either
            // callback may hide it first.
            progressBar = findViewById(R.id.progressBar);
            HttpTask feed = new HttpTask(DTHTrasactionReport.this, FEED_URL,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(String response) {
                            // parseReportTypes always replaces userNames with a new list, so the
                            // adapter gets an empty list, never null, when parsing fails or no
                            // records come back.
                            parseReportTypes(response);
                            ArrayAdapter < String > spinnerArrayAdapter = new ArrayAdapter < String > (DTHTrasactionReport.this,android.R.layout.simple_spinner_item, userNames);
                            spinnerArrayAdapter.setDropDownViewResource(R.layout.simple_dialog);
                            userSpinner.setAdapter(spinnerArrayAdapter);
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError() {
                            Toast.makeText(DTHTrasactionReport.this, "Error!", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
            feed.execute();
            // Shown once the request has started; onResponse and onError both hide it again.
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            // Any failure while building the URL or starting the request is only printed; the
            // spinner keeps its previous adapter.
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Reads each Recharge element's User and Id text into a StatusItem and the label list; a parse
     * failure leaves both lists partly filled or empty.
     */
    private void parseReportTypes(String result) {
        try {
            System.out.println(result);

            // The lists are recreated before parsing so old entries never mix with the new
            // response.
            rechargeItems = new ArrayList < StatusItem > ();
            userNames = new ArrayList < String > ();

            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder;
                builder = factory.newDocumentBuilder();
                Document doc = builder
                        .parse(new InputSource(new ByteArrayInputStream(result
                                .getBytes())));

                // normalize text representation
                doc.getDocumentElement().normalize();

                NodeList listOfPersons = doc.getElementsByTagName("Recharge");

                // With zero Recharge elements the lists stay empty and a toast tells the user
                // nothing was found.
                if (listOfPersons.getLength() > 0) {

                    for (int s = 0; s < listOfPersons.getLength(); s++) {
                        Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;

                            StatusItem item = new StatusItem();
                            String Title = getElementText("User", firstPersonElement);
                            String Id = getElementText("Id", firstPersonElement);
                            item.setUserName(Title);
                            item.setId(Id);
                            // Added to both lists at the same time, keeping the index alignment
                            // that onItemSelected depends on.
                            rechargeItems.add(item);
                            userNames.add(Title);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "No record(s) found",
                            Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    private void loadTransactions() {
        try {
            // Unlike loadReportTypes, a missing credential reaches URLEncoder.encode as null,
            // which throws, so the catch below prints the error and no request is sent.
            String FEED_URL = ApiUrls.getBaseUrl(getApplicationContext()) + "dthservice.aspx?UserName=" + URLEncoder.encode(prefs.getString("Username", null), "UTF-8") +
                    "&Password=" + URLEncoder.encode(prefs.getString("Password", null), "UTF-8") + "&from=" + fromDate + "&to=" + toDate + "&rtype=" + URLEncoder.encode(reportType, "UTF-8") + "&ReqMode=3";
            // the password is masked before the URL is logged
            System.out.println("Output:......" + FEED_URL.replaceAll("Password=[^&]*", "Password=***"));
            progressBar = findViewById(R.id.progressBar);
            HttpTask feed = new HttpTask(DTHTrasactionReport.this, FEED_URL,
                    new ResponseCallback() {
                        @Override
                        public void onResponse(String response) {
                            Integer result = 0;
                            // parseTransactions returns found, notfound or error, which is mapped
                            // to result 0, 1 or 2.
                            String parser = parseTransactions(response);
							System.out.println("parser: " + parser);
                            if (parser.equals("found")) {
                                result = 0;
                            } else {
                                result = parser.equals("notfound") ? 1 : 2;
							}

                            // The header is redrawn for every outcome, so notfound and error leave
                            // a table that holds only the header.
                            addHeaderRow();
                            if (result == 0) {
                                // All nine arrays were created with this same length, so every
                                // index i below is in range for each of them.
                                int rowCount = ids.length;
                                TableLayout tl = findViewById(R.id.table);
								for (int i = 0; i < rowCount; i++) {
									TableRow tr = new TableRow(DTHTrasactionReport.this);
									tr.setLayoutParams(createRowParams());
                                    // Column k of row i gets id i + 1 + k × n, where n is the row
                                    // count; with 3 rows, row 0's cells are 1, 4, 7 and so on. The
                                    // sums give this because every array has length n.
                                    tr.addView(createCell(i + 1, ids[i], Color.BLACK, Typeface.NORMAL,ContextCompat.getColor(DTHTrasactionReport.this, R.color.white)));
									tr.addView(createCell(i + 1 + ids.length, operatorNames[i], Color.BLACK, Typeface.NORMAL,ContextCompat.getColor(DTHTrasactionReport.this, R.color.white)));
									tr.addView(createCell(i + 1 + ids.length + operatorNames.length, transactionTypes[i], Color.BLACK, Typeface.NORMAL,ContextCompat.getColor(DTHTrasactionReport.this, R.color.white)));
									tr.addView(createCell(i + 1 + ids.length + operatorNames.length + transactionTypes.length, numbers[i], Color.BLACK, Typeface.NORMAL,ContextCompat.getColor(DTHTrasactionReport.this, R.color.white)));
									tr.addView(createCell(i + 1 + ids.length + operatorNames.length + transactionTypes.length + numbers.length, amounts[i], Color.BLACK, Typeface.NORMAL,ContextCompat.getColor(DTHTrasactionReport.this, R.color.white)));
									tr.addView(createCell(i + 1 + ids.length + operatorNames.length + transactionTypes.length + numbers.length + amounts.length, balances[i], Color.BLACK, Typeface.NORMAL,ContextCompat.getColor(DTHTrasactionReport.this, R.color.white)));
									tr.addView(createCell(i + 1 + ids.length + operatorNames.length + transactionTypes.length + transactionTypes.length + amounts.length + balances.length, refIds[i], Color.BLACK, Typeface.NORMAL,ContextCompat.getColor(DTHTrasactionReport.this, R.color.white)));
									tr.addView(createCell(i + 1 + ids.length + operatorNames.length + transactionTypes.length + transactionTypes.length + amounts.length + balances.length + refIds.length, statuses[i], Color.BLACK, Typeface.NORMAL,ContextCompat.getColor(DTHTrasactionReport.this, R.color.white)));
									tr.addView(createCell(i + 1 + ids.length + operatorNames.length + transactionTypes.length + transactionTypes.length + amounts.length + balances.length + refIds.length + statuses.length, dates[i], Color.BLACK, Typeface.NORMAL,ContextCompat.getColor(DTHTrasactionReport.this, R.color.white)));
									tl.addView(tr, createTableParams());
								}
                            } else if (result == 1) {
                                Toast.makeText(DTHTrasactionReport.this, "No data found",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // On a parse error the raw server response is shown as the toast
                                // text.
                                Toast.makeText(DTHTrasactionReport.this, response,
										Toast.LENGTH_SHORT).show();
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                        @Override
                        public void onError() {
                            Toast.makeText(DTHTrasactionReport.this, "Error!", Toast.LENGTH_SHORT).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
            feed.execute();
            progressBar.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns "found" once at least one Recharge element has been read into the arrays, "error"
     * when parsing or reading an element throws, and "notfound" otherwise; on "notfound" the
     * arrays keep their earlier contents.
     */
    private String parseTransactions(String result) {
        try {
            System.out.println(result);

            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                DocumentBuilder builder;
                builder = factory.newDocumentBuilder();
                Document doc = builder
                        .parse(new InputSource(new ByteArrayInputStream(result
                                .getBytes())));

                // normalize text representation
                doc.getDocumentElement().normalize();

                NodeList listOfPersons = doc.getElementsByTagName("Recharge");

                if (listOfPersons.getLength() > 0) {
                    // Fresh arrays sized to the element count replace the previous rows, so a
                    // shorter reply never leaves stale rows at the end.
                    ids = new String[listOfPersons.getLength()];
                    operatorNames = new String[listOfPersons.getLength()];
                    transactionTypes = new String[listOfPersons.getLength()];
                    numbers = new String[listOfPersons.getLength()];
                    amounts = new String[listOfPersons.getLength()];
                    balances = new String[listOfPersons.getLength()];
                    refIds = new String[listOfPersons.getLength()];
                    statuses = new String[listOfPersons.getLength()];
                    dates = new String[listOfPersons.getLength()];

                    for (int s = 0; s < listOfPersons.getLength(); s++) {

                        Node firstPersonNode = listOfPersons.item(s);
                        if (firstPersonNode.getNodeType() == Node.ELEMENT_NODE) {

                            Element firstPersonElement = (Element) firstPersonNode;

                            // Each of these tags has to be present inside the Recharge element; if
                            // one is absent, getElementText throws and the whole call returns
                            // "error".
                            String Id = getElementText("Id", firstPersonElement);
                            String OperatorName = getElementText("OperatorName", firstPersonElement);
                            String Number = getElementText("Number", firstPersonElement);
                            String Balance = getElementText("Balance", firstPersonElement);
                            String TransactionType = getElementText("TransactionType", firstPersonElement);
                            String Amount = getElementText("Amount", firstPersonElement);
                            String Date = getElementText("Date", firstPersonElement);
                            String RefId = getElementText("RefId", firstPersonElement);
                            String Status = getElementText("Status", firstPersonElement);

                            // The element's index s is used as the row index, so row order follows
                            // document order.
                            ids[s] = Id;
                            operatorNames[s] = OperatorName;
                            numbers[s] = Number;
                            balances[s] = Balance;
                            transactionTypes[s] = TransactionType;
                            amounts[s] = Amount;
							refIds[s] = RefId;
							statuses[s] = Status;
                            dates[s] = Date;
                        }
                    }
                    return "found";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                return "error";
            }
        } catch (Exception e) {

            e.printStackTrace();

        }
        // Reached when the document holds no Recharge elements.
        return "notfound";
    }

    /**
     * Returns the value of the first child of the first matching descendant, or "" when that
     * element is empty, e.g. <Amount/>. A missing tag makes item(0) return null, so the call
     * throws a NullPointerException.
     */
    private static String getElementText(String tag, Element element) {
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
        // Returns true without adding items, so the options menu is empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

        // The action bar's up arrow enabled in onCreate closes this screen.
        case android.R.id.home:

            finish();

            return true;

        default:
            return super.onOptionsItemSelected(item);
        }

    }

}
