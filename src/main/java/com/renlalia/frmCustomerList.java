/*
 * Shows the customer accounts the signed-in user may manage as a searchable RecyclerView list
 * fetched from the server, and sends each row's buttons to sales, setup and status screens.
 * onCreate sets up the toolbar and add button, then calls RefreshList. RefreshList shows a
 * blocking loader and POSTs the user's id to an endpoint chosen by user type. On a "Success" reply
 * it hands the Data array to showGrid, which builds the items, installs a new adapter and one
 * listener that builds Intents from row values and Globals values. The pDialog and mAdapter fields
 * are shared with the asynchronous Volley callbacks.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.transition.TransitionManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the list screen; every network reply arrives on Volley callbacks that touch
 * pDialog, mAdapter and ListData, so those fields must stay valid between RefreshList and its
 * callbacks.
 */
public class frmCustomerList extends AppCompatActivity {

    /**
     * Items shown by the current adapter; replaced as a whole by showGrid on each successful load
     * rather than edited in place.
     */
    List<CustomerListItem> ListData;
    private RecyclerView RecyclerCustomerList;
    /**
     * Null until the first successful load reaches showGrid; the search listener checks for null
     * before filtering, and each reload replaces it with a new instance.
     */
    private CustomerListGridAdaptor mAdapter;

