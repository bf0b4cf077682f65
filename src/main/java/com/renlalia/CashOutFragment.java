/*
 * Lists transactions of type "65" for a chosen date range, fetched from a server with Volley, and
 * lets the user approve or cancel each row or copy its account number. onCreateView binds the
 * views, puts today's date in both date fields, builds the status choices and calls InitForm,
 * which posts one request for the pay-category list, the user list and a first set of rows.
 * Tapping a filter field opens frmBrowser or a DatePickerDialog. Picks come back through
 * onActivityResult keyed by request code, and most of them call RefreshList, which posts the
 * current filters and redraws the RecyclerView through showGrid. The filter ids are kept in
 * Status, PayType and UserUnkid, which RefreshList reads at send time.
 */
package com.renlalia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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

/**
 * Must be attached to an activity while it works: onCreateView calls getActivity(), and every
 * network callback first checks isAdded().
 */
public class CashOutFragment extends Fragment {

    /**
     * Rows built by the last showGrid call; each refresh replaces the whole list rather than
     * merging into it.
     */
    List<TopupListItem> ListData;

    /**
     * Shared singleton, used here to hand the customer list to frmBrowser outside the intent
     * extras.
     */
    Globals globals = Globals.getInstance();
    /**
     * Selection state for the status picker; StatusJSONArray is rebuilt from it whenever a
     * selected flag changes.
     */
    List<BrowserItem> StatusData = new ArrayList<>();
    List<BrowserItem> PayCategoryData = new ArrayList<>();

    /**
     * JSON forms of the choice lists passed to frmBrowser. The pay-category and customer arrays
     * stay empty until the InitForm response fills them.
     */
    JSONArray StatusJSONArray = new JSONArray();
    JSONArray PayCategoryJSONArray = new JSONArray();
    JSONArray CustomerJSONArray = new JSONArray();

    /**
     * Filter ids sent by RefreshList as transstatus, paycategory and userunkid. The value 0
     * matches the unkid of the local "ALL" entries.
     */
    int Status = 0;
    int PayType = 0;
    int UserUnkid = 0;

    View view ;

    EditText txtFromDate,txtToDate,txtAccountNo,cboCustomer,cboStatus,cboPayType;
    Button btnRefresh ,btnBack;
    TextView lblTitle,lblTotal;

    private ClipData myClip;
    private ClipboardManager myClipboard;

    private ProgressDialog pDialog;
    private Calendar calendar;
    /**
     * Today's date from onCreateView, with month zero-based as Calendar gives it. Both date
     * pickers open at this date, whatever text the fields hold.
     */
    int year ,month , day;

    private RecyclerView RecyclerList;
    private TopupListForAdminAdaptor mAdapter;


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        view = inflater.inflate(R.layout.fragment_cash_out, container, false);

        RecyclerList = view.findViewById(R.id.RecyclerList);

        txtFromDate = view.findViewById(R.id.txtFromDate);
        txtToDate = view.findViewById(R.id.txtToDate);
        txtAccountNo = view.findViewById(R.id.txtAccountNo);
        cboCustomer = view.findViewById(R.id.cboCustomer);
        btnRefresh = view.findViewById(R.id.btnRefresh);
        btnBack = view.findViewById(R.id.btnBack);
        cboStatus = view.findViewById(R.id.cboStatus);
        cboPayType = view.findViewById(R.id.cboPayType);
        lblTotal = view.findViewById(R.id.lblTotal);
        lblTitle = view.findViewById(R.id.lblTitle);

        // Calendar.MONTH counts from 0, so the third month of the year gives 2 here.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // TYPE_NULL keeps the soft keyboard closed, so a tap only reaches the click listener.
        // cboCustomer and txtAccountNo are not set this way and stay typeable.
        txtFromDate.setInputType(InputType.TYPE_NULL);
        txtToDate.setInputType(InputType.TYPE_NULL);
        cboStatus.setInputType(InputType.TYPE_NULL);
        cboPayType.setInputType(InputType.TYPE_NULL);
        lblTitle.setText("ငွေထုတ် စာရင်းများ");

        // RefreshList and InitForm parse the date fields back with this same dd/MM/yyyy pattern,
        // so a change here must be made there as well.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
        String date = simpleDateFormat.format(new Date());
        txtFromDate.setText(date);
        txtToDate.setText(date);

        myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);

        UserUnkid = 0;
        PayType = 0;

        // LoadStatusList resets Status to 0 and the text to "ALL". The next lines then select
        // entry "1", so they must run after it, or the reset would undo the selection.
        LoadStatusList();
        Status = 1 ;
        SelectInList(StatusData,String.valueOf(1));
        // ConvertBrowserItemToJSONArray copies the values into new JSONObjects, so the array has
        // to be rebuilt after SelectInList changes a flag.
        StatusJSONArray = ConvertBrowserItemToJSONArray(StatusData);

        // A label only: UserUnkid stays 0 until a pick comes back under request code 3.
        cboCustomer.setText("မာကာ");
        cboStatus.setText("New");
        cboPayType.setText("ALL");

        // Runs after the date fields are filled, because InitForm reads and parses them.
        InitForm();

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                // If parsing fails, the exception is dropped and the field keeps
                                // its previous text.
                                try {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                    // monthOfYear is zero-based, hence the +1. For example, day 5
                                    // and monthOfYear 2 build "5/3/<year>", which parsing and
                                    // formatting turn into the zero-padded "05/03/<year>".
                                    Date date = simpleDateFormat.parse(dayOfMonth+"/"+(monthOfYear+1)+"/"+year);
                                    txtFromDate.setText(simpleDateFormat.format(date).toString());

                                } catch (Exception e) {
                                    //date parsing exception
                                }

                            }
                        }, year, month, day);
                datePickerDialog.show();
            }
        });

        cboStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowStatusDropDown();
            }
        });

        cboPayType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPayCategoryDropDown();
            }
        });

        cboCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowUserDropDown();
            }
        });


        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RefreshList();
            }
        });

        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {

                                try {
                                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                    // The same zero-based month handling and round trip as the
                                    // from-date picker, writing to txtToDate instead.
                                    Date date = simpleDateFormat.parse(dayOfMonth+"/"+(monthOfYear+1)+"/"+year);
                                    txtToDate.setText(simpleDateFormat.format(date).toString());

                                } catch (Exception e) {
                                    //date parsing exception
                                }

                            }
                        }, year, month, day);
                datePickerDialog.show();

            }
        });


        return view ;
    }


    /**
     * The request codes match the startActivityForResult calls: 1 status, 2 pay category, 3
     * customer, 4 the status-change form.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1)
        {
            if (resultCode == Activity.RESULT_OK) {

                // Expects frmBrowser to return "Unkid" as a numeric string. Anything else makes
                // parseInt throw.
                Status = Integer.parseInt(data.getStringExtra("Unkid")) ;
                // Marks the picked entry in StatusData and rebuilds the JSON, so the next time the
                // status picker opens it shows this choice as selected.
                SelectInList(StatusData,String.valueOf(Status));
                StatusJSONArray = ConvertBrowserItemToJSONArray(StatusData);
                cboStatus.setText(data.getStringExtra("Description"));

                RefreshList();
            }

        }
        else if (requestCode == 2)
        {
            if (resultCode == Activity.RESULT_OK) {
                // Only the id and the label are stored here; PayCategoryJSONArray is left as
                // InitForm built it.
                PayType = Integer.parseInt(data.getStringExtra("Unkid"));
                cboPayType.setText(data.getStringExtra("Description"));

                RefreshList();


            }
        }
        else if (requestCode == 3)
        {
            if (resultCode == Activity.RESULT_OK) {
                // No RefreshList here, so a new customer takes effect on the next Refresh tap or
                // the next status or pay-type pick.
                UserUnkid = Integer.parseInt(data.getStringExtra("Unkid"));
                cboCustomer.setText(data.getStringExtra("Description"));
            }
        }
        else if (requestCode == 4)
        {
            // Code 4 reloads without checking resultCode, so the list is fetched again however the
            // status form closed.
            RefreshList();
        }
    }

    /**
     * Opens frmCashOutChangeStatus with the row's identifiers and Status "1", the code that
     * getDataToDisplay shows as APPROVED. Amount is the formatted display string, not the raw
     * number. The code 4 result triggers a reload.
     */
    private  void ShowApproveForm(TopupListItem topupListItem){
        Intent intent = new Intent(getContext(),frmCashOutChangeStatus.class);

        intent.putExtra("PassData","0");
        intent.putExtra("UserUnkid",topupListItem.getUserUnkid());
        intent.putExtra("Amount",topupListItem.getAmount());
        intent.putExtra("PayCategory",topupListItem.getPayType());
        intent.putExtra("PayAccNo",topupListItem.getAccNo());
        intent.putExtra("PayDesc",topupListItem.getPayType());
        intent.putExtra("TransID",topupListItem.getTransID());
        intent.putExtra("RowID",topupListItem.getRowID());
        intent.putExtra("NoOfDigit",topupListItem.getNoOfDigit());
        intent.putExtra("Status","1");
        startActivityForResult(intent, 4);
    }

    /**
     * The same extras as ShowApproveForm except Status "2", which getDataToDisplay shows as
     * CANCEL.
     */
    private  void ShowCancelForm(TopupListItem topupListItem){
        Intent intent = new Intent(getContext(),frmCashOutChangeStatus.class);

        intent.putExtra("PassData","0");
        intent.putExtra("UserUnkid",topupListItem.getUserUnkid());
        intent.putExtra("Amount",topupListItem.getAmount());
        intent.putExtra("PayCategory",topupListItem.getPayType());
        intent.putExtra("PayAccNo",topupListItem.getAccNo());
        intent.putExtra("PayDesc",topupListItem.getPayType());
        intent.putExtra("TransID",topupListItem.getTransID());
        intent.putExtra("RowID",topupListItem.getRowID());
        intent.putExtra("NoOfDigit",topupListItem.getNoOfDigit());
        intent.putExtra("Status","2");
        startActivityForResult(intent, 4);
    }

    /**
     * Fixed status choices with "ALL" (unkid "0") pre-selected. Leaves Status at 0 and the label
     * at "ALL" to match.
     */
    private  void LoadStatusList(){
        StatusData.clear();
        StatusData.add(new BrowserItem("0", "ALL", "", 1));
        StatusData.add(new BrowserItem("1", "New", "", 0));
        StatusData.add(new BrowserItem("2", "Approved", "", 0));
        StatusData.add(new BrowserItem("3", "Cancel", "", 0));

        StatusJSONArray  = ConvertBrowserItemToJSONArray(StatusData);
        cboStatus.setText("ALL");
        Status = 0;
    }

    /**
     * Builds a local pay-category list with "ALL" (unkid "0") selected and resets PayType to 0.
     * InitForm's response assigns a new PayCategoryJSONArray from the server data.
     */
    private  void LoadPayCategoryList(){
        PayCategoryData.clear();
        PayCategoryData.add(new BrowserItem("0", "ALL", "", 1));
        PayCategoryData.add(new BrowserItem("1", "KBZ PAY", "", 0));
        PayCategoryData.add(new BrowserItem("2", "WAVE PAY", "", 0));
        PayCategoryData.add(new BrowserItem("3", "AYA PAY", "", 0));
        PayCategoryData.add(new BrowserItem("3", "CB PAY", "", 0));

        PayCategoryJSONArray    = ConvertBrowserItemToJSONArray(PayCategoryData);
        cboPayType.setText("ALL");
        PayType = 0;
    }

    /**
     * Maps server objects that carry "unkid" and "description" into the shape frmBrowser reads,
     * with selected stored as the string "0". A row missing either key throws inside the try: a
     * toast shows, that row is skipped and the loop goes on.
     */
    private JSONArray ConvertToBrowserItemJSONArray(JSONArray Data) {

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < Data.length(); i++) {
            try {

                JSONObject obj = Data.getJSONObject(i);
                String unkid = obj.getString("unkid");
                String description = obj.getString("description");

                JSONObject newobj = new JSONObject();
                newobj.put("unkid", unkid);
                newobj.put("description", description);
                newobj.put("selecttype","");
                newobj.put("selected", "0");

                jsonArray.put(newobj);

            } catch (Exception e) {
                Toast.makeText(getContext() , e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        return jsonArray;
    }

    /**
     * Like ConvertToBrowserItemJSONArray, but the label comes from "username", and selected is put
     * as the int 0 rather than the string "0".
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray Data) {

        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < Data.length(); i++) {
            try {

                JSONObject obj = Data.getJSONObject(i);
                String unkid = obj.getString("unkid");
                String description = obj.getString("username");

                JSONObject newobj = new JSONObject();
                newobj.put("unkid", unkid);
                newobj.put("description", description);
                newobj.put("selecttype","");
                newobj.put("selected", 0);

                jsonArray.put(newobj);

            } catch (Exception e) {
                Toast.makeText(getContext() , e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        return jsonArray;
    }

    /**
     * Builds new JSONObjects from the item values, so later changes to the list are not reflected
     * until this is called again.
     */
    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> Data){
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < Data.size(); i++) {
            JSONObject newobj = new JSONObject();
            BrowserItem obj = Data.get(i);
            try {
                newobj.put("unkid", obj.getUnkid());
                newobj.put("description", obj.getDescription());
                newobj.put("selecttype", obj.getSelectType());
                newobj.put("selected", obj.getSelected());

                jsonArray.put(newobj);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * The customer array goes through Globals. The "Data" extra carries only the marker "Customer"
     * rather than the JSON text, unlike the other two pickers.
     */
    private  void ShowUserDropDown(){

        Intent intent = new Intent(getContext(),frmBrowser.class);
        globals.setCustomerDataJSONArray(CustomerJSONArray);
        intent.putExtra("Data", "Customer");
        intent.putExtra("Title","မာကာရွေးရန်");
        intent.putExtra("IncludeALL","0");
        intent.putExtra("ShowToolbar","1");
        startActivityForResult(intent, 3);
    }

    /**
     * Sends the current StatusJSONArray, so the entry selected by SelectInList arrives marked.
     */
    private  void ShowStatusDropDown(){

        Intent intent = new Intent(getContext(),frmBrowser.class);
        intent.putExtra("Data", StatusJSONArray.toString());
        intent.putExtra("Title","Choose Status");
        intent.putExtra("IncludeALL","0");
        intent.putExtra("ShowToolbar","1");
        startActivityForResult(intent, 1);
    }

    /**
     * Request code 2 routes the pick to the PayType branch of onActivityResult.
     */
    private  void ShowPayCategoryDropDown(){

        Intent intent = new Intent(getContext(),frmBrowser.class);
        intent.putExtra("Data", PayCategoryJSONArray.toString());
        intent.putExtra("Title","\u1018\u100f\u103a\u1021\u1019\u103b\u102d\u102f\u1038\u1021\u1005\u102c\u1038 \u101b\u103d\u103e\u1031\u1038\u101b\u1014\u103a");
        intent.putExtra("IncludeALL","0");
        intent.putExtra("ShowToolbar","1");
        startActivityForResult(intent, 2);
    }

    /**
     * Not cancelable by the user, so whoever shows it has to dismiss pDialog.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(getContext());
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Sets selected to 1 on every item whose unkid string equals UnKId and to 0 on all others. The
     * match is exact text, so "1" does not match "01", and duplicate unkids would both end up
     * selected.
     */
    private void SelectInList(List<BrowserItem> Data,String UnKId){

        for (int i = 0; i < Data.size(); i++) {
            BrowserItem obj = Data.get(i);
            try {

                if (obj.getUnkid().equals(UnKId)) {
                    obj.setSelected(1);
                } else {
                    obj.setSelected(0);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Turns the server rows into list items and writes the summed amount to lblTotal. RowNo is
     * incremented before the try, so a row that fails to parse still uses up a number: if the
     * second of three rows fails, the rows shown get SrNo "1" and "3".
     */
    private List<TopupListItem> getDataToDisplay(JSONArray Data){

        SimpleDateFormat simpleDateFormat ;
        List<TopupListItem> ListData = new ArrayList<TopupListItem>();
        int RowNo = 0;
        double Amount = 0.0 ;

        for(int i = 0; i < Data.length(); i++) {
            RowNo = RowNo + 1 ;
            try{

                JSONObject obj = Data.getJSONObject(i);

                // The server time must be "yyyy-MM-dd HH:mm:ss". For example, a time part of
                // 14:05:00 is shown as "2:05 PM", with the AM/PM marker taken from the default
                // locale.
                Date OriginalDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(obj.getString("transtime"));
                simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy h:mm a");
                String Date = simpleDateFormat.format(OriginalDate) ;
                // Sums the raw amounts for the total; the per-row display string is formatted
                // separately below.
                Amount = Amount + Double.parseDouble(obj.getString("amount"));


                TopupListItem lst = new TopupListItem();
                lst.setViewtype(0);
                lst.setUserUnkid(obj.getString("userunkid"));
                lst.setUserName(obj.getString("username"));
                lst.setSrNo(String.valueOf(RowNo));
                lst.setTransDate(Date);
                lst.setPayType(obj.getString("paytype"));
                lst.setAccNo(obj.getString("accno"));
                lst.setTransType(obj.getString("transtype"));
                lst.setTransID(obj.getString("transid"));
                lst.setRowID(obj.getString("rowid"));
                lst.setRemark(obj.getString("remark"));
                lst.setNoOfDigit(obj.getString("noofdigit"));
                // The amount is stored already formatted with Globals.formatter, and this string
                // is what the status forms receive as "Amount".
                lst.setAmount(Globals.formatter.format(Double.parseDouble(obj.getString("amount"))));
                lst.setStatus(obj.getString("status"));

                // Maps "0", "1" and "2" to labels. Any other status leaves StatusDesc unset.
                if (obj.getString("status").equals("0")){
                    lst.setStatusDesc("NEW");
                }else if (obj.getString("status").equals("1")){
                    lst.setStatusDesc("APPROVED");
                }else if (obj.getString("status").equals("2")){
                    lst.setStatusDesc("CANCEL");
                }

                lst.setExpanded(false);
                ListData.add(lst);

            } catch (Exception e) {
                Toast.makeText(getContext() , e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // With zero rows the total shown is Globals.formatter applied to 0.0.
        lblTotal.setText(Globals.formatter.format(Amount));

        return  ListData;

    }

    /**
     * Creates a new adapter on each call rather than updating the old one. An empty result sets a
     * null adapter, which clears the rows on screen.
     */
    private void showGrid(JSONArray data)
    {
        try{

            ListData = getDataToDisplay(data);

            if (ListData.size() > 0){

                // Resets the shared selected-row index before the new adapter is built, since the
                // old index refers to rows that no longer exist.
                Globals.SelectedRowIndex    = -1;
                mAdapter = new TopupListForAdminAdaptor(ListData);
                mAdapter.notifyDataSetChanged();

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                RecyclerList.setLayoutManager(mLayoutManager);
                RecyclerList.setItemAnimator(new DefaultItemAnimator());
                RecyclerList.setAdapter(mAdapter);

                // Approve and Cancel open the status form; Copy puts the row's account number on
                // the clipboard. A plain row click does nothing.
                mAdapter.setOnItemClickListener(new TopupListForAdminAdaptor.ItemListener() {
                    @Override
                    public void onItemClick(TopupListItem item) {

                    }

                    @Override
                    public void ApproveOnClick(TopupListItem obj) {
                        ShowApproveForm(obj);
                    }

                    @Override
                    public void CancelOnClick(TopupListItem obj) {
                        ShowCancelForm(obj);
                    }

                    @Override
                    public void CopyOnClick(TopupListItem obj) {

                        // Copies the account number as plain text under the label "text",
                        // replacing whatever was on the clipboard.
                        myClip = ClipData.newPlainText("text", obj.getAccNo());
                        myClipboard.setPrimaryClip(myClip);
                    }
                });
            }else{

                // With no rows the adapter is detached, so the previous rows disappear instead of
                // staying on screen.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
                RecyclerList.setLayoutManager(mLayoutManager);
                RecyclerList.setItemAnimator(new DefaultItemAnimator());
                RecyclerList.setAdapter(null);

            }

        }
        catch (Exception e)
        {
            Toast.makeText(getContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Posts only transtype "65" to the init endpoint. If the date text cannot be parsed, parse
     * throws before the request is queued and the outer catch shows a toast.
     */
    private void InitForm()
    {


        try{

            String url = getString(R.string.base_url) + "/usercredit/initTopupListForm";
            ProgressDialog progressDialog = new ProgressDialog(getContext());

            String FDate = txtFromDate.getText().toString() ;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date FromDate = simpleDateFormat.parse(FDate);
            simpleDateFormat.applyPattern("yyyy-MM-dd");
            String fromDate = simpleDateFormat.format(FromDate);

            String TDate = txtToDate.getText().toString() ;
            simpleDateFormat.applyPattern("dd/MM/yyyy");
            Date ToDate = simpleDateFormat.parse(TDate);
            simpleDateFormat.applyPattern("yyyy-MM-dd");
            String toDate = simpleDateFormat.format(ToDate);

            RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
            Map<String, String> params = new HashMap<>();
            params.put("transtype", "65");
            JSONObject parameters = new JSONObject(params);
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, parameters,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    // The response can arrive after the fragment is detached, when getContext()
                    // would be null; this return stops the handler from touching views or showing
                    // toasts.
                    if (!isAdded()) return;

                    try{

                        // Any Result other than "Success" is dropped without a message.
                        if (response.getString("Result").equals("Success"))
                        {
                            JSONArray DefaultProfile    =  new JSONArray();

                            // Replaces the pay-category and customer choice arrays with server
                            // data. A missing key throws JSONException, which is reported through
                            // the toast below.
                            DefaultProfile              = response.getJSONArray("PayCategoryData");
                            PayCategoryJSONArray        = ConvertToBrowserItemJSONArray(DefaultProfile);

                            DefaultProfile              = response.getJSONArray("UserData");
                            CustomerJSONArray           = ConvertToBrowserItemJSONArrayForUser(DefaultProfile);


                            JSONArray ListData          = response.getJSONArray("TopUpData");

                            // Changes only the label; Status was already set to 1 in onCreateView.
                            cboStatus.setText("New");

                            // With no rows showGrid is not called, so the list and lblTotal keep
                            // whatever they already showed.
                            if (ListData.length() > 0){
                                showGrid(ListData);
                            }
                        }

                    } catch (JSONException e1) {
                        Toast.makeText(getContext(),"response error: " + e1.getMessage(),Toast.LENGTH_LONG).show();
                    }

                }}, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!isAdded()) return;
                    Toast.makeText(getContext(),"error :" + error.getMessage(),Toast.LENGTH_LONG).show();

                }});

            queue.add(stringRequest);

        }
        catch (Exception e)
        {

            Toast.makeText(getContext(),"error :" + e.getMessage(),Toast.LENGTH_LONG).show();

        }

    }




    /**
     * Sends every current filter: the ids, the typed account number and both dates converted from
     * dd/MM/yyyy to yyyy-MM-dd. A date field that fails to parse ends in the outer catch's toast,
     * and nothing is sent.
     */
    private void RefreshList()
    {
        try{

            String url = getString(R.string.base_url) + "/usercredit/getTopUpListForAn";
            ProgressDialog progressDialog = new ProgressDialog(getContext());

            String FDate = txtFromDate.getText().toString() ;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date FromDate = simpleDateFormat.parse(FDate);
            simpleDateFormat.applyPattern("yyyy-MM-dd");
            String fromDate = simpleDateFormat.format(FromDate);

            String TDate = txtToDate.getText().toString() ;
            simpleDateFormat.applyPattern("dd/MM/yyyy");
            Date ToDate = simpleDateFormat.parse(TDate);
            simpleDateFormat.applyPattern("yyyy-MM-dd");
            String toDate = simpleDateFormat.format(ToDate);

            RequestQueue queue = SingletonRequestQueue.getInstance(getContext()).getRequestQueue();
            Map<String, String> params = new HashMap<>();
            params.put("userunkid", String.valueOf(UserUnkid));
            params.put("paycategory", String.valueOf(PayType));
            // The raw text is sent as typed, so an empty field goes out as an empty string.
            params.put("accno", txtAccountNo.getText().toString());
            params.put("transtype", "65");
            params.put("transstatus", String.valueOf(Status));
            params.put("fromdate", fromDate);
            params.put("todate", toDate);


            // All values are strings, so ids such as Status are sent as text, for example "1"
            // rather than 1.
            JSONObject parameters = new JSONObject(params);
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, parameters,new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    if (!isAdded()) return;

                    try{

                        if (response.getString("Result").equals("Success"))
                        {
                            JSONArray ListData          = response.getJSONArray("TopUpData");

                            // Called even for an empty array, so a search with no matches clears
                            // the earlier rows.
                            showGrid(ListData);
                        }

                    } catch (JSONException e1) {
                        Toast.makeText(getContext(),"response error: " + e1.getMessage(),Toast.LENGTH_LONG).show();
                    }

                }}, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // The same guard as in InitForm: a detached fragment has no context for the
                    // toast.
                    if (!isAdded()) return;
                    Toast.makeText(getContext(),"error :" + error.getMessage(),Toast.LENGTH_LONG).show();

                }});

            // Volley delivers the listener calls on the main thread, so the handlers can update
            // the views directly.
            queue.add(stringRequest);

        }
        catch (Exception e)
        {

            Toast.makeText(getContext(),"error :" + e.getMessage(),Toast.LENGTH_LONG).show();

        }

    }

}
