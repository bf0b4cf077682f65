/*
 * Runs the owner's sales detail screen over three seeded lines: two on slip 1 for user 4 and one
 * on slip 2 for user 5. A first refresh lists every customer. After a customer is picked in the
 * browser, a refresh lists only that customer. Clicking a row prints its slip to a paired printer,
 * and its copy button opens frmChooseApp with the slip as text.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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

@RunWith(RobolectricTestRunner.class)
public class frmAdminSalesDetailListTest {
    Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Sales.line(backend, "1", 4, 1, "12", 100, "Mg Mg", 0);
        Sales.line(backend, "1", 4, 1, "34", 200, "Mg Mg", 0);
        Sales.line(backend, "2", 5, 6, "123", 400, "Ko Ko", 0);
    }

    @Test
    public void anOwnerListsAllCustomersThenOnePickedAndPrintsAndCopiesASlip() throws Exception {
        Session.login(backend, "owner");
        // The printer is paired before the screen is built; watch then attaches it to the screen
        // so the printed text can be read back.
        Printer printer = Printer.pair();
        // as the owner's menu opens it
        frmAdminSalesDetailList screen = Robolectric.buildActivity(frmAdminSalesDetailList.class,
                new Intent(RuntimeEnvironment.getApplication(), frmAdminSalesDetailList.class)).setup().get();
        printer.watch(screen);
        RecyclerView list = screen.findViewById(R.id.RecyclerSalesDetailList);
        // Refresh is pressed only after the customer data in Globals includes Customer One.
        Wait.until(() -> Globals.getInstance().getCustomerDataJSONArray() != null
                && Globals.getInstance().getCustomerDataJSONArray().toString().contains("Customer One"));
        screen.findViewById(R.id.btnRefresh).performClick();
        Wait.until(() -> Sales.count(list) == 5);
        // 700 is 100+200+400 across both customers.
        assertEquals("700", ((TextView) screen.findViewById(R.id.lblTotal)).getText().toString());

        screen.findViewById(R.id.cboCustomer).performClick();
        Intent browser = shadowOf(screen).getNextStartedActivity();
        assertEquals("Customer", browser.getStringExtra("Data"));
        shadowOf(screen).receiveResult(browser, Activity.RESULT_OK,
                new Intent().putExtra("Unkid", "4").putExtra("Description", "Customer One"));
        screen.findViewById(R.id.btnRefresh).performClick();
        // After picking user 4 the total drops to 100+200 = 300.
        Wait.until(() -> Sales.count(list) == 3);
        assertEquals("300", ((TextView) screen.findViewById(R.id.lblTotal)).getText().toString());

        Sales.row(list, 2).performClick();
        // The wait ends once the printout contains "Total : ", and only then is the 300 in it
        // checked.
        Wait.until(() -> printer.text().contains("Total : "));
        assertTrue(printer.text().contains("300"));

        Sales.row(list, 2).findViewById(R.id.cmdCopy).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmChooseApp.class.getName(), chooser.getComponent().getClassName());
        // The copied slip text carries its total as T=300.
        assertTrue(chooser.getStringExtra("Data").contains("T=300"));
    }
}
