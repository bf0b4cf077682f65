/*
 * Tests the offline home reached when there is no network. Opening it sets the SMS method to 0 and
 * shows the owner's name. Its 2D card and its 3D card each set the dimension and transaction type
 * in the Globals singleton, and start the matching SMS voucher form, which is then built to show
 * that it sets up.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renlalia.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The offline home opens the offline 2D and 3D SMS voucher forms. */
@RunWith(RobolectricTestRunner.class)
public class frmOfflineMainTest {
    @Test
    public void theOfflineHomeOpensTheSmsForms() throws Exception {
        Session.login(Backend.start(), "cust");
        Globals.setSystemSMSPhoneNo("09400000000");
        Globals g = Globals.getInstance();
        // The method is set to 1 first, so the check after opening shows that the home itself puts
        // it back to 0.
        g.setSMSMethod(1);
        // as the login starts it without a network
        frmOfflineMain home = Robolectric.buildActivity(frmOfflineMain.class,
                new Intent(RuntimeEnvironment.getApplication(), frmOfflineMain.class)).setup().get();
        // The owner label puts two spaces before the bracketed name.
        assertEquals("Renlalia  (Customer One)", ((TextView) home.findViewById(R.id.lblOwner)).getText().toString());
        assertEquals(0, g.getSMSMethod());

        home.findViewById(R.id.cardD2ASales).performClick();
        Intent i = shadowOf(home).getNextStartedActivity();
        assertEquals(frmSales2dv2SMS.class.getName(), i.getComponent().getClassName());
        // The 2D card sets dimension 1 and transaction type 11 before starting its form.
        assertEquals(1, g.getDimension());
        assertEquals(11, g.getTransType());
        // Building the started form checks that it sets up with the globals the card just set.
        Robolectric.buildActivity(frmSales2dv2SMS.class, i).setup();

        home.findViewById(R.id.cardD3Sales).performClick();
        i = shadowOf(home).getNextStartedActivity();
        assertEquals(frmSales3dv2SMS.class.getName(), i.getComponent().getClassName());
        assertEquals(3, g.getDimension());
        // The 3D card sets dimension 3 and transaction type 31.
        assertEquals(31, g.getTransType());
        Robolectric.buildActivity(frmSales3dv2SMS.class, i).setup();
    }
}
