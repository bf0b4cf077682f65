/*
 * Runs a ledger-style entry screen. The voucher holds 1000 three-digit codes, "000" to "999", each
 * starting at price "0", and the rows are edited in a separate keypad activity. onCreate builds
 * that voucher and, when getDimension() is 3 or 4, posts to the matching getInitFormData endpoint;
 * an open, unsuspended, not-over period in the response leads to InitMe, InitAvalAmount and the
 * period countdown, otherwise checkPeriodInfo shows a notice. The keypad result replaces
 * VoucherData, showGrid rebuilds CurrentList from it, and Saveit posts every row whose price is
 * not zero and then resets the form. A 90-second idle timer reloads the form on each expiry and
 * finishes the activity after three expiries with no cancelled tick between them, while a second
 * timer counts down to the period's start or end. Bluetooth printing and hot-list ratio helpers
 * work from the same fields: VoucherData, HotData, LedgerData and the Bluetooth streams.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.renlalia.currentlistwithedit.CurrentListWithEditGridAdaptor;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose state lives entirely in fields shared by the button handlers, the Volley response
 * listeners and the two CountDownTimers. All of these run on the main thread, except the Bluetooth
 * listener thread started by beginListenData.
 */
public class frmSales3Dv2Ledger extends AppCompatActivity {

    List<CurrentdListItem> ListData;
    /**
     * Rows currently bound to the grid. showGrid rebuilds this list from VoucherData each time it
     * runs. Saveit reads it, not VoucherData, to decide which lines to send, and GetSumAmount
     * totals it.
     */
    List<CurrentdListItem> CurrentList = new ArrayList<>();
    RecyclerView currentList;
    /**
     * Replaced by a new adapter on every showGrid call with a non-empty list; the item-click
     * listener is attached to whichever adapter it holds at that moment.
     */
    private CurrentListWithEditGridAdaptor mAdapter;

    Button btnList, btnSave, btnNew,btnEntry;
    ImageView btnBlock, btnLedger, btnHot;
    TextView txtRefNo, txtAvalBalance, title,txtLedgerCount,txtHotCount,txtBlockCount, txtTotal,txtTimer,txtStartTimer,lblRemark,txtCurrentTotal,lblCode,lblPrice,lblAmount,lblCommission,lblFactor;
    CheckBox chkSMS, chkPrint;
    LinearLayout frmTitle,frmVoucherInfo,frmTableHeader;
    /**
     * Counts idle-session expiries. onFinish of the session timer increments it and exits at 3. It
     * returns to 0 only when a tick sees sessionTimerCancel set or when the limit is reached.
     */
    int SessionCount = 0;
    /**
     * SaveStatus makes showGrid call Saveit once after a redraw and then clears itself;
     * PrinterConnected gates whether PrintVoucher tries to find and open the printer again.
     */
    boolean PressEnterKey = false, PrinterConnected = false, SaveStatus = false, IsShowKeyPad = false;
    private ProgressDialog pDialog;
    /**
     * Source array for GetHotCurrentList. It starts empty, and nothing in this class adds rows to
     * it.
     */
    JSONArray voucherdatawodelete=new JSONArray();
    ConstraintLayout layoutHot,layoutBlock;

    /**
     * Starting code and price handed to the keypad activity. InitMe resets them to "000" and "0",
     * and tapping a grid row sets them to that row's values.
     */
    String MyPrice = "", MyCode = "";
    EditText txtRemark,txtError,txtCode,txtPrice;

    /**
     * AdminEntry, parsed from the launching intent, chooses which period end time
     * InitCountDownTimer counts to: 0 uses PeriodEndTime, any other value uses PeriodAdminEndTime.
     */
    int AdminEntry = 0, Dimension = 1;
    /**
     * TransType defaults to 11 and becomes 31 or 41 in onCreate for dimension 3 or 4; Saveit sends
     * it unless Dimension is 1, in which case it sends "11".
     */
    public int TransType = 11, TransIO = 1, myPeriodType = 1;
    int unkid = 0;
    /**
     * AvalBalance is the effective spending limit worked out by InitAvalAmount from
     * UserAvalBalance and AgentAvalBalance, and checkPriceAvalAmount compares order totals against
     * it.
     */
    double Commission = 0, Factor = 0, Limit = 0, CusLimit = 0,SalesAmount=0, PrevBalance = 0, AvalBalance = 0, CusAvalBalance = 0,UserAvalBalance=0,AgentAvalBalance=0;
    String PeriodType = "", PeriodDesc = "", PeriodStartDate = "", PeriodEndDate = "", PeriodStartTime = "",UserPhoneNo="",
            PeriodEndTime = "", PeriodAdminEndTime = "";
    /**
     * Period state parsed from the init responses. The PeriodIsOver, PeriodStatus and
     * PeriodSuspend flags decide whether entry opens or a notice dialog appears.
     */
    int  PeriodStatus = 0, PeriodSuspend = 0, PeriodIsOver = 0, Period = 0;
    /**
     * AgentUnkid wins over UserUnkid when ShowSalesListForm picks whose list to open. Both ids are
     * sent by Saveit.
     */
    int PeriodUnkid = 0, UserUnkid = 0, AgentUnkid = 0, UserType = 0, MainUserType = 0;
    double b4Price = 0;
    String ishot = "";
    String b4Code = "";
    /**
     * VoucherData is the JSON array of {code, price} objects that the keypad edits and the grid
     * shows. CustomerJSONArray is passed as-is to the user picker.
     */
    JSONArray  VoucherData = new JSONArray(),CustomerJSONArray=new JSONArray();
    /**
     * Server arrays refreshed by the init and reference-number requests. Their lengths drive the
     * badge counts, and HotData is what checkinHotList and GetHotAmount search.
     */
    JSONArray HotData=new JSONArray(),LedgerData=new JSONArray(),BlockData=new JSONArray();
    JSONObject UserData=new JSONObject();
    double  CustomerSalesTotalAmount = 0;
    Globals g = Globals.getInstance();
    General gen = General.getInstance();
    AlertDialog.Builder builder;

    /**
     * RFCOMM service UUID that openBluetoothPrinter uses to open the printer socket.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    BluetoothDevice bluetoothDevice;
    BluetoothSocket bluetoothSocket;
    BluetoothAdapter bluetoothAdapter;

    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;

    /**
     * Line buffer for the Bluetooth listener thread. readBufferPosition is the next free slot and
     * goes back to 0 after each newline byte.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * volatile because disconnectBT writes it on the main thread while the listener thread polls
     * it in its loop condition.
     */
    volatile boolean stopWorker;
    boolean FlagSave = false,isShowShortcut=false;
    private Toast backToast;
    boolean isCode=false;
    private ClipData myClip;
    private ClipboardManager myClipboard;
    /**
     * Groups thousands and keeps at most two decimals, so 1234.5 formats as "1,234.5" and 2000 as
     * "2,000".
     */
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");

