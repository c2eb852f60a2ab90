/*
 * Asks for fine location permission at most once every 48 hours, then lets the caller continue.
 * requestLocationPermission runs the callback at once when the mediation switch is off, when the
 * permission is already granted, or when the last request is under 48 hours old. Otherwise it
 * records the request time in shared preferences and hands one reminder entry to the permission
 * service. The runnable it passes there runs the callback 100 ms later on the main thread.
 */
package com.ss.union.game.sdk.ad.permission;

import android.Manifest;
import android.app.Activity;

import com.bytedance.sdk.permission.PermissionMaster;
import com.ss.union.game.sdk.ad.LGAdManager;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.common.permission.LGPermissionService;
import com.ss.union.game.sdk.common.permission.entity.LGPermissionEntity;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;

import java.util.ArrayDeque;
import java.util.Queue;

public class LocationPermissionHelper {

    public static final String TAG = "AdPermissionAwait";
    /**
     * 48 hours in milliseconds: 1000 × 60 × 60 × 48 = 172,800,000, which fits in an int.
     */
    public static final int REQUEST_INTERVAL_MS = 1000 * 60 * 60 * 48;

    public static void saveRequestTime(String thisPermission, long time) {
        try {
            // Stored in the "lg_init_config" store under the permission name plus "_time". Any
            // storage error is swallowed, so the time may simply not be saved.
            SPUtils.getInstance("lg_init_config").put(thisPermission + "_time", time);
        } catch (Throwable e) {
            /*no to do*/
        }
    }


    public static long getRequestTime(String thisPermission) {
        // -1 means never asked, and is also returned when the read fails.
        long result = -1;
        try {
            result = SPUtils.getInstance("lg_init_config").getLong(thisPermission + "_time", -1L);
        } catch (Throwable e) {
            /*no to do*/
        }
        return result;
    }

    public static void requestLocationPermission(Activity activity, final Runnable callback) {
        // 查询开关
        if (!LGAdManager.getMediationAdService().getLocationPermissionSwitch()) {
            callback.run();
            AdLogger.log(TAG + "地理位置开关关闭，不允许申请权限");
            return;
        }
        // 已经赐予了权限，跳过申请环节
        if (PermissionMaster.createDynamicPermissionMaster().isGranted(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            AdLogger.log(TAG + "地理位置权限申请已经通过");
            callback.run();
            return;
        }

        // 48小时后再次询问
        long lastRequestTime = getRequestTime(Manifest.permission.ACCESS_FINE_LOCATION);
        //是否已经请求过
        boolean hasRequest = lastRequestTime != -1;
        //距离上一次的时间间隔是否超过48小时
        boolean isExpireTime = System.currentTimeMillis() - lastRequestTime >= REQUEST_INTERVAL_MS;
        // isExpireTime is read only when hasRequest is true, so the -1 sentinel never enters the
        // check. A request made 47 hours ago gives 169,200,000 ms, which is under the interval, so
        // the callback runs without asking again.
        if (hasRequest) {
            AdLogger.log(TAG + "hasRequest " + hasRequest);
            if (!isExpireTime) {
                AdLogger.log(TAG + "时间间隔不超过48小时 !isExpireTime" + !isExpireTime);
                callback.run();
                return;
            }
        }
        Runnable onPermissionGranted = new Runnable() {
            @Override
            public void run() {
                // 延迟0.1秒再回调
                MainThreadExecutor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        callback.run();
                    }
                }, 100);
            }
        };
        Queue<LGPermissionEntity> reminderQueue = new ArrayDeque<>();
        LGPermissionEntity entity = new LGPermissionEntity();
        entity.permission = Manifest.permission.ACCESS_FINE_LOCATION;
        entity.content = ResourceUtils.getString("lg_permission_location_tip");
        reminderQueue.add(entity);
        // The time is saved before the request is shown, so the 48-hour wait starts even if the
        // user never answers.
        saveRequestTime(entity.permission, System.currentTimeMillis());
        // On this path the callback is never run directly; it runs only when the permission
        // service invokes the runnable passed in.
        LGPermissionService.getPermissionReminderManager().requestAndRemind(activity, reminderQueue, onPermissionGranted);
        AdLogger.log(TAG + "权限申请 end");
    }


}
