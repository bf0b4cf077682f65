/*
 * Shows one customer's per-period results from the extras it is given. onCreate sends the extras
 * as a JSON POST through the app-wide Volley queue. On a "Success" reply, showGrid turns each row
 * of "Data" into a ResultListItem and sums sales, D and the sign-flipped balance into the two
 * total labels. While doing so it calls PeriodName to label each row from its dimension, period
 * type and t1 fields. Nothing is shown until every row has been parsed.
 */
package com.renlalia;

import android.content.Intent;
import android.graphics.Color;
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
import com.renlalia.resultlistadmin.ResultListAdminAdaptor;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// One customer's win/lose result per period (extras "UserUnkid", "UserName", "FromDate",
// "ToDate" as yyyy-MM-dd, the "DimensionUnkid" filter code and "PeriodType"), as the customer's
// own result list shows it. It gives no result back: its callers read request code 4 as a pick.
public class frmResultDetailListAdmin extends AppCompatActivity {
    /**
     * Shared settings, read only by PeriodName for the period descriptions.
     */
    Globals g = Globals.getInstance();
    RecyclerView rvList;
    TextView txtTitle, txtTotal, txtTotalSales;
    Button btnBack;
    /**
     * Filled by showGrid and handed to the adaptor only after the last row is added.
     */
    List<ResultListItem> ResultListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_result_detail_list_admin);
        rvList = findViewById(R.id.rvList);
        txtTitle = findViewById(R.id.txtTitle);
        txtTotal = findViewById(R.id.txtTotal);
        txtTotalSales = findViewById(R.id.txtTotalSales);
        btnBack = findViewById(R.id.btnBack);

        Intent intent = getIntent();
        // The list's title is the customer name taken straight from the extra.
        txtTitle.setText(intent.getStringExtra("UserName"));
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These keys are the ones the server endpoint reads, each copied from the matching extra.
        Map<String, String> params = new HashMap<>();
        params.put("userunkid", intent.getStringExtra("UserUnkid"));
        params.put("dimension", intent.getStringExtra("DimensionUnkid"));
        // PeriodType is optional: when the extra is absent, "0" is sent.
        params.put("periodtype", intent.hasExtra("PeriodType") ? intent.getStringExtra("PeriodType") : "0");
        params.put("fromdate", intent.getStringExtra("FromDate"));
        params.put("todate", intent.getStringExtra("ToDate"));
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.base_url) + "/lucky/getResultListForCustomerForAndroid", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any other result leaves the list empty with no message. A missing
                            // key, bad number or bad date throws into the catch below, and none of
                            // the rows parsed so far is shown.
                            if (response.getString("Result").equals("Success")) {
                                showGrid(response.getJSONArray("Data"));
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
    }

    // The period's name: the 2D session and date, or the 3D kind.
    private String PeriodName(String dimension, String periodType, String t1, String date) {
        // Holds the dimension "1" names in period-type order, so the index is type minus one: type
        // 3 picks getPeriodType13Desc().
        String[] d1 = {g.getPeriodType11Desc(), g.getPeriodType12Desc(), g.getPeriodType13Desc(), g.getPeriodType14Desc(),
                g.getPeriodType15Desc(), g.getPeriodType16Desc(), g.getPeriodType17Desc(), g.getPeriodType18Desc()};
        // A non-numeric period type throws here, and the exception travels up through showGrid to
        // the response's catch.
        int type = Integer.parseInt(periodType);
        if (dimension.equals("1") && type >= 1 && type <= 8) {
            return d1[type - 1] + "-" + date;
        } else if (dimension.equals("2")) {
            // For dimension "2", type 1 picks the first description and any other type picks the
            // second.
            return (type == 1 ? g.getPeriodType21Desc() : g.getPeriodType22Desc()) + "-" + date;
        } else if (dimension.equals("4")) {
            // Dimension "4" always has the same fixed label, whatever the type or date.
            return "\u1021\u1006\u101c\u103b\u103e\u1031\u102c\u1037";
        } else if (dimension.equals("5")) {
            // Dimension "5" is named from t1: "apar" and "atai" each have their own label, and any
            // other value gets the third.
            return t1.equals("apar") ? "\u1021\u1015\u102b" : t1.equals("atai") ? "\u1021\u1011\u102d\u102f\u1004\u103a" : "\u1021\u1010\u103d\u1032";
        }
        // Any other dimension, or dimension "1" with a type outside 1 to 8, gets an empty name.
        return "";
    }

    private void showGrid(JSONArray data) throws Exception {
        double balanceTotal = 0, salesTotal = 0, dTotal = 0;
        SimpleDateFormat fromServer = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat shown = new SimpleDateFormat("dd/MM");
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            // Server dates come as yyyy-MM-dd and are shortened to dd/MM. The short form is also
            // what goes into the period name.
            String date = shown.format(fromServer.parse(row.getString("transdate")));
            double sales = Double.parseDouble(row.getString("totalsales"));
            double commission = Double.parseDouble(row.getString("commission"));
            double d = Double.parseDouble(row.getString("d"));
            // The server's balance is negated before it is shown and summed, so a server value of
            // 1500 counts here as -1500.
            double balance = -Double.parseDouble(row.getString("balance"));
            ResultListItem item = new ResultListItem();
            item.setViewtype(0);
            item.setTransDate(date);
            item.setPeriod(PeriodName(row.getString("dimensionunkid"), row.getString("periodtype"), row.getString("t1"), date));
            item.setLuckyNo(row.getString("luckyno"));
            item.setTotalSalesAmount(Globals.formatter.format(sales));
            item.setCommission(Globals.formatter.format(commission));
            // Net equals sales minus commission: 10000 sales with 1000 commission shows 9000.
            item.setNetSalesAmount(Globals.formatter.format(sales - commission));
            item.setDAmount(Globals.formatter.format(d));
            // The tut amount is only displayed; it is not added to any total.
            item.setTAmount(Globals.formatter.format(Double.parseDouble(row.getString("tut"))));
            item.setBalance(Globals.formatter.format(balance));
            item.setUsername(row.getString("username"));
            item.setUserunkid(Integer.parseInt(row.getString("userunkid")));
            ResultListData.add(item);
            balanceTotal += balance;
            salesTotal += sales;
            dTotal += d;
        }
        // Shows total sales, with the D total in brackets after it.
        txtTotalSales.setText("\u101b\u1031\u102c\u1004\u103a\u1038 : " + Globals.formatter.format(salesTotal) + "(" + Globals.formatter.format(dTotal) + ")");
        // A zero total shows nothing. Otherwise the sign becomes a prefix on the absolute value:
        // -2500 shows as "(-)" then 2500 formatted. The text is red below zero and blue otherwise.
        txtTotal.setText(balanceTotal == 0 ? "" : "Total : " + (balanceTotal < 0 ? "(-)" : "(+)") + Globals.formatter.format(Math.abs(balanceTotal)));
        txtTotal.setTextColor(Color.parseColor(balanceTotal < 0 ? "#FF0000" : "#0000FF"));
        rvList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvList.setAdapter(new ResultListAdminAdaptor(ResultListData));
    }
}
