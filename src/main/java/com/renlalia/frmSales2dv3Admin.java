/*
 * Drives an admin sales-entry screen for dimension 1 or 2. onCreate reads the user, period and
 * dimension from the launching intent, then InitFormData fetches period state, user settings, hot,
 * ledger and block lists and a voucher reference number, which must arrive before lines can be
 * entered. Codes and prices come either one at a time from the frmD2Keypad activity or in bulk
 * from SMS text, and Saveit or SaveSMS posts them; each server reply carries the whole voucher,
 * which replaces voucherdata and is redrawn by showGrid. SaveProcess closes a voucher by printing
 * it over Bluetooth, optionally sending it by SMS and copying it to the clipboard, then clears
 * state and calls InitFormData for the next reference number. A period countdown and a 90-second
 * idle session timer run alongside, and either can close the activity; deleting a line can be
 * refused by a hot-code balance check.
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
 * Network callbacks, timers and Bluetooth writes below all work through the shared fields of this
 * activity, so the fields carry state from one step to the next rather than method parameters.
 */
public class frmSales2dv3Admin extends AppCompatActivity {

    EditText txtCode;
    EditText txtPrice;
    EditText txtError;
    EditText txtRemark;
    TextView lblAmount, lblPrice,lblCode,lblRemark,lblCommission,lblFactor;
    TextView txtAvalBalance;
    TextView txtRefNo;
    CheckBox chkPrint,chkSMS;
    TextView title;
    Button btnBook;
    Button btnList,btnEntry,btnSave,btnSMSInput;
    ImageView btnHot,btnLedger,btnBlock;
    TextView txtBlockCount,txtHotCount,txtLedgerCount;
    TextView txtTotal;
    TextView txtCurrentTotal;
    TextView txtTimer;
    TextView txtStartTimer;
    /**
     * Counts idle-session expiries; the third one closes the activity. Only a session cancel or
     * that exit resets it, and InitSessionTimer does not, so expiries add up even when the user
     * acts between them.
     */
    int SessionCount=0;
    /**
     * Lines of the open voucher exactly as the server last returned them from a save or a delete;
     * SaveProcess, PrintVoucher, GetSumAmount and the delete check all read it, and SaveProcess
     * empties it.
     */
    JSONArray  voucherdata=new JSONArray();
    /**
     * Set to the same array object as voucherdata when a delete is confirmed, so GetHotCurrentList
     * still sees the line about to be deleted.
     */
    JSONArray  voucherdatawodelete=new JSONArray();
    /**
     * Code and price rows parsed by PrepareSMS, non-hot codes first and hot codes after, posted as
     * postdata text by SaveSMS.
     */
    JSONArray  SMSInputData=new JSONArray();
    /**
     * Chooses the display order in showGrid: true keeps server order after an SMS save, false
     * reverses it after a keypad save or a reset.
     */
    boolean SaveSMSInputFlag=false;
    RecyclerView currentList;
    List<CurrentdListItem> ListData;
    LinearLayout CusInfo;
    LinearLayout frmTitle;
    LinearLayout frmVoucherInfo;
    LinearLayout frmTableHeader;
    BluetoothAdapter bluetoothAdapter;
    private ProgressDialog pDialog;
    BluetoothDevice bluetoothDevice;
    BluetoothSocket bluetoothSocket;
    /**
     * Well-known Serial Port Profile UUID, used to open an RFCOMM socket to the paired printer.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    int readBufferPosition;
    byte[] readBuffer;
    /**
     * Volatile because the listener thread reads it in its loop while disconnectBT on another
     * thread, or the thread's own error handler, sets it.
     */
    volatile boolean stopWorker;
    Thread thread;
    boolean PressEnterKey=false;
    InputStream inputStream;
    OutputStream outputStream;
    /**
     * Set by FindBluetoothDevice when a paired device name matches, then confirmed or cleared by
     * openBluetoothPrinter, and cleared again by printConfig when a write fails, so the next
     * PrintVoucher reconnects.
     */
    boolean PrinterConnected=false;
    /**
     * When the keypad returns SaveStatus 1, the Saveit reply handler calls SaveProcess after
     * storing the line, closing the voucher in one step.
     */
    boolean SaveStatus=false;
    /**
     * When true, a successful or partly successful Saveit reply reopens the keypad for the next
     * line.
     */
    boolean IsShowKeyPad=false;
    /**
     * Last price the keypad returned; passed back to it as a preset on the next launch and cleared
     * when a voucher is closed.
     */
    String MyPrice="";
    Globals g = Globals.getInstance();
    General gen = General.getInstance();
    MediaPlayer beep;
    private Toast backToast;
    AlertDialog.Builder builder;

    public int Dimension=1;
    /**
     * Follows Dimension in onCreate: 11 for dimension 1 and 21 for dimension 2; any other
     * dimension keeps 11. Both save requests send it as transtype.
     */
    public int TransType=11;
    public int TransIO=1;
    /**
     * Line id sent with every save; InitMe resets it to 0 before each entry, and the saves post
     * with operation Add.
     */
    int unkid=0;
    /**
     * Commission and Factor are refreshed from the user record on every load and save reply and
     * sent with every save; CusLimit is set to -1 on each of those replies.
     */
    double Commission=0,Factor=0,Limit=0,CusLimit=0;
    /**
     * AvalBalance is the effective limit InitAvalAmount derives from UserAvalBalance and
     * AgentAvalBalance, where -1 in either one means that side has no limit.
     */
    double SalesAmount=0,PrevBalance=0,AvalBalance=0.0,CusAvalBalance=0.0,UserAvalBalance=0;
    double AgentAvalBalance=0;
    String UserPhoneNo="";
    /**
     * Copy of the user type from the launching intent; unlike UserType it is not reloaded from
     * server data, so it alone decides whether tapping the name field opens the user picker.
     */
    int MainUserType=0;
    /**
     * UserD2AHotPer and UserD2AHotBreak drive checkHotAmountInCurrentList: a break of 0 selects
     * the rounded ratio test against the percentage value, any other break value is compared
     * directly with the largest hot total.
     */
    double UserMinUnit=0,UserUnit=0,UserD2AHotPer=0,UserD2AHotBreak=0;
    /**
     * Hot, ledger and block lists from the server. HotData rows hold code and Amount keys and mark
     * codes that PrepareSMS and the delete check treat separately; the keypad receives HotData and
     * BlockData as JSON text.
     */
    JSONArray HotData=new JSONArray();
    JSONArray LedgerData=new JSONArray();
    JSONArray BlockData=new JSONArray();
    JSONObject UserData=new JSONObject();
    /**
     * Picker items built by ConvertToBrowserItemJSONArrayForUser; a load that returns no agent
     * rows keeps the previous list.
     */
    JSONArray CustomerJSONArray = new JSONArray();
	/**
	 * CustomerSalesTotalAmount is the user's sales total from the last save reply, passed into the
	 * SMS text by SaveProcess.
	 */
	double b4Price=0.00,CustomerSalesTotalAmount=0;
	String ishot="",b4Code="";

    //Period
    String PeriodType="";
    /**
     * PeriodUnkid and Period both take the server's period id in InitFormData;
     * InitFormDataForAgentUser refreshes only PeriodUnkid, and ShowLedgerListFrom reads Period
     * while the other list forms read PeriodUnkid.
     */
    int PeriodUnkid=0;
    int NewChannel=0;
    int AgentUnit=1;
    int Period=0;
    int UserUnkid=0;
    String UserName="";
    int AgentUnkid=0;
    int UserType=0;
    String PeriodStartDate="";
    String PeriodEndDate="";
    /**
     * PeriodStartTime and PeriodEndTime must match yyyy-MM-dd HH:mm:ss, the pattern
     * InitCountDownTimer parses them with; a mismatch only shows a toast there.
     */
    String PeriodStartTime="";
    String PeriodEndTime="";
    String PeriodAdminEndTime="";
    String PeriodDesc="";
    /**
     * PeriodIsOver, PeriodStatus and PeriodSuspend gate entry together: only 0, 0 and a suspend
     * value other than 1 start the countdown, any other mix goes to checkPeriodInfo.
     */
    int PeriodStatus=0;
    int PeriodSuspend=0;
    int PeriodIsOver=0;

    boolean FlagSave=false;
    boolean isShowShortcut=false;
    boolean isCode=false;
    /**
     * IsBeforeOperationTime switches the countdown label between the start and close texts in
     * updateCountDownText.
     */
    boolean IsOperationTime=false,IsBeforeOperationTime=false;
    String text="";

    private CountDownTimer mCountDownTimer;
    private CountDownTimer mTimer;
    private boolean mTimerRunning;

    /**
     * Static, so one timer is shared by every instance of this activity; startSessionTimer cancels
     * any earlier one before creating a new one and onDestroy cancels and nulls it.
     */
    private static CountDownTimer sessionCountDownTimer;

    /**
     * 600000 ms is ten minutes; it seeds mTimeLeftInMillis and is what resetTimer restores.
     */
    private static final long START_TIME_IN_MILLIS = 600000;

    private boolean sessionTimerRunning;
    private boolean sessionTimerCancel=false;
    /**
     * 90000 ms gives 90 seconds per idle round; with no cancel, three expiries, 270 seconds in
     * all, close the activity.
     */
    private static final long SESSION_START_TIME_IN_MILLIS=90000;
    private long sessionTimeLeftinMillis=SESSION_START_TIME_IN_MILLIS;

    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;

    private ClipData myClip;
    private ClipboardManager myClipboard;

    /**
     * Groups thousands and keeps at most two decimals, so 200000.0 shows as 200,000 and 1234.5 as
     * 1,234.5.
     */
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");

    private long backPressTime=0;
    private long EnterPressTime=0;

    private CurrentListNewGridAdaptor mAdapter;

