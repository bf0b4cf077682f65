/*
 * Lets the user choose a date range, a dimension and a period type, posts them to the server's
 * result-list endpoint, and shows the returned rows in a RecyclerView with signed totals.
 * Dimension and period choices live in BrowserItem lists mirrored into JSONArrays; those arrays go
 * to frmBrowser through startActivityForResult, and onActivityResult writes the picked Unkid back
 * into Dimension or PeriodType. RefreshSalesList sends the current dates and choices, and on
 * success hands the Data array to showGridNew. showGridNew builds the display rows and sets the
 * total labels. MyFont must be read before either list loader runs, because both branch on it.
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
 * Screen state is held in plain fields that the click listeners, onActivityResult and the network
 * callbacks all read and write on the main thread.
 */
public class frmResultList extends AppCompatActivity {
    /**
     * Shared singleton that supplies the user id, language setting and the period and dimension
     * descriptions used in labels.
     */
    Globals g = Globals.getInstance();
    TextView lblTitle;
    /**
     * These EditTexts act as tap targets for pickers, not as typed input; onCreate turns off their
     * keyboard input.
     */
    EditText txtFromDate,txtToDate,cboDimension,cboPeriodType;
    Button btnRefresh,btnBack;
    TextView lblTotal,lblDimension,txtTotalD;
    TextView txtTotalSales;
    /**
     * Two adapter types: mAdapter is filled by ShowGrid from raw JSON rows, and rAdapter by
     * showGridNew from built ResultListItem objects.
     */
    private ResultListAdaptor mAdapter;
    private ResultListAdminAdaptor rAdapter;
    private RecyclerView recyclerView;
    /**
     * Created by displayLoader and dismissed by the request callbacks or by RefreshSalesList's
     * catch.
     */
    private ProgressDialog pDialog;

    /**
     * Today's date is captured once in onCreate and used as the opening date of both pickers;
     * month is Calendar's zero-based month.
     */
    private Calendar c;
    int year;
    int month;
    int day;

    /**
     * Each list has a JSONArray mirror because frmBrowser receives the choices as a JSON string,
     * so every change to a list must be followed by a fresh conversion.
     */
    List<BrowserItem> DimensionData = new ArrayList<BrowserItem>();
    List<BrowserItem> PeriodTypeData = new ArrayList<BrowserItem>();
    JSONArray DimensionJSONArray = new JSONArray();
    JSONArray PeriodTypeJSONArray = new JSONArray();

