/*
 * Exercises per-user hot codes on frmAdminHotUserList. Opened with UserUnkid 0 it edits the
 * default list, and picking a customer through the browser switches it to that user's own rows in
 * hotuserdetail. Each save waits for the list size to change, and the checks read hotuserdetail
 * directly so the screen and the stored rows can be compared. Deleting the customer's code leaves
 * the default list's row in place.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class frmAdminHotUserListTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "admin");
    }

    private void save(frmAdminHotUserList screen, String code, int rows) throws Exception {
        screen.txtCode.setText(code);
        screen.btnSave.performClick();
        // rows is the size the list must reach; a save that adds no row leaves Wait.until to time
        // out and fail.
        Wait.until(() -> Rows.of(screen.rvList).size() == rows);
    }

    @Test
    public void anAdminSetsAndDeletesPerUserHotCodes() throws Exception {
        // A sale of code 12 for user 4 at 300, so only the customer's row for 12 shows a non-zero
        // amount.
        backend.insert("INSERT INTO sales (refno, userunkid, periodunkid, dimensionunkid, periodtype, code, price, amount)"
                + " VALUES ('1', 4, 1, 1, 1, '12', 300, 300)");
        // as the owner's menu opens it: the default list (user 0)
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmAdminHotUserList.class);
        i.putExtra("PeriodUnkid", "1");
        i.putExtra("DimensionUnkid", "1");
        i.putExtra("PeriodType", "1");
        i.putExtra("UserUnkid", "0");
        i.putExtra("HBType", "1");
        frmAdminHotUserList screen = Robolectric.buildActivity(frmAdminHotUserList.class, i).setup().get();
        // A non-empty CustomerJSONArray marks the customer data as loaded before anything else is
        // checked.
        Wait.until(() -> screen.CustomerJSONArray.length() > 0);
        // With UserUnkid 0 the combo shows its own label followed by " Hot", not a customer name.
        assertEquals("\u1015\u102f\u1036\u1019\u103e\u1014\u103a Hot", screen.cboCustomer.getText().toString());
        save(screen, "45", 1);
        // User 0's row reads "All Agent", and 0 because no sale uses code 45.
        assertEquals(Collections.singletonList("1 All Agent 45 0"), Rows.of(screen.rvList));
        assertEquals(1, backend.num("SELECT COUNT(*) FROM hotuserdetail WHERE userunkid = 0 AND periodunkid = 1 AND code = '45'"), 0);

        // pick the customer: his own list is empty
        screen.cboCustomer.performClick();
        Intent picker = shadowOf(screen).getNextStartedActivity();
        // The picker is asked for the Customer list.
        assertEquals("Customer", picker.getStringExtra("Data"));
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("Unkid", "4").putExtra("Description", "Customer One"));
        Wait.until(() -> Rows.of(screen.rvList).isEmpty());
        save(screen, "12", 1);
        // The customer's row shows 300, the seeded sale on code 12.
        assertEquals(Collections.singletonList("1 Customer One 12 300"), Rows.of(screen.rvList));
        assertEquals("Total : 300", screen.txtTotal.getText().toString());

        Rows.row(screen.rvList, 0).findViewById(R.id.cmdDelete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> Rows.of(screen.rvList).isEmpty());
        assertEquals(0, backend.num("SELECT COUNT(*) FROM hotuserdetail WHERE userunkid = 4"), 0);
        // Only the customer's row is deleted; the default list's 45 survives.
        assertEquals(1, backend.num("SELECT COUNT(*) FROM hotuserdetail WHERE userunkid = 0"), 0);
    }
}
