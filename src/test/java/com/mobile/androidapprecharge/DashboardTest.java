/*
 * Robolectric tests of the Dashboard screen, reached through a real login against the local test
 * server, so the session in MyPrefs comes from the login answer. They check the header and balance
 * built from that session and that one account hides the notifications entries. They also cover
 * the bottom tabs, the drawer and home targets, logout confirmation, the WhatsApp link and the
 * update-failure toast.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.view.View;
import android.view.ViewGroup;

import com.easyonlineservices.app.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class DashboardTest extends AppTestBase {

    /**
     * next removes the Dashboard intent that the login screen started, so it cannot be mistaken
     * for a later launch. A separate Dashboard is then built, and it reads the stored session.
     */
    private Dashboard dashboard(String user, String password) throws InterruptedException {
        next(login(user, password));
        return open(Dashboard.class);
    }

    private static Object shownFragment(Dashboard dashboard) {
        // Returns the fragment now in the rootLayout container, which is the one the bottom tabs
        // switch.
        return dashboard.getSupportFragmentManager().findFragmentById(R.id.rootLayout);
    }

    private static String opened(Activity activity) {
        // Takes the next started intent off the queue, so each call sees only launches made since
        // the previous call.
        return next(activity).getComponent().getClassName();
    }

    @Test
    public void opensWithTheSession() throws Exception {
        Dashboard dashboard = dashboard("agent", "agent123");

        View header = ((NavigationView) dashboard.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals("Ravi Kumar", ((android.widget.TextView) header.findViewById(R.id.tvName)).getText().toString());
        assertEquals("ravi@example.com", ((android.widget.TextView) header.findViewById(R.id.tvSubtitle)).getText().toString());
        // The balance text joins the two stored balances, each with a rupee sign, on two lines.
        assertEquals("MAIN: ₹ 1000.00\nDMR: ₹ 250.00", text(dashboard, R.id.tvBalance));
        // Home is the tab shown on open.
        assertTrue(shownFragment(dashboard) instanceof HomeFragment);
        assertTrue(((BottomNavigationView) dashboard.findViewById(R.id.navigation)).getMenu()
                .findItem(R.id.navigation_notifications).isVisible());
        assertTrue(((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_notifications) != null);
    }

    @Test
    public void user2HasNoNotifications() throws Exception {
        // For this account the notifications entries are treated differently. The bottom item
        // stays in the menu but is hidden, while the drawer item is removed, so findItem returns
        // null.
        Dashboard dashboard = dashboard("retailer", "retail123");

        assertFalse(((BottomNavigationView) dashboard.findViewById(R.id.navigation)).getMenu()
                .findItem(R.id.navigation_notifications).isVisible());
        assertNull(((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_notifications));
    }

    @Test
    public void bottomNavigationShowsEachFragment() throws Exception {
        Dashboard dashboard = dashboard("agent", "agent123");
        BottomNavigationView navigation = dashboard.findViewById(R.id.navigation);

        // settle after each selection lets the fragment transaction run before the container is
        // checked.
        navigation.setSelectedItemId(R.id.navigation_dashboard);
        settle();
        assertTrue(shownFragment(dashboard) instanceof DashboardFragment);
        navigation.setSelectedItemId(R.id.navigation_notifications);
        settle();
        assertTrue(shownFragment(dashboard) instanceof NotificationsFragment);
        navigation.setSelectedItemId(R.id.navigation_home);
        settle();
        assertTrue(shownFragment(dashboard) instanceof HomeFragment);
    }

    @Test
    public void drawerItemsAndHomeEntriesOpenTheirScreens() throws Exception {
        Dashboard dashboard = dashboard("agent", "agent123");
        NavigationView drawer = dashboard.findViewById(R.id.nav_view);
        // items and screens are paired by index, so the two arrays must stay the same length and
        // order.
        int[] items = {R.id.nav_profile, R.id.nav_changepwd, R.id.nav_changepin, R.id.nav_notifications,
                R.id.nav_privacy_policy, R.id.nav_contact, R.id.nav_about};
        Class<?>[] screens = {EditProfile.class, ChangePwd.class, ChangePin.class, Notification.class,
                ActivityTermAndPrivacy.class, ContactUs.class, AboutUs.class};
        for (int i = 0; i < items.length; i++) {
            // performIdentifierAction runs the drawer's selection handling as a tap would.
            drawer.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), opened(dashboard));
        }
        // The edit-profile link in the header also opens EditProfile.
        drawer.getHeaderView(0).findViewById(R.id.editprofilelink).performClick();
        assertEquals(EditProfile.class.getName(), opened(dashboard));

        // These buttons belong to HomeFragment, the default tab, so they are found through the
        // activity's views.
        int[] entries = {R.id.bttnDthService, R.id.bttnDthReport, R.id.bttnDthReport2, R.id.bttnDthTransactions};
        Class<?>[] dthScreens = {DthserviceRequest.class, ActivityRequestDTHReport.class,
                ActivityRequestDTHReport2.class, DTHTrasactionReport.class};
        for (int i = 0; i < entries.length; i++) {
            dashboard.findViewById(entries[i]).performClick();
            assertEquals(dthScreens[i].getName(), opened(dashboard));
        }
    }

    @Test
    public void logoutEmptiesTheSessionAndRecords() throws Exception {
        Dashboard dashboard = dashboard("agent", "agent123");
        RechargeDbHelper db = new RechargeDbHelper(context);
        // Two rows are inserted directly into the table so the test can see logout empty it.
        ContentValues record = new ContentValues();
        record.put("Record", "a recharge");
        db.getWritableDatabase().insert(RechargeDbHelper.TABLE, null, record);
        db.getWritableDatabase().insert(RechargeDbHelper.TABLE, null, record);

        // Mode 0 is MODE_PRIVATE. This is the same MyPrefs file that ActivityLogin writes.
        SharedPreferences prefs = context.getSharedPreferences("MyPrefs", 0);

        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Cancel must only close the dialog: no screen starts, the dashboard stays, and both the
        // session and the two rows remain.
        confirm.findViewById(R.id.bttnCancel).performClick();
        assertFalse(confirm.isShowing());
        assertFalse(dashboard.isFinishing());
        assertNull(next(dashboard));
        assertEquals("agent", prefs.getString("Username", null));
        assertEquals(2, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), RechargeDbHelper.TABLE));

        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Submit must clear the preferences and the table, open the login screen and finish the
        // dashboard.
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.bttnSubmit).performClick();
        assertTrue(prefs.getAll().isEmpty());
        assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), RechargeDbHelper.TABLE));
        assertEquals(ActivityLogin.class.getName(), opened(dashboard));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void whatsAppButtonViewsTheStoredNumber() throws Exception {
        Dashboard dashboard = dashboard("agent", "agent123");

        dashboard.findViewById(R.id.imgWhatsapp).performClick();

        Intent intent = next(dashboard);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The phone number comes from the whatsapp value that the login stored for this user.
        assertEquals("http://api.whatsapp.com/send?phone=+919800000001", intent.getDataString());
    }

    @Test
    public void failedUpdateFlowIsReported() throws Exception {
        Dashboard dashboard = dashboard("agent", "agent123");

        // Called directly with request code 530, a cancelled result and no data intent.
        dashboard.onActivityResult(530, Activity.RESULT_CANCELED, null);

        assertEquals("Update flow failed!", ShadowToast.getTextOfLatestToast());
    }
}
