/*
 * Robolectric test of an agent's home screen against a reset stub backend. It seeds hot numbers
 * and three sales lines, opens the home as the agent and waits for the pager adapter. It then
 * checks the hot-list counts kept in the Globals singleton, the figures on one pager page, and
 * which screen each card starts. The test reads each started screen through the opened helper,
 * which also picks up the HBLType extra.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.renlalia.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An agent's home loads its pager and hot lists; its cards open their screens. */
@RunWith(RobolectricTestRunner.class)
public class frmAgentMainMenuTest {
    /**
     * Clicks the card and reads the activity it started from Robolectric's shadow. The result is
     * the short class name with its dots removed, plus " " and the HBLType extra when that extra
     * is present. For example, ".frmHotListAgent" with HBLType "3" gives "frmHotListAgent 3". A
     * card that starts nothing leaves no intent to read.
     */
    private static String opened(frmAgentMainMenu home, View card) {
        card.performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        return i.getComponent().getShortClassName().replace(".", "") + (i.hasExtra("HBLType") ? " " + i.getStringExtra("HBLType") : "");
    }

    @Test
    public void theHomeLoadsThePagerAndHotListsAndItsCardsOpenTheirScreens() throws Exception {
        Backend backend = Backend.start();
        // Clears the shared stub backend so that rows left by other tests do not change the counts
        // below.
        backend.reset();
        // hot: one number in 2D morning (period 1), three in its second kind (2), two in the first new channel draw (5)
        backend.insert("INSERT INTO coderate (periodunkid, code) VALUES (1, '12'), (2, '34'), (2, '35'), (2, '36'), (5, '77'), (5, '78')");
        // the agent's member sold 1,000 and the agent 500 of the period's 3,500
        Sales.line(backend, "1001", 4, 1, "12", 1000, "", 0);
        // Lines by users 4 and 3 count toward the agent's 1,500, which is 1,000 + 500.
        Sales.line(backend, "1002", 3, 1, "13", 500, "", 0);
        // This 2,000 is counted only in the period total: 1,000 + 500 + 2,000 = 3,500.
        Sales.line(backend, "1003", 5, 1, "14", 2000, "", 0);
        frmAgentMainMenu home = Start.home("agent", frmAgentMainMenu.class);
        ViewPager2 pager = home.findViewById(R.id.vpInfo);
        // The home loads its data asynchronously, so nothing is checked until the pager has an
        // adapter.
        Wait.until(() -> pager.getAdapter() != null);
        Globals g = Globals.getInstance();
        // Each count equals the number of coderate rows seeded for its period: 1 for period 1, 3
        // for period 2, 2 for period 5.
        assertEquals(1, g.getD2AHotListCount());
        assertEquals(3, g.getD2ABHotListCount());
        assertEquals(2, g.getD211HotListCount());
        assertEquals(0, g.getD212HotListCount());           // none in the second new channel draw

        View page = Start.page(pager, 7);
        assertEquals("1,500/3,500", ((TextView) page.findViewById(R.id.txtTotal)).getText().toString());
        // 1,500 / 3,500 is about 42.86, shown as 43%.
        assertTrue(((TextView) page.findViewById(R.id.txtRaw)).getText().toString().endsWith(" 43%"));
        assertEquals(View.GONE, page.findViewById(R.id.cardClosing).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.cardBreak).getVisibility());
        assertEquals("frmActiveUserListForAgent", opened(home, page.findViewById(R.id.cardActiveUser)));
        assertEquals("frmHotListAgent 3", opened(home, page.findViewById(R.id.cardLedger)));
        assertEquals("frmHotListAgent 1", opened(home, page.findViewById(R.id.cardHot)));
        assertEquals("frmHotListAgent 2", opened(home, page.findViewById(R.id.cardBlock)));
        assertEquals("frmLTYPList", opened(home, page.findViewById(R.id.cardLF)));

        assertEquals("frmCustomerList", opened(home, home.findViewById(R.id.cardCustomerList)));
        assertEquals("frm_Cashbook_List", opened(home, home.findViewById(R.id.cardCashBook)));
        assertEquals("frmLogListForAdmin", opened(home, home.findViewById(R.id.cardLogListNew)));
        assertEquals("frmAdminSalesDetailList", opened(home, home.findViewById(R.id.cardSalesList)));
        assertEquals("frmResultListAdmin", opened(home, home.findViewById(R.id.cardResultList2)));
        // FormType is static state on Globals, so it is checked straight after each click that
        // sets it: 1 after the result list, 0 after the credit list.
        assertEquals(1, Globals.FormType);
        assertEquals("frmCustomerBalanceList", opened(home, home.findViewById(R.id.cardCreditList)));
        assertEquals(0, Globals.FormType);
        assertEquals("frmSettingV2", opened(home, home.findViewById(R.id.cardSetting)));
        assertEquals("frmHelp", opened(home, home.findViewById(R.id.cardHelp)));
        assertEquals("frmEULA", opened(home, home.findViewById(R.id.cardEULA)));
    }
}
