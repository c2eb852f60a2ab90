/*
 * Loads one rewarded video to the cache under the same request position as RewardVideoManager, so
 * a later show there can take it from the pool. Callers label the trigger with from, such as idle
 * or after_show, and the label appears only in the log.
 */
package com.torbedor.shortplay.ad.rewardvideo

import com.cy.common.base.constant.Error
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.library.logger.ADLog

/** Keeps a rewarded video in the pool, so the next show need not wait for a load. */
object RewardVideoAdPreloadManager {
    private const val TAG = "RewardVideoPreload"

    fun onAppForeground() = preload("app_foreground")

    fun preload(from: String) {
        // Without a reward video load from the SDK, nothing is preloaded or logged.
        val load = CYAdSDK.getRewardVideoLoad() ?: return
        val param = FlowLoadParam.Builder(LoadMode.LoadToCache).setLoadCount(1)
            .setRequestPos(RewardVideoManager.REQUEST_POS).build()
        load.loadAd(param, object : IAdLoadListener<List<IRewardEntity>> {
            override fun onAdFetched(effectiveList: List<IRewardEntity>) = ADLog.i(TAG, "$from: ${effectiveList.size} pooled")
            override fun onFail(error: Error) = ADLog.i(TAG, "$from: $error")
        })
    }
}
