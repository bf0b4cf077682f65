/*
 * Lists per-user rows fetched from the server for the period and dimension named in the launching
 * intent, and opens sales, edit, ledger, customer and sales-list screens for a chosen row.
 * onCreate reads the intent extras, sets the toolbar title from descriptions held in Globals, and
 * calls RefreshList. RefreshList posts the period and user to the server. On a Success reply,
 * showGrid turns the Data array into ActiveUserItem rows through getDataToDisplay and binds them
 * to a fresh adapter and row listener. The search box filters whichever adapter is current, and
 * screens started with request code 1 that finish with RESULT_OK make onActivityResult call
 * RefreshList again.
 */
package com.renlalia;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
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
import org.json.JSONException;
import org.json.JSONObject;

public class frmActiveUserListForAgent extends AppCompatActivity {
    /**
     * Shared Globals instance. Every routing decision below reads user type, period ids and
     * control flags from it. LedgerOnClick and SalesListOnClick also write the dimension and
     * period type into it before opening their screens.
     */
    Globals g = Globals.getInstance();
    /**
     * Period id from the PeriodUnkid extra, sent as the period value of every list request.
     * getStringExtra replaces the empty default with null when the extra is absent.
     */
    String Periodunkid ="";
    /**
     * Dimension id from the DimensionUnkid extra. It picks the toolbar title and is forwarded to
     * the ledger and sales-list screens. Those screens' callbacks also parse it with
     * Integer.parseInt, so it must hold integer text.
     */
    String Dimensionunkid ="";
    /**
     * Period type from the PeriodType extra. onCreate replaces it with "0" when the extra is
     * missing, and it only affects the toolbar title.
     */
    String PeriodType = "";

    private Toolbar toolbar;
    /**
     * Recreated by every displayLoader call. The response, error and exception paths of
     * RefreshList dismiss whichever instance is current.
     */
    private ProgressDialog pDialog;
    /**
     * Rows from the most recent Success reply. Each reply replaces the whole list rather than
     * merging into it.
     */
    List<ActiveUserItem> ListData;
    RecyclerView rvList;
    /**
     * Stays null until the first Success reply reaches showGrid, and the search listener checks
     * for null so typing before then does nothing. Each reload replaces it with a new adapter.
     */
    private ActiveUserListAdaptor mAdapter;

