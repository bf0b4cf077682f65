/*
 * Shows a filtered per-user result summary and can turn it into SMS text. onCreate builds the
 * screen, fills the date fields with today, queues InitFormData to load the print group and user
 * lists, and builds the dimension and period type lists locally. Each picker field opens
 * frmBrowser with its own request code, and onActivityResult writes the choice into the Dimension,
 * PrintGroup, UserUnkid or PeriodType fields. RefreshList reads those fields and the two dates and
 * posts them to the server. The reply's Data goes through showGrid and getDataToDisplay into the
 * RecyclerView, and its SMSData is kept for the SMS buttons, which build text per user and launch
 * frmSendSMS.
 */
package com.renlalia;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlalia.browser.BrowserItem;
import com.renlalia.resultlistadmin.ResultListAdminAdaptor;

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
 * Activity whose fields hold both the widgets and the current filter choice; the choice is read
 * later by RefreshList and ShowDetail, so it must be updated only through onActivityResult and the
 * Load methods.
 */
public class frmResultListAdmin extends AppCompatActivity {

    RecyclerView rvList;
    private ResultListAdminAdaptor mAdapter;
    List<ResultListItem> ResultListData;
    private ProgressDialog pDialog;
    EditText txtFromDate;
    EditText txtToDate;
    TextView txtTotal;
    TextView txtTotalSales;
    Button btnRefresh;
    Button btnSMS;
    Button btnBack;
    EditText cboDimension;
    EditText cboCustomer;
    EditText cboPeriodType;
    EditText cboPrintGroup;
    JSONArray ListData = new JSONArray();
    /**
     * BrowserItem lists are where the "selected" flags live; the JSONArray fields below are
     * serialized copies handed to frmBrowser, so after SelectInList changes a flag the matching
     * array must be rebuilt with ConvertBrowserItemToJSONArray or the picker shows the old
     * selection.
     */
    List<BrowserItem> DimensionData = new ArrayList<BrowserItem>();
    List<BrowserItem> PrintGroupData= new ArrayList<BrowserItem>();
    List<BrowserItem> PeriodTypeData = new ArrayList<BrowserItem>();
    JSONArray DimensionJSONArray = new JSONArray();
    JSONArray PrintGroupJSONArray = new JSONArray();
    /**
     * Filled only when the InitFormData reply arrives; until then the customer picker receives an
     * empty array.
     */
    JSONArray CustomerJSONArray = new JSONArray();
    JSONArray PeriodTypeJSONArray = new JSONArray();

    /**
     * Replaced on each successful RefreshList reply; before the first refresh it is empty, so the
     * SMS button loops over nothing and sends nothing.
     */
    JSONArray SMSData = new JSONArray();

    Globals g = Globals.getInstance();
    private Calendar calendar;

