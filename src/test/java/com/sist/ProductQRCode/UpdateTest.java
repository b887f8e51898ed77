/*
 * Drives MainActivity's new-version flow under Robolectric, from the update dialog to the package
 * installer. Message 4001 with the update file's JSON shows the dialog. The test then stands in
 * for the system: it writes the served package where the download request points, marks the
 * request successful and delivers the completion broadcast by hand. It then follows
 * InstallPermissionActivity through a refusal and an approval. The helpers share the main looper:
 * each step is followed by idle() before its effects are checked.
 */
package com.sist.ProductQRCode;

import static com.sist.ProductQRCode.AccountsTest.app;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.sist.ProductQRCode.util.AppUtils;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;


/** A newer version: the dialog's button downloads the package and hands it to the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public final BackEnd backEnd = new BackEnd();

    /**
     * Reads the whole body at url into memory, looping until read reports end of stream;
     * try-with-resources closes the stream even when a read throws.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Runs the tasks already queued on the main looper, so posted messages, button clicks and
     * activity results take effect before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The new-version dialog as the version check (message 4001 with the update file) shows it. */
    static AlertDialog updateDialog(MainActivity main, JSONObject update) {
        // obtainMessage stores the JSON as the message's obj; sendMessage only queues it, so the
        // dialog exists only after idle().
        main.handler.sendMessage(main.handler.obtainMessage(4001, update));
        idle();
        // The latest dialog shown anywhere, so the title check is what proves it is the update
        // dialog.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("新版本:" + update.optString("VersionName"), shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    /**
     * The finished-download broadcast as a device delivers it: to the receivers the app registered,
     * with the context they were registered on (the main screen). Robolectric's sendBroadcast would
     * hand them its ContextImpl instead.
     */
    static void downloadComplete(MainActivity main, Intent done) {
        // Only receivers registered on the application whose filters match the intent are called,
        // each directly with the main screen as context.
        for (BroadcastReceiver receiver : shadowOf((Application) app()).getReceiversForIntent(done)) {
            receiver.onReceive(main, done);
        }
        idle();
    }

    @Test
    public void updateButtonDownloadsThePackageAndInstallsIt() throws Exception {
        // The update file and, later, the package are read over HTTP from AppConfig.serverHost, so
        // the server there must answer both.
        JSONObject update = new JSONObject(AppUtils.readStream(
                new URL("http://" + AppConfig.serverHost + "/fsUpdate.json").openStream()));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        // the cancel button only closes the dialog
        AlertDialog dialog = updateDialog(main, update);
        // Cancel first, so that a request counted later can only come from the update button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        DownloadManager downloads = (DownloadManager) app().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadowDownloads = shadowOf(downloads);
        assertEquals(0, shadowDownloads.getRequestCount());

        // the update button asks the download manager for the named package
        updateDialog(main, update).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, shadowDownloads.getRequestCount());
        // The shadow's request id is not handed to the test, so ids are scanned upward from 0; the
        // count of 1 asserted above means this loop ends.
        long id = 0;
        while (shadowDownloads.getRequest(id) == null) {
            id++;
        }
        DownloadManager.Request request = shadowDownloads.getRequest(id);
        assertEquals(update.getString("DownloadUrl"), shadowOf(request).getUri().toString());
        assertEquals("application/vnd.android.package-archive", shadowOf(request).getMimeType().toString());
        File apk = new File(shadowOf(request).getDestination().getPath());
        assertEquals("食安追溯APP.apk", apk.getName());

        // the system downloads it and says so
        byte[] served = fetch(update.getString("DownloadUrl"));
        assertTrue(served.length > 0);
        // Does the download manager's part: the served bytes land at the request's destination.
        Files.write(apk.toPath(), served);
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // The broadcast carries the request's id, which the app's receiver needs to find the
        // download.
        Intent done = new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id);

        // without the permission to install packages, the permission screen asks first; a refusal says so
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(false);
        downloadComplete(main, done);
        // Pops the oldest activity start not yet read from the application.
        Intent ask = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(InstallPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Only one start may follow the broadcast; a second would mean the cancelled dialog also
        // reacts to the download.
        assertNull("the cancelled dialog asks too", shadowOf((Application) app()).getNextStartedActivity());
        // Built from the very intent the app started, so the screen sees the app's extras.
        InstallPermissionActivity refused = Robolectric.buildActivity(InstallPermissionActivity.class, ask).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("授权失败，无法安装应用", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());

        // allowed in the settings: the installer is asked to install the downloaded package
        downloadComplete(main, done);
        ask = shadowOf((Application) app()).getNextStartedActivity();
        InstallPermissionActivity allowed = Robolectric.buildActivity(InstallPermissionActivity.class, ask).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult settings = shadowOf(allowed).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        // Granted before the result arrives, so the screen's check after returning from settings
        // sees it allowed.
        shadowOf(app().getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(allowed).receiveResult(settings.intent, android.app.Activity.RESULT_OK, null);
        idle();
        Intent install = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The installer gets the download manager's Uri for this id, with read access granted
        // through the flag bit.
        assertEquals(downloads.getUriForDownloadedFile(id), install.getData());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The package file is unchanged by the install hand-off.
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertTrue(allowed.isFinishing());
    }
}
