/*
 * Robolectric tests of the ad core's cache and pricing rules. Before each test, AdTestKit.startAds
 * runs and a strategy JSON is loaded. In it, T_GROUP has its own pool and one network source
 * priced 600, S_A and S_B name the same pool, and T_EXPOSE only sets a direct-load price of 700.
 * loadReward runs a LoadToCacheToReturn load for T_GROUP exposed at T_EXPOSE and waits through
 * AdTestKit.settle until a callback fires.
 */
package com.cy.business.ad_core

import android.app.Activity
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.IAdInteractionListener
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.torbedor.shortplay.ad.AdTestKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdCoreTest {

    /**
     * A minimal reward entity whose price is the only thing the rules compare; showing it does
     * nothing.
     */
    private class Cached(override val price: Int) : IRewardEntity {
        override val adSource = "cache"
        override val scheduleId = "cached-$price"
        override fun show(activity: Activity, listener: IAdInteractionListener) {}
    }

    @Before
    fun schedule() {
        AdTestKit.startAds()
        CoreFactory.strategyManager!!.update(
            """{"T_GROUP":{"cachePoolDest":"t_pool","adSources":[{"source":"gdt","codeId":"t","price":600}]},
               "S_A":{"cachePoolDest":"s_pool"},"S_B":{"cachePoolDest":"s_pool"},"T_EXPOSE":{"directLoadECPMCent":700}}"""
        )
    }

    private fun loadReward(): List<IRewardEntity> {
        var got: List<IRewardEntity>? = null
        val param = FlowLoadParam.Builder(LoadMode.LoadToCacheToReturn).setRequestPos("T_GROUP").setExposePos("T_EXPOSE").build()
        CYAdSDK.getRewardVideoLoad()!!.loadAd(param, object : IAdLoadListener<List<IRewardEntity>> {
            override fun onAdFetched(effectiveList: List<IRewardEntity>) { got = effectiveList }
            // A failure becomes an empty list, so settle still ends and the caller's single() then
            // fails the test.
            override fun onFail(error: Error) { got = emptyList() }
        })
        AdTestKit.settle { got != null }
        return got!!
    }

    @Test
    fun rewardVideoServesTheCacheFirstOnlyWhenItsAdBeatsTheDirectLoadPrice() {
        val cache = CoreFactory.adCacheManager!!
        val dear = Cached(900)
        cache.putAd("T_GROUP", listOf(dear))
        // The cached 900 beats the 700 direct-load price, so the cached ad itself comes back.
        assertSame(dear, loadReward().single())

        // Below 700 the network is asked; the best of pool and network (600 > 500) is handed out.
        val cheap = Cached(500)
        cache.putAd("T_GROUP", listOf(cheap))
        val loaded = loadReward().single()
        assertEquals("gdt", loaded.adSource)
        assertEquals(600, loaded.price)
        // The cached 500 ad stays behind in the pool, which still reports an ad above 499.
        assertTrue(cache.findAdCachePool("T_GROUP")!!.hasExpensiveAd(499))
    }

    @Test
    fun positionsOfOnePoolTypeShareOnePoolAndAPositionWithoutOneHasNone() {
        val cache = CoreFactory.adCacheManager!!
        // Pools are shared by cachePoolDest, not by position name.
        assertSame(cache.findAdCachePool("S_A"), cache.findAdCachePool("S_B"))
        val ad: IAdEntity = Cached(100)
        assertTrue(cache.putAd("S_B", listOf(ad)))
        assertSame(ad, cache.getAd<IAdEntity>("S_A", null, 1, null, null).result!!.single())

        // T_EXPOSE names no cachePoolDest, so the put fails and a get returns the NoFindCachePool
        // error with no result.
        assertFalse(cache.putAd("T_EXPOSE", listOf(ad)))
        val none = cache.getAd<IAdEntity>("T_EXPOSE", null, 1, null, null)
        assertEquals(null, none.result)
        assertSame(Error.Load.NoFindCachePool, none.error)
    }
}
