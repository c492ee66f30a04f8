/*
 * Before each test, one DTH service request is filed as the retailer and one as the agent, leaving
 * the agent logged in. The first report lists only the current user's requests and narrows them by
 * the status spinner. The second lists every user's requests. Both are also checked for their
 * status list and for a date range with no requests, which must empty the grid and show a toast.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.easyonlineservices.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class RequestReportsTest extends AppTestBase {

    private static String field(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for the view at a position directly, passing no view to reuse. Items can
     * then be read without the grid having laid them out.
     */
    private static View gridItem(Activity report, int position) {
        GridView grid = report.findViewById(R.id.gridView);
        return grid.getAdapter().getView(position, null, grid);
    }

    private static int gridCount(Activity report) {
        return ((GridView) report.findViewById(R.id.gridView)).getAdapter().getCount();
    }

    /**
     * settle() follows both the selection and the click. The chosen status is thus in place before
     * the search reads it, and the answer has reached the grid before the caller counts it.
     */
    private static void search(Activity report, int status) throws InterruptedException {
        ((Spinner) report.findViewById(R.id.spStatus)).setSelection(status);
        settle();
        report.findViewById(R.id.bttnSearch).performClick();
        settle();
    }

    // the statuses fill the spinner, and a range with no requests shows none
    private static void checkStatusesAndAnEmptyRange(Activity report) throws InterruptedException {
        Spinner statuses = report.findViewById(R.id.spStatus);
        // Four entries, All, Pending, Success and Failed, in the order of the server's status
        // list.
        assertEquals(4, statuses.getCount());
        assertEquals("All", statuses.getItemAtPosition(0));

        // Months are zero-based here, so months 0 and 10 show as 01 and 11. The From date is
        // picked through its image and the To date through its text field.
        pickDate(report, R.id.imgFrom, 2020, 0, 5);
        pickDate(report, R.id.etTo, 2020, 10, 25);
        assertEquals("05-01-2020", text(report, R.id.etFrom));
        assertEquals("25-11-2020", text(report, R.id.etTo));
        // Resetting first ensures that the toast read below was raised by this search.
        ShadowToast.reset();
        search(report, 0);
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        // All of 2020 lies before today, the day the requests were stamped with, so the answer
        // carries no entry.
        assertEquals(0, gridCount(report));
    }

    @Before
    public void twoUsersFileARequestEach() throws Exception {
        // Operators 3 and 2 are Dish TV and Airtel Digital TV in the server's operator list,
        // numbered from 1.
        login("retailer", "retail123");
        fileRequest(3, "4000000001");
        login("agent", "agent123");
        fileRequest(2, "3012345678");
    }

    @Test
    public void requestReportShowsTheUsersRequestsOfTheRange() throws Exception {
        ActivityRequestDTHReport report = open(ActivityRequestDTHReport.class);

        // Only the agent's request appears, since this report is limited to the logged-in user.
        assertEquals(1, gridCount(report));
        View item = gridItem(report, 0);
        assertEquals("Airtel Digital TV", field(item, R.id.tvOperatorName));
        assertEquals("3012345678", field(item, R.id.tvServiceNumber));
        assertEquals("Asha Rao", field(item, R.id.tvName));
        assertEquals("9123456780", field(item, R.id.tvMobile2));
        // The server fills both ErrorMessage and Message from the same request field, so the filed
        // message shows up here as ErrorMessage.
        assertEquals("E-101", field(item, R.id.tvErrorMessage));
        assertEquals("12 MG Road", field(item, R.id.tvAddress));
        assertEquals("Pending", field(item, R.id.tvStatus));
        // Requests are dated with the server's current day, in dd-MM-yyyy.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), field(item, R.id.tvDate));

        // Position 1 is Pending, the status every new request gets. Position 2 is Success, which
        // no request has yet.
        search(report, 1);
        assertEquals(1, gridCount(report));
        search(report, 2);
        assertEquals(0, gridCount(report));
        // Runs last because it replaces the date range and leaves the grid empty.
        checkStatusesAndAnEmptyRange(report);
    }

    @Test
    public void requestReport2ShowsEveryUsersRequestsOfTheRange() throws Exception {
        ActivityRequestDTHReport2 report = open(ActivityRequestDTHReport2.class);

        // Both users' requests appear in the order they were filed, so the retailer's comes first.
        assertEquals(2, gridCount(report));
        View item = gridItem(report, 0);
        assertEquals("Dish TV", field(item, R.id.tvOperatorName));
        assertEquals("4000000001", field(item, R.id.tvServiceNumber));
        assertEquals("retailer", field(item, R.id.tvUsername));
        // This report reads the Message tag, which holds the same text as ErrorMessage.
        assertEquals("E-101", field(item, R.id.tvMessage));
        assertEquals("Pending", field(item, R.id.tvStatus));
        assertEquals("agent", field(gridItem(report, 1), R.id.tvUsername));
        checkStatusesAndAnEmptyRange(report);
    }
}
