/*
 * Drives the period list screen under Robolectric, with the owner signed in to the stub backend.
 * Each test opens the activity and waits in rows() until the adapter holds the expected count. It
 * then reads or clicks row views. Filter changes arrive as simulated browser results or spinner
 * selections, and leaving the screen is checked through the next started intent.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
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
public class frmPeriodListTest {
    Backend backend;
    Globals g = Globals.getInstance();
    frmPeriodList screen;
    RecyclerView list;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "owner");
        // The filter test expects the new channel's row to show the description "New 3", which is
        // set from setPeriodType13Desc.
        g.setPeriodType11Desc2("2D 11");
        g.setPeriodType12Desc2("2D 12");
        g.setPeriodType13Desc2("2D new");
        g.setPeriodType13Desc("New 3");
    }

    // frm_owner_main.ShowPeriodList
    private void open() {
        screen = Robolectric.buildActivity(frmPeriodList.class,
                new Intent(RuntimeEnvironment.getApplication(), frmPeriodList.class)).setup().get();
        list = screen.findViewById(R.id.RecyclerPeriodList);
    }

    private int rows(int count) throws Exception {
        // The adapter fills asynchronously, so this wait also pins the expected count; a wrong
        // count times out here instead of failing on a later row read.
        Wait.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        // findViewHolderForAdapterPosition only finds holders that have been laid out. The list is
        // therefore measured 480 wide with unbounded height and laid out to that height, which
        // puts every row on screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        return list.getAdapter().getItemCount();
    }

    private View row(int position, int id) {
        // Fails with a NullPointerException unless rows() has laid out this position first.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsTheActivePeriodsAndOpensOne() throws Exception {
        open();
        rows((int) backend.num("SELECT COUNT(*) FROM periods WHERE status = 0"));
        // The first row should be the period with the latest start time, with ties going to the
        // larger unkid.
        String id = backend.row("SELECT unkid FROM periods ORDER BY starttime DESC, unkid DESC").getString("unkid");

        row(0, R.id.layout3DHeader).performClick();
        // Expanding the header changes the row's height, so the list is laid out again before the
        // expanded part is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        list.layout(0, 0, 480, list.getMeasuredHeight());
        assertEquals(View.VISIBLE, row(0, R.id.layout3DExpand).getVisibility());
        row(0, R.id.lbl3DExpandEdit).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmPeriod.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("PeriodUnkid"));
    }

    @Test
    public void filtersByKindAndStatusAndShowsTheResult() throws Exception {
        // Dimension 3 becomes a finished period with a lucky number, and dimension 4 a suspended
        // one, giving the status filter something to split.
        backend.exec("UPDATE periods SET status = 1, luckyno = '123' WHERE dimensionunkid = 3");
        backend.exec("UPDATE periods SET suspendstatus = 1 WHERE dimensionunkid = 4");
        open();
        rows(7);

        // kind "all 3D" through the picker
        screen.findViewById(R.id.cboDimension).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmBrowser.class.getName(), browser.getComponent().getClassName());
        // The chosen kind comes back as an Unkid and Description pair, the way the browser screen
        // returns it.
        shadowOf(screen).receiveResult(browser, Activity.RESULT_OK,
                new Intent().putExtra("Unkid", "6").putExtra("Description", "3D all"));
        assertEquals(2, rows(2));

        // status "Finished", then all
        Spinner status = screen.findViewById(R.id.cboStatus);
        // Position 2 of the status spinner is Finished, which leaves the one 3D period finished
        // above.
        status.setSelection(2);
        assertEquals(1, rows(1));
        assertEquals("123", text(0, R.id.lbl3DLuckyNo));
        assertEquals("3D", text(0, R.id.lbl3DPrefix));
        status.setSelection(0);
        assertEquals(3, rows(3));

        // the new channel's draws
        shadowOf(screen).receiveResult(browser, Activity.RESULT_OK,
                new Intent().putExtra("Unkid", "9").putExtra("Description", "2D new"));
        assertEquals(1, rows(1));
        assertEquals("New 3", text(0, R.id.lbl3DDescription));
        assertEquals("2D", text(0, R.id.lbl3DPrefix));
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }
}
