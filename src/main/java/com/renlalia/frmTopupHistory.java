/*
 * Shows a user's top-up transactions between two dates, filtered by status, fetched from the
 * server and listed in a RecyclerView with a total amount. onCreate wires the views, sets both
 * dates to today and the status to ALL, then loads the list once. The date fields, the status
 * picker (request code 1) and the add button (request code 2) change state, and RefreshList,
 * showGrid and getDataToDisplay then rebuild the list. RefreshList reformats the dates, posts the
 * filter with Volley, and hands the returned array to showGrid. The Status field and
 * StatusData/StatusJSONArray hold the current status choice between these steps.
 */
package com.renlalia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renlalia.browser.BrowserItem;
import com.renlalia.topuplist.TopupListAdaptor;
import com.renlalia.topuplist.TopupListItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frmTopupHistory extends AppCompatActivity {
    private Calendar c;
    Globals g=Globals.getInstance();
    EditText txtFromDate,txtToDate;
    Button btnRefresh,btnBack;
    private FloatingActionButton cmdAdd;
    /**
     * Today's date, captured once in onCreate; both date pickers always open at it, not at the
     * date already in the field.
     */
    int year,month,day;
    EditText cboStatus;
    TextView lblTitle,lblTotal;
    /**
     * The status choices offered by the picker; their selected flags are rewritten by SelectInList
     * and serialized into StatusJSONArray for the next picker launch.
     */
    List<BrowserItem> StatusData= new ArrayList<>();
    JSONArray StatusJSONArray= new JSONArray();
    /**
     * Unkid of the chosen status, sent as transstatus; 0 is the ALL entry set at start-up.
     */
    int Status=0;
    private RecyclerView RecyclerList;
    private ProgressDialog pDialog;
    private TopupListAdaptor mAdapter;
    List<TopupListItem> ListData;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_topup_history);



        RecyclerList = findViewById(R.id.RecyclerList);
        txtFromDate = findViewById(R.id.txtFromDate);
        txtToDate = findViewById(R.id.txtToDate);
        btnRefresh=findViewById(R.id.btnRefresh);
        btnBack=findViewById(R.id.btnBack);

        cboStatus=findViewById(R.id.cboStatus);
        lblTotal=findViewById(R.id.lblTotal);
        lblTitle=findViewById(R.id.lblTitle);

        c =  Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // TYPE_NULL keeps the soft keyboard from opening, so these fields change only through the
        // date and status pickers.
        txtFromDate.setInputType(InputType.TYPE_NULL);
        txtToDate.setInputType(InputType.TYPE_NULL);

        cboStatus.setInputType(InputType.TYPE_NULL);

        lblTitle.setText("Top-up List");

        // RefreshList parses the field text with this same dd/MM/yyyy pattern; any other text
        // makes the refresh fail with a toast and send nothing.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String currentDateandTime =sdf.format(new Date());

        txtFromDate.setText(currentDateandTime);
        txtToDate.setText(currentDateandTime);

        // LoadStatusList and the date texts above must be set before RefreshList, which reads
        // Status and both date fields.
        Status=0;
        LoadStatusList();
        cboStatus.setText("ALL");
        RefreshList();

        cmdAdd = (FloatingActionButton)findViewById(R.id.cmdAdd);

        cmdAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {

                ShowTopUpForm();
                // The history screen closes right after launching the top-up form.
                finish();

            }
        });

        txtFromDate.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                final DatePickerDialog datePickerDialog = new DatePickerDialog(frmTopupHistory.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                Date date = null;
                                try {

                                    SimpleDateFormat formatterFrom = new SimpleDateFormat("dd/MM/yyyy");
                                    // monthOfYear is zero-based, hence the +1; parsing and
                                    // reformatting pads the parts, so day 5 and monthOfYear 2 give
                                    // "5/3/" plus the year and are shown as "05/03/" plus the
                                    // year. A parse error is swallowed and the field keeps its old
                                    // text.
                                    date = formatterFrom.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                    // Picking a date does not reload the list; the Refresh button
                                    // must be pressed.
                                    txtFromDate.setText(formatterFrom.format(date).toString());

                                } catch (Exception e) {

                                }
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        cboStatus.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                ShowStatusDropDown();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                RefreshList();
            }
        });

        txtToDate.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                final DatePickerDialog datePickerDialog = new DatePickerDialog(frmTopupHistory.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {

                                Date date = null;
                                try {

                                    SimpleDateFormat formatterFrom = new SimpleDateFormat("dd/MM/yyyy");
                                    date = formatterFrom.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                    txtToDate.setText(formatterFrom.format(date).toString());

                                } catch (Exception e) {

                                }
                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                ExitMe();
            }
        });
    }


    // Request code 1: status picker, 2: top-up form
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {

            if(resultCode == Activity.RESULT_OK){
                // Integer.parseInt throws if the Unkid extra is missing or not numeric, and that
                // exception is not caught here.
                Status=Integer.parseInt(data.getStringExtra("Unkid"));
                // Marking the chosen item and re-serializing the list makes the next picker launch
                // show the current choice.
                SelectInList(StatusData,String.valueOf(Status));
                StatusJSONArray=ConvertBrowserItemToJSONArray(StatusData);
                cboStatus.setText(data.getStringExtra("Description"));
                RefreshList();
            }
        }else if (requestCode == 2) {
            // The list is reloaded whatever result code the top-up form returns.
            RefreshList();
        }
    }

    private void ExitMe(){
        finish();
    }



    /**
     * finish() runs before the default back handling, and any exception from either call is
     * ignored.
     */
    public void onBackPressed() {
        try {
            this.finish();
            super.onBackPressed();

        }
        catch (Exception ex){

        }
    }



    private void ShowTopUpForm() {
        Intent passFormIntent = new Intent(this, frmPayStepOne.class);
        passFormIntent.putExtra("PassData", "0");
        startActivityForResult(passFormIntent, 2);
    }



    /**
     * Rebuilds the four status choices and resets the filter to ALL; the ids are the values
     * SelectInList matches and that become Status.
     */
    private void LoadStatusList() {
        StatusData.clear();

        StatusData.add(new BrowserItem("0", "ALL", "", 1));
        StatusData.add(new BrowserItem("1", "New", "", 0));
        StatusData.add(new BrowserItem("2", "Approved", "", 0));
        StatusData.add(new BrowserItem("3", "Cancel", "", 0));

        StatusJSONArray=ConvertBrowserItemToJSONArray(StatusData);
        cboStatus.setText("ALL");
        Status=0;
    }

    /**
     * Each item becomes an object with keys unkid, description, selecttype and selected; an item
     * whose put throws is skipped after printing the trace, so the array can be shorter than the
     * list.
     */
    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> ListData) {
        JSONArray jsonArray = new JSONArray();
        JSONObject itemJson;

        for (int i = 0; i < ListData.size(); i++) {
            itemJson = new JSONObject();
            BrowserItem item = ListData.get(i);
            try {
                itemJson.put("unkid", item.getUnkid());
                itemJson.put("description", item.getDescription());
                itemJson.put("selecttype", item.getSelectType());
                itemJson.put("selected", item.getSelected());
                jsonArray.put(itemJson);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return jsonArray;
    }


    /**
     * The picker receives the serialized choices and a title; its Unkid and Description extras are
     * read in onActivityResult under request code 1.
     */
    private void ShowStatusDropDown() {
        Intent passFormIntent = new Intent(this, frmBrowser.class);
        passFormIntent.putExtra("Data", StatusJSONArray.toString());
        passFormIntent.putExtra("Title", "Choose Status");
        passFormIntent.putExtra("IncludeALL", "0");
        passFormIntent.putExtra("ShowToolbar", "1");
        startActivityForResult(passFormIntent, 1);
    }

    private void displayLoader() {
        pDialog = new ProgressDialog(frmTopupHistory.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * String comparison sets selected to 1 on every item whose unkid equals value and 0 on all
     * others, so "0" marks only ALL; a value that matches nothing clears every item.
     */
    private void SelectInList(List<BrowserItem> list,String value) {
        for (int i = 0; i < list.size(); i++) {
            BrowserItem item = list.get(i);
            try {
                if (item.getUnkid().equals(value)) {
                    item.setSelected(1);
                } else {
                    item.setSelected(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }


    /**
     * Builds one row per array element and, as a side effect, writes the sum of the amounts to
     * lblTotal; an empty array gives no rows and a total of 0.
     */
    private List<TopupListItem> getDataToDisplay(JSONArray ja){

        List<TopupListItem> orderItems = new ArrayList<>();
        int srno=0;
        double TotalAmount =0;

        for(int i = 0; i < ja.length(); i++){
            // srno is incremented before the try, so a record that throws still uses its number:
            // if the second of three fails, the rows are numbered 1 and 3.
            srno++;
            try {

                Date date = null;
                JSONObject topup = ja.getJSONObject(i);
                // Server time "yyyy-MM-dd HH:mm:ss" is shown as "dd/MM/yyyy h:mm a", so 14:05:00
                // appears as 2:05 PM.
                SimpleDateFormat spf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                date = spf.parse(topup.getString("transtime"));
                spf = new SimpleDateFormat("dd/MM/yyyy h:mm a");
                String TransDate = spf.format(date);

                TopupListItem topupRecord=new TopupListItem();
                topupRecord.setViewtype(0);
                topupRecord.setSrNo(String.valueOf(srno));
                topupRecord.setTransDate(TransDate);
                topupRecord.setPayType(topup.getString("paytype"));
                // The shown transaction id joins the account number and the server's transid.
                topupRecord.setTransID(topup.getString("accno")+" :ID-"+topup.getString("transid"));
                topupRecord.setAmount(Globals.formatter.format(Double.parseDouble(topup.getString("amount"))));
                topupRecord.setStatus(topup.getString("status"));

                // Status codes other than "0", "1" and "2" leave the status description unset.
                if (topup.getString("status").equals("0"))
                { topupRecord.setStatusDesc("NEW"); }
                else if (topup.getString("status").equals("1"))
                {topupRecord.setStatusDesc("APPROVED");}
                else if (topup.getString("status").equals("2"))
                {topupRecord.setStatusDesc("CANCEL");}

                orderItems.add(topupRecord);
                // The amount is added only after the row is added, so a record that fails anywhere
                // above adds nothing to the total.
                TotalAmount =TotalAmount + Double.parseDouble(topup.getString("amount"));

            }catch (Exception ex){
                // A bad record shows its exception message and the loop goes on with the next
                // element.
                Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }

        lblTotal.setText(Globals.formatter.format(TotalAmount));
        return orderItems;
    }

    private void showGrid(JSONArray ja){


        try {
            ListData = getDataToDisplay(ja);
            // With no rows, the adapter is set to null, which empties any list shown before.
            if (ListData.size()==0) {
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                RecyclerList.setLayoutManager(mLayoutManager);
                RecyclerList.setItemAnimator(new DefaultItemAnimator());
                RecyclerList.setAdapter(null);
            }
            else {
                // The shared selected-row index is reset before a new adapter is built, so no row
                // starts highlighted.
                Globals.SelectedRowIndex=-1;
                mAdapter=new TopupListAdaptor(ListData);
                mAdapter.notifyDataSetChanged();
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                RecyclerList.setLayoutManager(mLayoutManager);
                RecyclerList.setItemAnimator(new DefaultItemAnimator());
                RecyclerList.setAdapter(mAdapter);
                // Row clicks are handled with an empty listener, so tapping a row does nothing.
                mAdapter.setOnItemClickListener(new TopupListAdaptor.ItemListener() {
                    @Override
                    public void onItemClick(TopupListItem item, int position) {
                    }
                });
            }
        }
        catch(Exception ex){
            Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads both date fields, posts the filter and redraws the list when the reply arrives; a date
     * that fails to parse jumps to the outer catch, so no request is queued.
     */
    private void RefreshList(){
        try {
            String url = getString(R.string.base_url) + "/usercredit/getTopUpListForAn";
            ProgressDialog progressDialog = new ProgressDialog(this);
            Date date = null;

            SimpleDateFormat spf = new SimpleDateFormat("dd/MM/yyyy");
            date = spf.parse(txtFromDate.getText().toString());
            // The server gets yyyy-MM-dd, so "05/03/" plus a year becomes that year followed by
            // "-03-05".
            spf = new SimpleDateFormat("yyyy-MM-dd");
            String FromDate = spf.format(date);

            date = null;


             spf = new SimpleDateFormat("dd/MM/yyyy");
            date = spf.parse(txtToDate.getText().toString());
             spf = new SimpleDateFormat("yyyy-MM-dd");
            String ToDate = spf.format(date);

            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

            int paytype=0;

            Map<String, String> params = new HashMap<>();
            // Every parameter is sent as a string; paycategory is always 0 here and transstatus
            // comes from the chosen status.
            params.put("userunkid", String.valueOf(g.getUserunkid()));
            params.put("paycategory", String.valueOf(paytype));
            params.put("accno", "");
            params.put("transtype", "60");
            params.put("transstatus", String.valueOf(Status));
            params.put("fromdate",  FromDate);
            params.put("todate", ToDate);


            JSONObject parameters = new JSONObject(params);
            JsonObjectRequest jsonObject = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // Only a Result of "Success" reads TopUpData; any other value clears the
                        // list and shows the Result text.
                        if (response.getString("Result").equals("Success")) {


                            JSONArray ja = response.getJSONArray("TopUpData");
                             showGrid(ja);


                        } else {
                            showGrid(new JSONArray());
                            Toast.makeText(getApplicationContext(), response.getString("Result"), Toast.LENGTH_LONG).show();
                        }

                    } catch (JSONException e) {
                        // A missing Result or TopUpData key ends here and leaves the list as it
                        // was.
                        Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();

                    }

                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network or HTTP error only a toast is shown, and the rows from the last
                    // successful load stay on screen.
                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_LONG).show();
                }
            });

            // The request runs on the shared queue, so the response handlers run later, after
            // RefreshList has already returned.
            requestQueue.add(jsonObject);

        }catch (Exception ex){
            Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

}
