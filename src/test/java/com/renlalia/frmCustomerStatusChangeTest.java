/*
 * Tests the admin's password-reset and block-status screen, opened from a customer's row in the
 * admin customer list, and checks the stub backend's users table after each action. The backend is
 * started and reset before each test, so the rows read afterwards start from the same seeded
 * state. The password reset shows a message but leaves the screen open, while saving the switch
 * closes it. Reopening the screen through a freshly built list shows that the switch starts from
 * the status that was saved.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A customer's password is reset and his block status changed, from his row in the list. */
@RunWith(RobolectricTestRunner.class)
public class frmCustomerStatusChangeTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // The reset gives every test the same seeded users, so the row count and the stored values
        // checked below are predictable.
        backend.reset();
    }

    /** The status screen as the admin's customer list opens it for the user's row. */
    private frmCustomerStatusChange open(String username) throws Exception {
        Session.login(backend, "admin");
        frmCustomerListTest.periods(5, 0);
        frmCustomerList list = Robolectric.buildActivity(frmCustomerList.class,
                new Intent(RuntimeEnvironment.getApplication(), frmCustomerList.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.RecyclerCustomerList);
        // The list fills asynchronously, so the test waits for all six rows before it looks up the
        // user's row.
        Wait.until(() -> Rows.count(rows) == 6);
        // The intent comes from the reset-password action on the user's row, so the status screen
        // gets the same extras it gets in the app.
        Intent intent = frmCustomerListTest.action(list, rows, username, R.id.cmdPwdReset);
        return Robolectric.buildActivity(frmCustomerStatusChange.class, intent).setup().get();
    }

    @Test
    public void aCustomersPasswordIsResetAndHeIsBlocked() throws Exception {
        frmCustomerStatusChange screen = open("Customer One");
        Switch blocked = screen.findViewById(R.id.swBlockStatus);
        assertFalse(blocked.isChecked());

        screen.findViewById(R.id.btnResetPassword).performClick();
        Wait.until(() -> frmCustomerSetupTest.message().equals("Resetting Password Finished Successfully!"));
        assertEquals("123", backend.row("SELECT password FROM users WHERE loginid = 'cust'").getString("password"));
        assertEquals("1", backend.row("SELECT mustchangepwd FROM users WHERE loginid = 'cust'").getString("mustchangepwd"));
        // A password reset on its own does not close the screen. Only the save below finishes it.
        assertFalse(screen.isFinishing());

        blocked.setChecked(true);
        screen.findViewById(R.id.btnSave).performClick();
        // Saving is asynchronous, and the screen finishing is taken as the sign that the save is
        // done.
        Wait.until(screen::isFinishing);
        assertEquals("1", backend.row("SELECT blockstatus FROM users WHERE loginid = 'cust'").getString("blockstatus"));

        // the list read again shows the status the screen starts from, and it can be lifted
        screen = open("Customer One");
        blocked = screen.findViewById(R.id.swBlockStatus);
        assertTrue(blocked.isChecked());
        blocked.setChecked(false);
        screen.findViewById(R.id.btnSave).performClick();
        Wait.until(screen::isFinishing);
        assertEquals("0", backend.row("SELECT blockstatus FROM users WHERE loginid = 'cust'").getString("blockstatus"));
        // The agent still has password "1234", so the reset and both saves changed only the "cust"
        // row.
        assertEquals("1234", backend.row("SELECT password FROM users WHERE loginid = 'agent'").getString("password"));
    }
}
