/*
 * Tests the EULA screen that a login starts. Accepting as the agent opens the agent's home, and
 * declining as the customer opens the login screen again. When the screen is started with an empty
 * CallType, as a home's EULA card starts it, accepting only closes the screen. The stub backend is
 * reset before each test so the login reaches the same seeded users.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** At the start the EULA is accepted (the home opens) or declined (back to the login). */
@RunWith(RobolectricTestRunner.class)
public class frmEULATest {
    @Before
    public void setUp() throws Exception {
        Backend.start().reset();
    }

    private static frmEULA eula(String loginid) throws Exception {
        // The screen is built from the intent the login actually starts next, so it has the extras
        // of the real path into it.
        return Robolectric.buildActivity(frmEULA.class, shadowOf(Start.login(loginid, "1234")).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void acceptedTheUsersHomeOpens() throws Exception {
        frmEULA screen = eula("agent");
        assertEquals("Terms of use: sales are final once the voucher is saved.",
                ((TextView) screen.findViewById(R.id.txtEULA)).getText().toString());
        screen.findViewById(R.id.cardNext).performClick();
        // For the agent, accepting leads to frmAgentMainMenu, and the screen also finishes itself.
        assertEquals(frmAgentMainMenu.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void declinedTheLoginOpensAgainAndFromAHomeItOnlyCloses() throws Exception {
        frmEULA screen = eula("cust");
        screen.findViewById(R.id.cardCancel).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        // as the homes' EULA card starts it
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmEULA.class);
        // With the empty CallType set, the next card starts nothing, which is checked below.
        i.putExtra("CallType", "");
        screen = Robolectric.buildActivity(frmEULA.class, i).setup().get();
        screen.findViewById(R.id.cardNext).performClick();
        // No new activity was started, so only the finish remains.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(screen.isFinishing());
    }
}
