/*
 * Shows one screen in a chain of Activities that pass a large set of customer settings to each
 * other as String Intent extras, and lets the user edit only the six D2B values: break,
 * commission, online commission, factor, hot break and hot percentage. onCreate copies every
 * incoming extra into a field, binds the six EditText boxes, fills them from the D2B fields and
 * wires the Back and Next buttons. Next runs IsValid, which checks the two commission boxes
 * against the upper limit held by the shared Globals object and shows a dialog on the first
 * failure. Only when both checks pass does DoNext run. DoNext and DoBack build the same extras,
 * replacing the six D2B values with the current box text, start the neighbouring screen and finish
 * this one, so edits made here travel in either direction.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class frmCustomer2DbInfoAgent extends AppCompatActivity {

    /**
     * Shared Globals instance, read for the period description in the title and messages, the user
     * language for the dialog title, and the 2D commission upper limit used in validation.
     */
    Globals g = Globals.getInstance();
    Button btnBack, btnNext;
    LinearLayout layoutTitle;
    TextView txtTitle;
    AlertDialog.Builder builder;

    /**
     * Toast and timestamp used by onBackPressed to require two back presses within two seconds
     * before leaving.
     */
    private Toast backToast;
    private long backPressTime = 0;
    /**
     * Despite their 2D names, these boxes are bound in onCreate to the 2DB layout ids and hold the
     * D2B values, not the D2 ones.
     */
    EditText txt2DBreak, txt2DCommission, txt2DOnlineCommission, txt2DFactor, txt2DHotBreak, txt2DHotPer;

    /**
     * Values received from the previous screen and forwarded unchanged by DoNext and DoBack.
     * onCreate replaces the initial "0" and "" defaults with getStringExtra results, which are
     * null for any key the launching Intent did not supply.
     */
    String Unkid = "0";
    String UserType = "",LoginID = "", Password = "", UserName = "", Phone = "", Unit = "",MinUnit = "", SMS = "", PrintVoucher = "";
    String DebitUser = "", CreditLimit = "", Allow2D = "", Allow2DB = "", Allow3D = "", Allow3D2 = "", Allow3D3 = "";
    String D2SalesLimit = "", D2Break = "", D2Commission = "", D2OnlineCommission = "", D2Factor = "", D2HotPer = "", D2HotBreak = "";
    String D2BBreak = "", D2BCommission = "", D2BOnlineCommission = "", D2BFactor = "", D2BHotPer = "", D2BHotBreak="";
    String D3SalesLimit = "", D3Break = "", D3Commission = "", D3OnlineCommission = "", D3Factor = "", D3HotPer = "", D3HotBreak="";
    String TutNotPaid = "0";
    String D32Commission = "", D32Break = "", D32Factor = "";
    String D33Commission = "";
    String Atai = "", Apar = "", Atwal = "";
    String D2Sarper = "0", D3Sarper = "0";
    String D2HotCor = "0", D3HotCor = "0";
    String D2VIP = "0", D3VIP = "0";
    String AgentUsedD2HotBreak = "0", AgentUsedD3HotBreak = "0", AgentUsedD2Break = "0", AgentUsedD3Break = "0";
    String UserD2HotBreak = "0", UserD3HotBreak = "0", UserD2Break = "0", UserD3Break = "0";
    String Allow2D1 = "";
    String D21Break = "", D21Commission = "", D21OnlineCommission = "", D21Factor = "", D21HotPer = "", D21HotBreak = "";

    /**
     * These time and status pairs are only read from the incoming extras and written back out;
     * nothing on this screen displays or interprets them.
     */
    String D2ATimeStatus = "0", D2ATime = "";
    String D2BTimeStatus = "0", D2BTime = "";
    String D2ABTimeStatus = "0", D2ABTime = "";
    String D2BBTimeStatus = "0", D2BBTime = "";
    String D3TimeStatus = "0", D3Time = "";

    String D2ARStatus = "0", D2BRStatus = "0", D3RStatus = "0";
    String D2SStatus = "0", D3SStatus = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_2db_info_agent);

        Intent intent = getIntent();
        builder = new AlertDialog.Builder(this);

        // Each field takes the extra with the identical key, so a key spelled differently by the
        // sending screen leaves the field null, and that null is forwarded as is.
        Unkid = intent.getStringExtra("Unkid");
        UserType = intent.getStringExtra("UserType");
        LoginID = intent.getStringExtra("LoginID");
        Password = intent.getStringExtra("Password");
        UserName = intent.getStringExtra("UserName");
        Phone = intent.getStringExtra("Phone");
        Unit = intent.getStringExtra("Unit");
        MinUnit = intent.getStringExtra("MinUnit");
        SMS = intent.getStringExtra("SMS");
        PrintVoucher = intent.getStringExtra("PrintVoucher");

        DebitUser = intent.getStringExtra("DebitUser");
        CreditLimit = intent.getStringExtra("CreditLimit");
        Allow2D = intent.getStringExtra("Allow2D");
        Allow2DB = intent.getStringExtra("Allow2DB");
        Allow3D = intent.getStringExtra("Allow3D");
        Allow3D2 = intent.getStringExtra("Allow3D2");
        Allow3D3 = intent.getStringExtra("Allow3D3");

        D2SalesLimit = intent.getStringExtra("D2SalesLimit");
        D2Break = intent.getStringExtra("D2Break");
        D2Commission = intent.getStringExtra("D2Commission");
        D2OnlineCommission = intent.getStringExtra("D2OnlineCommission");
        D2Factor = intent.getStringExtra("D2Factor");
        D2HotPer = intent.getStringExtra("D2HotPer");
        D2HotBreak = intent.getStringExtra("D2HotBreak");

        D2BBreak = intent.getStringExtra("D2BBreak");
        D2BCommission = intent.getStringExtra("D2BCommission");
        D2BOnlineCommission = intent.getStringExtra("D2BOnlineCommission");
        D2BFactor = intent.getStringExtra("D2BFactor");
        D2BHotPer = intent.getStringExtra("D2BHotPer");
        D2BHotBreak = intent.getStringExtra("D2BHotBreak");

        D3SalesLimit = intent.getStringExtra("D3SalesLimit");
        D3Break = intent.getStringExtra("D3Break");
        D3Commission = intent.getStringExtra("D3Commission");
        D3OnlineCommission = intent.getStringExtra("D3OnlineCommission");
        D3Factor = intent.getStringExtra("D3Factor");
        D3HotPer = intent.getStringExtra("D3HotPer");
        D3HotBreak = intent.getStringExtra("D3HotBreak");

        TutNotPaid = intent.getStringExtra("TutNotPaid");

        D32Commission = intent.getStringExtra("D32Commission");
        D32Break = intent.getStringExtra("D32Break");
        D32Factor = intent.getStringExtra("D32Factor");

        D33Commission = intent.getStringExtra("D33Commission");

        Atai = intent.getStringExtra("Atai");
        Apar = intent.getStringExtra("Apar");
        Atwal = intent.getStringExtra("Atwal");

        D2Sarper = intent.getStringExtra("D2Sarper");
        D3Sarper = intent.getStringExtra("D3Sarper");

        D2VIP = intent.getStringExtra("D2VIP");
        D3VIP = intent.getStringExtra("D3VIP");

        D2HotCor = intent.getStringExtra("D2HotCor");
        D3HotCor = intent.getStringExtra("D3HotCor");

        AgentUsedD2HotBreak = intent.getStringExtra("AgentUsedD2HotBreak");
        AgentUsedD3HotBreak = intent.getStringExtra("AgentUsedD3HotBreak");
        AgentUsedD2Break = intent.getStringExtra("AgentUsedD2Break");
        AgentUsedD3Break =intent.getStringExtra("AgentUsedD3Break");

        UserD2HotBreak = intent.getStringExtra("UserD2HotBreak");
        UserD3HotBreak = intent.getStringExtra("UserD3HotBreak");
        UserD2Break = intent.getStringExtra("UserD2Break");
        UserD3Break =intent.getStringExtra("UserD3Break");

        Allow2D1 = intent.getStringExtra("Allow2D1");
        D21Break = intent.getStringExtra("D21Break");
        D21Commission = intent.getStringExtra("D21Commission");
        D21OnlineCommission = intent.getStringExtra("D21OnlineCommission");
        D21Factor = intent.getStringExtra("D21Factor");
        D21HotPer = intent.getStringExtra("D21HotPer");
        D21HotBreak = intent.getStringExtra("D21HotBreak");

        D2ATimeStatus = intent.getStringExtra("D2ATimeStatus");
        D2ATime = intent.getStringExtra("D2ATime");
        D2BTimeStatus = intent.getStringExtra("D2BTimeStatus");
        D2BTime = intent.getStringExtra("D2BTime");
        D3TimeStatus = intent.getStringExtra("D3TimeStatus");
        D3Time = intent.getStringExtra("D3Time");
        D2ABTimeStatus = intent.getStringExtra("D2ABTimeStatus");
        D2ABTime = intent.getStringExtra("D2ABTime");
        D2BBTimeStatus = intent.getStringExtra("D2BBTimeStatus");
        D2BBTime = intent.getStringExtra("D2BBTime");

        D2ARStatus = intent.getStringExtra("D2ARStatus");
        D2BRStatus = intent.getStringExtra("D2BRStatus");
        D3RStatus = intent.getStringExtra("D3RStatus");

        D2SStatus = intent.getStringExtra("D2SStatus");
        D3SStatus = intent.getStringExtra("D3SStatus");

        // The field-to-id pairing here must stay aligned with the D2B keys used in DoNext and
        // DoBack, because those keys are what the neighbouring screens receive.
        txt2DBreak = (EditText)findViewById(R.id.txt2DBBreak);
        txt2DCommission = (EditText)findViewById(R.id.txt2DBCommission);
        txt2DOnlineCommission = (EditText)findViewById(R.id.txt2DBOnlineCommission);
        txt2DFactor = (EditText)findViewById(R.id.txt2DBFactor);
        txt2DHotBreak = (EditText)findViewById(R.id.txt2DBHotBreak);
        txt2DHotPer = (EditText)findViewById(R.id.txt2DBHotPer);

        btnBack = (Button)findViewById(R.id.btnBack);
        btnNext = (Button)findViewById(R.id.btnNext);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        layoutTitle = (LinearLayout) findViewById(R.id.layoutTitle);
        layoutTitle.setBackgroundColor(Color.parseColor("#976209"));

        // The title embeds the period description from Globals; a description of "X" gives "2D (X)
        // Information".
        txtTitle.setText("2D ("  +  g.getPeriodType12Desc2() + ") Information");

        // The boxes start with the received D2B values, so any values a neighbouring screen sends
        // under the D2B keys reappear here for further editing.
        txt2DBreak.setText(D2BBreak);
        txt2DCommission.setText(D2BCommission);
        txt2DOnlineCommission.setText(D2BOnlineCommission);
        txt2DFactor.setText(D2BFactor);
        txt2DHotBreak.setText(D2BHotBreak);
        txt2DHotPer.setText(D2BHotPer);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back skips validation so the user can always leave, and the partly edited D2B
                // values still go with the Intent.
                DoBack();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When IsValid fails it has already shown a dialog, and the screen stays open with
                // the user's input untouched.
                if(IsValid())
                    DoNext();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Worked example: a press at t=10000 ms only shows the toast and records 10000. A second
        // press at 11500 passes 10000+2000 > 11500 and leaves. A press at 12500 fails the test,
        // shows the toast again and becomes the new reference time.
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try{
                // DoBack starts the previous screen with the edited values and finishes this one
                // before the default back handling runs, so a double back press forwards the D2B
                // edits instead of dropping them.
                DoBack();
                super.onBackPressed();
            } catch (Exception ex) {}
            return;
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to back", Toast.LENGTH_SHORT);
            backToast.show();
        }
        // Reached only on the first press of a pair, because the leaving branch returns before
        // this line.
        backPressTime = System.currentTimeMillis();
    }

    /**
     * Reuses the single builder created in onCreate, so each call overwrites its title, message
     * and button before a new dialog is created from it.
     */
    private void ShowMessage(String strMessage) {
        // One of two fixed title strings is chosen by language; the second is used whenever the
        // user language setting is anything other than exactly "Unicode".
        String titleText = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        if(!g.getUserLanguage().equals("Unicode"))
            titleText = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";

        builder.setTitle(titleText);
        // The dialog is not cancelable, so it closes only through OK, whose handler cancels it and
        // leaves the screen and its boxes as they were.
        builder.setMessage(strMessage).setCancelable(false)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        //Creating dialog box
        AlertDialog dialog = builder.create();
        dialog.setTitle(titleText);
        dialog.show();
    }

    /**
     * Moves forward to frmCustomer2D1InfoAgent. The extras match DoBack's apart from the target
     * class, so a key added to one method should be added to the other, or that value is lost when
     * the user moves in the other direction.
     */
    private void DoNext(){
        Intent intent = new Intent(frmCustomer2DbInfoAgent.this, frmCustomer2D1InfoAgent.class);
        intent.putExtra("PassData", "True");

        intent.putExtra("Unkid", Unkid);
        intent.putExtra("UserType", UserType);
        intent.putExtra("LoginID", LoginID);
        intent.putExtra("Password", Password);
        intent.putExtra("UserName", UserName);
        intent.putExtra("Phone", Phone);
        intent.putExtra("Unit", Unit);
        intent.putExtra("MinUnit", MinUnit);
        intent.putExtra("SMS", SMS);
        intent.putExtra("PrintVoucher", PrintVoucher);

        intent.putExtra("DebitUser", DebitUser);
        intent.putExtra("CreditLimit", CreditLimit);
        intent.putExtra("Allow2D", Allow2D);
        intent.putExtra("Allow2DB", Allow2DB);
        intent.putExtra("Allow3D", Allow3D);
        intent.putExtra("Allow3D2", Allow3D2);
        intent.putExtra("Allow3D3", Allow3D3);

        intent.putExtra("D2SalesLimit", D2SalesLimit);
        intent.putExtra("D2Break", D2Break);
        intent.putExtra("D2Commission", D2Commission);
        intent.putExtra("D2OnlineCommission", D2OnlineCommission);
        intent.putExtra("D2Factor", D2Factor);
        intent.putExtra("D2HotPer", D2HotPer);
        intent.putExtra("D2HotBreak", D2HotBreak);

        // These six come from the boxes, not the fields, so the next screen receives what was
        // typed here. Commas typed in a commission box are sent as typed, because only the copy
        // checked by check2DCommissionLimit has them removed.
        intent.putExtra("D2BBreak", txt2DBreak.getText().toString());
        intent.putExtra("D2BCommission", txt2DCommission.getText().toString());
        intent.putExtra("D2BOnlineCommission", txt2DOnlineCommission.getText().toString());
        intent.putExtra("D2BFactor", txt2DFactor.getText().toString());
        intent.putExtra("D2BHotPer", txt2DHotPer.getText().toString());
        intent.putExtra("D2BHotBreak", txt2DHotBreak.getText().toString());

        intent.putExtra("Allow2D1", Allow2D1);

        intent.putExtra("D21Break", D21Break);
        intent.putExtra("D21Commission", D21Commission);
        intent.putExtra("D21OnlineCommission", D21OnlineCommission);
        intent.putExtra("D21Factor", D21Factor);
        intent.putExtra("D21HotPer", D21HotPer);
        intent.putExtra("D21HotBreak", D21HotBreak);

        intent.putExtra("D3SalesLimit", D3SalesLimit);
        intent.putExtra("D3Break", D3Break);
        intent.putExtra("D3Commission", D3Commission);
        intent.putExtra("D3OnlineCommission", D3OnlineCommission);
        intent.putExtra("D3Factor", D3Factor);
        intent.putExtra("D3HotPer", D3HotPer);
        intent.putExtra("D3HotBreak", D3HotBreak);

        intent.putExtra("D32Break", D32Break);
        intent.putExtra("D32Commission", D32Commission);
        intent.putExtra("D32Factor", D32Factor);

        intent.putExtra("D33Commission", D33Commission);

        intent.putExtra("Atai", Atai);
        intent.putExtra("Apar", Apar);
        intent.putExtra("Atwal", Atwal);

        intent.putExtra("D2Sarper", D2Sarper);
        intent.putExtra("D3Sarper", D3Sarper);

        intent.putExtra("D2VIP", D2VIP);
        intent.putExtra("D3VIP", D3VIP);

        intent.putExtra("D2HotCor", D2HotCor);
        intent.putExtra("D3HotCor", D3HotCor);

        intent.putExtra("AgentUsedD2HotBreak", AgentUsedD2HotBreak);
        intent.putExtra("AgentUsedD3HotBreak", AgentUsedD3HotBreak);
        intent.putExtra("AgentUsedD2Break", AgentUsedD2Break);
        intent.putExtra("AgentUsedD3Break", AgentUsedD3Break);

        intent.putExtra("UserD2HotBreak", UserD2HotBreak);
        intent.putExtra("UserD3HotBreak", UserD3HotBreak);
        intent.putExtra("UserD2Break", UserD2Break);
        intent.putExtra("UserD3Break", UserD3Break);

        intent.putExtra("D2ATimeStatus", D2ATimeStatus);
        intent.putExtra("D2ATime", D2ATime);
        intent.putExtra("D2BTimeStatus", D2BTimeStatus);
        intent.putExtra("D2BTime", D2BTime);
        intent.putExtra("D3TimeStatus", D3TimeStatus);
        intent.putExtra("D3Time", D3Time);
        intent.putExtra("D2ABTimeStatus", D2ABTimeStatus);
        intent.putExtra("D2ABTime", D2ABTime);
        intent.putExtra("D2BBTimeStatus", D2BBTimeStatus);
        intent.putExtra("D2BBTime", D2BBTime);

        intent.putExtra("D2ARStatus", D2ARStatus);
        intent.putExtra("D2BRStatus", D2BRStatus);
        intent.putExtra("D3RStatus", D3RStatus);
        intent.putExtra("TutNotPaid", TutNotPaid);

        intent.putExtra("D2SStatus", D2SStatus);
        intent.putExtra("D3SStatus", D3SStatus);

        startActivity(intent);
        // Finishing means this screen is not left underneath the one it starts. Any return to it
        // happens through a new Intent carrying the values, not through the back stack.
        finish();
    }

    private void DoBack() {
        // Starts frmCustomer2DInfoAgent anew with every carried value rather than relying on an
        // earlier instance of that screen.
        Intent intent = new Intent(frmCustomer2DbInfoAgent.this, frmCustomer2DInfoAgent.class);
        intent.putExtra("PassData", "True");

        intent.putExtra("Unkid", Unkid);
        intent.putExtra("UserType", UserType);
        intent.putExtra("LoginID", LoginID);
        intent.putExtra("Password", Password);
        intent.putExtra("UserName", UserName);
        intent.putExtra("Phone", Phone);
        intent.putExtra("Unit", Unit);
        intent.putExtra("MinUnit", MinUnit);
        intent.putExtra("SMS", SMS);
        intent.putExtra("PrintVoucher", PrintVoucher);

        intent.putExtra("DebitUser", DebitUser);
        intent.putExtra("CreditLimit", CreditLimit);
        intent.putExtra("Allow2D", Allow2D);
        intent.putExtra("Allow2DB", Allow2DB);
        intent.putExtra("Allow3D", Allow3D);
        intent.putExtra("Allow3D2", Allow3D2);
        intent.putExtra("Allow3D3", Allow3D3);

        intent.putExtra("D2SalesLimit", D2SalesLimit);
        intent.putExtra("D2Break", D2Break);
        intent.putExtra("D2Commission", D2Commission);
        intent.putExtra("D2OnlineCommission", D2OnlineCommission);
        intent.putExtra("D2Factor", D2Factor);
        intent.putExtra("D2HotPer", D2HotPer);
        intent.putExtra("D2HotBreak", D2HotBreak);

        // As in DoNext, the current box contents replace the D2B values that arrived in onCreate.
        intent.putExtra("D2BBreak", txt2DBreak.getText().toString());
        intent.putExtra("D2BCommission", txt2DCommission.getText().toString());
        intent.putExtra("D2BOnlineCommission", txt2DOnlineCommission.getText().toString());
        intent.putExtra("D2BFactor", txt2DFactor.getText().toString());
        intent.putExtra("D2BHotPer", txt2DHotPer.getText().toString());
        intent.putExtra("D2BHotBreak", txt2DHotBreak.getText().toString());

        intent.putExtra("Allow2D1", Allow2D1);

        intent.putExtra("D21Break", D21Break);
        intent.putExtra("D21Commission", D21Commission);
        intent.putExtra("D21OnlineCommission", D21OnlineCommission);
        intent.putExtra("D21Factor", D21Factor);
        intent.putExtra("D21HotPer", D21HotPer);
        intent.putExtra("D21HotBreak", D21HotBreak);

        intent.putExtra("D3SalesLimit", D3SalesLimit);
        intent.putExtra("D3Break", D3Break);
        intent.putExtra("D3Commission", D3Commission);
        intent.putExtra("D3OnlineCommission", D3OnlineCommission);
        intent.putExtra("D3Factor", D3Factor);
        intent.putExtra("D3HotPer", D3HotPer);
        intent.putExtra("D3HotBreak", D3HotBreak);

        intent.putExtra("D32Break", D32Break);
        intent.putExtra("D32Commission", D32Commission);
        intent.putExtra("D32Factor", D32Factor);

        intent.putExtra("D33Commission", D33Commission);

        intent.putExtra("Atai", Atai);
        intent.putExtra("Apar", Apar);
        intent.putExtra("Atwal", Atwal);

        intent.putExtra("D2Sarper", D2Sarper);
        intent.putExtra("D3Sarper", D3Sarper);

        intent.putExtra("D2VIP", D2VIP);
        intent.putExtra("D3VIP", D3VIP);

        intent.putExtra("D2HotCor", D2HotCor);
        intent.putExtra("D3HotCor", D3HotCor);

        intent.putExtra("AgentUsedD2HotBreak", AgentUsedD2HotBreak);
        intent.putExtra("AgentUsedD3HotBreak", AgentUsedD3HotBreak);
        intent.putExtra("AgentUsedD2Break", AgentUsedD2Break);
        intent.putExtra("AgentUsedD3Break", AgentUsedD3Break);

        intent.putExtra("UserD2HotBreak", UserD2HotBreak);
        intent.putExtra("UserD3HotBreak", UserD3HotBreak);
        intent.putExtra("UserD2Break", UserD2Break);
        intent.putExtra("UserD3Break", UserD3Break);

        intent.putExtra("D2ATimeStatus", D2ATimeStatus);
        intent.putExtra("D2ATime", D2ATime);
        intent.putExtra("D2BTimeStatus", D2BTimeStatus);
        intent.putExtra("D2BTime", D2BTime);
        intent.putExtra("D2ABTimeStatus", D2ABTimeStatus);
        intent.putExtra("D2ABTime", D2ABTime);
        intent.putExtra("D2BBTimeStatus", D2BBTimeStatus);
        intent.putExtra("D2BBTime", D2BBTime);
        intent.putExtra("D3TimeStatus", D3TimeStatus);
        intent.putExtra("D3Time", D3Time);
        intent.putExtra("D2ARStatus", D2ARStatus);
        intent.putExtra("D2BRStatus", D2BRStatus);
        intent.putExtra("D3RStatus", D3RStatus);
        intent.putExtra("TutNotPaid", TutNotPaid);

        intent.putExtra("D2SStatus", D2SStatus);
        intent.putExtra("D3SStatus", D3SStatus);

        startActivity(intent);
        finish();
    }

    /**
     * Checks the commission box first, then the online commission box, and stops at the first
     * failure so that only one dialog appears. The break, factor, hot break and hot percentage
     * boxes are not checked here and go forward as typed.
     */
    private boolean IsValid() {
        // Both commission boxes are tested against the same upper limit from Globals, and each has
        // its own error message naming the period.
        if(!check2DCommissionLimit(txt2DCommission.getText().toString())) {
            ShowMessage("Invalid D2 " + g.getPeriodType12Desc2() + " Commission!");
            return false;
        }

        if(!check2DCommissionLimit(txt2DOnlineCommission.getText().toString())) {
            ShowMessage("Invalid D2 " + g.getPeriodType12Desc2() + " Online Commission!");
            return false;
        }

        return true;
    }

    /**
     * Returns true only for text that is numeric after commas are removed and lies within the
     * allowed range. With an upper limit of 15, "1,2" becomes "12" and passes, while "-1" and "20"
     * fail the range test. Text that Globals.isNumeric rejects fails without being parsed.
     */
    private boolean check2DCommissionLimit(String agentCommission) {
        boolean result = false;
        // Removing commas lets grouped input such as "1,000" reach the numeric test as "1000".
        agentCommission = agentCommission.replace(",", "");
        if (Globals.isNumeric(agentCommission)) {
            double dValue = Double.parseDouble(agentCommission);
            // Both bounds are inclusive, so 0 and a value exactly equal to the limit are accepted.
            if (dValue >= 0 && dValue <= g.getD2CommissionUpperLimit()){
                result = true;
            }
        }

        return result;
    }

    private boolean check2DHotBreak(String agentHotBreak) {
        boolean result = true;
        g.getUserD2AHotBreak();

        return result;
    }

    private boolean check2DBreak(String agentBreak) {
        return true;
    }

    private boolean checkD2HotPer(String hotPer) {
        return true;
    }
}
