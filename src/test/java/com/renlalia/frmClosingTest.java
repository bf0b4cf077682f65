/*
 * Robolectric test of the closing screen, which records a period's lucky number. The open helper
 * starts the screen with the pager card's extras and waits for the period title to load. The save
 * helper types a number, saves, and returns whatever message the screen shows. An accepted number
 * closes the screen with RESULT_OK and updates the period row. A refused one leaves the row
 * untouched.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An admin closes a period with its lucky number from the home's pager. */
@RunWith(RobolectricTestRunner.class)
public class frmClosingTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
    }

    // as the pager's closing card (frmAdminMainMenu.ShowClosing) starts it
    private frmClosing open(String period, String dimension) throws Exception {
        // Carries the same extras the pager's closing card sends: period, dimension and period
        // type.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmClosing.class);
        i.putExtra("PeriodUnkid", period);
        i.putExtra("DimensionUnkid", dimension);
        i.putExtra("PeriodType", "1");
        frmClosing screen = Robolectric.buildActivity(frmClosing.class, i).setup().get();
        // The title fills in once the period has loaded, so saving before then would act on an
        // unloaded screen.
        Wait.until(() -> ((TextView) screen.findViewById(R.id.txtTitle)).getText().length() > 0);
        return screen;
    }

    private String save(frmClosing screen, String lucky) throws Exception {
        ((EditText) screen.findViewById(R.id.txtLuckyNo)).setText(lucky);
        screen.findViewById(R.id.cmdSave).performClick();
        TextView message = screen.findViewById(R.id.txtMessage);
        // Waits for either outcome. Success finishes the screen, while a refusal shows a message.
        // The returned text is empty on success.
        Wait.until(() -> screen.isFinishing() || message.getText().length() > 0);
        return message.getText().toString();
    }

    @Test
    public void anAdminClosesAPeriodWithItsLuckyNumber() throws Exception {
        Session.login(backend, "admin");
        frmClosing screen = open("1", "1");
        assertTrue(((TextView) screen.findViewById(R.id.txtTitle)).getText().toString().startsWith("2D morning"));
        save(screen, "45");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("45", backend.row("SELECT luckyno FROM periods WHERE unkid = 1").getString("luckyno"));
        // Saving the lucky number also sets the period's status to 1.
        assertEquals(1, (int) backend.num("SELECT status FROM periods WHERE unkid = 1"));
    }

    @Test
    public void aLuckyNumberOfTheWrongLengthIsRefused() throws Exception {
        Session.login(backend, "owner");
        // Two digits for period 6, a dimension 3 period, are refused with "InvalidLuckyNo", and
        // the period's lucky number stays empty.
        assertEquals("InvalidLuckyNo", save(open("6", "3"), "45"));
        assertEquals("", backend.row("SELECT luckyno FROM periods WHERE unkid = 6").getString("luckyno"));
    }
}
