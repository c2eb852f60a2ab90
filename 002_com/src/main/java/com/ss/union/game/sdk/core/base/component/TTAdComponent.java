/*
 * Bridges to an ad module reached only by reflection, through the two class names below, so this
 * code has no compile-time dependency on it. init passes the ad app id, app name, current device
 * id and debug flag to the module's init, and reports a reflection failure to the callback. It
 * then registers a listener that forwards each new device id through syncDidToAd.
 */
package com.ss.union.game.sdk.core.base.component;

import android.util.Log;

import androidx.annotation.NonNull;

import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.common.util.reflect.ReflectException;
import com.ss.union.game.sdk.core.applog.AppLogIdUpdateListener;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

public final class TTAdComponent {
    public static final String CLASS_LG_AD_MANAGER = "com.ss.union.game.sdk.ad.LGAdManager";
    public static final String CLASS_LG_AD_INIT = "com.ss.union.game.sdk.ad.LGAdInit";

    /**
     * The id listener is registered even when the reflective init failed, so later id changes
     * still try syncDidToAd and only log if the class is absent.
     */
    public static void init(@NonNull AdInitCallback callback) {
        try {
            Reflect.onClass(CLASS_LG_AD_INIT).call("init", AppIdManager.adAppID(), ConfigManager.AppConfig.appName(),
                    AppLogManager.getInstance().getDid(), ConfigManager.AppConfig.isDebug(), callback);
        } catch (ReflectException e) {
            LogCoreUtils.logInit("Ad component reflect exception. init() " + Log.getStackTraceString(e));
            // -1 marks a reflection failure; the message comes from the exception.
            callback.fail(-1, e.getMessage());
        }
        // DID 有变化，通知下其它模块 其中包含广告组件
        AppLogIdUpdateListener idUpdateListener = new AppLogIdUpdateListener() {

            @Override
            public void onIdChanged(String did, String iid) {
                syncDidToAd(did);
            }

        };
        AppLogManager.getInstance().registerIdUpdateListener(idUpdateListener);
    }

    public static void syncDidToAd(String did) {
        try {
            // A reflection failure here is logged only; the caller gets no signal.
            Reflect.onClass(CLASS_LG_AD_INIT).call("syncDidToAd", did);
        } catch (ReflectException e) {
            LogCoreUtils.logInit("Ad component reflect exception. syncDidToAd() " + Log.getStackTraceString(e));
        }
    }

    public static String getSDKVersion() {
        try {
            // Chains two reflective calls: a static getMediationAdService on the manager class,
            // then getSDKVersion on its result. A failure in either one returns an empty string.
            return Reflect.onClass(CLASS_LG_AD_MANAGER).call("getMediationAdService").call("getSDKVersion").get();
        } catch (ReflectException e) {
            LogCoreUtils.logInit("Ad component reflect exception. getSDKVersion()" + Log.getStackTraceString(e));
            return "";
        }
    }
}
