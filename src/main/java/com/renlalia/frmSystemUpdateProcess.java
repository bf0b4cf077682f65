/*
 * Downloads an APK update and hands it to the system installer. On creation it shows an animated
 * loading image and starts a short countdown timer. When the timer finishes and
 * General.checkInternetConnection reports a connection, the APK URL is chosen by user type, any
 * earlier copy in the public Downloads folder is deleted, and the download is queued with
 * DownloadManager. A broadcast receiver matches the completion broadcast against the stored
 * download id and checks the download's status row, then asks for read-storage permission. The
 * permission callback rebuilds the file path from FileName, opens it through a FileProvider URI as
 * a package archive and closes the activity.
 */
package com.renlalia;

import android.Manifest;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class frmSystemUpdateProcess extends AppCompatActivity {
    /**
     * Id returned by enqueue. The receiver compares each completion broadcast against it, so
     * completions of other downloads are ignored.
     */
    private long downloadID;
    DownloadManager manager;
    Globals g = Globals.getInstance();
    ImageView pbDownload;
    String VersionStatus = "";
    /**
     * Last path segment of the APK URL, set in downloadApkFile and reused by the permission
     * callback to rebuild the downloaded file's path.
     */
    String FileName = "";

    /**
     * Timer length in milliseconds. With a 200 ms tick interval the timer gives only a delay of
     * about 200 ms between onCreate and the download attempt.
     */
    private static final long SESSION_START_TIME_IN_MILLIS = 200;
    /**
     * Static, so it is shared by every instance of this activity. startSessionTimer cancels an
     * existing timer before replacing it, and onDestroy cancels it and clears it.
     */
    private static CountDownTimer sessionCountDownTimer;
    /**
     * Set once onFinish has run. onTick cancels the timer while this is true.
     */
    private boolean sessionTimerCancel = false;
    private boolean sessionTimerRunning;
    private long sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frm_system_update_process);

        pbDownload= (ImageView) findViewById(R.id.pbDownload);

        try {
            Glide.with(this).load(R.drawable.loading).into(pbDownload);
            InitSessionTimer();
        }catch (Exception e){

            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();

        }

    }

    private void downloadApkFile() {

        try {

            String path = g.getAgentApkUrl();

            // User types 3 and 5 get the owner APK URL; every other type keeps the agent URL.
            if (g.getUserType() == 3 || g.getUserType() == 5) {
                path = g.getOwnerApkUrl();
            }
            String url = path;

            // For example, ".../apk/app.apk" gives "app.apk". With no slash, lastIndexOf returns
            // -1 and the whole path is kept.
            FileName = path.substring(path.lastIndexOf('/') + 1);

            // Registered before enqueue so the completion broadcast is not missed. onReceive
            // unregisters it after the matching id, and onDestroy tries again, ignoring the
            // IllegalArgumentException thrown when it is already unregistered.
            registerReceiver(onDownloadComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            String destination = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)+"/";
            destination += FileName;

            final Uri uri = Uri.parse("file://" + destination);

            final File fileDelete = new File(destination);
            // A failed delete only shows a toast; the download is still queued.
            try {
                if (fileDelete.exists()) {
                    fileDelete.delete();

                }
            } catch (Exception exception) {
                Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setDestinationUri(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);



            // Kept in a field because isDownloadSuccessful queries the same manager later.
            manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            downloadID = manager.enqueue(request);
        } catch (Exception e){
            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }

    private void installApk(String fileName) {

        try {
            File toInstall = new File(fileName);

            Intent intent = new Intent(Intent.ACTION_VIEW);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri downloaded_apk = FileProvider.getUriForFile(getApplicationContext(), "com.billion.provider",toInstall);

                intent.setDataAndType(downloaded_apk, "application/vnd.android.package-archive");

                List<ResolveInfo> resInfoList=getApplicationContext().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    getApplicationContext().grantUriPermission("com.billion.provider", downloaded_apk, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);

            } else {
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);

                intent.setDataAndType(Uri.fromFile(toInstall),
                        "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            startActivity(intent);

        } catch (Exception ex){
            Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();

        }
    }

    private final BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The -1 default applies when the extra is absent, and it never equals an id returned
            // by enqueue.
            final long completedDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            if (downloadID == completedDownloadId) {

                if (isDownloadSuccessful(completedDownloadId)) {
                    RunAPK(context);
                }
                // Runs after the matching broadcast whether or not the download succeeded.
                unregisterReceiver(this);
                }
            }
    };

    /**
     * Returns true only when the row for the id has COLUMN_STATUS equal to STATUS_SUCCESSFUL. A
     * null cursor or an empty result gives false. manager must already be set by downloadApkFile.
     */
    private boolean isDownloadSuccessful(long id) {
        boolean successful = false;
        Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(id));
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                successful = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            }
            cursor.close();
        }
        return successful;
    }

    @Override
    protected void onDestroy() {
        try {
            unregisterReceiver(onDownloadComplete);
        } catch (IllegalArgumentException ignored) {
        }
        if (sessionCountDownTimer != null) {
            sessionCountDownTimer.cancel();
            sessionCountDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Installation continues in onRequestPermissionsResult after the user answers the permission
     * prompt.
     */
    private void RunAPK(Context context) {

        requestPermissionsToRead();


    }

    private void requestPermissionsToRead() {
        // Request code 111 is the value matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 111);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array or a denied permission does nothing, and the activity stays on the
        // loading screen.
        if (grantResults.length > 0) {
            if (requestCode == 111) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    try {
                        final File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                        // Builds a content URI for the downloaded file. Together with
                        // FLAG_GRANT_READ_URI_PERMISSION, this lets the installer read the file.
                        Uri photoURI = FileProvider.getUriForFile(this, "com.billion", new File(dir + "//" + FileName));
                        Intent intent = new Intent(Intent.ACTION_VIEW, photoURI);
                        intent.setDataAndType(photoURI,"application/vnd.android.package-archive");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                        // Closes this screen once the installer intent has been handed off.
                        finish();
                    }
                    catch (Exception exception) {
                        Toast.makeText(getApplicationContext(), exception.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void InitSessionTimer() {

        // Resets the remaining time so every start runs the full 200 ms.
        sessionTimeLeftinMillis = SESSION_START_TIME_IN_MILLIS;
        startSessionTimer();
    }

    private void startSessionTimer() {

        if (sessionCountDownTimer != null)
            sessionCountDownTimer.cancel();

        sessionCountDownTimer = new CountDownTimer(sessionTimeLeftinMillis, 200) {

            @Override
            public void onTick(long remainingMillisecond) {

                sessionTimeLeftinMillis = remainingMillisecond;

                if (sessionTimerCancel) {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                sessionTimerRunning = false;
                try {

                    // With no connection, no download is queued and the timer is not restarted.
                    // Exceptions thrown here are swallowed.
                    if (General.checkInternetConnection(getApplicationContext())) {
                        downloadApkFile();
                    }
                    sessionTimerCancel = true;
                } catch (Exception e) {

                }

            }
        }.start();

        sessionTimerRunning = true;
    }


}
