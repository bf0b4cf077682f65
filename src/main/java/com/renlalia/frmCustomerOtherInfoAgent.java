/*
 * Third step of a multi-screen form that creates or edits an agent account. It takes every earlier
 * value as Intent extras, shows seven editable fields, and either sends the whole record to the
 * server or passes everything back to the previous screen. Values other than the seven on-screen
 * fields are kept as-is in String fields and forwarded unchanged. DoBack and Saveit both read the
 * current text of the on-screen fields, so edits survive going back and are what gets saved.
 * FlagSave is set when a save starts and cleared by either Volley callback, so there is only one
 * request in flight at a time.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every value is held as a String exactly as received from the previous screen. Numeric checks and
 * comma stripping happen only when validating or saving.
 */
public class frmCustomerOtherInfoAgent extends AppCompatActivity {

    /**
     * Time of the last back press in milliseconds; onBackPressed compares against it to require a
     * second press within two seconds.
     */
    private long backPressTime = 0;
    private Toast backToast;
    /**
     * The only inputs the user can change here. All other settings come from the Intent and are
     * read-only on this screen.
     */
    EditText txt3D2Break,txt3D2Commission,txt3D2Factor,txt3D3Commission,txtAtai,txtApar,txtAtwal;
    Button btnBack,btnNext;
    /**
     * Shared app-wide state: the logged-in user's id, type, language, commission limits and
     * minimum hot percentages used by validation.
     */
    Globals g;
    /**
     * One builder is reused by every ShowMessage call; each call overwrites its title, message and
     * button before creating a new dialog.
     */
    AlertDialog.Builder builder;

    /**
     * The initializers are only defaults. onCreate replaces each one with getStringExtra, which
     * returns null when the extra is absent, so a missing key leaves null rather than "0" or "".
     */
    String Unkid ="0";
    String UserType="";
    String LoginID ="";
    String Password ="";
    String UserName ="";
    String Phone ="";
    String Unit="";
    String MinUnit="";
    String SMS="";
    String PrintVoucher="";
    String DebitUser="";
    String CreditLimit ="";
    String Allow2D ="";
    String Allow2DB ="";
    String Allow3D ="";
    String Allow3D2 ="";
    String Allow3D3 ="";

    String D2SalesLimit ="";
    String D2Break ="";
    String D2Commission ="";
    String D2OnlineCommission="";
    String D2Factor="";
    String D2HotPer ="";
    String D2HotBreak="";

    String D3SalesLimit="";
    String D3Break="";
    String D3Commission="";

    String D3OnlineCommission="";

    String D3Factor="";
    String D3HotPer="";
    String D3HotBreak="";

    String D32Commission="";
    String D32Break="";
    String D32Factor="";

    String D33Commission="";

    String Atai="";
    String Apar="";
    String Atwal="";
    String D2Sarper="0";
    String D3Sarper="0";
    String D2HotCor="0";
    String D3HotCor="0";
    String D2VIP = "0";
    String D3VIP = "0";
    String TutNotPaid="0";

    String D2ATimeStatus ="0";
    String D2ATime="";
    String D2BTimeStatus ="0";
    String D2BTime="";
    String D3TimeStatus ="0";
    String D3Time="";

    String D2ARStatus ="0";
    String D2BRStatus ="0";
    String D3RStatus="0";
    String D2SStatus ="0";
    String D3SStatus ="0";

    String D2ABTimeStatus ="0";
    String D2ABTime="";
    String D2BBTimeStatus ="0";
    String D2BBTime="";
    String D2BBreak ="";
    String D2BCommission="";
    String D2BOnlineCommission ="";

    String D2BFactor="";
    String D2BHotPer ="";
    String D2BHotBreak="";

    String D21Break= "";
    String D21Commission ="";
    String D21OnlineCommission ="";
    String D21Factor ="";
    String D21HotPer ="";
    String D21HotBreak ="";
    String Allow2D1 ="";
    /**
     * True while a save request is pending. The Next handler skips Saveit while it is set, and
     * both Volley listeners reset it.
     */
    boolean FlagSave = false;




    /**
     * Received and passed back by DoBack so the earlier screens keep them, but not used by any
     * check or save on this screen.
     */
    String AgentUsedD2HotBreak="0";
    String AgentUsedD3HotBreak="0";
    String AgentUsedD2Break ="0";
    String AgentUsedD3Break ="0";

