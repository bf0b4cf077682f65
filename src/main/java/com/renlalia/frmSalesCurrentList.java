/*
 * Shows the current user's sales for the current period as a list grouped into slips, and lets
 * each slip be printed, sent by SMS or copied. RefreshSalesList posts the user, period and the two
 * search fields to the server with Volley, and the response's "data" array goes to showGrid.
 * showGrid calls getDataToDisplay to turn the records into detail rows plus one total row per ref
 * no, stores them in ListData and binds them to the RecyclerView. The row callbacks go to
 * PrintVoucher, SendSMS and CopySMS, which find the tapped slip again in ListData by its trimmed
 * key ref no. Printing opens a Bluetooth RFCOMM connection on first use, writes to the shared
 * outputStream through the print helpers, and onDestroy closes that connection.
 */
package com.renlalia;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frmSalesCurrentList extends AppCompatActivity {
    private RecyclerView RecyclerSalesDetailList;
    private SalesCurrentListAdaptor mAdapter;
    TextView txtTitle,txtTotal,lblLstRefNo,lblLstCode,lblLstCommission,lblLstPrice,lblLstAmount,lblLstFactor,lblLstRemark,lblTotal;
    Button btnSLRefresh,btnBack;
    EditText txtSLCodeSearch,txtSLNameSearch;
    /**
     * Filled from the "UserData" array of each successful response. UserPhoneNo is read by
     * SendSMS, so it is not set until the first refresh has returned.
     */
    JSONObject UserData;
    JSONArray UserArray;
    String UserPhoneNo;
    android.app.AlertDialog.Builder builder;
    LinearLayout layoutTitle,layoutTableHeader;
    /**
     * Rebuilt from scratch at the start of every SendSMS or CopySMS call, so it holds only the
     * detail rows of the slip most recently sent or copied.
     */
    JSONArray voucherdata;

    /**
     * Set true by FindBluetoothDevice as soon as a paired device name matches, and by
     * openBluetoothPrinter after the socket connects. Set false when opening fails, or in
     * printConfig after a write fails. While it is false, the next PrintVoucher searches for the
     * printer and opens it again.
     */
    boolean PrinterConnected=false;
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;

    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;

    /**
     * Line buffer for the reader thread in beginListenData. readBufferPosition is the next free
     * index and goes back to 0 after each line feed byte.
     */
    byte[] readBuffer;
    int readBufferPosition;
    /**
     * Volatile so that the reader thread sees the value written by disconnectBT or by its own
     * error handler, and its polling loop ends.
     */
    volatile boolean stopWorker;
    /**
     * Fixed service UUID passed to createRfcommSocketToServiceRecord when the printer socket is
     * opened.
     */
    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Rows currently shown. showGrid replaces this list on every refresh, and the print, SMS and
     * copy actions search it by key ref no. It stays null until the first response arrives.
     */
    List<SalesCurrentListItem> ListData;

    private ClipboardManager myClipboard;
    private ClipData myClip;
    /**
     * Globals singleton that supplies the language, dimension, period type, period descriptions,
     * slip header and footer, and printer settings used throughout.
     */
    Globals g=Globals.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_sales_current_list);
        RecyclerSalesDetailList=(RecyclerView)findViewById(R.id.RecyclerSalesCurrentDetailList);
        txtTitle=(TextView)findViewById(R.id.txtSalesListTitle);
        txtTotal=(TextView)findViewById(R.id.txtSalesListTotal);
        btnSLRefresh=(Button)findViewById(R.id.btnSLRefresh);
        txtSLCodeSearch=(EditText)findViewById(R.id.txtSLCodeSearch);
        txtSLNameSearch=(EditText)findViewById(R.id.txtSLNameSearch);
        lblLstRefNo=(TextView)findViewById(R.id.lblLstRefNo);
        lblLstCode=(TextView)findViewById(R.id.txtSLCode);
        lblLstCommission=(TextView)findViewById(R.id.lblLstCor);
        lblLstPrice=(TextView)findViewById(R.id.lblLstPrice);
        lblLstAmount=(TextView)findViewById(R.id.lblLstAmount);
        lblLstFactor=(TextView)findViewById(R.id.lbllLstFactor);
        lblLstRemark=(TextView)findViewById(R.id.lblLstRemark);
        btnBack=(Button)findViewById(R.id.btnBack);
        lblTotal=(TextView)findViewById(R.id.lblTotal);
        layoutTitle=(LinearLayout)findViewById(R.id.layoutTitle);
        layoutTableHeader=(LinearLayout)findViewById(R.id.layoutTableHeader);
        // The column labels and the title depend on the user language ("Unicode" or anything
        // else), on g.getDimension() and on g.getPeriodType(). The title is a period description
        // from Globals plus a fixed suffix, and the title bar and table header always get the same
        // background color.
        if(g.getUserLanguage().equals("Unicode")){
            lblLstRemark.setText("အမည်");
            lblLstPrice.setText("နှုန်း");
            lblLstAmount.setText("Total");
            lblLstCommission.setText("ကော်");
            lblLstFactor.setText("အဆ");
            // In dimension 1, each period type from 1 to 8 takes its own description. Types 1 and
            // 2 have their own colors and types 3 to 8 share one color. Any other type leaves the
            // title and colors as the layout defines them.
            if(g.getDimension()==1){
                if(g.getPeriodType()==1){
                    txtTitle.setText(g.getPeriodType11Desc()+" ထိုးပြီးစာရင်းများ");
                    layoutTitle.setBackgroundColor(Color.parseColor("#135700"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                }else if(g.getPeriodType()==2){
                    txtTitle.setText(g.getPeriodType12Desc()+" ထိုးပြီးစာရင်းများ");
                    layoutTitle.setBackgroundColor(Color.parseColor("#976209"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                }else if(g.getPeriodType()==3){
                    txtTitle.setText(g.getPeriodType13Desc()+" ထိုးပြီးစာရင်းများ");
                    layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }else if(g.getPeriodType()==4){
                    txtTitle.setText(g.getPeriodType14Desc()+" ထိုးပြီးစာရင်းများ");
                    layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }else if(g.getPeriodType()==5){
                    txtTitle.setText(g.getPeriodType15Desc()+" ထိုးပြီးစာရင်းများ");
                    layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }else if(g.getPeriodType()==6){
                    txtTitle.setText(g.getPeriodType16Desc()+" ထိုးပြီးစာရင်းများ");
                    layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }else if(g.getPeriodType()==7){
                    txtTitle.setText(g.getPeriodType17Desc()+" ထိုးပြီးစာရင်းများ");
                    layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }else if(g.getPeriodType()==8){
                    txtTitle.setText(g.getPeriodType18Desc()+" ထိုးပြီးစာရင်းများ");
                    layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }
            }else if(g.getDimension()==2){
                if(g.getPeriodType()==1){
                    txtTitle.setText(g.getPeriodType21Desc()+" ထိုးပြီးစာရင်းများ");
                    layoutTitle.setBackgroundColor(Color.parseColor("#135700"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                }else{
                    txtTitle.setText(g.getPeriodType22Desc()+" ထိုးပြီးစာရင်းများ");
                    layoutTitle.setBackgroundColor(Color.parseColor("#976209"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                }
            }else {
                txtTitle.setText("3D ထိုးပြီးစာရင်းများ");
                layoutTitle.setBackgroundColor(Color.parseColor("#135700"));
                layoutTableHeader.setBackgroundColor(Color.parseColor("#135700"));
            }
        }else{
            lblLstRemark.setText("အမည္");
            lblLstPrice.setText("\u108f\u103d\u102f\u1014\u1039\u1038");
            lblLstAmount.setText("Total");
            lblLstCommission.setText("ေကာ္");
            lblLstFactor.setText("အဆ");
            if(g.getDimension()==1){
                if(g.getPeriodType()==1){
                    txtTitle.setText(g.getPeriodType11Desc()+" ထိုးျပီးစာရင္းမ်ား");
                    layoutTitle.setBackgroundColor(Color.parseColor("#135700"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                }else if(g.getPeriodType()==3){
                    txtTitle.setText(g.getPeriodType13Desc()+" ထိုးျပီးစာရင္းမ်ား");
                    layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }else if(g.getPeriodType()==4){
                    txtTitle.setText(g.getPeriodType14Desc()+" ထိုးျပီးစာရင္းမ်ား");
                    layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }else if(g.getPeriodType()==5){
                    txtTitle.setText(g.getPeriodType15Desc()+" ထိုးျပီးစာရင္းမ်ား");
                    layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }else if(g.getPeriodType()==6){
                    txtTitle.setText(g.getPeriodType16Desc()+" ထိုးျပီးစာရင္းမ်ား");
                    layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }else if(g.getPeriodType()==7){
                    txtTitle.setText(g.getPeriodType17Desc()+" ထိုးျပီးစာရင္းမ်ား");
                    layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }else if(g.getPeriodType()==8){
                    txtTitle.setText(g.getPeriodType18Desc()+" ထိုးျပီးစာရင္းမ်ား");
                    layoutTitle.setBackgroundColor(Color.parseColor("#C1194E"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#C1194E"));
                }else{
                    txtTitle.setText(g.getPeriodType12Desc()+" ထိုးျပီးစာရင္းမ်ား");
                    layoutTitle.setBackgroundColor(Color.parseColor("#976209"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                }
            }else if(g.getDimension()==2){
                if(g.getPeriodType()==1){
                    txtTitle.setText(g.getPeriodType21Desc()+" ထိုးျပီးစာရင္းမ်ား");
                    layoutTitle.setBackgroundColor(Color.parseColor("#135700"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#135700"));
                }else{
                    txtTitle.setText(g.getPeriodType22Desc()+" ထိုးျပီးစာရင္းမ်ား");
                    layoutTitle.setBackgroundColor(Color.parseColor("#976209"));
                    layoutTableHeader.setBackgroundColor(Color.parseColor("#976209"));
                }
            }else {
                txtTitle.setText("3D ထိုးျပီးစာရင္းမ်ား");
                layoutTitle.setBackgroundColor(Color.parseColor("#135700"));
                layoutTableHeader.setBackgroundColor(Color.parseColor("#135700"));
            }
        }

        // The ref no column header is hidden, while the remark column stays. The slip total row
        // text built in getDataToDisplay carries "Slip # <refno>".
        lblLstRemark.setVisibility(View.VISIBLE);
        lblLstRefNo.setVisibility(View.GONE);
        // Both totals start empty and showGrid fills them. lblTotal is filled only when a code
        // search is present.
        lblTotal.setText("");
        txtTotal.setText("");

        // Fetched once here. SendSMS and CopySMS put the voucher text on the clipboard through
        // this manager.
        myClipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        // The first load happens on open. The request is asynchronous, so the list stays empty
        // until the response arrives.
        RefreshSalesList();

        btnSLRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RefreshSalesList();
            }
        });
        // Only an Enter key-down in the code search field starts a refresh, and it consumes that
        // event. Other keys return false and reach the field as usual. The name field has no
        // listener, so its text is sent on the next refresh from either trigger.
        txtSLCodeSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    RefreshSalesList();
                    return true;
                }
                return false;
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitMe();
            }
        });
    }
    private void ExitMe(){
        finish();

    }
    @Override
    public void onBackPressed() {
        try {
            finish();
            super.onBackPressed();
        } catch (Exception e) {
        }
    }
    /**
     * Adds up the "amount" string of every record, parsed as a double. A record whose field is
     * missing or is not numeric shows a toast and is left out of the sum. An empty array gives 0,
     * and amounts "100" and "250.5" give 350.5.
     */
    private double GetSumAmount(JSONArray data){
        double rVal=0;
        double amount=0;
        for(int i=0;i<=data.length()-1;i++){
            try {
                JSONObject d = data.getJSONObject(i);
                amount=Double.parseDouble(d.getString("amount"));
                rVal=rVal+amount;
            } catch (Exception er) {
                Toast toast = Toast.makeText(getApplicationContext(), er.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        return rVal;
    }
    /**
     * Same loop as GetSumAmount but over the "price" field. showGrid shows this sum as the code
     * total when a code search is present.
     */
    private double GetSumCodeTotalAmount(JSONArray data){
        double rVal=0;
        double amount=0;
        for(int i=0;i<=data.length()-1;i++){
            try {
                JSONObject d = data.getJSONObject(i);
                amount=Double.parseDouble(d.getString("price"));
                rVal=rVal+amount;
            } catch (Exception er) {
                Toast toast = Toast.makeText(getApplicationContext(), er.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        return rVal;
    }

    // Builds the list rows: one detail row per record and a slip total row after each slip (ref no).
    private List<SalesCurrentListItem> getDataToDisplay(JSONArray data)  {
        // The key* variables hold the fields of the slip currently open, taken from its first
        // record, and the plain variables hold the latest record. A slip is closed whenever a
        // record's trimmed refno differs from keyRefNo, so the server is expected to send records
        // grouped by refno. Example: refnos A, A, B produce these rows: A detail, A detail, A
        // total (both A amounts), B detail, B total.
        List<SalesCurrentListItem> list = new ArrayList<>();
        // Running sum of amounts for the open slip. It is copied into that slip's total row and
        // then restarted.
        double VAmount=0;
        String slipRemark="";
        boolean HasCode=false;
        String CurrentRefNo="";
        String transdate="";
        String remark="";
        String dimensionunkid="";
        String perioddesc="";
        String TransTime="";
        String keyRefNo="";
        String keyTransDate="";
        String keyDimensionUnkid="";
        String keyRemark="";
        String keyPeriodDesc="";
        String keyTransTime="";

        for(int i=0;i<=data.length()-1;i++){
            try {
                JSONObject d = data.getJSONObject(i);
                int dimensionunkid_int;

                // HasCode stays false until the first detail row has been added
                if(HasCode==false){
                    // The first usable record opens the first slip, so both the key* and the
                    // current values come from it. transtime is parsed as "yyyy-MM-dd HH:mm" and
                    // shown as "dd/MM/yyyy HH:mm", and transdate is parsed as "yyyy-MM-dd" and
                    // shown as "dd/MM". If parsing throws, HasCode stays false and the next record
                    // is treated as the first.
                    SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date dateObj = curFormater.parse(d.getString("transtime"));
                    SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String newDateStr = postFormater.format(dateObj);
                    curFormater = new SimpleDateFormat("yyyy-MM-dd");
                    Date dateObj1 = curFormater.parse(d.getString("transdate"));
                    postFormater = new SimpleDateFormat("dd/MM");
                    String rowDate = postFormater.format(dateObj1);
                    keyRefNo=d.getString("refno").trim();
                    CurrentRefNo=d.getString("refno").trim();
                    VAmount=VAmount+Double.parseDouble(d.getString("amount"));
                    transdate=rowDate;
                    keyTransDate=rowDate;

                    slipRemark=d.getString("remark");
                    dimensionunkid=d.getString("dimensionunkid");
                    // dimensionunkid_int is assigned in both branches before the detail row below
                    // uses it to choose how the code is rendered.
                    dimensionunkid_int=Integer.parseInt(dimensionunkid);
                    keyDimensionUnkid=d.getString("dimensionunkid");
                    remark=d.getString("remark");
                    keyRemark=d.getString("remark");
                    perioddesc=d.getString("perioddesc");
                    keyPeriodDesc=d.getString("perioddesc");
                    TransTime=newDateStr.trim();
                    keyTransTime=newDateStr.trim();
                }else{
                    // For later records the current values are refreshed first, so the refno
                    // comparison below sees this record's refno.
                    SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
                    Date dateObj1 = curFormater.parse(d.getString("transdate"));
                    SimpleDateFormat postFormater = new SimpleDateFormat("dd/MM");
                    String rowDate = postFormater.format(dateObj1);
                    curFormater = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Date dateObj = curFormater.parse(d.getString("transtime"));
                    postFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    String newDateStr = postFormater.format(dateObj);
                    CurrentRefNo=d.getString("refno").trim();
                    dimensionunkid=d.getString("dimensionunkid");
                    dimensionunkid_int=Integer.parseInt(dimensionunkid);
                    transdate=rowDate;
                    remark=d.getString("remark");
                    perioddesc=d.getString("perioddesc");
                    TransTime=newDateStr.trim();
                    // A new refno means the previous slip is finished. Its total row is added
                    // before this record's detail row.
                    if(!CurrentRefNo.equals(keyRefNo)){
                        // close the previous slip with its total row
                        SalesCurrentListItem item = new SalesCurrentListItem();
                        // View type 1 marks a total row. All detail columns are left blank, and
                        // the slip text has the form "dd/MM : remark : Slip # refno :".
                        item.setViewtype(1);
                        item.setCommission("");
                        item.setRemark("");
                        item.setFactor("");
                        item.setRefNo("");

                        item.setCode("");
                        item.setPrice("");
                        item.setAmount("");
                        item.setSlipTotal(keyTransDate + " : " +slipRemark+" : Slip # "+keyRefNo +" :");
                        item.setTotalAmount(Globals.formatter.format(VAmount));

                        // The total row carries the key values of the slip it closes. This lets
                        // PrintVoucher, SendSMS and CopySMS match it by ref no and read its total.
                        item.setKeyRefNo(keyRefNo);
                        item.setKeyTransDate(keyTransDate);
                        item.setKeyDimensionUnkid(keyDimensionUnkid);
                        item.setKeyRemark(keyRemark);
                        item.setKeyPeriodDesc(keyPeriodDesc);
                        item.setKeyTransTime(keyTransTime);
                        list.add(item);
                        // The sum is reset to this record's amount rather than added to, because
                        // this record is the first of the new slip.
                        VAmount=Double.parseDouble(d.getString("amount"));

                        CurrentRefNo=d.getString("refno").trim();
                        keyRefNo=d.getString("refno").trim();
                        slipRemark=d.getString("remark");
                        // transdate already holds this record's formatted dd/MM value, so it
                        // becomes the new slip's key date.
                        keyTransDate=transdate;
                        dimensionunkid=d.getString("dimensionunkid");
                        keyDimensionUnkid=d.getString("dimensionunkid");
                        remark=d.getString("remark");
                        keyRemark=d.getString("remark");
                        perioddesc=d.getString("perioddesc");
                        keyPeriodDesc=d.getString("perioddesc");
                        TransTime=newDateStr.trim();
                        keyTransTime=newDateStr.trim();
                    }else{
                        // The record continues the open slip, so its amount is added to the
                        // running sum.
                        VAmount=VAmount+Double.parseDouble(d.getString("amount"));
                    }
                }

                // View type 0 marks a detail row. The displayed code comes from D3Utility.GetDesc
                // for dimension 3 or 4, from D2Utility.GetDesc for dimension 2 or lower, and is
                // the raw code otherwise. The raw code is kept separately in KeyCode.
                SalesCurrentListItem item = new SalesCurrentListItem();
                item.setViewtype(0);
                item.setCommission(d.getString("commission"));
                item.setRemark(d.getString("remark"));
                item.setFactor(d.getString("factor"));
                item.setRefNo(d.getString("refno"));
                if(dimensionunkid_int==3 || dimensionunkid_int==4) {
                    item.setCode(D3Utility.GetDesc(d.getString("code")));
                }else if(dimensionunkid_int<= 2){
                    item.setCode(D2Utility.GetDesc(d.getString("code")));
                }else{
                    item.setCode(d.getString("code"));
                }
                item.setKeyCode(d.getString("code"));
                // Price and amount are stored as Globals.formatter strings. The SMS and copy paths
                // remove commas from them before use.
                item.setPrice(Globals.formatter.format(Double.parseDouble(d.getString("price"))));
                item.setAmount(Globals.formatter.format(Double.parseDouble(d.getString("amount"))));

                item.setSlipTotal("");
                item.setTotalAmount("");
                // The key ref no is trimmed for matching, while setRefNo above keeps the value as
                // received.
                item.setKeyRefNo(d.getString("refno").trim());
                item.setKeyTransDate(transdate);
                item.setKeyDimensionUnkid(d.getString("dimensionunkid"));
                item.setKeyRemark(d.getString("remark"));
                item.setKeyPeriodDesc(d.getString("perioddesc"));
                item.setKeyTransTime(TransTime.trim());
                list.add(item);
                // Set only after a full detail row has been added. From then on, records go
                // through the branch that compares refnos.
                HasCode=true;

            } catch (Exception er) {
                Toast toast = Toast.makeText(getApplicationContext(), er.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
        // The last slip is closed here from the values of the last processed record. When no
        // record produced a detail row, no total row is added and the list is empty.
        if (HasCode){
            try{
                SalesCurrentListItem item1 = new SalesCurrentListItem();
                item1.setViewtype(1);
                item1.setCommission("");
                item1.setRemark("");
                item1.setFactor("");
                item1.setRefNo("");

                item1.setCode("");
                item1.setPrice("");
                item1.setAmount("");
                item1.setSlipTotal(transdate + " : " +slipRemark+" : Slip # "+CurrentRefNo +" :");
                item1.setTotalAmount(Globals.formatter.format(VAmount));

                item1.setKeyRefNo(CurrentRefNo);
                item1.setKeyTransDate(transdate);
                item1.setKeyDimensionUnkid(dimensionunkid);
                item1.setKeyRemark(remark);
                item1.setKeyPeriodDesc(perioddesc);
                item1.setKeyTransTime(TransTime.trim());
                list.add(item1);
            }catch (Exception er){

            }
        }
        return list;
    }
    /**
     * Opens frmSendSMS and passes the number and the message text as the "PhoneNumber" and
     * "Message" extras.
     */
    private void SendingSMS(String PhoneNo,String PhoneMsg){
        Intent i=new Intent(getApplicationContext(),frmSendSMS.class);
        i.putExtra("PhoneNumber",PhoneNo);
        i.putExtra("Message",PhoneMsg);
        startActivity(i);
    }
    /**
     * Either a detail row or a total row can be the tapped item, because both carry the slip's
     * KeyRefNo. The method collects that slip's detail rows from ListData into voucherdata and
     * takes the slip total from its total row.
     */
    private void SendSMS(SalesCurrentListItem item){
        if(ListData.size()>0){
            String KeyPeriodDesc=item.getKeyPeriodDesc();
            String KeyRefNo=item.getKeyRefNo();
            String KeyRemark=item.getKeyRemark();
            String KeyTransTime=item.getKeyTransTime().trim();
            String KeyTransDate=item.getKeyTransDate();
            String KeyDimenionUnkid=item.getKeyDimensionUnkid();

            voucherdata=new JSONArray();
            double sumamount=0;

            for(int j=0;j<=ListData.size()-1;j++){
                try{
                    SalesCurrentListItem currentItem=ListData.get(j);
                    // Rows are matched on trimmed ref no. View type 0 rows add an entry, and the
                    // non-zero view type row supplies the total.
                    if(currentItem.getKeyRefNo().trim().equals(KeyRefNo.trim()) && currentItem.getViewtype() ==0) {
                        String VrefNo = currentItem.getKeyCode();
                        // Dimensions "1" and "2" pass the displayed code through
                        // D2Utility.GetDesc, dimensions "3" and "4" pass the raw KeyCode through
                        // D3Utility.GetDesc, and any other dimension keeps the raw KeyCode.
                        if(KeyDimenionUnkid.equals("1") || KeyDimenionUnkid.equals("2")){
                            VrefNo = D2Utility.GetDesc(currentItem.getCode());
                        }else if(KeyDimenionUnkid.equals("3") || KeyDimenionUnkid.equals("4") ){
                            VrefNo = D3Utility.GetDesc(currentItem.getKeyCode());
                        }

                        JSONObject obj = new JSONObject();
                        obj.put("code", VrefNo);
                        obj.put("price", currentItem.getPrice().replace(",",""));
                        obj.put("amount", currentItem.getAmount().replace(",",""));
                        voucherdata.put(obj);
                    }else if(currentItem.getKeyRefNo().trim().equals(KeyRefNo.trim()) && currentItem.getViewtype() !=0) {
                        // The formatted total has its commas removed before parsing, so "1,250"
                        // becomes 1250.0. If no total row matches, the sum stays 0.
                        sumamount = Double.parseDouble(currentItem.getTotalAmount().replace(",",""));
                    }
                }catch (Exception er){
                }
            }
            String phoneno;
            // Nothing is sent unless at least one detail row of the slip was found.
            if(voucherdata.length()>0){
                // The message is stamped with the current time in 12-hour form with an AM/PM
                // marker, not with the slip's own time.
                SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                String newDateStr = curFormater.format(new Date());

                String input = General.PrepareSMSForVoucher(g.getDimension(),newDateStr, KeyRefNo,voucherdata,sumamount,g.getPeriodType(),KeyRemark);
                phoneno=UserPhoneNo;
                // The SMS screen opens only when the stored number is longer than 6 characters. In
                // every case the text also goes to the clipboard and the app chooser opens.
                if(phoneno.length()>6) {
                    SendingSMS(phoneno,input);
                }
                myClip = ClipData.newPlainText("text", input);
                myClipboard.setPrimaryClip(myClip);
                ShowChooseAppForm(input);
            }
        }
    }
    /**
     * Collects rows the same way as SendSMS, but passes 0 as the sum to PrepareSMSForVoucher and
     * opens no SMS screen. The text is only copied and offered through the app chooser.
     */
    private void CopySMS(SalesCurrentListItem item){
        if(ListData.size()>0){
            String KeyPeriodDesc=item.getKeyPeriodDesc();
            String KeyRefNo=item.getKeyRefNo();
            String KeyRemark=item.getKeyRemark();
            String KeyTransTime=item.getKeyTransTime().trim();
            String KeyTransDate=item.getKeyTransDate();
            String KeyDimenionUnkid=item.getKeyDimensionUnkid();

            voucherdata=new JSONArray();

            for(int j=0;j<=ListData.size()-1;j++){
                try{
                    SalesCurrentListItem currentItem=ListData.get(j);
                    if(currentItem.getKeyRefNo().trim().equals(KeyRefNo.trim()) && currentItem.getViewtype() ==0) {
                        String VrefNo = currentItem.getKeyCode();
                        if(KeyDimenionUnkid.equals("1") || KeyDimenionUnkid.equals("2")){
                            VrefNo = D2Utility.GetDesc(currentItem.getCode());
                        }else if(KeyDimenionUnkid.equals("3") || KeyDimenionUnkid.equals("4") ){
                            VrefNo = D3Utility.GetDesc(currentItem.getKeyCode());
                        }

                        JSONObject obj = new JSONObject();
                        obj.put("code", VrefNo);
                        obj.put("price", currentItem.getPrice().replace(",",""));
                        obj.put("amount", currentItem.getAmount().replace(",",""));
                        voucherdata.put(obj);
                    }else if(currentItem.getKeyRefNo().trim().equals(KeyRefNo.trim()) && currentItem.getViewtype() !=0) {
                        Double.parseDouble(currentItem.getTotalAmount());
                    }
                }catch (Exception er){
                }
            }
            if(voucherdata.length()>0){
                SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
                String newDateStr = curFormater.format(new Date());

                String input = General.PrepareSMSForVoucher(g.getDimension(),newDateStr, KeyRefNo,voucherdata,0,g.getPeriodType(),KeyRemark);
                myClip = ClipData.newPlainText("text", input);
                myClipboard.setPrimaryClip(myClip);
                ShowChooseAppForm(input);
            }
        }
    }
    /**
     * Each refresh builds a new row list and a new adapter and binds them. A row tap prints the
     * slip, and the two buttons send or copy it.
     */
    private void showGrid(JSONArray data) {
        ListData=getDataToDisplay(data);
        mAdapter = new SalesCurrentListAdaptor(ListData,false);
        mAdapter.notifyDataSetChanged();
        LinearLayoutManager manager=new LinearLayoutManager(getApplicationContext());
        RecyclerSalesDetailList.setLayoutManager(manager);
        RecyclerSalesDetailList.setItemAnimator(new DefaultItemAnimator());
        RecyclerSalesDetailList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new SalesCurrentListAdaptor.ItemListener() {
            @Override
            public void onItemClick(SalesCurrentListItem position) {
                PrintVoucher(position);
            }

            @Override
            public void cmdSMSClick(SalesCurrentListItem position) {
                SendSMS(position);
            }

            @Override
            public void cmdCopyClick(SalesCurrentListItem position) {
                CopySMS(position);
            }
        });
        // Both totals are summed from the raw JSON records, not from the built rows.
        double sumAmount=GetSumAmount(data);
        double sumCodeTotalAmount=GetSumCodeTotalAmount(data);
        txtTotal.setText("Total : "+ Globals.formatter.format(sumAmount));
        // The code total appears only while the code search field has text.
        if(txtSLCodeSearch.getText().toString().length()!=0){
            lblTotal.setText("Code : "+ Globals.formatter.format(sumCodeTotalAmount));
        }
    }

    /**
     * Posts a JSON body with userunkid, period, and the trimmed code and remark search texts.
     * Empty search fields are sent as empty strings. The response must hold a "data" array for the
     * list and a "UserData" array whose first object has "phoneno".
     */
    private void RefreshSalesList() {
        String URL = getString(R.string.base_url)+"/d2/getSalesListForCustomerForAn";
        final ProgressDialog pd = new ProgressDialog(this);
        // Requests go through the app-wide queue from SingletonRequestQueue. Volley delivers the
        // listeners below on the main thread, so they can update views directly.
        RequestQueue requestQueue= SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String,String> params=new HashMap<>();
        params.put("userunkid",String.valueOf(g.getUserunkid()));
        params.put("period",String.valueOf(g.getCurrentPeriod()));
        params.put("code", txtSLCodeSearch.getText().toString().trim());
        params.put("remark", txtSLNameSearch.getText().toString().trim());
        JSONObject jsonObject=new JSONObject(params);
        JsonObjectRequest stringRequest=new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray data = new JSONArray();
                            data = response.getJSONArray("data");
                            // The list is shown before the user data is read. If "UserData" is
                            // missing, the rows still appear, a toast reports the error, and
                            // UserPhoneNo keeps its earlier value.
                            showGrid(data);
                            UserArray=response.getJSONArray("UserData");
                            UserData=UserArray.getJSONObject(0);
                            UserPhoneNo=UserData.getString("phoneno");
                        } catch (JSONException er) {
                            Toast toast = Toast.makeText(getApplicationContext(), "response error: "+er.getMessage(), Toast.LENGTH_LONG);
                            toast.show();
                            pd.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        //This code is executed if there is an error.
                        Toast toast = Toast.makeText(getApplicationContext(), "error :"+error.getMessage(), Toast.LENGTH_SHORT);
                        toast.show();
                        pd.dismiss();
                    }
                }
        );
        requestQueue.add(stringRequest);
    }
    //bluetooth
    private void PrintVoucher(SalesCurrentListItem item){
        // Prints the tapped slip in this order: title line, transaction time, remark with ref no,
        // column header, one line per detail row, total, footer. Nothing happens while ListData is
        // empty.
        if(ListData.size()>0) {
            try {
                // When no printer is flagged as connected, the method finds the paired printer by
                // name and opens a socket. If no device matches, bluetoothDevice stays null, so
                // opening fails in its own catch, the flag goes back to false and the print calls
                // below fail quietly.
                if(PrinterConnected == false){
                    FindBluetoothDevice();
                    openBluetoothPrinter();
                }
                String KeyPeriodDesc=item.getKeyPeriodDesc();
                String KeyRefNo=item.getKeyRefNo();
                String KeyRemark=item.getKeyRemark();
                String KeyTransTime=item.getKeyTransTime().trim();
                String KeyTransDate=item.getKeyTransDate();
                String KeyDimenionUnkid=item.getKeyDimensionUnkid();

                SimpleDateFormat curFormater = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String newDateStr = curFormater.format(new Date());

                // The title depends on the slip's dimension. "1" adds " AM" and "2" adds "-PM" to
                // the short description of period type 1 or of any other type. "3" wraps the
                // slip's period description in "3D(...)". "4" wraps the formatted D32 factor.
                // Anything else gets a fixed 3D label.
                String TitleData="";
                if(KeyDimenionUnkid.equals("1")){
                    if(g.getPeriodType()==1){
                        TitleData=g.getPeriodType11Desc2()+" AM";
                    }else{
                        TitleData=g.getPeriodType12Desc2()+" AM";
                    }

                }else if(KeyDimenionUnkid.equals("2")){
                    if(g.getPeriodType()==1){
                        TitleData=g.getPeriodType11Desc2()+"-PM";
                    }else{
                        TitleData=g.getPeriodType12Desc2()+"-PM";
                    }
                }else if(KeyDimenionUnkid.equals("3")){
                    TitleData="3D("+KeyPeriodDesc+")";
                }else if(KeyDimenionUnkid.equals("4")){
                    TitleData="3D("+ Globals.formatter.format(g.getD32Factor())+")";
                }else{
                    TitleData="3D Atai,Apar,Atwal";
                }
                String tohead = "";
                // The slip header is left-aligned in 15 columns and the title is right-aligned in
                // 17, giving 32 columns. Header "ABC" and title "XYZ" print as "ABC", then 26
                // spaces, then "XYZ". Longer texts are not cut.
                tohead = String.format("%1$-15s%2$17s", g.getSlipHeader(),TitleData);

                // Dimensions "1" and "2" always print this line as an image through printHeader.
                // The others use the image only when PrintMyanmarFont is non-zero, and plain
                // printer text otherwise.
                if(KeyDimenionUnkid.equals("1") || KeyDimenionUnkid.equals("2")){
                    printHeader(tohead);
                }else {
                    if (g.getPrintMyanmarFont()!=0){
                        printHeader(tohead);
                    }else{
                        printConfig(tohead, 1, 2, 0);
                    }
                }
                printNewLine();

                // The slip's transaction time, kept from its first record, is padded to the
                // 32-column width.
                printConfig(String.format("%1$-32s",KeyTransTime.trim()), 2, 2, 0);

                String tohead1 = "";
                tohead1=String.format("%1$-15s%2$17s",KeyRemark,KeyRefNo);
                if(KeyDimenionUnkid.equals("1") || KeyDimenionUnkid.equals("2")){
                    printHeader(tohead1);
                }else {
                    if (g.getPrintMyanmarFont()!=0){
                        printHeader(tohead1);
                    }else{
                        printConfig(tohead1, 2, 2, 0);
                    }
                }

                // The column header uses the same 14 + 8 + 10 = 32 column split as the plain-text
                // detail rows.
                printConfig(String.format("%1$-14s%2$8s%3$10s", "Description", "Price", "Amount"), 2, 2, 0);
                printConfig("--------------------------------", 2, 1, 0);

                String totalAmount="";
                for(int j=0;j<=ListData.size()-1;j++){
                    try{
                        SalesCurrentListItem currentItem=ListData.get(j);
                        if(currentItem.getKeyRefNo().trim().equals(KeyRefNo.trim()) && currentItem.getViewtype() ==0){
                            // For dimensions "1" and "2", each row is rendered as an image by the
                            // four-argument print, with the price right-aligned in 8 columns and
                            // the amount in 10. Other dimensions print text rows, with codes
                            // converted through D3Utility only for "3" and "4".
                            if(KeyDimenionUnkid.equals("1") || KeyDimenionUnkid.equals("2")){
                                String VrefNo = D2Utility.GetDesc(currentItem.getCode());
                                String tbody = String.format("%1$8s", currentItem.getPrice());
                                String tbodyAmount = String.format("%1$10s", currentItem.getAmount());
                                print(VrefNo,tbody,tbodyAmount,currentItem.getKeyCode());
                            }else{
                                if(!KeyDimenionUnkid.equals("3") && !KeyDimenionUnkid.equals("4")) {
                                    printConfig(String.format("%1$-14s%2$8s%3$10s", currentItem.getKeyCode(), currentItem.getPrice(), currentItem.getAmount()), 2, 1, 0);
                                }else{
                                    printConfig(String.format("%1$-14s%2$8s%3$10s", D3Utility.GetDesc(currentItem.getKeyCode()), currentItem.getPrice(), currentItem.getAmount()), 2, 1, 0);
                                }
                            }
                            try{
                                double ca=Double.parseDouble(currentItem.getAmount());
                            }catch (Exception er){
                            }

                        }else{
                            try{
                                // The slip's total row gives the total as already formatted text.
                                // If none matches, the total line prints with a blank amount.
                                if(currentItem.getKeyRefNo().trim().equals(KeyRefNo.trim()) && currentItem.getViewtype() !=0) {
                                    totalAmount = (currentItem.getTotalAmount());
                                }
                            }catch (Exception er){
                            }
                        }
                    }catch (Exception er){
                    }
                }

                printConfig("--------------------------------", 2, 1, 0);
                // "Total : " is right-aligned in 21 columns and the amount in 11, which fills the
                // 32-column line.
                printConfig(String.format("%1$21s%2$11s", "Total : ", totalAmount), 2, 2, 0);
                printNewLine();
                // The footer follows the same image-or-text rule as the header, but its text path
                // uses align 1, so it is centered.
                String tohead2 = g.getSlipFooter();
                if(KeyDimenionUnkid.equals("1") || KeyDimenionUnkid.equals("2")){
                    printHeader(tohead2);
                }else {
                    if (g.getPrintMyanmarFont()!=0){
                        printHeader(tohead2);
                    }else{

                        printConfig(tohead2, 2, 2, 1);
                    }
                }
                printNewLine();
                printNewLine();


            } catch (Exception er) {
                Toast toast = Toast.makeText(getApplicationContext(), "find :" + er.getMessage(), Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }
    /**
     * Looks through the bonded devices for the first one whose name equals g.getPrinterName().
     * When the adapter is off, it starts the system enable request but goes on without waiting for
     * the user's answer. A device without an adapter gets a toast and no search.
     */
    void FindBluetoothDevice(){

        try{

            bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();

            if(bluetoothAdapter==null) {
                Toast toast = Toast.makeText(getApplicationContext(), "Bluetooth Printer Not Found :" , Toast.LENGTH_LONG);
                toast.show();
                return;
            }
            if(!bluetoothAdapter.isEnabled()){
                Intent enableBT=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBT, 0);
            }

            Set<BluetoothDevice> pairedDevices=bluetoothAdapter.getBondedDevices();

            if(pairedDevices.size()>0){
                for(BluetoothDevice pairedDev:pairedDevices){

                    // The first matching name wins, and the flag is set before any socket is
                    // opened.
                    if(pairedDev.getName().equals(g.getPrinterName())){
                        bluetoothDevice=pairedDev;
                        PrinterConnected=true;
                        break;
                    }
                }
            }

        }catch(Exception er){
            Toast toast = Toast.makeText(getApplicationContext(), "find :" + er.getMessage(), Toast.LENGTH_LONG);
            toast.show();
            er.printStackTrace();

        }
    }
    // Open bluetooth printer
    void openBluetoothPrinter() throws IOException
    {
        try{
            // connect() blocks until it succeeds or throws. Here it runs on the thread that
            // delivered the row tap.
            bluetoothSocket=bluetoothDevice.createRfcommSocketToServiceRecord(applicationUUID);
            bluetoothSocket.connect();
            outputStream=bluetoothSocket.getOutputStream();
            inputStream=bluetoothSocket.getInputStream();

            // The reader thread starts only after both streams exist, because it polls
            // inputStream.
            beginListenData();
            PrinterConnected=true;
        }catch (Exception er){
            PrinterConnected=false;
            Toast toast = Toast.makeText(getApplicationContext(), "open :" + er.getMessage(), Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * A background thread polls inputStream.available() and splits the incoming bytes into lines
     * at the newline byte. Each line is decoded as US-ASCII and a runnable is posted to the
     * handler, which is created on the calling thread. The loop ends on interrupt, when stopWorker
     * is set, or on any exception. A line longer than the 1024-byte buffer throws inside the loop
     * and ends the worker the same way.
     */
    void beginListenData(){
        try {
            final Handler handler=new Handler();
            final byte delimiter=10;
            stopWorker=false;
            readBufferPosition=0;
            readBuffer = new byte[1024];
            thread =new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int byteAvilable=inputStream.available();
                            if(byteAvilable > 0){
                                byte[] packetByte=new byte[byteAvilable];
                                inputStream.read(packetByte);
                                for(int i =0; i<byteAvilable; i++){
                                    byte b=packetByte[i];
                                    if(b==delimiter){
                                        byte[] encodedByte=new byte[readBufferPosition];
                                        System.arraycopy(readBuffer,0,encodedByte,0,encodedByte.length);
                                        final String data=new String(encodedByte,"US-ASCII");
                                        // The position is reset after each line, so the next line
                                        // starts at the beginning of readBuffer.
                                        readBufferPosition=0;

                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {

                                            }
                                        });
                                    }
                                    else{
                                        readBuffer[readBufferPosition++]=b;
                                    }
                                }
                            }
                        }
                        catch (final Exception er) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(getApplicationContext(), "error :"+er.getMessage(), Toast.LENGTH_LONG);
                                    toast.show();
                                }
                            });
                            // After an error the flag ends the loop, so the thread stops instead
                            // of failing on every pass.
                            stopWorker=true;
                        }
                    }
                }
            });
            thread.start();

        }
        catch (Exception er) {
            er.printStackTrace();

        }
    }
    // Printing text to bluetooth printer
    void printData() throws IOException
    {
        // Writes a line break through printConfig and then a raw line break. printConfig's padding
        // rule for paper size 3 applies to the first one.
        try{
            printConfig("\n", 2, 1, 0);
            outputStream.write(("\n").getBytes());
        }catch (Exception er){
            Toast toast = Toast.makeText(getApplicationContext(), "error :"+er.getMessage(), Toast.LENGTH_LONG);
            toast.show();
            er.printStackTrace();
        }
    }
    /**
     * Writes, in order: a command back to normal text, an optional style command chosen by the
     * fontSize and fontStyle pair, an alignment command, the text, and a line feed byte. A write
     * failure clears PrinterConnected, so the next PrintVoucher reconnects.
     */
    private void printConfig(String s, int fontSize, int fontStyle, int align) {
        try {
            // On paper size 3, left-aligned text is right-justified to 47 columns, so a 32-column
            // line gets 15 leading spaces.
            if(g.getSlipPaperSize()==3) {
                if (align == 0) {
                    s=String.format("%1$47s",s);
                }
            }
            // configFont
            byte[] cc = new byte[]{0x1B, 0x21, 0x00}; // 0- normal size text
            // bb is a second command whose last byte gets the style bits ORed in. cc is written
            // unconditionally first, so a style from an earlier line does not carry over.
            byte[] bb = new byte[]{0x1B, 0x21, 0x00}; // 0- normal size text

            /*********set font begin**********/
            outputStream.write(cc);
            // The pairs (1,1), (3,1), (1,2), (2,2) and (3,2) each write bb with different bits.
            // (2,1) and any other pair add nothing and leave normal text. This file calls it with
            // (2,1) and (2,2) for body text and with (1,2) for plain-text titles.
            if (fontSize == 1 && fontStyle == 1) {
                bb[2] = (byte) (0x10 | bb[2]);
                outputStream.write(bb);
            } else if (fontSize == 2 && fontStyle == 1) {

            } else if (fontSize == 3 && fontStyle == 1) {
                bb[2] = (byte) (0x03 | bb[2]);
                outputStream.write(bb);
            }
            if (fontSize == 1 && fontStyle == 2) {
                bb[2] = (byte) (0x18 | bb[2]);
                outputStream.write(bb);
            } else if (fontSize == 2 && fontStyle == 2) {
                bb[2] = (byte) (0x08 | bb[2]);
                outputStream.write(bb);
            } else if (fontSize == 3 && fontStyle == 2) {
                bb[2] = (byte) (0x0b | bb[2]);
                outputStream.write(bb);
            }

            /*********set font end**********/
            switch (align) {
                case 0:
                    // left aligen
                    outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
                    break;
                case 1:
                    // center align
                    outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
                    break;
                case 2:
                    // right align
                    outputStream.write(PrinterCommands.ESC_ALIGN_RIGHT);
                    break;
            }

            // getBytes() uses the platform default charset. The 0x0A byte after it ends the
            // printed line.
            outputStream.write(s.getBytes());
            outputStream.write(0x0A);
        } catch (Exception ex) {
            // The toast appears only for the first failure after a connection, because the flag is
            // cleared right away.
            if (PrinterConnected) {
                PrinterConnected = false;
                Toast toast = Toast.makeText(getApplicationContext(), "error :"+ex.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }
    /**
     * Writes the feed command from PrinterCommands. An IOException is only logged.
     */
    protected void printNewLine() {
        try {
            outputStream.write(PrinterCommands.FEED_LINE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    //Close bluetooth printer
    void disconnectBT() throws IOException{

        // stopWorker is set first so the reader thread leaves its loop, then both streams and the
        // socket are closed. A failure anywhere shows a toast and skips the closes after it.
        try{

            stopWorker=true;
            outputStream.close();
            inputStream.close();
            bluetoothSocket.close();
        }catch(Exception er){
            Toast toast = Toast.makeText(getApplicationContext(), "error :"+er.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
            er.printStackTrace();
        }
    }
    /**
     * Writes raw text in the platform charset, with no line feed or alignment.
     */
    private void printText(String msg) {
        try {
            // Print normal text
            outputStream.write(msg.getBytes());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Centers, then writes bytes that are already encoded, with no line feed after them.
     */
    private void printTextCenter(byte[] msg) {
        try {
            // Print normal text
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            outputStream.write(msg);

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Writes bytes that are already encoded, with no alignment or line feed.
     */
    private void printText( byte[] msg) {
        try {
            // Print normal text
            outputStream.write(msg);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Centers the line and writes the image bytes from PrintUtitliy.TextToImageHeader, followed by
     * a line feed. Any failure is ignored, so a missing connection prints nothing without a
     * message.
     */
    private void printHeader(String myText){
        try{
            outputStream.write(PrinterCommands.ESC_ALIGN_CENTER);
            outputStream.write(PrintUtitliy.TextToImageHeader(myText));
            outputStream.write(0x0A);
        }catch (Exception er){
        }
    }
    /**
     * Same as printHeader, but left-aligned and using the normal image form.
     */
    private void print(String myText){
        try{
            outputStream.write(PrinterCommands.ESC_ALIGN_LEFT);
            outputStream.write(PrintUtitliy.TextToImageNormal(myText));
            outputStream.write(0x0A);
        }catch (Exception er){
        }
    }
    /**
     * Writes one detail row as an image built from the four values, then a line feed. No alignment
     * command is sent, so the alignment from the previous command applies.
     */
    private void print(String capName,String capQuantity,String capAmount,String keyCode){
        try{
            outputStream.write(PrintUtitliy.TextToImageNormal(capName,capQuantity,capAmount,keyCode));
            outputStream.write(0x0A);
        }catch (Exception er){
        }
    }

    @Override
    protected void onDestroy() {
        // Disconnects only when a socket and its output stream exist, which means
        // openBluetoothPrinter got at least as far as getOutputStream.
        if (bluetoothSocket != null && outputStream != null) {
            try {
                disconnectBT();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    /**
     * Opens frmChooseApp with the text as "Data", a fixed title, IncludeALL "0", an empty PhoneNo
     * and ShowToolbar "1", using request code 4.
     */
    private void ShowChooseAppForm(String SendData){
        Intent i=new Intent(this,frmChooseApp.class);
        i.putExtra("Data",SendData);
        i.putExtra("Title","App ရွေးရန်");
        i.putExtra("IncludeALL","0");
        i.putExtra("PhoneNo","");
        i.putExtra("ShowToolbar","1");
        startActivityForResult(i,4);
    }


}
