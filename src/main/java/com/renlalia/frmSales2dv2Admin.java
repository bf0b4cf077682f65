/*
 * Runs an admin entry screen where code and price lines are collected into an in-memory list,
 * shown in a RecyclerView, and posted to a server as one batch. onCreate reads the user, period,
 * dimension and channel from the launching intent and calls InitFormData. Its response fills the
 * period fields, limits, hot, block and ledger arrays and user settings, then starts the
 * countdown. Lines arrive from the keypad activity, from pasted SMS text or from over-data, and
 * each path ends in a showGrid overload that appends rows and redraws the total. Saveit posts
 * CurrentList; on success the returned rows in voucherdata drive printing, SMS and clipboard copy
 * before InitMe clears the list, while a 90-second session timer reloads the form when idle.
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
 * All screen state lives in instance fields that the Volley callbacks, both countdown timers and
 * onActivityResult change on the main thread, so the order in which those callbacks arrive decides
 * what the screen shows.
 */
public class  frmSales2dv2Admin  extends AppCompatActivity {
    Button btnList, btnSave, btnEntry, btnBook,btnGetOver;
    TextView lblRemark, lblCode, lblPrice, lblAmount, lblCommission, lblFactor;
    TextView txtAvalBalance, txtCurrentTotal, txtTotal, txtRefNo, txtTimer, txtBlockCount, txtHotCount, txtLedgerCount,txtFill,txtLimit;
    TextView title, txtStartTimer;
    CheckBox chkSMS;
    ImageView btnHot, btnLedger, btnBlock;
    Button btnSMSInput;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    Switch kbSwitch;
    EditText txtPrice, txtCode, txtRemark, txtError;
    private ProgressDialog pDialog;
    CheckBox chkPrint;
    CheckBox optSales, optBuy;
    AlertDialog.Builder builder;
    MediaPlayer beep;
    RecyclerView currentList;
    List<CurrentdListItem> ListData;
    LinearLayout frmTitle, frmVoucherInfo, frmTableHeader;
    private CurrentListNewGridAdaptor mAdapter;
    /**
     * Lines entered but not yet saved. Each row gets a local unkid from LineNo, which is how
     * DeleteRow finds it. InitMe replaces this with a new empty list rather than clearing it.
     */
    List<CurrentdListItem> CurrentList = new ArrayList<>();
    /**
     * Only ever incremented and never reset by InitMe, so local row unkids stay unique for the
     * life of the activity, even across saves.
     */
    int LineNo = 0;

    /**
     * Counts session-timer expiries. The third expiry closes the screen, and a cancel seen in
     * onTick resets the count to 0.
     */
    int SessionCount = 0;
    /**
     * Rows of the last saved voucher as returned in SaveData (or by deleteRecord). PrintVoucher,
     * the SMS text, the clipboard copy and getCurrentSalesList all read from it.
     */
    JSONArray voucherdata = new JSONArray();
    JSONArray voucherdatawodelete = new JSONArray();

    //Printer Part
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;

    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;

    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    /**
     * Service UUID handed to createRfcommSocketToServiceRecord when openBluetoothPrinter opens the
     * printer socket.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    boolean PressEnterKey = false;
    boolean PrinterConnected = false;
    /**
     * Set from the keypad result. When true, the next showGrid call runs Saveit and clears the
     * flag, so a save request is carried out right after the last entered line is added.
     */
    boolean SaveStatus = false;
    /**
     * When the keypad returns ShowKeypad "1", onActivityResult reopens the keypad after handling
     * the line, so entry can continue without pressing the entry button again.
     */
    boolean IsShowKeyPad = false;
    /**
     * Last price returned by the keypad, sent back as the Price extra so the keypad starts from
     * it. SaveProcess clears it.
     */
    String MyPrice = "";
    /**
     * Read from the intent. In onCreate, 1 selects TransType 11 and 2 selects 21, and requests
     * send it as the dimension parameter.
     */
    int Dimension = 1;
    /**
     * Set from Dimension in onCreate. Saveit and SaveCover post their own literal transtype
     * strings rather than this field.
     */
    public int TransType = 11;
    public int TransIO = 1;
    int unkid = 0;
    /**
     * Copied onto every new CurrentList row. The init response loads these from the user record's
     * D2ACommission and D2AFactor, after onCreate has zeroed them.
     */
    double Commission = 0;
    double Factor = 0;
    double Limit = 0;
    /**
     * Comes from MainLimit in the init response and is replaced by Limit after each successful
     * Saveit. It is passed to the keypad as the Limit extra.
     */
    double MainLimit = 0;
    double CusLimit = 0;
    double SalesAmount = 0;
    double PrevBalance = 0;
    /**
     * Effective balance chosen by InitAvalAmount. An unlimited source (-1) is stored as
     * 999999999999999.0 so that the comparisons in checkPriceAvalAmount pass.
     */
    double AvalBalance = 0;
    /**
     * The server sends -1 in these balances to mean no limit, and InitAvalAmount treats that value
     * specially when choosing AvalBalance.
     */
    double CusAvalBalance = 0;
    double UserAvalBalance = 0;
    double AgentAvalBalance = 0;
    /**
     * SMS target for the voucher text. It is used only when it is longer than 6 characters and the
     * SMS box is checked.
     */
    String UserPhoneNo = "";

    /**
     * Server arrays passed to the keypad as JSON strings and scanned by the hot-amount helpers.
     * HotData rows must carry code and Amount keys, and ledger rows code and Amount.
     */
    JSONArray HotData = new JSONArray();
    JSONArray LedgerData = new JSONArray();
    JSONArray BlockData = new JSONArray();
    JSONObject UserData=new JSONObject();

    /**
     * Selectable users for frmBrowser, built from AgentData by
     * ConvertToBrowserItemJSONArrayForUser. It stays empty when the server sends no agent rows.
     */
    JSONArray CustomerJSONArray = new JSONArray();

    double b4Price = 0;
    String ishot = "", b4Code = "";
    double CustomerSalesTotalAmount = 0;
    String PeriodType = "";


    /**
     * Period comes from the intent and PeriodUnkid from the server; each init response makes them
     * equal. AgentUnit divides the main unit to scale entered prices, so it must not be zero.
     */
    int PeriodUnkid = 0, NewChannel = 0, AgentUnit = 1, AgentMinUnit = 1, Period = 0, UserUnkid = 0, AgentUnkid = 0, UserType = 0, MainUserType = 0;

    String PeriodStartDate = "";
    String PeriodEndDate = "";
    String PeriodStartTime = "";
    String PeriodEndTime = "";
    /**
     * InitCountDownTimer counts down to this time, not to PeriodEndTime.
     */
    String PeriodAdminEndTime = "";
    String PeriodDesc = "";
    /**
     * Flags from the period data. InitFormData opens entry only when IsOver is 0, Status is 0 and
     * Suspend is not 1; otherwise checkPeriodInfo shows a blocking dialog.
     */
    int PeriodStatus = 0;
    int PeriodSuspend = 0;
    int PeriodIsOver = 0;
    /**
     * Mirrors the Sales/Buy check boxes. Saveit reads optSales itself to choose transio rather
     * than this flag.
     */
    boolean isSales = false;
    /**
     * True while a save request is in flight. Saveit and SaveCover set it, and every response and
     * error path clears it.
     */
    boolean FlagSave = false;
    boolean isShowShortcut = false;
    boolean isCode = false;
    /**
     * Set by InitCountDownTimer. IsBeforeOperationTime decides whether updateCountDownText writes
     * the start label or the close label.
     */
    boolean IsOperationTime = false;
    boolean IsBeforeOperationTime = false;
    /**
     * Process-wide singletons. Dimension, period type, channel, units and user settings are read
     * from and written to g, so other screens see the same values.
     */
    Globals g = Globals.getInstance();
    General gen = General.getInstance();

    /**
     * 600000 ms is 10 minutes. It is only the initial value of mTimeLeftInMillis and the value
     * resetTimer shows; InitCountDownTimer overwrites the remaining time from the period times.
     */
    private static final long START_TIME_IN_MILLIS = 600000;
    /**
     * 90000 ms, so the session countdown lasts 90 seconds.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 90000;
    /**
     * Static, so it is shared across instances of this activity. startSessionTimer cancels the
     * previous timer before making a new one, and onDestroy cancels it.
     */
    private static CountDownTimer sessionCountDownTimer;
    /**
     * Polled in the session timer's onTick, so setting it true stops that timer at its next tick
     * rather than at once.
     */
    private boolean sessionTimerCancel = false;
    private CountDownTimer mCountDownTimer;
    private CountDownTimer mTimer;
    private boolean mTimerRunning;
    /**
     * Remaining time of the period countdown, rewritten on every tick so the label and a restart
     * use the current value.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
    /**
     * Groups thousands and keeps at most two decimals, e.g. 1234567.891 formats as "1,234,567.89"
     * and 5000.0 as "5,000".
     */
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");
    /**
     * Time of the last back press. A second press within 2000 ms of it exits the screen.
     */
    private long backPressTime = 0,EnterPressTime=0;
    private Toast backToast;

    /**
     * Work lists for the hot-share check. CurrentHotList accumulates the amount per hot code;
     * CurrentSalesList holds the code, price and amount of the voucher rows.
     */
    List<CodeAmount>  CurrentHotList= new ArrayList<>();
    List<CodePriceAmount>  CurrentSalesList= new ArrayList<>();

    private boolean sessionTimerRunning;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: views are bound first, the intent extras are stored in the fields
        // and in Globals, and only then do InitOption and InitFormData read them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales_2d_v2_admin);
        Intent intent = this.getIntent();

        btnEntry = findViewById(R.id.btnEntry);

        final String language = g.getUserLanguage(); //Get Language
        title = (TextView) findViewById(R.id.txtTitle);
        txtRemark = (EditText) findViewById(R.id.txtRemark);
        txtRefNo = (TextView) findViewById(R.id.txtRefNo);
        optSales = (CheckBox) findViewById(R.id.chkSales);
        optBuy = (CheckBox) findViewById(R.id.chkBuy);
        currentList = (RecyclerView) findViewById(R.id.GridCurrentList);
        txtTotal = (TextView) findViewById(R.id.txtCurrentTotal);
        txtTimer = (TextView) findViewById(R.id.txtTimer);
        txtStartTimer = (TextView) findViewById(R.id.txtStartTimer);

        chkSMS = (CheckBox) findViewById(R.id.chkSMS);
        btnBook = (Button) findViewById(R.id.btnBook);
        btnGetOver = (Button) findViewById(R.id.btnGetOver);
        txtFill = (TextView) findViewById(R.id.txtFill);

        lblRemark = (TextView) findViewById(R.id.lblRemark);
        lblCode = (TextView) findViewById(R.id.lblCode);
        lblPrice = (TextView) findViewById(R.id.lblPrice);
        lblAmount = (TextView) findViewById(R.id.lblAmount);
        lblCommission = findViewById(R.id.lblCor);
        lblFactor = findViewById(R.id.lblFactor);

        txtAvalBalance = (TextView) findViewById(R.id.txtAvalBalance);

        txtRemark.setText(g.getUserLoginID());

        btnSMSInput = (Button) findViewById(R.id.btnSMSInput);
        UIUtil.hideKeyboard(this);
        builder = new AlertDialog.Builder(this);
        btnList = (Button) findViewById(R.id.btnList);
        btnSave = (Button) findViewById(R.id.btnSave);
        btnHot = (ImageView) findViewById(R.id.btnHot);
        btnLedger = (ImageView) findViewById(R.id.btnLedger);
        btnBlock = findViewById(R.id.btnBlock);
        txtBlockCount = findViewById(R.id.txtBlockCount);
        txtHotCount = findViewById(R.id.txtHotCount);
        txtLedgerCount = findViewById(R.id.txtLedgerCount);
        frmTitle = (LinearLayout) findViewById(R.id.frmTitle);
        frmVoucherInfo = (LinearLayout) findViewById(R.id.frmVoucherInfo);
        frmTableHeader = (LinearLayout) findViewById(R.id.frmTableHeader);

        txtBlockCount.setVisibility(View.GONE);
        txtHotCount.setVisibility(View.GONE);
        txtLedgerCount.setVisibility(View.GONE);
        lblRemark.setVisibility(View.GONE);

        txtRefNo.setText("");

        beep = MediaPlayer.create(this, R.raw.beep01);


