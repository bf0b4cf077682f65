/*
 * Shows one top-up record passed in through Intent extras and lets the user approve or cancel it
 * on the server. onCreate reads the extras, picks the title, button text and colour from Status,
 * and fills the labels and the payment logo from PayDesc. The save button routes status "1" to
 * ApproveProcess and any other status to CancelProcess. Both build the same JSON body from the
 * extras plus the edited transaction id and remark, POST it through the shared Volley queue, and
 * close the screen when the response's Result is "Success". FlagSave blocks repeated taps while a
 * request is pending and is cleared in every response and error callback.
 */
package com.renlalia;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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

public class frmTopupChangeStatus extends AppCompatActivity {

    Button btnSave, btnBack;
    TextView lblEntryDesc, lblPayDesc, lblAccountNo, lblAmountDesc, lblTitle;
    ImageView picPay;
    EditText txtTransID,txtRemark;
    LinearLayout frmVoucherInfo;
    private Toast backToast;
    private ClipboardManager myClipboard;
    private ClipData myClip;

    JSONArray PTData = new JSONArray();
    String PassData = "",PayCategory,PayAccNo,PayDesc,TransID,Amount,NoOfDigit,Remark;
    String RowID,UserUnkid,Unkid,Status,RefNo;
    /**
     * Double-submit guard. It is set on the first tap and reset in each success, failure,
     * parse-error and network-error callback, so the button works again after any failed attempt.
     */
    boolean FlagSave = false;

    private long backPressTime = 0;

