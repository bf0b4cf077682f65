/*
 * Opens an owner's home against Backend, with slip and SMS settings for user 2 and one 3D sale
 * seeded. It waits until the pager and the settings have reached Globals. It then clicks cards on
 * the home and on the 3D page and checks which screen each starts, with which extras. The helper
 * opened turns a started intent into one short string, so a single assertEquals covers both the
 * class and its extras.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.renlalia.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An owner's home loads the periods, its pager and settings; its cards open their screens. */
@RunWith(RobolectricTestRunner.class)
public class frm_owner_mainTest {
    private static String opened(frm_owner_main home, View card) {
        card.performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        // The string is the class name with its dot removed, then UserUnkid, Period and
        // PeriodUnkid, each only if present. For example, an intent for frmAdminHotUserList with
        // UserUnkid "0" and a period "6" gives "frmAdminHotUserList 0 6".
        return i.getComponent().getShortClassName().replace(".", "") + (i.hasExtra("UserUnkid") ? " " + i.getStringExtra("UserUnkid") : "")
                + (i.hasExtra("Period") ? " " + i.getStringExtra("Period") : "") + (i.hasExtra("PeriodUnkid") ? " " + i.getStringExtra("PeriodUnkid") : "");
    }

    @Test
    public void theHomeLoadsThePeriodsAndSettingsAndItsCardsOpenTheirScreens() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        backend.insert("INSERT INTO slipsettings (userunkid, machinetype, slippapersize, slipheader, T1) VALUES (2, 'a', 2, 'Owner Shop', 'BT-1')");
        backend.insert("INSERT INTO smssettings (userunkid, pcname, smsmethod, smsipaddress, smsport) VALUES (2, 'x', 1, '10.0.0.9', '9090')");
        Sales.line(backend, "1001", 4, 6, "123", 200, "", 0);
        Globals g = Globals.getInstance();
        frm_owner_main home = Start.home("owner", frm_owner_main.class);
        ViewPager2 pager = home.findViewById(R.id.vpInfo);
        // The wait also requires the SMS port in Globals, so the settings checks below don't run
        // before the settings have loaded.
        Wait.until(() -> pager.getAdapter() != null && "9090".equals(g.getSMSPort()));
        // The pager holds 8 pages, and the 3D page is at index 2.
        assertEquals(8, pager.getAdapter().getItemCount());
        assertEquals("Owner Shop", g.getSlipHeader());
        assertEquals("BT-1", g.getPrinterName());
        assertEquals(1, g.getSMSMethod());
        // the 3D page: its own period's 200 of 200, and its cards
        View page = Start.page(pager, 2);
        assertEquals("3D", ((TextView) page.findViewById(R.id.lblDescription)).getText().toString());
        // The page shows its own period's total over the overall total; the single seeded sale of
        // 200 makes both 200.
        assertEquals("200/200", ((TextView) page.findViewById(R.id.txtTotal)).getText().toString());
        assertEquals("frmAdminHotUserList 0 6", opened(home, page.findViewById(R.id.cardHot)));
        assertEquals("frmHotSalesListForAdmin 6", opened(home, page.findViewById(R.id.cardHotSalesList)));
        assertEquals("frmClosing 6", opened(home, page.findViewById(R.id.cardClosing)));
        // The 3D page hides its LF card, so it is not clicked.
        assertEquals(View.GONE, page.findViewById(R.id.cardLF).getVisibility());
        assertEquals("frmPeriodList", opened(home, home.findViewById(R.id.cardPeriodList)));
        // top-up management, with the pay types
        assertEquals("frmRPMain", opened(home, home.findViewById(R.id.cardTopUp)));
        assertEquals("frmCustomerList", opened(home, home.findViewById(R.id.cardCustomerList)));
        assertEquals("frm_Cashbook_List", opened(home, home.findViewById(R.id.cardCashBook)));
        assertEquals("frmSettingV2", opened(home, home.findViewById(R.id.cardSetting)));
    }
}
