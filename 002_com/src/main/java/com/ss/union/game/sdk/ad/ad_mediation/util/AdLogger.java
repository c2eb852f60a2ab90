/*
 * Sends every log line of the mediation module through LogUtils under one shared tag, so its
 * output can be filtered together.
 */
package com.ss.union.game.sdk.ad.ad_mediation.util;

import com.ss.union.game.sdk.common.util.logger.LogUtils;

/**
 * Log of the ad mediation module.
 */
public final class AdLogger {
    public static final String TAG = "LG_Mediation_Ad";

    public static void log(String msg) {
        LogUtils.log(TAG, msg);
    }
}
