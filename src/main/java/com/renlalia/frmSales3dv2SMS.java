/*
 * Builds a 3D voucher from entries returned by the frmD3KeypadForSMS keypad screen and sends it as
 * a text message through the frmSendSMS screen. The entry button opens the keypad; each result
 * adds one or more rows to ListData, and showGrid redraws the list and the "Total : " label.
 * Saving turns ListData into a JSON array and has General.PrepareOffLineSMSForVoucher build the
 * message from it, the period, the remark and the total read back from the label. After a send,
 * the list is emptied. LineNo gives every row an id, and a row deleted from the grid is found by
 * that id.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.yslibrary.android.keyboardvisibilityevent.util.UIUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class frmSales3dv2SMS extends AppCompatActivity {
    /**
     * Time window for the double back press: a second press within 2000 ms of the first closes the
     * screen.
     */
    private static final long REFRESH_START_TIME_IN_MILLIS = 2000;
    TextView txtTitle;
    TextView txtCurrentTotal;
    EditText txtRemark;
    EditText txtPeriod;
    TextView lblRemark;
    TextView lblCode;
    TextView lblPrice;
    TextView lblAmount;
    TextView lblCommission;
    TextView lblFactor;
    Button btnSave;
    Button btnEntry;
    private ProgressDialog pDialog;
    LinearLayout frmTitle;
    LinearLayout frmTableHeader;
    AlertDialog.Builder builder;

    /**
     * Rows of the voucher being built. The grid, the total and the JSON sent by SMS all read from
     * this list. It is replaced by a new empty list once a message has been handed off.
     */
    List<CurrentdListItem> ListData;
    /**
     * Incremented before each new row is stored, so row ids start at 1. Ids are never reused while
     * the activity lives, even after deletes or clearing, so RemoveListItem matches at most one
     * row.
     */
    long LineNo = 0;
    private CurrentListNewGridAdaptor mAdapter;
    RecyclerView currentList;
    /**
     * Rebuilt from ListData on every save, so the rows stay the only source of what gets sent.
     */
    JSONArray voucherdata = new JSONArray();
    JSONArray voucherdatawodelete = new JSONArray();

    MediaPlayer beep;

    private static final long SESSION_START_TIME_IN_MILLIS = 90000;     //1 min 30 seconds
    private static final long START_TIME_IN_MILLIS = 600000;            //10 min

    int SessionCount = 0;

    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;

    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;

    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;


    //bluetooth connection
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    Globals g = Globals.getInstance();
    General gen = General.getInstance();
    private SQLiteDBHandler db;

    NumberFormat numberFormat = new DecimalFormat("#,##0.##");

    boolean PressEnterKey = false;
    boolean PrinterConnected = false;
    boolean SaveStatus = false;

    boolean IsShowKeyPad = false;

    /**
     * Last price the keypad returned. It goes back to the keypad on the next open, so the keypad
     * starts with that price.
     */
    String MyPrice = "";

    // Dimension = 1 => 3D,
    public int Dimension = 1;

    public int myPeriodType = 1;

    public int TransType = 11;
    public int TransIO = 1;

    int unkid = 0;
    double Commission = 0.0;
    double Factor = 0.0;

    double Limit = 0.0;

    /**
     * Passed to the keypad as JSON text each time it opens.
     */
    JSONArray HotData = new JSONArray();
    JSONArray BlockData = new JSONArray();

    double b4Price = 0.0;

    String b4Code = "";

    boolean FlagSave = false;

    boolean isShowShortcut = false;
    boolean isCode = false;

    boolean IsOperationTime = false;
    boolean IsBeforeOperationTime = false;

    String text = "";

    List<CurrentdListItem> CurrentList = new ArrayList<>();
    List<CodePriceAmount> CurrentSalesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales3dv2_sms);

        try {

            btnEntry = findViewById(R.id.btnEntry);

            String myAppLanguage = g.getUserLanguage();

            txtTitle = (TextView) findViewById(R.id.txtTitle);

            txtRemark = (EditText) findViewById(R.id.txtRemark);
            currentList = (RecyclerView) findViewById(R.id.GridCurrentList);
            txtCurrentTotal = (TextView) findViewById(R.id.txtCurrentTotal);
            txtPeriod = (EditText) findViewById(R.id.txtPeriod);
            lblRemark = (TextView) findViewById(R.id.lblRemark);
            lblCode = (TextView) findViewById(R.id.lblCode);
            lblPrice = (TextView) findViewById(R.id.lblPrice);
            lblAmount = (TextView) findViewById(R.id.lblAmount);
            lblCommission = (TextView) findViewById(R.id.lblCor);
            lblFactor = (TextView) findViewById(R.id.lblFactor);

            frmTitle = (LinearLayout) findViewById(R.id.frmTitle);
            frmTableHeader = (LinearLayout) findViewById(R.id.frmTableHeader);

            UIUtil.hideKeyboard(this);

            builder = new AlertDialog.Builder(this);

            btnSave = findViewById(R.id.btnSave);

            beep = MediaPlayer.create(this, R.raw.beep01);

            // Puts the entry state back to its starting values: dimension 1, period type 1, an
            // empty row list and empty voucher JSON.
            Dimension = 1;
            myPeriodType = 1;
            FlagSave = false;

            PressEnterKey = false;
            ListData = new ArrayList<>();
            voucherdata = new JSONArray();

            txtRemark.setText(g.getUserName());
            // This period text becomes part of the SMS, because SaveProcess reads txtPeriod when
            // it builds the message.
            txtPeriod.setText("3D");

            // Button and label texts depend on the language setting: exactly "Unicode" picks the
            // first set and any other value picks the second. The amount header is "Total" either
            // way.
            if (myAppLanguage.equals("Unicode")) {

                btnSave.setText("SMS \u1015\u102d\u102f\u1037\u101b\u1014\u103a");
                btnEntry.setText("\u1011\u102d\u102f\u1038");
                lblRemark.setText("\u1021\u1019\u100a\u103a");
                lblPrice.setText("\u1014\u103e\u102f\u1014\u103a\u1038");
                lblAmount.setText("Total");
                lblCommission.setText("\u1000\u1031\u102c\u103a");
                lblFactor.setText("\u1021\u1006");
            } else {
                btnSave.setText("SMS \u1015\u102d\u102f\u1094\u101b\u1014\u1039");
                lblRemark.setText("\u1021\u1019\u100a\u1039");
                lblPrice.setText("\u1014\u103d\u102f\u1014\u1039\u1038");
                lblAmount.setText("Total");
                lblCommission.setText("\u1031\u1000\u102c\u1039");
                lblFactor.setText("\u1021\u1006");
                btnEntry.setText("\u1011\u102d\u102f\u1038");
            }

            txtRemark.setText(g.getUserName());

            // Commission, remark and factor columns are hidden. Rows made here carry zero or these
            // zeroed fields.
            lblCommission.setVisibility(View.GONE);
            lblRemark.setVisibility(View.GONE);
            lblFactor.setVisibility(View.GONE);

            // Zero values that the slash-price branch of Saveit copies into each row it creates.
            Commission = 0;
            Factor = 0;

            btnEntry.requestFocus();

            btnEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowKeyPad();
                }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaveProcess();
                }
            });

            UIUtil.hideKeyboard(this);

        } catch (Exception ex) {
            // Any failure while setting up the views is shown as a toast instead of ending the
            // activity.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Frees the native player behind the beep sound. Clearing the field stops a released
        // player from being used again.
        if (beep != null) {
            beep.release();
            beep = null;
        }
        super.onDestroy();
    }

    private Toast backToast;
    private long backPressTime = 0;
    @Override
    public void onBackPressed() {
        // Example: a press at time 10000 shows the toast and stores 10000. A press at 11500 passes
        // because 10000 + 2000 > 11500, so the screen closes. A press at 12500 fails the test,
        // shows the toast again and restarts the window.
        if (backPressTime + REFRESH_START_TIME_IN_MILLIS > System.currentTimeMillis()) {

            try{
                // backToast was created by the earlier press in the else branch. Any exception
                // here is swallowed, so the exit never reports an error.
                backToast.cancel();

                finish();
                super.onBackPressed();

            }catch (Exception ex){

            }

            // Returning here skips the timestamp update below.
            return;
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
        }
        backPressTime = System.currentTimeMillis();
    }

    /**
     * Hides the soft keyboard, then opens the keypad with request code 1, which onActivityResult
     * checks before reading the reply.
     */
    private void ShowKeyPad() {
        UIUtil.hideKeyboard(getApplicationContext(), getCurrentFocus());
        Intent i = new Intent(getApplicationContext(), frmD3KeypadForSMS.class);
        i.putExtra("HotData", HotData.toString());
        i.putExtra("BlockData", BlockData.toString());
        i.putExtra("Price", MyPrice);
        startActivityForResult(i, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {

            if (RESULT_OK == resultCode) {
                // The reply carries Code, Price, ShowKeypad and SaveStatus as strings. The two
                // flags count as true only when they equal "1".
                String myCode = data.getStringExtra("Code");
                String myPrice = data.getStringExtra("Price");

                // The price is remembered even when no code came back, so the next keypad opens
                // with it.
                MyPrice = myPrice;

                String mShowKeyPad = data.getStringExtra("ShowKeypad");
                if (mShowKeyPad.equals("1")) {
                    IsShowKeyPad = true;
                } else {
                    IsShowKeyPad = false;
                }

                String mSaveStatus = data.getStringExtra("SaveStatus");
                JSONArray myData = new JSONArray();

                if (mSaveStatus.equals("1")) {
                    SaveStatus = true;
                } else {
                    SaveStatus = false;
                }

                // A row is added only when both code and price are non-empty. A save request still
                // goes ahead with the rows already in the list.
                if (myCode.length() > 0 && myPrice.length() > 0) {
                    Saveit(myCode, myPrice);
                }

                // The save runs after Saveit, so the entry returned with the save request is
                // included in the message.
                if (SaveStatus) {
                    SaveProcess();
                }

            }
        }

    }

    /**
     * Passes the configured SMS phone number and the message text to the frmSendSMS screen. It
     * does not wait for a result, so this screen never learns whether the message went out.
     */
    private void SendSMS(String myMessage){

        Intent i = new Intent(getApplicationContext(), frmSendSMS.class);
        i.putExtra("PhoneNumber", Globals.getSystemSMSPhoneNo());
        i.putExtra("Message", myMessage);

        startActivity(i);
    }

    /**
     * Builds one JSON object per row with the keys unkid, commission, factor, remark, code, price
     * and amount. The unkid is stored as text. The code is the raw code, not the description shown
     * in the grid. Commas are stripped from the price, so "1,000" becomes "1000". A row that
     * throws is skipped and the loop goes on.
     */
    private JSONArray ConvertListItemToJSONArray() {

        JSONArray myJSONArray = new JSONArray();

        for (int i = 0; i < ListData.size(); i++) {

            CurrentdListItem mData = ListData.get(i);

            try {
                JSONObject myVoucher = new JSONObject();

                // unkid, commission, factor, remark, code, price, amount
                myVoucher.put("unkid", String.valueOf(mData.getUnkid()));
                myVoucher.put("commission", mData.getCommission());
                myVoucher.put("factor", mData.getFactor());

                myVoucher.put("remark", mData.getRemark());

                myVoucher.put("code", mData.getOrgcode());
                myVoucher.put("price", mData.getPrice().replace(",",""));
                myVoucher.put("amount", mData.getAmount());

                myJSONArray.put(myVoucher);

            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        return myJSONArray;
    }

    private void SaveProcess() {

        try {

            // Day/month/year with 12-hour time and an AM/PM marker, handed to the message builder.
            String dateNow = new SimpleDateFormat("dd/MM/yyyy hh:mm a").format(new Date());

            voucherdata = ConvertListItemToJSONArray();

            // Nothing is built or sent when the list has no rows.
            if (voucherdata.length() > 0) {

                // The total is read back from the label. For "Total : 1,500", removing commas
                // gives "Total : 1500", and removing the prefix gives "1500", which is 1500.0. An
                // unparseable label throws and ends up in the toast below.
                String ReturnMessage = General.PrepareOffLineSMSForVoucher( Dimension, dateNow, txtPeriod.getText().toString(), txtRemark.getText().toString(), voucherdata,
                        Double.parseDouble(txtCurrentTotal.getText().toString().replace(",", "").replace("Total : ","")));

                g.setSMSMethod(0);

                // The configured number must be longer than 6 characters. Otherwise nothing is
                // sent and the rows stay, so the user can try again.
                if(Globals.getSystemSMSPhoneNo().length() > 6){
                    SendSMS(ReturnMessage);

                    // The list is cleared only after the message is handed off. Redrawing then
                    // shows an empty grid and a total of 0.
                    ListData = new ArrayList<>();
                    voucherdata = new JSONArray();

                    showGrid();
                }

            }


        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void unloadMe() {
        finish();
    }

    /**
     * Resets the per-entry state: price and code history, the limit and the save flag. It also
     * sets isCode to true.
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

    /**
     * Builds display rows from a JSON array in reverse order, so the last object comes first.
     * Codes are shown through D3Utility.GetDesc and amounts are formatted. An object that fails to
     * parse shows a toast and is left out.
     */
    private List<CurrentdListItem> getDataToDisplay(JSONArray myData) {
        List<CurrentdListItem> myDataItem = new ArrayList<>();

        for (int i = myData.length() - 1; i >= 0; i--) {
            try {

                JSONObject myObj = myData.getJSONObject(i);

                CurrentdListItem obj = new CurrentdListItem();

                obj.setUnkid(Long.parseLong(myObj.getString("unkid")));
                obj.setCommission(Double.parseDouble(myObj.getString("commission")));
                obj.setFactor(Double.parseDouble(myObj.getString("factor")));

                //display code desc

                obj.setCode(D3Utility.GetDesc(myObj.getString("code")));
                obj.setRemark(myObj.getString("remark"));
                obj.setPrice(Globals.formatter.format(Double.parseDouble(myObj.getString("price"))));

                obj.setAmount(Globals.formatter.format(Double.parseDouble(myObj.getString("amount"))));

                myDataItem.add(obj);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        return myDataItem;
    }

    /**
     * Removes the first row whose id matches. The break right after the remove is needed: carrying
     * on with the for-each after changing the list would throw ConcurrentModificationException.
     */
    private void RemoveListItem(long unkid) {
        for (CurrentdListItem item : ListData) {
            if (item.getUnkid() == unkid) {
                ListData.remove(item);
                break;
            }
        }
    }

    /**
     * Makes a new adapter and layout manager on every call instead of updating the old adapter.
     * With no rows, the list gets a null adapter and shows nothing. The total is recomputed at the
     * end.
     */
    private void showGrid() {

        try {

            if (ListData.size() == 0) {

                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(layoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());

                currentList.setAdapter(null);

            } else {

                mAdapter = new CurrentListNewGridAdaptor(ListData, false);
                mAdapter.notifyDataSetChanged();

                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(layoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());

                currentList.setAdapter(mAdapter);

            }

            // Tapping a row asks whether to delete it. Answering Yes removes the row by its id and
            // redraws, which also updates the total.
            mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
                @Override
                public void onItemClick(CurrentdListItem item) {
                    try {

                        long unkid = item.getUnkid();
                        String CodeDesc = item.getCode();

                        // The builder is shared with ShowOverLimitMsg, so title, message and
                        // buttons are set fresh each time before create.
                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to delete this code( " + CodeDesc + " ) ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        RemoveListItem(unkid);

                                        showGrid();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        dialog.cancel();
                                    }
                                });

                        AlertDialog alert = builder.create();
                        alert.setTitle("Confirmation!");
                        alert.show();

                    } catch (Exception ex) {
                        String ErrMsg = ex.getMessage();
                        Toast.makeText(getApplicationContext(), "eRROR : =>" + ErrMsg, Toast.LENGTH_LONG).show();
                    }

                }
            });

            // Summed from ListData, not from the adapter, so deleted rows drop out at once.
            double TotalAmount = GetSumAmount();

            // SaveProcess strips this exact "Total : " prefix to parse the total, so any change to
            // the prefix must be made in both places.
            txtCurrentTotal.setText("Total : ".concat(Globals.formatter.format(TotalAmount)));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Adds up each row's amount after removing commas, so "1,000" plus "500" gives 1500. An amount
     * that will not parse shows a toast and adds nothing.
     */
    private double GetSumAmount() {
        double TotalAmount = 0;
        for (int i = 0; i < ListData.size(); i++) {
            try {
                TotalAmount += Double.parseDouble(ListData.get(i).getAmount().replace(",", ""));
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        return TotalAmount;
    }

    /**
     * Shows a progress dialog that the user cannot dismiss, kept in pDialog so it can be closed
     * later.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog( this );
        pDialog.setMessage( "Loading Data..." );
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }


    /**
     * Adds keypad output to ListData in one of two ways. It uses the split-price expansion when
     * the price contains "/" after at least one character. Otherwise it adds a single row whose
     * amount is the quantity for the code times the price.
     */
    private void Saveit(String pCodeDB, String pPriceRemark) {

        try {

            double mDoublePrice = 0.0;
            double mDoublePrice1 = 0.0;

            CurrentdListItem mCodePriceAmount = new CurrentdListItem();

            // Price given as "first/second": the code itself takes the first price,
            // the other codes of its "R" expansion take the second
            if (pPriceRemark.indexOf("/") > 0) {

                D3Utility.GetQty(pCodeDB.concat("R"));

                // "100/50" gives 100 for the entered code and 50 for the rest. A leading "/" fails
                // the indexOf > 0 test and goes to the single-row branch, where parsing fails and
                // a toast is shown.
                mDoublePrice = Double.parseDouble(pPriceRemark.substring(0, pPriceRemark.indexOf("/")));
                mDoublePrice1 = Double.parseDouble(pPriceRemark.substring(pPriceRemark.indexOf("/") + 1));


                // Every code listed by D3Utility.GetDetail for the code plus "R" becomes its own
                // row with a price of 1 unit, so amount equals price. Example: if the list holds
                // the entered code and two others, "100/50" gives rows of 100, 50 and 50, a total
                // of 200.
                List<String> CodeList = java.util.Arrays.asList(D3Utility.GetDetail(pCodeDB.concat("R")));
                for (String data : CodeList) {

                    double tmpPrice = 0.0;

                    if (pCodeDB.equals(data)) {
                        tmpPrice = mDoublePrice;
                    } else {
                        tmpPrice = mDoublePrice1;
                    }

                    mCodePriceAmount = new CurrentdListItem();
                    // Each expanded code gets its own id, so deleting one leaves the others in
                    // place.
                    mCodePriceAmount.setUnkid(++LineNo);

                    mCodePriceAmount.setCommission(Commission);
                    mCodePriceAmount.setFactor(Factor);

                    // Here both the shown code and the sent code are the raw code, while the
                    // single-row branch shows D3Utility.GetDesc.
                    mCodePriceAmount.setCode(data);
                    mCodePriceAmount.setOrgcode(data);
                    mCodePriceAmount.setRemark("");

                    mCodePriceAmount.setPrice(Globals.formatter.format(tmpPrice));
                    mCodePriceAmount.setAmount(Globals.formatter.format(tmpPrice));
                    ListData.add(mCodePriceAmount);
                }

            } else {
                mCodePriceAmount.setUnkid(++LineNo);

                mCodePriceAmount.setCommission(0.0);
                mCodePriceAmount.setFactor(0.0);

                mCodePriceAmount.setCode(D3Utility.GetDesc(pCodeDB));
                mCodePriceAmount.setOrgcode(pCodeDB);
                mCodePriceAmount.setRemark("");

                double qty = D3Utility.GetQty(pCodeDB);

                // Example: quantity 6 and price "1,000" gives 6 × 1000 = 6000.
                double rAmount = qty * Double.parseDouble(pPriceRemark.replace(",", ""));

                mCodePriceAmount.setPrice(Globals.formatter.format(Double.parseDouble(pPriceRemark.replace(",", ""))));
                // The amount is stored unformatted, as "6000.0". GetSumAmount and the JSON
                // conversion still read it because it has no commas.
                mCodePriceAmount.setAmount(String.valueOf(rAmount));
                ListData.add(mCodePriceAmount);

            }

            // After the redraw, the keypad reopens by itself when its last reply asked for that,
            // so the next entry can start straight away.
            showGrid();

            if (IsShowKeyPad) {
                ShowKeyPad();
            }

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }



    /**
     * Shows a non-cancellable alert whose OK button only closes it. The text depends on the
     * language setting. It reuses the shared builder, overwriting whatever the delete confirmation
     * left there.
     */
    private void ShowOverLimitMsg() {

        String ReturnMessage = "";
        String MyTitle = "";

        String myAppLanguage = g.getUserLanguage();


        if (myAppLanguage.equals("Unicode")) {
            ReturnMessage = "Limit \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a  Agent \u1014\u103e\u1004\u1037\u103a\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u1015\u102b\u104b";
            MyTitle = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        } else {
            ReturnMessage = "Limit \u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037  Agent \u108f\u103d\u1004\u1039\u1037\u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1015\u102b\u104b";
            MyTitle = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }

        this.builder.setTitle(MyTitle);
        this.builder.setMessage(ReturnMessage).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int id) {
            }
        });
        AlertDialog Sbutton = this.builder.create();
        Sbutton.setTitle(MyTitle);
        Sbutton.show();
    }

    /**
     * Short toast whose text is picked by the same language test as the labels.
     */
    private void ShowInvalidVoucherMessage(){
        String ReturnMessage = "";

        String myAppLanguage = g.getUserLanguage();

        if (myAppLanguage.equals("Unicode")) {
            ReturnMessage = "\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u104d \u1018\u1031\u102c\u1000\u103a\u1001\u103b\u102c\u1014\u1036\u1015\u102b\u1010\u103a \u1015\u1031\u102b\u103a\u101b\u1014\u103a \u1001\u100f\u1005\u1031\u102c\u1004\u1037\u103a\u1015\u102b";
        } else {
            ReturnMessage = "\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d \u1031\u1018\u102c\u1000\u1039\u1001\u103a\u102c\u1014\u1036\u1015\u102b\u1010\u1039 \u1031\u1015\u105a\u101b\u1014\u1039 \u1001\u100f\u1031\u1005\u102c\u1004\u1037\u1039\u1015\u102b";
        }

        Toast.makeText(getApplicationContext(),ReturnMessage,Toast.LENGTH_SHORT).show();
    }

    /**
     * Short toast that warns a row cannot be deleted, with its text picked by the language
     * setting.
     */
    private void ShowCannotDeleteMessage(){
        String ReturnMessage = "";

        String myAppLanguage = g.getUserLanguage();

        if (myAppLanguage.equals("Unicode")) {
            ReturnMessage = "\u1021\u1001\u103b\u102d\u102f\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103b\u1000\u103a\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u104b";
        } else {
            ReturnMessage = "\u1021\u1001\u103a\u102d\u1033\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103a\u1000\u1039\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1015\u102b\u104b";
        }

        Toast.makeText(getApplicationContext(),ReturnMessage,Toast.LENGTH_SHORT).show();
    }

}
