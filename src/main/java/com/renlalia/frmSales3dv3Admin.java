/*
 * Runs a data-entry screen for three-digit code sales on behalf of a chosen user within the
 * current period. It loads period, user, hot, ledger and block data from the server, opens a
 * keypad activity whose result is posted as one sale, and redraws the voucher grid from every
 * server reply. Control moves through activity results (request code 1 for the keypad, 2 for SMS
 * input, 3 for the user chooser) and Volley callbacks, and all of them read and replace shared
 * fields such as voucherdata, HotData, the balances and the reference number. Closing a voucher
 * can print it to a paired Bluetooth printer, can send it as an SMS, always copies it to the
 * clipboard, and then resets the form by reloading the init data. Two CountDownTimers run
 * alongside: a period timer that counts down to the opening or closing time, and an idle timer
 * that resets the form and finally closes the screen.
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
 * All screen state lives in instance fields shared between click handlers, activity results and
 * Volley callbacks; Volley delivers its callbacks on the main thread, so only the Bluetooth reader
 * thread runs outside it.
 */
public class frmSales3dv3Admin extends AppCompatActivity {
    EditText txtCode;

    EditText txtPrice;
    EditText txtError;
    private boolean mTimerRunning;
    private CountDownTimer mTimer;
    /**
     * Period countdown, created by startTimer; it is cancelled before any replacement and again in
     * onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    Button btnEntry;
    TextView title;
    /**
     * Set from the keypad's "SaveStatus" extra; when true, the reply handler in Saveit calls
     * SaveProcess after the sale, so one keypad action can both add a line and close the voucher.
     */
    boolean SaveStatus=false;
    Switch kbSwitch;
    Button btnSave;
    Button btnList;
    EditText txtRemark;
    TextView txtRefNo;
    TextView txtTotal;
    TextView txtTimer;
    /**
     * Static, so one idle timer is shared by every instance of this activity; startSessionTimer
     * cancels whatever it holds before replacing it, which keeps a timer from an earlier instance
     * from firing into this one.
     */
    private static CountDownTimer sessionCountDownTimer;
    TextView txtLimit;
    TextView lblCode;
    TextView lblPrice;
    TextView lblAmount;
    TextView lblCommission;
    TextView lblFactor;
    TextView lblRemark;
    TextView txtAvalBalance;
    TextView txtHotCount;
    TextView txtLedgerCount;
    TextView txtBlockCount;
    TextView txtCurrentTotal;
    TextView txtStartTimer;
    /**
     * Counts idle-timer expiries; it is cleared only when it reaches three or when a back-press
     * exit cancels the timer, so user actions restart the countdown but do not clear this count.
     */
    int SessionCount=0;
    RecyclerView currentList;
    /**
     * Current voucher lines exactly as the last save or delete reply returned them; each line
     * carries unkid, code, price, amount, commission, factor and remark, and the array is replaced
     * as a whole rather than edited.
     */
    JSONArray voucherdata=new JSONArray();
    /**
     * Set in the delete confirmation to the same array object as voucherdata, so it still includes
     * the line being deleted when GetHotCurrentList reads it.
     */
    JSONArray voucherdatawodelete=new JSONArray();

    /**
     * Entries built by PrepareSMS, each an object with "code" and "price" strings, then posted as
     * one string by SaveSMS.
     */
    JSONArray SMSInputData=new JSONArray();
    /**
     * True only after an SMS batch was saved; keypad saves and SaveProcess set it back to false.
     */
    boolean SaveSMSInputFlag=false;

    BluetoothDevice bluetoothDevice;
    BluetoothSocket bluetoothSocket;
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when the printer socket is
     * opened.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    BluetoothAdapter bluetoothAdapter;
    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;
    /**
     * Bytes gathered by the listener thread until a newline arrives; readBufferPosition is the
     * next free index, and a line longer than the 1024-byte buffer ends the thread through its
     * catch block.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile because disconnectBT writes it on the main thread while the listener thread reads
     * it on every loop pass.
     */
    volatile boolean stopWorker;
    boolean PressEnterKey=false;
    /**
     * Set true by FindBluetoothDevice as soon as a paired device name matches, then confirmed or
     * cleared by openBluetoothPrinter, and cleared by printConfig on the first write failure.
     */
    boolean PrinterConnected = false;
    /**
     * Copied from the keypad's "ShowKeypad" extra; when true, a Success or NotEnoughAmount reply
     * from Saveit reopens the keypad for the next entry.
     */
    boolean IsShowKeyPad=false;

    private ClipboardManager myClipboard;
    private ClipData myClip;
    /**
     * Filled from the user record; SaveProcess sends an SMS only when this holds more than six
     * characters and the SMS box is checked.
     */
    String UserPhoneNo="";
    CheckBox chkSMS;
    CheckBox chkPrint;
    LinearLayout CusInfo;
    MediaPlayer beep;
    private Toast backToast;

    List<CurrentdListItem> ListData;
    ImageView btnHot;
    ImageView btnLedger;
    ImageView btnBlock;
    AlertDialog.Builder builder;
    private ProgressDialog pDialog;

    /**
     * Chooser items for the user drop-down, rebuilt from AgentData on each InitFormData reply that
     * has at least one agent row.
     */
    JSONArray CustomerJSONArray=new JSONArray();

    /**
     * Total taken from the last save reply and passed into the voucher SMS text.
     */
    double CustomerSalesTotalAmount=0;
    /**
     * Copy of the user type from the launching intent, taken before init replies overwrite
     * UserType; only the value 2 lets the name field open the user chooser.
     */
    int MainUserType=0;

    private CurrentListNewGridAdaptor mAdapter;
    public int Dimension=1;
    /**
     * Sent unchanged as "transtype" with every save request.
     */
    public int TransType=11;
    public int TransIO=1;
    /**
     * Sent as "unkid" with each save; InitMe sets it back to 0 after every reply.
     */
    int unkid=0;
    double Commission=0;
    double Factor=0;
    double Limit=0;
    double CusLimit=0;

    double SalesAmount=0;
    double PrevBalance=0;
    /**
     * Effective limit that InitAvalAmount derives from the user and agent balances; it becomes
     * 999999999999999 when neither side is limited.
     */
    double AvalBalance=0;
    double CusAvalBalance=0;
    /**
     * Balances from the server, where -1 means no limit; they are refreshed by init and save
     * replies, while a delete reply refreshes only UserAvalBalance.
     */
    double UserAvalBalance=0;
    double AgentAvalBalance=0;
    /**
     * Hot codes for the period, each object holding "code" and "Amount"; the hot tests, the keypad
     * and the delete ratio check all read this array.
     */
    JSONArray HotData=new JSONArray();
    /**
     * Period ledger rows with "code" and "Amount"; GetSalesAmountWithoutHot sums the rows whose
     * code is not hot.
     */
    JSONArray LedgerData=new JSONArray();
    /**
     * Blocked codes; only their count is shown here, and the array is passed to the keypad.
     */
    JSONArray BlockData=new JSONArray();
    /**
     * First object of the server's "UserData" array, holding unit, hot settings, commission,
     * factor, phone number and flags.
     */
    JSONObject UserData=new JSONObject();
    double b4Price=0;
    String ishot="";
    String b4Code="";

