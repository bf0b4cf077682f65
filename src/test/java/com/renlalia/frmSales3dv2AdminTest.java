/*
 * Tests the admin's 3D screen for customer 4. There the lines are held on the form and nothing
 * reaches sales until save, which writes them all and prints the voucher. The Keys helper presses
 * keypad buttons through the form, and one keypad session can take several lines before it closes.
 * The second test checks that deleting follows the tapped row after renumbering. It also checks
 * that an SMS order the form refuses leaves the form open with its lines intact.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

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

    /** As frmCustomerList opens it for a customer. */
    private static frmSales3dv2Admin open() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmSales3dv2Admin.class);
        i.putExtra("UserUnkid", "4");
        i.putExtra("Period", "6");
        i.putExtra("Dimension", "3");
        i.putExtra("PeriodType", "0");
        i.putExtra("UserType", "1");
        frmSales3dv2Admin form = Robolectric.buildActivity(frmSales3dv2Admin.class, i).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);     // a phone gives the first text field the focus
        Wait.until(() -> form.txtRefNo.length() > 0);
        return form;
    }

    @Test
    public void anAdminEntersACustomersBatchOnTheDockedKeypadAndSavesItAsOneVoucher() throws Exception {
        Printer printer = Printer.pair();
        backend.exec("INSERT INTO hotuserdetail (periodunkid, userunkid, code) VALUES (6, 4, '777')");     // the customer's hot
        backend.exec("INSERT INTO blocknumbers (periodunkid, userunkid, code) VALUES (6, 4, '888')");      // and blocked numbers
        frmSales3dv2Admin form = open();
        printer.watch(form);

        // 112 at 300 and its two other orders at 100, then 5B (the hundred numbers whose digits add up to ..5) at 100
        Keys.press(form, form.btnEntry, "btn1", "btn1", "btn2", "btnenter", "btn3", "btn0", "btn0", "btnrs", "btn1", "btn0",
                "btn0", "btnenter");
        // The keypad opened for this second batch carries the customer's hot and blocked lists.
        Intent keypad = Keys.press(form, form.btnEntry, "btn5", "btnBr", "btn1", "btn0", "btn0", "btnenter").getIntent();
        assertTrue(keypad.getStringExtra("HotData").contains("\"777\"") && keypad.getStringExtra("BlockData").contains("\"888\""));
        // 112, 121, 211 and 5B make four lines held on the form while the backend is still empty.
        assertEquals(4, Rows.count(form.currentList));
        assertEquals(0, backend.num("SELECT COUNT(*) FROM sales"), 0);

        form.btnSave.performClick();
        Wait.until(() -> backend.num("SELECT COUNT(*) FROM sales") > 0 && printer.text().contains("Description"));
        // 300 + 100 + 100 + 100 × 100 = 10,500.
        assertEquals(10500, backend.num("SELECT SUM(amount) FROM sales WHERE userunkid = 4 AND periodunkid = 6 AND transio = 1"), 0);
        assertEquals(1, backend.num("SELECT COUNT(*) FROM sales WHERE code = '112' AND price = 300"), 0);
        assertTrue(form.txtRefNo.getText().toString(), backend.num("SELECT COUNT(*) FROM sales WHERE refno = ?",
                form.txtRefNo.getText().toString()) == 4);
    }

    @Test
    public void aTappedLineIsTheOneDeletedAndAnOrderWithoutItsHashesIsRefused() throws Exception {
        frmSales3dv2Admin form = open();
        // Types 111, 222 and 333 as three separate lines at 100 each.
        for (String code : new String[]{"1", "2", "3"}) {
            Keys.press(form, form.btnEntry, "btn" + code, "btn" + code, "btn" + code, "btnenter", "btn1", "btn0", "btn0",
                    "btnenter");
        }
        // This list keeps entry order, so index 0 is 111; adding 444 then gives 222, 333, 444.
        Rows.delete(form.currentList, 0);
        Keys.press(form, form.btnEntry, "btn4", "btn4", "btn4", "btnenter", "btn1", "btn0", "btn0", "btnenter");
        Rows.delete(form.currentList, 1);                                    // 333, though the lines have been renumbered
        List<String> rows = Rows.of(form.currentList);
        assertTrue(rows.toString(), rows.size() == 2 && rows.get(0).startsWith("222") && rows.get(1).startsWith("444"));

        form.findViewById(R.id.btnSMSInput).performClick();
        Intent input = shadowOf(form).getNextStartedActivity();
        // The "555-100" order comes back as RESULT_OK, yet the form refuses it without closing,
        // and its two lines stay.
        shadowOf(form).receiveResult(input, Activity.RESULT_OK, new Intent().putExtra("SMSData", "555-100"));
        assertFalse(form.isFinishing());
        assertEquals(2, Rows.count(form.currentList));
    }
}
