/*
 * Activity that asks the server for the current sales period and then shows warnings, counts down
 * to the period start, or hands off to a sales screen. onCreate sends the request through
 * GetPeriodInfo. Its Volley response fills the Period* fields and then either shows dialogs via
 * checkPeriodInfo or calls InitCountDownTimer. InitCountDownTimer compares the device clock with
 * the period start and end. Inside the window it opens a sales form at once; before the window it
 * starts a CountDownTimer whose ticks write txtTimer and whose finish opens the same form; after
 * the window it opens the sales list or just closes. The form openers write dimension, period
 * type, transaction and channel values into g before starting the next activity, and the activity
 * then finishes.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The period fields keep their defaults (empty strings, 0) until the network callback fills them.
 * checkPeriodInfo, InitCountDownTimer and ShowSalesListForm are reached only from that callback,
 * so they never see the defaults.
 */
public class frmCheckPeriod extends AppCompatActivity {

    TextView txtTimer;

    String PeriodType = "";
    int PeriodUnkid = 0;
    String PeriodStartDate = "";
    String PeriodEndDate = "";
    String PeriodStartTime = "";
    String PeriodEndTime = "";
    String PeriodAdminEndTime = "";
    String PeriodDesc = "";
    /**
     * Flags parsed from the response. The code treats only the value 1 as set, so any other number
     * counts as clear.
     */
    int PeriodStatus = 0;
    int PeriodSuspend = 0;
    int PeriodIsOver = 0;
    /**
     * One builder is reused by every dialog in checkPeriodInfo. Each block sets the title,
     * message, cancelable flag and button again before create(), so a dialog never shows text left
     * over from an earlier one.
     */
    AlertDialog.Builder builder;
    boolean FlagSave = false;
    boolean isShowShortcut=false;
    boolean isCode=false;
    boolean IsOperationTime=false;
    /**
     * True only while waiting for the period to start. InitCountDownTimer sets it just before
     * startTimer, and updateCountDownText writes to txtTimer only when it is true.
     */
    boolean IsBeforeOperationTime = false;
    String text="";

    Globals g = Globals.getInstance();
    General gen= General.getInstance();

