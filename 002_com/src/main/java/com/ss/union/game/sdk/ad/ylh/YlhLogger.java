/*
 * Formats adapter log lines as "tag [ritId] message" and writes them all under one fixed log tag,
 * so output from every adapter can be filtered together.
 */
package com.ss.union.game.sdk.ad.ylh;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/** Log of the Tencent (YLH) adapters: the class, the placement and the message. */
public final class YlhLogger {
    private static final String TAG = "LG_CB_YLH";

    private YlhLogger() {
    }

    public static void log(String tag, String ritId, String message) {
        LogUtils.log(TAG, tag + " [" + ritId + "] " + message);
    }
}
