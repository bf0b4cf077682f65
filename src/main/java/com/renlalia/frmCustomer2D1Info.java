/*
 * An Android screen in a chain of customer-setting screens. It reads a long list of string extras
 * from the incoming intent and shows six 2D values for one period kind in edit boxes, with the
 * title filled in from Globals. Next checks the two commission boxes against an upper limit, then
 * opens frmCustomer3DInfo. Back opens frmCustomer2DbInfo without any check. Both routes send the
 * edited boxes as the D21 extras, pass the other received values through as they are, and finish
 * this screen.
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
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class frmCustomer2D1Info extends AppCompatActivity {

    Switch swD2ATimeStatus,swD2BTimeStatus;
    /**
     * These six boxes are bound in onCreate and read again by IsValid, DoNext and DoBack. The D21
     * values that leave this screen always come from their current text, never from the D21
     * fields.
     */
    EditText txtD2ATime,txtD2BTime,txt2DBreak,txt2DCommission,txt2DOnlineCommission
            ,txt2DFactor,txt2DHotBreak,txt2DHotPer;


    /**
     * This is the shared Globals instance. It supplies the period description shown in the title
     * and messages, the user language that picks the dialog title, and the upper limit for 2D
     * commission.
     */
    Globals g = Globals.getInstance();

    /**
     * The initial values here last only until onCreate, which assigns every one of these fields
     * from getStringExtra. That call returns null when a key is absent, so a missing extra leaves
     * the field null rather than "0" or "".
     */
    String Unkid = "0";
    String UserType = "";
    String LoginID = "";
    String Password = "";
    String UserName = "";
    String Phone = "";
    String Unit = "";
    String MinUnit = "";
    String SMS = "";
    String PrintVoucher = "";
    String DebitUser = "";
    String CreditLimit = "";
    String Allow2D = "";
    String Allow3D = "";
    String Allow3D2 = "";
    String Allow3D3 = "";
    String CanEditTrans = "0";
    String D2SalesLimit = "";
    String D2Break = "";
    String D2Commission = "";
    String D2OnlineCommission = "";
    String D2Factor = "";
    String D2HotPer = "";
    String D2HotBreak = "";
    String D3SalesLimit = "";
    String D3Break = "";
    String D3Commission = "";
    String D3OnlineCommission = "";
    String D3Factor = "";
    String D3HotPer = "";
    String D3HotBreak = "";
    String D32Commission = "";
    String D32Break = "";
    String D32Factor = "";
    String D33Commission = "";
    String Atai = "";
    String Apar = "";
    String Atwal = "";
    String D2Sarper = "0";
    String D3Sarper = "0";
    String D2HotCor = "0";
    String D3HotCor = "0";
    String D2VIP = "0";
    String D3VIP = "0";
    String TutNotPaid = "0";
    String D2ATimeStatus = "0";
    String D2ATime = "";
    String D2BTimeStatus = "0";
    String D2BTime = "";
    String D3TimeStatus = "0";
    String D3Time = "";
    String D2AgentOverAll = "0";
    String D3AgentOverAll = "0";
    String D2ARStatus = "0";
    String D2BRStatus = "0";
    String D3RStatus = "0";
    String D2SStatus = "0";
    String D3SStatus = "0";
    String D2ABTimeStatus = "0";
    String D2ABTime = "";
    String D2BBTimeStatus = "0";
    String D2BBTime = "";
    String D2BBreak = "";
    String D2BCommission = "";
    String D2BOnlineCommission = "";
    String D2BFactor = "";
    String D2BHotPer = "";
    String D2BHotBreak = "";
    String Allow2DB = "";
    /**
     * The D21 fields are used only to prefill the edit boxes. Later edits go out through the boxes
     * themselves, and these strings are never updated.
     */
    String D21Break = "";
    String D21Commission = "";
    String D21OnlineCommission = "";
    String D21Factor = "";
    String D21HotPer = "";
    String D21HotBreak = "";
    String Allow2D1 = "";

    int SelectedTime = 0;

    /**
     * The builder is created in onCreate and reused by every ShowMessage call. ShowMessage
     * therefore depends on onCreate having reached that line.
     */
    AlertDialog.Builder builder;

    TextView txtTitle;
    LinearLayout layoutTitle;
    Button btnBack,btnNext;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_frm_customer_2d1_info);

        // Any exception thrown while reading extras, binding views or setting text is shown as a
        // long toast with its message. The activity stays open with whatever was set up before the
        // failure.
        try {

            // The dialog builder is created before anything else so that it exists even if a later
            // step throws.
            builder = new AlertDialog.Builder(this);

            Intent intent = getIntent();
            // Each value received here is passed on again by DoNext and DoBack under the same key.
            // A key added here has to be added to both methods as well, or the next screen will
            // not receive it.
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
            Allow3D = intent.getStringExtra("Allow3D");
            Allow3D2 = intent.getStringExtra("Allow3D2");
            Allow3D3 = intent.getStringExtra("Allow3D3");
            CanEditTrans = intent.getStringExtra("CanEditTrans");
            D2SalesLimit = intent.getStringExtra("D2SalesLimit");
            D2Break = intent.getStringExtra("D2Break");
            D2Commission = intent.getStringExtra("D2Commission");
            D2OnlineCommission = intent.getStringExtra("D2OnlineCommission");
            D2Factor = intent.getStringExtra("D2Factor");
            D2HotPer = intent.getStringExtra("D2HotPer");
            D2HotBreak = intent.getStringExtra("D2HotBreak");
            D3SalesLimit = intent.getStringExtra("D3SalesLimit");
            D3Break = intent.getStringExtra("D3Break");
            D3Commission = intent.getStringExtra("D3Commission");
            D3OnlineCommission = intent.getStringExtra("D3OnlineCommission");
            D3Factor = intent.getStringExtra("D3Factor");
            D3HotPer = intent.getStringExtra("D3HotPer");
            D3HotBreak = intent.getStringExtra("D3HotBreak");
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
            TutNotPaid = intent.getStringExtra("TutNotPaid");
            D2AgentOverAll = intent.getStringExtra("D2AgentOverAll");
            D3AgentOverAll = intent.getStringExtra("D3AgentOverAll");
            D2ARStatus = intent.getStringExtra("D2ARStatus");
            D2BRStatus = intent.getStringExtra("D2BRStatus");
            D3RStatus = intent.getStringExtra("D3RStatus");
            D2SStatus = intent.getStringExtra("D2SStatus");
            D3SStatus = intent.getStringExtra("D3SStatus");
            D2ATimeStatus = intent.getStringExtra("D2ATimeStatus");
            D2ATime = intent.getStringExtra("D2ATime");
            D2BTimeStatus = intent.getStringExtra("D2BTimeStatus");
            D2BTime = intent.getStringExtra("D2BTime");
            D3TimeStatus = intent.getStringExtra("D3TimeStatus");
            D3Time = intent.getStringExtra("D3Time");
            Allow2DB = intent.getStringExtra("Allow2DB");
            D2BBreak = intent.getStringExtra("D2BBreak");
            D2BCommission = intent.getStringExtra("D2BCommission");
            D2BOnlineCommission = intent.getStringExtra("D2BOnlineCommission");
            D2BFactor = intent.getStringExtra("D2BFactor");
            D2BHotPer = intent.getStringExtra("D2BHotPer");
            D2BHotBreak = intent.getStringExtra("D2BHotBreak");
            D2ABTimeStatus = intent.getStringExtra("D2ABTimeStatus");
            D2ABTime = intent.getStringExtra("D2ABTime");
            D2BBTimeStatus = intent.getStringExtra("D2BBTimeStatus");
            D2BBTime = intent.getStringExtra("D2BBTime");
            Allow2D1 = intent.getStringExtra("Allow2D1");
            D21Break = intent.getStringExtra("D21Break");
            D21Commission = intent.getStringExtra("D21Commission");
            D21OnlineCommission = intent.getStringExtra("D21OnlineCommission");
            D21Factor = intent.getStringExtra("D21Factor");
            D21HotPer = intent.getStringExtra("D21HotPer");
            D21HotBreak = intent.getStringExtra("D21HotBreak");


            // The ids must exist in activity_frm_customer_2d1_info. A missing one gives null, and
            // the setText calls below would then throw into the catch block.
            txt2DBreak = (EditText)findViewById(R.id.txt2DBreak);
            txt2DCommission = (EditText)findViewById(R.id.txt2DCommission);
            txt2DOnlineCommission = (EditText)findViewById(R.id.txt2DOnlineCommission);
            txt2DFactor = (EditText)findViewById(R.id.txt2DFactor);
            txt2DHotBreak = (EditText)findViewById(R.id.txt2DHotBreak);
            txt2DHotPer = (EditText)findViewById(R.id.txt2DHotPer);



            btnBack = (Button)findViewById(R.id.btnBack);
            btnNext = (Button) findViewById(R.id.btnNext);
            txtTitle = (TextView) findViewById(R.id.txtTitle);
            layoutTitle = (LinearLayout)findViewById(R.id.layoutTitle);

            layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
            // The title ends with the period description from Globals, so it changes with whatever
            // that getter returns at creation time.
            txtTitle.setText("2D (" + g.getPeriodType13Desc2() + ") Information");

            // The boxes start with the values received for this period. When a later screen sends
            // the user back, those values include the edits made here before.
            txt2DBreak.setText(D21Break);
            txt2DCommission.setText(D21Commission);
            txt2DOnlineCommission.setText(D21OnlineCommission);
            txt2DFactor.setText(D21Factor);
            txt2DHotBreak.setText(D21HotBreak);
            txt2DHotPer.setText(D21HotPer);

            // Back does not validate. Whatever is typed, even an out-of-range commission, is sent
            // to the previous screen.
            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoBack();
                }
            });

            btnNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation happens only when IsValid returns true. On failure IsValid has
                    // already shown a dialog, and the user stays on this screen.
                    if(IsValid()){
                        DoNext();
                    }
                }
            });

        }catch (Exception ex){

            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Time in milliseconds of the last back press that showed the hint toast. Starting at 0 means
     * the first press always shows the toast, because the current time is far past 2000.
     */
    private long backPressTime = 0;
    private Toast backToast;
    @Override
    public void onBackPressed() {
        // Two back presses within two seconds are needed to leave. For example, a hint at t=10000
        // stores 10000, and a second press at t=11500 passes because 12000 > 11500. A press at
        // t=12500 would show the hint again and restart the window.
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                // DoBack already starts the previous screen and calls finish, and the normal back
                // handling runs after it. An exception from either call is swallowed, so the press
                // then does nothing visible.
                DoBack();
                super.onBackPressed();
                return;
            } catch (Exception ex) {
            }
        } else {

            backToast = Toast.makeText(getBaseContext(), "Press back again to back", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Shows msg in a modal dialog that only the OK button closes. The title is chosen by the
     * user's language setting, and any value other than "Unicode" keeps the first string.
     */
    private void ShowMessage(String msg) {

        String myTitle = "အေၾကာင္းၾကားစာ";
        if(g.getUserLanguage().equals("Unicode")){
            //Unicode
            myTitle = "အကြောင်းကြားစာ";
        }

        // The shared builder is reconfigured on every call, so each dialog takes the newest
        // message. The listener only cancels the dialog and changes no state.
        builder.setTitle(myTitle);
        builder.setMessage(msg)
                .setCancelable(false)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.setTitle(myTitle);
        alert.show();
    }

    /**
     * Checks run in order, and the first failure shows its own message and returns false, so at
     * most one dialog appears per tap. Only the two commission boxes are checked. Break, factor
     * and hot values go through unchecked.
     */
    private boolean IsValid() {

        boolean blnValid = true;

        if (check2DCommissionLimit(txt2DCommission.getText().toString()) == false) {
            ShowMessage("Invalid D2 " + g.getPeriodType13Desc2() + " Commission!");
            blnValid = false;
            return blnValid;
        }

        if (check2DCommissionLimit(txt2DOnlineCommission.getText().toString()) == false) {
            ShowMessage("Invalid D2 " + g.getPeriodType13Desc2() + " Online Commission!");
            blnValid = false;
            return blnValid;
        }

        return blnValid;
    }

    /**
     * Returns true only when the text, with every comma removed, is numeric by Globals.isNumeric
     * and lies within 0 to g.getD2CommissionUpperLimit(), both ends included.
     */
    private boolean check2DCommissionLimit(String CommissionInput) {

        // 2D - Commission Upper Limit Checking

        boolean status = false;

        // Commas are dropped anywhere in the text, not only as thousands separators. For example,
        // "1,5" is checked as 15, which passes with a limit of 20, while "-1" fails the lower
        // bound. The text forwarded by DoNext still has its commas.
        boolean blnNumeric = Globals.isNumeric(CommissionInput.replace(",", ""));
        if (blnNumeric) {
            // Parsing happens only after the numeric check, so this is the only place a parse
            // error could arise. Any such error is left to isNumeric to prevent.
            double xCom = Double.parseDouble(CommissionInput.replace(",", ""));
            // The limit is read from Globals on each call, so a change there takes effect on the
            // next tap without rebuilding the screen.
            if (xCom >= 0 && xCom <= g.getD2CommissionUpperLimit()) {
                status = true;
            }
        }

        return status;
    }

    /**
     * Builds the intent for the 3D screen. The received values are copied under their own keys,
     * the D21 keys are filled from the edit boxes, and PassData is set to "True".
     */
    private void DoNext() {
        Intent home = new Intent(this, frmCustomer3DInfo.class);
        home.putExtra("PassData", "True");
        home.putExtra("Unkid", Unkid);
        home.putExtra("UserType", UserType);
        home.putExtra("LoginID", LoginID);
        home.putExtra("Password", Password);
        home.putExtra("UserName", UserName);
        home.putExtra("Phone", Phone);
        home.putExtra("Unit", Unit);
        home.putExtra("MinUnit", MinUnit);
        home.putExtra("SMS", SMS);
        home.putExtra("PrintVoucher", PrintVoucher);
        home.putExtra("DebitUser", DebitUser);
        home.putExtra("CreditLimit", CreditLimit);
        home.putExtra("Allow2D", Allow2D);
        home.putExtra("Allow3D", Allow3D);
        home.putExtra("D2SalesLimit", D2SalesLimit);
        home.putExtra("D2Break", D2Break);
        home.putExtra("D2Commission", D2Commission);
        home.putExtra("D2OnlineCommission", D2OnlineCommission);
        home.putExtra("D2Factor", D2Factor);
        home.putExtra("D2HotPer", D2HotPer);
        home.putExtra("D2HotBreak", D2HotBreak);
        home.putExtra("D3SalesLimit", D3SalesLimit);
        home.putExtra("D3Break", D3Break);
        home.putExtra("D3Commission", D3Commission);
        home.putExtra("D3OnlineCommission", D3OnlineCommission);
        home.putExtra("D3Factor", D3Factor);
        home.putExtra("D3HotPer", D3HotPer);
        home.putExtra("D3HotBreak", D3HotBreak);
        home.putExtra("D32Break", D32Break);
        home.putExtra("D32Commission", D32Commission);
        home.putExtra("D32Factor", D32Factor);
        home.putExtra("D33Commission", D33Commission);
        home.putExtra("Atai", Atai);
        home.putExtra("Apar", Apar);
        home.putExtra("Atwal", Atwal);
        home.putExtra("D2Sarper", D2Sarper);
        home.putExtra("D3Sarper", D3Sarper);
        home.putExtra("TutNotPaid", TutNotPaid);
        home.putExtra("Allow3D2", Allow3D2);
        home.putExtra("Allow3D3", Allow3D3);
        home.putExtra("CanEditTrans", CanEditTrans);
        home.putExtra("Allow2DB", Allow2DB);
        home.putExtra("D2BBreak", D2BBreak);
        home.putExtra("D2BCommission", D2BCommission);
        home.putExtra("D2BOnlineCommission", D2BOnlineCommission);
        home.putExtra("D2BFactor", D2BFactor);
        home.putExtra("D2BHotPer", D2BHotPer);
        home.putExtra("D2BHotBreak", D2BHotBreak);
        home.putExtra("D2ABTimeStatus", D2ABTimeStatus);
        home.putExtra("D2ABTime", D2ABTime);
        home.putExtra("D2BBTimeStatus", D2BBTimeStatus);
        home.putExtra("D2BBTime", D2BBTime);
        home.putExtra("Allow2D1", Allow2D1);
        // The raw box text is sent as entered, commas included, because the comma stripping in
        // check2DCommissionLimit applies only to the check.
        home.putExtra("D21Break", txt2DBreak.getText().toString());
        home.putExtra("D21Commission", txt2DCommission.getText().toString());
        home.putExtra("D21OnlineCommission", txt2DOnlineCommission.getText().toString());
        home.putExtra("D21Factor", txt2DFactor.getText().toString());
        home.putExtra("D21HotPer", txt2DHotPer.getText().toString());
        home.putExtra("D21HotBreak", txt2DHotBreak.getText().toString());
        home.putExtra("D2VIP", D2VIP);
        home.putExtra("D3VIP", D3VIP);
        home.putExtra("D2HotCor", D2HotCor);
        home.putExtra("D3HotCor", D3HotCor);

        // The order of putExtra calls does not matter because each key is written once. Writing a
        // key again would keep the later value.
        home.putExtra("D2ATimeStatus",D2ATimeStatus);
        home.putExtra("D2ATime",D2ATime);
        home.putExtra("D2BTimeStatus",D2BTimeStatus);
        home.putExtra("D2BTime",D2BTime);
        home.putExtra("D3TimeStatus",D3TimeStatus);
        home.putExtra("D3Time",D3Time);

        home.putExtra("D2AgentOverAll",D2AgentOverAll);
        home.putExtra("D3AgentOverAll",D3AgentOverAll);
        home.putExtra("D2ARStatus",D2ARStatus);
        home.putExtra("D2BRStatus",D2BRStatus);
        home.putExtra("D3RStatus",D3RStatus);
        home.putExtra("D2SStatus",D2SStatus);
        home.putExtra("D3SStatus",D3SStatus);

        // Finishing after starting the next screen keeps this screen out of the back stack.
        // Returning to it is done through DoBack-style navigation that rebuilds it from extras,
        // not by popping the stack.
        startActivity(home);
        finish();
    }

    /**
     * Builds the same payload as DoNext but targets frmCustomer2DbInfo. The current box text goes
     * into the D21 keys, so unsaved edits on this screen travel back and can return when the user
     * comes forward again.
     */
    private void DoBack() {
        Intent home = new Intent(this, frmCustomer2DbInfo.class);
        home.putExtra("PassData", "True");
        home.putExtra("Unkid", Unkid);
        home.putExtra("UserType", UserType);
        home.putExtra("LoginID", LoginID);
        home.putExtra("Password", Password);
        home.putExtra("UserName", UserName);
        home.putExtra("Phone", Phone);
        home.putExtra("Unit", Unit);
        home.putExtra("MinUnit", MinUnit);
        home.putExtra("SMS", SMS);
        home.putExtra("PrintVoucher", PrintVoucher);
        home.putExtra("DebitUser", DebitUser);
        home.putExtra("CreditLimit", CreditLimit);
        home.putExtra("Allow2D", Allow2D);
        home.putExtra("Allow3D", Allow3D);
        home.putExtra("D2SalesLimit", D2SalesLimit);
        home.putExtra("D2Break", D2Break);
        home.putExtra("D2Commission", D2Commission);
        home.putExtra("D2OnlineCommission", D2OnlineCommission);
        home.putExtra("D2Factor", D2Factor);
        home.putExtra("D2HotPer", D2HotPer);
        home.putExtra("D2HotBreak", D2HotBreak);
        home.putExtra("D3SalesLimit", D3SalesLimit);
        home.putExtra("D3Break", D3Break);
        home.putExtra("D3Commission", D3Commission);
        home.putExtra("D3OnlineCommission", D3OnlineCommission);
        home.putExtra("D3Factor", D3Factor);
        home.putExtra("D3HotPer", D3HotPer);
        home.putExtra("D3HotBreak", D3HotBreak);
        home.putExtra("D32Break", D32Break);
        home.putExtra("D32Commission", D32Commission);
        home.putExtra("D32Factor", D32Factor);
        home.putExtra("D33Commission", D33Commission);
        home.putExtra("Atai", Atai);
        home.putExtra("Apar", Apar);
        home.putExtra("Atwal", Atwal);
        home.putExtra("D2Sarper", D2Sarper);
        home.putExtra("D3Sarper", D3Sarper);
        home.putExtra("TutNotPaid", TutNotPaid);
        home.putExtra("Allow3D2", Allow3D2);
        home.putExtra("Allow3D3", Allow3D3);
        home.putExtra("CanEditTrans", CanEditTrans);
        home.putExtra("Allow2DB", Allow2DB);
        home.putExtra("D2BBreak", D2BBreak);
        home.putExtra("D2BCommission", D2BCommission);
        home.putExtra("D2BOnlineCommission", D2BOnlineCommission);
        home.putExtra("D2BFactor", D2BFactor);
        home.putExtra("D2BHotPer", D2BHotPer);
        home.putExtra("D2BHotBreak", D2BHotBreak);
        home.putExtra("D2ABTimeStatus", D2ABTimeStatus);
        home.putExtra("D2ABTime", D2ABTime);
        home.putExtra("D2BBTimeStatus", D2BBTimeStatus);
        home.putExtra("D2BBTime", D2BBTime);
        home.putExtra("Allow2D1", Allow2D1);
        // These values are taken without IsValid, so the previous screen may receive empty or
        // out-of-range text in the D21 keys.
        home.putExtra("D21Break", txt2DBreak.getText().toString());
        home.putExtra("D21Commission", txt2DCommission.getText().toString());
        home.putExtra("D21OnlineCommission", txt2DOnlineCommission.getText().toString());
        home.putExtra("D21Factor", txt2DFactor.getText().toString());
        home.putExtra("D21HotPer", txt2DHotPer.getText().toString());
        home.putExtra("D21HotBreak", txt2DHotBreak.getText().toString());
        home.putExtra("D2VIP", D2VIP);
        home.putExtra("D3VIP", D3VIP);
        home.putExtra("D2HotCor", D2HotCor);
        home.putExtra("D3HotCor", D3HotCor);

        home.putExtra("D2ATimeStatus",D2ATimeStatus);
        home.putExtra("D2ATime",D2ATime);
        home.putExtra("D2BTimeStatus",D2BTimeStatus);
        home.putExtra("D2BTime",D2BTime);
        home.putExtra("D3TimeStatus",D3TimeStatus);
        home.putExtra("D3Time",D3Time);

        home.putExtra("D2AgentOverAll",D2AgentOverAll);
        home.putExtra("D3AgentOverAll",D3AgentOverAll);
        home.putExtra("D2ARStatus",D2ARStatus);
        home.putExtra("D2BRStatus",D2BRStatus);
        home.putExtra("D3RStatus",D3RStatus);
        home.putExtra("D2SStatus",D2SStatus);
        home.putExtra("D3SStatus",D3SStatus);

        // Finishing here matches DoNext, so only one screen of the chain is ever on the stack
        // through these paths.
        startActivity(home);
        finish();
    }
}
