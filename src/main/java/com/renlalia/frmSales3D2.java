/*
 * Runs a keypad-driven entry screen where the user types a code and then a price. Each line is
 * checked locally and against a server, saved over HTTP with Volley, and the lines collected so
 * far can be printed on a paired Bluetooth printer. GetPeriodInfo first fetches the current
 * period, whose start and end times drive a countdown. That countdown decides whether the entry
 * panel is shown, a wait-for-start panel is shown, or the screen closes. Entry works in two steps
 * through KeyPressEnter: a valid code triggers GetCodeAvalAmount, whose reply fills limits and
 * balances and moves focus to the price field, and a valid price then triggers Saveit, whose reply
 * refreshes the grid and the voucher data. Shared fields such as isCode, PressEnterKey, FlagSave
 * and the balance values carry state between these asynchronous callbacks, and a 90-second session
 * timer clears the form and closes the screen after three idle rounds.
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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley delivers responses on the main thread, so every network callback here can touch views
 * directly. The one exception to main-thread work is the Bluetooth listener thread started by
 * beginListenData, which shares only the read buffer fields and stopWorker with the rest of the
 * class.
 */
public class frmSales3D2 extends AppCompatActivity {

    /**
     * Counts down either to the period start or to the period end, depending on which branch of
     * InitCountDownTimer created it; onDestroy and pauseTimer cancel it.
     */
    private CountDownTimer mCountDownTimer;
    private boolean mTimerRunning;
    /**
     * Builder state persists between uses: each dialog sets its own title and message, and any
     * button it does not set keeps whatever an earlier dialog put on the builder.
     */
    AlertDialog.Builder builder;
    TextView txtLimit, txtCommission, txtFactor, title,txtStartTimer,txtTimer;
    GridLayout KBLayout;
    EditText txtCode,txtRemark;
    EditText txtPrice;
    EditText txtError;
    TextView txtRefNo;
    TextView lblCode,lblPrice,lblRemark,lblAmount,lblCommission,lblFactor;
    TextView txtAvalBalance;
    TextView txtTotal;
    Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0, btn00, btn000, btnr, btnrs, btnms, btnback, btnenter;
    Button btnHot,btnSalesList;
    GridView currentList;
    LinearLayout  frmEntry,frmStartTimer,frmList;
    /**
     * Lines of the current voucher as last returned by Saveit; the Save button prints them when
     * printing is checked and then replaces the array with an empty one.
     */
    JSONArray voucherdata;
    Button btnSave;
    CheckBox chkPrint;
    LinearLayout CusInfo;

    /**
     * Checked means the on-screen keypad is used and the system keyboard is suppressed; the choice
     * is stored both in Globals and on the server.
     */
    Switch kbSwitch;
    /**
     * Background reader of the printer's input stream, created and started by beginListenData.
     */
    Thread thread;
    /**
     * Collects the bytes of the current incoming line until a newline arrives; beginListenData
     * allocates 1024 bytes, and a longer line overruns the array, which ends the reader loop
     * through its catch.
     */
    byte[] readBuffer;
    /**
     * Next write index into readBuffer; reset to 0 each time a newline byte is seen.
     */
    int readBufferPosition;
    /**
     * Written by disconnectBT on the UI thread and by the reader thread itself, and read by the
     * reader loop; volatile makes a stop request from the UI thread visible to that loop.
     */
    volatile boolean stopWorker;
    // android built in classes for bluetooth operations
    BluetoothAdapter bluetoothAdapter;
    /**
     * Opened by openBluetoothPrinter; closed again if connecting fails, and by disconnectBT when
     * the screen exits through the back button.
     */
    BluetoothSocket bluetoothSocket;
    /**
     * The paired device whose name equals Globals' printer name, picked by FindBluetoothDevice.
     */
    BluetoothDevice bluetoothDevice;

    /**
     * Every print helper writes here; it stays null until openBluetoothPrinter succeeds, so writes
     * before that throw inside each helper's own catch.
     */
    OutputStream outputStream;
    InputStream inputStream;

