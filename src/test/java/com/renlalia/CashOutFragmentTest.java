/*
 * Seeds one approved 50,000 top-up and two new cash-out requests of 20,000 and 60,000 for user 4.
 * It logs in as the owner, switches frmRPMain to its cash-out page, and waits until the list holds
 * both requests and the title has changed. decide opens the chosen row's decision screen from the
 * recorded intent and saves it. back waits for that screen to finish and hands frmRPMain a
 * cancelled result so the list reloads. lastStarted carries the intent from decide to back. The
 * single test covers the copy icon, one payment, a refused over-balance payment, a cancel, and the
 * customer's balance afterwards.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An owner lists the cash-out requests in frmRPMain and pays (approves) or cancels them. */
@RunWith(RobolectricTestRunner.class)
public class CashOutFragmentTest {
    Backend backend;
    frmRPMain rp;
    RecyclerView list;
    /**
     * Set by decide and read by back, so back must follow the decide whose screen it closes.
     */
    Intent lastStarted;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        // Status 2 marks this top-up as already approved, which gives the customer 50,000 to draw
        // from.
        backend.insert("INSERT INTO credits (userunkid, transtype, paytypeunkid, paycategoryunkid, amount, transid, status)"
                + " VALUES (4, 60, 1, 1, 50000, '123456', 2)");
        for (String amount : new String[]{"20000", "60000"}) {
            // The cash-outs set no paytypeunkid and no status, and they use paycategoryunkid 2.
            // Both are expected to show as new requests.
            backend.insert("INSERT INTO credits (userunkid, transtype, paycategoryunkid, amount, accno, refno, remark)"
                    + " VALUES (4, 65, 2, ?, '09123456789', '09123456789', 'Daw Mya')", amount);
        }
        Session.login(backend, "owner");
        rp = Robolectric.buildActivity(frmRPMain.class,
                new Intent(RuntimeEnvironment.getApplication(), frmRPMain.class)).setup().get();
        rp.findViewById(R.id.cmdCashOut).performClick();
        // The page switch is asynchronous, so the wait needs all three conditions: the list view
        // exists, it holds both requests, and the title equals the expected cash-out page title.
        Wait.until(() -> rp.findViewById(R.id.RecyclerList) != null
                && Rows.count(rp.findViewById(R.id.RecyclerList)) == 2
                && "\u1004\u103d\u1031\u1011\u102f\u1010\u103a \u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038".equals(
                ((TextView) rp.findViewById(R.id.lblTitle)).getText().toString()));
        list = rp.findViewById(R.id.RecyclerList);
    }

    /** Taps the row (newest first), then Approve or Cancel; the decision screen saves with the payment's id. */
    private frmCashOutChangeStatus decide(int row, int card, String transid) throws Exception {
        Rows.row(list, row).findViewById(R.id.layoutInfo).performClick();
        Rows.row(list, row).findViewById(card).performClick();
        Intent started = shadowOf(rp).getNextStartedActivity();
        frmCashOutChangeStatus screen = Robolectric.buildActivity(frmCashOutChangeStatus.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.txtTransID)).setText(transid);
        screen.findViewById(R.id.btnSave).performClick();
        lastStarted = started;
        return screen;
    }

    /** Waits until the decision screen closes and returns to the list, which refreshes. */
    private void back(frmCashOutChangeStatus screen) throws Exception {
        Wait.until(screen::isFinishing);
        shadowOf(rp).receiveResult(lastStarted, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void payingDebitsTheBalanceCancellingLeavesIt() throws Exception {
        // With newest first, row 1 is the 20,000 request. The row text joins its fields with "|".
        assertTrue(Rows.text(Rows.row(list, 1)).contains("09123456789 (Daw Mya)|20,000|NEW|"));
        // The copy icon puts the account number on the clipboard.
        Rows.row(list, 1).findViewById(R.id.picCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) rp.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("09123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        frmCashOutChangeStatus paid = decide(1, R.id.cardApprove, "778899");
        assertEquals("Cash-out Approve", ((TextView) paid.findViewById(R.id.lblTitle)).getText().toString());
        back(paid);
        JSONObject c = backend.row("SELECT * FROM credits WHERE transid = '778899'");
        assertEquals("2", c.getString("status"));
        // Paying keeps the requested 20,000 unchanged.
        assertEquals("20000", c.getString("amount"));
        assertEquals("Cash-out - WAVE PAY", c.getString("ledgerremark"));
        assertEquals("Daw Mya", c.getString("remark"));

        // 60,000 is more than the 30,000 left: it can't be paid, only cancelled
        frmCashOutChangeStatus tooMuch = decide(0, R.id.cardApprove, "778800");
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Approve "));
        assertFalse(tooMuch.isFinishing());
        // Cancelling works with an empty transaction id. The refused screen is left open, and the
        // new screen comes from a fresh tap on the list.
        frmCashOutChangeStatus cancelled = decide(0, R.id.cardCancel, "");
        back(cancelled);
        // A cancelled cash-out is stored as status 3.
        assertEquals("3", backend.row("SELECT status FROM credits WHERE amount = 60000").getString("status"));
        // Once both requests are decided, the new list is empty.
        Wait.until(() -> Rows.count(list) == 0);

        Session.login(backend, "cust");
        frmCashOut cashOut = Robolectric.buildActivity(frmCashOut.class).setup().get();
        // The balance is 30,000, from the 50,000 top-up minus the 20,000 paid. The cancelled
        // 60,000 is not deducted.
        Wait.until(() -> ((TextView) cashOut.findViewById(R.id.lblBalance)).getText().toString().endsWith(" : 30,000"));
    }
}
