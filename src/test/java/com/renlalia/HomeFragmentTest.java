/*
 * Drives the owner's pay-type page of frmRPMain against the Backend, checking both the rows shown
 * and the paytypes table behind them. Each test starts from a reset store plus one credit, opens
 * the page and waits for its two seeded accounts. Setup forms and frmBrowser pickers are built
 * from the intents the screens start, and their results are handed back by hand, so setupForm must
 * set lastStarted before backToList uses it.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** An owner sets up the receiving accounts (pay types) in frmRPMain's first page. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    Backend backend;
    frmRPMain rp;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        // The 30000 credit on pay type 1 is the 30,000 that the first test expects in row 0 and in
        // lblTotal.
        backend.insert("INSERT INTO credits (userunkid, transtype, paytypeunkid, paycategoryunkid, amount, transid, status)"
                + " VALUES (4, 60, 1, 1, 30000, '123456', 2)");
        Session.login(backend, "owner");
        rp = Robolectric.buildActivity(frmRPMain.class,
                new Intent(RuntimeEnvironment.getApplication(), frmRPMain.class)).setup().get();
        rp.findViewById(R.id.cmdHome).performClick();
        // The button and both seeded rows may appear after the click returns, so they are polled
        // for before list is read.
        Wait.until(() -> rp.findViewById(R.id.btnNew) != null && Rows.count(rp.findViewById(R.id.RecyclerList)) == 2);
        list = rp.findViewById(R.id.RecyclerList);
    }

    /** Opens the setup form from the New button or a row's Edit card. */
    private frmPayTypeSetup setupForm(Integer row) {
        // null opens a new account; otherwise the row's layoutInfo is tapped before its cardEdit,
        // in the order a user taps them.
        if (row == null) {
            rp.findViewById(R.id.btnNew).performClick();
        } else {
            Rows.row(list, row).findViewById(R.id.layoutInfo).performClick();
            Rows.row(list, row).findViewById(R.id.cardEdit).performClick();
        }
        // Kept so that backToList answers this same request.
        lastStarted = shadowOf(rp).getNextStartedActivity();
        return Robolectric.buildActivity(frmPayTypeSetup.class, lastStarted).setup().get();
    }

    Intent lastStarted;

    private void backToList(frmPayTypeSetup form) throws Exception {
        // Once the form finishes itself, frmRPMain is told it returned; callers then wait for the
        // list to change even though the code is RESULT_CANCELED.
        Wait.until(form::isFinishing);
        shadowOf(rp).receiveResult(lastStarted, Activity.RESULT_CANCELED, null);
    }

    private static void yes() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anOwnerAddsEditsSwitchesAndDeletesAccounts() throws Exception {
        // Rows.text puts a bar after each label, so this checks five labels in order.
        assertTrue(Rows.text(Rows.row(list, 0)).contains("KBZ PAY|09790000001|5,000,000|30,000|Active|"));
        assertEquals("30,000", ((TextView) rp.findViewById(R.id.lblTotal)).getText().toString());

        // add an AYA PAY account, the wallet picked through frmBrowser
        frmPayTypeSetup add = setupForm(null);
        add.findViewById(R.id.cboPayType).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        frmBrowser browser = Robolectric.buildActivity(frmBrowser.class, pick).setup().get();
        ListView choices = browser.findViewById(R.id.lstData);
        // Position 3 is the wallet stored below as paycategoryunkid 4, AYA PAY.
        choices.performItemClick(choices, 3, 3);
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        ((EditText) add.findViewById(R.id.txtAccountNo)).setText("09790000009");
        ((EditText) add.findViewById(R.id.txtNoOfDigit)).setText("5");
        ((EditText) add.findViewById(R.id.txtDailyLimit)).setText("1,000,000");
        ((Switch) add.findViewById(R.id.swStatus)).setChecked(true);
        add.findViewById(R.id.btnSave).performClick();
        backToList(add);
        Wait.until(() -> Rows.count(list) == 3);
        JSONObject aya = backend.row("SELECT * FROM paytypes WHERE accno = '09790000009'");
        assertEquals("4", aya.getString("paycategoryunkid"));
        assertEquals("AYA PAY", aya.getString("description"));
        // The typed 1,000,000 is stored without separators.
        assertEquals("1000000", aya.getString("dailylimit"));
        assertEquals("1", aya.getString("status"));

        // edit the WAVE PAY account's number
        frmPayTypeSetup edit = setupForm(1);
        // Row 1 is the seeded WAVE PAY account, unkid 2.
        assertEquals("09790000002", ((EditText) edit.findViewById(R.id.txtAccountNo)).getText().toString());
        ((EditText) edit.findViewById(R.id.txtAccountNo)).setText("09790000022");
        edit.findViewById(R.id.btnSave).performClick();
        backToList(edit);
        Wait.until(() -> Rows.text(Rows.row(list, 1)).contains("09790000022"));
        assertEquals("09790000022", backend.row("SELECT accno FROM paytypes WHERE unkid = 2").getString("accno"));

        // switch it off
        Rows.row(list, 1).findViewById(R.id.layoutInfo).performClick();
        Rows.row(list, 1).findViewById(R.id.cardChangeStatus).performClick();
        yes();
        // Both the row label and the stored status are polled, as either may lag the confirmation.
        Wait.until(() -> Rows.text(Rows.row(list, 1)).contains("InActive")
                && backend.num("SELECT status FROM paytypes WHERE unkid = 2") == 0);

        // delete the new one
        frmPayTypeSetup delete = setupForm(2);
        // Row 2 is the AYA PAY account added above.
        delete.findViewById(R.id.btnDelete).performClick();
        yes();
        backToList(delete);
        Wait.until(() -> Rows.count(list) == 2);
        // num returns a double, so a zero delta is given.
        assertEquals(0, backend.num("SELECT COUNT(*) FROM paytypes WHERE accno = '09790000009'"), 0);
    }

    @Test
    public void anAccountNeedsAWalletAndTheListFiltersByStatus() throws Exception {
        // No wallet is picked, so the save must be refused and the form stays open.
        frmPayTypeSetup add = setupForm(null);
        ((EditText) add.findViewById(R.id.txtAccountNo)).setText("09790000009");
        add.findViewById(R.id.btnSave).performClick();
        // A toast with this fixed prefix is shown, and the table keeps only its two seeded rows.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("\u1018\u100f\u103a"));
        assertEquals(2, backend.num("SELECT COUNT(*) FROM paytypes"), 0);

        // Account 2 is set inactive directly in the store; the page only sees it when the filter
        // below reloads the list.
        backend.exec("UPDATE paytypes SET status = 0 WHERE unkid = 2");
        rp.findViewById(R.id.cboStatus).performClick();
        Intent pick = shadowOf(rp).getNextStartedActivity();
        frmBrowser browser = Robolectric.buildActivity(frmBrowser.class, pick).setup().get();
        ListView choices = browser.findViewById(R.id.lstData);
        choices.performItemClick(choices, 2, 2);                         // InActive
        shadowOf(rp).receiveResult(pick, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        // Only account 2, with its seeded number, passes the InActive filter.
        Wait.until(() -> Rows.count(list) == 1);
        assertTrue(Rows.text(Rows.row(list, 0)).contains("09790000002"));
    }
}