    /**
     * Reads the three extras, sets up the toolbar and its title, looks up the list view, then
     * starts the first load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_active_user_list_for_agent);
        setContentView(R.layout.activity_frm_active_user_list);
        // Extras are read as strings, and getStringExtra yields null for a missing key.
        // DimensionUnkid is expected to be present, since equals is called on it directly below,
        // while a missing PeriodType gets a default next.
        Intent intent = getIntent();
        Periodunkid = intent.getStringExtra("PeriodUnkid");
        Dimensionunkid = intent.getStringExtra("DimensionUnkid");
        PeriodType = intent.getStringExtra("PeriodType");

        // With the default "0", no dimension-1 title branch matches, so the title is left
        // unchanged. Under dimension 2 it falls to the else branch and shows getPeriodType22Desc.
        if (PeriodType == null) {
            PeriodType = "0";
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Neither the up arrow nor the home button is enabled, so the action bar offers no
        // navigation from here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);

        // Read up front but consulted only for the dimension 5 title.
        String Userlang =  g.getUserLanguage();

        // Dimension 1 maps period type "1" through "8" to getPeriodType11Desc through
        // getPeriodType18Desc, with the second digit following the period type. For example,
        // period type "3" gives getPeriodType13Desc. Any other period type leaves the title
        // unchanged.
        if(Dimensionunkid.equals("1")) {
            if (PeriodType.equals("1")) {
                getSupportActionBar().setTitle(g.getPeriodType11Desc());
            } else if (PeriodType.equals("2")) {
                getSupportActionBar().setTitle(g.getPeriodType12Desc());
            } else if (PeriodType.equals("3")) {
                getSupportActionBar().setTitle(g.getPeriodType13Desc());
            }  else if (PeriodType.equals("4")) {
                getSupportActionBar().setTitle(g.getPeriodType14Desc());
            } else if (PeriodType.equals("5")) {
                getSupportActionBar().setTitle(g.getPeriodType15Desc());
            } else if (PeriodType.equals("6")) {
                getSupportActionBar().setTitle(g.getPeriodType16Desc());
            } else if (PeriodType.equals("7")) {
                getSupportActionBar().setTitle(g.getPeriodType17Desc());
            } else if (PeriodType.equals("8")) {
                getSupportActionBar().setTitle(g.getPeriodType18Desc());
            }
        } else if(Dimensionunkid.equals("2")) {
            // Dimension 2 has two titles: period type "1" gives getPeriodType21Desc, and anything
            // else, including the default "0", gives getPeriodType22Desc.
            if (PeriodType.equals("1"))
                getSupportActionBar().setTitle(g.getPeriodType21Desc());
            else
                getSupportActionBar().setTitle(g.getPeriodType22Desc());
        } else if(Dimensionunkid.equals("3")) {
            getSupportActionBar().setTitle("3D");
        } else if(Dimensionunkid.equals("4")) {
            // Dimension 4 appends getD32Factor(), as formatted by the shared Globals.formatter, to
            // the "3D" label.
            getSupportActionBar().setTitle("3D" + Globals.formatter.format(g.getD32Factor()).toString());
        } else if(Dimensionunkid.equals("5")) {
            // Dimension 5 uses one of two fixed labels, chosen by whether the user language is
            // exactly "Unicode". The two labels differ only in the escaped characters after "3D".
            // Dimension values outside 1 to 5 set no title.
            if(Userlang.equals("Unicode"))
            {
                getSupportActionBar().setTitle("3D \u1011\u102d\u102f\u1004\u103a/\u1015\u102b/\u1010\u103d\u1032");

            } else
            {
                getSupportActionBar().setTitle("3D \u1011\u102d\u102f\u1004\u1039/\u1015\u102b/\u1010\u103c\u1032");
            }

        }

        // Resets the shared selected-row index to -1 before any rows exist. EditOnClick clears it
        // the same way before opening an edit screen.
        Globals.SelectedRowIndex = -1;

        // rvList must be assigned before RefreshList, because the reply handler runs showGrid,
        // which configures this view.
        rvList = (RecyclerView) findViewById(R.id.rvList);

        // Starts the asynchronous load, so onCreate returns before any rows arrive.
        RefreshList();

    }
    /**
     * Inflates the customerlistmenu menu and wires its action_search view to the list filter.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.customerlistmenu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        // The action view of action_search is cast to the AppCompat SearchView, so the menu item
        // must declare that class as its action view for the cast to succeed.
        SearchView searchView = (SearchView) searchItem.getActionView();

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView's default behaviour.
                // Filtering happens as the text changes instead.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Each keystroke hands the whole query text to the adapter's filter. Before the
                // first reply there is no adapter, so the text is ignored, though true is still
                // returned.
                if (mAdapter != null) {
                    mAdapter.getFilter().filter(newText);
                }
                return true;
            }
        });

        return true;
    }

    /**
     * Shows a modal loading dialog. setCancelable(false) means back presses do not close it, so
     * only the dismiss calls in RefreshList remove it. Each call builds a new dialog and
     * overwrites pDialog.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(frmActiveUserListForAgent.this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();

    }

    /**
     * Converts the Data array into list rows, one ActiveUserItem per JSON object, reading every
     * field with getString. A row whose object lacks a key, or whose userunkid is not integer
     * text, raises an exception that is caught per row. A toast then shows the message, that row
     * is skipped and the loop goes on. For example, an array of five objects with one missing
     * percent yields four items, and an array of length zero yields an empty list.
     */
    private List<ActiveUserItem> getDataToDisplay(JSONArray result)
    {
        List<ActiveUserItem> data_items = new ArrayList<>();
        for (int i = 0; i < result.length(); i++) {
            try {
                // getJSONObject throws if element i is not an object, and the catch below treats
                // that like any other bad row.
                JSONObject json_data = result.getJSONObject(i);

                ActiveUserItem item = new ActiveUserItem();

                item.setAmount(json_data.getString("adminwsamount"));
                item.setTotal(json_data.getString("totaladminwsamount"));
                item.setPercent(json_data.getString("percent"));
                item.setCommission(json_data.getString("admincwsamount"));
                item.setUsername(json_data.getString("username"));
                // userunkid is read as text and then parsed, so a value such as "15" becomes 15. A
                // value such as "15.0" or "abc" throws NumberFormatException and drops the row.
                item.setUserunkid(Integer.parseInt(json_data.getString("userunkid")));
                item.setPeriodunkid(json_data.getString("periodunkid"));
                item.setPeriodtype(json_data.getString("periodtype"));
                item.setUsertype(json_data.getString("usertypeunkid"));
                item.setD2access(json_data.getString("d2access"));
                item.setD2baccess(json_data.getString("d2baccess"));
                item.setD21access(json_data.getString("d21access"));
                item.setD3access(json_data.getString("d3access"));

                data_items.add(item);
            } catch (Exception ex) {
                // One toast is shown per failed row, so several bad rows give several toasts while
                // the good rows are still returned.
                Toast.makeText(this.getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        return data_items;
    }


    /**
     * Builds a fresh adapter over the parsed rows, attaches it with a new vertical
     * LinearLayoutManager, animates the change and installs the row listener. It runs on each
     * Success reply, so earlier adapters and their listeners are dropped.
     */
    private void showGrid(JSONArray result)
    {
        ListData = getDataToDisplay(result);

        mAdapter = new ActiveUserListAdaptor(ListData);

        mAdapter.notifyDataSetChanged();


        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        rvList.setLayoutManager(layoutManager);
        // setHasFixedSize(true) tells RecyclerView that adapter content changes do not alter the
        // view's own size, letting it skip a full relayout when items change.
        rvList.setHasFixedSize(true);
        rvList.setAdapter(mAdapter);

        // Records the current state of rvList so the layout change from the new adapter is
        // animated on the next frame.
        TransitionManager.beginDelayedTransition(rvList);


        // Row-action callbacks. The sales callbacks share one routing scheme. A Globals user type
        // of 2 opens frmCheckPeriodAgent. Type 3 chooses between the v2 and v3 admin sales screens
        // using the hot-control and overall-break flags and the row's user type, and any other
        // type opens the v2 admin screen. Period ids in the sales callbacks come from Globals, not
        // from the row.
        mAdapter.setOnItemClickListener(new ActiveUserListAdaptor.ItemListener() {
            @Override
            public void onItemClick(ActiveUserItem item) {

            }

            // D2 sales. The period is getPeriodD2A with dimension 1 when that id is positive,
            // otherwise getPeriodD2B with dimension 2; period type is always "1" and NewChannel
            // "0". For example, with getPeriodD2A() at 0 and getPeriodD2B() at 57, the extras
            // carry PeriodUnkid "57" and dimension "2". Every branch uses startActivity, so
            // returning from these screens does not trigger onActivityResult's reload.
            @Override
            public void D2SalesOnClick(ActiveUserItem item) {
                long Userunkid = item.getUserunkid();
                String Usertype = item.getUsertype();
                String Username = item.getUsername();

                // The agent check screen receives the dimension under the key DimensionUnkid and
                // also gets UserName.
                if (g.getUserType() == 2) //agent
                {
                    Intent intent = new Intent(getApplicationContext(), frmCheckPeriodAgent.class);

                    if(g.getPeriodD2A() > 0)
                    {
                        intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2A()));
                        intent.putExtra("DimensionUnkid", String.valueOf(1));
                        intent.putExtra("PeriodType", String.valueOf(1));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", Usertype);
                        intent.putExtra("UserName", Username);
                    }
                    else
                    {
                        intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2B()));
                        intent.putExtra("DimensionUnkid", String.valueOf(2));
                        intent.putExtra("PeriodType", String.valueOf(1));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", Usertype);
                        intent.putExtra("UserName", Username);

                    }


                    startActivity(intent);

                }
                else if (g.getUserType() == 3)
                {
                    // The v3 screen is reachable only when D2 hot control is 0 or the
                    // overall-break flag is 1, and even then a row of user type "4" goes to the v2
                    // screen. With hot control nonzero and the break flag not 1, every row opens
                    // v2.
                    if((g.getD2HotControl() == 0) || (g.getD2LimitOverAllBreak() == 1))
                    {
                        if(Usertype.equals("4"))
                        {
                            // The v2 admin screen receives the dimension under the key Dimension
                            // and no UserName. The agent and v3 screens instead get DimensionUnkid
                            // and UserName.
                            Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                            if(g.getPeriodD2A() > 0)
                            {
                                intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2A()));
                                intent.putExtra("Dimension", String.valueOf(1));
                                intent.putExtra("PeriodType", String.valueOf(1));
                                intent.putExtra("NewChannel", String.valueOf(0));
                                intent.putExtra("UserType", Usertype);
                            }
                            else
                            {
                                intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2B()));
                                intent.putExtra("Dimension", String.valueOf(2));
                                intent.putExtra("PeriodType", String.valueOf(1));
                                intent.putExtra("NewChannel", String.valueOf(0));
                                intent.putExtra("UserType", Usertype);
                            }

                            startActivity(intent);

                        } else
                        {
                            // The v3 admin screen gets the same extras as the agent check screen.
                            Intent intent = new Intent(getApplicationContext(), frmSales2dv3Admin.class);
                            if(g.getPeriodD2A() > 0)
                            {
                                intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2A()));
                                intent.putExtra("DimensionUnkid", String.valueOf(1));
                                intent.putExtra("PeriodType", String.valueOf(1));
                                intent.putExtra("NewChannel", String.valueOf(0));
                                intent.putExtra("UserType", Usertype);
                                intent.putExtra("UserName", Username);
                            }
                            else
                            {
                                intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2B()));
                                intent.putExtra("DimensionUnkid", String.valueOf(2));
                                intent.putExtra("PeriodType", String.valueOf(1));
                                intent.putExtra("NewChannel", String.valueOf(0));
                                intent.putExtra("UserType", Usertype);
                                intent.putExtra("UserName", Username);

                            }


                            startActivity(intent);
                        }


                    }
                    else
                    {
                        Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                        if(g.getPeriodD2A() > 0)
                        {
                            intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2A()));
                            intent.putExtra("Dimension", String.valueOf(1));
                            intent.putExtra("PeriodType", String.valueOf(1));
                            intent.putExtra("NewChannel", String.valueOf(0));
                            intent.putExtra("UserType", Usertype);
                        }
                        else
                        {
                            intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2B()));
                            intent.putExtra("Dimension", String.valueOf(2));
                            intent.putExtra("PeriodType", String.valueOf(1));
                            intent.putExtra("NewChannel", String.valueOf(0));
                            intent.putExtra("UserType", Usertype);
                        }

                        startActivity(intent);
                    }

                } else
                {
                    // User types other than 2 and 3 reach the v2 admin screen with the same extras
                    // as the type-3 v2 branches.
                    Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                    if(g.getPeriodD2A() > 0)
                    {
                        intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2A()));
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType", String.valueOf(1));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", Usertype);
                    }
                    else
                    {
                        intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2B()));
                        intent.putExtra("Dimension", String.valueOf(2));
                        intent.putExtra("PeriodType", String.valueOf(1));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", Usertype);
                    }

                    startActivity(intent);
                }


            }

            // D2B sales. Routing matches D2 sales but uses the second pair of period ids:
            // getPeriodD2AB with dimension 1 when positive, otherwise getPeriodD2BB with dimension
            // 2, with period type "2" throughout. For example, getPeriodD2AB() at 31 gives
            // PeriodUnkid "31", dimension "1" and period type "2" whatever getPeriodD2BB() holds.
            // These screens are also opened without a result request.
            @Override
            public void D2BSalesOnClick(ActiveUserItem item) {
                long Userunkid = item.getUserunkid();
                String Usertype = item.getUsertype();
                String Username = item.getUsername();

                if (g.getUserType() == 2) //agent
                {
                    Intent intent = new Intent(getApplicationContext(), frmCheckPeriodAgent.class);
                    if(g.getPeriodD2AB() > 0)
                    {
                        intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2AB()));
                        intent.putExtra("DimensionUnkid", String.valueOf(1));
                        intent.putExtra("PeriodType", String.valueOf(2));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", Usertype);
                        intent.putExtra("UserName", Username);
                    }
                    else
                    {
                        intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2BB()));
                        intent.putExtra("DimensionUnkid", String.valueOf(2));
                        intent.putExtra("PeriodType", String.valueOf(2));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", Usertype);
                        intent.putExtra("UserName", Username);

                    }


                    startActivity(intent);

                }
                else if (g.getUserType() == 3)
                {
                    // Uses the same D2 hot-control and overall-break flags as D2 sales to choose
                    // between v2 and v3.
                    if((g.getD2HotControl() == 0) || (g.getD2LimitOverAllBreak() == 1))
                    {
                        if(Usertype.equals("4"))
                        {
                            Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                            if(g.getPeriodD2AB() > 0)
                            {
                                intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2AB()));
                                intent.putExtra("Dimension", String.valueOf(1));
                                intent.putExtra("PeriodType", String.valueOf(2));
                                intent.putExtra("NewChannel", String.valueOf(0));
                                intent.putExtra("UserType", Usertype);
                            }
                            else
                            {
                                intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2BB()));
                                intent.putExtra("Dimension", String.valueOf(2));
                                intent.putExtra("PeriodType", String.valueOf(2));
                                intent.putExtra("NewChannel", String.valueOf(0));
                                intent.putExtra("UserType", Usertype);
                            }


                            startActivity(intent);
                        }
                        else
                        {
                            Intent intent = new Intent(getApplicationContext(), frmSales2dv3Admin.class);
                            if(g.getPeriodD2AB() > 0)
                            {
                                intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2AB()));
                                intent.putExtra("DimensionUnkid", String.valueOf(1));
                                intent.putExtra("PeriodType", String.valueOf(2));
                                intent.putExtra("NewChannel", String.valueOf(0));
                                intent.putExtra("UserType", Usertype);
                                intent.putExtra("UserName", Username);
                            }
                            else
                            {
                                intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2BB()));
                                intent.putExtra("DimensionUnkid", String.valueOf(2));
                                intent.putExtra("PeriodType", String.valueOf(2));
                                intent.putExtra("NewChannel", String.valueOf(0));
                                intent.putExtra("UserType", Usertype);
                                intent.putExtra("UserName", Username);

                            }


                            startActivity(intent);
                        }


                    }
                    else
                    {
                        Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                        if(g.getPeriodD2AB() > 0)
                        {
                            intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2AB()));
                            intent.putExtra("Dimension", String.valueOf(1));
                            intent.putExtra("PeriodType", String.valueOf(2));
                            intent.putExtra("NewChannel", String.valueOf(0));
                            intent.putExtra("UserType", Usertype);
                        }
                        else
                        {
                            intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2BB()));
                            intent.putExtra("Dimension", String.valueOf(2));
                            intent.putExtra("PeriodType", String.valueOf(2));
                            intent.putExtra("NewChannel", String.valueOf(0));
                            intent.putExtra("UserType", Usertype);
                        }


                        startActivity(intent);
                    }

                } else
                {
                    Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                    if(g.getPeriodD2AB() > 0)
                    {
                        intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2AB()));
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType", String.valueOf(2));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", Usertype);
                    }
                    else
                    {
                        intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2BB()));
                        intent.putExtra("Dimension", String.valueOf(2));
                        intent.putExtra("PeriodType", String.valueOf(2));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", Usertype);
                    }

                    startActivity(intent);
                }

            }

            @Override
            public void D32SalesOnClick(ActiveUserItem item) {

            }

            @Override
            public void D33SalesOnClick(ActiveUserItem item) {

            }

            // D21 sales. Dimension is "1" and NewChannel "1" in every branch. The period is the
            // first positive id among getPeriodD211 through getPeriodD216, with period types "3"
            // through "8" in the same order. If none is positive, it falls back to getPeriodD211
            // with type "3". For example, D211 and D212 at 0 and D213 at 42 give PeriodUnkid "42"
            // and period type "5", and a later positive D216 is ignored.
            @Override
            public void D21SalesOnClick(ActiveUserItem item) {
                long Userunkid = item.getUserunkid();
                String Usertype = item.getUsertype();
                String Username = item.getUsername();

                if(g.getUserType() == 2) // agent
                {
                    Intent intent = new Intent(getApplicationContext(), frmCheckPeriodAgent.class);
                    intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                    intent.putExtra("DimensionUnkid", String.valueOf(1));
                    intent.putExtra("NewChannel", String.valueOf(1));
                    intent.putExtra("UserType", Usertype);
                    intent.putExtra("UserName", Username);

                    // The checks run in order, so the earliest positive id wins even when several
                    // are set.
                    if(g.getPeriodD211() > 0)
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()));
                        intent.putExtra("PeriodType",  String.valueOf(3));
                    }
                    else if(g.getPeriodD212() > 0)
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD212()));
                        intent.putExtra("PeriodType",  String.valueOf(4));

                    }
                    else if(g.getPeriodD213() > 0)
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD213()));
                        intent.putExtra("PeriodType",  String.valueOf(5));

                    }
                    else if(g.getPeriodD214() > 0)
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD214()));
                        intent.putExtra("PeriodType",  String.valueOf(6));

                    }
                    else if(g.getPeriodD215() > 0)
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD215()));
                        intent.putExtra("PeriodType",  String.valueOf(7));

                    }
                    else if(g.getPeriodD216() > 0)
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD216()));
                        intent.putExtra("PeriodType",  String.valueOf(8));

                    }
                    else
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()));
                        intent.putExtra("PeriodType",  String.valueOf(3));
                    }

                    startActivity(intent);

                }
                else if (g.getUserType() == 3)
                {
                    // Same flag test as the other D2 callbacks, and row user type "4" still goes
                    // to v2.
                    if((g.getD2HotControl() == 0) || (g.getD2LimitOverAllBreak() == 1))
                    {
                        if(Usertype.equals("4"))
                        {

                            Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                            intent.putExtra("NewChannel", String.valueOf(1));
                            intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                            intent.putExtra("Dimension", String.valueOf(1));
                            intent.putExtra("UserType", Usertype);

                            if(g.getPeriodD211() > 0)
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()));
                                intent.putExtra("PeriodType",  String.valueOf(3));
                            }
                            else if(g.getPeriodD212() > 0)
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD212()));
                                intent.putExtra("PeriodType",  String.valueOf(4));

                            }
                            else if(g.getPeriodD213() > 0)
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD213()));
                                intent.putExtra("PeriodType",  String.valueOf(5));

                            }
                            else if(g.getPeriodD214() > 0)
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD214()));
                                intent.putExtra("PeriodType",  String.valueOf(6));

                            }
                            else if(g.getPeriodD215() > 0)
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD215()));
                                intent.putExtra("PeriodType",  String.valueOf(7));

                            }
                            else if(g.getPeriodD216() > 0)
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD216()));
                                intent.putExtra("PeriodType",  String.valueOf(8));

                            }
                            else
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()));
                                intent.putExtra("PeriodType",  String.valueOf(3));
                            }

                            startActivity(intent);

                        }
                        else
                        {
                            Intent intent = new Intent(getApplicationContext(), frmSales2dv3Admin.class);
                            intent.putExtra("NewChannel", String.valueOf(1));
                            intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                            intent.putExtra("DimensionUnkid", String.valueOf(1));
                            intent.putExtra("NewChannel", String.valueOf(1));
                            intent.putExtra("UserType", Usertype);
                            intent.putExtra("UserName", Username);

                            if(g.getPeriodD211() > 0)
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()));
                                intent.putExtra("PeriodType",  String.valueOf(3));
                            }
                            else if(g.getPeriodD212() > 0)
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD212()));
                                intent.putExtra("PeriodType",  String.valueOf(4));

                            }
                            else if(g.getPeriodD213() > 0)
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD213()));
                                intent.putExtra("PeriodType",  String.valueOf(5));

                            }
                            else if(g.getPeriodD214() > 0)
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD214()));
                                intent.putExtra("PeriodType",  String.valueOf(6));

                            }
                            else if(g.getPeriodD215() > 0)
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD215()));
                                intent.putExtra("PeriodType",  String.valueOf(7));

                            }
                            else if(g.getPeriodD216() > 0)
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD216()));
                                intent.putExtra("PeriodType",  String.valueOf(8));

                            }
                            else
                            {
                                intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()));
                                intent.putExtra("PeriodType",  String.valueOf(3));
                            }

                            startActivity(intent);

                        }


                    }
                    else
                    {
                        Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                        intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("NewChannel", String.valueOf(1));
                        intent.putExtra("UserType", Usertype);

                        if(g.getPeriodD211() > 0)
                        {
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()));
                            intent.putExtra("PeriodType",  String.valueOf(3));
                        }
                        else if(g.getPeriodD212() > 0)
                        {
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD212()));
                            intent.putExtra("PeriodType",  String.valueOf(4));

                        }
                        else if(g.getPeriodD213() > 0)
                        {
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD213()));
                            intent.putExtra("PeriodType",  String.valueOf(5));

                        }
                        else if(g.getPeriodD214() > 0)
                        {
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD214()));
                            intent.putExtra("PeriodType",  String.valueOf(6));

                        }
                        else if(g.getPeriodD215() > 0)
                        {
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD215()));
                            intent.putExtra("PeriodType",  String.valueOf(7));

                        }
                        else if(g.getPeriodD216() > 0)
                        {
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD216()));
                            intent.putExtra("PeriodType",  String.valueOf(8));

                        }
                        else
                        {
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()));
                            intent.putExtra("PeriodType",  String.valueOf(3));
                        }

                        startActivity(intent);
                    }

                } else
                {
                    Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                    intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                    intent.putExtra("Dimension", String.valueOf(1));
                    intent.putExtra("NewChannel", String.valueOf(1));
                    intent.putExtra("UserType", Usertype);

                    if(g.getPeriodD211() > 0)
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()));
                        intent.putExtra("PeriodType",  String.valueOf(3));
                    }
                    else if(g.getPeriodD212() > 0)
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD212()));
                        intent.putExtra("PeriodType",  String.valueOf(4));

                    }
                    else if(g.getPeriodD213() > 0)
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD213()));
                        intent.putExtra("PeriodType",  String.valueOf(5));

                    }
                    else if(g.getPeriodD214() > 0)
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD214()));
                        intent.putExtra("PeriodType",  String.valueOf(6));

                    }
                    else if(g.getPeriodD215() > 0)
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD215()));
                        intent.putExtra("PeriodType",  String.valueOf(7));

                    }
                    else if(g.getPeriodD216() > 0)
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD216()));
                        intent.putExtra("PeriodType",  String.valueOf(8));

                    }
                    else
                    {
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()));
                        intent.putExtra("PeriodType",  String.valueOf(3));
                    }

                    startActivity(intent);
                }


            }

            // D3 sales. Every branch passes getPeriodD3 and dimension "3". The agent screen also
            // gets NewChannel "0" and period type "0", and the type-3 decision uses the separate
            // D3 hot-control and overall-break flags. Every target except frmSales3dv3Admin is
            // started with request code 1, so a RESULT_OK return reloads the list.
            @Override
            public void D3SalesOnClick(ActiveUserItem item) {
                long Userunkid = item.getUserunkid();
                String Usertype = item.getUsertype();
                String Username = item.getUsername();

                if (g.getUserType() == 2) //agent
                {
                    Intent intent = new Intent(getApplicationContext(), frmCheckPeriodAgent.class);
                    intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                    intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD3()));
                    intent.putExtra("DimensionUnkid", String.valueOf(3));
                    intent.putExtra("UserType", Usertype);
                    intent.putExtra("UserName", Username);
                    intent.putExtra("NewChannel", String.valueOf(0));
                    intent.putExtra("PeriodType",  String.valueOf(0));

                    startActivityForResult(intent,1);

                }
                else if (g.getUserType() == 3)
                {
                    // Unlike the D2 callbacks, this reads getD3HotControl and
                    // getD3LimitOverAllBreak. With hot control 0 or break 1, type-"4" rows go to
                    // frmSales3dv2Admin and others go to frmSales3dv3Admin.
                    if((g.getD3HotControl() == 0) || (g.getD3LimitOverAllBreak() == 1))
                    {
                        if(Usertype.equals("4"))
                        {
                            // frmSales3dv2Admin gets the period under the key Period and the
                            // dimension under Dimension, with no UserName.
                            Intent intent = new Intent(getApplicationContext(), frmSales3dv2Admin.class);
                            intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                            intent.putExtra("Period", String.valueOf(g.getPeriodD3()));
                            intent.putExtra("Dimension", String.valueOf(3));
                            intent.putExtra("UserType", Usertype);

                            startActivityForResult(intent,1);
                        }
                        else
                        {
                            // frmSales3dv3Admin gets PeriodUnkid, DimensionUnkid and UserName. It
                            // is started without a result request, so returning from it leaves the
                            // list as it was.
                            Intent intent = new Intent(getApplicationContext(), frmSales3dv3Admin.class);
                            intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD3()));
                            intent.putExtra("DimensionUnkid", String.valueOf(3));
                            intent.putExtra("UserType", Usertype);
                            intent.putExtra("UserName", Username);

                            startActivity(intent);
                        }


                    }
                    else
                    {
                        Intent intent = new Intent(getApplicationContext(), frmSales3dv2Admin.class);
                        intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                        intent.putExtra("Period", String.valueOf(g.getPeriodD3()));
                        intent.putExtra("Dimension", String.valueOf(3));
                        intent.putExtra("UserType", Usertype);

                        startActivityForResult(intent,1);
                    }

                } else
                {
                    Intent intent = new Intent(getApplicationContext(), frmSales3dv2Admin.class);
                    intent.putExtra("UserUnkid", String.valueOf(Userunkid));
                    intent.putExtra("Period", String.valueOf(g.getPeriodD3()));
                    intent.putExtra("Dimension", String.valueOf(3));
                    intent.putExtra("UserType", Usertype);

                    startActivityForResult(intent,1);
                }

            }


            // Opens a sales edit screen for the row's own period, deriving dimension and period
            // type by matching that period against the Globals ids. Any exception is shown in a
            // toast and nothing is opened. This includes NumberFormatException when the row's
            // periodunkid is not integer text.
            @Override
            public void EditOnClick(ActiveUserItem item) {
                try {
                    long Userunkid = item.getUserunkid();
                    String Usertype = item.getUsertype();
                    String Username = item.getUsername();
                    int Periodunkid = Integer.parseInt(item.getPeriodunkid());

                    Globals.SelectedRowIndex = -1;

                    Intent intent = new Intent();

                    // User types 3 and 5 edit through frmAdminSalesEdit, and every other type,
                    // including agents, through frmAgentSalesEdit.
                    if(g.getUserType() == 3 || g.getUserType() == 5)
                    {
                        intent = new Intent(getApplicationContext(), frmAdminSalesEdit.class);
                    } else
                    {
                        intent = new Intent(getApplicationContext(), frmAgentSalesEdit.class);
                    }


                    intent.putExtra("UserUnkid",String.valueOf(Userunkid));
                    // The edit screens get the period under Period, not PeriodUnkid, and the
                    // dimension under Dimension.
                    intent.putExtra("Period",String.valueOf(Periodunkid));

                    // The comparisons run in a fixed order and the first equal id wins. As
                    // dimension/period type: D2A gives 1/1, D2AB 1/2, D211 to D216 give dimension
                    // 1 with types 3 to 8, D2B 2/1, D2BB 2/2, D3 3/0, D32 4/0 and D33 5/0. For
                    // example, a row period of 88 that equals only getPeriodD2BB() gives Dimension
                    // "2" and PeriodType "2". If two Globals ids are equal, the earlier check
                    // decides.
                    if(Periodunkid == g.getPeriodD2A())
                    {
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType",  String.valueOf(1));
                    }
                    else if(Periodunkid == g.getPeriodD2AB())
                    {
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType",  String.valueOf(2));
                    }
                    else if(Periodunkid == g.getPeriodD211())
                    {
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType",  String.valueOf(3));
                    }
                    else if(Periodunkid == g.getPeriodD212())
                    {
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType",  String.valueOf(4));
                    }
                    else if(Periodunkid == g.getPeriodD213())
                    {
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType",  String.valueOf(5));
                    }
                    else if(Periodunkid == g.getPeriodD214())
                    {
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType",  String.valueOf(6));
                    }
                    else if(Periodunkid == g.getPeriodD215())
                    {
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType",  String.valueOf(7));
                    }
                    else if(Periodunkid == g.getPeriodD216())
                    {
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType",  String.valueOf(8));
                    }
                    else if(Periodunkid == g.getPeriodD2B())
                    {
                        intent.putExtra("Dimension", String.valueOf(2));
                        intent.putExtra("PeriodType",  String.valueOf(1));
                    }
                    else if(Periodunkid == g.getPeriodD2BB())
                    {
                        intent.putExtra("Dimension", String.valueOf(2));
                        intent.putExtra("PeriodType",  String.valueOf(2));
                    }
                    else if(Periodunkid == g.getPeriodD3())
                    {
                        intent.putExtra("Dimension", String.valueOf(3));
                        intent.putExtra("PeriodType",  String.valueOf(0));
                    }
                    else if(Periodunkid == g.getPeriodD32())
                    {
                        intent.putExtra("Dimension", String.valueOf(4));
                        intent.putExtra("PeriodType",  String.valueOf(0));
                    }
                    else if(Periodunkid == g.getPeriodD33())
                    {
                        intent.putExtra("Dimension", String.valueOf(5));
                        intent.putExtra("PeriodType",  String.valueOf(0));
                    }
                    else
                    {
                        // A period matching none of the Globals ids falls back to dimension 1 with
                        // period type 0.
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType",  String.valueOf(0));
                    }

                    intent.putExtra("UserType", Usertype);
                    intent.putExtra("UserName", Username);

                    // Request code 1 lets a RESULT_OK return from the edit screen reload the list.
                    startActivityForResult(intent,1);

                } catch (Exception ex) {
                    Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            // Opens frmHotListAgent for the row with HBLType "3", passing the row's period and
            // period type but the activity's own dimension. The dimension and period type are also
            // written into Globals before the screen starts. Both Dimensionunkid and the row's
            // periodtype must be integer text for Integer.parseInt here.
            @Override
            public void LedgerOnClick(ActiveUserItem item) {
                Intent intent = new Intent(getApplicationContext(), frmHotListAgent.class);
                intent.putExtra("UserUnkid",String.valueOf(item.getUserunkid()));
                intent.putExtra("UserName",item.getUsername());
                intent.putExtra("PeriodUnkid", item.getPeriodunkid());
                intent.putExtra("PeriodType", item.getPeriodtype());
                intent.putExtra("DimensionUnkid", Dimensionunkid);
                intent.putExtra("HBLType", "3");

                g.setDimension(Integer.parseInt(Dimensionunkid));
                g.setPeriodType(Integer.parseInt(item.getPeriodtype()));

                startActivityForResult(intent, 1);

            }

            // Opens the customer setup screen for the row's user: frmCustomerSetupForAgent when
            // the Globals user type is 2, and frmCustomerSetup otherwise. Both branches build the
            // same extras and use request code 1.
            @Override
            public void CustomerInfoOnClick(ActiveUserItem item) {
                if(g.getUserType() == 2) //agent
                {
                    Intent intent = new Intent(getApplicationContext(), frmCustomerSetupForAgent.class);
                    long Unkid = item.getUserunkid();
                    // PassData holds the literal text "Unkid", the same text as the key under
                    // which the user id is put.
                    intent.putExtra("PassData", "Unkid");
                    intent.putExtra("Unkid", String.valueOf(Unkid));

                    startActivityForResult(intent,1);
                } else
                {
                    Intent intent = new Intent(getApplicationContext(), frmCustomerSetup.class);
                    long Unkid = item.getUserunkid();
                    intent.putExtra("PassData", "Unkid");
                    intent.putExtra("Unkid", String.valueOf(Unkid));

                    startActivityForResult(intent,1);
                }


            }

            // Opens frmSalesCurrentListAdmin for every user type, with the row's period, the
            // activity's dimension and the row's user id. Dimension and period type are first
            // written into Globals the same way LedgerOnClick does, with the same integer-text
            // requirement.
            @Override
            public void SalesListOnClick(ActiveUserItem item) {
                long Userunkid = item.getUserunkid();
                Intent intent = new Intent(getApplicationContext(), frmSalesCurrentListAdmin.class);
                intent.putExtra("PeriodUnkid",item.getPeriodunkid());
                intent.putExtra("DimensionUnkid", Dimensionunkid);
                intent.putExtra("UserUnkid", String.valueOf(Userunkid));

                g.setDimension(Integer.parseInt(Dimensionunkid));
                g.setPeriodType(Integer.parseInt(item.getPeriodtype()));

                startActivityForResult(intent, 1);


            }


        });

    }

    /**
     * Reloads only when a screen started with request code 1 returns RESULT_OK. A cancel, or any
     * other request code, leaves the current rows and adapter in place.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
        super.onActivityResult(reqCode, resCode, data);
        if(reqCode ==1)
        {
            if(resCode == RESULT_OK)
            {
                RefreshList();
            }

        }
    }

    /**
     * Fetches the rows for Periodunkid. It shows the loader, posts a JSON body and returns at
     * once, and Volley calls one of the two listeners later; both paths dismiss the loader. Rows
     * are replaced only on a Success reply, so a failed reload keeps the previous list on screen.
     */
    private void RefreshList()
    {
        try {
            displayLoader();
            // The endpoint path is appended to the base_url string resource.
            String url = getString(R.string.base_url) + "/admin/getPercentListForAgentForAn";
            // Requests go through the queue held by SingletonRequestQueue, obtained with the
            // application context.
            RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

            Map<String, String> params = new HashMap<>();
            params.put("period", Periodunkid);

            // Agents (user type 2) ask for their own user id, and every other user type sends "0".
            // For example, an agent with id 12 on period "57" sends period "57", user "12" and
            // sort "0".
            if(g.getUserType() == 2)
            {
                params.put("user",String.valueOf(g.getUserunkid()));
            } else
            {
                params.put("user",String.valueOf(0));
            }

            // sort is fixed at "0". The map holds only strings, so every value in the body is sent
            // as a JSON string.
            params.put("sort", "0");
            JSONObject parameters = new JSONObject(params);


            // A POST JsonObjectRequest sends parameters as the request body and parses the reply
            // as a JSON object. Volley delivers both listeners on the main thread, so showGrid can
            // touch views directly.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, parameters,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The reply must carry a Result key. Any value other than Success
                                // just closes the loader, with no message and no change to the
                                // list. A missing Result or Data key throws JSONException, which
                                // is handled below.
                                if (response.getString("Result").equals("Success")) {
                                    JSONArray result = new JSONArray();
                                    result = response.getJSONArray("Data");

                                    showGrid(result);

                                }

                                // Dismissed after showGrid, so the dialog covers the parsing and
                                // binding of rows.
                                pDialog.dismiss();

                            } catch (JSONException e) {
                                // Shows the JSON message with a "response error: " prefix for a
                                // long duration, then closes the loader.
                                Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                pDialog.dismiss();

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Volley errors arrive here, including network failures, timeouts,
                            // error statuses and a reply that is not valid JSON. The message is
                            // shown briefly, the loader is closed, and the list keeps whatever
                            // rows it had.
                            Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                            pDialog.dismiss();

                        }
                    });

            // The first argument is the initial timeout in milliseconds, set to 0. The retry count
            // and backoff multiplier keep Volley's defaults.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

            // Queuing returns immediately, and the request runs on Volley's worker threads.
            requestQueue.add(request);

        } catch (Exception ex) {
            // Any exception while building or queuing the request only closes the loader, with no
            // message.
            pDialog.dismiss();
        }

    }
}
