/*
 * Drives the update screen from login to installer. With the company's versioncode raised, the
 * login starts frmSystemUpdateProcess, which queues a DownloadManager request for the APK that
 * Backend serves on PORT. The test then fakes the download's completion with a broadcast, grants
 * the storage read permission the screen asks for, and checks that an install intent for the file
 * starts and the screen finishes. The main looper is paused, so each timed or posted step needs an
 * explicit idle.
 */
package com.renlalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import com.renlalia.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

/** An out-of-date app downloads the APK from the address the login gave and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class frmSystemUpdateProcessTest {
    @Test
    public void theApkIsDownloadedAndInstalled() throws Exception {
        Backend backend = Backend.start();
        backend.reset();
        // A versioncode of 2 makes the intent the login starts next the update screen, which the
        // next step builds from.
        backend.exec("UPDATE company SET versioncode = 2");
        // as on a device, the public Download folder lies in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        frmSystemUpdateProcess screen = Robolectric.buildActivity(frmSystemUpdateProcess.class,
                shadowOf(Start.login("agent", "1234")).getNextStartedActivity()).setup().get();
        // the download starts 200 ms after the screen opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        // The queued request is looked up by this id, and the completion broadcast must carry the
        // same id.
        long id = ReflectionHelpers.getField(screen, "downloadID");
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm).getRequest(id));
        String url = "http://127.0.0.1:" + Backend.PORT + "/apk/renlalia.apk";
        assertEquals(url, request.getUri().toString());
        // the backend replacement serves the APK there
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Fetching the URL directly proves Backend answers it with a file, not the JSON 404 of an
        // unknown path.
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            byte[] head = new byte[2];
            assertEquals(2, in.read(head));
            // An APK is a zip, so its first two bytes are the zip signature "PK".
            assertEquals("PK", new String(head, "US-ASCII"));
        }

        // the download completes: read permission is asked, and once granted the installer opens
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The status must be set before the broadcast, since the screen sees the download as it
        // stands when the broadcast arrives.
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The broadcast is delivered on the main looper, so nothing reacts until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric shows no permission dialog, so the grant is delivered to the screen by hand.
        screen.onRequestPermissionsResult(111, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.billion", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("renlalia.apk"));
        assertTrue(screen.isFinishing());
    }
}
