/*
 * Runs a sales-entry screen where codes and prices are entered for one customer. Entries are
 * posted to a server through Volley, either one at a time or as batches parsed from SMS text, and
 * the server's reply is shown as a running voucher list. onCreate reads the user, period and
 * dimension from the launching intent and calls InitFormData; its response loads the period, the
 * hot, ledger and block lists, the balances and a reference number, then either opens entry and
 * starts the period countdown or shows period-state dialogs. Entries come back from the keypad or
 * SMS-input activities through onActivityResult into Saveit, or into PrepareSMS followed by
 * SaveSMS, and each reply replaces voucherdata and redraws the grid through showGrid. SaveProcess
 * prints to a paired Bluetooth printer, builds SMS and clipboard text and resets the form, while
 * three CountDownTimers run the period clock, a two-second hot-list refresh and a 90-second idle
 * reset.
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

import androidx.annotation.Nullable;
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

public class frmSales3dv2Agent extends AppCompatActivity {
       Button btnEntry;
       Button btnNew;
       Button btnSMSInput;
       TextView lblAmount;
       TextView lblCommission;
       TextView lblFactor;
       TextView lblPrice;
       TextView lblCode;
       TextView lblRemark;
       TextView txtTimer;
       TextView txtStartTimer;
       TextView txtTotal;
       RecyclerView currentList;
       TextView txtRefNo;
       EditText txtCode;
       EditText txtRemark;
       EditText txtPrice;
       EditText txtError;
       TextView txtMsg;
       Switch kbSwitch;
       /**
        * Set from the keypad's SaveStatus extra. When true, Saveit's response handler calls
        * SaveProcess after handling the posted entry, so one keypad round trip can both add an
        * entry and close the voucher.
        */
       boolean SaveStatus=false;
       int SessionCount=0;
       TextView title;
       /**
        * Rows of the voucher being entered, exactly as last returned by the server, each holding
        * unkid, code, price, amount, commission, factor and remark as strings. Saveit, SaveSMS and
        * deleteRecord replace it wholesale from the response; SaveProcess, NewProcess and the
        * session timer reset it to an empty array.
        */
       JSONArray voucherdata =new JSONArray();
       JSONArray voucherdatawodelete =new JSONArray();  //copy of voucherdata taken before a row is deleted
       /**
        * Batch built by PrepareSMS as objects holding only code and price. Entries whose code is
        * not hot come first and hot ones are appended after them; SaveSMS sends the whole array as
        * the postdata string.
        */
       JSONArray SMSInputData =new JSONArray();
       /**
        * Chooses the row order in showGrid: true after a successful SMS batch keeps the server's
        * order, false after keypad saves reverses it so the last returned row is listed first.
        */
       boolean SaveSMSInputFlag=false;
       AlertDialog.Builder builder;
       Button btnList;
       Button btnSave;
       CheckBox chkPrint;
       CheckBox chkSMS;

       ImageView btnHot;
       ImageView btnLedger;
       ImageView btnBlock;
       TextView txtHotCount;
       TextView txtLedgerCount;
       TextView txtBlockCount;


       MediaPlayer beep;

       BluetoothAdapter bluetoothAdapter;
       BluetoothDevice bluetoothDevice;
       BluetoothSocket bluetoothSocket;
       OutputStream outputStream;
       InputStream inputStream;
       Thread thread;
       byte[] readBuffer;
       int readBufferPosition;
       volatile boolean stopWorker;
       /**
        * Service record UUID passed to createRfcommSocketToServiceRecord when openBluetoothPrinter
        * opens the printer socket.
        */
       private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

       /**
        * Created by displayLoader just before each save request and dismissed on every response
        * and error path of Saveit and SaveSMS; each call replaces the reference, so only the
        * newest dialog is held.
        */
       private ProgressDialog pDialog;
       boolean PressEnterKey=false;
       /**
        * Set true by FindBluetoothDevice as soon as a paired device with the configured name is
        * found, and again by openBluetoothPrinter after the socket connects; set false when the
        * connect or a printConfig write fails. onBackPressed and onDestroy call disconnectBT only
        * while it is true.
        */
       boolean PrinterConnected=false;

       TextView txtAvalBalance;
       TextView txtCurrentTotal;
       boolean IsShowKeyPad=false;
       /**
        * Replaced by UserTotalSalesAmount on a successful save and adjusted by deleteRecord from
        * the change in voucher sums; SaveProcess passes it to General.PrepareSMSForVoucher.
        */
       double CustomerSalesTotalAmount=0;
       String UserPhoneNo="";
       /**
        * Starts at 1, but onCreate overwrites it from the DimensionUnkid extra before any request
        * uses it; it is sent as dimension in every request.
        */
       public int Dimension=1;
       public int TransType=11;
       public int TransIO=1;

       int unkid=0;
       double Commission=0;//received from server
       double Factor=0;    //received from server

       double Limit=0;
       double CusLimit=0;
       double SalesAmount=0;
       double PrevBalance=0;
       /**
        * Spending limit chosen by InitAvalAmount and compared against by checkPriceAvalAmount; it
        * becomes 999999999999999.0 when the chosen side's balance is -1.
        */
       double AvalBalance=0;
       double CusAvalBalance=0;
       /**
        * UserAvalBalance and AgentAvalBalance come from the server; InitAvalAmount reads -1 on
        * either side as no limit for that side.
        */
       double UserAvalBalance=0;
       double AgentAvalBalance=0;
       /**
        * Objects with code and Amount, reloaded by InitFormData and getRefNo. checkinHotList
        * matches codes against it, GetHotAmount reads Amount from it, and ShowKeyPad sends it to
        * the keypad as a JSON string.
        */
       JSONArray HotData=new JSONArray();
       /**
        * Rows with code and Amount; GetSalesAmountWithoutHot sums the Amount of rows whose code is
        * not hot, for the delete check.
        */
       JSONArray LedgerData=new JSONArray();
       /**
        * Its length drives the block badge after every load or save, and ShowKeyPad passes it to
        * the keypad as a JSON string.
        */
       JSONArray BlockData=new JSONArray();
       JSONObject UserData=new JSONObject();
       double b4Price=0;
       String ishot="";
       String b4Code="";
       /**
        * Filled from PeriodData in InitFormData. PeriodStartTime and PeriodEndTime must be
        * "yyyy-MM-dd HH:mm:ss" text because InitCountDownTimer parses them with that pattern.
        */
       String PeriodType="";
       int PeriodUnkid=0;
       String PeriodStartDate="";
       String PeriodEndDate="";
       String PeriodStartTime="";
       String PeriodEndTime="";
       String PeriodAdminEndTime="";
       String PeriodDesc="";
       /**
        * The three flags decide in InitFormData whether entry opens: it opens only when
        * PeriodIsOver, PeriodStatus and PeriodSuspend are all 0; any other mix shows the
        * checkPeriodInfo dialogs.
        */
       int PeriodStatus=0;
       int PeriodSuspend=0;
       int PeriodIsOver=0;
       /**
        * True while a Saveit or SaveSMS request is in flight; every response and error path clears
        * it.
        */
       boolean FlagSave=false;
       boolean  isShowShortcut =false;
       boolean  isCode =false;
       /**
        * Both flags are set by InitCountDownTimer. IsBeforeOperationTime picks the pre-start label
        * in updateCountDownText and keeps the closing beep off while counting toward the start.
        */
       boolean  IsOperationTime =false;
       boolean  IsBeforeOperationTime =false;
       /**
        * Last price returned by the keypad; ShowKeyPad sends it back as the Price extra so the
        * keypad can reopen with it. SaveProcess and NewProcess clear it.
        */
       String MyPrice="";
       String text="";

    Globals g= Globals.getInstance();
    General gen= General.getInstance();

    /**
     * The refresh timer lasts 2000 ms and restarts itself in onFinish, so the hot-list badge and
     * marquee are re-read about every two seconds until refreshTimerCancel is set.
     */
    private static final long REFRESH_START_TIME_IN_MILLIS = 2000;
    private boolean refreshTimerCancel=false;
    private boolean refreshTimerRunning=true;
    private long refreshTimeLeftinMillis =REFRESH_START_TIME_IN_MILLIS;
    /**
     * Static, so a timer started by one instance of the activity outlives it; startRefreshTimer
     * cancels any previous timer before replacing it, and onTick stops it once refreshTimerCancel
     * is true.
     */
    private static CountDownTimer refreshCountDownTimer;

    /**
     * Each 90-second expiry without a restart resets the form; startSessionTimer's onFinish counts
     * expiries in SessionCount and closes the activity on the third.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 90000;
    private boolean sessionTimerCancel=false;
    private boolean sessionTimerRunning;
    private long sessionTimeLeftinMillis =SESSION_START_TIME_IN_MILLIS;
    /**
     * Static like the refresh timer, so onBackPressed and onDestroy stop it only through
     * sessionTimerCancel, which onTick checks once per second.
     */
    private static CountDownTimer sessionCountDownTimer;

    /**
     * Initial value of mTimeLeftInMillis only; InitCountDownTimer replaces it with the real
     * distance to the period start or end before startTimer runs.
     */
    private static final long START_TIME_IN_MILLIS = 600000;
    private CountDownTimer mCountDownTimer;
    private CountDownTimer mTimer;

    private boolean mTimerRunning;

    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    LinearLayout CusInfo;

    /**
     * Time of the last back press that showed the exit toast; a second press less than 2000 ms
     * later closes the screen.
     */
    private long backPressTime =0;
    private Toast backToast;

    private long EnterPressTime=0;
    List<CurrentdListItem> ListData;

    private CurrentListNewGridAdaptor mAdapter;

    private ClipData myClip;
    private ClipboardManager myClipboard;

    /**
     * Formats the limit label, e.g. 1234567.5 gives "1,234,567.5" and 3000 gives "3,000".
     */
    NumberFormat numberFormat=new DecimalFormat("#,##0.##");

    double UserMinUnit=0.0;
    double UserUnit=0.0;
    /**
     * UserD3HotPer and UserD3HotBreak come from UserData in InitFormData and are the thresholds
     * used by checkHotAmountInCurrentList.
     */
    double UserD3HotPer=0.0;
    double UserD3HotBreak=0.0;
    int AgentUnit=1;

    int Period=0;
    int UserUnkid=0;
    String UserName="";
    int AgentUnkid=0;
    int UserType=0;

    /**
     * CurrentHotList holds per-code totals for hot codes found in the voucher, rebuilt by
     * GetHotCurrentList; CurrentSalesList holds the voucher rows other than the one chosen for
     * deletion, rebuilt by getCurrentSalesList.
     */
    List<CodeAmount> CurrentHotList=new ArrayList<>();
    List<CodePriceAmount> CurrentSalesList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales_3d_v2_agent);
      try {

          Intent intent = getIntent();
           // The extras arrive as strings and are parsed with Integer.parseInt; a missing or
           // non-numeric value throws, skips the rest of the setup, and lands in the catch that
           // shows "Form Load Error".
           UserUnkid = Integer.parseInt(intent.getStringExtra("UserUnkid"));
          Period = Integer.parseInt(intent.getStringExtra("PeriodUnkid"));
          Dimension = Integer.parseInt(intent.getStringExtra("DimensionUnkid"));
          UserName = intent.getStringExtra("UserName");

          btnEntry = (Button) findViewById(R.id.btnEntry);
          btnNew = (Button) findViewById(R.id.btnNew);
          btnSMSInput = (Button) findViewById(R.id.btnSMSInput);
          String lan = g.getUserLanguage();
          title = (TextView) findViewById(R.id.txtTitle);

          txtRemark = (EditText) findViewById(R.id.txtRemark);
          txtRefNo = (TextView) findViewById(R.id.txtRefNo);
          currentList = (RecyclerView) findViewById(R.id.GridCurrentList);
          txtTotal = (TextView) findViewById(R.id.txtCurrentTotal);
          txtTimer = (TextView) findViewById(R.id.txtTimer);
          chkSMS = (CheckBox) findViewById(R.id.chkSMS);
          lblRemark = (TextView) findViewById(R.id.lblRemark);
          lblCode = (TextView) findViewById(R.id.lblCode);
          lblPrice = (TextView) findViewById(R.id.lblPrice);
          lblAmount = (TextView) findViewById(R.id.lblAmount);
          lblCommission = (TextView) findViewById(R.id.lblCor);
          lblFactor = (TextView) findViewById(R.id.lblFactor);
          txtAvalBalance = (TextView) findViewById(R.id.txtAvalBalance);
          txtMsg = (TextView) findViewById(R.id.txtMsg);


          // Called here and again after the try block, so the soft keyboard is hidden even when
          // setup throws partway through.
          UIUtil.hideKeyboard(frmSales3dv2Agent.this);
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
          // A TextView marquee scrolls only while the view is selected, so setSelected(true)
          // follows setEllipsize(MARQUEE); the refresh timer repeats the same three calls whenever
          // the text changes.
          txtMsg.setText(g.getD3HotListString());
          txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
          txtMsg.setSelected(true);
          // Starts the self-repeating refresh loop that copies the hot-list count and text from g
          // into the badge and marquee.
          startRefreshTimer();

          this.txtRemark.setText(UserName);
          this.FlagSave = false;
          SaveSMSInputFlag = false;
          this.myClipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
          this.PressEnterKey = false;
          this.chkPrint = (CheckBox) findViewById(R.id.chkPrint);
          this.chkPrint.setText("Print");
          // Two fixed sets of label strings, chosen by whether g.getUserLanguage() returns
          // "Unicode"; any other value gets the second set.
          if (lan.equals("Unicode")) {
              String Title1 = "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038";
              this.title.setText(Title1);
              this.txtAvalBalance.setText("");
              this.txtTotal.setText("");
              this.btnList.setText("\u1011\u102d\u102f\u1038\u1015\u103c\u102e\u1038");
              this.btnSave.setText("\u101e\u102d\u1019\u103a\u1038");
              this.btnEntry.setText("\u1011\u102d\u102f\u1038");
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
              String Title1 = "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038";
              this.title.setText(Title1);
              this.btnList.setText("\u1011\u102d\u102f\u1038\u107f\u1015\u102e\u1038");
              this.btnSave.setText("\u101e\u102d\u1019\u1039\u1038");
              this.btnEntry.setText("\u1011\u102d\u102f\u1038");
          }
          this.lblCommission.setVisibility(View.GONE);
          this.lblFactor.setVisibility(View.GONE);

          // InitFormData is asynchronous, so the zeros assigned to Commission and Factor next
          // apply only until its response arrives and overwrites both from UserData.
          InitFormData();
          this.Commission = 0;
          this.Factor = 0;
          this.g.setDimension(this.Dimension);
          // The box is set before its listener is attached, so this initial value posts nothing to
          // the server; later setChecked calls in InitFormData and onActivityResult do fire the
          // listener when they change the state.
          if (g.getUserPrintVoucher() == 1) {
              chkPrint.setChecked(true);
          } else   {
              chkPrint.setChecked(false);
          };

          btnEntry.requestFocus();
          this.btnEntry.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  InitSessionTimer();
                  // An empty reference number means InitFormData has not delivered one yet, or it
                  // was cleared by a save, new or idle reset. In that case the data is requested
                  // again and the error sound plays instead of opening the keypad.
                  if (txtRefNo.getText().equals("")) {
                      InitFormData();
                      General.PlayIncorrectSound(getApplicationContext());
                      PressEnterKey = false;
                  } else {
                      ShowKeyPad();
                  }
              }
          });

          this.btnNew.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  NewProcess();
              }
          });

          // The block, ledger and hot buttons open the same list activity with different type
          // codes, and each restarts the idle timer.
          this.btnBlock.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  ShowBlockListFrom();
                  InitSessionTimer();
              }
          });
          this.btnLedger.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  ShowLedgerListFrom();
                  InitSessionTimer();
              }
          });
          this.btnHot.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  ShowHotListForm();
                  InitSessionTimer();
              }
          });

          this.btnList.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  ShowSalesListForm();
                  InitSessionTimer();
              }
          });
          this.btnSave.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  SaveProcess();
              }
          });
          this.btnSMSInput.setOnClickListener(new View.OnClickListener() {
              public void onClick(View v) {
                  ShowSMSInputFrom();
                  InitSessionTimer();
              }
          });
          // Fires on every change of the box, including programmatic ones, and each change both
          // posts the new status to the server and passes it to g.setUserPrintVoucher.
          this.chkPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
      }catch (Exception e){Toast.makeText(getApplicationContext(),"Form Load Error......"+e.getMessage(),Toast.LENGTH_SHORT).show();}

        UIUtil.hideKeyboard(frmSales3dv2Agent.this);
    }

    @Override
    public void onBackPressed() {
        // Example: a first press at time t shows the toast and stores t; a press at t+1500 meets
        // t+2000 > t+1500 and exits, while a press at t+2500 shows the toast again and stores the
        // new time.
        if (this.backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                if(PrinterConnected) {
                    disconnectBT();
                }
                // The session timer is static and would keep running after the activity ends; this
                // flag makes its next tick cancel it.
                this.sessionTimerCancel=true;
                // backToast is never null here, because this branch needs an earlier press, and
                // that press went through the else branch that created the toast.
                this.backToast.cancel();
                finish();

                super.onBackPressed();
            } catch (Exception e) {
            }
            return;
        } else {
            this.backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            this.backToast.show();
        }
        this.backPressTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        // The refresh timer and the period timer are cancelled directly; the static session timer
        // stops only through sessionTimerCancel on its next tick.
        refreshTimerCancel=true;
        sessionTimerCancel=true;
        if(refreshCountDownTimer!=null){
            refreshCountDownTimer.cancel();
        }
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        if(PrinterConnected) {
            try {
                disconnectBT();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Closes the current voucher. When rows exist it prints them if Print is checked, builds the
     * voucher SMS text, opens the SMS screen when SMS is checked and the phone number is longer
     * than six characters, and copies the text to the clipboard. It then clears the local form and
     * calls InitFormData to fetch a new reference number; with an empty voucher only the reset
     * part runs.
     */
    private void SaveProcess(){

        String SMSText="";
        // When Press Save Button
        if(chkPrint.isChecked() && voucherdata.length()>0){
            PrintVoucher();
        }
        if(voucherdata.length()>0) {
            // 12-hour pattern with an AM/PM marker, while PrintVoucher prints "dd/MM/yyyy HH:mm"
            // in 24-hour form; both follow the default time zone that InitCountDownTimer sets.
            String dateText = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date());
            SMSText=General.PrepareSMSForVoucher(Dimension,dateText,txtRefNo.getText().toString(),voucherdata,CustomerSalesTotalAmount,0,txtRemark.getText().toString());
            // The length test skips numbers of six characters or fewer, e.g. "12345", while the
            // clipboard copy below still happens.
            if(chkSMS.isChecked() && UserPhoneNo.length()>6) {

                SendSMS(UserPhoneNo,SMSText);
            }
            //save to clipboard
            this.myClip = ClipData.newPlainText("text", SMSText);
            myClipboard.setPrimaryClip(myClip);
        }
        //Need to Clear Data

        InitMe();
        MyPrice="";
        txtRefNo.setText("");
        //Need to reset current list
        voucherdata = new JSONArray();
        JSONArray arr=new JSONArray();
        SaveSMSInputFlag=false;
        // showGrid with an empty array removes the adapter and writes a total of 0, since
        // GetSumAmount of an empty array is 0.
        showGrid(arr);
        voucherdata = null;
        voucherdata =new JSONArray();
        InitFormData();
        InitSessionTimer(); //initialize autosignout timer
        General.PlaySaveSound(getApplicationContext());
    }
    /**
     * Runs the same local reset as SaveProcess but with no printing, SMS or clipboard step. It
     * sends no delete request, so rows already saved by Saveit are not removed here.
     */
    private void NewProcess(){

        //Need to Clear Data

        InitMe();
        MyPrice="";
        txtRefNo.setText("");
        //Need to reset current list
        voucherdata = new JSONArray();
        JSONArray arr=new JSONArray();
        SaveSMSInputFlag=false;
        showGrid(arr);
        voucherdata = null;
        voucherdata =new JSONArray();
        InitFormData();
        InitSessionTimer(); //initialize autosignout timer
        General.PlaySaveSound(getApplicationContext());
    }

    /**
     * Opens frmD3Keypad with request code 1; the Code, Price, ShowKeypad, SaveStatus and
     * PrintStatus extras it returns are read in onActivityResult.
     */
    private void ShowKeyPad(){
        UIUtil.hideKeyboard(frmSales3dv2Agent.this.getApplicationContext(), frmSales3dv2Agent.this.getCurrentFocus());
        Intent intent;
        intent=new Intent(getApplicationContext(), frmD3Keypad.class);

        intent.putExtra("HotData",this.HotData.toString());
        intent.putExtra("BlockData",this.BlockData.toString());
        intent.putExtra("Price",this.MyPrice);
        startActivityForResult(intent,1);
    }

    /**
     * Passes the number and text to the frmSendSMS screen with startActivity, so no result comes
     * back to this activity.
     */
    private void SendSMS(String PhoneNo, String Msg)
    {

        Intent intent=new Intent(getApplicationContext(), frmSendSMS.class);
        intent.putExtra("PhoneNumber",PhoneNo);
        intent.putExtra("Message",Msg);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is also used by the hot, block and ledger list screens, so a RESULT_OK
        // from any of them is read here as a keypad result with the same five extras.
        if(requestCode==1) {//keypad
            if (resultCode == Activity.RESULT_OK) {
                String MyCode=data.getStringExtra("Code");
                String MyPrice=data.getStringExtra("Price");
                this.MyPrice=MyPrice;
                // The flags arrive as the strings "1" or something else; only "1" switches them
                // on, and a missing extra makes equals throw from a null reference.
                if(data.getStringExtra("ShowKeypad").equals("1")) {
                    this.IsShowKeyPad = true;
                }else{this.IsShowKeyPad = false;}
                String SaveStatus=data.getStringExtra("SaveStatus");
                String PrintStatus=data.getStringExtra("PrintStatus");

                if(SaveStatus.equals("1")) {
                    this.SaveStatus = true;
                }else{this.SaveStatus = false;}
                if(PrintStatus.equals("1")) {
                    chkPrint.setChecked(true);
                }else   {
                    chkPrint.setChecked(false);
                }
                // A non-empty code and price posts one entry through Saveit, which runs
                // SaveProcess itself when SaveStatus is true; an empty code or price means no
                // entry and goes straight to SaveProcess.
                if(MyCode.length()>0 && MyPrice.length()>0){
                    this.Saveit(MyCode, MyPrice);
                }else{
                    //when save status is true
                    SaveProcess();
                }
                this.InitSessionTimer();
            }
        }else if (requestCode==2){//SMS input
            if(resultCode == Activity.RESULT_OK){
                try {
                    String SMSData = data.getStringExtra("SMSData");
                    // PrepareSMS reads the text between the first two '#' marks, so the text is
                    // made to contain two of them. Examples: "123-500" becomes "#123-500#", "abc#"
                    // becomes "#abc#", "#abc" becomes "#abc#", and "x#y" becomes "x#y#", of which
                    // only "y" is parsed.
                    if (SMSData.indexOf("#") >= 0) {
                        if (SMSData.indexOf("#") == SMSData.length() - 1) {
                            SMSData = "#" + SMSData;
                        } else if (SMSData.substring(SMSData.indexOf("#") + 1).indexOf("#") < 0) {
                            SMSData += "#";
                        }
                    } else {
                        SMSData="#"+SMSData+"#";
                    }

                        //get Hot Code and send to check
                        this.PrepareSMS(SMSData);

                    this.InitSessionTimer();

                    SaveSMS(SMSInputData);
                }catch (Exception e){Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();}
            }
        }
    }

    /**
     * Asks the server to delete one row of the current voucher, identified by its unkid and the
     * reference number. On "Success" the reply carries the remaining rows and new balances; any
     * other Result value changes nothing and shows nothing.
     */
    private void deleteRecord(String Unkid){

        String url = getString(R.string.base_url)+"/d3/deleteForAn";

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();

        params.put("unkid",Unkid);
        params.put("userunkid",String.valueOf(UserUnkid));
        params.put("period",String.valueOf(this.PeriodUnkid));
        params.put("dimension",String.valueOf(this.Dimension));
        params.put("refno",txtRefNo.getText().toString());

        JSONObject parameters = new JSONObject(params);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                try {
                    String result= response.getString("Result");

                    if(result.equals("Success")){
                        JSONArray data=response.getJSONArray("data");
                        UserAvalBalance=Double.parseDouble(response.getString("Balance"));
                        SalesAmount=Double.parseDouble(response.getString("SalesAmount"));
                        // The total drops by what was removed. Example: rows summing 1500 before
                        // and 1000 after make CustomerSalesTotalAmount fall by 1500 − 1000 = 500.
                        CustomerSalesTotalAmount-=GetSumAmount(voucherdata)-GetSumAmount(data);
                        voucherdata=data;
                        InitAvalAmount();

                        // showGrid keeps the current SaveSMSInputFlag, so the redrawn list keeps
                        // the order used before the delete.
                        showGrid(data);
                    }

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),"response error: " + e.getMessage(),Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"error :"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * Loads everything the form needs for the user and dimension in one request: period data, hot,
     * ledger and block lists, user settings, both balances and a new reference number. It is
     * called at start-up, after each save or new voucher, on idle reset and when entry is tried
     * without a reference number.
     */
    private void InitFormData(){

        String url = getString(R.string.base_url)+"/d3/getInitFormData";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String TransDate = sdf.format(new Date());
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();

        params.put("dimension",String.valueOf(this.Dimension));//get Dimension from form calling
        params.put("userunkid",String.valueOf(this.UserUnkid));

        JSONObject parameters = new JSONObject(params);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONObject data=response.getJSONObject("Data");
                    JSONObject PeriodData=data.getJSONObject("PeriodData");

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

                    // Only period type "c" loads the form; any other type closes the activity
                    // through unloadMe.
                    if(PeriodType.equals("c")){
                        //managePeriod
                        g.setCurrentPeriod(PeriodUnkid);
                        HotData=data.getJSONArray("HotData");
                        LedgerData=data.getJSONArray("LedgerData");
                        JSONArray UserDataArray=data.getJSONArray("UserData");
                        // Only the first UserData element is used; the D3Per, D3HotBreak, phoneno,
                        // D3OnlineCommission, D3Factor, printvoucher and sendsms keys are all read
                        // from it.
                        UserData=UserDataArray.getJSONObject(0);
                        UserAvalBalance=Double.parseDouble(data.getString("UserAvalBalance"));
                        AgentAvalBalance=Double.parseDouble(data.getString("AgentAvalBalance"));
                        // Setting this reference number is what lets btnEntry open the keypad.
                        txtRefNo.setText(data.getString("RefNo"));
                        CusLimit=-1;
                        UserMinUnit=Double.parseDouble(data.getString("UserMinUnit"));
                        UserUnit=Double.parseDouble(data.getString("MainUnit"));

                        UserD3HotPer=Double.parseDouble(UserData.getString("D3Per"));
                        UserD3HotBreak=Double.parseDouble(UserData.getString("D3HotBreak"));
                        UserPhoneNo=UserData.getString("phoneno");

                        Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D3Factor"));

                        //Displays
                        String Lang=g.getUserLanguage();
                        if(Lang.equals("Unicode")) {
                            String Title = "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038("+PeriodDesc+") \u1000\u103c\u102d\u1019\u103a";
                            title.setText(Title);
                        }else{
                            String Title = "\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038("+PeriodDesc+") \u1080\u1000\u102d\u1019\u1039";
                            title.setText(Title);
                        }
                        //Hot Button Change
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
                        // Each setChecked that changes chkPrint fires its listener, so a server
                        // value that differs from the box's state is written back to the server at
                        // once.
                        if(UserData.getString("printvoucher").equals("0")) {
                            chkPrint.setChecked(false);
                        }else{
                            chkPrint.setChecked(true);
                        }
                        if(UserData.getString("sendsms").equals("0")) {
                            chkSMS.setChecked(false);
                        }else{
                            chkSMS.setChecked(true);
                        }


                        // Entry opens only when PeriodIsOver, PeriodStatus and PeriodSuspend are
                        // all 0. Example: 0, 0 and 1 goes to checkPeriodInfo and shows the suspend
                        // dialog, and in that case no balance is computed and no period timer
                        // starts.
                        if(PeriodIsOver==0){
                            if(PeriodStatus==0){
                                if(PeriodSuspend==1){
                                    checkPeriodInfo();
                                }else {
                                    InitMe();
                                    InitAvalAmount();
                                    //initialize Timer
                                    InitCountDownTimer();
                                }
                            }else {
                                checkPeriodInfo();
                            }
                        }else {
                            checkPeriodInfo();
                        }



                    }else{
                        //Unload me
                        unloadMe();
                    }

                } catch (JSONException e) {
                    // Fields assigned before the failing key keep their new values; later ones
                    // keep the old ones.
                    Toast.makeText(getApplicationContext(), "json error"+e.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), " error"+error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    private void unloadMe(){
        finish();
    }
    /**
     * Shows one dialog for each set flag, in the order over, suspended, status. Every dialog is
     * non-cancelable, and its OK opens the sales list. The shared builder gets a new title,
     * message and button before each create, so each dialog carries its own text, and when several
     * flags are set the dialogs stack.
     */
    private void checkPeriodInfo(){
        String lang=g.getUserLanguage();
        if(PeriodIsOver==1) {//Period is Over

            String Title = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            String Msg = "";

            if (lang.equals("Unicode")) {
                Msg = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
                Title = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            } else {
                Msg = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
                Title = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(Title);
            builder.setMessage(Msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                    ShowSalesListForm();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle(Title);
            alert.show();

        }
        if(PeriodSuspend==1){
            String Msg="";
            String Title="";
            if(lang.equals("Unicode")) {
                Msg = "\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                Title="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            }else{
                Msg = "\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                Title="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(Title);
            builder.setMessage(Msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShowSalesListForm();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle(Title);
            alert.show();

        }
        if(PeriodStatus==1){
           String Msg="";
           String Title="";
            if(lang.equals("Unicode")) {
                Msg = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                Title="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            }else{
                Msg = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                Title="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(Title);
            builder.setMessage(Msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShowSalesListForm();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle(Title);
            alert.show();

        }
    }
    /**
     * Resets per-entry state only; the voucher rows, balances and reference number are left alone.
     */
    private void InitMe(){
        unkid=0;
        this.PressEnterKey=false;
        Limit=0;
        FlagSave=false;
        isCode=true;
        isShowShortcut =false;
    }
    /**
     * Uses Period from the launching intent, while the hot, block, ledger and SMS screens use
     * PeriodUnkid from the server reply.
     */
    private void ShowSalesListForm(){
        g.setCurrentPeriod(Period);
        Intent intent=new Intent(this, frmSalesCurrentListAdmin.class);
        intent.putExtra("PeriodUnkid",String.valueOf(this.Period));
        intent.putExtra("DimensionUnkid",String.valueOf(this.Dimension));
        intent.putExtra("UserUnkid",String.valueOf(this.UserUnkid));
        startActivity(intent);
    }
    
   /**
    * Sets list type 1 both through Globals.setHBL_ListType and the HBLType extra. Block (2) and
    * ledger (3) open the same activity the same way, all with request code 1.
    */
   private void ShowHotListForm(){
       g.setCurrentPeriod(PeriodUnkid);
       Globals.setHBL_ListType(1);
       Intent intent =new Intent(this,frmHotListAgent.class);
       intent.putExtra("UserUnkid",String.valueOf(UserUnkid));
       intent.putExtra("UserName",UserName);
       intent.putExtra("PeriodUnkid",String.valueOf(this.PeriodUnkid));
       intent.putExtra("DimensionUnkid",String.valueOf(this.Dimension));
       intent.putExtra("HBLType","1");
       startActivityForResult(intent,1);
   }
    /**
     * Uses request code 2, whose result onActivityResult reads as the SMSData extra.
     */
    private void ShowSMSInputFrom(){
        Intent intent =new Intent(getApplicationContext(),frmSMSInputV2.class);
        intent.putExtra("Period",String.valueOf(this.PeriodUnkid));
        intent.putExtra("Dimension",String.valueOf(this.Dimension));
        intent.putExtra("PeriodType",String.valueOf(0));
        startActivityForResult(intent,2);
    }
    private void ShowBlockListFrom(){
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(2);
        Intent intent =new Intent(this,frmHotListAgent.class);
        intent.putExtra("UserUnkid",String.valueOf(UserUnkid));
        intent.putExtra("UserName",UserName);
        intent.putExtra("PeriodUnkid",String.valueOf(this.PeriodUnkid));
        intent.putExtra("DimensionUnkid",String.valueOf(this.Dimension));
        intent.putExtra("HBLType","2");
        startActivityForResult(intent,1);
    }
    private void ShowLedgerListFrom(){
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(3);
        Intent intent =new Intent(this,frmHotListAgent.class);
        intent.putExtra("UserUnkid",String.valueOf(UserUnkid));
        intent.putExtra("UserName",UserName);
        intent.putExtra("PeriodUnkid",String.valueOf(this.PeriodUnkid));
        intent.putExtra("DimensionUnkid",String.valueOf(this.Dimension));
        intent.putExtra("HBLType","3");
        startActivityForResult(intent,1);
    }


    /**
     * Chooses the tighter of the agent and user balances, with -1 on a side meaning that side has
     * no limit. Examples: agent -1 and user 3000 gives 3000; agent 5000 and user 3000 gives 3000;
     * agent 2000 and user 3000 gives 2000; agent 2000 and user -1 gives 2000; both -1 gives
     * 999999999999999.0 and a blank label. CusAvalBalance takes the same side's raw balance.
     */
    private void InitAvalAmount(){
    	// A balance of -1 means no limit
    	if(AgentAvalBalance==-1){
    		CusAvalBalance=this.UserAvalBalance;
    		if(this.UserAvalBalance==-1){
    			AvalBalance=999999999999999.0;
    			txtAvalBalance.setText(" ");
    		}else{
    			AvalBalance=this.UserAvalBalance;
    			txtAvalBalance.setText("Limit : "+numberFormat.format(AvalBalance));
    		}
    	}else{
    		if(this.UserAvalBalance!=-1 && this.AgentAvalBalance>this.UserAvalBalance){
    			CusAvalBalance=this.UserAvalBalance;
    			if(this.UserAvalBalance==-1){
    				AvalBalance=999999999999999.0;
    				txtAvalBalance.setText("");
    			}else{
    				AvalBalance=this.UserAvalBalance;
    				txtAvalBalance.setText("Limit : "+numberFormat.format(AvalBalance));
    			}
    		}
    		else{
    			CusAvalBalance=this.AgentAvalBalance;
    			if(this.AgentAvalBalance==-1){
    				AvalBalance=999999999999999.0;
    				txtAvalBalance.setText("");
    			}else{
    				AvalBalance=this.AgentAvalBalance;
    				txtAvalBalance.setText("Limit : "+numberFormat.format(AvalBalance));
    			}
    		}
    	}
    }

    private void InitCountDownTimer() {

        // Changes the default time zone of the whole process, so every later Date and
        // SimpleDateFormat in the app, including the SMS and print dates, uses GMT+6:30.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+6:30"));

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date StartTime=null;
        Date EndTime=null;
        try {
            StartTime = df.parse(PeriodStartTime);
            EndTime=df.parse(PeriodEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }
        Date Today=new Date();
        // Three phases. Before the start it counts down to the start with IsBeforeOperationTime
        // true. Between start and end it counts down to the end. After the end it closes the
        // screen, and when PeriodStatus is not 1 it first opens the sales list. Example: start
        // 08:00, end 12:00, now 11:30 gives 1,800,000 ms to the end.
        if(Today.after(StartTime)){
          if(Today.before(EndTime)){
              long diff = EndTime.getTime() - Today.getTime();
              mTimeLeftInMillis=diff;
              IsOperationTime=true;
              IsBeforeOperationTime=false;
              startTimer();
          }else {
                //finish or show days list
              IsBeforeOperationTime=false;
              IsOperationTime=false;
              if(PeriodStatus==1){
                  finish();
              }else {
                  finish();
                  ShowSalesListForm();
              }


            }
        }else {
            // When this pre-start countdown finishes, startTimer's onFinish calls
            // InitCountDownTimer again, which then falls into the open window and counts down to
            // the end.
            long diff = StartTime.getTime() - Today.getTime();

            mTimeLeftInMillis=diff;
            startTimer();
            IsBeforeOperationTime=true;
        }



    }
    /**
     * Restores the full two seconds before restarting, since startRefreshTimer starts from
     * whatever refreshTimeLeftinMillis holds.
     */
    private void InitRefreshTimer(){
        this.refreshTimeLeftinMillis = REFRESH_START_TIME_IN_MILLIS;
        startRefreshTimer();
    }
    private void startRefreshTimer() {
        if(refreshCountDownTimer!=null){
            refreshCountDownTimer.cancel();
        }
        // Ticks every second only to record the time left and to cancel itself once
        // refreshTimerCancel is set; the actual work happens in onFinish.
        refreshCountDownTimer = new CountDownTimer(refreshTimeLeftinMillis, 1000) {


            @Override
            public void onTick(long millisUntilFinished) {
                refreshTimeLeftinMillis = millisUntilFinished;
                if(refreshTimerCancel){
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                refreshTimerRunning = false;

                try {
                    // The count comes from g.getD3HotListCount() rather than HotData, and the
                    // marquee text is replaced only when it differs, so the scrolling does not
                    // restart every two seconds.
                    txtHotCount.setText(String.valueOf(g.getD3HotListCount()));
                    if(!txtMsg.getText().equals(g.getD3HotListString())){
                        txtMsg.setText(g.getD3HotListString());
                        txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                        txtMsg.setSelected(true);
                    }

                    InitRefreshTimer();
                }catch (Exception e){}


            }
        }.start();

        refreshTimerRunning = true;
    }
    /**
     * Any user action that calls this restarts the full 90 seconds, but it leaves SessionCount as
     * it is.
     */
    private void InitSessionTimer(){
        this.sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();
    }
    private void ExitMe(){
       finish();
    }
    private void startSessionTimer(){

        if(sessionCountDownTimer!=null){
            sessionCountDownTimer.cancel();
        }
        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 1000) {


            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeLeftinMillis = millisUntilFinished;
                // The cancel flag is checked once per second, so the timer stops within a second
                // of onBackPressed or onDestroy setting it, and SessionCount goes back to 0.
                if(sessionTimerCancel){
                    SessionCount=0;
                    this.cancel();

                }
            }

            @Override
            public void onFinish() {
                sessionTimerRunning = false;
                SessionCount++;
                // Expiries add up across restarts. Example: three 90-second periods with no
                // cancel, even with user actions in between, bring SessionCount to 3 and close the
                // screen; the first two only reset the form.
                if(SessionCount>=3){
                    SessionCount=0;
                    ExitMe();
                }else{
                    try {
                        InitMe();
                        txtRemark.setText(UserName);
                        txtRefNo.setText("");

                        // The reset clears the local voucher and requests a fresh reference
                        // number, so rows already saved stay on the server while the screen starts
                        // a new voucher.
                        InitFormData();
                        voucherdata = new JSONArray();
                        JSONArray arr = new JSONArray();
                        showGrid(arr);
                        voucherdata = null;
                        voucherdata = new JSONArray();
                        InitSessionTimer();
                    }catch (Exception e){e.printStackTrace();}
                }

            }
        }.start();

        sessionTimerRunning = true;

    }

    /**
     * Runs the period clock from mTimeLeftInMillis with one-second ticks; each tick redraws the
     * label, and onFinish calls InitCountDownTimer to choose the next phase.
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

    private void pauseTimer() {
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    private void resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();

    }

    /**
     * Splits the remaining milliseconds into days, hours, minutes and seconds. Example: 93,784,000
     * ms gives 93,784 s, 1,563 min, 26 h and 1 day, shown as "01:02:03:04"; 3,723,000 ms has no
     * whole day and shows "01:02:03".
     */
    private void updateCountDownText() {
        long ms = mTimeLeftInMillis;
        long totalSeconds = ms / 1000;
        long totalMinutes = totalSeconds / 60;
        long totalHours = totalMinutes / 60;
        long totalDays = totalHours / 24;
        long minutes = totalMinutes % 60;
        long seconds = totalSeconds % 60;
        long hours = totalHours % 24;
        String timeLeftFormatted = "";

        if (totalDays > 0) {
            timeLeftFormatted = String.format(Locale.getDefault(),
                    "%02d:%02d:%02d:%02d", totalDays, hours, minutes, seconds);
        } else {
            timeLeftFormatted = String.format(Locale.getDefault(),
                    "%02d:%02d:%02d", hours, minutes, seconds);
        }

        if (IsBeforeOperationTime) {

            String Lang = g.getUserLanguage();
            if (Lang.equals("Unicode")) {
                txtTimer.setText("\u1005\u1010\u1004\u103a\u101b\u1014\u103a : :" + timeLeftFormatted);
            } else {
                txtTimer.setText("\u1005\u1010\u1004\u1039\u101b\u1014\u1039 :" + timeLeftFormatted);
            }
        } else {
            // Beeps only in the closing countdown, once no whole day, hour or minute is left, when
            // seconds is even and not above g.getAlarmMinuteCount(). Example: with a setting of 10
            // the beep falls on 10, 8, 6, 4 and 2.
            if (seconds<=g.getAlarmMinuteCount() && ((minutes == 0) && (hours==0) && (totalDays==0) && ((seconds % 2) == 0))) {

                General.PlayBeepSound(getApplicationContext());  //beep every other second in the last seconds before closing
            }
            String Lang = g.getUserLanguage();
            if (Lang.equals("Unicode")) {
                txtTimer.setText("\u1015\u102d\u1010\u103a\u101b\u1014\u103a : :" + timeLeftFormatted);
            } else {
                txtTimer.setText("\u1015\u102d\u1010\u1039\u101b\u1014\u1039 :" + timeLeftFormatted);
            }

        }
    }
    /**
     * Keeps the server's row order; a row that fails to parse is skipped with a toast. The display
     * code comes from D3Utility.GetDesc, while Orgcode keeps the raw code that the delete checks
     * use.
     */
    private List<CurrentdListItem> getDataToDisplaySMS(JSONArray data) {
        List<CurrentdListItem> itemsList = new ArrayList<>();

        for (int i = 0; i <= data.length() - 1; i++) {
            try {
                JSONObject js = data.getJSONObject(i);

                CurrentdListItem c = new CurrentdListItem();
                c.setUnkid(Long.parseLong(js.getString("unkid")));

                c.setCommission(Double.parseDouble(js.getString("commission")));
                c.setFactor(Double.parseDouble(js.getString("factor")));
                c.setCode(D3Utility.GetDesc(js.getString("code")));
                c.setOrgcode(js.getString("code"));
                c.setRemark(js.getString("remark"));
                c.setPrice(Globals.formatter.format(Double.parseDouble(js.getString("price"))));
                c.setAmount(Globals.formatter.format(Double.parseDouble(js.getString("amount"))));

                itemsList.add(c);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }


        return itemsList;
    }
    /**
     * Walks the array backwards, so the last row the server returned appears first in the list;
     * otherwise it matches getDataToDisplaySMS.
     */
    private List<CurrentdListItem> getDataToDisplay(JSONArray data) {
        List<CurrentdListItem> itemsList = new ArrayList<>();

        for (int i = data.length()-1; i >= 0; i--) {
            try {
                JSONObject js = data.getJSONObject(i);

                CurrentdListItem c = new CurrentdListItem();
                c.setUnkid(Long.parseLong(js.getString("unkid")));

                c.setCommission(Double.parseDouble(js.getString("commission")));
                c.setFactor(Double.parseDouble(js.getString("factor")));
                c.setCode(D3Utility.GetDesc(js.getString("code")));
                c.setOrgcode(js.getString("code"));
                c.setRemark(js.getString("remark"));
                c.setPrice(Globals.formatter.format(Double.parseDouble(js.getString("price"))));
                c.setAmount(Globals.formatter.format(Double.parseDouble(js.getString("amount"))));

                itemsList.add(c);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }


        return itemsList;
    }
    /**
     * Rebuilds the list with a new adapter and layout manager each time, attaches the
     * delete-on-tap handler, and writes the subtotal computed from the same array.
     */
    private void showGrid(JSONArray data){
        //also display latest new sales items to physical recyclerview
        try {
            
            if(SaveSMSInputFlag){
                ListData=getDataToDisplaySMS(data);
            }else {
                ListData = getDataToDisplay(data);
            }

            if(ListData.size()==0){
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);
            }else {
                mAdapter = new CurrentListNewGridAdaptor(ListData);
                mAdapter.notifyDataSetChanged();
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(mLayoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(mAdapter);


            }
            // The tap handler asks for confirmation through the shared builder, then runs the
            // delete rules below.
            mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener()
            {
                @Override
                public void onItemClick(CurrentdListItem item) {
                    try {
                        long Unkid = item.getUnkid();
                        String code=item.getCode();

                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to delete this code( "+code+" ) ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // voucherdatawodelete receives the same array object as
                                // voucherdata, so it still holds the row chosen for deletion when
                                // GetHotCurrentList reads it.
                                voucherdatawodelete=voucherdata;

                                // A row whose code expands to fewer than 3 codes (a count below 1
                                // counts as 1) and is hot is deleted at once. Otherwise the other
                                // rows are gathered; with none left the row is deleted, and with
                                // some left it is deleted only when checkHotAmountInCurrentList
                                // returns true, otherwise the cannot-delete message shows.
                                int Qty=D3Utility.GetQty(item.getOrgcode());
                                if(Qty <1) {Qty=1;}
                                if((Qty<3) && (checkinHotList(item.getOrgcode()))){
                                    deleteRecord(String.valueOf(Unkid));
                                }else{
                                    getCurrentSalesList(Unkid);
                                    if(CurrentSalesList.size()>0){
                                        if(checkHotAmountInCurrentList()){
                                            deleteRecord(String.valueOf(Unkid));
                                        }else {
                                            dialog.cancel();
                                            ShowCannotDeleteMessage();
                                        }
                                    }else{
                                        deleteRecord(String.valueOf(Unkid));
                                    }
                                }


                            }
                        })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        //  Action for 'NO' Button
                                        dialog.cancel();

                                    }
                                });
                        //Creating dialog box
                        AlertDialog alert = builder.create();
                        //Setting the title manually
                        alert.setTitle("Confirmation!");
                        alert.show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "eRROR : =>" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            //then don't forget to showsubtotal


            double subtotal=GetSumAmount(data);
            txtTotal.setText("Total : "+ Globals.formatter.format(subtotal));

        }catch (Exception e){e.printStackTrace();}
    }
    /**
     * Sums the amount strings. Example: amounts "500" and "250.5" give 750.5; an empty array gives
     * 0, and a row that fails to parse shows a toast and adds nothing.
     */
    private double GetSumAmount(JSONArray tdata){
        double subtotal=0;
        for(int i=0;i<tdata.length();i++){

            try{
                JSONObject jsonObject=tdata.getJSONObject(i);
                subtotal=subtotal+Double.parseDouble(jsonObject.getString("amount"));
            }catch (Exception e){Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();}
        }

        return subtotal;
    }
    /**
     * Requests a new reference number plus the hot, ledger and block lists, using g.getUserunkid()
     * and g.getDimension() rather than the intent's user and this.Dimension. A JSON error in the
     * reply is ignored without a message.
     */
    private void getRefNo(){

        String url = getString(R.string.base_url)+"/d3/getNewRefNoForCustomerForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();

        params.put("userunkid",String.valueOf(g.getUserunkid()));
        params.put("period",String.valueOf(this.PeriodUnkid));
        params.put("dimension",String.valueOf(g.getDimension()));
        JSONObject parameters = new JSONObject(params);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                try {
                    txtRefNo.setText(response.getString("RefNo"));

                    HotData=response.getJSONArray("HotData");
                    LedgerData=response.getJSONArray("LedgerData");
                    BlockData=response.getJSONArray("BlockData");
                    //Hot Button Change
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


                }catch (Exception e){}

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"response error: " + error.getMessage(),Toast.LENGTH_LONG).show();

            }
        });
        requestQueue.add(jsonObjectRequest);


    }

    /**
     * The dialog is non-cancelable, so it stays until a response or error handler dismisses it.
     */
    private void displayLoader(){
        pDialog = new ProgressDialog(frmSales3dv2Agent.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

    }
 /**
  * Parses SMS text into code and price pairs. Each line of the part between the first two '#'
  * marks is either one "CODE-PRICE" entry or several separated by '|'. The code text "TRI" becomes
  * "T"; any other text goes through D3Utility.GetCodeFromMMDesc. A price "a/b" expands the code
  * through D3Utility.GetDetail(code+"R"), with a for the code itself and b for every other code in
  * the expansion. Zero prices are dropped, and hot codes are collected separately and added last.
  */
 private void PrepareSMS(String SMSData){
         /*------CODE-PRICE/PRICE between '#' marks----------*/
     String SMSDataString=SMSData.substring(SMSData.indexOf("#")+1);
     String SMS=SMSDataString.substring(0,SMSDataString.indexOf("#"));
     String[] arr=SMS.split("\n");
     // Cleared at each call, so a new SMS never adds to an earlier batch.
     SMSInputData =new JSONArray();
     JSONArray PriceZeroSMSInputData =new JSONArray();
     for(final String SingleData:arr){

         int Index=SingleData.indexOf("|");
         // A '|' at position 0 does not count as a separator, so a line starting with '|' is
         // parsed as a single entry.
         if(Index>0){
             /*
             several entries on one line separated by '|', e.g.
             R-125/500|X-250|A-1000/5000
             */
             String MyRawData[]=SingleData.split("\\|");

             for(String MySingle:MyRawData) {
                 // Only the first two parts of the split are used. An entry without '-' is
                 // skipped, and in "A-1000-2" the trailing "-2" is ignored.
                 String[] MyData = MySingle.split("-");
                 if (MyData.length > 1) {
                     String Code = "";
                     if(MyData[0].equals("TRI")) {
                         Code = "T";
                     }else {
                         Code = D3Utility.GetCodeFromMMDesc(MyData[0].trim());
                     }
                     // Removes carriage returns and thousands separators, e.g. "1,000/5,000"
                     // becomes "1000/5000" before the '/' search.
                     MyData[1]=MyData[1].replace("\r","").replace(",","");
                     Index=MyData[1].indexOf("/");
                     if(Index>=0) {
                         long signle;
                         long Rcode;
                         signle = Long.parseLong(MyData[1].replace("\r","").substring(0, Index).trim());
                         Rcode = Long.parseLong(MyData[1].replace("\r","").substring(Index + 1).trim());
                         // Example for "X-200/100": in the expansion of X+"R", the code equal to X
                         // gets price 200 and every other code gets 100. A 0 on either side drops
                         // that side's entries.
                         String[] CodeDetailList = D3Utility.GetDetail(Code + "R");
                         for (String Digit : CodeDetailList) {
                             if (Digit.equals(Code)) {
                                 if (signle != 0) {
                                     if (checkinHotList(Digit)) {
                                         try {
                                             JSONObject jo = new JSONObject();
                                             jo.put("code", Digit);
                                             jo.put("price", String.valueOf(signle).replace(",", ""));

                                             PriceZeroSMSInputData.put(jo);
                                         } catch (Exception e) {
                                         }
                                     } else {
                                         try {
                                             JSONObject jo = new JSONObject();
                                             jo.put("code", Digit);
                                             jo.put("price", String.valueOf(signle).replace(",", ""));
                                             SMSInputData.put(jo);
                                         } catch (Exception e) {
                                         }
                                     }
                                 }
                             } else {
                                 if (Rcode != 0) {
                                     if (checkinHotList(Digit)) {
                                         try {
                                             JSONObject jo = new JSONObject();
                                             jo.put("code", Digit);
                                             jo.put("price", String.valueOf(Rcode).replace(",", ""));
                                             PriceZeroSMSInputData.put(jo);
                                         } catch (Exception e) {
                                         }
                                     } else {
                                         try {
                                             JSONObject jo = new JSONObject();
                                             jo.put("code", Digit);
                                             jo.put("price", String.valueOf(Rcode).replace(",", ""));
                                             SMSInputData.put(jo);
                                         } catch (Exception e) {
                                         }
                                     }
                                 }
                             }
                         }
                     }else {
                         long signle=Long.parseLong(MyData[1].replace("\r","").trim());
                         if(signle!=0) {
                             boolean isHot = checkinHotList(Code);
                             try {
                                 JSONObject jo = new JSONObject();

                                 jo.put("code", Code);
                                 jo.put("price", String.valueOf(signle).replace(",", ""));
                                 (isHot ? PriceZeroSMSInputData : SMSInputData).put(jo);
                             } catch (Exception e) {
                             }
                         }
                     }
                 }
             }
         }else {

             // A line without '|' follows the same rules as one '|' part above, including the
             // "TRI" mapping, comma stripping and '/' expansion.
             String[] MyData = SingleData.split("-");
             if (MyData.length > 1) {
                 String Code = "";
                 if(MyData[0].equals("TRI")) {
                      Code = "T";
                 }else {
                      Code = D3Utility.GetCodeFromMMDesc(MyData[0].trim());
                 }
                 MyData[1]=MyData[1].replace("\r","").replace(",","");
                 Index=MyData[1].indexOf("/");
                 if(Index>=0) {
                     long signle;
                     long Rcode;
                     signle = Long.parseLong(MyData[1].replace("\r","").substring(0, Index).trim());
                     Rcode = Long.parseLong(MyData[1].replace("\r","").substring(Index + 1).trim());
                     String[] CodeDetailList = D3Utility.GetDetail(Code + "R");
                     for (String Digit : CodeDetailList) {
                         if (Digit.equals(Code)) {
                             if (signle != 0) {
                                 if (checkinHotList(Digit)) {
                                     try {
                                         JSONObject jo = new JSONObject();
                                         jo.put("code", Digit);
                                         jo.put("price", String.valueOf(signle).replace(",", ""));

                                         PriceZeroSMSInputData.put(jo);
                                     } catch (Exception e) {
                                     }
                                 } else {
                                     try {
                                         JSONObject jo = new JSONObject();
                                         jo.put("code", Digit);
                                         jo.put("price", String.valueOf(signle).replace(",", ""));
                                         SMSInputData.put(jo);
                                     } catch (Exception e) {
                                     }
                                 }
                             }
                         } else {
                             if (Rcode != 0) {
                                 if (checkinHotList(Digit)) {
                                     try {
                                         JSONObject jo = new JSONObject();
                                         jo.put("code", Digit);
                                         jo.put("price", String.valueOf(Rcode).replace(",", ""));
                                         PriceZeroSMSInputData.put(jo);
                                     } catch (Exception e) {
                                     }
                                 } else {
                                     try {
                                         JSONObject jo = new JSONObject();
                                         jo.put("code", Digit);
                                         jo.put("price", String.valueOf(Rcode).replace(",", ""));
                                         SMSInputData.put(jo);
                                     } catch (Exception e) {
                                     }
                                 }
                             }
                         }
                     }
                 }else {
                     long signle=Long.parseLong(MyData[1].replace("\r","").trim());
                     if(signle!=0) {
                         //Need to check with hot and block
                         if (checkinHotList(Code)) {
                             try {
                                 JSONObject jo = new JSONObject();

                                 jo.put("code", Code);
                                 jo.put("price", String.valueOf(signle).replace(",", ""));

                                 PriceZeroSMSInputData.put(jo);
                             } catch (Exception e) {
                             }
                         } else {
                             try {
                                 JSONObject jo = new JSONObject();

                                 jo.put("code", Code);
                                 jo.put("price", String.valueOf(signle).replace(",", ""));
                                 SMSInputData.put(jo);
                             } catch (Exception e) {
                             }
                         }
                     }
                 }
             }

         }
     }
     //hot codes are appended after the others

     for(int i=0;i<PriceZeroSMSInputData.length();i++){
         try {
             JSONObject tjo=PriceZeroSMSInputData.getJSONObject(i);
             JSONObject jo = new JSONObject();
             jo.put("code", tjo.getString("code"));
             jo.put("price", tjo.getString("price"));
             SMSInputData.put(jo);
         } catch (Exception e) {
             Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
         }

     }
 }
    /**
     * Posts one code and price for the current customer and reference number along with the
     * commission, factor, units, remark and device name. The reply's Result chooses the handling.
     * "Success" and "NotEnoughAmount" replace the voucher rows and balances; "OverLimit" only
     * refreshes balances and settings and shows the over-limit dialog. Every path clears FlagSave
     * and PressEnterKey and dismisses the loader.
     */
    private void Saveit(String MyCode,String MyPrice ){

            String url = getString(R.string.base_url) + "/d3/SaveForAgentForAn";
            // A new random session id is created for each request.
            final String sessionid = UUID.randomUUID().toString();
            FlagSave = true;
            this.displayLoader();
            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

            Map<String, String> params = new HashMap<>();
            params.put("unkid",String.valueOf(this.unkid));
            params.put("code", MyCode);
            params.put("price",MyPrice);
            params.put("userunkid",String.valueOf(UserUnkid));
            // agentunkid comes from g.getUserunkid(), while userunkid is the customer id taken
            // from the intent.
            params.put("agentunkid", String.valueOf(g.getUserunkid()));
            params.put("username", g.getUserName());
            params.put("sessionid", sessionid);
            params.put("period", String.valueOf(PeriodUnkid));
            params.put("UserTD3",String.valueOf(g.getUserTD3()));
            params.put("commission",String.valueOf(Commission));
            params.put("factor",String.valueOf(Factor));
            params.put("dimension",String.valueOf(Dimension));
            params.put("refno",txtRefNo.getText().toString().trim());
            params.put("operation","Add");
            params.put("transtype",String.valueOf(this.TransType));
            params.put("transio",String.valueOf(1));
            params.put("agentunit", String.valueOf(g.getUserUnit()));
            params.put("mainunit", String.valueOf(g.getUNIT()));
            params.put("remark",txtRemark.getText().toString().trim());
            params.put("pcname", General.getDeviceName());


            JSONObject parameters = new JSONObject(params);
            final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {


                @Override
                public void onResponse(JSONObject response) {

                    try {
                        String result= response.getString("Result");

                        if(result.equals("Success")){
                            JSONArray data=response.getJSONArray("data");
                            // The server's running total replaces the local one, so SaveProcess's
                            // SMS uses the figure from the latest save.
                            CustomerSalesTotalAmount=response.getDouble("UserTotalSalesAmount");
                            JSONArray UserDataArray=response.getJSONArray("UserData");
                            UserData=UserDataArray.getJSONObject(0);
                            UserAvalBalance=Double.parseDouble(response.getString("UserAvalBalance"));
                            AgentAvalBalance=Double.parseDouble(response.getString("AgentAvalBalance"));
                            if(txtRefNo.getText().toString().equals("")){
                                txtRefNo.setText(response.getString("RefNo"));
                            }
                            CusLimit=-1;
                            // The returned unit and hot settings go to g setters, while
                            // InitFormData keeps its own values in the fields UserMinUnit,
                            // UserUnit, UserD3HotPer and UserD3HotBreak.
                            g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                            g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                            g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                            g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                            Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                            Factor=Double.parseDouble(UserData.getString("D3Factor"));

                            voucherdata=data;
                            // Keypad saves show the list newest-first.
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
                                // Reopens the keypad for the next entry when the keypad asked for
                                // that through its ShowKeypad extra.
                                if(IsShowKeyPad) {
                                    ShowKeyPad();
                                }

                        }
                        else if(result.equals("NotEnoughAmount")){
                            JSONArray data=response.getJSONArray("data");
                            JSONArray UserDataArray=response.getJSONArray("UserData");
                            UserData=UserDataArray.getJSONObject(0);
                            UserAvalBalance=Double.parseDouble(response.getString("UserAvalBalance"));
                            AgentAvalBalance=Double.parseDouble(response.getString("AgentAvalBalance"));
                            CusLimit=-1;
                            g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                            g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                            g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                            g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                            Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                            Factor=Double.parseDouble(UserData.getString("D3Factor"));
                            if(txtRefNo.getText().toString().equals("")){
                                txtRefNo.setText(response.getString("RefNo"));
                            }
                            voucherdata=data;
                            // The grid is redrawn only when rows came back, but voucherdata is
                            // replaced either way, so an empty reply leaves the old rows on screen
                            // while voucherdata is empty.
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
                            if(IsShowKeyPad) {
                                ShowKeyPad();
                            }

                        }
                        else if(result.equals("OverLimit")){
                            UserAvalBalance=Double.parseDouble(response.getString("UserAvalBalance"));
                            AgentAvalBalance=Double.parseDouble(response.getString("AgentAvalBalance"));
                            CusLimit=-1;
                            JSONArray UserDataArray=response.getJSONArray("UserData");
                            UserData=UserDataArray.getJSONObject(0);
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
                            // On OverLimit voucherdata and the grid are left unchanged; only
                            // balances, settings, the block badge and, when empty, the reference
                            // number are refreshed.
                            ShowOverLimitMsg();
                        }
                        // Runs after whatever Result came back, including an unrecognised one, so
                        // a keypad request to close the voucher is carried out even when this
                        // entry was refused.
                        if(SaveStatus){
                            SaveProcess();
                        }
                        PressEnterKey=false;
                        FlagSave=false;
                        pDialog.dismiss();

                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(),"response error: " + e.getMessage(),Toast.LENGTH_LONG).show();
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
            // Sets an initial timeout of 0 with Volley's default retry count and backoff
            // multiplier.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);

    }
    /**
     * Posts the whole SMSInputData batch as the postdata JSON string, with an empty code and price
     * "0", plus admininput 0. The replies are handled as in Saveit, except that success sets
     * SaveSMSInputFlag so rows keep the server order, and neither SaveStatus nor the keypad is
     * acted on afterwards.
     */
    private void SaveSMS(JSONArray MyMultipleCodePirces){

        String url = getString(R.string.base_url) + "/d3/SaveForSMSForAn";
        final String sessionid = UUID.randomUUID().toString();
        FlagSave = true;
        this.displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("unkid",String.valueOf(this.unkid));
        params.put("code", "");
        params.put("price","0");
        params.put("userunkid",String.valueOf(UserUnkid));
        params.put("agentunkid", String.valueOf(g.getUserunkid()));
        params.put("username", g.getUserName());
        params.put("sessionid", sessionid);
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("UserTD3",String.valueOf(g.getUserTD3()));
        params.put("commission",String.valueOf(Commission));
        params.put("factor",String.valueOf(Factor));
        params.put("dimension",String.valueOf(Dimension));
        params.put("refno",txtRefNo.getText().toString().trim());
        params.put("operation","Add");
        params.put("transtype",String.valueOf(this.TransType));
        params.put("transio",String.valueOf(1));
        params.put("agentunit", String.valueOf(g.getUserUnit()));
        params.put("mainunit", String.valueOf(g.getUNIT()));
        params.put("remark",txtRemark.getText().toString().trim());
        params.put("pcname", General.getDeviceName());
        params.put("admininput",String.valueOf(0));
        params.put("postdata", MyMultipleCodePirces.toString());


        JSONObject parameters = new JSONObject(params);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

                try {
                    String result= response.getString("Result");

                    if(result.equals("Success")){
                        JSONArray data=response.getJSONArray("data");
                        CustomerSalesTotalAmount=response.getDouble("UserTotalSalesAmount");
                        JSONArray UserDataArray=response.getJSONArray("UserData");
                        UserData=UserDataArray.getJSONObject(0);
                        UserAvalBalance=Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance=Double.parseDouble(response.getString("AgentAvalBalance"));
                        if(txtRefNo.getText().toString().equals("")){
                            txtRefNo.setText(response.getString("RefNo"));
                        }
                        CusLimit=-1;
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                        g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                        Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D3Factor"));

                        voucherdata=data;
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

                    }
                    else if(result.equals("NotEnoughAmount")){
                        JSONArray data=response.getJSONArray("data");
                        JSONArray UserDataArray=response.getJSONArray("UserData");
                        UserData=UserDataArray.getJSONObject(0);
                        UserAvalBalance=Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance=Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit=-1;
                        g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                        g.setUserD3HotPer(Double.parseDouble(UserData.getString("D3Per")));
                        g.setUserD3HotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                        Commission=Double.parseDouble(UserData.getString("D3OnlineCommission"));
                        Factor=Double.parseDouble(UserData.getString("D3Factor"));
                        if(txtRefNo.getText().toString().equals("")){
                            txtRefNo.setText(response.getString("RefNo"));
                        }
                        voucherdata=data;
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

                    }
                    else if(result.equals("OverLimit")){
                        UserAvalBalance=Double.parseDouble(response.getString("UserAvalBalance"));
                        AgentAvalBalance=Double.parseDouble(response.getString("AgentAvalBalance"));
                        CusLimit=-1;
                        JSONArray UserDataArray=response.getJSONArray("UserData");
                        UserData=UserDataArray.getJSONObject(0);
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

                    PressEnterKey=false;
                    FlagSave=false;
                    pDialog.dismiss();

                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(),"response error: " + e.getMessage(),Toast.LENGTH_LONG).show();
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
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);

    }
    /**
     * Non-cancelable dialog whose OK does nothing more than close it; the title and message come
     * from the same language switch as the other dialogs.
     */
    private void ShowOverLimitMsg(){

        String Title = "";
        String Msg = "";
        if(g.getUserLanguage().equals("Unicode")) {
            Msg = "Limit \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a  Agent \u1014\u103e\u1004\u1037\u103a\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u1015\u102b\u104b";
            Title = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        }else{
            Msg = "Limit \u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037  Agent \u108f\u103d\u1004\u1039\u1037\u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1015\u102b\u104b";
            Title = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }
        builder.setTitle(Title);
        builder.setMessage(Msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle(Title);
        alert.show();
    }
    /**
     * Returns true at once unless g.getDebitUser() is 1 or g.getUserCreditLimit() is non-zero. For
     * "a/b" the cost is a + (Qty−1)·b with Qty from D3Utility.GetQty(code+"R"), e.g. "500/100"
     * with Qty 6 costs 500 + 5·100 = 1000. A plain price costs price·Qty with Qty from
     * GetQty(code), e.g. 200 with Qty 3 costs 600. The result is whether the cost fits within
     * AvalBalance.
     */
    private boolean checkPriceAvalAmount(String MyCode,String MyPrice){
        if(g.getDebitUser()!=1 && g.getUserCreditLimit()==0){
            return true;
        }
        double TotalAmount=0.0;
        // The test is > 0, so a '/' must follow at least one character; a price starting with '/'
        // takes the plain branch.
        if(MyPrice.indexOf("/")>0){
            int Qty=D3Utility.GetQty(MyCode+"R");
            TotalAmount=Double.parseDouble(MyPrice.substring(0,MyPrice.indexOf("/")))+(Qty-1)*Double.parseDouble(MyPrice.substring(MyPrice.indexOf("/")+1));
            return TotalAmount<=this.AvalBalance?true:false;
        }else{
            int Qty=D3Utility.GetQty(MyCode);
            TotalAmount=Double.parseDouble(MyPrice)*Qty;
            return TotalAmount<=this.AvalBalance?true:false;
        }
    }
 private void ShowInvalidVoucherMessage(){
        String Msg="";
        if(g.getUserLanguage().equals("Unicode")) {
            Msg = "\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u104d \u1018\u1031\u102c\u1000\u103a\u1001\u103b\u102c\u1014\u1036\u1015\u102b\u1010\u103a \u1015\u1031\u102b\u103a\u101b\u1014\u103a \u1001\u100f\u1005\u1031\u102c\u1004\u1037\u103a\u1015\u102b";
        }else{
            Msg = "\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d \u1031\u1018\u102c\u1000\u1039\u1001\u103a\u102c\u1014\u1036\u1015\u102b\u1010\u1039 \u1031\u1015\u105a\u101b\u1014\u1039 \u1001\u100f\u1031\u1005\u102c\u1004\u1037\u1039\u1015\u102b";
        }
        Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();
 }
    /**
     * Sends center alignment, then the bytes that PrintUtitliy.TextToImageHeader produces for the
     * text, then a newline; any error is dropped and printing continues.
     */
    private void printHeader(String Text) {
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);

            outputStream.write(PrintUtitliy.TextToImageHeader(Text));
            outputStream.write('\n');
        } catch (Exception ex) {
        }
    }
    /**
     * Prints the voucher as 32-column lines: a header with the slip header and period, the date,
     * the remark and reference number, a column heading, one line per row, a rule, the total and
     * the footer. The subtotal is summed from voucherdata's amounts again. When
     * g.getPrintMyanmarFont() is non-zero the header lines and the footer go through printHeader
     * instead of printConfig.
     */
    private void PrintVoucher(){
        double subtotal=0;

        if (voucherdata.length()>0) {
            try{

                // If no paired device matched, bluetoothDevice stays as it was; when it is null,
                // openBluetoothPrinter's catch clears PrinterConnected and shows the error, so the
                // check below skips printing.
                if(!PrinterConnected){
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }
                if (PrinterConnected) {
                    String dateText = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());
                    subtotal=0.0;
                    String Temp="3D("+PeriodDesc+")";
                    // 15 columns left-aligned plus 17 right-aligned make 32. Format widths are
                    // minimums, so a longer header or description widens the line instead of being
                    // cut.
                    Temp=String.format("%1$-15s%2$17s",g.getSlipHeader(),Temp);
                    if(g.getPrintMyanmarFont()!=0){
                        printHeader(Temp);
                    }else{
                        printConfig(Temp,1,2,0);
                    }
                    printNewLine();
                    dateText=String.format("%1$-32s",dateText);
                    printConfig(dateText,2,2,0);
                    Temp=String.format("%1$-15s%2$17s",txtRemark.getText(),txtRefNo.getText());
                    if(g.getPrintMyanmarFont()!=0){
                        printHeader(Temp);
                    }else{
                        printConfig(Temp,2,2,0);
                    }
                    Temp=String.format("%1$-14s%2$8s%3$10s","Description","Price","Amount");
                    printConfig(Temp,2,2,0);
                    printConfig("--------------------------------",2,1,0);
                    for (int i = 0; i < voucherdata.length(); i++) {
                        try {
                            JSONObject jsonObject = voucherdata.getJSONObject(i);
                            // Each row uses 14 + 8 + 10 = 32 columns, e.g. code "123", price "500"
                            // and amount "500" come out left-aligned, then right-aligned in 8 and
                            // in 10.
                            Temp=String.format("%1$-14s%2$8s%3$10s",jsonObject.getString("code"),jsonObject.getString("price"),jsonObject.getString("amount"));
                            printConfig(Temp,2,1,0);
                            subtotal=subtotal+Double.parseDouble(jsonObject.getString("amount"));
                        } catch (Exception e) {}
                    }
                    printConfig("--------------------------------",2,1,0);

                    // "Total : " right-aligned in 21 columns plus the formatted subtotal in 11
                    // makes 32.
                    Temp = String.format("%1$21s%2$11s", "Total : ", Globals.formatter.format(subtotal));
                    printConfig(Temp,2,2,0);


                    printNewLine();
                    //Footer portion
                    Temp = g.getSlipFooter();
                    if(g.getPrintMyanmarFont()!=0){
                        printHeader(Temp);
                    }else{
                        printConfig(Temp,2,2,1);
                    }
                    printNewLine();
                    printNewLine();
                }


            }
            catch(Exception e){}
        }
    }



    /**
     * Uses the default adapter and searches the bonded devices for one whose name equals
     * g.getPrinterName(), marking the printer connected on the first match. A disabled adapter
     * only triggers an enable request with request code 0 and the search continues right away.
     */
    void FindBluetoothDevice(){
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
                        PrinterConnected=true;

                        break;
                    }
                }
            }
        }catch (Exception ex){ex.printStackTrace();}
    }
    // Open Bluetooth Printer
    void openBluetoothPrinter() throws IOException {
        // connect() blocks until the RFCOMM connection succeeds or fails. On success both streams
        // are kept and the reader thread starts; on any failure the flag is cleared and the socket
        // is closed.
        try {
            //Unique id for identifying Bluetooth Printer
            bluetoothSocket = bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();
            beginListenData();
            PrinterConnected=true;


        } catch (Exception e) {
            PrinterConnected=false;
            Toast.makeText(getApplicationContext(), "error :"+e.getMessage(), Toast.LENGTH_LONG).show();
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException ce) {
                    ce.printStackTrace();
                }
            }
        }
    }


    // Reading data from Bluetooth Printer //

    void beginListenData() {
        // Starts a background thread that polls inputStream.available(), collects bytes into a
        // 1024-byte buffer until byte 10, then decodes the line as US-ASCII and posts a runnable
        // to the Handler of the calling thread. A line longer than 1024 bytes runs past the
        // buffer, and like any other exception it sets stopWorker and ends the loop.
        try {
            final Handler handler = new Handler();

            final byte delimiter = 10;
            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            thread = new Thread(new Runnable() {
                public void run() {
                    // The loop ends on interrupt, when disconnectBT sets stopWorker, or after any
                    // exception in the read.
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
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

    // Printing Text to Bluetooth Printer //
    void printData() throws IOException{
        try {
            printConfig("\n",2,1,0);
            outputStream.write("\n".getBytes());
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "error :"+ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();

        }


    }



    /**
     * Writes one line. It first sends the three-byte command starting 27, 33 with 0 to return to
     * the default, then the same command with a third byte chosen by the mode and typesize pair:
     * (1,1) 0x10, (3,1) 0x03, (1,2) 0x18, (2,2) 0x08, (3,2) 0x0B, and nothing extra for (2,1). The
     * alignment command follows, then the text and a newline.
     */
    private void printConfig(String text, int mode, int typesize, int align){
        try {

            byte[] ESC_ALING_RIGHT=PrinterCommands.ESC_ALIGN_RIGHT;
            byte[] ESC_ALING_CENTER=PrinterCommands.ESC_ALIGN_CENTER;
            byte[] ESC_ALING_LEFT=PrinterCommands.ESC_ALIGN_LEFT;
            // For paper size 3 a left-aligned line is padded on the left to 47 columns, e.g. a
            // 32-character line gets 15 leading spaces.
            if(g.getSlipPaperSize()==3) {
                if(align==0) {
                    text=String.format("%1$47s",text);
                }
            }
            byte[][] mhcmd = new byte[3][3];

            mhcmd[0] = new byte[]{27, 33, 0};
            byte[] mh = new byte[]{27, 33, 0};

            outputStream.write(mhcmd[0]); //set to default
            if(mode == 1 && typesize ==1)
            {
                mh[2] =  0x10;
                outputStream.write(mh);
            }
            else if(mode == 2 && typesize ==1)
            {

            }
            else if(mode == 3 && typesize ==1)
            {
                mh[2] =0x03;
                outputStream.write(mh);
            }

            if(mode ==1 && typesize ==2)
            {
                mh[2] = 0x18;
                outputStream.write(mh);
            }
            else if(mode ==2 && typesize ==2)
            {
                mh[2] = 0x08;
                outputStream.write(mh);
            }
            else if(mode ==3 && typesize ==2)
            {
                mh[2] = 0x0B;
                outputStream.write(mh);
            }
            // align 0 is left, 1 center and 2 right; any other value sends no alignment command,
            // so the previous alignment stays.
            if(align !=0) {
                if (align == 1) {
                    outputStream.write(ESC_ALING_CENTER);
                } else {
                    if (align == 2) {
                        outputStream.write(ESC_ALING_RIGHT);
                    }
                }
            }else{
                outputStream.write(ESC_ALING_LEFT);
            }

            // getBytes uses the platform default charset.
            outputStream.write(text.getBytes());
            outputStream.write('\n');

        } catch (Exception ex) {
            // Any write failure marks the printer disconnected and closes the streams and socket,
            // so the next PrintVoucher call searches and connects again.
            PrinterConnected=false;
            try {
                disconnectBT();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * An IOException is only logged; PrinterConnected is not changed here, unlike in printConfig.
     */
    protected void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Disconnect Printer ////
    void disconnectBT() throws IOException
    {
        try {
            stopWorker = true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();
        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

   /**
    * A code whose count from D3Utility.GetQty is above 1 is expanded with GetDetail and is hot
    * when any expanded code equals a HotData code; otherwise the code itself is compared. The
    * break only leaves the inner loop, but once a match is found the result stays true.
    */
   private boolean checkinHotList(String MyCode){
       int Qty=D3Utility.GetQty(MyCode);
       boolean HotAppear=false;
       if(Qty>1){
            String[] DigitList=D3Utility.GetDetail(MyCode);
            for(int i=0;i<DigitList.length;i++) {
                for (int HotIndex = 0; HotIndex < HotData.length(); HotIndex++) {
                    try {
                        JSONObject MyObject = HotData.getJSONObject(HotIndex);
                        if (DigitList[i].equals(MyObject.getString("code"))) {
                            HotAppear = true;
                            break;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }else{
           for (int HotIndex = 0; HotIndex < HotData.length(); HotIndex++) {
               try {
                   JSONObject MyObject = HotData.getJSONObject(HotIndex);
                   if (MyCode.equals(MyObject.getString("code"))) {
                       HotAppear = true;
                       break;
                   }
               } catch (Exception e) {
               }
           }
       }
        return HotAppear;
    }
    /**
     * Rebuilds CurrentSalesList from voucherdata without the row with the given unkid.
     * CurrentHotList is not cleared here, so its hot parts are added to whatever it already holds
     * until GetHotCurrentList rebuilds it.
     */
    private void getCurrentSalesList(long unkid){
        CurrentSalesList=new ArrayList<>();
        CodePriceAmount myCodePriceAmount=new CodePriceAmount();
        for(int i=0;i<voucherdata.length();i++){
            try {
                JSONObject MyObject = voucherdata.getJSONObject(i);
                if(Long.parseLong(MyObject.getString("unkid"))!=unkid) {
                    AddHotCodeAmountToList(MyObject.getString("code"), Double.parseDouble(MyObject.getString("amount")));
                    CodePriceAmount Amount = new CodePriceAmount();
                    Amount.code=MyObject.getString("code");
                    Amount.price=Double.parseDouble(MyObject.getString("price"));
                    Amount.amount=Double.parseDouble(MyObject.getString("amount"));
                    CurrentSalesList.add(Amount);
                }
            }catch (Exception e){Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();}
        }

    }
    /**
     * Rebuilds CurrentHotList from scratch out of every row of voucherdatawodelete, summing each
     * hot code's amounts.
     */
    private void GetHotCurrentList(){
        CurrentHotList=new ArrayList<>();
        for(int i=0;i<voucherdatawodelete.length();i++){
            try {
                JSONObject MyObject = voucherdatawodelete.getJSONObject(i);
                AddHotCodeAmountToList(MyObject.getString("code"),Double.parseDouble(MyObject.getString("amount")));
            }catch (Exception e){Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();}
        }

    }
    /**
     * Returns the row's value for its non-hot codes: amount × count, minus amount for each hot
     * code in the expansion. Example: 3 codes, amount 100, one hot gives 300 − 100 = 200; a single
     * hot code gives 0, a single non-hot code gives amount.
     */
    private double GetCodeAmountWithoutHot(String code,double amount){
        int Qty= D3Utility.GetQty(code);
        String[] DigitList=D3Utility.GetDetail(code);
        if(Qty<1){
            Qty=1;
        }
        double HotAmount=0;
        if(Qty>1){
            for(String tcode:DigitList) {
                if(checkinHotList(tcode)){
                    HotAmount+=amount;
                }
            }
        }else{
            if(checkinHotList(code)){
                HotAmount+=amount;
            }

        }
        HotAmount=amount*Qty-HotAmount;
        return HotAmount;
    }
    /**
     * Adds the amount to the CurrentHotList entry of each hot code in the expansion, or of the
     * code itself when the count is 1 or less, creating the entry when absent. Example: two rows
     * whose expansions both contain hot code K with 100 and 50 leave K at 150.
     */
    private void AddHotCodeAmountToList(String code,double amount){
        int Qty= D3Utility.GetQty(code);
        if(Qty<1){
            Qty=1;
        }
        String[] DigitList=D3Utility.GetDetail(code);
        if(Qty>1){
            for(String tcode:DigitList) {
                if(checkinHotList(tcode)){
                    if(CheckInCurrentHotList(tcode)){
                       SumCodeAmountInCurrentHotList(tcode,amount);
                    }else{
                        CodeAmount hotcodeamount=new CodeAmount();
                        hotcodeamount.code=tcode;
                        hotcodeamount.amount=amount;
                        CurrentHotList.add(hotcodeamount);
                    }
                }
            }
        }else{
            if(checkinHotList(code)){
                if(CheckInCurrentHotList(code)){
                    SumCodeAmountInCurrentHotList(code,amount);
                }else{
                    CodeAmount hotcodeamount=new CodeAmount();
                    hotcodeamount.code=code;
                    hotcodeamount.amount=amount;
                    CurrentHotList.add(hotcodeamount);
                }
            }
        }


    }
    /**
     * Linear search that stops at the first entry with the same code.
     */
    private boolean CheckInCurrentHotList(String code){
        boolean InCurrentHotList=false;
        for(CodeAmount hotlist:CurrentHotList){
           if(hotlist.code.equals(code)){
               InCurrentHotList=true;
               break;
           }
        }
        return InCurrentHotList;
    }
    /**
     * Adds to the first matching entry only; AddHotCodeAmountToList calls it only after
     * CheckInCurrentHotList found one.
     */
    private void SumCodeAmountInCurrentHotList(String code,double amount){

        for(CodeAmount hotlist:CurrentHotList){
            if(hotlist.code.equals(code)){
                hotlist.amount+=amount;
                break;
            }
        }

    }
    /**
     * Compares the non-hot value left in the voucher and ledger with the largest hot total. When
     * UserD3HotBreak is 0: remaining 3000 plus ledger 2000 over a largest hot total of 1000 rounds
     * to 5, which passes when UserD3HotPer ≤ 5. Otherwise it passes when UserD3HotBreak ≥ the
     * largest hot total, e.g. 1500 ≥ 1000.
     */
    private boolean checkHotAmountInCurrentList(){
        boolean HotAlert=false;
        CodeAmount hot=new CodeAmount();
        double sumamount=0;
        GetHotCurrentList();

        hot=GetMaxHotCodeAmount();
        sumamount=GetSumAmountWithoutHotCurrentList();
        double LedgerAmountwoHot=GetSalesAmountWithoutHot();
        // true means the record may be deleted
        if(UserD3HotBreak==0) {
            // With no hot entry the divisor is 0.0: a positive sum gives Infinity, which rounds to
            // Long.MAX_VALUE and passes, while a zero sum gives NaN, which rounds to 0.
            long Aval = Math.round((sumamount + LedgerAmountwoHot) / (hot.amount));
            if (Aval >= UserD3HotPer) {
                HotAlert = true;
            } else {
                HotAlert = false;
            }
        }else{
            if(UserD3HotBreak>=hot.amount){
                HotAlert = true;
            }else{
                HotAlert = false;
            }
        }
        return HotAlert;
    }
    /**
     * Each candidate total is the entry's voucher amount plus its HotData Amount; only a strictly
     * larger total replaces the best, so ties keep the first. Example: A at 200 + 500 and B at 400
     * + 100 returns A with 700. With no entries, or no positive total, the fresh CodeAmount is
     * returned untouched.
     */
    private CodeAmount GetMaxHotCodeAmount(){
        double amount=0.0;
        double tamount=0.0;
        double maxamount=0.0;
        CodeAmount codeAmount=new CodeAmount();
        for(CodeAmount hot:CurrentHotList){
            amount=hot.amount;
            tamount=GetHotAmount(hot.code);
            amount+=tamount;
            if(maxamount<amount){
                codeAmount.code=hot.code;
                codeAmount.amount=hot.amount+tamount;
                maxamount=hot.amount+tamount;
            }
        }
        return codeAmount;
    }

    /**
     * Passes each remaining row's price, not its amount, to GetCodeAmountWithoutHot, so each row
     * counts as price × count minus the price of each hot code.
     */
    private double GetSumAmountWithoutHotCurrentList(){
        double amount=0.0;
        double sumamount=0.0;
        for(CodePriceAmount hot:CurrentSalesList){

            amount=GetCodeAmountWithoutHot(hot.code,hot.price);
            sumamount+=amount;

        }
        return sumamount;
    }
    /**
     * Sums Amount, with a capital A, for ledger rows whose code is not hot; rows that fail to
     * parse are skipped.
     */
    private double GetSalesAmountWithoutHot(){
        double amount=0.0;
        double sumamount=0.0;

        for(int index=0;index< LedgerData.length();index++){
            try {
                JSONObject js= LedgerData.getJSONObject(index);
                if(!checkinHotList(js.getString("code"))) {
                    sumamount += Double.parseDouble(js.getString("Amount"));
                }

            }
            catch (Exception e){}
        }

        return sumamount;
    }
    private void ShowCannotDeleteMessage(){

        String Msg="";
        if(g.getUserLanguage().equals("Unicode")) {
            Msg = "\u1021\u1001\u103b\u102d\u102f\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103b\u1000\u103a\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u104b";
        }else{
            Msg = "\u1021\u1001\u103a\u102d\u1033\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103a\u1000\u1039\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1015\u102b\u104b";
        }
        Toast.makeText(getApplicationContext(), Msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * Returns the Amount of the first HotData entry with the same code, or 0.0 when none matches;
     * an entry that fails to parse is skipped and the search goes on.
     */
    private double GetHotAmount(String MyCode){
        double amount=0.0;

        for (int index = 0; index < HotData.length(); index++) {

            try {
                JSONObject js = HotData.getJSONObject(index);
                if(MyCode.equals(js.getString("code"))) {
                    amount = Double.parseDouble(js.getString("Amount"));
                    return amount;
                }

            } catch (Exception e) {}
        }
        return amount;
    }
    /**
     * Posts the new print setting for g.getUserunkid(); the reply is ignored and only a network
     * error shows a toast.
     */
    private void UpdatePrintVoucherStatus(int Status){

        String url = getString(R.string.base_url)+"/user/changePrintVoucherStatusForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("status", String.valueOf(Status));
        JSONObject parameters = new JSONObject(params);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {


            @Override
            public void onResponse(JSONObject response) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"error :"+error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

}
