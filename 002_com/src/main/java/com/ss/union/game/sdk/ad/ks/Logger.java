/*
 * Puts every Kuaishou adapter message under one tag, prefixed with the class and placement, as in
 * "KsNativeExpressAd [123] start load".
 */
package com.ss.union.game.sdk.ad.ks;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/** Log of the Kuaishou adapters: the class, the placement and the message. */
public final class Logger {
    private static final String TAG = "LG_CB_KS";

    private Logger() {
    }

    public static void log(String tag, String ritId, String message) {
        LogUtils.log(TAG, tag + " [" + ritId + "] " + message);
    }

    public static void logError(String tag, String ritId, String message, Throwable tr) {
        // Appends the throwable's full stack trace to the message.
        log(tag, ritId, message + " " + android.util.Log.getStackTraceString(tr));
    }
}
