/*
 * Checks that frmSendSMS sends the PhoneNumber and Message it is started with, by the method
 * chosen in Globals. With method 0 the phone's SmsManager sends it and the screen finishes. With
 * method 1 it goes to a gateway at the set address and port, here the stub backend, which records
 * it in its sms table.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
public class frmSendSMSTest {
    Backend backend;
    Globals g = Globals.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
    }

    private frmSendSMS send(String phone, String message) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), frmSendSMS.class);
        intent.putExtra("PhoneNumber", phone);
        intent.putExtra("Message", message);
        return Robolectric.buildActivity(frmSendSMS.class, intent).setup().get();
    }

    @Test
    public void thePhoneSendsItWithMethodZero() {
        g.setSMSMethod(0);
        frmSendSMS screen = send("09400000004", "V(12)\n#5A-100\n#");
        assertEquals("09400000004",
                shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getDestinationAddress());
        // The joined parts match the message exactly, newlines included.
        assertEquals("V(12)\n#5A-100\n#",
                String.join("", shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams().getParts()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theGatewaySendsItWithMethodOne() throws Exception {
        g.setSMSMethod(1);
        g.setSMSIPAddress("127.0.0.1");
        g.setSMSPort(String.valueOf(Backend.PORT));
        frmSendSMS screen = send("09400000004", "T=1,900");
        // The gateway call finishes the screen only when done, so the test waits before reading
        // the backend.
        Wait.until(screen::isFinishing);
        assertEquals("T=1,900", backend.row("SELECT message FROM sms WHERE phone = ?", "09400000004").getString("message"));
    }
}
