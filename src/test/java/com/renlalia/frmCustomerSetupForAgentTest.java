/*
 * Tests the agent version of the account wizard. setUp() turns off the agent's 3D and gives his
 * member 2D and 2D B breaks. It logs in as the agent, copies the agent's breaks and hot values
 * from the login reply into Globals, caps commissions at 20, and opens the list with its single
 * member row. The tests then drive each wizard step with the helpers from frmCustomerSetupTest,
 * clicking Next and building the started step, and check the saved users row.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An agent creates and edits a member through the agent's wizard, within his own access and breaks. */
@RunWith(RobolectricTestRunner.class)
public class frmCustomerSetupForAgentTest {
    Backend backend;
    frmCustomerList list;
    RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        backend.exec("UPDATE users SET D3 = 0 WHERE loginid = 'agent'");          // the agent sells no 3D
        // The new member's proposed breaks, 70,000 for 2D and 60,000 for 2D B, are what the agent
        // has left after this member's breaks.
        backend.exec("UPDATE users SET D2ABreak = 30000, D2BBreak = 40000 WHERE loginid = 'cust'");  // given to his member
        JSONObject agent = Session.login(backend, "agent");
        frmCustomerListTest.periods(5, 0);
        // The wizard reads the agent's limits from Globals, not from the store, so they are copied
        // from the login reply here.
        Globals g = Globals.getInstance();     // the agent's own limits, as the login leaves them
        g.setUserD2ABreak(agent.getDouble("D2ABreak"));
        g.setUserD2BBreak(agent.getDouble("D2BBreak"));
        g.setUserD21Break(agent.getDouble("D21Break"));
        g.setUserD3Break(agent.getDouble("D3Break"));
        g.setUserD2AHotBreak(agent.getDouble("D2AHotBreak"));
        g.setUserD2BHotBreak(agent.getDouble("D2BHotBreak"));
        g.setUserD21HotBreak(agent.getDouble("D21HotBreak"));
        g.setUserD3HotBreak(agent.getDouble("D3HotBreak"));
        g.setUserD2AHotPer(agent.getDouble("D2APer"));
        g.setUserD3HotPer(agent.getDouble("D3Per"));
        g.setD2CommissionUpperLimit(20);
        g.setD3CommissionUpperLimit(20);
        list = Robolectric.buildActivity(frmCustomerList.class,
                new Intent(RuntimeEnvironment.getApplication(), frmCustomerList.class)).setup().get();
        rows = list.findViewById(R.id.RecyclerCustomerList);
        Wait.until(() -> Rows.count(rows) == 1);
    }

    @Test
    public void anAgentCreatesAMemberWithinHisAccessAndBreaks() throws Exception {
        list.findViewById(R.id.cmdAdd).performClick();
        Activity setup = frmCustomerSetupTest.start(shadowOf(list).getNextStartedActivity());
        EditText login = setup.findViewById(R.id.txtLoginID);
        Wait.until(() -> login.length() > 0);
        // The screen proposes the first free id of the form agent + number.
        assertEquals("agent2", login.getText().toString());                     // a free id is proposed
        Switch d3 = setup.findViewById(R.id.swD3);
        // The agent sells no 3D, so the 3D switch is hidden and unchecked, and the member is saved
        // with D3 0.
        assertEquals(View.GONE, d3.getVisibility());
        assertFalse(d3.isChecked());
        frmCustomerSetupTest.type(setup, R.id.txtUserName, "Member Two");
        frmCustomerSetupTest.type(setup, R.id.txtPassword, "pw");

        Activity d2 = frmCustomerSetupTest.next(setup, R.id.btnNext);
        assertEquals(frmCustomer2DInfoAgent.class, d2.getClass());
        assertEquals("70,000", ((EditText) d2.findViewById(R.id.txt2DBreak)).getText().toString());  // what he has left
        // 25 is above the upper limit of 20, so an error dialog is expected and the step stays
        // open.
        frmCustomerSetupTest.type(d2, R.id.txt2DCommission, "25");             // above the upper limit
        d2.findViewById(R.id.btnNext).performClick();
        assertTrue(frmCustomerSetupTest.message().startsWith("Invalid D2 "));
        assertFalse(d2.isFinishing());
        frmCustomerSetupTest.type(d2, R.id.txt2DCommission, "8");
        Activity step = frmCustomerSetupTest.next(d2, R.id.btnNext);
        assertEquals(frmCustomer2DbInfoAgent.class, step.getClass());
        assertEquals("60,000", ((EditText) step.findViewById(R.id.txt2DBBreak)).getText().toString());
        // Three more Next clicks lead from the 2D B step to the final step.
        for (int i = 0; i < 3; i++) {
            step = frmCustomerSetupTest.next(step, R.id.btnNext);
        }
        assertEquals(frmCustomerOtherInfoAgent.class, step.getClass());
        // The last Next saves the member, finishes, and starts the list again.
        step.findViewById(R.id.btnNext).performClick();
        Activity other = step;
        Wait.until(other::isFinishing);
        assertEquals(frmCustomerList.class.getName(), shadowOf(other).getNextStartedActivity().getComponent().getClassName());

        JSONObject u = backend.row("SELECT * FROM users WHERE loginid = 'agent2'");
        assertEquals("Member Two", u.getString("username"));
        // The new member is saved as type 1 and linked to the agent, whose unkid the test expects
        // to be 3. He keeps the proposed 70000 break and commission 8.
        assertEquals("1", u.getString("usertypeunkid"));
        assertEquals("3", u.getString("agentunkid"));
        assertEquals("70000", u.getString("D2ABreak"));
        assertEquals("8", u.getString("D2ACommission"));
        assertEquals("0", u.getString("D3"));
    }

    @Test
    public void anAgentEditsHisMember() throws Exception {
        // Editing uses the same row action as the list test, opening setup for the existing
        // member.
        Activity setup = frmCustomerSetupTest.start(frmCustomerListTest.action(list, rows, "Customer One", R.id.cmdCustomerInfo));
        EditText name = setup.findViewById(R.id.txtUserName);
        Wait.until(() -> name.getText().toString().equals("Customer One"));
        frmCustomerSetupTest.type(setup, R.id.txtPhone, "09411111111");
        Activity step = frmCustomerSetupTest.next(setup, R.id.btnNext);
        // In edit mode the stored break shows as raw "30000", without the separator shown for a
        // new member.
        assertEquals("30000", ((EditText) step.findViewById(R.id.txt2DBreak)).getText().toString());
        frmCustomerSetupTest.type(step, R.id.txt2DBreak, "40000");
        for (int i = 0; i < 4; i++) {
            step = frmCustomerSetupTest.next(step, R.id.btnNext);
        }
        step.findViewById(R.id.btnNext).performClick();
        Activity other = step;
        Wait.until(other::isFinishing);
        JSONObject u = backend.row("SELECT * FROM users WHERE loginid = 'cust'");
        assertEquals("09411111111", u.getString("phoneno"));
        assertEquals("40000", u.getString("D2ABreak"));
        assertEquals("3", u.getString("agentunkid"));
        // The count stays at the seeded seven users, so editing updates the row in place.
        assertEquals(7, backend.num("SELECT COUNT(*) FROM users"), 0);
    }
}
