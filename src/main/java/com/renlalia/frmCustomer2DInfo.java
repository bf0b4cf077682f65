/*
 * Shows and edits one customer's 2D settings: limits, commissions, factor, hot values, VIP and
 * status switches, and two optional times. onCreate copies every intent extra into a field, fills
 * the widgets from the 2D fields and wires the listeners. Next (only after IsValid passes) and a
 * confirmed back both rebuild the whole extra set, taking edited values from the widgets and the
 * rest unchanged from the fields. Each then starts its target screen and finishes this one. The
 * time boxes go out to a picker screen, and the shared SelectedTime field tells the result handler
 * which box to fill.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One step in a chain of customer screens: it receives the full customer record as string extras
 * and must pass all of it on, because the next or previous screen gets nothing else.
 */
public class frmCustomer2DInfo extends AppCompatActivity {

    /**
     * Time in milliseconds of the last back press that showed the warning toast; starting at 0
     * means the first press always warns.
     */
    private long backPressTime = 0;
    private Toast backToast;

    Button btnBack;
    Button btnNext;
    TextView txtTitle;
    LinearLayout layoutTitle;
    LinearLayout layoutD2AgentOverAll;
    Switch sw2DVIP;
    Switch swD2RStatus;
    Switch swD2SStatus;
    Switch swD2ATimeStatus;
    Switch swD2BTimeStatus;
    EditText txtD2ATime;
    EditText txtD2BTime;
    Switch swD2AgentOverAll;
    EditText txt2DSalesLimit;
    EditText txt2DBreak;
    EditText txt2DCommission;
    EditText txt2DOnlineCommission;
    EditText txt2DFactor;
    EditText txt2DHotBreak;
    EditText txt2DHotPer;
    EditText txt2DSarper;

    /**
     * Shared settings object that supplies the period description for the title and messages, the
     * user language for the dialog title, and the commission upper limit used in validation.
     */
    Globals g = Globals.getInstance();
    /**
     * These defaults are overwritten in onCreate by getStringExtra, which returns null for any
     * extra the caller did not send.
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

    /**
     * Most of these fields belong to other product groups or to the B and 1 variants of 2D; this
     * screen never edits them and only passes them on.
     */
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
    String D21Break = "";
    String D21Commission = "";
    String D21OnlineCommission = "";
    String D21Factor = "";
    String D21HotPer = "";
    String D21HotBreak = "";
    String Allow2D1 = "";
    /**
     * Which time box the open picker belongs to: 0 for the A time, 1 for the B time. It is set
     * before the picker starts and read when the result comes back.
     */
    int SelectedTime = 0;

    /**
     * One builder is created per activity and reused by ShowMessage, which resets title, message
     * and button on each call.
     */
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: extras are read first, then views are bound, then widgets are
        // filled, and listeners are attached last.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_2d_info);
        builder = new AlertDialog.Builder(this);

        // Every extra named here should be sent by the caller, because several of these strings
        // later call equals and setText without a null check.
        Intent intentserver = getIntent();
        Unkid = intentserver.getStringExtra("Unkid");
        UserType = intentserver.getStringExtra("UserType");
        LoginID = intentserver.getStringExtra("LoginID");
        Password = intentserver.getStringExtra("Password");
        UserName = intentserver.getStringExtra("UserName");
        Phone = intentserver.getStringExtra("Phone");
        Unit = intentserver.getStringExtra("Unit");
        MinUnit = intentserver.getStringExtra("MinUnit");
        SMS = intentserver.getStringExtra("SMS");
        PrintVoucher = intentserver.getStringExtra("PrintVoucher");
        DebitUser = intentserver.getStringExtra("DebitUser");
        CreditLimit = intentserver.getStringExtra("CreditLimit");

