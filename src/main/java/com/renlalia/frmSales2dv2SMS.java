/*
 * Collects two-digit code entries for one voucher, lists them with a running total, and sends the
 * voucher as an SMS. The entry button opens a keypad screen for a result. Each returned code and
 * price becomes one or more list rows in ListData, and showGrid redraws the list and total. Saving
 * turns ListData into JSON, builds a message through General with the date, period, remark and
 * total, and opens the SMS screen. ListData, LineNo and the total text are shared state, and the
 * send step reads the total back from the label that showGrid writes.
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
import android.view.View;
import android.widget.AutoCompleteTextView;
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

public class frmSales2dv2SMS extends AppCompatActivity {

    private SQLiteDBHandler db;
    private final static long START_TIME_IN_MILLIS = 600000;
    private final static long SESSION_START_TIME_IN_MILLIS = 90000;
    private static final long REFRESH_START_TIME_IN_MILLIS = 2000;
    int SessionCount=0;
    JSONArray voucherdata = new JSONArray();
    JSONArray voucherdatawodelete = new JSONArray();
    Button btnEntry,btnSave;
    TextView txtTitle,txtCurrentTotal,lblRemark,lblCode,lblPrice,lblAmount,lblCommission,lblFactor;
    EditText txtRemark;
    AutoCompleteTextView txtPeriod;
    /**
     * Holds a fixed UUID for a Bluetooth socket; the Bluetooth fields are only declared here and
     * nothing in this class opens a connection.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;
    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    boolean PressEnterKey=false;
    boolean PrinterConnected=false;
    boolean SaveStatus=false;
    boolean IsShowKeyPad=false;
    String MyPrice="";
    RecyclerView currentList;
    LinearLayout frmTitle,frmTableHeader;
    private CurrentListNewGridAdaptor mAdapter;
    /**
     * Working list for the voucher and the single source for the grid, the total and the JSON sent
     * by SMS. It is replaced with an empty list after a send is started.
     */
    List<CurrentdListItem> ListData;
    /**
     * Counter for row ids; each row takes ++LineNo, so ids start at 1 and stay unique for the life
     * of the activity, even after rows are deleted.
     */
    long LineNo = 0;
    MediaPlayer beep;
    /**
     * Passed as the first argument to General.PrepareOffLineSMSForVoucher; onCreate resets it to
     * 1.
     */
    public int Dimension=1;
    public int myPeriodType=1;
    public int TransType = 11;
    public int TransIO = 1;
    int unkid=0;
    double Commission=0 ;
    double Factor=0;
    double Limit=0;
    private ProgressDialog pDialog;
    JSONArray HotData = new JSONArray();
    JSONArray BlockData = new JSONArray();
    double b4Price =0;
    AlertDialog.Builder builder;
    /**
     * Left empty by onCreate and reset by InitMe.
     */
    String b4Code="";
    boolean FlagSave=false;
    boolean isShowShortcut=false;
    boolean isCode=false;
    boolean IsOperationTime=false;
    boolean IsBeforeOperationTime=false;
    String text="";

    //for copy and paste
    private ClipboardManager myClipboard;
    private ClipData myClip;
    //end

    Globals g = Globals.getInstance();
    General gen = General.getInstance();
    NumberFormat numberFormat = new DecimalFormat("#,##0.##");
    /**
     * Time of the last back press that showed the exit toast, in epoch milliseconds; zero means
     * none yet.
     */
    private long backPressTime = 0;
    private Toast backToast;

    List<CurrentdListItem> CurrentList = new ArrayList<CurrentdListItem>();
    //Browsing List
    List<CodePriceAmount> CurrentSalesList = new ArrayList<CodePriceAmount>();

    /**
     * Binds the views, sets label texts for the user's language and wires the two buttons. Any
     * failure during setup is shown as a long toast instead of crashing the screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales2dv2_sms);
        try {
            btnEntry = (Button)findViewById(R.id.btnEntry);
            String myLang=g.getUserLanguage();

            txtTitle= (TextView) findViewById(R.id.txtTitle);
            txtRemark=(EditText)findViewById(R.id.txtRemark);
            currentList = (RecyclerView)findViewById(R.id.GridCurrentList);
            txtCurrentTotal=(TextView)findViewById(R.id.txtCurrentTotal);
            txtPeriod=(AutoCompleteTextView)findViewById(R.id.txtPeriod);
            lblRemark=(TextView)findViewById(R.id.lblRemark);
            lblCode=(TextView)findViewById(R.id.lblCode);
            lblPrice=(TextView)findViewById(R.id.lblPrice);
            lblAmount=(TextView)findViewById(R.id.lblAmount);
            lblCommission=(TextView)findViewById(R.id.lblCor);
            lblFactor=(TextView)findViewById(R.id.lblFactor);
            frmTitle=(LinearLayout)findViewById(R.id.frmTitle);
            frmTableHeader=(LinearLayout)findViewById(R.id.frmTableHeader);

            UIUtil.hideKeyboard(this);
            builder = new AlertDialog.Builder(this);

            btnSave = (Button)findViewById(R.id.btnSave);
            // Loads a short sound resource, which onDestroy releases.
            beep = MediaPlayer.create(this, R.raw.beep01);


            Dimension = 1;
            myPeriodType = 1;
            FlagSave=false;
            PressEnterKey=false;
            ListData = new ArrayList<>();
            voucherdata = new JSONArray();


            txtRemark.setText(g.getUserName());

            // The period text is fixed here and later copied into the SMS message.
            txtPeriod.setText("2D AM");
            // Label texts come in two encodings, picked by whether the user language setting
            // equals "Unicode". Both branches set the same labels.
            if (myLang.equals("Unicode"))
            {
                btnSave.setText("SMS \u1015\u102d\u102f\u1037\u101b\u1014\u103a");
                btnEntry.setText("\u1011\u102d\u102f\u1038");
                lblRemark.setText("\u1021\u1019\u100a\u103a");
                lblPrice.setText("\u1014\u103e\u102f\u1014\u103a\u1038");
                lblAmount.setText("Total");
                lblCommission.setText("\u1000\u1031\u102c\u103a");
                lblFactor.setText("\u1021\u1006");
            }else{
                btnSave.setText("SMS \u1015\u102d\u102f\u1094\u101b\u1014\u1039");
                lblRemark.setText("\u1021\u1019\u100a\u1039");
                lblPrice.setText("\u1014\u103d\u102f\u1014\u1039\u1038");
                lblAmount.setText("Total");
                lblCommission.setText("\u1031\u1000\u102c\u1039");
                lblFactor.setText("\u1021\u1006");
                btnEntry.setText("\u1011\u102d\u102f\u1038");
            }



            txtRemark.setText(g.getUserName());

            // Commission and factor are not entered on this screen, so their labels are hidden and
            // both values are zero for every row.
            lblCommission.setVisibility(View.GONE);
            lblFactor.setVisibility(View.GONE);
            lblRemark.setVisibility(View.GONE);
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
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Releases the MediaPlayer and clears the field so it is never used after release.
     */
    @Override
    protected void onDestroy() {
        if (beep != null) {
            beep.release();
            beep = null;
        }
        super.onDestroy();
    }

    /**
     * Needs two presses within 2000 ms to leave. For example, a press at t=10000 shows the toast
     * and stores 10000; a second press at t=11500 passes 10000+2000 > 11500 and finishes. A press
     * at t=12500 shows the toast again. backToast is set by the first press before the second can
     * reach cancel().
     */
    @Override
    public void onBackPressed() {
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            try
            {
                backToast.cancel();
                finish();
                super.onBackPressed();
            }catch (Exception ex){
            }


            return;
        } else {
            backToast =   Toast.makeText(getBaseContext(), "Press back again to exit",
                    Toast.LENGTH_SHORT);
            backToast.show();
        }
        backPressTime = System.currentTimeMillis();
    }

    /**
     * Opens the keypad screen with request code 1, which onActivityResult checks. It sends the hot
     * and block arrays as JSON text and the last price returned, MyPrice, so that price goes back
     * into the keypad.
     */
    private void ShowKeyPad(){
        UIUtil.hideKeyboard(getApplicationContext(),getCurrentFocus());
        final Intent intent = new Intent(getApplicationContext(), frmD2KeypadForSMS.class);
        intent.putExtra("HotData", this.HotData.toString());
        intent.putExtra("BlockData", this.BlockData.toString());
        intent .putExtra("Price", MyPrice);
        startActivityForResult(intent, 1);
    }

    /**
     * Handles the keypad result only for request code 1 with RESULT_OK. The returned price is kept
     * in MyPrice for the next keypad call. The row is added first, then the save runs, so a keypad
     * "save" includes the code entered with it. Saveit may reopen the keypad when ShowKeypad is
     * "1".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent returnme) {
        super.onActivityResult(requestCode, resultCode, returnme);
        if ((requestCode == 1) && (resultCode == RESULT_OK))
        {
            String Code="",UnitPrice="";
            Code=returnme.getStringExtra("Code");
            UnitPrice=returnme.getStringExtra("Price");
            MyPrice=UnitPrice;

            if(returnme.getStringExtra("ShowKeypad").equals("1")){
                IsShowKeyPad=true;
            }else{
                IsShowKeyPad=false;
            }
            String SaveString = returnme.getStringExtra("SaveStatus");
            JSONArray DataF = new JSONArray();
            if(SaveString.equals("1")){
                SaveStatus=true ;
            }
            else{
                SaveStatus=false;
            }
            // An empty code or price adds nothing, but a save request is still honoured.
            if(Code.length()>0 && UnitPrice.length() > 0){
                Saveit(Code,UnitPrice);
            }
            if(SaveStatus){
                SaveProcess();
            }
        }
    }

    /**
     * Starts the SMS screen with the configured phone number and the prepared text. It does not
     * wait for a result.
     */
    private void SendSMS(String message){
        final Intent intent = new Intent(getApplicationContext(), frmSendSMS.class);
        intent.putExtra("PhoneNumber", Globals.getSystemSMSPhoneNo());
        intent .putExtra("Message", message);
        startActivity(intent);
    }

    /**
     * Serialises each row for the SMS text. It uses the original code rather than the display
     * code, strips thousands commas from the price and copies the amount string as stored. A row
     * that throws while being written is skipped after its stack trace is printed.
     */
    private JSONArray ConvertListItemToJSONArray(){
        JSONArray returnArr = new JSONArray();
        CurrentdListItem details ;
        for(int i = 0 ; i < ListData.size();i++){
            details = ListData.get(i);
            JSONObject myObj = new JSONObject();
            try{
                myObj.put("unkid",String.valueOf(details.getUnkid()));
                myObj.put("commission",details.getCommission());
                myObj.put("factor",details.getFactor());
                myObj.put("remark",details.getRemark());
                myObj.put("code",details.getOrgcode());
                myObj.put("price",details.getPrice().replace(",",""));
                myObj.put("amount",details.getAmount());

                returnArr.put(myObj);
            }catch(Exception ex) {
                ex.printStackTrace();
            }
        }
        return returnArr;
    }

    /**
     * Builds and sends the voucher only when at least one row exists and the configured number is
     * longer than 6 characters. In every other case the rows stay in the list.
     */
    private void SaveProcess(){
        try{
            // Create object of SimpleDateFormat and pass the desired date format.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm a");

            Date date = new Date();
            String strDateTime = formatter.format(date);

            //end datetime formatted

            voucherdata = ConvertListItemToJSONArray();

            if(voucherdata.length() >0) {
                // The total comes from the label text, not from GetSumAmount. "Total : 12,500"
                // loses its commas and then its prefix, giving 12500. This only parses because
                // showGrid writes the label in that "Total : " form.
                String strMessage = General.PrepareOffLineSMSForVoucher(this.Dimension, strDateTime, txtPeriod.getText().toString(),
                        txtRemark.getText().toString(), voucherdata, Double.parseDouble(txtCurrentTotal.getText().toString().replace(",", "")
                                .replace("Total : ", "")));
                g.setSMSMethod(0);
                if(Globals.getSystemSMSPhoneNo().length()>6){
                    SendSMS(strMessage);
                    // The list is cleared and redrawn only after the SMS screen is started, so a
                    // failed parse or a short phone number keeps the entries.
                    ListData = new ArrayList<>();
                    voucherdata = new JSONArray();
                    showGrid();
                }
            }
        }catch(Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    private void unloadMe(){
        finish();
    }

    /**
     * Resets the per-entry fields to their starting values.
     */
    private void InitMe(){
        unkid=0;
        b4Price=0;
        b4Code="";
        PressEnterKey=false;
        Limit=0;
        FlagSave=false;
        isCode = true;
        isShowShortcut=false;
    }
    //For Normal
    private List<CurrentdListItem> getDataToDisplay(JSONArray ListData){
        List<CurrentdListItem> tempList = new ArrayList<CurrentdListItem>();

        for(int i =ListData.length()-1 ; i >=0; i--){
            try {
                JSONObject myObj = ListData.getJSONObject(i);
                CurrentdListItem ListItem = new CurrentdListItem();
                ListItem.setUnkid(Long.parseLong(myObj.getString("unkid")));
                ListItem.setCommission(Double.parseDouble(myObj.getString("commission")));
                ListItem.setFactor(Double.parseDouble(myObj.getString("factor")));
                ListItem.setCode(D2Utility.GetDesc(myObj.getString("code")));
                ListItem.setRemark(myObj.getString("remark"));
                ListItem.setPrice(Globals.formatter.format(Double.parseDouble(myObj.getString("price"))));
                ListItem.setAmount(Globals.formatter.format(Double.parseDouble(myObj.getString("amount"))));
                tempList.add(ListItem);
            }catch(Exception ex)
            {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return tempList;
    }

    /**
     * Removes the first row whose id matches. The loop breaks right after the removal, because
     * continuing a for-each over a list just changed would throw a
     * ConcurrentModificationException. An id that is not present changes nothing.
     */
    private void RemoveListItem(long unkid){
        for(CurrentdListItem Item: ListData){
            if (Item.getUnkid()==unkid){
                ListData.remove(Item);
                break;
            }
        }
    }

    /**
     * Builds a new adapter and layout manager on each call instead of updating the old one. It
     * attaches a delete listener to the adapter and rewrites the total label from GetSumAmount.
     * With an empty list the RecyclerView's adapter is set to null.
     */
    private void showGrid(){
        try{
            if(ListData.size()!=0){
                mAdapter = new CurrentListNewGridAdaptor(ListData,false);
                mAdapter.notifyDataSetChanged();

                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(layoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(mAdapter);
            }else{
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
                currentList.setLayoutManager(layoutManager);
                currentList.setItemAnimator(new DefaultItemAnimator());
                currentList.setAdapter(null);
            }
            // The shared builder keeps title, message and buttons from earlier dialogs; each use
            // here sets all three again before create().
            mAdapter.setOnItemClickListener(new CurrentListNewGridAdaptor.ItemListener() {
                @Override
                public void onItemClick(CurrentdListItem item) {
                    try {
                        long unkidtoDel = item.getUnkid();
                        String codetoDel = item.getCode();
                        builder.setTitle("Confirmation");
                        builder.setMessage("Do you want to delete this code( "+ codetoDel + " ) ?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Deleting redraws through showGrid, which also recomputes
                                        // the total.
                                        RemoveListItem(unkidtoDel);
                                        showGrid();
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
                    }catch(Exception ex){
                        Toast.makeText(getApplicationContext(),"eRROR : =>" + ex.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
            double total = GetSumAmount();
            txtCurrentTotal.setText("Total : " + Globals.formatter.format(total));
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Adds up the amount strings after removing commas. For example, "1,500" and "10000.0" give
     * 11500.0. An amount that cannot be parsed shows a toast and is left out of the sum.
     */
    private double GetSumAmount() {
        double SumAmount = 0;
        for(int i=0;i< ListData.size();i++){
            try {
                SumAmount = SumAmount + Double.parseDouble(ListData.get(i).getAmount().replace(",", ""));
            }catch(Exception ex){
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return SumAmount;
    }

    /**
     * Shows a modal, non-cancelable progress dialog that stays up until pDialog is dismissed.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Adds rows for one keypad entry and then redraws the list. A price containing "/" after its
     * first character is split into two prices for each code returned by
     * D2Utility.GetDetail(Code+"R"). Any other price gives one row whose amount is quantity times
     * price. A leading "/" (index 0) takes the single-price path, where parsing fails and a toast
     * is shown.
     */
    private void Saveit(String Code,String Price){
        try {
            CurrentdListItem tempit = new CurrentdListItem();
            if(Price.indexOf("/")>0){
                double myQty = D2Utility.GetQty(Code.concat("R"));
                // "first/second": the first price applies to the entered code, the second to its reverse
                double FPrice = Double.parseDouble(Price.substring(0,Price.indexOf("/")));
                double SPrice = Double.parseDouble(Price.substring(Price.indexOf("/")+1));
                double FinalPrice=0;
                List<String> myReverseList = java.util.Arrays.asList(D2Utility.GetDetail(Code.concat("R")));

                for(String code : myReverseList){
                    // Only a code equal to the entered one gets the first price. For example, with
                    // Price "500/300", the row matching Code gets 500 and every other returned
                    // code gets 300.
                    FinalPrice = (Code.equals(code)) ? FPrice : SPrice;
                    CurrentdListItem TempItem = new CurrentdListItem();
                    TempItem.setUnkid(++LineNo);
                    TempItem.setCommission(Commission);
                    TempItem.setFactor(Factor);
                    // Rows in this branch show the raw code, not GetDesc's text. Price and amount
                    // are the same value, and commission and factor come from the fields, which
                    // onCreate sets to zero.
                    TempItem.setCode(code);
                    TempItem.setOrgcode(code);
                    TempItem.setRemark("");
                    TempItem.setPrice(Globals.formatter.format(FinalPrice));
                    TempItem.setAmount(Globals.formatter.format(FinalPrice));
                    ListData.add(TempItem);
                }
            }
            else{
                CurrentdListItem TempItem = new CurrentdListItem();
                TempItem.setUnkid(++LineNo);
                TempItem.setCommission(0);
                TempItem.setFactor(0);
                TempItem.setCode(D2Utility.GetDesc(Code));
                TempItem.setOrgcode(Code);
                TempItem.setRemark("");
                double myQty = D2Utility.GetQty(Code);
                // For example, a quantity of 10 with Price "1,000" gives 1000 × 10 = 10000.0. The
                // amount is stored unformatted as "10000.0" while the price goes through
                // Globals.formatter. GetSumAmount and the JSON both accept either form.
                double myAmt = myQty * Double.parseDouble(Price.replace(",", ""));
                TempItem.setPrice(Globals.formatter.format(Double.parseDouble(Price.replace(",", ""))));
                TempItem.setAmount(String.valueOf(myAmt));
                ListData.add(TempItem);
            }
            showGrid();
            // Reopens the keypad for the next entry when the last result asked for it.
            if(IsShowKeyPad){
                ShowKeyPad();
            }
        }catch(Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Shows a modal message with one OK button that only closes it. Title and text depend on the
     * "Unicode" language setting, and the shared builder is reused.
     */
    private void ShowOverLimitMsg(){
        String strMessage="";
        String strTitle="";
        String BtnConfirmDelete=g.getUserLanguage();
        if (BtnConfirmDelete.equals("Unicode"))  {
            strMessage= "Limit \u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a  Agent \u1014\u103e\u1004\u1037\u103a\u1006\u1000\u103a\u101e\u103d\u101a\u103a\u1015\u102b\u104b";
            strTitle = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
        }else{
            strMessage= "Limit \u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037  Agent \u108f\u103d\u1004\u1039\u1037\u1006\u1000\u1039\u101e\u103c\u101a\u1039\u1015\u102b\u104b";
            strTitle = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
        }
        builder.setTitle(strTitle);
        builder.setMessage(strMessage)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(strTitle);
        alert.show();
    }

    /**
     * Shows a short toast whose text is picked by the same language check.
     */
    private void ShowInvalidVoucherMessage(){
        String strMessage="";
        String BtnConfirmDelete=g.getUserLanguage();
        if (BtnConfirmDelete.equals("Unicode"))  {
            strMessage= "\u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1015\u103c\u102f\u104d \u1018\u1031\u102c\u1000\u103a\u1001\u103b\u102c\u1014\u1036\u1015\u102b\u1010\u103a \u1015\u1031\u102b\u103a\u101b\u1014\u103a \u1001\u100f\u1005\u1031\u102c\u1004\u1037\u103a\u1015\u102b";
        }else{
            strMessage= "\u1031\u1000\u103a\u1038\u1007\u1030\u1038\u103b\u1015\u1033\u104d \u1031\u1018\u102c\u1000\u1039\u1001\u103a\u102c\u1014\u1036\u1015\u102b\u1010\u1039 \u1031\u1015\u105a\u101b\u1014\u1039 \u1001\u100f\u1031\u1005\u102c\u1004\u1037\u1039\u1015\u102b";
        }
        Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a short toast, again in one of the two encodings picked by the language setting.
     */
    private void ShowCannotDeleteMessage(){
        String strMessage="";
        String BtnConfirmDelete=g.getUserLanguage();
        if (BtnConfirmDelete.equals("Unicode"))  {
            strMessage= "\u1021\u1001\u103b\u102d\u102f\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103b\u1000\u103a\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1015\u102b\u104b";
        }else{
            strMessage= "\u1021\u1001\u103a\u102d\u1033\u1038\u1019\u100a\u102e\u1015\u102b\u104b \u1016\u103a\u1000\u1039\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1015\u102b\u104b";
        }
        Toast.makeText(getApplicationContext(), strMessage, Toast.LENGTH_SHORT).show();
    }
}
