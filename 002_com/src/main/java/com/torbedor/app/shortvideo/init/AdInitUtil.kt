/*
 * Starts the ad plugin and ad SDK, and requests the ad strategy. initAdSdk quietly returns outside
 * the main process or before privacy is agreed.
 */
package com.torbedor.app.shortvideo.init

import android.app.Application
import com.torbedor.ad.api.AdProxy
import com.torbedor.ad.api.router.IAdProvider
import com.torbedor.eva.main.api.IMainProvider
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.ProcessUtil

object AdInitUtil {
    const val PLUGIN_NAME = "pluginwebdiff_ad_sukan2_eva"

    fun init() = IAdProvider.init(PLUGIN_NAME)

    fun initAdSdk(application: Application) {
        if (!ProcessUtil.isMainProcess()) {
            return
        }
        // A null provider yields null, which is not equal to true, so it counts as not agreed.
        val agreed = IMainProvider.insOrNull()?.isPrivacyAgreed() == true
        if (!agreed) {
            return
        }
        AdProxy.initSdk("InitUtil.initSdk")
    }

    fun loadAdStrategy() {
        HandlerUtil.runOnUiThread {
            AdProxy.loadAdStrategy("InitUtil.loadAdStrategy")
        }
    }
}
