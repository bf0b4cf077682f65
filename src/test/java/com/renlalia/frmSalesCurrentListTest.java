/*
 * Lists a customer's own slips of the current 2D period, with Globals set as the 2D screen leaves
 * them. Setup logs in as the customer. The test adds three own lines in two slips and one line of
 * another user. It checks the totals, prints a slip and copies one to the clipboard. It follows
 * the copy through frmChooseApp to a SENDTO intent with the same text.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renlalia.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class frmSalesCurrentListTest {
    Backend backend;
    Globals g = Globals.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
        // as the 2D sales screen sets them before it opens the list
        g.setDimension(1);
        g.setPeriodType(1);
        g.setCurrentPeriod(1);
    }

    @Test
    public void aCustomerListsPrintsAndSendsOwnSlipsOfThePeriod() throws Exception {
        Sales.line(backend, "1", 4, 1, "12", 100, "Mg Mg", 1);
        Sales.line(backend, "1", 4, 1, "5A", 100, "Mg Mg", 1);
        Sales.line(backend, "2", 4, 1, "45", 50, "Ko Ko", 0);
        Sales.line(backend, "3", 5, 1, "45", 70, "not mine", 0);
        Printer printer = Printer.pair();
        frmSalesCurrentList screen = Robolectric.buildActivity(frmSalesCurrentList.class,
                new Intent(RuntimeEnvironment.getApplication(), frmSalesCurrentList.class)).setup().get();
        printer.watch(screen);
        RecyclerView list = screen.findViewById(R.id.RecyclerSalesCurrentDetailList);
        // User 5's line is left out: five rows for three own lines in two slips.
        Wait.until(() -> Sales.count(list) == 5);

        // Slip 1 totals 2,000 and slip 2 totals 50, giving 2,050; the other user's 70 is not
        // counted.
        assertEquals("Total : 2,050", ((TextView) screen.findViewById(R.id.txtSalesListTotal)).getText().toString());
        String yesterday = new SimpleDateFormat("dd/MM").format(new Date(System.currentTimeMillis() - 86400000L));
        assertEquals(yesterday + " : Mg Mg : Slip # 1 :", ((TextView) Sales.row(list, 2).findViewById(R.id.lblSlipTotal)).getText());
        assertEquals("2,000", ((TextView) Sales.row(list, 2).findViewById(R.id.lblTotalAmount)).getText());

        // Clicking the first row prints slip 1.
        Sales.row(list, 0).performClick();
        Wait.until(() -> printer.text().contains("Total : "));
        assertTrue(printer.text().contains("2,000"));
        // Printing opens no other screen.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());

        // The copy button puts the slip text on the clipboard and passes the same text to the
        // chooser as Data.
        Sales.row(list, 4).findViewById(R.id.cmdCopy).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmChooseApp.class.getName(), chooser.getComponent().getClassName());
        String sms = ((ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(sms, chooser.getStringExtra("Data"));
        assertTrue(sms, sms.contains("V(2)") && sms.contains("45-50") && sms.contains("T=50"));

        frmChooseApp apps = Robolectric.buildActivity(frmChooseApp.class, chooser).setup().get();
        ListView choices = apps.findViewById(R.id.lstData);
        // Picking the first choice sends the text as sms_body through SENDTO.
        choices.performItemClick(null, 0, 0);
        Intent sent = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
        assertEquals(sms, sent.getStringExtra("sms_body"));
    }
}
