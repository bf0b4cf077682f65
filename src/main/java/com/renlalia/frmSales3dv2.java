/*
 * Runs a sales-entry screen for one period. It loads the period, hot, block and ledger lists,
 * balances and a reference number from the server. Each code and price returned by the keypad
 * screen, or a batch parsed from SMS text, goes to a save endpoint, and a RecyclerView is redrawn
 * from the voucher rows each reply returns. Balances, commission, factor and voucherdata are
 * replaced from every reply rather than computed here, and deleting a row is gated by a hot-amount
 * ratio check. Three CountDownTimers track the period window, a 90 s idle reset and a 2 s hot-list
 * refresh.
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
 * All state lives in instance fields shared by the click handlers, the Volley listeners and the
 * timers. These all run on the main thread; only the Bluetooth reader thread started in
 * beginListenData runs elsewhere.
 */
public class frmSales3dv2 extends AppCompatActivity {

    /**
     * Default for mTimeLeftInMillis, 600000 ms = 10 minutes. InitCountDownTimer replaces it with
     * the real distance to the period start or end, and only resetTimer puts it back.
     */
    private static final long START_TIME_IN_MILLIS=600000;
    /**
     * Idle window of 90000 ms = 90 s. Every user action calls InitSessionTimer, which restarts the
     * countdown from this value.
     */
    private static final long SESSION_START_TIME_IN_MILLIS =90000;
    /**
     * Refresh period of 2000 ms. With the 1000 ms tick the refresh timer finishes after about two
     * ticks and then restarts itself.
     */
    private static final long REFRESH_START_TIME_IN_MILLIS =2000;
    /**
     * Set from the keypad result's SaveStatus extra. When true, the Saveit reply handler calls
     * SaveProcess, so the voucher is closed right after the entry is stored.
     */
    boolean SaveStatus=false;
    /**
     * Counts session-timer expirations. It is cleared only on reaching 3 or when the timer is
     * cancelled, not by InitSessionTimer, so user activity does not bring it back to 0.
     */
    int SessionCount=0;

    /**
     * Rows of the current voucher exactly as last returned by the server. It is replaced wholesale
     * on each save or delete reply, and reset to an empty array by SaveProcess, NewProcess and the
     * idle reset.
     */
    JSONArray voucherdata=new JSONArray();
    /**
     * Set to voucherdata (the same JSONArray object, not a copy) just before a delete is checked;
     * GetHotCurrentList builds the hot totals from it.
     */
    JSONArray voucherdatawodelete=new JSONArray();
    /**
     * Built by PrepareSMS as {code, price} objects, with non-hot entries first and hot entries
     * appended last, then posted in one piece by SaveSMS.
     */
    JSONArray SMSInputData=new JSONArray();
    /**
     * Selects the grid ordering in showGrid. It is true after an SMS batch save, which keeps the
     * server's order, and false after a keypad save, which reverses it.
     */
    boolean SaveSMSInputFlag=false;

    Button btnNew,btnEntry,btnList,btnSave,btnSMSInput;
    private ClipboardManager myClipboard;
    private ClipData myClip;
    ImageView btnLedger,btnBlock,btnHot;
    TextView title,lblRemark,lblCode,lblPrice,lblAmount,lblCommission,lblFactor,txtAvalBalance;
    TextView txtTotal,txtTimer,txtMsg,txtRefNo,txtStartTimer;
    TextView txtHotCount,txtBlockCount,txtLedgerCount,txtLimit,txtCurrentTotal;
    EditText txtCode ,txtRemark,txtError,txtPrice;
    CheckBox chkPrint;
    Switch kbSwitch;
    RecyclerView currentList;
    LinearLayout CusInfo;
    private ProgressDialog pDialog;
    List<CurrentdListItem> ListData;
    private CurrentListNewGridAdaptor mAdapter;
    /**
     * Cleared by InitMe and at the end of every handled save reply.
     */
    boolean PressEnterKey=false;
    boolean PrinterConnected=false,IsShowKeyPad=false;
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;
    AlertDialog.Builder builder;
    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;
    /**
     * Reader-thread state: incoming bytes collect in readBuffer at readBufferPosition until a
     * newline arrives. stopWorker is volatile, so a write from disconnectBT or from the thread's
     * own catch is seen by the polling loop.
     */
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    /**
     * Service UUID passed to createRfcommSocketToServiceRecord when the printer socket is opened.
     */
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Dimension is overwritten from the Globals singleton in onCreate. Saveit and SaveSMS send
     * g.getTransType() and g.getTransIO(), not these two fields.
     */
    public int Dimension=1,TransType=11,TransIO=1;
    /**
     * Sent as the unkid parameter of every save; InitMe puts it back to 0 before each new entry.
     */
    int unkid=0;
    /**
     * AvalBalance is the spending ceiling derived by InitAvalAmount. A chosen balance of -1
     * becomes 999999999999999 there, so checkPriceAvalAmount passes for any realistic amount.
     */
    double  Commission=0,Factor=0,Limit=0,CusLimit=0,SalesAmount=0,PrevBalance=0,AvalBalance=0;
    /**
     * Balances copied from server replies. A value of -1 is the special case that InitAvalAmount
     * maps to the large ceiling.
     */
    double CusAvalBalance=0,UserAvalBalance=0,AgentAvalBalance=0;
    /**
     * Replaced from server replies. HotData entries are read by their code and Amount keys,
     * LedgerData the same way, and BlockData only feeds the count badge and the keypad extra.
     */
    JSONArray HotData=new JSONArray();
    JSONArray LedgerData=new JSONArray();
    JSONArray BlockData=new JSONArray();

    /**
     * First element of the server's UserData array. It supplies the hot percentage, hot break,
     * commission and factor values stored after each reply.
     */
    JSONObject UserData=new JSONObject();
    double b4Price=0;
    String ishot="";
    String b4Code="";

    /**
     * Period fields filled by InitFormData. PeriodStartTime and PeriodEndTime must parse as
     * yyyy-MM-dd HH:mm:ss in InitCountDownTimer, and the three integer flags decide whether entry
     * starts.
     */
    String PeriodType="";
    int PeriodUnkid=0;
    String PeriodStartDate="",PeriodEndDate="",PeriodStartTime="",PeriodEndTime="",PeriodAdminEndTime="",PeriodDesc="";
    int PeriodStatus=0,PeriodSuspend=0,PeriodIsOver=0;

    /**
     * FlagSave is true while a Saveit or SaveSMS request is in flight. IsOperationTime and
     * IsBeforeOperationTime are set by InitCountDownTimer and pick the timer label prefix in
     * updateCountDownText.
     */
    boolean FlagSave=false,isShowShortcut=false,isCode=false,IsOperationTime=false,IsBeforeOperationTime=false;
    /**
     * Last price returned by the keypad, sent back to it as the Price extra so the next entry
     * starts from it. It is cleared when a voucher is closed or abandoned.
     */
    String MyPrice="";
    String text="";
    Globals g=Globals.getInstance();
    General gen=General.getInstance();
    MediaPlayer beep;
    private CountDownTimer mTimer;
    private boolean mTimerRunning;
    private boolean sessionTimerRunning;
    /**
     * Both timers are static, so one started by an earlier instance of this screen is still
     * reachable here and is cancelled before a new one starts.
     */
    private static CountDownTimer sessionCountDownTimer;
    private static CountDownTimer refreshCountDownTimer;
    private boolean refreshTimerRunning=true;
    private boolean sessionTimerCancel=false;
    private boolean refreshTimerCancel=false;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private long sessionTimeLeftinMillis=SESSION_START_TIME_IN_MILLIS;
    private long refreshTimeLeftinMillis=REFRESH_START_TIME_IN_MILLIS;
    /**
     * Groups thousands and keeps at most two decimals: with comma grouping, 1234567.891 prints as
     * 1,234,567.89 and 500 as 500.
     */
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");
    private Toast backToast;
    /**
     * backPressTime holds the time of the last back press for the two-press exit check.
     */
    private long backPressTime=0, EnterPressTime=0;

    private CountDownTimer mCountDownTimer;

