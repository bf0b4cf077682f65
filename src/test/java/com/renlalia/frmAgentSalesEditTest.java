/*
 * Robolectric test of the screen where an agent edits, deletes and moves a member's sales slips.
 * Setup resets the stub backend, puts the 'cover' login under agent 3 and logs in as the agent.
 * The test seeds lines for users 4 and 5 and opens the screen for user 4 with the extras the
 * active-user list sends. It then edits, deletes and moves slips. After each step it checks the
 * on-screen total, the backend rows and the log rows, so the steps must run in this order.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class frmAgentSalesEditTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        // Puts the 'cover' login under agent 3, which lets the move step later send slips to that
        // member.
        backend.exec("UPDATE users SET agentunkid = 3 WHERE loginid = 'cover'");
        Session.login(backend, "agent");
    }

    /**
     * Always edits row 0. The editor is a separately built activity, so its result code and intent
     * are handed back to the screen with receiveResult. Without that, the screen would never see
     * the edit.
     */
    private void edit(frmAgentSalesEdit screen, RecyclerView list, String code, String price) {
        Sales.row(list, 0).findViewById(R.id.btnEditDetail).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        frmCodePriceBrowser editor = Robolectric.buildActivity(frmCodePriceBrowser.class, edit).setup().get();
        ((TextView) editor.findViewById(R.id.txtCode)).setText(code);
        ((TextView) editor.findViewById(R.id.txtPrice)).setText(price);
        editor.findViewById(R.id.btnOK).performClick();
        shadowOf(screen).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void anAgentEditsDeletesAndMovesAMembersSlips() throws Exception {
        long twelve = Sales.line(backend, "1", 4, 1, "12", 100, "Mg Mg", 0);
        long thirtyFour = Sales.line(backend, "1", 4, 1, "34", 200, "Mg Mg", 0);
        Sales.line(backend, "2", 4, 1, "56", 300, "Mg Mg", 0);
        // This line belongs to user 5, so it stays out of user 4's list and total. User 4's total
        // is 100 + 200 + 300 = 600.
        Sales.line(backend, "9", 5, 1, "90", 900, "the other member's", 0);
        // as the agent's active-user list opens it for its member
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), frmAgentSalesEdit.class);
        intent.putExtra("UserUnkid", "4");
        intent.putExtra("Period", "1");
        intent.putExtra("Dimension", "1");
        intent.putExtra("UserType", "1");
        intent.putExtra("PeriodType", "1");
        intent.putExtra("UserName", "Customer One");
        frmAgentSalesEdit screen = Robolectric.buildActivity(frmAgentSalesEdit.class, intent).setup().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerSalesDetailList);
        TextView total = screen.findViewById(R.id.lblTotal);
        // The list loads asynchronously; the wait ends when it holds five rows for user 4's three
        // lines.
        Wait.until(() -> Sales.count(list) == 5);
        assertEquals("Total : 600", total.getText().toString());

        edit(screen, list, "5Q", "100");
        Wait.until(() -> "Invalid Code or Amount".equals(ShadowToast.getTextOfLatestToast()));
        // The invalid code "5Q" is refused, and the slip still holds code 12.
        assertEquals("12", backend.row("SELECT code FROM sales WHERE unkid = ?", twelve).getString("code"));
        edit(screen, list, "13", "150");
        // Replacing 100 with 150 gives 600 - 100 + 150 = 650.
        Wait.until(() -> total.getText().toString().equals("Total : 650"));
        assertEquals(150, backend.num("SELECT amount FROM sales WHERE unkid = ? AND code = '13'", twelve), 0);
        // Both edits reached the backend's edit path, the refused one included.
        assertEquals(2, backend.calls.stream().filter(c -> c.startsWith("/d2/EditTransactionForAn")).count());

        Sales.row(list, 1).findViewById(R.id.btnDeleteDetail).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting row 1 removes the 200 slip: 650 - 200 = 450.
        Wait.until(() -> total.getText().toString().equals("Total : 450"));
        assertEquals(0, backend.num("SELECT COUNT(*) FROM sales WHERE unkid = ?", thirtyFour), 0);

        Sales.row(list, 3).findViewById(R.id.btnChangeAgent).performClick();
        Intent members = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmBrowser.class.getName(), members.getComponent().getClassName());
        // Hands the member browser's choice, user 5, back to the screen as its result.
        shadowOf(screen).receiveResult(members, Activity.RESULT_OK,
                new Intent().putExtra("Unkid", "5").putExtra("Description", "Cover One"));
        Wait.until(() -> Sales.count(list) == 2);
        // Moving the 300 slip to user 5 gives 900 + 300 = 1,200.
        assertEquals(1200, backend.num("SELECT SUM(amount) FROM sales WHERE userunkid = 5"), 0);
        // Three log rows for user 4 under the agent's name, matching the edit, the delete and the
        // move.
        assertEquals(3, backend.num("SELECT COUNT(*) FROM saleslog WHERE createdby = 'Agent One' AND userunkid = 4"), 0);
    }
}
