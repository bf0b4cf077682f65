/*
 * Acts as the administrator's home screen: it binds menu cards to the screens they open, fetches
 * the current period data and printer slip settings from the server, and stores the results in the
 * shared Globals singleton. The period request resets and then fills each period id and time
 * window in Globals, rebuilds the swipeable info pager from the VPInfo array, and finally starts
 * or stops the notification service from flags in the same response. Most screens are opened with
 * request code 1, and a RESULT_OK return re-runs the period request so the pager and Globals
 * reflect changes made there. Two countdown-timer routines advance the server time held in Globals
 * by one second per tick, so they depend on a period response having set that time first.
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

import androidx.annotation.Nullable;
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
 * Keeps view references, the shared Globals handle and two groups of countdown-timer state: a main
 * timer with pause and resume support, and a repeating session timer.
 */
public class frmAdminMainMenu extends AppCompatActivity {

    private static final long START_TIME_IN_MILLIS = 600000; // 10 minutes
    /**
     * Remaining time of the main countdown; onTick overwrites it, so a new timer started by
     * startTimer resumes from this value rather than from START_TIME_IN_MILLIS unless resetTimer
     * or InitCountDownTimer has put it back first.
     */
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    /**
     * Starts as null, so startTimer cancels only a timer that already exists, and pauseTimer must
     * not run before startTimer has assigned one.
     */
    private CountDownTimer mCountDownTimer = null;
    private CountDownTimer mTimer;
    private boolean mTimerRunning;
    /**
     * Polled by the session timer on every tick; once set to true, the running session timer
     * cancels itself on its next tick.
     */
    private boolean sessionTimerCancel=false;
    /**
     * One session cycle is 90 seconds; when a cycle ends, onFinish starts a fresh one, so the
     * session timer repeats until it is cancelled.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 90000;
    private long sessionTimeLeftinMillis=SESSION_START_TIME_IN_MILLIS;
    /**
     * Static, so a single slot is shared by every instance of this activity; startSessionTimer
     * cancels whatever timer is in the slot before replacing it, which stops two session timers
     * from ticking on the label together.
     */
    private static CountDownTimer sessionCountDownTimer;
    /**
     * Starts at 0, so the first back press can never fall inside the two-second window and always
     * shows the toast instead of exiting.
     */
    private long backPressTime;
    private Toast backToast;

    ViewPager2 vpInfo;
    CircleIndicator3 VPindicator;
    List<ViewPageInfoItem> ListData;
    ViewPageInfoAdapter mAdapter;

    LinearLayout layoutHeaderCardView;
    ImageView btnExit;
    CardView cardTopUp,cardCashOut,cardCustomerList,cardPeriodList,
            CardViewLogo,cardResultList,cardCreditList,cardSetting,CardViewExit,
            cardSalesList,cardBreak,cardBirthList,cardLogListNew,cardCashBook;
    TextView lblCustomerList,lblPeriodList,lblSalesList,lblCreditList,lblResultList,lblSetting,lblCashBook,lblOwner,lblTimer,lblLogListNew;

