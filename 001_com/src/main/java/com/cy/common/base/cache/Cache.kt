/*
 * Declares the cache contracts: a manager maps positions to pools, and a pool stores ads and hands
 * them out through an optional filter and combiner.
 */
package com.cy.common.base.cache

import com.cy.common.base.bean.AdResult
import com.cy.common.base.creative.IAdEntity

/** Chooses which of the cached candidates (best price first) are handed out. */
fun interface AdCombiner {
    /**
     * AdCachePool removes whatever is returned from its list, so each returned ad is handed out
     * once.
     */
    fun combine(candidates: List<IAdEntity>, count: Int): List<IAdEntity>
}

/** Tells whether a cached ad may serve this request. */
fun interface ServiceLayerCacheFilter {
    fun accept(ad: IAdEntity): Boolean
}

interface IAdCachePool {
    /**
     * In AdCachePool, true when the list held any ads.
     */
    fun putAd(adList: List<IAdEntity>): Boolean

    fun <T : IAdEntity> getAd(
        adPos: String?,
        adType: Class<*>?,
        adCount: Int,
        adCombiner: AdCombiner?,
        cacheFilter: ServiceLayerCacheFilter?,
    ): AdResult<T>

    /** Whether the pool holds an ad priced above price (cents). */
    fun hasExpensiveAd(price: Int): Boolean
}

interface IAdCacheManager {
    fun findAdCachePool(adPos: String?): IAdCachePool?

    fun putAd(adPos: String, adList: List<IAdEntity>): Boolean

    fun <T : IAdEntity> getAd(
        requestPos: String?,
        exposePos: String?,
        adCount: Int?,
        adCombiner: AdCombiner?,
        type: Class<*>?,
        cacheFilter: ServiceLayerCacheFilter? = null,
    ): AdResult<T>
}
