/*
 * Builds the common request params from the app id, the channel, the AppLog device id, the SDK
 * version and facts about the device. Every value is read again on each call.
 */
package com.ss.union.game.sdk.core.base.utils;

import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.base.config.AppIdManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.constant.SDKVersion;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's common params, read fresh on each call.
 */
public final class LGSDKParam {

    public static Map<String, String> commonParam() {
        // Each call makes a new map, so callers may add or change keys without affecting any other
        // request.
        Map<String, String> map = new HashMap<>();
        map.put("app_id", AppIdManager.lgAppID());
        map.put("channel", ConfigManager.AppConfig.appChannel());
        map.put("device_id", AppLogManager.getInstance().getDid());
        // Numbers go in as decimal strings, so a version code of 5 becomes "5". sdk_type and
        // device_platform are fixed values.
        map.put("sdk_version", String.valueOf(SDKVersion.LG_SDK_VERSION_CODE));
        map.put("sdk_type", "distribution_sdk");
        map.put("package", DeviceUtils.getAppPackageName());
        map.put("version_code", String.valueOf(DeviceUtils.getVersionCode()));
        map.put("version_name", DeviceUtils.getVersionName());
        map.put("device_platform", "android");
        map.put("device_brand", DeviceUtils.getBrand());
        map.put("device_model", DeviceUtils.getModel());
        map.put("os_api", String.valueOf(DeviceUtils.getOsApi()));
        map.put("os_version", DeviceUtils.getOsVersion());
        return map;
    }
}
