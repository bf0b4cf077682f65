/*
 * Runs an admin entry screen where three-digit codes and prices are collected into an in-memory
 * list, shown in a grid and posted to the server as one batch. onCreate reads user, period,
 * dimension and user-type ids from the launching intent and picks sales or buy mode. It then calls
 * InitFormData, whose reply loads period, limit and user settings and either clears the form and
 * starts the period countdown or shows period notices. Rows come from a keypad screen, pasted SMS
 * text, ledger and book screens and a server over-data request, and every path goes through
 * showGrid into CurrentList. Saveit posts CurrentList, may print the returned voucher over
 * Bluetooth, copies an SMS text to the clipboard and clears the form. A 90-second session timer
 * reloads the form when it runs out and closes the screen on the third expiry in a row.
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

public class frmSales3dv2Admin extends AppCompatActivity {
    TextView title, txtTotal, txtTimer, lblRemark, txtAvalBalance, lblCommission, lblFactor, txtBlockCount, txtHotCount, txtLedgerCount, lblCode, lblPrice, lblAmount, txtStartTimer, txtCurrentTotal;
    TextView txtRefNo, txtLimit, txtFill;
    EditText txtRemark, txtPrice, txtError, txtCode;
    Button btnList, btnEntry, btnSave;
    ImageView btnLedger, btnBlock, btnHot;
    LinearLayout frmTitle, frmVoucherInfo, frmTableHeader;
    RecyclerView currentList;
    List<CurrentdListItem> ListData;
    private CurrentListNewGridAdaptor mAdapter;
    CheckBox optSales, optBuy, chkSMS;
    /**
     * Period countdown created by startTimer. It counts down either to the period start or to the
     * admin end time, and onDestroy cancels it.
     */
    private CountDownTimer mCountDownTimer;
    private CountDownTimer mTimer;
    private Toast backToast;
    Button btnBook, btnGetOver;
    CheckBox chkPrint;
    /**
     * Rows entered but not yet saved. InitMe replaces it with a new empty list, DeleteRow removes
     * from it, and Saveit posts every row it holds.
     */
    List<CurrentdListItem> CurrentList = new ArrayList<CurrentdListItem>();
    AlertDialog.Builder builder;
    /**
     * Set from the keypad result. While it is true, the next showGrid call runs Saveit after
     * adding its row and then clears the flag, so a keypad entry can add and save in one step.
     */
    boolean SaveStatus = false;
    /**
     * Counts session-timer expiries in a row. It goes back to 0 when a tick sees the cancel flag
     * or when it reaches 3 and the screen exits; InitSessionTimer does not reset it.
     */
    int SessionCount = 0;
    /**
     * Saved rows from the last successful save reply ("SaveData"). PrintVoucher prints them, the
     * SMS text is built from them, and getCurrentSalesList reads them.
     */
    JSONArray voucherdata = new JSONArray();
    JSONArray voucherdatawodelete = new JSONArray();
    Switch kbSwitch;
    /**
     * Service-record UUID passed to createRfcommSocketToServiceRecord when openBluetoothPrinter
     * opens the printer socket.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    BluetoothAdapter bluetoothAdapter;
    MediaPlayer beep;
    BluetoothSocket bluetoothSocket;
    boolean PressEnterKey = false;
    /**
     * Becomes true when FindBluetoothDevice finds a bonded device with the configured printer
     * name, and again after the socket connects. Becomes false when the connection or a
     * printConfig write fails. Back and destroy only call disconnectBT while it is true.
     */
    boolean PrinterConnected = false;
    /**
     * Taken from the keypad result. When true, onActivityResult reopens the keypad right after
     * handling the returned entry.
     */
    boolean IsShowKeyPad = false;
    BluetoothDevice bluetoothDevice;
    OutputStream outputStream;
    InputStream inputStream;
    String UserPhoneNo = "";
    Thread thread;
    /**
     * Items for the user browser, in the unkid, description, selecttype, selected shape built by
     * ConvertToBrowserItemJSONArrayForUser. It is replaced only when the server sends a non-empty
     * AgentData array.
     */
    JSONArray CustomerJSONArray = new JSONArray();
    /**
     * Collects bytes read from the printer until a newline byte arrives. readBufferPosition is the
     * next free index and goes back to 0 after each newline.
     */
    byte[] readBuffer;
    double CustomerSalesTotalAmount = 0;
    /**
     * User type from the intent. It stays fixed for the screen's life, while UserType is
     * overwritten from server data in InitFormData, so mode and dropdown decisions use this value.
     */
    int MainUserType = 0;
    /**
     * 600000 ms, which is 10 minutes. It is the starting value of mTimeLeftInMillis and what
     * resetTimer restores.
     */
    private static final long START_TIME_IN_MILLIS = 600000;
    /**
     * 90000 ms, which is 90 seconds of inactivity before the session timer reloads the form.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 90000;
    String UserName = "";

    int readBufferPosition;
    /**
     * Volatile because disconnectBT writes it on the UI thread while the printer listener thread
     * reads it in its loop condition.
     */
    volatile boolean stopWorker;
    public int Dimension = 1;
    public int TransType = 11;
    public int TransIO = 1;
    /**
     * Counter for row ids. It is pre-incremented for each added row, so after InitMe sets it to 0
     * the first row gets id 1. Saveit also sends it as "unkid".
     */
    int unkid = 0;
    double Commission = 0.0;
    double Factor = 0.0;
    double Limit = 0;
    /**
     * Limit from the server, refreshed by each successful save and passed to the keypad as its
     * "Limit" extra.
     */
    double MainLimit = 0;
    double CusLimit = 0;
    double SalesAmount = 0;
    double PrevBalance = 0.0;
    /**
     * Effective balance set by InitAvalAmount. A server value of -1 means no limit, and in that
     * case this holds a very large number.
     */
    double AvalBalance = 0.0;
    double CusAvalBalance = 0;
    double UserAvalBalance = 0;
    double AgentAvalBalance = 0;
    /**
     * Hot, ledger and block lists from the server. They are passed to the keypad as JSON strings,
     * and the hot list also drives the hot-code checks near the end of the class.
     */
    JSONArray HotData = new JSONArray();
    JSONArray LedgerData = new JSONArray();
    JSONArray BlockData = new JSONArray();
    JSONObject UserData = new JSONObject();
    double b4Price = 0.00;
    String ishot = "";
    String b4Code = "";
    String PeriodType = "";
    int PeriodUnkid = 0;
    /**
     * Divisor in the unit factor of AddToCurrentList and passed to the keypad with AgentMinUnit.
     * Both default to 1 until the server reply sets them.
     */
    int AgentUnit = 1;
    int AgentMinUnit = 1;
    int Period = 0;
    int UserUnkid = 0;
    /**
     * When non-zero, Saveit sends it as "userunkid" and sends UserUnkid as "agentunkid";
     * ShowHotListForm also prefers it.
     */
    int AgentUnkid = 0;
    int UserType = 0;
    String PeriodStartDate = "";
    String PeriodEndDate = "", PeriodStartTime = "", PeriodEndTime = "", PeriodAdminEndTime = "", PeriodDesc = "";
    /**
     * Period flags from the server. Only PeriodIsOver 0, PeriodStatus 0 and PeriodSuspend 0
     * together let InitFormData start entry; any other combination shows checkPeriodInfo notices.
     */
    int PeriodStatus = 0, PeriodSuspend = 0, PeriodIsOver = 0;
    boolean isSales = false;
    boolean FlagSave = false;
    boolean isShowShortcut = false;
    boolean isCode = false;
    boolean IsOperationTime = false;
    /**
     * Set by InitCountDownTimer. IsBeforeOperationTime picks the "before start" label in
     * updateCountDownText and turns off the alarm beep.
     */
    boolean IsBeforeOperationTime = false;
    /**
     * Last price returned by the keypad, sent back as the "Price" extra the next time the keypad
     * opens.
     */
    String MyPrice = "";

    String text = "";
    Globals g = Globals.getInstance();
    General gen = General.getInstance();

    /**
     * Polled on every session-timer tick. When true, the timer stops without counting an expiry.
     * Back, destroy, book and get-over set it; InitSessionTimer clears it.
     */
    private boolean sessionTimerCancel = false;
    private boolean mTimerRunning;
    private boolean sessionTimerRunning;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
    /**
     * Static, so one session timer is shared by every instance of this activity class.
     * startSessionTimer cancels the previous one before it creates a new one.
     */
    private static CountDownTimer sessionCountDownTimer;
    /**
     * Groups thousands and keeps at most two decimals, so 1234567.5 is shown as "1,234,567.5" and
     * 3000.0 as "3,000".
     */
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");
    private ProgressDialog pDialog;
    /**
     * Time of the last first back press. A second press less than 2000 ms later exits.
     */
    private long backPressTime = 0;
    private long EnterPressTime = 0;
    Button btnSMSInput;

    /**
     * Per-code totals of hot codes, rebuilt by GetHotCurrentList and filled through
     * AddHotCodeAmountToList.
     */
    List<CodeAmount> CurrentHotList = new ArrayList<CodeAmount>();
    /**
     * Code, price and amount of saved rows, rebuilt by getCurrentSalesList and summed by
     * GetSumAmountWithoutHotCurrentList.
     */
    List<CodePriceAmount> CurrentSalesList = new ArrayList<CodePriceAmount>();


    private ClipboardManager myClipboard;
    private ClipData myClip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_frm_sales_3d_v2_admin);
        Intent intent = getIntent();
        btnEntry = findViewById(R.id.btnEntry);
        String lang = g.getUserLanguage();
        title = findViewById(R.id.txtTitle);
        txtRemark = findViewById(R.id.txtRemark);
        txtRefNo = findViewById(R.id.txtRefNo);
        optSales = findViewById(R.id.chkSales);
        optBuy = findViewById(R.id.chkBuy);
        currentList = findViewById(R.id.GridCurrentList);
        txtTotal = findViewById(R.id.txtCurrentTotal);
        txtTimer = findViewById(R.id.txtTimer);
        btnBook = findViewById(R.id.btnBook);
        lblRemark = findViewById(R.id.lblRemark);
        lblCode = findViewById(R.id.lblCode);
        lblPrice = findViewById(R.id.lblPrice);
        lblAmount = findViewById(R.id.lblAmount);
        lblCommission = findViewById(R.id.lblCor);
        lblFactor = findViewById(R.id.lblFactor);
        btnGetOver = findViewById(R.id.btnGetOver);
        txtFill = findViewById(R.id.txtFill);
        txtAvalBalance = findViewById(R.id.txtAvalBalance);
        chkSMS = findViewById(R.id.chkSMS);
        // Starts as the login id. InitFormData overwrites it with the username from the server,
        // and the user browser can change it again.
        txtRemark.setText(g.getUserLoginID());
        UIUtil.hideKeyboard(frmSales3dv2Admin.this);

        builder = new AlertDialog.Builder(this);
        btnList = findViewById(R.id.btnList);
        btnSave = findViewById(R.id.btnSave);
        btnHot = findViewById(R.id.btnHot);
        btnLedger = findViewById(R.id.btnLedger);
        btnBlock = findViewById(R.id.btnBlock);
        txtBlockCount = findViewById(R.id.txtBlockCount);
        txtHotCount = findViewById(R.id.txtHotCount);
        txtLedgerCount = findViewById(R.id.txtLedgerCount);
        frmTitle = findViewById(R.id.frmTitle);
        frmVoucherInfo = findViewById(R.id.frmVoucherInfo);
        frmTableHeader = findViewById(R.id.frmTableHeader);
        btnSMSInput = findViewById(R.id.btnSMSInput);
        txtBlockCount.setVisibility(View.GONE);
        txtHotCount.setVisibility(View.GONE);
        txtLedgerCount.setVisibility(View.GONE);
        txtRefNo.setText("");
        beep = MediaPlayer.create(this, R.raw.beep01);
        // Each extra must be a numeric string. Integer.parseInt throws NumberFormatException on a
        // missing or non-numeric value, which stops onCreate.
        UserUnkid = Integer.parseInt(intent.getStringExtra("UserUnkid"));
        Period = Integer.parseInt(intent.getStringExtra("Period"));
        Dimension = Integer.parseInt(intent.getStringExtra("Dimension"));
        // Chained assignment: both fields get the intent value here, but only UserType is later
        // replaced from the server reply.
        MainUserType = UserType = Integer.parseInt(intent.getStringExtra("UserType"));

        myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);


        // User type 4 starts in buy mode, sees both mode checkboxes and gets the over-data button.
        // Every other type is fixed in sales mode with the checkboxes hidden and the book button
        // and balance shown.
        if (MainUserType == 4) {
            optBuy.setChecked(true);
            optSales.setChecked(false);
            optBuy.setVisibility(View.VISIBLE);
            optSales.setVisibility(View.VISIBLE);
            btnBook.setVisibility(View.GONE);
            txtAvalBalance.setVisibility(View.GONE);

            btnGetOver.setVisibility(View.VISIBLE);
            txtFill.setVisibility(View.VISIBLE);

            isSales = false;
        } else {
            optSales.setChecked(true);
            optBuy.setChecked(false);
            optBuy.setVisibility(View.GONE);
            optSales.setVisibility(View.GONE);
            btnBook.setVisibility(View.VISIBLE);
            txtAvalBalance.setVisibility(View.VISIBLE);

            btnGetOver.setVisibility(View.GONE);
            txtFill.setVisibility(View.GONE);

            isSales = true;
        }

        // Must run after the checkboxes are set above, because InitOption reads optSales to pick
        // colours and visibility.
        InitOption();

        FlagSave = false;
        PressEnterKey = false;
        chkPrint = findViewById(R.id.chkPrint);
        chkPrint.setText("Print");

        // Two label sets are chosen by whether the user language is "Unicode"; every other
        // language value gets the second set.
        if (lang.equals("Unicode")) {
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
        } else {
            lblRemark.setText("အမည္");
            lblPrice.setText("နွုန္း");
            lblAmount.setText("Total");
            lblCommission.setText("ေကာ္");
            lblFactor.setText("အဆ");
            title.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038");
            btnList.setText("ထိုးၿပီး");
            btnSave.setText("သိမ္း");
            btnEntry.setText("ထိုး");
        }

        // Commission and factor labels are always hidden here, although the values are still
        // stored per row.
        lblCommission.setVisibility(View.GONE);
        lblFactor.setVisibility(View.GONE);

        // InitFormData is asynchronous. The two lines after it run before its reply arrives, so
        // the Commission and Factor from the reply replace these zeros.
        InitFormData();
        Commission = 0.0;
        Factor = 0.0;
        g.setDimension(Dimension);

        // The user browser opens only for main user type 2; for other types a tap on the remark
        // field does nothing here.
        txtRemark.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (MainUserType == 2) {
                    ShowUserDropDown();
                }
            }
        });

        // Keeps exactly one mode checked. InitOption first applies colours for the new state, then
        // the other checkbox is set to the opposite value. That fires its listener once, and its
        // setChecked back on this box changes nothing, so the chain stops. Example: checking Sales
        // unchecks Buy, Buy's listener sets isSales true and calls setChecked(true) on Sales,
        // which is already checked.
        optSales.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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

        // Mirror of the Sales listener. Its setChecked on optSales fires that listener only when
        // the value actually changes, so the two listeners do not loop.
        optBuy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
        btnEntry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Every screen-opening button except book and get-over restarts the 90-second
                // session before acting.
                InitSessionTimer();
                ShowKeyPad();
            }
        });

        btnBlock.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShowBlockListFrom();
                InitSessionTimer();
            }
        });

        btnBook.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Book and get-over stop the session timer instead of restarting it; the flag
                // takes effect at the timer's next one-second tick.
                ShowBookInputFrom();
                sessionTimerCancel = true;
            }
        });

        btnGetOver.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GetOverData();
                sessionTimerCancel = true;
            }
        });

        btnSMSInput.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ShowSMSInputFrom();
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

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Saving does not touch the session timer. The save reply's InitMe clears the
                // grid.
                Saveit();
            }
        });
        UIUtil.hideKeyboard(frmSales3dv2Admin.this);
    }

    @Override
    public void onBackPressed() {
        // press back twice to exit

        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try {
                if (PrinterConnected) {
                    disconnectBT();
                }
                // Stops the session timer at its next tick so it cannot reload or finish the
                // screen after exit starts.
                sessionTimerCancel = true;

                // backToast is non-null here because reaching this branch needs an earlier press,
                // which created it.
                backToast.cancel();
                // Sets the result before finish so the calling activity receives RESULT_OK.
                setResult(RESULT_OK);
                finish();
                super.onBackPressed();

            } catch (Exception e) {

            }
            return;
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onDestroy() {
        // The period timer is cancelled directly. The static session timer is only flagged and
        // stops on its next tick.
        sessionTimerCancel = true;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (beep != null) {
            // Releasing the MediaPlayer frees its native resources; the field is cleared so it is
            // not used again after release.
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

    private void InitOption() {
        // Sales mode and buy mode each get their own background colour on the title, voucher and
        // header bars. Sales shows the balance; buy shows the over-data button and fill text
        // instead.
        if (optSales.isChecked()) {
            frmTitle.setBackgroundColor(Color.parseColor("#135700"));
            frmVoucherInfo.setBackgroundColor(Color.parseColor("#135700"));
            frmTableHeader.setBackgroundColor(Color.parseColor("#135700"));
            txtAvalBalance.setVisibility(View.VISIBLE);
            btnGetOver.setVisibility(View.GONE);
            txtFill.setVisibility(View.GONE);
        } else {
            frmTitle.setBackgroundColor(Color.parseColor("#750404"));
            frmVoucherInfo.setBackgroundColor(Color.parseColor("#750404"));
            frmTableHeader.setBackgroundColor(Color.parseColor("#750404"));
            txtAvalBalance.setVisibility(View.GONE);
            btnGetOver.setVisibility(View.VISIBLE);
            txtFill.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Maps server user rows to browser items, keeping unkid, taking description from username, and
     * adding an empty selecttype and selected 0. For global user type 2, FormType 0 drops the
     * logged-in user and any other FormType keeps only that user. Every other user type keeps all
     * rows. A row that fails to read is reported in a toast and skipped, and the loop goes on.
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray dataArray) {
        JSONArray BrowserItems = new JSONArray();
        for (int i = 0; i < dataArray.length(); i++) {
            try {
                JSONObject obj = dataArray.getJSONObject(i);

                if (g.getUserType() == 2) {
                    if (Globals.FormType == 0) {
                        if (Integer.parseInt(obj.getString("unkid")) != g.getUserunkid()) {
                            JSONObject bObj = new JSONObject();
                            bObj.put("unkid", obj.getString("unkid"));
                            bObj.put("description", obj.getString("username"));
                            bObj.put("selecttype", "");
                            bObj.put("selected", 0);
                            BrowserItems.put(bObj);
                        }
                    } else {
                        if (Integer.parseInt(obj.getString("unkid")) == g.getUserunkid()) {
                            JSONObject bObj = new JSONObject();
                            bObj.put("unkid", obj.getString("unkid"));
                            bObj.put("description", obj.getString("username"));
                            bObj.put("selecttype", "");
                            bObj.put("selected", 0);
                            BrowserItems.put(bObj);
                        }
                    }
                } else {
                    JSONObject bObj = new JSONObject();
                    bObj.put("unkid", obj.getString("unkid"));
                    bObj.put("description", obj.getString("username"));
                    bObj.put("selecttype", "");
                    bObj.put("selected", 0);
                    BrowserItems.put(bObj);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
        return BrowserItems;
    }

    /**
     * Opens the generic browser with the converted user list under request code 3.
     * onActivityResult takes the chosen Unkid into UserUnkid and shows the Description in the
     * remark field.
     */
    private void ShowUserDropDown() {
        Intent intent = new Intent(this, frmBrowser.class);
        intent.putExtra("Data", CustomerJSONArray.toString());
        intent.putExtra("Title", "မာကာရွေးရန်");
        intent.putExtra("IncludeALL", "0");
        intent.putExtra("ShowToolbar", "1");
        startActivityForResult(intent, 3);
    }

    /**
     * Turns CurrentList into code and amount pairs for the keypad. The amount is the displayed
     * price with commas removed, so "1,500" becomes "1500". An exception ends the loop and returns
     * the pairs built so far.
     */
    private JSONArray getCurrentData() {
        JSONArray Data = new JSONArray();
        try {
            for (CurrentdListItem item : CurrentList) {
                JSONObject o = new JSONObject();
                o.put("code", item.getOrgcode());
                o.put("amount", item.getPrice().replace(",", ""));
                Data.put(o);
            }
        } catch (Exception ex) {

        }
        return Data;
    }

    /**
     * Sends the hot, block, ledger and current rows as JSON strings plus limit, units and the last
     * price. The result comes back under request code 1.
     */
    private void ShowKeyPad() {
        UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
        JSONArray CurrentData = getCurrentData();
        Intent intent = new Intent(getApplicationContext(), frmD3KeypadForAdmin.class);
        intent.putExtra("HotData", HotData.toString());
        intent.putExtra("BlockData", BlockData.toString());
        intent.putExtra("LedgerData", LedgerData.toString());
        intent.putExtra("CurrentData", CurrentData.toString());
        intent.putExtra("Limit", String.valueOf(MainLimit));
        intent.putExtra("UserUnit", String.valueOf(AgentUnit));
        intent.putExtra("UserMinUnit", String.valueOf(AgentMinUnit));
        intent.putExtra("Price", MyPrice);
        startActivityForResult(intent, 1);
    }

    /**
     * Finds the row's position by id, removes it, and calls showGrid with empty arguments, which
     * only redraws the grid and total.
     */
    private void DeleteRow(long unkid) {
        final int pos = this.SearchCurrentListIndex(unkid);
        CurrentList.remove(pos);
        showGrid("", "");
    }

    /**
     * Returns the index of the last row with the given id, or 0 when no row matches.
     */
    private int SearchCurrentListIndex(long unkid) {
        int index = 0;
        for (int i = 0; i < CurrentList.size(); i++) {
            if (CurrentList.get(i).getUnkid() == unkid) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Opens the SMS input screen under request code 2; its "SMSData" result is parsed by
     * PrepareSMS.
     */
    private void ShowSMSInputFrom() {
        Intent intent = new Intent(getApplicationContext(), frmSMSInputV2.class);
        intent.putExtra("Period", String.valueOf(Period));
        intent.putExtra("Dimension", String.valueOf(Dimension));
        intent.putExtra("PeriodType", String.valueOf(PeriodType));
        startActivityForResult(intent, 2);
    }

    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Keypad result. "ShowKeypad" "1" reopens the keypad afterwards, "SaveStatus" "1" asks for
        // a save, and "PrintStatus" sets the print checkbox. All three extras must be present,
        // because equals is called on each.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String code = data.getStringExtra("Code");
                String _Price = data.getStringExtra("Price");
                MyPrice = _Price;
                if (data.getStringExtra("ShowKeypad").equals("1")) {
                    IsShowKeyPad = true;
                } else {
                    IsShowKeyPad = false;
                }
                String saveStatus = data.getStringExtra("SaveStatus");
                String PrintStatus = data.getStringExtra("PrintStatus");
                if (saveStatus.equals("1")) {
                    SaveStatus = true;
                } else {
                    SaveStatus = false;
                }

                if (PrintStatus.equals("1")) {
                    chkPrint.setChecked(true);
                } else {
                    chkPrint.setChecked(false);
                }

                // A code and price pair adds a row, and showGrid then saves if SaveStatus is set.
                // With an empty entry and SaveStatus set, the current list is saved directly. The
                // flag is cleared after the save is started.
                if (code.length() > 0 && _Price.length() > 0) {
                    showGrid(code, _Price);
                } else if (SaveStatus) {
                    Saveit();
                    SaveStatus = false;
                }
                // The session restarts before the keypad may reopen, so each keypad round trip
                // gives a fresh 90 seconds.
                InitSessionTimer();
                if (IsShowKeyPad) ShowKeyPad();
            }
        } else if (requestCode == 2) //SMS Input
        {
            if (resultCode == RESULT_OK) {
                try {
                    // Parse errors in the pasted text, such as a missing second '#' or a
                    // non-numeric amount, reach this catch and are shown as a toast.
                    PrepareSMS(data.getStringExtra("SMSData"));
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        } else if (requestCode == 3) //Customer Name Browser
        {
            if (resultCode == RESULT_OK) {
                // The browser returns the id as a string; it becomes the UserUnkid that Saveit and
                // ShowSalesListForm send.
                UserUnkid = Integer.parseInt(data.getStringExtra("Unkid"));
                String CusName = data.getStringExtra("Description");
                txtRemark.setText(CusName);
            }
        } else if (requestCode == 4) {
            // Request code 4 comes from both the ledger list and the book input screen. The result
            // code is not checked, and any failure to read or parse "OverData" is ignored.
            try {
                String OverData = data.getStringExtra("OverData");
                showGrid(new JSONArray(OverData));
            } catch (Exception ex) {

            }
        } else {
            // Any other request code, including 0 from the Bluetooth enable request, only restarts
            // the session.
            InitSessionTimer();
        }
    }

    /**
     * Parses text between the first two '#' characters. Each line holds either one "desc-amount"
     * entry or several entries joined by '|'. "TRI" maps to code "T"; other descriptions go
     * through D3Utility.GetCodeFromMMDesc. An amount "a/b" spreads over the detail codes of
     * code+"R": the detail equal to the base code gets a and every other detail gets b. Zero
     * amounts are skipped. Example: "x#TRI-100#y" adds one row for code "T" with price 100.
     */
    private void PrepareSMS(String txtSMS) {
        String dataText = "";
        String MMCode = "";
        int dPos = txtSMS.indexOf('#');
        dataText = txtSMS.substring(dPos + 1);
        dPos = dataText.indexOf('#');
        // When no second '#' follows, indexOf returns -1 and substring throws, which the caller
        // shows as a toast.
        dataText = dataText.substring(0, dPos);
        String arryTxt[] = dataText.split("\n");
        for (String s : arryTxt) {
            String code = "T";
            int index = s.indexOf('|');
            // '|' at any position after the first character marks a multi-entry line. A line
            // starting with '|' goes to the single-entry branch below.
            if (index > 0) {
                String data[] = s.split("\\|");
                for (String item : data) {
                    String data1[] = item.split("-");
                    // Entries without a '-' yield one part and are skipped silently.
                    if (data1.length > 1) {
                        if (data1[0].equals("TRI")) {
                            code = "T";
                        } else {
                            MMCode = data1[0].trim();
                            code = D3Utility.GetCodeFromMMDesc(MMCode);
                        }
                        // Carriage returns are stripped so lines from text with CRLF endings parse
                        // as plain numbers.
                        int r = data1[1].replace("\r", "").indexOf("/");
                        if (r >= 0) {
                            //Reverse
                            long a = Long.parseLong(data1[1].replace("\r", "").substring(0, r).trim());
                            long b = Long.parseLong(data1[1].replace("\r", "").substring(r + 1).trim());
                            String[] RCodeDetails = D3Utility.GetDetail(code + "R");
                            for (String dCode : RCodeDetails) {
                                if (dCode.equals(code)) {
                                    if (a != 0) {
                                        // showGrid passes the plain amount to AddToCurrentList,
                                        // which scales it by the unit factor and, with no '/',
                                        // adds one row.
                                        showGrid(dCode, String.valueOf(a));
                                    }
                                } else {
                                    if (b != 0) {
                                        showGrid(dCode, String.valueOf(b));
                                    }
                                }
                            }
                        } else {
                            long a = Long.parseLong(data1[1].replace("\r", "").trim());
                            if (a != 0) {
                                showGrid(code, String.valueOf(a));
                            }
                        }
                    }
                }
            } else {
                // Single-entry line. It gets the same TRI mapping, reverse spreading and zero
                // skipping as each entry of a '|' line.
                String data1[] = s.split("-");
                if (data1.length > 1) {
                    if (data1[0].equals("TRI")) {
                        code = "T";
                    } else {
                        MMCode = data1[0].trim();
                        code = D3Utility.GetCodeFromMMDesc(MMCode);
                    }
                    int r = data1[1].replace("\r", "").indexOf("/");
                    if (r >= 0) {
                        //Reverse
                        long a = Long.parseLong(data1[1].replace("\r", "").substring(0, r).trim());
                        long b = Long.parseLong(data1[1].replace("\r", "").substring(r + 1).trim());
                        String[] RCodeDetails = D3Utility.GetDetail(code + "R");
                        for (String dCode : RCodeDetails) {
                            if (dCode.equals(code)) {
                                if (a != 0) {
                                    showGrid(dCode, String.valueOf(a));
                                }
                            } else {
                                if (b != 0) {
                                    showGrid(dCode, String.valueOf(b));
                                }
                            }
                        }
                    } else {
                        long a = Long.parseLong(data1[1].replace("\r", "").trim());
                        if (a != 0) {
                            showGrid(code, String.valueOf(a));
                        }
                    }
                }
            }
        }
    }

    private void InitFormData() {
        // Loads the screen's state for the dimension and user id. The reply drives the whole
        // start-up and is read on the main thread by the Volley listener.
        String url = getString(R.string.base_url) + "/d3/getInitFormDataForAdminForAndroid";
        String TrnDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JSONObject jsonBody = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("dimension", String.valueOf(Dimension));
        params.put("userunkid", String.valueOf(UserUnkid));
        jsonBody = new JSONObject(params);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONObject D = response.getJSONObject("Data");
                    JSONObject periodData = D.getJSONObject("PeriodData");
                    // Every period field is read as a string and parsed; a non-numeric status
                    // value raises NumberFormatException, which the JSONException catch below does
                    // not cover.
                    PeriodType = periodData.getString("ptype");
                    PeriodUnkid = Integer.parseInt(periodData.getString("period"));
                    Period = PeriodUnkid;
                    PeriodDesc = periodData.getString("perioddesc");
                    PeriodStartDate = periodData.getString("PeriodStartDate");
                    PeriodEndDate = periodData.getString("PeriodEndDate");
                    PeriodStartTime = periodData.getString("PeriodStartTime");
                    PeriodEndTime = periodData.getString("PeriodEndTime");

                    PeriodAdminEndTime = periodData.getString("PeriodAdminEndTime");
                    PeriodStatus = Integer.parseInt(periodData.getString("PeriodStatus"));
                    PeriodSuspend = Integer.parseInt(periodData.getString("PeriodSuspend"));
                    PeriodIsOver = Integer.parseInt(periodData.getString("PeriodIsOver"));

                    // Only period type "c" keeps the screen open; any other type closes it at
                    // once.
                    if (!PeriodType.equals("c")) {
                        unloadMe();
                    } else {
                        g.setCurrentPeriod(PeriodUnkid);
                        // This limit goes to the keypad, and a successful save replaces it.
                        MainLimit = Double.parseDouble(D.getString("MainLimit"));
                        LedgerData = D.getJSONArray("LedgerData");
                        HotData = D.getJSONArray("HotData");
                        BlockData = D.getJSONArray("BlockData");
                        JSONArray UserDataArray = D.getJSONArray("UserData");
                        // Only the first element of UserData is used; an empty array throws and
                        // ends up in the JSON error toast.
                        UserData = UserDataArray.getJSONObject(0);
                        UserAvalBalance = Double.parseDouble(D.getString("UserAvalBalance"));
                        AgentAvalBalance = Double.parseDouble(D.getString("AgentAvalBalance"));
                        txtRefNo.setText(D.getString("RefNo"));
                        // -1 here means no customer limit; it is reset to the same value after
                        // every save.
                        CusLimit = -1;
                        txtRemark.setText(UserData.getString("username"));
                        AgentUnkid = Integer.parseInt(UserData.getString("Tuserunkid"));
                        AgentUnit = Integer.parseInt(UserData.getString("unit"));
                        AgentMinUnit = Integer.parseInt(UserData.getString("minunit"));
                        // The main unit stored here is the numerator of the unit factor in
                        // AddToCurrentList.
                        g.setUserMinUnit(Double.parseDouble(D.getString("UserMinUnit")));
                        g.setUNIT(Double.parseDouble(D.getString("MainUnit")));

                        // Hot percent and hot-break values feed checkHotAmountInCurrentList: break
                        // 0 selects the percent rule, any other value is used as a cap.
                        g.setUserD2AHotPer(Double.parseDouble(UserData.getString("D3Per")));
                        g.setUserD2AHotBreak(Double.parseDouble(UserData.getString("D3HotBreak")));
                        Commission = Double.parseDouble(UserData.getString("D3Commission"));
                        Factor = Double.parseDouble(UserData.getString("D3Factor"));

                        UserPhoneNo = UserData.getString("phoneno");
                        UserName = UserData.getString("username");

                        if (g.getUserLanguage().equals("Unicode")) {
                            title.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038(" + PeriodDesc + ") \u1000\u103c\u102d\u1019\u103a");
                        } else {
                            title.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038(" + PeriodDesc + ") \u1080\u1000\u102d\u1019\u1039");
                        }

                        AgentUnkid = Integer.parseInt(UserData.getString("Tuserunkid"));
                        UserType = Integer.parseInt(UserData.getString("usertypeunkid"));


                        // For a user of type 2 the user is its own agent, so Saveit sends the same
                        // id as both userunkid and agentunkid.
                        if (UserType == 2) {
                            AgentUnkid = UserUnkid;
                        } else {
                            AgentUnkid = Integer.parseInt(UserData.getString("Tuserunkid"));
                        }


                        // Only "0" clears the print and SMS checkboxes; any other value checks
                        // them.
                        if (UserData.getString("printvoucher").equals("0")) {
                            chkPrint.setChecked(false);
                        } else {
                            chkPrint.setChecked(true);
                        }

                        if (UserData.getString("sendsms").equals("0")) {
                            chkSMS.setChecked(false);
                        } else {
                            chkSMS.setChecked(true);
                        }

                        JSONArray CustomersData = new JSONArray();
                        CustomersData = D.getJSONArray("AgentData");
                        // An empty AgentData leaves the previous browser list in place.
                        if (CustomersData.length() > 0) {
                            CustomerJSONArray = ConvertToBrowserItemJSONArrayForUser(CustomersData);
                        }

                        // Entry opens only when the period is not over, its status is 0 and it is
                        // not suspended. InitMe clears the grid, InitAvalAmount derives the
                        // balance label, and InitCountDownTimer picks the timer phase.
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
                Toast.makeText(getApplicationContext(), " error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(jsonRequest);
    }

    /**
     * Closes the screen without setting a result, unlike the double back press.
     */
    private void unloadMe() {
        finish();
    }

    /**
     * Each of the three flags shows its own non-cancellable dialog, so more than one can appear.
     * Every OK button opens the admin sales list. The shared builder gets a new title and message
     * before each create.
     */
    private void checkPeriodInfo() {
        String lang = g.getUserLanguage();
        String title = "အကြောင်းကြားစာ";
        String message = "";
        if (PeriodIsOver == 1) {
            if (lang.equals("Unicode")) {
                message = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
                title = "အကြောင်းကြားစာ";
            } else {
                message = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
                title = "အေၾကာင္းၾကားစာ";
            }
            builder.setTitle(title);
            builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShowSalesListForm();
                }
            });

            AlertDialog alert = builder.create();
            alert.setTitle(title);
            alert.show();
        }

        if (PeriodSuspend == 1) {
            if (lang.equals("Unicode")) {
                message = "\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                title = "အကြောင်းကြားစာ";
            } else {
                message = "\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                title = "အေၾကာင္းၾကားစာ";
            }

            builder.setTitle(title);
            builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShowSalesListForm();
                }
            });

            AlertDialog alert = builder.create();
            alert.setTitle(title);
            alert.show();


        }
        if (PeriodStatus == 1) {
            if (lang.equals("Unicode")) {
                message = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                title = "အကြောင်းကြားစာ";
            } else {
                message = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                title = "အေၾကာင္းၾကားစာ";
            }
            builder.setTitle(title);
            builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    ShowSalesListForm();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle(title);
            alert.show();
        }
    }

    /**
     * Starts a new batch: the id counter goes to 0, the flags are cleared and CurrentList is
     * replaced by an empty list. Then the grid and total are redrawn empty through showGrid.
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
        CurrentList = new ArrayList<CurrentdListItem>();
        showGrid("", "");
    }

    private void ShowSalesListForm() {
        // The period and dimension are also stored in globals before the sales list opens.
        g.setCurrentPeriod(PeriodUnkid);
        g.setDimension(Dimension);
        Intent intent = new Intent(this, frmSalesCurrentListAdmin.class);
        intent.putExtra("PeriodUnkid", String.valueOf(Period));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        startActivity(intent);
    }

    private void ShowHotListForm() {
        Intent intent = new Intent(this, frmAdminHotUserList.class);
        intent.putExtra("PeriodUnkid", String.valueOf(Period));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        // Prefers the agent id and falls back to the user id when AgentUnkid is 0. HBType "1" asks
        // the screen for the hot list.
        if (AgentUnkid != 0) {
            intent.putExtra("UserUnkid", String.valueOf(AgentUnkid));
        } else {
            intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        }
        intent.putExtra("HBType", "1");
        startActivity(intent);
    }


    private void ShowBlockListFrom() {
        Intent intent = new Intent(this, frmAdminHotBlockList.class);
        intent.putExtra("PeriodUnkid", String.valueOf(Period));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        // HBType "2" asks the shared hot/block screen for the block list. The screen is started
        // without waiting for a result.
        intent.putExtra("HBType", "2");
        startActivity(intent);
    }

    private void ShowLedgerListFrom() {
        Intent intent = new Intent(this, frmAdminLedgerOverList.class);
        intent.putExtra("PeriodUnkid", String.valueOf(Period));
        intent.putExtra("DimensionUnkid", String.valueOf(Dimension));
        // Request code 4 lets the ledger list return "OverData" rows that are appended to the
        // grid.
        startActivityForResult(intent, 4);
    }

    /**
     * Picks the balance from agent and user limits, where -1 means no limit. If the agent is
     * unlimited, the user's value is used. If both are limited and the agent's is larger, the
     * user's is used. Otherwise the agent's is used. Example: agent 5000, user 3000 gives "Limit :
     * 3,000"; agent 2000, user -1 gives 2000. When the chosen value is -1, a very large number is
     * stored and the label is blank.
     */
    private void InitAvalAmount() {
        if (AgentAvalBalance == -1) {
            CusAvalBalance = UserAvalBalance;
            if (UserAvalBalance == -1) {
                AvalBalance = 999999999999999L;

                txtAvalBalance.setText(" ");
            } else {
                AvalBalance = UserAvalBalance;


                txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
            }
        } else {
            if (UserAvalBalance != -1 && AgentAvalBalance > UserAvalBalance) {
                CusAvalBalance = UserAvalBalance;
                if (UserAvalBalance == -1) {
                    AvalBalance = 999999999999999L;

                    txtAvalBalance.setText("");
                } else {
                    AvalBalance = UserAvalBalance;


                    txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
                }
            } else {
                CusAvalBalance = AgentAvalBalance;
                if (AgentAvalBalance == -1) {
                    AvalBalance = 999999999999999L;

                    txtAvalBalance.setText("");
                } else {
                    AvalBalance = AgentAvalBalance;


                    txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
                }
            }
        }
    }

    private void InitCountDownTimer() {
        // Sets the default time zone of the whole process so the parser reads the server times at
        // a +6:30 offset.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+6:30"));
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date StartTime = null;
        Date EndTime = null;
        try {
            StartTime = parser.parse(PeriodStartTime);
            EndTime = parser.parse(PeriodAdminEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }

        Date nowDateTime = new Date();
        // "Not after" includes the exact start instant, so a start equal to now still counts as
        // before operation time, with zero milliseconds left.
        if (!nowDateTime.after(StartTime)) {

            // Before the start the timer counts down to the start time. Its onFinish calls this
            // method again, which then moves into the operation phase. Example: start 10:00, now
            // 09:58 gives 120000 ms; at 10:00 the countdown switches to the admin end time.
            mTimeLeftInMillis = StartTime.getTime() - nowDateTime.getTime();
            startTimer();
            IsBeforeOperationTime = true;
        } else {
            if (nowDateTime.before(EndTime)) {
                // Operation Time
                mTimeLeftInMillis = EndTime.getTime() - nowDateTime.getTime();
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
        }
    }

    /**
     * Restarts the session at the full 90 seconds and clears the cancel flag, so the new timer
     * keeps running.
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
     * Only one session timer is alive at a time because the static one is cancelled first. A tick
     * that sees the cancel flag resets SessionCount and stops the timer, so onFinish does not run.
     */
    private void startSessionTimer() {
        if (sessionCountDownTimer != null) sessionCountDownTimer.cancel();
        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeLeftinMillis = millisUntilFinished;
                if (sessionTimerCancel) {
                    SessionCount = 0;
                    this.cancel();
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
                        InitFormData();
                        InitSessionTimer();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }.start();
        sessionTimerRunning = true;
    }

    /**
     * Replaces any running period timer. It ticks every second to redraw the label and
     * re-evaluates the phase when it ends.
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
        // mCountDownTimer must already exist; pausing before startTimer has run throws
        // NullPointerException.
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    private void resetTimer() {
        // Restores the 10-minute value and redraws the label without starting a timer.
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
    }

    /**
     * Splits the remaining milliseconds into days, hours, minutes and seconds. Example: 90061000
     * ms is 90061 s, which gives 1 day, 1 hour, 1 minute and 1 second, shown as "01:01:01:01".
     * Below one day the days field is left out.
     */
    private void updateCountDownText() {
        long minutes = mTimeLeftInMillis / 1000 / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        minutes = minutes % 60;
        long seconds = (mTimeLeftInMillis / 1000) % 60;
        hours = hours % 24;
        String timeFormatted = "";


        if (days > 0) {
            timeFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", days, hours, minutes, seconds);
        } else {
            timeFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        }

        if (IsBeforeOperationTime) {
            if (g.getUserLanguage().equals("Unicode")) {
                txtTimer.setText("စတင်ရန် : :" + timeFormatted);
            } else {
                txtTimer.setText("စတင္ရန္ :" + timeFormatted);
            }
        } else {
            // In the closing phase, the beep plays on even seconds once less than a minute is left
            // and the seconds are at or below the configured alarm count, so it sounds every two
            // seconds.
            if (seconds <= g.getAlarmMinuteCount() && minutes == 0 && hours == 0 && days == 0) {
                if (seconds % 2 == 0) {
                    // even number
                    General.PlayBeepSound(getApplicationContext());
                }
            }
            if (g.getUserLanguage().equals("Unicode")) {
                txtTimer.setText("ပိတ်ရန် : :" + timeFormatted);
            } else {
                txtTimer.setText("ပိတ္ရန္ :" + timeFormatted);
            }
        }
    }

    /**
     * Reads the array from last to first, so the newest server row comes first in the list. The
     * code is shown through D3Utility.GetDesc while the raw code is kept as orgcode. A row that
     * fails to parse is reported and skipped.
     */
    private List<CurrentdListItem> getDataToDisplay(JSONArray obj) {
        List<CurrentdListItem> ListData = new ArrayList<CurrentdListItem>();
        for (int i = obj.length() - 1; i >= 0; i--) {
            try {
                JSONObject c = obj.getJSONObject(i);
                CurrentdListItem TempList = new CurrentdListItem();
                TempList.setUnkid(Long.parseLong(c.getString("unkid")));
                TempList.setCommission(Double.parseDouble(c.getString("commission")));
                TempList.setFactor(Double.parseDouble(c.getString("factor")));
                TempList.setCode(D3Utility.GetDesc(c.getString("code")));
                TempList.setOrgcode(c.getString("code"));
                TempList.setRemark(c.getString("remark"));
                TempList.setPrice(Globals.formatter.format(Double.parseDouble(c.getString("price"))));
                TempList.setAmount(Globals.formatter.format(Double.parseDouble(c.getString("amount"))));
                ListData.add(TempList);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return ListData;
    }

    /**
     * Appends server rows, then rebuilds the grid with a new adapter over CurrentList and scrolls
     * to the last row. A tap on a row asks for confirmation and deletes it by id. The total is
     * recomputed, and a pending SaveStatus starts Saveit.
     */
    private void showGrid(JSONArray CurrentData) {
        try {
            AddToCurrentList(CurrentData);
            General.PlayKeyPressSound(getApplicationContext());
            // The row count appears in the code header only when rows exist; an empty list clears
            // the adapter and shows the plain header.
            if (CurrentList.size() != 0) {
                lblCode.setText("Code  ( " + CurrentList.size() + " )");
                mAdapter = new CurrentListNewGridAdaptor(CurrentList, false);
                mAdapter.notifyDataSetChanged();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(layoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(mAdapter);
                currentList.smoothScrollToPosition(CurrentList.size() - 1);
            } else {
                lblCode.setText("Code");
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(layoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);
            }
            mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
                @Override
                public void onItemClick(CurrentdListItem item) {
                    try {
                        final long unkid = item.getUnkid();
                        final String code = item.getCode();
                        builder.setTitle("Confirmation");
                        // The shared builder's title and message are replaced on every tap, so
                        // each dialog names the tapped row's displayed code.
                        builder.setMessage("Do you want to delete this code( " + code + " ) ?").setCancelable(false).setPositiveButton("Yes", new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DeleteRow(unkid);
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        // create alert dialog
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setTitle("Confirmation!");
                        // show it
                        alertDialog.show();
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "eRROR : =>" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            // The total is the sum of row amounts, not prices; for a single code with quantity
            // above 1 the two differ.
            double total = GetSumAmount();
            txtTotal.setVisibility(View.VISIBLE);
            txtTotal.setText("Total : ".concat(Globals.formatter.format(total)));
            if (SaveStatus) {
                Saveit();
                SaveStatus = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showGrid(String Code, String price) {
        try {
            // Two empty strings mean redraw only, which InitMe and DeleteRow use to refresh the
            // grid without adding a row.
            if (!Code.equals("") || !price.equals("")) {
                AddToCurrentList(Code, price);
                General.PlayKeyPressSound(getApplicationContext());
            }

            if (CurrentList.size() != 0) {
                lblCode.setText("Code  ( " + CurrentList.size() + " )");
                // A new adapter is built on each refresh over the same CurrentList object, so
                // deletions through DeleteRow show up on the next redraw.
                mAdapter = new CurrentListNewGridAdaptor(CurrentList, false);
                mAdapter.notifyDataSetChanged();
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(layoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(mAdapter);
                currentList.smoothScrollToPosition(CurrentList.size() - 1);
            } else {
                lblCode.setText("Code");
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(layoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);
            }

            mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
                @Override
                public void onItemClick(CurrentdListItem item) {

                    try {
                        final long unkid = item.getUnkid();
                        final String code = item.getCode();
                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to delete this code( " + code + " ) ?").setCancelable(false).setPositiveButton("Yes", new
                                DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DeleteRow(unkid);
                                    }
                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        // create alert dialog
                        AlertDialog alertDialog = builder.create();
                        alertDialog.setTitle("Confirmation!");
                        // show it
                        alertDialog.show();
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), "eRROR : =>" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });

            double total = GetSumAmount();
            txtTotal.setVisibility(View.VISIBLE);
            txtTotal.setText("Total : ".concat(Globals.formatter.format(total)));

            // A save requested by the keypad runs here, after the new row is in CurrentList, so
            // that row is included in the posted batch.
            if (SaveStatus) {
                Saveit();
                SaveStatus = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds one row per object, taking "code" as both the displayed code and orgcode and "amount"
     * as both price and amount, without unit scaling. An exception stops the loop, and rows
     * already added stay.
     */
    private void AddToCurrentList(JSONArray CurrentData) {
        CurrentdListItem item = new CurrentdListItem();
        try {
            for (int i = 0; i < CurrentData.length(); i++) {
                JSONObject obj = CurrentData.getJSONObject(i);

                int id = ++unkid;
                CurrentdListItem aListItem = new CurrentdListItem();
                aListItem.setUnkid(id);
                aListItem.setCommission(Commission);
                aListItem.setFactor(Factor);
                aListItem.setCode(obj.getString("code"));
                aListItem.setOrgcode(obj.getString("code"));
                aListItem.setRemark("");

                double _price = Double.parseDouble(obj.getString("amount"));

                double sales = 0;
                sales = _price;
                aListItem.setPrice(Globals.formatter.format(_price));
                aListItem.setAmount(Globals.formatter.format(sales));
                CurrentList.add(aListItem);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Scales the entered price by UNIT divided by AgentUnit. Example: UNIT 1000 and AgentUnit 100
     * give 10, so price "5" becomes 50. A "a/b" price adds one row per detail of code+"R": the
     * detail equal to the code gets a times the factor and the others get b times the factor, each
     * with price equal to amount.
     */
    private void AddToCurrentList(String code, String price) {
        CurrentdListItem item = new CurrentdListItem();
        int r = price.indexOf("/");
        double UnitFactor = g.getUNIT() / AgentUnit;
        // A '/' at index 0 is not treated as reverse; the whole string then reaches parseDouble
        // below and fails into the toast.
        if (r > 0) {
            String s = code + "R";
            int quantity = D3Utility.GetQty(s);
            //get detail list, and create R code
            double price1 = Double.parseDouble(price.substring(0, price.indexOf("/"))) * UnitFactor;
            double price2 = Double.parseDouble(price.substring(price.indexOf("/") + 1)) * UnitFactor;
            String[] listDetail = D3Utility.GetDetail(code + "R");
            for (String dCode : listDetail) {
                double _pricetemp = price1;
                if (code.equals(dCode)) {
                    _pricetemp = price1;
                } else {
                    _pricetemp = price2;
                }

                int id = ++unkid;
                CurrentdListItem aListItem = new CurrentdListItem();
                aListItem.setUnkid(id);
                aListItem.setCommission(Commission);
                aListItem.setFactor(Factor);
                aListItem.setCode(dCode);
                aListItem.setOrgcode(dCode);
                aListItem.setRemark("");
                aListItem.setPrice(Globals.formatter.format(_pricetemp));
                aListItem.setAmount(Globals.formatter.format(_pricetemp));
                CurrentList.add(aListItem);
            }
        } else {
            try {
                int id = ++unkid;
                CurrentdListItem aListItem = new CurrentdListItem();
                aListItem.setUnkid(id);
                aListItem.setCommission(Commission);
                aListItem.setFactor(Factor);
                // A single entry is shown through its description but keeps the raw code as
                // orgcode, which is what getCurrentData and Saveit send.
                aListItem.setCode(D3Utility.GetDesc(code));
                aListItem.setOrgcode(code);
                aListItem.setRemark("");
                int qty = D3Utility.GetQty(code);
                double sales = 0;
                sales = Double.parseDouble(price) * UnitFactor;
                aListItem.setPrice(Globals.formatter.format(sales));
                // Amount is quantity times the scaled price. Example: if GetQty returns 6 and the
                // scaled price is 50, the amount is 300 while the row price stays 50.
                aListItem.setAmount(Globals.formatter.format(qty * sales));
                CurrentList.add(aListItem);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sums row amounts after removing thousands commas; a row whose amount does not parse is left
     * out of the sum.
     */
    private double GetSumAmount() {
        double sum = 0;
        for (CurrentdListItem item : CurrentList) {
            try {
                double s = 0;
                s = Double.parseDouble(item.getAmount().replace(",", ""));
                sum = sum + s;
            } catch (Exception ex) {

            }
        }
        return sum;
    }

    /**
     * Sums the "amount" field of each object; an object that fails is reported in a toast and left
     * out.
     */
    private double GetSumAmount(JSONArray CData) {
        double sum = 0;
        double price = 0;
        for (int i = 0; i < CData.length(); i++) {
            try {
                JSONObject obj = CData.getJSONObject(i);
                price = Double.parseDouble(obj.getString("amount"));
                sum = sum + price;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return sum;
    }

    /**
     * Fetches a new reference number and fresh hot, ledger and block lists. The hot and block
     * badges are shown with their counts only when the lists are non-empty. Errors while reading
     * the reply are ignored.
     */
    private void getRefNo() {
        String url = getString(R.string.base_url) + "/d3/getNewRefNoForCustomerForAn";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JSONObject jsonBody = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension", String.valueOf(g.getDimension()));
        jsonBody = new JSONObject(params);

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {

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

                } catch (Exception e) {

                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        queue.add(jsonRequest);
    }

    /**
     * Hands the phone number and message to the SMS screen, which is started without waiting for a
     * result.
     */
    private void SendSMS(String UserPhoneNo, String Body) {

        Intent intent = new Intent(getApplicationContext(), frmSendSMS.class);
        intent.putExtra("PhoneNumber", UserPhoneNo);
        intent.putExtra("Message", Body);
        startActivity(intent);
    }

    private void ShowBookInputFrom() {
        // Stores dimension 3, period type 0 and channel 0 in globals before opening the ledger
        // entry screen as an admin entry. Its "OverData" result comes back under request code 4
        // and is appended to the grid.
        g.setDimension(3);
        g.setPeriodType(0);
        g.setNewChannel(0);
        Intent intent = new Intent(getApplicationContext(), frmSales3Dv2Ledger.class);
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        intent.putExtra("AdminEntry", String.valueOf(1));
        startActivityForResult(intent, 4);
    }

    private void displayLoader() {
        // A new non-cancellable dialog is made on each call. Every response path of the request
        // that follows dismisses it, so the screen stays blocked only while that request is in
        // flight.
        pDialog = new ProgressDialog(frmSales3dv2Admin.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Posts period and dimension, and on "Success" appends the returned OverData rows through the
     * server-row showGrid. The request uses a zero initial timeout and one retry.
     */
    private void GetOverData() {
        String url = getString(R.string.base_url) + "/d3/getOverDataForAdmin";
        String OperationId = UUID.randomUUID().toString();
        displayLoader();
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            jsonBody.put("period", String.valueOf(PeriodUnkid));
            jsonBody.put("dimension", String.valueOf(Dimension));
            obj = jsonBody;
            String data = jsonBody.toString();
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (response.getString("Result").equals("Success")) {
                                    JSONArray OverData = response.getJSONArray("OverData");
                                    showGrid(OverData);
                                }
                                pDialog.dismiss();
                            } catch (Exception e) {
                                Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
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

            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Posts CurrentList as one batch. On "success" it takes the new total, ref number, saved rows,
     * limit and ledger, prints if asked, builds the SMS text and copies it to the clipboard, sends
     * the SMS when that is checked, and clears the form. PressEnterKey and FlagSave are reset on
     * every reply path, and the loader is dismissed on every path.
     */
    private void Saveit() {
        String url = getString(R.string.base_url) + "/d3/SaveByBatchForAdminForAndroid";
        String OperationId = UUID.randomUUID().toString();
        FlagSave = true;
        displayLoader();
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            jsonBody.put("unkid", String.valueOf(unkid));
            // With an agent id set, the agent goes as "userunkid" and the screen's user as
            // "agentunkid"; otherwise the user id goes first and the agent field is 0.
            if (AgentUnkid != 0) {
                jsonBody.put("userunkid", String.valueOf(AgentUnkid));
                jsonBody.put("agentunkid", String.valueOf(UserUnkid));
            } else {
                jsonBody.put("userunkid", String.valueOf(UserUnkid));
                jsonBody.put("agentunkid", String.valueOf(AgentUnkid));
            }
            jsonBody.put("username", g.getUserName());
            jsonBody.put("sessionid", OperationId);
            jsonBody.put("period", String.valueOf(PeriodUnkid));
            jsonBody.put("dimension", String.valueOf(Dimension));
            jsonBody.put("operation", "Add");

            if (chkPrint.isChecked()) {
                jsonBody.put("printstatus", "1");
            } else {
                jsonBody.put("printstatus", "0");
            }
            jsonBody.put("smsstatus", "0");

            // Dimension 1 sends transaction type "13"; every other dimension sends "23".
            if (Dimension == 1) {
                jsonBody.put("transtype", "13");
            } else {
                jsonBody.put("transtype", "23");
            }

            // Sales mode sends transio 1 and buy mode sends -1, matching the two checkbox states
            // kept mutually exclusive in onCreate.
            if (optSales.isChecked()) {
                jsonBody.put("transio", "1");
            } else {
                jsonBody.put("transio", "-1");
            }

            jsonBody.put("agentunit", String.valueOf(g.getUserUnit()));
            jsonBody.put("mainunit", String.valueOf(g.getUNIT()));
            jsonBody.put("remark", txtRemark.getText().toString().trim());
            jsonBody.put("pcname", General.getDeviceName());

            JSONArray CurrentData = new JSONArray();
            for (CurrentdListItem item : CurrentList) {
                JSONObject o = new JSONObject();
                o.put("code", item.getOrgcode());
                // Each row sends its raw code and its scaled price with commas removed. The array
                // is then posted as a JSON string inside the body, not as a nested array.
                o.put("price", item.getPrice().replace(",", ""));
                CurrentData.put(o);
            }

            jsonBody.put("postdata", CurrentData.toString());
            obj = jsonBody;
            String data = jsonBody.toString();
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (response.getString("result").equals("success")) {
                                    CustomerSalesTotalAmount = response.getDouble("UserTotalSalesAmount");

                                    txtRefNo.setText(response.getString("refno"));
                                    voucherdata = response.getJSONArray("SaveData");

                                    MainLimit = Double.parseDouble(response.getString("Limit"));
                                    LedgerData = response.getJSONArray("LedgerData");
                                    // Printing needs both the checkbox and at least one saved row;
                                    // PrintVoucher also reconnects the printer when needed.
                                    if (chkPrint.isChecked() && voucherdata.length() > 0) {
                                        PrintVoucher();
                                    }

                                    if (voucherdata.length() > 0) {
                                        String voucherDate = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date());
                                        String smsBody = General.PrepareSMSForVoucher(Dimension, voucherDate, txtRefNo.getText().toString(), voucherdata, CustomerSalesTotalAmount, 0, txtRemark.getText().toString());
                                        // The SMS is sent only when its checkbox is on and the
                                        // stored phone number is longer than six characters, while
                                        // the clipboard copy happens for every non-empty save.
                                        if (chkSMS.isChecked() && UserPhoneNo.length() > 6) {
                                            SendSMS(UserPhoneNo, smsBody);
                                        }
                                        myClip = ClipData.newPlainText("text", smsBody);
                                        myClipboard.setPrimaryClip(myClip);
                                    }

                                    CusLimit = -1;
                                    // The batch is cleared only on success; any other result
                                    // leaves CurrentList as it was so it can be saved again.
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

            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same batch post as Saveit, but with transaction type "32" and transio -1 fixed, the user and
     * agent ids in their plain order, and the displayed code instead of the raw code per row. No
     * SMS or clipboard step follows.
     */
    private void SaveCover() {
        String url = getString(R.string.base_url) + "/d3/SaveByBatchCoverForAn";
        String OperationId = UUID.randomUUID().toString();
        FlagSave = true;
        displayLoader();
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JSONObject jsonBody = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            jsonBody.put("unkid", String.valueOf(unkid));
            jsonBody.put("userunkid", String.valueOf(UserUnkid));
            jsonBody.put("agentunkid", String.valueOf(AgentUnkid));
            jsonBody.put("username", g.getUserName());
            jsonBody.put("sessionid", OperationId);
            jsonBody.put("period", String.valueOf(PeriodUnkid));
            jsonBody.put("dimension", String.valueOf(Dimension));
            jsonBody.put("operation", "Add");

            if (chkPrint.isChecked()) {
                jsonBody.put("printstatus", "1");
            } else {
                jsonBody.put("printstatus", "0");
            }
            jsonBody.put("smsstatus", "0");
            jsonBody.put("transtype", "32");
            jsonBody.put("transio", "-1");
            jsonBody.put("agentunit", String.valueOf(g.getUserUnit()));
            jsonBody.put("mainunit", String.valueOf(g.getUNIT()));
            jsonBody.put("remark", txtRemark.getText().toString().trim());
            jsonBody.put("pcname", General.getDeviceName());

            JSONArray CurrentData = new JSONArray();
            for (CurrentdListItem item : CurrentList) {
                JSONObject o = new JSONObject();
                o.put("code", item.getCode());
                o.put("price", item.getPrice().replace(",", ""));
                CurrentData.put(o);
            }

            jsonBody.put("postdata", CurrentData.toString());
            obj = jsonBody;
            String data = jsonBody.toString();
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {

                                if (response.getString("result").equals("success")) {
                                    voucherdata = response.getJSONArray("SaveData");
                                    if (chkPrint.isChecked() && voucherdata.length() > 0) {
                                        PrintVoucher();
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

            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(jsonRequest);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows a notice in the user's language; its OK button only closes the dialog.
     */
    private void ShowOverLimitMsg() {
        String message, title;
        if (g.getUserLanguage().equals("Unicode")) {
            message = "Limit \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a  Agent \u1014\u103e\u1004\u1037\u103a\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u1015\u102b\u104b";
            title = "အကြောင်းကြားစာ";
        } else {
            message = "Limit \u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037  Agent \u108f\u103d\u1004\u1039\u1037\u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1015\u102b\u104b";
            title = "အေၾကာင္းၾကားစာ";
        }
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();
    }


    /**
     * Checks the balance only for debit users or users with a non-zero credit limit; every other
     * user passes. A reverse price "a/b" costs a plus b for each other detail. Example: "100/50"
     * with six details gives 100 + 5 * 50 = 350. A plain price costs price times quantity. The
     * entry passes when the cost is at or below AvalBalance.
     */
    private boolean checkPriceAvalAmount(String OriginalCode, String price) {
        if (g.getDebitUser() == 1 || g.getUserCreditLimit() != 0) {
            double amt = 0;
            // compare the total amount of the entry with the available balance
            int r = price.indexOf("/");
            if (r > 0) {
                //Get R code qty from OriginalCode
                int qty = D3Utility.GetQty(OriginalCode + "R");
                amt = (Double.parseDouble(price.substring(0, price.indexOf("/"))) + ((qty - 1) * Double.parseDouble(price.substring(price.indexOf("/") + 1))));
                if (amt <= AvalBalance) {
                    return true;
                } else {
                    return false;
                }
            } else {
                int qty = D3Utility.GetQty(OriginalCode);
                amt = Double.parseDouble(price) * qty;
                if (amt <= AvalBalance) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }

    }

    /**
     * Shows a short toast in the chosen language.
     */
    private void ShowInvalidVoucherMessage() {
        String lang = g.getUserLanguage();
        if (lang.equals("Unicode")) {
            Toast.makeText(getApplicationContext(), "\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u104d \u1018\u1031\u102c\u1000\u103a\u1001\u103b\u102c\u1014\u1036\u1015\u102b\u1010\u103a \u1015\u1031\u102b\u103a\u101b\u1014\u103a \u1001\u100f\u1005\u1031\u102c\u1004\u1037\u103a\u1015\u102b", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d \u1031\u1018\u102c\u1000\u1039\u1001\u103a\u102c\u1014\u1036\u1015\u102b\u1010\u1039 \u1031\u1015\u105a\u101b\u1014\u1039 \u1001\u100f\u1031\u1005\u102c\u1004\u1037\u1039\u1015\u102b", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prints centred text rendered as an image by PrintUtitliy, for printers set to the Myanmar
     * font option. Write errors are ignored.
     */
    private void printHeader(String Title) {
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            byte[] bytes = PrintUtitliy.TextToImageHeader(Title);
            outputStream.write(bytes);
            outputStream.write(0x0A);
        } catch (Exception ex) {

        }
    }

    /**
     * Connects when needed and prints a voucher built from the saved rows, so the total is the sum
     * of the server's amounts. Each format string fills 32 columns: header 15 + 17, table 14 + 8 +
     * 10, total 21 + 11. The Myanmar font setting switches header and footer to image printing. A
     * row that fails to read is left out of both the print and the total.
     */
    private void PrintVoucher() {
        if (voucherdata.length() > 0) {
            try {
                if (!PrinterConnected) {
                    FindBluetoothDevice();
                    // FindBluetoothDevice may set PrinterConnected before any socket exists;
                    // openBluetoothPrinter then sets it to the real connection result.
                    openBluetoothPrinter();
                }

                if (PrinterConnected) {
                    JSONArray data = voucherdata;
                    String date = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date());

                    double TotalSales = 0;
                    String dimension = "3D(" + PeriodDesc + ")";
                    String str = String.format("%1$-15s%2$17s", g.getSlipHeader(), dimension);
                    if (g.getPrintMyanmarFont() != 0) {
                        printHeader(str);
                    } else {
                        printConfig(str, 1, 2, 0);
                    }
                    printNewLine();
                    printConfig(String.format("%1$-32s", date), 2, 2, 0);

                    str = String.format("%1$-15s%2$17s", txtRemark.getText(), txtRefNo.getText());
                    if (g.getPrintMyanmarFont() != 0) {
                        printHeader(str);
                    } else {
                        printConfig(str, 2, 2, 0);
                    }

                    String table_header = String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount");
                    printConfig(table_header, 2, 2, 0);
                    printConfig("--------------------------------", 2, 1, 0);

                    for (int i = 0; i < data.length(); i++) {
                        try {
                            JSONObject obj = data.getJSONObject(i);
                            String table_line = String.format("%1$-14s%2$8s%3$10s", obj.getString("code"), obj.getString("price"), obj.getString("amount"));
                            printConfig(table_line, 2, 1, 0);
                            TotalSales = TotalSales + Double.parseDouble(obj.getString("amount"));
                        } catch (Exception ex) {
                        }
                    }
                    printConfig("--------------------------------", 2, 1, 0);

                    double total = TotalSales;
                    String total_line = String.format("%1$21s%2$11s", "Total : ", Globals.formatter.format(total));
                    printConfig(total_line, 2, 2, 0);
                    printNewLine();

                    str = g.getSlipFooter();
                    if (g.getPrintMyanmarFont() != 0) {
                        printHeader(str);
                    } else {
                        printConfig(str, 2, 2, 1);
                    }
                    printNewLine();
                    printNewLine();
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Uses the default adapter. If the radio is off, it asks the system to enable it under request
     * code 0 and still goes on to read the bonded devices. It picks the first bonded device whose
     * name equals the configured printer name. If none matches, bluetoothDevice stays as it was,
     * so a null device makes the later socket creation throw.
     */
    void FindBluetoothDevice() {
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :", Toast.LENGTH_LONG).show();
                return;
            }
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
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
     * Creates an RFCOMM socket to the chosen device and connects it on the calling thread. It then
     * opens both streams and starts the reader thread. Any failure marks the printer as
     * disconnected and closes the socket when one was created.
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
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (IOException ce) {
                    ce.printStackTrace();
                }
            }
        }
    }

    /**
     * Starts a thread that polls the input stream and splits it into lines at byte 10 (newline),
     * resetting the buffer after each line. The loop ends on interrupt, when stopWorker is set, or
     * at the first exception, which includes a line longer than the 1024-byte buffer.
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
                            int byteAvailable = inputStream.available();
                            if (byteAvailable > 0) {
                                byte[] packetByte = new byte[byteAvailable];
                                inputStream.read(packetByte);
                                for (int i = 0; i < byteAvailable; i++) {
                                    byte b = packetByte[i];
                                    if (b == delimiter) {
                                        byte[] encodeByte = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodeByte, 0, encodeByte.length);
                                        final String data = new String(encodeByte, "US-ASCII");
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
     * Writes a newline twice: once through printConfig with its mode and alignment bytes, and once
     * as raw bytes.
     */
    void printData() throws IOException {
        String msg = "";
        try {

            msg = "\n";
            printConfig(msg, 2, 1, 0);
            outputStream.write(msg.getBytes());
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * On paper size 3 with alignment 0, text is padded to 47 columns, right-justified, so a
     * 32-character line gets 15 leading spaces. The mode byte is reset to 0 and then set by font
     * type and size pairs: (1,1) 0x10, (3,1) 0x3, (1,2) 0x18, (2,2) 0x8, (3,2) 0xB, while (2,1)
     * keeps 0. Alignment and text follow, ended by byte 0x0A. A write failure marks the printer
     * disconnected and closes it.
     */
    private void printConfig(String Data, int fontType, int fontSize, int alignment) {
        try {
            if (g.getSlipPaperSize() == 3 && alignment == 0) {
                Data = String.format("%1$47s", Data);
            }
            byte[] format = {27, 33, 0};
            outputStream.write(format);
            if (fontType == 1 && fontSize == 1) {
                format[2] = ((byte) (0 | 0x10));
                outputStream.write(format);
            } else if (fontType == 3 && fontSize == 1) {
                format[2] = ((byte) (format[2] | 0x3));
                outputStream.write(format);
            }

            if (fontType == 1 && fontSize == 2) {
                format[2] = ((byte) (format[2] | 0x18));
                outputStream.write(format);
            } else if (fontType == 2 && fontSize == 2) {
                format[2] = ((byte) (format[2] | 0x8));
                outputStream.write(format);
            } else if (fontType == 3 && fontSize == 2) {
                format[2] = ((byte) (format[2] | 0xB));
                outputStream.write(format);
            }

            switch (alignment) {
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

            outputStream.write(Data.getBytes());
            outputStream.write(0x0A);

        } catch (Exception ex) {
            PrinterConnected = false;
            try {
                disconnectBT();
            } catch (IOException e) {
                e.printStackTrace();
            }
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
     * Setting stopWorker ends the reader loop. The first close that throws, for example on a
     * stream that was never opened, skips the remaining closes and is logged.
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
     * For a code with quantity above 1, returns true when any of its detail codes appears in
     * HotData; the break leaves only the inner loop. For other codes, it looks for the exact code.
     */
    private boolean checkinHotList(String thisCode) {
        //Check by detail
        boolean flag = false;
        int qty = D3Utility.GetQty(thisCode);
        if (qty > 1) {
            //loop every code
            String[] codes = D3Utility.GetDetail(thisCode);
            for (int j = 0; j < codes.length; j++) {
                for (int k = 0; k < HotData.length(); k++) {
                    try {
                        JSONObject HotDatum = HotData.getJSONObject(k);
                        String aCode = HotDatum.getString("code");
                        if (codes[j].equals(aCode)) {
                            //Find Record
                            flag = true;
                            break;
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } else {
            for (int j = 0; j < HotData.length(); j++) {
                try {
                    JSONObject HotDatum = HotData.getJSONObject(j);
                    String aCode = HotDatum.getString("code");
                    if (thisCode.equals(aCode)) {
                        //Find Record
                        flag = true;
                        break;
                    }
                } catch (Exception ex) {
                }
            }
        }

        return flag;
    }

    /**
     * Rebuilds CurrentSalesList from the last saved rows, leaving out the row with the given id.
     * Each kept row's amount is also added to CurrentHotList, which this method does not clear
     * first.
     */
    private void getCurrentSalesList(long UnkidForDelete) {
        CurrentSalesList = new ArrayList<CodePriceAmount>();

        for (int i = 0; i < voucherdata.length(); i++) {
            try {
                JSONObject obj = voucherdata.getJSONObject(i);
                if (Long.parseLong(obj.getString("unkid")) != UnkidForDelete) {
                    AddHotCodeAmountToList(obj.getString("code"), Double.parseDouble(obj.getString("amount")));
                    //Add to Current Sales List for Compare Purpose 
                    CodePriceAmount pAmount = new CodePriceAmount();
                    pAmount.code = obj.getString("code");
                    pAmount.price = Double.parseDouble(obj.getString("price"));
                    pAmount.amount = Double.parseDouble(obj.getString("amount"));
                    CurrentSalesList.add(pAmount);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Rebuilds CurrentHotList from scratch by adding each row's amount to the hot entries of its
     * codes.
     */
    private void GetHotCurrentList() {
        CurrentHotList = new ArrayList<CodeAmount>();
        for (int i = 0; i < voucherdatawodelete.length(); i++) {
            try {
                JSONObject obj = voucherdatawodelete.getJSONObject(i);
                AddHotCodeAmountToList(obj.getString("code"), Double.parseDouble(obj.getString("amount")));

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * Returns the part of price times quantity that falls on non-hot codes, removing one price for
     * each hot detail. Example: six details at price 100 with two of them hot give 600 - 200 =
     * 400. A quantity below 1 counts as 1.
     */
    private double GetCodeAmountWithoutHot(String _code, double p) {
        //Check Price and Qty
        double amount = 0;
        double price = p;
        int dQty = D3Utility.GetQty(_code);
        String[] lDetail = D3Utility.GetDetail(_code);
        double codeAmount = 0;
        if (dQty < 1) {
            dQty = 1;
        }
        if (dQty > 1) {
            for (String code1 : lDetail) {
                if (checkinHotList(code1)) {
                    codeAmount = codeAmount + (price);
                }
            }
        } else {
            if (checkinHotList(_code)) {
                codeAmount = codeAmount + (price);
            }
        }
        amount = (price * dQty) - codeAmount;
        return amount;
    }

    /**
     * Adds the given amount to each hot code it covers, once per hot detail for multi-detail
     * codes. It sums into an existing entry or creates a new one, so each code appears once in
     * CurrentHotList.
     */
    private void AddHotCodeAmountToList(String _code, double p) {
        int dQty = D3Utility.GetQty(_code);
        String[] lDetail = D3Utility.GetDetail(_code);

        if (dQty < 1) {
            dQty = 1;
        }
        if (dQty > 1) {
            for (String code1 : lDetail) {
                if (this.checkinHotList(code1)) {
                    if (this.CheckInCurrentHotList(code1)) {
                        this.SumCodeAmountInCurrentHotList(code1, p);
                    } else {
                        CodeAmount cAmount = new CodeAmount();
                        cAmount.code = code1;
                        cAmount.amount = p;
                        CurrentHotList.add(cAmount);
                    }
                }
            }
        } else {
            if (checkinHotList(_code)) {
                if (this.CheckInCurrentHotList(_code)) {
                    this.SumCodeAmountInCurrentHotList(_code, p);
                } else {
                    CodeAmount cAmount = new CodeAmount();
                    cAmount.code = _code;
                    cAmount.amount = p;
                    CurrentHotList.add(cAmount);
                }
            }
        }
    }

    /**
     * Linear search by code; it stops at the first match.
     */
    private boolean CheckInCurrentHotList(String code) {
        boolean flag = false;
        for (CodeAmount cAmount : CurrentHotList) {
            if (cAmount.code.equals(code)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Adds to the first entry with the code; when no entry matches, nothing changes.
     */
    private void SumCodeAmountInCurrentHotList(String c, double p) {
        for (CodeAmount cAmount : CurrentHotList) {
            if (cAmount.code.equals(c)) {
                cAmount.amount = cAmount.amount + p;
                break;
            }
        }
    }

    /**
     * Rebuilds the hot totals, then applies one of two rules. With hot break 0, it divides the
     * non-hot amount of current and ledger rows by the largest hot total, rounds the result, and
     * passes when it reaches the hot percent. Example: 900 + 100 over 200 gives 5, which passes a
     * percent of 5. Otherwise it passes when the break is at or above the largest hot total.
     */
    private boolean checkHotAmountInCurrentList() {
        CodeAmount _MaxCode = new CodeAmount();
        GetHotCurrentList();
        _MaxCode = GetMaxHotCodeAmount();
        double _TotalAmountWithoutHot = GetSumAmountWithoutHotCurrentList();
        double _SalesAmountWithoutHot = GetSalesAmountWithoutHot();//LedgerAmountWithoutHot
        if (g.getUserD2AHotBreak() == 0) {
            //Percent
            long TT = Math.round((_TotalAmountWithoutHot + _SalesAmountWithoutHot) / _MaxCode.amount);
            if (TT >= g.getUserD2AHotPer()) {
                return true;
            } else {
                return false;
            }
        } else {
            //HotBreak
            if (g.getUserD2AHotBreak() >= _MaxCode.amount) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Adds each code's server hot amount to its current total and keeps the strictly largest; on a
     * tie the earlier code wins.
     */
    private CodeAmount GetMaxHotCodeAmount() {
        CodeAmount codeAmount = new CodeAmount();
        double t = 0;
        for (CodeAmount cAmount : CurrentHotList) {
            double amount = GetHotAmount(cAmount.code);
            if (t < cAmount.amount + amount) {
                codeAmount.code = cAmount.code;
                codeAmount.amount = cAmount.amount + amount;
                t = cAmount.amount + amount;
            }
        }
        return codeAmount;
    }


    /**
     * Sums the non-hot part of every row in CurrentSalesList through GetCodeAmountWithoutHot.
     */
    private double GetSumAmountWithoutHotCurrentList() {
        double sum = 0;
        for (CodePriceAmount pAmount : CurrentSalesList) {
            sum = sum + this.GetCodeAmountWithoutHot(pAmount.code, pAmount.price);
        }
        return sum;
    }

    /**
     * Sums the "Amount" field, with a capital A, of ledger rows whose code is not hot; rows that
     * fail to read are skipped.
     */
    private double GetSalesAmountWithoutHot() {
        double sum = 0;
        for (int i = 0; i < LedgerData.length(); i++) {
            try {
                JSONObject obj = LedgerData.getJSONObject(i);
                //check code in hot list
                if (!checkinHotList(obj.getString("code"))) {
                    sum = sum + Double.parseDouble(obj.getString("Amount"));
                }
            } catch (Exception ex) {

            }
        }
        return sum;
    }

    /**
     * Shows a short toast in the chosen language.
     */
    private void ShowCannotDeleteMessage() {
        String message;
        if (g.getUserLanguage().equals("Unicode")) {
            message = "အချိုးမညီပါ။ ဖျက်၍မရနိုင်ပါ။";
        } else {
            message = "အခ်ိဳးမညီပါ။ ဖ်က္၍မရနိုင္ပါ။";
        }
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the "Amount" of the first HotData entry with the code, or 0 when no entry matches.
     */
    private double GetHotAmount(String c) {
        double hotAmount = 0;
        for (int i = 0; i < HotData.length(); i++) {
            try {
                JSONObject obj = HotData.getJSONObject(i);
                if (c.equals(obj.getString("code"))) {
                    hotAmount = Double.parseDouble(obj.getString("Amount"));
                    break;
                }
            } catch (Exception ex) {

            }
        }
        return hotAmount;
    }

    /**
     * Posts the logged-in user's id and the new print status. A successful reply is not used, and
     * only an error shows a toast.
     */
    private void UpdatePrintVoucherStatus(int status) {
        String url = getString(R.string.base_url) + "/user/changePrintVoucherStatusForAn";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        JSONObject jsonBody = null;
        Map<String, String> params = new HashMap<String, String>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("status", String.valueOf(status));
        jsonBody = new JSONObject(params);
        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, url, jsonBody, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(jsonRequest);
    }
}
