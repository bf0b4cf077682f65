/*
 * Shows sales records fetched from the server for a date range, dimension and optional code, price
 * and remark filters, grouped into slips with a subtotal row after each group. It can also print
 * slips to a paired Bluetooth printer or copy one slip as text. The spinner, the refresh button
 * and Enter in a filter field call RefreshSalesList, whose Volley callback passes the returned
 * array to showGrid. showGrid rebuilds ListData through getDataToDisplay; CopySMS, PrintVoucher
 * and PrintVoucherAll later read that same list. Printing first runs FindBluetoothDevice and then
 * openBluetoothPrinter, which set the outputStream that printConfig and printNewLine write to;
 * onDestroy closes it.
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
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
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

public class frmSalesDetailListCover extends AppCompatActivity {
    /**
     * Shared singleton that supplies the user language, user and agent ids, the starting
     * dimension, the printer name, and the slip header, footer, paper size and factor.
     */
    Globals g=Globals.getInstance();
    /**
     * Holds today's date as read in onCreate; year, month and day are only the opening position of
     * both date pickers, not the date currently shown in the fields.
     */
    private Calendar c;
    int year,month,day;

    Button btnRefresh,btnBack;

    /**
     * lblSalesTotal and lblBuyTotal show the positive and non-positive parts of the sum written to
     * lblTotal by the two summing methods.
     */
    TextView  txtTitle,lblTotal,lblSalesTotal,lblBuyTotal,lblLstRefNo;
    EditText txtFromDate,txtToDate,txtCode, txtRemark,txtPrice;
    Spinner cboDimension;
    /**
     * Zero-based index of the selected spinner entry; it is sent unchanged as the "dimension"
     * request parameter, so the entry order in onCreate must match what the server expects.
     */
    int Dimension=0;

    /**
     * Rows currently shown in the grid, detail rows (viewtype 0) mixed with slip subtotal rows
     * (viewtype 1); replaced on every successful refresh and null before the first one.
     */
    List<SalesDetailListItem> ListData;
    private RecyclerView RecyclerSalesDetailList;
    private  SalesDetailListAdaptor mAdapter;
    /**
     * Only the exact value "Unicode" selects the first label set; any other language value falls
     * through to the alternate labels.
     */
    String MyFont="";

    private ClipboardManager myClipboard;
    private ClipData myClip;

    /**
     * Recreated by displayLoader on every refresh and dismissed by showGrid or by the request
     * callbacks.
     */
    private ProgressDialog pDialog;

    /**
     * Rebuilt on each CopySMS call with one JSON object (code, price, amount) per matching detail
     * row.
     */
    JSONArray voucherdata;

    /**
     * Service UUID handed to createRfcommSocketToServiceRecord when the printer socket is opened.
     */
    private  UUID applicationUUID  = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    BluetoothAdapter bluetoothAdapter;
    /**
     * Set by FindBluetoothDevice and openBluetoothPrinter and kept open across prints while
     * PrinterConnected stays true.
     */
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;

    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;

    /**
     * Receive state of the listener thread: bytes collect in readBuffer at readBufferPosition
     * until a line feed arrives. stopWorker is volatile so a write from the UI thread ends the
     * loop on the worker thread.
     */
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;

    /**
     * Set true when a paired device with the configured name is found or a socket opens, and false
     * when opening fails or printConfig hits a write error. While it is true the print methods
     * skip discovery and write to the existing stream.
     */
    boolean PrinterConnected=false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales_detail_list_cover);

        MyFont=g.getUserLanguage();

        RecyclerSalesDetailList=(RecyclerView)findViewById(R.id.RecyclerSalesDetailList);

        txtTitle =(TextView) findViewById(R.id.txtTitle);
        txtFromDate=(EditText)findViewById(R.id.txtFromDate);
        txtToDate=(EditText)findViewById(R.id.txtToDate);
        txtCode=(EditText) findViewById(R.id.txtCode);
        txtRemark=(EditText) findViewById(R.id.txtRemark);
        txtPrice=(EditText) findViewById(R.id.txtPrice);
        lblTotal=(TextView) findViewById(R.id.lblTotal);
        btnRefresh=(Button)findViewById(R.id.btnRefresh);
        cboDimension=(Spinner)findViewById(R.id.cboDimension);
        lblLstRefNo=(TextView) findViewById(R.id.lblLstRefNo);
        lblSalesTotal=(TextView) findViewById(R.id.lblSalesTotal);
        lblBuyTotal=(TextView) findViewById(R.id.lblBuyTotal);
        btnBack=(Button)findViewById(R.id.btnBack);

        // Captured once, so the pickers always open on the day the screen was created.
        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);


        lblTotal.setText("");
        // With TYPE_NULL the soft keyboard does not open, so the date fields change only through
        // the pickers set up below.
        txtFromDate.setInputType(InputType.TYPE_NULL);
        txtToDate.setInputType(InputType.TYPE_NULL);
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        MyFont=g.getUserLanguage();
        // Six entries whose positions 0 to 5 become Dimension; both label sets below must keep the
        // same order and count.
        List<String> categories = new ArrayList<String>();
        if(MyFont.equals("Unicode"))
        {
            txtRemark.setHint("အမည်");
            txtPrice.setHint("Price");
            categories.add("နှစ်လုံး");
            categories.add("နှစ်လုံး မနက်");
            categories.add("နှစ်လုံး ညနေ");
            categories.add("သုံးလုံး");
            categories.add("သုံးလုံးအဆလျှော့");
            categories.add("သုံးလုံး ထိုင်/တွဲ/ပါ");
            txtTitle.setText("အရောင်းစာရင်းများ");
        }
        else
        {
            txtRemark.setHint("အမည္");
            txtPrice.setHint("Price");
            categories.add("\u1014\u103d\u1005\u1039\u101c\u1036\u102f\u1038");
            categories.add("\u1014\u103d\u1005\u1039\u101c\u1036\u102f\u1038 \u1019\u1014\u1000\u1039");
            categories.add("\u108f\u103d\u1005\u1039\u101c\u102f\u1036\u1038 \u100a\u1031\u1014");
            categories.add("\u101e\u1036\u102f\u1038\u101c\u1036\u102f\u1038");
            categories.add("\u101e\u1036\u102f\u1038\u101c\u1036\u102f\u1038\u1021\u1006\u1031\u101c\u103a\u103d\u102c\u1037");
            categories.add("\u101e\u1036\u102f\u1038\u101c\u1036\u102f\u1038 \u1011\u102d\u102f\u1004\u1039/\u1010\u103c\u1032/\u1015\u102b");
            txtTitle.setText("အေရာင္းစာရင္းမ်ား");
        }



        // dd/MM/yyyy is the exact pattern RefreshSalesList parses back, so text written to the
        // date fields must keep it. Both fields default to today, so the first load covers a
        // single day.
        final DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date = new Date();
        String todaydate=dateFormat.format(date);

        txtFromDate.setText(todaydate); // Setting FromDate (From Date)
        txtToDate.setText(todaydate); // Setting ToDate (To Date)

        // The remark field is hidden but still read: its trimmed text, normally empty, is sent as
        // the "remark" parameter.
        lblLstRefNo.setVisibility(View.GONE);
        txtRemark.setVisibility(View.GONE);
        Dimension=g.getDimension();
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, categories);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        cboDimension.setAdapter(dataAdapter);
        // Restores the dimension last stored in Globals; the item listener is attached later in
        // this method.
        cboDimension.setSelection(Dimension);

        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // monthOfYear is zero-based, hence the +1 below.
                new DatePickerDialog(frmSalesDetailListCover.this,
                        new DatePickerDialog.OnDateSetListener() {
                            // set day of month , month and year value in the edit text
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                try
                                {
                                    SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
                                    // The parse and format round trip pads single digits, so day 5
                                    // with month index 2 is written as "05/03/" followed by the
                                    // year. Any failure is swallowed and leaves the field
                                    // unchanged.
                                    Date date = parser.parse(String.valueOf(dayOfMonth+"/"+(monthOfYear + 1)+"/"+year));
                                    txtFromDate.setText(parser.format(date).toString());
                                }catch (Exception ex){}
                            }

                        }, year, month, day).show();
            }
        });
        // The dates take effect only here, through a filter Enter key or through a spinner change,
        // because choosing a date does not reload by itself.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshSalesList();
            }
        });
        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(frmSalesDetailListCover.this,
                        new DatePickerDialog.OnDateSetListener() {
                            // set day of month , month and year value in the edit text
                            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                                try
                                {
                                    SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
                                    Date date = parser.parse(String.valueOf(dayOfMonth+"/"+(monthOfYear + 1)+"/"+year));
                                    txtToDate.setText(parser.format(date).toString());
                                }catch (Exception ex){}
                            }

                        }, year, month, day).show();
            }
        });
        // Each selection, including picking the entry already shown, stores the position as
        // Dimension and reloads the list.
        cboDimension.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                String item = arg0.getItemAtPosition(position).toString();
                Dimension=position;

                RefreshSalesList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Returning true on Enter key-down consumes the key so it is not also handled as text
        // input. Any other key or action returns false and is processed normally; txtPrice and
        // txtRemark below follow the same pattern.
        txtCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    RefreshSalesList();
                    return true;
                }
                return false;
            }
        });
        txtPrice.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    RefreshSalesList();
                    return true;
                }
                return false;
            }
        });
        txtRemark.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    RefreshSalesList();
                    return true;
                }
                return false;
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitMe();
            }
        });
    }
    private void ExitMe() {
        finish();
    }
    /**
     * finish() is called before the default handling; any exception from either call is swallowed.
     */
    public void onBackPressed() {
        try {
            finish();
            super.onBackPressed();
        }catch(Exception ex){}
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.saleslistmenu, menu);
        return true;
    }
    /**
     * Print all prints every slip subtotal in ListData, the birth entry prints only those
     * getBirthItems selects, and the log entry opens frmLogList.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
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

    private void ShowLogListForm() {
        Intent i = new Intent(frmSalesDetailListCover.this, frmLogList.class);
        startActivity(i);
    }

    /**
     * Each call creates and shows a new non-cancelable dialog, so the screen stays blocked until a
     * callback or showGrid dismisses it.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(frmSalesDetailListCover.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show(); }

    /**
     * Sums the raw "amount" field of every record. Positive values count as sales and zero or
     * negative values as buys, so amounts 500, -200 and 300 give a total of 600, sales of 800 and
     * buys of -200.
     */
    private void GetSumAmount(JSONArray datarray)
    {
        double TotalAmount=0;
        double crAmount=0;
        double drAmount=0;
        for (int i = 0; i < datarray.length(); i++) {
            JSONObject voucherinfo = null;
            try {
                // A record with a missing or non-numeric amount shows a toast and is left out of
                // all three sums; the loop continues.
                voucherinfo = datarray.getJSONObject(i);
                double amount= Double.parseDouble(voucherinfo.getString("amount"));
                TotalAmount=TotalAmount+amount;
                if(amount>0)
                {
                    crAmount=crAmount+amount;
                }else
                {
                    drAmount=drAmount+amount;
                }
            } catch (Exception ex) {

                Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        lblTotal.setText(Globals.formatter.format(TotalAmount));
        lblSalesTotal.setText("ရောင်း : "+Globals.formatter.format(crAmount));

        // The buy label appears only when the non-positive sum is not exactly zero.
        if(drAmount!=0) {
            lblBuyTotal.setText("ဝယ် : "+Globals.formatter.format(drAmount));
            lblBuyTotal.setVisibility(View.VISIBLE);
        }
        else
        {
            lblBuyTotal.setVisibility(View.GONE);
        }
    }
    /**
     * Same split as GetSumAmount, but it adds each record's "price" instead of "amount". showGrid
     * uses it when a code filter is entered.
     */
    private void GetSumCodeTotalAmount(JSONArray datarray)
    {
        double TotalAmount=0;
        double crAmount=0;
        double drAmount=0;
        for (int i = 0; i < datarray.length(); i++) {
            JSONObject voucherinfo = null;
            try {
                voucherinfo = datarray.getJSONObject(i);
                double amount= Double.parseDouble(voucherinfo.getString("price"));
                TotalAmount=TotalAmount+amount;
                if(amount>0)
                {
                    crAmount=crAmount+amount;
                }else
                {
                    drAmount=drAmount+amount;
                }
            } catch (Exception ex) {

                Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        lblTotal.setText(Globals.formatter.format(TotalAmount));
        lblSalesTotal.setText("ရောင်း : "+Globals.formatter.format(crAmount));

        if(drAmount!=0) {
            lblBuyTotal.setText("ဝယ် : "+Globals.formatter.format(drAmount));
            lblBuyTotal.setVisibility(View.VISIBLE);
        }
        else
        {
            lblBuyTotal.setVisibility(View.GONE);
        }

    }
    /**
     * Builds one detail row (viewtype 0) per record and a subtotal row (viewtype 1) for each run
     * of consecutive records sharing refno, transdate (as dd/MM) and dimensionunkid. The server
     * order matters: a slip whose records are not contiguous gets several subtotal rows. For
     * records A 100, A 200, B 50 the result is A, A, subtotal A 300, B, subtotal B 50.
     */
    private   List<SalesDetailListItem> getDataToDisplay(JSONArray datarray){
        List<SalesDetailListItem> data = new ArrayList<>();
        String oldTransTime="",newTransTime="";
        // Running amount of the group whose subtotal has not been written yet.
        Double FinalAmount=0.0;
        // The old* values describe the open group and are copied into its subtotal row when the
        // key changes. The new* values describe the latest record and feed the final subtotal
        // after the loop.
        String oldRefNo="",newRefNo="",oldDimension="",newDimension="",oldRemark="",newRemark="",oldPeriodDesc="",newPeriodDesc="",oldTransDate="",newTransDate="",oldUserunkid="",newUserunkid="",oldTransType="",newTransType="",oldPhoneNo="",newPhoneNo="";
        // number of detail rows added so far
        int rowCount=0;
        // Dimension of the open group, taken when the group starts; it decides how the code text
        // is shown at 571.
        int intDimension=0;
        SalesDetailListItem current;
        for (int i = 0; i < datarray.length(); i++) {
            JSONObject voucherinfo = null;
            try {

                    voucherinfo = datarray.getJSONObject(i);
                    // Every record after the first compares its key with the open group to decide
                    // between extending it and closing it.
                    if (rowCount != 0) {
                        newRefNo = voucherinfo.getString("refno");
                        newDimension = voucherinfo.getString("dimensionunkid");
                        newRemark = voucherinfo.getString("remark");
                        newPeriodDesc = voucherinfo.getString("perioddesc");
                        newUserunkid = voucherinfo.getString("userunkid");
                        newTransType = voucherinfo.getString("transtype");
                        newPhoneNo = voucherinfo.getString("phoneno");

                        // transtime arrives as yyyy-MM-dd HH:mm and is shown as dd/MM/yyyy HH:mm.
                        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date d2 = fromFormat.parse(voucherinfo.getString("transtime"));
                        SimpleDateFormat toFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        newTransTime = toFormat.format(d2);
                        newTransTime = newTransTime.trim();

                        SimpleDateFormat fromFormatTransDate = new SimpleDateFormat("yyyy-MM-dd");
                        // transdate keeps only day and month, so the group key and the print
                        // lookups compare dates without the year.
                        Date dTransTime = fromFormatTransDate.parse(voucherinfo.getString("transdate"));
                        SimpleDateFormat fromTransdate = new SimpleDateFormat("dd/MM");
                        newTransDate = fromTransdate.format(dTransTime);


                        // Same slip, date and dimension: add this amount to the running total and
                        // write no subtotal row.
                        if (newRefNo.equals(oldRefNo) && newTransDate.equals(oldTransDate) && newDimension.equals(oldDimension)) {
                            double amount = Double.parseDouble(voucherinfo.getString("amount"));
                            FinalAmount = FinalAmount + amount;
                        } else {
                            // Key changed: close the previous group with a subtotal row. It
                            // carries no display columns but all key fields, which PrintVoucher,
                            // PrintVoucherAll and CopySMS use to find its detail rows.
                            SalesDetailListItem NewRow = new SalesDetailListItem();

                            NewRow.setViewtype(1);
                            NewRow.setTransDate("");
                            NewRow.setRemark("");
                            NewRow.setDimensionUnkid("");
                            NewRow.setRefNo("");
                            NewRow.setCode("");
                            NewRow.setPrice("");
                            NewRow.setAmount("");
                            // The label uses the closed group's refno, for example "Slip # 17
                            // Total :".
                            NewRow.setSlipTotal("Slip # " + oldRefNo + " Total :");
                            NewRow.setTotalAmount(Globals.formatter.format(FinalAmount));
                            NewRow.setKeyRefNo(oldRefNo);
                            NewRow.setKeyTransDate(oldTransDate);
                            NewRow.setKeyDimensionUnkid(oldDimension);
                            NewRow.setKeyRemark(oldRemark);
                            NewRow.setKeyPeriodDesc(oldPeriodDesc);
                            NewRow.setKeyTransTime(oldTransTime);
                            NewRow.setKeyTransType(oldTransType);
                            NewRow.setKeyUserUnkid(oldUserunkid);
                            NewRow.setKeyPhoneNo(oldPhoneNo);
                            data.add(NewRow);

                            // The new group's total starts at this record's amount.
                            FinalAmount = 0.0;
                            double amount = Double.parseDouble(voucherinfo.getString("amount"));
                            FinalAmount = amount;

                            oldRefNo = voucherinfo.getString("refno");
                            oldDimension = voucherinfo.getString("dimensionunkid");
                            intDimension = Integer.parseInt(voucherinfo.getString("dimensionunkid"));
                            oldRemark = voucherinfo.getString("remark");
                            oldPeriodDesc = voucherinfo.getString("perioddesc");
                            // The subtotal of a group carries the transtime of the group's first
                            // record, not its last.
                            oldTransTime = newTransTime;
                            SimpleDateFormat fromTransdateOld = new SimpleDateFormat("dd/MM");
                            oldTransDate = fromTransdateOld.format(dTransTime);
                            oldTransType = voucherinfo.getString("transtype");
                            oldUserunkid = voucherinfo.getString("userunkid");
                            oldPhoneNo = voucherinfo.getString("phoneno");
                        }

                    } else {
                        // First record: both old and new key values start from it, and its amount
                        // opens the running total.
                        SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        Date d = fromFormat.parse(voucherinfo.getString("transtime"));
                        SimpleDateFormat toFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        String TransTimeConvert = toFormat.format(d);

                        SimpleDateFormat fromFormatTransDate = new SimpleDateFormat("yyyy-MM-dd");
                        Date dTransTime = fromFormatTransDate.parse(voucherinfo.getString("transdate"));
                        SimpleDateFormat fromTransdate = new SimpleDateFormat("dd/MM");
                        String TransDateConvert = fromTransdate.format(dTransTime);

                        oldRefNo = voucherinfo.getString("refno");
                        newRefNo = voucherinfo.getString("refno");
                        oldDimension = voucherinfo.getString("dimensionunkid");
                        newDimension = voucherinfo.getString("dimensionunkid");
                        intDimension = Integer.parseInt(voucherinfo.getString("dimensionunkid"));
                        oldRemark = voucherinfo.getString("remark");
                        newRemark = voucherinfo.getString("remark");
                        oldPeriodDesc = voucherinfo.getString("perioddesc");
                        newPeriodDesc = voucherinfo.getString("perioddesc");
                        oldPhoneNo = voucherinfo.getString("phoneno");
                        newPhoneNo = voucherinfo.getString("phoneno");
                        oldUserunkid = voucherinfo.getString("userunkid");
                        newUserunkid = voucherinfo.getString("userunkid");

                        oldTransTime = TransTimeConvert;
                        oldTransTime = oldTransTime.trim();
                        newTransTime = oldTransTime;
                        oldTransDate = TransDateConvert;
                        newTransDate = TransDateConvert;
                        oldTransType = voucherinfo.getString("transtype");
                        newTransType = voucherinfo.getString("transtype");

                        double amount = Double.parseDouble(voucherinfo.getString("amount"));
                        FinalAmount = FinalAmount + amount;
                    }


                // The detail row is built for every record, after any subtotal for the previous
                // group, so each subtotal follows its own details.
                current = new SalesDetailListItem();

                // Picks a short dimension label for ids "1" to "5" from MyFont; any other id
                // leaves the label unset.
                if(voucherinfo.getString("dimensionunkid").equals("1"))
                {
                    if(MyFont.equals("Unicode"))
                        current.setDimension("မနက်");
                    else
                        current.setDimension("မနက္");
                }
                else if((voucherinfo.getString("dimensionunkid").equals("2")))
                    {
                        if(MyFont.equals("Unicode"))
                            current.setDimension("\u100a\u1014\u1031");
                        else
                            current.setDimension("\u100a\u1031\u1014");
                    }
                else if((voucherinfo.getString("dimensionunkid").equals("3")))
                {
                    if(MyFont.equals("Unicode"))
                        current.setDimension("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038");
                    else
                        current.setDimension("\u101e\u1036\u102f\u1038\u101c\u1036\u102f\u1038");
                }
                else if((voucherinfo.getString("dimensionunkid").equals("4")))
                {
                    if(MyFont.equals("Unicode"))
                        current.setDimension("\u1006\u101c\u103b\u103e\u1031\u102c\u1037");
                    else
                        current.setDimension("\u1006\u1031\u101c\u103a\u103d\u102c\u1037");
                }
                else if((voucherinfo.getString("dimensionunkid").equals("5")))
                {
                    if(MyFont.equals("Unicode"))
                        current.setDimension("\u1011\u102d\u102f\u1004\u103a/\u1015\u102b/\u1010\u103d\u1032");
                    else
                        current.setDimension("\u1011\u102d\u102f\u1004\u1039/\u1015\u102b/\u1010\u103c\u1032");
                }

                // The record's dates are parsed again here for the detail row's own display and
                // key fields.
                SimpleDateFormat fromFormat=new SimpleDateFormat("yyyy-MM-dd");
                Date d = fromFormat.parse(voucherinfo.getString("transdate"));
                SimpleDateFormat toFormat = new SimpleDateFormat("dd/MM");
                String TransDate = toFormat.format(d);
                fromFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
                d = fromFormat.parse(voucherinfo.getString("transtime"));
                toFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String TransTime = toFormat.format(d);

                current.setViewtype(0);
                current.setTransDate(TransDate);
                current.setRemark(voucherinfo.getString("remark"));
                current.setDimensionUnkid(voucherinfo.getString("dimensionunkid"));
                current.setRefNo(voucherinfo.getString("refno"));

                    // Group dimension 3 or 4 shows the D3Utility description, anything below 3 the
                    // D2Utility description, and 5 or more the raw code.
                    if ((intDimension > 2) && (intDimension < 5)) {
                        current.setCode(D3Utility.GetDesc(voucherinfo.getString("code")));
                    } else if (intDimension < 3) {
                        current.setCode(D2Utility.GetDesc(voucherinfo.getString("code")));
                    } else {
                        current.setCode(voucherinfo.getString("code"));
                    }
                // The raw code is kept apart from the displayed one, because printing and copying
                // convert it again by dimension.
                current.setKeyCode(voucherinfo.getString("code"));
                // Price and amount are stored as formatter text, not raw numbers; CopySMS strips
                // commas before putting them into JSON.
                current.setPrice(Globals.formatter.format(Double.parseDouble(voucherinfo.getString("price"))));
                current.setAmount(Globals.formatter.format(Double.parseDouble(voucherinfo.getString("amount"))));
                current.setSlipTotal("");
                current.setTotalAmount("");
                current.setKeyRefNo(voucherinfo.getString("refno"));
                current.setKeyDimensionUnkid(voucherinfo.getString("dimensionunkid"));
                current.setKeyTransDate(TransDate);
                current.setKeyRemark(voucherinfo.getString("remark"));
                current.setKeyPeriodDesc(voucherinfo.getString("perioddesc"));
                current.setKeyUserUnkid(voucherinfo.getString("userunkid"));
                current.setKeyTransType(voucherinfo.getString("transtype"));
                current.setKeyTransTime(TransTime.trim());
                current.setKeyPhoneNo(voucherinfo.getString("phoneno"));
                data.add(current);
                rowCount++;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(),ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // Closes the last group. Its keys come from the new* values, which hold the last processed
        // record, so nothing is added for an empty array.
        if(rowCount>0)
        {
            SalesDetailListItem NewRow = new SalesDetailListItem();
            NewRow.setViewtype(1);
            NewRow.setTransDate("");
            NewRow.setRemark("");
            NewRow.setDimensionUnkid("");
            NewRow.setRefNo("");
            NewRow.setCode("");
            NewRow.setPrice("");
            NewRow.setAmount("");
            NewRow.setSlipTotal("Slip # " +newRefNo +" Total :");
            NewRow.setTotalAmount(Globals.formatter.format(FinalAmount));
            NewRow.setKeyRefNo(newRefNo);
            NewRow.setKeyTransDate(newTransDate);
            NewRow.setKeyDimensionUnkid(newDimension);
            NewRow.setKeyRemark(newRemark);
            NewRow.setKeyPeriodDesc(newPeriodDesc);
            NewRow.setKeyTransTime(newTransTime);
            NewRow.setKeyTransType(newTransType);
            NewRow.setKeyUserUnkid(newUserunkid);
            NewRow.setKeyPhoneNo(newPhoneNo);
            data.add(NewRow);
        }

      return data;
    }
    /**
     * Gathers the detail rows that share the selected row's refno, transdate, dimension, period
     * type and remark, turns them into a voucher text through General.PrepareSMSForVoucher, copies
     * it to the clipboard and opens the app chooser.
     */
    private void CopySMS(SalesDetailListItem SelectedRow) {
        String RefNo="",Remark="",Dimension="",TransDate="",TransTime="",PeriodType="";
        if (ListData.size() > 0) {
            PeriodType=SelectedRow.getKeyPeriodDesc();
            RefNo=SelectedRow.getKeyRefNo();
            Remark = SelectedRow.getKeyRemark();
            Dimension = SelectedRow.getKeyDimensionUnkid();
            PeriodType = SelectedRow.getKeyPeriodType();
            TransDate = SelectedRow.getKeyTransDate();
            // TransTime receives the dimension unkid here, and the branch at 648 chooses the code
            // text by it.
            TransTime=SelectedRow.getKeyDimensionUnkid();
            voucherdata = new JSONArray();
            for (int i = 0; i < ListData.size(); i++) {
                try {
                    SalesDetailListItem Obj = ListData.get(i);
                    // Only detail rows match, and keys are compared trimmed so padded values still
                    // match.
                    if (Obj.getKeyRefNo().trim().equals(RefNo.trim()) && Obj.getViewtype()==0
                            && Obj.getKeyTransDate().trim().equals(TransDate.trim())
                            && Obj.getKeyDimensionUnkid().trim().equals(Dimension.trim())
                            && Obj.getKeyPeriodType().trim().equals(PeriodType.trim())
                            && Obj.getKeyRemark().trim().equals(Remark.trim())
                            ) {
                        String Code=Obj.getKeyCode();


                        // Values "1" or "2" convert the displayed code through D2Utility, "3" or
                        // "4" convert the raw key code through D3Utility, and anything else keeps
                        // the raw key code.
                        if(TransTime.equals("1")||TransTime.equals("2"))
                            Code=D2Utility.GetDesc(Obj.getCode());
                        else if(TransTime.equals("3")||TransTime.equals("4"))
                            Code=D3Utility.GetDesc(Obj.getKeyCode());


                        JSONObject line = new JSONObject();
                        line.put("code", Code);
                        // Commas from formatter output are removed so the price and amount strings
                        // stay plain numbers.
                        line.put("price",Obj.getPrice().replace(",",""));
                        line.put("amount",Obj.getAmount().replace(",",""));
                        voucherdata.put(line);
                    }
                    else if (Obj.getKeyRefNo().trim().equals(RefNo.trim()) && Obj.getViewtype()!=0) {
                         double   dFinalAmount=Double.parseDouble(Obj.getTotalAmount());

                    }

                } catch (Exception ex) {
                }

            }
            // Nothing is copied or shown when no detail row matched. The voucher time uses the
            // current clock in 12-hour form with an AM/PM marker.
            if(voucherdata.length()>0) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                String VoucherDate = sdf.format(new Date());
                String sms = General.PrepareSMSForVoucher(Integer.parseInt(Dimension),VoucherDate,RefNo,voucherdata,0,Integer.parseInt(PeriodType),Remark);
                myClip = ClipData.newPlainText("text", sms);
                myClipboard.setPrimaryClip(myClip);


                ShowChooseAppForm(sms,"");

            }
        }
    }
    /**
     * Opens frmChooseApp with the text to share, a title, flags and the phone number, using
     * request code 4.
     */
    private void ShowChooseAppForm(String VoucherDesc,String PhoneNo) {
        Intent i = new Intent(frmSalesDetailListCover.this, frmChooseApp.class);
        i.putExtra("Data",VoucherDesc);
        i.putExtra("Title","App ရွေးရန်");
        i.putExtra("IncludeALL","0");
        i.putExtra("PhoneNo",PhoneNo);
        i.putExtra("ShowToolbar","1");
        startActivityForResult(i,4);
    }
    /**
     * A new adapter is created on every refresh instead of updating the old one. Row taps print
     * that row's slip and the copy button copies it.
     */
    private void showGrid(JSONArray DataArray) {
        ListData=getDataToDisplay(DataArray);
        mAdapter = new SalesDetailListAdaptor(ListData);
        mAdapter.notifyDataSetChanged();
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
        RecyclerSalesDetailList.setLayoutManager(mLayoutManager);
        RecyclerSalesDetailList.setItemAnimator(new DefaultItemAnimator());
        RecyclerSalesDetailList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SalesDetailListAdaptor.ItemListener() {
            @Override
            public void onItemClick(SalesDetailListItem item) {
                PrintVoucher(item);
            }

            @Override
            public void cmdCopyClick(SalesDetailListItem item) {
                CopySMS(item);
            }

        });
        // With no code filter the total adds record amounts; with a code filter it adds record
        // prices.
        if(txtCode.getText().toString().equals(""))
        {
            GetSumAmount(DataArray);
        }
        else
        {
            GetSumCodeTotalAmount(DataArray);
        }
        pDialog.dismiss();
    }
    /**
     * Converts the two dd/MM/yyyy fields to yyyy-MM-dd and posts the user, agent, dimension,
     * filters and date range as JSON to the customer sales endpoint. Only a response whose
     * "Result" is "Success" reaches showGrid, and every path dismisses the loader.
     */
    private void RefreshSalesList()
    {
        try {
            displayLoader();
            String url=getString(R.string.base_url)+"/admin/getSalesListForCustomerForAndroid";
            new ProgressDialog(frmSalesDetailListCover.this);
            final String user= String.valueOf(g.getUserunkid());
            final String agent= String.valueOf(g.getUserTUserunkid());
            final String dimension= String.valueOf(Dimension);


            SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
            // A field that does not parse throws here, and the outer catch only dismisses the
            // loader without a message.
            Date fromDate = parser.parse(txtFromDate.getText().toString());

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String Strfromdate = df.format(fromDate);

            Date toDate = parser.parse(txtToDate.getText().toString());
            String Strtodate = df.format(toDate);
            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("user", String.valueOf(user));
            jsonParams.put("agent", String.valueOf(agent));
            jsonParams.put("dimension", String.valueOf(dimension));
            jsonParams.put("code", txtCode.getText().toString().trim());
            jsonParams.put("price", txtPrice.getText().toString().trim());
            jsonParams.put("remark", txtRemark.getText().toString().trim());
            jsonParams.put("fromdate",Strfromdate);
            jsonParams.put("todate",Strtodate);
            JSONObject parameters = new JSONObject(jsonParams);

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String result = response.getString("Result");

                        if (result.equals("Success")) {
                            // Any other Result value leaves the previous grid and totals in place.
                            JSONArray datas = new JSONArray();
                            datas = response.getJSONArray("Data");
                            showGrid(datas);
                        }
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(),"response error: "+e.getMessage(),Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(),"error :" +error.getMessage(),Toast.LENGTH_SHORT).show(); // print the error you get
                    pDialog.dismiss();
                }
            });

            // Volley's DefaultRetryPolicy receives 0 as its initial timeout in milliseconds,
            // together with the library's default retry count and backoff multiplier.
            int socketTimeout = 0;
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
            jsObjRequest.setRetryPolicy(policy);
            requestQueue.add(jsObjRequest);
        }catch (Exception ex){
            pDialog.dismiss();
        }
    }
    /**
     * Same request and response handling as RefreshSalesList, but against the admin sales endpoint
     * and with Volley's default retry policy.
     */
    private void RefreshAdminSalesList()
    {
        try {
            displayLoader();
            String url=getString(R.string.base_url)+"/admin/getSalesListForAdminForAndroid";
            new ProgressDialog(frmSalesDetailListCover.this);
            final String user= String.valueOf(g.getUserunkid());
            final String agent= String.valueOf(g.getUserTUserunkid());
            final String dimension= String.valueOf(Dimension);


            SimpleDateFormat parser = new SimpleDateFormat("dd/MM/yyyy");
            Date fromDate = parser.parse(txtFromDate.getText().toString());

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            String Strfromdate = df.format(fromDate);

            Date toDate = parser.parse(txtToDate.getText().toString());
            String Strtodate = df.format(toDate);
            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("user", String.valueOf(user));
            jsonParams.put("agent", String.valueOf(agent));
            jsonParams.put("dimension", String.valueOf(dimension));
            jsonParams.put("code", txtCode.getText().toString().trim());
            jsonParams.put("price", txtPrice.getText().toString().trim());
            jsonParams.put("remark", txtRemark.getText().toString().trim());
            jsonParams.put("fromdate",Strfromdate);
            jsonParams.put("todate",Strtodate);
            JSONObject parameters = new JSONObject(jsonParams);

            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String result = response.getString("Result");

                        if (result.equals("Success")) {
                            JSONArray datas = new JSONArray();
                            datas = response.getJSONArray("Data");
                            showGrid(datas);
                        }
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(),"response error: "+e.getMessage(),Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(),"error :" +error.getMessage(),Toast.LENGTH_SHORT).show(); // print the error you get
                    pDialog.dismiss();
                }
            });

            requestQueue.add(jsObjRequest);
        }catch (Exception ex){
            pDialog.dismiss();
        }
    }



    /**
     * Returns the subtotal rows in list order; each stands for one slip to print.
     */
    private List<SalesDetailListItem> getHeaderItems(List<SalesDetailListItem> ListData)
    {
        List<SalesDetailListItem> HeaderList = new ArrayList<>();
        if (ListData.size() > 0) {
            for(int i=0;i<ListData.size();i++) {
                try {
                    SalesDetailListItem Obj = ListData.get(i);
                    if (Obj.getViewtype() == 1) {
                        HeaderList.add(Obj);
                    }
                }catch (Exception ex){}
            }
        }
        return HeaderList;
    }
    /**
     * Keeps only subtotal rows whose KeyTransType is "39", "29" or "19"; a row whose check throws
     * is skipped.
     */
    private List<SalesDetailListItem> getBirthItems(List<SalesDetailListItem> ListData)
    {
        List<SalesDetailListItem> HeaderList = new ArrayList<>();
        if (ListData.size() > 0) {
            for(int i=0;i<ListData.size();i++) {
                try {
                    SalesDetailListItem Obj = ListData.get(i);
                    if (Obj.getViewtype() == 1  && (Obj.getKeyTransType().equals("39")||Obj.getKeyTransType().equals("29")||Obj.getKeyTransType().equals("19"))) {
                        HeaderList.add(Obj);
                    }
                }catch (Exception ex){}
            }
        }
        return HeaderList;
    }
    /**
     * Prints every slip, or only those getBirthItems selects, on one printer connection. Each slip
     * rescans all of ListData for its detail lines and total, so work grows with slips times rows.
     */
    private void PrintVoucherAll(boolean BirthOnly) {
        String RefNo="",Dimension="",PeriodType="",Remark="",Code="",Price="",TransDate="",TransTime="";

        if (ListData != null && ListData.size() > 0) {
            try {
                // A missing connection triggers discovery and socket opening once before the loop.
                // If both fail, the writes below fail silently inside printConfig.
                if(PrinterConnected==false) {
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }
                List<SalesDetailListItem> ListData1 = new ArrayList<>();

                if(BirthOnly==false)
                 ListData1= getHeaderItems(ListData);
                else
                    ListData1= getBirthItems(ListData);
                for (int m=0;m<ListData1.size();m++) {
                    try {
                        SalesDetailListItem SelectedRow = ListData1.get(m);
                        PeriodType = SelectedRow.getKeyPeriodDesc();
                        RefNo = SelectedRow.getKeyRefNo();
                        Remark = SelectedRow.getKeyRemark();
                        TransTime = SelectedRow.getKeyTransTime().trim();
                        TransDate = SelectedRow.getKeyTransDate();
                        Dimension = SelectedRow.getKeyDimensionUnkid();

                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                        String VoucherDate = sdf.format(new Date());

                        // The header names dimension 1 as AM and 2 as PM; 3 shows the period
                        // description, 4 the factor from Globals, and any other value a fixed
                        // text.
                        String strDimension = "";
                        if (Dimension.equals("1"))
                            strDimension = "AM";
                        else if (Dimension.equals("2"))
                            strDimension = "PM";
                        else if (Dimension.equals("3"))
                            strDimension = "3D(" + PeriodType + ")";
                        else if (Dimension.equals("4"))
                            strDimension = "3D(" + Globals.formatter.format(g.getD32Factor()) + ")";
                        else
                            strDimension = "3D Atai,Apar,Atwal";

                        // Each template fills 32 columns: a 15-wide left part and a 17-wide right
                        // part here. String.format pads but never truncates, so longer values push
                        // the columns out of line.
                        printConfig(String.format("%1$-15s%2$17s", g.getSlipHeader(), strDimension), 1, 2, 0);
                        printNewLine();
                        printConfig(String.format("%1$-32s", TransTime.trim()), 2, 2, 0);
                        printConfig(String.format("%1$-15s%2$17s", Remark, RefNo), 2, 2, 0);
                        // Column layout: description 14 wide left-justified, then price 8 and
                        // amount 10 right-justified, again 32 columns.
                        printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);
                        printConfig("--------------------------------", 2, 1, 0);

                        String dFinalAmount = "";
                        for (int i = 0; i < ListData.size(); i++) {
                            try {
                                SalesDetailListItem Obj = ListData.get(i);
                                // A detail line belongs to the slip when its refno, dimension and
                                // trimmed dd/MM date match the subtotal row's keys.
                                if (Obj.getKeyRefNo().equals(RefNo) && Obj.getKeyDimensionUnkid().equals(Dimension)) {
                                    String itemTransDate = Obj.getKeyTransDate().trim();
                                    if (itemTransDate.equals(TransDate) && Obj.getViewtype() == 0) {

                                        // Dimension 1 or 2 prints the D2Utility print description,
                                        // 3 or 4 the D3Utility description, and other dimensions
                                        // the raw code.
                                        if (Dimension.equals("1") || Dimension.equals("2"))
                                            Code = D2Utility.GetPrintDesc(Obj.getKeyCode());
                                        else if (Dimension.equals("3") || Dimension.equals("4"))
                                            Code = D3Utility.GetDesc(Obj.getKeyCode());
                                        else
                                            Code = Obj.getKeyCode();

                                        Price = Obj.getPrice();

                                        String strData = String.format("%1$-14s%2$8s%3$10s", Code, Price, Obj.getAmount());
                                        printConfig(strData, 2, 1, 0);

                                        double dAmount = Double.parseDouble(Obj.getAmount());

                                    }
                                }

                                // The slip total is the TotalAmount of the matching subtotal row;
                                // if several match, the last one in the list wins.
                                if (Obj.getKeyRefNo().equals(RefNo) && Obj.getKeyDimensionUnkid().equals(Dimension) && Obj.getKeyTransDate().trim().equals(TransDate) && Obj.getViewtype() != 0) {
                                    dFinalAmount = Obj.getTotalAmount();
                                }

                            } catch (Exception ex) {
                            }
                        }
                        printConfig("--------------------------------", 2, 1, 0);
                        // "Total : " is right-justified in 21 columns and the amount in 11, again
                        // 32 in all.
                        printConfig(String.format("%1$21s%2$11s", "Total : ", dFinalAmount), 2, 2, 0);
                        printNewLine();
                        // The footer is the only centred line; everything else uses alignment 0.
                        printConfig(g.getSlipFooter(), 2, 2, 1);
                        printNewLine();
                        printNewLine();


                    }
                    catch (Exception ex)
                    {}
                }

            } catch (Exception ex) {

                Toast.makeText(getApplicationContext(),"find :"+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Prints the one slip that the tapped row belongs to, with the same layout as PrintVoucherAll.
     * A detail row and a subtotal row carry the same refno, dimension and date keys, so tapping
     * either prints the same lines and total.
     */
    private void PrintVoucher(SalesDetailListItem SelectedRow) {
        String RefNo="",Dimension="",PeriodType="",Remark="",Code="",Price="",TransDate="",TransTime="";

        if (ListData.size() > 0) {
            try {
                if(PrinterConnected==false) {
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }
                PeriodType = SelectedRow.getKeyPeriodDesc();
                RefNo = SelectedRow.getKeyRefNo();
                Remark = SelectedRow.getKeyRemark();
                TransTime = SelectedRow.getKeyTransTime().trim();
                TransDate = SelectedRow.getKeyTransDate();
                Dimension = SelectedRow.getKeyDimensionUnkid();

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String VoucherDate = sdf.format(new Date());

                String strDimension = "";
                if (Dimension.equals("1"))
                    strDimension = "AM";
                else if (Dimension.equals("2"))
                    strDimension = "PM";
                else if (Dimension.equals("3"))
                    strDimension = "3D(" + PeriodType + ")";
                else if (Dimension.equals("4"))
                    strDimension = "3D(" + Globals.formatter.format(g.getD32Factor()) + ")";
                else
                    strDimension = "3D Atai,Apar,Atwal";

                printConfig(String.format("%1$-15s%2$17s", g.getSlipHeader(), strDimension), 1, 2, 0);
                printNewLine();
                printConfig(String.format("%1$-32s", TransTime.trim()), 2, 2, 0);
                printConfig(String.format("%1$-15s%2$17s", Remark, RefNo), 2, 2, 0);
                printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);
                printConfig("--------------------------------", 2, 1, 0);

                String dFinalAmount = "";
                for (int i = 0; i < ListData.size(); i++) {

                    try {
                        SalesDetailListItem Obj = ListData.get(i);


                        if (Obj.getKeyRefNo().equals(RefNo) && Obj.getKeyDimensionUnkid().equals(Dimension)) {
                            String itemTransDate = Obj.getKeyTransDate().trim();
                            if (itemTransDate.equals(TransDate) && Obj.getViewtype() == 0) {

                                if (Dimension.equals("1") || Dimension.equals("2"))
                                    Code = D2Utility.GetPrintDesc(Obj.getKeyCode());
                                else if (Dimension.equals("3") || Dimension.equals("4"))
                                    Code = D3Utility.GetDesc(Obj.getKeyCode());
                                else
                                    Code = Obj.getKeyCode();

                                Price = Obj.getPrice();

                                String strData = String.format("%1$-14s%2$8s%3$10s", Code, Price, Obj.getAmount());
                                printConfig(strData, 2, 1, 0);

                                double dAmount = Double.parseDouble(Obj.getAmount());

                            }
                        }

                        if (Obj.getKeyRefNo().equals(RefNo) && Obj.getKeyDimensionUnkid().equals(Dimension) && Obj.getKeyTransDate().trim().equals(TransDate) && Obj.getViewtype() != 0) {
                            dFinalAmount = Obj.getTotalAmount();
                        }

                    } catch (Exception ex) {
                    }
                }
                printConfig("--------------------------------", 2, 1, 0);
                printConfig(String.format("%1$21s%2$11s", "Total : ", dFinalAmount), 2, 2, 0);
                printNewLine();
                printConfig(g.getSlipFooter(), 2, 2, 1);
                printNewLine();
                printNewLine();

            } catch (Exception ex) {

                Toast.makeText(getApplicationContext(),"find :"+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Looks up the default Bluetooth adapter and stores the first paired device whose name equals
     * the configured printer name. A match sets PrinterConnected before any socket exists.
     */
    void FindBluetoothDevice() {
        try{
            bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter==null)
            {
                Toast.makeText(getApplicationContext(),"Bluetooth Printer Not Found :", Toast.LENGTH_LONG).show();
                return;
            }
            // The enable request only opens the system prompt; the code goes on without waiting,
            // so a disabled adapter usually yields no usable device on this first attempt.
            if(!bluetoothAdapter.isEnabled()){
                Intent enableBT=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT,0);
            }
            Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();
            if(pairedDevice.size()>0){
                for(BluetoothDevice pairedDev:pairedDevice){
                    if(pairedDev.getName().equals(g.getPrinterName())){
                        bluetoothDevice=pairedDev;
                        PrinterConnected=true;
                        break;
                    }
                }

            }
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(),"find :"+ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }

    }
    /**
     * Opens an RFCOMM socket to the found device and keeps its streams. connect() blocks the
     * calling thread, which is the UI thread here, until it succeeds or fails.
     */
    void openBluetoothPrinter() throws IOException {

        try{
            bluetoothSocket=bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream=bluetoothSocket.getInputStream();
            beginListenData();
            PrinterConnected=true;
        }catch (Exception ex){
            PrinterConnected=false;
            if(bluetoothSocket!=null) {
                try { bluetoothSocket.close(); } catch (IOException e) { e.printStackTrace(); }
            }
            Toast.makeText(getApplicationContext(),"open :"+ex.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Starts a worker thread that polls the printer's input stream and splits what it receives
     * into lines at each line feed byte.
     */
    void beginListenData(){


        try{
            // The Handler belongs to the thread that calls this method, so toasts posted from the
            // worker run on the UI thread.
            final Handler handler=new Handler();
            stopWorker=false;
            readBufferPosition=0;
            // Holds at most 1024 bytes without a line feed. One more throws an index error, which
            // the catch below reports before stopping the worker.
            readBuffer=new byte[1024];
            thread=new Thread(new Runnable() {
                @Override
                public void run() {

                    while(!Thread.currentThread().isInterrupted() && !stopWorker){
                        try{
                            int byteAvailable = inputStream.available();
                            if(byteAvailable>0){
                                byte[] packetByte= new byte[byteAvailable];
                                inputStream.read(packetByte);
                                for(int i=0;i<byteAvailable;i++){

                                    byte b =packetByte[i];
                                    // line feed ends a received line
                                    if(b==10){
                                        // The bytes since the last line feed become a US-ASCII
                                        // string, and the position resets for the next line.
                                        byte[] encodeByte=new byte[readBufferPosition];
                                        System.arraycopy(readBuffer,0,encodeByte,0,encodeByte.length);
                                        final String data = new String(encodeByte,"US-ASCII");
                                        readBufferPosition=0;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                            }
                                        });

                                    }else{
                                        readBuffer[readBufferPosition++]=b;
                                    }
                                }
                            }
                        }catch (final Exception ex){
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),"error :"+ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                            // Any read error ends the loop for good; only a new
                            // openBluetoothPrinter call starts another worker.
                            stopWorker=true;
                        }
                    }
                }
            });

            thread.start();

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }
    /**
     * Feeds an empty line through printConfig and then writes one more raw newline to the printer.
     */
    void printData() throws IOException {
        try {

            printConfig("\n", 2, 1, 0);
            String msg = "\n";
            outputStream.write(msg.getBytes());

        }catch(Exception ex){
            Toast.makeText(getApplicationContext(),"error :"+ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }
    /**
     * Writes one line: an optional padding step, a print mode reset, a size mode, an alignment
     * command, the text bytes and a line feed. Width and height pick the mode byte: (1,1) gives
     * 16, (3,1) 3, (1,2) 24, (2,2) 8, (3,2) 11, and (2,1) sends nothing so the reset mode stays.
     */
    private void printConfig(String PrintText,int Width,int Height,int Align)
    {
        try {

            // On paper size 3, left-aligned text is padded on the left to 47 columns, so a
            // 32-column line gets 15 leading spaces.
            if(g.getSlipPaperSize()==3 && Align==0)
                PrintText=String.format("%1$47s", PrintText);

            // ESC ! n : select print mode
            byte[] Format={27,0x21,0};
            // Format stays as the reset command written first; Command is a separate copy whose
            // last byte is changed to the selected mode.
            byte[] Command={27,0x21,0};
            outputStream.write(Format);
            if(Width==1 && Height==1 )
            {
                Command[2] = 16;
                outputStream.write(Command);
            }
            else if(Width==2 && Height==1 )
            {

            }
            else if(Width==3 && Height==1 )
            {
                Command[2] = 3;
                outputStream.write(Command);
            }

            if(Width==1 && Height==2 )
            {
                Command[2] = 24;
                outputStream.write(Command);
            }
            else if(Width==2 && Height==2 )
            {
                Command[2] = 8;
                outputStream.write(Command);
            }
            else if(Width==3 && Height==2 )
            {
                Command[2] = 11;
                outputStream.write(Command);
            }

            switch (Align) {
                case 0:
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
                default:
                    break;
            }
            // getBytes() uses the platform default charset, which on Android is UTF-8. The final
            // byte 10 is the line feed that ends the printed line.
            outputStream.write(PrintText.getBytes());
            outputStream.write(10);
        }catch (Exception ex){
            // Only the first failure after a connection shows a toast; clearing PrinterConnected
            // keeps later failures quiet and makes the next print call reconnect.
            if(PrinterConnected){
                PrinterConnected=false;
                Toast.makeText(getApplicationContext(),"error :"+ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the FEED_LINE command from PrinterCommands; an IOException is only logged.
     */
    protected void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (
                IOException e) {
            e.printStackTrace();
        }
    }
    @Override
    protected void onDestroy() {
        // Disconnects only when a socket and its output stream were obtained, that is, after
        // openBluetoothPrinter got past connect().
        if (bluetoothSocket != null && outputStream != null) {
            try {
                disconnectBT();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }
    /**
     * Setting stopWorker ends the listener loop before the streams and the socket are closed; any
     * failure is shown as a toast.
     */
    void disconnectBT() throws IOException {
        try {
            stopWorker=true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(),"error :"+ex.getMessage(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }

    }

}
