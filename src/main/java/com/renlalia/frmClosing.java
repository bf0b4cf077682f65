/*
 * Shows one period's heading and posts its closing with a typed lucky number. onCreate fires a
 * lookup by PeriodUnkid that fills the title with the period's description and time range. The
 * save button posts the period id, the lucky number and the current user id. Both requests go
 * through send, which shares one toast-on-error handler. Only a "Success" reply to the closing
 * sets RESULT_OK and finishes. Any other Result text is shown in txtMessage, and the screen stays
 * open for another try.
 */
package com.renlalia;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

// Closing a period from the homes' pager (extras PeriodUnkid, DimensionUnkid, PeriodType): its
// lucky number is entered and the period finishes; the result lists then pay on it. The home
// refreshes on RESULT_OK.
public class frmClosing extends AppCompatActivity {
    Globals g = Globals.getInstance();
    TextView txtTitle, txtMessage;
    EditText txtLuckyNo;
    Button cmdSave;
    /**
     * Read once from the launching intent and used by both the lookup and the closing request.
     */
    String PeriodUnkid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_closing);
        txtTitle = findViewById(R.id.txtTitle);
        txtMessage = findViewById(R.id.txtMessage);
        txtLuckyNo = findViewById(R.id.txtLuckyNo);
        cmdSave = findViewById(R.id.cmdSave);
        PeriodUnkid = getIntent().getStringExtra("PeriodUnkid");

        Map<String, String> params = new HashMap<>();
        params.put("unkid", PeriodUnkid);
        send("/period/getRecordForAn", params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("Result").equals("Success")) {
                        // Takes the first row of the lower-case "data" array; an empty array
                        // throws here and ends in the toast below.
                        JSONObject p = response.getJSONArray("data").getJSONObject(0);
                        // The title has two lines: the description, then "starttime - endtime"
                        // exactly as the server sends them.
                        txtTitle.setText(p.getString("description") + System.getProperty("line.separator")
                                + p.getString("starttime") + " - " + p.getString("endtime"));
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
        cmdSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Map<String, String> params = new HashMap<>();
                params.put("unkid", PeriodUnkid);
                // The lucky number is sent as typed, without trimming or checking on this side.
                params.put("luckyno", txtLuckyNo.getText().toString());
                params.put("userunkid", String.valueOf(g.getUserunkid()));
                send("/period/ClosingForAn", params, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                Toast.makeText(getApplicationContext(), "Save Successfully!", Toast.LENGTH_LONG).show();
                                // RESULT_OK must be set before finish so the caller receives it
                                // and refreshes.
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                // The server's own Result string is displayed, so whatever it
                                // returns instead of "Success" reaches the user unchanged.
                                txtMessage.setText(response.getString("Result"));
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Posts params as a JSON body to base_url plus path on the app-wide queue. Only successful
     * responses reach listener; network and HTTP errors are toasted here and nothing else happens.
     */
    private void send(String path, Map<String, String> params, Response.Listener<JSONObject> listener) {
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, getString(R.string.base_url) + path,
                new JSONObject(params), listener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }
}
