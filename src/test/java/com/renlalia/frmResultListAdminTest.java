/*
 * Checks the admin result summary under Robolectric. setUp enters sales for two users and closes
 * two periods, drawing 45 and 00. The owner test refreshes the list and reads per-user balances
 * and the grand total. It then opens one user's detail screen and checks the SMS texts sent for
 * all users and for one row. The second test signs in as admin, then as agent, to show what each
 * role may see.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class frmResultListAdminTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Sales.line(backend, "1", 5, 1, "12", 1000, "", 0);
        Sales.line(backend, "2", 4, 1, "45", 100, "", 0);
        Sales.line(backend, "2", 4, 1, "12", 100, "", 0);
        Sales.line(backend, "3", 4, 2, "34", 500, "", 0);
        // Setting endtime to now marks both periods as finished so that their results count.
        backend.exec("UPDATE periods SET luckyno = '45', endtime = CURRENT_TIMESTAMP WHERE unkid = 1");
        backend.exec("UPDATE periods SET luckyno = '00', endtime = CURRENT_TIMESTAMP WHERE unkid = 2");
    }

    private frmResultListAdmin open() {
        return Robolectric.buildActivity(frmResultListAdmin.class,
                new Intent(RuntimeEnvironment.getApplication(), frmResultListAdmin.class)).setup().get();
    }

    @Test
    public void anOwnerReadsTheSummaryOpensACustomerAndTextsTheResults() throws Exception {
        Session.login(backend, "owner");
        frmResultListAdmin screen = open();
        RecyclerView list = screen.findViewById(R.id.rvList);
        screen.findViewById(R.id.btnRefresh).performClick();
        Wait.until(() -> Sales.count(list) == 2);
        // the house won 900 from Cover One and lost 7,370 to Customer One
        assertEquals("Cover One", ((TextView) Sales.row(list, 0).findViewById(R.id.lblUserName)).getText().toString());
        // 900 is the 1,000 on 12 that missed, less 100 commission. -7,370 is -7,820 from the hit
        // on 45, plus 450 kept from the 500 that missed in the 00 draw.
        assertEquals("900", ((TextView) Sales.row(list, 0).findViewById(R.id.lblTotalBalance)).getText().toString());
        assertEquals("-7,370", ((TextView) Sales.row(list, 1).findViewById(R.id.lblTotalBalance)).getText().toString());
        // 900 - 7,370 = -6,470.
        assertEquals("-6,470", ((TextView) screen.findViewById(R.id.txtTotal)).getText().toString());
        // The owner's title background is compared to a fixed ARGB color, and the agent test
        // expects the same color.
        assertEquals(0xFF7C0303, ((ColorDrawable) screen.findViewById(R.id.layoutTitle).getBackground()).getColor());

        Sales.row(list, 1).performClick();
        // Tapping a row opens the per-period breakdown for that user.
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmResultDetailListAdmin.class.getName(), detail.getComponent().getClassName());
        frmResultDetailListAdmin customer = Robolectric.buildActivity(frmResultDetailListAdmin.class, detail).setup().get();
        RecyclerView periods = customer.findViewById(R.id.rvList);
        Wait.until(() -> Sales.count(periods) == 2);
        assertEquals("Customer One", ((TextView) customer.findViewById(R.id.txtTitle)).getText().toString());
        // The detail is shown from the customer's side, so the house's -7,370 reads (+)7,370.
        assertEquals("Total : (+)7,370", ((TextView) customer.findViewById(R.id.txtTotal)).getText().toString());
        // Merely opening the detail must not leave RESULT_OK on it.
        assertFalse(shadowOf(customer).getResultCode() == android.app.Activity.RESULT_OK);

        // one SMS a customer; a total line only under more than one line
        screen.findViewById(R.id.btnSMS).performClick();
        // getNextStartedActivity returns the most recently started intent first, so the second SMS
        // is read before the first.
        Intent second = shadowOf(screen).getNextStartedActivity();
        Intent first = shadowOf(screen).getNextStartedActivity();
        assertEquals("09400000005", first.getStringExtra("PhoneNumber"));
        assertEquals("09400000004", second.getStringExtra("PhoneNumber"));
        assertTrue(first.getStringExtra("Message"), first.getStringExtra("Message").endsWith("2D morning= 900\n"));
        // A user with lines in two periods gets both lines and a Total line; the one-line message
        // above has no Total.
        assertTrue(second.getStringExtra("Message"), second.getStringExtra("Message").contains("2D morning= -7,820\n2D B morning= 450\nTotal= -7,370"));

        Sales.row(list, 1).findViewById(R.id.cmdSMS).performClick();
        Intent one = shadowOf(screen).getNextStartedActivity();
        // The row's own SMS button texts just that user, and the line is signed from the user's
        // side.
        assertTrue(one.getStringExtra("Message"), one.getStringExtra("Message").contains("2D morning=U(+) 7,820"));
    }

    @Test
    public void anAdminSeesNoTotalsAndAnAgentOnlyItsMembers() throws Exception {
        Session.login(backend, "admin");
        frmResultListAdmin screen = open();
        screen.findViewById(R.id.btnRefresh).performClick();
        Wait.until(() -> Sales.count(screen.findViewById(R.id.rvList)) == 2);
        // Admins get the list but not the grand total.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.txtTotal).getVisibility());

        Session.login(backend, "agent");
        frmResultListAdmin agent = open();
        RecyclerView list = agent.findViewById(R.id.rvList);
        agent.findViewById(R.id.btnRefresh).performClick();
        // The agent's list holds only the one customer under it.
        Wait.until(() -> Sales.count(list) == 1);
        assertEquals("Customer One", ((TextView) Sales.row(list, 0).findViewById(R.id.lblUserName)).getText().toString());
        assertEquals(0xFF7C0303, ((ColorDrawable) agent.findViewById(R.id.layoutTitle).getBackground()).getColor());
    }
}
