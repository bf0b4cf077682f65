/*
 * Edits one period record on an Android screen: a form of dates, times, a description and two
 * switches, loaded from and saved to the server through Volley JSON POSTs. onCreate either loads
 * an existing record named by the PeriodUnkid extra through ReadInfo or, when there is none,
 * presets a new record from server defaults through Init2DInfo. Choosing a dimension or period
 * type opens frmBrowser and choosing a time opens frmTimePicker. onActivityResult writes the
 * choice back, refetches defaults with Init2DInfo or Init3DInfo and redoes the layout through
 * initFormByDimension. The form-level Dimension and PeriodType fields are shared by all of these
 * methods; ReadInfo and Save3DIt translate them to and from the stored dimension and period type
 * pair, and Save3DIt closes the screen with RESULT_OK on success.
 */
package com.renlalia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlalia.browser.BrowserItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the whole form state in fields. Volley responses and activity results both change the same
 * Dimension, PeriodType and list fields, and they run one after another on the main thread.
 */
public class frmPeriod extends AppCompatActivity {

    private ProgressDialog pDialog;
    private Toolbar toolbar;
    private long backPressTime;
    private Toast backToast;
    /**
     * Taken in onCreate and replaced in Init3DInfo. Its date parts seed both date pickers.
     */
    private Calendar c;
    Globals g = Globals.getInstance();
    /**
     * month is zero-based, as Calendar.MONTH returns it, which is the form DatePickerDialog
     * expects. These values are captured once in onCreate, so the pickers open on that day rather
     * than on the date already shown in the field.
     */
    int year;
    int month;
    int day;
    int hour;
    int min;
    int sec;
    /**
     * Server key of the record being edited. 0 means a new record: onCreate then loads Init2DInfo
     * defaults, and Save3DIt sends the Add operation.
     */
    int PeriodUnkid=0;

    CardView cardSave,cardCancel;
    EditText txtStartDate,txtEndDate,txtStartTime,txtEndTime,txtAdminEndTime,txtDescription,cboDimension,cboPeriodType;
    TextView lblStartDate,lblEndDate,lblStartTime,lblEndTime,lblAdminEndTime,lblDescription;
    /**
     * Field groups whose visibility initFormByDimension, ReadInfo and onActivityResult switch
     * according to the chosen dimension.
     */
    LinearLayout layoutEndDate,layoutTut,layoutDesc,layoutPeriodType;

    /**
     * swTut is sent as chktut and swStopPeriod as chksuspend, as 1 when checked and 0 otherwise.
     */
    Switch swTut,swStopPeriod;

    /**
     * Items offered in frmBrowser. The selected flag on each item is the only record, inside the
     * list, of the current choice, and SelectInList sets it.
     */
    List<BrowserItem> DimensionData = new ArrayList<>();
    List<BrowserItem> PeriodTypeData = new ArrayList<>();

    /**
     * Serialized snapshots of the two lists, passed to frmBrowser as strings. They do not follow
     * later changes to the lists, so each SelectInList call is followed by a fresh
     * ConvertBrowserItemToJSONArray.
     */
    JSONArray DimensionJSONArray = new JSONArray();
    JSONArray PeriodTypeJSONArray = new JSONArray();

    /**
     * Form-level codes. Dimension is one of the item ids from LoadDimisionList (7, 8, 9, 3, 4, 5),
     * and PeriodType is 1–2 or 3–8 depending on the list in use. ReadInfo and Save3DIt translate
     * these to the stored pair.
     */
    int Dimension=0,PeriodType=0,Status=0;

    /**
     * Compared with "Unicode" to choose which of two spellings of the built-in labels is used.
     */
    String MyFont="";
    boolean isLoading=false;

    /**
     * Says which time field a pending frmTimePicker result belongs to: 0 for start, 1 for end, 2
     * for admin end. It is set before ShowTimePicker and read back in onActivityResult, because
     * the result carries only the time.
     */
    int SelectedTime=0;