    String UserD2HotBreak ="0";
    String UserD3HotBreak ="0";

    String UserD2Break ="0";
    String UserD3Break ="0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below, or they return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_other_info_agent);
        g = Globals.getInstance();
        builder = new AlertDialog.Builder(this);

        Intent intent = getIntent();

        // Each extra must be present for the string operations in isValid and Saveit to work on
        // it. A missing numeric extra reaches replace() as null.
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

        TutNotPaid = intent.getStringExtra("TutNotPaid");

        D2ATimeStatus = intent.getStringExtra("D2ATimeStatus");
        D2ATime = intent.getStringExtra("D2ATime");
        D2BTimeStatus = intent.getStringExtra("D2BTimeStatus");
        D2BTime = intent.getStringExtra("D2BTime");

        D2ABTimeStatus =intent.getStringExtra("D2ABTimeStatus");
        D2ABTime = intent.getStringExtra("D2ABTime");
        D2BBTimeStatus = intent.getStringExtra("D2BBTimeStatus");
        D2BBTime= intent.getStringExtra("D2BBTime");

        D3TimeStatus = intent.getStringExtra("D3TimeStatus");
        D3Time = intent.getStringExtra("D3Time");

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


        // The seven boxes are filled from the matching extras, so returning to this screen from a
        // later step shows the values entered before.
        txt3D2Break = (EditText)findViewById(R.id.txt3D2Break);
        txt3D2Commission = (EditText)findViewById(R.id.txt3D2Commission);
        txt3D2Factor = (EditText)findViewById(R.id.txt3D2Factor);
        txt3D3Commission = (EditText)findViewById(R.id.txt3D3Commission);

        txtAtai = (EditText)findViewById(R.id.txtAtai);
        txtApar = (EditText)findViewById(R.id.txtApar);
        txtAtwal = (EditText)findViewById(R.id.txtAtwal);

        btnBack = (Button)findViewById(R.id.btnBack);
        btnNext = (Button)findViewById(R.id.btnNext);

        txt3D2Break.setText(D32Break);
        txt3D2Commission.setText(D32Commission);
        txt3D2Factor.setText(D32Factor);
        txt3D3Commission.setText(D33Commission);
        txtAtai.setText(Atai);
        txtApar.setText(Apar);
        txtAtwal.setText(Atwal);

        // Unkid is the id of the account being edited; "0" means a new account. It is parsed once
        // here and captured by the Next listener below.
        int uid = Integer.valueOf(Unkid);

        // A type-2 user viewing their own record gets a read-only Close button instead of a save.
        // The same test is repeated in the click handler.
        if(g.getUserType() == 2 && g.getUserunkid() == uid)
        {
            btnNext.setText("Close");
        }

