/*
 * Displays the licence text, using g.getEULA() when the user language is "Unicode" and getEULA2()
 * otherwise, in a scrollable view. The "CallType" extra decides what the two cards do. With
 * "StartUp", Next routes to a main menu by user type and Cancel goes to MainActivity, and both
 * close this screen. With any other value, both cards simply close it.
 */
package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

public class frmEULA extends AppCompatActivity {
    Globals g = Globals.getInstance();
    TextView txtEULA,txtTitle;
    CardView cardCancel,cardNext;
    /**
     * This comes from the intent extra. If the extra is absent it is null, and the equals call in
     * either click handler would then throw.
     */
    String CallType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_eul);

        Intent intent = getIntent();
        CallType = intent.getStringExtra("CallType");

        cardCancel = (CardView) findViewById(R.id.cardCancel);
        cardNext  = (CardView) findViewById(R.id.cardNext);

        txtEULA =(TextView) findViewById(R.id.txtEULA);
        txtTitle= (TextView) findViewById(R.id.txtTitle);

        if(g.getUserLanguage().equals("Unicode"))
            txtEULA.setText(g.getEULA());
        else
            txtEULA.setText(g.getEULA2());

        // The movement method lets a plain TextView scroll text longer than its height.
        txtEULA.setMovementMethod(new ScrollingMovementMethod());
        cardNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(CallType.equals("StartUp")){
                    showPage();
                }else{
                    finish();
                }
            }
        });
        cardCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(CallType.equals("StartUp")){
                    ShowLogin();
                }else{
                    finish();
                }
            }
        });
    }
    /**
     * User type 2 opens the agent menu. Type 1 and any other value open the customer menu.
     */
    private void showPage()
    {
        int num = g.getUserType();
        Intent intent;
        if(num==1)
            intent = new Intent(this,frmCustomerMainMenu.class);
        else if(num==2)
            intent = new Intent(this,frmAgentMainMenu.class);
        else
            intent = new Intent(this,frmCustomerMainMenu.class);

        this.startActivity(intent);
        // Finishing here removes this screen from the back stack, so Back from the menu does not
        // return to it.
        this.finish();
    }

    /**
     * Returns to MainActivity and closes this screen, so declining at startup does not lead on to
     * a menu.
     */
    private void ShowLogin()
    {
     Intent intent  = new Intent(this,MainActivity.class);

        this.startActivity(intent);
        this.finish();
    }
}