    /**
     * Builds the form, fills both browser lists, wires the pickers, then branches on PeriodUnkid.
     * Editing loads the record asynchronously; a new record starts at form dimension 7, period
     * type 1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_period);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setHomeButtonEnabled(true);

        Intent iGet = getIntent();

        // A missing extra makes getStringExtra return null, and parseInt throws on that as it does
        // on non-numeric text. Both cases fall back to 0, meaning a new record.
        try{
            PeriodUnkid = Integer.parseInt(iGet.getStringExtra("PeriodUnkid"));
        }catch (Exception ex){
            PeriodUnkid=0;
        }

        MyFont=g.getUserLanguage();
        // The title text is chosen by the language setting, using the same MyFont test as the
        // label lists below.
        if(MyFont.equals("Unicode")){
            getSupportActionBar().setTitle("\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1016\u103d\u1004\u1037\u103a/\u1015\u102d\u1010\u103a\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038");
        }else{
            getSupportActionBar().setTitle("\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1016\u103c\u1004\u1037\u1039/\u1015\u102d\u1010\u1039\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
        }

        cboDimension=(EditText) findViewById(R.id.cboDimension);
        txtStartDate=(EditText) findViewById(R.id.txtStartDate);
        txtEndDate=(EditText) findViewById(R.id.txtEndDate);
        txtStartTime=(EditText) findViewById(R.id.txtStartTime);
        txtEndTime=(EditText) findViewById(R.id.txtEndTime);
        txtAdminEndTime=(EditText) findViewById(R.id.txtAdminEndTime);
        txtDescription=(EditText) findViewById(R.id.txtDescription);

        swTut=(Switch) findViewById(R.id.swTut);
        swStopPeriod=(Switch)findViewById(R.id.swStopPeriod);

        layoutEndDate=(LinearLayout)findViewById(R.id.layoutEndDate);
        layoutTut=(LinearLayout)findViewById(R.id.layoutTut);
        layoutDesc=(LinearLayout)findViewById(R.id.layoutDesc);

        lblStartDate=(TextView)findViewById(R.id.lblStartDate);
        lblEndDate=(TextView)findViewById(R.id.lblEndDate);
        lblStartTime=(TextView)findViewById(R.id.lblStartTime);
        lblEndTime=(TextView)findViewById(R.id.lblEndTime);
        lblAdminEndTime=(TextView)findViewById(R.id.lblAdminEndTime);
        lblDescription=(TextView)findViewById(R.id.lblDescription);

        cardCancel=(CardView)findViewById(R.id.cardCancel);
        cardSave=(CardView)findViewById(R.id.cardSave);

        cboPeriodType=(EditText)findViewById(R.id.cboPeriodType);
        layoutPeriodType=(LinearLayout)findViewById(R.id.layoutPeriodType);

        List<String> categories = new ArrayList<>();
        if(MyFont.equals("Unicode")){
            categories.add("\u1014\u103e\u1005\u103a\u101c\u102f\u1036\u1038 \u1019\u1014\u1000\u103a");
            categories.add("\u1014\u103e\u1005\u103a\u101c\u102f\u1036\u1038 \u100a\u1014\u1031");
            categories.add("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038");
            categories.add("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038\u1021\u1006\u101c\u103b\u103e\u1031\u102c\u1037");
            categories.add("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u103a/\u1010\u103d\u1032/\u1015\u102b");
        }else{
            categories.add("\u1014\u103d\u1005\u1039\u101c\u1036\u102f\u1038 \u1019\u1014\u1000\u1039");
            categories.add("\u108f\u103d\u1005\u1039\u101c\u102f\u1036\u1038 \u100a\u1031\u1014");
            categories.add("\u101e\u1036\u102f\u1038\u101c\u1036\u102f\u1038");
            categories.add("\u101e\u1036\u102f\u1038\u101c\u1036\u102f\u1038\u1021\u1006\u1031\u101c\u103a\u103d\u102c\u1037");
            categories.add("\u101e\u1036\u102f\u1038\u101c\u1036\u102f\u1038 \u1011\u102d\u102f\u1004\u1039/\u1010\u103c\u1032/\u1015\u102b");
        }

        // TYPE_NULL keeps the soft keyboard from opening, so these fields work only as tap targets
        // for pickers and browsers. Their text is set from code.
        txtStartDate.setInputType(InputType.TYPE_NULL);
        txtEndDate.setInputType(InputType.TYPE_NULL);
        txtStartTime.setInputType(InputType.TYPE_NULL);
        txtEndTime.setInputType(InputType.TYPE_NULL);
        txtAdminEndTime.setInputType(InputType.TYPE_NULL);
        cboDimension.setInputType(InputType.TYPE_NULL);
        cboPeriodType.setInputType(InputType.TYPE_NULL);

        // Both loaders write into cboDimension and cboPeriodType, so they must run after the
        // findViewById calls above. LoadDimisionList leaves Dimension at 7, and LoadPeriodTypeList
        // leaves PeriodType at 0.
        LoadDimisionList();
        LoadPeriodTypeList();

        // Snapshot of the current moment. Its year, month and day become the opening date of both
        // date pickers.
        c = Calendar.getInstance();
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
        sec=c.get(Calendar.SECOND);

        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        isLoading=true;

        cboDimension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowDimensionDropDown();
            }
        });

        cboPeriodType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPeriodTypeDropDown();
            }
        });

        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The listener's year parameter shadows the field. The field values passed at the
                // end only set where the picker opens.
                DatePickerDialog datePickerDialog = new DatePickerDialog(frmPeriod.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        try {
                            // Building d/M/yyyy text and parsing it back with dd/MM/yyyy zero-pads
                            // the result. Day 5 with zero-based monthOfYear 2 gives 5/3/yyyy,
                            // which is stored as 05/03/yyyy. A parse failure is swallowed and the
                            // field keeps its old text.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            String strDate = dayOfMonth+"/"+(monthOfYear+1)+"/"+year;
                            Date d= dateFormat.parse(strDate);

                            txtStartDate.setText(dateFormat.format(d).toString());
                        }catch (Exception ex){

                        }

                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        // Same steps as the start date picker, but the result goes to the end date field.
        txtEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog datePickerDialog = new DatePickerDialog(frmPeriod.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            String strDate = dayOfMonth+"/"+(monthOfYear+1)+"/"+year;
                            Date d= dateFormat.parse(strDate);

                            txtEndDate.setText(dateFormat.format(d).toString());
                        }catch (Exception ex){

                        }

                    }
                }, year, month, day);
                datePickerDialog.show();
            }
        });

        txtStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // SelectedTime must be set before the picker opens, because onActivityResult uses
                // it to send the returned time to the right field.
                SelectedTime=0;
                ShowTimePicker();
            }
        });

        txtEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectedTime=1;
                ShowTimePicker();
            }
        });

        txtAdminEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectedTime=2;
                ShowTimePicker();
            }
        });

        // Save always goes through Save3DIt, whatever the dimension; that method maps the form
        // codes itself.
        cardSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Save3DIt();

            }
        });

        // Leaving through cancel sets no result, so the calling activity receives RESULT_CANCELED.
        cardCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // When editing, ReadInfo fills the form asynchronously. For a new record, 7/1 is the
        // default choice and Init2DInfo fetches matching default times.
        if(PeriodUnkid!=0){
            isLoading=true;
            ReadInfo();
        }else{
            Dimension=7;
            PeriodType=1;
            Init2DInfo();
            layoutPeriodType.setVisibility(View.VISIBLE);



            isLoading=false;
        }

        // This runs before any response arrives, so an edited record is first laid out as
        // dimension 7, set by LoadDimisionList, and laid out again when ReadInfo finishes.
        initFormByDimension();

    }

    /**
     * Opens frmTimePicker with the current text of the field chosen by SelectedTime, under the
     * Time extra. Any value other than 0 or 1 means the admin end time.
     */
    private void ShowTimePicker(){

        Intent i = new Intent(getApplicationContext(),frmTimePicker.class);
        if(SelectedTime==0) {
            i.putExtra("Time", txtStartTime.getText().toString());
        }else if(SelectedTime==1){
            i.putExtra("Time", txtEndTime.getText().toString());
        }else{
            i.putExtra("Time", txtAdminEndTime.getText().toString());
        }
        // Request code 1 sends the reply to the time branch of onActivityResult.
        startActivityForResult(i,1);
    }

