/*
 * Checks that both fields are filled, then sends the user name and password to login.aspx through
 * HttpTask and reads the first data element of the XML answer. On a Success status it stores the
 * credentials and six session values in the MyPrefs preferences, opens Dashboard and finishes. Any
 * other status shows the server's message and stores nothing. A network error, a body that is not
 * XML, or a missing tag each end in the same my_dialog message box.
 */
package com.mobile.androidapprecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.easyonlineservices.app.R;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

// the start: logs in at the server and stores the session that every screen reads
public class ActivityLogin extends AppCompatActivity {
    /**
     * Each tag is copied from the data element into preferences under the same name. All six must
     * be present: tagText on a missing tag throws before apply, so no part of the session is
     * saved.
     */
    private static final String[] SESSION_KEYS = {"Usertype", "Name", "Email", "Balance", "Balance2", "whatsapp"};
    EditText userNameField;
    EditText passwordField;
    /**
     * Opened in onCreate. readAnswer writes the session into this MyPrefs file.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        userNameField = findViewById(R.id.etUserName);
        passwordField = findViewById(R.id.etPassword);
        findViewById(R.id.bttnLogin).setOnClickListener(view -> {
            String userName = userNameField.getText().toString();
            String password = passwordField.getText().toString();
            // The user name is checked first, so with both fields empty only its message shows.
            // Text made only of spaces is not empty and passes.
            if (userName.equals("")) {
                showMessage("Please enter user name");
            } else if (password.equals("")) {
                showMessage("Please enter password");
            } else {
                login(userName, password);
            }
        });
    }

    private void login(String userName, String password) {
        try {
            // Encoding keeps characters such as & or spaces from breaking the query. For example,
            // user "a b" and password "x&y" give login.aspx?UserName=a+b&Password=x%26y.
            String url = ApiUrls.getBaseUrl(getApplicationContext()) + "login.aspx?UserName=" + URLEncoder.encode(userName, "UTF-8")
                    + "&Password=" + URLEncoder.encode(password, "UTF-8");
            // Both callback methods run on the main thread, so they may show dialogs. The
            // anonymous class captures the credentials so they can be stored on success.
            new HttpTask(this, url, new ResponseCallback() {
                @Override
                public void onResponse(String responseData) {
                    readAnswer(userName, password, responseData);
                }

                @Override
                public void onError() {
                    showMessage("Error!");
                }
            }).execute();
        } catch (Exception ex) {
            showMessage(ex.getMessage());
        }
    }

    private void readAnswer(String userName, String password, String responseData) {
        try {
            // Only the first data element is read. A body that is not XML makes parse throw, and
            // the catch shows that exception's message.
            Element data = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new InputSource(new ByteArrayInputStream(responseData.getBytes())))
                    .getElementsByTagName("data").item(0);
            // The status must equal Success exactly, including case. Anything else shows the
            // message tag's text.
            if (!tagText("status", data).equals("Success")) {
                showMessage(tagText("message", data));
                return;
            }
            // The credentials are stored as typed, next to the values the server returned. All
            // writes go into one editor.
            SharedPreferences.Editor editor = prefs.edit().putString("Username", userName).putString("Password", password);
            for (String key : SESSION_KEYS) {
                editor.putString(key, tagText(key, data));
            }
            // apply changes the in-memory preferences at once and writes to disk in the
            // background, so Dashboard already sees the session when it starts.
            editor.apply();
            startActivity(new Intent(this, Dashboard.class));
            // finish takes the login screen off the back stack, so Back from Dashboard does not
            // return here.
            finish();
        } catch (Exception ex) {
            showMessage(ex.getMessage());
        }
    }

    /**
     * Returns the text of the first element with that tag anywhere under the element. With no such
     * tag, item(0) is null and getTextContent throws a NullPointerException, which the caller's
     * catch reports.
     */
    private static String tagText(String tag, Element element) {
        return element.getElementsByTagName(tag).item(0).getTextContent();
    }

    private void showMessage(String text) {
        // Inflated without a parent because the AlertDialog hosts the view. The OK button only
        // dismisses the dialog.
        View dialogView = getLayoutInflater().inflate(R.layout.my_dialog, null);
        ((TextView) dialogView.findViewById(R.id.tvDialogText)).setText(text);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(dialogView).show();
        dialogView.findViewById(R.id.buttonOk).setOnClickListener(v -> dialog.dismiss());
    }
}
