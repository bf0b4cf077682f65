/*
 * Runs a code-entry screen: on start it posts to getInitFormData to load the current period, a
 * reference number, the user's commission and factor, balances and the HotData, BlockData and
 * LedgerData arrays. It then either opens entry or shows dialogs for the period flags that block
 * it. Each code and price chosen in the frmD3Keypad activity is posted at once to SaveForAn, and
 * every save or delete response replaces voucherdata. That array feeds the RecyclerView grid, the
 * total, printing and the delete check, which weighs hot codes against the rest of the voucher and
 * the ledger. A period countdown drives the timer label, and a 90-second session timer clears the
 * voucher on expiry and closes the screen on its third expiry; the Save button optionally prints
 * to a paired Bluetooth printer and starts a fresh voucher.
 */
package com.renlalia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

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
import java.util.Iterator;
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
 * Work starts from the lifecycle callbacks and the click listeners wired in onCreate. Volley
 * delivers responses on the main thread, so most fields below are touched from that thread; only
 * the printer reader thread started by beginListenData also uses inputStream, readBuffer,
 * readBufferPosition and stopWorker.
 */
public class frmSales3D2v2 extends AppCompatActivity {

    /**
     * Counts session-timer expiries. InitSessionTimer does not reset it, so it keeps climbing
     * across user activity until it reaches 3, which closes the screen, or until a tick sees
     * sessionTimerCancel.
     */
    int SessionCount =0;
    AlertDialog.Builder builder;
    List<CurrentdListItem> ListData;
    RecyclerView currentList;
    /**
     * Rows of the open voucher exactly as the last SaveForAn or deleteForAn response returned
     * them. Each row carries unkid, code, price, amount, commission, factor and remark as strings,
     * which getDataToDisplay, PrintVoucher and the delete check read.
     */
    JSONArray voucherdata = new JSONArray();
    /**
     * Assigned from voucherdata when a delete is confirmed, so it still contains the row about to
     * be removed; GetHotCurrentList builds the hot totals from it. The assignment shares the same
     * JSONArray object rather than copying it.
     */
    JSONArray voucherdatawodelete = new JSONArray();
    private ProgressDialog pDialog;

    Button btnList;
    Button btnEntry;
    Button btnSave;
    EditText txtRemark;
    ImageView btnLedger;

    /**
     * 90 000 ms, that is 90 seconds; InitSessionTimer restarts the session countdown from this
     * value after clicks and keypad results.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 90000; //session timer
    /**
     * 600 000 ms, that is 10 minutes; only the initial mTimeLeftInMillis and resetTimer use it,
     * because InitCountDownTimer computes the real span from the period times.
     */
    private static final long START_TIME_IN_MILLIS = 600000;
    private CountDownTimer mCountDownTimer;
    private boolean mTimerRunning;
    /**
     * Being static, one stored timer is shared by every instance of this activity.
     * startSessionTimer cancels whatever is stored here before creating the next one, and
     * onDestroy stops it only indirectly, through sessionTimerCancel.
     */
    private static CountDownTimer sessionCountDownTimer;
    private boolean sessionTimerRunning;

    TextView lblCode;
    TextView title;
    TextView txtRefNo;
    TextView txtTimer;
    TextView txtStartTimer;
    TextView txtCurrentTotal;
    TextView lblPrice,lblAmount,lblRemark,lblCommission,lblFactor;
    TextView txtTotal;
    TextView txtLedgerCount;
    TextView txtLimit;
    TextView txtAvalBalance;
    EditText txtError;
    EditText txtCode;
    EditText txtPrice;
    CheckBox chkPrint;
    Switch kbSwitch;

    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;
    private Toast backToast;
    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;
    /**
     * Collects the bytes of the current printer reply line; readBufferPosition is the next free
     * index. stopWorker is volatile so the reader thread sees the true written by disconnectBT on
     * the main thread.
     */
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when the printer socket is
     * opened.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    MediaPlayer beep;
    private CurrentListNewGridAdaptor mAdapter;

    /* Transaction Parameter */
    boolean PressEnterKey = false;
    /**
     * Set by FindBluetoothDevice on a name match and then kept or cleared by openBluetoothPrinter.
     * PrintVoucher connects only while it is false, and onDestroy and the exiting back press
     * disconnect only while it is true.
     */
    boolean PrinterConnected = false;
    /**
     * Copied from the keypad's ShowKeypad extra; when true, a Success or NotEnoughAmount save
     * response reopens the keypad for the next entry.
     */
    boolean IsShowKeyPad = false;
    /**
     * Overwritten from g.getDimension() in onCreate and sent as the dimension of deleteForAn;
     * saves read g.getDimension() directly instead.
     */
    public int Dimension = 4;
    public int TransType = 41;
    public int TransIO = 1;
    /**
     * Sent as unkid with every save; InitMe puts it back to 0.
     */
    int unkid = 0;
    /**
     * Commission and Factor come from the D32Commission and D32Factor fields of the first UserData
     * row in each form-data and save response, and are sent back with every save.
     */
    double Commission = 0;
    double Factor = 0;
    double Limit = 0;
    double CusLimit = 0;
    /**
     * Updated from deleteForAn responses.
     */
    double SalesAmount =0;
    double PrevBalance = 0;
    /**
     * Effective balance computed by InitAvalAmount. When the relevant server balance is -1 it is
     * set to 999999999999999, so any comparison against it passes.
     */
    double AvalBalance = 0;
    double CusAvalBalance = 0;
    /**
     * Balances as sent by the server; InitAvalAmount treats -1 in either one as no limit.
     */
    double UserAvalBalance =0;
    double AgentAvalBalance=0;
    /**
     * HotData entries are matched on code and supply an Amount. BlockData is only handed to the
     * keypad as JSON text, and LedgerData entries supply the code and Amount summed by
     * GetSalesAmountWithoutHot.
     */
    JSONArray HotData = new JSONArray();
    JSONArray LedgerData = new JSONArray();
    JSONArray BlockData = new JSONArray();
    JSONObject UserData = new JSONObject();
    double b4Price = 0;
    String ishot = "";
    String b4Code = "";
    String PeriodType = "";
    /**
     * Current period id from PeriodData. It is sent with saves and deletes and passed to
     * g.setCurrentPeriod before any list screen opens.
     */
    int PeriodUnkid=0;
    String PeriodStartDate = "";
    String PeriodEndDate = "";
    /**
     * Start and end times in yyyy-MM-dd HH:mm:ss form, parsed by InitCountDownTimer.
     */
    String PeriodStartTime = "";
    String PeriodEndTime = "";
    String PeriodAdminEndTime = "";
    String PeriodDesc = "";
    /**
     * Entry opens only when PeriodIsOver, PeriodStatus and PeriodSuspend are all 0; otherwise
     * checkPeriodInfo shows a dialog for each of them that is 1.
     */
    int PeriodStatus = 0;
    int PeriodSuspend = 0;
    int PeriodIsOver = 0;
    /**
     * True while a SaveForAn request is in flight. Saveit sets it, and each response path and
     * InitMe clear it.
     */
    boolean FlagSave =false;
    boolean isShowShortcut = false;
    boolean isCode = false;
    /**
     * IsBeforeOperationTime selects the start-countdown label in updateCountDownText and
     * suppresses the closing alarm beeps.
     */
    boolean IsOperationTime = false;
    boolean IsBeforeOperationTime = false;
    LinearLayout CusInfo;
    /**
     * Last price returned by the keypad. It is passed back on the next keypad launch so the price
     * carries over between entries, and the Save button clears it.
     */
    String MyPrice="";
    String text="";

    Globals g = Globals.getInstance();
    General gen = General.getInstance();

    /**
     * Once true (set in onDestroy and on the exiting back press), the session timer cancels itself
     * on its next tick. Nothing sets it back to false.
     */
    private boolean sessionTimerCancel = false;
    /**
     * Remaining time of the period countdown, updated on every tick. InitCountDownTimer overwrites
     * it before each start.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
    /**
     * Groups thousands and keeps at most two decimals: 1234567.5 becomes "1,234,567.5" and 1000
     * becomes "1,000".
     */
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");

