/*
 * Runs the first screen of an agent's customer setup. It shows login, password, name, phone, unit
 * and credit-limit fields with a row of on/off switches, and keeps many more settings as plain
 * strings. onCreate picks one of three sources: intent extras when PassData is True, the agent's
 * defaults from ReadDefaultValue for a new record, or the stored record from ReadInfo. The server
 * calls are asynchronous Volley requests whose callbacks pass a JSON row to SetDefaultInfo or
 * SetDataInfo, which fill fields and widgets. DoNext forwards every value to
 * frmCustomer2DInfoAgent and closes this screen.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings are held as strings so they pass through intent extras and JSON unchanged. Flag strings
 * are only ever compared with "0": "0" unchecks the matching switch, and any other value, "1"
 * included, checks it.
 */
public class frmCustomerSetupForAgent extends AppCompatActivity {

    private Toast backToast;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. It starts at 0, so 0
     * + 2000 is far below the current clock and the first press can never close the screen.
     */
    private long backPressTime = 0;
    /**
     * One builder shared by every dialog that ShowMessage shows.
     */
    AlertDialog.Builder builder;
    /**
     * Starts at 0. It is parsed from the UserType extra, set to 1 by SetDefaultInfo, or parsed
     * from usertypeunkid by SetDataInfo, and DoNext sends it back out as a string.
     */
    int UserType = 0;
    EditText txtLoginID;
    Switch swD2,swD3,swD2B,swD32,swD33,swDebitUser,swSMS,swPrintVoucher,swD21;
    EditText txtPassword,txtUserName,txtPhone,txtUnit,txtCreditLimit,txtMinUnit;
    Button btnCancel, btnNext;
    Globals g =Globals.getInstance();
    General gen = General.getInstance();
    /**
     * Unkid "0" marks a new customer. Any other value is an existing record's key, which makes
     * onCreate hide the password row and call ReadInfo instead of ReadDefaultValue.
     */
    String Unkid = "0",LoginID = "",Password="",UserName ="";
    String Phone = "",Unit = "",MinUnit="",SMS="",PrintVoucher="";
    String DebitUser ="",CreditLimit ="",Allow2D ="",Allow3D2 ="",Allow3D3 ="";
    String Allow3D="",PassData="",D2SalesLimit="";
    String D2Break ="",D2Commission="",D2OnlineCommission="",D2Factor="",D2HotPer ="";
    String D2HotBreak ="",D3SalesLimit ="",D3Break ="",D3Commission ="",D3OnlineCommission ="";
    String D3Factor ="",D3HotPer ="",D3HotBreak ="",D32Commission="",D32Break="",D32Factor="",D33Commission="";
    /**
     * These start at "0" so they still carry a value to the next screen when neither the extras
     * nor a server row set them.
     */
    String Atai ="",Apar ="",Atwal ="",D2Sarper = "0",D3Sarper = "0";
    String D2HotCor ="0",D3HotCor = "0",D2VIP ="0",D3VIP ="0",TutNotPaid="0";
    /**
     * Holds the password field and is hidden when an existing record is edited.
     */
    LinearLayout layoutPassword;
    /**
     * Status and time pairs. The statuses are copied as strings, and the times are set through
     * General.timeOfDay in both JSON loaders.
     */
    String D2ATimeStatus="0",D2ATime ="";
    String D2BTimeStatus ="0",D2BTime="";
    String D2ARStatus="0",D2BRStatus="0",D3RStatus="0",D2SStatus="0",D3SStatus="0";
    String D2ABTimeStatus ="0",D2ABTime="";
    String D2BBTimeStatus ="0",D2BBTime="";
    String D3TimeStatus ="0",D3Time="";
    String D2BBreak ="",D2BCommission="",D2BOnlineCommission="",D2BFactor="",D2BHotPer ="";
    String D2BHotBreak ="",Allow2DB="";
    String D21Break ="",D21Commission="",D21OnlineCommission="",D21Factor="",D21HotPer ="";
    String D21HotBreak ="",Allow2D1="";
    /**
     * Break totals the agent has already used, taken from the top level of a server reply. They
     * start at "0" because SetDefaultInfo parses each with Double.parseDouble. ReadInfo sets only
     * the D2, D3 and their hot-break totals, so the D21 and D2B ones keep "0" on that path.
     */
    String AgentUsedD2HotBreak="0",AgentUsedD21HotBreak="0",AgentUsedD3HotBreak="0",AgentUsedD2Break="0",AgentUsedD21Break="0",AgentUsedD3Break="0",AgentUsedD2BBreak="0",AgentUsedD2BHotBreak="0";
    /**
     * Copies of an existing record's D2A and D3 break and hot-break values. SetDataInfo fills them
     * from the same keys it uses for D2Break, D3Break, D2HotBreak and D3HotBreak.
     */
    String UserD2HotBreak="0",UserD3HotBreak="0",UserD2Break="0",UserD3Break="0";
    /**
     * True while the request sent by CheckLoginIDExist is outstanding.
     */
    boolean FlagSave = false;

