/*
 * Both buttons go through Send, which POSTs one parameter map to a given path and reacts by
 * CloseAfter. Reset sends the customer's id with a fixed password and, on success, shows a dialog
 * while the screen stays open. Save sends the switch's current state as "1" or "0" and, on
 * success, closes the screen. A non-Success result gives no feedback. Each tap sends a new
 * request, with no guard against repeats.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// A customer's password reset (to "123", as frmCustomerList's reset did) and block status, from
// the customer list's row (extras Unkid, UserName, BlockStatus "0"/"1").
public class frmCustomerStatusChange extends AppCompatActivity {
    TextView txtUserName;
    Switch swBlockStatus;
    Button btnResetPassword, btnSave;
    /**
     * These defaults are overwritten in onCreate by the extras. A missing extra becomes null, not
     * the default.
     */
    String Unkid = "0", UserName = "", BlockStatus = "0";
    AlertDialog.Builder builder;
    Globals g = Globals.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_status_change);
        txtUserName = findViewById(R.id.txtUserName);
        swBlockStatus = findViewById(R.id.swBlockStatus);
        btnResetPassword = findViewById(R.id.btnResetPassword);
        btnSave = findViewById(R.id.btnSave);
        // One builder is created here and reused by every call of ShowResetFinishedMsg.
        builder = new AlertDialog.Builder(this);

        Unkid = getIntent().getStringExtra("Unkid");
        UserName = getIntent().getStringExtra("UserName");
        BlockStatus = getIntent().getStringExtra("BlockStatus");
        txtUserName.setText(UserName);
        // Only an exact "1" turns the switch on. A null or any other value leaves it off.
        swBlockStatus.setChecked("1".equals(BlockStatus));

        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("user", Unkid);
                // The reset always posts the same fixed password, whatever the customer's current
                // one.
                params.put("pwd", "123");
                Send("/config/resetPwdForAn", params, false);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("unkid", Unkid);
                // Reads the switch at tap time, so the user's toggle is sent, not the BlockStatus
                // extra.
                params.put("blockstatus", swBlockStatus.isChecked() ? "1" : "0");
                Send("/user/changeBlockStatusForAn", params, true);
            }
        });
    }

    // Posts one change; a reset shows the finished message, a block status change closes the screen.
    private void Send(String path, Map<String, String> params, final boolean CloseAfter) {
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getString(R.string.base_url) + path,
                new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // CloseAfter separates the two callers: true for the block-status save, false
                    // for the password reset.
                    if (response.getString("Result").equals("Success")) {
                        if (CloseAfter) {
                            finish();
                        } else {
                            ShowResetFinishedMsg();
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException is caught here, for example when the Result key is
                    // missing.
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Same policy as the other forms: a 0 ms initial timeout, one retry and a backoff
        // multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        queue.add(request);
    }

    private void ShowResetFinishedMsg() {
        String title;
        // Only the exact value "Unicode" selects the first title. Any other language setting gets
        // the second string.
        if (g.getUserLanguage().equals("Unicode")) {
            title = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        } else {
            title = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }
        builder.setTitle(title);
        // Not cancelable, so the dialog closes only through OK. OK's listener is empty, and the
        // dialog's default dismissal closes it.
        builder.setMessage("Resetting Password Finished Successfully!").setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();
    }
}