    /**
     * Time of the last back press that only showed the toast; a second press within 2000 ms of it
     * exits.
     */
    private long backPressTime = 0;
    private long EnterPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before InitFormData is called because its response and the listeners
        // below write into them.
        setContentView(R.layout.activity_frm_sales3d2_v2);

        btnEntry =  findViewById(R.id.btnEntry);
        // Read once. The value "Unicode" selects the plain-text labels, and any other value
        // selects the escaped label strings.
        String mM = g.getUserLanguage();
        title = findViewById(R.id.txtTitle);

        txtRemark = findViewById(R.id.txtRemark);
        txtRefNo = findViewById(R.id.txtRefNo);

        currentList = findViewById(R.id.GridCurrentList);
        txtTotal = (TextView) findViewById(R.id.txtCurrentTotal);
        txtTimer = (TextView) findViewById(R.id.txtTimer);
        lblRemark = (TextView) findViewById(R.id.lblRemark);
        lblCode = (TextView) findViewById(R.id.lblCode);
        lblPrice=(TextView) findViewById(R.id.lblPrice);
        lblAmount =(TextView) findViewById(R.id.lblAmount);
        lblCommission =(TextView) findViewById(R.id.lblCor);
        lblFactor =(TextView) findViewById(R.id.lblFactor);
        txtAvalBalance = (TextView)findViewById(R.id.txtAvalBalance);

        // The remark starts as the login ID and is reset to it after every save and session
        // expiry. It is sent with each save and printed on the voucher.
        txtRemark.setText(g.getUserLoginID());
        UIUtil.hideKeyboard(this);

        builder = new AlertDialog.Builder(this);
        btnList = (Button) findViewById(R.id.btnList);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnLedger = (ImageView)findViewById(R.id.btnLedger);
        txtLedgerCount = (TextView)findViewById(R.id.txtLedgerCount);
        txtLedgerCount.setVisibility(View.GONE);

        txtRefNo.setText("");
        // Released and nulled in onDestroy.
        beep = MediaPlayer.create(frmSales3D2v2.this, R.raw.beep01);
        Dimension = g.getDimension();
        FlagSave =false;
        PressEnterKey = false;
        chkPrint = findViewById(R.id.chkPrint);
        chkPrint.setText("Print");
        if(mM.equals("Unicode")) {
            title.setText(g.getDimension4Desc());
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
            title.setText(g.getDimension4Desc());
            lblRemark.setText("\u1021\u1019\u100a\u1039");
            lblPrice.setText("\u1014\u103d\u102f\u1014\u1039\u1038");
            lblAmount.setText("Total");
            lblCommission.setText("\u1031\u1000\u102c\u1039");
            lblFactor.setText("အဆ");

            // In this branch the title set above is replaced by a fixed string. Once a current
            // period loads, InitFormData overwrites the title in both branches.
            title.setText("သုံးလုံး");
            btnList.setText("\u1011\u102d\u102f\u1038\u107f\u1015\u102e\u1038");
            btnSave.setText("\u101e\u102d\u1019\u1039\u1038");
            btnEntry.setText("ထိုး");
        }
        // Commission and factor labels stay hidden; the values are still kept in fields and sent
        // with saves.
        lblCommission.setVisibility(View.GONE);
        lblFactor.setVisibility(View.GONE);

        // Starts the asynchronous form-data request. Commission and Factor are zeroed right after
        // it, before the response can arrive, so the response's values end up replacing these
        // zeros.
        InitFormData();
        Commission =0;
        Factor =0;

        // Applied before the change listener is attached below, so restoring the stored state does
        // not post UpdatePrintVoucherStatus back to the server.
        if(g.getUserPrintVoucher()==1)
            chkPrint.setChecked(true);
        else
            chkPrint.setChecked(false);

        btnEntry.requestFocus();
        // Every click restarts the 90-second session timer. While the reference number is still
        // empty (form data not loaded yet), it re-requests form data and plays the error sound
        // instead of opening the keypad.
        btnEntry.setOnClickListener(view -> {
            InitSessionTimer();
            if(txtRefNo.getText().equals(""))
            {
                InitFormData();
                General.PlayIncorrectSound(getApplicationContext());
                PressEnterKey = false;
                return;
            }
            ShowKeyPad();
        });

        btnLedger.setOnClickListener(view -> {
            ShowLedgerListFrom();
            InitSessionTimer();
        });

        btnList.setOnClickListener(view -> {
            ShowSalesListForm();
            InitSessionTimer();
        });

        // No entry data is posted here, because each entry was already stored by Saveit. The
        // handler prints when the box is checked and rows exist, then clears the price, remark,
        // reference number and grid, and reloads form data, whose response brings the next RefNo.
        btnSave.setOnClickListener(view -> {

            if(chkPrint.isChecked() )
            {
                if(voucherdata.length()>0)
                    PrintVoucher();
            }
            InitMe();
            MyPrice = "";
            txtRemark.setText(g.getUserLoginID());
            txtRefNo.setText("");
            voucherdata = new JSONArray();
            showGrid(new JSONArray());
            voucherdata = null;
            voucherdata = new JSONArray();
            InitFormData();
            InitSessionTimer();
            General.PlaySaveSound(getApplicationContext());
        });

        // Each toggle is stored both on the server and through g.setUserPrintVoucher, so the next
        // screen starts with the same choice.
        chkPrint.setOnCheckedChangeListener((compoundButton, b) -> {
            if(chkPrint.isChecked())
            {
                UpdatePrintVoucherStatus(1);
                g.setUserPrintVoucher(1);
            }
            else
            {
                UpdatePrintVoucherStatus(0);
                g.setUserPrintVoucher(0);
            }
        });




