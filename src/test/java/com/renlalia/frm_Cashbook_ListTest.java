/*
 * Checks frm_Cashbook_List against the credits and sales that setUp seeds. These are approved and
 * pending entries for the customer (4) and the admin (1), plus one sale. Each test logs in a role
 * and opens the screen. Which rows appear, and the opening and closing balances, depend on who is
 * logged in.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cash book of the user's reach, also as the customer's ledger card opens it. */
@RunWith(RobolectricTestRunner.class)
public class frm_Cashbook_ListTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        // the customer (4) topped up 50,000 last year and cashed out 10,000 today; one more top-up waits;
        // the admin's own top-up of 7,000 today
        backend.insert("INSERT INTO credits (userunkid, transtype, amount, status, transtime) VALUES"
                + " (4, 60, 50000, 2, DATEADD('YEAR', -1, CURRENT_TIMESTAMP)), (4, 65, 10000, 2, CURRENT_TIMESTAMP),"
                + " (4, 60, 9000, 1, CURRENT_TIMESTAMP), (1, 60, 7000, 2, CURRENT_TIMESTAMP)");
        // This sale of 1000 shows in the ledger as -900.
        Sales.line(backend, "1001", 4, 1, "12", 1000, "", 0);
    }

    private ListView open() throws Exception {
        // as the homes' cash book cards start it
        frm_Cashbook_List screen = Robolectric.buildActivity(frm_Cashbook_List.class,
                new Intent(RuntimeEnvironment.getApplication(), frm_Cashbook_List.class)).setup().get();
        ListView list = screen.findViewById(R.id.lstData);
        // The list gets its adapter only once the load has returned, so every check waits for it
        // first.
        Wait.until(() -> list.getAdapter() != null);
        return list;
    }

    private String text(ListView list, int id) {
        // The list's context is the screen, so the balance labels are found through it.
        return ((TextView) ((android.app.Activity) list.getContext()).findViewById(id)).getText().toString();
    }

    @Test
    public void aCustomerSeesHisLedgerWithHisVouchers() throws Exception {
        Session.login(backend, "cust");
        ListView list = open();
        // Last year's top-up goes into the opening balance, and the pending 9,000 (status 2 not
        // reached) is left out. That leaves today's cash-out and the sale: 50,000 - 10,000 - 900 =
        // 39,100.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Opening : 50,000", text(list, R.id.lblOpenBalance));
        String lines = list.getAdapter().getItem(0) + "|" + list.getAdapter().getItem(1);
        assertTrue(lines, lines.contains("Cash-out  -10,000  = 40,000") && lines.contains("Sales 1001  -900"));
        assertEquals("Closing : 39,100", text(list, R.id.lblBalance));
    }

    @Test
    public void anAgentSeesHisMembersCashAndAnAdminEveryones() throws Exception {
        Session.login(backend, "agent");
        ListView list = open();
        // The agent sees only his member's cash-out, not the admin's top-up.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("Customer One  Cash-out  -10,000"));
        Session.login(backend, "admin");
        // A fresh screen is opened after the new login, so the admin's rows are loaded anew.
        list = open();
        assertEquals(2, list.getAdapter().getCount());
        // The admin's total is 50,000 - 10,000 + 7,000 = 47,000. The sale and the pending top-up
        // do not enter it.
        assertEquals("Closing : 47,000", text(list, R.id.lblBalance));
    }
}