    /**
     * Created once in onCreate and reused by ShowResetFinishedMsg, so its title, message and
     * button are overwritten on every use rather than accumulated.
     */
    AlertDialog.Builder builder;
    private Toolbar toolbar;
    /**
     * Shared singleton read throughout for the signed-in user's type, id, language and the period
     * and control values that decide which sales screen opens.
     */
    Globals g = Globals.getInstance();
    /**
     * Replaced by each displayLoader call; the Volley callbacks dismiss whichever dialog the field
     * holds when they run, so displayLoader must run before any request whose callbacks call
     * dismiss.
     */
    private ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_customer_list);

        toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // getSupportActionBar() is non-null here only because setSupportActionBar was called on
        // the line before with the layout's toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The title is one of two escaped strings, chosen by whether the user's language setting
        // equals exactly "Unicode"; any other value, including a different case, takes the else
        // branch.
        if (g.getUserLanguage().equals("Unicode")) {
            getSupportActionBar().setTitle("\u1019\u102c\u1000\u102c\u1019\u103b\u102c\u1038");
        }else{
            getSupportActionBar().setTitle("\u1019\u102c\u1000\u102c\u1019\u103a\u102c\u1038");
        }
        FloatingActionButton btnAdd = findViewById(R.id.cmdAdd);
        // The add button opens a blank setup screen; user type 2 gets the agent variant, every
        // other type the general one.
        btnAdd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (g.getUserType() == 2) {
                    ShowAgentCustomerInfo();
                }else{
                    ShowCustomerInfo();
                }
                // finish() runs right after startActivity, so this list instance is gone when the
                // setup screen closes, and returning to a list means creating a new instance,
                // which reloads the data in onCreate.
                finish();
            }
        });

        // Clears the shared selected-row index to -1 before any list is loaded, so no row from an
        // earlier screen stays selected.
        g.SelectedRowIndex = -1;
        RecyclerCustomerList = (RecyclerView)findViewById(R.id.RecyclerCustomerList);

        // The builder needs this Activity as its context, so it is created here in onCreate and
        // not at field initialisation.
        builder = new AlertDialog.Builder(this);
        // Starts the asynchronous load; the list stays empty and mAdapter stays null until the
        // server reply arrives.
        RefreshList();
    }

    /**
     * Opens the agent setup screen in create mode: PassData "False" with Unkid "0" tells the
     * screen there is no existing record, unlike CustomerInfoOnClick which passes "Unkid" and a
     * real id.
     */
    private void ShowAgentCustomerInfo() {
        Intent intent = new Intent(this, frmCustomerSetupForAgent.class);
        intent.putExtra("PassData", "False");
        intent.putExtra("Unkid", "0");
        startActivity(intent);
    }

    /**
     * Same create-mode extras as ShowAgentCustomerInfo, but for the non-agent setup screen.
     */
    private void ShowCustomerInfo() {
        Intent intent = new Intent(this, frmCustomerSetup.class);
        intent.putExtra("PassData", "False");
        intent.putExtra("Unkid", "0");
        startActivity(intent);
    }

    /**
     * Sends a fixed plain-text message through the system chooser; passing null as the chooser
     * title leaves the platform's default title.
     */
    private void ShareMe() {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "This is my text to send.");
        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, null));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu myMenu) {
        getMenuInflater().inflate(R.menu.customerlistmenu, myMenu);

        MenuItem searchItem = myMenu.findItem(R.id.action_search);
        // The search field is the menu item's action view, declared in the customerlistmenu
        // resource; the cast assumes that item uses the androidx SearchView.
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String arg0) {
                // Returning false leaves submit to SearchView's default handling; filtering
                // already happened keystroke by keystroke in onQueryTextChange.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // The adapter only exists once the list has been loaded
                if (mAdapter != null) {
                    // Filtering runs on each text change, including the empty string when the box
                    // is cleared; the adapter's filter decides what an empty query matches.
                    mAdapter.getFilter().filter(query);
                }
                // Returning true marks the change as handled by this listener.
                return true;
            }
        });


        return true;
    }

    /**
     * Builds a fresh modal loader each call; setCancelable(false) keeps the user from dismissing
     * it with back, so only the request callbacks or RefreshList's catch close it.
     */
    private void displayLoader() {
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading Data...");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
        pDialog.show();
    }
    /**
     * Converts each JSON element into a CustomerListItem. The try sits inside the loop, so one bad
     * element is skipped with a toast while the rest still load; for three elements where the
     * second has unkid "abc", parseLong throws, and the result holds the first and third. An empty
     * array gives an empty list.
     */
    private List<CustomerListItem> getDataToDisplay(JSONArray jsonArray)
    {
        List<CustomerListItem> myDataset = new ArrayList<>();

        for (int i = 0; i < jsonArray.length(); i++) {

            try {
                JSONObject data = jsonArray.getJSONObject(i);

                // unkid is read as a string and parsed to long, so a missing key throws
                // JSONException and a non-numeric value throws NumberFormatException; both land in
                // the catch below.
                long Unkid = Long.parseLong(data.getString("unkid"));
                String Username = data.getString("username");
                String Usertype = data.getString("usertypeunkid");
                String BlockStatus = data.getString("blockstatus");
                String D2Access = data.getString("d2access");
                String D2BAccess = data.getString("d2baccess");
                String D21Access = data.getString("d21access");
                String D3Access = data.getString("d3access");


                // The last argument is always false for freshly loaded rows; every other field is
                // passed through as the server's string.
                myDataset.add(new CustomerListItem(Unkid,
                                                    Username,
                                                    Usertype,
                                                    BlockStatus,
                                                   D2Access,
                                                   D2BAccess,
                                                   D21Access,
                                                   D3Access,
                                                   false));


            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        return myDataset;
    }

    /**
     * Runs on the main thread from the Volley response callback. It replaces ListData and the
     * adapter together, so the search filter and the click listener both work on the newest data.
     */
    private void showGrid(JSONArray jsonArray){

        ListData = getDataToDisplay(jsonArray);

        mAdapter = new CustomerListGridAdaptor(ListData);
        // The new adapter has no RecyclerView attached yet; setAdapter below is what makes the
        // view draw the new items.
        mAdapter.notifyDataSetChanged();

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        RecyclerCustomerList.setLayoutManager(llm);
        // setHasFixedSize(true) tells the RecyclerView that adapter content changes never alter
        // its own size, so it can skip re-measuring itself on item changes.
        RecyclerCustomerList.setHasFixedSize(true);
        RecyclerCustomerList.setAdapter(mAdapter);
        // Animates the layout change caused by the new adapter on the next frame.
        TransitionManager.beginDelayedTransition(RecyclerCustomerList);

        //Button Click Event...
        mAdapter.setOnItemClickListener(new CustomerListGridAdaptor.ItemListener() {
            @Override
            public void onItemClick(CustomerListItem item) {
            }

            // Opens a 2D sales screen for the row. The screen depends on the signed-in user's
            // type: 2 opens the agent period check, 3 chooses between the v2 and v3 admin screens,
            // any other type opens v2. Period and dimension come from Globals: the D2A period with
            // dimension 1 when it is above zero, otherwise the D2B period with dimension 2. For
            // D2A 0 and D2B 17, PeriodUnkid is "17" and the dimension "2".
            @Override
            public void D2SalesOnClick(CustomerListItem item) {
                long Unkid = item.getUnkid();
                String UserType = item.getUsertype();
                String UserName = item.getUsername();

                if (g.getUserType() == 2) {
                    Intent intent = new Intent(getApplicationContext(), frmCheckPeriodAgent.class);
                    // Only a value strictly above zero counts as set; zero or negative falls to
                    // the D2B period with dimension 2.
                    if (g.getPeriodD2A() > 0) {
                        intent.putExtra("UserUnkid", String.valueOf(Unkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2A()));
                        intent.putExtra("DimensionUnkid", String.valueOf(1));
                        intent.putExtra("PeriodType", String.valueOf(1));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", UserType);
                        intent.putExtra("UserName", UserName);
                    } else {
                        intent.putExtra("UserUnkid", String.valueOf(Unkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2B()));
                        intent.putExtra("DimensionUnkid", String.valueOf(2));
                        intent.putExtra("PeriodType", String.valueOf(1));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", UserType);
                        intent.putExtra("UserName", UserName);
                    }
                    startActivity(intent);
                } else if (g.getUserType() == 3) {
                    // && binds tighter than ||, so this reads (hot control non-zero and overall
                    // break not 1) or the row's type is "4". Hot control 5 with break 0 opens v2;
                    // hot control 0 with a row type of "4" also opens v2; hot control 0 with row
                    // type "2" opens v3.
                    if (g.getD2HotControl() != 0 && g.getD2LimitOverAllBreak() != 1 || UserType.equals("4")) {
                        // The v2 admin screen reads the dimension under the key "Dimension" and
                        // gets no UserName, while the agent and v3 screens use "DimensionUnkid"
                        // and also receive UserName; the keys must match what each target reads.
                        Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                        if (g.getPeriodD2A() > 0) {
                            intent.putExtra("UserUnkid", String.valueOf(Unkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2A()));
                            intent.putExtra("Dimension", String.valueOf(1));
                            intent.putExtra("PeriodType", String.valueOf(1));
                            intent.putExtra("NewChannel", String.valueOf(0));
                            intent.putExtra("UserType", UserType);
                        } else {
                            intent.putExtra("UserUnkid", String.valueOf(Unkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2B()));
                            intent.putExtra("Dimension", String.valueOf(2));
                            intent.putExtra("PeriodType", String.valueOf(1));
                            intent.putExtra("NewChannel", String.valueOf(0));
                            intent.putExtra("UserType", UserType);
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), frmSales2dv3Admin.class);
                        if (g.getPeriodD2A() > 0) {
                            intent.putExtra("UserUnkid", String.valueOf(Unkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2A()));
                            intent.putExtra("DimensionUnkid", String.valueOf(1));
                            intent.putExtra("PeriodType", String.valueOf(1));
                            intent.putExtra("NewChannel", String.valueOf(0));
                            intent.putExtra("UserType", UserType);
                            intent.putExtra("UserName", UserName);
                        } else {
                            intent.putExtra("UserUnkid", String.valueOf(Unkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2B()));
                            intent.putExtra("DimensionUnkid", String.valueOf(2));
                            intent.putExtra("PeriodType", String.valueOf(1));
                            intent.putExtra("NewChannel", String.valueOf(0));
                            intent.putExtra("UserType", UserType);
                            intent.putExtra("UserName", UserName);
                        }
                        startActivity(intent);
                    }
                } else {
                    // Any user type other than 2 or 3 always gets the v2 admin screen, with no
                    // check of the hot-control values.
                    Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                    if (g.getPeriodD2A() > 0) {
                        intent.putExtra("UserUnkid", String.valueOf(Unkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2A()));
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType", String.valueOf(1));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", UserType);
                    } else {
                        intent.putExtra("UserUnkid", String.valueOf(Unkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2B()));
                        intent.putExtra("Dimension", String.valueOf(2));
                        intent.putExtra("PeriodType", String.valueOf(1));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", UserType);
                    }
                    startActivity(intent);
                }
            }
            // Same routing as D2SalesOnClick but for PeriodType 2, with the D2AB and D2BB periods
            // taking the place of D2A and D2B; for D2AB 9 the intent carries PeriodUnkid "9",
            // dimension "1" and PeriodType "2".
            @Override
            public void D2BSalesOnClick(CustomerListItem item) {
                long Unkid = item.getUnkid();
                String UserType = item.getUsertype();
                String UserName = item.getUsername();

                if (g.getUserType() == 2) {
                    Intent intent = new Intent(getApplicationContext(), frmCheckPeriodAgent.class);
                    if (g.getPeriodD2AB() > 0) {
                        intent.putExtra("UserUnkid", String.valueOf(Unkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2AB()));
                        intent.putExtra("DimensionUnkid", String.valueOf(1));
                        intent.putExtra("PeriodType", String.valueOf(2));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", UserType);
                        intent.putExtra("UserName", UserName);
                    } else {
                        intent.putExtra("UserUnkid", String.valueOf(Unkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2BB()));
                        intent.putExtra("DimensionUnkid", String.valueOf(2));
                        intent.putExtra("PeriodType", String.valueOf(2));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", UserType);
                        intent.putExtra("UserName", UserName);
                    }
                    startActivity(intent);
                } else if (g.getUserType() == 3) {
                    // Same precedence as the 2D rule: (hot control non-zero and overall break not
                    // 1) or the row's type is "4" selects v2, otherwise v3.
                    if (g.getD2HotControl() != 0 && g.getD2LimitOverAllBreak() != 1 || UserType.equals("4")) {
                        Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                        if (g.getPeriodD2AB() > 0) {
                            intent.putExtra("UserUnkid", String.valueOf(Unkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2AB()));
                            intent.putExtra("Dimension", String.valueOf(1));
                            intent.putExtra("PeriodType", String.valueOf(2));
                            intent.putExtra("NewChannel", String.valueOf(0));
                            intent.putExtra("UserType", UserType);
                        } else {
                            intent.putExtra("UserUnkid", String.valueOf(Unkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2BB()));
                            intent.putExtra("Dimension", String.valueOf(2));
                            intent.putExtra("PeriodType", String.valueOf(2));
                            intent.putExtra("NewChannel", String.valueOf(0));
                            intent.putExtra("UserType", UserType);
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), frmSales2dv3Admin.class);
                        if (g.getPeriodD2AB() > 0) {
                            intent.putExtra("UserUnkid", String.valueOf(Unkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2AB()));
                            intent.putExtra("DimensionUnkid", String.valueOf(1));
                            intent.putExtra("PeriodType", String.valueOf(2));
                            intent.putExtra("NewChannel", String.valueOf(0));
                            intent.putExtra("UserType", UserType);
                            intent.putExtra("UserName", UserName);
                        } else {
                            intent.putExtra("UserUnkid", String.valueOf(Unkid));
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2BB()));
                            intent.putExtra("DimensionUnkid", String.valueOf(2));
                            intent.putExtra("PeriodType", String.valueOf(2));
                            intent.putExtra("NewChannel", String.valueOf(0));
                            intent.putExtra("UserType", UserType);
                            intent.putExtra("UserName", UserName);
                        }
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                    if (g.getPeriodD2AB() > 0) {
                        intent.putExtra("UserUnkid", String.valueOf(Unkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2AB()));
                        intent.putExtra("Dimension", String.valueOf(1));
                        intent.putExtra("PeriodType", String.valueOf(2));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", UserType);
                    } else {
                        intent.putExtra("UserUnkid", String.valueOf(Unkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2BB()));
                        intent.putExtra("Dimension", String.valueOf(2));
                        intent.putExtra("PeriodType", String.valueOf(2));
                        intent.putExtra("NewChannel", String.valueOf(0));
                        intent.putExtra("UserType", UserType);
                    }
                    startActivity(intent);
                }
            }

            // Opens a sales screen on NewChannel 1 with dimension 1. The period is the first of
            // D211 to D216 above zero, and PeriodType follows its position, 3 for D211 up to 8 for
            // D216. For D211 0, D212 0 and D213 42, PeriodUnkid is "42" and PeriodType "5". When
            // none is above zero, D211's value is sent with PeriodType 3.
            @Override
            public void D21SalesOnClick(CustomerListItem item) {
                long Unkid = item.getUnkid();
                String UserType = item.getUsertype();
                String UserName = item.getUsername();

                if (g.getUserType() == 2) {

                    Intent intent = new Intent(getApplicationContext(), frmCheckPeriodAgent.class);
                    // Extras that do not depend on the chosen period are set first; the period
                    // chain below adds only PeriodUnkid and PeriodType.
                    intent.putExtra("UserUnkid", String.valueOf(Unkid));
                    intent.putExtra("DimensionUnkid", String.valueOf(1));
                    intent.putExtra("NewChannel", String.valueOf(1));
                    intent.putExtra("UserType", UserType);
                    intent.putExtra("UserName", UserName);

                    // Order matters: the first positive period wins even when a later one is also
                    // positive, so D211 5 and D214 8 send 5 with PeriodType 3.
                    if (g.getPeriodD211() > 0){
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()) );
                        intent.putExtra("PeriodType", String.valueOf(3));
                    }else if (g.getPeriodD212() > 0){
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD212()) );
                        intent.putExtra("PeriodType", String.valueOf(4));
                    }else if (g.getPeriodD213() > 0){
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD213()) );
                        intent.putExtra("PeriodType", String.valueOf(5));
                    }else if (g.getPeriodD214() > 0){
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD214()) );
                        intent.putExtra("PeriodType", String.valueOf(6));
                    }else if (g.getPeriodD215() > 0){
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD215()) );
                        intent.putExtra("PeriodType", String.valueOf(7));
                    }else if (g.getPeriodD216() > 0){
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD216()) );
                        intent.putExtra("PeriodType", String.valueOf(8));
                    }else{
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()) );
                        intent.putExtra("PeriodType", String.valueOf(3));
                    }

                    startActivity(intent);
                } else if (g.getUserType() == 3) {
                   if (g.getD2HotControl() != 0 && g.getD2LimitOverAllBreak() != 1 || UserType.equals("4")) {
                        Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                        intent.putExtra("NewChannel", String.valueOf(1));
                        intent.putExtra("UserUnkid", String.valueOf(Unkid));
                        intent.putExtra("Dimension", String.valueOf(1));
                        // PeriodType is preset to 3 for the D211 and fallback cases; a later
                        // branch overwrites it because putExtra with the same key replaces the
                        // stored value.
                        intent.putExtra("PeriodType", String.valueOf(3));
                        intent.putExtra("UserType", UserType);

                        if (g.getPeriodD211() > 0){
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()) );
                        }else if (g.getPeriodD212() > 0){
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD212()) );
                            intent.putExtra("PeriodType", String.valueOf(4));
                        }else if (g.getPeriodD213() > 0){
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD213()) );
                            intent.putExtra("PeriodType", String.valueOf(5));
                        }else if (g.getPeriodD214() > 0){
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD214()) );
                            intent.putExtra("PeriodType", String.valueOf(6));
                        }else if (g.getPeriodD215() > 0){
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD215()) );
                            intent.putExtra("PeriodType", String.valueOf(7));
                        }else if (g.getPeriodD216() > 0){
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD216()) );
                            intent.putExtra("PeriodType", String.valueOf(8));
                        }else{
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()) );
                        }

                        startActivity(intent);
                    } else {
                        // The v3 admin screen gets DimensionUnkid and UserName, matching the agent
                        // screen's keys rather than the v2 keys.
                        Intent intent = new Intent(getApplicationContext(), frmSales2dv3Admin.class);
                        intent.putExtra("NewChannel", String.valueOf(1));
                        intent.putExtra("UserUnkid", String.valueOf(Unkid));
                        intent.putExtra("DimensionUnkid", String.valueOf(1));
                        intent.putExtra("NewChannel", String.valueOf(1));
                        intent.putExtra("UserType", UserType);
                        intent.putExtra("UserName", UserName);

                        if (g.getPeriodD211() > 0){
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()) );
                            intent.putExtra("PeriodType", String.valueOf(3));
                        }else if (g.getPeriodD212() > 0){
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD212()) );
                            intent.putExtra("PeriodType", String.valueOf(4));
                        }else if (g.getPeriodD213() > 0){
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD213()) );
                            intent.putExtra("PeriodType", String.valueOf(5));
                        }else if (g.getPeriodD214() > 0){
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD214()) );
                            intent.putExtra("PeriodType", String.valueOf(6));
                        }else if (g.getPeriodD215() > 0){
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD215()) );
                            intent.putExtra("PeriodType", String.valueOf(7));
                        }else if (g.getPeriodD216() > 0){
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD216()) );
                            intent.putExtra("PeriodType", String.valueOf(8));
                        }else{
                            intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()) );
                            intent.putExtra("PeriodType", String.valueOf(3));
                        }

                        startActivity(intent);
                    }
                } else {
                    // Other user types always use the v2 screen here as well, with the same
                    // first-positive-period chain.
                    Intent intent = new Intent(getApplicationContext(), frmSales2dv2Admin.class);
                    intent.putExtra("UserUnkid", String.valueOf(Unkid));
                    intent.putExtra("Dimension", String.valueOf(1));
                    intent.putExtra("NewChannel", String.valueOf(1));
                    intent.putExtra("UserType", UserType);

                    if (g.getPeriodD211() > 0){
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()) );
                        intent.putExtra("PeriodType", String.valueOf(3));
                    }else if (g.getPeriodD212() > 0){
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD212()) );
                        intent.putExtra("PeriodType", String.valueOf(4));
                    }else if (g.getPeriodD213() > 0){
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD213()) );
                        intent.putExtra("PeriodType", String.valueOf(5));
                    }else if (g.getPeriodD214() > 0){
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD214()) );
                        intent.putExtra("PeriodType", String.valueOf(6));
                    }else if (g.getPeriodD215() > 0){
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD215()) );
                        intent.putExtra("PeriodType", String.valueOf(7));
                    }else if (g.getPeriodD216() > 0){
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD216()) );
                        intent.putExtra("PeriodType", String.valueOf(8));
                    }else{
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()) );
                        intent.putExtra("PeriodType", String.valueOf(3));
                    }

                    startActivity(intent);
                }
            }

            @Override
            public void D32SalesOnClick(CustomerListItem item) {
            }

            @Override
            public void D33SalesOnClick(CustomerListItem item) {
            }

            // Opens the 3D sales screen for the row, always with the single D3 period, dimension 3
            // and PeriodType 0. Routing by user type follows the 2D pattern, but the type-3 choice
            // uses the D3 hot-control and overall-break values.
            @Override
            public void D3SalesOnClick(CustomerListItem item) {
                long Unkid = item.getUnkid();
                String UserType = item.getUsertype();
                String UserName = item.getUsername();

                if (g.getUserType() == 2) {
                    Intent intent = new Intent(getApplicationContext(), frmCheckPeriodAgent.class);
                    intent.putExtra("UserUnkid", String.valueOf(Unkid));
                    intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD3()));
                    intent.putExtra("DimensionUnkid", String.valueOf(3));
                    intent.putExtra("PeriodType", String.valueOf(0));
                    intent.putExtra("UserType", UserType);
                    intent.putExtra("UserName", UserName);
                    intent.putExtra("NewChannel", String.valueOf(0));
                    // The agent path uses startActivityForResult with request code 1, unlike every
                    // other launch in this listener, which uses startActivity.
                    startActivityForResult(intent, 1);
                } else if (g.getUserType() == 3) {
                    // Same (hot control non-zero and overall break not 1) or row type "4" rule as
                    // for 2D, but read from the D3 values.
                    if (g.getD3HotControl() != 0 && g.getD3LimitOverAllBreak() != 1 || UserType.equals("4")) {
                        Intent intent = new Intent(getApplicationContext(), frmSales3dv2Admin.class);
                        intent.putExtra("UserUnkid", String.valueOf(Unkid));
                        // The 3D v2 screen takes the period under the key "Period" and the
                        // dimension under "Dimension", not "PeriodUnkid" and "DimensionUnkid" as
                        // the v3 and agent screens do.
                        intent.putExtra("Period", String.valueOf(String.valueOf(g.getPeriodD3())));
                        intent.putExtra("Dimension", String.valueOf(3));
                        intent.putExtra("PeriodType", String.valueOf(0));
                        intent.putExtra("UserType", UserType);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getApplicationContext(), frmSales3dv3Admin.class);
                        intent.putExtra("UserUnkid", String.valueOf(Unkid));
                        intent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD3()));
                        intent.putExtra("DimensionUnkid", String.valueOf(3));
                        intent.putExtra("PeriodType", String.valueOf(0));
                        intent.putExtra("UserType", UserType);
                        intent.putExtra("UserName", UserName);
                        startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getApplicationContext(), frmSales3dv2Admin.class);
                    intent.putExtra("UserUnkid", String.valueOf(Unkid));
                    intent.putExtra("Period", String.valueOf(String.valueOf(g.getPeriodD3())));
                    intent.putExtra("Dimension", String.valueOf(3));
                    intent.putExtra("PeriodType", String.valueOf(0));
                    intent.putExtra("UserType", UserType);
                    startActivity(intent);
                }
            }

            // Opens the admin sales list for the row's user, using the dimension currently held in
            // Globals rather than one chosen by the button.
            @Override
            public void SalesListOnClick(CustomerListItem item) {
                long Unkid = item.getUnkid();

                Intent intent = new Intent(getApplicationContext(), frmAdminSalesList.class);
                intent.putExtra("DimensionUnkid", String.valueOf(g.getDimension()));
                intent.putExtra("UserUnkid", String.valueOf(Unkid));
                startActivity(intent);


            }

            @Override
            public void CustomerInfoOnClick(CustomerListItem item) {

                // Opens the setup screen in edit mode: PassData "Unkid" plus the row's id, as
                // opposed to the create-mode "False" and "0" sent by the add button. Agents (type
                // 2) get the agent variant.
                if (g.getUserType() == 2) {
                    Intent intent = new Intent(getApplicationContext(), frmCustomerSetupForAgent.class);
                    long Unkid = item.getUnkid();
                    intent.putExtra("PassData", "Unkid");
                    intent.putExtra("Unkid", String.valueOf(Unkid));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), frmCustomerSetup.class);
                    long Unkid = item.getUnkid();
                    intent.putExtra("PassData", "Unkid");
                    intent.putExtra("Unkid", String.valueOf(Unkid));
                    startActivity(intent);
                }
            }

            // Despite the name, this opens the status change screen and passes the row's current
            // block status along with its id and user name; no password request is sent here.
            @Override
            public void PasswordResetOnClick(CustomerListItem item) {
                long Unkid = item.getUnkid();
                String UserName = item.getUsername();
                String BlockStatus = item.getBlockstatus();

                Intent intent = new Intent(getApplicationContext(), frmCustomerStatusChange.class);
                intent.putExtra("Unkid", String.valueOf(Unkid));
                intent.putExtra("UserName", UserName);
                intent.putExtra("BlockStatus", BlockStatus);
                startActivity(intent);
            }
        });
    }



    /**
     * Builds a SENDTO intent limited to the Viber package through setPackage, with a fixed message
     * body under "sms_body".
     */
    private void SendViber() {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        intent.setPackage("com.viber.voip");
        intent.setData(Uri.parse("smsto:"));
        intent.setType("text/plain");
        intent.putExtra("address", "");
        intent.putExtra("sms_body", "Test Viber Message from my wgame android Application");
        startActivity(intent);
    }

    /**
     * Opens an SMS-style SENDTO for the given number, limited to the Viber package and wrapped in
     * a chooser titled "Share".
     */
    public void sendToViber( String s, String contactNumber){
        Uri uri = Uri.parse("smsto:"+contactNumber);
        Intent i = new Intent(Intent.ACTION_SENDTO,uri);
        i.setPackage("com.viber.voip");
        startActivity(Intent.createChooser(i, "Share"));
    }

    /**
     * Shows a non-cancellable confirmation after a successful password reset. The title is one of
     * two escaped strings chosen by the language setting; the message text is the same for both.
     */
    private void ShowResetFinishedMsg() {
        String msgline1 = "";
        String msgline2 = "";
        if (g.getUserLanguage().equals("Unicode")) {
            msgline1 = "\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            msgline2 = "Resetting Password Finished Successfully!";
        }else{
            msgline1 = "\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            msgline2 = "Resetting Password Finished Successfully!";
        }

        // The shared builder keeps settings from earlier uses, so title, message and button are
        // all set again here before create().
        builder.setTitle(msgline1);
        builder.setMessage(msgline2).setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });

        AlertDialog alert = builder.create();
        // The title is set again on the built dialog, giving the same text the builder already
        // holds.
        alert.setTitle(msgline1);
        alert.show();
    }

    /**
     * Loads the list for the signed-in user. The endpoint depends on user type: 5, 3 or 2 each
     * have their own path. Any other type leaves url as the empty string. The body is {"agent":
     * user id}. On a "Success" reply the Data array goes to showGrid. Any other Result leaves the
     * current list as it was. The loader is dismissed on every path that reaches a callback.
     */
    private void RefreshList() {
        try {
            //1) Prepare Url
            displayLoader();
            String ServerURL = getString(R.string.base_url);
            String url = "";
            if (g.getUserType() == 5) {
                url = ServerURL + "/admin/getCustomerListForOwnerForAn";
            } else if (g.getUserType() == 3) {
                url = ServerURL + "/admin/getCustomerListForAdminForAn";
            } else if (g.getUserType() == 2) {
                url = ServerURL + "/admin/getCustomerListForAgentForAn";
            }
//2 Initialize Request Queue
            RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
//3 prepare Json Post Data
            Map<String, String> jsonParams = new HashMap();
            // The user id is converted to a string because the params map holds only strings;
            // JSONObject then serialises it as a JSON string, not a number.
            jsonParams.put("agent", String.valueOf(g.getUserunkid()));

            JSONObject jsonObject = new JSONObject(jsonParams);

//4 Create Json Object Request Implementation
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
//5 Response Implementation
                @Override
                public void onResponse(JSONObject response) {
                    try {

                        // getString throws JSONException when "Result" is absent, which the catch
                        // turns into a toast; the comparison is exact and case-sensitive.
                        String Result = response.getString("Result");

                        if (Result.equals("Success")) {
                            JSONArray jsonArray = new JSONArray();
                            JSONArray jsonArr = response.getJSONArray("Data");
                            // Only the "Data" array is used; showGrid runs on the main thread
                            // because Volley delivers responses there.
                            showGrid(jsonArr);
                        }

                        // Reached after both a successful and a non-success Result, so the loader
                        // closes even when the list is not replaced.
                        pDialog.dismiss();

                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                }
//6 Error Handling Implementation
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, HTTP errors and timeouts land here; the message may be
                    // null, in which case the toast reads "error :null".
                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    pDialog.dismiss();
                }
            });
            // Constructor arguments are initial timeout 0 ms, at most 1 retry and backoff
            // multiplier 1.0, so a failed attempt is retried once before onErrorResponse runs.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
