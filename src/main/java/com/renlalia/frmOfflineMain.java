/*
 * Offline main menu with two sales cards and an exit card. Each sales card writes dimension,
 * transaction type and direction into the Globals singleton, then starts its form. The forms get
 * these values from shared state rather than Intent extras, 1/11/1 for the 2D form and 3/31/1 for
 * the 3D form. Back must be pressed twice within two seconds to quit.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class frmOfflineMain extends AppCompatActivity {
    CardView cardD2ASales;
    CardView cardD3Sales;
    CardView CardViewExit;
    TextView lblD2ASales;
    TextView lblD3Sales;
    TextView lblOwner;
    AlertDialog.Builder builder;
    final Globals g=Globals.getInstance();
    private Toast backToast;
    private long backPressTime;
    String MyFont="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_offline_main);
        cardD2ASales=(CardView) findViewById(R.id.cardD2ASales);
        cardD3Sales=(CardView) findViewById(R.id.cardD3Sales);
        CardViewExit=(CardView) findViewById(R.id.CardViewExit);
        lblD2ASales=(TextView) findViewById(R.id.lblD2ASales);
        lblD3Sales=(TextView) findViewById(R.id.lblD3Sales);
        lblOwner=(TextView) findViewById(R.id.lblOwner);
        try {
            lblOwner.setText(getString(R.string.app_name) + "  (" + g.getUserName() + ")");
            MyFont = g.getUserLanguage();
            // Resets the shared SMS method to 0 each time this menu is created.
            g.setSMSMethod(0);
            cardD2ASales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowSales2DAForm();
                }
            });
            cardD3Sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowSales3DForm();
                }
            });
            CardViewExit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ends the whole process, not only this activity.
                    System.exit(0);
                }
            });
        }catch (Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
    @Override
    public void onBackPressed() {
        // backPressTime starts at 0, so the first press always reaches the toast branch. Presses
        // at t and t+1500 ms exit; presses at t and t+2500 ms only show the toast again.
        if (this.backPressTime + 2000L > System.currentTimeMillis()) {
            this.backToast.cancel();
            finish();
            System.exit(0);
            super.onBackPressed();
            return;
        }
        this.backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
        this.backToast.show();
        this.backPressTime = System.currentTimeMillis();
    }
    /**
     * Globals is set before startActivity so the new form finds these values when it is created.
     */
    private void ShowSales2DAForm() {
        g.setDimension(1);
        g.setTransType(11);
        g.setTransIO(1);
        startActivity(new Intent(this, frmSales2dv2SMS.class));
    }
    private void ShowSales3DForm() {
        g.setDimension(3);
        g.setTransType(31);
        g.setTransIO(1);
        startActivity(new Intent(this, frmSales3dv2SMS.class));
    }
}
