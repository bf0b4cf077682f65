/*
 * Shows an admin or agent the current sales slips for one period, fetched from a server, and lets
 * each slip be printed on a paired Bluetooth receipt printer, sent by SMS or copied for sharing.
 * onCreate sets labels, the title and the header colours from the global user language, dimension
 * and period type, then calls RefreshSalesList. RefreshSalesList posts the filters and hands the
 * returned JSON rows to showGrid. showGrid turns the rows into ListData, where each slip's detail
 * rows are followed by one total row, and installs the adapter whose callbacks lead to
 * PrintVoucher, SendSMS and CopySMS. Those three rescan ListData for rows sharing the clicked
 * item's key reference number, and printing writes command and text bytes to outputStream, which
 * openBluetoothPrinter opens and disconnectBT closes.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding both the sales list state and the Bluetooth printer connection; everything runs
 * on the main thread except the listener thread started in beginListenData, which reads
 * inputStream and writes readBuffer and readBufferPosition.
 */
public class frmSalesCurrentListAdmin extends AppCompatActivity {

    private RecyclerView RecyclerSalesDetailList;
    /**
     * Replaced with a newly built adapter on every refresh in showGrid rather than updated in
     * place.
     */
    private SalesCurrentListAdaptor mAdapter;
    /**
     * Hold the "UserData" array from the last successful response and its first object, from which
     * UserPhoneNo is read.
     */
    JSONArray UserArray;
    JSONObject UserData;
    /**
     * Empty until the first response arrives; a length above six is what opens the SMS screen in
     * SendSMS and sets the adapter flag in showGrid.
     */
    String UserPhoneNo = "";
    Button btnSLRefresh, btnBack;
    TextView lblTotal, lblLstRefNo, lblLstCode, lblLstCommission,lblSalesTotal,lblBuyTotal,
            lblLstPrice,lblLstAmount,lblLstRemark,lblLstFactor,txtTitle;
    LinearLayout layoutTitle,layoutTableHeader;
    /**
     * Rebuilt from scratch by each SendSMS or CopySMS call, holding the code, price and amount of
     * one slip's detail rows.
     */
    JSONArray voucherdata;
    private ClipData myClip;
    private ClipboardManager myClipboard;
    AlertDialog.Builder builder;
    /**
     * Flat list in display order, rebuilt by each refresh: for every slip, its detail rows (view
     * type 0) and then one total row (view type 1). All rows of a slip share the same trimmed key
     * reference number, which is how printing and SMS find them again.
     */
    List<SalesCurrentListItem> ListData;

    EditText txtSLCodeSearch, txtSLNameSearch;

    //Bluetooth Printer
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;
    OutputStream outputStream;
    InputStream inputStream;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord when the printer socket is opened.
     */
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Volatile so that a true value set by disconnectBT on the main thread, or by the worker's own
     * catch, is seen by the listener loop's condition.
     */
    volatile boolean stopWorker;
    /**
     * Write index into readBuffer for the line the listener thread is assembling; reset to zero at
     * each line feed.
     */
    int readBufferPosition;
    byte[] readBuffer;
    Thread thread;
    /**
     * Set true when a paired device with the configured name is found and when the socket opens;
     * cleared when opening fails or printConfig hits a write error. PrintVoucher reconnects
     * whenever it is false.
     */
    boolean PrinterConnected = false;
//end bluetooth printer

    //for Globals Variables
    Globals g = Globals.getInstance();

