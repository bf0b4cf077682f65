/*
 * Shows the signed-in user's cash-out transactions between two dates, filtered by a status picked
 * from a fixed list, with a total of the amounts. onCreate fills both date boxes with today's
 * date, builds the status list and calls RefreshList. RefreshList converts the dd/MM/yyyy dates to
 * yyyy-MM-dd and posts them with Status through the shared Volley queue. The returned array goes
 * through showGrid to getDataToDisplay, which builds one row item per record and writes the total
 * label. onActivityResult handles request code 1 from the status picker and request code 2 from
 * the new-entry form, and both paths end in another RefreshList.
 */
package com.renlalia;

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
import com.renlalia.cashoutlist.CashOutListAdaptor;
import com.renlalia.cashoutlist.CashOutListItem;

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

public class frmCashOutHistory  extends AppCompatActivity {
    /**
     * Shared singleton; only its user id is read here, and it is sent with every list request.
     */
    Globals g = Globals.getInstance();
    EditText txtFromDate;
    EditText txtToDate;
    Button btnRefresh;
    Button btnBack;
    EditText  cboStatus;
    TextView lblTotal;
    TextView lblTitle;

    private RecyclerView RecyclerList;
    List<CashOutListItem> ListData;
    private CashOutListAdaptor mAdapter;
    private ProgressDialog pDialog;
    private FloatingActionButton cmdAdd;
    // date Picker
    private Calendar calendar;
    /**
     * Captured once in onCreate and used as the initial selection of both date pickers, so a
     * picker opens on the day the screen was created, not on the date already in the box. month is
     * zero-based, as Calendar returns it.
     */
    int year, month, day;

    /**
     * Holds the status options, whose selected flags mark the current choice. StatusJSONArray is
     * the serialized form handed to the picker, so it has to be rebuilt after every change to
     * StatusData or the picker shows a stale selection.
     */
    List<BrowserItem> StatusData = new ArrayList<BrowserItem>();
    JSONArray StatusJSONArray = new  JSONArray();

