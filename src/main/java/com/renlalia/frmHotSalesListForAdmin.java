/*
 * Shows an admin list of sales records fetched from the server for one period, filtered by a
 * picked user and an optional code. onCreate parses Period, Dimension and PeriodType from string
 * extras of the launching Intent and builds the title from Globals. It then fires two independent
 * asynchronous requests: InitFormData fills the user list for the picker, and RefreshList loads
 * the sales rows. ShowCustomerDropDown passes that list to frmBrowser through Globals, and a
 * returned pick sets UserUnkid and reloads. showGrid turns the returned Data array into numbered
 * list items and a total label.
 */
package com.renlalia;

import android.app.Activity;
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
import com.renlalia.hotsaleslist.HotSalesListAdaptor;
import com.renlalia.hotsaleslist.HotSalesListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frmHotSalesListForAdmin extends AppCompatActivity {
    List<HotSalesListItem> ListData;
    Globals g=Globals.getInstance();
    TextView txtTitle;
    EditText txtRefNo;
    EditText cboAgentMember;
    TextView lblTotal;
    Button btnRefresh;
    private RecyclerView RecyclerHotSalesList;
    private HotSalesListAdaptor mAdapter;
    /**
     * Starts empty and is replaced only by a successful InitFormData response, so opening the
     * picker before that response arrives hands frmBrowser an empty array.
     */
    JSONArray CustomerJSONArray=new JSONArray();
    JSONArray UserListJSONArray=new JSONArray();
    JSONArray SalesData=new JSONArray();
    /**
     * Sent as userunkid by both requests; stays 0 until the picker returns a choice.
     */
    int UserUnkid=0;
    int AgentUnkid=0;
    int Dimension=0;
    int Period=0;
    int PeriodType=0;
    int UserType=0;
    String MyFont="";
    String UserName="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_hot_sales_list_for_admin);
        try {
            Intent intent = getIntent();
            // getStringExtra gives null for an absent extra and parseInt then throws, so the catch
            // below shows the message and skips the remaining setup, including the listeners and
            // the first load.
            Period = Integer.parseInt(intent.getStringExtra("Period"));
            Dimension = Integer.parseInt(intent.getStringExtra("Dimension"));
            PeriodType = Integer.parseInt(intent.getStringExtra("PeriodType"));
            RecyclerHotSalesList = (RecyclerView) findViewById(R.id.RecyclerHotSalesList);
            txtTitle = (TextView) findViewById(R.id.txtTitle);
            txtRefNo = (EditText) findViewById(R.id.txtRefNo);
            cboAgentMember = (EditText) findViewById(R.id.cboAgentMember);
            lblTotal = (TextView) findViewById(R.id.lblTotal);
            btnRefresh = (Button) findViewById(R.id.btnRefresh);
            lblTotal.setText("");
            // TYPE_NULL keeps the soft keyboard from editing this field, so it acts as a tap
            // target and its text comes from the picker result.
            cboAgentMember.setInputType(InputType.TYPE_NULL);
            cboAgentMember.setText("မာကာ");
            MyFont = g.getUserLanguage();
            UserUnkid=0;
            lblTotal.setText("");
            // Each Dimension and PeriodType pair has its own Globals description getter; an
            // unmatched pair leaves the layout's title text as it is.
            if (Dimension==1){
                if (PeriodType==1){
                    txtTitle.setText(g.getPeriodType11Desc() + "  ဟော့ဂဏန်း အရောင်းစာရင်းများ");
                }else if (PeriodType==2){
                    txtTitle.setText(g.getPeriodType12Desc() + " ဟော့ဂဏန်း အရောင်းစာရင်းများ");
                }else if (PeriodType==3){
                    txtTitle.setText(g.getPeriodType13Desc() + " ဟော့ဂဏန်း အရောင်းစာရင်းများ");
                }else if (PeriodType==4){
                    txtTitle.setText(g.getPeriodType14Desc() + " ဟော့ဂဏန်း အရောင်းစာရင်းများ");
                }else if (PeriodType==5){
                    txtTitle.setText(g.getPeriodType15Desc() + " ဟော့ဂဏန်း အရောင်းစာရင်းများ");
                }else if (PeriodType==6){
                    txtTitle.setText(g.getPeriodType16Desc() + " ဟော့ဂဏန်း အရောင်းစာရင်းများ");
                }else if (PeriodType==7){
                    txtTitle.setText(g.getPeriodType17Desc() + " ဟော့ဂဏန်း အရောင်းစာရင်းများ");
                }else if (PeriodType==8){
                    txtTitle.setText(g.getPeriodType18Desc() + " ဟော့ဂဏန်း အရောင်းစာရင်းများ");
                }
            }else if (Dimension==2){
                if (PeriodType==1){
                    txtTitle.setText(g.getPeriodType21Desc() + " ဟော့ဂဏန်း အရောင်းစာရင်းများ");
                }else if (PeriodType==2){
                    txtTitle.setText(g.getPeriodType22Desc() + " ဟော့ဂဏန်း အရောင်းစာရင်းများ");
                }
            }else  if (Dimension==3){
                txtTitle.setText(" 3D ဟော့ဂဏန်း အရောင်းစာရင်းများ");
            }else  if (Dimension==4){
                txtTitle.setText(g.getDimension4Desc() + " ဟော့ဂဏန်း အရောင်းစာရင်းများ");
            }

            // Both calls only enqueue requests, so their responses can arrive in either order;
            // RefreshList does not use anything InitFormData sets.
            InitFormData();
            cboAgentMember.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowCustomerDropDown();
                }
            });
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RefreshList();
                }
            });
            RefreshList();
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * The list travels through the Globals singleton instead of the Intent, and the picker's
     * answer comes back in onActivityResult.
     */
    private void ShowCustomerDropDown() {
        Intent i = new Intent(this, frmBrowser.class);
        g.setCustomerDataJSONArray(CustomerJSONArray);
        i.putExtra("Data", "Customer");
        i.putExtra("Title", "မာကာ ရွေးရန်");
        i.putExtra("IncludeALL","1");
        i.putExtra("ShowToolbar","1");
        // request code 3: customer picker result
        startActivityForResult(i, 3);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or another request code leaves UserUnkid and the field text unchanged.
        if (requestCode == 3) {
            if (resultCode == Activity.RESULT_OK) {
                UserUnkid = Integer.parseInt(data.getStringExtra("Unkid"));
                cboAgentMember.setText(data.getStringExtra("Description"));
                // Reloads at once so the grid matches the newly picked user.
                RefreshList();
            }
        }
    }
    /**
     * Maps each server user record to the shape frmBrowser reads: unkid kept, username copied to
     * description, empty selecttype and selected 0. A record missing either key is skipped with a
     * toast, so three users where the second lacks username yield two items.
     */
    private JSONArray ConvertToBrowserItemJSONArrayForUser(JSONArray obj){
        JSONArray res=new JSONArray();
        JSONObject jo;
        JSONObject js;

        for (int j = 0; j < obj.length(); j++) {
            try {
                jo = obj.getJSONObject(j);
                js = new JSONObject();
                js.put("unkid",jo.getString("unkid"));
                js.put("description",jo.getString("username"));
                js.put("selecttype","");
                js.put("selected",0);
                res.put(js);
            }catch (Exception ex){
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }

        }
        return res;
    }
    private void InitFormData() {
        try {
            String urlhost = getString(R.string.base_url) + "/admin/getInitEditFormForAndroid";
            RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
            Map<String, String> params = new HashMap();

            // UserUnkid is always 0 here, because onCreate resets it just before calling this
            // method.
            params.put("userunkid", String.valueOf(UserUnkid));

            JSONObject jsonObject = new JSONObject(params);
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, urlhost, jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String Result = response.getString("Result");
                        // Any other Result leaves CustomerJSONArray as it was, which on the first
                        // call is the empty array.
                        if (Result.equals("Success")) {
                            JSONArray ja= new JSONArray();
                            ja = response.getJSONArray("UserData");
                            CustomerJSONArray = ConvertToBrowserItemJSONArrayForUser(ja);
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
            });
            // Passes 0 as the initial timeout and keeps Volley's default retry count and backoff
            // multiplier.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Add the request to the RequestQueue.
            queue.add(jsObjRequest);
        } catch (Exception ex) {
        }
    }
    /**
     * Serial numbers follow the array index, so a skipped row leaves a gap: if row 2 of 3 fails,
     * the list shows 1 and 3.
     */
    private List<HotSalesListItem> getDataToDisplay(JSONArray data) {
        List<HotSalesListItem> datalist = new ArrayList<>();
        JSONObject jo;
        double amt=0;
        for (int i = 0; i < data.length(); i++) {
            try {
                jo = data.getJSONObject(i);
                // amount arrives as a string; a non-numeric value throws here and the whole row is
                // dropped with a toast.
                amt=Double.parseDouble(jo.getString("amount").trim());
                HotSalesListItem SingleData = new HotSalesListItem();
                SingleData.setSrno(String.valueOf(i+1));
                SingleData.setUsername(jo.getString("username").trim());
                SingleData.setCode(jo.getString("code").trim());
                SingleData.setAmount(Globals.formatter.format(amt));
                datalist.add(SingleData);
            }catch (Exception ex){
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        return datalist;
    }
    private void showGrid(JSONArray data) {
        try{
            ListData=getDataToDisplay(data);
            // A new adapter is built on each refresh, so the previous rows are fully replaced
            // rather than merged.
            mAdapter = new HotSalesListAdaptor(ListData);
            mAdapter.notifyDataSetChanged();
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
            RecyclerHotSalesList.setLayoutManager(mLayoutManager);
            RecyclerHotSalesList.setItemAnimator(new DefaultItemAnimator());
            RecyclerHotSalesList.setAdapter(mAdapter);
            // The total is summed from the raw JSON, not from ListData, so a row dropped only for
            // a missing username or code still counts: amounts 100 and 50 where the second lacks
            // code show one row but a total of 150.
            double TotalAmt=GetSumAmount(data);
            lblTotal.setText("Total : "+Globals.formatter.format(TotalAmt));
        }catch (Exception ex){
            Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * A failing row adds nothing and shows its own toast, so one bad row can raise a toast here
     * and another in getDataToDisplay.
     */
    private double GetSumAmount(JSONArray data){
        double Amt=0;
        JSONObject jo;
        for (int i = 0; i < data.length(); i++) {
            try {
                jo = data.getJSONObject(i);
                Amt=Amt+ Double.parseDouble(jo.getString("amount"));
            }catch (Exception ex){
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }

        }
        return Amt;
    }
    private void  RefreshList() {
        // Each call reads the filter fresh: UserUnkid from the last pick, Period from the Intent,
        // and whatever txtRefNo holds, possibly empty.
        String urlhost = getString(R.string.base_url) + "/d2/getHotSalesListForAdminForAn";
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        String RefNo =txtRefNo.getText().toString();
        Map<String, String> params = new HashMap();
        params.put("userunkid", String.valueOf(UserUnkid));
        params.put("period", String.valueOf(Period));
        params.put("code", RefNo);

        JSONObject jsonObject = new JSONObject(params);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, urlhost, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without Data throws before showGrid, so the previous grid and
                    // total stay on screen.
                    SalesData =response.getJSONArray("Data");
                    showGrid(SalesData);
                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), "response error: " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Uses the same retry policy as InitFormData.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add the request to the RequestQueue.
        queue.add(jsObjRequest);

    }
}
