/*
 * Collects custom AppLog headers and pushes the full set to AppLog on every change.
 */
package com.ss.union.game.sdk.core.applog.header;

import com.bytedance.applog.AppLog;

import java.util.HashMap;

/**
 * Custom headers sent with every AppLog event.
 */
public final class AppLogHeaderHelper {
    private static final HashMap<String, Object> HEADERS = new HashMap<>();

    /**
     * A null key is ignored, and a null value is stored as given; AppLog gets a copy of all
     * headers set so far, so later puts do not change the map it already holds.
     */
    public static synchronized void setCommonHeader(String key, String value) {
        if (key == null) {
            return;
        }
        HEADERS.put(key, value);
        AppLog.setHeaderInfo(new HashMap<>(HEADERS));
    }
}
