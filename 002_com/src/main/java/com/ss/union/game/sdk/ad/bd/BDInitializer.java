/*
 * Starts the Baidu ads SDK and records whether that start has completed. init returns at once if
 * the static flag is already set. Otherwise it builds the SDK configuration on a thread pool,
 * turns the host's privacy choices into SDK permission settings, and runs the SDK init. It then
 * posts to the UI thread to set the flag. The ad factory reads the flag through hasInitSuccess
 * before creating any ad.
 */
package com.ss.union.game.sdk.ad.bd;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.ss.union.game.sdk.ad.LGAdManager;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBAdnConfigBean;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;
import com.ss.union.game.sdk.common.privacyconfig.AdPrivacyConfig;

public class BDInitializer {

    /**
     * Volatile because it is written on the UI thread and read by whatever thread calls
     * hasInitSuccess or init.
     */
    public static volatile boolean initSuccess;

    public static void logMessage(String message) {
        logInit(message);
    }

    public static void finishInit() {
        notifyInitSuccess();
    }

    public static void notifyInitSuccess() {
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                logMessage("init success");
                setInitSuccess(true);
            }
        });
    }

    public static boolean setInitSuccess(boolean success) {
        // Returns the value just stored, so setInitSuccess(true) yields true.
        return initSuccess = success;
    }

    public static void logInit(String message) {
        BDLogger.log("BDInit", "", message);
    }

    public static void init(final Context context, final CBAdnConfigBean config) {
        logInit("startInit");
        if (initSuccess) {
            return;
        }
        CBThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                // Debug is off and the download dialog type and animation style are both 0. The
                // init listener's callbacks only log; the flag is raised by finishInit once
                // adConfig.init() has returned, not from success().
                BDAdConfig adConfig = new BDAdConfig.Builder()
                        // 设置APP ID.
                        .setAppsid(config.adn_app_id)
                        // 设置应用下载弹窗类型
                        .setDialogParams(new BDDialogParams.Builder()
                                .setDlDialogType(0)
                                .setDlDialogAnimStyle(0)
                                .build())
                        .setDebug(false)
                        .setWXAppid("")
                        .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                            @Override
                            public void success() {
                                logMessage("SDK初始化成功");
                            }

                            @Override
                            public void fail() {
                                logMessage("SDK初始化失败");
                            }
                        })
                        .build(context);
                AdPrivacyConfig adPrivacyConfig = LGAdManager.getMediationAdService().getAdPrivacyConfig();
                // Reading the device id is allowed when Android ID or OAID use is permitted, or
                // when the developer supplied no IMEI.
                MobadsPermissionSettings.setPermissionReadDeviceID(adPrivacyConfig.isCanUseAndroidId()
                        || adPrivacyConfig.isCanUseOaid() || TextUtils.isEmpty(adPrivacyConfig.getDevImei()));
                MobadsPermissionSettings.setPermissionLocation(adPrivacyConfig.isCanUseLocation());
                MobadsPermissionSettings.setPermissionStorage(adPrivacyConfig.isCanUseWriteExternal());
                MobadsPermissionSettings.setPermissionAppList(adPrivacyConfig.appList());
                adConfig.init();
                // Personalised ads are limited exactly when the config does not open them; this is
                // set after the SDK init call.
                MobadsPermissionSettings.setLimitPersonalAds(!config.isOpenPersonalAds);
                finishInit();
            }
        });
    }

    /**
     * 检查init是否成功，否则无法创建相关对应的ad
     */
    public static boolean hasInitSuccess() {
        logInit("hasInitSuccess = " + initSuccess);
        return initSuccess;
    }
}
