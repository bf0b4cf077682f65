/*
 * Tests the sales edit and delete log. Three saleslog rows are seeded before each test: two for
 * user 4, in dimensions 1 and 3, and one for user 5. The admin sees all three, then narrows the
 * list to a customer and a dimension, both picked through the browser activity, whose results are
 * delivered back directly. The agent sees only the two rows of user 4.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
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
public class frmLogListForAdminTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        // as the edit and delete endpoints write them
        for (Object[] r : new Object[][]{{4, 1, 1, 1, "1", "Edit : 12-100 => 13-100", "Admin"},
                {4, 6, 3, 0, "2", "Delete : 123-50", "Agent One"}, {5, 6, 3, 0, "3", "Delete : 456-70", "Admin"}}) {
            // Passing the row array as the varargs binds its seven values to the placeholders in
            // column order.
            backend.insert("INSERT INTO saleslog (userunkid, periodunkid, dimensionunkid, periodtype, refno, description, createdby)"
                    + " VALUES (?, ?, ?, ?, ?, ?, ?)", r);
        }
    }

    private frmLogListForAdmin open() {
        return Robolectric.buildActivity(frmLogListForAdmin.class,
                new Intent(RuntimeEnvironment.getApplication(), frmLogListForAdmin.class)).setup().get();
    }

    private String description(RecyclerView list, int i) {
        // Rows are read through the Sales helper, and the description label holds the log's text.
        return ((TextView) Sales.row(list, i).findViewById(R.id.lblDescription)).getText().toString();
    }

    @Test
    public void anAdminReadsTheEditLogByCustomerAndDimension() throws Exception {
        Session.login(backend, "admin");
        frmLogListForAdmin screen = open();
        RecyclerView list = screen.findViewById(R.id.rvList);
        // Each list here is loaded by a refresh click before the test waits for its rows.
        screen.findViewById(R.id.btnRefresh).performClick();
        Wait.until(() -> Sales.count(list) == 3);
        assertEquals("Admin", ((TextView) Sales.row(list, 0).findViewById(R.id.lblCreatedBy)).getText().toString());

        screen.findViewById(R.id.cboCustomer).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        // The customer picker asks the browser for the "Customer" data set.
        assertEquals("Customer", browser.getStringExtra("Data"));
        shadowOf(screen).receiveResult(browser, Activity.RESULT_OK, new Intent().putExtra("Unkid", "4").putExtra("Description", "Customer One"));
        screen.findViewById(R.id.cboDimension).performClick();
        browser = shadowOf(screen).getNextStartedActivity();
        shadowOf(screen).receiveResult(browser, Activity.RESULT_OK, new Intent().putExtra("Unkid", "3").putExtra("Description", "3D"));
        screen.findViewById(R.id.btnRefresh).performClick();
        // User 4 in dimension 3 leaves only the delete entry with refno "2".
        Wait.until(() -> Sales.count(list) == 1);
        assertEquals("Delete : 123-50", description(list, 0));
        assertEquals("2", ((TextView) Sales.row(list, 0).findViewById(R.id.lblRefNo)).getText().toString());
    }

    @Test
    public void anAgentReadsOnlyItsMembersLog() throws Exception {
        Session.login(backend, "agent");
        frmLogListForAdmin screen = open();
        RecyclerView list = screen.findViewById(R.id.rvList);
        screen.findViewById(R.id.btnRefresh).performClick();
        // User 5's entry is not in the agent's list, and user 4's two entries come edit first,
        // then delete.
        Wait.until(() -> Sales.count(list) == 2);
        assertEquals("Edit : 12-100 => 13-100", description(list, 0));
        assertEquals("Delete : 123-50", description(list, 1));
    }
}
