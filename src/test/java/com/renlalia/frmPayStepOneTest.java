/*
 * Tests a customer's two-step top-up. Step one picks a wallet and an amount, and Next starts step
 * two, which shows the house account for that wallet. Saving a transaction ID there writes a
 * credits row and opens the top-up history. Back from step two starts step one again with the
 * choice kept. A transaction ID of the wrong length, or one already used, writes nothing. The stub
 * backend is reset before each test and logged in as "cust".
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

/** A customer tops up in two steps and follows the request in the top-up history. */
@RunWith(RobolectricTestRunner.class)
public class frmPayStepOneTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
    }

    // as frmCustomerMainMenu.ShowTopUpForm and frmPayStepTwo.DoBack start it
    private frmPayStepOne stepOne(Intent intent) throws Exception {
        frmPayStepOne one = Robolectric.buildActivity(frmPayStepOne.class, intent).setup().get();
        // The balance label filling is taken as the sign that step one has finished loading.
        Wait.until(() -> ((TextView) one.findViewById(R.id.lblBalance)).length() > 0);
        return one;
    }

    private frmPayStepTwo stepTwo(frmPayStepOne one) {
        one.findViewById(R.id.btnNext).performClick();
        // Step two is built from the intent step one started, so it receives the chosen wallet and
        // amount.
        return Robolectric.buildActivity(frmPayStepTwo.class, shadowOf(one).getNextStartedActivity()).setup().get();
    }

    private static Intent fresh() {
        // PassData "0" is the fresh start. The back test instead reuses the intent that step two
        // starts.
        return new Intent(RuntimeEnvironment.getApplication(), frmPayStepOne.class).putExtra("PassData", "0");
    }

    @Test
    public void aCustomerTopsUpAndSeesTheNewRequest() throws Exception {
        frmPayStepOne one = stepOne(fresh());
        assertFalse(one.findViewById(R.id.picCBPay).isEnabled());   // the house has no CB PAY account
        one.findViewById(R.id.picKBZPay).performClick();
        one.findViewById(R.id.card10000).performClick();
        frmPayStepTwo two = stepTwo(one);
        // The KBZ choice shows the account 09790000001 in step two.
        assertEquals("09790000001", ((TextView) two.findViewById(R.id.lblAccountNo)).getText().toString());
        ((EditText) two.findViewById(R.id.txtTransID)).setText("123456");
        two.findViewById(R.id.btnSave).performClick();
        // Saving is asynchronous, and step two finishing marks that the request was written.
        Wait.until(two::isFinishing);

        Intent history = shadowOf(two).getNextStartedActivity();
        assertEquals(frmTopupHistory.class.getName(), history.getComponent().getClassName());
        frmTopupHistory h = Robolectric.buildActivity(frmTopupHistory.class, history).setup().get();
        RecyclerView list = h.findViewById(R.id.RecyclerList);
        Wait.until(() -> Rows.count(list) == 1);
        // The row text is also the failure message, and it must hold the account, the ID, the
        // formatted amount and the NEW status.
        assertTrue(Rows.text(Rows.row(list, 0)), Rows.text(Rows.row(list, 0)).contains("09790000001 :ID-123456|10,000|NEW|"));

        JSONObject c = backend.row("SELECT * FROM credits");
        assertEquals("60", c.getString("transtype"));
        assertEquals("1", c.getString("status"));      // new: no balance yet
        assertEquals("10000", c.getString("amount"));
        // Payment type 1 goes with the KBZ choice in this test.
        assertEquals("1", c.getString("paytypeunkid"));
        assertEquals("09790000001", c.getString("accno"));

        // the history's status filter, through the picker
        h.findViewById(R.id.cboStatus).performClick();
        Intent pick = shadowOf(h).getNextStartedActivity();
        frmBrowser browser = Robolectric.buildActivity(frmBrowser.class, pick).setup().get();
        android.widget.ListView choices = browser.findViewById(R.id.lstData);
        // Position 2 of the browser's list is picked, and it is also passed as the item id.
        choices.performItemClick(choices, 2, 2);                       // "Approved"
        // The browser's own result intent is handed back to the history, as the real return would
        // do.
        shadowOf(h).receiveResult(pick, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        // The only request is NEW, so filtering on Approved empties the list.
        Wait.until(() -> Rows.count(list) == 0);
        assertEquals("Approved", ((TextView) h.findViewById(R.id.cboStatus)).getText().toString());
    }

    @Test
    public void backFromStepTwoKeepsTheChoiceAndNextWorksAgain() throws Exception {
        frmPayStepOne one = stepOne(fresh());
        one.findViewById(R.id.picWavePay).performClick();
        ((EditText) one.findViewById(R.id.txtAmount)).setText("5,000");
        frmPayStepTwo two = stepTwo(one);
        two.findViewById(R.id.btnBack).performClick();

        frmPayStepOne again = stepOne(shadowOf(two).getNextStartedActivity());
        assertEquals("5,000", ((TextView) again.findViewById(R.id.txtAmount)).getText().toString());
        // A top padding of 15 is how the chosen wallet shows as marked.
        assertEquals(15, again.findViewById(R.id.picWavePay).getPaddingTop());   // the chosen wallet is marked
        frmPayStepTwo twoAgain = stepTwo(again);
        assertEquals("WAVE PAY", ((TextView) twoAgain.findViewById(R.id.lblPayDesc)).getText().toString());
        // The Wave choice shows its own account, 09790000002.
        assertEquals("09790000002", ((TextView) twoAgain.findViewById(R.id.lblAccountNo)).getText().toString());
    }

    @Test
    public void aWrongOrUsedTransactionNumberIsRefused() throws Exception {
        // This seeded credits row for user 4 uses transaction ID 654321, which the second save
        // then reuses.
        backend.insert("INSERT INTO credits (userunkid, transtype, paytypeunkid, paycategoryunkid, amount, transid, status)"
                + " VALUES (4, 60, 1, 1, 1000, '654321', 2)");
        frmPayStepOne one = stepOne(fresh());
        one.findViewById(R.id.picKBZPay).performClick();
        one.findViewById(R.id.card1000).performClick();
        frmPayStepTwo two = stepTwo(one);
        ((EditText) two.findViewById(R.id.txtTransID)).setText("12345");          // 5 digits, the account asks 6
        two.findViewById(R.id.btnSave).performClick();
        // The count is read right after the click without waiting. Only the seeded row exists, so
        // nothing was written.
        assertEquals(1, backend.num("SELECT COUNT(*) FROM credits"), 0);

        ((EditText) two.findViewById(R.id.txtTransID)).setText("654321");         // already used
        two.findViewById(R.id.btnSave).performClick();
        // The refusal is shown as a toast whose text starts with the expected prefix.
        Wait.until(() -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1005\u1009\u103a"));
        assertFalse(two.isFinishing());
        // Step two stays open, and the used ID added no row.
        assertEquals(1, backend.num("SELECT COUNT(*) FROM credits"), 0);
    }
}
