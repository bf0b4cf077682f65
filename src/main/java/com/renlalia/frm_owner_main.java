/*
 * Owner's home screen: a grid of cards that open other screens, labelled in one of two Myanmar
 * text encodings picked by the user's language setting, above a swipeable header of per-period
 * pages. On creation it queues two Volley requests. The first loads open period ids and times, the
 * server time, header pages and notification settings into the Globals singleton. The second loads
 * slip printer and SMS settings. Screens opened with request code 1 trigger a fresh period load
 * when they return, so the header and period globals follow changes made there. Countdown helpers
 * move a copy of the server time forward once per second for the clock label, and leaving goes
 * through a confirmation dialog or a double back press that ends the process.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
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
 * Activity whose view fields are all filled in onCreate; click handlers mostly just build an
 * Intent, so the Globals singleton and request code 1 carry the state between this screen and the
 * ones it opens.
 */
public class frm_owner_main extends AppCompatActivity {

    CircleIndicator3 VPindicator;
    ViewPager2 vpInfo;
    CardView cardTopUp;CardView cardCustomerList;CardView cardPeriodList;CardView cardSalesList;
    CardView CardViewLogo;
    CardView cardCreditList;
    /**
     * cardBirthList and cardBreak are hidden unconditionally in onCreate; cardBreak still gets a
     * click handler that opens the customer browser if the card is ever made visible.
     */
    CardView cardResultList;CardView CardViewExit;CardView cardBirthList;CardView cardBreak;
    CardView cardCashOut;
    CardView cardLogListNew;
    CardView cardSetting;
    CardView cardCashBook;
    TextView lblCashBook;
    TextView lblSetting;
    LinearLayout layoutHeaderCardView;
    ImageView btnExit;
    /**
     * Toast from the first back press, kept so the second press can cancel it before exiting; null
     * until the first press has happened.
     */
    private Toast backToast;
    /**
     * Time in ms of the last first back press; it starts at 0, so 0 + 2000 never exceeds the
     * current clock and the very first press always shows the hint.
     */
    private long backPressTime;

    /**
     * Both are replaced on every successful period load by showGrid; the previous adapter and list
     * are dropped rather than updated.
     */
    ViewPageInfoAdapter mAdapter;
    List<ViewPageInfoItem> ListData;

