/*
 * Tests the customer's hot and block code lists for period 1, dimension 1, period type 1, and the
 * code sales screen a hot row opens. open() builds the screen with the same extras the customer
 * menu passes and treats a filled block total as the sign that loading has finished. The first
 * test checks totals and drill-down. The second test checks which hot and block codes a user gets
 * when personal, default and other users' entries are mixed.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class frmCustomerHotBlockListTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
    }

    /** As the customer's menu opens it for the running 2D morning period. */
    private frmCustomerHotBlockList open() throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), frmCustomerHotBlockList.class);
        i.putExtra("PeriodUnkid", "1");
        i.putExtra("DimensionUnkid", "1");
        i.putExtra("PeriodType", "1");
        frmCustomerHotBlockList screen = Robolectric.buildActivity(frmCustomerHotBlockList.class, i).setup().get();
        // Both lists load asynchronously, so the test waits on the block total before reading
        // anything.
        Wait.until(() -> screen.txtBlockTotal.length() > 0);
        return screen;
    }

    @Test
    public void aCustomerReadsTheListsAndOpensTheSalesOfACode() throws Exception {
        backend.insert("INSERT INTO coderate (periodunkid, code) VALUES (1, '45')");
        backend.insert("INSERT INTO blocknumbers (periodunkid, code) VALUES (1, '99')");
        // The hot total for '45' is expected to be 100 + 50 = 150. That counts user 4's '45' and
        // '45R' lines by their price column, since A2's amount is 100 but it adds 50. User 3's
        // line B1 is excluded.
        backend.insert("INSERT INTO sales (refno, userunkid, periodunkid, dimensionunkid, periodtype, code, price, amount)"
                + " VALUES ('A1', 4, 1, 1, 1, '45', 100, 100), ('A2', 4, 1, 1, 1, '45R', 50, 100), ('B1', 3, 1, 1, 1, '45', 900, 900)");
        frmCustomerHotBlockList screen = open();
        assertEquals(Collections.singletonList("45 150"), Rows.of(screen.rvHotList));
        assertEquals(Collections.singletonList("99 0"), Rows.of(screen.rvBlockList));
        assertEquals("T : 150", screen.txtHotTotal.getText().toString());

        // Tapping the hot row starts the code sales screen with a Code extra. That activity is
        // then built from the captured intent.
        Rows.row(screen.rvHotList, 0).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmCodeSalesList.class.getName(), next.getComponent().getClassName());
        assertEquals("45", next.getStringExtra("Code"));
        frmCodeSalesList lines = Robolectric.buildActivity(frmCodeSalesList.class, next).setup().get();
        Wait.until(() -> lines.txtTotal.length() > 0);
        assertEquals(Arrays.asList("A1 45 100", "A2 45R 50"), Rows.of(lines.rvList));
        assertEquals("T : 150", lines.txtTotal.getText().toString());
    }

    @Test
    public void hisOwnHotListReplacesTheDefaultAndBlocksAreHisOrEveryones() throws Exception {
        // User 4's own period 1 entry '22' is expected to replace the default '11' (userunkid 0).
        // '222' belongs to period 6, so it stays out. Coderate '33' is added to the list either
        // way.
        backend.insert("INSERT INTO hotuserdetail (periodunkid, userunkid, code) VALUES (1, 0, '11'), (1, 4, '22'), (6, 4, '222')");
        backend.insert("INSERT INTO coderate (periodunkid, code) VALUES (1, '33')");
        // Block codes expected for user 4 are his own '55' and everyone's '66' (userunkid 0). '44'
        // belongs to user 3.
        backend.insert("INSERT INTO blocknumbers (periodunkid, userunkid, code) VALUES (1, 3, '44'), (1, 4, '55'), (1, 0, '66')");
        frmCustomerHotBlockList screen = open();
        assertEquals(Arrays.asList("22 0", "33 0"), Rows.of(screen.rvHotList));
        assertEquals(Arrays.asList("55 0", "66 0"), Rows.of(screen.rvBlockList));
        // the agent has no list of his own in the period: the default one is his
        assertEquals("11,33", backend.row("SELECT LISTAGG(code, ',') WITHIN GROUP (ORDER BY code) AS c FROM hotcodes"
                + " WHERE userunkid = 3 AND periodunkid = 1").getString("c"));
    }
}
