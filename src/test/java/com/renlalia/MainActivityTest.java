/*
 * Logs in through MainActivity against a freshly reset Backend and checks where each login leads:
 * the next started screen, the values copied into the Globals singleton, the users row the login
 * updates, and the messages for refused logins. Start.login types the id and password and waits
 * until the screen finishes or shows a message. The last test also covers the remembered login and
 * the offline path once the network is switched off.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The login checks the id and password, fills Globals and opens the user's home. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Backend backend;
    /**
     * One shared instance that each login overwrites, so asserts read it right after the login
     * they check.
     */
    Globals g = Globals.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
    }

    /**
     * Logs in with the seeded password and returns the opened class's short name without its dot,
     * e.g. ".frmEULA" becomes "frmEULA".
     */
    private static String opened(String loginid) throws Exception {
        Intent next = shadowOf(Start.login(loginid, "1234")).getNextStartedActivity();
        return next.getComponent().getShortClassName().replace(".", "");
    }

    private static String message(MainActivity screen) {
        return ((TextView) screen.findViewById(R.id.txtMessage)).getText().toString();
    }

    @Test
    public void aCustomerLogsInGlobalsAreFilledAndTheEULAOpens() throws Exception {
        MainActivity screen = Start.login("cust", "1234");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmEULA.class.getName(), next.getComponent().getClassName());
        assertEquals("StartUp", next.getStringExtra("CallType"));
        assertTrue(screen.isFinishing());
        assertEquals(4, g.getUserunkid());
        assertEquals(1, g.getUserType());
        assertEquals("Customer One", g.getUserName());
        assertEquals("cust", g.getUserLoginID());
        assertEquals(3, g.getAgentUnkid());
        assertEquals("Unicode", g.getUserLanguage());
        assertEquals(100000, g.getUserD2ABreak(), 0);
        assertEquals(1, g.getUserD33Access());
        assertEquals("Renlalia", g.getCompanyName());
        assertEquals("Call the office at 09400000000 for help.", g.getHelpText());
        assertEquals("2D B", g.getPeriodType22Desc2());
        assertEquals("09400000000", Globals.getSystemSMSPhoneNo());
        // The APK url is built on the local Backend's port.
        assertEquals("http://127.0.0.1:" + Backend.PORT + "/apk/renlalia.apk", g.getAgentApkUrl());
        assertEquals("1", Globals.getVc());
        // The token held in Globals must equal the one stored for user 4, and loginstatus becomes
        // 1, so the login writes both to the users row.
        assertEquals(backend.row("SELECT token FROM users WHERE unkid = 4").getString("token"), Globals.getToken());
        assertEquals(1, (int) backend.num("SELECT loginstatus FROM users WHERE unkid = 4"));
    }

    @Test
    public void eachUserTypeOpensItsHomeAnOldAppUpdatesAndAPasswordToChangeIsChanged() throws Exception {
        // Admins reach frmAdminMainMenu with closing rights; owners and partners share
        // frm_owner_main, and agents see the EULA like customers.
        assertEquals("frmAdminMainMenu", opened("admin"));
        assertEquals(1, g.getUserCanDoClosing());
        assertEquals("frm_owner_main", opened("owner"));
        assertEquals("frm_owner_main", opened("partner"));
        assertEquals("frmEULA", opened("agent"));
        // The flag stays set when versioncode is raised below, so the update screen takes
        // precedence over the password change.
        backend.exec("UPDATE users SET mustchangepwd = 1 WHERE loginid = 'cust'");
        assertEquals("frmChangePassword", opened("cust"));
        backend.exec("UPDATE company SET versioncode = 2");
        assertEquals("frmSystemUpdateProcess", opened("cust"));
    }

    @Test
    public void wrongLoginsAreRefusedRememberMeKeepsTheLoginAndWithoutNetworkItOpensTheOfflineHome() throws Exception {
        // A wrong password leaves the screen open with a message; a blocked account gets its own
        // message even with the right password.
        MainActivity screen = Start.login("cust", "0000");
        assertEquals("Invalid Login ID or Password.", message(screen));
        assertFalse(screen.isFinishing());
        backend.exec("UPDATE users SET blockstatus = 1 WHERE loginid = 'cover'");
        assertEquals("This account is blocked.", message(Start.login("cover", "1234")));

        // A hand-typed login with remember-me on; the stored login preferences must then hold no
        // value equal to the plain password.
        screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.txtUserID)).setText("cust");
        ((EditText) screen.findViewById(R.id.txtPassword)).setText("1234");
        ((Switch) screen.findViewById(R.id.swRme)).setChecked(true);
        screen.findViewById(R.id.cmdLogin).performClick();
        Wait.until(screen::isFinishing);
        assertFalse(screen.getSharedPreferences("login", 0).getAll().containsValue("1234"));   // not kept readable

        // Offline, a new login screen shows the remembered id and switch; a wrong password gets
        // the no-connection message, the right one opens frmOfflineMain.
        Start.network(false);
        // Cleared so that the last assert proves the offline login filled the name again.
        g.setUserName("");
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("cust", ((EditText) next.findViewById(R.id.txtUserID)).getText().toString());
        assertTrue(((Switch) next.findViewById(R.id.swRme)).isChecked());
        ((EditText) next.findViewById(R.id.txtPassword)).setText("0000");
        next.findViewById(R.id.cmdLogin).performClick();
        assertEquals("No internet connection.", message(next));
        ((EditText) next.findViewById(R.id.txtPassword)).setText("1234");
        next.findViewById(R.id.cmdLogin).performClick();
        assertEquals(frmOfflineMain.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Customer One", g.getUserName());
    }
}
