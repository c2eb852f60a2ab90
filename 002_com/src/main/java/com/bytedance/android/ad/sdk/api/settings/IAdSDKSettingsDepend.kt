/*
 * Exposes app-level and SDK-level settings managers. When no factory is registered,
 * ServiceManager.getService creates the class named in @ServiceImpl by reflection, and @Keep stops
 * shrinking from removing this interface.
 */
package com.bytedance.android.ad.sdk.api.settings

import androidx.annotation.Keep
import com.bytedance.android.ad.sdk.service.ServiceImpl

@Keep
@ServiceImpl(className = "com.bytedance.android.ad.sdk.impl.settings.AdSDKSettingsDepend")
interface IAdSDKSettingsDepend {

    companion object {
        const val APP_TYPE_SETTINGS_ID = "bytedanceadsdk"
        const val SDK_TYPE_SETTINGS_ID = "bytedance_ad_sdk"
    }

    fun getAppSettingsManager(): SettingsManager?

    fun getSDKSettingsManager(): SettingsManager?
}