    List<CurrentdListItem> CurrentList = new ArrayList<>();
    /**
     * Per-code hot totals rebuilt by GetHotCurrentList for the delete check.
     */
    List<CodeAmount> CurrentHotList = new ArrayList<>();
    /**
     * Voucher lines other than the one being deleted, filled by getCurrentSalesList.
     */
    List<CodePriceAmount> CurrentSalesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales_2d_v3_admin);

        // Any exception here, including a NumberFormatException from a missing or non-numeric
        // extra, jumps to the catch at the end, so the later views and listeners are left unwired
        // and only a toast shows.
        try {
            Intent intent = getIntent();

            // Every id arrives as a string extra and is parsed here.
            UserUnkid = Integer.parseInt(intent.getStringExtra("UserUnkid"));
            Period = Integer.parseInt(intent.getStringExtra("PeriodUnkid"));
            Dimension=Integer.parseInt(intent.getStringExtra("DimensionUnkid"));
            NewChannel=Integer.parseInt(intent.getStringExtra("NewChannel"));
            // This local shadows the String field PeriodType and is only pushed into Globals; the
            // field is filled later from the server's ptype.
            int PeriodType=Integer.parseInt(intent.getStringExtra("PeriodType"));
            UserType=Integer.parseInt(intent.getStringExtra("UserType"));
            UserName=intent.getStringExtra("UserName");

            // Globals is written first because InitOption and the title code below read dimension
            // and period type back from it.
            g.setDimension(Dimension);
            g.setPeriodType(PeriodType);
            g.setNewChannel(NewChannel);

            MainUserType=UserType;

            btnEntry=(Button) findViewById(R.id.btnEntry);
            String UserLanguage=g.getUserLanguage();
            title=(TextView) findViewById(R.id.txtTitle);
            txtRemark = (EditText) findViewById(R.id.txtRemark);
            chkSMS=(CheckBox)findViewById(R.id.chkSMS);
            txtRefNo=(TextView)findViewById(R.id.txtRefNo);
            currentList = (RecyclerView) findViewById(R.id.GridCurrentList);
            txtTotal=(TextView)findViewById(R.id.txtCurrentTotal);
            txtTimer=(TextView)findViewById(R.id.txtTimer);
            txtStartTimer = (TextView) findViewById(R.id.txtStartTimer);
            lblRemark=(TextView)findViewById(R.id.lblRemark);
            lblCode=(TextView)findViewById(R.id.lblCode);
            lblPrice=(TextView)findViewById(R.id.lblPrice);
            lblAmount=(TextView)findViewById(R.id.lblAmount);
            lblCommission=(TextView)findViewById(R.id.lblCor);
            lblFactor=(TextView)findViewById(R.id.lblFactor);
            txtAvalBalance=(TextView)findViewById(R.id.txtAvalBalance);
            frmTitle=(LinearLayout)findViewById(R.id.frmTitle);
            frmVoucherInfo=(LinearLayout)findViewById(R.id.frmVoucherInfo);
            frmTableHeader=(LinearLayout)findViewById(R.id.frmTableHeader);

            builder = new AlertDialog.Builder(this);

            btnBook=(Button)findViewById(R.id.btnBook);
            btnList = (Button) findViewById(R.id.btnList);
            btnSave = (Button) findViewById(R.id.btnSave);

            btnHot=(ImageView)findViewById(R.id.btnHot);
            btnLedger=(ImageView)findViewById(R.id.btnLedger);
            btnBlock=(ImageView)findViewById(R.id.btnBlock);

            txtBlockCount=(TextView)findViewById(R.id.txtBlockCount);
            txtHotCount=(TextView)findViewById(R.id.txtHotCount);
            txtLedgerCount=(TextView)findViewById(R.id.txtLedgerCount);
            btnSMSInput=(Button)findViewById(R.id.btnSMSInput);
            // The three count badges stay hidden until a load reports a non-empty list.
            txtBlockCount.setVisibility(View.GONE);
            txtHotCount.setVisibility(View.GONE);
            txtLedgerCount.setVisibility(View.GONE);

            txtRefNo.setText("");
            // The name field starts with the launching user's name; SaveProcess restores the same
            // value after each voucher.
            txtRemark.setText(UserName);
            UIUtil.hideKeyboard(frmSales2dv3Admin.this);
            // Held for SaveProcess, which copies each closed voucher's text here.
            myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

            // Clears the save and enter flags before any request can be sent.
            FlagSave=false;
            SaveSMSInputFlag=false;
            PressEnterKey=false;
            chkPrint=(CheckBox) findViewById(R.id.chkPrint);
            chkPrint.setText("Print");

            if(Dimension==1){
                TransType=11;
            }
            else if(Dimension==2){
                TransType=21;
            }

            // Labels are set in one of two renderings of the same script depending on the user's
            // language setting; every other localized message below follows the same Unicode or
            // non-Unicode split.
            if(UserLanguage.equals("Unicode")) {
                //set language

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

            }
            else{
                //set language
                lblRemark.setText("အမည္");
                lblPrice.setText("နွုန္း");
                lblAmount.setText("Total");
                lblCommission.setText("ေကာ္");
                lblFactor.setText("အဆ");

                btnList.setText("ထိုးၿပီး");
                btnSave.setText("သိမ္း");
                btnEntry.setText("ထိုး");

            }

            // Dimension 1 takes its title from period types 1 to 8, with no title change for other
            // types; dimension 2 uses the type 1 text for type 1 and the other text for anything
            // else.
            if(g.getDimension()==1) {
                if (g.getPeriodType() == 1){
                    title.setText(g.getPeriodType11Desc());
                }
                else if (g.getPeriodType() == 2) {
                    title.setText(g.getPeriodType12Desc());
                }
                else if (g.getPeriodType() == 3) {
                    title.setText(g.getPeriodType13Desc());
                }
                else if (g.getPeriodType() == 4){
                    title.setText(g.getPeriodType14Desc());
                }
                else if (g.getPeriodType() == 5) {
                    title.setText(g.getPeriodType15Desc());
                }
                else if (g.getPeriodType() == 6) {
                    title.setText(g.getPeriodType16Desc());
                }
                else if (g.getPeriodType() == 7) {
                    title.setText(g.getPeriodType17Desc());
                }
                else if (g.getPeriodType() == 8) {
                    title.setText(g.getPeriodType18Desc());
                }

            }
            else if(g.getDimension()==2) {
                if (g.getPeriodType() == 1)
                    title.setText(g.getPeriodType21Desc());
                else
                    title.setText(g.getPeriodType22Desc());
            }
            lblCommission.setVisibility(View.GONE);
            lblFactor.setVisibility(View.GONE);

            // InitOption colours the header strips from the period type stored above, then
            // InitFormData queues the first load.
            InitOption();
            // InitFormData only queues the request and returns, so the zeroing below runs first
            // and the server reply later overwrites Commission and Factor with the user's values.
            InitFormData();

            Commission=0;
            Factor=0;

            txtRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only a launch as user type 2 can switch the entry user through the picker.
                    if(MainUserType==2) {
                        ShowUserDropDown();
                    }
                }
            });

            btnEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Most handlers restart the idle session window, so any of these taps counts
                    // as activity.
                    InitSessionTimer();

                    // An empty reference number means the form load has not answered or has
                    // failed; instead of opening the keypad the load is retried, an error sound
                    // plays and the enter flag is cleared.
                    if(txtRefNo.getText().equals("")){
                        InitFormData();
                        General.PlayIncorrectSound(getApplicationContext());
                        PressEnterKey=false;
                    }
                    else {
                        ShowKeyPad();
                    }
                }
            });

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

            // This handler does not touch the session timer itself; SaveProcess restarts it at its
            // end.
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaveProcess();
                }
            });

            btnBook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowBookInputFrom();
                    // The cancel flag stops the session timer at its next tick, so the form is not
                    // reset or closed while the ledger book is in front.
                    sessionTimerCancel=true;
                }
            });

            btnSMSInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowSMSInputFrom();
                    InitSessionTimer();
                }
            });

            // Fires on every change of the checked state, including setChecked calls made by the
            // loads and by the keypad result, so those changes also post the status and update
            // Globals.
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

            // Hides the soft keyboard again after all views are set up.
            UIUtil.hideKeyboard(frmSales2dv3Admin.this);

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Form Load Error......" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit: a first press at t=0 opens the window, a second at
        // t=1500 ms exits, while one at t=2500 ms only shows the toast again and opens a new
        // window.
        if (backPressTime + 2000 > System.currentTimeMillis())
        {
            try {
                if (PrinterConnected == true)
                {
                    // Closes the printer streams and socket before leaving so the reader thread
                    // ends.
                    disconnectBT();
                }

                // Stops the static session timer at its next tick so it cannot reset or finish the
                // form after exit.
                sessionTimerCancel=true;
                // backToast is already set here because the first press of the pair created it.
                backToast.cancel();

                finish();
                super.onBackPressed();
            }
            catch (Exception ex)
            {

            }
        }
        else
        {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        // The session timer is static, so it is cancelled and cleared here or it would keep
        // ticking after this activity is gone.
        if(sessionCountDownTimer!=null){
            sessionCountDownTimer.cancel();
            sessionCountDownTimer=null;
        }
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        try {
            // disconnectBT logs its own exceptions, including the NullPointerException raised when
            // no printer stream was ever opened.
            disconnectBT();
        }
        catch (IOException ex){
        }
        super.onDestroy();
    }

    /**
     * Colours the title, voucher info and table header strips alike: dimension 1 picks one of
     * three colours for period type 1, type 2 or anything else; other dimensions pick between two
     * colours for type 1 or anything else.
     */
    private void InitOption(){
        if(g.getDimension()==1) {
                if (g.getPeriodType() == 1){
                    frmTitle.setBackgroundColor(Color.parseColor("#135700"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor("#135700"));
                    frmTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                }

                else if (g.getPeriodType() == 2){
                    frmTitle.setBackgroundColor(Color.parseColor("#976209"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor("#976209"));
                    frmTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                }
                else {
                    frmTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    frmVoucherInfo.setBackgroundColor(Color.parseColor("#C1194E"));
                    frmTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }
            }
        else {

            if (g.getPeriodType() == 1){
                frmTitle.setBackgroundColor(Color.parseColor("#135700"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#135700"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#135700"));
            }

            else {
                frmTitle.setBackgroundColor(Color.parseColor("#976209"));
                frmVoucherInfo.setBackgroundColor(Color.parseColor("#976209"));
                frmTableHeader.setBackgroundColor(Color.parseColor("#976209"));
            }

        }
    }
    /**
     * Passes the hot and block lists as JSON text and the last price to frmD2Keypad; its answer
     * comes back to onActivityResult under request code 1.
     */
    private void  ShowKeyPad() {
        UIUtil.hideKeyboard(getApplicationContext(),getCurrentFocus());
        Intent intent = new Intent(getApplicationContext(), frmD2Keypad.class);
        intent.putExtra("HotData", HotData.toString());
        intent.putExtra("BlockData", BlockData.toString());
        intent.putExtra("Price", MyPrice);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the keypad, 2 the SMS input form and 3 the user picker; other codes,
        // and any result other than RESULT_OK, change nothing.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String Code = data.getStringExtra("Code");
                String Price = data.getStringExtra("Price");
                // Remembered so the next keypad launch starts with the same price.
                MyPrice = Price;

                // ShowKeypad 1 makes the save reply reopen the keypad for the next line.
                if (data.getStringExtra("ShowKeypad").equals("1")) {
                    IsShowKeyPad = true;
                }
                else {
                    IsShowKeyPad = false;
                }
                String SaveStatusFlag = data.getStringExtra("SaveStatus");
                String PrintStatus = data.getStringExtra("PrintStatus");

                // SaveStatus 1 asks the Saveit reply handler to close the voucher once this line
                // is stored.
                if (SaveStatusFlag.equals("1")) {
                    SaveStatus = true;
                }
                else {
                    SaveStatus = false;
                }
                // Setting the box fires its listener, which posts the print preference to the
                // server when the state actually changes.
                if (PrintStatus.equals("1")) {
                    chkPrint.setChecked(true);
                }
                else {
                    chkPrint.setChecked(false);
                }

                // With both code and price present the line is saved; an empty code or price from
                // the keypad means the voucher is finished, and SaveProcess closes it.
                if (Code.length() > 0 && Price.length() > 0) {
                    // When the user's NalR status is 1 and the code passes CheckRCode, the price
                    // is halved with integer division before saving, so 100 becomes 50 and 101
                    // also becomes 50; a non-numeric price in that case saves nothing.
                    if (g.getUserNalRUseStatus() == 1) {
                        if (D2Utility.CheckRCode(Code)) {
                            if (Globals.isNumeric(Price)) {
                                long price = Long.parseLong(Price);
                                long halfPrice = price / 2;
                                Saveit(Code, String.valueOf(halfPrice));

                            }
                        }
                        else {
                            Saveit(Code, Price);
                        }

                    }
                    else {
                        Saveit(Code, Price);
                    }
                }
                else {
                    SaveProcess();
                }
                // Returning from the keypad counts as activity and restarts the idle window.
                InitSessionTimer();
            }
        }
        else if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                try {
                    // The text is normalised to hold a '#' before and after the body, because
                    // PrepareSMS takes what lies between the first two. No '#' gives '#body#',
                    // 'body#' gives '#body#' and '#body' gives '#body#'; when a second '#' follows
                    // the first, the text goes on unchanged.
                    String smsdata = data.getStringExtra("SMSData");
                    int pos=smsdata.indexOf('#');
                    if(pos>=0){
                        String str=smsdata.substring(smsdata.indexOf('#')+1);
                        int pos2=str.indexOf('#');
                        if(pos2<0 && pos==smsdata.length()-1){
                            smsdata="#"+smsdata;
                        }
                        else if(pos2<0){
                            smsdata=smsdata+"#";
                        }
                        else if(pos2==smsdata.length()){
                                smsdata="#"+smsdata;
                        }
                    }
                    else{
                        smsdata="#"+smsdata+"#";
                    }

                    // Clearing SaveStatus stops a later Saveit reply from closing the voucher on
                    // its own. PrepareSMS runs before SaveSMS, so a number it cannot parse jumps
                    // to the catch and nothing is posted.
                    SaveStatus=false;
                    PrepareSMS(smsdata);
                    InitSessionTimer();
                    SaveSMS(SMSInputData);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }
        else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // Switches the form to the picked user: UserUnkid changes and
                // InitFormDataForAgentUser reloads that user's limits, lists and reference number.
                UserUnkid = Integer.parseInt(data.getStringExtra("Unkid"));
                txtRemark.setText(data.getStringExtra("Description"));
                InitFormDataForAgentUser();
            }
        }
    }

    /**
     * Turns SMS text into SMSInputData rows of code and price. The body between the first two '#'
     * is split into lines; a line with '|' after its first character holds several
     * 'description-price' items, any other line holds one. Each description is mapped to a code
     * through GetSMSDescToCode and then GetCodeFromMMDesc, and rows for codes that checkinHotList
     * reports as hot are held in Hotlist and appended after all the others.
     */
    private void PrepareSMS(String smsdata){
        // Both substring calls need a '#' before and after the body, which onActivityResult
        // supplies; without a second '#', indexOf gives -1 and substring throws.
        smsdata=smsdata.substring(smsdata.indexOf('#')+1);
        smsdata=smsdata.substring(0,smsdata.indexOf('#'));
        // Splits on newline only; the '\r' of CRLF text is removed from each price part below.
        String delims = "[\n]";
        // using the String.split() method
        String[] tokens = smsdata.split(delims);

        SMSInputData=new JSONArray();
        JSONArray Hotlist=new JSONArray();

        for(String token:tokens){
            // The test is indexOf greater than 0, so a '|' in first position sends the whole line
            // down the single-item branch.
            if(token.indexOf('|')>0){
                String[] pricetk=token.split("\\|");
                for(String ptk:pricetk) {
                    // Text before the first '-' is the description and the text after it the
                    // price; anything after a second '-' is ignored, and an item with no '-' is
                    // skipped.
                    String[] pricetokens = ptk.split("-");

                    if (pricetokens.length > 1) {
                        String code = D2Utility.GetSMSDescToCode(pricetokens[0].trim());
                        code = D2Utility.GetCodeFromMMDesc(code);
                        // A '/' in the price marks a double price 'p1/p2'. Long.parseLong throws
                        // on anything non-numeric, which aborts the whole parse, not just this
                        // item.
                        int pos=pricetokens[1].replace("\r","").indexOf("/");
                        long price1 = 0, price2 = 0;
                        boolean IsDoublePrice = false;
                        if (pos >= 0) {
                            price1 = Long.parseLong(pricetokens[1].replace("\r","").substring(0,pos).trim());
                            price2 = Long.parseLong(pricetokens[1].replace("\r","").substring(pos+1).trim());
                            IsDoublePrice = true;
                        }
                        else {
                            price1 = Long.parseLong(pricetokens[1].replace("\r","").trim());
                            // A single price on a code passing CheckRCode is halved when both the
                            // system and the user NalR status are 1, so 300 becomes 150, matching
                            // the keypad path.
                            if (g.getSystemNalRUseStatus() == 1 && g.getUserNalRUseStatus() == 1) {
                                if (D2Utility.CheckRCode(code))
                                    price1 = price1 / 2;
                            }
                            IsDoublePrice = false;
                        }

                        // Codes that fail CheckValidCodeForSMS are dropped without a message.
                        if (D2Utility.CheckValidCodeForSMS(code)) {
                            // A double price expands the code's R form with GetDetail: the detail
                            // equal to the code itself gets p1 and every other detail gets p2, and
                            // a zero price skips that detail. For '12-100/50' the detail 12 gets
                            // 100 and each other detail gets 50.
                            if (IsDoublePrice == true) {
                                String[] codedetail = D2Utility.GetDetail(code + "R");

                                for (String t : codedetail) {
                                    if (t.equals(code)) {
                                        if (price1 != 0) {
                                            // Hot details go to Hotlist so they end up after all
                                            // non-hot rows; the rest go straight into
                                            // SMSInputData.
                                            if (checkinHotList(t)) {
                                                try {
                                                    JSONObject pj = new JSONObject();
                                                    pj.put("code", t);
                                                    pj.put("price", String.valueOf(price1).replace(",", ""));
                                                    Hotlist.put(pj);
                                                } catch (Exception ex) {
                                                }
                                            } else {
                                                try {
                                                    JSONObject pj = new JSONObject();
                                                    pj.put("code", t);
                                                    pj.put("price", String.valueOf(price1).replace(",", ""));
                                                    SMSInputData.put(pj);
                                                } catch (Exception ex) {
                                                }
                                            }

                                        }
                                    } else {
                                        if (price2 != 0) {
                                            if (checkinHotList(t)) {
                                                try {
                                                    JSONObject pj = new JSONObject();
                                                    pj.put("code", t);
                                                    pj.put("price", String.valueOf(price2).replace(",", ""));
                                                    Hotlist.put(pj);
                                                } catch (Exception ex) {
                                                }
                                            } else {
                                                try {
                                                    JSONObject pj = new JSONObject();
                                                    pj.put("code", t);
                                                    pj.put("price", String.valueOf(price2).replace(",", ""));
                                                    SMSInputData.put(pj);
                                                } catch (Exception ex) {
                                                }
                                            }

                                        }
                                    }

                                }
                            }
                            else if (price1 != 0) {
                                // A single-price item becomes one row unless its price is zero.
                                if (checkinHotList(code)) {
                                    try {
                                        JSONObject pj = new JSONObject();
                                        pj.put("code", code);
                                        pj.put("price", String.valueOf(price1).replace(",", ""));
                                        Hotlist.put(pj);
                                    } catch (Exception ex) {
                                    }
                                } else {
                                    try {
                                        JSONObject pj = new JSONObject();
                                        pj.put("code", code);
                                        pj.put("price", String.valueOf(price1).replace(",", ""));
                                        SMSInputData.put(pj);
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Same parsing as the '|' branch above, applied to a line holding one item.
                String[] pricetokens = token.split("-");
                if (pricetokens.length > 1) {
                    String code = D2Utility.GetSMSDescToCode(pricetokens[0].trim());
                    code = D2Utility.GetCodeFromMMDesc(code);
                    int pos=pricetokens[1].replace("\r","").indexOf("/");
                    long price1 = 0, price2 = 0;
                    boolean IsDoublePrice = false;
                    if (pos >= 0) {
                        price1 = Long.parseLong(pricetokens[1].replace("\r","").substring(0, pos).trim());
                        price2 = Long.parseLong(pricetokens[1].replace("\r","").substring(pos + 1).trim());
                        IsDoublePrice = true;
                    }
                    else {
                        price1 = Long.parseLong(pricetokens[1].replace("\r","").trim());
                        if (g.getSystemNalRUseStatus() == 1 && g.getUserNalRUseStatus() == 1) {
                            if (D2Utility.CheckRCode(code))
                                price1 = price1 / 2;
                        }

                        IsDoublePrice = false;
                    }

                    if (D2Utility.CheckValidCodeForSMS(code)) {
                            if (IsDoublePrice == true) {
                            String[] codedetail = D2Utility.GetDetail(code + "R");
                            for (String t : codedetail) {
                                if (t.equals(code)) {
                                    if (price1 != 0) {
                                        if (checkinHotList(t)) {
                                            try {
                                                JSONObject pj = new JSONObject();
                                                pj.put("code", t);
                                                pj.put("price", String.valueOf(price1).replace(",", ""));
                                                Hotlist.put(pj);
                                            } catch (Exception ex) {
                                            }
                                        } else {
                                            try {
                                                JSONObject pj = new JSONObject();
                                                pj.put("code", t);
                                                pj.put("price", String.valueOf(price1).replace(",", ""));
                                                SMSInputData.put(pj);
                                            } catch (Exception ex) {
                                            }
                                        }

                                    }
                                } else {
                                    if (price2 != 0) {
                                        if (checkinHotList(t)) {
                                            try {
                                                JSONObject pj = new JSONObject();
                                                pj.put("code", t);
                                                pj.put("price", String.valueOf(price2).replace(",", ""));
                                                Hotlist.put(pj);
                                            } catch (Exception ex) {
                                            }
                                        } else {
                                            try {
                                                JSONObject pj = new JSONObject();
                                                pj.put("code", t);
                                                pj.put("price", String.valueOf(price2).replace(",", ""));
                                                SMSInputData.put(pj);
                                            } catch (Exception ex) {
                                            }
                                        }

                                    }
                                }

                            }
                        }
                        else if (price1 != 0) {
                            if (checkinHotList(code)) {
                                try {
                                    JSONObject pj = new JSONObject();
                                    pj.put("code", code);
                                    pj.put("price", String.valueOf(price1).replace(",", ""));
                                    Hotlist.put(pj);
                                } catch (Exception ex) {
                                }
                            } else {
                                try {
                                    JSONObject pj = new JSONObject();
                                    pj.put("code", code);
                                    pj.put("price", String.valueOf(price1).replace(",", ""));
                                    SMSInputData.put(pj);
                                } catch (Exception ex) {
                                }
                            }
                        }
                    }
                }
            }
        }

            // Hot rows are appended only after every line is parsed, so SMSInputData lists all
            // non-hot rows in input order, then all hot rows in input order.
            for (int i = 0; i < Hotlist.length(); i++) {
                try {
                    JSONObject la = Hotlist.getJSONObject(i);
                    JSONObject pj = new JSONObject();
                    pj.put("code", la.getString("code"));
                    pj.put("price", la.getString("price"));
                    SMSInputData.put(pj);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
    }

    /**
     * Hands the number and message to frmSendSMS; this activity does not wait for a result.
     */
    private void SendSMS(String PhoneNumber,String Message) {
        Intent intent = new Intent(getApplicationContext(), frmSendSMS.class);
        intent.putExtra("PhoneNumber", PhoneNumber);
        intent.putExtra("Message", Message);
        startActivity(intent);
    }
    /**
     * Closes the current voucher and starts a new one. Printing and the SMS text come first
     * because both read voucherdata, the name and the reference number, which are cleared
     * afterwards; InitFormData then fetches a new reference number and fresh lists.
     */
    private void SaveProcess(){
        // PrintVoucher runs on the calling thread, including any Bluetooth connect it has to make
        // first.
        if (chkPrint.isChecked())
        {
            if(voucherdata.length()>0) {
                PrintVoucher();
            }
        }

        if(voucherdata.length()>0) {
            // The SMS text uses 12-hour time with an AM/PM marker, while the printed slip uses
            // 24-hour time.
            String currentDateTimeString = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date());
            String OutPut = General.PrepareSMSForVoucher(Dimension, currentDateTimeString, txtRefNo.getText().toString(), voucherdata, CustomerSalesTotalAmount, g.getPeriodType(), txtRemark.getText().toString());

            // SMS is sent only when the box is ticked and the stored phone number has more than
            // six characters.
            if (chkSMS.isChecked()&&UserPhoneNo.length()>6){
                SendSMS(UserPhoneNo,OutPut);
            }

            // The voucher text is copied to the clipboard whenever the voucher has lines, whether
            // or not an SMS was sent.
            myClip = ClipData.newPlainText("text",OutPut);
            myClipboard.setPrimaryClip(myClip);
        }
        InitMe();
        MyPrice="";
        txtRemark.setText(UserName);
        txtRefNo.setText("");
        voucherdata= new JSONArray();
        JSONArray d=new JSONArray();
        SaveSMSInputFlag=false;
        // An empty array clears the grid; SaveSMSInputFlag is already false, so it goes through
        // getDataToDisplay.
        showGrid(d);
        voucherdata = null;
        voucherdata = new JSONArray();
        InitFormData();
        InitSessionTimer();
        General.PlaySaveSound(getApplicationContext());
    }

    /**
     * Asks the server to delete one voucher line by id within the current user, period, dimension
     * and reference number. On Success the returned lines replace the grid and voucherdata, and
     * the balance and sales amount are refreshed; any other Result leaves the form as it was.
     */
    private void deleteRecord(String Unkid) {

        String url=getString(R.string.base_url)+"/d2/deleteForAn";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("unkid", Unkid);
        params.put("userunkid", String.valueOf(UserUnkid));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension", String.valueOf(Dimension));
        params.put("refno",txtRefNo.getText().toString());

        JSONObject jsonObj = new JSONObject(params);

        JsonObjectRequest jsObjRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String result = response.getString("Result");
                    if(result.equals("Success")) {
                        JSONArray dt = response.getJSONArray("data");
                        showGrid(dt);

                        // Balance feeds UserAvalBalance only; AgentAvalBalance keeps its last
                        // value when InitAvalAmount recomputes the limit.
                        UserAvalBalance = Double.parseDouble(response.getString("Balance"));
                        SalesAmount = Double.parseDouble(response.getString("SalesAmount"));
                        // The Period value is read only for its presence: if it is missing,
                        // getString throws after the grid is redrawn and before voucherdata and
                        // the limit are updated.
                        response.getString("Period");
                        voucherdata=dt;
                        InitAvalAmount();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        );

        requestQueue.add(jsObjRequest);
    }

    /**
     * Loads everything the entry form needs for the current user, dimension, period type and
     * channel. The reply's PeriodData decides the path: ptype c loads user settings, lists,
     * balances and the reference number, and any other value closes the activity.
     */
    private  void InitFormData() {
        String url=getString(R.string.base_url)+"/d2/getInitFormData";

        SimpleDateFormat format5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ForH = format5.format(new Date());

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("dimension", String.valueOf(Dimension));
        params.put("userunkid", String.valueOf(UserUnkid));
        params.put("periodtype", String.valueOf(g.getPeriodType()));
        params.put("newchannel",String.valueOf(g.getNewChannel()));

        JSONObject jsonObj = new JSONObject(params);

        JsonObjectRequest jsObjRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Data and PeriodData must both be present; a missing key throws
                    // JSONException, which shows a toast and leaves the form as it was.
                    JSONObject jObjectd = response.getJSONObject("Data");

                    //Period Data
                    JSONObject PeriodData=jObjectd.getJSONObject("PeriodData");

                    PeriodType=PeriodData.getString("ptype");
                    // The period type in Globals is replaced by the server's value; the title is
                    // set again below from it, but the strip colours from InitOption are not.
                    g.setPeriodType(Integer.parseInt(PeriodData.getString("periodtype")));
                    PeriodUnkid=Integer.parseInt(PeriodData.getString("period"));
                    Period=Integer.parseInt(PeriodData.getString("period"));

                    PeriodDesc=PeriodData.getString("perioddesc");
                    PeriodStartDate=PeriodData.getString("PeriodStartDate");
                    PeriodEndDate=PeriodData.getString("PeriodEndDate");
                    PeriodStartTime=PeriodData.getString("PeriodStartTime");
                    PeriodEndTime=PeriodData.getString("PeriodEndTime");
                    PeriodAdminEndTime=PeriodData.getString("PeriodAdminEndTime");
                    PeriodStatus=Integer.parseInt(PeriodData.getString("PeriodStatus"));
                    PeriodSuspend=Integer.parseInt(PeriodData.getString("PeriodSuspend"));
                    PeriodIsOver=Integer.parseInt(PeriodData.getString("PeriodIsOver"));

                    if(PeriodType.equals("c")) {
                        g.setCurrentPeriod(PeriodUnkid);
                        HotData = jObjectd.getJSONArray("HotData");
                        LedgerData = jObjectd.getJSONArray("LedgerData");

                        JSONArray userdata = jObjectd.getJSONArray("UserData");
                        // Only the first user record is used.
                        UserData = userdata.getJSONObject(0);

                        UserAvalBalance = Double.parseDouble(jObjectd.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(jObjectd.getString("AgentAvalBalance"));
                        txtRefNo.setText(jObjectd.getString("RefNo"));
                        CusLimit=-1;
                        UserMinUnit=Double.parseDouble(UserData.getString("minunit"));
                        UserUnit=Double.parseDouble(UserData.getString("unit"));
                        UserD2AHotPer=Double.parseDouble(UserData.getString("D2APer"));
                        UserD2AHotBreak=Double.parseDouble(UserData.getString("D2AHotBreak"));
                        Commission=Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D2AFactor"));

                        // When the system status is 1 the user's township id becomes the NalR use
                        // status, otherwise the user status is forced to 0; the keypad path halves
                        // R-code prices only when that status is 1.
                        if(g.getSystemNalRUseStatus()==1){
                            g.setUserNalRUseStatus(Integer.parseInt(UserData.getString("townshipunkid")));
                        }
                        else{
                            g.setUserNalRUseStatus(0);
                        }

                        // SaveProcess sends the voucher SMS to this number.
                        UserPhoneNo=UserData.getString("phoneno");
                        UserName=UserData.getString("username");
                        txtRemark.setText(UserName);
                        // Filled from the user record here and overwritten below with the user's
                        // own id when the user type is 2.
                        AgentUnkid=Integer.parseInt(UserData.getString("Tuserunkid"));
                        UserType=Integer.parseInt(UserData.getString("usertypeunkid"));

                        if(g.getDimension()==1) {
                            if (g.getPeriodType() == 1)
                                title.setText(g.getPeriodType11Desc());
                            else if (g.getPeriodType() == 2) {
                                title.setText(g.getPeriodType12Desc());
                            }
                            else if (g.getPeriodType() == 3) {
                                title.setText(g.getPeriodType13Desc());
                            }
                            else if (g.getPeriodType() == 4) {
                                title.setText(g.getPeriodType14Desc());
                            }
                            else if (g.getPeriodType() == 5) {
                                title.setText(g.getPeriodType15Desc());
                            }
                            else if (g.getPeriodType() == 6) {
                                title.setText(g.getPeriodType16Desc());
                            }
                            else if (g.getPeriodType() == 7) {
                                title.setText(g.getPeriodType17Desc());
                            }
                            else if (g.getPeriodType() == 8) {
                                title.setText(g.getPeriodType18Desc());
                            }

                        }
                        else if(g.getDimension()==2) {
                            if (g.getPeriodType() == 1)
                                title.setText(g.getPeriodType21Desc());
                            else if (g.getPeriodType() == 2)
                                title.setText(g.getPeriodType22Desc());
                        }

                        // A type 2 user acts as its own agent; other users take the Tuserunkid of
                        // their record.
                        if(UserType==2){
                            AgentUnkid=UserUnkid;
                        }
                        else{
                            AgentUnkid=Integer.parseInt(UserData.getString("Tuserunkid"));
                        }

                        // Setting chkPrint fires its listener when the state changes, which posts
                        // the same value back to the server.
                        if (UserData.getString("printvoucher").equals("0"))
                            chkPrint.setChecked(false);
                        else
                            chkPrint.setChecked(true);

                        if (UserData.getString("sendsms").equals("0"))
                            chkSMS.setChecked(false);
                        else
                            chkSMS.setChecked(true);
                        JSONArray CustomerList=new JSONArray();
                        JSONArray Customerdata =jObjectd.getJSONArray("AgentData");
                        // With no agent rows the previous picker list is kept.
                        if(Customerdata.length()>0){
                            CustomerJSONArray=ConvertToBrowserItemJSONArrayForUser(Customerdata);
                        }

                        // Each badge shows the list length, or is hidden when the list is empty.
                        if (HotData.length() > 0) {
                            txtHotCount.setText(String.valueOf(HotData.length()));
                            txtHotCount.setVisibility(View.VISIBLE);
                        }
                        else {
                            txtHotCount.setText("");
                            txtHotCount.setVisibility(View.GONE);
                        }

                        //Ledger Filline
                        if (LedgerData.length() > 0) {
                            txtLedgerCount.setText(String.valueOf(LedgerData.length()));
                            txtLedgerCount.setVisibility(View.VISIBLE);
                        }
                        else {
                            txtLedgerCount.setText("");
                            txtLedgerCount.setVisibility(View.GONE);
                        }

                        BlockData = jObjectd.getJSONArray("BlockData");
                        //Block Fill
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }
                        else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        // Only an open, unsuspended period that is not over starts entry: InitMe
                        // resets the line state, InitAvalAmount derives the limit and
                        // InitCountDownTimer starts the period clock. Every other case goes to
                        // checkPeriodInfo, which shows the matching notices.
                        if(PeriodIsOver==0){
                            if(PeriodStatus==0){
                                if(PeriodSuspend==1){
                                    checkPeriodInfo();
                                }
                                else{
                                    InitMe();
                                    InitAvalAmount();
                                    InitCountDownTimer();
                                }
                            }
                            else{
                                checkPeriodInfo();
                            }
                        }
                        else{
                            checkPeriodInfo();
                        }

                    }
                    else {
                        // A period whose ptype is not c closes the activity.
                        unloadMe();
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "json error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), " error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        // Initial timeout 0 with the library's default retry count and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsObjRequest);
    }

    /**
     * Reloads form data after the picker chose another user. Compared with InitFormData it sends
     * no period type, reads UserMinUnit and MainUnit from the top level of Data instead of the
     * user record, leaves the title, UserName, NalR status, customer list and Period untouched,
     * and keeps the queue's default retry policy.
     */
    private  void InitFormDataForAgentUser() {
        String url=getString(R.string.base_url)+"/d2/getInitFormData";

        SimpleDateFormat format5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ForH = format5.format(new Date());

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("dimension", String.valueOf(Dimension));
        params.put("userunkid", String.valueOf(UserUnkid));
        params.put("newchannel", String.valueOf(g.getNewChannel()));

        JSONObject jsonObj = new JSONObject(params);

        requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, jsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject jObjectd = response.getJSONObject("Data");

                    //Period Data
                    JSONObject PeriodData=jObjectd.getJSONObject("PeriodData");

                    PeriodType=PeriodData.getString("ptype");
                    PeriodUnkid=Integer.parseInt(PeriodData.getString("period"));
                    PeriodDesc=PeriodData.getString("perioddesc");
                    PeriodStartDate=PeriodData.getString("PeriodStartDate");
                    PeriodEndDate=PeriodData.getString("PeriodEndDate");
                    PeriodStartTime=PeriodData.getString("PeriodStartTime");
                    PeriodEndTime=PeriodData.getString("PeriodEndTime");
                    PeriodAdminEndTime=PeriodData.getString("PeriodAdminEndTime");
                    PeriodStatus=Integer.parseInt(PeriodData.getString("PeriodStatus"));
                    PeriodSuspend=Integer.parseInt(PeriodData.getString("PeriodSuspend"));
                    PeriodIsOver=Integer.parseInt(PeriodData.getString("PeriodIsOver"));

                    if(PeriodType.equals("c")) {

                        g.setCurrentPeriod(PeriodUnkid);
                        HotData = jObjectd.getJSONArray("HotData");
                        LedgerData = jObjectd.getJSONArray("LedgerData");

                        JSONArray userdata = jObjectd.getJSONArray("UserData");
                        UserData = userdata.getJSONObject(0);

                        UserAvalBalance = Double.parseDouble(jObjectd.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(jObjectd.getString("AgentAvalBalance"));
                        txtRefNo.setText(jObjectd.getString("RefNo"));
                        CusLimit=-1;
                        UserMinUnit=Double.parseDouble(jObjectd.getString("UserMinUnit"));
                        UserUnit=Double.parseDouble(jObjectd.getString("MainUnit"));
                        UserD2AHotPer=Double.parseDouble(UserData.getString("D2APer"));
                        UserD2AHotBreak=Double.parseDouble(UserData.getString("D2AHotBreak"));
                        Commission=Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D2AFactor"));
                        UserPhoneNo=UserData.getString("phoneno");
                        UserType=Integer.parseInt(UserData.getString("usertypeunkid"));

                        // Same agent rule as in InitFormData: a type 2 user is its own agent.
                        if(UserType==2){
                            AgentUnkid=UserUnkid;
                        }
                        else{
                            AgentUnkid=Integer.parseInt(UserData.getString("Tuserunkid"));
                        }

                        if (UserData.getString("printvoucher").equals("0"))
                            chkPrint.setChecked(false);
                        else
                            chkPrint.setChecked(true);

                        if (UserData.getString("sendsms").equals("0"))
                            chkSMS.setChecked(false);
                        else
                            chkSMS.setChecked(true);


                        if (HotData.length() > 0) {
                            txtHotCount.setText(String.valueOf(HotData.length()));
                            txtHotCount.setVisibility(View.VISIBLE);
                        }
                        else {
                            txtHotCount.setText("");
                            txtHotCount.setVisibility(View.GONE);
                        }

                        //Ledger Filline
                        if (LedgerData.length() > 0) {
                            txtLedgerCount.setText(String.valueOf(LedgerData.length()));
                            txtLedgerCount.setVisibility(View.VISIBLE);
                        }
                        else {
                            txtLedgerCount.setText("");
                            txtLedgerCount.setVisibility(View.GONE);
                        }

                        BlockData = jObjectd.getJSONArray("BlockData");
                        //Block Fill
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }
                        else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        if(PeriodIsOver==0){
                            if(PeriodStatus==0){
                                if(PeriodSuspend==1){
                                    checkPeriodInfo();
                                }
                                else{
                                    InitMe();
                                    InitAvalAmount();
                                    InitCountDownTimer();
                                }
                            }
                            else{
                                checkPeriodInfo();
                            }
                        }
                        else{
                            checkPeriodInfo();
                        }

                    }
                    else {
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
        }));

    }

    /**
     * Builds the user picker list. For a signed-in type 2 user with FormType 0 every row except
     * the signed-in user is kept; for a type 2 user with any other FormType only the signed-in
     * user's row is kept; for other user types every row is kept. Each item carries unkid,
     * username as description, an empty selecttype and selected 0, and a row missing a key or with
     * a non-numeric unkid shows a toast and is skipped.
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray data){
        JSONArray ja=new JSONArray();
        for(int i=0;i<data.length();i++){
            try {
                JSONObject j=data.getJSONObject(i);
                if (g.getUserType()==2){
                    if (Globals.FormType==0){
                        if(Integer.parseInt(j.getString("unkid"))!=g.getUserunkid()) {
                            JSONObject json = new JSONObject();
                            json.put("unkid", j.getString("unkid"));
                            json.put("description", j.getString("username"));
                            json.put("selecttype", "");
                            json.put("selected", 0);
                            ja.put(json);
                        }
                    }
                    else if (Integer.parseInt(j.getString("unkid")) == g.getUserunkid()){
                        JSONObject json = new JSONObject();
                        json.put("unkid", j.getString("unkid"));
                        json.put("description", j.getString("username"));
                        json.put("selecttype", "");
                        json.put("selected", 0);
                        ja.put(json);
                    }
                }
                else {
                    JSONObject json = new JSONObject();
                    json.put("unkid", j.getString("unkid"));
                    json.put("description", j.getString("username"));
                    json.put("selecttype", "");
                    json.put("selected", 0);
                    ja.put(json);
                }
            }
            catch (Exception ex){
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        return ja;
    }

    /**
     * Opens frmBrowser over CustomerJSONArray without an ALL entry; the choice returns under
     * request code 3 as Unkid and Description.
     */
    private void ShowUserDropDown(){
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data", CustomerJSONArray.toString());
        intent.putExtra("Title", "မာကာရွေးရန်");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");

        startActivityForResult(intent,3);

    }
    private void unloadMe(){
        finish();
    }

    /**
     * Shows one non-cancelable notice for each of period over, suspended and closed that holds, so
     * more than one dialog can appear at once. Each OK opens the sales list; this method does not
     * close the activity.
     */
    private void checkPeriodInfo(){
        String UserLanguage=g.getUserLanguage();
        if(PeriodIsOver==1){
            String str="";
            String title="";
            if(UserLanguage.equals("Unicode")) {
                str="လုပ်ငန်းချိန်ကျော်လွန်သွားပါသဖြင့် ဆက်ထိုး၍ မရတော့ပါ။";
                title="အကြောင်းကြားစာ";
            }
            else{
                str="လုပ္ငန္းခ်ိန္ေက်ာ္လြန္သြားပါသျဖင့္ ဆက္ထိုး၍ မရေတာ့ပါ။";
                title="အေၾကာင္းၾကားစာ";
            }

            // builder is shared by every dialog in this class, so title, message and button are
            // set again right before each create, and each alert keeps what was set at that
            // moment.
            builder.setTitle(title);
            builder.setMessage(str).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }
                    });

            final AlertDialog alert = builder.create();
            alert.setTitle(title);
            alert.show();
        }
        if(PeriodSuspend==1){
            String str="";
            String title="";
            if(UserLanguage.equals("Unicode")) {
                str="ပြုပြင်စရာများရှိပါသဖြင့် လုပ်ငန်းခဏရပ်ထားပါသည်။ လက်တလောတွင် ထိုး၍မရနိုင်သေးပါ။ ကျေးဇူးတင်ပါသည်။";
                title="အကြောင်းကြားစာ";
            }
            else{
                str="ျပဳျပင္စရာမ်ားရွိပါသျဖင့္ လုပ္ငန္းခဏရပ္ထားပါသည္။ လက္တေလာတြင္ ထိုး၍မရနိုင္ေသးပါ။ ေက်းဇူးတင္ပါသည္။";
                title="အေၾကာင္းၾကားစာ";
            }

            builder.setTitle(title);
            builder.setMessage(str).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }
                    });

            final AlertDialog alert = builder.create();
            alert.setTitle(title);
            alert.show();
        }

        if(PeriodStatus==1){
            String str="";
            String title="";
            if(UserLanguage.equals("Unicode")) {
                str="လုပ်ငန်းပိတ်သိမ်းပြီးဖြစ်ပါသဖြင့် ထိုး၍မရနိုင်တော့ပါ။ ကျေးဇူးတင်ပါသည်။";
                title="အကြောင်းကြားစာ";
            }
            else{
                str="လုပ္ငန္းပိတ္သိမ္းျပီးျဖစ္ပါသျဖင့္ ထိုး၍မရနိုင္ေတာ့ပါ။ ေက်းဇူးတင္ပါသည္။";
                title="အေၾကာင္းၾကားစာ";
            }

            builder.setTitle(title);
            builder.setMessage(str).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }
                    });

            final AlertDialog alert = builder.create();
            alert.setTitle(title);
            alert.show();
        }

    }

    /**
     * Clears per-line state before the next entry: unkid 0 makes the next save a new line, and
     * FlagSave and PressEnterKey are released.
     */
    private  void InitMe(){
        unkid=0;
        b4Price=0;
        b4Code="";
        PressEnterKey =false;
        Limit=0;
        FlagSave=false;
        isCode=true;
        isShowShortcut=false;
    }

    /**
     * Opens frmSMSInputV2; its text returns under request code 2 as SMSData.
     */
    private void ShowSMSInputFrom(){
        Intent intent = new Intent(getApplicationContext(), frmSMSInputV2.class);
        intent.putExtra("Period", String.valueOf(Period));
        intent.putExtra("Dimension", String.valueOf(Dimension));
        intent.putExtra("PeriodType", String.valueOf(PeriodType));
        startActivityForResult(intent, 2);
    }

    /**
     * Opens the ledger book for this user with AdminEntry 1 under request code 4.
     */
    private void ShowBookInputFrom(){
        Intent intent = new Intent(getApplicationContext(), frmSales2dv2Ledger.class);
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        intent.putExtra("AdminEntry", String.valueOf(1));
        startActivityForResult(intent, 4);
    }

    /**
     * Stores the period in Globals, then opens the agent's sales list when AgentUnkid is set,
     * otherwise the user's own.
     */
    private void ShowSalesListForm(){
        g.setCurrentPeriod(PeriodUnkid);
        Intent intent = new Intent(this, frmSalesCurrentListAdmin.class);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));

        if(AgentUnkid!=0) {
            intent.putExtra("UserUnkid", String.valueOf(AgentUnkid));
        }
        else {
            intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        }

        startActivity(intent);
    }

    private void ShowHotListForm(){

        // Opens the hot list with HBType 1, choosing the agent or the user the same way as the
        // sales list.
        Intent intent = new Intent(this, frmAdminHotUserList.class);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));

        if(AgentUnkid!=0) {
            intent.putExtra("UserUnkid", String.valueOf(AgentUnkid));
        }
        else {
            intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        }

        intent.putExtra("HBType","1");
        startActivity(intent);
    }

    private void ShowBlockListFrom(){
        // Opens the block list with HBType 2 for the period and dimension only, without a user id.
        Intent intent = new Intent(this, frmAdminHotBlockList.class);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        intent.putExtra("HBType","2");
        startActivity(intent);
    }

    private void ShowLedgerListFrom(){
        Intent intent = new Intent(this, frmAdminLedgerOverList.class);
        // Uses Period rather than PeriodUnkid; both hold the same id after InitFormData.
        intent.putExtra("PeriodUnkid", String.valueOf(Period));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        startActivity(intent);
    }

    /**
     * Derives AvalBalance as the smaller of the user and agent balances, treating -1 as no limit;
     * when both are -1 the limit is 999999999999999 and the label is blank. Agent 500000 with user
     * 200000 gives 200,000; agent 100000 with user 200000 gives 100,000; agent 100000 with user -1
     * gives 100,000. CusAvalBalance takes the chosen raw balance.
     */
    private void InitAvalAmount()
    {
        try {
            if (AgentAvalBalance == -1) {
                CusAvalBalance=UserAvalBalance;
                if (UserAvalBalance==-1) {
                    AvalBalance = 999999999999999d;
                    txtAvalBalance.setText(" ");
                }
                else {
                    AvalBalance=UserAvalBalance;
                    txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
                }
            }
            else{
                // Reached only when the agent has a limit; the user's balance is chosen only when
                // it is set and smaller than the agent's.
                if(UserAvalBalance!=-1 && AgentAvalBalance>UserAvalBalance){
                    CusAvalBalance=UserAvalBalance;
                    if (UserAvalBalance==-1) {
                        AvalBalance = 999999999999999d;
                        txtAvalBalance.setText("");
                    }
                    else {
                        AvalBalance=UserAvalBalance;
                        txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
                    }
                }
                else{
                    CusAvalBalance=AgentAvalBalance;
                    if (AgentAvalBalance==-1) {
                        AvalBalance = 999999999999999d;
                        txtAvalBalance.setText("");
                    }
                    else {
                        AvalBalance=AgentAvalBalance;
                        txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
                    }
                }

            }
        }
        catch (Exception ex){

        }
    }

    /**
     * Decides where the period clock stands. Start and end are parsed in GMT+6:30; before the
     * start the timer counts to the start, between start and end it counts to the end, and after
     * the end the activity closes, opening the sales list unless the period is closed. The timer's
     * onFinish calls back here, so the clock moves from the start phase to the end phase and then
     * closes the form.
     */
    private void InitCountDownTimer(){
        final TimeZone myTimeZone = TimeZone.getTimeZone("GMT+6:30");
        SimpleDateFormat format5 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format5.setTimeZone(myTimeZone);
        Date StartTime=null,EndTime=null;
        try {
            StartTime=format5.parse(PeriodStartTime);
            EndTime=format5.parse(PeriodEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }

        // This changes the default time zone for the whole process, so every later Date formatting
        // without its own zone, including the voucher timestamps, uses GMT+6:30.
        TimeZone.setDefault(myTimeZone);

        Date c = new Date();

        if(c.after(StartTime)==true){

            if(c.before(EndTime)==true){
                // Start 09:00, end 12:00 and now 10:30 give 5,400,000 ms left, shown as 01:30:00.
                mTimeLeftInMillis=EndTime.getTime()-c.getTime();
                IsOperationTime=true;
                IsBeforeOperationTime=false;
                startTimer();
            }
            else{
                IsBeforeOperationTime=false;
                IsOperationTime=false;
                if(PeriodStatus==1){
                    finish();
                }
                else {
                    finish();
                    ShowSalesListForm();
                }
            }
        }
        else{
            // Before the start only the start countdown runs; IsOperationTime keeps whatever value
            // it had.
            mTimeLeftInMillis=StartTime.getTime()-c.getTime();
            startTimer();
            IsBeforeOperationTime=true;
        }
    }

    /**
     * Restarts the 90-second idle window from full and clears the cancel flag; most button
     * handlers and the keypad, SMS and save paths call it.
     */
    private void InitSessionTimer(){
        sessionTimerCancel=false;
        sessionTimeLeftinMillis=SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();
    }

    private void ExitMe(){
        finish();
    }

    /**
     * Cancels any earlier session timer before starting a new one, so only one counts down at a
     * time.
     */
    private void startSessionTimer(){
        if(sessionCountDownTimer!=null){
            sessionCountDownTimer.cancel();
        }

        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeLeftinMillis = millisUntilFinished;

                // Cancellation is checked once per tick, so setting sessionTimerCancel stops the
                // timer within about a second and resets SessionCount.
                if(sessionTimerCancel==true){
                    SessionCount=0;
                    this.cancel();
                }

            }

            @Override
            public void onFinish() {
                sessionTimerRunning = false;
                SessionCount=SessionCount+1;
                if(SessionCount>=3) {
                    SessionCount=0;
                    ExitMe();
                }
                else {
                    try {
                        InitMe();
                        txtRemark.setText(g.getUserLoginID());
                        txtRefNo.setText("");
                        InitFormData();
                        voucherdata = new JSONArray();
                        JSONArray d = new JSONArray();
                        showGrid(d);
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

    /**
     * Replaces any running period timer with one counting down from mTimeLeftInMillis in
     * one-second ticks; each tick stores the remaining time and redraws the label.
     */
    private void startTimer() {
       if(mCountDownTimer!=null){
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

    /**
     * Stops the period timer; mCountDownTimer must already have been started.
     */
    private void pauseTimer() {
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    /**
     * Restores the ten-minute value and redraws the label without starting a timer.
     */
    private void resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
    }

    /**
     * Splits the remaining time into days, hours, minutes and seconds: 93,784,000 ms gives 1 day,
     * 2 h, 3 min and 4 s, shown as 01:02:03:04, and under one day the day field is dropped.
     */
    private void updateCountDownText() {
        long Days = (mTimeLeftInMillis / 1000) / 60/60/24;
        long Hours = ( ((mTimeLeftInMillis / 1000) / 60/60)%24 );
        long Minutes = (mTimeLeftInMillis / 1000) / 60%60;
        long Seconds = (mTimeLeftInMillis / 1000) % 60;

        String timeLeftFormatted;
        if(Days>0){
            timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", Days,Hours,Minutes, Seconds);
        }
        else{
            timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d", Hours,Minutes, Seconds);
        }
        // Before the start the start label is updated, otherwise the close label.
        if(IsBeforeOperationTime) {
            if(g.getUserLanguage().equals("Unicode")) {
                txtStartTimer.setText("စတင်ရန် : :" + timeLeftFormatted);
            }
            else{
                txtStartTimer.setText("စတင္ရန္ :" + timeLeftFormatted);
            }
        }
        else {
            // In the final minute a beep sounds on even seconds at or below the alarm count from
            // Globals; with a count of 10 that is at 10, 8, 6, 4 and 2 seconds left, as the ticks
            // land.
            if (Seconds<=g.getAlarmMinuteCount() &&Minutes==0&& Hours==0&& Days==0&&(Seconds%2)==0)
            {
                General.PlayBeepSound(getApplicationContext());
            }
            if(g.getUserLanguage().equals("Unicode")) {
                txtTimer.setText("ပိတ်ရန် : :" + timeLeftFormatted);
            }
            else{
                txtTimer.setText("ပိတ္ရန္ :" + timeLeftFormatted);
            }
        }
    }

    /**
     * Maps each voucher row to a list item in server order; the shown code is its GetDesc
     * description while the raw code is kept as Orgcode for the delete checks. A row with a
     * missing key or a bad number shows a toast and is left out.
     */
    private List<CurrentdListItem> getDataToDisplaySMS(JSONArray dt) {
        List<CurrentdListItem> Items = new ArrayList<>();

        for (int i = 0; i <= dt.length()-1; i++) {
            try {
                JSONObject j=dt.getJSONObject(i);
                CurrentdListItem obj = new CurrentdListItem();

                obj.setUnkid(Long.parseLong(j.getString("unkid")));
                obj.setCommission(Double.parseDouble(j.getString("commission")));
                obj.setFactor(Double.parseDouble(j.getString("factor")));
                obj.setCode(D2Utility.GetDesc(j.getString("code")));
                obj.setOrgcode(j.getString("code"));
                obj.setRemark(j.getString("remark"));
                obj.setPrice(Globals.formatter.format(Double.parseDouble(j.getString("price"))));
                obj.setAmount(Globals.formatter.format(Double.parseDouble(j.getString("amount"))));

                Items.add(obj);

            }
            catch (Exception ex){
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        return Items;
    }

    /**
     * Same mapping in reverse order, so the last row returned is listed first.
     */
    private List<CurrentdListItem> getDataToDisplay(JSONArray dt) {
        List<CurrentdListItem> Items = new ArrayList<>();

        for (int i = dt.length()-1; i >= 0; i--) {
            try {
                JSONObject j=dt.getJSONObject(i);
                CurrentdListItem obj = new CurrentdListItem();

                obj.setUnkid(Long.parseLong(j.getString("unkid")));
                obj.setCommission(Double.parseDouble(j.getString("commission")));
                obj.setFactor(Double.parseDouble(j.getString("factor")));
                obj.setCode(D2Utility.GetDesc(j.getString("code")));
                obj.setOrgcode(j.getString("code"));
                obj.setRemark(j.getString("remark"));
                obj.setPrice(Globals.formatter.format(Double.parseDouble(j.getString("price"))));
                obj.setAmount(Globals.formatter.format(Double.parseDouble(j.getString("amount"))));

                Items.add(obj);

            }
            catch (Exception ex){
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        return Items;
    }

    /**
     * Redraws the voucher list from dt, in server order after SMS saves and reversed otherwise,
     * attaches the delete handler and sets the total label.
     */
    private void showGrid(JSONArray dt) {
        try {
            if(SaveSMSInputFlag){
                ListData = getDataToDisplaySMS(dt);
            }
            else {
                ListData = getDataToDisplay(dt);
            }

            // An empty list detaches the adapter so the grid shows nothing, while mAdapter still
            // points at the previous adapter.
            if (ListData.size()!=0) {

                mAdapter = new CurrentListNewGridAdaptor(ListData);

                mAdapter.notifyDataSetChanged();
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(mAdapter);
            }
            else {

                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);
            }

            mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
                @Override
                public void onItemClick(CurrentdListItem item) {
                    try {
                        long unkid = item.getUnkid();
                        final String code = item.getCode();

                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to delete this code( " + code + " ) ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, int id) {
                                        // Assigns the same array object, so the hot totals
                                        // computed next include the line about to be deleted.
                                        voucherdatawodelete = voucherdata;

                                        // A GetQty below 1 counts as 1. A line covering fewer than
                                        // three codes that is itself hot is deleted directly;
                                        // every other line goes through the balance check when
                                        // other lines remain.
                                        int qty = D2Utility.GetQty(item.getOrgcode());
                                        if (qty < 1) {
                                            qty = 1;
                                        }
                                        if (qty < 3) {
                                            if (checkinHotList(item.getOrgcode()) == false) {
                                                getCurrentSalesList(unkid);
                                                // With no other line left on the voucher the delete
                                                // goes ahead without the balance check.
                                                if (CurrentSalesList.size() > 0) {

                                                    if (checkHotAmountInCurrentList() == true) {
                                                        deleteRecord(String.valueOf(unkid));
                                                    } else {
                                                        // The confirmation closes and a notice says the line
                                                        // cannot be deleted.
                                                        dialog.cancel();
                                                        ShowCannotDeleteMessage();
                                                    }
                                                } else {
                                                    deleteRecord(String.valueOf(unkid));
                                                }
                                            }
                                            else {
                                                deleteRecord(String.valueOf(unkid));
                                            }
                                        }
                                        else {
                                            getCurrentSalesList(unkid);
                                            if(CurrentSalesList.size() > 0){
                                                if (checkHotAmountInCurrentList() == true) {
                                                    deleteRecord(String.valueOf(unkid));
                                                } else {
                                                    dialog.cancel();
                                                    ShowCannotDeleteMessage();
                                                }
                                            }
                                            else {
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

                            AlertDialog alert =  builder.create();
                            alert.setTitle("Confirmation!");
                            alert.show();
                    }
                    catch (Exception ex){
                        Toast.makeText(getApplicationContext(),"eRROR : =>"+ex.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The total is summed from dt itself rather than from the displayed items.
            double amt=GetSumAmount(dt);
            txtTotal.setText("Total : " + Globals.formatter.format(amt));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds every row's amount; a row with a missing or non-numeric amount shows a toast and adds
     * nothing.
     */
    private double GetSumAmount(JSONArray voucherdata) {
        double amt = 0;
        for (int i = 0; i < voucherdata.length(); i++) {
            try {
                JSONObject j1 = voucherdata.getJSONObject(i);
                amt += Double.parseDouble(j1.getString("amount"));
            }
            catch (Exception ex){
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        return amt;
    }

    /**
     * Requests a fresh reference number with hot, ledger and block lists for the signed-in user
     * from Globals; it refreshes the hot and block badges but not the ledger badge, and any parse
     * error is ignored.
     */
    private void getRefNo() {
        String url = getString(R.string.base_url) + "/d2/getNewRefNoForCustomerForAn";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension", String.valueOf(g.getDimension()));

        JSONObject jsonObj = new JSONObject(params);

        requestQueue.add(new JsonObjectRequest(Request.Method.POST, url, jsonObj, new Response.Listener<JSONObject>() {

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
                    }
                    else {
                        txtHotCount.setText("");
                        txtHotCount.setVisibility(View.GONE);
                    }

                    if (BlockData.length() > 0) {
                        txtBlockCount.setText(String.valueOf(BlockData.length()));
                        txtBlockCount.setVisibility(View.VISIBLE);
                    }
                    else {
                        txtBlockCount.setText("");
                        txtBlockCount.setVisibility(View.GONE);
                    }
                }
                catch (Exception ex) {

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }));

    }
    /**
     * Shows a modal, non-cancelable progress dialog; each save path dismisses it in both its reply
     * and error handlers.
     */
    private void displayLoader() {
         pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }
    /**
     * Posts the parsed SMS rows as one batch with an empty code, price 0, admininput 1 and the
     * rows as postdata text. Success replaces voucherdata and the grid in server order and
     * refreshes balances and units; NotEnoughAmount does the same but redraws only when rows came
     * back and keeps the units in Globals; OverLimit leaves the voucher as is and shows the limit
     * notice.
     */
    private void SaveSMS(JSONArray jsonArray){
        String url=getString(R.string.base_url)+"/d2/SaveForSMSForAn";
        // A new session id is generated for every request.
        String SessionID = UUID.randomUUID().toString();
        // Stays true until a reply or error arrives.
        FlagSave=true;
        displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("unkid",  String.valueOf(unkid));
        params.put("code","");
        params.put("price", "0");

        if(AgentUnkid!=0) {
            params.put("userunkid",  String.valueOf(UserUnkid));
            params.put("agentunkid",String.valueOf(AgentUnkid));
        }
        else{
            params.put("userunkid",  String.valueOf(UserUnkid));
            params.put("agentunkid",String.valueOf(AgentUnkid));
        }

        params.put("username",UserName);
        params.put("sessionid", SessionID);
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("UserTD3",String.valueOf(g.getUserTD3()));
        params.put("commission", String.valueOf(Commission));
        params.put("factor", String.valueOf(Factor));
        params.put("dimension",String.valueOf(Dimension));
        params.put("periodtype",String.valueOf(g.getPeriodType()));
        params.put("refno",txtRefNo.getText().toString().trim());
        params.put("operation","Add");
        params.put("transtype",String.valueOf(TransType));
        params.put("transio",String.valueOf(1));
        params.put("admininput",String.valueOf(1));
        // Units come from Globals, not from the UserUnit and UserMinUnit fields the loads fill.
        params.put("agentunit",String.valueOf(g.getUserUnit()));
        params.put("mainunit",String.valueOf(g.getUNIT()));
        params.put("remark",txtRemark.getText().toString().trim());
        params.put("pcname", General.getDeviceName());
        params.put("postdata",jsonArray.toString());

        JSONObject jsonObj = new JSONObject(params);

        JsonObjectRequest jsObjRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String Result=response.getString("Result");

                    if(Result.equals("Success")) {
                        JSONArray dt = response.getJSONArray("data");
                        // getDouble throws when the key is missing, which skips the rest of this
                        // branch and lands in the catch.
                        CustomerSalesTotalAmount = response.getDouble("UserTotalSalesAmount");

                        JSONArray usrdt = response.getJSONArray("UserData");
                        UserData = usrdt.getJSONObject(0);

                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit = -1;
                        UserMinUnit=Double.parseDouble(response.getString("UserMinUnit"));
                        UserUnit=Double.parseDouble(response.getString("AgentUnit"));
                        UserD2AHotPer=Double.parseDouble(UserData.getString("D2APer"));
                        UserD2AHotBreak=Double.parseDouble(UserData.getString("D2AHotBreak"));
                        Commission=Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D2AFactor"));

                        voucherdata=dt;
                        // SMS saves keep the server order in the grid.
                        SaveSMSInputFlag=true;

                        showGrid(dt);
                        if(txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        BlockData = response.getJSONArray("BlockData");
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }
                        else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        InitMe();
                        InitAvalAmount();
                        General.PlaySaveSound(getApplicationContext());
                    }
                    else if(Result.equals("NotEnoughAmount")){
                        JSONArray dt = response.getJSONArray("data");

                        JSONArray usrdt = response.getJSONArray("UserData");
                        CustomerSalesTotalAmount = response.getDouble("UserTotalSalesAmount");
                        UserData = usrdt.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit=-1;
                        // In this branch and the OverLimit one, units and hot settings go to
                        // Globals, while the Success branch updates this activity's fields.
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        Commission=Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D2AFactor"));

                        voucherdata=dt;
                        if(voucherdata.length()>0) {
                            SaveSMSInputFlag=true;
                            showGrid(dt);
                        }
                        if(txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        BlockData = response.getJSONArray("BlockData");
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }
                        else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        InitMe();
                        InitAvalAmount();
                        General.PlayOverSound(getApplicationContext());
                    }
                    else if(Result.equals("OverLimit")) {
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        CustomerSalesTotalAmount = response.getDouble("UserTotalSalesAmount");
                        CusLimit=-1;
                        JSONArray usrdt = response.getJSONArray("UserData");
                        UserData = usrdt.getJSONObject(0);

                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        Commission=Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D2AFactor"));
                        General.PlayOverSound(getApplicationContext());

                        BlockData = response.getJSONArray("BlockData");

                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }
                        else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        if(txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        ShowOverLimitMsg();
                    }
                    // Every reply, including an unknown Result, ends here: the flags are released
                    // and the loader closed.
                    PressEnterKey = false;
                    FlagSave=false;
                    pDialog.dismiss();
                }
                catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    PressEnterKey = false;
                    FlagSave=false;
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                // A network error only closes the loader and releases FlagSave; PressEnterKey
                // keeps its value.
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                FlagSave=false;
            }
        }
        );

        // Initial timeout 0 with the library's default retry count and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsObjRequest);
    }

    /**
     * Posts one code and price as a new line, with unkid from InitMe and operation Add, to the
     * admin save endpoint. The reply has the same three outcomes as SaveSMS, except that the grid
     * lists the newest line first and, after Success or NotEnoughAmount, the keypad reopens when
     * it asked to. After any Result, a keypad SaveStatus of 1 makes SaveProcess close the voucher.
     */
    private void Saveit(String code,String price){
        String url=getString(R.string.base_url)+"/d2/SaveForAdminForAn";
        String SessionID = UUID.randomUUID().toString();

        FlagSave=true;
        displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("unkid",  String.valueOf(unkid));
        params.put("code",code);
        params.put("price", price);

        if(AgentUnkid!=0) {
            params.put("userunkid",  String.valueOf(UserUnkid));
            params.put("agentunkid",String.valueOf(AgentUnkid));
        }
        else{
            params.put("userunkid",  String.valueOf(UserUnkid));
            params.put("agentunkid",String.valueOf(AgentUnkid));
        }

        params.put("username",UserName);
        params.put("sessionid", SessionID);
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("UserTD3",String.valueOf(g.getUserTD3()));
        params.put("commission", String.valueOf(Commission));
        params.put("factor", String.valueOf(Factor));
        params.put("dimension",String.valueOf(Dimension));
        params.put("periodtype",String.valueOf(g.getPeriodType()));
        params.put("refno",txtRefNo.getText().toString().trim());
        params.put("operation","Add");
        params.put("transtype",String.valueOf(TransType));
        params.put("transio",String.valueOf(1));
        params.put("agentunit",String.valueOf(g.getUserUnit()));
        params.put("mainunit",String.valueOf(g.getUNIT()));
        params.put("remark",txtRemark.getText().toString().trim());
        params.put("pcname", General.getDeviceName());

        JSONObject jsonObj = new JSONObject(params);

        JsonObjectRequest jsObjRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String Result=response.getString("Result");

                    if(Result.equals("Success")) {
                        JSONArray dt = response.getJSONArray("data");
                        CustomerSalesTotalAmount = response.getDouble("UserTotalSalesAmount");

                        JSONArray usrdt = response.getJSONArray("UserData");
                        UserData = usrdt.getJSONObject(0);

                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit = -1;
                        UserMinUnit=Double.parseDouble(response.getString("UserMinUnit"));
                        UserUnit=Double.parseDouble(response.getString("AgentUnit"));
                        UserD2AHotPer=Double.parseDouble(UserData.getString("D2APer"));
                        UserD2AHotBreak=Double.parseDouble(UserData.getString("D2AHotBreak"));
                        Commission=Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D2AFactor"));

                        voucherdata=dt;
                        // Keypad saves show the grid reversed, newest line first.
                        SaveSMSInputFlag=false;

                        showGrid(dt);
                        if(txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        BlockData = response.getJSONArray("BlockData");
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }
                        else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        InitMe();
                        InitAvalAmount();
                        General.PlaySaveSound(getApplicationContext());
                        // Reopening here keeps the keypad loop going one line at a time, and only
                        // after the server has answered for the previous line.
                        if(IsShowKeyPad){
                            ShowKeyPad();
                        }
                    }
                    else if(Result.equals("NotEnoughAmount")){
                        JSONArray dt = response.getJSONArray("data");

                        JSONArray usrdt = response.getJSONArray("UserData");
                        CustomerSalesTotalAmount = response.getDouble("UserTotalSalesAmount");
                        UserData = usrdt.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit=-1;
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        Commission=Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D2AFactor"));

                        voucherdata=dt;
                        if(voucherdata.length()>0) {
                            SaveSMSInputFlag=false;
                            showGrid(dt);
                        }
                        if(txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        BlockData = response.getJSONArray("BlockData");
                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }
                        else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }
                        InitMe();
                        InitAvalAmount();
                        General.PlayOverSound(getApplicationContext());
                        if(IsShowKeyPad){
                            ShowKeyPad();
                        }
                    }
                    else if(Result.equals("OverLimit")) {
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        CustomerSalesTotalAmount = response.getDouble("UserTotalSalesAmount");
                        CusLimit=-1;
                        JSONArray usrdt = response.getJSONArray("UserData");
                        UserData = usrdt.getJSONObject(0);

                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D2APer")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D2AHotBreak")));
                        Commission=Double.parseDouble(UserData.getString("D2OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D2AFactor"));
                        General.PlayOverSound(getApplicationContext());

                        BlockData = response.getJSONArray("BlockData");

                        if (BlockData.length() > 0) {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }
                        else {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        if(txtRefNo.getText().toString().equals("")) {
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        ShowOverLimitMsg();
                    }
                    PressEnterKey = false;
                    FlagSave=false;
                    pDialog.dismiss();

                    // When the keypad set both flags, SaveProcess runs right after ShowKeyPad
                    // above; SaveProcess does not open the keypad itself.
                    if(SaveStatus){
                        SaveProcess();
                    }
                }
                catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    PressEnterKey = false;
                    FlagSave=false;
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                FlagSave=false;
            }
        }
        );

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsObjRequest);
    }


    /**
     * Non-cancelable notice with an OK button that only closes it; the shared builder is set again
     * first.
     */
    private void ShowOverLimitMsg(){
        String str="";
        String str1="";
        String UserLanguage=g.getUserLanguage();
        if(UserLanguage.equals("Unicode")) {
            str="Limit ကျော်လွန်သွားပါသဖြင့်  Agent နှင့်ဆက်သွယ်ပါ။";
            str1="အကြောင်းကြားစာ";
        }
        else{
            str="Limit ေက်ာ္လြန္သြားပါသျဖင့္  Agent ႏွင့္ဆက္သြယ္ပါ။";
            str1="အေၾကာင္းၾကားစာ";
        }

        builder.setTitle(str1);
        builder.setMessage(str).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

        AlertDialog alert=builder.create();
        alert.setTitle(str1);
        alert.show();
    }

    /**
     * Checks a price against AvalBalance. A user who is not a debit user and has a credit limit of
     * 0 passes without a check. For 'p1/p2' the cost is p1 plus p2 for each other detail of the R
     * form, so '100/50' with GetQty 3 costs 100 + 50 × 2 = 200; a single price is multiplied by
     * GetQty of the code.
     */
    private boolean checkPriceAvalAmount(String code,String price) {
        if (g.getDebitUser() != 1 && g.getUserCreditLimit() == 0) {
            return true;
        }
        if (price.indexOf("/") > 0) {

            int qty = D2Utility.GetQty(code + "R");
            double amount = (Double.parseDouble(price.substring(0, price.indexOf("/"))) + (Double.parseDouble(price.substring(price.indexOf("/") + 1)) * (qty - 1)));
            if (amount > AvalBalance) {
                return false;
            } else {
                return true;
            }
        } else {
            double amount = Double.parseDouble(price);
            int qty = D2Utility.GetQty(code);
            amount = amount * qty;
            if (amount > AvalBalance) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Toast asking the user to wait for the voucher number to appear.
     */
    private void ShowInvalidVoucherMessage() {
        String str = "";
        String UserLanguage = g.getUserLanguage();
        if (UserLanguage.equals("Unicode")) {
            str = "ကျေးဇူးပြု၍ ဘောက်ချာနံပါတ် ပေါ်ရန် ခဏစောင့်ပါ";
        } else {
            str = "ေက်းဇူးျပဳ၍ ေဘာက္ခ်ာနံပါတ္ ေပၚရန္ ခဏေစာင့္ပါ";
        }

        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }


    /**
     * Centres the next output and sends the text as an image from TextToImageHeader, then a
     * newline; write failures are ignored and leave PrinterConnected unchanged.
     */
    private void printHeader(String strMessage) {
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            outputStream.write(PrintUtitliy.TextToImageHeader(strMessage));
            outputStream.write('\n');

        } catch (Exception e) {

        }
    }

    /**
     * Sends one voucher row as an image from TextToImageNormal, followed by a newline; failures
     * are ignored.
     */
    private void print(String desc,String price,String amt ,String code) {
        try {
            outputStream.write(PrintUtitliy.TextToImageNormal(desc,price,amt,code));
            outputStream.write('\n');
        } catch (Exception e) {

        }
    }

    private void PrintVoucher() {
        if (voucherdata.length() > 0) {
            try {
                // FindBluetoothDevice marks a matching device as connected before any socket
                // exists; openBluetoothPrinter then sets the flag from the real connect.
                if (PrinterConnected == false) {
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }

                if (PrinterConnected == true) {

                    String PeriodDesc = "";
                    String Label1 = "", Label2 = "", Label3 = "", Label4 = "";
                    // 24-hour time on the slip, unlike the 12-hour time in the SMS text.
                    String currentDateTimeString = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
                    double amount = 0;

                    if (Dimension == 1) {
                        if (g.getPeriodType() == 1) {
                            PeriodDesc = g.getPeriodType11Desc();
                        } else if (g.getPeriodType() == 2) {
                            PeriodDesc = g.getPeriodType12Desc();
                        } else if (g.getPeriodType() == 3) {
                            PeriodDesc = g.getPeriodType13Desc();
                        } else if (g.getPeriodType() == 4) {
                            PeriodDesc = g.getPeriodType14Desc();
                        } else if (g.getPeriodType() == 5) {
                            PeriodDesc = g.getPeriodType15Desc();
                        } else if (g.getPeriodType() == 6) {
                            PeriodDesc = g.getPeriodType16Desc();
                        } else if (g.getPeriodType() == 7) {
                            PeriodDesc = g.getPeriodType17Desc();
                        } else if (g.getPeriodType() == 8) {
                            PeriodDesc = g.getPeriodType18Desc();
                        }
                    } else {
                        if (g.getPeriodType() == 1) {
                            PeriodDesc = g.getPeriodType21Desc();
                        } else {
                            // Dimension 2 types other than 1 use the Desc2 text on the slip, while
                            // the screen title uses the plain text.
                            PeriodDesc = g.getPeriodType22Desc2();
                        }
                    }

                    // Pads the slip header left-aligned to 15 characters and the period
                    // right-aligned to 17, giving one 32-character line.
                    printHeader(String.format("%1$-15s%2$17s", g.getSlipHeader(), PeriodDesc));
                    printNewLine();
                    Label1 = String.format("%1$-32s", currentDateTimeString);
                    // Width 2 and height 2, left-aligned, per printConfig's parameters.
                    printConfig(Label1, 2, 2, 0);

                    printHeader(String.format("%1$-15s%2$17s", txtRemark.getText(), txtRefNo.getText()));

                    Label2 = String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount");
                    printConfig(Label2, 2, 2, 0);
                    printConfig("--------------------------------", 2, 1, 0);
                    for (int i = 0; i < voucherdata.length(); i++) {
                        try {
                            JSONObject j1 = voucherdata.getJSONObject(i);
                            Label1 = String.format("%1$-14s", (D2Utility.GetDesc(j1.getString("code"))));
                            Label2 = String.format("%1$8s", j1.getString("price"));
                            Label3 = String.format("%1$10s", j1.getString("amount"));
                            Label4 = j1.getString("code");
                            print(Label1,Label2,Label3,Label4);
                            // A row whose amount is not numeric is still printed but left out of
                            // the total, since print runs before the parse.
                            amount = amount + Double.parseDouble(j1.getString("amount"));
                        } catch (Exception ex) {
                        }
                    }
                    printConfig("--------------------------------", 2, 1, 0);
                    Label2 = String.format("%1$21s%2$11s", "Total : ", Globals.formatter.format(amount));
                    printConfig(Label2, 2, 2, 0);
                    printNewLine();
                    printHeader(g.getSlipFooter());
                    printNewLine();
                    printNewLine();

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Looks up the paired device whose name equals the printer name in Globals and keeps it in
     * bluetoothDevice. If the adapter is off, the enable request is started but the bonded-device
     * lookup still runs at once; with no match, bluetoothDevice keeps its previous value, null on
     * first use.
     */
    void FindBluetoothDevice() {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(),"Bluetooth Printer Not Found :",Toast.LENGTH_LONG).show();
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
                        PrinterConnected=true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Open Bluetooth Printer
    void openBluetoothPrinter() throws IOException {
                // Opens an RFCOMM socket to bluetoothDevice and starts the reader thread; connect
                // blocks the calling thread until it succeeds or fails. Any failure, including a
                // null device when no printer matched, clears PrinterConnected and closes a socket
                // that was already created.
                try {

                    //Standard uuid from string //
                    bluetoothSocket = bluetoothDevice
                            .createRfcommSocketToServiceRecord(applicationUUID);
                    bluetoothSocket.connect();
                    outputStream = bluetoothSocket.getOutputStream();
                    inputStream = bluetoothSocket.getInputStream();

                    beginListenData();

                    PrinterConnected=true;

                } catch (Exception e) {
                    PrinterConnected=false;
                    if(bluetoothSocket!=null){
                        try {
                            bluetoothSocket.close();
                        }
                        catch (IOException ex){
                        }
                    }
                }
    }

    /**
     * Starts a background thread that polls the printer input stream, gathers bytes in readBuffer
     * until a newline and turns the gathered bytes into an ASCII string, posting a runnable for
     * each line. If more than 1024 bytes arrive without a newline the index leaves readBuffer and
     * the catch stops the loop.
     */
    void beginListenData() {
        try {

            // Created on the calling thread, so posted runnables run on that thread's looper.
            final Handler handler = new Handler();
            final byte delimiter = 10; //This is the ASCII code for a newline character

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            thread = new Thread(new Runnable() {
                public void run() {

                    // Runs until the thread is interrupted or stopWorker is set by disconnectBT or
                    // by a read error.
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
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        // The position resets so the next line starts at the front
                                        // of readBuffer.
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes a newline through printConfig with width 2 and height 1, then one more raw newline.
     */
    void printData() throws IOException {
        try {
            String msg = "\n";
            printConfig(msg,2,1,0);

            outputStream.write(msg.getBytes());

        } catch (Exception e) {
            Toast.makeText(getApplicationContext(),"error :" + e.getMessage(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Writes one line of text with a print mode and an alignment. On slip paper size 3,
     * left-aligned text is first padded on the left to 47 characters, so 'Total' gets 42 leading
     * spaces. The reset sequence always goes first, then the sequence for the width and height
     * pair, none for 2 by 1 or unlisted pairs, then the alignment command for 0, 1 or 2, then the
     * text and a newline. A failed write clears PrinterConnected so the next print reconnects.
     */
    private void printConfig(String message,int wt,int ht,int al){
        try {
            if (g.getSlipPaperSize()==3 && al==0){
                message = String.format("%1$47s",message);
            }
            byte[] format = {27, 33, 0};

            outputStream.write(format);

            // wh starts as the reset sequence but is written only when a listed width and height
            // pair replaces it.
            byte[] wh=new byte[]{27,33,0};
            if(wt==1&&ht==1) {
                wh = new byte[]{27, 33, 16};
                outputStream.write(wh);

            }
            else if(wt==2&&ht==1){

            }
            else if(wt==3&&ht==1){
                wh = new byte[]{27, 33, 3};
                outputStream.write(wh);
            }

            if(wt==1&&ht==2) {
                wh = new byte[]{27, 33, 24};

                outputStream.write(wh);

            }
            else if(wt==2&&ht==2){
                wh = new byte[]{27, 33, 8};

                outputStream.write(wh);
            }
            else if(wt==3&&ht==2){
                wh = new byte[]{27, 33, 11};

                outputStream.write(wh);
            }

                if (al == 0) {
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                }
                else if (al==1) {
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                }
                else if (al==2) {
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                }

                outputStream.write(message.getBytes());
                outputStream.write('\n');

            }
        catch (Exception ex){
            PrinterConnected=false;
        }
    }
    /**
     * Sends the printer's line-feed command; a failure is only logged.
     */
    protected void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // disconnect bluetooth printer
    void disconnectBT() throws IOException {

            // Sets stopWorker first so the reader thread leaves its loop, then closes both streams
            // and the socket; any exception, such as null streams when no printer was opened, ends
            // the sequence and is only logged.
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
     * Tells whether a code touches HotData. A code with GetQty above 1 is expanded with GetDetail
     * and counts as hot when any detail matches a HotData code; otherwise the code itself is
     * compared. Rows without a code are skipped.
     */
    private boolean checkinHotList(String code){
        boolean IsFoundHot=false;
        int qty=D2Utility.GetQty(code);
        if(qty>1){
            String[] codedt=D2Utility.GetDetail(code);
            for (int z=0;z<codedt.length;z++) {
                for (int i = 0; i < HotData.length(); i++) {
                    try {
                        JSONObject j=HotData.getJSONObject(i);

                        if (codedt[z].equals(j.getString("code"))) {
                            IsFoundHot = true;
                            // This break leaves only the inner loop; the outer loop keeps
                            // scanning, but the result is already true.
                            break;
                        }
                    }
                    catch (Exception ex){

                    }
                }
            }
        }
        else {
            for (int i = 0; i < HotData.length(); i++) {
                try {
                    JSONObject j = HotData.getJSONObject(i);

                    if (code.equals(j.getString("code"))) {
                        IsFoundHot = true;
                        break;
                    }
                } catch (Exception ex) {

                }
            }
        }
        return IsFoundHot;
    }

    /**
     * Fills CurrentSalesList with every voucher row except the one with the given id, keeping
     * code, price and amount. Each row is also fed to AddHotCodeAmountToList, but
     * checkHotAmountInCurrentList rebuilds CurrentHotList afterwards, so those additions do not
     * reach the check.
     */
    private void getCurrentSalesList(long unkid){
        CurrentSalesList=new ArrayList<>();
        CodePriceAmount objprice=new CodePriceAmount();
        for (int i = 0; i < voucherdata.length(); i++) {
            try {
                JSONObject j = voucherdata.getJSONObject(i);
                if(Long.parseLong(j.getString("unkid"))!=unkid){
                    AddHotCodeAmountToList(j.getString("code"),Double.parseDouble(j.getString("amount")));
                    objprice = new CodePriceAmount();
                    objprice.code=j.getString("code");
                    objprice.price=Double.parseDouble(j.getString("price"));
                    objprice.amount=Double.parseDouble(j.getString("amount"));
                    CurrentSalesList.add(objprice);
                }
            }
            catch (Exception ex){
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Rebuilds the per-code hot totals from voucherdatawodelete, the full voucher including the
     * line being deleted.
     */
    private void GetHotCurrentList(){
        CurrentHotList=new ArrayList<>();
        for (int i = 0; i < voucherdatawodelete.length(); i++) {
            try {
                JSONObject j = voucherdatawodelete.getJSONObject(i);
                AddHotCodeAmountToList(j.getString("code"),Double.parseDouble(j.getString("amount")));
            }
            catch (Exception ex){
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Part of a line's amount that falls on non-hot codes: qty × price minus one price for each
     * hot detail. A code with GetQty 10 at price 100 with two hot details gives 1000 − 200 = 800,
     * and a single hot code gives 0.
     */
    private double GetCodeAmountWithoutHot(String Code,double Price){
        int qty=D2Utility.GetQty(Code);
        String[] codedt=D2Utility.GetDetail(Code);

        if (qty<1){
            qty=1;
        }

        double Amount=(qty * Price);

        double hotamt=0;
        if (qty>1){
            for (int i=0;i<codedt.length;i++){
                if (checkinHotList(codedt[i])){
                    hotamt=hotamt+Price;
                }
            }
            Amount=Amount-hotamt;
        }
        else {
            if(checkinHotList(Code)){
                hotamt=hotamt+Price;
                Amount=Amount-hotamt;
            }
        }
        return Amount;
    }

    /**
     * Adds amt to the running total of each hot code the line covers. A multi-code line adds its
     * whole amount to every hot detail rather than a share, so a 1000 line with two hot details
     * adds 1000 to each.
     */
    private void AddHotCodeAmountToList(String code,double amt){
        int qty=D2Utility.GetQty(code);
        String[] codedt=D2Utility.GetDetail(code);

        if (qty<1){
            qty=1;
        }

        if (qty>1){
            for (int i=0;i<codedt.length;i++){
                if(checkinHotList(codedt[i])){
                    if(CheckInCurrentHotList(codedt[i])){
                        SumCodeAmountInCurrentHotList(codedt[i],amt);
                    }
                    else{
                        CodeAmount objca = new CodeAmount();
                        objca.code=codedt[i];
                        objca.amount=amt;
                        CurrentHotList.add(objca);
                    }
                }
            }
        }
        else {
            if(checkinHotList(code)){
                if(CheckInCurrentHotList(code)){
                    SumCodeAmountInCurrentHotList(code,amt);
                }
                else{
                    CodeAmount objca = new CodeAmount();
                    objca.code=code;
                    objca.amount=amt;
                    CurrentHotList.add(objca);
                }
            }
        }
    }

    /**
     * True when CurrentHotList already has an entry for the code.
     */
    private boolean CheckInCurrentHotList(String code){
       boolean found=false;

       for (CodeAmount ca:CurrentHotList) {
           if(ca.code.equals(code)){
               found=true;
               break;
           }
       }

       return found;
    }

    /**
     * Adds to the first matching entry; AddHotCodeAmountToList creates an entry only when none
     * exists, so there is at most one per code.
     */
    private void SumCodeAmountInCurrentHotList(String code,double amt){
        for (CodeAmount ca:CurrentHotList) {
            if(ca.code.equals(code)){
                ca.amount=ca.amount+amt;
                break;
            }
        }
    }

    /**
     * Decides whether a delete keeps hot and non-hot sales in balance. The largest hot total is
     * that code's amount on the voucher plus its HotData Amount; the non-hot total is the non-hot
     * part of the remaining voucher lines plus the non-hot ledger amounts.
     */
    private boolean checkHotAmountInCurrentList(){
        CodeAmount objMaxHotCodeAmount=new CodeAmount();
        GetHotCurrentList();
        objMaxHotCodeAmount=GetMaxHotCodeAmount();
        double hotamt=GetSumAmountWithoutHotCurrentList();
        double ledgeramt=GetSalesAmountWithoutHot();
        double totalhotamt=hotamt+ledgeramt;
        // With a break of 0 the ratio is rounded and compared with UserD2AHotPer: 50,000 non-hot
        // against a largest hot total of 10,000 rounds to 5 and is allowed when the percentage
        // value is 5 or less. With no hot code the largest total is 0, and a positive non-hot
        // total gives Infinity, which rounds to Long.MAX_VALUE and allows the delete.
        if (UserD2AHotBreak==0){
            double amt=Math.round(totalhotamt/objMaxHotCodeAmount.amount);
            if (amt>=UserD2AHotPer){
               return true;
            }
            else {
                return false;
            }
        }
        else {
            // Otherwise the delete is allowed only while the largest hot total is at or below the
            // break value.
            if(UserD2AHotBreak>=objMaxHotCodeAmount.amount) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Returns the code whose voucher total plus HotData Amount is largest; ties keep the first
     * one, and when the list is empty or every sum is 0 the fresh CodeAmount is returned as
     * constructed.
     */
    private CodeAmount GetMaxHotCodeAmount(){
        CodeAmount objMaxCodeAmount=new CodeAmount();
        double maxamount=0;

        for (CodeAmount ca:CurrentHotList) {
            double amt=GetHotAmount(ca.code);
            if(maxamount< (ca.amount+amt)){
                objMaxCodeAmount.code=ca.code;
                objMaxCodeAmount.amount=ca.amount+amt;
                maxamount=ca.amount+amt;
            }
        }

        return objMaxCodeAmount;
    }

    /**
     * Sums the non-hot part of every remaining voucher line by price.
     */
    private double GetSumAmountWithoutHotCurrentList(){
        double hotamt=0;
        for (CodePriceAmount cp:CurrentSalesList) {
            hotamt=hotamt+GetCodeAmountWithoutHot(cp.code,cp.price);
        }
        return hotamt;
    }

    /**
     * Sums Amount, with a capital A, over ledger rows whose code is not hot; malformed rows are
     * skipped without a message.
     */
    private double GetSalesAmountWithoutHot(){
        double hotamt=0;
        for (int i = 0; i < LedgerData.length(); i++) {
            try {
                JSONObject j = LedgerData.getJSONObject(i);
                if (checkinHotList(j.getString("code"))==false){
                    hotamt=hotamt+Double.parseDouble(j.getString("Amount"));
                }
            }
            catch (Exception ex){

            }
        }
        return hotamt;
    }

    /**
     * Toast telling the user the line cannot be deleted.
     */
    private void ShowCannotDeleteMessage() {
        String str = "";
        String UserLanguage = g.getUserLanguage();
        if (UserLanguage.equals("Unicode")) {
            str = "အချိုးမညီပါ။ ဖျက်၍မရနိုင်ပါ။";
        } else {
            str = "အခ်ိဳးမညီပါ။ ဖ်က္၍မရနိုင္ပါ။";
        }

        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the Amount of the first HotData row with this code, or 0 when none matches; a
     * matching row that cannot be parsed is passed over and the search goes on.
     */
    private double GetHotAmount(String code){
        double amount=0;
        for(int i=0;i<HotData.length();i++){
            try {
                JSONObject j = HotData.getJSONObject(i);
                if (code.equals(j.getString("code"))){
                   return Double.parseDouble(j.getString("Amount"));
                }

            }
            catch (Exception ex){

            }
        }
        return amount;
    }


    /**
     * Stores the print preference for the signed-in user from Globals; the reply is ignored and
     * only a network error shows a toast.
     */
    private void UpdatePrintVoucherStatus(int status){
        String url=getString(R.string.base_url)+"/user/changePrintVoucherStatusForAn";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("status",String.valueOf(status));

        JSONObject jsonObj = new JSONObject(params);

        JsonObjectRequest jsObjRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        );

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsObjRequest);
    }
}
