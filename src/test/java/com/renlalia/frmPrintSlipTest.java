package com.renlalia;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renlalia.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Issue 10 job 3: the settings' test print goes to the paired printer with the saved header and footer. */
@RunWith(RobolectricTestRunner.class)
public class frmPrintSlipTest {
    @Test
    public void aTestSlipIsPrinted() throws Exception {
        Session.login(Backend.start(), "agent");
        Printer p = Printer.pair();
        Globals g = Globals.getInstance();
        g.setSlipHeader("Shop Header");
        g.setSlipFooter("Thank you");
        g.setSlipPaperSize(1);
        // as frmSettingV2.ShowTestForm (a tap on lblPrinter) starts it
        frmPrintSlip screen = Robolectric.buildActivity(frmPrintSlip.class,
                new Intent(RuntimeEnvironment.getApplication(), frmPrintSlip.class)).setup().get();
        p.watch(screen);
        screen.findViewById(R.id.cmdPrint).performClick();
        Wait.until(() -> p.text().contains("Thank you"));
        String text = p.text();
        assertTrue(text, text.contains("Shop Header") && text.contains("Test Print") && text.contains("01-100"));
    }
}
