/*
 * Tests the account list for admin, owner and agent logins. It covers the row count each login
 * sees, search, and the intent each row action builds. periods() fixes the open period ids in
 * Globals. action() taps a row and one of its commands and returns the intent that was started
 * without building it. Both helpers are static and are reused by the account setup tests.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Admins, owners and agents list their accounts, search them and open a row's actions. */
@RunWith(RobolectricTestRunner.class)
public class frmCustomerListTest {
    Backend backend;
    frmCustomerList screen;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
    }

    /** The open periods as the menus' period look-up leaves them (seed.sql: 1 2D, 2 2D B, 5 new channel, 6 3D). */
    static void periods(int d211, int d212) {
        // Periods 3 and 4 are set although the seed comment does not list them. d211 and d212 pick
        // which one-time period is open, and 0 marks none. The hot-control and limit-break flags
        // are all cleared so they cannot affect these screens.
        Globals g = Globals.getInstance();
        g.setPeriodD2A(1);
        g.setPeriodD2AB(2);
        g.setPeriodD2B(3);
        g.setPeriodD2BB(4);
        g.setPeriodD211(d211);
        g.setPeriodD212(d212);
        g.setPeriodD213(0);
        g.setPeriodD214(0);
        g.setPeriodD215(0);
        g.setPeriodD216(0);
        g.setPeriodD3(6);
        g.setD2HotControl(0);
        g.setD2LimitOverAllBreak(0);
        g.setD3HotControl(0);
        g.setD3LimitOverAllBreak(0);
    }

    // as the menus' ShowCustomerList start it
    private void open(String login, int rows) throws Exception {
        Session.login(backend, login);
        screen = Robolectric.buildActivity(frmCustomerList.class,
                new Intent(RuntimeEnvironment.getApplication(), frmCustomerList.class)).setup().get();
        list = screen.findViewById(R.id.RecyclerCustomerList);
        // Rows are loaded asynchronously, so the count is polled.
        Wait.until(() -> Rows.count(list) == rows);
    }

    /** Taps the user's row, then one of its actions; the screen the action opens. */
    static Intent action(android.app.Activity screen, RecyclerView list, String username, int command) {
        for (int i = 0; i < Rows.count(list); i++) {
            // Unlike rowOf in the balance test, this matches "|name|" anywhere in the row text.
            if (Rows.text(Rows.row(list, i)).contains("|" + username + "|")) {
                Rows.row(list, i).findViewById(R.id.layoutInfo).performClick();
                Rows.row(list, i).findViewById(command).performClick();
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        throw new AssertionError(username + " not listed");
    }

    @Test
    public void anAdminListsSearchesAndOpensARowsActions() throws Exception {
        periods(5, 0);
        open("admin", 6);
        // The admin is expected to see every account but his own. The count comes from the store
        // rather than a fixed number.
        assertEquals(backend.num("SELECT COUNT(*) FROM users WHERE loginid <> 'admin'"), Rows.count(list), 0);
        assertTrue(Rows.of(list).contains("C Customer One"));

        MenuBuilder menu = new MenuBuilder(screen);
        screen.onCreateOptionsMenu(menu);
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The uppercase query "CUST" still finds "Customer One", so the search is expected to
        // ignore case.
        search.setQuery("CUST", false);
        Wait.until(() -> Rows.count(list) == 1);
        assertEquals("C Customer One", Rows.of(list).get(0));

        // Each sales action carries period ids taken from periods(5, 0). 2D gives period 1 with
        // type 1, 2D B gives period 2 with type 2, and 2D 1 gives period 5 with type 3 plus
        // NewChannel "1". 3D gives period 6 and opens a different activity.
        Intent sales = action(screen, list, "Customer One", R.id.cmd2DSales);
        assertEquals(frmSales2dv3Admin.class.getName(), sales.getComponent().getClassName());
        assertEquals("4", sales.getStringExtra("UserUnkid"));
        assertEquals("1", sales.getStringExtra("PeriodUnkid"));
        assertEquals("1", sales.getStringExtra("PeriodType"));
        assertEquals("Customer One", sales.getStringExtra("UserName"));
        sales = action(screen, list, "Customer One", R.id.cmd2DBSales);
        assertEquals("2", sales.getStringExtra("PeriodUnkid"));
        assertEquals("2", sales.getStringExtra("PeriodType"));
        sales = action(screen, list, "Customer One", R.id.cmd2D1Sales);
        assertEquals("5", sales.getStringExtra("PeriodUnkid"));
        assertEquals("3", sales.getStringExtra("PeriodType"));
        assertEquals("1", sales.getStringExtra("NewChannel"));
        sales = action(screen, list, "Customer One", R.id.cmd3DSales);
        assertEquals(frmSales3dv3Admin.class.getName(), sales.getComponent().getClassName());
        assertEquals("6", sales.getStringExtra("PeriodUnkid"));

        Intent salesList = action(screen, list, "Customer One", R.id.cmdSalesList);
        assertEquals(frmAdminSalesList.class.getName(), salesList.getComponent().getClassName());
        assertEquals("4", salesList.getStringExtra("UserUnkid"));
        // PassData "Unkid" with the row's unkid is expected to open setup in edit mode for that
        // account.
        Intent edit = action(screen, list, "Customer One", R.id.cmdCustomerInfo);
        assertEquals(frmCustomerSetup.class.getName(), edit.getComponent().getClassName());
        assertEquals("Unkid", edit.getStringExtra("PassData"));
        assertEquals("4", edit.getStringExtra("Unkid"));
        Intent reset = action(screen, list, "Customer One", R.id.cmdPwdReset);
        assertEquals(frmCustomerStatusChange.class.getName(), reset.getComponent().getClassName());
        assertEquals("Customer One", reset.getStringExtra("UserName"));

        // Clearing the query is expected to bring back all six rows. Add then opens setup with
        // Unkid "0" and finishes the list.
        search.setQuery("", false);
        Wait.until(() -> Rows.count(list) == 6);
        screen.findViewById(R.id.cmdAdd).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmCustomerSetup.class.getName(), add.getComponent().getClassName());
        assertEquals("0", add.getStringExtra("Unkid"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void whoSeesWhomAndWhereTheirSalesButtonsLead() throws Exception {
        // a one-time period of the second kind open alone: the cover's entry form is told that kind
        long d212 = backend.insert("INSERT INTO periods (dimensionunkid, periodtype, description, starttime, endtime, adminendtime)"
                + " VALUES (1, 4, 'new channel 2', CURRENT_TIMESTAMP, DATEADD('HOUR', 2, CURRENT_TIMESTAMP), DATEADD('HOUR', 2, CURRENT_TIMESTAMP))");
        // Only the second one-time period is open here, with d211 set to 0.
        periods(0, (int) d212);
        open("admin", 6);
        Intent cover = action(screen, list, "Cover One", R.id.cmd2D1Sales);
        assertEquals(frmSales2dv2Admin.class.getName(), cover.getComponent().getClassName());
        assertEquals(String.valueOf(d212), cover.getStringExtra("PeriodUnkid"));
        assertEquals("4", cover.getStringExtra("PeriodType"));

        // For an owner, 2D sales is expected to lead to the v2 admin entry form instead of v3.
        open("owner", 6);
        Intent owner = action(screen, list, "Customer One", R.id.cmd2DSales);
        assertEquals(frmSales2dv2Admin.class.getName(), owner.getComponent().getClassName());

        open("agent", 1);                                       // his members only
        assertEquals("C Customer One", Rows.of(list).get(0));
        // For an agent, 2D sales is expected to go through the period check with UserType "1".
        Intent gate = action(screen, list, "Customer One", R.id.cmd2DSales);
        assertEquals(frmCheckPeriodAgent.class.getName(), gate.getComponent().getClassName());
        assertEquals("1", gate.getStringExtra("PeriodUnkid"));
        assertEquals("1", gate.getStringExtra("DimensionUnkid"));
        assertEquals("1", gate.getStringExtra("UserType"));
        screen.findViewById(R.id.cmdAdd).performClick();
        assertEquals(frmCustomerSetupForAgent.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // With D2A turned off for the member, the 2D button on his row is expected to be hidden.
        backend.exec("UPDATE users SET D2A = 0 WHERE loginid = 'cust'");   // no 2D for this member
        open("agent", 1);
        assertEquals(android.view.View.GONE, Rows.row(list, 0).findViewById(R.id.cmd2DSales).getVisibility());
    }
}
