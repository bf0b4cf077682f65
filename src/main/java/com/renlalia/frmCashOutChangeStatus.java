/*
 * Shows one cash-out request passed in through Intent extras and lets the user approve or cancel
 * it on the server. onCreate reads the extras, fills the labels, picks title, button text and
 * colours from the Status extra, and picks a payment logo from PayDesc. The save button sends
 * Status 1 to ApproveProcess and any other status to CancelProcess. Both methods post the same
 * JSON fields to different endpoints through the shared Volley queue and close the screen on a
 * Success result. FlagSave blocks a second submit until a response or error arrives.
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frmCashOutChangeStatus extends AppCompatActivity {

    EditText txtRemark;
    TextView lblAmountDesc, lblAccountNo,lblPayDesc, lblEntryDesc, lblTitle;
    EditText txtTransID;
    Button btnSave, btnBack;
    ImageView picPay;
    /**
     * Filled from Intent extras in onCreate. Status and PayDesc are compared with equals, so both
     * extras must be present or onCreate throws.
     */
    String PassData, UserUnkid,PayCategory, PayAccNo, PayDesc, TransID, Amount, NoOfDigit, RowID, Status;
    /**
     * True while a request is in flight. It is set on click and cleared on every response and
     * error path, so the user can try again after a failure.
     */
    boolean FlagSave;
    LinearLayout frmVoucherInfo;
    private long backPressTime = 0;
    private Toast backToast;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    JSONArray PTData = new JSONArray();

    Globals g = Globals.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_cash_out_change_status);
        Intent mIntent = getIntent();
        PassData = "";

        PassData = mIntent.getStringExtra("PassData");
        UserUnkid = mIntent.getStringExtra("UserUnkid");
        PayCategory = mIntent.getStringExtra("PayCategory");
        PayAccNo = mIntent.getStringExtra("PayAccNo");
        PayDesc = mIntent.getStringExtra("PayDesc");
        TransID = mIntent.getStringExtra("TransID");
        Amount = mIntent.getStringExtra("Amount");
        NoOfDigit = mIntent.getStringExtra("NoOfDigit");
        RowID = mIntent.getStringExtra("RowID");
        Status = mIntent.getStringExtra("Status");

        txtRemark = findViewById(R.id.txtRemark);
        lblAmountDesc = findViewById(R.id.lblAmountDesc);
        lblAccountNo = findViewById(R.id.lblAccountNo);
        lblPayDesc = findViewById(R.id.lblPayDesc);
        lblEntryDesc = findViewById(R.id.lblEntryDesc);
        txtTransID = findViewById(R.id.txtTransID);
        picPay = findViewById(R.id.picPay);
        btnSave = findViewById(R.id.btnSave);
        btnBack = findViewById(R.id.btnBack);
        lblTitle = findViewById(R.id.lblTitle);
        frmVoucherInfo = findViewById(R.id.frmVoucherInfo);

        String strAmountMsg, strDesc;
        int BgColor = 0;

        // Status 0 keeps the layout's own title and button text with the approved colour. Status 1
        // means approval and 2 means cancellation with the suspend colour. Any other value leaves
        // BgColor at 0, which as a colour int is fully transparent.
        if (Status.equals("0")) {
            BgColor = ContextCompat.getColor(getApplicationContext(), R.color.Approved);

        } else if (Status.equals("1")) {
            btnSave.setText("Approve");
            lblTitle.setText("Cash-out Approve");
            BgColor = ContextCompat.getColor(getApplicationContext(), R.color.Approved);

        } else if (Status.equals("2")) {
            BgColor = ContextCompat.getColor(getApplicationContext(), R.color.SuspendStatus);
            btnSave.setText("Cancel");
            lblTitle.setText("Cash-out Cancellation");
        }

        // The panel and the save button share one colour, so both match the chosen action.
        frmVoucherInfo.setBackgroundColor(BgColor);
        btnSave.setBackgroundColor(BgColor);
        FlagSave = false;
        // Fixed text is placed around the Amount and NoOfDigit extras, which are inserted exactly
        // as received.
        strAmountMsg = "\u101c\u103d\u103e\u1032\u1004\u103d\u1031\u1015\u1019\u102c\u100f : " + Amount + " \u1000\u103b\u1015\u103a" ;
        strDesc = "\u101c\u102f\u1015\u103a\u1006\u1031\u102c\u1004\u103a\u1019\u103e\u102f\u1021\u1019\u103e\u1010\u103a\u1005\u1009\u103a(\u1014\u1031\u102c\u1000\u103a\u1006\u102f\u1036\u1038\u1002\u100f\u1014\u103a\u1038 " + NoOfDigit + " \u101c\u102f\u1036\u1038)";
        lblAmountDesc.setText(strAmountMsg);
        lblAccountNo.setText(PayAccNo);
        lblPayDesc.setText(PayDesc);
        lblEntryDesc.setText(strDesc);
        txtTransID.setText(TransID);

        // Exact, case-sensitive matches against four payment descriptions choose a logo. Any other
        // description leaves the layout's default image.
        if (PayDesc.equals("KBZ PAY")) {
            picPay.setImageResource(R.drawable.kbzpay);
        } else if(PayDesc.equals("WAVE PAY")) {
            picPay.setImageResource(R.drawable.wavepay);
        } else if(PayDesc.equals("CB PAY")){
            picPay.setImageResource(R.drawable.cbpay);
        } else if(PayDesc.equals("AYA PAY")){
            picPay.setImageResource(R.drawable.ayapay);
        }

        // The flag is set before the request is sent, so later taps return until a callback clears
        // it. Status 1 approves; every other status, including 0, cancels.
        btnSave.setOnClickListener(view -> {
            if (FlagSave) {
                return;
            } else {
                FlagSave = true;
                if (Status.equals("1")) {
                    ApproveProcess();
                } else { //Cancel
                    CancelProcess();
                }
            }
        });

        btnBack.setOnClickListener(v -> finish());

    }

    /**
     * Posts the cancellation and handles the JSON reply. A Result of Success closes the screen and
     * any other Result shows a failure toast. A missing Result or a network error shows the error
     * message, and every path clears FlagSave.
     */
    private void CancelProcess() {
        final String url = getString(R.string.base_url) + "/usercredit/CancelledCashOutProcessForAn";
        final String uuid = UUID.randomUUID().toString();
        FlagSave = true;
        // Reads the transaction id from the field, so the request sends what the user typed there
        // rather than the Intent value.
        TransID = txtTransID.getText().toString();

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        // Raw Map so org.json can wrap it. All values are strings, and the slip number is always
        // sent empty.
        Map postParam = new HashMap<String, String>();
        postParam.put("userunkid", UserUnkid);
        postParam.put("refno", PayAccNo);
        postParam.put("slipno", "");
        postParam.put("transid", txtTransID.getText().toString());
        postParam.put("remark", "Cash-out - " + PayCategory);
        // Thousands separators are stripped so the server gets a plain number; for example,
        // 1,500,000 becomes 1500000.
        postParam.put("amount", Amount.replace(",", ""));
        postParam.put("approveremark", txtRemark.getText().toString());
        postParam.put("rowid", RowID);
        postParam.put("pcname", General.getDeviceName());
        postParam.put("username", g.getUserName());
        JSONObject JObjParam = new JSONObject(postParam);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, JObjParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws JSONException when Result is absent, which lands in
                            // the catch below.
                            if (response.getString("Result").equals("Success")) {
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Cancel \u101c\u102f\u1015\u103a\u101c\u102d\u102f\u1037\u1019\u101b\u1015\u102b....!", Toast.LENGTH_LONG).show();
                            }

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
                        Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        FlagSave = false;
                    }
                });

        // Replaces Volley's default policy with one built from an initial timeout of 0 and
        // Volley's default retry count and backoff multiplier.
        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);
    }

    /**
     * Builds the same body and handles the reply the same way as CancelProcess. It differs only in
     * the endpoint and the failure toast, so the two field lists must change together.
     */
    private void ApproveProcess() {
        final String url = getString(R.string.base_url) + "/usercredit/ApprovedCashOutProcessForAn";
        FlagSave = true;

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map postParam = new HashMap<String, String>();
        postParam.put("userunkid", UserUnkid);
        postParam.put("refno", PayAccNo);
        postParam.put("slipno", "");
        postParam.put("transid", txtTransID.getText().toString());
        postParam.put("remark", "Cash-out - " + PayCategory);
        postParam.put("amount", Amount.replace(",", ""));
        postParam.put("approveremark", txtRemark.getText().toString());
        postParam.put("rowid", RowID);
        postParam.put("pcname", General.getDeviceName());
        postParam.put("username", g.getUserName());
        JSONObject JObjParam = new JSONObject(postParam);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, JObjParam,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(), "Approve \u101c\u102f\u1015\u103a\u101c\u102d\u102f\u1037\u1019\u101b\u1015\u102b....!", Toast.LENGTH_LONG).show();
                            }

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
                        Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        FlagSave = false;
                    }
                });

        int socketTimeout = 0;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        queue.add(request);
    }
}
