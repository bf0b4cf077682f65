/*
 * Lists cash-in top-up transactions (transtype "60") fetched from a server, filtered by date
 * range, customer, status, pay category and account number. onCreateView binds the views, fills in
 * default filters and calls InitForm, which posts once to load the pay-category and customer
 * choices plus a first set of rows. RefreshList later posts the current filters and redraws the
 * list. Filter pickers and the approve/cancel screen are separate activities started with
 * startActivityForResult, and onActivityResult routes their results by request codes 1 to 4.
 * Filter state lives in the Status, PayType and UserUnkid fields and the text fields, while
 * Globals carries the customer array and the selected row index.
 */
package com.renlalia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlalia.browser.BrowserItem;
import com.renlalia.topuplist.TopupListForAdminAdaptor;
import com.renlalia.topuplist.TopupListItem;

import java.text.DateFormat;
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

public class CashInFragment extends Fragment {

    /**
     * Replaced by a new adapter each time showGrid receives a non-empty array.
     */
    private TopupListForAdminAdaptor mAdapter;
    private RecyclerView RecyclerList;
    private ProgressDialog pDialog;
    /**
     * Rows built by the latest showGrid call; the current adapter wraps this list.
     */
    List<TopupListItem> ListData;
    View view;

    /**
     * Shared singleton used to hand the customer array to the picker activity, instead of putting
     * it in an intent extra.
     */
    Globals g = Globals.getInstance();

    /**
     * Backing list for the status picker; StatusJSONArray is rebuilt from it whenever its selected
     * flags change.
     */
    List<BrowserItem> StatusData = new ArrayList<>();
    List<BrowserItem> PayCategoryData = new ArrayList<>();
    /**
     * Each picker array holds objects with unkid, description, selecttype and selected keys, the
     * shape frmBrowser receives as its "Data" extra.
     */
    JSONArray StatusJSONArray = new JSONArray();
    JSONArray PayCategoryJSONArray = new JSONArray();
    JSONArray CustomerJSONArray = new JSONArray();
    /**
     * Ids sent as transstatus, paycategory and userunkid by RefreshList; 0 is the id the local
     * lists give their "ALL" entry.
     */
    int Status=0,PayType=0,UserUnkid=0;


