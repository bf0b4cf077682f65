/*
 * Tests the admin's 2D sales form for one user. The form is opened with the intent extras the
 * active-user list sends, and the test waits until the user's name appears in the remark field.
 * The first test builds a batch on the keypad, deletes a row and saves; it then checks the printed
 * total and the stored rows. The second test opens the ledger-over list for a cover user, copies
 * the excess into the batch and saves it as a buy-back.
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

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class frmSales2dv2AdminTest {
    Backend backend;
    Globals g = Globals.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "admin");
        g.setKeyboardStatus(0);
    }

    /** As the admin's active-user list opens it for a user of the first 2D game. */
    private frmSales2dv2Admin open(String user, String userType, String name) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), frmSales2dv2Admin.class);
        intent.putExtra("UserUnkid", user);
        intent.putExtra("PeriodUnkid", "1");
        intent.putExtra("Dimension", "1");
        intent.putExtra("PeriodType", "1");
        intent.putExtra("NewChannel", "0");
        intent.putExtra("UserType", userType);
        frmSales2dv2Admin form = Robolectric.buildActivity(frmSales2dv2Admin.class, intent).setup().get();
        shadowOf(form).setCurrentFocus(form.txtRemark);
        // Loading is finished once the user's name has arrived in the remark field.
        Wait.until(() -> form.txtRemark.getText().toString().equals(name));
        return form;
    }

    @Test
    public void anAdminEntersABatchForACustomerOnTheDockedKeypad() throws Exception {
        Printer printer = Printer.pair();
        Sales.line(backend, "900", 4, 1, "12", 3000, "", 0);
        backend.exec("INSERT INTO hotuserdetail (periodunkid, userunkid, code) VALUES (1, 4, '77')");     // the customer's hot
        backend.exec("INSERT INTO blocknumbers (periodunkid, userunkid, code) VALUES (1, 4, '88')");      // and blocked numbers
        frmSales2dv2Admin form = open("4", "1", "Customer One");
        printer.watch(form);

        // Each Keypad.line enters one code and amount; the batch rows read as code, amount,
        // amount.
        Keypad.line(form, form.btnEntry, "12", "500");
        Keypad.line(form, form.btnEntry, "34", "200");
        form.btnEntry.performClick();
        Keypad keypad = Keypad.of(form).code("12");
        // The keypad request carries the user's hot and blocked numbers as JSON text.
        assertTrue(keypad.request.getStringExtra("HotData").contains("\"77\"") && keypad.request.getStringExtra("BlockData").contains("\"88\""));
        // the office's limit on a number less what the customer holds and what the batch has on it
        assertTrue(keypad.screen.txtBalance.getText().toString(), keypad.screen.txtBalance.getText().toString().endsWith("46,500"));
        keypad.price("100").back();
        // The third entry adds a new row for 12 rather than merging into the first.
        assertEquals(Arrays.asList("12 500 500", "34 200 200", "12 100 100"), Rows.of(form.currentList));
        assertEquals(1, backend.num("SELECT COUNT(*) FROM sales"), 0);    // nothing saved yet

        Rows.row(form.currentList, 1).performClick();
        // Confirming the dialog removes the tapped row, here the 34 line.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("12 500 500", "12 100 100"), Rows.of(form.currentList));

        form.btnSave.performClick();
        // Saving is done when the receipt shows its total and the batch list has been cleared.
        Wait.until(() -> printer.text().contains("Total :") && Rows.count(form.currentList) == 0);
        // 500 + 100 = 600, with label and amount right-aligned in columns 21 and 11 wide.
        assertTrue(printer.text(), printer.text().contains(String.format("%1$21s%2$11s", "Total : ", "600")));
        // An admin's entries for this user are stored as transtype 13, factor 80 and transio 1.
        assertEquals("[{\"code\":\"12\",\"price\":\"500\",\"transio\":\"1\",\"transtype\":\"13\",\"factor\":\"80\"},"
                        + "{\"code\":\"12\",\"price\":\"100\",\"transio\":\"1\",\"transtype\":\"13\",\"factor\":\"80\"}]",
                backend.rows("SELECT code, price, transio, transtype, factor FROM sales WHERE refno <> '900' ORDER BY unkid").toString());
        // The whole batch shares one reference number.
        assertEquals(1, backend.num("SELECT COUNT(DISTINCT refno) FROM sales WHERE refno <> '900'"), 0);
    }

    @Test
    public void aCoverUserBuysBackWhatTheOfficeHoldsOverItsLimit() throws Exception {
        Sales.line(backend, "900", 4, 1, "12", 60000, "", 0);    // the limit on a number is 50,000
        // 30,000 on 34 is under the limit, so only 12 can show as over.
        Sales.line(backend, "901", 4, 1, "34", 30000, "", 0);
        frmSales2dv2Admin form = open("5", "4", "Cover One");
        // The form opens with buy mode already selected for this cover user.
        assertTrue(form.optBuy.isChecked());

        form.btnLedger.performClick();
        Intent request = Keypad.started(form, frmAdminLedgerOverList.class);
        frmAdminLedgerOverList over = Robolectric.buildActivity(frmAdminLedgerOverList.class, request).setup().get();
        Wait.until(() -> over.txtTotal.length() > 0);
        // 60,000 - 50,000 leaves 10,000 over on 12.
        assertEquals(Collections.singletonList("12 10,000"), Rows.of(over.GridList));
        over.btnOK.performClick();
        shadowOf(form).receiveResult(request, shadowOf(over).getResultCode(), shadowOf(over).getResultIntent());
        // Confirming the over list copies its lines into the batch.
        assertEquals(Collections.singletonList("12 10,000 10,000"), Rows.of(form.currentList));

        form.btnSave.performClick();
        Wait.until(() -> Rows.count(form.currentList) == 0);
        // The buy-back is stored for the cover user with transio -1.
        assertEquals("[{\"code\":\"12\",\"price\":\"10000\",\"transio\":\"-1\"}]",
                backend.rows("SELECT code, price, transio FROM sales WHERE userunkid = 5").toString());
        form.btnLedger.performClick();          // nothing is over any more
        frmAdminLedgerOverList again = Robolectric.buildActivity(frmAdminLedgerOverList.class,
                Keypad.started(form, frmAdminLedgerOverList.class)).setup().get();
        Wait.until(() -> again.txtTotal.length() > 0);
        // Once the 10,000 is bought back, 12 is no longer over the limit, so the list is empty.
        assertEquals(0, Rows.count(again.GridList));
    }
}
