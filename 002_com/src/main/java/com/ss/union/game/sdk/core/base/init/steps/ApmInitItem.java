/*
 * Starts the APM module through reflection, passing the app's IDs, the SDK version code and name,
 * the channel and a copy of the common request parameters. A remote switch in the service config
 * can turn APM off, and a ReflectException from the call is only logged. finish() is reached
 * whether APM is disabled, started or fails that way, so APM does not hold up the rest of init.
 */
package com.ss.union.game.sdk.core.base.init.steps;

import android.util.Log;

import com.ss.union.game.sdk.common.service_config.SdkServiceConfig;
import com.ss.union.game.sdk.common.util.GlobalApplicationUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.common.util.reflect.ReflectException;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;
import com.ss.union.game.sdk.core.base.utils.LGSDKParam;
import com.ss.union.game.sdk.core.base.utils.LogCoreUtils;

import java.util.HashMap;
import java.util.Map;

public class ApmInitItem extends FlowItem {
    public static final String APM_MANAGER_CLASS_NAME = "com.ss.union.game.sdk.core.apm.ApmManager";

    @Override
    public void doIt() {
        String channel = ConfigManager.AppConfig.appChannel();
        // Filled as an Object-valued map to match what initApmSDK receives; null entries are
        // skipped, and any throwable while collecting leaves the map partial or empty instead of
        // stopping the step.
        Map<String, Object> extra = new HashMap<>();
        try {
            Map<String, String> commonParam = LGSDKParam.commonParam();
            if (commonParam != null && commonParam.size() > 0) {
                for (Map.Entry<String, String> entry : commonParam.entrySet()) {
                    if (entry != null) {
                        extra.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        } catch (Throwable ignore) {
        }

        if (SdkServiceConfig.getDefault().serviceComponentConfig.apmDisabled) {
            LogCoreUtils.log("code = 200004---msg = 线上关闭APM");
        } else {
            try {
                // Called by class name, so a build without the APM class gets a ReflectException,
                // which is logged with its stack trace.
                Reflect.onClass(APM_MANAGER_CLASS_NAME).call("initApmSDK", GlobalApplicationUtils.getContext(), AppIdManager.apAppID(), AppIdManager.sdkAid(), SDKVersion.LG_SDK_VERSION_CODE, SDKVersion.LG_SDK_VERSION_NAME, channel, extra);
            } catch (ReflectException e) {
                LogCoreUtils.logInit("ApmInit() " + Log.getStackTraceString(e));
            }
        }

        finish();
    }

    @Override
    public String toString() {
        return "ApmInit";
    }
}
