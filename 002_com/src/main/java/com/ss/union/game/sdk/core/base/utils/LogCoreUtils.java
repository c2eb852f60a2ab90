/*
 * Core logging, where each method writes through LogUtils under one fixed module tag.
 */
package com.ss.union.game.sdk.core.base.utils;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Core logging, one tag per module.
 */
public final class LogCoreUtils {

    /**
     * Messages are passed on unchanged, and the methods differ only in their tag.
     */
    public static void log(String msg) {
        LogUtils.log("LG_Core", msg);
    }

    public static void logInit(String msg) {
        LogUtils.log("LG_Init（初始化模块）", msg);
    }

    public static void logPermission(String msg) {
        LogUtils.log("LG_Permission", msg);
    }

    public static void logAntiAddiction(String msg) {
        LogUtils.log("LG_AntiAddiction", msg);
    }

    public static void logDeviceAntiAddiction(String msg) {
        LogUtils.log("LG_DeviceAntiAddiction", msg);
    }
}