    /**
     * 600000 ms is ten minutes; the starting value for mTimeLeftInMillis, restored by resetTimer
     * and InitCountDownTimer.
     */
    private static final long START_TIME_IN_MILLIS = 600000;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private CountDownTimer mTimer;
    /**
     * mTimerRunning is set true when startTimer starts and false in onFinish or pauseTimer;
     * mCountDownTimer stays null until startTimer first runs.
     */
    private boolean mTimerRunning;private CountDownTimer mCountDownTimer=null;
    /**
     * Static, so one session timer is shared by every instance of this activity; startSessionTimer
     * cancels whichever one exists before creating a new one.
     */
    private static CountDownTimer sessionCountDownTimer;
    /**
     * When true, the session timer cancels itself on its next tick, which also ends its restart
     * loop because onFinish is not called after cancel.
     */
    private boolean sessionTimerCancel=false;
    /**
     * 90000 ms is ninety seconds, the length of one session countdown before onFinish restarts it.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 90000;
    private long sessionTimeLeftinMillis=SESSION_START_TIME_IN_MILLIS;

    TextView lblOwner;
    TextView lblCustomerList;
    TextView lblSalesList;
    TextView lblResultList;
    TextView lblLogListNew;
    TextView lblCreditList;TextView lblPeriodList;
    TextView lblTimer;
    /**
     * Singleton holding login identity, language, feature flags, and the period, server-time, SMS
     * and notification values written by the callbacks in this class.
     */
    Globals g = Globals.getInstance();
    /**
     * Only the exact value "Unicode" selects the first label set in onCreate; any other value
     * selects the second.
     */
    String MyFont = "";
    /**
     * One builder shared for the life of the activity and reused by ShowExitConfirmation, so
     * onCreate must have run before the exit card works.
     */
    AlertDialog.Builder builder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_owner_main);
        // Every lookup follows setContentView; an id missing from this layout gives null and the
        // first call on that view throws.
        vpInfo = findViewById(R.id.vpInfo);
         cardTopUp = findViewById(R.id.cardTopUp);
        cardCashOut = findViewById(R.id.cardCashOut);
        cardCustomerList = findViewById(R.id.cardCustomerList);
        cardPeriodList = findViewById(R.id.cardPeriodList);
        CardViewLogo = findViewById(R.id.CardViewLogo);
        cardCreditList = findViewById(R.id.cardCreditList);
        cardResultList= findViewById(R.id.cardResultList);
        cardSetting = findViewById(R.id.cardSetting);
        CardViewExit = findViewById(R.id.CardViewExit);
        cardSalesList = findViewById(R.id.cardSalesList);
        cardBreak = findViewById(R.id.cardBreak);
        cardBirthList = findViewById(R.id.cardBirthList);
        cardLogListNew = findViewById(R.id.cardLogListNew);
        cardCashBook = findViewById(R.id.cardCashBook);
        lblCashBook = findViewById(R.id.lblCashBook);
        layoutHeaderCardView = findViewById(R.id.layoutHeaderCardView);
        btnExit = findViewById(R.id.cmdExit);builder = new AlertDialog.Builder(this);

        lblCustomerList = findViewById(R.id.lblCustomerList);
        lblPeriodList = findViewById(R.id.lblPeriodList);
        lblSalesList = findViewById(R.id.lblSalesList);
        lblCreditList = findViewById(R.id.lblCreditList);
        lblResultList = findViewById(R.id.lblResultList);
        lblSetting = findViewById(R.id.lblSetting);
        lblOwner = findViewById(R.id.lblOwner);
        lblTimer = findViewById(R.id.lblTimer);
        lblLogListNew = findViewById(R.id.lblLogListNew);
        VPindicator = findViewById(R.id.VPIndicator);

        // Header text is the company name, two spaces, then the login id in parentheses, e.g.
        // "ShopA  (admin1)".
        lblOwner.setText(g.getCompanyName() + "  (" + g.getUserLoginID() + ")");
        MyFont = g.getUserLanguage();
        // equals is called on the stored value, so a null language would throw here before any
        // click listener is attached.
        if (MyFont.equals("Unicode")) {
            // Label set for the "Unicode" setting; the else branch fills the same eight labels in
            // the other encoding, and "Setting" stays in English in both.
            lblCustomerList.setText("\u1019\u102c\u1000\u102c\u1019\u103b\u102c\u1038");
            lblPeriodList.setText("လုပ်ငန်းဖွင့်/ပိတ်");
            lblSalesList.setText("အရောင်းစာရင်းများ");
            lblCreditList.setText("အကြွေးစာရင်းများ");
            lblResultList.setText("\u1014\u102d\u102f\u1004\u103a/\u101b\u103e\u102f\u1036\u1038\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038");
            lblLogListNew.setText("ပြင်ဖျက်မှတ်တမ်း");
            lblCashBook.setText("ငွေစာရင်း");
            lblSetting.setText("Setting");

        } else {
            // Same labels as above, for any language value other than "Unicode".
            lblCustomerList.setText("\u1019\u102c\u1000\u102c\u1019\u103a\u102c\u1038");
            lblPeriodList.setText("လုပ္ငန္းဖြင့္/ပိတ္");
            lblSalesList.setText("\u1021\u1031\u101b\u102c\u1004\u1039\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
            lblCreditList.setText("\u1021\u1031\u103b\u1000\u103c\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
            lblResultList.setText("\u1014\u102d\u102f\u1004\u1039/\u101b\u1088\u1036\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
            lblLogListNew.setText("ျပင္ဖ်က္မွတ္တမ္း");
            lblCashBook.setText("ေငြစာရင္း");
            lblSetting.setText("Setting");
        }

        // Top-up card shows only for a nonzero flag; the cash-out card is hidden in both branches,
        // so its click handler is never reachable from this screen as written.
        if (g.getUseTopupFunction()==0) {
            cardTopUp.setVisibility(View.GONE);
            cardCashOut.setVisibility(View.GONE);
        } else {
            cardTopUp.setVisibility(View.VISIBLE);
            cardCashOut.setVisibility(View.GONE);
        }
        // Hidden regardless of settings.
        cardBirthList.setVisibility(View.GONE);
        cardBreak.setVisibility(View.GONE);

        // Each card handler only delegates to a Show method; those using startActivityForResult
        // with code 1 cause a period reload on return, those using startActivity do not.
        cardSalesList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowAdminSalesDetailListAdmin();
            }
        });

        cardCashBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCashBookList();
            }
        });
        cardResultList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        cardPeriodList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowPeriodList();
            }
        });

        // Tapping the logo reruns the same period request used at creation and after returning
        // screens, refreshing the header on demand.
        CardViewLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReadIPeriodInfo();
            }
        });

        cardTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowTopupListForAdminForm();
            }
        });
        cardCashOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCashOutListForAdminForm();
            }
        });

        cardLogListNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowLogListForAdmin();
            }
        });
        cardCreditList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ShowCustomerBalanceList();
            }
        });
        // Both calls only queue asynchronous requests, so this catch covers errors while building
        // them; response failures are reported by each request's own listeners, and the two
        // responses may arrive in either order.
        try {
            ReadIPeriodInfo();
            GetSlipSetting();
        } catch (Exception ex) {
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit: a press at t=10000 stores 10000, a press at 11500
        // passes because 12000 > 11500, while one at 12500 fails and opens a new window.
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            // Non-null here, because reaching this branch needs an earlier press that went through
            // the else branch and created the toast.
            backToast.cancel();
            // Ends the whole process, not only this screen.
            updateLogoutStatus();
            super.onBackPressed();
            return;
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
        }
        // Reached only by a first press; the exiting branch returns before this line.
        backPressTime = System.currentTimeMillis();
    }
    /**
     * Finishes the activity and then terminates the process with status 0; System.exit does not
     * return normally, so statements after a call to this method in the caller do not run.
     */
    private void updateLogoutStatus() {
        finish();
        System.exit(0);

    }
    /**
     * Request code 1 here and in the other list screens routes their return through
     * onActivityResult, which reloads period info.
     */
    private void ShowCustomerList() {
        Intent i = new Intent(this, frmCustomerList.class);
        startActivityForResult(i,1);
    }

    private void ShowPeriodList() {
        Intent i = new Intent(this, frmPeriodList.class);
        startActivityForResult(i,1);
    }
    private void ShowLogListForAdmin() {
        Intent i = new Intent(this, frmLogListForAdmin.class);
        startActivityForResult(i,1);
    }
    private void ShowAdminSalesDetailListAdmin() {
        Intent i = new Intent(this, frmAdminSalesDetailList.class);
        startActivityForResult(i,1);
    }

    private void ShowCashBookList() {
        Intent i = new Intent(this, frm_Cashbook_List.class);
        startActivityForResult(i,1);
    }

    private void ShowResultListAdmin() {
        Intent i = new Intent(this, frmResultListAdmin.class);
        startActivityForResult(i,1);
    }


    /**
     * Started with startActivity, so returning from this screen does not trigger a period reload.
     */
    private void ShowTopupListForAdminForm() {
        Intent i = new Intent(this, frmRPMain.class);
        startActivity(i);
    }
    /**
     * Also started without a result request, so no reload happens on return.
     */
    private void ShowCashOutListForAdminForm() {
        Intent i = new Intent(this, frmPayTypeSetup.class);
        startActivity(i);
    }

    /**
     * Builds one page item per JSON object, walking from the last index down to 0 so the server's
     * last entry becomes the first page; a 3-element array yields pages for indexes 2, 1, 0. All
     * twelve fields are read as strings, and a missing key throws JSONException.
     */
    private List<ViewPageInfoItem> getDataToDisplay(JSONArray ja) {
        List<ViewPageInfoItem> dataToDisplay = new ArrayList<>();
        for (int z = ja.length() - 1; z >= 0; z--){
            try {
                JSONObject jsonChildNode = ja.getJSONObject(z);
                ViewPageInfoItem MyItem=new ViewPageInfoItem();
                MyItem.setDimensionunkid(jsonChildNode.getString("dimensionunkid"));
                MyItem.setPeriod(jsonChildNode.getString("period"));
                MyItem.setPeriodUnkid(jsonChildNode.getString("periodunkid"));
                MyItem.setPeriodType(jsonChildNode.getString("periodtype"));
                MyItem.setAmount(jsonChildNode.getString("amount"));
                MyItem.setPercent(jsonChildNode.getString("percent"));
                MyItem.setRpercent(jsonChildNode.getString("rpercent"));
                MyItem.setTotalamount(jsonChildNode.getString("totalamount"));
                MyItem.setWsamount(jsonChildNode.getString("wsamount"));
                MyItem.setWspercent(jsonChildNode.getString("wspercent"));
                MyItem.setWsrpercent(jsonChildNode.getString("wsrpercent"));
                MyItem.setWstotalamount(jsonChildNode.getString("wstotalamount"));
                dataToDisplay.add(MyItem);
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(),ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }

        return dataToDisplay;
    }

    /**
     * Rebuilds list and adapter each call, so the pager only ever shows the latest response.
     */
    private void showGrid(JSONArray ja) {
        ListData=getDataToDisplay(ja);
        mAdapter = new ViewPageInfoAdapter(frm_owner_main.this, ListData,vpInfo);
        vpInfo.setAdapter(mAdapter);
        // Turns off clipping so page content may draw outside the pager's padding and child
        // bounds.
        vpInfo.setClipToPadding(false);vpInfo.setClipChildren(false);
        // Keeps one page on each side of the visible one created and laid out.
        vpInfo.setOffscreenPageLimit(1);
        // The indicator is bound after the adapter is set so its dots match the page count of the
        // list just built.
        VPindicator.setViewPager(vpInfo);int spacingPx = dpToPx(R.dimen.pageMargin);int spacingPx1 = dpToPx(R.dimen.offset);

        // Each card inside a page opens a screen scoped to that page's period id, dimension id and
        // period type, all passed as strings; the LF card passes only dimension and type.
        mAdapter.setOnItemClickListener(new ViewPageInfoAdapter.ItemListener() {
            @Override public void cardActiveUserClick(ViewPageInfoItem item) {ShowActiveUserList(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());}
            @Override public void cardLedgerClick(ViewPageInfoItem item) {ShowLedgerOverList(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());}
            @Override public void cardHotClick(ViewPageInfoItem item) {ShowHotList(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());}
            @Override public void cardBlockClick(ViewPageInfoItem item) {ShowBlockList(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());}
            @Override public void cardLFClick(ViewPageInfoItem item) {ShowLFList(item.getDimensionunkid().toString(),item.getPeriodType().toString());}
            @Override public void cardClosingClick(ViewPageInfoItem item) {ShowClosing(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());}
            @Override public void cardHotSalesListClick(ViewPageInfoItem item) {ShowHotSalesList(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());}
            @Override public void cardBreakClick(ViewPageInfoItem item) {ShowBreak(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());}
        });
    }
    /**
     * Multiplies by the system display density and truncates toward zero, e.g. 8 at density 2.75
     * gives 22.
     */
    public static int dpToPx(int dp) {return (int) (dp * Resources.getSystem().getDisplayMetrics().density);}
    /**
     * This screen gets its ids under "Period" and "Dimension", unlike the other page screens,
     * which use "PeriodUnkid" and "DimensionUnkid"; the receiver must read these exact keys.
     */
    private void ShowHotSalesList(String PeriodUnkid,String DimensionUnkid,String PeriodType){
        Intent i=new Intent(this,frmHotSalesListForAdmin.class);
        i.putExtra("Period",PeriodUnkid);
        i.putExtra("Dimension",DimensionUnkid);
        i.putExtra("PeriodType",PeriodType);
        startActivityForResult(i,1);
    }
    /**
     * HBType is "2" here and "1" in ShowHotList; both go as string extras.
     */
    private void ShowBlockList(String PeriodUnkid,String DimensionUnkid,String PeriodType){
        Intent i=new Intent(this,frmAdminHotBlockList.class);
        i.putExtra("PeriodUnkid",PeriodUnkid);
        i.putExtra("DimensionUnkid",DimensionUnkid);
        i.putExtra("PeriodType",PeriodType);
        i.putExtra("HBType","2");
        startActivityForResult(i,1);
    }
    private void ShowClosing(String PeriodUnkid,String DimensionUnkid,String PeriodType){
        Intent i=new Intent(this,frmClosing.class);
        i.putExtra("PeriodUnkid",PeriodUnkid);
        i.putExtra("DimensionUnkid",DimensionUnkid);
        i.putExtra("PeriodType",PeriodType);
        startActivityForResult(i,1);
    }
    private void ShowBreak(String PeriodUnkid,String DimensionUnkid,String PeriodType){
        Intent i=new Intent(this,frmBreakList.class);
        i.putExtra("PeriodUnkid",PeriodUnkid);
        i.putExtra("DimensionUnkid",DimensionUnkid);
        i.putExtra("PeriodType",PeriodType);
        // Key is spelled "isFIrstTime" with value "1"; the receiving screen has to read exactly
        // this spelling.
        i.putExtra("isFIrstTime","1");
        startActivityForResult(i,1);

    }
    private void ShowHotList(String PeriodUnkid,String DimensionUnkid,String PeriodType){
        Intent i=new Intent(this,frmAdminHotUserList.class);
        i.putExtra("PeriodUnkid",PeriodUnkid);
        i.putExtra("DimensionUnkid",DimensionUnkid);
        i.putExtra("PeriodType",PeriodType);
        // UserUnkid "0" and HBType "1" are passed as strings alongside the page's ids.
        i.putExtra("UserUnkid","0");
        i.putExtra("HBType","1");
        startActivityForResult(i,1);

    }
    /**
     * Receives only dimension and period type; no period id is passed.
     */
    private void ShowLFList(String Dimension,String PeriodType){
        Intent i=new Intent(this,frmLTYPList.class);
        i.putExtra("Dimension",Dimension);
        i.putExtra("PeriodType",PeriodType);
        startActivityForResult(i,1);

    }
    /**
     * SelectedRowIndex is static and persists across screens, so it is cleared to -1 before this
     * list opens.
     */
    private void ShowCustomerBalanceList(){
        Globals.SelectedRowIndex=-1;
        Intent i=new Intent(this,frmCustomerBalanceList.class);
        startActivityForResult(i,1);
    }

    /**
     * Same reset of the static row index; BrowserType "1" and BrowserFunction "Break" are passed
     * as string extras to the shared browser screen.
     */
    private void ShowCustomerBrowserForBreak(){
        Globals.SelectedRowIndex=-1;
        Intent i=new Intent(this,frmCustomerBrowser.class);
        i.putExtra("BrowserType","1");
        i.putExtra("BrowserFunction","Break");
        startActivityForResult(i,1);
    }

    /**
     * Started with startActivity, so no reload happens on return.
     */
    private void ShowSettingForm(){
        Intent i=new Intent(this,frmSettingV2.class);
        startActivity(i);
    }


    private void ShowLedgerOverList(String PeriodUnkid,String DimensionUnkid,String PeriodType){
        Intent i=new Intent(this,frmAdminLedgerOverList.class);
        i.putExtra("PeriodUnkid",PeriodUnkid);
        i.putExtra("DimensionUnkid",DimensionUnkid);
        i.putExtra("PeriodType",PeriodType);
        startActivityForResult(i,1);
    }
    private void ShowActiveUserList(String PeriodUnkid,String DimensionUnkid,String PeriodType){
        Intent i=new Intent(this,frmActiveUserList.class);
        i.putExtra("PeriodUnkid",PeriodUnkid);
        i.putExtra("DimensionUnkid",DimensionUnkid);
        i.putExtra("PeriodType",PeriodType);
        startActivityForResult(i,1);
    }


    /**
     * Every result-started screen here uses code 1, so returning from any of them reloads period
     * info whatever the resultCode or data.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1) {
            ReadIPeriodInfo();
        }
    }

    /**
     * Posts user id, device name, vc and token to getPeriodData with a zero initial timeout and
     * Volley's default retry count and backoff. On "Success" it resets and then rebuilds the
     * period globals, server time, header pages, SMS and notification state; any other Result
     * leaves everything unchanged and shows nothing.
     */
    private void ReadIPeriodInfo() {
        String URL = getString(R.string.base_url) + "/config/getPeriodData";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("userunkid", String.valueOf(g.getUserunkid()));
        jsonParams.put("pcname", General.getDeviceName());
        jsonParams.put("vc", Globals.getVc());
        jsonParams.put("token", Globals.getToken());
        JSONObject jsonObject = new JSONObject(jsonParams);
        // Initialize a new JsonObjectRequest instance
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, URL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                // All period ids are reset to 0 first so a category with no
                                // qualifying row ends at 0; start and end times are not reset and
                                // keep earlier values.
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
                                // Parsed with a fixed 24-hour pattern in the device time zone; the
                                // clock label later advances this value one second per tick.
                                g.setServerTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(response.getString("ServerTime")));

                                
                                
                                // Only the first row of each category array is read. Here and for
                                // D2AB, D2B, D2BB, D3 and D211 to D216, the id and times are
                                // stored only when status is "0"; the end time comes from
                                // adminendtime.
                                JSONArray D2AData = response.getJSONArray("D2AData");
                                // An empty array leaves the id at 0; an absent key makes
                                // getJSONArray throw, the catch shows a toast, and every later
                                // category keeps its reset 0.
                                if (D2AData.length() > 0) {
                                    JSONObject jsonType = D2AData.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD2A(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD2AStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD2AEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }
                                JSONArray D2ABData = response.getJSONArray("D2ABData");
                                if (D2ABData.length() > 0) {
                                    JSONObject jsonType = D2ABData.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD2AB(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD2ABStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD2ABEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }
                                JSONArray D2BData = response.getJSONArray("D2BData");
                                if (D2BData.length() > 0) {
                                    JSONObject jsonType = D2BData.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD2B(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD2BStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD2BEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }
                                JSONArray D2BBData = response.getJSONArray("D2BBData");
                                if (D2BBData.length() > 0) {
                                    JSONObject jsonType = D2BBData.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD2BB(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD2BBStartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD2BBEndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }

                                JSONArray D3Data = response.getJSONArray("D3Data");
                                if (D3Data.length() > 0) {
                                    JSONObject jsonType = D3Data.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD3(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD3StartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD3EndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }
                                // D32 and D33 use the reverse test: status "0" stores 0, and any
                                // other status stores unkid and the times.
                                JSONArray D32Data = response.getJSONArray("D32Data");
                                if (D32Data.length() > 0) {
                                    JSONObject jsonType = D32Data.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD32(0);
     
                                    } else {
                                        g.setPeriodD32(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD32StartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD32EndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }
                                // Same reversed status test as D32.
                                JSONArray D33Data = response.getJSONArray("D33Data");
                                if (D33Data.length() > 0) {
                                    JSONObject jsonType = D33Data.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD33(0);
                                    } else {
                                        g.setPeriodD33(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD33StartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD33EndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }

                                JSONArray D211Data = response.getJSONArray("D211Data");
                                if (D211Data.length() > 0) {
                                    JSONObject jsonType = D211Data.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD211(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD211StartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD211EndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }
                                JSONArray D212Data = response.getJSONArray("D212Data");
                                if (D212Data.length() > 0) {
                                    JSONObject jsonType = D212Data.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD212(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD212StartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD212EndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }
                                JSONArray D213Data = response.getJSONArray("D213Data");
                                if (D213Data.length() > 0) {
                                    JSONObject jsonType = D213Data.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD213(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD213StartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD213EndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }
                                JSONArray D214Data = response.getJSONArray("D214Data");
                                if (D214Data.length() > 0) {
                                    JSONObject jsonType = D214Data.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD214(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD214StartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD214EndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }
                                JSONArray D215Data = response.getJSONArray("D215Data");
                                if (D215Data.length() > 0) {
                                    JSONObject jsonType = D215Data.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD215(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD215StartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD215EndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }
                                JSONArray D216Data = response.getJSONArray("D216Data");
                                if (D216Data.length() > 0) {
                                    JSONObject jsonType = D216Data.getJSONObject(0);
                                    if (jsonType.getString("status").equals("0")) {
                                        g.setPeriodD216(Integer.parseInt(jsonType.getString("unkid")));
                                        g.setPeriodD216StartTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("starttime")));
                                        g.setPeriodD216EndTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(jsonType.getString("adminendtime")));
                                    }
                                }


                                //VPInfo
                                //layoutHeaderCardView
                                JSONArray VPInfo = response.getJSONArray("VPInfo");
                                // Shows the header area and builds pages only when VPInfo has
                                // entries; an empty array hides the area but leaves the previous
                                // adapter attached.
                                if (VPInfo.length() > 0) {
                                    layoutHeaderCardView.setVisibility(View.VISIBLE);
                                    showGrid(VPInfo);}
                                else {
                                    layoutHeaderCardView.setVisibility(View.GONE);}
                                // Reset so that, when no SMS row arrives, the user-level
                                // notification status defaults to 0.
                                g.setUserNotiServiceOffStatus(0);
                                JSONArray SMSData = response.getJSONArray("SMSData");
                                if (SMSData.length() > 0) {
                                    // SMS method, address and port are written here and also in
                                    // GetSlipSetting, so whichever response is handled last
                                    // decides their values.
                                    JSONObject jsonObject = SMSData.getJSONObject(0);g.setSMSMethod(jsonObject.getInt("smsmethod"));g.setSMSIPAddress(jsonObject.getString("smsipaddress"));g.setSMSPort(jsonObject.getString("smsport"));
                                    // userservice off status N1 = 0 => 0= on; 1=off
                                    g.setUserNotiServiceOffStatus(jsonObject.getInt("N1"));}
                                // getInt and getLong throw on missing fields, which skips
                                // ConifgNotification for this response.
                                g.setNotiServiceOffStatus(response.getInt("NotiServiceOffStatus"));g.setNotiServiceInterval(response.getLong("NotiServiceInterval"));
                                // ConifgNotification starts NotiService only when the server
                                // status and the user status are both 0; any nonzero value stops
                                // it, ignoring errors from stopService.
                                ConifgNotification();}
                        } catch (Exception ex) {Toast.makeText(getApplicationContext(), "Json Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();}
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure only shows a toast; the globals keep their
                        // earlier values because the resets happen only on the success path.
                        Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
        );jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));requestQueue.add(jsonObjectRequest);}

    //--------------------------------------------Notification Service Switch----------------------------
    private void ConifgNotification() {if (g.getNotiServiceOffStatus() == 0) {if (g.getUserNotiServiceOffStatus() == 0) {startService(new Intent(this, NotiService.class));} else {try {stopService(new Intent(this, NotiService.class));} catch (Exception ex) {}}} else {try {stopService(new Intent(this, NotiService.class));} catch (Exception ex) {}}}
    /**
     * Loads slip paper size, header, footer, printer name and SMS settings for the logged-in user
     * id.
     */
    private void GetSlipSetting() {
        String URL = getString(R.string.base_url) + "/config/getPrinterSettingForAndroid";
        Globals g = Globals.getInstance();
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("userunkid", String.valueOf(g.getUserunkid()));
        JSONObject jsonObject = new JSONObject(jsonParams);
        // Initialize a new JsonObjectRequest instance
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST, URL, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("Result").equals("Success")) {
                                JSONArray SlipData = response.getJSONArray("SlipData");
                                // getJSONObject(0) throws on an empty array; the JSONException is
                                // caught and shown, and only the values set before the failing
                                // line are stored.
                                JSONObject jsonObject = SlipData.getJSONObject(0);
                                g.setSlipPaperSize(jsonObject.getInt("slippapersize"));
                                g.setSlipHeader(jsonObject.getString("slipheader"));
                                g.setSlipFooter(jsonObject.getString("slipfooter"));
                                g.setPrinterName(jsonObject.getString("T1"));
                                // Also fails on an empty SMSData array, after the slip values
                                // above have already been stored.
                                JSONArray SMSData = response.getJSONArray("SMSData");
                                JSONObject jsonObjectSMS = SMSData.getJSONObject(0);
                                g.setSMSMethod(jsonObjectSMS.getInt("smsmethod"));
                                g.setSMSIPAddress(jsonObjectSMS.getString("smsipaddress"));
                                g.setSMSPort(jsonObjectSMS.getString("smsport"));
                            }
                        } catch (JSONException e) {Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();}}}, new Response.ErrorListener() {@Override public void onErrorResponse(VolleyError error) {Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();}});
        // Only queues the request; the listeners run later on the main thread.
        queue.add(jsonObjectRequest);}

   /**
    * Cancels any previous timer, then counts down from the remaining time in 1000 ms ticks; each
    * tick stores the remaining ms so a later start resumes from there instead of from ten minutes.
    */
   private void startTimer() {
        if (mCountDownTimer!=null){mCountDownTimer.cancel();}
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis,1000) {
            @Override public void onTick(long millisUntilFinished) {mTimeLeftInMillis = millisUntilFinished;updateCountDownText();}
            @Override public void onFinish() {mTimerRunning = false;}}.start();mTimerRunning = true;}
    /**
     * Requires startTimer to have run first, since mCountDownTimer is null until then.
     */
    private void pauseTimer() {mCountDownTimer.cancel();mTimerRunning = false;}
    /**
     * Only restores the remaining time; it neither stops nor starts a timer.
     */
    private void resetTimer() {mTimeLeftInMillis = START_TIME_IN_MILLIS;}
    /**
     * Adds one second to the shared server time on each call and shows it in 12-hour form, e.g.
     * 13:05:59 becomes "01:06:00 PM", with the AM/PM marker following the device locale; needs
     * ServerTime set by ReadIPeriodInfo.
     */
    private void updateCountDownText() {
        Calendar calendar = Calendar.getInstance();calendar.setTime(g.getServerTime());calendar.add(Calendar.SECOND, 1);Date updatedDate = calendar.getTime();g.setServerTime(updatedDate);
        String currentTime = new SimpleDateFormat("hh:mm:ss a").format(updatedDate);lblTimer.setText(currentTime);}
    /**
     * Resets to ten minutes and restarts; the cancel is wrapped because the timer may still be
     * null.
     */
    private void InitCountDownTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;try{mCountDownTimer.cancel();}catch(Exception ex){}startTimer();}


    /**
     * Counts 90 seconds in 1 s ticks, each tick adding one second to the shared server time and
     * updating the clock label like updateCountDownText.
     */
    private void startSessionTimer() {
        if (sessionCountDownTimer!=null){sessionCountDownTimer.cancel();}
        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {sessionTimeLeftinMillis = millisUntilFinished;if(sessionTimerCancel){cancel();}Calendar calendar = Calendar.getInstance();calendar.setTime(g.getServerTime());calendar.add(Calendar.SECOND, 1);Date updatedDate = calendar.getTime();
                g.setServerTime(updatedDate);
                String currentTime = new SimpleDateFormat("hh:mm:ss a").format(updatedDate);
                lblTimer.setText(currentTime);}
            // Restarts with a full 90 seconds when a countdown ends, so the clock keeps running
            // until the cancel flag is set or the static timer is cancelled by a new start.
            @Override
            public void onFinish() {try{InitSessionTimer();}catch(Exception ex){}
            }}.start();}
    /**
     * Restores the full 90 seconds before starting; without this, a restart would reuse the last
     * stored remaining time, close to 0.
     */
    private void InitSessionTimer() {
        sessionTimeLeftinMillis=SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();
    }


    /**
     * Reuses the shared builder, setting title, message and buttons again on each call.
     * Non-cancelable, so back or an outside touch does not dismiss it; Yes ends the process and No
     * closes the dialog.
     */
    private void ShowExitConfirmation() {
        builder.setTitle("Confirmation");
        builder.setMessage("Software မှ ထွက်ရန်သေချာပါသလား?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                            updateLogoutStatus();
                         }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {dialog.cancel();}
                });
        // The title is set on the builder and again on the created dialog before showing it.
        AlertDialog alert = builder.create();alert.setTitle("Confirmation");alert.show();
    }

}
