/*
 * Before each test, the agent files two DTH service requests; each debits the 50.00 charge and
 * adds one transaction. The tests then read the transaction report's table: a header row plus one
 * row per transaction in the chosen range and type. They also check how the type spinner filters
 * the rows and that an empty range leaves only the header.
 */
package com.mobile.androidapprecharge;

import static org.junit.Assert.assertEquals;

import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.easyonlineservices.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TransactionReportTest extends AppTestBase {

    @Before
    public void fileTwoRequests() throws Exception {
        login("agent", "agent123");
        fileRequest(1, "3012345678");
        fileRequest(4, "5012345678");
    }

    /**
     * Row 0 is the header, so the nth transaction sits at row n. Columns follow the header order
     * checked below.
     */
    private static String cell(DTHTrasactionReport report, int row, int column) {
        TableRow tableRow = (TableRow) ((TableLayout) report.findViewById(R.id.table)).getChildAt(row);
        return ((TextView) tableRow.getChildAt(column)).getText().toString();
    }

    private static int rows(DTHTrasactionReport report) {
        return ((TableLayout) report.findViewById(R.id.table)).getChildCount();
    }

    /**
     * The toast is reset between selecting and clicking, so only a toast raised by this search is
     * read afterwards.
     */
    private static void search(DTHTrasactionReport report, int type) throws InterruptedException {
        ((Spinner) report.findViewById(R.id.spUsers)).setSelection(type);
        settle();
        ShadowToast.reset();
        report.findViewById(R.id.bttnSearch).performClick();
        settle();
    }

    @Test
    public void showsAHeaderAndARowForEachTransaction() throws Exception {
        DTHTrasactionReport report = open(DTHTrasactionReport.class);

        Spinner types = report.findViewById(R.id.spUsers);
        // Three types, All, DTH Service and Recharge, in the order of the server's type list.
        assertEquals(3, types.getCount());
        assertEquals("All", types.getItemAtPosition(0));
        // One header row plus the two transactions filed before the test.
        assertEquals(3, rows(report));
        String[] header = {"ID", "OPERATOR", "TYPE", "ID NUMBER", "AMOUNT", "BALANCE", "REFID", "STATUS", "DATE"};
        for (int i = 0; i < header.length; i++) {
            assertEquals(header[i], cell(report, 0, i));
        }
        // Operators 1 and 4 are Tata Play and Sun Direct in the server's list. The table shows
        // them upper-cased, as it does the type.
        assertEquals("TATA PLAY", cell(report, 1, 1));
        assertEquals("DTH SERVICE", cell(report, 1, 2));
        assertEquals("3012345678", cell(report, 1, 3));
        // Amount is the 50.00 charge. Balance is what the agent has left after it: 1000.00 - 50.00
        // = 950.00, then 900.00 after the second request.
        assertEquals("50.00", cell(report, 1, 4));
        assertEquals("950.00", cell(report, 1, 5));
        // REFID is the id of the request behind the debit. This is 1001, the first id the server
        // hands out; the debit record itself takes the next one.
        assertEquals("1001", cell(report, 1, 6));
        assertEquals("SUN DIRECT", cell(report, 2, 1));
        assertEquals("900.00", cell(report, 2, 5));
    }

    @Test
    public void firstTypeStandsForAll() throws Exception {
        DTHTrasactionReport report = open(DTHTrasactionReport.class);

        // Position 2 is Recharge, id 2. Debits from DTH requests are stored under kind 1, so none
        // match and only the header remains.
        search(report, 2);
        assertEquals(1, rows(report));
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        search(report, 1);
        assertEquals(3, rows(report));
        // All shows both rows, the same as the DTH Service filter, since every transaction here is
        // of that type.
        search(report, 0);
        assertEquals(3, rows(report));
    }

    @Test
    public void emptyRangeShowsOnlyTheHeader() throws Exception {
        DTHTrasactionReport report = open(DTHTrasactionReport.class);

        // Month 2 is March because months start at 0. Both ends are picked through their images
        // here.
        pickDate(report, R.id.imgFrom, 2021, 2, 1);
        pickDate(report, R.id.imgTo, 2021, 2, 31);
        search(report, 0);

        assertEquals("01-03-2021", text(report, R.id.etFrom));
        assertEquals("31-03-2021", text(report, R.id.etTo));
        // March 2021 lies before today's transactions, so only the header row is left.
        assertEquals(1, rows(report));
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
    }
}
