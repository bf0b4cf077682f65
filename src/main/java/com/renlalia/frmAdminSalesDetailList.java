/*
 * Shows an admin or agent the sales entries that the server returns for a date range and a set of
 * filters, grouped into slips with a total row after each slip. Picker fields open frmBrowser with
 * JSON lists, and onActivityResult stores the chosen ids in fields that RefreshSalesList posts.
 * showGrid then turns the reply into detail and total rows through getDataToDisplay and fills the
 * sum labels. The resulting ListData is shared by the print and copy actions on each row. Printing
 * needs FindBluetoothDevice and then openBluetoothPrinter, whose socket, streams and
 * PrinterConnected flag are used by printConfig, print and printNewLine.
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
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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
import com.renlalia.browser.BrowserItem;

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

/**
 * Request codes used with startActivityForResult are 0 for the Bluetooth enable request, 1 for
 * dimension, 2 for period type, 3 for customer and 4 for the app chooser; onActivityResult acts
 * only on 1 to 3.
 */
public class frmAdminSalesDetailList extends AppCompatActivity {

    /**
     * Shared singleton that supplies the user type and id, the language setting, label texts,
     * printer name, slip header and footer, and that also receives the customer list for the
     * browser.
     */
    Globals g = Globals.getInstance();

    private RecyclerView RecyclerSalesDetailList;
    /**
     * showGrid replaces the adapter on each non-empty refresh and wires its click callbacks to the
     * print and copy actions.
     */
    private SalesDetailListAdaptor mAdapter;

    /**
     * Read once in onCreate; year, month and day below come from it and seed both date pickers, so
     * each picker opens on the day the screen was created rather than on the date currently shown
     * in its field.
     */
    private Calendar c;

    /**
     * Rows as built by getDataToDisplay: detail rows with viewtype 0, and one total row with
     * viewtype 1 after each slip. CopySMS, PrintVoucher and the group helpers scan this list by
     * its key fields, so showGrid must have rebuilt it before they run; it stays null until the
     * first successful refresh.
     */
    List<SalesDetailListItem> ListData;
    TextView txtTitle;
    CheckBox chkWOSar;
    EditText txtFromDate;
    EditText txtToDate;
    /**
     * The customer, dimension and period type fields only show the chosen description; the
     * matching id is kept in UserUnkid, Dimension or PeriodType and is what gets posted.
     */
    EditText cboCustomer;
    EditText cboDimension;
    EditText cboPeriodType;
    EditText txtCode;
    EditText txtPrice;

    TextView lblLstRefNo;
    /**
     * Filled by GetSumAmount or GetSumCodeTotalAmount after each refresh; lblBuyTotal is hidden
     * when there is nothing to show.
     */
    TextView lblTotal;
    TextView lblSalesTotal;
    TextView lblBuyTotal;

    Button btnRefresh;
    Button btnBack;

    /**
     * Created anew by displayLoader for each refresh and dismissed by the response, error or
     * exception paths.
     */
    private ProgressDialog pDialog;

    private Toolbar toolbar;

    /**
     * Initial date for both pickers; the picker callbacks receive their own year parameter, which
     * shadows this field inside them.
     */
    int year;
    int month;
    int day;

    /**
     * Clipboard used by CopySMS; myClip holds the last SMS text that was copied.
     */
    private ClipboardManager myClipboard;
    private ClipData myClip;

    /**
     * Printer connection objects: FindBluetoothDevice picks the device, openBluetoothPrinter opens
     * the socket and streams, and disconnectBT closes them.
     */
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;

    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;

    /**
     * Line assembly state for the listener thread started by beginListenData: bytes collect in
     * readBuffer until a line feed, and readBufferPosition is the next free slot. stopWorker, set
     * by disconnectBT or by a read failure, ends the loop; being volatile, a value written on the
     * UI thread is seen by the worker.
     */
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;

    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when the printer socket is
     * opened.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Checked before every print; when it is false the print methods search for the device and
     * open a new socket first. printConfig clears it after a write failure so that the next print
     * reconnects.
     */
    boolean PrinterConnected = false;
    /**
     * Detail lines of the slip being copied, rebuilt on each CopySMS call.
     */
    JSONArray voucherdata;

    /**
     * Items behind the dimension and period type pickers; SelectInList marks the current choice
     * and ConvertBrowserItemToJSONArray turns them into the JSON text sent to frmBrowser.
     */
    List<BrowserItem> DimensionData = new ArrayList<>();
    List<BrowserItem> PeriodTypeData = new ArrayList<>();

    /**
     * JSON forms of the picker lists, replaced whenever a list is rebuilt or re-marked;
     * CustomerJSONArray starts empty and is filled from the InitFormData reply.
     */
    JSONArray DimensionJSONArray = new JSONArray();
    JSONArray PrintGroupJSONArray = new JSONArray();
    JSONArray CustomerJSONArray = new JSONArray();
    JSONArray PeriodTypeJSONArray = new JSONArray();
    /**
     * Filter values posted by RefreshSalesList; each starts at 0, which is also the unkid of the
     * first entry in the dimension and period type lists.
     */
    int UserUnkid = 0;
    int Dimension = 0;
    /**
     * Language setting from Globals; only the exact value "Unicode" selects the first set of label
     * strings, and any other value selects the second set.
     */
    String MyFont = "";

