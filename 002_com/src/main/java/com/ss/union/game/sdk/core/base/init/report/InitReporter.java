/*
 * Builds string-to-string parameter maps and sends each as one event through PageStater.onEvent
 * under fixed event names. Several reports attach the first-init flag, read from SPUtils. That
 * flag defaults to true until InitFlowListener stores false when the init flow finishes. Null or
 * empty values are left out by most methods, so the event payload contains only the fields the
 * caller supplied.
 */
package com.ss.union.game.sdk.core.base.init.report;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于 SDK 初始化相关埋点上报
 */
public final class InitReporter {
    public static final String EVENT_APP_CONFIG = "ohayoo_sdk_app_config";
    public static final String EVENT_INITIALIZATION = "ohayoo_sdk_initialization";
    public static final String EVENT_INIT_COST_TIME = "ohayoo_sdk_init_cost_time";// 初始化耗时
    public static final String EVENT_START_LAUNCH_MONITOR = "ohayoo_sdk_start_launch_monitor";// 启动时间监控开始
    public static final String EVENT_LAUNCH_MONITOR = "ohayoo_sdk_launch_monitor";// 初始化时长监控结束
    public static final String EVENT_SYN_LAUNCH_DURATION = "ohayoo_sdk_syn_launch_duration";// 同步启动时长
    public static final String EVENT_LAUNCH_TASK_MONITOR = "ohayoo_sdk_launch_task_monitor";// 启动任务监控
    public static final String KEY_INIT_RESULT = "initialization_result";
    public static final String KEY_TASK_NAME = "task_name";
    public static final String KEY_TASK_LAUNCH_DURATION = "task_launch_duration";
    public static final String KEY_ASYN_LAUNCH_DURATION = "sdk_asyn_launch_duration";
    public static final String KEY_IS_INIT_SUCCESS = "sdk_is_init_success";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR_MESSAGE = "error_message";
    public static final String KEY_IS_FIRST_INIT = "sdk_is_first_init";
    public static final String KEY_FAIL_CODE = "fail_code";
    public static final String KEY_FAIL_MSG = "fail_msg";
    public static final String KEY_TOTAL_INIT = "TotalInit";
    public static final String KEY_CODE = "code";
    public static final String KEY_STATUS = "status";

    public static boolean isFirstInit() {
        // A missing stored value counts as a first init, so a fresh install reports "1".
        return SPUtils.getInstance().getBoolean(KEY_IS_FIRST_INIT, true);
    }

    public static void reportStartLaunch() {
        Map<String, String> extra = new HashMap<>(1);
        extra.put(KEY_IS_FIRST_INIT, isFirstInit() ? "1" : "0");
        PageStater.onEvent(EVENT_START_LAUNCH_MONITOR, extra);
    }

    public static void reportInitialization(String result, String failCode, String failMsg) {
        reportInitialization(result, failCode, failMsg, null);
    }

    public static void reportInitialization(String result, String failCode, String failMsg, @Nullable HashMap<String, String> otherExtra) {
        // TextUtils.isEmpty treats null and "" alike, so either kind of argument leaves its key
        // out. otherExtra is added last and replaces any of the three keys it repeats. For
        // example, result "success" with both fail values null sends only initialization_result.
        Map<String, String> extra = new HashMap<>(4);
        if (!TextUtils.isEmpty(result)) {
            extra.put(KEY_INIT_RESULT, result);
        }
        if (!TextUtils.isEmpty(failCode)) {
            extra.put(KEY_FAIL_CODE, failCode);
        }
        if (!TextUtils.isEmpty(failMsg)) {
            extra.put(KEY_FAIL_MSG, failMsg);
        }
        if (otherExtra != null && !otherExtra.isEmpty()) {
            extra.putAll(otherExtra);
        }
        PageStater.onEvent(EVENT_INITIALIZATION, extra);
    }

    public static void reportAppConfig(int code, String status) {
        Map<String, String> extra = new HashMap<>(2);
        // code is always sent, while status is sent only when non-empty.
        extra.put(KEY_CODE, String.valueOf(code));
        if (!TextUtils.isEmpty(status)) {
            extra.put(KEY_STATUS, status);
        }
        PageStater.onEvent(EVENT_APP_CONFIG, extra);
    }

    public static void reportInitCostTime(Map<String, String> extra) {
        // A null or empty map sends no event at all.
        if (extra != null && !extra.isEmpty()) {
            PageStater.onEvent(EVENT_INIT_COST_TIME, extra);
        }
    }

    public static void reportSynLaunchDuration(long synTime) {
        Map<String, String> extra = new HashMap<>(1);
        // The synchronous duration is stored under KEY_ASYN_LAUNCH_DURATION, the same key
        // reportLaunchMonitor uses for its duration.
        extra.put(KEY_ASYN_LAUNCH_DURATION, String.valueOf(synTime));
        PageStater.onEvent(EVENT_SYN_LAUNCH_DURATION, extra);
    }

    public static void reportLaunchTask(String launchTaskName, String launchTime) {
        Map<String, String> extra = new HashMap<>(2);
        extra.put(KEY_TASK_NAME, launchTaskName);
        extra.put(KEY_TASK_LAUNCH_DURATION, launchTime);
        PageStater.onEvent(EVENT_LAUNCH_TASK_MONITOR, extra);
    }

    /*
     * 初始化时长监控结束
     */
    public static void reportLaunchMonitor(String launchTime, boolean isSuccess, int errorCode, String errorMsg) {
        // On success, the duration and "1" are added and the error fields are left out. On
        // failure, "0", the code and the message are added and launchTime is ignored. HashMap
        // accepts a null errorMsg.
        Map<String, String> extra = new HashMap<>(2);
        extra.put(KEY_IS_FIRST_INIT, isFirstInit() ? "1" : "0");
        if (isSuccess) {
            extra.put(KEY_ASYN_LAUNCH_DURATION, launchTime);
            extra.put(KEY_IS_INIT_SUCCESS, "1");
        } else {
            extra.put(KEY_IS_INIT_SUCCESS, "0");
            extra.put(KEY_ERROR_CODE, String.valueOf(errorCode));
            extra.put(KEY_ERROR_MESSAGE, errorMsg);
        }
        PageStater.onEvent(EVENT_LAUNCH_MONITOR, extra);
    }


}
