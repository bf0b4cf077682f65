/*
 * Tests the balance list against a store reset for each test and seeded with three credit rows for
 * user 4: two approved (status 2) and one pending (status 1). open() logs in, sets the static
 * Globals form type and selected row, builds the screen, then waits for the expected row count. It
 * must run before rowOf() and cash(), which read the list field it sets. cash() drives the row
 * tap, command, amount dialog and OK sequence. The tests check both the list text and the newest
 * credits row.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Admins, owners and agents see the users' credit balances and record cash paid or received. */
@RunWith(RobolectricTestRunner.class)
public class frmCustomerBalanceListTest {
    Backend backend;
    frmCustomerBalanceList screen;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        // The expected starting balance is 50,000 of type 60 minus 10,000 of type 65, which gives
        // 40,000. The 99,000 pending row is left out of it.
        backend.insert("INSERT INTO credits (userunkid, transtype, amount, status) VALUES (4, 60, 50000, 2)");
        backend.insert("INSERT INTO credits (userunkid, transtype, amount, status) VALUES (4, 65, 10000, 2)");
        backend.insert("INSERT INTO credits (userunkid, transtype, amount, status) VALUES (4, 60, 99000, 1)");  // not approved
    }

    // as the menus' ShowCustomerBalanceList start it
    private void open(String login, int formType, int rows) throws Exception {
        Session.login(backend, login);
        Globals.FormType = formType;
        // These are static globals, so both are set on every open() to keep a value from an
        // earlier screen or test out of this one.
        Globals.SelectedRowIndex = -1;
        screen = Robolectric.buildActivity(frmCustomerBalanceList.class,
                new Intent(RuntimeEnvironment.getApplication(), frmCustomerBalanceList.class)).setup().get();
        list = screen.findViewById(R.id.RecyclerList);
        // Rows arrive after the screen is built, so the count is polled rather than read once.
        Wait.until(() -> Rows.count(list) == rows);
    }

    private int rowOf(String username) {
        for (int i = 0; i < Rows.count(list); i++) {
            // A row is matched on its text prefix: first letter, pipe, full name, pipe. For
            // example, "Customer One" gives "C|Customer One|".
            if (Rows.text(Rows.row(list, i)).startsWith(username.substring(0, 1) + "|" + username + "|")) {
                return i;
            }
        }
        throw new AssertionError(username + " not listed");
    }

    /** Taps the user's row, then Paid or Received, and types the amount. */
    private void cash(String username, int command, String amount) {
        int row = rowOf(username);
        // The row is selected through its info area before its command is clicked, as a user would
        // do.
        Rows.row(list, row).findViewById(R.id.layoutInfo).performClick();
        Rows.row(list, row).findViewById(command).performClick();
        // The amount dialog is taken as the last one shown, and its view is cast straight to
        // EditText.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(amount);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anOwnerSeesBalancesAndRecordsCash() throws Exception {
        open("owner", 0, 7);
        assertTrue(Rows.text(Rows.row(list, rowOf("Customer One"))).endsWith("|40,000|"));

        // Receiving "5,000", typed with a separator, raises 40,000 to 45,000. It is stored as type
        // 60, already approved (status 2), with approvedby 2.
        cash("Customer One", R.id.cmdReceived, "5,000");
        Wait.until(() -> Rows.text(Rows.row(list, rowOf("Customer One"))).endsWith("|45,000|"));
        JSONObject received = backend.row("SELECT * FROM credits ORDER BY unkid DESC LIMIT 1");
        assertEquals("60", received.getString("transtype"));
        assertEquals("2", received.getString("status"));
        assertEquals("2", received.getString("approvedby"));

        // Paying "15000", typed without a separator, lowers 45,000 to 30,000 and is stored as type
        // 65.
        cash("Customer One", R.id.cmdPaid, "15000");
        Wait.until(() -> Rows.text(Rows.row(list, rowOf("Customer One"))).endsWith("|30,000|"));
        assertEquals("65", backend.row("SELECT transtype FROM credits ORDER BY unkid DESC LIMIT 1").getString("transtype"));

        Rows.row(list, rowOf("Customer One")).findViewById(R.id.cmdSMS).performClick();
        Intent sms = shadowOf(screen).getNextStartedActivity();
        assertEquals("09400000004", sms.getStringExtra("PhoneNumber"));
        // The SMS message is expected to end with the current balance.
        assertTrue(sms.getStringExtra("Message").endsWith(" : 30,000"));

        // The options menu is created by hand on a MenuBuilder so its SearchView can be reached.
        // Querying "agent" leaves one of the seven rows.
        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        search.setQuery("agent", false);
        Wait.until(() -> Rows.count(list) == 1);
    }

    @Test
    public void whoSeesWhomAndWhoMayRecordCash() throws Exception {
        open("agent", 0, 1);                                    // the agent's members
        assertTrue(Rows.text(Rows.row(list, 0)).startsWith("C|Customer One|"));
        assertEquals(View.VISIBLE, Rows.row(list, 0).findViewById(R.id.cmdPaid).getVisibility());
        // The 90,000 payment exceeds the balance. A toast with the given prefix is expected, and
        // the count staying at 3 shows nothing was stored.
        cash("Customer One", R.id.cmdPaid, "90000");              // more than the 40,000 balance
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("\u1019\u103e\u102c\u1038"));
        assertEquals(3, backend.num("SELECT COUNT(*) FROM credits"), 0);

        // Form type 1 lists the agent's own account, and on that row Paid is hidden.
        open("agent", 1, 1);                                    // his own account with the house
        assertTrue(Rows.text(Rows.row(list, 0)).startsWith("A|Agent One|"));
        assertEquals(View.GONE, Rows.row(list, 0).findViewById(R.id.cmdPaid).getVisibility());

        // Setting D3SStatus to 0 for the admin hides Received while the admin still sees all seven
        // rows.
        backend.exec("UPDATE users SET D3SStatus = 0 WHERE loginid = 'admin'");
        open("admin", 0, 7);                                    // an admin not allowed to handle cash
        assertEquals(View.GONE, Rows.row(list, 0).findViewById(R.id.cmdReceived).getVisibility());
    }
}
