/*
 * Shows a list of periods fetched from a server, filtered by a dimension code and a status index,
 * and lets the user open, add or re-filter them. onCreate wires the toolbar, the status spinner
 * and the dimension field, then calls RefreshList. RefreshList shows a progress dialog and posts
 * both filters with Volley; on success, showGrid turns the returned Data array into PeriodItem
 * rows and binds a fresh adapter. Dimension choices go through frmBrowser under request code 2,
 * and period edits or additions go through frmPeriod under request code 1; a RESULT_OK from either
 * triggers a reload. The isLoading flag stops the spinner listener from starting a second load
 * while the first one is still running.
 */
package com.renlalia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renlalia.browser.BrowserItem;
import com.renlalia.periodlist.PeriodItem;
import com.renlalia.periodlist.PeriodListAdaptor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frmPeriodList extends AppCompatActivity {
    /**
     * Shared Globals singleton; it supplies the user language setting and several entry
     * descriptions used in the dimension list.
     */
    Globals g = Globals.getInstance();

    Button btnRefresh;
    EditText cboDimension;
    Spinner cboStatus;

    private RecyclerView RecyclerPeriodList;
    private PeriodListAdaptor mAdapter;
    List<PeriodItem> ListData;
    private ProgressDialog pDialog;
    private Toolbar toolbar;

    /**
     * Numeric unkid of the chosen dimension entry, sent as the "dimension" parameter; 0 is the
     * first entry in the list.
     */
    int Dimension = 0;
    /**
     * Spinner position, sent unchanged as the "status" parameter, so the order of StatusData sets
     * the meaning of each value.
     */
    int Status = 0;
    String MyFont = "";
    boolean isLoading = false;

    List<BrowserItem> DimensionData= new ArrayList<BrowserItem>();
    List<BrowserItem> PeriodTypeData= new ArrayList<BrowserItem>();

    /**
     * JSON copy of DimensionData and the only form handed to frmBrowser, so it must be rebuilt
     * whenever the selection flags in DimensionData change.
     */
    JSONArray DimensionJSONArray = new JSONArray();
    JSONArray PeriodTypeJSONArray = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_period_list);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Set before any listener is attached, so that spinner selections made during setup do not
        // call RefreshList; it is cleared in the response and error handlers.
        this.isLoading = true;
        MyFont = g.getUserLanguage();
        // Picks one of two title strings, depending on whether the language setting is exactly
        // "Unicode"; LoadDimisionList makes the same choice.
        if (MyFont.equals("Unicode")) {
            getSupportActionBar().setTitle("\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1016\u103d\u1004\u1037\u103a/\u1015\u102d\u1010\u103a\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038");
        } else {
            getSupportActionBar().setTitle("\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1016\u103c\u1004\u1037\u1039/\u1015\u102d\u1010\u1039\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
        }

        FloatingActionButton cmdAdd = findViewById(R.id.cmdAdd);
        cmdAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPeriodSetup();
            }
        });

        RecyclerPeriodList = findViewById(R.id.RecyclerPeriodList);
        btnRefresh = findViewById(R.id.btnRefresh);

        cboDimension = findViewById(R.id.cboDimension);
        cboStatus = findViewById(R.id.cboStatus);

        // TYPE_NULL keeps the soft keyboard from opening, so the field acts only as a tap target
        // that opens the browser screen.
        cboDimension.setInputType(InputType.TYPE_NULL);


        // The list index becomes the status value: 0 for ALL, 1 for Active, 2 for Finished.
        List<String> StatusData = new ArrayList<String>();

        StatusData.add("ALL");
        StatusData.add("Active");
        StatusData.add("Finished");

        // Same label as the first DimensionData entry, whose unkid is "0", so the field and
        // Dimension start out consistent.
        cboDimension.setText("\u1021\u102c\u1038\u101c\u102f\u1036\u1038");
        Dimension = 0;
        LoadDimisionList();


        // Status 1 makes Active the default filter, both on the spinner and in the first request.
        Status = 1;

        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, StatusData);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

