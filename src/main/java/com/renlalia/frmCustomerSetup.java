/*
 * Runs a form for creating or editing one user account. The chosen user type decides which rows,
 * labels and buttons show. The form is filled from intent extras, from a server default template,
 * from local fallback values, or from a stored record. State lives in many string fields that
 * mirror server keys, with "1"/"0" flags for the switches. For types 3, 5 and 6, Saveit posts the
 * record straight to the server. For other types, DoNext hands every field to frmCustomer2DInfo as
 * extras, which can come back with PassData "True" to refill this form, while FlagSave blocks a
 * save during a login-ID check or another save.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request here is a Volley JSON POST to R.string.base_url plus a /user path, and every
 * response is judged by its "Result" string. Volley delivers the callbacks on the main thread, so
 * they update widgets and fields directly.
 */
public class frmCustomerSetup extends AppCompatActivity {
    /**
     * Shared by every ShowMessage call. Each call overwrites its title, message and button before
     * creating a new dialog from it.
     */
    AlertDialog.Builder builder;
    Spinner cboUserType;
    Button btnCancel, btnNext;
    /**
     * Each switch is stored as a "1"/"0" string field. swD2 maps to Allow2D, swD2B to Allow2DB,
     * swD21 to Allow2D1, swD3 to Allow3D, swD32 to Allow3D2 and swD33 to Allow3D3. For Admin
     * records, swPrintVoucher maps to CanEditTrans, swCanDoClosing to D2SStatus, swCanDoRP to
     * D3SStatus and swCanSeeOneDayResultOnly to D2VIP.
     */
    Switch swSMS, swPrintVoucher, swDebitUser, swD2, swD3, swD2B, swD21, swD32, swD33, swCanDoClosing, swCanDoRP, swCanSeeOneDayResultOnly;
    /**
     * LayoutVisibleTrue and LayoutVisibleFalse toggle the first seven rows as a group. layoutCanDo
     * and layoutCanSee are shown only for the Admin type, and layoutPassword is hidden whenever an
     * existing record is edited.
     */
    LinearLayout layoutPassword, layoutUnit, layoutMinUnit, layoutSMS, layoutPrint, layoutDebitUser, layoutCreditLimit, layoutAllowD3, layoutCanDo, layoutCanSee;
    /**
     * One-based user type, equal to spinner position plus one, so 1 is Customer and 7 is Ledger
     * Customer. It goes to the server as cboUserType and to the next screen as the UserType extra.
     */
    int UserType=0;
    Globals g = Globals.getInstance();
    General gen = General.getInstance();
    EditText txtLoginID, txtPassword, txtUserName, txtPhone, txtUnit, txtMinUnit, txtCreditLimit;
    /**
     * Unkid "0" marks a new record; any other value is the stored record id sent with requests.
     * All values stay as the strings the server and the extras use, so flags hold "1" or "0" and
     * numbers are never parsed here.
     */
    String Unkid="0", LoginID="", Password="", UserName="", Phone="", Unit="", MinUnit="",
            SMS="", PrintVoucher="", DebitUser="", CreditLimit="", Allow2D="", Allow3D="", Allow3D2="", Allow3D3="", PassData="";
    /**
     * These values have no widget on this screen. They are loaded from the intent, the template or
     * the stored record, forwarded by DoNext, and posted by Saveit as they stand, except where
     * Saveit first re-reads a switch into one of them.
     */
    String CanEditTrans = "0", D2SalesLimit="", D2Break="", D2Commission="", D2OnlineCommission="", D2Factor="", D2HotPer="", D2HotBreak="";
    String D3SalesLimit="", D3Break="", D3Commission="", D3OnlineCommission="", D3Factor="", D3HotPer="", D3HotBreak="";
    String D32Commission="", D32Break="", D32Factor="", D33Commission="";
    /**
     * The "0" starting values are what DoNext or Saveit would send if the user acts before a
     * default-value request answers.
     */
    String Atai="", Apar="", Atwal="", D2Sarper="0", D3Sarper="0", D2HotCor="0", D3HotCor="0", D2VIP="0", D3VIP="0";
    String TutNotPaid="0", D2ATimeStatus="0", D2ATime="", D2BTimeStatus="0", D2BTime="", D3TimeStatus="0", D3Time="", D2AgentOverAll="0", D3AgentOverAll="0";
    String D2ARStatus="0", D2BRStatus="0", D3RStatus="0", D2SStatus="0", D3SStatus="0";
    String D2ABTimeStatus="0", D2ABTime="", D2BBTimeStatus="0", D2BBTime="";
    String D2BBreak="", D2BCommission="", D2BOnlineCommission="", D2BFactor="", D2BHotPer="", D2BHotBreak="", Allow2DB="";
    String D21Break="", D21Commission="", D21OnlineCommission="", D21Factor="", D21HotPer="", D21HotBreak="", Allow2D1="";

