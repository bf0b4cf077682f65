/*
 * Tests the admin account wizard through setup, 2D, 2D B, 2D 1, 3D and other info, then saving to
 * the store. setUp() logs in as admin, sets the globals the login would leave, and opens the list
 * with its six rows. start(), next(), type() and message() are shared with the agent wizard test.
 * next() requires each step to finish when it starts the next one. The tests cover id checks,
 * commission limits, the time picker round trip, staff accounts saved straight from setup, a
 * refused duplicate id, and editing an existing account.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** An admin creates and edits accounts through the wizard (setup, 2D, 2D B, 2D 1, 3D, other info). */
@RunWith(RobolectricTestRunner.class)
public class frmCustomerSetupTest {
    Backend backend;
    frmCustomerList list;
    RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "admin");
        frmCustomerListTest.periods(5, 0);
        Globals g = Globals.getInstance();     // what the login leaves for an admin
        g.setAdminEditUser(1);
        g.setD2CommissionUpperLimit(20);
        g.setD3CommissionUpperLimit(20);
        list = Robolectric.buildActivity(frmCustomerList.class,
                new Intent(RuntimeEnvironment.getApplication(), frmCustomerList.class)).setup().get();
        rows = list.findViewById(R.id.RecyclerCustomerList);
        Wait.until(() -> Rows.count(rows) == 6);
    }

    /**
     * The activity class is resolved from the intent's component name, so any step the previous
     * one started can be built from the intent it created.
     */
    static Activity start(Intent i) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, i).setup().get();
    }

    /** Clicks the step's button and starts the step it opened with the Intent it built. */
    static Activity next(Activity from, int button) throws Exception {
        from.findViewById(button).performClick();
        Intent i = shadowOf(from).getNextStartedActivity();
        // Each step is expected to finish itself when it moves on, so a step that stays open fails
        // here.
        assertTrue(from.isFinishing());
        return start(i);
    }

    static void type(Activity screen, int box, String text) {
        ((EditText) screen.findViewById(box)).setText(text);
    }

    /** The message of the dialog shown last ("" when none). */
    static String message() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf is used so a null message reads as "null" instead of throwing.
        return dialog == null ? "" : String.valueOf(shadowOf(dialog).getMessage());
    }

    private frmCustomerSetup newAccount() throws Exception {
        list.findViewById(R.id.cmdAdd).performClick();
        frmCustomerSetup setup = (frmCustomerSetup) start(shadowOf(list).getNextStartedActivity());
        EditText unit = setup.findViewById(R.id.txtUnit);
        // The unit box is filled from the defaults the backend returns, so waiting on it means the
        // screen is ready.
        Wait.until(() -> unit.length() > 0);    // the defaults have come
        return setup;
    }

    @Test
    public void anAdminCreatesACustomerThroughTheWizard() throws Exception {
        frmCustomerSetup setup = newAccount();
        EditText login = setup.findViewById(R.id.txtLoginID);
        // The login box is focused first so that moving focus away runs the existing-id check.
        // "cust" already exists, so a dialog is expected.
        login.requestFocus();
        login.setText("cust");
        setup.findViewById(R.id.txtPassword).requestFocus();    // leaving the box checks the id
        Wait.until(() -> message().startsWith("\u1019\u102c\u1000\u102c Login"));
        assertEquals("\u1019\u102c\u1000\u102c Login ID \u101b\u103e\u102d\u1015\u103c\u102e\u1038\u101e\u102c\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u100a\u103a\u104b", message());

        login.setText("cust2");
        type(setup, R.id.txtPassword, "secret");
        type(setup, R.id.txtUserName, "Customer Two");
        type(setup, R.id.txtPhone, "09400000010");
        Activity d2 = next(setup, R.id.btnNext);
        assertEquals(frmCustomer2DInfo.class, d2.getClass());
        type(d2, R.id.txt2DCommission, "12");
        ((Switch) d2.findViewById(R.id.swD2ATimeStatus)).setChecked(true);
        // The picker is started for a result. The test builds it from that intent and passes its
        // result code and intent back to the 2D step by hand.
        d2.findViewById(R.id.txtD2ATime).performClick();          // the closing time, through the picker
        Intent pick = shadowOf(d2).getNextStartedActivityForResult().intent;
        frmTimePicker picker = (frmTimePicker) start(pick);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setHour(13);
        ((TimePicker) picker.findViewById(R.id.timePicker)).setMinute(30);
        picker.findViewById(R.id.cmdOK).performClick();
        shadowOf(d2).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // 13:30 is shown in 12-hour form and is stored later as "2000-01-01 13:30:00".
        assertEquals("01:30:00 PM", ((EditText) d2.findViewById(R.id.txtD2ATime)).getText().toString());

        Activity d2b = next(d2, R.id.btnNext);
        assertEquals(frmCustomer2DbInfo.class, d2b.getClass());
        // 99 is above the limit of 20.
        type(d2b, R.id.txt2DCommission, "99");                    // its own box is checked, not the 2D one
        d2b.findViewById(R.id.btnNext).performClick();
        assertTrue(message().startsWith("Invalid D2 "));
        assertFalse(d2b.isFinishing());
        type(d2b, R.id.txt2DCommission, "11");
        Activity d21 = next(d2b, R.id.btnNext);
        assertEquals(frmCustomer2D1Info.class, d21.getClass());
        Activity d3 = next(d21, R.id.btnNext);
        assertEquals(frmCustomer3DInfo.class, d3.getClass());
        type(d3, R.id.txt3DCommission, "15");
        Activity other = next(d3, R.id.btnNext);
        assertEquals(frmCustomerOtherInfo.class, other.getClass());
        type(other, R.id.txtAtai, "9");
        other.findViewById(R.id.btnNext).performClick();
        Wait.until(other::isFinishing);
        // A new account is expected to end on the list screen again.
        assertEquals(frmCustomerList.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());

        JSONObject u = backend.row("SELECT * FROM users WHERE loginid = 'cust2'");
        assertEquals("1", u.getString("usertypeunkid"));
        assertEquals("Customer Two", u.getString("username"));
        // The password is expected in the store exactly as typed.
        assertEquals("secret", u.getString("password"));
        assertEquals("09400000010", u.getString("phoneno"));
        assertEquals("12", u.getString("D2ACommission"));
        assertEquals("11", u.getString("D2BCommission"));
        assertEquals("15", u.getString("D3Commission"));
        assertEquals("9", u.getString("atai"));
        assertEquals("1", u.getString("D2ATimeStatus"));
        assertEquals("2000-01-01 13:30:00", u.getString("D2ATime"));
        assertEquals("0", u.getString("D3hfactor"));              // 2D VIP starts off, as the defaults say
        // An admin's new customer is saved with agentunkid 0.
        assertEquals("0", u.getString("agentunkid"));
    }

    @Test
    public void staffAccountsAreSavedFromSetupAndAnAccountIsEdited() throws Exception {
        String[] logins = {"admin2", "owner2", "partner2"};
        int[] types = {3, 5, 6};
        for (int i = 0; i < types.length; i++) {
            frmCustomerSetup setup = newAccount();
            ((Spinner) setup.findViewById(R.id.cboUserType)).setSelection(types[i] - 1);
            shadowOf(Looper.getMainLooper()).idle();
            // For these staff types the first step is expected to show Save instead of continuing
            // to the 2D steps.
            assertEquals("Save", ((Button) setup.findViewById(R.id.btnNext)).getText().toString());
            type(setup, R.id.txtLoginID, logins[i]);
            type(setup, R.id.txtPassword, "pw");
            type(setup, R.id.txtUserName, "Staff " + i);
            setup.findViewById(R.id.btnNext).performClick();
            Wait.until(setup::isFinishing);
            assertEquals(String.valueOf(types[i]), backend.row("SELECT usertypeunkid FROM users WHERE loginid = ?", logins[i])
                    .getString("usertypeunkid"));
        }

        // a login id another account holds is refused by the store: the screen stays, nothing is added
        frmCustomerSetup dup = newAccount();
        ((Spinner) dup.findViewById(R.id.cboUserType)).setSelection(2);
        // Index 2 selects type 3, which saves straight from setup like the staff accounts above.
        shadowOf(Looper.getMainLooper()).idle();
        type(dup, R.id.txtLoginID, "owner");
        type(dup, R.id.txtUserName, "Someone");
        dup.findViewById(R.id.btnNext).performClick();
        // The test waits until the save request carrying the taken id has been sent, then idles
        // the looper so its reply is handled before the checks.
        Wait.until(() -> backend.calls.get(backend.calls.size() - 1).contains("\"txtLoginID\":\"owner\""));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dup.isFinishing());
        assertEquals(1, backend.num("SELECT COUNT(*) FROM users WHERE loginid = 'owner'"), 0);

        // an existing account: read from the store, edited, saved over itself
        frmCustomerSetup setup = (frmCustomerSetup) start(frmCustomerListTest.action(list, rows, "Customer One", R.id.cmdCustomerInfo));
        EditText name = setup.findViewById(R.id.txtUserName);
        Wait.until(() -> name.getText().toString().equals("Customer One"));
        // When editing, the password section is hidden, and the stored password "1234" is expected
        // to stay unchanged.
        assertEquals(View.GONE, setup.findViewById(R.id.layoutPassword).getVisibility());
        type(setup, R.id.txtPhone, "09499999999");
        Activity step = next(setup, R.id.btnNext);
        type(step, R.id.txt2DCommission, "14");
        // Four Next clicks lead from the 2D step to other info.
        for (int i = 0; i < 4; i++) {
            step = next(step, R.id.btnNext);
        }
        assertEquals(frmCustomerOtherInfo.class, step.getClass());
        step.findViewById(R.id.btnNext).performClick();
        Activity other = step;
        Wait.until(other::isFinishing);
        // Unlike a new account, saving an edit finishes without starting another screen.
        assertNull(shadowOf(other).getNextStartedActivity());
        JSONObject u = backend.row("SELECT * FROM users WHERE loginid = 'cust'");
        assertEquals("09499999999", u.getString("phoneno"));
        assertEquals("14", u.getString("D2ACommission"));
        assertEquals("1234", u.getString("password"));
        assertEquals("3", u.getString("agentunkid"));               // still the agent's member
        // The ten users are the seven seeded plus the three staff accounts created above.
        assertEquals(10, backend.num("SELECT COUNT(*) FROM users"), 0);
    }
}
