/*
 * Keeps a static, process-wide picture of activity lifecycle once init has registered one callback
 * set on the Application. It tracks the latest created or resumed activity and counts started
 * activities to detect foreground and background switches. Every event is passed on to the
 * registered LifecycleCallbacks. Actions that need an activity wait in a queue until setTop runs
 * them.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the app's activities: the top one, foreground changes, and listeners that wait for one.
 */
public final class ActivityUtils {
    /**
     * Weak, so an activity that is gone can still be collected; getTopActivity treats a cleared
     * reference as no top.
     */
    private static WeakReference<Activity> topActivity;
    /**
     * Activities between onStart and onStop; a value above zero means the app is in the
     * foreground.
     */
    private static int startedCount;
    private static Application registeredApp;
    /**
     * Copy-on-write lists let listeners add or remove themselves during dispatch without breaking
     * the loop that is running.
     */
    private static final List<LifecycleCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private static final List<ForegroundListener> foregroundListeners = new CopyOnWriteArrayList<>();
    private static final List<TopActivityAction> pendingActions = new CopyOnWriteArrayList<>();

    public interface TopActivityAction {
        void run(Activity activity);
    }

    public interface ForegroundListener {
        void onBackground();

        void onForeground(Activity activity);
    }

    /**
     * Empty callbacks: a caller overrides the ones it needs.
     */
    public static class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }

    public static synchronized void init(Context context) {
        // Returns early when no Application is available or the same one is already registered, so
        // one app never gets two callback sets.
        if (!(context.getApplicationContext() instanceof Application) || context.getApplicationContext() == registeredApp) {
            return;
        }
        registeredApp = (Application) context.getApplicationContext();
        registeredApp.registerActivityLifecycleCallbacks(new LifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The top is set before forwarding, so queued actions and forwarded callbacks
                // already see this activity.
                setTop(activity);
                for (LifecycleCallbacks c : callbacks) c.onActivityCreated(activity, savedInstanceState);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Foreground fires only on the step from 0 to 1. A starts (0→1, fires), B starts
                // (1→2, silent), A stops (2→1, silent), B stops (1→0, background fires).
                if (startedCount++ == 0) {
                    for (ForegroundListener l : foregroundListeners) l.onForeground(activity);
                }
                for (LifecycleCallbacks c : callbacks) c.onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                setTop(activity);
                for (LifecycleCallbacks c : callbacks) c.onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (LifecycleCallbacks c : callbacks) c.onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (--startedCount == 0) {
                    for (ForegroundListener l : foregroundListeners) l.onBackground();
                }
                for (LifecycleCallbacks c : callbacks) c.onActivityStopped(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears the reference only when the dying activity is still the reported top, so
                // a newer top set by another activity is kept.
                if (getTopActivity() == activity) {
                    topActivity = null;
                }
                for (LifecycleCallbacks c : callbacks) c.onActivityDestroyed(activity);
            }
        });
    }

    private static void setTop(Activity activity) {
        topActivity = new WeakReference<>(activity);
        // Each action is removed before it runs, so it runs once. The loop walks a snapshot, so an
        // action queued while these run waits for the next activity.
        for (TopActivityAction action : pendingActions) {
            pendingActions.remove(action);
            action.run(activity);
        }
    }

    public static Activity getTopActivity() {
        Activity activity = topActivity == null ? null : topActivity.get();
        // A collected or finishing activity counts as no top, so callers never receive one that is
        // closing.
        return activity == null || activity.isFinishing() ? null : activity;
    }

    public static boolean isForeground() {
        return startedCount > 0;
    }

    /**
     * Runs now on the top activity, or on the next one that is created or resumed.
     */
    public static void runOnTopActivity(TopActivityAction action) {
        // With no usable top, the action is queued and later runs inside setTop, on the thread
        // that delivers lifecycle events rather than the caller's.
        Activity activity = getTopActivity();
        if (activity != null) {
            action.run(activity);
        } else {
            pendingActions.add(action);
        }
    }

    public static void registerActivityLifecycleCallbacks(LifecycleCallbacks callback) {
        callbacks.add(callback);
    }

    public static void unregisterActivityLifecycleCallbacks(LifecycleCallbacks callback) {
        callbacks.remove(callback);
    }

    public static void registerForegroundListener(ForegroundListener listener) {
        foregroundListeners.add(listener);
    }
}
