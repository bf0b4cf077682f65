/*
 * Runs a data-entry screen where prices are set against a fixed grid of 100 two-digit codes, "00"
 * to "99", and the rows with a non-zero price are posted to the server as one batch. onCreate
 * reads UserUnkid and AdminEntry from the launching Intent, styles and labels the form, seeds
 * VoucherData with zero-priced rows and calls InitFormData. That call's reply fills the period
 * fields, the hot, ledger and block arrays and the balances, and, when the period is open, starts
 * the countdown. Prices are typed in frmBookKeypad: ShowKeyPad sends VoucherData out as JSON,
 * onActivityResult swaps in the returned array, and showGrid rebuilds CurrentList, which Saveit
 * posts from. A 90-second session timer reloads the form each time it runs out and closes the
 * activity once SessionCount reaches three.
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
 * Activity state lives in instance fields. Volley replies, CountDownTimer callbacks and
 * child-activity results all run on the main thread and overwrite those fields, so each method
 * sees whatever the most recent of them left behind. The printer reader thread started by
 * beginListenData is the one exception.
 */
public class frmSales2dv2Ledger  extends AppCompatActivity {

    List<CurrentdListItem> ListData ;
    /**
     * Display rows that showGrid rebuilds from VoucherData and InitMe empties. Saveit and
     * GetSumAmount() read this list rather than VoucherData, so a VoucherData change reaches a
     * save only after showGrid has run.
     */
    List<CurrentdListItem> CurrentList = new ArrayList<>();
    Button btnEntry , btnNew , btnList, btnSave;

    ImageView btnHot,btnBlock,btnLedger;
    TextView txtCurrentTotal ,  txtTimer , lblRemark , lblCode , lblPrice , lblAmount , lblCommission, title
            ,txtTotal,txtHotCount,txtLedgerCount,txtBlockCount,txtRefNo,txtStartTimer,lblFactor;

    EditText txtCode , txtPrice , txtRemark;

    LinearLayout frmTitle,frmVoucherInfo,frmTableHeader;

    CheckBox chkPrint,chkSMS;

    private ClipboardManager myClipboard;
    private ClipData myClip;

    RecyclerView currentList;
    /**
     * Counts session-timer expiries. The expiry that brings it to three calls ExitMe. A tick that
     * finds sessionTimerCancel set puts it back to zero.
     */
    int SessionCount=0;

    JSONArray voucherdatawodelete = new JSONArray();

    AlertDialog.Builder builder;

    private CurrentListWithEditGridAdaptor mAdapter;

    Switch kbSwitch;

    /**
     * Service UUID that openBluetoothPrinter passes to createRfcommSocketToServiceRecord when it
     * opens the printer socket.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    TextView txtLimit,txtAvalBalance;

    boolean PressEnterKey=false;

    /**
     * Set by FindBluetoothDevice when a bonded device's name matches g.getPrinterName(), even
     * though no socket exists yet. openBluetoothPrinter sets it again when connect succeeds and
     * clears it when connect fails. onBackPressed and PrintVoucher branch on it.
     */
    boolean PrinterConnected=false;

    /**
     * When true, the next showGrid call runs Saveit and then sets this back to false.
     */
    boolean SaveStatus=false;

    EditText txtError;

    boolean IsShowKeyPad = false;

    /**
     * Code and price that ShowKeyPad preloads into the keypad. InitMe resets them to "00" and "0",
     * and confirming the edit prompt on a grid row copies that row's code and price into them.
     */
    String MyPrice="";
    String MyCode="" ;

    /**
     * Copied from g in onCreate. It picks TransType there and the "transtype" value that Saveit
     * sends: 1 gives "11", any other value gives "21".
     */
    int Dimension=1;

    //for printer
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;
    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;
    /**
     * Line-assembly state for the reader thread: bytes collect in readBuffer until a newline, and
     * readBufferPosition marks the next free slot.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile so that a write from the main thread, in disconnectBT or beginListenData, is seen
     * by the reader thread's loop test.
     */
    volatile boolean stopWorker;

    /**
     * Set to 11 or 21 from the dimension in onCreate. InitFormData's reply later forces it to 21.
     */
    public int TransType =11;
    public int TransIO =1;
    public int myPeriodType =1;

    MediaPlayer beep;

    /**
     * Sent as the voucher "unkid" in Saveit. InitMe sets it back to 0.
     */
    int unkid =0;

    double Commission=0,Factor=0;

    double Limit=0;
    double CusLimit=0;
    double SalesAmount=0;
    double PrevBalance=0;
    /**
     * Spending ceiling worked out by InitAvalAmount. checkPriceAvalAmount compares an order's cost
     * with it. 999999999999999 is the value stored when neither balance sets a limit.
     */
    double AvalBalance=0;

    /**
     * Server balances in which -1 means no limit. InitAvalAmount chooses between UserAvalBalance
     * and AgentAvalBalance and records the chosen one in CusAvalBalance.
     */
    double CusAvalBalance=0;
    double UserAvalBalance=0;
    double AgentAvalBalance=0;

    String UserPhoneNo="";

    /**
     * Filled by the InitFormData or getRefNo reply. Each array's length drives the badge count on
     * its button. HotData is also the lookup table for checkinHotList and GetHotAmount.
     */
    JSONArray HotData = new JSONArray();
    JSONArray LedgerData = new JSONArray();
    JSONArray BlockData = new JSONArray();

    JSONObject UserData= new JSONObject();

    JSONArray VoucherData= new JSONArray();
    JSONArray CustomerJSONArray = new JSONArray();

    double b4Price =0;
    String ishot="";
    String b4Code="";
    double CustomerSalesTotalAmount=0;

    /**
     * The server's "ptype" for the period. InitFormData loads the form only when it is "c"; any
     * other value closes the screen through unloadMe.
     */
    String PeriodType ="";
    int PeriodUnkid=0;
    int NewChannel=0,AgentUnit=1,Period=0,UserUnkid=0,AgentUnkid=0,UserType=0,MainUserType=0;

    /**
     * Period timestamps in yyyy-MM-dd HH:mm:ss form. InitCountDownTimer parses them in GMT+6:30.
     */
    String PeriodStartDate="";
    String PeriodEndDate="";
    String PeriodStartTime="";
    String PeriodEndTime="";
    String PeriodAdminEndTime="";
    String PeriodDesc="";
    int PeriodStatus=0;

    int PeriodSuspend=0;

    int PeriodIsOver=0;

    /**
     * Parsed from the Intent in onCreate. A non-zero value makes InitCountDownTimer count down to
     * PeriodAdminEndTime instead of PeriodEndTime.
     */
    int AdminEntry=0;

    /**
     * Set when Saveit starts and cleared on each reply path, whether success, failure or error.
     */
    boolean FlagSave=false;

    /**
     * Holds the instance returned by Globals.getInstance(). It supplies dimension, period type,
     * language, printer and user settings, and InitFormData writes the period type, units and hot
     * settings back into it.
     */
    Globals g = Globals.getInstance();
    General gen = General.getInstance();

    boolean isShowShortcut = false;

    /**
     * Polled on each one-second tick of the session timer. Setting it true stops that timer at its
     * next tick, not at once, and resets SessionCount.
     */
    private  boolean sessionTimerCancel = false, sessionTimerRunning;

    /**
     * Static, so one timer is shared by every instance of this activity. startSessionTimer cancels
     * the previous timer before it creates a new one.
     */
    private  static CountDownTimer sessionCountDownTimer;

    /**
     * 600000 ms is ten minutes. It only seeds mTimeLeftInMillis and resetTimer; InitCountDownTimer
     * replaces it with the real time left until the period's start or end.
     */
    private static final long START_TIME_IN_MILLIS = 600000;

    /**
     * 90000 ms gives the session timer a 90-second window, which InitSessionTimer restores each
     * time it runs.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 90000;

    private CountDownTimer mCountDownTimer;
    private boolean mTimerRunning;

    private CountDownTimer mTimer;

    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;

    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;

    /**
     * Pattern #,##0.## groups thousands and keeps at most two decimals. For example, 1234567.5
     * prints as 1,234,567.5 in an English locale. Only the limit label uses it.
     */
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");

    private ProgressDialog pDialog;

    /**
     * Time of the last back press. onBackPressed exits only when a second press falls within 2000
     * ms of it.
     */
    private long backPressTime = 0;
    private Toast backToast;

    private long EnterPressTime = 0;

    boolean isCode =false ;

    /**
     * Working lists for the hot-amount check. CurrentHotList holds one running total per hot code,
     * filled through AddHotCodeAmountToList. CurrentSalesList holds the rows collected by
     * getCurrentSalesList.
     */
    List<CodeAmount> CurrentHotList= new ArrayList<CodeAmount>();

    List<CodePriceAmount> CurrentSalesList= new ArrayList<CodePriceAmount>();

