/*
 * Builds a single-choice list of BrowserItem rows and returns the tapped row's id and text as the
 * result. The rows come from the Data extra, which is parsed as a JSON array, or from the customer
 * list in Globals when Data is "Customer". IncludeALL adds a fixed first row with unkid "0".
 * ListData and the shown names are built in the same order, so a tapped position indexes both.
 */
package com.renlalia;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.renlalia.browser.BrowserItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

// The generic picker: shows the rows of extra "Data" (a JSON array of {unkid, description,
// selecttype, selected}, or "Customer" for Globals' customer list) and returns the one tapped
// as "Unkid" and "Description".
public class frmBrowser extends AppCompatActivity {
    Globals g = Globals.getInstance();
    ListView lstData;
    TextView lblTitle;
    List<BrowserItem> ListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_browser);
        lstData = findViewById(R.id.lstData);
        lblTitle = findViewById(R.id.lblTitle);

        Intent intent = getIntent();
        String title = intent.getStringExtra("Title");
        lblTitle.setText(title);
        setTitle(title);
        // The title bar is hidden only when ShowToolbar is exactly "0". A missing extra keeps it
        // visible.
        lblTitle.setVisibility("0".equals(intent.getStringExtra("ShowToolbar")) ? View.GONE : View.VISIBLE);

        if ("1".equals(intent.getStringExtra("IncludeALL"))) {
            // The extra row comes first, so every data row's position moves down by one.
            ListData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 0));
        }
        try {
            String data = intent.getStringExtra("Data");
            // Unreadable Data is caught below, and the list then holds only the extra row, or
            // nothing at all.
            JSONArray rows = "Customer".equals(data) ? g.getCustomerDataJSONArray() : new JSONArray(data);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                // A missing selecttype becomes "" and a missing selected becomes 0. A row without
                // unkid or description throws, which stops adding rows at that point.
                ListData.add(new BrowserItem(row.getString("unkid"), row.getString("description"),
                        row.optString("selecttype"), row.optInt("selected")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        List<String> names = new ArrayList<>();
        for (BrowserItem item : ListData) {
            names.add(item.getDescription());
        }
        lstData.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lstData.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
        // Rows flagged 1 are shown checked. In single-choice mode, the last flagged row is the one
        // that stays checked.
        for (int i = 0; i < ListData.size(); i++) {
            if (ListData.get(i).getSelected() == 1) {
                lstData.setItemChecked(i, true);
            }
        }
        lstData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into ListData because the adapter's names were built
                // from it in order.
                BrowserItem item = ListData.get(position);
                Intent result = new Intent();
                result.putExtra("Unkid", item.getUnkid());
                result.putExtra("Description", item.getDescription());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
