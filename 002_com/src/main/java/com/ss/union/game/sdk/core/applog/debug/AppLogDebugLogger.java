/*
 * Passes each message unchanged to applog.logger's AppLogDebugLogger, which writes it under the
 * LG_AppLog tag.
 */
package com.ss.union.game.sdk.core.applog.debug;

/**
 * The AppLog logger under the package AppConfigInitItem imports; it hands on to the one in
 * applog.logger.
 */
public final class AppLogDebugLogger {

    public static void log(String msg) {
        com.ss.union.game.sdk.core.applog.logger.AppLogDebugLogger.log(msg);
    }
}
