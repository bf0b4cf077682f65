/*
 * Signs in as a customer and checks the result list once two periods are drawn. The test enters 2D
 * sales plus three 3D lines with their own factors, and closes period 1 on 45 and period 8 on 123.
 * After a refresh it reads each row's balance, the signed grand total and the sales label. A sale
 * marked "not mine" belongs to a different user and must not produce a row.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;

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
public class frmResultListTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
    }

    private String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aCustomerReadsOwnWinsAndLossesPerPeriod() throws Exception {
        Sales.line(backend, "1", 4, 1, "45", 100, "", 0);
        Sales.line(backend, "1", 4, 1, "12", 100, "", 0);
        Sales.line(backend, "2", 5, 1, "45", 100, "not mine", 0);
        // Sales.line returns the new sale's unkid, and the updates below use it to give each 3D
        // line its own factor.
        long apar = Sales.line(backend, "3", 4, 8, "*2", 10, "", 0);
        long atai = Sales.line(backend, "3", 4, 8, "**3", 10, "", 0);
        long atwal = Sales.line(backend, "3", 4, 8, "1*4", 10, "", 0);
        backend.exec("UPDATE sales SET factor = 3 WHERE unkid = ?", apar);
        backend.exec("UPDATE sales SET factor = 10 WHERE unkid = ?", atai);
        backend.exec("UPDATE sales SET factor = 90 WHERE unkid = ?", atwal);
        // the draws are over
        backend.exec("UPDATE periods SET luckyno = '45', endtime = CURRENT_TIMESTAMP WHERE unkid = 1");
        backend.exec("UPDATE periods SET luckyno = '123', endtime = CURRENT_TIMESTAMP WHERE unkid = 8");
        // as the customer menu's result card opens it
        frmResultList screen = Robolectric.buildActivity(frmResultList.class,
                new Intent(RuntimeEnvironment.getApplication(), frmResultList.class)).setup().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerResultList);
        screen.findViewById(R.id.btnRefresh).performClick();
        // Four rows: one for the 2D period and one for each 3D kind in period 8.
        Wait.until(() -> Sales.count(list) == 4);

        // 45 hit: sales 200 - commission 20 - 100 x 80 paid = the customer is 7,820 up
        assertEquals("45", text(Sales.row(list, 0), R.id.lblLuckyNo));
        // 100 on 45 pays 100 x 80 = 8,000, and 8,000 - 180 net sales leaves the customer 7,820 up.
        assertEquals("7,820", text(Sales.row(list, 0), R.id.lblBalance));
        // 200 sold less 20 commission.
        assertEquals("180", text(Sales.row(list, 0), R.id.lblNetSales));
        // lblD holds the 100 staked on the drawn number.
        assertEquals("100", text(Sales.row(list, 0), R.id.lblD));
        // *2 holds 2 (271 numbers), **3 ends in 3 (100), 1*4 misses: each kind its own line
        assertEquals("\u1021\u1015\u102b", text(Sales.row(list, 1), R.id.lblPeriod));
        assertEquals("-2,409", text(Sales.row(list, 1), R.id.lblBalance));
        assertEquals("\u1021\u1011\u102d\u102f\u1004\u103a", text(Sales.row(list, 2), R.id.lblPeriod));
        assertEquals("-800", text(Sales.row(list, 2), R.id.lblBalance));
        assertEquals("\u1021\u1010\u103d\u1032", text(Sales.row(list, 3), R.id.lblPeriod));
        assertEquals("-90", text(Sales.row(list, 3), R.id.lblBalance));
        // 7,820 - 2,409 - 800 - 90 = 4,521, shown with (+) from the customer's side.
        assertEquals("Total : (+)4,521", ((TextView) screen.findViewById(R.id.txtTotal)).getText().toString());
        assertEquals("\u101b\u1031\u102c\u1004\u103a\u1038 : 4,010(120)", ((TextView) screen.findViewById(R.id.txtTotalSales)).getText().toString());
    }
}
