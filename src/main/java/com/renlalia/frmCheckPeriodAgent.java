/*
 * Loads the current period for the chosen dimension from the server, then decides from the device
 * clock whether to open a sales form now, open the sales list, or count down to the period start.
 * onCreate parses the extras, stores some in g and calls GetPeriodInfo. GetPeriodInfo fills the
 * period fields asynchronously and then calls checkPeriodInfo for a suspended period or
 * InitCountDownTimer otherwise. The period fields, the dimension and the period type in g are
 * shared between these steps. The form choice made from them appears twice, once for a period
 * already running and once in the countdown's onFinish.
 */
package com.renlalia;

import android.annotation.SuppressLint;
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

public class frmCheckPeriodAgent extends AppCompatActivity {
    /**
     * Period strings start empty and are overwritten from the PeriodData object in the server
     * reply. PeriodStartTime and PeriodEndTime must match "yyyy-MM-dd HH:mm:ss", or
     * InitCountDownTimer stops with a toast.
     */
    String PeriodType = "", PeriodStartDate = "", PeriodEndDate = "", PeriodStartTime = "", PeriodEndTime = "",
            PeriodAdminEndTime = "", PeriodDesc = "";
    /**
     * Integer flags from the reply. checkPeriodInfo treats the value 1 of PeriodIsOver,
     * PeriodSuspend and PeriodStatus as the trigger for its dialogs. A PeriodStatus of 1 after the
     * end time closes the screen without opening the list.
     */
    int PeriodUnkid = 0, PeriodStatus = 0, PeriodSuspend = 0, PeriodIsOver = 0;
    /**
     * 600000 ms is ten minutes. Only the initial value and resetTimer use it, because
     * InitCountDownTimer replaces mTimeLeftInMillis with the real gap before any countdown starts.
     */
    private static final long START_TIME_IN_MILLIS = 600000;
    TextView txtTimer;
    /**
     * InitCountDownTimer sets IsOperationTime and IsBeforeOperationTime. updateCountDownText
     * writes the timer text only while IsBeforeOperationTime is true.
     */
    boolean FlagSave = false, isShowShortcut = false, isCode = false, IsOperationTime = false,IsBeforeOperationTime=false;
    String text = "";
    /**
     * g is obtained from Globals.getInstance(). Period type, channel, dimension and current period
     * written through it are read back by later calls in this class. ShowSales3D2Form and
     * ShowSales3D3Form pass their settings only through it, not through intent extras.
     */
    Globals g = Globals.getInstance();
    General gen = General.getInstance();
    int DimensionUnkid = 0, UserUnkid = 0, UserType = 0, NewChannel = 0;
    String UserName = "";
    /**
     * mCountDownTimer stays null until startTimer runs, which is why onDestroy checks it before
     * cancelling.
     */
    private CountDownTimer mCountDownTimer,mTimer;
    private boolean mTimerRunning;
    private long mTimeLeftInMillis = START_TIME_IN_MILLIS;
    /**
     * One builder is created in onCreate and reused for every dialog in checkPeriodInfo. Each use
     * sets its title, message and button again before create().
     */
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_check_period_agent);
        builder = new AlertDialog.Builder(this);
        Intent intent = getIntent();
        // Every numeric extra arrives as a string. A missing or non-numeric one makes
        // Integer.parseInt throw, the catch shows a toast, and GetPeriodInfo is never called, so
        // the screen stays empty.
        try {
            UserUnkid = Integer.parseInt(intent.getStringExtra("UserUnkid"));
            PeriodUnkid = Integer.parseInt(intent.getStringExtra("PeriodUnkid"));
            NewChannel = Integer.parseInt(intent.getStringExtra("NewChannel"));
            DimensionUnkid = Integer.parseInt(intent.getStringExtra("DimensionUnkid"));
            int PeriodType = Integer.parseInt(intent.getStringExtra("PeriodType"));
            // These values go into g before GetPeriodInfo because the request reads period type
            // and new channel back from g, not from the locals.
            g.setPeriodType(PeriodType);
            g.setNewChannel(NewChannel);
            g.setDimension(DimensionUnkid);
            UserType = Integer.parseInt(intent.getStringExtra("UserType"));
            UserName = intent.getStringExtra("UserName");
            // The view is looked up before the request is queued, since the countdown ticks later
            // write into it.
            txtTimer = findViewById(R.id.txtStartTimer);
            txtTimer.setText("");
            GetPeriodInfo();
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Form Load Error......"+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Shows a non-cancelable dialog for each of the over, suspended and closed flags that equals
     * 1. The OK handlers are empty, so pressing OK only dismisses the dialog and the activity
     * stays open. Its only caller runs it when PeriodStatus is 0 and PeriodSuspend is 1, so from
     * there the suspend dialog always appears and the status dialog never does. If PeriodIsOver is
     * also 1, two dialogs are shown one after the other.
     */
    private void checkPeriodInfo()
    {
        String language=g.getUserLanguage();
        if (PeriodIsOver == 1) {
            String errMsg;
            String maintitle;
            // A user language of exactly "Unicode" selects the first spelling of title and
            // message; any other value, including an empty string, selects the second set.
            if (language.equals("Unicode")) {
                maintitle="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
                errMsg="\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u103b\u102d\u1014\u103a\u1000\u103b\u1031\u102c\u103a\u101c\u103d\u1014\u103a\u101e\u103d\u102c\u1038\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1006\u1000\u103a\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1010\u1031\u102c\u1037\u1015\u102b\u104b";
            }
            else
            {
                errMsg="\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u103a\u102d\u1014\u1039\u1031\u1000\u103a\u102c\u1039\u101c\u103c\u1014\u1039\u101e\u103c\u102c\u1038\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1006\u1000\u1039\u1011\u102d\u102f\u1038\u104d \u1019\u101b\u1031\u1010\u102c\u1037\u1015\u102b\u104b";
                maintitle="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(maintitle);
            builder.setMessage(errMsg)
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

            // The title is set again on the created dialog. The next block reconfigures the same
            // builder before creating its own dialog.
            AlertDialog alert = builder.create();
            alert.setTitle(maintitle);
            alert.show();
        }
        if (PeriodSuspend == 1) {
            String errMsg;
            String maintitle;
            if (language.equals("Unicode")) {
                maintitle="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
                errMsg="\u1015\u103c\u102f\u1015\u103c\u1004\u103a\u1005\u101b\u102c\u1019\u103b\u102c\u1038\u101b\u103e\u102d\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1001\u100f\u101b\u1015\u103a\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u103a\u104b \u101c\u1000\u103a\u1010\u101c\u1031\u102c\u1010\u103d\u1004\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u101e\u1031\u1038\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
            }
            else
            {
                errMsg="\u103b\u1015\u1033\u103b\u1015\u1004\u1039\u1005\u101b\u102c\u1019\u103a\u102c\u1038\u101b\u103d\u102d\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1001\u100f\u101b\u1015\u1039\u1011\u102c\u1038\u1015\u102b\u101e\u100a\u1039\u104b \u101c\u1000\u1039\u1010\u1031\u101c\u102c\u1010\u103c\u1004\u1039 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u101e\u1038\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                maintitle="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(maintitle);
            builder.setMessage(errMsg)
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

            AlertDialog alert = builder.create();
            alert.setTitle(maintitle);
            alert.show();
        }
        // The same builder pattern again, with a third message for a closed period.
        if (PeriodStatus == 1) {
            String errMsg;
            String maintitle;
            if (language.equals("Unicode")) {
                maintitle="\u1021\u1000\u103c\u1031\u102c\u1004\u103a\u1038\u1000\u103c\u102c\u1038\u1005\u102c";
                errMsg="\u101c\u102f\u1015\u103a\u1004\u1014\u103a\u1038\u1015\u102d\u1010\u103a\u101e\u102d\u1019\u103a\u1038\u1015\u103c\u102e\u1038\u1016\u103c\u1005\u103a\u1015\u102b\u101e\u1016\u103c\u1004\u1037\u103a \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u103a\u1010\u1031\u102c\u1037\u1015\u102b\u104b \u1000\u103b\u1031\u1038\u1007\u1030\u1038\u1010\u1004\u103a\u1015\u102b\u101e\u100a\u103a\u104b";
            }
            else
            {
                errMsg="\u101c\u102f\u1015\u1039\u1004\u1014\u1039\u1038\u1015\u102d\u1010\u1039\u101e\u102d\u1019\u1039\u1038\u103b\u1015\u102e\u1038\u103b\u1016\u1005\u1039\u1015\u102b\u101e\u103b\u1016\u1004\u1039\u1037 \u1011\u102d\u102f\u1038\u104d\u1019\u101b\u1014\u102d\u102f\u1004\u1039\u1031\u1010\u102c\u1037\u1015\u102b\u104b \u1031\u1000\u103a\u1038\u1007\u1030\u1038\u1010\u1004\u1039\u1015\u102b\u101e\u100a\u1039\u104b";
                maintitle="\u1021\u1031\u107e\u1000\u102c\u1004\u1039\u1038\u107e\u1000\u102c\u1038\u1005\u102c";
            }
            builder.setTitle(maintitle);
            builder.setMessage(errMsg)
                    .setCancelable(false)
                    .setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });

            AlertDialog alert = builder.create();
            alert.setTitle(maintitle);
            alert.show();
        }
    }
    /**
     * Posts a JSON body of string values to the base URL plus the agent period path. The reply is
     * handled later by Volley callbacks, so the period fields are only filled after onResponse
     * runs.
     */
    private void GetPeriodInfo() {
        final String URL = getString(R.string.base_url) + "/admin/getPeriodInfoForAgentForAn";
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // curtime is the device clock, formatted in the default time zone at the moment the
        // request is built.
        String curTime = dateFormat2.format(new Date());
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();

        Map<String, String> params = new HashMap<>();
        params.put("dimension", String.valueOf(DimensionUnkid));
        // userunkid is read from g, not from the UserUnkid extra parsed in onCreate.
        params.put("userunkid", String.valueOf(g.getUserunkid()));
        params.put("periodtype", String.valueOf(g.getPeriodType()));
        params.put("newchannel",String.valueOf(g.getNewChannel()));
        params.put("curtime",curTime);
        JSONObject postData = new JSONObject(params);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, URL, postData, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The reply must contain Data.PeriodData. A missing key throws
                            // JSONException, which is shown as a toast, and no timer starts.
                            JSONObject jObj = response.getJSONObject("Data");

                            JSONObject jObjData = jObj.getJSONObject("PeriodData");

                            PeriodType = jObjData.getString("ptype");
                            PeriodUnkid = Integer.parseInt(jObjData.getString("period"));
                            // The server's periodtype replaces the value stored in g in onCreate,
                            // so the form choice later uses the server's value.
                            g.setPeriodType(Integer.parseInt(jObjData.getString("periodtype")));
                            PeriodDesc = jObjData.getString("perioddesc");
                            PeriodStartDate = jObjData.getString("PeriodStartDate");
                            PeriodEndDate = jObjData.getString("PeriodEndDate");
                            PeriodStartTime = jObjData.getString("PeriodStartTime");
                            PeriodEndTime = jObjData.getString("PeriodEndTime");
                            PeriodAdminEndTime = jObjData.getString("PeriodAdminEndTime");
                            PeriodStatus = Integer.parseInt(jObjData.getString("PeriodStatus"));
                            PeriodSuspend = Integer.parseInt(jObjData.getString("PeriodSuspend"));
                            PeriodIsOver = Integer.parseInt(jObjData.getString("PeriodIsOver"));

                            g.setCurrentPeriod(PeriodUnkid);

                            // A suspended period that is not closed stops here with the dialog.
                            // Every other combination goes to InitCountDownTimer, which does not
                            // read PeriodSuspend or PeriodIsOver.
                            if(PeriodStatus==0 && PeriodSuspend==1)
                            {
                                checkPeriodInfo();
                                return;
                            }
                            InitCountDownTimer();
                        } catch (JSONException e1) {
                            Toast.makeText(getApplicationContext(),e1.getMessage() , Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failures only show the Volley message; the screen stays
                        // open with an empty timer.
                        Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            });

        // Queued on the queue from SingletonRequestQueue built with the application context; the
        // method returns before any reply arrives.
        requestQueue.add(jsObjRequest);
    }

    /**
     * Compares now with the parsed start and end times and takes one of three paths. Between start
     * and end it opens the sales form at once. At or after the end it finishes, opening the sales
     * list first unless the period is closed. Before the start it stores the remaining time and
     * starts the countdown.
     */
    private void InitCountDownTimer() {
        // The process-wide default zone is set before the formatter is built. The new
        // SimpleDateFormat therefore reads the server times as GMT+6:30 wall-clock times, and
        // later default-zone formatting anywhere in the process also uses that zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+6:30"));

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date Stime=null;Date Etime=null;
        try {
          Stime = df.parse(PeriodStartTime);
            Etime = df.parse(PeriodEndTime);
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
            return;
        }

        Date CurDate = new Date();
        // A current time exactly equal to the start is not after it, so it falls into the
        // countdown branch with zero milliseconds left.
        if (CurDate.after(Stime)) // current time is after the period start time
        {
            if(CurDate.before(Etime))//to check cur time is before period end or not
            {
                // The remaining operation time is stored, but the form opens immediately. For
                // example, an end one hour away gives 3600000 ms.
                mTimeLeftInMillis = Etime.getTime() - CurDate.getTime();
                IsOperationTime=true;
                IsBeforeOperationTime=false;
                // Dimension and period type pick the sales form. Dimension 1 splits on type 1, 2
                // or any other; dimension 2 on type 1 or any other; dimensions 3, 4 and 5 each
                // have one form. Any other dimension opens nothing and the screen just finishes.
                if (DimensionUnkid == 1) {
                    if(g.getPeriodType()==1)
                    {
                        ShowSales2DAForm();
                    }
                    else if(g.getPeriodType()==2)
                    {
                        ShowSales2DABForm();
                    }
                    else
                    {
                        ShowSales2D1Form();
                    }
                } else if (DimensionUnkid == 2) {
                    if(g.getPeriodType()==1)
                    {
                        ShowSales2DBForm();
                    }
                    else
                    {
                        ShowSales2DBBForm();
                    }

                } else if (DimensionUnkid == 3) {
                    ShowSales3DForm();
                } else if (DimensionUnkid == 4) {
                    ShowSales3D2Form();
                } else if (DimensionUnkid == 5) {
                    ShowSales3D3Form();
                }

                // Finishing removes this check screen from the back stack, so Back from the sales
                // form does not return here.
                finish();
            }
            else //period end time
            {
                IsBeforeOperationTime=false;
                IsOperationTime=false;
                // A closed period past its end just closes this screen; an open one shows the
                // sales list first.
                if (PeriodStatus == 1) {

                    finish();
                } else {

                    ShowSalesListForm();
                    finish();
                }
            }
        }
        else //Before operation Time
        {
            // Example: a start of 10:00:00 with now at 09:58:30 gives 90000 ms, so the countdown
            // begins near 00:01:30 on screen.
            mTimeLeftInMillis=Stime.getTime()-CurDate.getTime();
            IsBeforeOperationTime=true;
            // IsBeforeOperationTime must be true before startTimer, because each tick draws text
            // only when it is set.
            startTimer();
        }
    }
    /**
     * Sets the current period in g again, then opens the sales list with period, dimension and
     * user as string extras.
     */
    private void ShowSalesListForm()
    {
        g.setCurrentPeriod(PeriodUnkid);
        Intent intent = new Intent(frmCheckPeriodAgent.this,frmSalesCurrentListAdmin.class);
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(DimensionUnkid));
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        startActivity(intent);
    }
    /**
     * Counts mTimeLeftInMillis down in one-second ticks. Each tick saves the remaining time so
     * updateCountDownText can render it. onFinish repeats the form choice of InitCountDownTimer's
     * operation-time branch and then finishes; a change to that choice must be made in both
     * places.
     */
    private void startTimer() {
        mCountDownTimer = new CountDownTimer(mTimeLeftInMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTimeLeftInMillis = millisUntilFinished;
                updateCountDownText();
            }

            @Override
            public void onFinish() {
                mTimerRunning = false;
                if (DimensionUnkid == 1) {
                    if (g.getPeriodType() == 1) {
                        ShowSales2DAForm();
                    }
                    else if (g.getPeriodType() == 2)
                    {
                        ShowSales2DABForm();
                    }
                    else
                    {
                        ShowSales2D1Form();
                    }
                }
                else if (DimensionUnkid == 2) {
                    if(g.getPeriodType()==1)
                    {
                        ShowSales2DBForm();
                    }
                    else
                    {
                        ShowSales2DBBForm();
                    }
                } else if (DimensionUnkid == 3) {
                    ShowSales3DForm();
                } else if (DimensionUnkid == 4) {
                    ShowSales3D2Form();
                } else if (DimensionUnkid == 5) {
                    ShowSales3D3Form();
                }
                finish();
            }
        }.start();

        // Records that a countdown is active; onFinish and pauseTimer set it back to false.
        mTimerRunning = true;
    }

    /**
     * Opens the 3D agent form with dimension 3, period type and new channel fixed at 0, and the
     * user details, all as string extras.
     */
    private void ShowSales3DForm() {
        Intent intent = new Intent(frmCheckPeriodAgent.this,frmSales3dv2Agent.class);
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(3));
        intent.putExtra("PeriodType", String.valueOf(0));
        intent.putExtra("NewChannel", String.valueOf(0));
        intent.putExtra("UserName",UserName);
        intent.putExtra("UserType",String.valueOf(UserType));
        startActivity(intent);
    }

    /**
     * Unlike the extra-based forms, this passes dimension 4, trans type 41 and trans IO 1 only
     * through g, resetting period type and new channel there to 0.
     */
    private void ShowSales3D2Form()
    {
        g.setDimension(4);
        g.setTransType(41);
        g.setTransIO(1);
        g.setPeriodType(0);
        g.setNewChannel(0);
        startActivity(new Intent(frmCheckPeriodAgent.this, frmSales3D2v2.class));
    }
    /**
     * Same pattern as ShowSales3D2Form, with dimension 5 and trans type 51.
     */
    private void ShowSales3D3Form()
    {
        g.setDimension(5);
        g.setTransType(51);
        g.setTransIO(1);
        g.setPeriodType(0);
        g.setNewChannel(0);
        startActivity(new Intent(frmCheckPeriodAgent.this, frmSales3D3v2.class));
    }
    /**
     * Opens the shared 2D agent form for dimension 1 with period type fixed at 1 and new channel
     * 0.
     */
    private void ShowSales2DAForm()
    {
        Intent intent = new Intent(frmCheckPeriodAgent.this,frmSales2dv2Agent.class);
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(1));
        intent.putExtra("PeriodType", String.valueOf(1));
        intent.putExtra("NewChannel", String.valueOf(0));
        intent.putExtra("UserType",String.valueOf(UserType));
        intent.putExtra("UserName",UserName);

        startActivity(intent);
    }
    /**
     * Fallback for dimension 1 when the period type is neither 1 nor 2. Period type and new
     * channel are copied from g instead of being fixed, so the server's periodtype reaches the
     * form.
     */
    private void ShowSales2D1Form()
    {
        Intent intent = new Intent(frmCheckPeriodAgent.this,frmSales2dv2Agent.class);
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(1));
        intent.putExtra("PeriodType", String.valueOf(g.getPeriodType()));
        intent.putExtra("NewChannel", String.valueOf(g.getNewChannel()));
        intent.putExtra("UserType",String.valueOf(UserType));
        intent.putExtra("UserName",UserName);

        startActivity(intent);
    }
    /**
     * Dimension 1 with period type fixed at 2.
     */
    private void ShowSales2DABForm()
    {
        Intent intent = new Intent(frmCheckPeriodAgent.this,frmSales2dv2Agent.class);
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(1));
        intent.putExtra("PeriodType", String.valueOf(2));
        intent.putExtra("NewChannel", String.valueOf(0));
        intent.putExtra("UserType",String.valueOf(UserType));
        intent.putExtra("UserName",UserName);

        startActivity(intent);
    }
    /**
     * Dimension 2 with period type fixed at 1.
     */
    private void ShowSales2DBForm()
    {
        Intent intent = new Intent(frmCheckPeriodAgent.this,frmSales2dv2Agent.class);
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(2));
        intent.putExtra("PeriodType", String.valueOf(1));
        intent.putExtra("NewChannel", String.valueOf(0));
        intent.putExtra("UserType",String.valueOf(UserType));
        intent.putExtra("UserName",UserName);

        startActivity(intent);
    }
    /**
     * Dimension 2 for any period type other than 1, sent as 2 whatever the actual value is.
     */
    private void ShowSales2DBBForm()
    {
        Intent intent = new Intent(frmCheckPeriodAgent.this,frmSales2dv2Agent.class);
        intent.putExtra("UserUnkid", String.valueOf(UserUnkid));
        intent.putExtra("PeriodUnkid", String.valueOf(PeriodUnkid));
        intent.putExtra("DimensionUnkid", String.valueOf(2));
        intent.putExtra("PeriodType", String.valueOf(2));
        intent.putExtra("NewChannel", String.valueOf(0));
        intent.putExtra("UserType",String.valueOf(UserType));
        intent.putExtra("UserName",UserName);

        startActivity(intent);
    }

    /**
     * Cancelling stops further ticks and onFinish, so a countdown cannot open a sales form after
     * this screen is destroyed. The null check covers runs where no countdown was started.
     */
    @Override
    protected void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Requires startTimer to have run first; otherwise mCountDownTimer is null and cancel throws
     * NullPointerException.
     */
    private void pauseTimer() {
        mCountDownTimer.cancel();
        mTimerRunning = false;
    }

    /**
     * Restores the ten-minute default and redraws the text; it does not cancel or restart a
     * running countdown.
     */
    private void resetTimer() {
        mTimeLeftInMillis = START_TIME_IN_MILLIS;
        updateCountDownText();
    }

    /**
     * Converts the remaining milliseconds to fields. Example: 3723000 ms is 3723 s, which gives 62
     * minutes, then hour 1, days 0, minutes 62 % 60 = 2 and seconds 3723 % 60 = 3, shown as
     * "01:02:03". With 90061000 ms, the total is 1501 minutes, so hour is 25 and days is 1, and
     * the four-field form "01:01:01:01" is used.
     */
    private void updateCountDownText() {
        // "second" first holds total minutes, then the minutes part
        long second = (mTimeLeftInMillis / 1000) / 60;
        long hour = (second / 60);
        long days = (hour / 24);
        second = second % 60;
        String timestring;
        if (days > 0) {
            timestring = String.format(Locale.getDefault(), "%02d:%02d:%02d:%02d",
                    days, hour % 24, second, (mTimeLeftInMillis / 1000) % 60);
        } else {
            timestring = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    hour % 60, second, (mTimeLeftInMillis / 1000) % 60);
        }
        // Text is written only while waiting for the start. The label prefix depends on the user
        // language, with "Unicode" selecting the first spelling.
        if(IsBeforeOperationTime)
        {
            if(g.getUserLanguage().equals("Unicode"))
            {
                txtTimer.setText("\u1005\u1010\u1004\u103a\u101b\u1014\u103a : :"+timestring);
            }
            else
            {
                txtTimer.setText("\u1005\u1010\u1004\u1039\u101b\u1014\u1039 :"+timestring);
            }

        }
    }

}
