/*
 * Formats Baidu adapter log lines under one tag, as the caller's tag, then the placement id in
 * brackets, then the message.
 */
package com.ss.union.game.sdk.ad.bd;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/** Log of the Baidu adapters: the class, the placement and the message. */
public final class BDLogger {
    private static final String TAG = "LG_CB_BD";

    private BDLogger() {
    }

    /**
     * For example, tag Splash, id 42 and message loaded are written as "Splash [42] loaded".
     */
    public static void log(String tag, String ritId, String message) {
        LogUtils.log(TAG, tag + " [" + ritId + "] " + message);
    }

    public static void log(String tag, String ritId, String message, Throwable tr) {
        // Appends the throwable's stack trace text to the message after a space, then uses the
        // plain overload.
        log(tag, ritId, message + " " + android.util.Log.getStackTraceString(tr));
    }
}