    /**
     * Captured once in onCreate; both date pickers always open on this day, whatever the fields
     * currently show. month is Calendar's zero-based month.
     */
    int year, month, day;
    String Periodunkid="";
    String Dimensionunkid="";
    /**
     * Current filter ids. 0 is the value before any choice and also the id of the first entry in
     * the local dimension and period type lists; PrintGroup and UserUnkid take whatever id the
     * server lists carry.
     */
    int UserUnkid=0;
    int PrintGroup=0;
    int Dimension=0;
    int PeriodType=0;
    /**
     * Compared with "Unicode" to pick between two spellings of the same labels; any other value
     * takes the else branches.
     */
    String MyFont="";
    TextView txtTitle;
    LinearLayout layoutTitle;
    LinearLayout layoutPeriodType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_result_list_admin);
        rvList = (RecyclerView) findViewById(R.id.rvList);

        MyFont = g.getUserLanguage();
        txtFromDate = (EditText) findViewById(R.id.txtFromDate);
        txtToDate = (EditText) findViewById(R.id.txtToDate);
        txtTotal= (TextView) findViewById(R.id.txtTotal);
        txtTotalSales = (TextView) findViewById(R.id.txtTotalSales);

        btnRefresh =  (Button) findViewById(R.id.btnRefresh);
        btnSMS =  (Button) findViewById(R.id.btnSMS);
        btnBack = (Button) findViewById(R.id.btnBack);

        cboDimension = (EditText) findViewById(R.id.cboDimension);
        cboPrintGroup = (EditText) findViewById(R.id.cboPrintGroup);
        cboCustomer = (EditText) findViewById(R.id.cboCustomer);
        cboPeriodType = (EditText) findViewById(R.id.cboPeriodType);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        layoutTitle = (LinearLayout) findViewById(R.id.layoutTitle);
        layoutPeriodType = (LinearLayout) findViewById(R.id.layoutPeriodType);
        // Totals stay blank until the first refresh fills them through getDataToDisplay.
        txtTotal.setText("");
        txtTotalSales.setText("");
        // TYPE_NULL keeps the soft keyboard from opening, so these fields act only as tap targets
        // for the date pickers and frmBrowser.
        txtFromDate.setInputType(InputType.TYPE_NULL);
        txtToDate.setInputType(InputType.TYPE_NULL);
        cboDimension.setInputType(InputType.TYPE_NULL);
        cboPrintGroup.setInputType(InputType.TYPE_NULL);
        cboCustomer.setInputType(InputType.TYPE_NULL);
        cboPeriodType.setInputType(InputType.TYPE_NULL);
        MyFont = g.getUserLanguage();
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        // dd/MM/yyyy is the display format; RefreshList and ShowDetail parse the fields back with
        // the same pattern, so changing it here means changing it there too.
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = df.format(new Date());

        txtFromDate.setText(currentDate);
        txtToDate.setText(currentDate);

        Dimension=0;
        PrintGroup=0;
        PeriodType=0;
        UserUnkid=0;
        // Asynchronous; if the user opens the customer or print group picker before the reply
        // arrives, the list passed is still empty.
        InitFormData();

        // The dimension and period type labels set here are overwritten by LoadDimisionList and
        // LoadPeriodTypeList a few lines below; the print group and customer labels stay until a
        // choice is made.
        cboPrintGroup.setText("\u1021\u102f\u1015\u103a\u1005\u102f");
        cboDimension.setText("\u1021\u1019\u103b\u102d\u102f\u1021\u1005\u102c\u1038");
        cboCustomer.setText("\u1019\u102c\u1000\u102c");
        cboPeriodType.setText("\u1021\u102c\u1038\u101c\u102f\u1036\u1038");
        // When getUserType() returns 2 the print group picker is hidden, so PrintGroup stays 0 for
        // the request, and the title depends on g.FormType being 0 or not.
        if (g.getUserType()==2)
        {cboPrintGroup.setVisibility(View.GONE);

            if (g.FormType==0) {
                if (MyFont.equals("Unicode"))
                    txtTitle.setText("\u1011\u102d\u102f\u1038\u101e\u102c\u1038\u1014\u102d\u102f\u1004\u103a/\u101b\u103e\u102f\u1036\u1038");
                else
                    txtTitle.setText("\u1011\u102d\u102f\u1038\u101e\u102c\u1038\u1014\u102d\u102f\u1004\u1039/\u101b\u1088\u1036\u1038");

            }
            else{
                if (MyFont.equals("Unicode"))
                    txtTitle.setText("\u1012\u102d\u102f\u1004\u103a\u1014\u102d\u102f\u1004\u103a/\u101b\u103e\u102f\u1036\u1038");
                else
                    txtTitle.setText("\u1012\u102d\u102f\u1004\u1039\u1014\u102d\u102f\u1004\u1039/\u101b\u1088\u1036\u1038");
            }

        }
        else{
            if (MyFont.equals("Unicode"))
                txtTitle.setText("\u1014\u102d\u102f\u1004\u103a/\u101b\u103e\u102f\u1036\u1038\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038");
            else
                txtTitle.setText("\u1014\u102d\u102f\u1004\u1039/\u101b\u1088\u1036\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
        }
        // Both calls rebuild their lists, reset Dimension and PeriodType to 0 and set the field
        // labels.
        LoadDimisionList();
        LoadPeriodTypeList();
        // Stays hidden until onActivityResult receives a dimension of 7, 8 or 9.
        layoutPeriodType.setVisibility(View.GONE);

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(frmResultListAdmin.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int Year, int Month, int Day) {
                        try {
                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                            // DatePicker months are zero-based, hence Month + 1; for Day 5, Month
                            // 2 and year Y the string is "5/3/Y", and parsing then formatting it
                            // gives the zero-padded "05/03/Y".
                            String sDate = (Day) + "/" + (Month + 1) + "/" + Year;
                            Date dDate = outputFormat.parse(sDate);
                            txtFromDate.setText(outputFormat.format(dDate).toString());

                            // When getUserType() is 3 and getUserCanSeeOnlyOneDayInResultList()
                            // returns 1, the other date is set to the same day, so the range
                            // always covers exactly one day.
                            if (g.getUserType() == 3) {
                                if (g.getUserCanSeeOnlyOneDayInResultList() == 1) {
                                    txtToDate.setText(outputFormat.format(dDate).toString());
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                }, year, month, day).show();

            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RefreshList();
            }
        });
        // Works from whatever SMSData the last successful refresh stored, not from the current
        // filter fields.
        btnSMS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrepareForSMS(SMSData);
            }
        });

        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new DatePickerDialog(frmResultListAdmin.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int Year, int Month, int Day) {

                        try {
                            SimpleDateFormat outputFormat = new SimpleDateFormat("dd/MM/yyyy");
                            String sDate = (Day) + "/" + (Month + 1) + "/" + Year;
                            Date dDate = outputFormat.parse(sDate);
                            txtToDate.setText(outputFormat.format(dDate).toString());
                            // Same one-day rule as the from-date picker, applied in the other
                            // direction.
                            if (g.getUserType() == 3) {
                                if (g.getUserCanSeeOnlyOneDayInResultList() == 1) {
                                    txtFromDate.setText(outputFormat.format(dDate).toString());
                                }
                            }
                        } catch (Exception ex) {

                        }
                    }
                }, year, month, day).show();
            }
        });

        // Request code 1 in onActivityResult.
        cboDimension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDimensionDropDown();
            }
        });

        // Request code 2 in onActivityResult.
        cboPrintGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPrintGroupDropDown();
            }
        });


        // Request code 4 in onActivityResult.
        cboPeriodType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPeriodTypeDropDown();
            }
        });

        // Request code 3 in onActivityResult.
        cboCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowUserDropDown();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ExitMe();
            }
        });
    }
    private void ExitMe()
    {
        finish();

    }
    @Override
    public void onBackPressed() {

        try {
            finish();
            super.onBackPressed();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Compares ids as strings and sets the flag to 1 on each item whose unkid equals Unkid and to
     * 0 on all the others. Duplicated ids all get 1, and an id with no match leaves every item at
     * 0. The caller must rebuild the JSON copy afterwards.
     */
    private void SelectInList(List<BrowserItem> DataList, String Unkid)
    {
        for (int i = 0; i < DataList.size(); i++) {

            BrowserItem item = DataList.get(i);
            try {
                // A null unkid throws here; the exception is printed and that item keeps its old
                // flag.
                if (item.getUnkid().equals(Unkid)) {
                    item.setSelected(1);
                } else {
                    item.setSelected(0);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Builds three entries with ids 0, 1 and 2, with 0 flagged as selected; the two branches
     * differ only in label spelling. The field label comes from getPeriodType13Desc() and
     * PeriodType is reset to 0.
     */
    private void LoadPeriodTypeList()
    {

        PeriodTypeData.clear();
        if (MyFont.equals("Unicode")) {
            PeriodTypeData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 1));
            PeriodTypeData.add(new BrowserItem("1", "\u1019\u1014\u1000\u103a", "", 0));
            PeriodTypeData.add(new BrowserItem("2", "\u100a\u1014\u1031", "", 0));

        }
        else{
            PeriodTypeData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 1));
            PeriodTypeData.add(new BrowserItem("1", "\u1019\u1014\u1000\u1039", "", 0));
            PeriodTypeData.add(new BrowserItem("2", "\u100a\u1031\u1014", "", 0));

        }
        PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText(g.getPeriodType13Desc());
        PeriodType=0;
    }
    /**
     * Builds ids 0 and 3 through 8, labelling 3 to 8 with the getPeriodType13Desc() to
     * getPeriodType18Desc() values. Entries 0 and 3 are both created with flag 1; onActivityResult
     * calls SelectInList straight after, which leaves only the entry matching PeriodType flagged.
     */
    private void LoadPeriodTypeNewChannelList()
    {

        PeriodTypeData.clear();
        if (MyFont.equals("Unicode")) {
            PeriodTypeData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 1));
        }
        else{
            PeriodTypeData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 1));
        }
        PeriodTypeData.add(new BrowserItem("3", g.getPeriodType13Desc(), "", 1));
        PeriodTypeData.add(new BrowserItem("4", g.getPeriodType14Desc(), "", 0));
        PeriodTypeData.add(new BrowserItem("5", g.getPeriodType15Desc(), "", 0));
        PeriodTypeData.add(new BrowserItem("6", g.getPeriodType16Desc(), "", 0));
        PeriodTypeData.add(new BrowserItem("7", g.getPeriodType17Desc(), "", 0));
        PeriodTypeData.add(new BrowserItem("8", g.getPeriodType18Desc(), "", 0));

        PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText("\u1021\u102c\u1038\u101c\u102f\u1036\u1038");
        PeriodType=0;
    }
    /**
     * List order is the order the picker shows (0, 7, 8, 9, 1, 3, 4, 5, 6), and there is no id 2.
     * The ids are what onActivityResult branches on and what RefreshList sends as "type", so
     * changing an id changes the request and the period type visibility.
     */
    private void LoadDimisionList()
    {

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
        }
        else{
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
        Dimension=0;

    }
    /**
     * Writes the four keys unkid, description, selecttype and selected, the same keys the two
     * server converters below produce, so every array passed to frmBrowser has one shape. An item
     * whose put throws is printed and left out of the result.
     */
    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> Data)
    {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < Data.size(); i++) {

            JSONObject jo = new JSONObject();
            BrowserItem item = Data.get(i);
            try {
                jo.put("unkid", item.getUnkid());
                jo.put("description", item.getDescription());
                jo.put("selecttype", item.getSelectType());
                jo.put("selected", item.getSelected());

                jsonArray.put(jo);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        return jsonArray;
    }
    /**
     * Maps each server user row to the picker shape, taking description from "username" and
     * storing selected as the number 0. A row missing a key shows a toast and is skipped, so one
     * bad row does not drop the rest.
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray DataArray)
    {
        JSONArray ResultDataArray = new JSONArray();
        for (int i = 0; i < DataArray.length(); i++) {

            JSONObject jo = null;

            try {
                jo = DataArray.getJSONObject(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("unkid", jo.getString("unkid"));
                jsonObject.put("description", jo.getString("username"));
                jsonObject.put("selecttype", "");
                jsonObject.put("selected", 0);
                ResultDataArray.put(jsonObject);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();

            }


        }
        return ResultDataArray;
    }
    /**
     * Same mapping for print group rows, except that description comes from "description" and
     * selected is stored as the string "0" rather than a number.
     */
    private JSONArray ConvertToBrowserItemJSONArray(JSONArray DataArray)
    {
        JSONArray ResultDataArray = new JSONArray();
        for (int i = 0; i < DataArray.length(); i++) {

            JSONObject jo = null;

            try {
                jo = DataArray.getJSONObject(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("unkid", jo.getString("unkid"));
                jsonObject.put("description", jo.getString("description"));
                jsonObject.put("selecttype", "");
                jsonObject.put("selected", "0");
                ResultDataArray.put(jsonObject);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();

            }


        }
        return ResultDataArray;
    }
    /**
     * IncludeALL is "0" here because the list already carries its own id 0 entry.
     */
    private void ShowPeriodTypeDropDown() {
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data", PeriodTypeJSONArray.toString());
        intent.putExtra("Title", "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038 \u101b\u103d\u1031\u1038\u101b\u1014\u103a");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");
        startActivityForResult(intent, 4);

    }
    /**
     * Turns both display dates from dd/MM/yyyy into yyyy-MM-dd (for example "05/03/Y" becomes
     * "Y-03-05") and passes the user and the current Dimension and PeriodType as strings. If
     * either date fails to parse, the error is printed and no screen opens. Request code 4 is
     * shared with ShowPeriodTypeDropDown, so a RESULT_OK coming back from this screen goes through
     * the period type branch of onActivityResult.
     */
    private void ShowDetail(String UserName,int UserUnkid) {
        Intent intent = new Intent(this, frmResultDetailListAdmin.class);
        try {
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            Date date = null;
            date = df.parse(txtFromDate.getText().toString());
            SimpleDateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
            String FromDate = dfdate.format(date);

            Date dateto = null;
            dateto = df.parse(txtToDate.getText().toString());
            SimpleDateFormat dftodate = new SimpleDateFormat("yyyy-MM-dd");
            String ToDate = dftodate.format(dateto);

            intent.putExtra("FromDate", FromDate);
            intent.putExtra("ToDate", ToDate);
            intent.putExtra("UserName", UserName);
            intent.putExtra("UserUnkid",String.valueOf(UserUnkid));
            intent.putExtra("DimensionUnkid",String.valueOf(Dimension));
            intent.putExtra("PeriodType",String.valueOf(PeriodType));
            startActivityForResult(intent, 4);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }
    /**
     * Dimension picker; onActivityResult's code 1 branch also resets the period type.
     */
    private void ShowDimensionDropDown() {
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data", DimensionJSONArray.toString());
        intent.putExtra("Title", "Select Type");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");
        startActivityForResult(intent, 1);

    }
    /**
     * IncludeALL is "1" for the server lists, unlike the local lists, which already contain an id
     * 0 entry.
     */
    private void ShowPrintGroupDropDown() {
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data", PrintGroupJSONArray.toString());
        intent.putExtra("Title", "Select Print Group");
        intent.putExtra("IncludeALL", "1");
        intent.putExtra("ShowToolbar", "1");
        startActivityForResult(intent, 2);

    }
    /**
     * The customer array is handed over through setCustomerDataJSONArray, and the Data extra
     * carries the literal "Customer" instead of serialized JSON.
     */
    private void ShowUserDropDown() {
        Intent intent = new Intent(this, frmBrowser.class);

        g.setCustomerDataJSONArray(CustomerJSONArray);
        intent.putExtra("Data","Customer");
        intent.putExtra("Title", "\u1019\u102c\u1000\u102c\u101b\u103d\u1031\u1038\u101b\u1014\u103a");
        intent.putExtra("IncludeALL", "1");
        intent.putExtra("ShowToolbar", "1");
        startActivityForResult(intent, 3);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Dimension= Integer.parseInt(data.getStringExtra("Unkid"));
                // Ids 0, 1 and any id not matched below hide the period type row. 7 and 8 show it
                // with the three-entry list, and 9 shows it with the list of ids 0 and 3 to 8. For
                // example, choosing 9 then opening the period picker offers seven entries.
                if (Dimension==0)
                {
                    cboPeriodType.setVisibility(View.GONE);
                    layoutPeriodType.setVisibility(View.GONE);
                }
                else if (Dimension==1)
                {
                    cboPeriodType.setVisibility(View.GONE);
                    layoutPeriodType.setVisibility(View.GONE);
                }
                else if (Dimension==7 || Dimension==8)
                {
                    cboPeriodType.setVisibility(View.VISIBLE);
                    layoutPeriodType.setVisibility(View.VISIBLE);
                    LoadPeriodTypeList();
                }
                else if (Dimension==9)
                {
                    cboPeriodType.setVisibility(View.VISIBLE);
                    layoutPeriodType.setVisibility(View.VISIBLE);
                    LoadPeriodTypeNewChannelList();
                }
                else
                {

                    cboPeriodType.setVisibility(View.GONE);
                    layoutPeriodType.setVisibility(View.GONE);
                }
                // Every dimension choice, even re-choosing the same one, resets the period type to
                // 0 and its label, overriding the label LoadPeriodTypeList set. The flags are then
                // recomputed so the next period picker highlights entry 0.
                PeriodType=0;
                cboPeriodType.setText("\u1021\u102c\u1038\u101c\u102f\u1036\u1038");
                SelectInList(PeriodTypeData,String.valueOf(PeriodType));
                PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);

                // Keeps the dimension picker's highlight on the entry just chosen.
                SelectInList(DimensionData,String.valueOf(Dimension));
                DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);

                cboDimension.setText(data.getStringExtra("Description"));
            }
        }
        else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the id and label are stored; the print group array's flags are not touched.
                PrintGroup= Integer.parseInt(data.getStringExtra("Unkid"));

                cboPrintGroup.setText(data.getStringExtra("Description"));
            }
        }
        else if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                UserUnkid= Integer.parseInt(data.getStringExtra("Unkid"));

                cboCustomer.setText(data.getStringExtra("Description"));
            }
        }
        else if (requestCode == 4) {
            if (resultCode == Activity.RESULT_OK) {
                // Also reached by a RESULT_OK from the detail screen, since it shares this request
                // code.
                PeriodType= Integer.parseInt(data.getStringExtra("Unkid"));
                cboPeriodType.setText(data.getStringExtra("Description"));
                SelectInList(PeriodTypeData,String.valueOf(PeriodType));
                PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
            }
        }
    }
    /**
     * Makes one ResultListItem with view type 1 per server row, filling only username, user type,
     * phone, user id and the formatted balance and leaving the amount fields blank. As a side
     * effect it sums the rows and sets the header colour and the two total labels.
     */
    private List<ResultListItem> getDataToDisplay(JSONArray ListArray) {
        List<ResultListItem> data = new ArrayList<>();
        String S_Username = "";
        double TotalSaleAmount = 0;
        double TotalAmount = 0;
        double TotalAmount1 = 0;
        double TotalSales = 0;
        double TotalD=0;
        for (int i = 0; i < ListArray.length(); i++) {
            try {
                JSONObject jo;
                jo = ListArray.getJSONObject(i);

                // All three parses must succeed before anything is added to the totals; a missing
                // key or non-numeric text throws, shows a toast and skips the row.
                S_Username = jo.getString("username").trim();
                TotalAmount1 = Double.parseDouble(jo.getString("balance"));
                TotalSaleAmount = Double.parseDouble(jo.getString("totalsales"));
                double D = Double.parseDouble(jo.getString("d"));
                // For user type 2 with FormType 1 the balance sign is flipped before summing and
                // display, so "150" is shown and counted as -150.
                if (g.getUserType()==2 && Globals.FormType==1) {
                    TotalAmount1=TotalAmount1 * -1;
                }
                TotalAmount+=TotalAmount1;

                TotalSales=TotalSales+TotalSaleAmount;
                TotalD+=D;
                {
                    // If usertypeunkid or userunkid fails to parse here, this row's amounts are
                    // already in the totals but the row is not added to the list.
                    ResultListItem item = new ResultListItem();
                    item.setViewtype(1);
                    item.setTotalSalesAmount("");
                    item.setNetSalesAmount("");
                    item.setDAmount("");
                    item.setTAmount("");
                    item.setCommission("");
                    item.setBalance("");
                    item.setCashBalance("");
                    item.setUsername(S_Username);
                    item.setUsertypeunkid(Integer.parseInt(jo.getString("usertypeunkid")));
                    item.setPhoneNo(jo.getString("phoneno"));
                    item.setUserunkid(Integer.parseInt(jo.getString("userunkid")));
                    item.setTotalBalance(g.nodecimalformatter.format(TotalAmount1));
                    item.setLuckyNo("");
                    data.add(item);

                }


            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // The header uses one colour when the summed balance is negative and another when it is
        // zero or positive; an empty reply sums to 0 and gets the second.
        if (TotalAmount<0) {
            layoutTitle.setBackgroundColor(Color.parseColor("#7C0303"));
        }
        else{
            layoutTitle.setBackgroundColor(Color.parseColor("#03037C"));
        }

        // Shows total sales with the summed "d" values in parentheses, using formatter, while the
        // balance total uses nodecimalformatter.
        txtTotalSales.setText("\u101b\u1031\u102c\u1004\u103a\u1038 : "+g.formatter.format(TotalSales)+"("+g.formatter.format(TotalD)+")");
        txtTotal.setText(g.nodecimalformatter.format(TotalAmount));
        // For user type 3 the totals are INVISIBLE rather than GONE, so the layout keeps their
        // space.
        if(g.getUserType() == 3){
            txtTotal.setVisibility(View.INVISIBLE);
            txtTotalSales.setVisibility(View.INVISIBLE);

        }
        else{
            txtTotal.setVisibility(View.VISIBLE);
            txtTotalSales.setVisibility(View.VISIBLE);
        }

        return data;
    }
    /**
     * Walks the rows in order and groups consecutive rows by username. When the name changes, it
     * sends the collected lines for the previous user and starts again. For rows A, A, B it sends
     * A with two lines plus a Total line when B arrives, then B after the loop with one line and
     * no Total. A user whose rows are split by another user gets two messages, and each send
     * starts its own frmSendSMS screen.
     */
    private void PrepareForSMS(JSONArray ListArray)
    {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = df.format(new Date());

        String S_TransType="";
        String S_UserName="";
        String S_PhoneNo="";
        String S_Username="";
        double TotalSum=0;
        int LineCount=0;
        double SumAmount=0;
        String Message="";
        String Body="";
        for (int i = 0; i < ListArray.length(); i++) {
            try {
                JSONObject jo = ListArray.getJSONObject(i);

                S_Username = jo.getString("username").trim();

                // S_Username is the current row's name and S_UserName the previous group's; the
                // empty check stops a send before the first row.
                if (!S_Username.equals(S_UserName) && !S_UserName.equals("")) {

                    Body = currentDate + System.getProperty("line.separator");
                    Body = Body + Message;
                    if (LineCount > 1) {

                        Body = Body + "Total= " + g.formatter.format(TotalSum);
                    }
                    // A group whose last row has an empty phone number is dropped without a
                    // message.
                    if (!S_PhoneNo.equals("")) {
                        SendSMS(S_PhoneNo,Body);
                    }

                    // init
                    Message = "";
                    Body = "";
                    TotalSum = 0;
                    LineCount = 0;
                }
                // These are updated only after the send above, so the send uses the previous
                // user's phone number and lines.
                S_TransType = jo.getString("transtype").trim();
                S_UserName = jo.getString("username").trim();
                S_PhoneNo = jo.getString("phoneno").trim();
                SumAmount = Double.parseDouble(jo.getString("balance"));
                TotalSum += SumAmount;
                Message = Message + S_TransType + "= " + g.formatter.format(SumAmount) + System.getProperty("line.separator");
                LineCount++;


            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // Sends the final group, which the loop never sends itself.
        if (!Message.equals("")) {
            Body = currentDate + System.getProperty("line.separator");
            Body = Body + Message;
            if (LineCount > 1) {

                Body = Body + "Total= " + g.formatter.format(TotalSum);
            }
            if (!S_PhoneNo.equals("")) {
                SendSMS(S_PhoneNo,Body);
            }

        }

    }

    /**
     * Collects only rows whose trimmed username equals Username exactly. A positive balance is
     * written as "U(-)" and the amount; zero or negative is written as "U(+)" and the negated
     * amount, so 200 gives "T= U(-)200" and -50 gives "T=U(+) 50". The phone number is taken from
     * the last matching row.
     */
    private void PrepareSMSForUser(JSONArray ListArray,String Username)
    {
        SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String currentDate = df.format(new Date());

        String S_TransType="";
        String S_PhoneNo="";
        String S_Username="";
        double TotalSum=0;
        int LineCount=0;
        double SumAmount=0;
        String Message="";
        String Body="";
        for (int i = 0; i < ListArray.length(); i++) {

            try {
                JSONObject jo = ListArray.getJSONObject(i);

                S_Username = jo.getString("username").trim();

                if (Username.equals(S_Username)) {
                    LineCount++;
                    S_TransType = jo.getString("transtype").trim();
                    S_PhoneNo = jo.getString("phoneno").trim();
                    SumAmount = Double.parseDouble(jo.getString("balance"));
                    TotalSum += SumAmount;
                    if (SumAmount > 0) {
                        Message = Message + S_TransType + "= U(-)" + g.formatter.format(SumAmount) + System.getProperty("line.separator");
                    } else {
                        Message = Message + S_TransType + "=U(+) " + g.formatter.format(SumAmount * -1) + System.getProperty("line.separator");
                    }
                }

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        if (!Message.equals("")) {
            Body = currentDate + System.getProperty("line.separator");
            Body = Body + Message;
            // The Total line appears only when more than one row matched and follows the same sign
            // rule as the individual lines.
            if ((LineCount) > 1) {
                if (TotalSum > 0)
                Body = Body + "Total= "+"U(-) " + g.formatter.format(TotalSum);
                else{
                    Body = Body + "Total=U(+) " + g.formatter.format(TotalSum*-1);
                }
            }
            if (!S_PhoneNo.equals("")) {
                SendSMS(S_PhoneNo,Body);
            }

        }

    }
    /**
     * Each call starts a separate frmSendSMS screen with the number and text as extras.
     */
    private void SendSMS(String Phone,String Message)
    {
        Intent intent = new Intent(getApplicationContext(), frmSendSMS.class);
        intent.putExtra("PhoneNumber", Phone);
        intent.putExtra("Message", Message);
        startActivity(intent);
    }
    /**
     * Creates a new adapter on every refresh instead of updating the old one; getDataToDisplay
     * also refreshes the totals and header colour as it runs.
     */
    private void showGrid(JSONArray ListData) {

        ResultListData = getDataToDisplay(ListData);
        mAdapter = new ResultListAdminAdaptor(ResultListData);
        mAdapter.notifyDataSetChanged();

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvList.setLayoutManager(mLayoutManager);
        rvList.setHasFixedSize(true);
        rvList.setAdapter(mAdapter);
        // Animates the layout change of the list.
        TransitionManager.beginDelayedTransition(rvList);
        mAdapter.setOnItemClickListener(new ResultListAdminAdaptor.ItemListener() {
            @Override
            public void onItemClick(ResultListItem item) {
                ShowDetail(item.getUsername(),item.getUserunkid());
            }


            // Reads the SMSData field when the button is tapped, so it sees the value RefreshList
            // stores right after showGrid returns.
            @Override
            public void btnSMSOnClick(ResultListItem item) {
                PrepareSMSForUser(SMSData,item.getUsername());
            }


        });


    }
    /**
     * Each call makes a new non-cancelable dialog held in pDialog; the request callbacks dismiss
     * the one stored last.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Sums the "amount" field of each row; a row that fails to parse shows a toast and adds
     * nothing.
     */
    private double GetSumAmount(JSONArray ListArray)
    {
        double Amount=0;
        for (int i = 0; i < ListArray.length(); i++) {
            JSONObject jo=null;
            try {
                jo = ListArray.getJSONObject(i);
                Amount=Amount + Double.parseDouble(jo.getString("amount"));
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }
        return Amount;
    }


    /**
     * User type 2 with FormType 0 goes to the agent endpoint, and everyone else goes to the admin
     * endpoint. The dates are sent as yyyy-MM-dd, period is always "0", and agent is always the
     * logged-in user's id.
     */
    private void RefreshList() {
        try {
            displayLoader();
            String url = getString(R.string.base_url);
            if (g.getUserType()==2) {
                if (g.FormType == 0)
                    url = url + "/lucky/getResultSummaryListForAgentForAndroid";
                else {
                    url = url + "/lucky/getResultSummaryListForAdminForAndroid";
                }
            }
            else{
                url = url + "/lucky/getResultSummaryListForAdminForAndroid";
            }
            new ProgressDialog(this);

            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            Date date = null;
            date = df.parse(txtFromDate.getText().toString());
            SimpleDateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
            String FromDate = dfdate.format(date);

            Date dateto = null;
            dateto = df.parse(txtToDate.getText().toString());
            SimpleDateFormat dftodate = new SimpleDateFormat("yyyy-MM-dd");
            String ToDate = dftodate.format(dateto);


            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

            Map<String, String> params = new HashMap<String, String>();

            // User type 2 with FormType 1 sends its own id as user; all others send the customer
            // chosen in the picker, or 0 if none was chosen.
            if (g.getUserType()==2 && Globals.FormType==1) {
                params.put("user", String.valueOf(g.getUserunkid()));
            }
            else{
                params.put("user", String.valueOf(UserUnkid));
            }
            params.put("agent", String.valueOf(g.getUserunkid()));
            params.put("type", String.valueOf(Dimension));
            params.put("fromdate", FromDate);
            params.put("todate", ToDate);
            params.put("period", "0");
            params.put("periodtype", String.valueOf(PeriodType));
            params.put("printgroup", String.valueOf(PrintGroup));
            JSONObject jsonObj = new JSONObject(params);
            JsonObjectRequest myReq = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only "Success" updates the list and SMSData; any other result
                                // just closes the dialog without a message. If SMSData is missing,
                                // the grid is already redrawn but SMSData keeps its previous
                                // value, and a toast shows.
                                if (response.getString("Result").equals("Success")) {
                                    JSONArray Data = new JSONArray();
                                    Data = response.getJSONArray("Data");
                                    showGrid(Data);
                                    SMSData = response.getJSONArray("SMSData");

                                }


                                pDialog.dismiss();
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                pDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            pDialog.dismiss();
                        }
                    }
            );
            // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
            // multiplier.
            myReq.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(myReq);
        }
        catch (Exception ex)
        {
            // Reached when a date field fails to parse; the loader is closed and no request is
            // sent.
            pDialog.dismiss();
        }

    }
    /**
     * Mirrors RefreshList, except that non-type-2 users hit a V2 endpoint, no periodtype is sent,
     * and a successful Data array is stored into SMSData without redrawing the list.
     */
    private void RefreshSMSList() {
        try {
            displayLoader();
            String url = getString(R.string.base_url);
            if (g.getUserType()==2) {
                if (g.FormType == 0)
                    url = url + "/lucky/getResultSummaryListForAgentForAndroid";
                else {
                    url = url + "/lucky/getResultSummaryListForAdminForAndroid";
                }
            }
            else{
                url = url + "/lucky/getResultSummaryListForAdminForAndroidV2";
            }
            new ProgressDialog(this);

            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
            Date date = null;
            date = df.parse(txtFromDate.getText().toString());
            SimpleDateFormat dfdate = new SimpleDateFormat("yyyy-MM-dd");
            String FromDate = dfdate.format(date);

            Date dateto = null;
            dateto = df.parse(txtToDate.getText().toString());
            SimpleDateFormat dftodate = new SimpleDateFormat("yyyy-MM-dd");
            String ToDate = dftodate.format(dateto);


            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

            Map<String, String> params = new HashMap<String, String>();

            if (g.getUserType()==2 && Globals.FormType==1) {
                params.put("user", String.valueOf(g.getUserunkid()));
            }
            else{
                params.put("user", String.valueOf(UserUnkid));
            }
            params.put("agent", String.valueOf(g.getUserunkid()));
            params.put("type", String.valueOf(Dimension));
            params.put("fromdate", FromDate);
            params.put("todate", ToDate);
            params.put("period", "0");

            params.put("printgroup", String.valueOf(PrintGroup));
            JSONObject jsonObj = new JSONObject(params);
            JsonObjectRequest myReq = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("Result").equals("Success")) {
                                    JSONArray Data = new JSONArray();
                                    Data = response.getJSONArray("Data");
                                    SMSData = Data;

                                }


                                pDialog.dismiss();
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                pDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            pDialog.dismiss();
                        }
                    }
            );
            myReq.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(myReq);
        }
        catch (Exception ex)
        {
            pDialog.dismiss();
        }

    }
    /**
     * Fetches the print group list ("Data") and user list ("UserData") for the logged-in id from
     * an endpoint chosen by user type, and converts them to the picker shape. No loader is shown,
     * so the screen stays usable while it runs; on failure both arrays stay as they were and a
     * toast appears.
     */
    private void InitFormData() {
        try {
            String url = getString(R.string.base_url);
            if (g.getUserType()==2)
                url = url + "/admin/InitFormForAgentForAndroid";
            else
                url = url + "/admin/InitResultListFormForAndroid";

            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

            Map<String, String> params = new HashMap<String, String>();
            params.put("unkid", String.valueOf(g.getUserunkid()));
            JSONObject jsonObj = new JSONObject(params);
            JsonObjectRequest myReq = new JsonObjectRequest(
                    Request.Method.POST,
                    url,
                    jsonObj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                // A non-Success result leaves both arrays empty, so the print
                                // group and customer pickers open with no entries.
                                if (response.getString("Result").equals("Success")) {
                                    JSONArray Data = new JSONArray();
                                    Data = response.getJSONArray("Data");
                                    PrintGroupJSONArray = ConvertToBrowserItemJSONArray(Data);

                                    Data = new JSONArray();
                                    Data = response.getJSONArray("UserData");
                                    CustomerJSONArray=ConvertToBrowserItemJSONArrayForUser(Data);

                                }

                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
            );
            myReq.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(myReq);
        }
        catch (Exception ex)
        {

        }
    }

}
