/*
 * Shows the last page of a multi-screen customer editor: it receives every customer field as
 * string extras, lets the user edit the 3D2 break, commission and factor, the 3D3 commission and
 * the Atai, Apar and Atwal values, plus a transaction-edit switch, and then saves the whole record
 * to the server. onCreate copies the extras into fields and fills the edit boxes. Back, either the
 * button or two back presses in quick succession, hands all fields, including this page's current
 * edits, to frmCustomer3DInfo. Next validates and then calls Saveit, which sends one JSON POST
 * through the shared Volley queue. FlagSave blocks a second post until a reply or error arrives,
 * and a successful reply closes the screen through ShowCustomerList.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class frmCustomerOtherInfo extends AppCompatActivity {
    /**
     * Both fields serve onBackPressed: backPressTime holds the time of the last single press and
     * starts at 0, so the very first press can never count as a double press.
     */
    private  Toast backToast;
    private long backPressTime = 0;

    Button btnBack;
    Button btnNext;

    /**
     * Shown only for UserType "2"; its checked state, not the CanEditTrans field, is what DoBack,
     * DoNext and Saveit forward.
     */
    Switch swCanEditTrans;
    LinearLayout layoutCanEditTrans;

    /**
     * Created once in onCreate and reused by ShowMessage for every dialog, so ShowMessage must not
     * run before onCreate has finished.
     */
    AlertDialog.Builder builder;

    EditText txt3D2Break;
    EditText txt3D2Commission;
    EditText txt3D2Factor;
    EditText txt3D3Commission;

    EditText txtAtai;
    EditText txtApar;
    EditText txtAtwal;

    /**
     * Shared settings read for the logged-in user's type, edit permission, commission upper
     * limits, language and user name.
     */
    Globals g = Globals.getInstance();

    /**
     * Customer fields carried between the editor screens as strings. The defaults only matter
     * until onCreate, which overwrites every one of them with getStringExtra; that call yields
     * null for any key the caller did not put in the intent. Unkid "0" marks a customer that is
     * not yet saved.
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
    String Allow3D  = "";
    String Allow3D2  = "";
    String Allow3D3  = "";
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

    /**
     * Flags and statuses kept as "0"/"1" strings, and time fields kept as 12-hour text that Saveit
     * converts before sending.
     */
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
     * True while a save request is in flight; the Next handler ignores taps until a response or
     * error listener sets it back to false.
     */
    boolean FlagSave = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_other_info);
        final Intent CallIntent = getIntent();

        // Every extra is copied as given and none is checked for null here, so callers must supply
        // each key that later meets equals, replace or parseInt.
        Unkid = CallIntent.getStringExtra("Unkid");
        UserType = CallIntent.getStringExtra("UserType");
        LoginID = CallIntent.getStringExtra("LoginID");
        Password = CallIntent.getStringExtra("Password");
        UserName = CallIntent.getStringExtra("UserName");
        Phone = CallIntent.getStringExtra("Phone");
        Unit = CallIntent.getStringExtra("Unit");
        MinUnit = CallIntent.getStringExtra("MinUnit");
        SMS = CallIntent.getStringExtra("SMS");
        PrintVoucher = CallIntent.getStringExtra("PrintVoucher");
        DebitUser = CallIntent.getStringExtra("DebitUser");
        CreditLimit = CallIntent.getStringExtra("CreditLimit");
        Allow2D  = CallIntent.getStringExtra("Allow2D");
        Allow3D  = CallIntent.getStringExtra("Allow3D");
        Allow3D2  = CallIntent.getStringExtra("Allow3D2");
        Allow3D3  = CallIntent.getStringExtra("Allow3D3");
        CanEditTrans  = CallIntent.getStringExtra("CanEditTrans");

        D2SalesLimit = CallIntent.getStringExtra("D2SalesLimit");
        D2Break = CallIntent.getStringExtra("D2Break");
        D2Commission = CallIntent.getStringExtra("D2Commission");
        D2OnlineCommission = CallIntent.getStringExtra("D2OnlineCommission");
        D2Factor = CallIntent.getStringExtra("D2Factor");
        D2HotPer = CallIntent.getStringExtra("D2HotPer");
        D2HotBreak = CallIntent.getStringExtra("D2HotBreak");

        D3SalesLimit = CallIntent.getStringExtra("D3SalesLimit");
        D3Break = CallIntent.getStringExtra("D3Break");
        D3Commission = CallIntent.getStringExtra("D3Commission");
        D3OnlineCommission = CallIntent.getStringExtra("D3OnlineCommission");
        D3Factor = CallIntent.getStringExtra("D3Factor");
        D3HotPer = CallIntent.getStringExtra("D3HotPer");
        D3HotBreak = CallIntent.getStringExtra("D3HotBreak");

        D32Commission = CallIntent.getStringExtra("D32Commission");
        D32Break = CallIntent.getStringExtra("D32Break");
        D32Factor = CallIntent.getStringExtra("D32Factor");

        D33Commission = CallIntent.getStringExtra("D33Commission");

        Atai = CallIntent.getStringExtra("Atai");
        Apar = CallIntent.getStringExtra("Apar");
        Atwal = CallIntent.getStringExtra("Atwal");

        D2Sarper = CallIntent.getStringExtra("D2Sarper");
        D3Sarper = CallIntent.getStringExtra("D3Sarper");
        D2VIP = CallIntent.getStringExtra("D2VIP");
        D3VIP = CallIntent.getStringExtra("D3VIP");
        D2HotCor = CallIntent.getStringExtra("D2HotCor");
        D3HotCor = CallIntent.getStringExtra("D3HotCor");
        TutNotPaid = CallIntent.getStringExtra("TutNotPaid");

        D2ATimeStatus = CallIntent.getStringExtra("D2ATimeStatus");
        D2ATime = CallIntent.getStringExtra("D2ATime");
        D2BTimeStatus = CallIntent.getStringExtra("D2BTimeStatus");
        D2BTime = CallIntent.getStringExtra("D2BTime");
        D3TimeStatus = CallIntent.getStringExtra("D3TimeStatus");
        D3Time = CallIntent.getStringExtra("D3Time");

        D2AgentOverAll = CallIntent.getStringExtra("D2AgentOverAll");
        D3AgentOverAll = CallIntent.getStringExtra("D3AgentOverAll");
        D2ARStatus = CallIntent.getStringExtra("D2ARStatus");
        D2BRStatus = CallIntent.getStringExtra("D2BRStatus");
        D3RStatus = CallIntent.getStringExtra("D3RStatus");
        D2SStatus = CallIntent.getStringExtra("D2SStatus");
        D3SStatus = CallIntent.getStringExtra("D3SStatus");

        Allow2DB = CallIntent.getStringExtra("Allow2DB");

        D2BBreak = CallIntent.getStringExtra("D2BBreak");
        D2BCommission = CallIntent.getStringExtra("D2BCommission");
        D2BOnlineCommission = CallIntent.getStringExtra("D2BOnlineCommission");
        D2BFactor = CallIntent.getStringExtra("D2BFactor");
        D2BHotPer = CallIntent.getStringExtra("D2BHotPer");
        D2BHotBreak = CallIntent.getStringExtra("D2BHotBreak");

        D2ABTimeStatus = CallIntent.getStringExtra("D2ABTimeStatus");
        D2ABTime = CallIntent.getStringExtra("D2ABTime");

        D2BBTimeStatus = CallIntent.getStringExtra("D2BBTimeStatus");
        D2BBTime = CallIntent.getStringExtra("D2BBTime");

        Allow2D1 = CallIntent.getStringExtra("Allow2D1");

        D21Break = CallIntent.getStringExtra("D21Break");
        D21Commission = CallIntent.getStringExtra("D21Commission");
        D21OnlineCommission = CallIntent.getStringExtra("D21OnlineCommission");
        D21Factor = CallIntent.getStringExtra("D21Factor");
        D21HotPer = CallIntent.getStringExtra("D21HotPer");
        D21HotBreak = CallIntent.getStringExtra("D21HotBreak");

        txt3D2Break = (EditText)findViewById(R.id.txt3D2Break);
        txt3D2Commission = (EditText)findViewById(R.id.txt3D2Commission);
        txt3D2Factor = (EditText)findViewById(R.id.txt3D2Factor);
        txt3D3Commission = (EditText)findViewById(R.id.txt3D3Commission);

        txtAtai = (EditText)findViewById(R.id.txtAtai);
        txtApar = (EditText)findViewById(R.id.txtApar);
        txtAtwal = (EditText)findViewById(R.id.txtAtwal);

        btnBack = (Button)findViewById(R.id.btnBack);
        btnNext = (Button)findViewById(R.id.btnNext);

        layoutCanEditTrans = (LinearLayout)findViewById(R.id.layoutCanEditTrans);
        swCanEditTrans = (Switch)findViewById(R.id.swCanEditTrans);


        // Only this page's own values go into edit boxes; every other field passes through this
        // screen untouched.
        txt3D2Break.setText(D32Break);
        txt3D2Commission.setText(D32Commission);
        txt3D2Factor.setText(D32Factor);
        txt3D3Commission.setText(D33Commission);

        txtAtai.setText(Atai);
        txtApar.setText(Apar);
        txtAtwal.setText(Atwal);

        builder = new AlertDialog.Builder(this);

        // Cleared on every creation so that a recreated screen can save again.
        FlagSave = false;

        // The transaction-edit switch applies only to UserType "2". For any other type it is
        // hidden and forced off, so "0" is what gets forwarded and saved regardless of the
        // incoming CanEditTrans.
        if (UserType.equals("2")) {
            layoutCanEditTrans.setVisibility(View.VISIBLE);
            if (CanEditTrans.equals("1")) {
                swCanEditTrans.setChecked(true);
            } else {
                swCanEditTrans.setChecked(false);
            }
        } else {
            layoutCanEditTrans.setVisibility(View.GONE);
            swCanEditTrans.setChecked(false);
        }

        // A type-3 user whose admin-edit setting is 0 can view this page but not save from it.
        // INVISIBLE, unlike GONE, keeps the button's space in the layout.
        if (g.getUserType() == 3 && g.getAdminEditUser() == 0) {
            btnNext.setVisibility(View.INVISIBLE);
        }

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoBack();
            }
        });

        // Next validates first and then saves only when no save is already running, so rapid
        // double taps produce a single request.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isValid()) {
                    if (FlagSave == false)
                    {
                        Saveit();
                    }
                }
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Example: a first press at t=10000 ms shows the toast and records 10000. A second press
        // at 11500 passes 10000+2000 > 11500 and leaves. A second press at 12500 fails the test
        // and only shows the toast again.
        if (backPressTime + 2000 > System.currentTimeMillis()) {

            // DoBack already starts the previous screen and finishes this one. Any exception from
            // DoBack or the super call is dropped, and the method returns without updating
            // backPressTime.
            try {
                DoBack();
                super.onBackPressed();
            }
            catch (Exception ex) {

            }
            return;

        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to back", Toast.LENGTH_SHORT);
            backToast.show();
        }
        backPressTime = System.currentTimeMillis();
    }

    /**
     * After a successful save, a new customer (Unkid "0") gets a fresh customer list opened. An
     * existing customer's screen just closes, which returns to whatever screen lies below it.
     */
    private void ShowCustomerList() {
        if (Unkid.equals("0")) {
            Intent intentI = new Intent(frmCustomerOtherInfo.this, frmCustomerList.class);
            startActivity(intentI);
        }

        finish();
    }

    /**
     * Packs every field into an intent for frmCustomerInfo, with PassData "True" as the marker
     * that the extras carry data. This page's own values are read live from the edit boxes.
     */
    private void DoNext() {
        Intent intent = new Intent(getApplicationContext(), frmCustomerInfo.class);
        intent.putExtra("PassData", "True");

        intent.putExtra("UserType", UserType);
        intent.putExtra("Unkid", Unkid);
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

        intent.putExtra("D2SalesLimit", D2SalesLimit);
        intent.putExtra("D2Break", D2Break);
        intent.putExtra("D2Commission", D2Commission);
        intent.putExtra("D2OnlineCommission", D2OnlineCommission);
        intent.putExtra("D2Factor", D2Factor);
        intent.putExtra("D2HotPer", D2HotPer);
        intent.putExtra("D2HotBreak", D2HotBreak);
        intent.putExtra("D2Sarper", D2Sarper);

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

        // These values come from the edit boxes rather than the stored copies, so edits made on
        // this page travel on even though they are not saved.
        intent.putExtra("D32Break", txt3D2Break.getText().toString());
        intent.putExtra("D32Commission", txt3D2Commission.getText().toString());
        intent.putExtra("D32Factor", txt3D2Factor.getText().toString());
        intent.putExtra("D33Commission", txt3D3Commission.getText().toString());

        intent.putExtra("Atai", txtAtai.getText().toString());
        intent.putExtra("Apar", txtApar.getText().toString());
        intent.putExtra("Atwal", txtAtwal.getText().toString());

        intent.putExtra("D2Sarper", D2Sarper);
        intent.putExtra("D3Sarper", D3Sarper);
        intent.putExtra("D2VIP", D2VIP);
        intent.putExtra("D3VIP", D3VIP);
        intent.putExtra("D2HotCor", D2HotCor);
        intent.putExtra("D3HotCor", D3HotCor);
        intent.putExtra("TutNotPaid", TutNotPaid);

        intent.putExtra("D2ATimeStatus", D2ATimeStatus);
        intent.putExtra("D2ATime", D2ATime);
        intent.putExtra("D2ATimeStatus", D2BTimeStatus);
        intent.putExtra("D2ATime", D2BTime);
        intent.putExtra("D3TimeStatus", D3TimeStatus);
        intent.putExtra("D3Time", D3Time);

        intent.putExtra("D2AgentOverAll", D2AgentOverAll);
        intent.putExtra("D3AgentOverAll", D3AgentOverAll);

        intent.putExtra("D2ARStatus", D2ARStatus);
        intent.putExtra("D2BRStatus", D2BRStatus);
        intent.putExtra("D3RStatus", D3RStatus);
        intent.putExtra("D2SStatus", D2SStatus);
        intent.putExtra("D3SStatus", D3SStatus);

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

        // The switch is mapped to "1" or "0" so the next screen receives the same string form that
        // onCreate reads.
        if( swCanEditTrans.isChecked()) {
            intent.putExtra("CanEditTrans", "1");
        } else {
            intent.putExtra("CanEditTrans", "0");
        }

        // finish removes this page, so moving between pages never stacks copies of the editor
        // screens.
        startActivity(intent);
        finish();
    }

    /**
     * Mirror of DoNext aimed at frmCustomer3DInfo. It sends the same set of extras with PassData
     * "True", so the earlier page can rebuild its state and a later return here finds every key
     * again.
     */
    private void DoBack() {
        Intent intent = new Intent(getApplicationContext(), frmCustomer3DInfo.class);
        intent.putExtra("PassData", "True");

        intent.putExtra("UserType", UserType);
        intent.putExtra("Unkid", Unkid);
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

        intent.putExtra("D2SalesLimit", D2SalesLimit);
        intent.putExtra("D2Break", D2Break);
        intent.putExtra("D2Commission", D2Commission);
        intent.putExtra("D2OnlineCommission", D2OnlineCommission);
        intent.putExtra("D2Factor", D2Factor);
        intent.putExtra("D2HotPer", D2HotPer);
        intent.putExtra("D2HotBreak", D2HotBreak);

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

        // Read live from the edit boxes so that going back keeps edits made on this page.
        intent.putExtra("D32Break", txt3D2Break.getText().toString());
        intent.putExtra("D32Commission", txt3D2Commission.getText().toString());
        intent.putExtra("D32Factor", txt3D2Factor.getText().toString());
        intent.putExtra("D33Commission", txt3D3Commission.getText().toString());

        intent.putExtra("Atai", txtAtai.getText().toString());
        intent.putExtra("Apar", txtApar.getText().toString());
        intent.putExtra("Atwal", txtAtwal.getText().toString());

        intent.putExtra("D2Sarper", D2Sarper);
        intent.putExtra("D3Sarper", D3Sarper);
        intent.putExtra("D2VIP", D2VIP);
        intent.putExtra("D3VIP", D3VIP);
        intent.putExtra("D2HotCor", D2HotCor);
        intent.putExtra("D3HotCor", D3HotCor);
        intent.putExtra("TutNotPaid", TutNotPaid);

        intent.putExtra("D2ATimeStatus", D2ATimeStatus);
        intent.putExtra("D2ATime", D2ATime);
        intent.putExtra("D2BTimeStatus", D2BTimeStatus);
        intent.putExtra("D2BTime", D2BTime);
        intent.putExtra("D3TimeStatus", D3TimeStatus);
        intent.putExtra("D3Time", D3Time);

        intent.putExtra("D2AgentOverAll", D2AgentOverAll);
        intent.putExtra("D3AgentOverAll", D3AgentOverAll);

        intent.putExtra("D2ARStatus", D2ARStatus);
        intent.putExtra("D2BRStatus", D2BRStatus);
        intent.putExtra("D3RStatus", D3RStatus);
        intent.putExtra("D2SStatus", D2SStatus);
        intent.putExtra("D3SStatus", D3SStatus);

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

        // Forwards the visible switch state rather than the CanEditTrans field, which only Saveit
        // updates.
        if( swCanEditTrans.isChecked()) {
            intent.putExtra("CanEditTrans", "1");
        } else {
            intent.putExtra("CanEditTrans", "0");
        }

        // Finishing here means the back navigation replaces this screen instead of layering a new
        // one on top of it.
        startActivity(intent);
        finish();
    }

    /**
     * Strips thousands separators, then accepts only numbers from 0 up to and including the 2D
     * upper limit from Globals. Example with a limit of 15: "12.5" passes, "15" passes, "-1" and
     * "15.1" fail. Any text that Globals.isNumeric rejects also fails.
     */
    private boolean check2DCommissionLimit(String sCommission) {
        boolean inLimit = false;
        double percent;

        if (Globals.isNumeric(sCommission.replace(",", ""))) {
            percent = Double.parseDouble(sCommission.replace(",", ""));
            if (percent >= 0 && percent <= g.getD2CommissionUpperLimit()) {
                inLimit = true;
            }
        }

        return inLimit;
    }

    /**
     * Same test as check2DCommissionLimit, but against the 3D upper limit from Globals.
     */
    private boolean check3DCommissionLimit(String sCommission) {
        boolean inLimit = false;
        double percent;

        if (Globals.isNumeric(sCommission.replace(",", ""))) {
            percent = Double.parseDouble(sCommission.replace(",", ""));
            if (percent >= 0 && percent <= g.getD3CommissionUpperLimit()) {
                inLimit = true;
            }
        }

        return inLimit;
    }


    /**
     * Fails for an empty LoginID. A null LoginID makes equals throw, and the catch turns that into
     * a failure as well.
     */
    private boolean checkLoginID() {
        boolean inputOK = true;

        try {
            if (LoginID.equals("")) {
                inputOK = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            inputOK = false;
        }

        return inputOK;
    }

    /**
     * Same rule as checkLoginID, applied to UserName: empty fails, and null fails through the
     * catch.
     */
    private boolean checkUserName() {
        boolean inputOK = true;

        try {
            if (UserName.equals("")) {
                inputOK = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            inputOK = false;
        }

        return inputOK;
    }

    /**
     * Runs the six commission checks in order and stops at the first failure, so the user sees one
     * message at a time. Only after all of them pass are the login ID and user name checked.
     */
    private boolean isValid() {
        boolean inputOK = true;

        // These commission values are the fields received from earlier screens. The edit boxes on
        // this page are not range-checked here.
        inputOK = check2DCommissionLimit(D2Commission);
        if (!inputOK) {
            // The period description from Globals names which 2D set failed: the PeriodType11 text
            // for the first set, the PeriodType12 text for the B set.
            ShowMessage("Invalid D2 " + g.getPeriodType11Desc2() + " Commission!");
            return false;
        }

        inputOK = check2DCommissionLimit(D2OnlineCommission);
        if (!inputOK) {
            ShowMessage("Invalid D2 " + g.getPeriodType11Desc2() + " Online Commission!");
            return false;
        }

        inputOK = check2DCommissionLimit(D2BCommission);
        if (!inputOK) {
            ShowMessage("Invalid D2 " + g.getPeriodType12Desc2() + " Commission!");
            return false;
        }

        inputOK = check2DCommissionLimit(D2BOnlineCommission);
        if (!inputOK) {
            ShowMessage("Invalid D2 " + g.getPeriodType12Desc2() + " Online Commission!");
            return false;
        }

        inputOK = check3DCommissionLimit(D3Commission);
        if (!inputOK) {
            ShowMessage("Invalid D3  Commission!");
            return false;
        }

        inputOK = check3DCommissionLimit(D3OnlineCommission);
        if (!inputOK) {
            ShowMessage("Invalid D3 Online Commission!");
            return false;
        }

        // Login ID and user name are both checked, each showing its own message
        inputOK = checkLoginID();
        if (!inputOK) {
            ShowMessage("Login ID \u1019\u1011\u100a\u1037\u103a\u101b\u101e\u1031\u1038\u1015\u102b\u104b");
        }

        if (!checkUserName()) {
            ShowMessage("\u1021\u1019\u100a\u103a \u1019\u1011\u100a\u1037\u103a\u101b\u101e\u1031\u1038\u1015\u102b\u104b");
            inputOK = false;
        }


        return  inputOK;
    }

    /**
     * Shows a non-cancelable alert whose only button, OK, closes it. Because the shared builder is
     * reused, each call replaces the previous title, message and listener.
     */
    private void ShowMessage(String strMessage) {
        String strTitle;

        // Picks one of two fixed title strings, depending on whether the stored user language
        // equals "Unicode".
        if (g.getUserLanguage().equals("Unicode")) {
            strTitle = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        }  else {
            strTitle = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }

        builder.setTitle(strTitle);
        builder.setMessage(strMessage)
                .setCancelable(false)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert11 = builder.create();
        // The title is set on both the builder and the created dialog, so the chosen title shows
        // even if the builder's earlier settings differ.
        alert11.setTitle(strTitle);
        alert11.show();
    }

    private String convertTime(SimpleDateFormat df, String sTime) {
        try {
            return df.format(new SimpleDateFormat("hh:mm:ss a").parse(sTime));
        } catch (ParseException e) {
            e.printStackTrace();
            return sTime;
        }
    }

    /**
     * Builds the full customer record from the stored fields and this page's edit boxes and posts
     * it as JSON to base_url plus "/user/SaveForAn". The listeners then react to the reply.
     * FlagSave is set at the start so that Next cannot queue a second request meanwhile.
     */
    private void Saveit() {
        String url = getString(R.string.base_url) + "/user/SaveForAn";
        final String taskTag = UUID.randomUUID().toString();
        FlagSave = true;
        String D2ATimeS = "";
        String D2BTimeS = "";
        String D3TimeS = "";
        String D2ABTimeS = "";
        String D2BBTimeS = "";

        try {
            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

            // The switch is copied back into CanEditTrans so the value saved matches what the user
            // sees.
            if (swCanEditTrans.isChecked()) {
                CanEditTrans = "1";
            } else {
                CanEditTrans = "0";
            }

            Map<String, String> params = new HashMap<>();

            // Several values travel under keys that differ from their field names: Allow3D2,
            // Allow3D3 and CanEditTrans go as stateunkid, countryunkid and cityunkid. Email,
            // address and remark are always sent empty.
            params.put("unkid", String.valueOf(Unkid));
            params.put("txtUserName", UserName);
            params.put("cboUserType", UserType);
            params.put("TutNotPaid", TutNotPaid);
            params.put("txtPhoneNo", Phone);
            params.put("txtEmail", "");
            params.put("txtAddress", "");
            params.put("txtRemark", "");
            params.put("txtLoginID", LoginID);
            params.put("txtPassword", Password);
            params.put("stateunkid", Allow3D2);
            params.put("countryunkid", Allow3D3);
            params.put("cityunkid", CanEditTrans);

            // Numeric text has its thousands separators removed before sending, e.g. "1,000"
            // becomes "1000". Flag values such as Allow2D1 are sent as they are.
            params.put("D21OnlineCommission", D21OnlineCommission.replace(",", ""));
            params.put("D21Commission", D21Commission.replace(",", ""));
            params.put("D21Factor", D21Factor.replace(",", ""));
            params.put("D21Break", D21Break.replace(",", ""));
            params.put("D21HotBreak", D21HotBreak.replace(",", ""));
            params.put("D21Per", D21HotPer.replace(",", ""));
            params.put("D21", Allow2D1);

            params.put("txtD2ACommission", D2Commission.replace(",", ""));
            params.put("txtD2AFactor", D2Factor.replace(",", ""));
            params.put("txtD2ABreak", D2Break.replace(",", ""));
            params.put("txtD2APer", D2HotPer.replace(",", ""));
            params.put("txtD2AHotBreak", D2HotBreak.replace(",", ""));

            params.put("txtD2BCommission", D2BCommission.replace(",", ""));
            params.put("txtD2BFactor", D2BFactor.replace(",", ""));
            params.put("txtD2BBreak", D2BBreak.replace(",", ""));
            params.put("txtD2BPer", D2BHotPer.replace(",", ""));
            params.put("txtD2BHotBreak", D2BHotBreak.replace(",", ""));

            params.put("txtD3Commission", D3Commission.replace(",", ""));
            params.put("txtD3Factor", D3Factor.replace(",", ""));
            params.put("txtD3Break", D3Break.replace(",", ""));


            params.put("D2SalesLimit", D2SalesLimit.replace(",", ""));
            params.put("D3SalesLimit", D3SalesLimit.replace(",", ""));
            params.put("txtD3Per", D3HotPer.replace(",", ""));
            params.put("txtD3HotBreak", D3HotBreak.replace(",", ""));

            // Read from the edit boxes at save time, so the server receives exactly what is shown
            // on this page.
            params.put("txtD32Break", txt3D2Break.getText().toString().replace(",", ""));
            params.put("txtD32Commission", txt3D2Commission.getText().toString().replace(",", ""));
            params.put("txtD32Factor", txt3D2Factor.getText().toString().replace(",", ""));

            params.put("chkD2AHC", D2HotCor);
            params.put("chkD2BHC", D3VIP);
            params.put("chkD3HC", D3HotCor);

            params.put("chkD2A", Allow2D);
            params.put("chkD2B", Allow2DB);
            params.put("chkD2VIP", D2VIP);
            params.put("chkD3", Allow3D);

            // Fixed values for fields that this editor does not collect.
            params.put("Tuserunkid", "0");
            params.put("TD2", "0");
            params.put("TD3", "0");

            params.put("txtcrlimit", CreditLimit.replace(",", ""));
            params.put("txtsarper", D3Sarper.replace(",", ""));
            params.put("txtd2sarper", D2Sarper.replace(",", ""));

            params.put("D2OnlineCommission", D2OnlineCommission.replace(",", ""));
            params.put("D2BOnlineCommission", D2BOnlineCommission.replace(",", ""));
            params.put("D3OnlineCommission", D3OnlineCommission.replace(",", ""));

            // txtD3NewCommission carries the 3D3 commission box; Atai, Apar and Atwal are stripped
            // of commas like the other numbers.
            params.put("cbosaruser", "0");
            params.put("txtD3NewCommission", txt3D3Commission.getText().toString().replace(",", ""));
            params.put("txtAtai", txtAtai.getText().toString().replace(",", ""));
            params.put("txtApar", txtApar.getText().toString().replace(",", ""));
            params.put("txtAtwal", txtAtwal.getText().toString().replace(",", ""));
            params.put("txtUnit", Unit);
            params.put("txtB2DBreak", "0");
            params.put("txtB3DBreak", "0");
            params.put("minunit", MinUnit);
            params.put("sendsms", SMS);
            params.put("printvoucher", PrintVoucher);
            params.put("debituser", DebitUser);
            params.put("agentrate", "1");
            params.put("mainrate", "0");

            // Convert 12-hour times to 24-hour; a time that fails to parse is sent as given
            SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
            // Example: "01:30:00 PM" parses and formats as "13:30:00". Each time is converted on
            // its own, so a bad D3Time does not affect D2ABTimeS or D2BBTimeS.
            D2ATimeS = convertTime(df, D2ATime);
            D2BTimeS = convertTime(df, D2BTime);
            D3TimeS = convertTime(df, D3Time);
            D2ABTimeS = convertTime(df, D2ABTime);
            D2BBTimeS = convertTime(df, D2BBTime);

            params.put("D2ATimeStatus", D2ATimeStatus);
            params.put("D2ATime", D2ATimeS);
            params.put("D2BTimeStatus", D2BTimeStatus);
            params.put("D2BTime", D2BTimeS);
            params.put("D3TimeStatus", D3TimeStatus);
            params.put("D3Time", D3TimeS);

            params.put("D2ABTimeStatus", D2ABTimeStatus);
            params.put("D2ABTime", D2ABTimeS);
            params.put("D2BBTimeStatus", D2BBTimeStatus);
            params.put("D2BBTime", D2BBTimeS);


            params.put("D2AgentOverAll", D2AgentOverAll);
            params.put("D3AgentOverAll", D3AgentOverAll);

            params.put("D2ARStatus", D2ARStatus);
            params.put("D2BRStatus", D2BRStatus);
            params.put("D3RStatus", D3RStatus);
            params.put("D2SStatus", D2SStatus);
            params.put("D3SStatus", D3SStatus);
            // The logged-in operator's name, taken from Globals, as distinct from txtUserName,
            // which is the customer being saved.
            params.put("username", g.getUserName());

            // A positive Unkid updates an existing record: "15" sends "Update" and "0" sends
            // "Add". Non-numeric text throws here and ends in the outer catch.
            if (Integer.parseInt(Unkid) > 0) {
                params.put("operation", "Update");
            } else {
                params.put("operation", "Add");
            }


            // The string map becomes the JSON request body, so every value is sent as a JSON
            // string.
            JSONObject parameters = new JSONObject(params);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    url,parameters,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try{
                                // Only a "Result" of exactly "Success" closes the screen. Any
                                // other result leaves the page open with a save error message, and
                                // still re-enables saving.
                                if (response.getString("Result").equals("Success")) {
                                    ShowCustomerList();

                                } else {
                                    Toast.makeText(getApplicationContext(), "Save error: " + response.getString("Result"), Toast.LENGTH_LONG).show();
                                }

                                // Cleared on every reply, so the user can try again after an
                                // unsuccessful result.
                                FlagSave = false;
                            }catch(JSONException e){
                                // A reply without a "Result" string throws JSONException; the user
                                // sees its message and saving is re-enabled.
                                Toast.makeText(getApplicationContext(), "response error: "+e.getMessage(), Toast.LENGTH_LONG).show();
                                FlagSave = false;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), "error :"+error.getMessage(), Toast.LENGTH_SHORT).show();
                            // Network or server errors show the Volley message briefly and
                            // re-enable saving.
                            FlagSave = false;
                        }
                    }
            );
            // Retry policy with an initial timeout of 0 ms, one retry and a backoff multiplier of
            // 1.
            request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1f));
            requestQueue.add(request);
        } catch (Exception e) {
            // Exceptions thrown while building or queueing the request end here, show their
            // message in a toast and re-enable saving.
            Toast.makeText(getApplicationContext(), "error: "+e.getMessage(), Toast.LENGTH_LONG).show();
            FlagSave = false;
        }
    }

}
