/*
 * Broadcast receiver that installs the downloaded APK through ApkDownloader, first making sure the
 * app may install packages. From API 26 on, if that permission is missing, it parks an
 * InstallResultCallback in InstallPermissionActivity's static slot and opens that activity; the
 * callback later installs or reports the refusal. Below API 26 the check is skipped and it
 * installs at once.
 */
package com.sist.ProductQRCode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

final class InstallPermissionReceiver extends BroadcastReceiver {
    final ApkDownloader downloader;

    @Override
    public final void onReceive(final Context context, final Intent intent){
        InstallCallback callback;
        if(Build.VERSION.SDK_INT >= 26) {
            if (!context.getPackageManager().canRequestPackageInstalls()) {
                callback = new InstallResultCallback(this, context, intent);
                // Set before the activity starts, since its dialog buttons read this static field.
                InstallPermissionActivity.pendingCallback = callback;

                Intent i = new Intent(context, InstallPermissionActivity.class);
                context.startActivity(i);
                // Returning here leaves the install to the callback's onAllow.
                return;
            }

            downloader.installApk(context, intent);
        }
        else {
            downloader.installApk(context, intent);
        }
    }

    InstallPermissionReceiver(ApkDownloader downloader) {
        this.downloader = downloader;
    }
}
