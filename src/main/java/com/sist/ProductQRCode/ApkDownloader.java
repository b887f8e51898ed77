/*
 * Downloads a new version's package and hands it to the system installer. The constructor first
 * releases the previous instance's listeners. It then registers a download-complete receiver and a
 * content observer on the downloads listing. installApk ignores broadcasts for any id other than
 * downloadId, unregisters both listeners, and opens the downloaded file with the installer.
 * downloadId starts at -1, so every completion broadcast is ignored until an enqueued id is stored
 * there.
 */
package com.sist.ProductQRCode;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * 功能：新版本安装包的下载与安装
 *
 * Made when the new-version dialog is shown. UpdateDownloadListener enqueues the package with
 * downloadManager and keeps its id in downloadId; InstallPermissionReceiver hears the finished
 * download and calls installApk, which hands the package to the system installer.
 */
final class ApkDownloader
{
    static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    // 下载内容变化的监听地址
    private static final Uri DOWNLOADS_URI = Uri.parse("content://downloads/my_downloads");

    final WeakReference<Activity> activityRef;

    final DownloadManager downloadManager;

    /**
     * -1 stands for nothing enqueued; installApk also rejects a broadcast id of -1, so an unset id
     * never matches.
     */
    long downloadId = -1;

    private InstallPermissionReceiver receiver;

    private DownloadProgressObserver progressObserver;

    // 最近一次的新版本对话框：之前取消、未下载的不再监听
    private static ApkDownloader current;

    ApkDownloader(Activity activity)
    {
        // Only the newest instance keeps listening, because the previous dialog's receiver and
        // observer are unregistered before this one registers its own.
        if (current != null)
        {
            current.release();
        }
        current = this;
        activityRef = new WeakReference<Activity>(activity);
        downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        // 下载完成的广播
        receiver = new InstallPermissionReceiver(this);
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From API 33, receivers registered at runtime must declare whether they are exported. The
        // completion broadcast comes from the system download manager, so this one is registered
        // as exported.
        if (Build.VERSION.SDK_INT >= 33)
        {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        }
        else
        {
            activity.registerReceiver(receiver, filter);
        }

        // 下载进度
        progressObserver = new DownloadProgressObserver(this, new Handler());
        // Passing true also reports changes to descendant Uris, which are the individual download
        // rows under this listing.
        activity.getContentResolver().registerContentObserver(DOWNLOADS_URI, true, progressObserver);
    }

    /**
     * 安装下载完成的安装包。intent 为下载完成的广播，只处理本次下载。
     */
    void installApk(Context context, Intent intent)
    {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (id == -1 || id != downloadId)
        {
            return;
        }
        // Both listeners are unregistered as soon as the matching broadcast arrives, before the
        // file lookup, so a failed download also stops them.
        release();

        // 下载失败时没有可安装的文件
        Uri apkUri = downloadManager.getUriForDownloadedFile(id);
        if (apkUri == null)
        {
            return;
        }

        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setDataAndType(apkUri, APK_MIME_TYPE);
        // NEW_TASK allows starting from a non-activity context such as a receiver's. The read
        // grant lets the installer open the content Uri.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(install);
    }

    /**
     * 注销下载完成的广播和进度监听
     */
    private void release()
    {
        Activity activity = activityRef.get();
        if (activity == null)
        {
            return;
        }
        if (receiver != null)
        {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
        if (progressObserver != null)
        {
            activity.getContentResolver().unregisterContentObserver(progressObserver);
            progressObserver = null;
        }
    }
}
