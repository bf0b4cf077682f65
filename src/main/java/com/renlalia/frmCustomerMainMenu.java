/*
 * Runs the customer main menu: it binds the card views, labels them by the user's font setting,
 * hides the ten period-dependent sales and hot-list cards, and then asks the server for the
 * current periods. ReadIPeriodInfo's success handler clears the period ids held in g and refills
 * them from the response. It then shows only the cards whose period window contains the current
 * time and whose user access flag is nonzero, and passes the sales totals to getDataToDisplay to
 * adjust the balance shown. Card clicks either write dimension, period type and transaction values
 * into g before opening frmCheckPeriod, or pass them as string extras to frmCustomerHotBlockList.
 * Every screen started with request code 1 triggers a fresh ReadIPeriodInfo when it returns, and
 * exit, by a confirmation dialog or two back presses within two seconds, posts a logout call whose
 * success stops NotiService and ends the process.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class frmCustomerMainMenu extends AppCompatActivity {

    /**
     * Holds the object returned by Globals.getInstance(); the menu reads user, company and access
     * settings from it and writes period ids, period times, hot-list data and the sale parameters
     * that are in place when frmCheckPeriod is started.
     */
    Globals g = Globals.getInstance();
    /**
     * Copied from g.getUserLanguage() in onCreate and compared with the exact, case-sensitive
     * string "Unicode" to pick one of two label sets; any other value takes the second set.
     */
    String MyFont = "";
    /**
     * Balance from the latest successful ReadIPeriodInfo response, stored only when
     * g.getDebitUser() is 0; getDataToDisplay adds the listed totals to it. For other users it
     * keeps its earlier value, which is 0 until one is stored.
     */
    double UserBalance = 0;
    /**
     * Static, so one reference is shared by every instance of this activity rather than held per
     * screen.
     */
    private static CountDownTimer sessionCountDownTimer;
    /**
     * 600000 ms, i.e. ten minutes; it is the starting value of mTimeLeftInMillis.
     */
    private static final long START_TIME_IN_MILLIS = 600000;

    /**
     * 90000 ms, i.e. 90 seconds; it is the starting value of sessionTimeLeftinMillis.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 90000;
    private boolean sessionTimerCancel = false;
    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;

    /**
     * Card captions. onCreate fills them by font, and ReadIPeriodInfo later replaces the 2D, 2DB
     * and 2D1 captions with period descriptions from g and a fixed hot-list string that does not
     * depend on the font.
     */
    TextView lblD2Sales, lblD2HotList, lblD2BSales, lblD2BHotList, lblD3Sales, lblD3HotList, lblD32Sales, lblD33Sales, lblSalesList, lblD21Sales, lblD21HotList, lblSetting, lblCashBook, lblTotal, lblBalance, lblResultList;

    /**
     * txtTotal and txtBalance show amounts run through Globals.formatter; txtMsg scrolls the text
     * returned by g.getEULA2().
     */
    TextView txtTotal, txtBalance, txtMsg;

    /**
     * Per-dimension total views; getDataToDisplay hides all of them on each call and shows only
     * those backed by rows in the VPInfo array.
     */
    TextView lbl2D, lbl3D, lbl2DTotal, lbl3DTotal, txt2DTotal, txt3DTotal;
    LinearLayout layout2D, layout3D, layoutTotal;

    ImageView imgRefresh;

    /**
     * The top-up pair, cardHelp and the ten period-dependent cards have their visibility set in
     * code; the other cards keep the visibility the layout gives them.
     */
    CardView cardTopUp, cardCashOut,
            cardD2Sales, cardD2HotList, cardD2BSales, cardD2BHotList,
            cardD3Sales, cardD3HotList, cardD32Sales, cardD33Sales, cardSalesList ,
            cardD21Sales, cardD21HotList,
            cardSetting, cardCashBook, cardHelp, cardEULA, cardResultList
            ;

    ViewPager2 vpInfo;
    List<ViewPageInfoItem> ListData;
    ViewPageInfoAdapter mAdapter;
    TextView lblOwner, txtName;
    /**
     * Created once in onCreate and reused by ShowExitConfirmation; each call sets title, message
     * and buttons again, overwriting the previous ones before create().
     */
    AlertDialog.Builder builder;
    CardView cvheaderview;
    LinearLayout layoutHeaderCardView;
    ImageView btnExit;
    CardView CardViewExit, cardViewLogo;

    private CountDownTimer mTimer;
    private boolean mTimerRunning;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    private CountDownTimer mCountDownTimer = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated first: each findViewById below searches this content view
        // and returns null if none has been set.
        setContentView(R.layout.activity_frm_customer_main_menu);

        // Any exception from here on is caught at the end and shown as a toast, and the rest of
        // the setup, including later click listeners, is skipped.
        try {
            // Each cast assumes the layout declares the id with a matching view class; a mismatch
            // throws ClassCastException, which the catch below turns into a toast.
            cardTopUp = (CardView) findViewById(R.id.cardTopUp);
            cardCashOut = (CardView) findViewById(R.id.cardCashOut);

            cardD2Sales = (CardView) findViewById(R.id.cardD2Sales);
            cardD2HotList = (CardView) findViewById(R.id.cardD2HotList);

            cardD2BSales = (CardView) findViewById(R.id.cardD2BSales);
            cardD2BHotList = (CardView) findViewById(R.id.cardD2BHotList);

            cardD3Sales = (CardView) findViewById(R.id.cardD3Sales);
            cardD3HotList = (CardView) findViewById(R.id.cardD3HotList);

            cardD32Sales = (CardView) findViewById(R.id.cardD32Sales);
            cardD33Sales = (CardView) findViewById(R.id.cardD33Sales);

            cardSalesList = (CardView) findViewById(R.id.cardSalesList);

            cardD21Sales = (CardView) findViewById(R.id.cardD21Sales);
            cardD21HotList = (CardView) findViewById(R.id.cardD21HotList);

            cardSetting = (CardView) findViewById(R.id.cardSetting);
            cardCashBook = (CardView) findViewById(R.id.cardCashBook);

            cardHelp = (CardView) findViewById(R.id.cardHelp);
            cardEULA = (CardView) findViewById(R.id.cardEULA);
            cardResultList = (CardView) findViewById(R.id.cardResultList);
            cardViewLogo = (CardView) findViewById(R.id.cardViewLogo);

            CardViewExit = (CardView) findViewById(R.id.CardViewExit);
            cvheaderview = (CardView) findViewById(R.id.cvheaderview);

            // Built on this activity because an AlertDialog needs an activity context to attach
            // its window.
            builder = new AlertDialog.Builder(this);

            lblD2Sales = (TextView) findViewById(R.id.lblD2Sales);
            lblD2HotList = (TextView) findViewById(R.id.lblD2HotList);
            lblD2BSales = (TextView) findViewById(R.id.lblD2BSales);
            lblD2BHotList = (TextView) findViewById(R.id.lblD2BHotList);
            lblD3Sales = (TextView) findViewById(R.id.lblD3Sales);
            lblD3HotList = (TextView) findViewById(R.id.lblD3HotList);
            lblD32Sales = (TextView) findViewById(R.id.lblD32Sales);
            lblD33Sales = (TextView) findViewById(R.id.lblD33Sales);
            lblSalesList = (TextView) findViewById(R.id.lblSalesList);
            lblD21Sales = (TextView) findViewById(R.id.lblD21Sales);
            lblD21HotList = (TextView) findViewById(R.id.lblD21HotList);
            lblSetting = (TextView) findViewById(R.id.lblSetting);
            lblOwner = (TextView) findViewById(R.id.lblOwner);
            lblCashBook = (TextView) findViewById(R.id.lblCashBook);
            lblResultList = (TextView) findViewById(R.id.lblResultList);

            lbl2D = (TextView) findViewById(R.id.lbl2D);
            lbl3D = (TextView) findViewById(R.id.lbl3D);
            lbl2DTotal = (TextView) findViewById(R.id.lbl2DTotal);
            lbl3DTotal = (TextView) findViewById(R.id.lbl3DTotal);
            txt2DTotal = (TextView) findViewById(R.id.txt2DTotal);
            txt3DTotal = (TextView) findViewById(R.id.txt3DTotal);

            txtBalance = (TextView) findViewById(R.id.txtBalance);
            lblBalance = (TextView) findViewById(R.id.lblBalance);

            txtName = (TextView) findViewById(R.id.txtName);
            lblTotal = (TextView) findViewById(R.id.lblTotal);
            txtTotal = (TextView) findViewById(R.id.txtTotal);

            layout2D = (LinearLayout) findViewById(R.id.layout2D);
            layout3D = (LinearLayout) findViewById(R.id.layout3D);
            layoutTotal = (LinearLayout) findViewById(R.id.layoutTotal);

            imgRefresh = (ImageView) findViewById(R.id.imgRefresh);

            // Shows company and user as company, two spaces, then the user in parentheses; e.g.
            // company ABC and user u1 give "ABC  (u1)". Tapping this label opens the customer info
            // screen.
            lblOwner.setText(g.getCompanyName() + "  (" + g.getUserName() + ")");
            MyFont = g.getUserLanguage();

            // txtName shows the user name alone, while lblOwner adds the company.
            txtName.setText(g.getUserName());

            txtMsg = findViewById(R.id.txtMsg);
            txtMsg.setText(g.getEULA2());

            // A marquee only scrolls while its view is selected, so setSelected(true) is what
            // starts the scrolling of the EULA text.
            txtMsg.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            txtMsg.setSelected(true);

            // trim() makes whitespace-only help text count as empty, which hides the help card;
            // any other text shows it.
            if (g.getHelpText().trim().isEmpty()) {
                cardHelp.setVisibility(View.GONE);
            } else {
                cardHelp.setVisibility(View.VISIBLE);
            }

            // Card labels for the selected font
            if (MyFont.equals("Unicode")) {
                // Both branches set the same captions from different escaped code point sequences,
                // and these literals appear only here, so changing a caption means changing the
                // matching entry in both branches.
                lblD2Sales.setText("2D \u1019\u1014\u1000\u103a\u1015\u102d\u102f\u1004\u103a\u1038");
                lblD2HotList.setText("\u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");

                lblD3Sales.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038");
                lblD3HotList.setText("\u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");


                // Not a literal: the dimension 4 caption comes from g in both branches, so it does
                // not depend on the font setting.
                lblD32Sales.setText(g.getDimension4Desc());
                lblD33Sales.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u1011\u102d\u102f\u1004\u103a/\u1015\u102b/\u1010\u103d\u1032");


                lblSalesList.setText("\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038 ");

                lblResultList.setText("\u1014\u102d\u102f\u1004\u103a/\u101b\u103e\u102f\u1036\u1038\u1005\u102c\u101b\u1004\u103a\u1038\u1019\u103b\u102c\u1038");


                lblSetting.setText("Setting");
                lblTotal.setText("\u1005\u102f\u1005\u102f\u1015\u1031\u102b\u1004\u103a\u1038");

                // The balance caption depends only on whether g.getDebitUser() is 0, the same test
                // that later decides whether the total row is shown and whether UserBalance is
                // stored.
                if (g.getDebitUser() == 0) {
                    lblBalance.setText("\u101c\u1000\u103a\u1000\u103b\u1014\u103a");
                } else {
                    lblBalance.setText("\u1000\u103b\u1014\u103a\u1004\u103d\u1031");
                }


                // The 2D and 3D total captions are identical in both branches.
                lbl2DTotal.setText("2D \u1011\u102d\u102f\u1038");
                lbl3DTotal.setText("3D \u1011\u102d\u102f\u1038");

                lblCashBook.setText("\u101c\u1000\u103a\u1000\u103b\u1014\u103a\u1005\u102c\u101b\u1004\u103a\u1038");
            } else {
                // Taken for any MyFont value other than exactly "Unicode".
                lblD2Sales.setText("2D \u1019\u1014\u1000\u103a\u1015\u102d\u102f\u1004\u103a\u1038");
                // Here the two hot-list captions get different strings, whereas the Unicode branch
                // gives both the same one.
                lblD2HotList.setText("\u1019\u1014\u1000\u103a \u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");

                lblD3HotList.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038 \u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");

                lblD3Sales.setText("\u101e\u102f\u1036\u1038\u101c\u102f\u1036\u1038");
                lblD32Sales.setText(g.getDimension4Desc());
                lblD33Sales.setText("\u101e\u1036\u102f\u1038\u101c\u1036\u102f\u1038 \u1011\u102d\u102f\u1004\u1039/\u1015\u102b/\u1010\u103c\u1032");


                lblSalesList.setText("\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038 ");

                lblResultList.setText("\u1014\u102d\u102f\u1004\u1039/\u101b\u1088\u1036\u1038\u1005\u102c\u101b\u1004\u1039\u1038\u1019\u103a\u102c\u1038");


                lblSetting.setText("Setting");
                lblTotal.setText("\u1005\u102f\u1005\u102f\u1031\u1015\u102b\u1004\u1039\u1038");

                if (g.getDebitUser() == 0) {
                    lblBalance.setText("\u101c\u1000\u1039\u1000\u103a\u1014\u1039 ");
                } else {
                    lblBalance.setText("\u1000\u103a\u1014\u1039\u1031\u1004\u103c");
                }


                lbl2DTotal.setText("2D \u1011\u102d\u102f\u1038");
                lbl3DTotal.setText("3D \u1011\u102d\u102f\u1038");

                lblCashBook.setText("\u101c\u1000\u1039\u1000\u103a\u1014\u1039\u1005\u102c\u101b\u1004\u1039\u1038");
            }

            // The total row starts visible only for users whose debit flag is 0; getDataToDisplay
            // can hide it again when the summed totals come to 0.
            if (g.getDebitUser() == 0) {
                layoutTotal.setVisibility(View.VISIBLE);
            } else {
                layoutTotal.setVisibility(View.GONE);
            }

            // Both top-up cards are hidden first; they become visible only when
            // g.getUseTopupFunction() is nonzero and g.getUserTUserunkid() is 0, and every other
            // case leaves them hidden.
            cardTopUp.setVisibility(View.GONE);
            cardCashOut.setVisibility(View.GONE);

            if (g.getUseTopupFunction() == 0) {
                //No Top Up Function
                cardTopUp.setVisibility(View.GONE);
                cardCashOut.setVisibility(View.GONE);
            } else {
                if (g.getUserTUserunkid() == 0) {
                    cardTopUp.setVisibility(View.VISIBLE);
                    cardCashOut.setVisibility(View.VISIBLE);

                } else {
                    cardTopUp.setVisibility(View.GONE);
                    cardCashOut.setVisibility(View.GONE);
                }
            }

            // The ten period-dependent cards start hidden, and only a successful ReadIPeriodInfo
            // response shows them; if the request fails or Result is not "Success" they stay
            // hidden.
            cardD2Sales.setVisibility(View.GONE);
            cardD2HotList.setVisibility(View.GONE);

            cardD2BSales.setVisibility(View.GONE);
            cardD2BHotList.setVisibility(View.GONE);

            cardD21Sales.setVisibility(View.GONE);
            cardD21HotList.setVisibility(View.GONE);

            cardD3Sales.setVisibility(View.GONE);
            cardD3HotList.setVisibility(View.GONE);

            cardD32Sales.setVisibility(View.GONE);
            cardD33Sales.setVisibility(View.GONE);


            // The request is asynchronous: the listeners below are attached before the response
            // arrives, and the response handler then sets card visibility and captions.
            ReadIPeriodInfo();

            // Each card click below delegates to one Show method; those started for result use
            // request code 1, which makes onActivityResult reload the periods on return.
            cardTopUp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowTopUpForm();
                }
            });

            cardCashOut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowCashOutForm();
                }
            });

            cardD2Sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Show2DSalesFrom();
                }
            });

            cardD2BSales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Show2DBSalesFrom();
                }
            });

            cardD21Sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Show2D1SalesFrom();
                }
            });

            cardD3Sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowSales3DForm();
                }
            });

            cardD32Sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowSales3D2Form();
                }
            });

            cardD33Sales.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowSales3D3Form();
                }
            });

            // The result list, sales list, cash book, help, EULA and customer info screens are
            // started without a result, so returning from them does not refresh the menu.
            cardResultList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowResultListForm();
                }
            });

            cardSalesList.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ShowListForm();
                }
            });


            cardCashBook.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ShowLedgerForm();
                }
            });


            cardSetting.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ShowSettingForm();
                }
            });

            cardD2HotList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Show2DHotListFrom();
                }
            });

            cardD2BHotList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Show2DBHotListFrom();
                }
            });

            cardD21HotList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Show2D1HotListFrom();
                }
            });

            cardD3HotList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Show3DHotListFrom();
                }
            });

            CardViewExit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ShowExitConfirmation();
                }
            });

            lblOwner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowCustomerInfo();
                }
            });

            // Tapping the logo and tapping imgRefresh both re-run ReadIPeriodInfo; each tap queues
            // a new request, and every successful response resets and rebuilds the period state.
            cardViewLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReadIPeriodInfo();
                }
            });

            cardHelp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowHelpForm();
                }
            });

            cardEULA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowEULAForm();
                }
            });

            imgRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReadIPeriodInfo();
                }
            });

        } catch (Exception ex) {
            // Shows the caught exception's message; setup stops at the failing step and whatever
            // was already bound stays in place.
            Toast.makeText(getBaseContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Chooses the 2D period the hot-list screen opens with, using the ids and times held in g. An
     * open D2A window wins; otherwise a nonzero D2B id is passed without any time check. Example:
     * D2A id 15 with the current time past its end and D2B id 16 give PeriodUnkid "16",
     * DimensionUnkid "2", PeriodType "1". With both ids 0 no extras are added and the screen still
     * starts.
     */
    private void Show2DHotListFrom() {
        Date rightnow = new Date();

        Intent myIntent = new Intent(this, frmCustomerHotBlockList.class);

        // Date.after and Date.before are strict, so a current time equal to the start or end
        // instant counts as outside the window.
        if (g.getPeriodD2A() != 0) {
            //2D A format
            if (rightnow.after(g.getPeriodD2AStartTime()) && rightnow.before(g.getPeriodD2AEndTime())) {
                //D2A active period
                myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2A()));
                myIntent.putExtra("DimensionUnkid", String.valueOf(1));
                // All extras are strings, so the receiving screen gets "1" rather than the number
                // 1.
                myIntent.putExtra("PeriodType", String.valueOf(1));
            } else {
                //D2B
                if (g.getPeriodD2B() != 0) {
                    myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2B()));
                    myIntent.putExtra("DimensionUnkid", String.valueOf(2));
                    myIntent.putExtra("PeriodType", String.valueOf(1));
                }
            }

        } else {
            if (g.getPeriodD2B() != 0) {
                myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2B()));
                myIntent.putExtra("DimensionUnkid", String.valueOf(2));
                myIntent.putExtra("PeriodType", String.valueOf(1));
            }
        }

        // Request code 1 makes onActivityResult reload period info when the hot-list screen
        // returns, whatever its result code.
        startActivityForResult(myIntent, 1);
    }

    /**
     * Opens the hot-list screen for the first open D21x period. The loop tries D211 to D216 in
     * order, so when windows overlap the lower number wins; the first match sets PeriodType to the
     * loop count plus 2 and stops. Example: D211 closed and D212 id 40 open give PeriodType "4"
     * and PeriodUnkid "40". If none is open, only DimensionUnkid "1" and NewChannel "1" are sent.
     */
    private void Show2D1HotListFrom() {

        // Taken once so all six window checks compare against the same instant.
        Date rightnow = new Date();

        Intent myIntent = new Intent(this, frmCustomerHotBlockList.class);

        myIntent.putExtra("DimensionUnkid", String.valueOf(1));
        myIntent.putExtra("NewChannel", String.valueOf(1));

        // Each count maps to one period, so the if-chain with break acts as an ordered first-match
        // search.
        for (int cnt = 1; cnt <= 6; cnt++) {
            if (cnt == 1) {
                //D211
                if (g.getPeriodD211() != 0) {
                    if (rightnow.after(g.getPeriodD211StartTime()) && rightnow.before(g.getPeriodD211EndTime())) {
                        // PeriodType runs from 3 for D211 up to 8 for D216.
                        myIntent.putExtra("PeriodType", String.valueOf(3));
                        myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD211()));
                        break;
                    }
                }
            } else if (cnt == 2) {
                //D212
                if (g.getPeriodD212() != 0) {
                    if (rightnow.after(g.getPeriodD212StartTime()) && rightnow.before(g.getPeriodD212EndTime())) {
                        myIntent.putExtra("PeriodType", String.valueOf(4));
                        myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD212()));
                        break;
                    }
                }

            } else if (cnt == 3) {
                //D213
                if (g.getPeriodD213() != 0) {
                    if (rightnow.after(g.getPeriodD213StartTime()) && rightnow.before(g.getPeriodD213EndTime())) {
                        myIntent.putExtra("PeriodType", String.valueOf(5));
                        myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD213()));
                        break;
                    }
                }

            } else if (cnt == 4) {
                //D214
                if (g.getPeriodD214() != 0) {
                    if (rightnow.after(g.getPeriodD214StartTime()) && rightnow.before(g.getPeriodD214EndTime())) {
                        myIntent.putExtra("PeriodType", String.valueOf(6));
                        myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD214()));
                        break;
                    }
                }

            } else if (cnt == 5) {
                //D215
                if (g.getPeriodD215() != 0) {
                    if (rightnow.after(g.getPeriodD215StartTime()) && rightnow.before(g.getPeriodD215EndTime())) {
                        myIntent.putExtra("PeriodType", String.valueOf(7));
                        myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD215()));
                        break;
                    }
                }

            } else if (cnt == 6) {
                //D216
                if (g.getPeriodD216() != 0) {
                    if (rightnow.after(g.getPeriodD216StartTime()) && rightnow.before(g.getPeriodD216EndTime())) {
                        myIntent.putExtra("PeriodType", String.valueOf(8));
                        myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD216()));
                        break;
                    }
                }
            }
        }

        startActivityForResult(myIntent, 1);

    }

    /**
     * Same selection as the plain 2D hot list, but over the AB and BB periods and always with
     * PeriodType "2". An open D2AB window gives dimension 1; otherwise a nonzero D2BB id gives
     * dimension 2 without a time check. Example: D2AB id 0 and D2BB id 22 give PeriodUnkid "22",
     * DimensionUnkid "2", PeriodType "2".
     */
    private void Show2DBHotListFrom() {
        Date rightnow = new Date();

        Intent myIntent = new Intent(this, frmCustomerHotBlockList.class);

        if (g.getPeriodD2AB() != 0) {
            //2D AB format
            if (rightnow.after(g.getPeriodD2ABStartTime()) && rightnow.before(g.getPeriodD2ABEndTime())) {
                //D2AB active period
                myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2AB()));
                myIntent.putExtra("DimensionUnkid", String.valueOf(1));
                myIntent.putExtra("PeriodType", String.valueOf(2));
            } else {
                //D2BB
                if (g.getPeriodD2BB() != 0) {
                    myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2BB()));
                    myIntent.putExtra("DimensionUnkid", String.valueOf(2));
                    myIntent.putExtra("PeriodType", String.valueOf(2));
                }
            }

        } else {
            if (g.getPeriodD2BB() != 0) {
                myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD2BB()));
                myIntent.putExtra("DimensionUnkid", String.valueOf(2));
                myIntent.putExtra("PeriodType", String.valueOf(2));
            }
        }

        startActivityForResult(myIntent, 1);
    }

    /**
     * Passes the D3 id from g with no time check. After a successful ReadIPeriodInfo that id is 0
     * whenever the response had no D3 row with status "0", and it is then sent as "0". PeriodType
     * is "0" for this dimension.
     */
    private void Show3DHotListFrom() {

        Intent myIntent = new Intent(this, frmCustomerHotBlockList.class);

        myIntent.putExtra("PeriodUnkid", String.valueOf(g.getPeriodD3()));
        myIntent.putExtra("DimensionUnkid", String.valueOf(3));
        myIntent.putExtra("PeriodType", String.valueOf(0));

        startActivityForResult(myIntent, 1);

    }

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * can never fall inside the two-second window.
     */
    private long backPressTime;
    /**
     * Set on every press outside the window; the exit path cancels it, and it is non-null there
     * because that path needs an earlier press that created it.
     */
    private Toast backToast;

    /**
     * Two presses within 2000 ms exit. Example: a press at 10000 ms stores 10000; a second at
     * 11500 passes because 12000 > 11500, while one at 12500 only shows the toast again and
     * restarts the window. On exit the logout request is queued and super.onBackPressed finishes
     * the activity without waiting for the response.
     */
    @Override
    public void onBackPressed() {
        if (backPressTime + 2000 > System.currentTimeMillis()) {
            backToast.cancel();
            updateLogoutStatus();
            super.onBackPressed();
            return;
        } else {
            backToast = Toast.makeText(getBaseContext(), "Press back again to exit", Toast.LENGTH_SHORT);
            backToast.show();
        }
        // Only reached after the toast is shown; the exit path returns before this point.
        backPressTime = System.currentTimeMillis();
    }

    /**
     * Every launch for result here uses request code 1, so returning from any of them, including a
     * cancelled return, re-reads periods, balances and card visibility.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            // When it returning back
            ReadIPeriodInfo();
        }
    }

    /**
     * Starts NotiService only when both the global and the user-level off flags in g are 0; any
     * other combination stops it. Exceptions from stopService are ignored, so a stop request
     * cannot break off the response handler that calls this.
     */
    private void ConifgNotification() {

        if (g.getNotiServiceOffStatus() == 0) {

            if (g.getUserNotiServiceOffStatus() == 0) {
                // Requested on every response that has both flags at 0, not only the first.
                startService(new Intent(this, NotiService.class));
            } else {
                //Stop Service
                try {
                    stopService(new Intent(this, NotiService.class));
                } catch (Exception ex) {
                    ;
                }
            }

        } else {
            try {
                stopService(new Intent(this, NotiService.class));
            } catch (Exception ex) {
                ;
            }
        }

    }

    /**
     * Sets dimension 3, transaction type 31 and TransIO 1 in g before frmCheckPeriod starts.
     * Period type and new channel are not set, so they keep whatever an earlier click left in g.
     */
    private void ShowSales3DForm() {
        g.setDimension(3);
        g.setTransType(31);
        g.setTransIO(1);

        Intent myIntent = new Intent(this, frmCheckPeriod.class);
        startActivityForResult(myIntent, 1);
    }

    /**
     * Dimension 4 with transaction type 41; as with the 3D form, period type and new channel stay
     * as previously set.
     */
    private void ShowSales3D2Form() {
        g.setDimension(4);
        g.setTransType(41);
        g.setTransIO(1);

        Intent myIntent = new Intent(this, frmCheckPeriod.class);
        startActivityForResult(myIntent, 1);
    }

    private void ShowCustomerInfo() {
        Intent myIntent = new Intent(this, frmCustomerInfo.class);
        startActivity(myIntent);
    }

    /**
     * Dimension 5 with transaction type 51; the three 3D entry points differ only in these two
     * numbers.
     */
    private void ShowSales3D3Form() {
        g.setDimension(5);
        g.setTransType(51);
        g.setTransIO(1);

        Intent myIntent = new Intent(this, frmCheckPeriod.class);
        startActivityForResult(myIntent, 1);
    }

    /**
     * Picks the 2D sale parameters. An open D2A window gives dimension 1 and transaction type 11;
     * otherwise a nonzero D2B id gives dimension 2 and type 21, without a time check. Period type
     * is 1 and new channel 0 in both cases. If neither id is set, g keeps its previous values and
     * frmCheckPeriod still starts.
     */
    private void Show2DSalesFrom() {

        // setDefault changes the process-wide default zone, which affects every later date
        // formatting and parsing that relies on the default; comparing Date instants is not
        // affected.
        TimeZone tz = TimeZone.getTimeZone("GMT+6:30");
        TimeZone.setDefault(tz);

        Date rightnow = new Date();

        if (g.getPeriodD2A() != 0) {
            //2D A format
            if (rightnow.after(g.getPeriodD2AStartTime()) && rightnow.before(g.getPeriodD2AEndTime())) {
                //D2A active period
                g.setDimension(1);
                g.setPeriodType(1); //Normal 2D
                // New channel is reset to 0 here, so a value of 1 left in g by the 2D1 entry does
                // not remain.
                g.setNewChannel(0);
                g.setTransType(11); // D2 Sales
                g.setTransIO(1);
            } else {
                //D2B
                if (g.getPeriodD2B() != 0) {
                    //2D B format
                    g.setDimension(2);
                    g.setPeriodType(1);
                    g.setNewChannel(0);
                    g.setTransType(21); // D2 Sales
                    g.setTransIO(1);
                }
            }

        } else {
            if (g.getPeriodD2B() != 0) {
                //2D B format
                g.setDimension(2);
                g.setPeriodType(1);
                g.setNewChannel(0);
                g.setTransType(21); // D2 Sales
                g.setTransIO(1);
            }
        }

        Intent myIntent = new Intent(this, frmCheckPeriod.class);
        startActivityForResult(myIntent, 1);
    }

    /**
     * Sets fixed values (dimension 1, period type 3, new channel 1, transaction type 11, TransIO
     * 1) without looking at which of the D211 to D216 windows is open.
     */
    private void Show2D1SalesFrom() {
        TimeZone tz = TimeZone.getTimeZone("GMT+6:30");
        TimeZone.setDefault(tz);

        Date rightnow = new Date();

        g.setDimension(1);
        g.setPeriodType(3);
        g.setNewChannel(1);
        g.setTransType(11); // D2 Sales
        g.setTransIO(1);

        Intent myIntent = new Intent(this, frmCheckPeriod.class);
        startActivityForResult(myIntent, 1);

    }

    /**
     * Makes the same choice over the AB and BB periods: an open D2AB window gives dimension 1 and
     * type 12, else a nonzero D2BB id gives dimension 2 and type 22, both with period type 2.
     */
    private void Show2DBSalesFrom() {

        TimeZone tz = TimeZone.getTimeZone("GMT+6:30");
        TimeZone.setDefault(tz);

        Date rightnow = new Date();

        if (g.getPeriodD2AB() != 0) {
            //2D AB format
            if (rightnow.after(g.getPeriodD2ABStartTime()) && rightnow.before(g.getPeriodD2ABEndTime())) {
                //D2AB active period
                g.setDimension(1);
                g.setPeriodType(2);
                g.setNewChannel(0);
                g.setTransType(12); // D2 Sales
                g.setTransIO(1);
            } else {
                //D2BB
                if (g.getPeriodD2BB() != 0) {
                    //2D B format
                    g.setDimension(2);
                    g.setPeriodType(2);
                    g.setNewChannel(0);
                    g.setTransType(22); // D2 Sales
                    g.setTransIO(1);
                }
            }

        } else {
            if (g.getPeriodD2BB() != 0) {
                //2D B format
                g.setDimension(2);
                g.setPeriodType(2);
                g.setNewChannel(0);
                g.setTransType(22); // D2 Sales
                g.setTransIO(1);
            }
        }

        Intent myIntent = new Intent(this, frmCheckPeriod.class);
        startActivityForResult(myIntent, 1);

    }

    /**
     * Sets dimension 1, period type 1 and transaction type 11, then opens frmCheckPeriod with
     * startActivity, so its return does not trigger a refresh.
     */
    private void ShowSales2DAForm() {
        //2D Sale set
        g.setDimension(1);
        g.setPeriodType(1);
        g.setNewChannel(0);
        g.setTransType(11);
        g.setTransIO(1);

        Intent myIntent = new Intent(this, frmCheckPeriod.class);
        startActivity(myIntent);
    }

    /**
     * Dimension 1, period type 2, transaction type 11; started without a result.
     */
    private void ShowSales2DABForm() {
        //2D Sale set
        g.setDimension(1);
        g.setPeriodType(2);
        g.setNewChannel(0);
        g.setTransType(11);
        g.setTransIO(1);

        Intent myIntent = new Intent(this, frmCheckPeriod.class);
        startActivity(myIntent);
    }

    /**
     * Dimension 2, period type 1, transaction type 21; started without a result.
     */
    private void ShowSales2DBForm() {
        g.setDimension(2);
        g.setPeriodType(1);
        g.setNewChannel(0);
        g.setTransType(21);
        g.setTransIO(1);

        Intent myIntent = new Intent(this, frmCheckPeriod.class);
        startActivity(myIntent);
    }

    /**
     * Dimension 2, period type 2, transaction type 21; started without a result.
     */
    private void ShowSales2DBBForm() {
        g.setDimension(2);
        g.setPeriodType(2);
        g.setNewChannel(0);
        g.setTransType(21);
        g.setTransIO(1);

        Intent myIntent = new Intent(this, frmCheckPeriod.class);
        startActivity(myIntent);
    }

    /**
     * Started for result with code 1, so the menu reloads when this screen returns.
     */
    private void ShowTopupHistoryForm() {
        Intent myIntent = new Intent(this, frmTopupHistory.class);
        startActivityForResult(myIntent, 1);
    }

    /**
     * Starts another instance of this same menu activity on top of the current one.
     */
    private void ShowTestForm() {
        Intent myIntent = new Intent(this, frmCustomerMainMenu.class);
        startActivity(myIntent);

    }

    private void ShowResultListForm() {
        Intent myIntent = new Intent(this, frmResultList.class);
        startActivity(myIntent);
    }

    private void ShowLogListFormNew() {
        Intent myIntent = new Intent(this, frmLogList.class);
        startActivity(myIntent);
    }

    private void ShowListForm() {
        Intent myIntent = new Intent(this, frmSalesDetailListCover.class);
        startActivity(myIntent);
    }

    private void ShowHelpForm() {
        Intent myIntent = new Intent(this, frmHelp.class);
        startActivity(myIntent);
    }

    private void ShowEULAForm() {
        Intent myIntent = new Intent(this, frmEULA.class);
        myIntent.putExtra("CallType", "");
        startActivity(myIntent);
    }

    private void ShowLedgerForm() {
        Intent myIntent = new Intent(this, frm_Cashbook_List.class);
        startActivity(myIntent);
    }

    private void ShowBirthListForm() {
        Intent myIntent = new Intent(this, frmBirthList.class);
        startActivity(myIntent);
    }

    /**
     * finish() followed by System.exit(0) ends the whole process, not only this screen.
     */
    private void ShowLogListForm() {
        finish();
        System.exit(0);
    }

    private void ShowSettingForm() {

        Intent myIntent = new Intent(this, frmSettingV2.class);
        startActivityForResult(myIntent, 1);
    }

    private void ShowTopUpForm() {

        Intent myIntent = new Intent(this, frmPayStepOne.class);
        myIntent.putExtra("PassData", "0");

        startActivityForResult(myIntent, 1);
    }

    private void ShowCashOutForm() {

        Intent myIntent = new Intent(this, frmCashOut.class);

        startActivityForResult(myIntent, 1);
    }

    /**
     * Also calls finish() and then System.exit(0), ending the process.
     */
    private void ShowLoginForm() {
        finish();
        System.exit(0);
    }

    /**
     * Stops NotiService and ignores any exception thrown by stopService.
     */
    private void StopMeService() {
        Intent i = new Intent(this, NotiService.class);
        try {
            stopService(i);
        } catch (Exception ex) {
            ;
        }
    }

    /**
     * Posts the user id to the logout endpoint; only a Result of "Success" stops NotiService,
     * finishes the activity and ends the process. Any other Result leaves everything as it is, a
     * missing Result key shows the JSON error, and a network failure shows the Volley error. No
     * retry policy is set, so Volley's default applies.
     */
    private void updateLogoutStatus() {
        String url = getString(R.string.base_url) + "/admin/updateLogoutStatus";
        // Local reference obtained the same way as the field g.
        Globals g = Globals.getInstance();

        // Uses the queue from SingletonRequestQueue built on the application context rather than
        // on the activity.
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));

        // The map becomes a JSON body with a string value; e.g. user id 12 is sent as
        // {"userunkid":"12"}.
        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String res = response.getString("Result");

                    // Only an exact, case-sensitive "Success" leads to shutdown.
                    if (res.equals("Success")) {
                        StopMeService();
                        finish();
                        System.exit(0);
                    }
                } catch (JSONException e) {
                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(), "error :" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        requestQueue.add(jsonObjReq);
    }

    /**
     * Fills the per-dimension total views from the VPInfo rows and adjusts the balance. Rows are
     * read from last to first, so when several rows share a dimension, the value kept for D2A, D2B
     * or D3 and the 2D text shown come from the row with the lowest index. Rows of dimension 4 and
     * 5 are summed into D3D4. A row that fails to parse shows a toast and the loop moves on.
     */
    private void getDataToDisplay(JSONArray vpData) {

        // Everything starts hidden so a dimension absent from this response does not keep an area
        // shown by an earlier call.
        layout2D.setVisibility(View.GONE);
        layout3D.setVisibility(View.GONE);

        lbl2DTotal.setVisibility(View.GONE);
        lbl2D.setVisibility(View.GONE);
        txt2DTotal.setVisibility(View.GONE);

        lbl3DTotal.setVisibility(View.GONE);
        lbl3D.setVisibility(View.GONE);
        txt3DTotal.setVisibility(View.GONE);

        double D2A = 0;
        double D2B = 0;
        double D3 = 0;
        double D3D4 = 0;

        for (int i = vpData.length() - 1; i >= 0; i--) {
            try {

                JSONObject itemData = vpData.getJSONObject(i);

                int DimensionUnkid = itemData.getInt("dimensionunkid");

                // Dimensions 1 and 2 share txt2DTotal, so when both appear, the text written last,
                // from the lower row index, is what shows.
                if (DimensionUnkid == 1) {
                    layout2D.setVisibility(View.VISIBLE);
                    lbl2DTotal.setVisibility(View.VISIBLE);
                    lbl2D.setVisibility(View.VISIBLE);
                    txt2DTotal.setVisibility(View.VISIBLE);

                    // The formatted text goes to the view while the raw double is kept for the
                    // balance sum.
                    txt2DTotal.setText(Globals.formatter.format(itemData.getDouble("totalamount")));
                    D2A = itemData.getDouble("totalamount");
                }

                if (DimensionUnkid == 2) {
                    layout2D.setVisibility(View.VISIBLE);
                    lbl2DTotal.setVisibility(View.VISIBLE);
                    lbl2D.setVisibility(View.VISIBLE);
                    txt2DTotal.setVisibility(View.VISIBLE);

                    txt2DTotal.setText(Globals.formatter.format(itemData.getDouble("totalamount")));
                    D2B = itemData.getDouble("totalamount");

                }

                if (DimensionUnkid == 3) {
                    D3 = itemData.getDouble("totalamount");
                }

                // Dimensions 4 and 5 accumulate, whereas 1 to 3 overwrite their value.
                if (DimensionUnkid == 4 || DimensionUnkid == 5) {
                    D3D4 += itemData.getDouble("totalamount");
                }

            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

        // The 3D area appears only when a 3D total is positive; zero or negative totals leave it
        // hidden. With D3D4 above 0 it shows both values, e.g. D3 1500 and D3D4 300 give
        // format(1500) + "/" + format(300).
        if (D3 > 0 || D3D4 > 0) {
            layout3D.setVisibility(View.VISIBLE);
            txt3DTotal.setVisibility(View.VISIBLE);
            lbl3DTotal.setVisibility(View.VISIBLE);
            lbl3D.setVisibility(View.VISIBLE);

            if (D3D4 > 0) {
                txt3DTotal.setText(Globals.formatter.format(D3) + "/" + Globals.formatter.format(D3D4));
            } else {
                txt3DTotal.setText(Globals.formatter.format(D3));
            }
        }

        // Adjust the displayed balance by the listed totals
        if (g.getDebitUser() == 0) {
            // Example: UserBalance 10000 with D2A 2000 and D3 500 gives a sum of 2500, so totalamt
            // is -2500 and txtBalance shows 10000 - (-2500) = 12500, while txtTotal keeps 10000.
            // Users whose debit flag is nonzero skip this block entirely.
            double totalamt = D2A + D2B + D3 + D3D4;
            totalamt = totalamt * -1;

            // An empty VPInfo array leaves all four totals at their initial 0, so totalamt is
            // exactly 0; the total row is hidden and txtBalance keeps the balance set by
            // ReadIPeriodInfo.
            if (totalamt == 0) {
                layoutTotal.setVisibility(View.GONE);
            } else {
                layoutTotal.setVisibility(View.VISIBLE);
                totalamt = UserBalance - totalamt;
                txtBalance.setText(Globals.formatter.format(totalamt));
            }
        }

    }

    /**
     * Requests the user balance, period windows, VPInfo totals, slip, notification and hot-list
     * settings, sending user id, device name, vc and token. On a Result of "Success" the handler
     * rebuilds the period state in g and the visibility of every period-dependent card. Each
     * period array is read only at its first element, and only a status of "0" makes that period
     * usable.
     */
    private void ReadIPeriodInfo() {
        String url = getString(R.string.base_url) + "/config/getPeriodDataForCustomerForAndroid";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        // All four parameters are strings and are sent together as one JSON object body.
        params.put("pcname", General.getDeviceName());
        params.put("vc", Globals.getVc());
        params.put("token", Globals.getToken());

        JSONObject parameters = new JSONObject(params);

        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {
                    String res = response.getString("Result");

                    // Any other Result leaves g and the cards exactly as they were, and no message
                    // is shown.
                    if (res.equals("Success")) {

                        // All thirteen period ids are cleared before parsing, so a period absent
                        // from this response, or whose first row has a status other than "0", ends
                        // at 0 and its card stays hidden. Start and end times are not cleared;
                        // they are consulted only while the matching id is nonzero.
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

                        // Server and period times all use the pattern yyyy-MM-dd HH:mm:ss; text
                        // that does not match throws ParseException, caught below, which stops the
                        // rest of the processing after the ids were already cleared.
                        SimpleDateFormat ServerTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date ServerTime = ServerTimeFormat.parse(response.getString("ServerTime"));

                        g.setServerTime(ServerTime);

                        // Users with debit flag 0 get both total and balance set and UserBalance
                        // stored for getDataToDisplay; others get only the balance text, and
                        // UserBalance is left untouched.
                        if (g.getDebitUser() == 0) {
                            txtTotal.setText(Globals.formatter.format(response.getDouble("UserBalance")));
                            txtBalance.setText(Globals.formatter.format(response.getDouble("UserBalance")));
                            UserBalance = response.getDouble("UserBalance");
                        } else {
                            txtBalance.setText(Globals.formatter.format(response.getDouble("UserBalance")));
                        }

                        //2D Period

                        TimeZone tz = TimeZone.getTimeZone("GMT+6:30");
                        // Formatters created after this call parse in GMT+6:30, so the period
                        // start and end times below are read in that zone; the window comparisons
                        // themselves work on instants and do not depend on the default zone.
                        TimeZone.setDefault(tz);

                        // One instant serves every window test in this response, so all cards are
                        // judged against the same moment.
                        Date rightnow = new Date();

                        // getJSONArray throws if the key is missing, and Integer.parseInt throws
                        // on a non-numeric unkid; either ends processing in the catch below with a
                        // toast, leaving the ids of periods not yet read at 0.
                        JSONArray D2AData = response.getJSONArray("D2AData");

                        if (D2AData.length() > 0) {
                            JSONObject obj = D2AData.getJSONObject(0);

                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD2A(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD2AStartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD2AEndTime(EndTime.parse(obj.getString("endtime")));

                            }
                        }

                        JSONArray D2ABData = response.getJSONArray("D2ABData");

                        if (D2ABData.length() > 0) {
                            JSONObject obj = D2ABData.getJSONObject(0);
                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD2AB(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD2ABStartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD2ABEndTime(EndTime.parse(obj.getString("endtime")));
                            }
                        }

                        // D2B and D2BB are read before any 2D card is decided, because those
                        // decisions fall back to them when the A periods are closed or unset.
                        JSONArray D2BData = response.getJSONArray("D2BData");
                        if (D2BData.length() > 0) {
                            JSONObject obj = D2BData.getJSONObject(0);
                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD2B(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD2BStartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD2BEndTime(EndTime.parse(obj.getString("endtime")));
                            }
                        }

                        JSONArray D2BBData = response.getJSONArray("D2BBData");
                        if (D2BBData.length() > 0) {
                            JSONObject obj = D2BBData.getJSONObject(0);
                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD2BB(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD2BBStartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD2BBEndTime(EndTime.parse(obj.getString("endtime")));
                            }

                        }

                        // D2A takes priority: its window open shows the pair with the type 11
                        // description; otherwise an open D2B window shows them with the type 21
                        // description; in every other case both cards are hidden.
                        if (g.getPeriodD2A() != 0) {
                            //2D A format
                            if (rightnow.after(g.getPeriodD2AStartTime()) && rightnow.before(g.getPeriodD2AEndTime())) {
                                //D2A active period
                                cardD2Sales.setVisibility(View.VISIBLE);
                                cardD2HotList.setVisibility(View.VISIBLE);
                                lblD2Sales.setText(g.getPeriodType11Desc());
                                // The hot-list caption here is a fixed escaped string, whichever
                                // font branch onCreate used.
                                lblD2HotList.setText("\u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                            } else {
                                //D2B
                                if (g.getPeriodD2B() != 0) {

                                    if (rightnow.after(g.getPeriodD2BStartTime()) && rightnow.before(g.getPeriodD2BEndTime())) {
                                        cardD2Sales.setVisibility(View.VISIBLE);
                                        cardD2HotList.setVisibility(View.VISIBLE);
                                        lblD2Sales.setText(g.getPeriodType21Desc());
                                        lblD2HotList.setText("\u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                                    } else {
                                        cardD2Sales.setVisibility(View.GONE);
                                        cardD2HotList.setVisibility(View.GONE);
                                    }
                                } else {
                                    cardD2Sales.setVisibility(View.GONE);
                                    cardD2HotList.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            if (g.getPeriodD2B() != 0) {
                                if (rightnow.after(g.getPeriodD2BStartTime()) && rightnow.before(g.getPeriodD2BEndTime())) {
                                    cardD2Sales.setVisibility(View.VISIBLE);
                                    cardD2HotList.setVisibility(View.VISIBLE);
                                    lblD2Sales.setText(g.getPeriodType21Desc());
                                    lblD2HotList.setText("\u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                                } else {
                                    cardD2Sales.setVisibility(View.GONE);
                                    cardD2HotList.setVisibility(View.GONE);
                                }
                            } else {
                                cardD2Sales.setVisibility(View.GONE);
                                cardD2HotList.setVisibility(View.GONE);
                            }
                        }

                        // Same priority over AB and BB: an open D2AB window uses the type 12
                        // description, else an open D2BB window the type 22 one, else both cards
                        // are hidden.
                        if (g.getPeriodD2AB() != 0) {
                            //2D AB format
                            if (rightnow.after(g.getPeriodD2ABStartTime()) && rightnow.before(g.getPeriodD2ABEndTime())) {
                                //D2AB active period
                                cardD2BSales.setVisibility(View.VISIBLE);
                                cardD2BHotList.setVisibility(View.VISIBLE);
                                lblD2BSales.setText(g.getPeriodType12Desc());
                                lblD2BHotList.setText(" \u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");

                            } else {
                                //D2BB
                                if (g.getPeriodD2BB() != 0) {
                                    if (rightnow.after(g.getPeriodD2BBStartTime()) && rightnow.before(g.getPeriodD2BBEndTime())) {
                                        cardD2BSales.setVisibility(View.VISIBLE);
                                        cardD2BHotList.setVisibility(View.VISIBLE);

                                        lblD2BSales.setText(g.getPeriodType22Desc());
                                        lblD2BHotList.setText(" \u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                                    } else {
                                        cardD2BSales.setVisibility(View.GONE);
                                        cardD2BHotList.setVisibility(View.GONE);
                                    }
                                } else {
                                    cardD2BSales.setVisibility(View.GONE);
                                    cardD2BHotList.setVisibility(View.GONE);
                                }
                            }

                        } else {
                            if (g.getPeriodD2BB() != 0) {
                                if (rightnow.after(g.getPeriodD2BBStartTime()) && rightnow.before(g.getPeriodD2BBEndTime())) {
                                    cardD2BSales.setVisibility(View.VISIBLE);
                                    cardD2BHotList.setVisibility(View.VISIBLE);

                                    lblD2BSales.setText(g.getPeriodType22Desc());
                                    lblD2BHotList.setText(" \u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                                } else {
                                    cardD2BSales.setVisibility(View.GONE);
                                    cardD2BHotList.setVisibility(View.GONE);
                                }
                            } else {
                                cardD2BSales.setVisibility(View.GONE);
                                cardD2BHotList.setVisibility(View.GONE);
                            }
                        }


                        // The six D21x arrays are read after the 2D card decisions, so those
                        // decisions never depend on them; each stores an id and window only for a
                        // first row with status "0".
                        JSONArray D211Data = response.getJSONArray("D211Data");

                        if (D211Data.length() > 0) {
                            JSONObject obj = D211Data.getJSONObject(0);

                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD211(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD211StartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD211EndTime(EndTime.parse(obj.getString("endtime")));

                            }
                        }

                        JSONArray D212Data = response.getJSONArray("D212Data");

                        if (D212Data.length() > 0) {
                            JSONObject obj = D212Data.getJSONObject(0);

                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD212(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD212StartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD212EndTime(EndTime.parse(obj.getString("endtime")));

                            }
                        }


                        JSONArray D213Data = response.getJSONArray("D213Data");

                        if (D213Data.length() > 0) {
                            JSONObject obj = D213Data.getJSONObject(0);

                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD213(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD213StartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD213EndTime(EndTime.parse(obj.getString("endtime")));

                            }
                        }

                        JSONArray D214Data = response.getJSONArray("D214Data");

                        if (D214Data.length() > 0) {
                            JSONObject obj = D214Data.getJSONObject(0);

                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD214(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD214StartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD214EndTime(EndTime.parse(obj.getString("endtime")));

                            }
                        }

                        JSONArray D215Data = response.getJSONArray("D215Data");

                        if (D215Data.length() > 0) {
                            JSONObject obj = D215Data.getJSONObject(0);

                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD215(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD215StartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD215EndTime(EndTime.parse(obj.getString("endtime")));

                            }
                        }

                        JSONArray D216Data = response.getJSONArray("D216Data");

                        if (D216Data.length() > 0) {
                            JSONObject obj = D216Data.getJSONObject(0);

                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD216(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD216StartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD216EndTime(EndTime.parse(obj.getString("endtime")));

                            }
                        }

                        // Hidden first, then the loop shows the pair for the first open period
                        // among D211 to D216. The caption uses the description numbered loop count
                        // plus 12, e.g. D213, at count 3, uses getPeriodType15Desc.
                        cardD21Sales.setVisibility(View.GONE);
                        cardD21HotList.setVisibility(View.GONE);

                        for (int cnt = 1; cnt <= 6; cnt++) {
                            if (cnt == 1) {
                                //D211
                                if (g.getPeriodD211() != 0) {
                                    if (rightnow.after(g.getPeriodD211StartTime()) && rightnow.before(g.getPeriodD211EndTime())) {
                                        cardD21Sales.setVisibility(View.VISIBLE);
                                        cardD21HotList.setVisibility(View.VISIBLE);

                                        lblD21Sales.setText(g.getPeriodType13Desc());
                                        lblD21HotList.setText(" \u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                                        break;
                                    }
                                }
                            } else if (cnt == 2) {
                                //D212
                                if (g.getPeriodD212() != 0) {
                                    if (rightnow.after(g.getPeriodD212StartTime()) && rightnow.before(g.getPeriodD212EndTime())) {
                                        cardD21Sales.setVisibility(View.VISIBLE);
                                        cardD21HotList.setVisibility(View.VISIBLE);

                                        lblD21Sales.setText(g.getPeriodType14Desc());
                                        lblD21HotList.setText(" \u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                                        break;
                                    }
                                }

                            } else if (cnt == 3) {
                                //D213
                                if (g.getPeriodD213() != 0) {
                                    if (rightnow.after(g.getPeriodD213StartTime()) && rightnow.before(g.getPeriodD213EndTime())) {
                                        cardD21Sales.setVisibility(View.VISIBLE);
                                        cardD21HotList.setVisibility(View.VISIBLE);

                                        lblD21Sales.setText(g.getPeriodType15Desc());
                                        lblD21HotList.setText(" \u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                                        break;
                                    }
                                }

                            } else if (cnt == 4) {
                                //D214
                                if (g.getPeriodD214() != 0) {
                                    if (rightnow.after(g.getPeriodD214StartTime()) && rightnow.before(g.getPeriodD214EndTime())) {
                                        cardD21Sales.setVisibility(View.VISIBLE);
                                        cardD21HotList.setVisibility(View.VISIBLE);

                                        lblD21Sales.setText(g.getPeriodType16Desc());
                                        lblD21HotList.setText(" \u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                                        break;
                                    }
                                }

                            } else if (cnt == 5) {
                                //D215
                                if (g.getPeriodD215() != 0) {
                                    if (rightnow.after(g.getPeriodD215StartTime()) && rightnow.before(g.getPeriodD215EndTime())) {
                                        cardD21Sales.setVisibility(View.VISIBLE);
                                        cardD21HotList.setVisibility(View.VISIBLE);

                                        lblD21Sales.setText(g.getPeriodType17Desc());
                                        lblD21HotList.setText(" \u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                                        break;
                                    }
                                }

                            } else if (cnt == 6) {
                                //D216
                                if (g.getPeriodD216() != 0) {
                                    if (rightnow.after(g.getPeriodD216StartTime()) && rightnow.before(g.getPeriodD216EndTime())) {
                                        cardD21Sales.setVisibility(View.VISIBLE);
                                        cardD21HotList.setVisibility(View.VISIBLE);

                                        lblD21Sales.setText(g.getPeriodType18Desc());
                                        lblD21HotList.setText(" \u101f\u1031\u102c\u1037\u1014\u103e\u1004\u1037\u103a\u1019\u101b\u1002\u100f\u1014\u103a\u1038\u1019\u103b\u102c\u1038");
                                        break;
                                    }
                                }
                            }
                        }

                        //User D21 Sales not allow
                        if (g.getUserD21Access() == 0) {
                            // Access flags are applied after the time checks, so a 0 flag hides a
                            // pair even while its period is open, and a nonzero flag leaves the
                            // time-based result as it is.
                            cardD21Sales.setVisibility(View.GONE);
                            cardD21HotList.setVisibility(View.GONE);
                        }

                        //User D2A Sales not allow
                        if (g.getUserD2AAccess() == 0) {
                            cardD2Sales.setVisibility(View.GONE);
                            cardD2HotList.setVisibility(View.GONE);
                        }

                        //User D2B Sales not allow
                        if (g.getUserD2BAccess() == 0) {
                            cardD2BSales.setVisibility(View.GONE);
                            cardD2BHotList.setVisibility(View.GONE);
                        }

                        // D3 is parsed here, after the 2D cards were decided; its pair is visible
                        // only inside its window and only when the D3 access flag is nonzero.
                        JSONArray D3Data = response.getJSONArray("D3Data");
                        if (D3Data.length() > 0) {
                            JSONObject obj = D3Data.getJSONObject(0);
                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD3(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD3StartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD3EndTime(EndTime.parse(obj.getString("endtime")));
                            }
                        }

                        if (g.getPeriodD3() != 0) {
                            //3D format
                            if (rightnow.after(g.getPeriodD3StartTime()) && rightnow.before(g.getPeriodD3EndTime())) {
                                cardD3Sales.setVisibility(View.VISIBLE);
                                cardD3HotList.setVisibility(View.VISIBLE);
                            } else {
                                cardD3Sales.setVisibility(View.GONE);
                                cardD3HotList.setVisibility(View.GONE);
                            }
                        } else {
                            cardD3Sales.setVisibility(View.GONE);
                            cardD3HotList.setVisibility(View.GONE);
                        }
                        //User D3 Sales not allow
                        if (g.getUserD3Access() == 0) {
                            cardD3Sales.setVisibility(View.GONE);
                            cardD3HotList.setVisibility(View.GONE);
                        }


                        // D32 is parsed before the D33 card is decided, because a nonzero D32 id
                        // turns D33's hidden state into INVISIBLE instead of GONE.
                        JSONArray D32Data = response.getJSONArray("D32Data");
                        if (D32Data.length() > 0) {
                            JSONObject obj = D32Data.getJSONObject(0);
                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD32(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD32StartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD32EndTime(EndTime.parse(obj.getString("endtime")));
                            }
                        }

                        // Only a sales card exists for D32; it follows its window and then the D32
                        // access flag.
                        if (g.getPeriodD32() != 0) {
                            //3D2 format
                            if (rightnow.after(g.getPeriodD32StartTime()) && rightnow.before(g.getPeriodD32EndTime())) {
                                cardD32Sales.setVisibility(View.VISIBLE);
                            } else {
                                cardD32Sales.setVisibility(View.GONE);
                            }
                        } else {
                            cardD32Sales.setVisibility(View.GONE);
                        }

                        //User D32 Sales not allow
                        if (g.getUserD32Access() == 0) {
                            cardD32Sales.setVisibility(View.GONE);
                        }

                        JSONArray D33Data = response.getJSONArray("D33Data");
                        if (D33Data.length() > 0) {
                            JSONObject obj = D33Data.getJSONObject(0);
                            if (obj.getString("status").equals("0")) {
                                g.setPeriodD33(Integer.parseInt(obj.getString("unkid")));

                                SimpleDateFormat StartTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD33StartTime(StartTime.parse(obj.getString("starttime")));

                                SimpleDateFormat EndTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                g.setPeriodD33EndTime(EndTime.parse(obj.getString("endtime")));
                            }
                        }

                        // When the D33 window is closed or D33 is unset, the card becomes
                        // INVISIBLE, keeping its layout space, if the D32 id is nonzero, even with
                        // the D32 window closed; otherwise it is GONE. A D33 access flag of 0
                        // still forces GONE.
                        if (g.getPeriodD33() != 0) {
                            //3D3 format
                            if (rightnow.after(g.getPeriodD33StartTime()) && rightnow.before(g.getPeriodD33EndTime())) {
                                cardD33Sales.setVisibility(View.VISIBLE);
                            } else {
                                if (g.getPeriodD32() != 0) {
                                    cardD33Sales.setVisibility(View.INVISIBLE);
                                } else {
                                    cardD33Sales.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (g.getPeriodD32() != 0) {
                                cardD33Sales.setVisibility(View.INVISIBLE);
                            } else {
                                cardD33Sales.setVisibility(View.GONE);
                            }
                        }

                        //User D33 Sales not allow
                        if (g.getUserD33Access() == 0) {
                            cardD33Sales.setVisibility(View.GONE);
                        }

                        // getDataToDisplay runs after UserBalance was stored above, so the
                        // adjusted balance uses this response's value.
                        JSONArray vpData = response.getJSONArray("VPInfo");
                        getDataToDisplay(vpData);

                        // Slip and printer settings change only when SlipData has a row; an empty
                        // array keeps the previous values in g.
                        JSONArray SlipData = response.getJSONArray("SlipData");
                        if (SlipData.length() > 0) {
                            JSONObject obj = SlipData.getJSONObject(0);
                            g.setSlipPaperSize(obj.getInt("slippapersize"));
                            g.setSlipHeader(obj.getString("slipheader"));
                            g.setSlipFooter(obj.getString("slipfooter"));

                            g.setPrinterName(obj.getString("T1"));
                        }

                        // Reset before SMSData so that, without an SMS row, the user-level
                        // notification flag is 0 and only the global flag decides whether
                        // NotiService runs.
                        g.setUserNotiServiceOffStatus(0);

                        // SMS settings and the user-level flag N1 come from the first SMSData row
                        // only.
                        JSONArray SMSData = response.getJSONArray("SMSData");
                        if (SMSData.length() > 0) {
                            JSONObject obj = SMSData.getJSONObject(0);
                            g.setSMSMethod(obj.getInt("smsmethod"));
                            g.setSMSIPAddress(obj.getString("smsipaddress"));
                            g.setSMSPort(obj.getString("smsport"));

                            g.setUserNotiServiceOffStatus(obj.getInt("N1"));
                        }

                        // getInt and getLong throw if these keys are missing, which skips
                        // everything after them, including ConifgNotification.
                        g.setNotiServiceOffStatus(response.getInt("NotiServiceOffStatus"));
                        g.setNotiServiceInterval(response.getLong("NotiServiceInterval"));

                        // Each hot-list string is stored, then counted with General.hotListCount,
                        // and that count is stored beside it.
                        g.setD2AHotListString(response.getString("D2AHotString"));
                        g.setD2BHotListString(response.getString("D2BHotString"));
                        g.setD2ABHotListString(response.getString("D2ABHotString"));
                        g.setD2BBHotListString(response.getString("D2BBHotString"));

                        g.setD3HotListString(response.getString("D3HotString"));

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

                        //2D1 Hot List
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

                        // Runs last so it sees both notification flags set from this response.
                        ConifgNotification();

                    }
                } catch (Exception ex) {
                    // Any exception stops the handler midway: ids already cleared stay 0, and
                    // cards already changed keep their new visibility.
                    Toast.makeText(getApplicationContext(), " Error : " + ex.getMessage(), Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures leave all state from the previous response in place.
                Toast.makeText(getApplicationContext(), "response error: " + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Initial timeout of 0 ms, with Volley's default retry count and backoff multiplier; the
        // request then runs asynchronously from the queue.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(0, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjReq);

    }

    /**
     * Asks before leaving; setCancelable(false) means only Yes or No closes the dialog. Yes calls
     * updateLogoutStatus, so the app ends only if the server answers "Success" and otherwise the
     * menu stays. No cancels the dialog.
     */
    private void ShowExitConfirmation() {

        builder.setTitle("Confirmation");
        builder.setMessage("Software \u1019\u103e \u1011\u103d\u1000\u103a\u101b\u1014\u103a\u101e\u1031\u1001\u103b\u102c\u1015\u102b\u101e\u101c\u102c\u1038?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    // The button click dismisses the dialog; whether the app then closes depends
                    // on the logout response.
                    public void onClick(DialogInterface dialog, int id) {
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
