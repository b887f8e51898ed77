/*
 * On the UI thread, warns that the app went to the background and drops the task from the tracker
 * when the task is still active, its activity is absent from ActivityRegistry and debugEnabled is
 * off.
 */
package com.sist.ProductQRCode;

import android.widget.Toast;

final class ForegroundCheckRunnable implements Runnable {
    final ActivityCheckTask task;

    @Override
    public final void run() {
        if (task.active && !ActivityRegistry.activities.contains(task.activity) && !AppConfig.debugEnabled) {
            Toast.makeText(task.activity, "应用切换至后台运行", Toast.LENGTH_LONG).show();
            task.tracker.tasks.remove(task);
        }

        // debugEnabled suppresses one check: it is cleared after use, so the next check runs
        // normally.
        if (AppConfig.debugEnabled) {
            AppConfig.debugEnabled = false;
        }
    }

    ForegroundCheckRunnable(ActivityCheckTask task) {
        this.task = task;
    }
}
