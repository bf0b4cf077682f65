/*
 * Fetches the customer balance list once, when the screen is created, and shows only the rows
 * whose usertypeunkid equals the BrowserType extra, one "username  phoneno" line each. ListData
 * and the visible name list are filled in the same loop, so a list position points straight at its
 * JSON row. A tap on a row reads that row. For "Break" it forwards the row's user fields and the
 * period extras to frmBreakList. Any tap then closes this screen.
 */
package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Picks a user of type BrowserType (an agent sees his members, the others everyone) for a job,
// BrowserFunction: "Break" opens the break list of the chosen customer, in the period the caller
// names (PeriodUnkid, DimensionUnkid, PeriodType) or else the home's current 2D period.
public class frmCustomerBrowser extends AppCompatActivity {
    /**
     * Shared singleton that supplies the user type, the user id and the fallback 2D period.
     */
    Globals g = Globals.getInstance();
    TextView txtTitle;
    ListView lstData;
    /**
     * Rows kept in display order. Only the response handler adds to it, and the click handler
     * relies on index i here matching list position i.
     */
    List<JSONObject> ListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_browser);
        txtTitle = findViewById(R.id.txtTitle);
        lstData = findViewById(R.id.lstData);
        // Compared as a string against each row's usertypeunkid. If the extra is missing it is
        // null, no row's equals(null) is true, and the list stays empty.
        final String BrowserType = getIntent().getStringExtra("BrowserType");
        final String BrowserFunction = getIntent().getStringExtra("BrowserFunction");
        txtTitle.setText(BrowserFunction);

        lstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because ListData and the adapter's names were appended together, one per
                // accepted row.
                JSONObject row = ListData.get(position);
                if ("Break".equals(BrowserFunction)) {
                    Intent caller = getIntent();
                    Intent i = new Intent(frmCustomerBrowser.this, frmBreakList.class);
                    // Each of the three period extras falls back on its own. A caller that sends
                    // only PeriodUnkid still gets DimensionUnkid "1" and PeriodType "1", and a
                    // caller that sends none gets the home's 2D period from Globals.
                    i.putExtra("PeriodUnkid", caller.hasExtra("PeriodUnkid") ? caller.getStringExtra("PeriodUnkid") : String.valueOf(g.getPeriodD2A()));
                    i.putExtra("DimensionUnkid", caller.hasExtra("DimensionUnkid") ? caller.getStringExtra("DimensionUnkid") : "1");
                    i.putExtra("PeriodType", caller.hasExtra("PeriodType") ? caller.getStringExtra("PeriodType") : "1");
                    // Sent as "0" on every call from this screen.
                    i.putExtra("isFIrstTime", "0");
                    i.putExtra("UserUnkid", row.optString("unkid"));
                    i.putExtra("UserName", row.optString("username"));
                    i.putExtra("PhoneNo", row.optString("phoneno"));
                    startActivity(i);
                }
                // Runs after every tap, whatever the function. For any BrowserFunction other than
                // "Break" the tap only closes the browser.
                finish();
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("user", "0");
        // Agent scoping: only user type 2 sends its own id, so the server filters to that agent's
        // members. Every other type sends "0".
        params.put("agent", g.getUserType() == 2 ? String.valueOf(g.getUserunkid()) : "0");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.base_url) + "/usercredit/getCustomerBalanceListForAn", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any Result other than "Success" leaves the list empty and shows no
                            // message.
                            if (response.getString("Result").equals("Success")) {
                                JSONArray data = response.getJSONArray("Data");
                                List<String> names = new ArrayList<>();
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject row = data.getJSONObject(i);
                                    // Client-side filter. The server returns every user type, and
                                    // only rows of the requested type are kept.
                                    if (row.getString("usertypeunkid").equals(BrowserType)) {
                                        ListData.add(row);
                                        names.add(row.getString("username") + "  " + row.getString("phoneno"));
                                    }
                                }
                                // The adapter is set only after the loop completes. If a row fails
                                // part way, rows already added to ListData remain, but nothing is
                                // shown.
                                lstData.setAdapter(new ArrayAdapter<>(frmCustomerBrowser.this,
                                        android.R.layout.simple_list_item_1, names));
                            }
                        } catch (Exception ex) {
                            // Covers missing keys or non-string values in any row, for example a
                            // row without phoneno.
                            Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        // Queued on the app-wide Volley queue. The response arrives later on the main thread and
        // fills the list.
        SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }
}
