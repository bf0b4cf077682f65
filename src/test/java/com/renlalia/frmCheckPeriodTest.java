/*
 * Robolectric test of the customer's gate into a sales form. The gate gets no extras. It reads the
 * game from the Globals singleton, which open fills before building the gate. Depending on the
 * period's times and status, the gate opens the sales form for the current period, counts down to
 * the start, opens the current list, or finishes without starting anything. The chosen period and
 * type are written back to Globals.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The customer's gate into a sales form (as the customer menu's sales cards start it). */
@RunWith(RobolectricTestRunner.class)
public class frmCheckPeriodTest {
    Backend backend;
    /**
     * The tests set Globals before each open and read the gate's choice from it afterwards.
     */
    Globals g = Globals.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
    }

    // the menu sets the game, then starts the gate with no extras
    private frmCheckPeriod open(int dimension, int periodType, int newChannel) {
        // These must be set before the gate is built, because the gate reads them and not the
        // intent.
        g.setDimension(dimension);
        g.setPeriodType(periodType);
        g.setNewChannel(newChannel);
        return Robolectric.buildActivity(frmCheckPeriod.class,
                new Intent(RuntimeEnvironment.getApplication(), frmCheckPeriod.class)).setup().get();
    }

    @Test
    public void aCustomerEntersTheOpenPeriodOfHisGame() throws Exception {
        frmCheckPeriod gate = open(1, 1, 0);
        Wait.until(gate::isFinishing);
        assertEquals(frmSales2dv2.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        // Dimension 1 with type 1 gives the 2D form for period 1.
        assertEquals(1, g.getCurrentPeriod());
        assertEquals(1, g.getPeriodType());

        gate = open(3, 0, 0);
        Wait.until(gate::isFinishing);
        assertEquals(frmSales3dv2.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        // For dimension 3, the current period is whatever unkid the periods table holds for it.
        assertEquals(backend.num("SELECT unkid FROM periods WHERE dimensionunkid = 3"), g.getCurrentPeriod(), 0);
    }

    @Test
    public void beforeTheStartItCountsDownThenOpensTheNewChannelForm() throws Exception {
        // A start two minutes ahead keeps the gate counting down.
        backend.exec("UPDATE periods SET starttime = DATEADD('MINUTE', 2, CURRENT_TIMESTAMP) WHERE periodtype = 3");
        frmCheckPeriod gate = open(1, 3, 1);
        TextView timer = gate.findViewById(R.id.txtStartTimer);
        Wait.until(() -> timer.getText().toString().startsWith("\u1005\u1010\u1004\u103a\u101b\u1014\u103a : :00:01:"));
        assertNull(shadowOf(gate).getNextStartedActivity());

        // Three minutes on the main looper passes the start, so the gate opens the form and
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertTrue(gate.isFinishing());
        assertEquals(frmSales2dv2.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, g.getNewChannel());
        assertEquals(3, g.getPeriodType());
    }

    @Test
    public void afterTheEndItShowsTheCurrentListUnlessThePeriodIsClosed() throws Exception {
        // Puts the dimension 3 period in the past: started three hours ago and ended one hour ago.
        backend.exec("UPDATE periods SET starttime = DATEADD('HOUR', -3, CURRENT_TIMESTAMP),"
                + " endtime = DATEADD('HOUR', -1, CURRENT_TIMESTAMP) WHERE dimensionunkid = 3");
        frmCheckPeriod gate = open(3, 0, 0);
        Wait.until(gate::isFinishing);
        assertEquals(frmSalesCurrentList.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());

        backend.exec("UPDATE periods SET status = 1 WHERE dimensionunkid = 3");  // finished: nothing to enter or list
        gate = open(3, 0, 0);
        Wait.until(gate::isFinishing);
        // The gate finishes but starts nothing.
        assertNull(shadowOf(gate).getNextStartedActivity());
    }
}
