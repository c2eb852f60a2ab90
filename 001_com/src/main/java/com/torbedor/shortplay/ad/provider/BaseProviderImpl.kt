package com.torbedor.shortplay.ad.provider

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import com.torbedor.ad.api.router.IAdProvider
import com.torbedor.base.listener.Callback
import com.torbedor.base.listener.IAdPosManager
import com.torbedor.base.listener.IRewardVideoManager
import com.torbedor.base.listener.ISplashView
import com.torbedor.base.router.ICommercialAdProvider
import com.torbedor.router.api.Router
import com.torbedor.shortplay.ad.business.NativeAdPreloadManager
import com.torbedor.shortplay.ad.rewardvideo.RewardVideoAdPreloadManager

/**
 * The ad plugin under the commercial facade's contract (ICommercialAdProvider.PATH, which
 * base.listener.AdProxy looks up): the same ads and commands as its provider at
 * /plugin/pluginwebdiff_ad_sukan2_eva/provider/ad.
 */
class BaseProviderImpl : ICommercialAdProvider {
    private val ad: IAdProvider
        get() = Router.getInstance().getProvider(AD_PATH) as IAdProvider

    override fun getAdPosManager(activity: Activity?, container: ViewGroup?, bundle: Bundle?, callback: Callback?): IAdPosManager? =
        ad.getAdPosManager(activity, container, bundle, callback)

    override fun getFeedsVideoManager(activity: Activity?, bundle: Bundle?): IAdPosManager? = ad.getFeedsVideoManager(activity, bundle)

    override fun getSplashView(context: Context?, handler: Handler?): ISplashView? =
        if (context == null || handler == null) null else ad.getSplashView(context, handler)

    override fun initSdk(application: Application?): Boolean = ad.initSdk(application?.packageName)

    override fun isShowAd(bundle: Bundle?): Boolean = ad.isShowAd(bundle)

    override fun isShowAd(pos: String?): Boolean = ad.isShowAd(Bundle().apply { putString(IAdProvider.AD_POSITION, pos) })

    override fun loadAdStrategy(pos: String?, useId: String?) = ad.loadAdStrategy(pos)

    override fun loadAdStrategy(pos: String?, useId: String?, bundle: Bundle?) = ad.loadAdStrategyExtra(pos, bundle)

    override fun loadAdStrategyOnce(pos: String?, useId: String?, bundle: Bundle?) = ad.loadAdStrategyExtra(pos, bundle)

    override fun onDestroy() = ad.onDestroy()

    override fun preloadNativeAd(name: String?, userId: Bundle?, otherInfo: Any?) =
        NativeAdPreloadManager.tryPreloadNativeAd(name, userId, otherInfo)

    override fun preloadRewardVideo(name: String?, userId: Bundle?, otherInfo: Any?) =
        RewardVideoAdPreloadManager.preload(name ?: "")

    override fun preloadScreenAd(name: String?, userId: Bundle?, otherInfo: Any?) {}

    override fun setOaid(oaid: String?) = ad.setOaid(oaid)

    override fun showUnlockChapterWindow(activity: Activity?, container: ViewGroup?, bundle: Bundle?, callback: Callback?): IRewardVideoManager? =
        ad.showUnlockChapterWindow(activity, container, bundle, callback)

    override fun transact(bundle: Bundle?, callback: Callback?): Bundle? = bundle?.let { ad.transact(it, callback) }

    override fun transactObject(action: Int, obj: Any?, callback: Callback?): Any? = ad.transactObject(action, obj, callback)

    private companion object {
        const val AD_PATH = "/plugin/pluginwebdiff_ad_sukan2_eva/provider/ad"
    }
}
