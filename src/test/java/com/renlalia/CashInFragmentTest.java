/*
 * Drives frmRPMain under Robolectric against a stub backend that is reset before each test and
 * seeded with two top-up requests of 30,000 for user 4. Each decision follows the same path: a row
 * tap, then the Approve or Cancel card, then frmTopupChangeStatus built from the recorded intent,
 * then save and finish. A cancelled result is then fed back to frmRPMain so its list reloads.
 * Assertions read the credits table directly from the backend. Balances are read from a frmCashOut
 * screen opened after logging in as the customer. Waits poll until each asynchronous load settles
 * instead of asserting right after a click.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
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

/** An admin lists the customers' top-ups in frmRPMain and approves or cancels them. */
@RunWith(RobolectricTestRunner.class)
public class CashInFragmentTest {
    Backend backend;
    frmRPMain rp;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Resetting before seeding gives each test only these two requests, so row counts and
        // totals are exact.
        backend = Backend.start();
        backend.reset();
        for (String transid : new String[]{"111111", "222222"}) {
            // The two requests differ only in transid. Neither insert sets status, yet both are
            // expected in the list that setUp waits for.
            backend.insert("INSERT INTO credits (userunkid, transtype, paytypeunkid, paycategoryunkid, amount, transid, accno)"
                    + " VALUES (4, 60, 1, 1, 30000, ?, '09790000001')", transid);
        }
        Session.login(backend, "admin");
        // as frmAdminMainMenu.ShowTopupListForAdminForm starts it: the cash-in page comes first
        rp = Robolectric.buildActivity(frmRPMain.class,
                new Intent(RuntimeEnvironment.getApplication(), frmRPMain.class)).setup().get();
        list = rp.findViewById(R.id.RecyclerList);
        // The list loads after setup returns, so the test waits for both seeded rows.
        Wait.until(() -> Rows.count(list) == 2);
    }

    /** Taps the row, then Approve or Cancel; the decision screen saves with the given transaction id. */
    private void decide(int row, int card, String transid) throws Exception {
        // Tapping the info area must reveal the function area before its card can be clicked. The
        // visibility assertion checks that order.
        Rows.row(list, row).findViewById(R.id.layoutInfo).performClick();
        View function = Rows.row(list, row).findViewById(R.id.layoutFunction);
        assertEquals(View.VISIBLE, function.getVisibility());
        function.findViewById(card).performClick();
        // Robolectric records the started intent instead of launching it, so the test builds the
        // decision screen from that intent itself.
        Intent started = shadowOf(rp).getNextStartedActivity();
        frmTopupChangeStatus screen = Robolectric.buildActivity(frmTopupChangeStatus.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.txtTransID)).setText(transid);
        ((EditText) screen.findViewById(R.id.txtRemark)).setText("checked");
        screen.findViewById(R.id.btnSave).performClick();
        Wait.until(screen::isFinishing);
        // The result is RESULT_CANCELED even after a save. The waits that follow show that the
        // list still reloads.
        shadowOf(rp).receiveResult(started, Activity.RESULT_CANCELED, null);
    }

    @Test
    public void approvingCreditsTheBalanceCancellingLeavesIt() throws Exception {
        assertTrue(Rows.text(Rows.row(list, 0)).contains("Customer One|"));
        // The total is 60,000, from two requests × 30,000.
        assertEquals("60,000", ((TextView) rp.findViewById(R.id.lblTotal)).getText().toString());

        // The saved id replaces the seeded one, so the approved row is then found by 222229.
        decide(0, R.id.cardApprove, "222229");            // the admin corrects the transaction id
        Wait.until(() -> Rows.count(list) == 1);            // the New list no longer holds it
        JSONObject approved = backend.row("SELECT * FROM credits WHERE transid = '222229'");
        // In the credits table an approval is stored as status 2, and the cancel below as 3.
        assertEquals("2", approved.getString("status"));
        assertEquals("Top-up - KBZ PAY", approved.getString("ledgerremark"));
        assertEquals("checked", approved.getString("approveremark"));
        assertEquals("1", approved.getString("approvedby"));

        decide(0, R.id.cardCancel, "111111");
        Wait.until(() -> Rows.count(list) == 0);
        assertEquals("3", backend.row("SELECT status FROM credits WHERE transid = '111111'").getString("status"));

        // the customer's balance holds the approved top-up only
        Session.login(backend, "cust");
        frmCashOut cashOut = Robolectric.buildActivity(frmCashOut.class).setup().get();
        // The balance is 30,000: the one approved top-up. The cancelled one adds nothing.
        Wait.until(() -> ((TextView) cashOut.findViewById(R.id.lblBalance)).getText().toString().endsWith(" : 30,000"));
    }

    @Test
    public void aDecidedRequestCannotBeDecidedAgain() throws Exception {
        Rows.row(list, 0).findViewById(R.id.layoutInfo).performClick();
        Rows.row(list, 0).findViewById(R.id.cardApprove).performClick();
        Intent started = shadowOf(rp).getNextStartedActivity();
        // Two screens built from the same intent stand in for two admins deciding the same
        // request.
        frmTopupChangeStatus first = Robolectric.buildActivity(frmTopupChangeStatus.class, started).setup().get();
        frmTopupChangeStatus second = Robolectric.buildActivity(frmTopupChangeStatus.class, started).setup().get();
        first.findViewById(R.id.btnSave).performClick();
        Wait.until(first::isFinishing);
        second.findViewById(R.id.btnSave).performClick();
        // The second save is refused with a toast starting "Approve ", and that screen stays open.
        Wait.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Approve "));
        assertFalse(second.isFinishing());
        // The three-argument assertEquals compares as floating point with zero tolerance. Exactly
        // one row may be approved.
        assertEquals(1, backend.num("SELECT COUNT(*) FROM credits WHERE status = 2"), 0);
    }
}
