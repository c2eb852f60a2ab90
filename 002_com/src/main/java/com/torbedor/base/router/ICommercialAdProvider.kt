/*
 * Defines the ad operations that AdProxy forwards, from SDK setup and splash views to preloading,
 * reward-video windows and generic Bundle or object transactions. AdProxy looks up the
 * implementation under PATH, so the implementation must be registered at this exact path.
 */
package com.torbedor.base.router

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup

import com.torbedor.base.listener.Callback
import com.torbedor.base.listener.IAdPosManager
import com.torbedor.base.listener.IRewardVideoManager
import com.torbedor.base.listener.ISplashView
import com.torbedor.router.api.IProvider

interface ICommercialAdProvider : IProvider {
    companion object{
        /**
         * This router key is distinct from IAdProvider.PATH, although both point into the same ad
         * plugin.
         */
        const val PATH = "/plugin/pluginwebdiff_ad_sukan2_eva/base/baseProviderImpl"
        const val ACTION = "action"
    }

    fun getAdPosManager(
        activity: Activity?,
        container: ViewGroup?,
        bundle: Bundle?,
        callback: Callback?): IAdPosManager?

    fun getFeedsVideoManager(
        activity: Activity?,
        bundle: Bundle?
    ): IAdPosManager?

    fun getSplashView(context: Context?, handler: Handler?): ISplashView?

    fun initSdk(
        application: Application?): Boolean

    fun isShowAd(bundle: Bundle?): Boolean

    /**
     * The two overloads differ only by the optional Bundle. AdProxy forwards each one to its own
     * counterpart rather than routing one through the other.
     */
    fun loadAdStrategy(pos: String?, useId: String?)
    fun loadAdStrategy(pos: String?, useId: String?, bundle: Bundle?)

    fun loadAdStrategyOnce(pos: String?, useId: String?, bundle: Bundle?)

    fun onDestroy()

    fun preloadNativeAd(name: String?, userId: Bundle?, otherInfo: Any?)

    fun preloadRewardVideo(name: String?, userId: Bundle?, otherInfo: Any?)

    fun preloadScreenAd(name: String?, userId: Bundle?, otherInfo: Any?)

    fun setOaid(oaid:String?)

    fun showUnlockChapterWindow(
        activity: Activity?,
        container: ViewGroup?,
        bundle: Bundle?,
        callback: Callback?): IRewardVideoManager?

    fun transact(bundle: Bundle?, callback: Callback?): Bundle?

    fun transactObject(action: Int, obj: Any?, callback: Callback?): Any?

    /**
     * open api，谨慎修改！！！
     */
    fun isShowAd(pos:String?):Boolean

}
