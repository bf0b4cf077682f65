/*
 * Loads the over amounts of one period from the server and shows them in a grid with their total.
 * The period, dimension and period type come from the intent extras. If no period type is given,
 * the one in Globals is used. The server's rows are kept in OverData exactly as they arrived, and
 * btnOK hands that same JSON back to the caller.
 */
package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

// The ledger's over list: each number of a period on which the office holds more than its limit, with
// the amount over. btnOK gives the list back as "OverData" ([{code, amount}]) to buy it back.
public class frmAdminLedgerOverList extends AppCompatActivity {
    Globals g = Globals.getInstance();
    TextView txtTitle, txtTotal;
    RecyclerView GridList;
    Button btnOK;
    /**
     * OverData starts as an empty array, so tapping OK before the response arrives returns "[]".
     */
    JSONArray OverData = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_admin_ledger_over_list);
        txtTitle = findViewById(R.id.txtTitle);
        txtTotal = findViewById(R.id.txtTotal);
        GridList = findViewById(R.id.GridList);
        btnOK = findViewById(R.id.btnOK);
        GridList.setLayoutManager(new LinearLayoutManager(this));

        Intent intent = getIntent();
        String period = intent.getStringExtra("PeriodUnkid");
        String dimension = intent.getStringExtra("DimensionUnkid");
        String periodType = intent.getStringExtra("PeriodType");
        // A caller that sends no PeriodType gets the period type kept in Globals.
        if (periodType == null) {
            periodType = String.valueOf(g.getPeriodType());
        }
        txtTitle.setText("Ledger Over");
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // The array is returned as JSON text, since an Intent extra here carries a string.
                result.putExtra("OverData", OverData.toString());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        // The request is sent after the OK listener is set, so OK works even while the load is
        // still running.
        getOverData(period, dimension, periodType);
    }

    private void getOverData(String period, String dimension, String periodType) {
        // Dimension "1" or "2" posts under /d2, and any other value under /d3. For example, "3"
        // builds base_url + "/d3/getOverDataForAdmin".
        String area = "1".equals(dimension) || "2".equals(dimension) ? "/d2" : "/d3";
        String url = getString(R.string.base_url) + area + "/getOverDataForAdmin";
        Map<String, String> params = new HashMap<>();
        params.put("period", period);
        params.put("dimension", dimension);
        params.put("periodtype", periodType);
        // Volley posts the parameter map as a JSON object body.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("Result").equals("Success")) {
                        // The raw server rows replace OverData, so btnOK returns exactly what the
                        // server sent, not the formatted grid values.
                        OverData = response.getJSONArray("OverData");
                        List<CurrentdListItem> items = new ArrayList<>();
                        double total = 0;
                        for (int i = 0; i < OverData.length(); i++) {
                            JSONObject row = OverData.getJSONObject(i);
                            CurrentdListItem item = new CurrentdListItem();
                            item.setCode(row.getString("code"));
                            // The price is left blank because this grid shows only each number's
                            // amount.
                            item.setPrice("");
                            item.setAmount(Globals.formatter.format(Double.parseDouble(row.getString("amount"))));
                            items.add(item);
                            // The total adds up the unformatted amounts. For example, "1500" and
                            // "2500" show as "Total : " followed by 4000 in Globals.formatter's
                            // format.
                            total += Double.parseDouble(row.getString("amount"));
                        }
                        GridList.setAdapter(new CurrentListNewGridAdaptor(items, false));
                        txtTotal.setText("Total : " + Globals.formatter.format(total));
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
        SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue().add(request);
    }
}
