/*
 * Exercises the period editor under Robolectric with the owner signed in. Each test opens it with
 * "0" for a new period or with an existing unkid. Fields are set through helpers that replay the
 * date dialog, the time picker activity and the browser result. Saving is then confirmed by the
 * screen finishing with RESULT_OK, and the stored row is read back. setUp adds one finished
 * morning and one finished evening session, and new 2D periods copy their times from these.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TimePicker;

import com.renlalia.stub.Backend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class frmPeriodTest {
    Backend backend;
    Globals g = Globals.getInstance();
    frmPeriod screen;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "owner");
        // Saved 2D descriptions below begin with the B set here, followed by the day and month as
        // two digits each; May 20 gives B-2005.
        g.setPeriodType11Desc("A");
        g.setPeriodType12Desc("AB");
        g.setPeriodType21Desc("B");
        g.setPeriodType22Desc("BB");
        g.setPeriodType11Desc2("2D 11");
        g.setPeriodType12Desc2("2D 12");
        g.setPeriodType13Desc2("2D new");
        // the last morning and evening sessions give a new 2D period its times
        backend.exec("INSERT INTO periods (dimensionunkid, periodtype, starttime, endtime, adminendtime, status) VALUES"
                + " (1, 1, '2030-01-01 09:00:00', '2030-01-01 12:00:00', '2030-01-01 12:05:00', 1),"
                + " (2, 1, '2030-01-01 14:00:00', '2030-01-01 16:30:00', '2030-01-01 16:35:00', 1)");
    }

    // frmPeriodList: the add button ("0") or a row's edit label (its id)
    private void open(String periodUnkid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), frmPeriod.class);
        intent.putExtra("PeriodUnkid", periodUnkid);
        screen = Robolectric.buildActivity(frmPeriod.class, intent).setup().get();
    }

    private String text(int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    private void pick(int id, String unkid, String description) {
        screen.findViewById(id).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmBrowser.class.getName(), browser.getComponent().getClassName());
        shadowOf(screen).receiveResult(browser, Activity.RESULT_OK,
                new Intent().putExtra("Unkid", unkid).putExtra("Description", description));
    }

    private void date(int id, int year, int month, int day) {
        screen.findViewById(id).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero based, so the caller's calendar month is reduced by one.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the date-set callback has run before the caller reads or saves.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void time(int id, int hour, int minute) {
        screen.findViewById(id).performClick();
        Intent intent = shadowOf(screen).getNextStartedActivity();
        // The picker must receive the field's current text, which the screen formats as hh:mm:ss
        // AM/PM.
        assertEquals(text(id), intent.getStringExtra("Time"));
        frmTimePicker picker = Robolectric.buildActivity(frmTimePicker.class, intent).setup().get();
        TimePicker timePicker = picker.findViewById(R.id.timePicker);
        timePicker.setHour(hour);
        timePicker.setMinute(minute);
        picker.findViewById(R.id.cmdOK).performClick();
        // The picker's result code and intent are handed back to the period screen as its activity
        // result.
        shadowOf(screen).receiveResult(intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    private JSONObject saveAndRead(String where) throws Exception {
        screen.findViewById(R.id.cardSave).performClick();
        // Saving completes asynchronously; the screen finishing with RESULT_OK is the sign that
        // the row was written.
        Wait.until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // enddate is the end time's date alone, so tests can check the date without its time part.
        return backend.row("SELECT p.*, FORMATDATETIME(endtime, 'yyyy-MM-dd') AS enddate FROM periods p WHERE " + where);
    }

    @Test
    public void setsUpA2DPeriodAndSavesIt() throws Exception {
        open("0");
        // Before a session is picked, the start time comes from the 09:00 session inserted in
        // setUp.
        Wait.until(() -> text(R.id.txtStartTime).equals("09:00:00 AM"));
        pick(R.id.cboPeriodType, "2", "evening");
        // Picking the other session moves the start to 14:00, the start of the second session
        // inserted in setUp.
        Wait.until(() -> text(R.id.txtStartTime).equals("02:00:00 PM"));
        // 2D periods have no separate end date; the end shares the start date.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutEndDate).getVisibility());

        date(R.id.txtStartDate, 2030, 5, 20);
        time(R.id.txtStartTime, 13, 30);
        time(R.id.txtEndTime, 16, 15);
        // 16:15 set on the 24-hour picker reads back as 04:15:00 PM.
        assertEquals("04:15:00 PM", text(R.id.txtEndTime));
        ((Switch) screen.findViewById(R.id.swStopPeriod)).setChecked(true);

        // The new period has the highest unkid.
        JSONObject p = saveAndRead("unkid = (SELECT MAX(unkid) FROM periods)");
        assertEquals("2", p.getString("dimensionunkid"));
        assertEquals("1", p.getString("periodtype"));
        assertEquals("B-2005", p.getString("description"));
        assertEquals("2030-05-20 13:30:00", p.getString("starttime"));
        assertEquals("2030-05-20 16:15:00", p.getString("endtime"));
        // The admin end time keeps the inserted session's 16:35 on the new date, even though the
        // end time was edited to 16:15.
        assertEquals("2030-05-20 16:35:00", p.getString("adminendtime"));
        // The stop switch is stored as suspendstatus 1.
        assertEquals("1", p.getString("suspendstatus"));
    }

    @Test
    public void editsA2DPeriodUnderItsKindAndSession() throws Exception {
        String id = backend.row("SELECT unkid FROM periods WHERE dimensionunkid = 2 AND periodtype = 1").getString("unkid");
        open(id);
        // The type field shows a fixed label for this row's session, and the dimension field shows
        // the channel label set in setUp.
        Wait.until(() -> text(R.id.cboPeriodType).equals("\u100a\u1014\u1031"));
        assertEquals("2D 11", text(R.id.cboDimension));

        date(R.id.txtStartDate, 2030, 7, 7);
        JSONObject p = saveAndRead("unkid = " + id);
        assertEquals("2", p.getString("dimensionunkid"));
        assertEquals("1", p.getString("periodtype"));
        assertEquals("B-0707", p.getString("description"));
        // Moving the start to July 7 carries the end date along, because a 2D period has no end
        // date of its own, and renames the period B-0707.
        assertEquals("2030-07-07", p.getString("enddate"));
        // The row count is unchanged, so the edit updated the row in place.
        assertEquals(10, (int) backend.num("SELECT COUNT(*) FROM periods"));
    }

    @Test
    public void editsA3DPeriodAndNumbersTheNextDraw() throws Exception {
        String id = backend.row("SELECT unkid FROM periods WHERE dimensionunkid = 3").getString("unkid");
        backend.exec("UPDATE periods SET description = '24' WHERE unkid = ?", id);
        open(id);
        Wait.until(() -> text(R.id.txtDescription).equals("24"));
        // Unlike 2D, a 3D period shows its own end date.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutEndDate).getVisibility());
        date(R.id.txtEndDate, 2030, 6, 1);
        ((Switch) screen.findViewById(R.id.swTut)).setChecked(true);
        JSONObject p = saveAndRead("unkid = " + id);
        assertEquals("2030-06-01", p.getString("enddate"));
        // The tut switch is stored as includetut 1.
        assertEquals("1", p.getString("includetut"));

        // a new tut 3D draw follows 24 with 1
        open("0");
        pick(R.id.cboDimension, "3", "3D");
        // A new 3D draw that follows the one described 24 with tut on is numbered 1, and it takes
        // tut on from that draw.
        Wait.until(() -> text(R.id.txtDescription).equals("1"));
        assertTrue(((Switch) screen.findViewById(R.id.swTut)).isChecked());
        p = saveAndRead("unkid = (SELECT MAX(unkid) FROM periods)");
        assertEquals("3", p.getString("dimensionunkid"));
        // 3D periods are saved with period type 0.
        assertEquals("0", p.getString("periodtype"));
        assertEquals("1", p.getString("description"));
        // One row more than after the edit above.
        assertEquals(11, (int) backend.num("SELECT COUNT(*) FROM periods"));
    }
}
