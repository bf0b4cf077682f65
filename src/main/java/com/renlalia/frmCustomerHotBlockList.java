/*
 * Shows two lists of code and amount rows, a hot list and a block list, for the period, dimension
 * and period type passed in the launching intent. onCreate reads those extras, stores dimension
 * and period type in the shared Globals instance, picks a header text and then calls RefreshList.
 * RefreshList posts them with the user id to the server, and the response's "HotData" and
 * "BlockData" arrays feed showHotGrid and showBlockGrid. Tapping a row opens frmCodeSalesList with
 * request code 1, and a RESULT_OK return from it makes onActivityResult reload both lists.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class frmCustomerHotBlockList extends AppCompatActivity {

    RecyclerView rvHotList,rvBlockList;
    /**
     * Each refresh replaces these lists with new ones built from the server arrays; rows are never
     * appended to the previous contents.
     */
    List<CodeAmountItem> HotListData,BlockListData;
    CodeAmountAdaptor HotAdapter,BlockAdapter;
    AlertDialog.Builder builder;
    TextView txtTitle,txtHotTotal,txtBlockTotal,txtTItle2,txtHeader,txtHotText;
    TextView lblOCode,lblOAmount,lblCode,lblAmount;
    Button btnSave;
    JSONArray HotData =new JSONArray();
    JSONArray LedgerData =new JSONArray();
    JSONArray BlockData =new JSONArray();
    private JSONArray mData;
    private String mTitle;
    private int mListType = 0;
    /**
     * onCreate writes dimension and period type into this shared instance before the header code
     * reads them back.
     */
    Globals g = Globals.getInstance();
    /**
     * These three raw string extras are sent back unchanged as request parameters, and the first
     * two are forwarded to frmCodeSalesList.
     */
    String Periodunkid = "";
    String Dimensionunkid = "";
    String PeriodType = "";

    int NewChannel = 0;
    double Limit = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_hot_block_list);

        try {
            lblCode = (TextView) findViewById(R.id.lblCode);
            lblOCode = (TextView) findViewById(R.id.lblOCode);
            lblOAmount = (TextView) findViewById(R.id.lblOAmount);
            lblAmount = (TextView) findViewById(R.id.lblAmount);
            txtHotTotal = (TextView) findViewById(R.id.txtHotTotal);
            txtBlockTotal = (TextView) findViewById(R.id.txtBlockTotal);
            txtTItle2 = (TextView) findViewById(R.id.txtTitle2);
            txtHeader = (TextView) findViewById(R.id.txtHeader);
            txtHotText = (TextView) findViewById(R.id.txtHotText);

            txtTitle = (TextView) findViewById(R.id.txtTitle);

            rvHotList = (RecyclerView) findViewById(R.id.rvHotList);
            rvBlockList = (RecyclerView) findViewById(R.id.rvBlockList);

            builder = new AlertDialog.Builder(frmCustomerHotBlockList.this);

            Intent intent = getIntent();
            this.Periodunkid = intent.getStringExtra("PeriodUnkid");
            this.Dimensionunkid = intent.getStringExtra("DimensionUnkid");
            this.PeriodType = intent.getStringExtra("PeriodType");

            // A missing or non-numeric extra makes parseInt throw here. The outer catch then shows
            // the message, so neither the header nor RefreshList runs and the lists stay empty.
            g.setDimension(Integer.parseInt(this.Dimensionunkid));
            g.setPeriodType(Integer.parseInt(this.PeriodType));
            txtHotText.setText(g.getHotText());


            txtHotTotal.setText("");
            txtBlockTotal.setText("");

            // Dimension "1" maps period types 1 to 8 to their own descriptions; for example,
            // PeriodType "3" shows getPeriodType13Desc(). Any other period type leaves the header
            // untouched.
            if(Dimensionunkid.equals("1") ) {
                if(g.getPeriodType()==1)
                    txtHeader.setText(g.getPeriodType11Desc());
                else if(g.getPeriodType()==2)
                    txtHeader.setText(g.getPeriodType12Desc());
                else if(g.getPeriodType()==3)
                    txtHeader.setText(g.getPeriodType13Desc());
                else if(g.getPeriodType()==4)
                    txtHeader.setText(g.getPeriodType14Desc());
                else if(g.getPeriodType()==5)
                    txtHeader.setText(g.getPeriodType15Desc());
                else if(g.getPeriodType()==6)
                    txtHeader.setText(g.getPeriodType16Desc());
                else if(g.getPeriodType()== 7)
                    txtHeader.setText(g.getPeriodType17Desc());
                else if(g.getPeriodType()== 8)
                    txtHeader.setText(g.getPeriodType18Desc());
            }else if(g.getDimension()== 2) {
                // Dimension 2 has only two headers: period type 1 gets getPeriodType21Desc() and
                // every other type gets getPeriodType22Desc().
                if(g.getPeriodType()==1)
                    txtHeader.setText(g.getPeriodType21Desc());
                else
                    txtHeader.setText(g.getPeriodType22Desc());
            }else if(g.getDimension()== 3) {
                // Dimension 3 uses one fixed header whatever the period type is.
                txtHeader.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038");
            }
            // This is reached only when every step above has succeeded.
            RefreshList();
        }catch (Exception ex)
        {
            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Adds the parsed "amount" of each element. A row with no "amount" or with non-numeric text
     * shows a toast and is skipped, so the sum covers only parseable rows. An empty array returns
     * 0. Example: amounts "100" and "250.5" give 350.5.
     */
    private double GetSumAmount(JSONArray jsonArray)
    {
        double sum =0;
        JSONObject obj;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                obj = jsonArray.getJSONObject(i);
                sum =  sum + Double.parseDouble(obj.getString("amount"));
            }catch (Exception ex)
            {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return sum;
    }


    /**
     * The running maximum starts at 0, so an empty array, or one whose amounts are all negative,
     * returns 0. Example: 30, 120, 75 gives 120.
     */
    private double GetMaxAmount(JSONArray jsonArray)
    {
        double amt =0;
        JSONObject obj;
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                obj = jsonArray.getJSONObject(i);
                if(amt<Double.parseDouble(obj.getString("amount")))
                    amt =  Double.parseDouble(obj.getString("amount"));
            }catch (Exception ex)
            {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return amt;
    }

    /**
     * Builds one CodeAmountItem per element, with its amount formatted by g.formatter. A row
     * missing "code" or "amount", or with an unparseable amount, shows a toast and is left out, so
     * the list can be shorter than the array.
     */
    private List<CodeAmountItem> getDataToDisplay(JSONArray jsonArray)
    {
        List<CodeAmountItem> mImage	= new ArrayList<>();
        JSONObject obj;

        CodeAmountItem item;

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                obj = jsonArray.getJSONObject(i);
                item =new CodeAmountItem();
                item.setCode(obj.getString("code"));
                item.setAmount(g.formatter.format(Double.parseDouble(obj.getString("amount"))));
                mImage.add(item);
            }catch (Exception ex)
            {
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        return mImage;
    }

    /**
     * A new adapter is built on every call. When the list is empty, the adapter is set to null,
     * which clears the rows left from the previous refresh.
     */
    private void showHotGrid(JSONArray image)
    {
        HotListData=getDataToDisplay(image);
        if (HotListData.size() != 0) {
            HotAdapter = new CodeAmountAdaptor(HotListData);
            HotAdapter.notifyDataSetChanged();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvHotList.setLayoutManager(linearLayoutManager);
            rvHotList.setItemAnimator(new DefaultItemAnimator());

            rvHotList.setAdapter(HotAdapter);
            // Each tap passes the row's code with the period and dimension, but not the period
            // type. Request code 1 is the value that onActivityResult checks.
            HotAdapter.setOnItemClickListener(new CodeAmountAdaptor.ItemListener() {
                public void onCodeClick(CodeAmountItem item) {

                    Intent intent = new Intent(getApplicationContext(), frmCodeSalesList.class);
                    intent.putExtra("Code", item.getCode());
                    intent.putExtra("PeriodUnkid",Periodunkid);
                    intent.putExtra("DimensionUnkid",Dimensionunkid);
                    startActivityForResult(intent,1);
                }
            });
        }
        else
        {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvHotList.setLayoutManager(linearLayoutManager);
            rvHotList.setItemAnimator(new DefaultItemAnimator());
            rvHotList.setAdapter(null);
        }
        // The total comes from the raw array, not from the displayed list. A row with a good
        // amount but no "code" is therefore counted even though it is not shown. Example: a total
        // of 350.5 displays as "T : " followed by the formatted 350.5.
        double tot = GetSumAmount(image);
        txtHotTotal.setText("T : " + g.formatter.format(tot));
    }

    /**
     * Mirrors showHotGrid for rvBlockList and txtBlockTotal, including clearing the adapter when
     * the array is empty. The one difference is the extra constructor argument passed to
     * CodeAmountAdaptor.
     */
    private void showBlockGrid(JSONArray image)
    {
        BlockListData=getDataToDisplay(image);
        if (BlockListData.size() != 0) {
            BlockAdapter = new CodeAmountAdaptor(BlockListData,1);
            BlockAdapter.notifyDataSetChanged();

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvBlockList.setLayoutManager(linearLayoutManager);
            rvBlockList.setItemAnimator(new DefaultItemAnimator());

            rvBlockList.setAdapter(BlockAdapter);
            BlockAdapter.setOnItemClickListener(new CodeAmountAdaptor.ItemListener() {
                public void onCodeClick(CodeAmountItem item) {

                    Intent intent = new Intent(getApplicationContext(), frmCodeSalesList.class);
                    intent.putExtra("Code", item.getCode());
                    intent.putExtra("PeriodUnkid",Periodunkid);
                    intent.putExtra("DimensionUnkid",Dimensionunkid);
                    startActivityForResult(intent,1);
                }
            });
        }
        else
        {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
            rvBlockList.setLayoutManager(linearLayoutManager);
            rvBlockList.setItemAnimator(new DefaultItemAnimator());
            rvBlockList.setAdapter(null);
        }
        double tot = GetSumAmount(image);
        txtBlockTotal.setText("T : " + g.formatter.format(tot));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Only a return from frmCodeSalesList with RESULT_OK reloads. A cancelled return leaves
        // both lists as they were.
        if (requestCode == 1 && resultCode == RESULT_OK)
        {
            RefreshList();
        }
    }

    /**
     * Fetches both lists in one POST, whose JSON body is built from four string parameters.
     * String.valueOf on a null field sends the text "null". The request goes through the app-wide
     * SingletonRequestQueue.
     */
    private void RefreshList() {
        String url = getString(R.string.base_url)+ "/admin/getRefListForCustomerForAn";

        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<String, String>();

        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("period", String.valueOf(Periodunkid));
        params.put("dimension", String.valueOf(Dimensionunkid));
        params.put("periodtype", String.valueOf(PeriodType));

        // Wrapping the map in a JSONObject makes every parameter a JSON string, including the
        // numeric user id.
        JSONObject jsonObject = new JSONObject(params);

        // Request a JSONObject response from the provided URL.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url,jsonObject ,new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getJSONArray throws if either key is missing or is not an array. Both reads
                    // happen before either grid is drawn, so a bad response shows a toast and
                    // leaves both lists unchanged.
                    HotData= response.getJSONArray("HotData");
                    BlockData= response.getJSONArray("BlockData");

                    showHotGrid(HotData);
                    showBlockGrid(BlockData);

                }
                catch(Exception ex){
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure only shows a toast; the grids keep whatever the last
                // successful refresh put in them.
                Toast.makeText(getApplicationContext(),"response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Add the request to the RequestQueue.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(jsObjRequest);
    }
}
