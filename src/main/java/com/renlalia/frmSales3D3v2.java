/*
 * Runs an entry screen where each three-digit code and its price is posted to the server as soon
 * as it is entered, and the server's updated voucher rows, balances and unit settings are shown
 * back in a list. InitFormData loads the current period, reference number and balances. The Entry
 * button opens a keypad activity whose result goes through onActivityResult into Saveit, and
 * tapping a row can delete it after a hot-code check built from HotData, LedgerData and the other
 * rows. Two CountDownTimers run side by side: one counts toward the period's start or end time,
 * the other is a 90-second idle timer that resets the form and closes the screen on its third
 * expiry. Save finishes the voucher locally, can print it over a Bluetooth socket, and then
 * requests fresh form data. Most state lives in activity fields shared between these callbacks and
 * in the Globals and General singletons.
 */
package com.renlalia;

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

public class frmSales3D3v2 extends AppCompatActivity {
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when the printer socket is
     * opened.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    boolean PressEnterKey = false;
    boolean PrinterConnected = false;

    TextView txtRefNo, lblFactor, txtCurrentTotal, lblCode, lblRemark, lblCommission, lblPrice, lblAmount, txtTimer, txtTotal, title, txtStartTimer, txtAvalBalance, txtLimit, txtLedgerCount;
    Button btnList, btnSave, btnEntry;
    CheckBox chkPrint;
    ImageView btnLedger;
    int SessionCount = 0;
    EditText txtCode, txtPrice, txtRemark, txtError;

    /**
     * Rows of the voucher in progress as last returned by the server. Saveit and deleteRecord
     * replace it with the response's data array; Save and the idle timer reset it to an empty
     * array.
     */
    JSONArray voucherdata = new JSONArray();
    /**
     * Pointed at voucherdata when a delete is confirmed. GetHotCurrentList reads it, so the hot
     * totals include the row about to be deleted.
     */
    JSONArray voucherdatawodelete = new JSONArray();

    /**
     * Overwritten from Globals in onCreate. deleteRecord sends this field, while InitFormData and
     * Saveit read the dimension from Globals at call time.
     */
    public int Dimension = 4;
    public int TransType = 41;
    public int TransIO = 1;

    /**
     * Sent as unkid by Saveit; InitMe sets it back to 0 before each new entry.
     */
    int unkid = 0;

    /**
     * AvalBalance is the effective balance that InitAvalAmount derives and displays. A user or
     * agent balance of -1 is treated as unlimited.
     */
    double Commission = 0.0, Factor = 0.0, Limit = 0.0, CusLimit = 0.0, SalesAmount = 0.0, PrevBalance = 0.0, AvalBalance = 0.0, CusAvalBalance = 0.0, UserAvalBalance = 0.0, AgentAvalBalance = 0.0;
    /**
     * Hot and block code lists passed to the keypad as JSON text. HotData also drives every
     * hot-code check made when a row is deleted.
     */
    JSONArray HotData = new JSONArray();
    /**
     * Ledger rows loaded by InitFormData. GetSalesAmountWithoutHot sums their Amount fields for
     * codes that are not in HotData.
     */
    JSONArray LedgerData = new JSONArray();
    JSONArray BlockData = new JSONArray();
    JSONObject UserData = new JSONObject();

    double b4Price = 0.0;

    String ishot = "", b4Code = "";

    /**
     * Period details copied from InitFormData's PeriodData. The start and end times are parsed in
     * InitCountDownTimer with the yyyy-MM-dd HH:mm:ss pattern.
     */
    String PeriodType = "", PeriodStartDate = "", PeriodEndDate = "", PeriodStartTime = "", PeriodEndTime = "", PeriodAdminEndTime = "", PeriodDesc = "";
    /**
     * Flags InitFormData uses to decide whether entry opens or checkPeriodInfo shows a notice.
     */
    int PeriodUnkid = 0, PeriodStatus = 0, PeriodSuspend = 0, PeriodIsOver = 0;
    /**
     * Set while a Saveit request is in flight, and cleared by each response handler.
     */
    boolean FlagSave = false;
    boolean isShowShortcut = false;
    boolean isCode = false;
    boolean IsOperationTime = false;
    boolean IsBeforeOperationTime = false;
    LinearLayout CusInfo;
    /**
     * Price string last returned by the keypad. It is passed back in so the next keypad opens with
     * the same price, and it is cleared on Save.
     */
    String MyPrice = "";
    String text = "";

    Globals g = Globals.getInstance();
    General gen = General.getInstance();

    private ProgressDialog pDialog;

    Thread thread;
    byte[] readBuffer;
    Switch kbSwitch;

    /**
     * Next write index into readBuffer for the printer reader thread; it goes back to 0 after each
     * newline.
     */
    int readBufferPosition;

    /**
     * Volatile so the reader thread sees the value disconnectBT sets from the UI thread.
     */
    volatile boolean stopWorker;
    OutputStream outputStream;
    InputStream inputStream;
    BluetoothDevice bluetoothDevice;
    BluetoothSocket bluetoothSocket;
    BluetoothAdapter bluetoothAdapter;


    RecyclerView currentList;
    List<CurrentdListItem> ListData;
    AlertDialog.Builder builder;
    /**
     * Replaced by a new adapter each time showGrid receives a non-empty data set.
     */
    private CurrentListNewGridAdaptor mAdapter;
    MediaPlayer beep;

