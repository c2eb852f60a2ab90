// Stand-in for APMInsight's MonitorCrash (closed crash-reporting SDK): keeps tags and channel,
// and writes reported errors to logcat.
package com.apm.insight;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class MonitorCrash {
    public final String appId;
    public final Map<String, String> tags = new HashMap<>();
    private final Config config = new Config();

    private MonitorCrash(String appId) {
        this.appId = appId;
    }

    public static MonitorCrash init(Context context, String appId, long versionCode, String versionName) {
        return new MonitorCrash(appId);
    }

    public static MonitorCrash initSDK(Context context, String appId, long versionCode, String versionName, String packageName) {
        return new MonitorCrash(appId);
    }

    public MonitorCrash addTags(String key, String value) {
        tags.put(key, value);
        return this;
    }

    public Config config() {
        return config;
    }

    /**
     * This stub only writes to logcat; the APMInsight SDK records the error as a custom report for
     * its crash monitoring.
     */
    public void reportCustomErr(String type, String message, Throwable throwable) {
        Log.e("MonitorCrash", appId + " " + type + ": " + message, throwable);
    }

    public static final class Config {
        public String channel;

        public void setChannel(String channel) {
            this.channel = channel;
        }
    }
}
