/*
 * Shows one user's sales records for a period and lets the operator change them on the server. The
 * sales list is fetched with a POST and flattened into line rows plus a total row for each
 * reference number, then shown in a RecyclerView. Each row button first stores the tapped row in
 * MySalesEditItem. It then opens either a confirmation dialog or a picker activity.
 * onActivityResult routes each picker result by its request code to the matching edit, delete or
 * change-user request. Every request that succeeds reloads the list, so the screen always shows
 * the server's current state rather than patching rows locally.
 */
package com.renlalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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

/**
 * Most fields are shared between the Volley callbacks, the adapter button callbacks and
 * onActivityResult. A value chosen on one screen is read back only after another screen returns.
 * Keep these fields in step when adding new actions.
 */
public class frmAdminSalesEdit extends AppCompatActivity {
    /**
     * Singleton that supplies the user language, the period-type descriptions for the title and
     * the operator name sent with every change request.
     */
    Globals g = Globals.getInstance();
    //Printer related
    BluetoothAdapter bluetoothAdapter;
    BluetoothSocket bluetoothSocket;
    BluetoothDevice bluetoothDevice;
    OutputStream outputStream;
    InputStream inputStream;
    Thread thread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;
    private UUID applicationUUID =
            UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    boolean PrinterConnected =false;

    private RecyclerView RecyclerSalesDetailList;
    private SalesEditListAdaptor mAdapter;
    private ProgressDialog pDialog;

    EditText txtRefNo, cboAgentMember;
    TextView txtTitle, lblTotal;
    Button btnRefresh;
    List<BrowserItem> DimensionData = new ArrayList<BrowserItem>();

    //Browse for period
    JSONArray voucherdata, PeriodJSONArray = new JSONArray();
    /**
     * Browser-format list of the agent members of UserUnkid, filled by InitFormData. It stays
     * empty until that response arrives, so the picker can open with no entries.
     */
    JSONArray AgentMemberJSONArray = new JSONArray();
    /**
     * Candidate target users for moving a voucher, in the browser schema, filled by InitFormData.
     */
    JSONArray CustomerJSONArray = new JSONArray();
    /**
     * Raw user rows kept with their unkid, usertypeunkid and Tuserunkid keys. They are searched by
     * CheckCustomerIsAgentType and getAgentMemberJSONArray when a voucher's user is changed.
     */
    JSONArray UserListJSONArray = new JSONArray();
    /**
     * New code returned by the code-price screen (request 5) and read by EditDetail. The
     * delete-line click also overwrites it with the displayed code, but only to build the dialog
     * message.
     */
    String Code = "";
    /**
     * New price from the code-price screen. It can hold the formatted display string, so
     * EditDetail strips commas before sending it.
     */
    String Price = "";
    /**
     * Code and price of the row as they were when its edit button was tapped; B4Price holds the
     * formatted display value.
     */
    String B4Code = "";
    String B4Price = "";

    /**
     * The row that the last adapter button acted on. DeleteDetail, DeleteVoucher, EditDetail and
     * ChangeAgent all read their identifying fields from it. It must be assigned before the dialog
     * or child activity is opened, because the result arrives later.
     */
    SalesEditItem MySalesEditItem = new SalesEditItem();
    /**
     * Rows currently bound to the adapter: line rows (viewtype 0) mixed with slip-total rows
     * (viewtype 1).
     */
    List<SalesEditItem> ListData;

    /**
     * Target user picked on the request-4 screen; it is sent as "newuser" by ChangeAgent.
     */
    int ChangeUserUnkid = 0;
    String ChangeUserName = "";
    /**
     * Agent picked for the target user on the request-6 screen. It is reset to 0 when the target
     * user is not of agent type, and 0 is what gets sent in that case.
     */
    int ChangeAgentUserUnkid = 0;
    String ChangeAgentUserName = "";