        // Each extra is parsed with Integer.parseInt, so the launching intent must supply all six
        // as numeric strings; a missing one gives null and parseInt throws.
        UserUnkid = Integer.parseInt(intent.getStringExtra("UserUnkid"));
        Period = Integer.parseInt(intent.getStringExtra("PeriodUnkid"));
        Dimension = Integer.parseInt(intent.getStringExtra("Dimension"));
        NewChannel = Integer.parseInt(intent.getStringExtra("NewChannel"));
        UserType=Integer.parseInt(intent.getStringExtra("UserType"));
        int pType=Integer.parseInt(intent.getStringExtra("PeriodType"));
        // Dimension, period type and channel go into Globals because InitOption, the title logic
        // and the later requests read them from there, not from the local fields.
        g.setDimension(Dimension);
        g.setPeriodType(pType);
        g.setNewChannel(NewChannel);
        // Keeps the launching user type. UserType is later replaced by the selected user's
        // usertypeunkid in the init response, but the Buy option and the user picker depend on
        // this first value.
        MainUserType=UserType;
        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        // Type 4 starts in Buy mode with the sales/buy boxes, the over-data button and the fill
        // label shown. Every other type is fixed to Sales with the book button and balance shown.
        if(MainUserType==4){
            optBuy.setChecked(true);
            optSales.setChecked(false);
            optBuy.setVisibility(View.VISIBLE);
            optSales.setVisibility(View.VISIBLE);
            btnBook.setVisibility(View.GONE);
            txtAvalBalance.setVisibility(View.GONE);
            btnGetOver.setVisibility(View.VISIBLE);
            txtFill.setVisibility(View.VISIBLE);
            isSales= false;
        }else{
            isSales=true;
            optSales.setChecked(true);
            optBuy.setChecked(false);
            optBuy.setVisibility(View.GONE);
            optSales.setVisibility(View.GONE);
            btnBook.setVisibility(View.VISIBLE);
            txtAvalBalance.setVisibility(View.VISIBLE);
            btnGetOver.setVisibility(View.GONE);
            txtFill.setVisibility(View.GONE);
        }

        // Runs after the boxes are set so the header colors match the starting mode.
        InitOption();
        FlagSave = false;

        PressEnterKey = false;
        chkPrint = findViewById(R.id.chkPrint);
        chkPrint.setText("Print");


        // Dimensions other than 1 and 2 keep the default TransType of 11.
        if (Dimension == 1) {
            TransType = 11;
        } else if (Dimension == 2) {
            TransType = 21;
        }

        // Labels come in two spellings, one for the Unicode language setting and one for the
        // other. Only the Unicode branch blanks the balance and total texts.
        if (language.equals("Unicode")) {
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
            lblRemark.setText("အမည္");
            lblPrice.setText("နွုန္း");
            lblAmount.setText("Total");
            lblCommission.setText("ေကာ္");
            lblFactor.setText("အဆ");
            btnList.setText("ထိုးၿပီး");
            btnSave.setText("သိမ္း");
            btnEntry.setText("ထိုး");
        }
        // Title text comes from the Globals description for this dimension and period type. For
        // dimension 1 a type outside 1 to 8 leaves the title unchanged. InitFormData repeats this
        // once the server has set the period type.
        if (g.getDimension() == 1) {
            if (g.getPeriodType() == 1) {
                title.setText(g.getPeriodType11Desc());
            } else if (g.getPeriodType() == 2) {
                title.setText(g.getPeriodType12Desc());
            } else if (g.getPeriodType() == 3) {
                title.setText(g.getPeriodType13Desc());
            } else if (g.getPeriodType() == 4) {
                title.setText(g.getPeriodType14Desc());
            }else if (g.getPeriodType() == 5) {
                title.setText(g.getPeriodType15Desc());
            }else if (g.getPeriodType() == 6) {
                title.setText(g.getPeriodType16Desc());
            }else if (g.getPeriodType() == 7) {
                title.setText(g.getPeriodType17Desc());
            }else if (g.getPeriodType() == 8) {
                title.setText(g.getPeriodType18Desc());
            }
            TransType = 11;
        } else if (g.getDimension() == 2) {
            if (g.getPeriodType() == 1) {
                title.setText(g.getPeriodType21Desc());
            } else {
                title.setText(g.getPeriodType22Desc());
            }
            TransType = 21;
        }

        // Commission and factor labels stay hidden; the values are still stored on each row.
        lblCommission.setVisibility(View.GONE);
        lblFactor.setVisibility(View.GONE);
        // Starts the asynchronous init request. Commission and Factor are zeroed just after it,
        // but the response arrives later on the main thread and sets them again from the user
        // record.
        InitFormData();
        Commission = 0;
        Factor = 0;

