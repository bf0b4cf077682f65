/*
 * Edits one pay type record. The caller passes its current values in Intent extras, and Save posts
 * the form as JSON, as an Add when Unkid is "0" or an Update when it is positive. The category
 * field works as a picker: tapping it opens frmBrowser with the PTData list, and onActivityResult
 * stores the chosen id and name. Delete asks for confirmation and posts only RowID. FlagSave is
 * raised for each request and cleared by its callbacks, and a "Success" reply closes the screen.
 */
package com.renlalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class frmPayTypeSetup extends AppCompatActivity {
    /**
     * Supplies the user name sent with each save.
     */
    Globals g = Globals.getInstance();

    Switch swStatus;

    EditText cboPayType;
    EditText txtAccountNo;
    EditText txtDailyLimit;
    EditText txtRemark;
    EditText txtNoOfDigit;

    Button btnSave;
    Button btnDelete;
    Button btnBack;

    /**
     * Category list passed in as JSON text and handed unchanged to the picker; it stays empty if
     * the extra does not parse.
     */
    JSONArray PTData = new JSONArray();

    /**
     * These "0" defaults are overwritten in onCreate by the Intent extras, which become null for
     * any key the caller did not set.
     */
    String Unkid ="0";
    /**
     * Id of the chosen category. "0" means none is chosen and fails isValid; the value is set from
     * the extra and later by onActivityResult.
     */
    String PayCategoryUnkid="0";
    String Description="0";
    String NoOfDigit="0";
    String AccountNo="0";
    String DailyLimit="0";
    String Remark="0";
    String Status ="0";
    String PassData="0";
    /**
     * The only value Deleteit sends to identify the record to remove.
     */
    String RowID="0";

    private Toast backToast;
    private long backPressTime=0;
    /**
     * True while a save is being checked or a save or delete request is pending; the Save and
     * Delete listeners do nothing while it is set.
     */
    boolean FlagSave = false;

    /**
     * One builder is kept and reconfigured on every Delete tap, and a fresh dialog is created from
     * it each time.
     */
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_pay_type_setup);

        final Intent intent = getIntent();

        // All setup sits in one try block. If a needed extra such as Unkid or Status is missing,
        // equals throws, the rest of the setup (including the click listeners) is skipped, and the
        // exception text is shown in a toast.
        try {
            cboPayType = (EditText) findViewById(R.id.cboPayType);
            txtAccountNo = (EditText) findViewById(R.id.txtAccountNo);
            txtNoOfDigit = (EditText) findViewById(R.id.txtNoOfDigit);
            txtDailyLimit = (EditText) findViewById(R.id.txtDailyLimit);
            txtRemark = (EditText) findViewById(R.id.txtRemark);
            swStatus = (Switch) findViewById(R.id.swStatus);

            btnSave = (Button) findViewById(R.id.btnSave);
            btnDelete = (Button) findViewById(R.id.btnDelete);
            btnBack = (Button) findViewById(R.id.btnBack);

            builder = new AlertDialog.Builder(this);

            PassData = intent.getStringExtra("PassData");
            Unkid = intent.getStringExtra("Unkid");

            PayCategoryUnkid = intent.getStringExtra("PayCategoryUnkid");
            Description = intent.getStringExtra("Description");
            NoOfDigit = intent.getStringExtra("NoOfDigit");
            AccountNo = intent.getStringExtra("AccountNo");
            DailyLimit = intent.getStringExtra("DailyLimit");
            Remark = intent.getStringExtra("Remark");
            Status = intent.getStringExtra("Status");
            RowID = intent.getStringExtra("RowID");

            String strPTData = intent.getStringExtra("PTData");
            try {
                PTData = new JSONArray(strPTData);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // TYPE_NULL stops the soft keyboard from opening, so the field acts only as a tap
            // target for the category picker.
            cboPayType.setInputType(InputType.TYPE_NULL);
            cboPayType.setText(Description);
            txtAccountNo.setText(AccountNo);
            txtNoOfDigit.setText(NoOfDigit);

            txtDailyLimit.setText(DailyLimit);
            txtRemark.setText(Remark);

            // A new record (Unkid "0") has nothing to delete, so the Delete button is removed from
            // the layout.
            if (Unkid.equals("0")){
                btnDelete.setVisibility(View.GONE);
            }

            // Any Status other than "0" turns the switch on.
            if (Status.equals("0")){
                swStatus.setChecked(false);
            }else{
                swStatus.setChecked(true);
            }

            FlagSave = false;

            cboPayType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowPayCategoryDropDown();
                }
            });

            // The flag is raised before validation and dropped again if validation fails; isValid
            // shows its own toasts.
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!FlagSave){
                        FlagSave = true;

                        if (isValid()) {
                            Saveit();
                        }else{
                            FlagSave = false;
                        }
                    }
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignored while a request is pending. The dialog cannot be cancelled by
                    // tapping outside it or pressing back, and only Yes runs Deleteit.
                    if (!FlagSave) {
                        builder.setTitle("Confirmation");
                        builder.setMessage("ဖျက်ရန်သေချာပါသလား?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Deleteit();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                        final AlertDialog alert = builder.create();
                        // Replaces the title set on the builder just before, so the dialog shows
                        // "Confirmation!".
                        alert.setTitle("Confirmation!");
                        alert.show();
                    }
                }
            });

            btnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaves without saving and without setting a result for the caller.
                    finish();
                }
            });

        }catch (Exception e){
            Toast.makeText(getApplicationContext(), e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Same two-press window as other screens: a press within 2000 ms of the last hint leaves,
        // and a later one shows the hint again and restarts the window.
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                // Both finish and super.onBackPressed end the activity; any exception from them is
                // swallowed.
                finish();
                super.onBackPressed();
            } catch (Exception e) {

            }
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 matches the launch in ShowPayCategoryDropDown. The picker must return
        // "Unkid" and "Description" extras, and a cancelled pick keeps the previous category.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK)
        {
            PayCategoryUnkid = data.getStringExtra("Unkid");
            cboPayType.setText(data.getStringExtra("Description"));
        }
    }

    /**
     * Opens frmBrowser with the category list as JSON text, a title, "IncludeALL" set to "0" and
     * the toolbar shown; the choice comes back to onActivityResult under request code 1.
     */
    private void ShowPayCategoryDropDown() {

        Intent intent = new Intent(getApplicationContext(), frmBrowser.class);
        intent.putExtra("Data",PTData.toString());
        intent.putExtra("Title","\u1018\u100f\u103a\u1021\u1019\u103b\u102d\u102f\u1038\u1021\u1005\u102c\u1038 \u101b\u103d\u103e\u1031\u1038\u101b\u1014\u103a");
        intent.putExtra("IncludeALL","0");
        intent.putExtra("ShowToolbar","1");
        startActivityForResult(intent, 1);

    }

    /**
     * Runs every check rather than stopping at the first, so several toasts can appear together.
     * It needs a chosen category and a NoOfDigit that is non-empty and passes General.isNumeric
     * once commas are removed; for example, "1,0" is checked as "10". Account number, daily limit
     * and remark are not checked.
     */
    private boolean isValid(){
        boolean flag=true;

        if (PayCategoryUnkid.equals("0")){
            Toast.makeText(getApplicationContext(), "\u1018\u100f\u103a\u1021\u1019\u103b\u102d\u102f\u1038\u1021\u1005\u102c\u1038\u1010\u1005\u103a\u1001\u102f\u101b\u103d\u1031\u1038\u1016\u102d\u102f\u1037\u101c\u102d\u102f\u1021\u1015\u103a\u1015\u102b\u101e\u100a\u103a... ", Toast.LENGTH_LONG).show();
            flag = false;
        }

        String strNoOfDigit = txtNoOfDigit.getText().toString().replace(",","");
        if (strNoOfDigit.isEmpty()){
            Toast.makeText(getApplicationContext(), "နံပါတ်အလုံးရေ ကို ဖြည့်သွင်းပေးပါ.... ", Toast.LENGTH_LONG).show();
            flag = false;
        }else if (!General.isNumeric(strNoOfDigit)){
            Toast.makeText(getApplicationContext(), "နံပါတ်အလုံးရေ မှားယွင်းနေပါသည်.... ", Toast.LENGTH_LONG).show();
            flag = false;
        }

        return flag;
    }

    /**
     * Sends what is currently in the form fields, so the user's edits are what get saved. The
     * request goes out through the shared Volley queue, and its callbacks close the screen or
     * report an error.
     */
    private void Saveit(){
        String url = getString(R.string.base_url) + "/usercredit/SavePayTypeForAn";
        final String requestBody = UUID.randomUUID().toString();

        FlagSave = true;

        // Status is read from the switch at save time: on sends "1", off sends "0".
        if (swStatus.isChecked()){
            Status = "1";
        }else{
            Status = "0";
        }

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap();

        params.put("unkid",Unkid);
        params.put("paycategoryunkid",String.valueOf(PayCategoryUnkid));
        params.put("description",cboPayType.getText().toString());
        params.put("accno",txtAccountNo.getText().toString());
        // The bank fields are always sent empty, and sortid is always "0".
        params.put("bankacc","");
        params.put("bank","");

        // Commas are stripped from both numbers, so a daily limit of "2,000,000" is sent as
        // "2000000".
        params.put("dailylimit",txtDailyLimit.getText().toString().replace(",",""));
        params.put("noofdigit",txtNoOfDigit.getText().toString().replace(",",""));
        params.put("status",Status);
        params.put("remark",txtRemark.getText().toString());
        params.put("sortid","0");

        params.put("pcname", General.getDeviceName());
        params.put("username",g.getUserName());
        // Unkid must parse as an int. A positive id sends Update; "0" or a negative value sends
        // Add.
        if (Integer.parseInt(Unkid) >0){
            params.put("operation","Update");
        }else{
            params.put("operation","Add");
        }

        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String strResp = response.getString("Result");
                            // Only an exact "Success" closes the screen; any other Result shows an
                            // error toast and keeps the form open for another try.
                            if (strResp.equals("Success")){
                                finish();
                            }else{
                                Toast.makeText(getApplicationContext(), " မှားယွင်းနေပါသည်..!", Toast.LENGTH_LONG).show();
                            }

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
                            // guard is cleared so Save or Delete can be tried again.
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

    /**
     * Posts only the row id to the delete endpoint. FlagSave is raised here rather than in the
     * Delete listener, so Delete taps are blocked only once this request has been sent.
     */
    private void Deleteit(){
        String url = getString(R.string.base_url) + "/usercredit/DeletePayTypeForAn";
        final String requestBody = UUID.randomUUID().toString();

        FlagSave = true;

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap();

        // RowID comes straight from the extras and is not checked before it is sent.
        params.put("rowid",RowID);

        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String strResp = response.getString("Result");
                            if (strResp.equals("Success")){
                                // A "Success" reply closes the form; any other Result shows the
                                // same error toast used for saves.
                                finish();
                            }else{
                                Toast.makeText(getApplicationContext(), " မှားယွင်းနေပါသည်..!", Toast.LENGTH_LONG).show();
                            }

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
                            Toast.makeText(getApplicationContext(),"error :"+error.getMessage() , Toast.LENGTH_SHORT).show();
                            FlagSave = false;
                        }
                    }
                });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

}
