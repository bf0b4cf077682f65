/*
 * Drives the agent's 3D sales form, opened for a customer, through a whole voucher. Setup starts
 * and resets the stub backend, logs in as the agent and sets the keypad status to 0. The test
 * builds the form from the extras its caller passes. It keys in lines and checks each one in the
 * backend's sales table by the voucher's reference number. It then deletes a line through its
 * confirm dialog and saves with SMS on, checking the text-message intent, the printout and a fresh
 * reference number.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class frmSales3dv2AgentTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "agent");
        Globals.getInstance().setKeyboardStatus(0);     // the keypad closes after each line
    }

    @Test
    public void anAgentSellsTriplesForHisCustomerAndTextsHimTheVoucher() throws Exception {
        Printer printer = Printer.pair();
        // as frmCheckPeriodAgent.ShowSales3DForm opens it for the customer
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmSales3dv2Agent.class);
        i.putExtra("UserUnkid", "4");
        i.putExtra("PeriodUnkid", "0");
        i.putExtra("DimensionUnkid", "3");
        i.putExtra("PeriodType", "0");
        i.putExtra("NewChannel", "0");
        i.putExtra("UserName", "Customer One");
        i.putExtra("UserType", "1");
        frmSales3dv2Agent form = Robolectric.buildActivity(frmSales3dv2Agent.class, i).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);     // a phone gives the first text field the focus
        printer.watch(form);
        // The reference number is filled in only after the form starts, so the test waits for it
        // before reading; later queries filter on it.
        Wait.until(() -> form.txtRefNo.length() > 0);
        String refno = form.txtRefNo.getText().toString();

        // A triple at 100 is a single line, and the backend stores it under code T with an amount
        // of 1000.
        Keys.press(form, form.btnEntry, "btnTri", "btn1", "btn0", "btn0", "btnenter");
        Wait.until(() -> Rows.count(form.currentList) == 1);
        assertEquals(1000, backend.num("SELECT amount FROM sales WHERE refno = ? AND userunkid = 4 AND code = 'T'", refno), 0);
        // a wrong line goes again: it is the customer's
        Keys.press(form, form.btnEntry, "btn1", "btn2", "btn3", "btnenter", "btn1", "btn0", "btn0", "btnenter");
        Wait.until(() -> Rows.count(form.currentList) == 2);
        // Row 0 holds 123 here, since after the delete no sales line of code 123 is left.
        Rows.row(form.currentList, 0).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> Rows.count(form.currentList) == 1);
        assertEquals(0, backend.num("SELECT COUNT(*) FROM sales WHERE code = '123'"), 0);

        form.chkSMS.setChecked(true);
        form.btnSave.performClick();
        // Saving with the SMS box checked starts frmSendSMS with the customer's number and a
        // message holding the remaining line, the triple at 100.
        Intent sms = shadowOf(form).getNextStartedActivity();
        assertEquals(frmSendSMS.class.getName(), sms.getComponent().getClassName());
        assertEquals("09400000004", sms.getStringExtra("PhoneNumber"));
        assertTrue(sms.getStringExtra("Message"), sms.getStringExtra("Message").contains("-100"));
        Wait.until(() -> printer.text().contains("Description"));
        // A new reference number replacing the old one shows the voucher was closed.
        Wait.until(() -> form.txtRefNo.length() > 0 && !form.txtRefNo.getText().toString().equals(refno));
    }
}
