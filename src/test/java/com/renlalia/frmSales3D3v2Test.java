/*
 * Tests the 3D3 sales screen, where each bet kind is stored at its own factor from the login's
 * globals: apar 3, atai 10 and atwal 90, with a commission of 10. Each of three keypad lines lands
 * in the backend under the current voucher as soon as it is entered. Saving prints the voucher,
 * and destroying the activity releases the printer socket. A second test checks that the end-time
 * countdown shows whole days ahead of the hours.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
public class frmSales3D3v2Test {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
        Globals.getInstance().setKeyboardStatus(0);     // the keypad closes after each line
        // as frmCheckPeriod.ShowSales3D3Form sets them; the factors come with the login
        Globals g = Globals.getInstance();
        g.setDimension(5);
        g.setTransType(51);
        g.setTransIO(1);
        g.setUserApar(3);
        g.setUserAtai(10);
        g.setUserAtwal(90);
        g.setUserD3NewCommission(10);
    }

    @Test
    public void aCustomerBetsAparAtaiAndAtwalEachAtItsOwnFactor() throws Exception {
        backend.exec("INSERT INTO hotuserdetail (periodunkid, userunkid, code) VALUES (8, 4, '777')");     // the customer's hot
        backend.exec("INSERT INTO blocknumbers (periodunkid, userunkid, code) VALUES (8, 4, '888')");      // and blocked numbers
        Printer printer = Printer.pair();
        ActivityController<frmSales3D3v2> screen = Robolectric.buildActivity(frmSales3D3v2.class).setup();
        frmSales3D3v2 form = screen.get();
        shadowOf(form).setCurrentFocus(form.txtRemark);     // a phone gives the first text field the focus
        printer.watch(form);
        Wait.until(() -> form.txtRefNo.length() > 0);
        String refno = form.txtRefNo.getText().toString();

        Intent keypad = Keys.press(form, form.btnEntry, "btn5", "btnms", "btnenter", "btn3", "btn0", "btn0", "btnenter").getIntent();
        assertTrue(keypad.getStringExtra("HotData").contains("\"777\"") && keypad.getStringExtra("BlockData").contains("\"888\""));
        Wait.until(() -> Rows.count(form.currentList) == 1);
        // ms, 5, ms gives *5* at 200; the next press gives 12* at 100.
        Keys.press(form, form.btnEntry, "btnms", "btn5", "btnms", "btn2", "btn0", "btn0", "btnenter");
        Wait.until(() -> Rows.count(form.currentList) == 2);
        Keys.press(form, form.btnEntry, "btn1", "btn2", "btnms", "btn1", "btn0", "btn0", "btnenter");
        Wait.until(() -> Rows.count(form.currentList) == 3);

        // 300 + 200 + 100 = 600, all at commission 10; the row dump serves as the failure message.
        assertEquals(Rows.of(form.currentList).toString(), 600, backend.num("SELECT SUM(amount) FROM sales WHERE refno = ?"
                + " AND dimensionunkid = 5 AND periodunkid = 8 AND commission = 10", refno), 0);
        // 5* takes apar's factor of 3, *5* takes atai's 10 and 12* takes atwal's 90.
        assertEquals(3, backend.num("SELECT factor FROM sales WHERE code = '5*'"), 0);
        assertEquals(10, backend.num("SELECT factor FROM sales WHERE code = '*5*'"), 0);
        assertEquals(90, backend.num("SELECT factor FROM sales WHERE code = '12*'"), 0);

        form.btnSave.performClick();                        // the login's print setting is on
        Wait.until(() -> printer.text().contains("Description"));
        screen.pause().stop().destroy();                    // the closed screen lets the printer go
        assertFalse(form.bluetoothSocket.isConnected());
    }

    @Test
    public void theCountdownShowsTheHoursOfTheDay() throws Exception {
        // 29 h 30 min ahead: 24 h make one day, leaving 5 h and 30 min, so the timer reads :01:05:
        // for the next half hour.
        backend.exec("UPDATE periods SET endtime = DATEADD('MINUTE', 29 * 60 + 30, CURRENT_TIMESTAMP) WHERE unkid = 8");
        frmSales3D3v2 form = Robolectric.buildActivity(frmSales3D3v2.class).setup().get();
        Wait.until(() -> form.txtTimer.getText().toString().contains(":01:"));
        assertTrue(form.txtTimer.getText().toString(), form.txtTimer.getText().toString().contains(":01:05:"));     // 1 day 5 h
    }
}
