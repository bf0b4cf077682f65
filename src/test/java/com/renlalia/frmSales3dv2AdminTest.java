package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
public class frmSales3dv2AdminTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "admin");
        Globals.getInstance().setKeyboardStatus(0);     // the keypad closes after each line
    }

    @Test
    public void anAdminEntersACustomersBatchOnTheDockedKeypadAndSavesItAsOneVoucher() throws Exception {
        Printer printer = Printer.pair();
        // as frmCustomerList opens it for a customer
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmSales3dv2Admin.class);
        i.putExtra("UserUnkid", "4");
        i.putExtra("Period", "6");
        i.putExtra("Dimension", "3");
        i.putExtra("PeriodType", "0");
        i.putExtra("UserType", "1");
        frmSales3dv2Admin form = Robolectric.buildActivity(frmSales3dv2Admin.class, i).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);     // a phone gives the first text field the focus
        printer.watch(form);
        Wait.until(() -> form.txtRefNo.length() > 0);

        // 112 at 300 and its two other orders at 100, then 5B (the hundred numbers whose digits add up to ..5) at 100
        Keys.press(form, form.btnEntry, "btn1", "btn1", "btn2", "btnenter", "btn3", "btn0", "btn0", "btnrs", "btn1", "btn0",
                "btn0", "btnenter");
        Keys.press(form, form.btnEntry, "btn5", "btnBr", "btn1", "btn0", "btn0", "btnenter");
        assertEquals(4, Rows.count(form.currentList));
        assertEquals(0, backend.num("SELECT COUNT(*) FROM sales"), 0);

        form.btnSave.performClick();
        Wait.until(() -> backend.num("SELECT COUNT(*) FROM sales") > 0 && printer.text().contains("Description"));
        assertEquals(10500, backend.num("SELECT SUM(amount) FROM sales WHERE userunkid = 4 AND periodunkid = 6 AND transio = 1"), 0);
        assertEquals(1, backend.num("SELECT COUNT(*) FROM sales WHERE code = '112' AND price = 300"), 0);
        assertTrue(form.txtRefNo.getText().toString(), backend.num("SELECT COUNT(*) FROM sales WHERE refno = ?",
                form.txtRefNo.getText().toString()) == 4);
    }
}
