/*
 * Asks the self-render load for one native ad under GROUP_NATIVE in load-to-cache mode, so it
 * lands in the pool rather than being handed back for display. The outcome is only logged, tagged
 * with from.
 */
package com.torbedor.shortplay.ad.business

import android.os.Bundle
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.library.logger.ADLog

/** Fills the native pool ahead of need, so the next native ad is served from it. */
object NativeAdPreloadManager {
    private const val TAG = "NativeAdPreload"
    const val REQUEST_POS = "GROUP_NATIVE"

    fun tryPreloadNativeAd(from: String?, extra: Bundle?, otherInfo: Any?) {
        // When the SDK gives no self-render load, this returns silently: nothing is pooled or
        // logged.
        val load = CYAdSDK.getSelfRenderLoad() ?: return
        val param = FlowLoadParam.Builder(LoadMode.LoadToCache).setLoadCount(1)
            .setRequestPos(REQUEST_POS).setExtraParam(extra).build()
        load.loadAd(param, object : IAdLoadListener<List<ISelfRenderEntity>> {
            override fun onAdFetched(effectiveList: List<ISelfRenderEntity>) = ADLog.i(TAG, "$from: ${effectiveList.size} pooled")
            override fun onFail(error: Error) = ADLog.i(TAG, "$from: $error")
        })
    }
}
