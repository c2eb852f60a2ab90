/*
 * Entry point of the SDK: init creates the strategy and cache managers, starts the allowed
 * networks and marks the SDK ready, and loadSchedule then fills the strategies that loads read.
 * The load getters return a fresh load on every call, or null before init.
 */
package com.cy.common.base.init

import android.os.Bundle
import com.cy.business.ad_core.cache.AdCacheManagerImpl
import com.cy.business.ad_core.rewardvideo.RewardVideoLoad
import com.cy.business.ad_core.selfrender.SelfRenderLoad
import com.cy.common.base.app.IAPPProvider
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.cy.common.base.event.EventMsg
import com.cy.common.base.factory.CoreFactory
import com.cy.common.base.load.IAdLoad
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.sdk.SDKProviderManager
import com.cy.common.base.strategy.PosStrategyManager
import com.cy.common.base.tech.TechEventManager
import com.cy.library.logger.ADLog
import com.cy.network.PlaceholderScheduleServer

/** The CY ad SDK: init once, load the schedule, then hand out loads per ad kind. */
object CYAdSDK {
    private const val TAG = "CYAdSDK"

    @Volatile
    @JvmStatic
    var isInit = false
        private set

    private var appProvider: IAPPProvider? = null

    /** isEnabled tells, by SDK source, whether the app's channel allows a network. */
    @JvmStatic
    @Synchronized
    fun init(appProvider: IAPPProvider, isEnabled: (String) -> Boolean): Boolean {
        // A repeat call keeps the first provider and managers and still returns true.
        if (isInit) return true
        this.appProvider = appProvider
        CoreFactory.strategyManager = PosStrategyManager()
        CoreFactory.adCacheManager = AdCacheManagerImpl()
        SDKProviderManager.init(appProvider, isEnabled)
        // isInit is set only after the managers exist, so a load getter that sees true finds them
        // in place.
        isInit = true
        ADLog.i(TAG, "init ${appProvider.APPShortName}")
        return true
    }

    /** Fetches the positions' strategies; onResult(true) once they are in force. */
    @JvmStatic
    fun loadSchedule(onResult: (Boolean, String?) -> Unit) {
        // Before init there is no app name, so it fails at once with a message and never reaches
        // the server.
        val app = appProvider ?: return onResult(false, "sdk not initialized")
        PlaceholderScheduleServer.fetch(app.APPShortName) { json ->
            val error = runCatching { CoreFactory.strategyManager?.update(json) }.exceptionOrNull()
            onResult(error == null, error?.message)
        }
    }

    @JvmStatic
    fun getSelfRenderLoad(): IAdLoad<List<ISelfRenderEntity>, IAdLoadListener<List<ISelfRenderEntity>>>? =
        if (isInit) SelfRenderLoad() else null

    @JvmStatic
    fun getRewardVideoLoad(): IAdLoad<List<IRewardEntity>, IAdLoadListener<List<IRewardEntity>>>? =
        if (isInit) RewardVideoLoad() else null

    /** A rewarded video's entrance was seen at pos. */
    @JvmStatic
    fun reportVideoEntranceExpose(pos: String?, extra: Bundle?) {
        // With no extra the message is {}, since a null value drops its key.
        TechEventManager.reportByPos(pos, "video_entrance_expose", EventMsg("extra" to extra?.toString()).toString())
    }
}
