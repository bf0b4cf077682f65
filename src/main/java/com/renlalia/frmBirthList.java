/*
 * Loads the user's sales between the two dates typed in and lists only the birth slips among them.
 * Each refresh posts the user id, both dates and a dimension flag, then filters the returned rows
 * on the client by transtype. Each listed line shows the time, the ref number, the code and the
 * formatted amount.
 */
package com.renlalia;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The user's birth slips (transtype 19, 29, 39, as the sales lists' "Print Birth" picks them)
// between two dates, of 2D or, with sw3D, of 3D.
public class frmBirthList extends AppCompatActivity {
    Globals g = Globals.getInstance();
    EditText txtFromDate, txtToDate;
    Switch sw3D;
    Button btnRefresh;
    ListView lstData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_birth_list);
        txtFromDate = findViewById(R.id.txtFromDate);
        txtToDate = findViewById(R.id.txtToDate);
        sw3D = findViewById(R.id.sw3D);
        btnRefresh = findViewById(R.id.btnRefresh);
        lstData = findViewById(R.id.lstData);
        // Both date fields start at today's date, so the first load covers one day.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        txtFromDate.setText(today);
        txtToDate.setText(today);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshList();
            }
        });
        // The list loads once when the screen opens. After that it loads again only on Refresh.
        RefreshList();
    }

    private void RefreshList() {
        try {
            // Dates are typed as day/month/year and sent to the server as year-month-day. A typed
            // text that cannot be parsed throws and is caught at the end of the method, so no
            // request goes out.
            SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sent = new SimpleDateFormat("yyyy-MM-dd");
            Map<String, String> params = new HashMap<>();
            params.put("user", String.valueOf(g.getUserunkid()));
            params.put("fromdate", sent.format(shown.parse(txtFromDate.getText().toString())));
            params.put("todate", sent.format(shown.parse(txtToDate.getText().toString())));
            // The dimension is "3" when sw3D is on and "0" when it is off.
            params.put("dimension", sw3D.isChecked() ? "3" : "0");
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    getString(R.string.base_url) + "/admin/getSalesListForCustomerForAndroid", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("Result").equals("Success")) {
                                    JSONArray data = response.getJSONArray("Data");
                                    List<String> lines = new ArrayList<>();
                                    for (int i = 0; i < data.length(); i++) {
                                        JSONObject row = data.getJSONObject(i);
                                        String transType = row.getString("transtype");
                                        // The server returns all of the user's sales, and only
                                        // these three transtypes are kept for the list.
                                        if (transType.equals("19") || transType.equals("29") || transType.equals("39")) {
                                            lines.add(row.getString("transtime") + "  " + row.getString("refno") + "  "
                                                    + row.getString("code") + "-" + Globals.formatter.format(row.getDouble("amount")));
                                        }
                                    }
                                    // A new adapter replaces the list on each successful load. A
                                    // Result other than "Success" leaves the earlier list as it
                                    // was.
                                    lstData.setAdapter(new ArrayAdapter<>(frmBirthList.this, android.R.layout.simple_list_item_1, lines));
                                }
                            } catch (Exception ex) {
                                Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
}
