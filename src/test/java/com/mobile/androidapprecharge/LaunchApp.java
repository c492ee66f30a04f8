/*
 * Builds the manifest's launcher activity from its launch intent and, when a user property is
 * given, fills and clicks its login form. If that click starts another activity, that one is built
 * from the recorded intent through the same start() helper. The last activity's decor view is then
 * drawn into a bitmap of its own laid-out size and written out as a PNG.
 */
package com.mobile.androidapprecharge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import com.easyonlineservices.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The README's start command: starts the manifest's launcher activity under Robolectric, against the
 * stand-in server of stubs/, and saves a picture of the screen as target/screen.png. With -Duser=… and
 * -Dpassword=… it logs in first, and the picture shows the screen that follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class LaunchApp extends AppTestBase {

    /**
     * Turns the intent's component class name into an activity class and builds it through
     * Robolectric's lifecycle up to visible with setup(). asSubclass throws ClassCastException if
     * the named class is not an Activity. The intent must carry a component, as launch intents and
     * explicit intents do.
     */
    private static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    @Test
    public void startsTheLauncher() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(launch);
        String user = System.getProperty("user");
        // Without -Duser the login step is skipped and the launcher itself is pictured. An absent
        // -Dpassword is sent as an empty password.
        if (user != null) {
            ((EditText) activity.findViewById(R.id.etUserName)).setText(user);
            ((EditText) activity.findViewById(R.id.etPassword)).setText(System.getProperty("password", ""));
            activity.findViewById(R.id.bttnLogin).performClick();
            settle();
            // Robolectric only records activities started from an activity, so the next screen has
            // to be built here. If the login was refused nothing was started, and the login screen
            // is pictured.
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                activity = start(next);
                settle();
            }
        }
        View screen = activity.getWindow().getDecorView();
        // The size comes from the config qualifiers: 411x891 dp at xxhdpi, a scale of 3, so about
        // 1233x2673 pixels. The native graphics mode is what lets draw() produce real pixels.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, so a target folder must already exist
        // there or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture of " + activity.getClass().getSimpleName() + ": target/screen.png");
    }
}