        UIUtil.hideKeyboard(this);

    }

    @Override
    protected void onDestroy() {
        // The static session timer is not cancelled directly; setting the flag makes its next tick
        // cancel it.
        sessionTimerCancel = true;
        // Stops the period countdown so its onFinish cannot call InitCountDownTimer on a destroyed
        // screen.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (beep != null) {
            beep.release();
            beep = null;
        }
        // Closes the printer streams and socket only if a connection was made.
        if (PrinterConnected) {
            try {
                disconnectBT();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // backPressTime starts at 0, so the first press always takes the else branch and creates
        // backToast before the exit branch can use it. For example, a first press at t and a
        // second at t+1500 ms exits, while a second at t+2500 ms shows the toast again and
        // restarts the window. Any exception in the exit path is swallowed and the screen stays
        // open.
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                if(PrinterConnected)
                {
                    disconnectBT();
                }

                sessionTimerCancel = true;
                backToast.cancel();
                finish();
                super.onBackPressed();
            }
            catch (Exception ex)
            {

            }

        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }

    }

    /**
     * HotData and BlockData travel as JSON text together with the last price. Request code 1 is
     * the only one onActivityResult acts on.
     */
    private void ShowKeyPad()
    {
        UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
        Intent intent = new Intent(getApplicationContext(), frmD3Keypad.class);
        intent.putExtra("HotData",HotData.toString());
        intent.putExtra("BlockData",BlockData.toString());
        intent.putExtra("Price",MyPrice);
        startActivityForResult(intent,1);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data)
    {
        super.onActivityResult(requestCode,resultCode,data);
        // Only a RESULT_OK answer to request code 1 is handled, so the Bluetooth enable request
        // (code 0) is ignored. Code, Price and ShowKeypad are read as strings.
        if  (requestCode==1 && resultCode== RESULT_OK)
        {
            String myCode = data.getStringExtra("Code");
            String myPrice = data.getStringExtra("Price");
            // Stored even when empty, so the next keypad launch starts with whatever price was
            // returned.
            MyPrice = myPrice;
            String isShowKP = data.getStringExtra("ShowKeypad");
            if (isShowKP.equals("1"))
            {
                IsShowKeyPad =true;
            }else{
                IsShowKeyPad =false;
            }

            // An entry is saved only when both code and price are non-empty; otherwise only the
            // session timer restarts.
            if(myCode.length()>0 && myPrice.length() >0)
            {
                Saveit(myCode,myPrice);
            }

            InitSessionTimer();
        }
    }

    /**
     * Posts the row id with user, period, dimension and reference number to deleteForAn. On
     * Success the returned rows replace voucherdata, UserAvalBalance and SalesAmount are
     * refreshed, the available balance is recomputed and the grid redrawn. Any other Result leaves
     * the screen unchanged and shows nothing.
     */
    private void deleteRecord(String recId) {
        String url =this.getString(R.string.base_url) + "/d32/deleteForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("unkid", recId);
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension", String.valueOf(Dimension));
        params.put("refno", txtRefNo.getText().toString());
        JSONObject  jsonBody = new JSONObject(params);
        final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url,jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {
                        try {
                            if(jsonResponse.getString("Result").equals("Success")) {
                                final JSONArray data = jsonResponse.getJSONArray("data");
                                UserAvalBalance = Double.parseDouble(jsonResponse.getString("Balance"));
                                SalesAmount =Double.parseDouble(jsonResponse.getString("SalesAmount"));
                                voucherdata = data;
                                InitAvalAmount();
                                showGrid(data);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(objectRequest);
    }

    /**
     * Posts dimension and user id and reads everything from the response's Data object. A current
     * period fills the period fields, lists, balances, reference number and user rates, then
     * either starts entry or shows why entry is blocked; any other period type closes the screen.
     */
    private void InitFormData() {
        String url = this.getString(R.string.base_url) + "/d32/getInitFormData";
        String DateNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("dimension", String.valueOf(g.getDimension()));
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        JSONObject jsonBody = new JSONObject(params);
        final JsonObjectRequest jsonOblect = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // PeriodData values arrive as strings, and the numeric ones are parsed
                            // here.
                            JSONObject jObj = response.getJSONObject("Data");
                            final JSONObject j = jObj.getJSONObject("PeriodData");
                            PeriodType = j.getString("ptype");
                            PeriodUnkid = Integer.parseInt(j.getString("period"));
                            PeriodDesc = j.getString("perioddesc");
                            PeriodStartDate = j.getString("PeriodStartDate");
                            PeriodEndDate = j.getString("PeriodEndDate");
                            PeriodStartTime = j.getString("PeriodStartTime");
                            PeriodEndTime = j.getString("PeriodEndTime");
                            PeriodAdminEndTime = j.getString("PeriodAdminEndTime");
                            PeriodStatus = Integer.parseInt(j.getString("PeriodStatus"));
                            PeriodSuspend = Integer.parseInt(j.getString("PeriodSuspend"));
                            PeriodIsOver = Integer.parseInt(j.getString("PeriodIsOver"));
                            // Only the period type "c" loads entry data and stores the period
                            // through g.setCurrentPeriod.
                            if (PeriodType.equals("c")) {
                                g.setCurrentPeriod(PeriodUnkid);
                                LedgerData = jObj.getJSONArray("LedgerData");
                                HotData = jObj.getJSONArray("HotData");
                                BlockData = jObj.getJSONArray("BlockData");

                                final JSONArray userData = jObj.getJSONArray("UserData");
                                // Only the first UserData row is used; its D32Commission and
                                // D32Factor become the rates sent with saves.
                                UserData = userData.getJSONObject(0);
                                UserAvalBalance = Double.parseDouble(jObj.getString("UserAvalBalance"));
                                AgentAvalBalance = Double.parseDouble(jObj.getString("AgentAvalBalance"));
                                txtRefNo.setText(jObj.getString("RefNo"));

                                CusLimit = -1;

                                // The minimum unit and main unit are pushed through g's setters;
                                // the main unit is later sent with each save as mainunit.
                                g.setUserMinUnit(Double.parseDouble(jObj.getString("UserMinUnit")));
                                g.setUNIT(Double.parseDouble(jObj.getString("MainUnit")));

                                Commission = Double.parseDouble(UserData.getString("D32Commission"));
                                Factor = Double.parseDouble(UserData.getString("D32Factor"));
                                if (g.getUserLanguage().equals("Unicode"))
                                    title.setText(g.getDimension4Desc() + " (" + Globals.formatter.format(g.getD32Factor()) + ")");
                                else
                                    title.setText(g.getDimension4Desc() + " (" + Globals.formatter.format(g.getD32Factor()) + ")");
                                // Entry opens only when the period is not over, not closed and not
                                // suspended; each other combination goes to checkPeriodInfo, which
                                // shows one dialog per flag that is 1.
                                if (PeriodIsOver == 0) {

                                    if (PeriodStatus == 0) {
                                        if (PeriodSuspend == 1) {
                                            checkPeriodInfo();
                                        } else {
                                            // Clears per-entry state, computes the available
                                            // balance and starts the countdown to the period start
                                            // or end.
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

                            } else {
                                unloadMe();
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

        requestQueue.add(jsonOblect);
    }

    private void unloadMe() {
        finish();
    }

    /**
     * Can show up to three dialogs in turn, for the over, suspended and closed flags, each with a
     * language-dependent title and message. Every OK button opens the sales list screen.
     */
    private void checkPeriodInfo() {

        String managerTitle = g.getUserLanguage().equals("Unicode") ?  "အကြောင်းကြားစာ" : "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        String message ="";
        if(PeriodIsOver ==1) {
            if(g.getUserLanguage().equals("Unicode")) {
                message = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
            }else {
                message = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
            }
            managerTitle = g.getUserLanguage().equals("Unicode") ?  "အကြောင်းကြားစာ" : "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";

            // The one shared builder is reconfigured before each create, so each dialog takes the
            // title and message set just before it.
            builder.setTitle(managerTitle);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {
                        ShowSalesListForm();
                    });
            AlertDialog alert = builder.create();
            alert.setTitle(managerTitle);
            alert.show();
        }

        if (PeriodSuspend ==1) {
            if(g.getUserLanguage().equals("Unicode")) {
                message = "\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                managerTitle = "အကြောင်းကြားစာ";
            } else {
                message = "\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                managerTitle = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(managerTitle);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {
                        ShowSalesListForm();
                    });
            AlertDialog alert = builder.create();
            alert.setTitle(managerTitle);
            alert.show();
        }

        if(PeriodStatus ==1) {
            managerTitle = g.getUserLanguage().equals("Unicode") ?  "အကြောင်းကြားစာ" : "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            if(g.getUserLanguage().equals("Unicode")) {
                message = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
            }else {
                message = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
            }

            builder.setTitle(managerTitle);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", (dialog, id) -> {
                        ShowSalesListForm();
                    });
            AlertDialog alert = builder.create();
            alert.setTitle(managerTitle);
            alert.show();

        }

    }

    /**
     * Resets per-entry flags after each save response, on Save and on session expiry; it does not
     * touch voucherdata or the grid.
     */
    private void InitMe() {
        unkid =0;
        PressEnterKey = false;
        Limit = 0;
        FlagSave = false;
        isCode = true;
        isShowShortcut = false;
    }

    /**
     * Each list launcher stores PeriodUnkid through g.setCurrentPeriod first, so the opened screen
     * can read the period this screen loaded.
     */
    private void ShowSalesListForm() {
        g.setCurrentPeriod(PeriodUnkid);
        Intent obj = new Intent(frmSales3D2v2.this, frmSalesCurrentList.class);
        startActivity(obj);
    }

    /**
     * Opens frmHotList after setting list type 1 in Globals; the block and ledger launchers use
     * the same screen with types 2 and 3.
     */
    private void ShowHotListForm() {
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(1);
        Intent obj = new Intent(frmSales3D2v2.this, frmHotList.class);
        startActivity(obj);
    }

    private void ShowBlockListFrom() {
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(2);
        Intent obj = new Intent(frmSales3D2v2.this, frmHotList.class);
        startActivity(obj);
    }

    /**
     * Unlike the other two frmHotList launchers, this one also calls g.setDimension(4) before
     * opening list type 3.
     */
    private void ShowLedgerListFrom() {
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(3);
        g.setDimension(4);
        Intent obj = new Intent(frmSales3D2v2.this, frmHotList.class);
        startActivity(obj);
    }

    /**
     * For a debit user, only UserAvalBalance counts. Otherwise the smaller of agent and user
     * balance is used, with -1 treated as no limit: agent 5000 and user 3000 give 3000, agent 2000
     * and user 3000 give 2000, agent 5000 and user -1 give 5000, and agent -1 gives the user
     * balance. A result of -1 becomes the 999999999999999 sentinel, with a blank label.
     */
    private void InitAvalAmount() {

        if(g.getDebitUser()== 1) {
            CusAvalBalance = UserAvalBalance;
            if (CusAvalBalance == -1) {
                AvalBalance = 999999999999999d;
                txtAvalBalance.setText(" ");
            } else {
                AvalBalance = CusAvalBalance;
                txtAvalBalance.setText("လက်ကျန် : " + numberFormat.format(AvalBalance));
            }
        }else {
            if(AgentAvalBalance == -1) {
                AvalBalance = UserAvalBalance;
            }else
            {
                if(UserAvalBalance != -1 && AgentAvalBalance > UserAvalBalance)
                    AvalBalance =UserAvalBalance;
                else
                    AvalBalance =AgentAvalBalance;
            }
            CusAvalBalance = AvalBalance;
            if(CusAvalBalance ==-1) {
                AvalBalance = 999999999999999d;
                txtAvalBalance.setText(AgentAvalBalance == -1 ? " " : "");
            } else {
                txtAvalBalance.setText("လက်ကျန် : " + numberFormat.format(AvalBalance));
            }

        }
    }


    /**
     * Chooses between three cases from the period times: before the start it counts down to the
     * start, between start and end it counts down to the end, and after the end it closes the
     * screen. When a countdown finishes, startTimer's onFinish calls this again, so a countdown to
     * the start rolls into the countdown to the end.
     */
    private void InitCountDownTimer() {
        // Changes the JVM default time zone for the whole process before the formatter is created,
        // so the period strings are parsed as GMT+6:30 wall-clock times.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+6:30");
        TimeZone.setDefault(timeZone);

        String DateTimeFormat = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DateTimeFormat);
        Date currentTime;
        Date TimerStart = null;
        Date TimerEnd = null;

        try {
            TimerStart = simpleDateFormat.parse(PeriodStartTime);
            TimerEnd = simpleDateFormat.parse(PeriodEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        currentTime = new Date();

        // A current time equal to the start falls to the last branch with a zero span; that
        // countdown ends at once, and its onFinish runs this method again.
        if (currentTime.after(TimerStart)) {
            if (currentTime.before(TimerEnd)) {
                long endTimeInMillisecond = TimerEnd.getTime();
                long TimerStartInMillisecond = currentTime.getTime();
                // For example, with an end of 18:00:00 and a current time of 17:58:30, the span is
                // 90 000 ms.
                mTimeLeftInMillis = endTimeInMillisecond - TimerStartInMillisecond;
                IsOperationTime = true;
                IsBeforeOperationTime = false;
                startTimer();
            } else {
                IsBeforeOperationTime = false;
                IsOperationTime = false;
                // Past the end, the screen always finishes; the sales list is opened only when
                // PeriodStatus is not 1.
                if(PeriodStatus==1)
                {
                    finish();
                }else
                {
                    finish();
                    ShowSalesListForm();
                }
            }
        } else {
            long endTimeInMillisecond = TimerStart.getTime();
            long TimerStartInMillisecond = currentTime.getTime();
            // For example, with a start of 10:00:00 and a current time of 09:58:30, the countdown
            // runs 90 000 ms to the start.
            mTimeLeftInMillis = endTimeInMillisecond - TimerStartInMillisecond;
            startTimer();
            IsBeforeOperationTime = true;
        }
    }

    /**
     * Restores the full 90 seconds on every call, so each interaction restarts the idle window.
     */
    private void InitSessionTimer() {
        sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();
    }

    private void ExitMe() {
        finish();
    }

    /**
     * Replaces any earlier static timer and ticks every second. On finish it counts the expiry:
     * the third closes the screen, and earlier ones clear the voucher and reload form data as the
     * Save button does without printing, then restart the timer.
     */
    @SuppressLint("SetTextI18n")
    private void startSessionTimer() {
        if(sessionCountDownTimer != null) {
            sessionCountDownTimer.cancel();
        }
        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeLeftinMillis = millisUntilFinished;
                // This is how onDestroy and the exiting back press stop a timer that may outlive
                // the screen because the field is static.
                if(sessionTimerCancel) {
                    SessionCount = 0;
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                sessionTimerRunning = false;
                SessionCount++;
                // SessionCount is reset to 0 before ExitMe so that the value does not carry on
                // into a later instance.
                if(SessionCount >= 3) {
                    SessionCount = 0;
                    ExitMe();
                }else {
                try {
                    InitMe();
                    txtRemark.setText(g.getUserLoginID());
                    txtRefNo.setText("");
                    InitFormData();
                    voucherdata = new JSONArray();
                    showGrid(new JSONArray());
                    voucherdata = null;
                    voucherdata = new JSONArray();
                    // Re-arms the timer so the next idle period is counted too.
                    InitSessionTimer();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                }
            }
        }.start();
        sessionTimerRunning= true;
    }

    /**
     * Any running period countdown is cancelled first, so only one updates the label. When it
     * finishes, InitCountDownTimer decides whether to count again or close.
     */
    private void startTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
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
     * Requires startTimer to have run already, since mCountDownTimer is used without a null check.
     */
    private void pauseTimer() {
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    /**
     * Only updates the label to the 10-minute start value; it does not start a timer.
     */
    private void resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
    }

    /**
     * Splits the remaining time into days, hours, minutes and seconds. For example, 93 784 000 ms
     * is 93 784 s, giving 1 day, 2 h, 3 min and 4 s, shown as "01:02:03:04"; below one day the
     * format is "HH:MM:SS". The label prefix depends on the phase and the language.
     */
    @SuppressLint("DefaultLocale")
    private void updateCountDownText() {
        long second = mTimeLeftInMillis/1000;
        long minute = second/ 60;
        long hours = minute/60;
        long day = hours/24;
        long hoursLeft = hours % 24;
        long minuteLeft = minute % 60;
        long secondsLeft = second % 60;
        String timeLeftFormatted = "";
        if (day > 0) {
            timeLeftFormatted = String.format(Locale.getDefault(),"%02d:%02d:%02d:%02d",day,hoursLeft, minuteLeft, secondsLeft);
        }else {
            timeLeftFormatted = String.format(Locale.getDefault(),"%02d:%02d:%02d",hoursLeft, minuteLeft, secondsLeft);
        }

        if(IsBeforeOperationTime) {
            if(g.getUserLanguage().equals("Unicode")) {
                txtTimer.setText("စတင်ရန် : :" + timeLeftFormatted);
            }else {
                txtTimer.setText("\u1005\u1010\u1004\u1039\u101b\u1014\u1039 :" + timeLeftFormatted);
            }
        }else{
            // Beeps only during operation time, in the final minute, and only on even seconds.
            // minute == 0 already forces fewer than 60 seconds, so an alarm count above 59 acts
            // like 59; with a count of 10 it beeps at 10, 8, 6, 4, 2 and 0 seconds left, as far as
            // ticks land on them.
            if((second <= g.getAlarmMinuteCount()) && minute == 0 && hours == 0 && day == 0){
               if((second % 2) == 0)
                   General.PlayBeepSound(getApplicationContext());
            }
            if(g.getUserLanguage().equals("Unicode")){

                txtTimer.setText("ပိတ်ရန် : :" + timeLeftFormatted);
            }else {
                txtTimer.setText("\u1015\u102d\u1010\u1039\u101b\u1014\u1039 :" + timeLeftFormatted);
            }
        }

    }


    /**
     * Turns voucher rows into grid items, parsing unkid, commission and factor as numbers, passing
     * code through D3Utility.GetDesc and formatting price and amount with Globals.formatter. A row
     * that fails to parse shows a toast and is skipped.
     */
    private List<CurrentdListItem> getDataToDisplay(JSONArray data) {
        List<CurrentdListItem> list = new ArrayList<>();
        CurrentdListItem obj;
        // Iterates from last to first, so rows [A, B, C] are listed as C, B, A.
        for(int i = (data.length() - 1); i >= 0; i--) {
            try {
                JSONObject jObj = data.getJSONObject(i);
                obj = new CurrentdListItem();
                obj.setUnkid(Long.parseLong(jObj.getString("unkid")));
                obj.setCommission(Double.parseDouble(jObj.getString("commission")));
                obj.setFactor(Double.parseDouble(jObj.getString("factor")));
                obj.setCode(D3Utility.GetDesc(jObj.getString("code")));
                obj.setRemark(jObj.getString("remark"));
                obj.setPrice(Globals.formatter.format(Double.parseDouble(jObj.getString("price"))));
                obj.setAmount(Globals.formatter.format(Double.parseDouble(jObj.getString("amount"))));
                list.add(obj);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return list;
    }

    /**
     * Rebuilds the adapter from the given rows, attaches a confirm-then-delete click handler, and
     * writes the total of the amount fields. All exceptions are caught and printed.
     */
    private void showGrid(JSONArray data) {
        try {
            ListData = getDataToDisplay(data);
            if(0!=ListData.size()) {
                mAdapter = new CurrentListNewGridAdaptor(ListData);
                mAdapter.notifyDataSetChanged();
                LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager1);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(mAdapter);
            }else {
                final LinearLayoutManager mLayoutManager1 = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager1);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);
            }

            // The click handler confirms the delete and then either deletes at once or runs the
            // hot-code check against the remaining rows.
            mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
                @Override
                public void onItemClick(CurrentdListItem item) {
                    try {
                        long unkid = item.getUnkid();
                        String code = item.getCode();

                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to delete this code( " + code + " ) ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", (dialog, id) -> {
                                    // Taken before any list is rebuilt, so the hot totals include
                                    // the row being deleted.
                                    voucherdatawodelete =voucherdata;
                                    // A count below 1 from D3Utility.GetQty is treated as 1.
                                    int qty = D3Utility.GetQty(code);
                                    if(qty < 1)
                                        qty =1;

                                    // A code whose count is below 3 and which matches HotData,
                                    // directly or through its detail codes, is deleted without the
                                    // ratio check.
                                    if(qty < 3 &&  checkinHotList(code)) {
                                        deleteRecord(String.valueOf(unkid));
                                    }else {
                                        // Fills CurrentSalesList with every other row. If none
                                        // remain, the delete goes ahead; otherwise
                                        // checkHotAmountInCurrentList decides.
                                        getCurrentSalesList(unkid);
                                        if (CurrentSalesList.size() >0) {
                                            boolean canDelete = checkHotAmountInCurrentList();
                                            if (!canDelete) {
                                                dialog.cancel();
                                                ShowCannotDeleteMessage();
                                            } else {
                                                deleteRecord(String.valueOf(unkid));
                                            }
                                        }else
                                        {
                                            deleteRecord(String.valueOf(unkid));
                                        }

                                    }
                                })
                                .setNegativeButton("No", (dialog, id) -> {
                                    dialog.cancel();
                                });
                        AlertDialog alert = builder.create();
                        alert.setTitle("Confirmation!");
                        alert.show();
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "eRROR : =>" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // Sums the raw amount strings of all rows, not the formatted grid values.
            double TotalValue = GetSumAmount(data);
            String str = Globals.formatter.format(TotalValue);
            txtTotal.setText("Total : " + str);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds up each row's amount field; a row that fails to parse shows a toast and is skipped. For
     * example, amounts "100" and "250.5" give 350.5, and an empty array gives 0.
     */
    private double GetSumAmount(JSONArray data)
    {
        double TotalValue =0;

        for(int i=0; i<data.length(); i++) {
            try {
                JSONObject Obj = data.getJSONObject(i);
                TotalValue = TotalValue + Double.parseDouble(Obj.getString("amount"));
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return TotalValue;
    }

    /**
     * Posts user, period and dimension to getNewRefNoForCustomerForAn and replaces the reference
     * number and the HotData, LedgerData and BlockData arrays with the response. Parse errors are
     * ignored and network errors shown as a toast.
     */
    private void getRefNo() {
        String url = this.getString(R.string.base_url) + "/d3/getNewRefNoForCustomerForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension", String.valueOf(g.getDimension()));


        JSONObject jsonBody = new JSONObject(params);
        final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            txtRefNo.setText(response.getString("RefNo"));
                            HotData = response.getJSONArray("HotData");
                            LedgerData = response.getJSONArray("LedgerData");
                            BlockData = response.getJSONArray("BlockData");

                        } catch (Exception ex) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(objectRequest);
    }

    /**
     * Creates a new non-cancellable progress dialog each time and stores it in pDialog; every
     * Saveit response path dismisses it.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(frmSales3D2v2.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Posts one entry with the user, agent, period, rates, units, reference number and remark. The
     * Result value selects the path: Success and NotEnoughAmount replace the voucher, refresh
     * balances and rates and may reopen the keypad, OverLimit refreshes balances and rates and
     * shows a dialog, and any other Result only clears the flags.
     */
    private void Saveit(String code, String up) {
        String url =this.getString(R.string.base_url) + "/d32/SaveForAn";
        // A fresh random sessionid goes with every save request.
        String sessionId = UUID.randomUUID().toString();
        FlagSave = true;
        displayLoader();


        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();

        params.put("unkid", String.valueOf(unkid));
        params.put("code", code);
        params.put("price", up);
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("agentunkid", String.valueOf(g.getAgentUnkid()));
        params.put("username", g.getUserName());
        params.put("sessionid", sessionId);
        params.put("period",String.valueOf(PeriodUnkid));
        params.put("UserTD3", String.valueOf(g.getUserTD3()));
        params.put("commission", String.valueOf(Commission));
        params.put("factor", String.valueOf(Factor));
        params.put("dimension",String.valueOf(g.getDimension()));
        // The reference number from InitFormData ties each saved entry to the open voucher.
        params.put("refno", txtRefNo.getText().toString().trim());


        params.put("operation", "Add");
        params.put("transtype", String.valueOf(g.getTransType()));
        params.put("transio", String.valueOf(g.getTransIO()));
        params.put("agentunit", String.valueOf(g.getUserUnit()));
        params.put("mainunit", String.valueOf(g.getUNIT()));
        params.put("remark", txtRemark.getText().toString().trim());
        params.put("pcname", General.getDeviceName());

        JSONObject jsonBody = new JSONObject(params);

        JsonObjectRequest obj = new JsonObjectRequest(Request.Method.POST, url,jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try
                {
                    // The returned rows are the whole voucher, so they replace voucherdata instead
                    // of appending to it.
                    if(response.getString("Result").equals("Success")) {

                        final JSONArray data = response.getJSONArray("data");
                        final JSONArray userData = response.getJSONArray("UserData");
                        UserData = userData.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance =Double.parseDouble(response.getString("AgentAvalBalance"));

                        CusLimit =-1;

                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        Commission = Double.parseDouble(UserData.getString("D32Commission"));
                        Factor = Double.parseDouble(UserData.getString("D32Factor"));

                        voucherdata = data;
                        showGrid(data);
                        InitMe();
                        InitAvalAmount();
                        General.PlaySaveSound(getApplicationContext());
                        // The keypad reopens only when its last result asked for that, which lets
                        // entries be made in a row.
                        if(IsShowKeyPad)
                        {
                            ShowKeyPad();
                        }

                    }else if(response.getString("Result").equals("NotEnoughAmount"))
                    {
                        // Same refresh as Success, but the grid is redrawn only when rows came
                        // back, and the warning sound plays instead of the save sound.
                        final JSONArray data = response.getJSONArray("data");

                        final JSONArray userData = response.getJSONArray("UserData");
                        UserData = userData.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance =Double.parseDouble(response.getString("AgentAvalBalance"));

                        CusLimit =-1;
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        Commission = Double.parseDouble(UserData.getString("D32Commission"));
                        Factor = Double.parseDouble(UserData.getString("D32Factor"));
                        voucherdata = data;
                        if(data.length() >0)
                            showGrid(data);
                        InitMe();
                        InitAvalAmount();
                        General.PlayOverSound(getApplicationContext());
                        if(IsShowKeyPad)
                        {
                            ShowKeyPad();
                        }
                    }
                    else if(response.getString("Result").equals("OverLimit")) {
                        // On OverLimit the voucher and grid are left as they were and the keypad
                        // is not reopened.
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance =Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit =-1;

                        final JSONArray userData = response.getJSONArray("UserData");
                        UserData = userData.getJSONObject(0);

                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        Commission = Double.parseDouble(UserData.getString("D32Commission"));
                        Factor = Double.parseDouble(UserData.getString("D32Factor"));
                        General.PlayOverSound(getApplicationContext());
                        ShowOverLimitMsg();
                    }

                    // Runs after every handled or unhandled Result, so the progress dialog always
                    // closes once a response parses.
                    PressEnterKey = false;
                    FlagSave = false;
                    pDialog.dismiss();
                } catch (JSONException e) {

                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    PressEnterKey = false;
                    FlagSave = false;
                    pDialog.dismiss();

                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error, the dialog closes and FlagSave is cleared, but voucherdata
                // is not touched.
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                FlagSave = false;

            }
        });

        // Sets an initial timeout of 0 ms with Volley's default retry count and backoff
        // multiplier.
        obj.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(obj);

    }

    /**
     * Shows a non-cancellable dialog whose title and message depend on the language setting; OK
     * only closes it.
     */
    private void ShowOverLimitMsg()
    {
        String s2 = "";
        String t2 = "";
        if(g.getUserLanguage().equals("Unicode")) {
            s2 = "Limit \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a  Agent \u1014\u103e\u1004\u1037\u103a\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u1015\u102b\u104b";
            t2 = "အကြောင်းကြားစာ";
        } else {
            s2 = "Limit \u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037  Agent \u108f\u103d\u1004\u1039\u1037\u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1015\u102b\u104b";
            t2 = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }
        builder.setTitle(t2);
        builder.setMessage(s2)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, id) -> {
                });
        AlertDialog alert = builder.create();
        alert.setTitle(t2);
        alert.show();

    }

    /**
     * Tests whether an entry fits AvalBalance. A non-debit user with a credit limit of 0 always
     * passes. With a slash, the cost is the first price plus (count - 1) times the second; for
     * example, "100/50" with a count of 6 gives 100 + 5 × 50 = 350. Otherwise the cost is count ×
     * price, such as 4 × 25 = 100.
     */
    private boolean checkPriceAvalAmount(String Code,String up) {

        if (g.getDebitUser() != 1  && (g.getUserCreditLimit() == 0))
            return true;

        if (up.indexOf("/") > 0) {

            // This count comes from D3Utility.GetQty on the code with "R" appended, whereas the
            // single-price branch uses the plain code.
            int qty = D3Utility.GetQty(Code.concat("R"));

            double p1 = Double.parseDouble(up.substring(0, up.indexOf("/")));
            double p2 = Double.parseDouble(up.substring(up.indexOf("/") + 1));

            double total = p1 + (qty - 1) * p2;

            if (total <= AvalBalance)
                return true;
            else
                return false;

        } else {
            double p1 = Double.parseDouble(up);
            int qty = D3Utility.GetQty(Code);
            p1 = (double)qty * p1;
            if (p1 <= AvalBalance)
                return true;
            else
                return false;
        }
    }

    /**
     * Shows a short language-dependent toast and nothing else.
     */
    private void ShowInvalidVoucherMessage() {

        String t2;
        if (g.getUserLanguage().equals("Unicode")) {
            t2 = "\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u104d \u1018\u1031\u102c\u1000\u103a\u1001\u103b\u102c\u1014\u1036\u1015\u102b\u1010\u103a \u1015\u1031\u102b\u103a\u101b\u1014\u103a \u1001\u100f\u1005\u1031\u102c\u1004\u1037\u103a\u1015\u102b";

        }else {
            t2 = "\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d \u1031\u1018\u102c\u1000\u1039\u1001\u103a\u102c\u1014\u1036\u1015\u102b\u1010\u1039 \u1031\u1015\u105a\u101b\u1014\u1039 \u1001\u100f\u1031\u1005\u102c\u1004\u1037\u1039\u1015\u102b";
        }

        Toast.makeText(getApplicationContext(), t2, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes the centre-align command, then the bytes PrintUtitliy.TextToImageHeader builds for
     * the text, then a line feed (0x0A). Failures are ignored so that printing can continue.
     */
    private void printHeader(String text) {
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            byte[] buffer  = PrintUtitliy.TextToImageHeader(text);
            outputStream.write(buffer);
            outputStream.write(0x0A);
        }catch (Exception ex) {

        }
    }

    /**
     * Returns at once for an empty voucher, connects to the printer when needed, and then writes a
     * 32-column slip: header, date, remark and reference number, column titles, one line per row,
     * the total and the footer. Any exception ends the printout without a message.
     */
    private void PrintVoucher() {
        if (voucherdata.length() <= 0)
            return;

        try {
            // If no device matches, or the socket fails, PrinterConnected ends up false and
            // nothing is printed.
            if(!PrinterConnected)
            {
                FindBluetoothDevice();
                openBluetoothPrinter();
            }

            if(PrinterConnected) {
                String NowDate = "";
                NowDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
                String dim = "";
                double TotalAmount =0;
                dim = "3D(" + Globals.formatter.format(g.getD32Factor()) + ")";
                String head = g.getSlipHeader();
                // Left-justifies the header in 15 columns and right-justifies the dimension label
                // in 17, 32 in all. For example, a 3-character header and a 6-character label give
                // the header, 12 spaces, 11 spaces and the label.
                String ser = String.format("%1$-15s%2$17s", head, dim);
                printHeader(ser);
                printNewLine();

                printConfig(String.format("%1$-32s",NowDate), 2, 2, 0);

                ser = String.format("%1$-15s%2$17s", txtRemark.getText(), txtRefNo.getText() );
                printHeader(ser);
                ser = String.format("%1$-14s%2$8s%3$10s", "Description", "Price","Amount");
                printConfig(ser, 2, 2, 0);
                printConfig("--------------------------------", 2, 1, 0);
                // Row lines use the raw code, price and amount strings in 14, 8 and 10 columns.
                // The total is summed here again, and a bad row is skipped without a message.
                for(int i=0; i< voucherdata.length(); i++){

                    try {
                        JSONObject Obj = voucherdata.getJSONObject(i);
                        ser = String.format("%1$-14s%2$8s%3$10s",Obj.getString("code"),Obj.getString("price") , Obj.getString("amount"));

                        printConfig(ser, 2, 1, 0);
                        TotalAmount = TotalAmount +Double.parseDouble(Obj.getString("amount"));
                    } catch (Exception ex) {

                    }
                }
                printConfig("--------------------------------", 2, 1, 0);
                // Right-justifies "Total : " in 21 columns and the formatted total in 11, giving
                // 32 columns.
                ser = String.format("%1$21s%2$11s","Total : " ,Globals.formatter.format(TotalAmount));
                printConfig(ser, 2, 2, 0);
                printNewLine();
                printHeader(g.getSlipFooter());
                printNewLine();
                printNewLine();
            }
        } catch (Exception ex) {

        }

    }

    /**
     * Uses the default adapter, shows a toast if there is none, asks the user to enable Bluetooth
     * if it is off (without waiting for the answer), and then picks the first bonded device whose
     * name equals g.getPrinterName().
     */
    void FindBluetoothDevice(){
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter==null){
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :", Toast.LENGTH_LONG).show();
                return;
            }
            if(!bluetoothAdapter.isEnabled()){
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);
            }
            Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();

            if(pairedDevice.size()>0){
                for(BluetoothDevice pairedDev:pairedDevice){
                    if (pairedDev.getName().equals(g.getPrinterName())) {
                        bluetoothDevice=pairedDev;
                        // Marked connected as soon as the name matches; openBluetoothPrinter then
                        // keeps or clears the flag depending on whether the socket opens.
                        PrinterConnected = true;
                        break;
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    // Open Bluetooth Printer
    void openBluetoothPrinter() throws IOException {
        // Creates the RFCOMM socket, connects on the calling thread (which blocks until it
        // connects or fails), takes both streams and starts the reader. If no device was found,
        // bluetoothDevice is still null and the resulting exception leaves PrinterConnected false.
        try{
            bluetoothSocket=bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            bluetoothSocket.connect();
            outputStream=bluetoothSocket.getOutputStream();
            inputStream=bluetoothSocket.getInputStream();
            beginListenData();
            PrinterConnected = true;

        }catch (Exception ex){
            PrinterConnected = false;
        }
    }

    /*
    * Reads incoming bytes from the printer on a background thread
    * until stopWorker is set.
    */
    void beginListenData(){
        // The Handler is tied to the thread that calls this method. The background loop polls
        // available() without blocking and runs until interrupted or until stopWorker is set.
        try{
            final Handler handler=new Handler();
            stopWorker=false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int byteAvailable = inputStream.available();
                            if (byteAvailable > 0) {
                                byte[] packetByte = new byte[byteAvailable];
                                inputStream.read(packetByte);
                                for (int i = 0; i < byteAvailable; i++) {
                                    byte b = packetByte[i];
                                    // A line feed ends a line: the bytes gathered so far are
                                    // decoded as US-ASCII and the buffer position goes back to 0.
                                    // Other bytes are appended; a line longer than 1024 bytes
                                    // overruns readBuffer, and the catch then stops the worker.
                                    if (b == (byte) 0x0A) {
                                        byte[] encodeByte = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodeByte, 0, encodeByte.length);
                                        String data = new String(encodeByte, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            @Override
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
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    //printing text to bluetooth printer
    void printData() throws IOException {
        // Writes a line feed through printConfig and then a raw "\n" straight to the stream;
        // errors are shown as a toast.
        try{
            String msg = "";
            printConfig("\n",2,1,0);

            msg = "\n";
            outputStream.write(msg.getBytes());
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }


    /**
     * Sends the text with a print-mode prefix chosen by the FontSize and FontStyle pair and an
     * alignment command chosen by ALIGN (0 left, 1 centre, 2 right), then the text bytes in the
     * platform default charset and a line feed. All errors are ignored.
     */
    private void printConfig(String m,int FontSize, int FontStyle, int ALIGN){
        try{
            // When g.getSlipPaperSize() is 3 and the alignment is left, the text is
            // right-justified to 47 columns. For example, "Total" gets 42 leading spaces, and text
            // of 47 or more characters is left as it is.
            if((g.getSlipPaperSize() == 3) && (ALIGN==0 )) {
                m = String.format("%1$47s",m);
            }
            String msg =m;
            // The mode bytes are always reset first, so one line's size and style never carry into
            // the next. The pair (2, 1) writes nothing more, and each other listed pair writes cc
            // with its own third byte.
            byte[] format = new byte[]{27, 33, 0 };
            byte[] cc = new byte[]{27, 33, 0};
            outputStream.write(format);

            if(FontSize==1 && FontStyle==1) {
                cc[2]= 0x10;
                outputStream.write(cc);
            }else if(FontSize == 2 && FontStyle == 1){
            }else  if(FontSize == 3 && FontStyle == 1){
                cc[2]= 0x03;
                outputStream.write(cc);
            }

            if(FontSize == 1 && FontStyle == 2) {
                cc[2]= 0x18;
                outputStream.write(cc);
            } else if( FontSize == 2 && FontStyle == 2) {
                cc[2]= 0x08;
                outputStream.write(cc);
            } else if( FontSize == 3 && FontStyle == 2) {
                cc[2]= 0x0b;
                outputStream.write(cc);
            }

            if(ALIGN==0) {
                outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            }else if(ALIGN == 1){
                outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            } else if(ALIGN == 2){

                outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
            }
            outputStream.write(msg.getBytes());
            outputStream.write(0x0A);
        }
        catch (Exception ex)
        {

        }

    }

    /**
     * Writes PrinterCommands.FEED_LINE; an IOException is only printed.
     */
    protected void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Setting stopWorker first ends the reader loop before its stream is closed. PrinterConnected
     * is left unchanged here.
     */
    void disconnectBT() throws IOException {
        try {
            stopWorker=true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * True when the code matches a HotData code, or, for a count above 1, when any code returned
     * by D3Utility.GetDetail matches. An empty HotData always gives false, and entries that fail
     * to parse are skipped.
     */
    private boolean checkinHotList(String Code)
    {
        boolean isOk = false;

        int qty = D3Utility.GetQty(Code);

        if(qty>1)
        {
            String str[] = D3Utility.GetDetail(Code);
            for(int i =0; i < str.length; i++) {
                // The labelled break exits only the inner loop; the outer loop goes on checking
                // the other detail codes, which cannot change a result already true.
                genBreak:
                for (int jj = 0; jj < HotData.length(); jj++) {
                    try {
                        JSONObject hotobj = HotData.getJSONObject(jj);

                        if ((str[i].equals(hotobj.getString("code")))) {
                            isOk = true;
                            break genBreak;
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } else {
            for (int ii=0;ii < HotData.length(); ii ++) {
                try {
                    JSONObject hotobj = HotData.getJSONObject(ii);

                    if ((Code.equals(hotobj.getString("code")))) {
                        isOk = true;
                        break;

                    }
                } catch (Exception ex) {
                }
            }
        }
        return isOk;
    }

    /**
     * Built only during the delete check: CurrentSalesList holds the voucher rows other than the
     * one being deleted, and CurrentHotList holds running amounts per hot code.
     */
    List <CodePriceAmount> CurrentSalesList = new ArrayList<CodePriceAmount>();
    List <CodeAmount> CurrentHotList = new ArrayList<CodeAmount>();

    /**
     * Rebuilds CurrentSalesList from voucherdata, skipping the row whose unkid equals cDelUnkid.
     * It also adds each row to CurrentHotList without clearing it first, but GetHotCurrentList
     * later rebuilds that list from scratch.
     */
    private void getCurrentSalesList(long cDelUnkid)
    {
        CodePriceAmount cp =new CodePriceAmount();
        CurrentSalesList = new ArrayList<CodePriceAmount>();

        for (int i=0;i < voucherdata.length(); i++) {
            try {
                JSONObject obj = voucherdata.getJSONObject(i);
                long rowUnkid = Long.parseLong(obj.getString("unkid"));
                if(rowUnkid != cDelUnkid) {
                    AddHotCodeAmountToList(obj.getString("code"),Double.parseDouble(obj.getString("amount")));

                    cp =new CodePriceAmount();
                    cp.code =obj.getString("code");
                    cp.price =Double.parseDouble(obj.getString("price"));
                    cp.amount =Double.parseDouble(obj.getString("amount"));
                    CurrentSalesList.add(cp);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Starts CurrentHotList empty and adds every row of the pre-delete snapshot, so the hot totals
     * still include the row being deleted.
     */
    private void GetHotCurrentList()
    {
        CurrentHotList = new ArrayList<CodeAmount>();

        for (int i=0;i < voucherdatawodelete.length(); i++) {
            try {
                JSONObject obj = voucherdatawodelete.getJSONObject(i);
                AddHotCodeAmountToList(obj.getString("code"),Double.parseDouble(obj.getString("amount")));
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the value of an entry without its hot parts: amount × count, minus the amount once
     * for each detail code checkinHotList finds. For example, with a count of 6, an amount of 100
     * and two hot detail codes, the result is 600 - 200 = 400; with a count of 1 and a hot code,
     * the result is 0.
     */
    private double GetCodeAmountWithoutHot(String Code,double amount)
    {
        double hotAmount =0;

        int qty = D3Utility.GetQty(Code);
        String bb1[] = D3Utility.GetDetail(Code);
        if(qty<1)
            qty = 1;

        if(qty > 1)
        {
            for(int i=0; i < bb1.length; i++ )
            {
                if (checkinHotList(bb1[i])) {

                    hotAmount =hotAmount + amount;

                }
            }
        }else {
            if (checkinHotList(Code)) {
                hotAmount =hotAmount + amount;
            }
        }

        return amount*qty - hotAmount;
    }

    /**
     * Adds the row's full amount to the running total of each hot code it involves: each hot
     * detail code when the count is above 1, otherwise the code itself. For example, two rows
     * touching hot code X with 100 and 50 give X a total of 150.
     */
    private void AddHotCodeAmountToList(String Code,double amount)
    {
        int qty = D3Utility.GetQty(Code);
        if(qty < 1)
            qty =1;

        String bb1[] = D3Utility.GetDetail(Code);
        if(qty > 1)
        {
            for (int tt = 0;tt < bb1.length;tt ++)
            {
                if (checkinHotList(bb1[tt])) {
                    if (CheckInCurrentHotList(bb1[tt])) {
                        SumCodeAmountInCurrentHotList(bb1[tt], amount);
                    } else {
                        CodeAmount cp = new CodeAmount();
                        cp.code = bb1[tt];
                        cp.amount = amount;
                        CurrentHotList.add(cp);
                    }
                }
            }
        }else {
            if (checkinHotList(Code)) {
                if (CheckInCurrentHotList(Code)) {
                    SumCodeAmountInCurrentHotList(Code, amount);
                } else {
                    CodeAmount cp = new CodeAmount();
                    cp.code = Code;
                    cp.amount = amount;
                    CurrentHotList.add(cp);
                }
            }
        }
    }

    /**
     * Linear search by code; the result is true on the first match.
     */
    private boolean CheckInCurrentHotList(String Code)
    {
        boolean found = false;

        for(CodeAmount el :CurrentHotList) {
            if (el.code.equals(Code))
            {
                found =true;
                break;
            }
        }

        return found;
    }

    /**
     * Adds to the first entry with this code only; callers check CheckInCurrentHotList first, so
     * the list never holds the same code twice.
     */
    private void SumCodeAmountInCurrentHotList (String Code,double amount)
    {
        for(CodeAmount el :CurrentHotList) {
           if (el.code.equals(Code))
           {
               el.amount =el.amount + amount;
               break;
           }
        }
    }

    /**
     * Allows a delete when, after it, the non-hot value stays large enough against the biggest hot
     * total. The non-hot value is the non-hot part of the remaining rows plus the non-hot ledger
     * amounts. When g.getUserD2AHotBreak() is 0, the rounded ratio must reach
     * g.getUserD2AHotPer(): 1000 against 300 rounds 3.33 to 3, which passes for 3 and fails for 4.
     */
    private boolean checkHotAmountInCurrentList() {

        CodeAmount mx = new CodeAmount();
        GetHotCurrentList();

        mx = GetMaxHotCodeAmount();

        double sumWithoutHot = GetSumAmountWithoutHotCurrentList();

        double myledgerAmount =GetSalesAmountWithoutHot();

        sumWithoutHot =sumWithoutHot + myledgerAmount;

        if(g.getUserD2AHotBreak() ==0) {
                double voucherHotAmt = Math.round(sumWithoutHot / mx.amount);
                if(voucherHotAmt >= g.getUserD2AHotPer())
                    return true;
                else
                    return false;

        } else {
            // With a non-zero hot-break setting, the check passes only while the largest hot total
            // does not exceed that setting.
            if(g.getUserD2AHotBreak() >= mx.amount )
                return true;
            else
                return false;

        }
    }

    /**
     * Picks the code whose voucher total plus its HotData Amount is largest. The strict comparison
     * keeps the first code on ties, and an entry whose sum is not above 0 never replaces the
     * starting value.
     */
    private CodeAmount GetMaxHotCodeAmount() {
        CodeAmount mx = new CodeAmount();

        double ff = 0;
        for (CodeAmount el :CurrentHotList) {

            double hotAmt =0;
            hotAmt = GetHotAmount(el.code);
            if(ff < (el.amount + hotAmt)) {
                mx.code = el.code;
                mx.amount =el.amount + hotAmt;
                ff = el.amount + hotAmt;
            }
        }
        return mx;
    }

    /**
     * Each remaining row's price, not its amount, is passed as the per-item value to
     * GetCodeAmountWithoutHot.
     */
    private double GetSumAmountWithoutHotCurrentList()
    {

        double sumWithoutHot =0;
        for (CodePriceAmount el :CurrentSalesList) {
            sumWithoutHot = sumWithoutHot + GetCodeAmountWithoutHot(el.code,el.price);
        }
        return sumWithoutHot;
    }

    /**
     * Sums the Amount field (capital A, unlike voucher rows) of the LedgerData rows whose code is
     * not hot; rows that fail to parse are skipped.
     */
    private double GetSalesAmountWithoutHot()
    {
        double myledgerAmount=0;
        for (int kk=0;kk < LedgerData.length(); kk++) {

            try{
                JSONObject hotobj = LedgerData.getJSONObject(kk);

                 if(!checkinHotList(hotobj.getString("code"))) {
                     myledgerAmount =myledgerAmount + Double.parseDouble(hotobj.getString("Amount"));
                 }

            }catch(Exception ex)
            {

            }
        }
        return myledgerAmount;
    }

    /**
     * Shows a short language-dependent toast after a refused delete.
     */
    private void ShowCannotDeleteMessage() {
        String t2 ="";
        if(g.getUserLanguage().equals("Unicode")) {
            t2 = "\u1021\u1001\u103b\u102d\u102f\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103b\u1000\u103a\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u104b";
        }else {
            t2 ="\u1021\u1001\u103a\u102d\u1033\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103a\u1000\u1039\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1015\u102b\u104b";
        }
        Toast.makeText(getApplicationContext(), t2, Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns the Amount of the first HotData entry with this code, or 0 when none matches or a
     * match fails to parse.
     */
    private double GetHotAmount(String Code)
    {
        double hotAmt =0;
        for (int kk=0;kk < HotData.length(); kk++) {

            try{
                JSONObject hotobj = HotData.getJSONObject(kk);

                if(Code.equals(hotobj.getString("code"))) {
                    hotAmt = Double.parseDouble(hotobj.getString("Amount"));
                    break;
                }
            }catch(Exception ex)
            {

            }
        }

        return hotAmt;
    }

    /**
     * Posts the user id and the new 0 or 1 status. The success response is ignored, and only a
     * network error is shown, as a toast.
     */
    private void UpdatePrintVoucherStatus(int val) {
        String url =this.getString(R.string.base_url) + "/user/changePrintVoucherStatusForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("status", String.valueOf(val));

        JSONObject jsonBody = new JSONObject(params);
        final JsonObjectRequest objectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonResponse) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(objectRequest);

    }


}