//7 Request Implementation
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            // Covers failures while building the request, before any callback exists; the loader
            // would otherwise stay on screen because it cannot be cancelled.
            pDialog.dismiss();
        }
    }

    /**
     * Posts the given user name and a fixed password value to the reset endpoint and shows the
     * confirmation dialog when Result is "Success"; any other Result closes the loader silently.
     */
    private void ResetPassword(String UserName) {
        try {
            //1) Prepare Url
            displayLoader();
            String ServerURL = getString(R.string.base_url);
            String url = ServerURL + "/config/resetPwdForAn";
//2 Initialize Request Queue
            RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
//3 prepare Json Post Data
            Map<String, String> jsonParams = new HashMap();
            jsonParams.put("user", UserName);
            jsonParams.put("pwd", "123");

            JSONObject jsonObject = new JSONObject(jsonParams);

//4 Create Json Object Request Implementation
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
//5 Response Implementation
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        String Result;
                        // The loader is dismissed before Result is read, so it also closes when
                        // "Success" is not returned.
                        pDialog.dismiss();
                        Result = response.getString("Result");

                        if (Result.equals("Success")) {
                            // ShowResetFinishedMsg uses the shared builder and shows a new dialog
                            // on top of this screen.
                            ShowResetFinishedMsg();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(getApplicationContext(), "response error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        pDialog.dismiss();
                    }
                }
//6 Error Handling Implementation
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
                    // On a network or HTTP error only a toast is shown; no confirmation dialog
                    // appears.
                    pDialog.dismiss();
                }
            });
            // Same policy as RefreshList: 0 ms initial timeout, one retry, multiplier 1.0.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0f));
//7 Request Implementation
            queue.add(jsonObjectRequest);
        } catch (Exception e) {
            // Only failures raised before the request is queued reach here; failures after queuing
            // arrive through onErrorResponse instead.
            pDialog.dismiss();
        }
    }
}
