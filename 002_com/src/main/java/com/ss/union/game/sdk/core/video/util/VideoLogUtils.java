/*
 * Video logging through one shared logger, which is null until SSVideoManager.init sets it.
 */
package com.ss.union.game.sdk.core.video.util;

/**
 * Video module logging through the logger set at init.
 */
public final class VideoLogUtils {
    public static ILogger logger;

    public interface ILogger {
        boolean isOpen();

        void log(String tag, String msg);
    }
}
