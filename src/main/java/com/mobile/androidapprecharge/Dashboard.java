/*
 * Main screen after login: it shows one fragment at a time in rootLayout, switched by the bottom
 * navigation bar, and a side drawer whose items open other activities or log the user out.
 * onCreate fills a custom action bar and the drawer header from the "MyPrefs" shared preferences
 * (user type, name, email, two balances and a WhatsApp number), and hides the notification entries
 * for user type "User2". It also runs an in-app immediate update through the Play Core
 * AppUpdateManager. checkForUpdate creates that manager in onCreate, and checkDownloadedUpdate
 * reuses it from onResume, so checkForUpdate has to run first. Logout clears those preferences and
 * deletes every stored recharge record before it returns to the login screen.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import com.easyonlineservices.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class Dashboard extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Request code passed to startUpdateFlowForResult; onActivityResult compares against it to
     * pick out the update flow's result from other results.
     */
    private static final int APP_UPDATE_REQUEST_CODE = 530;
    SharedPreferences prefs;
    ImageView whatsappIcon;
    TextView balanceView;
    TextView nameView;
    TextView emailView;
    TextView editProfileLink;
    View actionBarView;
    TextView titleView;
    /**
     * Assigned in checkForUpdate and used afterwards by startUpdate and checkDownloadedUpdate,
     * which rely on that assignment having happened.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Each of the three known item ids replaces the shown fragment with a new instance and returns
     * true, so the bar marks that item selected. Any other id returns false and the selection
     * stays as it was.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener =
            new BottomNavigationView.OnNavigationItemSelectedListener() {

                @Override
                public boolean onNavigationItemSelected(MenuItem item) {
                    switch (item.getItemId()) {
                        case R.id.navigation_home:
                            showFragment(new HomeFragment());
                            return true;
                        case R.id.navigation_dashboard:
                            showFragment(new DashboardFragment());
                            return true;
                        case R.id.navigation_notifications:
                            showFragment(new NotificationsFragment());
                            return true;
                    }
                    return false;
                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);
        // The logout handler clears this same preferences file, so everything read from it below
        // is gone after logout.
        prefs = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The update check finishes asynchronously; its success listener may start the immediate
        // update flow after this method has returned.
        checkForUpdate();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        showFragment(new HomeFragment());
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {

            // The default home icon and title are hidden so that the custom view set further down
            // is all the bar shows.
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowCustomEnabled(true);
        }

        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; it is attached to the action bar by setCustomView later in
        // this method.
        actionBarView = mInflater.inflate(R.layout.custom_imageview, null);

        whatsappIcon = actionBarView.findViewById(R.id.imgWhatsapp);
        titleView = actionBarView.findViewById(R.id.tv_home);
        titleView.setText(getString(R.string.app_name));
        BottomNavigationView bottomNavigation = findViewById(R.id.navigation);
        // For user type "User2" the Notifications tab is hidden here, and the drawer's
        // notifications item is removed at the end of onCreate.
        String tp = prefs.getString("Usertype", null);
        if (tp.equals("User2")) {
            bottomNavigation.getMenu().findItem(R.id.navigation_notifications).setVisible(false);
        }
        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        showFragment(new HomeFragment());
        actionBar.setCustomView(actionBarView);
        balanceView = actionBarView.findViewById(R.id.tvBalance);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View header = navigationView.getHeaderView(0);
        nameView = header.findViewById(R.id.tvName);
        editProfileLink = header.findViewById(R.id.editprofilelink);
        nameView.setText(prefs.getString("Name", null));
        emailView = header.findViewById(R.id.tvSubtitle);
        emailView.setText(prefs.getString("Email", null));
        // Two lines of HTML: a bold MAIN label with the "Balance" value and a bold DMR label with
        // "Balance2", each amount in white after a rupee sign. For example, Balance "150.00" and
        // Balance2 "20" show "MAIN: ₹ 150.00" above "DMR: ₹ 20".
        balanceView.setText(Html.fromHtml("<b>MAIN</b>: <font color='#ffffff'>₹ "
                + prefs.getString("Balance", null) + "</font>" + "<br/>" + "<b>DMR</b>: <font color='#ffffff'>₹ " + prefs.getString("Balance2", null) + "</font>"));
        editProfileLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Dashboard.this, EditProfile.class);
                startActivity(intent);
            }
        });
        whatsappIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                try {
                    // Builds a WhatsApp send link from the stored number with a "+" put in front,
                    // so the stored value is expected without one. If no app can handle the view
                    // intent, startActivity throws and the toast is shown instead.
                    String url = "http://api.whatsapp.com/";
                    url += "send?" + "phone=" + "+" + prefs.getString("whatsapp", null);
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(url));
                    startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "WhatsApp cannot be opened", Toast.LENGTH_SHORT).show();
                }
            }
        });
        ImageView imageView = actionBarView.findViewById(R.id.img);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drawer is the local variable from onCreate, captured by this listener.
                drawer.openDrawer(Gravity.START);
            }
        });
        String usertype = prefs.getString("Usertype", null);

        // Here the item is removed from the drawer menu, not just hidden as on the bottom bar.
        if (usertype.equals("User2")) {
            navigationView.getMenu().removeItem(R.id.nav_notifications);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume so that an immediate update that is still running is shown again
        // when the user comes back to the app.
        checkDownloadedUpdate();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancel, shows a toast and reruns the check.
        // That starts the immediate flow again if an update is still available.
        if (requestCode == APP_UPDATE_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "Update flow failed!", Toast.LENGTH_SHORT).show();
                checkForUpdate();
            }
        }
    }

    private void checkForUpdate() {
        // Each call creates a new manager, reruns from onActivityResult included, and the field
        // then points at the newest one.
        appUpdateManager = AppUpdateManagerFactory.create(this);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        InstallStateUpdatedListener stateUpdatedListener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState state) {
                handleInstallState(state);
            }

            public void handleInstallState(InstallState state) {
                state.installStatus();
            }
        };
        appUpdateManager.registerListener(stateUpdatedListener);
        appUpdateInfoTask.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // The flow starts only when Play reports an update available and the IMMEDIATE
                // type is allowed; no other update type is requested here.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    // Request the update.
                    startUpdate(appUpdateInfo);
                }
            }
        });
    }

    private void startUpdate(AppUpdateInfo appUpdateInfo) {
        try {
            // The outcome comes back through onActivityResult with APP_UPDATE_REQUEST_CODE.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, APP_UPDATE_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    private void checkDownloadedUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                // This status means an immediate update started through startUpdate has not
                // finished, for example after the user left the app, so the same flow is launched
                // again.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    startUpdate(appUpdateInfo);
                }
            }
        });
    }

    protected void showFragment(Fragment fragment) {
        // A null fragment, manager or transaction makes this a no-op rather than an error.
        if (fragment == null) return;

        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager == null) {
            return;
        }

        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (ft == null) {
            return;
        }
        // replace removes whatever fragment is currently in rootLayout. commit schedules the
        // transaction instead of running it at once.
        ft.replace(R.id.rootLayout, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only with the drawer closed does it leave the
        // activity.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Items that open an activity return true straight away, before the drawer-closing code at
        // the end of this method. Only logout and ids not matched here reach that code.
        if (id == R.id.nav_profile) {

            Intent intent = new Intent(this, EditProfile.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.nav_changepwd) {
            Intent intent = new Intent(this, ChangePwd.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.nav_changepin) {
            Intent intent = new Intent(this, ChangePin.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.nav_notifications) {
            Intent intent = new Intent(this, Notification.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.nav_privacy_policy) {
            Intent intent = new Intent(this, ActivityTermAndPrivacy.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.nav_contact) {
            Intent intent = new Intent(this, ContactUs.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.nav_about) {
            Intent intent = new Intent(this, AboutUs.class);
            startActivity(intent);
            return true;
        } else if (id == R.id.nav_logout) {
            // Confirmation dialog built from the logout layout. It cannot be cancelled, so only
            // its two buttons close it.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            final View confirmDetails = inflater.inflate(R.layout.logout, null);
            ImageView imgLogo = confirmDetails.findViewById(R.id.imgLogo);
            TextView tvOperator = confirmDetails.findViewById(R.id.tvOperator);
            TextView tvAmount = confirmDetails.findViewById(R.id.tvAmount);
            TextView tvMobile = confirmDetails.findViewById(R.id.tvMobile);

            alert.setCancelable(false);
            alert.setView(confirmDetails);
            TextView bttnCancel = confirmDetails.findViewById(R.id.bttnCancel);
            TextView bttnSubmit = confirmDetails.findViewById(R.id.bttnSubmit);

            final AlertDialog dialog = alert.create();
            bttnSubmit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.cancel();
                    SharedPreferences pref = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
                    // commit writes synchronously, so the preferences are empty before the login
                    // screen starts.
                    pref.edit().clear().commit();
                    RechargeDbHelper db = new RechargeDbHelper(Dashboard.this);
                    // Deletes each record through its "Id" column value, one at a time. An empty
                    // cursor makes moveToFirst false and skips the loop.
                    Cursor c = db.getAllRecords();
                    if (c.moveToFirst()) {
                        do {

                            String recordId = c.getString(c.getColumnIndex("Id"));
                            System.out.println("adddate......:" + recordId);
                            db.deleteRecord(recordId);
                        } while (c.moveToNext());
                    }
                    c.close();
                    db.close();
                    Toast.makeText(Dashboard.this, "Logout successfully", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(Dashboard.this, ActivityLogin.class);
                    startActivityForResult(intent, 2000);
                    // Finishing here takes the dashboard off the back stack, so Back from login
                    // does not return to it.
                    Dashboard.this.finish();
                }
            });
            bttnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;
    }
}
