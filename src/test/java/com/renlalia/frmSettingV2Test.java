/*
 * Tests of the agent's settings screen, with setup clearing the printer, slip, SMS and
 * notification values in Globals. The toast helper waits for a given toast and then resets toasts,
 * so the next wait cannot match an old one. One test saves slip settings to the backend and prints
 * a test slip. The other saves language, SMS and notification settings, changes the password and
 * opens the birth list.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;

import com.renlalia.stub.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The settings are saved to the backend; a test slip is printed; the birth list opens. */
@RunWith(RobolectricTestRunner.class)
public class frmSettingV2Test {
    Backend backend;
    Globals g = Globals.getInstance();
    Printer printer;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "agent");
        printer = Printer.pair();
        // as the home's period call left them: nothing saved yet
        g.setPrinterName("");
        g.setSlipPaperSize(1);
        g.setSlipHeader("");
        g.setSlipFooter("");
        g.setSMSMethod(0);
        g.setSMSIPAddress("");
        g.setSMSPort("");
        g.setUserNotiServiceOffStatus(0);
    }

    private frmSettingV2 open() {
        // as the homes' ShowSettingForm starts it
        return Robolectric.buildActivity(frmSettingV2.class, new Intent(RuntimeEnvironment.getApplication(), frmSettingV2.class))
                .setup().get();
    }

    private void toast(String text) throws Exception {
        Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    @Test
    public void theSlipSettingsAreSavedAndATestSlipPrintsOnTheChosenPrinter() throws Exception {
        frmSettingV2 screen = open();
        ((Spinner) screen.findViewById(R.id.cboPrinter)).setSelection(0);
        ((Spinner) screen.findViewById(R.id.spnPaperSize)).setSelection(1);
        // Spinner selections are delivered through the main looper, so it is run before the save
        // reads them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.txtSlipHeader)).setText("Shop One");
        ((EditText) screen.findViewById(R.id.txtSlipFooter)).setText("Thank you");
        screen.findViewById(R.id.cmdPrintSettingSave).performClick();
        toast("Save Successfully!");
        JSONObject s = backend.row("SELECT * FROM slipsettings WHERE userunkid = 3 AND machinetype = 'a'");
        // Spinner position 1 is saved as paper size 2, and Globals takes the same value.
        assertEquals("2", s.getString("slippapersize"));
        assertEquals("Shop One", s.getString("slipheader"));
        assertEquals("Thank you", s.getString("slipfooter"));
        // The chosen printer's name is saved in column T1.
        assertEquals("SlipPrinter", s.getString("T1"));
        assertEquals(2, g.getSlipPaperSize());

        // The printer label opens frmPrintSlip, whose test slip carries the saved header and
        // footer.
        screen.findViewById(R.id.lblPrinter).performClick();
        frmPrintSlip test = Robolectric.buildActivity(frmPrintSlip.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        printer.watch(test);
        test.findViewById(R.id.cmdPrint).performClick();
        Wait.until(() -> printer.text().contains("Thank you"));
        assertTrue(printer.text().contains("Shop One"));
    }

    @Test
    public void languageSmsNotificationsAndPasswordAreSavedAndTheBirthListOpens() throws Exception {
        frmSettingV2 screen = open();
        ((Switch) screen.findViewById(R.id.swFont)).setChecked(true);
        // The language switch saves to the backend at once, with no save button.
        Wait.until(() -> backend.row("SELECT language FROM users WHERE unkid = 3").getString("language").equals("Zawgyi"));
        assertEquals("Zawgyi", g.getUserLanguage());

        ((Switch) screen.findViewById(R.id.swSMSSelf)).setChecked(false);
        ((EditText) screen.findViewById(R.id.txtIPAddress)).setText("127.0.0.1");
        ((EditText) screen.findViewById(R.id.txtPort)).setText("18080");
        screen.findViewById(R.id.cmdSMSSave).performClick();
        toast("Save Successfully!");
        JSONObject sms = backend.row("SELECT * FROM smssettings WHERE userunkid = 3");
        // Turning the self-send switch off saves method 1 with the gateway address and port.
        assertEquals("1", sms.getString("smsmethod"));
        assertEquals("127.0.0.1", sms.getString("smsipaddress"));
        assertEquals("18080", g.getSMSPort());

        ((Switch) screen.findViewById(R.id.swNotiService)).setChecked(true);
        // Turning notifications on saves at once and shows the same toast.
        toast("Save Successfully!");
        assertEquals(1, g.getUserNotiServiceOffStatus());
        assertEquals("1", backend.row("SELECT N1 FROM smssettings WHERE userunkid = 3").getString("N1"));

        ((EditText) screen.findViewById(R.id.txtOldPassword)).setText("0000");
        ((EditText) screen.findViewById(R.id.txtPassword)).setText("5678");
        screen.findViewById(R.id.cmdChangePassword).performClick();
        // A wrong old password is refused, and the right one, 1234, then changes it to 5678.
        toast("Old Password is not Correct!");
        ((EditText) screen.findViewById(R.id.txtOldPassword)).setText("1234");
        screen.findViewById(R.id.cmdChangePassword).performClick();
        toast("Password changed successfully!!");
        assertEquals("5678", backend.row("SELECT password FROM users WHERE unkid = 3").getString("password"));

        // a birth slip of the agent's today
        backend.exec("UPDATE sales SET transtype = 19 WHERE unkid = ?", Sales.line(backend, "1001", 3, 1, "45", 500, "", 0));
        Sales.line(backend, "1002", 3, 1, "67", 800, "", 0);
        screen.findViewById(R.id.cardBirthList).performClick();
        frmBirthList births = Robolectric.buildActivity(frmBirthList.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        ListView list = births.findViewById(R.id.lstData);
        // The list's adapter is set only after loading, so the test waits for it.
        Wait.until(() -> list.getAdapter() != null);
        // Only slip 1001, made a birth slip above, is listed; slip 1002 stays out.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().endsWith("1001  45-500"));
    }
}
