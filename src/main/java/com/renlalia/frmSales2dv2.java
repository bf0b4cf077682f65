/*
 * Runs a sales-entry screen that builds one voucher of code and price entries on the server for
 * the current period, in dimension 1 or 2 as read from Globals. On start it asks the server for
 * the period, the hot, ledger and block lists, the balances and a reference number, then either
 * shows a blocking dialog when the period is over, suspended or closed, or counts down to the
 * period's start or end. Entries come back from a keypad activity one at a time, or from an SMS
 * input activity as text parsed into many rows; each save posts to the server, whose returned
 * voucher list replaces voucherdata and redraws the grid. Three countdown timers run alongside: a
 * two-second hot-list refresh, a 90-second idle session and the period countdown. Closing a
 * voucher can print it to a paired Bluetooth printer, copies a text form of it to the clipboard,
 * and then loads a fresh voucher.
 */
package com.renlalia;

import android.app.Activity;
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
import android.text.TextUtils;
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
 * State lives in instance fields that click handlers, Volley callbacks, timers and dialog
 * listeners all read and write. The server's reply is the source of every voucher list, and the
 * screen replaces that list wholesale after each save or delete rather than editing rows locally.
 */
public class frmSales2dv2 extends AppCompatActivity {
    LinearLayout frmTitle, frmVoucherInfo,frmTableHeader,layoutHotMsg;
    ConstraintLayout layoutLTYP;
    Button btnEntry, btnSave, btnList , btnNew,btnSMSInput;
    TextView txtTimer, txtStartTimer, txtMsg, txtRefNo, txtAvalBalance, txtLimit, title, lblRemark, lblCode, lblPrice, lblAmount, lblCommission, lblFactor,txtLF;
    TextView txtTotal,txtCurrentTotal,txtBlockCount,txtHotCount,txtLedgerCount;
    ImageView btnHot,btnLedger,btnBlock;
    EditText txtRemark, txtCode, txtPrice, txtError;
    RecyclerView currentList;
    /**
     * Rows last built by showGrid; each call to showGrid replaces this list and binds a new
     * adapter to it.
     */
    List<CurrentdListItem> ListData;
    /**
     * mCountDownTimer is the period countdown; startTimer cancels and replaces it, and
     * InitCountDownTimer decides whether it counts to the period start or the period end.
     */
    private CountDownTimer mCountDownTimer,mTimer;
    private boolean mTimerRunning;
    private ProgressDialog pDialog;
    private CurrentListNewGridAdaptor mAdapter;
    Globals g = Globals.getInstance();
    General gen = General.getInstance();
    AlertDialog.Builder builder;
    CheckBox chkPrint;
    Switch kbSwitch;
    MediaPlayer beep;
    int SessionCount  = 0;
    /**
     * Entries of the open voucher as last returned by the server. Save, SMS save and delete
     * responses replace it; print, clipboard copy, the grid total and the delete checks all read
     * it. SaveProcess, NewProcess and the session expiry reset it to an empty array.
     */
    JSONArray voucherdata = new JSONArray();
    /**
     * Assigned the same array object as voucherdata when a delete is confirmed, not a copy, so
     * GetHotCurrentList sees every row of the voucher, the row about to be deleted included.
     */
    JSONArray voucherdatawodelete = new JSONArray();
    /**
     * Rows built by PrepareSMS from pasted SMS text, each an object with code and price strings;
     * SaveSMS sends the whole array as postdata.
     */
    JSONArray SMSInputData = new JSONArray();
    /**
     * Chooses the grid order in showGrid: true keeps the array order (after SMS saves), false
     * reverses it (after keypad saves and on resets).
     */
    boolean SaveSMSInputFlag = false;
    /**
     * Passed to createRfcommSocketToServiceRecord in openBluetoothPrinter.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Durations in milliseconds: 600000 (ten minutes) is only the starting value of
     * mTimeLeftInMillis before InitCountDownTimer overwrites it; 2000 is the hot-list refresh
     * period; 90000 is the idle session length.
     */
    private static final long START_TIME_IN_MILLIS = 600000;
    private static final long REFRESH_START_TIME_IN_MILLIS = 2000;
    private static final long SESSION_START_TIME_IN_MILLIS = 90000;
    /**
     * Static, so one timer of each kind is shared by every instance of this activity; a start from
     * a new instance cancels whatever an older instance left running in the same field.
     */
    private static CountDownTimer sessionCountDownTimer;
    private static CountDownTimer refreshCountDownTimer;
    boolean PressEnterKey = false;
    boolean PrinterConnected = false;
    /**
     * Set from the keypad result; when true the save callback closes the voucher with SaveProcess
     * once the response has been handled.
     */
    boolean SaveStatus = false;
    /**
     * Set from the keypad result; when true the keypad reopens after each Success or
     * NotEnoughAmount response so entry can continue without pressing Entry again.
     */
    boolean IsShowKeyPad = false;
    /**
     * Last price returned by the keypad, handed back to it when it reopens; SaveProcess and
     * NewProcess clear it.
     */
    String MyPrice = "";

    private ClipboardManager myClipboard;
    private ClipData myClip;
    /**
     * Dimension and myPeriodType start from Globals in onCreate; InitFormData later overwrites
     * myPeriodType, and Globals' period type, with the server's value.
     */
    public int Dimension = 1;
    public int myPeriodType = 1;
    public int TransType = 11;
    public int TransIO = 1;
    /**
     * Sent as unkid with every save; InitMe puts it back to 0 before each entry.
     */
    int unkid = 0;
    /**
     * Commission and Factor come from the server's UserData after the form load and after every
     * save response, and are sent back with the next save.
     */
    double Commission = 0.0;
    double Factor = 0.0;
    /**
     * UserAvalBalance and AgentAvalBalance are filled from server responses, where -1 means no
     * limit; InitAvalAmount derives CusAvalBalance and AvalBalance from them.
     */
    double Limit = 0.0;
    double CusLimit = 0.0;
    double SalesAmount = 0.0;
    double PrevBalance = 0.0;
    double AvalBalance = 0.0;
    double CusAvalBalance = 0.0;
    double UserAvalBalance = 0.0;
    double AgentAvalBalance = 0.0;
    /**
     * Per-period lists from the server. HotData rows carry code and Amount and feed every hot
     * check; LedgerData rows carry code and Amount for the non-hot total; BlockData is counted for
     * its badge and passed to the keypad.
     */
    JSONArray HotData = new JSONArray();
    JSONArray LedgerData = new JSONArray();
    JSONArray BlockData = new JSONArray();
    JSONObject UserData = new JSONObject();
    double b4Price = 0.0;
    String ishot = "";
    String b4Code = "";
    /**
     * Filled from PeriodData in InitFormData; PeriodType must be c for the lists to load, and
     * PeriodStatus, PeriodSuspend and PeriodIsOver decide whether the countdown starts or a
     * blocking dialog appears.
     */
    String PeriodType = "";
    int PeriodUnkid = 0;
    String PeriodStartDate = "";
    String PeriodEndDate = "";
    String PeriodStartTime = "";
    String PeriodEndTime = "";
    String PeriodAdminEndTime = "";
    String PeriodDesc = "";
    int PeriodStatus = 0;
    int PeriodSuspend = 0;
    int PeriodIsOver = 0;
    boolean FlagSave = false;
    boolean isShowShortcut = false;
    boolean isCode = false;
    String text = "";
    /**
     * The refresh flags: refreshTimerCancel, set only in onDestroy, makes the refresh timer cancel
     * itself on its next tick and skips its onFinish work.
     */
    private boolean refreshTimerCancel = false;
    private boolean refreshTimerRunning = true;
    private long refreshTimeLeftinMillis = REFRESH_START_TIME_IN_MILLIS;
    private boolean sessionTimerCancel = false;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
    /**
     * Groups thousands and keeps at most two decimals, so 1234567.891 prints as 1,234,567.89 where
     * the locale uses comma grouping and a dot decimal.
     */
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");
    /**
     * Time of the last back press that showed the exit toast; 0 at start, so the first press never
     * exits.
     */
    private long backPressTime = 0;
    private long EnterPressTime = 0;
    private boolean sessionTimerRunning;
    /**
     * Set by InitCountDownTimer; IsBeforeOperationTime decides which label updateCountDownText
     * writes and keeps the closing beep from sounding before the period opens.
     */
    boolean IsOperationTime = false;
    boolean IsBeforeOperationTime = false;
    private Toast backToast;

    List<CurrentdListItem> CurrentList = new ArrayList<>();
    /**
     * Scratch lists for the delete check: CurrentSalesList holds the voucher rows that would
     * remain, CurrentHotList the summed amount per hot code; both are rebuilt on each check.
     */
    List<CodeAmount> CurrentHotList = new ArrayList<>();
    List<CodePriceAmount> CurrentSalesList = new ArrayList<>();
    /**
     * Printer connection: openBluetoothPrinter opens the socket and streams, disconnectBT closes
     * them. The reader thread alone writes readBuffer and readBufferPosition, and stopWorker is
     * volatile so that thread sees the main thread's write of true and leaves its loop.
     */
    BluetoothDevice bluetoothDevice;
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;

