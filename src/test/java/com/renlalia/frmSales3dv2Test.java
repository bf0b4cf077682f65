/*
 * Two tests of the customer's online 3D sales form, with Globals set in setup as the period check
 * leaves them. The first enters split-price and permutation codes and deletes one line. It then
 * saves and checks the printout, the text copied to the clipboard, the new reference number and
 * what the backend keeps for the closed voucher. The second drives the keypad directly to show
 * which codes and prices it refuses. It then shows that the backend refuses a line over the
 * customer's break, and one from a pay-first customer without balance, so nothing reaches sales.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class frmSales3dv2Test {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
        Globals.getInstance().setKeyboardStatus(0);     // the keypad closes after each line
        // as frmCheckPeriod.ShowSales3DForm sets them
        Globals g = Globals.getInstance();
        g.setDimension(3);
        g.setTransType(31);
        g.setTransIO(1);
    }

    @Test
    public void aCustomerSellsSplitAndPermutationCodesDeletesALineAndClosesTheVoucher() throws Exception {
        Printer printer = Printer.pair();
        frmSales3dv2 form = Robolectric.buildActivity(frmSales3dv2.class).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);     // a phone gives the first text field the focus
        printer.watch(form);
        Wait.until(() -> form.txtRefNo.length() > 0);
        String refno = form.txtRefNo.getText().toString();

        // 123 at 200, each other order of its digits at 100; then 456 and its five other orders at 100
        Keys.press(form, form.btnEntry, "btn1", "btn2", "btn3", "btnenter", "btn2", "btn0", "btn0", "btnrs", "btn1", "btn0", "btn0",
                "btnenter");
        // Six rows are 123 at 200 plus its five other orders at 100 each.
        Wait.until(() -> Rows.count(form.currentList) == 6);
        Keys.press(form, form.btnEntry, "btn4", "btn5", "btn6", "btnr", "btn1", "btn0", "btn0", "btnenter");
        Wait.until(() -> Rows.count(form.currentList) == 7);
        // The 456R line stays one row: a price of 100 over six orders gives 600.
        assertEquals("456R 100 600 cust", Rows.of(form.currentList).get(0));
        assertEquals(1, backend.num("SELECT COUNT(*) FROM sales WHERE refno = ? AND code = '123' AND price = 200", refno), 0);
        // 200 + 5 × 100 + 6 × 100 = 1300 across the customer's seven lines.
        assertEquals(1300, backend.num("SELECT SUM(amount) FROM sales WHERE refno = ? AND userunkid = 4 AND factor = 500", refno), 0);

        // delete 132 (the second line from the bottom)
        Rows.row(form.currentList, 5).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> Rows.count(form.currentList) == 6);
        assertEquals(0, backend.num("SELECT COUNT(*) FROM sales WHERE code = '132'"), 0);
        // 1300 − 100 for the deleted 132 gives 1,200.
        assertEquals("Total : 1,200", form.txtTotal.getText().toString());

        form.btnSave.performClick();
        Wait.until(() -> form.txtRefNo.length() > 0 && !form.txtRefNo.getText().toString().equals(refno));
        Wait.until(() -> printer.text().contains("Description"));
        ClipboardManager clip = (ClipboardManager) form.getSystemService(Context.CLIPBOARD_SERVICE);
        // Saving puts the voucher's text on the clipboard.
        String sms = clip.getPrimaryClip().getItemAt(0).getText().toString();
        // The permutation stays one code with its price, and the deleted line leaves no trace in
        // the text.
        assertTrue(sms, sms.contains("123-200") && sms.contains("456R-100") && !sms.contains("132-"));
        assertEquals(0, Rows.count(form.currentList));
        assertNotEquals(refno, form.txtRefNo.getText().toString());
        // The closed voucher keeps six lines worth 1,200 on the backend under its old reference
        // number.
        assertEquals(Arrays.asList(6.0, 1200.0), Arrays.asList(backend.num("SELECT COUNT(*) FROM sales WHERE refno = ?", refno),
                backend.num("SELECT SUM(amount) FROM sales WHERE refno = ?", refno)));
    }

    @Test
    public void theKeypadRefusesBlockedCodesAndBadPricesAndTheOfficeWhatIsOverTheBreakOrUnpaid() throws Exception {
        // Code 777 is blocked for period 6, and the customer's break is set to 1000.
        backend.insert("INSERT INTO blocknumbers (periodunkid, code) VALUES (6, '777')");
        backend.exec("UPDATE users SET D3Break = 1000 WHERE unkid = 4");
        frmSales3dv2 form = Robolectric.buildActivity(frmSales3dv2.class).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);
        Wait.until(() -> form.txtRefNo.length() > 0);

        form.btnEntry.performClick();
        // The keypad is built from the very intent the form started, so its fields and state can
        // be checked between presses.
        Intent opened = Keypad.started(form, frmD3Keypad.class);
        frmD3Keypad keypad = Robolectric.buildActivity(frmD3Keypad.class, opened).setup().get();
        keypad.txtCode.setText("777");
        keypad.btnenter.performClick();
        // isCode staying true means the keypad is still on the code field.
        assertTrue("a blocked code stays to be mended", keypad.isCode);
        keypad.txtCode.setText("111");
        keypad.btnenter.performClick();
        for (String price : new String[]{"200/100", "150"}) {     // no split price on a triple; whole units only
            keypad.txtPrice.setText(price);
            keypad.btnenter.performClick();
            // A refused price leaves the keypad open.
            assertFalse(price, keypad.isFinishing());
        }
        keypad.txtPrice.setText("1200");
        keypad.btnenter.performClick();
        // The keypad's result is handed back to the form by hand, as the platform would on return.
        shadowOf(form).receiveResult(opened, shadowOf(keypad).getResultCode(), shadowOf(keypad).getResultIntent());
        // 1200 is over the break of 1000, so the backend refuses it and the form shows a dialog.
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);     // over his break: "ask your agent"

        backend.exec("UPDATE users SET debituser = 1 WHERE unkid = 4");     // pays first, and has nothing yet
        Keys.press(form, form.btnEntry, "btn1", "btn2", "btn3", "btnenter", "btn1", "btn0", "btn0", "btnenter");
        // The form shows the balance it got back, 0.
        Wait.until(() -> form.txtAvalBalance.getText().toString().endsWith(": 0"));     // NotEnoughAmount: his balance
        // Neither the line over the break nor the unpaid one reached sales or the list.
        assertEquals(0, backend.num("SELECT COUNT(*) FROM sales"), 0);
        assertEquals(0, Rows.count(form.currentList));
    }
}
