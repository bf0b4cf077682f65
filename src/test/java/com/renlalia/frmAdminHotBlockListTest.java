/*
 * Checks the admin hot and block code screen against the Backend. HBType "1" stores codes in
 * coderate and "2" in blocknumbers, and each row shows a position, the code and the amount sold on
 * it. open builds the screen and waits for txtTotal to fill. save types a code, presses Save and
 * waits for the list to reach the expected size. The second test switches period type through the
 * picker's result, then checks that a three-digit code produces no backend call on this
 * dimension-1 screen.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class frmAdminHotBlockListTest {
    Backend backend;
    /**
     * The period type descriptions set in the second test are what the screen's title starts with.
     */
    Globals g = Globals.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "admin");
    }

    /** As the admin and owner menus open it, for a period of 2D morning (dimension 1). */
    private frmAdminHotBlockList open(String hbType, String period, String periodType) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmAdminHotBlockList.class);
        i.putExtra("PeriodUnkid", period);
        i.putExtra("DimensionUnkid", "1");
        i.putExtra("HBType", hbType);
        i.putExtra("PeriodType", periodType);
        frmAdminHotBlockList screen = Robolectric.buildActivity(frmAdminHotBlockList.class, i).setup().get();
        // txtTotal is filled even when the list is empty ("Total : 0"), so it marks the first load
        // as done.
        Wait.until(() -> screen.txtTotal.length() > 0);
        return screen;
    }

    private void save(frmAdminHotBlockList screen, String code, int rows) throws Exception {
        screen.txtCode.setText(code);
        screen.btnSave.performClick();
        Wait.until(() -> Rows.of(screen.rvList).size() == rows);
    }

    @Test
    public void anAdminAddsAndDeletesHotAndBlockCodes() throws Exception {
        // Sale '45R' at price 100 with amount 200: the hot row for 45 later shows 100, and so does
        // the block row for 54.
        backend.insert("INSERT INTO sales (refno, userunkid, periodunkid, dimensionunkid, periodtype, code, price, amount)"
                + " VALUES ('1', 4, 1, 1, 1, '45R', 100, 200)");
        frmAdminHotBlockList hot = open("1", "1", "1");
        save(hot, "45", 1);
        assertEquals(Collections.singletonList("1 45 100"), Rows.of(hot.rvList));
        assertEquals("Total : 100", hot.txtTotal.getText().toString());
        // A save clears the code box.
        assertEquals("", hot.txtCode.getText().toString());
        assertEquals(1, backend.num("SELECT COUNT(*) FROM coderate WHERE periodunkid = 1 AND code = '45' AND createdby = 'Admin'"), 0);

        Rows.row(hot.rvList, 0).findViewById(R.id.cmdDelete).performClick();
        // Delete first asks for confirmation; the row goes only after the positive button is
        // pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> Rows.of(hot.rvList).isEmpty());
        assertEquals("Total : 0", hot.txtTotal.getText().toString());
        assertEquals(0, backend.num("SELECT COUNT(*) FROM coderate"), 0);

        frmAdminHotBlockList block = open("2", "1", "1");
        save(block, "12", 1);
        save(block, "54", 2);
        // 12 shows 0 because no sale covers it, and 54 shows 100 from the reversed '45R'.
        assertEquals(Arrays.asList("1 12 0", "2 54 100"), Rows.of(block.rvList));
        // Block codes saved here are stored with userunkid 0 and never touch coderate.
        assertEquals(2, backend.num("SELECT COUNT(*) FROM blocknumbers WHERE periodunkid = 1 AND userunkid = 0"), 0);
        assertEquals(0, backend.num("SELECT COUNT(*) FROM coderate"), 0);
    }

    @Test
    public void thePickedPeriodTypeKeepsItsOwnListAndCodesMustFitTheDimension() throws Exception {
        g.setPeriodType11Desc("Morning");
        g.setPeriodType12Desc("Noon");
        // This hot code exists only in period 2, so the list opened for period 1 starts empty.
        backend.insert("INSERT INTO coderate (periodunkid, code) VALUES (2, '77')");
        frmAdminHotBlockList hot = open("1", "1", "1");
        assertTrue(Rows.of(hot.rvList).isEmpty());
        assertTrue(hot.txtTitle.getText().toString().startsWith("Morning"));

        // the period type picker: "2" is the evening draw of 2D, a period of its own (2)
        hot.cboPeriodType.performClick();
        // The picker is the next started activity. Answering it with Unkid 2 makes the screen
        // reload its list for that period type.
        Intent picker = shadowOf(hot).getNextStartedActivity();
        shadowOf(hot).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("Unkid", "2").putExtra("Description", "Noon"));
        Wait.until(() -> Rows.of(hot.rvList).size() == 1);
        assertEquals("1 77 0", Rows.of(hot.rvList).get(0));
        assertTrue(hot.txtTitle.getText().toString().startsWith("Noon"));

        // Snapshot of the backend's calls: the rejected three-digit code must add none.
        int calls = backend.calls.size();
        hot.txtCode.setText("123");
        hot.btnSave.performClick();
        // A true condition makes Wait.until idle the main looper once, so any posted request goes
        // out before the count is compared.
        Wait.until(() -> true);
        assertEquals(calls, backend.calls.size());
        // 78 is saved into period 2 next to 77, giving two coderate rows there.
        save(hot, "78", 2);
        assertEquals(2, backend.num("SELECT COUNT(*) FROM coderate WHERE periodunkid = 2"), 0);
    }
}
