/*
 * A started Android service that polls a server on a repeating countdown and turns the records it
 * returns into system notifications. Each start call creates the notification channel and starts a
 * countdown of 10 seconds or the interval held in Globals. When the countdown ends, the user type
 * picks the admin or the regular endpoint, and a "Success" reply plays a sound and posts one
 * notification per record. The regular endpoint also copies hot-list strings and their counts into
 * the shared Globals singleton. The countdown then restarts itself until onDestroy sets a flag
 * that stops it; two helpers build hot-list screen intents from period data in Globals.
 */
package com.renlalia;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotiService extends Service {
    Globals g = Globals.getInstance();
    AlertDialog.Builder builder;


    /**
     * Set by onDestroy and read only in onTick, so a running countdown stops itself at its next
     * tick; a cancelled CountDownTimer never reaches onFinish, so no further poll or restart
     * happens.
     */
    private boolean      sessionTimerCancel = false;
    /**
     * Default countdown length in milliseconds, used for the first start and whenever the interval
     * in Globals is 0.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 10 * 1000;
    /**
     * Static, so it outlives a single service instance; startSessionTimer cancels whatever timer
     * it holds before creating a new one, so repeated starts do not stack polling loops.
     */
    private static CountDownTimer sessionCountDownTimer;
    /**
     * The same id is registered in createNotificationChannel and passed to every builder in
     * showNotification; on Android O and later a notification only shows on a channel registered
     * under that id.
     */
    private final String CHANNEL_ID = "WGNOTICHID";
    /**
     * Length of the next countdown; onTick overwrites it with the remaining time, and
     * InitSessionTimer resets it to the full interval before each restart.
     */
    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
    private boolean sessionTimerRunning;

    General gen = General.getInstance();

    public NotiService() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only flags the countdown; the timer is cancelled on its next tick, up to one second
        // later.
        this.sessionTimerCancel = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On a repeat start of the same instance the countdown resumes from the remaining time
        // saved by onTick, e.g. with a 30 s interval and 12 s elapsed it restarts as an 18 s
        // countdown rather than 30 s.
        startSessionTimer();
        // Runs before any notification can be posted because the first poll only fires when the
        // countdown finishes.
        createNotificationChannel();
        return super.onStartCommand(intent, flags, startId);
    }



    /**
     * Throwing here means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    /**
     * Posts user id, device name and user name to the admin endpoint; only a Result of exactly
     * "Success" plays the sound and posts the NotiData records, and any other Result does nothing.
     */
    private void GetNewNotiInfoForAdmin(){

        String url = getString(R.string.base_url) + "/admin/getNewNotiForAdminForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map holder = new HashMap();

        holder.put("userunkid", String.valueOf(g.getUserunkid()));
        holder.put("pcname",General.getDeviceName());
        holder.put("username", g.getUserName());
        JSONObject mapped = new JSONObject(holder);

        JsonObjectRequest jsonObj = new JsonObjectRequest(
                Request.Method.POST,
                url,
                mapped,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray jsonArrayNotiData;

                        try {
                            if (response.getString("Result").equals("Success")) {
                                jsonArrayNotiData = response.getJSONArray("NotiData");
                                General.PlayNotiSound(getApplicationContext());
                                showNotification(jsonArrayNotiData);
                            }
                        } catch (JSONException e) {
                            // A missing Result or NotiData key, or a non-array NotiData, lands
                            // here, so nothing is shown for that poll.
                            Toast.makeText(getApplicationContext(),"response error: "+e.getMessage(),Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"error :"+error.getMessage(),Toast.LENGTH_SHORT).show();

            }
        });

        // The arguments are initial timeout in milliseconds, retry count and backoff multiplier: a
        // timeout of 0, one retry, and no growth of the timeout between tries.
        jsonObj.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        requestQueue.add(jsonObj);

    }

    /**
     * Same request as the admin variant against the regular endpoint, but a successful reply also
     * stores eleven hot-list strings and their counts in Globals before notifying.
     */
    private void GetNewNotiInfo(){
        String url = getString(R.string.base_url) + "/admin/getNewNotiForAn";
        RequestQueue requestQueue = SingletonRequestQueue.getInstance(getApplicationContext()).getRequestQueue();
        Map holder = new HashMap();

        holder.put("userunkid", String.valueOf(g.getUserunkid()));
        holder.put("pcname",General.getDeviceName());
        holder.put("username", g.getUserName());
        JSONObject mapped = new JSONObject(holder);

        JsonObjectRequest jsonObj = new JsonObjectRequest(
                Request.Method.POST,
                url,
                mapped,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        JSONArray jsonArrayNotiData;

                        try {
                            if (response.getString("Result").equals("Success")) {
                                jsonArrayNotiData = response.getJSONArray("NotiData");

                                // Each getString throws JSONException on a missing key, and the
                                // setters run in order, so a missing later key leaves the earlier
                                // strings already updated while no counts are stored and no
                                // notification is posted.
                                g.setD2AHotListString(response.getString("D2AHotString"));
                                g.setD2BHotListString(response.getString("D2BHotString"));
                                g.setD2ABHotListString(response.getString("D2ABHotString"));
                                g.setD2BBHotListString(response.getString("D2BBHotString"));

                                g.setD3HotListString(response.getString("D3HotString"));

                                g.setD211HotListString(response.getString("D211HotString"));
                                g.setD212HotListString(response.getString("D212HotString"));
                                g.setD213HotListString(response.getString("D213HotString"));
                                g.setD214HotListString(response.getString("D214HotString"));
                                g.setD215HotListString(response.getString("D215HotString"));
                                g.setD216HotListString(response.getString("D216HotString"));

                                // Counts are computed from the values just stored, read back
                                // through the getters, so each count matches the string saved for
                                // it.
                                int j2AHotListCount = General.hotListCount(g.getD2AHotListString());
                                int j2BHotListCount = General.hotListCount(g.getD2BHotListString());
                                int j2ABHotListCount = General.hotListCount(g.getD2ABHotListString());
                                int j2BBHotListCount = General.hotListCount(g.getD2BBHotListString());
                                int j3HotListCount = General.hotListCount(g.getD3HotListString());
                                int j211HotListCount = General.hotListCount(g.getD211HotListString());
                                int j212HotListCount = General.hotListCount(g.getD212HotListString());
                                int j213HotListCount = General.hotListCount(g.getD213HotListString());
                                int j214HotListCount = General.hotListCount(g.getD214HotListString());
                                int j215HotListCount = General.hotListCount(g.getD215HotListString());
                                int j216HotListCount = General.hotListCount(g.getD216HotListString());

                                g.setD2AHotListCount(j2AHotListCount);
                                g.setD2BHotListCount(j2BHotListCount);
                                g.setD2ABHotListCount(j2ABHotListCount);
                                g.setD2BBHotListCount(j2BBHotListCount);
                                g.setD3HotListCount(j3HotListCount);
                                g.setD211HotListCount(j211HotListCount);
                                g.setD212HotListCount(j212HotListCount);
                                g.setD213HotListCount(j213HotListCount);
                                g.setD214HotListCount(j214HotListCount);
                                g.setD215HotListCount(j215HotListCount);
                                g.setD216HotListCount(j216HotListCount);

                                // The sound plays once per successful reply, even when NotiData is
                                // an empty array.
                                General.PlayNotiSound(getApplicationContext());
                                showNotification(jsonArrayNotiData);
                            }
                        } catch (JSONException e) {
                            Toast.makeText(getApplicationContext(),"response error: "+e.getMessage(),Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getApplicationContext(),"error :"+error.getMessage(),Toast.LENGTH_SHORT).show();

            }
        });

        jsonObj.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1));
        requestQueue.add(jsonObj);
    }

    /**
     * The Globals interval is in seconds; e.g. 30 gives 30000 ms, and 0 falls back to 10000 ms.
     * The L suffix makes the multiplication long.
     */
    private void InitSessionTimer(){
        if (g.getNotiServiceInterval()==0){
            sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
        }else {
            sessionTimeLeftinMillis = g.getNotiServiceInterval()*1000L;
        }

        startSessionTimer();
    }

    private void startSessionTimer() {
        if (sessionCountDownTimer != null){sessionCountDownTimer.cancel();}
        // Ticks every 1000 ms; the tick handler saves the remaining time and is the only place the
        // cancel flag is checked.
        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sessionTimeLeftinMillis = millisUntilFinished;
                if (sessionTimerCancel){
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                sessionTimerRunning = false;
                try{
                    // User types 5 and 3 use the admin endpoint; every other type uses the regular
                    // one.
                    if (g.getUserType() == 5 || g.getUserType() == 3){
                        // When offline the poll is skipped but the countdown still restarts, so
                        // polling resumes once a connection is back.
                        if (General.checkInternetConnection(getApplicationContext())) {
                            GetNewNotiInfoForAdmin();
                        }
                    } else {
                        if (General.checkInternetConnection(getApplicationContext())) {
                            GetNewNotiInfo();
                        }
                    }

                   // Volley requests run asynchronously, so their failures never reach this catch;
                   // but anything thrown earlier in this block skips the restart and the polling
                   // loop ends until the service is started again.
                   InitSessionTimer();
                } catch (Exception e){

                }

            }
        }.start();

        sessionTimerRunning = true;
    }

    /**
     * Builds extras for the hot-list screen: D2A if its id is nonzero and now lies strictly
     * between its start and end times, otherwise D2B if nonzero. A D211 to D216 period whose
     * window holds now then overrides that choice. If nothing matches, the activity starts with no
     * extras.
     */
    private void Show2DHotListFrom() {
        Date currentTime = new Date();


        Intent intent = new Intent(this, frmCustomerHotBlockList.class);

        if (g.getPeriodD2A() !=0){
            if (currentTime.after(g.getPeriodD2AStartTime()) && currentTime.before(g.getPeriodD2AEndTime())){
                intent.putExtra("PeriodUnkid",String.valueOf(g.getPeriodD2A()));
                intent.putExtra("DimensionUnkid",String.valueOf(1));
                intent.putExtra("PeriodType",String.valueOf(1));
            } else if (g.getPeriodD2B() !=0){
                intent.putExtra("PeriodUnkid",String.valueOf(g.getPeriodD2B()));
                intent.putExtra("DimensionUnkid",String.valueOf(2));
                intent.putExtra("PeriodType",String.valueOf(2));
            }
        }else{
            if (g.getPeriodD2B() !=0){
                intent.putExtra("PeriodUnkid",String.valueOf(g.getPeriodD2B()));
                intent.putExtra("DimensionUnkid",String.valueOf(2));
                intent.putExtra("PeriodType",String.valueOf(2));
            }
        }

        // Checks D211 through D216 in order and breaks at the first open window, giving PeriodType
        // 3 to 8; e.g. with D2B set to 7 and D213 open, the extras become PeriodUnkid of D213,
        // DimensionUnkid "1", PeriodType "5".
        for (int i = 1;i<=6;i++){
            if (i==1){
                if (g.getPeriodD211()!=0){
                    if (currentTime.after(g.getPeriodD211StartTime()) && currentTime.before(g.getPeriodD211EndTime())){
                        intent.putExtra("PeriodUnkid",String.valueOf(g.getPeriodD211()));
                        intent.putExtra("DimensionUnkid",String.valueOf(1));
                        intent.putExtra("PeriodType",String.valueOf(3));
                        break;
                    }
                }
            }else if (i==2){
                if (g.getPeriodD212()!=0){
                    if (currentTime.after(g.getPeriodD212StartTime()) && currentTime.before(g.getPeriodD212EndTime())){
                        intent.putExtra("PeriodUnkid",String.valueOf(g.getPeriodD212()));
                        intent.putExtra("DimensionUnkid",String.valueOf(1));
                        intent.putExtra("PeriodType",String.valueOf(4));
                        break;
                    }
                }
            }else if (i==3){
                if (g.getPeriodD213()!=0){
                    if (currentTime.after(g.getPeriodD213StartTime()) && currentTime.before(g.getPeriodD213EndTime())){
                        intent.putExtra("PeriodUnkid",String.valueOf(g.getPeriodD213()));
                        intent.putExtra("DimensionUnkid",String.valueOf(1));
                        intent.putExtra("PeriodType",String.valueOf(5));
                        break;
                    }
                }
            }else if (i==4){
                if (g.getPeriodD214()!=0){
                    if (currentTime.after(g.getPeriodD214StartTime()) && currentTime.before(g.getPeriodD214EndTime())){
                        intent.putExtra("PeriodUnkid",String.valueOf(g.getPeriodD214()));
                        intent.putExtra("DimensionUnkid",String.valueOf(1));
                        intent.putExtra("PeriodType",String.valueOf(6));
                        break;
                    }
                }
            }else if (i==5){
                if (g.getPeriodD215()!=0){
                    if (currentTime.after(g.getPeriodD215StartTime()) && currentTime.before(g.getPeriodD215EndTime())){
                        intent.putExtra("PeriodUnkid",String.valueOf(g.getPeriodD215()));
                        intent.putExtra("DimensionUnkid",String.valueOf(1));
                        intent.putExtra("PeriodType",String.valueOf(7));
                        break;
                    }
                }
            }else if (i==6){
                if (g.getPeriodD216()!=0){
                    if (currentTime.after(g.getPeriodD216StartTime()) && currentTime.before(g.getPeriodD216EndTime())){
                        intent.putExtra("PeriodUnkid",String.valueOf(g.getPeriodD216()));
                        intent.putExtra("DimensionUnkid",String.valueOf(1));
                        intent.putExtra("PeriodType",String.valueOf(8));
                        break;
                    }
                }
            }
        }

        startActivity(intent);
    }

    /**
     * Unlike the 2D helper, uses the D3 period with no time-window check, fixed dimension 3 and
     * PeriodType 0.
     */
    private void Show3DHotListFrom() {
        Intent intent = new Intent(this, frmCustomerHotBlockList.class);
        intent.putExtra("PeriodUnkid",String.valueOf(g.getPeriodD3()));
        intent.putExtra("DimensionUnkid",String.valueOf(3));
        intent.putExtra("PeriodType",String.valueOf(0));
        startActivity(intent);
    }

    /**
     * Walks the array from last to first and posts each record under its unkid as notification id,
     * so a repeated unkid replaces the shown notification. Within one batch the earliest array
     * element with a given unkid is posted last and wins.
     */
    protected void showNotification(JSONArray jsonArrayNotiData) {

        for (int i=jsonArrayNotiData.length()-1; i>=0; i--){
            try {
                JSONObject json_data = jsonArrayNotiData.getJSONObject(i);
                // The parsed value is discarded, but a missing or non-numeric notitype still
                // throws, so that record is skipped.
                Integer.parseInt(json_data.getString("notitype"));
                String notiTitle = json_data.getString("notititle");
                String notiMessage = json_data.getString("notimsg");
                // Must parse as an integer because it becomes the notification id.
                Integer notiUnkid = Integer.parseInt(json_data.getString("unkid"));


                NotificationCompat.Builder mBuilder =
                        new NotificationCompat.Builder(this, CHANNEL_ID)
                                .setSmallIcon(R.drawable.ic_notifications_active)
                                .setContentTitle(notiTitle)
                                .setContentText(notiMessage)
                                .setStyle(new NotificationCompat.BigTextStyle().bigText(notiMessage))
                                .setPriority(NotificationCompat.PRIORITY_HIGH)
                                .setStyle(new NotificationCompat.BigTextStyle())
                                .setDefaults(Notification.DEFAULT_ALL)
                                .setColor(Color.RED)
                                .setLights(Color.RED, 0, 0)
                                .setAutoCancel(true);

                NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);

                notificationManager.notify(notiUnkid, mBuilder.build());
            } catch (Exception e){
                // One bad record only shows a toast; the loop continues with the remaining
                // records.
                Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Runs on every start; registering an existing channel id again changes nothing but its name
     * and description.
     */
    private void createNotificationChannel() {

        // Channels exist only from API 26; older versions ignore the channel id given to the
        // builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name);
            String description = getString(R.string.channel_description);
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            channel.setLightColor(Color.RED);
            channel.setShowBadge(true);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setDescription(description);
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

}
