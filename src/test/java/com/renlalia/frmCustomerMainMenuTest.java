/*
 * Tests the customer home screen in one long test. A 50,000 credit and one 1,000 2D sale are
 * seeded. The customer then logs in through Start.home, and the test waits for the 2D card to show
 * as the sign that loading has finished. Each card is clicked in turn. opened() reduces the
 * started intent to a label, and some clicks are also checked for what they leave in Globals. Exit
 * is checked last by polling the store for the logged-out state.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renlalia.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** A customer's home loads the periods and balance, every card opens its screen, logging out tells the backend. */
@RunWith(RobolectricTestRunner.class)
public class frmCustomerMainMenuTest {
    private static String opened(frmCustomerMainMenu home, int card) {
        home.findViewById(card).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        // The label is the short class name without dots, then PeriodUnkid and PassData if
        // present, then CallType in brackets. "frmEULA []" means a CallType extra that is present
        // but empty.
        return i.getComponent().getShortClassName().replace(".", "") + (i.hasExtra("PeriodUnkid") ? " " + i.getStringExtra("PeriodUnkid") : "")
                + (i.hasExtra("PassData") ? " " + i.getStringExtra("PassData") : "") + (i.hasExtra("CallType") ? " [" + i.getStringExtra("CallType") + "]" : "");
    }

    private static String text(frmCustomerMainMenu home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void theHomeLoadsItsCardsOpenTheirScreensAndLoggingOutTellsTheBackend() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        backend.insert("INSERT INTO credits (userunkid, transtype, amount, status) VALUES (4, 60, 50000, 2)");
        Sales.line(backend, "1001", 4, 1, "12", 1000, "", 0);
        frmCustomerMainMenu home = Start.home("cust", frmCustomerMainMenu.class);
        Wait.until(() -> home.findViewById(R.id.cardD2Sales).getVisibility() == View.VISIBLE);
        assertEquals("Customer One", text(home, R.id.txtName));
        // The home total 49,100 and the 2D total 1,000 are expected from the seeded rows and the
        // account's store data.
        assertEquals("49,100", text(home, R.id.txtTotal));
        assertEquals("1,000", text(home, R.id.txt2DTotal));
        Globals g = Globals.getInstance();
        assertEquals(1, g.getPeriodD2A());

        // Besides starting the period check, the 2D card is expected to set TransType to 11, and
        // the 3D card to set the dimension to 3.
        assertEquals("frmCheckPeriod", opened(home, R.id.cardD2Sales));
        assertEquals(11, g.getTransType());
        assertEquals("frmCheckPeriod", opened(home, R.id.cardD3Sales));
        assertEquals(3, g.getDimension());
        assertEquals("frmCustomerHotBlockList 1", opened(home, R.id.cardD2HotList));
        assertEquals("frmSalesDetailListCover", opened(home, R.id.cardSalesList));
        assertEquals("frmResultList", opened(home, R.id.cardResultList));
        assertEquals("frm_Cashbook_List", opened(home, R.id.cardCashBook));
        assertEquals("frmSettingV2", opened(home, R.id.cardSetting));
        assertEquals("frmPayStepOne 0", opened(home, R.id.cardTopUp));
        assertEquals("frmCashOut", opened(home, R.id.cardCashOut));
        assertEquals("frmEULA []", opened(home, R.id.cardEULA));
        assertEquals("frmCustomerInfo", opened(home, R.id.lblOwner));
        home.findViewById(R.id.cardHelp).performClick();
        // The help screen is built from the captured intent to check the text it shows.
        frmHelp help = Robolectric.buildActivity(frmHelp.class, shadowOf(home).getNextStartedActivity()).setup().get();
        assertEquals("Call the office at 09400000000 for help.", ((TextView) help.findViewById(R.id.txtHelp)).getText().toString());

        home.findViewById(R.id.CardViewExit).performClick();
        // the reply ends the process (System.exit): the backend waits while the Yes button's click
        // runs; then the test waits on the store without delivering the reply, and drops it
        synchronized (backend) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The store is polled for at most 250 × 20 ms, about five seconds, until loginstatus
        // leaves 1.
        for (int i = 0; i < 250 && backend.num("SELECT loginstatus FROM users WHERE unkid = 4") == 1; i++) {
            Thread.sleep(20);
        }
        // Every queued request is cancelled so the logout reply is never handled in the test
        // process.
        SingletonRequestQueue.getInstance(home).getRequestQueue().cancelAll(r -> true);
        // Logging out is expected to clear the token and set loginstatus to 0.
        assertEquals("", backend.row("SELECT token FROM users WHERE unkid = 4").getString("token"));
        assertEquals(0, (int) backend.num("SELECT loginstatus FROM users WHERE unkid = 4"));
    }
}
