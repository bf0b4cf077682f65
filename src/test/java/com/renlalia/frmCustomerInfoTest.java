/*
 * Tests the customer info screen opened with no extras. The account's 2D commission and credit
 * limit are changed in the store, the screen is loaded, and each field's formatting is checked:
 * the credit limit with a thousands separator, and commission shown as "percent% / value". The
 * last check shows the screen took the user id from the logged-in session. Its first backend call
 * is getUserInfoForAn with the customer's unkid as a JSON string.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A customer reads his own account, as the customer menu opens it (no extras). */
@RunWith(RobolectricTestRunner.class)
public class frmCustomerInfoTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
    }

    @Test
    public void aCustomerReadsHisOwnAccount() throws Exception {
        backend.exec("UPDATE users SET D2ACommission = 12, crlimit = 250000 WHERE loginid = 'cust'");
        Session.login(backend, "cust");
        frmCustomerInfo screen = Robolectric.buildActivity(frmCustomerInfo.class,
                new Intent(RuntimeEnvironment.getApplication(), frmCustomerInfo.class)).setup().get();
        TextView login = screen.findViewById(R.id.txtLoginID);
        // The fields are filled only after the backend reply arrives, so the test waits on the
        // login box.
        Wait.until(() -> login.length() > 0);

        assertEquals("cust", login.getText().toString());
        assertEquals("Customer One", ((TextView) screen.findViewById(R.id.txtUserName)).getText().toString());
        assertEquals("09400000004", ((TextView) screen.findViewById(R.id.txtPhone)).getText().toString());
        assertEquals("250,000", ((TextView) screen.findViewById(R.id.txtCreditLimit)).getText().toString());
        assertEquals("12% / 80", ((TextView) screen.findViewById(R.id.txt2D)).getText().toString());
        assertEquals("10% / 500", ((TextView) screen.findViewById(R.id.txt3D)).getText().toString());
        // The session's unkid is read back from the store so the expected request body does not
        // depend on a fixed id.
        assertEquals("/user/getUserInfoForAn {\"unkid\":\"" + backend.row("SELECT unkid FROM users WHERE loginid = 'cust'")
                .getString("unkid") + "\"}", backend.calls.get(0));
    }
}
