package com.sist.ProductQRCode;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/**
 * The activities now in the foreground: each registers in onResume and unregisters in onPause.
 * A foreground check leaves an activity that stands here alone.
 */
public final class ActivityRegistry {
    public static final Set<Activity> activities = new HashSet<Activity>();

    public static void register(Activity activity) {
        activities.add(activity);
    }

    public static void unregister(Activity activity) {
        activities.remove(activity);
    }
}
