/*
 * Tests of the admin's list of one customer's slips in a period. The open helper builds the screen
 * with period 6, dimension 3 and the user id as extras. The first test lists three lines in two
 * slips, prints one slip and texts another. It copies the third to the app chooser with the
 * customer's phone. The second blanks the phone, which hides the SMS button, and filters by code
 * to show how the total is summed.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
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
public class frmSalesCurrentListAdminTest {
    Backend backend;
    Globals g = Globals.getInstance();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        backend.reset();
        Session.login(backend, "admin");
        g.setDimension(3);
        g.setPeriodType(0);
    }

    // as the active-user list opens it for a customer's period
    private frmSalesCurrentListAdmin open(String user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), frmSalesCurrentListAdmin.class);
        intent.putExtra("PeriodUnkid", "6");
        intent.putExtra("DimensionUnkid", "3");
        intent.putExtra("UserUnkid", user);
        return Robolectric.buildActivity(frmSalesCurrentListAdmin.class, intent).setup().get();
    }

    @Test
    public void anAdminListsPrintsAndTextsACustomersSlipsOfAPeriod() throws Exception {
        Sales.line(backend, "7", 4, 6, "123R", 200, "Mg Mg", 1);
        Sales.line(backend, "7", 4, 6, "555", 800, "Mg Mg", 1);
        Sales.line(backend, "8", 4, 6, "789", 100, "Ko Ko", 0);
        Printer printer = Printer.pair();
        frmSalesCurrentListAdmin screen = open("4");
        printer.watch(screen);
        RecyclerView list = screen.findViewById(R.id.RecyclerSalesCurrentDetailList);
        // Five rows for three lines in two slips.
        Wait.until(() -> Sales.count(list) == 5);

        // 123R at 200 counts 6 × 200 = 1200, plus 800 and 100, for 2,100.
        assertEquals("2,100", ((TextView) screen.findViewById(R.id.lblTotal)).getText().toString());
        String yesterday = new SimpleDateFormat("dd/MM").format(new Date(System.currentTimeMillis() - 86400000L));
        // The slip header carries yesterday's date, the name and the slip number.
        assertEquals(yesterday + " : Mg Mg : Slip # 7 :", ((TextView) Sales.row(list, 2).findViewById(R.id.lblSlipTotal)).getText());

        // Clicking a row prints its slip, whose total is 1200 + 800 = 2,000.
        Sales.row(list, 1).performClick();
        Wait.until(() -> printer.text().contains("Total : "));
        assertTrue(printer.text().contains("2,000"));
        assertNull("Bluetooth is on: nothing asks to switch it on", shadowOf(screen).getNextStartedActivity());

        View sms = Sales.row(list, 2).findViewById(R.id.cmdSMS);
        // The SMS button shows because customer 4 has a phone number on the backend.
        assertEquals(View.VISIBLE, sms.getVisibility());
        sms.performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmSendSMS.class.getName(), send.getComponent().getClassName());
        assertEquals("09400000004", send.getStringExtra("PhoneNumber"));
        String text = send.getStringExtra("Message");
        // The message names slip 7 with its total and the balance.
        assertTrue(text, text.contains("V(7)") && text.contains("T=2,000") && text.contains("BAL:2,000"));

        // The copy button on slip 8 opens the chooser with the phone number and the slip's text.
        Sales.row(list, 4).findViewById(R.id.cmdCopy).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(frmChooseApp.class.getName(), chooser.getComponent().getClassName());
        assertEquals("09400000004", chooser.getStringExtra("PhoneNo"));
        assertTrue(chooser.getStringExtra("Data").contains("V(8)"));
    }

    @Test
    public void noPhoneNoSMSButtonAndACodeFilterSumsTheStakes() throws Exception {
        backend.exec("UPDATE users SET phoneno = '' WHERE unkid = 4");
        Sales.line(backend, "7", 4, 6, "123R", 200, "Mg Mg", 0);
        Sales.line(backend, "7", 4, 6, "555", 800, "Mg Mg", 0);
        Sales.line(backend, "8", 4, 6, "321", 100, "Ko Ko", 0);
        frmSalesCurrentListAdmin screen = open("4");
        RecyclerView list = screen.findViewById(R.id.RecyclerSalesCurrentDetailList);
        Wait.until(() -> Sales.count(list) == 5);
        // With the phone number blanked, the SMS button is hidden.
        assertEquals(View.GONE, Sales.row(list, 2).findViewById(R.id.cmdSMS).getVisibility());

        ((TextView) screen.findViewById(R.id.txtSLCodeSearch)).setText("321");
        screen.findViewById(R.id.btnSLRefresh).performClick();
        // Filtering on 321 drops the 555 line, leaving four rows.
        Wait.until(() -> Sales.count(list) == 4);
        // 123R stands for 321 too: the code total is the stake on 321 of each line
        assertEquals("300", ((TextView) screen.findViewById(R.id.lblTotal)).getText().toString());
    }
}
