/*
 * Lets an agent edit the 2D values of a customer setup record on one screen in a chain of setup
 * screens. onCreate copies a long record of strings from the launching intent into fields, fills
 * the seven txt2D edit boxes from the matching D2 fields, and then attaches text watchers and
 * button handlers. Pressing Next runs IsValid. If it passes, DoNext rebuilds the whole record with
 * the current box text in place of the seven D2 values and starts frmCustomer2DbInfoAgent. Back,
 * from the button or a double system back press, does the same toward frmCustomerSetupForAgent.
 * Each move finishes this activity, so the record survives only in the intent handed from screen
 * to screen.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class frmCustomer2DInfoAgent extends AppCompatActivity {
    /**
     * Instance from Globals.getInstance() that this screen reads for the user language, the period
     * label in the title and messages, the hot percent quoted in a message, and the commission
     * upper limit.
     */
    Globals g = Globals.getInstance();

    /**
     * Time in milliseconds of the last back press that showed the hint toast. Zero means no such
     * press yet, and 0 + 2000 is always behind the current clock, so the first press always takes
     * the toast branch.
     */
    private long backPressTime = 0;
    private Toast backToast;
    LinearLayout layoutTitle;
    TextView txtTitle;
    /**
     * One builder shared by every ShowMessage call. Each call sets the title, message and button
     * on it again and then creates a new dialog from it, so no settings carry over from an earlier
     * message.
     */
    AlertDialog.Builder builder;
    EditText txt2DSalesLimit, txt2DBreak, txt2DCommission, txt2DOnlineCommission, txt2DFactor, txt2DHotPer, txt2DHotBreak;
    Button btnBack, btnNext;
    /**
     * Record carried between setup screens as intent extras. onCreate assigns every one of these
     * fields from getStringExtra, which yields null for a key the launching intent lacks, so these
     * initial values never outlive onCreate. This screen changes only the seven D2 values shown in
     * the edit boxes; every other field passes through unchanged to whichever screen comes next.
     */
    String Unkid = "0", UserType = "", LoginID = "", Password = "", UserName = "", Phone = "", Unit = "", MinUnit = "", SMS = "", PrintVoucher = "", DebitUser = "",
            CreditLimit = "", Allow2D = "", Allow2DB = "", Allow3D = "", Allow3D2 = "", Allow3D3 = "", D2SalesLimit = "", D2Break = "", D2Commission = "",
            D2OnlineCommission = "", D2Factor = "", D2HotPer = "", D2HotBreak = "", D3SalesLimit = "", D3Break = "", D3Commission = "", D3OnlineCommission = "",
            D3Factor = "", D3HotPer = "", D3HotBreak = "", TutNotPaid = "0", D32Commission = "", D32Break = "", D32Factor = "", D33Commission = "",
            Atai = "", Apar = "", Atwal = "", D2Sarper = "0", D3Sarper = "0", D2HotCor = "0", D3HotCor = "0", D2VIP = "0", D3VIP = "0",
            D2ATimeStatus = "0", D2ATime = "", D2BTimeStatus = "0", D2BTime = "", D3TimeStatus = "0", D3Time = "",
            D2ABTimeStatus = "0", D2ABTime = "", D2BBTimeStatus = "0", D2BBTime = "", D2BBreak = "", D2BCommission = "", D2BOnlineCommission = "", D2BFactor = "", D2BHotPer = "",
            D2BHotBreak = "", D21Break = "", D21Commission = "", D21OnlineCommission = "", D21Factor = "", D21HotPer = "", D21HotBreak = "", Allow2D1 = "",
            D2ARStatus = "0", D2BRStatus = "0", D3RStatus = "0", D2SStatus = "0", D3SStatus = "0",
            AgentUsedD2HotBreak = "0", AgentUsedD3HotBreak = "0", AgentUsedD2Break = "0", AgentUsedD3Break = "0", UserD2HotBreak = "0", UserD3HotBreak = "0", UserD2Break = "0", UserD3Break = "0";

    /**
     * Reads the record, binds the views and attaches the handlers. The order matters: the boxes
     * are filled before the text watchers are attached, so the initial fill never runs a check or
     * opens a dialog. Only edits made after that point do.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_2d_info_agent);

        // Every value on this screen comes from this intent. savedInstanceState is only handed to
        // super.
        Intent intent = getIntent();

        // Created with the activity as context before any watcher is attached, because any watcher
        // may call ShowMessage, and ShowMessage uses this builder.
        builder = new AlertDialog.Builder(this);

        // Each key read here is written back under the same name in DoNext and DoBack. A new field
        // needs a read here and a put in both methods, or it is dropped when the screen moves on.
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
        AgentUsedD3Break = intent.getStringExtra("AgentUsedD3Break");
        UserD2HotBreak = intent.getStringExtra("UserD2HotBreak");
        UserD3HotBreak = intent.getStringExtra("UserD3HotBreak");
        UserD2Break = intent.getStringExtra("UserD2Break");
        UserD3Break = intent.getStringExtra("UserD3Break");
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
        Allow2D1 = intent.getStringExtra("Allow2D1");
        D21Break = intent.getStringExtra("D21Break");
        D21Commission = intent.getStringExtra("D21Commission");
        D21OnlineCommission = intent.getStringExtra("D21OnlineCommission");
        D21Factor = intent.getStringExtra("D21Factor");
        D21HotPer = intent.getStringExtra("D21HotPer");
        D21HotBreak = intent.getStringExtra("D21HotBreak");

        // These IDs must exist in activity_frm_customer_2d_info_agent. If one is missing,
        // findViewById returns null and the setText and listener calls below throw.
        txt2DSalesLimit = (EditText) findViewById(R.id.txt2DSalesLimit);
        txt2DBreak = (EditText) findViewById(R.id.txt2DBreak);
        txt2DCommission = (EditText) findViewById(R.id.txt2DCommission);
        txt2DOnlineCommission = (EditText) findViewById(R.id.txt2DOnlineCommission);
        txt2DFactor = (EditText) findViewById(R.id.txt2DFactor);
        txt2DHotBreak = (EditText) findViewById(R.id.txt2DHotBreak);
        txt2DHotPer = (EditText) findViewById(R.id.txt2DHotPer);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnNext = (Button) findViewById(R.id.btnNext);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        layoutTitle = (LinearLayout) findViewById(R.id.layoutTitle);
        // The header colour is fixed here in code rather than taken from the layout.
        layoutTitle.setBackgroundColor(Color.parseColor("#135700"));

        // The label from g.getPeriodType11Desc2() is also used in the error messages built by
        // IsValid, so the title and the messages show the same label.
        txtTitle.setText("2D (" + g.getPeriodType11Desc2() + ") Information");

        // Boxes start with the received values. DoNext and DoBack read the box text, not these
        // fields, so whatever the user types is what moves to the next screen.
        txt2DSalesLimit.setText(D2SalesLimit);
        txt2DBreak.setText(D2Break);
        txt2DCommission.setText(D2Commission);
        txt2DOnlineCommission.setText(D2OnlineCommission);
        txt2DFactor.setText(D2Factor);
        txt2DHotBreak.setText(D2HotBreak);
        txt2DHotPer.setText(D2HotPer);

        // afterTextChanged runs after every edit, one keystroke at a time. The check gets the full
        // current text, so it sees partial input while the user is still typing.
        txt2DBreak.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!check2DBreak(txt2DBreak.getText().toString())){
                    ShowMessage("\u101c\u101a\u103a\u1002\u103b\u102c \u1018\u101b\u102d\u1010\u103a \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u1014\u1031\u1015\u102b\u101e\u100a\u103a");
                }
            }
        });

        // Runs check2DHotBreak on the full text of txt2DHotBreak after each edit. A false result
        // opens the hot-break message dialog.
        txt2DHotBreak.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!check2DHotBreak(txt2DHotBreak.getText().toString())){
                    ShowMessage("\u101f\u1031\u102c\u1037\u1002\u100f\u1014\u103a\u1038 \u1018\u101b\u102d\u1010\u103a \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u1014\u1031\u1015\u102b\u101e\u100a\u103a\u104b");
                }
            }
        });

        // Runs checkD2HotPer after each edit of txt2DHotPer. On failure, the message quotes
        // g.getUserD2AHotPer() followed by a percent sign, read from Globals at the moment the
        // message is built.
        txt2DHotPer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if(!checkD2HotPer(txt2DHotPer.getText().toString())){
                    ShowMessage("\u101f\u1031\u102c\u1037\u1002\u100f\u1014\u103a\u1038\u1021\u1001\u103b\u102d\u102f\u1038 \u1014\u102d\u1019\u1037\u103a\u1014\u1031\u1015\u102b\u101e\u100a\u103a \u104b \u1021\u1014\u100a\u103a\u1038\u1006\u102f\u1036\u1038 ( " + g.getUserD2AHotPer() + "% ) \u1011\u102c\u1038\u101b\u1015\u102b\u1019\u100a\u103a\u104b");
                }
            }
        });

        // Back runs no validation, so values that would fail IsValid are still sent back to the
        // previous screen.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoBack();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next proceeds only when IsValid returns true. When it returns false, IsValid has
                // already shown the reason, so nothing else happens here.
                if (IsValid()) {
                    DoNext();
                }
            }
        });
    }

    /**
     * Needs two presses within two seconds to leave. Example: a press at t=10000 shows the toast
     * and stores 10000; a second press at t=11500 finds 12000 > 11500 and leaves through DoBack. A
     * second press at t=12500 instead shows the toast again and stores 12500.
     */
    @Override
    public void onBackPressed() {
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                DoBack();
                super.onBackPressed();
            } catch (Exception e) {

            }
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to back", Toast.LENGTH_SHORT);
            backToast.show();
            // Storing the time here opens a new two-second window. A press outside the window only
            // repeats the hint.
            backPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Shows msg in an alert titled in one of two forms. show() returns at once without waiting for
     * OK, so a caller such as IsValid goes on and returns while the dialog is still open.
     */
    private void ShowMessage(String msg) {
        String title = "";
        // equals is called on the value returned by g.getUserLanguage(), so that value must not be
        // null. Any value other than exactly "Unicode", including an empty string, selects the
        // second title.
        if (g.getUserLanguage().equals("Unicode")) {
            title = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        } else {
            title = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }
        builder.setTitle(title);
        // With setCancelable(false), neither the back key nor a tap outside closes the dialog.
        // Only the OK button does, and its handler cancels the dialog.
        builder.setMessage(msg).setCancelable(false).setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }

    /**
     * Forwards the full record to frmCustomer2DbInfoAgent. It is called only after IsValid passes.
     */
    private void DoNext() {
        Intent frm = new Intent(this, frmCustomer2DbInfoAgent.class);
        // Flag sent along with the record. This screen never reads this key itself.
        frm.putExtra("PassData", "True");
        frm.putExtra("Unkid", Unkid);
        frm.putExtra("UserType", UserType);
        frm.putExtra("LoginID", LoginID);
        frm.putExtra("Password", Password);
        frm.putExtra("UserName", UserName);
        frm.putExtra("Phone", Phone);
        frm.putExtra("Unit", Unit);
        frm.putExtra("MinUnit", MinUnit);
        frm.putExtra("SMS", SMS);
        frm.putExtra("PrintVoucher", PrintVoucher);
        frm.putExtra("DebitUser", DebitUser);
        frm.putExtra("CreditLimit", CreditLimit);
        frm.putExtra("Allow2D", Allow2D);
        frm.putExtra("Allow2DB", Allow2DB);
        frm.putExtra("Allow3D", Allow3D);
        frm.putExtra("Allow3D2", Allow3D2);
        frm.putExtra("Allow3D3", Allow3D3);
        // These seven values are taken as raw box text, with no parsing or trimming. Commas,
        // spaces or an empty box go forward exactly as typed.
        frm.putExtra("D2SalesLimit", txt2DSalesLimit.getText().toString());
        frm.putExtra("D2Break", txt2DBreak.getText().toString());
        frm.putExtra("D2Commission", txt2DCommission.getText().toString());
        frm.putExtra("D2OnlineCommission", txt2DOnlineCommission.getText().toString());
        frm.putExtra("D2Factor", txt2DFactor.getText().toString());
        frm.putExtra("D2HotPer", txt2DHotPer.getText().toString());
        frm.putExtra("D2HotBreak", txt2DHotBreak.getText().toString());
        // Everything from here on is forwarded as received in onCreate, so values this screen does
        // not edit survive the move.
        frm.putExtra("D2BBreak", D2BBreak);
        frm.putExtra("D2BCommission", D2BCommission);
        frm.putExtra("D2BOnlineCommission", D2BOnlineCommission);
        frm.putExtra("D2BFactor", D2BFactor);
        frm.putExtra("D2BHotPer", D2BHotPer);
        frm.putExtra("D2BHotBreak", D2BHotBreak);
        frm.putExtra("Allow2D1", Allow2D1);
        frm.putExtra("D21Break", D21Break);
        frm.putExtra("D21Commission", D21Commission);
        frm.putExtra("D21OnlineCommission", D21OnlineCommission);
        frm.putExtra("D21Factor", D21Factor);
        frm.putExtra("D21HotPer", D21HotPer);
        frm.putExtra("D21HotBreak", D21HotBreak);
        frm.putExtra("D3SalesLimit", D3SalesLimit);
        frm.putExtra("D3Break", D3Break);
        frm.putExtra("D3Commission", D3Commission);
        frm.putExtra("D3OnlineCommission", D3OnlineCommission);
        frm.putExtra("D3Factor", D3Factor);
        frm.putExtra("D3HotPer", D3HotPer);
        frm.putExtra("D3HotBreak", D3HotBreak);
        frm.putExtra("D32Break", D32Break);
        frm.putExtra("D32Commission", D32Commission);
        frm.putExtra("D32Factor", D32Factor);
        frm.putExtra("D33Commission", D33Commission);
        frm.putExtra("Atai", Atai);
        frm.putExtra("Apar", Apar);
        frm.putExtra("Atwal", Atwal);
        frm.putExtra("D2Sarper", D2Sarper);
        frm.putExtra("D3Sarper", D3Sarper);
        frm.putExtra("D2VIP", D2VIP);
        frm.putExtra("D3VIP", D3VIP);
        frm.putExtra("D2HotCor", D2HotCor);
        frm.putExtra("D3HotCor", D3HotCor);
        frm.putExtra("AgentUsedD2HotBreak", AgentUsedD2HotBreak);
        frm.putExtra("AgentUsedD3HotBreak", AgentUsedD3HotBreak);
        frm.putExtra("AgentUsedD2Break", AgentUsedD2Break);
        frm.putExtra("AgentUsedD3Break", AgentUsedD3Break);
        frm.putExtra("UserD2HotBreak", UserD2HotBreak);
        frm.putExtra("UserD3HotBreak", UserD3HotBreak);
        frm.putExtra("UserD2Break", UserD2Break);
        frm.putExtra("UserD3Break", UserD3Break);
        frm.putExtra("D2ATimeStatus", D2ATimeStatus);
        frm.putExtra("D2ATime", D2ATime);
        frm.putExtra("D2BTimeStatus", D2BTimeStatus);
        frm.putExtra("D2BTime", D2BTime);
        frm.putExtra("D3TimeStatus", D3TimeStatus);
        frm.putExtra("D3Time", D3Time);
        frm.putExtra("D2ABTimeStatus", D2ABTimeStatus);
        frm.putExtra("D2ABTime", D2ABTime);
        frm.putExtra("D2BBTimeStatus", D2BBTimeStatus);
        frm.putExtra("D2BBTime", D2BBTime);
        frm.putExtra("D2ARStatus", D2ARStatus);
        frm.putExtra("D2BRStatus", D2BRStatus);
        frm.putExtra("D3RStatus", D3RStatus);
        frm.putExtra("TutNotPaid", TutNotPaid);
        frm.putExtra("D2SStatus", D2SStatus);
        frm.putExtra("D3SStatus", D3SStatus);

        // finish() after startActivity removes this instance from the back stack, so the system
        // back from the next screen does not land on this copy.
        startActivity(frm);
        this.finish();
    }

    /**
     * Sends the same record to frmCustomerSetupForAgent, including the current box text. The
     * previous screen therefore receives the edits made here even though they were never
     * validated.
     */
    private void DoBack() {
        Intent frm = new Intent(this, frmCustomerSetupForAgent.class);
        frm.putExtra("PassData", "True");
        frm.putExtra("Unkid", Unkid);
        frm.putExtra("UserType", UserType);
        frm.putExtra("LoginID", LoginID);
        frm.putExtra("Password", Password);
        frm.putExtra("UserName", UserName);
        frm.putExtra("Phone", Phone);
        frm.putExtra("Unit", Unit);
        frm.putExtra("MinUnit", MinUnit);
        frm.putExtra("SMS", SMS);
        frm.putExtra("PrintVoucher", PrintVoucher);
        frm.putExtra("DebitUser", DebitUser);
        frm.putExtra("CreditLimit", CreditLimit);
        frm.putExtra("Allow2D", Allow2D);
        frm.putExtra("Allow2DB", Allow2DB);
        frm.putExtra("Allow3D", Allow3D);
        frm.putExtra("Allow3D2", Allow3D2);
        frm.putExtra("Allow3D3", Allow3D3);
        frm.putExtra("D2SalesLimit", txt2DSalesLimit.getText().toString());
        frm.putExtra("D2Break", txt2DBreak.getText().toString());
        frm.putExtra("D2Commission", txt2DCommission.getText().toString());
        frm.putExtra("D2OnlineCommission", txt2DOnlineCommission.getText().toString());
        frm.putExtra("D2Factor", txt2DFactor.getText().toString());
        frm.putExtra("D2HotPer", txt2DHotPer.getText().toString());
        frm.putExtra("D2HotBreak", txt2DHotBreak.getText().toString());
        frm.putExtra("D2BBreak", D2BBreak);
        frm.putExtra("D2BCommission", D2BCommission);
        frm.putExtra("D2BOnlineCommission", D2BOnlineCommission);
        frm.putExtra("D2BFactor", D2BFactor);
        frm.putExtra("D2BHotPer", D2BHotPer);
        frm.putExtra("D2BHotBreak", D2BHotBreak);
        frm.putExtra("Allow2D1", Allow2D1);
        frm.putExtra("D21Break", D21Break);
        frm.putExtra("D21Commission", D21Commission);
        frm.putExtra("D21OnlineCommission", D21OnlineCommission);
        frm.putExtra("D21Factor", D21Factor);
        frm.putExtra("D21HotPer", D21HotPer);
        frm.putExtra("D21HotBreak", D21HotBreak);
        frm.putExtra("D3SalesLimit", D3SalesLimit);
        frm.putExtra("D3Break", D3Break);
        frm.putExtra("D3Commission", D3Commission);
        frm.putExtra("D3OnlineCommission", D3OnlineCommission);
        frm.putExtra("D3Factor", D3Factor);
        frm.putExtra("D3HotPer", D3HotPer);
        frm.putExtra("D3HotBreak", D3HotBreak);
        frm.putExtra("D32Break", D32Break);
        frm.putExtra("D32Commission", D32Commission);
        frm.putExtra("D32Factor", D32Factor);
        frm.putExtra("D33Commission", D33Commission);
        frm.putExtra("Atai", Atai);
        frm.putExtra("Apar", Apar);
        frm.putExtra("Atwal", Atwal);
        frm.putExtra("D2Sarper", D2Sarper);
        frm.putExtra("D3Sarper", D3Sarper);
        frm.putExtra("D2VIP", D2VIP);
        frm.putExtra("D3VIP", D3VIP);
        frm.putExtra("D2HotCor", D2HotCor);
        frm.putExtra("D3HotCor", D3HotCor);
        frm.putExtra("AgentUsedD2HotBreak", AgentUsedD2HotBreak);
        frm.putExtra("AgentUsedD3HotBreak", AgentUsedD3HotBreak);
        frm.putExtra("AgentUsedD2Break", AgentUsedD2Break);
        frm.putExtra("AgentUsedD3Break", AgentUsedD3Break);
        frm.putExtra("UserD2HotBreak", UserD2HotBreak);
        frm.putExtra("UserD3HotBreak", UserD3HotBreak);
        frm.putExtra("UserD2Break", UserD2Break);
        frm.putExtra("UserD3Break", UserD3Break);
        frm.putExtra("D2ATimeStatus", D2ATimeStatus);
        frm.putExtra("D2ATime", D2ATime);
        frm.putExtra("D2BTimeStatus", D2BTimeStatus);
        frm.putExtra("D2BTime", D2BTime);
        frm.putExtra("D3TimeStatus", D3TimeStatus);
        frm.putExtra("D3Time", D3Time);
        frm.putExtra("D2ABTimeStatus", D2ABTimeStatus);
        frm.putExtra("D2ABTime", D2ABTime);
        frm.putExtra("D2BBTimeStatus", D2BBTimeStatus);
        frm.putExtra("D2BBTime", D2BBTime);
        frm.putExtra("D2ARStatus", D2ARStatus);
        frm.putExtra("D2BRStatus", D2BRStatus);
        frm.putExtra("D3RStatus", D3RStatus);
        frm.putExtra("TutNotPaid", TutNotPaid);
        frm.putExtra("D2SStatus", D2SStatus);
        frm.putExtra("D3SStatus", D3SStatus);

        // As in DoNext, this activity is finished after the start, so only one screen of the chain
        // stays on the stack.
        startActivity(frm);
        this.finish();
    }

    /**
     * Called from the hot-break watcher with the full text of txt2DHotBreak. A false result shows
     * the hot-break dialog.
     */
    private boolean check2DHotBreak(String userD2AHotBreak) {
        boolean result= true;
        g.getUserD2AHotBreak();

        return result;
    }

    /**
     * Accepts a value when, after all commas are removed, Globals.isNumeric approves it and the
     * parsed number lies between zero and g.getD2CommissionUpperLimit(), both ends included.
     * Example: "1,250" becomes "1250". With an upper limit of 2000 it passes; with a limit of 1000
     * it fails. "-5" fails on the lower bound. value must not be null, since replace is called on
     * it before anything else.
     */
    private boolean check2DCommissionLimit(String value) {
        boolean result = false;

        // Commas are stripped the same way for the numeric test and for the parse, so the check
        // and the parse always see identical text.
        if (Globals.isNumeric(value.replace(",", ""))) {
            double v2DCommision = Double.parseDouble(value.replace(",", ""));
            // Both bounds are inclusive: exactly 0 passes, and a value equal to the upper limit
            // passes.
            if (v2DCommision >= 0 && v2DCommision <= g.getD2CommissionUpperLimit()) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Runs the commission checks in a fixed order and stops at the first failure. At most one
     * dialog therefore appears per press of Next, and the online commission is checked only after
     * the commission passes.
     */
    private boolean IsValid() {
        boolean result = true;

        if (!check2DCommissionLimit(txt2DCommission.getText().toString())) {
            ShowMessage("Invalid D2 " + g.getPeriodType11Desc2() + " Commission!");
            return false;
        }

        // Same range test and same upper limit as the commission check above. Only the message
        // wording differs.
        if (!check2DCommissionLimit(txt2DOnlineCommission.getText().toString())) {
            ShowMessage("Invalid D2 " + g.getPeriodType11Desc2() + " Online Commission!");
            return false;
        }

        return result;
    }

    /**
     * Called from the txt2DBreak watcher with the full box text after every edit. A false result
     * shows the break dialog.
     */
    private boolean check2DBreak(String input2DBreak) {
        return true;
    }

    /**
     * Called from the txt2DHotPer watcher with the full box text. A false result shows the dialog
     * that quotes g.getUserD2AHotPer().
     */
    private boolean checkD2HotPer(String input) {
        return true;
    }
}
