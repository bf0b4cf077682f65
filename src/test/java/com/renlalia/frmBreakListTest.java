/*
 * Robolectric test of the break list, which shows how far each number's sales go past a limit.
 * Setup logs in as admin and seeds two lines for user 4. One test starts the list as the house's
 * pager card does, with no user. The other goes through the customer browser, picks the customer,
 * and then checks the rows, the total and the SMS the screen starts.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The break list of a period, of the house or, through the customer browser, of one customer. */
@RunWith(RobolectricTestRunner.class)
public class frmBreakListTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "admin");
        // the office holds 50,000 a number in 2D; the customer sold 60,000 on 12 and 30,000 on 34
        Sales.line(backend, "1001", 4, 1, "12", 60000, "", 0);
        Sales.line(backend, "1001", 4, 1, "34", 30000, "", 0);
    }

    /**
     * The list fills asynchronously, so callers get it only once its adapter is set.
     */
    private ListView list(frmBreakList screen) throws Exception {
        ListView list = screen.findViewById(R.id.lstData);
        Wait.until(() -> list.getAdapter() != null);
        return list;
    }

    @Test
    public void theHousesBreakFromThePager() throws Exception {
        // as the pager's break card (frmAdminMainMenu.ShowBreak) starts it
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmBreakList.class);
        i.putExtra("PeriodUnkid", "1");
        i.putExtra("DimensionUnkid", "1");
        i.putExtra("PeriodType", "1");
        i.putExtra("isFIrstTime", "1");
        frmBreakList screen = Robolectric.buildActivity(frmBreakList.class, i).setup().get();
        ListView list = list(screen);
        assertEquals(1, list.getAdapter().getCount());
        // Only 12 passes the house's 50,000: 60,000 - 50,000 = 10,000. Number 34, at 30,000, stays
        // under the limit and is not listed.
        assertEquals("12  10,000", list.getAdapter().getItem(0));
        // The house's own break has no customer, so the SMS button stays hidden.
        assertEquals(View.GONE, screen.findViewById(R.id.cmdSMS).getVisibility());
    }

    @Test
    public void aCustomersBreakChosenInTheBrowserIsSentToHim() throws Exception {
        // With the customer's own limit of 20,000, 12 breaks by 40,000 and 34 by 10,000, for a
        // total of 50,000.
        backend.exec("UPDATE users SET D2ABreak = 20000 WHERE loginid = 'cust'");
        // as the homes' break-by-customer card (ShowCustomerBrowserForBreak) starts it
        Intent b = new Intent(RuntimeEnvironment.getApplication(), frmCustomerBrowser.class);
        b.putExtra("BrowserType", "1");
        b.putExtra("BrowserFunction", "Break");
        b.putExtra("PeriodUnkid", "1");
        frmCustomerBrowser browser = Robolectric.buildActivity(frmCustomerBrowser.class, b).setup().get();
        ListView users = browser.findViewById(R.id.lstData);
        Wait.until(() -> users.getAdapter() != null);
        assertEquals(1, users.getAdapter().getCount());
        // Clicking the first row starts the break list for that customer. The intent is then used
        // unchanged to build the screen, so the browser's extras carry over.
        users.performItemClick(null, 0, 0);
        Intent i = shadowOf(browser).getNextStartedActivity();
        assertEquals("4", i.getStringExtra("UserUnkid"));
        frmBreakList screen = Robolectric.buildActivity(frmBreakList.class, i).setup().get();
        ListView list = list(screen);
        assertEquals("Customer One", ((TextView) screen.findViewById(R.id.lblCustomer)).getText().toString());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("34  10,000", list.getAdapter().getItem(1));
        assertEquals("Total : 50,000", ((TextView) screen.findViewById(R.id.lblTotal)).getText().toString());
        screen.findViewById(R.id.cmdSMS).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        // The SMS goes to the customer's phone number, and its message holds his name, each number
        // with its amount, and the total.
        assertEquals("09400000004", sms.getStringExtra("PhoneNumber"));
        String message = sms.getStringExtra("Message");
        assertTrue(message, message.startsWith("M2D") && message.contains("Customer One") && message.contains("#12-40000")
                && message.contains("#40,000\n1\nTotal : 50,000"));
    }
}
