/*
 * Robolectric test of the gate an agent passes through to enter a member's sales. Each call to
 * open logs in as the agent, opens the customer list, waits for its single row, and sends the
 * chosen command for Customer One to the gate. Depending on the period's times, the gate opens the
 * member's sales form, counts down to the start, or, once the period has ended, opens the member's
 * current list.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** An agent's gate into a member's sales form, from the member's row in his customer list. */
@RunWith(RobolectricTestRunner.class)
public class frmCheckPeriodAgentTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
    }

    /** The gate as the agent's customer list opens it for Customer One's sales button. */
    private frmCheckPeriodAgent open(int command) throws Exception {
        // Each call logs in again and builds a new customer list, so open can be called more than
        // once in a test.
        Session.login(backend, "agent");
        frmCustomerList list = Robolectric.buildActivity(frmCustomerList.class,
                new Intent(RuntimeEnvironment.getApplication(), frmCustomerList.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.RecyclerCustomerList);
        Wait.until(() -> Rows.count(rows) == 1);
        // Gets the intent that the member's row starts for the given command button.
        Intent intent = frmCustomerListTest.action(list, rows, "Customer One", command);
        return Robolectric.buildActivity(frmCheckPeriodAgent.class, intent).setup().get();
    }

    @Test
    public void anAgentEntersHisMembersOpenPeriod() throws Exception {
        frmCustomerListTest.periods(5, 0);
        frmCheckPeriodAgent gate = open(R.id.cmd2DSales);
        Wait.until(gate::isFinishing);
        Intent form = shadowOf(gate).getNextStartedActivity();
        assertEquals(frmSales2dv2Agent.class.getName(), form.getComponent().getClassName());
        // The form is opened for member 4 with period 1, type 1 and the member's name.
        assertEquals("4", form.getStringExtra("UserUnkid"));
        assertEquals("1", form.getStringExtra("PeriodUnkid"));
        assertEquals("1", form.getStringExtra("PeriodType"));
        assertEquals("Customer One", form.getStringExtra("UserName"));

        gate = open(R.id.cmd3DSales);
        Wait.until(gate::isFinishing);
        form = shadowOf(gate).getNextStartedActivity();
        assertEquals(frmSales3dv2Agent.class.getName(), form.getComponent().getClassName());
        // The 3D button gives period 6.
        assertEquals("6", form.getStringExtra("PeriodUnkid"));
    }

    @Test
    public void theNewChannelFormOpensWhenItsCountdownEnds() throws Exception {
        frmCustomerListTest.periods(5, 0);
        // Moves the new channel's start two minutes ahead, so the gate counts down instead of
        // opening the form.
        backend.exec("UPDATE periods SET starttime = DATEADD('MINUTE', 2, CURRENT_TIMESTAMP) WHERE periodtype = 3");
        frmCheckPeriodAgent gate = open(R.id.cmd2D1Sales);
        TextView timer = gate.findViewById(R.id.txtStartTimer);
        Wait.until(() -> timer.getText().toString().contains("00:01:"));
        // While the countdown runs, nothing has been started yet.
        assertNull(shadowOf(gate).getNextStartedActivity());

        // Runs the main looper three minutes ahead, past the start, so the countdown ends and the
        // form opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        Intent form = shadowOf(gate).getNextStartedActivity();
        assertEquals(frmSales2dv2Agent.class.getName(), form.getComponent().getClassName());
        assertEquals("5", form.getStringExtra("PeriodUnkid"));
        assertEquals("3", form.getStringExtra("PeriodType"));
        assertEquals("1", form.getStringExtra("NewChannel"));

        // ended: the member's current list for the period
        backend.exec("UPDATE periods SET starttime = DATEADD('HOUR', -3, CURRENT_TIMESTAMP),"
                + " endtime = DATEADD('HOUR', -1, CURRENT_TIMESTAMP) WHERE periodtype = 3");
        // A period whose end time has passed opens the member's current list instead of the sales
        // form.
        gate = open(R.id.cmd2D1Sales);
        Wait.until(gate::isFinishing);
        form = shadowOf(gate).getNextStartedActivity();
        assertEquals(frmSalesCurrentListAdmin.class.getName(), form.getComponent().getClassName());
        assertEquals("4", form.getStringExtra("UserUnkid"));
        assertEquals("5", form.getStringExtra("PeriodUnkid"));
    }
}
