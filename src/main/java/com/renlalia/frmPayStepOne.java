/*
 * Runs the first step of a payment flow. It fetches the user's balance and the usable pay types
 * from the server, lets the user pick one pay type and an amount, and forwards both to
 * frmPayStepTwo. onCreate wires the views, resets the selection fields and calls InitForm, whose
 * asynchronous response fills PTData; the four pay-type buttons are enabled and highlighted from
 * that array. The selection lives in string fields (PTUnkid, PayCategory, PayAccNo, PayDesc,
 * NoOfDigit), which SetPayTypeByClick and SetPayTypeSelected write and Next reads. When the
 * PassData extra is "1", an earlier choice and amount come from the intent and are applied again
 * once PTData arrives.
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
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class frmPayStepOne extends AppCompatActivity {

    CardView card1000, card10000, card50000, card100000, card200000, card500000;
    CardView cardkayPay, cardWavePay, cardCBPay, cardAYAPay;
    ImageButton picKBZPay, picWavePay, picCBPay, picAYAPay;
    TextView lblBalance;
    EditText txtAmount;
    Button btnBack, btnNext;
    ImageView picHistory;

    /**
     * Starts empty, so every lookup made before InitForm's response arrives finds no rows; each
     * row is expected to carry description, unkid, paycategoryunkid, accno and noofdigit.
     */
    JSONArray PTData = new JSONArray();
    /**
     * PTUnkid "0" marks that no pay type has been chosen yet, and Next refuses to continue while
     * it holds that value.
     */
    String PTUnkid,PayCategory,PayAccNo,PayDesc,RefNo,TransID,Amount,Remark,Unkid,NoOfDigit;
    String PassData = "";
    int PaySelected = 0;

    /**
     * Shared singleton; this screen only reads the logged-in user's id from it for the server
     * request.
     */
    Globals g = Globals.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_pay_step_one);

        try {

            // Kept final so the extras can be read below; PassData "1" signals that the remaining
            // extras hold a previous selection to restore.
            final Intent myIntent = getIntent();

            lblBalance = (TextView) findViewById(R.id.lblBalance);
            txtAmount = (EditText) findViewById(R.id.txtAmount);
            btnBack = (Button) findViewById(R.id.btnBack);
            btnNext = (Button) findViewById(R.id.btnNext);
            card1000 = (CardView) findViewById(R.id.card1000);
            card10000 = (CardView) findViewById(R.id.card10000);
            card50000 = (CardView) findViewById(R.id.card50000);
            card100000 = (CardView) findViewById(R.id.card100000);
            card200000 = (CardView) findViewById(R.id.card200000);
            card500000 = (CardView) findViewById(R.id.card500000);
            cardkayPay = (CardView) findViewById(R.id.cardkayPay);
            cardWavePay = (CardView) findViewById(R.id.cardWavePay);
            cardCBPay = (CardView) findViewById(R.id.cardCBPay);
            cardAYAPay = (CardView) findViewById(R.id.cardAYAPay);
            picKBZPay = (ImageButton)  findViewById(R.id.picKBZPay);
            picWavePay = (ImageButton)  findViewById(R.id.picWavePay);
            picCBPay = (ImageButton)  findViewById(R.id.picCBPay);
            picAYAPay = (ImageButton)  findViewById(R.id.picAYAPay);
            picHistory = (ImageView) findViewById(R.id.picHistory);

            PassData = myIntent.getStringExtra("PassData");

            SetNoPaddingInImageButton(picKBZPay);
            SetNoPaddingInImageButton(picWavePay);
            SetNoPaddingInImageButton(picCBPay);
            SetNoPaddingInImageButton(picAYAPay);

            // Defaults for a fresh start; the restore block below overwrites them when the intent
            // carries earlier values.
            Unkid = "0";
            PTUnkid = "0";
            RefNo = "";
            TransID = "";
            Amount = "0";
            Remark = "";

            // Only queues the request, so PTData stays empty until the response is delivered after
            // onCreate has returned.
            InitForm();

            if(PassData.equals("1")){

                PTUnkid = myIntent.getStringExtra("PTUnkid");
                PayCategory = myIntent.getStringExtra("PayCategory");
                PayAccNo = myIntent.getStringExtra("PayAccNo");
                PayDesc = myIntent.getStringExtra("PayDesc");
                RefNo = myIntent.getStringExtra("RefNo");
                TransID = myIntent.getStringExtra("TransID");
                Amount = myIntent.getStringExtra("Amount");
                Remark = myIntent.getStringExtra("Remark");
                NoOfDigit = myIntent.getStringExtra("NoOfDigit");

                // PTData is still empty here, so this call just greys out and disables all four
                // buttons and leaves the restored fields as they are; the highlight is applied
                // later by InitForm's response. A PTUnkid that is not an integer throws and ends
                // up in the toast below.
                SetPayTypeSelected(Integer.parseInt(PTUnkid));

                // The amount is restored exactly as it was passed, including any thousands
                // separators.
                txtAmount.setText(Amount);

            }

            picHistory.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ShowTopupHistoryForm();
                }
            });

            // Each pay-type listener highlights its own button, clears the other three, and then
            // resolves the full selection from PTData by the button's description string.
            picKBZPay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SetPaddingInImageButton(picKBZPay);
                    SetNoPaddingInImageButton(picWavePay);
                    SetNoPaddingInImageButton(picCBPay);
                    SetNoPaddingInImageButton(picAYAPay);
                    SetPayTypeByClick("KBZ PAY");

                }
            });

            picWavePay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SetNoPaddingInImageButton(picKBZPay);
                    SetPaddingInImageButton(picWavePay);
                    SetNoPaddingInImageButton(picCBPay);
                    SetNoPaddingInImageButton(picAYAPay);
                    SetPayTypeByClick("WAVE PAY");
                }
            });

            picCBPay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SetNoPaddingInImageButton(picKBZPay);
                    SetNoPaddingInImageButton(picWavePay);
                    SetPaddingInImageButton(picCBPay);
                    SetNoPaddingInImageButton(picAYAPay);
                    SetPayTypeByClick("CB PAY");
                }
            });

            picAYAPay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SetNoPaddingInImageButton(picKBZPay);
                    SetNoPaddingInImageButton(picWavePay);
                    SetNoPaddingInImageButton(picCBPay);
                    SetPaddingInImageButton(picAYAPay);
                    SetPayTypeByClick("AYA PAY");
                }
            });

            // Preset cards write comma-grouped text; Next strips the commas before validating, so
            // "1,000" is checked as "1000".
            card1000.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    txtAmount.setText("1,000");
                }
            });

            card10000.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    txtAmount.setText("10,000");
                }
            });

            card50000.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    txtAmount.setText("50,000");
                }
            });

            card100000.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    txtAmount.setText("100,000");
                }
            });

            card200000.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    txtAmount.setText("200,000");
                }
            });

            card500000.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    txtAmount.setText("500,000");
                }
            });

            // Validation and navigation happen only in Next; Back closes this screen without
            // passing anything on.
            btnNext.setOnClickListener(v -> Next());

            btnBack.setOnClickListener(v -> finish());

        }
        catch (Exception ex)
        {
            // Any exception during setup is shown as a long toast with its message, so the
            // activity does not crash.
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the history screen on top of this one; this activity is not finished, so Back returns
     * here.
     */
    private void ShowTopupHistoryForm(){

        Intent intent = new Intent(this, frmTopupHistory.class);
        startActivity(intent);

    }

    /**
     * Removes the selection highlight by dropping the padding and making the background
     * transparent.
     */
    private void SetNoPaddingInImageButton(ImageButton btn){
        try {
            btn.setPadding(0, 0, 0, 0);
            btn.setBackgroundColor(Color.TRANSPARENT);
        }
        catch (Exception ex)
        {
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    private void SetPaddingInImageButton(ImageButton btn){

        try {

            // The 15-pixel padding on each side shrinks the image, so the colorPrimaryDark
            // background shows as a frame around it and marks the selected button.
            btn.setPadding(15, 15, 15, 15);
            btn.setBackgroundResource(R.color.colorPrimaryDark);

        }
        catch (Exception ex)
        {
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the integer unkid of the first PTData row whose description equals desc, or 0 when
     * no row matches or PTData is empty.
     */
    private int GetPayTypeBySelected(String desc){

        int mResult = 0;

        for (int i=0; i < PTData.length();i++) {

            try {
                JSONObject jObject = PTData.getJSONObject(i);

                String pt_description = jObject.getString("description");

                if(desc.equals(pt_description)) {
                    mResult =  jObject.getInt("unkid");
                    break;
                }

            } catch (Exception ex) {
                // A row that fails to parse resets the result to 0, but the loop goes on, so a
                // later matching row can still set it.
                mResult = 0;
            }

        }

        return mResult;
    }

    /**
     * Called from the button listeners: refreshes which buttons are usable, then copies the
     * matching row's fields into the selection state.
     */
    private void SetPayTypeByClick(String pt_desc){

        // Refreshing first resets every image and its enabled state from the current PTData before
        // the highlight is reapplied below.
        SetActivePayTypeList();

            // If no row matches pt_desc, the selection fields keep whatever values they held
            // before.
            for (int i=0; i < PTData.length();i++) {

                try {
                    JSONObject jObject = PTData.getJSONObject(i);

                    String pt_description = jObject.getString("description");

                    if(pt_desc.equals(pt_description)) {

                        // Stored as strings because Next passes them to the next screen as string
                        // extras.
                        PTUnkid = jObject.getString("unkid");
                        PayCategory = jObject.getString("paycategoryunkid");
                        PayAccNo = jObject.getString("accno");
                        PayDesc = pt_description;
                        NoOfDigit = jObject.getString("noofdigit");


                        // Highlights the button that belongs to the matched description, so the
                        // frame always agrees with the stored selection.
                        if (pt_description.equals("KBZ PAY")) {
                            SetPaddingInImageButton(picKBZPay);
                            SetNoPaddingInImageButton(picWavePay);
                            SetNoPaddingInImageButton(picCBPay);
                            SetNoPaddingInImageButton(picAYAPay);
                        }else if (pt_description.equals("WAVE PAY")) {
                            SetNoPaddingInImageButton(picKBZPay);
                            SetPaddingInImageButton(picWavePay);
                            SetNoPaddingInImageButton(picCBPay);
                            SetNoPaddingInImageButton(picAYAPay);
                        }else if (pt_description.equals("CB PAY")) {
                            SetNoPaddingInImageButton(picKBZPay);
                            SetNoPaddingInImageButton(picWavePay);
                            SetPaddingInImageButton(picCBPay);
                            SetNoPaddingInImageButton(picAYAPay);
                        }else if (pt_description.equals("AYA PAY")) {
                            SetNoPaddingInImageButton(picKBZPay);
                            SetNoPaddingInImageButton(picWavePay);
                            SetNoPaddingInImageButton(picCBPay);
                            SetPaddingInImageButton(picAYAPay);
                        }

                        // Only the first row with a matching description is used; later duplicates
                        // are ignored.
                        break;
                    }

                } catch (Exception ex) {

                }

            }

    }

    /**
     * Used to restore a selection by its numeric id. It works like SetPayTypeByClick but matches
     * on unkid and writes PTUnkid back from the row. For example, PTUnkid "3" selects the row
     * whose unkid is 3.
     */
    private void SetPayTypeSelected(int pt_unkid){

        SetActivePayTypeList();

            for (int i=0; i < PTData.length();i++) {

                try {
                    JSONObject jObject = PTData.getJSONObject(i);

                    // getInt throws for a row without a numeric unkid, and the catch below skips
                    // that row.
                    int unkid = jObject.getInt("unkid");

                    if(pt_unkid == unkid) {

                        String pt_description = jObject.getString("description");
                        PTUnkid = String.valueOf(unkid);
                        PayCategory = jObject.getString("paycategoryunkid");
                        PayAccNo = jObject.getString("accno");
                        PayDesc = pt_description;
                        NoOfDigit = jObject.getString("noofdigit");


                        if (pt_description.equals("KBZ PAY")) {
                            SetPaddingInImageButton(picKBZPay);
                            SetNoPaddingInImageButton(picWavePay);
                            SetNoPaddingInImageButton(picCBPay);
                            SetNoPaddingInImageButton(picAYAPay);
                        }else if (pt_description.equals("WAVE PAY")) {
                            SetNoPaddingInImageButton(picKBZPay);
                            SetPaddingInImageButton(picWavePay);
                            SetNoPaddingInImageButton(picCBPay);
                            SetNoPaddingInImageButton(picAYAPay);
                        }else if (pt_description.equals("CB PAY")) {
                            SetNoPaddingInImageButton(picKBZPay);
                            SetNoPaddingInImageButton(picWavePay);
                            SetPaddingInImageButton(picCBPay);
                            SetNoPaddingInImageButton(picAYAPay);
                        }else if (pt_description.equals("AYA PAY")) {
                            SetNoPaddingInImageButton(picKBZPay);
                            SetNoPaddingInImageButton(picWavePay);
                            SetNoPaddingInImageButton(picCBPay);
                            SetPaddingInImageButton(picAYAPay);
                        }

                        break;
                    }

                } catch (Exception ex) {

                }

            }

    }

    // Greys out and disables every pay type, then enables the ones present in PTData.
    private void SetActivePayTypeList(){

        // Everything is first reset to the grey image and disabled, so a pay type missing from the
        // latest PTData cannot stay usable from an earlier call.
        picKBZPay.setImageResource(R.drawable.kbzpay_gray);
        picWavePay.setImageResource(R.drawable.wavepay_gray);
        picCBPay.setImageResource(R.drawable.cbpay_gray);
        picAYAPay.setImageResource(R.drawable.ayapay_gray);
        picKBZPay.setEnabled(false);
        picWavePay.setEnabled(false);
        picCBPay.setEnabled(false);
        picAYAPay.setEnabled(false);

        // Only rows whose description equals one of the four fixed strings turn a button on; any
        // other description leaves the buttons unchanged.
        for (int i=0; i < PTData.length();i++) {

            try {
                JSONObject jObject = PTData.getJSONObject(i);

                String pt_description = jObject.getString("description");

                if (pt_description.equals("KBZ PAY")) {
                    picKBZPay.setImageResource(R.drawable.kbzpay);
                    picKBZPay.setEnabled(true);
                }else if (pt_description.equals("WAVE PAY")) {
                    picWavePay.setImageResource(R.drawable.wavepay);
                    picWavePay.setEnabled(true);
                }else if (pt_description.equals("CB PAY")) {
                    picCBPay.setImageResource(R.drawable.cbpay);
                    picCBPay.setEnabled(true);
                }else if (pt_description.equals("AYA PAY")) {
                    picAYAPay.setImageResource(R.drawable.ayapay);
                    picAYAPay.setEnabled(true);
                }

            } catch (Exception ex) {

            }

        }

    }

    /**
     * Posts the user id to the initTopupForm endpoint; on success it stores the pay-type list,
     * shows the balance, and applies the buttons and any restored selection.
     */
    private void InitForm(){
        String url = getString(R.string.base_url) + "/usercredit/initTopupForm";

        RequestQueue MyRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        // userunkid comes from the global session, while paycategory, accno and status are always
        // sent with the fixed values below.
        Map<String, String> params = new HashMap();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("paycategory", "0");
        params.put("accno", "");
        params.put("status", "1");

        JSONObject jsonObject = new JSONObject(params);

        // Volley delivers this callback on the main thread, so the views can be updated directly
        // inside it.
        JsonObjectRequest jsArrayRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject userdata) {
                try {

                    // Only a Result of exactly "Success" is treated as valid; any other value is
                    // shown to the user as it stands.
                    if (userdata.getString("Result").equals("Success")) {

                        // Replaces the empty initial array; all later button and selection lookups
                        // read this server list.
                        PTData =  userdata.getJSONArray("Data");
                        // The balance is read as a double and formatted with the shared
                        // Globals.formatter before it is shown.
                        lblBalance.setText("လက်ကျန်ငွေ : " + Globals.formatter.format(userdata.getDouble("UserBalance")));
                        SetActivePayTypeList();
                        // Applies the restored selection now that PTData holds rows. The
                        // constant-first equals also copes with a null PassData.
                        if ("1".equals(PassData)) SetPayTypeSelected(Integer.parseInt(PTUnkid));

                    } else {
                        Toast.makeText(getApplicationContext(), userdata.optString("Result"), Toast.LENGTH_LONG).show();
                    }
                }
                catch (Exception ex)
                {
                    // Covers a missing Data, Result or UserBalance key and any error thrown while
                    // updating the views.
                    Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                // Called for network or HTTP failures; only the error message is shown, and the
                // form stays with empty pay-type data.
                Toast.makeText(getApplicationContext(),"response error: " +err.getMessage(),Toast.LENGTH_LONG).show();
            }
        });

        // Replaces Volley's default policy with an initial timeout argument of 0, keeping the
        // default maximum retry count and backoff multiplier.
        jsArrayRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MyRequestQueue.add(jsArrayRequest);
    }

    /**
     * Checks the selection and the amount, then hands everything to frmPayStepTwo and closes this
     * screen.
     */
    private void Next(){

        // "0" is the value set in onCreate and kept until a PTData row is matched, so it means no
        // pay type is selected.
        if(PTUnkid.equals("0")) {
            Toast.makeText(getApplicationContext(), "\u1019\u102d\u1019\u102d\u1004\u103d\u1031\u1016\u103c\u100a\u1037\u103a\u1019\u100a\u1037\u103a\u1018\u100f\u103a\u1010\u1005\u103a\u1001\u102f\u101b\u103d\u1031\u1038\u1016\u102d\u102f\u1037\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a... ", Toast.LENGTH_LONG).show();
            return;
        }

        // Amount keeps the text as typed, commas included, so "10,000" is forwarded as "10,000"
        // while the check below uses "10000".
        Amount = txtAmount.getText().toString();
        String chkAmount = txtAmount.getText().toString().replace(",","");

        // Catches an empty field and also text made only of commas, which becomes empty once they
        // are stripped.
        if (chkAmount.isEmpty()) {
            Toast.makeText(getApplicationContext(),"\u1004\u103d\u1031\u1016\u103c\u100a\u1037\u103a\u1019\u100a\u1037\u103a \u1015\u1019\u102c\u100f \u1000\u102d\u102f \u1016\u103c\u100a\u1037\u103a\u101e\u103d\u1004\u103a\u1038\u1015\u1031\u1038\u1015\u102b.... ",Toast.LENGTH_LONG).show();
            return;
        }

        // Whatever General.isNumeric rejects after comma removal stops here, before any navigation
        // takes place.
        if (!General.isNumeric(chkAmount)) {
            Toast.makeText(getApplicationContext(),"\u1004\u103d\u1031\u1016\u103c\u100a\u1037\u103a\u1019\u100a\u1037\u103a \u1015\u1019\u102c\u100f \u1019\u103e\u102c\u1038\u101a\u103d\u1004\u103a\u1038\u1014\u1031\u1015\u102b\u101e\u100a\u103a.... ",Toast.LENGTH_LONG).show();
            return;
        }

        // PassData "1" plus every selection field is sent, the same set of extras that onCreate
        // reads when it restores a selection.
        Intent intent = new Intent(this, frmPayStepTwo.class);
        intent.putExtra("PassData", "1");
        intent.putExtra("PTUnkid", PTUnkid);
        intent.putExtra("PayCategory", PayCategory);
        intent.putExtra("PayAccNo", PayAccNo);
        intent.putExtra("PayDesc",PayDesc);
        intent.putExtra("RefNo", RefNo);
        intent.putExtra("TransID", TransID);
        intent.putExtra("Amount", Amount);
        intent.putExtra("Remark", Remark);
        intent.putExtra("NoOfDigit", NoOfDigit);
        // The pay-type list is also passed on, serialized as a JSON string.
        intent.putExtra("PTData", PTData.toString());
        startActivity(intent);

        // Finishing after the launch means this screen is not left on the back stack beneath step
        // two.
        finish();

    }


}
