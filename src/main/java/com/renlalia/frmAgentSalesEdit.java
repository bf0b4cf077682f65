/*
 * Shows one user's sales lines for a period, grouped into slips by reference number, and lets the
 * operator edit a line, delete a line, delete a voucher or move a slip to another agent. onCreate
 * reads ids from the launching Intent, sets the title, and starts two asynchronous loads:
 * InitFormData fills the agent picker list, and RefreshSalesList fills the grid through showGrid
 * and getDataToDisplay. Each row button first stores the tapped row in MySalesEditItem. Then a
 * confirm dialog, or a picker answered in onActivityResult (request codes 5 and 6), leads to a
 * POST that reads that field. Every mutating call ends by calling RefreshSalesList, so the grid is
 * always rebuilt from the server rather than patched locally.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.renlalia.browser.BrowserItem;
import com.renlalia.saleseditlist.SalesEditItem;
import com.renlalia.saleseditlist.SalesEditListAdaptor;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frmAgentSalesEdit extends AppCompatActivity {
    /**
     * Process-wide Globals instance; supplies the logged-in user's id and name, the UI language
     * and the period-type descriptions used in the title.
     */
    Globals g = Globals.getInstance();
    private RecyclerView RecyclerSalesDetailList;
    private SalesEditListAdaptor mAdapter;
    private ProgressDialog pDialog;
    TextView txtTitle;
    EditText txtRefNo;
    EditText cboAgentMember;
    TextView lblTotal;
    Button btnRefresh;
    BluetoothDevice bluetoothDevice;

    /**
     * Rows currently bound to the grid, including the slip-total rows; replaced wholesale on every
     * refresh.
     */
    List<SalesEditItem> ListData;

    private UUID applicationUUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    boolean PrinterConnected = false;
    OutputStream outputStream;
    InputStream inputStream;

    AlertDialog.Builder builder;
    List<BrowserItem> DimensionData = new ArrayList<BrowserItem>();
    JSONArray PeriodJSONArray = new JSONArray();
    /**
     * Browser-item entries for the agent picker, built by InitFormData; it stays empty until that
     * response succeeds, so opening the picker earlier shows an empty list.
     */
    JSONArray AgentMemberJSONArray = new JSONArray();
    JSONArray CustomerJSONArray = new JSONArray();
    JSONArray UserListJSONArray = new JSONArray();
    JSONArray voucherdata;
    /**
     * New code and price returned by the code-price picker; EditDetail sends these, while
     * DeleteDetail overwrites them with the tapped row's display values for its dialog text.
     */
    String Code = "";
    String Price = "";
    /**
     * Original raw code and formatted price of the row being edited, captured just before the
     * code-price picker opens.
     */
    String B4Code = "";
    String B4Price= "";
    /**
     * The row the last button acted on. DeleteVoucher, DeleteDetail, EditDetail and ChangeAgent
     * take no parameters and read this field, so it must be set before the dialog or picker opens;
     * it starts as a default item.
     */
    SalesEditItem MySalesEditItem = new SalesEditItem();
    /**
     * Values for ChangeAgent, filled from the agent picker result in onActivityResult.
     */
    int ChangeUserUnkid = 0;
    String ChangeUserName = "";
    int ChangeAgentUserUnkid = 0;
    String ChangeAgentUserName = "";
    /**
     * Id of the user whose sales are listed, from the Intent; RefreshSalesList sends it as
     * agentunkid, while the logged-in id goes as userunkid.
     */
    int UserUnkid = 0;
    int AgentUnkid = 0;
    /**
     * Dimension selects the title, the code formatter (D2Utility below 3, D3Utility otherwise) and
     * the EditDetail endpoint; Period is sent with every request.
     */
    int Dimension = 0;
    int Period = 0;
    int PeriodType = 0;
    int UserType = 0;
    String MyFont = "";
    String UserName = "";

    Thread thread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_agent_sales_edit);
        try {
            Intent myintent = getIntent();
            // Intent extras arrive as strings; a missing or non-numeric one makes parseInt throw,
            // which jumps to the catch below, shows a toast and leaves the views unbound and no
            // data loaded.
            UserUnkid = Integer.parseInt(myintent.getStringExtra("UserUnkid"));
            Period = Integer.parseInt(myintent.getStringExtra("Period"));
            Dimension = Integer.parseInt(myintent.getStringExtra("Dimension"));
            UserType = Integer.parseInt(myintent.getStringExtra("UserType"));
            PeriodType = Integer.parseInt(myintent.getStringExtra("PeriodType"));
            UserName = myintent.getStringExtra("UserName");

            RecyclerSalesDetailList = (RecyclerView) findViewById(R.id.RecyclerSalesDetailList);
            txtTitle = (TextView) findViewById(R.id.txtTitle);
            txtRefNo = (EditText) findViewById(R.id.txtRefNo);
            cboAgentMember = (EditText) findViewById(R.id.cboAgentMember);
            lblTotal = findViewById(R.id.lblTotal);
            btnRefresh =  (Button)findViewById(R.id.btnRefresh);

            lblTotal.setText("");

            // TYPE_NULL keeps the soft keyboard from opening on this field; it is also hidden.
            cboAgentMember.setInputType(InputType.TYPE_NULL);
            cboAgentMember.setVisibility(View.GONE);
            MyFont = g.getUserLanguage();
            builder = new AlertDialog.Builder(this);

            // The title depends on Dimension first and then PeriodType; a pair not listed leaves
            // the layout's own text, e.g. Dimension 2 with PeriodType 3 sets nothing.
            int dim = Dimension;
            int pertp = PeriodType;
            if (dim == 1) {
                if (pertp == 1) {
                    txtTitle.setText(UserName + " " + g.getPeriodType11Desc() + " အရောင်းစာရင်းများ");
                } else if (pertp == 2) {
                    txtTitle.setText(UserName + " " + g.getPeriodType12Desc() + " အရောင်းစာရင်းများ");
                } else if (pertp == 3) {
                    txtTitle.setText(UserName + " " + g.getPeriodType13Desc() + " အရောင်းစာရင်းများ");
                } else if (pertp == 4) {
                    txtTitle.setText(UserName + " " + g.getPeriodType14Desc() + " အရောင်းစာရင်းများ");
                } else if (pertp == 5) {
                    txtTitle.setText(UserName + " " + g.getPeriodType15Desc() + " အရောင်းစာရင်းများ");
                } else if (pertp == 6) {
                    txtTitle.setText(UserName + " " + g.getPeriodType16Desc() + " အရောင်းစာရင်းများ");
                } else if (pertp == 7) {
                    txtTitle.setText(UserName + " " + g.getPeriodType17Desc() + " အရောင်းစာရင်းများ");
                } else if (pertp == 8) {
                    txtTitle.setText(UserName + " " + g.getPeriodType18Desc() + " အရောင်းစာရင်းများ");
                }
            }else if (dim == 2) {
                if (pertp == 1) {
                    txtTitle.setText(UserName + " " + g.getPeriodType21Desc() + " အရောင်းစာရင်းများ");
                } else if (pertp == 2) {
                    txtTitle.setText(UserName + " " + g.getPeriodType22Desc() + " အရောင်းစာရင်းများ");
                }
            }else if (dim == 3) {
                // Dimensions 3 to 5 have a fixed title and ignore PeriodType.
                txtTitle.setText(UserName + " 3D အရောင်းစာရင်းများ");
            }else if (dim == 4) {
                txtTitle.setText(UserName + " 3D အဆလျှော့ အရောင်းစာရင်းများ");
            }else if (dim == 5) {
                txtTitle.setText(UserName + " 3D ထိုင်/ပါ/တွဲ အရောင်းစာရင်းများ");
            }

            // InitFormData and RefreshSalesList both return at once and their responses may arrive
            // in either order; neither reads what the other writes.
            InitFormData();

            cboAgentMember.setVisibility(View.GONE);

            cboAgentMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Each refresh rereads txtRefNo, so text typed there is sent as the refno parameter of
            // the next load.
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RefreshSalesList();
                }
            });

            RefreshSalesList();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens frmBrowser with the period list serialized as a JSON string under request code 1.
     */
    private void ShowPeriodDropDown() {
        Intent myintent = new Intent(frmAgentSalesEdit.this, frmBrowser.class);
        myintent.putExtra("Data", PeriodJSONArray.toString());
        myintent.putExtra("Title", "Select Type");
        myintent.putExtra("IncludeALL", "0");
        myintent.putExtra("ShowToolbar", "1");
        startActivityForResult(myintent, 1);
    }

    /**
     * Opens the code-price editor prefilled with the row's original code and price. The title is
     * UserName plus the given text, which is the slip reference number when the edit button calls
     * it. The result returns through request code 5.
     */
    private void ShowCodePrice(String code, String price,String title) {
        Intent myintent = new Intent(frmAgentSalesEdit.this, frmCodePriceBrowser.class);
        myintent.putExtra("Title", UserName +" : "+title);
        myintent.putExtra("Code", code);
        myintent.putExtra("Price", price);
        startActivityForResult(myintent, 5);
    }

    /**
     * Opens frmBrowser over AgentMemberJSONArray; the chosen agent comes back through request code
     * 6.
     */
    private void ShowAgentMemberDropDown() {
        Intent myintent = new Intent(frmAgentSalesEdit.this, frmBrowser.class);
        myintent.putExtra("Data", AgentMemberJSONArray.toString());
        myintent.putExtra("Title", "အေးဂျင့် မာကာ ရွေးရန်");
        myintent.putExtra("IncludeALL", "0");
        myintent.putExtra("ShowToolbar", "1");
        startActivityForResult(myintent, 6);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch runs only on RESULT_OK, so a cancelled picker changes nothing. A returned
        // Unkid that is not numeric throws from parseInt here, and nothing in this method catches
        // it.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                int myresult = Integer.parseInt(data.getStringExtra("Unkid"));
                AgentUnkid = myresult;
                cboAgentMember.setText(data.getStringExtra("Description"));
            }
        }else if (requestCode == 6) {
            // Change Agent Result
            if (resultCode == RESULT_OK) {
                // The new-user id is taken from the logged-in user, not from the picker; only the
                // agent id and name come from the result.
                ChangeUserUnkid =  g.getUserunkid();
                ChangeAgentUserUnkid = Integer.parseInt(data.getStringExtra("Unkid"));
                ChangeAgentUserName = data.getStringExtra("Description");
                ChangeAgent();
            }
        }else if (requestCode == 5) {
            //Edit Detail
            if (resultCode == RESULT_OK) {
                // Code and Price must be overwritten before EditDetail runs, because it reads the
                // fields rather than parameters.
                Code = data.getStringExtra("Code");
                Price =  data.getStringExtra("Price");
                EditDetail();
            }
        }
    }

    /**
     * Maps each user object to a picker entry, e.g. {"unkid":"7","username":"A"} becomes
     * {"unkid":"7","description":"A","selecttype":"","selected":0}. An entry that lacks a key is
     * skipped with a toast, so the output can be shorter than the input; order is kept.
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray input) {
        JSONArray myoutput = new JSONArray();
        for (int a = 0; a < input.length(); a++) {
            try {
                JSONObject jo = input.getJSONObject(a);
                JSONObject item = new JSONObject();
                item.put("unkid", jo.getString("unkid"));
                item.put("description", jo.getString("username"));
                item.put("selecttype", "");
                item.put("selected", 0);
                myoutput.put(item);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return myoutput;
    }


    /**
     * Posts the logged-in user's id. Only a Result of "Success" replaces AgentMemberJSONArray with
     * the converted AgentData; any other Result keeps the earlier list. Errors while building the
     * request are swallowed without a message.
     */
    private void InitFormData() {
        try {
            String url = getString(R.string.base_url) + "/admin/getInitAgentEditFormForAndroid";
            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            Map<String, String> params = new HashMap<String, String>();
            params.put("userunkid", String.valueOf(g.getUserunkid()));

            JSONObject parameter = new JSONObject(params);
            JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, url, parameter,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                String myresult = response.getString("Result");
                                if (myresult.equals("Success")) {
                                    JSONArray pertype = new JSONArray();
                                    JSONArray userlist =  response.getJSONArray("AgentData");
                                    AgentMemberJSONArray = ConvertToBrowserItemJSONArrayForUser(userlist);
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
            // Sets the request's initial timeout to 0 ms and keeps Volley's default retry count
            // and backoff multiplier.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(stringRequest);
        } catch (Exception ex) {
        }
    }

    /**
     * Creates a fresh non-cancelable indeterminate-style dialog on every call and stores it in
     * pDialog, replacing any earlier reference without dismissing it.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(frmAgentSalesEdit.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * Sums each row's "amount" string as a double; e.g. "100" and "250.5" give 350.5. A row whose
     * amount is missing or not numeric adds nothing and shows a toast, and an empty array gives 0.
     */
    private double GetSumAmount(JSONArray detail) {
        double output = 0;
        for (int n = 0; n < detail.length(); n++) {
            try {
                JSONObject object = detail.getJSONObject(n);
                String amt =  object.getString("amount");
                output = output + Double.parseDouble(amt);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return output;
    }
    
    /**
     * Same summation as GetSumAmount, but over the "price" field.
     */
    private double GetSumCodeTotalAmount(JSONArray detail) {
        double output = 0;
        for (int n = 0; n < detail.length(); n++) {
            try {
                JSONObject object = detail.getJSONObject(n);
                String cstotalamt =  object.getString("price");
                output = output + Double.parseDouble(cstotalamt);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return output;
    }

    /**
     * Linear search of UserListJSONArray by unkid. It stops at the first match and returns true
     * only if that entry's usertypeunkid is 2; with no match the result is false. With duplicate
     * ids, only the first entry counts.
     */
    private boolean CheckCustomerIsAgentType(int TUserUnkid){
        boolean myoutput = false;
        for (int i = 0; i < UserListJSONArray.length(); i++) {
            try {
                JSONObject jo = UserListJSONArray.getJSONObject(i);
                int userunkid = jo.getInt("unkid");
                if (TUserUnkid == userunkid) {
                    int usertypeunkid = jo.getInt("usertypeunkid");
                    if (usertypeunkid == 2) {
                        myoutput = true;
                    }
                    break;
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return myoutput;
    }

    /**
     * Collects, in order, every user whose Tuserunkid equals cusid, in the same picker-entry shape
     * as ConvertToBrowserItemJSONArrayForUser; no match gives an empty array.
     */
    private JSONArray getAgentMemberJSONArray(int cusid) {
        JSONArray myoutput = new JSONArray();
        for (int i = 0; i < UserListJSONArray.length(); i++) {
            try {
                JSONObject jo = UserListJSONArray.getJSONObject(i);
                int tuserunkid = jo.getInt("Tuserunkid");
                if (cusid == tuserunkid) {
                    JSONObject item = new JSONObject();
                    item.put("unkid", jo.getString("unkid"));
                    item.put("description", jo.getString("username"));
                    item.put("selecttype", "");
                    item.put("selected", 0);
                    myoutput.put(item);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return myoutput;
    }

    /**
     * Turns server rows into grid rows, assuming rows of one slip are adjacent. Each row becomes a
     * detail item (viewtype 0), and each run of equal refno is followed by a total item (viewtype
     * 1) holding the run's amount sum. E.g. refnos A, A, B with amounts 100, 200, 50 give A 100, A
     * 200, total A 300, B 50, total B 50. If the same refno appears again later, it forms a second
     * slip.
     */
    private List<SalesEditItem> getDataToDisplay(JSONArray list) {
        List<SalesEditItem> mylist = new ArrayList<SalesEditItem>();
        double slipttl = 0;
        String b4refno = "";
        for (int i = 0; i < list.length(); i++) {
            try {
                JSONObject jo = list.getJSONObject(i);

                // The trimmed refno drives grouping and the total rows, while the detail item
                // below keeps the untrimmed value.
                String refno = jo.getString("refno").trim();

                // A new reference number closes the previous slip with a total row
                if (!refno.equals(b4refno) && !b4refno.equals("")) {
                    SalesEditItem newitem = new SalesEditItem();
                    newitem.setViewtype(1);
                    newitem.setRefNo(b4refno);
                    newitem.setCode("");
                    newitem.setCodeOrg("");
                    newitem.setPrice("");
                    newitem.setAmount("");
                    newitem.setSlipTotalDesc(" : Slip # " + b4refno + " :");
                    newitem.setSlipTotal(Globals.formatter.format(slipttl));
                    mylist.add(newitem);
                    slipttl = 0;
                }

                // transdate must parse as yyyy-MM-dd and is shown as dd/MM. A parse failure throws
                // to the catch, which drops the whole row with a toast; a total row already added
                // for the previous slip stays, and slipttl has already been reset.
                String transDateText = jo.getString("transdate");
                SimpleDateFormat dateParser = new SimpleDateFormat("yyyy-MM-dd");
                Date vdate = dateParser.parse(transDateText);
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM");
                String message_display_date = sdf.format(vdate);

                // transtime must match yyyy-MM-dd HH:mm or the row is dropped the same way.
                String transTimeText = jo.getString("transtime");
                SimpleDateFormat timeParser = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date transTime = timeParser.parse(transTimeText);

                SimpleDateFormat sendformatter2 = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String message_display_time = sendformatter2.format(vdate);


                SalesEditItem newitem = new SalesEditItem();
                newitem.setViewtype(0);
                newitem.setCommission(jo.getString("commission"));
                newitem.setFactor(jo.getString("factor"));
                newitem.setRefNo(jo.getString("refno"));
                // The display code comes from D2Utility or D3Utility depending on Dimension, while
                // CodeOrg below keeps the raw server code that EditDetail sends as b4code.
                if (Dimension < 3) {
                    newitem.setCode(D2Utility.GetDesc(jo.getString("code")));
                } else {
                    newitem.setCode(D3Utility.GetDesc(jo.getString("code")));
                }
                newitem.setCodeOrg(jo.getString("code"));
                // Price and amount are stored formatted for display; the request methods remove
                // commas from the price before sending it.
                newitem.setPrice(Globals.formatter.format(Double.parseDouble(jo.getString("price"))));
                newitem.setAmount(Globals.formatter.format(Double.parseDouble(jo.getString("amount"))));
                newitem.setUnkid(jo.getInt("unkid"));
                newitem.setRowid(jo.getString("rowid"));
                newitem.setTransDate(message_display_date);
                newitem.setTransType(jo.getInt("transtype"));
                newitem.setTransIO(jo.getInt("transio"));
                newitem.setAgentUnit(jo.getInt("agentunit"));
                newitem.setAgentUnkid(jo.getInt("agentunkid"));
                newitem.setMainUnit(jo.getInt("mainunit"));
                newitem.setDimensionUnkid(jo.getInt("dimensionunkid"));
                newitem.setPeriodUnkid(jo.getInt("periodunkid"));
                newitem.setSlipTotal("");
                newitem.setSlipTotalDesc("");

                mylist.add(newitem);

                // The slip total accumulates the raw amount, not the formatted text, and this runs
                // only after every field above was read successfully.
                slipttl = slipttl + Double.parseDouble(jo.getString("amount"));
                b4refno = refno;
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // Closes the last open slip after the loop, only for non-empty input. If every row failed,
        // b4refno is still empty and the row reads " : Slip #  :" with a total of 0.
        if (list.length() > 0) {
            try {
                SalesEditItem newitem = new SalesEditItem();
                newitem.setViewtype(1);
                newitem.setRefNo(b4refno);
                newitem.setCode("");
                newitem.setCodeOrg("");
                newitem.setPrice("");
                newitem.setAmount("");
                newitem.setSlipTotalDesc(" : Slip # " + b4refno + " :");
                newitem.setSlipTotal(Globals.formatter.format(slipttl));
                mylist.add(newitem);
            } catch (Exception ex) {

            }
        }
        return mylist;
    }

    /**
     * Rebuilds the adapter and layout manager on every call instead of updating the old adapter,
     * so scroll position is not kept across refreshes.
     */
    private void showGrid(JSONArray detail) {
        try {
            ListData = getDataToDisplay(detail);
            mAdapter = new SalesEditListAdaptor(ListData);
            mAdapter.notifyDataSetChanged();
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            RecyclerSalesDetailList.setLayoutManager(mLayoutManager);
            RecyclerSalesDetailList.setItemAnimator(new DefaultItemAnimator());
            RecyclerSalesDetailList.setAdapter(mAdapter);

            // Each handler first stores the tapped item in MySalesEditItem, because the request
            // methods started later read that shared field.
            mAdapter.setOnItemClickListener(new SalesEditListAdaptor.ItemListener() {
                @Override
                public void onItemClick(SalesEditItem item) {
                }

                @Override
                public void btnEditDetailOnClick(SalesEditItem item) {
                    MySalesEditItem = item;
                    // B4Code takes the raw CodeOrg while B4Price takes the already formatted
                    // price, and both are passed to the code-price picker.
                    B4Code = item.getCodeOrg();
                    B4Price = item.getPrice();
                    String myrefno = item.getRefNo();
                    ShowCodePrice(B4Code,B4Price,myrefno);
                }

                @Override
                public void btnDeleteDetailOnClick(SalesEditItem item) {
                    MySalesEditItem = item;
                    // Code and Price here take the display code and formatted price only to build
                    // the confirm text; they overwrite any earlier edit values.
                    Code = item.getCode();
                    Price = item.getPrice();
                    builder.setTitle("လိုင်း  ဖျက်ရန် ");
                    String body = Code + " - " + Price + System.getProperty("line.separator");
                    String bodyExtraText = "ဖျက်ရန်သေချာလား?";
                    String bodyText = body + bodyExtraText;
                    // The single builder is reused across dialogs; each handler resets title,
                    // message and both buttons before create(), so no earlier text leaks in. Only
                    // Yes starts the request.
                    builder.setMessage(bodyText).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            DeleteDetail();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                @Override
                public void btnDeleteVoucherOnClick(SalesEditItem item) {
                    MySalesEditItem = item;
                    String myrefno = item.getRefNo();
                    builder.setTitle("Voucher ဖျက်ရန်");
                    String body = " Voucher No. " + myrefno + " ကို ဖျက်ရန်သေချာလား ?";
                    // Yes sends the voucher delete for the row stored in MySalesEditItem; No just
                    // cancels the dialog.
                    builder.setMessage(body).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            DeleteVoucher();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int id) {
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                @Override
                public void btnChangeAgentOnClick(SalesEditItem item) {
                    MySalesEditItem = item;
                    String myrefno = item.getRefNo();
                    // Only the agent picker opens here; ChangeAgent runs from onActivityResult
                    // once a choice comes back.
                    ShowAgentMemberDropDown();
                }
            });

            // The label total sums the raw detail array directly. It skips only rows with a bad
            // amount, while getDataToDisplay drops a row when any field fails, so the two can
            // differ.
            double myttl = GetSumAmount(detail);
            double mycnttl = GetSumCodeTotalAmount(detail);
            String ttltxt = "Total : ";
            ttltxt = ttltxt + Globals.formatter.format(myttl);
            lblTotal.setText(ttltxt);
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the logged-in id, the listed user's id as agentunkid, the period and the trimmed refno
     * text. The "Data" array goes to showGrid with no check of a Result field, and a missing Data
     * key produces a toast and leaves the grid unchanged.
     */
    private void RefreshSalesList() {
        final String HTTP_URL;
        HTTP_URL = getString(R.string.base_url) + "/admin/getSalesListForEditForAgentForAndroid";
        final ProgressDialog progressDialog = new ProgressDialog(frmAgentSalesEdit.this);

        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();

        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("agentunkid", String.valueOf(UserUnkid));
        params.put("period", String.valueOf(Period));
        params.put("refno", txtRefNo.getText().toString().trim());

        JSONObject parameter = new JSONObject(params);
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, HTTP_URL, parameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray listdata = response.getJSONArray("Data");
                            showGrid(listdata);
                        } catch (JSONException e) {

                            Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Sends every field of the selected row with operation "Delete". code is the formatted display
     * code rather than CodeOrg, price has commas removed while b4price keeps them, and transdate
     * is the dd/MM display date. Any successful HTTP response refreshes the list without looking
     * at the body.
     */
    private void DeleteVoucher() {
        final String HTTP_URL;
        HTTP_URL = getString(R.string.base_url) + "/admin/DeleteVoucherForAn";
        final ProgressDialog progressDialog = new ProgressDialog(frmAgentSalesEdit.this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();

        params.put("unkid", String.valueOf(MySalesEditItem.getUnkid()));
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("dimension", String.valueOf(Dimension));
        params.put("period", String.valueOf(Period));
        params.put("refno", String.valueOf(MySalesEditItem.getRefNo()));
        params.put("transdate", String.valueOf(MySalesEditItem.getTransDate()));
        params.put("transtime", String.valueOf(MySalesEditItem.getTransDate()));
        params.put("transtype",String.valueOf(MySalesEditItem.getTransType()));
        params.put("transio", String.valueOf(MySalesEditItem.getTransIO()));

        params.put("code", MySalesEditItem.getCode());
        params.put("price", (MySalesEditItem.getPrice()).replace(",",""));
        params.put("commission", String.valueOf(MySalesEditItem.getCommission()));
        params.put("factor", String.valueOf(MySalesEditItem.getFactor()));

        params.put("agentunit", String.valueOf(MySalesEditItem.getAgentUnit()));
        params.put("mainunit", String.valueOf(MySalesEditItem.getMainUnit()));
        params.put("agentunkid", String.valueOf(MySalesEditItem.getAgentUnkid()));
        params.put("rowid", MySalesEditItem.getRowid());
        params.put("b4code", MySalesEditItem.getCode());
        params.put("b4price", MySalesEditItem.getPrice());
        params.put("username", g.getUserName());
        params.put("operation", "Delete");

        JSONObject parameter = new JSONObject(params);
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, HTTP_URL, parameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            RefreshSalesList();
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Builds the same payload as DeleteVoucher plus agentedit "1" and posts it to the line-delete
     * endpoint; the list refreshes on any successful response regardless of its content.
     */
    private void DeleteDetail() {
        final String HTTP_URL;
        HTTP_URL = getString(R.string.base_url) + "/admin/DeleteTransactionForAn";
        final ProgressDialog progressDialog = new ProgressDialog(frmAgentSalesEdit.this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();

        params.put("unkid", String.valueOf(MySalesEditItem.getUnkid()));
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("dimension", String.valueOf(Dimension));
        params.put("period", String.valueOf(Period));
        params.put("refno", String.valueOf(MySalesEditItem.getRefNo()));
        params.put("transdate", String.valueOf(MySalesEditItem.getTransDate()));
        params.put("transtime", String.valueOf(MySalesEditItem.getTransDate()));
        params.put("transtype",String.valueOf(MySalesEditItem.getTransType()));
        params.put("transio", String.valueOf(MySalesEditItem.getTransIO()));

        params.put("code", MySalesEditItem.getCode());
        params.put("price", (MySalesEditItem.getPrice()).replace(",",""));
        params.put("commission", String.valueOf(MySalesEditItem.getCommission()));
        params.put("factor", String.valueOf(MySalesEditItem.getFactor()));


        params.put("agentunit", String.valueOf(MySalesEditItem.getAgentUnit()));
        params.put("mainunit", String.valueOf(MySalesEditItem.getMainUnit()));
        params.put("agentunkid", String.valueOf(MySalesEditItem.getAgentUnkid()));
        params.put("rowid", MySalesEditItem.getRowid());
        params.put("b4code", MySalesEditItem.getCode());
        params.put("b4price", MySalesEditItem.getPrice());
        params.put("agentedit",  "1");
        params.put("username", g.getUserName());
        params.put("operation", "Delete");

        JSONObject parameter = new JSONObject(params);
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, HTTP_URL, parameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            RefreshSalesList();
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        requestQueue.add(stringRequest);
    }

    private void EditDetail() {
        final String HTTP_URL;
        int dim = Dimension;
        String baseurl = getString(R.string.base_url);
        // Endpoint by Dimension: above 3 goes to the admin path, 3 to the d3 path, and below 3 to
        // the d2 path; e.g. Dimension 5 uses /admin and Dimension 2 uses /d2.
        if (dim > 3) {
            HTTP_URL = baseurl + "/admin/EditTransactionForAn";
        }else if (dim == 3) {
            HTTP_URL = baseurl + "/d3/EditTransactionForAn";
        }else if (dim < 3) {
            HTTP_URL = baseurl + "/d2/EditTransactionForAn";
        }else{
            HTTP_URL = "";
        }
        final ProgressDialog progressDialog = new ProgressDialog(frmAgentSalesEdit.this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();

        params.put("unkid", String.valueOf(MySalesEditItem.getUnkid()));
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("dimension", String.valueOf(Dimension));
        params.put("period", String.valueOf(Period));
        params.put("refno", String.valueOf(MySalesEditItem.getRefNo()));
        params.put("transdate", String.valueOf(MySalesEditItem.getTransDate()));
        params.put("transtime", String.valueOf(MySalesEditItem.getTransDate()));
        params.put("transtype",String.valueOf(MySalesEditItem.getTransType()));
        params.put("transio", String.valueOf(MySalesEditItem.getTransIO()));

        // code and price carry the new values from the picker, with commas stripped from price.
        // b4code is the raw original code and b4price the formatted original price.
        params.put("code", Code);
        params.put("price", Price.replace(",",""));
        params.put("commission", String.valueOf(MySalesEditItem.getCommission()));
        params.put("factor", String.valueOf(MySalesEditItem.getFactor()));


        params.put("agentunit", String.valueOf(MySalesEditItem.getAgentUnit()));
        params.put("mainunit", String.valueOf(MySalesEditItem.getMainUnit()));
        params.put("agentunkid", String.valueOf(MySalesEditItem.getAgentUnkid()));
        params.put("rowid", MySalesEditItem.getRowid());
        params.put("b4code", MySalesEditItem.getCodeOrg());
        params.put("b4price", MySalesEditItem.getPrice());
        params.put("agentedit",  "1");
        params.put("username", g.getUserName());
        params.put("operation", "Delete");

        JSONObject parameter = new JSONObject(params);
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, HTTP_URL, parameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Only a Result of "Success" refreshes; any other value shows a fixed
                            // message and leaves the grid as it was, so the old row stays visible.
                            String myresult = response.getString("Result");
                            if (myresult.equals("Success")) {
                                RefreshSalesList();
                            }else{
                                Toast.makeText(getApplicationContext(), "Invalid Code or Amount", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        requestQueue.add(stringRequest);
    }

    /**
     * Posts the slip identity from MySalesEditItem together with newuser (the logged-in id set in
     * onActivityResult), olduser (also the logged-in id) and the picked agent's id. The list
     * refreshes after any successful HTTP response, whatever the body says.
     */
    private void ChangeAgent() {
        final String HTTP_URL;
        HTTP_URL = getString(R.string.base_url) + "/admin/ChangeAgentForAn";
        final ProgressDialog progressDialog = new ProgressDialog(frmAgentSalesEdit.this);
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();

        params.put("newuser", String.valueOf(ChangeUserUnkid));
        params.put("olduser", String.valueOf(g.getUserunkid()));
        params.put("agentunkid", String.valueOf(ChangeAgentUserUnkid));
        params.put("oldusername", UserName);
        params.put("newusername", ChangeAgentUserName);

        params.put("dimension", String.valueOf(Dimension));
        params.put("period", String.valueOf(Period));
        params.put("refno", String.valueOf(MySalesEditItem.getRefNo()));
        params.put("transdate", String.valueOf(MySalesEditItem.getTransDate()));
        params.put("transtime", String.valueOf(MySalesEditItem.getTransDate()));
        params.put("transtype",String.valueOf(MySalesEditItem.getTransType()));
        params.put("transio", String.valueOf(MySalesEditItem.getTransIO()));
        params.put("username", g.getUserName());
        params.put("operation", "Update");

        JSONObject parameter = new JSONObject(params);
        JsonObjectRequest stringRequest = new JsonObjectRequest(Request.Method.POST, HTTP_URL, parameter,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            RefreshSalesList();
                        } catch (Exception ex) {
                            Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
            }
        });
        requestQueue.add(stringRequest);
    }

}
