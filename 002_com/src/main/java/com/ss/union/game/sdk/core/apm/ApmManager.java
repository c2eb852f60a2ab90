/*
 * Routes custom error reports and tags to two MonitorCrash instances, one for the host app and one
 * scoped to the SDK package. initApmSDK builds both and then applies the passed tags and any tags
 * buffered in cpTags. addApmTag buffers tags until init has produced both monitors, and after that
 * sends them straight to both. Reports made before init are dropped without notice, because both
 * monitors are still null.
 */
package com.ss.union.game.sdk.core.apm;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.apm.insight.MonitorCrash;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ApmManager {
    public static MonitorCrash monitorCrashApp;
    public static MonitorCrash monitorCrashSdk;
    public static final String SDK_PACKAGE = "com.ss.union.game.sdk";
    public static boolean isInitFinish = false;
    public static Map<String, String> cpTags = new HashMap<>();

    /**
     * This is synchronized on the class, like initApmSDK, so a tag cannot slip between the buffer
     * check here and the loop in init that copies cpTags.
     */
    public static synchronized void addApmTag(final String key, final String value) {
        //此处应该在SDK初始化完成之后进行参数补充
        if (!isInitFinish || monitorCrashApp == null || monitorCrashSdk == null) {
            cpTags.put(key, value);
        } else {
            monitorCrashSdk.addTags(key, value);
            monitorCrashApp.addTags(key, value);
        }
    }

    public static void appCatchException(String type, String message, Throwable throwable) {
        if (monitorCrashApp != null) {
            monitorCrashApp.reportCustomErr(type, message, throwable);
        }
    }

    public static synchronized void initApmSDK(Context context, String appId, String sdkAid, int sdkVersionCode, String sdkVersionName, String channel, Map<String, String> tags) {
        // Once both monitors exist, a later call returns at once. If either monitor is null, the
        // whole init runs again.
        if (isInitFinish && monitorCrashApp != null && monitorCrashSdk != null) {

            return;
        }
        // The flag is set before the monitors are built; addApmTag cannot see this in-between
        // state because both methods hold the class lock.
        isInitFinish = true;
        monitorCrashApp = MonitorCrash.init(context.getApplicationContext(), appId, DeviceUtils.getVersionCode(), DeviceUtils.getVersionName());
        if (monitorCrashApp != null && monitorCrashApp.config() != null) {
            monitorCrashApp.config().setChannel(channel);
        }
        monitorCrashSdk = MonitorCrash.initSDK(context.getApplicationContext(), sdkAid, sdkVersionCode, sdkVersionName, SDK_PACKAGE).addTags("host_appid", appId);
        monitorCrashSdk.config().setChannel(channel);
        if (tags != null && tags.size() > 0) {
            Set<String> keys = tags.keySet();
            for (String key : keys) {
                String value = tags.get(key);
                monitorCrashApp.addTags(key, value);
                monitorCrashSdk.addTags(key, value);
            }
        }
        // Buffered tags are added after the passed tags, so for a key present in both maps, the
        // cpTags value is added last.
        if (cpTags != null && cpTags.size() > 0) {
            for (Map.Entry<String, String> entry : cpTags.entrySet()) {
                monitorCrashApp.addTags(entry.getKey(), entry.getValue());
                monitorCrashSdk.addTags(entry.getKey(), entry.getValue());
            }
        }
    }

    public static void reportAppCatchException(@NonNull String message, Throwable throwable) {
        // A null throwable or an empty message is only logged; nothing is reported.
        if (throwable == null || TextUtils.isEmpty(message)) {
            LogUtils.log("throwable is null or type is null...");
            return;
        }
        appCatchException("customCrash", message, throwable);
    }

    public static void reportException(String eventName, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        appCatchException("customCrash", eventName, new RuntimeException(message));
        // For example, a message containing "com.ss.union.game.sdk.core" goes to both monitors,
        // each with its own new RuntimeException. Any other text reaches only the app monitor.
        if (message.contains(SDK_PACKAGE)) {
            sdkCatchException("customCrash", eventName, new RuntimeException(message));
        }
    }

    public static void sdkCatchException(String type, String message, Throwable throwable) {
        if (monitorCrashSdk != null) {
            monitorCrashSdk.reportCustomErr(type, message, throwable);
        }
    }
}
