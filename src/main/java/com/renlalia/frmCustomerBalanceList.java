/*
 * Loads a balance for each user, shows them in a searchable list with a grand total, and offers
 * actions on each row. RefreshList picks the request scope from the user type and
 * Globals.FormType. A "Success" reply goes to showGrid, which converts rows through
 * getDataToDisplay and installs a fresh adapter with the row callbacks. getDataToDisplay also sets
 * the total label. The cash buttons go through AskAmount to SaveCash. A successful save sets
 * RESULT_OK and calls RefreshList, so the balances shown are always reloaded from the server. The
 * search box filters through whichever adapter is current.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The credit lists: the users' balances (approved top-ups less cash-outs and what their sales cost).
// Admins and owners see every user; an agent sees the members (Globals.FormType 0) or only his own
// account with the house (FormType 1). A row offers the user's info, sales list, an SMS of the
// balance, and cash paid to (a cash-out) or received from (a top-up) the user, recorded approved.
public class frmCustomerBalanceList extends AppCompatActivity {
    Globals g = Globals.getInstance();
    private RecyclerView RecyclerList;
    /**
     * Null until the first successful load, which is why the search listener checks it.
     */
    private CustomerBalanceListAdaptor mAdapter;
    /**
     * Replaced on each load, never appended to.
     */
    List<CustomerBalanceItem> ListData;
    TextView lblTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_balance_list);
        RecyclerList = findViewById(R.id.RecyclerList);
        lblTotal = findViewById(R.id.lblTotal);
        setTitle("\u1021\u1000\u103c\u103d\u1031\u1038\u1005\u102c\u101b\u1004\u103a\u1038");
        RefreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu myMenu) {
        getMenuInflater().inflate(R.menu.customerlistmenu, myMenu);
        MenuItem searchItem = myMenu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; filtering
                // already happens on each text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Typing before the first reply has no effect, since there is no adapter yet to
                // filter.
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(query);
                }
                return true;
            }
        });
        return true;
    }

    private List<CustomerBalanceItem> getDataToDisplay(JSONArray Data) {
        List<CustomerBalanceItem> list = new ArrayList<>();
        // Each balance is added right after it is parsed, before the other fields are read. So a
        // row that fails later, for example on a non-numeric unkid, still counts in the total but
        // is not listed.
        double Total = 0;
        for (int i = 0; i < Data.length(); i++) {
            try {
                JSONObject jo = Data.getJSONObject(i);
                double Balance = Double.parseDouble(jo.getString("balance"));
                Total += Balance;
                CustomerBalanceItem item = new CustomerBalanceItem();
                item.setUnkid(Long.parseLong(jo.getString("unkid")));
                item.setUsername(jo.getString("username"));
                item.setUsertype(jo.getString("usertypeunkid"));
                item.setPhoneno(jo.getString("phoneno"));
                item.setBalance(Globals.formatter.format(Balance));
                // Every row starts collapsed after a load.
                item.setExpanded(false);
                list.add(item);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // Set from the full server list, so search filtering never changes the total shown.
        lblTotal.setText(Globals.formatter.format(Total));
        return list;
    }

    private void showGrid(JSONArray Data) {
        ListData = getDataToDisplay(Data);
        // Resets the shared Globals.SelectedRowIndex on each new list so no earlier selection
        // index carries over to the rebuilt rows.
        Globals.SelectedRowIndex = -1;
        mAdapter = new CustomerBalanceListAdaptor(ListData);
        RecyclerList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        RecyclerList.setItemAnimator(new DefaultItemAnimator());
        RecyclerList.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new CustomerBalanceListAdaptor.ItemListener() {
            @Override
            public void onItemClick(CustomerBalanceItem item, int position) {
            }

            @Override
            public void CustomerInfoOnClick(CustomerBalanceItem item, int position) {
                Intent intent = new Intent(getApplicationContext(),
                        g.getUserType() == 2 ? frmCustomerSetupForAgent.class : frmCustomerSetup.class);
                intent.putExtra("PassData", "Unkid");
                intent.putExtra("Unkid", String.valueOf(item.getUnkid()));
                startActivity(intent);
            }

            @Override
            public void cmdPaidOnClick(CustomerBalanceItem item, int position) {
                // Transaction type "65"; SaveCash gives it direction "-1" and the remark "Cash
                // Paid".
                AskAmount(item, "65");
            }

            @Override
            public void cmdReceivedOnClick(CustomerBalanceItem item, int position) {
                // Transaction type "60"; SaveCash gives it direction "1" and the remark "Cash
                // Received".
                AskAmount(item, "60");
            }

            @Override
            public void cmdDepositOnClick(CustomerBalanceItem item, int position) {
            }

            @Override
            public void cmdSMSOnClick(CustomerBalanceItem item, int position) {
                Intent intent = new Intent(getApplicationContext(), frmSendSMS.class);
                // The message is the username, a fixed label and the balance already formatted for
                // the row.
                intent.putExtra("PhoneNumber", item.getPhoneno());
                intent.putExtra("Message", item.getUsername() + " - \u101c\u1000\u103a\u1000\u103b\u1014\u103a\u1004\u103d\u1031 : " + item.getBalance());
                startActivity(intent);
            }

            @Override
            public void SalesListOnClick(CustomerBalanceItem item, int position) {
                Intent intent = new Intent(getApplicationContext(), frmAdminSalesList.class);
                // Sends the current dimension from Globals along with the row's user id.
                intent.putExtra("DimensionUnkid", String.valueOf(g.getDimension()));
                intent.putExtra("UserUnkid", String.valueOf(item.getUnkid()));
                startActivity(intent);
            }
        });
    }

    // Paid (transtype 65) or received (60): asks the amount, then records it.
    private void AskAmount(final CustomerBalanceItem item, final String TransType) {
        final EditText txtAmount = new EditText(this);
        // Opens a number keyboard for the amount field.
        txtAmount.setInputType(InputType.TYPE_CLASS_NUMBER);
        new AlertDialog.Builder(this)
                .setTitle((TransType.equals("60") ? "\u101b\u1004\u103d\u1031" : "\u1015\u1031\u1038\u1004\u103d\u1031") + " - " + item.getUsername())
                .setMessage("\u1015\u1019\u102c\u100f")
                .setView(txtAmount)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Commas are stripped, so "1,500" becomes "1500". Only text that
                        // General.isNumeric accepts is saved; anything else just closes the dialog
                        // with nothing recorded.
                        String Amount = txtAmount.getText().toString().replace(",", "");
                        if (General.isNumeric(Amount)) {
                            SaveCash(item, TransType, Amount);
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    private void SaveCash(CustomerBalanceItem item, String TransType, String Amount) {
        // Both cash directions post to the same top-up endpoint; only transtype, transio and
        // remark differ between them.
        String url = getString(R.string.base_url) + "/usercredit/SaveTopUpForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        // unkid "0" with operation "Add" makes a new entry. status "1" records it as approved, and
        // the unused payment fields go empty or "0".
        params.put("unkid", "0");
        params.put("userunkid", String.valueOf(item.getUnkid()));
        params.put("ptunkid", "0");
        params.put("refno", "");
        params.put("transid", "");
        params.put("transtype", TransType);
        // Any type other than "60" is sent with direction "-1".
        params.put("transio", TransType.equals("60") ? "1" : "-1");
        params.put("amount", Amount);
        params.put("status", "1");
        params.put("remark", TransType.equals("60") ? "Cash Received" : "Cash Paid");
        params.put("PayAccNo", "");
        params.put("PayDesc", "");
        params.put("PayCategory", "0");
        // The device name and the current user's name are sent with each entry.
        params.put("pcname", General.getDeviceName());
        params.put("username", g.getUserName());
        params.put("operation", "Add");
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                // Flags a change for the caller, then reloads so the updated
                                // balance and total appear.
                                setResult(RESULT_OK);
                                RefreshList();
                            } else {
                                // Any non-"Success" Result shows one fixed message rather than the
                                // server's text.
                                Toast.makeText(getApplicationContext(), "\u1019\u103e\u102c\u1038\u101a\u103d\u1004\u103a\u1038\u1014\u1031\u1015\u102b\u101e\u100a\u103a..!", Toast.LENGTH_LONG).show();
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
        requestQueue.add(request);
    }

    private void RefreshList() {
        String url = getString(R.string.base_url) + "/usercredit/getCustomerBalanceListForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<>();
        // An agent (type 2) with FormType 1 sends his own id as "user". Any other agent sends his
        // own id as "agent". Every other user type sends "0" for both fields.
        if (g.getUserType() == 2 && Globals.FormType == 1) {
            params.put("user", String.valueOf(g.getUserunkid()));
            params.put("agent", "0");
        } else if (g.getUserType() == 2) {
            params.put("user", "0");
            params.put("agent", String.valueOf(g.getUserunkid()));
        } else {
            params.put("user", "0");
            params.put("agent", "0");
        }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, new JSONObject(params),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                showGrid(response.getJSONArray("Data"));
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
        requestQueue.add(request);
    }
}
