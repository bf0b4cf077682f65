/*
 * Runs the 3D2 sales screen for a customer, with dimension 4 and trans type 41 set as the period
 * screen sets them. A line typed on the keypad is saved to the backend under the current voucher
 * at once, and the customer's hot and blocked numbers travel to the keypad in its intent. Saving
 * prints the voucher, empties the list and starts a new one. Destroying the activity closes its
 * Bluetooth socket.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class frmSales3D2v2Test {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
        Globals.getInstance().setKeyboardStatus(0);     // the keypad closes after each line
        // as frmCheckPeriod.ShowSales3D2Form sets them
        Globals g = Globals.getInstance();
        g.setDimension(4);
        g.setTransType(41);
        g.setTransIO(1);
    }

    @Test
    public void aCustomerSells3D2AtHisReducedFactorAndClosesTheVoucher() throws Exception {
        backend.exec("INSERT INTO hotuserdetail (periodunkid, userunkid, code) VALUES (7, 4, '777')");     // the customer's hot
        backend.exec("INSERT INTO blocknumbers (periodunkid, userunkid, code) VALUES (7, 4, '888')");      // and blocked numbers
        Printer printer = Printer.pair();
        ActivityController<frmSales3D2v2> screen = Robolectric.buildActivity(frmSales3D2v2.class).setup();
        frmSales3D2v2 form = screen.get();
        shadowOf(form).setCurrentFocus(form.txtRemark);     // a phone gives the first text field the focus
        printer.watch(form);
        Wait.until(() -> form.txtRefNo.length() > 0);
        String refno = form.txtRefNo.getText().toString();

        // The keys type 901R at 200; the backend row holds 1,200 (six orders of 901 at 200 each)
        // at factor 100 in period 7.
        Intent keypad = Keys.press(form, form.btnEntry, "btn9", "btn0", "btn1", "btnr", "btn2", "btn0", "btn0", "btnenter").getIntent();
        // The hot and blocked lists reach the keypad as text with each code in quotes.
        assertTrue(keypad.getStringExtra("HotData").contains("\"777\"") && keypad.getStringExtra("BlockData").contains("\"888\""));
        Wait.until(() -> Rows.count(form.currentList) == 1);
        assertEquals(1, backend.num("SELECT COUNT(*) FROM sales WHERE refno = ? AND dimensionunkid = 4 AND periodunkid = 7"
                + " AND code = '901R' AND amount = 1200 AND factor = 100 AND transtype = 41", refno), 0);

        form.btnSave.performClick();                        // the login's print setting is on
        // The save is complete once a new voucher number, different from the old one, appears.
        Wait.until(() -> form.txtRefNo.length() > 0 && !form.txtRefNo.getText().toString().equals(refno));
        assertEquals(0, Rows.count(form.currentList));
        assertNotEquals(refno, form.txtRefNo.getText().toString());
        Wait.until(() -> printer.text().contains("Description"));
        screen.pause().stop().destroy();                    // the closed screen lets the printer go
        assertFalse(form.bluetoothSocket.isConnected());
    }
}
