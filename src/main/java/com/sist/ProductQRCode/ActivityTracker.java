/*
 * Lazily created singleton that, on each pause, schedules a one-second ActivityCheckTask on one
 * shared Timer and keeps it in a list. On resume the newest task is deactivated and dropped, so a
 * resume within about a second stops the background warning.
 */
package com.sist.ProductQRCode;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public final class ActivityTracker {
    private static ActivityTracker instance = null;
    private Timer timer = null;
    List<ActivityCheckTask> tasks = null;

    public void trackActivity(Activity activity) {
        ActivityCheckTask activityCheckTask = new ActivityCheckTask(this, activity);
        tasks.add(activityCheckTask);
        timer.schedule(activityCheckTask, 1000L);
    }

    public void removeLastTask() {
        // On an activity's first onResume no pause has happened yet, so the list can be empty and
        // nothing is done.
        if (tasks.size() > 0) {
            // The Timer still holds the task and will run it, so clearing active before removing
            // it from the list is what turns that run into a no-op.
            tasks.get(tasks.size()-1).active = false;
            tasks.remove(tasks.size() - 1);
        }
    }

    private ActivityTracker() {
        tasks = new ArrayList<ActivityCheckTask>();
        // One Timer thread serves every scheduled check.
        timer = new Timer();
    }

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }
}
