/*
 * Exercises the online 2D sales screen for a logged-in customer against a stub backend that is
 * started and reset before each test. Each test opens the form through open(), which sets the
 * globals and waits for a voucher number. It then types lines with the keypad helper and checks
 * both the rows on screen and the rows the backend holds for that voucher. The tests cover entry
 * and deletion with the printed and copied slip, pasted SMS orders, and the hot, block, ledger and
 * lucky-number lists. They also cover the limits the office enforces, the saved switches and the
 * start countdown.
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
import android.os.Looper;
import android.widget.ListView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class frmSales2dv2Test {
    Backend backend;
    Globals g = Globals.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
        g.setKeyboardStatus(0);     // the keypad closes after each line
    }

    /** As frmCheckPeriod opens it for the first 2D game (period 1). */
    private frmSales2dv2 open() throws Exception {
        g.setDimension(1);
        g.setPeriodType(1);
        g.setTransType(11);
        g.setNewChannel(0);
        g.setTransIO(1);
        frmSales2dv2 form = Robolectric.buildActivity(frmSales2dv2.class).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);     // a phone gives the first text field the focus
        // The voucher number arrives asynchronously, so any test that reads txtRefNo must wait
        // here first.
        Wait.until(() -> form.txtRefNo.length() > 0);
        return form;
    }

    /**
     * Rows come ordered by unkid, so the JSON follows the backend's order, which can differ from
     * the order the screen lists them in.
     */
    private String lines(String refno) throws Exception {
        return backend.rows("SELECT code, price, amount FROM sales WHERE refno = ? ORDER BY unkid", refno).toString();
    }

    /**
     * Confirms the latest dialog, then drains the main looper so the click's work has run before
     * the next assertion.
     */
    private void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aCustomerFillsAVoucherDeletesALineAndClosesIt() throws Exception {
        Printer printer = Printer.pair();
        backend.insert("INSERT INTO coderate (periodunkid, code) VALUES (1, '12')");
        backend.insert("INSERT INTO blocknumbers (periodunkid, code) VALUES (1, '99')");
        frmSales2dv2 form = open();
        printer.watch(form);
        String refno = form.txtRefNo.getText().toString();

        form.btnEntry.performClick();
        Keypad keypad = Keypad.of(form).code("99");
        // A blocked code leaves the keypad on code entry, so the same keypad object takes the next
        // code.
        assertTrue("a blocked code stays to be mended", keypad.screen.isCode);
        keypad.code("12");
        assertFalse("a hot code goes on to its price", keypad.screen.isCode);
        keypad.price("500").back();
        Wait.until(() -> Rows.count(form.currentList) == 1);
        Keypad.line(form, form.btnEntry, "5A", "100");
        Wait.until(() -> Rows.count(form.currentList) == 2);
        // The screen lists the newest line first: 5A at 100 is 1,900 (nineteen numbers at 100),
        // then 12 at 500.
        assertEquals(Arrays.asList(D2Utility.GetDesc("5A") + " 100 1,900 cust", "12 500 500 cust"), Rows.of(form.currentList));
        assertEquals("[{\"code\":\"12\",\"price\":\"500\",\"amount\":\"500\"},{\"code\":\"5A\",\"price\":\"100\",\"amount\":\"1900\"}]",
                lines(refno));

        // Row 1 on screen is the older 12 line, so only the 5A line survives in the backend and
        // the total drops to 1,900.
        Rows.row(form.currentList, 1).performClick();
        yes();
        Wait.until(() -> Rows.count(form.currentList) == 1);
        assertEquals("[{\"code\":\"5A\",\"price\":\"100\",\"amount\":\"1900\"}]", lines(refno));
        assertEquals("Total : 1,900", form.txtTotal.getText().toString());

        form.btnSave.performClick();
        Wait.until(() -> printer.text().contains("Total :") && form.txtRefNo.length() > 0);
        // The slip right-aligns "Total : " in 21 columns and the amount in 11.
        assertTrue(printer.text(), printer.text().contains(String.format("%1$21s%2$11s", "Total : ", "1,900")));
        // Saving also places an SMS form of the voucher on the clipboard, with the voucher number
        // in V(...) and each line as #code-price.
        String sms = ((ClipboardManager) form.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString();
        assertTrue(sms, sms.contains("V(" + refno + ")") && sms.contains("#" + D2Utility.GetDesc("5A") + "-100"));
        // A different voucher number after saving shows the old voucher was closed and a new one
        // begun.
        assertNotEquals(refno, form.txtRefNo.getText().toString());
        assertEquals(0, Rows.count(form.currentList));
    }

    @Test
    public void anOrderPastedAsSMSTextIsSavedInOneCall() throws Exception {
        backend.insert("INSERT INTO coderate (periodunkid, code) VALUES (1, '12')");
        frmSales2dv2 form = open();
        form.btnSMSInput.performClick();
        Intent request = Keypad.started(form, frmSMSInputV2.class);
        frmSMSInputV2 input = Robolectric.buildActivity(frmSMSInputV2.class, request).setup().get();
        // Three lines: the hot code 12, 34 with a split price, and an APU line.
        input.txtSMS.setText("12-200\n34-300/400\nAPU-100");
        input.btnOK.performClick();
        shadowOf(form).receiveResult(request, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        Wait.until(() -> Rows.count(form.currentList) == 4);

        // the hot number goes last, the split price is the number and its reverse
        assertEquals("[{\"code\":\"34\",\"price\":\"300\",\"amount\":\"300\"},{\"code\":\"43\",\"price\":\"400\",\"amount\":\"400\"},"
                + "{\"code\":\"D\",\"price\":\"100\",\"amount\":\"1000\"},{\"code\":\"12\",\"price\":\"200\",\"amount\":\"200\"}]",
                lines(form.txtRefNo.getText().toString()));
        // All four rows reach the backend through a single SaveForSMSForAn call, not one call per
        // line.
        assertEquals(1, backend.calls.stream().filter(c -> c.startsWith("/d2/SaveForSMSForAn ")).count());
        // 300 + 400 + 1,000 + 200 = 1,900; the APU line is stored as D with an amount of 1,000,
        // ten times its price of 100.
        assertEquals("Total : 1,900", form.txtTotal.getText().toString());
    }

    @Test
    public void theCustomerReadsHisHotBlockLedgerAndLFLists() throws Exception {
        backend.insert("INSERT INTO coderate (periodunkid, code) VALUES (1, '12')");
        backend.insert("INSERT INTO blocknumbers (periodunkid, code) VALUES (1, '45')");
        // A sold 12R at 100 gives the ledger its two rows, 12 and 21 at 100 each.
        Sales.line(backend, "900", 4, 1, "12R", 100, "", 0);
        backend.insert("INSERT INTO periods (dimensionunkid, periodtype, description, starttime, endtime, adminendtime,"
                + " luckyno, status) VALUES (1, 1, '2D morning', '2026-01-05 09:00:00', '2026-01-05 12:00:00',"
                + " '2026-01-05 12:05:00', '47', 1)");
        frmSales2dv2 form = open();

        // Each pair holds a button name and its expected rows joined by '|': the hot list shows 12
        // with the 100 sold on it, and the block list shows 45 with nothing sold.
        String[][] lists = {{"btnHot", "12 100"}, {"btnBlock", "45 0"}, {"btnLedger", "12 100|21 100"}};
        for (String[] list : lists) {
            (list[0].equals("btnHot") ? form.btnHot : list[0].equals("btnBlock") ? form.btnBlock : form.btnLedger).performClick();
            // All three buttons start the same list screen, built here from the intent the form
            // started.
            frmHotList screen = Robolectric.buildActivity(frmHotList.class, Keypad.started(form, frmHotList.class)).setup().get();
            Wait.until(() -> screen.txtTotal.length() > 0);
            assertEquals(list[0], Arrays.asList(list[1].split("\\|")), Rows.of(screen.rvCodeAmountList));
        }

        form.txtLF.performClick();
        frmLTYPList lf = Robolectric.buildActivity(frmLTYPList.class, Keypad.started(form, frmLTYPList.class)).setup().get();
        ListView rows = lf.lstData;
        Wait.until(() -> rows.getAdapter() != null);
        // The row joins the inserted period's date, description and lucky number.
        assertEquals("2026-01-05   2D morning   47", rows.getAdapter().getItem(0));
    }

    @Test
    public void theOfficeRefusesWhatTheBalanceTheBreakOrTheHotRuleCannotTake() throws Exception {
        // The credit below gives a balance of 3,000, while D2ABreak caps one number at 5,000 and
        // D2AHotBreak caps a hot number at 1,000.
        backend.exec("UPDATE users SET debituser = 1, D2ABreak = 5000, D2AHotBreak = 1000 WHERE loginid = 'cust'");
        backend.insert("INSERT INTO credits (userunkid, transtype, amount, status) VALUES (4, 60, 3000, 2)");
        backend.insert("INSERT INTO coderate (periodunkid, code) VALUES (1, '12')");
        g.setDebitUser(1);
        frmSales2dv2 form = open();
        assertTrue(form.txtAvalBalance.getText().toString().endsWith("3,000"));

        Keypad.line(form, form.btnEntry, "12", "1500");        // over the hot break
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Keypad.line(form, form.btnEntry, "34", "6000");        // over the break on one number
        Keypad.line(form, form.btnEntry, "5A", "200");         // 3,800 for 19 numbers: more than the balance
        Keypad.line(form, form.btnEntry, "34", "2000");
        // Only 34 at 2,000 is accepted, so the balance falls from 3,000 to 1,000.
        Wait.until(() -> Rows.count(form.currentList) == 1);
        assertEquals("[{\"code\":\"34\",\"price\":\"2000\",\"amount\":\"2000\"}]", lines(form.txtRefNo.getText().toString()));
        assertTrue(form.txtAvalBalance.getText().toString().endsWith("1,000"));
    }

    @Test
    public void aLineThatKeepsTheHotRatioCannotBeDeleted() throws Exception {
        // With D2AHotBreak at 0 and D2APer at 2, the hot 12 at 400 is refused alone but taken once
        // 1,000 sits on non-hot numbers.
        backend.exec("UPDATE users SET D2AHotBreak = 0, D2APer = 2 WHERE loginid = 'cust'");
        backend.insert("INSERT INTO coderate (periodunkid, code) VALUES (1, '12')");
        frmSales2dv2 form = open();
        Keypad.line(form, form.btnEntry, "12", "400");          // a hot number alone: refused
        Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(0, backend.num("SELECT COUNT(*) FROM sales"), 0);
        Keypad.line(form, form.btnEntry, "3F", "100");          // 1,000 on ten non-hot numbers
        Wait.until(() -> Rows.count(form.currentList) == 1);
        Keypad.line(form, form.btnEntry, "12", "400");
        Wait.until(() -> Rows.count(form.currentList) == 2);

        Rows.row(form.currentList, 1).performClick();           // the 3F line: without it the hot 400 stands alone
        yes();
        // The count stays at 2 and a toast is shown, so the refused delete left both lines in
        // place.
        assertEquals(2, backend.num("SELECT COUNT(*) FROM sales"), 0);
        assertTrue(ShadowToast.getTextOfLatestToast().length() > 0);
        Rows.row(form.currentList, 0).performClick();           // the hot line itself may go
        yes();
        Wait.until(() -> Rows.count(form.currentList) == 1);
        assertEquals("[{\"code\":\"3F\",\"price\":\"100\",\"amount\":\"1000\"}]", lines(form.txtRefNo.getText().toString()));
    }

    @Test
    public void thePrintAndKeepKeypadSwitchesAreSavedToTheUsersRecord() throws Exception {
        backend.exec("UPDATE users SET keyboardstatus = 0 WHERE unkid = 4");     // as the login read it (setUp)
        frmSales2dv2 form = open();
        form.chkPrint.setChecked(false);
        form.btnEntry.performClick();
        Keypad keypad = Keypad.of(form);
        keypad.screen.kbSwitch.setChecked(true);
        // Both switches are written to the users row asynchronously; the globals and the keypad's
        // own print box follow them.
        Wait.until(() -> backend.num("SELECT printvoucher FROM users WHERE unkid = 4") == 0
                && backend.num("SELECT keyboardstatus FROM users WHERE unkid = 4") == 1);
        assertEquals(0, g.getUserPrintVoucher());
        assertEquals(1, g.getKeyboardStatus());
        assertFalse(keypad.screen.chkPrint.isChecked());
    }

    @Test
    public void aVoucherOpenedBeforeItsPeriodStartsCountsDownToTheStart() throws Exception {
        // An hour ahead less two idle seconds reads 00:59:58, so only the 00:59:5 prefix is
        // checked.
        backend.exec("UPDATE periods SET starttime = DATEADD('HOUR', 1, CURRENT_TIMESTAMP) WHERE unkid = 1");
        frmSales2dv2 form = open();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // "starts in 00:59:5x"
        assertTrue(form.txtStartTimer.getText().toString(), form.txtStartTimer.getText().toString().contains(" : :00:59:5"));
    }
}
