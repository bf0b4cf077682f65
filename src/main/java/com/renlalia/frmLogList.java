/*
 * Both date fields start at today and can only be changed through a date picker. RefreshList turns
 * the dd/MM/yyyy text into yyyy-MM-dd and posts the range with the user's id. On success showGrid
 * maps each row to a LogListItem, with a product name from ModuleName and a reformatted time, and
 * shows them through LoglistAdaptor. onCreate and the refresh button both call RefreshList, and
 * each successful response replaces the list and adapter.
 */
package com.renlalia;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The edit/delete log of the logged-in user's own slips ("ပြင်ဖျက် မှတ်တမ်း") over a date range.
public class frmLogList extends AppCompatActivity {
    Globals g = Globals.getInstance();
    RecyclerView rvList;
    EditText txtFromDate, txtToDate;
    Button btnRefresh, btnBack;
    TextView txtTitle;
    /**
     * Replaced, not cleared, on each showGrid. The current adapter always holds the latest list.
     */
    List<LogListItem> ListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_log_list);
        rvList = findViewById(R.id.rvList);
        txtFromDate = findViewById(R.id.txtFromDate);
        txtToDate = findViewById(R.id.txtToDate);
        btnRefresh = findViewById(R.id.btnRefresh);
        btnBack = findViewById(R.id.btnBack);
        txtTitle = findViewById(R.id.txtTitle);

        txtTitle.setText("\u1015\u103c\u1004\u103a\u1016\u103b\u1000\u103a \u1019\u103e\u1010\u103a\u1010\u1019\u103a\u1038");
        // Both fields use this pattern. RefreshList parses them back with the same pattern, so the
        // two must stay in step.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // One loop wires both fields. The final loop variable gives each listener its own field to
        // write into.
        for (final EditText txtDate : new EditText[]{txtFromDate, txtToDate}) {
            // TYPE_NULL stops the soft keyboard, so text changes only through the picker or the
            // code.
            txtDate.setInputType(InputType.TYPE_NULL);
            txtDate.setText(today);
            txtDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker always opens on today's date, not on the date already in the
                    // field.
                    Calendar c = Calendar.getInstance();
                    new DatePickerDialog(frmLogList.this, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int day) {
                            // DatePicker months count from 0, so the month is shifted by one and
                            // zero-padded: month 0 prints "01" and month 11 prints "12".
                            txtDate.setText(String.format("%02d/%02d/%04d", day, month + 1, year));
                        }
                    }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
        }
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshList();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The first load shows today-to-today without waiting for a tap.
        RefreshList();
    }

    // The product a log row is about, named as the sales screens name it.
    private String ModuleName(int dimension, int periodType) {
        // Descriptions of the eight dimension-1 period types. Period type n maps to index n-1, so
        // type 3 gives PeriodType13Desc.
        String[] d1 = {g.getPeriodType11Desc(), g.getPeriodType12Desc(), g.getPeriodType13Desc(), g.getPeriodType14Desc(),
                g.getPeriodType15Desc(), g.getPeriodType16Desc(), g.getPeriodType17Desc(), g.getPeriodType18Desc()};
        // The range check keeps the array index in bounds. A dimension-1 row with a type outside
        // 1..8 falls through to the empty name.
        if (dimension == 1 && periodType >= 1 && periodType <= 8) {
            return d1[periodType - 1];
        } else if (dimension == 2) {
            // Period type 1 gives the 21 description. Any other type, not just 2, gives the 22
            // description.
            return periodType == 1 ? g.getPeriodType21Desc() : g.getPeriodType22Desc();
        } else if (dimension == 3) {
            return "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038";
        } else if (dimension == 4) {
            return "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1006\u101c\u103b\u103e\u1031\u102c\u1037";
        } else if (dimension == 5) {
            return "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u103a/\u1015\u102b/\u1010\u103d\u1032";
        }
        // Dimensions other than 1 to 5 get an empty product name, not an error.
        return "";
    }

    private void RefreshList() {
        try {
            // Parses the displayed pattern and re-formats it in the server's pattern. Text that
            // fails to parse throws ParseException into the outer catch, and no request is sent.
            SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat sent = new SimpleDateFormat("yyyy-MM-dd");
            Map<String, String> params = new HashMap<>();
            params.put("user", String.valueOf(g.getUserunkid()));
            // The range is sent as entered. A from-date after the to-date is not checked here.
            params.put("fromdate", sent.format(shown.parse(txtFromDate.getText().toString())));
            params.put("todate", sent.format(shown.parse(txtToDate.getText().toString())));
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    getString(R.string.base_url) + "/admin/getLogListForCustomerForAn", new JSONObject(params),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("Result").equals("Success")) {
                                    // Only a "Success" result rebuilds the list. Otherwise the
                                    // previous rows stay on screen.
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
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void showGrid(JSONArray data) throws Exception {
        // A fresh list per response, so rows from earlier ranges never accumulate.
        ListData = new ArrayList<>();
        // DateFormat.parse reads from the start and ignores trailing text. A createddate with
        // seconds still parses, and the seconds are dropped.
        SimpleDateFormat fromServer = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        SimpleDateFormat shown = new SimpleDateFormat("dd/MM/yyyy HH:mm");
        for (int i = 0; i < data.length(); i++) {
            JSONObject row = data.getJSONObject(i);
            LogListItem item = new LogListItem();
            // Every row gets view type 0.
            item.setViewtype(0);
            // Both ids arrive as strings. A non-numeric value throws out of showGrid into the
            // response handler's toast, and the old grid stays.
            item.setModule(ModuleName(Integer.parseInt(row.getString("dimensionunkid")), Integer.parseInt(row.getString("periodtype"))));
            item.setRefNo(row.getString("refno"));
            item.setCreatedDate(shown.format(fromServer.parse(row.getString("createddate"))));
            item.setCreatedBy(row.getString("createdby"));
            item.setDescription(row.getString("description"));
            ListData.add(item);
        }
        // A new layout manager and adapter are set on every refresh, replacing the earlier ones.
        rvList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        rvList.setAdapter(new LoglistAdaptor(ListData));
    }
}
