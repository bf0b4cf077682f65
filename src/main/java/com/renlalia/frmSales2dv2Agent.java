/*
 * An Android screen where an agent enters coded sales for a customer into a voucher, saves each
 * entry to a web back end through Volley, and closes the voucher by printing it to a paired
 * Bluetooth printer, passing its text to an SMS screen and copying it to the clipboard.
 * InitFormData loads the period, the hot, ledger and block lists, the balances and a reference
 * number. Entries then arrive from the keypad screen (request code 1, saved one at a time by
 * Saveit) or from pasted SMS text (request code 2, parsed by PrepareSMS and posted in one batch by
 * SaveSMS). Save and delete replies that carry rows replace voucherdata with the server's list,
 * and showGrid redraws the grid and total from it. Three countdown timers run alongside: one
 * follows the period's start or end time, a 90-second idle timer resets or closes the form, and a
 * 2-second timer refreshes the hot-list banner from Globals.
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
import android.content.Context;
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

public class frmSales2dv2Agent extends AppCompatActivity {

    Button btnList, btnSave,btnSMSInput, btnEntry,btnNew;
    EditText txtCode, txtPrice, txtRemark, txtError;
    TextView lblCode, lblPrice, lblAmount, title, txtTotal, txtStartTimer,
            lblRemark, txtAvalBalance, txtTimer, txtRefNo, txtLimit, txtLF,
            lblCommission, lblFactor;
    CheckBox  chkPrint,chkSMS;
    ImageView btnHot, btnLedger, btnBlock;
    TextView txtHotCount, txtMsg;
    TextView txtBlockCount;
    TextView txtLedgerCount;
    TextView txtCurrentTotal;
    LinearLayout frmTitle, frmVoucherInfo, frmTableHeader,layoutHotMsg;
    ConstraintLayout layoutLTYP;
    /**
     * Running sales total for this customer, as reported by the last successful save reply.
     * deleteRecord adjusts it locally by the change in the voucher sum, and SaveProcess passes it
     * into the voucher SMS text.
     */
    double CustomerSalesTotalAmount = 0;
    /**
     * Customer phone number, read from UserData on each form load. SaveProcess only hands the
     * voucher SMS to the send screen when this is longer than six characters, so an empty value
     * skips sending.
     */
    String UserPhoneNo = "";
    /**
     * One builder is shared by every confirmation and message dialog. Each caller sets the title,
     * message and buttons before create(), so an earlier dialog's settings are overwritten rather
     * than carried over.
     */
    AlertDialog.Builder builder;
    /**
     * Counts idle-timer expiries, and the third expiry closes the screen. User actions restart the
     * timer but do not clear this count. It is reset to zero only on that exit or when the session
     * timer sees its cancel flag.
     */
    int SessionCount = 0;
    /**
     * Rows of the open voucher as last returned by the server, each with unkid, code, price,
     * amount, commission, factor and remark. Save and delete replies replace the whole array, and
     * SaveProcess, NewProcess and the idle reset set it back to empty.
     */
    JSONArray voucherdata = new JSONArray();
    /**
     * Pointed at the same array object as voucherdata when a delete is confirmed. This lets the
     * hot-ratio check still see the row that is about to be removed.
     */
    JSONArray voucherdatawodelete = new JSONArray();
    /**
     * Code and price pairs built by PrepareSMS from pasted SMS text and posted as one batch by
     * SaveSMS.
     */
    JSONArray SMSInputData = new JSONArray();
    /**
     * Set to true after an SMS batch is saved, so showGrid lists rows in server order instead of
     * reversed. The voucher reset paths set it back to false.
     */
    boolean SaveSMSInputFlag = false;

    /**
     * Starting value of mTimeLeftInMillis and the value resetTimer restores. InitCountDownTimer
     * replaces it with the real time left until the period starts or ends.
     */
    private static final long START_TIME_IN_MILLIS = 600000; //10 minute
    /**
     * Length of the idle window. InitSessionTimer restarts it from full length on each user
     * action.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 90000;//90 sec
    /**
     * Interval after which the refresh timer reloads the hot-list count and banner text from
     * Globals and then starts itself again.
     */
    private static final long REFRESH_START_TIME_IN_MILLIS = 2000; //2sec

    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;

    MediaPlayer beep;

    OutputStream outputStream;
    InputStream inputStream;
    /**
     * Set to true as soon as a paired device with the configured printer name is found, and again
     * after its socket opens. It is set to false when opening fails or a print command throws,
     * which makes the next PrintVoucher look up the device and connect again.
     */
    boolean PrinterConnected = false;
    Thread thread;
    /**
     * Bytes received from the printer since the last newline. beginListenData fills it up to its
     * 1024-byte size, and readBufferPosition is the next free slot.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile because the listener thread polls it while the UI thread sets it, on disconnect or
     * when opening the socket fails.
     */
    volatile boolean stopWorker;
    /**
     * Set from the keypad result. When it is true, a finished Saveit reply calls SaveProcess, so
     * the voucher is closed right after the last entry is stored.
     */
    boolean SaveStatus = false;

    //for Printer
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    boolean PressEnterKey = false;
    /**
     * mCountDownTimer drives the period clock shown in txtTimer or txtStartTimer. startTimer
     * cancels any earlier instance before it creates a new one.
     */
    private CountDownTimer mCountDownTimer, mTimer;
    private boolean mTimerRunning;
    private ProgressDialog pDialog;

    /**
     * Toast from the first back press. It is kept so the second press within two seconds can
     * cancel it before the screen closes.
     */
    private Toast backToast;

    /**
     * Static, so these timers are shared by every instance of this screen. Each start method
     * cancels the existing timer first, which keeps at most one of each running even when a new
     * instance starts.
     */
    private static CountDownTimer sessionCountDownTimer, refreshCountDownTimer;

    /**
     * refreshTimerCancel is checked on every tick and stops the refresh loop. onDestroy sets it,
     * so the loop ends within one more tick.
     */
    private boolean refreshTimerCancel = false, refreshTimerRunning = true;
    /**
     * Time left in the current refresh cycle, updated on each tick and set back to
     * REFRESH_START_TIME_IN_MILLIS by InitRefreshTimer.
     */
    private long refreshTimeLeftinMillis = REFRESH_START_TIME_IN_MILLIS;

    /**
     * sessionTimerCancel is polled on each tick. Once the back-press exit or onDestroy sets it,
     * the idle timer stops and SessionCount is cleared.
     */
    private boolean sessionTimerRunning, sessionTimerCancel = false;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
    /**
     * Formats the balance shown as "Limit": digits are grouped and at most two decimals are kept,
     * so 1234567.891 displays as 1,234,567.89 and 5000 as 5,000.
     */
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");
    /**
     * Time of the last back press. The next press compares against it to detect a double press
     * within 2000 ms.
     */
    private long backPressTime = 0, EnterPressTime = 0;

    /**
     * ListData holds the grid rows that showGrid builds from the JSON it is given. The adapter is
     * rebuilt from this list on every redraw.
     */
    List<CurrentdListItem> ListData, CurrentList = new ArrayList<CurrentdListItem>();
    RecyclerView currentList;
    private CurrentListNewGridAdaptor mAdapter;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    /**
     * Last price returned by the keypad. It is passed back to the keypad as its starting price and
     * cleared when a voucher is closed or discarded.
     */
    String MyPrice = "";
    /**
     * Set from the intent's DimensionUnkid. It selects the transaction type, the labels, title and
     * colours, and the dimension sent with every request.
     */
    public int Dimension = 1;
    /**
     * Sent as transtype with every save. onCreate sets 11 for dimension 1 and 21 for dimension 2;
     * any other dimension keeps the initial 11.
     */
    public int TransType = 11;
    public int TransIO = 1;
    /**
     * Sent as unkid with every save. InitMe sets it back to 0 before each new entry.
     */
    int unkid = 0;
    /**
     * Read from UserData on form load and after each save reply, and sent with the next save
     * request. onCreate clears both before the form data arrives.
     */
    double Commission = 0, Factor = 0;
    Switch kbSwitch;
    double Limit = 0;
    double CusLimit = 0;
    double SalesAmount = 0;
    double PrevBalance = 0;
    /**
     * AvalBalance is the effective limit that InitAvalAmount picks from the customer's and agent's
     * balances. A server value of -1 for either party is treated as having no limit.
     */
    double AvalBalance = 0, CusAvalBalance = 0, UserAvalBalance = 0, AgentAvalBalance = 0;
    double UserMinUnit = 0, UserUnit = 0;
    /**
     * Hot-ratio settings from UserData. When the break value is 0, the delete check compares a
     * rounded ratio with the percentage value; otherwise it compares the largest hot total with
     * the break value.
     */
    double UserD2AHotPer = 0, UserD2AHotBreak = 0;
    /**
     * Replaced from the server on form load, and BlockData also after each save reply. Hot and
     * ledger entries are matched by their "code" field and carry an "Amount" field.
     */
    JSONArray HotData = new JSONArray();
    JSONArray LedgerData = new JSONArray();
    JSONArray BlockData = new JSONArray();
    JSONObject UserData = new JSONObject();
    double b4Price = 0;
    String ishot = "";
    String b4Code = "";
    //for period
    String PeriodType = "";
    /**
     * Period id from the server's PeriodData. Every save, delete and list request sends it, and it
     * is what the sub-screens receive.
     */
    int PeriodUnkid = 0;

    /**
     * Copied into Globals and sent as newchannel when the form data is requested.
     */
    int NewChannel = 0;

    int AgentUnit = 1;
    int Period = 0;

    /**
     * The customer whose voucher is being entered, from the intent. The logged-in agent comes from
     * Globals through g.getUserunkid().
     */
    int UserUnkid = 0;
    String UserName = "";
    int AgentUnkid = 0;

    int UserType = 0;
    String PeriodStartDate = "";
    String PeriodEndDate = "";
    /**
     * InitCountDownTimer parses PeriodStartTime and PeriodEndTime as yyyy-MM-dd HH:mm:ss in the
     * GMT+6:30 zone.
     */
    String PeriodStartTime = "";
    String PeriodEndTime = "";
    String PeriodAdminEndTime = "";
    String PeriodDesc = "";
    /**
     * Together these three flags decide whether entries are allowed. Only IsOver 0, Status 0 and
     * Suspend not 1 starts the period clock; any other combination shows the matching dialogs from
     * checkPeriodInfo.
     */
    int PeriodStatus = 0;
    int PeriodSuspend = 0;
    int PeriodIsOver = 0;
    /**
     * True while a save request is in flight, from Saveit or SaveSMS until the reply or error
     * arrives.
     */
    boolean FlagSave = false;
    boolean isShowShortcut = false, isCode = false;
    boolean IsOperationTime = false;
    /**
     * Set from the keypad result's ShowKeypad flag. When it is true, the keypad reopens after each
     * saved entry.
     */
    boolean IsShowKeyPad = false;
    /**
     * True while the clock counts down to the period start. updateCountDownText then writes to
     * txtStartTimer instead of txtTimer and plays no alarm beep.
     */
    boolean IsBeforeOperationTime = false;
    String text = "";

    //Globals
    Globals g = Globals.getInstance();
    /**
     * g holds app-wide settings, language, units and hot-list strings that other screens also use.
     * Writes such as setPeriodType and setCurrentPeriod are visible to them.
     */
    General gen = General.getInstance();

    //Current List
    List<CodeAmount> CurrentHotList = new ArrayList<CodeAmount>(); // List of code, amount
    /**
     * CurrentHotList sums voucher amounts per hot code, and CurrentSalesList holds the voucher
     * rows other than the one being deleted. Both are rebuilt for every delete check.
     */
    List<CodePriceAmount> CurrentSalesList = new ArrayList<CodePriceAmount>(); //List of code, price , amount

    /**
     * Reads the customer, period, dimension, channel, user type and name from string extras and
     * copies the period type, dimension and channel into Globals. It then binds the views, sets
     * labels and colours, starts the 2-second refresh timer and requests the form data. A missing
     * or non-numeric extra makes parseInt throw; the catch only shows a toast, and the button
     * listeners below are still attached.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales2dv2_agent);
        try {

            Intent intent = getIntent();

            // Every extra arrives as a string and is parsed to a number, so "2" gives 2.
            String str = intent.getStringExtra("UserUnkid");
            UserUnkid = Integer.parseInt(str);
            str = intent.getStringExtra("PeriodUnkid");
            Period = Integer.parseInt(str);
            str = intent.getStringExtra("PeriodType");
            int periodtype = Integer.parseInt(str);
            str = intent.getStringExtra("DimensionUnkid");
            Dimension = Integer.parseInt(str);
            str = intent.getStringExtra("NewChannel");
            NewChannel = Integer.parseInt(str);

            str = intent.getStringExtra("UserType");
            UserType = Integer.parseInt(str);
            str = intent.getStringExtra("UserName");
            UserName = str;

            // Stored in Globals before ChangeColor and the title code below read these values back
            // through g.
            g.setPeriodType(periodtype);
            g.setDimension(Dimension);
            g.setNewChannel(NewChannel);

            btnNew = (Button) findViewById(R.id.btnNew);
            btnEntry = (Button) findViewById(R.id.btnEntry);
            String lang = g.getUserLanguage();
            title = (TextView) findViewById(R.id.txtTitle);
            txtRemark = (EditText) findViewById(R.id.txtRemark);
            txtRefNo = (TextView) findViewById(R.id.txtRefNo);

            currentList = (RecyclerView) findViewById(R.id.GridCurrentList);
            txtTotal = (TextView) findViewById(R.id.txtCurrentTotal);
            txtTimer = (TextView) findViewById(R.id.txtTimer);
            txtStartTimer = (TextView) findViewById(R.id.txtStartTimer);

            lblRemark = (TextView) findViewById(R.id.lblRemark);
            lblCode = (TextView) findViewById(R.id.lblCode);
            lblPrice = (TextView) findViewById(R.id.lblPrice);
            lblAmount = (TextView) findViewById(R.id.lblAmount);
            lblCommission = (TextView) findViewById(R.id.lblCor);
            lblFactor = (TextView) findViewById(R.id.lblFactor);
            chkSMS = (CheckBox)findViewById(R.id.chkSMS);

            txtAvalBalance = (TextView) findViewById(R.id.txtAvalBalance);
            txtMsg = (TextView) findViewById(R.id.txtMsg);

            btnSMSInput = (Button)findViewById(R.id.btnSMSInput);

            builder = new AlertDialog.Builder(this);

            btnList = (Button) findViewById(R.id.btnList);
            btnSave = (Button) findViewById(R.id.btnSave);
            btnHot = (ImageView) findViewById(R.id.btnHot);
            btnLedger = (ImageView) findViewById(R.id.btnLedger);
            btnBlock = (ImageView) findViewById(R.id.btnBlock);
            txtBlockCount = (TextView) findViewById(R.id.txtBlockCount);
            txtHotCount = (TextView) findViewById(R.id.txtHotCount);
            txtLedgerCount = (TextView) findViewById(R.id.txtLedgerCount);

            frmTitle = (LinearLayout) findViewById(R.id.frmTitle);
            frmVoucherInfo = (LinearLayout) findViewById(R.id.frmVoucherInfo);
            frmTableHeader = (LinearLayout) findViewById(R.id.frmTableHeader);
            layoutHotMsg = (LinearLayout) findViewById(R.id.layoutHotMsg);

            layoutLTYP = (ConstraintLayout) findViewById(R.id.layoutLTYP);

            txtLF = (TextView) findViewById(R.id.txtLF);

            txtBlockCount.setVisibility(View.GONE);

            txtHotCount.setVisibility(View.GONE);
            txtLedgerCount.setVisibility(View.GONE);
            txtRefNo.setText("");

            // The remark field starts with the customer name. It is printed in the voucher header
            // and sent as remark with each save.
            txtRemark.setText(UserName);

            UIUtil.hideKeyboard(this);
            // Must run after the layouts are bound, because it sets their background colours from
            // the dimension and period type.
            ChangeColor();

            myClipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

            FlagSave = false;
            SaveSMSInputFlag = false;
            PressEnterKey = false;

            chkPrint = (CheckBox) findViewById(R.id.chkPrint);
            chkPrint.setText("Print");
            // Both branches set the same labels from two alternative string sets, chosen by the
            // user's language setting. Only the first branch also clears the balance and total
            // text.
            if (lang.equals("Unicode")) {

                // The transaction type follows the dimension: 1 gives 11 and 2 gives 21.
                if (Dimension == 1) {
                    TransType = 11;
                } else if (Dimension == 2) {
                    TransType = 21;
                }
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

                if (Dimension == 1) {
                    TransType = 11;
                } else if (Dimension == 2) {
                    TransType = 21;
                }

                lblRemark.setText("\u1021\u1019\u100a\u1039");
                lblPrice.setText("\u1014\u103d\u102f\u1014\u1039\u1038");
                lblAmount.setText("Total");

                lblCommission.setText("\u1031\u1000\u102c\u1039");
                lblFactor.setText("\u1021\u1006");

                btnList.setText("\u1011\u102d\u102f\u1038\u107f\u1015\u102e\u1038");
                btnSave.setText("\u101e\u102d\u1019\u1039\u1038");
                btnEntry.setText("\u1011\u102d\u102f\u1038");
            }

            // The LTYP link is first shown only for period type 1. InitFormData later replaces
            // this with the server's ShowLTYP flag.
            if(g.getPeriodType()==1){
                layoutLTYP.setVisibility(View.VISIBLE);
            }
            else{
                layoutLTYP.setVisibility(View.GONE);
            }

            // Dimension 1 has a title and hot-list string for period types 1 to 8, and dimension 2
            // only for types 1 and 2. Other combinations leave the title and banner as they were.
            if(g.getDimension()==1){

                if(g.getPeriodType()==1){
                    title.setText(g.getPeriodType11Desc());
                    txtMsg.setText(g.getD2AHotListString());

                }
                else if(g.getPeriodType()==2){
                    title.setText(g.getPeriodType12Desc());
                    txtMsg.setText(g.getD2ABHotListString());
                }
                else if(g.getPeriodType()==3){
                    title.setText(g.getPeriodType13Desc());
                    txtMsg.setText(g.getD211HotListString());
                }
                else if(g.getPeriodType()==4){
                    title.setText(g.getPeriodType14Desc());
                    txtMsg.setText(g.getD212HotListString());
                }
                else if(g.getPeriodType()==5){
                    title.setText(g.getPeriodType15Desc());
                    txtMsg.setText(g.getD213HotListString());
                }
                else if(g.getPeriodType()==6){
                    title.setText(g.getPeriodType16Desc());
                    txtMsg.setText(g.getD214HotListString());
                }
                else if(g.getPeriodType()==7){
                    title.setText(g.getPeriodType17Desc());
                    txtMsg.setText(g.getD215HotListString());
                }
                else if(g.getPeriodType()==8){
                    title.setText(g.getPeriodType18Desc());
                    txtMsg.setText(g.getD216HotListString());

                }

                // A TextView only scrolls MARQUEE text while it is selected, so setSelected(true)
                // follows every banner change.
                txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                txtMsg.setSelected(true);
            }

            else if(g.getDimension()==2){
                if(g.getPeriodType()==1){
                    title.setText(g.getPeriodType21Desc());
                    txtMsg.setText(g.getD2BHotListString());
                }
                else if(g.getPeriodType()==2){
                    title.setText(g.getPeriodType22Desc());
                    txtMsg.setText(g.getD2BBHotListString());
                }

                txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                txtMsg.setSelected(true);
            }

            // Started before the form data arrives. Its first cycle fires after two seconds and
            // then restarts itself.
            startRefreshTimer();

            lblCommission.setVisibility(View.GONE);
            lblFactor.setVisibility(View.GONE);

            // The request is asynchronous: the period, balances and reference number are filled in
            // only when the reply arrives. The commission and factor cleared just below are
            // overwritten from UserData at that point.
            InitFormData();

            Commission = 0;
            Factor = 0;

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "Form Load Error......" + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // Entry needs a reference number. Without one, the form data is requested again and an
        // error sound plays instead of opening the keypad.
        btnEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button restarts the 90-second idle window, so active use does not trigger
                // the automatic reset.
                InitSessionTimer();
                if (txtRefNo.getText().equals("")) {
                    InitFormData();
                    General.PlayIncorrectSound(getApplicationContext());
                    PressEnterKey = false;
                } else {
                    ShowKeyPad();
                }

            }
        });
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewProcess();
            }
        });

        btnBlock.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ShowBlockListFrom();
                InitSessionTimer();
            }
        });
        btnLedger.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ShowLedgerListFrom();
                InitSessionTimer();
            }
        });
        btnHot.setOnClickListener(new View.OnClickListener() {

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
        // Save closes the voucher. SaveProcess restarts the idle timer itself, so this listener
        // does not.
        btnSave.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                SaveProcess();
            }
        });
        txtLF.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                ShowLTYPListForm();
                InitSessionTimer();
            }
        });
        btnSMSInput.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                ShowSMSInputFrom();
                InitSessionTimer();
            }
        });

        // setChecked calls in InitFormData and the keypad result also fire this listener when they
        // change the box. Loading a customer's print setting therefore also posts it back to the
        // server and stores it in Globals.
        chkPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

        // Two presses within 2000 ms close the screen. The first shows a toast and records the
        // time; the second disconnects the printer, flags the idle timer to stop and finishes.
        // Exceptions during the second press are ignored.
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                if (PrinterConnected)
                    disconnectBT();

                sessionTimerCancel = true;
                // backPressTime starts at 0, so the first press takes the else branch and sets
                // backToast before this branch can run.
                backToast.cancel();
                finish();
                super.onBackPressed();
            } catch (Exception ex) {
            }
        } else {

            backToast = Toast.makeText(getBaseContext(),
                    "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();

            backPressTime = System.currentTimeMillis();
        }
    }

    /**
     * The static refresh and idle timers stop through flags checked in their onTick, so each ends
     * within one more tick. The period timer is cancelled directly, and the printer socket is
     * closed if it is open.
     */
    @Override
    protected void onDestroy() {
        refreshTimerCancel = true;
        sessionTimerCancel = true;
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
        try {
            if (PrinterConnected)
                disconnectBT();
        } catch (Exception ex) {
        }
        super.onDestroy();
    }
    /**
     * Picks one background colour for the title, voucher info, table header and banner bars. In
     * dimension 1, period type 1, period type 2 and all other types each get their own colour; in
     * any other dimension, type 1 gets the first colour and every other type the second.
     */
    private void ChangeColor() {

        if (g.getDimension()==1){

            if (g.getPeriodType()==1){
                frmTitle.setBackgroundColor(Color.parseColor("#135700"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#135700"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                layoutHotMsg.setBackgroundColor(Color.parseColor("#135700"));
            }else if(g.getPeriodType()==2){
                frmTitle.setBackgroundColor(Color.parseColor("#976209"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#976209"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                layoutHotMsg.setBackgroundColor(Color.parseColor("#976209"));
            }else{
                frmTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#C1194E"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                layoutHotMsg.setBackgroundColor(Color.parseColor("#C1194E"));
            }

        } else {
            if (g.getPeriodType()==1){
                frmTitle.setBackgroundColor(Color.parseColor("#135700"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#135700"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                layoutHotMsg.setBackgroundColor(Color.parseColor("#135700"));
            }else{
                frmTitle.setBackgroundColor(Color.parseColor("#976209"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#976209"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                layoutHotMsg.setBackgroundColor(Color.parseColor("#976209"));
            }
        }

    }
    /**
     * Opens the keypad with the hot and block lists as JSON text and the last price, so the keypad
     * can use them while codes are typed. Its reply comes back to onActivityResult as request code
     * 1.
     */
    private void ShowKeyPad() {

        UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());

        final Intent intent = new Intent(getApplicationContext(), frmD2Keypad.class);
        intent.putExtra("HotData", HotData.toString());
        intent.putExtra("BlockData", BlockData.toString());
        intent.putExtra("Price", MyPrice);
        startActivityForResult(intent, 1);
    }

    /**
     * Handles two kinds of reply: request code 1 carries a keypad entry with its code, price and
     * option flags, and request code 2 carries pasted SMS text. The hot, block and ledger screens
     * are also started with code 1, so an OK result from them goes through the first branch too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK)
            {
                String myCode = data.getStringExtra("Code");
                String myprice = data.getStringExtra("Price");

                MyPrice = myprice;

                // The keypad reports each option as "1" for on; any other value counts as off.
                if (data.getStringExtra("ShowKeypad").equals("1"))
                    IsShowKeyPad = true;
                else
                    IsShowKeyPad = false;

                String SaveStatusStr = data.getStringExtra("SaveStatus");
                String PrintStatusStr = data.getStringExtra("PrintStatus");

                if (SaveStatusStr.equals("1"))
                    SaveStatus = true;
                else
                    SaveStatus = false;

                // Setting the box fires its listener, which posts the print setting to the server
                // whenever the state changes.
                if (PrintStatusStr.equals("1"))
                    chkPrint.setChecked(true);
                else
                    chkPrint.setChecked(false);

                // A non-empty code and price save one entry. An empty reply instead closes the
                // voucher through SaveProcess.
                if (myCode.length() > 0 && myprice.length() > 0) {
                    // When the user's nal-R flag is 1, codes that D2Utility.CheckRCode accepts are
                    // saved at half the typed price using integer division, so "600" becomes "300"
                    // and "601" also becomes "300". Such a code with a non-numeric price is not
                    // saved at all.
                    if (g.getUserNalRUseStatus() == 1) {
                        if (D2Utility.CheckRCode(myCode)) {
                            if (Globals.isNumeric(myprice)) {
                                String saveprice = String.valueOf(Long.parseLong(myprice) / 2);
                                Saveit(myCode, saveprice);
                            }
                        } else {
                            Saveit(myCode, myprice);
                        }
                    } else {
                        Saveit(myCode, myprice);
                    }
                } else {
                    SaveProcess();
                }
                InitSessionTimer();
            }
        } else if (requestCode == 2) {
            if(resultCode==Activity.RESULT_OK){
                try{
                    String SMSData = data.getStringExtra("SMSData");

                    // Normalises the text so that PrepareSMS finds the items between the first two
                    // '#' marks. For example, "12-100" becomes "#12-100#", "12-100#" (nothing
                    // after the mark) becomes "#12-100#", and "#12-100" gets a closing mark. Text
                    // that already has two marks is left unchanged.
                    if(SMSData.indexOf("#")>=0){

                        if(SMSData.substring(SMSData.indexOf("#")+1).trim().length()==0){
                            SMSData = "#" + SMSData;
                        }
                        else if(SMSData.substring(SMSData.indexOf("#")+1).indexOf("#")<0){
                            SMSData = SMSData + "#";
                        }

                    }else{
                        SMSData = "#" + SMSData + "#";
                    }

                    // SaveStatus is cleared before the batch is parsed and posted. A parse error,
                    // such as a non-numeric price, lands in the catch below and shows a toast
                    // without posting anything.
                    SaveStatus=false;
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
     * Closes the current voucher. It prints the voucher if Print is ticked, builds its SMS text,
     * sends it if SMS is ticked and a phone number is known, and copies it to the clipboard. It
     * then clears the grid and entry state and requests a fresh form with a new reference number.
     * All output happens before voucherdata is cleared, and the reset runs even when the voucher
     * is empty or an output step throws.
     */
    private void SaveProcess() {

        try {
            if (chkPrint.isChecked()) {
                if (voucherdata.length() > 0) {
                    PrintVoucher();
                }
            }

            if (voucherdata.length() > 0) {

                // A 12-hour clock with an AM/PM marker for the SMS text, unlike the 24-hour time
                // printed on the voucher.
                SimpleDateFormat sdf =
                        new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                String dateTime = sdf.format(new Date());

                String sms = General.PrepareSMSForVoucher(Dimension, dateTime, txtRefNo.getText().toString(), voucherdata, CustomerSalesTotalAmount, g.getPeriodType(), txtRemark.getText().toString());

                if(chkSMS.isChecked()) {
                    if(UserPhoneNo.length()>6)
                        SendSMS(UserPhoneNo,sms);
                }

                // The same text goes to the clipboard whether or not it was sent, so it can be
                // pasted elsewhere.
                myClip = ClipData.newPlainText("text", sms);
                myClipboard.setPrimaryClip(myClip);
            }
        } catch (Exception ex) {

        }

        InitMe();
        MyPrice = "";
        txtRefNo.setText("");
        // Cleared before the grid is redrawn, so the next voucher's single entries are listed
        // newest first again.
        SaveSMSInputFlag = false;
        voucherdata = new JSONArray();
        showGrid(new JSONArray());
        voucherdata = null;
        voucherdata = new JSONArray();

        // Also fetches a new reference number. Until it arrives, the Entry button does not open
        // the keypad.
        InitFormData();

        InitSessionTimer();
        General.PlaySaveSound(getApplicationContext());
    }

    /**
     * Discards this screen's view of the current voucher without printing, sending or copying it,
     * then resets the same way SaveProcess does and loads a new reference number. Rows already
     * stored on the server are not deleted here.
     */
    private void NewProcess() {

        InitMe();
        MyPrice = "";
        txtRefNo.setText("");

        voucherdata = new JSONArray();
        SaveSMSInputFlag = false;
        showGrid(new JSONArray());
        voucherdata = null;
        voucherdata = new JSONArray();

        InitFormData();

        InitSessionTimer();
        General.PlaySaveSound(getApplicationContext());
    }
    /**
     * Passes the number and text to the frmSendSMS screen, which does the sending. This screen
     * does not wait for a result.
     */
    private void SendSMS(String Phone,String Message){
        final Intent intent = new Intent(getApplicationContext(), frmSendSMS.class);
        intent.putExtra("PhoneNumber", Phone);
        intent.putExtra("Message", Message);
        startActivity(intent);
    }

    /**
     * Posts the row id together with the customer, period, dimension and reference number. On
     * success the server returns the voucher's remaining rows, the new balance and the sales
     * amount. Any other Result value is ignored without a message, and network errors show a
     * toast.
     */
    private void deleteRecord(final String unkid) {

        String deleteurl = getString(R.string.base_url) + "/d2/deleteForAn";
        RequestQueue requestQue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> mparam = new HashMap<String, String>();
        mparam.put("unkid", unkid);
        mparam.put("userunkid", String.valueOf(UserUnkid));
        mparam.put("period", String.valueOf(PeriodUnkid));
        mparam.put("dimension", String.valueOf(Dimension));
        mparam.put("refno", txtRefNo.getText().toString());

        JSONObject parameters = new JSONObject(mparam);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, deleteurl, parameters, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (response.getString("Result").equals("Success")) {
                        JSONArray jsonarray = response.getJSONArray("data");
                        UserAvalBalance = Double.parseDouble(response.getString("Balance"));
                        SalesAmount = Double.parseDouble(response.getString("SalesAmount"));
                        // The running total falls by the change in the voucher sum: rows summing
                        // 1500 before and 1000 after the delete reduce it by 500. voucherdata must
                        // still hold the old rows at this point, so this line runs before
                        // voucherdata is replaced.
                        CustomerSalesTotalAmount -= GetSumAmount(voucherdata) - GetSumAmount(jsonarray);
                        voucherdata = jsonarray;

                        InitAvalAmount();
                        showGrid(jsonarray);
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

        requestQue.add(jsObjRequest);
    }


    /**
     * Requests the period, user settings, balances, hot, ledger and block lists and a new
     * reference number for this customer and dimension. Only a period whose ptype is "c" is
     * loaded; any other ptype closes the screen. After loading, the period flags decide whether
     * the clock starts or the period dialogs are shown. A malformed reply only shows a toast.
     */
    private void InitFormData() {

        String initformurl = getString(R.string.base_url) + "/d2/getInitFormData";

        SimpleDateFormat initsdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String CurrentDateTime = initsdf.format(new Date());

        RequestQueue InitFormDataQue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> initParams = new HashMap<String, String>();

        initParams.put("dimension", String.valueOf(Dimension));
        initParams.put("userunkid", String.valueOf(UserUnkid));
        initParams.put("periodtype", String.valueOf(g.getPeriodType()));
        initParams.put("newchannel", String.valueOf(g.getNewChannel()));

        JSONObject initParamsObj = new JSONObject(initParams);
        JsonObjectRequest initjsObjRequest = new JsonObjectRequest(Request.Method.POST, initformurl, initParamsObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jsonobject = response.getJSONObject("Data");
                    JSONObject jsonPeriod = jsonobject.getJSONObject("PeriodData");
                    // The server's period type replaces the one from the intent in Globals, and
                    // the title and banner below are chosen again from it.
                    g.setPeriodType(Integer.parseInt(jsonPeriod.getString("periodtype")));
                    PeriodType = jsonPeriod.getString("ptype");
                    PeriodUnkid = Integer.parseInt(jsonPeriod.getString("period"));
                    PeriodDesc = jsonPeriod.getString("perioddesc");
                    PeriodStartDate = jsonPeriod.getString("PeriodStartDate");
                    PeriodEndDate = jsonPeriod.getString("PeriodEndDate");
                    PeriodStartTime = jsonPeriod.getString("PeriodStartTime");
                    PeriodEndTime = jsonPeriod.getString("PeriodEndTime");
                    PeriodAdminEndTime = jsonPeriod.getString("PeriodAdminEndTime");
                    PeriodStatus = Integer.parseInt(jsonPeriod.getString("PeriodStatus"));
                    PeriodSuspend = Integer.parseInt(jsonPeriod.getString("PeriodSuspend"));
                    PeriodIsOver = Integer.parseInt(jsonPeriod.getString("PeriodIsOver"));

                    if (PeriodType.equals("c")) {

                        g.setCurrentPeriod(PeriodUnkid);
                        JSONArray jsonhotarray = jsonobject.getJSONArray("HotData");
                        HotData = jsonhotarray;

                        JSONArray jsonledgerarray = jsonobject.getJSONArray("LedgerData");
                        LedgerData = jsonledgerarray;
                        JSONArray jsonArray = jsonobject.getJSONArray("UserData");
                        UserData = jsonArray.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(jsonobject.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(jsonobject.getString("AgentAvalBalance"));

                        txtRefNo.setText(jsonobject.getString("RefNo"));

                        CusLimit = -1;

                        UserMinUnit = Double.parseDouble(jsonobject.getString("UserMinUnit"));
                        UserUnit = Double.parseDouble(jsonobject.getString("MainUnit"));
                        UserD2AHotPer = Double.parseDouble(UserData.getString("D2APer"));
                        UserD2AHotBreak = Double.parseDouble(UserData.getString("D2AHotBreak"));
                        Commission = Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));

                        // The user's nal-R flag is taken from townshipunkid only when the
                        // system-wide flag is 1. Otherwise it is set to 0, which turns off price
                        // halving on both the keypad and SMS paths.
                        if (g.getSystemNalRUseStatus() == 1) {
                            g.setUserNalRUseStatus(Integer.parseInt(UserData.getString("townshipunkid")));
                        } else {
                            g.setUserNalRUseStatus(0);
                        }

                        // The server's ShowLTYP flag decides whether the LTYP link is shown,
                        // replacing the choice onCreate made from the period type.
                        if(Integer.parseInt(jsonobject.getString("ShowLTYP"))==1){
                            layoutLTYP.setVisibility(View.VISIBLE);
                        }else{
                            layoutLTYP.setVisibility(View.GONE);
                        }

                        UserPhoneNo = UserData.getString("phoneno");

                        if (g.getDimension() == 1) {

                            if (g.getPeriodType() == 1) {
                                title.setText(g.getPeriodType11Desc());
                                txtMsg.setText(g.getD2AHotListString());

                            }
                            else if (g.getPeriodType() == 2) {
                                title.setText(g.getPeriodType12Desc());
                                txtMsg.setText(g.getD2ABHotListString());
                            }
                            else if (g.getPeriodType() == 3) {
                                title.setText(g.getPeriodType13Desc());
                                txtMsg.setText(g.getD211HotListString());
                            }
                            else if (g.getPeriodType() == 4) {
                                title.setText(g.getPeriodType14Desc());
                                txtMsg.setText(g.getD212HotListString());
                            }
                            else if (g.getPeriodType()==5){
                                title.setText(g.getPeriodType15Desc());
                                txtMsg.setText(g.getD213HotListString());
                            }
                            else if (g.getPeriodType()==6){
                                title.setText(g.getPeriodType16Desc());
                                txtMsg.setText(g.getD214HotListString());
                            }
                            else if (g.getPeriodType()==7){
                                title.setText(g.getPeriodType17Desc());
                                txtMsg.setText(g.getD215HotListString());

                            }
                            else if (g.getPeriodType()==8){
                                title.setText(g.getPeriodType18Desc());
                                txtMsg.setText(g.getD216HotListString());
                            }
                            txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            txtMsg.setSelected(true);

                        } else if (g.getDimension() == 2) {
                            if (g.getPeriodType() == 1) {
                                title.setText(g.getPeriodType21Desc());
                                txtMsg.setText(g.getD2BHotListString());
                            } else if (g.getPeriodType() == 2) {
                                title.setText(g.getPeriodType22Desc());
                                txtMsg.setText(g.getD2BBHotListString());
                            }

                            txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                            txtMsg.setSelected(true);
                        }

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

                        JSONArray BlockArr = jsonobject.getJSONArray("BlockData");
                        BlockData = BlockArr;

                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);

                        } else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        // Each setChecked here fires the print checkbox listener when the state
                        // changes, so the loaded print setting is posted back through
                        // UpdatePrintVoucherStatus. The SMS box has no listener.
                        String printvoucher = UserData.getString("printvoucher");
                        String sendsms = UserData.getString("sendsms");

                        if (printvoucher.equals("0")) {
                            chkPrint.setChecked(false);
                        } else {
                            chkPrint.setChecked(true);
                        }

                        if (sendsms.equals("0")) {
                            chkSMS.setChecked(false);
                        } else {
                            chkSMS.setChecked(true);
                        }

                        //check period state before allowing new entries
                        if (PeriodIsOver == 0) {

                            // Entries open only when the period is not over, not closed and not
                            // suspended. In that case the entry state is cleared, the balance
                            // limit is computed and the period clock starts; every other
                            // combination shows the dialogs from checkPeriodInfo.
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

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), " error" + error.getMessage(), Toast.LENGTH_SHORT).show();

            }
        });

        InitFormDataQue.add(initjsObjRequest);
    }

    private void unloadMe() {
        finish();
    }

    /**
     * Shows one non-cancelable dialog for each flag that is set (over, suspended, closed), so up
     * to three can stack. Each OK button opens the sales list. The texts come from one of two
     * alternative string sets, chosen by the user's language.
     */
    private void checkPeriodInfo() {

        String lang = g.getUserLanguage();
        if (PeriodIsOver == 1) {

            String msg1 = "";
            String msg2 = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            if (lang.equals("Unicode")) {
                msg1 = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
                msg2 = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            } else {
                msg1 = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
                msg2 = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }

            builder.setTitle(msg2);
            builder.setMessage(msg1)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }
                    });

            // create() takes a snapshot of the builder's current title, message and button, so
            // later changes to the shared builder do not alter a dialog already shown.
            AlertDialog dialog = builder.create();
            dialog.setTitle(msg2);
            dialog.show();
        }

        if (PeriodSuspend == 1) {

            String msg1 = "";

            String msg2 = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            if (lang.equals("Unicode")) {
                msg1 = "\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                msg2 = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            } else {
                msg1 = "\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                msg2 = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }

            builder.setTitle(msg2);
            builder.setMessage(msg1)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.setTitle(msg2);
            dialog.show();
        }

        // In the "Unicode" branch of this case only the message is set, and the title keeps its
        // initial value.
        if (PeriodStatus == 1) {
            String msg1 = "";

            String msg2 = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            if (lang.equals("Unicode")) {
                msg1 = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
            } else {
                msg1 = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                msg2 = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }

            builder.setTitle(msg2);
            builder.setMessage(msg1)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }
                    });

            AlertDialog dialog = builder.create();
            dialog.setTitle(msg2);
            dialog.show();
        }

    }

    /**
     * Clears the entry state between entries. It does not touch voucherdata, the grid or the
     * reference number; SaveProcess, NewProcess and the idle reset clear those separately.
     */
    private void InitMe() {
        unkid = 0;

        b4Price = 0;
        b4Code = "";
        PressEnterKey = false;
        Limit = 0;
        FlagSave = false;
        isCode = true;
        isShowShortcut = false;

    }

    private void ShowLTYPListForm() {
        startActivity(new Intent(this, frmLTYPList.class));
    }

    /**
     * Stores the period and period type in Globals before opening the list screen, which receives
     * the ids as string extras.
     */
    private void ShowSalesListForm() {
        g.setCurrentPeriod(PeriodUnkid);

        Intent intent = new Intent(this, frmSalesCurrentListAdmin.class);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        g.setCurrentPeriodType(g.getPeriodType());
        startActivity(intent);
    }

    /**
     * Opens the SMS input screen with request code 2. Its SMSData reply is parsed in
     * onActivityResult.
     */
    private void ShowSMSInputFrom(){
        final Intent intent = new Intent(getApplicationContext(), frmSMSInputV2.class);

        intent.putExtra("Period", String.valueOf(PeriodUnkid));
        intent.putExtra("Dimension", String.valueOf(Dimension));
        intent.putExtra("PeriodType", String.valueOf(PeriodType));

        startActivityForResult(intent, 2);
    }

    /**
     * The hot, block and ledger views are the same frmHotListAgent screen. It is told which list
     * to show both through Globals and through the HBLType extra.
     */
    private void ShowHotListForm() {

        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(1); //1: Hot , 2: Block ,3: Ledger
        Intent intent = new Intent(this, frmHotListAgent.class);
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        intent.putExtra("UserName", UserName);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        intent.putExtra("PeriodType", String.valueOf(g.getPeriodType()));
        intent.putExtra("HBLType", "1");

        startActivityForResult(intent, 1);
    }

    private void ShowBlockListFrom() {
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(2); //1: Hot , 2: Block ,3: Ledger
        Intent intent = new Intent(this, frmHotListAgent.class);
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        intent.putExtra("UserName", UserName);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        intent.putExtra("PeriodType", String.valueOf(g.getPeriodType()));
        intent.putExtra("HBLType", "2");

        startActivityForResult(intent, 1);

    }

    private void ShowLedgerListFrom() {
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(3); //1: Hot , 2: Block ,3: Ledger
        Intent intent = new Intent(this, frmHotListAgent.class);
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        intent.putExtra("UserName", UserName);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        intent.putExtra("PeriodType", String.valueOf(g.getPeriodType()));
        intent.putExtra("HBLType", "3");

        startActivityForResult(intent, 1);
    }

    /**
     * Picks the effective limit from the agent and customer balances, where -1 means no limit.
     * With an unlimited agent, the customer balance is used; otherwise the smaller finite balance
     * wins. For example, agent 5000 and customer 3000 give 3000, agent 2000 and customer 3000 give
     * 2000, and agent 5000 with an unlimited customer gives 5000. When the chosen balance is -1,
     * AvalBalance becomes 999999999999999 and the label is blanked.
     */
    private void InitAvalAmount() {

        if (AgentAvalBalance == -1) {
            CusAvalBalance = UserAvalBalance;
            if (CusAvalBalance == -1) {
                AvalBalance = 999999999999999d; //over balance
                txtAvalBalance.setText(" ");
            } else {
                AvalBalance = CusAvalBalance;
                txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
            }
        } else {
            // Equal balances take the else branch and use the agent's value, which is the same
            // number.
            if (AgentAvalBalance > UserAvalBalance && UserAvalBalance != -1) {
                CusAvalBalance = UserAvalBalance;
                if (CusAvalBalance == -1) {
                    AvalBalance = 999999999999999d; //over balance
                    txtAvalBalance.setText("");
                } else {
                    AvalBalance = CusAvalBalance;
                    txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
                }
            } else {
                CusAvalBalance = AgentAvalBalance;
                if (CusAvalBalance == -1) {
                    AvalBalance = 999999999999999d; //over balance
                    txtAvalBalance.setText("");
                } else {
                    AvalBalance = CusAvalBalance;
                    txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
                }
            }
        }
    }

    /**
     * Parses the period start and end as GMT+6:30 and compares them with the current time. Before
     * the start it counts down to the start; inside the window it counts down to the end; after
     * the end it closes the screen. startTimer calls back here when each countdown ends, so the
     * screen moves by itself from waiting to open to closed.
     */
    private void InitCountDownTimer() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+6:30"));
        Date startDate = null;
        Date endDate = null;
        try {
            startDate = simpleDateFormat.parse(PeriodStartTime);
            endDate = simpleDateFormat.parse(PeriodEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        TimeZone gmtZone = TimeZone.getTimeZone("GMT+6:30");
        // Sets the default time zone for the whole process, which also affects later formatting
        // that uses the default zone, such as the SMS and print timestamps.
        TimeZone.setDefault(gmtZone);
        Date currentDate = new Date();

        // Date comparisons use absolute instants, so only the zone used for parsing matters here,
        // not the device zone.
        if (currentDate.after(startDate)) {

            if (currentDate.before(endDate)) {

                // For example, start 10:00, end 16:00 and now 15:30 leave 1,800,000 ms to count
                // down.
                mTimeLeftInMillis = endDate.getTime() - currentDate.getTime();
                IsOperationTime = true;
                IsBeforeOperationTime = false;
                startTimer();
            } else {
                IsBeforeOperationTime = false;
                IsOperationTime = false;
                // After the end the screen finishes in both cases. When the period is not yet
                // closed (status not 1), the sales list is also opened.
                if (PeriodStatus == 1) {

                    finish();
                } else {
                    finish();
                    ShowSalesListForm();
                }
            }
        } else {
            // Counting to the start: the first tick is delivered on this thread after the method
            // returns, so IsBeforeOperationTime is already true by then and the text goes to the
            // start label.
            mTimeLeftInMillis = startDate.getTime() - currentDate.getTime();
            startTimer();
            IsBeforeOperationTime = true;
        }
    }

    /**
     * Restarts the idle window from its full 90 seconds. Every user action calls this.
     */
    private void InitSessionTimer() {

        sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();


    }

    private void ExitMe() {

        finish();
    }

    /**
     * Each expiry adds one to SessionCount. The third expiry closes the screen; earlier ones reset
     * the entry state and grid, reload the form and start a new window. Because user activity does
     * not clear the count, three expiries close the screen even if the user worked between them.
     */
    private void startSessionTimer() {

        if (sessionCountDownTimer != null)
            sessionCountDownTimer.cancel();

        // Ticks each second only to record the time left and to check the cancel flag; the work
        // happens in onFinish.
        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeLeftinMillis = millisUntilFinished;
                // Cancelling from onTick is how the back-press exit and onDestroy stop this static
                // timer, and it also clears the expiry count.
                if (sessionTimerCancel) {
                    SessionCount = 0;
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                sessionTimerRunning = false;
                SessionCount += 1;

                if (SessionCount >= 3) {
                    SessionCount = 0;
                    ExitMe();
                } else {
                    try {

                        InitMe();
                        txtRemark.setText(UserName);
                        txtRefNo.setText("");


                        // The form data request is asynchronous: the grid is cleared right away,
                        // and the new reference number arrives later.
                        InitFormData();

                        voucherdata = new JSONArray();
                        JSONArray jsonarray = new JSONArray();
                        showGrid(jsonarray);
                        voucherdata = null;
                        voucherdata = new JSONArray();

                        InitSessionTimer();

                    } catch (Exception ex) {
                    }
                }
            }
        }.start();

        sessionTimerRunning = true;
    }

    private void InitRefreshTimer() {
        refreshTimeLeftinMillis = REFRESH_START_TIME_IN_MILLIS;
        startRefreshTimer();
    }

    /**
     * Every two seconds, copies the hot-list count and banner text for the current dimension and
     * period type from Globals, then restarts itself. The banner is set again only when its text
     * has changed, so the marquee does not restart each cycle. Dimension 1 with a period type
     * other than 1 or 2 updates nothing.
     */
    private void startRefreshTimer() {

        if (refreshCountDownTimer != null)
            refreshCountDownTimer.cancel();

        refreshCountDownTimer = new CountDownTimer(refreshTimeLeftinMillis, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                refreshTimeLeftinMillis = millisUntilFinished;
                if (refreshTimerCancel) {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                refreshTimerRunning = false;
                try {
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
                    // Restarting from onFinish makes the refresh a loop. It ends only through
                    // refreshTimerCancel or an exception above, because the restart sits inside
                    // the try.
                    InitRefreshTimer();
                } catch (Exception ex) {

                }
            }
        }.start();

        refreshTimerRunning = true;
    }

    /**
     * Counts mTimeLeftInMillis down in one-second ticks, redrawing the clock on each tick. When it
     * finishes, it runs InitCountDownTimer again to pick the next phase.
     */
    private void startTimer() {

        if (mCountDownTimer != null)
            mCountDownTimer.cancel();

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

    /**
     * Expects startTimer to have run first, since mCountDownTimer is null before that.
     */
    private void pauseTimer() {
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    private void resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
    }

    /**
     * Splits the time left into days, hours, minutes and seconds. For example, 93,784,000 ms is 1
     * day, 2 h, 3 min and 4 s and shows "01:02:03:04". Below one day the day field is dropped, so
     * 3,723,000 ms shows "01:02:03".
     */
    private void updateCountDownText() {
        long millis = mTimeLeftInMillis;
        long second = (millis / 1000) % 60;
        long minute = ((millis / 1000) / 60) % 60;
        long hour = (((millis / 1000) / 60) / 60) % 24;
        long day = ((((millis / 1000) / 60) / 60) / 24);

        String timeText = "";

        String time = "";

        if (day > 0) {

            time = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", day, hour, minute, second);

        } else {

            time = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, second);

        }

        if (IsBeforeOperationTime) {
            String lang = g.getUserLanguage();
            if (lang.equals("Unicode")) {
                timeText = "\u1005\u1010\u1004\u103a\u101b\u1014\u103a : :";
                txtStartTimer.setText(timeText + time);
            } else {
                timeText = "\u1005\u1010\u1004\u1039\u101b\u1014\u1039 :";
                txtStartTimer.setText(timeText + time);
            }

        } else {
            // In the last seconds of the open period, once the seconds left are at or below
            // g.getAlarmMinuteCount(), a beep plays on each even second. With a setting of 10,
            // beeps sound at 10, 8, 6, 4 and 2 seconds.
            if (second <= g.getAlarmMinuteCount() && minute == 0 && hour == 0 && day == 0) {
                if (second % 2 == 0) {
                    General.PlayBeepSound(getApplicationContext());
                }
            }

            String lang = g.getUserLanguage();
            if (lang.equals("Unicode")) {
                timeText = "\u1015\u102d\u1010\u103a\u101b\u1014\u103a : :";
                txtTimer.setText(timeText + time);
            } else {
                timeText = "\u1015\u102d\u1010\u1039\u101b\u1014\u1039 :";
                txtTimer.setText(timeText + time);
            }
        }
    }

    /**
     * Builds grid rows from voucher JSON in reverse order, so the last element of the array is
     * shown first. Codes are shown through D2Utility.GetDesc, and the raw code is kept as orgcode
     * for the delete checks. Price and amount are formatted with Globals.formatter. A row with a
     * missing or malformed field is skipped with a toast.
     */
    private List<CurrentdListItem> getDataToDisplay(JSONArray jsonarray) {
        List<CurrentdListItem> list = new ArrayList<CurrentdListItem>();

        for (int x = jsonarray.length() - 1; x >= 0; x--) {
            try {
                JSONObject obj = jsonarray.getJSONObject(x);

                CurrentdListItem item = new CurrentdListItem();
                item.setUnkid(Long.parseLong(obj.getString("unkid")));
                item.setCommission(Double.parseDouble(obj.getString("commission")));
                item.setFactor(Double.parseDouble(obj.getString("factor")));
                item.setCode(D2Utility.GetDesc(obj.getString("code")));
                item.setOrgcode(obj.getString("code"));
                item.setRemark(obj.getString("remark"));
                item.setPrice(Globals.formatter.format(Double.parseDouble(obj.getString("price"))));
                item.setAmount(Globals.formatter.format(Double.parseDouble(obj.getString("amount"))));
                list.add(item);

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        return list;
    }

    /**
     * Same row mapping as getDataToDisplay, but in array order. It is used after an SMS batch
     * save.
     */
    private List<CurrentdListItem> getDataToDisplaySMS(JSONArray jsonarray) {
        List<CurrentdListItem> list = new ArrayList<CurrentdListItem>();

        for (int x = 0; x <= jsonarray.length() -1 ; x++) {
            try {
                JSONObject obj = jsonarray.getJSONObject(x);

                CurrentdListItem item = new CurrentdListItem();
                item.setUnkid(Long.parseLong(obj.getString("unkid")));
                item.setCommission(Double.parseDouble(obj.getString("commission")));
                item.setFactor(Double.parseDouble(obj.getString("factor")));
                item.setCode(D2Utility.GetDesc(obj.getString("code")));
                item.setOrgcode(obj.getString("code"));
                item.setRemark(obj.getString("remark"));
                item.setPrice(Globals.formatter.format(Double.parseDouble(obj.getString("price"))));
                item.setAmount(Globals.formatter.format(Double.parseDouble(obj.getString("amount"))));
                list.add(item);

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        return list;
    }

    /**
     * Replaces the list adapter with one built from the given rows, attaches the tap-to-delete
     * dialog and writes the array's amount total to the total label. An empty array removes the
     * adapter from the list.
     */
    private void showGrid(JSONArray jsonarray) {

        try {
            if(SaveSMSInputFlag)
                ListData = getDataToDisplaySMS(jsonarray);
            else
                ListData = getDataToDisplay(jsonarray);

            if (ListData.size() != 0) {
                mAdapter = new CurrentListNewGridAdaptor(ListData);
                mAdapter.notifyDataSetChanged();

                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(layoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(mAdapter);

            } else {
                RecyclerView.LayoutManager layoutManager1 = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(layoutManager1);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);
            }

            // Tapping a row asks for confirmation and then decides whether the row may be removed.
            // A code whose D2Utility.GetQty value is below 3 and that is on the hot list is
            // deleted directly. Otherwise, when other rows remain, checkHotAmountInCurrentList
            // must pass; if it fails, ShowCannotDeleteMessage is shown instead.
            if (mAdapter != null) mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
                @Override
                public void onItemClick(final CurrentdListItem item) {
                    try {

                        final long unkid = item.getUnkid();
                        final String code = item.getCode();

                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to delete this code( " + code + " ) ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(final DialogInterface dialog, int id) {

                                                // Keeps a reference to the voucher before the
                                                // delete, so GetHotCurrentList includes the row
                                                // being removed when it sums hot amounts.
                                                voucherdatawodelete = voucherdata;

                                                int qty = D2Utility.GetQty(item.getOrgcode());
                                                // A quantity below 1 counts as 1.
                                                if (qty < 1)
                                                    qty = 1;

                                                boolean d2hot = false;

                                                if (qty < 3) {
                                                    d2hot = checkinHotList(item.getOrgcode());
                                                }

                                                if (d2hot) {

                                                    deleteRecord(String.valueOf(unkid));

                                                } else {

                                                    // Fills CurrentSalesList with every other row. An
                                                    // empty list means this was the only row, and it is
                                                    // deleted without the ratio check.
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
                                .setNegativeButton("No",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });

                        AlertDialog dialog = builder.create();
                        dialog.setTitle("Confirmation!");
                        dialog.show();
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "eRROR : =>" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            });

            double total = GetSumAmount(jsonarray);
            // The label always shows the sum of the array passed in, so the empty reset shows a
            // total of 0.
            txtTotal.setText("Total : " + Globals.formatter.format(total));

        } catch (Exception extgrd) {
            extgrd.printStackTrace();
        }
    }

    /**
     * Adds up the "amount" field of each row. An empty array gives 0, and an unreadable row is
     * skipped with a toast.
     */
    private double GetSumAmount(JSONArray array) {
        double total = 0;
        for (int x = 0; x < array.length(); x++)
            try {

                JSONObject obj = array.getJSONObject(x);
                total += Double.parseDouble(obj.getString("amount"));
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        return total;
    }

    /**
     * Requests a new reference number and fresh hot, ledger and block lists for the logged-in
     * agent (g.getUserunkid(), not the customer), then updates the hot and block badges. Failures
     * inside the reply are ignored.
     */
    private void getRefNo() {
        String url = getString(R.string.base_url) + "/d2/getNewRefNoForCustomerForAn";
        RequestQueue refnoRequest = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> mparam = new HashMap<String, String>();
        mparam.put("userunkid", String.valueOf(g.getUserunkid()));
        mparam.put("period", String.valueOf(PeriodUnkid));
        mparam.put("dimension", String.valueOf(g.getDimension()));
        JSONObject params = new JSONObject(mparam);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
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
                } catch (Exception extg) {

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        refnoRequest.add(jsObjRequest);
    }

    /**
     * Turns SMS text into code and price rows in SMSInputData. Only the text between the first two
     * '#' marks is used. Each line holds one item, or several separated by '|', and each item is
     * "description-price" or "description-price/otherprice". D2Utility turns descriptions into
     * codes, and items with a zero price or a code that CheckValidCodeForSMS rejects are dropped.
     * Items whose code is on the hot list are collected separately and added after all the others.
     */
    private void PrepareSMS(String smstext){
        String items = smstext.substring(smstext.indexOf("#") + 1);
        // Requires the text to contain two '#' marks. onActivityResult adds them; without them
        // indexOf returns -1 and substring throws.
        items = items.substring(0, items.indexOf("#"));

        String AllLines[] = items.split("\n");

        JSONArray jsonArray = new JSONArray();
        SMSInputData = new JSONArray();
        jsonArray  = new JSONArray();

        for(String Line : AllLines) {
            // Only a '|' after the first character splits the line; a line that starts with '|' is
            // read as a single item.
            if (Line.indexOf("|")>0){
                String SeperateItems[] = Line.split("\\|");
                for(String SingleItem : SeperateItems) {
                    // Only the first two pieces of the '-' split are used, so "12-100-5" reads
                    // price 100 and ignores the rest. An item without '-' is skipped.
                    String TItems[] = SingleItem.split("-");
                    if (TItems.length>1){
                        String itemcode = D2Utility.GetCodeFromMMDesc(D2Utility.GetSMSDescToCode(TItems[0].trim()));
                        // Commas are removed before parsing, so "1,000" reads as 1000. Carriage
                        // returns from Windows-style line ends are stripped below.
                        TItems[1] = TItems[1].replace(",", "");

                        int slashIndex = TItems[1].replace("\r","").indexOf("/");
                        long price = (long)0;

                        // With a slash, the first number prices the code itself and the second
                        // prices the other codes in D2Utility.GetDetail(code + "R"). For example,
                        // "100/50" gives 100 to the entry equal to the code and 50 to every other
                        // entry. A zero on either side drops those entries.
                        if (slashIndex>=0){
                            price = Long.parseLong(TItems[1].replace("\r","").substring(0,slashIndex).trim());
                            long rprice = Long.parseLong(TItems[1].replace("\r","").substring(slashIndex+1).trim());

                            if(D2Utility.CheckValidCodeForSMS(itemcode)){

                                String[] detail = D2Utility.GetDetail(itemcode + "R");

                                for (String a : detail) {
                                    if(a.equals(itemcode)){
                                        if(price != 0) {
                                            if (checkinHotList(a)) {
                                                try {
                                                    JSONObject objd2 = new JSONObject();
                                                    objd2.put("code", a);
                                                    objd2.put("price", String.valueOf(price).replace(",", ""));
                                                    jsonArray.put(objd2);
                                                } catch (Exception ex) {

                                                }
                                            } else {

                                                try {
                                                    JSONObject objd2 = new JSONObject();
                                                    objd2.put("code", a);
                                                    objd2.put("price", String.valueOf(price).replace(",", ""));
                                                    SMSInputData.put(objd2);

                                                } catch (Exception exx) {

                                                }
                                            }
                                        }
                                    }
                                    else{
                                        if(rprice != 0) {
                                            if (checkinHotList(a)) {
                                                try {
                                                    JSONObject objd2 = new JSONObject();
                                                    objd2.put("code", a);
                                                    objd2.put("price", String.valueOf(rprice).replace(",", ""));
                                                    jsonArray.put(objd2);
                                                } catch (Exception ex) {

                                                }
                                            } else {

                                                try {
                                                    JSONObject objd2 = new JSONObject();
                                                    objd2.put("code", a);
                                                    objd2.put("price", String.valueOf(rprice).replace(",", ""));
                                                    SMSInputData.put(objd2);

                                                } catch (Exception exx) {

                                                }
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        else {
                            // Without a slash, one price applies. When both the system and user
                            // nal-R flags are 1 and CheckRCode accepts the code, the price is
                            // halved by integer division, so 300 becomes 150 and so does 301.
                            price = Long.parseLong(TItems[1].replace("\r","").trim());

                            if(g.getSystemNalRUseStatus()==1 && g.getUserNalRUseStatus()==1) {
                                if (D2Utility.CheckRCode(itemcode)) {
                                    price = price / 2;
                                }
                            }
                            if(D2Utility.CheckValidCodeForSMS(itemcode)) {
                                if (price != 0) {
                                    if (checkinHotList(itemcode)) {
                                        try {
                                            JSONObject objd2 = new JSONObject();
                                            objd2.put("code", itemcode);
                                            objd2.put("price", String.valueOf(price).replace(",", ""));
                                            jsonArray.put(objd2);
                                        } catch (Exception ex) {

                                        }
                                    } else {

                                        try {
                                            JSONObject objd2 = new JSONObject();
                                            objd2.put("code", itemcode);
                                            objd2.put("price", String.valueOf(price).replace(",", ""));
                                            SMSInputData.put(objd2);

                                        } catch (Exception exx) {

                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
            else{
                // A line without a usable '|' is parsed as one item, using the same rules as the
                // items above.
                String TItems[] = Line.split("-");
                if (TItems.length>1){
                    String itemcode = D2Utility.GetCodeFromMMDesc(D2Utility.GetSMSDescToCode(TItems[0].trim()));
                    TItems[1] = TItems[1].replace(",", "");

                    int slashIndex = TItems[1].replace("\r","").indexOf("/");
                    long price = (long)0;
                    if (slashIndex>=0){
                        price = Long.parseLong(TItems[1].replace("\r","").substring(0,slashIndex).trim());
                        long rprice = Long.parseLong(TItems[1].replace("\r","").substring(slashIndex+1).trim());

                        if(D2Utility.CheckValidCodeForSMS(itemcode)){

                            String[] detail = D2Utility.GetDetail(itemcode + "R");

                            for (String a : detail) {
                                if(a.equals(itemcode)){
                                    if(price != 0) {
                                        if (checkinHotList(a)) {
                                            try {
                                                JSONObject objd2 = new JSONObject();
                                                objd2.put("code", a);
                                                objd2.put("price", String.valueOf(price).replace(",", ""));
                                                jsonArray.put(objd2);
                                            } catch (Exception ex) {

                                            }
                                        } else {

                                            try {
                                                JSONObject objd2 = new JSONObject();
                                                objd2.put("code", a);
                                                objd2.put("price", String.valueOf(price).replace(",", ""));
                                                SMSInputData.put(objd2);

                                            } catch (Exception exx) {

                                            }
                                        }
                                    }
                                }
                                else{
                                    if(rprice != 0) {
                                        if (checkinHotList(a)) {
                                            try {
                                                JSONObject objd2 = new JSONObject();
                                                objd2.put("code", a);
                                                objd2.put("price", String.valueOf(rprice).replace(",", ""));
                                                jsonArray.put(objd2);
                                            } catch (Exception ex) {

                                            }
                                        } else {

                                            try {
                                                JSONObject objd2 = new JSONObject();
                                                objd2.put("code", a);
                                                objd2.put("price", String.valueOf(rprice).replace(",", ""));
                                                SMSInputData.put(objd2);

                                            } catch (Exception exx) {

                                            }
                                        }
                                    }
                                }
                            }
                        }

                    }
                    else {
                        price = Long.parseLong(TItems[1].replace("\r","").trim());

                        if(g.getSystemNalRUseStatus()==1 && g.getUserNalRUseStatus()==1) {
                            if (D2Utility.CheckRCode(itemcode)) {
                                price = price / 2;
                            }
                        }
                        if(D2Utility.CheckValidCodeForSMS(itemcode)) {
                            if (price != 0) {
                                if (checkinHotList(itemcode)) {
                                    try {
                                        JSONObject objd2 = new JSONObject();
                                        objd2.put("code", itemcode);
                                        objd2.put("price", String.valueOf(price).replace(",", ""));
                                        jsonArray.put(objd2);
                                    } catch (Exception ex) {

                                    }
                                } else {

                                    try {
                                        JSONObject objd2 = new JSONObject();
                                        objd2.put("code", itemcode);
                                        objd2.put("price", String.valueOf(price).replace(",", ""));
                                        SMSInputData.put(objd2);

                                    } catch (Exception exx) {

                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Hot-list entries are added last, after every ordinary entry, in the order they were
        // read.
        for(int x=0;x<jsonArray.length();x++){

            try{
                JSONObject obj = jsonArray.getJSONObject(x);
                JSONObject objd2 = new JSONObject();
                objd2.put("code", obj.getString("code"));
                objd2.put("price", obj.getString("price"));
                SMSInputData.put(objd2);
            }
            catch (Exception ex){
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog. Only the save reply and error handlers dismiss it,
     * so every call must be followed by one of them.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(frmSales2dv2Agent.this);
        pDialog.setMessage("Loading Data...");

        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Posts one entry (code and price) to the agent save endpoint, together with the customer,
     * agent, period, dimension, reference number, units and the current commission and factor. The
     * reply's Result decides what follows: Success replaces the voucher and reloads user settings;
     * NotEnoughAmount does the same but stores some values in Globals and plays the over sound;
     * OverLimit only refreshes balances and settings and shows the limit dialog. After any parsed
     * reply, the save flags are cleared, the loader closes, and the voucher is closed if the
     * keypad asked for it.
     */
    private void Saveit(String c, String p) {

        String saveurl = getString(R.string.base_url) + "/d2/SaveForAgentForAn";
        // A new random id is sent with each request as sessionid.
        UUID sessionID = UUID.randomUUID();

        FlagSave = true;

        displayLoader();

        RequestQueue saveRequest = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> mparam = new HashMap<String, String>();
        mparam.put("unkid", String.valueOf(unkid));
        mparam.put("code", c);
        mparam.put("price", p);
        mparam.put("userunkid", String.valueOf(UserUnkid));
        mparam.put("agentunkid", String.valueOf(g.getUserunkid()));
        mparam.put("username", g.getUserName());
        mparam.put("sessionid", sessionID.toString());
        mparam.put("period", String.valueOf(PeriodUnkid));
        mparam.put("UserTD3", String.valueOf(g.getUserTD3()));
        mparam.put("commission", String.valueOf(Commission));
        mparam.put("factor", String.valueOf(Factor));
        mparam.put("dimension", String.valueOf(Dimension));
        mparam.put("periodtype", String.valueOf(g.getPeriodType()));
        mparam.put("refno", txtRefNo.getText().toString().trim());
        mparam.put("operation", "Add");
        mparam.put("transtype", String.valueOf(TransType));
        mparam.put("transio", String.valueOf(1));
        mparam.put("agentunit", String.valueOf(g.getUserUnit()));
        mparam.put("mainunit", String.valueOf(g.getUNIT()));
        mparam.put("remark", txtRemark.getText().toString().trim());
        mparam.put("pcname", General.getDeviceName());

        JSONObject params = new JSONObject(mparam);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, saveurl, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Success carries the customer's total sales, the full voucher and fresh user
                    // settings. The grid is redrawn newest first.
                    if (response.getString("Result").equals("Success")) {
                        JSONArray jsonarray = response.getJSONArray("data");
                        CustomerSalesTotalAmount = response.getDouble("UserTotalSalesAmount");

                        JSONArray userdata = response.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));

                        CusLimit = -1;

                        // The reference number from the reply is used only when the screen has
                        // none, so an open voucher keeps its number.
                        if (txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }
                        UserMinUnit = Double.parseDouble(response.getString("UserMinUnit"));
                        UserUnit = Double.parseDouble(response.getString("AgentUnit"));
                        UserD2AHotPer = Double.parseDouble(UserData.getString("D2APer"));
                        UserD2AHotBreak = Double.parseDouble(UserData.getString("D2AHotBreak"));
                        Commission = Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));

                        voucherdata = jsonarray;
                        SaveSMSInputFlag = false;
                        showGrid(jsonarray);

                        JSONArray BlockArr = response.getJSONArray("BlockData");
                        BlockData = BlockArr;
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

                        // Reopens the keypad after each successful entry when the keypad asked for
                        // continuous entry.
                        if (IsShowKeyPad)
                            ShowKeyPad();


                    }
                    else if (response.getString("Result").equals("NotEnoughAmount")) {

                        JSONArray jsonarray = response.getJSONArray("data");
                        JSONArray userdata = response.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);

                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));

                        CusLimit = -1;

                        // In this branch the units, hot percentage and break value go into Globals
                        // instead of this screen's fields, so the delete check keeps the values
                        // from the last load or successful save.
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        if (txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        Commission = Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));

                        voucherdata = jsonarray;
                        // When this reply's list is empty, the grid is left as it was, although
                        // voucherdata has already been replaced.
                        if (jsonarray.length() > 0) {
                            SaveSMSInputFlag = false;
                            showGrid(jsonarray);
                        }
                        JSONArray BlockArr = response.getJSONArray("BlockData");
                        BlockData = BlockArr;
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

                        if (IsShowKeyPad)
                            ShowKeyPad();

                    }
                    else if (response.getString("Result").equals("OverLimit")) {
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
                        JSONArray BlockArr = response.getJSONArray("BlockData");
                        BlockData = BlockArr;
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

                    // Runs after the loader is dismissed, so SaveProcess prints and resets with
                    // this reply already applied. It runs after any parsed Result, including
                    // OverLimit or an unknown value.
                    if(SaveStatus){
                        SaveProcess();
                    }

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

        // Volley retry policy with a zero initial timeout, one retry and the default backoff
        // multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        saveRequest.add(jsObjRequest);
    }

    /**
     * Posts the whole parsed SMS batch as the JSON string postdata, with an empty code and a zero
     * price in the single-entry fields. It handles the same three Result values as Saveit, but
     * marks the grid for array-order display. It does not reopen the keypad or close the voucher
     * afterwards.
     */
    private void SaveSMS(JSONArray myjsonarray) {

        String saveurl = getString(R.string.base_url) + "/d2/SaveForSMSForAn";
        UUID sessionID = UUID.randomUUID();

        FlagSave = true;

        displayLoader();

        RequestQueue saveRequest = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> mparam = new HashMap<String, String>();
        mparam.put("unkid", String.valueOf(unkid));
        mparam.put("code", "");
        mparam.put("price", "0");
        mparam.put("userunkid", String.valueOf(UserUnkid));
        mparam.put("agentunkid", String.valueOf(g.getUserunkid()));
        mparam.put("username", g.getUserName());
        mparam.put("sessionid", sessionID.toString());
        mparam.put("period", String.valueOf(PeriodUnkid));
        mparam.put("UserTD3", String.valueOf(g.getUserTD3()));
        mparam.put("commission", String.valueOf(Commission));
        mparam.put("factor", String.valueOf(Factor));
        mparam.put("dimension", String.valueOf(Dimension));
        mparam.put("periodtype", String.valueOf(g.getPeriodType()));
        mparam.put("refno", txtRefNo.getText().toString().trim());
        mparam.put("operation", "Add");
        mparam.put("transtype", String.valueOf(TransType));
        mparam.put("transio", String.valueOf(1));
        mparam.put("admininput", String.valueOf(0));
        mparam.put("agentunit", String.valueOf(g.getUserUnit()));
        mparam.put("mainunit", String.valueOf(g.getUNIT()));
        mparam.put("remark", txtRemark.getText().toString().trim());
        mparam.put("pcname", General.getDeviceName());
        mparam.put("postdata",myjsonarray.toString());

        JSONObject params = new JSONObject(mparam);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, saveurl, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (response.getString("Result").equals("Success")) {
                        JSONArray jsonarray = response.getJSONArray("data");
                        CustomerSalesTotalAmount = response.getDouble("UserTotalSalesAmount");

                        JSONArray userdata = response.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));

                        CusLimit = -1;

                        if (txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }
                        UserMinUnit = Double.parseDouble(response.getString("UserMinUnit"));
                        UserUnit = Double.parseDouble(response.getString("AgentUnit"));
                        UserD2AHotPer = Double.parseDouble(UserData.getString("D2APer"));
                        UserD2AHotBreak = Double.parseDouble(UserData.getString("D2AHotBreak"));
                        Commission = Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));

                        voucherdata = jsonarray;
                        // SMS rows keep the server's order, whereas keypad entries are listed
                        // newest first.
                        SaveSMSInputFlag = true;
                        showGrid(jsonarray);

                        JSONArray BlockArr = response.getJSONArray("BlockData");
                        BlockData = BlockArr;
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

                    }
                    else if (response.getString("Result").equals("NotEnoughAmount")) {

                        JSONArray jsonarray = response.getJSONArray("data");
                        JSONArray userdata = response.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);

                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit = -1;

                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        if (txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        Commission = Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D2AFactor"));

                        voucherdata = jsonarray;
                        if (jsonarray.length() > 0) {
                            SaveSMSInputFlag = true;
                            showGrid(jsonarray);
                        }
                        JSONArray BlockArr = response.getJSONArray("BlockData");
                        BlockData = BlockArr;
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

                    }
                    else if (response.getString("Result").equals("OverLimit")) {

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
                        JSONArray BlockArr = response.getJSONArray("BlockData");
                        BlockData = BlockArr;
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

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        saveRequest.add(jsObjRequest);
    }

    /**
     * Non-cancelable dialog whose OK button only dismisses it. The text comes from one of two
     * alternative string sets, chosen by language.
     */
    private void ShowOverLimitMsg() {

        String msg1 = "";

        String msg2 = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        if (g.getUserLanguage().equals("Unicode")) {
            msg1 = "Limit \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a  Agent \u1014\u103e\u1004\u1037\u103a\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u1015\u102b\u104b";
            msg2 = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        } else {
            msg1 = "Limit \u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037  Agent \u108f\u103d\u1004\u1039\u1037\u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1015\u102b\u104b";
            msg2 = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }

        builder.setTitle(msg2);
        builder.setMessage(msg1)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, int id) {

                    }
                });

        AlertDialog dialog = builder.create();
        dialog.setTitle(msg2);
        dialog.show();

    }

    /**
     * Checks that an entry's full cost fits within AvalBalance, but only for debit users or users
     * with a non-zero credit limit; everyone else passes. A "price/otherprice" pair costs the
     * price plus otherprice for each remaining code: with GetQty(code + "R") of 3, "100/50" costs
     * 100 + 2 × 50 = 200. A plain price costs price times GetQty(code), so 100 with a quantity of
     * 3 costs 300.
     */
    private boolean checkPriceAvalAmount(String code, String price) {
        boolean isOk = false;
        if (g.getDebitUser() == 1 || g.getUserCreditLimit() != 0) {
            double amt = 0;
            if (price.indexOf("/") > 0) {

                int a = D2Utility.GetQty(code + "R");

                double price1 = Double.parseDouble(price.substring(0, price.indexOf("/")));
                double price2 = Double.parseDouble(price.substring(price.indexOf("/") + 1));

                amt = price1 + ((a - 1) * price2);

            } else {
                amt = Double.parseDouble(price) * D2Utility.GetQty(code);
            }

            // A cost equal to the balance is accepted.
            isOk = amt <= AvalBalance;
        } else {
            isOk = true;
        }

        return isOk;
    }

    private void ShowInvalidVoucherMessage() {
        String msg1 = "";
        if (g.getUserLanguage().equals("Unicode"))
            msg1 = "\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u104d \u1018\u1031\u102c\u1000\u103a\u1001\u103b\u102c\u1014\u1036\u1015\u102b\u1010\u103a \u1015\u1031\u102b\u103a\u101b\u1014\u103a \u1001\u100f\u1005\u1031\u102c\u1004\u1037\u103a\u1015\u102b";
        else
            msg1 = "\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d \u1031\u1018\u102c\u1000\u1039\u1001\u103a\u102c\u1014\u1036\u1015\u102b\u1010\u1039 \u1031\u1015\u105a\u101b\u1014\u1039 \u1001\u100f\u1031\u1005\u102c\u1004\u1037\u1039\u1015\u102b";
        Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT).show();
    }

    /**
     * Writes one left-aligned line that PrintUtitliy renders as an image, followed by a line feed
     * (byte 10). Write errors are ignored.
     */
    private void print(String str) {
        try {

            outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);

            outputStream.write(PrintUtitliy.TextToImageNormal(str));
            outputStream.write(10);

        } catch (Exception ex) {
        }
    }

    /**
     * Same as print, but centred and rendered in the header style.
     */
    private void printHeader(String header) {
        try {

            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            outputStream.write(PrintUtitliy.TextToImageHeader(header));
            outputStream.write(10);

        } catch (Exception ex) {
        }
    }

    /**
     * Writes one voucher row rendered as an image from the description, price, amount and raw
     * code. No alignment command is sent first, so the last alignment stays in effect.
     */
    private void print(String code, String price, String amt, String c) {
        try {

            outputStream.write(PrintUtitliy.TextToImageNormal(code, price, amt, c));
            outputStream.write(10);

        } catch (Exception ex) {
        }
    }

    /**
     * Connects to the printer if needed, then prints the header, date, customer remark and
     * reference number, the column titles, one row per voucher entry, and a total computed from
     * the rows' amounts. Each layout is 32 characters wide; "%1$-15s%2$17s" left-justifies the
     * first part in 15 columns and right-aligns the second in 17. Longer values are not cut and
     * push later columns to the right. Rows that fail to parse are left out of both the printout
     * and the total.
     */
    private void PrintVoucher() {

        if (voucherdata.length() > 0) {
            try {
                // FindBluetoothDevice marks the printer as connected as soon as a paired name
                // matches. openBluetoothPrinter then sets the final state from the result of
                // opening the socket.
                if (!PrinterConnected) {
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }

                if (PrinterConnected) {

                    String HeaderTitle = "";

                    SimpleDateFormat sdf =
                            new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    // A 24-hour clock here, unlike the 12-hour SMS timestamp.
                    String dateTime = sdf.format(new Date());

                    if (Dimension == 1) {
                        if (g.getPeriodType() == 1) {
                            HeaderTitle = g.getPeriodType11Desc();
                        } else if (g.getPeriodType() == 2) {
                            HeaderTitle = g.getPeriodType12Desc();
                        } else if (g.getPeriodType() == 3) {
                            HeaderTitle = g.getPeriodType13Desc();
                        } else if (g.getPeriodType() == 4) {
                            HeaderTitle = g.getPeriodType14Desc();
                        } else if (g.getPeriodType()==5){
                            HeaderTitle = g.getPeriodType15Desc();
                        }
                        else if (g.getPeriodType()==6){
                            HeaderTitle = g.getPeriodType16Desc();

                        }
                        else if (g.getPeriodType()==7){
                            HeaderTitle = g.getPeriodType17Desc();
                        }
                        else if (g.getPeriodType()==8){
                            HeaderTitle = g.getPeriodType18Desc();
                        }
                    } else {
                        // In any dimension other than 1, period type 1 uses getPeriodType21Desc
                        // and every other type uses getPeriodType22Desc2.
                        if (g.getPeriodType() == 1) {
                            HeaderTitle = g.getPeriodType21Desc();
                        } else {
                            HeaderTitle = g.getPeriodType22Desc2();
                        }
                    }

                    printHeader(String.format("%1$-15s%2$17s", g.getSlipHeader(), HeaderTitle));
                    printNewLine();
                    printConfig(String.format("%1$-32s", dateTime), 2, 2, 0);
                    printHeader(String.format("%1$-15s%2$17s", txtRemark.getText(), txtRefNo.getText()));
                    // "Description" in 14 columns, "Price" right-aligned in 8 and "Amount"
                    // right-aligned in 10 make 32 columns, matching the row layout below.
                    printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);
                    printConfig("--------------------------------", 2, 1, 0);

                    double t = 0;
                    for (int x = 0; x < voucherdata.length(); x++) {
                        try {
                            JSONObject obj = voucherdata.getJSONObject(x);

                            print(String.format("%1$-14s", D2Utility.GetDesc(obj.getString("code"))), String.format("%1$8s", obj.getString("price")), String.format("%1$10s", obj.getString("amount")), obj.getString("code"));

                            t = t + Double.parseDouble(obj.getString("amount"));
                        } catch (Exception extgrd) {
                        }
                    }

                    printConfig("--------------------------------", 2, 1, 0);
                    // The label is right-aligned in 21 columns and the sum in 11, again 32
                    // columns. The sum is formatted with Globals.formatter.
                    printConfig(String.format("%1$21s%2$11s", "Total : ", Globals.formatter.format(t)), 2, 2, 0);
                    printNewLine();
                    printHeader(g.getSlipFooter());

                    printNewLine();
                    printNewLine();

                }
            } catch (Exception extt) {
            }
        }
    }

    /**
     * Finds the paired device whose name equals g.getPrinterName(). If Bluetooth is off, it asks
     * the system to turn it on but continues at once, so the paired list may be read before the
     * user answers. When no name matches, bluetoothDevice keeps its previous value.
     */
    void FindBluetoothDevice() {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :", Toast.LENGTH_LONG).show();
                return;
            }
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                    .getBondedDevices();
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice pairedDevice : pairedDevices) {
                    String sPrinterName = g.getPrinterName();
                    if (pairedDevice.getName().equals(sPrinterName)) {
                        bluetoothDevice = pairedDevice;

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
     * Opens an RFCOMM socket to the chosen device with the fixed applicationUUID, connects (a
     * blocking call on the current thread), keeps both streams and starts the reader thread. Any
     * failure, including a null device, closes the socket and marks the printer as disconnected.
     */
    void openBluetoothPrinter() throws IOException {
        try {
            bluetoothSocket = bluetoothDevice
                    .createRfcommSocketToServiceRecord(applicationUUID);
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();
            beginListenData();
            PrinterConnected = true;
        } catch (Exception ex) {

            stopWorker = true;
            try {
                if (bluetoothSocket != null)
                    bluetoothSocket.close();
            } catch (IOException e) {
            }
            PrinterConnected = false;
        }
    }

    /**
     * Starts a background thread that polls the input stream, collects bytes up to each newline
     * (byte 10) and turns each line into an ASCII string. The task posted to the handler is empty,
     * so lines are read and then dropped. The loop ends when stopWorker is set or a read throws; a
     * line longer than 1024 bytes overruns readBuffer, and that exception also ends the loop
     * through the catch.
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
                    while (!Thread.currentThread().isInterrupted()
                            && !stopWorker) {

                        try {

                            int bytesAvailable = inputStream.available();
                            // available() keeps the loop from blocking in read(), so the thread
                            // keeps polling while no data arrives.
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        // Copies the collected bytes before readBufferPosition is
                                        // reset for the next line.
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
     * Feeds one blank line through printConfig, then writes a second raw newline.
     */
    void printData() throws IOException {
        try {
            String msg = "";

            msg = "\n";
            printConfig(msg, 2, 1,0);
            outputStream.write(msg.getBytes());

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(),
                    "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Writes one text line with a print mode and an alignment. On paper size 3, a left-gravity
     * line is first right-aligned to 47 columns, so a 32-character line gains 15 leading spaces.
     * The method writes the base mode bytes, then, for certain height and width pairs, a copy with
     * extra flag bits ORed into its third byte (height 2 with width 1 adds none). Next come the
     * alignment command for gravity 0, 1 or 2, the text in the platform default charset, and a
     * line feed. A write failure marks the printer disconnected, with a toast the first time.
     */
    private void printConfig(String str, int height, int width, int gravity) {
        try {
            if (g.getSlipPaperSize() == 3 && gravity == 0) {
                str = String.format("%1$47s", str);
            }
            byte[] cc = new byte[]{0x1B, 0x21, 0x00};
            byte[] bb = new byte[]{0x1B, 0x21, 0x00};
            outputStream.write(cc);
            if (height == 1 && width == 1) {
                bb[2] |= 0x10;
                outputStream.write(bb);
            } else if (height == 2 && width == 1) {

            } else if (height == 3 && width == 1) {
                bb[2] |= 0x03;
                outputStream.write(bb);
            }

            if (height == 1 && width == 2) {
                bb[2] |= 0x18;
                outputStream.write(bb);
            } else if (height == 2 && width == 2) {
                bb[2] |= 0x08;
                outputStream.write(bb);
            } else if (height == 3 && width == 2) {
                bb[2] |= 0x0B;
                outputStream.write(bb);
            }

            switch (gravity) {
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
            outputStream.write(str.getBytes());
            outputStream.write(10);
        } catch (Exception ex) {
            if (PrinterConnected) {
                PrinterConnected = false;
                Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes PrinterCommands.FEED_LINE; errors are only logged.
     */
    protected void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the reader loop, then closes both streams and the socket. The first failure skips the
     * remaining closes, and the error is only logged.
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
     * Tells whether a code is on the hot list. For a code whose GetQty is above 1, it is hot when
     * any of its D2Utility.GetDetail parts matches a HotData code; otherwise the code itself must
     * match. Matching is exact string equality, and unreadable HotData entries are skipped.
     */
    private boolean checkinHotList(String code) {
        boolean isOk = false;
        int qty = D2Utility.GetQty(code);

        if (qty > 1) {
            String[] detail = D2Utility.GetDetail(code);
            for (int x = 0; x < detail.length; x++) {
                for (int y = 0; y < HotData.length(); y++) {
                    try {
                        JSONObject obj = HotData.getJSONObject(y);
                        String tcode = obj.getString("code");
                        if (detail[x].equals(tcode)) {
                            isOk = true;
                            // This break leaves only the inner loop. The outer loop keeps
                            // scanning, but isOk cannot return to false.
                            break;
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } else {
            for (int y = 0; y < HotData.length(); y++) {
                try {
                    JSONObject obj = HotData.getJSONObject(y);
                    String tcode = obj.getString("code");
                    if (code.equals(tcode)) {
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
     * Collects every voucher row except the one with the given unkid into CurrentSalesList. As a
     * side effect it adds their amounts to CurrentHotList through AddHotCodeAmountToList, but
     * checkHotAmountInCurrentList rebuilds CurrentHotList afterwards, so only CurrentSalesList
     * from this pass is used.
     */
    private void getCurrentSalesList(long thisunkid) {
        CurrentSalesList = new ArrayList<CodePriceAmount>();

        CodePriceAmount codeobj = new CodePriceAmount();

        for (int x = 0; x < voucherdata.length(); x++) {
            try {
                JSONObject obj = voucherdata.getJSONObject(x);

                if (Long.parseLong(obj.getString("unkid")) != thisunkid) {
                    AddHotCodeAmountToList(obj.getString("code"), Double.parseDouble(obj.getString("amount")));

                    CodePriceAmount obj_tmp = new CodePriceAmount();
                    obj_tmp.code = obj.getString("code");
                    obj_tmp.price = Double.parseDouble(obj.getString("price"));
                    obj_tmp.amount = Double.parseDouble(obj.getString("amount"));
                    CurrentSalesList.add(obj_tmp);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds CurrentHotList from voucherdatawodelete, the voucher as it was before the delete,
     * so the row being removed still counts towards the hot totals.
     */
    private void GetHotCurrentList() {
        CurrentHotList = new ArrayList<CodeAmount>();

        for (int x = 0; x < voucherdatawodelete.length(); x++) {
            try {
                JSONObject obj = voucherdatawodelete.getJSONObject(x);

                AddHotCodeAmountToList(obj.getString("code"), Double.parseDouble(obj.getString("amount")));

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the part of an entry's cost that is not on hot codes: price times quantity, minus
     * one price for each hot part. With three parts at 100 and one part hot, the result is 300 −
     * 100 = 200; a single-part hot code gives 0. A quantity below 1 counts as 1.
     */
    private double GetCodeAmountWithoutHot(String code, double price) {
        double amt = 0, hotamt = 0;

        int qty = D2Utility.GetQty(code);
        String[] detail = D2Utility.GetDetail(code);

        if (qty < 1)
            qty = 1;

        if (qty > 1) {
            for (String a : detail) {
                if (checkinHotList(a))
                    hotamt += price;
            }
        } else {
            if (checkinHotList(code))
                hotamt += price;
        }

        amt = price * qty;
        amt = amt - hotamt;
        return amt;
    }

    /**
     * Adds an entry's amount to CurrentHotList under each of its hot codes, creating a record the
     * first time a code appears. The whole amount is added under every hot part, not a share of
     * it, so an entry of 300 with two hot parts adds 300 to each.
     */
    private void AddHotCodeAmountToList(String code, double amount) {

        int qty = D2Utility.GetQty(code);
        String[] detail = D2Utility.GetDetail(code);

        if (qty < 1)
            qty = 1;

        if (qty > 1) {
            for (String a : detail) {

                if (checkinHotList(a)) {
                    if (CheckInCurrentHotList(a)) {
                        SumCodeAmountInCurrentHotList(a, amount);
                    } else {
                        CodeAmount obj = new CodeAmount();
                        obj.code = a;
                        obj.amount = amount;
                        CurrentHotList.add(obj);
                    }
                }
            }
        } else { //qty==1

            if (checkinHotList(code)) { //enable hot

                if (CheckInCurrentHotList(code)) { //already in current hot list

                    SumCodeAmountInCurrentHotList(code, amount);

                } else { //add to list

                    CodeAmount obj = new CodeAmount();
                    obj.code = code;
                    obj.amount = amount;

                    CurrentHotList.add(obj);

                }
            }

        }
    }

    /**
     * Linear search of CurrentHotList by exact code.
     */
    private boolean CheckInCurrentHotList(String code) {
        boolean isOk = false;
        for (CodeAmount obj : CurrentHotList) {
            if (obj.code.equals(code)) {
                isOk = true;
                break;
            }
        }
        return isOk;
    }

    /**
     * Adds to the first record with this code. Its only caller checks CheckInCurrentHotList first,
     * so a matching record exists.
     */
    private void SumCodeAmountInCurrentHotList(String code, double amount1) {
        for (CodeAmount obj : CurrentHotList) {
            if (obj.code.equals(code)) {
                obj.amount = obj.amount + amount1;
                break;
            }
        }
    }

    /**
     * Decides whether a delete keeps the voucher within the hot rule. When UserD2AHotBreak is 0,
     * the ordinary amount of the remaining rows plus the non-hot ledger amount, divided by the
     * largest hot total and rounded, must reach UserD2AHotPer. For example, (5000 + 1000) / 1000
     * gives 6, and with a percentage value of 5 the difference is 1, so the delete is allowed.
     * Otherwise the largest hot total must not exceed the break value: a break of 5000 and a hot
     * total of 4200 leave 800, so it is allowed.
     */
    private boolean checkHotAmountInCurrentList() {
        CodeAmount obj = new CodeAmount();
        double singleamount = 0;
        double SumAmountWithoutHot = 0, SalesAmountWithoutHot = 0;
        double diff = 0;

        GetHotCurrentList();

        obj = GetMaxHotCodeAmount();
        singleamount = GetSumAmountWithoutHotCurrentList();
        SalesAmountWithoutHot = GetSalesAmountWithoutHot();

        // With no hot total the divisor is 0. A positive sum then gives Infinity, which Math.round
        // turns into Long.MAX_VALUE, so the check passes; a zero sum gives NaN, which Math.round
        // turns into 0.
        if (UserD2AHotBreak == 0)
            diff = Math.round((singleamount + SalesAmountWithoutHot) / obj.amount) - UserD2AHotPer;
        else
            diff = UserD2AHotBreak - obj.amount;

        return diff >= 0;
    }

    /**
     * Returns the hot code with the largest combined amount: its voucher total plus the amount
     * already listed for it in HotData. Ties keep the first code. When no total is above 0, the
     * new record is returned without its fields being set.
     */
    private CodeAmount GetMaxHotCodeAmount() {
        CodeAmount maxHot = new CodeAmount();
        double maxamount = 0;
        double hotamount = 0;
        for (CodeAmount obj : CurrentHotList) {
            hotamount = GetHotAmount(obj.code);
            if (maxamount < (obj.amount + hotamount)) {
                maxHot.code = obj.code;
                maxHot.amount = obj.amount + hotamount;
                maxamount = obj.amount + hotamount;
            }
        }
        return maxHot;
    }

    /**
     * Sums GetCodeAmountWithoutHot over the remaining rows, recomputed from each row's code and
     * price rather than taken from its stored amount.
     */
    private double GetSumAmountWithoutHotCurrentList() {
        double total = 0;

        for (CodePriceAmount obj : CurrentSalesList) {
            total += GetCodeAmountWithoutHot(obj.code, obj.price);
        }

        return total;
    }

    /**
     * Sums the "Amount" field (capitalised, unlike voucher rows) of ledger entries whose code is
     * not hot. Unreadable entries are skipped.
     */
    private double GetSalesAmountWithoutHot() {
        double total = 0;

        for (int a = 0; a < LedgerData.length(); a++) {
            try {
                JSONObject obj = LedgerData.getJSONObject(a);
                String ledgercode = obj.getString("code");
                if (!checkinHotList(ledgercode)) {
                    total += Double.parseDouble(obj.getString("Amount"));
                }
            } catch (Exception ex) {

            }
        }

        return total;
    }

    private void ShowCannotDeleteMessage() {
        String msg1 = "";
        if (g.getUserLanguage().equals("Unicode"))
            msg1 = "\u1021\u1001\u103b\u102d\u102f\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103b\u1000\u103a\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u104b";
        else
            msg1 = "\u1021\u1001\u103a\u102d\u1033\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103a\u1000\u1039\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1015\u102b\u104b";
        Toast.makeText(getApplicationContext(), msg1, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the "Amount" of the first HotData entry with exactly this code, or 0 when none
     * matches.
     */
    private double GetHotAmount(String code) {
        double hotamount = 0;

        for (int a = 0; a < HotData.length(); a++) {
            try {
                JSONObject obj = HotData.getJSONObject(a);
                String hotcode = obj.getString("code");
                if (code.equals(hotcode)) {
                    hotamount = Double.parseDouble(obj.getString("Amount"));
                    break;
                }
            } catch (Exception ex) {

            }
        }

        return hotamount;
    }

    /**
     * Posts the print setting for the logged-in agent (g.getUserunkid()) with a zero initial
     * timeout and one retry. The reply is ignored, and only a network error is shown.
     */
    private void UpdatePrintVoucherStatus(int status){

        String updateclasscodeurl = getString(R.string.base_url) + "/user/changePrintVoucherStatusForAn";
        RequestQueue updatePassRequest = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> mparam = new HashMap<String, String>();
        mparam.put("userunkid", String.valueOf(g.getUserunkid()));
        mparam.put("status",String.valueOf(status));
        JSONObject params = new JSONObject(mparam);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, updateclasscodeurl, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        updatePassRequest.add(jsObjRequest);
    }

}
