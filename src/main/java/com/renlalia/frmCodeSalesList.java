/*
 * Fetches the current user's sales lines for one code and period and lists them with a total.
 * onCreate reads Code and PeriodUnkid, sets a heading built from the code and calls RefreshList.
 * RefreshList posts the user, period and code, and a "Success" reply hands its "Data" array to
 * showGrid. showGrid turns each JSON row into an item, sums the amounts and installs a new
 * adapter. Each load rebuilds the list and the adapter rather than updating them.
 */
package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The customer's own sales lines of one code in a period (opened from a row of the hot or block
// list): each voucher's refno and code as entered, with the amount that falls on this code.
public class frmCodeSalesList extends AppCompatActivity {

    Globals g = Globals.getInstance();
    TextView txtTitle, txtTotal;
    RecyclerView rvList;
    /**
     * Replaced on every showGrid call; mAdapter is built over this same list.
     */
    List<CodeAmountItem> ListData;
    CodeAmountAdaptor mAdapter;
    String Code = "";
    String Periodunkid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_code_sales_list);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTotal = (TextView) findViewById(R.id.txtTotal);
        rvList = (RecyclerView) findViewById(R.id.rvList);

        Intent intent = getIntent();
        Code = intent.getStringExtra("Code");
        Periodunkid = intent.getStringExtra("PeriodUnkid");
        // The heading is the code followed by a fixed label.
        txtTitle.setText(Code + " \u1021\u101b\u1031\u102c\u1004\u103a\u1038\u1005\u102c\u101b\u1004\u103a\u1038");
        // Cleared until the reply arrives, so no total shows while loading.
        txtTotal.setText("");
        RefreshList();
    }

    private void showGrid(JSONArray data) {
        ListData = new ArrayList<>();
        double tot = 0;
        // A row that fails to parse is toasted and skipped, and its amount is left out of the
        // total.
        for (int i = 0; i < data.length(); i++) {
            try {
                JSONObject obj = data.getJSONObject(i);
                CodeAmountItem item = new CodeAmountItem();
                item.setSrNo(obj.getString("refno"));
                item.setCode(obj.getString("code"));
                // The amount comes as a string and is parsed to double; for example, rows "1500"
                // and "2500" add up to a raw total of 4000.
                double amt = Double.parseDouble(obj.getString("amount"));
                item.setAmount(Globals.formatter.format(amt));
                ListData.add(item);
                tot = tot + amt;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        mAdapter = new CodeAmountAdaptor(ListData, 1);
        rvList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvList.setItemAnimator(new DefaultItemAnimator());
        rvList.setAdapter(mAdapter);
        // The total sums the unformatted doubles and is formatted once here, so it does not depend
        // on how each row's amount was rounded for display.
        txtTotal.setText("T : " + Globals.formatter.format(tot));
    }

    private void RefreshList() {
        String url = getString(R.string.base_url) + "/d2/getCodeSalesListForCustomerForAn";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", Periodunkid);
        params.put("code", Code);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // When Result is not "Success", the list stays empty and the total stays
                    // blank, with no message.
                    if (response.getString("Result").equals("Success")) {
                        showGrid(response.getJSONArray("Data"));
                    }
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Replaces the default retry policy with an initial timeout of 0 ms, keeping Volley's
        // default retry count and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);
    }
}