// Apply the adapter to the spinner
        cboStatus.setAdapter(adapter);
        cboStatus.setSelection(Status);
        // onItemSelected can also fire for the programmatic setSelection calls, so the isLoading
        // check stops those from issuing a duplicate request.
        cboStatus.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                parent.getItemAtPosition(position).toString();
                Status = position;
                if (frmPeriodList.this.isLoading == false) {
                    RefreshList();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                return;
            }
        });

        cboDimension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDimensionDropDown();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshList();
            }
        });

        cboStatus.setSelection(Status);

        // First load; until it completes, isLoading stays true and spinner events are ignored.
        RefreshList();

    }
    /**
     * Each call makes a new dialog and overwrites pDialog, so later dismiss calls act only on the
     * most recent dialog.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Marks the item whose unkid equals SelID with 1 and every other item with 0. The string
     * comparison means an int selection must be passed as its string form, for example "7". An
     * item that throws, such as one with a null unkid, is logged and skipped.
     */
    private void SelectInList(List<BrowserItem> ListData, String SelID) {
        int i= 0;
        for (i = 0; i < ListData.size(); i++) {
            BrowserItem p = ListData.get(i);

            try {
                if (p.getUnkid().equals(SelID) == true) {
                    p.setSelected(1);
                } else {
                    p.setSelected(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Rebuilds the fixed nine-entry dimension list in display order, so the unkids do not appear
     * in numeric order, for example 0, 7, 8, 9, 1. The first entry is created already selected,
     * and some descriptions come from Globals. The method also resets the field text, Dimension
     * and the JSON copy, which returns the filter to entry "0".
     */
    private void LoadDimisionList() {

        DimensionData.clear();

        if (MyFont.equals("Unicode")) {
            DimensionData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 1));
            DimensionData.add(new BrowserItem("7", g.getPeriodType11Desc2(), "", 0));
            DimensionData.add(new BrowserItem("8", g.getPeriodType12Desc2(), "", 0));
            DimensionData.add(new BrowserItem("9", g.getPeriodType13Desc2(), "", 0));
            DimensionData.add(new BrowserItem("1", "\u1014\u103e\u1005\u103a\u101c\u102f\u1036\u1038 \u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 0));
            DimensionData.add(new BrowserItem("3", "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038", "", 0));
            DimensionData.add(new BrowserItem("4", g.getDimension4Desc(), "", 0));
            DimensionData.add(new BrowserItem("5", "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u103a/\u1010\u103d\u1032/\u1015\u102b", "", 0));
            DimensionData.add(new BrowserItem("6", "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 (\u1021\u102c\u1038\u101c\u102f\u1036\u1038)", "", 0));
        } else {
            DimensionData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 1));
            DimensionData.add(new BrowserItem("7", g.getPeriodType11Desc2(), "", 0));
            DimensionData.add(new BrowserItem("8", g.getPeriodType12Desc2(), "", 0));
            DimensionData.add(new BrowserItem("9", g.getPeriodType13Desc2(), "", 0));
            DimensionData.add(new BrowserItem("1", "\u108f\u103d\u1005\u1039\u101c\u102f\u1036\u1038 \u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 0));
            DimensionData.add(new BrowserItem("3", "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038", "", 0));
            DimensionData.add(new BrowserItem("4", g.getDimension4Desc(), "", 0));
            DimensionData.add(new BrowserItem("5", "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u1039/\u1010\u103c\u1032/\u1015\u102b", "", 0));
            DimensionData.add(new BrowserItem("6", "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 (\u1021\u102c\u1038\u101c\u102f\u1036\u1038)", "", 0));
        }

        DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);

        cboDimension.setText("\u1021\u102c\u1038\u101c\u102f\u1036\u1038");
        Dimension = 0;

    }
    /**
     * Turns each BrowserItem into an object with the keys unkid, description, selecttype and
     * selected, the shape sent to frmBrowser. An item whose put call throws is logged and left
     * out, so the output can be shorter than the input.
     */
    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> vData)
    {
        JSONArray vJSONArray = null;

        vJSONArray = new JSONArray();
        int i= 0;

        for (i = 0; i < vData.size(); i++) {
            JSONObject jsonObject = new JSONObject();
            BrowserItem bi = vData.get(i);

            try {
                jsonObject.put("unkid", bi.getUnkid());
                jsonObject.put("description", bi.getDescription());
                jsonObject.put("selecttype", bi.getSelectType());
                jsonObject.put("selected", bi.getSelected());

                vJSONArray.put(jsonObject);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return vJSONArray;
    }
    /**
     * Copies unkid and description from each source object and fills selecttype with an empty
     * string and selected with "0". An object missing either key raises a toast and is left out.
     */
    private JSONArray ConvertToBrowserItemJSONArray(JSONArray vSourceArray)
    {
        JSONArray vJSONArray = null;

        vJSONArray = new JSONArray();

        for (int i = 0; i < vSourceArray.length(); i++)
        {
            try {
                JSONObject jObject = vSourceArray.getJSONObject(i);
                JSONObject jsonObject = new JSONObject();

                jsonObject.put("unkid", jObject.getString("unkid"));
                jsonObject.put("description", jObject.getString("description"));
                jsonObject.put("selecttype", "");
                jsonObject.put("selected", "0");

                vJSONArray.put(jsonObject);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

        }

        return vJSONArray;
    }

    /**
     * Builds one PeriodItem per server record. A failure on any one record, such as a missing key,
     * a bad date or a non-numeric id, shows a toast with the exception message and drops only that
     * record, so the list can come back shorter than the array.
     */
    private  List<PeriodItem> getDataToDisplay(JSONArray jsonArray2) {

        List<PeriodItem> data = new ArrayList<>();
        for (int i = 0; i < jsonArray2.length(); i++) {
            try {
                JSONObject obj = jsonArray2.getJSONObject(i);

                PeriodItem p = new PeriodItem();


                // Time fields arrive as full timestamps and are shown as 12-hour times; for
                // example, a time part of 14:30:00 becomes 02:30:00 followed by the default
                // locale's PM marker.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Date date = formatter.parse(obj.getString("starttime"));

                SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm:ss a");

                String _StartTime = formatter2.format(date);

                Date date2 = formatter.parse(obj.getString("endtime"));
                String _EndTime = formatter2.format(date2);

                Date date3 = formatter.parse(obj.getString("adminendtime"));
                String _AdminEndTime = formatter2.format(date3);

                // Date fields arrive as yyyy-MM-dd and are reordered to dd/MM/yyyy; only the
                // formatter2 pattern changes, while the parse pattern is reused for enddate.
                formatter = new SimpleDateFormat("yyyy-MM-dd");
                date = formatter.parse(obj.getString("startdate"));

                formatter2 = new SimpleDateFormat("dd/MM/yyyy");
                String _StartDate = formatter2.format(date);

                date = formatter.parse(obj.getString("enddate"));
                String _EndDate = formatter2.format(date);

                int _Dimension = Integer.parseInt(obj.getString("dimensionunkid"));
                // Dimension ids below 3 get viewtype 0 and all others get viewtype 1; for example,
                // 1 gives 0, while 3 and 7 give 1.
                if (_Dimension < 3) {
                    p.viewtype=0;
                } else {
                    p.viewtype=1;
                }

                p.setUnkid(Long.parseLong(obj.getString("unkid")));
                p.setPeriodDesc(obj.getString("description"));
                p.setStartDate(_StartDate);
                p.setEndDate(_EndDate);
                p.setStartTime(_StartTime);
                p.setEndTime(_EndTime);
                p.setAdminEndTime(_AdminEndTime);
                p.setPeriodType(obj.getString("periodtype"));
                p.setLuckyNo(obj.getString("luckyno"));
                p.setStatus(Integer.parseInt(obj.getString("status")));
                p.setSuspendStatus(Integer.parseInt(obj.getString("suspendstatus")));
                p.setDimension(Integer.parseInt(obj.getString("dimensionunkid")));

                data.add(p);


            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        return data;
    }

    /**
     * Rebuilds the data list, the adapter and the layout manager on each refresh, instead of
     * updating the existing adapter.
     */
    private void showGrid(JSONArray _jsonArray) {

        ListData = getDataToDisplay(_jsonArray);
        mAdapter = new PeriodListAdaptor(ListData);
        mAdapter.notifyDataSetChanged();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        RecyclerPeriodList.setLayoutManager(mLayoutManager);
        RecyclerPeriodList.setItemAnimator(new DefaultItemAnimator());
        RecyclerPeriodList.setAdapter(mAdapter);

        // A tapped row opens frmPeriod with its unkid as a string, under request code 1 so that a
        // RESULT_OK reloads the list.
        mAdapter.setOnItemClickListener(new PeriodListAdaptor.ItemListener() {
            @Override
            public void onItemClick(PeriodItem item) {

                Intent vBtnIntent = new Intent(getApplicationContext(), frmPeriod.class);
                vBtnIntent.putExtra("PeriodUnkid", String.valueOf(item.getUnkid()));

                startActivityForResult(vBtnIntent,1);

            }
        });

        // The dialog is dismissed here and again by the caller's response handler, so the spinner
        // closes however the response is handled.
        pDialog.dismiss();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from both the add button and row taps; only RESULT_OK triggers a
        // reload.
        if (requestCode == 1) {

            if (resultCode == this.RESULT_OK) {
                RefreshList();
            }


        } else if (requestCode == 2) {

            // Request code 2 is the dimension browser. Its Unkid extra must parse as an int, and
            // its Description extra becomes the field text.
            if(resultCode == RESULT_OK){
                Dimension = Integer.parseInt(data.getStringExtra("Unkid"));
                cboDimension.setText(data.getStringExtra("Description"));

                // Updates the selected flags and then rebuilds the JSON copy, so reopening the
                // browser shows the current choice as selected.
                SelectInList(DimensionData, String.valueOf(Dimension));

                DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);

                RefreshList();
            }



        }

    }
    private void ShowDimensionDropDown() {
        Intent intent = new Intent(this, frmBrowser.class);


        // The browser receives the whole list, with its selected flags, as one JSON string; the
        // flag extras are passed as the strings "0" and "1", not as booleans.
        intent.putExtra("Data", String.valueOf(DimensionJSONArray.toString()));
        intent.putExtra("Title", "\u1021\u1019\u103b\u102d\u102f\u1038\u1021\u1005\u102c\u1038 \u101b\u103d\u1031\u1038\u101b\u1014\u103a");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");

        startActivityForResult(intent, 2);
    }
    /**
     * Posts the current Dimension and Status to base_url plus the period list path through the
     * shared request queue. On every outcome it dismisses the dialog and clears isLoading.
     */
    private void RefreshList() {
        try
        {
            displayLoader();

            String reqUrl = getString(R.string.base_url) + "/period/getListForAndroid";
            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

            Map<String, String> params = new HashMap<String, String>();
            params.put("dimension", String.valueOf(Dimension));
            params.put("status", String.valueOf(Status));

            // Built from a String map, so both filters are sent as JSON strings, for example
            // {"dimension":"0","status":"1"}.
            JSONObject jsonParams = new JSONObject(params);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, reqUrl, jsonParams, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // Only a Result of "Success" replaces the list. Any other value keeps the
                        // rows on screen, and a missing Result key throws and ends in the toast
                        // below.
                        if (response.getString("Result").equals("Success")) {

                            JSONArray jsonArray = new JSONArray();

                            jsonArray = response.getJSONArray("Data");

                            showGrid(jsonArray);


                        }

                        pDialog.dismiss();
                        isLoading = false;

                    } catch (JSONException ex) {
                        Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();

                        pDialog.dismiss();
                        isLoading = false;

                    }

                    pDialog.dismiss();
                    isLoading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                    isLoading = false;

                }
            });

            // Sets an initial timeout of 0 ms and keeps the library's default retry count and
            // backoff multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            requestQueue.add(jsonObjectRequest);


        } catch (Exception ex) {
            pDialog.dismiss();
        }

    }
    /**
     * Opens frmPeriod with unkid "0" and the same request code as a row tap, so saving a new
     * period reloads the list through the same path.
     */
    private void ShowPeriodSetup() {


        Intent vBtnIntent = new Intent(getApplicationContext(), frmPeriod.class);
        vBtnIntent.putExtra("PeriodUnkid", "0");

        startActivityForResult(vBtnIntent,1);


    }
}