    EditText txtFromDate;
    EditText txtToDate;
    EditText txtAccountNo;
    EditText cboCustomer;
    Button btnRefresh;
    Button btnBack;
    EditText cboStatus,cboPayType;
    TextView lblTotal,lblTitle;
    /**
     * Taken once in onCreateView, so both date pickers always open on the creation day rather than
     * on the date already in the field.
     */
    int year,month,day;
    private Calendar c;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cash_in, container,false);
        RecyclerList  = (RecyclerView) view.findViewById(R.id.RecyclerList);
        txtFromDate = (EditText) view.findViewById(R.id.txtFromDate);
        txtToDate = (EditText) view.findViewById(R.id.txtToDate);
        txtAccountNo = (EditText) view.findViewById(R.id.txtAccountNo);
        cboCustomer = (EditText) view.findViewById(R.id.cboCustomer);
        btnRefresh  = (Button) view.findViewById(R.id.btnRefresh);
        btnBack  = (Button) view.findViewById(R.id.btnBack);
        cboStatus  = (EditText) view.findViewById(R.id.cboStatus);
        cboPayType  = (EditText) view.findViewById(R.id.cboPayType);
        lblTotal  = (TextView) view.findViewById(R.id.lblTotal);
        lblTitle  = (TextView) view.findViewById(R.id.lblTitle);

        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // TYPE_NULL keeps the soft keyboard away, so these fields work only as tap targets that
        // open a dialog or picker.
        txtFromDate.setInputType(InputType.TYPE_NULL);
        txtToDate.setInputType(InputType.TYPE_NULL);
        cboStatus.setInputType(InputType.TYPE_NULL);
        cboPayType.setInputType(InputType.TYPE_NULL);

        lblTitle.setText("ငွေသွင်း စာရင်းများ");

        // InitForm and RefreshList parse the date fields back with this same dd/MM/yyyy pattern,
        // so all three must stay in step.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String date = dateFormat.format(new Date());
        txtFromDate.setText(date);
        txtToDate.setText(date);

        UserUnkid = 0;
        Status = 1;
        PayType = 0;

        // LoadStatusList resets Status to 0 and the label to "ALL", so Status is set to 1 again
        // afterwards and SelectInList marks entry "1" before the JSON is rebuilt; swapping these
        // steps would leave "ALL" preselected.
        LoadStatusList();
        Status = 1;
        SelectInList(StatusData,String.valueOf(Status));
        StatusJSONArray = ConvertBrowserItemToJSONArray(StatusData);
        // Customer label shown before any pick; UserUnkid stays 0 until the customer picker
        // returns.
        cboCustomer.setText("မာကာ");
        cboStatus.setText("New");
        cboPayType.setText("ALL");

        // Must run after the date fields are filled, because InitForm parses them and an
        // unparseable date sends it to its catch without making the request.
        InitForm();

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // DatePickerDialog takes a zero-based month, which matches the Calendar.MONTH
                // value stored in the month field.
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Any parse failure is swallowed and the field keeps its previous
                                // text.
                                try {
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
                                    // monthOfYear is zero-based, so day 5 with monthOfYear 2
                                    // builds "5/3/<year>", and the parse and format round trip
                                    // pads it to "05/03/<year>" to match dd/MM/yyyy.
                                    Date inputDate = inputFormat.parse(dayOfMonth + "/" + (monthOfYear +1) + "/" + year);
                                    String outputDateStr = inputFormat.format(inputDate);
                                    txtFromDate.setText(outputDateStr.toString());
                                } catch (Exception ex) {

                                }
                            }
                        },
                        year, month, day);
                datePickerDialog.show();
            }
        });

        // Status picker uses request code 1; the result updates the filter and reloads at once.
        cboStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowStatusDropDown();
            }
        });

        cboPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPayCategoryDropDown();
            }
        });

        // The customer pick (code 3) only stores the id; the list reloads only on the next Refresh
        // tap.
        cboCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowUserDropDown();
            }
        });

        // Only this button applies changes to the dates, customer and account number; status and
        // pay-type picks trigger their own refresh.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshList();
            }
        });

        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                try {
                                    SimpleDateFormat inputFormat = new SimpleDateFormat("dd/MM/yyyy");
                                    // Same zero-based month fix and padding as the from-date
                                    // picker.
                                    Date inputDate = inputFormat.parse(dayOfMonth + "/" + (monthOfYear +1) + "/" + year);
                                    String outputDateStr = inputFormat.format(inputDate);
                                    txtToDate.setText(outputDateStr.toString());
                                } catch (Exception ex) {

                                }
                            }
                        },
                        year, month, day);
                datePickerDialog.show();
            }
        });

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // Re-marking StatusData and rebuilding its JSON makes the next opening of the
                // status picker show this choice as selected.
                Status = Integer.parseInt(data.getStringExtra("Unkid"));
                SelectInList(StatusData,String.valueOf(Status));
                StatusJSONArray = ConvertBrowserItemToJSONArray(StatusData);
                cboStatus.setText(data.getStringExtra("Description"));
                RefreshList();
            }
        }else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the id and label change here; PayCategoryJSONArray keeps the selected flags
                // it already had.
                PayType = Integer.parseInt(data.getStringExtra("Unkid"));
                cboPayType.setText(data.getStringExtra("Description"));
                RefreshList();
            }
        }else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                UserUnkid = Integer.parseInt(data.getStringExtra("Unkid"));
                cboCustomer.setText(data.getStringExtra("Description"));
            }
        }else if (requestCode == 4) {
            // Code 4 reloads the list whatever the result code, so a status change made on that
            // screen shows up on return.
            RefreshList();
        }
    }

    /**
     * Opens the status-change screen for one row with Status "1"; ShowCancelForm sends the same
     * extras with Status "2". PayCategory and PayDesc both carry the row's pay type. Request code
     * 4 makes onActivityResult reload the list afterwards.
     */
    private void ShowApproveForm(TopupListItem item) {
        Intent it = new Intent(getContext(), frmTopupChangeStatus.class);
        it.putExtra("PassData", "0");
        it.putExtra("UserUnkid", item.getUserUnkid());
        it.putExtra("Amount", item.getAmount());
        it.putExtra("PayCategory", item.getPayType());
        it.putExtra("PayAccNo", item.getAccNo());
        it.putExtra("PayDesc", item.getPayType());
        it.putExtra("TransID", item.getTransID());
        it.putExtra("RowID", item.getRowID());
        it.putExtra("NoOfDigit", item.getNoOfDigit());
        it.putExtra("Status", "1");
        startActivityForResult(it, 4);
    }

    private void ShowCancelForm(TopupListItem item) {
        Intent it = new Intent(getContext(), frmTopupChangeStatus.class);
        it.putExtra("PassData", "0");
        it.putExtra("UserUnkid", item.getUserUnkid());
        it.putExtra("Amount", item.getAmount());
        it.putExtra("PayCategory", item.getPayType());
        it.putExtra("PayAccNo", item.getAccNo());
        it.putExtra("PayDesc", item.getPayType());
        it.putExtra("TransID", item.getTransID());
        it.putExtra("RowID", item.getRowID());
        it.putExtra("NoOfDigit", item.getNoOfDigit());
        it.putExtra("Status", "2");
        startActivityForResult(it, 4);
    }

    /**
     * Builds the four fixed status choices with "0"/ALL preselected; ids are strings, because
     * SelectInList compares them as strings. It also resets Status to 0 and the label to "ALL", so
     * a caller that wants another default must set it after this call.
     */
    private void LoadStatusList(){
        StatusData.clear();
        StatusData.add(new BrowserItem("0","ALL","",1));
        StatusData.add(new BrowserItem("1","New","",0));
        StatusData.add(new BrowserItem("2","Approved","",0));
        StatusData.add(new BrowserItem("3", "Cancel", "", 0));
        StatusJSONArray = ConvertBrowserItemToJSONArray(StatusData);
        cboStatus.setText("ALL");
        Status = 0;
    }

    /**
     * Builds a local pay-category list of five entries with ALL preselected and resets PayType to
     * 0. A successful InitForm response replaces PayCategoryJSONArray with the server's
     * categories.
     */
    private void LoadPayCategoryList(){
        PayCategoryData.clear();
        PayCategoryData.add(new BrowserItem("0","ALL","",1));
        PayCategoryData.add(new BrowserItem("1", "KBZ PAY", "", 0));
        PayCategoryData.add(new BrowserItem("2", "WAVE PAY", "", 0));
        PayCategoryData.add(new BrowserItem("3", "AYA PAY", "", 0));
        PayCategoryData.add(new BrowserItem("3", "CB PAY", "", 0));
        PayCategoryJSONArray = ConvertBrowserItemToJSONArray(PayCategoryData);
        cboPayType.setText("ALL");
        PayType = 0;
    }

    /**
     * Maps server rows carrying unkid and description into the picker shape, with an empty
     * selecttype and selected as the string "0". A row missing either key is skipped with a toast,
     * and the rest are still converted.
     */
    private JSONArray ConvertToBrowserItemJSONArray(JSONArray jsonArray) {
        JSONArray ja = new JSONArray();
        for (int k = 0; k < jsonArray.length(); k++) {
            try {
                JSONObject jo = jsonArray.getJSONObject(k);
                JSONObject jo2 = new JSONObject();
                jo2.put("unkid", jo.getString("unkid"));
                jo2.put("description", jo.getString("description"));
                jo2.put("selecttype", "");
                jo2.put("selected", "0");
                ja.put(jo2);
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return ja;
    }

    /**
     * Same mapping for user rows, but the description comes from "username" and selected is the
     * number 0 rather than a string.
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray jsonArray) {
        JSONArray ja = new JSONArray();
        for (int k = 0; k < jsonArray.length(); k++) {
            try {
                JSONObject jo = jsonArray.getJSONObject(k);
                JSONObject jo2 = new JSONObject();
                jo2.put("unkid", jo.getString("unkid"));
                jo2.put("description", jo.getString("username"));
                jo2.put("selecttype", "");
                jo2.put("selected", 0);
                ja.put(jo2);
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return ja;
    }

    /**
     * Copies each BrowserItem's four fields into a JSON object in list order; an item that throws
     * is skipped after the stack trace is printed.
     */
    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> BrowserItemListData) {
        JSONArray mainJsonArray = new JSONArray();
        JSONObject jsonmain;
        for (int k = 0; k < BrowserItemListData.size(); k++) {
            jsonmain = new JSONObject();
            BrowserItem item = BrowserItemListData.get(k);
            try {
                jsonmain.put("unkid", item.getUnkid());
                jsonmain.put("description", item.getDescription());
                jsonmain.put("selecttype", item.getSelectType());
                jsonmain.put("selected", item.getSelected());
                mainJsonArray.put(jsonmain);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mainJsonArray;
    }

    private void ShowUserDropDown() {
        Intent it = new Intent(getContext(), frmBrowser.class);
        // The customer choices go through Globals while "Data" carries only the word "Customer".
        // Before InitForm succeeds, this is still the empty array from field initialisation.
        g.setCustomerDataJSONArray(CustomerJSONArray);
        it.putExtra("Data","Customer");
        it.putExtra("Title", "မာကာရွေးရန်");
        it.putExtra("IncludeALL", "0");
        it.putExtra("ShowToolbar", "1");
        startActivityForResult(it, 3);
    }

    private void ShowStatusDropDown() {
        Intent it = new Intent(getContext(), frmBrowser.class);
        // Status choices are passed inline as a JSON string, including the current selected flags.
        it.putExtra("Data",StatusJSONArray.toString());
        it.putExtra("Title", "Choose Status");
        it.putExtra("IncludeALL", "0");
        it.putExtra("ShowToolbar", "1");
        startActivityForResult(it, 1);
    }

    private void ShowPayCategoryDropDown() {
        Intent it = new Intent(getContext(), frmBrowser.class);
        it.putExtra("Data",PayCategoryJSONArray.toString());
        it.putExtra("Title", "ဘဏ်အမျိုးအစား ရွေးရန်");
        it.putExtra("IncludeALL", "0");
        it.putExtra("ShowToolbar", "1");
        startActivityForResult(it, 2);
    }

    /**
     * Shows a non-cancelable spinner kept in pDialog; whoever shows it must dismiss it through
     * that field.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Marks every item whose unkid equals _Unkid as selected (1) and clears all others (0). The
     * string compare means "1" does not match " 1". If nothing matches, every item ends up
     * unselected.
     */
    private void SelectInList(List<BrowserItem> BrowserItemListData,String _Unkid) {
        BrowserItem item;
        for (int k = 0; k < BrowserItemListData.size(); k++) {
            item = BrowserItemListData.get(k);
            try {
                if(item.getUnkid().equals(_Unkid))
                    item.setSelected(1);
                else
                    item.setSelected(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns server rows into list items and adds up their amounts into lblTotal. p counts every
     * row, even those that fail, so serial numbers follow the server's order: with three rows and
     * the second one malformed, the list shows SrNo 1 and 3. The amount is added before the item
     * is built, so a row that fails after that step still counts toward the total.
     */
    private List<TopupListItem> getDataToDisplay(JSONArray j) {
        List<TopupListItem> list = new ArrayList<>();
        TopupListItem item;
        int p = 0;
        double t =0;
        for (int i = 0; i < j.length(); i++) {
            p++;
            try {
                JSONObject jo = j.getJSONObject(i);

                Date inputDate = null;
                String inputDateStr = jo.getString("transtime");
                // transtime must be yyyy-MM-dd HH:mm:ss; a time of 14:05:00 is shown as 2:05 PM
                // after a day-first date. Any other pattern throws and drops the row.
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                inputDate = inputFormat.parse(inputDateStr);

                SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy h:mm a");
                String outputDateStr = outputFormat.format(inputDate);

                // Amount is parsed twice, once for the running total and once for the formatted
                // display string.
                t= t + Double.parseDouble(jo.getString("amount"));
                item = new TopupListItem();
                item.setViewtype(0);
                item.setUserUnkid(jo.getString("userunkid"));
                item.setUserName(jo.getString("username"));
                item.setSrNo(String.valueOf(p));
                item.setTransDate(outputDateStr);
                item.setPayType(jo.getString("paytype"));
                item.setAccNo(jo.getString("accno"));
                item.setTransType(jo.getString("transtype"));
                item.setTransID(jo.getString("transid"));
                item.setRowID(jo.getString("rowid"));
                item.setRemark(jo.getString("remark"));
                item.setNoOfDigit(jo.getString("noofdigit"));
                item.setAmount(Globals.formatter.format(Double.parseDouble(jo.getString("amount"))));

                item.setStatus(jo.getString("status"));
                // Maps server status "0", "1" and "2" to labels; any other value leaves StatusDesc
                // unset.
                if (jo.getString("status").equals("0"))
                    item.setStatusDesc("NEW");
                else if (jo.getString("status").equals("1"))
                    item.setStatusDesc("APPROVED");
                else if (jo.getString("status").equals("2"))
                    item.setStatusDesc("CANCEL");

                item.setExpanded(false);
                list.add(item);
            } catch (Exception e) {
                Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // Written even when no row survives, in which case it shows the formatted zero.
        lblTotal.setText(Globals.formatter.format(t));
        return list;
    }

    /**
     * A non-empty result resets Globals.SelectedRowIndex to -1 and attaches a fresh adapter. An
     * empty result attaches a null adapter, which clears the on-screen list. A layout manager is
     * set on both paths.
     */
    private void showGrid(JSONArray data) {
        try {
            ListData = getDataToDisplay(data);
            if (ListData.size() > 0) {
                Globals.SelectedRowIndex = -1;
                mAdapter = new TopupListForAdminAdaptor(ListData);
                mAdapter.notifyDataSetChanged();
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                RecyclerList.setLayoutManager(mLayoutManager);
                RecyclerList.setItemAnimator(new DefaultItemAnimator());
                RecyclerList.setAdapter(mAdapter);
                // Only the approve and cancel callbacks do anything; a row click or copy click has
                // no effect on this screen.
                mAdapter.setOnItemClickListener(new TopupListForAdminAdaptor.ItemListener() {
                    @Override
                    public void onItemClick(TopupListItem item) {

                    }

                    @Override
                    public void CopyOnClick(TopupListItem item) {

                    }

                    @Override
                    public void ApproveOnClick(TopupListItem item) {
                        ShowApproveForm(item);
                    }

                    @Override
                    public void CancelOnClick(TopupListItem item) {
                        ShowCancelForm(item);
                    }
                });

            } else {
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                RecyclerList.setLayoutManager(mLayoutManager);
                RecyclerList.setItemAnimator(new DefaultItemAnimator());
                RecyclerList.setAdapter(null);
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts transtype "60" to the init endpoint. On "Success" it stores the pay-category and user
     * picker arrays and shows the top-up rows only when there are some. The date parsing comes
     * before the request, so a bad date in either field ends in the catch toast and nothing is
     * sent.
     */
    private void InitForm() {
        try {
            String currenturl = getString(R.string.base_url) + "/usercredit/initTopupListForm";
            ProgressDialog progressDialog = new ProgressDialog(getContext());

            Date inputDate = new SimpleDateFormat("dd/MM/yyyy").parse(txtFromDate.getText().toString());
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            String FD = outputFormat.format(inputDate);
            inputDate = new SimpleDateFormat("dd/MM/yyyy").parse(txtToDate.getText().toString());
            String TD = outputFormat.format(inputDate);

            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
            Map<String, String> params = new HashMap();
            params.put("transtype", "60");

            JSONObject jsonObject = new JSONObject(params);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, currenturl, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // Volley delivers responses on the main thread, possibly after the fragment is
                    // detached; without this check getContext() would be null for the toasts and
                    // views.
                    if (!isAdded()) return;
                    try {
                        // Any Result other than "Success" is ignored silently, leaving the pickers
                        // and list as they were.
                        if (response.getString("Result").equals("Success")) {
                            JSONArray j = new JSONArray();

                            j = response.getJSONArray("PayCategoryData");
                            PayCategoryJSONArray = ConvertToBrowserItemJSONArray(j);

                            j = response.getJSONArray("UserData");
                            CustomerJSONArray = ConvertToBrowserItemJSONArrayForUser(j);

                            j = response.getJSONArray("TopUpData");
                            // Sets only the label; the Status field keeps the value chosen in
                            // onCreateView.
                            cboStatus.setText("New");
                            // When TopUpData is empty, showGrid is not called, so lblTotal and the
                            // list keep whatever they showed before.
                            if (j.length() > 0) {
                                showGrid(j);
                            }
                        }
                    } catch (JSONException ex) {
                        Toast.makeText(getContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), "error :" + error.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            Toast.makeText(getContext(), "error :" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts every current filter to the list endpoint and redraws from TopUpData. Dates are
     * converted from dd/MM/yyyy to yyyy-MM-dd, so "05/03/YYYY" is sent as "YYYY-03-05".
     */
    private void RefreshList() {
        try {
            String currenturl = getString(R.string.base_url) + "/usercredit/getTopUpListForAn";
            ProgressDialog progressDialog = new ProgressDialog(getContext());

            Date inputDate = new SimpleDateFormat("dd/MM/yyyy").parse(txtFromDate.getText().toString());
            SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd");
            String FD = outputFormat.format(inputDate);
            inputDate = new SimpleDateFormat("dd/MM/yyyy").parse(txtToDate.getText().toString());
            String TD = outputFormat.format(inputDate);

            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
            Map<String, String> params = new HashMap();
            // All values are sent as strings, because the JSON body is built from a String map.
            params.put("userunkid", String.valueOf(UserUnkid));
            params.put("paycategory", String.valueOf(PayType));
            // The account number is sent exactly as typed, including an empty string when the
            // field is blank.
            params.put("accno", txtAccountNo.getText().toString());
            params.put("transtype", "60");
            params.put("transstatus", String.valueOf(Status));
            params.put("fromdate", FD);
            params.put("todate", TD);

            JSONObject jsonObject = new JSONObject(params);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, currenturl, jsonObject, new com.android.volley.Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!isAdded()) return;
                    try {
                        if (response.getString("Result").equals("Success")) {
                            JSONArray j = new JSONArray();

                            j = response.getJSONArray("TopUpData");
                            // Unlike InitForm, this calls showGrid even with an empty array, so
                            // stale rows are cleared and the total drops to zero.
                            showGrid(j);

                        }
                    } catch (JSONException ex) {
                        Toast.makeText(getContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) return;
                    Toast.makeText(getContext(), "error :" + error.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            // Reached when a date field cannot be parsed, or when getString or getContext fails
            // because the fragment is detached.
            Toast.makeText(getContext(), "error :" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