    /**
     * Id of the chosen status, sent as transstatus; 0 is the ALL entry.
     */
    int Status=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_cash_out_history);

        RecyclerList = (RecyclerView)findViewById(R.id.RecyclerList);


        //datepicker

        txtFromDate = (EditText)findViewById(R.id.txtFromDate);
        txtToDate= (EditText)findViewById(R.id.txtToDate);
        btnRefresh=(Button)findViewById(R.id.btnRefresh);
        btnBack=(Button)findViewById(R.id.btnBack);
        cboStatus = (EditText)findViewById(R.id.cboStatus);
        lblTotal = (TextView)findViewById(R.id.lblTotal);
        lblTitle = (TextView)findViewById(R.id.lblTitle);

        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // TYPE_NULL keeps the soft keyboard from opening, so on-screen entry into these three
        // fields goes through the pickers opened by their click handlers.
        txtFromDate.setInputType(InputType.TYPE_NULL);
        txtToDate.setInputType(InputType.TYPE_NULL);
        cboStatus.setInputType(InputType.TYPE_NULL);

        lblTitle.setText("ငွေထုတ် စာရင်းများ");

        //Default both dates to today
        SimpleDateFormat formatDateTime = null;
        // RefreshList parses these boxes with this same dd/MM/yyyy pattern, so changing the
        // pattern here means changing it there and in both picker callbacks.
        formatDateTime = new SimpleDateFormat("dd/MM/yyyy");
        Date now = new Date();
        String strDate = formatDateTime.format(now);
        txtFromDate.setText(strDate);
        txtToDate.setText(strDate);

        Status=0;//All
        // LoadStatusList writes to cboStatus, so it has to run after the findViewById calls above.
        // It also resets Status to 0 before the first fetch.
        LoadStatusList();
        cboStatus.setText("ALL");
        // The first fetch uses today's date for both bounds and status 0.
        RefreshList();

        cmdAdd = (FloatingActionButton) findViewById(R.id.cmdAdd);
        // Opens the entry form and then closes this screen.
        cmdAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowTopUpForm();
                finish();
            }
        });

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              DatePickerDialog datePickerDialog = new DatePickerDialog(frmCashOutHistory.this, new DatePickerDialog.OnDateSetListener() {
                  @Override
                  public void onDateSet(DatePicker dp, int selectedYear, int selectedMonth, int selectedDay) {
                      try {
                          SimpleDateFormat formatDateTime = new SimpleDateFormat("dd/MM/yyyy");
                          // The picker's month is zero-based, hence the +1. Parsing and
                          // re-formatting pads the parts, e.g. day 5 with month index 2 gives
                          // "5/3/…", which comes back as "05/03/…". If parsing fails, the
                          // exception is swallowed and the box keeps its old text.
                          Date date = formatDateTime.parse(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
                          txtFromDate.setText(formatDateTime.format(date).toString());

                      } catch (Exception ex) {
                      }

                  }
              },year, month, day);
              datePickerDialog.show();
            }
        });


        cboStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ShowStatusDropDown();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               RefreshList();
            }
        });

        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Works the same way as the from-date picker but writes txtToDate. Neither picker
               // compares the two dates.
               DatePickerDialog datePickerDialog =new DatePickerDialog(frmCashOutHistory.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker dp, int selectedYear, int selectedMonth, int selectedDay) {
                        try {
                            SimpleDateFormat formatDateTime = new SimpleDateFormat("dd/MM/yyyy");
                            Date date = formatDateTime.parse(selectedDay + "/" + (selectedMonth + 1) + "/" + selectedYear);
                            txtToDate.setText(formatDateTime.format(date).toString());

                        } catch (Exception ex) {
                        }

                    }
                },year, month, day);

                datePickerDialog.show();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitMe();
            }
        });
    }

    //For Listeners
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The status picker returns the chosen id as Unkid and its label as Description. Only
        // RESULT_OK is acted on; any other result leaves Status and the list as they were.
        if (requestCode == 1) { //Choose Status
            switch(resultCode) {
                case (RESULT_OK): {
                    // parseInt throws if Unkid is not numeric, and nothing here catches it.
                    Status = Integer.parseInt(data.getStringExtra("Unkid"));
                    // Marking the item and re-serializing makes the next opening of the picker
                    // show this choice as selected.
                    SelectInList(StatusData, String.valueOf(Status));
                    StatusJSONArray = ConvertBrowserItemToJSONArray(StatusData);
                    cboStatus.setText(data.getStringExtra("Description"));
                    RefreshList();
                } break;
            }
        }else if (requestCode == 2){ //Add New
            // Request code 2 refreshes the list whatever result code the form returns.
            RefreshList();
        }
    }


    private void ExitMe(){
        finish();
    }

    @Override
    public void onBackPressed() {
        // Any exception from finishing or from the default back handling is swallowed.
        try{
            finish();
            super.onBackPressed();
        } catch (Exception e){

        }
    }


    private void ShowTopUpForm(){
        Intent i = new Intent(this,frmCashOut.class);
        // Request code 2 is the value that onActivityResult matches for this form.
        startActivityForResult(i,2);
    }



    /**
     * Rebuilds the four fixed options, with ids "0" to "3". These ids are what the picker returns
     * as Unkid and what RefreshList sends as transstatus. The method also resets the label and
     * Status to ALL, matching the first entry.
     */
    private void LoadStatusList(){
        StatusData.clear();
        StatusData.add(new BrowserItem("0","ALL","",1));
        StatusData.add(new BrowserItem("1","New","",0));
        StatusData.add(new BrowserItem("2","Approved","",0));
        StatusData.add(new BrowserItem("3","Cancel","",0));
        StatusJSONArray = ConvertBrowserItemToJSONArray(StatusData);
        cboStatus.setText("ALL");
        Status=0;
    }
    /**
     * Turns each item into an object with the keys unkid, description, selecttype and selected,
     * the shape passed to frmBrowser in the Data extra. If a put throws, that item is logged and
     * left out, so the array can be shorter than the list.
     */
    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> DataItem){
        JSONArray jsonArray = new JSONArray();
        for (int YCounter = 0; YCounter < DataItem.size(); YCounter++) {

            JSONObject jsonObj = new JSONObject();
            BrowserItem lstBrowserItem = DataItem.get(YCounter);

            try {
                jsonObj.put("unkid", lstBrowserItem.getUnkid());
                jsonObj.put("description", lstBrowserItem.getDescription());
                jsonObj.put("selecttype",  lstBrowserItem.getSelectType());
                jsonObj.put("selected",   lstBrowserItem.getSelected());
                jsonArray.put(jsonObj);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }
    /**
     * The picker's result comes back to onActivityResult with request code 1.
     */
    private void ShowStatusDropDown(){
        Intent i = new Intent(this,frmBrowser.class);
        i.putExtra("Data", StatusJSONArray.toString());
        i.putExtra("Title","Choose Status");
        i.putExtra("IncludeALL","0");
        i.putExtra("ShowToolbar","1");
        startActivityForResult(i,1);
    }

    private void displayLoader() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Sets selected to 1 on every item whose unkid equals value and to 0 on all the others. The
     * comparison is on strings, so "0" matches only "0", and a value that matches no item leaves
     * nothing selected.
     */
    private void SelectInList(List<BrowserItem> pItems, String value){
        for (int YCounter = 0; YCounter < pItems.size(); YCounter++) {

            BrowserItem lstBrowserItem = pItems.get(YCounter);

            try {
                if (lstBrowserItem.getUnkid().equals(value)) {
                    lstBrowserItem.setSelected(1);
                } else {
                    lstBrowserItem.setSelected(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Builds one list item per record and sums the amounts into lblTotal. A record that throws (a
     * missing key, a bad date or a non-numeric amount) shows a toast and is skipped, and its
     * amount is left out of the total. srno is incremented before the try, so a skipped record
     * leaves a gap in the numbering.
     */
    private List<CashOutListItem> getDataToDisplay(JSONArray TopUpData){
        List<CashOutListItem> data = new ArrayList<>();
        int srno=0;
        double dblTotal = 0.0;
        for (int YCounter = 0; YCounter < TopUpData.length(); YCounter++) {
            srno = srno + 1;
            try {
                JSONObject topup_obj;
                topup_obj = TopUpData.getJSONObject(YCounter);

                //Convert String to Date
                SimpleDateFormat parserSDF=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date tdate = null;
                // transtime arrives as yyyy-MM-dd HH:mm:ss and is shown in 12-hour form, e.g. a
                // time of 14:05:00 displays as 2:05 followed by the locale's PM marker.
                tdate = parserSDF.parse(topup_obj.getString("transtime"));
                SimpleDateFormat formatDateTime = null;
                formatDateTime = new SimpleDateFormat("dd/MM/yyyy h:mm a");
                String strDate = formatDateTime.format(tdate);
                CashOutListItem oCashoutListItem = new CashOutListItem();
                oCashoutListItem.setViewtype(0);
                oCashoutListItem.setSrNo(String.valueOf(srno));
                oCashoutListItem.setTransDate(strDate);
                oCashoutListItem.setPayType(topup_obj.getString("paytype"));
                // An empty or blank transid gives "remark - refno". Otherwise the id is appended,
                // e.g. remark "A", refno "7" and transid "9" give "A - 7 :ID-9".
                if(topup_obj.getString("transid").trim().isEmpty()) {
                    oCashoutListItem.setTransID(topup_obj.getString("remark") + " - " + topup_obj.getString("refno"));
                }else {
                    oCashoutListItem.setTransID(topup_obj.getString("remark") + " - " + topup_obj.getString("refno")+" :ID-"+topup_obj.getString("transid"));
                }
                oCashoutListItem.setAmount(Globals.formatter.format(Double.parseDouble(topup_obj.getString("amount"))));
                oCashoutListItem.setStatus(topup_obj.getString("status"));
                // Status values "0", "1" and "2" map to NEW, APPROVED and CANCEL. Any other value
                // leaves the description unset.
                if (topup_obj.getString("status").equals("0")) {
                    oCashoutListItem.setStatusDesc("NEW");
                }else if (topup_obj.getString("status").equals("1")) {
                    oCashoutListItem.setStatusDesc("APPROVED");
                }else if (topup_obj.getString("status").equals("2")) {
                    oCashoutListItem.setStatusDesc("CANCEL");
                }
                data.add(oCashoutListItem);
                // The amount is added only after the item has been added, so the total covers
                // exactly the listed records.
                dblTotal = dblTotal + Double.parseDouble(topup_obj.getString("amount"));


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }

        }
        // Written even for an empty array, in which case it shows the formatted zero.
        lblTotal.setText(Globals.formatter.format(dblTotal));
        return data;
    }
    /**
     * A non-empty result gets a new adapter. An empty one detaches the adapter so the list shows
     * nothing. Errors while building the list are shown in a long toast.
     */
    private void showGrid(JSONArray response){
        try {
            ListData = getDataToDisplay(response);
            if (ListData.size() != 0) {
                // Clears the shared row selection so no index from an earlier list carries over to
                // the new adapter.
                Globals.SelectedRowIndex = -1;
                mAdapter = new CashOutListAdaptor(ListData);
                mAdapter.notifyDataSetChanged();

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                RecyclerList.setLayoutManager(mLayoutManager);
                RecyclerList.setItemAnimator(new DefaultItemAnimator());
                RecyclerList.setAdapter(mAdapter);
            } else {
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                RecyclerList.setLayoutManager(mLayoutManager);
                RecyclerList.setItemAnimator(new DefaultItemAnimator());
                RecyclerList.setAdapter(null);
            }

            if (mAdapter != null) {
                mAdapter.setOnItemClickListener(new CashOutListAdaptor.ItemListener() {
                    @Override
                    public void onItemClick(CashOutListItem item, int pindex) {

                    }
                });
            }

        }catch (Exception ex){
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
        }

    }


    /**
     * Both date boxes have to hold dd/MM/yyyy text. Unparseable text throws before any request is
     * made and only a toast appears. The call is asynchronous: the server reply replaces the list
     * through showGrid, while a network error only shows a toast and leaves the current list as it
     * is.
     */
    private void RefreshList() {
        try {

            String topUpListUrl = getString(R.string.base_url) +"/usercredit/getTopUpListForAn";
            ProgressDialog pd = new ProgressDialog(this);



            SimpleDateFormat formatDateTime1 = new SimpleDateFormat("dd/MM/yyyy");
            java.util.Date fdate = formatDateTime1.parse(txtFromDate.getText().toString());
            SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
            String fromdate = df1.format(fdate);

            formatDateTime1 = new SimpleDateFormat("dd/MM/yyyy");
            java.util.Date tdate = formatDateTime1.parse(txtToDate.getText().toString());
            SimpleDateFormat df2 = new SimpleDateFormat("yyyy-MM-dd");
            String todate = df2.format(tdate);

            RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            Map<String, String> params = new HashMap<>();
            // Every value is sent as a string. transstatus carries the current Status, and the
            // other fixed values are sent as they stand.
            params.put("userunkid", String.valueOf(g.getUserunkid()));
            params.put("paycategory", String.valueOf(0));
            params.put("accno", "");
            params.put("transtype", "65");
            params.put("transstatus", String.valueOf(Status));
            params.put("fromdate", fromdate);
            params.put("todate", todate);

            JSONObject jsonBody = new JSONObject(params);

            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, topUpListUrl, jsonBody, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // getString throws JSONException when Result is missing, and that case
                        // lands in the catch below.
                        String   resultResponse = response.getString("Result");
                        if (resultResponse.equals("Success")) {
                            JSONArray TopUpData = response.getJSONArray("TopUpData");
                            showGrid(TopUpData);
                        } else {
                            // A reply other than "Success" clears the list and resets the total
                            // before showing the server's text.
                            showGrid(new JSONArray());
                            Toast.makeText(getApplicationContext(), resultResponse, Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        //display error
                        Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_LONG).show();
                }
            });


            // Volley runs the request off the main thread and delivers both callbacks back on it,
            // so they may touch the views directly.
            queue.add(stringRequest);

        }catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

}