    /**
     * Shows or hides field groups for the current form Dimension. 3 shows the end date, layoutTut
     * and the description; 4 and 5 show the end date and the description; 7, 8 and 9 show only the
     * period type.
     */
    protected void initFormByDimension(){

        switch (Dimension){
            case 3:{
                layoutEndDate.setVisibility(View.VISIBLE);
                layoutTut.setVisibility(View.VISIBLE);
                layoutDesc.setVisibility(View.VISIBLE);
                layoutPeriodType.setVisibility(View.GONE);
                break;
            }


            case 4:{
                layoutEndDate.setVisibility(View.VISIBLE);
                layoutTut.setVisibility(View.GONE);
                layoutDesc.setVisibility(View.VISIBLE);
                layoutPeriodType.setVisibility(View.GONE);
                break;
            }
            case 5:{
                layoutEndDate.setVisibility(View.VISIBLE);
                layoutTut.setVisibility(View.GONE);
                layoutDesc.setVisibility(View.VISIBLE);
                layoutPeriodType.setVisibility(View.GONE);
                break;
            }
            case 7:{
                layoutEndDate.setVisibility(View.GONE);
                layoutTut.setVisibility(View.GONE);
                layoutDesc.setVisibility(View.GONE);
                layoutPeriodType.setVisibility(View.VISIBLE);

                break;
            }
            case 8:{
                layoutEndDate.setVisibility(View.GONE);
                layoutTut.setVisibility(View.GONE);
                layoutDesc.setVisibility(View.GONE);
                layoutPeriodType.setVisibility(View.VISIBLE);
                break;
            }
            case 9:{
                layoutEndDate.setVisibility(View.GONE);
                layoutTut.setVisibility(View.GONE);
                layoutDesc.setVisibility(View.GONE);
                layoutPeriodType.setVisibility(View.VISIBLE);
                break;
            }

            // Reached for values outside the list, such as a stored dimension that ReadInfo could
            // not map. layoutPeriodType is not touched here, so ReadInfo hides it itself in that
            // case.
            default:{
                layoutEndDate.setVisibility(View.GONE);
                layoutTut.setVisibility(View.GONE);
                layoutDesc.setVisibility(View.GONE);
                break;
            }
        }

    }

    /**
     * Sorts results by request code: 1 comes from frmTimePicker, and 3 and 4 come from frmBrowser
     * for dimension and period type. A result other than RESULT_OK leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1){
            if(resultCode==RESULT_OK){
                // The picker replies under the lowercase key time, while ShowTimePicker sends
                // Time.
                String Time = data.getStringExtra("time");
                if(SelectedTime==0) {
                    txtStartTime.setText(Time);
                }else if(SelectedTime==1){
                    txtEndTime.setText(Time);
                }else{
                    txtAdminEndTime.setText(Time);
                }
            }
        }else if(requestCode==3){
            if(resultCode==RESULT_OK){
                Dimension=Integer.parseInt(data.getStringExtra("Unkid"));
                // Init2DInfo only queues a request. Its response runs after this method returns,
                // so it sees the PeriodType set a few lines below (1 here, 3 in the dimension 9
                // branch). LoadPeriodTypeList resets PeriodType to 0, which is why PeriodType is
                // assigned after that call.
                if(Dimension==7 || Dimension==8) {
                    cboPeriodType.setVisibility(View.VISIBLE);
                    Init2DInfo();
                    LoadPeriodTypeList();
                    PeriodType=1;
                    cboPeriodType.setText("\u1019\u1014\u1000\u103a");
                    SelectInList(PeriodTypeData,String.valueOf(PeriodType));
                    PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);
                }else if(Dimension==9){
                    Init2DInfo();
                    cboPeriodType.setVisibility(View.VISIBLE);
                    LoadPeriodTypeNewChannelList();
                    PeriodType=3;
                    cboPeriodType.setText(g.getPeriodType13Desc());
                    SelectInList(PeriodTypeData,String.valueOf(PeriodType));
                    PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);
                }else{
                    // Covers dimensions 3, 4 and 5 from the browser. Only the period type field is
                    // hidden here; initFormByDimension below hides its layout.
                    Init3DInfo();
                    cboPeriodType.setVisibility(View.GONE);
                }
                // Marks the new choice in the dimension list and serializes it again, so the next
                // browser opening shows it as selected.
                SelectInList(DimensionData,String.valueOf(Dimension));
                DimensionJSONArray=ConvertBrowserItemToJSONArray(DimensionData);
                // The browser's own Description is shown as it came, not looked up in
                // DimensionData.
                cboDimension.setText(data.getStringExtra("Description"));

                initFormByDimension();
            }
        }else if(requestCode==4){
            if(resultCode==RESULT_OK){
                // A period type change refetches defaults: form dimensions above 6 (7, 8, 9) use
                // Init2DInfo, and the rest use Init3DInfo.
                PeriodType=Integer.parseInt(data.getStringExtra("Unkid"));
                cboPeriodType.setText(data.getStringExtra("Description"));
                SelectInList(PeriodTypeData,String.valueOf(PeriodType));
                PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);
                if(Dimension>6){
                    Init2DInfo();
                }else{
                    Init3DInfo();
                }
            }
        }
    }

    /**
     * Hands the current dimension snapshot to frmBrowser as request 3, with IncludeALL and
     * ShowToolbar as the strings "0" and "1". The reply read in onActivityResult carries Unkid and
     * Description.
     */
    private void ShowDimensionDropDown(){
        Intent i = new Intent(this,frmBrowser.class);
        i.putExtra("Data",DimensionJSONArray.toString());
        i.putExtra("Title","\u1021\u1019\u103b\u102d\u102f\u1038\u1021\u1005\u102c\u1038 \u101b\u103d\u1031\u1038\u101b\u1014\u103a");
        i.putExtra("IncludeALL","0");
        i.putExtra("ShowToolbar","1");
        startActivityForResult(i,3);
    }

