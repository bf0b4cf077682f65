/*
 * Tests the admin's list of who bought hot codes. A code is hot for everyone when it is in
 * coderate, and hot for one user when it is in hotuserdetail. Rows read as "number name code
 * amount" and are numbered from 1. A code typed into the reference box narrows the list after a
 * refresh, and a member picked through a returned picker result narrows it to that member.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class frmHotSalesListForAdminTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "admin");
    }

    /**
     * Every sale goes into period 1, dimension 1 and period type 1, which are the values the
     * screen is opened with.
     */
    private void sale(int user, String code, double price) throws Exception {
        backend.insert("INSERT INTO sales (refno, userunkid, periodunkid, dimensionunkid, periodtype, code, price, amount)"
                + " VALUES ('1', ?, 1, 1, 1, ?, ?, 0)", user, code, price);
    }

    @Test
    public void anAdminReadsWhoBoughtTheHotCodes() throws Exception {
        backend.insert("INSERT INTO coderate (periodunkid, code) VALUES (1, '45')");     // hot for all
        backend.insert("INSERT INTO hotuserdetail (periodunkid, userunkid, code) VALUES (1, 4, '12')");  // the customer's own
        sale(4, "45", 100);
        sale(4, "12R", 50);   // 12 is hot for him, 21 is not
        sale(3, "12", 70);    // not hot for the agent
        sale(3, "45", 30);

        // as the admin menu opens it
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmHotSalesListForAdmin.class);
        i.putExtra("Period", "1");
        i.putExtra("Dimension", "1");
        i.putExtra("PeriodType", "1");
        frmHotSalesListForAdmin screen = Robolectric.buildActivity(frmHotSalesListForAdmin.class, i).setup().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerHotSalesList);
        // Both the total and the customer array have to be filled before the rows are read.
        Wait.until(() -> screen.lblTotal.length() > 0 && screen.CustomerJSONArray.length() > 0);
        // The customer's "12R" of 50 adds 50 to 12, which is hot for him, but nothing to 21. The
        // agent's 12 of 70 is not hot for him. That gives 30 + 50 + 100 = 180.
        assertEquals(Arrays.asList("1 Agent One 45 30", "2 Customer One 12 50", "3 Customer One 45 100"),
                Rows.of(list));
        assertEquals("Total : 180", screen.lblTotal.getText().toString());

        // The reference box holds code 45 here, and after a refresh only the two 45 rows remain:
        // 30 + 100 = 130.
        screen.txtRefNo.setText("45");
        screen.btnRefresh.performClick();
        Wait.until(() -> Rows.of(list).size() == 2);
        assertEquals("Total : 130", screen.lblTotal.getText().toString());

        screen.cboAgentMember.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // The picker's result is delivered straight to the screen with the Unkid and Description
        // extras, so the picker activity is never built.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("Unkid", "4").putExtra("Description", "Customer One"));
        Wait.until(() -> Rows.of(list).size() == 1);
        // The code filter 45 still applies, so only the customer's 45 row of 100 remains, and it
        // is numbered 1 again.
        assertEquals(Collections.singletonList("1 Customer One 45 100"), Rows.of(list));
        assertEquals("Customer One", screen.cboAgentMember.getText().toString());
    }
}