    /**
     * Rows last built by showGridNew; it is replaced on every refresh.
     */
    List<ResultListItem> ResultListData;
    /**
     * Compared with "Unicode" to choose between the two label variants in the list loaders.
     */
    String MyFont = "";
    /**
     * Both values are sent to the server as strings; 0 is the all option preselected in each list.
     */
    int Dimension = 0;
    int PeriodType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_result_list);

        recyclerView = findViewById(R.id.RecyclerResultList);
        lblTitle = findViewById(R.id.lblTitle);
        txtFromDate = findViewById(R.id.txtFromDate);
        txtToDate = findViewById(R.id.txtToDate);
        cboDimension = findViewById(R.id.cboDimension);
        cboPeriodType = findViewById(R.id.cboPeriodType);
        btnRefresh = findViewById(R.id.btnRefresh);
        btnBack = findViewById(R.id.btnBack);
        lblTotal = findViewById(R.id.txtTotal);
        lblDimension = findViewById(R.id.lblDimension);
        txtTotalSales = findViewById(R.id.txtTotalSales);

        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // TYPE_NULL keeps the soft keyboard from opening, so a tap only fires the click listeners
        // set below.
        txtFromDate.setInputType(InputType.TYPE_NULL);
        txtToDate.setInputType(InputType.TYPE_NULL);
        cboDimension.setInputType(InputType.TYPE_NULL);
        cboPeriodType.setInputType(InputType.TYPE_NULL);
        // These initial labels are overwritten a few lines later, because LoadDimisionList and
        // LoadPeriodTypeList set their own labels.
        cboDimension.setText("\u1021\u1019\u103b\u102d\u102f\u1021\u1005\u102c\u1038");
        cboPeriodType.setText("အားလုံး");
        Dimension = 0;
        PeriodType = 0;

        // Must run before the two loaders, which choose their label text from MyFont.
        MyFont = g.getUserLanguage();

        LoadDimisionList();
        LoadPeriodTypeList();
        // Hidden until a dimension of 7, 8 or 9 is chosen. INVISIBLE keeps its layout space here,
        // while onActivityResult later uses GONE for the other dimensions.
        cboPeriodType.setVisibility(View.INVISIBLE);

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

        lblTotal.setText("");
        txtTotalSales.setText("");
        // Uses the same dd/MM/yyyy pattern that RefreshSalesList parses. A field in any other form
        // makes that parse throw, and no request is sent.
        String todayDate = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        txtFromDate.setText(todayDate);
        txtToDate.setText(todayDate);
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker always opens on the day captured in onCreate, not on the date already
                // in the field. The callback's year and month parameters shadow the fields, so the
                // fields never change.
                new DatePickerDialog(frmResultList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        try{
                            SimpleDateFormat dat = new SimpleDateFormat("dd/MM/yyyy");
                            // DatePicker months are zero-based, hence the +1. The parse and format
                            // round trip pads the text: dayOfMonth 5 with month 2 gives "5/3/"
                            // plus the year, which formats back as "05/03/" plus the year. A
                            // failure leaves the field unchanged.
                            Date tmpDate = dat.parse(dayOfMonth+"/"+(month+1)+"/"+year);
                            txtFromDate.setText(dat.format(tmpDate).toString());
                        }catch (Exception ex){
                        }
                    }
                },year,month,day).show();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshSalesList();
            }
        });

        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(frmResultList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        try{
                            SimpleDateFormat dat = new SimpleDateFormat("dd/MM/yyyy");
                            // Same zero-based month adjustment and padding as the from-date
                            // picker.
                            Date tmpDate = dat.parse(dayOfMonth+"/"+(month+1)+"/"+year);
                            txtToDate.setText(dat.format(tmpDate).toString());
                        }catch (Exception ex){
                        }
                    }
                },year,month,day).show();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitMe();
            }
        });
    }

    /**
     * Closes this screen and returns to whatever launched it.
     */
    private void ExitMe(){
        finish();
    }

    @Override
    public void onBackPressed() {
        try {
            finish();
            super.onBackPressed();
        } catch (Exception ex) {

        }
    }

    /**
     * Request code 1 comes from ShowDimensionDropDown and 2 from ShowPeriodTypeDropDown. In both
     * cases frmBrowser returns the chosen item's Unkid and Description as string extras.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if(resultCode == Activity.RESULT_OK){
                // Unkid is parsed as an integer, so the browser must return a numeric string.
                Dimension = Integer.parseInt(data.getStringExtra("Unkid"));
                // Only dimensions 7 and 8, which get the three-entry period list, and 9, which
                // gets the longer list built from Globals descriptions, show the period field.
                // Every other value hides it.
                if(Dimension ==0){
                    cboPeriodType.setVisibility(View.GONE);
                }else if(Dimension ==1){
                    cboPeriodType.setVisibility(View.GONE);
                }else if(Dimension ==3){
                    cboPeriodType.setVisibility(View.GONE);
                }else if(Dimension ==4){
                    cboPeriodType.setVisibility(View.GONE);
                }else if(Dimension ==5){
                    cboPeriodType.setVisibility(View.GONE);
                }else if(Dimension ==6){
                    cboPeriodType.setVisibility(View.GONE);
                }else if(Dimension ==7){
                    cboPeriodType.setVisibility(View.VISIBLE);
                    LoadPeriodTypeList();
                }else if(Dimension ==8){
                    cboPeriodType.setVisibility(View.VISIBLE);
                    LoadPeriodTypeList();
                }else if(Dimension ==9){
                    cboPeriodType.setVisibility(View.VISIBLE);
                    LoadPeriodTypeNewChannelList();
                }else{
                    cboPeriodType.setVisibility(View.GONE);
                }
                // The period is reset on every dimension change. For dimensions whose list is not
                // reloaded above, this stops a period from the previous choice from being sent
                // with the new dimension.
                PeriodType = 0;
                cboPeriodType.setText("အားလုံး");
                // Marking the selection and then re-serializing keeps the JSON that frmBrowser
                // next receives in step with the current choice. For dimension 9 this also clears
                // the second preselected row that LoadPeriodTypeNewChannelList adds.
                SelectInList(PeriodTypeData,String.valueOf(PeriodType));
                PeriodTypeJSONArray =  ConvertBrowserItemToJSONArray(PeriodTypeData);
                SelectInList(DimensionData,String.valueOf(Dimension));
                DimensionJSONArray =  ConvertBrowserItemToJSONArray(DimensionData);

                // The dimension label shows the description returned by the browser, not text
                // looked up from DimensionData.
                cboDimension.setText(data.getStringExtra("Description"));
            }
        }else if (requestCode == 2) {
            if(resultCode == Activity.RESULT_OK){
                // Only the period is updated here; the dimension and its list stay as they were.
                PeriodType = Integer.parseInt(data.getStringExtra("Unkid"));
                cboPeriodType.setText(data.getStringExtra("Description"));
                SelectInList(PeriodTypeData,String.valueOf(PeriodType));
                PeriodTypeJSONArray =  ConvertBrowserItemToJSONArray(PeriodTypeData);
            }
        }
    }

    /**
     * Sets selected to 1 on every item whose Unkid string equals FindItem and 0 on all others.
     * Duplicate ids would all be marked, and no match leaves every item at 0. Comparison is by
     * string, so "7" matches only "7".
     */
    private void SelectInList(List<BrowserItem> targetData,String FindItem){
        BrowserItem d;
        for (int i = 0; i<targetData.size(); i++) {
            d = targetData.get(i);
            try {
                if(d.getUnkid().equals(FindItem)){
                    d.setSelected(1);
                }else{
                    d.setSelected(0);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the three-entry period list with ids 0, 1 and 2, with 0 preselected. It then
     * re-serializes the list and resets both PeriodType and its label to the all option.
     */
    private void LoadPeriodTypeList(){
        PeriodTypeData.clear();
        if(MyFont.equals("Unicode")){
            PeriodTypeData.add(new BrowserItem("0","အားလုံး","",1));
            PeriodTypeData.add(new BrowserItem("1","မနက်","",0));
            PeriodTypeData.add(new BrowserItem("2","ညနေ","",0));
        }else{
            PeriodTypeData.add(new BrowserItem("0","အားလုံး","",1));
            PeriodTypeData.add(new BrowserItem("1","မနက္","",0));
            PeriodTypeData.add(new BrowserItem("2","ညေန","",0));
        }
        PeriodTypeJSONArray =  ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText("အားလုံး");
        PeriodType = 0;
    }

    /**
     * Builds the period list used for dimension 9: the all row plus ids 3 to 8, labelled by
     * Globals. Rows 0 and 3 both start with selected set to 1 until SelectInList runs on the list.
     */
    private void LoadPeriodTypeNewChannelList(){
        PeriodTypeData.clear();
        if(MyFont.equals("Unicode")){
            PeriodTypeData.add(new BrowserItem("0","အားလုံး","",1));
        }else{
            PeriodTypeData.add(new BrowserItem("0","အားလုံး","",1));
        }
        // These descriptions come from Globals at call time, so they reflect whatever values it
        // holds when dimension 9 is chosen.
        PeriodTypeData.add(new BrowserItem("3",g.getPeriodType13Desc(),"",1));
        PeriodTypeData.add(new BrowserItem("4",g.getPeriodType14Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("5",g.getPeriodType15Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("6",g.getPeriodType16Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("7",g.getPeriodType17Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("8",g.getPeriodType18Desc(),"",0));
        PeriodTypeJSONArray =  ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText("အားလုံး");
        PeriodType = 0;
    }

    /**
     * Insertion order sets the order shown in the browser: 0, 7, 8, 9, then 1, 3, 4, 5, 6. No
     * entry with id 2 is offered, though showGridNew can label rows with dimension 2.
     */
    private void LoadDimisionList(){
        DimensionData.clear();
        if(MyFont.equals("Unicode")){
            DimensionData.add(new BrowserItem("0","အားလုံး","",1));
            DimensionData.add(new BrowserItem("7",g.getPeriodType11Desc2(),"",0));
            DimensionData.add(new BrowserItem("8",g.getPeriodType12Desc2(),"",0));
            DimensionData.add(new BrowserItem("9",g.getPeriodType13Desc2(),"",0));
            DimensionData.add(new BrowserItem("1","\u1014\u103e\u1005\u103a\u101c\u102f\u1036\u1038 \u1021\u102c\u1038\u101c\u102f\u1036\u1038","",0));
            DimensionData.add(new BrowserItem("3","သုံးလုံး","",0));
            DimensionData.add(new BrowserItem("4",g.getDimension4Desc(),"",0));
            DimensionData.add(new BrowserItem("5","သုံးလုံး ထိုင်/တွဲ/ပါ","",0));
            DimensionData.add(new BrowserItem("6","သုံးလုံး (အားလုံး)","",0));
        }else{
            DimensionData.add(new BrowserItem("0","အားလုံး","",1));
            DimensionData.add(new BrowserItem("7",g.getPeriodType11Desc2(),"",0));
            DimensionData.add(new BrowserItem("8",g.getPeriodType12Desc2(),"",0));
            DimensionData.add(new BrowserItem("9",g.getPeriodType13Desc2(),"",0));
            DimensionData.add(new BrowserItem("1","\u108f\u103d\u1005\u1039\u101c\u102f\u1036\u1038 \u1021\u102c\u1038\u101c\u102f\u1036\u1038","",0));
            DimensionData.add(new BrowserItem("3","သုံးလုံး","",0));
            DimensionData.add(new BrowserItem("4",g.getDimension4Desc(),"",0));
            DimensionData.add(new BrowserItem("5","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u1039/\u1010\u103c\u1032/\u1015\u102b","",0));
            DimensionData.add(new BrowserItem("6","သုံးလုံး (အားလုံး)","",0));
        }

        // Re-serializes the list and resets Dimension to 0 so the state matches the preselected
        // first row.
        DimensionJSONArray =  ConvertBrowserItemToJSONArray(DimensionData);
        cboDimension.setText("အားလုံး");
        Dimension = 0;
    }

    /**
     * Writes each BrowserItem as an object with unkid, description, selecttype and selected keys,
     * the shape passed to frmBrowser as Data. An item that fails is logged and left out, so the
     * output can be shorter than the input.
     */
    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> targetData)
    {
        JSONArray jArray = new JSONArray();
        BrowserItem d;
        for (int i = 0; i < targetData.size(); i++) {
            JSONObject jObject = new JSONObject();
            d = targetData.get(i);
            try {
                jObject.put("unkid", d.getUnkid());
                jObject.put("description", d.getDescription());
                jObject.put("selecttype", d.getSelectType());
                jObject.put("selected", d.getSelected());
                jArray.put(jObject);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return jArray;
    }

    /**
     * Maps objects that carry unkid and description into the same browser shape, with a blank
     * selecttype and selected set to the string "0". An entry missing either key raises a toast
     * and is skipped.
     */
    private JSONArray ConvertToBrowserItemJSONArray(JSONArray list) {
        JSONArray jArray = new JSONArray();

        JSONObject _o;
        JSONObject jObject;
        for (int i = 0; i< list.length(); i++) {
            try {
                _o = list.getJSONObject(i);
                jObject = new JSONObject();
                jObject.put("unkid", _o.getString("unkid"));
                jObject.put("description", _o.getString("description"));
                jObject.put("selecttype", "");
                jObject.put("selected", "0");
                jArray.put(jObject);
            }catch (Exception e){
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return jArray;
    }

    /**
     * Request code 1 routes the browser's answer to the dimension branch of onActivityResult.
     */
    private void ShowDimensionDropDown(){
        Intent resultIntent = new Intent(frmResultList.this, frmBrowser.class);
        resultIntent.putExtra("Data", DimensionJSONArray.toString());
        resultIntent.putExtra("Title", "\u1021\u1019\u103b\u102d\u102f\u1038\u1021\u1005\u102c\u1038 \u101b\u103d\u1031\u1038\u101b\u1014\u103a");
        resultIntent.putExtra("IncludeALL", "0");
        resultIntent.putExtra("ShowToolbar", "1");

        startActivityForResult(resultIntent, 1);
    }

    /**
     * Request code 2 routes the answer to the period branch. The list sent is whichever period
     * list was loaded last.
     */
    private void ShowPeriodTypeDropDown() {
        Intent resultIntent = new Intent(frmResultList.this, frmBrowser.class);
        resultIntent.putExtra("Data", PeriodTypeJSONArray.toString());
        resultIntent.putExtra("Title", "လုပ်ငန်း ရွေးရန်");
        resultIntent.putExtra("IncludeALL", "0");
        resultIntent.putExtra("ShowToolbar", "1");
        startActivityForResult(resultIntent, 2);
    }

    /**
     * Adds up each row's balance string parsed as a double, and returns 0 for an empty array. For
     * example, "100" and "-250.5" sum to -150.5. A row that is not an object or has a missing or
     * non-numeric balance raises a toast and adds nothing.
     */
    private double GetSumAmount(JSONArray d){
        double result = 0;
        for (int i = 0; i<d.length(); i++) {
            JSONObject  data = null;
            try {
                data = d.getJSONObject(i);
                result = result + Double.parseDouble(data.getString("balance"));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * Same summing pattern over totalsales; a bad row raises a toast and is skipped.
     */
    private double GetSumSalesAmount(JSONArray d){
        double result = 0;
        for (int i = 0; i<d.length(); i++) {
            JSONObject  data = null;
            try {
                data = d.getJSONObject(i);
                result = result + Double.parseDouble(data.getString("totalsales"));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * Same summing pattern over the d field.
     */
    private double GetSumDAmount(JSONArray d){
        double result = 0;
        for (int i = 0; i<d.length(); i++) {
            JSONObject  data = null;
            try {
                data = d.getJSONObject(i);
                result = result + Double.parseDouble(data.getString("d"));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return result;
    }

    /**
     * Each call replaces pDialog with a new dialog. Because it cannot be cancelled, it stays up
     * until RefreshSalesList's callbacks or catch dismiss it.
     */
    private void   displayLoader() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Turns each server row into a ResultListItem with amounts formatted by Globals.formatter. As
     * a side effect it also sets the total labels. Any failing field parse or missing key raises a
     * toast and drops the whole row, and its amounts stay out of the totals, since adding the row
     * and accumulating both happen at the end of the try.
     */
    private List<ResultListItem> getDataToDisplayNew(JSONArray ResultListDataTemp) {
        double AmountTotal = 0.00;
        double TotalSales = 0.00;
        double TotalD = 0.00;
        List<ResultListItem> resultlist = new ArrayList<ResultListItem>();
        JSONObject  data = null;
        // Reset per row: a row matching no branch below gets an empty label
        String RealPeriod="";
        for (int i = 0; i<ResultListDataTemp.length(); i++) {
            data = null;
            RealPeriod = "";
            try {
                data = ResultListDataTemp.getJSONObject(i);
                ResultListItem dv = new ResultListItem();
                // transdate arrives as yyyy-MM-dd and is cut to dd/MM for the row and the period
                // label.
                Date dateTmp = new SimpleDateFormat("yyyy-MM-dd").parse(data.getString("transdate"));
                String TempDate = new SimpleDateFormat("dd/MM").format(dateTmp);

                double TotalSalesAmount = Double.parseDouble(data.getString("totalsales"));
                double CommissionAmount = Double.parseDouble(data.getString("commission"));
                // Net sales is totalsales minus commission; for example, "1000" and "100" give
                // 900.
                double NetSalesAmount = Double.parseDouble(data.getString("totalsales")) - Double.parseDouble(data.getString("commission"));
                double DAmount = Double.parseDouble(data.getString("d"));
                double TAmount = Double.parseDouble(data.getString("tut"));
                // The server's balance sign is flipped for display and for the running total.
                double BalanceAmount = Double.parseDouble(data.getString("balance")) * -1;

                // Picks the period label by dimensionunkid. 3 gets an empty label, 4 a fixed text,
                // and 5 a text chosen by t1. 1 and 2 get the Globals description for periodtype
                // joined to the date, for example description plus "-05/03". Any other dimension,
                // including 7, 8 and 9, gets an empty label.
                if(data.getString("dimensionunkid").equals("3")){
                    RealPeriod = "";
                }else if(data.getString("dimensionunkid").equals("4")){
                    RealPeriod = "\u1021\u1006\u101c\u103b\u103e\u1031\u102c\u1037";
                }else if(data.getString("dimensionunkid").equals("5")){
                    if(data.getString("t1").equals("apar")){
                        RealPeriod = "အပါ";
                    }else if(data.getString("t1").equals("atai")){
                        RealPeriod = "အထိုင်";
                    }else if(data.getString("t1").equals("atwal")){
                        RealPeriod = "အတွဲ";
                    }
                }
                else if(data.getString("dimensionunkid").equals("1")){
                    if(data.getString("periodtype").equals("1")){
                        RealPeriod = g.getPeriodType11Desc()+"-"+TempDate;
                    }
                    else if(data.getString("periodtype").equals("2")){
                        RealPeriod = g.getPeriodType12Desc()+"-"+TempDate;
                    }
                    else if(data.getString("periodtype").equals("3")){
                        RealPeriod = g.getPeriodType13Desc()+"-"+TempDate;
                    }
                    else if(data.getString("periodtype").equals("4")){
                        RealPeriod = g.getPeriodType14Desc()+"-"+TempDate;
                    }
                    else if(data.getString("periodtype").equals("5")){
                        RealPeriod = g.getPeriodType15Desc()+"-"+TempDate;
                    }
                    else if(data.getString("periodtype").equals("6")){
                        RealPeriod = g.getPeriodType16Desc()+"-"+TempDate;
                    }
                    else if(data.getString("periodtype").equals("7")){
                        RealPeriod = g.getPeriodType17Desc()+"-"+TempDate;
                    }
                    else if(data.getString("periodtype").equals("8")){
                        RealPeriod = g.getPeriodType18Desc()+"-"+TempDate;
                    }
                }
                else if(data.getString("dimensionunkid").equals("2")){
                    if(data.getString("periodtype").equals("1")){
                        RealPeriod = g.getPeriodType21Desc()+"-"+TempDate;
                    }
                    else if(data.getString("periodtype").equals("2")){
                        RealPeriod = g.getPeriodType22Desc()+"-"+TempDate;
                    }
                }

                // Every row gets view type 0 and a zero cash balance, and starts collapsed.
                dv.setViewtype(0);
                dv.setTransDate(TempDate);
                dv.setPeriod(RealPeriod);
                dv.setLuckyNo(data.getString("luckyno"));

                dv.setTotalSalesAmount(Globals.formatter.format(TotalSalesAmount));
                dv.setNetSalesAmount(Globals.formatter.format(NetSalesAmount));
                dv.setDAmount(Globals.formatter.format(DAmount));
                dv.setTAmount(Globals.formatter.format(TAmount));
                dv.setCommission(Globals.formatter.format(CommissionAmount));
                dv.setBalance(Globals.formatter.format(BalanceAmount));
                dv.setCashBalance(Globals.formatter.format(0.0));
                dv.setUsername(data.getString("username"));
                // userunkid must be an integer string, or the row is dropped by the catch below.
                dv.setUserunkid(Integer.parseInt(data.getString("userunkid")));
                dv.setPeriodunkid(data.getString("periodunkid"));
                dv.setDimensionunkid(data.getString("dimensionunkid"));
                dv.setPeriodType(data.getString("periodtype"));
                dv.setExpanded(false);
                resultlist.add(dv);
                // Totals use the flipped balance, so AmountTotal's sign matches the balances shown
                // in the rows.
                AmountTotal = AmountTotal +  BalanceAmount;
                TotalSales = TotalSales + TotalSalesAmount;
                TotalD = TotalD + DAmount;
                String USERNAME = data.getString("username").trim();
                String PERIODUNKID = data.getString("periodunkid").trim();
                String DIMENSIONUNKID = data.getString("dimensionunkid").trim();
            }catch (Exception e){

                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // The colour follows the total's sign: red when negative, blue otherwise. The branch below
        // sets the text and may set the colour again.
        if(AmountTotal <0){
            lblTotal.setTextColor(Color.parseColor("#FF0000"));
        }else{
            lblTotal.setTextColor(Color.parseColor("#0000FF"));
        }
        // The sales total is shown with the summed d amounts in parentheses.
        txtTotalSales.setText("ရောင်း : " +Globals.formatter.format(TotalSales) + "("+Globals.formatter.format(TotalD) +")");
        // Negative totals are shown as their size with a "(-)" marker: -150.5 appears as "Total :
        // (-)" with 150.5 formatted. An exact zero clears the label.
        if(AmountTotal<0){
            AmountTotal = AmountTotal * -1;
            lblTotal.setText("Total : (-)" + Globals.formatter.format(AmountTotal));
            lblTotal.setTextColor(Color.parseColor("#FF0000"));
        }else if(AmountTotal>0){
            lblTotal.setTextColor(Color.parseColor("#0000FF"));
            lblTotal.setText("Total : (+)" + Globals.formatter.format(AmountTotal));
        }else{
            lblTotal.setText("");
        }

        return resultlist;
    }

    /**
     * Each refresh builds a new adapter and re-attaches it together with a new layout manager,
     * instead of updating the old adapter. beginDelayedTransition animates the change to the list.
     */
    private void showGridNew(JSONArray ResultListDataTemp) {
        ResultListData = getDataToDisplayNew(ResultListDataTemp);
        rAdapter = new ResultListAdminAdaptor(ResultListData);
        rAdapter.notifyDataSetChanged();
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(rAdapter);
        TransitionManager.beginDelayedTransition(recyclerView);
    }

    /**
     * Puts the raw JSON rows straight into ResultListAdaptor and works out the totals with the
     * three sum helpers. The balance sum is negated as in showGridNew, but different colours are
     * used.
     */
    private void ShowGrid(JSONArray d) {
        mAdapter = new ResultListAdaptor(d);
        mAdapter.notifyDataSetChanged();
        LinearLayoutManager layoutmanager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);
        double Amount = GetSumAmount(d) * -1;
        double TotalSales = GetSumSalesAmount(d);
        double TotalD = GetSumDAmount(d);


        // The sales total and the d total are joined with a slash here, unlike the parenthesized
        // form in getDataToDisplayNew.
        txtTotalSales.setText("ရောင်းကြေး :"  + Globals.formatter.format(TotalSales) + "/" + Globals.formatter.format(TotalD));
        if(Amount<0){
            lblTotal.setText("Total : (-)" + Globals.formatter.format(Amount * -1));
            lblTotal.setTextColor(Color.parseColor("#FFCA0A0A"));
        }else if(Amount>0){
            lblTotal.setTextColor(Color.parseColor("#FF0B2FB1"));
            lblTotal.setText("Total : (+)" + Globals.formatter.format(Amount));
        }else{
            lblTotal.setText("");
        }
    }

    /**
     * Shows the loader first, then parses both date fields. A parse failure jumps to the outer
     * catch, which dismisses the loader without sending anything.
     */
    private void RefreshSalesList() {
        try{
            displayLoader();
            String url = getString(R.string.base_url) + "/lucky/getResultListForCustomerForAndroid";
            ProgressDialog progressDialog = new ProgressDialog(this);

            Date dateTmpFromDate = null;
            dateTmpFromDate = new SimpleDateFormat("dd/MM/yyyy").parse(txtFromDate.getText().toString());
            // Dates go to the server as yyyy-MM-dd, converted from the dd/MM/yyyy text shown on
            // screen.
            String strMyDateFromDate = new SimpleDateFormat("yyyy-MM-dd").format(dateTmpFromDate);

            Date dateTmpToDate = null;
            dateTmpToDate = new SimpleDateFormat("dd/MM/yyyy").parse(txtToDate.getText().toString());
            String strMyDateToDate = new SimpleDateFormat("yyyy-MM-dd").format(dateTmpToDate);

            // The request is queued on the app-wide queue from SingletonRequestQueue, which is
            // built with the application context.
            RequestQueue queue = SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
            Map<String, String> params = new HashMap<String, String>();
            // All five values are sent as strings inside a JSON body, and Dimension and PeriodType
            // are sent even while the period field is hidden.
            params.put("userunkid", String.valueOf(g.getUserunkid()));
            params.put("dimension", String.valueOf(Dimension));
            params.put("periodtype", String.valueOf(PeriodType));
            params.put("fromdate", strMyDateFromDate);
            params.put("todate", strMyDateToDate);
            JSONObject jsonObject = new JSONObject(params);

            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                    (Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Any Result other than "Success" clears the list by rendering an
                                // empty array, which also clears the total label, then toasts the
                                // server's Result text.
                                if(!response.getString("Result").equals("Success")){
                                    showGridNew(new JSONArray());
                                    Toast.makeText(getApplicationContext(),"Result: "+response.getString("Result"),Toast.LENGTH_LONG ).show();
                                }else {
                                    JSONArray d =  new JSONArray();
                                    // Data must be a JSON array. If it is missing or of another
                                    // type, a JSONException is thrown and handled by the catch
                                    // below, which still dismisses the loader.
                                    d  = response.getJSONArray("Data");
                                    showGridNew(d);
                                }
                                pDialog.dismiss();
                            }catch (JSONException e){
                                Toast.makeText(getApplicationContext(),"response error: "+e.getMessage(),Toast.LENGTH_LONG ).show();
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network and HTTP failures land here; the grid and totals are left as
                            // they were before the request.
                            Toast.makeText(getApplicationContext(),"error :"+error.getMessage(),Toast.LENGTH_SHORT).show();

                            pDialog.dismiss();

                        }
                    });
            queue.add(jsObjRequest);
        }catch (Exception e){
            pDialog.dismiss();
        }
    }
}