    /**
     * Same as the dimension browser, but sends the period type snapshot as request 4.
     */
    private void ShowPeriodTypeDropDown(){
        Intent i = new Intent(this,frmBrowser.class);
        i.putExtra("Data",PeriodTypeJSONArray.toString());
        i.putExtra("Title","\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038 \u101b\u103d\u1031\u1038\u101b\u1014\u103a");
        i.putExtra("IncludeALL","0");
        i.putExtra("ShowToolbar","1");
        startActivityForResult(i,4);
    }

    /**
     * Sets selected to 1 on every item whose unkid equals InputPar and to 0 on all others; with no
     * match, every item ends up at 0. The comparison is between strings, so callers pass
     * String.valueOf of the int code. An item that throws is logged and left as it was.
     */
    private void SelectInList(List<BrowserItem> list,String InputPar){
        BrowserItem b;
        for(int i =0;i<list.size();i++){
            b=list.get(i);
            try{
                if(b.getUnkid().equals(InputPar)){
                    b.setSelected(1);
                }else{
                    b.setSelected(0);
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Rebuilds the two-entry period type list (ids 1 and 2) with nothing selected and refreshes
     * its snapshot. It also sets the field text to the same literal as the first id 1 label and
     * resets PeriodType to 0, so callers that need a real code assign PeriodType and call
     * SelectInList afterwards.
     */
    private void LoadPeriodTypeList(){
        PeriodTypeData.clear();

        if(MyFont.equals("Unicode")){//Unicode
            PeriodTypeData.add(new BrowserItem("1","\u1019\u1014\u1000\u103a","",0));
            PeriodTypeData.add(new BrowserItem("2","\u100a\u1014\u1031","",0));
        }else{
            PeriodTypeData.add(new BrowserItem("1","\u1019\u1014\u1000\u1039","",0));
            PeriodTypeData.add(new BrowserItem("2","\u100a\u1031\u1014","",0));
        }

        PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);

        cboPeriodType.setText("\u1019\u1014\u1000\u103a");
        PeriodType=0;
    }

    /**
     * Builds the list for form dimension 9: ids 3 to 8, labelled with descriptions from the
     * Globals instance, with id 3 already marked as selected. PeriodType is left at 3 to match.
     */
    private void LoadPeriodTypeNewChannelList(){
        PeriodTypeData.clear();

        PeriodTypeData.add(new BrowserItem("3",g.getPeriodType13Desc(),"",1));
        PeriodTypeData.add(new BrowserItem("4",g.getPeriodType14Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("5",g.getPeriodType15Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("6",g.getPeriodType16Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("7",g.getPeriodType17Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("8",g.getPeriodType18Desc(),"",0));

        PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);

        cboPeriodType.setText(g.getPeriodType13Desc());
        PeriodType=3;
    }

    /**
     * The ids in this list are the form dimension codes. 7, 8 and 9 are labelled from Globals
     * descriptions, and 3, 4 and 5 use fixed text chosen by MyFont. The method ends with 7 shown
     * and Dimension set to 7, the default for a new record.
     */
    private void LoadDimisionList(){
        DimensionData.clear();
        if(MyFont.equals("Unicode")){//Unicode
            DimensionData.add(new BrowserItem("7",g.getPeriodType11Desc2(),"",0));
            DimensionData.add(new BrowserItem("8",g.getPeriodType12Desc2(),"",0));
            DimensionData.add(new BrowserItem("9",g.getPeriodType13Desc2(),"",0));
            DimensionData.add(new BrowserItem("3","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038","",0));
            DimensionData.add(new BrowserItem("4","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038\u1021\u1006\u101c\u103b\u103e\u1031\u102c\u1037","",0));
            DimensionData.add(new BrowserItem("5","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u103a/\u1010\u103d\u1032/\u1015\u102b","",0));
        }else{
            DimensionData.add(new BrowserItem("7",g.getPeriodType11Desc2(),"",0));
            DimensionData.add(new BrowserItem("8",g.getPeriodType12Desc2(),"",0));
            DimensionData.add(new BrowserItem("9",g.getPeriodType13Desc2(),"",0));
            DimensionData.add(new BrowserItem("3","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038","",0));
            DimensionData.add(new BrowserItem("4","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038\u1021\u1006\u1031\u101c\u107d\u103d\u102c\u1037","",0));
            DimensionData.add(new BrowserItem("5","\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u1039/\u1010\u103c\u1032/\u1015\u102b","",0));
        }
        DimensionJSONArray=ConvertBrowserItemToJSONArray(DimensionData);

        cboDimension.setText(g.getPeriodType11Desc2());
        Dimension=7;

    }

    /**
     * Serializes each item, in list order, into an object with the keys unkid, description,
     * selecttype and selected. An item that throws while being read is logged and left out, so the
     * array can be shorter than the list.
     */
    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> list){
        JSONArray ja = new JSONArray();
        BrowserItem b;
        for(int i=0;i<list.size();i++){
            JSONObject jObj = new JSONObject();
            b = list.get(i);
            try {
                jObj.put("unkid",b.getUnkid());
                jObj.put("description",b.getDescription());
                jObj.put("selecttype",b.getSelectType());
                jObj.put("selected",b.getSelected());
                ja.put(jObj);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return ja;
    }

    /**
     * Finds an item by its unkid text. It returns the description of the last matching item, or an
     * empty string when none matches, and that empty string then blanks whatever field it is
     * written to.
     */
    private String GetDescriptionByUnkid(List<BrowserItem> list,String inputPara){
        String result = "";
        BrowserItem b;
        for(int i =0;i<list.size();i++){
            b=list.get(i);
            try{
                if(b.getUnkid().equals(inputPara)){
                    result=b.getDescription();
                }

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Reshapes server rows that carry unkid and description into browser items, with selecttype
     * empty and selected as the string 0. A row missing either key is skipped, and its error is
     * shown in a toast, one toast per bad row.
     */
    private JSONArray ConvertToBrowserItemJSONArray(JSONArray arrays){
        JSONArray ja = new JSONArray();
        for(int i=0;i<arrays.length();i++){
            try {
                JSONObject Ja = arrays.getJSONObject(i);
                JSONObject jObj = new JSONObject();
                jObj.put("unkid",Ja.getString("unkid"));
                jObj.put("description",Ja.getString("description"));
                jObj.put("selecttype","");
                jObj.put("selected","0");

                ja.put(jObj);

            }catch (Exception ex){
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return ja;
    }

    /**
     * Fetches the record for PeriodUnkid and fills every field from the first data row. The
     * response is used only when Result is Success; any other Result leaves the form as onCreate
     * set it.
     */
    private void ReadInfo(){
        String url = getString(R.string.base_url)+ "/period/getRecordForAn";
        RequestQueue request = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("unkid",String.valueOf(PeriodUnkid));

        JSONObject jsonObject = new JSONObject(params);

        // The request goes on the app-wide queue from SingletonRequestQueue. The listener runs
        // later on the main thread, after onCreate has finished.
        request.add(new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Every getString, parse and parseInt below can throw. The first failure
                        // jumps to the catch, so fields assigned before it keep the server values
                        // and the rest keep their old text.
                        try {
                            if(response.getString("Result").equals("Success")){
                                JSONArray Ja = response.getJSONArray("data");
                                JSONObject jObj = Ja.getJSONObject(0);

                                // Stored times are full timestamps. Only the time of day is kept,
                                // shown in 12-hour form with an AM/PM marker: a stored 14:30:00
                                // becomes 02:30:00 PM. Save3DIt parses this same shape back.
                                Date myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jObj.getString("starttime"));
                                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a");
                                String formattedDate = formatter.format(myDate);

                                Date myDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jObj.getString("endtime"));
                                SimpleDateFormat formatter1 = new SimpleDateFormat("hh:mm:ss a");
                                String formattedDate1 = formatter1.format(myDate1);

                                Date myDate2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jObj.getString("adminendtime"));
                                SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm:ss a");
                                String formattedDate2 = formatter2.format(myDate2);

                                // Stored dates come as yyyy-MM-dd and are shown as dd/MM/yyyy, the
                                // format both date pickers and Save3DIt use.
                                Date myDate3 = new SimpleDateFormat("yyyy-MM-dd").parse(jObj.getString("startdate"));
                                SimpleDateFormat formatter3 = new SimpleDateFormat("dd/MM/yyyy");
                                String formattedDate3 = formatter3.format(myDate3);

                                Date myDate4 = new SimpleDateFormat("yyyy-MM-dd").parse(jObj.getString("enddate"));
                                SimpleDateFormat formatter4 = new SimpleDateFormat("dd/MM/yyyy");
                                String formattedDate4 = formatter4.format(myDate4);

                                txtStartDate.setText(formattedDate3);
                                txtEndDate.setText(formattedDate4);
                                txtStartTime.setText(formattedDate);
                                txtEndTime.setText(formattedDate1);
                                txtAdminEndTime.setText(formattedDate2);
                                txtDescription.setText(jObj.getString("description"));

                                Dimension=Integer.parseInt(jObj.getString("dimensionunkid"));
                                PeriodType=Integer.parseInt(jObj.getString("periodtype"));

                                // includetut and isunlimit arrive as numeric text. Any non-zero
                                // value turns the matching switch on.
                                int strTut = Integer.parseInt(jObj.getString("includetut"));
                                int strStop = Integer.parseInt(jObj.getString("isunlimit"));

                                if(strTut==0){
                                    swTut.setChecked(false);
                                }else{
                                    swTut.setChecked(true);
                                }

                                if(strStop==0){
                                    swStopPeriod.setChecked(false);
                                }else{
                                    swStopPeriod.setChecked(true);
                                }

                                isLoading=true;

                                // map the stored dimension/period type onto the form's choices
                                if(Dimension==1){//2D
                                    // A stored dimension 1 with period type 1 or 2 becomes form
                                    // dimension 7 or 8 with period type 1. Period types 3 to 8
                                    // become form dimension 9 and keep their type. Save3DIt
                                    // reverses this: form 8/1 goes back to stored 1/2.
                                    if(PeriodType==1){
                                        Dimension=7;
                                        PeriodType=1;
                                    }else if(PeriodType==2){
                                        Dimension=8;
                                        PeriodType=1;
                                    }else if(PeriodType==3){
                                        Dimension=9;
                                        PeriodType=3;
                                    }else if(PeriodType==4){
                                        Dimension=9;
                                        PeriodType=4;
                                    }else if(PeriodType==5){
                                        Dimension=9;
                                        PeriodType=5;
                                    }else if(PeriodType==6){
                                        Dimension=9;
                                        PeriodType=6;
                                    }else if(PeriodType==7){
                                        Dimension=9;
                                        PeriodType=7;
                                    }else if(PeriodType==8){
                                        Dimension=9;
                                        PeriodType=8;
                                    }
                                }else if(Dimension==2){
                                    // For stored dimension 2, the period type picks the form
                                    // dimension: stored 2/1 becomes 7/2, and 2/2 becomes 8/2. Any
                                    // other stored pair, such as dimension 3, 4 or 5, passes
                                    // through unchanged.
                                    if(PeriodType==1){
                                        Dimension=7;
                                        PeriodType=2;
                                    }else if(PeriodType==2){
                                        Dimension=8;
                                        PeriodType=2;
                                    }
                                }

                                if(Dimension==7 || Dimension==8) {
                                    // LoadPeriodTypeList resets PeriodType, so the mapped value is
                                    // saved around that call before it is marked as selected and
                                    // shown.
                                    int savedPeriodType = PeriodType;
                                    LoadPeriodTypeList();
                                    PeriodType=savedPeriodType;
                                    SelectInList(PeriodTypeData,String.valueOf(PeriodType));
                                    PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);
                                    cboPeriodType.setText(GetDescriptionByUnkid(PeriodTypeData,String.valueOf(PeriodType)));

                                    cboPeriodType.setVisibility(View.VISIBLE);
                                    layoutPeriodType.setVisibility(View.VISIBLE);
                                }
                                else if(Dimension==9){
                                    cboPeriodType.setVisibility(View.VISIBLE);
                                    // Form dimension 9 uses the list with ids 3 to 8. The same
                                    // save and restore keeps the mapped type instead of the
                                    // loader's default of 3.
                                    int savedPeriodType = PeriodType;
                                    LoadPeriodTypeNewChannelList();
                                    PeriodType=savedPeriodType;
                                    SelectInList(PeriodTypeData,String.valueOf(PeriodType));
                                    PeriodTypeJSONArray=ConvertBrowserItemToJSONArray(PeriodTypeData);
                                    cboPeriodType.setText(GetDescriptionByUnkid(PeriodTypeData,String.valueOf(PeriodType)));

                                    cboPeriodType.setVisibility(View.VISIBLE);
                                    layoutPeriodType.setVisibility(View.VISIBLE);
                                }
                                else{
                                    // Dimensions 3, 4, 5 and any unmapped value hide the period
                                    // type completely.
                                    cboPeriodType.setVisibility(View.GONE);
                                    layoutPeriodType.setVisibility(View.GONE);
                                }

                                // If Dimension is not one of the list ids, such as a stored 1 with
                                // type 9 left unmapped, no item is selected and the field text
                                // becomes empty.
                                SelectInList(DimensionData,String.valueOf(Dimension));
                                DimensionJSONArray=ConvertBrowserItemToJSONArray(DimensionData);
                                cboDimension.setText(GetDescriptionByUnkid(DimensionData,String.valueOf(Dimension)));

                                // Runs here, once Dimension has its final value, to replace the
                                // layout set in onCreate.
                                initFormByDimension();


                            }
                        } catch (Exception e) {
                            isLoading = false;
                            Toast.makeText(getApplicationContext(), "Json Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // isLoading is cleared whether or not the response was Success.
                        isLoading = false;
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                isLoading = false;
            }
        }));
    }

    /**
     * Posts to get2DInitInfoForAn for form dimensions 7, 8 and 9 and presets the form from the
     * reply: times come from the server, and both dates are set to today. PeriodType is read when
     * the response arrives, not when the request is queued.
     */
    private void Init2DInfo(){
        String url = getString(R.string.base_url)+ "/period/get2DInitInfoForAn";
        RequestQueue request = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();
        // Only unkid is posted; for a new record it is 0.
        params.put("unkid",String.valueOf(PeriodUnkid));

        JSONObject jsonObject = new JSONObject(params);

        request.add(new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("Result").equals("Success")){
                                JSONArray Ja = response.getJSONArray("data");
                                JSONObject jObj = Ja.getJSONObject(0);

                                // Row 0 is used only when its dimension is "1" and PeriodType is
                                // 1; in every other case the second row is read. Form 9 with
                                // PeriodType 3, for example, reads row 1 even when row 0's
                                // dimension is "1".
                                String strDim = jObj.getString("dimension");
                                if(strDim.equals("1") && PeriodType==1){
                                }else{
                                    jObj = Ja.getJSONObject(1);
                                }

                                Date myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jObj.getString("starttime"));
                                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a");
                                String formattedDate = formatter.format(myDate);

                                Date myDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jObj.getString("endtime"));
                                SimpleDateFormat formatter1 = new SimpleDateFormat("hh:mm:ss a");
                                String formattedDate1 = formatter1.format(myDate1);

                                Date myDate2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jObj.getString("adminendtime"));
                                SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm:ss a");
                                String formattedDate2 = formatter2.format(myDate2);

                                // Both date fields get today's date. Save3DIt sends the start date
                                // as the end date for the stored dimensions these form choices map
                                // to.
                                SimpleDateFormat formatter3 = new SimpleDateFormat("dd/MM/yyyy");
                                String formattedDate3 = formatter3.format(new Date());


                                txtStartDate.setText(formattedDate3);
                                txtEndDate.setText(formattedDate3);
                                txtStartTime.setText(formattedDate);
                                txtEndTime.setText(formattedDate1);
                                txtAdminEndTime.setText(formattedDate2);

                                // A new default always starts with both switches off.
                                swTut.setChecked(false);
                                swStopPeriod.setChecked(false);

                            }
                            isLoading = false;
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Json Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                            isLoading = false;
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                isLoading = false;
            }
        }));

    }