    /**
     * Set by InitCountDownTimer. While IsBeforeOperationTime is true, updateCountDownText writes
     * the countdown to the start into txtStartTimer instead of the countdown to the end into
     * txtTimer.
     */
    boolean IsOperationTime =false;
    boolean IsBeforeOperationTime =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales2dv2_ledger);

        try {

            // Both extras go through Integer.parseInt. A missing or non-numeric extra throws into
            // the catch at the bottom, which only shows a toast and leaves the rest of the setup
            // undone.
            Intent intent = getIntent();
            UserUnkid = Integer.parseInt(intent.getStringExtra("UserUnkid"));
            AdminEntry =Integer.parseInt(intent.getStringExtra("AdminEntry"));

            btnEntry = findViewById(R.id.btnEntry);

            String lang = g.getUserLanguage();

            title=findViewById(R.id.txtTitle);

            txtRemark=findViewById(R.id.txtRemark);

            txtRefNo=findViewById(R.id.txtRefNo);

            currentList=findViewById(R.id.GridCurrentList);

            txtTotal =findViewById(R.id.txtCurrentTotal);

            txtTimer = findViewById(R.id.txtTimer);
            txtStartTimer = (TextView) findViewById(R.id.txtStartTimer);

            chkSMS = findViewById(R.id.chkSMS);

            lblRemark= findViewById(R.id.lblRemark);

            lblCode= findViewById(R.id.lblCode);
            lblPrice= findViewById(R.id.lblPrice);
            lblAmount= findViewById(R.id.lblAmount);

            lblCommission= findViewById(R.id.lblCor);

            lblFactor= findViewById(R.id.lblFactor);

            txtAvalBalance= findViewById(R.id.txtAvalBalance);

            // The remark field starts as the login ID. Saveit sends it as "remark", and the
            // request-code 3 result replaces it with the chosen description.
            txtRemark.setText(g.getUserLoginID());

            btnNew = findViewById(R.id.btnNew);
            UIUtil.hideKeyboard(this);
            builder = new AlertDialog.Builder(this);

            btnList =findViewById(R.id.btnList);
            btnSave =findViewById(R.id.btnSave);

            btnHot=findViewById(R.id.btnHot);
            btnLedger=findViewById(R.id.btnLedger);
            btnBlock=findViewById(R.id.btnBlock);

            txtBlockCount=findViewById(R.id.txtBlockCount);
            txtHotCount=findViewById(R.id.txtHotCount);
            txtLedgerCount=findViewById(R.id.txtLedgerCount);

            frmTitle =findViewById(R.id.frmTitle);
            frmVoucherInfo =findViewById(R.id.frmVoucherInfo);
            frmTableHeader =findViewById(R.id.frmTableHeader);

            // Badge counters stay hidden until InitFormData or getRefNo reports a non-empty hot,
            // ledger or block array.
            txtBlockCount.setVisibility(View.GONE);
            txtHotCount.setVisibility(View.GONE);
            txtLedgerCount.setVisibility(View.GONE);

            lblRemark.setVisibility(View.GONE);
            txtRefNo.setText("");

            // beep is released in onDestroy. The countdown alarm in updateCountDownText plays
            // General.PlayBeepSound instead.
            beep = MediaPlayer.create(this, R.raw.beep01);

            Dimension =g.getDimension();
            myPeriodType =g.getPeriodType();

            myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

            // InitOption must run after frmTitle, frmVoucherInfo and frmTableHeader have been
            // found above, because it colours all three.
            InitOption();

            FlagSave=false;

            // Seeds the 100 zero-priced rows before the first keypad launch, so ShowKeyPad always
            // sends a full grid.
            VoucherData=getInit2DLedgerData();

            PressEnterKey = false;

            chkPrint = findViewById(R.id.chkPrint);

            chkPrint.setText("Print");

            if (Dimension == 1) {
                TransType = 11;

            } else if (Dimension == 2) {
                TransType = 21;
            }

            // Labels come in two spellings. The "Unicode" setting gets the literal text; any other
            // setting gets the escaped code-point sequences below, whose trailing comments give
            // the same words.
            if(lang.equals("Unicode")){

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

            }else {

                lblRemark.setText("\u1021\u1019\u100a\u1039");//အမည်

                lblPrice.setText("\u1014\u103d\u102f\u1014\u1039\u1038");//နှုန်း

                lblAmount.setText("Total");

                lblCommission.setText("\u1031\u1000\u102c\u1039");//ကော်

                lblFactor.setText("\u1021\u1006");//အဆ

                btnList.setText("\u1011\u102d\u102f\u1038\u107f\u1015\u102e\u1038");//ထိုးပြီး
                btnSave.setText("\u101e\u102d\u1019\u1039\u1038");//သိမ်း
                btnEntry.setText("\u1011\u102d\u102f\u1038");//ထိုး

            }

            // Picks the title from the period type. Dimension 1 handles types 1 to 8 and leaves
            // the title unchanged for any other type; dimension 2 uses one description for type 1
            // and another for every other type.
            if(g.getDimension()==1){

                if (g.getPeriodType() == 1) {
                    title.setText(g.getPeriodType11Desc());
                }
                else if (g.getPeriodType() == 2) {
                    title.setText(g.getPeriodType12Desc());
                } else if (g.getPeriodType() == 3) {
                    title.setText(g.getPeriodType13Desc());
                }
                else if (g.getPeriodType() == 4) {
                    title.setText(g.getPeriodType14Desc());
                }else if (g.getPeriodType() == 5) {
                    title.setText(g.getPeriodType15Desc());
                }
                else if (g.getPeriodType() == 6) {
                    title.setText(g.getPeriodType16Desc());
                }else if (g.getPeriodType() == 7) {
                    title.setText(g.getPeriodType17Desc());
                }else if(g.getPeriodType()==8)
                {
                    title.setText(g.getPeriodType18Desc());
                }

                TransType =11;
            }else if(g.getDimension()==2) {

                if (g.getPeriodType() == 1) {
                        title.setText(g.getPeriodType21Desc());
                } else {
                        title.setText(g.getPeriodType22Desc());
                }

                    TransType =21;
            }

           // Print and SMS options are hidden here. InitFormDataForAgentUser still sets their
           // checked state.
           chkPrint.setVisibility(View.INVISIBLE);
           chkSMS.setVisibility(View.INVISIBLE);

                // Starting value only. The InitFormData reply replaces it with UserData's
                // "Tuserunkid".
                AgentUnkid= g.getUserTUserunkid();

                lblCommission.setVisibility(View.GONE);
                lblFactor.setVisibility(View.GONE);

            // Returns before the server replies. Period fields, balances, Commission and Factor
            // stay at their defaults until the response handler runs.
            InitFormData();

            // Runs before InitFormData's reply arrives, so the reply's values from UserData
            // replace these zeros.
            Commission=0;Factor=0;

            // The keypad's starting code and price for the first Entry press.
            MyCode ="00";
            MyPrice = "0";

            btnEntry.requestFocus();

            // Restarts the 90-second session window, then opens the keypad. ShowKeyPad immediately
            // flags that window for cancellation while the keypad is open.
            btnEntry.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    InitSessionTimer();

                    ShowKeyPad();
                }
            });

            // Clears the current voucher through InitMe and restarts the session window.
            btnNew.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InitMe();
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
                public void onClick(View v) {
                    ShowSalesListForm();
                    InitSessionTimer();
                }

            });

            // Save is the one button here that does not restart the session timer.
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
     * Builds the blank ledger: 100 objects with codes "00" to "99" and price "0". Locale.US keeps
     * the digits ASCII whatever the device locale is.
     */
    private JSONArray getInit2DLedgerData() {
        JSONArray res = new JSONArray();

        for (int i = 0; i <100; i++) {
            try {

                JSONObject obj = new JSONObject();
                obj.put("code", String.format(Locale.US, "%02d" ,i));
                obj.put("price", "0");

                res.put(obj);

            } catch (Exception ex) {

                // A failed put ends the loop, and the rows built so far are returned, so the array
                // can hold fewer than 100 entries.
                break;

            }

        }
        return res;
    }

    /**
     * Same shape for 1000 codes, except each code is wrapped in pipes: 7 becomes "|007|".
     * Formatting uses the default locale.
     */
    private JSONArray getInit3DLedgerData() {
        JSONArray res = new JSONArray();

        for (int i = 0; i <1000; i++) {
            try {

                JSONObject obj = new JSONObject();
                obj.put("code", String.format("|%03d|" ,i));
                obj.put("price", "0");

                res.put(obj);

            } catch (Exception ex) {

                break;

            }

        }
        return res;
    }

    @Override
    public void onBackPressed() {
        // The first press only arms the exit. For example, presses at 0 ms and 1500 ms exit, while
        // presses at 0 ms and 2500 ms just re-arm. backPressTime starts at 0, so the first press
        // of the session always lands in the else branch.
        if (backPressTime + 2000 > System.currentTimeMillis()) {

            try {

                if (PrinterConnected == true) {
                    disconnectBT();
                }

                // Stops the static session timer at its next tick, so it does not reload or exit
                // after this screen has gone.
                sessionTimerCancel = true;

                // backToast is always set here, because reaching this branch needs an earlier
                // press, and that press created the toast.
                backToast.cancel();
                // Reports RESULT_OK to the activity that started this one before finishing.
                setResult(RESULT_OK); //closed
                finish();

                super.onBackPressed();

            } catch (Exception io) {

            }
        } else {
            // Shows the reminder and records the time that the next press is measured from.
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();

            backPressTime = System.currentTimeMillis();
        }
    }
/**
 * Colours three header bars by dimension and period type. In dimension 1, types 1 and 2 get their
 * own colours and every other type shares a third. In any other dimension, type 1 gets the first
 * colour and every other type the second.
 */
