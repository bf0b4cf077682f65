/*
 * Tests the agent's hot, block and ledger lists for one period. The sale helper seeds sales rows,
 * and each screen is opened with the extras the agent's screens pass. Rows are compared as "code
 * amount" strings. HBLType "3" gives every code sold, "1" gives only codes listed in coderate, and
 * "2" gives the period's blocknumbers. UserUnkid "0" covers the agent and his customers, and a
 * real id covers one customer.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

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
public class frmHotListAgentTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "agent");
    }

    /**
     * Each row gets refno '1', periodtype 1 and amount 0. A transio of 1 records a sale, and the
     * second test uses -1 for a buy-back.
     */
    private void sale(int user, int period, int dimension, String code, double price, int transio) throws Exception {
        backend.insert("INSERT INTO sales (refno, userunkid, periodunkid, dimensionunkid, periodtype, code, price, amount, transio)"
                + " VALUES ('1', ?, ?, ?, 1, ?, ?, 0, ?)", user, period, dimension, code, price, transio);
    }

    /** As the agent's menu opens it (user "0", all his customers) or his active-user list (one customer). */
    private frmHotListAgent open(String user, String name, String period, String dimension, String hblType) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmHotListAgent.class);
        i.putExtra("UserUnkid", user);
        i.putExtra("UserName", name);
        i.putExtra("PeriodUnkid", period);
        i.putExtra("DimensionUnkid", dimension);
        i.putExtra("PeriodType", "1");
        i.putExtra("HBLType", hblType);
        frmHotListAgent screen = Robolectric.buildActivity(frmHotListAgent.class, i).setup().get();
        // Rows load asynchronously, so the total being written is taken as the sign that the list
        // is ready.
        Wait.until(() -> screen.txtTotal.length() > 0);
        return screen;
    }

    @Test
    public void anAgentReadsTheHotBlockAndLedgerListsOfAPeriod() throws Exception {
        sale(4, 1, 1, "12R", 100, 1);    // his customer: 12 and 21
        sale(3, 1, 1, "12", 50, 1);      // himself
        sale(5, 1, 1, "12", 500, 1);     // someone else's
        backend.insert("INSERT INTO coderate (periodunkid, code) VALUES (1, '12')");
        backend.insert("INSERT INTO blocknumbers (periodunkid, code) VALUES (1, '99')");

        frmHotListAgent ledger = open("0", "", "1", "1", "3");
        // The sale "12R" of 100 counts as 12 and as 21. Code 12 also gets the agent's own 50,
        // which makes 150. User 5's 500 is left out, so the total is 150 + 100 = 250.
        assertEquals(Arrays.asList("12 150", "21 100"), Rows.of(ledger.rvCodeAmountList));
        assertEquals("Total : 250", ledger.txtTotal.getText().toString());
        frmHotListAgent hot = open("0", "", "1", "1", "1");
        // Only code 12 is in coderate, so the hot list keeps "12 150" and drops 21.
        assertEquals(Collections.singletonList("12 150"), Rows.of(hot.rvCodeAmountList));
        frmHotListAgent block = open("0", "", "1", "1", "2");
        // A block number with no sales is still listed, with amount 0.
        assertEquals(Collections.singletonList("99 0"), Rows.of(block.rvCodeAmountList));

        frmHotListAgent one = open("4", "Customer One", "1", "1", "3");
        assertEquals(Arrays.asList("12 100", "21 100"), Rows.of(one.rvCodeAmountList));
        assertEquals("Total : 200", one.txtTotal.getText().toString());
        // Opening the screens wrote no sales outside period 1. The last argument is the delta for
        // the double comparison.
        assertEquals(0, backend.num("SELECT COUNT(*) FROM sales WHERE periodunkid <> 1"), 0);
    }

    @Test
    public void theLedgerSpreads3DCodesAndTakesBuyBacksOff() throws Exception {
        sale(4, 6, 3, "123R", 10, 1);
        // "123R" of 10 spreads into the six orders of 123, at 10 each. The buy-back takes 10 off
        // 123, which leaves it at 0 and drops it from the list, so the total is 5 × 10 = 50.
        sale(4, 6, 3, "123", 10, -1);
        // This sale is in period 1 and dimension 1, so it stays out of the period 6 ledger.
        sale(4, 1, 1, "12", 70, 1);      // another period
        frmHotListAgent ledger = open("0", "", "6", "3", "3");
        assertEquals(Arrays.asList("132 10", "213 10", "231 10", "312 10", "321 10"), Rows.of(ledger.rvCodeAmountList));
        assertEquals("Total : 50", ledger.txtTotal.getText().toString());
    }
}
