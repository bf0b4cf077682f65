/*
 * Shows one screen in a chain of activities that hand a large set of customer settings from one to
 * the next as Intent extras. Here the user edits the 3D sales limit, break, commission, online
 * commission, factor, hot break and hot percentage, and sets the TutNotPaid switch. onCreate
 * copies every incoming extra into fields, fills the edit boxes and wires the watchers and
 * buttons. Next runs IsValid and then DoNext, which forwards everything to
 * frmCustomerOtherInfoAgent. Back, or two back presses in quick succession, calls DoBack, which
 * forwards the same set to frmCustomer2D1InfoAgent. Both paths read the boxes and switch at that
 * moment and finish this activity, so the state lives only in the extras passed between screens.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class frmCustomer3DInfoAgent extends AppCompatActivity {

    /**
     * Shared singleton, read here for the user's language, the 3D commission upper limit and the
     * hot-per value shown in one warning.
     */
    Globals g = Globals.getInstance();
    private Toast backToast;
    /**
     * Time of the last back press that showed the toast. Starting at 0 means the first press
     * always falls outside the 2000 ms window.
     */
    private long backPressTime = 0;
    /**
     * Created once in onCreate and reused by every ShowMessage call, so ShowMessage must not run
     * before onCreate.
     */
    AlertDialog.Builder builder;

    EditText txt3DSalesLimit,txt3DBreak,txt3DCommission,txt3DOnlineCommission,txt3DFactor,txt3DHotBreak,txt3DHotPer;
    Button btnBack,btnNext;
    Switch swTutNotPaid;

    /**
     * Settings carried through the chain; only the D3 ones and TutNotPaid are edited on this
     * screen. onCreate overwrites these defaults, and getStringExtra returns null for any key the
     * sender left out, so a field can end up null rather than "0" or empty.
     */
    String Unkid="0",UserType="",LoginID="",Password="",UserName="",Phone="",Unit="",MinUnit="",SMS="",PrintVoucher="",DebitUser="",
            CreditLimit="",Allow2D="",Allow2DB="",Allow3D="",Allow3D2="",Allow3D3="",D2SalesLimit="",D2Break="",D2Commission="",D2OnlineCommission="",
            D2Factor="",D2HotPer="",D2HotBreak="",D2BBreak="",D2BCommission="",D2BOnlineCommission="",D2BFactor="",D2BHotPer="",D2BHotBreak="",D3SalesLimit="",
            D3Break="",D3Commission="",D3OnlineCommission="",D3Factor="",D3HotPer="",D3HotBreak="",TutNotPaid="0",D32Commission="",D32Break="",D32Factor="",
            D33Commission="",Atai="",Apar="",Atwal="",D2Sarper="0",D3Sarper="0",D2HotCor="0",D3HotCor="0",D2VIP="0",D3VIP="0";
    String D2ATimeStatus="0",D2ATime="",D2BTimeStatus="0",D2BTime="",D3TimeStatus="0",D3Time="",D2ARStatus="0",D2BRStatus="0",D3RStatus="0",D2SStatus="0",D3SStatus="0";
    String D2ABTimeStatus="0",D2ABTime="",D2BBTimeStatus="0",D2BBTime="";
    String D21Break="",D21Commission="",D21OnlineCommission="",D21Factor="",D21HotPer="",D21HotBreak="",Allow2D1="";

    /**
     * Usage and per-user figures that this screen only receives and passes on.
     */
    String AgentUsedD2HotBreak="0",AgentUsedD3HotBreak="0",AgentUsedD2Break="0",AgentUsedD3Break="0",UserD2HotBreak="0",UserD3HotBreak="0",UserD2Break="0",UserD3Break="0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_3d_info_agent);

        builder = new AlertDialog.Builder(this);

        Intent i = getIntent();

        // Each extra is read by the same key that DoNext and DoBack write. A key added to the
        // chain must appear in all three lists, or it is dropped at this step.
        Unkid = i.getStringExtra("Unkid");
        UserType = i.getStringExtra("UserType");
        LoginID = i.getStringExtra("LoginID");
        Password = i.getStringExtra("Password");
        UserName = i.getStringExtra("UserName");
        Phone = i.getStringExtra("Phone");
        Unit = i.getStringExtra("Unit");
        MinUnit = i.getStringExtra("MinUnit");
        SMS = i.getStringExtra("SMS");
        PrintVoucher = i.getStringExtra("PrintVoucher");
        DebitUser = i.getStringExtra("DebitUser");
        CreditLimit = i.getStringExtra("CreditLimit");
        Allow2D = i.getStringExtra("Allow2D");
        Allow2DB = i.getStringExtra("Allow2DB");
        Allow3D = i.getStringExtra("Allow3D");
        Allow3D2 = i.getStringExtra("Allow3D2");
        Allow3D3 = i.getStringExtra("Allow3D3");
        D2SalesLimit = i.getStringExtra("D2SalesLimit");
        D2Break = i.getStringExtra("D2Break");
        D2Commission = i.getStringExtra("D2Commission");
        D2OnlineCommission = i.getStringExtra("D2OnlineCommission");
        D2Factor = i.getStringExtra("D2Factor");
        D2HotPer = i.getStringExtra("D2HotPer");
        D2HotBreak = i.getStringExtra("D2HotBreak");
        D2BBreak = i.getStringExtra("D2BBreak");
        D2BCommission = i.getStringExtra("D2BCommission");
        D2BOnlineCommission = i.getStringExtra("D2BOnlineCommission");
        D2BFactor = i.getStringExtra("D2BFactor");
        D2BHotPer = i.getStringExtra("D2BHotPer");
        D2BHotBreak = i.getStringExtra("D2BHotBreak");
        D3SalesLimit = i.getStringExtra("D3SalesLimit");
        D3Break = i.getStringExtra("D3Break");
        D3Commission = i.getStringExtra("D3Commission");
        D3OnlineCommission = i.getStringExtra("D3OnlineCommission");
        D3Factor = i.getStringExtra("D3Factor");
        D3HotPer = i.getStringExtra("D3HotPer");
        D3HotBreak = i.getStringExtra("D3HotBreak");
        TutNotPaid = i.getStringExtra("TutNotPaid");
        D32Commission = i.getStringExtra("D32Commission");
        D32Break = i.getStringExtra("D32Break");
        D32Factor = i.getStringExtra("D32Factor");
        D33Commission = i.getStringExtra("D33Commission");
        Atai = i.getStringExtra("Atai");
        Apar = i.getStringExtra("Apar");
        Atwal = i.getStringExtra("Atwal");
        D2Sarper = i.getStringExtra("D2Sarper");
        D3Sarper = i.getStringExtra("D3Sarper");
        D2VIP = i.getStringExtra("D2VIP");
        D3VIP = i.getStringExtra("D3VIP");
        D2HotCor = i.getStringExtra("D2HotCor");
        D3HotCor = i.getStringExtra("D3HotCor");
        AgentUsedD2HotBreak = i.getStringExtra("AgentUsedD2HotBreak");
        AgentUsedD3HotBreak = i.getStringExtra("AgentUsedD3HotBreak");
        AgentUsedD2Break = i.getStringExtra("AgentUsedD2Break");
        AgentUsedD3Break = i.getStringExtra("AgentUsedD3Break");
        UserD2HotBreak = i.getStringExtra("UserD2HotBreak");
        UserD3HotBreak = i.getStringExtra("UserD3HotBreak");
        UserD2Break = i.getStringExtra("UserD2Break");
        UserD3Break = i.getStringExtra("UserD3Break");

        // Time and status flags that pass through untouched to whichever screen comes next.
        D2ATimeStatus=i.getStringExtra("D2ATimeStatus");
        D2ATime=i.getStringExtra("D2ATime");
        D2BTimeStatus=i.getStringExtra("D2BTimeStatus");
        D2BTime=i.getStringExtra("D2BTime");
        D3TimeStatus=i.getStringExtra("D3TimeStatus");
        D3Time=i.getStringExtra("D3Time");
        D2ABTimeStatus=i.getStringExtra("D2ABTimeStatus");
        D2ABTime=i.getStringExtra("D2ABTime");
        D2BBTimeStatus=i.getStringExtra("D2BBTimeStatus");
        D2BBTime=i.getStringExtra("D2BBTime");
        D2ARStatus=i.getStringExtra("D2ARStatus");
        D2BRStatus=i.getStringExtra("D2BRStatus");
        D3RStatus=i.getStringExtra("D3RStatus");
        D2SStatus=i.getStringExtra("D2SStatus");
        D3SStatus=i.getStringExtra("D3SStatus");

        Allow2D1 = i.getStringExtra("Allow2D1");
        D21Break = i.getStringExtra("D21Break");
        D21Commission = i.getStringExtra("D21Commission");
        D21OnlineCommission = i.getStringExtra("D21OnlineCommission");
        D21Factor = i.getStringExtra("D21Factor");
        D21HotPer = i.getStringExtra("D21HotPer");
        D21HotBreak = i.getStringExtra("D21HotBreak");

        txt3DSalesLimit=findViewById(R.id.txt3DSalesLimit);
        txt3DBreak=findViewById(R.id.txt3DBreak);
        txt3DCommission=findViewById(R.id.txt3DCommission);
        txt3DOnlineCommission=findViewById(R.id.txt3DOnlineCommission);
        txt3DFactor=findViewById(R.id.txt3DFactor);
        txt3DHotBreak=findViewById(R.id.txt3DHotBreak);
        txt3DHotPer=findViewById(R.id.txt3DHotPer);
        btnBack=findViewById(R.id.btnBack);
        btnNext=findViewById(R.id.btnNext);
        swTutNotPaid=findViewById(R.id.swTutNotPaid);

        // Prefills the boxes with the incoming D3 values. DoNext and DoBack later read the boxes,
        // not these fields, so the user's edits are what travel on.
        txt3DSalesLimit.setText(D3SalesLimit);
        txt3DBreak.setText(D3Break);
        txt3DCommission.setText(D3Commission);
        txt3DOnlineCommission.setText(D3OnlineCommission);
        txt3DFactor.setText(D3Factor);
        txt3DHotBreak.setText(D3HotBreak);
        txt3DHotPer.setText(D3HotPer);

        // Any value other than "0" turns the switch on, and leaving always writes "1" or "0". For
        // example, an incoming "2" shows the switch on and leaves as "1".
        if(TutNotPaid.equals("0")){
            swTutNotPaid.setChecked(false);
        }
        else{
            swTutNotPaid.setChecked(true);
        }

        // Rechecks the break after every edit, including each typed character, and opens a dialog
        // when check3DBreak returns false. The typed text is kept either way.
        txt3DBreak.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Reads the whole box rather than the edited range, so the check always sees the
                // complete current value.
                String Val = txt3DBreak.getText().toString();
                if(!check3DBreak(Val)){
                    ShowMessage("\u101c\u101a\u103a\u1002\u103b\u102c \u1018\u101b\u102d\u1010\u103a \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u1014\u1031\u1015\u102b\u101e\u100a\u103a");
                }
            }
        });

        // Same pattern for the hot break, with check3DHotBreak deciding whether the dialog
        // appears.
        txt3DHotBreak.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String Val = txt3DHotBreak.getText().toString();
                if(!check3DHotBreak(Val)){
                    ShowMessage("\u101f\u1031\u102c\u1037\u1002\u100f\u1014\u103a\u1038 \u1018\u101b\u102d\u1010\u103a \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u1014\u1031\u1015\u102b\u101e\u100a\u103a\u104b");
                }
            }
        });

        // Same pattern for the hot percentage, with checkD3HotPer deciding.
        txt3DHotPer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String Val = txt3DHotPer.getText().toString();
                if(!checkD3HotPer(Val)){
                    // The message embeds g.getUserD3HotPer() followed by a percent sign, so the
                    // figure shown is whatever the shared Globals instance holds at the moment of
                    // the edit.
                    ShowMessage("\u101f\u1031\u102c\u1037\u1002\u100f\u1014\u103a\u1038\u1021\u1001\u103b\u102d\u102f\u1038 \u1014\u102d\u1019\u1037\u103a\u1014\u1031\u1015\u102b\u101e\u100a\u103a \u104b \u1021\u1014\u100a\u103a\u1038\u1006\u102f\u1036\u1038 ( "+g.getUserD3HotPer()+"% ) \u1011\u102c\u1038\u101b\u1015\u102b\u1019\u100a\u103a\u104b");
                }
            }
        });

        // Back goes straight to DoBack with no validation, so values that would fail IsValid still
        // travel back.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoBack();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Moves on only when both commission boxes pass. IsValid has already shown the
                // reason when it returns false.
                if(IsValid()){
                    DoNext();
                }
            }
        });

    }

    /**
     * Shows a modal dialog with a single OK button. Because it is not cancelable, only OK
     * dismisses it.
     */
    private void ShowMessage(String Message){
        String Title = "";
        // The title depends on whether g.getUserLanguage() is exactly "Unicode". Any other value,
        // including a different letter case, picks the second title string.
        if(g.getUserLanguage().equals("Unicode")){
            Title = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        }
        else{
            Title = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }
        // The shared builder keeps whatever the last call set. Each call sets the title, message
        // and button before create, so nothing from an earlier dialog carries over.
        builder.setTitle(Title);
        builder.setMessage(Message)
                .setCancelable(false)
                .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(Title);

        alert.show();
    }

    @Override
    public void onBackPressed() {

        // Two presses within 2000 ms are needed to leave. For example, a press at 10000 ms stores
        // 10000; a second press at 11500 ms gives 12000 > 11500, so DoBack runs.
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try{
                // DoBack already starts the previous screen and finishes this one, and
                // super.onBackPressed follows. Any exception from either is swallowed, so a
                // failure leaves the user on this screen with no message.
                DoBack();
                super.onBackPressed();
            }
            catch(Exception ex){

            }
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to back",Toast.LENGTH_SHORT);
            backToast.show();
            // Restarts the window from this press. A second press at 12500 ms after one at 10000
            // ms therefore only shows the toast again.
            backPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Builds the forward Intent. Its extras match DoBack key for key and only the target class
     * differs, so any change to one list should be mirrored in the other.
     */
    private void DoNext(){
        Intent intent = new Intent(getApplicationContext(),frmCustomerOtherInfoAgent.class);
        intent.putExtra("PassData", "True");
        intent.putExtra("Unkid",Unkid);
        intent.putExtra("UserType",UserType);
        intent.putExtra("LoginID",LoginID);
        intent.putExtra("Password",Password);
        intent.putExtra("UserName",UserName);
        intent.putExtra("Phone",Phone);
        intent.putExtra("Unit",Unit);
        intent.putExtra("MinUnit",MinUnit);
        intent.putExtra("SMS",SMS);
        intent.putExtra("PrintVoucher",PrintVoucher);
        intent.putExtra("DebitUser",DebitUser);
        intent.putExtra("CreditLimit",CreditLimit);
        intent.putExtra("Allow2D",Allow2D);
        intent.putExtra("Allow2DB",Allow2DB);
        intent.putExtra("Allow3D",Allow3D);
        intent.putExtra("Allow3D2",Allow3D2);
        intent.putExtra("Allow3D3",Allow3D3);
        intent.putExtra("D2SalesLimit",D2SalesLimit);
        intent.putExtra("D2Break",D2Break);
        intent.putExtra("D2Commission",D2Commission);
        intent.putExtra("D2OnlineCommission",D2OnlineCommission);
        intent.putExtra("D2Factor",D2Factor);
        intent.putExtra("D2HotPer",D2HotPer);
        intent.putExtra("D2HotBreak",D2HotBreak);
        intent.putExtra("D2BBreak",D2BBreak);
        intent.putExtra("D2BCommission",D2BCommission);
        intent.putExtra("D2BOnlineCommission",D2BOnlineCommission);
        intent.putExtra("D2BFactor",D2BFactor);
        intent.putExtra("D2BHotPer",D2BHotPer);
        intent.putExtra("D2BHotBreak",D2BHotBreak);

        // The 2D1 settings were sent by the previous screen and are forwarded unchanged.
        intent.putExtra("Allow2D1", Allow2D1);
        intent.putExtra("D21Break", D21Break);
        intent.putExtra("D21Commission", D21Commission);
        intent.putExtra("D21OnlineCommission", D21OnlineCommission);
        intent.putExtra("D21Factor", D21Factor);
        intent.putExtra("D21HotPer", D21HotPer);
        intent.putExtra("D21HotBreak", D21HotBreak);

        // The D3 values are read from the edit boxes, not from the fields filled in onCreate, so
        // the current edits move forward.
        intent.putExtra("D3SalesLimit",txt3DSalesLimit.getText().toString());
        intent.putExtra("D3Break",txt3DBreak.getText().toString());
        intent.putExtra("D3Commission",txt3DCommission.getText().toString());
        intent.putExtra("D3OnlineCommission",txt3DOnlineCommission.getText().toString());
        intent.putExtra("D3Factor",txt3DFactor.getText().toString());
        intent.putExtra("D3HotPer",txt3DHotPer.getText().toString());
        intent.putExtra("D3HotBreak",txt3DHotBreak.getText().toString());

        // The D32 and D33 values are not editable here and pass through exactly as received.
        intent.putExtra("D32Break",D32Break);
        intent.putExtra("D32Commission",D32Commission);
        intent.putExtra("D32Factor",D32Factor);
        intent.putExtra("D33Commission",D33Commission);
        intent.putExtra("Atai",Atai);
        intent.putExtra("Apar",Apar);
        intent.putExtra("Atwal",Atwal);
        intent.putExtra("D2Sarper",D2Sarper);
        intent.putExtra("D3Sarper",D3Sarper);
        intent.putExtra("D2VIP",D2VIP);
        intent.putExtra("D3VIP",D3VIP);
        intent.putExtra("D2HotCor",D2HotCor);
        intent.putExtra("D3HotCor",D3HotCor);
        intent.putExtra("AgentUsedD2HotBreak",AgentUsedD2HotBreak);
        intent.putExtra("AgentUsedD3HotBreak",AgentUsedD3HotBreak);
        intent.putExtra("AgentUsedD2Break",AgentUsedD2Break);
        intent.putExtra("AgentUsedD3Break", AgentUsedD3Break);
        intent.putExtra("UserD2HotBreak", UserD2HotBreak);
        intent.putExtra("UserD3HotBreak", UserD3HotBreak);
        intent.putExtra("UserD2Break", UserD2Break);
        intent.putExtra("UserD3Break", UserD3Break);

        intent.putExtra("D2ATimeStatus",D2ATimeStatus);
        intent.putExtra("D2ATime",D2ATime);
        intent.putExtra("D2BTimeStatus",D2BTimeStatus);
        intent.putExtra("D2BTime",D2BTime);
        intent.putExtra("D2ABTimeStatus",D2ABTimeStatus);
        intent.putExtra("D2ABTime",D2ABTime);
        intent.putExtra("D2BBTimeStatus",D2BBTimeStatus);
        intent.putExtra("D2BBTime",D2BBTime);
        intent.putExtra("D3TimeStatus",D3TimeStatus);
        intent.putExtra("D3Time",D3Time);
        intent.putExtra("D2ARStatus",D2ARStatus);
        intent.putExtra("D2BRStatus",D2BRStatus);
        intent.putExtra("D3RStatus",D3RStatus);
        intent.putExtra("D2SStatus",D2SStatus);
        intent.putExtra("D3SStatus",D3SStatus);
        // The switch state is written as "1" or "0", whatever value arrived.
        if(swTutNotPaid.isChecked()){
            intent.putExtra("TutNotPaid","1");
        }
        else{
            intent.putExtra("TutNotPaid","0");
        }

        // Calling finish() after startActivity removes this screen from the back stack, so
        // stepping back and forth never stacks copies of it.
        startActivity(intent);
        finish();
    }

    /**
     * Builds the Intent for frmCustomer2D1InfoAgent with the same extras as DoNext, so current
     * edits on this screen are kept when stepping back.
     */
    private void DoBack(){
        Intent intent = new Intent(getApplicationContext(),frmCustomer2D1InfoAgent.class);
        intent.putExtra("PassData", "True");
        intent.putExtra("Unkid",Unkid);
        intent.putExtra("UserType",UserType);
        intent.putExtra("LoginID",LoginID);
        intent.putExtra("Password",Password);
        intent.putExtra("UserName",UserName);
        intent.putExtra("Phone",Phone);
        intent.putExtra("Unit",Unit);
        intent.putExtra("MinUnit",MinUnit);
        intent.putExtra("SMS",SMS);
        intent.putExtra("PrintVoucher",PrintVoucher);
        intent.putExtra("DebitUser",DebitUser);
        intent.putExtra("CreditLimit",CreditLimit);
        intent.putExtra("Allow2D",Allow2D);
        intent.putExtra("Allow2DB",Allow2DB);
        intent.putExtra("Allow3D",Allow3D);
        intent.putExtra("Allow3D2",Allow3D2);
        intent.putExtra("Allow3D3",Allow3D3);
        intent.putExtra("D2SalesLimit",D2SalesLimit);
        intent.putExtra("D2Break",D2Break);
        intent.putExtra("D2Commission",D2Commission);
        intent.putExtra("D2OnlineCommission",D2OnlineCommission);
        intent.putExtra("D2Factor",D2Factor);
        intent.putExtra("D2HotPer",D2HotPer);
        intent.putExtra("D2HotBreak",D2HotBreak);
        intent.putExtra("D2BBreak",D2BBreak);
        intent.putExtra("D2BCommission",D2BCommission);
        intent.putExtra("D2BOnlineCommission",D2BOnlineCommission);
        intent.putExtra("D2BFactor",D2BFactor);
        intent.putExtra("D2BHotPer",D2BHotPer);
        intent.putExtra("D2BHotBreak",D2BHotBreak);

        intent.putExtra("Allow2D1", Allow2D1);
        intent.putExtra("D21Break", D21Break);
        intent.putExtra("D21Commission", D21Commission);
        intent.putExtra("D21OnlineCommission", D21OnlineCommission);
        intent.putExtra("D21Factor", D21Factor);
        intent.putExtra("D21HotPer", D21HotPer);
        intent.putExtra("D21HotBreak", D21HotBreak);

        // As in DoNext, the D3 values come from the boxes rather than the incoming fields.
        intent.putExtra("D3SalesLimit",txt3DSalesLimit.getText().toString());
        intent.putExtra("D3Break",txt3DBreak.getText().toString());
        intent.putExtra("D3Commission",txt3DCommission.getText().toString());
        intent.putExtra("D3OnlineCommission",txt3DOnlineCommission.getText().toString());
        intent.putExtra("D3Factor",txt3DFactor.getText().toString());
        intent.putExtra("D3HotPer",txt3DHotPer.getText().toString());
        intent.putExtra("D3HotBreak",txt3DHotBreak.getText().toString());

        intent.putExtra("D32Break",D32Break);
        intent.putExtra("D32Commission",D32Commission);
        intent.putExtra("D32Factor",D32Factor);
        intent.putExtra("D33Commission",D33Commission);
        intent.putExtra("Atai",Atai);
        intent.putExtra("Apar",Apar);
        intent.putExtra("Atwal",Atwal);
        intent.putExtra("D2Sarper",D2Sarper);
        intent.putExtra("D3Sarper",D3Sarper);
        intent.putExtra("D2VIP",D2VIP);
        intent.putExtra("D3VIP",D3VIP);
        intent.putExtra("D2HotCor",D2HotCor);
        intent.putExtra("D3HotCor",D3HotCor);
        intent.putExtra("AgentUsedD2HotBreak",AgentUsedD2HotBreak);
        intent.putExtra("AgentUsedD3HotBreak",AgentUsedD3HotBreak);
        intent.putExtra("AgentUsedD2Break",AgentUsedD2Break);
        intent.putExtra("AgentUsedD3Break", AgentUsedD3Break);
        intent.putExtra("UserD2HotBreak", UserD2HotBreak);
        intent.putExtra("UserD3HotBreak", UserD3HotBreak);
        intent.putExtra("UserD2Break", UserD2Break);
        intent.putExtra("UserD3Break", UserD3Break);

        intent.putExtra("D2ATimeStatus",D2ATimeStatus);
        intent.putExtra("D2ATime",D2ATime);
        intent.putExtra("D2BTimeStatus",D2BTimeStatus);
        intent.putExtra("D2BTime",D2BTime);
        intent.putExtra("D2ABTimeStatus",D2ABTimeStatus);
        intent.putExtra("D2ABTime",D2ABTime);
        intent.putExtra("D2BBTimeStatus",D2BBTimeStatus);
        intent.putExtra("D2BBTime",D2BBTime);
        intent.putExtra("D3TimeStatus",D3TimeStatus);
        intent.putExtra("D3Time",D3Time);
        intent.putExtra("D2ARStatus",D2ARStatus);
        intent.putExtra("D2BRStatus",D2BRStatus);
        intent.putExtra("D3RStatus",D3RStatus);
        intent.putExtra("D2SStatus",D2SStatus);
        intent.putExtra("D3SStatus",D3SStatus);
        // Same switch-to-string mapping as DoNext, so both directions agree on the TutNotPaid
        // value.
        if(swTutNotPaid.isChecked()){
            intent.putExtra("TutNotPaid","1");
        }
        else{
            intent.putExtra("TutNotPaid","0");
        }

        // Finishing here means the previous screen is started fresh from these extras rather than
        // resumed.
        startActivity(intent);
        finish();
    }

    /**
     * Validates only the two commission boxes, in order, and stops at the first failure, so at
     * most one dialog appears. The other boxes are not checked at this point.
     */
    private boolean IsValid() {
        if (!check3DCommissionLimit(txt3DCommission.getText().toString())) {
            ShowMessage("Invalid D3 Commission!");
            return false;
        }

        // The online commission is held to the same range as the normal commission.
        if (!check3DCommissionLimit(txt3DOnlineCommission.getText().toString())) {
            ShowMessage("Invalid D3 Online Commission!");
            return false;
        }

        return true;
    }

    /**
     * Returns true only when the text, with commas removed, passes Globals.isNumeric and parses to
     * a value from 0 up to g.getD3CommissionUpperLimit(), both ends included. For example, with a
     * limit of 10 and plain decimals accepted, "1,0" becomes "10" and passes. "10.5" and "-1"
     * fail, as does anything isNumeric rejects.
     */
    private boolean check3DCommissionLimit(String Comm) {
        boolean ValReturn = true;

        // Commas are stripped before both the numeric test and the parse, so thousands separators
        // are tolerated. The stripped text is parsed once for each end of the range.
        if(Globals.isNumeric(Comm.replace(",",""))){
            if(!(Double.parseDouble(Comm.replace(",","")) >= 0 && Double.parseDouble(Comm.replace(",",""))  <= g.getD3CommissionUpperLimit())){
                ValReturn = false;
            }
        }
        else{
            ValReturn = false;
        }

        return ValReturn;
    }

    /**
     * Called by the txt3DHotBreak watcher after each edit; a false result makes that watcher show
     * its dialog.
     */
    private boolean check3DHotBreak(String Val) {
        g.getUserD3HotBreak();

        return true;
    }

    /**
     * Called by the txt3DBreak watcher after each edit; a false result triggers its dialog.
     */
    private boolean check3DBreak(String Val) {
        return true;
    }

    /**
     * Called by the txt3DHotPer watcher, whose dialog also shows the value from
     * g.getUserD3HotPer().
     */
    private boolean checkD3HotPer(String Val) {
        return true;
    }
}
