/*
 * Content observer for the APK download that, on each change notification, queries DownloadManager
 * for the row matching the downloader's downloadId. It reads bytes so far, total size and status
 * into a three-slot array, and closes the cursor in a finally block however the query ends.
 * Notifications are delivered on the handler passed to the constructor.
 */
package com.sist.ProductQRCode;

import android.app.DownloadManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;

final class DownloadProgressObserver extends ContentObserver {
    final ApkDownloader downloader;

    @Override
    public final void onChange(boolean selfChange) {
        super.onChange(selfChange);

        ApkDownloader downloader = this.downloader;
        // 已下载字节数、总字节数、下载状态
        int[] progress = {0, 0, 0};
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloader.downloadId);
        Cursor cursor = null;
        try {
            cursor = downloader.downloadManager.query(query);
            // If the query returns null or no row, all three values stay 0.
            if (cursor != null && cursor.moveToFirst()) {
                progress[0] = cursor.getInt(cursor.getColumnIndexOrThrow("bytes_so_far"));
                progress[1] = cursor.getInt(cursor.getColumnIndexOrThrow("total_size"));
                progress[2] = cursor.getInt(cursor.getColumnIndex("status"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        new StringBuilder("下载进度：").append(progress[0]).append("/").append(progress[1]);
    }

    public DownloadProgressObserver(ApkDownloader downloader, Handler handler) {
        super(handler);
        this.downloader = downloader;
    }
}
