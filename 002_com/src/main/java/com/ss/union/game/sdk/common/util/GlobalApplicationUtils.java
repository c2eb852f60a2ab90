/*
 * Stores one process-wide Context, preferring the application context so no activity is held. A
 * null argument keeps the earlier value, and getApplication returns null when the stored context
 * is not an Application.
 */
package com.ss.union.game.sdk.common.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context the SDK was started with.
 */
public final class GlobalApplicationUtils {
    private static Context context;

    public static void init(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Application getApplication() {
        return context instanceof Application ? (Application) context : null;
    }
}
