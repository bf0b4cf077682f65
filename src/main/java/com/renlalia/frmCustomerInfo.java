/*
 * Reads the logged-in user's record, keyed by the user id held in Globals, with one POST made at
 * creation. The first element of the response's Data array is copied into ten read-only text
 * views. Fields are set one after another, so if a later field fails to parse, the earlier views
 * keep their new values and a toast shows the error.
 */
package com.renlalia;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// The logged-in customer's own account, read-only (the customer menu's name opens it): login id,
// name, phone, units, credit limit, and the commission % and pay factor of each game.
public class frmCustomerInfo extends AppCompatActivity {
    /**
     * Ten display fields. The last four each show one game's commission and factor pair.
     */
    TextView txtLoginID, txtUserName, txtPhone, txtUnit, txtMinUnit, txtCreditLimit, txt2D, txt2DB, txt2D1, txt3D;
    Globals g = Globals.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_info);
        txtLoginID = findViewById(R.id.txtLoginID);
        txtUserName = findViewById(R.id.txtUserName);
        txtPhone = findViewById(R.id.txtPhone);
        txtUnit = findViewById(R.id.txtUnit);
        txtMinUnit = findViewById(R.id.txtMinUnit);
        txtCreditLimit = findViewById(R.id.txtCreditLimit);
        txt2D = findViewById(R.id.txt2D);
        txt2DB = findViewById(R.id.txt2DB);
        txt2D1 = findViewById(R.id.txt2D1);
        txt3D = findViewById(R.id.txt3D);
        // Called only after every view is bound, because the response callback writes into all of
        // them.
        ReadInfo();
    }

    private void ReadInfo() {
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("unkid", String.valueOf(g.getUserunkid()));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.base_url) + "/user/getUserInfoForAn", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                // Only the first record is used. An empty Data array throws here
                                // and ends in the toast below.
                                JSONObject u = response.getJSONArray("Data").getJSONObject(0);
                                txtLoginID.setText(u.getString("loginid"));
                                txtUserName.setText(u.getString("username"));
                                txtPhone.setText(u.getString("phoneno"));
                                txtUnit.setText(u.getString("unit"));
                                txtMinUnit.setText(u.getString("minunit"));
                                // crlimit arrives as text. It is parsed to a double and then
                                // formatted with the shared Globals.formatter. A non-numeric value
                                // throws NumberFormatException, which the Exception catch handles.
                                txtCreditLimit.setText(Globals.formatter.format(Double.parseDouble(u.getString("crlimit"))));
                                // Shown as commission, "% / ", then factor. A commission of 10 and
                                // a factor of 80 read "10% / 80".
                                txt2D.setText(u.getString("D2ACommission") + "% / " + u.getString("D2AFactor"));
                                txt2DB.setText(u.getString("D2BCommission") + "% / " + u.getString("D2BFactor"));
                                txt2D1.setText(u.getString("D21Commission") + "% / " + u.getString("D21Factor"));
                                txt3D.setText(u.getString("D3Commission") + "% / " + u.getString("D3Factor"));
                            }
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Volley retry policy with a 0 ms initial timeout, at most one retry and a backoff
        // multiplier of 1.0.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
        queue.add(request);
    }
}