        Allow2D = intentserver.getStringExtra("Allow2D");
        Allow3D = intentserver.getStringExtra("Allow3D");
        Allow3D2 = intentserver.getStringExtra("Allow3D2");
        Allow3D3 = intentserver.getStringExtra("Allow3D3");
        CanEditTrans = intentserver.getStringExtra("CanEditTrans");
        D2SalesLimit = intentserver.getStringExtra("D2SalesLimit");
        D2Break = intentserver.getStringExtra("D2Break");
        D2Commission = intentserver.getStringExtra("D2Commission");
        D2OnlineCommission = intentserver.getStringExtra("D2OnlineCommission");
        D2Factor = intentserver.getStringExtra("D2Factor");
        D2HotPer = intentserver.getStringExtra("D2HotPer");
        D2HotBreak = intentserver.getStringExtra("D2HotBreak");
        D3SalesLimit = intentserver.getStringExtra("D3SalesLimit");
        D3Break = intentserver.getStringExtra("D3Break");
        D3Commission = intentserver.getStringExtra("D3Commission");
        D3OnlineCommission = intentserver.getStringExtra("D3OnlineCommission");
        D3Factor = intentserver.getStringExtra("D3Factor");
        D3HotPer = intentserver.getStringExtra("D3HotPer");
        D3HotBreak = intentserver.getStringExtra("D3HotBreak");
        D32Commission = intentserver.getStringExtra("D32Commission");
        D32Break = intentserver.getStringExtra("D32Break");
        D32Factor = intentserver.getStringExtra("D32Factor");
        D33Commission = intentserver.getStringExtra("D33Commission");
        Atai = intentserver.getStringExtra("Atai");
        Apar = intentserver.getStringExtra("Apar");
        Atwal = intentserver.getStringExtra("Atwal");
        D2Sarper = intentserver.getStringExtra("D2Sarper");
        D3Sarper = intentserver.getStringExtra("D3Sarper");
        D2VIP = intentserver.getStringExtra("D2VIP");
        D3VIP = intentserver.getStringExtra("D3VIP");
        D2HotCor = intentserver.getStringExtra("D2HotCor");
        D3HotCor = intentserver.getStringExtra("D3HotCor");
        TutNotPaid = intentserver.getStringExtra("TutNotPaid");
        D2AgentOverAll = intentserver.getStringExtra("D2AgentOverAll");
        D3AgentOverAll = intentserver.getStringExtra("D3AgentOverAll");
        D2ARStatus = intentserver.getStringExtra("D2ARStatus");
        D2BRStatus = intentserver.getStringExtra("D2BRStatus");
        D3RStatus = intentserver.getStringExtra("D3RStatus");
        D2SStatus = intentserver.getStringExtra("D2SStatus");
        D3SStatus = intentserver.getStringExtra("D3SStatus");
        Allow2DB = intentserver.getStringExtra("Allow2DB");
        D2BBreak = intentserver.getStringExtra("D2BBreak");
        D2BCommission = intentserver.getStringExtra("D2BCommission");
        D2BOnlineCommission = intentserver.getStringExtra("D2BOnlineCommission");
        D2BFactor = intentserver.getStringExtra("D2BFactor");
        D2BHotPer = intentserver.getStringExtra("D2BHotPer");
        D2BHotBreak = intentserver.getStringExtra("D2BHotBreak");
        D2ABTimeStatus = intentserver.getStringExtra("D2ABTimeStatus");
        D2ABTime = intentserver.getStringExtra("D2ABTime");
        D2BBTimeStatus = intentserver.getStringExtra("D2BBTimeStatus");
        D2BBTime = intentserver.getStringExtra("D2BBTime");
        Allow2D1 = intentserver.getStringExtra("Allow2D1");
        D21Break = intentserver.getStringExtra("D21Break");
        D21Commission = intentserver.getStringExtra("D21Commission");
        D21OnlineCommission = intentserver.getStringExtra("D21OnlineCommission");
        D21Factor = intentserver.getStringExtra("D21Factor");
        D21HotPer = intentserver.getStringExtra("D21HotPer");
        D21HotBreak = intentserver.getStringExtra("D21HotBreak");

        // The A and B time settings are read after the other extras and are used both to fill the
        // time boxes and to set their switches.
        D2ATimeStatus = intentserver.getStringExtra("D2ATimeStatus");
        D2ATime = intentserver.getStringExtra("D2ATime");
        D2BTimeStatus = intentserver.getStringExtra("D2BTimeStatus");
        D2BTime = intentserver.getStringExtra("D2BTime");
        D3TimeStatus = intentserver.getStringExtra("D3TimeStatus");
        D3Time = intentserver.getStringExtra("D3Time");

        // The status switches and time boxes are looked up before use. The time boxes are edited
        // only through the picker, by clicking them.
        swD2RStatus = (Switch) findViewById(R.id.swD2RStatus);
        swD2SStatus = (Switch) findViewById(R.id.swD2SStatus);
        swD2ATimeStatus = (Switch) findViewById(R.id.swD2ATimeStatus);
        swD2BTimeStatus = (Switch) findViewById(R.id.swD2BTimeStatus);

