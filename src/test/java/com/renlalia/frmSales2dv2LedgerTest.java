/*
 * Tests the ledger form, where a ledger user enters amounts for all 100 numbers at once. Entry
 * goes through the book keypad activity, whose result fills the form's list. One row is then
 * edited through the same keypad. Saving writes only the numbers that carry an amount, all under
 * one reference number.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class frmSales2dv2LedgerTest {
    Backend backend;
    Globals g = Globals.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "ledger");
    }

    @Test
    public void aLedgerCustomerEntersAmountsForAllTheNumbersAtOnce() throws Exception {
        // as frmCheckPeriod opens it for a user who is not a plain customer
        g.setDimension(1);
        g.setPeriodType(1);
        // Transaction type 11 here matches the transtype of the rows checked after saving.
        g.setTransType(11);
        g.setNewChannel(0);
        g.setTransIO(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), frmSales2dv2Ledger.class);
        intent.putExtra("UserUnkid", "7");
        intent.putExtra("PeriodUnkid", "0");
        intent.putExtra("DimensionUnkid", "1");
        intent.putExtra("PeriodType", "1");
        intent.putExtra("NewChannel", "0");
        intent.putExtra("AdminEntry", "0");
        frmSales2dv2Ledger form = Robolectric.buildActivity(frmSales2dv2Ledger.class, intent).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);
        // The intent passes period 0, and the form is expected to settle on open period 1.
        Wait.until(() -> form.PeriodUnkid == 1);

        form.btnEntry.performClick();
        Intent request = Keypad.started(form, frmBookKeypad.class);
        frmBookKeypad book = Robolectric.buildActivity(frmBookKeypad.class, request).setup().get();
        book.txtCode.setText("12");
        book.txtPrice.setText("1000");
        book.btnEnter.performClick();
        book.txtCode.setText("5F");           // 50 .. 59
        book.txtPrice.setText("200");
        book.btnEnter.performClick();
        // 1,000 on 12 plus 200 on each of 50 to 59 gives 3,000.
        assertEquals("Total : 3,000", book.txtTotal.getText().toString());
        book.btnSave.performClick();
        shadowOf(form).receiveResult(request, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        // Every number from 00 to 99 gets a row, and a row's index equals its number, so 55 sits
        // at index 55.
        assertEquals(100, Rows.count(form.currentList));
        assertEquals("55 200 200", Rows.of(form.currentList).get(55));

        Rows.row(form.currentList, 12).performClick();        // edit one number
        // Confirming reopens the book keypad for just that number, with its current amount filled
        // in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        request = Keypad.started(form, frmBookKeypad.class);
        assertEquals("12", request.getStringExtra("Code"));
        book = Robolectric.buildActivity(frmBookKeypad.class, request).setup().get();
        assertEquals("1000", book.txtPrice.getText().toString());
        book.txtPrice.setText("1500");
        book.btnEnter.performClick();
        book.btnSave.performClick();
        shadowOf(form).receiveResult(request, shadowOf(book).getResultCode(), shadowOf(book).getResultIntent());
        assertEquals("12 1,500 1,500", Rows.of(form.currentList).get(12));
        // Raising 12 from 1,000 to 1,500 lifts the total from 3,000 to 3,500.
        assertEquals("Total : 3,500", form.txtTotal.getText().toString());

        form.btnSave.performClick();
        // Saving is done once sales exist and the total field has been cleared.
        Wait.until(() -> backend.num("SELECT COUNT(*) FROM sales") > 0 && form.txtTotal.length() == 0);
        // Only numbers with an amount are stored: 12 and the ten from 50 to 59, making 11 rows.
        assertEquals(11, backend.num("SELECT COUNT(*) FROM sales WHERE userunkid = 7 AND transtype = 11"), 0);
        assertEquals(3500, backend.num("SELECT SUM(amount) FROM sales WHERE userunkid = 7"), 0);
        // All saved rows share one reference number.
        assertEquals(1, backend.num("SELECT COUNT(DISTINCT refno) FROM sales"), 0);
    }
}
