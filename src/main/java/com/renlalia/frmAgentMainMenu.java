/*
 * Main menu screen for a logged-in user. It binds the menu cards, fills their labels in one of two
 * script encodings, and opens a sub-screen for each card. Most sub-screens are started with
 * request code 1, so a RESULT_OK return reloads the period data. That reload posts to the server
 * and copies the open periods, hot-list strings and counts, slip/printer settings and notification
 * flags into the shared Globals singleton. It also rebuilds the swipeable period cards and starts
 * or stops the notification service. Logout goes through a server call whose success handler stops
 * the service and ends the process.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.viewpager2.widget.ViewPager2;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator3;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only view references, dialog and back-press state itself; every value fetched from the
 * server is written into the Globals singleton rather than kept in fields here.
 */
public class frmAgentMainMenu extends AppCompatActivity {
    /**
     * Menu tiles bound once in onCreate; each tile that stays visible gets its own click listener
     * there.
     */
    CardView cardCustomerList,cardEULA,cardCreditList,CardViewLogo,cardCreditList2,CardViewExit,cardResultList2,cardPeriodList,cardBirthList,cardBreak,cardLogListNew
        ,cardResultList,cardSetting,cardSalesList,cardHelp,cardCashBook;
    /**
     * Pager showing one page per row of the server's VPInfo array, filled by showGrid.
     */
    ViewPager2 vpInfo;
    ImageView btnExit;
    /**
     * Replaced by a fresh adapter each time showGrid runs, so click handlers always act on the
     * latest data.
     */
    ViewPageInfoAdapter mAdapter;
    CircleIndicator3 VPindicator;
    TextView lblLogListNew,lblPeriodList,txtMsg,lblCashBook,lblResultList2, lblOwner,lblCustomerList, lblSetting,lblTimer,lblSalesList,
    lblCreditList,lblCreditList2,lblResultList;
    LinearLayout layoutHeaderCardView;
    /**
     * Items built from VPInfo in reverse array order; reassigned on every successful reload.
     */
    List<ViewPageInfoItem> ListData;
    /**
     * Time in milliseconds of the last single back press; starts at 0, so the very first press can
     * never count as the confirming second press.
     */
    private long backPressTime;
    /**
     * Hint toast from the first back press, cancelled when the second press arrives inside the
     * window.
     */
    private Toast backToast;
    /**
     * Shared singleton that carries user, language, period and printer settings between this
     * screen and the rest of the app.
     */
    Globals g = Globals.getInstance();
    /**
     * Holds the user's language setting; only the exact value "Unicode" selects the first set of
     * label strings.
     */
    String MyFont = "";
    /**
     * One builder kept for the activity and reconfigured on each exit confirmation.
     */
    AlertDialog.Builder builder;
    private static final long START_TIME_IN_MILLIS = 600000;
    private CountDownTimer mTimer;
    private boolean mTimerRunning;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private CountDownTimer mCountDownTimer = null;
    private static final long SESSION_START_TIME_IN_MILLIS = 90000;
    private static CountDownTimer sessionCountDownTimer;
    private boolean sessionTimerCancel = false;
    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;

