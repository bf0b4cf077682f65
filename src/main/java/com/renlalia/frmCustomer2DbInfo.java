/*
 * Shows one step of a multi-screen customer form: it edits the values stored under the
 * D2B-prefixed keys and two optional times, D2ABTime and D2BBTime, each turned on or off by a
 * switch. onCreate copies a large set of string extras from the launching intent into fields,
 * fills the widgets from the D2B group, and wires the listeners. Each time box opens frmTimePicker
 * for a result, and SelectedTime records which box the answer belongs to. Next runs IsValid first;
 * Back, by button or by pressing the system back key twice, goes back without validation. Both
 * directions send every value on and finish this screen.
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

public class frmCustomer2DbInfo extends AppCompatActivity {
    /**
     * Widgets for the D2B group and the two times. They are bound in onCreate and read back in
     * DoNext and DoBack, so those methods always send what is on screen.
     */
    EditText txtD2ATime,txtD2BTime,txt2DBreak,txt2DCommission,txt2DOnlineCommission,txt2DFactor,txt2DHotBreak,txt2DHotPer;
    Switch swD2ATimeStatus,swD2BTimeStatus;
    /**
     * Created on the first ShowMessage call and reused by later calls, which set its title,
     * message and button again each time.
     */
    AlertDialog.Builder builder;
    LinearLayout layoutTitle;
    TextView txtTitle;
    Button btnBack,btnNext;
    /**
     * Time of the last back press that only showed the toast; 0 means no press yet. onBackPressed
     * compares it with the current time to detect a second press within 2000 ms.
     */
    private long backPressTime = 0;
    private Toast backToast;


    /**
     * Shared settings object. It supplies the period label in the title and messages, the user
     * language that picks the dialog title, and the upper limit for commissions.
     */
    Globals g = Globals.getInstance();

    /**
     * Values carried through the form. They arrive as intent extras and are passed on unchanged by
     * DoNext and DoBack, so every key read here must also be written there or that value is lost
     * on the next screen.
     */
    String Unkid="0",UserType="",LoginID="",Password="",UserName="",Phone="",
           Unit="",MinUnit="", SMS="",PrintVoucher="",DebitUser="",CreditLimit="",
           Allow2D="",Allow3D="",Allow3D2="",Allow3D3="",CanEditTrans="0",
           D2SalesLimit="",D2Break="",D2Commission="",D2OnlineCommission="",D2Factor="",D2HotPer="",D2HotBreak="",
           D3SalesLimit="",D3Break="",D3Commission="",D3OnlineCommission="",D3Factor="",D3HotPer="",D3HotBreak="",
           D32Commission="",D32Break="",D32Factor="",D33Commission="",Atai="",Apar="",Atwal="", D2Sarper = "0", D3Sarper = "0",
           D2HotCor = "0", D3HotCor = "0", D2VIP = "0", D3VIP = "0",TutNotPaid= "0",
           D2ATimeStatus="0",D2ATime="",D2BTimeStatus="0",D2BTime="",D3TimeStatus="0",D3Time="",
           D2AgentOverAll="0",D3AgentOverAll="0",D2ARStatus="0",D2BRStatus="0",D3RStatus="0",D2SStatus="0",D3SStatus="0";

    /**
     * Switch states and times for the two time boxes. A status of "0" means off, and any other
     * value counts as on when the screen opens. The values sent on come from the widgets, not from
     * these fields.
     */
    String D2ABTimeStatus="0",D2ABTime="",D2BBTimeStatus="0",D2BBTime="";

    /**
     * Values that seed this screen's edit boxes (D2B group) and values passed straight through
     * (D21 group, Allow2D1, Allow2DB).
     */
    String D2BBreak="",D2BCommission="",D2BOnlineCommission="",D2BFactor="",D2BHotPer="",D2BHotBreak="",Allow2DB="",
            D21Break="",D21Commission="",D21OnlineCommission="",D21Factor="",D21HotPer="",D21HotBreak="",Allow2D1="";

    /**
     * Which time box started the picker: 0 for the D2ABTime box, 1 for the D2BBTime box. It must
     * be set before ShowTimePicker is called because onActivityResult reads it to decide which box
     * receives the chosen time.
     */
    int SelectedTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_2db_info);

        // Get Intent Data
        Intent i = getIntent();

        // getStringExtra returns null for any key the caller did not supply, so a missing key
        // replaces the field's default with null.
        Unkid=i.getStringExtra("Unkid");
        UserType=i.getStringExtra("UserType");
        LoginID=i.getStringExtra("LoginID");
        Password=i.getStringExtra("Password");
        UserName=i.getStringExtra("UserName");
        Phone=i.getStringExtra("Phone");
        Unit=i.getStringExtra("Unit");
        MinUnit=i.getStringExtra("MinUnit");
        SMS=i.getStringExtra("SMS");
        PrintVoucher=i.getStringExtra("PrintVoucher");
        DebitUser=i.getStringExtra("DebitUser");
        CreditLimit=i.getStringExtra("CreditLimit");
        Allow2D=i.getStringExtra("Allow2D");
        Allow3D=i.getStringExtra("Allow3D");
        Allow3D2=i.getStringExtra("Allow3D2");
        Allow3D3=i.getStringExtra("Allow3D3");
        CanEditTrans=i.getStringExtra("CanEditTrans");
        D2SalesLimit=i.getStringExtra("D2SalesLimit");
        D2Break=i.getStringExtra("D2Break");
        D2Commission=i.getStringExtra("D2Commission");
        D2OnlineCommission=i.getStringExtra("D2OnlineCommission");
        D2Factor=i.getStringExtra("D2Factor");
        D2HotPer=i.getStringExtra("D2HotPer");
        D2HotBreak=i.getStringExtra("D2HotBreak");
        D3SalesLimit=i.getStringExtra("D3SalesLimit");
        D3Break=i.getStringExtra("D3Break");
        D3Commission=i.getStringExtra("D3Commission");
        D3OnlineCommission=i.getStringExtra("D3OnlineCommission");
        D3Factor=i.getStringExtra("D3Factor");
        D3HotPer=i.getStringExtra("D3HotPer");
        D3HotBreak=i.getStringExtra("D3HotBreak");
        D32Commission=i.getStringExtra("D32Commission");
        D32Break=i.getStringExtra("D32Break");
        D32Factor=i.getStringExtra("D32Factor");
        D33Commission=i.getStringExtra("D33Commission");
        Atai=i.getStringExtra("Atai");
        Apar=i.getStringExtra("Apar");
        Atwal=i.getStringExtra("Atwal");
        D2Sarper=i.getStringExtra("D2Sarper");
        D3Sarper=i.getStringExtra("D3Sarper");
        D2VIP = i.getStringExtra("D2VIP");
        D3VIP = i.getStringExtra("D3VIP");
        D2HotCor = i.getStringExtra("D2HotCor");
        D3HotCor = i.getStringExtra("D3HotCor");
        TutNotPaid=i.getStringExtra("TutNotPaid");
        D2AgentOverAll = i.getStringExtra("D2AgentOverAll");
        D3AgentOverAll = i.getStringExtra("D3AgentOverAll");

        D2ARStatus = i.getStringExtra("D2ARStatus");
        D2BRStatus = i.getStringExtra("D2BRStatus");
        D3RStatus = i.getStringExtra("D3RStatus");

        D2SStatus = i.getStringExtra("D2SStatus");
        D3SStatus = i.getStringExtra("D3SStatus");

        Allow2D1=i.getStringExtra("Allow2D1");
        D21Break=i.getStringExtra("D21Break");
        D21Commission=i.getStringExtra("D21Commission");
        D21OnlineCommission=i.getStringExtra("D21OnlineCommission");
        D21Factor=i.getStringExtra("D21Factor");
        D21HotPer=i.getStringExtra("D21HotPer");
        D21HotBreak = i.getStringExtra("D21HotBreak");
        D2ATimeStatus = i.getStringExtra("D2ATimeStatus");
        D2ATime = i.getStringExtra("D2ATime");
        D2BTimeStatus = i.getStringExtra("D2BTimeStatus");
        D2BTime = i.getStringExtra("D2BTime");
        D3TimeStatus = i.getStringExtra("D3TimeStatus");
        D3Time = i.getStringExtra("D3Time");

        Allow2DB=i.getStringExtra("Allow2DB");
        D2BBreak=i.getStringExtra("D2BBreak");
        D2BCommission=i.getStringExtra("D2BCommission");
        D2BOnlineCommission=i.getStringExtra("D2BOnlineCommission");
        D2BFactor=i.getStringExtra("D2BFactor");
        D2BHotPer=i.getStringExtra("D2BHotPer");
        D2BHotBreak = i.getStringExtra("D2BHotBreak");

        D2ABTimeStatus = i.getStringExtra("D2ABTimeStatus");
        D2ABTime = i.getStringExtra("D2ABTime");
        D2BBTimeStatus = i.getStringExtra("D2BBTimeStatus");
        D2BBTime = i.getStringExtra("D2BBTime");

        // Views must be bound after setContentView, and before the text and listener setup below
        // uses them.
        swD2ATimeStatus = (Switch) findViewById(R.id.swD2ATimeStatus);
        swD2BTimeStatus = (Switch) findViewById(R.id.swD2BTimeStatus);
        txtD2ATime = (EditText) findViewById(R.id.txtD2ATime);
        txtD2BTime = (EditText) findViewById(R.id.txtD2BTime);

        txt2DBreak = (EditText) findViewById(R.id.txt2DBreak);
        txt2DCommission = (EditText) findViewById(R.id.txt2DCommission);
        txt2DOnlineCommission = (EditText) findViewById(R.id.txt2DOnlineCommission);
        txt2DFactor = (EditText) findViewById(R.id.txt2DFactor);
        txt2DHotBreak = (EditText) findViewById(R.id.txt2DHotBreak);
        txt2DHotPer = (EditText) findViewById(R.id.txt2DHotPer);

        btnBack = (Button) findViewById(R.id.btnBack);
        btnNext = (Button) findViewById(R.id.btnNext);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        layoutTitle =(LinearLayout) findViewById(R.id.layoutTitle);
        // The title bar colour is fixed here. The text adds the period label from Globals, for
        // example "2D (X) Information" if that label is X.
        layoutTitle.setBackgroundColor(Color.parseColor("#976209"));
        txtTitle.setText("2D (" + g.getPeriodType12Desc2() +  ") Information");

        // The edit boxes start from the D2B values received, so going back and then forward again
        // shows what was last entered.
        txt2DBreak.setText(D2BBreak);
        txt2DCommission.setText(D2BCommission);
        txt2DOnlineCommission.setText(D2BOnlineCommission);
        txt2DFactor.setText(D2BFactor);
        txt2DHotBreak.setText(D2BHotBreak);
        txt2DHotPer.setText(D2BHotPer);

        // Both time boxes start disabled. The status checks below re-enable a box when its saved
        // status is not "0".
        txtD2ATime.setEnabled(false);
        txtD2BTime.setEnabled(false);

        txtD2ATime.setText(D2ABTime);
        txtD2BTime.setText(D2BBTime);

        // Any status other than exactly "0" is treated as on. For example, "1" checks the switch
        // and enables the box.
        if (D2ABTimeStatus.equals("0"))
        {
            swD2ATimeStatus.setChecked(false);
            txtD2ATime.setEnabled(false);
        }
        else
        {
            swD2ATimeStatus.setChecked(true);
            txtD2ATime.setEnabled(true);
        }

        if (D2BBTimeStatus.equals("0"))
        {
            swD2BTimeStatus.setChecked(false);
            txtD2BTime.setEnabled(false);
        }
        else
        {
            swD2BTimeStatus.setChecked(true);
            txtD2BTime.setEnabled(true);
        }

        // A disabled view does not receive clicks, so the picker can only open while this box's
        // switch is on.
        txtD2ATime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedTime=0;
                ShowTimePicker();
            }
        });

        txtD2BTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedTime=1;
                ShowTimePicker();
            }
        });

        // Turning a switch off only disables its box. The time text is kept and is still sent on
        // in DoNext and DoBack, with the status set to "0".
        swD2ATimeStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                txtD2ATime.setEnabled(b);
            }
        });

        swD2BTimeStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                txtD2BTime.setEnabled(b);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DoBack();
            }
        });

        // Back needs no validation, but Next only moves on when IsValid passes. Otherwise IsValid
        // shows a message and the user stays here.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (IsValid()) {
                    DoNext();
                }
            }
        });

    }



    @Override
    public void onBackPressed() {
        // The first press only stores its time and shows a toast. A second press counts only if it
        // comes within 2000 ms of that stored time. Example: a press at 10000 ms stores 10000, and
        // a press at 11500 ms passes because 12000 > 11500. The initial 0 can never pass, because
        // 0 + 2000 is far below the current clock.
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {

                // DoBack starts the previous screen and finishes this one. super.onBackPressed
                // then runs on an activity that is already finishing. Any exception from either
                // call is caught and ignored.
                DoBack();
                super.onBackPressed();


            } catch (Exception ex) {

            }

            // Returns before the timestamp update, so a successful double press does not reset
            // backPressTime.
            return;
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to back", Toast.LENGTH_SHORT);
            backToast.show();
        }
        backPressTime = System.currentTimeMillis();
    }

    private void ShowTimePicker()
    {
        // The current text of the chosen box is sent under "Time" so the picker can start from it.
        // Request code 1 identifies the result in onActivityResult.
        Intent i = new Intent(getApplicationContext(), frmTimePicker.class);
        if (SelectedTime==0)
        {
            i.putExtra("Time", txtD2ATime.getText().toString());
        }
        else if (SelectedTime==1)
        {
            i.putExtra("Time", txtD2BTime.getText().toString());
        }
        else
        {
            // Any SelectedTime other than 0 or 1 falls back to the D2ABTime box, the same fallback
            // onActivityResult uses, so the box that was sent and the box that is updated always
            // match.
            i.putExtra("Time", txtD2ATime.getText().toString());
        }

        startActivityForResult(i,1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK answer for request code 1 changes a box. A cancelled picker leaves the
        // text unchanged.
        if (requestCode == 1) {
            if(resultCode == RESULT_OK){
                // The picker's answer is read under the lowercase key "time", not the "Time" key
                // used for the request.
                String strTime = data.getStringExtra("time");

                if (SelectedTime==0)
                {
                    txtD2ATime.setText(strTime);
                }
                else if (SelectedTime==1)
                {
                    txtD2BTime.setText(strTime);
                }
                else
                {
                    txtD2ATime.setText(strTime);
                }
            }
        }
    }

    private void ShowMessage(String strMessage)
    {
        // The dialog title is one of two fixed strings, picked by whether the user language
        // setting equals "Unicode".
        String strTitle = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c" ;
        if(g.getUserLanguage().equals("Unicode")) strTitle = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c" ;

        if (builder == null) builder = new AlertDialog.Builder(this);
        builder.setTitle(strTitle);
        // setCancelable(false) means a back press or an outside tap cannot close the dialog. Only
        // the OK button closes it.
        builder
                .setMessage(strMessage)
                .setCancelable(false)
                .setNeutralButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();

                    }
                });
        // create alert dialog
        AlertDialog alertDialog = builder.create();
        // Sets the title on the created dialog as well as on the builder.
        alertDialog.setTitle(strTitle);
        // show alert
        alertDialog.show();
    }

    /**
     * Checks the commission and online commission boxes in order and stops at the first
     * failure, so only one message is shown at a time. It returns true only when both pass.
     */
    private boolean IsValid()
    {
        if (check2DCommissionLimit(txt2DCommission.getText().toString())==false)
        {
            ShowMessage("Invalid D2 " + g.getPeriodType12Desc2() + " Commission!");
            return false;
        }
        if (check2DCommissionLimit(txt2DOnlineCommission.getText().toString())==false)
        {
            ShowMessage("Invalid D2 " + g.getPeriodType12Desc2() + " Online Commission!");
            return false;
        }

        return true;
    }

    private boolean check2DCommissionLimit(String num)
    {
        // Commas are removed before both the numeric check and the parse. For example, "1,5"
        // becomes "15" and is then compared as fifteen.
        if (Globals.isNumeric(num.replace(",",""))==true) {
            double dblValue = Double.parseDouble(num.replace(",",""));
            // The range is inclusive at both ends: 0 and the exact upper limit both pass. With a
            // limit of 10, "10" passes while "10.5" and "-1" fail. A value that is not numeric
            // fails through the else branch.
            if (!(dblValue >= 0 && dblValue <= g.getD2CommissionUpperLimit()))
            {
                return false;
            }
        }
        else {
            return false;
        }

        return true;
    }

    private void DoNext() {
        // PassData "True" is sent to the next screen along with every carried field, in the same
        // order and with the same keys as DoBack. Only the target class differs.
        Intent i = new Intent(frmCustomer2DbInfo.this, frmCustomer2D1Info.class);
        i.putExtra("PassData","True");
        i.putExtra("Unkid",Unkid);
        i.putExtra("UserType",UserType);
        i.putExtra("LoginID",LoginID);
        i.putExtra("Password",Password);
        i.putExtra("UserName",UserName);
        i.putExtra("Phone",Phone);
        i.putExtra("Unit",Unit);
        i.putExtra("MinUnit",MinUnit);
        i.putExtra("SMS",SMS);
        i.putExtra("PrintVoucher",PrintVoucher);
        i.putExtra("DebitUser",DebitUser);
        i.putExtra("CreditLimit",CreditLimit);
        i.putExtra("Allow2D",Allow2D);
        i.putExtra("Allow3D",Allow3D);
        i.putExtra("Allow3D2",Allow3D2);
        i.putExtra("Allow3D3",Allow3D3);
        i.putExtra("CanEditTrans",CanEditTrans);
        i.putExtra("D2SalesLimit",D2SalesLimit);
        i.putExtra("D2Break",D2Break);
        i.putExtra("D2Commission",D2Commission);
        i.putExtra("D2OnlineCommission",D2OnlineCommission);
        i.putExtra("D2Factor",D2Factor);
        i.putExtra("D2HotPer",D2HotPer);
        i.putExtra("D2HotBreak",D2HotBreak);

        i.putExtra("Allow2D1",Allow2D1);
        i.putExtra("D21Break",D21Break);
        i.putExtra("D21Commission",D21Commission);
        i.putExtra("D21OnlineCommission",D21OnlineCommission);
        i.putExtra("D21Factor",D21Factor);
        i.putExtra("D21HotPer",D21HotPer);
        i.putExtra("D21HotBreak",D21HotBreak);

        i.putExtra("D3SalesLimit",D3SalesLimit);
        i.putExtra("D3Break",D3Break);
        i.putExtra("D3Commission",D3Commission);
        i.putExtra("D3OnlineCommission",D3OnlineCommission);
        i.putExtra("D3Factor",D3Factor);
        i.putExtra("D3HotPer",D3HotPer);
        i.putExtra("D3HotBreak",D3HotBreak);
        i.putExtra("D32Break",D32Break);
        i.putExtra("D32Commission",D32Commission);
        i.putExtra("D32Factor",D32Factor);
        i.putExtra("D33Commission",D33Commission);
        i.putExtra("Atai",Atai);
        i.putExtra("Apar",Apar);
        i.putExtra("Atwal",Atwal);
        i.putExtra("D2Sarper",D2Sarper);
        i.putExtra("D3Sarper",D3Sarper);
        i.putExtra("TutNotPaid",TutNotPaid);

        i.putExtra("Allow2DB",Allow2DB);
        // The D2B values are read from the edit boxes, so typed edits move on even though the D2B
        // fields are never updated.
        i.putExtra("D2BBreak",txt2DBreak.getText().toString());
        i.putExtra("D2BCommission",txt2DCommission.getText().toString());
        i.putExtra("D2BOnlineCommission",txt2DOnlineCommission.getText().toString());
        i.putExtra("D2BFactor",txt2DFactor.getText().toString());
        i.putExtra("D2BHotPer",txt2DHotPer.getText().toString());
        i.putExtra("D2BHotBreak",txt2DHotBreak.getText().toString());

        i.putExtra("D2VIP",D2VIP);
        i.putExtra("D3VIP",D3VIP);
        i.putExtra("D2HotCor",D2HotCor);
        i.putExtra("D3HotCor",D3HotCor);

        // The times are taken from the boxes, and each switch is turned into "1" or "0". These
        // keys are the ones onCreate reads to restore the switches.
        i.putExtra("D2ABTime",txtD2ATime.getText().toString());
        i.putExtra("D2BBTime",txtD2BTime.getText().toString());
        if (swD2ATimeStatus.isChecked()) {
            i.putExtra("D2ABTimeStatus", "1");
        }
        else {
            i.putExtra("D2ABTimeStatus", "0");
        }
        if (swD2BTimeStatus.isChecked()) {
            i.putExtra("D2BBTimeStatus", "1");
        }
        else {
            i.putExtra("D2BBTimeStatus", "0");
        }

        // D2ATime, D2BTime and D3Time are separate keys from D2ABTime and D2BBTime. They are
        // passed through unchanged.
        i.putExtra("D2ATimeStatus",D2ATimeStatus);
        i.putExtra("D2ATime",D2ATime);
        i.putExtra("D2BTimeStatus",D2BTimeStatus);
        i.putExtra("D2BTime",D2BTime);
        i.putExtra("D3TimeStatus",D3TimeStatus);
        i.putExtra("D3Time",D3Time);

        i.putExtra("D2AgentOverAll",D2AgentOverAll);
        i.putExtra("D3AgentOverAll",D3AgentOverAll);

        i.putExtra("D2ARStatus",D2ARStatus);
        i.putExtra("D2BRStatus",D2BRStatus);
        i.putExtra("D3RStatus",D3RStatus);
        i.putExtra("D2SStatus",D2SStatus);
        i.putExtra("D3SStatus",D3SStatus);

        // finish() after startActivity removes this screen from the back stack, so screens replace
        // each other instead of piling up.
        startActivity(i);
        finish();
    }

    private void DoBack() {
        // Goes back to frmCustomer2DInfo with the same extras as DoNext, including the edited D2B
        // values and times, so nothing entered here is lost by going back.
        Intent i = new Intent(frmCustomer2DbInfo.this, frmCustomer2DInfo.class);
        i.putExtra("PassData","True");
        i.putExtra("Unkid",Unkid);
        i.putExtra("UserType",UserType);
        i.putExtra("LoginID",LoginID);
        i.putExtra("Password",Password);
        i.putExtra("UserName",UserName);
        i.putExtra("Phone",Phone);
        i.putExtra("Unit",Unit);
        i.putExtra("MinUnit",MinUnit);
        i.putExtra("SMS",SMS);
        i.putExtra("PrintVoucher",PrintVoucher);
        i.putExtra("DebitUser",DebitUser);
        i.putExtra("CreditLimit",CreditLimit);
        i.putExtra("Allow2D",Allow2D);
        i.putExtra("Allow3D",Allow3D);
        i.putExtra("Allow3D2",Allow3D2);
        i.putExtra("Allow3D3",Allow3D3);
        i.putExtra("CanEditTrans",CanEditTrans);
        i.putExtra("D2SalesLimit",D2SalesLimit);
        i.putExtra("D2Break",D2Break);
        i.putExtra("D2Commission",D2Commission);
        i.putExtra("D2OnlineCommission",D2OnlineCommission);
        i.putExtra("D2Factor",D2Factor);
        i.putExtra("D2HotPer",D2HotPer);
        i.putExtra("D2HotBreak",D2HotBreak);

        i.putExtra("Allow2D1",Allow2D1);
        i.putExtra("D21Break",D21Break);
        i.putExtra("D21Commission",D21Commission);
        i.putExtra("D21OnlineCommission",D21OnlineCommission);
        i.putExtra("D21Factor",D21Factor);
        i.putExtra("D21HotPer",D21HotPer);
        i.putExtra("D21HotBreak",D21HotBreak);

        i.putExtra("D3SalesLimit",D3SalesLimit);
        i.putExtra("D3Break",D3Break);
        i.putExtra("D3Commission",D3Commission);
        i.putExtra("D3OnlineCommission",D3OnlineCommission);
        i.putExtra("D3Factor",D3Factor);
        i.putExtra("D3HotPer",D3HotPer);
        i.putExtra("D3HotBreak",D3HotBreak);
        i.putExtra("D32Break",D32Break);
        i.putExtra("D32Commission",D32Commission);
        i.putExtra("D32Factor",D32Factor);
        i.putExtra("D33Commission",D33Commission);
        i.putExtra("Atai",Atai);
        i.putExtra("Apar",Apar);
        i.putExtra("Atwal",Atwal);
        i.putExtra("D2Sarper",D2Sarper);
        i.putExtra("D3Sarper",D3Sarper);
        i.putExtra("TutNotPaid",TutNotPaid);

        i.putExtra("Allow2DB",Allow2DB);
        i.putExtra("D2BBreak",txt2DBreak.getText().toString());
        i.putExtra("D2BCommission",txt2DCommission.getText().toString());
        i.putExtra("D2BOnlineCommission",txt2DOnlineCommission.getText().toString());
        i.putExtra("D2BFactor",txt2DFactor.getText().toString());
        i.putExtra("D2BHotPer",txt2DHotPer.getText().toString());
        i.putExtra("D2BHotBreak",txt2DHotBreak.getText().toString());

        i.putExtra("D2VIP",D2VIP);
        i.putExtra("D3VIP",D3VIP);
        i.putExtra("D2HotCor",D2HotCor);
        i.putExtra("D3HotCor",D3HotCor);

        i.putExtra("D2ABTime",txtD2ATime.getText().toString());
        i.putExtra("D2BBTime",txtD2BTime.getText().toString());
        if (swD2ATimeStatus.isChecked()) {
            i.putExtra("D2ABTimeStatus", "1");
        }
        else {
            i.putExtra("D2ABTimeStatus", "0");
        }
        if (swD2BTimeStatus.isChecked()) {
            i.putExtra("D2BBTimeStatus", "1");
        }
        else {
            i.putExtra("D2BBTimeStatus", "0");
        }

        i.putExtra("D2ATimeStatus",D2ATimeStatus);
        i.putExtra("D2ATime",D2ATime);
        i.putExtra("D2BTimeStatus",D2BTimeStatus);
        i.putExtra("D2BTime",D2BTime);
        i.putExtra("D3TimeStatus",D3TimeStatus);
        i.putExtra("D3Time",D3Time);

        i.putExtra("D2AgentOverAll",D2AgentOverAll);
        i.putExtra("D3AgentOverAll",D3AgentOverAll);

        i.putExtra("D2ARStatus",D2ARStatus);
        i.putExtra("D2BRStatus",D2BRStatus);
        i.putExtra("D3RStatus",D3RStatus);
        i.putExtra("D2SStatus",D2SStatus);
        i.putExtra("D3SStatus",D3SStatus);

        startActivity(i);
        // Finishing here is what makes the later super.onBackPressed call in onBackPressed act on
        // a screen that is already closing.
        finish();
    }
}
