/*
 * Drives the offline 2D sales screen from start to finish under Robolectric, with no backend
 * involved. The globals are set as the offline menu would leave them, lines are typed through the
 * keypad helper and rows are deleted. Saving then starts the SMS sender with the system number and
 * a composed message. That sender is built from the same intent to prove a multipart text goes out
 * and that the form's list empties.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.telephony.SmsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class frmSales2dv2SMSTest {
    /**
     * Globals is a process-wide singleton, so every value set on it below must be in place before
     * the activity is built.
     */
    Globals g = Globals.getInstance();

    @Test
    public void offlineAVoucherIsComposedAndSentBySMSToTheSystemNumber() throws Exception {
        // as frmOfflineMain opens it; no login has set a minimum amount; the app's start sets the language
        // and the system number
        g.setUserLanguage("Unicode");
        g.setMBA(0);
        g.setKeyboardStatus(1);
        g.setDimension(1);
        g.setTransType(11);
        g.setTransIO(1);
        g.setSMSMethod(0);
        Globals.setSystemSMSPhoneNo("09450000000");
        frmSales2dv2SMS form = Robolectric.buildActivity(frmSales2dv2SMS.class).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);
        form.txtRemark.setText("Ko Aung");

        form.btnEntry.performClick();
        Keypad keypad = Keypad.of(form);
        keypad.screen.kbSwitch.setChecked(false);      // the keypad closes after each line; the phone keeps that
        // The split price "1000/200" gives 12 at 1,000 and its reverse 21 at 200, the first two
        // rows asserted below.
        keypad.code("12").price("1000/200").back();
        // Turning the switch off is stored in the local SQLite handler and reads back as 0.
        assertEquals(0, new SQLiteDBHandler(form).getOfflineKeyboardStatus());
        Keypad.line(form, form.btnEntry, "5A", "50");
        // 5A at 50 becomes 950 because it covers nineteen numbers at 50 each.
        assertEquals(Arrays.asList("12 1,000 1,000", "21 200 200", D2Utility.GetDesc("5A") + " 50 950.0"), Rows.of(form.currentList));
        Rows.delete(form.currentList, 1);
        Keypad.line(form, form.btnEntry, "34", "100");
        Rows.delete(form.currentList, 2);                                // the line just added, not an older one
        assertEquals(Arrays.asList("12 1,000 1,000", D2Utility.GetDesc("5A") + " 50 950.0"), Rows.of(form.currentList));
        // 1,000 for 12 plus 950 for 5A gives 1,950; the deleted 21 and 34 lines no longer count.
        assertEquals("Total : 1,950", form.txtCurrentTotal.getText().toString());

        form.btnSave.performClick();
        Intent sms = Keypad.started(form, frmSendSMS.class);
        assertEquals("09450000000", sms.getStringExtra("PhoneNumber"));
        String message = sms.getStringExtra("Message");
        assertTrue(message, message.startsWith("2D AM\n") && message.endsWith("\nKo Aung\n#12-1000\n5A-50\n#Total=1,950\n"));
        Robolectric.buildActivity(frmSendSMS.class, sms).setup();
        assertEquals("09450000000", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(0, Rows.count(form.currentList));
    }
}