    AlertDialog.Builder builder;
    /**
     * Process-wide singleton that holds the login user, period ids and time windows, server time
     * and settings, shared with the other screens.
     */
    Globals g=Globals.getInstance();
    String MyFont="";
    /**
     * Binds the views, sets the labels for the user's language, decides which cards are visible,
     * attaches the click handlers, and then sends the period-data and slip-setting requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_admin_main_menu);
        vpInfo=(ViewPager2) findViewById(R.id.vpInfo);

        cardTopUp=(CardView) findViewById(R.id.cardTopUp);
        cardCashOut=(CardView) findViewById(R.id.cardCashOut);
        cardCustomerList =(CardView) findViewById(R.id.cardCustomerList);
        cardPeriodList=(CardView) findViewById(R.id.cardPeriodList);
        CardViewLogo=(CardView) findViewById(R.id.CardViewLogo);
        cardCreditList=(CardView) findViewById(R.id.cardCreditList);
        cardResultList=(CardView) findViewById(R.id.cardResultList);
        cardSetting=(CardView) findViewById(R.id.cardSetting);
        CardViewExit=(CardView) findViewById(R.id.CardViewExit);
        cardSalesList=(CardView) findViewById(R.id.cardSalesList);
        cardBreak=(CardView) findViewById(R.id.cardBreak);
        cardBirthList=(CardView) findViewById(R.id.cardBirthList);
        cardLogListNew=(CardView) findViewById(R.id.cardLogListNew);
        cardCashBook=(CardView) findViewById(R.id.cardCashBook);
        lblCashBook=(TextView) findViewById(R.id.lblCashBook);
        layoutHeaderCardView=(LinearLayout) findViewById(R.id.layoutHeaderCardView);
        btnExit=(ImageView) findViewById(R.id.cmdExit);
        builder = new AlertDialog.Builder(this);
        lblCustomerList=(TextView) findViewById(R.id.lblCustomerList);
        lblPeriodList=(TextView) findViewById(R.id.lblPeriodList);
        lblSalesList=(TextView) findViewById(R.id.lblSalesList);
        lblCreditList=(TextView) findViewById(R.id.lblCreditList);
        lblResultList=(TextView) findViewById(R.id.lblResultList);
        lblSetting=(TextView) findViewById(R.id.lblSetting);
        lblOwner=(TextView) findViewById(R.id.lblOwner);
        lblTimer=(TextView) findViewById(R.id.lblTimer);
        lblLogListNew=(TextView) findViewById(R.id.lblLogListNew);
        VPindicator=(CircleIndicator3) findViewById(R.id.VPIndicator);

        // Shows company name, two spaces, then the login id in brackets, for example "Branch
        // (u01)".
        lblOwner.setText(g.getCompanyName()+"  ("+g.getUserLoginID()+")");
        MyFont= g.getUserLanguage();
        // The exact value "Unicode" selects the first set of escaped label texts; any other
        // language value selects the second set. Both sets fill the same labels, and lblSetting
        // gets the same text either way.
        if (MyFont.equals("Unicode")) {
            lblCustomerList.setText("\u1019\u102c\u1000\u102c\u1019\u103b\u102c\u1038");
            lblPeriodList.setText("\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1016\u103d\u1004\u1037\u103a/\u1015\u102d\u1010\u103a");
            lblSalesList.setText("\u1021\u101b\u1031\u102c\u1004\u103a\u1038\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038");
            lblCreditList.setText("\u1021\u1000\u103c\u103d\u1031\u1038\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038");
            lblResultList.setText("\u1014\u102d\u102f\u1004\u103a/\u101b\u103e\u102f\u1036\u1038\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038");
            lblLogListNew.setText("\u1015\u103c\u1004\u103a\u1016\u103b\u1000\u103a\u1019\u103e\u1010\u103a\u1010\u1019\u103a\u1038");
            lblCashBook.setText("\u1004\u103d\u1031\u1005\u102c\u101b\u1004\u103a\u1038");
            lblSetting.setText("Setting");
        } else {
            lblCustomerList.setText("\u1019\u102c\u1000\u102c\u1019\u103a\u102c\u1038");
            lblPeriodList.setText("\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1016\u103c\u1004\u1037\u1039/\u1015\u102d\u1010\u1039");
            lblSalesList.setText("\u1021\u1031\u101b\u102c\u1004\u1039\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
            lblCreditList.setText("\u1021\u1031\u103b\u1000\u103c\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
            lblResultList.setText("\u1014\u102d\u102f\u1004\u1039/\u101b\u1088\u1036\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");
            lblLogListNew.setText("\u103b\u1015\u1004\u1039\u1016\u103a\u1000\u1039\u1019\u103d\u1010\u1039\u1010\u1019\u1039\u1038");
            lblCashBook.setText("\u1031\u1004\u103c\u1005\u102c\u101b\u1004\u1039\u1038");
            lblSetting.setText("Setting");
        }
        // Trace: if the top-up function is 0, both Top Up and Cash Out are hidden; otherwise Top
        // Up is shown only when the user's cash-received-payment flag is non-zero. Cash Out ends
        // up hidden in both branches.
        if(g.getUseTopupFunction()==0){
            cardTopUp.setVisibility(View.GONE);
            cardCashOut.setVisibility(View.GONE);
        }
        else{
            if(g.getUserCanDoCashReceivedPayment()==0) cardTopUp.setVisibility(View.GONE);
            else cardTopUp.setVisibility(View.VISIBLE);
            cardCashOut.setVisibility(View.GONE);
        }
        // These three cards are hidden regardless of settings; their click listeners below only
        // take effect if something makes a card visible again.
        cardBirthList.setVisibility(View.GONE);
        cardPeriodList.setVisibility(View.GONE);
        cardBreak.setVisibility(View.GONE);

        cardLogListNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowLogListForAdmin();
            }
        });
        cardSalesList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowAdminSalesDetailListAdmin();
            }
        });
        cardResultList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowResultListAdmin();
            }
        });
        cardBreak.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCustomerBrowserForBreak();
            }
        });
        cardSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowSettingForm();
            }
        });

        cardCashBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCashBookList();
            }
        });

        CardViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowExitConfirmation();
            }
        });
        cardCustomerList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCustomerList();
            }
        });

        cardPeriodList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowPeriodList();
            }
        });
        // Tapping the logo re-sends the period request, which rebuilds the pager and refreshes the
        // period data in Globals.
        CardViewLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReadIPeriodInfo();
            }
        });

        cardTopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowTopupListForAdminForm();
            }
        });
        cardCashOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCashOutForm();
            }
        });
        cardCreditList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowCustomerBalanceList();
            }
        });

        // Both calls only build and enqueue Volley requests, so this catch covers errors raised
        // while building them; errors in the server responses are handled inside each request's
        // own listeners.
        try
        {
            ReadIPeriodInfo();
            GetSlipSetting();
        }
        catch (Exception e)
        {
            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Double-press exit. Example: a press at t=10,000 ms records backPressTime=10,000; a second
     * press at 11,500 gives 10,000+2,000 > 11,500, so the app exits. A second press at 12,500
     * fails the test, shows the toast again and restarts the window. Because backPressTime starts
     * at 0, backToast is always assigned before the exit branch can run.
     */
    @Override
    public void onBackPressed() {
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            backToast.cancel();
            // updateLogoutStatus ends the process with System.exit, so the super call and return
            // that follow do not get a chance to run.
            updateLogoutStatus();
            super.onBackPressed();
            return;
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
        }
        backPressTime = System.currentTimeMillis();
    }

    /**
     * Opened with startActivity rather than for a result, so returning from this screen does not
     * trigger the period refresh in onActivityResult.
     */
    private void ShowTopupListForAdminForm() {
        Intent i = new Intent(frmAdminMainMenu.this, frmRPMain.class);
        startActivity(i);
    }

    /**
     * Uses the same request code 1 as the other launchers, so onActivityResult cannot tell which
     * screen returned; any RESULT_OK simply refreshes the period data.
     */
    private void ShowCashOutForm() {
        Intent i = new Intent(frmAdminMainMenu.this, frmCashOut.class);
        startActivityForResult(i,1);
    }

    /**
     * finish closes this activity, and System.exit(0) then terminates the whole process.
     */
    private void updateLogoutStatus() {
        finish();
        System.exit(0);

    }

    /**
     * Like the other list launchers, this waits for a result with request code 1, so a RESULT_OK
     * from the list screen causes ReadIPeriodInfo to run again.
     */
    private void ShowCustomerList() {
        Intent i = new Intent(frmAdminMainMenu.this, frmCustomerList.class);
        startActivityForResult(i,1);
    }

    private void ShowCashBookList() {
        Intent i = new Intent(frmAdminMainMenu.this, frm_Cashbook_List.class);
        startActivityForResult(i,1);
    }

    private void ShowPeriodList(){
        Intent i = new Intent(frmAdminMainMenu.this, frmPeriodList.class);
        startActivityForResult(i,1);
    }

    private void ShowLogListForAdmin(){
        Intent i = new Intent(frmAdminMainMenu.this, frmLogListForAdmin.class);
        startActivityForResult(i,1);
    }

    private void ShowAdminSalesDetailListAdmin(){
        Intent i = new Intent(frmAdminMainMenu.this, frmAdminSalesDetailList.class);
        startActivityForResult(i,1);
    }

    private void ShowResultListAdmin(){
        Intent i = new Intent(frmAdminMainMenu.this, frmResultListAdmin.class);
        startActivityForResult(i,1);
    }

    /**
     * Turns each VPInfo JSON entry into a ViewPageInfoItem, copying every field as a string.
     * Walking the indexes from last to first reverses the server order; for example, entries at
     * indexes 0, 1, 2 come out as the list [2, 1, 0].
     */
    private  List<ViewPageInfoItem> getDataToDisplay(JSONArray jArrayInfo) {
        List<ViewPageInfoItem> data = new ArrayList<>();
        // newest entries first
        for(int i=jArrayInfo.length()-1;i>=0;i--){
            // The try is per entry, so an entry with a missing key is dropped with a toast while
            // the remaining entries are still added, giving a shorter list.
            try {
                JSONObject jObj = jArrayInfo.getJSONObject(i);
                ViewPageInfoItem v=new ViewPageInfoItem();
                v.setDimensionunkid(jObj.getString("dimensionunkid"));
                v.setPeriod(jObj.getString("period"));
                v.setPeriodUnkid(jObj.getString("periodunkid"));
                v.setPeriodType(jObj.getString("periodtype"));
                v.setAmount(jObj.getString("amount"));
                v.setPercent(jObj.getString("percent"));
                v.setRpercent(jObj.getString("rpercent"));
                v.setTotalamount(jObj.getString("totalamount"));
                v.setWsamount(jObj.getString("wsamount"));
                v.setWspercent(jObj.getString("wspercent"));
                v.setWsrpercent(jObj.getString("wsrpercent"));
                v.setWstotalamount(jObj.getString("wstotalamount"));

                data.add(v);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }
        return data;
    }

    /**
     * Rebuilds the pager from scratch on every call: each refresh creates a new list and adapter,
     * replaces the old adapter, and re-links the circle indicator so its dot count matches the new
     * page count.
     */
    private  void showGrid(JSONArray jArrayInfo) {
        ListData=getDataToDisplay(jArrayInfo);
        mAdapter = new ViewPageInfoAdapter(this,ListData,vpInfo);
        vpInfo.setAdapter(mAdapter);
        // With clipping turned off, neighbouring pages can draw into the pager's padding instead
        // of being cut off at its edges.
        vpInfo.setClipToPadding(false);
        vpInfo.setClipChildren(false);
        // Keeps one page on each side of the visible page created and laid out ahead of a swipe.
        vpInfo.setOffscreenPageLimit(1);
        VPindicator.setViewPager(vpInfo);

        int itemDecorationMarginPx = dpToPx(R.dimen.pageMargin);
        int pagerOffsetPx = dpToPx(R.dimen.offset);

        // Sends each button on a pager card to the matching screen, passing the card's period id,
        // dimension id and period type as strings.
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
            public void cardBlockClick(ViewPageInfoItem item) {
                ShowBlockList(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());
            }

            @Override
            public void cardLFClick(ViewPageInfoItem item) {
                // The LF screen is given only the dimension and period type; the period id is not
                // passed.
                ShowLFList(item.getDimensionunkid().toString(),item.getPeriodType().toString());
            }

            @Override
            public void cardClosingClick(ViewPageInfoItem item) {
                ShowClosing(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());
            }
            @Override
            public void cardHotSalesListClick(ViewPageInfoItem item) {
                ShowHotSalesList(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());
            }
            @Override
            public void cardBreakClick(ViewPageInfoItem item) {
                ShowBreak(item.getPeriodUnkid().toString(),item.getDimensionunkid().toString(),item.getPeriodType().toString());
            }
        });

    }
    /**
     * Scales by the system display density; for example, a value of 8 at density 2.0 gives 16.
     * Resources.getSystem reads the system-wide metrics rather than this activity's resources.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * This screen receives its keys as "Dimension" and "PeriodType", not the "DimensionUnkid" key
     * used by the other period screens, so the receiving screen must read these exact names.
     */
    private  void  ShowLFList(String dimension,String periodType){
        Intent i = new Intent(this, frmLTYPList.class);
        i.putExtra("Dimension",dimension);
        i.putExtra("PeriodType",periodType);
        startActivityForResult(i,1);
    }
    /**
     * The hot and block lists receive the same period extras and differ only in the HBType value
     * and the target screen.
     */
    private  void  ShowBlockList(String period,String dimension,String periodType){
        Intent i = new Intent(this, frmAdminHotBlockList.class);
        i.putExtra("PeriodUnkid",period);
        i.putExtra("DimensionUnkid",dimension);
        i.putExtra("HBType","2"); //1->Hot 2->Block
        i.putExtra("PeriodType",periodType);
        startActivityForResult(i,1);
    }
    private  void  ShowClosing(String period,String dimension,String periodType){
        Intent i = new Intent(this, frmClosing.class);
        i.putExtra("PeriodUnkid",period);
        i.putExtra("DimensionUnkid",dimension);
        i.putExtra("PeriodType",periodType);
        startActivityForResult(i,1);
    }
    private  void  ShowBreak(String period,String dimension,String periodType){
        Intent i = new Intent(this, frmBreakList.class);
        i.putExtra("PeriodUnkid",period);
        i.putExtra("DimensionUnkid",dimension);
        i.putExtra("PeriodType",periodType);
        // Sends the string "1" under the key spelled "isFIrstTime"; the receiving screen must use
        // the same spelling to find it.
        i.putExtra("isFIrstTime","1");
        startActivityForResult(i,1);
    }
    private  void  ShowHotList(String period,String dimension,String periodType){
        Intent i = new Intent(this, frmAdminHotUserList.class);
        i.putExtra("PeriodUnkid",period);
        i.putExtra("DimensionUnkid",dimension);
        i.putExtra("PeriodType",periodType);
        i.putExtra("HBType","1"); //1->Hot 2->Block
        startActivityForResult(i,1);
    }
    /**
     * Uses the keys "Period" and "Dimension" rather than "PeriodUnkid" and "DimensionUnkid".
     */
    private  void  ShowHotSalesList(String period,String dimension,String periodType){

        Intent i = new Intent(this, frmHotSalesListForAdmin.class);
        i.putExtra("Period",period);
        i.putExtra("Dimension",dimension);
        i.putExtra("PeriodType",periodType);
        startActivityForResult(i,1);
    }

    /**
     * Resets the shared static selection index to -1 before launching, so an index left by an
     * earlier screen is not what the balance list reads.
     */
    private  void  ShowCustomerBalanceList(){
        Globals.SelectedRowIndex=-1;
        Intent i = new Intent(this, frmCustomerBalanceList.class);
        startActivityForResult(i,1);
    }
    /**
     * Opens the shared customer browser in break mode, selected through the BrowserType "1" and
     * BrowserFunction "Break" extras, after clearing the shared selection index.
     */
    private void ShowCustomerBrowserForBreak() {
        Globals.SelectedRowIndex=-1;
        Intent i = new Intent(this, frmCustomerBrowser.class);
        i.putExtra("BrowserType","1");
        i.putExtra("BrowserFunction","Break");
        startActivityForResult(i,1);
    }
    /**
     * Opened without a result, so changes made in settings do not trigger a period refresh when
     * the user returns here.
     */
    private void ShowSettingForm() {
        Intent i = new Intent(this, frmSettingV2.class);
        startActivity(i);
    }
    private void ShowLedgerOverList(String period,String dimension,String periodType) {
        Intent i = new Intent(this, frmAdminLedgerOverList.class);
        i.putExtra("PeriodUnkid",period);
        i.putExtra("DimensionUnkid",dimension);
        i.putExtra("PeriodType",periodType);
        startActivityForResult(i,1);
    }
    private  void  ShowActiveUserList(String period,String dimension,String periodType){
        Intent i = new Intent(this, frmActiveUserList.class);
        i.putExtra("PeriodUnkid",period);
        i.putExtra("DimensionUnkid",dimension);
        i.putExtra("PeriodType",periodType);
        startActivityForResult(i,1);
    }

    /**
     * All screens opened for a result use request code 1, and only a RESULT_OK result re-fetches
     * period data; a cancelled or back-navigated return leaves the screen as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if( requestCode == 1){
            if( resultCode == RESULT_OK){
                ReadIPeriodInfo();
            }
        }
    }

    /**
     * Posts the user id, device name, vc and token to the period endpoint. On a "Success" result
     * it resets all thirteen period ids to 0 and then fills each from the first row of its array,
     * sets the server time, rebuilds or hides the pager header, stores the SMS and notification
     * settings, and finally starts or stops the notification service.
     */
    private  void  ReadIPeriodInfo(){
        String url = getApplicationContext().getString(R.string.base_url) + "/config/getPeriodData";
        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String,String> jsonParams = new HashMap<>();
        jsonParams.put("userunkid",String.valueOf(g.getUserunkid()));
        jsonParams.put("pcname", General.getDeviceName());
        jsonParams.put("vc",Globals.getVc());
        jsonParams.put("token", Globals.getToken());
        // All parameters are sent as JSON string values, so the numeric user id is converted to a
        // string first.
        JSONObject parameters = new JSONObject(jsonParams);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parameters,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            // Any Result value other than "Success" is ignored without a message,
                            // and Globals keeps its previous period data.
                            if(response.getString("Result").equals("Success")){
                                // Every id is zeroed before parsing, so a period whose array is
                                // empty, or whose row does not qualify, reads as 0 and never keeps
                                // an id from an earlier refresh. If parsing throws part way
                                // through, the ids after that point stay 0.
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
                                // Server timestamps must match this 24-hour pattern; a value that
                                // does not parse throws, jumps to the catch below and stops the
                                // rest of the update.
                                SimpleDateFormat DateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setServerTime(DateFormat.parse(response.getString("ServerTime")));
                                // getJSONArray throws when the key is absent, so each period array
                                // must be present in the response, even if empty.
                                JSONArray jD2AArray= response.getJSONArray("D2AData");
                                // Only the first row is read. A period is taken as open when its
                                // status is the string "0"; then its unkid, start time and admin
                                // end time are stored. Any other status leaves the id at the 0 set
                                // above.
                                if(jD2AArray.length()>0){
                                    JSONObject jObj=jD2AArray.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD2A(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD2AStartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD2AEndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }
                                JSONArray jD2ABArray= response.getJSONArray("D2ABData");
                                if(jD2ABArray.length()>0){
                                    JSONObject jObj=jD2ABArray.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD2AB(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD2ABStartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD2ABEndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }
                                JSONArray jD2BArray= response.getJSONArray("D2BData");
                                if(jD2BArray.length()>0){
                                    JSONObject jObj=jD2BArray.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD2B(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD2BStartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD2BEndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }
                                JSONArray jD2BBArray= response.getJSONArray("D2BBData");
                                if(jD2BBArray.length()>0){
                                    JSONObject jObj=jD2BBArray.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD2BB(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD2BBStartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD2BBEndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }
                                JSONArray jD3Array= response.getJSONArray("D3Data");
                                if(jD3Array.length()>0){
                                    JSONObject jObj=jD3Array.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD3(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD3StartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD3EndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }
                                // D32 uses the opposite test from the periods above: status "0"
                                // sets the id to 0, and any other status stores the unkid and its
                                // time window.
                                JSONArray jD32Array= response.getJSONArray("D32Data");
                                if(jD32Array.length()>0){
                                    JSONObject jObj=jD32Array.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD32(0);
                                    }
                                    else{
                                        g.setPeriodD32(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD32StartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD32EndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }
                                // Uses the same inverted status test as D32.
                                JSONArray jD33Array= response.getJSONArray("D33Data");
                                if(jD33Array.length()>0){
                                    JSONObject jObj=jD33Array.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD33(0);
                                    }
                                    else{
                                        g.setPeriodD33(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD33StartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD33EndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }
                                JSONArray jD211Array= response.getJSONArray("D211Data");
                                if(jD211Array.length()>0){
                                    JSONObject jObj=jD211Array.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD211(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD211StartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD211EndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }
                                JSONArray jD212Array= response.getJSONArray("D212Data");
                                if(jD212Array.length()>0){
                                    JSONObject jObj=jD212Array.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD212(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD212StartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD212EndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }
                                JSONArray jD213Array= response.getJSONArray("D213Data");
                                if(jD213Array.length()>0){
                                    JSONObject jObj=jD213Array.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD213(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD213StartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD213EndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }
                                JSONArray jD214Array= response.getJSONArray("D214Data");
                                if(jD214Array.length()>0){
                                    JSONObject jObj=jD214Array.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD214(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD214StartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD214EndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }
                                JSONArray jD215Array= response.getJSONArray("D215Data");
                                if(jD215Array.length()>0){
                                    JSONObject jObj=jD215Array.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD215(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD215StartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD215EndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }
                                JSONArray jD216Array= response.getJSONArray("D216Data");
                                if(jD216Array.length()>0){
                                    JSONObject jObj=jD216Array.getJSONObject(0);
                                    if(jObj.getString("status").equals("0")){
                                        g.setPeriodD216(Integer.parseInt(jObj.getString("unkid")));
                                        g.setPeriodD216StartTime(DateFormat.parse(jObj.getString("starttime")));
                                        g.setPeriodD216EndTime(DateFormat.parse(jObj.getString("adminendtime")));
                                    }
                                }

                                // A non-empty VPInfo array shows the header and rebuilds the
                                // pager; an empty array hides the header and leaves the pager
                                // unchanged.
                                JSONArray jArrayInfo = response.getJSONArray("VPInfo");
                                if(jArrayInfo.length()>0){
                                    layoutHeaderCardView.setVisibility(View.VISIBLE);
                                    showGrid(jArrayInfo);
                                }
                                else{
                                    layoutHeaderCardView.setVisibility(View.GONE);
                                }
                                // Defaults the user-level notification flag to 0 so that it stays
                                // enabled when SMSData is empty; otherwise the N1 value from the
                                // first SMS row replaces it.
                                g.setUserNotiServiceOffStatus(0);
                                JSONArray jSMSArray = response.getJSONArray("SMSData");
                                if(jSMSArray.length()>0){
                                    JSONObject jObj = jSMSArray.getJSONObject(0);
                                    g.setSMSMethod(jObj.getInt("smsmethod"));
                                    g.setSMSIPAddress(jObj.getString("smsipaddress"));
                                    g.setSMSPort(jObj.getString("smsport"));
                                    g.setUserNotiServiceOffStatus(jObj.getInt("N1"));
                                }
                                // getInt and getLong throw when these keys are missing.
                                // ConifgNotification runs last, after both notification flags have
                                // been stored in Globals.
                                g.setNotiServiceOffStatus(response.getInt("NotiServiceOffStatus"));
                                g.setNotiServiceInterval(response.getLong("NotiServiceInterval"));
                                ConifgNotification();
                            }
                        }
                        catch (Exception e){
                            Toast.makeText(getApplicationContext(),"Json Error : "+ e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP failures land here; Globals and the pager keep whatever
                        // the previous successful response left.
                        Toast.makeText(getApplicationContext(),"response error: "+ error.getMessage(),Toast.LENGTH_LONG).show();
                    }
                }
        );

        // Replaces the default policy with a 0 ms initial timeout, keeping Volley's default retry
        // count and backoff multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(0,DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        rq.add(jsonObjectRequest);
    }

    /**
     * Runs NotiService only when both the global and the user-level off flags are 0. Trace: (0,0)
     * starts the service; (0, non-zero) stops it; a non-zero global flag stops it whatever the
     * user flag is.
     */
    private  void  ConifgNotification(){
        if(g.getNotiServiceOffStatus()==0) {
            if(g.getUserNotiServiceOffStatus()==0) {
                startService(new Intent(this, NotiService.class));
            }
            else {
                try {
                    // Any exception from stopService is caught and ignored, so the caller
                    // continues either way.
                    stopService(new Intent(this, NotiService.class));
                } catch (Exception e) {
                }
            }
        }
        else {
            try {
                stopService(new Intent(this, NotiService.class));
            } catch (Exception e) {
            }
        }
    }
    /**
     * Loads the slip paper size, header, footer and printer name for the user into Globals. It
     * keeps Volley's default retry policy, unlike the period request.
     */
    private void GetSlipSetting() {
        String url = getApplicationContext().getString(R.string.base_url) + "/config/getPrinterSettingForAndroid";
        final Globals g = Globals.getInstance();
        RequestQueue rq = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> jsonParams = new HashMap<>();
        jsonParams.put("userunkid", String.valueOf(g.getUserunkid()));
        JSONObject jo = new JSONObject(jsonParams);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if(response.getString("Result").equals("Success")) {
                                JSONArray jArray = response.getJSONArray("SlipData");
                                // Only the first SlipData row is read; an empty array makes
                                // getJSONObject(0) throw, which shows the exception message as a
                                // toast.
                                JSONObject jObj = jArray.getJSONObject(0);
                                g.setSlipPaperSize(jObj.getInt("slippapersize"));
                                g.setSlipHeader(jObj.getString("slipheader"));
                                g.setSlipFooter(jObj.getString("slipfooter"));
                                // The printer name is taken from the field named "T1".
                                g.setPrinterName(jObj.getString("T1"));

                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_LONG).show();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(getApplicationContext(),"error :"+error.getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
        );
        rq.add(jsonObjectRequest);
    }
    /**
     * Starts a one-second countdown from mTimeLeftInMillis after cancelling any existing one. Each
     * tick saves the remaining time and advances the displayed server clock by one second.
     */
    private void startTimer(){
        if(mCountDownTimer!=null)
            mCountDownTimer.cancel();

        mCountDownTimer= new CountDownTimer(mTimeLeftInMillis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis=millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning=false;
            }
        }.start();
        // Set right after start(); onFinish clears it again when the countdown reaches zero.
        mTimerRunning=true;
    }

    /**
     * Calls cancel directly, so startTimer must have run first or mCountDownTimer is still null;
     * the remaining time stays in mTimeLeftInMillis for a later resume.
     */
    private void pauseTimer(){
        mCountDownTimer.cancel();
        mTimerRunning=false;
    }

    /**
     * Changes only the stored remaining time; a timer that is already running keeps its own
     * duration until it is restarted.
     */
    private void resetTimer(){
        mTimeLeftInMillis= START_TIME_IN_MILLIS;
    }


    /**
     * Moves the server time held in Globals forward by one second instead of reading the device
     * clock, so the label follows the server clock from the last period response. That response
     * must have set the server time first.
     */
    private void updateCountDownText() {
        Calendar c=Calendar.getInstance();
        c.setTime(g.getServerTime());
        c.add(Calendar.SECOND,1);
        Date ResultDate=c.getTime();
        g.setServerTime(ResultDate);
        // Shows a 12-hour clock with AM/PM; for example, 13:05:59 advanced by one second shows as
        // 01:06:00 PM.
        SimpleDateFormat datetimeFormat=new SimpleDateFormat("hh:mm:ss a");
        String serverDate=datetimeFormat.format(ResultDate);
        lblTimer.setText(serverDate);
    }

    /**
     * Restarts the main countdown from the full duration. The cancel is in a try because
     * mCountDownTimer may still be null, and the exception from that case is ignored.
     */
    private void InitCountDownTimer(){
        mTimeLeftInMillis= START_TIME_IN_MILLIS;
        try {
            mCountDownTimer.cancel();
        }catch (Exception ex){

        }
        startTimer();
    }

    /**
     * Starts a 90-second cycle of one-second ticks after cancelling any timer left in the static
     * slot. Each tick advances the server time in Globals by one second and shows it on lblTimer,
     * like updateCountDownText.
     */
    private void startSessionTimer(){
        if (sessionCountDownTimer != null)
        {
            sessionCountDownTimer.cancel();
        }
        sessionCountDownTimer= new CountDownTimer(sessionTimeLeftinMillis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeLeftinMillis=millisUntilFinished;
                // cancel() stops future ticks, but the rest of this tick still runs, so the clock
                // advances and the label updates one final time.
                if(sessionTimerCancel) {
                    cancel();
                }
                Calendar c = Calendar.getInstance();
                c.setTime(g.getServerTime());
                c.add(Calendar.SECOND, 1);
                Date ResultDate = c.getTime();
                g.setServerTime(ResultDate);
                SimpleDateFormat datetimeFormat = new SimpleDateFormat("hh:mm:ss a");
                String serverTime = datetimeFormat.format(ResultDate);
                lblTimer.setText(serverTime);
            }

            @Override
            public void onFinish() {
                // When the cycle ends, a new full-length cycle starts, so the clock keeps
                // advancing until sessionTimerCancel stops it; any exception during the restart is
                // swallowed.
                try
                {
                    InitSessionTimer();
                }
                catch (Exception e)
                {

                }
            }
        }.start();
    }
    /**
     * Resets the remaining session time to the full 90 seconds before starting, so each new cycle
     * does not reuse a partly spent value.
     */
    private void InitSessionTimer(){

        sessionTimeLeftinMillis=SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();
    }


    /**
     * Reuses the single builder created in onCreate; each call sets the title, message and buttons
     * again before creating a new dialog.
     */
    private void ShowExitConfirmation() {
        builder.setTitle("Confirmation");
        // With setCancelable(false), back presses and outside taps do not dismiss the dialog; only
        // Yes or No closes it.
        builder.setMessage("Software \u1019\u103e \u1011\u103d\u1000\u103a\u101b\u1014\u103a\u101e\u1031\u1001\u103b\u102c\u1015\u102b\u101e\u101c\u102c\u1038?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        // Yes ends the process, the same path as the double back press.
                        updateLogoutStatus();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //  Action for 'NO' Button
                        dialog.cancel();

                    }
                });
        //Creating dialog box
        AlertDialog alert = builder.create();
        //Setting the title manually
        alert.setTitle("Confirmation");
        alert.show();
    }


}
