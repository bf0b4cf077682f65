/*
 * Shows the second step of a top-up payment: payment details arrive in Intent extras and the
 * screen displays the target account, the amount and a logo. The user types the transaction
 * number's last digits, and Save checks only that the length matches NoOfDigit. It then posts the
 * carried values, plus user and unit data from Globals, as JSON; a "Success" result opens the
 * top-up history screen and closes this one. Back returns to frmPayStepOne with the same values.
 * FlagSave is shared by the Save listener and the request callbacks so that only one submission
 * runs at a time.
 */
package com.renlalia;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frmPayStepTwo extends AppCompatActivity {
    /**
     * Process-wide holder that Saveit reads for the user id, user name and unit values sent with
     * the request.
     */
    Globals g = Globals.getInstance();
    /**
     * Filled from the PTData extra; it stays an empty array when that extra does not parse,
     * because the parse error is only logged.
     */
    JSONArray PTData = new JSONArray();
    String PassData="";

    String Unkid;
    String PTUnkid;
    String PayCategory;
    String PayAccNo;
    String PayDesc;

    String RefNo;
    String TransID;
    String Amount;
    String Remark;

    /**
     * Required length of the transaction entry, kept as a decimal string; it is shown in the entry
     * labels and parsed in isValid.
     */
    String NoOfDigit;

    /**
     * True while a save is being checked or its request is pending; the Save listener ignores taps
     * until a failed check or a request callback clears it.
     */
    boolean FlagSave = false;

    TextView lblAmountDesc;
    TextView lblAccountNo;
    TextView lblPayDesc;
    TextView lblEntryDesc;
    TextView lblChooseDesc;
    ImageView picPay;
    Button btnSave;
    Button btnBack;

    EditText txtTransID;
    CardView cardCopy;

    private ClipboardManager myClipboard;
    private ClipData myClip;

    private Toast backToast;
    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long backPressTime=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_pay_step_two);

        final Intent intent = getIntent();
        // Every value comes from the caller's Intent, and DoBack writes the same keys back when
        // returning to step one.
        PassData = intent.getStringExtra("PassData");
        Unkid = intent.getStringExtra("Unkid");

        PTUnkid = intent.getStringExtra("PTUnkid");
        PayCategory = intent.getStringExtra("PayCategory");
        PayAccNo = intent.getStringExtra("PayAccNo");
        PayDesc = intent.getStringExtra("PayDesc");

        RefNo = intent.getStringExtra("RefNo");
        TransID = intent.getStringExtra("TransID");
        Amount = intent.getStringExtra("Amount");
        Remark = intent.getStringExtra("Remark");

        NoOfDigit = intent.getStringExtra("NoOfDigit");

        String strPTData = intent.getStringExtra("PTData");
        try {
            PTData = new JSONArray(strPTData);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

        lblChooseDesc = findViewById(R.id.lblChooseDesc);
        lblAmountDesc = findViewById(R.id.lblAmountDesc);
        lblAccountNo = findViewById(R.id.lblAccountNo);
        lblPayDesc = findViewById(R.id.lblPayDesc);
        lblEntryDesc = findViewById(R.id.lblEntryDesc);

        txtTransID = findViewById(R.id.txtTransID);
        picPay = findViewById(R.id.picPay);
        cardCopy = findViewById(R.id.cardCopy);

        btnSave = findViewById(R.id.btnSave);
        btnBack = findViewById(R.id.btnBack);

        // Reset each time the activity is created, so a new screen never starts blocked.
        FlagSave=false;

        // Each heading joins fixed text with a value from the extras, so PayDesc, Amount and
        // NoOfDigit appear inside the labels and the entry hint.
        String ChooseTitle="\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u104d \u1021\u1031\u102c\u1000\u103a\u1015\u102b "+PayDesc+" \u1021\u1000\u1031\u102c\u1004\u1037\u103a\u101e\u102d\u102f\u1037 \u101c\u103d\u103e\u1032\u1015\u103c\u1031\u102c\u1004\u103a\u1038\u1015\u102b\u104b";
        String AmountTitle="လွှဲငွေပမာဏ : "+Amount+" ကျပ်";
        String EntryTitle="လုပ်ဆောင်မှုအမှတ်စဉ်(နောက်ဆုံးဂဏန်း "+NoOfDigit+" လုံး)";
        String TransIDTitle="ဂဏန်း "+NoOfDigit+" လုံးဖြည့်ပါ";

        lblChooseDesc.setText(ChooseTitle);
        lblAmountDesc.setText(AmountTitle);
        lblAccountNo.setText(PayAccNo);
        lblPayDesc.setText(PayDesc);
        lblEntryDesc.setText(EntryTitle);
        txtTransID.setHint(TransIDTitle);

        // PayDesc picks the logo by exact, case-sensitive match against four names; any other
        // value leaves the layout's default image.
        if (PayDesc.equals("KBZ PAY")){
            picPay.setImageResource(R.drawable.kbzpay);
        }else if(PayDesc.equals("WAVE PAY")){
            picPay.setImageResource(R.drawable.wavepay);
        }else if(PayDesc.equals("CB PAY")){
            picPay.setImageResource(R.drawable.cbpay);
        }else if(PayDesc.equals("AYA PAY")){
            picPay.setImageResource(R.drawable.ayapay);
        }

        // Tapping the card copies only the account number to the clipboard as plain text, so it
        // can be pasted elsewhere.
        cardCopy.setOnClickListener(v -> {
            myClip = ClipData.newPlainText("text",PayAccNo);
            myClipboard.setPrimaryClip(myClip);
        });

        // The flag is raised before validation so a fast second tap is ignored; after a failed
        // check it is cleared again, focus goes back to the entry field and an error toast is
        // shown.
        btnSave.setOnClickListener(view -> {
            if (!FlagSave){
                FlagSave = true;

                if (isValid()) {
                    Saveit();
                } else {
                    FlagSave = false;
                    txtTransID.requestFocus();
                    Toast.makeText(getApplicationContext(), "လုပ်ဆောင်မှုအမှတ်စဉ် မှားနေပါသည်.....", Toast.LENGTH_LONG).show();
                }
            }
        });

        btnBack.setOnClickListener(view -> {
            DoBack();
        });
    }

    /**
     * Returns to step one with PassData "1" and the same payment values so that screen can refill
     * its fields; finishing afterwards keeps this screen off the back stack.
     */
    private void DoBack() {
        Intent intent = new Intent(this,frmPayStepOne.class);
        intent.putExtra("PassData","1");
        intent.putExtra("PTUnkid",PTUnkid);
        intent.putExtra("PayCategory",PayCategory);
        intent.putExtra("PayAccNo",PayAccNo);
        intent.putExtra("PayDesc",PayDesc);

        intent.putExtra("RefNo",RefNo);
        // This is the value received from step one, unless Saveit has already replaced it with the
        // typed entry.
        intent.putExtra("TransID",TransID);
        intent.putExtra("Amount",Amount);
        intent.putExtra("Remark",Remark);

        intent.putExtra("NoOfDigit",NoOfDigit);

        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the hint goes back. For example, with the hint at
        // t=10000 ms, a press at 11500 ms passes because 12000 > 11500; a press at 12500 ms shows
        // the hint again and restarts the window.
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                // DoBack already starts step one and finishes this screen; any exception from this
                // pair of calls is swallowed.
                DoBack();
                super.onBackPressed();
            } catch (Exception e) {

            }
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Compares only the length of the typed text with NoOfDigit, so characters are not checked to
     * be digits. With NoOfDigit "6", "123456" passes and "12345" fails. NoOfDigit must parse as an
     * int.
     */
    private boolean isValid(){
        boolean flag=true;

        String TID = txtTransID.getText().toString();
        int Digit = Integer.parseInt(NoOfDigit);
        int Length = TID.length();

        if (Digit != Length){
            flag=false;
        }

        return flag;
    }

    /**
     * Called after a successful save, just before this activity finishes.
     */
    private void ShowTopupHistoryForm(){
        Intent intent = new Intent(this, frmTopupHistory.class);
        startActivity(intent);
    }

    /**
     * Builds a flat string map from the carried values, the typed transaction number and Globals
     * data. The map is wrapped as a JSON object and posted through the shared Volley queue, and
     * the outcome arrives later in the listeners below.
     */
    private void Saveit(){
        String url = getString(R.string.base_url) +  "/usercredit/SaveTopUpForAn";
        final String requestBody = UUID.randomUUID().toString();

        FlagSave = true;
        // The typed entry replaces the carried TransID, so both the request and a later DoBack use
        // it.
        TransID = txtTransID.getText().toString();

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap();

        params.put("unkid",Unkid);
        params.put("userunkid",String.valueOf(g.getUserunkid()));
        params.put("ptunkid",PTUnkid);
        params.put("refno",RefNo);
        params.put("transid",TransID);
        // These codes are sent as fixed literals on every call from this screen.
        params.put("transtype","60");
        params.put("transio","1");

        // Thousands separators are stripped, so "1,500,000" is sent as "1500000".
        params.put("amount",Amount.replace(",",""));
        params.put("status","0");
        params.put("remark",Remark);

        params.put("PayAccNo",PayAccNo);
        params.put("PayDesc",PayDesc);
        params.put("PayCategory",PayCategory);

        params.put("agentunit",String.valueOf(g.getUserUnit()));
        params.put("mainunit",String.valueOf(g.getUNIT()));

        params.put("pcname", General.getDeviceName());
        params.put("username",g.getUserName());
        params.put("operation","Add");

        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply must contain a "Result" string, and only the exact value
                            // "Success" counts as saved; a missing key falls into the
                            // JSONException branch.
                            String strResp = response.getString("Result");
                            if (strResp.equals("Success")){
                                ShowTopupHistoryForm();
                                finish();
                            }else{
                                Toast.makeText(getApplicationContext(), "လုပ်ငန်းစဉ်နံပါတ် မှားယွင်းနေပါသည်..!", Toast.LENGTH_LONG).show();
                            }

                            // Cleared whether or not the save was accepted, so the user can
                            // correct the entry and try again.
                            FlagSave = false;
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "response error: "+ e.getMessage(), Toast.LENGTH_LONG).show();
                            FlagSave = false;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        {
                            // On a network or HTTP failure, Volley's message is shown and the
                            // guard is released.
                            Toast.makeText(getApplicationContext(),"error :"+error.getMessage() , Toast.LENGTH_SHORT).show();
                            FlagSave = false;
                        }
                    }
                });

        // Uses an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

}
