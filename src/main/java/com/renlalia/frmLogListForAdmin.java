/*
 * Lets the user filter log entries by a date range, a type, an optional period type and a user,
 * posts those filters to the server and lists the returned rows in a RecyclerView. On creation it
 * builds the local pick lists, sets both dates to today and asks the server for the user list
 * through InitFormData. Each pick field opens frmBrowser with its own request code, and
 * onActivityResult stores the chosen unkid in the matching field. For the type picker it also
 * rebuilds the period-type list and shows or hides that row. RefreshList sends the current
 * filters, and showGrid turns the returned JSON into LogListItem rows; g.getUserType() decides
 * which server endpoints both requests use.
 */
package com.renlalia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

public class frmLogListForAdmin extends AppCompatActivity {

    TextView txtTitle;
    /**
     * These EditTexts act as read-only pickers. The chosen values are held in Dimension,
     * PeriodType and UserUnkid, not read back from their text.
     */
    EditText txtFromDate,txtToDate,cboDimension,cboCustomer,cboPeriodType;
    Button btnRefresh,btnBack;
    private ProgressDialog pDialog;
    JSONArray ListData = new JSONArray();
    /**
     * The BrowserItem lists hold the selection flags. The JSONArray fields below are serialized
     * copies handed to frmBrowser, so each one must be rebuilt with ConvertBrowserItemToJSONArray
     * after its list changes, or the picker opens with stale flags.
     */
    List<BrowserItem> DimensionData = new ArrayList<BrowserItem>();
    List<BrowserItem> PrintGroupData = new ArrayList<BrowserItem>();
    List<BrowserItem> PeriodTypeData = new ArrayList<BrowserItem>();
    JSONArray PeriodTypeJSONArray = new JSONArray();
    JSONArray DimensionJSONArray = new JSONArray();
    JSONArray PrintGroupJSONArray = new JSONArray();
    RecyclerView rvList;
    private LoglistAdaptor mAdapter;
    Globals g = Globals.getInstance();
    /**
     * Filled only when the InitFormData response arrives. Until then the user picker receives an
     * empty array.
     */
    JSONArray CustomerJSONArray = new JSONArray();
    /**
     * Unkid of the chosen period-type entry, sent as "periodtype". It is reset to 0 whenever the
     * type changes.
     */
    int PeriodType = 0;
    String Periodunkid="";
    String Dimensionunkid="";
    /**
     * Unkid of the chosen user, sent as "user". It starts at 0 until a choice comes back from the
     * user picker.
     */
    int UserUnkid=0;
    int PrintGroup=0;
    /**
     * Unkid of the chosen type entry, sent as "dimension". 0 matches the first, preselected entry
     * of DimensionData.
     */
    int Dimension=0;
    /**
     * Holds the user's language setting. The value "Unicode" selects one of the two label sets in
     * the list builders and in getDataToDisplay.
     */
    String MyFont = "";
    LinearLayout layoutPeriodType;
    List<LogListItem> ResultListData;