    /**
     * True while a save or a login-ID check request is outstanding. The Save path will not start
     * another save until a response or error callback clears it.
     */
    boolean FlagSave = false;
    private Toast backToast;
    /**
     * Time of the last back press that showed the exit toast. It starts at zero, so the first
     * press after opening always shows the toast.
     */
    private long backPressTime = 0;

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the previous one closes the screen. Example: a press at
        // 10,000 ms shows the toast and records 10,000. A press at 11,500 satisfies 12,000 >
        // 11,500 and finishes. A press at 12,500 would instead show the toast again and restart
        // the window.
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                this.finish();
                super.onBackPressed();
            } catch (Exception ex) {
            }
            return;

        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
        }

        // Reached only on the toast path, because the closing path returns before this line.
        backPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_setup);

        Intent intent = getIntent();
        cboUserType = (Spinner) findViewById(R.id.cboUserType);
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
        swD3 = (Switch) findViewById(R.id.swD3);
        swD32 = (Switch) findViewById(R.id.swD32);
        swD33 = (Switch) findViewById(R.id.swD33);
        swD21 = (Switch) findViewById(R.id.swD21);
        swCanDoClosing = (Switch) findViewById(R.id.swCanDoClosing);
        swCanDoRP = (Switch) findViewById(R.id.swCanDoRP);
        swCanSeeOneDayResultOnly = (Switch) findViewById(R.id.swCanSeeOneDayResultOnly);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnNext = (Button) findViewById(R.id.btnNext);
        layoutPassword = (LinearLayout) findViewById(R.id.layoutPassword);
        swD2B = (Switch) findViewById(R.id.swD2B);
        layoutUnit = (LinearLayout) findViewById(R.id.layoutUnit);
        layoutMinUnit = (LinearLayout) findViewById(R.id.layoutMinUnit);
        layoutSMS = (LinearLayout) findViewById(R.id.layoutSMS);
        layoutPrint = (LinearLayout) findViewById(R.id.layoutPrint);
        layoutDebitUser = (LinearLayout) findViewById(R.id.layoutDebitUser);
        layoutCreditLimit = (LinearLayout) findViewById(R.id.layoutCreditLimit);
        layoutAllowD3 = (LinearLayout) findViewById(R.id.layoutAllowD3);
        layoutCanDo = (LinearLayout) findViewById(R.id.layoutCanDo);
        layoutCanSee = (LinearLayout) findViewById(R.id.layoutCanSee);

        // The Admin-only permission rows start hidden. The spinner listener shows them again only
        // when type 3 is selected.
        layoutCanDo.setVisibility(View.GONE);
        layoutCanSee.setVisibility(View.GONE);

        builder = new AlertDialog.Builder(this);

        // The order of entries fixes the type numbering: position p is UserType p + 1. Every
        // setSelection(UserType - 1) and the switch cases in the listener rely on this order, so
        // inserting or reordering an entry shifts every type.
        List<String> list = new ArrayList<String>();
        list.add("Customer");
        list.add("Agent");
        list.add("Admin");
        list.add("Cover");
        list.add("Owner");
        list.add("Shared Partner");
        list.add("Ledger Customer");

        // The adapter shows the list in insertion order using the platform's standard spinner item
        // and drop-down layouts.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, list);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        cboUserType.setAdapter(dataAdapter);

        // Cleared on each creation so a new instance can always save.
        FlagSave = false;

        // Both extras are dereferenced with equals below, so the launching intent must supply
        // Unkid, and for a new record also PassData.
        PassData = intent.getStringExtra("PassData");
        Unkid = intent.getStringExtra("Unkid");
        // Switch captions join descriptions read from the Globals instance with a fixed suffix.
        // The spinner listener rebuilds them on every selection, because the Admin case replaces
        // the suffix with a space.
        swD2.setText(g.getPeriodType11Desc2() + " ထိုးခွင့်ပြုမည်");
        swD2B.setText(g.getPeriodType12Desc2() + " ထိုးခွင့်ပြုမည်");
        swD21.setText(g.getPeriodType13Desc2() + " ထိုးခွင့်ပြုမည်");
        swD32.setText(g.getDimension4Desc() + " ထိုးခွင့်ပြုမည်");

        // The form can be filled three ways. A new record returning from the next screen (PassData
        // "True") restores every field from extras. A fresh new record asks the server for the
        // default template. An existing record hides the password row and loads the stored values.
        if (Unkid.equals("0")) { // Add
            if (PassData.equals("True")) {
                // parseInt throws if this extra is missing or not numeric. The one-based value
                // becomes a spinner index further down.
                UserType = Integer.parseInt(intent.getStringExtra("UserType"));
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

                // These extras have no widget here and are kept only so DoNext can forward them
                // again. Their keys must match the ones DoNext writes, or values are lost on the
                // round trip.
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

                // UserType 1 to 7 maps to spinner index 0 to 6; for example, 3 selects "Admin".
                // Each switch is turned on for any flag value other than "0", so "1" and "2" both
                // check it.
                cboUserType.setSelection(UserType - 1);
                txtLoginID.setText(LoginID);
                txtPassword.setText(Password);
                txtUserName.setText(UserName);
                txtPhone.setText(Phone);
                txtUnit.setText(Unit);
                txtMinUnit.setText(MinUnit);
                txtCreditLimit.setText(CreditLimit);
                if (SMS.equals("0")) {
                    swSMS.setChecked(false);
                } else {
                    swSMS.setChecked(true);
                }
                if (PrintVoucher.equals("0")) {
                    swPrintVoucher.setChecked(false);
                } else {
                    swPrintVoucher.setChecked(true);
                }
                if (DebitUser.equals("0")) {
                    swDebitUser.setChecked(false);
                } else {
                    swDebitUser.setChecked(true);
                }
                if (Allow2D.equals("0")) {
                    swD2.setChecked(false);
                } else {
                    swD2.setChecked(true);
                }
                if (Allow3D2.equals("0")) {
                    swD32.setChecked(false);
                } else {
                    swD32.setChecked(true);
                }
                if (Allow3D3.equals("0")) {
                    swD33.setChecked(false);
                } else {
                    swD33.setChecked(true);
                }

                if (Allow2D1.equals("0")) {
                    swD21.setChecked(false);
                } else {
                    swD21.setChecked(true);
                }

                if (Allow2DB.equals("0")) {
                    swD2B.setChecked(false);
                } else {
                    swD2B.setChecked(true);
                }

                if (Allow3D.equals("0")) {
                    swD3.setChecked(false);
                } else {
                    swD3.setChecked(true);
                }
            } else {
                // The request is asynchronous. Until it answers, the form shows the layout
                // defaults and the initial field values.
                ReadDefaultValue();
            }
        } else { // User Edit ကိုလာရင်
            // The password row is hidden, but SetDataInfo still fills txtPassword, so Saveit posts
            // that value back.
            layoutPassword.setVisibility(View.GONE);

            ReadInfo();
        }

        // Leaving the login-ID field starts a server lookup. While it runs FlagSave is true, so
        // pressing Save right away does nothing.
        txtLoginID.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    CheckLoginIDExist();
                }
            }
        });

        cboUserType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                parent.getItemAtPosition(position).toString();
                // Computed before UserType is overwritten. When the spinner reports the position
                // that already matches UserType, as after a load sets UserType and then calls
                // setSelection, typeChanged is false.
                boolean typeChanged = UserType != position + 1;
                UserType = position + 1;
                // Everything is first reset to the common layout and captions, so moving away from
                // Admin, Owner or Shared Partner restores visibility, labels and the print switch
                // weight. The switch below then applies only each type's differences.
                LayoutVisibleTrue();
                swDebitUser.setText("ငွေကြိုသွင်းရန်");
                swPrintVoucher.setText("Print");
                swSMS.setVisibility(View.VISIBLE);
                swPrintVoucher.setVisibility(View.VISIBLE);
                layoutCreditLimit.setVisibility(View.VISIBLE);
                btnNext.setVisibility(View.VISIBLE);

                layoutCanDo.setVisibility(View.GONE);
                layoutCanSee.setVisibility(View.GONE);

                swD2.setText(g.getPeriodType11Desc2() + " ထိုးခွင့်ပြုမည်");
                swD2B.setText(g.getPeriodType12Desc2() + " ထိုးခွင့်ပြုမည်");
                swD21.setText(g.getPeriodType13Desc2() + " ထိုးခွင့်ပြုမည်");
                swD32.setText(g.getDimension4Desc() + " ထိုးခွင့်ပြုမည်");
                swD3.setText("3D ထိုးခွင့်ပြုမည်");
                swD33.setText("3D ထိုင်/ပါ/တွဲ");

                // Weight 25 is the print switch's normal share of its row; the Admin case sets 50.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) swPrintVoucher.getLayoutParams();
                params.weight = 25f;
                swPrintVoucher.setLayoutParams(params);

                switch (UserType) {
                    case 1: // Customer
                        btnNext.setText("Next");
                        break;
                    case 2: // Agent
                        btnNext.setText("Next");
                        // Only a real change to Agent sets both overall flags to "1". Reloading an
                        // existing Agent keeps the stored flags. Example: switching from Customer
                        // (1) to Agent (2) sets them, but a load that already set UserType to 2
                        // does not.
                        if (typeChanged) {
                            D2AgentOverAll = "1";
                            D3AgentOverAll = "1";
                        }
                        break;
                    case 3: // Admin
                        // Admin reuses the customer switches as permissions. swDebitUser gets a
                        // different caption, and swPrintVoucher stands for CanEditTrans in
                        // SetDataInfo and Saveit. The credit limit row and the SMS switch are
                        // hidden, the permission rows appear, and the button becomes Save.
                        LayoutVisibleTrue();
                        swDebitUser.setText("User အချက်အလက် ကို ပြင်ဖျက်ခွင့်");
                        swD2.setText(g.getPeriodType11Desc2() + " ");
                        swD2B.setText(g.getPeriodType12Desc2() + " ");
                        swD21.setText(g.getPeriodType13Desc2() + " ");
                        swD32.setText(g.getDimension4Desc() + " ");
                        swD3.setText("3D ");
                        swD33.setText("3D ထိုင်/ပါ/တွဲ ");
                        swSMS.setVisibility(View.GONE);

                        swPrintVoucher.setVisibility(View.VISIBLE);
                        swPrintVoucher.setText("အရောင်းပြင်/ဖျက်ခွင့်");

                        LinearLayout.LayoutParams par = (LinearLayout.LayoutParams) swPrintVoucher.getLayoutParams();
                        par.weight = 50f;
                        swPrintVoucher.setLayoutParams(par);

                        layoutCreditLimit.setVisibility(View.GONE);
                        btnNext.setText("Save");
                        // If the logged-in user is an Admin whose AdminEditUser setting is 0, the
                        // Save button keeps its space but is invisible. The record can then be
                        // viewed here but not saved.
                        if(g.getUserType() == 3) { //Admin
                            if(g.getAdminEditUser() == 0) {
                                btnNext.setVisibility(View.INVISIBLE);
                            }
                        }
                        layoutCanDo.setVisibility(View.VISIBLE);
                        layoutCanSee.setVisibility(View.VISIBLE);
                        break;
                    case 4: // Cover
                        btnNext.setText("Next");
                        break;
                    case 5: // Owner
                        // Owner hides all seven option rows, leaving only the identity fields and
                        // the Save button.
                        LayoutVisibleFalse();
                        btnNext.setText("Save");
                        if(g.getUserType() == 3) { //Admin
                            if(g.getAdminEditUser() == 0) {
                                btnNext.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                    case 6: // Shared Partner
                        // Shared Partner is handled exactly like Owner.
                        LayoutVisibleFalse();
                        btnNext.setText("Save");
                        if(g.getUserType() == 3) { //Admin
                            if(g.getAdminEditUser() == 0) {
                                btnNext.setVisibility(View.INVISIBLE);
                            }
                        }
                        break;
                    // Customer, Agent, Cover, Ledger Customer and any unexpected value continue to
                    // the next screen rather than saving here.
                    case 7: // Ledger Customer
                        btnNext.setText("Next");
                        break;
                    default:
                        btnNext.setText("Next");
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes without sending anything; field changes are discarded.
                finish();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These three types save directly. LoginID and UserName are copied from the text
                // fields first, because the validators check the fields and not the widgets.
                if(UserType == 3 || UserType == 5 || UserType == 6) { //Admin, Owner, Shared Partner
                    LoginID = txtLoginID.getText().toString();
                    UserName = txtUserName.getText().toString();
                    if (isValid() == true) {
                        // Skipped while a save or a login-ID check is outstanding, which stops a
                        // double tap from posting twice.
                        if(FlagSave == false) {
                            Saveit();
                        }
                    }
                } else {
                    // No validation happens on this path; the next screen receives whatever the
                    // form holds.
                    DoNext();
                }
            }
        });
    }

    /**
     * Shows all seven option rows. The spinner listener calls it before every type-specific
     * adjustment.
     */
    private void LayoutVisibleTrue() {
        layoutUnit.setVisibility(View.VISIBLE);
        layoutMinUnit.setVisibility(View.VISIBLE);
        layoutSMS.setVisibility(View.VISIBLE);
        layoutPrint.setVisibility(View.VISIBLE);
        layoutDebitUser.setVisibility(View.VISIBLE);
        layoutCreditLimit.setVisibility(View.VISIBLE);
        layoutAllowD3.setVisibility(View.VISIBLE);
    }

    /**
     * The inverse of LayoutVisibleTrue; only the Owner and Shared Partner cases call it.
     */
    private void LayoutVisibleFalse(){
        layoutUnit.setVisibility(View.GONE);
        layoutMinUnit.setVisibility(View.GONE);
        layoutSMS.setVisibility(View.GONE);
        layoutPrint.setVisibility(View.GONE);
        layoutDebitUser.setVisibility(View.GONE);
        layoutCreditLimit.setVisibility(View.GONE);
        layoutAllowD3.setVisibility(View.GONE);
    }

    /**
     * Packs the whole form into extras for frmCustomer2DInfo and closes this screen. Widget-backed
     * values are read from the widgets at this moment, and the other fields go out as last loaded.
     * The PassData "True" extra and the matching keys let a later launch of this screen refill
     * every field in onCreate.
     */
    private void DoNext() {
        Intent intent = new Intent(this, frmCustomer2DInfo.class);
        intent.putExtra("PassData", "True");
        intent.putExtra("Unkid", Unkid);

        intent.putExtra("UserType", String.valueOf(UserType));
        intent.putExtra("LoginID", txtLoginID.getText().toString());
        intent.putExtra("Password", txtPassword.getText().toString());
        intent.putExtra("UserName", txtUserName.getText().toString());
        intent.putExtra("Phone", txtPhone.getText().toString());
        intent.putExtra("Unit", txtUnit.getText().toString());
        intent.putExtra("MinUnit", txtMinUnit.getText().toString());
        // Each switch becomes "1" or "0", the same encoding onCreate compares against "0" when
        // restoring.
        if (swSMS.isChecked()) {
            intent.putExtra("SMS", "1");
        } else {
            intent.putExtra("SMS", "0");
        }

        if (swPrintVoucher.isChecked()) {
            intent.putExtra("PrintVoucher", "1");
        } else {
            intent.putExtra("PrintVoucher", "0");
        }

        if (swDebitUser.isChecked()) {
            intent.putExtra("DebitUser", "1");
        } else {
            intent.putExtra("DebitUser", "0");
        }
        intent.putExtra("CreditLimit", txtCreditLimit.getText().toString());

        if (swD2.isChecked()) {
            intent.putExtra("Allow2D", "1");
        } else {
            intent.putExtra("Allow2D", "0");
        }

        if (swD2B.isChecked()) {
            intent.putExtra("Allow2DB", "1");
        } else {
            intent.putExtra("Allow2DB", "0");
        }

        if (swD3.isChecked()) {
            intent.putExtra("Allow3D", "1");
        } else {
            intent.putExtra("Allow3D", "0");
        }

        if (swD32.isChecked()) {
            intent.putExtra("Allow3D2", "1");
        } else {
            intent.putExtra("Allow3D2", "0");
        }

        if (swD33.isChecked()) {
            intent.putExtra("Allow3D3", "1");
        } else {
            intent.putExtra("Allow3D3", "0");
        }

        if (swD21.isChecked()) {
            intent.putExtra("Allow2D1", "1");
        } else {
            intent.putExtra("Allow2D1", "0");
        }

        intent.putExtra("CanEditTrans", CanEditTrans);
        intent.putExtra("D2SalesLimit", D2SalesLimit);
        intent.putExtra("D2Break", D2Break);
        intent.putExtra("D2Commission", D2Commission);
        intent.putExtra("D2OnlineCommission", D2OnlineCommission);
        intent.putExtra("D2Factor", D2Factor);
        intent.putExtra("D2HotPer", D2HotPer);
        intent.putExtra("D2HotBreak", D2HotBreak);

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
        // finish runs right after startActivity, so pressing back on the next screen does not land
        // on this instance.
        startActivity(intent);
        finish();
    }

    private void ShowCustomerList() {
        finish();
    }

    /**
     * Fills a new record from the server's default template. Identity fields are blanked and Unkid
     * is forced to "0", so Saveit sends operation Add. Several fields come from differently named
     * keys: Allow3D3 from countryunkid, CanEditTrans from cityunkid, D2BOnlineCommission from
     * D3hptcommission, D2VIP from D3hfactor, D3VIP from D2BHC, D2HotCor from D2AHC and TutNotPaid
     * from ctype.
     */
    private void SetDefaultInfo(JSONObject jsonObject) {
        try {
            // Set before setSelection below, so the listener run it triggers sees no type change
            // and keeps the overall flags read further down.
            UserType = Integer.parseInt(jsonObject.getString("usertypeunkid"));
            Unkid = "0";
            LoginID = "";
            Password = "";
            UserName = "";
            Phone = "";
            Unit = jsonObject.getString("unit");
            MinUnit = jsonObject.getString("minunit");
            SMS = jsonObject.getString("sendsms");
            PrintVoucher = jsonObject.getString("printvoucher");
            DebitUser = jsonObject.getString("debituser");
            CreditLimit = jsonObject.getString("crlimit");
            Allow2D = jsonObject.getString("D2A");
            Allow2DB = jsonObject.getString("D2B");
            Allow3D  = jsonObject.getString("D3");
            // Allow3D2 ignores the template, so a new record starts with swD32 off.
            Allow3D2 = "0";
            Allow3D3 = jsonObject.getString("countryunkid");
            CanEditTrans = jsonObject.getString("cityunkid");
            D2SalesLimit = jsonObject.getString("D2SalesLimit");

            Allow2D1 = jsonObject.getString("D21");
            D21Break = jsonObject.getString("D21Break");
            D21Commission = jsonObject.getString("D21Commission");
            D21OnlineCommission = jsonObject.getString("D21OnlineCommission");
            D21Factor = jsonObject.getString("D21Factor");
            D21HotPer = jsonObject.getString("D21Per");
            D21HotBreak = jsonObject.getString("D21HotBreak");

            D2Break = jsonObject.getString("D2ABreak");
            D2Commission = jsonObject.getString("D2ACommission");
            D2OnlineCommission = jsonObject.getString("D2OnlineCommission");
            D2Factor = jsonObject.getString("D2AFactor");
            D2HotPer = jsonObject.getString("D2APer");
            D2HotBreak = jsonObject.getString("D2AHotBreak");

            D2BBreak = jsonObject.getString("D2BBreak");
            D2BCommission = jsonObject.getString("D2BCommission");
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
            TutNotPaid = jsonObject.getString("ctype");

            D2AgentOverAll = jsonObject.getString("D2AgentOverAll");
            D3AgentOverAll = jsonObject.getString("D3AgentOverAll");

            cboUserType.setSelection(UserType - 1);
            txtLoginID.setText(LoginID);
            txtPassword.setText(Password);
            txtUserName.setText(UserName);
            txtPhone.setText(Phone);
            txtUnit.setText(Unit);
            txtMinUnit.setText(MinUnit);
            txtCreditLimit.setText(CreditLimit);

            D2ATimeStatus = jsonObject.getString("D2ATimeStatus");
            D2BTimeStatus = jsonObject.getString("D2BTimeStatus");
            D3TimeStatus = jsonObject.getString("D3TimeStatus");
            D2ABTimeStatus = jsonObject.getString("D2ABTimeStatus");
            D2BBTimeStatus = jsonObject.getString("D2BBTimeStatus");

            // Restriction statuses are not taken from the template; a new record starts with all
            // five at "0".
            D2ARStatus = "0";
            D2BRStatus = "0";
            D3RStatus = "0";
            D2SStatus = "0";
            D3SStatus = "0";

            // A missing time key does not abort the method, unlike the getString calls above,
            // because optString returns an empty string instead of throwing.
            D2ATime = General.timeOfDay(jsonObject.optString("D2ATime"), D2ATime);
            D2BTime = General.timeOfDay(jsonObject.optString("D2BTime"), D2BTime);
            D3Time = General.timeOfDay(jsonObject.optString("D3Time"), D3Time);
            D2ABTime = General.timeOfDay(jsonObject.optString("D2ABTime"), D2ABTime);
            D2BBTime = General.timeOfDay(jsonObject.optString("D2BBTime"), D2BBTime);

            if (SMS.equals("0")) {
                swSMS.setChecked(false);
            } else {
                swSMS.setChecked(true);
            }
            if (PrintVoucher.equals("0")) {
                swPrintVoucher.setChecked(false);
            } else {
                swPrintVoucher.setChecked(true);
            }

            // The debit switch is turned on for every new record regardless of the template's
            // debituser. DoNext and Saveit read the switch, so the switch value is what goes out.
            swDebitUser.setChecked(true);

            if (Allow2D.equals("0")) {
                swD2.setChecked(false);
            } else {
                swD2.setChecked(true);
            }

            if (Allow2D1.equals("0")) {
                swD21.setChecked(false);
            } else {
                swD21.setChecked(true);
            }

            if (Allow2DB.equals("0")) {
                swD2B.setChecked(false);
            } else {
                swD2B.setChecked(true);
            }
            if (Allow3D.equals("0")) {
                swD3.setChecked(false);
            } else {
                swD3.setChecked(true);
            }
            if (Allow3D2.equals("0")) {
                swD32.setChecked(false);
            } else {
                swD32.setChecked(true);
            }

            if (Allow3D3.equals("0")) {
                swD33.setChecked(false);
            } else {
                swD33.setChecked(true);
            }
        } catch (Exception ex) {
            // getString throws JSONException on the first missing key. Fields assigned before it
            // keep their new values, fields after it keep their old ones, and only the message is
            // shown.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Local fallback used when the template response cannot be read. It sets type Customer, no
     * identity, Unit and MinUnit from the Globals instance, and fixed strings for every rate,
     * limit and status, then pushes them into the widgets as SetDefaultInfo does.
     */
    private void SetUserDefaultInfo() {
        try {
            UserType = 1;

            Unkid = "0";
            LoginID = "";
            Password = "";
            UserName = "";
            Phone = "";
            Unit = String.valueOf(g.getUNIT());
            MinUnit = String.valueOf(g.getUserMinUnit());
            SMS = "0";
            PrintVoucher = "0";
            DebitUser = "1";
            CreditLimit = "0";
            Allow2D = "1";
            Allow2DB = "1";
            Allow3D  = "1";
            Allow3D2 = "0";
            Allow3D3 = "0";
            D2SalesLimit = "0";

            Allow2D1 = "0";
            D21Break = "0";
            D21Commission = "15";
            D21OnlineCommission = "15";
            D21Factor = "80";
            D21HotPer = "15";
            D21HotBreak = "0";

            D2Break = "0";
            D2Commission = "15";
            D2OnlineCommission = "15";
            D2Factor = "80";
            D2HotPer = "15";
            D2HotBreak = "01";

            D2BBreak = "0";
            D2BCommission = "15";
            D2BOnlineCommission = "15";
            D2BFactor = "80";
            D2BHotPer = "15";
            D2BHotBreak = "0";

            D3SalesLimit = "0";
            D3Break = "0";
            D3Commission = "25";
            D3OnlineCommission = "25";
            D3Factor = "500";
            D3HotPer = "15";
            D3HotBreak = "0";

            D2Sarper = "0";
            D3Sarper = "0";
            D32Commission = "15";
            D32Break = "0";
            D32Factor = "200";
            D33Commission = "5";
            Atai = "8";
            Apar = "8";
            Atwal = "8";
            D2VIP = "0";
            D3VIP = "0";
            D2HotCor = "0";
            D3HotCor = "0";
            TutNotPaid = "0";

            D2AgentOverAll = "0";
            D3AgentOverAll = "0";

            D2ATimeStatus = "0";
            D2BTimeStatus = "0";
            D3TimeStatus = "0";
            D2ABTimeStatus = "0";
            D2BBTimeStatus = "0";

            D2ARStatus = "0";
            D2BRStatus = "0";
            D3RStatus = "0";
            D2SStatus = "0";
            D3SStatus = "0";

            // All five times are set to the current time in the 12-hour "hh:mm:ss a" pattern, for
            // example "02:05:09 PM". This is the pattern Saveit parses before posting.
            try {
                Date date = new Date();
                SimpleDateFormat outputFormat = new SimpleDateFormat("hh:mm:ss a");
                D2ATime = outputFormat.format(date);

                date = new Date();
                outputFormat = new SimpleDateFormat("hh:mm:ss a");
                D2BTime = outputFormat.format(date);

                date = new Date();
                outputFormat = new SimpleDateFormat("hh:mm:ss a");
                D3Time = outputFormat.format(date);

                date = new Date();
                outputFormat = new SimpleDateFormat("hh:mm:ss a");
                D2ABTime = outputFormat.format(date);

                date = new Date();
                outputFormat = new SimpleDateFormat("hh:mm:ss a");
                D2BBTime = outputFormat.format(date);

            } catch (Exception ex) { }

            // UserType 1 selects index 0, Customer, and the listener then applies the Customer
            // layout.
            cboUserType.setSelection(UserType - 1);
            txtLoginID.setText(LoginID);
            txtPassword.setText(Password);
            txtUserName.setText(UserName);
            txtPhone.setText(Phone);
            txtUnit.setText(Unit);
            txtMinUnit.setText(MinUnit);
            txtCreditLimit.setText(CreditLimit);
            if (SMS.equals("0")) {
                swSMS.setChecked(false);
            } else {
                swSMS.setChecked(true);
            }
            if (PrintVoucher.equals("0")) {
                swPrintVoucher.setChecked(false);
            } else {
                swPrintVoucher.setChecked(true);
            }
            // As in SetDefaultInfo, the debit switch is forced on; DebitUser is also "1" here, so
            // field and switch agree.
            swDebitUser.setChecked(true);

            if (Allow2D.equals("0")) {
                swD2.setChecked(false);
            } else {
                swD2.setChecked(true);
            }

            if (Allow2D1.equals("0")) {
                swD21.setChecked(false);
            } else {
                swD21.setChecked(true);
            }

            if (Allow2DB.equals("0")) {
                swD2B.setChecked(false);
            } else {
                swD2B.setChecked(true);
            }
            if (Allow3D.equals("0")) {
                swD3.setChecked(false);
            } else {
                swD3.setChecked(true);
            }
            if (Allow3D2.equals("0")) {
                swD32.setChecked(false);
            } else {
                swD32.setChecked(true);
            }

            if (Allow3D3.equals("0")) {
                swD33.setChecked(false);
            } else {
                swD33.setChecked(true);
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Loads a stored record into fields and widgets for editing. It reads the same renamed keys as
     * SetDefaultInfo, plus stateunkid into Allow3D2. Unlike the template path, it takes the five
     * restriction statuses and the time statuses from the record.
     */
    private void SetDataInfo(JSONObject jsonObject) {
        try {
            UserType = Integer.parseInt(jsonObject.getString("usertypeunkid"));

            // Unkid becomes the id the server returns, which later makes Saveit choose Update.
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
            Allow2D1 = jsonObject.getString("D21");
            D21Break = jsonObject.getString("D21Break");
            D21Commission = jsonObject.getString("D21Commission");
            D21OnlineCommission = jsonObject.getString("D21OnlineCommission");
            D21Factor = jsonObject.getString("D21Factor");
            D21HotPer = jsonObject.getString("D21Per");
            D21HotBreak = jsonObject.getString("D21HotBreak");

            Allow2D = jsonObject.getString("D2A");
            Allow2DB = jsonObject.getString("D2B");
            Allow3D  = jsonObject.getString("D3");
            Allow3D2 = jsonObject.getString("stateunkid");
            Allow3D3 = jsonObject.getString("countryunkid");
            CanEditTrans = jsonObject.getString("cityunkid");
            D2SalesLimit = jsonObject.getString("D2SalesLimit");

            D2Break = jsonObject.getString("D2ABreak");
            D2Commission = jsonObject.getString("D2ACommission");
            D2OnlineCommission = jsonObject.getString("D2OnlineCommission");
            D2Factor = jsonObject.getString("D2AFactor");
            D2HotPer = jsonObject.getString("D2APer");
            D2HotBreak = jsonObject.getString("D2AHotBreak");

            D2BBreak = jsonObject.getString("D2BBreak");
            D2BCommission = jsonObject.getString("D2BCommission");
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
            TutNotPaid = jsonObject.getString("ctype");

            D2AgentOverAll = jsonObject.getString("D2AgentOverAll");
            D3AgentOverAll = jsonObject.getString("D3AgentOverAll");

            D2ATimeStatus = jsonObject.getString("D2ATimeStatus");
            D2BTimeStatus = jsonObject.getString("D2BTimeStatus");
            D2ABTimeStatus = jsonObject.getString("D2ABTimeStatus");
            D2BBTimeStatus = jsonObject.getString("D2BBTimeStatus");
            D3TimeStatus = jsonObject.getString("D3TimeStatus");

            D2ARStatus = jsonObject.getString("D2ARStatus");
            D2BRStatus = jsonObject.getString("D2BRStatus");
            D3RStatus = jsonObject.getString("D3RStatus");
            D2SStatus = jsonObject.getString("D2SStatus");
            D3SStatus = jsonObject.getString("D3SStatus");

            D2ATime = General.timeOfDay(jsonObject.optString("D2ATime"), D2ATime);
            D2BTime = General.timeOfDay(jsonObject.optString("D2BTime"), D2BTime);
            D3Time = General.timeOfDay(jsonObject.optString("D3Time"), D3Time);
            D2ABTime = General.timeOfDay(jsonObject.optString("D2ABTime"), D2ABTime);
            D2BBTime = General.timeOfDay(jsonObject.optString("D2BBTime"), D2BBTime);

            // UserType is already set, so the listener run triggered here sees no type change and
            // keeps the stored Agent overall flags.
            cboUserType.setSelection(UserType - 1);
            txtLoginID.setText(LoginID);
            txtPassword.setText(Password);
            txtUserName.setText(UserName);
            txtPhone.setText(Phone);
            txtUnit.setText(Unit);
            txtMinUnit.setText(MinUnit);
            txtCreditLimit.setText(CreditLimit);
            if (SMS.equals("0")) {
                swSMS.setChecked(false);
            } else {
                swSMS.setChecked(true);
            }
            // For Admin records the print switch shows CanEditTrans instead of PrintVoucher.
            // Saveit reads it back the same way, so an Admin's PrintVoucher field is posted as
            // loaded.
            if(UserType == 3) { //Admin
                if (CanEditTrans.equals("0")) {
                    swPrintVoucher.setChecked(false);
                } else {
                    swPrintVoucher.setChecked(true);
                }
            } else {
                if (PrintVoucher.equals("0")) {
                    swPrintVoucher.setChecked(false);
                } else {
                    swPrintVoucher.setChecked(true);
                }
            }
            if (DebitUser.equals("0")) {
                swDebitUser.setChecked(false);
            } else {
                swDebitUser.setChecked(true);
            }
            if (Allow2D.equals("0")) {
                swD2.setChecked(false);
            } else {
                swD2.setChecked(true);
            }

            if (Allow2D1.equals("0")) {
                swD21.setChecked(false);
            } else {
                swD21.setChecked(true);
            }

            if (Allow2DB.equals("0")) {
                swD2B.setChecked(false);
            } else {
                swD2B.setChecked(true);
            }
            if (Allow3D.equals("0")) {
                swD3.setChecked(false);
            } else {
                swD3.setChecked(true);
            }

            if (Allow3D2.equals("0")) {
                swD32.setChecked(false);
            } else {
                swD32.setChecked(true);
            }

            if (Allow3D3.equals("0")) {
                swD33.setChecked(false);
            } else {
                swD33.setChecked(true);
            }

            // The three permission switches load from D2SStatus, D3SStatus and D2VIP, the same
            // fields Saveit writes them back to.
            if (D2SStatus.equals("0")) {
                swCanDoClosing.setChecked(false);
            } else {
                swCanDoClosing.setChecked(true);
            }

            if (D3SStatus.equals("0")) {
                swCanDoRP.setChecked(false);
            } else {
                swCanDoRP.setChecked(true);
            }

            if (D2VIP.equals("0")) {
                swCanSeeOneDayResultOnly.setChecked(false);
            } else {
                swCanSeeOneDayResultOnly.setChecked(true);
            }

        } catch (Exception ex) {
            // Same failure handling as SetDefaultInfo: the first missing key stops the load
            // partway and shows only the exception message.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private  void CheckUserLoginID() {
        String URL = getString(R.string.base_url) + "/user/checkUserLoginIDForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();

        final Map<String, String> PostParam = new HashMap<String, String>();
        PostParam.put("unkid", Unkid);

        JSONObject jsonBody = new JSONObject(PostParam);
        JsonObjectRequest jsonOblect = new JsonObjectRequest
                (Request.Method.POST, URL, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Result = response.getString("Result");
                            if (Result.equals("Success")) {
                                JSONArray jsonArray = response.getJSONArray("Data");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);

                                SetDataInfo(jsonObject);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "Json Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        jsonOblect.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        requestQueue.add(jsonOblect);
    }

    /**
     * Asks the server for the default template of a new record. A "Success" result fills the form
     * from the first element of Data through SetDefaultInfo. Any other Result value does nothing,
     * and a network error only shows a toast, leaving the initial field values in place.
     */
    private void ReadDefaultValue() {
        String URL = getString(R.string.base_url) + "/user/getUserDefaultValue";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();

        final Map<String, String> PostParam = new HashMap<String, String>();
        // Unkid is always "0" here, because onCreate calls this only on the new-record path.
        PostParam.put("unkid", Unkid);

        JSONObject jsonBody = new JSONObject(PostParam);
        JsonObjectRequest jsonOblect = new JsonObjectRequest
                (Request.Method.POST, URL, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Result = response.getString("Result");
                            if (Result.equals("Success")) {
                                JSONArray jsonArray = response.getJSONArray("Data");
                                // Only the first element of Data is used; any further elements are
                                // ignored.
                                JSONObject jsonObject = jsonArray.getJSONObject(0);

                                SetDefaultInfo(jsonObject);
                            }
                        } catch (Exception ex) {
                            // Reached for a missing Result or Data, an empty Data array or a first
                            // element that is not an object. It is not reached for errors inside
                            // SetDefaultInfo, which catches its own exceptions.
                            SetUserDefaultInfo();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        // Every request in this class uses this policy: initial timeout 0 ms, one retry and
        // backoff multiplier 1.0.
        jsonOblect.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        requestQueue.add(jsonOblect);
    }

    /**
     * Loads the stored record for Unkid and hands the first Data element to SetDataInfo. A
     * non-"Success" result leaves the form as created, and parse or network failures only show a
     * toast.
     */
    private void ReadInfo() {
        String URL = getString(R.string.base_url) + "/user/getUserInfoForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();

        final Map<String, String> PostParam = new HashMap<String, String>();
        PostParam.put("unkid", Unkid);

        JSONObject jsonBody = new JSONObject(PostParam);
        JsonObjectRequest jsonOblect = new JsonObjectRequest
                (Request.Method.POST, URL, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Result = response.getString("Result");
                            if (Result.equals("Success")) {
                                JSONArray jsonArray = response.getJSONArray("Data");
                                JSONObject jsonObject = jsonArray.getJSONObject(0);

                                SetDataInfo(jsonObject);
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "Json Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        jsonOblect.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        requestQueue.add(jsonOblect);
    }

    /**
     * Tests the LoginID field, so the caller must copy txtLoginID into it first. Only the exact
     * empty string fails, so a value made of spaces passes. A null field makes equals throw, and
     * the catch then reports it as not valid.
     */
    private boolean checkLoginID() {
        boolean IsOk = true;

        try {
            if (LoginID.equals("")) {
                IsOk = false;
            }
        } catch (Exception ex) {
            IsOk = false;
            ex.printStackTrace();
        }

        return IsOk;
    }

    /**
     * Same rule as checkLoginID, applied to the UserName field copied from txtUserName.
     */
    private boolean checkUserName() {
        boolean IsOk = true;

        try {
            if (UserName.equals("")) {
                IsOk = false;
            }
        } catch (Exception ex) {
            IsOk = false;
            ex.printStackTrace();
        }

        return IsOk;
    }

    /**
     * Both checks always run, so with both fields empty two dialogs are created and shown, the
     * name message last.
     */
    private boolean isValid() {
        boolean IsOk = true;

        if (!checkLoginID()) {
            ShowMessage("Login ID မထည့်ရသေးပါ။");
            IsOk = false;
        }

       if (!checkUserName()) {
            ShowMessage("အမည် မထည့်ရသေးပါ။");
            IsOk = false;
        }

        return IsOk;
    }

    /**
     * Builds a dialog that cannot be cancelled by back or an outside tap and has a single OK
     * button that dismisses it. The title is one of two strings, chosen by whether the user
     * language setting equals "Unicode". It is set on the builder and again on the created dialog.
     */
    private void ShowMessage(String MgsText) {
        if (g.getUserLanguage().equals("Unicode")) {
            builder.setTitle("အကြောင်းကြားစာ");
        } else {
            builder.setTitle("အေၾကာင္းၾကားစာ");
        }
        builder.setMessage(MgsText).setCancelable(false)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();

        if (g.getUserLanguage().equals("Unicode")) {
            alert.setTitle("အကြောင်းကြားစာ");
        } else {
            alert.setTitle("အေၾကာင္းၾကားစာ");
        }

        alert.show();
    }

    /**
     * Posts the whole record to /user/SaveForAn. First, switch states are copied into their string
     * fields. Then every field is written under the server's key name and times are converted to
     * 24-hour form. The operation is Update for a positive Unkid and Add otherwise, and the screen
     * closes on success.
     */
    private void Saveit() {
        String URL = getString(R.string.base_url) + "/user/SaveForAn";
        UUID uuid = UUID.randomUUID();

        // Set before any work so a second tap is ignored. Every callback below clears it, so it
        // never stays set after an answer or error.
        FlagSave = true;

        if (swDebitUser.isChecked()) {
            DebitUser = "1";
        } else {
            DebitUser = "0";
        }

        // Only for Admin does the print switch stand for CanEditTrans; for other types
        // CanEditTrans keeps its loaded value.
        if (UserType == 3) { //Admin
            if (swPrintVoucher.isChecked()) {
                CanEditTrans = "1";
            } else {
                CanEditTrans = "0";
            }
        }

        if (swD2.isChecked()) {
            Allow2D = "1";
        } else {
            Allow2D = "0";
        }

        if (swD2B.isChecked()) {
            Allow2DB = "1";
        } else {
            Allow2DB = "0";
        }

        if (swD3.isChecked()) {
            Allow3D = "1";
        } else {
            Allow3D = "0";
        }

        if (swD32.isChecked()) {
            Allow3D2 = "1";
        } else {
            Allow3D2 = "0";
        }

        if (swD33.isChecked()) {
            Allow3D3 = "1";
        } else {
            Allow3D3 = "0";
        }

        if (swD21.isChecked()) {
            Allow2D1 = "1";
        } else {
            Allow2D1 = "0";
        }

        // The permission switches are read for every type, although their rows show only for
        // Admin. For other types the switches keep whatever state they already hold.
        if (swCanDoClosing.isChecked()) {
            D2SStatus = "1";
        } else {
            D2SStatus = "0";
        }

        if (swCanDoRP.isChecked()) {
            D3SStatus = "1";
        } else {
            D3SStatus = "0";
        }

        if (swCanSeeOneDayResultOnly.isChecked()) {
            D2VIP = "1";
        } else {
            D2VIP = "0";
        }

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();

        final Map<String, String> PostParam = new HashMap<String, String>();
        // Typed values are read from the widgets at send time; rate, limit and time values come
        // from the strings loaded earlier.
        PostParam.put("unkid", String.valueOf(Unkid));
        PostParam.put("txtUserName", txtUserName.getText().toString());
        PostParam.put("cboUserType", String.valueOf(UserType));
        PostParam.put("TutNotPaid", TutNotPaid);
        PostParam.put("stateunkid", Allow3D2);
        PostParam.put("countryunkid", Allow3D3);
        PostParam.put("cityunkid", CanEditTrans);
        PostParam.put("txtPhoneNo", txtPhone.getText().toString());
        // Email, address and remark are not on this form and always go out empty.
        PostParam.put("txtEmail", "");
        PostParam.put("txtAddress", "");
        PostParam.put("txtRemark", "");
        PostParam.put("txtLoginID", txtLoginID.getText().toString());
        PostParam.put("txtPassword", txtPassword.getText().toString());
        PostParam.put("D21OnlineCommission", D21OnlineCommission);
        PostParam.put("D21Commission", D21Commission);
        PostParam.put("D21Factor", D21Factor);
        PostParam.put("D21Break", D21Break);
        PostParam.put("D21HotBreak", D21HotBreak);
        PostParam.put("D21Per", D21HotPer);
        PostParam.put("D21", Allow2D1);

        PostParam.put("txtD2ACommission", D2Commission);
        PostParam.put("txtD2AFactor", D2Factor);
        PostParam.put("txtD2ABreak", D2Break);

        PostParam.put("txtD2BCommission", D2BCommission);
        PostParam.put("txtD2BFactor", D2BFactor);
        PostParam.put("txtD2BBreak", D2BBreak);

        PostParam.put("txtD3Commission", D3Commission);
        PostParam.put("txtD3Factor", D3Factor);
        PostParam.put("txtD3Break", D3Break);

        PostParam.put("D2SalesLimit",D2SalesLimit);
        PostParam.put("D3SalesLimit",D3SalesLimit);
        PostParam.put("txtD2APer", D2HotPer);
        PostParam.put("txtD2BPer", D2BHotPer);
        PostParam.put("txtD3Per", D3HotPer);

        PostParam.put("txtD2AHotBreak", D2HotBreak);
        PostParam.put("txtD2BHotBreak", D2BHotBreak);
        PostParam.put("txtD3HotBreak", D3HotBreak);

        PostParam.put("txtD32Break", D32Break);
        PostParam.put("txtD32Commission", D32Commission);
        PostParam.put("txtD32Factor", D32Factor);

        PostParam.put("chkD2AHC", D2HotCor);

        // chkD2BHC carries D3VIP, the value SetDataInfo read from D2BHC, so the value round-trips
        // under its server key.
        PostParam.put("chkD2BHC", D3VIP);
        PostParam.put("chkD3HC", D3HotCor);
        PostParam.put("chkD2A", Allow2D);

        PostParam.put("chkD2B", Allow2DB);
        PostParam.put("chkD3", Allow3D);
        PostParam.put("chkD2VIP",D2VIP);
        // Keys this form does not edit go out as fixed values: Tuserunkid, TD2 and TD3 are "0".
        PostParam.put("Tuserunkid", "0");
        PostParam.put("TD2", "0");
        PostParam.put("TD3", "0");
        PostParam.put("txtcrlimit", txtCreditLimit.getText().toString());
        PostParam.put("txtsarper", D3Sarper);
        PostParam.put("txtd2sarper", D2Sarper);
        PostParam.put("D2OnlineCommission", D2OnlineCommission);
        PostParam.put("D2BOnlineCommission", D2BOnlineCommission);
        PostParam.put("D3OnlineCommission", D3OnlineCommission);
        // cbosaruser, txtB2DBreak and txtB3DBreak are always posted as "0" from this screen.
        PostParam.put("cbosaruser", "0");
        PostParam.put("txtD3NewCommission", D33Commission);
        PostParam.put("txtAtai", Atai);
        PostParam.put("txtApar", Apar);
        PostParam.put("txtAtwal", Atwal);
        PostParam.put("txtUnit",txtUnit.getText().toString());
        PostParam.put("txtB2DBreak", "0");
        PostParam.put("txtB3DBreak", "0");
        PostParam.put("minunit", txtMinUnit.getText().toString());
        // SMS and PrintVoucher go out as loaded, not re-read from their switches. For the three
        // types that save here, the SMS switch or its row is hidden.
        PostParam.put("sendsms", SMS);
        PostParam.put("printvoucher", PrintVoucher);
        PostParam.put("debituser", DebitUser);
        // agentrate is always "1" and mainrate always "0" from this form.
        PostParam.put("agentrate", "1");
        PostParam.put("mainrate", "0");
        // Comes from the Globals instance via getUserName rather than the form; the record's own
        // name is sent as txtUserName.
        PostParam.put("username", g.getUserName());

        // Times are stored in the 12-hour pattern but sent in 24-hour "HH:mm:ss". Example:
        // "02:30:00 PM" parses and formats as "14:30:00". If a time does not parse, the stack
        // trace is printed and that key goes out as an empty string.
        SimpleDateFormat outputFormat = new SimpleDateFormat("HH:mm:ss");
        Date date = null;
        String D2A = "";
        String D2B = "";
        String D2AB = "";
        String D2BB = "";
        try {
            // Each time is parsed in its own try block so one bad value does not stop the others
            // from converting.
            date = new SimpleDateFormat("hh:mm:ss a").parse(D2ATime);
            D2A =  outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date = new SimpleDateFormat("hh:mm:ss a").parse(D2BTime);
            D2B =  outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date = new SimpleDateFormat("hh:mm:ss a").parse(D2ABTime);
            D2AB =  outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            date = new SimpleDateFormat("hh:mm:ss a").parse(D2BBTime);
            D2BB =  outputFormat.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        PostParam.put("D2ATimeStatus", D2ATimeStatus);
        PostParam.put("D2ATime", D2A);
        PostParam.put("D2BTimeStatus", D2BTimeStatus);
        PostParam.put("D2BTime", D2B);
        PostParam.put("D2ABTimeStatus", D2ABTimeStatus);
        PostParam.put("D2ABTime", D2AB);
        PostParam.put("D2BBTimeStatus", D2BBTimeStatus);
        PostParam.put("D2BBTime", D2BB);
        PostParam.put("D2AgentOverAll", D2AgentOverAll);
        PostParam.put("D3AgentOverAll", D3AgentOverAll);

        PostParam.put("D2ARStatus", D2ARStatus);
        PostParam.put("D2BRStatus", D2BRStatus);
        PostParam.put("D3RStatus", D3RStatus);
        PostParam.put("D2SStatus", D2SStatus);
        PostParam.put("D3SStatus", D3SStatus);

        // Unkid must be numeric here, since parseInt throws otherwise. "0" gives Add, and a stored
        // id such as "57" gives Update.
        if(Integer.parseInt(Unkid) > 0) {
            PostParam.put("operation", "Update");
        } else {
            PostParam.put("operation", "Add");
        }

        JSONObject jsonBody = new JSONObject(PostParam);
        JsonObjectRequest jsonOblect = new JsonObjectRequest
                (Request.Method.POST, URL, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Result = response.getString("Result");
                            // Only the exact string "Success" counts. On success ShowCustomerList
                            // closes this screen; otherwise the Result text is shown and the form
                            // stays open.
                            if (Result.equals("Success")) {
                                ShowCustomerList();
                            } else {
                                Toast.makeText(getApplicationContext(), "Save error: " + Result, Toast.LENGTH_LONG).show();
                            }
                            // Cleared on both outcomes so the user can press Save again after a
                            // failed save.
                            FlagSave = false;
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            FlagSave = false;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        FlagSave = false;
                    }
                });

        jsonOblect.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        requestQueue.add(jsonOblect);
    }

    /**
     * Asks the server whether the typed login id is already in use, sending the record id as
     * userunkid with it. FlagSave stays true until a callback clears it, so Save is blocked while
     * the check runs.
     */
    private void CheckLoginIDExist() {
        String URL = getString(R.string.base_url) + "/user/checkUserLoginIDForAn";
        FlagSave = true;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        final Map<String, String> PostParam = new HashMap<String, String>();
        PostParam.put("userunkid", String.valueOf(Unkid));
        PostParam.put("loginid", txtLoginID.getText().toString());

        JSONObject jsonBody = new JSONObject(PostParam);
        JsonObjectRequest jsonOblect = new JsonObjectRequest
                (Request.Method.POST, URL, jsonBody, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String Result = response.getString("Result");
                            // Compared as a string, so only "true" triggers the message and any
                            // other result passes silently.
                            if (Result.equals("true")) {
                                ShowMessage("မာကာ Login ID ရှိပြီးသားဖြစ်ပါသည်။" );
                                // Focus goes back to the field, so leaving it again reruns this
                                // check.
                                txtLoginID.requestFocus();
                            }
                            FlagSave = false;
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            FlagSave = false;
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        // Cleared on errors too; otherwise Save would stay blocked for the rest of
                        // the screen's life.
                        FlagSave = false;
                    }
                });

        jsonOblect.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        requestQueue.add(jsonOblect);
    }

}
