/*
 * Shows a cash book for the logged-in user between two typed dates. onCreate sets the title by
 * user type, defaults the range to the first of this month through today, and loads at once.
 * RefreshList turns the dd/MM/yyyy boxes into yyyy-MM-dd and posts them with the user id. showList
 * starts from the server's OpenBalance, runs the balance through every row and shows the closing
 * figure. The Refresh button repeats the load with whatever dates are typed.
 */
package com.renlalia;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The cash book of the homes' cash book cards: money in (approved top-ups) and out (approved
// cash-outs) between two dates, with the balance before and after them. An agent sees his
// members', an admin or owner everyone's ("ငွေစာရင်း"); a customer sees his own, with what his
// vouchers cost, as his ledger ("လက်ကျန်စာရင်း").
public class frm_Cashbook_List extends AppCompatActivity {
    Globals g = Globals.getInstance();
    TextView txtTitle, lblOpenBalance, lblBalance;
    EditText txtFromDate, txtToDate;
    Button btnRefresh;
    ListView lstData;
    List<String> ListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_cashbook_list);
        txtTitle = findViewById(R.id.txtTitle);
        lblOpenBalance = findViewById(R.id.lblOpenBalance);
        lblBalance = findViewById(R.id.lblBalance);
        txtFromDate = findViewById(R.id.txtFromDate);
        txtToDate = findViewById(R.id.txtToDate);
        btnRefresh = findViewById(R.id.btnRefresh);
        lstData = findViewById(R.id.lstData);

        int type = g.getUserType();
        // User types 1, 4 and 7 get one title; every other type gets the other.
        if (type == 1 || type == 4 || type == 7) {
            txtTitle.setText("\u101c\u1000\u103a\u1000\u103b\u1014\u103a\u1005\u102c\u101b\u1004\u103a\u1038");
        } else {
            txtTitle.setText("\u1004\u103d\u1031\u1005\u102c\u101b\u1004\u103a\u1038");
        }
        SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yyyy");
        Calendar c = Calendar.getInstance();
        // The to-date is set from today before c is moved to the first day of the month for the
        // from-date.
        txtToDate.setText(shown.format(c.getTime()));
        c.set(Calendar.DAY_OF_MONTH, 1);
        txtFromDate.setText(shown.format(c.getTime()));
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshList();
            }
        });
        // The first load uses the default dates.
        RefreshList();
    }

    private void RefreshList() {
        try {
            SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yyyy");
            // A date box that does not parse as dd/MM/yyyy throws before the request is built, so
            // nothing is sent and the catch shows a toast. Parsing is lenient, so a day past the
            // month's end rolls into the next month.
            SimpleDateFormat sent = new SimpleDateFormat("yyyy-MM-dd");
            Map<String, String> params = new HashMap<>();
            params.put("userunkid", String.valueOf(g.getUserunkid()));
            params.put("fromdate", sent.format(shown.parse(txtFromDate.getText().toString())));
            params.put("todate", sent.format(shown.parse(txtToDate.getText().toString())));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    getString(R.string.base_url) + "/usercredit/getCashBookForAn", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // A non-Success reply leaves the previous list and labels in
                                // place.
                                if (response.getString("Result").equals("Success")) {
                                    showList(response.getDouble("OpenBalance"), response.getJSONArray("Data"));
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

    // one line a movement: time, name, what, in (+) or out (-), and the balance after it
    private void showList(double balance, JSONArray data) throws Exception {
        // Each refresh starts a new list, so rows from earlier refreshes do not pile up.
        ListData = new ArrayList<>();
        lblOpenBalance.setText("Opening : " + Globals.formatter.format(balance));
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            double in = row.getDouble("inamount");
            double out = row.getDouble("outamount");
            // Running balance: opening 10000, then a row in 5000 gives 15000, then a row out 2000
            // gives 13000, which becomes the closing figure.
            balance += in - out;
            // When the in amount is non-zero, only "+in" is shown, though the out amount still
            // moves the balance. A row with both amounts zero shows as "-0".
            ListData.add(row.getString("transtime") + "  " + row.getString("username") + "  " + row.getString("description")
                    + "  " + (in != 0 ? "+" + Globals.formatter.format(in) : "-" + Globals.formatter.format(out))
                    + "  = " + Globals.formatter.format(balance));
        }
        // The closing figure equals the opening plus all ins minus all outs. With no rows it
        // equals the opening.
        lblBalance.setText("Closing : " + Globals.formatter.format(balance));
        lstData.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, ListData));
    }
}