    /**
     * Builds the menu, then fires the two startup requests; their results arrive later on the main
     * thread through Volley callbacks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be inflated before any findViewById call below, or every lookup would
        // return null.
        setContentView(R.layout.activity_frm_agent_main_menu);
        vpInfo = (ViewPager2) findViewById(R.id.vpInfo);
        cardCustomerList = (CardView) findViewById(R.id.cardCustomerList);
        cardPeriodList = (CardView) findViewById(R.id.cardPeriodList);
        CardViewLogo = (CardView) findViewById(R.id.CardViewLogo);
        cardCreditList = (CardView) findViewById(R.id.cardCreditList);
        cardCreditList2 = (CardView) findViewById(R.id.cardCreditList2);
        cardResultList2= (CardView) findViewById(R.id.cardResultList2);
        cardResultList = (CardView) findViewById(R.id.cardResultList);
        cardSetting = (CardView) findViewById(R.id.cardSetting);
        CardViewExit = (CardView) findViewById(R.id.CardViewExit);
        cardSalesList = (CardView) findViewById(R.id.cardSalesList);
        cardBreak = (CardView) findViewById(R.id.cardBreak);
        cardBirthList = (CardView) findViewById(R.id.cardBirthList);
        cardLogListNew = (CardView) findViewById(R.id.cardLogListNew);
        cardCashBook = (CardView) findViewById(R.id.cardCashBook);
        cardHelp = (CardView) findViewById(R.id.cardHelp);
        cardEULA = (CardView) findViewById(R.id.cardEULA);
        lblCashBook = (TextView) findViewById(R.id.lblCashBook);
        layoutHeaderCardView = (LinearLayout) findViewById(R.id.layoutHeaderCardView);
        lblLogListNew = (TextView) findViewById(R.id.lblLogListNew);
        txtMsg = (TextView)findViewById(R.id.txtMsg);
        btnExit = (ImageView) findViewById(R.id.cmdExit);
        // Created here with the activity as context so dialogs built from it attach to this
        // window.
        builder = new AlertDialog.Builder(this);
        lblCustomerList = (TextView) findViewById(R.id.lblCustomerList);
        lblPeriodList = (TextView)findViewById(R.id.lblPeriodList);
        lblSalesList = (TextView)findViewById(R.id.lblSalesList);
        lblCreditList = (TextView)findViewById(R.id.lblCreditList);
        lblCreditList2 = (TextView)findViewById(R.id.lblCreditList2);
        lblResultList2 = (TextView) findViewById(R.id.lblResultList2);
        lblResultList = (TextView) findViewById(R.id.lblResultList);
        lblSetting = (TextView) findViewById(R.id.lblSetting);
        lblOwner= (TextView) findViewById(R.id.lblOwner);
        lblTimer = (TextView) findViewById(R.id.lblTimer);
        VPindicator = (CircleIndicator3) findViewById(R.id.VPIndicator);
        // Shows the company name followed by the login id in parentheses, e.g. a company "Acme"
        // and login "u7" give "Acme  (u7)".
        lblOwner.setText(g.getCompanyName() + "  (" + g.getUserLoginID() + ")");
        txtMsg.setText(g.getEULA2());
        // A marquee only scrolls while the TextView is selected, so setSelected(true) is what
        // starts the long message moving.
        txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        txtMsg.setSelected(true);
        // The help tile is shown only when there is help text, so tapping it never opens an empty
        // help screen.
        if(g.getHelpText().isEmpty()){
            cardHelp.setVisibility(View.GONE);
        }
        else{
            cardHelp.setVisibility(View.VISIBLE);
        }
        MyFont = g.getUserLanguage();
        // Both branches set the same labels; they differ only in the escaped character sequences,
        // one set for the Unicode setting and another for any other language value.
        if (MyFont.equals("Unicode")) {
            lblCustomerList.setText("\u1019\u102c\u1000\u102c\u1019\u103b\u102c\u1038");
            lblPeriodList.setText("\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1016\u103d\u1004\u1037\u103a/\u1015\u102d\u1010\u103a");
            lblSalesList.setText("\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038");
            lblCreditList.setText("\u1011\u102d\u102f\u1038\u101e\u102c\u1038\u1005\u102c\u101b\u1004\u103a\u1038");
            lblCreditList2.setText("\u1012\u102d\u102f\u1004\u103a\u1005\u102c\u101b\u1004\u103a\u1038");
            lblResultList.setText("\u1011\u102d\u102f\u1038\u101e\u102c\u1038\u1014\u102d\u102f\u1004\u103a/\u101b\u103e\u102f\u1036\u1038");
            lblResultList2.setText("\u1012\u102d\u102f\u1004\u103a\u1014\u102d\u102f\u1004\u103a/\u101b\u103e\u102f\u1036\u1038");
            lblLogListNew.setText("\u1015\u103c\u1004\u103a\u1016\u103b\u1000\u103a\u1019\u103e\u1010\u103a\u1010\u1019\u103a\u1038");
            lblCashBook.setText("\u1004\u103d\u1031\u1005\u102c\u101b\u1004\u103a\u1038");
            lblSetting.setText("Setting");
        } else {
            lblCustomerList.setText("\u1019\u102c\u1000\u102c\u1019\u103a\u102c\u1038");
            lblPeriodList.setText("\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1016\u103c\u1004\u1037\u1039/\u1015\u102d\u1010\u1039");
            lblSalesList.setText("\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
            lblCreditList.setText("\u1011\u102d\u102f\u1038\u101e\u102c\u1038\u1005\u102c\u101b\u1004\u1039\u1038");
            lblCreditList2.setText("\u1012\u102d\u102f\u1004\u1039\u1005\u102c\u101b\u1004\u1039\u1038");
            lblResultList.setText("\u1011\u102d\u102f\u1038\u101e\u102c\u1038\u1014\u102d\u102f\u1004\u1039/\u101b\u1088\u1036\u1038");
            lblResultList2.setText("\u1012\u102d\u102f\u1004\u1039\u1014\u102d\u102f\u1004\u1039/\u101b\u1088\u1036\u1038");
            lblLogListNew.setText("\u103b\u1015\u1004\u1039\u1016\u103a\u1000\u1039\u1019\u103d\u1010\u1039\u1010\u1019\u1039\u1038");
            lblCashBook.setText("\u1031\u1004\u103c\u1005\u102c\u101b\u1004\u1039\u1038");
            lblSetting.setText("Setting");
        }

        // These three tiles are hidden at start; their click listeners are still registered below
        // but cannot fire while the views are gone.
        cardBirthList.setVisibility(View.GONE);
        cardPeriodList.setVisibility(View.GONE);
        cardBreak.setVisibility(View.GONE);

        // Help and EULA are opened with plain startActivity, so returning from them never triggers
        // a data reload.
        cardHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowHelpForm();
            }
        });
        cardEULA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowEULAForm();
            }
        });
        cardLogListNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLogListForAdmin();
            }
        });
        cardSalesList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAdminSalesDetailListAdmin();
            }
        });
        // Both result tiles open the same screen and differ only in the FormType value (0 here, 1
        // for the second tile) written to Globals just before the launch.
        cardResultList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.FormType = 0;
                ShowResultListAdmin();
            }
        });
        cardResultList2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.FormType = 1;
                ShowResultListAdmin();
            }
        });
        cardBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCustomerBrowserForBreak();
            }
        });
        cardSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowSettingForm();
            }
        });
        // Exit asks for confirmation first; the actual logout happens only from the dialog's Yes
        // button.
        CardViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowExitConfirmation();

            }
        });
        cardCustomerList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCustomerList();
            }
        });
        cardCashBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCashBookList();
            }
        });
        cardPeriodList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPeriodList();
            }
        });
        // Tapping the logo is a manual refresh: it reruns the same period request that startup and
        // successful sub-screen returns use.
        CardViewLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ReadIPeriodInfo();
            }
        });
        // Same pattern as the result tiles: FormType 0 or 1 is set in Globals, then the shared
        // balance list is opened.
        cardCreditList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.FormType = 0;
                ShowCustomerBalanceList();
            }
        });
        cardCreditList2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Globals.FormType = 1;
                ShowCustomerBalanceList();
            }
        });
        // Both calls only build and queue requests, so this catch sees only errors raised while
        // building them; failures in the responses are reported by each request's own listeners.
        try {
            ReadIPeriodInfo();
            GetSlipSetting();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Needs two presses within 2000 ms to leave. For example, a press at t=10000 stores that time;
     * a second press at t=11500 passes 10000+2000 > 11500 and logs out, while one at t=12500 only
     * shows the hint again.
     */
    @Override
    public void onBackPressed() {
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            // backToast is never null here: backPressTime starts at 0, so the first press always
            // takes the else branch, which creates the toast.
            backToast.cancel();
            // The logout request is queued before super.onBackPressed finishes this activity; its
            // success handler later stops the service and exits the process.
            updateLogoutStatus();
            super.onBackPressed();
            return;
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
        }
        // Reached only on the first press of a pair, because the confirming branch returns early;
        // that keeps each new window measured from the latest unconfirmed press.
        backPressTime = System.currentTimeMillis();
    }
    /**
     * Starts the notification service only when both the server-wide flag and the per-user flag
     * are 0; any non-zero value in either stops it. For example, a server flag of 0 with a user
     * flag of 1 stops the service, and a server flag of 1 stops it whatever the user flag is.
     */
    private void ConifgNotification(){
        if(g.getNotiServiceOffStatus()==0){
            if(g.getUserNotiServiceOffStatus()==0){
                startService(new Intent(frmAgentMainMenu.this, NotiService.class));
            }
            else{
                // Stop failures are swallowed so that a missing or already stopped service cannot
                // break the reload that calls this method.
                try{
                    stopService(new Intent(frmAgentMainMenu.this, NotiService.class));
                } catch (Exception e) {
                }
            }
        }
        else{
            try{
                stopService(new Intent(frmAgentMainMenu.this, NotiService.class));
            } catch (Exception e) {
            }
        }
    }
    /**
     * Reports the logout to the server for the current user id; the app closes only when the
     * reply's Result is exactly "Success". Any other result leaves the app running without a
     * message, and network errors only show a toast.
     */
    private void updateLogoutStatus() {
        String getVoucherURL = getString(R.string.base_url) + "/admin/updateLogoutStatus";
        // This local g shadows the field but refers to the same singleton instance.
        Globals g = Globals.getInstance();
        //request queue
        RequestQueue MyRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("userunkid", String.valueOf(g.getUserunkid()));
        final JSONObject object = new JSONObject(postParam);
        JsonObjectRequest ArrayRequest = new JsonObjectRequest(Request.Method.POST, getVoucherURL, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                // The service is stopped before the process exits, because
                                // System.exit by itself does not stop a started service.
                                StopMeService();
                                frmAgentMainMenu.this.finish();
                                // Ends the whole process right after finishing this activity, so
                                // nothing queued after this point runs.
                                System.exit(0);
                            }
                        } catch (JSONException e) {
                            // Raised when the reply has no "Result" key; the user sees the parser
                            // message and stays logged in.
                            Toast.makeText(frmAgentMainMenu.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(frmAgentMainMenu.this.getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        MyRequestQueue.add(ArrayRequest);
    }
    /**
     * Every sub-screen is launched with request code 1, which is the only code onActivityResult
     * reacts to.
     */
    private void ShowCustomerList() {
        startActivityForResult(new Intent(this, frmCustomerList.class), 1);
    }
    private void ShowCashBookList() {
        startActivityForResult(new Intent(this, frm_Cashbook_List.class), 1);
    }
    private void ShowPeriodList() {
        startActivityForResult(new Intent(this, frmPeriodList.class), 1);
    }
    private void ShowLogListForAdmin() {
        startActivityForResult(new Intent(this, frmLogListForAdmin.class), 1);
    }
    /**
     * Started without a request code, so nothing from this screen can trigger a reload.
     */
    private void ShowHelpForm() {
        Intent intent = new Intent(frmAgentMainMenu.this, frmHelp.class);
        startActivity(intent);
    }
    /**
     * The EULA screen receives an empty CallType extra when opened from this menu.
     */
    private void ShowEULAForm() {
        Intent intent = new Intent(frmAgentMainMenu.this, frmEULA.class);
        intent.putExtra("CallType", "");
        startActivity(intent);
    }
    private void ShowAdminSalesDetailListAdmin() {
        startActivityForResult(new Intent(this, frmAdminSalesDetailList.class), 1);
    }

    private void ShowResultListAdmin() {
        startActivityForResult(new Intent(this, frmResultListAdmin.class), 1);
    }
    /**
     * Turns each JSON row into a ViewPageInfoItem, copying twelve fields as strings.
     */
    private List<ViewPageInfoItem> getDataToDisplay(JSONArray jsonArray) {
        List<ViewPageInfoItem> data2Display = new ArrayList<>();

        // Walks the array from last to first, so the pager shows rows in reverse server order;
        // with three rows the pages are row 2, row 1, then row 0.
        for (int i = jsonArray.length() - 1; i >= 0; i--) {
            try {
                // A row with a missing key throws inside this try, so only that row is skipped
                // (after a toast) and the rest are still added.
                JSONObject obj = jsonArray.getJSONObject(i);
                ViewPageInfoItem info = new ViewPageInfoItem();
                info.setDimensionunkid(obj.getString("dimensionunkid"));
                info.setPeriod(obj.getString("period"));
                info.setPeriodType(obj.getString("periodtype"));
                info.setPeriodUnkid(obj.getString("periodunkid"));
                info.setAmount(obj.getString("amount"));
                info.setPercent(obj.getString("percent"));
                info.setRpercent(obj.getString("rpercent"));
                info.setTotalamount(obj.getString("totalamount"));
                info.setWsamount(obj.getString("wsamount"));
                info.setWspercent(obj.getString("wspercent"));
                info.setWsrpercent(obj.getString("wsrpercent"));
                info.setWstotalamount(obj.getString("wstotalamount"));
                data2Display.add(info);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        return data2Display;
    }

    /**
     * Rebuilds the pager from scratch on each call: a new item list, a new adapter, and the
     * indicator rebound to it.
     */
    private void showGrid(JSONArray j) {
        ListData = getDataToDisplay(j);

        // The adapter gets the pager itself as well as the data, so it can work with the pager
        // directly.
        mAdapter = new ViewPageInfoAdapter(this,ListData,vpInfo);

        vpInfo.setAdapter(mAdapter);
        // With clipping off and one page kept offscreen on each side, neighbouring pages can be
        // drawn beyond the pager's padding.
        vpInfo.setClipToPadding(false);
        vpInfo.setClipChildren(false);
        vpInfo.setOffscreenPageLimit(1);

        // The indicator must be bound after setAdapter, because it reads the page count from the
        // adapter already attached.
        VPindicator.setViewPager(vpInfo);

        dpToPx(R.dimen.pageMargin);
        dpToPx(R.dimen.offset);

        // Each card on a page forwards its item's period id, dimension id and period type to a
        // screen launcher. The LF card passes only the dimension and period type, and the
        // hot-sales card does nothing.
        mAdapter.setOnItemClickListener(new ViewPageInfoAdapter.ItemListener() {
            @Override
            public void cardActiveUserClick(ViewPageInfoItem item) {
                ShowActiveUserList(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());
            }

            @Override
            public void cardLedgerClick(ViewPageInfoItem item) {
                ShowLedgerOverList(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());
            }

            @Override
            public void cardHotClick(ViewPageInfoItem item) {
                ShowHotList(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());
            }

            @Override
            public void cardHotSalesListClick(ViewPageInfoItem item) {
            }

            @Override
            public void cardBlockClick(ViewPageInfoItem item) {
                ShowBlockList(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());
            }
            @Override
            public void cardLFClick(ViewPageInfoItem item) {
                ShowLFList(item.getDimensionunkid().toString(),item.getPeriodType().toString());
            }
            @Override
            public void cardClosingClick(ViewPageInfoItem item) {
                ShowClosing(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());
            }
            @Override
            public void cardBreakClick(ViewPageInfoItem item) {
                ShowBreak(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());
            }
        });
    }

    /**
     * Converts using the system display density, not the activity's resources. For example, 16 at
     * density 2.0 gives 32, and at 1.5 gives 24, with the cast truncating any fraction.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Opens the LF list filtered by dimension and period type only; no period id is sent.
     */
    private void ShowLFList(String Dimension,String PeriodType) {
        Intent intent = new Intent(this, frmLTYPList.class);
        intent.putExtra("Dimension",Dimension);
        intent.putExtra("PeriodType", PeriodType);
        startActivityForResult(intent, 1);
    }

    /**
     * Users of type 2 get the agent hot-list screen with HBLType "2", a UserUnkid of "0" and an
     * empty UserName. All other types get the admin hot/block screen with HBType "2".
     */
    private void ShowBlockList(final String PeriodUnkid,String DimensionUnkid,String PeriodType) {
        if (g.getUserType() == 2) {
            Intent intent = new Intent(this, frmHotListAgent.class);
            intent.putExtra("UserUnkid", "0");
            intent.putExtra("UserName","");
            intent.putExtra("PeriodUnkid", PeriodUnkid);
            intent.putExtra("DimensionUnkid", DimensionUnkid);
            intent.putExtra("PeriodType", PeriodType);
            intent.putExtra("HBLType", "2");
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(this, frmAdminHotBlockList.class);
            intent.putExtra("PeriodUnkid", PeriodUnkid);
            intent.putExtra("DimensionUnkid", DimensionUnkid);
            intent.putExtra("PeriodType", PeriodType);
            intent.putExtra("HBType", "2");
            startActivityForResult(intent, 1);
        }
    }
    /**
     * Opens the closing screen for the chosen period card, passing the three identifiers as string
     * extras.
     */
    private void ShowClosing(String PeriodUnkid,String DimensionUnkid,String PeriodType) {
        Intent intent = new Intent(this, frmClosing.class);
        intent.putExtra("PeriodUnkid", PeriodUnkid);
        intent.putExtra("DimensionUnkid", DimensionUnkid);
        intent.putExtra("PeriodType", PeriodType);
        startActivityForResult(intent, 1);
    }
    /**
     * Opens the break list for the chosen period, with isFIrstTime always set to "1" from this
     * menu.
     */
    private void ShowBreak(String PeriodUnkid,String DimensionUnkid,String PeriodType) {
        Intent intent = new Intent(this, frmBreakList.class);
        intent.putExtra("PeriodUnkid", PeriodUnkid);
        intent.putExtra("DimensionUnkid", DimensionUnkid);
        intent.putExtra("PeriodType", PeriodType);
        intent.putExtra("isFIrstTime","1");
        startActivityForResult(intent, 1);
    }

    /**
     * Same routing as the block list, but with type code "1": agent users (type 2) get HBLType
     * "1", everyone else gets the admin screen with HBType "1".
     */
    private void ShowHotList(final String PeriodUnkid,String DimensionUnkid,String PeriodType) {
        if (g.getUserType() == 2) {
            Intent intent = new Intent(this, frmHotListAgent.class);
            intent.putExtra("UserUnkid", "0");
            intent.putExtra("UserName","");
            intent.putExtra("PeriodUnkid", PeriodUnkid);
            intent.putExtra("DimensionUnkid", DimensionUnkid);
            intent.putExtra("PeriodType", PeriodType);
            intent.putExtra("HBLType", "1");
            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(this, frmAdminHotBlockList.class);
            intent.putExtra("PeriodUnkid", PeriodUnkid);
            intent.putExtra("DimensionUnkid", DimensionUnkid);
            intent.putExtra("PeriodType", PeriodType);
            intent.putExtra("HBType", "1");
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Clears the shared selected row to -1 so the list opens with nothing selected from a previous
     * visit.
     */
    private void ShowCustomerBalanceList() {
        Globals.SelectedRowIndex = -1;
        startActivityForResult(new Intent(this, frmCustomerBalanceList.class), 1);

    }
    /**
     * Opens the customer browser in browser type "1" for the "Break" function, also with any
     * earlier row selection cleared.
     */
    private void ShowCustomerBrowserForBreak() {
        Globals.SelectedRowIndex = -1;
        Intent intent = new Intent(frmAgentMainMenu.this, frmCustomerBrowser.class);
        intent.putExtra("BrowserType", "1");
        intent.putExtra("BrowserFunction", "Break");
        startActivityForResult(intent, 1);
    }

    private void ShowSettingForm() {
        startActivityForResult(new Intent(this, frmSettingV2.class), 1);
    }

    /**
     * Agent users (type 2) get the agent hot-list screen with HBLType "3"; other user types get a
     * dedicated admin ledger screen, which receives no type code.
     */
    private void ShowLedgerOverList(String PeriodUnkid,String DimensionUnkid,String PeriodType) {
        if (g.getUserType() == 2) {
            Intent intent = new Intent(this, frmHotListAgent.class);
            intent.putExtra("UserUnkid", "0");
            intent.putExtra("UserName","");
            intent.putExtra("PeriodUnkid", PeriodUnkid);
            intent.putExtra("PeriodType", PeriodType);
            intent.putExtra("DimensionUnkid", DimensionUnkid);
            intent.putExtra("HBLType", "3");

            startActivityForResult(intent, 1);
        } else {
            Intent intent = new Intent(this, frmAdminLedgerOverList.class);
            intent.putExtra("PeriodUnkid", PeriodUnkid);
            intent.putExtra("DimensionUnkid", DimensionUnkid);
            intent.putExtra("PeriodType", PeriodType);
            startActivityForResult(intent, 1);

        }
    }

    /**
     * All user types open the same active-user screen for the tapped period.
     */
    private void ShowActiveUserList(String PeriodUnkid,String DimensionUnkid,String PeriodType) {
        Intent intent = new Intent(this, frmActiveUserListForAgent.class);
        intent.putExtra("PeriodUnkid", PeriodUnkid);
        intent.putExtra("DimensionUnkid", DimensionUnkid);
        intent.putExtra("PeriodType", PeriodType);
        startActivityForResult(intent, 1);
    }

    /**
     * Any sub-screen started with request code 1 that returns RESULT_OK causes a full reload;
     * cancelled returns and other codes change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == AppCompatActivity.RESULT_OK) {
                ReadIPeriodInfo();
            }
        }
    }
    /**
     * Fetches every period, hot-list, slip and notification setting for the user in one request
     * and writes them all into Globals. Any exception in parsing, including a missing key or a bad
     * date, drops to the catch below. Fields already written stay updated, and the fields after
     * the failure keep their reset values.
     */
    private void ReadIPeriodInfo() {
        String getVoucherURL = getString(R.string.base_url) + "/config/getPeriodDataForAgentForAndroid";
        //request queue

        RequestQueue MyRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        // Sends the user id and device name along with the vc and token values held in Globals.
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("userunkid", String.valueOf(g.getUserunkid()));
        postParam.put("pcname", General.getDeviceName());
        postParam.put("vc", Globals.getVc());
        postParam.put("token", Globals.getToken());
        final JSONObject object = new JSONObject(postParam);
        JsonObjectRequest MyArrayRequest = new JsonObjectRequest(Request.Method.POST, getVoucherURL, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                // Every period id is reset to 0 first, so a period absent from the
                                // reply, or one not in the required status, reads as 0 (none open)
                                // instead of keeping the value from the last reload.
                                g.setPeriodD2A(0);
                                g.setPeriodD2B(0);
                                g.setPeriodD2AB(0);
                                g.setPeriodD2BB(0);
                                g.setPeriodD3(0);

                                g.setPeriodD32(0);
                                g.setPeriodD33(0);

                                g.setPeriodD211(0);
                                g.setPeriodD212(0);
                                g.setPeriodD213(0);
                                g.setPeriodD214(0);
                                g.setPeriodD215(0);
                                g.setPeriodD216(0);
                                // One format is used for the server time and every period start
                                // and end, so each of those strings must match yyyy-MM-dd HH:mm:ss
                                // exactly or parse throws.
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setServerTime(simpleDateFormat.parse(response.getString("ServerTime")));
                                // Only the first row is looked at. A row with status "0" sets the
                                // period id and its start and end times; for example status "0"
                                // with unkid "15" stores 15, while any other status leaves the id
                                // at 0 and the old times untouched.
                                JSONArray arrD2A = response.getJSONArray("D2AData");
                                if (arrD2A.length() > 0) {
                                    JSONObject j = arrD2A.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD2A(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD2AStartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD2AEndTime(simpleDateFormat.parse(j.getString("endtime")));

                                    }
                                }
                                // Same rule as above: the first row counts only when its status is
                                // "0".
                                JSONArray arrD2AB = response.getJSONArray("D2ABData");
                                if (arrD2AB.length() > 0) {
                                    JSONObject j = arrD2AB.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD2AB(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD2ABStartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD2ABEndTime(simpleDateFormat.parse(j.getString("endtime")));

                                    }
                                }
                                JSONArray arrD2B = response.getJSONArray("D2BData");
                                if (arrD2B.length() > 0) {
                                    JSONObject j = arrD2B.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD2B(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD2BStartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD2BEndTime(simpleDateFormat.parse(j.getString("endtime")));

                                    }
                                }
                                JSONArray arrD2BB = response.getJSONArray("D2BBData");
                                if (arrD2BB.length() > 0) {
                                    JSONObject j = arrD2BB.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD2BB(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD2BBStartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD2BBEndTime(simpleDateFormat.parse(j.getString("endtime")));
                                    }
                                }

                                // The D211 to D216 blocks repeat the same first-row, status "0"
                                // rule, each into its own Globals fields.
                                JSONArray arrD211 = response.getJSONArray("D211Data");
                                if (arrD211.length() > 0) {
                                    JSONObject j = arrD211.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD211(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD211StartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD211EndTime(simpleDateFormat.parse(j.getString("endtime")));

                                    }
                                }
                                JSONArray arrD212 = response.getJSONArray("D212Data");
                                if (arrD212.length() > 0) {
                                    JSONObject j = arrD212.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD212(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD212StartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD212EndTime(simpleDateFormat.parse(j.getString("endtime")));

                                    }
                                }
                                JSONArray arrD213 = response.getJSONArray("D213Data");
                                if (arrD213.length() > 0) {
                                    JSONObject j = arrD213.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD213(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD213StartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD213EndTime(simpleDateFormat.parse(j.getString("endtime")));
                                    }
                                }
                                JSONArray arrD214 = response.getJSONArray("D214Data");
                                if (arrD214.length() > 0) {
                                    JSONObject j = arrD214.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD214(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD214StartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD214EndTime(simpleDateFormat.parse(j.getString("endtime")));
                                    }
                                }
                                JSONArray arrD215 = response.getJSONArray("D215Data");
                                if (arrD215.length() > 0) {
                                    JSONObject j = arrD215.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD215(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD215StartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD215EndTime(simpleDateFormat.parse(j.getString("endtime")));
                                    }
                                }
                                JSONArray arrD216 = response.getJSONArray("D216Data");
                                if (arrD216.length() > 0) {
                                    JSONObject j = arrD216.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD216(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD216StartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD216EndTime(simpleDateFormat.parse(j.getString("endtime")));
                                    }
                                }


                                // Same status "0" rule for D3; D32 and D33 below use the opposite
                                // test.
                                JSONArray arrD3 = response.getJSONArray("D3Data");
                                if (arrD3.length() > 0) {
                                    JSONObject j = arrD3.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD3(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD3StartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD3EndTime(simpleDateFormat.parse(j.getString("endtime")));

                                    }
                                }

                                // For D32 and D33 a status of "0" clears the id, and any other
                                // status stores the id and times. So status "1" with unkid "8"
                                // stores 8 here, where the blocks above would have left 0.
                                JSONArray arrD32 = response.getJSONArray("D32Data");
                                if (arrD32.length() > 0) {
                                    JSONObject j = arrD32.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD32(0);
                                    } else {
                                        g.setPeriodD32(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD32StartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD32EndTime(simpleDateFormat.parse(j.getString("endtime")));
                                    }
                                }

                                JSONArray arrD33 = response.getJSONArray("D33Data");
                                if (arrD33.length() > 0) {
                                    JSONObject j = arrD33.getJSONObject(0);
                                    if (j.getString("status").equals("0")) {
                                        g.setPeriodD33(0);
                                    } else {
                                        g.setPeriodD33(Integer.parseInt(j.getString("unkid")));
                                        g.setPeriodD33StartTime(simpleDateFormat.parse(j.getString("starttime")));
                                        g.setPeriodD33EndTime(simpleDateFormat.parse(j.getString("endtime")));
                                    }
                                }
                                // The header holding the pager is hidden when VPInfo is empty, and
                                // showGrid runs only when there is at least one row.
                                JSONArray arrVPInfo = response.getJSONArray("VPInfo");
                                if (arrVPInfo.length() > 0) {
                                    layoutHeaderCardView.setVisibility(View.VISIBLE);
                                    showGrid(arrVPInfo);
                                }
                                else{
                                    layoutHeaderCardView.setVisibility(View.GONE);
                                }
                                // The server-wide notification flag and interval are stored here,
                                // before ConifgNotification reads them at the end of this handler.
                                g.setNotiServiceOffStatus(response.getInt("NotiServiceOffStatus"));
                                g.setNotiServiceInterval(response.getLong("NotiServiceInterval"));
                                g.setD2AHotListString(response.getString("D2AHotString"));
                                g.setD2BHotListString(response.getString("D2BHotString"));
                                g.setD2ABHotListString(response.getString("D2ABHotString"));
                                g.setD2BBHotListString(response.getString("D2BBHotString"));
                                g.setD3HotListString(response.getString("D3HotString"));
                                // Each hot-list string is stored first and then counted through
                                // General.hotListCount, so each stored count matches the string
                                // stored for the same group in this reload.
                                int D2AHotListCount = General.hotListCount(g.getD2AHotListString());
                                int D2BHotListCount = General.hotListCount(g.getD2BHotListString());
                                int D2ABHotListCount = General.hotListCount(g.getD2ABHotListString());
                                int D2BBHotListCount = General.hotListCount(g.getD2BBHotListString());
                                int D3HotListCount = General.hotListCount(g.getD3HotListString());
                                g.setD2AHotListCount(D2AHotListCount);
                                g.setD2BHotListCount(D2BHotListCount);
                                g.setD2ABHotListCount(D2ABHotListCount);
                                g.setD2BBHotListCount(D2BBHotListCount);
                                g.setD3HotListCount(D3HotListCount);

                                g.setD211HotListString(response.getString("D211HotString"));
                                g.setD212HotListString(response.getString("D212HotString"));
                                g.setD213HotListString(response.getString("D213HotString"));
                                g.setD214HotListString(response.getString("D214HotString"));
                                g.setD215HotListString(response.getString("D215HotString"));
                                g.setD216HotListString(response.getString("D216HotString"));
                                int D211HotListCount = General.hotListCount(g.getD211HotListString());
                                int D212HotListCount = General.hotListCount(g.getD212HotListString());
                                int D213HotListCount = General.hotListCount(g.getD213HotListString());
                                int D214HotListCount = General.hotListCount(g.getD214HotListString());
                                int D215HotListCount = General.hotListCount(g.getD215HotListString());
                                int D216HotListCount = General.hotListCount(g.getD216HotListString());

                                g.setD211HotListCount(D211HotListCount);
                                g.setD212HotListCount(D212HotListCount);
                                g.setD213HotListCount(D213HotListCount);
                                g.setD214HotListCount(D214HotListCount);
                                g.setD215HotListCount(D215HotListCount);
                                g.setD216HotListCount(D216HotListCount);

                                // Slip and printer settings are written only when SlipData has a
                                // row. GetSlipSetting writes the same fields, so whichever reply
                                // arrives last wins.
                                JSONArray arrSlipInfo = response.getJSONArray("SlipData");
                                if (arrSlipInfo.length() > 0) {
                                    JSONObject j = arrSlipInfo.getJSONObject(0);
                                    g.setSlipPaperSize(j.getInt("slippapersize"));
                                    g.setSlipHeader(j.getString("slipheader"));
                                    g.setSlipFooter(j.getString("slipfooter"));
                                    g.setPrinterName(j.getString("T1"));
                                }

                                // Defaults the per-user notification flag to 0 (enabled) so that a
                                // reply without SMS data leaves notifications governed by the
                                // server flag alone.
                                g.setUserNotiServiceOffStatus(0);
                                JSONArray arrSMSInfo = response.getJSONArray("SMSData");
                                if (arrSMSInfo.length() > 0) {
                                    JSONObject j = arrSMSInfo.getJSONObject(0);
                                    g.setSMSMethod(j.getInt("smsmethod"));
                                    g.setSMSIPAddress(j.getString("smsipaddress"));
                                    g.setSMSPort(j.getString("smsport"));
                                    g.setUserNotiServiceOffStatus(j.getInt("N1"));
                                }
                                // Must run after both notification flags above are set, since it
                                // decides start or stop from them.
                                ConifgNotification();
                            }
                        } catch (Exception e) {
                            Toast.makeText(frmAgentMainMenu.this.getApplicationContext(), "Json Error : " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(frmAgentMainMenu.this.getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        //Add this request to the RequestQueue.
        MyArrayRequest.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The preceding line gives this request an initial timeout of 0 with Volley's default
        // retry count and backoff multiplier before it is queued.
        MyRequestQueue.add(MyArrayRequest);

    }
    /**
     * Loads only the slip paper size, header, footer and printer name for the user; this runs at
     * startup alongside the full period request.
     */
    private void GetSlipSetting() {
        String getVoucherURL = getString(R.string.base_url) + "/config/getPrinterSettingForAndroid";
        Globals g = Globals.getInstance();
        //request queue
        RequestQueue MyRequestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("userunkid", String.valueOf(g.getUserunkid()));
        final JSONObject object = new JSONObject(postParam);
        JsonObjectRequest ArrayRequest = new JsonObjectRequest(Request.Method.POST, getVoucherURL, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                JSONArray arrSlipInfo = response.getJSONArray("SlipData");
                                // Reads the first row without a length check; an empty SlipData
                                // array makes getJSONObject throw JSONException, which shows a
                                // toast and leaves the earlier slip settings in place.
                                JSONObject j = arrSlipInfo.getJSONObject(0);
                                g.setSlipPaperSize(j.getInt("slippapersize"));
                                g.setSlipHeader(j.getString("slipheader"));
                                g.setSlipFooter(j.getString("slipfooter"));
                                g.setPrinterName(j.getString("T1"));
                            }
                        } catch (JSONException e) {
                            Toast.makeText(frmAgentMainMenu.this.getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Toast.makeText(frmAgentMainMenu.this.getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
        MyRequestQueue.add(ArrayRequest);
    }

    /**
     * Stops the notification service without the try/catch that ConifgNotification wraps around
     * the same call.
     */
    private void StopMeService() {
        stopService(new Intent(frmAgentMainMenu.this, NotiService.class));
    }

    //Agent Timer Functionality
    private void startTimer() {
        if (mCountDownTimer != null) mCountDownTimer.cancel();
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning = false;
            }
        }.start();

        mTimerRunning = true;
    }

    private void pauseTimer() {
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    private void resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
    }

    private void updateCountDownText() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(g.getServerTime());
        calendar.add(Calendar.SECOND, 1);
        Date d = calendar.getTime();
        g.setServerTime(d);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a");
        String serverTime = simpleDateFormat.format(d);

        lblTimer.setText(serverTime);
    }

    private void InitCountDownTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        try{
            mCountDownTimer.cancel();
        }
        catch (Exception e){
        }
        startTimer();
    }
    private void startSessionTimer() {
        if (sessionCountDownTimer != null) sessionCountDownTimer.cancel();
        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeLeftinMillis = millisUntilFinished;
                if(sessionTimerCancel){
                    cancel();
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(g.getServerTime());
                calendar.add(Calendar.SECOND, 1);
                Date d = calendar.getTime();
                g.setServerTime(d);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a");
                String serverTime = simpleDateFormat.format(d);
                lblTimer.setText(serverTime);
            }

            @Override
            public void onFinish() {
                try{
                    InitSessionTimer();//Session timer always be running
                }
                catch (Exception e){
                }
            }
        }.start();
    }

    private void InitSessionTimer() {
        sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();
    }
    /**
     * Rebuilds the dialog on the shared builder each time; setCancelable(false) means it can only
     * be closed through Yes or No.
     */
    private void ShowExitConfirmation() {
        builder.setTitle("Confirmation");
        builder.setMessage("Software \u1019\u103e \u1011\u103d\u1000\u103a\u101b\u1014\u103a\u101e\u1031\u1001\u103b\u102c\u1015\u102b\u101e\u101c\u102c\u1038?").setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Yes does not close the app directly. It sends the logout request, and
                        // the app exits only when the server replies with Success.
                        updateLogoutStatus();
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // No just dismisses the dialog, and the menu stays as it was.
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        //Setting the title manually
        alert.setTitle("Confirmation");
        alert.show();
    }
}
