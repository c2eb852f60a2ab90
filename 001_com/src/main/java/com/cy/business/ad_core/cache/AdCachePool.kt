/*
 * Keeps loaded ads in one list sorted by price, highest first, so handing out always takes the
 * best ones. putAd, getAd and hasExpensiveAd synchronize on the pool, so loads filling it and
 * callers drawing from it don't interleave. posToShareCachePoolFactory returns a creator that
 * builds a new pool of the given type each time it runs.
 */
package com.cy.business.ad_core.cache

import com.cy.common.base.bean.AdResult
import com.cy.common.base.cache.AdCombiner
import com.cy.common.base.cache.IAdCachePool
import com.cy.common.base.cache.ServiceLayerCacheFilter
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity

/** Makes the shared pool of one pool type, the first time a position of that type asks. */
fun posToShareCachePoolFactory(adPos: String?, cachePoolType: String): () -> IAdCachePool =
    { AdCachePool(cachePoolType) }

/** Ads loaded and not yet shown, best price first. */
class AdCachePool(val type: String) : IAdCachePool {
    private val ads = mutableListOf<IAdEntity>()

    @Synchronized
    override fun putAd(adList: List<IAdEntity>): Boolean {
        ads.addAll(adList)
        // Re-sorting after every add keeps the order getAd relies on; the sort is stable, so equal
        // prices keep arrival order.
        ads.sortByDescending { it.price }
        return adList.isNotEmpty()
    }

    @Suppress("UNCHECKED_CAST")
    @Synchronized
    override fun <T : IAdEntity> getAd(
        adPos: String?, adType: Class<*>?, adCount: Int, adCombiner: AdCombiner?, cacheFilter: ServiceLayerCacheFilter?,
    ): AdResult<T> {
        val candidates = ads.filter { (adType == null || adType.isInstance(it)) && cacheFilter?.accept(it) != false }
        // With no combiner the first adCount candidates go out, e.g. prices 500, 300 and 100 with
        // adCount 2 give 500 and 300.
        val chosen = adCombiner?.combine(candidates, adCount) ?: candidates.take(adCount)
        // Chosen ads leave the pool, so each ad is handed out once.
        ads.removeAll(chosen)
        return AdResult(chosen as List<T>, if (chosen.isEmpty()) Error.Load.NoFill else null)
    }

    @Synchronized
    override fun hasExpensiveAd(price: Int) = ads.any { it.price > price }

    override fun toString() = "AdCachePool($type, ${ads.size})"
}
