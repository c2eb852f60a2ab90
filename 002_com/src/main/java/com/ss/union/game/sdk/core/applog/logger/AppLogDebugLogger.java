/*
 * Writes AppLog messages through LogUtils under the fixed tag LG_AppLog.
 */
package com.ss.union.game.sdk.core.applog.logger;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

public final class AppLogDebugLogger {

    public static void log(String msg) {
        LogUtils.log("LG_AppLog", msg);
    }
}