    /**
     * Period fields copied from "PeriodData" on each init reply; only ptype "c" keeps the screen
     * open, and the start and end times must match "yyyy-MM-dd HH:mm:ss" for InitCountDownTimer.
     */
    String PeriodType="";
    int PeriodUnkid=0;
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
     * True from the start of a save request until its reply or error arrives.
     */
    boolean FlagSave=false;
    boolean isShowShortcut=false;
    boolean isCode=false;
    boolean IsOperationTime=false;
    /**
     * Chosen by InitCountDownTimer; when true the countdown counts to the opening time and shows
     * the start label instead of the closing label.
     */
    boolean IsBeforeOperationTime=false;
    /**
     * Last price returned by the keypad, handed back to it on the next open so the price carries
     * over; SaveProcess clears it.
     */
    String MyPrice="";
    String text="";
    Globals g = Globals.getInstance();
    General gen = General.getInstance();
    /**
     * Ten minutes in milliseconds, used only by resetTimer as the period countdown value.
     */
    private static final long START_TIME_IN_MILLIS = 600000;
    /**
     * Idle allowance of 90 seconds; each call to InitSessionTimer restarts the idle countdown from
     * this value.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 90000;
    private boolean sessionTimerRunning;
    private boolean sessionTimerCancel=false;
    private long mTimeLeftInMillis =START_TIME_IN_MILLIS;
    private long sessionTimeLeftinMillis=SESSION_START_TIME_IN_MILLIS;
    /**
     * Groups thousands and keeps up to two decimals, so 1234567.5 prints as "1,234,567.5" and 1000
     * as "1,000".
     */
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");
    double UserMinUnit=0;
    double UserUnit=0;
    /**
     * Hot settings read at init; checkHotAmountInCurrentList uses the ratio when the break amount
     * is 0 and the break amount otherwise.
     */
    double UserD3HotPer=0;
    double UserD3HotBreak=0;
    int AgentUnit=1;
    int Period=0;
    int UserUnkid=0;
    String UserName="";
    int AgentUnkid=0;
    int UserType=0;
    /**
     * Time of the last unconfirmed back press; a second press within 2000 ms leaves the screen.
     */
    private long backPressTime = 0;
    private long EnterPressTime = 0;
    /**
     * Per-hot-code totals rebuilt for the delete check; each code appears at most once because new
     * entries are added only when CheckInCurrentHotList finds none.
     */
    List<CodeAmount> CurrentHotList =new ArrayList<>();
    /**
     * Voucher lines other than the one about to be deleted, rebuilt by getCurrentSalesList for
     * each delete attempt.
     */
    List<CodePriceAmount> CurrentSalesList =new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales_3d_v3_admin);

        try{
            final Intent intent=getIntent();
            UserUnkid=Integer.parseInt(intent.getStringExtra("UserUnkid"));
            Period=Integer.parseInt(intent.getStringExtra("PeriodUnkid"));
            Dimension=Integer.parseInt(intent.getStringExtra("DimensionUnkid"));
            UserType=Integer.parseInt(intent.getStringExtra("UserType"));
            UserName=intent.getStringExtra("UserName");

            // Taken before InitFormData runs so a later server-side user type cannot change who
            // may open the user chooser.
            MainUserType=UserType;

            chkSMS=(CheckBox)findViewById(R.id.chkSMS);
            btnEntry=(Button)findViewById(R.id.btnEntry) ;;
            String fontType = g.getUserLanguage();
            title=(TextView)findViewById(R.id.txtTitle);
            txtRemark =(EditText)findViewById(R.id.txtRemark);
            txtRefNo =(TextView) findViewById(R.id.txtRefNo);
            currentList=(RecyclerView) findViewById(R.id.GridCurrentList);
            txtTotal=(TextView) findViewById(R.id.txtCurrentTotal);
            txtTimer=(TextView)findViewById(R.id.txtTimer);
            btnSMSInput=(Button)findViewById(R.id.btnSMSInput);
            lblRemark=(TextView)findViewById(R.id.lblRemark);
            lblCode=(TextView)findViewById(R.id.lblCode);
            lblPrice=(TextView)findViewById(R.id.lblPrice);
            lblAmount=(TextView)findViewById(R.id.lblAmount);
            lblCommission=(TextView)findViewById(R.id.lblCor);
            lblFactor=(TextView)findViewById(R.id.lblFactor);
            txtAvalBalance=(TextView)findViewById(R.id.txtAvalBalance);

            // Hides the soft keyboard so the keypad activity is the only input surface.
            UIUtil.hideKeyboard(frmSales3dv3Admin.this);
            builder=new AlertDialog.Builder(this);

            btnList=(Button)findViewById(R.id.btnList);
            btnSave=(Button)findViewById(R.id.btnSave);
            btnHot=(ImageView)findViewById(R.id.btnHot);
            btnLedger=(ImageView)findViewById(R.id.btnLedger);
            btnBlock=(ImageView)findViewById(R.id.btnBlock);

            txtBlockCount=(TextView)findViewById(R.id.txtBlockCount);
            txtHotCount=(TextView)findViewById(R.id.txtHotCount);
            txtLedgerCount=(TextView)findViewById(R.id.txtLedgerCount);
            // Count badges stay hidden until an init reply shows how many hot and blocked codes
            // exist.
            txtBlockCount.setVisibility(View.GONE);
            txtHotCount.setVisibility(View.GONE);
            txtLedgerCount.setVisibility(View.GONE);
            txtRefNo.setText("");
            SaveSMSInputFlag=false;
            txtRemark.setText(UserName);
            FlagSave=false;
            myClipboard =(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
            PressEnterKey=false;

            chkPrint=(CheckBox)findViewById(R.id.chkPrint);
            chkPrint.setText("Print");

            // Labels come in two encodings of the same script; exactly the value "Unicode" selects
            // the first set and any other value the second.
            if(fontType.equals("Unicode"))
            {
                title.setText("သုံးလုံး");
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
            else
            {
                lblRemark.setText("အမည္");
                lblPrice.setText("နွုန္း");
                lblAmount.setText("Total");
                lblCommission.setText("ေကာ္");
                lblFactor.setText("အဆ");
                title.setText("သုံးလုံး");
                btnList.setText("ထိုးၿပီး");
                btnSave.setText("သိမ္း");
                btnEntry.setText("ထိုး");
            }

            // Commission and factor are still sent with every save but are never shown.
            lblCommission.setVisibility(View.GONE);
            lblFactor.setVisibility(View.GONE);

            // The request is asynchronous, so the zeroes assigned just below are applied first and
            // the reply's commission and factor replace them later.
            InitFormData();

            Commission=0;
            Factor=0;

            txtRemark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any other user type leaves the name field as plain text.
                    if(MainUserType==2)
                    {
                        ShowUserDropDown();
                    }
                }
            });

            btnEntry.requestFocus();
            btnEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Every button restarts the idle timer, so the idle limit measures time since
                    // the last action rather than since the screen opened.
                    InitSessionTimer();
                    // The keypad opens only when the reference text is not empty; otherwise the
                    // form is reloaded and an error sound plays, so a sale is not started before
                    // the init reply supplies a voucher number.
                    if(txtRefNo.getText().equals(""))
                    {
                        InitFormData();
                        General.PlayIncorrectSound(getApplicationContext());
                        PressEnterKey=false;
                    }
                    else
                    {
                        ShowKeyPad();
                    }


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
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // SaveProcess restarts the idle timer itself at its end, which is why this
                    // handler does not.
                    SaveProcess();
                }
            });
            btnSMSInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowSMSInputFrom();
                    InitSessionTimer();
                }
            });
            // setChecked calls made by the init replies also trigger this listener when the state
            // changes, so loading a user's setting also posts that setting back to the server.
            chkPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                   // The new state is both posted to the server and passed to setUserPrintVoucher
                   // so both places agree.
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
                }
            });
        }catch (Exception ex){
            // Any setup failure leaves the screen partly built, with only this toast as a signal.
            Toast.makeText(getApplicationContext(),"Form Load Error......"+ex.getMessage(),Toast.LENGTH_SHORT).show();
        }
        UIUtil.hideKeyboard(frmSales3dv3Admin.this);
    }

    @Override
    public void onBackPressed() {

        // Example: a first press at t=10000 stores 10000; a second press at t=11500 passes because
        // 12000 > 11500 and exits, while one at t=12500 only shows the toast again and restarts
        // the window.
        if (backPressTime + 2000 > System.currentTimeMillis())
        {
           try
           {
               // The printer is disconnected before finishing so its reader thread stops and its
               // socket closes.
               if(PrinterConnected)
               {
                   disconnectBT();
               }
               // The idle timer stops on its next tick, because onTick checks this flag and
               // cancels itself.
               sessionTimerCancel=true;
               backToast.cancel();
               finish();
               super.onBackPressed();
           }catch (Exception ex){}

        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }
    }

    /**
     * Converts agent rows into chooser items of the form {unkid, description, selecttype "",
     * selected 0}. When getUserType() returns 2, FormType 0 keeps every row except the logged-in
     * user's own, and any other FormType keeps only that row; for any other user type every row is
     * kept. A row that fails to read is skipped with a toast, and the loop goes on with the next
     * one.
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray jsonArray)
    {
        JSONArray browserjsonArray=new JSONArray();
        for(int i=0;i<jsonArray.length();i++)
        {
            try {
                JSONObject object=jsonArray.getJSONObject(i);

                if (g.getUserType() == 2)
                {
                    if (Globals.FormType == 0)
                    {
                        if (Integer.parseInt(object.getString("unkid")) != g.getUserunkid())
                        {
                            JSONObject dataobject = new JSONObject();
                            dataobject.put("unkid", object.getString("unkid"));
                            dataobject.put("description", object.getString("username"));
                            dataobject.put("selecttype", "");
                            dataobject.put("selected", 0);
                            browserjsonArray.put(dataobject);
                        }
                    }
                    else
                    {
                        if (Integer.parseInt(object.getString("unkid")) == g.getUserunkid())
                        {
                            JSONObject dataobject = new JSONObject();
                            dataobject.put("unkid", object.getString("unkid"));
                            dataobject.put("description", object.getString("username"));
                            dataobject.put("selecttype", "");
                            dataobject.put("selected", 0);
                            browserjsonArray.put(dataobject);
                        }
                    }
                }
                else
                {
                    JSONObject dataobject = new JSONObject();
                    dataobject.put("unkid", object.getString("unkid"));
                    dataobject.put("description", object.getString("username"));
                    dataobject.put("selecttype", "");
                    dataobject.put("selected", 0);
                    browserjsonArray.put(dataobject);
                }
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return browserjsonArray;
    }

    /**
     * The chooser result comes back under request code 3, where onActivityResult switches
     * UserUnkid to the chosen user and reloads through InitFormDataForAgentUser.
     */
    private void ShowUserDropDown()
    {
        final Intent intent = new Intent(frmSales3dv3Admin.this, frmBrowser.class);
        intent.putExtra("Data", CustomerJSONArray.toString());
        intent.putExtra("Title", "မာကာရွေးရန်");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");
        // With "IncludeALL" set to "0" the chooser does not add an all-users entry.
        startActivityForResult(intent, 3);

    }

    private void SendSMS(String PhoneNO,String Message)
    {
        Intent SMSIntent = new Intent(getApplicationContext(), frmSendSMS.class);
        SMSIntent.putExtra("PhoneNumber",PhoneNO);
        SMSIntent.putExtra("Message",Message);
        startActivity(SMSIntent);
    }
    /**
     * Closes the current voucher: it prints it, sends it by SMS, copies it to the clipboard and
     * then resets the screen for a new voucher. Printing and the SMS text come first because both
     * read voucherdata, the reference number and the remark, and the reset below clears them. The
     * try covers only the output steps, so the reset still runs if printing or the SMS fails.
     */
    private void SaveProcess()
    {
        try
        {
            // With an empty voucher nothing is printed, sent or copied, but the form is still
            // reset and reloaded.
            if(chkPrint.isChecked() && voucherdata.length()>0)
            {
                PrintVoucher();
            }

            if (voucherdata.length()>0)
            {
                // The 12-hour pattern turns 14:05 into "02:05 PM" in the SMS text.
                String TransDate = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date());
                String SMSBody=General.PrepareSMSForVoucher(this.Dimension,TransDate,this.txtRefNo.getText().toString(),voucherdata,this.CustomerSalesTotalAmount,0,this.txtRemark.getText().toString());
                // The clipboard copy below happens whether or not an SMS is sent.
                if(chkSMS.isChecked() && this.UserPhoneNo.length()>6)
                {
                    SendSMS(this.UserPhoneNo,SMSBody);
                }

                myClip = ClipData.newPlainText("text", SMSBody);
                myClipboard.setPrimaryClip(myClip);
            }
        }catch (Exception ct){
            Toast.makeText(getApplicationContext(), "error :" + ct.getMessage(), Toast.LENGTH_LONG).show();
        }

        InitMe();
        MyPrice = "";
        // The name shows the login ID until the InitFormData reply replaces it with the user name.
        this.txtRemark.setText(g.getUserLoginID());
        this.txtRefNo.setText("");
        SaveSMSInputFlag=false;
        voucherdata = new JSONArray();
        // Clears the grid and its total before the new voucher number arrives.
        showGrid(new JSONArray());
        voucherdata = null;
        voucherdata = new JSONArray();

        // Reloading fetches a fresh reference number and restarts the period checks for the next
        // voucher.
        InitFormData();
        InitSessionTimer();
        General.PlaySaveSound(getApplicationContext());

    }

    /**
     * Passes the hot and blocked code lists and the last price to the keypad as JSON strings; its
     * result returns under request code 1.
     */
    private void ShowKeyPad()
    {

        UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
        Intent keypad=new Intent(getApplicationContext(),frmD3Keypad.class);
        keypad.putExtra("HotData",HotData.toString());
        keypad.putExtra("BlockData",BlockData.toString());
        keypad.putExtra("Price",MyPrice);
        startActivityForResult(keypad,1);

    }
    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode==1) //KeyPad
        {
            if(resultCode==RESULT_OK)
            {
                // The keypad is expected to return all five extras, since each one is dereferenced
                // without a null check.
                String code =data.getStringExtra("Code");
                String price =data.getStringExtra("Price");
                MyPrice=price;

                String isShowKeyPad=data.getStringExtra("ShowKeypad");
                if(isShowKeyPad.equals("1"))
                {
                    IsShowKeyPad=true;
                }
                else
                {
                    IsShowKeyPad=false;
                }

                // When this holds "1", a reply to Saveit then closes the voucher through
                // SaveProcess.
                String isSave=data.getStringExtra("SaveStatus");
                String isPrint=data.getStringExtra("PrintStatus");
                if(isSave.equals("1"))
                {
                    SaveStatus=true;
                }
                else
                {
                    SaveStatus=false;
                }

                // Setting the box here triggers its listener, so the keypad's print choice is also
                // posted to the server.
                if(isPrint.equals("1"))
                {
                    chkPrint.setChecked(true);
                }
                else
                chkPrint.setChecked(false);


                // A code and a price post one sale; an empty code or price means the user ended
                // entry, so the voucher is closed instead.
                if(code.length()>0 && price.length()>0)
                {
                    Saveit(code,price);
                }
                else
                {
                    SaveProcess();
                }

            // Only successful keypad results restart the idle timer here; a cancelled keypad
            // leaves it running.
            InitSessionTimer();
            }


        }
        else  if(requestCode==3) //User For User
        {
            if (resultCode == RESULT_OK)
            {
                // Switches the screen to the chosen user; the reload that follows replaces limits,
                // hot data and the reference number for that user.
                this.UserUnkid = Integer.parseInt(data.getStringExtra("Unkid"));
                this.txtRemark.setText(data.getStringExtra("Description"));
                InitFormDataForAgentUser();
            }
        }
        else if(requestCode==2)
        {
            if (resultCode == RESULT_OK)
            {
                try
                {
                    // Makes sure the text holds a body between two '#' marks before parsing.
                    // Examples: "A-100" becomes "#A-100#"; "#A-100" has no second mark and its
                    // mark is not last, so a closing '#' is appended; "A-100#" has its only mark
                    // last, so a leading '#' is prepended; "#A-100#" is left as it is.
                    String SMSData = data.getStringExtra("SMSData");
                    if (SMSData.indexOf("#") >= 0)
                    {
                        int EndSign = SMSData.substring(SMSData.indexOf("#") + 1).indexOf("#");
                        if(EndSign<0 && SMSData.indexOf("#") < SMSData.length() - 1)
                        {
                            SMSData = SMSData+"#";
                        }
                        else if (EndSign<0)
                        {
                            SMSData = "#"+ SMSData;
                        }

                    }
                    else
                    {
                        SMSData = "#" + SMSData + "#";
                    }


                    // Parsing fills SMSInputData, which SaveSMS then posts; a parse failure jumps
                    // to the catch, so nothing is saved and the idle timer is not restarted.
                    PrepareSMS(SMSData);
                    InitSessionTimer();
                    SaveSMS(SMSInputData);

                }catch (Exception eee)
                {
                    Toast.makeText(getApplicationContext(),eee.getMessage(),Toast.LENGTH_LONG).show();
                }


            }
        }

    }

    /**
     * Asks the server to delete one voucher line by its unkid. On "Success" the reply's remaining
     * lines replace voucherdata, the user balance and sales amount are refreshed, and the grid is
     * redrawn; any other Result value is ignored without a message. The user sent here is
     * UserUnkid, whereas saves send AgentUnkid as the user when it is non-zero.
     */
    private void deleteRecord(String unkid)
    {
        final String url = getString(R.string.base_url)+"/d3/deleteForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("unkid", unkid);
        params.put("userunkid",String.valueOf(this.UserUnkid));
        params.put("period",String.valueOf(this.PeriodUnkid));
        params.put("dimension",String.valueOf(this.Dimension));
        params.put("refno", txtRefNo.getText().toString());

        JSONObject postData = new JSONObject(params);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,postData,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    if (response.getString("Result").equals("Success"))
                    {
                        JSONArray jArray = response.getJSONArray("data");
                        // Only the user balance is refreshed, so InitAvalAmount combines it with
                        // the agent balance kept from the previous reply.
                        UserAvalBalance = Double.parseDouble(response.getString("Balance"));
                        SalesAmount = Double.parseDouble(response.getString("SalesAmount"));
                        voucherdata = jArray;
                        InitAvalAmount();
                        showGrid(jArray);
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

        requestQueue.add(jsObjRequest);

    }
    /**
     * Loads everything the screen needs for the current user and dimension in one request: period
     * data, hot, ledger and block lists, the user record, both balances, the next reference number
     * and the agent list. Only a period of type "c" keeps the screen open; then the period flags
     * decide between starting entry and showing a notice.
     */
    private void InitFormData()
    {

        final String url = getString(R.string.base_url)+"/d3/getInitFormData";

        String createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("dimension",String.valueOf(this.Dimension));
        params.put("userunkid", String.valueOf(this.UserUnkid));

        JSONObject postData = new JSONObject(params);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, postData, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject myResponse = response.getJSONObject("Data");
                    JSONObject periodData = myResponse.getJSONObject("PeriodData");

                    PeriodType = periodData.getString("ptype");
                    PeriodUnkid = Integer.parseInt(periodData.getString("period"));
                    // Period is updated here as well as PeriodUnkid, because the list screens are
                    // launched with Period.
                    Period = Integer.parseInt(periodData.getString("period"));
                    PeriodDesc = periodData.getString("perioddesc");

                    PeriodStartDate = periodData.getString("PeriodStartDate");
                    PeriodEndDate = periodData.getString("PeriodEndDate");
                    PeriodStartTime = periodData.getString("PeriodStartTime");
                    PeriodEndTime = periodData.getString("PeriodEndTime");
                    PeriodAdminEndTime = periodData.getString("PeriodAdminEndTime");

                    PeriodStatus = Integer.parseInt(periodData.getString("PeriodStatus"));
                    PeriodSuspend = Integer.parseInt(periodData.getString("PeriodSuspend"));
                    PeriodIsOver = Integer.parseInt(periodData.getString("PeriodIsOver"));

                    if(PeriodType.equals("c"))
                    {
                        g.setCurrentPeriod(PeriodUnkid);
                        HotData=myResponse.getJSONArray("HotData");
                        LedgerData=myResponse.getJSONArray("LedgerData");

                        JSONArray AgentArrayData;
                        JSONArray UserArrayData =myResponse.getJSONArray("UserData");
                        // Only the first user record is read; an empty array throws and ends
                        // processing at the catch.
                        UserData=UserArrayData.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(myResponse.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(myResponse.getString("AgentAvalBalance"));

                        txtRefNo.setText(myResponse.getString("RefNo"));

                        // -1 marks the customer limit as unset; the same value is set after every
                        // save reply.
                        CusLimit = -1;
                        UserMinUnit=Double.parseDouble(UserData.getString("minunit"));
                        UserUnit=Double.parseDouble(UserData.getString("unit"));

                        UserD3HotPer=Double.parseDouble(UserData.getString("D3Per"));
                        UserD3HotBreak=Double.parseDouble(UserData.getString("D3HotBreak"));

                        Commission = Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D3Factor"));
                        UserPhoneNo=UserData.getString("phoneno");

                        UserName =UserData.getString("username");
                        txtRemark.setText(UserName);
                        AgentUnkid=Integer.parseInt(UserData.getString("Tuserunkid"));
                        UserType=Integer.parseInt(UserData.getString("usertypeunkid"));

                        // A type-2 user acts as their own agent; otherwise the parent user from
                        // "Tuserunkid" is the agent, and the save requests swap the two ids
                        // whenever AgentUnkid is non-zero.
                        if (UserType == 2)
                        {
                            AgentUnkid = UserUnkid;
                        }
                        else
                        {
                            AgentUnkid = Integer.parseInt(UserData.getString("Tuserunkid"));
                        }

                        // "0" unchecks the box and any other value checks it; the same rule
                        // applies to the SMS flag below.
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

                        AgentArrayData = new JSONArray();
                        AgentArrayData = myResponse.getJSONArray("AgentData");

                        // An empty agent list keeps the chooser items from the previous load.
                        if (AgentArrayData.length() > 0)
                        {
                            CustomerJSONArray = ConvertToBrowserItemJSONArrayForUser(AgentArrayData);
                        }


                        if (g.getUserLanguage().equals("Unicode"))
                        {
                            String str = "သုံးလုံး("+ PeriodDesc + ") ကြိမ်";
                            title.setText(str);
                        }
                        else
                        {
                            String str = "သုံးလုံး("+ PeriodDesc + ") \u1080\u1000\u102d\u1019\u1039";
                            title.setText(str);
                        }


                        // The badge shows the number of hot codes and hides when there are none;
                        // the block badge below follows the same rule.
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

                        BlockData=myResponse.getJSONArray("BlockData");

                        if(BlockData.length()>0)
                        {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        // Entry starts only when the period is not over, its status is 0 and it is
                        // not suspended; for example IsOver 0, Status 0, Suspend 0 resets entry
                        // state, computes the limit and starts the countdown, while any other
                        // combination shows the notices.
                        if(PeriodIsOver==0) {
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
                        }
                        else
                        {
                            checkPeriodInfo();
                        }

                    }
                    else
                    {
                        // A period type other than "c" closes the screen.
                        unloadMe();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "json error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext()," error" +error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        requestQueue.add(jsObjRequest);

    }

    /**
     * Repeats the InitFormData request for the user picked in the chooser and applies the reply
     * the same way, with three differences: the minimum unit is read from "userunit" rather than
     * "minunit", the Period field is left unchanged, and the agent chooser list is not rebuilt.
     */
    private void InitFormDataForAgentUser()
    {

        final String url = getString(R.string.base_url)+"/d3/getInitFormData";

        String createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("dimension",String.valueOf(this.Dimension));
        params.put("userunkid", String.valueOf(this.UserUnkid));

        JSONObject postData = new JSONObject(params);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, postData, new com.android.volley.Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject myResponse = response.getJSONObject("Data");
                    JSONObject periodData = myResponse.getJSONObject("PeriodData");

                    PeriodType = periodData.getString("ptype");
                    PeriodUnkid = Integer.parseInt(periodData.getString("period"));
                    PeriodDesc = periodData.getString("perioddesc");

                    PeriodStartDate = periodData.getString("PeriodStartDate");
                    PeriodEndDate = periodData.getString("PeriodEndDate");
                    PeriodStartTime = periodData.getString("PeriodStartTime");
                    PeriodEndTime = periodData.getString("PeriodEndTime");
                    PeriodAdminEndTime = periodData.getString("PeriodAdminEndTime");

                    PeriodStatus = Integer.parseInt(periodData.getString("PeriodStatus"));
                    PeriodSuspend = Integer.parseInt(periodData.getString("PeriodSuspend"));
                    PeriodIsOver = Integer.parseInt(periodData.getString("PeriodIsOver"));

                    if(PeriodType.equals("c"))
                    {
                        g.setCurrentPeriod(PeriodUnkid);
                        HotData=myResponse.getJSONArray("HotData");
                        LedgerData=myResponse.getJSONArray("LedgerData");

                        JSONArray UserArrayData =myResponse.getJSONArray("UserData");
                        UserData=UserArrayData.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(myResponse.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(myResponse.getString("AgentAvalBalance"));

                        txtRefNo.setText(myResponse.getString("RefNo"));

                        CusLimit = -1;
                        UserMinUnit=Double.parseDouble(UserData.getString("userunit"));
                        UserUnit=Double.parseDouble(UserData.getString("unit"));

                        UserD3HotPer=Double.parseDouble(UserData.getString("D3Per"));
                        UserD3HotBreak=Double.parseDouble(UserData.getString("D3HotBreak"));

                        Commission = Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D3Factor"));
                        UserPhoneNo=UserData.getString("phoneno");

                        UserName =UserData.getString("username");
                        txtRemark.setText(UserName);
                        AgentUnkid=Integer.parseInt(UserData.getString("Tuserunkid"));
                        UserType=Integer.parseInt(UserData.getString("usertypeunkid"));

                        if (UserType == 2)
                        {
                            AgentUnkid = UserUnkid;
                        }
                        else
                        {
                            AgentUnkid = Integer.parseInt(UserData.getString("Tuserunkid"));
                        }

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

                        if (g.getUserLanguage().equals("Unicode"))
                        {
                            String str = "သုံးလုံး("+ PeriodDesc + ") ကြိမ်";
                            title.setText(str);
                        }
                        else
                        {
                            String str = "သုံးလုံး("+ PeriodDesc + ") \u1080\u1000\u102d\u1019\u1039";
                            title.setText(str);
                        }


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

                        BlockData=myResponse.getJSONArray("BlockData");

                        if(BlockData.length()>0)
                        {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        if(PeriodIsOver==0) {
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
                        }
                        else
                        {
                            checkPeriodInfo();
                        }

                    }
                    else
                    {
                        unloadMe();
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "json error" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext()," error" +error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        requestQueue.add(jsObjRequest);

    }


    private void unloadMe(){
        finish();
    }

    /**
     * Shows one non-cancelable notice for each condition that holds: period over, period
     * suspended, period status 1. The checks are independent, so two or three notices can stack,
     * for example when the period is both over and at status 1. Every OK button opens the sales
     * list. The shared builder is reconfigured before each create(), and each dialog keeps the
     * title and message set just before its own create().
     */
    private void checkPeriodInfo(){
        String language = g.getUserLanguage();

        if(PeriodIsOver==1)
        {
            String textMessage="";
            String title2="";
            if(language.equals("Unicode"))
            {
                textMessage="\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
                title2="အကြောင်းကြားစာ";
            }
            else
            {
                textMessage="\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
                title2="အေၾကာင္းၾကားစာ";
            }

            builder.setTitle(title2);
            builder.setMessage(textMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShowSalesListForm();
                }
            });

            AlertDialog alert11 = builder.create();
            alert11.setTitle(title2);
            alert11.show();

        }

        if(PeriodSuspend==1)
        {
            String textMessage="";
            String title2="";
            if(language.equals("Unicode"))
            {
                textMessage="\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                title2="အကြောင်းကြားစာ";
            }
            else
            {
                textMessage="\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                title2="အေၾကာင္းၾကားစာ";
            }

            builder.setTitle(title2);
            builder.setMessage(textMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShowSalesListForm();
                }
            });

            AlertDialog alert11 = builder.create();
            alert11.setTitle(title2);
            alert11.show();

        }

        if(PeriodStatus==1)
        {

            String textMessage="";
            // This starting title is replaced in the non-Unicode branch below.
            String title2="အကြောင်းကြားစာ";
            if(language.equals("Unicode"))
            {
                textMessage="\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
            }
            else
            {
                textMessage="\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                title2="အေၾကာင္းၾကားစာ";
            }

            builder.setTitle(title2);
            builder.setMessage(textMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener(){
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShowSalesListForm();
                }
            });

            AlertDialog alert11 = builder.create();
            alert11.setTitle(title2);
            alert11.show();
        }

    }

    /**
     * Clears per-entry state after each reply or reset; the voucher lines, the reference number
     * and the balances are kept.
     */
    private void InitMe()
    {
        unkid=0;
        PressEnterKey=false;
        Limit = 0;
        FlagSave=false;
        isCode = true;
        isShowShortcut = false;

    }

    /**
     * Opens the current sales list for Period and the selected user; the notice dialogs also end
     * here.
     */
    private void ShowSalesListForm()
    {
        g.setCurrentPeriod(this.Period);
        final Intent intent = new Intent(frmSales3dv3Admin.this, frmSalesCurrentListAdmin.class);
        intent.putExtra("PeriodUnkid",String.valueOf(this.Period));
        intent.putExtra("DimensionUnkid",String.valueOf(this.Dimension));
        intent.putExtra("UserUnkid",String.valueOf(this.UserUnkid));

        startActivity(intent);
    }

    /**
     * The hot list is shown for the agent when one is set, otherwise for the selected user; the
     * list type 1 and HBType "1" are passed both globally and in the intent.
     */
    private void ShowHotListForm()
    {
        g.setCurrentPeriod(this.PeriodUnkid);
        Globals.setHBL_ListType(1);
        final Intent intent = new Intent(frmSales3dv3Admin.this, frmAdminHotUserList.class);
        intent.putExtra("PeriodUnkid",String.valueOf(this.Period));
        intent.putExtra("DimensionUnkid",String.valueOf(this.Dimension));

        if (this.AgentUnkid != 0)
        {
            intent.putExtra("UserUnkid", String.valueOf(this.AgentUnkid));
        }
        else
        {
            intent.putExtra("UserUnkid", String.valueOf(this.UserUnkid));
        }

        intent.putExtra("HBType", "1");
        startActivity(intent);
    }

    /**
     * Block list uses list type 2 and HBType "2" and passes no user id.
     */
    private void ShowBlockListFrom()
    {
        g.setCurrentPeriod(this.PeriodUnkid);
        Globals.setHBL_ListType(2);
        final Intent intent = new Intent(frmSales3dv3Admin.this, frmAdminHotBlockList.class);
        intent.putExtra("PeriodUnkid",String.valueOf(this.Period));
        intent.putExtra("DimensionUnkid",String.valueOf(this.Dimension));
        intent.putExtra("HBType","2");
        startActivity(intent);

    }

    /**
     * Ledger list uses list type 3 and passes only period and dimension.
     */
    private void ShowLedgerListFrom()
    {
        g.setCurrentPeriod(this.PeriodUnkid);
        Globals.setHBL_ListType(3);
        final Intent intent = new Intent(frmSales3dv3Admin.this, frmAdminLedgerOverList.class);
        intent.putExtra("PeriodUnkid",String.valueOf(this.Period));
        intent.putExtra("DimensionUnkid",String.valueOf(this.Dimension));

        startActivity(intent);

    }

    /**
     * Derives the effective limit from the user and agent balances, where -1 means unlimited. If
     * the agent is unlimited, the user balance is used; otherwise the user balance is used when it
     * is limited and smaller than the agent's, and the agent balance in every other case.
     * Examples: agent 500 and user 300 give 300; agent 300 and user 500 give 300; agent 300 and
     * user -1 give 300; both -1 give the 999999999999999 sentinel and a blank label.
     */
    private void InitAvalAmount()
    {

        if (this.AgentAvalBalance == -1)
        {
            this.CusAvalBalance = this.UserAvalBalance;

            if (this.CusAvalBalance == -1)
            {
                this.AvalBalance = 999999999999999D;
                this.txtAvalBalance.setText(" ");
            }
            else
            {
                this.AvalBalance = this.CusAvalBalance;
                this.txtAvalBalance.setText("Limit : " + this.numberFormat.format(this.AvalBalance));
            }

        }
        else
        {
            if (this.UserAvalBalance != -1 && this.AgentAvalBalance > this.UserAvalBalance)
            {
                this.CusAvalBalance = this.UserAvalBalance;
                if (this.CusAvalBalance == -1)
                {
                    this.AvalBalance = 999999999999999D;
                    this.txtAvalBalance.setText("");
                }
                else
                {
                    this.AvalBalance = this.CusAvalBalance;
                    this.txtAvalBalance.setText("Limit : " + this.numberFormat.format(this.AvalBalance));
                }
            }
            else
            {
                this.CusAvalBalance =this. AgentAvalBalance;
                if (this.CusAvalBalance == -1)
                {
                    this.AvalBalance = 999999999999999D;
                    this.txtAvalBalance.setText("");
                }
                else
                {
                    this.AvalBalance = this.CusAvalBalance;
                    this.txtAvalBalance.setText("Limit : " + this.numberFormat.format(this.AvalBalance));
                }
            }
        }


    }
    /**
     * Chooses what the period countdown counts toward, from the current time and the period start
     * and end times.
     */
    private void InitCountDownTimer(){

        // This changes the process-wide default time zone, so the period times are read as
        // GMT+6:30 and every date formatter created afterwards in the process, including those for
        // voucher text, uses that offset too.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+6:30"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date Start = null;
        Date End = null;
        // A parse failure is only reported with a toast, and Start and End then stay null; the
        // comparisons below need both values parsed.
        try {
            Start = formatter.parse(PeriodStartTime);
            End = formatter.parse(PeriodEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }

        Date currentDateTime = new Date();

        // Three cases: before the start, count down to the start; between start and end, count
        // down to the end; after the end, close the screen and, unless the period status is 1,
        // open the sales list. Example: start 08:00, end 16:30, now 16:00 gives 1,800,000 ms left.
        if(currentDateTime.after(Start)){
            if(currentDateTime.before(End)){
                //is between times
                long diff = End.getTime() - currentDateTime.getTime();
                mTimeLeftInMillis = diff;
                IsOperationTime = true;
                IsBeforeOperationTime = false;
                startTimer();

            }else{
                IsBeforeOperationTime=false;
                IsOperationTime = false;
                if(PeriodStatus==1)
                {
                    finish();
                }
                else
                {
                    finish();
                    ShowSalesListForm();
                }
            }
        }else{
            // The countdown reaches the opening time, and onFinish then runs this method again,
            // which moves on to the closing countdown.
            long diff = Start.getTime() - currentDateTime.getTime();
            mTimeLeftInMillis = diff;
            startTimer();
            IsBeforeOperationTime = true;
        }


    }
    /**
     * Called after each user action so that the idle timer measures inactivity; it does not reset
     * SessionCount.
     */
    private void InitSessionTimer()
    {

        sessionTimeLeftinMillis=SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();

    }
    private void ExitMe()
    {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        if (sessionCountDownTimer != null)
        {
            sessionCountDownTimer.cancel();
        }
        if (mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
        }
        if (PrinterConnected)
        {
            try
            {
                disconnectBT();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Starts a fresh idle countdown from sessionTimeLeftinMillis with one-second ticks.
     */
    private void startSessionTimer()
    {
        if (sessionCountDownTimer != null)
        {
            sessionCountDownTimer.cancel();
        }

        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 1000)
        {
            @Override
            public void onTick(long millisUntilFinished)
            {
                sessionTimeLeftinMillis = millisUntilFinished;
                // Set by the exiting back press; the timer stops itself on its next tick instead
                // of expiring.
                if (sessionTimerCancel)
                {
                    SessionCount = 0;
                    this.cancel();
                }
            }
            @Override
            public void onFinish()
            {
                sessionTimerRunning = false;
                SessionCount++;
                // The third expiry closes the screen, so with no actions at all the screen lasts 3
                // × 90 s = 270 s; earlier expiries reset the form, fetch a new reference number
                // and clear the voucher.
                if (SessionCount >= 3)
                {
                    SessionCount = 0;
                    ExitMe();
                }
                else {

                    try
                    {
                        InitMe();
                        txtRemark.setText(g.getUserLoginID());
                        txtRefNo.setText("");
                        InitFormData();
                        voucherdata = new JSONArray();
                        showGrid(new JSONArray());
                        voucherdata = null;
                        voucherdata = new JSONArray();

                        // Each reset starts the next idle period; the catch only logs, so a
                        // failing reset leaves the timer stopped.
                        InitSessionTimer();
                    }catch (Exception ex){
                        ex.printStackTrace();
                    }

                }
            }
        }.start();

        sessionTimerRunning = true;
    }

    /**
     * Counts down mTimeLeftInMillis with one-second ticks, refreshing the label on each tick; when
     * it ends, InitCountDownTimer decides what comes next.
     */
    private void startTimer()
    {
        if (mCountDownTimer != null)
        {
            mCountDownTimer.cancel();
        }

        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis,1000)
        {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning = false;
                // Re-evaluating at zero moves from the opening countdown to the closing one and,
                // once the period has closed, exits the screen.
                InitCountDownTimer();
            }
        }.start();

        mTimerRunning = true;
    }

    private void pauseTimer(){
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    /**
     * Shows the ten-minute default as "00:10:00" without starting a timer.
     */
    private void resetTimer()
    {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();

    }

    /**
     * Splits the remaining milliseconds into days, hours, minutes and seconds. Example: 93,784,000
     * ms is 93784 s, which gives 1563 min with 4 s left, then 26 h with 3 min left, then 1 day
     * with 2 h left, shown as "01:02:03:04"; without whole days the text is "HH:MM:SS".
     */
    private void updateCountDownText()
    {
        long remainingSec = mTimeLeftInMillis / 1000;
        long remainingMin = remainingSec / 60;
        long remainingHours = remainingMin / 60;
        long remainingDays = remainingHours / 24;
        remainingMin=remainingMin%60;
        remainingSec=remainingSec%60;
        remainingHours=remainingHours%24;
        String timeRemainingFormatted = "";

        if(remainingDays>0) {

            timeRemainingFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", remainingDays, remainingHours, remainingMin, remainingSec);
        }
        else
        {
            timeRemainingFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d", remainingHours, remainingMin, remainingSec);
        }

        if(IsBeforeOperationTime)
        {
            if(g.getUserLanguage().equals("Unicode"))
            {
                txtTimer.setText("စတင်ရန် : :"+ timeRemainingFormatted);
            }
            else
            {
                txtTimer.setText("စတင္ရန္ :"+ timeRemainingFormatted);
            }

        }
        else
        {
            // In the last minute before closing, once the remaining seconds drop to
            // getAlarmMinuteCount() or below, a beep plays on every even second, that is, on every
            // other tick.
            if(remainingSec<=g.getAlarmMinuteCount() && remainingMin==0 && remainingHours==0 && remainingDays==0)
            {
                if(remainingSec%2==0) {
                    General.PlayBeepSound(getApplicationContext());
                }
            }

            if(g.getUserLanguage().equals("Unicode"))
            {
                txtTimer.setText("ပိတ်ရန် : :"+ timeRemainingFormatted);
            }
            else
            {
                txtTimer.setText("ပိတ္ရန္ :"+ timeRemainingFormatted);
            }

        }

    }

    /**
     * Builds the grid rows in reverse order so the most recent line appears first. The displayed
     * code goes through D3Utility.GetDesc, while orgcode keeps the raw code that the delete checks
     * need. A row that fails to parse is skipped with a toast.
     */
    private List<CurrentdListItem> getDataToDisplay(JSONArray jsonArray) {

        List<CurrentdListItem> data = new ArrayList<>();

        for (int i = jsonArray.length()-1;i>=0 ; i--) {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                CurrentdListItem item=new CurrentdListItem();
                item.setUnkid(Long.parseLong(object.getString("unkid")));
                item.setCommission(Double.parseDouble(object.getString("commission")));
                item.setFactor(Double.parseDouble(object.getString("factor")));
                item.setCode(D3Utility.GetDesc(object.getString("code")));
                item.setOrgcode(object.getString("code"));
                item.setRemark(object.getString("remark"));
                item.setPrice(Globals.formatter.format(Double.parseDouble(object.getString("price"))));
                item.setAmount(Globals.formatter.format(Double.parseDouble(object.getString("amount"))));
                data.add(item);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return data;
    }

    /**
     * Rebuilds the adapter on every call instead of updating it, and sets a null adapter for an
     * empty list so the grid is cleared.
     */
    private void showGrid(JSONArray jsonArray)
    {
        try
        {
            ListData = getDataToDisplay(jsonArray);
            if (ListData.size() != 0)
            {
                mAdapter = new CurrentListNewGridAdaptor(ListData);
                mAdapter.notifyDataSetChanged();
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(mAdapter);
            }
            else
            {
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);
            }


            // Tapping a line asks to delete it; the click handler captures that line's unkid and
            // raw code.
            mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
                @Override
                public void onItemClick(CurrentdListItem item)
                {

                    try {

                        final long unkid = item.getUnkid();
                        String BetItem=item.getCode();
                        builder.setTitle("Confirmation");

                        builder.setMessage("Do you want to delete this code( "+BetItem+" ) ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Shares the voucher array, so the hot totals used by the check
                                // include the line being deleted, while CurrentSalesList excludes
                                // it.
                                voucherdatawodelete=voucherdata;

                                int qty=1;
                                // GetQty gives how many codes the entry expands to; values below 1
                                // are treated as 1.
                                qty = D3Utility.GetQty(item.getOrgcode());
                                if(qty<1)
                                {
                                    qty=1;
                                }

                                // Lines expanding to three or more codes, and lines not on the hot
                                // list, go through the ratio check when other lines remain; a hot
                                // line with a quantity under three, or the last line of the
                                // voucher, is deleted without the check.
                                if(qty>=3 || checkinHotList(item.getOrgcode())==false)
                                {
                                    getCurrentSalesList(unkid);
                                    if(CurrentSalesList.size()>0)
                                    {
                                        if(checkHotAmountInCurrentList()==true)
                                        {
                                            deleteRecord(String.valueOf(unkid));
                                        }
                                        else
                                        {
                                            dialog.cancel();
                                            // The dialog closes and nothing is sent when the check
                                            // fails.
                                            ShowCannotDeleteMessage();
                                        }
                                    }
                                    else
                                        deleteRecord(String.valueOf(unkid));

                                }
                                else
                                    deleteRecord(String.valueOf(unkid));

                            }
                        }) .setNegativeButton("No",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,int id) {
                                dialog.cancel();
                            }
                        });

                        AlertDialog alert11 = builder.create();
                        alert11.setTitle("Confirmation!");
                        alert11.show();

                    } catch (Exception e1) {
                        Toast.makeText(getApplicationContext(), "eRROR : =>" + e1.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            // The total comes from the raw "amount" fields, so it also counts lines that could not
            // be turned into grid rows.
            double gtamount = GetSumAmount(jsonArray);
            txtTotal.setVisibility(View.VISIBLE);
            txtTotal.setText("Total : "+Globals.formatter.format(gtamount));

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Adds the "amount" of every line; a line that fails to parse is left out with a toast.
     */
    private double GetSumAmount(JSONArray jsonArray)
    {
        double CurrentSum=0;
        for (int i = 0;i<jsonArray.length() ; i++)
        {
            try {
                JSONObject object = jsonArray.getJSONObject(i);
                CurrentSum += Double.parseDouble(object.getString("amount"));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return CurrentSum;
    }
    /**
     * Fetches a new reference number and refreshes the hot, ledger and block lists with their
     * badges, using getUserunkid() and getDimension() rather than this screen's UserUnkid and
     * Dimension; any failure while reading the reply is ignored.
     */
    private void getRefNo(){

        final String url = getString(R.string.base_url)+"/d3/getNewRefNoForCustomerForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userunkid",String.valueOf(g.getUserunkid()));
        params.put("period",String.valueOf(this.PeriodUnkid));
        params.put("dimension",String.valueOf(g.getDimension()));

        JSONObject postData = new JSONObject(params);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,postData,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    txtRefNo.setText(response.getString("RefNo"));
                    HotData=response.getJSONArray("HotData");
                    LedgerData=response.getJSONArray("LedgerData");
                    BlockData=response.getJSONArray("BlockData");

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

                    if(BlockData.length()>0)
                    {
                        txtBlockCount.setText(String.valueOf(BlockData.length()));
                        txtBlockCount.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        txtBlockCount.setText("");
                        txtBlockCount.setVisibility(View.GONE);
                    }


                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        requestQueue.add(jsObjRequest);
    }
    /**
     * Each call creates and shows a new non-cancelable dialog and stores it in pDialog; the save
     * callbacks dismiss the one pDialog holds when they run.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(frmSales3dv3Admin.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }
    Button btnSMSInput;
    /**
     * Parses the SMS body between the first two '#' marks into code and price entries. Each line,
     * or each '|'-separated cell of a line, has the form "DESC-amount" or "DESC-first/rest"; "TRI"
     * maps to "T" and any other description goes through D3Utility.GetCodeFromMMDesc. Commas and
     * carriage returns are removed, zero amounts are skipped, and a non-numeric amount throws out
     * to the caller's catch. Hot entries are collected apart and appended after all the others.
     */
    private void PrepareSMS(String SMSData)
    {
        String message=SMSData;
        String sms=message.substring(message.indexOf('#') + 1);
        String wellformatsms=sms.substring(0,sms.indexOf("#"));
        String[] words = wellformatsms.split("\n");
        SMSInputData=new JSONArray();
        JSONArray HotArrayforSMS=new JSONArray();

        for (String line : words)
        {
            // A '|' in the first position does not count, so such a line is read as a single
            // entry.
            if(line.indexOf("|")>          0)
            {
                String text = line;
                String[] cols = text.split("\\|");
                for(String cell : cols)
                {
                    String[] items=cell.split("-");
                    // A cell without '-' is ignored, and text after a second '-' is dropped.
                    if(items.length>1)
                    {
                        String Code="";
                        if(items[0].equals("TRI")){
                            Code ="T";
                        }
                        else{
                            Code = D3Utility.GetCodeFromMMDesc(items[0].trim());
                        }

                        items[1]=items[1].replace(",","");
                        // The slash form prices detail codes apart. Example: "1,000/200" loses its
                        // comma, so K1 is 1000 and P1 is 200; the detail of Code+"R" equal to Code
                        // gets price "1000" and each other detail gets "200".
                        int pos=items[1].replace("\r","").indexOf("/");
                        if(pos>=0)
                        {
                            // Prices are rebuilt with String.valueOf(long), so a written "0500" is
                            // sent as "500".
                            long K1 = Long.parseLong(items[1].replace("\r","").substring(0,pos).trim());
                            long P1 = Long.parseLong(items[1].replace("\r","").substring(pos+1).trim());
                            String DetailCode[]=D3Utility.GetDetail(Code+"R");
                            for(String dcode : DetailCode)
                            {

                                if(dcode.equals(Code))
                                {
                                    if(K1!=0)
                                    {
                                        if(checkinHotList(dcode))
                                        {
                                            try {
                                                JSONObject dataobject = new JSONObject();
                                                dataobject.put("code", dcode);
                                                dataobject.put("price", String.valueOf(K1).replace(",",""));
                                                HotArrayforSMS.put(dataobject);
                                            }catch (Exception ey){}
                                        }
                                        else
                                        {
                                            try {
                                                JSONObject dataobject = new JSONObject();
                                                dataobject.put("code", dcode);
                                                dataobject.put("price", String.valueOf(K1).replace(",",""));
                                                SMSInputData.put(dataobject);
                                            }catch (Exception ey){}
                                        }
                                    }
                                }
                                else
                                {
                                    if(P1!=0)
                                    {
                                        if(checkinHotList(dcode))
                                        {
                                            try {
                                                JSONObject dataobject = new JSONObject();
                                                dataobject.put("code", dcode);
                                                dataobject.put("price", String.valueOf(P1).replace(",",""));
                                                HotArrayforSMS.put(dataobject);
                                            }catch (Exception ey){}
                                        }
                                        else
                                        {
                                            try {
                                                JSONObject dataobject = new JSONObject();
                                                dataobject.put("code", dcode);
                                                dataobject.put("price", String.valueOf(P1).replace(",",""));
                                                SMSInputData.put(dataobject);
                                            }catch (Exception ey){}
                                        }
                                    }

                                }

                            }

                        }
                        else
                        {
                            // Without a slash, the whole amount is one price for the code itself;
                            // for example "X-500" gives one entry with price "500".
                            long Amount = Long.parseLong(items[1].replace("\r","").trim());
                            if(Amount!=0){
                                if(checkinHotList(Code))
                                {
                                    try {
                                        JSONObject dataobject = new JSONObject();
                                        dataobject.put("code", Code);
                                        dataobject.put("price", String.valueOf(Amount).replace(",",""));
                                        HotArrayforSMS.put(dataobject);
                                    }catch (Exception ey){}
                                }
                                else {
                                    try {
                                        JSONObject dataobject = new JSONObject();
                                        dataobject.put("code", Code);
                                        dataobject.put("price", String.valueOf(Amount).replace(",",""));
                                        SMSInputData.put(dataobject);
                                    }catch (Exception ey){}
                                }


                            }
                        }

                    }
                }
            }
            else
            {
                // Same parsing as for a cell above, applied to a line without a '|' separator.
                String[] items=line.split("-");
                if(items.length>1)
                {

                    String Code="";
                    if(items[0].equals("TRI")){
                        Code ="T";
                    }
                    else{
                        Code = D3Utility.GetCodeFromMMDesc(items[0].trim());
                    }

                    items[1]=items[1].replace(",","");
                    int pos=items[1].replace("\r","").indexOf("/");
                    if(pos>=0)
                    {
                        long K1 = Long.parseLong(items[1].replace("\r","").substring(0,pos).trim());
                        long P1 = Long.parseLong(items[1].replace("\r","").substring(pos+1).trim());

                        String DetailCode[]=D3Utility.GetDetail(Code+"R");
                        for(String dcode : DetailCode)
                        {

                            if(dcode.equals(Code))
                            {
                                if(K1!=0)
                                {
                                    if(checkinHotList(dcode))
                                    {
                                        try {
                                            JSONObject dataobject = new JSONObject();
                                            dataobject.put("code", dcode);
                                            dataobject.put("price", String.valueOf(K1).replace(",",""));
                                            HotArrayforSMS.put(dataobject);
                                        }catch (Exception ey){}
                                    }
                                    else
                                    {
                                        try {
                                            JSONObject dataobject = new JSONObject();
                                            dataobject.put("code", dcode);
                                            dataobject.put("price", String.valueOf(K1).replace(",",""));
                                            SMSInputData.put(dataobject);
                                        }catch (Exception ey){}
                                    }
                                }
                            }
                            else
                            {
                                if(P1!=0)
                                {
                                    if(checkinHotList(dcode))
                                    {
                                        try {
                                            JSONObject dataobject = new JSONObject();
                                            dataobject.put("code", dcode);
                                            dataobject.put("price", String.valueOf(P1).replace(",",""));
                                            HotArrayforSMS.put(dataobject);
                                        }catch (Exception ey){}
                                    }
                                    else
                                    {
                                        try {
                                            JSONObject dataobject = new JSONObject();
                                            dataobject.put("code", dcode);
                                            dataobject.put("price", String.valueOf(P1).replace(",",""));
                                            SMSInputData.put(dataobject);
                                        }catch (Exception ey){}
                                    }
                                }

                            }

                        }

                    }
                    else
                    {
                        long Amount = Long.parseLong(items[1].replace("\r","").trim());
                        if(Amount!=0){
                            if(checkinHotList(Code))
                            {
                                try {
                                    JSONObject dataobject = new JSONObject();
                                    dataobject.put("code", Code);
                                    dataobject.put("price", String.valueOf(Amount).replace(",",""));
                                    HotArrayforSMS.put(dataobject);
                                }catch (Exception ey){}

                            }
                            else {

                                try {
                                    JSONObject dataobject = new JSONObject();
                                    dataobject.put("code", Code);
                                    dataobject.put("price", String.valueOf(Amount).replace(",",""));
                                    SMSInputData.put(dataobject);
                                }catch (Exception ey){}

                            }
                        }
                    }

                }
            }
        }

        // Hot entries are moved to the end of the posted list, after every non-hot entry.
        for(int i=0;i<HotArrayforSMS.length();i++)
        {
            try {
                JSONObject object=HotArrayforSMS.getJSONObject(i);

                JSONObject dataobject = new JSONObject();
                dataobject.put("code", object.getString("code"));
                dataobject.put("price", object.getString("price"));

                SMSInputData.put(dataobject);

            } catch (Exception e){ Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show(); }
        }
    }

    /**
     * Posts one code and price as a new line of the current voucher and applies the reply. A fresh
     * UUID is sent as "sessionid" with every request. Both ids go as "userunkid" and "agentunkid",
     * swapped when an agent is set, so the agent is sent as the user. The loader stays up until
     * the reply or the error handler dismisses it.
     */
    private void Saveit(String Code,final String Price)
    {
        final String url = getString(R.string.base_url)+"/d3/SaveForAdminForAn";
        final String sessionidval=UUID.randomUUID().toString(); //Request for Unique id.
        FlagSave=true;
        displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("unkid", String.valueOf(unkid));
        params.put("code", Code);
        params.put("price", Price);
        // When AgentUnkid is non-zero the agent id goes in "userunkid" and the selected user's id
        // in "agentunkid"; otherwise the selected user goes first and "agentunkid" carries 0.
        if(this.AgentUnkid!=0)
        {
            params.put("userunkid", String.valueOf(this.AgentUnkid));
            params.put("agentunkid", String.valueOf(this.UserUnkid));
        }
        else
        {
            params.put("userunkid", String.valueOf(this.UserUnkid));
            params.put("agentunkid", String.valueOf(this.AgentUnkid));
        }


        params.put("username",UserName);
        params.put("sessionid", sessionidval);
        params.put("period",String.valueOf(this.PeriodUnkid));
        params.put("UserTD3",String.valueOf(g.getUserTD3()));
        params.put("commission",String.valueOf(Commission));
        params.put("factor",String.valueOf(Factor));
        params.put("dimension",String.valueOf(this.Dimension));
        params.put("refno",txtRefNo.getText().toString().trim());
        params.put("operation","Add");
        params.put("transtype",String.valueOf(TransType));
        params.put("transio",String.valueOf(1));
        // "agentunit" carries this screen's UserUnit, while SaveSMS sends getUserUnit() for the
        // same key.
        params.put("agentunit",String.valueOf(this.UserUnit));
        params.put("mainunit",String.valueOf(g.getUNIT()));
        params.put("remark",txtRemark.getText().toString().trim());
        params.put("pcname",General.getDeviceName());


        JSONObject postData = new JSONObject(params);

        JsonObjectRequest jsObjRequest =new JsonObjectRequest(Request.Method.POST, url,postData,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                // Outcomes: "Success" replaces the voucher, refreshes balances and settings, fills
                // an empty reference number, plays the save sound and may reopen the keypad;
                // "NotEnoughAmount" does the same but redraws only when lines came back and plays
                // the over sound; "OverLimit" refreshes balances and settings only and shows the
                // limit dialog; any other value reaches only the common steps at the end.
                if (response.getString("Result").equals("Success"))
                {
                    JSONArray jArray = response.getJSONArray("data");
                    CustomerSalesTotalAmount=response.getDouble("UserTotalSalesAmount");
                    JSONArray UserArrayData = response.getJSONArray("UserData");
                    UserData=UserArrayData.getJSONObject(0);
                    UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                    AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                    CusLimit = -1;

                    // Reply values go to the setUserMinUnit, setUNIT, setUserD3HotPer and
                    // setUserD3HotBreak setters, while this screen's own UserD3HotPer and
                    // UserD3HotBreak fields, which the delete check reads, keep their values from
                    // the last init load.
                    g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                    g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                    g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                    g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                    Commission = Double.parseDouble(UserData.getString("D3OnlineCommission"));
                    Factor = Double.parseDouble(UserData.getString("D3Factor"));

                    voucherdata = jArray;
                    SaveSMSInputFlag=false;
                    showGrid(jArray);

                    BlockData=response.getJSONArray("BlockData");

                    if(BlockData.length()>0)
                    {
                        txtBlockCount.setText(String.valueOf(BlockData.length()));
                        txtBlockCount.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        txtBlockCount.setText("");
                        txtBlockCount.setVisibility(View.GONE);
                    }

                    // The reference number is set only while the field is blank, so a voucher
                    // keeps the number it started with.
                    if (txtRefNo.getText().toString().equals(""))
                    {
                        txtRefNo.setText(response.getString("RefNo"));
                    }

                    InitMe();
                    InitAvalAmount();
                    General.PlaySaveSound(getApplicationContext());
                    // Reopening the keypad straight after the reply lets several sales be keyed in
                    // one after another.
                    if(IsShowKeyPad)
                    {
                        ShowKeyPad();
                    }
                }
                else if(response.getString("Result").equals("NotEnoughAmount"))
                {
                    JSONArray jArray = response.getJSONArray("data");
                    CustomerSalesTotalAmount=response.getDouble("UserTotalSalesAmount");
                    JSONArray UserArrayData = response.getJSONArray("UserData");
                    UserData=UserArrayData.getJSONObject(0);
                    UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                    AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                    CusLimit = -1;

                    g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                    g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                    g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                    g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                    Commission = Double.parseDouble(UserData.getString("D3OnlineCommission"));
                    Factor = Double.parseDouble(UserData.getString("D3Factor"));

                    voucherdata = jArray;

                    if (voucherdata.length() > 0)
                    {
                        SaveSMSInputFlag=false;
                        showGrid(jArray);
                    }

                    BlockData=response.getJSONArray("BlockData");

                    if(BlockData.length()>0)
                    {
                        txtBlockCount.setText(String.valueOf(BlockData.length()));
                        txtBlockCount.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        txtBlockCount.setText("");
                        txtBlockCount.setVisibility(View.GONE);
                    }

                    InitMe();
                    InitAvalAmount();
                    General.PlayOverSound(getApplicationContext());
                    if(IsShowKeyPad)
                    {
                        ShowKeyPad();
                    }

                }
                else if (response.getString("Result").equals("OverLimit"))
                {
                    UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                    AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                    CustomerSalesTotalAmount=response.getDouble("UserTotalSalesAmount");
                    CusLimit = -1;

                    JSONArray UserArrayData = response.getJSONArray("UserData");
                    UserData=UserArrayData.getJSONObject(0);

                    g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                    g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                    g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                    g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                    Commission = Double.parseDouble(UserData.getString("D3OnlineCommission"));
                    Factor = Double.parseDouble(UserData.getString("D3Factor"));
                    General.PlayOverSound(getApplicationContext());

                    BlockData=response.getJSONArray("BlockData");

                    if(BlockData.length()>0)
                    {
                        txtBlockCount.setText(String.valueOf(BlockData.length()));
                        txtBlockCount.setVisibility(View.VISIBLE);

                    }
                    else
                    {
                        txtBlockCount.setText("");
                        txtBlockCount.setVisibility(View.GONE);
                    }

                    ShowOverLimitMsg();

                }

                // Runs for every parsed reply, whatever its Result, so when the keypad asked to
                // save, the voucher closes even after an over-limit reply.
                if (SaveStatus)
                {
                    SaveProcess();
                }
                PressEnterKey = false;
                FlagSave=false;
                pDialog.dismiss();

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    PressEnterKey = false;
                    FlagSave=false;
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            // On a network error the loader closes and FlagSave clears; PressEnterKey keeps its
            // value.
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                FlagSave=false;
            }
        });
        // The retry policy gets a zero initial timeout together with Volley's default retry count
        // and backoff multiplier.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);

    }

    /**
     * Opens the SMS entry screen for this period and dimension with PeriodType "0"; its text
     * returns under request code 2.
     */
    private void ShowSMSInputFrom()

    {
            Intent SMSIntent = new Intent(getApplicationContext(), frmSMSInputV2.class);
            SMSIntent.putExtra("Period", String.valueOf(this.PeriodUnkid));
            SMSIntent.putExtra("Dimension", String.valueOf(this.Dimension));
            SMSIntent.putExtra("PeriodType", String.valueOf(0));
            startActivityForResult(SMSIntent,2);
    }

    /**
     * Posts a whole parsed SMS batch in one request, passing the list as a JSON string under
     * "postdata" with an empty "code" and a "price" of "0". Reply handling follows Saveit's three
     * Result cases, except that it marks the voucher as SMS-entered, never reopens the keypad and
     * never checks SaveStatus.
     */
    private void SaveSMS(JSONArray SMSInputData)
    {
        final String url = getString(R.string.base_url)+"/d3/SaveForSMSForAn";
        final String sessionidval=UUID.randomUUID().toString(); //Request for Unique id.
        FlagSave=true;
        displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("unkid", String.valueOf(unkid));
        params.put("code", "");
        params.put("price", "0");
        if(this.AgentUnkid!=0)
        {
            params.put("userunkid", String.valueOf(this.AgentUnkid));
            params.put("agentunkid", String.valueOf(this.UserUnkid));
        }
        else
        {
            params.put("userunkid", String.valueOf(this.UserUnkid));
            params.put("agentunkid", String.valueOf(this.AgentUnkid));
        }

        params.put("username",UserName);
        params.put("sessionid", sessionidval);
        params.put("period",String.valueOf(this.PeriodUnkid));
        params.put("UserTD3",String.valueOf(g.getUserTD3()));
        params.put("commission",String.valueOf(Commission));
        params.put("factor",String.valueOf(Factor));
        params.put("dimension",String.valueOf(this.Dimension));
        params.put("refno",txtRefNo.getText().toString().trim());
        params.put("operation","Add");
        params.put("transtype",String.valueOf(TransType));
        params.put("transio",String.valueOf(1));
        params.put("agentunit",String.valueOf(g.getUserUnit()));
        params.put("mainunit",String.valueOf(g.getUNIT()));
        params.put("remark",txtRemark.getText().toString().trim());
        params.put("pcname",General.getDeviceName());
        params.put("admininput",String.valueOf(0));
        params.put("postdata",SMSInputData.toString());


        JSONObject postData = new JSONObject(params);

        JsonObjectRequest jsObjRequest =new JsonObjectRequest(Request.Method.POST, url,postData,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {

                    if (response.getString("Result").equals("Success"))
                    {
                        JSONArray jArray = response.getJSONArray("data");
                        CustomerSalesTotalAmount=response.getDouble("UserTotalSalesAmount");
                        JSONArray UserArrayData = response.getJSONArray("UserData");
                        UserData=UserArrayData.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit = -1;

                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                        g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                        Commission = Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D3Factor"));

                        voucherdata = jArray;
                        SaveSMSInputFlag=true;
                        showGrid(jArray);

                        BlockData=response.getJSONArray("BlockData");

                        if(BlockData.length()>0)
                        {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        if (txtRefNo.getText().toString().equals(""))
                        {
                            txtRefNo.setText(response.getString("RefNo"));
                        }

                        InitMe();
                        InitAvalAmount();
                        General.PlaySaveSound(getApplicationContext());

                    }
                    else if(response.getString("Result").equals("NotEnoughAmount"))
                    {
                        JSONArray jArray = response.getJSONArray("data");
                        CustomerSalesTotalAmount=response.getDouble("UserTotalSalesAmount");
                        JSONArray UserArrayData = response.getJSONArray("UserData");
                        UserData=UserArrayData.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit = -1;

                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                        g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                        Commission = Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D3Factor"));

                        voucherdata = jArray;

                        if (voucherdata.length() > 0)
                        {
                            SaveSMSInputFlag=true;
                            showGrid(jArray);
                        }

                        BlockData=response.getJSONArray("BlockData");

                        if(BlockData.length()>0)
                        {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        InitMe();
                        InitAvalAmount();
                        General.PlayOverSound(getApplicationContext());

                    }
                    else if (response.getString("Result").equals("OverLimit"))
                    {
                        UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                        CustomerSalesTotalAmount=response.getDouble("UserTotalSalesAmount");
                        CusLimit = -1;

                        JSONArray UserArrayData = response.getJSONArray("UserData");
                        UserData=UserArrayData.getJSONObject(0);

                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                        g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                        Commission = Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor = Double.parseDouble(UserData.getString("D3Factor"));
                        General.PlayOverSound(getApplicationContext());

                        BlockData=response.getJSONArray("BlockData");

                        if(BlockData.length()>0)
                        {
                            txtBlockCount.setText(String.valueOf(BlockData.length()));
                            txtBlockCount.setVisibility(View.VISIBLE);

                        }
                        else
                        {
                            txtBlockCount.setText("");
                            txtBlockCount.setVisibility(View.GONE);
                        }

                        ShowOverLimitMsg();

                    }
                    PressEnterKey = false;
                    FlagSave=false;
                    pDialog.dismiss();

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    PressEnterKey = false;
                    FlagSave=false;
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                FlagSave=false;
            }
        });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);

    }

    /**
     * Shown after an "OverLimit" reply; its OK button only closes the dialog, and the voucher
     * stays as it was.
     */
    private void ShowOverLimitMsg()
    {

        String strTitle = "";
        String strMessage = "";

        if (g.getUserLanguage().equals("Unicode"))
        {
            strMessage = "Limit ကျော်လွန်သွားပါသဖြင့်  Agent နှင့်ဆက်သွယ်ပါ။";
            strTitle = "အကြောင်းကြားစာ";
        }
        else
        {
            strMessage = "Limit ေက်ာ္လြန္သြားပါသျဖင့္  Agent ႏွင့္ဆက္သြယ္ပါ။";
            strTitle = "အေၾကာင္းၾကားစာ";
        }

        builder.setTitle(strTitle);
        builder.setMessage(strMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        AlertDialog alert11 = builder.create();
        alert11.setTitle(strTitle);
        alert11.show();
    }

    /**
     * Checks whether an entry fits the effective limit. It returns true at once when
     * getDebitUser() is not 1 and getUserCreditLimit() is 0. Otherwise the slash form costs first
     * + (qty−1) × rest with qty from GetQty(Code+"R"), so "100/20" with qty 6 costs 100 + 5×20 =
     * 200, and a plain price costs price × GetQty(Code), so "50" with qty 3 costs 150. The entry
     * fits when that cost is at most AvalBalance, so the unlimited sentinel accepts any normal
     * amount.
     */
    private boolean checkPriceAvalAmount(String Code,String Price)
    {

        if(g.getDebitUser()!=1 && g.getUserCreditLimit()==0)
        {
            return true;
        }
        else
        {
            Double amt;
            int qty=1;
            // A slash in the first position fails this test and falls to the plain branch, where
            // parseDouble throws.
            if(Price.indexOf("/")>0)
            {
                qty=D3Utility.GetQty(Code+"R");
                amt=(Double.parseDouble(Price.substring(0,Price.indexOf("/")))+(qty-1)*Double.parseDouble(Price.substring(Price.indexOf("/")+1)));
            }
            else
            {
                qty=D3Utility.GetQty(Code);
                amt=(Double.parseDouble(Price)*qty);
            }

            if(amt<=AvalBalance) {
                return true;
            } else {
                return false;
            }
        }


    }
    private void ShowInvalidVoucherMessage()
    {

        String message="";
        if(g.getUserLanguage().equals("Unicode"))
        {
            message="ကျေးဇူးပြု၍ ဘောက်ချာနံပါတ် ပေါ်ရန် ခဏစောင့်ပါ";
        }
        else
        {
            message="ေက်းဇူးျပဳ၍ ေဘာက္ခ်ာနံပါတ္ ေပၚရန္ ခဏေစာင့္ပါ";
        }
        Toast.makeText(getApplicationContext(),message,Toast.LENGTH_SHORT).show();
    }

    /**
     * Prints text rendered as an image by PrintUtitliy.TextToImageHeader, centred and followed by
     * a line feed; this path is taken when getPrintMyanmarFont() is non-zero, and any write
     * failure is ignored.
     */
    private void printHeader(String text){
        try {
            String Text = text;
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            outputStream.write(PrintUtitliy.TextToImageHeader(Text));
            outputStream.write(0x0A);
        } catch (Exception ex) {

        }
    }
    /**
     * Prints the voucher on the paired Bluetooth printer, connecting first when no connection is
     * marked. Each line is formatted to 32 columns; for example "%1$-15s%2$17s" pads the slip
     * header to 15 characters on the left and right-aligns the period tag in 17, so "ABC" and
     * "3D(12)" give "ABC", 23 spaces and "3D(12)". Longer values are not cut, so they push later
     * columns out of line.
     */
    private void PrintVoucher()
    {

        if(voucherdata.length()>0)
        {

            try
            {
                if(PrinterConnected==false)
                {
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }

                // The printed total is summed from the printed lines, not taken from
                // CustomerSalesTotalAmount.
                double TotalAmount=0;
                // Printing goes ahead only when the connection step left PrinterConnected true.
                if(PrinterConnected!=false) {

                    String currentDateandTime = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
                    String str = "3D(" + PeriodDesc + ")";
                    String s_header = String.format("%1$-15s%2$17s", g.getSlipHeader(), str);

                    if (g.getPrintMyanmarFont() != 0) {
                        printHeader(s_header);
                    } else {
                        printConfig(s_header, 1, 2, 0);
                    }
                    printNewLine();

                    String s1_footer = String.format("%1$-32s", currentDateandTime);
                    printConfig(s1_footer, 2, 2, 0);

                    String s_customer_name = String.format("%1$-15s%2$17s", txtRemark.getText(), txtRefNo.getText());

                    if (g.getPrintMyanmarFont() != 0) {
                        printHeader(s_customer_name);
                    } else {
                        printConfig(s_customer_name, 2, 2, 0);
                    }

                    printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);
                    printConfig("--------------------------------", 2, 1, 0);

                    // Codes print raw from the "code" field rather than as grid descriptions; a
                    // line that fails to read is left out of both the print and the printed total.
                    for (int i = 0; i < voucherdata.length(); i++) {
                        try {
                            JSONObject obj = voucherdata.getJSONObject(i);
                            printConfig(String.format("%1$-14s%2$8s%3$10s", obj.getString("code"), obj.getString("price"), obj.getString("amount")), 2, 1, 0);
                            TotalAmount += Double.parseDouble(obj.getString("amount"));
                        } catch (Exception e) {
                        }
                    }

                    printConfig("--------------------------------", 2, 1, 0);
                    printConfig(String.format("%1$21s%2$11s", "Total : ", Globals.formatter.format(TotalAmount)), 2, 2, 0);
                    printNewLine();

                    String Footer = g.getSlipFooter();
                    if (g.getPrintMyanmarFont() != 0) {
                        printHeader(Footer);
                    } else {
                        printConfig(Footer, 2, 2, 1);
                    }

                    printNewLine();
                    printNewLine();
                }
            }catch (Exception ex){}



        }


    }


    /**
     * Finds the paired device whose name equals getPrinterName(); the first match is kept and
     * PrinterConnected is set before any socket exists. When Bluetooth is off it asks the user to
     * enable it but carries on at once, so the paired list may not reflect that choice.
     */
    void FindBluetoothDevice() {

        try {

            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :", Toast.LENGTH_LONG).show();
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
     * Opens an RFCOMM socket to the matched device, starts the reader thread and marks the printer
     * connected. connect() blocks the calling thread until it succeeds or fails, and here that is
     * the thread that called PrintVoucher. Any failure, including having no matched device, marks
     * the printer disconnected and closes a socket that was created.
     */
    void openBluetoothPrinter() throws IOException
    {
        try {
            //Standard SerialPortService ID
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();
            beginListenData();
            PrinterConnected=true;
        } catch (Exception ex) {
            PrinterConnected = false;
            try {
                if (bluetoothSocket != null) {
                    bluetoothSocket.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts a thread that polls the printer's input stream and gathers bytes into lines ended by
     * a newline byte (10). The thread stops when it is interrupted, when stopWorker is set, or on
     * any read error; a line longer than the 1024-byte buffer overflows it and stops the thread
     * the same way. The Handler is created on the calling thread, so anything posted to it runs
     * there.
     */
    void beginListenData() {
        try {
            final Handler handler = new Handler();

            final byte delimiter = 10; //This is the ASCII code for a newline character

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
     * Sends one blank line through printConfig and then a raw newline; failures are shown as a
     * toast.
     */
    void printData() throws IOException {
        try {
            printConfig("\n",2,1,0);
            outputStream.write("\n".getBytes());

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }
    /**
     * Writes one line of text with the printer mode chosen by style and size and the given
     * alignment, then a line feed. On paper size 3 with left alignment the text is first
     * right-aligned to 47 columns, so a 32-character line gets 15 leading spaces. The text is sent
     * with the platform default charset.
     */
    private void printConfig(String printtext, int FontStyle, int FontSize, int IsCenter) {
        try {

            if (g.getSlipPaperSize() == 3) {
                if (IsCenter == 0) {
                    printtext = String.format("%1$47s", printtext);
                }
            }

            // A reset mode sequence is always sent first, so a style from an earlier line never
            // carries over; style 2 with size 1 adds no further sequence.
            byte[] cc = new byte[]{0x1B, 0x21, 0x00}; //0- normal size text
            byte[] a = new byte[]{0x1B, 0x21, 0x00}; //0- normal size text
            outputStream.write(cc);
            if (FontStyle == 1 && FontSize == 1) {
                a = new byte[]{0x1B, 0x21, 0x10};
                outputStream.write(a);
            } else if (FontStyle == 2 && FontSize == 1) {
            } else if (FontStyle == 3 && FontSize == 1) {
                a = new byte[]{0x1B, 0x21, 0x03};
                outputStream.write(a);
            }

            if (FontStyle == 1 && FontSize == 2) {
                a = new byte[]{0x1B, 0x21, 0x18};
                outputStream.write(a);
            } else if (FontStyle == 2 && FontSize == 2) {
                a = new byte[]{0x1B, 0x21, 0x08};
                outputStream.write(a);
            } else if (FontStyle == 3 && FontSize == 2) {
                a = new byte[]{0x1B, 0x21, 0x0B};
                outputStream.write(a);
            }
            if (IsCenter == 0) {
                outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            } else if (IsCenter == 1) {
                outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            } else if (IsCenter == 2) {
                outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
            }

            outputStream.write(printtext.getBytes());
            outputStream.write(0x0A);
        } catch (Exception ex) {
            // Only the first failure shows a toast, since it clears PrinterConnected and later
            // failures find it false.
            if (PrinterConnected) {
                PrinterConnected = false;
                Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    protected void printNewLine()
    {
        try
        {
            outputStream.write(PrinterCommands.FEED_LINE);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Sets stopWorker first so the reader thread leaves its loop, then closes both streams and the
     * socket; failures are only logged.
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
     * Tells whether a code touches the hot list. For an entry that expands to several codes, the
     * result is true when any expanded code from D3Utility.GetDetail appears in HotData; a single
     * code must match exactly. Example: an entry expanding to three codes, one of them hot,
     * returns true.
     */
    private boolean checkinHotList(String Code)
    {
        int qty=1;
        qty=D3Utility.GetQty(Code);
        boolean flag=false;

        if(qty>1)
        {
            String[] Details=D3Utility.GetDetail(Code);
            for(int j=0;j<Details.length;j++)
            {
                for(int i=0;i<HotData.length();i++)
                {
                    try {
                        String TempCode=HotData.getJSONObject(i).getString("code");
                        if(Details[j].equals(TempCode))
                        {
                            flag=true;
                            break;
                        }

                    }catch (Exception ex){}
                }
            }
        }
        else
        {
            for(int i=0;i<HotData.length();i++)
            {
                try {
                    String TempCode=HotData.getJSONObject(i).getString("code");
                    if(Code.equals(TempCode))
                    {
                        flag=true;
                        break;
                    }

                }catch (Exception ex){
                }
            }
        }

        return flag;
    }

    /**
     * Collects every voucher line except the one with the given unkid into CurrentSalesList, as
     * code, price and amount.
     */
    private void getCurrentSalesList(long unkid)
    {
        CurrentSalesList = new ArrayList<>();
        JSONObject jsonobject;
        CodePriceAmount codeAmount = new CodePriceAmount();

        for(int i=0;i<voucherdata.length();i++)
        {
            try
            {
                jsonobject = voucherdata.getJSONObject(i);
                if(Long.parseLong(jsonobject.getString("unkid"))!= unkid)
                {
                    AddHotCodeAmountToList(jsonobject.getString("code"), Double.parseDouble(jsonobject.getString("amount")));
                    codeAmount = new CodePriceAmount();
                    codeAmount.code = jsonobject.getString("code");
                    codeAmount.price = Double.parseDouble(jsonobject.getString("price"));
                    codeAmount.amount = Double.parseDouble(jsonobject.getString("amount"));
                    CurrentSalesList.add(codeAmount);
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds CurrentHotList from the snapshot taken at delete time, so the line being deleted
     * still counts toward the hot totals.
     */
    private void GetHotCurrentList()
    {
        CurrentHotList = new ArrayList<>();
        JSONObject jsonobject;

        for(int i=0;i<voucherdatawodelete.length();i++)
        {
            try
            {
                jsonobject = voucherdatawodelete.getJSONObject(i);
                AddHotCodeAmountToList(jsonobject.getString("code"), Double.parseDouble(jsonobject.getString("amount")));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the part of an entry that falls on non-hot codes: Amount × qty minus Amount for each
     * hot expanded code. Example: qty 6 with two hot codes at 100 gives 600 − 200 = 400; a single
     * hot code gives 0.
     */
    private double GetCodeAmountWithoutHot(String Code,double Amount)
    {
        int qty = 0;
        qty = D3Utility.GetQty(Code);
        String[] Details = D3Utility.GetDetail(Code);

        if (qty < 1)
            qty = 1;

        double HotAmount = 0;

        if (qty > 1)
        {
            for (String dcode : Details)
            {
                if (checkinHotList(dcode))
                {
                    HotAmount += Amount;
                }
            }
        }
        else
        {
            if (checkinHotList(Code))
            {
                HotAmount += Amount;
            }
        }
        return ((Amount*qty) - HotAmount);
    }
    /**
     * Adds Amount to the running total of every hot code the entry touches, creating the total
     * when missing. For a multi-code entry each hot expanded code receives the full Amount; for
     * example two lines on the same hot code with 100 and 50 give one total of 150.
     */
    private void  AddHotCodeAmountToList(String Code,double Amount)
    {
        int qty = 1;
        qty = D3Utility.GetQty(Code);
        String[] Details = D3Utility.GetDetail(Code);

        if (qty < 1)
        {
            qty = 1;
        }

        if (qty > 1)
        {
            for (String dcode : Details)
            {
                if (checkinHotList(dcode))
                {
                    if (CheckInCurrentHotList(dcode))
                    {
                        SumCodeAmountInCurrentHotList(dcode, Amount);
                    }
                    else
                    {
                        CodeAmount codeAmount = new CodeAmount();
                        codeAmount.code = dcode;
                        codeAmount.amount = Amount;
                        CurrentHotList.add(codeAmount);
                    }
                }
            }
        }
        else
        {
            if (checkinHotList(Code))
            {
                if (CheckInCurrentHotList(Code))
                {
                    SumCodeAmountInCurrentHotList(Code, Amount);
                }
                else
                {
                    CodeAmount codeAmount = new CodeAmount();
                    codeAmount.code = Code;
                    codeAmount.amount = Amount;
                    CurrentHotList.add(codeAmount);
                }
            }
        }
    }

    /**
     * Linear search by exact code over CurrentHotList.
     */
    private boolean  CheckInCurrentHotList(String Code)
    {
        boolean flag=false;
        for(CodeAmount tmp:CurrentHotList)
        {
            if(tmp.code.equals(Code))
            {
                flag=true;
                break;
            }
        }
        return flag;
    }

    /**
     * Adds to the first total with the same code; since codes are unique in the list, at most one
     * total changes.
     */
    private void SumCodeAmountInCurrentHotList( String Code, double Amount)
    {
        for (CodeAmount tmp : CurrentHotList)
        {
            if (tmp.code.equals(Code))
            {
                tmp.amount += Amount;
                break;
            }
        }
    }

    /**
     * Decides whether a deletion keeps hot sales in proportion. It takes the largest hot total,
     * counting the voucher's amount plus the server's HotData amount for that code. When
     * UserD3HotBreak is 0, the non-hot amounts of the remaining lines plus the non-hot ledger
     * sales, divided by that total and rounded, must reach UserD3HotPer; otherwise that total must
     * not exceed UserD3HotBreak.
     */
    private boolean  checkHotAmountInCurrentList()
    {
        CodeAmount MaxAmountcodeAmount = new CodeAmount();

        GetHotCurrentList();
        MaxAmountcodeAmount = GetMaxHotCodeAmount();

        double SumAmountWithoutHot = 0;
        double SumBalanceWithoutHot = 0;

        SumAmountWithoutHot = GetSumAmountWithoutHotCurrentList();

        SumBalanceWithoutHot = GetSalesAmountWithoutHot();

        if (UserD3HotBreak == 0)
        {
            // Example: non-hot 900 plus ledger 600 over a largest hot total of 200 gives 7.5,
            // which rounds to 8; a ratio setting of 10 blocks the delete and 8 allows it. With no
            // hot total the divisor is 0: a positive sum gives infinity and passes, and a zero sum
            // gives NaN, which rounds to 0.
            return (Math.round((SumAmountWithoutHot + SumBalanceWithoutHot) / MaxAmountcodeAmount.amount) >= UserD3HotPer) ?true : false; //  Hot Count No
        }
        else
        {
            // Example: a break of 1000 allows the delete while the largest hot total is 800 and
            // blocks it at 1200.
            return (UserD3HotBreak >= MaxAmountcodeAmount.amount) ?true :false; //  Hot Amount
        }

    }

    /**
     * Returns the code with the greatest voucher total plus server hot amount; ties keep the first
     * code found, and when nothing is above zero the result is a new CodeAmount whose fields are
     * not set here.
     */
    private CodeAmount  GetMaxHotCodeAmount()
    {
        CodeAmount MaxCodeAmount=new CodeAmount();
        double MaxAmount=0;

        for(CodeAmount tmp: CurrentHotList)
        {
            double HotAmount=0;
            HotAmount=GetHotAmount(tmp.code);
            if(MaxAmount < (tmp.amount+HotAmount))
            {
                MaxCodeAmount.code = tmp.code;
                MaxCodeAmount.amount=tmp.amount+HotAmount;
                MaxAmount=tmp.amount+HotAmount;
            }
        }
        return  MaxCodeAmount;
    }

    /**
     * Each remaining line's price, not its amount, is passed as the base, so the price is the
     * per-code value multiplied by the quantity.
     */
    private double GetSumAmountWithoutHotCurrentList()
    {
        double CurrentWithoutHotSum=0;
        for (CodePriceAmount tmp : CurrentSalesList)
        {
            CurrentWithoutHotSum += GetCodeAmountWithoutHot(tmp.code, tmp.price);
        }
        return CurrentWithoutHotSum;
    }

    /**
     * Sums "Amount" over ledger rows whose code is not hot; the local SalesAmount hides the field
     * of that name, which stays unchanged. Rows that fail to read are skipped without a message.
     */
    private double GetSalesAmountWithoutHot()
    {

        double SalesAmount = 0;
        JSONObject jsonobject;

        for(int i=0;i<LedgerData.length();i++)
        {
            try
            {
                jsonobject = LedgerData.getJSONObject(i);
                if (checkinHotList(jsonobject.getString("code")) == false)
                {
                    SalesAmount += Double.parseDouble(jsonobject.getString("Amount"));
                }
            }catch (Exception ex){}
        }
        return SalesAmount;
    }

    private void ShowCannotDeleteMessage()
    {
        String message="";
        if (g.getUserLanguage().equals("Unicode"))
        {
            message="အချိုးမညီပါ။ ဖျက်၍မရနိုင်ပါ။";
        }
        else
        {
            message="\u1021\u1001\u103a\u102d\u1033\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103a\u1000\u1039\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1015\u102b\u104b";
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the "Amount" of the first HotData entry with this exact code, or 0 when none
     * matches.
     */
    private double GetHotAmount(String Code)
    {
        double HotAmount = 0;
        for(int i = 0; i<HotData.length(); i++)
        {
            try
            {
              JSONObject  jsonobject = HotData.getJSONObject(i);
                if (Code.equals(jsonobject.getString("code")))
                {
                    HotAmount = Double.parseDouble(jsonobject.getString("Amount"));
                    break;
                }
            }catch (Exception ex){}
        }

        return HotAmount;
    }
    /**
     * Stores the print-voucher setting on the server for getUserunkid(), the logged-in user, not
     * for the user selected here; the reply is ignored, and only a network error is shown.
     */
    private void UpdatePrintVoucherStatus(int Status)
    {
        final String url = getString(R.string.base_url) + "/user/changePrintVoucherStatusForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();
        params.put("userunkid", String.valueOf(this.g.getUserunkid()));
        params.put("status", String.valueOf(Status));

        JSONObject postData = new JSONObject(params);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, postData, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response)
            {}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsObjRequest);
    }
}