    private CountDownTimer mCountDownTimer;
    private CountDownTimer mTimer;
    /**
     * Groups thousands and keeps at most two decimals; for example, 1234567.891 becomes
     * 1,234,567.89.
     */
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");
    private Toast backToast;
    /**
     * Time of the last back press. A second press within 2000 ms leaves the screen.
     */
    private long backPressTime=0;
    private long EnterPressTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_frm_sales3d3_v2);

         btnEntry = findViewById(R.id.btnEntry);
        String lang = g.getUserLanguage();
        title = findViewById(R.id.txtTitle);
        txtRemark = findViewById(R.id.txtRemark);

        txtRefNo = findViewById(R.id.txtRefNo);
        currentList = findViewById(R.id.GridCurrentList);
        txtTotal = findViewById(R.id.txtCurrentTotal);
        txtTimer = findViewById(R.id.txtTimer);
        lblRemark = findViewById(R.id.lblRemark);

        lblCode = findViewById(R.id.lblCode);
        lblPrice = findViewById(R.id.lblPrice);
        lblAmount = findViewById(R.id.lblAmount);
        lblCommission = findViewById(R.id.lblCor);
        lblFactor = findViewById(R.id.lblFactor);

        txtAvalBalance = findViewById(R.id.txtAvalBalance);
        // The remark defaults to the login ID and is reset to it after every voucher. Saveit sends
        // it as remark, and the slip prints it.
        txtRemark.setText(g.getUserLoginID());
        UIUtil.hideKeyboard(frmSales3D3v2.this);

        builder = new AlertDialog.Builder(this);

        btnList = findViewById(R.id.btnList);
        btnSave = findViewById(R.id.btnSave);
        btnLedger = findViewById(R.id.btnLedger);
        txtLedgerCount = findViewById(R.id.txtLedgerCount);
        txtLedgerCount.setVisibility(View.GONE);
        // Starts empty. InitFormData later fills in the server's RefNo, which every save, delete
        // and printed slip then uses.
        txtRefNo.setText("");
        beep = MediaPlayer.create(frmSales3D3v2.this, R.raw.beep01);
        // The dimension comes from the shared Globals value set by the screen that opened this
        // one.
        Dimension = g.getDimension();
        FlagSave = false;

        PressEnterKey = false;

        chkPrint = findViewById(R.id.chkPrint);
        chkPrint.setText("Print");

        // Two label sets: one for Unicode text and one for the other encoding chosen by the user's
        // language setting.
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

            title.setText("သုံးလုံး");
            btnList.setText("ထိုးၿပီး");
            btnSave.setText("သိမ္း");
            btnEntry.setText("ထိုး");

        }
        lblCommission.setVisibility(View.GONE);
        lblFactor.setVisibility(View.GONE);
        // Loads the period, balances and RefNo asynchronously, so the screen is usable before the
        // response arrives.
        InitFormData();
        // Commission and Factor are zeroed here. Saveit takes commission and factor from the user
        // settings in Globals instead.
        Commission = 0.0;
        Factor = 0.0;

        // The checkbox starts from the user's stored preference. The change listener is attached
        // later, so this setChecked call sends no status update.
        if (g.getUserPrintVoucher() == 1) {
            chkPrint.setChecked(true);
        } else {
            chkPrint.setChecked(false);
        }


        btnEntry.requestFocus();

        btnEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every button press restarts the 90-second idle timer.
                InitSessionTimer();

                if (txtRefNo.getText().equals("")) {

                    InitFormData();
                    General.PlayIncorrectSound(getApplicationContext());
                    PressEnterKey = false;

                } else {
                    // The entry the keypad returns comes back through onActivityResult with
                    // request code 1.
                    ShowKeyPad();
                }

            }
        });
        btnLedger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ShowLedgerListFrom();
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
        // Entries are already stored on the server one by one by Saveit. Save only prints the
        // voucher when asked, clears the screen and fetches a new reference number for the next
        // voucher.
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // PrintVoucher

                if (chkPrint.isChecked()) {

                    // Prints only when the voucher has rows; PrintVoucher checks the length again.
                    if (voucherdata.length() > 0) {
                        PrintVoucher();
                    }
                }

                InitMe();
                MyPrice = "";
                txtRemark.setText(g.getUserLoginID());
                txtRefNo.setText("");
                // The grid is cleared with an empty array, and voucherdata ends up as a fresh
                // empty array.
                voucherdata = new JSONArray();
                JSONArray jsonArray = new JSONArray();
                showGrid(jsonArray);
                voucherdata = null;
                voucherdata = new JSONArray();

                // Fetches the next voucher's RefNo and refreshed balances.
                InitFormData();
                InitSessionTimer();
                General.PlaySaveSound(getApplicationContext());

            }
        });

        chkPrint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the choice both on the server and in Globals, so later screens start with
                // the same setting.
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
    protected void onDestroy() {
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

    @Override
    public void onBackPressed() {
        // Double press to exit. A second back press within two seconds of the first closes the
        // printer link if one is open, stops the shared idle timer and finishes.
        if (backPressTime+2000 > System.currentTimeMillis()){
            try{
                if(PrinterConnected){ disconnectBT();}
                // The idle timer is static and is not tied to this activity. Its onTick stops it
                // once this flag is set.
                sessionTimerCancel=true;
                backToast.cancel();
                finish();
                super.onBackPressed();
            }catch (Exception ex){

            }
        }else {
            backToast= Toast.makeText(getBaseContext(),"Press back again to exit",Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime=System.currentTimeMillis();
        }
    }


    /**
     * Opens frmD33Keypad with request code 1, passing HotData and BlockData as JSON text and the
     * last price so the keypad can start from it.
     */
    private void ShowKeyPad() {

        UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
        Intent i = new Intent(getApplicationContext(), frmD33Keypad.class);
        i.putExtra("HotData", HotData.toString());
        i.putExtra("BlockData", BlockData.toString());
        i.putExtra("Price", MyPrice);

        startActivityForResult(i, 1);
    }

    /**
     * True when the keypad asked to be reopened after its entry is saved. This gives a continuous
     * entry loop until the keypad returns without that flag.
     */
    boolean IsShowKeyPad = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1, the keypad, is handled. The Bluetooth enable request uses code 0
        // and its result is not acted on.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {

                String code = data.getStringExtra("Code");
                String amount = data.getStringExtra("Price");
                MyPrice = amount;

                // ShowKeypad is compared as a string; only "1" makes Saveit's response reopen the
                // keypad.
                if (data.getStringExtra("ShowKeypad").equals("1")) {
                    IsShowKeyPad = true;
                } else {
                    IsShowKeyPad = false;
                }
                // The entry is posted at once; the idle timer restarts after the request is
                // queued.
                Saveit(code, amount);
                InitSessionTimer();
            }
        }
    }

    /**
     * Asks the server to delete row id from the current voucher, sending the period, dimension and
     * reference number so the server can return the rows that remain. On Success the returned rows
     * replace voucherdata and the grid, and the returned balance feeds InitAvalAmount. Any other
     * Result leaves the screen unchanged and shows no message.
     */
    private void deleteRecord(String id) {

        String wsUrl = getString(R.string.base_url) + "/d32/deleteForAn";

        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("unkid", id);
        postDataParams.put("userunkid", String.valueOf(g.getUserunkid()));
        postDataParams.put("period", String.valueOf(PeriodUnkid));
        postDataParams.put("dimension", String.valueOf(Dimension));
        postDataParams.put("refno", txtRefNo.getText().toString());
        JSONObject jsonObject = new JSONObject(postDataParams);
        rq.add(new JsonObjectRequest(Request.Method.POST,
                wsUrl,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String resultStr = response.getString("Result");
                            if (resultStr.equals("Success")) {
                                JSONArray data = response.getJSONArray("data");

                                // Only the user balance is refreshed here; InitAvalAmount combines
                                // it with the agent balance kept from the last response.
                                UserAvalBalance = Double.parseDouble(response.getString("Balance"));
                                SalesAmount = Double.parseDouble(response.getString("SalesAmount"));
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
        }
        ));


    }


    /**
     * Fetches the current period, the user's balances and ledger, and a new reference number, then
     * decides whether entry opens. Only a period of type c is accepted; any other type closes the
     * activity. Entry opens (InitMe, balances, countdown) only when the period is not over, not
     * closed and not suspended.
     */
    private void InitFormData() {

        String wsUrl = getString(R.string.base_url) + "/d32/getInitFormDataD33";

        String currentDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());

        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> postDataParams = new HashMap<String, String>();

        postDataParams.put("dimension", String.valueOf(g.getDimension()));
        postDataParams.put("userunkid", String.valueOf(g.getUserunkid()));

        JSONObject jsonObject = new JSONObject(postDataParams);

        rq.add(new JsonObjectRequest(Request.Method.POST,
                wsUrl,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Everything is nested under Data. The period fields sit in
                            // Data.PeriodData as strings and are parsed here.
                            JSONObject jsonObject = response.getJSONObject("Data");
                            JSONObject frmData = jsonObject.getJSONObject("PeriodData");

                            PeriodType = frmData.getString("ptype");
                            PeriodUnkid = Integer.parseInt(frmData.getString("period"));
                            PeriodDesc = frmData.getString("perioddesc");
                            PeriodStartDate = frmData.getString("PeriodStartDate");
                            PeriodEndDate = frmData.getString("PeriodEndDate");
                            PeriodStartTime = frmData.getString("PeriodStartTime");
                            PeriodEndTime = frmData.getString("PeriodEndTime");
                            PeriodAdminEndTime = frmData.getString("PeriodAdminEndTime");
                            PeriodStatus = Integer.parseInt(frmData.getString("PeriodStatus"));
                            PeriodSuspend = Integer.parseInt(frmData.getString("PeriodSuspend"));
                            PeriodIsOver = Integer.parseInt(frmData.getString("PeriodIsOver"));

                            if (PeriodType.equals("c")) {
                                // The current period is published to Globals before the list
                                // screens opened from here are started.
                                g.setCurrentPeriod(PeriodUnkid);
                                LedgerData = jsonObject.getJSONArray("LedgerData");
                                HotData = jsonObject.getJSONArray("HotData");
                                BlockData = jsonObject.getJSONArray("BlockData");
                                JSONArray User = jsonObject.getJSONArray("UserData");
                                UserData = User.getJSONObject(0);
                                UserAvalBalance = Double.parseDouble(jsonObject.getString("UserAvalBalance"));
                                AgentAvalBalance = Double.parseDouble(jsonObject.getString("AgentAvalBalance"));
                                // RefNo is shown here and later sent with every save and delete,
                                // and printed on the slip.
                                txtRefNo.setText(jsonObject.getString("RefNo"));

                                // CusLimit is set to -1 here and in each handled Saveit result.
                                CusLimit = -1;
                                // The minimum and main units go to Globals; Saveit sends the main
                                // unit as mainunit.
                                g.setUserMinUnit(Double.parseDouble(jsonObject.getString("UserMinUnit")));
                                g.setUNIT(Double.parseDouble(jsonObject.getString("MainUnit")));

                                if (g.getUserLanguage().equals("Unicode")) {
                                    title.setText("သုံးလုံး ထိုင်/ပါ/တွဲ");
                                } else {
                                    title.setText("သုံးလုံး ထိုင္/ပါ/တြဲ");
                                }

                                // Trace: IsOver 0, Status 0, Suspend 0 opens entry. IsOver 0,
                                // Status 0, Suspend 1 shows the suspend notice. IsOver 0 with
                                // Status 1 shows the closed notice. IsOver 1 shows every notice
                                // whose flag is set.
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
                        } catch (JSONException je) {
                            Toast.makeText(getApplicationContext(), "json error" + je.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(getApplicationContext(), " error" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        ));
    }

    private void unloadMe() {
        finish();
    }

    /**
     * Shows one dialog for each raised flag (over, suspended, closed), so up to three can stack.
     * Each one reuses the shared builder after resetting its title, message and OK button, and OK
     * on any of them opens the current sales list. The dialogs are not cancelable, so OK is the
     * only way to close them.
     */
    private void checkPeriodInfo() {
        String msg, title;
        String lang = g.getUserLanguage();

        if (PeriodIsOver == 1) {
            if (lang.equals("Unicode")) {
                msg = "လုပ်ငန်းချိန်ကျော်လွန်သွားပါသဖြင့် ဆက်ထိုး၍ မရတော့ပါ။";
                title = "အကြောင်းကြားစာ";
            } else {
                msg = "လုပ္ငန္းခ်ိန္ေက်ာ္လြန္သြားပါသျဖင့္ ဆက္ထိုး၍ မရေတာ့ပါ။";
                title = "အေၾကာင္းၾကားစာ";
            }

            builder.setTitle(title);
            builder.setMessage(msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShowSalesListForm();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle(title);
            alert.show();

        }
        if (PeriodSuspend == 1) {
            if (lang.equals("Unicode")) {
                msg = "ပြုပြင်စရာများရှိပါသဖြင့် လုပ်ငန်းခဏရပ်ထားပါသည်။ လက်တလောတွင် ထိုး၍မရနိုင်သေးပါ။ ကျေးဇူးတင်ပါသည်။";
                title = "အကြောင်းကြားစာ";
            } else {
                msg = "ျပဳျပင္စရာမ်ားရွိပါသျဖင့္ လုပ္ငန္းခဏရပ္ထားပါသည္။ လက္တေလာတြင္ ထိုး၍မရနိုင္ေသးပါ။ ေက်းဇူးတင္ပါသည္။";
                title = "အေၾကာင္းၾကားစာ";
            }

            builder.setTitle(title);
            builder.setMessage(msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShowSalesListForm();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle(title);
            alert.show();

        }
        if (PeriodStatus == 1) {

            if (lang.equals("Unicode")) {
                msg = "လုပ်ငန်းပိတ်သိမ်းပြီးဖြစ်ပါသဖြင့် ထိုး၍မရနိုင်တော့ပါ။ ကျေးဇူးတင်ပါသည်။";
                title = "အကြောင်းကြားစာ";
            } else {
                msg = "လုပ္ငန္းပိတ္သိမ္းျပီးျဖစ္ပါသျဖင့္ ထိုး၍မရနိုင္ေတာ့ပါ။ ေက်းဇူးတင္ပါသည္။";
                title = "အေၾကာင္းၾကားစာ";
            }
            builder.setTitle(title);
            builder.setMessage(msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ShowSalesListForm();
                }
            });
            AlertDialog alert = builder.create();
            alert.setTitle(title);
            alert.show();
        }

    }

    /**
     * Resets per-entry state before the next code. An unkid of 0 is what Saveit sends with its Add
     * operation, and the limit and save flags are cleared.
     */
    private void InitMe() {
        this.unkid = 0;
        PressEnterKey = false;

        Limit = 0;
        FlagSave = false;
        isCode = true;
        isShowShortcut = false;
    }

    /**
     * Publishes PeriodUnkid to Globals and opens frmSalesCurrentList on top of this screen.
     */
    private void ShowSalesListForm() {

        g.setCurrentPeriod(PeriodUnkid);
        Intent i = new Intent(this, frmSalesCurrentList.class);
        startActivity(i);

    }

    private void ShowHotListForm() {

        g.setCurrentPeriod(PeriodUnkid);

        Globals.setHBL_ListType(1);
        Intent i = new Intent(this, frmHotList.class);
        startActivity(i);


    }

    private void ShowBlockListFrom() {
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(2);
        Intent i = new Intent(this, frmHotList.class);
        startActivity(i);

    }

    /**
     * Opens frmHotList in list type 3 and sets the shared dimension in Globals to 5 first.
     * InitFormData and Saveit read the dimension from Globals whenever they run.
     */
    private void ShowLedgerListFrom() {
        g.setCurrentPeriod(PeriodUnkid);
        Globals.setHBL_ListType(3);
        g.setDimension(5);
        Intent i = new Intent(this, frmHotList.class);
        startActivity(i);

    }

    /**
     * Derives AvalBalance from the user and agent balances. A value of -1 becomes a very large
     * number with a blank label. Debit users use their own balance; otherwise the smaller of the
     * agent and user balances is used, unless the agent's is -1. Examples: agent 5000 and user
     * 3000 give 3000; agent 2000 and user 4000 give 2000. A user value of -1 sets no limit of
     * its own, so the agent's balance is used.
     */
    private void InitAvalAmount() {

        if (g.getDebitUser() == 1) {

            CusAvalBalance = UserAvalBalance;
            if (CusAvalBalance == -1) {
                AvalBalance = 999999999999999.0;
                txtAvalBalance.setText(" ");
            } else {
                AvalBalance = CusAvalBalance;
                txtAvalBalance.setText("လက်ကျန် : " + numberFormat.format(AvalBalance));
            }

        } else {

            if (AgentAvalBalance == -1) {
                CusAvalBalance = UserAvalBalance;
                if (CusAvalBalance == -1) {
                    AvalBalance = 999999999999999.0;
                    txtAvalBalance.setText(" ");
                } else {
                    AvalBalance = CusAvalBalance;
                    txtAvalBalance.setText("လက်ကျန် : " + numberFormat.format(AvalBalance));
                }
            } else {
                if (UserAvalBalance != -1 && AgentAvalBalance > UserAvalBalance) {
                    CusAvalBalance = UserAvalBalance;
                    if (CusAvalBalance == -1) {
                        AvalBalance = 999999999999999.0;
                        txtAvalBalance.setText("");
                    } else {
                        AvalBalance = CusAvalBalance;
                        txtAvalBalance.setText("လက်ကျန် : " + numberFormat.format(AvalBalance));
                    }

                } else {
                    CusAvalBalance = AgentAvalBalance;
                    if (CusAvalBalance == -1) {
                        AvalBalance = 999999999999999.0;
                        txtAvalBalance.setText("");
                    } else {
                        AvalBalance = CusAvalBalance;
                        txtAvalBalance.setText("လက်ကျန် : " + numberFormat.format(AvalBalance));
                    }
                }
            }
        }
    }

    /**
     * Milliseconds left on the period countdown. InitCountDownTimer replaces the 600000 default
     * before the timer starts.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private boolean mTimerRunning, sessionTimerRunning;

    /**
     * Sets the process-wide default time zone to GMT+6:30, so the server's period times and new
     * Date() are compared in that zone, then picks one of three cases. Before the start it counts
     * down to the start time; between start and end it counts down to the end. After the end it
     * closes the screen, and also opens the sales list when the period is not closed. The timer's
     * onFinish calls back here, so reaching the start switches to counting toward the end.
     * Example: start 10:00:00 and now 09:58:30 give 90000 ms with the start label.
     */
    private void InitCountDownTimer() {

        TimeZone tz = TimeZone.getTimeZone("GMT+6:30");
        TimeZone.setDefault(tz);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date currentTime;
        Date startTime = null;
        Date endTime = null;
        try {

            startTime = sdf.parse(PeriodStartTime);
            endTime = sdf.parse(PeriodEndTime);

        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
        currentTime = new Date();

        if (currentTime.after(startTime)) {
            if (currentTime.before(endTime)) {
                mTimeLeftInMillis = endTime.getTime() - currentTime.getTime();
                IsOperationTime = true;
                IsBeforeOperationTime = false;

                startTimer();

            } else {

                IsBeforeOperationTime = false;
                IsOperationTime = false;
                if (PeriodStatus == 1)// closed
                {
                    finish();
                } else {
                    finish();
                    ShowSalesListForm();
                }
            }

        } else {
            mTimeLeftInMillis = startTime.getTime() - currentTime.getTime();
            startTimer();
            IsBeforeOperationTime = true;
        }
    }

    /**
     * Remaining idle time; InitSessionTimer resets it to 90 seconds.
     */
    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
    /**
     * Once set, the idle timer stops itself at its next tick and clears SessionCount.
     */
    private boolean sessionTimerCancel = false;
    private static final long SESSION_START_TIME_IN_MILLIS = 90000;
    private static final long START_TIME_IN_MILLIS = 600000;
    /**
     * Static, so one idle timer is shared by all instances of this activity; startSessionTimer
     * cancels the previous timer before creating a new one.
     */
    private static CountDownTimer sessionCountDownTimer;

    /**
     * Restarts the idle countdown from the full 90 seconds. It is called after button presses,
     * keypad results and each idle reset.
     */
    private void InitSessionTimer() {
        sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();
    }

    private void ExitMe() {
        finish();

    }

    private void startSessionTimer() {

        // Cancelling first keeps only one idle timer running. Otherwise each button press would
        // add another timer that could reset the form on its own schedule.
        if (sessionCountDownTimer != null) {
            sessionCountDownTimer.cancel();
        }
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
                // SessionCount counts idle expiries. User actions restart the timer but do not
                // clear the count, which returns to 0 only on exit or cancel. The third expiry
                // closes the screen; earlier ones clear the on-screen voucher, fetch new form data
                // and start another idle period.
                SessionCount = SessionCount + 1;

                if (SessionCount >= 3) {
                    SessionCount = 0;
                    ExitMe();
                } else {

                    try {


                        InitMe();
                        txtRemark.setText(g.getUserLoginID());
                        txtRefNo.setText("");
                        InitFormData();
                        // Clears voucherdata and the grid the same way Save does, but without
                        // printing.
                        voucherdata = new JSONArray();
                        JSONArray jsonArray = new JSONArray();
                        showGrid(jsonArray);
                        voucherdata = null;
                        voucherdata = new JSONArray();
                        InitSessionTimer();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


            }
        }.start();
        sessionTimerRunning = true;
    }

    /**
     * Runs the period countdown from mTimeLeftInMillis and updates the label every second.
     * onFinish re-enters InitCountDownTimer to choose the next phase.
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
     * Splits mTimeLeftInMillis into days, hours, minutes and seconds and shows them with a start
     * or close prefix. Example: 3723000 ms gives totalMin 62, totalHour 1, min 2 and sec 3, shown
     * as 01:02:03. A day or more adds a leading day field.
     */
    private void updateCountDownText() {

        String timeLeftFormatted;

        long Ymillis = mTimeLeftInMillis, sec, min, hour, day, totalMin, totalHour;
        totalMin = Ymillis / 1000 / 60;
        totalHour = totalMin / 60;

        day = totalHour / 24;
        min = totalMin % 60;

        sec = (Ymillis / 1000) % 60;
        hour = totalHour % 24;

        if (day > 0) {
            timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", day, hour, min, sec);
        } else {
            timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, min, sec);
        }

        if (IsBeforeOperationTime) {
            if (g.getUserLanguage().equals("Unicode")) {
                String refNo = "စတင်ရန် : :" + timeLeftFormatted;
                txtTimer.setText(refNo);
            } else {
                String refNo = "စတင္ရန္ :" + timeLeftFormatted;
                txtTimer.setText(refNo);
            }


        } else {

            // In the last minute, once the seconds left are at or below the user's alarm count, a
            // beep plays on every even second.
            if (sec <= g.getAlarmMinuteCount() && min == 0 && hour == 0 && day == 0) {
                if (sec % 2 == 0) {
                    General.PlayBeepSound(getApplicationContext());
                }
            }

            if (g.getUserLanguage().equals("Unicode")) {
                String refNo = "ပိတ်ရန် : :" + timeLeftFormatted;
                txtTimer.setText(refNo);
            } else {
                String refNo = "ပိတ္ရန္ :" + timeLeftFormatted;
                txtTimer.setText(refNo);
            }

        }
    }


    /**
     * Converts server rows to list items by walking the array backwards, so the last row of the
     * array is shown first. A row with a missing field or a non-numeric value is skipped with a
     * toast; the rest of the list is still built.
     */
    private List<CurrentdListItem> getDataToDisplay(JSONArray data) {

        List<CurrentdListItem> ListData = new ArrayList<>();

        for (int i = data.length() - 1; i >= 0; i--) {
            try {
                JSONObject jsonObject = data.getJSONObject(i);

                CurrentdListItem _CurrentdListItem = new CurrentdListItem();

                _CurrentdListItem.setUnkid(Long.parseLong(jsonObject.getString("unkid")));
                _CurrentdListItem.setCommission(Double.parseDouble(jsonObject.getString("commission")));
                _CurrentdListItem.setFactor(Double.parseDouble(jsonObject.getString("factor")));
                _CurrentdListItem.setCode(jsonObject.getString("code"));
                _CurrentdListItem.setRemark(jsonObject.getString("remark"));
                // Price and amount are stored as formatted strings, so the adapter receives
                // display text rather than numbers.
                _CurrentdListItem.setPrice(Globals.formatter.format(Double.parseDouble(jsonObject.getString("price"))));
                _CurrentdListItem.setAmount(Globals.formatter.format(Double.parseDouble(jsonObject.getString("amount"))));

                ListData.add(_CurrentdListItem);
            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

            }

        }

        return ListData;

    }

    /**
     * Binds the RecyclerView to a new adapter built from jsonArray, attaches the tap-to-delete
     * handler and shows the total of the rows' amount fields. An empty array sets a null adapter
     * to clear the list. Exceptions are only logged.
     */
    private void showGrid(JSONArray jsonArray) {
        try {

            ListData = getDataToDisplay(jsonArray);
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

            // Tapping a row asks for confirmation, then deletes the row, subject to the hot-code
            // check below.
            mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
                @Override
                public void onItemClick(CurrentdListItem item) {
                    try {

                        final long unkid = item.getUnkid();
                        final String code = item.getCode();


                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to delete this code( " + code + " ) ?").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            public void onClick(final DialogInterface dialog, int id) {


                                // Set before the checks so GetHotCurrentList builds hot totals
                                // from the whole voucher, including this row.
                                voucherdatawodelete = voucherdata;

                                // GetQty's count is raised to at least 1 for the checks below.
                                int qty = D3Utility.GetQty(code);
                                if (qty < 1) {
                                    qty = 1;
                                }

                                // The hot check runs for rows with a count of 3 or more and for
                                // rows whose code is not hot. A hot row with a count of 1 or 2 is
                                // deleted at once. If no other rows remain there is nothing to
                                // compare, so the row is deleted too.
                                if (qty >= 3 || !checkinHotList(code))
                                {

                                    // Collects the voucher's other rows into CurrentSalesList,
                                    // leaving out this unkid.
                                    getCurrentSalesList(unkid);
                                    if (CurrentSalesList.size() > 0) {

                                        // When the check fails, the dialog is closed, a toast is
                                        // shown and nothing is sent to the server.
                                        if (checkHotAmountInCurrentList() == true) {
                                            deleteRecord(String.valueOf(unkid));
                                        } else {
                                            dialog.cancel();
                                            ShowCannotDeleteMessage();

                                        }
                                    } else {
                                        deleteRecord(String.valueOf(unkid));
                                    }


                                } else {
                                    deleteRecord(String.valueOf(unkid));
                                }


                            }



                        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                //  Action for "Cancel".
                                dialog.cancel();
                            }
                        });

                        AlertDialog alert = builder.create();
                        alert.setTitle("Confirmation!");
                        alert.show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "eRROR : =>" + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });


            // The total is computed from the raw amount fields, not from the formatted list items.
            double sumAmount = GetSumAmount(jsonArray);
            txtTotal.setText("Total : ".concat(Globals.formatter.format(sumAmount)));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds up the amount field of every row. A row that fails to parse is skipped with a toast, so
     * the total covers only readable rows; an empty array gives 0.0.
     */
    private double GetSumAmount(JSONArray array) {
        double result = 0.0;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);

                result += Double.parseDouble(jsonObject.getString("amount"));
            } catch (Exception e) {

                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }

        return result;
    }


    private void getRefNo() {

        String wsUrl = getString(R.string.base_url) + "/d3/getNewRefNoForCustomerForAn";

        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("userunkid", String.valueOf(g.getUserunkid()));
        postDataParams.put("period", String.valueOf(PeriodUnkid));
        postDataParams.put("dimension", String.valueOf(g.getDimension()));
        JSONObject jsonObject = new JSONObject(postDataParams);
        rq.add(new JsonObjectRequest(Request.Method.POST,
                wsUrl,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            txtRefNo.setText(response.getString("RefNo"));

                            HotData = response.getJSONArray("HotData");
                            LedgerData = response.getJSONArray("LedgerData");
                            BlockData = response.getJSONArray("BlockData");
                        } catch (Exception e) {
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
        ));

    }

    /**
     * Shows a non-cancelable loading dialog. Each call creates a new dialog and overwrites
     * pDialog, so each call needs one dismiss before the next call.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(frmSales3D3v2.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Classifies an entry by its length and asterisks. A 2-character code with an asterisk is
     * apar. A 3-character code whose first asterisk is followed by another is atai, and one with
     * only one asterisk is atwal. Anything else gives an empty type. Examples: "*5" gives apar;
     * "1*3" gives atwal, since only "3" follows the asterisk; "**3" gives atai.
     */
    private String GetType(String code) {
        String temp = "";
        int length = code.length();
        if (length == 2) {
            int idx = code.indexOf("*");
            if (idx >= 0) {
                temp = "apar";
            }
        } else if (length == 3) {
            int idx1a = code.indexOf("*");
            int idx1b = code.substring(idx1a + 1).indexOf("*");
            if (idx1a >= 0) {

                temp = idx1b >= 0 ? "atai" : "atwal";
            }
        }

        return temp;
    }

    /**
     * Posts one entry (code str at price amt) to the server as an Add, with the type from GetType
     * and the user's factor for that type, then applies the server's verdict. Success refreshes
     * the grid, balances and unit settings. NotEnoughAmount refreshes the same data but plays the
     * over sound. OverLimit refreshes only balances and shows a dialog. After Success or
     * NotEnoughAmount the keypad reopens when it asked to.
     */
    private void Saveit(String str, String amt) {

        String wsUrl = getString(R.string.base_url) + "/d32/SaveForAnD33";
        // A new random session id is sent with each request.
        UUID sessionId = UUID.randomUUID();
        String type = GetType(str);

        // The factor stays 0.0 when GetType returns an empty type.
        double factor = 0.0;
        if (type.equals("apar")) {
            factor = g.getUserApar();
        } else if (type.equals("atai")) {
            factor = g.getUserAtai();
        } else if (type.equals("atwal")) {
            factor = g.getUserAtwal();
        }

        FlagSave = true;

        displayLoader();


        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> postDataParams = new HashMap<String, String>();

        postDataParams.put("unkid", String.valueOf(unkid));
        postDataParams.put("code", str);
        postDataParams.put("price", amt);
        postDataParams.put("userunkid", String.valueOf(g.getUserunkid()));
        postDataParams.put("agentunkid", String.valueOf(g.getAgentUnkid()));
        postDataParams.put("username", g.getUserName());
        postDataParams.put("sessionid", sessionId.toString());
        postDataParams.put("period", String.valueOf(PeriodUnkid));
        postDataParams.put("UserTD3", String.valueOf(g.getUserTD3()));
        postDataParams.put("commission", String.valueOf(g.getUserD3NewCommission()));
        postDataParams.put("type", type);
        postDataParams.put("factor", String.valueOf(factor));
        postDataParams.put("dimension", String.valueOf(g.getDimension()));
        // The reference number ties this row to the current voucher; deleteRecord sends the same
        // field.
        postDataParams.put("refno", txtRefNo.getText().toString().trim());
        postDataParams.put("operation", "Add");
        postDataParams.put("transtype", String.valueOf(g.getTransType()));
        postDataParams.put("transio", String.valueOf(g.getTransIO()));
        postDataParams.put("agentunit", String.valueOf(g.getUserUnit()));
        postDataParams.put("mainunit", String.valueOf(g.getUNIT()));
        postDataParams.put("remark", txtRemark.getText().toString().trim());
        postDataParams.put("pcname", General.getDeviceName());

        JSONObject jsonObject = new JSONObject(postDataParams);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                wsUrl,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            String result = response.getString("Result");

                            if (result.equals("Success")) {
                                JSONArray data = response.getJSONArray("data");
                                JSONArray User = response.getJSONArray("UserData");
                                UserData = User.getJSONObject(0);
                                UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                                AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                                CusLimit = -1;
                                g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                                g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                                // The server returns the whole voucher, so its rows replace
                                // voucherdata rather than being appended.
                                voucherdata = data;
                                showGrid(data);

                                InitMe();
                                InitAvalAmount();
                                General.PlaySaveSound(getApplicationContext());

                                if (IsShowKeyPad) {
                                    ShowKeyPad();
                                }

                            } else if (result.equals("NotEnoughAmount")) {

                                JSONArray data = response.getJSONArray("data");
                                JSONArray User = response.getJSONArray("UserData");
                                UserData = User.getJSONObject(0);
                                UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                                AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                                CusLimit = -1;
                                g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                                g.setUNIT(Double.parseDouble(response.getString("MainUnit")));
                                voucherdata = data;
                                // The grid is redrawn only when rows came back. An empty data
                                // array leaves the previous rows on screen while voucherdata
                                // becomes empty.
                                if (data.length() > 0) {
                                    showGrid(data);
                                }


                                InitMe();
                                InitAvalAmount();

                                General.PlayOverSound(getApplicationContext());

                                if (IsShowKeyPad) {
                                    ShowKeyPad();
                                }

                            } else if (result.equals("OverLimit")) {

                                // OverLimit leaves voucherdata and the grid untouched and does not
                                // reopen the keypad, so the user presses Entry again after the
                                // dialog.
                                UserAvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                                AgentAvalBalance = Double.parseDouble(response.getString("AgentAvalBalance"));
                                CusLimit = -1;
                                JSONArray User = response.getJSONArray("UserData");
                                UserData = User.getJSONObject(0);
                                g.setUserMinUnit(Double.parseDouble(response.getString("UserMinUnit")));
                                g.setUNIT(Double.parseDouble(response.getString("MainUnit")));

                                General.PlayOverSound(getApplicationContext());
                                ShowOverLimitMsg();
                            }
                            // Reached for every Result value that parses, including values not
                            // handled above.
                            PressEnterKey = false;
                            FlagSave = false;
                            pDialog.dismiss();

                        } catch (JSONException je) {
                            Toast.makeText(getApplicationContext(), "response error: " + je.getMessage(), Toast.LENGTH_LONG).show();
                            PressEnterKey = false;
                            FlagSave = false;
                            pDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error dismisses the loader and clears FlagSave, but leaves
                // PressEnterKey unchanged.
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                FlagSave = false;

            }
        });

        // The policy uses a 0 ms initial timeout, one retry and a backoff multiplier of 1.0.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));

        rq.add(jsonObjectRequest);

    }

    /**
     * Shows the over-limit notice in the user's script; OK only closes the dialog.
     */
    private void ShowOverLimitMsg() {
        String msg, title;
        String lang = g.getUserLanguage();

        if (lang.equals("Unicode")) {
            msg = "Limit ကျော်လွန်သွားပါသဖြင့်  Agent နှင့်ဆက်သွယ်ပါ။";
            title = "အကြောင်းကြားစာ";
        } else {
            msg = "Limit ေက်ာ္လြန္သြားပါသျဖင့္  Agent ႏွင့္ဆက္သြယ္ပါ။";
            title = "အေၾကာင္းၾကားစာ";
        }

        builder.setTitle(title);
        builder.setMessage(msg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.setTitle(title);
        alert.show();

    }

    private boolean checkPriceAvalAmount(String str, String amt) {

        boolean result = false;

        if (g.getDebitUser() == 1 || g.getUserCreditLimit() != 0.0) {

            if (amt.indexOf("/") > 0) {
                int q = D3Utility.GetQty(str + "R");
                double tempPrice = Double.parseDouble(amt.substring(0, amt.indexOf("/")));
                double tempPrice2 = Double.parseDouble(amt.substring(amt.indexOf("/") + 1));
                double Amount = tempPrice + (tempPrice2 * (q - 1));
                result = Amount <= AvalBalance ? true : false;
            } else {

                int q = D3Utility.GetQty(str);
                double Amount = Double.parseDouble(amt) * q;
                result = Amount <= AvalBalance? true : false;

            }

        }else{
            result = true;
        }
        return  result;
    }

    private void ShowInvalidVoucherMessage() {
        String msg;
        String lang = g.getUserLanguage();

        if (lang.equals("Unicode")) {
            msg = "ကျေးဇူးပြု၍ ဘောက်ချာနံပါတ် ပေါ်ရန် ခဏစောင့်ပါ";
        } else {
            msg = "ေက်းဇူးျပဳ၍ ေဘာက္ခ်ာနံပါတ္ ေပၚရန္ ခဏေစာင့္ပါ";
        }

        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();

    }

    /**
     * Centers the line and writes the bytes PrintUtitliy.TextToImageHeader returns for it,
     * followed by a line feed (10). Any failure, including a null stream, is swallowed so printing
     * continues with the next line.
     */
    private void printHeader(String str) {

        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            byte[] myImage = PrintUtitliy.TextToImageHeader(str);
            outputStream.write(myImage);
            outputStream.write(10);

        } catch (Exception e) {

        }
    }

    /**
     * Connects to the paired printer on first use, then prints a slip: a header line, the date,
     * the remark and RefNo, one line per voucher row, and the total of the amounts. Lines are laid
     * out for 32 columns; for example, the code is padded to 14, the price right-aligned in 8 and
     * the amount in 10. A row that fails to read is left out of both the slip and the total.
     */
    private void PrintVoucher() {
        if (voucherdata.length() > 0) {
            // FindBluetoothDevice picks the paired device and openBluetoothPrinter opens the
            // socket. After this, PrinterConnected reflects the socket result.
            if (!PrinterConnected) {
                FindBluetoothDevice();
                try {
                    openBluetoothPrinter();
                } catch (IOException e) {
                }
            }

            if (PrinterConnected) {
                try {
                    Date curDate = new Date();
                    String PrintDate = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(curDate);

                    // The slip header is left-aligned in 15 columns and the fixed label is
                    // right-aligned in 17, making 32.
                    String str = String.format("%1$-15s", g.getSlipHeader()) + String.format("%1$17s", "3D Atai, Apar, Atwal");
                    printHeader(str);
                    printNewLine();
                    str = String.format("%1$-32s", PrintDate);
                    printConfig(str, 2, 2, 0);

                    str = String.format("%1$-15s", txtRemark.getText()) + String.format("%1$17s", txtRefNo.getText());
                    printHeader(str);
                    str = String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount");
                    printConfig(str, 2, 2, 0);
                    str = "--------------------------------";
                    printConfig(str, 2, 1, 0);
                    double dTotalAmt = 0.0;
                    for (int i = 0; i < voucherdata.length(); i++) {
                        try {
                            JSONObject jsonObject = voucherdata.getJSONObject(i);
                            str = String.format("%1$-14s%2$8s%3$10s", jsonObject.getString("code"), jsonObject.getString("price"), jsonObject.getString("amount"));
                            printConfig(str, 2, 1, 0);
                            dTotalAmt += Double.parseDouble(jsonObject.getString("amount"));

                        } catch (Exception e) {

                        }
                    }
                    str = "--------------------------------";
                    printConfig(str, 2, 1, 0);
                    // The label is right-aligned in 21 columns and the formatted total in 11, so
                    // the figure ends at column 32.
                    str = String.format("%1$21s%2$11s", "Total : ", Globals.formatter.format(dTotalAmt));
                    printConfig(str, 2, 2, 0);
                    printNewLine();
                    printHeader(g.getSlipFooter());
                    printNewLine();
                    printNewLine();


                } catch (Exception ex) {

                }
            }
        }
    }

    /**
     * Looks through the bonded devices for one whose name equals the printer name in Globals and
     * keeps it in bluetoothDevice. A match sets PrinterConnected before any socket is opened;
     * openBluetoothPrinter then sets it from the real connection result. A disabled adapter
     * triggers the system enable request, and the search still runs against the current bonded
     * set.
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

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens an RFCOMM socket to the chosen device, keeps its streams for the print helpers and
     * starts the reader thread. On any failure, including no device having been found,
     * PrinterConnected becomes false and PrintVoucher prints nothing.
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
        }
    }

    /**
     * Starts a background thread that polls the printer's input stream and splits incoming bytes
     * into lines at each newline, resetting readBufferPosition after each one. The loop ends on
     * interrupt or when stopWorker is set; a read error also sets stopWorker, so the thread exits.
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
                                        System.arraycopy(
                                                readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length
                                        );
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

    void printData() throws IOException {
        try {

            printConfig("\n", 2, 1, 0);
            String msg = "\n";
            outputStream.write(msg.getBytes());

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), "error :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            ex.printStackTrace();
        }
    }

    /**
     * Writes one text line with a print mode and an alignment. It first sends the mode command
     * with a zero value, then for known font and size pairs sends it again with extra bits ORed
     * in; font 2 with size 1 keeps the zero mode. On paper size 3, left-aligned text is first
     * right-justified in 47 columns, so a 32-character line gets 15 leading spaces. The text is
     * sent in the platform default charset and ends with a line feed.
     */
    private void printConfig(String str, int font, int size, int align) {

        try {

            int ln = g.getSlipPaperSize();
            if (ln == 3) {
                if (align == 0) {
                    str = String.format("%1$47s", str);
                }
            }

            // Command bytes 27, 33 followed by the mode byte, which the branches below change in
            // place.
            byte[] format = {27, 33, 0};

            outputStream.write(format);

            if (font == 1 && size == 1) {
                format[2] = ((byte) (0x10 | format[2]));
                outputStream.write(format);
            } else if (font == 2 && size == 1) {


            } else if (font == 3 && size == 1) {
                format[2] = ((byte) (0x03 | format[2]));
                outputStream.write(format);

            }

            if (font == 1 && size == 2) {
                format[2] = ((byte) (0x18 | format[2]));
                outputStream.write(format);
            } else if (font == 2 && size == 2) {
                format[2] = ((byte) (0x08 | format[2]));
                outputStream.write(format);
            } else if (font == 3 && size == 2) {
                format[2] = ((byte) (0x0B | format[2]));
                outputStream.write(format);
            }

            // 0: left, 1 Center, 2 right
            if (align == 0)//left
            {
                outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            } else if (align == 1)//center
            {
                outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            } else if (align == 2)//right
            {
                outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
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
     * Sends PrinterCommands.FEED_LINE; an IOException is logged and printing goes on.
     */
    protected void printNewLine() {
        try {

            outputStream.write(PrinterCommands.FEED_LINE);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops the reader loop first, then closes both streams and the socket. Failures are logged,
     * and PrinterConnected keeps its value.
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
     * Reports whether a code touches any HotData code. When GetQty gives more than 1, each string
     * from GetDetail is compared; otherwise the code itself is compared exactly. The inner break
     * ends only the scan for one string, but the result cannot return to false once set. Empty
     * HotData gives false.
     */
    private boolean checkinHotList(String d3code) {
        boolean Isinhot = false;

        int qty = D3Utility.GetQty(d3code);


        if (qty > 1) {
            String code;
            String[] digitList = D3Utility.GetDetail(d3code);
            for (int d = 0; d < digitList.length; d++) {
                code = digitList[d];
                for (int i = 0; i < HotData.length(); i++) {
                    try {
                        JSONObject jsonObject = HotData.getJSONObject(i);
                        String hCode = jsonObject.getString("code");
                        if (code.equals(hCode)) {
                            Isinhot = true;
                            break;
                        }
                    } catch (Exception ex) {
                    }
                }
            }
        } else {

            for (int i = 0; i < HotData.length(); i++) {
                try {
                    JSONObject jsonObject = HotData.getJSONObject(i);
                    String hCode = jsonObject.getString("code");
                    if (d3code.equals(hCode)) {
                        Isinhot = true;
                        break;
                    }
                } catch (Exception ex) {
                }
            }
        }

        return Isinhot;
    }

    /**
     * CurrentHotList holds summed row amounts per hot code, and CurrentSalesList holds the voucher
     * rows other than the one being deleted. Both are rebuilt during the delete check in showGrid.
     */
    List<CodeAmount> CurrentHotList = new ArrayList<>();
    List<CodePriceAmount> CurrentSalesList = new ArrayList<>();

    /**
     * Fills CurrentSalesList with the code, price and amount of every voucher row whose unkid
     * differs from the given one. It also feeds each of these rows into CurrentHotList without
     * clearing it first; GetHotCurrentList later rebuilds that list from scratch.
     */
    private void getCurrentSalesList(long unkid) {
        CurrentSalesList = new ArrayList<>();
        CodePriceAmount obj = new CodePriceAmount();

        for (int i = 0; i < voucherdata.length(); i++) {
            try {

                JSONObject jsonObject = voucherdata.getJSONObject(i);

                if (Long.parseLong(jsonObject.getString("unkid")) != unkid) {
                    AddHotCodeAmountToList(jsonObject.getString("code"), Double.parseDouble(jsonObject.getString("amount")));

                    CodePriceAmount _CodePriceAmount = new CodePriceAmount();
                    _CodePriceAmount.code = jsonObject.getString("code");
                    _CodePriceAmount.price = Double.parseDouble(jsonObject.getString("price"));
                    _CodePriceAmount.amount = Double.parseDouble(jsonObject.getString("amount"));

                    CurrentSalesList.add(_CodePriceAmount);
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Rebuilds CurrentHotList from voucherdatawodelete, meaning every row of the voucher,
     * including the one chosen for deletion.
     */
    private void GetHotCurrentList() {
        CurrentHotList = new ArrayList<>();
        for (int i = 0; i < voucherdatawodelete.length(); i++) {
            try {
                JSONObject jsonObject = voucherdatawodelete.getJSONObject(i);

                AddHotCodeAmountToList(jsonObject.getString("code"), Double.parseDouble(jsonObject.getString("amount")));
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

            }
        }
    }

    /**
     * Returns the part of a row that does not fall on hot codes. It takes the row's value as price
     * times its GetQty count and subtracts price once for each hot expansion. Example: a count of
     * 6, a price of 100 and two hot expansions give 600 - 200 = 400. A single code that is not hot
     * gives price.
     */
    private double GetCodeAmountWithoutHot(String code, double price) {
        double _amount = 0.0;

        int qty = D3Utility.GetQty(code);
        if (qty < 1) {
            qty = 1;
        }
        String[] digitList = D3Utility.GetDetail(code);
        double amount = 0.0;

        String eachCode;
        if (qty > 1) {


            for (int d = 0; d < digitList.length; d++) {
                eachCode = digitList[d];
                if (checkinHotList(eachCode)) {

                    amount += price;

                }

            }
        } else {

            if (checkinHotList(code)) {

                amount += price;

            }

        }

        // total amount minus the part that falls on hot codes
        _amount = (price * qty) - amount;
        return _amount;
    }

    /**
     * Credits a row's amount to each hot code it covers, merging entries by code. In a
     * multi-expansion row, every hot expansion receives the whole row amount; for example, an
     * amount of 600 with two hot expansions adds 600 to each of them.
     */
    private void AddHotCodeAmountToList(String code, double amount) {

        int qty = D3Utility.GetQty(code);
        if (qty < 1) {
            qty = 1;
        }
        if (qty > 1) {

            String[] digitList = D3Utility.GetDetail(code);
            String sCode;

            for (int i = 0; i < digitList.length; i++) {
                sCode = digitList[i];
                if (checkinHotList(sCode)) {
                    if (CheckInCurrentHotList(sCode)) {
                        SumCodeAmountInCurrentHotList(sCode, amount);
                    } else {
                        CodeAmount obj = new CodeAmount();
                        obj.code = sCode;
                        obj.amount = amount;
                        CurrentHotList.add(obj);
                    }


                }
            }
        } else {

            if (checkinHotList(code)) {
                if (CheckInCurrentHotList(code)) {
                    SumCodeAmountInCurrentHotList(code, amount);
                } else {
                    CodeAmount obj = new CodeAmount();
                    obj.code = code;
                    obj.amount = amount;
                    CurrentHotList.add(obj);
                }
            }
        }
    }

    /**
     * Linear search by code; true when CurrentHotList already has an entry for str.
     */
    private boolean CheckInCurrentHotList(String str) {
        boolean result = false;
        for (CodeAmount _CodeAmount : CurrentHotList) {
            if (_CodeAmount.code.equals(str)) {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * Adds amount to the first entry for str. Callers check CheckInCurrentHotList first, so an
     * entry exists.
     */
    private void SumCodeAmountInCurrentHotList(String str, double amount) {
        for (CodeAmount _CodeAmount : CurrentHotList) {
            if (_CodeAmount.code.equals(str)) {
                _CodeAmount.amount += amount;
                break;
            }
        }
    }

    /**
     * Decides whether a delete may go ahead by comparing sales on codes that are not hot with the
     * largest hot-code total. With the user's hot-break setting at 0 it uses a ratio: the non-hot
     * amount of the remaining rows plus the non-hot ledger amount, divided by the largest hot
     * total and rounded, must reach the user's hot percentage setting. Example: (900 + 300) / 400
     * rounds to 3, which passes when the setting is 3 or less. With a non-zero setting, the
     * largest hot total must not exceed that setting.
     */
    private boolean checkHotAmountInCurrentList() {
        boolean result = true;

        CodeAmount MaxHotCodeAmount = new CodeAmount();

        GetHotCurrentList();
        MaxHotCodeAmount = GetMaxHotCodeAmount();

        double sumAmountWithoutHot = GetSumAmountWithoutHotCurrentList();
        double SalesAmountWithoutHot = GetSalesAmountWithoutHot();
        if (g.getUserD2AHotBreak() == 0)//percentage
        {
            double per = (sumAmountWithoutHot + SalesAmountWithoutHot);
            per = (double) Math.round(per / MaxHotCodeAmount.amount);

            result = per >= g.getUserD2AHotPer() ? true : false;

        } else// break
        {
            result = g.getUserD2AHotBreak() >= MaxHotCodeAmount.amount ? true : false;
        }

        return result;
    }

    /**
     * Finds the hot code with the largest total, where a code's total is its summed voucher amount
     * plus its Amount in HotData. Only totals above 0 can replace the running maximum.
     */
    private CodeAmount GetMaxHotCodeAmount() {
        CodeAmount MaxHotCodeAmount = new CodeAmount();
        double mMaxAmount = 0.0;
        double SumHotamount = 0.0;
        for (CodeAmount _CodeAmount : CurrentHotList) {
            double blockAmount = GetHotAmount(_CodeAmount.code);
            SumHotamount = _CodeAmount.amount + blockAmount;
            if (mMaxAmount < SumHotamount) {
                MaxHotCodeAmount.code = _CodeAmount.code;
                MaxHotCodeAmount.amount = SumHotamount;
                mMaxAmount = SumHotamount;

            }

        }

        return MaxHotCodeAmount;
    }

    /**
     * Sums GetCodeAmountWithoutHot over the rows left after the deletion, so it measures the stake
     * that stays off hot codes.
     */
    private double GetSumAmountWithoutHotCurrentList() {

        double amount = 0.0;
        for (CodePriceAmount _CodePriceAmount : CurrentSalesList) {
            double codeAmtwoHot = GetCodeAmountWithoutHot(_CodePriceAmount.code, _CodePriceAmount.price);
            amount += codeAmtwoHot;
        }

        return amount;
    }

    /**
     * Sums the Amount field (capital A, unlike the amount field of voucher rows) over ledger rows
     * whose code is not hot. Unreadable rows are skipped.
     */
    private double GetSalesAmountWithoutHot() {

        double amount = 0.0;
        for (int i = 0; i < LedgerData.length(); i++) {
            try {
                JSONObject jsonObject = LedgerData.getJSONObject(i);
                if (!checkinHotList(jsonObject.getString("code"))) {
                    amount = amount + Double.parseDouble(jsonObject.getString("Amount"));
                }
            } catch (Exception ex) {

            }
        }

        return amount;
    }

    /**
     * Shown when the hot-code check blocks a delete.
     */
    private void ShowCannotDeleteMessage() {
        String msg = "";
        if (g.getUserLanguage().equals("Unicode")) {
            msg = "အချိုးမညီပါ။ ဖျက်၍မရနိုင်ပါ။";
        } else {
            msg = "အခ်ိဳးမညီပါ။ ဖ်က္၍မရနိုင္ပါ။";
        }

        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the Amount of the first HotData entry whose code equals str, or 0.0 when none
     * matches.
     */
    private double GetHotAmount(String str) {
        double result = 0.0;

        for (int i = 0; i < HotData.length(); i++) {
            try {
                JSONObject jsonObject = HotData.getJSONObject(i);
                if (str.equals(jsonObject.getString("code"))) {
                    result = Double.parseDouble(jsonObject.getString("Amount"));
                    break;
                }
            } catch (Exception ex) {

            }
        }

        return result;
    }


    /**
     * Saves the print preference on the server. The reply is not read, and only a network error
     * shows a toast, so Globals keeps the new value even when the server call fails.
     */
    private void UpdatePrintVoucherStatus(final int status) {

        String wsUrl = getString(R.string.base_url) + "/user/changePrintVoucherStatusForAn";

        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> postDataParams = new HashMap<String, String>();
        postDataParams.put("userunkid", String.valueOf(g.getUserunkid()));
        postDataParams.put("status", String.valueOf(status));
        JSONObject jsonObject = new JSONObject(postDataParams);
        rq.add(new JsonObjectRequest(Request.Method.POST,
                wsUrl,
                jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        ));


    }

}
