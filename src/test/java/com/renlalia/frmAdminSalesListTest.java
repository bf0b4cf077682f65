/*
 * Checks frmAdminSalesList for one customer and for an agent over five seeded slips. One slip is
 * marked transtype 39 and one belongs to user 5. The admin test refreshes, prints the transtype-39
 * slip and then every slip to a paired printer, narrows by a dimension and period type picked in
 * frmBrowser, prints and copies a row, and opens the log list from the menu. The agent test shows
 * that the remark and price filters narrow the list on refresh.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class frmAdminSalesListTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Sales.line(backend, "1", 4, 1, "12", 100, "Mg Mg", 0);
        Sales.line(backend, "1", 4, 1, "34", 200, "Mg Mg", 0);
        Sales.line(backend, "2", 4, 2, "56", 300, "Ko Ko", 0);
        long birth = Sales.line(backend, "3", 4, 6, "123", 400, "Ma Ma", 0);
        // Slip 3 becomes transtype 39; the birth print later shows its 400 and not Mg Mg.
        backend.exec("UPDATE sales SET transtype = 39 WHERE unkid = ?", birth);
        // User 5's 900 stays out of both tests' totals of 1,000.
        Sales.line(backend, "4", 5, 1, "12", 900, "cover's", 0);
    }

    // as the customer list opens it for one customer
    private frmAdminSalesList open(String user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), frmAdminSalesList.class);
        intent.putExtra("DimensionUnkid", "0");
        intent.putExtra("UserUnkid", user);
        return Robolectric.buildActivity(frmAdminSalesList.class, intent).setup().get();
    }

    private void pick(Activity screen, String unkid, String description) {
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmBrowser.class.getName(), browser.getComponent().getClassName());
        shadowOf(screen).receiveResult(browser, Activity.RESULT_OK,
                new Intent().putExtra("Unkid", unkid).putExtra("Description", description));
    }

    @Test
    public void anAdminListsFiltersPrintsCopiesACustomersSlipsAndOpensTheLog() throws Exception {
        Session.login(backend, "admin");
        Printer printer = Printer.pair();
        frmAdminSalesList screen = open("4");
        printer.watch(screen);
        RecyclerView list = screen.findViewById(R.id.RecyclerSalesDetailList);
        // Refresh is pressed before the wait. The total is user 4's four lines, 100+200+300+400 =
        // 1,000.
        screen.findViewById(R.id.btnRefresh).performClick();
        Wait.until(() -> Sales.count(list) == 7);
        assertEquals("1,000", ((TextView) screen.findViewById(R.id.lblTotal)).getText().toString());

        shadowOf(screen).clickMenuItem(R.id.mnuPrintBirth);
        Wait.until(() -> printer.text().contains("Total : "));
        assertTrue(printer.text().contains("400") && !printer.text().contains("Mg Mg"));
        assertNull("Bluetooth is on: nothing asks to switch it on", shadowOf(screen).getNextStartedActivity());
        shadowOf(screen).clickMenuItem(R.id.mnuPrintAll);
        // The birth print gave one "Total : " and printing all adds three more for slips 1, 2 and
        // 3. Four totals split the text into five pieces.
        Wait.until(() -> printer.text().split("Total : ").length == 5);

        // the first channel's morning: dimension code 7, period type 1
        screen.findViewById(R.id.cboDimension).performClick();
        pick(screen, "7", "A");
        screen.findViewById(R.id.cboPeriodType).performClick();
        pick(screen, "1", "morning");
        screen.findViewById(R.id.btnRefresh).performClick();
        // Dimension 7 with period type 1 keeps slip 1's two lines: 100+200 = 300.
        Wait.until(() -> Sales.count(list) == 3);
        assertEquals("300", ((TextView) screen.findViewById(R.id.lblTotal)).getText().toString());
        Sales.row(list, 0).performClick();
        // Clicking a row prints its slip as the fifth total, hence six pieces. The check below
        // reads only from the last "Total : " on.
        Wait.until(() -> printer.text().split("Total : ").length == 6);
        assertTrue(printer.text().substring(printer.text().lastIndexOf("Total : ")).contains("300"));

        Sales.row(list, 2).findViewById(R.id.cmdCopy).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmChooseApp.class.getName(), chooser.getComponent().getClassName());
        // Customer 4's phone number comes through the PhoneNo extra.
        assertEquals("09400000004", chooser.getStringExtra("PhoneNo"));
        assertTrue(chooser.getStringExtra("Data").contains("V(1)"));

        shadowOf(screen).clickMenuItem(R.id.mnuLogList);
        assertEquals(frmLogList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAgentSeesItsMembersOnlyAndFiltersByNameAndPrice() throws Exception {
        Session.login(backend, "agent");
        frmAdminSalesList screen = open("0");
        RecyclerView list = screen.findViewById(R.id.RecyclerSalesDetailList);
        screen.findViewById(R.id.btnRefresh).performClick();
        Wait.until(() -> Sales.count(list) == 7);
        // With UserUnkid 0 the agent sees user 4's lines and not user 5's 900.
        assertEquals("1,000", ((TextView) screen.findViewById(R.id.lblTotal)).getText().toString());

        ((TextView) screen.findViewById(R.id.txtRemark)).setText("Mg");
        ((TextView) screen.findViewById(R.id.txtPrice)).setText("200");
        screen.findViewById(R.id.btnRefresh).performClick();
        Wait.until(() -> Sales.count(list) == 2);
        // Remark "Mg" and price 200 together leave only Mg Mg's 34 line at 200.
        assertEquals("200", ((TextView) screen.findViewById(R.id.lblTotal)).getText().toString());
    }
}
