/*
 * Checks how frmTimePicker uses its "Time" extra. A full time sets the picker, and OK returns that
 * text under "time". An empty box makes OK return the current time with zero seconds. Cancel
 * finishes with RESULT_CANCELED.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class frmTimePickerTest {
    // frmPeriod and the customer screens send the box's text, which may still be empty
    private frmTimePicker open(String time) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), frmTimePicker.class);
        intent.putExtra("Time", time);
        return Robolectric.buildActivity(frmTimePicker.class, intent).setup().get();
    }

    @Test
    public void startsFromTheBoxOrNowAndCancelKeepsTheBox() {
        frmTimePicker picker = open("11:45:30 PM");
        TimePicker timePicker = picker.findViewById(R.id.timePicker);
        // "11:45:30 PM" is on a 12-hour clock, so the picker shows hour 23.
        assertEquals(23, timePicker.getHour());
        assertEquals(45, timePicker.getMinute());
        picker.findViewById(R.id.cmdOK).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result keeps the 30 seconds, which the picker itself cannot show.
        assertEquals("11:45:30 PM", shadowOf(picker).getResultIntent().getStringExtra("time"));

        picker = open("");
        picker.findViewById(R.id.cmdOK).performClick();
        // Only the shape is checked, because the current time differs on every run.
        assertTrue(shadowOf(picker).getResultIntent().getStringExtra("time").matches("\\d\\d:\\d\\d:00 [AP]M"));

        picker = open("08:00:00 AM");
        picker.findViewById(R.id.cmdCancel).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
