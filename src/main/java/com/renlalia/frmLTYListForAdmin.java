package com.renlalia;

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

// The LF list of the admin and owner homes' pager: the lucky numbers of the finished periods of a
// game (extras Dimension and PeriodType of the page), newest first.
public class frmLTYListForAdmin extends AppCompatActivity {
    Globals g = Globals.getInstance();
    TextView txtTitle;
    ListView lstData;
    List<String> ListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_lty_list_for_admin);
        txtTitle = findViewById(R.id.txtTitle);
        lstData = findViewById(R.id.lstData);

        int dimension = Integer.parseInt(getIntent().getStringExtra("Dimension"));
        int periodType = Integer.parseInt(getIntent().getStringExtra("PeriodType"));
        txtTitle.setText("LF");
        // the period list's game filter: 7 and 8 the two 2D kinds of both sessions, 9 the new channel, 3-5 a 3D kind
        int game = dimension >= 3 ? dimension : (periodType == 1 ? 7 : periodType == 2 ? 8 : 9);
        Map<String, String> params = new HashMap<>();
        params.put("dimension", String.valueOf(game));
        params.put("status", "2");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                getString(R.string.base_url) + "/period/getListForAndroid", new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                JSONArray data = response.getJSONArray("Data");
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject row = data.getJSONObject(i);
                                    ListData.add(row.getString("enddate") + "  " + row.getString("description") + "  "
                                            + row.getString("luckyno"));
                                }
                                lstData.setAdapter(new ArrayAdapter<>(frmLTYListForAdmin.this,
                                        android.R.layout.simple_list_item_1, ListData));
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
}
