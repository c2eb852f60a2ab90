/*
 * Tracks live activities in creation order. The callbacks, registered by AppLifecycleManager.init,
 * add an activity when it is created and remove it when it is destroyed. The newest live activity
 * is therefore the last entry; getTopActivity returns it, and getActivityByName starts its search
 * there.
 */
package com.torbedor.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/** The app's live activities in start order, kept by AppLifecycleManager's callbacks. */
public class ActivityStack {
    private static final ActivityStack INSTANCE = new ActivityStack();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * This field is package-private so AppLifecycleManager can register it; without that
     * registration the list stays empty and both lookups return null.
     */
    final Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { activities.add(activity); }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { activities.remove(activity); }
    };

    public Activity getTopActivity() {
        // This is the last created activity still alive, which need not be the one in front; the
        // result is null when no activity is live.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /** The newest live activity whose simple class name is the given one. */
    public Activity getActivityByName(String name) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).getClass().getSimpleName().equals(name)) return activities.get(i);
        }
        return null;
    }
}