        txtD2ATime = (EditText) findViewById(R.id.txtD2ATime);
        txtD2BTime = (EditText) findViewById(R.id.txtD2BTime);

        swD2AgentOverAll = (Switch) findViewById(R.id.swD2AgentOverAll);
        layoutD2AgentOverAll = (LinearLayout) findViewById(R.id.layoutD2AgentOverAll);

        txt2DSalesLimit = (EditText) findViewById(R.id.txt2DSalesLimit);
        txt2DBreak = (EditText) findViewById(R.id.txt2DBreak);
        txt2DCommission = (EditText) findViewById(R.id.txt2DCommission);
        txt2DOnlineCommission = (EditText) findViewById(R.id.txt2DOnlineCommission);
        txt2DFactor = (EditText) findViewById(R.id.txt2DFactor);
        txt2DHotBreak = (EditText) findViewById(R.id.txt2DHotBreak);
        txt2DHotPer = (EditText) findViewById(R.id.txt2DHotPer);
        txt2DSarper = (EditText) findViewById(R.id.txt2DSarper);
        sw2DVIP = (Switch) findViewById(R.id.sw2DVIP);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnNext = (Button) findViewById(R.id.btnNext);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        layoutTitle = (LinearLayout) findViewById(R.id.layoutTitle);
        // The title bar colour is fixed here rather than taken from the layout.
        layoutTitle.setBackgroundColor(Color.parseColor("#135700"));

        // The title includes the period description from Globals, so it matches the "Invalid D2
        // ..." messages built in IsValid.
        txtTitle.setText("2D" +" ("+g.getPeriodType11Desc2()+") " +"Information");

        // Only these eight 2D numbers are editable as text. DoNext and DoBack read them back from
        // the boxes instead of the fields.
        txt2DSalesLimit.setText(D2SalesLimit);
        txt2DBreak.setText(D2Break);
        txt2DCommission.setText(D2Commission);
        txt2DOnlineCommission.setText(D2OnlineCommission);
        txt2DFactor.setText(D2Factor);
        txt2DHotBreak.setText(D2HotBreak);
        txt2DHotPer.setText(D2HotPer);
        txt2DSarper.setText(D2Sarper);

        // Both time boxes start disabled. The status checks below turn each one back on only when
        // its status is not "0".
        txtD2ATime.setEnabled(false);
        txtD2BTime.setEnabled(false);

        // Any value other than "0" counts as on, so "1", "2" or any other string checks the
        // switch. The single R switch is loaded from the A status only.
        if (D2ARStatus.equals("0")) {
            swD2RStatus.setChecked(false);
        }
        else{
            swD2RStatus.setChecked(true);
        }

        if (D2SStatus.equals("0")) {
            swD2SStatus.setChecked(false);
        }
        else{
            swD2SStatus.setChecked(true);
        }

        // The agent-overall row appears only for user type "2", and even then it is read-only. For
        // other types it is hidden, but its state is still set below and forwarded.
        if (UserType.equals("2")) {
            layoutD2AgentOverAll.setVisibility(View.VISIBLE);
            swD2AgentOverAll.setEnabled(false);
        }else{
            layoutD2AgentOverAll.setVisibility(View.GONE);
        }

        // The switch is set even when its row is hidden, so DoNext and DoBack send back the same
        // value that arrived.
        if (D2AgentOverAll.equals("0")) {
            swD2AgentOverAll.setChecked(false);
        }
        else{
            swD2AgentOverAll.setChecked(true);
        }

        // The stored times are shown whether or not their status is on. A box that is off keeps
        // its text but cannot be clicked.
        txtD2ATime.setText(D2ATime);
        txtD2BTime.setText(D2BTime);
        if (D2ATimeStatus.equals("0")) {
            swD2ATimeStatus.setChecked(false);
            txtD2ATime.setEnabled(false);
        }else{
            swD2ATimeStatus.setChecked(true);
            txtD2ATime.setEnabled(true);
        }

        if (D2BTimeStatus.equals("0")) {
            swD2BTimeStatus.setChecked(false);
            txtD2BTime.setEnabled(false);
        }else{
            swD2BTimeStatus.setChecked(true);
            txtD2BTime.setEnabled(true);
        }

        // VIP uses the same rule as the other switches: "0" is off and anything else is on.
        if (D2VIP.equals("0")) {
            sw2DVIP.setChecked(false);
        }
        else{
            sw2DVIP.setChecked(true);
        }