    String Periodunkid = "";
    String Dimensionunkid = "";
    int PeriodType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_admin_sales_detail_list);

        RecyclerSalesDetailList = (RecyclerView) findViewById(R.id.RecyclerSalesDetailList);

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        chkWOSar = (CheckBox) findViewById(R.id.chkWOSar);
        txtFromDate = (EditText) findViewById(R.id.txtFromDate);
        txtToDate = (EditText) findViewById(R.id.txtToDate);
        txtCode = (EditText) findViewById(R.id.txtCode);
        cboCustomer = (EditText) findViewById(R.id.cboCustomer);
        txtPrice = (EditText) findViewById(R.id.txtPrice);

        lblTotal = (TextView) findViewById(R.id.lblTotal);
        lblSalesTotal = (TextView) findViewById(R.id.lblSalesTotal);
        lblBuyTotal = (TextView) findViewById(R.id.lblBuyTotal);
        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        lblLstRefNo = (TextView) findViewById(R.id.lblLstRefNo);
        btnBack = (Button) findViewById(R.id.btnBack);

        cboDimension = (EditText) findViewById(R.id.cboDimension);
        cboPeriodType = (EditText) findViewById(R.id.cboPeriodType);

        c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);

        // The sum labels stay blank until the first reply arrives.
        lblTotal.setText("");
        lblSalesTotal.setText("");
        lblBuyTotal.setText("");

        lblLstRefNo.setVisibility(View.GONE);

        // TYPE_NULL keeps the soft keyboard from opening, so these fields act only as tap targets;
        // their text changes only through the pickers, onActivityResult or the Load methods.
        txtFromDate.setInputType(InputType.TYPE_NULL);
        txtToDate.setInputType(InputType.TYPE_NULL);
        cboDimension.setInputType(InputType.TYPE_NULL);
        cboPeriodType.setInputType(InputType.TYPE_NULL);
        cboCustomer.setInputType(InputType.TYPE_NULL);

        chkWOSar.setVisibility(View.GONE);
        txtPrice.setHint("Price");

        // MyFont must be set before LoadDimisionList runs, because that method chooses its string
        // set from it.
        MyFont = g.getUserLanguage();
        LoadDimisionList();

        // Two title strings, chosen by MyFont in the same way as the list labels.
        if (MyFont.equals("Unicode")) {
            txtTitle.setText("\u1021\u101b\u1031\u102c\u1004\u103a\u1038\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038");
        } else {
            txtTitle.setText("\u1021\u1031\u101b\u102c\u1004\u1039\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
        }

        // Both date fields start on today, in the dd/MM/yyyy form that RefreshSalesList parses
        // back.
        DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
        String formattedDate = df.format(new Date());

        txtFromDate.setText(formattedDate);
        txtToDate.setText(formattedDate);

        // All filters start at 0; InitFormData fetches only the customer list and does not read
        // them.
        Dimension = 0;
        PeriodType = 0;
        UserUnkid = 0;

        //*** Get Data From Network **//
        InitFormData();
        //*** End Of Get Data From Network **//

        cboDimension.setText("အားလုံး");
        // Some of these defaults are overwritten just below: LoadDimisionList sets the dimension
        // text again, and LoadPeriodTypeList replaces the period type text with
        // g.getPeriodType13Desc().
        cboCustomer.setText("မာကာ");
        cboPeriodType.setText("အားလုံး");

        // Rebuilding both lists here resets Dimension and PeriodType to 0 and leaves the unkid 0
        // item selected in each JSON array.
        LoadDimisionList();
        LoadPeriodTypeList();

        // The period type picker stays hidden until onActivityResult receives a dimension of 7, 8
        // or 9.
        cboPeriodType.setVisibility(View.GONE);
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        //***** Listener *****//
        cboPeriodType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPeriodTypeDropDown();
            }
        });

        //************** From Date Picker **************//
        txtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(frmAdminSalesDetailList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        // A parse failure is swallowed, which leaves the field showing its
                        // previous date.
                        try {
                            DateFormat df_fromdate = new SimpleDateFormat("dd/MM/yyyy");
                            // monthOfYear is 0-based, hence the +1. Parsing the concatenated
                            // d/M/yyyy text and formatting it again zero-pads day and month: day 5
                            // with monthOfYear 2 gives 5/3/ plus the year, which is written back
                            // as 05/03/ plus the year.
                            Date fromDate = df_fromdate.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            String cfromdate = df_fromdate.format(fromDate);
                            txtFromDate.setText(cfromdate.toString());
                        } catch (Exception e) {
                        }
                    }
                }, year, month, day);
                dpd.show();
            }
        });
        //************** End Of From Date Picker **************//

        //************** Refresh Sales List   **************//
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshSalesList();
            }
        });
        //************** End Of Refresh Sales List   **************//

        //************** Back **************//
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitMe();
            }
        });
        //************** End Of Back **************//

        //************** To Date Picker **************//
        txtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dpd = new DatePickerDialog(frmAdminSalesDetailList.this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                                          int dayOfMonth) {

                        try {
                            DateFormat df_todate = new SimpleDateFormat("dd/MM/yyyy");
                            // Same round trip as the from date, so the to date is also stored
                            // zero-padded in dd/MM/yyyy.
                            Date toDate = df_todate.parse(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                            String ctodate = df_todate.format(toDate);
                            txtToDate.setText(ctodate.toString());
                        } catch (Exception e) {
                        }
                    }
                }, year, month, day);
                dpd.show();
            }
        });
        //************** End Of To Date Picker **************//

        //*********** OnKey  *************//
        txtCode.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // Only the key-down half of Enter triggers a refresh, so one press sends one
                // request; returning true consumes that event.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    RefreshSalesList();
                    return true;
                }
                return false;
            }
        });
        //*********** End Of OnKey  *************//
        //*********** OnKey  *************//
        txtPrice.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                // Enter in the price field refreshes the same way as in the code field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    RefreshSalesList();
                    return true;
                }
                return false;
            }
        });
        //*********** End Of OnKey  *************//

        //**** Show Customer ****
        cboCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowUserDropDown();
            }
        });
        //**** End Of Show Customer ****


        //**** Show Dimension ****
        cboDimension.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowDimensionDropDown();
            }
        });
        //**** End Of Show Dimension ****

        //***** End Of Listener *****//
    }

    /**
     * Closes the screen without setting a result.
     */
    private void ExitMe() {
        this.finish();
    }

    @Override
    public void onBackPressed() {
        // finish() runs before super.onBackPressed(), and any exception from either call is
        // swallowed.
        try {
            this.finish();
            super.onBackPressed();
        } catch (Exception e) {
        }
    }

    /**
     * Sets selected to 1 on each item whose unkid equals SelectedUnkid and 0 on every other item,
     * so the JSON handed to frmBrowser marks the current choice. Duplicate unkids would all be
     * marked; an item with a null unkid throws on equals, is logged, and keeps its old flag.
     */
    private void SelectInList(List<BrowserItem> data, String SelectedUnkid) {

        for (int i = 0; i < data.size(); i++) {

            BrowserItem data1 = data.get(i);

            try {
                if (data1.getUnkid().equals(SelectedUnkid)) {
                    data1.setSelected(1);
                } else {
                    data1.setSelected(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //*********  Show Dimension Browser   *********//
    private void ShowDimensionDropDown() {
        // Sends the list itself as JSON text under request code 1; IncludeALL is "0" while the
        // list already carries its own unkid 0 entry.
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data", DimensionJSONArray.toString());
        intent.putExtra("Title", "Select Type");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");
        startActivityForResult(intent, 1);
    }
    //********** End Of Show Dimension Browser ************//

    //*********** Show User Browser   *******************//
    private void ShowUserDropDown() {

        Intent intent = new Intent(this, frmBrowser.class);
        try {
            // Unlike the other pickers, the customer list goes through the Globals singleton and
            // Data carries only the word "Customer". IncludeALL is "1", and the list built from
            // the server holds no unkid 0 entry of its own.
            g.setCustomerDataJSONArray(CustomerJSONArray);
            intent.putExtra("Data", "Customer");
            intent.putExtra("Title", "မာကာရွေးရန်");
            intent.putExtra("IncludeALL", "1");
            intent.putExtra("ShowToolbar", "1");
            startActivityForResult(intent, 3);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

    }
    //*********** End Of Show User Browser   *************//

    //*** OnActivityResult **//
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            // -1 is Activity.RESULT_OK; a cancelled browser leaves every filter as it was.
            if (resultCode == -1) {

                int unkid = Integer.parseInt(data.getStringExtra("Unkid"));

                Dimension = unkid;

                // Dimensions 7 and 8 show the three-entry period list from LoadPeriodTypeList, and
                // 9 shows the list with unkids 0 and 3 to 8 from LoadPeriodTypeNewChannelList.
                // Values 0, 1 and any other dimension hide the period picker.
                if (unkid == 0) {
                    cboPeriodType.setVisibility(View.GONE);
                } else if (unkid == 1) {
                    cboPeriodType.setVisibility(View.GONE);
                } else if (unkid == 7 || unkid == 8) {
                    cboPeriodType.setVisibility(View.VISIBLE);
                    LoadPeriodTypeList();
                } else if (unkid == 9) {
                    cboPeriodType.setVisibility(View.VISIBLE);
                    LoadPeriodTypeNewChannelList();
                } else {
                    cboPeriodType.setVisibility(View.GONE);
                }

                // Every dimension change resets the period type filter to 0, even when the picker
                // stays hidden, so the old period type is not posted with the new dimension.
                PeriodType = 0;
                cboPeriodType.setText("အားလုံး");

                // Both lists are re-marked and serialised again, so the next time the browser
                // opens it highlights the new choices.
                SelectInList(PeriodTypeData, String.valueOf(PeriodType));
                PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);

                SelectInList(DimensionData, String.valueOf(Dimension));
                DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);

                cboDimension.setText(data.getStringExtra("Description"));
            }

        } else if (requestCode == 2) {

            if (resultCode == -1) {

                int unkid = Integer.parseInt(data.getStringExtra("Unkid"));

                PeriodType = unkid;

                cboPeriodType.setText(data.getStringExtra("Description"));
                //**** Mark the selected item ****//
                SelectInList(PeriodTypeData, String.valueOf(PeriodType));

                PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
            }

        } else if (requestCode == 3) {

            if (resultCode == -1) {

                int unkid = Integer.parseInt(data.getStringExtra("Unkid"));

                // Stored as the user parameter of the next refresh; the customer field then shows
                // the description the browser returned.
                UserUnkid = unkid;

                cboCustomer.setText(data.getStringExtra("Description"));

            }

        }
    }

    /**
     * Period type picker with request code 2, fed from whichever list the current dimension last
     * built.
     */
    private void ShowPeriodTypeDropDown() {

        Intent intent = new Intent(frmAdminSalesDetailList.this, frmBrowser.class);
        intent.putExtra("Data", PeriodTypeJSONArray.toString());
        intent.putExtra("Title", "လုပ်ငန်း ရွေးရန်");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");
        startActivityForResult(intent, 2);
    }

    /**
     * Three fixed entries with unkids 0, 1 and 2, with unkid 0 preselected; both font branches
     * keep the same ids. The field text becomes g.getPeriodType13Desc() and PeriodType becomes 0.
     */
    private void LoadPeriodTypeList() {
        PeriodTypeData.clear();

        if (MyFont.equals("Unicode")) {
            PeriodTypeData.add(new BrowserItem("0", "အားလုံး", "", 1));
            PeriodTypeData.add(new BrowserItem("1", "မနက်", "", 0));
            PeriodTypeData.add(new BrowserItem("2", "ညနေ", "", 0));
        } else {
            PeriodTypeData.add(new BrowserItem("0", "အားလုံး", "", 1));
            PeriodTypeData.add(new BrowserItem("1", "မနက္", "", 0));
            PeriodTypeData.add(new BrowserItem("2", "ညေန", "", 0));
        }

        PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);
        cboPeriodType.setText(g.getPeriodType13Desc());
        PeriodType = 0;
    }

    /**
     * Unkid 0 plus unkids 3 to 8, labelled from Globals. Both unkid 0 and unkid 3 are created with
     * selected 1, but onActivityResult calls SelectInList right after this, which leaves only
     * unkid 0 marked.
     */
    private void LoadPeriodTypeNewChannelList() {
        PeriodTypeData.clear();

        if (MyFont.equals("Unicode")) {
            PeriodTypeData.add(new BrowserItem("0", "အားလုံး", "", 1));
        } else {
            PeriodTypeData.add(new BrowserItem("0", "အားလုံး", "", 1));
        }

        PeriodTypeData.add(new BrowserItem("3", g.getPeriodType13Desc(), "", 1));
        PeriodTypeData.add(new BrowserItem("4", g.getPeriodType14Desc(), "", 0));
        PeriodTypeData.add(new BrowserItem("5", g.getPeriodType15Desc(), "", 0));
        PeriodTypeData.add(new BrowserItem("6", g.getPeriodType16Desc(), "", 0));
        PeriodTypeData.add(new BrowserItem("7", g.getPeriodType17Desc(), "", 0));
        PeriodTypeData.add(new BrowserItem("8", g.getPeriodType18Desc(), "", 0));

        PeriodTypeJSONArray = ConvertBrowserItemToJSONArray(PeriodTypeData);

        cboPeriodType.setText("အားလုံး");
        PeriodType = 0;
    }

    /**
     * Dimension choices in a fixed order: unkid 0, then 7, 8 and 9, then 1, 3, 4, 5 and 6; unkid 2
     * is not in the list. Both font branches use the same ids, and only the label strings differ.
     */
    private void LoadDimisionList() {

        DimensionData.clear();

        if (MyFont.equals("Unicode")) {
            DimensionData.add(new BrowserItem("0", "အားလုံး", "", 1));

            DimensionData.add(new BrowserItem("7", g.getPeriodType11Desc2(), "", 0));
            DimensionData.add(new BrowserItem("8", g.getPeriodType12Desc2(), "", 0));
            DimensionData.add(new BrowserItem("9", g.getPeriodType13Desc2(), "", 0));

            DimensionData.add(new BrowserItem("1", "နှစ်လုံး အားလုံး", "", 0));
            DimensionData.add(new BrowserItem("3", "သုံးလုံး", "", 0));
            DimensionData.add(new BrowserItem("4", g.getDimension4Desc(), "", 0));
            DimensionData.add(new BrowserItem("5", "သုံးလုံး ထိုင်/တွဲ/ပါ", "", 0));
            DimensionData.add(new BrowserItem("6", "သုံးလုံး (အားလုံး)", "", 0));

        } else {
            DimensionData.add(new BrowserItem("0", "အားလုံး", "", 1));

            DimensionData.add(new BrowserItem("7", g.getPeriodType11Desc2(), "", 0));
            DimensionData.add(new BrowserItem("8", g.getPeriodType12Desc2(), "", 0));
            DimensionData.add(new BrowserItem("9", g.getPeriodType13Desc2(), "", 0));

            DimensionData.add(new BrowserItem("1", "\u108f\u103d\u1005\u1039\u101c\u102f\u1036\u1038 \u1021\u102c\u1038\u101c\u102f\u1036\u1038", "", 0));
            DimensionData.add(new BrowserItem("3", "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038", "", 0));
            DimensionData.add(new BrowserItem("4", g.getDimension4Desc(), "", 0));
            DimensionData.add(new BrowserItem("5", "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u1039/\u1010\u103c\u1032/\u1015\u102b", "", 0));
            DimensionData.add(new BrowserItem("6", "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 (\u1021\u102c\u1038\u101c\u102f\u1036\u1038)", "", 0));
        }
        // Serialised at once so ShowDimensionDropDown has matching JSON, and the filter drops back
        // to 0.
        DimensionJSONArray = ConvertBrowserItemToJSONArray(DimensionData);

        cboDimension.setText("အားလုံး");
        Dimension = 0;
    }


    /**
     * Builds one JSON object per item with the four keys unkid, description, selecttype and
     * selected, the same shape ConvertToBrowserItemJSONArrayForUser produces. An item that fails
     * to serialise is logged and left out, so the array can be shorter than the list.
     */
    private JSONArray ConvertBrowserItemToJSONArray(List<BrowserItem> data) {

        JSONArray BrowserJSONArray = new JSONArray();

        for (int i = 0; i < data.size(); i++) {

            JSONObject jsonobject = new JSONObject();
            BrowserItem BrowserData = data.get(i);

            try {
                jsonobject.put("unkid", BrowserData.getUnkid());
                jsonobject.put("description", BrowserData.getDescription());
                jsonobject.put("selecttype", BrowserData.getSelectType());
                jsonobject.put("selected", BrowserData.getSelected());

                BrowserJSONArray.put(jsonobject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return BrowserJSONArray;
    }

    /**
     * Maps the server's user records to browser records: unkid is copied, username becomes
     * description, selecttype is empty and selected is 0. For example, unkid 5 with username X
     * becomes unkid "5", description X. A record that lacks either key shows a toast and is
     * skipped.
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray jsonarray) {
        JSONObject jsonobject;
        JSONArray SalesListJsonArray = new JSONArray();

        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                jsonobject = jsonarray.getJSONObject(i);
                JSONObject newobject = new JSONObject();
                newobject.put("unkid", jsonobject.getString("unkid"));
                newobject.put("description", jsonobject.getString("username"));
                newobject.put("selecttype", "");
                newobject.put("selected", 0);

                SalesListJsonArray.put(newobject);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        return SalesListJsonArray;
    }

    //******************** Load Data ********************//
    private void displayLoader() {
        // Each call creates a new dialog, and setCancelable(false) blocks dismissal with the back
        // button, so the screen stays covered until a response, error or exception path calls
        // dismiss on pDialog.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }
    //************************* End Of Load Data ***************************

    private void GetSumAmount(JSONArray jsonarray) {
        JSONObject jsonobject;
        Double sumamount = 0.0D;
        Double salesamount = 0.0D;
        Double buyamount = 0.0D;

        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                jsonobject = jsonarray.getJSONObject(i);
                Double Amount = Double.parseDouble(jsonobject.getString("amount"));
                sumamount = sumamount + Amount;

                if (Amount > 0.0D) {
                    salesamount = salesamount + Amount;
                } else {
                    buyamount = buyamount + Amount;
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        lblTotal.setText(Globals.formatter.format(sumamount));
        lblSalesTotal.setText("ရောင်း" + " : " + Globals.formatter.format(salesamount));

        // The buy label is shown only when at least one negative amount was added; zero amounts
        // leave buyamount at 0.
        if (buyamount != 0.0D) {
            lblBuyTotal.setText("ဝယ်" + " : " + Globals.formatter.format(buyamount));
            lblBuyTotal.setVisibility(View.VISIBLE);
        } else {
            lblBuyTotal.setVisibility(View.GONE);
        }

    }

    /**
     * Same split as GetSumAmount, but over the price field; showGrid uses this version when a code
     * filter is entered. For example, prices 200 and -50 give a total of 150, sales of 200 and a
     * buy of -50.
     */
    private void GetSumCodeTotalAmount(JSONArray jsonarray) {
        JSONObject jsonobject;

        Double sumamount = 0.0D;
        Double salesamount = 0.0D;
        Double buyamount = 0.0D;

        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                jsonobject = jsonarray.getJSONObject(i);
                Double Amount = Double.parseDouble(jsonobject.getString("price"));
                sumamount = sumamount + Amount;

                if (Amount > 0.0D) {
                    salesamount = salesamount + Amount;
                } else {
                    buyamount = buyamount + Amount;
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        lblTotal.setText(Globals.formatter.format(sumamount));
        lblSalesTotal.setText("ရောင်း" + " : " + Globals.formatter.format(salesamount));

        if (buyamount != 0.0D) {
            lblBuyTotal.setText("ဝယ်" + " : " + Globals.formatter.format(buyamount));
            lblBuyTotal.setVisibility(View.VISIBLE);
        } else {
            lblBuyTotal.setVisibility(View.GONE);
        }
    }

    /**
     * Turns the reply rows into display rows. Consecutive rows that share a slip key (refno, dd/MM
     * date, dimensionunkid, periodtype and remark) form one slip. Each row becomes a detail row,
     * and a total row is added whenever the key changes and again after the last row. The reply
     * must list each slip's rows together; otherwise one slip is split into several totals.
     */
    private List<SalesDetailListItem> getDataToDisplay(JSONArray jsonarray) {

        JSONObject jsonobject;
        // This local list shadows the ListData field; showGrid stores the returned list in the
        // field.
        List<SalesDetailListItem> ListData = new ArrayList<>();

        // Running total of the slip that is currently open; it restarts from the current row's
        // amount whenever a new slip begins.
        Double SumTotal = 0.0;
        SimpleDateFormat originalFormat;
        SimpleDateFormat targetFormat;

        // Counts the rows processed without an exception. A row that throws is skipped and does
        // not advance the count, so if the first row fails, the next good row opens the first
        // slip.
        int row = 0;

        // Keys of the slip whose total is being summed
        String KeySlipData = "";
        String TransDateArr = "";
        String KeyDimesionDataArr = "";
        String KeyPeriodTypeDataArr = "";
        String KeyRemarkDataArr = "";
        String KeyPeriodDescDataArr = "";
        String KeyTransTimeDataArr = "";
        String KeyTransTypeDataArr = "";
        String KeyUserUnkidDataArr = "";
        String KeyPhoneNoDataArr = "";

        // Values of the last row read
        String RefNo = "";
        String TransDate = "";
        String KeyDimesionData = "";
        String KeyPeriodTypeData = "";
        String KeyRemarkData = "";
        String KeyPeriodDescData = "";
        String KeyTransTimeData = "";
        String KeyTransTypeData = "";
        String KeyUserUnkidData = "";
        String KeyPhoneNoData = "";

        // Example: rows (ref 10, amount 100), (ref 10, 50) and (ref 11, 200), with all other keys
        // equal, produce detail 100, detail 50, total "Slip # 10 Total :" 150, detail 200 and,
        // after the loop, total "Slip # 11 Total :" 200.
        for (int i = 0; i < jsonarray.length(); i++) {
            try {
                jsonobject = jsonarray.getJSONObject(i);
                // Set in every branch before the code conversion below reads it.
                int DimensionUnkid;

                if (row == 0) {
                    // The first row opens the first slip
                    originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    // transtime is expected as yyyy-MM-dd HH:mm and transdate as yyyy-MM-dd; a
                    // value in any other form throws and drops the row.
                    Date transTime = originalFormat.parse(jsonobject.getString("transtime"));

                    targetFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String dateStr = targetFormat.format(transTime);

                    originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date transDate = originalFormat.parse(jsonobject.getString("transdate").toString());
                    targetFormat = new SimpleDateFormat("dd/MM");
                    String TransDate1 = targetFormat.format(transDate);

                    KeySlipData = jsonobject.getString("refno");

                    RefNo = jsonobject.getString("refno");
                    TransDate = TransDate1;

                    KeyDimesionData = jsonobject.getString("dimensionunkid");
                    DimensionUnkid = Integer.parseInt(KeyDimesionData);
                    KeyDimesionDataArr = jsonobject.getString("dimensionunkid");

                    KeyPeriodTypeData = jsonobject.getString("periodtype");
                    KeyPeriodTypeDataArr = jsonobject.getString("periodtype");

                    KeyRemarkData = jsonobject.getString("remark");
                    KeyRemarkDataArr = jsonobject.getString("remark");

                    KeyPeriodDescData = jsonobject.getString("perioddesc");
                    KeyPeriodDescDataArr = jsonobject.getString("perioddesc");

                    KeyPhoneNoData = jsonobject.getString("phoneno");
                    KeyPhoneNoDataArr = jsonobject.getString("phoneno");

                    KeyUserUnkidData = jsonobject.getString("userunkid");
                    KeyUserUnkidDataArr = jsonobject.getString("userunkid");

                    // This trimmed date and time string is what the print methods later use as the
                    // slip's time line.
                    KeyTransTimeData = dateStr.trim();
                    KeyTransTimeDataArr = dateStr.trim();

                    KeyTransTypeData = jsonobject.getString("transtype");
                    KeyTransTypeDataArr = jsonobject.getString("transtype");

                    // The raw amount is added as a number; the formatted detail string is built
                    // separately below.
                    SumTotal = SumTotal + Double.parseDouble(jsonobject.getString("amount"));

                    TransDateArr = TransDate1;

                } else {
                    originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Date transDate = originalFormat.parse(jsonobject.getString("transdate").toString());
                    targetFormat = new SimpleDateFormat("dd/MM");
                    String TransDate1 = targetFormat.format(transDate);

                    originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date transTime = originalFormat.parse(jsonobject.getString("transtime"));

                    targetFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String dateStr = targetFormat.format(transTime);

                    RefNo = jsonobject.getString("refno");
                    TransDate = TransDate1;

                    KeyDimesionData = jsonobject.getString("dimensionunkid");
                    DimensionUnkid = Integer.parseInt(KeyDimesionData);
                    KeyPeriodTypeData = jsonobject.getString("periodtype");
                    KeyRemarkData = jsonobject.getString("remark");
                    KeyPeriodDescData = jsonobject.getString("perioddesc");
                    KeyTransTimeData = dateStr.trim();
                    KeyTransTypeData = jsonobject.getString("transtype");
                    KeyUserUnkidData = jsonobject.getString("userunkid");
                    KeyPhoneNoData = jsonobject.getString("phoneno");

                    // Phone number, time, transaction type and user are not part of the slip key,
                    // so for a slip these keys are taken from its first row.
                    if (RefNo.equals(KeySlipData) && TransDate1.equals(TransDateArr) && KeyDimesionData.equals(KeyDimesionDataArr) && KeyPeriodTypeData.equals(KeyPeriodTypeDataArr) && KeyRemarkData.equals(KeyRemarkDataArr)) {

                        SumTotal = SumTotal + Double.parseDouble(jsonobject.getString("amount"));

                    } else {

                        // Close the previous slip with its total row
                        SalesDetailListItem ListItem1 = new SalesDetailListItem();

                        ListItem1.setViewtype(1);
                        ListItem1.setTransDate("");
                        ListItem1.setRemark("");
                        ListItem1.setDimensionUnkid("");
                        ListItem1.setPeriodType("");
                        ListItem1.setRefNo("");
                        ListItem1.setCode("");
                        ListItem1.setPrice("");
                        ListItem1.setAmount("");

                        // The label and keys of the closing total row come from the Arr variables,
                        // which still describe the slip being closed; they are overwritten with
                        // the current row's values only after this row is added.
                        ListItem1.setSlipTotal("Slip # " + KeySlipData + " Total :");
                        ListItem1.setTotalAmount(Globals.formatter.format(SumTotal));

                        ListItem1.setKeyRefNo(KeySlipData);
                        ListItem1.setKeyTransDate(TransDateArr);
                        ListItem1.setKeyDimensionUnkid(KeyDimesionDataArr);
                        ListItem1.setKeyPeriodType(KeyPeriodTypeDataArr);
                        ListItem1.setKeyRemark(KeyRemarkDataArr);

                        ListItem1.setKeyPeriodDesc(KeyPeriodDescDataArr);
                        ListItem1.setKeyTransTime(KeyTransTimeDataArr);
                        ListItem1.setKeyTransType(KeyTransTypeDataArr);
                        ListItem1.setKeyUserUnkid(KeyUserUnkidDataArr);
                        ListItem1.setKeyPhoneNo(KeyPhoneNoDataArr);

                        ListData.add(ListItem1);

                        // The current row starts the new slip's total with its own amount.
                        SumTotal = Double.parseDouble(jsonobject.getString("amount"));

                        RefNo = jsonobject.getString("refno");
                        KeySlipData = jsonobject.getString("refno");

                        KeyDimesionData = jsonobject.getString("dimensionunkid");
                        DimensionUnkid = Integer.parseInt(KeyDimesionData);
                        KeyDimesionDataArr = jsonobject.getString("dimensionunkid");

                        KeyPeriodTypeData = jsonobject.getString("periodtype");
                        KeyPeriodTypeDataArr = jsonobject.getString("periodtype");

                        KeyRemarkData = jsonobject.getString("remark");
                        KeyRemarkDataArr = jsonobject.getString("remark");

                        KeyPeriodDescData = jsonobject.getString("perioddesc");
                        KeyPeriodDescDataArr = jsonobject.getString("perioddesc");

                        KeyTransTimeData = dateStr.trim();
                        KeyTransTimeDataArr = dateStr.trim();

                        KeyTransTypeData = jsonobject.getString("transtype");
                        KeyTransTypeDataArr = jsonobject.getString("transtype");

                        KeyPhoneNoData = jsonobject.getString("phoneno");
                        KeyPhoneNoDataArr = jsonobject.getString("phoneno");

                        KeyUserUnkidData = jsonobject.getString("userunkid");
                        KeyUserUnkidDataArr = jsonobject.getString("userunkid");

                        TransDateArr = TransDate1;
                    }
                }

                //***** Detail Row *****//
                SalesDetailListItem ListItem = new SalesDetailListItem();

                // Dimension label: dimensionunkid 1 uses the Globals text for periodtype 1 to 8,
                // dimensionunkid 2 uses one of two texts, and 3 to 5 use fixed strings chosen by
                // font. Any other id or period leaves the label unset.
                if (jsonobject.getString("dimensionunkid").equals("1")) {
                    if (jsonobject.getString("periodtype").equals("1")) {
                        ListItem.setDimension(g.getPeriodType11Desc());
                    } else if (jsonobject.getString("periodtype").equals("2")) {
                        ListItem.setDimension(g.getPeriodType12Desc());
                    } else if (jsonobject.getString("periodtype").equals("3")) {
                        ListItem.setDimension(g.getPeriodType13Desc());
                    } else if (jsonobject.getString("periodtype").equals("4")) {
                        ListItem.setDimension(g.getPeriodType14Desc());
                    } else if (jsonobject.getString("periodtype").equals("5")) {
                        ListItem.setDimension(g.getPeriodType15Desc());
                    } else if (jsonobject.getString("periodtype").equals("6")) {
                        ListItem.setDimension(g.getPeriodType16Desc());
                    } else if (jsonobject.getString("periodtype").equals("7")) {
                        ListItem.setDimension(g.getPeriodType17Desc());
                    } else if (jsonobject.getString("periodtype").equals("8")) {
                        ListItem.setDimension(g.getPeriodType18Desc());
                    }
                } else if (jsonobject.getString("dimensionunkid").equals("2")) {
                    if (jsonobject.getString("periodtype").equals("1")) {
                        ListItem.setDimension(g.getPeriodType21Desc());
                    } else {
                        ListItem.setDimension(g.getPeriodType22Desc());
                    }
                } else if (jsonobject.getString("dimensionunkid").equals("3")) {
                    if (MyFont.equals("Unicode")) {
                        ListItem.setDimension("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038");
                    } else {
                        ListItem.setDimension("\u101e\u1036\u102f\u1038\u101c\u1036\u102f\u1038");
                    }
                } else if (jsonobject.getString("dimensionunkid").equals("4")) {
                    if (MyFont.equals("Unicode")) {
                        ListItem.setDimension("\u1006\u101c\u103b\u103e\u1031\u102c\u1037");
                    } else {
                        ListItem.setDimension("\u1006\u1031\u101c\u103a\u103d\u102c\u1037");
                    }
                } else if (jsonobject.getString("dimensionunkid").equals("5")) {
                    if (MyFont.equals("Unicode")) {
                        ListItem.setDimension("\u1011\u102d\u102f\u1004\u103a/\u1015\u102b/\u1010\u103d\u1032");
                    } else {
                        ListItem.setDimension("\u1011\u102d\u102f\u1004\u1039/\u1015\u102b/\u1010\u103c\u1032");
                    }
                }

                originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date itemDate = originalFormat.parse(jsonobject.getString("transdate"));
                targetFormat = new SimpleDateFormat("dd/MM");
                String ItemTransDate = targetFormat.format(itemDate);

                originalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date itemTime = originalFormat.parse(jsonobject.getString("transtime"));
                targetFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String ItemTransTime = targetFormat.format(itemTime);

                ListItem.setViewtype(0);
                ListItem.setTransDate(ItemTransDate);
                ListItem.setRemark(jsonobject.getString("remark"));
                ListItem.setDimensionUnkid(jsonobject.getString("dimensionunkid"));
                ListItem.setPeriodType(jsonobject.getString("periodtype"));
                ListItem.setRefNo(jsonobject.getString("refno"));

                // Code text: dimensions 3 and 4 use D3Utility.GetDesc, anything below 3 uses
                // D2Utility.GetDesc, and 5 and above use the raw code. The raw code is also kept
                // in KeyCode on every detail row, for printing and copying.
                if (DimensionUnkid > 2 && DimensionUnkid < 5) {
                    ListItem.setCode(D3Utility.GetDesc(jsonobject.getString("code")));
                } else if (DimensionUnkid < 3) {
                    ListItem.setCode(D2Utility.GetDesc(jsonobject.getString("code")));
                } else {
                    ListItem.setCode(jsonobject.getString("code"));
                }

                ListItem.setKeyCode(jsonobject.getString("code"));
                // Price and amount are stored already formatted for display; any reader that needs
                // numbers has to undo the formatting, as CopySMS does by stripping commas.
                ListItem.setPrice(Globals.formatter.format(Double.parseDouble(jsonobject.getString("price"))));
                ListItem.setAmount(Globals.formatter.format(Double.parseDouble(jsonobject.getString("amount"))));

                ListItem.setSlipTotal("");
                ListItem.setTotalAmount("");

                // Every detail row carries its own slip keys, so the print and copy methods can
                // find it by matching these keys against the tapped row.
                ListItem.setKeyRefNo(jsonobject.getString("refno"));
                ListItem.setKeyTransDate(ItemTransDate);
                ListItem.setKeyDimensionUnkid(jsonobject.getString("dimensionunkid"));
                ListItem.setKeyPeriodType(jsonobject.getString("periodtype"));
                ListItem.setKeyRemark(jsonobject.getString("remark"));
                ListItem.setKeyPeriodDesc(jsonobject.getString("perioddesc"));
                ListItem.setKeyTransTime(ItemTransTime.trim());
                ListItem.setKeyTransType(jsonobject.getString("transtype"));
                ListItem.setKeyUserUnkid(jsonobject.getString("userunkid"));
                ListItem.setKeyPhoneNo(jsonobject.getString("phoneno"));

                ListData.add(ListItem);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                continue;
            }
            row = row + 1;
        }

        // With no successful rows, no total row is added and the returned list is empty.
        if (row > 0) {
            // Total row of the last slip
            SalesDetailListItem ListItem = new SalesDetailListItem();

            ListItem.setViewtype(1);
            ListItem.setTransDate("");
            ListItem.setRemark("");
            ListItem.setDimensionUnkid("");
            ListItem.setPeriodType("");
            ListItem.setRefNo("");
            ListItem.setCode("");
            ListItem.setPrice("");
            ListItem.setAmount("");

            // The final total row uses the values of the last row read, which belong to the slip
            // that is still open.
            ListItem.setSlipTotal("Slip # " + RefNo + " Total :");
            ListItem.setTotalAmount(Globals.formatter.format(SumTotal));

            ListItem.setKeyRefNo(RefNo);
            ListItem.setKeyTransDate(TransDate);
            ListItem.setKeyDimensionUnkid(KeyDimesionData);
            ListItem.setKeyPeriodType(KeyPeriodTypeData);
            ListItem.setKeyRemark(KeyRemarkData);

            ListItem.setKeyPeriodDesc(KeyPeriodDescData);
            ListItem.setKeyTransTime(KeyTransTimeData);
            ListItem.setKeyTransType(KeyTransTypeData);
            ListItem.setKeyUserUnkid(KeyUserUnkidData);
            ListItem.setKeyPhoneNo(KeyPhoneNoData);

            ListData.add(ListItem);
        }

        return ListData;
    }

    /**
     * Builds the SMS text for the slip of the tapped row, copies it to the clipboard, and opens
     * frmChooseApp with the text and the slip's phone number. Detail rows are chosen by the same
     * five keys that define a slip, so the tapped item can be either a detail row or a total row.
     */
    private void CopySMS(SalesDetailListItem data) {

        if (this.ListData.size() > 0) {

            String perioddesc = data.getKeyPeriodDesc();
            String refno = data.getKeyRefNo();
            String remark = data.getKeyRemark();

            String KeyDimesion = data.getKeyDimensionUnkid();
            String KeyPeriodType = data.getKeyPeriodType();
            String KeyPhoneNo = data.getKeyPhoneNo();

            // TransTime holds the slip's dd/MM date key, not a time.
            String TransTime = data.getKeyTransDate();
            String DimensionUnkid = data.getKeyDimensionUnkid();

            voucherdata = new JSONArray();

            for (int i = 0; i < this.ListData.size(); i++) {

                try {

                    SalesDetailListItem data1 = this.ListData.get(i);

                    // Keys are trimmed on both sides before comparing, and only viewtype 0 rows
                    // add lines.
                    if (data1.getKeyRefNo().trim().equals(refno.trim()) && data1.getViewtype() == 0 && data1.getKeyTransDate().trim().equals(TransTime.trim()) && data1.getKeyDimensionUnkid().trim().equals(KeyDimesion.trim()) && data1.getKeyPeriodType().trim().equals(KeyPeriodType.trim()) && data1.getKeyRemark().trim().equals(remark.trim())) {

                        String account = "";

                        // Dimensions 1 and 2 convert the displayed code, 3 and 4 the raw KeyCode,
                        // and other dimensions send the raw code unchanged.
                        if (DimensionUnkid.equals("1") || DimensionUnkid.equals("2")) {
                            account = D2Utility.GetDesc(data1.getCode());
                        } else if (DimensionUnkid.equals("3") || DimensionUnkid.equals("4")) {
                            account = D3Utility.GetDesc(data1.getKeyCode());
                        } else {
                            account = data1.getKeyCode();
                        }

                        JSONObject jObj1 = new JSONObject();
                        jObj1.put("code", account);
                        // Commas are removed so that price and amount go out as plain numbers.
                        jObj1.put("price", data1.getPrice().replace(",", ""));
                        jObj1.put("amount", data1.getAmount().replace(",", ""));

                        voucherdata.put(jObj1);

                    } else if (data1.getKeyRefNo().trim().equals(refno.trim()) && data1.getViewtype() != 0) {
                        Double.parseDouble(data1.getTotalAmount());
                    }

                } catch (Exception e) {

                }
            }

            // Nothing is copied or opened when no detail row matched.
            if (voucherdata.length() > 0) {

                // hh:mm a gives a 12-hour time with an AM/PM marker, unlike the 24-hour HH:mm used
                // on printed slips.
                String strCurrentDate = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date());

                // The dimension and period type keys are parsed as integers here, and the total
                // argument is passed as 0.0.
                String SMSMessage = General.PrepareSMSForVoucher(Integer.parseInt(KeyDimesion), strCurrentDate, refno, voucherdata, 0.0, Integer.parseInt(KeyPeriodType), remark);

                myClip = ClipData.newPlainText("text", SMSMessage);
                myClipboard.setPrimaryClip(myClip);

                ShowChooseAppForm(SMSMessage, KeyPhoneNo);
            }
        }
    }

    /**
     * Request code 4; the message and the phone number travel as extras.
     */
    private void ShowChooseAppForm(String Message, String PhoneNo) {
        Intent intent = new Intent(frmAdminSalesDetailList.this, frmChooseApp.class);

        intent.putExtra("Data", Message);

        //***** Pass Title *****//
        intent.putExtra("Title", "App ရွေးရန်");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("PhoneNo", PhoneNo);
        intent.putExtra("ShowToolbar", "1");

        startActivityForResult(intent, 4);

    }

    /**
     * Rebuilds ListData from the reply and attaches a fresh adapter; an empty result detaches the
     * adapter so the old rows disappear.
     */
    private void showGrid(JSONArray jsonarray) {

        this.ListData = getDataToDisplay(jsonarray);

        if (this.ListData.size() != 0) {
            mAdapter = new SalesDetailListAdaptor(ListData);
            mAdapter.notifyDataSetChanged();

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            RecyclerSalesDetailList.setLayoutManager(mLayoutManager);
            RecyclerSalesDetailList.setItemAnimator(new DefaultItemAnimator());
            RecyclerSalesDetailList.setAdapter(mAdapter);
        } else {

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            RecyclerSalesDetailList.setLayoutManager(mLayoutManager);
            RecyclerSalesDetailList.setItemAnimator(new DefaultItemAnimator());
            RecyclerSalesDetailList.setAdapter(null);

        }

        // The sums use the raw reply: amounts when no code filter is set, prices when one is.
        if (txtCode.getText().toString().equals("")) {
            GetSumAmount(jsonarray);
        } else {
            GetSumCodeTotalAmount(jsonarray);
        }

        // Tapping a row prints its slip, and the copy button passes the row to CopySMS.
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(new SalesDetailListAdaptor.ItemListener() {
                @Override
                public void onItemClick(SalesDetailListItem item) {
                    //Print Voucher//
                    PrintVoucher(item);
                    //End Of Print Voucher//
                }

                @Override
                public void cmdCopyClick(SalesDetailListItem item) {
                    CopySMS(item);
                }
            });
        }

        //**** Close Loading Bar **//
        pDialog.dismiss();
        //******** End Of Close Loading Bar  ********//

    }

    /**
     * Posts the current filters and repaints the list. The fields' dd/MM/yyyy dates are converted
     * to yyyy-MM-dd for the request; a field that does not parse jumps to the catch, which only
     * closes the loader.
     */
    private void RefreshSalesList() {

        try {

            //******** Display Loader ****** //
            displayLoader();
            //**** End Of Display Loader  ********//

            String Url = getString(R.string.base_url);

            // User type 2 uses the agent endpoint, and every other type uses the admin one.
            if (g.getUserType() == 2) {
                Url = Url + "/admin/getSalesListForAgentForAndroid";
            } else {
                Url = Url + "/admin/getSalesListForAdminForAndroid";
            }

            ProgressDialog loadingBar = new ProgressDialog(this);

            DateFormat df_frmdate = new SimpleDateFormat("dd/MM/yyyy");
            // The fields hold dd/MM/yyyy, as written by onCreate and by the pickers.
            Date frmdate = df_frmdate.parse(txtFromDate.getText().toString());

            DateFormat df_fstr = new SimpleDateFormat("yyyy-MM-dd");
            String fstr = df_fstr.format(frmdate);

            DateFormat df_frmtodate = new SimpleDateFormat("dd/MM/yyyy");
            Date todate = df_frmtodate.parse(txtToDate.getText().toString());

            DateFormat df_tstr = new SimpleDateFormat("yyyy-MM-dd");
            String tstr = df_tstr.format(todate);

            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

            // All values are sent as strings. user, dimension and periodtype are the picker ids,
            // agent is the logged-in user's id, code and price are the trimmed field texts (empty
            // text sends an empty string), and remark is always empty.
            final Map<String, String> params = new HashMap<>();
            params.put("user", String.valueOf(UserUnkid));
            params.put("agent", String.valueOf(g.getUserunkid()));
            params.put("dimension", String.valueOf(Dimension));
            params.put("periodtype", String.valueOf(PeriodType));
            params.put("code",txtCode.getText().toString().trim());
            params.put("price", txtPrice.getText().toString().trim());
            params.put("remark","");
            params.put("fromdate", fstr);
            params.put("todate", tstr);

            JSONObject jsonRequest = new JSONObject(params);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url, jsonRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // Any Result other than Success leaves the list and the totals as they
                        // were and only closes the loader.
                        if (response.getString("Result").equals("Success")) {

                            JSONArray jsonarray = new JSONArray();

                            jsonarray = response.getJSONArray("Data");
                            showGrid(jsonarray);

                        }
                        //**** Close Loading Bar ****//
                        pDialog.dismiss();
                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(),
                                "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        //**** Close Loading Bar ****//
                        pDialog.dismiss();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    Toast.makeText(getApplicationContext(),
                            "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    //**** Close Loading Bar ****//
                    pDialog.dismiss();
                }
            });

            // The request runs on the shared Volley queue; its callbacks arrive later on the main
            // thread, after this method has returned.
            requestQueue.add(jsonObjectRequest);

        } catch (Exception ex) {
            pDialog.dismiss();
        }
    }

    /**
     * Loads the user list for the customer picker when the screen opens. The reply's UserData is
     * converted to browser records and stored both in CustomerJSONArray and in Globals. A failure
     * shows a toast and leaves the customer list empty.
     */
    private void InitFormData() {
        try {

            String Url = getString(R.string.base_url);

            // Agent users and all other users use different init endpoints; both replies are read
            // for Result and UserData.
            if (g.getUserType() == 2) {
                Url = Url + "/admin/InitFormForAgentForAndroid";
            } else {
                Url = Url + "/admin/InitResultListFormForAndroid";
            }

            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            final Map<String, String> params = new HashMap<>();

            params.put("agent", String.valueOf(g.getUserunkid()));

            JSONObject jsonRequest = new JSONObject(params);

            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, Url, jsonRequest, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        if (response.getString("Result").equals("Success")) {

                            JSONArray jsonarray = new JSONArray();
                            jsonarray = response.getJSONArray("UserData");
                            CustomerJSONArray = ConvertToBrowserItemJSONArrayForUser(jsonarray);

                            g.setCustomerDataJSONArray(CustomerJSONArray);
                        }

                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(),
                                "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(),
                            "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

            int socketTimeout = 0;//0 seconds
            // DefaultRetryPolicy takes the initial timeout in milliseconds, the retry count and
            // the backoff multiplier: here 0, one retry and 1.0.
            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 1, 1.0f);
            jsonObjectRequest.setRetryPolicy(policy);

            requestQueue.add(jsonObjectRequest);

        } catch (Exception ex) {

        }

    }

    //****** Group Header ******//
    private List<SalesDetailListItem> getHeaderItems(List<SalesDetailListItem> listItems) {
        // Collects the total rows, one per slip, in list order, reading them from the ListData
        // field; PrintVoucherAll prints one slip for each.
        List<SalesDetailListItem> headerItems = new ArrayList<>();

        if (listItems.size() > 0) {

            for (int i = 0; i < listItems.size(); i++) {

                try {

                    SalesDetailListItem data1 = this.ListData.get(i);
                    if (data1.getViewtype() == 1) {
                        headerItems.add(data1);
                    }
                } catch (Exception e) {

                }
            }
        }

        return headerItems;
    }

    //============ Birth Items =============//
    private List<SalesDetailListItem> getBirthItems(List<SalesDetailListItem> listItems) {
        // Collects the total rows whose transtype is 39, 29 or 19, where the type is the one
        // carried by the slip's first row.
        List<SalesDetailListItem> BirthItems = new ArrayList<>();

        if (listItems.size() > 0) {

            for (int i = 0; i < listItems.size(); i++) {

                try {

                    SalesDetailListItem data1 = this.ListData.get(i);
                    if (data1.getViewtype() == 1 &&
                            (data1.getKeyTransType().equals("39") ||
                                    data1.getKeyTransType().equals("29") ||
                                    data1.getKeyTransType().equals("19"))) {
                        BirthItems.add(data1);
                    }
                } catch (Exception e) {

                }
            }
        }

        return BirthItems;
    }
    //*********** End OF Birth Items ***********//

    //***** Print All Slip *******//
    private void PrintVoucherAll(boolean IsBirth) {

        // Prints one slip for each total row from getHeaderItems, or from getBirthItems when
        // IsBirth is true. Each slip's lines are found by scanning all of ListData. A failure
        // inside one slip skips the rest of that slip and moves on to the next.
        if (this.ListData.size() > 0) {

            try {

                // Connects first when PrinterConnected is false; the search and the open each
                // report their own failure with a toast.
                if (!PrinterConnected) {
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }

                Double TotalGrandAmount = 0.0D;

                String SlipTitle = "";

                List<SalesDetailListItem> ListData1 = new ArrayList<>();

                //********** Group Birth or Group Header **********//
                if (IsBirth) {
                    ListData1 = getBirthItems(this.ListData);
                } else {
                    ListData1 = getHeaderItems(this.ListData);
                }
                //****** End Of Group Birth or Group Header ******//


                for (int k = 0; k < ListData1.size(); k++) {
                    try {

                        SalesDetailListItem data1 = ListData1.get(k);

                        String perioddesc = data1.getKeyPeriodDesc();
                        String refno = data1.getKeyRefNo();
                        String remark = data1.getKeyRemark();
                        String strTransTime = data1.getKeyTransTime().trim();
                        // TodateData is the slip's dd/MM date, compared with each row's trimmed
                        // date key.
                        String TodateData = data1.getKeyTransDate();
                        String DimesionUnkid = data1.getKeyDimensionUnkid();

                        String strCurrentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());

                        //***** Get Slip Title *****//
                        SlipTitle = "";

                        // Slip title by dimension: 1 gives AM, 2 gives PM, 3 uses the period
                        // description, 4 uses the D32 factor from Globals, and anything else uses
                        // a fixed text.
                        if (DimesionUnkid.equals("1")) {
                            SlipTitle = "AM";
                        } else if (DimesionUnkid.equals("2")) {
                            SlipTitle = "PM";
                        } else if (DimesionUnkid.equals("3")) {
                            SlipTitle = "3D(" + perioddesc + ")";
                        } else if (DimesionUnkid.equals("4")) {
                            SlipTitle = "3D(" + Globals.formatter.format(g.getD32Factor()) + ")";
                        } else {
                            SlipTitle = "3D Atai,Apar,Atwal";
                        }
                        //***** End Of Get Slip Title *****//

                        //************  ေခါင်းစီး ********************//
                        String Dimension = String.format("%1$-15s%2$17s", g.getSlipHeader(), SlipTitle);
                        // The header line is 32 columns wide, with the slip header left-justified
                        // in 15 and the title right-justified in 17; for example, ABC and AM give
                        // ABC, 27 spaces, then AM. The local Dimension shadows the field of the
                        // same name.
                        printConfig(Dimension, 1, 2, 0);

                        printNewLine();
                        printConfig(String.format("%1$-32s", strTransTime.trim()), 2, 2, 0);

                        printConfig(String.format("%1$-15s%2$17s", remark, refno), 2, 2, 0);
                        // The column layout of 14 + 8 + 10 = 32 characters matches the 32-dash
                        // rule lines and the 21 + 11 total line.
                        printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);
                        printConfig("--------------------------------", 2, 1, 0);
                        String Amount = "";

                        for (int i = 0; i < this.ListData.size(); i++) {

                            try {

                                SalesDetailListItem data = this.ListData.get(i);

                                //**** Group By Date and RefNo ****//
                                if (data.getKeyRefNo().equals(refno) && data.getKeyDimensionUnkid().equals(DimesionUnkid) && data.getKeyTransDate().trim().equals(TodateData) && data.getViewtype() == 0) {

                                    if (DimesionUnkid.equals("1") || DimesionUnkid.equals("2")) {
                                        // Dimensions 1 and 2 print each line as an image from
                                        // PrintUtitliy, while the other dimensions print plain
                                        // text columns.
                                        print(D2Utility.GetDesc(data.getKeyCode()), String.format("%1$8s", data.getPrice()), String.format("%1$10s", data.getAmount()), data.getKeyCode());
                                    } else if (DimesionUnkid.equals("3") || DimesionUnkid.equals("4")) {
                                        printConfig(String.format("%1$-14s%2$8s%3$10s", D3Utility.GetDesc(data.getKeyCode()), data.getPrice(), data.getAmount()), 2, 1, 0);
                                    } else {
                                        printConfig(String.format("%1$-14s%2$8s%3$10s", data.getKeyCode(), data.getPrice(), data.getAmount()), 2, 1, 0);
                                    }

                                    TotalGrandAmount = TotalGrandAmount + Double.parseDouble(data.getAmount());

                                } else if (data.getKeyRefNo().equals(refno) && data.getKeyDimensionUnkid().equals(DimesionUnkid) && data.getKeyTransDate().trim().equals(TodateData) && data.getViewtype() != 0) {
                                    Amount = data.getTotalAmount();
                                }


                            } catch (Exception e) {

                            }
                        }


                        printConfig("--------------------------------", 2, 1, 0);
                        // Amount stays empty when no total row matched.
                        printConfig(String.format("%1$21s%2$11s", "Total : ", Amount), 2, 2, 0);

                        printNewLine();
                        // The footer is printed centred, through align 1.
                        printConfig(g.getSlipFooter(), 2, 2, 1);
                        printNewLine();
                        printNewLine();

                    } catch (Exception e) {

                    }
                }


            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "find :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }

        }
    }
    //********** End Of Print All Slip ************//

    private void print(String Desc, String P, String A, String Code) {

        try {
            // Renders description, price, amount and code into image bytes and sends them followed
            // by a line feed; any failure, including a missing stream, is dropped silently.
            byte[] image = PrintUtitliy.TextToImageNormal(Desc, P, A, Code);
            outputStream.write(image);
            outputStream.write(0x0A);

        } catch (Exception ex) {

        }

    }

    /**
     * Prints one slip for the tapped row, whether it is a detail or a total row. Layout and
     * matching are the same as in PrintVoucherAll: header, time line, remark and refno, column
     * heads, every detail row with the tapped row's refno, dimension and date, then the matching
     * total and the footer.
     */
    private void PrintVoucher(SalesDetailListItem data) {

        if (ListData.size() > 0) {

            try {

                if (!PrinterConnected) {
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }

                Double TotalGrandAmount = 0.0D;

                SalesDetailListItem data1 = data;

                String perioddesc = data1.getKeyPeriodDesc();
                String refno = data1.getKeyRefNo();
                String remark1 = data1.getKeyRemark();
                // The printed time line is the tapped row's own transaction time; for a total row,
                // that is the time of the slip's first row.
                String strTransTime = data1.getKeyTransTime().trim();

                String TodateData = data1.getKeyTransDate();
                String DimesionUnkid = data1.getKeyDimensionUnkid();


                String strCurrentDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());

                //***** Get Slip Title *****//
                String Dimension = "";

                if (DimesionUnkid.equals("1")) {
                    Dimension = "AM";
                } else if (DimesionUnkid.equals("2")) {
                    Dimension = "PM";
                } else if (DimesionUnkid.equals("3")) {
                    Dimension = "3D(" + perioddesc + ")";
                } else if (DimesionUnkid.equals("4")) {
                    Dimension = "3D(" + Globals.formatter.format(g.getD32Factor()) + ")";
                } else {
                    Dimension = "3D Atai,Apar,Atwal";
                }
                //***** End Of Get Slip Title *****//

                //************  ေခါင်းစီး ********************//
                String Header = String.format("%1$-15s%2$17s", g.getSlipHeader(), Dimension);
                printConfig(Header, 1, 2, 0);

                printNewLine();

                printConfig(String.format("%1$-32s", strTransTime.trim()), 2, 2, 0);
                printConfig(String.format("%1$-15s%2$17s", remark1, refno), 2, 2, 0);
                printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);
                printConfig("--------------------------------", 2, 1, 0);

                String Amount = "";

                for (int i = 0; i < this.ListData.size(); i++) {

                    try {

                        SalesDetailListItem data2 = this.ListData.get(i);

                        if (data2.getKeyRefNo().equals(refno) && data2.getKeyDimensionUnkid().equals(DimesionUnkid) && data2.getKeyTransDate().trim().equals(TodateData) && data2.getViewtype() == 0) {

                            if (DimesionUnkid.equals("1") || DimesionUnkid.equals("2")) {
                                // Here the image text is built from the displayed code, while
                                // PrintVoucherAll passes the raw KeyCode.
                                print(D2Utility.GetDesc(data2.getCode()), String.format("%1$8s", data2.getPrice()), String.format("%1$10s", data2.getAmount()), data2.getKeyCode());
                            } else if (DimesionUnkid.equals("3") || DimesionUnkid.equals("4")) {
                                printConfig(String.format("%1$-14s%2$8s%3$10s", D3Utility.GetDesc(data2.getKeyCode()), data2.getPrice(), data2.getAmount()), 2, 1, 0);
                            } else {
                                printConfig(String.format("%1$-14s%2$8s%3$10s", data2.getKeyCode(), data2.getPrice(), data2.getAmount()), 2, 1, 0);
                            }

                            TotalGrandAmount = TotalGrandAmount + Double.parseDouble(data2.getAmount());

                        } else {

                            //**** Group By Date and RefNo ****//
                            if (data2.getKeyRefNo().equals(refno) && data2.getKeyDimensionUnkid().equals(DimesionUnkid) && data2.getKeyTransDate().trim().equals(TodateData) && data2.getViewtype() != 0) {
                                Amount = data2.getTotalAmount();
                            }
                        }


                    } catch (Exception e) {

                    }
                }

                printConfig("--------------------------------", 2, 1, 0);
                printConfig(String.format("%1$21s%2$11s", "Total : ", Amount), 2, 2, 0);

                printNewLine();
                printConfig(g.getSlipFooter(), 2, 2, 1);
                printNewLine();
                printNewLine();

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), "find :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }

        }

    }

    /**
     * Picks the paired device whose name equals g.getPrinterName(), and the first match wins. A
     * missing adapter shows a toast and leaves bluetoothDevice unchanged. A disabled adapter
     * starts the system enable request with code 0, and the search continues at once without
     * waiting for the answer.
     */
    void FindBluetoothDevice() {

        try {

            // getDefaultAdapter is static, so the current value of the field does not matter, even
            // when it is null.
            bluetoothAdapter = bluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :", Toast.LENGTH_LONG).show();
                return;
            }

            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBT = new Intent(bluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);
            }

            // Only bonded devices are searched; no discovery is started.
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {

                    // A device with a null name makes equals throw, which ends the search in the
                    // catch below.
                    if (device.getName().equals(g.getPrinterName())) {
                        bluetoothDevice = device;
                        // PrinterConnected is set on a name match, before any socket exists;
                        // openBluetoothPrinter then sets it from the result of the connection.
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

    /**
     * Opens an RFCOMM socket to bluetoothDevice and starts the reader thread, closing any old
     * socket first through disconnectBT. connect() blocks the calling thread, here the UI thread,
     * until it succeeds or fails. When no device was found, the socket call is made on null. That
     * failure and any connect failure land in the catch, which clears PrinterConnected and the
     * socket so the next print tries again.
     */
    void openBluetoothPrinter() throws IOException {
        //Standard uuid from string //
        try {

            if (bluetoothSocket != null) {
                disconnectBT();
            }
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();

            // The listener is started only after the input stream exists.
            beginListenData();

            PrinterConnected = true;

        } catch (Exception ex) {
            PrinterConnected = false;
            try {
                if (bluetoothSocket != null) bluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            bluetoothSocket = null;
            Toast.makeText(getApplicationContext(), "open :" + ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Starts a thread that polls the input stream and splits incoming bytes into lines at byte 10,
     * the line feed, decoding each line as US-ASCII. Each completed line triggers a post to a
     * Handler bound to the calling thread's looper, and the posted runnable does nothing with the
     * line.
     */
    void beginListenData() {

        try {

            final Handler handler = new Handler();
            final byte delimiter = 10;

            stopWorker = false;
            readBufferPosition = 0;
            // A line longer than 1024 bytes with no line feed throws inside the loop; the catch
            // then posts a toast and sets stopWorker, which ends the thread.
            readBuffer = new byte[1024];

            thread = new Thread(new Runnable() {
                public void run() {

                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {

                            // available() returns without blocking, so the loop keeps polling
                            // until it is stopped or interrupted.
                            int byteAvailable = inputStream.available();
                            if (byteAvailable > 0) {

                                byte[] packetByte = new byte[byteAvailable];
                                inputStream.read(packetByte);

                                for (int i = 0; i < byteAvailable; i++) {

                                    byte b = packetByte[i];
                                    if (b == delimiter) {

                                        byte[] encodedByte = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedByte, 0, encodedByte.length);
                                        final String data = new String(encodedByte, "US-ASCII");

                                        // The position resets after each line, so the next line
                                        // starts at index 0.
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

                            // Any read error stops the worker after posting a single toast.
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Feeds one line through printConfig and then writes one more raw newline.
     */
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
     * Sends one text line to the printer: an ESC ! reset, an optional mode byte chosen by size and
     * Type, an alignment command, the text bytes, and a line feed.
     */
    private void printConfig(String msg, int size, int Type, int align) {

        try {

            // Paper size 3 right-justifies left-aligned text within 47 columns, so a 32-character
            // line gets 15 leading spaces; a line of 47 or more characters is left as it is.
            if (g.getSlipPaperSize() == 3) {
                if (align == 0) {
                    String left = String.format("%1$47s", msg);
                    msg = left;
                }
            }

            // Each line starts by writing ESC ! 0, so the mode of the previous line does not carry
            // over.
            byte headerConfig[] = {0x1B, 0x21, 0x00};
            byte paperSize[] = {0x1B, 0x21, 0x00};

            outputStream.write(headerConfig);

            // ESC ! n : the third byte selects the print mode
            if (size == 1 && Type == 1) {
                // Mode byte by the pair (size, Type): (1,1) gives 0x10, (3,1) 0x03, (1,2) 0x18,
                // (2,2) 0x08 and (3,2) 0x0B. Any other pair, such as (2,1), keeps the reset
                // written above, and at most one of the two if-chains writes a byte.
                paperSize[2] = 0x10;
                outputStream.write(paperSize);
            } else if (size == 3 && Type == 1) {
                paperSize[2] = 0x03;
                outputStream.write(paperSize);
            }

            if (size == 1 && Type == 2) {
                paperSize[2] = 0x18;
                outputStream.write(paperSize);
            } else if (size == 2 && Type == 2) {
                paperSize[2] = 0x08;
                outputStream.write(paperSize);
            } else if (size == 3 && Type == 2) {
                paperSize[2] = 0x0B;
                outputStream.write(paperSize);
            }

            // Align 0 is left, 1 centre and 2 right; any other value writes no alignment command
            // and keeps the printer's current alignment.
            switch (align) {

                case 0:
                    //**** Align Left ****
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;

                case 1:
                    //**** Align Center ****
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;

                case 2:
                    //**** Align Right ****
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }

            outputStream.write(msg.getBytes());
            outputStream.write(0x0A);

        } catch (Exception ex) {
            // The first failure while connected shows a toast and clears PrinterConnected so the
            // next print reconnects; later failures in the same slip are only logged.
            if (PrinterConnected) {
                PrinterConnected = false;
                Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
            ex.printStackTrace();
        }
    }

    /**
     * Writes the printer's feed-line command; an I/O error is only logged.
     */
    protected void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Releases the socket, the streams and the reader thread when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        try {
            if (bluetoothSocket != null) {
                disconnectBT();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Stops the reader first by setting stopWorker and interrupting the thread, then closes the
     * output stream, the input stream and the socket in that order. Any failure shows a toast and
     * skips the closes that follow it.
     */
    void disconnectBT() throws IOException {
        try {

            stopWorker = true;
            if (thread != null) thread.interrupt();
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }
}