private void InitOption(){

        if (g.getDimension() == 1) {

            if (g.getPeriodType() == 1) {
                frmTitle.setBackgroundColor(Color.parseColor("#135700"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#135700"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#135700"));
             }
            else if (g.getPeriodType() == 2){

                frmTitle.setBackgroundColor(Color.parseColor("#976209"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#976209"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#976209"));

            }else {
                frmTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#C1194E"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
            }

        } else{

            if (g.getPeriodType() == 1) {
                frmTitle.setBackgroundColor(Color.parseColor("#135700"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#135700"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#135700"));
            }else {

                frmTitle.setBackgroundColor(Color.parseColor("#976209"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#976209"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#976209"));
            }

        }

}

    /**
     * Opens the price keypad with the whole ledger serialised as JSON, plus the code and price to
     * start on. The edited ledger comes back through onActivityResult under request code 1.
     */
    private void ShowKeyPad()
    {
        // Flags the session timer to stop while the keypad is open. onActivityResult starts a
        // fresh window only when the keypad returns RESULT_OK.
        sessionTimerCancel = true;

        UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus() );

        Intent intent = new Intent(getApplicationContext(),frmBookKeypad.class);

        // The full array goes out as one string extra. The keypad must return the same structure
        // under "LedgerData" for showGrid to rebuild it.
        intent.putExtra("LedgerData", VoucherData.toString());

        intent.putExtra("Code", MyCode);
        intent.putExtra("Price", MyPrice);

        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent,1);

    }

    /**
     * Opens the SMS input screen with the period, dimension and period type as strings. Its reply
     * arrives under request code 2 and goes to PrepareSMS.
     */
    private void ShowSMSInputFrom()
    {
        Intent intent = new Intent(getApplicationContext(),frmSMSInputV2.class);

        intent.putExtra("Period", String.valueOf(Period));
        intent.putExtra("Dimension", String.valueOf(Dimension));
        intent.putExtra("PeriodType", String.valueOf(PeriodType));

        startActivityForResult(intent,2);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code handles only a success result. For code 1, -1 is the value of
        // RESULT_OK.
        if(requestCode==1)
        {
            if(resultCode==-1){

                String lData = data.getStringExtra("LedgerData");

                try {
                    // On a JSON parse failure VoucherData keeps its previous contents, and the
                    // grid below is redrawn from those.
                    VoucherData = new JSONArray(lData);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rebuilds CurrentList from the new array, which Saveit depends on. It then gives
                // the session timer a fresh 90 seconds.
                showGrid();
                InitSessionTimer();
            }
        }
        else if (requestCode==2)//smsinfo
        {
            // Any exception from PrepareSMS, including a malformed body, ends up in this toast
            // instead of reaching the activity.
            if(resultCode==-1){

                try {
                    PrepareSMS(data.getStringExtra("SMSData"));
                }catch (Exception ex){
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        else if(requestCode==3)
        {
            // Result of ShowUserDropDown's picker. The chosen id becomes UserUnkid, which Saveit
            // and InitFormData send, and its description becomes the remark.
            if(resultCode==RESULT_OK){

                UserUnkid=Integer.parseInt(data.getStringExtra("Unkid"));
                txtRemark.setText(data.getStringExtra("Description"));

            }
        }

    }

    /**
     * Reads an SMS order line by line. Each line is "<desc>-<price>" or "<desc>-<first>/<second>",
     * and the description is mapped to a code through D2Utility.GetSMSDescToCode.
     */
    private void PrepareSMS(String SMSData){

        // the SMS body lies between the first two '#'
        String Temp = SMSData.substring(SMSData.indexOf('#')+1);
        Temp=Temp.substring(0,Temp.indexOf('#'));

        // For example, "x#A-500\nB-100/50#y" yields the lines "A-500" and "B-100/50". With fewer
        // than two '#', the second indexOf returns -1 and substring throws.
        String[] splitted =Temp.split("\n");

        String SMSCode="";

        for (String part:splitted) {
            // Lines without a '-' give a one-element array and are skipped by the length check.
            String[] mypart = part.split("-");

          if(mypart.length>1){

                // mypart[0] is trimmed before the lookup, so spaces around the description are
                // ignored.
                SMSCode = D2Utility.GetSMSDescToCode(mypart[0].trim());

                // Carriage returns are stripped first so that CRLF line endings still parse. A '/'
                // means the line carries two prices.
                int xlocation =  mypart[1].replace("\r","").indexOf("/");

                if(xlocation>=0){

                    // "100/50" gives BePrice 100 and Rprice 50. A non-numeric part makes
                    // Long.parseLong throw, which aborts the remaining lines.
                    long BePrice = Long.parseLong((mypart[1].replace("\r","")).substring(0,xlocation).trim());
                    long Rprice = Long.parseLong((mypart[1].replace("\r","")).substring(xlocation+1).trim());

                    if(D2Utility.CheckValidCodeForSMS(SMSCode)){
                        // Walks the D2Utility.GetDetail list for SMSCode+"R". The entry equal to
                        // SMSCode is tested against the first price, and every other entry against
                        // the second.
                        String[] Detail = D2Utility.GetDetail(SMSCode+"R");

                        for (String codes : Detail) {

                            if (codes.equals(SMSCode)) {
                                if (BePrice != 0) {
                                    showGrid();
                                }
                            } else {
                                if(Rprice!=0){
                                    showGrid();
                                }
                            }
                        }
                    }

                }else{

                    // A single price, for example "500", applies to the code as a whole.
                    long Price = Long.parseLong(mypart[1].replace("\r","").trim());

                    if(D2Utility.CheckValidCodeForSMS(SMSCode)){

                        if (Price != 0) {
                            showGrid();
                        }
                    }

                }

            }
        }
    }

    /**
     * Resets the screen for the next voucher. InitMe clears the entry state, the remark goes back
     * to the login ID, the ref number is blanked, an empty grid is drawn, the form data is
     * reloaded and the session timer restarts. The save sound plays last.
     */
    private void SaveProcess()
    {
        InitMe();
        MyPrice = "";
        txtRemark.setText(g.getUserLoginID());
        txtRefNo.setText("");

        VoucherData = new JSONArray();
        JSONArray LedgerData = new JSONArray();

        showGrid();
        VoucherData = null;
        VoucherData = new JSONArray();
        // Reloading from the server refreshes the period state, badges and balances for the next
        // voucher.
        InitFormData();
        InitSessionTimer();

        General.PlaySaveSound(getApplicationContext());
    }

    /**
     * Removes the row that SearchCurrentListIndex returns and redraws the grid. showGrid rebuilds
     * CurrentList from VoucherData, which this method does not change.
     */
    private void DeleteRow(long rowID) {

        CurrentList.remove(SearchCurrentListIndex(rowID));
        showGrid();

    }

    /**
     * Scans every row and keeps the last match, so with duplicate unkids the later row wins. When
     * nothing matches, the result is 0.
     */
    private int SearchCurrentListIndex(long UNKID) {
        int myIndex=0;
        for (int i = 0; i < CurrentList.size(); i++) {
            if (CurrentList.get(i).getUnkid() == UNKID) {
                myIndex=i;
            }
        }

        return myIndex;
    }

    /**
     * Asks /d2/deleteForAn to delete a record. It sends the record id, g.getUserunkid() rather
     * than the UserUnkid field, the period, the dimension and the current ref number.
     */
    private void deleteRecord(String unkid)
    {
        String url = getString(R.string.base_url) + "/d2/deleteForAn";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("unkid", unkid);
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension", String.valueOf(Dimension));
        params.put("refno", txtRefNo.getText().toString());

        JSONObject param = new JSONObject(params);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, param,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String  result = "";

                            result = response.getString("Result");

                            // Only a "Success" result changes state. Any other result is ignored
                            // without a message.
                            if (result.equals("Success")) {

                                JSONArray ledgerData = response.getJSONArray("data");

                                // The new balance and sales total come back as strings.
                                // InitAvalAmount below recomputes the limit from the balance
                                // fields, not from these two.
                                PrevBalance=Double.parseDouble(response.getString("Balance"));
                                SalesAmount=Double.parseDouble(response.getString("SalesAmount"));

                                VoucherData = ledgerData;

                                // The server's row list replaces VoucherData first, so that
                                // showGrid redraws from it.
                                InitAvalAmount();

                                showGrid();
                            }

                        } catch (JSONException ex) {
                            Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                });

        queue.add(req);

    }

    /**
     * Sends a centred header. The text is turned into an image by PrintUtitliy.TextToImageHeader
     * and followed by byte 10, which ends the line. Any write error, including a missing stream,
     * is discarded.
     */
    private void printHeader(String data){
        try {

            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);

            outputStream.write(PrintUtitliy.TextToImageHeader(data));

            outputStream.write(10);

        } catch (Exception ex) {

        }

    }
    /**
     * Sends four strings rendered together by PrintUtitliy.TextToImageNormal as one image row,
     * then byte 10. Errors are discarded.
     */
    private void print(String str1, String str2, String str3
 , String str4) {
        try {

            outputStream.write(PrintUtitliy.TextToImageNormal(str1,str2,str3,str4));

            outputStream.write(10);

        } catch (Exception ex) {
        }
    }

    /**
     * Looks up the printer among bonded devices only; it does not scan. The first device whose
     * name equals g.getPrinterName() is kept, and PrinterConnected is set before any socket is
     * opened.
     */
    void FindBluetoothDevice() {

        try {

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

            if ( bluetoothAdapter== null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :",Toast.LENGTH_LONG).show();
            }
            // Asks the user to enable Bluetooth with request code 0, which onActivityResult does
            // not match. The method continues at once without waiting for the answer.
            if (!bluetoothAdapter.isEnabled()) {

                Intent enableBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);

            }

            Set<BluetoothDevice> pairedDevice = bluetoothAdapter.getBondedDevices();

            if (pairedDevice.size() > 0) {

                for (BluetoothDevice pairedDev : pairedDevice) {

                    // Names must match exactly, with case and spacing.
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

    // Open Bluetooth Printer
    void openBluetoothPrinter() throws IOException {

        // Opens an RFCOMM socket to the chosen device, keeps both streams and starts the reader
        // thread. Exceptions are caught here, so callers learn of a failure only from
        // PrinterConnected being false.
        try {

            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID); //Standard

            // connect() blocks the calling thread until the link is up or fails.
            bluetoothSocket.connect();

            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();

            // The reader starts only after both streams are assigned, because its loop reads
            // inputStream.
            beginListenData();
            PrinterConnected = true;

        } catch (Exception ex) {
            PrinterConnected = false;
        }

    }

    /**
     * Starts a background thread that polls inputStream. It gathers bytes into readBuffer until a
     * newline, then turns them into a US-ASCII string and resets the buffer.
     */
    void beginListenData() {

        try {

            // Bound to the looper of the calling thread, so anything posted through it runs there
            // rather than on the reader thread.
            final Handler handler = new Handler();
            final byte delimiter = 10; //This is the ASCII code for a newline character

            // Resets the stop flag and buffer so that a reopened connection starts with an empty
            // line.
            stopWorker = false;
            readBufferPosition = 0;
            // A line longer than 1024 bytes runs the index past the array. The catch below then
            // sets stopWorker and the thread ends.
            readBuffer = new byte[1024];

            thread = new Thread(new Runnable() {
                public void run() {
                    // available() is polled without blocking, so the loop spins until data
                    // arrives, the thread is interrupted or stopWorker is set.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {

                            int bytesAvailable = inputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {

                                    byte b = packetBytes[i];
                                    // Byte 10 closes a line. Only the bytes before it are copied
                                    // out, and the newline itself is not stored.
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );
                                        // For example, the bytes "OK" followed by 10 produce "OK",
                                        // and readBufferPosition goes back to 0.
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;

                                        handler.post(new Runnable() {
                                            public void run() {

                                            }
                                        });

                                    } else {
                                        // Any other byte is appended at readBufferPosition, which
                                        // then moves forward by one.
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }

                            }

                        } catch (Exception ex) {
                            // Any read failure, such as a closed stream, ends the loop on its next
                            // test.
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
     * Sends a newline at width 2, height 1, aligned left, then one more raw newline. Errors show a
     * toast.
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
     * Writes one text line. It resets the print mode, picks a size byte from the two multipliers,
     * sets the alignment, writes the text and ends with byte 10. Errors are discarded.
     */
    private void printConfig(String msg, int xMultiplication, int yMultiplication,int align ) {
        try {

            // When g.getSlipPaperSize() is 3 and the alignment is left, the text is padded with
            // spaces on the left to 47 characters. For example, "abc" gets 44 leading spaces.
            if(g.getSlipPaperSize()==3  &&  align==0){
                msg = String.format("%1$47s",msg);
            }

            // cbb is always written first, so every line starts from the same mode. cbb2 is sent
            // only when a size pair below matches.
            byte[] cbb = { 0x1B,0x21,0x00 };  // 0- normal size text
            byte[] cbb2 = {0x1B,0x21,0x00};  // print mode, set below

            outputStream.write(cbb);

            // Pairs that write cbb2: (1,1) sets 0x10, (3,1) 0x03, (1,2) 0x18, (2,2) 0x08 and (3,2)
            // 0x0B. The pair (2,1), and any other pair, writes only cbb.
            if(xMultiplication==1 && yMultiplication==1)
            {
                cbb2[2] = 0x10;
                outputStream.write(cbb2);

            }else if(xMultiplication==2 && yMultiplication==1){

            } else if(xMultiplication==3 && yMultiplication==1){
                cbb2[2] = 0x03;
                outputStream.write(cbb2);
            }

            // Independent of the chain above. Because each chain tests a different
            // yMultiplication, at most one of them writes cbb2.
            if(xMultiplication==1 && yMultiplication==2)
            {
                cbb2[2] = 0x18;
                outputStream.write(cbb2);

            }else if(xMultiplication==2 && yMultiplication==2){
                cbb2[2] = 0x08;
                outputStream.write(cbb2);
            } else if(xMultiplication==3 && yMultiplication==2){
                cbb2[2] = 0x0B;
                outputStream.write(cbb2);
            }

            // 0, 1 and 2 select left, centre and right. For any other value no alignment command
            // is sent.
            switch (align){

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

            // getBytes() uses the platform's default charset.
            outputStream.write(msg.getBytes());
            outputStream.write(10);

        } catch (Exception ex) {

        }
    }

    /**
     * Sends PrinterCommands.FEED_LINE. Write failures are printed and not rethrown.
     */
    protected void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //close bluetooth connection method
    void disconnectBT() throws IOException {
        try {

                  // The worker flag goes first, so the reader loop leaves before its stream is
                  // closed. If one close throws, the later closes are skipped.
                  stopWorker = true;
                  outputStream.close();
                  inputStream.close();
                  bluetoothSocket.close();

        } catch (Exception ex) {
                  ex.printStackTrace();
        }
    }

    /**
     * Loads the state the form needs from /d2/getInitFormData, using dimension, UserUnkid, period
     * type and channel. The reply's PeriodData fills every period field. The rest loads only for
     * ptype "c", then the period flags decide between opening the form and showing
     * checkPeriodInfo's notice.
     */
    private void InitFormData() {
        // Shared queue from SingletonRequestQueue. The reply arrives later on the main thread.
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        String url = getString(R.string.base_url) + "/d2/getInitFormData";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = dateFormat.format(new Date());

        Map<String, String> params = new HashMap<String, String>();
        params.put("dimension", String.valueOf(g.getDimension()));
        params.put("userunkid", String.valueOf(UserUnkid));
        params.put("periodtype", String.valueOf(g.getPeriodType()));

        params.put("newchannel", String.valueOf(g.getNewChannel()));

        JSONObject param = new JSONObject(params);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, param,

                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Missing keys throw JSONException, which only shows a toast and
                            // leaves the fields set so far in place.
                            JSONObject jsonData = response.getJSONObject("Data");
                            JSONObject jsonPeriodSet = jsonData.getJSONObject("PeriodData");

                            // Read before the "c" test because both branches of that test need it.
                            PeriodType=jsonPeriodSet.getString("ptype");

                            PeriodUnkid= Integer.parseInt(jsonPeriodSet.getString("period"));
                            myPeriodType= Integer.parseInt( jsonPeriodSet.getString("periodtype"));
                            // The server's period type is pushed into g, so later reads of
                            // g.getPeriodType() in Saveit and PrintVoucher use it.
                            g.setPeriodType(myPeriodType);
                            PeriodDesc= jsonPeriodSet.getString("perioddesc");
                            PeriodStartDate=jsonPeriodSet.getString("PeriodStartDate");
                            PeriodEndDate=jsonPeriodSet.getString("PeriodEndDate");
                            PeriodStartTime=jsonPeriodSet.getString("PeriodStartTime");
                            PeriodEndTime=jsonPeriodSet.getString("PeriodEndTime");
                            PeriodAdminEndTime=jsonPeriodSet.getString("PeriodAdminEndTime");
                            PeriodStatus= Integer.parseInt(jsonPeriodSet.getString("PeriodStatus"));
                            PeriodSuspend= Integer.parseInt(jsonPeriodSet.getString("PeriodSuspend"));
                            PeriodIsOver= Integer.parseInt(jsonPeriodSet.getString("PeriodIsOver"));

                            if(PeriodType.equals("c")){

                                // Recorded in g before the remaining data loads, so
                                // ShowSalesListForm and other screens see the same period.
                                g.setCurrentPeriod(PeriodUnkid);

                                HotData = jsonData.getJSONArray("HotData");
                                LedgerData = jsonData.getJSONArray("LedgerData");

                                JSONArray userUnkidArry = jsonData.getJSONArray("UserData");
                                // Only the first element of UserData is used.
                                UserData=userUnkidArry.getJSONObject(0);

                                // -1 in either balance means no limit. InitAvalAmount interprets
                                // them later in this method.
                                UserAvalBalance=Double.parseDouble(jsonData.getString("UserAvalBalance"));
                                AgentAvalBalance =Double.parseDouble(jsonData.getString("AgentAvalBalance"));

                                txtRefNo.setText(jsonData.getString("RefNo"));

                                // -1 is also written to CusLimit after a successful save in
                                // Saveit.
                                CusLimit=-1;

                                // Minimum and main units are stored in g. Saveit reads the main
                                // unit back as "mainunit".
                                g.setUserMinUnit(Double.parseDouble(jsonData.getString("UserMinUnit")));
                                g.setUNIT(Double.parseDouble(jsonData.getString("MainUnit")));

                                g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                                g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));

                                // Replaces the starting value that onCreate took from g.
                                AgentUnkid=Integer.parseInt(UserData.getString("Tuserunkid"));

                                // The online commission rate and the factor both come from
                                // UserData.
                                Commission=Double.parseDouble( UserData.getString("D2OnlineCommission"));
                                Factor=Double.parseDouble(UserData.getString("D2AFactor"));

                                // Sets 21 whatever the dimension, overriding the value chosen in
                                // onCreate.
                                TransType =21;

                                // A badge shows its array's length and is hidden when the array is
                                // empty. The same rule is applied to the ledger and block badges
                                // below.
                                if(HotData.length()>0){

                                    txtHotCount.setText(String.valueOf( HotData.length()));
                                    txtHotCount.setVisibility(View.VISIBLE);

                                } else {
                                    txtHotCount.setText("");
                                    txtHotCount.setVisibility(View.GONE);
                                }

                                if(LedgerData.length()>0){

                                    txtLedgerCount.setText(String.valueOf( LedgerData.length()));
                                    txtLedgerCount.setVisibility(View.VISIBLE);

                                } else {
                                    txtLedgerCount.setText("");
                                    txtLedgerCount.setVisibility(View.GONE);
                                }

                                // Block data is read after the hot and ledger badges. A missing
                                // key here leaves those two badges already updated.
                                BlockData = jsonData.getJSONArray("BlockData");

                                if(BlockData.length()>0){

                                    txtBlockCount.setText(String.valueOf( BlockData.length()));
                                    txtBlockCount.setVisibility(View.VISIBLE);

                                } else {
                                    txtBlockCount.setText("");
                                    txtBlockCount.setVisibility(View.GONE);
                                }

                                // Only a period that is not over, has status 0 and is not
                                // suspended reaches InitMe, InitAvalAmount and InitCountDownTimer.
                                // For example, IsOver 0, Status 0 and Suspend 1 shows the notice
                                // instead. Every other combination also shows checkPeriodInfo's
                                // notice.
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
                                } else  {

                                    checkPeriodInfo();
                                }

                            }else {
                                // Any ptype other than "c" closes the screen with no message.
                                unloadMe();
                            }

                        } catch (JSONException ex) {

                            Toast.makeText(getApplicationContext(), "json error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A network failure closes the screen after the toast, whereas a parse
                        // failure above leaves it open.
                        Toast.makeText(getApplicationContext(), " error" + error.getMessage(), Toast.LENGTH_SHORT).show();
                        finish();

                    }
                });

        queue.add(req);

    }

    /**
     * Variant loader that calls /d2/getInitFormDataForAdminForAndroid. Unlike InitFormData it also
     * sets Period, the remark, AgentUnit, the phone number and user type, and the print and SMS
     * checkboxes. It does not load the hot, ledger or block arrays, and a network error only shows
     * a toast.
     */
    private void InitFormDataForAgentUser() {
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        String url = getString(R.string.base_url) + "/d2/getInitFormDataForAdminForAndroid";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = dateFormat.format(new Date());

        Map<String, String> params = new HashMap<String, String>();
        params.put("dimension", String.valueOf(Dimension));
        params.put("userunkid", String.valueOf(UserUnkid));
        params.put("newchannel", String.valueOf(g.getNewChannel()));

        JSONObject param = new JSONObject(params);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, param,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject jsonData = response.getJSONObject("Data");

                            JSONObject jsonPeriodSet = jsonData.getJSONObject("PeriodData");

                                // These reads happen before the "c" test, so the period fields are
                                // updated even when the screen then closes.
                                PeriodType=jsonPeriodSet.getString("ptype");
                                PeriodUnkid= Integer.parseInt(jsonPeriodSet.getString("period"));
                                // Period is what ShowSMSInputFrom sends. No other method shown
                                // sets it.
                                Period=PeriodUnkid;
                                PeriodDesc= jsonPeriodSet.getString("perioddesc");
                                PeriodStartDate=jsonPeriodSet.getString("PeriodStartDate");
                                PeriodEndDate=jsonPeriodSet.getString("PeriodEndDate");
                                PeriodStartTime=jsonPeriodSet.getString("PeriodStartTime");
                                PeriodEndTime=jsonPeriodSet.getString("PeriodEndTime");
                                PeriodAdminEndTime=jsonPeriodSet.getString("PeriodAdminEndTime");
                                PeriodStatus= Integer.parseInt(jsonPeriodSet.getString("PeriodStatus"));
                                PeriodSuspend= Integer.parseInt(jsonPeriodSet.getString("PeriodSuspend"));
                                PeriodIsOver= Integer.parseInt(jsonPeriodSet.getString("PeriodIsOver"));

                            if(PeriodType.equals("c")){

                                g.setCurrentPeriod(PeriodUnkid);

                                JSONArray userUnkidArry = jsonData.getJSONArray("UserData");
                                UserData=userUnkidArry.getJSONObject(0);

                                UserAvalBalance=Double.parseDouble(jsonData.getString("UserAvalBalance"));
                                AgentAvalBalance =Double.parseDouble(jsonData.getString("AgentAvalBalance"));

                                CusLimit=-1;
                                // The user's name replaces the remark that onCreate set to the
                                // login ID.
                                txtRemark.setText(UserData.getString("username"));
                                AgentUnkid=Integer.parseInt(UserData.getString("Tuserunkid"));
                                // "unit" is parsed as an integer, so a decimal value throws into
                                // the catch below.
                                AgentUnit=Integer.parseInt(UserData.getString("unit"));

                                g.setUserMinUnit(Double.parseDouble(jsonData.getString("UserMinUnit")));
                                g.setUNIT(Double.parseDouble(jsonData.getString("MainUnit")));

                                g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                                g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));

                                // This path reads "D2ACommission", while InitFormData reads
                                // "D2OnlineCommission".
                                Commission=Double.parseDouble( UserData.getString("D2ACommission"));
                                Factor=Double.parseDouble(UserData.getString("D2AFactor"));

                                UserPhoneNo=UserData.getString("phoneno");
                                UserType=Integer.parseInt(UserData.getString("usertypeunkid"));

                                // For user type 2 the user is its own agent, so AgentUnkid becomes
                                // UserUnkid. Every other type takes "Tuserunkid".
                                if(UserType==2){
                                    AgentUnkid=UserUnkid;
                                }
                                else
                                {
                                    AgentUnkid=Integer.parseInt(UserData.getString("Tuserunkid"));
                                }

                                // Only the string "0" unchecks each box; any other value, such as
                                // "1" or "2", checks it.
                                if (UserData.getString("printvoucher").equals("0")) {
                                    chkPrint.setChecked(false);
                                }
                                else
                                {
                                    chkPrint.setChecked(true);
                                }

                                // Same rule for SMS: "0" unchecks, anything else checks.
                                if (UserData.getString("sendsms").equals("0")) {
                                    chkSMS.setChecked(false);
                                }else{

                                    chkSMS.setChecked(true);
                                }

                                // An open, unsuspended period with status 0 sets up the form. A
                                // suspended period or one that is over shows checkPeriodInfo's
                                // notice.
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
                                } else  {

                                    checkPeriodInfo();
                                }
                            }
                            else {

                                unloadMe();
                            }

                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), " error" + ex.getMessage(), Toast.LENGTH_SHORT).show();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The screen stays open after a network error here.
                        Toast.makeText(getApplicationContext(), " error" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });

        queue.add(req);

    }

    /**
     * Opens frmBrowser as a picker over CustomerJSONArray with the toolbar shown and no "all"
     * entry. The choice comes back under request code 3.
     */
    private void ShowUserDropDown() {

        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data", CustomerJSONArray.toString());
        intent.putExtra("Title", "မာကာရွေးရန်");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");

        startActivityForResult(intent,3);

    }

    /**
     * Maps user rows to picker items with unkid, description taken from "username" and an empty
     * selecttype.
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray def){

        JSONArray BrowsItemJsonArray= new JSONArray();

        for (int i = 0; i <def.length(); i++) {
            try {

                JSONObject obj = def.getJSONObject(i);

                // For user type 2, Globals.FormType decides the filter. For example, with rows 5
                // and 7 and user 5, FormType 0 keeps only row 7, and any other FormType keeps only
                // row 5.
                if(g.getUserType()==2){

                    if(Globals.FormType==0){
                        if( Integer.parseInt( obj.getString("unkid")) !=g.getUserunkid()){

                            JSONObject itemObj = new JSONObject();
                            itemObj.put("unkid", obj.getString("unkid"));
                            itemObj.put("description", obj.getString("username"));
                            itemObj.put("selecttype", "");

                            BrowsItemJsonArray.put(itemObj);
                        }
                    }else{

                        if( Integer.parseInt( obj.getString("unkid")) ==g.getUserunkid()){

                            JSONObject itemObj = new JSONObject();
                            itemObj.put("unkid", obj.getString("unkid"));
                            itemObj.put("description", obj.getString("username"));
                            itemObj.put("selecttype", "");

                            BrowsItemJsonArray.put(itemObj);

                        }
                    }
                }else {

                    JSONObject itemObj = new JSONObject();
                    itemObj.put("unkid", obj.getString("unkid"));
                    itemObj.put("description", obj.getString("username"));
                    itemObj.put("selecttype", "");

                    BrowsItemJsonArray.put(itemObj);

                }

            } catch ( Exception ex) {

                // A row missing a key or with a non-numeric unkid shows a toast and is left out.
                // The remaining rows are still processed.
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

        }

        return BrowsItemJsonArray;

    }

    /**
     * Used when the server reports a period type other than "c".
     */
    private void unloadMe(){
        finish();
    }

    /**
     * Shows one non-cancelable notice for each flag that is set: period over, suspended, or status
     * 1. The checks are independent, so more than one dialog can open. OK in each dialog opens the
     * sales list.
     */
    private void checkPeriodInfo(){

        String lang = g.getUserLanguage();

    // Message text is picked by language setting, like the labels in onCreate.
    if (PeriodIsOver==1)
    {

        String _Title="";
        String _Message="";

        if(lang.equals("Unicode")){
            _Message="\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
            _Title="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        }
        else{

            _Message="\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
            _Title="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }

        // builder is a shared field. Each branch overwrites its title, message and button before
        // create(), so dialogs already built keep their own text.
        builder.setTitle(_Title);

        builder.setMessage(_Message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Pressing OK opens the sales list for the current period but leaves this
                        // screen open.
                        ShowSalesListForm();

                    }
                });

        // create() copies the builder's current settings, so the next branch's changes to builder
        // do not alter this dialog.
        AlertDialog alert = builder.create();
        alert.setTitle(_Title);
        alert.show();
    }
    // Checked even when the period-over notice has already been shown.
    if (PeriodSuspend==1)
    {
        String _Title="";
        String _Message="";

        if(lang.equals("Unicode")){

            _Message="\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
            _Title="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";

        }
        else{

            _Message="\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
            _Title="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";

        }

        builder.setTitle(_Title);

        builder.setMessage(_Message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ShowSalesListForm();
                    }
                });

        AlertDialog alert = builder.create();
        alert.setTitle(_Title);
        alert.show();
    }
    // Status 1 gets its own notice. InitCountDownTimer also finishes without the sales list when
    // the status is 1.
    if(PeriodStatus==1){
        String _Title="";
        String _Message="";

        if(lang.equals("Unicode")){

            _Message="\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
            _Title="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";

        }
        else{

            _Message="\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
            _Title="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";

        }

        builder.setTitle(_Title);

        builder.setMessage(_Message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ShowSalesListForm();

                    }
                });

        AlertDialog alert = builder.create();
        alert.setTitle(_Title);
        alert.show();
    }

    }

    /**
     * Clears per-voucher state for a new entry: ids, the remembered code and price, flags, the ref
     * number, CurrentList, the total label and the keypad start values. VoucherData is refilled
     * with 100 zero-priced rows.
     */
    private void InitMe(){

        // unkid goes back to 0, so the next Saveit posts with unkid "0".
        unkid = 0; b4Price =0;b4Code="";

        PressEnterKey =false;
        Limit=0;

        FlagSave = false;
        isCode=false;
        isShowShortcut = false;
        // The ref number is blanked, including right after Saveit has shown the new one.
        txtRefNo.setText("");

        // A new list replaces the old one. The grid's old adapter is dropped by initGrid below.
        CurrentList = new ArrayList<>();
        VoucherData = new JSONArray();
        // The fresh ledger is what ShowKeyPad sends next.
        VoucherData=getInit2DLedgerData();
        txtTotal.setText("");

        MyCode ="00";
        MyPrice = "0";

        // The adapter is set to null, so the grid looks empty until the next showGrid call even
        // though VoucherData holds 100 rows.
        initGrid();

    }

    /**
     * Opens the sales list for this period and dimension. It passes AgentUnkid when it is non-zero
     * and UserUnkid otherwise.
     */
    private void ShowSalesListForm()
    {
        // Writes the period to g before the list activity starts.
        g.setCurrentPeriod(PeriodUnkid);

        Intent intent = new Intent(this, frmSalesCurrentListAdmin.class);

        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));

        if(AgentUnkid!=0){
            intent.putExtra("UserUnkid", String.valueOf(AgentUnkid));

        }else {
            intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        }

        startActivity(intent);

    }

    /**
     * Opens frmAdminHotBlockList in hot mode, with HBType "1".
     */
    private void ShowHotListForm()
    {

        Intent intent = new Intent(this, frmAdminHotBlockList.class);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));

        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        intent.putExtra("HBType", "1");

        startActivity(intent);

    }

    /**
     * Opens the same list activity in block mode, with HBType "2".
     */
    private void ShowBlockListFrom()
    {
        Intent intent = new Intent(this, frmAdminHotBlockList.class);

        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        intent.putExtra("HBType", "2");

        startActivity(intent);

    }

    /**
     * Opens the ledger-over list for this period and dimension.
     */
    private void ShowLedgerListFrom()
    {
        Intent intent = new Intent(this, frmAdminLedgerOverList.class);

        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));

        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));

        startActivity(intent);

    }

    /**
     * Works out AvalBalance from the two balances, where -1 means no limit. For example, agent
     * 5000 and user 3000 give 3000; agent 5000 and user -1 give 5000; agent 2000 and user 3000
     * give 2000.
     */
    private void InitAvalAmount() {
        // When the agent has no limit, the user's balance alone decides. If both are -1 the label
        // is blank.
        if (AgentAvalBalance == -1) {

            CusAvalBalance =UserAvalBalance;

            if (UserAvalBalance == -1) {

                AvalBalance = Double.parseDouble("999999999999999");

                txtAvalBalance.setText(" ");

            } else {
                AvalBalance = UserAvalBalance;

                txtAvalBalance.setText("Limit : "+numberFormat.format(AvalBalance));

            }

        } else {

            // The user's figure wins only when it is an actual limit and lower than the agent's.
            if (UserAvalBalance != -1 && AgentAvalBalance > UserAvalBalance) {

                CusAvalBalance=UserAvalBalance;

                if (UserAvalBalance == -1) {
                    AvalBalance = Double.parseDouble("999999999999999");

                    txtAvalBalance.setText("");

                } else {
                    AvalBalance = UserAvalBalance;

                    txtAvalBalance.setText("Limit : "+numberFormat.format(AvalBalance));

                }
            } else {
                // In every other case the agent's figure applies. That covers a user with no
                // limit, and a user whose limit is equal to or above the agent's.
                CusAvalBalance=AgentAvalBalance;

                if (AgentAvalBalance == -1) {
                    AvalBalance = Double.parseDouble("999999999999999");
                    txtAvalBalance.setText("");

                } else {
                    AvalBalance = AgentAvalBalance;
                    txtAvalBalance.setText("Limit : "+numberFormat.format(AvalBalance));

                }
            }
        }

    }

    /**
     * Works out where now falls against the period window and starts the matching countdown.
     * Before the start it counts down to the start; inside the window it counts down to the end;
     * after the end it closes the screen. startTimer's onFinish calls this again, so the count to
     * the start turns into the count to the end.
     */
    private void InitCountDownTimer(){

        SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Period times are read as GMT+6:30 wall-clock times. For example, with start 09:00 and
        // end 12:00, now at 08:30 gives 30 minutes to the start, and at 09:00 the re-run gives 3
        // hours to the end.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+6:30"));

        Date operationStartTime = null;
        Date operationEndTime = null;

        try {
            operationStartTime = simpleDateFormat.parse(PeriodStartTime);

            // Admin entry counts down to the admin end time instead of the normal end time.
            if (AdminEntry==0) {
                operationEndTime = simpleDateFormat.parse(PeriodEndTime);
            }else{
                operationEndTime = simpleDateFormat.parse(PeriodAdminEndTime);

            }

        } catch (ParseException e) {

            // If parsing fails, the date stays null and the toast shows the parser's message.
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        TimeZone tz = TimeZone.getTimeZone("GMT+6:30");//Asia/Rangoon 'GMT+6:30'

        // Sets the process-wide default time zone. Later Date formatting in the app, such as the
        // timestamp PrintVoucher prints, uses GMT+6:30.
        TimeZone.setDefault(tz);

        Date now = new Date();

        // Date comparisons use epoch milliseconds, so the zone matters only when the strings are
        // parsed.
        if (now.after(operationStartTime)) {
            if (now.before(operationEndTime)) {

                // The time left until the end, for example 3 hours is 10800000 ms. It becomes the
                // duration startTimer counts down.
                mTimeLeftInMillis = operationEndTime.getTime() - now.getTime();

                IsOperationTime=true;
                IsBeforeOperationTime=false;
                startTimer();
            }
            else {
                // The window is over. The screen closes, and when the status is not 1 it also
                // opens the sales list.
                IsBeforeOperationTime=false;
                IsOperationTime=false;
                  if (PeriodStatus == 1) {
                      // Status 1 has its own notice in checkPeriodInfo, so here the screen only
                      // closes.
                      finish();

                  }else {
                      // startActivity still works after finish(), because the activity is only
                      // torn down once this call returns.
                      finish();
                      ShowSalesListForm();
                  }
            }

        } else {
            // not started
            mTimeLeftInMillis = operationStartTime.getTime() - now.getTime();
            // Counts down to the start. When it reaches zero, onFinish re-runs this method, which
            // then finds now inside the window.
            startTimer();
            IsBeforeOperationTime=true;
        }

    }

    /**
     * Restores the full 90 seconds and clears the cancel flag before restarting. SessionCount is
     * not reset here.
     */
    private void InitSessionTimer(){
        sessionTimeLeftinMillis=SESSION_START_TIME_IN_MILLIS;
        sessionTimerCancel=false;
        startSessionTimer();

    }

    /**
     * Used by the session timer on its third expiry.
     */
    private void ExitMe(){
        finish();
    }

    /**
     * Stops the period countdown and flags the static session timer, which ends at its next tick.
     * The beep player is released and the reference cleared.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        sessionTimerCancel = true;
        // Guarded because onCreate can throw before beep is created.
        if (beep != null) {
            beep.release();
            beep = null;
        }
    }

    /**
     * Starts the 90-second session window with one-second ticks. Each tick checks the cancel flag,
     * and each expiry either reloads the form or, on the third, closes the screen.
     */
    private void startSessionTimer() {

        // The timer is static, so any timer left by an earlier call or an earlier instance is
        // cancelled first, keeping a single timer running.
        if(sessionCountDownTimer!=null){
            sessionCountDownTimer.cancel();
        }
       // Ticks store the remaining time back into sessionTimeLeftinMillis.
       sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeLeftinMillis = millisUntilFinished;

                // Cancellation is polled here, so a flag set in ShowKeyPad or onBackPressed takes
                // effect within about a second. It also resets SessionCount.
                if(sessionTimerCancel==true){
                    SessionCount=0;
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                sessionTimerRunning = false;

                // For example, three idle windows of 90 seconds each reload the form twice, and
                // the third expiry closes the screen after 4.5 minutes.
                SessionCount=SessionCount+1;

                // The third expiry resets the count and closes the screen.
                if(SessionCount>=3){
                    SessionCount=0;
                    ExitMe();

                } else {

                    try {

                        // Clears the voucher and reloads server state for the next window.
                        InitMe();

                        InitFormData();

                        VoucherData = new JSONArray();
                        VoucherData = getInit2DLedgerData();

                        // Starts the next window from inside onFinish, with the cancel flag
                        // cleared.
                        InitSessionTimer();

                    }catch (Exception ex){

                    }
                }
            }
        }.start();

        sessionTimerRunning = true;

    }

    /**
     * Counts mTimeLeftInMillis down in one-second ticks, refreshing the label on each tick. Any
     * earlier countdown is cancelled first.
     */
    private void  startTimer() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // Each tick stores the remaining time, so resetTimer or a restart begins from the current
        // value.
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                // At zero the period window is checked again, which starts the next countdown or
                // closes the screen.
                mTimerRunning = false;

                InitCountDownTimer();

            }
        }.start();

        mTimerRunning = true;
    }

    /**
     * Cancels the period countdown and records that it stopped. Expects startTimer to have run
     * first.
     */
    private void pauseTimer() {
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    /**
     * Sets the countdown back to ten minutes and redraws the label; no timer is started here.
     */
    private void resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
    }

    /**
     * Splits the remaining time into days, hours, minutes and seconds. For example, 93784000 ms is
     * 1 day, 2 h, 3 min and 4 s, and prints as "01:02:03:04". Under one day the day field is left
     * out, giving "HH:MM:SS".
     */
    private void updateCountDownText() {

        // Each unit is derived from the one above it before the remainders are taken below. The
        // divisions must run in this order.
        long elapsedSeconds = mTimeLeftInMillis / 1000;
        long elapsedMinutes = elapsedSeconds / 60;
        long elapsedHours = elapsedMinutes / 60;

        long elapsedDays =  (elapsedHours / 24);

        elapsedMinutes = elapsedMinutes % 60;
        elapsedSeconds = (mTimeLeftInMillis / 1000) % 60;

        elapsedHours = elapsedHours % 24;

        String timeFormatted;

        // Days appear only when at least one full day remains.
        if (elapsedDays > 0) {

            timeFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", elapsedDays ,elapsedHours, elapsedMinutes,elapsedSeconds);

        } else {
            timeFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d", elapsedHours,elapsedMinutes,elapsedSeconds);
        }

        String operationStartAfter="";
        String endTime="";

        // Before the start, only txtStartTimer changes. Inside the window, only txtTimer changes
        // and the alarm can sound.
        if ( IsBeforeOperationTime ==true) {

            if (g.getUserLanguage().equals("Unicode")) {
                operationStartAfter = "\u1005\u1010\u1004\u103a\u101b\u1014\u103a : :";
                txtStartTimer.setText(operationStartAfter + timeFormatted);
            } else {
                operationStartAfter = "\u1005\u1010\u1004\u1039\u101b\u1014\u1039 :";
                txtStartTimer.setText(operationStartAfter + timeFormatted);
            }
        }else {

            // g.getAlarmMinuteCount() is compared with the remaining seconds, and only in the last
            // minute. For example, with 10 it beeps on ticks at 10, 8, 6, 4 and 2 seconds left.
            if (elapsedSeconds <=g.getAlarmMinuteCount() && elapsedMinutes == 0 && elapsedHours ==0 &&  elapsedDays ==0) {

                    // Only even seconds beep, so the alarm sounds every other tick.
                    if(elapsedSeconds % 2 == 0) {

                            General.PlayBeepSound(getApplicationContext());

                        }
            }

            if(g.getUserLanguage().equals("Unicode")){
                endTime="\u1015\u102d\u1010\u103a\u101b\u1014\u103a : :";
                txtTimer.setText(endTime+timeFormatted);
            }
            else {
                endTime="\u1015\u102d\u1010\u1039\u101b\u1014\u1039 :";
                txtTimer.setText(endTime+timeFormatted);
            }
        }

    }

    /**
     * Turns each ledger row into a display item. The code comes from "code"; price and amount are
     * both the price formatted with Globals.formatter.
     */
    private List<CurrentdListItem> getDataToDisplay(JSONArray VoucherData){
        List<CurrentdListItem> res = new ArrayList<>();

        for (int i = 0; i <VoucherData.length(); i++) {
            try {

                JSONObject obj = VoucherData.getJSONObject(i);

                CurrentdListItem item = new CurrentdListItem();
                // Every item gets unkid 0, commission 0, factor 0 and an empty remark.
                item.setUnkid(0);
                item.setCommission(0);
                item.setFactor(0);
                item.setCode(obj.getString("code"));
                item.setRemark("");
                // A non-numeric "price" throws, shows a toast and leaves that row out, so the grid
                // can show fewer rows than VoucherData holds.
                item.setPrice(Globals.formatter.format(Double.parseDouble(obj.getString("price"))));
                item.setAmount(Globals.formatter.format(Double.parseDouble(obj.getString("price"))));

                res.add(item);

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        return res;

    }

    /**
     * Attaches a layout manager and animator but no adapter, which empties the visible list.
     */
    private void initGrid() {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        currentList.setLayoutManager(layoutManager);
        currentList.setItemAnimator(new DefaultItemAnimator());

        currentList.setAdapter(null);
    }

    /**
     * Redraws the grid from VoucherData. It rebuilds CurrentList, sets a fresh adapter, attaches
     * the edit prompt to rows and updates the total. A pending SaveStatus save runs last.
     */
    private void showGrid(){

        try{

            // CurrentList is replaced, not merged, so Saveit and GetSumAmount see exactly the rows
            // of the current VoucherData.
            List<CurrentdListItem> res = getDataToDisplay(VoucherData);

            CurrentList= res;

            if (CurrentList.size() != 0) {

                // The header shows the row count, for example "Code  ( 100 )" for a full ledger.
                lblCode.setText("Code"+"  ( " + CurrentList.size() +" )");

                // A new adapter is built on every call instead of updating the old one.
                mAdapter = new CurrentListWithEditGridAdaptor(CurrentList,false);
                mAdapter.notifyDataSetChanged();

                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(layoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());

                currentList.setAdapter(mAdapter);

                // Scrolls to the last row, "99" on a full ledger.
                currentList.smoothScrollToPosition(CurrentList.size()-1);

            } else {

                // With no rows the adapter is set to null and the header shows just "Code".
                lblCode.setText("Code");

                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

                currentList.setLayoutManager(layoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);

            }

            // A row tap opens a Yes/No prompt built with the shared builder. Yes reopens the
            // keypad on that row.
            mAdapter.setOnItemClickListener(
                    new CurrentListWithEditGridAdaptor.ItemListener() {
                        @Override
                        public void onItemClick(CurrentdListItem item) {

                            try{

                                final long currentID = item.getUnkid();

                                final String currentcode = item.getCode();

                                builder.setTitle("Confirmation");

                                builder.setMessage("Do you want to Edit this code( " + currentcode + " ) ?")
                                        .setCancelable(false)
                                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {

                                                MyCode = item.getCode();

                                                // Passes the formatted price string from the display
                                                // row, not the raw ledger value, as the keypad's
                                                // starting price.
                                                MyPrice = item.getPrice();

                                                // Reopening the keypad flags the session timer to
                                                // stop, like the Entry button does.
                                                ShowKeyPad();

                                            }
                                        })
                                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                //  Action for 'NO' Button
                                                dialog.cancel();
                                            }
                                        });

                                AlertDialog alert = builder.create();

                                alert.setTitle("Confirmation!");
                                alert.show();

                            }catch (Exception ex){
                                Toast.makeText(getApplicationContext(), "eRROR : =>" + ex.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }
                    });

            // The total is summed from the new CurrentList, so it always matches the rows just
            // drawn.
            final double SumAmount = GetSumAmount();

            txtTotal.setText("Total : ".concat(Globals.formatter.format(SumAmount)));

            // The flag is cleared after the save request is queued, so the save is not repeated on
            // the next redraw.
            if(SaveStatus==true){
                Saveit();
                SaveStatus=false;
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * Adds up the display amounts after removing commas. For example, "1,500" and "250" give
     * 1750.0.
     */
    private double GetSumAmount() {
        double res=0;
        for (CurrentdListItem rowObj : CurrentList) {
            res+=Double.parseDouble(rowObj.getAmount().replace(",",""));
        }
        return res;
    }
    /**
     * Adds up the "amount" field of each object. A row without it, or with a non-numeric value,
     * shows a toast and adds nothing.
     */
    private double GetSumAmount(JSONArray voucherACommission) {
        double res=0;
        for (int i = 0; i <voucherACommission.length(); i++){
            try {

                JSONObject obj = voucherACommission.getJSONObject(i);
                res+=Double.parseDouble(obj.getString("amount"));

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        return res;
    }

    //refno

    private void getRefNo(){
        // Fetches a new reference number from /d2/getNewRefNoForCustomerForAn. The same reply
        // refreshes HotData, LedgerData and BlockData and their badges. Any parse failure is
        // ignored without a message.
        String url = getString(R.string.base_url) + "/d2/getNewRefNoForCustomerForAn";

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();

        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension", String.valueOf(g.getDimension()));

        JSONObject data = new JSONObject(params);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, data,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                          String  RefNo = response.getString("RefNo");

                          txtRefNo.setText(RefNo);

                            // All three arrays are replaced before any badge is redrawn. A missing
                            // key stops the remaining updates.
                            HotData = response.getJSONArray("HotData");
                            LedgerData = response.getJSONArray("LedgerData");
                            BlockData= response.getJSONArray("BlockData");

                            if(HotData.length()>0){
                                txtHotCount.setText(String.valueOf( HotData.length()));
                                txtHotCount.setVisibility(View.VISIBLE);

                            } else {
                                txtHotCount.setText("");
                                txtHotCount.setVisibility(View.GONE);
                            }

                            if(LedgerData.length()>0){

                                txtLedgerCount.setText(String.valueOf( LedgerData.length()));
                                txtLedgerCount.setVisibility(View.VISIBLE);

                            } else {
                                txtLedgerCount.setText("");
                                txtLedgerCount.setVisibility(View.GONE);
                            }

                            if(BlockData.length()>0){

                                txtBlockCount.setText(String.valueOf( BlockData.length()));
                                txtBlockCount.setVisibility(View.VISIBLE);

                            } else {
                                txtBlockCount.setText("");
                                txtBlockCount.setVisibility(View.GONE);
                            }

                        } catch (Exception ex) {
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });

        queue.add(req);

    }
    //display loader method
    private void displayLoader() {
        // Shows a non-cancelable progress dialog. Saveit's response and error handlers dismiss it,
        // so each of their paths must reach dismiss() or the screen stays blocked.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");

        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Hands the phone number and message text to frmSendSMS.
     */
    private void SendSMS(String phNo, String msgStr){
        Intent intent = new Intent(getApplicationContext(), frmSendSMS.class);

        intent.putExtra("PhoneNumber", phNo);
        intent.putExtra("Message", msgStr);

        startActivity(intent);

    }

    /**
     * Posts the voucher to /d2/SaveByBatchForLedgerForAn. The body carries ids, period, dimension,
     * type, units, remark and device name, plus the non-zero rows of CurrentList as a JSON string.
     * Success clears the form through InitMe and plays the save sound.
     */
    private void Saveit(){
        final String DATA_URL = getString(R.string.base_url) + "/d2/SaveByBatchForLedgerForAn";
        // A new random id per call, sent as "sessionid".
        final String requestID = UUID.randomUUID().toString();

         // Marks a save in progress until one of the reply handlers clears it.
         FlagSave=true;

        displayLoader();

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        JSONObject parsedVoucherData = new JSONObject();
        JSONObject voucherData = new JSONObject();

        try {

            // unkid is 0 after InitMe.
            parsedVoucherData.put("unkid", String.valueOf(unkid));

           if (AgentUnkid != 0) {
               parsedVoucherData.put("userunkid", String.valueOf(UserUnkid));
               parsedVoucherData.put("agentunkid", String.valueOf(AgentUnkid));
           }else {
               parsedVoucherData.put("userunkid", String.valueOf(UserUnkid));
               parsedVoucherData.put("agentunkid", String.valueOf(AgentUnkid));

           }

            parsedVoucherData.put("username", g.getUserName());
            parsedVoucherData.put("sessionid", requestID);
            parsedVoucherData.put("period", String.valueOf(PeriodUnkid));
            parsedVoucherData.put("dimension", String.valueOf(Dimension));

            parsedVoucherData.put("periodtype", String.valueOf(g.getPeriodType()));

            parsedVoucherData.put("operation", "Add");

            // Print and SMS status are always sent as "0".
            parsedVoucherData.put("printstatus", "0");
            parsedVoucherData.put("smsstatus","0");

            // Dimension 1 posts transtype "11"; any other dimension posts "21".
            if(Dimension==1){
                parsedVoucherData.put("transtype", "11");
            }else{

                parsedVoucherData.put("transtype", "21");
            }

            parsedVoucherData.put("transio", "1");
            // The agent unit comes from g.getUserUnit(), not from the AgentUnit field. The main
            // unit is the one InitFormData stored in g.
            parsedVoucherData.put("agentunit", String.valueOf(g.getUserUnit()));
            parsedVoucherData.put("mainunit", String.valueOf(g.getUNIT()));

            parsedVoucherData.put("remark", txtRemark.getText().toString().trim());

            parsedVoucherData.put("pcname", General.getDeviceName());

            // Collects the rows to send, with code and price taken from the display list.
            JSONArray vf = new JSONArray();

            // only codes with a non-zero price are posted
            for (CurrentdListItem rowObj : CurrentList) {

                JSONObject voucherObj = new JSONObject();

                // Rows priced 0 are dropped and commas are removed. For example, if the grid shows
                // "0", "1,500" and "200" for codes 00, 15 and 42, postdata becomes
                // [{"code":"15","price":"1500"},{"code":"42","price":"200"}]. A price
                // Long.parseLong cannot read aborts the whole save in the outer catch.
                if(Long.parseLong(rowObj.getPrice().replace(",","")) !=0){

                    voucherObj.put("code", rowObj.getCode());
                    voucherObj.put("price", rowObj.getPrice().replace(",",""));
                    vf.put(voucherObj);

                }

            }

            // postdata is a string holding JSON, not a nested array.
            parsedVoucherData.put("postdata", vf.toString());

            String data = parsedVoucherData.toString();

            JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, DATA_URL, parsedVoucherData,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                String result="";
                                result = response.getString("result");

                                // Only the exact lowercase "success" counts. Any other result
                                // shows a toast with the server's text and keeps the entered rows.
                                if (result.equals("success")) {

                                    // Stores the user's sales total from the reply, read as a
                                    // double.
                                    CustomerSalesTotalAmount=response.getDouble("UserTotalSalesAmount");

                                    String RefNo="";

                                    RefNo = response.getString("refno");

                                    txtRefNo.setText(RefNo);

                                    // Marks the customer limit as unset again before the form is
                                    // cleared.
                                    CusLimit=-1;
                                    InitMe();

                                    General.PlaySaveSound(getApplicationContext());

                                    pDialog.dismiss();
                                    PressEnterKey = false;
                                    FlagSave=false;
                                } else {
                                    // The entries stay on screen, so the user can retry the save.
                                    Toast.makeText(getApplicationContext(), "Save failed: " + result, Toast.LENGTH_LONG).show();
                                }

                                // These run on every reply, so the progress dialog closes and the
                                // flags clear whatever the result.
                                PressEnterKey = false;
                                FlagSave=false;
                                pDialog.dismiss();

                            } catch (Exception ex) {
                                Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                                PressEnterKey = false;
                                FlagSave = false;
                                pDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error the dialog is dismissed and the save flag
                            // cleared. The entered rows stay in place.
                            pDialog.dismiss();

                            Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            FlagSave=false;

                        }
                    });

            // The arguments to DefaultRetryPolicy are timeout 0 ms, one retry and a backoff
            // multiplier of 1.0.
            req.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

            queue.add(req);

        } catch (Exception ex){ex.printStackTrace();}

    }

    /**
     * Shows a non-cancelable over-limit notice in the current language spelling. Its OK button
     * only closes it.
     */
    private void ShowOverLimitMsg(){

       String lang = g.getUserLanguage();

        String _Title="";
        String _Message="";

        if(lang.equals("Unicode")){
            _Message="Limit \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a  Agent \u1014\u103e\u1004\u1037\u103a\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u1015\u102b\u104b";
            _Title="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        }
        else{
            _Message="Limit \u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037  Agent \u108f\u103d\u1004\u1039\u1037\u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1015\u102b\u104b";
            _Title="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }

        builder.setTitle(_Title);

        builder.setMessage(_Message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog alert = builder.create();
        alert.setTitle(_Title);
        alert.show();

    }

    /**
     * Checks whether an order's cost fits within AvalBalance. The check applies only when
     * g.getDebitUser() is 1 or the user credit limit is non-zero; otherwise it returns true.
     */
    private boolean checkPriceAvalAmount(String Code , String price){

        boolean IsAvalAmount = false;

        if (g.getDebitUser() == 1 || g.getUserCreditLimit() != 0)
           {

              // A '/' at position 0 does not count as a split, so "/50" goes to the plain branch,
              // where parseDouble throws.
              if (price.indexOf("/") > 0) {

              int myQty = D2Utility.GetQty(Code+"R");//Get RUnit

              double bPrice =Double.parseDouble(price.substring(0,price.indexOf("/")));
              double rPrice =Double.parseDouble(price.substring(price.indexOf("/")+1));

              // The first price covers one unit and the second covers each further unit. For
              // example, "100/50" with GetQty(Code+"R") = 5 costs 100 + 50 × 4 = 300.
              IsAvalAmount = bPrice + (rPrice * (myQty - 1)) <= AvalBalance;

           }  else{

                double Price = Double.parseDouble(price);

                int qty = D2Utility.GetQty(Code);

                // A plain price is multiplied by the code's quantity. For example, 200 × 1 = 200,
                // and it passes when AvalBalance is at least 200.
                IsAvalAmount = (Price*qty) <= AvalBalance;
             }

           }

            else {
               // With neither condition set, every amount passes.
               IsAvalAmount = true;
            }

        return IsAvalAmount;

    }

    /**
     * Shows the invalid-voucher message as a short toast, in the spelling that matches the
     * language setting.
     */
    private void ShowInvalidVoucherMessage(){
        String msg = "";

        if(g.getUserLanguage().equals("Unicode")){
              msg = "\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u104d \u1018\u1031\u102c\u1000\u103a\u1001\u103b\u102c\u1014\u1036\u1015\u102b\u1010\u103a \u1015\u1031\u102b\u103a\u101b\u1014\u103a \u1001\u100f\u1005\u1031\u102c\u1004\u1037\u103a\u1015\u102b";
        }
        else
        {
                msg = "\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d \u1031\u1018\u102c\u1000\u1039\u1001\u103a\u102c\u1014\u1036\u1015\u102b\u1010\u1039 \u1031\u1015\u105a\u101b\u1014\u1039 \u1001\u100f\u1031\u1005\u102c\u1004\u1037\u1039\u1015\u102b";

        }

        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Prints the voucher over Bluetooth. It connects if needed, then prints a header with the
     * period name, a timestamp, the remark and ref number, column headings, one line per row and a
     * total. It prints nothing when VoucherData is empty or the connection fails.
     */
    private void PrintVoucher(){

        if(VoucherData.length()>0) {
            try {

                // Looks up and opens the printer only when no connection is recorded yet.
                if (PrinterConnected == false) {

                    FindBluetoothDevice();
                    openBluetoothPrinter();

                }
                // Checked again because openBluetoothPrinter clears the flag when connect fails.
                if (PrinterConnected == true) {

                    String periodname="";

                    // Uses the default time zone, which InitCountDownTimer sets to GMT+6:30.
                    String currentDateandTime = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());

                    double myTotal=0;

                    // Period names follow the same mapping as the title in onCreate, except that
                    // dimension 2 uses getPeriodType22Desc2 for the second name. A type outside
                    // the mapped range leaves the name empty.
                    if(Dimension==1){
                        if(g.getPeriodType()==1) {
                            periodname=g.getPeriodType11Desc();
                        }
                        else if(g.getPeriodType()==2) {
                            periodname=g.getPeriodType12Desc();
                        }
                        else if(g.getPeriodType()==3) {
                            periodname=g.getPeriodType13Desc();
                        }
                        else if(g.getPeriodType()==4) {
                            periodname=g.getPeriodType14Desc();
                        }
                        else if(g.getPeriodType()==5) {
                            periodname=g.getPeriodType15Desc();
                        }
                        else if(g.getPeriodType()==6) {
                            periodname=g.getPeriodType16Desc();
                        }
                        else if(g.getPeriodType()==7) {
                            periodname=g.getPeriodType17Desc();
                        }
                        else if(g.getPeriodType()==8) {
                            periodname=g.getPeriodType18Desc();
                        }

                    }else  {

                        if(g.getPeriodType()==1) {
                            periodname=g.getPeriodType21Desc();
                        }else {
                            periodname=g.getPeriodType22Desc2();
                        }
                    }

                    // Fills 32 columns: the slip header left-aligned in 15, the period name
                    // right-aligned in 17. Longer strings are not cut.
                    printHeader(String.format("%1$-15s%2$17s",g.getSlipHeader(),periodname));

                    printNewLine();

                    // Left-aligned and padded to 32 characters, at width 2 and height 2.
                    printConfig(String.format("%1$-32s", currentDateandTime), 2, 2, 0);

                    // Remark on the left and ref number on the right, in the same 15/17 split as
                    // the first header.
                    printHeader(String.format("%1$-15s%2$17s",txtRemark.getText(),txtRefNo.getText()));

                    // Column headings 14 + 8 + 10 wide, which matches the row layout below and
                    // adds up to 32.
                    printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);

                    printConfig("--------------------------------", 2, 1, 0);

                    // Each row needs "code", "price" and "amount". A row missing one is skipped
                    // and left out of the total.
                    for (int i = 0; i < VoucherData.length(); i++) {
                        try {
                            JSONObject reader = VoucherData.getJSONObject(i);

                                print(String.format("%1$-14s", D2Utility.GetDesc(reader.getString("code"))),
                                         String.format("%1$8s", reader.getString("price")),
                                        String.format("%1$10s", reader.getString("amount")),
                                        reader.getString("code"));

                            // The total adds the printed amounts. The code is also passed as a
                            // fourth field to the image renderer.
                            myTotal=myTotal+ Double.parseDouble(reader.getString("amount"));

                        } catch (Exception ex) {
                        }
                    }

                    printConfig("--------------------------------", 2, 1, 0);

                    // "Total : " right-aligned in 21 columns plus the formatted total in 11, for
                    // 32 in all.
                    printConfig(String.format("%1$21s%2$11s", "Total : ", Globals.formatter.format(myTotal)), 2, 2, 0);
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
     * Tells whether Code is hot. A single code is compared directly with HotData's "code" values;
     * a code with a quantity above 1 is hot if any entry of D2Utility.GetDetail(Code) appears
     * there.
     */
    private boolean checkinHotList(String Code) {
        boolean res = false;

        // The quantity from D2Utility.GetQty decides between the split branch and the direct
        // branch.
        int myQty =D2Utility.GetQty(Code);

       if (myQty > 1) {
            String[] Detail = D2Utility.GetDetail(Code);

            for (int i = 0; i < Detail.length; i++) {

                for (int j = 0; j < HotData.length(); j++) {

                    try {

                        JSONObject obj = HotData.getJSONObject(j);

                        String Code2 = obj.getString("code");

                        boolean isHot =Detail[i].equals(Code2);

                        if(isHot ==true){
                            res=true;
                            // The break leaves only the inner HotData loop. The outer loop goes on
                            // checking the remaining entries, but res stays true.
                            break;
                        }

                    }catch (Exception ex){}

                }
            }

        }

        else{

            // Rows that fail to read are skipped, and the first match ends the scan.
            for (int j = 0; j < HotData.length(); j++) {

                try {

                    JSONObject obj = HotData.getJSONObject(j);

                    String Code2 = obj.getString("code");

                    boolean isHot =Code.equals(Code2);

                    if(isHot ==true){
                        res=true;
                        break;
                    }

                }catch (Exception ex){}

            }
        }

        return res;

    }

    /**
     * Collects every VoucherData row whose "unkid" differs from the one given into
     * CurrentSalesList. Each collected row's amount is also added to CurrentHotList, which this
     * method does not clear first.
     */
    private void  getCurrentSalesList(long unkid){

        CurrentSalesList =new ArrayList<>();

        CodePriceAmount itm= new CodePriceAmount();

        for (int i = 0; i < VoucherData.length(); i++) {
            try {

                JSONObject reader = VoucherData.getJSONObject(i);
                long tmpunkid = Long.parseLong(reader.getString("unkid"));

                // Rows with the given unkid are left out, so the check can exclude one record from
                // the totals.
                if (tmpunkid != unkid) {

                    // Hot totals are added before the row is copied. A row with a bad amount
                    // throws at this call, so it is left out of both lists.
                    AddHotCodeAmountToList(reader.getString("code"), Double.parseDouble(reader.getString("amount")));

                    CodePriceAmount salesItm = new CodePriceAmount();
                    salesItm.code = reader.getString("code");
                    salesItm.price = Double.parseDouble(reader.getString("price"));
                    salesItm.amount = Double.parseDouble(reader.getString("amount"));

                    CurrentSalesList.add(salesItm);

                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds CurrentHotList from voucherdatawodelete, adding each row's amount through
     * AddHotCodeAmountToList.
     */
    private void  GetHotCurrentList(){

        CurrentHotList =new ArrayList<>();

        for (int i = 0; i < voucherdatawodelete.length(); i++) {
            try {

                JSONObject reader = voucherdatawodelete.getJSONObject(i);

                AddHotCodeAmountToList(reader.getString("code"), Double.parseDouble(reader.getString("amount")));

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Decides the hot-limit test. It finds the hot code with the largest total, then compares it
     * with the non-hot sales from CurrentSalesList and LedgerData.
     */
    private boolean checkHotAmountInCurrentList()
    {
        boolean res=false;

        CodeAmount maxHotCode = new CodeAmount();

        // CurrentHotList must be rebuilt before the maximum is taken.
        GetHotCurrentList();

        maxHotCode = GetMaxHotCodeAmount();

        double dSum = GetSumAmountWithoutHotCurrentList();

        double dSum1 =0;

        dSum1=GetSalesAmountWithoutHot();

        // With hot break 0 the test is a ratio, rounded to the nearest whole number. For example,
        // 9000 + 1000 non-hot against a hot maximum of 2000 gives 5, which passes when
        // g.getUserD2AHotPer() is 5 or less.
        if(g.getUserD2AHotBreak()==0){

            res=Math.round((dSum+dSum1) / maxHotCode.amount) >= g.getUserD2AHotPer();
        }else {
            // With a non-zero hot break, the test passes when the largest hot total is at or under
            // that break.
            res=g.getUserD2AHotBreak()>=maxHotCode.amount;
        }

        return res;
    }

    /**
     * For each entry in CurrentHotList, adds the server's amount from GetHotAmount to the list
     * amount and keeps the largest sum. Only a strictly larger sum replaces the current one, so on
     * a tie the first entry stays.
     */
    private CodeAmount GetMaxHotCodeAmount()
    {

        CodeAmount temp = new CodeAmount();

        double AllSum =0;
        double Sum =0;

        for (CodeAmount item: CurrentHotList) {
            AllSum = GetHotAmount(item.code);
            // Sum starts at 0, so an entry whose combined amount is 0 or less is never chosen.
            if(Sum<item.amount+AllSum) {

                temp.code = item.code;
                temp.amount = item.amount + AllSum;
                Sum = item.amount + AllSum;
            }

        }
        return temp;
    }

    /**
     * Adds up the non-hot part of each row in CurrentSalesList, using GetCodeAmountWithoutHot.
     */
    private double GetSumAmountWithoutHotCurrentList()
    {
        double res=0;
        for (CodePriceAmount item : CurrentSalesList) {

            res+=GetCodeAmountWithoutHot(item.code ,item.price);
        }

        return res;
    }
    /**
     * Adds up the "Amount" of each LedgerData row whose code checkinHotList does not mark as hot.
     * Here the key is capitalised, unlike the lowercase "amount" used for voucher rows.
     */
    private double GetSalesAmountWithoutHot(){
        double res=0;

        for (int i = 0; i < LedgerData.length(); i++) {
            try {

                JSONObject reader = LedgerData.getJSONObject(i);

                if(!checkinHotList(reader.getString("code"))){
                    // A row with a missing or non-numeric "Amount" is skipped and adds nothing.
                    res=res+ Double.parseDouble(reader.getString("Amount"));

                }

            } catch (Exception ex) {
            }

        }

        return res;

    }

    /**
     * Returns the code's full value, price times quantity, minus one price for each hot entry. For
     * example, quantity 10 with two hot entries at price 100 gives 1000 − 200 = 800.
     */
    private double GetCodeAmountWithoutHot(String code , double Price) {
        double res=0;

        int myQty =D2Utility.GetQty(code);

        String[] Detail = D2Utility.GetDetail(code);

        // A quantity below 1 counts as 1, so a single code is charged once.
        if(myQty<1){
            myQty=1;
        }

        if (myQty > 1) {

            for (int i = 0; i < Detail.length; i++) {

                if(checkinHotList(Detail[i])){
                    res=res+Price;
                }
            }

        }   else{

            if(checkinHotList(code)){
                res=res+Price;
            }

        }
        // The hot part is taken off the full value, so a fully hot single code gives 0.
        return (Price *myQty) -res;

    }

    /**
     * Adds Amount to the running total of each hot code it covers. For a code with a quantity
     * above 1, each hot entry of its detail list gets the whole Amount. For example, 1000 over two
     * hot entries adds 1000 to each.
     */
    private void AddHotCodeAmountToList(String Code, double Amount) {

        int myQty = D2Utility.GetQty(Code);

        String[] Detail = D2Utility.GetDetail(Code);

        if (myQty > 1) {
            for (int i = 0; i < Detail.length; i++) {

                if (checkinHotList(Detail[i])) {

                    if(CheckInCurrentHotList(Detail[i])){

                        SumCodeAmountInCurrentHotList(Detail[i], Amount);

                    }else {

                        CodeAmount itm =new CodeAmount();

                        itm.code =Detail[i];
                        // The first amount for a code starts a new entry, and later amounts are
                        // added to it through SumCodeAmountInCurrentHotList.
                        itm.amount =Amount;

                        CurrentHotList.add(itm);
                    }
                }

            }

        } else {

                if (checkinHotList(Code)) {

                    if(CheckInCurrentHotList(Code)){

                        SumCodeAmountInCurrentHotList(Code, Amount);

                    }else {

                        CodeAmount itm =new CodeAmount();

                        itm.code =Code;
                        itm.amount =Amount;

                        CurrentHotList.add(itm);
                    }
                }
        }
    }

    /**
     * True when CurrentHotList already has an entry with this code.
     */
    private boolean CheckInCurrentHotList(String code)
    {
        boolean res = false;

        for (CodeAmount item: CurrentHotList
             ) {
            if(item.code.equals(code))
            {
                res=true;
                break;
            }
        }

        return res;
    }
    /**
     * Adds amount to the first entry with this code. If none exists nothing changes, so callers
     * check with CheckInCurrentHotList first.
     */
    private void SumCodeAmountInCurrentHotList(String code,double amount)
    {
        for (CodeAmount item: CurrentHotList
        ) {
            if(item.code.equals(code))
            {
                item.amount +=amount;
                break;
            }
        }

    }

    /**
     * Shows the cannot-delete message as a short toast, in the spelling that matches the language
     * setting.
     */
    private void ShowCannotDeleteMessage(){
        String msg = "";

        if(g.getUserLanguage().equals("Unicode")){
            msg = "\u1021\u1001\u103b\u102d\u102f\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103b\u1000\u103a\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u104b";
        }
        else
        {
            msg = "\u1021\u1001\u103a\u102d\u1033\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103a\u1000\u1039\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1015\u102b\u104b";

        }

        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Returns the "Amount" of the first HotData row whose code matches, or 0 when none does. Rows
     * that fail to read are skipped.
     */
    private double GetHotAmount(String code) {

        for (int i = 0; i < HotData.length(); i++) {
            try {

                JSONObject reader = HotData.getJSONObject(i);

                String reCode = reader.getString("code");

                if(code.equals(reCode)){

                    // The first match returns at once, so if a code appears twice only its first
                    // amount counts.
                    return Double.parseDouble(reader.getString("Amount"));

                }
            } catch (Exception ex){
            }

        }

        return 0;
    }

    /**
     * Posts the print-voucher status for g.getUserunkid() to /user/changePrintVoucherStatusForAn.
     * The reply body is ignored, and only a network error shows a toast.
     */
    private void UpdatePrintVoucherStatus(int status){
        String url = getString(R.string.base_url) + "/user/changePrintVoucherStatusForAn";

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();

        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("status", String.valueOf(status));

        JSONObject data = new JSONObject(params);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST, url, data,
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
                });

        // Same policy as Saveit: timeout 0 ms, one retry, multiplier 1.0.
        req.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        queue.add(req);

    }

}