    /**
     * Posts to get3DInitInfoForAn when the dimension is outside 7, 8 and 9. Times come from the
     * first row, the start date is today, the end date is computed, and the description is derived
     * from the server's own.
     */
    private void Init3DInfo(){
        String url = getString(R.string.base_url)+ "/period/get3DInitInfoForAn";
        RequestQueue request = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("unkid",String.valueOf(PeriodUnkid));

        JSONObject jsonObject = new JSONObject(params);

        request.add(new JsonObjectRequest(Request.Method.POST, url,jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("Result").equals("Success")){
                                JSONArray Ja = response.getJSONArray("data");
                                JSONObject jObj = Ja.getJSONObject(0);

                                Date myDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jObj.getString("starttime"));
                                SimpleDateFormat formatter = new SimpleDateFormat("hh:mm:ss a");
                                String formattedDate = formatter.format(myDate);

                                Date myDate1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jObj.getString("endtime"));
                                SimpleDateFormat formatter1 = new SimpleDateFormat("hh:mm:ss a");
                                String formattedDate1 = formatter1.format(myDate1);

                                Date myDate2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jObj.getString("adminendtime"));
                                SimpleDateFormat formatter2 = new SimpleDateFormat("hh:mm:ss a");
                                String formattedDate2 = formatter2.format(myDate2);

