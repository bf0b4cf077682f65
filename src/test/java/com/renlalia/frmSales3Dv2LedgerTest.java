/*
 * Tests the 3D ledger screen for user 7, which gathers a book of lines in a separate keypad screen
 * and saves nothing until the form's save is pressed. The form settles on period 6 even though the
 * intent passes 0. The book comes back through the activity result, and saving writes one sales
 * row per number and starts a new, empty book.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class frmSales3Dv2LedgerTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "ledger");
        // as frmCheckPeriod.ShowSales3DForm sets them for a user who is not a plain customer
        Globals g = Globals.getInstance();
        g.setDimension(3);
        g.setTransType(31);
        g.setTransIO(1);
        g.setPeriodType(0);
    }

    /** As frmCheckPeriod opens it for a ledger customer. */
    private frmSales3Dv2Ledger open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmSales3Dv2Ledger.class);
        i.putExtra("UserUnkid", "7");
        i.putExtra("PeriodUnkid", "0");
        i.putExtra("DimensionUnkid", "3");
        i.putExtra("PeriodType", "0");
        i.putExtra("NewChannel", "0");
        i.putExtra("AdminEntry", "0");
        frmSales3Dv2Ledger form = Robolectric.buildActivity(frmSales3Dv2Ledger.class, i).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);     // a phone gives the first text field the focus
        return form;
    }

    @Test
    public void aLedgerCustomerFillsTheBookAndSavesTheNumbersWithAPrice() throws Exception {
        frmSales3Dv2Ledger form = open();
        // The intent passes PeriodUnkid 0; the form replaces it with period 6, and every saved row
        // carries that 6.
        Wait.until(() -> form.PeriodUnkid == 6);

        form.btnEntry.performClick();
        Intent opened = shadowOf(form).getNextStartedActivity();
        frmBookKeypad3D book = Robolectric.buildActivity(frmBookKeypad3D.class, opened).setup().get();
        book.txtCode.setText("123R");
        book.txtPrice.setText("200");
        book.btnEnter.performClick();
        book.txtCode.setText("5**");
        book.txtPrice.setText("100");
        book.btnEnter.performClick();
        // 123 is already one of 123R's orders; entering it alone sets its price to 500 and adds no
        // second row.
        book.txtCode.setText("123");
        book.txtPrice.setText("500");
        book.btnEnter.performClick();
        // 123R at 200 covers six orders; with 123 raised to 500 that is 5 × 200 + 500 = 1,500, and
        // 5** at 100 over a hundred numbers adds 10,000, so 11,500.
        assertEquals("Total : 11,500", book.txtTotal.getText().toString());
        book.btnSave.performClick();
        shadowOf(form).receiveResult(opened, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("Total : 11,500", form.txtTotal.getText().toString());

        form.btnSave.performClick();
        Wait.until(() -> !form.txtTotal.getText().toString().equals("Total : 11,500"));     // saved: a new book
        // Five other orders of 123, plus 123 itself, plus the hundred numbers of 5**, make 106
        // rows.
        assertEquals(106, backend.num("SELECT COUNT(*) FROM sales WHERE userunkid = 7 AND periodunkid = 6 AND transtype = 31"), 0);
        assertEquals(11500, backend.num("SELECT SUM(amount) FROM sales WHERE userunkid = 7"), 0);
        assertEquals(500, backend.num("SELECT price FROM sales WHERE code = '123'"), 0);
    }

    @Test
    public void beforeThePeriodStartsItCountsDownToTheStart() throws Exception {
        // Two hours ahead, less the time taken to open the form, reads 01:59:xx.
        backend.exec("UPDATE periods SET starttime = DATEADD('HOUR', 2, CURRENT_TIMESTAMP) WHERE unkid = 6");
        frmSales3Dv2Ledger form = open();
        Wait.until(() -> form.txtStartTimer.getText().toString().contains(":01:59:"));
    }
}