    // needed for communication to bluetooth device / network
    private UUID applicationUUID = UUID
            .fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Shared loader created by displayLoader. Each call replaces the reference, so only the most
     * recently shown loader can be dismissed through this field; RefreshCurrentList uses its own
     * local dialog for that reason.
     */
    private ProgressDialog pDialog;
    Globals g = Globals.getInstance();
    General gen = General.getInstance();
    /**
     * Re-entry guard for the on-screen Enter button. Every exit path of KeyPressEnter clears it
     * except the one where the price passes all checks, where it is cleared only when Saveit's
     * response listener runs.
     */
    boolean PressEnterKey=false;
    /**
     * True once a paired device with the configured name is found and its socket opens.
     * PrintVoucher reconnects only while it is false, and printConfig clears it on the first
     * failed write so the next print reconnects.
     */
    boolean PrinterConnected=false;
    /**
     * Dimension is sent as "dimension" by GetPeriodInfo, GetCodeAvalAmount and Saveit.
     */
    public int Dimension=4,TransType=41,TransIO=1;
    MediaPlayer beep;
    /**
     * Record id sent as "unkid" with each save, where the operation is always "Add"; InitMe resets
     * it to 0.
     */
    int unkid = 0;
    /**
     * Commission and Factor are sent with every save; ShowCustomerInfo reloads both from Globals
     * each time a code is accepted.
     */
    double Commission = 0.0;
    double Factor = 0.0;
    /**
     * Per-part cap on a price, used by checkPriceAmount; ShowCustomerInfo sets it to CusLimit, or
     * to 99999999 when CusLimit is -1.
     */
    double Limit = 0.0;
    /**
     * -1 stands for "no customer limit". GetCodeAvalAmount always sets -1, while GetCustomerInfo
     * takes the limit from the server reply.
     */
    double CusLimit=0.0;
    /**
     * SalesAmount and PrevBalance come from the server; InitAvalAmount combines them into
     * AvalBalance, the most that checkPriceAvalAmount lets a single entry cost.
     */
    double SalesAmount=0 ;
    double PrevBalance=0 ;
    double AvalBalance=0 ;
    double b4Price = 0.0;
    String b4Code = "";
    String PeriodType="";
    /**
     * Period id from GetPeriodInfo, 0 until that reply arrives; it is sent as "period" in the data
     * requests and copied into Globals before another screen is opened.
     */
    int PeriodUnkid=0;
    /**
     * Kept as the server sent them. Of these strings, InitCountDownTimer parses PeriodStartTime
     * and PeriodEndTime, in yyyy-MM-dd HH:mm:ss form.
     */
    String    PeriodStartDate=""
            ,PeriodEndDate=""
            ,PeriodStartTime=""
            ,PeriodEndTime=""
            ,PeriodAdminEndTime=""
            ,PeriodDesc="";
    /**
     * checkPeriodInfo raises one dialog for each of these equal to 1. PeriodStatus and
     * PeriodSuspend come from GetPeriodInfo and again from GetCodeAvalAmount, while PeriodIsOver
     * is set by GetCodeAvalAmount.
     */
    int PeriodStatus=0,PeriodSuspend=0,PeriodIsOver=0;
    /**
     * True while a save request is in flight; KeyPressEnter does not call Saveit while it is set,
     * and Saveit's listeners clear it.
     */
    boolean FlagSave =false;
    boolean isShowShortcut = false;
    /**
     * Chooses the field that keypad buttons and Enter act on: true for the code field, false for
     * the price field. The focus listeners, InitMe and ShowCustomerInfo switch it.
     */
    boolean isCode=false;
    /**
     * Groups thousands and keeps up to two decimals, for example 1234567.5 prints as 1,234,567.5
     * and 1000 as 1,000.
     */
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");
    /**
     * IsBeforeOperationTime selects the label updateCountDownText writes to and suppresses the
     * end-of-period alarm; InitCountDownTimer sets both flags.
     */
    boolean IsOperationTime=false;
    boolean IsBeforeOperationTime=false;
    /**
     * Holds the trimmed text of the field just edited so the cursor can be placed at its end.
     */
    String text= "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales3_d2);
        // All setup runs in one try block; an exception skips the rest of setup, including later
        // listeners, and only shows a toast.
        try {
            // Language setting that picks between the two sets of label strings used throughout
            // this screen.
            String userLangauge=g.getUserLanguage();
            title = findViewById(R.id.txtTitle);

            txtCommission = findViewById(R.id.txtCommission);
            txtFactor = findViewById(R.id.txtFactor);
            txtLimit = findViewById(R.id.txtLimit);
            txtCode = findViewById(R.id.txtCode);
            txtPrice = findViewById(R.id.txtPrice);
            txtRefNo = findViewById(R.id.txtRefNo);
            txtStartTimer = findViewById(R.id.txtStartTimer);
            currentList = findViewById(R.id.GridCurrentList);
            frmEntry = findViewById(R.id.frmEntry);
            frmStartTimer = findViewById(R.id.frmStartTimer);
            frmList = findViewById(R.id.frmList);
            txtTotal = findViewById(R.id.txtCurrentTotal);
            txtTimer = findViewById(R.id.txtTimer);
            txtAvalBalance = findViewById(R.id.txtAvalBalance);
            btnHot = findViewById(R.id.btnHot);
            btnSalesList = findViewById(R.id.btnSalesList);
            CusInfo = findViewById(R.id.LinearLayoutCustomerInfo);
            txtRemark = findViewById(R.id.txtRemark);

            lblRemark=findViewById(R.id.lblRemark);
            lblCode=findViewById(R.id.lblCode);
            lblPrice=findViewById(R.id.lblPrice);
            lblAmount=findViewById(R.id.lblAmount);
            lblCommission=findViewById(R.id.lblCor);
            lblFactor=findViewById(R.id.lblFactor);
            // Commission, factor and limit stay hidden until ShowCustomerInfo fills them for an
            // accepted code.
            txtCommission.setVisibility(View.INVISIBLE);
            txtFactor.setVisibility(View.INVISIBLE);
            txtLimit.setVisibility(View.INVISIBLE);

            KBLayout= findViewById(R.id.KBLayout);
            kbSwitch = findViewById(R.id.KBSwitch);
            txtTotal = findViewById(R.id.txtCurrentTotal);
            txtTimer = findViewById(R.id.txtTimer);
            builder = new AlertDialog.Builder(this);
            btnSave = findViewById(R.id.btnSave);
            btn0 = findViewById(R.id.btn0);
            btn1 = findViewById(R.id.btn1);
            btn2 = findViewById(R.id.btn2);
            btn3 = findViewById(R.id.btn3);
            btn4 = findViewById(R.id.btn4);
            btn5 = findViewById(R.id.btn5);
            btn6 = findViewById(R.id.btn6);
            btn7 = findViewById(R.id.btn7);
            btn8 = findViewById(R.id.btn8);
            btn9 = findViewById(R.id.btn9);
            btn00 = findViewById(R.id.btn00);
            btn000 = findViewById(R.id.btn000);
            btnms = findViewById(R.id.btnms);
            btnr = findViewById(R.id.btnr);
            btnrs = findViewById(R.id.btnrs);
            btnenter = findViewById(R.id.btnenter);
            btnback = findViewById(R.id.btnback);
            // The remark defaults to the login id; Saveit sends it as "remark" and PrintVoucher
            // prints it in the voucher header.
            txtRemark.setText(g.getUserLoginID());
            txtLimit.setText("");
            FlagSave = false;
            PressEnterKey=false;
            chkPrint = findViewById(R.id.chkPrint);
            chkPrint.setText("Print");
            // Each toggle sends the new print setting to the server and stores it in Globals; the
            // Save button reads the box itself before printing.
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

            // Asynchronous: until its reply arrives PeriodUnkid stays 0 and no countdown or
            // reference number exists, because both are started from that reply.
            GetPeriodInfo();
            // Picks one of two sets of label strings by language setting; in both, the title ends
            // with the factor from Globals.getD32Factor formatted with Globals.formatter.
            if(userLangauge.equals("Unicode")){
                title.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1021\u1006\u101c\u103b\u103e\u1031\u102c\u1037 ("+Globals.formatter.format(g.getD32Factor())+")");
                btnHot.setText("Hot");
                btnSalesList.setText("\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038");
                lblRemark.setText("\u1021\u1019\u100a\u103a");
                lblPrice.setText("\u1014\u103e\u102f\u1014\u103a\u1038");
                lblAmount.setText("Total");
                lblCommission.setText("\u1000\u1031\u102c\u103a");
                lblFactor.setText("\u1021\u1006");
            }
            else{
                lblRemark.setText("\u1021\u1019\u100a\u1039");
                lblPrice.setText("\u1014\u103d\u102f\u1014\u1039\u1038");
                lblAmount.setText("Total");
                lblCommission.setText("\u1031\u1000\u102c\u1039");
                lblFactor.setText("\u1021\u1006");
                title.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1021\u1006\u1031\u101c\u107d\u103d\u102c\u1037 (" + Globals.formatter.format(g.getD32Factor())+")");
                btnHot.setText("Hot");
                btnSalesList.setText("\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
            }
            // The commission and factor captions are removed from the layout, while their value
            // fields were only made invisible, so ShowCustomerInfo later shows the values without
            // these captions.
            lblCommission.setVisibility(View.GONE);
            lblFactor.setVisibility(View.GONE);

            txtAvalBalance.setText("");
            // Entry always starts in the code field.
            isCode = true;

            // Stored status 0 means the system keyboard with the keypad hidden; any other value
            // shows the keypad and hides the system keyboard.
            if(g.getKeyboardStatus()==0){
                kbSwitch.setChecked(false);
                ShowKeyPad(false);
            }
            else{
                kbSwitch.setChecked(true);
                ShowKeyPad(true);
                UIUtil.hideKeyboard(this);
            }
            // Whenever the system keyboard opens while the keypad setting is 1, it is closed
            // again, so tapping a field cannot bring it back.
            KeyboardVisibilityEvent.setEventListener(
                    this,
                    new KeyboardVisibilityEventListener() {
                        @Override
                        public void onVisibilityChanged(boolean isOpen) {
                            if(isOpen){
                                if(g.getKeyboardStatus()==1) {
                                    UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
                                }
                            }
                        }
                    });

            // The switch stores the new choice in Globals, updates the keypad, sends it to the
            // server and then shows or hides the system keyboard; a failure at any step silently
            // skips the steps after it.
            kbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    try {
                        if (kbSwitch.isChecked()) {
                            g.setKeyboardStatus(1);
                            ShowKeyPad(true);
                            UpdateKeyBoardStatus(1);
                            UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
                        } else {
                            g.setKeyboardStatus(0);
                            ShowKeyPad(false);
                            UpdateKeyBoardStatus(0);
                            UIUtil.showKeyboard(getApplicationContext() ,txtCode);
                        }
                    } catch (Exception ex) {
                    }
                }
            });

            // Any focus change on the code field, gained or lost, sets isCode to true, because
            // hasFocus is not checked.
            txtCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    isCode = true;
                }
            });

            // Likewise any focus change on the price field sets isCode to false.
            txtPrice.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    isCode = false;

                }
            });
            // A hardware or soft-keyboard Enter on the code field submits through KeyPressEnter
            // directly, without the PressEnterKey guard of the on-screen Enter button.
            txtCode.setOnKeyListener(new View.OnKeyListener() {

                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        KeyPressEnter();
                        return true;
                    }
                    return false;
                }
            });
            // Forces price mode before submitting, so the price branch of KeyPressEnter runs even
            // if a focus event left isCode true.
            txtPrice.setOnKeyListener(new View.OnKeyListener() {

                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                        isCode = false;
                        KeyPressEnter();
                        return true;
                    }
                    return false;
                }
            });

            btnSalesList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowSalesListForm();
                }
            });
            btnHot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowHotListForm();
                }
            });
            // Order matters: the voucher is printed while voucherdata still holds the last saved
            // lines, and only then is the form reset and a new reference number requested.
            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (chkPrint.isChecked()) {
                        if (voucherdata != null && voucherdata.length() > 0) {
                            PrintVoucher();
                        }
                    }
                    InitMe();
                    // Clearing the reference number marks the voucher as finished; KeyPressEnter
                    // compares this field's text with an empty string before submitting.
                    txtRefNo.setText("");
                    getRefNo();
                    // getRefNo is asynchronous, so this request is built with the reference number
                    // field as it stands at this moment, just after it was cleared.
                    RefreshCurrentList();
                    // Replacing the data means a second press of Save does not print the same
                    // voucher again.
                    voucherdata = new JSONArray();
                    gen.PlaySaveSound(getApplicationContext());
                }
            });


            // Rows are JSONObjects supplied by CurrentListGridAdaptor; a row without "unkid" or
            // "code" throws JSONException, which is shown as a toast instead of opening the
            // dialog.
            currentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {

                        JSONObject selectedItem = (JSONObject) currentList.getItemAtPosition(position);

                        // A final local copy, shadowing the unkid field, so the dialog's click
                        // callback can use it.
                        final int unkid = selectedItem.getInt("unkid");
                        String code = selectedItem.getString("code");
                        builder.setTitle("Confirmation");

                        builder.setMessage("Do you want to delete this code( " + code + " ) ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Only the Yes button sends a delete; deleteRecord
                                        // refreshes the grid and the balance when the server
                                        // reports success.
                                        deleteRecord(String.valueOf(unkid));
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
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                }
            });


            // Each digit button appends its digit to the active field and moves the cursor to the
            // end; because the text is read back trimmed, the cursor is placed at the trimmed
            // length.
            btn1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        txtCode.setText(txtCode.getText() + "1");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        txtPrice.setText(txtPrice.getText() + "1");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        txtCode.setText(txtCode.getText() + "2");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        txtPrice.setText(txtPrice.getText() + "2");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        txtCode.setText(txtCode.getText() + "3");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        txtPrice.setText(txtPrice.getText() + "3");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        txtCode.setText(txtCode.getText() + "4");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        txtPrice.setText(txtPrice.getText() + "4");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn5.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        txtCode.setText(txtCode.getText() + "5");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        txtPrice.setText(txtPrice.getText() + "5");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn6.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        txtCode.setText(txtCode.getText() + "6");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        txtPrice.setText(txtPrice.getText() + "6");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn7.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        txtCode.setText(txtCode.getText() + "7");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        txtPrice.setText(txtPrice.getText() + "7");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn8.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        txtCode.setText(txtCode.getText() + "8");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        txtPrice.setText(txtPrice.getText() + "8");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());

                    }
                }
            });

            btn9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        txtCode.setText(txtCode.getText() + "9");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        txtPrice.setText(txtPrice.getText() + "9");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            btn0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        txtCode.setText(txtCode.getText() + "0");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        txtPrice.setText(txtPrice.getText() + "0");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });


            // Appends two zeros in one press, for example a price of 5 becomes 500.
            btn00.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        txtCode.setText(txtCode.getText() + "00");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                    } else {
                        txtPrice.setText(txtPrice.getText() + "00");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            // In code mode it replaces the whole code with "T", a one-character code that the
            // price checks accept, and submits at once; in price mode it does nothing.
            btn000.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        txtCode.setText("T");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                        KeyPressEnter();
                    }
                }
            });

            // In code mode "R" is appended and the code is submitted immediately, so "123" becomes
            // "123R", a four-character form that the price checks accept; in price mode the letter
            // is only appended.
            btnr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());

                    if (isCode == true) {
                        txtCode.setText(txtCode.getText() + "R");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                        KeyPressEnter();
                    } else {
                        txtPrice.setText(txtPrice.getText() + "R");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            // Adds the "/" separator to the price only; a price such as 100/50 is split by the
            // checks into a first part of 100 and a second part of 50.
            btnrs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());

                    if (isCode == false) {
                        txtPrice.setText(txtPrice.getText() + "/");
                        text=txtPrice.getText().toString().trim();
                        txtPrice.setSelection(text.length());
                    }
                }
            });

            // Appends "*" to the code and submits as soon as the code reaches three characters:
            // "12" becomes "12*" and is submitted, while "1" becomes "1*" and waits for another
            // key.
            btnms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());

                    if (isCode == true) {
                        txtCode.setText(txtCode.getText().toString().trim() + "*");
                        text=txtCode.getText().toString().trim();
                        txtCode.setSelection(text.length());
                        if (text.length() == 3) {
                            KeyPressEnter();
                        }
                    }
                }
            });


            // Removes the last character of the trimmed text, so trailing spaces vanish together
            // with one character; an empty field is left unchanged.
            btnback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gen.PlayKeyPressSound(getApplicationContext());
                    if (isCode == true) {
                        String phone_no = txtCode.getText().toString().trim();
                        if (phone_no.length() >= 1) {
                            phone_no = phone_no.substring(0, phone_no.length() - 1);
                            txtCode.setText(phone_no);
                            text=txtCode.getText().toString().trim();
                            txtCode.setSelection(text.length());
                        }
                    } else {
                        String phone_no = txtPrice.getText().toString().trim();
                        if (phone_no.length() >= 1) {
                            phone_no = phone_no.substring(0, phone_no.length() - 1);
                            txtPrice.setText(phone_no);
                            text=txtPrice.getText().toString().trim();
                            txtPrice.setSelection(text.length());
                        }
                    }

                }
            });

            // The flag is set before KeyPressEnter runs, so presses that arrive while a save is
            // still outstanding return at once.
            btnenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ignore repeated presses while a previous enter is still being handled
                    if (PressEnterKey) {
                        return;
                    }
                    PressEnterKey = true;
                    if (PressEnterKey) {
                        gen.PlayKeyPressSound(getApplicationContext());
                        KeyPressEnter();
                    }
                }
            });
        }
        catch(Exception ex){
            Toast.makeText(getApplicationContext(), "Main Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
        }



    }

    /**
     * Exits only on a second press within 2000 ms. backPressTime starts at 0, so the first press
     * always shows the toast; a press at t and another at t+1500 exit because t+2000 is later,
     * while a second press at t+2500 shows the toast again and restarts the window.
     */
    @Override
    public void onBackPressed(){
        if(backPressTime+2000 > System.currentTimeMillis()){
            try {
                disconnectBT();
                // Makes the static session timer cancel itself on its next tick, so it cannot
                // reset or finish this form after it has closed.
                sessionTimerCancel = true;
                backToast.cancel();
                finish();
                super.onBackPressed();
            } catch (Exception e) {

            }
        }
        else {
            backToast = Toast.makeText(getBaseContext(),"Press back again to exit",Toast.LENGTH_SHORT);
            backToast.show();
            backPressTime = System.currentTimeMillis();
        }
    }
    /**
     * Time of the last back press that showed the exit prompt, in epoch milliseconds.
     */
    private long backPressTime;
    private Toast backToast;

    /**
     * Stops both countdowns so neither can call back into the destroyed activity.
     */
    @Override
    protected void onDestroy() {
        // The session timer is static, so it is also nulled here; otherwise the reference would
        // outlive this instance.
        if (sessionCountDownTimer != null) {
            sessionCountDownTimer.cancel();
            sessionCountDownTimer = null;
        }
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Passes the period to the hot-list screen through Globals and sets the Globals dimension to
     * 3, while this screen's own requests send Dimension 4.
     */
    private void ShowHotListForm() {
        g.setCurrentPeriod(PeriodUnkid);
        g.setDimension(3);
        Intent intent = new Intent(frmSales3D2.this, frmHotList.class);
        startActivity(intent);
    }

    /**
     * Submits whichever field is active. In code mode, a normalised and locally valid code asks
     * the server for balances; in price mode, a price that passes the code-shape, minimum and
     * balance checks is saved. Each call first restarts the idle session timer.
     */
    private void KeyPressEnter() {
          try{
              // Any Enter counts as activity, so the run of idle rounds counted by the session
              // timer starts again from zero.
              SessionCount = 0;
              InitSessionTimer();
              // Without a reference number nothing is submitted; a fetch is started instead and
              // the user has to press Enter again once it has arrived.
              if(txtRefNo.getText().equals("")){
                  getRefNo();
                  gen.PlayIncorrectSound(this);
                  PressEnterKey = false;
                  return;
              }
              if(isCode==true){
                  String code = txtCode.getText().toString();
                  // D3Utility.GetReplaceCode rewrites the typed code, and the rewritten text is
                  // put back into the field before it is validated, so later checks and the save
                  // see the rewritten form.
                  code = D3Utility.GetReplaceCode(code);
                  txtCode.setText(code);
                  // Cleared before the server call, so Enter is accepted again while the
                  // availability request is still running.
                  PressEnterKey = false;
                  if (D3Utility.CheckValidCode(txtCode.getText().toString())) {
                      GetCodeAvalAmount();
                  } else {
                      gen.PlayIncorrectSound(getApplicationContext());
                      txtCode.requestFocus();
                  }

                  isShowShortcut = false;
              }
              else{
                // An empty price only sounds an error; a non-empty one must pass the code shape,
                // the minimum unit and the available balance, in that order.
                String Amount=txtPrice.getText().toString();
                  if(Amount.length()>0){
                      if (CheckPriceValidCode()) {
                        if(CheckMinAmount()){
                            if(checkPriceAvalAmount()) {
                                // A save already in flight is not repeated; in that case
                                // PressEnterKey also stays set until the pending save's response
                                // clears it.
                                if (FlagSave == false) {
                                    Saveit();
                                }
                            }
                            else{
                                PressEnterKey = false;
                                Toast.makeText(getApplicationContext(), "Amount is Over Limit", Toast.LENGTH_LONG).show();
                                gen.PlayIncorrectSound(getApplicationContext());
                                txtPrice.requestFocus();
                            }
                          }
                        else{
                            PressEnterKey = false;
                            Toast.makeText(getApplicationContext(), "Price is Less then Minium amount!", Toast.LENGTH_LONG).show();
                            gen.PlayIncorrectSound(getApplicationContext());
                            txtPrice.requestFocus();
                        }
                      }
                      else{
                          PressEnterKey = false;
                          Toast.makeText(getApplicationContext(), "INVALID CODE", Toast.LENGTH_LONG).show();
                          gen.PlayIncorrectSound(getApplicationContext());
                          txtCode.requestFocus();
                      }

                  }
                  else{
                      PressEnterKey = false;
                      gen.PlayIncorrectSound(getApplicationContext());
                      txtPrice.requestFocus();
                  }
              }
          }
          catch (Exception ex){
              // Any exception, including NumberFormatException from a malformed price, only
              // re-enables Enter; no message is shown.
              PressEnterKey = false;
          }

    }
    /**
     * Decides whether the entered price fits within AvalBalance. Neither a debit user nor a
     * non-zero credit limit means no check at all; otherwise the total cost of the entry is
     * compared with the balance.
     */
    private boolean checkPriceAvalAmount() {

        if(g.getDebitUser()!=1 && g.getUserCreditLimit()==0) {
            return true;
        }
        else{
            // The separator must come after at least one character; a price that starts with "/"
            // falls to the single-amount branch, where parsing throws.
            if(txtPrice.getText().toString().indexOf("/")>0){
                String prices = txtPrice.getText().toString().trim();
                double a1 = Double.parseDouble(prices.substring(0,prices.indexOf("/")));
                double a2 = Double.parseDouble(prices.substring(prices.indexOf("/")+1));
                // The quantity is taken for the code with "R" appended, which is the count the
                // split price is spread over.
                int cnt = D3Utility.GetQty(txtCode.getText().toString().concat("R"));
                // The first part is paid once and the second part for each remaining unit: with
                // price 100/50 and a quantity of 6 from D3Utility.GetQty, the cost is 100 + 5 × 50
                // = 350, which passes when AvalBalance is at least 350.
                return (((a1+((cnt-1)*a2))<= AvalBalance));
            }
            else {
                // The single price is multiplied by the quantity of the code: a price of 200 with
                // a quantity of 3 costs 600.
                double Amount = (Double.parseDouble(txtPrice.getText().toString().trim()))
                        * (D3Utility.GetQty(txtCode.getText().toString()));
                if (Amount <= AvalBalance) {
                    return true;
                } else {
                    return false;
                }
            }
        }
    }

    /**
     * Checks that the code has a shape allowed for the kind of price entered. It returns false for
     * any code length other than 1, 3 or 4, and for a split price only a three-character code is
     * allowed.
     */
    private boolean CheckPriceValidCode() {
        String prices = txtPrice.getText().toString().trim();
        String codes = txtCode.getText().toString().trim();
        // With a split price the code must be three digits that are not all the same: "123"
        // passes, while "111" and "12*" fail.
        if(prices.indexOf("/")>=0) {
            if(codes.length()==3) {
                String c1 = codes.substring(0, 1);
                String c2 = codes.substring(1, 2);
                String c3 = codes.substring(2);
                if (c1.equals(c2) && c2.equals(c3)) {
                    return false;
                }
                if(!Globals.isNumeric(codes.substring(0,3))){
                    return false;
                }
            }
            else{
                return false;
            }
        }
        else{
            if(codes.length()==3) {
                if(codes.indexOf('*')>=0){

                    // indexOf finds the first '*', and the other two characters must both be
                    // numeric according to Globals.isNumeric: "*12", "1*2" and "12*" pass, while
                    // "1**" fails because its third character is '*'.
                    int i = codes.indexOf('*');
                    if(i==0){
                        String c2 = codes.substring(1, 2);
                        String c3 = codes.substring(2);
                        if (Globals.isNumeric(c2)&&Globals.isNumeric(c3)) {
                            return true;
                        }else{
                            return false;
                        }
                    }
                    else if(i==1){
                        String c2 = codes.substring(0, 1);
                        String c3 = codes.substring(2);
                        if (Globals.isNumeric(c2)&&Globals.isNumeric(c3)) {
                            return true;
                        }else{
                            return false;
                        }
                    }
                    else if(i==2){
                        String c2 = codes.substring(0, 1);
                        String c3 = codes.substring(1, 2);
                        if (Globals.isNumeric(c2)&&Globals.isNumeric(c3)) {
                            return true;
                        }else{
                            return false;
                        }
                    }
                    else{
                        return false;
                    }
                }
                else{
                    // Without '*', all three characters must be numeric, for example "305".
                    if(Globals.isNumeric(codes)){
                        return true;
                    }
                    else{
                        return false;
                    }
                }

            }
            else if(codes.length()==4) {
                if(Globals.isNumeric(codes.substring(0,3)))
                {
                    if(codes.substring(3).equals("R")){
                        return true;
                    }
                    else{
                        return false;
                    }

                }
                else{
                    return false;
                }
            }
            else if(codes.length()==1){
                if(codes.equals("T")){
                    return true;
                }
                else{
                    return false;
                }
            }
            else{
                return false;
            }
        }

    // Reached only by a split price with a three-digit code that is not a triple, since every
    // other path has already returned.
    return true;
    }


    /**
     * Asks the server for balance and period data for the typed code. The loader stays up until
     * ShowCustomerInfo dismisses it on success, or until a handler here dismisses it on failure.
     */
    private void GetCodeAvalAmount() {
        final String url = getString(R.string.base_url) + "/d32/getCodeAvalAmountForAn";
        Globals g = Globals.getInstance();
        displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        params.put("code",txtCode.getText().toString().trim());
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("dimension", String.valueOf(Dimension));

        params.put("MBA", String.valueOf(g.getMBA()));
        params.put("agentunit", String.valueOf(g.getUserUnit()));
        params.put("mainunit", String.valueOf(g.getUNIT()));
        params.put("agentunkid", String.valueOf(g.getUserTUserunkid()));
        // The limit sent here comes from Globals.getD32LIMIT, not from the Limit field, which the
        // reply handler recomputes.
        params.put("limit", String.valueOf(g.getD32LIMIT()));
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray b = new JSONArray();
                    JSONObject jsObj = response.getJSONObject("data");
                    PrevBalance = Double.parseDouble(jsObj.getString("Balance"));
                    SalesAmount = Double.parseDouble(jsObj.getString("SalesAmount"));
                    // This reply carries no customer limit, so CusLimit is set to -1 and
                    // ShowCustomerInfo falls back to the 99999999 cap.
                    CusLimit=-1;
                    JSONObject jsp = jsObj.getJSONObject("PeriodData");
                    // Refreshes all three period flags, so checkPeriodInfo inside ShowCustomerInfo
                    // can block entry if the period changed since the screen opened.
                    PeriodStatus = Integer.parseInt(jsp.getString("PeriodStatus"));
                    PeriodSuspend = Integer.parseInt(jsp.getString("PeriodSuspend"));
                    PeriodIsOver = Integer.parseInt(jsp.getString("PeriodIsOver"));
                    gen.PlayCorrectSound(getApplicationContext());
                    ShowCustomerInfo();

                } catch (JSONException error) {
                    pDialog.dismiss();
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Starts GetCustomerInfo, which sends the code to a different endpoint along with the Globals
     * settings.
     */
    private void fetchCustomerInfo(){
        GetCustomerInfo();
    }

    /**
     * A price passes when every part is at least the user's minimum unit and an exact multiple of
     * it. With a minimum unit of 100, "300/200" passes, "250" fails because 250 % 100 is 50, and
     * "50" fails because it is below 100. With a minimum unit of 0 every price fails, because a
     * double remainder by zero is NaN.
     */
    private boolean CheckMinAmount() {
        double MinUnit=g.getUserMinUnit();
        if(txtPrice.getText().toString().indexOf("/")>0){
            String prices = txtPrice.getText().toString().trim();
            double a1 = Double.parseDouble(prices.substring(0,prices.indexOf("/")));
            double a2 = Double.parseDouble(prices.substring(prices.indexOf("/")+1));
            return ((a1>=MinUnit)&&(a2>=MinUnit))&&((a1%MinUnit==0)&&(a2%MinUnit==0));
        }
        else {
            double Amount = (Double.parseDouble(txtPrice.getText().toString().trim()));
            if(Amount>=MinUnit&&(Amount%MinUnit==0)) {
                return true;
            }
            else
            {
                return  false;
            }
        }
    }

    /**
     * Each part of the price must not exceed Limit: with Limit 5000, "5000/200" passes and "6000"
     * fails. There is no minimum here.
     */
    private boolean checkPriceAmount() {

        if(txtPrice.getText().toString().indexOf("/")>0){
            String prices = txtPrice.getText().toString().trim();
            double a1 = Double.parseDouble(prices.substring(0,prices.indexOf("/")));
            double a2 = Double.parseDouble(prices.substring(prices.indexOf("/")+1));
            if(a1<=Limit&&a2<=Limit){
                return true;
            }
            else{
                return false;
            }
        }
        else {
            double Amount = (Double.parseDouble(txtPrice.getText().toString().trim()));
            if (Amount <= Limit) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Non-cancelable, so the user cannot dismiss it; it waits for a response handler that
     * dismisses pDialog.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(frmSales3D2.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }
    /**
     * Resets the entry for the next line: code, price and the hidden per-code values are cleared
     * and focus returns to the code field. The reference number, remark, balances and voucherdata
     * are kept.
     */
    private void InitMe(){
        unkid = 0;
        b4Price = 0.0;
        b4Code = "";
        Commission = 0.0;
        Factor = 0.0;
        Limit = 0.0;
        txtCode.setText("");
        txtPrice.setText("");
        txtCommission.setText("");
        txtFactor.setText("");
        txtLimit.setText("");
        txtCommission.setVisibility(View.INVISIBLE);
        txtFactor.setVisibility(View.INVISIBLE);
        txtLimit.setVisibility(View.INVISIBLE);
        txtCode.requestFocus();
        FlagSave = false;
        PressEnterKey = false;
        isCode = true;
    }
    /**
     * Runs the same local checks as the price branch of KeyPressEnter, minimum first. Plain codes
     * and prices check the price cap before the code shape, while codes with 'R' or '*' or a split
     * price check the code shape first. Both branches set FlagSave before calling Saveit.
     */
    private void SaveProcess(){
        try{

            if(CheckMinAmount()) {
                    String prices = txtPrice.getText().toString().trim();
                    String codes = txtCode.getText().toString().trim();
                    int rC = codes.indexOf('R');
                    int mC = codes.indexOf('*');
                    int rv = prices.indexOf('/');
                    if ((rC < 0) && (mC < 0) && (rv < 0)) {
                        if (checkPriceAmount()) {
                            if (checkValidCodeAndAmount()) {
                                if (FlagSave == false) {
                                    FlagSave = true;
                                    Saveit();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Invalid Code", Toast.LENGTH_LONG).show();
                                    txtCode.requestFocus();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "", Toast.LENGTH_LONG).show();
                                txtPrice.requestFocus();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Invalid Price", Toast.LENGTH_LONG).show();
                            txtPrice.requestFocus();
                        }
                    } else {
                        if (checkValidCodeAndAmount()) {
                            if (checkPriceAmount()) {
                                if (FlagSave == false) {
                                    FlagSave = true;
                                    Saveit();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Invalid Code", Toast.LENGTH_LONG).show();
                                    txtCode.requestFocus();
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), "Invalid Price", Toast.LENGTH_LONG).show();
                                txtPrice.requestFocus();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "Invalid Code", Toast.LENGTH_LONG).show();
                            txtCode.requestFocus();
                        }
                    }
            }
            else{
                Toast.makeText(getApplicationContext(), "your amount is less then min amount!", Toast.LENGTH_LONG).show();
            }

        }
        catch (Exception ex){
            Toast.makeText(getApplicationContext(), "Error : "+ ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Applies the same code-shape rules as CheckPriceValidCode. For a three-character code without
     * '*' it tests substring(0,3), which is the whole code, so the results match.
     */
    private boolean checkValidCodeAndAmount() {
        String prices = txtPrice.getText().toString().trim();
        String codes = txtCode.getText().toString().trim();
        if(prices.indexOf("/")>=0) {
            if(codes.length()==3) {
                String c1 = codes.substring(0, 1);
                String c2 = codes.substring(1, 2);
                String c3 = codes.substring(2);
                if (c1.equals(c2) && c2.equals(c3)) {
                    return false;
                }
                if(!Globals.isNumeric(codes.substring(0,3))){
                    return false;
                }
            }
            else{
                return false;
            }
        }
        else{
            if(codes.length()==3) {
                if(codes.indexOf('*')>=0){

                    int i = codes.indexOf('*');
                    if(i==0){
                        String c2 = codes.substring(1, 2);
                        String c3 = codes.substring(2);
                        if (Globals.isNumeric(c2)&&Globals.isNumeric(c3)) {
                            return true;
                        }else{
                            return false;
                        }
                    }
                    else if(i==1){
                        String c2 = codes.substring(0, 1);
                        String c3 = codes.substring(2);
                        if (Globals.isNumeric(c2)&&Globals.isNumeric(c3)) {
                            return true;
                        }else{
                            return false;
                        }
                    }
                    else if(i==2){
                        String c2 = codes.substring(0, 1);
                        String c3 = codes.substring(1, 2);
                        if (Globals.isNumeric(c2)&&Globals.isNumeric(c3)) {
                            return true;
                        }else{
                            return false;
                        }
                    }
                    else{
                        return false;
                    }
                }
                else{
                    if(Globals.isNumeric(codes.substring(0,3))){
                        return true;
                    }
                    else{
                        return false;
                    }
                }

            }
            else if(codes.length()==4) {
                if(Globals.isNumeric(codes.substring(0,3)))
                {
                    if(codes.substring(3).equals("R")){
                        return true;
                    }
                    else{
                        return false;
                    }

                }
                else{
                    return false;
                }
            }
            else if(codes.length()==1){
                if(codes.equals("T")){
                    return true;
                }
                else{
                    return false;
                }
            }
            else{
                return false;
            }
        }

        return true;
    }

    /**
     * Shows or removes the on-screen keypad; GONE also frees the space it takes up in the layout.
     */
    private void ShowKeyPad(boolean b) {
        if(b){
            KBLayout.setVisibility(View.VISIBLE);
        }
        else{
            KBLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows one blocking dialog for each period flag equal to 1 (over, suspended, closed), each
     * leading to the sales list screen when confirmed. Several flags set at once stack several
     * dialogs, and entry itself is not disabled here.
     */
    private void checkPeriodInfo() {
        String message="",title="";
        String userLanguage=g.getUserLanguage();
        // The message and title are chosen by language setting, as the labels are in onCreate.
        if(PeriodIsOver==1){
                if(userLanguage.equals("Unicode")) {
                    message = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
                    title= "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
                }
                else{
                    message = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
                    title ="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
                }

            builder.setTitle(title);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }
                    });

            //Creating dialog box
            AlertDialog alert = builder.create();
            //Setting the title manually
            alert.setTitle(title);
            alert.show();
        }
        // This check is independent of the one above, so a period that is both over and suspended
        // shows two dialogs.
        if(PeriodSuspend==1){
            if(userLanguage.equals("Unicode")) {
                message = "\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                title= "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            }
            else{
                message = "\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                title ="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }

            builder.setTitle(title);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }
                    });

            //Creating dialog box
            AlertDialog alert = builder.create();
            //Setting the title manually
            alert.setTitle(title);
            alert.show();
        }

        // PeriodStatus 1 raises the third dialog; GetPeriodInfo uses the same value to decide
        // whether to finish the screen once the period has ended.
        if(PeriodStatus==1){
            if(userLanguage.equals("Unicode")) {
                message = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                title= "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            }
            else{
                message = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                title ="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }

            builder.setTitle(title);
            builder.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            ShowSalesListForm();
                        }
                    });

            //Creating dialog box
            AlertDialog alert = builder.create();
            //Setting the title manually
            alert.setTitle(title);
            alert.show();
        }
    }

    /**
     * Derives AvalBalance from the last server figures. A debit user gets PrevBalance −
     * SalesAmount, e.g. 50000 − 12000 = 38000. A user with a credit limit gets limit − PrevBalance
     * − SalesAmount, e.g. 100000 − 20000 − 5000 = 75000. Anyone else gets 999999999 and an empty
     * label.
     */
    private void InitAvalAmount() {
        String userLangauge = g.getUserLanguage();
        if(g.getDebitUser()==1) {
            AvalBalance = (PrevBalance-SalesAmount);
            if (userLangauge.equals("Unicode")) {
                txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
            } else {
                txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
            }
        }
        else if (g.getUserCreditLimit()!=0) {
            AvalBalance = g.getUserCreditLimit()-PrevBalance-SalesAmount;
            if (userLangauge.equals("Unicode")) {
                txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
            } else {
                txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
            }
        }
        else{
            AvalBalance = 999999999;
            txtAvalBalance.setText("");
        }
    }

    /**
     * Finishes a code lookup: it checks the period, sets the limit, recomputes the balance, shows
     * commission and factor from Globals and moves entry to the price field. It is the point where
     * the shared loader is dismissed on success.
     */
    private void ShowCustomerInfo() {
        // Period dialogs are raised first, but the code continues, so the price field still
        // becomes active behind them.
        checkPeriodInfo();
        Globals g = Globals.getInstance();
        String userLangauge = g.getUserLanguage();
        if(CusLimit!=-1.0) {
            Limit = CusLimit;
            if (userLangauge.equals("Unicode")) {
                txtLimit.setText("\u1000\u103b\u1014\u103a : " + numberFormat.format(Limit));
            } else {
                txtLimit.setText("\u1000\u103a\u1014\u1039 : " + numberFormat.format(Limit));
            }
        }
        else{
            Limit =99999999;
            txtLimit.setText("");
        }

        InitAvalAmount();
        // Both values are taken from Globals, replacing anything GetCustomerInfo parsed from its
        // own reply just before calling here.
        Commission = g.getD32Commission();
        Factor = g.getD32Factor();

        if (userLangauge.equals("Unicode")) {
            txtCommission.setText("\u1000\u1031\u102c\u103a : " + numberFormat.format(Commission));
            txtFactor.setText("\u1021\u1006 : " + numberFormat.format(Factor));
        } else {
            txtCommission.setText("\u1031\u1000\u102c\u1039 :" + numberFormat.format(Commission));
            txtFactor.setText("\u1021\u1006 : " + numberFormat.format(Factor));

        }
        txtCommission.setVisibility(View.VISIBLE);
        txtFactor.setVisibility(View.VISIBLE);
        txtLimit.setVisibility(View.VISIBLE);
        // Switching to price mode here, rather than in KeyPressEnter, means the price field is
        // only reachable after the server has answered for the code.
        isCode = false;
        txtPrice.requestFocus();
        pDialog.dismiss();
    }
    /**
     * Adds up the "amount" strings of the rows: [{amount:"100"},{amount:"250"}] gives 350, and an
     * empty array gives 0. A row that fails to parse is skipped after a toast.
     */
    private double GetSumAmount(JSONArray array) {
        double total = 0;
        for (int i = 0; i < array.length(); i++) {
            try {
                JSONObject jsonObject = array.getJSONObject(i);
                total = total + Double.parseDouble(jsonObject.getString("amount"));
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return total;
    }

    /**
     * Rebinds the grid to the given rows and shows their sum as the running total.
     */
    private void showGrid(JSONArray array) {
        CurrentListGridAdaptor customAdapter = new CurrentListGridAdaptor(frmSales3D2.this,array);
        currentList.setAdapter(customAdapter);
        double total = GetSumAmount(array);
        txtTotal.setText("Total : " + Globals.formatter.format(total));
    }
    /**
     * Fetches the period that is current for this dimension at the device's time. Its reply stores
     * the period fields, resets the entry and starts the countdown that decides which panels are
     * visible.
     */
    private void GetPeriodInfo(){
        final  String url=getString(R.string.base_url) + "/d32/getCurrentPeriodForAn";
        // Formatted in the process default time zone at call time; after InitCountDownTimer has
        // run once, that default is GMT+6:30.
        final String currentDate= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        params.put("dimension", String.valueOf(Dimension));
        params.put("curtime", currentDate);
        JSONObject jsonObject = new JSONObject(params);
        final JsonObjectRequest jsonObjectRequest =  new JsonObjectRequest(Request.Method.POST, url, jsonObject,
            new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try{
                        PeriodType=response.getString("ptype");
                        PeriodUnkid=Integer.parseInt(response.getString("period"));
                        PeriodDesc=response.getString("perioddesc");
                        PeriodStartDate=response.getString("PeriodStartDate");
                        PeriodEndDate=response.getString("PeriodEndDate");
                        PeriodStartTime=response.getString("PeriodStartTime");
                        PeriodEndTime=response.getString("PeriodEndTime");
                        PeriodAdminEndTime=response.getString("PeriodAdminEndTime");

                        PeriodStatus=Integer.parseInt(response.getString("PeriodStatus"));
                        PeriodSuspend=Integer.parseInt(response.getString("PeriodSuspend"));
                        g.setCurrentPeriod(PeriodUnkid);

                        // Only an open but suspended period shows dialogs at this point; a closed
                        // period is handled by InitCountDownTimer once the times are checked.
                        if(PeriodStatus ==0 ){
                            if(PeriodSuspend==1){
                                checkPeriodInfo();
                            }
                        }
                        InitMe();
                        // Must follow the assignments above, because it parses PeriodStartTime and
                        // PeriodEndTime and reads PeriodStatus.
                        InitCountDownTimer();

                    }catch (JSONException exception){
                        Toast.makeText(frmSales3D2.this,"retrun Json error : " + exception.getMessage() , Toast.LENGTH_LONG).show();
                    }
                }
            },
            new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(frmSales3D2.this,"VolleyError : ==> " + error.getMessage() , Toast.LENGTH_LONG).show();
                }
            }
        );
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Looks up commission, factor, limit and sales for the code from a second endpoint, sending
     * the user's stored settings from Globals, and then shows them through ShowCustomerInfo.
     */
    private void   GetCustomerInfo(){
        final String url = getString(R.string.base_url) + "/d32/checkCodeForAn";
        Globals g = Globals.getInstance();
        displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        params.put("code",txtCode.getText().toString().trim());
        params.put("Userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("UserTD3", String.valueOf(g.getUserTD3()));
        params.put("UserD3Commission", String.valueOf(g.getUserD3Commission()));
        params.put("UserD3Factor", String.valueOf(g.getUserD3Factor()));
        params.put("UserD3Break", String.valueOf(g.getUserD3Break()));
        params.put("UserD3HotBreak", String.valueOf(g.getUserD3HotBreak()));
        params.put("UserD3HotCor", String.valueOf(g.getUserD3HotCor()));
        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray b = new JSONArray();
                    JSONObject jsObj = response.getJSONObject("data");
                    Commission = Double.parseDouble(jsObj.getString("commission"));
                    Factor = Double.parseDouble(jsObj.getString("factor"));
                    // A real limit here makes ShowCustomerInfo use it as the per-part price cap
                    // instead of 99999999.
                    CusLimit = Double.parseDouble(jsObj.getString("limit"));
                    SalesAmount = Double.parseDouble(jsObj.getString("salesamount"));
                    ShowCustomerInfo();
                } catch (JSONException error) {
                    Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Tells the user the save went over the limit; its OK button does nothing, and focus returns
     * to the price field so the amount can be changed.
     */
    private void ShowOverLimitMsg() {
        String message="",title="";
        if (g.getUserLanguage().equals("Unicode")) {
            message = "Agent \u1014\u103e\u1004\u1037\u103a\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u1015\u102b\u104b";
            title= "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        } else {

            message = "Agent \u108f\u103d\u1004\u1039\u1037\u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1015\u102b\u104b";
            title ="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }

        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });


        //Creating dialog box
        AlertDialog alert = builder.create();
        //Setting the title manually
        alert.setTitle(title);
        alert.show();
        txtPrice.requestFocus();



    }

    /**
     * Sends one entry line to the server and applies the reply. On success or NotEnoughAmount the
     * returned lines replace the grid and the voucher data and the form is reset; on OverLimit
     * only the balance is updated and the typed values stay for editing.
     */
    private void Saveit(){
        final  String url=getString(R.string.base_url) + "/d32/SaveForAn";
        // A new random id for every call, sent as "sessionid".
        String session = UUID.randomUUID().toString();
        // Set again here because KeyPressEnter calls Saveit without setting it; this blocks a
        // second save until a listener clears it.
        FlagSave=true;
        displayLoader();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        params.put("unkid",String.valueOf(unkid));
        params.put("code",txtCode.getText().toString().trim());
        params.put("price",txtPrice.getText().toString().trim());
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("agentunkid", String.valueOf(g.getAgentUnkid()));
        params.put("username", g.getUserName());
        params.put("sessionid", session);
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("UserTD3", String.valueOf(g.getUserTD3()));
        params.put("commission", String.valueOf(Commission));
        params.put("factor", String.valueOf(Factor));
        params.put("dimension", String.valueOf(Dimension));
        params.put("refno", txtRefNo.getText().toString().trim());
        params.put("operation", "Add");
        params.put("transtype", String.valueOf(g.getTransType()));
        params.put("transio", String.valueOf(g.getTransIO()));
        params.put("agentunit", String.valueOf(g.getUserUnit()));
        params.put("mainunit", String.valueOf(g.getUNIT()));
        params.put("remark", txtRemark.getText().toString().trim());

        JSONObject jsonObject =  new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray b;
                    // The reply's "data" holds every line of the current voucher, not just the new
                    // one, so it replaces both the grid and voucherdata.
                    if (response.getString("Result").equals("Success")) {
                        b = response.getJSONArray("data");
                        PrevBalance =Double.parseDouble(response.getString("Balance"));
                        SalesAmount = Double.parseDouble(response.getString("SalesAmount"));
                        AvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        showGrid(b);
                        voucherdata=b;
                        InitMe();
                        // Only a positive balance is written; zero or a negative value leaves the
                        // previous label text in place.
                        if(AvalBalance>0) {
                            txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
                        }
                        gen.PlaySaveSound(getApplicationContext());
                    }
                    else  if(response.getString("Result").equals("NotEnoughAmount")) {
                        b = response.getJSONArray("data");
                        PrevBalance =Double.parseDouble(response.getString("Balance"));
                        SalesAmount = Double.parseDouble(response.getString("SalesAmount"));
                        AvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        showGrid(b);
                        voucherdata=b;
                        InitMe();
                        if(AvalBalance>0) {
                            txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
                        }
                        gen.PlayOverSound(getApplicationContext());
                    }
                    else if(response.getString("Result").equals("OverLimit")) {
                        AvalBalance = Double.parseDouble(response.getString("UserAvalBalance"));
                        if(AvalBalance>0) {
                            txtAvalBalance.setText("Limit : " + numberFormat.format(AvalBalance));
                        }
                        gen.PlayOverSound(getApplicationContext());
                        ShowOverLimitMsg();
                    }
                    else {
                        Toast.makeText(getApplicationContext(), response.toString(), Toast.LENGTH_LONG).show();
                    }

                    pDialog.dismiss();
                    FlagSave=false;

                } catch (JSONException error) {
                    Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    FlagSave=false;
                    pDialog.dismiss();

                }
                // Runs after both the normal path and the JSONException path, re-enabling Enter
                // once a reply has arrived.
                PressEnterKey = false;
                FlagSave = false;
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pDialog.dismiss();
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                FlagSave=false;
            }
        });
        // Replaces Volley's default timeout with this value while keeping the default retry count
        // and backoff multiplier.
        int socketTimeout = 0; // 0 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsonObjectRequest.setRetryPolicy(policy);

        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Ten minutes; used only until InitCountDownTimer computes the real remaining time, or when
     * resetTimer restores it.
     */
    private static final long START_TIME_IN_MILLIS = 600000;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;

    /**
     * Places the current instant relative to the period window and sets up the panels. Inside the
     * window it counts down to the end and fetches a reference number; after the window it
     * finishes the screen; before the window it shows the start panel and counts down to the
     * start. When a countdown ends, startTimer calls this again, so reaching the start time
     * switches to the entry panels on its own.
     */
    private void InitCountDownTimer() {

        TimeZone tz = TimeZone.getTimeZone("GMT+6:30");
        // Changes the default time zone for the whole process, so every later SimpleDateFormat
        // without an explicit zone, including the curtime and print date, formats in GMT+6:30.
        TimeZone.setDefault(tz);
        SimpleDateFormat sdf = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(tz);
        Date start = null;
        Date end = null;
        try {
            start = sdf.parse(PeriodStartTime);
            end = sdf.parse(PeriodEndTime);
        } catch (ParseException pe) {
            pe.printStackTrace();
            Toast.makeText(getApplicationContext(), pe.getMessage(), Toast.LENGTH_LONG).show();
        }
        Date now1 = new Date();
        // Date instants are absolute, so the comparisons do not depend on the zone; only parsing
        // the period strings needed it.
        if(now1.after(start)) {
            if (now1.before(end)) {
                    // With an end of 18:00:00 and a current time of 17:58:30, the countdown starts
                    // at 90,000 ms.
                    mTimeLeftInMillis = end.getTime() - now1.getTime();
                    IsOperationTime = true;
                    IsBeforeOperationTime = false;
                    frmStartTimer.setVisibility(View.GONE);
                    frmList.setVisibility(View.VISIBLE);
                    frmEntry.setVisibility(View.VISIBLE);
                    startTimer();
                    // A reference number is requested only when the window is open, so Enter has
                    // nothing to attach lines to before then.
                    getRefNo();
            } else {
                // current time after end time, so takeback to select list form!
                IsBeforeOperationTime = false;
                IsOperationTime = false;
                frmList.setVisibility(View.VISIBLE);
                frmStartTimer.setVisibility(View.GONE);
                frmEntry.setVisibility(View.GONE);
                // Either way the screen closes; an open period additionally opens the sales list
                // as the screen finishes.
                if (PeriodStatus == 1) {
                    // go to exit Me!
                    finish();
                } else {
                    // take back to select list form
                    finish();
                    ShowSalesListForm();
                }
            }
        }else{
            // Before Operation Time
            mTimeLeftInMillis = start.getTime()-now1.getTime();
            // Started before IsBeforeOperationTime is set; the flag decides which label the ticks
            // write to.
            startTimer();
            IsBeforeOperationTime=true;
            frmList.setVisibility(View.GONE);
            frmStartTimer.setVisibility(View.VISIBLE);
            frmEntry.setVisibility(View.GONE);
        }

    }

    /**
     * Hands the period to the sales list screen through Globals; this screen stays underneath
     * unless it has been finished.
     */
    private void ShowSalesListForm() {
        g.setCurrentPeriod(PeriodUnkid);
        Intent intent = new Intent(frmSales3D2.this, frmSalesCurrentList.class);
        startActivity(intent);
    }


    /**
     * 90 seconds of idle time per session round.
     */
    private static final long SESSION_START_TIME_IN_MILLIS=90000;
    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
    private boolean sessionTimerRunning;
    /**
     * Static, so one timer is shared by every instance of this screen; startSessionTimer cancels
     * any existing one before creating a new one.
     */
    private static CountDownTimer sessionCountDownTimer;
    /**
     * Set only by the exiting back press; checked on each tick so the running timer stops itself.
     */
    private boolean sessionTimerCancel=false;
    /**
     * Number of consecutive rounds that ended without an Enter; KeyPressEnter resets it and three
     * rounds close the screen.
     */
    int SessionCount=0;
    /**
     * Restarts the idle countdown from the full 90 seconds. It is first started by KeyPressEnter,
     * so no idle timing happens before the first Enter.
     */
    private void InitSessionTimer(){
        sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();
    }

    /**
     * Closes the screen once the idle rounds run out.
     */
    private void ExitMe(){
        finish();
    }
    /**
     * Replaces any running session countdown with a new one for the time left, ticking every
     * second.
     */
    private void startSessionTimer() {
        if (sessionCountDownTimer != null) sessionCountDownTimer.cancel();
        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 1000) {
            @Override
            public void onTick(long l) {
                // Keeps the remaining time current, although InitSessionTimer always restarts from
                // the full 90 seconds.
                sessionTimeLeftinMillis=l;
                if(sessionTimerCancel) {
                    SessionCount=0;
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                sessionTimerRunning = false;
                // Each round that ends unattended clears the form, starts a new voucher and
                // refreshes the list; the third in a row closes the screen instead, which is 270
                // seconds without an Enter.
                SessionCount=SessionCount+1;
                // after three idle sessions in a row the form is closed
                if(SessionCount>=3){
                    SessionCount=0;
                    ExitMe();
                }
                else {
                    InitMe();
                    txtRemark.setText(g.getUserLoginID());
                    txtRefNo.setText("");
                    getRefNo();
                    RefreshCurrentList();
                    InitSessionTimer();
                    txtCode.requestFocus();
                }
            }

        }.start();
        sessionTimerRunning = true;
    }

    /**
     * Starts the period countdown from mTimeLeftInMillis, refreshing the label every second; it
     * does not cancel an earlier timer.
     */
    private void startTimer() {
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }
            @Override
            public void onFinish() {
                mTimerRunning = false;
                // Reaching zero re-evaluates the period window, which moves from the start panel
                // to entry, or closes the screen at the end.
                InitCountDownTimer();
            }
        }.start();
        mTimerRunning = true;
    }
    /**
     * Stops the period countdown but keeps mTimeLeftInMillis at its last tick value.
     */
    private void pauseTimer() {
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }
    /**
     * Restores the ten-minute default and redraws the label, which then reads 00:10:00.
     */
    private void resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
    }
    /**
     * Splits the remaining time into fields and writes it to the start or end label. 3,725,000 ms
     * gives 3725 s, 62 min and 1 h, shown as 01:02:05; 90,061,000 ms gives 1 day, 1 h, 1 min and 1
     * s, shown with the day field as 01:01:01:01.
     */
    private void updateCountDownText() {

        long seconds = mTimeLeftInMillis / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        long days = hours / 24;

        seconds = seconds % 60;
        minutes = minutes % 60;
        hours = hours % 24;
        String timeLeftFormatted;
        if(days > 0){
            timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d", days,
                    hours, minutes, seconds);
        }else{
            timeLeftFormatted = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    hours, minutes, seconds);
        }
        if(IsBeforeOperationTime) {
            if (g.getUserLanguage().equals("Unicode")) {
                txtStartTimer.setText("\u1005\u1010\u1004\u103a\u101b\u1014\u103a : :" + timeLeftFormatted);
            } else {
                txtStartTimer.setText("\u1005\u1010\u1004\u1039\u101b\u1014\u1039 :" + timeLeftFormatted);
            }
        }
        else{
            // The alarm applies only in the last seconds of the window, up to the count from
            // Globals.getAlarmMinuteCount, and only when minutes, hours and days are all zero.
            if(seconds<= g.getAlarmMinuteCount() && (minutes==0&&hours==0&&days==0))
            {

                // Sounding on even seconds gives an on-off rhythm; an exception from the player is
                // printed and the countdown continues.
                if(seconds % 2 == 0) {

                    try {
                        if (beep.isPlaying()) {
                            beep.stop();
                            beep.release();
                        }
                        beep.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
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
     * Deletes one saved line by its id for the current reference number. On Success it recomputes
     * the balance and redraws the grid from the returned lines; any other result changes nothing
     * and shows nothing.
     */
    private void deleteRecord(String unkid) {
        final  String url=getString(R.string.base_url) + "/d32/deleteForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();
        params.put("unkid",unkid);
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("refno", txtRefNo.getText().toString());

        JSONObject jsonObject =  new JSONObject(params);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray b;
                    if (response.getString("Result").equals("Success")) {
                        b = response.getJSONArray("data");
                        PrevBalance =Double.parseDouble(response.getString("Balance"));
                        SalesAmount = Double.parseDouble(response.getString("SalesAmount"));
                        InitAvalAmount();
                        showGrid(b);
                    }

                } catch (JSONException error) {
                    Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Stores the keypad choice on the server; success is ignored and failure only shows a toast,
     * so the local setting in Globals can differ from the server's.
     */
    private void UpdateKeyBoardStatus(int status) {
        final String url = getString(R.string.base_url) + "/user/updateKeyboardStatusForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();

        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("KeyboardStatus", String.valueOf(status));

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Reloads the lines of the current reference number into the grid and the running total.
     */
    private void RefreshCurrentList() {
        final String url = getString(R.string.base_url) + "/d32/getCurrentListForAn";
        // A local dialog, separate from the shared pDialog, so this refresh cannot dismiss or lose
        // the loader of an overlapping save or lookup.
        final ProgressDialog pDialog = new ProgressDialog(frmSales3D2.this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();

        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));
        params.put("refno", txtRefNo.getText().toString().trim());

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray b = new JSONArray();

                    b = response.getJSONArray("data");
                    showGrid(b);

                    pDialog.dismiss();

                } catch (JSONException error) {
                    Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    pDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                pDialog.dismiss();
            }
        });
        requestQueue.add(jsonObjectRequest);

    }
    /**
     * Requests a new reference number for this user and period. Any failure is silent and leaves
     * the field empty, which makes the next Enter request one again.
     */
    private void getRefNo() {

        final String url = getString(R.string.base_url) + "/d2/getNewRefNoForCustomerForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();

        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(PeriodUnkid));

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    txtRefNo.setText(response.getString("RefNo"));
                } catch (Exception ex) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Stores the print-voucher choice on the server; only failures are reported.
     */
    private void UpdatePrintVoucherStatus(int status) {
        final String url = getString(R.string.base_url) + "/user/changePrintVoucherStatusForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap();

        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("status", String.valueOf(status));

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Prints one centred line as an image produced by PrintUtitliy.TextToImageHeader, then a line
     * feed byte (10); errors are ignored.
     */
    private void printHeader(String msg) {
        try {
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);

            outputStream.write(PrintUtitliy.TextToImageHeader(msg));

            outputStream.write((byte)10);

        }catch (Exception ex){

        }
    }
    /**
     * Prints the whole voucher held in voucherdata, connecting first if needed. Every text line is
     * padded to 32 characters, and the total is summed from the printed amounts rather than taken
     * from the grid.
     */
    private  void PrintVoucher(){
        if (voucherdata.length() > 0) {
            try {
            // Finding the device sets PrinterConnected to true, and openBluetoothPrinter then sets
            // it to the real result of connecting.
            if(!PrinterConnected){
                FindBluetoothDevice();
                openBluetoothPrinter();
            }
            if(PrinterConnected){
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String printdate = df.format(new Date());
                double total=0;
                String voucherTitle = "3D("+ Globals.formatter.format(g.getD32Factor())+")";
                // Header text is left-justified in 15 characters and the title right-justified in
                // 17, making 32 characters in total.
                printHeader(String.format("%1$-15s%2$17s",g.getSlipHeader(),voucherTitle));

                printNewLine();
                printConfig(String.format("%1$-32s", printdate), 2, 2, 0);

                printHeader(String.format("%1$-15s%2$17s", txtRemark.getText(), txtRefNo.getText()));

                // Three columns of 14, 8 and 10 characters; for example a row with price 100 and
                // amount 300 prints the code description, then "     100" and "       300".
                printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);
                printConfig("--------------------------------", 2, 1, 0);
                for (int i = 0; i < voucherdata.length(); i++) {
                    try {
                        JSONObject jsonObject = voucherdata.getJSONObject(i);

                        // The description of each code comes from D2Utility.GetPrintDesc; a row
                        // that fails to format or parse is skipped and does not count toward the
                        // total.
                        printConfig(String.format("%1$-14s%2$8s%3$10s", D2Utility.GetPrintDesc(jsonObject.getString("code"))
                                , jsonObject.getString("price")
                                , jsonObject.getString("amount")), 2, 1, 0);
                        total=total+Double.parseDouble(jsonObject.getString("amount"));
                    } catch (Exception ex) {
                    }
                }
                printConfig("--------------------------------", 2, 1, 0);
                // "Total : " right-justified in 21 characters followed by the total in 11, again
                // 32 characters.
                printConfig(String.format("%1$21s%2$11s", "Total : ",Globals.formatter.format(total)), 2, 2, 0);

                printNewLine();
                printHeader(g.getSlipFooter());
                printNewLine();
                printNewLine();
            }
            }catch (Exception ex){
                Toast.makeText(getApplicationContext(), "find :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Finds the paired device whose name equals Globals' printer name. It returns early with a
     * toast when there is no adapter; if Bluetooth is off, it asks the user to turn it on but
     * continues straight away.
     */
    void FindBluetoothDevice() {

        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // check whether device is enabled or not
            if (bluetoothAdapter == null) {
                Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :",
                        Toast.LENGTH_LONG).show();
                return;
            }
            // The enable request is asynchronous, so this call still searches the paired list in
            // its current state.
            if (!bluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            // get already paired devices
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                    .getBondedDevices();

            // list paired devices found
            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // On a match the device is stored and the search stops; without a match
                    // bluetoothDevice keeps its previous value, and if that is null,
                    // openBluetoothPrinter fails inside its try and leaves PrinterConnected false.
                    if (device.getName().equals(g.getPrinterName())) {
                        bluetoothDevice = device;
                        PrinterConnected = true;
                        return;
                    }
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // open bluetooth connection to android
    void openBluetoothPrinter() throws IOException {
        // Opens an RFCOMM socket to the stored device using the fixed service UUID, takes both
        // streams and starts the reader. Any failure marks the printer as disconnected and closes
        // the half-open socket.
        try {
            bluetoothSocket = bluetoothDevice
                    .createRfcommSocketToServiceRecord(applicationUUID);
            bluetoothSocket.connect();
            outputStream = bluetoothSocket.getOutputStream();
            inputStream = bluetoothSocket.getInputStream();
            beginListenData();
            PrinterConnected = true;

        }catch (Exception ex){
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
    // listen data from android in continuous mode
    void beginListenData() {
        // Starts a thread that polls the printer's input stream and splits incoming bytes into
        // lines at each newline. The loop ends when the thread is interrupted, when stopWorker is
        // set, or after any exception, which sets stopWorker.
        try {
            final Handler handler = new Handler();
            final byte delimiter = 10; // this is the ASCII code for a
            // newline character

            stopWorker = false;
            readBufferPosition = 0;
            readBuffer = new byte[1024];
            thread = new Thread(new Runnable() {
                public void run() {
                    while (!Thread.currentThread().isInterrupted()
                            && !stopWorker) {
                        try {
                            // available() does not block, so the loop polls repeatedly instead of
                            // waiting on read.
                            int bytesAvailable = inputStream.available();
                            if (bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                inputStream.read(packetBytes);
                                for (int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if (b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0,
                                                encodedBytes, 0,
                                                encodedBytes.length);
                                        // specify US-ASCII encoding
                                        new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() { public void run() { } });
                                    }
                                    else {
                                        // A line longer than the 1024-byte buffer overruns it; the
                                        // resulting exception stops the reader.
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
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    // disconnect bluetooth printer
    void disconnectBT() throws IOException {
        // Stops the reader loop first, then closes both streams and the socket; if nothing was
        // ever opened, the null streams throw into the catch and the failure is only printed.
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
     * Sends a formatted newline through printConfig followed by a raw newline.
     */
    void printData()throws IOException {
        try {
            printConfig("\n", 2, 1, 0);
            outputStream.write("\n".getBytes());

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes one text line with a font, size and alignment. It first writes the base format bytes,
     * then sends a variant with a changed third byte for each supported font and size pair, then
     * the alignment command, the text in the platform's default charset and a line feed. Pairs
     * other than fonts 1–3 with sizes 1–2 leave just the base format, and an align value other
     * than 0–2 sends no alignment command.
     */
    private  void printConfig(String msg,int font,int FontSize,int align) {
        try {
            // On paper size 3, left-aligned text is padded on the left to 47 characters, so
            // "Total" becomes 42 spaces followed by "Total".
            if(g.getSlipPaperSize()==3&&align==0){
                msg = String.format("%1$47s",msg);
            }
            // The same array is reused: for the chosen pair only the third byte is replaced, and
            // it is written again.
            byte[] format = new byte[]{27, 33, 0};
            outputStream.write(format);

            if(font==1&&FontSize==1){
                format[2] = ((byte) (0x10));
                outputStream.write(format);
            }
            else if(font==2&&FontSize==1){
                // font 2 at size 1 keeps the default format
            }
            else if(font==3&&FontSize==1){
                format[2] = ((byte) (0x03));
                outputStream.write(format);
            }
            if(font==1&&FontSize==2){
                format[2] = ((byte) (0x18));
                outputStream.write(format);
            }
            else if(font==2&&FontSize==2){
                format[2] = ((byte) (0x08));
                outputStream.write(format);
            }
            else if(font==3&&FontSize==2){
                format[2] = ((byte) (0x0B));
                outputStream.write(format);
            }

            switch (align){
                case 0:
                    //left aligned
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    //center aligned
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    //right aligned
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }
            outputStream.write(msg.getBytes());
            outputStream.write((byte)10);

        }catch (Exception ex){
            // Only the first failure after a connection clears PrinterConnected and shows a toast;
            // later failures in the same voucher are silent, and the next PrintVoucher reconnects.
            if (PrinterConnected) {
                PrinterConnected = false;
                Toast.makeText(getApplicationContext(), "print :" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Feeds one line using PrinterCommands.FEED_LINE; a write failure is only printed.
     */
    protected void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