                                SimpleDateFormat formatter3 = new SimpleDateFormat("dd/MM/yyyy");
                                String formattedDate3 = formatter3.format(new Date());

                                // These locals shadow the fields of the same name. month is made
                                // one-based so it can be used to build dd/MM/yyyy text.
                                c = Calendar.getInstance();
                                int year = c.get(Calendar.YEAR);
                                int month = c.get(Calendar.MONTH);
                                int day = c.get(Calendar.DAY_OF_MONTH);
                                month++;

                                // end date: the 16th of this month, or the 1st of next month once that has passed
                                Date d1 = formatter3.parse("16/"+String.format("%02d",month)+"/"+String.format("%04d",year));
                                // The comparison is with midnight at the start of the 16th, so the
                                // whole of the 16th already counts as passed. On the 10th of month
                                // 4 the end date is 16/04/yyyy; on the 16th or later it is
                                // 01/05/yyyy; in month 12 it becomes 01/01 of the next year.
                                if(new Date().after(d1)){
                                    if(month==12){
                                        month = 1;
                                        year++;
                                    }else{
                                        month++;
                                    }
                                    d1 = formatter3.parse("01/"+String.format("%02d",month)+"/"+String.format("%04d",year));
                                }

                                SimpleDateFormat formatter4 = new SimpleDateFormat("dd/MM/yyyy");
                                String formattedDate4 = formatter4.format(d1);