    /**
     * Time of the last back press that only showed the exit toast. A second press within 2000 ms
     * of it closes the screen.
     */
    private long backPressTime = 0;
    private long EnterPressTime = 0;
    Switch kbSwitch;
    int NewChannel=0,AgentUnit=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales3dv2_ledger);

        try {
            Intent intent = getIntent();
            // Integer.parseInt throws NumberFormatException if either extra is missing or not
            // numeric. The outer catch then only shows a toast, and the rest of the setup,
            // including the listeners, is skipped.
            UserUnkid = Integer.parseInt(intent.getStringExtra("UserUnkid"));
            AdminEntry = Integer.parseInt(intent.getStringExtra("AdminEntry"));

            btnEntry=findViewById(R.id.btnEntry);

            String UserLanguage = g.getUserLanguage();
            title = (TextView) findViewById(R.id.txtTitle);
            txtRemark = (EditText) findViewById(R.id.txtRemark);
            txtRefNo = (TextView) findViewById(R.id.txtRefNo);
            currentList = (RecyclerView) findViewById(R.id.GridCurrentList);
            txtTotal = (TextView) findViewById(R.id.txtCurrentTotal);
            txtTimer=(TextView)findViewById(R.id.txtTimer);
            txtStartTimer=(TextView)findViewById(R.id.txtStartTimer);
            chkSMS=(CheckBox)findViewById(R.id.chkSMS);
            layoutHot=(ConstraintLayout)findViewById(R.id.layoutHot);
            layoutBlock=(ConstraintLayout)findViewById(R.id.layoutBlock);
            lblRemark=(TextView)findViewById(R.id.lblRemark);
            lblCode=(TextView)findViewById(R.id.lblCode);
            lblPrice=(TextView)findViewById(R.id.lblPrice);
            lblAmount=(TextView)findViewById(R.id.lblAmount);
            lblCommission=(TextView)findViewById(R.id.lblCor);
            lblFactor=(TextView)findViewById(R.id.lblFactor);
            txtAvalBalance = (TextView) findViewById(R.id.txtAvalBalance);

            // The remark field defaults to the login id. Saveit sends it trimmed as "remark", and
            // the printout uses it in the header line.
            txtRemark.setText(g.getUserLoginID());
            btnNew = (Button) findViewById(R.id.btnNew);
            UIUtil.hideKeyboard(this);
            builder = new AlertDialog.Builder(this);
            btnList = (Button) findViewById(R.id.btnList);
            btnSave = (Button) findViewById(R.id.btnSave);
            btnHot=(ImageView) findViewById(R.id.btnHot);
            btnLedger=(ImageView) findViewById(R.id.btnLedger);
            btnBlock=(ImageView) findViewById(R.id.btnBlock);

            txtBlockCount=(TextView)findViewById(R.id.txtBlockCount);
            txtHotCount=(TextView)findViewById(R.id.txtHotCount);
            txtLedgerCount=(TextView)findViewById(R.id.txtLedgerCount);

            frmTitle =(LinearLayout)findViewById(R.id.frmTitle);
            frmVoucherInfo=(LinearLayout)findViewById(R.id.frmVoucherInfo);
            frmTableHeader=(LinearLayout)findViewById(R.id.frmTableHeader);

            txtBlockCount.setVisibility(View.GONE);
            txtHotCount.setVisibility(View.GONE);
            txtLedgerCount.setVisibility(View.GONE);
            lblRemark.setVisibility(View.GONE);

            txtRefNo.setText("");


            // Kept until onDestroy releases it.
            beep = MediaPlayer.create(frmSales3Dv2Ledger.this, R.raw.beep01);
            Dimension = g.getDimension();
            myPeriodType=g.getPeriodType();
            myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

            FlagSave = false;


               // Seeds the voucher with every code at price "0", so the keypad has a full ledger
               // even before the server responds.
               VoucherData=getInit3DLedgerData();
             PressEnterKey = false;


            chkPrint=(CheckBox)findViewById(R.id.chkPrint);
            chkPrint.setText("Print");

            // Only dimensions 3 and 4 queue an init request. Dimension 3 also shows the hot and
            // block controls, dimension 4 hides them, and any other value leaves TransType at 11
            // with no period data loaded.
            if (g.getDimension() == 3) {
                InitFormData();
                TransType = 31;
                title.setText("သုံးလုံး");
                btnHot.setVisibility(View.VISIBLE);
                btnBlock.setVisibility(View.VISIBLE);
                txtBlockCount.setVisibility(View.VISIBLE);
                txtHotCount.setVisibility(View.VISIBLE);
                layoutHot.setVisibility(View.VISIBLE);
                layoutBlock.setVisibility(View.VISIBLE);
            }else if(g.getDimension() == 4)
            {
                InitFormData2();
                TransType = 41;
                btnHot.setVisibility(View.GONE);
                btnBlock.setVisibility(View.GONE);
                txtBlockCount.setVisibility(View.GONE);
                txtHotCount.setVisibility(View.GONE);
                layoutHot.setVisibility(View.GONE);
                layoutBlock.setVisibility(View.GONE);
            }


            // Picks the label text by the user's language setting: the "Unicode" value gets one
            // set of strings and every other value gets the escaped alternative set.
            if (UserLanguage.equals("Unicode")) {
                txtAvalBalance.setText("");
                txtTotal.setText("");
                btnList.setText("ထိုးပြီး");
                btnSave.setText("သိမ်း");
                btnEntry.setText("ထိုး");
                lblRemark.setText("အမည်");
                lblPrice.setText("နှုန်း");
                lblAmount.setText("Total");
                lblCommission.setText("ကော်");
                lblFactor.setText("အဆ");
            } else {
                lblRemark.setText("\u1021\u1019\u100a\u1039");
                lblPrice.setText("\u1014\u103d\u102f\u1014\u1039\u1038");
                lblAmount.setText("Total");
                lblCommission.setText("\u1031\u1000\u102c\u1039");
                lblFactor.setText("အဆ");
                btnList.setText("\u1011\u102d\u102f\u1038\u107f\u1015\u102e\u1038");
                btnSave.setText("သိမ္း");
                btnEntry.setText("ထိုး");

            }

            // Print and SMS checkboxes stay invisible on this screen, and so do the commission and
            // factor labels.
            chkPrint.setVisibility(View.INVISIBLE);
            chkSMS.setVisibility(View.INVISIBLE);
            lblCommission.setVisibility(View.GONE);
            lblFactor.setVisibility(View.GONE);

            // These defaults are assigned after the init request is queued. The response listener
            // runs later on the main thread and overwrites Commission and Factor with the server
            // values.
            Commission = 0;
            Factor = 0;
            MyCode="000";
            MyPrice="0";

            btnEntry.requestFocus();

            // InitSessionTimer runs first, then ShowKeyPad sets sessionTimerCancel. The fresh idle
            // timer therefore cancels itself on its next tick and does not run while the keypad is
            // open.
            btnEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InitSessionTimer();
                    ShowKeyPad();
                }
            });

            // Clears the voucher back to 1000 zero rows and restarts the idle countdown.
            btnNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InitMe();
                    InitSessionTimer();
                }
            });

            // The hot, block and ledger buttons each open a read-only list for the current
            // PeriodUnkid and also restart the idle countdown.
            btnBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowBlockListFrom();
                    InitSessionTimer();
                }
            });
            btnLedger.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowLedgerListFrom();
                    InitSessionTimer();
                }
            });
            btnHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowHotListForm();
                    InitSessionTimer();
                }
            });

            btnList.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ShowSalesListForm();
                    InitSessionTimer();
                }
            });

            // Saving does not restart the idle timer. On success Saveit calls InitMe, which
            // rebuilds the voucher.
            btnSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Saveit();
                }
            });


            UIUtil.hideKeyboard(this);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    /**
     * Builds one JSON object per code from 0 to 999. Each code is zero-padded to three digits with
     * Locale.US, so the digits stay ASCII whatever the device locale; for example i = 7 gives
     * "007". A put failure stops the loop, and the array returned is then shorter than 1000.
     */
    private  JSONArray getInit3DLedgerData()
    {
        JSONArray LedgerData=new JSONArray();
        JSONObject LedgerDetail ;


        for(int i=0;i<1000;i++)
        {
            try {
                LedgerDetail = new JSONObject();
                LedgerDetail.put("code",String.format(Locale.US, "%03d", i));
                LedgerDetail.put("price","0");
                LedgerData.put(LedgerDetail);
            }
            catch (Exception e)
            {
                break;
            }
        }



          return  LedgerData;
    }

    /**
     * The first press always shows the toast, because backPressTime starts at 0, so backToast is
     * set before any second press cancels it. A second press inside the 2000 ms window closes the
     * printer socket if one is open, flags the session timer to cancel, returns RESULT_OK and
     * finishes. Exceptions on that path are swallowed.
     */
    @Override
    public void onBackPressed() {
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                if (PrinterConnected == true) {
                    disconnectBT();
                }

                sessionTimerCancel = true;
                backToast.cancel();
                setResult(RESULT_OK, null);
                finish();
                super.onBackPressed();

            } catch (Exception e) {

            }
        }
        else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Cancels both timers so their callbacks cannot touch views after destruction, and frees the
     * MediaPlayer created in onCreate.
     */
    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (sessionCountDownTimer != null) {
            sessionCountDownTimer.cancel();
            sessionCountDownTimer = null;
        }
        if (beep != null) {
            beep.release();
            beep = null;
        }
        super.onDestroy();
    }

    /**
     * Applies one header colour to the three title bars for dimension 3 and another for dimension
     * 4; other dimensions keep the layout's colours.
     */
    private void InitOption() {

        if (g.getDimension() == 3) {
            frmTitle.setBackgroundColor(Color.parseColor("#135700"));
            frmVoucherInfo.setBackgroundColor(Color.parseColor("#135700"));
            frmTableHeader.setBackgroundColor(Color.parseColor("#135700"));

        } else if(g.getDimension() == 4 ) {
            frmTitle.setBackgroundColor(Color.parseColor("#976209"));
            frmVoucherInfo.setBackgroundColor(Color.parseColor("#976209"));
            frmTableHeader.setBackgroundColor(Color.parseColor("#976209"));
        }
    }

    /**
     * The whole voucher is serialised into the intent together with the starting code and price.
     * Request code 1 routes the returned voucher back through onActivityResult. sessionTimerCancel
     * is set so the idle timer stops while the keypad is open.
     */
    private  void ShowKeyPad()
    {

        sessionTimerCancel = true;
        UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
        Intent i = new Intent(getApplicationContext(), frmBookKeypad3D.class);
        i.putExtra("LedgerData",VoucherData.toString());
        i.putExtra("Code",MyCode);
        i.putExtra("Price",MyPrice);
        startActivityForResult(i, 1);
    }

    /**
     * Request code 2 returns the composed text in the "SMSData" extra, which onActivityResult
     * hands to PrepareSMS.
     */
    private  void ShowSMSInputFrom()
    {
        Intent i = new Intent(getApplicationContext(), frmSMSInputV2.class);
        i.putExtra("Period",String.valueOf(Period));
        i.putExtra("Dimension",String.valueOf(Dimension));
        i.putExtra("PeriodType",String.valueOf(PeriodType));

        startActivityForResult(i, 2);
    }


    /**
     * Dispatches on request code: 1 is the keypad, 2 is SMS input and 3 is the user picker from
     * ShowUserDropDown. Results other than RESULT_OK are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The keypad must return the full voucher as a JSON array string in "LedgerData".
                // If parsing fails, VoucherData keeps its previous value, but the grid is still
                // redrawn and the idle timer restarted.
                String jArray =data.getStringExtra("LedgerData");
                try{
                VoucherData = new JSONArray(jArray);}
                catch (JSONException e) {
                    e.printStackTrace();
                }
                showGrid();
                InitSessionTimer();
            }
        }
        else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                String SMSBuilder = "";
                try {
                    // Any exception raised while parsing the SMS lines, such as a non-numeric
                    // price, ends up here as a toast.
                    SMSBuilder = data.getStringExtra("SMSData");
                    PrepareSMS(SMSBuilder);
                } catch (final Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // Switches the voucher to the picked user. "Unkid" must be numeric, and
                // "Description" becomes the remark.
                UserUnkid = Integer.parseInt(data.getStringExtra("Unkid"));
                txtRemark.setText(data.getStringExtra("Description"));
            }
        }
    }

    /**
     * Resets the form after a save. InitMe rebuilds the 1000-row voucher, then VoucherData is
     * replaced by an empty array so showGrid clears the list. The dimension's init request is
     * queued again, and its response calls InitMe once more if the period is open.
     */
    private void SaveProcess() {
        InitMe();
        MyPrice = "";
        txtRemark.setText(g.getUserLoginID());
        txtRefNo.setText("");
        VoucherData = new JSONArray();
        showGrid();
        VoucherData = null;
        VoucherData = new JSONArray();
        if( g.getDimension()==3)
            InitFormData();
        else
            InitFormData2();
        InitSessionTimer();
        General.PlaySaveSound(getApplicationContext());
    }

    /**
     * Removes the row at the index found by SearchCurrentListIndex and then redraws. showGrid
     * rebuilds CurrentList from VoucherData.
     */
    private void DeleteRow(long CurrentItemUnkid) {
        CurrentList.remove(SearchCurrentListIndex(CurrentItemUnkid));
        showGrid();
    }

    /**
     * Scans the whole list and keeps the last index whose unkid matches. When nothing matches it
     * returns 0.
     */
    private int SearchCurrentListIndex(long CurrentItemUnkid) {
        int Index = 0, i = 0;
        while (i < CurrentList.size()) {
            if (CurrentList.get(i).getUnkid() == CurrentItemUnkid)
                Index = i;
            i++;
        }
        return Index;
    }

    /**
     * Posts the row id with the user, period, dimension and reference number. On "Success" the
     * server's "data" array becomes VoucherData, and the returned balance and sales amount feed
     * InitAvalAmount before the grid is redrawn. Any other result value is ignored without a
     * message.
     */
    private void deleteRecord(String RowID) {
        String URL_SERVER = getString(R.string.base_url) + "/d2/deleteForAn";
        RequestQueue Queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap();
        params.put("unkid", RowID);
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension", String.valueOf(Dimension));
        params.put("refno", txtRefNo.getText().toString());

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRes = new JsonObjectRequest(Request.Method.POST, URL_SERVER, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("Result").equals("Success")){
                        JSONArray ledgerdata = response.getJSONArray("data");
                        PrevBalance = Double.parseDouble(response.getString("Balance"));
                        SalesAmount = Double.parseDouble(response.getString("SalesAmount"));
                        VoucherData = ledgerdata;
                        InitAvalAmount();
                        showGrid();

                    }
                } catch (final JSONException e) {
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        Queue.add(jsonRes);
    }


    /**
     * Loads dimension-3 period and user settings. The response sets the period fields, the hot,
     * ledger and block arrays, both balances, the global unit and hot settings, commission and
     * factor, the title and the badges. It then opens entry or shows a period notice. The
     * formatted DateTime is not added to the request parameters.
     */
    private void InitFormData() {
        String URL_SERVER = getString(R.string.base_url) + "/d3/getInitFormData";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = new Date();
        String DateTime = simpleDateFormat.format(dt);

        RequestQueue Queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        params.put("dimension", String.valueOf(g.getDimension()));
        params.put("userunkid", String.valueOf(UserUnkid));
        params.put("periodtype", String.valueOf(g.getPeriodType()));
        params.put("newchannel", String.valueOf(g.getNewChannel()));


        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRes = new JsonObjectRequest(Request.Method.POST, URL_SERVER, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Only JSONException is caught in this listener. A non-numeric field makes
                    // Integer.parseInt or Double.parseDouble throw NumberFormatException, which
                    // the catch does not cover.
                    JSONObject data = response.getJSONObject("Data");
                    JSONObject PeriodData = data.getJSONObject("PeriodData");
                    PeriodType = PeriodData.getString("ptype");
                    PeriodUnkid = Integer.parseInt(PeriodData.getString("period"));
                    PeriodDesc = PeriodData.getString("perioddesc");
                    PeriodStartDate = PeriodData.getString("PeriodStartDate");
                    PeriodEndDate = PeriodData.getString("PeriodEndDate");
                    PeriodStartTime = PeriodData.getString("PeriodStartTime");
                    PeriodEndTime = PeriodData.getString("PeriodEndTime");
                    PeriodAdminEndTime = PeriodData.getString("PeriodAdminEndTime");
                    PeriodStatus = Integer.parseInt(PeriodData.getString("PeriodStatus"));
                    PeriodSuspend = Integer.parseInt(PeriodData.getString("PeriodSuspend"));
                    PeriodIsOver = Integer.parseInt(PeriodData.getString("PeriodIsOver"));


                    // Only period type "c" continues. Any other type finishes the activity before
                    // any user data is read.
                    if (!PeriodType.equals("c"))
                    {
                        unloadMe();
                    }
                    else
                    {
                        g.setCurrentPeriod(PeriodUnkid);
                        HotData = data.getJSONArray("HotData");
                        LedgerData = data.getJSONArray("LedgerData");

                        JSONArray userdata = data.getJSONArray("UserData");
                        // Only the first user object in the "UserData" array is used.
                        UserData=userdata.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(data.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(data.getString("AgentAvalBalance"));

                        // -1 marks the customer limit as unset. checkPriceAvalAmount compares
                        // against AvalBalance, not this value.
                        CusLimit = -1;

                        // Unit and hot-rule settings are stored globally, so other screens that
                        // read them see this period's values.
                        g.setUserMinUnit(Double.parseDouble(data.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(data.getString("MainUnit")));
                        g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                        g.setUserD3HotBreak( Double.parseDouble(UserData.getString("D3HotBreak")));
                        AgentUnkid=Integer.parseInt(UserData.getString("Tuserunkid"));
                        Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D3Factor"));

                        if(g.getUserLanguage().equals("Unicode"))
                        {
                            String Title="\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038("+PeriodDesc+") \u1000\u103c\u102d\u1019\u103a" ;
                            title.setText(Title);
                        }
                        else
                        {
                            String Title="\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038("+PeriodDesc+") \u1080\u1000\u102d\u1019\u1039" ;
                            title.setText(Title);
                        }
                        // The badge shows the count only when the array is non-empty; with zero
                        // entries it is cleared and hidden so no "0" appears.
                        if(HotData.length()>0)
                        {
                            txtHotCount.setText(String.valueOf(HotData.length()));
                            txtHotCount.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            txtHotCount.setText("");
                            txtHotCount.setVisibility(View.GONE);
                        }


                        BlockData = data.getJSONArray("BlockData");
                        if(BlockData.length()>0)
                        {
                            txtBlockCount.setText(String.valueOf( BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }


                        // Entry opens only for IsOver 0, Status 0 and Suspend 0; that path resets
                        // the voucher, computes the limit and starts the period countdown. Every
                        // other combination calls checkPeriodInfo. For example IsOver 0, Status 0,
                        // Suspend 1 shows the suspend notice and leaves entry closed.
                        if (PeriodIsOver == 0) {
                            if (PeriodStatus == 0) {
                                if (PeriodSuspend == 1) {
                                    checkPeriodInfo();
                                } else {
                                    InitMe();
                                    InitAvalAmount();
                                    InitCountDownTimer();
                                }

                            } else {
                                checkPeriodInfo();
                            }
                        } else {
                            checkPeriodInfo();
                        }
                    }



                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "json error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), " error" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        Queue.add(jsonRes);
    }

    /**
     * The dimension-4 counterpart of InitFormData. It posts only dimension and user id to the /d32
     * endpoint and reads no HotData or BlockData. Commission and factor come from the D32 fields,
     * and the title shows getD32Factor() formatted by Globals.formatter. The period decision tree
     * is the same as in InitFormData.
     */
    private void InitFormData2() {

        String URL_SERVER = getString(R.string.base_url) + "/d32/getInitFormData";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = new Date();
        String DateTime = simpleDateFormat.format(dt);

        RequestQueue Queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        params.put("dimension", String.valueOf(g.getDimension()));
        params.put("userunkid", String.valueOf(UserUnkid));

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRes = new JsonObjectRequest(Request.Method.POST, URL_SERVER, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("Data");
                    JSONObject PeriodData = data.getJSONObject("PeriodData");
                    PeriodType = PeriodData.getString("ptype");
                    PeriodUnkid = Integer.parseInt(PeriodData.getString("period"));
                    PeriodDesc = PeriodData.getString("perioddesc");
                    PeriodStartDate = PeriodData.getString("PeriodStartDate");
                    PeriodEndDate = PeriodData.getString("PeriodEndDate");
                    PeriodStartTime = PeriodData.getString("PeriodStartTime");
                    PeriodEndTime = PeriodData.getString("PeriodEndTime");
                    PeriodAdminEndTime = PeriodData.getString("PeriodAdminEndTime");
                    PeriodStatus = Integer.parseInt(PeriodData.getString("PeriodStatus"));
                    PeriodSuspend = Integer.parseInt(PeriodData.getString("PeriodSuspend"));
                    PeriodIsOver = Integer.parseInt(PeriodData.getString("PeriodIsOver"));

                    if (!PeriodType.equals("c"))
                    {
                        unloadMe();
                    }
                    else
                    {
                        g.setCurrentPeriod(PeriodUnkid);
                        // LedgerData is replaced here, while HotData and BlockData keep whatever
                        // values they already held.
                        LedgerData = data.getJSONArray("LedgerData");

                        JSONArray userdata = data.getJSONArray("UserData");
                        UserData=userdata.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(data.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(data.getString("AgentAvalBalance"));
                        CusLimit = -1;
                        AgentUnkid=Integer.parseInt(UserData.getString("Tuserunkid"));
                        g.setUserMinUnit(Double.parseDouble(data.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(data.getString("MainUnit")));

                        Commission=Double.parseDouble(UserData.getString("D32Commission"));
                        Factor=Double.parseDouble(UserData.getString("D32Factor"));


                        if(g.getUserLanguage().equals("Unicode"))
                        {

                            title.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1021\u1006\u101c\u103b\u103e\u1031\u102c\u1037 ("+Globals.formatter.format(g.getD32Factor())+")");
                        }
                        else
                        {
                            title.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1021\u1006\u1031\u101c\u107d\u103d\u102c\u1037 ("+Globals.formatter.format(g.getD32Factor())+")");
                        }

                        // Same gate as InitFormData: only a period that is not over, open and not
                        // suspended starts entry.
                        if (PeriodIsOver == 0) {
                            if (PeriodStatus == 0) {
                                if (PeriodSuspend == 1) {
                                    checkPeriodInfo();
                                } else {
                                    InitMe();
                                    InitAvalAmount();
                                    InitCountDownTimer();
                                }

                            } else {
                                checkPeriodInfo();
                            }
                        } else {
                            checkPeriodInfo();
                        }
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "json error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), " error" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        Queue.add(jsonRes);
    }

    /**
     * Combined loader that picks the /d3 or /d32 endpoint from getDimension() and sends
     * getUserunkid() in place of the UserUnkid field. It also shows the response's RefNo. Unlike
     * InitFormData, a period with PeriodIsOver 0 but a non-zero PeriodStatus matches neither
     * branch here, so neither a notice nor the entry setup runs.
     */
    private void InitFormDataNew() {
        String URL_SERVER;
        if( g.getDimension()==3)
             URL_SERVER = getString(R.string.base_url) + "/d3/getInitFormData";
        else
             URL_SERVER = getString(R.string.base_url) + "/d32/getInitFormData";

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = new Date();
        String DateTime = simpleDateFormat.format(dt);

        RequestQueue Queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap();
        params.put("dimension", String.valueOf(g.getDimension()));
        params.put("userunkid", String.valueOf(g.getUserunkid()));

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRes = new JsonObjectRequest(Request.Method.POST, URL_SERVER, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("Data");
                    JSONObject PeriodData =data.getJSONObject("PeriodData");
                    PeriodType = PeriodData.getString("ptype");
                    PeriodUnkid = Integer.parseInt(PeriodData.getString("period"));
                    PeriodDesc =PeriodData.getString("perioddesc");
                    PeriodStartDate = PeriodData.getString("PeriodStartDate");
                    PeriodEndDate = PeriodData.getString("PeriodEndDate");
                    PeriodStartTime = PeriodData.getString("PeriodStartTime");
                    PeriodEndTime = PeriodData.getString("PeriodEndTime");
                    PeriodAdminEndTime = PeriodData.getString("PeriodAdminEndTime");
                    PeriodStatus = Integer.parseInt(PeriodData.getString("PeriodStatus"));
                    PeriodSuspend = Integer.parseInt(PeriodData.getString("PeriodSuspend"));
                    PeriodIsOver = Integer.parseInt(PeriodData.getString("PeriodIsOver"));


                    if (!PeriodType.equals("c"))
                    {
                        unloadMe();
                    }
                    else
                    {
                        g.setCurrentPeriod(PeriodUnkid);
                        JSONArray userdata = data.getJSONArray("UserData");
                        UserData=userdata.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(data.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(data.getString("AgentAvalBalance"));
                        txtRefNo.setText(data.getString("RefNo"));
                        CusLimit = -1;
                        g.setUserMinUnit(Double.parseDouble(data.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(data.getString("MainUnit")));
                        // Dimension 3 reads the D3 commission, factor and hot settings and
                        // refreshes the hot and block badges. Any other dimension reads only the
                        // D32 commission and factor and updates the title.
                        if( g.getDimension()==3)
                        {
                            g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                            g.setUserD3HotBreak( Double.parseDouble(UserData.getString("D3HotBreak")));
                            Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                            Factor=Double.parseDouble(UserData.getString("D3Factor"));

                            if(g.getUserLanguage().equals("Unicode"))
                            {
                                String Title="\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038("+PeriodDesc+") \u1000\u103c\u102d\u1019\u103a" ;
                                title.setText(Title);
                            }
                            else
                            {
                                String Title="\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038("+PeriodDesc+") \u1080\u1000\u102d\u1019\u1039" ;
                                title.setText(Title);
                            }
                            HotData = data.getJSONArray("HotData");
                            LedgerData = data.getJSONArray("LedgerData");
                            if(HotData.length()>0)
                            {
                                txtHotCount.setText(String.valueOf(HotData.length()));
                                txtHotCount.setVisibility(View.VISIBLE);

                            }
                            else
                            {
                                txtHotCount.setText("");
                                txtHotCount.setVisibility(View.GONE);
                            }

                            BlockData = data.getJSONArray("BlockData");
                            if(BlockData.length()>0)
                            {
                                txtBlockCount.setText(String.valueOf( BlockData.length()));
                                txtBlockCount.setVisibility(View.VISIBLE);

                            }
                            else
                            {
                                txtBlockCount.setText("");
                                txtBlockCount.setVisibility(View.GONE);
                            }
                        }
                        else
                        {
                            Commission=Double.parseDouble(UserData.getString("D32Commission"));
                            Factor=Double.parseDouble(UserData.getString("D32Factor"));

                            if(g.getUserLanguage().equals("Unicode"))
                            {

                                title.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1021\u1006\u101c\u103b\u103e\u1031\u102c\u1037 ("+Globals.formatter.format(g.getD32Factor())+")");
                            }
                            else
                            {
                                title.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1021\u1006\u1031\u101c\u107d\u103d\u102c\u1037 ("+Globals.formatter.format(g.getD32Factor())+")");
                            }
                        }

                        if (PeriodIsOver == 0) {
                            if (PeriodStatus == 0) {
                                if (PeriodSuspend == 1) {
                                    checkPeriodInfo();
                                } else {
                                    InitMe();
                                    InitAvalAmount();
                                    InitCountDownTimer();
                                }

                            }
                        } else {
                            checkPeriodInfo();
                        }
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "json error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), " error" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        Queue.add(jsonRes);

    }

    /**
     * Posts to the /d3 endpoint with period type and channel, but reads the D2A and D2 user fields
     * into the global hot settings and into Commission and Factor. It also sets the ledger badge
     * from LedgerData. Its error listener finishes the activity, whereas the other loaders only
     * show a toast.
     */
    private void InitFormDataOld() {
        String URL_SERVER = getString(R.string.base_url) + "/d3/getInitFormData";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = new Date();
        String DateTime = simpleDateFormat.format(dt);

        RequestQueue Queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        params.put("dimension", String.valueOf(g.getDimension()));
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("periodtype", String.valueOf(g.getPeriodType()));
        params.put("newchannel", String.valueOf(g.getNewChannel()));


        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRes = new JsonObjectRequest(Request.Method.POST, URL_SERVER, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("Data");
                    JSONObject PeriodData =data.getJSONObject("PeriodData");
                    PeriodType = PeriodData.getString("ptype");
                    PeriodUnkid = Integer.parseInt(PeriodData.getString("period"));
                    PeriodDesc =PeriodData.getString("perioddesc");
                    PeriodStartDate = PeriodData.getString("PeriodStartDate");
                    PeriodEndDate = PeriodData.getString("PeriodEndDate");
                    PeriodStartTime = PeriodData.getString("PeriodStartTime");
                    PeriodEndTime = PeriodData.getString("PeriodEndTime");
                    PeriodAdminEndTime = PeriodData.getString("PeriodAdminEndTime");
                    PeriodStatus = Integer.parseInt(PeriodData.getString("PeriodStatus"));
                    PeriodSuspend = Integer.parseInt(PeriodData.getString("PeriodSuspend"));
                    PeriodIsOver = Integer.parseInt(PeriodData.getString("PeriodIsOver"));


                    if (!PeriodType.equals("c"))
                    {
                        unloadMe();
                    }
                    else
                    {
                        g.setCurrentPeriod(PeriodUnkid);
                        HotData = data.getJSONArray("HotData");
                        LedgerData = data.getJSONArray("LedgerData");

                        JSONArray userdata = data.getJSONArray("UserData");
                        UserData=userdata.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(data.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(data.getString("AgentAvalBalance"));
                        txtRefNo.setText(data.getString("RefNo"));
                        CusLimit = -1;
                        g.setUserMinUnit(Double.parseDouble(data.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(data.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak( Double.parseDouble(UserData.getString("D2AHotBreak")));
                        Commission=Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D2AFactor"));



                        if(HotData.length()>0)
                        {
                            txtHotCount.setText(String.valueOf(HotData.length()));
                            txtHotCount.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            txtHotCount.setText("");
                            txtHotCount.setVisibility(View.GONE);
                        }

                        if(LedgerData.length()>0)
                        {
                            txtLedgerCount.setText(String.valueOf( LedgerData.length()));
                            txtLedgerCount.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            txtLedgerCount.setText("");
                            txtLedgerCount.setVisibility(View.GONE);
                        }


                        BlockData = data.getJSONArray("BlockData");
                        if(BlockData.length()>0)
                        {
                            txtBlockCount.setText(String.valueOf( BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        if (PeriodIsOver == 0) {
                            if (PeriodStatus == 0) {
                                if (PeriodSuspend == 1) {
                                    checkPeriodInfo();
                                } else {
                                    InitMe();
                                    InitAvalAmount();
                                    InitCountDownTimer();
                                }

                            }
                        } else {
                            checkPeriodInfo();
                        }
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "json error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), " error" + error.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        Queue.add(jsonRes);
    }

    /**
     * Admin-side loader for a chosen user, posting to a /d2 endpoint. Besides the period and
     * balances, it copies the period into Period, sets the remark to the user's name, and reads
     * the unit, phone number and user type. The print and SMS checkboxes are ticked from the
     * user's stored flags. Here the catch covers every Exception, including number parsing.
     */
    private void InitFormDataForAgentUser() {
        String URL_SERVER = getString(R.string.base_url) + "/d2/getInitFormDataForAdminForAndroid";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = new Date();
        String DateTime = simpleDateFormat.format(dt);

        RequestQueue Queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap();
        params.put("dimension", String.valueOf(Dimension));
        params.put("userunkid", String.valueOf(UserUnkid));
        params.put("newchannel", String.valueOf(g.getNewChannel()));

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRes = new JsonObjectRequest(Request.Method.POST, URL_SERVER, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject data = response.getJSONObject("Data");
                    JSONObject PeriodData = data.getJSONObject("PeriodData");
                    PeriodType = PeriodData.getString("ptype");
                    PeriodUnkid = Integer.parseInt(PeriodData.getString("period"));
                    Period=PeriodUnkid;
                    PeriodDesc = PeriodData.getString("perioddesc");
                    PeriodStartDate = PeriodData.getString("PeriodStartDate");
                    PeriodEndDate = PeriodData.getString("PeriodEndDate");
                    PeriodStartTime = PeriodData.getString("PeriodStartTime");
                    PeriodEndTime = PeriodData.getString("PeriodEndTime");
                    PeriodAdminEndTime = PeriodData.getString("PeriodAdminEndTime");
                    PeriodStatus = Integer.parseInt(PeriodData.getString("PeriodStatus"));
                    PeriodSuspend = Integer.parseInt(PeriodData.getString("PeriodSuspend"));
                    PeriodIsOver = Integer.parseInt(PeriodData.getString("PeriodIsOver"));


                    if (!PeriodType.equals("c")) {
                        unloadMe();
                    }
                    else {
                        g.setCurrentPeriod(PeriodUnkid);
                        JSONArray userdata = data.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(data.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(data.getString("AgentAvalBalance"));

                        CusLimit = -1;

                        txtRemark.setText(UserData.getString("username"));
                        // Overwritten below once the user type is known.
                        AgentUnkid = Integer.parseInt(UserData.getString("Tuserunkid"));
                        AgentUnit = Integer.parseInt(UserData.getString("unit"));

                        g.setUserMinUnit(Double.parseDouble(data.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(data.getString("MainUnit")));

                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        Commission = Double.parseDouble(UserData.getString("D2ACommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));

                        UserPhoneNo = UserData.getString("phoneno");
                        UserType = Integer.parseInt(UserData.getString("usertypeunkid"));
                        // A user of type 2 is treated as their own agent. Any other type takes the
                        // agent id from "Tuserunkid".
                        if (UserType == 2)
                            AgentUnkid = UserUnkid;
                        else
                            AgentUnkid = Integer.parseInt(UserData.getString("Tuserunkid"));


                        // Only the exact string "0" leaves the box unchecked; any other value,
                        // including "1", checks it.
                        if(UserData.getString("printvoucher").equals("0"))
                        {
                            chkPrint.setChecked(false);
                        }
                        else
                        {
                            chkPrint.setChecked(true);

                        }
                        if(UserData.getString("sendsms").equals("0"))
                        {
                            chkSMS.setChecked(false);
                        }
                        else
                        {
                            chkSMS.setChecked(true);
                        }


                        if (PeriodIsOver == 0) {
                            if (PeriodStatus == 0) {
                                if (PeriodSuspend == 1) {
                                    checkPeriodInfo();
                                } else {
                                    InitMe();
                                    InitAvalAmount();
                                    InitCountDownTimer();
                                }

                            }
                        } else {
                            checkPeriodInfo();
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), " error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), " error" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        Queue.add(jsonRes);
    }

    /**
     * Maps server user rows {unkid, username} to picker rows {unkid, description, selecttype ""}.
     * For user type 2 the rows depend on Globals.FormType: 0 keeps everyone except the logged-in
     * user, any other value keeps only that user. Other user types keep every row. For example,
     * with rows 5 and 7, logged-in user 5 and FormType 0, only 7 is returned. A malformed row is
     * skipped after a toast.
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray MyData) {

        JSONArray browserItemsJsonArray = new JSONArray();
        for (int i = 0; i < MyData.length(); i++) {
            try {
                JSONObject itemObj = MyData.getJSONObject(i);

                if (g.getUserType() == 2) {
                    if(Globals.FormType==0)
                    {
                        if (Integer.parseInt(itemObj.getString("unkid")) != g.getUserunkid()) {
                            JSONObject newItem = new JSONObject();
                            newItem.put("unkid", itemObj.getString("unkid"));
                            newItem.put("description", itemObj.getString("username"));
                            newItem.put("selecttype", "");
                            browserItemsJsonArray.put(newItem);}
                    }
                    else
                    {
                        if (Integer.parseInt(itemObj.getString("unkid")) == g.getUserunkid()) {
                            JSONObject newItem = new JSONObject();
                            newItem.put("unkid", itemObj.getString("unkid"));
                            newItem.put("description", itemObj.getString("username"));
                            newItem.put("selecttype", "");
                            browserItemsJsonArray.put(newItem);}
                    }

                } else {
                    JSONObject newItem = new JSONObject();
                    newItem.put("unkid", itemObj.getString("unkid"));
                    newItem.put("description", itemObj.getString("username"));
                    newItem.put("selecttype", "");
                    browserItemsJsonArray.put(newItem);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return browserItemsJsonArray;
    }

    /**
     * Sends CustomerJSONArray unchanged to the picker. Request code 3 makes onActivityResult apply
     * the picked user's id and name.
     */
    private void ShowUserDropDown() {
        Intent i = new Intent(this, frmBrowser.class);

        i.putExtra("Data", CustomerJSONArray.toString());
        i.putExtra("Title", "မာကာရွေးရန်");
        i.putExtra("IncludeALL", "0");
        i.putExtra("ShowToolbar","1");

        startActivityForResult(i, 3);
    }

    private void unloadMe() {
        finish();
    }


    /**
     * 1 × 60 × 1500 = 90,000 ms, so the idle session lasts 90 seconds per cycle.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 1 * 60 * 1500;
    /**
     * Polled by each session tick instead of cancelling the timer directly, so a cancel takes
     * effect within one second.
     */
    private boolean sessionTimerCancel = false;
    /**
     * 600,000 ms, which is 10 minutes. It is the initial and reset value of the period countdown
     * before InitCountDownTimer computes the real remaining time.
     */
    private static final long START_TIME_IN_MILLIS = 600000;
    private CountDownTimer mCountDownTimer;
    private CountDownTimer mTimer;
    private CountDownTimer sessionCountDownTimer;

    private boolean mTimerRunning;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
    private boolean sessionTimerRunning;
    MediaPlayer beep;

    /**
     * Runs three independent checks: over, suspended and closed. Each set flag builds and shows
     * its own non-cancelable dialog from the shared builder, so a period with two flags set stacks
     * two dialogs. Each dialog's OK button opens the sales list.
     */
    private void checkPeriodInfo() {
        AlertDialog Info;
        String strOverMsg = "", strInfo = "";
        String UserLanguage = g.getUserLanguage();
        if (PeriodIsOver == 1) {
            if(UserLanguage.equals("Unicode"))
            {
                strOverMsg = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
                strInfo = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            }else
            {
                strOverMsg = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
                strInfo = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(strInfo);
            builder.setMessage(strOverMsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShowSalesListForm();
                }
            });


            Info = builder.create();
            Info.setTitle(strInfo);
            Info.show();


        }

        if (PeriodSuspend == 1) {
            if(UserLanguage.equals("Unicode"))
            {
                strOverMsg = "\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                strInfo = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            }
            else
            {
                strOverMsg = "\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                strInfo = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(strInfo);
            builder.setMessage(strOverMsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShowSalesListForm();
                }
            });


            Info = builder.create();
            Info.setTitle(strInfo);
            Info.show();
        }

         if (PeriodStatus == 1) {
            if(UserLanguage.equals("Unicode"))
            {
                strOverMsg = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                strInfo = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            }
            else
            {
                strOverMsg = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                strInfo = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(strInfo);
            builder.setMessage(strOverMsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShowSalesListForm();
                }
            });


            Info = builder.create();
            Info.setTitle(strInfo);
            Info.show();
        }

    }

    /**
     * Clears all per-voucher state and rebuilds VoucherData as 1000 codes at price "0". initGrid
     * detaches the adapter, so the grid stays empty until the next showGrid. The reference number
     * and total text are blanked.
     */
    private void InitMe() {
        unkid = 0;
        b4Price = 0;
        b4Code = "";
        PressEnterKey = false;
        Limit = 0;
        FlagSave = false;
        isCode=false;
        isShowShortcut=false;
        txtRefNo.setText("");
        CurrentList = new ArrayList<>();
        VoucherData = new JSONArray();
        VoucherData=  getInit3DLedgerData();
        txtTotal.setText("");
        MyCode="000";
        MyPrice="0";
        initGrid();
    }

    /**
     * Records the period globally, then opens the current sales list. The agent id is passed when
     * it is non-zero, otherwise the user id.
     */
    private void ShowSalesListForm() {
        g.setCurrentPeriod(PeriodUnkid);
        Intent i = new Intent(this, frmSalesCurrentListAdmin.class);
        i.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        i.putExtra("DimensionUnkid", String.valueOf(Dimension));
        if (AgentUnkid != 0)
            i.putExtra("UserUnkid", String.valueOf(AgentUnkid));
        else
            i.putExtra("UserUnkid", String.valueOf(UserUnkid));

        startActivity(i);
    }

    /**
     * HBType "1" selects the hot list in the shared list screen; ShowBlockListFrom opens the same
     * screen with "2".
     */
    private void ShowHotListForm() {
        Intent i = new Intent(this, frmAdminHotBlockList.class);
        i.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        i.putExtra("DimensionUnkid", String.valueOf(Dimension));
        i.putExtra("HBType", "1");

        startActivity(i);
    }

    private void ShowBlockListFrom() {
        Intent i = new Intent(this, frmAdminHotBlockList.class);
        i.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        i.putExtra("DimensionUnkid", String.valueOf(Dimension));
        i.putExtra("HBType", "2");

        startActivity(i);
    }

    /**
     * Opens the ledger-over list for the same period and dimension.
     */
    private void ShowLedgerListFrom() {

        Intent i = new Intent(this, frmAdminLedgerOverList.class);
        i.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        i.putExtra("DimensionUnkid", String.valueOf(Dimension));
        startActivity(i);
    }

    private void InitAvalAmount() {
        // -1 means no limit; otherwise the smaller of agent and user balance applies

        if (AgentAvalBalance == -1) {

            // With no agent limit, the user's balance alone decides the result. If that is also
            // -1, a very large sentinel stands in for unlimited and the label shows a blank.
            CusAvalBalance = UserAvalBalance;
            if (CusAvalBalance == -1) {
                // Using a huge value instead of -1 lets checkPriceAvalAmount compare with <=
                // without treating -1 as a special case.
                AvalBalance = 999999999999999D;
                txtAvalBalance.setText(" ");
            }
            else
            {
                AvalBalance =CusAvalBalance;
                txtAvalBalance.setText("Limit : "+numberFormat.format(AvalBalance));
            }

        } else {
            // The user balance is used only when it is set and lower than the agent's. For example
            // agent 5000 and user 3000 gives a limit of 3000, shown as "Limit : 3,000". Agent 2000
            // with user 3000, or with user -1, falls to the agent branch and gives 2000.
            if (UserAvalBalance != -1 && AgentAvalBalance > UserAvalBalance) {
                CusAvalBalance = UserAvalBalance;
                if (CusAvalBalance == -1) {
                    AvalBalance = 999999999999999D;
                    txtAvalBalance.setText("");
                } else {
                    AvalBalance = CusAvalBalance;
                    txtAvalBalance.setText("Limit : "+numberFormat.format(AvalBalance));
                }

            } else {

                // In this branch AgentAvalBalance is never -1, because that case was handled
                // above, so the -1 test below is always false here.
                CusAvalBalance = AgentAvalBalance;
                if (CusAvalBalance == -1) {
                    AvalBalance = 999999999999999D;
                    txtAvalBalance.setText("");
                } else {
                    AvalBalance = CusAvalBalance;
                    txtAvalBalance.setText("Limit : "+numberFormat.format(AvalBalance));
                }

            }

        }
    }

    /**
     * IsBeforeOperationTime decides whether updateCountDownText writes to the start label or to
     * the closing label and beep logic.
     */
    boolean IsOperationTime = false, IsBeforeOperationTime = false;

    /**
     * Both times are parsed in GMT+6:30. The end time is PeriodEndTime for normal entry and
     * PeriodAdminEndTime when AdminEntry is non-zero. Parsing must succeed for the comparisons
     * below, because a ParseException only shows a toast.
     */
    private void InitCountDownTimer() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+6:30"));
        Date StartDate = null, EndDate = null;

        try {
            StartDate = formatter.parse(PeriodStartTime);

            if (AdminEntry == 0) {
                EndDate =  formatter.parse(PeriodEndTime);
            }else {
                EndDate = formatter.parse(PeriodAdminEndTime);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Changes the default time zone for the whole process. Every SimpleDateFormat created
        // afterwards without an explicit zone, such as the one in PrintVoucher, formats in
        // GMT+6:30.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+6:30"));
        Date now = new Date();

        // There are three outcomes. Before the start, it counts down to the start time. Between
        // start and end, it counts down to the end time. After the end, it finishes the activity
        // and, unless PeriodStatus is 1, also opens the sales list. For example start 08:00, end
        // 12:00 and now 11:30 gives 1,800,000 ms left.
        if (now.after(StartDate)) {
            if (now.before(EndDate)) {
                mTimeLeftInMillis = EndDate.getTime() - now.getTime();
                IsOperationTime = true;
                IsBeforeOperationTime = false;
                startTimer();
            } else {
                IsBeforeOperationTime = false;
                IsOperationTime = false;
                if (PeriodStatus == 1) {
                    finish();
                } else {
                    finish();
                    ShowSalesListForm();
                }

            }
        } else {

            // When this countdown reaches zero, startTimer's onFinish calls InitCountDownTimer
            // again, which now finds the period open and switches to the closing countdown.
            mTimeLeftInMillis = StartDate.getTime() - now.getTime();
            startTimer();
            IsBeforeOperationTime = true;
        }

    }

    /**
     * Restores the full 90 seconds and clears the cancel flag before starting, so a previous
     * cancel request does not stop the new timer.
     */
    private void InitSessionTimer() {
        sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
        sessionTimerCancel = false;
        startSessionTimer();
    }

    private void ExitMe() {
        finish();
    }

    /**
     * Only one session timer exists at a time, because the old one is cancelled before a new one
     * is created. Every expiry increments SessionCount. Below 3, the expiry resets the form,
     * reloads the dimension's init data and restarts the countdown; at 3 the activity finishes.
     * For example, three 90-second expiries in a row, 270 s, with no keypad opened between them
     * close the screen.
     */
    private void startSessionTimer() {
        if (sessionCountDownTimer != null) {
            sessionCountDownTimer.cancel();
        }
        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 1000) {
            @Override
            public void onTick(long milisLeftUntilFinished) {
                sessionTimeLeftinMillis = milisLeftUntilFinished;
                // A cancelled tick also resets SessionCount, so opening the keypad starts the
                // expiry count from zero.
                if (sessionTimerCancel == true) {
                    SessionCount = 0;
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                sessionTimerRunning = false;
                SessionCount++;
                if (SessionCount >= 3) {
                    SessionCount = 0;
                    ExitMe();
                } else {
                    try {
                        InitMe();
                       // Dimension 3 reloads through InitFormData; every other dimension goes
                       // through InitFormData2.
                       if( g.getDimension()==3)
                       {
                           InitFormData();
                       }
                       else
                       {
                           InitFormData2();
                       }

                        VoucherData = new JSONArray();
                        VoucherData=getInit3DLedgerData();
                        InitSessionTimer();

                    } catch (Exception e) {

                    }
                }

            }
        }.start();
        sessionTimerRunning = true;
    }

    /**
     * Ticks every second to refresh the label. On finish it calls InitCountDownTimer again, so the
     * countdown moves from start to close and then to finishing the activity.
     */
    private void startTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long milisLeftUntilFinished) {
                mTimeLeftInMillis = milisLeftUntilFinished;
                updateCountDownText();

            }

            @Override
            public void onFinish() {
                mTimerRunning = false;
                InitCountDownTimer();

            }
        }.start();
        mTimerRunning = true;
    }

    /**
     * Requires that startTimer has already run, since mCountDownTimer is not null-checked here.
     */
    private void pauseTimer() {
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    /**
     * Restores the 10-minute value and redraws the label without starting a timer.
     */
    private void resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
    }

    /**
     * Splits the remaining milliseconds into days, hours, minutes and seconds. For example
     * 93,784,000 ms is 93,784 s, which gives 26 hours, that is 1 day and 2 hours, plus 3 min and 4
     * s. That is shown as "01:02:03:04"; under one day the days field is left out.
     */
    private void updateCountDownText() {
        long hours = mTimeLeftInMillis / 1000 / 60 / 60;
        long days = hours / 24;
        long min = (mTimeLeftInMillis / 1000 / 60) % 60;
        long sec = (mTimeLeftInMillis / 1000) % 60;
        long hrs = (hours) % 24;

        String TimeLeftFormat = "";
        if (days > 0) {
            TimeLeftFormat = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", days, hrs, min, sec);
        } else {
            TimeLeftFormat = String.format(Locale.getDefault(), "%02d:%02d:%02d", hrs, min, sec);
        }

        if (IsBeforeOperationTime) {
            if (g.getUserLanguage().equals("Unicode")) {
                txtStartTimer.setText("စတင်ရန် : :" + TimeLeftFormat);
            } else {
                txtStartTimer.setText("စတင္ရန္ :" + TimeLeftFormat);
            }
        } else {

            // Beeps only in the last minute, once seconds are at or below getAlarmMinuteCount(),
            // and only on even seconds. With a value of 10 it beeps at 10, 8, 6, 4, 2 and 0.
            if (sec <= g.getAlarmMinuteCount() && min == 0 && hrs == 0 && days == 0) {
                if (sec % 2 == 0) {
                    General.PlayBeepSound(getApplicationContext());
                }
            }

            if (g.getUserLanguage().equals("Unicode")) {
                txtTimer.setText("ပိတ်ရန် : :" + TimeLeftFormat);
            } else {
                txtTimer.setText("ပိတ္ရန္ :" + TimeLeftFormat);
            }
        }

    }


    /**
     * Turns each voucher object into a grid row. Price is formatted by Globals.formatter and also
     * used as the amount, while unkid, commission and factor are 0. A row with a missing or
     * non-numeric price is skipped after a toast.
     */
    private List<CurrentdListItem> getDataToDisplay(JSONArray MyArr) {
        List<CurrentdListItem> currentList = new ArrayList<>();

        for (int i = 0; i < MyArr.length(); i++) {
            try {
                JSONObject itemObj = MyArr.getJSONObject(i);
                CurrentdListItem item = new CurrentdListItem();
                item.setUnkid(0);
                item.setCommission(0);
                item.setFactor(0);
                item.setCode(itemObj.getString("code"));
                item.setRemark("");
                item.setPrice(Globals.formatter.format(Double.parseDouble(itemObj.getString("price"))));
                item.setAmount(Globals.formatter.format(Double.parseDouble(itemObj.getString("price"))));
                currentList.add(item);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return currentList;
    }

    /**
     * Setting a null adapter empties the list on screen without touching VoucherData.
     */
    private void initGrid() {
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        currentList.setLayoutManager(mLayoutManager);
        currentList.setItemAnimator(new DefaultItemAnimator());
        currentList.setAdapter(null);

    }

    /**
     * Rebuilds CurrentList from VoucherData and binds a new adapter. The header shows the row
     * count, for example "Code  ( 1000 )". The list scrolls to the last row, and the total is
     * recomputed from the rows. Any exception is only printed, which leaves the total text
     * unchanged.
     */
    private void showGrid() {
        try {
            CurrentList = getDataToDisplay(VoucherData);
            if (CurrentList.size() != 0) {
                lblCode.setText("Code"+"  ( " + CurrentList.size() + " )");
                mAdapter = new CurrentListWithEditGridAdaptor(CurrentList,false);
                mAdapter.notifyDataSetChanged();
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(mAdapter);
                currentList.smoothScrollToPosition(CurrentList.size() - 1);
            } else {
                lblCode.setText("Code");
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);
            }

            // The click listener is attached to mAdapter, which after an empty voucher still
            // refers to the adapter from the last non-empty call.
            mAdapter.setOnItemClickListener(new CurrentListWithEditGridAdaptor.ItemListener() {
                @Override
                public void onItemClick(CurrentdListItem item) {
                    try {
                        long unktransid;
                        String Code;
                        unktransid = item.getUnkid();
                        Code = item.getCode();
                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to Edit this code( " + Code + " ) ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // Confirming an edit hands that row's code and displayed price to
                                // the keypad as its starting values. The price keeps its grouping
                                // commas, for example "1,000".
                                MyCode=item.getCode();
                                MyPrice=item.getPrice();
                                ShowKeyPad();

                            }
                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.setTitle("Confirmation!");
                        alert.show();
                    }catch (Exception e1){
                        Toast.makeText(getApplicationContext(), "eRROR : =>"+e1.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // GetSumAmount strips grouping commas before parsing, so "1,500" adds 1500.
            double sum =GetSumAmount();
            txtTotal.setText("Total : "+ Globals.formatter.format(sum));

            // Saves once after the redraw when a save was requested, then clears the request so
            // later redraws do not save again.
            if (SaveStatus) {
                Saveit();
                SaveStatus = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads order lines of the form "description-price" or "description-first/second". The
     * description goes through D2Utility.GetSMSDescToCode. Prices are parsed with Long.parseLong,
     * so a decimal or non-numeric price throws to the caller in onActivityResult, which shows it
     * as a toast.
     */
    private void PrepareSMS(String SMSBuilder) {
        String[] SMSDetails;
        String myCode = "";
        int Index = 0;
        long firstPrice = 0, secondPrice = 0, price = 0;

        // the order lines sit between the first two '#' characters
        String TempStr = SMSBuilder.substring((SMSBuilder.indexOf((char) 35)) + 1);
        // If the text has fewer than two '#' characters, indexOf returns -1 and substring throws,
        // so no line is processed.
        TempStr = TempStr.substring(0, TempStr.indexOf((char) 35));

        SMSDetails = TempStr.split("\n");
        for (int i = 0; i < SMSDetails.length; i++) {
            String[] Details = SMSDetails[i].split("-");

            if (Details.length > 1) {
                myCode = D2Utility.GetSMSDescToCode(Details[0].trim());
                // Character 47 is '/'. Its position decides whether the line carries a single
                // price or a first and second price.
                Index = Details[1].replace("\r", "").indexOf((char) 47);
                if (Index >= 0) {
                    firstPrice = Long.parseLong(Details[1].replace("\r", "").substring(0, Index).trim());
                    secondPrice = Long.parseLong(Details[1].replace("\r", "").substring(Index + 1).trim());
                    if (D2Utility.CheckValidCodeForSMS(myCode)) {
                        // Each entry returned by D2Utility.GetDetail for the code with "R"
                        // appended is compared with the original code. An equal entry is checked
                        // against firstPrice, any other entry against secondPrice, and a non-zero
                        // price triggers a grid redraw.
                        String Code = myCode + "R";
                        String[] codeDetail = D2Utility.GetDetail(Code);
                        for (String c : codeDetail) {
                            if (c.equals(myCode)) {
                                if (firstPrice != 0)
                                    showGrid();
                            } else {
                                if (secondPrice != 0)
                                    showGrid();
                            }

                        }
                    }

                } else {
                    price = Long.parseLong(Details[1].replace("\r", "").trim());
                    if (D2Utility.CheckValidCodeForSMS(myCode)) {
                        if (price != 0) {
                            showGrid();
                        }
                    }

                }
            }
        }
    }

    /**
     * Totals the grid rows, not VoucherData. Commas are removed before parsing, because the
     * amounts carry Globals.formatter grouping.
     */
    private double GetSumAmount() {
        double total = 0;
        for (CurrentdListItem item : CurrentList) {
            double amount = Double.parseDouble(item.getAmount().replace(",",""));
            total += amount;
        }
        return total;
    }

    /**
     * Reads the "amount" key of each object. A row lacking it, or with a non-numeric value, is
     * skipped after a toast.
     */
    private double GetSumAmount(JSONArray vd) {
        double total = 0;

        for (int i = 0; i < vd.length(); i++) {
            try {
                JSONObject itemObj = vd.getJSONObject(i);
                double amount = Double.parseDouble(itemObj.getString("amount"));
                total += amount;

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return total;
    }

    /**
     * Fetches a new reference number and refreshed hot, ledger and block arrays, and updates all
     * three badges. A response missing any of these keys stops the update silently partway
     * through.
     */
    private void getRefNo() {

        String URL_SERVER = getString(R.string.base_url) + "/d2/getNewRefNoForCustomerForAn";
        RequestQueue Queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension", String.valueOf(g.getDimension()));

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonRes = new JsonObjectRequest(Request.Method.POST, URL_SERVER, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    txtRefNo.setText(response.getString("RefNo"));
                    HotData = response.getJSONArray("HotData");
                    LedgerData = response.getJSONArray("LedgerData");
                    BlockData = response.getJSONArray("BlockData");

                    if (HotData.length() > 0) {
                        txtHotCount.setText(String.valueOf(HotData.length()));
                        txtHotCount.setVisibility(View.VISIBLE);
                    } else {
                        txtHotCount.setText("");
                        txtHotCount.setVisibility(View.GONE);
                    }

                    if (LedgerData.length() > 0) {
                        txtLedgerCount.setText(String.valueOf(LedgerData.length()));
                        txtLedgerCount.setVisibility(View.VISIBLE);
                    } else {
                        txtLedgerCount.setText("");
                        txtLedgerCount.setVisibility(View.GONE);
                    }


                    if (BlockData.length() > 0) {
                        txtBlockCount.setText(String.valueOf(BlockData.length()));
                        txtBlockCount.setVisibility(View.VISIBLE);
                    } else {
                        txtBlockCount.setText("");
                        txtBlockCount.setVisibility(View.GONE);
                    }

                } catch (final Exception e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        Queue.add(jsonRes);
    }

    /**
     * Creates a new non-cancelable dialog on each call, so the caller must dismiss this dialog on
     * every outcome.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(frmSales3Dv2Ledger.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Hands number and text to the SMS screen; nothing is sent from here.
     */
    private void SendSMS(String Phone, String Msg) {
        Intent i = new Intent(getApplicationContext(), frmSendSMS.class);
        i.putExtra("PhoneNumber", Phone);
        i.putExtra("Message", Msg);
        startActivity(i);
    }

    /**
     * Posts the current grid as one batch. A fresh random session id is generated per call, and
     * Dimension 1 forces trans type "11". Only rows whose price is non-zero go into postdata. The
     * loader is shown before the body is built, and an exception while building the body is only
     * printed, so no request is sent.
     */
    private void Saveit() {
        String URL = getString(R.string.base_url) + "/d3/SaveByBatchForAdminForAn";
        final String sessionId = UUID.randomUUID().toString();
        FlagSave = true;

        displayLoader();
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JSONObject body = new JSONObject();

        try {
            body.put("unkid",String.valueOf(unkid));

            // Both branches put the same two values: UserUnkid as the user and AgentUnkid as the
            // agent.
            if (AgentUnkid != 0) {
                body.put("userunkid",String.valueOf(UserUnkid));
                body.put("agentunkid", String.valueOf(AgentUnkid));
            } else {
                body.put("userunkid", String.valueOf(UserUnkid));
                body.put("agentunkid", String.valueOf(AgentUnkid));
            }

            body.put("username",g.getUserName());
            body.put("sessionid",sessionId);
            body.put("period", String.valueOf(PeriodUnkid));
            body.put("dimension", String.valueOf(Dimension));
            body.put("periodtype", String.valueOf(g.getPeriodType()));
            body.put("operation", "Add");
            body.put("printstatus", "0");
            body.put("smsstatus", "0");
            if (Dimension == 1) {
                body.put("transtype", "11");
            } else {
                body.put("transtype", String.valueOf(TransType));
            }
            body.put("transio","1");

            body.put("agentunit",String.valueOf(g.getUserUnit()));
            body.put("mainunit", String.valueOf(g.getUNIT()));
            body.put("remark",txtRemark.getText().toString().trim());
            body.put("pcname", General.getDeviceName());



            JSONArray lines = new JSONArray();
            for (CurrentdListItem lst : CurrentList) {
                JSONObject line = new JSONObject();

                // Commas are removed before Long.parseLong, so "1,500" becomes 1500 and "0" rows
                // are dropped. A price with a fractional part cannot be parsed as a long and ends
                // the whole save at the outer catch.
                if (Long.parseLong(lst.getPrice().replace(",","")) != 0) {
                    line.put("code", lst.getCode());
                    line.put("price", lst.getPrice().replace(",",""));
                    lines.put(line);
                }
            }

            // postdata is sent as a JSON string holding the array, not as a nested array.
            body.put("postdata", lines.toString());

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,URL,body,(new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The server reply is compared in lowercase: "result" must equal
                                // "success". On success the sales total is stored, the form is
                                // reset through InitMe and the save sound plays. Every path
                                // dismisses the loader and clears FlagSave.
                                if (response.getString("result").equals("success")) {
                                    CustomerSalesTotalAmount = response.getDouble("UserTotalSalesAmount");
                                    txtRefNo.setText(response.getString("refno"));
                                    CusLimit = -1;
                                    InitMe();
                                    General.PlaySaveSound(getApplicationContext());
                                    pDialog.dismiss();
                                    PressEnterKey = false;
                                    FlagSave = false;
                                }
                                PressEnterKey = false;
                                FlagSave = false;
                                pDialog.dismiss();

                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                PressEnterKey = false;
                                FlagSave = false;
                                pDialog.dismiss();
                            }
                        }
                    }),
                    (new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            pDialog.dismiss();
                            Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            FlagSave = false;
                        }
                    }));
            // Arguments are an initial timeout of 0 ms, one retry, and a backoff multiplier of 1.
            request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
            queue.add(request);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a non-cancelable notice whose OK button only closes it.
     */
    private void ShowOverLimitMsg() {

        String UserLanguage = g.getUserLanguage();
        AlertDialog Info;
        String strOverMsg = "",strInfo="";

            if(UserLanguage.equals("Unicode"))
            {
                strOverMsg = "Limit ကျော်လွန်သွားပါသဖြင့်  Agent နှင့်ဆက်သွယ်ပါ။";
                strInfo = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            }
            else
            {
                strOverMsg = "Limit \u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037  Agent \u108f\u103d\u1004\u1039\u1037\u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1015\u102b\u104b";
                strInfo = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(strInfo);
            builder.setMessage(strOverMsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
            Info = builder.create();
            Info.setTitle(strInfo);
            Info.show();
    }

    /**
     * Returns true outright unless getDebitUser() is 1 or getUserCreditLimit() is non-zero.
     * Otherwise the order cost must not exceed AvalBalance. A split price "a/b" uses the code with
     * "R" appended and costs a + b × (qty − 1); for example "100/50" with qty 2 costs 150. A plain
     * price costs price × qty, so "200" with qty 3 costs 600.
     */
    private boolean checkPriceAvalAmount(String Code, String Price) {
        boolean status = false;
        if (!(g.getDebitUser() == 1) && g.getUserCreditLimit() == 0)
            status = true;
        else {
            int qty;
            // indexOf > 0 sends a price that starts with '/' to the plain branch, where
            // Double.parseDouble then throws.
            if (Price.indexOf("/") > 0) {
                Code = Code + "R";
                qty = D2Utility.GetQty(Code);

                String b = Price.substring(Price.indexOf("/") + 1);
                double Amount2 = Double.parseDouble(b) * (qty - 1);
                String a = Price.substring(0, Price.indexOf("/"));
                double Amount1 = Double.parseDouble(a);
                double Amount = Amount1 + Amount2;

                if (Amount <= AvalBalance) {
                    status = true;
                } else {
                    status = false;
                }

            } else {
                qty = D2Utility.GetQty(Code);
                double Amount = Double.parseDouble(Price) * qty;
                if (Amount <= AvalBalance) {
                    status = true;
                } else {
                    status = false;
                }
            }
        }
        return status;
    }

    /**
     * Toast only; it does not block or change any state.
     */
    private void ShowInvalidVoucherMessage() {
        String UserLanguage = g.getUserLanguage();
        String strMsg = "";
        if (UserLanguage.equals("Unicode"))
            strMsg = "ကျေးဇူးပြု၍ ဘောက်ချာနံပါတ် ပေါ်ရန် ခဏစောင့်ပါ";
        else
            strMsg = "\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d \u1031\u1018\u102c\u1000\u1039\u1001\u103a\u102c\u1014\u1036\u1015\u102b\u1010\u1039 \u1031\u1015\u105a\u101b\u1014\u1039 \u1001\u100f\u1031\u1005\u102c\u1004\u1037\u1039\u1015\u102b";

        Toast.makeText(getApplicationContext(), strMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Prints nothing for an empty voucher. It connects to the printer first if needed, then writes
     * a header, the date, remark and reference, one line per row and a total. A row missing code,
     * price or amount throws inside the loop and is skipped without output. Any other failure is
     * swallowed.
     */
    private void PrintVoucher() {
        if (VoucherData.length() > 0) {
            try {
                if (PrinterConnected == false) {
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }
                if (PrinterConnected == true) {
                    double myTotal = 0;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String Voucherdate = simpleDateFormat.format(new Date());

                    String PeriodType = "";
                    // The local PeriodType shadows the field. Dimension 1 maps period types 1 to 8
                    // to their descriptions and leaves it blank otherwise; other dimensions use
                    // type 1's description or the second one for every other type.
                    if (Dimension == 1) {
                        if (g.getPeriodType() == 1)
                            PeriodType = g.getPeriodType11Desc();
                        else if (g.getPeriodType() == 2)
                            PeriodType = g.getPeriodType12Desc();
                        else if (g.getPeriodType() == 3)
                            PeriodType = g.getPeriodType13Desc();
                        else if (g.getPeriodType() == 4)
                            PeriodType = g.getPeriodType14Desc();
                        else if (g.getPeriodType() == 5)
                            PeriodType = g.getPeriodType15Desc();
                        else if (g.getPeriodType() == 6)
                            PeriodType = g.getPeriodType16Desc();
                        else if (g.getPeriodType() == 7)
                            PeriodType = g.getPeriodType17Desc();
                        else if (g.getPeriodType() == 8)
                            PeriodType = g.getPeriodType18Desc();
                    } else {
                        if (g.getPeriodType() == 1)
                            PeriodType = g.getPeriodType21Desc();
                        else
                            PeriodType = g.getPeriodType22Desc2();
                    }

                    // Pads to 32 columns: the slip header left-aligned in 15 and the period
                    // description right-aligned in 17.
                    printHeader(String.format("%1$-15s%2$17s", g.getSlipHeader(), PeriodType));
                    printNewLine();
                    printConfig(String.format("%1$-32s", Voucherdate), 2, 2, 0);
                    printHeader(String.format("%1$-15s%2$17s", txtRemark.getText(), txtRefNo.getText()));
                    printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);
                    printConfig("--------------------------------", 2, 1, 0);
                    for (int i = 0; i < VoucherData.length(); i++) {
                        try {
                            JSONObject itemObj = VoucherData.getJSONObject(i);
                            print(String.format("%1$-14s", D2Utility.GetDesc(itemObj.getString("code"))), String.format("%1$8s", itemObj.getString("price")), String.format("%1$10s", itemObj.getString("amount")), itemObj.getString("code"));
                            myTotal += Double.parseDouble(itemObj.getString("amount"));
                        } catch (Exception e) {
                        }
                    }

                    printConfig("--------------------------------", 2, 1, 0);
                    printConfig(String.format("%1$21s%2$11s", "Total : ", Globals.formatter.format(myTotal)), 2, 2, 0);
                    printNewLine();
                    printHeader(g.getSlipFooter());
                    printNewLine();
                    printNewLine();
                }

            } catch (Exception xe) {

            }
        }
    }

    /**
     * Centres the text, renders it to printer bytes with PrintUtitliy.TextToImageHeader and ends
     * the line with 0x0A. Write failures are swallowed, so a lost connection prints nothing
     * without any message.
     */
    private void printHeader(String Msg) {
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            byte[] bb3 = PrintUtitliy.TextToImageHeader(Msg);
            outputStream.write(bb3);
            outputStream.write(0x0A);
        } catch (Exception xe) {

        }
    }

    /**
     * Renders one voucher line, with description, price, amount and code, into image bytes
     * followed by a newline. Errors are ignored.
     */
    private void print(String Description, String Price, String Amount, String code) {
        try {
            byte[] bb3 = PrintUtitliy.TextToImageNormal(Description, Price, Amount, code);
            outputStream.write(bb3);
            outputStream.write(0x0A);
        } catch (Exception xe) {

        }
    }

    /**
     * Picks the first bonded device whose name equals getPrinterName() and marks the printer
     * connected before any socket exists; openBluetoothPrinter then confirms or clears that flag.
     * When the adapter is off it asks the user to enable it but carries on searching at once. A
     * bonded device with a null name makes equals throw, and the catch ends the search.
     */
    void FindBluetoothDevice() {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :", Toast.LENGTH_LONG).show();
                return;
            }
            if (!bluetoothAdapter.isEnabled()){
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);
            }

            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    if (device.getName().equals(g.getPrinterName())) {
                        bluetoothDevice = device;
                        PrinterConnected = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * connect() blocks until the socket opens or fails. On success both streams are kept and the
     * listener thread starts. Any failure, including a null bluetoothDevice when no printer
     * matched, sets PrinterConnected to false.
     */
    void openBluetoothPrinter() throws IOException {
        try {
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();
            beginListenData();
            PrinterConnected = true;

        } catch (Exception ex) {
            PrinterConnected = false;
        }
    }

    /**
     * The Handler binds to the calling thread's looper. The worker thread polls available() and
     * collects bytes until byte 10 (newline), then decodes that line as US-ASCII and resets the
     * buffer. More than 1024 bytes without a newline overflow readBuffer, and the exception stops
     * the loop through stopWorker.
     */
    void beginListenData() {
        try {
            final Handler handler = new Handler();

            final byte delimiter = 10;
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];

            thread = new Thread(new Runnable() {
                public void run() {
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
     * Writes a blank configured line, then a raw newline. Errors are reported as a toast.
     */
    void printData() throws IOException {
        try {
            printConfig("\n", 2, 1, 0);
            String msg = "\n";
            outputStream.write(msg.getBytes());
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Always writes ESC ! 0 first, then an extra ESC ! mode byte chosen by the (width, hight)
     * pair. The two if-chains handle hight 1 and hight 2 separately, and (2,1) keeps only the
     * first write; for example (2,2) writes 27 33 0 followed by 27 33 8. On paper size 3,
     * left-aligned text is first padded on the left to 47 characters. A write failure marks the
     * printer disconnected and closes the socket.
     */
    private void printConfig(String Msg, int width, int hight, int align) {
        try {
            if (g.getSlipPaperSize() == 3 && align == 0) {
                Msg = String.format("%1$47s", Msg);
            }

            byte[] format = new byte[]{27, 33, 0};
            byte[] bb = new byte[]{27, 33, 0};
            outputStream.write(format);
            if (width == 1 && hight == 1) {
                bb[2] = 0x10;
                outputStream.write(bb);
            } else if (width == 2 && hight == 1) {
                // default format already written
            } else if (width == 3 && hight == 1) {
                bb[2] = 0x03;
                outputStream.write(bb);
            }
            if (width == 1 && hight == 2) {
                bb[2] = 0x18;
                outputStream.write(bb);
            } else if (width == 2 && hight == 2) {
                bb[2] = 0x08;
                outputStream.write(bb);
            } else if (width == 3 && hight == 2) {
                bb[2] = 0x0b;
                outputStream.write(bb);
            }

            if (align == 0) {
                outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            } else if (align == 1) {
                outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            } else if (align == 2) {
                outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
            }

            outputStream.write(Msg.getBytes());
                outputStream.write(PrinterCommands.FEED_LINE);
        } catch (Exception ex) {
            PrinterConnected = false;
            try {
                disconnectBT();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Feeds one line; errors are printed only.
     */
    protected void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting stopWorker ends the listener loop at its next check. The streams and socket are
     * closed in order, and if one close throws, the closes after it are skipped.
     */
    void disconnectBT() throws IOException {
        try {
            stopWorker = true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Codes with GetQty above 1 are expanded with D2Utility.GetDetail, and the result is true if
     * any expanded code appears in HotData. A single code is matched directly. The break leaves
     * only the inner loop, but once status is true it stays true.
     */
    private boolean checkinHotList(String tempCode)
    {
        boolean status=false;
        String[] codeDetail=null;
        int qty = D2Utility.GetQty(tempCode);

        if(qty>1)
        {
            codeDetail = D2Utility.GetDetail(tempCode);
            for(int i=0;i<codeDetail.length;i++)
            {
                for(int j=0;j<HotData.length();j++)
                {
                    try {
                        JSONObject itemObj = HotData.getJSONObject(j);
                        if (codeDetail[i].equals(itemObj.getString("code"))) {
                            status = true;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }

        }
        else
        {
            for(int j=0;j<HotData.length();j++)
            {
                try {
                    JSONObject itemObj = HotData.getJSONObject(j);
                    if (tempCode.equals(itemObj.getString("code"))) {
                        status = true;
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }
        return status;
    }

    /**
     * Filled by getCurrentSalesList and read by GetSumAmountWithoutHotCurrentList.
     */
    List<CodePriceAmount>CurrentSalesList=new ArrayList<>();
    /**
     * Copies every voucher row whose unkid differs from UnkidToRemove into CurrentSalesList and
     * adds hot amounts to CurrentHotList. CurrentHotList is not cleared here, so those amounts add
     * to what is already in it. Each row must carry numeric unkid, price and amount, or it is
     * skipped after a toast.
     */
    private void getCurrentSalesList(long UnkidToRemove)
    {
        CurrentSalesList=new ArrayList<>();

        CodePriceAmount newitem=new CodePriceAmount();
        for(int i=0;i<VoucherData.length();i++)
        {
            try {
                JSONObject itemObj = VoucherData.getJSONObject(i);
                if(Long.parseLong(itemObj.getString("unkid"))!=UnkidToRemove) {
                    AddHotCodeAmountToList(itemObj.getString("code"),Double.parseDouble(itemObj.getString("amount")));
                    newitem= new CodePriceAmount();
                    newitem.code = itemObj.getString("code");
                    newitem.price = Double.parseDouble(itemObj.getString("price"));
                    newitem.amount = Double.parseDouble(itemObj.getString("amount"));
                    CurrentSalesList.add(newitem);
                }
            }catch (Exception e)
            {
                Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilt by GetHotCurrentList and extended by AddHotCodeAmountToList; GetMaxHotCodeAmount
     * reads it.
     */
    List<CodeAmount>CurrentHotList=new ArrayList<>();
    /**
     * Clears CurrentHotList and refills it with the hot share of every row in voucherdatawodelete.
     */
    private void GetHotCurrentList()
    {
        CurrentHotList=new ArrayList<>();
        for(int i=0;i<voucherdatawodelete.length();i++)
        {
            try {
                JSONObject itemObj = voucherdatawodelete.getJSONObject(i);
                AddHotCodeAmountToList(itemObj.getString("code"),Double.parseDouble(itemObj.getString("amount")));
            }catch (Exception e)
            {
                Toast.makeText(getApplicationContext(),e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns price × qty minus one price for each hot part. For example a code with qty 3 and one
     * hot expanded code at price 100 gives 300 − 100 = 200. A qty below 1 is treated as 1.
     */
    private double GetCodeAmountWithoutHot(String code,double Price)
    {
        int qty=0;
double totalHotAmount=0;

        qty = D2Utility.GetQty(code);
        String[] codeDetail = D2Utility.GetDetail(code);

        if(qty<1)
            qty=1;

        if (qty > 1)
        {
            for (String s : codeDetail) {
                if(checkinHotList(s))
                    totalHotAmount+=Price;
            }
        }
        else
        {
           if(checkinHotList(code))
               totalHotAmount+=Price;
        }

        double WithoutHotAmount=(Price * qty)-totalHotAmount;
        return WithoutHotAmount;
    }

    /**
     * Adds the row's full amount to every hot part of the code, not a split share. For example
     * amount 300 on a code with two hot parts adds 300 to each part. A part already listed is
     * summed; a new part gets its own entry.
     */
    private void AddHotCodeAmountToList(String Code,double amount)
    {
        int qty=0;
        qty = D2Utility.GetQty(Code);
        String[] codeDetail = D2Utility.GetDetail(Code);
        CodeAmount newitem;

        if(qty<1)
            qty=1;

        if (qty > 1)
        {
            for (String s : codeDetail) {

                if(checkinHotList(s))
                {
                    if(CheckInCurrentHotList(s))
                    {
                        SumCodeAmountInCurrentHotList(s,amount);
                    }
                    else
                    {
                        newitem=new CodeAmount();
                        newitem.code=s;
                        newitem.amount=amount;
                        CurrentHotList.add(newitem);
                    }
                }
            }
        }
        else
        {
            if(checkinHotList(Code))
            {
                if(CheckInCurrentHotList(Code))
                {
                    SumCodeAmountInCurrentHotList(Code,amount);
                }
                else
                {
                    newitem =new CodeAmount();
                    newitem.code=Code;
                    newitem.amount=amount;
                    CurrentHotList.add(newitem);
                }
            }
        }
    }

    /**
     * Linear search by code; the list holds at most one entry per code because
     * AddHotCodeAmountToList sums duplicates.
     */
    private boolean CheckInCurrentHotList(String Code)
    {
        boolean status=false;

        for (CodeAmount ca: CurrentHotList)
        {
            if(ca.code.equals(Code))
            {
                status = true;
                break;
            }
        }
        return status;
    }

    /**
     * Adds to the first, and only, entry with the code; does nothing if the code is absent.
     */
    private void SumCodeAmountInCurrentHotList(String Code,double Amount)
    {
        for (CodeAmount ca: CurrentHotList)
        {
            if(ca.code.equals(Code))
            {
                ca.amount+=Amount;
                break;
            }
        }
    }

    /**
     * Relies on CurrentSalesList as last filled by getCurrentSalesList. With a hot break of 0, it
     * rounds the normal total divided by the largest hot amount and compares that ratio with
     * getUserD2AHotPer(); for example normal 8000 plus sales 2000 over a hot amount of 1000 gives
     * 10, which passes a setting of 10. With a non-zero break, it passes while the largest hot
     * amount does not exceed the break; break 5000 against 6000 fails.
     */
    private boolean checkHotAmountInCurrentList() {
        CodeAmount maxHot=new CodeAmount();
        GetHotCurrentList();
        maxHot=GetMaxHotCodeAmount();

        double currentNormalAmount=0;
        double currentSalesAmount=0;
        currentNormalAmount=GetSumAmountWithoutHotCurrentList();
        currentSalesAmount=GetSalesAmountWithoutHot();

        if(g.getUserD2AHotBreak()==0)
        {
            // With no hot entries the divisor is 0. A positive total then gives Infinity, which
            // Math.round turns into Long.MAX_VALUE, and a zero total gives NaN, which rounds to 0.
            long result=Math.round((currentNormalAmount+currentSalesAmount) / (maxHot.amount));
            if(result >= g.getUserD2AHotPer())
            {
                return true;
            }
            else
            {
                return false;
            }
        }
        else
        {
            if(g.getUserD2AHotBreak()<(maxHot.amount) )
            {
                return false;
            }
            else
            {
                return true;
            }
        }
    }

    /**
     * Each code's current amount is added to its HotData amount, and the largest sum wins. On ties
     * the first entry is kept, and an empty list leaves the new CodeAmount as created.
     */
    private CodeAmount GetMaxHotCodeAmount()
    {
        CodeAmount maxHot=new CodeAmount();
        double iMax=0;
        double temp=0;
        for (CodeAmount ca: CurrentHotList)
        {
                temp=GetHotAmount(ca.code);
                if(iMax<(ca.amount+temp))
                {
                    maxHot.code=ca.code;
                    maxHot.amount=ca.amount+temp;
                    iMax=ca.amount+temp;
                }
        }
        return maxHot;
    }

    /**
     * Sums the non-hot part of each current sales line using GetCodeAmountWithoutHot.
     */
    private double GetSumAmountWithoutHotCurrentList()
    {
        double total=0;
        for (CodePriceAmount item:CurrentSalesList)
        {
            total+=GetCodeAmountWithoutHot(item.code,item.price);
        }

        return total;
    }

    /**
     * Sums the "Amount" key, with a capital A, of ledger rows whose code is not hot. Unreadable
     * rows are skipped silently.
     */
    private double GetSalesAmountWithoutHot()
    {
        double total=0;
        for(int i=0;i<LedgerData.length();i++)
        {
            try {
                JSONObject itemObj = LedgerData.getJSONObject(i);
                if(checkinHotList(itemObj.getString("code"))==false)
                {
                    total+=Double.parseDouble(itemObj.getString("Amount"));
                }
            } catch (Exception e) {
            }
        }
        return total;
    }

    /**
     * Toast only, in the user's language setting.
     */
    private void ShowCannotDeleteMessage()
    {
        String  UserLanguage = g.getUserLanguage();
        String strMsg="";

        if(UserLanguage.equals("Unicode"))
        {strMsg="အချိုးမညီပါ။ ဖျက်၍မရနိုင်ပါ။";}else{strMsg="\u1021\u1001\u103a\u102d\u1033\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103a\u1000\u1039\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1015\u102b\u104b"; }
        Toast.makeText(getApplicationContext(),strMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the "Amount" of the first HotData row with that code, or 0 when none matches or the
     * value cannot be read.
     */
    private  double GetHotAmount(String code)
    {
        for(int i=0;i<HotData.length();i++)
        {
            try {
                JSONObject itemObj = HotData.getJSONObject(i);
                    if(code .equals(itemObj.getString("code")))
                    {
                        return Double.parseDouble(itemObj.getString("Amount"));

                    }
            } catch (Exception e) {
            }
        }
        return 0;
    }

    /**
     * Posts the new print-voucher flag for the logged-in user. The response body is ignored, and
     * only a network error is shown.
     */
    private void UpdatePrintVoucherStatus(int status)
    {
        String url = getString(R.string.base_url) + "/user/changePrintVoucherStatusForAn";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();

        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("status", String.valueOf(status));

        JSONObject jsonObj = new JSONObject(params);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject resp) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        queue.add(request);
    }
}