    /**
     * Binds the widgets, fills the form from extras or from the server, hides switches the
     * logged-in user has no access to, and wires the login-ID check and the two buttons.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_setup_for_agent);

        Intent iin= getIntent();
        builder = new AlertDialog.Builder(this);
        txtLoginID = (EditText) findViewById(R.id.txtLoginID);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        txtUserName = (EditText) findViewById(R.id.txtUserName);
        txtPhone = (EditText) findViewById(R.id.txtPhone);
        txtUnit = (EditText) findViewById(R.id.txtUnit);
        txtMinUnit = (EditText) findViewById(R.id.txtMinUnit);
        txtCreditLimit = (EditText) findViewById(R.id.txtCreditLimit);
        swSMS = (Switch) findViewById(R.id.swSMS);
        swPrintVoucher = (Switch) findViewById(R.id.swPrintVoucher);
        swDebitUser = (Switch) findViewById(R.id.swDebitUser);
        swD2 = (Switch) findViewById(R.id.swD2);
        swD2B = (Switch) findViewById(R.id.swD2B);
        swD3 = (Switch) findViewById(R.id.swD3);
        swD32 = (Switch) findViewById(R.id.swD32);
        swD33 = (Switch) findViewById(R.id.swD33);
        swD21 = (Switch) findViewById(R.id.swD21);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnNext = (Button) findViewById(R.id.btnNext);
        layoutPassword = (LinearLayout) findViewById(R.id.layoutPassword);

        new ArrayList<>();
        // Both extras must be present, because equals is called directly on PassData and Unkid
        // below.
        PassData = iin.getStringExtra("PassData");
        Unkid = iin.getStringExtra("Unkid");

        // Each caption joins a period or dimension description from Globals with the same fixed
        // suffix string.
        swD2.setText(g.getPeriodType11Desc2() + " \u1011\u102d\u102f\u1038\u1001\u103d\u1004\u1037\u103a\u1015\u103c\u102f\u1019\u100a\u103a");
        swD2B.setText(g.getPeriodType12Desc2() + " \u1011\u102d\u102f\u1038\u1001\u103d\u1004\u1037\u103a\u1015\u103c\u102f\u1019\u100a\u103a");
        swD21.setText(g.getPeriodType13Desc2() + " \u1011\u102d\u102f\u1038\u1001\u103d\u1004\u1037\u103a\u1015\u103c\u102f\u1019\u100a\u103a");
        swD32.setText(g.getDimension4Desc() + " \u1011\u102d\u102f\u1038\u1001\u103d\u1004\u1037\u103a\u1015\u103c\u102f\u1019\u100a\u103a");
        if(Unkid.equals("0")){
            // PassData True means the extras hold a full set of values under the keys DoNext
            // writes. The form is rebuilt from them and no server call is made.
            if(PassData.equals("True")){
                // Integer.parseInt throws when the UserType extra is missing or not an integer,
                // and nothing in onCreate catches it.
                UserType = Integer.parseInt(iin.getStringExtra("UserType"));
                LoginID = iin.getStringExtra("LoginID");
                Password = iin.getStringExtra("Password");
                UserName = iin.getStringExtra("UserName");
                Phone = iin.getStringExtra("Phone");
                Unit = iin.getStringExtra("Unit");
                MinUnit = iin.getStringExtra("MinUnit");
                SMS = iin.getStringExtra("SMS");
                PrintVoucher = iin.getStringExtra("PrintVoucher");
                DebitUser = iin.getStringExtra("DebitUser");
                CreditLimit = iin.getStringExtra("CreditLimit");
                Allow2D = iin.getStringExtra("Allow2D");
                Allow2DB = iin.getStringExtra("Allow2DB");
                Allow3D = iin.getStringExtra("Allow3D");
                Allow3D2 = iin.getStringExtra("Allow3D2");
                Allow3D3 = iin.getStringExtra("Allow3D3");
                D2SalesLimit = iin.getStringExtra("D2SalesLimit");
                D2Break = iin.getStringExtra("D2Break");
                D2Commission = iin.getStringExtra("D2Commission");
                D2OnlineCommission = iin.getStringExtra("D2OnlineCommission");
                D2Factor = iin.getStringExtra("D2Factor");
                D2HotPer = iin.getStringExtra("D2HotPer");
                D2HotBreak = iin.getStringExtra("D2HotBreak");
                D2BBreak = iin.getStringExtra("D2BBreak");
                D2BCommission = iin.getStringExtra("D2BCommission");
                D2BOnlineCommission = iin.getStringExtra("D2BOnlineCommission");
                D2BFactor = iin.getStringExtra("D2BFactor");
                D2BHotPer = iin.getStringExtra("D2BHotPer");
                D2BHotBreak = iin.getStringExtra("D2BHotBreak");
                D3SalesLimit = iin.getStringExtra("D3SalesLimit");
                D3Break = iin.getStringExtra("D3Break");
                D3Commission = iin.getStringExtra("D3Commission");
                D3OnlineCommission = iin.getStringExtra("D3OnlineCommission");
                D3Factor = iin.getStringExtra("D3Factor");
                D3HotPer = iin.getStringExtra("D3HotPer");
                D3HotBreak = iin.getStringExtra("D3HotBreak");
                D32Commission = iin.getStringExtra("D32Commission");
                D32Break = iin.getStringExtra("D32Break");
                D32Factor = iin.getStringExtra("D32Factor");
                D33Commission = iin.getStringExtra("D33Commission");
                Atai = iin.getStringExtra("Atai");
                Apar = iin.getStringExtra("Apar");
                Atwal = iin.getStringExtra("Atwal");
                D2Sarper = iin.getStringExtra("D2Sarper");
                D3Sarper = iin.getStringExtra("D3Sarper");
                D2VIP = iin.getStringExtra("D2VIP");
                D3VIP = iin.getStringExtra("D3VIP");
                D2HotCor = iin.getStringExtra("D2HotCor");
                D3HotCor = iin.getStringExtra("D3HotCor");
                AgentUsedD2HotBreak = iin.getStringExtra("AgentUsedD2HotBreak");
                AgentUsedD3HotBreak = iin.getStringExtra("AgentUsedD3HotBreak");
                AgentUsedD2Break = iin.getStringExtra("AgentUsedD2Break");
                AgentUsedD3Break = iin.getStringExtra("AgentUsedD3Break");
                UserD2HotBreak = iin.getStringExtra("UserD2HotBreak");
                UserD3HotBreak = iin.getStringExtra("UserD3HotBreak");
                UserD2Break = iin.getStringExtra("UserD2Break");
                UserD3Break = iin.getStringExtra("UserD3Break");
                D2ATimeStatus = iin.getStringExtra("D2ATimeStatus");
                D2ATime = iin.getStringExtra("D2ATime");
                D2BTimeStatus = iin.getStringExtra("D2BTimeStatus");
                D2BTime = iin.getStringExtra("D2BTime");
                D3TimeStatus = iin.getStringExtra("D3TimeStatus");
                D3Time = iin.getStringExtra("D3Time");
                D2ABTimeStatus = iin.getStringExtra("D2ABTimeStatus");
                D2ABTime = iin.getStringExtra("D2ABTime");
                D2BBTimeStatus = iin.getStringExtra("D2BBTimeStatus");
                D2BBTime = iin.getStringExtra("D2BBTime");
                TutNotPaid = iin.getStringExtra("TutNotPaid");
                D2ARStatus = iin.getStringExtra("D2ARStatus");
                D2BRStatus = iin.getStringExtra("D2BRStatus");
                D3RStatus = iin.getStringExtra("D3RStatus");
                D2SStatus = iin.getStringExtra("D2SStatus");
                D3SStatus = iin.getStringExtra("D3SStatus");
                Allow2D1 = iin.getStringExtra("Allow2D1");
                D21Break = iin.getStringExtra("D21Break");
                D21Commission = iin.getStringExtra("D21Commission");
                D21OnlineCommission = iin.getStringExtra("D21OnlineCommission");
                D21Factor = iin.getStringExtra("D21Factor");
                D21HotPer =iin.getStringExtra("D21HotPer");
                D21HotBreak = iin.getStringExtra("D21HotBreak");

                // The text boxes get the restored strings as they are; no parsing or checking
                // happens here.
                txtLoginID.setText(LoginID);
                txtPassword.setText(Password);
                txtUserName.setText(UserName);
                txtPhone.setText(Phone);
                txtUnit.setText(Unit);
                txtMinUnit.setText(MinUnit);
                txtCreditLimit.setText(CreditLimit);

                // Each switch is unchecked only when its extra is exactly "0". These calls need
                // the extra to be present, or equals throws.
                if(SMS.equals("0")){
                    swSMS.setChecked(false);
                }else{
                    swSMS.setChecked(true);
                }

                if(PrintVoucher.equals("0")){
                    swPrintVoucher.setChecked(false);
                }else{
                    swPrintVoucher.setChecked(true);
                }

                if(DebitUser.equals("0")){
                    swDebitUser.setChecked(false);
                }else{
                    swDebitUser.setChecked(true);
                }

                if(Allow2D.equals("0")){
                    swD2.setChecked(false);
                }else{
                    swD2.setChecked(true);
                }

                // This test is written constant-first, so a missing Allow2D1 extra does not throw.
                // It falls to the else branch and leaves swD21 checked.
                if("0".equals(Allow2D1)){
                    swD21.setChecked(false);
                }else{
                    swD21.setChecked(true);
                }

                if(Allow2DB.equals("0")){
                    swD2B.setChecked(false);
                }else{
                    swD2B.setChecked(true);
                }

                if(Allow3D.equals("0")){
                    swD3.setChecked(false);
                }else{
                    swD3.setChecked(true);
                }

                if(Allow3D2.equals("0")){
                    swD32.setChecked(false);
                }else{
                    swD32.setChecked(true);
                }
                if(Allow3D3.equals("0")){
                    swD33.setChecked(false);
                }else{
                    swD33.setChecked(true);
                }

            }else{
                // The defaults arrive later through the Volley callback. Until then the fields
                // keep their initial values.
                ReadDefaultValue();
            }
        }else{
            // For an existing record the password row is hidden and ReadInfo fills the form once
            // the server replies.
            layoutPassword.setVisibility(View.GONE);
            ReadInfo();
        }

        // Switches for kinds the logged-in user may not use are cleared and hidden. This runs
        // before any server reply can arrive, so a later SetDefaultInfo or SetDataInfo may check a
        // hidden switch again. DoNext's own access tests keep such a switch from sending "1".
        if(g.getUserD2AAccess() == 0){
            swD2.setChecked(false);
            swD2.setVisibility(View.GONE);
        }

        if(g.getUserD2BAccess() == 0){
            swD2B.setChecked(false);
            swD2B.setVisibility(View.GONE);
        }

        if(g.getUserD21Access() == 0){
            swD21.setChecked(false);
            swD21.setVisibility(View.GONE);
        }

        if(g.getUserD3Access() == 0){
            swD3.setChecked(false);
            swD3.setVisibility(View.GONE);
        }

        if(g.getUserD32Access() == 0){
            swD32.setChecked(false);
            swD32.setVisibility(View.GONE);
        }

        if(g.getUserD33Access() == 0){
            swD33.setChecked(false);
            swD33.setVisibility(View.GONE);
        }

        // Every loss of focus sends a fresh duplicate check, even when the text has not changed
        // since the last one.
        txtLoginID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    CheckLoginIDExist();
                }
            }
        });

        // Cancel closes the screen without forwarding anything.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Next hands the whole form to DoNext; no local validation runs first.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoNext();
            }
        });
    }

    /**
     * Two back presses within 2000 ms close the screen. For example, a first press at t=10000
     * stores 10000; a second at 11500 passes 12000 > 11500 and exits. A second press at 12500
     * fails the test, shows the toast again and stores 12500.
     */
    @Override
    public void onBackPressed() {
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            // finish() runs before super.onBackPressed(), and any exception from either call is
            // swallowed.
            try {
                finish();
                super.onBackPressed();
            } catch (Exception exception) {}
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Packs the visible form and every held setting into extras for frmCustomer2DInfoAgent, starts
     * it, then closes this screen.
     */
    private void DoNext(){
        Intent intent = new Intent(frmCustomerSetupForAgent.this, frmCustomer2DInfoAgent.class);
        // PassData True is the value onCreate tests before it rebuilds the form from these same
        // keys.
        intent.putExtra("PassData","True");
        intent.putExtra("Unkid", Unkid);
        intent.putExtra("UserType", String.valueOf(UserType));
        // Text is read when the button is pressed, so edits made since loading are included; empty
        // boxes are sent as empty strings.
        intent.putExtra("LoginID", txtLoginID.getText().toString());
        intent.putExtra("Password", txtPassword.getText().toString());
        intent.putExtra("UserName", txtUserName.getText().toString());
        intent.putExtra("Phone",txtPhone.getText().toString() );
        intent.putExtra("Unit",txtUnit.getText().toString() );
        intent.putExtra("MinUnit",txtMinUnit.getText().toString() );
        // Switch states become "1" or "0", the form in which onCreate and the JSON loaders read
        // them back.
        if(swSMS.isChecked()){
            intent.putExtra("SMS", "1");
        }else{
            intent.putExtra("SMS", "0");
        }

        if(swPrintVoucher.isChecked()){
            intent.putExtra("PrintVoucher", "1");
        }else{
            intent.putExtra("PrintVoucher", "0");
        }

        if(swDebitUser.isChecked()){
            intent.putExtra("DebitUser", "1");
        }else{
            intent.putExtra("DebitUser", "0");
        }
        intent.putExtra("CreditLimit",txtCreditLimit.getText().toString() );

        // The access flag is tested again because a server reply can re-check a switch that
        // onCreate already hid. Without this test, such a switch would send "1".
        if(swD2.isChecked() && g.getUserD2AAccess() != 0){
            intent.putExtra("Allow2D", "1");
        }else{
            intent.putExtra("Allow2D", "0");
        }

        if(swD21.isChecked() && g.getUserD21Access() != 0){
            intent.putExtra("Allow2D1","1" );
        }else{
            intent.putExtra("Allow2D1", "0");
        }

        if(swD2B.isChecked() && g.getUserD2BAccess() != 0){
            intent.putExtra("Allow2DB", "1");
        }else{
            intent.putExtra("Allow2DB", "0");
        }

        if(swD3.isChecked() && g.getUserD3Access() != 0){
            intent.putExtra("Allow3D", "1");
        }else{
            intent.putExtra("Allow3D", "0");
        }

        if(swD32.isChecked() && g.getUserD32Access() != 0){
            intent.putExtra("Allow3D2", "1");
        }else{
            intent.putExtra("Allow3D2", "0");
        }

        if(swD33.isChecked() && g.getUserD33Access() != 0){
            intent.putExtra("Allow3D3", "1");
        }else{
            intent.putExtra("Allow3D3", "0");
        }
        // None of these settings has a widget on this screen. They pass through unchanged from
        // whichever source filled them: extras, agent defaults or the stored record.
        intent.putExtra("D21Break", D21Break);
        intent.putExtra("D21Commission", D21Commission);
        intent.putExtra("D21OnlineCommission", D21OnlineCommission);
        intent.putExtra("D21Factor", D21Factor);
        intent.putExtra("D21HotPer",D21HotPer );
        intent.putExtra("D21HotBreak", D21HotBreak);

        intent.putExtra("D2SalesLimit", D2SalesLimit);
        intent.putExtra("D2Break", D2Break);
        intent.putExtra("D2Commission", D2Commission);
        intent.putExtra("D2OnlineCommission", D2OnlineCommission);
        intent.putExtra("D2Factor", D2Factor);
        intent.putExtra("D2HotPer",D2HotPer );
        intent.putExtra("D2HotBreak", D2HotBreak);

        intent.putExtra("D2BBreak", D2BBreak);
        intent.putExtra("D2BCommission", D2BCommission);
        intent.putExtra("D2BOnlineCommission", D2BOnlineCommission);
        intent.putExtra("D2BFactor", D2BFactor);
        intent.putExtra("D2BHotPer", D2BHotPer);
        intent.putExtra("D2BHotBreak", D2BHotBreak);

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
        intent.putExtra("D2SStatus", D2SStatus);
        intent.putExtra("D3SStatus", D3SStatus);
        intent.putExtra("TutNotPaid", TutNotPaid);
        // finish() follows the start, so after this point the values live only in the extras just
        // sent.
        startActivity(intent);
        finish();

    }

    /**
     * Opens the customer list on top of this screen, which stays open underneath.
     */
    private void ShowCustomerList(){
        Intent intent = new Intent(frmCustomerSetupForAgent.this,frmCustomerList.class);
        startActivity(intent);
    }

    /**
     * Fills a new customer's form from the agent's default row. Identity fields are reset: Unkid
     * "0", empty password and phone, user name equal to the login ID, and UserType 1. Most
     * settings are copied from the row, but the break and hot-break limits are the agent's own
     * limit from Globals minus what the agent has used. ReadDefaultValue must therefore set the
     * AgentUsed fields before calling this method.
     */
    private void SetDefaultInfo(JSONObject jsonObject,String LoginId){
        try {

            UserType = 1;
            Unkid = "0";
            LoginID = LoginId;
            Password ="";
            UserName = LoginId;
            Phone = "";
            // getString throws JSONException for a missing key. The exception jumps straight to
            // the catch, leaving earlier fields changed and later ones as they were.
            Unit = jsonObject.getString("unit");
            MinUnit = jsonObject.getString("minunit");
            SMS = jsonObject.getString("sendsms");
            PrintVoucher = jsonObject.getString("printvoucher");
            DebitUser = jsonObject.getString("debituser");
            CreditLimit = jsonObject.getString("crlimit");
            Allow2D = jsonObject.getString("D2A");
            Allow2DB = jsonObject.getString("D2B");
            Allow3D = jsonObject.getString("D3");
            // Allow3D2 and Allow3D3 are read from the stateunkid and countryunkid keys, the same
            // mapping SetDataInfo uses.
            Allow3D2 = jsonObject.getString("stateunkid");
            Allow3D3 = jsonObject.getString("countryunkid");
            D2SalesLimit = jsonObject.getString("D2SalesLimit");


            // The remaining limit is the agent limit minus the used total. Example: if
            // getUserD2ABreak() returns 5000 and AgentUsedD2Break is "1200", D2Break is 3800.0
            // formatted with Globals.nodecimalformatter. A non-numeric used value throws
            // NumberFormatException, which the catch below reports.
            double LeftUsedD2Break = Double.parseDouble(AgentUsedD2Break);
            double LeftUsedD21Break = Double.parseDouble(AgentUsedD21Break);
            double LeftUsedD2BBreak = Double.parseDouble(AgentUsedD2BBreak);
            double LeftUsedD21HotBreak = Double.parseDouble(AgentUsedD21HotBreak);

            Allow2D1 =jsonObject.getString("D21");
            // D21Break and D21HotBreak use the same subtraction, against the D21 limits in
            // Globals.
            D21Break = Globals.nodecimalformatter.format(g.getUserD21Break() - LeftUsedD21Break);
            D21Commission = jsonObject.getString("D21Commission");
            D21OnlineCommission = jsonObject.getString("D21OnlineCommission");
            D21Factor = jsonObject.getString("D21Factor");
            D21HotPer = jsonObject.getString("D21Per");
            D21HotBreak = Globals.nodecimalformatter.format(g.getUserD21HotBreak() - LeftUsedD21HotBreak);

            D2Break = Globals.nodecimalformatter.format(g.getUserD2ABreak() - LeftUsedD2Break);
            D2BBreak = Globals.nodecimalformatter.format(g.getUserD2BBreak() - LeftUsedD2BBreak);
            // Commission, factor and percentage values are copied from the row unchanged. Only the
            // break fields are recomputed.
            D2Commission = jsonObject.getString("D2ACommission");
            D2BCommission = jsonObject.getString("D2BCommission");
            D2OnlineCommission = jsonObject.getString("D2OnlineCommission");
            // D2BOnlineCommission comes from the D3hptcommission key, both here and in
            // SetDataInfo.
            D2BOnlineCommission = jsonObject.getString("D3hptcommission");
            D2Factor = jsonObject.getString("D2AFactor");
            D2HotPer = jsonObject.getString("D2APer");
            D2BFactor = jsonObject.getString("D2BFactor");
            D2BHotPer = jsonObject.getString("D2BPer");
            double LeftUsedD2HotBreak = Double.parseDouble(AgentUsedD2HotBreak);
            double LeftUsedD2BHotBreak = Double.parseDouble(AgentUsedD2BHotBreak);
            // Hot-break limits for D2A and D2B follow the same pattern. For example, a limit of
            // 800 with "300" already used gives 500.0 before formatting.
            D2HotBreak = Globals.nodecimalformatter.format(g.getUserD2AHotBreak() - LeftUsedD2HotBreak);
            D2BHotBreak = Globals.nodecimalformatter.format(g.getUserD2BHotBreak() - LeftUsedD2BHotBreak);
            D3SalesLimit = jsonObject.getString("D3SalesLimit");
            double LeftUsedD3HotBreak = Double.parseDouble(AgentUsedD3HotBreak);
            // D3HotBreak and, a few lines below, D3Break are computed against the D3 limits and
            // usage in the same way.
            D3HotBreak = Globals.nodecimalformatter.format(g.getUserD3HotBreak() - LeftUsedD3HotBreak);
            D3Commission = jsonObject.getString("D3Commission");
            D3OnlineCommission = jsonObject.getString("D3OnlineCommission");
            D3Factor = jsonObject.getString("D3Factor");
            D3HotPer = jsonObject.getString("D3Per");
            double LeftUsedD3Break = Double.parseDouble(AgentUsedD3Break);
            D3Break = Globals.nodecimalformatter.format(g.getUserD3Break() - LeftUsedD3Break);
            // TutNotPaid is read from the ctype key, here and in SetDataInfo.
            TutNotPaid = jsonObject.getString("ctype");
            D2Sarper = jsonObject.getString("D2sarper");
            D3Sarper = jsonObject.getString("sarper");

            D32Commission = jsonObject.getString("D32Commission");
            // D32Break is copied from the row as it stands and is not reduced by any used total.
            D32Break = jsonObject.getString("D32Break");
            D32Factor = jsonObject.getString("D32Factor");
            D33Commission = jsonObject.getString("d3newcommission");
            Atai = jsonObject.getString("atai");
            Apar = jsonObject.getString("apar");
            Atwal = jsonObject.getString("atwal");

            // D2VIP, D3VIP and the two HotCor fields are read from D3hfactor, D2BHC, D2AHC and
            // D3HC, the same keys SetDataInfo uses.
            D2VIP = jsonObject.getString("D3hfactor");
            D3VIP = jsonObject.getString("D2BHC");
            D2HotCor = jsonObject.getString("D2AHC");
            D3HotCor = jsonObject.getString("D3HC");

            // Status values use getString and throw when absent. The times below use optString,
            // which does not throw for a missing key.
            D2ATimeStatus = jsonObject.getString("D2ATimeStatus");
            D2BTimeStatus = jsonObject.getString("D2BTimeStatus");
            D3TimeStatus = jsonObject.getString("D3TimeStatus");
            D2ABTimeStatus = jsonObject.getString("D2ABTimeStatus");
            D2BBTimeStatus = jsonObject.getString("D2BBTimeStatus");
            D2ARStatus = jsonObject.getString("D2ARStatus");
            D2BRStatus = jsonObject.getString("D2BRStatus");
            D3RStatus = jsonObject.getString("D3RStatus");
            D2SStatus = jsonObject.getString("D2SStatus");
            D3SStatus = jsonObject.getString("D3SStatus");
            // Server times are reduced to their time-of-day part
            D2ATime = General.timeOfDay(jsonObject.optString("D2ATime"), D2ATime);
            D2BTime = General.timeOfDay(jsonObject.optString("D2BTime"), D2BTime);
            D3Time = General.timeOfDay(jsonObject.optString("D3Time"), D3Time);
            D2ABTime = General.timeOfDay(jsonObject.optString("D2ABTime"), D2ABTime);
            D2BBTime = General.timeOfDay(jsonObject.optString("D2BBTime"), D2BBTime);


            // Widgets are touched only after every key has been read. A failure anywhere above
            // therefore leaves the form showing what it showed before.
            txtLoginID.setText(LoginID);
            txtPassword.setText(Password);
            txtUserName.setText(UserName);
            txtPhone.setText(Phone);
            txtUnit.setText(Unit);
            txtMinUnit.setText(MinUnit);
            txtCreditLimit.setText(CreditLimit);

            if(SMS.equals("0")){
                swSMS.setChecked(false);
            }else{
                swSMS.setChecked(true);
            }

            if(PrintVoucher.equals("0")){
                swPrintVoucher.setChecked(false);
            }else{
                swPrintVoucher.setChecked(true);
            }


            // Debit user is switched on for a new customer whatever value was read into DebitUser
            // above. DebitUser itself keeps the server value, but DoNext sends the switch state.
            swDebitUser.setChecked(true);

            if(Allow2D.equals("0")){
                swD2.setChecked(false);
            }else{
                swD2.setChecked(true);
            }

            if(Allow2D1.equals("0")){
                swD21.setChecked(false);
            }else{
                swD21.setChecked(true);
            }
            if(Allow2DB.equals("0")){
                swD2B.setChecked(false);
            }else{
                swD2B.setChecked(true);
            }

            if(Allow3D.equals("0")){
                swD3.setChecked(false);
            }else{
                swD3.setChecked(true);
            }

            if(Allow3D2.equals("0")){
                swD32.setChecked(false);
            }else{
                swD32.setChecked(true);
            }
            if(Allow3D3.equals("0")){
                swD33.setChecked(false);
            }else{
                swD33.setChecked(true);
            }



        } catch (Exception e) {
            // Shows the exception message for any JSON or number error that stopped the filling.
            Toast.makeText(getApplicationContext(),
                    e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads an existing customer's row into the fields and widgets. Unlike SetDefaultInfo, break
     * limits are taken as stored with no subtraction. The D2A and D3 break values are also copied
     * into the UserD fields. The text boxes are filled partway through, so a key that fails after
     * that point leaves the boxes updated but the switches unchanged.
     */
    private void SetDataInfo(JSONObject jsonObject){
        try {

            // A usertypeunkid that is not an integer throws NumberFormatException, which is caught
            // with the JSON errors below.
            UserType = Integer.parseInt( jsonObject.getString("usertypeunkid"));
            Unkid = jsonObject.getString("unkid");
            LoginID = jsonObject.getString("loginid");
            Password = jsonObject.getString("password");
            UserName = jsonObject.getString("username");
            Phone = jsonObject.getString("phoneno");
            Unit = jsonObject.getString("unit");
            MinUnit = jsonObject.getString("minunit");
            SMS = jsonObject.getString("sendsms");
            PrintVoucher = jsonObject.getString("printvoucher");
            DebitUser = jsonObject.getString("debituser");
            CreditLimit = jsonObject.getString("crlimit");
            Allow2D = jsonObject.getString("D2A");
            Allow2DB = jsonObject.getString("D2B");
            Allow3D = jsonObject.getString("D3");
            // Same stateunkid and countryunkid mapping for Allow3D2 and Allow3D3 as in
            // SetDefaultInfo.
            Allow3D2 = jsonObject.getString("stateunkid");
            Allow3D3 = jsonObject.getString("countryunkid");

            Allow2D1 =jsonObject.getString("D21");
            D21Break = jsonObject.getString("D21Break");
            D21Commission = jsonObject.getString("D21Commission");
            D21OnlineCommission = jsonObject.getString("D21OnlineCommission");
            D21Factor = jsonObject.getString("D21Factor");
            D21HotPer = jsonObject.getString("D21Per");
            D21HotBreak = jsonObject.getString("D21HotBreak");

            D2SalesLimit = jsonObject.getString("D2SalesLimit");
            // The D2A break and hot-break values come from the D2ABreak and D2AHotBreak keys,
            // which are also copied into the UserD fields further down.
            D2Break = jsonObject.getString("D2ABreak");
            D2Commission = jsonObject.getString("D2ACommission");
            D2OnlineCommission = jsonObject.getString("D2OnlineCommission");
            D2Factor = jsonObject.getString("D2AFactor");
            D2HotPer = jsonObject.getString("D2APer");
            D2HotBreak = jsonObject.getString("D2AHotBreak");

            D2BBreak = jsonObject.getString("D2BBreak");
            D2BCommission = jsonObject.getString("D2BCommission");
            // As in SetDefaultInfo, D2BOnlineCommission is read from the D3hptcommission key.
            D2BOnlineCommission = jsonObject.getString("D3hptcommission");
            D2BFactor = jsonObject.getString("D2BFactor");
            D2BHotPer = jsonObject.getString("D2BPer");
            D2BHotBreak = jsonObject.getString("D2BHotBreak");

            D3SalesLimit = jsonObject.getString("D3SalesLimit");
            D3Break = jsonObject.getString("D3Break");
            D3Commission = jsonObject.getString("D3Commission");
            D3OnlineCommission = jsonObject.getString("D3OnlineCommission");
            D3Factor = jsonObject.getString("D3Factor");
            D3HotPer = jsonObject.getString("D3Per");
            D3HotBreak = jsonObject.getString("D3HotBreak");
            D2Sarper = jsonObject.getString("D2sarper");
            D3Sarper = jsonObject.getString("sarper");
            D32Commission = jsonObject.getString("D32Commission");
            D32Break = jsonObject.getString("D32Break");
            D32Factor = jsonObject.getString("D32Factor");
            D33Commission = jsonObject.getString("d3newcommission");
            Atai = jsonObject.getString("atai");
            Apar = jsonObject.getString("apar");
            Atwal = jsonObject.getString("atwal");

            D2VIP = jsonObject.getString("D3hfactor");
            D3VIP = jsonObject.getString("D2BHC");
            D2HotCor = jsonObject.getString("D2AHC");
            D3HotCor = jsonObject.getString("D3HC");

            // These text boxes are set before the status, time and switch values are read. A
            // missing key after this point still leaves the boxes filled.
            txtLoginID.setText(LoginID);
            txtPassword.setText(Password);
            txtUserName.setText(UserName);
            txtPhone.setText(Phone);
            txtUnit.setText(Unit);
            txtMinUnit.setText(MinUnit);
            txtCreditLimit.setText(CreditLimit);

            // These keys were already read into D2HotBreak, D3HotBreak, D2Break and D3Break above,
            // so each UserD field starts equal to its counterpart.
            UserD2HotBreak = jsonObject.getString("D2AHotBreak");
            UserD3HotBreak = jsonObject.getString("D3HotBreak");
            UserD2Break = jsonObject.getString("D2ABreak");
            UserD3Break = jsonObject.getString("D3Break");

            // Any one of these keys missing aborts the rest of the load, including the switch
            // updates that follow.
            D2ATimeStatus = jsonObject.getString("D2ATimeStatus");
            D2BTimeStatus = jsonObject.getString("D2BTimeStatus");
            D3TimeStatus = jsonObject.getString("D3TimeStatus");
            D2ABTimeStatus = jsonObject.getString("D2ABTimeStatus");
            D2BBTimeStatus = jsonObject.getString("D2BBTimeStatus");
            D2ARStatus = jsonObject.getString("D2ARStatus");
            D2BRStatus = jsonObject.getString("D2BRStatus");
            D3RStatus = jsonObject.getString("D3RStatus");
            D2SStatus = jsonObject.getString("D2SStatus");
            D3SStatus = jsonObject.getString("D3SStatus");
            TutNotPaid = jsonObject.getString("ctype");
            // Server times are reduced to their time-of-day part
            D2ATime = General.timeOfDay(jsonObject.optString("D2ATime"), D2ATime);
            D2BTime = General.timeOfDay(jsonObject.optString("D2BTime"), D2BTime);
            D3Time = General.timeOfDay(jsonObject.optString("D3Time"), D3Time);
            D2ABTime = General.timeOfDay(jsonObject.optString("D2ABTime"), D2ABTime);
            D2BBTime = General.timeOfDay(jsonObject.optString("D2BBTime"), D2BBTime);
            // Unlike SetDefaultInfo, the debit-user switch here follows the stored debituser
            // value.
            if(SMS.equals("0")){
                swSMS.setChecked(false);
            }else{
                swSMS.setChecked(true);
            }

            if(PrintVoucher.equals("0")){
                swPrintVoucher.setChecked(false);
            }else{
                swPrintVoucher.setChecked(true);
            }

            if(DebitUser.equals("0")){
                swDebitUser.setChecked(false);
            }else{
                swDebitUser.setChecked(true);
            }

            if(Allow2D.equals("0")){
                swD2.setChecked(false);
            }else{
                swD2.setChecked(true);
            }

            if(Allow2D1.equals("0")){
                swD21.setChecked(false);
            }else{
                swD21.setChecked(true);
            }

            if(Allow2DB.equals("0")){
                swD2B.setChecked(false);
            }else{
                swD2B.setChecked(true);
            }

            if(Allow3D.equals("0")){
                swD3.setChecked(false);
            }else{
                swD3.setChecked(true);
            }

            if(Allow3D2.equals("0")){
                swD32.setChecked(false);
            }else{
                swD32.setChecked(true);
            }
            if(Allow3D3.equals("0")){
                swD33.setChecked(false);
            }else{
                swD33.setChecked(true);
            }


        } catch (Exception e) {
            // Reports the message of whatever exception stopped the load; fields already assigned
            // keep their new values.
            Toast.makeText(getApplicationContext(),
                    e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts only unkid to the login-ID check endpoint. On a Success result it loads the first Data
     * row through SetDataInfo. Any other result is ignored without a message.
     */
    private void CheckUserLoginID(){
        String entryurl = getString(R.string.base_url);
        entryurl = entryurl + "/user/checkUserLoginIDForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("unkid", Unkid);

        // The parameter map becomes the JSON request body.
        JSONObject jsonObj = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, entryurl, jsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String Result = jsonObject.getString("Result");
                    if(Result.equals("Success")){
                        // getJSONArray and getJSONObject(0) throw when Data is absent or empty.
                        // The catch turns that into a toast.
                        JSONObject jsonObjResult = jsonObject.getJSONArray("Data").getJSONObject(0);
                        SetDataInfo(jsonObjResult);
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            "Json Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Volley gets an initial timeout argument of 0 with its default retry count and backoff
        // multiplier. All four requests in this class use this same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Asks the server for the logged-in agent's default customer settings. The top level of the
     * reply carries the agent's used break totals and a login ID, and the first Data row carries
     * the defaults. The totals are stored before SetDefaultInfo runs because it subtracts them
     * from the agent's limits.
     */
    private void ReadDefaultValue(){
        String entryurl = getString(R.string.base_url);
        entryurl = entryurl + "/user/getUserDefaultValueForAgent";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        // The agent key comes from the Globals session values, not from this screen's Unkid.
        params.put("agentunkid", String.valueOf(g.getUserunkid()));

        JSONObject jsonObj = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, entryurl, jsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String Result = jsonObject.getString("Result");
                    if(Result.equals("Success")){
                        JSONObject jsonObjResult = jsonObject.getJSONArray("Data").getJSONObject(0);
                        // These are read from the top-level reply, not from the Data row. A
                        // missing key throws before SetDefaultInfo is reached, so the form keeps
                        // its initial values.
                        AgentUsedD2Break = jsonObject.getString("Agent2DBreak");
                        AgentUsedD3Break = jsonObject.getString("Agent3DBreak");
                        AgentUsedD2HotBreak = jsonObject.getString("Agent2DHotBreak");
                        AgentUsedD3HotBreak = jsonObject.getString("Agent3DHotBreak");
                        AgentUsedD21Break = jsonObject.getString("Agent2D1Break");
                        AgentUsedD21HotBreak  = jsonObject.getString("Agent2D1HotBreak");
                        AgentUsedD2BBreak = jsonObject.getString("Agent2DBBreak");
                        AgentUsedD2BHotBreak = jsonObject.getString("Agent2DBHotBreak");
                        // LoginID is set here and set again inside SetDefaultInfo from the same
                        // value.
                        String LoginId = jsonObject.getString("LoginId");
                        LoginID = LoginId;

                        SetDefaultInfo(jsonObjResult,LoginId);
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            "Json Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error only shows a toast. The form stays at its initial
                // values and there is no retry from this screen.
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Loads an existing customer by Unkid. Only the D2, D3 and their hot-break used totals are
     * taken from the reply; the D21 and D2B totals keep their current values. SetDataInfo then
     * fills the form from the first Data row.
     */
    private void ReadInfo(){
        String entryurl = getString(R.string.base_url);
        entryurl = entryurl + "/user/getRecordForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("unkid", Unkid);

        JSONObject jsonObj = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, entryurl, jsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String Result = jsonObject.getString("Result");
                    if(Result.equals("Success")){
                        JSONObject jsonObjResult = jsonObject.getJSONArray("Data").getJSONObject(0);
                        // Top-level keys of the reply, read before SetDataInfo, so a missing one
                        // skips the whole load.
                        AgentUsedD2Break = jsonObject.getString("Agent2DBreak");
                        AgentUsedD3Break = jsonObject.getString("Agent3DBreak");
                        AgentUsedD2HotBreak = jsonObject.getString("Agent2DHotBreak");
                        AgentUsedD3HotBreak = jsonObject.getString("Agent3DHotBreak");

                        SetDataInfo(jsonObjResult);
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            "Json Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Shows gMsg in a modal dialog with one OK button, built with the shared builder.
     */
    private void ShowMessage(String gMsg) {
        AlertDialog alert ;
        String gTitle ;
        // The title is one of two fixed strings, picked by whether the user's language setting
        // equals "Unicode".
        if(g.getUserLanguage().equals("Unicode")){
            gTitle ="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        }else{
            gTitle ="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }
        this.builder.setTitle(gTitle);
        // The dialog cannot be dismissed with back; only the OK button closes it.
        this.builder
                .setMessage(gMsg)
                .setCancelable(false)
                .setNeutralButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();
                    }
                });

        // A fresh dialog is created from the shared builder on each call, and the title is set on
        // it as well as on the builder.
        alert= this.builder.create();
        alert.setTitle(gTitle);
        alert.show();
    }

    /**
     * Checks the typed login ID against the server each time the box loses focus. FlagSave is
     * raised before the request and lowered in the response, JSON-error and network-error paths.
     */
    private void CheckLoginIDExist(){
        String entryurl = getString(R.string.base_url);
        entryurl = entryurl + "/user/checkUserLoginIDForAn";
        FlagSave = true;
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        // Sends the current Unkid as userunkid together with the text now in the box.
        params.put("userunkid", String.valueOf(Unkid));
        params.put("loginid", txtLoginID.getText().toString());
        JSONObject jsonObj = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, entryurl, jsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    String Result = jsonObject.getString("Result");
                    // A "true" result shows a fixed message and puts focus back in the login ID
                    // box. Any other value passes silently.
                    if(Result.equals("true")){
                        ShowMessage("\u1019\u102c\u1000\u102c Login ID \u101b\u103e\u102d\u1015\u103c\u102e\u1038\u101e\u102c\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u100a\u103a\u104b");
                        txtLoginID.requestFocus();
                    }
                    // Cleared after either outcome of the Result test, so FlagSave reflects only
                    // whether a reply is still awaited.
                    FlagSave = false;
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    FlagSave = false;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors show a short toast and do not block the user from pressing Next.
                Toast.makeText(getApplicationContext(),"error :" + error.getMessage(),Toast.LENGTH_SHORT).show();
                FlagSave = false;
            }

        });
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }
}