    /**
     * Scratch lists for the delete check. CurrentHotList accumulates voucher amounts per hot code,
     * and CurrentSalesList holds the voucher rows other than the one being deleted.
     */
    List<CodeAmount> CurrentHotList=new ArrayList<>();
    List<CodePriceAmount> CurrentSalesList=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales3dv2);

        btnNew=(Button)findViewById(R.id.btnNew);
        btnEntry=(Button)findViewById(R.id.btnEntry);

        // Read once for the label set chosen below; dialogs and later handlers read
        // g.getUserLanguage() again themselves.
        final String language=g.getUserLanguage();

        title=(TextView)findViewById(R.id.txtTitle);
        txtRemark=(EditText)findViewById(R.id.txtRemark);
        txtRefNo=(TextView)findViewById(R.id.txtRefNo);
        currentList=(RecyclerView)findViewById(R.id.GridCurrentList);
        txtTotal=(TextView) findViewById(R.id.txtCurrentTotal);
        txtTimer=(TextView)findViewById(R.id.txtTimer);
        txtMsg=(TextView)findViewById(R.id.txtMsg);

        lblRemark=(TextView)findViewById(R.id.lblRemark);
        lblCode=(TextView)findViewById(R.id.lblCode);
        lblPrice=(TextView)findViewById(R.id.lblPrice);
        lblAmount=(TextView)findViewById(R.id.lblAmount);
        lblCommission=(TextView)findViewById(R.id.lblCor);
        lblFactor=(TextView)findViewById(R.id.lblFactor);
        btnSMSInput=(Button)findViewById(R.id.btnSMSInput);

        txtAvalBalance=(TextView)findViewById(R.id.txtAvalBalance);

        // The remark field starts with the login ID and is put back to it after every save and
        // idle reset.
        txtRemark.setText(g.getUserLoginID());

        // Hides the soft keyboard; codes and prices are entered on the frmD3Keypad screen, not in
        // this layout.
        UIUtil.hideKeyboard(this);

        builder=new AlertDialog.Builder(this);
        btnList=(Button)findViewById(R.id.btnList);
        btnSave=(Button)findViewById(R.id.btnSave);
        btnHot=(ImageView) findViewById(R.id.btnHot);
        btnLedger=(ImageView) findViewById(R.id.btnLedger);
        btnBlock=(ImageView) findViewById(R.id.btnBlock);
        txtBlockCount=(TextView)findViewById(R.id.txtBlockCount);
        txtHotCount=(TextView)findViewById(R.id.txtHotCount);
        txtLedgerCount=(TextView)findViewById(R.id.txtLedgerCount);

        // Count badges stay hidden until a server reply reports a nonempty list.
        txtBlockCount.setVisibility(View.GONE);
        txtHotCount.setVisibility(View.GONE);
        txtLedgerCount.setVisibility(View.GONE);

        txtRefNo.setText("");

        myClipboard=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

        // The MediaPlayer is created here; the countdown alarm itself plays through
        // General.PlayBeepSound.
        beep = MediaPlayer.create(this, R.raw.beep01);
        Dimension=g.getDimension();
        FlagSave=false;
        SaveSMSInputFlag=false;
        PressEnterKey=false;

        // A marquee only scrolls while the view is selected. startRefreshTimer later swaps this
        // text when the Globals hot-list string changes.
        txtMsg.setText(g.getD3HotListString());
        txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtMsg.setSelected(true);

        chkPrint=(CheckBox)findViewById(R.id.chkPrint);
        chkPrint.setText("Print");

        // Two string sets hold the same labels. The first is used when the language setting equals
        // "Unicode", and the else branch serves every other value.
        if(language.equals("Unicode")){
            title.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038");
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
        }else{
            lblRemark.setText("\u1021\u1019\u100a\u1039");
            lblPrice.setText("\u1014\u103d\u102f\u1014\u1039\u1038");
            lblAmount.setText("Total");
            lblCommission.setText("\u1031\u1000\u102c\u1039");
            lblFactor.setText("\u1021\u1006");

            title.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038");
            btnList.setText("\u1011\u102d\u102f\u1038\u107f\u1015\u102e\u1038");
            btnSave.setText("\u101e\u102d\u1019\u1039\u1038");
            btnEntry.setText("\u1011\u102d\u102f\u1038");
        }
        // Commission and factor labels are hidden for the whole life of this screen.
        lblCommission.setVisibility(View.GONE);
        lblFactor.setVisibility(View.GONE);

        // Queues the asynchronous load of period, lists, balances and reference number. The reply,
        // not this call, starts the period countdown.
        InitFormData();
        // The refresh timer runs for as long as the screen lives, restarting itself every two
        // seconds.
        startRefreshTimer();

        // These zeros are set after the request has been queued. The InitFormData reply arrives
        // later on the main thread and overwrites them with the user's values.
        Commission=0;
        Factor=0;

        // Set before the change listener is attached, so restoring the stored setting does not
        // post a status update to the server.
        if(g.getUserPrintVoucher()==1){
            chkPrint.setChecked(true);
        }else{
            chkPrint.setChecked(false);
        }

        btnEntry.requestFocus();

        // An empty reference number means the form data has not loaded yet. The entry is refused
        // with the error sound and a reload is queued instead of opening the keypad.
        btnEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button first restarts the 90 s idle window.
                InitSessionTimer();
                if(txtRefNo.getText().equals("")){
                    InitFormData();
                    General.PlayIncorrectSound(getApplicationContext());
                    PressEnterKey=false;
                }else{
                    ShowKeyPad();
                }
            }
        });

        // Abandons the current voucher on this device; see NewProcess.
        btnNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewProcess();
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

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaveProcess();
            }
        });

        btnSMSInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ShowSMSInputFrom();
                InitSessionTimer();
            }
        });

        // CompoundButton fires this only when the checked state really changes, including the
        // setChecked calls in onActivityResult. Each change is therefore posted to the server and
        // stored in the Globals singleton.
        chkPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(chkPrint.isChecked()){
                   UpdatePrintVoucherStatus(1);
                    g.setUserPrintVoucher(1);
                }else{
                    UpdatePrintVoucherStatus(0);
                    g.setUserPrintVoucher(0);
                }
            }
        });
        UIUtil.hideKeyboard(this);
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. Since backPressTime starts at 0, the first press always
        // takes the toast path, so backToast is set before this branch can run. On exit the
        // printer is disconnected, and sessionTimerCancel makes the static session timer cancel
        // itself on its next tick.
        if(backPressTime+2000> System.currentTimeMillis()){
            try{
                if(PrinterConnected){
                    disconnectBT();
                }
                sessionTimerCancel=true;
                backToast.cancel();
                this.finish();
                super.onBackPressed();
            }catch (Exception ex){

            }
            return;
        }
        backToast= Toast.makeText(getBaseContext(),"Press back again to exit",Toast.LENGTH_SHORT);
        backToast.show();
        backPressTime=System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        sessionTimerCancel=true;
        refreshTimerCancel=true;
        if(mCountDownTimer != null)
            mCountDownTimer.cancel();
        if(beep != null){
            beep.release();
            beep=null;
        }
        if(PrinterConnected){
            try{
                disconnectBT();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Closes the current voucher. It prints if the box is checked, copies an SMS summary to the
     * clipboard, then clears every per-voucher field and reloads form data, which brings a new
     * reference number. Printing and copying are skipped for an empty voucher, but the reset
     * always runs.
     */
    private void SaveProcess(){
        if(chkPrint.isChecked()){
            if(voucherdata.length()>0){
                PrintVoucher();
            }
        }

        if(voucherdata.length()>0){
            double TotalAmount=GetSumAmount(voucherdata);
            String PrepareSMS="";
            // Uses the 12-hour clock with an AM/PM marker, unlike the 24-hour pattern on the
            // printed slip.
            SimpleDateFormat d3Date = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
            String d3dateStr=d3Date.format(new Date());

            // The total comes from GetSumAmount over the rows' amount fields. The date text,
            // reference number, rows and remark are handed to General.PrepareSMSForVoucher as they
            // stand.
            PrepareSMS= General.PrepareSMSForVoucher(Dimension,d3dateStr,txtRefNo.getText().toString(),voucherdata,TotalAmount,0,txtRemark.getText().toString());
            // Replaces the primary clip so the summary can be pasted into a message.
            myClip = ClipData.newPlainText("text",PrepareSMS);
            myClipboard.setPrimaryClip(myClip);
        }

        InitMe();

        MyPrice="";
        txtRemark.setText(g.getUserLoginID());
        txtRefNo.setText("");
        SaveSMSInputFlag=false;
        // The grid is cleared and voucherdata dropped before InitFormData asks for the next
        // reference number.
        showGrid(new JSONArray());
        voucherdata=null;
        voucherdata=new JSONArray();
        InitFormData();
        InitSessionTimer();
        General.PlaySaveSound(getApplicationContext());
    }

    /**
     * Abandons the current voucher without printing, without a clipboard copy and without any
     * delete request for rows already saved. Unlike SaveProcess it keeps the remark text.
     */
    private void NewProcess(){
        InitMe();

        MyPrice="";
        txtRefNo.setText("");
        voucherdata=new JSONArray();
        JSONArray blank=new JSONArray();
        SaveSMSInputFlag=false;
        showGrid(blank);
        voucherdata=null;
        voucherdata=new JSONArray();
        InitFormData();
        InitSessionTimer();
        General.PlaySaveSound(getApplicationContext());
    }

    /**
     * Opens the keypad with request code 1, passing the hot and block lists as JSON strings and
     * the last price. onActivityResult handles the code and price it sends back.
     */
    private void ShowKeyPad(){
        UIUtil.hideKeyboard(getApplicationContext(),this.getCurrentFocus());
        Intent i=new Intent(getApplicationContext(),frmD3Keypad.class);
        i.putExtra("HotData",HotData.toString());
        i.putExtra("BlockData",BlockData.toString());
        i.putExtra("Price",MyPrice);
        startActivityForResult(i,1);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
        // Request 1 is the keypad. Its Code, Price, ShowKeypad, SaveStatus and PrintStatus extras
        // are all read as strings, and the last three are compared with "1".
        if(requestCode==1){
            if(resultCode==RESULT_OK){
                String code =data.getStringExtra("Code");
                String price = data.getStringExtra("Price");
                MyPrice=price;
                if(data.getStringExtra("ShowKeypad").equals("1")){
                    IsShowKeyPad=true;
                }else{
                    IsShowKeyPad=false;
                }
                String savestatus=data.getStringExtra("SaveStatus");
                String printstatus=data.getStringExtra("PrintStatus");

                if(savestatus.equals("1")){
                    SaveStatus=true;
                }else{
                    SaveStatus=false;
                }

                // Changing the checkbox here fires its listener when the state differs, which also
                // posts the new print setting to the server.
                if(printstatus.equals("1")){
                    chkPrint.setChecked(true);
                }else{
                    chkPrint.setChecked(false);
                }

                // A code and a price mean one more entry to save. Either one empty means the
                // keypad asked to finish, so the voucher is closed at once.
                if(code.length()>0 && price.length()>0){
                    Saveit(code,price);
                }else{
                    SaveProcess();
                }
                InitSessionTimer();
            }
        }else if(requestCode==2){
            if(resultCode==RESULT_OK){
                try{
                    String SMSData = data.getStringExtra("SMSData");
                    String PurifiedData = "";
                    // With no '#' the text is wrapped, e.g. 123-500 becomes #123-500#. With a
                    // single '#' one is appended, e.g. #123-500 becomes #123-500#, or prepended
                    // when it is the last character, e.g. 123-500# becomes #123-500#. With two or
                    // more it is kept as is.
                    int index = SMSData.indexOf("#");
                    if (index >= 0) {
                        index = SMSData.substring(index + 1).indexOf("#");
                        if (index < 0 && SMSData.indexOf("#") != SMSData.length() - 1) {
                            PurifiedData = SMSData + "#";
                        } else if (index < 0) {
                            PurifiedData = "#" + SMSData;
                        } else {
                            PurifiedData = SMSData;
                        }
                    } else {
                        PurifiedData = "#" + SMSData + "#";
                    }
                    // PrepareSMS refills SMSInputData, which SaveSMS posts as one batch. A parse
                    // error thrown on the way lands in the catch below, and then nothing is
                    // posted.
                    PrepareSMS(PurifiedData);
                    InitSessionTimer();
                    SaveSMS(SMSInputData);
                }catch (Exception ex){
                    Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Turns the SMS body into SMSInputData entries of {code, price}. Each line, or each '|'
     * segment of a line, reads NAME-AMOUNT or NAME-B/D. The name TRI maps to code T and any other
     * name goes through D3Utility.GetCodeFromMMDesc. Zero amounts are dropped, and entries whose
     * code is hot wait in hotEntries and are appended last.
     */
    private void PrepareSMS(String smsData){
        String[] sms;
        int start = 0, finish = 0;
        // Precondition: smsData holds at least two '#'. With only one, finish is -1 and substring
        // throws, which the caller's catch reports as a toast.
        start = smsData.indexOf('#');

        // get the str between # and #
        smsData = smsData.substring(start + 1);
        finish = smsData.indexOf('#');
        smsData = smsData.substring(0, finish);

        // Lines are split on '\n' only; a carriage return left by CRLF line ends is stripped from
        // each amount with replace("\r", "") below.
        String[] line = smsData.split("\n");
        SMSInputData = new JSONArray();
        JSONArray hotEntries = new JSONArray();
        for (String s : line) {
            // indexOf > 0 means a '|' at position 0 does not count, and such a line goes to the
            // single-segment branch.
            if (s.indexOf('|') > 0) {
                sms = s.split("\\|");
                for (String s1 : sms) {
                    // Split on '-': data[0] is the name and data[1] the amount. A segment without
                    // '-' is ignored because data.length is then 1.
                    String[] data = s1.split("-");
                    String code = "";
                    long b = 0, d = 0;
                    if (data.length > 1) {

                        if (data[0].equals("TRI")) {
                            code = "T";
                        }else {
                            code = D3Utility.GetCodeFromMMDesc(data[0].trim());
                        }
                        data[1] = data[1].replace(",", "");
                        // A '/' in the amount marks a split price, e.g. 500/100 gives b = 500 and
                        // d = 100. Long.parseLong throws on anything non-numeric, which ends the
                        // whole parse.
                        int a = data[1].replace("\r", "").indexOf("/");
                        if (a >= 0) {
                            b = Long.parseLong(data[1].replace("\r", "").substring(0, a).trim());
                            d = Long.parseLong(data[1].replace("\r", "").substring(a + 1).trim());
                            String direction = "";

                            // Each string from GetDetail for the code with R appended is compared
                            // with the code itself: the equal one is priced at b and every other
                            // one at d. For 123-500/100, if GetDetail returned 123, 132 and 321,
                            // then 123 gets 500 and the other two 100 each.
                            String[] code_direct = D3Utility.GetDetail(code + "R");
                            for (String s2 : code_direct) {
                                direction = s2;
                                if (direction.equals(code)) {
                                    // A zero first amount skips only the matching code; the other
                                    // strings still get d.
                                    if(b!= 0) {
                                        if(checkinHotList(direction)){
                                            try {
                                                // Add the amount
                                                JSONObject obj = new JSONObject();
                                                obj.put("code", direction);
                                                obj.put("price", String.valueOf(b).replace(",",""));
                                                hotEntries.put(obj);
                                            } catch (Exception e) {

                                            }
                                        }else {
                                            try {
                                                // Add the amount
                                                JSONObject obj = new JSONObject();
                                                obj.put("code", direction);
                                                obj.put("price", String.valueOf(b).replace(",",""));
                                                SMSInputData.put(obj);
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                } else {
                                    // A zero second amount, e.g. 500/0, keeps only the matching
                                    // code.
                                    if(d != 0) {
                                        if(checkinHotList(direction)){
                                            try {
                                                // Add the amount
                                                JSONObject obj = new JSONObject();
                                                obj.put("code", direction);
                                                obj.put("price", String.valueOf(d).replace(",",""));
                                                hotEntries.put(obj);
                                            } catch (Exception e) {

                                            }
                                        }else {
                                            try {
                                                // Add the amount
                                                JSONObject obj = new JSONObject();
                                                obj.put("code", direction);
                                                obj.put("price", String.valueOf(d).replace(",",""));
                                                SMSInputData.put(obj);
                                            } catch (Exception e) {

                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // Plain amount: one entry for the code at b, skipped when b is 0.
                            b = Long.parseLong(data[1].replace("\r", "").trim());
                            // Add the amount
                            if(b!= 0) {
                                if(checkinHotList(code)){
                                    try{
                                        JSONObject obj=new JSONObject();
                                        obj.put("code", code);
                                        obj.put("price", String.valueOf(b).replace(",",""));
                                        hotEntries.put(obj);
                                    }catch (Exception e){

                                    }
                                }else {
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("code", code);
                                        obj.put("price", String.valueOf(b).replace(",",""));
                                        SMSInputData.put(obj);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // A line without '|' is parsed as one segment under the same rules.
                String[] data = s.split("-");
                String code = "";
                long b = 0, d = 0;
                if (data.length > 1) {

                    if (data[0].equals("TRI")) {
                        code = "T";
                    }else {
                        code = D3Utility.GetCodeFromMMDesc(data[0].trim());
                    }
                    data[1] = data[1].replace(",", "");
                    int a = data[1].replace("\r", "").indexOf("/");
                    if (a >= 0) {
                        b = Long.parseLong(data[1].replace("\r", "").substring(0, a).trim());
                        d = Long.parseLong(data[1].replace("\r", "").substring(a + 1).trim());
                        String direction = "";

                        String[] code_direct = D3Utility.GetDetail(code + "R");
                        for (String s2 : code_direct) {
                            direction = s2;
                            if (direction.equals(code)) {
                                if(b!= 0) {
                                    if(checkinHotList(direction)){
                                        try {
                                            // Add the amount
                                            JSONObject obj = new JSONObject();
                                            obj.put("code", direction);
                                            obj.put("price", String.valueOf(b).replace(",",""));
                                            hotEntries.put(obj);
                                        } catch (Exception e) {

                                        }
                                    }else {
                                        try {
                                            // Add the amount
                                            JSONObject obj = new JSONObject();
                                            obj.put("code", direction);
                                            obj.put("price", String.valueOf(b).replace(",",""));
                                            SMSInputData.put(obj);
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            } else {
                                if(d != 0) {
                                    if(checkinHotList(direction)){
                                        try {
                                            // Add the amount
                                            JSONObject obj = new JSONObject();
                                            obj.put("code", direction);
                                            obj.put("price", String.valueOf(d).replace(",",""));
                                            hotEntries.put(obj);
                                        } catch (Exception e) {

                                        }
                                    }else {
                                        try {
                                            // Add the amount
                                            JSONObject obj = new JSONObject();
                                            obj.put("code", direction);
                                            obj.put("price", String.valueOf(d).replace(",",""));
                                            SMSInputData.put(obj);
                                        } catch (Exception e) {

                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        b = Long.parseLong(data[1].replace("\r", "").trim());
                        // Add the amount
                        if(b!= 0) {
                            // Hot codes wait in hotEntries so that they land after all non-hot
                            // entries in the posted batch.
                            if(checkinHotList(code)){
                                try{
                                    JSONObject obj=new JSONObject();
                                    obj.put("code", code);
                                    obj.put("price", String.valueOf(b).replace(",",""));
                                    hotEntries.put(obj);
                                }catch (Exception e){

                                }
                            }else {
                                try {
                                    JSONObject obj = new JSONObject();
                                    obj.put("code", code);
                                    obj.put("price", String.valueOf(b).replace(",",""));
                                    SMSInputData.put(obj);
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                }

            }


        }
        // Appends the held hot entries in their own order, e.g. non-hot A, hot B, non-hot C
        // becomes A, C, B.
        for(int i=0;i<hotEntries.length();i++){
            try{
                JSONObject object =hotEntries.getJSONObject(i);
                JSONObject obj=new JSONObject();
                obj.put("code",object.getString("code"));
                obj.put("price",object.getString("price"));
                SMSInputData.put(obj);
            }catch (Exception e){
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts a delete for one voucher row by its unkid, together with user, period, dimension and
     * reference number. On Success the reply's data array replaces voucherdata and the grid, and
     * Balance and SalesAmount refresh the balance label. Any other Result changes nothing.
     */
    private void deleteRecord(String uid){
        String url=getString(R.string.base_url)+"/d3/deleteForAn";
        RequestQueue queue= SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String,String> params=new HashMap<>();
        params.put("unkid",uid);
        params.put("userunkid",String.valueOf(g.getUserunkid()));
        params.put("period",String.valueOf(PeriodUnkid));
        params.put("dimension",String.valueOf(Dimension));
        params.put("refno",txtRefNo.getText().toString());

        JSONObject jsonObject=new JSONObject(params);

        JsonObjectRequest obreq =new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    if(response.getString("Result").equals("Success")){
                        JSONArray data=response.getJSONArray("data");
                        UserAvalBalance=Double.parseDouble(response.getString("Balance"));
                        SalesAmount=Double.parseDouble(response.getString("SalesAmount"));

                        // The grid is redrawn with SaveSMSInputFlag unchanged, so it keeps the
                        // ordering of the last save type.
                        voucherdata=data;
                        InitAvalAmount();
                        showGrid(data);
                    }
                }catch (JSONException e){
                    Toast.makeText(getApplicationContext(),"response error: "+e.getMessage(),Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"error :"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(obreq);
    }

    /**
     * Loads everything the screen needs for the current period in one POST. Only period type c is
     * accepted; any other type closes the screen. Then, with PeriodIsOver 0 and PeriodStatus 0, a
     * suspended period shows its notice and otherwise entry starts. A nonzero PeriodStatus or a
     * nonzero PeriodIsOver shows the notices.
     */
    private void InitFormData(){
        String url=getString(R.string.base_url)+"/d3/getInitFormData";
        SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String ydate = input.format(new Date());

        RequestQueue queue= SingletonRequestQueue.getInstance(this.getApplicationContext()).getRequestQueue();
        Map<String,String> param=new HashMap<>();
        param.put("dimension",String.valueOf(g.getDimension()));
        param.put("userunkid",String.valueOf(g.getUserunkid()));
        JSONObject jsonparam=new JSONObject(param);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, jsonparam, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try{

                            JSONObject data=response.getJSONObject("Data");
                            JSONObject periodData=data.getJSONObject("PeriodData");
                            PeriodType=periodData.getString("ptype");
                            PeriodUnkid=Integer.parseInt(periodData.getString("period"));
                            PeriodDesc=periodData.getString("perioddesc");
                            PeriodStartDate = periodData.getString("PeriodStartDate");
                            PeriodEndDate = periodData.getString("PeriodEndDate") ;
                            PeriodStartTime=periodData.getString("PeriodStartTime") ;
                            PeriodEndTime=periodData.getString("PeriodEndTime") ;
                            PeriodAdminEndTime=periodData.getString("PeriodAdminEndTime") ;
                            PeriodStatus=Integer.parseInt(periodData.getString("PeriodStatus"));
                            PeriodSuspend=Integer.parseInt(periodData.getString("PeriodSuspend")) ;
                            PeriodIsOver=Integer.parseInt(periodData.getString("PeriodIsOver")) ;

                            // Everything below depends on type c. The period id is also stored in
                            // the Globals singleton for the list screens started from here.
                            if(PeriodType.equals("c")){
                                g.setCurrentPeriod(PeriodUnkid);
                                HotData=data.getJSONArray("HotData");
                                LedgerData=data.getJSONArray("LedgerData");
                                JSONArray UD=data.getJSONArray("UserData");
                                UserData=UD.getJSONObject(0);
                                UserAvalBalance=Double.parseDouble(data.getString("UserAvalBalance"));
                                AgentAvalBalance=Double.parseDouble(data.getString("AgentAvalBalance"));
                                txtRefNo.setText(data.getString("RefNo"));
                                // CusLimit is set to -1 here and in every save reply.
                                CusLimit = -1;
                                g.setUserMinUnit(Double.parseDouble(data.getString("UserMinUnit")));
                                g.setUNIT(Double.parseDouble(data.getString("MainUnit")));
                                g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                                g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                                Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                                Factor=Double.parseDouble(UserData.getString("D3Factor"));

                                if(g.getUserLanguage().equals("Unicode")) {
                                    // The title is built from two fixed string parts around the
                                    // period description in parentheses, one pair per language
                                    // setting.
                                    String sDesc = "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038"+"("+ PeriodDesc +")"+" \u1000\u103c\u102d\u1019\u103a";
                                    title.setText(sDesc);
                                }else{
                                    String sDesc = "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038"+"("+ PeriodDesc +")"+" \u1080\u1000\u102d\u1019\u1039";
                                    title.setText(sDesc);
                                }

                                // The badge shows the number of hot entries and is hidden when
                                // there are none.
                                if(HotData.length()>0){
                                    txtHotCount.setText(String.valueOf(HotData.length()));
                                    txtHotCount.setVisibility(View.VISIBLE);
                                }else{
                                    txtHotCount.setText("");
                                    txtHotCount.setVisibility(View.GONE);
                                }


                                BlockData=data.getJSONArray("BlockData");
                                if(BlockData.length()>0){
                                    txtBlockCount.setText(String.valueOf(BlockData.length()));
                                    txtBlockCount.setVisibility(View.VISIBLE);
                                }else{
                                    txtBlockCount.setText("");
                                    txtBlockCount.setVisibility(View.GONE);
                                }

                                // Only PeriodIsOver 0 with PeriodStatus 0 and no suspension
                                // reaches InitMe, InitAvalAmount and the countdown.
                                if(PeriodIsOver==0){
                                    if(PeriodStatus==0){
                                        if(PeriodSuspend==1){
                                           checkPeriodInfo();
                                        }else{
                                            InitMe();
                                            InitAvalAmount();
                                            InitCountDownTimer();
                                        }
                                    }else{
                                        checkPeriodInfo();
                                    }
                                }else{
                                    checkPeriodInfo();
                                }
                            }else{
                                // Any period type other than c closes this screen.
                                unloadMe();
                            }

                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),"json error"+e.getMessage(),Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext()," error"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
// Access the RequestQueue through your singleton class.
        queue.add(jsObjRequest);
    }

    private void unloadMe(){
         finish();
    }

    /**
     * Shows a non-cancelable notice for each flag that is set (over, suspended, status 1), so more
     * than one can appear in turn. Each OK button opens the sales list.
     */
    private void checkPeriodInfo(){
        String language=g.getUserLanguage();
        if(PeriodIsOver==1){
            String msg="",Title="";
            if(language.equals("Unicode")){
                Title="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
                msg="\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
            }else{
                Title="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
                msg="\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
            }

            // The shared builder is reconfigured for each notice. create() has already produced
            // any earlier dialog, so earlier dialogs keep their own text.
            builder.setTitle(Title);
            builder.setMessage(msg).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }});
            AlertDialog alert=builder.create();
            alert.setTitle(Title);
            alert.show();
        }

        if(PeriodSuspend==1){
            String msg="",Title="";
            if(language.equals("Unicode")){
                Title="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
                msg="\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
            }else{
                Title="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
                msg="\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
            }
            builder.setTitle(Title);
            builder.setMessage(msg).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                          ShowSalesListForm();
                        }});
            AlertDialog alert=builder.create();
            alert.setTitle(Title);
            alert.show();
        }

        if(PeriodStatus==1){
            String msg="",Title="";
            if(language.equals("Unicode")){
                Title="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
                msg="\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
            }else{
                Title="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
                msg="\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
            }
            builder.setTitle(Title);
            builder.setMessage(msg).setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }});
            AlertDialog alert=builder.create();
            alert.setTitle(Title);
            alert.show();
        }
    }

    /**
     * Resets per-entry state before the next code: unkid goes back to 0, the save and Enter flags
     * are cleared, and isCode is set true.
     */
    private void InitMe(){
        unkid=0;
        PressEnterKey=false;
        Limit=0;
        FlagSave=false;
        isCode=true;
        isShowShortcut=false;
    }

    /**
     * Stores PeriodUnkid in the Globals singleton, then starts frmSalesCurrentList with no extras.
     */
    private void ShowSalesListForm(){
        g.setCurrentPeriod(PeriodUnkid);
        Intent i=new Intent(frmSales3dv2.this,frmSalesCurrentList.class);
        startActivity(i);
    }

    /**
     * Started with request code 2. PeriodType is always sent as "0", and period and dimension go
     * as strings.
     */
    private void ShowSMSInputFrom(){
        Intent i= new Intent(getApplicationContext(),frmSMSInputV2.class);
        i.putExtra("Period",String.valueOf(PeriodUnkid));
        i.putExtra("Dimension",String.valueOf(Dimension));
        i.putExtra("PeriodType",String.valueOf(0));
        startActivityForResult(i, 2);
    }

    /**
     * The hot, block and ledger screens share frmHotList; the list type 1, 2 or 3 is set through
     * the static Globals.setHBL_ListType rather than an Intent extra.
     */
    private void ShowHotListForm(){
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(1);
        Intent i=new Intent(frmSales3dv2.this,frmHotList.class);
        startActivity(i);
    }

    private void ShowBlockListFrom(){
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(2);
        Intent i=new Intent(frmSales3dv2.this,frmHotList.class);
        startActivity(i);
    }

    private void ShowLedgerListFrom(){
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(3);
        Intent i=new Intent(frmSales3dv2.this,frmHotList.class);
        startActivity(i);
    }

    /**
     * Derives AvalBalance and the balance label from the server balances. A debit user is limited
     * by their own balance only. Otherwise an agent balance of -1 leaves the user balance in
     * charge. With both set, the smaller one applies: agent 5000 and user 3000 give 3000, agent
     * 2000 and user 3000 give 2000, and equal values take the agent branch. A chosen -1 becomes
     * the large ceiling with a blank label.
     */
    private void InitAvalAmount(){
        if(g.getDebitUser()==1){
            CusAvalBalance=UserAvalBalance;
            if(CusAvalBalance == -1){
                AvalBalance= 999999999999999d;
                txtAvalBalance.setText(" ");
            }else{
                AvalBalance= CusAvalBalance;
                txtAvalBalance.setText("\u101c\u1000\u103a\u1000\u103b\u1014\u103a : "+ numberFormat.format(AvalBalance));
            }
        }else{
            if(AgentAvalBalance == -1){
                CusAvalBalance=UserAvalBalance;
                if(CusAvalBalance== -1){
                    AvalBalance= 999999999999999d;
                    txtAvalBalance.setText(" ");
                }else{
                    AvalBalance= CusAvalBalance;
                    txtAvalBalance.setText("\u101c\u1000\u103a\u1000\u103b\u1014\u103a : "+numberFormat.format(AvalBalance));
                }
            }else{
                if(UserAvalBalance != -1 && AgentAvalBalance > UserAvalBalance){
                    CusAvalBalance = UserAvalBalance;
                    if(CusAvalBalance == -1){
                        AvalBalance=  999999999999999d;
                        txtAvalBalance.setText("");
                    }else{
                        AvalBalance = CusAvalBalance;
                        txtAvalBalance.setText("\u101c\u1000\u103a\u1000\u103b\u1014\u103a : "+numberFormat.format(AvalBalance));
                    }
                }
                else{
                    CusAvalBalance= AgentAvalBalance;
                    if(CusAvalBalance == -1){
                        AvalBalance= 999999999999999d;
                        txtAvalBalance.setText("");
                    }else{
                        AvalBalance= CusAvalBalance;
                        txtAvalBalance.setText("\u101c\u1000\u103a\u1000\u103b\u1014\u103a : "+numberFormat.format(AvalBalance));
                    }
                }
            }
        }
    }

    /**
     * Places the screen relative to the period window and starts the countdown. Between start and
     * end it counts down to the end. Before the start it counts down to the start, and when that
     * finishes startTimer calls back here and finds the window open. After the end the screen
     * closes, and unless PeriodStatus is 1 the sales list is opened.
     */
    private void InitCountDownTimer(){
        // Changes the default time zone for the whole process. The parse below and every later
        // date formatting, including the SMS and slip timestamps, therefore use GMT+6:30.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+6:30"));
        SimpleDateFormat sf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dStart = null,dEnd=null;
        try{
            // Both strings must match yyyy-MM-dd HH:mm:ss. A parse failure only shows a toast and
            // leaves that Date null.
            dStart=sf.parse(PeriodStartTime);
            dEnd=sf.parse(PeriodEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }

        Date nDate=new Date();

        // after() and before() are strict, so a time exactly equal to the start takes the
        // before-start branch.
        if(nDate.after(dStart)){
            if(nDate.before(dEnd)){
                // Remaining ms until the end, e.g. an end at 18:00:00 with now at 17:58:30 gives
                // 90000 ms.
                long d = dEnd.getTime() - nDate.getTime();
                mTimeLeftInMillis = d;
                IsOperationTime=true;
                IsBeforeOperationTime=false;
                startTimer();
            }else{
                IsBeforeOperationTime=false;
                IsOperationTime=false;
                if(PeriodStatus==1){
                    this.finish();
                }else{
                    this.finish();
                    ShowSalesListForm();
                }
            }
        }else{
            // Remaining ms until the start; IsOperationTime is left at its previous value in this
            // branch.
            long d = dStart.getTime() - nDate.getTime();
            mTimeLeftInMillis = d;
            startTimer();
            IsBeforeOperationTime=true;
        }
    }

  /**
   * Restarts the idle countdown at the full 90 s; called after every user action.
   */
  private void InitSessionTimer(){
        sessionTimeLeftinMillis=SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();
  }

private void InitRefreshTimer(){
        refreshTimeLeftinMillis=REFRESH_START_TIME_IN_MILLIS;
        startRefreshTimer();
  }

  /**
   * Cancels any refresh timer still running, including one from an earlier instance since the
   * field is static, and runs a fresh 2 s countdown. onFinish refreshes the hot count and marquee
   * from Globals and restarts through InitRefreshTimer, so the loop repeats until
   * refreshTimerCancel is seen in onTick.
   */
  private void startRefreshTimer(){
        if(refreshCountDownTimer != null)
            refreshCountDownTimer.cancel();
        refreshCountDownTimer=new CountDownTimer(refreshTimeLeftinMillis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                refreshTimeLeftinMillis = millisUntilFinished;
                if(refreshTimerCancel){
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                refreshTimerRunning=false;
                try{
                    // Only the badge text is set here; its visibility is not changed, so a hidden
                    // badge stays hidden.
                    txtHotCount.setText(String.valueOf(g.getD3HotListCount()));
                    // The text is replaced only when it differs, so an unchanged message is not
                    // set again on every cycle.
                    if(!(txtMsg.getText().equals(g.getD3HotListString()))){
                        txtMsg.setText(g.getD3HotListString());
                        txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        txtMsg.setSelected(true);
                    }

                    InitRefreshTimer();
                }catch (Exception e){}
            }
        }.start();
        refreshTimerRunning=true;
  }

  private void ExitMe(){
        this.finish();
  }

  /**
   * After 90 s without a user action the form is cleared and reloaded as if the voucher had been
   * abandoned, and after the third expiration the screen closes. sessionTimerCancel, set when
   * leaving through back, makes the timer cancel itself on its next tick and clears SessionCount.
   */
  private void startSessionTimer(){
      if(sessionCountDownTimer != null)
          sessionCountDownTimer.cancel();
        sessionCountDownTimer=new CountDownTimer(sessionTimeLeftinMillis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeLeftinMillis = millisUntilFinished;
                if(sessionTimerCancel){
                    SessionCount=0;
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                sessionTimerRunning=false;
                SessionCount++;
                // Counts 1 and 2 reset the form; count 3 closes the screen and starts the count
                // again at 0.
                if(SessionCount>=3){
                    SessionCount=0;
                    ExitMe();
                }else{
                    try{
                        InitMe();
                        txtRemark.setText(g.getUserLoginID());
                        txtRefNo.setText("");
                        // InitFormData fetches a new reference number for the cleared form, and
                        // InitSessionTimer starts the next idle window.
                        InitFormData();
                        voucherdata = new JSONArray();
                        JSONArray blank = new JSONArray();
                        showGrid(blank);
                        voucherdata = null;
                        voucherdata = new JSONArray();
                        InitSessionTimer();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }.start();
        sessionTimerRunning=true;
  }

    /**
     * Ticks every second, storing the remaining time and redrawing the label. At zero,
     * InitCountDownTimer re-evaluates the period window and may start the next countdown.
     */
    private void startTimer(){
        if(mCountDownTimer != null)
            mCountDownTimer.cancel();
        mCountDownTimer =new CountDownTimer(mTimeLeftInMillis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning=false;
                InitCountDownTimer();
            }
        }.start();
        mTimerRunning=true;
    }

    /**
     * Requires startTimer to have run, since mCountDownTimer is only assigned there.
     */
    private void pauseTimer(){
        mCountDownTimer.cancel();
        mTimerRunning=false;
    }

    /**
     * Puts the label back to the 10-minute default without starting a timer.
     */
    private void resetTimer(){
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
    }

    /**
     * Formats the remaining time as hh:mm:ss, or as dd:hh:mm:ss once a day or more remains. For
     * 90061000 ms: sec 90061, min 1501, hour 25, day 1; the remainders then give 01:01:01:01.
     */
    private void updateCountDownText(){
        long min=0,sec=0,hour=0,day=0;
        sec=mTimeLeftInMillis/1000;
        min=sec/60;
        hour=min/60;
        day=hour/24;

        min=min%60;
        sec=(mTimeLeftInMillis/1000)%60;
        hour=hour%24;
        String timeLeftFormat="";

        if(day>0){
            timeLeftFormat=String.format(Locale.getDefault(),"%02d:%02d:%02d:%02d",day,hour,min,sec) ;
        }else{
            timeLeftFormat=String.format(Locale.getDefault(),"%02d:%02d:%02d",hour,min,sec) ;
        }
        // Before the period starts the label takes the start-countdown prefix, and during the
        // period the end-countdown prefix.
        if(IsBeforeOperationTime){
            if(g.getUserLanguage().equals("Unicode")){
                txtTimer.setText("\u1005\u1010\u1004\u103a\u101b\u1014\u103a : :"+timeLeftFormat);
            }else{
                txtTimer.setText("\u1005\u1010\u1004\u1039\u101b\u1014\u1039 :"+timeLeftFormat);
            }
        }else{
            // The value from g.getAlarmMinuteCount() is compared with the seconds, and only in the
            // last minute on even seconds. With 10 the beep sounds at 10, 8, 6, 4, 2 and 0 seconds
            // left.
            if(sec<=g.getAlarmMinuteCount()){
                if(min==0 && hour==0 && day==0){
                    if(sec%2==0) {
                       General.PlayBeepSound(getApplicationContext());
                   }
                }
            }
            if(g.getUserLanguage().equals("Unicode")){
                txtTimer.setText("\u1015\u102d\u1010\u103a\u101b\u1014\u103a : :"+timeLeftFormat);
            }else{
                txtTimer.setText("\u1015\u102d\u1010\u1039\u101b\u1014\u1039 :"+timeLeftFormat);
            }
        }

    }

    /**
     * Maps voucher rows to grid items from last to first, so the last row of the array is shown at
     * the top. Codes are shown through D3Utility.GetDesc and prices and amounts through
     * Globals.formatter. A row with a missing or non-numeric field is skipped with a toast.
     */
    private  List<CurrentdListItem> getDataToDisplay(JSONArray data){
        List<CurrentdListItem> list=new ArrayList<>();
        for(int i=data.length()-1;i>=0;i--){
            try {
                JSONObject obj=data.getJSONObject(i);
                CurrentdListItem item=new CurrentdListItem();
                item.setUnkid(Long.parseLong(obj.getString("unkid")));
                item.setCommission(Double.parseDouble(obj.getString("commission")));
                item.setFactor(Double.parseDouble(obj.getString("factor")));
                item.setCode(D3Utility.GetDesc(obj.getString("code")));
                item.setOrgcode(obj.getString("code"));
                item.setRemark(obj.getString("remark"));
                item.setPrice(Globals.formatter.format(Double.parseDouble(obj.getString("price"))));
                item.setAmount(Globals.formatter.format(Double.parseDouble(obj.getString("amount"))));
                list.add(item);
            }catch (Exception e){
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        return list;
    }

    /**
     * Same mapping but in array order; showGrid uses it after an SMS batch save.
     */
    private  List<CurrentdListItem> getDataToDisplaySMS(JSONArray data){
        List<CurrentdListItem> list=new ArrayList<>();
        for(int i=0;i<=data.length()-1;i++){
            try {
                JSONObject obj=data.getJSONObject(i);
                CurrentdListItem item=new CurrentdListItem();
                item.setUnkid(Long.parseLong(obj.getString("unkid")));
                item.setCommission(Double.parseDouble(obj.getString("commission")));
                item.setFactor(Double.parseDouble(obj.getString("factor")));
                item.setCode(D3Utility.GetDesc(obj.getString("code")));
                item.setOrgcode(obj.getString("code"));
                item.setRemark(obj.getString("remark"));
                item.setPrice(Globals.formatter.format(Double.parseDouble(obj.getString("price"))));
                item.setAmount(Globals.formatter.format(Double.parseDouble(obj.getString("amount"))));
                list.add(item);
            }catch (Exception e){
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        return list;
    }

    /**
     * Rebuilds the grid from a full voucher array and recomputes the total; rows are never updated
     * in place. The click listener confirms, then applies the delete rule. A hot code with fewer
     * than 3 expansions is deleted directly. Otherwise, if other rows remain,
     * checkHotAmountInCurrentList must pass, and if none remain the delete goes ahead.
     */
    private  void showGrid(JSONArray data){
       try {

           if(SaveSMSInputFlag){
               ListData=getDataToDisplaySMS(data);
           }else{
               ListData=getDataToDisplay(data);
           }
           // An empty array clears the adapter so no stale rows stay visible.
           if(ListData.size()==0) {
               LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
               currentList.setLayoutManager(layoutManager);
               currentList.setItemAnimator(new DefaultItemAnimator());
               currentList.setAdapter(null);
           }else{
               // A new adapter is built on every call.
               mAdapter=new CurrentListNewGridAdaptor(ListData);
               mAdapter.notifyDataSetChanged();

               LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext());
               currentList.setLayoutManager(layoutManager);
               currentList.setItemAnimator(new DefaultItemAnimator());
               currentList.setAdapter(mAdapter);
           }

           // Attached after every rebuild, so the listener always refers to the current adapter.
           mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
               @Override
               public void onItemClick(final CurrentdListItem item) {
                   try {

                       final long unkid=item.getUnkid();
                       // The display text set through D3Utility.GetDesc; GetQty and the hot checks
                       // below take the code itself (getOrgcode).
                       final String code=item.getCode();

                       builder.setTitle("Confirmation");
                       builder.setMessage("Do you want to delete this code( " + code + " ) ?")
                               .setCancelable(false)
                               .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                       // Points voucherdatawodelete at the current array (no
                                       // copy), so the hot totals built in GetHotCurrentList still
                                       // include the row being deleted.
                                       voucherdatawodelete=voucherdata;
                                           // A QTY below 1 is treated as 1, so an unknown code
                                           // counts as a single code.
                                           int QTY = D3Utility.GetQty(item.getOrgcode());
                                           if (QTY < 1) {
                                               QTY = 1;
                                           }
                                           if (QTY < 3) {
                                               if (checkinHotList(item.getOrgcode())) {
                                                   deleteRecord(String.valueOf(unkid));
                                               } else {
                                                   getCurrentSalesList(unkid);
                                                   if (CurrentSalesList.size() > 0) {
                                                       if (checkHotAmountInCurrentList()) {
                                                           deleteRecord(String.valueOf(unkid));
                                                       } else {
                                                           dialog.cancel();
                                                           ShowCannotDeleteMessage();
                                                       }
                                                   }else{
                                                       deleteRecord(String.valueOf(unkid));
                                                   }
                                               }
                                           }else{
                                               getCurrentSalesList(unkid);
                                               if (CurrentSalesList.size() > 0) {
                                                   if (checkHotAmountInCurrentList()) {
                                                       deleteRecord(String.valueOf(unkid));
                                                   } else {
                                                       dialog.cancel();
                                                       ShowCannotDeleteMessage();
                                                   }
                                               }else{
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
                   }catch (Exception e){
                       Toast.makeText(getApplicationContext(),"eRROR : =>"+e.getMessage(),Toast.LENGTH_LONG).show();
                   }

               }
           });

           // The total is the sum of the rows' amount fields, e.g. 500 and 1200 give 1700 before
           // formatting.
           double Total=0;
           for(int i=0;i<data.length();i++){
               try{
                    JSONObject obj=data.getJSONObject(i);
                    Total=Total+Double.parseDouble(obj.getString("amount"));
               }catch (Exception e){
                   Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
               }
           }

           txtTotal.setText("Total : " + Globals.formatter.format(Total));

       }catch (Exception e){
           e.printStackTrace();
       }
    }

    /**
     * Sums the amount fields of a voucher array. A bad row is skipped with a toast, and an empty
     * array gives 0.
     */
    private double GetSumAmount(JSONArray data){
        double Total=0;
        for(int i=0;i<data.length();i++){
            try{
                JSONObject obj=data.getJSONObject(i);
                Total=Total+Double.parseDouble(obj.getString("amount"));
            }catch (Exception e){
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        return Total;
    }

    /**
     * Asks the server for a new reference number plus the current hot, ledger and block lists for
     * this period, and updates the two count badges. Errors while reading the reply are swallowed,
     * and the previous values stay.
     */
    private void getRefNo(){
        String url=getString(R.string.base_url)+ "/d3/getNewRefNoForCustomerForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String,String> param=new HashMap<>();
        param.put("userunkid",String.valueOf(g.getUserunkid()));
        param.put("period",String.valueOf(PeriodUnkid));
        param.put("dimension",String.valueOf(g.getDimension()));

        JSONObject jsonObject=new JSONObject(param);

        JsonObjectRequest obreq=new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    txtRefNo.setText(response.getString("RefNo"));
                    HotData=response.getJSONArray("HotData");
                    LedgerData=response.getJSONArray("LedgerData");
                    BlockData=response.getJSONArray("BlockData");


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
                }catch (Exception e){

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"response error: "+error.getMessage(),Toast.LENGTH_LONG).show();
            }
        });
        requestQueue.add(obreq);
    }

    /**
     * Creates a new non-cancelable progress dialog on each call, keeping only the latest in
     * pDialog. Saveit and SaveSMS dismiss it in each listener path.
     */
    private void  displayLoader() {
        pDialog = new ProgressDialog(frmSales3dv2.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Posts one code and price to the save endpoint with a fresh random session id, the reference
     * number, the remark and the user's unit, commission and factor. Success and NotEnoughAmount
     * both replace voucherdata, balances and block data. OverLimit refreshes balances and block
     * data and shows the limit dialog. Each handled path dismisses the loader and clears the
     * flags.
     */
    private void Saveit(String Code,String price){
        String url=getString(R.string.base_url)+ "/d3/SaveForAn";
        String SessionID=UUID.randomUUID().toString();

        FlagSave=true;

        this.displayLoader();
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        // Request body parameters
        Map<String, String> params  = new HashMap<>();

        // unkid is 0 as set by InitMe, and operation is always Add.
        params.put("unkid",String.valueOf(unkid));
        params.put("code",Code);
        params.put("price",price);
        params.put("userunkid",String.valueOf(g.getUserunkid()));
        params.put("agentunkid",String.valueOf(g.getAgentUnkid()));
        params.put("username",g.getUserName());
        params.put("sessionid",SessionID);
        params.put("period",String.valueOf(PeriodUnkid));
        params.put("UserTD3",String.valueOf(g.getUserTD3()));
        params.put("commission",String.valueOf(Commission));
        params.put("factor",String.valueOf(Factor));
        params.put("dimension",String.valueOf(g.getDimension()));
        params.put("refno",txtRefNo.getText().toString().trim());
        params.put("operation","Add");
        params.put("transtype",String.valueOf(g.getTransType()));
        params.put("transio",String.valueOf(g.getTransIO()));
        params.put("agentunit",String.valueOf(g.getUserUnit()));
        params.put("mainunit",String.valueOf(g.getUNIT()));
        params.put("remark",txtRemark.getText().toString().trim());
        params.put("pcname",General.getDeviceName());
        JSONObject jsonObject=new JSONObject(params);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,url,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    // Result is compared as exact text: Success, NotEnoughAmount or OverLimit.
                    if(response.getString("Result").equals("Success")){
                        JSONArray data=response.getJSONArray("data");
                        JSONArray UD=response.getJSONArray("UserData");
                        UserData=UD.getJSONObject(0);
                        UserAvalBalance=Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance=Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit = -1;
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                        g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                        Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D3Factor"));

                        // The server's reference number is taken only when the form has none yet,
                        // so an open voucher keeps its number.
                        if(txtRefNo.getText().toString().equals("")){
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        voucherdata = data;
                        SaveSMSInputFlag=false;
                        showGrid(data);

                        BlockData=response.getJSONArray("BlockData");
                        if(BlockData.length()>0){
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }else{
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        InitMe();
                        InitAvalAmount();

                        General.PlaySaveSound(getApplicationContext());
                        // When the keypad asked to stay open it is reopened for the next code.
                        if(IsShowKeyPad){
                            ShowKeyPad();
                        }

                    }else if(response.getString("Result").equals("NotEnoughAmount")){
                        JSONArray data=response.getJSONArray("data");
                        JSONArray UD=response.getJSONArray("UserData");
                        UserData=UD.getJSONObject(0);
                        UserAvalBalance=Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance=Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit = -1;
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                        g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                        Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D3Factor"));
                        if(txtRefNo.getText().toString().equals("")){
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        voucherdata = data;
                        // On NotEnoughAmount, voucherdata still takes the reply's array, but an
                        // empty array leaves the grid as it was.
                        if(data.length()>0){
                            SaveSMSInputFlag=false;
                            showGrid(data);
                        }

                        BlockData=response.getJSONArray("BlockData");
                        if(BlockData.length()>0){
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }else{
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        InitMe();
                        InitAvalAmount();

                        General.PlayOverSound(getApplicationContext());
                        if(IsShowKeyPad){
                            ShowKeyPad();
                        }
                    }else{
                        // A Result other than the three known values falls through without any
                        // state change.
                        if(response.getString("Result").equals("OverLimit")){
                            UserAvalBalance=Double.parseDouble(response.getString("UserAvalBalance"));
                            AgentAvalBalance=Double.parseDouble(response.getString("AgentAvalBalance"));
                            CusLimit = -1;
                            JSONArray userdata=response.getJSONArray("UserData");
                            UserData=userdata.getJSONObject(0);
                            g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                            g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                            g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                            g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                            Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                            Factor=Double.parseDouble(UserData.getString("D3Factor"));

                            General.PlayOverSound(getApplicationContext());
                            BlockData=response.getJSONArray("BlockData");
                            if(txtRefNo.getText().toString().equals("")){
                                txtRefNo.setText(response.getString("RefNo"));
                            }

                            if(BlockData.length()>0){
                                txtBlockCount.setText(String.valueOf(BlockData.length()));
                                txtBlockCount.setVisibility(View.VISIBLE);
                            }else{
                                txtBlockCount.setText("");
                                txtBlockCount.setVisibility(View.GONE);
                            }

                            ShowOverLimitMsg();
                        }
                    }

                    // SaveStatus from the keypad closes the voucher after the reply has been
                    // applied, whichever Result came back.
                    if(SaveStatus){
                        SaveProcess();
                    }
                    PressEnterKey=false;
                    FlagSave=false;
                    pDialog.dismiss();

                }catch (JSONException e){
                    Toast.makeText(getApplicationContext(),"response error: "+e.getMessage(),Toast.LENGTH_LONG).show();
                    PressEnterKey=false;
                    FlagSave=false;
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error only the loader and FlagSave are reset; PressEnterKey keeps
                // its value.
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(),"error :"+error.getMessage(),Toast.LENGTH_SHORT).show();
                FlagSave=false;
            }
        });
        // Retry policy as passed to DefaultRetryPolicy: initial timeout 0 ms, one retry, backoff
        // multiplier 1.0.
        req.setRetryPolicy(new DefaultRetryPolicy(0,1,1.0f));
        queue.add(req);
    }

    /**
     * Posts the whole SMSInputData batch in postdata, with code empty, price 0 and admininput 0.
     * Replies are handled like Saveit's, except that the grid is drawn with SaveSMSInputFlag true
     * (server order), the keypad is not reopened and SaveStatus is not consulted.
     */
    private void SaveSMS(JSONArray postdata){
        String url=getString(R.string.base_url)+ "/d3/SaveForSMSForAn";
        String SessionID=UUID.randomUUID().toString();

        FlagSave=true;

        this.displayLoader();
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        // Request body parameters
        Map<String, String> params  = new HashMap<>();

        params.put("unkid",String.valueOf(unkid));
        params.put("code","");
        params.put("price","0");
        params.put("userunkid",String.valueOf(g.getUserunkid()));
        params.put("agentunkid",String.valueOf(g.getAgentUnkid()));
        params.put("username",g.getUserName());
        params.put("sessionid",SessionID);
        params.put("period",String.valueOf(PeriodUnkid));
        params.put("UserTD3",String.valueOf(g.getUserTD3()));
        params.put("commission",String.valueOf(Commission));
        params.put("factor",String.valueOf(Factor));
        params.put("dimension",String.valueOf(g.getDimension()));
        params.put("refno",txtRefNo.getText().toString().trim());
        params.put("operation","Add");
        params.put("transtype",String.valueOf(g.getTransType()));
        params.put("transio",String.valueOf(g.getTransIO()));
        params.put("agentunit",String.valueOf(g.getUserUnit()));
        params.put("mainunit",String.valueOf(g.getUNIT()));
        params.put("remark",txtRemark.getText().toString().trim());
        params.put("pcname",General.getDeviceName());
        params.put("admininput",String.valueOf(0));
        // postdata is sent as a string field holding the array's JSON text, not as a nested JSON
        // array.
        params.put("postdata",postdata.toString());

        JSONObject jsonObject=new JSONObject(params);

        JsonObjectRequest req = new JsonObjectRequest(Request.Method.POST,url,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try{
                    if(response.getString("Result").equals("Success")){
                        JSONArray data=response.getJSONArray("data");
                        JSONArray UD=response.getJSONArray("UserData");
                        UserData=UD.getJSONObject(0);
                        UserAvalBalance=Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance=Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit = -1;
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                        g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                        Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D3Factor"));

                        if(txtRefNo.getText().toString().equals("")){
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        voucherdata = data;
                        // Marks the grid for array order, which getDataToDisplaySMS keeps.
                        SaveSMSInputFlag=true;
                        showGrid(data);
                        BlockData=response.getJSONArray("BlockData");
                        if(BlockData.length()>0){
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }else{
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        InitMe();
                        InitAvalAmount();

                        General.PlaySaveSound(getApplicationContext());

                    }else if(response.getString("Result").equals("NotEnoughAmount")){
                        JSONArray data=response.getJSONArray("data");
                        JSONArray UD=response.getJSONArray("UserData");
                        UserData=UD.getJSONObject(0);
                        UserAvalBalance=Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance=Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit = -1;
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                        g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                        Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D3Factor"));
                        if(txtRefNo.getText().toString().equals("")){
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        voucherdata = data;
                        if(data.length()>0){
                            SaveSMSInputFlag=true;
                            showGrid(data);
                        }

                        BlockData=response.getJSONArray("BlockData");
                        if(BlockData.length()>0){
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);
                        }else{
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        InitMe();
                        InitAvalAmount();

                        General.PlayOverSound(getApplicationContext());

                    }else{
                        if(response.getString("Result").equals("OverLimit")){
                            UserAvalBalance=Double.parseDouble(response.getString("UserAvalBalance"));
                            AgentAvalBalance=Double.parseDouble(response.getString("AgentAvalBalance"));
                            CusLimit = -1;
                            JSONArray userdata=response.getJSONArray("UserData");
                            UserData=userdata.getJSONObject(0);
                            g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                            g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                            g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                            g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                            Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                            Factor=Double.parseDouble(UserData.getString("D3Factor"));

                            General.PlayOverSound(getApplicationContext());
                            BlockData=response.getJSONArray("BlockData");
                            if(txtRefNo.getText().toString().equals("")){
                                txtRefNo.setText(response.getString("RefNo"));
                            }

                            if(BlockData.length()>0){
                                txtBlockCount.setText(String.valueOf(BlockData.length()));
                                txtBlockCount.setVisibility(View.VISIBLE);
                            }else{
                                txtBlockCount.setText("");
                                txtBlockCount.setVisibility(View.GONE);
                            }

                            ShowOverLimitMsg();
                        }
                    }
                    PressEnterKey=false;
                    FlagSave=false;
                    pDialog.dismiss();

                }catch (JSONException e){
                    Toast.makeText(getApplicationContext(),"response error: "+e.getMessage(),Toast.LENGTH_LONG).show();
                    PressEnterKey=false;
                    FlagSave=false;
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(),"error :"+error.getMessage(),Toast.LENGTH_SHORT).show();
                FlagSave=false;
            }
        });
        req.setRetryPolicy(new DefaultRetryPolicy(0,1,1.0f));
        queue.add(req);
    }

    /**
     * Non-cancelable dialog whose OK only closes it; it reuses the shared builder.
     */
    private void ShowOverLimitMsg(){
        String language=g.getUserLanguage(),msg="",Title="";
        if(language.equals("Unicode")){
            Title="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            msg="Limit \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a  Agent \u1014\u103e\u1004\u1037\u103a\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u1015\u102b\u104b";
        }else{
            Title="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            msg="Limit \u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037  Agent \u108f\u103d\u1004\u1039\u1037\u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1015\u102b\u104b";
        }

        builder.setTitle(Title);
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }});
        AlertDialog alert=builder.create();
        alert.setTitle(Title);
        alert.show();
    }

    /**
     * Checks an entry's cost against AvalBalance, but only for debit users or users with a nonzero
     * credit limit; everyone else passes. A split price B/D costs B once plus D for each of the
     * other Qty-1 expansions of the code with R appended: 500/100 with Qty 6 is 500 + 5*100 =
     * 1000. A plain price costs price times Qty.
     */
    private boolean checkPriceAvalAmount(String code,String price){
        if(g.getDebitUser()==1 || g.getUserCreditLimit() != 0) {
            double amount = 0;
            // indexOf > 0 means a price that starts with '/' is not treated as split, and
            // Double.parseDouble then throws on it.
            if (price.indexOf("/") > 0) {
                code =code +"R";
                int Qty = D3Utility.GetQty(code);
                double b = Double.parseDouble(price.substring(0, price.indexOf("/")));
                double d = Double.parseDouble(price.substring(price.indexOf("/") + 1));
                amount= amount + b;
                amount=amount + ((Qty-1)*d);
                if(amount<=AvalBalance){
                    return true;
                }else{
                    return false;
                }
            } else{
                double c = Double.parseDouble(price);
                int Qty = D3Utility.GetQty(code);
                amount = amount + (c*Qty);

                if(amount<=AvalBalance){
                    return true;
                }else{
                    return false;
                }
            }
        }else{
            return true;
        }
    }

    /**
     * Short toast, with one string per language setting.
     */
    private void ShowInvalidVoucherMessage(){
        String Msg="";

        if(g.getUserLanguage().equals("Unicode")){
            Msg="\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u104d \u1018\u1031\u102c\u1000\u103a\u1001\u103b\u102c\u1014\u1036\u1015\u102b\u1010\u103a \u1015\u1031\u102b\u103a\u101b\u1014\u103a \u1001\u100f\u1005\u1031\u102c\u1004\u1037\u103a\u1015\u102b";
        }else{
            Msg="\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d \u1031\u1018\u102c\u1000\u1039\u1001\u103a\u102c\u1014\u1036\u1015\u102b\u1010\u1039 \u1031\u1015\u105a\u101b\u1014\u1039 \u1001\u100f\u1031\u1005\u102c\u1004\u1037\u1039\u1015\u102b";
        }
        Toast.makeText(getApplicationContext(),Msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Centres the text and writes the bytes from PrintUtitliy.TextToImageHeader for it, then a
     * newline. It is used instead of printConfig when the Myanmar-font print setting is nonzero.
     * Write errors are swallowed.
     */
    private void printHeader(String mprint){
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            outputStream.write(PrintUtitliy.TextToImageHeader(mprint));
            outputStream.write('\n');
        }catch (Exception ex){

        }
    }

    private void PrintVoucher(){
        if(voucherdata.length()>0){
            try {
                // Connection is tried only when no printer is marked connected. If opening fails,
                // PrinterConnected ends false and nothing is printed.
                if(!PrinterConnected){
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }
                if(PrinterConnected)
                {
                    // Slip timestamps use the 24-hour clock.
                    SimpleDateFormat d2Date = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String d2dateStr=d2Date.format(new Date());
                    String printData = "";
                    double total = 0;
                    String Desc="3D("+PeriodDesc+")";
                    // e.g. a 6-character slip header is padded with 9 spaces, then the description
                    // is right-aligned in the last 17 columns.
                    printData = String.format("%1$-15s%2$17s", g.getSlipHeader(), Desc);
                    if (g.getPrintMyanmarFont() != 0) {
                        printHeader(printData);
                    } else {
                        printConfig(printData, 1, 2, 0);
                    }
                    printNewLine();

                    printConfig(String.format("%1$-32s",d2dateStr),2,2,0);
                    printData=String.format("%1$-15s%2$17s",txtRemark.getText(),txtRefNo.getText());
                    if (g.getPrintMyanmarFont() != 0) {
                        printHeader(printData);
                    } else {
                        printConfig(printData,2,2,0);
                    }

                    printConfig(String.format("%1$-14s%2$8s%3$10s","Description","Price","Amount"),2,2,0);
                    String printDD="--------------------------------";
                    printConfig(printDD,2,1,0);
                    for(int i=0;i<voucherdata.length();i++){
                        try{
                            JSONObject object=voucherdata.getJSONObject(i);
                            // Code, price and amount are printed as the raw server strings, so
                            // this column shows the stored code rather than the GetDesc text shown
                            // in the grid.
                            String s=String.format("%1$-14s%2$8s%3$10s",object.getString("code"),object.getString("price"),object.getString("amount"));
                            printData=s;
                            printConfig(printData,2,1,0);
                            // The slip total is summed here on its own; a row that throws while
                            // printing adds nothing to it.
                            total=total+Double.parseDouble(object.getString("amount"));
                        }catch (Exception e){
                        }
                    }
                    printDD="--------------------------------";
                    printConfig(printDD,2,1,0);
                    printConfig(String.format("%1$21s%2$11s","Total : ",Globals.formatter.format(total)),2,2,0);

                    printNewLine();
                    String footer=g.getSlipFooter();
                    if(g.getPrintMyanmarFont()!=0){
                        printHeader(footer);
                    }
                    else{
                        // Only the footer is centred (align 1), so printConfig does not pad it for
                        // wide paper.
                        printConfig(footer, 2, 2, 1);
                    }
                    printNewLine();
                    printNewLine();
                }
            }catch (Exception ex){

            }
        }
    }

    /**
     * Picks the paired device whose name equals the printer name from the Globals singleton. It
     * marks the printer connected before any socket exists, and openBluetoothPrinter then confirms
     * or clears that flag.
     */
    void FindBluetoothDevice(){
        try{
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(bluetoothAdapter==null){
                Toast.makeText(getApplicationContext(),"Bluetooth Printer Not Found :",Toast.LENGTH_LONG).show();
                return;
            }
            // If Bluetooth is off, an enable request is started with request code 0, which
            // onActivityResult ignores. The bonded list is read at once without waiting for the
            // user.
            if(!bluetoothAdapter.isEnabled()){
                Intent enableBT=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT,0);
            }
            Set<BluetoothDevice> pairedDevices=bluetoothAdapter.getBondedDevices();

            if(pairedDevices.size()>0){
                for(BluetoothDevice pairedDev:pairedDevices){
                    // Names must match exactly, including case; the first match wins.
                    if(pairedDev.getName().equals(g.getPrinterName())){
                        bluetoothDevice=pairedDev;
                        PrinterConnected=true;
                        break;
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens an RFCOMM socket to the chosen device and blocks in connect() on the calling thread,
     * which is the main thread when reached from PrintVoucher. The streams are kept for printing
     * and for the reader thread. Any failure, including no device chosen, sets PrinterConnected to
     * false.
     */
    void openBluetoothPrinter() throws IOException{
        try{
            bluetoothSocket=bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            bluetoothSocket.connect();

            outputStream=bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();

            this.beginListenData();
            PrinterConnected=true;
        }catch (Exception e){
            PrinterConnected=false;
            if(bluetoothSocket != null){
                try{
                    bluetoothSocket.close();
                }catch (IOException ce){
                    ce.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a background thread that polls the printer's input stream and splits incoming bytes
     * into newline-terminated US-ASCII lines, each assembled in readBuffer and posted to the main
     * thread through the Handler. The loop ends when the thread is interrupted, when stopWorker is
     * set, or on any exception, including a line longer than the 1024-byte buffer.
     */
    void beginListenData(){
        try {
            final Handler handler=new Handler();

            // Byte 10 is the line feed character that ends a line.
            final byte delimiter=10;
            stopWorker=false;
            readBufferPosition=0;

            readBuffer=new byte[1024];
            thread=new Thread(new Runnable() {
                @Override
                public void run() {
                    while(!Thread.currentThread().isInterrupted() && !stopWorker){
                        try{
                            // Reads only what is already available, so read() does not block
                            // waiting for more bytes.
                            int byteAvailable=inputStream.available();

                            if(byteAvailable>0){
                                byte[] packetByte=new byte[byteAvailable];
                                inputStream.read(packetByte);
                                for(int i=0;i<byteAvailable;i++){
                                    byte b=packetByte[i];
                                    if(b==delimiter){
                                        byte[] encodeByte=new byte[readBufferPosition];
                                        System.arraycopy(
                                                readBuffer,0,encodeByte,0,
                                                encodeByte.length
                                        );
                                        final String data=new String(encodeByte,"US-ASCII");
                                        // Reset before posting so the next line starts at the
                                        // beginning of the buffer.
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
                        }
                        catch(Exception ex){
                            stopWorker=true;
                        }
                    }
                }
            });
            thread.start();
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Writes three line feeds in all: the "\n" text and the trailing newline from printConfig,
     * which also resets mode and alignment, then one more raw "\n".
     */
    void printData() throws IOException{
        try {
            String msg = "";
            msg="\n";

            printConfig("\n",2,1,0);
            outputStream.write(msg.getBytes());

        }catch (Exception e){
            Toast.makeText(getApplicationContext(),"error :"+e.getMessage(),Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Writes one text line with a size mode and an alignment. It always resets the mode with cc,
     * then writes the mode byte chosen by the h and w pair, the alignment command for align 0, 1 or
     * 2, the text in the platform default charset and a newline.
     */
    private void printConfig(String msg,int h,int w,int align){
        try{
            // On size-3 paper, left-aligned lines are right-justified to 47 columns; a
            // 32-character line gets 15 leading spaces.
            if(g.getSlipPaperSize() ==3 && align==0){
                msg=String.format("%1$47s",msg);
            }
            byte[] cc=new byte[]{0x1B,0x21,0x00};  // 0 - normal size text
            byte[] bb2=new byte[]{0x1B,0x21,0x00};   // size/emphasis command, mode byte set below
            outputStream.write(cc);

            // h 2 with w 1 writes no mode byte, which leaves the normal mode set by cc; pairs not
            // listed, such as w 3, do the same.
            if(h==1 && w==1){
                bb2=new byte[]{0x1B,0x21,0x10};
                outputStream.write(bb2);
            }else if(h==2 && w==1){
            }else if(h==3 && w==1){
                bb2=new byte[]{0x1B,0x21,0x03};
                outputStream.write(bb2);
            }

            if(h==1 && w==2){
                bb2=new byte[]{0x1B,0x21,0x18};
                outputStream.write(bb2);
            }else if(h==2 && w==2){
                bb2=new byte[]{0x1B,0x21,0x08};
                outputStream.write(bb2);
            }else if(h==3 && w==2){
                bb2=new byte[]{0x1B,0x21,0x0B};
                outputStream.write(bb2);
            }

            // Any other align writes no alignment command, so the printer keeps its previous
            // alignment.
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

            // Text goes out with String.getBytes(), so characters outside the default charset are
            // not sent as written.
            outputStream.write(msg.getBytes());
            outputStream.write('\n');
        }catch (Exception ex){
            PrinterConnected=false;
            try{
                disconnectBT();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes PrinterCommands.FEED_LINE; outputStream must already be open.
     */
    protected void printNewLine(){
        try{
            outputStream.write(PrinterCommands.FEED_LINE);
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Sets stopWorker first so the reader thread's loop stops, then closes both streams and the
     * socket.
     */
    void disconnectBT() throws IOException{
        try{
            stopWorker=true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Tells whether a code touches HotData. With GetQty above 1, the code is expanded through
     * D3Utility.GetDetail and any expansion equal to a HotData code counts. Otherwise the code
     * itself must equal a HotData code. Entries that fail to read are skipped, and an empty
     * HotData always gives false.
     */
    private boolean checkinHotList(String code){
        boolean flag = false;

        int QTY = D3Utility.GetQty(code);

        if (QTY > 1) {
            String[] code_direct = D3Utility.GetDetail(code);
            flag = false;
            for (int i = 0; i < code_direct.length; i++) {
                for (int h = 0; h < HotData.length(); h++) {
                    try {
                        JSONObject object = HotData.getJSONObject(h);
                        String code1 = object.getString("code");
                        if (code_direct[i].equals(code1)) {
                            flag = true;
                            // This break leaves only the inner loop. The remaining expansions are
                            // still scanned, but flag stays true.
                            break;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        } else {
            for (int h = 0; h < HotData.length(); h++) {
                try {
                    JSONObject object = HotData.getJSONObject(h);
                    String code1 = object.getString("code");
                    if (code.equals(code1)) {

                        return true;
                    }
                } catch (Exception e) {

                }
            }
        }
        return flag;
    }

    /**
     * Fills CurrentSalesList with every voucher row except the one with the given unkid, keeping
     * its code, price and amount. It also feeds each kept row to AddHotCodeAmountToList, but
     * checkHotAmountInCurrentList rebuilds CurrentHotList from voucherdatawodelete, which replaces
     * those entries.
     */
    private void getCurrentSalesList(long unkid){
        CurrentSalesList=new ArrayList<>();
        CodePriceAmount list=new CodePriceAmount();
        for(int i=0;i<voucherdata.length();i++){
            try{
                JSONObject obj=voucherdata.getJSONObject(i);
                long u=Long.parseLong(obj.getString("unkid"));
                if(u!=unkid){
                    AddHotCodeAmountToList(obj.getString("code"),Double.parseDouble(obj.getString("amount")));
                    CodePriceAmount item=new CodePriceAmount();
                    item.code=obj.getString("code");
                    item.price=Double.parseDouble(obj.getString("price"));
                    item.amount=Double.parseDouble(obj.getString("amount"));
                    CurrentSalesList.add(item);
                }
            }catch (Exception e){
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds CurrentHotList from voucherdatawodelete, so the row under deletion is included.
     */
    private void GetHotCurrentList(){
        CurrentHotList=new ArrayList<>();
        for(int i=0;i<voucherdatawodelete.length();i++){
            try{
                JSONObject obj=voucherdatawodelete.getJSONObject(i);
                AddHotCodeAmountToList(obj.getString("code"),Double.parseDouble(obj.getString("amount")));
            }catch (Exception e){
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the part of a row's cost that is not on hot codes: price times QTY, minus price once
     * for each hot expansion. With price 100, QTY 6 and two hot strings among GetDetail's results:
     * 600 - 200 = 400. A single code gives price, or 0 when it is hot.
     */
    private double GetCodeAmountWithoutHot(String code,double price){
        double Amount = 0;
        int QTY = D3Utility.GetQty(code);
        String[] code_direct = D3Utility.GetDetail(code);
        if (QTY < 1) {
            QTY = 1;
        }
        if (QTY > 1) {
            for (int i = 0; i < code_direct.length; i++) {
                if (checkinHotList(code_direct[i])) {
                    Amount = Amount + price;
                }
            }
        } else {
            if (checkinHotList(code)) {
                Amount = Amount + price;
            }
        }
        return (price*QTY)-Amount;
    }

    /**
     * Adds a row's amount to CurrentHotList under each hot code it touches, merging by code. The
     * full amount is credited to every hot expansion, not split: a 600 row whose expansions
     * include hot A and B adds 600 to both.
     */
    private void AddHotCodeAmountToList(String code,double amount){
        int QTY = D3Utility.GetQty(code);
        String[] code_direct = D3Utility.GetDetail(code);

        if (QTY < 1) {
            QTY = 1;
        }
        if (QTY > 1) {
            for (int i = 0; i < code_direct.length; i++) {
                if (checkinHotList(code_direct[i])) {
                    if(CheckInCurrentHotList(code_direct[i])){
                        SumCodeAmountInCurrentHotList(code_direct[i],amount);
                    }else{
                        CodeAmount item=new CodeAmount();
                        item.code=code_direct[i];
                        item.amount=amount;
                        CurrentHotList.add(item);
                    }
                }
            }
        } else {
            if (checkinHotList(code)) {
                if(CheckInCurrentHotList(code)){
                    SumCodeAmountInCurrentHotList(code,amount);
                }else{
                    CodeAmount item=new CodeAmount();
                    item.code=code;
                    item.amount=amount;
                    CurrentHotList.add(item);
                }
            }
        }
    }

    /**
     * Linear search by code; the list holds at most one entry per code because
     * AddHotCodeAmountToList merges.
     */
    private boolean CheckInCurrentHotList(String code){
        boolean flag=false;
        for(CodeAmount item:CurrentHotList){
            if(item.code.equals(code)){
                flag=true;
                break;
            }
        }
        return flag;
    }

    /**
     * Adds to the first entry with that code; with no match nothing changes, so callers check
     * first.
     */
    private void SumCodeAmountInCurrentHotList(String code , double amount){
        for(CodeAmount item:CurrentHotList){
            if(item.code.equals(code)){
                item.amount=item.amount+amount;
                break;
            }
        }
    }

    /**
     * Decides whether a deletion may proceed. With a hot break of 0, the non-hot value of the
     * remaining rows plus the non-hot ledger total is divided by the largest hot amount and
     * rounded. The result must reach the hot percentage: (3000 + 2000) / 1000 = 5 passes with 4
     * and fails with 6. With a nonzero hot break, the largest hot amount must not exceed it.
     */
    private boolean checkHotAmountInCurrentList(){
        double SalesAmountWitoutHot=0,LedgerAmountWithoutHot=0,RoundDigit=0;
        CodeAmount MaxHotItem=new CodeAmount();
        GetHotCurrentList();
        MaxHotItem=GetMaxHotCodeAmount();
        SalesAmountWitoutHot=GetSumAmountWithoutHotCurrentList();
        LedgerAmountWithoutHot=GetSalesAmountWithoutHot();
        if(g.getUserD3HotBreak()==0){
            // In double arithmetic a zero largest amount gives Infinity, which Math.round turns
            // into Long.MAX_VALUE, or NaN when the sum is also 0, which rounds to 0.
            RoundDigit = Math.round((SalesAmountWitoutHot+LedgerAmountWithoutHot)/MaxHotItem.amount);
            if(RoundDigit>=g.getUserD3HotPer()){
                return true;
            }else{
                return false;
            }
        }else{
            // e.g. a break of 2000 allows deletion while the largest hot total is 2000 or less.
            if(g.getUserD3HotBreak()>=MaxHotItem.amount){
                return true;
            }else{
                return false;
            }
        }

    }

    /**
     * Finds the hot code with the largest combined amount: its voucher amount in CurrentHotList
     * plus the Amount already in HotData. Ties keep the first found. When no total exceeds 0, the
     * returned item is the fresh CodeAmount the loop never touched.
     */
    private CodeAmount GetMaxHotCodeAmount(){
        double MaxHotAmount=0,HotAmount=0;
        CodeAmount item=new CodeAmount();
        for(CodeAmount hItem:CurrentHotList){
            HotAmount=GetHotAmount(hItem.code);
            if(MaxHotAmount<(hItem.amount+HotAmount)){
                item.code=hItem.code;
                item.amount=hItem.amount+HotAmount;
                MaxHotAmount=item.amount;
            }
        }
        return item;
    }

    /**
     * Sums GetCodeAmountWithoutHot over the remaining rows, using each row's price, not its
     * amount.
     */
    private double GetSumAmountWithoutHotCurrentList(){
        double SumAmount=0;
        for(CodePriceAmount item:CurrentSalesList){
            SumAmount=SumAmount+GetCodeAmountWithoutHot(item.code,item.price);
        }
        return SumAmount;
    }

    /**
     * Sums the Amount field of ledger rows whose code is not hot. The key has a capital A, unlike
     * the amount key of voucher rows.
     */
    private double GetSalesAmountWithoutHot(){
        double SumAmount=0;
        for(int i=0;i<LedgerData.length();i++){
            try{
                JSONObject object=LedgerData.getJSONObject(i);
                String Code=object.getString("code");
                if(!checkinHotList(Code)){
                    SumAmount=SumAmount+ Double.parseDouble(object.getString("Amount"));
                }
            }catch (Exception e){

            }
        }
        return SumAmount;
    }

    /**
     * Short toast shown when checkHotAmountInCurrentList rejects a deletion, with one string per
     * language setting.
     */
    private void ShowCannotDeleteMessage(){
        String Msg="";

        if(g.getUserLanguage().equals("Unicode")){
            Msg="\u1021\u1001\u103b\u102d\u102f\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103b\u1000\u103a\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u104b";
        }else{
            Msg="\u1021\u1001\u103a\u102d\u1033\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103a\u1000\u1039\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1015\u102b\u104b";
        }
        Toast.makeText(getApplicationContext(),Msg,Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the Amount of the first HotData entry whose code equals the given one exactly, with
     * no expansion, or 0 when none matches.
     */
    private double GetHotAmount(String code){
        for(int i=0;i<HotData.length();i++){
            try{
                JSONObject object=HotData.getJSONObject(i);
                String code1=object.getString("code");
                if(code.equals(code1)){
                    return Double.parseDouble(object.getString("Amount"));
                }
            }catch (Exception e){

            }
        }
        return 0;
    }

    /**
     * Posts the user's print-voucher setting, 1 or 0. A successful reply is ignored, and only a
     * network error is shown.
     */
    private void UpdatePrintVoucherStatus(int Status){
        String url=getString(R.string.base_url)+"/user/changePrintVoucherStatusForAn";
        RequestQueue queue= SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String,String> param=new HashMap<>();
        param.put("userunkid",String.valueOf(g.getUserunkid()));
        param.put("status",String.valueOf(Status));

        JSONObject jsonObject=new JSONObject(param);
        JsonObjectRequest objectRequest=new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"error :"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(objectRequest);
    }
}