    /**
     * Filled from intent extras in onCreate; Periodunkid and UserUnkid are sent as the period and
     * userunkid parameters of every list request.
     */
    String Periodunkid = "", Dimensionunkid = "", UserUnkid = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales_current_list_admin);

        try {
            // Get data from intent
            Intent intent = getIntent();
            Periodunkid = intent.getStringExtra("PeriodUnkid");
            Dimensionunkid = intent.getStringExtra("DimensionUnkid");
            UserUnkid = intent.getStringExtra("UserUnkid");

            RecyclerSalesDetailList = (RecyclerView) findViewById(R.id.RecyclerSalesCurrentDetailList);
            txtTitle = (TextView) findViewById(R.id.txtSalesListTitle);
            btnSLRefresh = (Button) findViewById(R.id.btnSLRefresh);
            txtSLCodeSearch = (EditText) findViewById(R.id.txtSLCodeSearch);
            txtSLNameSearch = (EditText) findViewById(R.id.txtSLNameSearch);
            lblLstRefNo = (TextView) findViewById(R.id.lblLstRefNo);
            lblLstCode = (TextView) findViewById(R.id.txtSLCode);
            lblLstCommission = (TextView) findViewById(R.id.lblLstCor);
            lblLstPrice = (TextView) findViewById(R.id.lblLstPrice);
            lblLstAmount = (TextView) findViewById(R.id.lblLstAmount);
            lblLstFactor = (TextView) findViewById(R.id.lbllLstFactor);
            lblLstRemark = (TextView) findViewById(R.id.lblLstRemark);
            lblTotal = (TextView) findViewById(R.id.lblTotal);
            btnBack = (Button) findViewById(R.id.btnBack);
            lblSalesTotal = (TextView) findViewById(R.id.lblSalesTotal);
            lblBuyTotal = (TextView) findViewById(R.id.lblBuyTotal);
            layoutTitle=(LinearLayout) findViewById(R.id.layoutTitle);
            layoutTableHeader=(LinearLayout) findViewById(R.id.layoutTableHeader);


            // Two label sets: a "Unicode" language setting gets the Unicode Myanmar strings, and
            // any other value gets the escaped strings in the else branch.
            if (g.getUserLanguage().equals("Unicode")) {
                //unicode
                lblLstRemark.setText("အမည်");
                lblLstPrice.setText("နှုန်း");
                lblLstAmount.setText("Total");
                lblLstCommission.setText("ကော်");
                lblLstFactor.setText("အဆ");


                // Title text is the global description for the current dimension and period type
                // plus a fixed suffix, and the title bar and table header always get the same
                // colour. Dimension 1 handles period types 1 to 8 one by one, so an unlisted type
                // here leaves the title and colours as laid out.
                if (g.getDimension() == 1) {
                    if (g.getPeriodType() == 1) {
                        txtTitle.setText(g.getPeriodType11Desc() + " ထိုးပြီးစာရင်းများ");
                        layoutTitle.setBackgroundColor(Color.parseColor("#135700"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                    } else if (g.getPeriodType() == 2) {
                        txtTitle.setText(g.getPeriodType12Desc() + " ထိုးပြီးစာရင်းများ");
                        layoutTitle.setBackgroundColor(Color.parseColor("#976209"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                    } else if (g.getPeriodType() == 3) {
                        txtTitle.setText(g.getPeriodType13Desc() + " ထိုးပြီးစာရင်းများ");
                        layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                    } else if (g.getPeriodType() == 4) {
                        txtTitle.setText(g.getPeriodType14Desc() + " ထိုးပြီးစာရင်းများ");
                        layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                    } else if (g.getPeriodType() == 5) {
                        txtTitle.setText(g.getPeriodType15Desc() + " ထိုးပြီးစာရင်းများ");
                        layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                    } else if (g.getPeriodType() == 6) {
                        txtTitle.setText(g.getPeriodType16Desc() + " ထိုးပြီးစာရင်းများ");
                        layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                    } else if (g.getPeriodType() == 7) {
                        txtTitle.setText(g.getPeriodType17Desc() + " ထိုးပြီးစာရင်းများ");
                        layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                    } else if (g.getPeriodType() == 8) {
                        txtTitle.setText(g.getPeriodType18Desc() + " ထိုးပြီးစာရင်းများ");
                        layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                    }
                } else if (g.getDimension() == 2) {
                    // Dimension 2 only tells period type 1 apart from every other type, and any
                    // dimension other than 1 or 2 falls to the fixed 3D title.
                    if (g.getPeriodType() == 1) {
                        txtTitle.setText(g.getPeriodType21Desc() + " ထိုးပြီးစာရင်းများ");
                        layoutTitle.setBackgroundColor(Color.parseColor("#135700"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                    } else {
                        txtTitle.setText(g.getPeriodType22Desc() + " ထိုးပြီးစာရင်းများ");
                        layoutTitle.setBackgroundColor(Color.parseColor("#976209"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                    }
                } else {
                    //for 3D
                    txtTitle.setText("3D ထိုးပြီးစာရင်းများ");
                    layoutTitle.setBackgroundColor(Color.parseColor("#135700"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                }


            } else {
                //zawgyi
                lblLstRemark.setText("အမည္");
                lblLstPrice.setText("\u108f\u103d\u102f\u1014\u1039\u1038");
                lblLstAmount.setText("Total");
                lblLstCommission.setText("ေကာ္");
                lblLstFactor.setText("အဆ");

                if (g.getDimension() == 1) {
                    if (g.getPeriodType() == 1) {
                        txtTitle.setText(g.getPeriodType11Desc() + " \u1011\u102d\u102f\u1038\u103b\u1015\u102e\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
                        layoutTitle.setBackgroundColor(Color.parseColor("#135700"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                    } else if (g.getPeriodType() == 3) {
                        txtTitle.setText(g.getPeriodType13Desc() + " \u1011\u102d\u102f\u1038\u103b\u1015\u102e\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
                        layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                    } else if (g.getPeriodType() == 4) {
                        txtTitle.setText(g.getPeriodType14Desc() + " \u1011\u102d\u102f\u1038\u103b\u1015\u102e\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
                        layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                    } else if (g.getPeriodType() == 5) {
                        txtTitle.setText(g.getPeriodType15Desc() + " \u1011\u102d\u102f\u1038\u103b\u1015\u102e\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
                        layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                    } else if (g.getPeriodType() == 6) {
                        txtTitle.setText(g.getPeriodType16Desc() + " \u1011\u102d\u102f\u1038\u103b\u1015\u102e\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
                        layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                    } else if (g.getPeriodType() == 7) {
                        txtTitle.setText(g.getPeriodType17Desc() + " \u1011\u102d\u102f\u1038\u103b\u1015\u102e\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
                        layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                    } else if (g.getPeriodType() == 8) {
                        txtTitle.setText(g.getPeriodType18Desc() + " \u1011\u102d\u102f\u1038\u103b\u1015\u102e\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
                        layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                    } else {
                        // Unlike the Unicode branch, dimension 1 here has no case of its own for
                        // period type 2, so type 2 and any unlisted type land here and use the
                        // type 12 description and its colour.
                        txtTitle.setText(g.getPeriodType12Desc() + " \u1011\u102d\u102f\u1038\u103b\u1015\u102e\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
                        layoutTitle.setBackgroundColor(Color.parseColor("#976209"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                    }
                } else if (g.getDimension() == 2) {
                    if (g.getPeriodType() == 1) {
                        txtTitle.setText(g.getPeriodType21Desc() + " \u1011\u102d\u102f\u1038\u103b\u1015\u102e\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
                        layoutTitle.setBackgroundColor(Color.parseColor("#135700"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                    } else {
                        txtTitle.setText(g.getPeriodType22Desc() + " \u1011\u102d\u102f\u1038\u103b\u1015\u102e\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
                        layoutTitle.setBackgroundColor(Color.parseColor("#976209"));
                        layoutTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                    }
                } else {
                    //for 3D
                    txtTitle.setText("3D \u1011\u102d\u102f\u1038\u103b\u1015\u102e\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
                    layoutTitle.setBackgroundColor(Color.parseColor("#135700"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                }
            }


            // Remark column shown and reference number column hidden; each slip's reference number
            // is carried in its total row's slip text instead.
            lblLstRemark.setVisibility(View.VISIBLE);
            lblLstRefNo.setVisibility(View.GONE);

            // Stays blank until the first response fills it through GetSumAmount or
            // GetSumCodeTotalAmount.
            lblTotal.setText("");
            // Kept for SendSMS and CopySMS, which place the built message text on the clipboard.
            myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


            // The first load runs with both search fields empty, so the server receives empty code
            // and remark filters.
            RefreshSalesList();

            btnSLRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RefreshSalesList();
                }
            });

            txtSLCodeSearch.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of Enter refreshes and consumes the event; every other
                    // key, and the key-up of Enter, returns false so the field still handles it.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            RefreshSalesList();
                            return true;
                        }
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

        } catch (Exception er) {

        }
    }

    private void ExitMe() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // disconnectBT is only called once a stream was opened, since it dereferences
        // outputStream, inputStream and bluetoothSocket; it also sets stopWorker so the listener
        // thread ends with the activity.
        if (outputStream != null) {
            try {
                disconnectBT();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try {

            finish();
            super.onBackPressed();
        } catch (Exception er) {

        }
    }


    /**
     * Sums the "amount" field of every row into a grand total, positive amounts into the sales
     * total and zero or negative amounts into the buy total. Example: amounts 500, -200 and 300
     * give total 600, sales 800 and buy -200. A row whose amount is missing or not numeric is left
     * out after a toast.
     */
    private void GetSumAmount(JSONArray Data) {
        double total = 0, plus_total = 0, minus_total = 0;
        for (int i = 0; i < Data.length(); i++) {
            try {
                JSONObject obj = Data.getJSONObject(i);
                double result1 = Double.parseDouble(obj.getString("amount"));
                total = total + result1;
                if (result1 > 0) {
                    plus_total = plus_total + result1;
                } else {
                    minus_total = minus_total + result1;
                }


            } catch (Exception er) {
                Toast.makeText(getApplicationContext(), er.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        lblTotal.setText(Globals.formatter.format(total));
        lblSalesTotal.setText("ရောင်း : " + Globals.formatter.format(plus_total));
        // Both breakdown labels appear only when the buy total is non-zero; with only positive or
        // zero amounts the sales label is hidden too and just the grand total shows.
        if (minus_total != 0) {
            lblBuyTotal.setText("ဝယ် : " + Globals.formatter.format(minus_total));
            lblBuyTotal.setVisibility(View.VISIBLE);
            lblSalesTotal.setVisibility(View.VISIBLE);
        } else {
            lblBuyTotal.setVisibility(View.GONE);
            lblSalesTotal.setVisibility(View.GONE);
        }

    }

    /**
     * Same totalling as GetSumAmount but over the "price" field; showGrid uses it when a code
     * filter is entered. Example: prices 100 and -40 give total 60, sales 100 and buy -40, so both
     * labels show.
     */
    private void GetSumCodeTotalAmount(JSONArray Data) {
        double total = 0, plus_total = 0, minus_total = 0;
        //get group by amount for buy and sales
        for (int i = 0; i < Data.length(); i++) {
            try {
                JSONObject obj = Data.getJSONObject(i);
                double result1 = Double.parseDouble(obj.getString("price"));
                total = total + result1;
                if (result1 > 0) {
                    plus_total = plus_total + result1;
                } else {
                    minus_total = minus_total + result1;
                }

            } catch (Exception er) {
                Toast.makeText(getApplicationContext(), er.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        lblTotal.setText(Globals.formatter.format(total));
        lblSalesTotal.setText("ရောင်း : " + Globals.formatter.format(plus_total));
        if (minus_total != 0) {
            lblBuyTotal.setText("ဝယ် : " + Globals.formatter.format(minus_total));
            lblBuyTotal.setVisibility(View.VISIBLE);
            lblSalesTotal.setVisibility(View.VISIBLE);
        } else {
            lblBuyTotal.setVisibility(View.GONE);
            lblSalesTotal.setVisibility(View.GONE);
        }

    }

    /**
     * Groups the server rows into slips by consecutive trimmed refno: each row becomes a detail
     * item, and when the refno changes a total item for the previous slip is inserted before the
     * new row's detail. Rows must arrive ordered by slip, since a refno that shows up again later
     * starts a new slip. Example: refnos A, A, B with amounts 100, 200, 50 give detail A, detail
     * A, total A 300, detail B, then total B 50 after the loop.
     */
    private List<SalesCurrentListItem> getDataToDisplay(JSONArray Data) {
        // Count only grows when a row is fully added, so the first-record branch handles the first
        // row that parses; DimensionUnkid is the numeric dimension of the slip in progress and
        // decides how detail codes are shown.
        int Count = 0, DimensionUnkid = 0;
        // Plain names such as refNo, remark, PeriodDesc and transTime follow the latest row and
        // feed the closing total row after the loop, while the last* names hold the slip in
        // progress and feed the total rows inserted inside the loop.
        String refNo = "", remark = "", PeriodDesc = "", transTime = "", transDate = "";
        String lastRefNo = "", lastRemark = "", slipRemark = "", dimensionUnkid = "";
        String lastTransTime = "", lastTransDate = "", lastPeriodDesc = "";
        String lastDimensionunkid = "", lastKeyRemark = "";
        // Day and month only, so the slip text and key dates built with it carry no year.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM");

        ArrayList<SalesCurrentListItem> ListItems = new ArrayList<>();
        double Amount = 0;
        for (int i = 0; i < Data.length(); i++) {
            //date of this row, kept for the closing slip row
            String rowDate = null;
            try {
                JSONObject obj = Data.getJSONObject(i);
                // transtime is expected as "yyyy-MM-dd HH:mm" and transdate as "yyyy-MM-dd"; a
                // value that does not parse throws ParseException and the catch below drops the
                // whole row, with no detail item added.
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                // The first parsed row opens the first slip: its amount starts the running total
                // and every last* field is seeded from it.
                if (Count == 0) {
                    //for first record
                    Date date1 = format1.parse(obj.getString("transtime"));
                    String rowTime = simpleDateFormat.format(date1);
                    Date date2 = format2.parse(obj.getString("transdate"));
                    String dateText = sdf.format(date2);
                    lastRefNo = obj.getString("refno").trim();
                    refNo = obj.getString("refno").trim();
                    Amount = Amount + Double.parseDouble(obj.getString("amount"));
                    rowDate = dateText;
                    lastTransDate = dateText;

                    slipRemark = obj.getString("remark");
                    lastRemark = obj.getString("remark");
                    dimensionUnkid = obj.getString("dimensionunkid");
                    DimensionUnkid = Integer.parseInt(dimensionUnkid);
                    lastDimensionunkid = obj.getString("dimensionunkid");
                    remark = obj.getString("remark");
                    lastKeyRemark = obj.getString("remark");
                    PeriodDesc = obj.getString("perioddesc");
                    lastPeriodDesc = obj.getString("perioddesc");
                    transTime = rowTime.trim();
                    lastTransTime = rowTime.trim();
                } else {
                    Date date2 = format2.parse(obj.getString("transdate"));
                    String dateText = sdf.format(date2);
                    Date date1 = format1.parse(obj.getString("transtime"));
                    String rowTime = simpleDateFormat.format(date1);
                    refNo = obj.getString("refno").trim();
                    dimensionUnkid = obj.getString("dimensionunkid");
                    rowDate = dateText;

                    remark = obj.getString("remark");
                    PeriodDesc = obj.getString("perioddesc");
                    transTime = rowTime.trim();
                    // The same refno continues the slip, so only the running amount grows; the
                    // slip's remark, date, time and dimension stay those of its first row.
                    if (refNo.equals(lastRefNo)) {
                        Amount = Amount + Double.parseDouble(obj.getString("amount"));
                    } else {

                        //item separate here
                        //add last reference data to display;
                        SalesCurrentListItem item = new SalesCurrentListItem();
                        // View type 1 marks a total row: its column fields are blank and only the
                        // slip text and total amount are filled, while the key fields copy the
                        // finished slip so actions started from this row find its detail rows.
                        item.setViewtype(1);
                        item.setCommission("");
                        item.setRemark("");
                        item.setFactor("");
                        item.setRefNo("");
                        item.setCode("");
                        item.setPrice("");
                        item.setAmount("");
                        item.setSlipTotal(lastTransDate+" : "+lastRemark+" : Slip # "+lastRefNo+" :");//slip total , date/remark/refno
                        item.setTotalAmount(Globals.formatter.format(Amount));
                        item.setKeyRefNo(lastRefNo);
                        item.setKeyTransDate(lastTransDate);
                        item.setKeyDimensionUnkid(lastDimensionunkid);
                        item.setKeyRemark(lastKeyRemark);
                        item.setKeyPeriodDesc(lastPeriodDesc);
                        item.setKeyTransTime(lastTransTime);
                        ListItems.add(item);

                        //for current
                        Amount = Double.parseDouble(obj.getString("amount"));
                        refNo = obj.getString("refno").trim();
                        lastTransDate = dateText;
                        lastRefNo = obj.getString("refno").trim();

                        slipRemark = obj.getString("remark");
                        lastRemark = obj.getString("remark");
                        dimensionUnkid = obj.getString("dimensionunkid");
                        // DimensionUnkid changes only when a slip starts, so each detail row is
                        // displayed using its slip's first-row dimension.
                        DimensionUnkid = Integer.parseInt(dimensionUnkid);
                        lastDimensionunkid = obj.getString("dimensionunkid");
                        remark = obj.getString("remark");
                        lastKeyRemark = obj.getString("remark");
                        PeriodDesc = obj.getString("perioddesc");
                        lastPeriodDesc = obj.getString("perioddesc");
                        transTime = rowTime.trim();
                        lastTransTime = rowTime.trim();
                    }
                }

                //detail row
                Date detailDate = format2.parse(obj.getString("transdate"));
                String detailTransDate = sdf.format(detailDate);
                Date detailTime = format1.parse(obj.getString("transtime"));
                String detailTransTime = simpleDateFormat.format(detailTime);
                SalesCurrentListItem row = new SalesCurrentListItem();
                row.setViewtype(0);
                row.setCommission(obj.getString("commission"));
                row.setRemark(obj.getString("remark"));
                row.setFactor(obj.getString("factor"));
                row.setRefNo(obj.getString("refno"));
                // Displayed code: dimensions 3 and 4 use D3Utility.GetDesc, values below 3 use
                // D2Utility.GetDesc, and larger values show the raw code; the raw code is kept in
                // KeyCode for printing and SMS.
                if (DimensionUnkid == 3 || DimensionUnkid == 4) {
                    row.setCode(D3Utility.GetDesc(obj.getString("code")));
                } else if (DimensionUnkid < 3) {
                    row.setCode(D2Utility.GetDesc(obj.getString("code")));
                } else {
                    row.setCode(obj.getString("code"));
                }
                row.setKeyCode(obj.getString("code"));
                // Price and amount are stored already formatted by Globals.formatter, so SendSMS
                // strips the commas before the values are used as numbers again.
                row.setPrice(Globals.formatter.format(Double.parseDouble(obj.getString("price"))));
                row.setAmount(Globals.formatter.format(Double.parseDouble(obj.getString("amount"))));
                row.setSlipTotal("");
                row.setTotalAmount("");
                // The trimmed refno is the key that ties this detail row to its slip's total row.
                row.setKeyRefNo(obj.getString("refno").trim());
                row.setKeyTransDate(detailTransDate);
                row.setKeyDimensionUnkid(obj.getString("dimensionunkid"));
                row.setKeyRemark(obj.getString("remark"));
                row.setKeyPeriodDesc(obj.getString("perioddesc"));
                row.setKeyTransTime(detailTransTime.trim());
                ListItems.add(row);
                Count++;
                // transDate follows the last row whose date parsed and feeds the closing total
                // row.
                transDate = rowDate;

            } catch (Exception er) {
                // A row that fails after its date parsed still moves transDate forward, even
                // though no detail item was added for it.
                if (rowDate != null) {
                    transDate = rowDate;
                }
                Toast.makeText(getApplicationContext(), er.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        // Closing total row for the slip still open when the loop ends; it is skipped when no row
        // parsed, so an empty array gives an empty list.
        if (Count > 0) {
            //total row for the last slip
            try {
                SalesCurrentListItem item = new SalesCurrentListItem();
                item.setViewtype(1);
                item.setCommission("");
                item.setRemark("");
                item.setFactor("");
                item.setRefNo("");
                item.setCode("");
                item.setPrice("");
                item.setAmount("");
                item.setSlipTotal(transDate+" : "+slipRemark+" : Slip # "+refNo+" :");
                item.setTotalAmount(Globals.formatter.format(Amount));
                item.setKeyRefNo(refNo);
                item.setKeyTransDate(transDate);
                item.setKeyDimensionUnkid(dimensionUnkid);
                item.setKeyRemark(remark);
                item.setKeyPeriodDesc(PeriodDesc);
                item.setKeyTransTime(transTime);
                ListItems.add(item);
            } catch (Exception er) {
            }
        }
        return ListItems;
    }

    /**
     * Rebuilds ListData from the response rows, attaches a fresh adapter with its click listener,
     * then updates the totals; a phone number longer than six characters is passed to the adapter
     * as its boolean flag.
     */
    private void showGrid(JSONArray jsonArray, String PhoneNo) {
        //reset data
        ListData = getDataToDisplay(jsonArray);

        try {
            mAdapter = new SalesCurrentListAdaptor(ListData, PhoneNo.length()>6);
            mAdapter.notifyDataSetChanged();
            // setup the recycleview
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(getApplicationContext());
            RecyclerSalesDetailList.setLayoutManager(horizontalLayoutManagaer);
            RecyclerSalesDetailList.setItemAnimator(new DefaultItemAnimator());
            RecyclerSalesDetailList.setAdapter(mAdapter);

        } catch (Exception er) {
            Toast.makeText(getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show();
        }


        //when click item on layout
        mAdapter.setOnItemClickListener(new SalesCurrentListAdaptor.ItemListener() {
            @Override
            public void onItemClick(SalesCurrentListItem item) {
                // Each callback receives the clicked item and uses only its key fields to locate
                // the whole slip in ListData.
                PrintVoucher(item);
            }

            @Override
            public void cmdSMSClick(SalesCurrentListItem item) {
                SendSMS(item);
            }

            @Override
            public void cmdCopyClick(SalesCurrentListItem item) {
                CopySMS(item);
            }


        });


        // An empty code filter totals the amount field; with a code filter entered, the price
        // field is totalled instead.
        if (txtSLCodeSearch.getText().toString().equals("")) {
            GetSumAmount(jsonArray);
        } else {
            GetSumCodeTotalAmount(jsonArray);
        }

    }

    /**
     * Posts the period, user and both search filters as a JSON body and, on success, passes the
     * "Data" rows and the first "UserData" phone number to showGrid. User type 2 uses the agent
     * endpoint and every other type the admin endpoint. Volley delivers both callbacks on the main
     * thread, so they can update views directly.
     */
    private void RefreshSalesList() {
        String baseUrl = getString(R.string.base_url);
        String URL = "";
        if (g.getUserType() == 2) {
            URL = baseUrl + "/admin/getCurrentSalesListForAgentForAndroid";
        } else {
            URL = baseUrl + "/admin/getCurrentSalesListForAdminForAndroid";
        }

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userunkid", UserUnkid);
        params.put("period", Periodunkid);
        // Search text is trimmed, and empty strings are still sent as filters.
        params.put("code", txtSLCodeSearch.getText().toString().trim());
        params.put("remark", txtSLNameSearch.getText().toString().trim());

        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray voucher = new JSONArray();
                    // A missing "Data" or "UserData" key, an empty "UserData" array or a missing
                    // phoneno throws JSONException, which leaves the current list on screen and
                    // shows a toast.
                    voucher = response.getJSONArray("Data");

                    UserArray = response.getJSONArray("UserData");
                    UserData = UserArray.getJSONObject(0);
                    UserPhoneNo = UserData.getString("phoneno");
                    showGrid(voucher, UserPhoneNo);

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }


            //when post data has error
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network, HTTP and response parsing failures arrive here, and the list on screen
                // is left unchanged.
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(objectRequest);

    }

    /**
     * Centres, then writes the text rendered as an image by PrintUtitliy.TextToImageHeader
     * followed by a line feed byte; the centre alignment stays in effect for later lines until
     * another alignment is written. Any write failure is ignored without a message.
     */
    private void printHeader(String Text) {
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            outputStream.write(PrintUtitliy.TextToImageHeader(Text));
            outputStream.write(10);
        } catch (Exception ex) {

        }
    }

    /**
     * Writes one detail line rendered as an image from the four parts, without an alignment
     * command, so it keeps whatever alignment the previous command set.
     */
    private void print(String description, String amount, String total, String display) {
        try {
            outputStream.write(PrintUtitliy.TextToImageNormal(description, amount, total, display));
            outputStream.write(10);
        } catch (Exception ex) {

        }
    }

    private void print(String Text) {
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            outputStream.write(PrintUtitliy.TextToImageNormal(Text));
            outputStream.write(10);
        } catch (Exception ex) {

        }
    }

    /**
     * Opens the in-app SMS screen with the number and message as extras; nothing is sent from this
     * method itself.
     */
    private void SendingSMS(String smsNumber, String smsText) {
        Intent smsIntent = new Intent(getApplicationContext(), frmSendSMS.class);
        smsIntent.putExtra("PhoneNumber", smsNumber);
        smsIntent.putExtra("Message", smsText);
        startActivity(smsIntent);
    }

    /**
     * Builds the voucher text for the clicked item's slip from its detail rows in ListData order
     * and its total, formats it with General.PrepareSMSForVoucher, copies it to the clipboard and
     * may open the SMS screen. Nothing happens when ListData is empty or the slip has no detail
     * rows.
     */
    private void SendSMS(SalesCurrentListItem item) {
        if (ListData.size() > 0) {
            String periodDesc = item.getKeyPeriodDesc();
            String refNo = item.getKeyRefNo();
            String remark = item.getKeyRemark();
            String transTime = item.getKeyTransTime().trim();
            String transDate = item.getKeyTransDate();
            double TotalAmount = 0;
            String dimensionUnkid = item.getKeyDimensionUnkid();
            String smsText = "";

            voucherdata = new JSONArray();

            for (int i = 0; i < ListData.size(); i++) {
                try {
                    SalesCurrentListItem row = ListData.get(i);
                    // A row belongs to the slip when its trimmed key refno matches; view type 0 is
                    // a detail row, and any other type is the total row, whose amount is parsed
                    // after stripping commas, with TotalAmount staying 0 if that fails.
                    if (row.getKeyRefNo().trim().equals(refNo.trim()) && row.getViewtype() == 0) {
                        //for detail Item
                        String remark2 = "";
                        //for period type detail (period1,period2) || (d2) || (d3)
                        if (dimensionUnkid.equals("1") || dimensionUnkid.equals("2")) {
                            // For dimensions 1 and 2 the row's display code is passed to
                            // D2Utility; the other branches use the raw key code, through
                            // D3Utility for 3 and 4 and unchanged otherwise.
                            remark2 = D2Utility.GetDesc(row.getCode());
                        } else if (dimensionUnkid.equals("3") || dimensionUnkid.equals("4")) {
                            remark2 = D3Utility.GetDesc(row.getKeyCode());
                        } else {
                            remark2 = row.getKeyCode();
                        }
                        JSONObject newobj = new JSONObject();
                        newobj.put("code", remark2);
                        // Commas added by the formatter are removed so the values are plain
                        // numbers, for example "1,500" becomes "1500".
                        newobj.put("price", row.getPrice().replace(",", ""));
                        newobj.put("amount", row.getAmount().replace(",", ""));
                        voucherdata.put(newobj);
                    } else if (row.getKeyRefNo().trim().equals(refNo.trim()) && row.getViewtype() != 0) {
                        //it is total row item
                        TotalAmount = Double.parseDouble(row.getTotalAmount().replace(",", ""));
                    }

                } catch (Exception er) {

                }
            }
            //endof particular for adding into voucherdata
            if (voucherdata.length() > 0) {
                //for sending sms
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                // The voucher timestamp is the current time in 12-hour form with AM/PM, not the
                // slip's transaction time.
                String date_n = simpleDateFormat.format(new Date());
                smsText = General.PrepareSMSForVoucher(g.getDimension(), date_n, refNo, voucherdata, TotalAmount,g.getPeriodType(),remark);
                // The SMS screen opens only for a phone number longer than six characters; the
                // text is copied to the clipboard in either case.
                if (UserPhoneNo.length() > 6)
                {
                    SendingSMS(UserPhoneNo, smsText);
                }

                //copy text to clipboard
                myClip = ClipData.newPlainText("text", smsText);
                myClipboard.setPrimaryClip(myClip);

            }
        }

    }

    /**
     * Builds the same voucher text as SendSMS but passes 0 as the total, then copies it to the
     * clipboard and opens the app chooser with it instead of the SMS screen.
     */
    private void CopySMS(SalesCurrentListItem item) {
        if (ListData.size() > 0) {
            String periodDesc = item.getKeyPeriodDesc();
            String refNo = item.getKeyRefNo();
            String remark = item.getKeyRemark();
            String transTime = item.getKeyTransTime().trim();
            String transDate = item.getKeyTransDate();
            String dimensionUnkid = item.getKeyDimensionUnkid();
            String smsText = "";

            voucherdata = new JSONArray();

            for (int i = 0; i < ListData.size(); i++) {
                try {
                    SalesCurrentListItem row = ListData.get(i);
                    if (row.getKeyRefNo().trim().equals(refNo.trim()) && row.getViewtype() == 0) {
                        //for detail Item
                        String remark2 = "";
                        //for period type detail (period1,period2) || (d2) || (d3)
                        if (dimensionUnkid.equals("1") || dimensionUnkid.equals("2")) {
                            remark2 = D2Utility.GetDesc(row.getCode());
                        } else if (dimensionUnkid.equals("3") || dimensionUnkid.equals("4")) {
                            remark2 = D3Utility.GetDesc(row.getKeyCode());
                        } else {
                            remark2 = row.getKeyCode();
                        }
                        JSONObject newobj = new JSONObject();
                        newobj.put("code", remark2);
                        newobj.put("price", row.getPrice().replace(",", ""));
                        newobj.put("amount", row.getAmount().replace(",", ""));
                        voucherdata.put(newobj);
                    } else if (row.getKeyRefNo().trim().equals(refNo.trim()) && row.getViewtype() != 0) {
                        //it is total row item
                        Double.parseDouble(row.getTotalAmount());
                    }

                } catch (Exception er) {

                }
            }
            //endof particular for adding into voucherdata
            if (voucherdata.length() > 0) {
                //for sending sms
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                String date_n = simpleDateFormat.format(new Date());
                smsText = General.PrepareSMSForVoucher(g.getDimension(), date_n, refNo, voucherdata, 0,g.getPeriodType(),remark);

                //copy text to clipboard
                myClip = ClipData.newPlainText("text", smsText);
                myClipboard.setPrimaryClip(myClip);
                ShowChooseAppForm(smsText);
            }
        }

    }

    /**
     * Opens frmChooseApp for a result with request code 4, passing the text, a title, IncludeALL
     * "0", the user phone number and ShowToolbar "1".
     */
    private void ShowChooseAppForm(String smsText) {
        Intent intent = new Intent(frmSalesCurrentListAdmin.this, frmChooseApp.class);
        intent.putExtra("Data", smsText);
        intent.putExtra("Title", "App ရွေးရန်");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("PhoneNo", UserPhoneNo);
        intent.putExtra("ShowToolbar", "1");
        startActivityForResult(intent, 4);
    }

    //start method fot Print
    // Voucher
    private void PrintVoucher(SalesCurrentListItem item) {
        // Prints the clicked item's slip as a 32-column receipt: heading line, transaction time,
        // remark and refno, column headings, one line per detail row, then the total and the
        // footer. When PrinterConnected is false it reconnects first, and any exception that the
        // print helpers do not catch themselves ends in a toast.
        if (ListData.size() > 0) {
            try {
                //check again before print
                if (!PrinterConnected) {
                    // Closing first stops the old listener thread and releases the old socket
                    // before a new one is opened.
                    if (outputStream != null) {
                        disconnectBT();
                    }
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }

                //get data of the selected slip
                String PeriodDesc = item.getKeyPeriodDesc();
                String RefNo = item.getKeyRefNo();
                String RemarkLine = item.getKeyRemark();
                String TransTime = item.getKeyTransTime().trim();
                String TransDate = item.getKeyTransDate();
                String dimensionUnkid = item.getKeyDimensionUnkid();

                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String date_n = simpleDateFormat.format(new Date());

                //for slip header
                String SlipHead = "";

                // Slip heading by the item's dimension: 1 adds " AM" and 2 adds "-PM" to the type
                // 11 short description for period type 1 or the type 12 one otherwise; 3 shows the
                // period description, 4 the formatted D3 factor, and any other value a fixed 3D
                // text.
                if (dimensionUnkid.equals("1")) {
                    if (g.getPeriodType() == 1) {
                        SlipHead = g.getPeriodType11Desc2().concat(" AM");
                    } else {
                        SlipHead = g.getPeriodType12Desc2().concat(" AM");
                    }

                } else if (dimensionUnkid.equals("2")) {
                    if (g.getPeriodType() == 1) {
                        SlipHead = g.getPeriodType11Desc2().concat("-PM");
                    } else {
                        SlipHead = g.getPeriodType12Desc2().concat("-PM");
                    }

                } else if (dimensionUnkid.equals("3")) {
                    SlipHead = "3D(" + PeriodDesc + ")";
                } else if (dimensionUnkid.equals("4")) {
                    SlipHead = "3D(" + Globals.formatter.format(g.getD32Factor()) + ")";
                } else {
                    //for all 3D ,3d2,3d3
                    SlipHead = "3D Atai,Apar,Atwal";
                }
                //endof slip Header
                String SlipHeader = String.format("%1$-15s%2$17s", g.getSlipHeader(), SlipHead);
                // The shop header takes 15 left-aligned columns and the heading 17 right-aligned
                // ones, filling 32; longer values are not cut. Dimensions 1 and 2 always print
                // this line as an image, others only when getPrintMyanmarFont is non-zero, and
                // otherwise as plain text in style 1, size 2.
                if (dimensionUnkid.equals("1") || dimensionUnkid.equals("2")) {
                    printHeader(SlipHeader);
                } else {
                    if (g.getPrintMyanmarFont() != 0) {
                        printHeader(SlipHeader);
                    } else {
                        printConfig(SlipHeader, 1, 2, 0);
                    }
                }
                printNewLine();
                // The transaction time is padded to 32 characters and always printed as plain
                // text, whatever the dimension.
                String SlipBody = String.format("%1$-32s", TransTime);
                printConfig(SlipBody, 2, 2, 0);
                String RemarkLineSlip = String.format("%1$-15s%2$17s", RemarkLine, RefNo);
                if (dimensionUnkid.equals("1") || dimensionUnkid.equals("2")) {
                    printHeader(RemarkLineSlip);
                } else {
                    if (g.getPrintMyanmarFont() != 0) {
                        printHeader(RemarkLineSlip);
                    } else {
                        printConfig(RemarkLineSlip, 2, 2, 0);
                    }
                }

                // Column headings take 14 + 8 + 10 = 32 characters, matching the dashed rule
                // below.
                String Header = String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount");
                printConfig(Header, 2, 2, 0);
                printConfig("--------------------------------", 2, 1, 0);

                String totalfull = "";
                String RemarkPrint, PricePrint, AmountPrint;

                for (int i = 0; i < ListData.size(); i++) {
                    try {
                        SalesCurrentListItem row = ListData.get(i);
                        if (row.getKeyRefNo().trim().equals(RefNo.trim()) && row.getViewtype() == 0) {

                            // Detail layout by dimension: outside 1 to 4 the raw key code, and for
                            // 3 and 4 the D3Utility description, each padded into 14, 8 and 10
                            // columns as plain text; for 1 and 2 the D2Utility description, price
                            // and amount go out as one image line through print.
                            if (!dimensionUnkid.equals("1") && !dimensionUnkid.equals("2") && !dimensionUnkid.equals("3") && !dimensionUnkid.equals("4")) {
                                RemarkPrint = String.format("%1$-14s", row.getKeyCode());
                                PricePrint = String.format("%1$8s", row.getPrice());
                                AmountPrint = String.format("%1$10s", row.getAmount());
                                String Detail = RemarkPrint + PricePrint + AmountPrint;
                                printConfig(Detail, 2, 1, 0);
                            } else if (dimensionUnkid.equals("3") || dimensionUnkid.equals("4")) {
                                RemarkPrint = String.format("%1$-14s", D3Utility.GetDesc(row.getKeyCode()));
                                PricePrint = String.format("%1$8s", row.getPrice());
                                AmountPrint = String.format("%1$10s", row.getAmount());
                                String Detail = RemarkPrint + PricePrint + AmountPrint;
                                printConfig(Detail, 2, 1, 0);
                            } else {
                                String code = D2Utility.GetDesc(row.getCode());
                                String price = String.format("%1$8s", row.getPrice());
                                String amount = String.format("%1$10s", row.getAmount());
                                print(code, price, amount, row.getKeyCode());//for D2
                            }
                            Double.parseDouble(row.getAmount());

                        } else {
                            // The total row supplies the already formatted slip total; totalfull
                            // stays empty if no total row matches.
                            if (row.getKeyRefNo().trim().equals(RefNo.trim()) && row.getViewtype() != 0) {
                                //it is total row item
                                totalfull = row.getTotalAmount();
                            }
                        }

                    } catch (Exception er) {

                    }
                }
                printConfig("--------------------------------", 2, 1, 0);
                // The label is right-aligned in 21 columns and the amount in 11, so "Total : "
                // gets 13 leading spaces and a total of "1,500" gets 6.
                String TotalSlip = String.format("%1$21s%2$11s", "Total : ", totalfull);
                printConfig(TotalSlip, 2, 2, 0);
                printNewLine();
                String SlipFooter = g.getSlipFooter();
                // The footer follows the same image-or-plain rule as the header, but its plain
                // form is centred, which also skips the 47-column padding in printConfig.
                if (dimensionUnkid.equals("1") || dimensionUnkid.equals("2")) {
                    printHeader(SlipFooter);
                } else {
                    if (g.getPrintMyanmarFont() != 0) {
                        printHeader(SlipFooter);
                    } else {
                        printConfig(SlipFooter, 2, 2, 1);
                    }
                }
                // Two feed lines after the footer.
                printNewLine();
                printNewLine();
            } catch (Exception er) {
                Toast.makeText(getApplicationContext(), "find :" + er.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }

    //end method for print voucher
    //start method
    // Bluetooth
    void FindBluetoothDevice() {
        // Chooses the paired device whose name equals g.getPrinterName() and sets PrinterConnected
        // true before any socket exists; openBluetoothPrinter then sets the real state. If none
        // matches, bluetoothDevice keeps its earlier value, which is null on first use. When the
        // adapter is off, enabling is requested, but the paired list is still read straight away.
        try {

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // Without a Bluetooth adapter a toast is shown and no device is chosen.
            if (bluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :", Toast.LENGTH_LONG).show();
                return;
            }
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBT = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);
            }
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                    .getBondedDevices();

            if (pairedDevices.size() > 0) {
                // The name comparison is exact and case-sensitive; a paired device with a null
                // name throws, and the catch ends the search with a toast.
                for (BluetoothDevice pairedDevice : pairedDevices) {

                    // pick the paired device named as the configured printer
                    if (pairedDevice.getName().equals(g.getPrinterName())) {
                        bluetoothDevice = pairedDevice;
                        PrinterConnected = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "find :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    // open bluetooth printer
    void openBluetoothPrinter() throws IOException {
        // Opens an RFCOMM socket to bluetoothDevice with applicationUUID, blocks the calling
        // thread in connect until it succeeds or fails, keeps both streams and starts the listener
        // thread. Any failure, including a null bluetoothDevice, clears PrinterConnected and shows
        // a toast, so the declared IOException never leaves this method.
        try {

            // Standard SerialPortService ID
            bluetoothSocket = bluetoothDevice
                    .createRfcommSocketToServiceRecord(applicationUUID);
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();
            beginListenData();
            PrinterConnected = true;
        } catch (Exception e) {
            PrinterConnected = false;
            Toast.makeText(getApplicationContext(), "open :" + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    // read incoming printer data line by line in a background thread
    void beginListenData() {
        // Starts a background thread that polls inputStream, gathers bytes into readBuffer and
        // cuts a line at each line feed, decoding it as US-ASCII. The loop ends when stopWorker is
        // set or the thread is interrupted; a read error posts a toast through the handler and
        // stops the loop. One line holds at most 1024 bytes, and a longer one makes the array
        // write throw and stop the loop the same way.
        try {

            // Bound to the calling thread's looper, so work posted from the listener thread, such
            // as toasts, runs on that thread.
            final Handler handler = new Handler();

            final byte delimiter = 10;

            // Reset before the thread starts so that a partial line left from an earlier
            // connection is discarded.
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            thread = new Thread(new Runnable() {
                public void run() {
                    while (!Thread.currentThread().isInterrupted()
                            && !stopWorker) {

                        try {

                            // available() does not block, so the loop keeps polling until bytes
                            // arrive or it is stopped.
                            int bytesAvailable = inputStream.available();
                            if (bytesAvailable > 0) {

                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);

                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    // Each line feed closes the current line: the bytes gathered
                                    // so far are copied out and the write index goes back to zero.
                                    if (b == delimiter) {

                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length);
                                        final String data = new String(
                                                encodedBytes, "US-ASCII");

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

                        } catch (final Exception ex) {
                            handler.post(new Runnable() {
                                public void run() {
                                    Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                            stopWorker = true;
                        }

                    }
                }
            });

            thread.start();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // print data
    void printData() throws IOException {
        try {

            printConfig("\n", 2, 1, 0);
            outputStream.write("\n".getBytes());

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Writes one line of plain text: a mode reset, a mode chosen from style and size, an alignment
     * command, the text bytes and a line feed. The 0x1B 0x21 0x00 reset is written first each
     * time, so earlier settings do not carry over; style 2 with size 1, styles outside 1 to 3 and
     * sizes outside 1 and 2 all keep that reset mode. An alignMode outside 0 to 2 writes no
     * alignment command.
     */
    private void printConfig(String text, int style, int size, int alignMode) {
        try {

            // On paper size 3, left-aligned text is right-justified into 47 columns, so a
            // 32-character line gets 15 leading spaces; centred and right-aligned calls are not
            // padded.
            if (g.getSlipPaperSize() == 3&&alignMode==0) {
                text = String.format("%1$47s", text);
            }

            //for normal text print
            byte[] normal = new byte[]{0x1B, 0x21, 0x00};
            byte[] cc = new byte[]{0x1B, 0x21, 0x00};
            outputStream.write(normal);

            if (style == 1 && size == 1) {
                cc[2] = (byte) 0x10;
                outputStream.write(cc);
            } else if (style == 2 && size == 1) {
                //normal style, no extra command
            } else if (style == 3 && size == 1) {
                cc[2] = (byte) 0x03;
                outputStream.write(cc);
            }
            if (style == 1 && size == 2) {
                cc[2] = (byte) 0x18;
                outputStream.write(cc);
            } else if (style == 2 && size == 2) {
                cc[2] = (byte) 0x08;
                outputStream.write(cc);
            } else if (style == 3 && size == 2) {
                cc[2] = (byte) 0x0b;
                outputStream.write(cc);
            }
            switch (alignMode) {
                case 0: //left align
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1: //center align
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2: //right align
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }

            // getBytes() encodes with the platform default charset.
            outputStream.write(text.getBytes());
            outputStream.write(10);
        } catch (Exception ex) {
            // Only the first failure after a connection shows a toast; clearing PrinterConnected
            // makes the remaining lines fail silently and makes the next PrintVoucher reconnect.
            if (PrinterConnected) {
                PrinterConnected = false;
                Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    // for next line while print
    protected void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    // disconnect bluetooth printer
    void disconnectBT() throws IOException {
        // Sets stopWorker before closing so the listener thread leaves its loop, then closes the
        // output stream, the input stream and the socket in that order; a failure at any step
        // shows a toast and skips the closes after it.
        try {

            stopWorker = true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
//end method for pritning voucher



}
