/*
 * Drives the offline 3D form, whose lines stay on the phone until the save sends them as one text
 * message to the office number set in Globals. The test enters 456, then 123 with a split price,
 * deletes a line and saves. It then builds frmSendSMS from the intent the save started and checks
 * the parts handed to SmsManager.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class frmSales3dv2SMSTest {
    @Before
    public void setUp() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
        Globals.getInstance().setKeyboardStatus(0);     // the keypad closes after each line
        // as frmOfflineMain sets them; the office's SMS number comes with the settings
        Globals g = Globals.getInstance();
        g.setDimension(3);
        g.setTransType(31);
        g.setTransIO(1);
        Globals.setSystemSMSPhoneNo("09400000001");
    }

    @Test
    public void anOfflineVoucherIsKeptOnThePhoneAndSentByTextMessage() throws Exception {
        frmSales3dv2SMS form = Robolectric.buildActivity(frmSales3dv2SMS.class).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);     // a phone gives the first text field the focus
        // Keys.press returns the keypad it drove, so the keep-open switch can be flipped on the
        // open keypad.
        frmD3KeypadForSMS keypad = (frmD3KeypadForSMS) Keys.press(form, form.btnEntry, "btn4", "btn5", "btn6", "btnenter",
                "btn1", "btn0", "btn0", "btnenter");
        keypad.kbSwitch.setChecked(true);               // the keep-open switch is kept on the phone
        keypad.kbSwitch.setChecked(false);
        // Turning the switch off writes 0 to the phone's own database, not to the backend.
        assertEquals(0, new SQLiteDBHandler(form).getOfflineKeyboardStatus());
        // 123 at 1000, its five other orders at 500
        Keys.press(form, form.btnEntry, "btn1", "btn2", "btn3", "btnenter", "btn1", "btn0", "btn0", "btn0", "btnrs", "btn5",
                "btn0", "btn0", "btnenter");
        // Seven rows are 456 plus 123 and its five other orders, so the total is 100 + 1000 + 5 ×
        // 500 = 3,600.
        assertEquals(7, Rows.count(form.currentList));
        assertEquals("Total : 3,600", form.txtCurrentTotal.getText().toString());

        // 456 goes; the lines keep ids of their own, so the right one goes
        Rows.row(form.currentList, 0).performClick();
        // Row 0 holds 456 here, so deleting it leaves 3,600 − 100 = 3,500.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> Rows.count(form.currentList) == 6);
        assertEquals("Total : 3,500", form.txtCurrentTotal.getText().toString());

        form.btnSave.performClick();
        Intent sms = shadowOf(form).getNextStartedActivity();
        assertEquals("09400000001", sms.getStringExtra("PhoneNumber"));
        // Building frmSendSMS from the captured intent makes it send through SmsManager, as the
        // phone would.
        Robolectric.buildActivity(frmSendSMS.class, sms).setup();
        // The message goes out in several parts, so they are joined before checking.
        String sent = String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts());
        // 123 keeps its own price of 1000, one of its other orders shows 500, the deleted 456 is
        // gone and the total matches the list.
        assertTrue(sent, sent.contains("#123-1000") && sent.contains("321-500") && !sent.contains("456")
                && sent.contains("Total=3,500"));
        // The save empties the list once the message is handed on.
        assertEquals(0, Rows.count(form.currentList));
    }
}
