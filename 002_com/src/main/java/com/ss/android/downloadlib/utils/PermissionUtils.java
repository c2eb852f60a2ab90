/*
 * Runs a runtime-permission request through TTDelegateActivity and sends the outcome back to the
 * caller's callback. request gives each call a new numeric request code, stores the listener under
 * it in a shared synchronized map, then starts the request. handleYes or handleNo later take the
 * listener out by that code and fire onGranted or onDenied. The listener is removed before it is
 * called, so each one fires at most once, and a result for a code with no listener is ignored.
 */
package com.ss.android.downloadlib.utils;

import android.text.TextUtils;

import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.GlobalInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 权限请求的处理类，按请求码保存listener，在收到权限结果后回调并移除对应listener
 */

public class PermissionUtils {

    public interface Listener {
        void onGranted();
        void onDenied(String permissions);
    }

    /**
     * Written by the thread that calls request and read by whichever thread reports the result;
     * the synchronized wrapper makes each single put or remove atomic.
     */
    public static Map<String, Listener> sListenerMap = Collections.synchronizedMap(new HashMap<String, Listener>());

    /**
     * Seeded with the clock when the class loads; incrementAndGet gives every request in the
     * process its own code, e.g. seed 1000 gives 1001, then 1002.
     */
    private static final AtomicLong sLastRequestCode = new AtomicLong(System.currentTimeMillis());

    public static void addListener(String requestCode, PermissionUtils.Listener listener) {
        // An empty code or a null listener is not stored, so a later result for that code finds
        // nothing and is dropped.
        if (!TextUtils.isEmpty(requestCode) && listener != null) {
            sListenerMap.put(requestCode, listener);
        }
    }

    /**
     * 通知失败的回调，会删除相应key的listener
     *
     * @param requestCode 请求码，用于找到对应listener
     * @param permission 被拒绝的权限名称
     */
    public static void handleNo(String requestCode, String permission) {
        if (TextUtils.isEmpty(requestCode)) {
            return;
        }
        final PermissionUtils.Listener listener = removeListener(requestCode);
        if (listener == null) {
            return;
        }
        listener.onDenied(permission);
    }

    /**
     * 处理成功的回调，会删除相应key的listener
     *
     * @param requestCode 请求码，用于找到对应listener
     */
    public static void handleYes(String requestCode) {
        if (TextUtils.isEmpty(requestCode)) {
            return;
        }
        final PermissionUtils.Listener listener = removeListener(requestCode);
        if (listener == null) {
            return;
        }
        listener.onGranted();
    }

    /**
     * 验证某项权限是否通过
     *
     * @param permission 需要验证的权限名称
     * @return 权限是否通过
     */
    public static boolean hasPermission(String permission) {
        return GlobalInfo.getDownloadPermissionChecker().hasPermission(GlobalInfo.getContext(), permission);
    }

    public static PermissionUtils.Listener removeListener(String requestCode) {
        if (TextUtils.isEmpty(requestCode)) {
            return null;
        }
        return sListenerMap.remove(requestCode);
    }

    public static void request(String[] permissions, Listener listener) {
        // A null or empty array returns without ever calling the listener.
        if (permissions == null || permissions.length <= 0) {
            return;
        }
        // 先将listener放入静态map中
        final String requestCode = String.valueOf(sLastRequestCode.incrementAndGet());
        addListener(requestCode, listener);
        // Starts the request even when a null listener was not stored.
        TTDelegateActivity.requestPermission(requestCode, permissions);
    }
}
