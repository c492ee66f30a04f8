/*
 * Robolectric tests of the DTH service request form, each run after a login so the form finds a
 * session in MyPrefs. They cover the operator spinner and the MRP and charge values loaded on
 * open, and a field check made before sending. They also cover a good submission that clears the
 * form, a refusal from the server, and a network failure that must close the progress dialog.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.app.ProgressDialog;

import android.widget.Spinner;

import com.easyonlineservices.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DthServiceRequestTest extends AppTestBase {

    @Before
    public void logIn() throws Exception {
        login("agent", "agent123");
    }

    @Test
    public void loadsOperatorsMrpAndCharge() throws Exception {
        DthserviceRequest form = open(DthserviceRequest.class);

        Spinner operators = form.findViewById(R.id.spUsertype);
        // Four operators from the server follow the placeholder at position 0.
        assertEquals(5, operators.getCount());
        assertEquals(" - Select - ", operators.getItemAtPosition(0));
        assertEquals("Tata Play", operators.getItemAtPosition(1));
        assertEquals("299.00", text(form, R.id.ermrp));
        assertEquals("50.00", text(form, R.id.etcharge));
    }

    @Test
    public void refusesAWrongField() throws Exception {
        DthserviceRequest form = open(DthserviceRequest.class);
        type(form, R.id.etNumberid, "3012345678");
        type(form, R.id.etName, "Asha Rao");
        // The mobile number is too short. The check happens before any request, so the message is
        // there without settle.
        type(form, R.id.etNumber, "98765");

        form.findViewById(R.id.bttnAdd).performClick();

        assertEquals("Please enter mobile number", dialogText());
    }

    @Test
    public void goodRequestIsAnsweredAndTheFormCleared() throws Exception {
        DthserviceRequest form = fileRequest(1, "3012345678");

        assertEquals("DTH service request 1001 submitted", dialogText());
        for (int field : new int[]{R.id.etNumberid, R.id.etName, R.id.etNumber, R.id.etaltermobile, R.id.eterrorcode, R.id.etAddress}) {
            assertEquals("", text(form, field));
        }
        // Clearing the form also resets the operator spinner to the placeholder.
        assertEquals(0, ((Spinner) form.findViewById(R.id.spUsertype)).getSelectedItemPosition());
    }

    @Test
    public void showsTheServersRefusal() throws Exception {
        DthserviceRequest form = open(DthserviceRequest.class);
        // commit writes at once, so the request sends the changed password and the server refuses
        // it. The typed fields are kept for another try.
        context.getSharedPreferences("MyPrefs", 0).edit().putString("Password", "changed").commit();
        submit(form, 1, "3012345678");

        assertEquals("Invalid user name or password", dialogText());
        assertEquals("3012345678", text(form, R.id.etNumberid));
    }

    @Test
    public void failedSubmitClosesTheProgressAndSaysSo() throws Exception {
        DthserviceRequest form = open(DthserviceRequest.class);
        // With the server stopped, HttpTask reports onError. The form must dismiss its progress
        // dialog before showing Error!.
        server.stop(0);
        submit(form, 1, "3012345678");

        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        assertEquals("Error!", dialogText());
    }
}
