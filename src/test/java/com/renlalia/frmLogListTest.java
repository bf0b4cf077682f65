/*
 * Tests that a customer's log list shows only the log rows of his own slips. Only user 4's delete
 * entry appears, and user 5's does not. The module column shows the period-type description taken
 * from Globals.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class frmLogListTest {

    @Test
    public void aCustomerReadsTheEditLogOfOwnSlips() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
        // The description is set beforehand so that the module label shown on the row can be
        // checked against it.
        Globals.getInstance().setPeriodType11Desc("A morning");
        // as the edit and delete endpoints write them
        backend.insert("INSERT INTO saleslog (userunkid, periodunkid, dimensionunkid, periodtype, refno, description, createdby)"
                + " VALUES (4, 1, 1, 1, '1', 'Delete : 12-100', 'Admin'), (5, 1, 1, 1, '2', 'Delete : 34-100', 'Admin')");
        // as the sales list's menu opens it
        frmLogList screen = Robolectric.buildActivity(frmLogList.class,
                new Intent(RuntimeEnvironment.getApplication(), frmLogList.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.rvList);
        // One row only: the entry of user 4.
        Wait.until(() -> Sales.count(list) == 1);
        assertEquals("Delete : 12-100", ((TextView) Sales.row(list, 0).findViewById(R.id.lblDescription)).getText().toString());
        assertEquals("A morning", ((TextView) Sales.row(list, 0).findViewById(R.id.lblModule)).getText().toString());
    }
}