        // Cleared on each creation so a new instance of the screen always allows a first save.
        FlagSave = false;

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoBack();
            }
        });

        // Order matters: the own-record case finishes without validating, otherwise isValid runs
        // first and Saveit is only reached when no save is pending.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(g.getUserType() == 2 && g.getUserunkid() == uid)
                {
                    finish();
                }
                else {
                    // isValid shows its own dialogs, so a false result needs no further message
                    // here.
                    if (isValid()) {
                        if (FlagSave == false) {
                            Saveit();
                        }
                    }
                }
            }
        });



    }

    /**
     * Goes back to the 3D info screen by rebuilding the full set of extras. PassData "True" is
     * sent along with all the values, and this screen finishes so it is not left on the back
     * stack.
     */
    private void DoBack()
    {
        // Every key read in onCreate is written back here, so the previous screen gets the
        // complete record even though it only edits part of it.
        Intent intent = new Intent(getApplicationContext(), frmCustomer3DInfoAgent.class);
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

        intent.putExtra("D2BBreak", D2BBreak);
        intent.putExtra("D2BCommission", D2BCommission);
        intent.putExtra("D2BOnlineCommission", D2BOnlineCommission);
        intent.putExtra("D2BFactor", D2BFactor);
        intent.putExtra("D2BHotPer", D2BHotPer);
        intent.putExtra("D2BHotBreak", D2BHotBreak);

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

        // These seven come from the edit boxes, not the fields, so unsaved changes on this screen
        // are carried back and shown again on return.
        intent.putExtra("D32Break", txt3D2Break.getText().toString());
        intent.putExtra("D32Commission", txt3D2Commission.getText().toString());
        intent.putExtra("D32Factor", txt3D2Factor.getText().toString());
        intent.putExtra("D33Commission", txt3D3Commission.getText().toString());

        intent.putExtra("Atai", txtAtai.getText().toString());
        intent.putExtra("Apar", txtApar.getText().toString());
        intent.putExtra("Atwal", txtAtwal.getText().toString());

        intent.putExtra("D2Sarper", D2Sarper );
        intent.putExtra("D3Sarper", D3Sarper );

        intent.putExtra("D2VIP", D2VIP );
        intent.putExtra("D3VIP", D3VIP );

        intent.putExtra("D2HotCor", D2HotCor);
        intent.putExtra("D3HotCor", D3HotCor);

        intent.putExtra("AgentUsedD2HotBreak" , AgentUsedD2HotBreak);
        intent.putExtra("AgentUsedD3HotBreak" , AgentUsedD3HotBreak);

        intent.putExtra("AgentUsedD2Break" , AgentUsedD2Break);
        intent.putExtra("AgentUsedD3Break", AgentUsedD3Break);

        intent.putExtra("UserD2HotBreak" , UserD2HotBreak);
        intent.putExtra("UserD3HotBreak" , UserD3HotBreak);

        intent.putExtra("UserD2Break" , UserD2Break);
        intent.putExtra("UserD3Break", UserD3Break);

        intent.putExtra("D2ATimeStatus",D2ATimeStatus);
        intent.putExtra("D2ATime",D2ATime);
        intent.putExtra("D2BTimeStatus",D2BTimeStatus);
        intent.putExtra("D2BTime",D2BTime);
        intent.putExtra("D3TimeStatus",D3TimeStatus);
        intent.putExtra("D3Time",D3Time);

        intent.putExtra("D2ABTimeStatus",D2ABTimeStatus);
        intent.putExtra("D2ABTime",D2ABTime);
        intent.putExtra("D2BBTimeStatus",D2BBTimeStatus);
        intent.putExtra("D2BBTime",D2BBTime);

        intent.putExtra("D2ARStatus",D2ARStatus);
        intent.putExtra("D2BRStatus",D2BRStatus);
        intent.putExtra("D3RStatus",D3RStatus);
        intent.putExtra("D2SStatus",D2SStatus);
        intent.putExtra("D3SStatus",D3SStatus);
        intent.putExtra("TutNotPaid",TutNotPaid);


        // finish() after startActivity closes this screen. The user cannot return to it with the
        // system back stack.
        startActivity(intent);
        finish();
    }
    /**
     * The six commission checks come first and each returns at the first failure, showing one
     * dialog. The later checks do not return early, so several of them can fail and each shows its
     * own dialog, with later ones replacing the shared builder's content.
     */
    private boolean isValid() {
        boolean isvalid = true;

        // The D2 commission values come from earlier screens, so a failure here has to be
        // corrected by going back; the message names the period through Globals.
        if(check2DCommissionLimit(D2Commission)==false)
        {
            ShowMessage("Invalid D2 " + g.getPeriodType11Desc2() + " Commission!");
            isvalid = false;
            return isvalid;
        }

        if(check2DCommissionLimit(D2OnlineCommission)==false)
        {
            ShowMessage("Invalid D2 " + g.getPeriodType11Desc2() + " Online Commission!");
            isvalid = false;
            return isvalid;
        }

        if(check2DCommissionLimit(D2BCommission)==false)
        {
            ShowMessage("Invalid D2 " + g.getPeriodType12Desc2() + " Commission!");
            isvalid = false;
            return isvalid;
        }

        if(check2DCommissionLimit(D2BOnlineCommission)==false)
        {
            ShowMessage("Invalid D2 " + g.getPeriodType12Desc2() + " Online Commission!");
            isvalid = false;
            return isvalid;
        }

        if(check3DCommissionLimit(D3Commission)==false)
        {
            ShowMessage("Invalid D3  Commission!");
            isvalid = false;
            return isvalid;
        }

        if(check3DCommissionLimit(D3OnlineCommission)==false)
        {
            ShowMessage("Invalid D3 Online Commission!");
            isvalid = false;
            return isvalid;
        }


        // LoginID and UserName were entered earlier; both are checked only for being non-empty.
        if (checkLoginID() == false)
        {
            ShowMessage("Login ID မထည့်ရသေးပါ။");
            isvalid = false;
        }

        if (checkUserName() == false)
        {
            ShowMessage("အမည် မထည့်ရသေးပါ။");
            isvalid = false;
        }

        if(check2DBreak(D2Break)==false)
        {
            ShowMessage("2D လယ်ဂျာ ဘရိတ် ကျော်လွန်နေပါသည်");
            isvalid = false;
        }

        if(check2DHotBreak(D2HotBreak)==false)
        {
            ShowMessage("2D ဟော့ဂဏန်း ဘရိတ် ကျော်လွန်နေပါသည်။");
            isvalid = false;
        }

        if(check3DBreak(D3Break)==false)
        {
            ShowMessage("3D လယ်ဂျာ ဘရိတ် ကျော်လွန်နေပါသည်");
            isvalid = false;
        }

        if(check3DHotBreak(D3HotBreak)==false)
        {
            ShowMessage("3D ဟော့ဂဏန်း ဘရိတ် ကျော်လွန်နေပါသည်။");
            isvalid = false;
        }

        // The minimum is read again from Globals for the message, so the dialog always shows the
        // same value the check compared against.
        if(checkD2HotPer(D2HotPer)==false)
        {
            ShowMessage("2D ဟော့ဂဏန်းအချိုး နိမ့်နေပါသည် ။ အနည်းဆုံး ( " + g.getUserD2AHotPer() + "% ) ထားရပါမည်။");
            isvalid = false;
        }

        if(checkD3HotPer(D3HotPer)==false)
        {
            ShowMessage("3D ဟော့ဂဏန်းအချိုး နိမ့်နေပါသည် ။ အနည်းဆုံး ( " + g.getUserD3HotPer() + "% ) ထားရပါမည်။");
            isvalid = false;
        }

        // Only true when no check above set the flag to false.
        return isvalid;
    }
    private boolean check2DBreak(String BreakValue)
    {
        boolean isvalid = true;

        return isvalid;
    }
    private boolean check3DBreak(String BreakValue)
    {
        boolean isvalid = true;

        return isvalid;
    }

    private boolean check2DHotBreak(String BreakValue)
    {
        boolean isvalid = true;

        return isvalid;
    }
    private boolean check3DHotBreak(String BreakValue)
    {
        boolean isvalid = true;
        g.getUserD3HotBreak();

        return isvalid;
    }

    /**
     * Commas are removed before the numeric test and the parse, so grouped input such as "1,500"
     * is read as 1500. A value passes only when it is numeric and between 0 and the D2 upper
     * limit, inclusive. Example: with a limit of 20, "12.5" passes, "-1" and "25" fail, and "abc"
     * fails at the isNumeric test.
     */
    private boolean check2DCommissionLimit(String value)
    {
        boolean isError = false;



        if(Globals.isNumeric(value.replace(",",""))) {
            double CommissionValue = Double.parseDouble(value.replace(",",""));

            // Both ends are inclusive: with a limit of 20, exactly 0 and exactly 20 are accepted.
            if (!(CommissionValue >= 0 && CommissionValue <= g.getD2CommissionUpperLimit()))
            {
                isError = true;
            }
        }
        else
        {
            isError = true;
        }

        // Converts the error flag to a result: true means valid.
        if(isError == true)
        {
            return  false;
        }
        else{
            return true;
        }

    }

    /**
     * Same steps as check2DCommissionLimit but against the D3 upper limit from Globals. Example:
     * with a limit of 10, "10" passes and "10.5" fails.
     */
    private boolean check3DCommissionLimit(String value)
    {
        boolean isError = false;


        if(Globals.isNumeric(value.replace(",",""))) {
            double CommissionValue = Double.parseDouble(value.replace(",",""));

            if (!(CommissionValue >= 0 && CommissionValue <= g.getD3CommissionUpperLimit()))
            {
                isError = true;
            }
        }
        else
        {
            isError = true;
        }

        if(isError == true)
        {
            return  false;
        }
        else{
            return true;
        }

    }

    /**
     * A null LoginID throws inside the try; the catch logs it and the method returns false, the
     * same as an empty string.
     */
    private boolean checkLoginID()
    {
        boolean isvalid = false;
        try {
            // Only the empty string is rejected; a value of spaces counts as entered.
            if(!LoginID.equals("")) {
                isvalid = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return isvalid;
    }
    private boolean checkUserName() {

        boolean isvalid = false;
        try {
            if(!UserName.equals("")) {
                isvalid = true;
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return isvalid;
    }
    /**
     * Returns true only when the value is numeric and at least the user's minimum D2 hot
     * percentage. Example: with a minimum of 10, "10" and "12.5" pass and "8" fails. Non-numeric
     * text, null (caught in the try) and any parse exception all give false.
     */
    private boolean checkD2HotPer(String value) {

        boolean CheckValue = false;
        try {
            if(Globals.isNumeric(value.replace(",","")))
            {
                double NewValue =   Double.parseDouble(value.replace(",",""));
                // The minimum comes from Globals, so it is the limit of the logged-in user.
                if(g.getUserD2AHotPer() <= NewValue )
                {
                    CheckValue = true;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return CheckValue;
    }
    /**
     * Same rule as checkD2HotPer but against the D3 minimum. Example: with a minimum of 5, "5"
     * passes and "4.9" fails.
     */
    private boolean checkD3HotPer(String value) {

        boolean CheckValue = false;
        try {

            if(Globals.isNumeric(value.replace(",","")))
            {
                double NewValue =   Double.parseDouble(value.replace(",",""));
                if(g.getUserD3HotPer() <= NewValue )
                {
                    CheckValue = true;
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return CheckValue;
    }

    /**
     * Builds one flat map of form fields from the stored values and the edit boxes, sends it as a
     * JSON POST, and reacts to the Result field in the reply. Any exception while building the
     * request is shown as a toast.
     */
    private void Saveit() {
        String URL;
        try {
            // The endpoint is built from the base_url string resource, so changing the server only
            // needs that resource.
            URL = getString(R.string.base_url) + "/user/SaveForAn";

            // Set before the request is built so a second tap on Next, while this request is
            // pending, does not send another save.
            FlagSave = true;

            // Uses the shared app-wide queue instead of creating one per save.
            RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            Map<String, String> params = new HashMap<String, String>();
            // Keys are the server's form field names; some are fixed constants, and each value
            // listed is what the server receives for that key.
            params.put("unkid", Unkid);
            params.put("txtUserName",UserName);
            params.put("cboUserType","1");
            params.put("txtPhoneNo", Phone);
            params.put("txtEmail","");
            params.put("txtAddress","");
            params.put("txtRemark","");
            params.put("txtLoginID", LoginID);
            params.put("txtPassword", Password);
            params.put("TutNotPaid", TutNotPaid);
            params.put("stateunkid", Allow3D2);
            params.put("countryunkid", Allow3D3);
            // Commas are stripped from numeric values so the server gets plain digits; a value of
            // "1,000" is sent as "1000".
            params.put("D21OnlineCommission", D21OnlineCommission.replace(",",""));
            params.put("D21Commission", D21Commission.replace(",",""));
            params.put("D21Factor", D21Factor.replace(",",""));
            params.put("D21Break", D21Break.replace(",",""));
            params.put("D21HotBreak", D21HotBreak.replace(",",""));
            params.put("D21Per", D21HotPer.replace(",",""));
            params.put("D21", Allow2D1);
            params.put("txtD2ACommission", D2Commission.replace(",",""));
            params.put("txtD2AFactor", D2Factor.replace(",",""));
            params.put("txtD2ABreak", D2Break.replace(",",""));
            params.put("txtD2BCommission", D2BCommission.replace(",",""));
            params.put("txtD2BFactor", D2BFactor.replace(",",""));
            params.put("txtD2BBreak", D2BBreak.replace(",",""));
            params.put("txtD3Commission", D3Commission.replace(",",""));
            params.put("txtD3Factor", D3Factor.replace(",",""));
            params.put("txtD3Break", D3Break.replace(",",""));
            params.put("D2SalesLimit", D2SalesLimit.replace(",",""));
            params.put("D3SalesLimit", D3SalesLimit.replace(",",""));
            params.put("txtD2APer", D2HotPer.replace(",",""));
            params.put("txtD2BPer", D2BHotPer.replace(",",""));
            params.put("txtD3Per", D3HotPer.replace(",",""));
            params.put("txtD2AHotBreak", D2HotBreak.replace(",",""));
            params.put("txtD2BHotBreak", D2BHotBreak.replace(",",""));
            params.put("txtD3HotBreak", D3HotBreak.replace(",",""));
            // The on-screen values are read here at send time, so what is saved is what the user
            // sees, not what arrived in the Intent.
            params.put("txtD32Break", txt3D2Break.getText().toString().replace(",",""));
            params.put("txtD32Commission", txt3D2Commission.getText().toString().replace(",",""));
            params.put("txtD32Factor", txt3D2Factor.getText().toString().replace(",",""));
            params.put("chkD2AHC", D2HotCor.replace(",",""));
            params.put("chkD2BHC", D3VIP);
            params.put("chkD3HC", D3HotCor.replace(",",""));
            params.put("chkD2A", Allow2D);
            params.put("chkD2B", Allow2DB);
            params.put("chkD2VIP", D2VIP);
            params.put("chkD3", Allow3D);
            // The id of the logged-in user doing the save, which is separate from unkid, the
            // account being saved.
            params.put("Tuserunkid", String.valueOf(g.getUserunkid()));
            params.put("TD2", "0");
            params.put("TD3", "0");
            params.put("txtcrlimit", CreditLimit.replace(",",""));
            params.put("txtsarper", D3Sarper.replace(",",""));
            params.put("txtd2sarper", D2Sarper.replace(",",""));
            params.put("D2OnlineCommission",D2OnlineCommission.replace(",",""));
            params.put("D2BOnlineCommission",D2BOnlineCommission.replace(",",""));
            params.put("D3OnlineCommission",D3OnlineCommission.replace(",",""));
            params.put("cbosaruser", "0");
            params.put("txtD3NewCommission", txt3D3Commission.getText().toString().replace(",",""));
            params.put("txtAtai", txtAtai.getText().toString().replace(",",""));
            params.put("txtApar", txtApar.getText().toString().replace(",",""));
            params.put("txtAtwal", txtAtwal.getText().toString().replace(",",""));
            params.put("txtUnit", Unit);
            params.put("txtB2DBreak", "0");
            params.put("txtB3DBreak", "0");
            params.put("minunit", MinUnit);
            params.put("sendsms", SMS);
            params.put("printvoucher", PrintVoucher);
            params.put("debituser", DebitUser);
            params.put("agentrate","1");
            params.put("mainrate","0");
            // The times arrive in 12-hour form with AM/PM and are sent in 24-hour form. Example:
            // "02:30:00 PM" is parsed and formatted as "14:30:00".
            SimpleDateFormat inFormat = new SimpleDateFormat("HH:mm:ss");

            String oD2ATime = "";
            String oD2BTime = "";
            String oD3Time = "";
            String oD2ABTime = "";
            String oD2BBTime = "";


            // Each conversion has its own try. If one fails to parse, only that one stays "" and
            // is sent empty, while the others keep their converted values.
            try { oD2ATime = inFormat.format(new SimpleDateFormat("hh:mm:ss a").parse(D2ATime)); } catch (ParseException e) { e.printStackTrace(); }
            try { oD2BTime = inFormat.format(new SimpleDateFormat("hh:mm:ss a").parse(D2BTime)); } catch (ParseException e) { e.printStackTrace(); }
            try { oD3Time = inFormat.format(new SimpleDateFormat("hh:mm:ss a").parse(D3Time)); } catch (ParseException e) { e.printStackTrace(); }
            try { oD2ABTime = inFormat.format(new SimpleDateFormat("hh:mm:ss a").parse(D2ABTime)); } catch (ParseException e) { e.printStackTrace(); }
            try { oD2BBTime = inFormat.format(new SimpleDateFormat("hh:mm:ss a").parse(D2BBTime)); } catch (ParseException e) { e.printStackTrace(); }

            // Each time is sent next to its status flag; the flags are passed through unchanged.
            params.put("D2ATimeStatus",D2ATimeStatus);
            params.put("D2ATime",oD2ATime);
            params.put("D2BTimeStatus",D2BTimeStatus);
            params.put("D2BTime",oD2BTime);
            params.put("D3TimeStatus",D3TimeStatus);
            params.put("D3Time",oD3Time);

            params.put("D2ABTimeStatus",D2ABTimeStatus);
            params.put("D2ABTime",oD2ABTime);
            params.put("D2BBTimeStatus",D2BBTimeStatus);
            params.put("D2BBTime",oD2BBTime);

            params.put("D2ARStatus",D2ARStatus);
            params.put("D2BRStatus",D2BRStatus);
            params.put("D3RStatus",D3RStatus);
            params.put("D2SStatus",D2SStatus);
            params.put("D3SStatus",D3SStatus);

            params.put("username", g.getUserName());

            // Any positive id marks an existing account. Example: "15" sends Update and "0" sends
            // Add. A non-numeric id throws here and is shown by the outer catch.
            if(Integer.parseInt(Unkid) >0)
            {
                params.put("operation", "Update");
            }
            else {
                params.put("operation", "Add");
            }

            // The map becomes a flat JSON object of string values, which is the request body.
            JSONObject jsonObj = new JSONObject(params);

            JsonObjectRequest JsonObjRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            try {
                                // Only the exact string "Success" counts. Any other Result shows
                                // a save error message, and the user stays on the form with
                                // saving enabled again.
                                if(response.getString("Result").equals("Success"))
                                {
                                    ShowCustomerList();
                                }
                                else
                                {
                                    Toast.makeText(getApplicationContext(), "Save error: " + response.getString("Result"), Toast.LENGTH_LONG).show();
                                }

                                // Reset whether the save succeeded or not, so the user can try
                                // again after a rejected save.
                                FlagSave = false;

                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                FlagSave = false;
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or HTTP failures reset the flag so the next tap on Next
                            // retries the save.
                            Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            FlagSave = false;
                        }
                    });
            // Initial timeout 0, Volley's default number of retries and a backoff multiplier of 1.
            JsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, (float) 1));
            // The request is sent asynchronously; Saveit returns right away and the result arrives
            // in the listeners above.
            queue.add(JsonObjRequest);


        } catch (Exception e) {
            // Covers failures while building the request, such as parsing Unkid or a null value
            // reaching replace().
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
            FlagSave = false;
        }
    }

    /**
     * After a successful save, a new account (Unkid "0") opens the customer list. An edited
     * account just closes this screen. Either way this screen finishes.
     */
    private void ShowCustomerList()
    {
        if(Unkid.equals("0"))
        {
            Intent intent = new Intent(frmCustomerOtherInfoAgent.this, frmCustomerList.class);
            startActivity(intent);
        }
        finish();
    }
    /**
     * Shows a modal dialog with the given text and one OK button. The title depends on the user's
     * language setting.
     */
    private void ShowMessage(String checklistname)
    {
        String title = "";
        // "Unicode" picks the title written directly. Any other setting uses the escaped form
        // below.
        if(g.getUserLanguage().equals("Unicode"))
        {
            title = "အကြောင်းကြားစာ";
        }
        else
        {
            title = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }

        builder.setTitle(title);


        // Not cancelable, so the dialog closes only through OK, not the back key or a tap outside.
        builder.setMessage(checklistname)
                .setCancelable(false)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();

        //Setting the title manually
        alert.setTitle(title);
        // show() returns at once. The caller keeps running, which is why isValid can show more
        // than one dialog in a row.
        alert.show();
    }
    /**
     * A single back press only shows a hint. A second press within 2000 ms goes back through
     * DoBack, which carries the values to the previous screen. Example: a press at t=10000 stores
     * that time; a second press at t=11500 passes because 10000 + 2000 > 11500, while one at
     * t=12500 shows the hint again and stores the new time.
     */
    @Override
    public void onBackPressed() {

        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                DoBack();
                // Called after DoBack has already started the previous screen and finished this
                // one. Any exception from the pair is caught and ignored.
                super.onBackPressed();
            } catch (Exception ex) {

            }

        } else {
            // The toast is kept in a field, but nothing in this class cancels it.
            backToast = Toast.makeText(getBaseContext(), "Press back again to back", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }
    }
}
