package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.easyonlineservices.app.R;

import java.net.URI;

import stubs.RechargeServer;

// starts the stand-in server on the port of the app's base URL, and runs the app's requests to their end
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static PausedExecutorService executor;
    HttpServer server;
    Context context;

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = RechargeServer.start(URI.create(ApiUrls.getBaseUrl(context)).getPort());
        executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
    }

    @After
    public void stopServer() {
        server.stop(0);
        executor.shutdownNow();
    }

    // runs the requests and the main thread's work, also those that a worker thread starts, until all is quiet
    static void settle() throws InterruptedException {
        for (int quiet = 0; quiet < 10; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (executor.runAll() > 0) {
                quiet = 0;
            } else {
                quiet++;
                Thread.sleep(20);
            }
        }
    }

    static <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen).setup().get();
        settle();
        return activity;
    }

    // logs in through the login screen, which stores the session; returns that screen
    static ActivityLogin login(String user, String password) throws InterruptedException {
        ActivityLogin login = open(ActivityLogin.class);
        type(login, R.id.etUserName, user);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.bttnLogin).performClick();
        settle();
        return login;
    }

    static DthserviceRequest fileRequest(int operator, String numberId) throws InterruptedException {
        return submit(open(DthserviceRequest.class), operator, numberId);
    }

    // files a DTH service request through the open form, for the operator at that place in the spinner
    static DthserviceRequest submit(DthserviceRequest form, int operator, String numberId) throws InterruptedException {
        ((Spinner) form.findViewById(R.id.spUsertype)).setSelection(operator);
        type(form, R.id.etNumberid, numberId);
        type(form, R.id.etName, "Asha Rao");
        type(form, R.id.etNumber, "9876543210");
        type(form, R.id.etaltermobile, "9123456780");
        type(form, R.id.eterrorcode, "E-101");
        type(form, R.id.etAddress, "12 MG Road");
        settle();
        form.findViewById(R.id.bttnAdd).performClick();
        settle();
        return form;
    }

    // picks a date in the date picker that the button opens
    static void pickDate(Activity activity, int buttonId, int year, int month, int day) throws InterruptedException {
        activity.findViewById(buttonId).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    // the message of the latest my_dialog
    static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.tvDialogText)).getText().toString();
    }
}
