/*
 * Loads reward video ads through the cache-backed load flow and accepts three load modes. Fetchers
 * come from SDKProviderManager by ad source and mix type. Before loading, handleCacheFirst can
 * answer straight from the shared cache. Outside LoadToCache mode, if the request position's pool
 * reports an expensive ad against the exposure position's direct-load price, cached ads go out
 * through successTo and the request counts as handled.
 */
package com.cy.business.ad_core.rewardvideo

import com.cy.business.ad_core.load.AdFlow
import com.cy.business.ad_core.load.CacheAdLoad
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.library.logger.ADLog

class RewardVideoLoad :
    CacheAdLoad<IRewardEntity, IAdLoadListener<List<IRewardEntity>>>() {

    /**
     * 支持的加载模式
     */
    override val supportLoadModes = setOf(
        LoadMode.LoadToCache,
        LoadMode.LoadToCacheToReturn,
        LoadMode.GetCacheOrLoadToCacheTryReturn,
    )

    /**
     * Passes this load to createAdFlowCallback so flow results are delivered back to it.
     */
    override fun createAdFlow(): AdFlow<List<IRewardEntity>> {
        return createAdFlowSource(
            flowLoadParam = flowLoadParam,
            callback = createAdFlowCallback(this)
        )
    }

    override fun createAdLoader(
        adSource: String?,
        mixAdType: String?,
        loadParam: FetcherLoadParam,
    ): IAdFetcher<List<IRewardEntity>> {
        return SDKProviderManager.getRewardVideoLoader(adSource, mixAdType, loadParam)
    }

    /**
     * 非 LoadMode.LoadToCache 模式且缓存中有高价广告时，优先从缓存取广告返回
     */
    override fun handleCacheFirst(flowLoadParam: FlowLoadParam): Boolean {

        // LoadToCache only fills the cache, so both it and the no-expensive-ad case fall back to
        // the parent's cache-first handling.
        return if (LoadMode.LoadToCache == flowLoadParam.loadMode || !hasExpensiveAd(flowLoadParam)) {
            super.handleCacheFirst(flowLoadParam)
        } else {
            val cacheData =
                CoreFactory.adCacheManager?.getAd<IRewardEntity>(
                    requestPos = flowLoadParam.requestPos,
                    exposePos = flowLoadParam.expectExposePos,
                    adCount = flowLoadParam.loadCount,
                    adCombiner = flowLoadParam.adCombiner,
                    IRewardEntity::class.java
                )?.result

            // False tells the caller the request was not served from cache. True means successTo
            // has already delivered the cached list.
            if (cacheData.isNullOrEmpty()) {
                false
            } else {
                successTo(cacheData!!)
                true
            }
        }
    }

    /**
     * 是否有昂贵的广告
     */
    private fun hasExpensiveAd(flowLoadParam: FlowLoadParam): Boolean {
        /**
         * 展示广告位置
         */
        val exposePos = flowLoadParam.expectExposePos
        // The price comes from the exposure position's config, while the pool is found by the
        // request position.
        val directPrice =
            CoreFactory.strategyManager?.getPosStrategy(exposePos)?.normalCfg?.directLoadECPMCent
        ADLog.i(TAG, "RewardVideoLoad#hasExpensiveAd   exposePos:${exposePos} ,directPrice:$directPrice")
        // No configured price, or no pool for the request position, counts as having no expensive
        // ad.
        return if (directPrice == null) {
            false
        } else {
            val adCachePool = CoreFactory.adCacheManager?.findAdCachePool(flowLoadParam.requestPos)
                ?: return false
            val hasExpensiveAd = adCachePool.hasExpensiveAd(directPrice)
            ADLog.i(TAG, "RewardVideoLoad#hasExpensiveAd   $hasExpensiveAd")
            hasExpensiveAd
        }
    }
}
