/*
 * Lists the logged-in customer's slips for the dimension chosen in Globals. The test leaves out
 * another user's line and prints a slip. It copies one to the chooser, switches the dimension
 * spinner to list the other dimension, and opens the log list from the menu.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
public class frmSalesDetailListCoverTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "cust");
    }

    @Test
    public void aCustomerListsOwnSlipsOfTheDimensionInUsePrintsCopiesAndOpensTheLog() throws Exception {
        Sales.line(backend, "1", 4, 1, "12", 100, "Mg Mg", 0);
        Sales.line(backend, "2", 4, 6, "123", 400, "Ko Ko", 0);
        Sales.line(backend, "2", 4, 6, "456", 100, "Ko Ko", 0);
        Sales.line(backend, "3", 3, 6, "789", 900, "agent's", 0);
        Globals.getInstance().setDimension(3);
        Printer printer = Printer.pair();
        // as the customer menu's sales list card opens it
        frmSalesDetailListCover screen = Robolectric.buildActivity(frmSalesDetailListCover.class,
                new Intent(RuntimeEnvironment.getApplication(), frmSalesDetailListCover.class)).setup().get();
        printer.watch(screen);
        RecyclerView list = screen.findViewById(R.id.RecyclerSalesDetailList);
        // Only the customer's own dimension-3 lines, 123 and 456 of slip 2, make up the three
        // rows.
        Wait.until(() -> Sales.count(list) == 3);
        // 400 + 100 = 500; user 3's 900 is not counted.
        assertEquals("500", ((TextView) screen.findViewById(R.id.lblTotal)).getText().toString());

        Sales.row(list, 0).performClick();
        Wait.until(() -> printer.text().contains("Total : "));
        assertTrue(printer.text().contains("500"));
        assertNull("Bluetooth is on: nothing asks to switch it on", shadowOf(screen).getNextStartedActivity());

        Sales.row(list, 2).findViewById(R.id.cmdCopy).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmChooseApp.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.getStringExtra("Data"), chooser.getStringExtra("Data").contains("V(2)"));

        ((Spinner) screen.findViewById(R.id.cboDimension)).setSelection(1);
        // Switching the spinner reloads the list for the other dimension: two rows totalling 100.
        Wait.until(() -> Sales.count(list) == 2);
        assertEquals("100", ((TextView) screen.findViewById(R.id.lblTotal)).getText().toString());

        shadowOf(screen).clickMenuItem(R.id.mnuLogList);
        assertEquals(frmLogList.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
