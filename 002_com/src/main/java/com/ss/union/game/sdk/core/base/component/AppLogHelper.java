/*
 * Sets up the AppLog analytics client and keeps it in step with the SDK's ids. initAppLog starts
 * the client with the stored app id and channel, then registers two listeners: one for device and
 * install id changes and one for the oaid. Each id change copies the new ids into the event
 * headers. It then rebuilds the shared network parameters in setCommonParams, copies LGSDKParam's
 * common map into the AppLog headers in applyCommonHeaders, and resumes logging on the top
 * activity. The static needsAppLogInit flag limits the delayed second AppLog initialisation to one
 * run, unless something sets the flag back to true.
 */
package com.ss.union.game.sdk.core.base.component;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.ActivityUtils;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.AppLogOaidListener;
import com.ss.union.game.sdk.core.applog.header.AppLogHeaderHelper;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.base.event.EventJSONHeaders;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

import java.util.Map;

public final class AppLogHelper {

    /**
     * Starts true; the id-change listener clears it just before calling initOhayooAppLog, so later
     * id changes skip that call.
     */
    public static boolean needsAppLogInit = true;

    /**
     * Returns the value it just assigned, so a caller can set and test the flag in one expression.
     */
    public static boolean setNeedsAppLogInit(boolean needsAppLogInit) {
        return AppLogHelper.needsAppLogInit = needsAppLogInit;
    }

    /**
     * Runs after each id change; the network parameters are rebuilt first and the AppLog headers
     * second.
     */
    public static void refreshCommonHeaders() {
        setCommonParams();
        applyCommonHeaders();
    }

    public static boolean getNeedsAppLogInit() {
        return needsAppLogInit;
    }

    public static void onAppResume() {
        resumeAppLog();
    }

    public static void applyCommonHeaders() {
        try {
            Map<String, String> map = LGSDKParam.commonParam();
            // A null or empty map returns early and leaves any headers set earlier in place.
            if (map == null || map.size() <= 0) {
                return;
            }
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (entry != null) {
                    AppLogHeaderHelper.setCommonHeader(entry.getKey(), entry.getValue());
                }
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Reads every value at call time. Before AppIdManager has loaded its entity, aid, app_id and
     * the client keys come back as empty strings. Calling this again overwrites the same keys with
     * current values.
     */
    public static void setCommonParams() {
        CoreNetClient.commonParam("iid", AppLogManager.getInstance().getIid());
        // 穿山甲的 AppId 信息
        CoreNetClient.commonParam("aid", AppIdManager.apAppID());
        //lg的appId
        CoreNetClient.commonParam("app_id", AppIdManager.lgAppID());
        CoreNetClient.commonParam("channel", ConfigManager.AppConfig.appChannel());
        CoreNetClient.commonParam("bd_did", AppLogManager.getInstance().getDid());
        // The same device id is sent under both bd_did and device_id.
        CoreNetClient.commonParam("device_id", AppLogManager.getInstance().getDid());
        CoreNetClient.commonParam("utm_campaign", "open");
        CoreNetClient.commonParam("utm_medium", "sdk");
        // sdk版本号，用于区分版本，eg 1.0.4.2
        CoreNetClient.commonParam("sdk_version", String.valueOf(SDKVersion.LG_SDK_VERSION_CODE));
        CoreNetClient.commonParam("sdk_version_name", SDKVersion.LG_SDK_VERSION_NAME);
        CoreNetClient.commonParam("sdk_type", "distribution_sdk");
        // 用户登录所需的信息
        if (!TextUtils.isEmpty(AppIdManager.dyAppKey())) {
            CoreNetClient.commonParam("client_key_douyin", AppIdManager.dyAppKey());
        }
        if (!TextUtils.isEmpty(AppIdManager.ttAppKey())) {
            CoreNetClient.commonParam("client_key", AppIdManager.ttAppKey());
        }

        CoreNetClient.commonParam("app_name", ConfigManager.AppConfig.appName());
        CoreNetClient.commonParam("app_name_display", DeviceUtils.getAppName());

        CoreNetClient.commonParam("package", DeviceUtils.getAppPackageName());
        // Concatenating with an empty string turns the version code into text, because commonParam
        // takes strings here.
        CoreNetClient.commonParam("version_code", DeviceUtils.getVersionCode() + "");
        CoreNetClient.commonParam("app_version", DeviceUtils.getVersionName());
        CoreNetClient.commonParam("version_name", DeviceUtils.getVersionName());
        CoreNetClient.commonParam("device_platform", "android");
        CoreNetClient.commonParam("device_type", DeviceUtils.getBrand());
        CoreNetClient.commonParam("device_brand", DeviceUtils.getBrand());
        CoreNetClient.commonParam("device_model", DeviceUtils.getModel());
        CoreNetClient.commonParam("os_api", DeviceUtils.getOsApi() + "");
        CoreNetClient.commonParam("os_version", DeviceUtils.getOsVersion());
    }

    // 恢复埋点日志
    public static void resumeAppLog() {
        try {
            LogCoreUtils.logInit("---------------LG AppLogOnResume--------------");
            // Does nothing when no activity is on top. Any failure is printed and swallowed, so
            // the id-change listener that calls this is never interrupted.
            Activity topActivity = ActivityUtils.getTopActivity();
            if (topActivity != null) {
                AppLog.onResume(topActivity);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The app id and channel are read once here and captured by the listeners. If AppIdManager has
     * no entity yet, apAppID gives an empty string to init.
     */
    public static void initAppLog() {
        final Context context = GlobalApplicationUtils.getContext();
        final String channel = ConfigManager.AppConfig.appChannel();

        AppLogManager.getInstance().init(context, AppIdManager.apAppID(), channel, true);

        AppLogManager.getInstance().registerIdUpdateListener(new AppLogIdUpdateListener() {
            @Override
            public void onIdChanged(String did, String iid) {
                // 首次拿到 DID 后延迟初始化 Ohayoo AppLog，只执行一次
                if (getNeedsAppLogInit() && !TextUtils.isEmpty(did)) {
                    // Several id changes within one second each queue a runnable. The flag check
                    // inside the runnable lets only the first one that runs do the initialisation.
                    MainThreadExecutor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getNeedsAppLogInit()) {
                                setNeedsAppLogInit(false);
                                AppLogManager.getInstance().initOhayooAppLog(context, channel, true);
                            }
                        }
                    }, 1000L);
                }
                // 统一更新事件统计中的 DID和IID
                EventJSONHeaders.getInstance().updateDid(did);
                EventJSONHeaders.getInstance().updateIid(iid);
                // Runs on every id change, not only the first, so the network parameters and
                // AppLog headers follow the latest ids reported.
                refreshCommonHeaders();

                onAppResume();
            }
        });

        AppLogManager.getInstance().registerOaidListener(new AppLogOaidListener() {
            @Override
            public void onOaidLoaded(String oaid) {
                // The oaid only goes into the event headers; the common parameters are not rebuilt
                // for it.
                EventJSONHeaders.getInstance().updateOaid(oaid);
            }
        });

        // 同步存储 appId
        AppIdManager.syncAppId(ResourceUtils.getString(GlobalApplicationUtils.getContext(), "lg_app_id", ""));
    }
}
