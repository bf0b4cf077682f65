/*
 * Posts a dimension and period type once, at creation, and lists the returned rows in the order
 * the server sends them. Each row reads as "enddate   perioddesc   luckyno". There is no refresh,
 * and a non-Success result leaves the list empty with no message.
 */
package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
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

// The "LF" list: the lucky numbers of the last finished periods of a 2D kind (extras "Dimension" and
// "PeriodType", else the voucher form's own in Globals), newest first.
public class frmLTYPList extends AppCompatActivity {
    Globals g = Globals.getInstance();
    TextView txtTitle;
    ListView lstData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_ltyp_list);
        txtTitle = findViewById(R.id.txtTitle);
        lstData = findViewById(R.id.lstData);
        Intent intent = getIntent();
        String dimension = intent.getStringExtra("Dimension");
        String periodType = intent.getStringExtra("PeriodType");
        // Only a missing Dimension triggers the Globals fallback, and then both values come from
        // Globals. A caller that sends Dimension without PeriodType leaves periodType null.
        if (dimension == null) {
            dimension = String.valueOf(g.getDimension());
            periodType = String.valueOf(g.getPeriodType());
        }
        // Fixed title, whatever the dimension or period type.
        txtTitle.setText("LF");

        Map<String, String> params = new HashMap<>();
        params.put("dimension", dimension);
        params.put("periodtype", periodType);
        String url = getString(R.string.base_url) + "/d2/getLTYPListForAn";
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("Result").equals("Success")) {
                        JSONArray data = response.getJSONArray("Data");
                        List<String> rows = new ArrayList<>();
                        for (int i = 0; i < data.length(); i++) {
                            JSONObject row = data.getJSONObject(i);
                            // Three spaces separate the end date, the period description and the
                            // lucky number. A row missing any of them throws, and no list is
                            // shown.
                            rows.add(row.getString("enddate") + "   " + row.getString("perioddesc") + "   " + row.getString("luckyno"));
                        }
                        // A fresh adapter from an immutable snapshot. Rows are display strings
                        // only and are not clickable.
                        lstData.setAdapter(new ArrayAdapter<>(frmLTYPList.this, android.R.layout.simple_list_item_1, rows));
                    }
                } catch (Exception e) {
                    // Catches JSON shape errors. Any exception thrown before setAdapter leaves the
                    // list empty.
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }
}
