/*
 * Upgrade-button handler that queues the new APK with Android's DownloadManager. It downloads to a
 * fixed file name in the app's external Downloads directory, with a notification that remains
 * after completion. The returned id is stored in the ApkDownloader's downloadId field.
 */
package com.sist.ProductQRCode;

import android.app.DownloadManager;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

final class UpdateDownloadListener implements DialogInterface.OnClickListener
{
    final MainActivity activity;
    final ApkDownloader updater;
    final String downloadUrl;
    final String title;
    final String description;
    
    UpdateDownloadListener(MainActivity activity, ApkDownloader loader, String url, String title, String description)
    {
        this.activity = activity;
        this.updater = loader;
        this.downloadUrl = url;
        this.title = title;
        this.description = description;
    }
    
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The directory comes from the activity held in the downloader's reference, not from this
        // listener's activity field.
        File apkFile = new File(updater.activityRef.get().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                "食安追溯APP.apk");
        // 删除旧的安装包，或确保下载目录存在
        if (apkFile.exists())
        {
            apkFile.delete();
        }
        else
        {
            File parentDir = apkFile.getParentFile();
            if (parentDir != null)
            {
                parentDir.mkdirs();
            }
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        request.setTitle(title);
        request.setDescription(description);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setMimeType("application/vnd.android.package-archive");
        updater.downloadId = updater.downloadManager.enqueue(request);
    }
}
