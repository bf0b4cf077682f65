/*
 * The cash-out form first loads the house's payment accounts and the user's balance. Only wallets
 * that have an account in that data are enabled. Tapping one records its pay category, and Save
 * checks the fields before posting the request. FlagSave is set before checking and cleared on a
 * failed check or when the server answers, so a second tap cannot send the request twice. A
 * successful save opens the history and closes this form.
 */
package com.renlalia;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// The customer's cash-out request: the wallet, the customer's own number and name on it, and the
// amount (no more than the balance). It is sent as a new transtype 65 request; the house pays it
// when an admin approves it. The history icon, and a sent request, open frmCashOutHistory.
public class frmCashOut extends AppCompatActivity {
    Globals g = Globals.getInstance();
    TextView lblBalance;
    EditText txtAccountNo, txtAccountName, txtAmount;
    ImageButton picKBZPay, picWavePay, picCBPay, picAYAPay;
    ImageView picHistory;
    Button btnSave, btnBack;
    /**
     * PTData stays empty until InitForm answers, so every wallet button starts disabled.
     */
    JSONArray PTData = new JSONArray();
    /**
     * PayCategory "0" means no wallet has been chosen, and isValid rejects that.
     */
    String PayCategory = "0", PayDesc = "";
    /**
     * The balance is 0 until loaded, so any amount fails the balance check until then.
     */
    double UserBalance = 0;
    boolean FlagSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_cash_out);
        lblBalance = findViewById(R.id.lblBalance);
        txtAccountNo = findViewById(R.id.txtAccountNo);
        txtAccountName = findViewById(R.id.txtAccountName);
        txtAmount = findViewById(R.id.txtAmount);
        picKBZPay = findViewById(R.id.picKBZPay);
        picWavePay = findViewById(R.id.picWavePay);
        picCBPay = findViewById(R.id.picCBPay);
        picAYAPay = findViewById(R.id.picAYAPay);
        picHistory = findViewById(R.id.picHistory);
        btnSave = findViewById(R.id.btnSave);
        btnBack = findViewById(R.id.btnBack);
        // All wallets are greyed out first, and InitForm's response enables the ones the server
        // returns.
        SetActivePayTypeList();
        InitForm();

        picKBZPay.setOnClickListener(v -> SetPayTypeByClick("KBZ PAY"));
        picWavePay.setOnClickListener(v -> SetPayTypeByClick("WAVE PAY"));
        picCBPay.setOnClickListener(v -> SetPayTypeByClick("CB PAY"));
        picAYAPay.setOnClickListener(v -> SetPayTypeByClick("AYA PAY"));
        picHistory.setOnClickListener(v -> ShowCashOutHistoryForm());
        btnBack.setOnClickListener(v -> finish());
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap while a save is still running does nothing.
                if (!FlagSave) {
                    FlagSave = true;
                    if (isValid()) {
                        Saveit();
                    } else {
                        FlagSave = false;
                    }
                }
            }
        });
    }

    private void ShowCashOutHistoryForm() {
        startActivity(new Intent(this, frmCashOutHistory.class));
    }

    private ImageButton PayButton(String desc) {
        switch (desc) {
            case "KBZ PAY": return picKBZPay;
            case "WAVE PAY": return picWavePay;
            case "CB PAY": return picCBPay;
            case "AYA PAY": return picAYAPay;
            // Any other description gets no button, and the callers skip it or never reach it.
            default: return null;
        }
    }

    // Only the wallets the house has an active account of can be chosen; the chosen one is framed.
    private void SetActivePayTypeList() {
        // Every button is reset to grey, disabled and unframed before the active ones are enabled
        // again.
        picKBZPay.setImageResource(R.drawable.kbzpay_gray);
        picWavePay.setImageResource(R.drawable.wavepay_gray);
        picCBPay.setImageResource(R.drawable.cbpay_gray);
        picAYAPay.setImageResource(R.drawable.ayapay_gray);
        for (ImageButton btn : new ImageButton[]{picKBZPay, picWavePay, picCBPay, picAYAPay}) {
            btn.setEnabled(false);
            btn.setPadding(0, 0, 0, 0);
            btn.setBackgroundColor(Color.TRANSPARENT);
        }
        for (int i = 0; i < PTData.length(); i++) {
            String desc = PTData.optJSONObject(i).optString("description");
            ImageButton btn = PayButton(desc);
            if (btn != null) {
                // Only the four known descriptions reach this point, so the last branch covers the
                // fourth wallet.
                btn.setImageResource(desc.equals("KBZ PAY") ? R.drawable.kbzpay : desc.equals("WAVE PAY") ? R.drawable.wavepay
                        : desc.equals("CB PAY") ? R.drawable.cbpay : R.drawable.ayapay);
                btn.setEnabled(true);
            }
        }
    }

    private void SetPayTypeByClick(String desc) {
        // Resetting first removes the frame from any wallet chosen earlier, so only one wallet is
        // framed.
        SetActivePayTypeList();
        for (int i = 0; i < PTData.length(); i++) {
            JSONObject jObject = PTData.optJSONObject(i);
            // Only buttons whose description is in PTData are enabled, so a tap always finds its
            // row here.
            if (desc.equals(jObject.optString("description"))) {
                PayCategory = jObject.optString("paycategoryunkid");
                PayDesc = desc;
                PayButton(desc).setPadding(15, 15, 15, 15);
                PayButton(desc).setBackgroundResource(R.color.colorPrimaryDark);
                break;
            }
        }
    }

    private boolean isValid() {
        // Commas are removed, so "1,500" is checked as 1500.
        String Amount = txtAmount.getText().toString().replace(",", "");
        String Message = "";
        // The checks run in order, and only the first failure's message is shown.
        if (PayCategory.equals("0")) {
            Message = "\u1004\u103d\u1031\u1011\u102f\u1010\u103a\u1019\u100a\u1037\u103a \u1018\u100f\u103a\u1010\u1005\u103a\u1001\u102f \u101b\u103d\u1031\u1038\u1015\u102b";
        } else if (txtAccountNo.getText().toString().trim().isEmpty()) {
            Message = "\u1021\u1000\u1031\u102c\u1004\u1037\u103a\u1014\u1036\u1015\u102b\u1010\u103a \u1016\u103c\u100a\u1037\u103a\u1015\u102b";
        } else if (txtAccountName.getText().toString().trim().isEmpty()) {
            Message = "\u1021\u1000\u1031\u102c\u1004\u1037\u103a\u1021\u1019\u100a\u103a \u1016\u103c\u100a\u1037\u103a\u1015\u102b";
        } else if (Amount.isEmpty() || !General.isNumeric(Amount) || Double.parseDouble(Amount) <= 0) {
            Message = "\u1004\u103d\u1031\u1011\u102f\u1010\u103a\u1019\u100a\u1037\u103a \u1015\u1019\u102c\u100f \u1019\u103e\u102c\u1038\u101a\u103d\u1004\u103a\u1038\u1014\u1031\u1015\u102b\u101e\u100a\u103a";
        } else if (Double.parseDouble(Amount) > UserBalance) {
            Message = "\u101c\u1000\u103a\u1000\u103b\u1014\u103a\u1004\u103d\u1031 \u1019\u101c\u102f\u1036\u101c\u1031\u102c\u1000\u103a\u1015\u102b";
        }
        if (!Message.isEmpty()) {
            Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
        }
        return Message.isEmpty();
    }

    private void InitForm() {
        String url = getString(R.string.base_url) + "/usercredit/initTopupForm";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        // The response carries the house's accounts in Data and the user's balance in UserBalance.
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("paycategory", "0");
        params.put("accno", "");
        params.put("status", "1");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                PTData = response.getJSONArray("Data");
                                UserBalance = response.getDouble("UserBalance");
                                lblBalance.setText("\u101c\u1000\u103a\u1000\u103b\u1014\u103a\u1004\u103d\u1031 : " + Globals.formatter.format(UserBalance));
                                // This second run enables the wallets that the response just
                                // supplied.
                                SetActivePayTypeList();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
        requestQueue.add(request);
    }

    private void Saveit() {
        String url = getString(R.string.base_url) + "/usercredit/SaveTopUpForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        String AccountNo = txtAccountNo.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("unkid", "0");
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("ptunkid", "0");
        // The account number is sent both as refno and as PayAccNo, and the account name goes as
        // the remark.
        params.put("refno", AccountNo);
        params.put("transid", "");
        params.put("transtype", "65");
        params.put("transio", "-1");
        // The amount is sent without commas, the same way isValid read it.
        params.put("amount", txtAmount.getText().toString().replace(",", ""));
        params.put("status", "0");
        params.put("remark", txtAccountName.getText().toString().trim());
        params.put("PayAccNo", AccountNo);
        params.put("PayDesc", PayDesc);
        params.put("PayCategory", PayCategory);
        params.put("agentunit", String.valueOf(g.getUserUnit()));
        params.put("mainunit", String.valueOf(g.getUNIT()));
        params.put("pcname", General.getDeviceName());
        params.put("username", g.getUserName());
        // unkid "0" together with operation "Add" asks the server to create a new record.
        params.put("operation", "Add");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                setResult(RESULT_OK);
                                // The history screen opens on top before this form closes, so the
                                // user sees the new request there.
                                ShowCashOutHistoryForm();
                                finish();
                            } else {
                                // Any other Result shows the same message that isValid shows for
                                // an amount over the balance.
                                Toast.makeText(getApplicationContext(), "\u101c\u1000\u103a\u1000\u103b\u1014\u103a\u1004\u103d\u1031 \u1019\u101c\u102f\u1036\u101c\u1031\u102c\u1000\u103a\u1015\u102b", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // The guard is cleared after either answer, so the form can be sent again
                        // if it is still open.
                        FlagSave = false;
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        // A network error also clears the guard, so the user can retry.
                        FlagSave = false;
                    }
                });
        requestQueue.add(request);
    }
}
