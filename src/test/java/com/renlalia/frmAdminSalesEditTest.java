/*
 * Walks an admin through editing one customer's slips in frmAdminSalesEdit. The steps are changing
 * a line through frmCodePriceBrowser, deleting a line, moving slips to users picked in frmBrowser,
 * and deleting a whole slip. Each step waits on the screen's total or row count, then checks the
 * sales table. At the end, saleslog must hold one Admin entry per change, in order. pick answers
 * the browser the screen just started, and confirm presses the positive button of the latest
 * dialog.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class frmAdminSalesEditTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "admin");
    }

    /**
     * pick asserts that the started activity is frmBrowser, then answers with RESULT_OK; only
     * Unkid varies between calls.
     */
    private void pick(Activity screen, String unkid) {
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmBrowser.class.getName(), browser.getComponent().getClassName());
        shadowOf(screen).receiveResult(browser, Activity.RESULT_OK,
                new Intent().putExtra("Unkid", unkid).putExtra("Description", "x"));
    }

    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void anAdminEditsDeletesAndMovesACustomersSlips() throws Exception {
        // The unkids returned for the 12 and 34 lines let the checks read those rows back later.
        long twelve = Sales.line(backend, "1", 5, 1, "12", 100, "Ko Ko", 0);
        long thirtyFour = Sales.line(backend, "1", 5, 1, "34", 200, "Ko Ko", 0);
        Sales.line(backend, "2", 5, 1, "56", 300, "Ko Ko", 0);
        // Four lines for user 5 over slips 1, 2 and 3 add up to 1,000.
        Sales.line(backend, "3", 5, 1, "78", 400, "Ko Ko", 0);
        // as the active-user list opens it for the cover customer's morning period
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), frmAdminSalesEdit.class);
        intent.putExtra("UserUnkid", "5");
        intent.putExtra("Period", "1");
        intent.putExtra("Dimension", "1");
        intent.putExtra("UserType", "4");
        intent.putExtra("PeriodType", "1");
        intent.putExtra("UserName", "Cover One");
        frmAdminSalesEdit screen = Robolectric.buildActivity(frmAdminSalesEdit.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerSalesDetailList);
        TextView total = screen.findViewById(R.id.lblTotal);
        Wait.until(() -> Sales.count(list) == 7);
        assertEquals("Total : 1,000", total.getText().toString());

        // edit 12-100 into 5A-10 (19 numbers)
        Sales.row(list, 0).findViewById(R.id.btnEditDetail).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        // The editor runs as its own activity; its result code and Intent are handed back to the
        // screen with receiveResult.
        frmCodePriceBrowser editor = Robolectric.buildActivity(frmCodePriceBrowser.class, edit).setup().get();
        assertEquals("12", ((TextView) editor.findViewById(R.id.txtCode)).getText().toString());
        ((TextView) editor.findViewById(R.id.txtCode)).setText("5a");
        ((TextView) editor.findViewById(R.id.txtPrice)).setText("10");
        editor.findViewById(R.id.btnOK).performClick();
        shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // 5A at 10 over 19 numbers is 190, in place of 100: 1,000 - 100 + 190 = 1,090.
        Wait.until(() -> total.getText().toString().equals("Total : 1,090"));
        // The edited line keeps its unkid and now holds amount 190.
        assertEquals(190, backend.num("SELECT amount FROM sales WHERE unkid = ?", twelve), 0);

        // Row 1 is the 34 line, so the total falls by 200 to 890.
        Sales.row(list, 1).findViewById(R.id.btnDeleteDetail).performClick();
        confirm();
        Wait.until(() -> total.getText().toString().equals("Total : 890"));
        assertEquals(0, backend.num("SELECT COUNT(*) FROM sales WHERE unkid = ?", thirtyFour), 0);

        // slip 2 goes to the agent's member, slip 3 then to a customer with no members
        Sales.row(list, 3).findViewById(R.id.btnChangeAgent).performClick();
        // The first pick is user 3 and the second user 4, and the check below finds slip 2 under
        // user 4.
        pick(screen, "3");
        pick(screen, "4");
        Wait.until(() -> Sales.count(list) == 4);
        assertEquals(300, backend.num("SELECT SUM(amount) FROM sales WHERE userunkid = 4 AND refno = '2'"), 0);
        Sales.row(list, 3).findViewById(R.id.btnChangeAgent).performClick();
        // Here a single pick of user 7 is enough, and slip 3's 400 moves to user 7.
        pick(screen, "7");
        Wait.until(() -> Sales.count(list) == 2);
        assertEquals(400, backend.num("SELECT SUM(amount) FROM sales WHERE userunkid = 7 AND refno = '3'"), 0);

        // Only slip 1 is left, holding the single 190 line, so deleting the voucher empties the
        // list.
        Sales.row(list, 1).findViewById(R.id.btnDeleteVoucher).performClick();
        confirm();
        Wait.until(() -> Sales.count(list) == 0);
        assertEquals(0, backend.num("SELECT COUNT(*) FROM sales WHERE userunkid = 5"), 0);
        // The voucher entry reads "1 lines, Total 190" because the 34 line was already deleted and
        // the edit had made 12 into 190.
        assertEquals("Edit : 12-100 => 5A-10|Delete : 34-200|Move : Cover One => Customer One|Move : Cover One => Ledger One"
                        + "|Delete Voucher : 1 lines, Total 190",
                backend.row("SELECT LISTAGG(description, '|') WITHIN GROUP (ORDER BY unkid) AS d FROM saleslog").getString("d"));
        // All five entries carry createdby 'Admin' and period 1.
        assertEquals(5, backend.num("SELECT COUNT(*) FROM saleslog WHERE createdby = 'Admin' AND periodunkid = 1"), 0);
    }
}
