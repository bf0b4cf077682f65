/*
 * Drives the admin and agent active-user screens against a Backend seeded in setUp with four sales
 * in period 1 and one in period 6. The open helper logs in, builds the screen from an Intent with
 * period, dimension and period-type extras, and waits until the list holds the expected number of
 * rows. The admin test checks each user's share text and the Intent each row button builds. The
 * agent test checks that only users 3 and 4 are listed, and that shares are recomputed once user
 * 3's sales are deleted.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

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

/** A period's active users with their share, and what a row opens (admin and agent lists). */
@RunWith(RobolectricTestRunner.class)
public class frmActiveUserListTest {
    Backend backend;
    Globals g = Globals.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        frmCustomerListTest.periods(5, 0);
        sale(4, "12R", 100, 200);    // Customer One, the agent's member: 12 and 21
        sale(3, "34", 300, 300);     // the agent himself
        sale(7, "56", 500, 500);     // the ledger customer, nobody's member
        // A second line for user 4 in the same period: its 100 joins the 200 above, so Customer
        // One totals 300.
        sale(4, "12", 100, 100);
        // This row is in period 6 with amount 900, and the screens are opened for period 1, so it
        // stays out of every total: 1,100 is 200+100+300+500 without it.
        backend.insert("INSERT INTO sales (refno, userunkid, periodunkid, dimensionunkid, periodtype, code, price, amount)"
                + " VALUES ('9', 4, 6, 3, 0, '123', 900, 900)");                       // another period
    }

    /**
     * Each line goes into period 1, dimension 1, period type 1, the same ids that open passes as
     * extras; refno and commission are fixed and only the user, code, price and amount vary.
     */
    private void sale(int user, String code, double price, double amount) throws Exception {
        backend.insert("INSERT INTO sales (refno, userunkid, periodunkid, dimensionunkid, periodtype, code, price, amount, commission)"
                + " VALUES ('1', ?, 1, 1, 1, ?, ?, ?, 10)", user, code, price, amount);
    }

    // as the admin's and agent's menus open them for a period row
    private <T extends android.app.Activity> T open(Class<T> screen, String login, int rows) throws Exception {
        // The helper is generic over the screen class so both list screens share it. rows is the
        // count the list must reach; Wait.until fails the test after 500 polls, 20 ms apart.
        Session.login(backend, login);
        Intent i = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The extras are strings, and they match the period, dimension and period type that sale()
        // writes.
        i.putExtra("PeriodUnkid", "1");
        i.putExtra("DimensionUnkid", "1");
        i.putExtra("PeriodType", "1");
        T activity = Robolectric.buildActivity(screen, i).setup().get();
        RecyclerView list = activity.findViewById(R.id.rvList);
        Wait.until(() -> Rows.count(list) == rows);
        return activity;
    }

    @Test
    public void anAdminReadsThePeriodsUsersAndOpensTheirScreens() throws Exception {
        frmActiveUserList screen = open(frmActiveUserList.class, "admin", 3);
        RecyclerView list = screen.findViewById(R.id.rvList);
        // Each row reads initial, name, amount/period total(share): 500/1,100 shows as 45% and
        // 300/1,100 as 27%, a whole-number percentage.
        assertEquals(Arrays.asList("L Ledger One 500/1,100(45%)", "A Agent One 300/1,100(27%)",
                "C Customer One 300/1,100(27%)"), Rows.of(list));

        // frmCustomerListTest.action presses the given button on the Customer One row and returns
        // the Intent it produced.
        Intent ledger = frmCustomerListTest.action(screen, list, "Customer One", R.id.cmdLedger);
        assertEquals(frmLedgerListCustomer.class.getName(), ledger.getComponent().getClassName());
        frmLedgerListCustomer book = Robolectric.buildActivity(frmLedgerListCustomer.class, ledger).setup().get();
        Wait.until(() -> book.txtTotal.length() > 0);
        // '12R' at price 100 puts 100 on 12 and 100 on 21, and the plain '12' line adds 100 more
        // to 12. That gives 200 and 100, and a total of 300.
        assertEquals(Arrays.asList("12 200", "21 100"), Rows.of(book.rvCodeAmountList));
        assertEquals("Total : 300", book.txtTotal.getText().toString());

        Intent edit = frmCustomerListTest.action(screen, list, "Customer One", R.id.cmdEdit);
        assertEquals(frmAdminSalesEdit.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("Period"));
        assertEquals("1", edit.getStringExtra("PeriodType"));
        Intent info = frmCustomerListTest.action(screen, list, "Customer One", R.id.cmdCustomerInfo);
        assertEquals(frmCustomerSetup.class.getName(), info.getComponent().getClassName());
        // Unkid 4 is Customer One's user id from the seeded sales.
        assertEquals("4", info.getStringExtra("Unkid"));
        Intent sales = frmCustomerListTest.action(screen, list, "Customer One", R.id.cmdSalesList);
        assertEquals(frmSalesCurrentListAdmin.class.getName(), sales.getComponent().getClassName());
        assertEquals("4", sales.getStringExtra("UserUnkid"));
        Intent d2 = frmCustomerListTest.action(screen, list, "Customer One", R.id.cmd2DSales);
        assertEquals(frmSales2dv3Admin.class.getName(), d2.getComponent().getClassName());

        // the 3D form is chosen by the 3D settings: with 3D hot control on, the v2 form
        g.setD3HotControl(1);
        Intent d3 = frmCustomerListTest.action(screen, list, "Customer One", R.id.cmd3DSales);
        assertEquals(frmSales3dv2Admin.class.getName(), d3.getComponent().getClassName());
        // With hot control on, the 3D form receives Period 6 rather than the list's period 1.
        assertEquals("6", d3.getStringExtra("Period"));
        // Globals is reached through getInstance and keeps its state between tests, so the flag is
        // set back to 0.
        g.setD3HotControl(0);
    }

    @Test
    public void anAgentReadsHisOwnUsersOnly() throws Exception {
        frmActiveUserListForAgent screen = open(frmActiveUserListForAgent.class, "agent", 2);
        RecyclerView list = screen.findViewById(R.id.rvList);
        // The ledger customer's 500 is left out, so the period total is 600 and each of the two
        // users has 50%.
        assertEquals(Arrays.asList("A Agent One 300/600(50%)", "C Customer One 300/600(50%)"), Rows.of(list));

        Intent ledger = frmCustomerListTest.action(screen, list, "Customer One", R.id.cmdLedger);
        // The agent's ledger button opens frmHotListAgent with HBLType 3, not the admin's ledger
        // screen.
        assertEquals(frmHotListAgent.class.getName(), ledger.getComponent().getClassName());
        assertEquals("3", ledger.getStringExtra("HBLType"));
        Intent gate = frmCustomerListTest.action(screen, list, "Customer One", R.id.cmd3DSales);
        assertEquals(frmCheckPeriodAgent.class.getName(), gate.getComponent().getClassName());
        // The gate receives DimensionUnkid 3, not the 1 the list was opened with.
        assertEquals("3", gate.getStringExtra("DimensionUnkid"));

        // With the agent's own 300 gone, Customer One is the only user left: 300/300 gives 100%.
        backend.exec("DELETE FROM sales WHERE userunkid = 3");
        screen = open(frmActiveUserListForAgent.class, "agent", 1);
        assertEquals(Collections.singletonList("C Customer One 300/300(100%)"),
                Rows.of((RecyclerView) screen.findViewById(R.id.rvList)));
    }
}
