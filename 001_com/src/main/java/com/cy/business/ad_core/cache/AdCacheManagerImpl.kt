/*
 * Maps an ad position to a shared cache pool and routes puts and gets through it. The pool type
 * comes from the position's strategy config, and poolMap holds pools by that type, so positions
 * configured with the same type share one pool. putAd and getAd both resolve the pool via
 * findAdCachePool. When no pool is found, each reports a tech event: putAd returns false and getAd
 * returns an AdResult carrying Error.Load.NoFindCachePool.
 */
package com.cy.business.ad_core.cache

import com.cy.common.base.bean.AdResult
import com.cy.common.base.cache.AdCombiner
import com.cy.common.base.cache.IAdCacheManager
import com.cy.common.base.cache.IAdCachePool
import com.cy.common.base.cache.ServiceLayerCacheFilter
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.tech.TechEventManager
import com.cy.library.logger.ADLog
import com.cy.library.util.CYUtil.getOrCreate

class AdCacheManagerImpl : IAdCacheManager {


    /**
     * Lazy, and includes hashCode so log lines from separate instances can be told apart.
     */
    val TAG by lazy { javaClass.simpleName + "@" + hashCode() }

    init {
        ADLog.i(TAG, "init")
    }

    //共享缓存池 
    //key为缓存池类型
    private val poolMap = mutableMapOf<String, IAdCachePool>()

    override fun findAdCachePool(adPos: String?): IAdCachePool? {
        return posToShareCachePool(adPos)
    }

    /**
     * 1、返回 广告位对应的共享缓存池.
     * 2、缓存池类型对应的缓存池不存在时，按池类型创建.
     */
    private fun posToShareCachePool(adPos: String?): IAdCachePool? {
        // Null or blank positions return null before any strategy lookup, giving callers the same
        // no-pool result as a missing config.
        if (adPos.isNullOrBlank()) {
            ADLog.i(TAG, "posToShareCachePool adPos.isNullOrBlank():$adPos")
            return null
        }

        // A missing strategy manager, position strategy or normal config collapses to an empty
        // type, which leads to the no-pool branch below.
        val cachePoolType =
            CoreFactory.strategyManager?.getPosStrategy(adPos)?.normalCfg?.cachePoolDest ?: ""

        ADLog.i(
            TAG,
            "posToShareCachePool   adPos: $adPos, cachePoolType: $cachePoolType，缓存池为 $cachePoolType"
        )

        /**
         * 根据缓存池类型字符串，找到对应的池实例.
         */
        return if (cachePoolType.isNotEmpty()) {
            // Looks up the pool by type and passes a creator for the absent case. The creator
            // argument is built on every call, even when a pool for the type already exists.
            poolMap.getOrCreate(
                cachePoolType,
                creator = posToShareCachePoolFactory(adPos, cachePoolType)
            ).also {
                ADLog.i(TAG, "posToShareCachePool, adPos:$adPos, pool: $it")
            }
        } else {

            ADLog.e(TAG, "posToShareCachePool, adPos:$adPos, pool is null")
            null
        }
    }

    override fun putAd(adPos: String, adList: List<IAdEntity>): Boolean {
        ADLog.i(TAG, "putAd adPos: $adPos, adList.size: ${adList.size}")

        // Null only when no pool was found. A found pool's true or false is reported as
        // put_cache_success or put_cache_fail and then returned.
        val success = findAdCachePool(adPos)?.putAd(adList)

        if (success != null) TechEventManager.reportByPos(
            adPos, if (success) "put_cache_success" else "put_cache_fail", EventMsg(
                "TAG" to TAG,
            ).toString()
        )

        //找到缓存池时直接返回放入结果
        success?.let {
            return it
        }

        // Reached only without a pool, so the failure is reported with a config-error reason and
        // the put counts as failed.
        TechEventManager.reportByPos(
            adPos, "put_cache_fail", EventMsg(
                "TAG" to TAG,
                "reason" to "putAd 配置错误，没有对应的缓存池！"
            ).toString()
        )
        return false
    }

    override fun <T : IAdEntity> getAd(
        requestPos: String?,
        exposePos: String?,
        adCount: Int?,
        adCombiner: AdCombiner?,
        type: Class<*>?,
        cacheFilter: ServiceLayerCacheFilter?,
    ): AdResult<T> {

        // The pool is chosen by requestPos, but the get uses exposePos unless it is null or blank,
        // and adCount defaults to 1. Example: requestPos P1, exposePos "" and adCount null read
        // one ad from P1's pool as P1.
        return findAdCachePool(requestPos)?.getAd(
            adPos = exposePos?.takeIf { it.isNotBlank() } ?: requestPos,
            adType = type,
            adCount = adCount ?: 1,
            adCombiner = adCombiner, cacheFilter = cacheFilter
        ) ?: run {
            // Only a missing pool reaches here. A pool's own AdResult, even an empty one, is
            // returned unchanged.
            TechEventManager.reportByPos(
                requestPos, "cache_bid_cancel", EventMsg(
                    "TAG" to TAG,
                    "reason" to "getAd 配置错误，没有对应的缓存池！"
                ).toString()
            )
            AdResult(
                result = null,
                error = Error.Load.NoFindCachePool
            )
        }
    }

}
