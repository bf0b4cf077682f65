package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.renlalia.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 10 job 5: the LF list shows the lucky numbers of the finished periods of the page's game. */
@RunWith(RobolectricTestRunner.class)
public class frmLTYListForAdminTest {
    @Test
    public void theLuckyNumbersOfTheGamesFinishedPeriods() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        Session.login(backend, "admin");
        backend.exec("UPDATE periods SET luckyno = '45', status = 1 WHERE unkid = 1");
        backend.exec("UPDATE periods SET luckyno = '07', status = 1 WHERE unkid = 3");
        backend.exec("UPDATE periods SET luckyno = '99', status = 1 WHERE unkid = 2");
        // as the pager's LF card (frmAdminMainMenu.ShowLFList) starts it for a 2D morning page
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmLTYListForAdmin.class);
        i.putExtra("Dimension", "1");
        i.putExtra("PeriodType", "1");
        ListView list = Robolectric.buildActivity(frmLTYListForAdmin.class, i).setup().get().findViewById(R.id.lstData);
        Wait.until(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        String lines = list.getAdapter().getItem(0) + "|" + list.getAdapter().getItem(1);
        assertTrue(lines, lines.contains("2D morning  45") && lines.contains("2D evening  07"));
    }
}
