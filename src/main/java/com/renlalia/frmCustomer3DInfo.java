/*
 * Collects the 3D settings step of a multi-screen customer form and passes the whole customer
 * record on to the next or previous screen. onCreate copies every value from the incoming Intent
 * into string fields, then fills the 3D widgets from the D3 values; values for other steps are
 * only held so they can be forwarded. Next first runs IsValid on the two commission fields and
 * then DoNext; Back, or a second back press, runs DoBack. Both build a new Intent from the
 * unchanged fields plus the current widget contents, start the target screen and finish this one.
 * The delivery-time field gets its value from a picker screen through startActivityForResult with
 * request code 1.
 */
package com.renlalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class frmCustomer3DInfo extends AppCompatActivity {

    /**
     * Switches holding the "0"/"1" flags shown on this screen; DoNext and DoBack turn their
     * checked state back into "1" or "0".
     */
    Switch swD3RStatus,swD3SStatus,swD3TimeStatus,swTutNotPaid,swD3AgentOverAll;
    /**
     * Editable 3D values; their text, not the D3 fields loaded from the Intent, is what gets
     * forwarded, so user edits win.
     */
    EditText txt3DSalesLimit,txt3DBreak,txt3DCommission,txt3DOnlineCommission,txt3DFactor,txt3DHotPer,txt3DHotBreak,txt3DSarper,txtD3Time;
    Switch sw3DVIP;
    Button btnBack,btnNext;
    private Toast backToast;
    private long backPressTime = 0;
    /**
     * These defaults are overwritten in onCreate by getStringExtra, which yields null for any
     * missing key, so the defaults only hold before onCreate runs.
     */
    String Unkid = "0", UserType = "", LoginID = "", Password = "", UserName = "", Phone = "", Unit = "", MinUnit = "";
    String SMS= "";
    String PrintVoucher = "";
    String DebitUser = "";
    String CreditLimit = "";
    String Allow2D = "";
    String Allow3D = "";
    String Allow3D2 = "";
    String Allow3D3 = "";
    String CanEditTrans = "0";
    /**
     * Values for the other form steps; this screen never shows or edits them and only carries them
     * through to the next Intent unchanged.
     */
    String D2SalesLimit = "",D2Break = "",D2Commission = "",D2OnlineCommission = "",D2Factor = "",D2HotPer = "",D2HotBreak = "";
    String D3SalesLimit = "",D3Break = "",D3Commission = "",D3OnlineCommission = "",D3Factor = "",D3HotPer = "",D3HotBreak = "";
    String D32Commission = "", D32Break = "", D32Factor = "",D33Commission ="";
    String Atai = "",Apar = "",Atwal = "";
    /**
     * Sarper and HotCor values travel as strings; D3Sarper is the only one here that is edited,
     * through txt3DSarper.
     */
    String D2Sarper = "0",D3Sarper = "0";
    String D2HotCor = "0",D3HotCor = "0";
    String D2VIP = "0", D3VIP = "0";
    String TutNotPaid = "0";
    /**
     * Time status flags are "0" for off and any other value for on; each paired time string is
     * forwarded as received.
     */
    String D2ATimeStatus = "0",D2ATime = "";
    String D2BTimeStatus = "0",D2BTime = "";
    String D2AgentOverAll = "0";
    String D3AgentOverAll = "0";
    String D2ARStatus = "0";
    String D2BRStatus = "0";
    String D3RStatus = "0";
    String D2SStatus = "0";
    String D3SStatus = "0";
    String D3TimeStatus = "0";
    String D3Time = "";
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

    String D21Break = "";
    String D21Commission = "";
    String D21OnlineCommission = "";
    String D21Factor = "";
    String D21HotPer = "";
    String D21HotBreak = "";

    String Allow2D1 = "";





    /**
     * Shared dialog builder reused by every ShowMessage call; each call sets its title, message
     * and button again before creating a dialog.
     */
    AlertDialog.Builder builder;
    LinearLayout layoutD3AgentOverAll;
    /**
     * Shared Globals instance that supplies the 3D commission upper limit and the user's language
     * setting.
     */
    Globals g = Globals.getInstance();

    /**
     * Loads all carried values from the Intent, binds widgets, sets their initial state from the
     * D3 values, then registers the listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_3d_info);
        builder = new AlertDialog.Builder(this);

        // The calling screen must supply D3TimeStatus, UserType, D3RStatus, D3SStatus,
        // D3AgentOverAll, TutNotPaid and D3VIP, because equals is called on them below and a
        // missing extra leaves a null field.
        Intent grabIntent = getIntent();
        Unkid = grabIntent.getStringExtra("Unkid");
        UserType = grabIntent.getStringExtra("UserType");
        LoginID = grabIntent.getStringExtra("LoginID");
        Password = grabIntent.getStringExtra("Password");
        UserName = grabIntent.getStringExtra("UserName");
        Phone = grabIntent.getStringExtra("Phone");
        Unit = grabIntent.getStringExtra("Unit");
        MinUnit = grabIntent.getStringExtra("MinUnit");
        SMS = grabIntent.getStringExtra("SMS");
        PrintVoucher = grabIntent.getStringExtra("PrintVoucher");
        DebitUser = grabIntent.getStringExtra("DebitUser");
        CreditLimit = grabIntent.getStringExtra("CreditLimit");
        Allow2D = grabIntent.getStringExtra("Allow2D");
        Allow3D = grabIntent.getStringExtra("Allow3D");
        Allow3D2 = grabIntent.getStringExtra("Allow3D2");
        Allow3D3 = grabIntent.getStringExtra("Allow3D3");
        CanEditTrans = grabIntent.getStringExtra("CanEditTrans");
        D2SalesLimit = grabIntent.getStringExtra("D2SalesLimit");
        D2Break = grabIntent.getStringExtra("D2Break");
        D2Commission = grabIntent.getStringExtra("D2Commission");
        D2OnlineCommission = grabIntent.getStringExtra("D2OnlineCommission");
        D2Factor = grabIntent.getStringExtra("D2Factor");
        D2HotPer = grabIntent.getStringExtra("D2HotPer");
        D2HotBreak = grabIntent.getStringExtra("D2HotBreak");
        D3SalesLimit = grabIntent.getStringExtra("D3SalesLimit");
        D3Break = grabIntent.getStringExtra("D3Break");
        D3Commission = grabIntent.getStringExtra("D3Commission");
        D3OnlineCommission = grabIntent.getStringExtra("D3OnlineCommission");
        D3Factor = grabIntent.getStringExtra("D3Factor");
        D3HotPer = grabIntent.getStringExtra("D3HotPer");
        D3HotBreak = grabIntent.getStringExtra("D3HotBreak");
        D32Commission = grabIntent.getStringExtra("D32Commission");
        D32Break = grabIntent.getStringExtra("D32Break");
        D32Factor = grabIntent.getStringExtra("D32Factor");
        D33Commission = grabIntent.getStringExtra("D33Commission");
        Atai = grabIntent.getStringExtra("Atai");
        Apar = grabIntent.getStringExtra("Apar");
        Atwal = grabIntent.getStringExtra("Atwal");
        D2Sarper = grabIntent.getStringExtra("D2Sarper");
        D3Sarper = grabIntent.getStringExtra("D3Sarper");
        D2VIP = grabIntent.getStringExtra("D2VIP");
        D3VIP = grabIntent.getStringExtra("D3VIP");
        D2HotCor = grabIntent.getStringExtra("D2HotCor");
        D3HotCor = grabIntent.getStringExtra("D3HotCor");
        TutNotPaid = grabIntent.getStringExtra("TutNotPaid");
        D2ATimeStatus = grabIntent.getStringExtra("D2ATimeStatus");
        D2ATime = grabIntent.getStringExtra("D2ATime");
        D2BTimeStatus = grabIntent.getStringExtra("D2BTimeStatus");
        D2BTime = grabIntent.getStringExtra("D2BTime");
        D3TimeStatus = grabIntent.getStringExtra("D3TimeStatus");
        D3Time = grabIntent.getStringExtra("D3Time");
        D2AgentOverAll = grabIntent.getStringExtra("D2AgentOverAll");
        D3AgentOverAll = grabIntent.getStringExtra("D3AgentOverAll");
        D2ARStatus = grabIntent.getStringExtra("D2ARStatus");
        D2BRStatus = grabIntent.getStringExtra("D2BRStatus");
        D3RStatus = grabIntent.getStringExtra("D3RStatus");
        D2SStatus = grabIntent.getStringExtra("D2SStatus");
        D3SStatus = grabIntent.getStringExtra("D3SStatus");
        Allow2DB = grabIntent.getStringExtra("Allow2DB");
        D2BBreak = grabIntent.getStringExtra("D2BBreak");
        D2BCommission = grabIntent.getStringExtra("D2BCommission");
        D2BOnlineCommission = grabIntent.getStringExtra("D2BOnlineCommission");
        D2BFactor = grabIntent.getStringExtra("D2BFactor");
        D2BHotPer = grabIntent.getStringExtra("D2BHotPer");
        D2BHotBreak = grabIntent.getStringExtra("D2BHotBreak");
        D2ABTimeStatus = grabIntent.getStringExtra("D2ABTimeStatus");
        D2ABTime = grabIntent.getStringExtra("D2ABTime");
        D2BBTimeStatus = grabIntent.getStringExtra("D2BBTimeStatus");
        D2BBTime = grabIntent.getStringExtra("D2BBTime");

        Allow2D1 = grabIntent.getStringExtra("Allow2D1");
        D21Break = grabIntent.getStringExtra("D21Break");
        D21Commission = grabIntent.getStringExtra("D21Commission");
        D21OnlineCommission = grabIntent.getStringExtra("D21OnlineCommission");
        D21Factor = grabIntent.getStringExtra("D21Factor");
        D21HotPer = grabIntent.getStringExtra("D21HotPer");
        D21HotBreak = grabIntent.getStringExtra("D21HotBreak");

        swD3RStatus = findViewById(R.id.swD3RStatus);
        swD3SStatus = findViewById(R.id.swD3SStatus);
        txt3DSalesLimit = findViewById(R.id.txt3DSalesLimit);
        txt3DBreak = findViewById(R.id.txt3DBreak);
        txt3DCommission = findViewById(R.id.txt3DCommission);
        txt3DOnlineCommission = findViewById(R.id.txt3DOnlineCommission);
        txt3DFactor = findViewById(R.id.txt3DFactor);
        txt3DHotBreak = findViewById(R.id.txt3DHotBreak);
        txt3DHotPer = findViewById(R.id.txt3DHotPer);
        txt3DSarper = findViewById(R.id.txt3DSarper);
        sw3DVIP = findViewById(R.id.sw3DVIP);
        btnBack = findViewById(R.id.btnBack);
        btnNext = findViewById(R.id.btnNext);
        swTutNotPaid = findViewById(R.id.swTutNotPaid);
        swD3AgentOverAll = findViewById(R.id.swD3AgentOverAll);
        layoutD3AgentOverAll = findViewById(R.id.layoutD3AgentOverAll);
        swD3TimeStatus = findViewById(R.id.swD3TimeStatus);
        txtD3Time = findViewById(R.id.txtD3Time);
        // The time field starts disabled and is re-enabled below only if the stored time status is
        // on.
        txtD3Time.setEnabled(false);
        txtD3Time.setText(D3Time);

        // The initial switch state is set before the change listener exists, so the field's
        // enabled state must be set here too; "0" gives unchecked and disabled, while "1" or any
        // other value gives checked and enabled.
        if (D3TimeStatus.equals("0")) {swD3TimeStatus.setChecked(false);txtD3Time.setEnabled(false);} else {swD3TimeStatus.setChecked(true);txtD3Time.setEnabled(true);}

        txt3DSalesLimit.setText(D3SalesLimit);
        txt3DBreak.setText(D3Break);
        txt3DCommission.setText(D3Commission);
        txt3DOnlineCommission.setText(D3OnlineCommission);
        txt3DFactor.setText(D3Factor);
        txt3DHotBreak.setText(D3HotBreak);
        txt3DHotPer.setText(D3HotPer);
        txt3DSarper.setText(D3Sarper);

        // For UserType "2" the agent-overall row is shown but its switch cannot be changed; for
        // other types the row is hidden, yet the switch still keeps the D3AgentOverAll value and
        // DoNext and DoBack forward it.
        if(UserType.equals("2")){layoutD3AgentOverAll.setVisibility(View.VISIBLE);swD3AgentOverAll.setEnabled(false);}
        else{layoutD3AgentOverAll.setVisibility(View.GONE);}


        // Each flag maps only "0" to unchecked; every other string, including an empty one, turns
        // the switch on.
        if (D3RStatus.equals("0")) {swD3RStatus.setChecked(false);} else {swD3RStatus.setChecked(true);}
        if (D3SStatus.equals("0")) {swD3SStatus.setChecked(false);} else {swD3SStatus.setChecked(true);}
        if (D3AgentOverAll.equals("0")) {swD3AgentOverAll.setChecked(false);} else {swD3AgentOverAll.setChecked(true);}
        if (TutNotPaid.equals("0")) {swTutNotPaid.setChecked(false);} else {swTutNotPaid.setChecked(true);}

        if (D3VIP.equals("0")) {sw3DVIP.setChecked(false);} else {sw3DVIP.setChecked(true);}

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                DoBack();
            }
        });

        // DoNext runs only if IsValid passes; on failure IsValid has already shown a message and
        // the user stays on this screen.
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (IsValid()) {
                    DoNext();
                }
            }
        });

        // Keeps the time field usable only while its status switch is on, so the picker can only
        // be opened when a time applies.
        swD3TimeStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                txtD3Time.setEnabled(isChecked);
            }
        });

        // Tapping the time field opens the picker screen; the chosen time comes back through
        // onActivityResult.
        txtD3Time.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShowTimePicker();
            }
        });


    }

    /**
     * Requires two back presses within two seconds before leaving. For example, a first press at
     * 10000 ms stores that time; a second at 11500 ms passes because 12000 > 11500, while one at
     * 12500 ms only shows the toast again and starts a new window.
     */
    @Override
    public void onBackPressed() {
        // A second back press within two seconds returns to the previous step
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            // DoBack starts the previous screen with the current edits and finishes this one; any
            // exception from these calls is ignored, so the press does nothing further.
            try {
                DoBack();
                super.onBackPressed();
            } catch (Exception ignored) {

            }
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to back", Toast.LENGTH_SHORT);
            backToast.show();
            // Records the first press so the next one can be measured against the two-second
            // window.
            backPressTime = System.currentTimeMillis();
        }
    }


    /**
     * Accepts a commission only if, after all commas are removed, it is numeric by
     * Globals.isNumeric and lies between 0 and the 3D upper limit from Globals, both ends
     * included.
     */
    private boolean check3DCommissionLimit(String Number){
        boolean ValidResult = true;
        boolean NumberIsValid = false;
        // Commas are stripped so grouped input such as "1,500" is checked as "1500".
        NumberIsValid = Globals.isNumeric(Number.replace(",",""));
        if(NumberIsValid==true){
            // For example, "1,500" parses to 1500.0 and passes only when
            // g.getD3CommissionUpperLimit() is at least 1500, while "-1" fails the lower bound of
            // 0.
            double NumberLimit = Double.parseDouble(Number.replace(",",""));
            if(!(NumberLimit>=0&&NumberLimit<=g.getD3CommissionUpperLimit())){ValidResult=false;}
        }else{ValidResult = false;}
        return ValidResult;
    }

    /**
     * Handles the picker result. Only request code 1 with RESULT_OK changes the field; a cancelled
     * picker leaves the previous time in place.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The picker returns its value under the "time" key, while ShowTimePicker sends the
            // current value under "Time".
            String strTime = data.getStringExtra("time");
            txtD3Time.setText(strTime);
        }
    }

    /**
     * Passes the current text so the picker can start from it, and uses request code 1, which
     * onActivityResult matches.
     */
    private void ShowTimePicker(){
        Intent mIntent = new Intent(getApplicationContext(), frmTimePicker.class);
        mIntent.putExtra("Time", txtD3Time.getText().toString());
        startActivityForResult(mIntent, 1);
    }


    /**
     * Shows a modal error dialog whose title is one of two fixed strings, chosen by whether the
     * user's language setting equals "Unicode".
     */
    private void ShowMessage(String strMessage){
        String AlertMessage ="";
        if(g.getUserLanguage().equals("Unicode")){AlertMessage ="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";}else{AlertMessage ="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";}
        builder.setTitle(AlertMessage);
        // The dialog cannot be cancelled by touching outside it or pressing back, so the user must
        // press OK to close it.
        builder.setMessage(strMessage).setCancelable(
                false).setNeutralButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                }
        );
        AlertDialog alert = builder.create();
        // The title is set again on the created dialog as well as on the builder, so the chosen
        // string is shown either way.
        alert.setTitle(AlertMessage);
        alert.show();
    }

    /**
     * Only the two commission fields are checked, in order; because of the else-if, a bad
     * commission stops the check, so at most one message is shown per press.
     */
    private boolean IsValid(){
        boolean ReturnValue = true;
        if (!check3DCommissionLimit(txt3DCommission.getText().toString())) {
            ReturnValue = false;
            ShowMessage("Invalid D3 Commission!");
        }else if (!check3DCommissionLimit(txt3DOnlineCommission.getText().toString())) {
            ReturnValue = false;
            ShowMessage("Invalid D3 Online Commission!");
        }
        return ReturnValue;
    }

    /**
     * Moves forward to frmCustomerOtherInfo with the full record. Fields from other steps are
     * passed as loaded, and the 3D values are read from the widgets.
     */
    private void DoNext(){
        Intent mIntent = new Intent(getApplicationContext(),frmCustomerOtherInfo.class);
        // PassData "True" travels with the record to the target screen on both forward and back
        // moves.
        mIntent.putExtra("PassData","True");
        mIntent.putExtra("Unkid", Unkid);
        mIntent.putExtra("UserType", UserType);
        mIntent.putExtra("LoginID", LoginID);
        mIntent.putExtra("Password", Password);
        mIntent.putExtra("UserName", UserName);
        mIntent.putExtra("Phone", Phone);
        mIntent.putExtra("Unit", Unit);
        mIntent.putExtra("MinUnit", MinUnit);
        mIntent.putExtra("SMS", SMS);
        mIntent.putExtra("PrintVoucher", PrintVoucher);
        mIntent.putExtra("DebitUser", DebitUser);
        mIntent.putExtra("CreditLimit", CreditLimit);
        mIntent.putExtra("Allow2D", Allow2D);
        mIntent.putExtra("Allow3D", Allow3D);
        // The key order differs from DoBack, but only the keys and their values matter to the
        // receiver.
        mIntent.putExtra("CanEditTrans", CanEditTrans);
        mIntent.putExtra("Allow3D2", Allow3D2);
        mIntent.putExtra("Allow3D3", Allow3D3);
        mIntent.putExtra("D2SalesLimit", D2SalesLimit);
        mIntent.putExtra("D2Break", D2Break);
        mIntent.putExtra("D2Commission", D2Commission);
        mIntent.putExtra("D2OnlineCommission", D2OnlineCommission);
        mIntent.putExtra("D2Factor", D2Factor);
        mIntent.putExtra("D2HotPer", D2HotPer);
        mIntent.putExtra("D2HotBreak", D2HotBreak);

        mIntent.putExtra("Allow2D1", Allow2D1);
        mIntent.putExtra("D21Break", D21Break);
        mIntent.putExtra("D21Commission", D21Commission);
        mIntent.putExtra("D21OnlineCommission", D21OnlineCommission);
        mIntent.putExtra("D21Factor", D21Factor);
        mIntent.putExtra("D21HotPer", D21HotPer);
        mIntent.putExtra("D21HotBreak", D21HotBreak);

        // The edited 3D values are taken from the text fields as typed; only the two commissions
        // were checked by IsValid, and the rest are sent without checking.
        mIntent.putExtra("D3SalesLimit", txt3DSalesLimit.getText().toString());
        mIntent.putExtra("D3Break", txt3DBreak.getText().toString());
        mIntent.putExtra("D3Commission", txt3DCommission.getText().toString());
        mIntent.putExtra("D3OnlineCommission", txt3DOnlineCommission.getText().toString());
        mIntent.putExtra("D3Factor", txt3DFactor.getText().toString());
        mIntent.putExtra("D3HotPer", txt3DHotPer.getText().toString());
        mIntent.putExtra("D3HotBreak", txt3DHotBreak.getText().toString());
        mIntent.putExtra("D32Break", D32Break);
        mIntent.putExtra("D32Commission", D32Commission);
        mIntent.putExtra("D32Factor", D32Factor);
        mIntent.putExtra("D33Commission", D33Commission);
        mIntent.putExtra("Atai", Atai);
        mIntent.putExtra("Apar", Apar);
        mIntent.putExtra("Atwal", Atwal);
        mIntent.putExtra("D2Sarper", D2Sarper);
        mIntent.putExtra("D3Sarper", txt3DSarper.getText().toString());
        mIntent.putExtra("D2VIP", D2VIP);
        // Each switch is turned back into the "1"/"0" string form used when the record arrived, so
        // the next screen can read it the same way.
        if (sw3DVIP.isChecked()) {mIntent.putExtra("D3VIP", "1");} else {mIntent.putExtra("D3VIP", "0");}
        if (swTutNotPaid.isChecked()) {mIntent.putExtra("TutNotPaid", "1");} else {mIntent.putExtra("TutNotPaid", "0");}
        mIntent.putExtra("D2HotCor", D2HotCor);
        mIntent.putExtra("D3HotCor", D3HotCor);
        mIntent.putExtra("D2ATimeStatus", D2ATimeStatus);
        mIntent.putExtra("D2ATime", D2ATime);
        mIntent.putExtra("D2BTimeStatus", D2BTimeStatus);
        mIntent.putExtra("D2BTime", D2BTime);

        // The time text is forwarded even when the status switch is off; the status flag sent
        // beside it tells whether it applies.
        mIntent.putExtra("D3Time", txtD3Time.getText().toString());
        if (swD3TimeStatus.isChecked()) {mIntent.putExtra("D3TimeStatus", "1");} else {mIntent.putExtra("D3TimeStatus", "0");}
        if (swD3AgentOverAll.isChecked()) {mIntent.putExtra("D3AgentOverAll", "1");} else {mIntent.putExtra("D3AgentOverAll", "0");}

        mIntent.putExtra("D2AgentOverAll", D2AgentOverAll);
        mIntent.putExtra("D2ARStatus", D2ARStatus);
        mIntent.putExtra("D2BRStatus", D2BRStatus);
        if (swD3RStatus.isChecked()) {mIntent.putExtra("D3RStatus", "1");} else {mIntent.putExtra("D3RStatus", "0");}
        mIntent.putExtra("D2SStatus", D2SStatus);
        if (swD3SStatus.isChecked()) {mIntent.putExtra("D3SStatus", "1");} else {mIntent.putExtra("D3SStatus", "0");}

        mIntent.putExtra("Allow2DB", Allow2DB);
        mIntent.putExtra("D2BBreak", D2BBreak);
        mIntent.putExtra("D2BCommission", D2BCommission);
        mIntent.putExtra("D2BOnlineCommission", D2BOnlineCommission);
        mIntent.putExtra("D2BFactor", D2BFactor);
        mIntent.putExtra("D2BHotPer", D2BHotPer);
        mIntent.putExtra("D2BHotBreak", D2BHotBreak);
        mIntent.putExtra("D2ABTimeStatus", D2ABTimeStatus);
        mIntent.putExtra("D2ABTime", D2ABTime);
        mIntent.putExtra("D2BBTimeStatus", D2BBTimeStatus);
        mIntent.putExtra("D2BBTime", D2BBTime);

        // finish removes this screen after the next one starts, so moving through the form
        // replaces screens instead of stacking them.
        startActivity(mIntent);
        finish();
    }

    /**
     * Moves back to frmCustomer2D1Info with the same record DoNext builds, including unchecked
     * current edits, so 3D changes are kept when the user returns later.
     */
    private void DoBack(){
        Intent mIntent = new Intent(getApplicationContext(), frmCustomer2D1Info.class);
        mIntent.putExtra("PassData","True");
        mIntent.putExtra("Unkid", Unkid);
        mIntent.putExtra("UserType", UserType);
        mIntent.putExtra("LoginID", LoginID);
        mIntent.putExtra("Password", Password);
        mIntent.putExtra("UserName", UserName);
        mIntent.putExtra("Phone", Phone);
        mIntent.putExtra("Unit", Unit);
        mIntent.putExtra("MinUnit", MinUnit);
        mIntent.putExtra("SMS", SMS);
        mIntent.putExtra("PrintVoucher", PrintVoucher);
        mIntent.putExtra("DebitUser", DebitUser);
        mIntent.putExtra("CreditLimit", CreditLimit);
        mIntent.putExtra("Allow2D", Allow2D);
        mIntent.putExtra("Allow3D", Allow3D);
        mIntent.putExtra("Allow3D2", Allow3D2);
        mIntent.putExtra("Allow3D3", Allow3D3);
        mIntent.putExtra("CanEditTrans", CanEditTrans);
        mIntent.putExtra("D2SalesLimit", D2SalesLimit);
        mIntent.putExtra("D2Break", D2Break);
        mIntent.putExtra("D2Commission", D2Commission);
        mIntent.putExtra("D2OnlineCommission", D2OnlineCommission);
        mIntent.putExtra("D2Factor", D2Factor);
        mIntent.putExtra("D2HotPer", D2HotPer);
        mIntent.putExtra("D2HotBreak", D2HotBreak);

        mIntent.putExtra("Allow2D1", Allow2D1);
        mIntent.putExtra("D21Break", D21Break);
        mIntent.putExtra("D21Commission", D21Commission);
        mIntent.putExtra("D21OnlineCommission", D21OnlineCommission);
        mIntent.putExtra("D21Factor", D21Factor);
        mIntent.putExtra("D21HotPer", D21HotPer);
        mIntent.putExtra("D21HotBreak", D21HotBreak);

        // The 3D fields are read from the widgets here as well, so going back does not throw away
        // what was typed; no validation runs on this path.
        mIntent.putExtra("D3SalesLimit", txt3DSalesLimit.getText().toString());
        mIntent.putExtra("D3Break", txt3DBreak.getText().toString());
        mIntent.putExtra("D3Commission", txt3DCommission.getText().toString());
        mIntent.putExtra("D3OnlineCommission", txt3DOnlineCommission.getText().toString());
        mIntent.putExtra("D3Factor", txt3DFactor.getText().toString());
        mIntent.putExtra("D3HotPer", txt3DHotPer.getText().toString());
        mIntent.putExtra("D3HotBreak", txt3DHotBreak.getText().toString());
        mIntent.putExtra("D32Break", D32Break);
        mIntent.putExtra("D32Commission", D32Commission);
        mIntent.putExtra("D32Factor", D32Factor);
        mIntent.putExtra("D33Commission", D33Commission);
        mIntent.putExtra("Atai", Atai);
        mIntent.putExtra("Apar", Apar);
        mIntent.putExtra("Atwal", Atwal);
        mIntent.putExtra("D2Sarper", D2Sarper);
        mIntent.putExtra("D3Sarper", txt3DSarper.getText().toString());
        mIntent.putExtra("D2VIP", D2VIP);


            // TutNotPaid is edited on this screen, so its switch state is sent rather than the
            // value received.
            if (swTutNotPaid.isChecked()) {mIntent.putExtra("TutNotPaid", "1");} else {mIntent.putExtra("TutNotPaid", "0");}

        if (sw3DVIP.isChecked()) {mIntent.putExtra("D3VIP", "1");} else {mIntent.putExtra("D3VIP", "0");}
        mIntent.putExtra("D2HotCor", D2HotCor);
        mIntent.putExtra("D3HotCor", D3HotCor);
        mIntent.putExtra("D2ATimeStatus", D2ATimeStatus);
        mIntent.putExtra("D2ATime", D2ATime);
        mIntent.putExtra("D2BTimeStatus", D2BTimeStatus);
        mIntent.putExtra("D2BTime", D2BTime);
        // The agent-overall flag is taken from its switch even when its row is hidden, which
        // passes on the value received unless the user changed it.
        if (swD3AgentOverAll.isChecked()) {mIntent.putExtra("D3AgentOverAll", "1");} else {mIntent.putExtra("D3AgentOverAll", "0");}
        mIntent.putExtra("D2AgentOverAll", D2AgentOverAll);
        mIntent.putExtra("D2ARStatus", D2ARStatus);
        mIntent.putExtra("D2BRStatus", D2BRStatus);
        if (swD3RStatus.isChecked()) {mIntent.putExtra("D3RStatus", "1");} else {mIntent.putExtra("D3RStatus", "0");}
        mIntent.putExtra("D2SStatus", D2SStatus);
        if (swD3SStatus.isChecked()) {mIntent.putExtra("D3SStatus", "1");} else {mIntent.putExtra("D3SStatus", "0");}
        mIntent.putExtra("D3Time", txtD3Time.getText().toString());
        if (swD3TimeStatus.isChecked()) {mIntent.putExtra("D3TimeStatus", "1");} else {mIntent.putExtra("D3TimeStatus", "0");}

        mIntent.putExtra("Allow2DB", Allow2DB);
        mIntent.putExtra("D2BBreak", D2BBreak);
        mIntent.putExtra("D2BCommission", D2BCommission);
        mIntent.putExtra("D2BOnlineCommission", D2BOnlineCommission);
        mIntent.putExtra("D2BFactor", D2BFactor);
        mIntent.putExtra("D2BHotPer", D2BHotPer);
        mIntent.putExtra("D2BHotBreak", D2BHotBreak);
        mIntent.putExtra("D2ABTimeStatus", D2ABTimeStatus);
        mIntent.putExtra("D2ABTime", D2ABTime);
        mIntent.putExtra("D2BBTimeStatus", D2BBTimeStatus);
        mIntent.putExtra("D2BBTime", D2BBTime);


        // As in DoNext, the previous screen is started fresh with the record and this one is
        // finished, not popped back to.
        startActivity(mIntent);
        finish();
    }
}
