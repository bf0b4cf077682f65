/*
 * Shows a filtered list of sales records fetched from the server, grouped into slips with totals,
 * and can print slips to a paired Bluetooth printer or turn one slip into message text. Filters
 * come from the date fields, the code, price and remark fields, and the Dimension and PeriodType
 * values that onActivityResult sets from frmBrowser picks. RefreshSalesList posts them as JSON
 * with Volley, and a successful reply goes through showGrid into getDataToDisplay. That method
 * flattens the rows into detail and slip-total items, kept in ListData for the adapter, the totals
 * labels, printing and copying. Printing first needs FindBluetoothDevice and openBluetoothPrinter
 * to set outputStream, which printConfig and printNewLine then write to.
 */
package com.renlalia;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frmAdminSalesList extends AppCompatActivity {
    /**
     * Shared Globals instance. It supplies the user language, user ids and type, printer name,
     * slip header, footer and paper size, and the period and dimension descriptions; the static
     * Globals.formatter formats every amount shown or printed here.
     */
    Globals g = Globals.getInstance();
    private RecyclerView RecyclerSalesDetailList;
    private SalesDetailListAdaptor mAdapter;
    TextView lblTitle,lblTotal,lblSalesTotal,lblBuyTotal,lblLstRefNo;
    EditText txtFromDate, txtToDate, cboDimension,cboPeriodType,txtCode,txtRemark,txtPrice;
    private ProgressDialog pDialog;
    Button btnRefresh,btnBack;
    private Calendar calendar;
    int year, month, day;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    /**
     * Service record UUID handed to createRfcommSocketToServiceRecord when openBluetoothPrinter
     * opens the socket to the chosen printer.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;
    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;
    /**
     * readBuffer collects bytes from the printer until a newline arrives, and readBufferPosition
     * is the next free index in it. beginListenData resets both, and only its worker thread
     * touches them after that.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile so that the worker loop in beginListenData sees a stop request written from the UI
     * thread by disconnectBT.
     */
    volatile boolean stopWorker;
    /**
     * Becomes true once FindBluetoothDevice finds a bonded device with the configured name, or
     * once openBluetoothPrinter connects. It is cleared when opening fails or a printConfig write
     * fails. The print methods search and connect only while it is false, so clearing it makes the
     * next print reconnect.
     */
    boolean PrinterConnected = false;
    /**
     * Option lists for the two choosers. Each list has a JSON copy, and that copy is what
     * frmBrowser receives. After any change to a list or its selection, the JSON array must be
     * rebuilt with ConvertBrowserItemToJSONArray, as every caller here does.
     */
    List<BrowserItem> DimensionData = new ArrayList<>();
    List<BrowserItem> PeriodTypeData = new ArrayList<>();
    JSONArray DimensionJSONArray = new JSONArray();
    JSONArray PeriodTypeJSONArray = new JSONArray();

    /**
     * Flattened rows of the last successful refresh, detail and slip-total items in display order.
     * It is null until showGrid first runs. PrintVoucherAll checks for that, while PrintVoucher
     * and CopySMS are reached only from an adapter built over this list.
     */
    List<SalesDetailListItem> ListData;
    /**
     * Code, price and amount entries of the slip being copied; CopySMS replaces the array on every
     * call.
     */
    JSONArray voucherdata;
    /**
     * Current filter values, sent as dimension and periodtype. Dimension decides which period list
     * is offered, and PeriodType falls back to 0 whenever the dimension or the period list
     * changes.
     */
    int Dimension = 0;
    int PeriodType = 0;
    String MyFont = "";

    String Periodunkid = "";

    /**
     * Read from the DimensionUnkid extra in onCreate; it is null when the launching intent lacks
     * that extra.
     */
    String Dimensionunkid = "";

    /**
     * Read from the UserUnkid extra and sent unchanged as the user parameter by RefreshSalesList;
     * it is null when the extra is missing.
     */
    String UserUnkid = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_admin_sales_list);

        // The language setting chooses between two spellings of the fixed labels, here and in the
        // option lists. Only the exact value Unicode takes the first spelling; any other value
        // takes the second.
        MyFont = g.getUserLanguage();

        Intent intent = getIntent();
        Dimensionunkid = intent.getStringExtra("DimensionUnkid");
        UserUnkid = intent.getStringExtra("UserUnkid");

        RecyclerSalesDetailList = (RecyclerView) findViewById((R.id.RecyclerSalesDetailList));
        lblTitle = (TextView) findViewById(R.id.lblTitle);
        txtFromDate = (EditText) findViewById(R.id.txtFromDate);
        txtToDate = (EditText) findViewById(R.id.txtToDate);
        txtCode = (EditText) findViewById(R.id.txtCode);
        txtRemark = (EditText) findViewById(R.id.txtRemark);
        txtPrice = (EditText) findViewById(R.id.txtPrice);
        lblTotal = (TextView) findViewById(R.id.lblTotal);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        cboDimension = (EditText) findViewById(R.id.cboDimension);
        cboPeriodType = (EditText) findViewById(R.id.cboPeriodType);
        lblSalesTotal = (TextView) findViewById(R.id.lblSalesTotal);
        lblBuyTotal = (TextView) findViewById(R.id.lblBuyTotal);
        lblLstRefNo = (TextView) findViewById(R.id.lblLstRefNo);
        btnBack = (Button) findViewById(R.id.btnBack);

        //Date picker dialog
        calendar = Calendar.getInstance();
        // Read once here, so both date pickers always open on today's date rather than on the date
        // already shown in the field.
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);

        lblTotal.setText("");

        //Add no soft key to editText
        txtFromDate.setInputType(InputType.TYPE_NULL);
        txtToDate.setInputType(InputType.TYPE_NULL);
        lblLstRefNo.setVisibility(View.GONE);
        cboDimension.setInputType(InputType.TYPE_NULL);
        cboPeriodType.setInputType(InputType.TYPE_NULL);

        // Fills both option lists before any chooser can open. Both loaders also set the chooser
        // texts and reset Dimension and PeriodType to 0; the lines after this overwrite those
        // texts and repeat the resets.
        LoadDimisionList();
        LoadPeriodTypeList();

        cboDimension.setText("အမျိုအစား");
        cboPeriodType.setText("အားလုံး");

        MyFont = g.getUserLanguage();
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        if (MyFont.equals("Unicode")) {
            txtRemark.setHint("အမည်");
            txtPrice.setHint("Price");
            lblTitle.setText("အရောင်းစာရင်းများ");
        } else {
            txtRemark.setHint("အမည္");
            txtPrice.setHint("Price");
            lblTitle.setText("အေရာင္းစာရင္းမ်ား");
        }

        // Both dates default to today in dd/MM/yyyy, the same pattern RefreshSalesList parses back
        // before sending yyyy-MM-dd to the server.
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        Date now = new Date();
        String nowDate = formatter.format(now);

        txtFromDate.setText(nowDate);
        txtToDate.setText(nowDate);

        Dimension = 0;
        PeriodType = 0;
        // The period chooser stays hidden until onActivityResult receives dimension 7, 8 or 9.
        cboPeriodType.setVisibility(View.INVISIBLE);

        cboDimension.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShowDimensionDropDown();
            }
        });

        cboPeriodType.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShowPeriodTypeDropDown();
            }
        });

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // monthOfYear is zero-based, hence the +1. The text is parsed and formatted again
                // so single digits get padded: day 5 and monthOfYear 2 give 5/3/ plus the year,
                // which comes out as 05/03/ plus the year. A parse failure is swallowed and leaves
                // the field unchanged.
                new DatePickerDialog(frmAdminSalesList.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            String selectedDate = (dayOfMonth) + "/" + (monthOfYear + 1) + "/" + year;
                            Date SelectedDate = dateFormat.parse(selectedDate);
                            String FromDate = dateFormat.format(SelectedDate).toString();
                            txtFromDate.setText(FromDate);
                        } catch (Exception e) {

                        }
                    }
                }, year, month, day).show();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Enter key in the code, price and remark fields runs this same refresh.
                RefreshSalesList();
            }
        });

        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(frmAdminSalesList.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        try {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                            String selectedDate = (dayOfMonth) + "/" + (monthOfYear + 1) + "/" + year;
                            Date SelectedDate = dateFormat.parse(selectedDate);
                            String ToDate = dateFormat.format(SelectedDate).toString();
                            txtToDate.setText(ToDate);
                        } catch (Exception e) {

                        }
                    }
                }, year, month, day).show();
            }
        });

        txtCode.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only the key-down half of Enter refreshes, so one press sends one request.
                // Returning true consumes Enter, so no newline reaches the field, while returning
                // false lets every other key through.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {

                        case KeyEvent.KEYCODE_ENTER:
                            RefreshSalesList();
                            return true;

                        default:
                            break;
                    }
                }
                return false;
            }
        });

        txtPrice.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {

                        case KeyEvent.KEYCODE_ENTER:
                            RefreshSalesList();
                            return true;

                        default:
                            break;
                    }
                }
                return false;
            }
        });

        txtRemark.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    switch (keyCode) {

                        case KeyEvent.KEYCODE_ENTER:
                            RefreshSalesList();
                            return true;

                        default:
                            break;
                    }
                }
                return false;
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                ExitMe();
            }
        });

    }



    private void ExitMe()
    {
        finish();
    }

    @Override
    public void onBackPressed(){
        // finish() runs before the default back handling, and any exception thrown by either is
        // swallowed.
        try{
            finish();
            super.onBackPressed();
        }catch (Exception e){}

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates saleslistmenu; its three handled entries are dispatched in
        // onOptionsItemSelected, and anything else goes to the superclass.
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.saleslistmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        // Print all prints every slip-total row in ListData as a slip. The birth entry passes
        // true, so only slips whose transaction type is 39, 29 or 19 are printed, as filtered by
        // getBirthItems.
        if (id == R.id.mnuPrintAll) {
            PrintVoucherAll(false);
            return true;
        }
        else if (id == R.id.mnuPrintBirth) {
            PrintVoucherAll(true);
            return true;
        }
        else if (id == R.id.mnuLogList) {
            ShowLogListForm();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes back from the dimension chooser and 2 from the period chooser.
        // Codes 0 (Bluetooth enable) and 4 (app chooser) are not handled. The Unkid extra goes
        // through Integer.parseInt, so a non-numeric value throws here.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 ) {

            if (resultCode == RESULT_OK) {
                Dimension = Integer.parseInt(data.getStringExtra("Unkid"));
                // Dimensions 7 and 8 get the three-entry period list, and 9 gets the list with ids
                // 0 and 3 to 8. Every other dimension hides the period chooser and keeps whichever
                // period list was loaded last.
                if (Dimension == 0) {
                    cboPeriodType.setVisibility(View.GONE);
                } else if (Dimension == 1) {
                    cboPeriodType.setVisibility(View.GONE);
                } else if (Dimension == 7 || Dimension == 8) {
                    cboPeriodType.setVisibility(View.VISIBLE);
                    LoadPeriodTypeList();
                }  else if (Dimension == 9) {
                    cboPeriodType.setVisibility(View.VISIBLE);
                    LoadPeriodTypeNewChannelList();
                } else {
                    cboPeriodType.setVisibility(View.GONE);
                }

                // The period always returns to 0 when the dimension changes, so a period picked
                // for another dimension is never sent with this one. The selection flags and the
                // JSON copy are then brought in line with that reset.
                PeriodType = 0;
                cboPeriodType.setText("အားလုံး");
                SelectInList(PeriodTypeData, String.valueOf(PeriodType));
                PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);


                // Marking the picked id makes the chooser show it as selected next time. The JSON
                // copy must be rebuilt because frmBrowser only ever sees that copy.
                SelectInList(DimensionData, String.valueOf(Dimension));
                DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);
                cboDimension.setText(data.getStringExtra("Description"));

            }
        } else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // Only the period changes here; Dimension and its option list stay as they were.
                PeriodType = Integer.parseInt(data.getStringExtra("Unkid"));
                cboPeriodType.setText(data.getStringExtra("Description"));

                SelectInList(PeriodTypeData, String.valueOf(PeriodType));
                PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
            }
        }
    }

    private void LoadDimisionList(){
        // Ids are strings, listed in the order the chooser shows them: 0, 7, 8, 9, 1, 3, 4, 5, 6,
        // with no 2. Only id 0 is built with 1 as its last argument. The two branches differ only
        // in the spelling of fixed labels; the labels for 7, 8, 9 and 4 come from Globals in both.
        DimensionData.clear();
        if (MyFont.equals("Unicode")){
            DimensionData.add(new BrowserItem("0","အားလုံး","",1));
            DimensionData.add(new BrowserItem("7",g.getPeriodType11Desc2(),"",0));
            DimensionData.add(new BrowserItem("8",g.getPeriodType12Desc2(),"",0));
            DimensionData.add(new BrowserItem("9",g.getPeriodType13Desc2(),"",0));
            DimensionData.add(new BrowserItem("1","နှစ်လုံး အားလုံး","",0));
            DimensionData.add(new BrowserItem("3","သုံးလုံး","",0));
            DimensionData.add(new BrowserItem("4",g.getDimension4Desc(),"",0));
            DimensionData.add(new BrowserItem("5","သုံးလုံး ထိုင်/တွဲ/ပါ","",0));
            DimensionData.add(new BrowserItem("6","သုံးလုံး (အားလုံး)","",0));
        }else{
            DimensionData.add(new BrowserItem("0","အားလုံး","",1));
            DimensionData.add(new BrowserItem("7",g.getPeriodType11Desc2(),"",0));
            DimensionData.add(new BrowserItem("8",g.getPeriodType12Desc2(),"",0));
            DimensionData.add(new BrowserItem("9",g.getPeriodType13Desc2(),"",0));
            DimensionData.add(new BrowserItem("1", "ႏွစ္လုံး အားလုံး", "", 0));
            DimensionData.add(new BrowserItem("3", "သုံးလုံး", "", 0));
            DimensionData.add(new BrowserItem("4", g.getDimension4Desc(), "", 0));
            DimensionData.add(new BrowserItem("5", "သုံးလုံး ထိုင္/တြဲ/ပါ", "", 0));
            DimensionData.add(new BrowserItem("6", "သုံးလုံး (အားလုံး)", "", 0));

        }

        // Rebuilds the JSON copy from the fresh list and puts the filter back to 0, matching the
        // entry built with 1 as its last argument.
        DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);
        cboDimension.setText("အားလုံး");
        Dimension = 0;
    }

    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> myItems){
        // Each item becomes an object with unkid, description, selecttype and selected, in list
        // order. An item whose put throws is skipped after its stack trace is printed, so the
        // array can be shorter than the list. An empty list gives an empty array.
        JSONArray myData = new JSONArray();
        for (int i = 0; i < myItems.size(); i++) {
            JSONObject jdata = new JSONObject();
            BrowserItem myItem = myItems.get(i);
            try {
                jdata.put("unkid",myItem.getUnkid());
                jdata.put("description", myItem.getDescription());
                jdata.put("selecttype", myItem.getSelectType());
                jdata.put("selected", myItem.getSelected());
                myData.put(jdata);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return myData;
    }

    private void ShowDimensionDropDown(){
        // frmBrowser gets the options as a JSON string. Its result returns with request code 1 and
        // carries the Unkid and Description extras that onActivityResult reads.
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data", DimensionJSONArray.toString());
        intent.putExtra("Title", "အမျိုးအစား ရွေးရန်");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");

        startActivityForResult(intent, 1);
    }

    private void SelectInList(List<BrowserItem> myItems,String id){
        // Sets selected to 1 on every item whose unkid equals id and to 0 on all others. With
        // unique ids exactly one item is marked, and an id not in the list leaves none marked. For
        // example, id 8 in the dimension list marks only its third entry.
        for (int i = 0; i < myItems.size(); i++) {
            BrowserItem myItem = myItems.get(i);
            try {
                if (myItem.getUnkid().equals(id)) {
                    myItem.setSelected(1);
                } else {
                    myItem.setSelected(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void LoadPeriodTypeList(){
        // Three entries with ids 0, 1 and 2; only id 0 is built with 1 as its last argument. The
        // chooser text is set from g.getPeriodType13Desc() and PeriodType to 0, and
        // onActivityResult then sets the text again.
        PeriodTypeData.clear();
        if (MyFont.equals("Unicode")){
            PeriodTypeData.add(new BrowserItem("0","အားလုံး","",1));
            PeriodTypeData.add(new BrowserItem("1","မနက်","",0));
            PeriodTypeData.add(new BrowserItem("2","ညနေ","",0));
        }else{
            PeriodTypeData.add(new BrowserItem("0", "အားလုံး", "", 1));
            PeriodTypeData.add(new BrowserItem("1", "မနက္", "", 0));
            PeriodTypeData.add(new BrowserItem("2", "ညေန", "", 0));

        }

        PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText(g.getPeriodType13Desc());
        PeriodType = 0;
    }

    private void LoadPeriodTypeNewChannelList(){
        // Ids 0 and 3 to 8. Both 0 and 3 are built with 1 as their last argument, and keep that
        // value in the JSON copy until SelectInList runs. Descriptions for 3 to 8 come from
        // Globals in either language.
        PeriodTypeData.clear();
        if (MyFont.equals("Unicode")){
            PeriodTypeData.add(new BrowserItem("0","အားလုံး","",1));
        }else{
            PeriodTypeData.add(new BrowserItem("0", "အားလုံး", "", 1));
        }
        PeriodTypeData.add(new BrowserItem("3", g.getPeriodType13Desc(), "", 1));
        PeriodTypeData.add(new BrowserItem("4",g.getPeriodType14Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("5",g.getPeriodType15Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("6",g.getPeriodType16Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("7",g.getPeriodType17Desc(),"",0));
        PeriodTypeData.add(new BrowserItem("8",g.getPeriodType18Desc(),"",0));

        PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText("အားလုံး");
        PeriodType = 0;
    }

    private void ShowPeriodTypeDropDown(){
        // Same chooser as the dimension one but over the period list; its result arrives with
        // request code 2.
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data", PeriodTypeJSONArray.toString());
        intent.putExtra("Title", "လုပ်ငန်း ရွေးရန်");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");

        startActivityForResult(intent, 2);
    }

    private void ShowLogListForm(){
        Intent intent = new Intent(this, frmLogList.class);
        startActivity(intent);
    }

    private void displayLoader() {
        // Every call makes a new non-cancelable dialog and replaces pDialog with it. The response,
        // error and showGrid paths dismiss whichever dialog pDialog holds at the moment they run.
        pDialog = new ProgressDialog(frmAdminSalesList.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private void GetSumAmount(JSONArray jArr){
        // Adds each row's amount into Total, positive amounts into SalesTotal, and zero or
        // negative ones into BuyTotal. For amounts 500, -200 and 300 this gives Total 600,
        // SalesTotal 800 and BuyTotal -200. A row whose amount is missing or not numeric shows a
        // toast and adds nothing.
        double Total = 0;
        double SalesTotal = 0;
        double BuyTotal= 0;

        for (int i = 0; i < jArr.length(); i++) {
            try {
                Total += Double.parseDouble(jArr.getJSONObject(i).getString("amount"));
                if (Double.parseDouble(jArr.getJSONObject(i).getString("amount"))>0){
                    SalesTotal += Double.parseDouble(jArr.getJSONObject(i).getString("amount"));
                }else{
                    BuyTotal += Double.parseDouble(jArr.getJSONObject(i).getString("amount"));
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        lblTotal.setText(Globals.formatter.format(Total));
        lblSalesTotal.setText("ရောင်း : " + Globals.formatter.format(SalesTotal));
        // The sales and buy labels appear only when some buy amount is non-zero. With no negative
        // amounts the grand total alone is shown, since it then equals the sales figure.
        if (BuyTotal != 0) {
            lblBuyTotal.setText("ဝယ် : " + Globals.formatter.format(BuyTotal));
            lblBuyTotal.setVisibility(View.VISIBLE);
            lblSalesTotal.setVisibility(View.VISIBLE);
        } else {
            lblBuyTotal.setVisibility(View.GONE);
            lblSalesTotal.setVisibility(View.GONE);
        }
    }

    private void GetSumCodeTotalAmount(JSONArray jArr){
        // Same split as GetSumAmount, but over each row's price instead of its amount; showGrid
        // uses it when the code field is not empty. For prices 100, 100 and -50 the total is 150,
        // sales 200 and buy -50.
        double Total = 0;
        double SalesTotal = 0;
        double BuyTotal= 0;

        for (int i = 0; i < jArr.length(); i++) {
            try {
                Total += Double.parseDouble(jArr.getJSONObject(i).getString("price"));
                if (Double.parseDouble(jArr.getJSONObject(i).getString("price"))>0){
                    SalesTotal += Double.parseDouble(jArr.getJSONObject(i).getString("price"));
                }else{
                    BuyTotal += Double.parseDouble(jArr.getJSONObject(i).getString("price"));
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        lblTotal.setText(Globals.formatter.format(Total));
        lblSalesTotal.setText("ရောင်း : " + Globals.formatter.format(SalesTotal));
        if (BuyTotal != 0) {
            lblBuyTotal.setText("ဝယ် : " + Globals.formatter.format(BuyTotal));
            lblBuyTotal.setVisibility(View.VISIBLE);
            lblSalesTotal.setVisibility(View.VISIBLE);
        } else {
            lblBuyTotal.setVisibility(View.GONE);
            lblSalesTotal.setVisibility(View.GONE);
        }
    }

    private List<SalesDetailListItem> getDataToDisplay(JSONArray jArrGlobal) {

        List<SalesDetailListItem> ListIItem = new ArrayList<>();
        SalesDetailListItem item = null;

        double Amount = 0;
        String RefNoString = "";
        String TransDateString = "";
        String DimensionUnkidString = "";
        String PeriodTypeString = "";
        String TransTimeString = "";
        String RemarkString = "";
        String PeriodDescString = "";
        String TransTypeString="";
        String UserUnkidString="";
        String PhoneNoString="";

        String KeyRefNoString = "";
        String KeyTrandDateString = "";
        String KeyDimensionUnkidString = "";
        String KeyPeriodTypeString = "";
        String KeyRemarkString = "";
        String KeyPeriodDescString = "";
        String KeyTransTypeString="";
        String KeyUserUnkidString="";
        String KeyPhoneNoString="";
        String KeyTransTimeString = "";

        int CurrentDimensionUnkid = 0;
        int RowNo = 0;
        for (int i = 0; i < jArrGlobal.length(); i++) {
            try {
                JSONObject jSec = jArrGlobal.getJSONObject(i);

                // RowNo counts the rows already added, so this branch opens the first group. If
                // the first row throws before it is added, the next row opens the group instead.
                if (RowNo == 0) {
                    SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date MyDateinput = sdfInput.parse(jSec.getString("transtime"));
                    SimpleDateFormat sdfOutput = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    TransTimeString = sdfOutput.format(MyDateinput);

                    SimpleDateFormat sdfouput1 = new SimpleDateFormat("yyyy-MM-dd");
                    Date MyDateinput1 = sdfouput1.parse(jSec.getString("transdate"));
                    SimpleDateFormat sdfOutput1 = new SimpleDateFormat("dd/MM");
                    TransDateString = sdfOutput1.format(MyDateinput1);

                    KeyRefNoString = jSec.getString("refno");
                    RefNoString = jSec.getString("refno");
                    DimensionUnkidString = jSec.getString("dimensionunkid");
                    // CurrentDimensionUnkid is parsed from this row and later decides how its code
                    // is displayed. A non-numeric value throws, and the row is skipped with a
                    // toast.
                    CurrentDimensionUnkid = Integer.parseInt(DimensionUnkidString);
                    KeyDimensionUnkidString = jSec.getString("dimensionunkid");
                    PeriodTypeString = jSec.getString("periodtype");
                    KeyPeriodTypeString = jSec.getString("periodtype");
                    RemarkString = jSec.getString("remark");
                    KeyRemarkString = jSec.getString("remark");
                    PeriodDescString = jSec.getString("perioddesc");
                    KeyPeriodDescString = jSec.getString("perioddesc");
                    PhoneNoString = jSec.getString("phoneno");
                    KeyPhoneNoString = jSec.getString("phoneno");
                    UserUnkidString = jSec.getString("userunkid");
                    KeyUserUnkidString = jSec.getString("userunkid");
                    KeyTransTimeString = TransTimeString.trim();
                    TransTypeString = jSec.getString("transtype");
                    KeyTransTypeString = jSec.getString("transtype");

                    // The running sum starts with the first row's amount. Date and time are kept
                    // in the dd/MM and dd/MM/yyyy HH:mm forms that the print and copy code compare
                    // against.
                    Amount += Double.parseDouble(jSec.getString("amount"));
                    KeyTrandDateString = TransDateString;

                } else {

                    // Dates are cut down to dd/MM before comparing, so the group key carries no
                    // year.
                    SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
                    Date MyDateinput = sdfInput.parse(jSec.getString("transdate"));
                    SimpleDateFormat sdfOutput = new SimpleDateFormat("dd/MM");
                    TransDateString = sdfOutput.format(MyDateinput);

                    SimpleDateFormat sdfInput2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date MyDateinput2 = sdfInput2.parse(jSec.getString("transtime"));
                    SimpleDateFormat sdfOutput2 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    TransTimeString = sdfOutput2.format(MyDateinput2);

                    RefNoString = jSec.getString("refno");
                    DimensionUnkidString = jSec.getString("dimensionunkid");
                    CurrentDimensionUnkid = Integer.parseInt(DimensionUnkidString);
                    PeriodTypeString = jSec.getString("periodtype");
                    RemarkString = jSec.getString("remark");
                    PeriodDescString = jSec.getString("perioddesc");
                    TransTypeString = jSec.getString("transtype");
                    UserUnkidString = jSec.getString("userunkid");
                    PhoneNoString = jSec.getString("phoneno");

                    // Rows of the same slip are summed; a new slip closes the previous one with a total row
                    if (RefNoString.equals(KeyRefNoString)
                            && TransDateString.equals(KeyTrandDateString)
                            && DimensionUnkidString.equals(KeyDimensionUnkidString)
                            && PeriodTypeString.equals(KeyPeriodTypeString)
                    ) {

                        // Example: three rows on the same day, dimension and period, with ref 10
                        // amount 100, ref 10 amount 50, and ref 11 amount 20. They give detail
                        // 100, detail 50, a total row "Slip # 10 Total :" with 150, detail 20, and
                        // a closing total for slip 11 with 20. Remark, time and user are not part
                        // of the key.
                        Amount += Double.parseDouble(jSec.getString("amount"));

                    } else {

                        // The total row for the finished group uses the Key* values, not this
                        // row's values. It blanks the detail fields, and the adapter and print
                        // code tell it apart by viewtype 1. Amount then restarts at this row's
                        // amount, and the keys move to this row.
                        item = new SalesDetailListItem();
                        item.setViewtype(1);
                        item.setTransDate("");
                        item.setRemark("");
                        item.setDimensionUnkid("");
                        item.setPeriodType("");
                        item.setRefNo("");
                        item.setCode("");
                        item.setPrice("");
                        item.setAmount("");
                        item.setSlipTotal("Slip # " + KeyRefNoString + " Total :");
                        item.setTotalAmount(Globals.formatter.format(Amount));
                        item.setKeyRefNo(KeyRefNoString);
                        item.setKeyTransDate(KeyTrandDateString);
                        item.setKeyDimensionUnkid(KeyDimensionUnkidString);
                        item.setKeyPeriodType(KeyPeriodTypeString);
                        item.setKeyRemark(KeyRemarkString);
                        item.setKeyPeriodDesc(KeyPeriodDescString);
                        item.setKeyTransTime(KeyTransTimeString);
                        item.setKeyTransType(KeyTransTypeString);
                        item.setKeyUserUnkid(KeyUserUnkidString);
                        item.setKeyPhoneNo(KeyPhoneNoString);
                        ListIItem.add(item);
                        Amount = Double.parseDouble(jSec.getString("amount"));

                        KeyRefNoString = jSec.getString("refno");
                        KeyDimensionUnkidString = jSec.getString("dimensionunkid");
                        KeyPeriodTypeString = jSec.getString("periodtype");
                        KeyRemarkString = jSec.getString("remark");
                        KeyPeriodDescString = jSec.getString("perioddesc");
                        KeyTransTimeString = TransTimeString.trim();
                        KeyTransTypeString = jSec.getString("transtype");
                        KeyPhoneNoString = jSec.getString("phoneno");
                        KeyUserUnkidString = jSec.getString("userunkid");

                        KeyTrandDateString = TransDateString;

                    }
                }

                item = new SalesDetailListItem();

                String CodeString = "";

                // Dimension label: id 1 picks one of eight Globals descriptions by period type 1
                // to 8. Id 2 picks one of two, for period 1 or anything else. Ids 3, 4 and 5 use
                // fixed labels in the user's spelling, and any other id leaves the label unset.
                if (jSec.getString("dimensionunkid").equals("1")) {
                    if (jSec.getString("periodtype").equals("1")) {
                        item.setDimension(g.getPeriodType11Desc());
                    } else if (jSec.getString("periodtype").equals("2")) {
                        item.setDimension(g.getPeriodType12Desc());
                    } else if (jSec.getString("periodtype").equals("3")) {
                        item.setDimension(g.getPeriodType13Desc());
                    } else if (jSec.getString("periodtype").equals("4")) {
                        item.setDimension(g.getPeriodType14Desc());
                    } else if (jSec.getString("periodtype").equals("5")) {
                        item.setDimension(g.getPeriodType15Desc());
                    } else if (jSec.getString("periodtype").equals("6")) {
                        item.setDimension(g.getPeriodType16Desc());
                    } else if (jSec.getString("periodtype").equals("7")) {
                        item.setDimension(g.getPeriodType17Desc());
                    } else if (jSec.getString("periodtype").equals("8")) {
                        item.setDimension(g.getPeriodType18Desc());
                    }
                } else {
                    if (jSec.getString("dimensionunkid").equals("2")) {
                        if (jSec.getString("periodtype").equals("1")) {
                            item.setDimension(g.getPeriodType21Desc());
                        } else {
                            item.setDimension(g.getPeriodType22Desc());
                        }
                    } else if (jSec.getString("dimensionunkid").equals("3")) {
                        if (MyFont.equals("Unicode")){
                            item.setDimension("သုံးလုံး");
                        }else{
                            item.setDimension("သံုးလံုး");
                        }
                    } else if (jSec.getString("dimensionunkid").equals("4")) {
                        if (MyFont.equals("Unicode")) {
                            item.setDimension("ဆလျှော့");
                        } else {
                            item.setDimension("ဆေလ်ွာ့");

                        }
                    } else if (jSec.getString("dimensionunkid").equals("5")) {
                        if (MyFont.equals("Unicode")) {
                            item.setDimension("ထိုင်/ပါ/တွဲ");
                        } else {
                            item.setDimension("ထိုင္/ပါ/တြဲ");
                        }
                    }
                }
                item.setViewtype(0);
                // Date and time are worked out again for this row, so that its key fields hold the
                // same forms the grouping compared.
                SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
                Date MyDateinput = sdfInput.parse(jSec.getString("transdate"));
                SimpleDateFormat sdfOutput = new SimpleDateFormat("dd/MM");
                TransDateString = sdfOutput.format(MyDateinput);

                SimpleDateFormat sdfInput1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date MyDateinput1 = sdfInput1.parse(jSec.getString("transtime"));
                SimpleDateFormat sdfOutput1 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                TransTimeString = sdfOutput1.format(MyDateinput1);

                item.setTransDate(TransDateString);
                item.setRemark(jSec.getString("remark"));
                item.setDimensionUnkid(jSec.getString("dimensionunkid"));
                item.setPeriodType(jSec.getString("periodtype"));
                item.setRefNo(jSec.getString("refno"));

                // The shown code depends on the row's dimension: 3 and 4 go through
                // D3Utility.GetDesc, anything below 3 through D2Utility.GetDesc, and 5 or higher
                // is shown as sent. The raw code is kept separately in KeyCode, which printing and
                // copying read.
                if (CurrentDimensionUnkid > 2 && CurrentDimensionUnkid < 5) {
                    CodeString = D3Utility.GetDesc(jSec.getString("code"));
                } else if (CurrentDimensionUnkid < 3) {
                    CodeString = D2Utility.GetDesc(jSec.getString("code"));
                } else {
                    CodeString = jSec.getString("code");
                }

                item.setCode(CodeString);
                item.setKeyCode(jSec.getString("code"));
                // Price and amount are stored already formatted with Globals.formatter; CopySMS
                // strips commas from them before passing them on.
                item.setPrice(Globals.formatter.format(Double.parseDouble(jSec.getString("price"))));
                item.setAmount(Globals.formatter.format(Double.parseDouble(jSec.getString("amount"))));
                item.setSlipTotal("");
                item.setTotalAmount("");
                item.setKeyRefNo(jSec.getString("refno"));
                item.setKeyTransDate(TransDateString);
                item.setKeyDimensionUnkid(jSec.getString("dimensionunkid"));
                item.setKeyPeriodType(jSec.getString("periodtype"));
                item.setKeyRemark(jSec.getString("remark"));
                item.setKeyPeriodDesc(jSec.getString("perioddesc"));
                item.setKeyTransTime(TransTimeString.trim());
                item.setKeyTransType(jSec.getString("transtype"));
                item.setKeyUserUnkid(jSec.getString("userunkid"));
                item.setKeyPhoneNo(jSec.getString("phoneno"));

                KeyTrandDateString = TransDateString;

                ListIItem.add(item);
                RowNo++;
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        // Closes the last open group, taking its fields from the last processed row of that group.
        // No rows, or only rows that failed, give an empty list and no total row.
        if (RowNo > 0 ){
            item = new SalesDetailListItem();
            item.setViewtype(1);
            item.setTransDate("");
            item.setRemark("");
            item.setDimensionUnkid("");
            item.setPeriodType("");
            item.setRefNo("");
            item.setCode("");
            item.setPrice("");
            item.setAmount("");
            item.setSlipTotal("Slip # " + RefNoString + " Total :");
            item.setTotalAmount(Globals.formatter.format(Amount));
            item.setKeyRefNo(RefNoString);
            item.setKeyTransDate(KeyTrandDateString);
            item.setKeyDimensionUnkid(DimensionUnkidString);
            item.setKeyPeriodType(PeriodTypeString);
            item.setKeyRemark(RemarkString);
            item.setKeyPeriodDesc(PeriodDescString);
            item.setKeyTransTime(TransTimeString.trim());
            item.setKeyTransType(TransTypeString);
            item.setKeyUserUnkid(UserUnkidString);
            item.setKeyPhoneNo(PhoneNoString);
            ListIItem.add(item);
        }

        return ListIItem;
    }

    private void CopySMS(SalesDetailListItem litem) {

        // Runs for the slip of the tapped item. A row matches only if it is a detail row and its
        // refno, date, dimension, period type and remark are equal after trimming. Each match
        // becomes a code, price and amount object with commas removed. Nothing is copied when no
        // detail row matches.
        if (ListData.size() > 0) {

            String PeriodDesc =litem.getKeyPeriodDesc();
            String RefNo = litem.getKeyRefNo();
            String Remark = litem.getKeyRemark();
            String DimensionUnkid = litem.getKeyDimensionUnkid();
            String PeriodType = litem.getKeyPeriodType();
            String UserId = litem.getKeyPhoneNo();
            String xTransDate = litem.getKeyTransDate();
            String TransDimensionUnkid = litem.getKeyDimensionUnkid();

            voucherdata = new JSONArray();

            for (int i = 0; i < ListData.size(); i++) {
                try {
                    SalesDetailListItem recordItem = ListData.get(i);

                    if (recordItem.getKeyRefNo().trim().equals(RefNo.trim())
                            && recordItem.getViewtype() == 0
                            && recordItem.getKeyTransDate().trim().equals(xTransDate.trim())
                            && recordItem.getKeyDimensionUnkid().trim().equals(DimensionUnkid.trim())
                            && recordItem.getKeyPeriodType().trim().equals(PeriodType.trim())
                            && recordItem.getKeyRemark().trim().equals(Remark.trim())) {
                        String Code = "";
                        // The code text follows the slip's dimension: 1 and 2 go through
                        // D2Utility.GetDesc, 3 and 4 through D3Utility.GetDesc, and any other
                        // dimension uses the raw key code.
                        if (TransDimensionUnkid.equals("1") || TransDimensionUnkid.equals("2")) {
                            Code = D2Utility.GetDesc(recordItem.getCode());
                        } else if (TransDimensionUnkid.equals("3") || TransDimensionUnkid.equals("4")) {
                            Code = D3Utility.GetDesc(recordItem.getKeyCode());
                        } else {
                            Code = recordItem.getKeyCode();
                        }
                        JSONObject jObject = new JSONObject();
                        jObject.put("code", Code);
                        jObject.put("price", recordItem.getPrice().replace(",",""));
                        jObject.put("amount", recordItem.getAmount().replace(",",""));
                        voucherdata.put(jObject);
                    } else if (recordItem.getKeyRefNo().trim().equals(RefNo.trim())
                            && recordItem.getViewtype() != 0
                            ) {
                        double AmountExt = Double.parseDouble(recordItem.getTotalAmount());

                    }
                } catch (Exception e) {


                }
            }
            if (voucherdata.length() > 0) {
                // The message time is the moment of copying, in 12-hour form with an am/pm marker,
                // not the sale time. Dimension and period type are parsed as integers, so
                // non-numeric keys throw here. The text goes to the clipboard first, then to the
                // app chooser with the row's phone number.
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                Date now = new Date();
                String TransTime = formatter.format(now);

                String SMSData = General.PrepareSMSForVoucher(Integer.parseInt(DimensionUnkid), TransTime, RefNo, voucherdata, 0.0, Integer.parseInt(PeriodType),Remark);
                myClip = ClipData.newPlainText("text", SMSData);
                myClipboard.setPrimaryClip(myClip);

                ShowChooseAppForm(SMSData, UserId);
            }

        }
    }

    private void ShowChooseAppForm(String Data, String PhoneNo) {
        // frmChooseApp receives the prepared text and the phone number. Its result returns with
        // request code 4, which onActivityResult does not handle.
        Intent intent = new Intent(this, frmChooseApp.class);
        intent.putExtra("Data", Data);
        intent.putExtra("Title", "App ရွေးရန်");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("PhoneNo", PhoneNo);
        intent.putExtra("ShowToolbar", "1");

        startActivityForResult(intent, 4);
    }

    private void showGrid(JSONArray jArrGlobal) {
        // ListData is replaced on every successful refresh, and a fresh adapter is built over it.
        // An empty result detaches the adapter, so the old rows disappear.
        ListData = getDataToDisplay(jArrGlobal);
        if (ListData.size() != 0) {
            mAdapter = new SalesDetailListAdaptor(ListData);
            mAdapter.notifyDataSetChanged();
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            RecyclerSalesDetailList.setLayoutManager(mLayoutManager);
            RecyclerSalesDetailList.setItemAnimator(new DefaultItemAnimator());
            RecyclerSalesDetailList.setAdapter(mAdapter);
        } else {
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            RecyclerSalesDetailList.setLayoutManager(mLayoutManager);
            RecyclerSalesDetailList.setItemAnimator(new DefaultItemAnimator());
            RecyclerSalesDetailList.setAdapter(null);
        }

        // Tapping a row prints its slip, and the row's copy command builds the message for that
        // slip.
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new SalesDetailListAdaptor.ItemListener() {
                @Override
                public void onItemClick(SalesDetailListItem item) {
                    PrintVoucher(item);
                }

                @Override
                public void cmdCopyClick(SalesDetailListItem item){
                    CopySMS(item);
                }
            });
        }

        // Totals use price when a code filter is set and amount otherwise. The choice depends on
        // the field's text when the reply arrives, not when the request was sent.
        if (txtCode.getText().toString().equals("")) {
            GetSumAmount(jArrGlobal);
        } else {
            GetSumCodeTotalAmount(jArrGlobal);
        }

        // On the success path, the response callback dismisses the same dialog again after this
        // returns.
        pDialog.dismiss();
    }

    private void RefreshSalesList(){
        // Users of type 2 use the agent endpoint and everyone else the admin one; both receive the
        // same parameters.
        try {
            displayLoader();
            final String webUrl = this.getString(R.string.base_url);
            String apiUrl = "/admin/getSalesListForAdminForAndroid";
            if (g.getUserType() == 2){
                apiUrl = "/admin/getSalesListForAgentForAndroid";
            }
            String CompileURL = webUrl + apiUrl;

            new ProgressDialog(this);
            // The fields hold dd/MM/yyyy and the server gets yyyy-MM-dd. If either field fails to
            // parse, the outer catch only closes the loader, with no message and no request sent.
            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(txtFromDate.getText().toString());
            String FromDate = new SimpleDateFormat("yyyy-MM-dd").format(d1);
            Date d2 = new SimpleDateFormat("dd/MM/yyyy").parse(txtToDate.getText().toString());
            String ToDate = new SimpleDateFormat("yyyy-MM-dd").format(d2);

            RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

            // user comes from the launching intent and agent from the logged-in user. dimension
            // and periodtype are the current picks, and code, price and remark are the trimmed
            // field texts, which may be empty.
            Map<String, String> params = new HashMap<String, String>();
            params.put("user", UserUnkid);
            params.put("agent", String.valueOf(g.getUserunkid()));
            params.put("dimension", String.valueOf(Dimension));
            params.put("periodtype", String.valueOf(PeriodType));
            params.put("code", txtCode.getText().toString().trim());
            params.put("price", txtPrice.getText().toString().trim());
            params.put("remark", txtRemark.getText().toString().trim());
            params.put("fromdate", FromDate);
            params.put("todate", ToDate);

            JSONObject parameters = new JSONObject(params);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    CompileURL, parameters,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only a Result of Success updates the grid; any other result
                                // keeps the old rows and just closes the loader. A missing Result
                                // or Data key lands in the catch and shows a toast.
                                if (response.getString("Result").equals("Success")) {
                                    JSONArray jArrGlobal = new JSONArray();
                                    jArrGlobal = response.getJSONArray("Data");
                                    showGrid(jArrGlobal);
                                }
                                pDialog.dismiss();
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    // Network and HTTP failures arrive here and show a short toast, leaving the
                    // list unchanged.
                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }
            });
            // The request runs on the shared queue from SingletonRequestQueue and its callbacks
            // run later, so this method returns before the list changes.
            queue.add(jsonObjReq);

        }catch (Exception e){
            pDialog.dismiss();
        }


    }

    private void RefreshAdminSalesList(){
        // Differs from RefreshSalesList in three ways: it always uses the admin endpoint, it takes
        // user and agent from Globals (getUserunkid and getUserTUserunkid), and it sends no
        // periodtype. The reply is handled the same way.
        try {
            displayLoader();
            final String webUrl = this.getString(R.string.base_url);
            String apiUrl = "/admin/getSalesListForAdminForAndroid";
            String CompileURL = webUrl + apiUrl;

            new ProgressDialog(this);
            Date d1 = new SimpleDateFormat("dd/MM/yyyy").parse(txtFromDate.getText().toString());
            String FromDate = new SimpleDateFormat("yyyy-MM-dd").format(d1);
            Date d2 = new SimpleDateFormat("dd/MM/yyyy").parse(txtToDate.getText().toString());
            String ToDate = new SimpleDateFormat("yyyy-MM-dd").format(d2);

            RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

            Map<String, String> params = new HashMap<String, String>();
            params.put("user", String.valueOf(g.getUserunkid()));
            params.put("agent", String.valueOf(g.getUserTUserunkid()));
            params.put("dimension", String.valueOf(Dimension));
            params.put("code", txtCode.getText().toString().trim());
            params.put("price", txtPrice.getText().toString().trim());
            params.put("remark", txtRemark.getText().toString().trim());
            params.put("fromdate", FromDate);
            params.put("todate", ToDate);

            JSONObject parameters = new JSONObject(params);
            JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                    CompileURL, parameters,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("Result").equals("Success")) {
                                    JSONArray jArrGlobal = new JSONArray();
                                    jArrGlobal = response.getJSONArray("Data");
                                    showGrid(jArrGlobal);
                                }
                                pDialog.dismiss();
                            } catch (JSONException e) {
                                Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                pDialog.dismiss();
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {

                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }
            });
            queue.add(jsonObjReq);

        }catch (Exception e){
            pDialog.dismiss();
        }


    }

    private List<SalesDetailListItem> getHeaderItems(List<SalesDetailListItem> ListData){

        List<SalesDetailListItem> ListIItem = new ArrayList<>();

        if (ListData.size() >0 ){

            for (int i = 0; i<ListData.size(); i++){
                try {
                    SalesDetailListItem recordItem = ListData.get(i);
                    if (recordItem.getViewtype() == 1){
                        ListIItem.add(recordItem);
                    }
                }catch (Exception e){

                }
            }

        }

        return ListIItem;
    }

    private List<SalesDetailListItem> getBirthItems(List<SalesDetailListItem> ListData){

        List<SalesDetailListItem> ListIItem = new ArrayList<>();

        if (ListData.size() >0 ){

            for (int i = 0; i<ListData.size(); i++){
                try {
                    SalesDetailListItem recordItem = ListData.get(i);
                    if (recordItem.getViewtype() == 1
                            && (recordItem.getKeyTransType().equals("39") || recordItem.getKeyTransType().equals("29") || recordItem.getKeyTransType().equals("19"))){
                        ListIItem.add(recordItem);
                    }
                }catch (Exception e){

                }
            }

        }

        return ListIItem;
    }

    private void PrintVoucherAll(boolean PrintBirth){
        // Connects once if needed, then prints one slip per selected total row, finding each
        // slip's detail rows by scanning all of ListData. A failure inside one slip is swallowed
        // so the next slip still prints. Only errors outside the loop show a toast.
        if (ListData != null && ListData.size() > 0){
            try {
                SalesDetailListItem recordItem;
                if (!PrinterConnected) {
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }

                List<SalesDetailListItem> ListIItem = new ArrayList<>();
                if (!PrintBirth) {
                    ListIItem = getHeaderItems(ListData);
                } else {
                    ListIItem = getBirthItems(ListData);
                }

                for (int i = 0; i < ListIItem.size(); i++){
                    try{
                        recordItem = ListIItem.get(i);

                        String PeriodDesc =recordItem.getKeyPeriodDesc();
                        String RefNo = recordItem.getKeyRefNo();
                        String Remark = recordItem.getKeyRemark();
                        // The printed time is the sale time stored on the total row, already in
                        // dd/MM/yyyy HH:mm form.
                        String TransTime = recordItem.getKeyTransTime().trim();
                        String xTransDate = recordItem.getKeyTransDate();
                        String DimensionUnkid = recordItem.getKeyDimensionUnkid();

                        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        Date now = new Date();
                        String PrintDate = formatter.format(now);

                        String HeaderDesc = "";


                        // Header text by dimension: 1 prints AM and 2 prints PM. 3 shows the
                        // period description and 4 the formatted D32 factor from Globals. Any
                        // other id prints the fixed three-way label.
                        if (DimensionUnkid.equals("1")){
                            HeaderDesc = "AM";
                        }else if (DimensionUnkid.equals("2")){
                            HeaderDesc = "PM";
                        }else if (DimensionUnkid.equals("3")){
                            HeaderDesc = "3D(" + PeriodDesc + ")";
                        }else if (DimensionUnkid.equals("4")){
                            HeaderDesc = "3D(" + Globals.formatter.format(g.getD32Factor()) + ")";
                        }else{
                            HeaderDesc = "3D Atai,Apar,Atwal";
                        }

                        // Each line is 32 characters wide: the header is 15 left-aligned plus 17
                        // right-aligned, and the column titles are 14 + 8 + 10. For code 12, price
                        // 1,000 and amount 1,000, the row is 12 padded to 14, then 1,000
                        // right-aligned in 8 and again in 10. Longer values are not cut and run
                        // past 32.
                        printConfig(String.format("%1$-15s%2$17s", g.getSlipHeader(), HeaderDesc), 1, 2, 0);
                        printNewLine();
                        printConfig(String.format("%1$-32s", TransTime.trim()), 2, 2, 0);
                        printConfig(String.format("%1$-15s%2$17s", Remark, RefNo), 2, 2, 0);
                        printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);
                        printConfig("--------------------------------", 2, 1, 0);

                        String GrandTotal = "";

                        // Detail rows match on refno, dimension and date only; period type and
                        // remark are not checked. The total printed is the TotalAmount of the last
                        // matching total row in the list.
                        for (int j = 0; j < ListData.size(); j++) {
                            try {
                                SalesDetailListItem recordItemSub = ListData.get(j);

                                if (recordItemSub.getKeyRefNo().equals(RefNo)
                                     && recordItemSub.getKeyDimensionUnkid().equals(DimensionUnkid)
                                    && recordItemSub.getKeyTransDate().trim().equals(xTransDate)
                                    && recordItemSub.getViewtype() == 0
                                        
                                        ) {
                                    String Code = "";
                                    if (DimensionUnkid.equals("1") || DimensionUnkid.equals("2")) {
                                        Code = D2Utility.GetPrintDesc(recordItemSub.getKeyCode());
                                    } else if (DimensionUnkid.equals("3") || DimensionUnkid.equals("4")) {
                                        Code = D3Utility.GetDesc(recordItemSub.getKeyCode());
                                    } else {
                                        Code = recordItemSub.getKeyCode();
                                    }

                                    String PrintString = String.format("%1$-14s%2$8s%3$10s", Code, recordItemSub.getPrice(), recordItemSub.getAmount());
                                    printConfig(PrintString, 2, 1, 0);

                                    double AmountExt = Double.parseDouble(recordItemSub.getAmount());
                                } else {
                                    if (recordItemSub.getKeyRefNo().equals(RefNo)
                                            && recordItemSub.getKeyDimensionUnkid().equals(DimensionUnkid)
                                            && recordItemSub.getKeyTransDate().trim().equals(xTransDate)
                                            && recordItemSub.getViewtype() != 0
                                            ) {
                                        GrandTotal = recordItemSub.getTotalAmount();
                                    }
                                }
                            }catch (Exception e){

                            }

                        }

                        printConfig("--------------------------------", 2, 1, 0);
                        // "Total :" is right-aligned in 21 and the amount in 11, again 32
                        // characters. GrandTotal stays empty if no total row matched.
                        String PrintString = String.format("%1$21s%2$11s", "Total : ", GrandTotal);
                        printConfig(PrintString, 2, 2, 0);
                        printNewLine();
                        // Only the footer is centred (align 1), and the two feeds after it push
                        // the slip out.
                        printConfig(g.getSlipFooter(), 2, 2, 1);
                        printNewLine();
                        printNewLine();

                    }catch (Exception e){

                    }


                }

            }catch (Exception e){
                Toast.makeText(getApplicationContext(), "find :" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void PrintVoucher(SalesDetailListItem litem){
        // Prints the single slip of the tapped item. A detail row or a total row works the same
        // way, since both carry the slip's refno, dimension and date keys. Layout and matching
        // follow PrintVoucherAll. Any failure outside the row loop shows one toast and stops the
        // slip where it failed.
        if (ListData.size() > 0){
            try {
                if (!PrinterConnected) {
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }

                String PeriodDesc =litem.getKeyPeriodDesc();
                String RefNo = litem.getKeyRefNo();
                String Remark = litem.getKeyRemark();
                String TransTime = litem.getKeyTransTime().trim();
                String xTransDate = litem.getKeyTransDate();
                String DimensionUnkid = litem.getKeyDimensionUnkid();

                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                Date now = new Date();
                String PrintDate = formatter.format(now);

                String HeaderDesc = "";

                if (DimensionUnkid.equals("1")){
                    HeaderDesc = "AM";
                }else if (DimensionUnkid.equals("2")){
                    HeaderDesc = "PM";
                }else if (DimensionUnkid.equals("3")){
                    HeaderDesc = "3D(" + PeriodDesc + ")";
                }else if (DimensionUnkid.equals("4")){
                    HeaderDesc = "3D(" + Globals.formatter.format(g.getD32Factor()) + ")";
                }else{
                    HeaderDesc = "3D Atai,Apar,Atwal";
                }


                printConfig(String.format("%1$-15s%2$17s", g.getSlipHeader(), HeaderDesc), 1, 2, 0);
                printNewLine();
                printConfig(String.format("%1$-32s", TransTime.trim()), 2, 2, 0);
                printConfig(String.format("%1$-15s%2$17s", Remark, RefNo), 2, 2, 0);
                printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);
                printConfig("--------------------------------", 2, 1, 0);

                String GrandTotal = "";

                for (int i = 0; i < ListData.size(); i++) {
                    try {
                        SalesDetailListItem recordItem = ListData.get(i);

                        if (recordItem.getKeyRefNo().equals(RefNo)
                                && recordItem.getKeyDimensionUnkid().equals(DimensionUnkid)
                                && recordItem.getKeyTransDate().trim().equals(xTransDate)
                                && recordItem.getViewtype() == 0
                                ) {
                            String Code = "";
                            if (DimensionUnkid.equals("1") || DimensionUnkid.equals("2")) {
                                Code = D2Utility.GetPrintDesc(recordItem.getKeyCode());
                            } else if (DimensionUnkid.equals("3") || DimensionUnkid.equals("4")) {
                                Code = D3Utility.GetDesc(recordItem.getKeyCode());
                            } else {
                                Code = recordItem.getKeyCode();
                            }

                            String PrintString = String.format("%1$-14s%2$8s%3$10s", Code, recordItem.getPrice(), recordItem.getAmount());
                            printConfig(PrintString, 2, 1, 0);

                            double AmountExt = Double.parseDouble(recordItem.getAmount());


                        } else {
                            if (recordItem.getKeyRefNo().equals(RefNo)
                                    && recordItem.getKeyDimensionUnkid().equals(DimensionUnkid)
                                    && recordItem.getKeyTransDate().trim().equals(xTransDate)
                                    && recordItem.getViewtype() != 0
                                    ) {
                                GrandTotal = recordItem.getTotalAmount();
                            }
                        }
                    }catch (Exception e){

                    }

                }

                printConfig("--------------------------------", 2, 1, 0);
                String PrintString = String.format("%1$21s%2$11s", "Total : ", GrandTotal);
                printConfig(PrintString, 2, 2, 0);
                printNewLine();
                printConfig(g.getSlipFooter(), 2, 2, 1);
                printNewLine();
                printNewLine();
            }catch (Exception e){
                Toast.makeText(getApplicationContext(), "find :" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    void FindBluetoothDevice() {
        // Looks for a bonded device whose name equals g.getPrinterName() and stops at the first
        // match. Turning Bluetooth on is only requested, not waited for, so the search goes on at
        // once. A match stores the device and sets PrinterConnected before any socket exists. With
        // no match, bluetoothDevice keeps its previous value.
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :", Toast.LENGTH_LONG).show();
                return;
            }
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);
            }
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice pairedDev : pairedDevices) {
                    if (pairedDev.getName().equals(g.getPrinterName())) {
                        bluetoothDevice = pairedDev;
                        PrinterConnected = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "find :" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    void openBluetoothPrinter() throws IOException {
        // Connects an RFCOMM socket to bluetoothDevice, takes both streams and starts the reader
        // thread. Any failure, including a null device, clears PrinterConnected, closes and drops
        // the socket, and shows a toast. The next print then tries again, and outputStream keeps
        // whatever it held before.
        try {
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            bluetoothSocket.connect();

            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();

            beginListenData();
            PrinterConnected = true;
        } catch (Exception e) {
            PrinterConnected = false;
            try {
                if (bluetoothSocket != null) bluetoothSocket.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            bluetoothSocket = null;
            Toast.makeText(getApplicationContext(), "open :" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    void beginListenData() {
        try {
            // Starts a background thread that polls inputStream.available() and splits incoming
            // bytes into lines at byte 10. Each completed line is decoded as US-ASCII and the
            // position is reset; the runnable posted for it does nothing. The Handler is created
            // on the calling thread, so the error toasts run there.
            final Handler handler = new Handler();
            final byte delimiter = 10; //This is the ASCII code for a newline character

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            thread = new Thread(new Runnable() {
                public void run() {
                    // The loop runs until the thread is interrupted or stopWorker is set. Any
                    // exception posts a toast and sets stopWorker, which ends the thread. That
                    // includes more than 1024 bytes arriving without a newline, which overflows
                    // readBuffer.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = inputStream.available();

                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    } else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }

                        } catch (Exception ex) {
                            final String errMsg = ex.getMessage();
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "error :" + errMsg, Toast.LENGTH_LONG).show();
                                }
                            });
                            stopWorker = true;
                        }
                    }
                }
            });

            thread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void printData() throws IOException {
        // Sends a newline through printConfig, which adds its own feed, and then writes one more
        // raw newline. A failure only shows a toast.
        try {
            printConfig("\n",2,1,0);

            outputStream.write("\n".getBytes());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "error :" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    // Left = 0, Center = 1, Right = 2
    private void printConfig(String message, int size, int space, int align) {
        try {
            // On paper size 3, left-aligned text is right-justified in 47 columns; a 32-character
            // line gets 15 leading spaces. Longer text is left unchanged.
            if (g.getSlipPaperSize()==3 && align == 0 ){
                message = String.format("%1$47s", message);
            }

            // cc is written first and sets the mode byte to 0. format then carries one constant
            // for each size and space pair, ORed into that zero byte. Size 2 with space 1 writes
            // nothing more, and a size outside 1 to 3 leaves only the reset.
            byte[] cc = {27, 33, 0};
            byte[] format = {27, 33, 0};

            outputStream.write(cc);

            if (size == 1 && space == 1) {
                format[2] = ((byte) (0x10 | cc[2]));
                outputStream.write(format);
            } else if (size == 2 && space == 1) {
                // normal format already written
            } else if (size == 3 && space == 1) {
                format[2] = ((byte) (0x03 | cc[2]));
                outputStream.write(format);
            }
            if (size == 1 && space == 2) {
                format[2] = ((byte) (0x18 | cc[2]));
                outputStream.write(format);
            } else if (size == 2 && space == 2) {
                format[2] = ((byte) (0x08 | cc[2]));
                outputStream.write(format);
            } else if (size == 3 && space == 2) {
                format[2] = ((byte) (0x0B | cc[2]));
                outputStream.write(format);
            }
            // An align value other than 0, 1 or 2 sends no alignment command at all.
            switch (align) {
                case 0:
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }

            // getBytes uses the platform default charset, and every successful call ends with one
            // FEED_LINE.
            outputStream.write(message.getBytes());

            outputStream.write(PrinterCommands.FEED_LINE);

        } catch (Exception e) {
            // Only the first failure while connected shows a toast. It clears PrinterConnected, so
            // the next print searches and connects again; later failures on the same slip are only
            // logged.
            if (PrinterConnected) {
                PrinterConnected = false;
                Toast.makeText(getApplicationContext(), "error :" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
            e.printStackTrace();
        }
    }

    protected void printNewLine() {
        try {
            // Writes one FEED_LINE to the current outputStream; an IOException is only logged.
            outputStream.write(PrinterCommands.FEED_LINE);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    void disconnectBT() throws IOException {
        // Stops the reader loop first, then closes output, input and socket in that order. If one
        // close throws, the later ones are skipped and a toast shows the error.
        try {
            stopWorker = true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "error :" + e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnects only when a socket exists; openBluetoothPrinter sets bluetoothSocket back to
        // null after a failed open.
        if (bluetoothSocket != null) {
            try {
                disconnectBT();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }


}
