/*
 * Drives the admin's 3D form, opened with the extras the customer list passes for customer 4. It
 * enters a straight line and an "ms" line and checks their sum on the backend. It then checks that
 * the hot button opens the hot list for the same customer.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class frmSales3dv3AdminTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "admin");
        Globals.getInstance().setKeyboardStatus(0);     // the keypad closes after each line
    }

    @Test
    public void anAdminEntersACustomers3DLineByLineAndOpensHisHotList() throws Exception {
        // as frmCustomerList opens it for a customer
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmSales3dv3Admin.class);
        i.putExtra("UserUnkid", "4");
        i.putExtra("PeriodUnkid", "6");
        i.putExtra("DimensionUnkid", "3");
        i.putExtra("PeriodType", "0");
        i.putExtra("UserType", "1");
        i.putExtra("UserName", "Customer One");
        frmSales3dv3Admin form = Robolectric.buildActivity(frmSales3dv3Admin.class, i).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);     // a phone gives the first text field the focus
        Wait.until(() -> form.txtRefNo.length() > 0);

        Keys.press(form, form.btnEntry, "btn7", "btn0", "btn7", "btnenter", "btn5", "btn0", "btn0", "btnenter");
        Wait.until(() -> Rows.count(form.currentList) == 1);
        // 707 at 500 plus this line make 1500, so the "ms" entry of 12 at 100 is recorded as 1000.
        Keys.press(form, form.btnEntry, "btn1", "btn2", "btnms", "btn1", "btn0", "btn0", "btnenter");
        Wait.until(() -> Rows.count(form.currentList) == 2);
        assertEquals(1500, backend.num("SELECT SUM(amount) FROM sales WHERE userunkid = 4 AND refno = ?",
                form.txtRefNo.getText().toString()), 0);

        // The hot list gets the customer's id as the same string the form was opened with.
        form.btnHot.performClick();
        Intent hot = shadowOf(form).getNextStartedActivity();
        assertEquals(frmAdminHotUserList.class.getName(), hot.getComponent().getClassName());
        assertEquals("4", hot.getStringExtra("UserUnkid"));
    }
}
