/*
 * Runs the admin's 2D entry screen for customer 4, opened with the extras the active-user list
 * passes, with the admin logged in to the stub backend. Each line entered draws down the
 * customer's credit limit shown in txtAvalBalance, and deleting a line gives it back. Saving
 * prints the slip and, because the customer has sendsms set, starts the SMS screen addressed to
 * the customer's phone.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
public class frmSales2dv3AdminTest {
    Backend backend;
    Globals g = Globals.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "admin");
        g.setKeyboardStatus(0);
    }

    @Test
    public void anAdminEntersACustomersVoucherLineByLine() throws Exception {
        // crlimit becomes the limit shown on the form; sendsms = 1 makes saving start the SMS
        // screen.
        backend.exec("UPDATE users SET crlimit = 10000, sendsms = 1 WHERE loginid = 'cust'");
        Printer printer = Printer.pair();
        // as the admin's active-user list opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), frmSales2dv3Admin.class);
        intent.putExtra("UserUnkid", "4");
        intent.putExtra("PeriodUnkid", "1");
        intent.putExtra("DimensionUnkid", "1");
        intent.putExtra("PeriodType", "1");
        intent.putExtra("NewChannel", "0");
        intent.putExtra("UserType", "1");
        intent.putExtra("UserName", "Customer One");
        frmSales2dv3Admin form = Robolectric.buildActivity(frmSales2dv3Admin.class, intent).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);
        Wait.until(() -> form.txtRefNo.length() > 0);
        printer.watch(form);
        String refno = form.txtRefNo.getText().toString();
        assertEquals("Limit : 10,000", form.txtAvalBalance.getText().toString());

        Keypad.line(form, form.btnEntry, "12", "500");
        Wait.until(() -> Rows.count(form.currentList) == 1);
        Keypad.line(form, form.btnEntry, "34", "300");
        Wait.until(() -> Rows.count(form.currentList) == 2);
        // 10,000 less 500 and 300 leaves 9,200.
        assertEquals("Limit : 9,200", form.txtAvalBalance.getText().toString());

        // Row 0 is the newest line, 34 at 300, so deleting it restores 300 and leaves 12 at 500 as
        // the only sales row.
        Rows.row(form.currentList, 0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Wait.until(() -> Rows.count(form.currentList) == 1);
        assertEquals("the customer's balance comes back", "Limit : 9,500", form.txtAvalBalance.getText().toString());
        assertEquals("[{\"code\":\"12\",\"price\":\"500\",\"userunkid\":\"4\"}]",
                backend.rows("SELECT code, price, userunkid FROM sales WHERE refno = ?", refno).toString());

        form.btnSave.performClick();
        Wait.until(() -> printer.text().contains("Total :"));
        Intent sms = Keypad.started(form, frmSendSMS.class);
        // The number is the stub backend's phone for user 4, not the system number.
        assertEquals("09400000004", sms.getStringExtra("PhoneNumber"));
        assertTrue(sms.getStringExtra("Message").contains("V(" + refno + ")\n#12-500"));
    }
}
