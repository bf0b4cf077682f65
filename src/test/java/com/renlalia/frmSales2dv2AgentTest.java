/*
 * Walks an agent through one voucher for a customer who has SMS turned on. Lines are written to
 * the backend as soon as they are entered, under the voucher's reference number. Saving prints the
 * voucher and starts an SMS screen. The test drains the started intents to find that screen, then
 * runs it and checks that SmsManager sent the same text.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.telephony.SmsManager;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class frmSales2dv2AgentTest {
    Backend backend;
    Globals g = Globals.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "agent");
        g.setKeyboardStatus(0);
    }

    @Test
    public void anAgentFillsHisCustomersVoucherAndSendsItToHimBySMS() throws Exception {
        // With sendsms on, the form opens with its SMS box ticked.
        backend.exec("UPDATE users SET sendsms = 1 WHERE loginid = 'cust'");
        Printer printer = Printer.pair();
        // as frmCheckPeriodAgent opens it for his customer
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), frmSales2dv2Agent.class);
        intent.putExtra("UserUnkid", "4");
        intent.putExtra("PeriodUnkid", "1");
        intent.putExtra("DimensionUnkid", "1");
        intent.putExtra("PeriodType", "1");
        intent.putExtra("NewChannel", "0");
        intent.putExtra("UserType", "1");
        intent.putExtra("UserName", "Customer One");
        frmSales2dv2Agent form = Robolectric.buildActivity(frmSales2dv2Agent.class, intent).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);
        // The form is ready once a reference number has been issued and the SMS box is ticked.
        Wait.until(() -> form.txtRefNo.length() > 0 && form.chkSMS.isChecked());
        printer.watch(form);
        String refno = form.txtRefNo.getText().toString();

        Keypad.line(form, form.btnEntry, "12", "500");
        Wait.until(() -> Rows.count(form.currentList) == 1);
        Keypad.line(form, form.btnEntry, "5F", "100");
        Wait.until(() -> Rows.count(form.currentList) == 2);
        // Both lines are already stored before saving, under the voucher's refno, with the
        // customer's name as remark.
        assertEquals(2, backend.num("SELECT COUNT(*) FROM sales WHERE refno = ? AND userunkid = 4 AND remark = 'Customer One'",
                refno), 0);

        form.btnSave.performClick();
        // After saving, the form takes a new reference number.
        Wait.until(() -> printer.text().contains("Total :") && form.txtRefNo.length() > 0);
        Intent sms = null;
        // Every started intent is drained: none may ask to switch Bluetooth on, and the last
        // matching frmSendSMS intent in pop order is kept.
        for (Intent i; (i = shadowOf(form).getNextStartedActivity()) != null; ) {
            assertNotEquals("Bluetooth is on: no request to switch it on", BluetoothAdapter.ACTION_REQUEST_ENABLE, i.getAction());
            sms = i.getComponent() != null && i.getComponent().getClassName().equals(frmSendSMS.class.getName()) ? i : sms;
        }
        assertEquals("09400000004", sms.getStringExtra("PhoneNumber"));
        String message = sms.getStringExtra("Message");
        // BAL:1,500 is 500 on 12 plus 100 on each of 50 to 59.
        assertTrue(message, message.contains("V(" + refno + ")") && message.contains("#12-500") && message.contains("BAL:1,500"));

        // With method 0, frmSendSMS sends through SmsManager, which the checks below read.
        g.setSMSMethod(0);
        Robolectric.buildActivity(frmSendSMS.class, sms).setup();
        SmsManager manager = SmsManager.getDefault();
        assertEquals("09400000004", shadowOf(manager).getLastSentMultipartTextMessageParams().getDestinationAddress());
        // The multipart parts, joined again, must rebuild the whole message.
        assertEquals(message, String.join("", shadowOf(manager).getLastSentMultipartTextMessageParams().getParts()));
    }
}
