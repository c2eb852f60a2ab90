/*
 * Serves the incentive view models and the gold-task hooks to callers that look it up by route.
 * Every create call returns the same instance per class, drawn from a private ViewModelStore that
 * nothing here clears, so their state outlives any page. The gold float status and the countdown
 * both read the stored gold guide task through VideoTaskKVStorage.
 */
package com.torbedor.incentive.redpackage.floatView.base.api

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.torbedor.incentive.redpackage.floatView.coinTask.GoldGuideManager
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel.CoinTaskViewModel
import com.torbedor.incentive.redpackage.goldegg.viewmodel.GoldTaskViewModel
import com.torbedor.incentive.redpackage.goldegg.viewmodel.VideoAgainAdViewModel
import com.torbedor.router.annotation.Route
import com.torbedor.router.api.IProvider

/**
 * The feed plugin's red-package provider: one shared instance of each incentive view model for the
 * whole app (the context is not needed), and the day's watch time the coin task counts from.
 */
@Route(path = "/plugin/pluginwebdiff_feed_sukan2_eva/player/redPackage")
class RedPackageProviderImpl : IProvider, IRedPackageProvider {
    /**
     * The store belongs to this provider, not to an activity, so no page's end clears these view
     * models; NewInstanceFactory needs each class to have a no-argument constructor.
     */
    private val viewModels = ViewModelProvider(ViewModelStore(), ViewModelProvider.NewInstanceFactory())

    /**
     * Locked so two threads asking for one class at once do not each create it; the first call
     * creates the instance, later calls return it.
     */
    private fun <T : ViewModel> get(cls: Class<T>): T = synchronized(viewModels) { viewModels.get(cls) }

    override fun createVideoAgainAdViewModel(context: Context?): VideoAgainAdViewModel? = get(VideoAgainAdViewModel::class.java)

    override fun createGoldTaskViewModel(context: Context?): GoldTaskViewModel? = get(GoldTaskViewModel::class.java)

    override fun createCoinTaskViewModel(context: Context?): CoinTaskViewModel? = get(CoinTaskViewModel::class.java)

    /** The gold float's state (UI_STATUS_*), kept with the time-limited gold task. */
    override fun setGoldFloat(context: Context, status: Int) {
        // Does nothing when no gold guide task is stored; otherwise it saves the whole stored task
        // back with the new status.
        VideoTaskKVStorage.getGoldGuideTaskDatas()?.let {
            it.uiStatus = status
            VideoTaskKVStorage.saveGoldGuideTaskDatas(it)
        }
    }

    override fun goldCutDownStart() {
        // The duration is null when no gold guide task is stored, and is passed on as it is.
        GoldGuideManager.startCountDown(VideoTaskKVStorage.getGoldGuideTaskDatas()?.taskDuration)
    }

    /** Watch time today, in ms, as the player reports it. */
    override var todayReadTime: Long = 0

    /** A withdraw pop that has been shown is kept, so it is offered once. */
    override fun exposePop(context: Context, popType: String) {
        VideoTaskKVStorage.setPopTaskCanWithdraw(popType)
    }

    override val videoStatusShowMenuValue: Int = 0

    /**
     * Answers every key with null.
     */
    override fun transact(key: String?, vararg args: Any?): Any? = null
}
