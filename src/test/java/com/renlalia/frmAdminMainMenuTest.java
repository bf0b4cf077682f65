/*
 * Builds an admin's home over two seeded sales and checks that its pager holds one page per open
 * period, that opening it starts the notification service, and that each card launches the
 * expected screen. The opened helper clicks a card and turns the started Intent into a short
 * string: the class's short name without dots, then HBType and PeriodUnkid when present, so one
 * assertion covers both the target and its extras.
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
import org.robolectric.RuntimeEnvironment;

/** An admin's home loads the open periods into its pager; every card opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class frmAdminMainMenuTest {
    /**
     * getShortClassName starts with a dot for classes in the app's package, and replace strips it.
     * For the hot card, with HBType 1 and PeriodUnkid 1, the result is "frmAdminHotUserList 1 1".
     */
    private static String opened(frmAdminMainMenu home, View card) {
        card.performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        return i.getComponent().getShortClassName().replace(".", "") + (i.hasExtra("HBType") ? " " + i.getStringExtra("HBType") : "")
                + (i.hasExtra("PeriodUnkid") ? " " + i.getStringExtra("PeriodUnkid") : "");
    }

    @Test
    public void theHomeLoadsThePeriodsAndItsCardsOpenTheirScreens() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        // The two seeded lines, 1,000 and 500, add up to the 1,500 read on the last page.
        Sales.line(backend, "1001", 4, 1, "12", 1000, "", 0);
        Sales.line(backend, "1002", 1, 1, "34", 500, "", 0);
        frmAdminMainMenu home = Start.home("admin", frmAdminMainMenu.class);
        ViewPager2 pager = home.findViewById(R.id.vpInfo);
        // A non-null adapter shows that the periods have been loaded into the pager.
        Wait.until(() -> pager.getAdapter() != null);
        // a page an open period, newest kind first: 3D3 ... 2D morning last
        assertEquals(8, pager.getAdapter().getItemCount());
        // Loading also records period 1 in Globals, read back through getPeriodD2A.
        assertEquals(1, Globals.getInstance().getPeriodD2A());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent()
                .getClassName().endsWith("NotiService"));
        // Page 7 is the last of eight pages, and its cards carry period 1.
        View page = Start.page(pager, 7);
        assertEquals("1,500/1,500", ((TextView) page.findViewById(R.id.txtTotal)).getText().toString());
        assertEquals("frmActiveUserList 1", opened(home, page.findViewById(R.id.cardActiveUser)));
        assertEquals("frmAdminLedgerOverList 1", opened(home, page.findViewById(R.id.cardLedger)));
        // The hot card adds HBType 1 and the block card HBType 2, both for period 1.
        assertEquals("frmAdminHotUserList 1 1", opened(home, page.findViewById(R.id.cardHot)));
        assertEquals("frmAdminHotBlockList 2 1", opened(home, page.findViewById(R.id.cardBlock)));
        // Cards that put no extras on their Intent come out as the class name alone.
        assertEquals("frmLTYPList", opened(home, page.findViewById(R.id.cardLF)));
        assertEquals("frmClosing 1", opened(home, page.findViewById(R.id.cardClosing)));
        assertEquals("frmHotSalesListForAdmin", opened(home, page.findViewById(R.id.cardHotSalesList)));
        assertEquals("frmBreakList 1", opened(home, page.findViewById(R.id.cardBreak)));
        // Cards outside the pager are found on the home view itself and carry no period.
        assertEquals("frmRPMain", opened(home, home.findViewById(R.id.cardTopUp)));
        assertEquals("frmCustomerList", opened(home, home.findViewById(R.id.cardCustomerList)));
        assertEquals("frm_Cashbook_List", opened(home, home.findViewById(R.id.cardCashBook)));
        assertEquals("frmLogListForAdmin", opened(home, home.findViewById(R.id.cardLogListNew)));
        assertEquals("frmAdminSalesDetailList", opened(home, home.findViewById(R.id.cardSalesList)));
        assertEquals("frmResultListAdmin", opened(home, home.findViewById(R.id.cardResultList)));
        assertEquals("frmCustomerBalanceList", opened(home, home.findViewById(R.id.cardCreditList)));
        assertEquals("frmSettingV2", opened(home, home.findViewById(R.id.cardSetting)));
    }
}
