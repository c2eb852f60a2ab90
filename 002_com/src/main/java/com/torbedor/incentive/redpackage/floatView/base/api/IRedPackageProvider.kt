/*
 * Declares what a red-package provider offers: three view-model factories, gold float and
 * countdown controls, read time, popup exposure and a keyed transact call; implementations are
 * found through the router at PATH.
 */
package com.torbedor.incentive.redpackage.floatView.base.api

import android.content.Context
import com.torbedor.base.IPluginConfigProvider
import com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel.CoinTaskViewModel
import com.torbedor.incentive.redpackage.goldegg.viewmodel.GoldTaskViewModel
import com.torbedor.incentive.redpackage.goldegg.viewmodel.VideoAgainAdViewModel

interface IRedPackageProvider {

    fun createVideoAgainAdViewModel(context: Context?): VideoAgainAdViewModel?

    fun createGoldTaskViewModel(context: Context?): GoldTaskViewModel?

    fun createCoinTaskViewModel(context: Context?): CoinTaskViewModel?

    fun setGoldFloat(context: Context, status: Int)

    fun goldCutDownStart()

    var todayReadTime: Long

    fun exposePop(context: Context, popType: String)

    val videoStatusShowMenuValue: Int

    companion object {
        /**
         * Evaluated once at companion initialization from the FEED plugin name; a missing config
         * provider makes the name part read null.
         */
        var PATH: String = "/plugin/${IPluginConfigProvider.insOrNull()
            ?.getPluginName(IPluginConfigProvider.IPluginName.FEED)}/player/redPackage"

    }

    fun transact(key: String?, vararg args: Any?): Any?
}