    /**
     * Captured once in onCreate. Both date pickers open on these values, and month is zero-based
     * as Calendar returns it.
     */
    int year;
    int month;
    int day;
    private Calendar c;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_log_list_for_admin);
        rvList = findViewById(R.id.rvList);
        MyFont=g.getUserLanguage();
        txtFromDate = findViewById(R.id.txtFromDate);
        txtToDate = findViewById(R.id.txtToDate);
        cboPeriodType = findViewById(R.id.cboPeriodType);
        btnRefresh = findViewById(R.id.btnRefresh);
        cboDimension = findViewById(R.id.cboDimension);
        layoutPeriodType = findViewById(R.id.layoutPeriodType);
        cboCustomer = findViewById(R.id.cboCustomer);
        txtTitle = findViewById(R.id.txtTitle);
        btnBack = findViewById(R.id.btnBack);

        // TYPE_NULL keeps the soft keyboard from opening, so a tap only reaches the click
        // listeners set below.
        txtFromDate.setInputType( InputType.TYPE_NULL);
        txtToDate.setInputType( InputType.TYPE_NULL);
        cboDimension.setInputType( InputType.TYPE_NULL);
        cboCustomer.setInputType( InputType.TYPE_NULL);
        cboPeriodType.setInputType( InputType.TYPE_NULL);

        MyFont=g.getUserLanguage();

        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // Dates are shown as dd/MM/yyyy. RefreshList and ShowDetail parse the field text back with
        // this same pattern, so a change here must be matched there or those parses will fail.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        String currentDateTime = sdf.format(new Date());
        txtFromDate.setText(currentDateTime);
        txtToDate.setText(currentDateTime);

        Dimension=0;
        PrintGroup=0;
        UserUnkid=0;

        cboDimension.setText("\u1021\u1019\u103b\u102d\u102f\u1021\u1005\u102c\u1038");
        cboCustomer.setText("\u1019\u102c\u1000\u102c");
        txtTitle.setText("\u1015\u103c\u1004\u103a\u1016\u103b\u1000\u103a \u1019\u103e\u1010\u103a\u1010\u1019\u103a\u1038");
        // Both builders reset their selection to entry 0. The period-type row then starts hidden,
        // because entry 0 of the type list does not use it.
        LoadDimisionList();
        LoadPeriodTypeList();
        layoutPeriodType.setVisibility(View.GONE);
        // The request is asynchronous, so the screen is usable before the user list has loaded.
        InitFormData();

        txtFromDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(frmLogListForAdmin.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int sYear,int sMonth, int sDayOfMonth) {
                        // set day of month , month and year value in the edit text
                        try
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            // DatePicker months are zero-based, hence the +1. For example, day 5
                            // with sMonth 2 gives "5/3/…", and the parse-and-format round trip
                            // pads it to "05/03/…". If the parse fails, the field keeps its old
                            // text.
                            Date strDate = sdf.parse(sDayOfMonth + "/" + (sMonth + 1) + "/" + sYear);
                            txtFromDate.setText(sdf.format(strDate).toString());
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }, year, month, day);
                // The dialog opens on the date captured in onCreate, not on the date currently
                // shown in the field.
                datePickerDialog.show();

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
                DatePickerDialog datePickerDialog = new DatePickerDialog(frmLogListForAdmin.this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int sYear,int sMonth, int sDayOfMonth) {
                        try
                        {
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            Date strDate = sdf.parse(sDayOfMonth + "/" + (sMonth + 1) + "/" + sYear);
                            // Same zero-based month handling and two-digit padding as the
                            // from-date picker.
                            txtToDate.setText(sdf.format(strDate).toString());
                        }
                        catch (Exception ex)
                        {
                        }
                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        cboDimension.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowDimensionDropDown();
            }
        });

        cboPeriodType.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowPeriodTypeDropDown();
            }
        });

        cboCustomer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowUserDropDown();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ExitMe();
            }
        });
    }
    private void ExitMe()
    {
        finish();
    }
    /**
     * The try block also covers super.onBackPressed(). Any exception it throws is dropped.
     */
    public void onBackPressed() {
        try
        {
            finish();
            super.onBackPressed();
        }
        catch (Exception ex){
        }
    }
    /**
     * Request code 4 is handled by the last branch of onActivityResult. The serialized list
     * carries the current selected flags, so the picker can show the current choice.
     */
    private  void ShowPeriodTypeDropDown()
    {
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data",PeriodTypeJSONArray.toString());
        intent.putExtra("Title","\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038 \u101b\u103d\u1031\u1038\u101b\u1014\u103a");
        intent.putExtra("IncludeALL","0");
        intent.putExtra("ShowToolbar","1");
        startActivityForResult(intent, 4);
    }
    /**
     * Sets selected to 1 on every item whose unkid equals Unkid as a string and to 0 on all
     * others. If nothing matches, every item ends up cleared; an id such as "07" would not match
     * "7".
     */
    private void SelectInList(List<BrowserItem> List,String Unkid) {
        for (int i = 0; i < List.size(); i++) {
            BrowserItem Item = List.get(i);
            try {
                if(Item.getUnkid().equals(Unkid)){
                    Item.setSelected(1);
                }
                else{
                    Item.setSelected(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    /**
     * Builds three entries with unkids 0, 1 and 2, with 0 preselected; the labels depend on
     * MyFont. It then sets the field text from Globals and resets PeriodType to 0.
     */
    private void LoadPeriodTypeList()
    {
        PeriodTypeData.clear();
        if(MyFont.equals("Unicode")){
            PeriodTypeData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 1));
            PeriodTypeData.add(new BrowserItem("1","\u1019\u1014\u1000\u103a","",0));
            PeriodTypeData.add(new BrowserItem("2","\u100a\u1014\u1031","",0));
        }
        else{
            PeriodTypeData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 1));
            PeriodTypeData.add(new BrowserItem("1","\u1019\u1014\u1000\u1039","",0));
            PeriodTypeData.add(new BrowserItem("2","\u100a\u1031\u1014","",0));
        }
        PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText(g.getPeriodType13Desc());
        PeriodType=0;
    }
    /**
     * Builds seven entries: 0 plus 3 through 8, with the last six labelled from Globals. Both 0
     * and 3 start flagged, but onActivityResult runs SelectInList on PeriodType 0 right after
     * calling this, so only entry 0 stays selected.
     */
    private void LoadPeriodTypeNewChannelList()
    {
        PeriodTypeData.clear();
        if(MyFont.equals("Unicode")){
            PeriodTypeData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 1));
        }
        else{
            PeriodTypeData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 1));
        }
        PeriodTypeData.add(new BrowserItem("3",g.getPeriodType13Desc(),"",1));
        PeriodTypeData.add(new BrowserItem("4",g.getPeriodType14Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("5",g.getPeriodType15Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("6",g.getPeriodType16Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("7",g.getPeriodType17Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("8",g.getPeriodType18Desc(),"",0));
        PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText("\u1021\u102c\u1038\u101c\u102f\u1036\u1038");
        PeriodType=0;
    }
    /**
     * Builds nine entries in the display order 0, 7, 8, 9, 1, 3, 4, 5, 6, with 0 preselected; four
     * of the labels come from Globals. onActivityResult uses these unkids to decide whether the
     * period-type row is shown.
     */
    private void LoadDimisionList()
    {
        DimensionData.clear();
        if(MyFont.equals("Unicode")){
            DimensionData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 1));
            DimensionData.add(new BrowserItem("7",g.getPeriodType11Desc2(),"",0));
            DimensionData.add(new BrowserItem("8",g.getPeriodType12Desc2(),"",0));
            DimensionData.add(new BrowserItem("9",g.getPeriodType13Desc2(),"",0));
            DimensionData.add(new BrowserItem("1","\u1014\u103e\u1005\u103a\u101c\u102f\u1036\u1038 \u1021\u102c\u1038\u101c\u102f\u1036\u1038","",0));
            DimensionData.add(new BrowserItem("3","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038","",0));
            DimensionData.add(new BrowserItem("4",g.getDimension4Desc(),"",0));
            DimensionData.add(new BrowserItem("5","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u103a/\u1010\u103d\u1032/\u1015\u102b","",0));
            DimensionData.add(new BrowserItem("6","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 (\u1021\u102c\u1038\u101c\u102f\u1036\u1038)","",0));
        }
        else{
            DimensionData.add(new BrowserItem("0", "\u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 1));
            DimensionData.add(new BrowserItem("7",g.getPeriodType11Desc2(),"",0));
            DimensionData.add(new BrowserItem("8",g.getPeriodType12Desc2(),"",0));
            DimensionData.add(new BrowserItem("9",g.getPeriodType13Desc2(),"",0));
            DimensionData.add(new BrowserItem("1","\u108f\u103d\u1005\u1039\u101c\u102f\u1036\u1038 \u1021\u102c\u1038\u101c\u102f\u1036\u1038","",0));
            DimensionData.add(new BrowserItem("3","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038","",0));
            DimensionData.add(new BrowserItem("4",g.getDimension4Desc(),"",0));
            DimensionData.add(new BrowserItem("5","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u1039/\u1010\u103c\u1032/\u1015\u102b","",0));
            DimensionData.add(new BrowserItem("6","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 (\u1021\u102c\u1038\u101c\u102f\u1036\u1038)","",0));
        }
        DimensionJSONArray=ConvertBrowserItemToJSONArray(DimensionData);
        cboDimension.setText("\u1021\u102c\u1038\u101c\u102f\u1036\u1038");
        Dimension=0;
    }
    /**
     * Maps server rows that carry unkid and description into the shape frmBrowser reads, with
     * every row unselected. A row missing either key throws, so a toast is shown and that row is
     * skipped, while the loop continues.
     */
    private  JSONArray ConvertToBrowserItemJSONArray(JSONArray Data){
        JSONArray ItemList = new JSONArray();
        for (int i = 0; i < Data.length(); i++) {
            try {
                JSONObject json = Data.getJSONObject(i);
                JSONObject obj= new JSONObject();
                obj.put("unkid",json.getString("unkid"));
                obj.put("description",json.getString("description"));
                obj.put("selecttype","");
                obj.put("selected","0");
                ItemList.put(obj);
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return ItemList;
    }
    /**
     * Same mapping as above, except the label comes from "username" and selected is stored as the
     * number 0 rather than the string "0".
     */
    private  JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray Data){
        JSONArray ItemList = new JSONArray();
        for (int i = 0; i < Data.length(); i++) {
            try {
                JSONObject json = Data.getJSONObject(i);
                JSONObject obj= new JSONObject();
                obj.put("unkid",json.getString("unkid"));
                obj.put("description",json.getString("username"));
                obj.put("selecttype","");
                obj.put("selected",0);
                ItemList.put(obj);
            }
            catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return ItemList;
    }
    /**
     * Serializes each BrowserItem into an object with unkid, description, selecttype and selected.
     * The local ListData shadows the field of the same name.
     */
    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> List) {
        JSONArray ListData = new JSONArray();

        for (int i = 0; i < List.size(); i++) {
            JSONObject obj = new JSONObject();
            BrowserItem Item = List.get(i);
            try {
                obj.put("unkid", Item.getUnkid());
                obj.put("description", Item.getDescription());
                obj.put("selecttype", Item.getSelectType());
                obj.put("selected", Item.getSelected());
                ListData.put(obj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return ListData;
    }
    /**
     * Converts both dates from dd/MM/yyyy to yyyy-MM-dd, so "05/03/Y" becomes "Y-03-05". It then
     * opens the detail screen with those dates, the user and the current Dimension. If either date
     * fails to parse, the exception is caught and no screen opens. The UserUnkid parameter shadows
     * the field.
     */
    private void  ShowDetail(String UserName,int UserUnkid)
    {
        Intent intent = new Intent(this, frmResultDetailListAdmin.class);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date strDate = sdf.parse(txtFromDate.getText().toString());
            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            String currentDateTime =sdf2.format(strDate);

            SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");
            Date strDate2 = sdf3.parse(txtToDate.getText().toString());
            SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd");
            String currentDateTime2 =sdf4.format(strDate2);

            intent.putExtra("FromDate",currentDateTime);
            intent.putExtra("ToDate",currentDateTime2);
            intent.putExtra("UserName", UserName);
            intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
            intent.putExtra("DimensionUnkid",String.valueOf(Dimension));
            startActivityForResult(intent,4);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * Request code 1 leads to the type branch of onActivityResult, which rebuilds the period-type
     * list.
     */
    private  void ShowDimensionDropDown()
    {
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data",DimensionJSONArray.toString());
        intent.putExtra("Title","Select Type");
        intent.putExtra("IncludeALL","0");
        intent.putExtra("ShowToolbar","1");
        startActivityForResult(intent, 1);
    }
    /**
     * The user list is passed through Globals rather than as an extra; the "Data" extra carries
     * only the marker "Customer". IncludeALL is "1" here, unlike the other two pickers.
     */
    private  void ShowUserDropDown()
    {
        Intent intent = new Intent(this, frmBrowser.class);
        g.setCustomerDataJSONArray(CustomerJSONArray);
        intent.putExtra("Data","Customer");
        intent.putExtra("Title","\u1019\u102c\u1000\u102c\u101b\u103d\u1031\u1038\u101b\u1014\u103a");
        intent.putExtra("IncludeALL","1");
        intent.putExtra("ShowToolbar","1");
        startActivityForResult(intent, 3);
    }
    /**
     * Dispatches on the request code, and each branch acts only on RESULT_OK. "Unkid" is parsed
     * with Integer.parseInt, so a non-numeric value throws here uncaught.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1)
        {
            // Make sure the request was successful
            if (resultCode == RESULT_OK)
            {
                // Type 7 or 8 shows the period row with the three-entry list, and 9 shows it with
                // the seven-entry list. Every other value, including 0 and 1, hides the row.
                Dimension=Integer.parseInt(data.getStringExtra("Unkid"));
                if(Dimension==0){
                    cboPeriodType.setVisibility(View.GONE);
                    layoutPeriodType.setVisibility(View.GONE);
                }
                else if(Dimension==1){
                    cboPeriodType.setVisibility(View.GONE);
                    layoutPeriodType.setVisibility(View.GONE);
                }
                else if(Dimension==7 || Dimension==8)
                {
                    cboPeriodType.setVisibility(View.VISIBLE);
                    layoutPeriodType.setVisibility(View.VISIBLE);
                    LoadPeriodTypeList();
                }
                else if(Dimension==9)
                {
                    cboPeriodType.setVisibility(View.VISIBLE);
                    layoutPeriodType.setVisibility(View.VISIBLE);
                    LoadPeriodTypeNewChannelList();
                }
                else{
                    cboPeriodType.setVisibility(View.GONE);
                    layoutPeriodType.setVisibility(View.GONE);
                }
                // PeriodType is reset to 0 on every type change, even when the row is hidden, so a
                // period chosen for an earlier type is never sent with a new one.
                PeriodType=0;
                cboPeriodType.setText("\u1021\u102c\u1038\u101c\u102f\u1036\u1038");
                SelectInList(PeriodTypeData,String.valueOf(PeriodType));
                PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);

                // Re-flags the type list and reserializes it, so reopening the picker highlights
                // the current choice.
                SelectInList(DimensionData,String.valueOf(Dimension));
                DimensionJSONArray=ConvertBrowserItemToJSONArray(DimensionData);

                cboDimension.setText(data.getStringExtra("Description"));
            }
        }
        if(requestCode==3)
        {
            // Make sure the request was successful
            if (resultCode == RESULT_OK)
            {
                // Only the id and label are kept; RefreshList sends this id as "user".
                UserUnkid=Integer.parseInt(data.getStringExtra("Unkid"));
                cboCustomer.setText(data.getStringExtra("Description"));
            }
        }
        if(requestCode==4)
        {
            // Make sure the request was successful
            if (resultCode == RESULT_OK)
            {
                // The period list is re-flagged so the next opening of the picker shows this
                // choice as selected.
                PeriodType=Integer.parseInt(data.getStringExtra("Unkid"));
                cboPeriodType.setText(data.getStringExtra("Description"));
                SelectInList(PeriodTypeData,String.valueOf(PeriodType));
                PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);
            }
        }
    }
    /**
     * Turns each server row into a LogListItem. createddate is reformatted from "yyyy-MM-dd HH:mm"
     * to "dd/MM/yyyy HH:mm", so "Y-03-05 14:30" becomes "05/03/Y 14:30". Any exception, such as a
     * missing key, a bad date or a non-numeric id, drops that row without notice.
     */
    private List<LogListItem> getDataToDisplay( JSONArray Data) {

        List<LogListItem> ResultListData2 = new ArrayList<>();
        for (int i = 0; i < Data.length(); i++) {
            try {
                JSONObject json = Data.getJSONObject(i);
                SimpleDateFormat simpleFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date ToServerDate = simpleFormat1.parse(json.getString("createddate"));
                SimpleDateFormat simpleFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String FormattedDate = simpleFormat.format(ToServerDate);

                LogListItem param = new LogListItem();
                param.setViewtype(0);
                // These locals shadow the fields and come from the row itself, not from the
                // current filters.
                int Dimension=Integer.parseInt(json.getString("dimensionunkid"));
                int PeriodType=Integer.parseInt(json.getString("periodtype"));
                // The module label depends on the row's type: type 1 with period 1–8 and type 2
                // with period 1–2 take labels from Globals, and types 3–5 take fixed labels. Any
                // other combination leaves the module unset.
                if(Dimension==1)
                {
                    if(PeriodType==1) param.setModule(g.getPeriodType11Desc());
                    else if(PeriodType==2)param.setModule(g.getPeriodType12Desc());
                    else if(PeriodType==3)param.setModule(g.getPeriodType13Desc());
                    else if(PeriodType==4)param.setModule(g.getPeriodType14Desc());
                    else if(PeriodType==5)param.setModule(g.getPeriodType15Desc());
                    else if(PeriodType==6)param.setModule(g.getPeriodType16Desc());
                    else if(PeriodType==7)param.setModule(g.getPeriodType17Desc());
                    else if(PeriodType==8)param.setModule(g.getPeriodType18Desc());
                }
                else if(Dimension==2)
                {
                    if(PeriodType==1) param.setModule(g.getPeriodType21Desc());
                    else if(PeriodType==2)param.setModule(g.getPeriodType22Desc());
                }
                else if(Dimension==3)
                {
                    if(MyFont.equals("Unicode")) param.setModule("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038");
                    else param.setModule("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038");
                }
                else if(Dimension==4)
                {
                    if(MyFont.equals("Unicode")) param.setModule("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1006\u101c\u103b\u103e\u1031\u102c\u1037");
                    else param.setModule("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1006\u1031\u101c\u103a\u103d\u102c\u1037");
                }
                else if(Dimension==5)
                {
                    if(MyFont.equals("Unicode")) param.setModule("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u103a/\u1015\u102b/\u1010\u103d\u1032");
                    else param.setModule("\"\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u1039/\u1015\u102b/\u1010\u103c\u1032\"");
                }
                // These four getString calls throw if a key is absent, which drops the whole row
                // through the catch below.
                param.setRefNo(json.getString("refno"));
                param.setCreatedDate(FormattedDate);
                param.setCreatedBy(json.getString("createdby"));
                param.setDescription(json.getString("description"));

                ResultListData2.add(param);
            }
            catch (Exception ex)
            {
            }
        }
        return ResultListData2;
    }
    /**
     * Builds a new adapter on every refresh, replacing the previous one along with its layout
     * manager, rather than updating the rows in place.
     */
    private void showGrid(JSONArray Data) {

        ResultListData = getDataToDisplay(Data);
        mAdapter = new LoglistAdaptor(ResultListData);
        mAdapter.notifyDataSetChanged();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        rvList.setLayoutManager(mLayoutManager);
        rvList.setHasFixedSize(true);
        rvList.setAdapter(mAdapter);
        // Animates the list's layout change when the new rows appear.
        TransitionManager.beginDelayedTransition(rvList);
    }
    /**
     * The dialog cannot be cancelled, so it stays up until a response, error or exception path
     * dismisses it. Each call creates a new dialog and overwrites pDialog.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

    }
    private void RefreshList()
    {
        try{
            // The loader is shown first, so every exit below, including the catch, can dismiss
            // pDialog.
            displayLoader();

            String URL_JSON=getString(R.string.base_url);
            // User type 2 uses the agent endpoint, and every other type uses the admin one.
            if (g.getUserType()==2)
            {
                URL_JSON = URL_JSON + "/admin/getLogListForAgentForAndroid";
            }
            else
            {
                URL_JSON = URL_JSON + "/admin/getLogListForAdminForAndroid";
            }

            new ProgressDialog(this);
            // Both fields are parsed with the display pattern and sent as yyyy-MM-dd. A parse
            // failure jumps to the catch before any request is queued.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date strDate = sdf.parse(txtFromDate.getText().toString());

            SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
            String currentDateTime =sdf2.format(strDate);

            SimpleDateFormat sdf3 = new SimpleDateFormat("dd/MM/yyyy");
            Date strDate2 = sdf3.parse(txtToDate.getText().toString());

            SimpleDateFormat sdf4 = new SimpleDateFormat("yyyy-MM-dd");
            String currentDateTime2 =sdf4.format(strDate2);

            RequestQueue MyrequestQueue   = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            // All six filters are sent as strings. "agent" is always the logged-in user's id,
            // while "user" is the picked user.
            Map<String, String> params = new HashMap();
            params.put("user",String.valueOf(UserUnkid));
            params.put("agent",String.valueOf(g.getUserunkid()));
            params.put("dimension",String.valueOf(Dimension));
            params.put("periodtype",String.valueOf(PeriodType));
            params.put("fromdate",currentDateTime);
            params.put("todate",currentDateTime2);
            JSONObject parameters = new JSONObject(params);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_JSON, parameters, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String Result = response.getString("Result");
                        // A Result other than "Success" only dismisses the loader and leaves the
                        // current grid as it is.
                        if (Result.equals("Success")) {
                            JSONArray Data = new JSONArray();

                            Data= response.getJSONArray("Data");
                            showGrid(Data);
                        }
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                }}
                    , new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Showing error message if something goes wrong.
                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }
            });
            // The initial timeout is 0 ms, with Volley's default retry count and backoff
            // multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyrequestQueue.add(jsonObjectRequest);
        }
        catch (Exception ex){
            // Reached mainly when a date fails to parse. No request was queued, so the loader is
            // closed here.
            pDialog.dismiss();
        }
    }
    /**
     * Posts the logged-in user's id as "unkid" to an endpoint chosen by user type, with no loader.
     * On success it fills PrintGroupJSONArray from "Data" and CustomerJSONArray from "UserData".
     * Exceptions raised before the request is queued are dropped.
     */
    private void InitFormData()
    {
        try
        {
            String URL_JSON=getString(R.string.base_url);
            if (g.getUserType()==2)
            {
                URL_JSON = URL_JSON + "/admin/InitFormForAgentForAndroid";
            }
            else
            {
                URL_JSON = URL_JSON + "/admin/InitResultListFormForAndroid";
            }

            RequestQueue MyrequestQueue   = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            Map<String, String> params = new HashMap();
            params.put("unkid",String.valueOf(g.getUserunkid()));
            JSONObject parameters = new JSONObject(params);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, URL_JSON, parameters, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String Result = response.getString("Result");
                        if (Result.equals("Success")) {
                            JSONArray Data = new JSONArray();

                            Data= response.getJSONArray("Data");
                            // Converted into the same shape frmBrowser reads, matching what
                            // ConvertBrowserItemToJSONArray produces for the local lists.
                            PrintGroupJSONArray = ConvertToBrowserItemJSONArray(Data);

                            JSONArray UserData = new JSONArray();
                            UserData= response.getJSONArray("UserData");
                            // This array is what ShowUserDropDown later places in Globals for the
                            // user picker.
                            CustomerJSONArray = ConvertToBrowserItemJSONArrayForUser(UserData);
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }}
                    , new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            MyrequestQueue.add(jsonObjectRequest);
        }
        catch (Exception ex){

        }
    }
}
