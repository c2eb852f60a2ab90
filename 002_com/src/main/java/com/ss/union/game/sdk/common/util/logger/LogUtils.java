/*
 * Writes debug-level logs only while isDebug is true, and it is false by default. A null message
 * is logged as the text "null".
 */
package com.ss.union.game.sdk.common.util.logger;

import android.util.Log;

/**
 * SDK logging, on only while isDebug is set.
 */
public final class LogUtils {
    public static boolean isDebug;
    public static String COMMON_TAG = "LG_LOGGER";

    public static void log(String msg) {
        log(COMMON_TAG, msg);
    }

    public static void log(String tag, String msg) {
        if (isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
