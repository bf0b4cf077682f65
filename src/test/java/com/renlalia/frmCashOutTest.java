/*
 * Robolectric test of the cash-out request screen and its history. Setup gives user 4 a credit row
 * of 50,000, logs in as the customer, and waits until the balance label shows 50,000. One test
 * files a request through the WavePay wallet and follows it into the history. The other checks the
 * refusals: no wallet chosen, an amount over the balance, and an amount over what is left once
 * pending requests are counted.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** A customer asks for a cash-out and follows it in the cash-out history. */
@RunWith(RobolectricTestRunner.class)
public class frmCashOutTest {
    Backend backend;
    frmCashOut screen;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        // This credit row is what makes the balance read 50,000 at the end of setup.
        backend.insert("INSERT INTO credits (userunkid, transtype, paytypeunkid, paycategoryunkid, amount, transid, status)"
                + " VALUES (4, 60, 1, 1, 50000, '123456', 2)");
        Session.login(backend, "cust");
        // as frmCustomerMainMenu.ShowCashOutForm starts it
        screen = Robolectric.buildActivity(frmCashOut.class,
                new Intent(RuntimeEnvironment.getApplication(), frmCashOut.class)).setup().get();
        Wait.until(() -> ((TextView) screen.findViewById(R.id.lblBalance)).getText().toString().endsWith(" : 50,000"));
    }

    /**
     * Chooses the WavePay wallet, fills the account number, name and amount, then saves. The
     * amount may carry a thousands separator.
     */
    private void ask(String amount) {
        screen.findViewById(R.id.picWavePay).performClick();
        ((EditText) screen.findViewById(R.id.txtAccountNo)).setText("09123456789");
        ((EditText) screen.findViewById(R.id.txtAccountName)).setText("Daw Mya");
        ((EditText) screen.findViewById(R.id.txtAmount)).setText(amount);
        screen.findViewById(R.id.btnSave).performClick();
    }

    @Test
    public void aCustomerAsksForACashOutAndSeesItNew() throws Exception {
        ask("20,000");
        Wait.until(screen::isFinishing);
        // Cash-out requests are stored with transtype 65.
        JSONObject c = backend.row("SELECT * FROM credits WHERE transtype = 65");
        assertEquals("1", c.getString("status"));
        // "20,000" as typed is stored as 20000. Choosing WavePay gives paycategoryunkid 2, and the
        // account name goes into remark.
        assertEquals("20000", c.getString("amount"));
        assertEquals("2", c.getString("paycategoryunkid"));
        assertEquals("09123456789", c.getString("accno"));
        assertEquals("Daw Mya", c.getString("remark"));

        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmCashOutHistory.class.getName(), started.getComponent().getClassName());
        frmCashOutHistory history = Robolectric.buildActivity(frmCashOutHistory.class, started).setup().get();
        RecyclerView list = history.findViewById(R.id.RecyclerList);
        Wait.until(() -> Rows.count(list) == 1);
        // The new request, stored with status 1, shows in the history as NEW, with its name,
        // account and amount.
        assertTrue(Rows.text(Rows.row(list, 0)).contains("Daw Mya - 09123456789|20,000|NEW|"));
        history.findViewById(R.id.cmdAdd).performClick();              // a new one from the history
        assertEquals(frmCashOut.class.getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCashOutNeedsAWalletAndNoMoreThanTheBalanceLeft() throws Exception {
        assertFalse(screen.findViewById(R.id.picCBPay).isEnabled());       // the house has no CB PAY account
        // Saving with no wallet chosen is refused with a toast.
        screen.findViewById(R.id.btnSave).performClick();
        assertEquals("\u1004\u103d\u1031\u1011\u102f\u1010\u103a\u1019\u100a\u1037\u103a \u1018\u100f\u103a\u1010\u1005\u103a\u1001\u102f \u101b\u103d\u1031\u1038\u1015\u102b",
                ShadowToast.getTextOfLatestToast());
        // 60,000 is more than the 50,000 balance and is refused.
        ask("60,000");
        assertEquals("\u101c\u1000\u103a\u1000\u103b\u1014\u103a\u1004\u103d\u1031 \u1019\u101c\u102f\u1036\u101c\u1031\u102c\u1000\u103a\u1015\u102b",
                ShadowToast.getTextOfLatestToast());
        // 30,000 waits for the house already: another 30,000 is more than is left
        backend.insert("INSERT INTO credits (userunkid, transtype, paycategoryunkid, amount) VALUES (4, 65, 2, 30000)");
        // Clears the earlier toasts, so the wait below ends only on a toast raised by this
        // request.
        ShadowToast.reset();
        ask("30,000");
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(screen.isFinishing());
        // The only transtype 65 row is the pending one inserted above, so the refused request was
        // not saved.
        assertEquals(1, backend.num("SELECT COUNT(*) FROM credits WHERE transtype = 65"), 0);
    }
}