        // Clicking a time box records which box opened the picker, then launches it. A disabled
        // box gets no clicks, so the picker opens only while its status switch is on.
        txtD2ATime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedTime = 0;
                ShowTimePicker();
            }
        });

        txtD2BTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedTime = 1;
                ShowTimePicker();
            }
        });

        // Turning a time status off disables the box but keeps its text, and that text is still
        // sent on by DoNext and DoBack.
        swD2ATimeStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                txtD2ATime.setEnabled(isChecked);
            }
        });

        swD2BTimeStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                txtD2BTime.setEnabled(isChecked);
            }
        });

        // The Back button goes back straight away. The hardware back key instead asks for a second
        // press.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoBack();
            }
        });

        // Next moves on only if both commission boxes pass the range check. Otherwise IsValid has
        // already shown a message and the user stays here.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (IsValid()) {
                    DoNext();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {

        // A second press within 2000 ms goes back; any other press shows the toast and resets the
        // timer. For example, presses 1500 ms apart go back, while presses 2500 ms apart warn
        // again.
        if(backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                // DoBack starts the setup screen and finishes this activity before the default
                // back handling runs.
                DoBack();
                super.onBackPressed();
            }catch (Exception ex){}
        }
        else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to back", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Sends the current text of the selected box so the picker can start from it. Any SelectedTime
     * other than 0 or 1 falls back to the A box, the same rule onActivityResult uses.
     */
    private void ShowTimePicker() {
        Intent i = new Intent(getApplicationContext(), frmTimePicker.class);
        if (SelectedTime == 0) {
            i.putExtra("Time", txtD2ATime.getText().toString());
        }
        else if (SelectedTime == 1) {
            i.putExtra("Time", txtD2BTime.getText().toString());
        } else{
            i.putExtra("Time", txtD2ATime.getText().toString());
        }
        // Request code 1 is the only code onActivityResult acts on.
        startActivityForResult(i, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled picker, or any other request code, leaves both boxes unchanged. The result
        // extra key is lowercase "time", while the key sent to the picker is "Time".
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String time = data.getStringExtra("time");

            // SelectedTime still holds the value set by the click that opened the picker, so the
            // picked time goes back into the same box.
            if (SelectedTime == 0) {
                txtD2ATime.setText(time);
            }
            else if (SelectedTime == 1) {
                txtD2BTime.setText(time);
            } else{
                txtD2ATime.setText(time);
            }
        }
    }

    /**
     * Shows a modal message with a single OK button that only closes it. Because the dialog is not
     * cancelable, the user must press OK.
     */
    private void ShowMessage(String message){
        String strTitle = "";
        // The title is one of two fixed strings; which one depends only on whether the language
        // setting equals "Unicode".
        if(g.getUserLanguage().equals("Unicode")) {
            strTitle = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        }else{
            strTitle = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }

        builder.setTitle(strTitle);
        builder.setMessage(message).setCancelable(false).setNeutralButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert =builder.create();
        // The title is set on the built dialog as well as on the builder, so the created dialog
        // shows the same string.
        alert.setTitle(strTitle);
        alert.show();
    }

    /**
     * Checks the two commission boxes in order and stops at the first failure, so only one message
     * is shown at a time. Other boxes are not checked here.
     */
    private boolean IsValid(){
        if (!check2DCommissionLimit(txt2DCommission.getText().toString())) {
            ShowMessage("Invalid D2" +" "+g.getPeriodType11Desc2()+" "+"Commission!");
            return false;
        }

        if (!check2DCommissionLimit(txt2DOnlineCommission.getText().toString())) {
            ShowMessage("Invalid D2" +" "+g.getPeriodType11Desc2()+" "+"Online Commission!");
            return false;
        }

        return true;
    }

    /**
     * A value passes when, after removing commas, Globals.isNumeric accepts it and it lies between
     * 0 and the Globals commission upper limit, both ends included. For example, "1,250" becomes
     * 1250.0 and passes only if the limit is at least 1250; "-5" always fails.
     */
    private boolean check2DCommissionLimit(String strValue) {
        // Commas are stripped before both the numeric check and the parse, so grouped numbers are
        // treated like plain ones.
        if (Globals.isNumeric(strValue.replace(",",""))) {
            double dblValue = Double.parseDouble(strValue.replace(",",""));

            if (dblValue >= 0 && dblValue <= g.getD2CommissionUpperLimit()) {
                return true;
            }else{
                return false;
            }
        }else{
            return false;
        }
    }

    /**
     * Forwards the full customer record to the next 2D screen. Edited 2D values come from the
     * widgets, and every other field is passed through as it was received.
     */
    private void DoNext(){
        Intent intent = new Intent(this, frmCustomer2DbInfo.class);
        // "PassData" set to "True" is sent both here and in DoBack.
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
        intent.putExtra("Allow3D", Allow3D);
        intent.putExtra("Allow3D2", Allow3D2);
        intent.putExtra("Allow3D3", Allow3D3);
        intent.putExtra("CanEditTrans", CanEditTrans);
        // These values are read from the text boxes as typed; only the two commissions were
        // range-checked by IsValid.
        intent.putExtra("D2SalesLimit", txt2DSalesLimit.getText().toString());
        intent.putExtra("D2Break", txt2DBreak.getText().toString());
        intent.putExtra("D2Commission", txt2DCommission.getText().toString());
        intent.putExtra("D2OnlineCommission", txt2DOnlineCommission.getText().toString());
        intent.putExtra("D2Factor", txt2DFactor.getText().toString());
        intent.putExtra("D2HotPer", txt2DHotPer.getText().toString());
        intent.putExtra("D2HotBreak", txt2DHotBreak.getText().toString());

        // The 1, 3D and B groups are passed on exactly as received, so the following screens get
        // their values even though this screen never shows them.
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
        // The 2D Sarper value comes from its box, while the 3D value is passed through unchanged.
        intent.putExtra("D2Sarper", txt2DSarper.getText().toString());
        intent.putExtra("D3Sarper", D3Sarper);
        intent.putExtra("TutNotPaid", TutNotPaid);

        intent.putExtra("Allow2DB", Allow2DB);
        intent.putExtra("D2BBreak", D2BBreak);
        intent.putExtra("D2BCommission", D2BCommission);
        intent.putExtra("D2BOnlineCommission", D2BOnlineCommission);
        intent.putExtra("D2BFactor", D2BFactor);
        intent.putExtra("D2BHotPer", D2BHotPer);
        intent.putExtra("D2BHotBreak", D2BHotBreak);
        intent.putExtra("D2ABTimeStatus", D2ABTimeStatus);
        intent.putExtra("D2ABTime", D2ABTime);
        intent.putExtra("D2BBTimeStatus", D2BBTimeStatus);
        intent.putExtra("D2BBTime", D2BBTime);

        // Each switch is written as "1" or "0" regardless of the original string. For example, a
        // VIP value of "2" that arrived is sent on as "1".
        if (sw2DVIP.isChecked()) {
            intent.putExtra("D2VIP", "1");
        }
        else{
            intent.putExtra("D2VIP", "0");
        }

        intent.putExtra("D3VIP", D3VIP);
        intent.putExtra("D2HotCor", D2HotCor);
        intent.putExtra("D3HotCor", D3HotCor);
        intent.putExtra("D3TimeStatus", D3TimeStatus);
        intent.putExtra("D3Time", D3Time);

        // The times are sent even when their status switch is off, so a stored time survives a
        // status change.
        intent.putExtra("D2ATime", txtD2ATime.getText().toString());
        intent.putExtra("D2BTime", txtD2BTime.getText().toString());

        if (swD2ATimeStatus.isChecked()) {
            intent.putExtra("D2ATimeStatus", "1");
        }
        else{
            intent.putExtra("D2ATimeStatus", "0");
        }

        if (swD2BTimeStatus.isChecked()) {
            intent.putExtra("D2BTimeStatus", "1");
        }
        else{
            intent.putExtra("D2BTimeStatus", "0");
        }

        if (swD2AgentOverAll.isChecked()) {
            intent.putExtra("D2AgentOverAll", "1");
        }
        else{
            intent.putExtra("D2AgentOverAll", "0");
        }

        intent.putExtra("D3AgentOverAll", D3AgentOverAll);

        // One switch drives both the A and B R statuses, so they always leave this screen with the
        // same value even if they arrived different.
        if (swD2RStatus.isChecked()) {
            intent.putExtra("D2ARStatus", "1");
            intent.putExtra("D2BRStatus", "1");
        }
        else{
            intent.putExtra("D2ARStatus", "0");
            intent.putExtra("D2BRStatus", "0");
        }

        intent.putExtra("D3RStatus", D3RStatus);
        intent.putExtra("D3SStatus", D3SStatus);

        if (swD2SStatus.isChecked()) {
            intent.putExtra("D2SStatus", "1");
        }
        else{
            intent.putExtra("D2SStatus", "0");
        }

        // finish() removes this screen from the back stack, so the next screen must pass all the
        // data forward or back again.
        startActivity(intent);
        finish();
    }

    /**
     * Returns to the customer setup screen with the same full record, including unvalidated edits
     * from this screen, so nothing typed here is lost.
     */
    private void DoBack(){
        Intent intent = new Intent(this, frmCustomerSetup.class);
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
        intent.putExtra("Allow3D", Allow3D);
        intent.putExtra("Allow3D2", Allow3D2);
        intent.putExtra("Allow3D3", Allow3D3);
        intent.putExtra("CanEditTrans", CanEditTrans);
        // These values are read from the boxes without calling IsValid, so going back can carry
        // values that Next would reject.
        intent.putExtra("D2SalesLimit", txt2DSalesLimit.getText().toString());
        intent.putExtra("D2Break", txt2DBreak.getText().toString());
        intent.putExtra("D2Commission", txt2DCommission.getText().toString());
        intent.putExtra("D2OnlineCommission", txt2DOnlineCommission.getText().toString());
        intent.putExtra("D2Factor", txt2DFactor.getText().toString());
        intent.putExtra("D2HotPer", txt2DHotPer.getText().toString());
        intent.putExtra("D2HotBreak", txt2DHotBreak.getText().toString());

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
        intent.putExtra("D2Sarper", txt2DSarper.getText().toString());
        intent.putExtra("D3Sarper", D3Sarper);
        // The switch values are turned into "1" or "0" with the same rules as in DoNext.
        if (sw2DVIP.isChecked()) {
            intent.putExtra("D2VIP", "1");
        }
        else{
            intent.putExtra("D2VIP", "0");
        }
        intent.putExtra("D3VIP", D3VIP);
        intent.putExtra("D2HotCor", D2HotCor);
        intent.putExtra("D3HotCor", D3HotCor);
        intent.putExtra("TutNotPaid", TutNotPaid);

        intent.putExtra("D2ATime", txtD2ATime.getText().toString());
        intent.putExtra("D2BTime", txtD2BTime.getText().toString());

        if (swD2ATimeStatus.isChecked()) {
            intent.putExtra("D2ATimeStatus", "1");
        }
        else{
            intent.putExtra("D2ATimeStatus", "0");
        }

        if (swD2BTimeStatus.isChecked()) {
            intent.putExtra("D2BTimeStatus", "1");
        }
        else{
            intent.putExtra("D2BTimeStatus", "0");
        }

        if (swD2AgentOverAll.isChecked()) {
            intent.putExtra("D2AgentOverAll", "1");
        }
        else{
            intent.putExtra("D2AgentOverAll", "0");
        }

        intent.putExtra("D3AgentOverAll", D3AgentOverAll);

        if (swD2RStatus.isChecked()) {
            intent.putExtra("D2ARStatus", "1");
            intent.putExtra("D2BRStatus", "1");
        }
        else{
            intent.putExtra("D2ARStatus", "0");
            intent.putExtra("D2BRStatus", "0");
        }

        intent.putExtra("D3RStatus", D3RStatus);
        intent.putExtra("D3SStatus", D3SStatus);

        if (swD2SStatus.isChecked()) {
            intent.putExtra("D2SStatus", "1");
        }
        else{
            intent.putExtra("D2SStatus", "0");
        }

        // The 3D time, B-group and AB/BB time extras come after the 2D switches here but earlier
        // in DoNext. Only the keys matter to the receiver, not their order.
        intent.putExtra("D3TimeStatus", D3TimeStatus);
        intent.putExtra("D3Time", D3Time);
        intent.putExtra("Allow2DB", Allow2DB);
        intent.putExtra("D2BBreak", D2BBreak);
        intent.putExtra("D2BCommission", D2BCommission);
        intent.putExtra("D2BOnlineCommission", D2BOnlineCommission);
        intent.putExtra("D2BFactor", D2BFactor);
        intent.putExtra("D2BHotPer", D2BHotPer);
        intent.putExtra("D2BHotBreak", D2BHotBreak);
        intent.putExtra("D2ABTimeStatus", D2ABTimeStatus);
        intent.putExtra("D2ABTime", D2ABTime);
        intent.putExtra("D2BBTimeStatus", D2BBTimeStatus);
        intent.putExtra("D2BBTime", D2BBTime);

        // Starting setup and finishing here replaces this screen instead of stacking the setup
        // screen on top of it.
        startActivity(intent);
        finish();
    }
}