    //passed variables
    int UserUnkid =0 ;
    /**
     * Agent filter for the sales list. It is 0 until a member is picked from the request-3 picker,
     * and it changes the list only on the next refresh.
     */
    int AgentUnkid =0;
    int Dimension =0;
    int Period =0;
    int PeriodType =0;
    int UserType =0;
    String MyFont = "";
    String UserName = "";
    /**
     * One builder is reused by both confirmation dialogs. Each click sets a new title, message and
     * buttons before calling create(), so nothing from the previous dialog survives.
     */
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_admin_sales_edit);

        // The extras arrive as strings. If one is missing or not a number, parseInt throws and the
        // catch below shows the message. The rest of the setup is then skipped, including the
        // button listeners and the first load.
        try {
            Intent intent = getIntent();
            UserUnkid = Integer.parseInt(intent.getStringExtra("UserUnkid"));
            Period = Integer.parseInt(intent.getStringExtra("Period"));
            Dimension = Integer.parseInt(intent.getStringExtra("Dimension"));
            UserType = Integer.parseInt(intent.getStringExtra("UserType"));
            PeriodType = Integer.parseInt(intent.getStringExtra("PeriodType"));
            UserName = intent.getStringExtra("UserName");

            //set resources to the variables
            RecyclerSalesDetailList = (RecyclerView) findViewById(R.id.RecyclerSalesDetailList);

            txtTitle = (TextView) findViewById(R.id.txtTitle);
            txtRefNo = (EditText) findViewById(R.id.txtRefNo);

            cboAgentMember = (EditText) findViewById(R.id.cboAgentMember);

            lblTotal = (TextView) findViewById(R.id.lblTotal);

            btnRefresh = (Button) findViewById(R.id.btnRefresh);

            // Cleared until showGrid writes the total of the loaded rows.
            lblTotal.setText("");

            // Input type 0 stops the soft keyboard, so the field acts as a button that opens the
            // agent-member picker.
            cboAgentMember.setInputType(0);
            //keep it hidden, if the user is an agent, agent dropdown will become active
            cboAgentMember.setVisibility(View.GONE);

            //user language setting
            MyFont = g.getUserLanguage();

            //For the confirmation dialog
            builder = new AlertDialog.Builder(this);

            //validate the period and Dimension type to display the screen title
            if (Dimension == 1) {
                // Dimension 1 knows period types 1 to 8 and Dimension 2 knows types 1 and 2. Any
                // other combination leaves the title as the layout set it.
                if (PeriodType == 1) {
                    txtTitle.setText(UserName + " " + g.getPeriodType11Desc() + " အရောင်းစာရင်းများ");
                } else if (PeriodType == 2) {
                    txtTitle.setText(UserName + " " + g.getPeriodType12Desc() + " အရောင်းစာရင်းများ");
                } else if (PeriodType == 3) {
                    txtTitle.setText(UserName + " " + g.getPeriodType13Desc() + " အရောင်းစာရင်းများ");
                } else if (PeriodType == 4) {
                    txtTitle.setText(UserName + " " + g.getPeriodType14Desc() + " အရောင်းစာရင်းများ");
                } else if (PeriodType == 5) {
                    txtTitle.setText(UserName + " " + g.getPeriodType15Desc() + " အရောင်းစာရင်းများ");
                } else if (PeriodType == 6) {
                    txtTitle.setText(UserName + " " + g.getPeriodType16Desc() + " အရောင်းစာရင်းများ");
                } else if (PeriodType == 7) {
                    txtTitle.setText(UserName + " " + g.getPeriodType17Desc() + " အရောင်းစာရင်းများ");
                }else if (PeriodType == 8) {
                    txtTitle.setText(UserName + " " + g.getPeriodType18Desc() + " အရောင်းစာရင်းများ");
                }
            }else if (Dimension ==2){
                if (PeriodType == 1){
                    txtTitle.setText(UserName + " " + g.getPeriodType21Desc() + " အရောင်းစာရင်းများ");
                }else if (PeriodType == 2) {
                    txtTitle.setText(UserName + " " + g.getPeriodType22Desc() + " အရောင်းစာရင်းများ");
                }
            }else if (Dimension ==3){
                txtTitle.setText(UserName + " 3D အရောင်းစာရင်းများ");
            }else if (Dimension ==4){
                // Same pattern as the other branches: the user name followed by a fixed label for
                // this dimension.
                txtTitle.setText(UserName + " 3D \u1021\u1006\u101c\u103b\u103e\u1031\u102c\u1037 \u1021\u101b\u1031\u102c\u1004\u103a\u1038\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038");
            }else if (Dimension ==5){
                txtTitle.setText(UserName + " 3D ထိုင်/ပါ/တွဲ အရောင်းစာရင်းများ");
            }

            // Runs asynchronously, so the picker lists fill in later. The first RefreshSalesList
            // below is sent without waiting for it.
            InitFormData();

            //If it is agent, agent member dropdown will show
            //if it is member, it hides
            if (UserType == 2) {
                //"2" = agent
                cboAgentMember.setVisibility(View.VISIBLE);
            } else {
                cboAgentMember.setVisibility(View.GONE);
            }

            cboAgentMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowAgentMemberDropDown();
                }
            });

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each refresh reads the current reference-number text and AgentUnkid again,
                    // so changing either has no effect until this button is pressed.
                    RefreshSalesList();
                }
            });

            //Must add Refresh for the first display
            RefreshSalesList();

        } catch (Exception ex) {
            // Reports any setup failure from the try block as a short toast, so the activity stays
            // open even if a step did not finish.
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Opens the generic browser over PeriodJSONArray with request code 1. The "IncludeALL" flag of
     * "0" means no ALL entry is offered.
     */
    private void ShowPeriodDropDown() {
        Intent i = new Intent(this, frmBrowser.class);
        i.putExtra("Data", PeriodJSONArray.toString());
        i.putExtra("Title", "Select Type");
        i.putExtra("IncludeALL", "0");
        i.putExtra("ShowToolbar", "1");
        startActivityForResult(i, 1);
    }

    /**
     * Request code 5: the code-price screen starts with the row's raw code and displayed price.
     * Its OK result fills Code and Price and then calls EditDetail.
     */
    private void ShowCodePrice(String Code, String Price,String RefNo) {
        Intent i = new Intent(this, frmCodePriceBrowser.class);
        i.putExtra("Title", UserName + " : "+ RefNo);
        i.putExtra("Code", Code);
        i.putExtra("Price", Price);
        startActivityForResult(i, 5);
    }

    /**
     * Request code 4: picks the user the voucher in MySalesEditItem will be moved to. The result
     * may lead on to the agent picker (request 6) before ChangeAgent runs.
     */
    private void ShowUserDropDown(){

            Intent i = new Intent(this, frmBrowser.class);
            i.putExtra("Data", CustomerJSONArray.toString());
            i.putExtra("Title", "ပြောင်းမည့် မာကာ ရွေးရန်");
            i.putExtra("IncludeALL", "0");
            i.putExtra("ShowToolbar","1");
            startActivityForResult(i,4);

    }

    /**
     * Request code 6: the list passed in holds only the agent members of the just-picked target
     * user.
     */
    private void ShowAgentUserDropDown(JSONArray ja){
        Intent i = new Intent(this, frmBrowser.class);
        i.putExtra("Data", ja.toString());
        i.putExtra("Title", "ပြောင်းမည့် မာကာ ရွေးရန်");
        i.putExtra("IncludeALL", "0");
        i.putExtra("ShowToolbar","1");
        startActivityForResult(i,6);
    }

    /**
     * Request code 3 filters the list itself rather than changing data. This is the only picker
     * here that offers an ALL entry.
     */
    private void ShowAgentMemberDropDown() {
        Intent i = new Intent(this, frmBrowser.class);
        i.putExtra("Data", AgentMemberJSONArray.toString());
        i.putExtra("Title", "အေးဂျင့် မာကာ ရွေးရန်");
        //include the ALL option in the agent member dropdown
        i.putExtra("IncludeALL", "1");
        i.putExtra("ShowToolbar","1");
        startActivityForResult(i, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            //Agent Member Selection from DropDown (requestCode =3)
            if (resultCode == Activity.RESULT_OK) {
                //Set the agent unkid number so it can be used in the refreshsaleslist
                AgentUnkid = Integer.parseInt(data.getStringExtra("Unkid"));
                // The picker returns Unkid and Description as strings; only the description is
                // shown in the field.
                cboAgentMember.setText(data.getStringExtra("Description"));

            }
        } else if (requestCode == 4) {
            //Change user selection
            if (resultCode == Activity.RESULT_OK) {
                //Unkid number will be set to ChangeUserUnkid and the description will be set to ChangeUserName
                ChangeUserUnkid = Integer.parseInt(data.getStringExtra("Unkid"));
                // The agent-type check runs against UserListJSONArray. If that list has not loaded
                // yet, the user is treated as a non-agent.
                ChangeUserName = data.getStringExtra("Description");
                //Validate the customer is agent type customer or not. If is an agent customer,selection of agent will be required
                if (CheckCustomerIsAgentType(ChangeUserUnkid)) {
                    //Get the agent list from the selected customer
                    JSONArray ja = getAgentMemberJSONArray(ChangeUserUnkid);
                    //Agent & Customer must be selected before ChangeAgent function
                    ShowAgentUserDropDown(ja);
                } else {
                    // Reset so an agent chosen during an earlier change is not sent along with a
                    // non-agent user.
                    ChangeAgentUserUnkid = 0;
                    ChangeAgent();
                }
            }
        } else if (requestCode == 6) {
            //Agent customer accessible only
            if (resultCode == Activity.RESULT_OK) {
                //Unkid number will be set to ChangeAgentUserUnkid and the description will be set to ChangeAgentUserName
                ChangeAgentUserUnkid = Integer.parseInt(data.getStringExtra("Unkid"));
                ChangeAgentUserName = data.getStringExtra("Description");
                ChangeAgent();
            }

        } else if (requestCode == 5) {
            //Code Price input screen for edit
            if (resultCode == Activity.RESULT_OK) {
                // Overwrites the values the delete dialog may have left here. EditDetail then
                // pairs them with MySalesEditItem, which was stored when the edit button was
                // tapped.
                Code = data.getStringExtra("Code");
                Price = data.getStringExtra("Price");
                EditDetail();
            }
        }


    }



    /**
     * Maps server user rows {unkid, username} into the browser schema, with an empty selecttype
     * and selected set to 0. A row missing either key raises a toast and is left out; the
     * remaining rows are still converted.
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray OriginalJSONArray) {
        //to display in the frmBrowser, the item must be in following schema
        /*
        unkid :  description : selecttype : selected
         */
        JSONArray itemList = new JSONArray();
        for (int i = 0; i < OriginalJSONArray.length(); i++) {
            try {
                JSONObject jsonObj = OriginalJSONArray.getJSONObject(i);
                JSONObject obj = new JSONObject();
                obj.put("unkid", jsonObj.getString("unkid"));
                obj.put("description", jsonObj.getString("username"));
                obj.put("selecttype", "");
                obj.put("selected", 0);
                itemList.put(obj);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return itemList;
    }

    /**
     * Loads the three user lists for the pickers in one POST. They are replaced only when Result
     * is "Success"; any other Result keeps the current, possibly empty, arrays. Failures while
     * building the request are dropped silently.
     */
    private void InitFormData() {


        try {

            String url = getString(R.string.base_url) + "/admin/getInitEditFormForAndroid";

            RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            Map<String, String> jsonParams = new HashMap<>();
            jsonParams.put("userunkid", String.valueOf(UserUnkid));

            JSONObject jsonobj = new JSONObject(jsonParams);

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonobj,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.getString("Result").equals("Success")) {
                                    JSONArray jsonArray = new JSONArray();

                                    // Each getJSONArray throws if its key is absent. The lists
                                    // assigned before that point are kept and the later ones are
                                    // not updated.
                                    jsonArray = response.getJSONArray("AgentData");
                                    AgentMemberJSONArray = ConvertToBrowserItemJSONArrayForUser(jsonArray);

                                    jsonArray = response.getJSONArray("UserData");
                                    //customer list
                                    CustomerJSONArray = ConvertToBrowserItemJSONArrayForUser(jsonArray);

                                    UserListJSONArray = response.getJSONArray("UserListData");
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
            );
            // The DefaultRetryPolicy arguments are initial timeout, retry count and backoff
            // multiplier. This request passes 0 ms as the timeout with the library's default
            // retries and backoff. The other requests here keep Volley's default policy.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));


            queue.add(request);


        } catch (Exception ex) {
        }


    }

    private void displayLoader() {
        // Creates and shows a progress dialog that the user cannot dismiss; setCancelable(false)
        // blocks the back key.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }



    /**
     * Adds up the "amount" field of every row, parsing each as a double; an empty array gives 0.
     * For example, amounts "100" and "250.5" give 350.5. A row that fails to parse shows a toast
     * and adds nothing.
     */
    private double GetSumAmount(JSONArray jsonArray) {
        double SumAmount = 0;
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                JSONObject c = jsonArray.getJSONObject(j);
                SumAmount += Double.parseDouble(c.getString("amount"));
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return SumAmount;
    }

    /**
     * Same sum as GetSumAmount, but over the "price" field.
     */
    private double GetSumCodeTotalAmount(JSONArray jsonArray) {
        double SumAmount = 0;
        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                JSONObject c = jsonArray.getJSONObject(j);
                SumAmount += Double.parseDouble(c.getString("price"));
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return SumAmount;
    }

    /**
     * Linear search for the first row whose unkid matches. It returns true only when that row's
     * usertypeunkid is 2, and it stops at the first match even when that match is not an agent. An
     * id that is absent, or an empty list, gives false.
     */
    private boolean CheckCustomerIsAgentType(int UnkIDToCheck) {
        boolean AnswerCheck = false;
        for (int j = 0; j < UserListJSONArray.length(); j++) {
            try {
                JSONObject c = UserListJSONArray.getJSONObject(j);
                //when found the customer
                //usertypeunkid = 2 -> Agent
                if (UnkIDToCheck == c.getInt("unkid")) {
                    if (c.getInt("usertypeunkid") == 2) {
                        AnswerCheck = true;
                    }
                    break;
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return AnswerCheck;

    }

    /**
     * Collects every user whose Tuserunkid equals the given id, in the browser schema. No match
     * gives an empty array. A row without Tuserunkid throws inside the loop, shows a toast and is
     * skipped.
     */
    private JSONArray getAgentMemberJSONArray(int UnkIDToCheck) {
        JSONArray AnswerJSONArr = new JSONArray();
        for (int j = 0; j < UserListJSONArray.length(); j++) {
            try {
                JSONObject c = UserListJSONArray.getJSONObject(j);
                //members whose parent user (Tuserunkid) is the given user
                if (UnkIDToCheck == c.getInt("Tuserunkid")) {
                    try {

                        JSONObject obj = new JSONObject();
                        obj.put("unkid", c.getString("unkid"));
                        obj.put("description", c.getString("username"));
                        obj.put("selecttype", "");
                        obj.put("selected", 0);
                        AnswerJSONArr.put(obj);
                    } catch (Exception ex) {
                        Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return AnswerJSONArr;

    }


    //Data to display with child(record) and footer(slip total)
    private List<SalesEditItem> getDataToDisplay(JSONArray jArray) {
        String OldRefNo = "";
        //data includes child(Record) and master (slip Total)
        //SlipTotal = Total amount for the current refno
        double SlipTotal = 0;
        List<SalesEditItem> data = new ArrayList<>();
        for (int i = 0; i < jArray.length(); i++) {
            try {
                JSONObject c = jArray.getJSONObject(i);
                // OldRefNo is empty only before the first row, so no footer can come before the
                // first group.
                if (c.getString("refno").trim().equals(OldRefNo) || OldRefNo.equals("")) {

                } else {
                    //when changed control record, displays the slip total and blank for others
                    SalesEditItem Slip_Item = new SalesEditItem();
                    //show slip total
                    Slip_Item.setViewtype(1);
                    // The footer carries the refno of the group that just ended, not of the
                    // current row.
                    Slip_Item.setRefNo(OldRefNo);
                    //leave blank
                    Slip_Item.setCode("");
                    Slip_Item.setCodeOrg("");
                    Slip_Item.setPrice("");
                    Slip_Item.setAmount("");
                    Slip_Item.setSlipTotalDesc(" : Slip # "+OldRefNo+" :");
                    Slip_Item.setSlipTotal(Globals.formatter.format(SlipTotal));
                    data.add(Slip_Item);

                    // Reset before this row's amount is added further down, so the new group
                    // starts at zero.
                    SlipTotal = 0;

                }
                // The server's yyyy-MM-dd date is shown as day/month. A parse failure here throws
                // to the catch, so the row and its amount are left out, and OldRefNo keeps the
                // previous refno.
                Date trandate = new SimpleDateFormat("yyyy-MM-dd").parse(c.getString("transdate"));
                String DayMonth = new SimpleDateFormat("dd/MM").format(trandate);

                Date transdatetime = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(c.getString("transtime"));
                String DayMonthyear_H_m = new SimpleDateFormat("dd/MM/yyyy HH:mm").format(trandate);

                SalesEditItem item = new SalesEditItem();
                item.setViewtype(0);

                item.setCommission(c.getString("commission"));
                item.setFactor(c.getString("factor"));
                //keep slip / RefNo
                item.setRefNo(c.getString("refno"));
                //keep code as Org value (2A) and keep code as description (2A-00 ->2A)
                if(Dimension<3) {
                    item.setCode(D2Utility.GetDesc(c.getString("code")));
                }else{
                    item.setCode(D3Utility.GetDesc(c.getString("code")));
                }
                item.setCodeOrg(c.getString("code"));
                // Price and amount become formatted display strings here. The requests that send
                // them back remove the comma separators.
                item.setPrice(Globals.formatter.format(Double.parseDouble(c.getString("price"))));
                item.setAmount(Globals.formatter.format(Double.parseDouble(c.getString("amount"))));
                item.setUnkid(c.getInt("unkid"));

                item.setRowid(c.getString("rowid"));
                item.setTransDate(DayMonth);
                item.setTransType(c.getInt("transtype"));
                item.setTransIO(c.getInt("transio"));
                item.setAgentUnit(c.getInt("agentunit"));
                item.setAgentUnkid(c.getInt("agentunkid"));
                item.setMainUnit(c.getInt("mainunit"));
                item.setDimensionUnkid(c.getInt("dimensionunkid"));
                item.setPeriodUnkid(c.getInt("periodunkid"));

                item.setSlipTotal("");
                item.setSlipTotalDesc("");
                data.add(item);
                // The running total uses the raw amount string, not the formatted one, so the
                // commas in the display never reach the sum.
                SlipTotal += Double.parseDouble(c.getString("amount"));


                c.getString("refno").trim();
                // Updated last, so a row that fails before this point does not count as starting a
                // new group.
                OldRefNo = c.getString("refno").trim();
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        //append total for the last refno
        if(jArray.length()>0){
            try{
                SalesEditItem Slip_Item = new SalesEditItem();

                Slip_Item.setViewtype(1);
                Slip_Item.setRefNo(OldRefNo);
                Slip_Item.setCode("");
                Slip_Item.setCodeOrg("");
                Slip_Item.setPrice("");
                Slip_Item.setAmount("");
                Slip_Item.setSlipTotalDesc(" : Slip # "+ OldRefNo +" :");
                Slip_Item.setSlipTotal(Globals.formatter.format(SlipTotal));
                data.add(Slip_Item);

            }catch (Exception e){

            }
        }
        return data;
    }

    /**
     * Every refresh builds a new adapter and attaches it again with a new layout manager and
     * listener. Rows are never updated in place.
     */
    private void showGrid(JSONArray jsonArr) {
        try {
            ListData = getDataToDisplay(jsonArr);

            mAdapter = new SalesEditListAdaptor(ListData);
            mAdapter.notifyDataSetChanged();

            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            RecyclerSalesDetailList.setLayoutManager(mLayoutManager);
            RecyclerSalesDetailList.setItemAnimator(new DefaultItemAnimator());
            RecyclerSalesDetailList.setAdapter(mAdapter);

            // row click listener
            mAdapter.setOnItemClickListener(new SalesEditListAdaptor.ItemListener() {
                @Override
                public void onItemClick(SalesEditItem item) {

                }

                @Override
                public void btnEditDetailOnClick(SalesEditItem item) {

                    // Stored before the child activity opens so the edit request knows which
                    // record to change when request 5 returns.
                    MySalesEditItem = item;

                    B4Code = item.getCodeOrg();
                    B4Price = item.getPrice();
                    String RefNo = item.getRefNo();
                    ShowCodePrice(B4Code, B4Price,RefNo);

                }

                @Override
                public void btnDeleteDetailOnClick(SalesEditItem item) {
                    MySalesEditItem = item;
                    // These fields are used only for the confirmation message here; EditDetail
                    // gets fresh values from the code-price screen.
                    Code = item.getCode();
                    Price = item.getPrice();
                    builder.setTitle("လိုင်း  ဖျက်ရန် ");
                    // The platform line separator puts the question on its own line under the code
                    // and price.
                    String msg = Code+" - "+Price +System.getProperty("line.separator");
                    msg += "ဖျက်ရန်သေချာလား?";
                    builder.setMessage(msg)
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Runs only after confirmation, and reads the row from
                                    // MySalesEditItem as set by this click.
                                    DeleteDetail();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // Create and show the AlertDialog
                    builder.create().show();
                }

                @Override
                public void btnDeleteVoucherOnClick(SalesEditItem item) {
                    // Any row of the voucher can start this action; the row's refno and its other
                    // fields go with the request.
                    MySalesEditItem = item;
                    String RefNo = item.getRefNo();
                    builder.setTitle("Voucher ဖျက်ရန်");
                    String msg = " Voucher No. "+ RefNo + " ကို ဖျက်ရန်သေချာလား ?";
                    builder.setMessage(msg)
                            .setCancelable(false)
                            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    DeleteVoucher();
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    // Create and show the AlertDialog
                    builder.create().show();
                }

                @Override
                public void btnChangeAgentOnClick(SalesEditItem item) {
                    // Only the row is stored here; the target user and agent come back later
                    // through requests 4 and 6.
                    MySalesEditItem = item;
                    String RefNo=item.getRefNo();
                    ShowUserDropDown();

                }

            });
            //Show total summary at label
            double TotAmt = GetSumAmount(jsonArr);
            double TotCodePriceTotAmt = GetSumCodeTotalAmount(jsonArr);
            lblTotal.setText("Total : " + Globals.formatter.format(TotAmt));

        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * The filter is sent as userunkid, agentunkid (0 until a member is picked), period and the
     * trimmed reference-number text; an empty box sends an empty string. The "Data" array of the
     * response is passed to showGrid. A response without it shows a toast and leaves the old list
     * on screen.
     */
    private void RefreshSalesList() {

        String url = getString(R.string.base_url) + "/admin/getSalesListForEditForAdminForAndroid";
        //Create a progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();
        //To get data from customer
        jsonParams.put("userunkid", String.valueOf(UserUnkid));
        //may be all or some Agents if it is logged from an agent customer
        //Or if the customer is a member, no agent will be included.Just his sales
        jsonParams.put("agentunkid", String.valueOf(AgentUnkid));
        jsonParams.put("period", String.valueOf(Period));
        // Read from the text box on every call, so typing a number and pressing refresh narrows
        // the list.
        jsonParams.put("refno", txtRefNo.getText().toString().trim());

        JSONObject jsonobj = new JSONObject(jsonParams);


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonobj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray jsonArray = new JSONArray();
                            jsonArray = response.getJSONArray("Data");

                            showGrid(jsonArray);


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
        }
        );

        queue.add(request);

    }

    /**
     * Asks the server to delete the voucher of the stored row, identified by its unkid, refno,
     * rowid and transaction fields. Any successful HTTP response reloads the list, whatever its
     * body says.
     */
    private void DeleteVoucher() {

        String url = getString(R.string.base_url) + "/admin/DeleteVoucherForAn";
        //Create a progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();

        jsonParams.put("unkid", String.valueOf(MySalesEditItem.getUnkid()));
        jsonParams.put("userunkid", String.valueOf(UserUnkid));
        jsonParams.put("dimension", String.valueOf(Dimension));
        jsonParams.put("period", String.valueOf(Period));
        jsonParams.put("refno", String.valueOf(MySalesEditItem.getRefNo()));
        jsonParams.put("transdate", String.valueOf(MySalesEditItem.getTransDate()));
        jsonParams.put("transtime", String.valueOf(MySalesEditItem.getTransDate()));
        jsonParams.put("transtype", String.valueOf(MySalesEditItem.getTransType()));
        jsonParams.put("transio", String.valueOf(MySalesEditItem.getTransIO()));
        jsonParams.put("code", MySalesEditItem.getCode());
        // The price was formatted for display in getDataToDisplay, so the comma separators are
        // removed before it is sent as a number.
        jsonParams.put("price", MySalesEditItem.getPrice().replace(",",""));
        jsonParams.put("commission", String.valueOf(MySalesEditItem.getCommission()));
        jsonParams.put("factor", String.valueOf(MySalesEditItem.getFactor()));
        jsonParams.put("agentunit", String.valueOf(MySalesEditItem.getAgentUnit()));
        jsonParams.put("mainunit", String.valueOf(MySalesEditItem.getMainUnit()));
        jsonParams.put("agentunkid", String.valueOf(MySalesEditItem.getAgentUnkid()));
        jsonParams.put("rowid", MySalesEditItem.getRowid());
        jsonParams.put("b4code", MySalesEditItem.getCode());
        jsonParams.put("b4price", MySalesEditItem.getPrice());
        // The operator name comes from Globals, apart from the UserName extra that names the user
        // whose sales are listed.
        jsonParams.put("username", g.getUserName());
        jsonParams.put("operation", "Delete");
        JSONObject jsonobj = new JSONObject(jsonParams);


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonobj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                                     RefreshSalesList();


                        } catch (Exception e) {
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
        }
        );

        queue.add(request);

    }

    /**
     * Deletes a single line: the same payload as DeleteVoucher, plus agentedit "0", sent to the
     * per-transaction endpoint. The list reloads on any successful response.
     */
    private void DeleteDetail() {

        String url = getString(R.string.base_url) + "/admin/DeleteTransactionForAn";
        //Create a progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();

        jsonParams.put("unkid", String.valueOf(MySalesEditItem.getUnkid()));
        jsonParams.put("userunkid", String.valueOf(UserUnkid));
        jsonParams.put("dimension", String.valueOf(Dimension));
        jsonParams.put("period", String.valueOf(Period));
        jsonParams.put("refno", String.valueOf(MySalesEditItem.getRefNo()));
        jsonParams.put("transdate", String.valueOf(MySalesEditItem.getTransDate()));
        jsonParams.put("transtime", String.valueOf(MySalesEditItem.getTransDate()));
        jsonParams.put("transtype", String.valueOf(MySalesEditItem.getTransType()));
        jsonParams.put("transio", String.valueOf(MySalesEditItem.getTransIO()));
        jsonParams.put("code", MySalesEditItem.getCode());
        jsonParams.put("price", MySalesEditItem.getPrice().replace(",",""));
        jsonParams.put("commission", String.valueOf(MySalesEditItem.getCommission()));
        jsonParams.put("factor", String.valueOf(MySalesEditItem.getFactor()));
        jsonParams.put("agentunit", String.valueOf(MySalesEditItem.getAgentUnit()));
        jsonParams.put("mainunit", String.valueOf(MySalesEditItem.getMainUnit()));
        jsonParams.put("agentunkid", String.valueOf(MySalesEditItem.getAgentUnkid()));
        jsonParams.put("rowid", MySalesEditItem.getRowid());
        jsonParams.put("b4code", MySalesEditItem.getCode());
        jsonParams.put("b4price", MySalesEditItem.getPrice());
        jsonParams.put("agentedit","0");
        jsonParams.put("username", g.getUserName());
        jsonParams.put("operation", "Delete");
        JSONObject jsonobj = new JSONObject(jsonParams);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonobj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            RefreshSalesList();


                        } catch (Exception e) {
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
        }
        );

        queue.add(request);

    }

    /**
     * Sends the stored row's identifying fields with the new code and price from the code-price
     * screen. Both must be set before this runs, which the request-5 branch of onActivityResult
     * does. On success the list reloads.
     */
    private void EditDetail() {

        String url = getString(R.string.base_url) + "/admin/EditTransactionForAn";
        //Create a progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();

        jsonParams.put("unkid", String.valueOf(MySalesEditItem.getUnkid()));
        jsonParams.put("userunkid", String.valueOf(UserUnkid));
        jsonParams.put("dimension", String.valueOf(Dimension));
        jsonParams.put("period", String.valueOf(Period));
        jsonParams.put("refno", String.valueOf(MySalesEditItem.getRefNo()));
        jsonParams.put("transdate", String.valueOf(MySalesEditItem.getTransDate()));
        jsonParams.put("transtime", String.valueOf(MySalesEditItem.getTransDate()));
        jsonParams.put("transtype", String.valueOf(MySalesEditItem.getTransType()));
        jsonParams.put("transio", String.valueOf(MySalesEditItem.getTransIO()));
        jsonParams.put("code", Code);
        jsonParams.put("price", Price.replace(",",""));
        jsonParams.put("commission", String.valueOf(MySalesEditItem.getCommission()));
        jsonParams.put("factor", String.valueOf(MySalesEditItem.getFactor()));
        jsonParams.put("agentunit", String.valueOf(MySalesEditItem.getAgentUnit()));
        jsonParams.put("mainunit", String.valueOf(MySalesEditItem.getMainUnit()));
        jsonParams.put("agentunkid", String.valueOf(MySalesEditItem.getAgentUnkid()));
        jsonParams.put("rowid", MySalesEditItem.getRowid());
        // b4code carries the raw server code kept in CodeOrg, not the formatted code shown in the
        // list.
        jsonParams.put("b4code", MySalesEditItem.getCodeOrg());
        jsonParams.put("b4price", MySalesEditItem.getPrice());
        jsonParams.put("agentedit","0");
        jsonParams.put("username", g.getUserName());
        jsonParams.put("operation", "Delete");
        JSONObject jsonobj = new JSONObject(jsonParams);


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonobj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            RefreshSalesList();


                        } catch (Exception e) {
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
        }
        );

        queue.add(request);

    }

    /**
     * Moves the stored row's voucher from UserUnkid to ChangeUserUnkid. agentunkid is the member
     * picked on request 6, or 0 for a non-agent target. The voucher is identified by refno, date
     * and transaction type and direction. On success the list reloads, so a voucher that was moved
     * away drops off this user's list.
     */
    private void ChangeAgent() {

        String url = getString(R.string.base_url) + "/admin/ChangeAgentForAn";
        //Create a progress dialog
        final ProgressDialog progressDialog = new ProgressDialog(this);

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();

        jsonParams.put("newuser", String.valueOf(ChangeUserUnkid));
        jsonParams.put("olduser", String.valueOf(UserUnkid));
        jsonParams.put("agentunkid", String.valueOf(ChangeAgentUserUnkid));
        jsonParams.put("oldusername", UserName);
        jsonParams.put("newusername", ChangeUserName);
        jsonParams.put("dimension", String.valueOf(Dimension));
        jsonParams.put("period", String.valueOf(Period));
        jsonParams.put("refno", String.valueOf(MySalesEditItem.getRefNo()));
        jsonParams.put("transdate", String.valueOf(MySalesEditItem.getTransDate()));
        jsonParams.put("transtime", String.valueOf(MySalesEditItem.getTransDate()));
        jsonParams.put("transtype", String.valueOf(MySalesEditItem.getTransType()));
        jsonParams.put("transio", String.valueOf(MySalesEditItem.getTransIO()));
        jsonParams.put("username", g.getUserName());
        jsonParams.put("operation", "Update");
        JSONObject jsonobj = new JSONObject(jsonParams);


        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonobj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            RefreshSalesList();


                        } catch (Exception e) {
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
        }
        );

        queue.add(request);

    }
}
