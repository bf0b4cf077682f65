/*
 * Robolectric test of the forced password change at login. Each test sets mustchangepwd for a
 * login and logs in. It builds the change screen from the intent the login started, and submits
 * forms through the change helper. A customer is checked through wrong input, a saved change and
 * the EULA step to the customer home. An admin goes straight on to the admin home.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renlalia.stub.Backend;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A password that must change is changed at the login, then the start goes on to the user's home. */
@RunWith(RobolectricTestRunner.class)
public class frmChangePasswordTest {
    /**
     * Types the old password, the new one and its confirmation, then presses the button.
     */
    private static void change(frmChangePassword screen, String old, String password, String confirm) {
        ((EditText) screen.findViewById(R.id.txtOldPassword)).setText(old);
        ((EditText) screen.findViewById(R.id.txtPassword)).setText(password);
        ((EditText) screen.findViewById(R.id.txtComfirmPassword)).setText(confirm);
        screen.findViewById(R.id.cmdLogin).performClick();
    }

    @Test
    public void aForcedChangeIsSavedAndTheEULALeadsHome() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        backend.exec("UPDATE users SET mustchangepwd = 1 WHERE loginid = 'cust'");
        // With mustchangepwd set, the login starts the change screen, and the test builds the
        // screen from that started intent.
        frmChangePassword screen = Robolectric.buildActivity(frmChangePassword.class,
                shadowOf(Start.login("cust", "1234")).getNextStartedActivity()).setup().get();
        // A confirmation that differs from the new password is reported in txtMessage, not in a
        // toast.
        change(screen, "1234", "5678", "5679");
        assertEquals("Password \u1019\u103b\u102c\u1038\u1019\u1010\u1030\u1015\u102b\u104b",
                ((TextView) screen.findViewById(R.id.txtMessage)).getText().toString());
        // An empty new password is refused before the old one is checked.
        change(screen, "1234", "", "");
        assertEquals("New Password is required!", ShadowToast.getTextOfLatestToast());
        change(screen, "0000", "5678", "5678");
        // The old password is checked against the backend, so this toast arrives asynchronously.
        Wait.until(() -> "Old Password is not Correct!".equals(ShadowToast.getTextOfLatestToast()));
        change(screen, "1234", "5678", "5678");
        Wait.until(screen::isFinishing);
        JSONObject u = backend.row("SELECT password, mustchangepwd FROM users WHERE loginid = 'cust'");
        assertEquals("5678", u.getString("password"));
        // The saved change also clears the must-change flag.
        assertEquals("0", u.getString("mustchangepwd"));
        Intent eula = shadowOf(screen).getNextStartedActivity();
        frmEULA next = Robolectric.buildActivity(frmEULA.class, eula).setup().get();
        next.findViewById(R.id.cardNext).performClick();
        assertEquals(frmCustomerMainMenu.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAdminWhosePasswordWasResetGoesOnToTheAdminHome() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        backend.exec("UPDATE users SET mustchangepwd = 1 WHERE loginid = 'admin'");
        frmChangePassword screen = Robolectric.buildActivity(frmChangePassword.class,
                shadowOf(Start.login("admin", "1234")).getNextStartedActivity()).setup().get();
        change(screen, "1234", "5678", "5678");
        Wait.until(screen::isFinishing);
        // After the change, the admin goes straight to the admin home, with no EULA step in
        // between.
        assertEquals(frmAdminMainMenu.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