    /**
     * Ten minutes, 10*60*1000 = 600000 ms. This is only the initial value of mTimeLeftInMillis,
     * and InitCountDownTimer replaces it before any countdown starts.
     */
    private static final long START_TIME_IN_MILLIS=10*60*1000;
    private CountDownTimer mCountDownTimer;
    private boolean mTimerRunning;
    /**
     * Milliseconds still to count. Each tick updates it so updateCountDownText formats the latest
     * value.
     */
    private long mTimeLeftInMillis=START_TIME_IN_MILLIS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_check_period);

        // Built once here with the activity as context so checkPeriodInfo can reuse it after the
        // response arrives.
        builder = new AlertDialog.Builder(this);
        txtTimer=(TextView)findViewById(R.id.txtStartTimer);
        // Starts blank; text appears only once a countdown toward the period start is running.
        txtTimer.setText("");
        // Fires the asynchronous request; everything else on this screen is driven from its
        // response.
        GetPeriodInfo();

    }
    /**
     * Shows a non-cancelable alert for each flag equal to 1, checked in this order: over,
     * suspended, closed status. Title and message come from one of two string sets, picked by
     * whether the user language is "Unicode". The OK handler is empty, so tapping it only
     * dismisses the dialog, and the activity stays open with no timer.
     */
    private void checkPeriodInfo() {
        String alertTitle="";
        String message="";
        String lang=g.getUserLanguage();

        //Period is over
        if(PeriodIsOver==1){
            // Any language value other than "Unicode" falls through to the second string set.
            if (lang.equals("Unicode")) {
                message = "\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
                alertTitle="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            } else {
                message = "\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
                alertTitle="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(alertTitle);
            builder
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                        }
                    });
            AlertDialog alert=builder.create();
            alert.setTitle(alertTitle);
            alert.show();
        }
        //Period is suspend
        if(PeriodSuspend==1){
            if (lang.equals("Unicode")) {
                message = "\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                alertTitle="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            } else {
                message = "\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                alertTitle="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(alertTitle);
            builder
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                        }
                    });
            AlertDialog alert=builder.create();
            alert.setTitle(alertTitle);
            alert.show();
        }
        if(PeriodStatus==1){
            if (lang.equals("Unicode")) {
                message="\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
                alertTitle="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
            }
            else{
                message="\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                alertTitle="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(alertTitle);
            builder
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int id) {
                        }
                    });
            AlertDialog alert=builder.create();
            alert.setTitle(alertTitle);
            alert.show();
        }

    }
    /**
     * Posts a JSON body built from g's dimension, user id, period type and channel, plus the
     * device's current time string. The request goes on the queue obtained from
     * SingletonRequestQueue for the application context, and the reply is handled in the listeners
     * below.
     */
    private void GetPeriodInfo(){
        String url = getString(R.string.base_url)+"/admin/getPeriodInfoForAgentForAn";
        // Formatted in the default time zone at call time. InitCountDownTimer later changes that
        // default to GMT+6:30 for the whole process, so any later call formats curtime in that
        // zone.
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String curTime= sdf.format(new Date());
        RequestQueue queue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map<String, String> params = new HashMap<String, String>();
        params.put("dimension", String.valueOf(g.getDimension()));
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("periodtype", String.valueOf(g.getPeriodType()));
        params.put("newchannel", String.valueOf(g.getNewChannel()));
        params.put("curtime", curTime);

        // JSONObject(Map) turns each entry into a string-valued property, so every field reaches
        // the server as text, e.g. "dimension":"1".
        JSONObject jObj = new JSONObject(params);

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Expected reply shape is Data.PeriodData, with every field sent as a
                            // string; numeric fields go through Integer.parseInt. A missing key
                            // throws JSONException, which shows a toast and leaves the screen open
                            // with no timer.
                            JSONObject data = response.getJSONObject("Data");
                            JSONObject pdata = data.getJSONObject("PeriodData");
                            PeriodType = pdata.getString("ptype");
                            PeriodUnkid = Integer.parseInt(pdata.getString("period"));
                            // The server's period type overwrites g's value before any form is
                            // chosen. The dispatch in InitCountDownTimer and in onFinish therefore
                            // follows the server value, not the one that was sent.
                            g.setPeriodType(Integer.parseInt(pdata.getString("periodtype")));
                            PeriodDesc = pdata.getString("perioddesc");
                            PeriodStartDate = pdata.getString("PeriodStartDate");
                            PeriodEndDate = pdata.getString("PeriodEndDate");
                            PeriodStartTime = pdata.getString("PeriodStartTime");
                            PeriodEndTime = pdata.getString("PeriodEndTime");
                            PeriodAdminEndTime = pdata.getString("PeriodAdminEndTime");
                            PeriodStatus = Integer.parseInt(pdata.getString("PeriodStatus"));
                            PeriodSuspend = Integer.parseInt(pdata.getString("PeriodSuspend"));
                            PeriodIsOver = Integer.parseInt(pdata.getString("PeriodIsOver"));
                            g.setCurrentPeriod(PeriodUnkid);
                            // A suspended period that is not closed gets only the warning dialogs.
                            // Every other combination, including a period marked over but not
                            // suspended, goes on to the time check.
                            if (PeriodStatus == 0 && PeriodSuspend==1)
                                checkPeriodInfo();
                            else
                                InitCountDownTimer();
                        } catch (JSONException e) {
                            // The parse error message is shown as is, and nothing retries.
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport or HTTP error ends the flow here with a short toast and no retry.
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(request);
    }
    // Opens the sales form during operation time, otherwise counts down to the period start
    private void InitCountDownTimer() {

        // Sets the JVM-wide default time zone, so every later SimpleDateFormat and Date formatting
        // in the process uses GMT+6:30, not just this parse. The server's start and end strings
        // carry no zone, so they are read at that offset.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+6:30"));
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date1=null;
        Date date2=null;
        try {
            // Both strings must match yyyy-MM-dd HH:mm:ss. A parse failure shows a toast and
            // returns, leaving the activity open with an empty timer.
            date1 = myFormat.parse(PeriodStartTime);
            date2 = myFormat.parse(PeriodEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        // Three cases by the current time. Strictly after start and strictly before end opens a
        // form now. At or past end goes to the closing branch. At or before start counts down; a
        // time exactly equal to start gives a 0 ms countdown that finishes at once.
        Date date = new Date();
        if(date.after(date1)) {
            if(date.before(date2)) {
                // Remaining operation time, e.g. end 18:00:00 and now 17:45:00 gives 900000 ms.
                mTimeLeftInMillis = date2.getTime() - date.getTime();
                IsOperationTime=true;
                IsBeforeOperationTime=false;
                // Dimension 1 picks by period type: 1 opens the 2DA form, 2 the 2DAB form,
                // anything else the 2D1 form. Dimension 2 picks 2DB for type 1 and 2DBB otherwise.
                // Dimensions 3, 4 and 5 each have one form, and any other dimension opens nothing.
                if (g.getDimension() == 1) {
                    if (g.getPeriodType() == 1)
                        ShowSales2DAForm();
                    else if (g.getPeriodType() == 2)
                        ShowSales2DABForm();
                    else
                        ShowSales2D1Form();
                } else if (g.getDimension() == 2) {
                    if (g.getPeriodType() == 1)
                        ShowSales2DBForm();
                    else
                        ShowSales2DBBForm();
                } else if (g.getDimension() == 3) {
                    ShowSales3DForm();
                } else if (g.getDimension() == 4) {
                    ShowSales3D2Form();
                } else if (g.getDimension() == 5) {
                    ShowSales3D3Form();
                }
                // Runs even when the chosen method opened nothing because its access check failed,
                // so the user leaves this screen either way.
                finish();
            }
            else{
                IsBeforeOperationTime=false;
                IsOperationTime=false;
                // Past the window: a period with status 1 just closes this screen, and any other
                // status opens the current sales list first.
                if (PeriodStatus == 1) {
                    finish();
                } else {
                    ShowSalesListForm();
                    finish();
                }
            }
        }
        else{
            // Time left until the start, e.g. start 10:00:00 and now 09:58:30 gives 90000 ms,
            // which counts down from about 00:01:30.
            mTimeLeftInMillis=date1.getTime()-date.getTime();
            IsBeforeOperationTime=true;
            startTimer();
        }
    }
    /**
     * Writes the period id to g and then starts frmSalesCurrentList with no extras.
     */
    private void ShowSalesListForm(){
        g.setCurrentPeriod(PeriodUnkid);
        Intent intent = new Intent(this, frmSalesCurrentList.class);
        startActivity(intent);

    }

    /**
     * Counts down from mTimeLeftInMillis with a tick every 1000 ms. Each tick stores the remaining
     * time and redraws txtTimer. On finish it runs the same dimension and period-type dispatch as
     * the in-window branch of InitCountDownTimer, then closes the activity.
     */
    private void startTimer(){
        mCountDownTimer=new CountDownTimer(mTimeLeftInMillis,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis=millisUntilFinished;
                updateCountDownText();
            }
            @Override
            public void onFinish() {
                mTimerRunning=false;
                if (g.getDimension() == 1) {
                    if (g.getPeriodType() == 1)
                        ShowSales2DAForm();
                    else if (g.getPeriodType() == 2)
                        ShowSales2DABForm();
                    else
                        ShowSales2D1Form();
                } else if (g.getDimension() == 2) {
                    if (g.getPeriodType() == 1)
                        ShowSales2DBForm();
                    else
                        ShowSales2DBBForm();
                } else if (g.getDimension() == 3) {
                    ShowSales3DForm();
                } else if (g.getDimension() == 4) {
                    ShowSales3D2Form();
                } else if (g.getDimension() == 5) {
                    ShowSales3D3Form();
                }
                finish();
            }
        }.start();
        mTimerRunning=true;
    }
    /**
     * Acts only when the 3D access value is positive; otherwise nothing opens, though callers
     * still finish. This is the only opener that leaves g's period type unchanged, so the
     * PeriodType extra carries whatever g already holds.
     */
    private void ShowSales3DForm() {
        if(g.getUserD3Access()>0) {
            g.setDimension(3);
            g.setTransType(31);
            g.setTransIO(1);
            g.setNewChannel(0);
            // User type 1 gets the entry screen with no extras. Any other type gets the ledger
            // screen, fed string extras read back from g after the setters, so DimensionUnkid is
            // "3" here. PeriodUnkid and AdminEntry are always "0".
            if (g.getUserType() == 1) {
                Intent intent = new Intent(this, frmSales3dv2.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, frmSales3Dv2Ledger.class);
                intent.putExtra("UserUnkid", String.valueOf(g.getUserunkid()));
                intent.putExtra("PeriodUnkid", String.valueOf(0));
                intent.putExtra("DimensionUnkid", String.valueOf(g.getDimension()));
                intent.putExtra("PeriodType", String.valueOf(g.getPeriodType()));
                intent.putExtra("NewChannel", String.valueOf(g.getNewChannel()));
                intent.putExtra("AdminEntry", String.valueOf(0));
                startActivity(intent);
            }
        }
    }
    /**
     * Opens unconditionally after writing dimension 4, transaction type 41, period type 0 and
     * channel 0 into g. The screen is chosen by user type, as in ShowSales3DForm.
     */
    private void ShowSales3D2Form() {
        g.setDimension(4);
        g.setTransType(41);
        g.setTransIO(1);
        g.setPeriodType(0);
        g.setNewChannel(0);
        if (g.getUserType() == 1) {
            Intent intent = new Intent(this, frmSales3D2v2.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, frmSales3Dv2Ledger.class);
            intent.putExtra("UserUnkid", String.valueOf(g.getUserunkid()));
            intent.putExtra("PeriodUnkid", String.valueOf(0));
            intent.putExtra("DimensionUnkid", String.valueOf(g.getDimension()));
            // Reads back the 0 written to g above.
            intent.putExtra("PeriodType", String.valueOf(g.getPeriodType()));
            intent.putExtra("NewChannel", String.valueOf(g.getNewChannel()));
            intent.putExtra("AdminEntry", String.valueOf(0));
            startActivity(intent);
        }
    }
    /**
     * Writes dimension 5 and transaction type 51, then opens frmSales3D3v2 for every user type,
     * with no extras.
     */
    private void ShowSales3D3Form() {

        g.setDimension(5);
        g.setTransType(51);
        g.setTransIO(1);
        g.setPeriodType(0);
        g.setNewChannel(0);
        Intent intent = new Intent(this, frmSales3D3v2.class);
        startActivity(intent);

    }
    /**
     * The 2D openers share one pattern. Each gates on an access value, writes dimension, period
     * type, transaction type, channel and the TransIO value into g, then opens frmSales2dv2 for
     * user type 1 or frmSales2dv2Ledger with extras otherwise. Here the values are dimension 1,
     * period type 1, transaction type 11, channel 0.
     */
    private void ShowSales2DAForm() {

        if(g.getUserD2AAccess()>0) {
            g.setDimension(1);
            g.setPeriodType(1);
            g.setTransType(11);
            g.setNewChannel(0);
            g.setTransIO(1);
            if (g.getUserType() == 1) {
                Intent intent = new Intent(this, frmSales2dv2.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, frmSales2dv2Ledger.class);
                intent.putExtra("UserUnkid", String.valueOf(g.getUserunkid()));
                intent.putExtra("PeriodUnkid", String.valueOf(0));
                intent.putExtra("DimensionUnkid", String.valueOf(g.getDimension()));
                intent.putExtra("PeriodType", String.valueOf(g.getPeriodType()));
                intent.putExtra("NewChannel", String.valueOf(g.getNewChannel()));
                intent.putExtra("AdminEntry", String.valueOf(0));
                startActivity(intent);
            }
        }
    }
    /**
     * Period type 3 here. This is the only opener that writes channel 1, so its NewChannel extra
     * carries "1".
     */
    private void ShowSales2D1Form() {

        if(g.getUserD21Access()>0) {
            g.setDimension(1);
            g.setPeriodType(3);
            g.setTransType(11);
            g.setNewChannel(1);
            g.setTransIO(1);
            if (g.getUserType() == 1) {
                Intent intent = new Intent(this, frmSales2dv2.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, frmSales2dv2Ledger.class);
                intent.putExtra("UserUnkid", String.valueOf(g.getUserunkid()));
                intent.putExtra("PeriodUnkid", String.valueOf(0));
                intent.putExtra("DimensionUnkid", String.valueOf(g.getDimension()));
                intent.putExtra("PeriodType", String.valueOf(g.getPeriodType()));
                intent.putExtra("NewChannel", String.valueOf(g.getNewChannel()));
                intent.putExtra("AdminEntry", String.valueOf(0));
                startActivity(intent);
            }
        }
    }
    /**
     * Dimension 1 with period type 2 and transaction type 11, gated on the D2B access value.
     */
    private void ShowSales2DABForm() {
        if(g.getUserD2BAccess()>0) {
            g.setDimension(1);
            g.setPeriodType(2);
            g.setTransType(11);
            g.setNewChannel(0);
            g.setTransIO(1);
            if (g.getUserType() == 1) {
                Intent intent = new Intent(this, frmSales2dv2.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, frmSales2dv2Ledger.class);
                intent.putExtra("UserUnkid", String.valueOf(g.getUserunkid()));
                intent.putExtra("PeriodUnkid", String.valueOf(0));
                intent.putExtra("DimensionUnkid", String.valueOf(g.getDimension()));
                intent.putExtra("PeriodType", String.valueOf(g.getPeriodType()));
                intent.putExtra("NewChannel", String.valueOf(g.getNewChannel()));
                intent.putExtra("AdminEntry", String.valueOf(0));
                startActivity(intent);
            }
        }
    }
    /**
     * Dimension 2 with period type 1 and transaction type 21.
     */
    private void ShowSales2DBForm() {
        if(g.getUserD2AAccess()>0) {
            g.setDimension(2);
            g.setPeriodType(1);
            g.setTransType(21);
            g.setNewChannel(0);
            g.setTransIO(1);
            if (g.getUserType() == 1) {
                Intent intent = new Intent(this, frmSales2dv2.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, frmSales2dv2Ledger.class);
                intent.putExtra("UserUnkid", String.valueOf(g.getUserunkid()));
                intent.putExtra("PeriodUnkid", String.valueOf(0));
                intent.putExtra("DimensionUnkid", String.valueOf(g.getDimension()));
                intent.putExtra("PeriodType", String.valueOf(g.getPeriodType()));
                intent.putExtra("NewChannel", String.valueOf(g.getNewChannel()));
                intent.putExtra("AdminEntry", String.valueOf(0));
                startActivity(intent);
            }
        }
    }
    /**
     * Dimension 2 with period type 2 and transaction type 22.
     */
    private void ShowSales2DBBForm() {

        if(g.getUserD2BAccess()>0) {
            g.setDimension(2);
            g.setPeriodType(2);
            g.setTransType(22);
            g.setNewChannel(0);
            g.setTransIO(1);
            if (g.getUserType() == 1) {
                Intent intent = new Intent(this, frmSales2dv2.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, frmSales2dv2Ledger.class);
                intent.putExtra("UserUnkid", String.valueOf(g.getUserunkid()));
                intent.putExtra("PeriodUnkid", String.valueOf(0));
                intent.putExtra("DimensionUnkid", String.valueOf(g.getDimension()));
                intent.putExtra("PeriodType", String.valueOf(g.getPeriodType()));
                intent.putExtra("NewChannel", String.valueOf(g.getNewChannel()));
                intent.putExtra("AdminEntry", String.valueOf(0));
                startActivity(intent);
            }
        }
    }

    private void pauseTimer(){
        mCountDownTimer.cancel();
        mTimerRunning=false;
    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so onFinish cannot start a sales screen after this activity
        // is destroyed. The timer is null when no countdown began.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mTimerRunning=false;
        }
        super.onDestroy();
    }
    private void resetTimer(){
        mTimeLeftInMillis=START_TIME_IN_MILLIS;
        updateCountDownText();
    }
    /**
     * Splits mTimeLeftInMillis into days, hours, minutes and seconds; second holds total whole
     * minutes and hour holds total whole hours. E.g. 93784000 ms is 93784 s: seconds 4, total
     * minutes 1563, total hours 26, days 1, minutes 3, hours 2, giving 01:02:03:04. Below one day
     * the days field is dropped, so 3725000 ms gives 01:02:05.
     */
    private void updateCountDownText() {

        int seconds=(int)((mTimeLeftInMillis/1000)%60);
        long second=mTimeLeftInMillis/1000L/60L;
        long hour=second/60L;
        long days=hour/24;

        long mminutes=second%60L;
        long hours=hour%24;

        String timeLeftFormated;
        if(days>0){
            // %02d pads to two digits but does not cap, so 100 or more days prints three digits.
            timeLeftFormated=String.format(Locale.getDefault(),"%02d:%02d:%02d:%02d",days,hours,mminutes,seconds);
        }else{
            timeLeftFormated=String.format(Locale.getDefault(),"%02d:%02d:%02d",hours,mminutes,seconds);
        }

        // Text is written only before the operation window. The label before the time is one of
        // two strings, chosen by the user language.
        if(IsBeforeOperationTime) {
            if(g.getUserLanguage().equals("Unicode"))
                txtTimer.setText("စတင်ရန် : :" + timeLeftFormated);
            else txtTimer.setText("စတင္ရန္ :" + timeLeftFormated);
        }
    }

}