        // Each box flips the other, which fires the other's listener. Since setChecked only calls
        // back on a change, the chain stops after one hop, and isSales ends true exactly when
        // optSales is checked.
        optSales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                InitOption();
                if (isChecked) {
                    isSales = true;
                    optBuy.setChecked(false);
                } else {
                    isSales = false;
                    optBuy.setChecked(true);
                }
            }
        });

        optBuy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                InitOption();
                if (isChecked) {
                    isSales = false;
                    optSales.setChecked(false);
                } else {
                    isSales = true;
                    optSales.setChecked(true);
                }
            }
        });

        btnEntry.requestFocus();

        // Restarts the 90-second session countdown, then opens the keypad.
        btnEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InitSessionTimer();
                ShowKeyPad();
            }
        });

        // Only a launching user of type 2 can pick another user from the list; taps from other
        // types do nothing.
        txtRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(MainUserType==2){
                    ShowUserDropDown();
                }
            }
        });

        // Flags the session timer to stop at its next tick while the book screen is open. The book
        // result comes back under request code 4.
        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowBookInputFrom();
                sessionTimerCancel = true;
            }
        });

        // Loads over-data into the grid and stops the session countdown the same way as the book
        // button.
        btnGetOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetOverData();
                sessionTimerCancel = true;
            }
        });

        // The SMS, block, ledger, hot and list buttons each restart the session countdown after
        // starting their screen.
        btnSMSInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowSMSInputFrom();
                InitSessionTimer();
            }
        });

        btnBlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowBlockListFrom();
                InitSessionTimer();
            }
        });

        btnLedger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLedgerListFrom();
                InitSessionTimer();
            }
        });


        btnHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowHotListForm();
                InitSessionTimer();
            }
        });


        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowSalesListForm();
                InitSessionTimer();
            }
        });


        // Saves immediately without restarting the session timer; a successful save clears the
        // list through InitMe.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Saveit();
            }
        });

        // Called on every state change, including the setChecked calls from the init response and
        // the keypad result, so those also post the print setting to the server and to Globals.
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

        UIUtil.hideKeyboard(this);
    }


    @Override
    public void onBackPressed() {
        // The first press always takes the else branch, because backPressTime starts at 0, so
        // backToast is set before this branch can run.
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                if (PrinterConnected) {
                    disconnectBT();
                }
                sessionTimerCancel = true;
                // Disconnects the printer, flags the session timer to stop and returns RESULT_OK.
                // Any exception during exit is swallowed.
                backToast.cancel();

                setResult(RESULT_OK);
                finish();
                super.onBackPressed();
            }
            catch(Exception e) {

            }

        } else {
            // Shows a hint and records the time; the next press must come within 2000 ms.
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }
    }

    private void InitOption() {
        // Colors the three header bars from the mode, the dimension and the period type. In sales
        // mode the balance is shown; in buy mode the over-data button and fill label are shown
        // instead.
        if(optSales.isChecked()){
            if(g.getDimension()==1){
                if(g.getPeriodType()==1){
                    frmTitle.setBackgroundColor(Color.parseColor("#135700"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor(("#135700")));
                    frmTableHeader.setBackgroundColor(Color.parseColor(("#135700")));
                } else if (g.getPeriodType()==2) {
                    frmTitle.setBackgroundColor(Color.parseColor("#976209"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor(("#976209")));
                    frmTableHeader.setBackgroundColor(Color.parseColor(("#976209")));
                }else {
                    frmTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor(("#C1194E")));
                    frmTableHeader.setBackgroundColor(Color.parseColor(("#C1194E")));
                }
            }else{
                // For dimension 2, only period type 1 has its own color; every other type shares
                // the second color.
                if(g.getPeriodType()==1){
                    frmTitle.setBackgroundColor(Color.parseColor("#135700"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor(("#135700")));
                    frmTableHeader.setBackgroundColor(Color.parseColor(("#135700")));
                }
                else {
                    frmTitle.setBackgroundColor(Color.parseColor("#976209"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor(("#976209")));
                    frmTableHeader.setBackgroundColor(Color.parseColor(("#976209")));
                }
            }
            // These three visibility settings override the ones set in onCreate whenever the mode
            // changes.
            txtAvalBalance.setVisibility(View.VISIBLE);
            btnGetOver.setVisibility(View.GONE);
            txtFill.setVisibility(View.GONE);
        }else{
            if(g.getDimension()==1){
                if(g.getPeriodType()==1){
                    frmTitle.setBackgroundColor(Color.parseColor("#750404"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor(("#750404")));
                    frmTableHeader.setBackgroundColor(Color.parseColor(("#750404")));
                }
                else if(g.getPeriodType()==2){
                    frmTitle.setBackgroundColor(Color.parseColor("#810061"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor(("#810061")));
                    frmTableHeader.setBackgroundColor(Color.parseColor(("#810061")));
                }else{
                    frmTitle.setBackgroundColor(Color.parseColor("#DC4373"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor(("#DC4373")));
                    frmTableHeader.setBackgroundColor(Color.parseColor(("#DC4373")));
                }
            }else{
                if(g.getPeriodType()==1){
                    frmTitle.setBackgroundColor(Color.parseColor("#750404"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor(("#750404")));
                    frmTableHeader.setBackgroundColor(Color.parseColor(("#750404")));
                } else {
                    frmTitle.setBackgroundColor(Color.parseColor("#810061"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor(("#810061")));
                    frmTableHeader.setBackgroundColor(Color.parseColor(("#810061")));
                }
            }
            // Buy mode hides the balance, since the balance only limits sales entries.
            txtAvalBalance.setVisibility(View.GONE);
            btnGetOver.setVisibility(View.VISIBLE);
            txtFill.setVisibility(View.VISIBLE);
        }
    }

    private void ShowKeyPad() {
        // Hands the keypad everything it needs to check a line by itself, all as strings: hot,
        // block and ledger arrays, the unsaved lines, the limit and the units.
        UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
        JSONArray CurrentData=getCurrentData();
        Intent intent = new Intent(getApplicationContext(), frmD2KeypadForAdmin.class);
        intent.putExtra("HotData", HotData.toString());
        intent.putExtra("BlockData", BlockData.toString());
        intent.putExtra("LedgerData", LedgerData.toString());
        intent.putExtra("CurrentData", CurrentData.toString());
        // MainLimit, AgentUnit and AgentMinUnit are stringified with String.valueOf, e.g. a limit
        // of 5000.0 is sent as "5000.0".
        intent.putExtra("Limit", String.valueOf(MainLimit));
        intent.putExtra("UserUnit", String.valueOf(AgentUnit));
        intent.putExtra("UserMinUnit", String.valueOf(AgentMinUnit));
        intent.putExtra("Price", MyPrice);
        // Request code 1 sends the result to the keypad branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    private JSONArray getCurrentData() {
        // Builds [{code, amount}] from CurrentList, where amount is the row's price without commas
        // and code is the display code, e.g. a price of "1,500" is sent as "1500". An exception
        // ends the loop and returns the rows built so far.
        JSONArray json=new JSONArray();
        try
        {
            for (CurrentdListItem item: CurrentList) {
                JSONObject obj=new JSONObject();
                obj.put("code",item.getCode());
                obj.put("amount",item.getPrice().replace(",", ""));
                json.put(obj);
            }

        }catch(Exception e){

        }
        return json;
    }

    private void ShowSMSInputFrom() {
        // Request code 2; the result's SMSData goes to PrepareSMS.
        Intent sms = new Intent(getApplicationContext(), frmSMSInputV2.class);
        sms.putExtra("Period", String.valueOf(Period));
        sms.putExtra("Dimension", String.valueOf(Dimension));
        // PeriodType here is the ptype string from the init response, not the numeric period type
        // kept in Globals.
        sms.putExtra("PeriodType", String.valueOf(PeriodType));
        startActivityForResult(sms, 2);
    }

    private void ShowBookInputFrom() {
        // AdminEntry "1" is passed as a string. The result comes back under request code 4 with an
        // OverData array.
        Intent book = new Intent(getApplicationContext(), frmSales2dv2Ledger.class);
        book.putExtra("UserUnkid", String.valueOf(UserUnkid));
        book.putExtra("AdminEntry", String.valueOf(1));
        startActivityForResult(book, 4);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes: 1 keypad, 2 SMS text, 3 user picker, 4 over-data from the book or ledger
        // screen.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The keypad result must carry Code, Price, ShowKeypad, SaveStatus and
                // PrintStatus, since each value is dereferenced without a null check.
                String code = data.getStringExtra("Code");
                String price = data.getStringExtra("Price");
                MyPrice = price;
                String ShowKeyPad = data.getStringExtra("ShowKeypad");

                // The PrintStatus result below also sets chkPrint, which posts the setting to the
                // server through the check box listener.
                if (ShowKeyPad.equals("1")) {
                    IsShowKeyPad = true;
                } else {
                    IsShowKeyPad = false;
                }

                String Save = data.getStringExtra("SaveStatus");
                String Print = data.getStringExtra("PrintStatus");
                if (Save.equals("1")) {
                    SaveStatus = true;
                } else {
                    SaveStatus = false;
                }

                if (Print.equals("1")) {
                    chkPrint.setChecked(true);
                } else {
                    chkPrint.setChecked(false);
                }

                // A line is added only when both code and price are non-empty. An empty pair with
                // SaveStatus set means the user asked to save without adding a line.
                if (code.length() > 0 && price.length() > 0) {
                    // When the user's R setting is 1 and the code is an R code, the price is
                    // halved with integer division, e.g. 1500 gives 750 and 1001 gives 500. A
                    // non-numeric price in that case adds nothing.
                    if (g.getUserNalRUseStatus() == 1) {
                        if (D2Utility.CheckRCode(code)) {
                            if (Globals.isNumeric(price)) {
                                // The halved price then goes through AddToCurrentList, which
                                // scales it by the unit factor like any other entry.
                                price = String.valueOf(Long.parseLong(price) / 2);
                                showGrid(code, price);
                            }
                        } else {
                            showGrid(code, price);
                        }
                    } else {
                        showGrid(code, price);
                    }
                } else if (SaveStatus) {
                    Saveit();
                    SaveStatus = false;
                }

                // Any keypad result restarts the session countdown, whether or not a line was
                // added.
                InitSessionTimer();

                // Reopens the keypad last, after the line is shown and any save has been started.
                if (IsShowKeyPad) {
                    ShowKeyPad();
                }
            }
        } else if (requestCode == 2) {
            // Parsing errors from PrepareSMS are shown as a long toast. Lines added before the
            // failing one stay in the list.
            if (resultCode == RESULT_OK)
                try {
                    String scandata = data.getStringExtra("SMSData");
                    PrepareSMS(scandata);
                    InitSessionTimer();
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }
        } else if (requestCode == 3) {
            // Only the user id and the displayed name change. Limits, hot data and the agent id
            // keep the values from the last init response.
            if (resultCode == RESULT_OK) {
                UserUnkid = Integer.parseInt(data.getStringExtra("Unkid"));
                txtRemark.setText(data.getStringExtra("Description"));
                InitSessionTimer();
            }
        } else if (requestCode == 4) {
            // Reached from both the book screen and the ledger-over list. The result code is not
            // checked; when data or OverData is missing, the exception is swallowed and the list
            // stays as it was.
            try {
                String records = data.getStringExtra("OverData");
                JSONArray jArray = new JSONArray(records);
                showGrid(jArray);

            } catch (Exception e) {
            }
        } else {
            // Any other request code, including 0 from the Bluetooth enable request, only restarts
            // the session countdown.
            InitSessionTimer();
        }
    }

    private void SaveProcess() {
        // Post-save steps driven by voucherdata: print, build the SMS text, send it if enabled,
        // copy it to the clipboard, then reset the form and reload the init data.
        if (chkPrint.isChecked()) {
            if (voucherdata.length() > 0) {
                PrintVoucher();
            }
        }

        if (voucherdata.length() > 0) {
            // Uses the 12-hour clock with an AM/PM marker, e.g. "05/03/2024 02:15 PM".
            String dateStr = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date());
            // The SMS total is summed from the saved rows, not from CurrentList.
            CustomerSalesTotalAmount = GetSumAmount(voucherdata);
            String smsBody = General.PrepareSMSForVoucher(Dimension, dateStr, txtRefNo.getText().toString(), voucherdata, CustomerSalesTotalAmount, g.getPeriodType(), txtRemark.getText().toString());

            if (chkSMS.isChecked()) {
                // The SMS is sent only when the box is checked and the phone number is longer than
                // 6 characters.
                if (UserPhoneNo.length() > 6) {
                    SendSMS(UserPhoneNo, smsBody);
                }
            }

            // The voucher text is copied to the clipboard whether or not an SMS was sent.
            myClip = ClipData.newPlainText("text", smsBody);
            myClipboard.setPrimaryClip(myClip);
        }


        // Clears CurrentList and the per-voucher flags before the remark and reference fields are
        // reset.
        InitMe();

        MyPrice = "";
        txtRemark.setText(g.getUserLoginID());
        txtRefNo.setText("");
        voucherdata = new JSONArray();
        JSONArray jArray = new JSONArray();
        showGrid("", "");
        voucherdata = null;
        voucherdata = new JSONArray();

        // Reloads the user and period data and restarts the session countdown, the same refresh an
        // idle session expiry does.
        InitFormData();
        InitSessionTimer();
        General.PlaySaveSound(getApplicationContext());

    }

    private void DeleteRow(long RecUnkid) {
        // Removes only the local row; nothing is sent to the server. The empty code/price pair
        // makes showGrid redraw without adding a row.
        int Idx=SearchCurrentListIndex(RecUnkid);
        CurrentList.remove(Idx);
        showGrid("", "");
    }

    // Returns the index of the last row with the given unkid, or 0 when none matches
    private  int SearchCurrentListIndex(long RecUnkid) {
        int idx=0;
        // Row unkids come from the ever-increasing LineNo, so at most one row matches.
        for (int i=0 ;i<CurrentList.size();i++) {
            if(CurrentList.get(i).getUnkid()==RecUnkid){
                idx=i;
            }
        }
        return idx;
    }

    private void deleteRecord(String recUnkid) {
        // Deletes a saved record on the server by its id, for the current reference number, user,
        // period and dimension.
        String url = getString(R.string.base_url) + "/d2/deleteForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("unkid", recUnkid);
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension", String.valueOf(Dimension));
        // Sends the reference number currently shown, so the server can return the updated rows of
        // that voucher.
        params.put("refno", txtRefNo.getText().toString());
        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // On Success, the returned rows replace voucherdata, Balance and
                            // SalesAmount are stored, and the balance label and grid are
                            // refreshed. Any other Result is ignored silently.
                            if (response.getString("Result").equals("Success")) {
                                JSONArray dArray = response.getJSONArray("data");
                                PrevBalance = Double.parseDouble(response.getString("Balance"));
                                SalesAmount = Double.parseDouble(response.getString("SalesAmount"));
                                voucherdata = dArray;
                                InitAvalAmount();
                                showGrid("", "");
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }

    private void InitFormData() {
        // Loads the period, limits, hot, block and ledger arrays and the selected user's settings
        // in one POST. The parameters use UserUnkid, which may have been changed by the user
        // picker.
        String url = getString(R.string.base_url) + "/d2/getInitFormDataForAdminForAndroid";

        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("dimension", String.valueOf(Dimension));
        params.put("userunkid", String.valueOf(UserUnkid));
        params.put("periodtype", String.valueOf(g.getPeriodType()));
        params.put("newchannel",  String.valueOf(g.getNewChannel()));
        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing key throws, and the catch shows a toast; fields assigned
                            // before the failing key keep their new values.
                            JSONObject objinfo = response.getJSONObject("Data");
                            JSONObject period = objinfo.getJSONObject("PeriodData");

                            PeriodType = period.getString("ptype");
                            PeriodUnkid = Integer.parseInt(period.getString("period"));
                            Period = PeriodUnkid;
                            // The server's period type replaces the one from the intent in
                            // Globals, so the title, the colors and later requests use the server
                            // value.
                            g.setPeriodType(Integer.parseInt(period.getString("periodtype")));
                            PeriodDesc = period.getString("perioddesc");
                            PeriodStartDate = period.getString("PeriodStartDate");
                            PeriodEndDate = period.getString("PeriodEndDate");
                            PeriodStartTime = period.getString("PeriodStartTime");
                            PeriodEndTime = period.getString("PeriodEndTime");
                            PeriodAdminEndTime = period.getString("PeriodAdminEndTime");
                            PeriodStatus = Integer.parseInt(period.getString("PeriodStatus"));
                            PeriodSuspend = Integer.parseInt(period.getString("PeriodSuspend"));
                            PeriodIsOver = Integer.parseInt(period.getString("PeriodIsOver"));

                            // Only a current period ("c") is processed; any other ptype closes the
                            // activity through unloadMe.
                            if (PeriodType.equals("c")) {
                                g.setCurrentPeriod(PeriodUnkid);
                                LedgerData = objinfo.getJSONArray("LedgerData");
                                HotData = objinfo.getJSONArray("HotData");
                                BlockData = objinfo.getJSONArray("BlockData");
                                JSONArray uArray = objinfo.getJSONArray("UserData");
                                // Only the first UserData row is used; an empty array throws and
                                // ends processing with a toast.
                                JSONObject obj = uArray.getJSONObject(0);
                                UserData = obj;
                                // Both balances keep the server's -1 value for no limit;
                                // InitAvalAmount interprets it.
                                UserAvalBalance = Double.parseDouble(objinfo.getString("UserAvalBalance"));
                                AgentAvalBalance = Double.parseDouble(objinfo.getString("AgentAvalBalance"));
                                MainLimit= Double.parseDouble(objinfo.getString("MainLimit"));
                                CusLimit = -1;
                                txtRemark.setText(UserData.getString("username"));
                                // AgentUnit divides the main unit in AddToCurrentList, so a unit
                                // of 0 from the server would break price scaling.
                                AgentUnit = Integer.parseInt(UserData.getString("unit"));
                                AgentMinUnit = Integer.parseInt(UserData.getString("minunit"));
                                g.setUserMinUnit(Double.parseDouble(objinfo.getString("UserMinUnit")));
                                g.setUNIT(Double.parseDouble(objinfo.getString("MainUnit")));
                                g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                                g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                                Commission=Double.parseDouble(UserData.getString("D2ACommission"));
                                Factor=Double.parseDouble(UserData.getString("D2AFactor"));
                                // The user's R setting is taken from townshipunkid only when the
                                // system-wide setting is 1. Otherwise it is forced to 0, which
                                // turns off price halving for R codes.
                                if (g.getSystemNalRUseStatus() == 1) {
                                    g.setUserNalRUseStatus(Integer.parseInt(UserData.getString("townshipunkid")));
                                } else {
                                    g.setUserNalRUseStatus(0);
                                }
                                UserPhoneNo = UserData.getString("phoneno");
                                // Replaces the user type with the selected user's type.
                                // MainUserType keeps the launching type for the UI rules.
                                UserType=Integer.parseInt(UserData.getString("usertypeunkid"));
                                if (g.getDimension() == 1) { //2D
                                    if (g.getPeriodType() == 1) {
                                        title.setText(g.getPeriodType11Desc());
                                    } else if (g.getPeriodType() == 2) {
                                        title.setText(g.getPeriodType12Desc());
                                    } else if (g.getPeriodType() == 3) {
                                        title.setText(g.getPeriodType13Desc());
                                    } else if (g.getPeriodType() == 4) {
                                        title.setText(g.getPeriodType14Desc());
                                    }else if (g.getPeriodType() == 5) {
                                        title.setText(g.getPeriodType15Desc());
                                    }else if (g.getPeriodType() == 6) {
                                        title.setText(g.getPeriodType16Desc());
                                    }else if (g.getPeriodType() == 7) {
                                        title.setText(g.getPeriodType17Desc());
                                    }else if (g.getPeriodType() == 8) {
                                        title.setText(g.getPeriodType18Desc());
                                    }
                                } else if (g.getDimension() == 2) {  //3D
                                    if (g.getPeriodType() == 1) {
                                        title.setText(g.getPeriodType21Desc());
                                    } else if (g.getPeriodType() == 2) {
                                        title.setText(g.getPeriodType22Desc());
                                    }
                                }

                                // A type-2 user is its own agent; otherwise the agent is the
                                // user's Tuserunkid. A non-zero AgentUnkid is what the sales and
                                // hot list screens then receive.
                                if(UserType==2){
                                    AgentUnkid=UserUnkid;
                                }else{
                                    AgentUnkid = Integer.parseInt(UserData.getString("Tuserunkid"));
                                }

                                //Print Status
                                if (UserData.getString("printvoucher").equals("0")) {
                                    chkPrint.setChecked(false);
                                } else {
                                    chkPrint.setChecked(true);
                                }

                                //SMS Status
                                if (UserData.getString("sendsms").equals("0")) {
                                    chkSMS.setChecked(false);
                                } else {
                                    chkSMS.setChecked(true);
                                }

                                //Init User Data
                                JSONArray data = new JSONArray();
                                // The picker list is rebuilt only when AgentData has rows;
                                // otherwise the previous list is kept.
                                JSONArray agentData = objinfo.getJSONArray("AgentData");
                                if (agentData.length() > 0) {
                                    CustomerJSONArray = ConvertToBrowserItemJSONArrayForUser(agentData);
                                }

                                // Entry opens only when the period is not over, open (status 0)
                                // and not suspended. Every other case goes to checkPeriodInfo,
                                // which shows the matching blocking dialog.
                                if(PeriodIsOver==0)
                                {
                                    if(PeriodStatus==0) {
                                        if(PeriodSuspend==1) {
                                            checkPeriodInfo();
                                        }else {
                                            // Order: InitMe empties the list, InitAvalAmount
                                            // chooses the balance, and InitCountDownTimer starts
                                            // the countdown to the start or admin end time.
                                            InitMe();
                                            InitAvalAmount();
                                            InitCountDownTimer();
                                        }
                                    } else {
                                        checkPeriodInfo();
                                    }
                                }
                                else
                                    {
                                    checkPeriodInfo();
                                }
                            } else {
                                // A non-current period closes the screen without a message.
                                unloadMe();
                            }

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), " error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), " error" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }
    private void InitFormDataForAgentUser() {
        // Calls the same endpoint as InitFormData but without periodtype.
        String url = getString(R.string.base_url) + "/d2/getInitFormDataForAdminForAndroid";
        String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("dimension", String.valueOf(Dimension));
        params.put("userunkid", String.valueOf(UserUnkid));
        // Its handler stores neither the period type nor the hot, ledger and block arrays,
        // MainLimit, the agent list or the title.
        params.put("newchannel",  String.valueOf(g.getNewChannel()));
        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject objinfo = response.getJSONObject("Data");
                            JSONObject period = objinfo.getJSONObject("PeriodData");

                            PeriodType = period.getString("ptype");
                            PeriodUnkid = Integer.parseInt(period.getString("period"));
                            Period = PeriodUnkid;
                            PeriodDesc = period.getString("perioddesc");
                            PeriodStartDate = period.getString("PeriodStartDate");
                            PeriodEndDate = period.getString("PeriodEndDate");
                            PeriodStartTime = period.getString("PeriodStartTime");
                            PeriodEndTime = period.getString("PeriodEndTime");
                            PeriodAdminEndTime = period.getString("PeriodAdminEndTime");
                            PeriodStatus = Integer.parseInt(period.getString("PeriodStatus"));
                            PeriodSuspend = Integer.parseInt(period.getString("PeriodSuspend"));
                            PeriodIsOver = Integer.parseInt(period.getString("PeriodIsOver"));

                            // The same period rules apply as in InitFormData: a non-current period
                            // closes the screen, and a suspended or finished period goes to
                            // checkPeriodInfo.
                            if (PeriodType.equals("c")) {
                                g.setCurrentPeriod(PeriodUnkid);

                                JSONArray uArray = objinfo.getJSONArray("UserData");
                                JSONObject obj = uArray.getJSONObject(0);
                                UserData = obj;
                                UserAvalBalance = Double.parseDouble(objinfo.getString("UserAvalBalance"));
                                AgentAvalBalance = Double.parseDouble(objinfo.getString("AgentAvalBalance"));
                                CusLimit = -1;
                                txtRemark.setText(UserData.getString("username"));
                                AgentUnkid = Integer.parseInt(UserData.getString("Tuserunkid"));
                                AgentUnit = Integer.parseInt(UserData.getString("unit"));
                                AgentMinUnit = Integer.parseInt(UserData.getString("minunit"));
                                g.setUserMinUnit(Double.parseDouble(objinfo.getString("UserMinUnit")));
                                g.setUNIT(Double.parseDouble(objinfo.getString("MainUnit")));
                                g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                                g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                                Commission=Double.parseDouble(UserData.getString("D2ACommission"));
                                Factor=Double.parseDouble(UserData.getString("D2AFactor"));
                                UserPhoneNo = UserData.getString("phoneno");
                                UserType=Integer.parseInt(UserData.getString("usertypeunkid"));
                                if(UserType==2){
                                    AgentUnkid=UserUnkid;
                                }else{
                                    AgentUnkid = Integer.parseInt(UserData.getString("Tuserunkid"));
                                }

                                //Print Status
                                if (UserData.getString("printvoucher").equals("0")) {
                                    chkPrint.setChecked(false);
                                } else {
                                    chkPrint.setChecked(true);
                                }

                                //SMS Status
                                if (UserData.getString("sendsms").equals("0")) {
                                    chkSMS.setChecked(false);
                                } else {
                                    chkSMS.setChecked(true);
                                }

                                if(PeriodIsOver==0) {
                                    if(PeriodStatus==0) {
                                        if(PeriodSuspend==1) {
                                            checkPeriodInfo();
                                        }else {
                                            InitMe();
                                            InitAvalAmount();
                                            InitCountDownTimer();
                                        }
                                    }
                                }else{
                                    checkPeriodInfo();
                                }
                            }else {
                                unloadMe();
                            }

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(), " error" + e.getMessage(), Toast.LENGTH_SHORT).show();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), " error" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }

    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray uArray) {
        // Maps each agent row to the {unkid, description, selecttype, selected} shape that
        // frmBrowser reads, taking description from username.
        JSONArray returnarray = new JSONArray();
        for (int i = 0; i < uArray.length(); i++) {
            try {
                JSONObject obj = uArray.getJSONObject(i);

                // For a logged-in type-2 user, FormType decides which rows are kept. Every other
                // user type keeps all rows.
                if(g.getUserType() == 2)  {

                    if(Globals.FormType == 0) {

                        // FormType 0 keeps everyone except the logged-in user.
                        if(Integer.parseInt(obj.getString("unkid")) != g.getUserunkid()){
                            JSONObject o = new JSONObject();
                            o.put("unkid", obj.getString("unkid"));
                            o.put("description", obj.getString("username"));
                            o.put("selecttype", "");
                            o.put("selected", 0);
                            returnarray.put(o);
                        }

                    }else{
                        // Any other FormType keeps only the logged-in user's own row.
                        if(Integer.parseInt(obj.getString("unkid")) == g.getUserunkid()){
                            JSONObject o = new JSONObject();
                            o.put("unkid", obj.getString("unkid"));
                            o.put("description", obj.getString("username"));
                            o.put("selecttype", "");
                            o.put("selected", 0);
                            returnarray.put(o);
                        }
                    }

                }else{
                    JSONObject o = new JSONObject();
                    o.put("unkid", obj.getString("unkid"));
                    o.put("description", obj.getString("username"));
                    o.put("selecttype", "");
                    o.put("selected", 0);
                    returnarray.put(o);
                }

            } catch (Exception e) {
                // A bad row is skipped with a toast, and the remaining rows are still converted.
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


        return returnarray;
    }

    private void ShowUserDropDown() {
        // Shows the picker over CustomerJSONArray with all flags passed as strings. Request code 3
        // returns Unkid and Description.
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data", CustomerJSONArray.toString());
        intent.putExtra("Title", "မာကာရွေးရန်");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");
        startActivityForResult(intent, 3);
    }

    private void unloadMe() {
        // Closes the screen without a result code.
        finish();
    }

    private void checkPeriodInfo() {
        // Shows one modal dialog per active condition: over, suspended, closed. Each dialog can
        // only be closed with OK, which opens the sales list.
        final String language = g.getUserLanguage();

        // The three checks are independent, so two flags set together show two dialogs, each built
        // from the shared builder.
        if (PeriodIsOver == 1) {
            String umsg="";
            String utitle="";

            // The message and title differ only in spelling between the two language settings.
            if (language.equals("Unicode")) {
                umsg="\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
                utitle="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            }
            else
            {
                umsg="\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
                utitle="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(utitle);

            // setCancelable(false) means back or outside taps cannot close the dialog.
            builder.setMessage(umsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShowSalesListForm();

                }
            });

            // Creating Dialog Box
            AlertDialog alert = builder.create();
            //Setting the title manually
            alert.setTitle(utitle);
            alert.show();

        }

        // Suspension is checked even when the period is already over.
        if(PeriodSuspend==1){
            String umsg="";
            String utitle="";

            if (language.equals("Unicode")) {
                umsg="\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                utitle="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            }
            else
            {
                umsg="\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                utitle="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(utitle);

            builder.setMessage(umsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShowSalesListForm();

                }
            });

            // Creating Dialog Box
            AlertDialog alert = builder.create();
            //Setting the title manually
            alert.setTitle(utitle);
            alert.show();

        }

        // A closed period is reported with its own message, after any over or suspended dialog.
        if(PeriodStatus==1){
            String umsg="";
            String utitle="";

            if (language.equals("Unicode")) {
                umsg="\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                utitle="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            }
            else
            {
                umsg="\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                utitle="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(utitle);

            builder.setMessage(umsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShowSalesListForm();

                }
            });

            // Creating Dialog Box
            AlertDialog alert = builder.create();
            //Setting the title manually
            alert.setTitle(utitle);
            alert.show();

        }
    }

    private void InitMe() {
        // Resets the per-voucher state and replaces CurrentList with a new list, then redraws the
        // empty grid. LineNo, voucherdata and the loaded server arrays are left as they are.
        unkid = 0;
        b4Price = 0;
        b4Code = "";
        PressEnterKey = false;
        Limit = 0;
        FlagSave = false;
        isCode = true;
        isShowShortcut = false;
        txtRefNo.setText("");
        // A new list object is used, so an adapter built on the old list keeps its rows until
        // showGrid attaches a new adapter.
        CurrentList = new ArrayList<>();
        showGrid("", "");
    }

    private void ShowSalesListForm() {
        // Stores the period in Globals before opening the list screen.
        g.setCurrentPeriod(PeriodUnkid);
        Intent intent = new Intent(this, frmSalesCurrentListAdmin.class);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        // Passes the agent id when one is known, otherwise the selected user id.
        if(AgentUnkid!=0){
            intent.putExtra("UserUnkid",String.valueOf(AgentUnkid));
        }else{
            intent.putExtra("UserUnkid",String.valueOf(UserUnkid));
        }


        startActivity(intent);
    }

    private void ShowHotListForm() {
        Intent intent = new Intent(this, frmAdminHotUserList.class);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        if(AgentUnkid!=0){
            intent.putExtra("UserUnkid",String.valueOf(AgentUnkid));
        }else{
            intent.putExtra("UserUnkid",String.valueOf(UserUnkid));
        }
        // HBType "1" selects the hot list view, and the block list below passes "2".
        intent.putExtra("HBType", "1");
        startActivity(intent);
    }

    private void ShowBlockListFrom(){
        Intent intent = new Intent(this, frmAdminHotBlockList.class);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        intent.putExtra("HBType", "2");
        startActivity(intent);
    }

    private void ShowLedgerListFrom(){
        Intent intent = new Intent(this, frmAdminLedgerOverList.class);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        // Opened for a result under request code 4, so over rows chosen there are added to the
        // grid.
        startActivityForResult(intent,4);
    }

    private void InitAvalAmount() {
        // Picks the tighter of the user and agent balances, treating -1 as unlimited. For example,
        // agent 5000 and user 3000 give 3000, shown as "Limit : 3,000"; agent 5000 and user -1
        // give 5000; both -1 give the large sentinel and a blank label.
        if (AgentAvalBalance == -1) {
            CusAvalBalance = UserAvalBalance;

            if (CusAvalBalance == -1) {
                AvalBalance = 999999999999999.0;
                txtAvalBalance.setText(" ");
            } else {
                AvalBalance = CusAvalBalance;
                txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
            }
        } else {
            // The user balance is chosen only when it is limited and below the agent balance;
            // otherwise the agent balance is used.
            if (UserAvalBalance != -1 && AgentAvalBalance > UserAvalBalance) {
                CusAvalBalance = UserAvalBalance;
                if (CusAvalBalance == -1) {
                    AvalBalance = 999999999999999.0;
                    txtAvalBalance.setText("");
                } else {
                    AvalBalance = CusAvalBalance;
                    txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
                }
            } else {
                CusAvalBalance = AgentAvalBalance;
                if (CusAvalBalance == -1) {
                    AvalBalance = 999999999999999.0;
                    txtAvalBalance.setText("");
                } else {
                    AvalBalance = CusAvalBalance;
                    txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
                }
            }
        }

    }

    private void InitCountDownTimer() {
        // Parses the start and admin end times in GMT+6:30 and counts down to the next boundary:
        // before the start it counts to the start, inside the window to the admin end.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+6:30"));
        Date StartDate = null;
        Date EndDate = null;

        try {
            StartDate = sdf.parse(PeriodStartTime);
            EndDate = sdf.parse(PeriodAdminEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        // setDefault changes the default zone for the whole process, so later SimpleDateFormat
        // instances created without an explicit zone, such as the voucher date strings, also use
        // GMT+6:30.
        TimeZone zone = TimeZone.getTimeZone("GMT+6:30");
        TimeZone.setDefault(zone);
        Date currentDate = new Date();

        // Example: start 08:00, admin end 12:00, now 11:30 gives 1,800,000 ms left, so the close
        // label shows 00:30:00.
        if (currentDate.after(StartDate)) {
            if (currentDate.before(EndDate)) {
                // Inside the window, the countdown's onFinish calls this method again, and since
                // the end has then passed, the screen closes.
                mTimeLeftInMillis = EndDate.getTime() - currentDate.getTime();

                IsOperationTime = true;
                IsBeforeOperationTime = false;
                startTimer();
            } else {
                IsBeforeOperationTime = false;
                IsOperationTime = false;

                // Past the end, the screen closes; for a period that is not closed, the sales list
                // is opened as well.
                if(PeriodStatus==1) {
                    finish();
                }
                else {
                    finish();
                    ShowSalesListForm();
                }
            }
        } else {
            // Before the start, the countdown runs to the start time. Its onFinish calls this
            // method again, which then switches to counting down to the admin end.
            mTimeLeftInMillis = StartDate.getTime() - currentDate.getTime();

            startTimer();
            IsBeforeOperationTime = true;
        }
    }

    private void InitSessionTimer() {
        // Resets the session countdown to the full 90 seconds, clears the cancel flag and starts a
        // fresh timer.
        sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
        sessionTimerCancel = false;
        startSessionTimer();
    }

    private void ExitMe() {

        finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels both countdowns, releases the beep player and disconnects the printer, so no
        // callbacks reach views of a destroyed activity.
        sessionTimerCancel = true;
        if (sessionCountDownTimer != null) {
            sessionCountDownTimer.cancel();
        }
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

    private void startSessionTimer() {

        // Cancelling the previous static timer first keeps only one session countdown running.
        if (sessionCountDownTimer != null)
            sessionCountDownTimer.cancel();

        // It will start from 1.5 min to 00....
        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeLeftinMillis = millisUntilFinished;

                // Calling cancel inside onTick stops further ticks and onFinish, so a cancelled
                // countdown neither reloads the form nor counts as an expiry.
                if (sessionTimerCancel == true) {
                    SessionCount = 0;
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                sessionTimerRunning = false;
                SessionCount = SessionCount + 1;

                // The third expiry closes the screen. Earlier expiries clear the list, reload the
                // init data for the same user and start another 90 seconds.
                if (SessionCount >= 3) {
                    SessionCount = 0;
                    ExitMe();

                } else {
                    try {
                        // Exceptions during this reload are swallowed, so the next expiry still
                        // occurs.
                        InitMe();

                        InitFormData();
                        voucherdata = new JSONArray();
                        InitSessionTimer();

                    } catch (Exception e) {
                    }

                }
            }
        }.start();
        sessionTimerRunning = true;
    }

    private void startTimer() {
        // Only one period countdown runs; a new start cancels the previous timer.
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
                // Recomputes from the period times, which moves from the start countdown to the
                // end countdown, or closes the screen after the end.
                InitCountDownTimer();
            }
        }.start();

        mTimerRunning = true;
    }

    private void pauseTimer() {
        // mCountDownTimer must already exist; this stops the ticks without changing the remaining
        // time.
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    private void resetTimer() {
        // Only resets the label to 10 minutes; no timer is started.
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();

    }

    private void updateCountDownText() {
        // Splits the remaining time into days, hours, minutes and seconds. For example, 90,061,000
        // ms is 90,061 s, which gives 1 day, 1 hour, 1 minute and 1 second, shown as 01:01:01:01.
        long millis = mTimeLeftInMillis;
        long seconds = (millis / 1000) % 60;
        long mins = ((millis / 1000) / 60);
        long hrs = mins / 60;
        long days = hrs / 24;
        mins = mins % 60;
        seconds = (millis / 1000) % 60;
        hrs = hrs % 24;

        String time;
        // The days field is shown only when at least one full day remains.
        if(days > 0) {
            time = String.format(Locale.getDefault(),"%02d:%02d:%02d:%02d", days, hrs, mins, seconds);
        } else {
            time = String.format(Locale.getDefault(),"%02d:%02d:%02d", hrs, mins, seconds);
        }

        // Before the start time, the start label is updated; afterwards, the close label is.
        if (IsBeforeOperationTime) {
            if (g.getUserLanguage().equals("Unicode")) {
                txtStartTimer.setText("စတင်ရန် : :" + time);
            } else {
                txtStartTimer.setText("စတင္ရန္ :" + time);
            }
        } else {
            // In the last minute, the beep plays on even second counts at or below the
            // getAlarmMinuteCount value, e.g. with 10 it plays at 10, 8, 6, 4 and 2.
            if(seconds<=g.getAlarmMinuteCount() && mins==0 && hrs==0 && days==0) {
                if(seconds % 2 == 0) {
                    General.PlayBeepSound(getApplicationContext());
                }
            }

            if (g.getUserLanguage().equals("Unicode")) {
                txtTimer.setText("ပိတ်ရန် : :" + time);
            } else {
                txtTimer.setText("ပိတ္ရန္ :" + time);
            }
        }
    }

    private List<CurrentdListItem> getDataToDisplay(JSONArray jArray) {
        // Converts server rows into list items in reverse order, so the last row comes first.
        List<CurrentdListItem> ListData = new ArrayList<>();
        // Rows that fail to parse are skipped with a toast; the rest are still converted.
        for (int i = jArray.length() - 1; i >= 0; i--) {
            try {
                JSONObject jObject = jArray.getJSONObject(i);
                CurrentdListItem list = new CurrentdListItem();
                list.setUnkid(Long.parseLong(jObject.getString("unkid")));
                list.setCommission(Double.parseDouble(jObject.getString("commission")));
                list.setFactor(Double.parseDouble(jObject.getString("factor")));
                // The shown code is the D2Utility description of the raw code, while orgcode keeps
                // the raw code for saving.
                list.setCode(D2Utility.GetDesc(jObject.getString("code")));
                list.setOrgcode(jObject.getString("code"));
                list.setRemark(jObject.getString("remark"));
                list.setPrice(Globals.formatter.format(Double.parseDouble(jObject.getString("price"))));
                list.setAmount(Globals.formatter.format(Double.parseDouble(jObject.getString("amount"))));
                ListData.add(list);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return ListData;
    }

    private void showGrid(JSONArray objArray) {
        double TotalAmount = 0;
        try {
            // Appends the server rows before the grid is rebuilt, so the count label and the total
            // include them.
            AddToCurrentList(objArray);
            General.PlayKeyPressSound(getApplicationContext());

            if (CurrentList.size() != 0) {
                lblCode.setText("Code " + " ( " + CurrentList.size() + " )");
                // A new adapter is built on CurrentList on every redraw, and the view scrolls to
                // the last row.
                mAdapter = new CurrentListNewGridAdaptor(CurrentList, false);
                mAdapter.notifyDataSetChanged();
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(mAdapter);
                currentList.smoothScrollToPosition(CurrentList.size() - 1);

            } else {
                lblCode.setText("Code");
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);
            }

            // Tapping a row asks for confirmation and then removes only that local row through
            // DeleteRow.
            mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
                @Override
                public void onItemClick(CurrentdListItem item) {
                    try {
                        final long RefUnkid = item.getUnkid();
                        final String code = item.getCode();

                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to delete this code( " + code + " ) ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DeleteRow(RefUnkid);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        //Setting the title manually
                        alert.setTitle("Confirmation!");
                        alert.show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "eRROR : =>" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The total is recomputed over every row of CurrentList, not only the rows just added.
            TotalAmount = GetSumAmount();
            txtTotal.setText("Total : " + Globals.formatter.format(TotalAmount));

            // A pending save request from the keypad runs once the new rows are shown, and the
            // flag is cleared so it runs once.
            if (SaveStatus) {
                Saveit();
                SaveStatus = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showGrid(String code, String price) {
        double TotalAmount = 0;
        try {
            // A row is added when either field is non-empty. InitMe, DeleteRow and SaveProcess
            // pass two empty strings to redraw without adding.
            if (!code.equals("") || !price.equals("")) {
                AddToCurrentList(code, price);
                General.PlayKeyPressSound(getApplicationContext());
            }

            // Redraw steps match the JSON overload: a new adapter, a count label, the total and a
            // pending save.
            if (CurrentList.size() != 0) {
                lblCode.setText("Code " + " ( " + CurrentList.size() + " )");
                mAdapter = new CurrentListNewGridAdaptor(CurrentList, false);
                mAdapter.notifyDataSetChanged();
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(mAdapter);
                currentList.smoothScrollToPosition(CurrentList.size() - 1);

            } else {
                lblCode.setText("Code");
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);
            }

            mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
                @Override
                public void onItemClick(CurrentdListItem item) {
                    try {
                        final long RefUnkid = item.getUnkid();
                        final String code = item.getCode();

                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to delete this code( " + code + " ) ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DeleteRow(RefUnkid);
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        //Setting the title manually
                        alert.setTitle("Confirmation!");
                        alert.show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "eRROR : =>" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            TotalAmount = GetSumAmount();
            txtTotal.setText("Total : " + Globals.formatter.format(TotalAmount));

            if (SaveStatus) {
                Saveit();
                SaveStatus = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void PrepareSMS(String smsData) {
        // Keeps the text between the first two '#' characters. With no '#', indexOf gives -1 and
        // the whole text is kept; if no second '#' follows, substring throws and onActivityResult
        // shows the error.
        smsData = smsData.substring(smsData.indexOf('#') + 1);
        // Each line of the payload holds either a single code-amount pair or several pairs
        // separated by '|', with code and amount split on '-'.
        smsData = smsData.substring(0, smsData.indexOf('#'));
        for (String data : smsData.split("\n")) {
            // A '|' at the very start of a line does not count, so such a line goes to the
            // single-pair branch.
            if (data.indexOf('|') > 0) {
                String[] resTemp = data.split("\\|");
                for (String restemp : resTemp) {
                    // Pairs without a '-' give one part and are skipped.
                    String[] td = restemp.split("-");
                    if (td.length > 1) {
                        String smscode = D2Utility.GetSMSDescToCode(td[0].trim());
                        String code = D2Utility.GetCodeFromMMDesc(smscode);
                        // The left part is mapped to a code through two D2Utility lookups. An
                        // amount like "500/100" is a head/tail pair; a non-numeric amount throws
                        // and stops the rest of the message.
                        int amtStarIndex = td[1].replace("\r", "").indexOf("/");

                        if (amtStarIndex >= 0) {
                            long amount64Head = Long.parseLong(td[1].replace("\r", "").substring(0, amtStarIndex).trim());
                            long amount64Tail = Long.parseLong(td[1].replace("\r", "").substring(amtStarIndex + 1).trim());

                            // Head/tail: the head goes to the code itself and the tail to every
                            // other code from GetDetail(code+"R"); a zero part adds no rows. For
                            // example, 500/0 adds only the code itself with 500.
                            if (D2Utility.CheckValidCodeForSMS(code)) {
                                String[] detailcodes = D2Utility.GetDetail(code + "R");
                                for (String codex : detailcodes) {
                                    if (codex.equals(code)) {
                                        if (amount64Head != 0) {
                                            showGrid(codex, String.valueOf(amount64Head));
                                        }
                                    } else {
                                        if (amount64Tail != 0) {
                                            showGrid(codex, String.valueOf(amount64Tail));
                                        }
                                    }
                                }
                            }
                        } else {
                            long amount = Long.parseLong(td[1].replace("\r", "").trim());

                            // Single amounts are halved with integer division for R codes only
                            // when both the system and user settings are 1, e.g. 1001 becomes 500.
                            // Head/tail amounts are never halved.
                            if (g.getSystemNalRUseStatus() == 1 && g.getUserNalRUseStatus() == 1) {
                                if (D2Utility.CheckRCode(code)) {
                                    amount = amount / 2;
                                }
                            }

                            if (D2Utility.CheckValidCodeForSMS(code)) {
                                if (amount != 0) {
                                    showGrid(code, String.valueOf(amount));
                                }
                            }
                        }
                    }
                }
            } else {
                // Same parsing as in the '|' branch, applied to the whole line as one pair.
                String[] td = data.split("-");
                if (td.length > 1) {
                    String smscode = D2Utility.GetSMSDescToCode(td[0].trim());
                    String code = D2Utility.GetCodeFromMMDesc(smscode);

                    int amtStarIndex = td[1].replace("\r", "").indexOf("/");

                    if (amtStarIndex >= 0) {
                        long amount64Head = Long.parseLong(td[1].replace("\r", "").substring(0, amtStarIndex).trim());
                        long amount64Tail = Long.parseLong(td[1].replace("\r", "").substring(amtStarIndex + 1).trim());

                        if (D2Utility.CheckValidCodeForSMS(code)) {
                            String[] detailcodes = D2Utility.GetDetail(code + "R");
                            for (String codex : detailcodes) {
                                if (codex.equals(code)) {
                                    if (amount64Head != 0) {
                                        showGrid(codex, String.valueOf(amount64Head));
                                    }
                                } else {
                                    if (amount64Tail != 0) {
                                        showGrid(codex, String.valueOf(amount64Tail));
                                    }
                                }
                            }
                        }
                    } else {
                        long amount = Long.parseLong(td[1].replace("\r", "").trim());

                        if (g.getSystemNalRUseStatus() == 1 && g.getUserNalRUseStatus() == 1) {
                            if (D2Utility.CheckRCode(code)) {
                                amount = amount / 2;
                            }
                        }

                        if (D2Utility.CheckValidCodeForSMS(code)) {
                            if (amount != 0) {
                                showGrid(code, String.valueOf(amount));
                            }

                        }
                    }


                }
            }
        }
    }

    private void AddToCurrentList(String ncode, String nprice) {
        int newUnkid = 0;
        CurrentdListItem item = new CurrentdListItem();

        // The keypad may send a head/tail price like "200/100"; the slash position decides the
        // branch below, and a slash at position 0 does not count.
        int amountIndex = nprice.indexOf("/");
        // Entered prices are scaled by the main unit divided by the agent unit, e.g. main unit 100
        // and agent unit 10 give 10, so a price of 50 becomes 500.
        double  UserUnit=g.getUNIT()/AgentUnit;
        // A code accepted by CheckKat expands into the codes from GetKat, and each gets the full
        // scaled price as both its price and its amount.
        if (D2Utility.CheckKat(ncode)) {
            String[] detailcodes = D2Utility.GetKat(ncode);
            for (String codex : detailcodes) {
                newUnkid = ++LineNo;
                item = new CurrentdListItem();
                item.setUnkid(newUnkid);
                item.setCommission(Commission);
                item.setFactor(Factor);
                item.setCode(codex);
                item.setOrgcode(codex);
                item.setRemark("");

                double myprice= Double.parseDouble(nprice);
                myprice=myprice*UserUnit;
                item.setPrice(Globals.formatter.format(myprice));
                item.setAmount(Globals.formatter.format(myprice));
                CurrentList.add(item);
            }
        } else if (amountIndex > 0) {
            int qty = D2Utility.GetQty(ncode + "R");
            double headAmount = Double.parseDouble(nprice.substring(0, nprice.indexOf("/")));
            double tailAmount = Double.parseDouble(nprice.substring(nprice.indexOf("/") + 1));

            headAmount=headAmount*UserUnit;
            tailAmount=tailAmount*UserUnit;
            double amount = 0;

            String[] detailcodes = D2Utility.GetDetail(ncode + "R");
            for (String codex : detailcodes) {
                if (ncode.equals(codex)) {
                    amount = headAmount;
                } else {
                    amount = tailAmount;
                }

                newUnkid = ++LineNo;
                item = new CurrentdListItem();
                item.setUnkid(newUnkid);
                item.setCommission(Commission);
                item.setFactor(Factor);
                item.setCode(codex);
                item.setOrgcode(codex);
                item.setRemark("");
                item.setPrice(Globals.formatter.format(amount));
                item.setAmount(Globals.formatter.format(amount));
                CurrentList.add(item);
            }
        } else {
            // A single entry becomes one row whose code shows GetDesc(ncode) while orgcode keeps
            // ncode, which is what Saveit posts.
            newUnkid = ++LineNo;
            item = new CurrentdListItem();
            item.setUnkid(newUnkid);
            item.setCommission(Commission);
            item.setFactor(Factor);
            item.setCode(D2Utility.GetDesc(ncode));
            item.setOrgcode(ncode);
            item.setRemark("");
            int qty = D2Utility.GetQty(ncode);
            double amount = Double.parseDouble(nprice);
            amount=amount*UserUnit;
            item.setPrice(Globals.formatter.format(amount));
            // The price is per unit and the amount multiplies it by GetQty, e.g. qty 10 and scaled
            // price 50 give price 50 and amount 500.
            item.setAmount(Globals.formatter.format(qty * amount));
            CurrentList.add(item);
        }
    }

    private void AddToCurrentList(JSONArray data) {
        int newUnkid = 0;
        CurrentdListItem item = new CurrentdListItem();

        // Over-data rows are added as they are, without unit scaling, and price equals amount. A
        // bad row stops the loop, but rows already added stay.
        try {
            for (int i = 0; i < data.length(); i++) {
                JSONObject obj = data.getJSONObject(i);
                newUnkid = ++LineNo;
                item = new CurrentdListItem();
                item.setUnkid(newUnkid);
                item.setCommission(Commission);
                item.setFactor(Factor);
                item.setCode(obj.getString("code"));
                item.setOrgcode(obj.getString("code"));
                item.setRemark("");
                // The amount must be numeric text; it is parsed, then formatted with
                // Globals.formatter.
                double amount=Double.parseDouble(obj.getString("amount"));
                item.setPrice(Globals.formatter.format(amount));
                item.setAmount(Globals.formatter.format(amount));
                CurrentList.add(item);
            }
        }catch(Exception e) {

        }
    }

    private double GetSumAmount() {
        double TotalAmount = 0;
        for (CurrentdListItem item: CurrentList) {
            // Removes ',' before parsing the formatted amounts, e.g. "1,500" and "250" sum to
            // 1750; any other grouping character would make parsing fail.
            TotalAmount += Double.parseDouble(item.getAmount().replace(",", ""));
        }
        return TotalAmount;
    }

    private double GetSumAmount(JSONArray  voucherdata) {
        double TotalAmount = 0;
        // A row without a numeric amount is skipped with a toast and does not count toward the
        // total.
        for (int i = 0; i < voucherdata.length(); i++) {
            try {
                JSONObject obj = voucherdata.getJSONObject(i);
                TotalAmount+=Double.parseDouble(obj.getString("amount"));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return TotalAmount;
    }

    private void getRefNo(){
        // Fetches a new reference number together with fresh hot, ledger and block arrays for the
        // logged-in user's id.
        String url = getString(R.string.base_url) + "/d2/getNewRefNoForCustomerForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        params.put("userunkid",String.valueOf(g.getUserunkid()));
        params.put("period",String.valueOf(PeriodUnkid));
        params.put("dimension",String.valueOf(g.getDimension()));
        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Parsing errors are swallowed, leaving the fields already assigned
                            // before the failing key.
                            txtRefNo.setText(response.getString("RefNo")) ;
                            HotData= response.getJSONArray("HotData") ;
                            LedgerData= response.getJSONArray("LedgerData") ;
                            BlockData= response.getJSONArray("BlockData") ;

                            // The hot and block badges show the array sizes and are hidden when
                            // empty; the ledger badge is not touched.
                            if(HotData.length()>0){
                                txtHotCount.setText(String.valueOf(HotData.length()));
                                txtHotCount.setVisibility(View.VISIBLE);
                            }else{
                                txtHotCount.setText("");
                                txtHotCount.setVisibility(View.GONE);
                            }

                            if(BlockData.length()>0){
                                txtBlockCount.setText(String.valueOf(BlockData.length()));
                                txtBlockCount.setVisibility(View.VISIBLE);
                            }else{
                                txtBlockCount.setText("");
                                txtBlockCount.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(),  "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }

    private void displayLoader() {
        // A new non-cancelable dialog is created on every call, so every response and error path
        // of the request that opened it must dismiss pDialog.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    private void SendSMS(String UserPhoneNo, String smsBody) {
        // The phone number and text are passed to the SMS screen, which is opened without waiting
        // for a result.
        Intent sms = new Intent(getApplicationContext(), frmSendSMS.class);
        sms.putExtra("PhoneNumber", UserPhoneNo);
        sms.putExtra("Message", smsBody);
        startActivity(sms);
    }

    private void Saveit() {
        // Posts every row of CurrentList with the user, agent, period and mode fields. On success
        // it stores the new limit, ledger rows, reference number and saved rows, prints or sends
        // the voucher, and clears the list.
        String url = getString(R.string.base_url) + "/d2/SaveByBatchForAdminForAndroid";
        // A new session id is created for every attempt, so two taps on save send two different
        // ids.
        String SessionNo = UUID.randomUUID().toString();
        FlagSave = true;
        displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JSONObject postData = new JSONObject();
        JSONObject response = new JSONObject();

        try {
            postData.put("unkid", String.valueOf(unkid));

            if(AgentUnkid!=0) {
                postData.put("userunkid", String.valueOf(UserUnkid));
                postData.put("agentunkid", String.valueOf(AgentUnkid));
            }else {
                postData.put("userunkid", String.valueOf(UserUnkid));
                postData.put("agentunkid", String.valueOf(AgentUnkid));
            }

            postData.put("username", g.getUserName());
            postData.put("sessionid", SessionNo);
            postData.put("period", String.valueOf(PeriodUnkid));
            postData.put("dimension", String.valueOf(Dimension));
            postData.put("periodtype", String.valueOf(g.getPeriodType()));
            postData.put("operation", "Add");
            // The print status posted comes from the check box as it stands when the save starts.
            if (chkPrint.isChecked()) {
                postData.put("printstatus", "1");
            } else {
                postData.put("printstatus", "0");
            }
            postData.put("smsstatus", "0");

            if (Dimension == 1) {
                postData.put("transtype", "13");
            } else {
                postData.put("transtype", "23");
            }

            // Sales posts transio "1" and buy posts "-1".
            if (optSales.isChecked()) {
                postData.put("transio", "1");
            } else {
                postData.put("transio", "-1");
            }

            postData.put("agentunit",String.valueOf(g.getUserUnit()));
            postData.put("mainunit",String.valueOf(g.getUNIT()));
            postData.put("remark", txtRemark.getText().toString().trim());
            postData.put("pcname", General.getDeviceName());

            JSONArray dataarray = new JSONArray();

            // Each row is sent as {code: orgcode, price: price without commas}, so the server
            // receives raw codes and unformatted numbers.
            for (CurrentdListItem item: CurrentList) {
                JSONObject recObj = new JSONObject();
                recObj.put("code", item.getOrgcode());
                recObj.put("price", item.getPrice().replace(",", ""));
                dataarray.put(recObj);

            }

            // The rows travel as a JSON string inside the body, not as a nested array.
            postData.put("postdata", dataarray.toString());

            String test = postData.toString();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // Only a result of "success" takes this branch; the limit, ledger rows and
                        // saved rows are read from that response.
                        if (response.getString("result").equals("success")) {

                            // The new limit is what the keypad receives as Limit the next time it
                            // opens.
                            MainLimit=Double.parseDouble(response.getString("Limit"));
                            LedgerData= response.getJSONArray("LedgerData");
                            CustomerSalesTotalAmount = response.getDouble("UserTotalSalesAmount");

                            txtRefNo.setText(response.getString("refno"));
                            voucherdata = response.getJSONArray("SaveData");

                            // Prints before the SMS and clipboard steps; printing connects to the
                            // printer on demand.
                            if (chkPrint.isChecked()) {
                                if (voucherdata.length() > 0) {
                                    PrintVoucher();
                                }
                            }

                            if (voucherdata.length() > 0) {
                                String dateStr = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date());


                                String smsBody = General.PrepareSMSForVoucher(Dimension, dateStr, txtRefNo.getText().toString(), voucherdata, CustomerSalesTotalAmount, g.getPeriodType(), txtRemark.getText().toString());

                                if (chkSMS.isChecked()) {

                                    if (UserPhoneNo.length() > 6) {
                                        SendSMS(UserPhoneNo, smsBody);
                                    }
                                }

                                myClip = ClipData.newPlainText("text", smsBody);
                                myClipboard.setPrimaryClip(myClip);
                            }

                            CusLimit = -1;

                            // Clearing happens only on success, so a failed save keeps the lines
                            // for another try.
                            InitMe();
                            General.PlaySaveSound(getApplicationContext());
                            pDialog.dismiss();

                            PressEnterKey = false;
                            FlagSave = false;
                        }

                        // Runs for both outcomes: a non-success result only clears the flags and
                        // dismisses the dialog, leaving CurrentList intact.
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

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error also leaves CurrentList as it was, so the same lines can be
                    // saved again.
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    FlagSave = false;
                }
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void GetOverData() {
        // Fetches the over-data for the period, dimension and period type and appends it to the
        // grid.
        String url = getString(R.string.base_url) + "/d2/getOverDataForAdmin";
        String SessionNo = UUID.randomUUID().toString();

        displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JSONObject postData = new JSONObject();
        JSONObject response = new JSONObject();

        try {
            postData.put("period", String.valueOf(PeriodUnkid));
            postData.put("dimension", String.valueOf(Dimension));
            postData.put("periodtype", String.valueOf(g.getPeriodType()));

            String test = postData.toString();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // On any other Result nothing is added, but the dialog is still
                                // dismissed below.
                                if (response.getString("Result").equals("Success")) {
                                    JSONArray jArray=response.getJSONArray("OverData");

                                   showGrid(jArray);
                                }
                                // Dismissed in every path, so the loading dialog never stays on
                                // screen after a response.
                                pDialog.dismiss();
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(),  "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                pDialog.dismiss();
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void SaveCover() {
        // Works like Saveit but posts to the cover endpoint with transio "-1" and transtype "12"
        // or "22". On success it only stores the saved rows and prints before clearing the list;
        // no SMS, clipboard, limit or reference update follows.
        String url = getString(R.string.base_url) + "/d2/SaveByBatchCoverForAn";
        String SessionNo = UUID.randomUUID().toString();

        FlagSave = true;
        displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JSONObject postData = new JSONObject();
        JSONObject response = new JSONObject();

        try {
            postData.put("unkid", String.valueOf(unkid));
            postData.put("userunkid", String.valueOf(UserUnkid));
            postData.put("agentunkid", String.valueOf(AgentUnkid));
            postData.put("username", g.getUserName());
            postData.put("sessionid", SessionNo);
            postData.put("period", String.valueOf(PeriodUnkid));
            postData.put("dimension", String.valueOf(Dimension));
            postData.put("periodtype", String.valueOf(g.getPeriodType()));
            postData.put("operation", "Add");
            if (chkPrint.isChecked()) {
                postData.put("printstatus", "1");
            } else {
                postData.put("printstatus", "0");
            }
            postData.put("smsstatus", "0");

            if (Dimension == 1) {
                postData.put("transtype", "12");
            } else {
                postData.put("transtype", "22");
            }

            // Always "-1", whichever mode box is checked.
            postData.put("transio", "-1");
            postData.put("agentunit",String.valueOf(g.getUserUnit()));
            postData.put("mainunit",String.valueOf(g.getUNIT()));
            postData.put("remark", txtRemark.getText().toString().trim());
            postData.put("pcname", General.getDeviceName());

            JSONArray dataarray = new JSONArray();

            for (CurrentdListItem item: CurrentList) {
                JSONObject recObj = new JSONObject();
                // Sends the display code from getCode, where Saveit sends orgcode.
                recObj.put("code", item.getCode());
                recObj.put("price", item.getPrice().replace(",", ""));
                dataarray.put(recObj);

            }

            postData.put("postdata", dataarray.toString());

            String test = postData.toString();
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        // As in Saveit, a non-success result keeps CurrentList and only resets the
                        // flags.
                        if (response.getString("result").equals("success")) {
                            voucherdata = response.getJSONArray("SaveData");
                            if (chkPrint.isChecked()) {
                                if (voucherdata.length() > 0) {
                                    PrintVoucher();
                                }
                            }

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
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();

                    FlagSave = false;
                }
            });
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ShowOverLimitMsg() {
        final String language = g.getUserLanguage();
        String umsg="";
        String utitle="";

        if (language.equals("Unicode")) {
            umsg="Limit \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a  Agent \u1014\u103e\u1004\u1037\u103a\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u1015\u102b\u104b";
            utitle="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        }
        else
        {
            umsg="Limit \u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037  Agent \u108f\u103d\u1004\u1039\u1037\u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1015\u102b\u104b";
            utitle="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }
        builder.setTitle(utitle);

        // OK only closes the dialog; the user stays on the entry screen.
        builder.setMessage(umsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        // Creating Dialog Box
        AlertDialog alert = builder.create();
        //Setting the title manually
        alert.setTitle(utitle);
        alert.show();
    }

    private boolean checkPriceAvalAmount(String code, String price) {
        // Only debit users or users with a non-zero credit limit are checked; everyone else always
        // passes.
        if (g.getDebitUser() == 1 || g.getUserCreditLimit() != 0) {
            if (price.indexOf("/") > 0) {
                int qty = D2Utility.GetQty(code + "R");
                double amount = 0;
                double headamount = Double.parseDouble(price.substring(0, price.indexOf("/")));
                double tailamount = Double.parseDouble(price.substring(price.indexOf("/") + 1));
                // Head/tail total: the head once plus the tail for each remaining code, e.g.
                // "200/100" with qty 10 gives 200 + 900 = 1100, compared against AvalBalance.
                amount = headamount + (tailamount * (qty - 1));

                if (amount <= AvalBalance) {
                    return true;
                } else {
                    return false;
                }
            } else {
                int qty = D2Utility.GetQty(code);
                // A plain price is multiplied by GetQty of the code, e.g. 50 with qty 10 gives
                // 500.
                double amount = Double.parseDouble(price) * qty;
                if (amount <= AvalBalance) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    private void ShowInvalidVoucherMessage() {
        String umsg = "";

        // The toast text has two spellings, one per language setting.
        if (g.getUserLanguage().equals("Unicode")) {
            umsg = "\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u104d \u1018\u1031\u102c\u1000\u103a\u1001\u103b\u102c\u1014\u1036\u1015\u102b\u1010\u103a \u1015\u1031\u102b\u103a\u101b\u1014\u103a \u1001\u100f\u1005\u1031\u102c\u1004\u1037\u103a\u1015\u102b";
        } else {
            umsg = "\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d \u1031\u1018\u102c\u1000\u1039\u1001\u103a\u102c\u1014\u1036\u1015\u102b\u1010\u1039 \u1031\u1015\u105a\u101b\u1014\u1039 \u1001\u100f\u1031\u1005\u102c\u1004\u1037\u1039\u1015\u102b";
        }
        Toast.makeText(getApplicationContext(), umsg, Toast.LENGTH_SHORT).show();
    }

    //Printing Function
    private void PrintVoucher() {
        // Connects on demand: FindBluetoothDevice sets PrinterConnected when a paired device's
        // name matches the configured printer, then openBluetoothPrinter opens the socket and
        // clears the flag if that fails.
        if (voucherdata.length() > 0) {
            try {
                if (!PrinterConnected) {
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }

                // Prints nothing when no printer could be connected; any exception during printing
                // is swallowed.
                if (PrinterConnected) {
                    String periodType = "";
                    double Amount = 0;
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String currentTime = sdf.format(new Date());
                    if(Dimension==1){
                        if(g.getPeriodType()==1){
                            periodType=g.getPeriodType11Desc();
                        }else if(g.getPeriodType()==2)
                        {
                            periodType=g.getPeriodType12Desc();
                        }
                        else if(g.getPeriodType()==3)
                        {
                            periodType=g.getPeriodType13Desc();
                        }
                        else if(g.getPeriodType()==4)
                        {
                            periodType=g.getPeriodType14Desc();
                        }
                        else if(g.getPeriodType()==5)
                        {
                            periodType=g.getPeriodType15Desc();
                        }
                        else if(g.getPeriodType()==6)
                        {
                            periodType=g.getPeriodType16Desc();
                        }
                        else if(g.getPeriodType()==7)
                        {
                            periodType=g.getPeriodType17Desc();
                        }
                        else if(g.getPeriodType()==8)
                        {
                            periodType=g.getPeriodType18Desc();
                        }
                    }else{
                        // Dimension 2 uses PeriodType21Desc for type 1 and PeriodType22Desc2 for
                        // any other type.
                        periodType = g.getPeriodType() == 1 ?  g.getPeriodType21Desc() : g.getPeriodType22Desc2();
                    }

                    // Builds a 32-character line: the slip header left-justified in 15 characters
                    // and the period type right-justified in 17.
                    printHeader(String.format("%1$-15s%2$17s", g.getSlipHeader(), periodType));
                    printNewLine();
                    printConfig(String.format("%1$-32s", (currentTime)), 2, 2, 0);
                    // The remark and reference number share one line using the same 15 and 17
                    // character split.
                    printHeader(String.format("%1$-15s%2$17s", txtRemark.getText(), txtRefNo.getText()));
                    // Column widths 14, 8 and 10 add up to the 32-character slip width used by the
                    // separator lines.
                    printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);
                    printConfig("--------------------------------", 2, 1, 0);

                    for (int i = 0; i < voucherdata.length(); i++) {
                        try {
                            JSONObject obj = voucherdata.getJSONObject(i);
                            // Each saved row is sent to PrintUtitliy as description, price, amount
                            // and raw code, and comes back as image bytes; a bad row is skipped
                            // and left out of the total.
                            print(String.format("%1$-14s", D2Utility.GetDesc(obj.getString("code"))), String.format("%1$8s", obj.getString("price")), String.format("%1$10s", obj.getString("amount")), obj.getString("code"));
                            Amount += Double.parseDouble(obj.getString("amount"));
                        } catch (Exception e) {

                        }
                    }

                    printConfig("--------------------------------", 2, 1, 0);
                    // The printed total is summed from the rows that printed, right-aligned in 21
                    // plus 11 characters.
                    printConfig(String.format("%1$21s%2$11s", "Total : ", Globals.formatter.format(Amount)), 2, 2, 0);

                    printNewLine();

                    printHeader(g.getSlipFooter());
                    printNewLine();
                    printNewLine();
                }
            } catch (Exception ex) {
            }
        }
    }

    private void printHeader(String msg) {
        try {
            // Centers, writes the text rendered as an image, then a line feed; write errors are
            // swallowed.
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            outputStream.write(PrintUtitliy.TextToImageHeader(msg));
            outputStream.write(0x0A);
        } catch (Exception e) {
        }
    }

    private void print(String des, String price, String amount, String code) {
        try {
            // Rows are written as images followed by a line feed; write errors are swallowed.
            outputStream.write(PrintUtitliy.TextToImageNormal(des, price, amount, code));
            outputStream.write(0x0A);
        } catch (Exception e) {
        }
    }

    void FindBluetoothDevice() {
        try {
            // The default adapter is null on devices without Bluetooth, and then only a toast is
            // shown.
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if (bluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :", Toast.LENGTH_LONG).show();
                return;
            }

            // The enable request is started but the bonded-device scan runs right away. While the
            // adapter is off, getBondedDevices returns an empty set, so this attempt finds no
            // printer.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice pairedDev : pairedDevices) {
                    // Matches paired devices by exact name against the configured printer name,
                    // and the first match wins. PrinterConnected is set here, before any socket is
                    // opened.
                    if (pairedDev.getName().equals(g.getPrinterName())) {
                        bluetoothDevice = pairedDev;
                        PrinterConnected = true;
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void openBluetoothPrinter() throws IOException {
        try {

            //Standard SerialPortService ID
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            // connect() blocks the calling thread until the link is made or fails, and this runs
            // from the save response on the main thread.
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();


            // The reader thread starts only after both streams are obtained; the flag is set last,
            // so a failure above leaves it false.
            beginListenData();
            PrinterConnected = true;
        } catch (Exception ex) {
            // Any failure, including a missing bluetoothDevice, clears the flag and closes the
            // half-open socket.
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

    void beginListenData() {
        try {
            // A background thread polls inputStream and collects bytes into readBuffer until a
            // newline byte (10), then converts the collected bytes to a US-ASCII string and starts
            // a new line.
            final Handler handler = new Handler();
            final byte delimiter = 10;

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop ends when stopWorker is set, either by disconnectBT or by any read
                    // error.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = inputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    // A newline ends a line and resets readBufferPosition to 0;
                                    // other bytes are appended.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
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
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void printData() throws IOException {
        try {
            // Writes a line feed through printConfig and then one more raw newline.
            printConfig("\n", 2, 1, 0);
            String msg = "";
            msg += "\n";
            outputStream.write(msg.getBytes());
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "error :" + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    private void printConfig(String str,  int fontSize, int fontStyle, int alignment) {
        try {

            // Pad left-aligned lines to the wider slip width
            if(g.getSlipPaperSize() == 3 && alignment == 0) {
                // For example, a 32-character line gets 15 leading spaces to reach 47 characters.
                str = String.format("%1$47s", str);
            }

            // Three-byte mode sequences. cc is always written first; for some size and style
            // pairs, one of the others follows with its third byte replaced. Pairs not listed send
            // only cc.
            byte[] cc = new byte[]{0x1B, 0x21, 0x00};  // 0- normal size text
            byte[] bb = new byte[]{0x1B, 0x21, 0x00};
            byte[] bb2 = new byte[]{0x1B, 0x21, 0x02};
            byte[] bb4 = new byte[]{0x1B, 0x21, 0x04};

            // Style 1 with size 1 or 3 uses bb2 or bb4; style 2 with size 1, 2 or 3 uses bb with a
            // different third byte.
            outputStream.write(cc);
            // Size 2 with style 1 keeps the normal mode
            if (fontSize == 1 && fontStyle == 1) {
                bb2[2] = 0x10;
                outputStream.write(bb2);
            } else if (fontSize == 3 && fontStyle == 1) {
                bb4[2] = 0x03;
                outputStream.write(bb4);
            }

            if (fontSize == 1 && fontStyle == 2) {
                bb[2] = 0x18;
                outputStream.write(bb);
            }
            else if (fontSize == 2 && fontStyle == 2) {
                bb[2] = 0x08;
                outputStream.write(bb);
            } else if (fontSize == 3 && fontStyle == 2) {
                bb[2] = 0x0b;
                outputStream.write(bb);
            }


            // Alignment 0, 1 or 2 sends left, center or right; other values send no alignment
            // command.
            switch (alignment) {
                case 0:
                    //left align
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    //center align
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    //right align
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }
            outputStream.write(str.getBytes());
            outputStream.write(0x0A);
        } catch (Exception e) {
            // Only the first failed write shows a toast, because it clears PrinterConnected. The
            // next PrintVoucher then tries to find and connect the printer again.
            if (PrinterConnected) {
                PrinterConnected = false;
                Toast.makeText(getApplicationContext(), "error :" + e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    protected void printNewLine() {
        try {
            // Sends the printer's feed-line command; an IOException is only logged.
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void disconnectBT() throws IOException {
        try {
            // Stops the reader loop before closing the streams and socket. A failure part way
            // through skips the remaining closes.
            stopWorker = true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //End Printing Function

    private  boolean checkinHotList(String code)
    {
        // A multi-part code (qty above 1) is expanded with GetDetail and matches if any part
        // equals a HotData code; a single code is compared directly. Malformed HotData rows are
        // skipped.
        int qty=D2Utility.GetQty(code);
        if(qty>1)
        {
            String[] kResult = D2Utility.GetDetail(code);
            for(int x=0;x< kResult.length;x++)
            {
                for(int y=0;y < HotData.length();y++)
                {
                    try {
                        JSONObject hobj = HotData.getJSONObject(y);
                        String hcode=hobj.getString("code");
                        if(kResult[x].equals(hcode))
                        {
                            return true;
                        }
                    } catch (Exception e) {

                    }

                }
            }
        }
        else
        {
            for(int y=0;y < HotData.length();y++)
            {
                try {
                    JSONObject hobj = HotData.getJSONObject(y);
                    String hcode=hobj.getString("code");
                    if(code.equals(hcode))
                    {
                        return true;
                    }
                } catch (Exception e) {

                }

            }
        }
        return false;
    }

    private void getCurrentSalesList(long currectRecUnkid) {
        // Rebuilds CurrentSalesList from voucherdata, leaving out the row whose server unkid
        // equals currectRecUnkid. Each kept row's amount is also added into CurrentHotList, which
        // is not reset here.
        CurrentSalesList=  new ArrayList<>();
        CodePriceAmount obj= new CodePriceAmount();

        for (int i=0;i< voucherdata.length();i++){
            try {
                JSONObject jobj=voucherdata.getJSONObject(i);
                // unkid must be numeric text; a bad row is skipped with a toast.
                if(Long.parseLong(jobj.getString("unkid"))!= currectRecUnkid)
                {
                    AddHotCodeAmountToList(jobj.getString("code"),Double.parseDouble(jobj.getString("amount")));
                    obj= new CodePriceAmount();
                    obj.code=jobj.getString("code");
                    obj.price= Double.parseDouble(jobj.getString("price"));
                    obj.amount=Double.parseDouble(jobj.getString("amount"));
                    CurrentSalesList.add(obj);
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void GetHotCurrentList() {
        // Starts from an empty list, then accumulates hot amounts per code from
        // voucherdatawodelete.
        CurrentHotList=  new ArrayList<>();

        for (int i=0;i< voucherdatawodelete.length();i++){
            try {
                JSONObject jobj=voucherdatawodelete.getJSONObject(i);
                AddHotCodeAmountToList(jobj.getString("code"),Double.parseDouble(jobj.getString("amount")));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }


    private  double GetCodeAmountWithoutHot(String code, double amount)
    {
        // Returns amount times qty, minus amount for each part that is hot. For example, qty 10,
        // amount 100 and two hot parts give 1000 - 200 = 800; a hot single code gives 0. A qty
        // below 1 counts as 1.
        int qty=D2Utility.GetQty(code);
        String[]  kResult=D2Utility.GetDetail(code);
        if (qty<1)
        {
            qty = 1;
        }
        double hotCodeAmount=0;

        if (qty > 1)
        {

            for(int x=0;x<kResult.length;x++)
            {
                boolean isHot=checkinHotList(kResult[x]);
                if (isHot){
                    hotCodeAmount=hotCodeAmount+amount;
                }
            }
        }
        else
        {

            boolean isHot=checkinHotList(code);
            if (isHot) {
                hotCodeAmount=hotCodeAmount+amount;
            }
        }

        // The result counts only the non-hot share of the line.
        return  ((amount * qty) - hotCodeAmount);
    }

    private void AddHotCodeAmountToList(String code, double amount)
    {
        // For each hot code (parts are expanded when qty is above 1), the amount is added to its
        // CurrentHotList entry, which is created if absent. Two rows touching hot code X with 100
        // and 50 leave X at 150.
        int qty=D2Utility.GetQty(code);
        String[]  kResult=D2Utility.GetDetail(code);
        if(qty<1){
            qty = 1;
        }
        if (qty > 1)
        {

            for(int x=0;x<kResult.length;x++)
            {
                boolean isHot=checkinHotList(kResult[x]);
                if (isHot)
                {
                    // Checking first keeps one entry per code, so amounts add up instead of making
                    // duplicates.
                    if (CheckInCurrentHotList(kResult[x]))
                    {
                        SumCodeAmountInCurrentHotList(kResult[x], amount);
                    }
                    else
                    {
                        CodeAmount objcode=new CodeAmount();
                        objcode.code=kResult[x];
                        objcode.amount=amount;
                        CurrentHotList.add(objcode);
                    }
                }
            }
        }
        else
        {
            boolean isHot=checkinHotList(code);
            if(isHot){
                if (CheckInCurrentHotList(code)) {
                    SumCodeAmountInCurrentHotList(code, amount);
                }
                else
                {
                    CodeAmount objcode=new CodeAmount();
                    objcode.code=code;
                    objcode.amount=amount;
                    CurrentHotList.add(objcode);
                }
            }
        }
    }

    private boolean CheckInCurrentHotList(String code) {
        // Linear search by code; the list holds one entry per code.
        boolean isIN=false;
        for (CodeAmount codex: CurrentHotList) {
            if(codex.code.equals(code))
            {
                isIN=true;
                break;
            }
        }
        return isIN;
    }

    private void SumCodeAmountInCurrentHotList(String code, double amount) {

        // Adds to the first matching entry only; callers check that it exists first.
        for (CodeAmount codex: CurrentHotList) {
            if(codex.code.equals(code))
            {
                codex.amount+=amount;
                break;
            }
        }
    }

    private  boolean checkHotAmountInCurrentList() {
        double Amount = 0;

        CodeAmount MaxCodeAmount=new CodeAmount();

        // The order matters: CurrentHotList is rebuilt before the largest hot code is chosen from
        // it.
        GetHotCurrentList();
         MaxCodeAmount = GetMaxHotCodeAmount();
         Amount=GetSumAmountWithoutHotCurrentList();
        double LedgerAmount = GetSalesAmountWithoutHot();
        long Per = 0;

        // With a break value of 0, Per = round((non-hot current amount + non-hot ledger amount) /
        // largest hot amount), and the check passes when Per reaches the hot percentage setting.
        // For example, (900 + 300) / 100 = 12 passes against a setting of 10.
        if (g.getUserD2AHotBreak() == 0) {
            Per = Math.round((Amount + LedgerAmount) / MaxCodeAmount.amount);

            if (Per >= g.getUserD2AHotPer()) {
                return true;
            } else {
                return false;
            }
        } else {
            // With a break value set, the check passes when the largest hot amount does not exceed
            // it, e.g. a break of 500 passes a largest hot amount of 400.
            if (g.getUserD2AHotBreak() >= MaxCodeAmount.amount) {
                return true;
            } else {
                return false;
            }
        }
    }

    private CodeAmount GetMaxHotCodeAmount()
    {
        // Adds each code's accumulated amount to its HotData Amount and keeps the largest total,
        // e.g. X 150+200=350 against Y 100+300=400 picks Y. Ties keep the first, and totals of 0
        // or less never replace the empty start value.
        CodeAmount MaxCodeAmount=new CodeAmount();
        double amount=0;
        double maxamount = 0;

        for (CodeAmount codex : CurrentHotList) {
                amount = GetHotAmount(codex.code);
                // The strict comparison is what makes the first code win a tie.
                if (maxamount < (codex.amount + amount)) {
                    MaxCodeAmount.code = codex.code;
                    MaxCodeAmount.amount = codex.amount + amount;
                    maxamount = codex.amount + amount;
                }
        }
        return MaxCodeAmount;
    }

    private  double GetSumAmountWithoutHotCurrentList()
    {
        // Passes each row's price, not its amount, as the amount argument, so the row's quantity
        // is applied inside GetCodeAmountWithoutHot.
        double Amount = 0;
        for (CodePriceAmount codex : CurrentSalesList) {
            Amount += GetCodeAmountWithoutHot(codex.code, codex.price);
        }
        return Amount;
    }

    private  double GetSalesAmountWithoutHot() {
        double Amount = 0;
        // Sums the Amount of ledger rows whose code is not hot; malformed rows are skipped
        // silently.
        for (int i=0;i< LedgerData.length();i++){
            try {
                JSONObject jobj=LedgerData.getJSONObject(i);
                boolean res=checkinHotList(jobj.getString("code"));
                if (!res)
                {
                    Amount+=Double.parseDouble(jobj.getString("Amount"));
                }

            } catch (Exception e) {

            }
        }
        return Amount;
    }

    private void ShowCannotDeleteMessage() {
        String umsg="";
        // The toast text has two spellings, one per language setting.
        if (g.getUserLanguage().equals("Unicode")) {
            umsg="\u1021\u1001\u103b\u102d\u102f\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103b\u1000\u103a\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u104b";
        }
        else
        {
            umsg="\u1021\u1001\u103a\u102d\u1033\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103a\u1000\u1039\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1015\u102b\u104b";
        }
        Toast.makeText(getApplicationContext(), umsg, Toast.LENGTH_SHORT).show();
    }

    private double GetHotAmount(String code) {
        // Returns the Amount of the first HotData row with this code, or 0 when none matches;
        // malformed rows are skipped.
        for (int i=0;i< HotData.length();i++){
            try {
                JSONObject jobj=HotData.getJSONObject(i);
                String hcode=jobj.getString("code");
                if(code.equals(hcode))
                {
                    double amount=Double.parseDouble(jobj.getString("Amount"));
                    return  amount;
                }

            } catch (Exception e) {

            }
        }
        return 0;
    }

    private void UpdatePrintVoucherStatus(int status) {
        // Stores the print setting on the server for the logged-in user's id, not for the selected
        // user.
        String url = getString(R.string.base_url) + "/user/changePrintVoucherStatusForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        // The response body is ignored; only errors are shown as a toast.
        params.put("userunkid",String.valueOf(g.getUserunkid()));
        params.put("status",String.valueOf(status));
        JSONObject jsonObject = new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
        );
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }
}
