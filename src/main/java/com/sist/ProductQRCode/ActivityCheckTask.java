/*
 * Timer task that, once fired, posts a ForegroundCheckRunnable carrying itself onto its activity's
 * UI thread, where a toast may be shown.
 */
package com.sist.ProductQRCode;

import android.app.Activity;

import java.util.TimerTask;

final class ActivityCheckTask extends TimerTask {
    final ActivityTracker tracker;
    /**
     * Cleared by ActivityTracker.removeLastTask on resume, so a run that still fires later skips
     * the toast.
     */
    boolean active = true;
    Activity activity = null;

    @Override
    public void run() {
        activity.runOnUiThread(new ForegroundCheckRunnable(this));
    }

    public ActivityCheckTask(ActivityTracker tracker, Activity activity) {
        this.tracker = tracker;
        this.activity = activity;
    }
}