    Globals g = Globals.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_topup_change_status);

        Intent intent = getIntent();
        // Every extra is read as a String. Status, PayDesc and Amount are dereferenced later, so
        // if any of them is missing the code throws a NullPointerException.
        PassData = intent.getStringExtra("PassData");

        UserUnkid = intent.getStringExtra("UserUnkid");
        PayCategory = intent.getStringExtra("PayCategory");
        PayAccNo = intent.getStringExtra("PayAccNo");
        PayDesc = intent.getStringExtra("PayDesc");
        TransID = intent.getStringExtra("TransID");
        Amount = intent.getStringExtra("Amount");
        NoOfDigit = intent.getStringExtra("NoOfDigit");
        RowID = intent.getStringExtra("RowID");
        Status = intent.getStringExtra("Status");

        txtRemark = (EditText) findViewById(R.id.txtRemark);
        lblAmountDesc = (TextView) findViewById(R.id.lblAmountDesc);
        lblAccountNo = (TextView) findViewById(R.id.lblAccountNo);
        lblPayDesc = (TextView) findViewById(R.id.lblPayDesc);
        lblEntryDesc = (TextView) findViewById(R.id.lblEntryDesc);
        txtTransID = (EditText) findViewById(R.id.txtTransID);
        picPay = (ImageView) findViewById(R.id.picPay);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnBack = (Button) findViewById(R.id.btnBack);
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        frmVoucherInfo = (LinearLayout) findViewById(R.id.frmVoucherInfo);

        // Stays 0, which is fully transparent, for any Status other than "0", "1" or "2".
        int BGColor = 0;

        // Status "0" only sets the colour; the button text and title keep their layout defaults.
        if (Status.equals("0")) {

            BGColor =  ContextCompat.getColor(getApplicationContext(), R.color.Approved);

        } else if (Status.equals("1")) {

            btnSave.setText("Approve");
            lblTitle.setText("Top-up Approve");
            BGColor =  ContextCompat.getColor(getApplicationContext(), R.color.Approved);

        } else if (Status.equals("2")) {

            BGColor =  ContextCompat.getColor(getApplicationContext(), R.color.SuspendStatus);

            btnSave.setText("Cancel");
            lblTitle.setText("Top-up Cancellation");

        }

        frmVoucherInfo.setBackgroundColor(BGColor);
        btnSave.setBackgroundColor(BGColor);

        FlagSave = false;

        // Splices Amount, exactly as passed with any separators, and NoOfDigit into fixed label
        // text.
        String TxtAmountDesc =  "လွှဲငွေပမာဏ : " + Amount + " ကျပ်";
        String TxtEntryDesc = "လုပ်ဆောင်မှုအမှတ်စဉ်(နောက်ဆုံးဂဏန်း " + NoOfDigit + " လုံး)";

        lblAmountDesc.setText(TxtAmountDesc);
        lblAccountNo.setText(PayAccNo);
        lblPayDesc.setText(PayDesc);
        lblEntryDesc.setText(TxtEntryDesc);
        txtTransID.setText(TransID);

        // Exact, case-sensitive match; an unlisted PayDesc leaves picPay with its layout image.
        if (PayDesc.equals("KBZ PAY")) {
            picPay.setImageResource(R.drawable.kbzpay);
        } else if (PayDesc.equals("WAVE PAY")) {
            picPay.setImageResource(R.drawable.wavepay);
        }  else if (PayDesc.equals("CB PAY")) {
            picPay.setImageResource(R.drawable.cbpay);
        }  else if (PayDesc.equals("AYA PAY")) {
            picPay.setImageResource(R.drawable.ayapay);
        }

        btnSave.setOnClickListener(v -> {

            if (!FlagSave) {

                FlagSave = true;

                // Only "1" approves; "0", "2" and any other value send a cancel request.
                if (Status.equals("1"))  {
                    ApproveProcess();
                } else {
                    CancelProcess();
                }

            }

        });

        btnBack.setOnClickListener(v -> {
            finish();
        });

    }

    private void CancelProcess(){

        final String baseUrl = getString(R.string.base_url);
        final String url = baseUrl + "/usercredit/CancelledTopUpProcessForAn";

        final String requestBody = UUID.randomUUID().toString();

        FlagSave = true;
        // Updates the TransID field from the edit box. The request itself reads the box text
        // directly.
        TransID = txtTransID.getText().toString();

        RequestQueue queue;
        queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String,String>();
        // Uses the same keys and values as ApproveProcess. slipno is always empty, and remark is
        // built from the category; for example, category "Bank" becomes "Top-up - Bank".
        params.put("userunkid", UserUnkid);
        params.put("refno", PayAccNo);
        params.put("slipno", "");
        params.put("transid", txtTransID.getText().toString());
        params.put("remark", "Top-up - " + PayCategory);
        // Strips thousands separators, so "1,500,000" is sent as "1500000". No other characters
        // are removed.
        params.put("amount", Amount.replace(",",""));
        params.put("approveremark", txtRemark.getText().toString());
        params.put("rowid", RowID);
        params.put("pcname", General.getDeviceName());
        params.put("username", g.getUserName());

        JSONObject jsonParams = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // getString throws JSONException when Result is absent, which lands in the
                    // catch below with a toast instead of closing.
                    String Result = response.getString("Result");

                    if (Result.equals("Success")) {
                        // Success closes the screen. Any other Result shows a toast and leaves the
                        // form open for another attempt.
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Cancel လုပ်လို့မရပါ....!", Toast.LENGTH_LONG).show();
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
                FlagSave = false;
            }
        });

        // Initial timeout of 0 ms, at most one retry, and the default backoff multiplier.
        // ApproveProcess uses the same values.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(jsonObjectRequest);

    }

    /**
     * Mirrors CancelProcess except for the endpoint and the failure toast. It does not copy the
     * edit box back into the TransID field.
     */
    private void ApproveProcess(){

        final String baseUrl = getString(R.string.base_url);
        final String url = baseUrl + "/usercredit/ApprovedTopUpProcessForAn";

        FlagSave = true;
        RequestQueue queue;
        queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String,String>();
        params.put("userunkid", UserUnkid);
        params.put("refno", PayAccNo);
        params.put("slipno", "");
        params.put("transid", txtTransID.getText().toString());
        params.put("remark", "Top-up - " + PayCategory);
        params.put("amount", Amount.replace(",",""));
        params.put("approveremark", txtRemark.getText().toString());
        params.put("rowid", RowID);
        params.put("pcname", General.getDeviceName());
        params.put("username", g.getUserName());

        JSONObject jsonParams = new JSONObject(params);
        // Posts the JSON body. The listener then closes the activity on "Success" and otherwise
        // shows the approve-failure toast.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonParams, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    String Result = response.getString("Result");

                    if (Result.equals("Success")) {
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), "Approve လုပ်လို့မရပါ....!", Toast.LENGTH_LONG).show();
                    }

                    // Reset on every parsed reply, including after finish, so a non-success reply
                    // re-enables the button.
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
                // Network or server errors re-enable the button after showing Volley's message.
                FlagSave = false;
            }
        });

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The queue comes from SingletonRequestQueue, so this request shares one queue with the
        // rest of the app.
        queue.add(jsonObjectRequest);

    }

}
