package com.cy.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the CY ad SDK's schedule server, which hands each app its ad positions' strategies
 * and cannot be reached here. It answers every app with one plain schedule: the shared request
 * positions with their cache pool and network layers (price in cents), and the exposure settings
 * that every other position takes ("default").
 */
public final class PlaceholderScheduleServer {

    public interface Callback {
        void onSchedule(String json);
    }

    private static final String SCHEDULE = "{"
            + "\"GROUP_REWARD\":{\"cachePoolDest\":\"reward\",\"adSources\":[{\"source\":\"csj\",\"codeId\":\"reward_1\",\"price\":800},{\"source\":\"gdt\",\"codeId\":\"reward_2\",\"price\":600}]},"
            + "\"GROUP_NATIVE\":{\"cachePoolDest\":\"native\",\"adSources\":[{\"source\":\"csj\",\"codeId\":\"native_1\",\"price\":300},{\"source\":\"ks\",\"codeId\":\"native_2\",\"price\":200}]},"
            + "\"GROUP_SPLASH\":{\"cachePoolDest\":\"splash\",\"adSources\":[{\"source\":\"bd\",\"codeId\":\"splash_1\",\"price\":500}]},"
            + "\"default\":{\"directLoadECPMCent\":1000,\"nextAdTime\":40,\"showCTR\":true}"
            + "}";

    private PlaceholderScheduleServer() {
    }

    public static void fetch(String appName, Callback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onSchedule(SCHEDULE));
    }
}