    /**
     * Binds views, applies the colours, labels and marquee text for the dimension and period type
     * held in Globals, starts the hot-list refresh, and requests the form data. Entry stays
     * refused until that response fills txtRefNo.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales2dv2);
        btnEntry = (Button) findViewById(R.id.btnEntry);
        btnNew = (Button) findViewById(R.id.btnNew);
        btnSMSInput = (Button) findViewById(R.id.btnSMSInput);
        String lang = g.getUserLanguage();
        title = (TextView) findViewById(R.id.txtTitle);
        txtRemark = (EditText) findViewById(R.id.txtRemark);
        txtRefNo = (TextView) findViewById(R.id.txtRefNo);
        currentList = (RecyclerView) findViewById(R.id.GridCurrentList);
        txtTotal = findViewById(R.id.txtCurrentTotal);
        txtTimer = (TextView) findViewById(R.id.txtTimer);
        txtStartTimer = (TextView) findViewById(R.id.txtStartTimer);
        txtMsg = (TextView) findViewById(R.id.txtMsg);
        lblRemark = (TextView) findViewById(R.id.lblRemark);
        lblCode = (TextView) findViewById(R.id.lblCode);
        lblPrice = (TextView) findViewById(R.id.lblPrice);
        lblAmount = (TextView) findViewById(R.id.lblAmount);
        lblCommission = (TextView) findViewById(R.id.lblCor);
        lblFactor = (TextView) findViewById(R.id.lblFactor);
        txtAvalBalance = (TextView) findViewById(R.id.txtAvalBalance);
        frmTitle = (LinearLayout) findViewById(R.id.frmTitle);
        frmVoucherInfo = (LinearLayout) findViewById(R.id.frmVoucherInfo);
        frmTableHeader = (LinearLayout) findViewById(R.id.frmTableHeader);
        layoutHotMsg = (LinearLayout) findViewById(R.id.layoutHotMsg);
        layoutLTYP = (ConstraintLayout) findViewById(R.id.layoutLTYP);
        txtLF = (TextView) findViewById(R.id.txtLF);

        // The remark starts as the login ID; every save sends it as remark and the printed slip
        // shows it beside the reference number.
        txtRemark.setText(g.getUserLoginID());
        UIUtil.hideKeyboard(frmSales2dv2.this);
        builder = new AlertDialog.Builder(this);
        btnList = (Button) findViewById(R.id.btnList);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnHot = (ImageView) findViewById(R.id.btnHot);
        btnLedger = (ImageView) findViewById(R.id.btnLedger);
        btnBlock = (ImageView) findViewById(R.id.btnBlock);
        txtBlockCount = (TextView) findViewById(R.id.txtBlockCount);
        txtHotCount = (TextView) findViewById(R.id.txtHotCount);
        txtLedgerCount = (TextView) findViewById(R.id.txtLedgerCount);
        txtBlockCount.setVisibility(View.GONE);
        txtHotCount.setVisibility(View.GONE);
        txtLedgerCount.setVisibility(View.GONE);
        txtRefNo.setText("");
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        beep = MediaPlayer.create(this, R.raw.beep01);
        // Read once here; the server's period type from InitFormData can replace myPeriodType
        // later.
        Dimension = g.getDimension();
        myPeriodType = g.getPeriodType();
        FlagSave = false;
        SaveSMSInputFlag = false;
        ChangeColor();

        // Initial visibility only; the form-data response sets it again from the server's ShowLTYP
        // value.
        if (myPeriodType == 1) {
            layoutLTYP.setVisibility(View.VISIBLE);
        } else {
            layoutLTYP.setVisibility(View.GONE);
        }

        // The marquee shows the hot list string Globals keeps for this dimension and period type.
        // In dimension 1 a period type outside 1 to 8 leaves the text as laid out; in dimension 2
        // every type other than 1 uses the second string.
        if (Dimension == 1) {
            if (myPeriodType == 1) {
                txtMsg.setText(g.getD2AHotListString());
            } else if (myPeriodType == 2) {
                txtMsg.setText(g.getD2ABHotListString());
            } else if (myPeriodType == 3) {
                txtMsg.setText(g.getD211HotListString());
            } else if (myPeriodType == 4) {
                txtMsg.setText(g.getD212HotListString());
            } else if (myPeriodType == 5) {
                txtMsg.setText(g.getD213HotListString());
            } else if (myPeriodType == 6) {
                txtMsg.setText(g.getD214HotListString());
            } else if (myPeriodType == 7) {
                txtMsg.setText(g.getD215HotListString());
            } else if (myPeriodType == 8) {
                txtMsg.setText(g.getD216HotListString());
            }
            // A MARQUEE ellipsis scrolls only while the TextView is selected, hence
            // setSelected(true) after each text change.
            txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            txtMsg.setSelected(true);
        } else {
            if (myPeriodType == 1) {
                txtMsg.setText(g.getD2BHotListString());
            } else {
                txtMsg.setText(g.getD2BBHotListString());
            }
            txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            txtMsg.setSelected(true);
        }
        // Started before any server data arrives; its onFinish reads only Globals, so it does not
        // wait for InitFormData.
        startRefreshTimer();
        PressEnterKey = false;
        chkPrint = findViewById(R.id.chkPrint);
        chkPrint.setText("Print");

        // Two sets of label strings, chosen by the user's language setting; any value other than
        // Unicode takes the second set. Only the Unicode branch blanks the balance and total
        // labels.
        if (lang.equals("Unicode")) {
            txtAvalBalance.setText("");
            txtTotal.setText("");
            btnList.setText("\u1011\u102d\u102f\u1038\u1015\u103c\u102e\u1038");
            btnSave.setText("\u101e\u102d\u1019\u103a\u1038");
            btnEntry.setText("\u1011\u102d\u102f\u1038");
            lblRemark.setText("\u1021\u1019\u100a\u103a");
            lblPrice.setText("\u1014\u103e\u102f\u1014\u103a\u1038");
            lblAmount.setText("Total");
            lblCommission.setText("\u1000\u1031\u102c\u103a");
            lblFactor.setText("\u1021\u1006");
        } else {
            lblRemark.setText("\u1021\u1019\u100a\u1039");
            lblPrice.setText("\u1014\u103d\u102f\u1014\u1039\u1038");
            lblAmount.setText("Total");
            lblCommission.setText("\u1031\u1000\u102c\u1039");
            lblFactor.setText("\u1021\u1006");
            btnList.setText("\u1011\u102d\u102f\u1038\u107f\u1015\u102e\u1038");
            btnSave.setText("\u101e\u102d\u1019\u1039\u1038");
            btnEntry.setText("\u1011\u102d\u102f\u1038");
        }
        // Title comes from the Globals description for this dimension and period type; TransType
        // is 11 in dimension 1 and 21 in dimension 2.
        if(g.getDimension() == 1){
            if(g.getPeriodType() == 1){
                title.setText(g.getPeriodType11Desc());
            }
            else if(g.getPeriodType() == 2){
                title.setText(g.getPeriodType12Desc());
            }
            else if(g.getPeriodType() == 3){
                title.setText(g.getPeriodType13Desc());
            }
            else if(g.getPeriodType() == 4){
                title.setText(g.getPeriodType14Desc());
            }
            else if(g.getPeriodType() == 5){
                title.setText(g.getPeriodType15Desc());
            }
            else if(g.getPeriodType() == 6){
                title.setText(g.getPeriodType16Desc());
            }
            else if(g.getPeriodType() == 7){
                title.setText(g.getPeriodType17Desc());
            }
            else if(g.getPeriodType() == 8){
                title.setText(g.getPeriodType18Desc());
            }
            TransType = 11;
        }
        else if(g.getDimension() == 2){
            if(g.getPeriodType() == 1){
                title.setText(g.getPeriodType21Desc());
            }
            else {
                title.setText(g.getPeriodType22Desc());
            }
            TransType = 21;
        }
        lblCommission.setVisibility(View.GONE);
        lblFactor.setVisibility(View.GONE);
        // First load. Its response sets the period, the lists, the balances and the reference
        // number, then starts the period countdown or shows the period dialog.
        InitFormData();

        // Zero until the form-data response supplies the user's own values.
        Commission = 0.0;
        Factor = 0.0;
        // With the system-wide NalR status at 0 the user's status is forced to 0 too, which turns
        // off the halving of R-code prices in the keypad result.
        if (g.getSystemNalRUseStatus() == 0) {
            g.setUserNalRUseStatus(0);
        }
        // Set before the change listener is attached below, so this initial state does not post
        // anything to the server.
        if (g.getUserPrintVoucher() == 1) {
            chkPrint.setChecked(true);
        } else {
            chkPrint.setChecked(false);
        }
        btnEntry.requestFocus();

        // Every button handler restarts the 90-second idle session. An empty txtRefNo means no
        // form data has arrived yet, so Entry asks for it again and plays the error sound instead
        // of opening the keypad.
        btnEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InitSessionTimer();
                if(txtRefNo.getText().equals("")){
                    InitFormData();
                    General.PlayIncorrectSound(getApplicationContext());
                    PressEnterKey = false;
                }
                else {
                    ShowKeyPad();
                }


            }
        });
        // Drops the voucher on screen without printing or copying it and loads a new reference
        // number.
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewProcess();
            }
        });
        // Block, ledger and hot views all open frmHotList; the list type stored in Globals just
        // before launch (2, 3 or 1) selects which list it shows, and the current period is stored
        // for it too.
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
            @Override
            public void onClick(View v) {
                ShowSalesListForm();
                InitSessionTimer();

            }
        });

        // The LTYP text opens frmLTYPList, with no period passed.
        txtLF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowLTYPListForm();
                InitSessionTimer();
            }
        });

        // Opens the SMS input screen with request code 2; its text comes back through
        // onActivityResult.
        btnSMSInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowSMSInputFrom();
                InitSessionTimer();
            }
        });
        // Closes the current voucher: optional print, clipboard copy, then a fresh voucher.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveProcess();
            }
        });

        // Each change posts the new print preference to the server and copies it to Globals. The
        // keypad result calls setChecked as well, and any change of state it makes also runs this
        // listener.
        chkPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (chkPrint.isChecked()) {
                    UpdatePrintVoucherStatus(1);
                    g.setUserPrintVoucher(1);
                } else {
                    UpdatePrintVoucherStatus(0);
                    g.setUserPrintVoucher(0);
                }
            }
        });

        UIUtil.hideKeyboard(frmSales2dv2.this);

    }

    /**
     * Exits on a second press within 2000 ms of the first. For a first press at 10000 ms, a second
     * at 11500 ms exits because 12000 exceeds 11500; one at 12500 ms only shows the toast again
     * and restarts the window. Because backPressTime starts at 0, backToast is always set before
     * the exit branch cancels it.
     */
    @Override
    public void onBackPressed() {
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                // The printer socket is closed before leaving so the reader thread stops.
                if (PrinterConnected) {
                    disconnectBT();
                }
                // Only raises the flag; the session timer cancels itself at its next tick.
                sessionTimerCancel = true;

                backToast.cancel();
                finish();
                super.onBackPressed();
            } catch (Exception hj) {
            }
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }

    }

    /**
     * The two flags make the static refresh and session timers stop on their next tick and keep
     * the refresh onFinish from touching views; the period countdown is cancelled directly. The
     * beep player is released and the printer link closed.
     */
    @Override
    protected void onDestroy() {
        refreshTimerCancel = true;
        sessionTimerCancel = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (beep != null) {
            beep.release();
            beep = null;
        }
        if (PrinterConnected) {
            try {
                disconnectBT();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Paints one background on the four header strips. Dimension 1 has one colour for period type
     * 1, one for type 2 and a shared one for every other type; dimension 2 has one for type 1 and
     * one for everything else.
     */
    private void ChangeColor() {
        if (g.getDimension() == 1) {
            if (g.getPeriodType() == 1) {
                frmTitle.setBackgroundColor(Color.parseColor("#135700"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#135700"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                layoutHotMsg.setBackgroundColor(Color.parseColor("#135700"));

            } else if (g.getPeriodType() == 2) {
                frmTitle.setBackgroundColor(Color.parseColor("#976209"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#976209"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                layoutHotMsg.setBackgroundColor(Color.parseColor("#976209"));
            }
            else {
                frmTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#C1194E"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                layoutHotMsg.setBackgroundColor(Color.parseColor("#C1194E"));
            }
        } else {
            if (g.getPeriodType() == 1) {
                frmTitle.setBackgroundColor(Color.parseColor("#135700"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#135700"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                layoutHotMsg.setBackgroundColor(Color.parseColor("#135700"));
            } else {
                frmTitle.setBackgroundColor(Color.parseColor("#976209"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#976209"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                layoutHotMsg.setBackgroundColor(Color.parseColor("#976209"));
            }
        }
    }
    /**
     * Opens frmD2Keypad with request code 1, passing the hot and block lists as JSON text and the
     * last price; the entered code and price come back in onActivityResult.
     */
    private void ShowKeyPad() {
        UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
        Intent myIntent = new Intent(getApplicationContext(), frmD2Keypad.class);
        myIntent.putExtra("HotData", HotData.toString());
        myIntent.putExtra("BlockData", BlockData.toString());
        myIntent.putExtra("Price", MyPrice);
        startActivityForResult(myIntent, 1);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the keypad. Its result carries the code, the price and three flags
        // given as the strings 1 or 0: reopen the keypad, close the voucher after saving, and
        // print.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String Code = data.getStringExtra("Code");
                String Price = data.getStringExtra("Price");
                MyPrice = Price;
                String ShowKeypad = data.getStringExtra("ShowKeypad");
                if(ShowKeypad.equals("1")){
                    IsShowKeyPad = true;
                }
                else {
                    IsShowKeyPad = false;
                }
                String saveStatus = data.getStringExtra("SaveStatus");
                String printStatus = data.getStringExtra("PrintStatus");
                if(saveStatus.equals("1")){
                    SaveStatus = true;
                }
                else{
                    SaveStatus = false;
                }
                if(printStatus.equals("1")){
                    chkPrint.setChecked(true);
                }
                else {
                    chkPrint.setChecked(false);
                }
                // A non-empty code and price save one entry; an empty code or price closes the
                // voucher through SaveProcess instead.
                if (Code.length() > 0 && Price.length() > 0) {
                    // With the user's NalR status at 1 and D2Utility.CheckRCode true, the price is
                    // halved by integer division before saving: 500 and 501 both become 250. A
                    // non-numeric price for such a code saves nothing.
                    if (g.getUserNalRUseStatus() == 1) {
                        if (D2Utility.CheckRCode(Code)) {
                            if(Globals.isNumeric(Price)){
                                Long p = Long.parseLong(Price) / 2;
                                Saveit(Code, String.valueOf(p));
                            }
                        } else {
                            Saveit(Code, Price);
                        }
                    } else {
                        Saveit(Code, Price);
                    }
                }
                else {
                    SaveProcess();
                }
                // The session restarts after every keypad result, whether or not anything was
                // saved.
                InitSessionTimer();
            }
        }
        else if(requestCode == 2) {
            // Request code 2 is the SMS input screen; its text is normalised to have two #
            // markers, parsed into SMSInputData and sent in one request.
            if (resultCode == Activity.RESULT_OK) {
                try {
                    String SMSData = data.getStringExtra("SMSData");
                    // make sure the SMS text is enclosed in '#' markers
                    if (SMSData.indexOf("#") >= 0) {
                        // Examples: 12-500 becomes #12-500#; #12-500 has text after its # but no
                        // second one, so a # is appended; 12-500# has nothing after its #, so one
                        // is prepended; #12-500# is left as is.
                        String SMSa = SMSData.substring(SMSData.indexOf("#") + 1);
                        if (SMSa.length() == 0) {
                            SMSData = "#" + SMSData;
                        } else if (SMSa.indexOf("#") < 0) {
                            SMSData = SMSData + "#";
                        }
                    } else {
                        SMSData = "#" + SMSData + "#";
                    }
                    // PrepareSMS must fill SMSInputData before SaveSMS sends it. A malformed price
                    // throws inside PrepareSMS, the catch shows the message, and nothing is sent.
                    PrepareSMS(SMSData);
                    InitSessionTimer();
                    SaveSMS(SMSInputData);
                }
                catch (Exception ex){
                    Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Turns the SMS text into rows for SaveSMS. Only the part between the first two # signs is
     * read, one code-price pair per line or per |-separated segment; codes pass through D2Utility
     * conversions and checks, zero prices are dropped, and each row lands in SMSInputData or, for
     * hot codes, in hotLines.
     */
    private void PrepareSMS(String SMSData) {
        // Example: #12-500\n34-200# leaves 12-500\n34-200. onActivityResult makes sure both
        // markers exist before this runs.
        SMSData = SMSData.substring(SMSData.indexOf('#') + 1);
        SMSData = SMSData.substring(0, SMSData.indexOf('#'));
        // Lines split on \n only; a trailing \r is removed later from the price part, not from the
        // code part, which is trimmed instead.
        String[] Lines = SMSData.split("\n");
        JSONArray DataSet = new JSONArray();
        // Cleared here so rows from an earlier paste are not sent again.
        SMSInputData = new JSONArray();
        // hot-list codes are collected separately and appended at the end
        JSONArray hotLines = new JSONArray();
        String[] Details;
        for (String Line : Lines) {
            // A | after the first character marks several code-price segments on one line; a line
            // that starts with | goes to the single-pair branch below.
            if (Line.indexOf("|") > 0) {
                String[] segments = Line.split("\\|");
                for (String sc : segments) {
                    // Only the first two pieces of the split are read, so in 12-500-3 the trailing
                    // 3 is ignored; a segment without any - is skipped.
                    String[] codeAndPrice = sc.split("-");
                    if (codeAndPrice.length > 1) {
                        // The text before the - goes through two D2Utility conversions before it
                        // is validated as a code.
                        String _Code = D2Utility.GetSMSDescToCode(codeAndPrice[0].trim());
                        _Code = D2Utility.GetCodeFromMMDesc(_Code);
                        // A / in the price part gives two prices, e.g. 300/100 sets price1 to 300
                        // and price2 to 100; a non-numeric side throws NumberFormatException out
                        // of this method.
                        int ind = codeAndPrice[1].replace("\r", "").indexOf("/");
                        if (ind >= 0) {
                            long price1 = Long.parseLong(codeAndPrice[1].replace("\r", "").substring(0, ind).trim());
                            long price2 = Long.parseLong(codeAndPrice[1].replace("\r", "").substring(ind + 1).trim());
                            // For a two-price entry the code with R appended is expanded by
                            // D2Utility.GetDetail. The detail equal to the code itself takes
                            // price1 and every other detail takes price2, so with 300/100 the code
                            // gets 300 and each other detail 100; a zero price skips that detail.
                            if (D2Utility.CheckValidCodeForSMS(_Code)) {
                                Details = D2Utility.GetDetail(_Code.concat("R"));
                                for (String Code : Details) {
                                    if (Code.equals(_Code)) {
                                        if (price1 != 0) {
                                            // A detail found in HotData waits in hotLines; any
                                            // other goes straight into SMSInputData.
                                            if (checkinHotList(Code )) {
                                                try {
                                                    JSONObject obj = new JSONObject();
                                                    obj.put("code", Code);
                                                    obj.put("price", String.valueOf(price1).replace(",",""));
                                                    hotLines.put(obj);
                                                } catch (Exception ex) {
                                                }
                                            } else {
                                                try {
                                                    JSONObject obj = new JSONObject();
                                                    obj.put("code", Code);
                                                    obj.put("price", String.valueOf(price1).replace(",",""));
                                                    SMSInputData.put(obj);
                                                } catch (Exception ex) {
                                                }
                                            }
                                        }
                                    }
                                    else {
                                        if(price2 != 0){
                                            if (checkinHotList(Code )) {
                                                try {
                                                    JSONObject obj = new JSONObject();
                                                    obj.put("code", Code);
                                                    obj.put("price", String.valueOf(price2).replace(",",""));
                                                    hotLines.put(obj);
                                                } catch (Exception ex) {
                                                }
                                            } else {
                                                try {
                                                    JSONObject obj = new JSONObject();
                                                    obj.put("code", Code);
                                                    obj.put("price", String.valueOf(price2).replace(",",""));
                                                    SMSInputData.put(obj);
                                                } catch (Exception ex) {
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // A single price is halved only when the system and the user NalR
                            // status are both 1 and D2Utility.CheckRCode accepts the code, e.g.
                            // 700 becomes 350 and 701 also 350.
                            long price2 = Long.parseLong(codeAndPrice[1].replace("\r", "").trim());
                            if (g.getSystemNalRUseStatus() == 1) {
                                if (g.getUserNalRUseStatus() == 1) {
                                    if (D2Utility.CheckRCode(_Code)) {
                                        price2 = price2 / 2;
                                    }
                                }
                            }
                            // Codes that fail CheckValidCodeForSMS and prices of zero are dropped
                            // without any message.
                            if (D2Utility.CheckValidCodeForSMS(_Code)) {
                                if (price2 != 0) {
                                    if (checkinHotList(_Code)) {
                                        try {
                                            JSONObject obj = new JSONObject();
                                            obj.put("code", _Code);
                                            obj.put("price", String.valueOf(price2).replace(",",""));
                                            hotLines.put(obj);
                                        } catch (Exception ex) {
                                        }
                                    } else {
                                        try {
                                            JSONObject obj = new JSONObject();
                                            obj.put("code", _Code);
                                            obj.put("price", String.valueOf(price2).replace(",",""));
                                            SMSInputData.put(obj);
                                        } catch (Exception ex) {
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // A line without a | segment is one code-price pair and follows the same rules as
                // a segment above.
                String[] codeAndPrice = Line.split("-");
                if (codeAndPrice.length > 1) {
                    String _Code = D2Utility.GetSMSDescToCode(codeAndPrice[0].trim());
                    _Code = D2Utility.GetCodeFromMMDesc(_Code);
                    int ind = codeAndPrice[1].replace("\r", "").indexOf("/");
                    if (ind >= 0) {
                        long price1 = Long.parseLong(codeAndPrice[1].replace("\r", "").substring(0, ind).trim());
                        long price2 = Long.parseLong(codeAndPrice[1].replace("\r", "").substring(ind + 1).trim());
                        if (D2Utility.CheckValidCodeForSMS(_Code)) {
                            Details = D2Utility.GetDetail(_Code.concat("R"));
                            for (String Code : Details) {
                                if (Code.equals(_Code)) {
                                    if (price1 != 0) {
                                        if (checkinHotList(Code )) {
                                            try {
                                                JSONObject obj = new JSONObject();
                                                obj.put("code", Code);
                                                obj.put("price", String.valueOf(price1).replace(",",""));
                                                hotLines.put(obj);
                                            } catch (Exception ex) {
                                            }
                                        } else {
                                            try {
                                                JSONObject obj = new JSONObject();
                                                obj.put("code", Code);
                                                obj.put("price", String.valueOf(price1).replace(",",""));
                                                SMSInputData.put(obj);
                                            } catch (Exception ex) {
                                            }
                                        }
                                    }
                                }
                                else {
                                    if(price2 != 0){
                                        if (checkinHotList(Code )) {
                                            try {
                                                JSONObject obj = new JSONObject();
                                                obj.put("code", Code);
                                                obj.put("price", String.valueOf(price2).replace(",",""));
                                                hotLines.put(obj);
                                            } catch (Exception ex) {
                                            }
                                        } else {
                                            try {
                                                JSONObject obj = new JSONObject();
                                                obj.put("code", Code);
                                                obj.put("price", String.valueOf(price2).replace(",",""));
                                                SMSInputData.put(obj);
                                            } catch (Exception ex) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        long price2 = Long.parseLong(codeAndPrice[1].replace("\r", "").trim());
                        if (g.getSystemNalRUseStatus() == 1) {
                            if (g.getUserNalRUseStatus() == 1) {
                                if (D2Utility.CheckRCode(_Code)) {
                                    price2 = price2 / 2;
                                }
                            }
                        }
                        if (D2Utility.CheckValidCodeForSMS(_Code)) {
                            if (price2 != 0) {
                                if (checkinHotList(_Code)) {
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("code", _Code);
                                        obj.put("price", String.valueOf(price2).replace(",",""));
                                        hotLines.put(obj);
                                    } catch (Exception ex) {
                                    }
                                } else {
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("code", _Code);
                                        obj.put("price", String.valueOf(price2).replace(",",""));
                                        SMSInputData.put(obj);
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Hot rows are copied into new objects with the same code and price strings, after every
        // non-hot row; a row that cannot be read shows its error and is left out.
        for (int z = 0; z < hotLines.length(); z++) {
            try {
                JSONObject rObj = hotLines.getJSONObject(z);
                JSONObject UnCombineObj = new JSONObject();
                UnCombineObj.put("code", rObj.getString("code"));
                UnCombineObj.put("price", rObj.getString("price"));
                SMSInputData.put(UnCombineObj);

            }
            catch (Exception ex){
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void SendSMS(String phoneNumber, String message) {
        Intent myIntent = new Intent(getApplicationContext(), frmSendSMS.class);
        myIntent.putExtra("PhoneNumber", phoneNumber);
        myIntent.putExtra("Message", message);
        startActivity(myIntent);
    }
    /**
     * Closes the current voucher. Printing and the clipboard copy happen only when voucherdata has
     * rows, and any exception from them is swallowed so the reset below always runs.
     */
    private void SaveProcess() {
        try{
            if (chkPrint.isChecked()) {
               if(voucherdata.length() > 0) {
                   PrintVoucher();
               }
            }
            if(voucherdata.length() > 0) {
                double sumamount = GetSumAmount(voucherdata);
                // The clipboard text uses a 12-hour clock with an AM/PM marker, while the printed
                // slip uses a 24-hour clock.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                String currentDateandTime = sdf.format(new Date());
                // General.PrepareSMSForVoucher builds the text from the dimension, time, reference
                // number, rows, total, period type and remark.
                myClip = ClipData.newPlainText("text", General.PrepareSMSForVoucher(Dimension, currentDateandTime, txtRefNo.getText().toString(), voucherdata, sumamount,myPeriodType,txtRemark.getText().toString()));
                myClipboard.setPrimaryClip(myClip);
            }
        }catch(Exception e){
        }
        // Reset order matters: per-entry state and the voucher are cleared and the grid emptied
        // before InitFormData asks for a new reference number. txtRefNo stays empty until that
        // reply, so Entry refuses input meanwhile.
        InitMe();
        MyPrice = "";
        txtRefNo.setText("");
        SaveSMSInputFlag = false;
        voucherdata = new JSONArray();
        JSONArray arr = new JSONArray();
        SaveSMSInputFlag = false;
        showGrid(arr);
        voucherdata = null;
        voucherdata = new JSONArray();
        InitFormData();
        InitSessionTimer();
        General.PlaySaveSound(getApplicationContext());
    }
    /**
     * Same reset as SaveProcess without printing or copying, so the rows already saved on the
     * server are simply no longer shown.
     */
    private void NewProcess() {
        InitMe();
        MyPrice = "";
        txtRefNo.setText("");
        voucherdata = new JSONArray();
        JSONArray arr = new JSONArray();
        SaveSMSInputFlag = false;
        showGrid(arr);
        voucherdata = null;
        voucherdata = new JSONArray();
        InitFormData();
        InitSessionTimer();
        General.PlaySaveSound(getApplicationContext());

    }
    /**
     * Asks the server to delete the entry with this unkid from the voucher identified by txtRefNo
     * in the current period and dimension. On Success the returned list replaces voucherdata and
     * the grid, and the returned Balance and SalesAmount replace the local values; any other
     * Result leaves the screen as it was.
     */
    private void deleteRecord(String unkid) {
        String url = getString(R.string.base_url) + "/d2/deleteForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        params.put("unkid", unkid);
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension",String.valueOf(Dimension));
        params.put("refno",txtRefNo.getText().toString());
        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response.getString("Result").equals("Success")) {
                        JSONArray arr = response.getJSONArray("data");
                        UserAvalBalance = Double.parseDouble(response.getString("Balance"));
                        SalesAmount = Double.parseDouble(response.getString("SalesAmount"));
                        voucherdata = arr;
                        InitAvalAmount();
                        showGrid(arr);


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
        requestQueue.add(request);
    }

    /**
     * Loads the period, the hot, ledger and block lists, the user settings, the balances and a
     * reference number for this user, dimension and period type. A network error closes the
     * screen; a malformed reply only shows a toast and leaves it open.
     */
    private void InitFormData() {
        String url = getString(R.string.base_url) + "/d2/getInitFormData";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = sdf.format(new Date());
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        params.put("dimension", String.valueOf(g.getDimension()));
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("periodtype", String.valueOf(g.getPeriodType()));
        params.put("newchannel", String.valueOf(g.getNewChannel()));

        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // The period fields are read before the c check, so a reply missing any of
                    // them throws JSONException, shows a toast, and nothing below runs.
                    JSONObject jo = response.getJSONObject("Data");
                    JSONObject PData = jo.getJSONObject("PeriodData");
                    PeriodType = PData.getString("ptype");
                    PeriodUnkid =  Integer.parseInt(PData.getString("period"));
                    myPeriodType = Integer.parseInt(PData.getString("periodtype"));
                    g.setPeriodType(myPeriodType);
                    PeriodDesc = PData.getString("perioddesc");
                    PeriodStartDate = PData.getString("PeriodStartDate");
                    PeriodEndDate = PData.getString("PeriodEndDate");
                    PeriodStartTime = PData.getString("PeriodStartTime");
                    PeriodEndTime = PData.getString("PeriodEndTime");
                    PeriodAdminEndTime = PData.getString("PeriodAdminEndTime");
                    PeriodStatus = Integer.parseInt(PData.getString("PeriodStatus"));
                    PeriodSuspend = Integer.parseInt(PData.getString("PeriodSuspend"));
                    PeriodIsOver = Integer.parseInt(PData.getString("PeriodIsOver"));
                    // Only ptype c loads the lists and balances; any other value closes the screen
                    // through unloadMe.
                    if (PeriodType.equals("c")) {
                        // The period is stored in Globals for the list screens opened from here.
                        g.setCurrentPeriod(PeriodUnkid);
                        HotData = jo.getJSONArray("HotData");
                        LedgerData = jo.getJSONArray("LedgerData");
                        JSONArray userdata = jo.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(jo.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(jo.getString("AgentAvalBalance"));
                        txtRefNo.setText(jo.getString("RefNo"));
                        CusLimit = -1;
                        // Overrides the LTYP visibility chosen from the period type in onCreate.
                        int ShowLTYP = Integer.parseInt(jo.getString("ShowLTYP"));
                        if(ShowLTYP == 1){
                            layoutLTYP.setVisibility(View.VISIBLE);
                        }
                        else {
                            layoutLTYP.setVisibility(View.GONE);
                        }
                        // The unit values and hot thresholds stored in Globals are read later by
                        // checkHotAmountInCurrentList; D2AHotBreak and D2APer decide whether a
                        // delete is allowed.
                        g.setUserMinUnit(Double.parseDouble(jo.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(jo.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        Commission = Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));
                        // Title and marquee are redrawn here because the server may have changed
                        // the period type stored in Globals above.
                        if(g.getDimension() == 1) {
                            if (g.getPeriodType() == 1) {
                                title.setText(g.getPeriodType11Desc());
                                txtMsg.setText(g.getD2AHotListString());
                            } else if (g.getPeriodType() == 2) {
                                title.setText(g.getPeriodType12Desc());
                                txtMsg.setText(g.getD2ABHotListString());
                            } else if (g.getPeriodType() == 3) {
                                title.setText(g.getPeriodType13Desc());
                                txtMsg.setText(g.getD211HotListString());
                            } else if (g.getPeriodType() == 4) {
                                title.setText(g.getPeriodType14Desc());
                                txtMsg.setText(g.getD212HotListString());
                            } else if (g.getPeriodType() == 5) {
                                title.setText(g.getPeriodType15Desc());
                                txtMsg.setText(g.getD213HotListString());
                            } else if (g.getPeriodType() == 6) {
                                title.setText(g.getPeriodType16Desc());
                                txtMsg.setText(g.getD214HotListString());
                            } else if (g.getPeriodType() == 7) {
                                title.setText(g.getPeriodType17Desc());
                                txtMsg.setText(g.getD215HotListString());
                            } else if (g.getPeriodType() == 8) {
                                title.setText(g.getPeriodType18Desc());
                                txtMsg.setText(g.getD216HotListString());
                            }
                            txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            txtMsg.setSelected(true);
                            TransType = 11;
                        }
                        else  if(g.getDimension() == 2){
                            if(g.getPeriodType() == 1){
                                title.setText(g.getPeriodType21Desc());
                                txtMsg.setText(g.getD2BHotListString());
                            }
                            else if(g.getPeriodType() == 2){
                                title.setText(g.getPeriodType22Desc());
                                txtMsg.setText(g.getD2BBHotListString());
                            }
                            txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            txtMsg.setSelected(true);
                            TransType = 21;
                        }
                        // A badge shows only when its list is non-empty; its text is the row
                        // count.
                        if (HotData.length() > 0) {
                            txtHotCount.setText(String.valueOf(HotData.length()));
                            txtHotCount.setVisibility(View.VISIBLE);
                        } else {
                            txtHotCount.setText("");
                            txtHotCount.setVisibility(View.GONE);
                        }
                        if (LedgerData.length() > 0) {
                            txtLedgerCount.setText(String.valueOf(LedgerData.length()));
                            txtLedgerCount.setVisibility(View.GONE);
                        } else {
                            txtLedgerCount.setText("");
                            txtLedgerCount.setVisibility(View.GONE);
                        }
                        BlockData = jo.getJSONArray("BlockData");
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        } else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }
                        // The countdown starts only when the period is not over, its status is 0
                        // and it is not suspended; per-entry state is then reset and the available
                        // balance computed. Every other combination goes to checkPeriodInfo.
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
                    } else {
                        unloadMe();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "json error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            // Any network failure on the form load closes the screen.
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), " error" + error.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        requestQueue.add(request);
    }
    private void unloadMe() {
        finish();
    }
    /**
     * Shows one non-cancelable dialog for each of PeriodIsOver, PeriodSuspend and PeriodStatus
     * that equals 1, so two raised flags stack two dialogs. Each OK opens the sales list. The
     * shared builder gets a new title, message and positive button before each create().
     */
    private void checkPeriodInfo() {
        String lang = g.getUserLanguage();
        if (PeriodIsOver == 1) {
            String msg = "", title_msg = "";
            if (lang.equals("Unicode")) {
                msg = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
                title_msg = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            } else {
                msg = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
                title_msg = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(title_msg);
            builder.setMessage(msg).setCancelable(
                    false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setTitle(title_msg);
            alert.show();
        }
        if (PeriodSuspend == 1) {
            String msg = "", title_msg = "";
            if (lang.equals("Unicode")) {
                msg = "\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                title_msg = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            } else {
                msg = "\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                title_msg = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(title_msg);
            builder.setMessage(msg).setCancelable(
                    false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setTitle(title_msg);
            alert.show();
        }
        if (PeriodStatus == 1) {
            String msg = "", title_msg = "";
            if (lang.equals("Unicode")) {
                msg = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                title_msg = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            } else {
                msg = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                title_msg = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(title_msg);
            builder.setMessage(msg).setCancelable(
                    false).setPositiveButton("OK",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.setTitle(title_msg);
            alert.show();
        }
    }
    /**
     * Clears per-entry state before the next entry; every save response and both voucher resets
     * call it. isCode is set to true here, not cleared.
     */
    private void InitMe() {
        unkid = 0;
        b4Price = 0.0;
        b4Code = "";
        PressEnterKey = false;
        Limit = 0.0;
        FlagSave = false;
        isCode = true;
        isShowShortcut = false;

    }

    /**
     * The list screen reads the period and period type from Globals, so both are stored just
     * before launch.
     */
    private void ShowSalesListForm() {
        g.setCurrentPeriod(PeriodUnkid);
        g.setCurrentPeriodType(myPeriodType);
        startActivity(new Intent(this, frmSalesCurrentList.class));
    }

    /**
     * Period, dimension and period type go to the SMS screen as string extras.
     */
    private void ShowSMSInputFrom() {
        Intent myIntent = new Intent(getApplicationContext(), frmSMSInputV2.class);
        myIntent.putExtra("Period", String.valueOf(PeriodUnkid));
        myIntent.putExtra("Dimension",String.valueOf(Dimension));
        myIntent.putExtra("PeriodType",String.valueOf(PeriodType));
        startActivityForResult(myIntent, 2);
    }
    private void ShowHotListForm() {
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(1);
        startActivity(new Intent(this, frmHotList.class));
    }
    private void ShowLTYPListForm() {
        startActivity(new Intent(this, frmLTYPList.class));
    }
    private void ShowBlockListFrom() {
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(2);
        startActivity(new Intent(this, frmHotList.class));
    }
    private void ShowLedgerListFrom() {
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(3);
        startActivity(new Intent(this, frmHotList.class));
    }
    /**
     * Chooses the balance that limits this user and shows it. A debit user is limited only by
     * their own balance. Otherwise an unlimited agent leaves the user's balance; when both are set
     * the smaller wins, e.g. user 5000 and agent 8000 give 5000, user 9000 and agent 8000 give
     * 8000; an unlimited user under a limited agent takes the agent's balance.
     */
    private void InitAvalAmount(){
        // a balance of -1 means no limit
        if (g.getDebitUser() == 1) {
            CusAvalBalance = UserAvalBalance;
            if (CusAvalBalance == -1) {
                // An unlimited balance is held as 999999999999999.0 and the label is left blank.
                AvalBalance = 999999999999999.0;
                txtAvalBalance.setText(" ");
            } else {
                AvalBalance = CusAvalBalance;
                txtAvalBalance.setText("\u101c\u1000\u103a\u1000\u103b\u1014\u103a : " + numberFormat.format(UserAvalBalance));
            }
        } else {
            if (AgentAvalBalance == -1) {
                CusAvalBalance = UserAvalBalance;
                if (CusAvalBalance == -1) {
                    AvalBalance = 999999999999999.0;
                    txtAvalBalance.setText(" ");
                } else {
                    AvalBalance = CusAvalBalance;
                    txtAvalBalance.setText("\u101c\u1000\u103a\u1000\u103b\u1014\u103a : " + numberFormat.format(AvalBalance));
                }
            } else {
                if (UserAvalBalance != -1 && AgentAvalBalance > UserAvalBalance) {
                    CusAvalBalance = UserAvalBalance;
                    if (CusAvalBalance == -1) {
                        AvalBalance = 999999999999999.0;
                        txtAvalBalance.setText("");
                    } else {
                        AvalBalance = CusAvalBalance;
                        txtAvalBalance.setText("\u101c\u1000\u103a\u1000\u103b\u1014\u103a : " + numberFormat.format(AvalBalance));
                    }
                } else {
                    CusAvalBalance = AgentAvalBalance;
                    if (CusAvalBalance == -1) {
                        AvalBalance = 999999999999999.0;
                        txtAvalBalance.setText("");
                    } else {
                        AvalBalance = CusAvalBalance;
                        txtAvalBalance.setText("\u101c\u1000\u103a\u1000\u103b\u1014\u103a : " + numberFormat.format(AvalBalance));
                    }
                }
            }
        }
    }
    /**
     * Decides where the period countdown points. Start and end times are parsed as GMT+6:30.
     * Inside the window it counts to the end, e.g. an end 90 minutes away sets 5400000 ms and
     * shows 01:30:00; before the start it counts to the start; after the end the screen closes.
     */
    private void InitCountDownTimer() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date StartTime = null;
        Date EndTime = null;
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+6:30"));
        try {
            StartTime = dateFormat.parse(PeriodStartTime);
            EndTime = dateFormat.parse(PeriodEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        // Sets the default time zone for the whole process, so every later SimpleDateFormat
        // created without a zone, including the voucher timestamps, uses GMT+6:30 as well.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+6:30"));
        Date now = new Date();
        if(now.after(StartTime)){
            if(now.before(EndTime)){
                mTimeLeftInMillis = EndTime.getTime() - now.getTime();
                IsOperationTime = true;
                IsBeforeOperationTime = false;
                startTimer();
            }
            else {
                // Past the end time the screen closes; unless the period is already closed (status
                // 1) the sales list also opens.
                IsBeforeOperationTime = false;
                IsOperationTime = false;
                if(PeriodStatus == 1){
                    finish();
                }
                else {
                    finish();
                    ShowSalesListForm();


                }
            }
        }
        else {
            // Before the start: when this countdown reaches zero, startTimer's onFinish calls
            // InitCountDownTimer again, which now finds the current time inside the window and
            // counts to the end.
            mTimeLeftInMillis =  StartTime.getTime() - now.getTime();
            startTimer();
            IsBeforeOperationTime = true;
        }
    }
    /**
     * Restarts the idle timer from the full 90 seconds. Each user action calls this; no session
     * timer runs before the first call.
     */
    private void InitSessionTimer() {
        sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();
    }
    private void InitRefreshTimer() {
        refreshTimeLeftinMillis = REFRESH_START_TIME_IN_MILLIS;
        startRefreshTimer();
    }
    /**
     * Any earlier refresh timer is cancelled first, possibly one from another instance since the
     * field is static. The timer lasts 2 s with 1 s ticks; ticks only check the cancel flag, and
     * onFinish does the work and starts the next round, giving a refresh every 2 seconds.
     */
    private void startRefreshTimer() {
        if (refreshCountDownTimer != null) {
            refreshCountDownTimer.cancel();

        }
        refreshCountDownTimer = new CountDownTimer(refreshTimeLeftinMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                refreshTimeLeftinMillis = millisUntilFinished;
                if (refreshTimerCancel == true) {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                refreshTimerRunning = false;
                if (refreshTimerCancel) {
                    return;
                }
                try {
                    // Copies the hot-list count and marquee text that Globals holds for this
                    // dimension and period type; the text is reset only when it differs from what
                    // is shown.
                    if (Dimension == 1) {
                        if (g.getPeriodType() == 1) {
                            txtHotCount.setText(String.valueOf(g.getD2AHotListCount()));
                            if (!txtMsg.getText().equals(g.getD2AHotListString())) {
                                txtMsg.setText(g.getD2AHotListString());
                                txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                txtMsg.setSelected(true);
                            }
                        } else if (g.getPeriodType() == 2) {
                            txtHotCount.setText(String.valueOf(g.getD2ABHotListCount()));
                            if (!txtMsg.getText().equals(g.getD2ABHotListString())) {
                                txtMsg.setText(g.getD2ABHotListString());
                                txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                txtMsg.setSelected(true);
                            }
                        } else if (g.getPeriodType() == 3) {
                            txtHotCount.setText(String.valueOf(g.getD211HotListCount()));
                            if (!txtMsg.getText().equals(g.getD211HotListString())) {
                                txtMsg.setText(g.getD211HotListString());
                                txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                txtMsg.setSelected(true);
                            }
                        } else if (g.getPeriodType() == 4) {
                            txtHotCount.setText(String.valueOf(g.getD212HotListCount()));
                            if (!txtMsg.getText().equals(g.getD212HotListString())) {
                                txtMsg.setText(g.getD212HotListString());
                                txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                txtMsg.setSelected(true);
                            }
                        } else if (g.getPeriodType() == 5) {
                            txtHotCount.setText(String.valueOf(g.getD213HotListCount()));
                            if (!txtMsg.getText().equals(g.getD213HotListString())) {
                                txtMsg.setText(g.getD213HotListString());
                                txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                txtMsg.setSelected(true);
                            }
                        } else if (g.getPeriodType() == 6) {
                            txtHotCount.setText(String.valueOf(g.getD214HotListCount()));
                            if (!txtMsg.getText().equals(g.getD214HotListString())) {
                                txtMsg.setText(g.getD214HotListString());
                                txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                txtMsg.setSelected(true);
                            }
                        } else if (g.getPeriodType() == 7) {
                            txtHotCount.setText(String.valueOf(g.getD215HotListCount()));
                            if (!txtMsg.getText().equals(g.getD215HotListString())) {
                                txtMsg.setText(g.getD215HotListString());
                                txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                txtMsg.setSelected(true);
                            }
                        } else if (g.getPeriodType() == 8) {
                            txtHotCount.setText(String.valueOf(g.getD216HotListCount()));
                            if (!txtMsg.getText().equals(g.getD216HotListString())) {
                                txtMsg.setText(g.getD216HotListString());
                                txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                txtMsg.setSelected(true);
                            }
                        }
                    } else {
                        if (g.getPeriodType() == 1) {
                            txtHotCount.setText(String.valueOf(g.getD2BHotListCount()));
                            if (!txtMsg.getText().equals(g.getD2BHotListString())) {
                                txtMsg.setText(g.getD2BHotListString());
                                txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                txtMsg.setSelected(true);
                            }
                        } else {
                            txtHotCount.setText(String.valueOf(g.getD2BBHotListCount()));
                            if (!txtMsg.getText().equals(g.getD2BBHotListString())) {
                                txtMsg.setText(g.getD2BBHotListString());
                                txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                                txtMsg.setSelected(true);
                            }
                        }
                    }
                    // The next round starts only after the update; an exception above skips this
                    // call and the refresh loop ends.
                    InitRefreshTimer();
                } catch (Exception e) {

                }

            }
        }.start();
        refreshTimerRunning = true;
    }

    private void ExitMe() {
        finish();
    }
    /**
     * Each expiry of the 90-second timer counts one idle session. Ticks only store the time left
     * and cancel the timer once sessionTimerCancel is set, which also zeroes the count.
     */
    private void startSessionTimer() {
        if (sessionCountDownTimer != null) {
            sessionCountDownTimer.cancel();

        }
        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeLeftinMillis = millisUntilFinished;
                if (sessionTimerCancel == true) {
                    SessionCount = 0;
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                sessionTimerRunning = false;
                // after three idle sessions the form is closed
                SessionCount = SessionCount + 1;
                // InitSessionTimer never clears SessionCount, so expiries add up even with user
                // activity between them; the third one closes the screen.
                if (SessionCount >= 3) {
                    SessionCount = 0;
                    ExitMe();
                } else {
                    try {
                        // Below the limit, the open voucher is dropped without printing, the
                        // remark goes back to the login ID, a new voucher is loaded and the timer
                        // starts again.
                        InitMe();
                        txtRemark.setText(g.getUserLoginID());
                        txtRefNo.setText("");
                        InitFormData();
                        voucherdata = new JSONArray();
                        JSONArray arr = new JSONArray();
                        showGrid(arr);
                        voucherdata = null;
                        voucherdata = new JSONArray();
                        InitSessionTimer();
                    } catch (Exception e) {

                    }
                }
            }
        }.start();
        sessionTimerRunning = true;
    }

    /**
     * Replaces the period countdown. Each 1-second tick stores the time left and redraws the
     * label; onFinish re-runs InitCountDownTimer so the screen moves from waiting for the start to
     * counting to the end, or closes after the end.
     */
    private void startTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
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

    private void pauseTimer() {
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    private void resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
    }

    /**
     * Splits the time left into days, hours, minutes and seconds. For 90061000 ms: 90061 s, 1501
     * minutes, 25 hours, 1 day; after the remainders it shows 01:01:01:01. Days appear only when
     * above zero, so 3725000 ms shows 01:02:05.
     */
    private void updateCountDownText() {

        long minutes = mTimeLeftInMillis / 1000 / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        minutes = minutes % 60;
        long seconds = mTimeLeftInMillis / 1000 % 60;
        hours = hours % 24;

        String timeLeftFormatted;
        if (days > 0) {
            timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", days, hours, minutes, seconds);
        } else {
            timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }
        // Before the period starts the start label is updated; otherwise the end label, with the
        // closing beep.
        if (IsBeforeOperationTime) {
            if (g.getUserLanguage().equals("Unicode")) {
                txtStartTimer.setText("\u1005\u1010\u1004\u103a\u101b\u1014\u103a : :" + timeLeftFormatted);
            } else {
                txtStartTimer.setText("\u1005\u1010\u1004\u1039\u101b\u1014\u1039 :" + timeLeftFormatted);
            }
        } else {
            // The last seconds of the final minute beep on even values: with an alarm count of 10
            // it sounds at 10, 8, 6, 4 and 2 seconds left. The count is compared against seconds.
            if (seconds <= g.getAlarmMinuteCount() && minutes == 0 && hours == 0 && days == 0) {
                if (seconds % 2 == 0) {
                    General.PlayBeepSound(getApplicationContext());
                }
            }
            if (g.getUserLanguage().equals("Unicode")) {
                txtTimer.setText("\u1015\u102d\u1010\u103a\u101b\u1014\u103a : :" + timeLeftFormatted);
            } else {
                txtTimer.setText("\u1015\u102d\u1010\u1039\u101b\u1014\u1039 :" + timeLeftFormatted);
            }
        }
    }

    /**
     * Builds grid rows from the last array element to the first, so [a, b, c] shows c, b, a. The
     * code column shows D2Utility.GetDesc of the code while orgcode keeps the raw code for the
     * delete checks; a row with a missing or non-numeric field is skipped with a toast.
     */
    private List<CurrentdListItem> getDataToDisplay(JSONArray arr) {
        List<CurrentdListItem> noticeList = new ArrayList<>();
        for (int i = arr.length() - 1; i >= 0; i--) {
            try {
                JSONObject data = arr.getJSONObject(i);
                CurrentdListItem n = new CurrentdListItem();
                n.setUnkid(Long.parseLong(data.getString("unkid")));
                n.setCommission(Double.parseDouble(data.getString("commission")));
                n.setFactor(Double.parseDouble(data.getString("factor")));
                n.setCode(D2Utility.GetDesc(data.getString("code")));
                n.setOrgcode(data.getString("code"));
                n.setRemark(data.getString("remark"));
                n.setPrice(Globals.formatter.format(Double.parseDouble(data.getString("price"))));
                n.setAmount(Globals.formatter.format(Double.parseDouble(data.getString("amount"))));
                noticeList.add(n);
            } catch (Exception ext) {
                Toast.makeText(getApplicationContext(), ext.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return noticeList;
    }
    /**
     * Same row building as getDataToDisplay but in array order, used after SMS saves.
     */
    private List<CurrentdListItem> getDataToDisplaySMS(JSONArray arr) {
        List<CurrentdListItem> noticeList = new ArrayList<>();
        for (int i = 0; i <= arr.length() - 1; i++) {
            try {
                JSONObject data = arr.getJSONObject(i);
                CurrentdListItem n = new CurrentdListItem();
                n.setUnkid(Long.parseLong(data.getString("unkid")));
                n.setCommission(Double.parseDouble(data.getString("commission")));
                n.setFactor(Double.parseDouble(data.getString("factor")));
                n.setCode(D2Utility.GetDesc(data.getString("code")));
                n.setOrgcode(data.getString("code"));
                n.setRemark(data.getString("remark"));
                n.setPrice(Globals.formatter.format(Double.parseDouble(data.getString("price"))));
                n.setAmount(Globals.formatter.format(Double.parseDouble(data.getString("amount"))));
                noticeList.add(n);
            } catch (Exception ext) {
                Toast.makeText(getApplicationContext(), ext.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return noticeList;
    }
    /**
     * Rebuilds the grid from the given array, attaches the delete-on-tap handler and shows the sum
     * of the amount fields as the total. A new adapter is made on every call; an empty list
     * detaches the adapter.
     */
    private void showGrid(JSONArray arr) {
        try {
            if (SaveSMSInputFlag) {
                ListData = getDataToDisplaySMS(arr);
            } else {
                ListData = getDataToDisplay(arr);
            }
            if (ListData.size() != 0) {
                mAdapter = new CurrentListNewGridAdaptor(ListData);
                mAdapter.notifyDataSetChanged();

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(mAdapter);
            } else {
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);

            }
                // Tapping a row asks for confirmation and then applies the delete rules below
                // before calling deleteRecord.
                mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
                    @Override
                    public void onItemClick(CurrentdListItem item) {
                        try {
                            long unkid = item.getUnkid();
                            final String code = item.getCode();
                            builder.setTitle("Confirmation");
                            builder.setMessage("Do you want to delete this code( ".concat(code).concat(" ) ?")).setCancelable(
                                    false).setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // Aliased, not copied, so the hot totals count the
                                            // tapped row along with the rest of the voucher.
                                            voucherdatawodelete = voucherdata;
                                            // The code's quantity from D2Utility.GetQty, raised to
                                            // at least 1.
                                            int qty = D2Utility.GetQty(item.getOrgcode());
                                            if (qty < 1) {
                                                qty = 1;
                                            }
                                            // An entry of fewer than 3 codes that is itself hot is
                                            // deleted without checks. Every other entry is first
                                            // checked against the hot rule on the rows that would
                                            // remain, and refused with a message when the rule
                                            // fails.
                                            if (qty < 3) {
                                                if (checkinHotList(item.getOrgcode())) {
                                                    deleteRecord(String.valueOf(unkid));
                                                } else {
                                                    getCurrentSalesList(unkid);
                                                    // When the tapped row is the only one, nothing
                                                    // remains to check and it is deleted.
                                                    if (CurrentSalesList.size() > 0) {
                                                        if (checkHotAmountInCurrentList()) {
                                                            deleteRecord(String.valueOf(unkid));
                                                        } else {
                                                            dialog.cancel();
                                                            ShowCannotDeleteMessage();
                                                        }
                                                    } else {
                                                        deleteRecord(String.valueOf(unkid));
                                                    }
                                                }
                                            } else {
                                                getCurrentSalesList(unkid);
                                                if (CurrentSalesList.size() > 0) {
                                                    if (checkHotAmountInCurrentList()) {
                                                        deleteRecord(String.valueOf(unkid));
                                                    } else {
                                                        dialog.cancel();
                                                        ShowCannotDeleteMessage();
                                                    }
                                                } else {
                                                    deleteRecord(String.valueOf(unkid));
                                                }
                                            }
                                        }
                                    })
                                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.setTitle("Confirmation!");
                            alert.show();
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "eRROR : =>" + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            // Sum of the amount fields of the array just shown.
            double ttamount = GetSumAmount(arr);
            txtTotal.setText("Total : ".concat(Globals.formatter.format(ttamount)));

        } catch (Exception ext) {
            ext.printStackTrace();
        }
    }

    /**
     * Adds the amount field of every row; a row that cannot be read shows a toast and adds
     * nothing, and an empty array gives 0.
     */
    private double GetSumAmount(JSONArray arr) {
        double tl = 0;
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject data = arr.getJSONObject(i);
                tl += Double.parseDouble(data.getString("amount"));
            } catch (Exception ext) {
                Toast.makeText(getApplicationContext(), ext.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return tl;
    }
    private void getRefNo() {
        String url = getString(R.string.base_url) + "/d2/getNewRefNoForCustomerForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension", String.valueOf(g.getDimension()));
        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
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
                    if (BlockData.length() > 0) {
                        txtBlockCount.setText(String.valueOf(BlockData.length()));
                        txtBlockCount.setVisibility(View.VISIBLE);
                    } else {
                        txtBlockCount.setText("");
                        txtBlockCount.setVisibility(View.GONE);
                    }
                } catch (Exception ext) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        requestQueue.add(request);
    }
    /**
     * A non-cancelable progress dialog that only the save callbacks dismiss, so the user cannot
     * start a second save meanwhile.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(frmSales2dv2.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

    }
    /**
     * Posts one code and price to the server as an Add on the voucher in txtRefNo. The reply's
     * Result selects Success, NotEnoughAmount or OverLimit handling; any other Result only clears
     * the flags and closes the loader.
     */
    private void Saveit(String Code, String mPrice) {
        String url = getString(R.string.base_url) + "/d2/SaveForAn";
        // A new random session id goes with each request.
        final String sessionid = UUID.randomUUID().toString();
        // Stays true until the reply or the error arrives.
        FlagSave = true;

        displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        // Used as the timeout of the retry policy below, with Volley's default retry count and
        // backoff.
        int socketTimeout = 0;
        // 0 here, because InitMe runs after every save.
        params.put("unkid", String.valueOf(unkid));
        params.put("code", Code);
        params.put("price", mPrice);
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("agentunkid", String.valueOf(g.getAgentUnkid()));
        params.put("username", g.getUserName());
        params.put("sessionid", sessionid);
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("UserTD3", String.valueOf(g.getUserTD3()));
        params.put("commission", String.valueOf(Commission));
        params.put("factor", String.valueOf(Factor));
        params.put("dimension", String.valueOf(g.getDimension()));
        params.put("periodtype", String.valueOf(g.getPeriodType()));
        params.put("refno", txtRefNo.getText().toString().trim());
        params.put("operation","Add");
        // Transaction type and direction come from Globals, not from the TransType and TransIO
        // fields.
        params.put("transtype", String.valueOf(g.getTransType()));
        params.put("transio", String.valueOf(g.getTransIO()));
        params.put("agentunit", String.valueOf(g.getUserUnit()));
        params.put("mainunit", String.valueOf(g.getUNIT()));
        params.put("remark", txtRemark.getText().toString().trim());
        params.put("pcname",General.getDeviceName());
        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    // On Success the returned list replaces voucherdata, the user settings and
                    // both balances are refreshed, the grid is redrawn in reverse order and the
                    // block badge updated; the keypad reopens if asked.
                    if (response.getString("Result").equals("Success")) {
                        JSONArray arr = response.getJSONArray("data");
                        JSONArray userdata = response.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);
                        // A voucher that had no reference number takes the one the server
                        // assigned.
                        if (txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        if (txtRefNo.getText().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }
                        CusLimit = -1;
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        g.setUserD2BHotPer(Double.parseDouble(UserData.getString("D2BPer")));
                        g.setUserD2BHotBreak(Double.parseDouble(UserData.getString("D2BHotBreak")));
                        Commission = Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));
                        voucherdata = arr;
                        SaveSMSInputFlag = false;
                        showGrid(arr);
                        BlockData = response.getJSONArray("BlockData");
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        } else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }
                        InitMe();
                        InitAvalAmount();
                        General.PlaySaveSound(getApplicationContext());
                        if(IsShowKeyPad){
                            ShowKeyPad();
                        }
                    } else if (response.getString("Result").equals("NotEnoughAmount")) {
                        // On NotEnoughAmount the returned list still replaces voucherdata, but the
                        // grid is redrawn only when that list is non-empty; the over sound plays
                        // instead of the save sound.
                        JSONArray arr = response.getJSONArray("data");
                        JSONArray userdata = response.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit = -1;
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        Commission = Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));
                        voucherdata = arr;
                        if(arr.length() > 0){
                            SaveSMSInputFlag = false;
                            showGrid(arr);
                        }
                        if (txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }
                        BlockData = response.getJSONArray("BlockData");
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        } else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }
                        InitMe();
                        InitAvalAmount();
                        General.PlayOverSound(getApplicationContext());
                        if(IsShowKeyPad){
                            ShowKeyPad();
                        }
                    } else if (response.getString("Result").equals("OverLimit")) {
                        // On OverLimit voucherdata and the grid stay as they were; balances and
                        // user settings are refreshed and the limit dialog is shown.
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        if (txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }
                        CusLimit = -1;
                        JSONArray userdata = response.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        Commission = Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));
                        General.PlayOverSound(getApplicationContext());
                        BlockData = response.getJSONArray("BlockData");
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        } else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }
                        ShowOverLimitMsg();
                    }
                    // Runs after every readable reply. When the keypad asked to close the voucher,
                    // SaveProcess follows here, even after an OverLimit reply.
                    PressEnterKey = false;
                    FlagSave = false;
                    pDialog.dismiss();
                    if(SaveStatus) {
                        SaveProcess();
                    }

                } catch (JSONException e) {
                    // A malformed reply clears the flags and closes the loader but does not close
                    // the voucher.
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    PressEnterKey = false;
                    FlagSave = false;
                    pDialog.dismiss();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error clears FlagSave and closes the loader; the close-voucher request
                // is not acted on.
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                FlagSave = false;
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
    /**
     * Posts all parsed SMS rows at once as postdata, with an empty code and a price of 0 in the
     * single-entry fields. Replies are handled like Saveit's, but the grid keeps the server's
     * order and no keypad reopens.
     */
    private void SaveSMS(JSONArray SMSData) {
        String url = getString(R.string.base_url) + "/d2/SaveForSMSForAn";
        final String sessionid = UUID.randomUUID().toString();
        FlagSave = true;

        displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        int socketTimeout = 0;
        params.put("unkid", String.valueOf(unkid));
        params.put("code", "");
        params.put("price", "0");

        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("agentunkid", String.valueOf(g.getAgentUnkid()));
        params.put("username", g.getUserName());
        params.put("sessionid", sessionid);
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("UserTD3", String.valueOf(g.getUserTD3()));
        params.put("commission", String.valueOf(Commission));
        params.put("factor", String.valueOf(Factor));
        params.put("dimension", String.valueOf(g.getDimension()));
        params.put("periodtype", String.valueOf(g.getPeriodType()));
        params.put("refno", txtRefNo.getText().toString().trim());
        params.put("operation","Add");
        params.put("transtype", String.valueOf(g.getTransType()));
        params.put("transio", String.valueOf(g.getTransIO()));
        // Marks the input as not coming from an admin.
        params.put("admininput", String.valueOf(0));
        params.put("agentunit", String.valueOf(g.getUserUnit()));
        params.put("mainunit", String.valueOf(g.getUNIT()));
        params.put("remark", txtRemark.getText().toString().trim());
        params.put("pcname",General.getDeviceName());
        // The rows as JSON text, e.g. [{"code":"12","price":"500"}].
        params.put("postdata",SMSData.toString());
        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response.getString("Result").equals("Success")) {
                        JSONArray arr = response.getJSONArray("data");
                        JSONArray userdata = response.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);
                        if (txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        if (txtRefNo.getText().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }
                        CusLimit = -1;
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        g.setUserD2BHotPer(Double.parseDouble(UserData.getString("D2BPer")));
                        g.setUserD2BHotBreak(Double.parseDouble(UserData.getString("D2BHotBreak")));
                        Commission = Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));
                        voucherdata = arr;
                        // True so showGrid lists the returned rows in array order.
                        SaveSMSInputFlag = true;
                        showGrid(arr);
                        BlockData = response.getJSONArray("BlockData");
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        } else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }
                        InitMe();
                        InitAvalAmount();
                        InitSessionTimer();
                        General.PlaySaveSound(getApplicationContext());
                    } else if (response.getString("Result").equals("NotEnoughAmount")) {
                        JSONArray arr = response.getJSONArray("data");
                        JSONArray userdata = response.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit = -1;
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        Commission = Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));
                        voucherdata = arr;
                        if(arr.length() > 0){
                            SaveSMSInputFlag = true;
                            showGrid(arr);
                        }
                        if (txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }
                        BlockData = response.getJSONArray("BlockData");
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        } else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }
                        InitMe();
                        InitSessionTimer();
                        InitAvalAmount();
                        General.PlayOverSound(getApplicationContext());
                    } else if (response.getString("Result").equals("OverLimit")) {
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        if (txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }
                        CusLimit = -1;
                        JSONArray userdata = response.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        Commission = Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));
                        General.PlayOverSound(getApplicationContext());
                        BlockData = response.getJSONArray("BlockData");
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        } else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }
                        ShowOverLimitMsg();
                    }
                    PressEnterKey = false;
                    FlagSave = false;
                    pDialog.dismiss();
                    // The session restarts after every readable reply.
                    InitSessionTimer();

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
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                FlagSave = false;
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }
    /**
     * Non-cancelable limit dialog in the user's language; OK only closes it.
     */
    private void ShowOverLimitMsg() {
        String msg = "", title_msg = "";
        if (g.getUserLanguage().equals("Unicode")) {
            msg = "Limit \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a  Agent \u1014\u103e\u1004\u1037\u103a\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u1015\u102b\u104b";
            title_msg = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        } else {
            msg = "Limit \u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037  Agent \u108f\u103d\u1004\u1039\u1037\u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1015\u102b\u104b";
            title_msg = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }
        builder.setTitle(title_msg);
        builder.setMessage(msg).setCancelable(
                false).setPositiveButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(title_msg);
        alert.show();
    }
    private boolean checkPriceAvalAmount(String code, String price) {
        boolean FinalAmountStatus = false;
        if (g.getDebitUser() == 1 || g.getUserCreditLimit() != 0) {
            if (price.indexOf("/") > 0) {
                int Qty = D2Utility.GetQty(code.concat("R"));
                Double Price1 = Double.parseDouble(price.substring(0, price.indexOf("/")));
                Double Price2 = Double.parseDouble(price.substring(price.indexOf("/") + 1));
                Double ttlprice = Price1 + ((Qty - 1) * Price2);
                if (ttlprice > AvalBalance) {
                    return FinalAmountStatus;
                } else {
                    return true;
                }
            } else {
                int Qty = D2Utility.GetQty(code);
                double dprice = Double.parseDouble(price);
                double ttlamount = dprice * Qty;
                if (ttlamount > AvalBalance) {
                    return FinalAmountStatus;
                } else {
                    return true;
                }
            }
        } else {
            return true;
        }
    }
    private void ShowInvalidVoucherMessage() {
        String msg = "";
        if (g.getUserLanguage().equals("Unicode")) {
            msg = "\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u104d \u1018\u1031\u102c\u1000\u103a\u1001\u103b\u102c\u1014\u1036\u1015\u102b\u1010\u103a \u1015\u1031\u102b\u103a\u101b\u1014\u103a \u1001\u100f\u1005\u1031\u102c\u1004\u1037\u103a\u1015\u102b";
        } else {
            msg = "\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d \u1031\u1018\u102c\u1000\u1039\u1001\u103a\u102c\u1014\u1036\u1015\u102b\u1010\u1039 \u1031\u1015\u105a\u101b\u1014\u1039 \u1001\u100f\u1031\u1005\u102c\u1004\u1037\u1039\u1015\u102b";
        }
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Prints the voucher as 32-column lines: header with shop name and period type, time, remark
     * with reference number, a table of description, price and amount, the total and the footer.
     * Nothing is printed when the printer cannot be reached.
     */
    private void PrintVoucher(){
        if(voucherdata.length() > 0) {
            try {
                // Connects only when not already connected; once open the link stays up across
                // vouchers until disconnectBT runs or a write fails.
                if(!PrinterConnected){
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }
                if (PrinterConnected) {
                    JSONObject data = new JSONObject();
                    double ttlamount = 0;
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String currentDateandTime = sdf.format(new Date());
                    String ptype = "";
                    // Period description from Globals; dimension 2 types other than 1 use
                    // getPeriodType22Desc2.
                    if (Dimension == 1) {
                        if (g.getPeriodType() == 1) {
                            ptype = g.getPeriodType11Desc();
                        } else if (g.getPeriodType() == 2) {
                            ptype = g.getPeriodType12Desc();
                        } else if (g.getPeriodType() == 3) {
                            ptype = g.getPeriodType13Desc();
                        } else if (g.getPeriodType() == 4) {
                            ptype = g.getPeriodType14Desc();
                        } else if (g.getPeriodType() == 5) {
                            ptype = g.getPeriodType15Desc();
                        } else if (g.getPeriodType() == 6) {
                            ptype = g.getPeriodType16Desc();
                        } else if (g.getPeriodType() == 7) {
                            ptype = g.getPeriodType17Desc();
                        } else if (g.getPeriodType() == 8) {
                            ptype = g.getPeriodType18Desc();
                        }
                    } else {
                        if (g.getPeriodType() == 1) {
                            ptype = g.getPeriodType21Desc();
                        } else {
                            ptype = g.getPeriodType22Desc2();
                        }
                    }
                    String shopname = g.getSlipHeader();
                    String remark = txtRemark.getText().toString();
                    String refno = txtRefNo.getText().toString();
                    // Left-justifies the first value in 15 columns and right-justifies the second
                    // in 17, making 32; longer values are not cut and widen the line.
                    printHeader(String.format("%1$-15s%2$17s", shopname, ptype));
                    printNewLine();
                    printConfig(String.format("%1$-32s", currentDateandTime), 2,2,0);
                    printHeader(String.format("%1$-15s%2$17s", remark, refno));

                    // Column widths 14, 8 and 10, again 32 in all.
                    printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"),2,2,0);
                    printConfig("--------------------------------",2,1,0);
                    for (int i = 0; i < voucherdata.length(); i++) {
                        try {
                            data = voucherdata.getJSONObject(i);
                            // Each row goes to PrintUtitliy.TextToImageNormal with the
                            // description, price, amount and raw code.
                            print(String.format("%1$-14s", D2Utility.GetDesc(data.getString("code")))
                                    , String.format("%1$8s", data.getString("price"))
                                    , String.format("%1$10s", data.getString("amount")),data.getString("code"));
                            // A row that throws is left out of both the printed table and the
                            // total.
                            ttlamount = ttlamount + Double.parseDouble(data.getString("amount"));
                        } catch (Exception ext) {

                        }
                    }
                    printConfig("--------------------------------",2,1,0);
                    // Total label right-justified in 21 columns and the formatted sum in 11.
                    printConfig(String.format("%1$21s%2$11s","Total : ", Globals.formatter.format(ttlamount)),2,2,0);
                    printNewLine();
                    printHeader(g.getSlipFooter());
                    printNewLine();
                    printNewLine();
                }
            } catch (Exception ex) {

            }
        }
    }
    /**
     * Looks for a paired device whose name equals the printer name in Globals and keeps it in
     * bluetoothDevice. A missing adapter shows a toast and stops.
     */
    void FindBluetoothDevice(){

        try{

            bluetoothAdapter= BluetoothAdapter.getDefaultAdapter();

            if(bluetoothAdapter==null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :", Toast.LENGTH_LONG).show();
                return;
            }
            // A disabled adapter triggers the system enable request with request code 0, which
            // onActivityResult does not handle; the paired list is read straight away.
            if(!bluetoothAdapter.isEnabled()){
                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);
            }

            Set<BluetoothDevice> pairedDevices =     bluetoothAdapter.getBondedDevices();

            if(pairedDevices.size() > 0){

                for (BluetoothDevice pairedDev : pairedDevices) {

                    // the printer is matched by its paired device name

                    if (pairedDev.getName().equals(g.getPrinterName())) {
                        // Marks the printer found; openBluetoothPrinter then sets the real state
                        // once the socket connects or fails.
                        bluetoothDevice = pairedDev;
                        PrinterConnected = true;
                        break;

                    }
                }
            }

        }catch(Exception ex){

            ex.printStackTrace();

        }

    }
    /**
     * Opens the socket to the chosen device and its streams, then starts the reader. Any failure,
     * including no device having been found, leaves PrinterConnected false and closes a half-open
     * socket.
     */
    void openBluetoothPrinter() throws IOException{
        try {

            // serial port profile UUID
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            // connect() blocks until it succeeds or fails, on the thread that called PrintVoucher.
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();
            // Streams must be open before the reader thread starts polling inputStream.
            beginListenData();
            PrinterConnected = true;

        }

        catch (Exception ex) {
            PrinterConnected = false;
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Starts a background thread that polls the printer's input stream and collects bytes into
     * lines ending at a newline.
     */
    void beginListenData(){
        try {

            // The Handler binds to the looper of the thread calling this method.
            final Handler handler = new Handler();

            // this is the ASCII code for a newline character

            final byte delimiter = 10;
            // A fresh buffer and position for each connection.
            stopWorker = false;readBufferPosition = 0;
            readBuffer = new byte[1024];
            thread = new Thread(new Runnable(){
                public void run() {
                    while(!Thread.currentThread().isInterrupted() && !stopWorker){
                        try {
                            // available() never blocks, so the loop polls until stopWorker is set
                            // or the thread is interrupted.
                            int bytesAvailable = inputStream.available();
                            if(bytesAvailable > 0){
                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);
                                for(int i = 0;i<bytesAvailable;++i){
                                    byte b = packetBytes[i];
                                    if(b == delimiter){

                                        // At a newline the bytes gathered so far become an ASCII
                                        // string and the position returns to 0.
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable()  {
                                            public void run()  {
                                            }

                                        });
                                    }
                                    else {
                                        // More than 1024 bytes without a newline overruns
                                        // readBuffer; the exception lands in the catch below and
                                        // ends the loop.
                                        readBuffer[readBufferPosition++]=b;
                                    }
                                }
                            }
                        }
                        catch (Exception ex){
                            // Any read error stops the worker for good; only a new connection
                            // starts another.
                            stopWorker = true;
                        }
                    }
                }

            });
            thread.start();
        }

        catch (Exception e){

            e.printStackTrace();
        }

    }
    void printData() throws IOException {
        try{
            printConfig("\n", 2,1,0);
            outputStream.write("\n".getBytes());

        }catch(Exception ex){
            Toast.makeText(getApplicationContext(), "error :"+ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }
    private  void printText(byte[] msg) {
        try {
            outputStream.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes one line of text with a print mode chosen by font and size and an alignment of 0, 1
     * or 2. For paper size 3, left-aligned text is right-justified to 47 columns, so a 32-column
     * line gets 15 leading spaces.
     */
    private void printConfig(String msg, int font, int size, int align) {
        try {
            if(g.getSlipPaperSize() == 3 && align == 0) {
                msg = String.format("%1$47s", msg);
            }
            byte[] cc = new byte[]{0x1B,0x21,0x00};  // 0- normal size text
            outputStream.write(cc);
            // Only the font and size pairs listed add a mode command after the reset; font 2 with
            // size 1 and any other pair keep the reset mode.
            if(font == 1 && size ==1) {
                cc = new byte[]{0x1B,0x21,0x10};
                outputStream.write(cc);
            }
            else if(font == 2 && size ==1) {
            }
            else if(font == 3 && size ==1) {
                cc = new byte[]{0x1B,0x21,0x03};
                outputStream.write(cc);
            }
            if(font == 1 && size ==2) {
                cc = new byte[]{0x1B,0x21,0x18};
                outputStream.write(cc);
            }
            else if(font == 2 && size ==2) {
                cc = new byte[]{0x1B,0x21,0x08};
                outputStream.write(cc);
            }
            else if(font == 3 && size ==2) {
                cc = new byte[]{0x1B,0x21,0x0B};
                outputStream.write(cc);
            }

            // An alignment other than 0, 1 or 2 sends no alignment command, so the previous one
            // stays in force.
            if(align == 0) {
                outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            }
            else if(align == 1) {
                outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            }
            else if(align == 2){
                outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
            }
            // Text bytes use the platform default charset and end with a line feed.
            outputStream.write(msg.getBytes());
            outputStream.write(0x0A);
        } catch (Exception e) {
            // A failed write marks the printer disconnected so the next PrintVoucher reconnects;
            // the toast appears only on the first failure.
            if (PrinterConnected) {
                PrinterConnected = false;
                Toast.makeText(getApplicationContext(), "error :" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

    }
    private  void printTextCenter(byte[] msg) {
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            outputStream.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the text as an image built by PrintUtitliy.TextToImageHeader, centered; write errors
     * are ignored.
     */
    private void printHeader(String msg) {
        try {
            outputStream.write(PrinterCommands.PD_N25);
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            outputStream.write(PrintUtitliy.TextToImageHeader(msg));
            outputStream.write(0x0A);
        } catch (Exception e) {

        }
    }
    private void print(String msg) {
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            outputStream.write(PrinterCommands.PD_N25);
            outputStream.write(PrintUtitliy.TextToImageNormal(msg));
            outputStream.write(0x0A);
        } catch (Exception e) {

        }
    }
    /**
     * One table row as an image from PrintUtitliy; no alignment command is sent, so the last one
     * written stays in force.
     */
    private void print(String code,String price,String amount,String realcode) {
        try {
            outputStream.write(PrinterCommands.PD_N25);
            outputStream.write(PrintUtitliy.TextToImageNormal(code,price,amount,realcode));
            outputStream.write(0x0A);
        } catch (Exception e) {

        }
    }
    protected void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Setting stopWorker first lets the reader thread leave its loop; then the streams and socket
     * close, and errors are only logged.
     */
    void disconnectBT() throws IOException{
        try {
            stopWorker = true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Whether a code touches the hot list. A code whose D2Utility.GetQty is above 1 is hot when
     * any of its D2Utility.GetDetail codes appears in HotData; otherwise only an exact match
     * counts. Unreadable HotData rows are skipped.
     */
    private boolean checkinHotList(String code) {
        int Qty = D2Utility.GetQty(code);
        boolean result = false;
        if (Qty > 1) {
            String[] Details = D2Utility.GetDetail(code);
            for (int i = 0; i < Details.length; i++) {
                for (int j = 0; j < HotData.length(); j++) {
                    try {
                        JSONObject data = HotData.getJSONObject(j);
                        if (Details[i].equals(data.getString("code"))) {
                            // The break leaves only the inner loop; the outer loop goes on but
                            // result stays true.
                            result = true;
                            break;
                        }
                    } catch (Exception ext) {
                    }
                }
            }
            return result;
        } else {
            for (int i = 0; i < HotData.length(); i++) {
                try {
                    JSONObject data = HotData.getJSONObject(i);
                    if (code.equals(data.getString("code"))) {
                        return true;
                    }
                } catch (Exception ext) {
                }
            }
        }

        return result;
    }
    /**
     * Fills CurrentSalesList with code, price and amount of every voucher row except the one with
     * mUnkid, and adds each row's hot amounts to CurrentHotList. A row that cannot be read shows a
     * toast and is left out.
     */
    private void getCurrentSalesList(long mUnkid) {
        CurrentSalesList = new ArrayList<>();
        CodePriceAmount cp = new CodePriceAmount();
        for (int i = 0; i < voucherdata.length(); i++) {
            try {
                JSONObject data = voucherdata.getJSONObject(i);
                if (Long.parseLong(data.getString("unkid")) != mUnkid) {
                    AddHotCodeAmountToList(data.getString("code"), Double.parseDouble(data.getString("amount")));
                    cp = new CodePriceAmount();
                    cp.code = data.getString("code");
                    cp.price = Double.parseDouble(data.getString("price"));
                    cp.amount = Double.parseDouble(data.getString("amount"));
                    CurrentSalesList.add(cp);
                }
            } catch (Exception ext) {
                Toast.makeText(getApplicationContext(), ext.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Rebuilds CurrentHotList from scratch over voucherdatawodelete, which still holds the tapped
     * row, so entries added while building CurrentSalesList are replaced.
     */
    private void GetHotCurrentList() {
        CurrentHotList = new ArrayList<>();
        for (int i = 0; i < voucherdatawodelete.length(); i++) {
            try {
                JSONObject data = voucherdatawodelete.getJSONObject(i);
                AddHotCodeAmountToList(data.getString("code"), Double.parseDouble(data.getString("amount")));
            } catch (Exception ext) {
                Toast.makeText(getApplicationContext(), ext.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Amount of an entry outside the hot list: price times quantity, less one price for each hot
     * code. A 3-code entry at 100 with one hot detail gives 300 - 100 = 200; a single hot code
     * gives 0.
     */
    private double GetCodeAmountWithoutHot(String code, double price) {
        int qty = D2Utility.GetQty(code);
        double hotamount = 0;
        String[] Details = D2Utility.GetDetail(code);
        // A quantity below 1 counts as 1.
        if (qty < 1) {
            qty = 1;
        }
        if (qty > 1) {
            for (String dcode : Details) {
                if (checkinHotList(dcode)) {
                    hotamount = hotamount + price;
                }
            }
        } else {
            if (checkinHotList(code)) {
                hotamount = hotamount + price;
            }
        }
        return (price * qty) - hotamount;
    }
    /**
     * Adds the full entry amount to every hot code it covers, merging by code: a 300 entry whose
     * two details are both hot adds 300 to each; non-hot codes are not listed.
     */
    private void AddHotCodeAmountToList(String code, double amount) {
        int qty = D2Utility.GetQty(code);
        String[] Details = D2Utility.GetDetail(code);
        if (qty < 1) {
            qty = 1;
        }
        if (qty > 1) {
            for (String dcode : Details) {
                if (checkinHotList(dcode)) {
                    if (CheckInCurrentHotList(dcode)) {
                        SumCodeAmountInCurrentHotList(dcode, amount);
                    } else {
                        CodeAmount codeaa = new CodeAmount();
                        codeaa.code = dcode;
                        codeaa.amount = amount;
                        CurrentHotList.add(codeaa);
                    }
                }
            }
        } else {
            if (checkinHotList(code)) {
                if (CheckInCurrentHotList(code)) {
                    SumCodeAmountInCurrentHotList(code, amount);
                } else {
                    CodeAmount codeaa = new CodeAmount();
                    codeaa.code = code;
                    codeaa.amount = amount;
                    CurrentHotList.add(codeaa);
                }
            }
        }
    }
    /**
     * Linear search by code; an empty list gives false.
     */
    private boolean CheckInCurrentHotList(String mcode) {
        boolean result = false;
        for (CodeAmount code : CurrentHotList) {
            if (code.code.equals(mcode)) {
                result = true;
                break;
            }
        }
        return result;
    }
    /**
     * Adds to the first entry with this code; a code not present changes nothing.
     */
    private void SumCodeAmountInCurrentHotList(String mcode, double amount) {
        for (CodeAmount code : CurrentHotList) {
            if (code.code.equals(mcode)) {
                code.amount = code.amount + amount;
                break;
            }
        }
    }
    /**
     * Decides whether a delete may go ahead. With a non-zero hot break in Globals, it passes when
     * the break is at least the largest hot amount. Otherwise the non-hot amount of the remaining
     * rows plus the ledger's non-hot amount is divided by that largest hot amount and rounded, and
     * the result must reach the hot percentage from Globals.
     */
    private boolean checkHotAmountInCurrentList() {
        CodeAmount maxcodeamount = new CodeAmount();
        GetHotCurrentList();
        maxcodeamount = GetMaxHotCodeAmount();
        double WithoutHotAmount = GetSumAmountWithoutHotCurrentList();
        double WithoutHotAmountFromServer = 0.0;
        WithoutHotAmountFromServer = GetSalesAmountWithoutHot();
        if (g.getUserD2AHotBreak() != 0.0) {
            if (g.getUserD2AHotBreak() >= maxcodeamount.amount) {
                return true;
            } else {
                return false;
            }
        } else {
            // ratio of non-hot sales to the largest hot code amount
            double a = WithoutHotAmount + WithoutHotAmountFromServer;
            // Example: 3000 non-hot over a largest hot amount of 500 gives 6, which passes a
            // threshold of 5 and fails one of 7. With no hot code b is 0, so c is infinite, or NaN
            // when a is also 0, and Math.round turns these into Long.MAX_VALUE or 0.
            double b = maxcodeamount.amount;
            double c = a / b;
            double d = Math.round(c);
            if (g.getUserD2AHotPer() <= d) {

                return true;
            } else {
                return false;
            }
        }

    }
    /**
     * Largest of each listed code's voucher amount plus its HotData Amount. With an empty list or
     * all sums at 0 the new CodeAmount is returned unchanged.
     */
    private CodeAmount GetMaxHotCodeAmount() {
        CodeAmount maxcodeamount = new CodeAmount();
        double maxamount = 0.0;
        for (CodeAmount c : CurrentHotList) {
            double HotAmount = GetHotAmount(c.code);
            if (maxamount < (c.amount + HotAmount)) {
                maxcodeamount.code = c.code;
                maxcodeamount.amount = c.amount + HotAmount;
                maxamount = c.amount + HotAmount;
            }
        }
        return maxcodeamount;
    }
    /**
     * Sum of GetCodeAmountWithoutHot over the rows that would remain after the delete.
     */
    private double GetSumAmountWithoutHotCurrentList() {
        double Amount = 0.0;
        for (CodePriceAmount c : CurrentSalesList) {
            Amount = Amount + GetCodeAmountWithoutHot(c.code, c.price);
        }
        return Amount;
    }
    /**
     * Sums the Amount field of ledger rows whose code is not hot; unreadable rows are skipped.
     */
    private double GetSalesAmountWithoutHot() {
        double Amount = 0.0;
        for (int j = 0; j < LedgerData.length(); j++) {
            try {
                JSONObject data = LedgerData.getJSONObject(j);
                if (!checkinHotList(data.getString("code"))) {
                    Amount = Amount + Double.parseDouble(data.getString("Amount"));
                }
            } catch (Exception ext) {
            }
        }

        return Amount;
    }
    /**
     * Localized toast shown when the hot rule refuses a delete.
     */
    private void ShowCannotDeleteMessage() {
        String msg = "";
        if (g.getUserLanguage().equals("Unicode")) {
            msg = "\u1021\u1001\u103b\u102d\u102f\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103b\u1000\u103a\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u104b";
        } else {
            msg = "\u1021\u1001\u103a\u102d\u1033\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103a\u1000\u1039\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1015\u102b\u104b";
        }
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
    private void printText(String msg) {
        try {
            outputStream.write(msg.getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * The Amount of the first HotData row with this code, or 0 when none matches.
     */
    private double GetHotAmount(String mCode) {
        double hotamount = 0.0;
        for (int i = 0; i < HotData.length(); i++) {
            try {
                JSONObject obj = HotData.getJSONObject(i);
                if (mCode.equals(obj.getString("code"))) {
                    hotamount = Double.parseDouble(obj.getString("Amount"));
                    break;
                }
            } catch (Exception e) {

            }
        }
        return hotamount;
    }

    /**
     * Saves the print preference on the server without waiting for an answer; only a network error
     * is shown.
     */
    private void UpdatePrintVoucherStatus(int mStatus) {
        String url = getString(R.string.base_url) + "/user/changePrintVoucherStatusForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        int socketTimeout = 0;
        params.put("userunkid",String.valueOf(g.getUserunkid()));
        params.put("status",String.valueOf(mStatus));
        JSONObject parameters = new JSONObject(params);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        request.setRetryPolicy(new DefaultRetryPolicy(
                socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(request);
    }

}
