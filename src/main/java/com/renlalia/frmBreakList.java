/*
 * Loads the break list for one period and, optionally, one customer, then shows each code with its
 * amount and a total. When isFIrstTime is not "1", the customer's id, name and phone come from the
 * extras. UserUnkid "0" stands for the whole period: the SMS button is hidden, and tapping the
 * customer label opens the customer browser for the same period. The loaded rows stay in
 * BreakData, which the SMS message is built from.
 */
package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

// The break list of a period (extras PeriodUnkid, DimensionUnkid, PeriodType): each number whose
// sales pass the break, with the amount over it. From the homes (isFIrstTime "1") the whole
// period against the office's limit; from the customer browser one customer's sales (UserUnkid,
// UserName, PhoneNo) against his own break, which can be sent to him by SMS.
public class frmBreakList extends AppCompatActivity {
    Globals g = Globals.getInstance();
    TextView txtTitle, lblCustomer, lblTotal;
    ListView lstData;
    Button cmdSMS;
    /**
     * These defaults stay in place for the whole-period view, where UserUnkid is "0" and there is
     * no name or phone.
     */
    String PeriodUnkid, DimensionUnkid, PeriodType, UserUnkid = "0", UserName = "", PhoneNo = "";
    JSONArray BreakData = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_break_list);
        txtTitle = findViewById(R.id.txtTitle);
        lblCustomer = findViewById(R.id.lblCustomer);
        lblTotal = findViewById(R.id.lblTotal);
        lstData = findViewById(R.id.lstData);
        cmdSMS = findViewById(R.id.cmdSMS);

        Intent intent = getIntent();
        PeriodUnkid = intent.getStringExtra("PeriodUnkid");
        DimensionUnkid = intent.getStringExtra("DimensionUnkid");
        PeriodType = intent.getStringExtra("PeriodType");
        // With isFIrstTime "1", the customer extras are ignored and the defaults above are used.
        if (!"1".equals(intent.getStringExtra("isFIrstTime"))) {
            UserUnkid = intent.getStringExtra("UserUnkid");
            UserName = intent.getStringExtra("UserName");
            PhoneNo = intent.getStringExtra("PhoneNo");
        }
        txtTitle.setText("Break");
        // The whole-period view shows a fixed label, and a customer's view shows that customer's
        // name.
        lblCustomer.setText(UserUnkid.equals("0") ? "\u1021\u102c\u1038\u101c\u102f\u1036\u1038" : UserName);
        // SMS is offered only when there is a single customer to send it to.
        cmdSMS.setVisibility(UserUnkid.equals("0") ? View.GONE : View.VISIBLE);

        // another customer's break: chosen in the customer browser, which opens the list again
        lblCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(frmBreakList.this, frmCustomerBrowser.class);
                i.putExtra("BrowserType", "1");
                i.putExtra("BrowserFunction", "Break");
                i.putExtra("PeriodUnkid", PeriodUnkid);
                i.putExtra("DimensionUnkid", DimensionUnkid);
                i.putExtra("PeriodType", PeriodType);
                startActivity(i);
                // This screen closes because the browser opens a new break list for the customer
                // chosen there.
                finish();
            }
        });
        cmdSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(frmBreakList.this, frmSendSMS.class);
                i.putExtra("PhoneNumber", PhoneNo);
                // The dimension is capped at 3, so "4" goes in as 3 and "2" stays 2. Until the
                // response arrives BreakData is still empty, so the message is built from no rows.
                i.putExtra("Message", General.getBreakSMSData(Math.min(Integer.parseInt(DimensionUnkid), 3), UserName, 0, BreakData));
                startActivity(i);
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("period", PeriodUnkid);
        params.put("dimension", DimensionUnkid);
        params.put("periodtype", PeriodType);
        // User "0" asks the server for the whole period rather than one customer.
        params.put("user", UserUnkid);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.base_url) + "/admin/getBreakListForAn", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A Result other than "Success" leaves the list and the total empty.
                            if (response.getString("Result").equals("Success")) {
                                showList(response.getJSONArray("Data"));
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

    private void showList(JSONArray data) throws Exception {
        // The rows are kept so that the SMS button can send the same data that is on screen.
        BreakData = data;
        List<String> lines = new ArrayList<>();
        double total = 0;
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            lines.add(row.getString("code") + "  " + Globals.formatter.format(row.getDouble("amount")));
            // The total adds up the raw amounts. For example, 200 and 350 show as "Total : "
            // followed by 550 formatted.
            total += row.getDouble("amount");
        }
        lblTotal.setText("Total : " + Globals.formatter.format(total));
        lstData.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines));
    }
}
