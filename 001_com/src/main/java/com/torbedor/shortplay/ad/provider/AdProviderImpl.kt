/*
 * Implements the host's ad provider on top of the ad SDK. initSdk starts the SDK with the
 * channel's network filter, and loadAdStrategy fetches the ad schedule. transact hands commands to
 * the dispatcher, and the view getters build the splash and bottom banner only while ads may be
 * shown. Methods for features not served here return null or false, or do nothing.
 */
package com.torbedor.shortplay.ad.provider

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import com.cy.app.provider.SuKanProvider
import com.cy.common.base.init.CYAdSDK
import com.torbedor.ad.api.Callback
import com.torbedor.ad.api.IAdPosManager
import com.torbedor.ad.api.IRewardVideoManager
import com.torbedor.ad.api.ISplashView
import com.torbedor.ad.api.router.IAdProvider
import com.torbedor.shortplay.ad.Utils.AdUtil
import com.torbedor.shortplay.ad.business.CommandDispatcher
import com.torbedor.shortplay.ad.config.ShortPlayChannelConfig
import com.torbedor.shortplay.ad.splash.SplashAdView

/** The ad plugin's provider (/plugin/pluginwebdiff_ad_sukan2_eva/provider/ad). */
class AdProviderImpl : IAdProvider {

    private val channelConfig = ShortPlayChannelConfig()

    /**
     * The channel's isSupport is the per-network filter, so every network stays off until privacy
     * consent.
     */
    override fun initSdk(from: String?): Boolean = CYAdSDK.init(SuKanProvider(), channelConfig::isSupport)

    override fun loadAdStrategy(from: String?) {
        // The load is skipped before the SDK is initialised or when the channel forbids it, so
        // initSdk must come first.
        if (!CYAdSDK.isInit || !channelConfig.isCanLoadAdStrategy) return
        CYAdSDK.loadSchedule { ok, message ->
            if (ok) {
                channelConfig.onScheduleLoaded()
                channelConfig.finishRewardVideConfig()
            } else {
                // The schedule callback carries no error code, so -1 is always sent.
                channelConfig.onScheduleLoadFail(-1, message)
            }
        }
    }

    override fun loadAdStrategyExtra(from: String?, bundle: Bundle?) = loadAdStrategy(from)

    override fun transact(actionIn: Bundle, callback: Callback?): Bundle? = CommandDispatcher.dispatch(actionIn, callback)

    override fun transactObject(action: Int, `in`: Any?, callback: Callback?): Any? = null

    /**
     * The bundle plays no part: ads show when the SDK is initialised and AdUtil.shieldAdFromSp()
     * is false.
     */
    override fun isShowAd(bundle: Bundle?): Boolean = CYAdSDK.isInit && !AdUtil.shieldAdFromSp()

    /** The page's bottom banner at bundle's "adPos", shown in container. */
    override fun getAdPosManager(activity: Activity?, container: ViewGroup?, bundle: Bundle?, callback: Callback?): IAdPosManager? {
        if (activity == null || container == null || !isShowAd(bundle)) return null
        // A missing bundle or position falls back to "BOTTOM_BANNER".
        return AdPosManager(activity, container, bundle?.getString(IAdProvider.AD_POSITION) ?: "BOTTOM_BANNER")
    }

    override fun getSplashView(context: Context, handler: Handler): ISplashView? =
        if (isShowAd(null)) SplashAdView(context, handler) else null

    override fun getFeedsVideoManager(activity: Activity?, bundle: Bundle?): IAdPosManager? = null

    override fun queryFunction(functionKey: String?): Boolean = false

    override fun setOaid(oaid: String?) {}

    override fun transact(functionKey: String?, vararg args: Any?): Any? = null

    override fun onDestroy() {}

    override fun showUnlockChapterWindow(activity: Activity?, container: ViewGroup?, bundle: Bundle?, callback: Callback?): IRewardVideoManager? = null
}