                                txtStartDate.setText(formattedDate3);
                                txtEndDate.setText(formattedDate4);
                                txtStartTime.setText(formattedDate);
                                txtEndTime.setText(formattedDate1);
                                txtAdminEndTime.setText(formattedDate2);

                                // For dimension 3 the server description is treated as a number
                                // counting from 1 to 24: 24 wraps to 1, and any other value is
                                // incremented, so 7 gives 8. A non-numeric description is ignored
                                // and the field keeps its text.
                                if(Dimension==3){//Tut
                                    swTut.setChecked(true);
                                    try {
                                        if (jObj.getString("description").equals("24")){
                                            txtDescription.setText("1");
                                        }else{
                                            int intDesc = Integer.parseInt(jObj.getString("description"));
                                            intDesc++;
                                            String strDesc = String.valueOf(intDesc);
                                            txtDescription.setText(strDesc);
                                        }

                                    }catch (Exception ex){
                                    }

                                }else {
                                    swTut.setChecked(false);
                                    txtDescription.setText(jObj.getString("description"));
                                }
                                swStopPeriod.setChecked(false);
                            }
                            isLoading = false;
                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), "Json Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                            isLoading = false;
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                isLoading = false;
            }
        }));
    }

    /**
     * Posts to save2DForAn as an Add. One start date is used as both start and end date, and the
     * same times are copied into the pm-suffixed keys. It also sends the user name and the period
     * type descriptions from the Globals instance. On Success it closes the screen without setting
     * a result.
     */
    private void Save2DIt(){

        String url = getString(R.string.base_url)+ "/period/save2DForAn";
        RequestQueue request = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();

        int chk2dam=0,chk2dpm=0,chk2damb=0,chk2dpmb=0;

        // For period type 1 or 2, exactly one of the four flags is set: dimension 1 picks chk2dam
        // or chk2damb, and any other dimension picks chk2dpm or chk2dpmb. Other period types leave
        // all four at 0.
        if(Dimension==1){//2D
            if(PeriodType==1){
                chk2dam=1;
            }else if(PeriodType==2){
                chk2damb=1;
            }
        }else{
            if(PeriodType==1){
                chk2dpm=1;
            }else if(PeriodType==2){
                chk2dpmb=1;
            }
        }

        // This overwrites the PeriodType field itself, not only the value sent.
        if(Dimension>2){
            PeriodType=0;
        }

        int chktut=0,chksuspend=0;
        if(swTut.isChecked()){
            chktut=1;
        }
        if(swStopPeriod.isChecked()){
            chksuspend=1;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date="";
        String Atime="";
        String atime="";
        String Ttime="";
        // A parse failure is only logged. The strings not yet assigned stay empty, and the request
        // is still sent with them.
        try{
            date = dateFormat.format(new SimpleDateFormat("dd/MM/yyyy").parse(txtStartDate.getText().toString()));
            SimpleDateFormat dateFormat111 = new SimpleDateFormat("HH:mm:ss");
            Atime=dateFormat111.format(new SimpleDateFormat("hh:mm:ss a").parse(txtStartTime.getText().toString()));
            Ttime=dateFormat111.format(new SimpleDateFormat("hh:mm:ss a").parse(txtEndTime.getText().toString()));
            atime=dateFormat111.format(new SimpleDateFormat("hh:mm:ss a").parse(txtAdminEndTime.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        params.put("unkid",String.valueOf(PeriodUnkid));
        params.put("dimension",String.valueOf(Dimension));
        params.put("periodtype",String.valueOf(PeriodType));
        params.put("description",txtDescription.getText().toString());
        params.put("startdate",date);
        params.put("starttime",Atime);
        params.put("starttimepm",Atime);

        params.put("enddate",date);
        params.put("endtime",Ttime);
        params.put("endtimepm",Ttime);
        params.put("adminendtime",atime);
        params.put("adminendtimepm",atime);
        params.put("username",g.getUserName());
        params.put("chk2dam",String.valueOf(chk2dam));
        params.put("chk2dpm",String.valueOf(chk2dpm));
        params.put("chk2damb",String.valueOf(chk2damb));
        params.put("chk2dpmb",String.valueOf(chk2dpmb));
        params.put("chktut",String.valueOf(chktut));
        params.put("chksuspend",String.valueOf(chksuspend));
        params.put("periodtype11desc2",g.getPeriodType11Desc2());
        params.put("periodtype12desc2",g.getPeriodType12Desc2());
        params.put("periodtype13desc",g.getPeriodType13Desc());
        params.put("periodtype14desc",g.getPeriodType14Desc());
        params.put("periodtype15desc",g.getPeriodType15Desc());
        params.put("periodtype16desc",g.getPeriodType16Desc());
        params.put("periodtype17desc",g.getPeriodType17Desc());
        params.put("periodtype18desc",g.getPeriodType18Desc());
        params.put("remark","");
        params.put("operation","Add");

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if(response.getString("Result").equals("Success")){

                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Json Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                isLoading=false;
            }
        });
        // The timeout is DEFAULT_TIMEOUT_MS times zero, so the initial timeout is 0 ms, with one
        // retry and a backoff multiplier of 1.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS*0 , 1, 1f));
        request.add(jsonObjectRequest);
    }

    /**
     * Posts the form to Save3DForAn. It first maps the form codes to the stored pair, may rewrite
     * the description, and converts the shown dates and times back to server formats; if any of
     * them fails to parse, nothing is sent. On Success it returns RESULT_OK and closes.
     */
    private void Save3DIt(){

        String url = getString(R.string.base_url)+ "/period/Save3DForAn";
        RequestQueue request = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();

        String Operation ="Update";
        // The operation depends only on PeriodUnkid: 0 sends Add, and any other key sends Update
        // for that record.
        if(PeriodUnkid==0){
            Operation = "Add";
        }

        int chktransmission=0;
        int iDimension=Dimension;
        int iPeriodType=PeriodType;

        // map the form's choices onto the stored dimension/period type
        if(Dimension==7){
            // Worked mapping: form 7/1 sends 1/1, 7/2 sends 2/1, 8/1 sends 1/2 and 8/2 sends 2/2.
            // Form 9 sends dimension 1 with its period type 3–8 unchanged. Dimensions 3, 4 and 5
            // keep their code with period type 0, and any other value sends 0/0.
            iDimension=PeriodType;
            iPeriodType=1;
        }else if(Dimension==8){
            iDimension=PeriodType;
            iPeriodType=2;
        }else if(Dimension==9){
            iDimension=1;
        }else{
            if(Dimension!=3 && Dimension!=4 && Dimension!=5) {
                iDimension=0;
            }
            iPeriodType=0;
        }

        // For stored dimensions 1 and 2 the description is generated rather than typed: a prefix
        // from the Globals instance, then "-", then the start day and month as ddMM. A start date
        // of 05/03/yyyy gives prefix-0503. The field is overwritten before params reads it.
        // Dimension 0 passes this test but matches neither branch, so its description is left
        // alone. A bad start date only skips this rewrite; the parse below then stops the save.
        if(iDimension<=2){
            try {
                SimpleDateFormat sdateFormat = new SimpleDateFormat("ddMM");
                Date sdate = new SimpleDateFormat("dd/MM/yyyy").parse(txtStartDate.getText().toString());

                if(iDimension==1) {
                    if (iPeriodType == 1) {
                        txtDescription.setText(g.getPeriodType11Desc().concat("-" + sdateFormat.format(sdate)));
                    } else if (iPeriodType == 2) {
                        txtDescription.setText(g.getPeriodType12Desc().concat("-" + sdateFormat.format(sdate)));
                    } else if (iPeriodType == 3) {
                        // Period types 3 to 8 all use the same prefix as type 1.
                        txtDescription.setText(g.getPeriodType11Desc().concat("-" + sdateFormat.format(sdate)));
                    } else if (iPeriodType == 4) {
                        txtDescription.setText(g.getPeriodType11Desc().concat("-" + sdateFormat.format(sdate)));
                    } else if (iPeriodType == 5) {
                        txtDescription.setText(g.getPeriodType11Desc().concat("-" + sdateFormat.format(sdate)));
                    } else if (iPeriodType == 6) {
                        txtDescription.setText(g.getPeriodType11Desc().concat("-" + sdateFormat.format(sdate)));
                    } else if (iPeriodType == 7) {
                        txtDescription.setText(g.getPeriodType11Desc().concat("-" + sdateFormat.format(sdate)));
                    } else if (iPeriodType == 8) {
                        txtDescription.setText(g.getPeriodType11Desc().concat("-" + sdateFormat.format(sdate)));
                    }
                }else if(iDimension==2){
                    if (iPeriodType == 1) {
                    txtDescription.setText(g.getPeriodType21Desc().concat("-" + sdateFormat.format(sdate)));
                    } else if (iPeriodType == 2) {
                        txtDescription.setText(g.getPeriodType22Desc().concat("-" + sdateFormat.format(sdate)));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(swTut.isChecked()){
            chktransmission=1;
        }

        int chksuspend=0;
        if(swStopPeriod.isChecked()){
            chksuspend=1;
        }

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String sdate="";
        String edate="";
        String Atime="";
        String atime="";
        String etime="";
        try{
            sdate = dateFormat.format(new SimpleDateFormat("dd/MM/yyyy").parse(txtStartDate.getText().toString()));
            SimpleDateFormat dateFormat111 = new SimpleDateFormat("HH:mm:ss");
            // Stored dimensions 0, 1 and 2 send the start date as the end date, so txtEndDate is
            // neither read nor checked for them.
            if(iDimension<3) {
                edate = sdate;
            }else{
                edate = dateFormat.format(new SimpleDateFormat("dd/MM/yyyy").parse(txtEndDate.getText().toString()));
            }

            // Shown times are converted from 12-hour text back to 24-hour: 02:30:00 PM becomes
            // 14:30:00.
            Atime=dateFormat111.format(new SimpleDateFormat("hh:mm:ss a").parse(txtStartTime.getText().toString()));
            etime=dateFormat111.format(new SimpleDateFormat("hh:mm:ss a").parse(txtEndTime.getText().toString()));
            atime=dateFormat111.format(new SimpleDateFormat("hh:mm:ss a").parse(txtAdminEndTime.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Date/Time Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
            // Returning here sends nothing, and the screen stays open so the value can be
            // corrected.
            return;
        }

        params.put("unkid",String.valueOf(PeriodUnkid));
        params.put("dimension",String.valueOf(iDimension));
        params.put("periodtype",String.valueOf(iPeriodType));
        params.put("description",txtDescription.getText().toString());
        params.put("startdate",sdate);
        params.put("starttime",Atime);
        params.put("enddate",edate);
        params.put("endtime",etime);
        params.put("adminendtime",atime);
        params.put("username",g.getUserName());
        params.put("chktut",String.valueOf(chktransmission));
        params.put("chksuspend",String.valueOf(chksuspend));
        params.put("remark","");
        params.put("operation",Operation);

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only a Success result closes the screen. Any other Result keeps it open and
                    // shows no message.
                    if(response.getString("Result").equals("Success")){
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), "Json Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                isLoading=false;
            }
        });
        // Uses the same zero-timeout, single-retry policy as Save2DIt.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS*0 , 1, 1f));
        request.add(jsonObjectRequest);
    }
}
