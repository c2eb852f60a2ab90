/*
 * Forwards every ICommercialAdProvider call to the implementation registered with the router, so
 * callers stay unchanged whether or not that implementation is present. getInstance returns one
 * shared instance through the Holder object. The delegate is fetched once, when that instance is
 * built, and each method passes its arguments through unchanged. When no delegate was found,
 * Boolean methods answer false, nullable ones return null and Unit methods do nothing.
 */
package com.torbedor.base.listener

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup

import com.torbedor.base.router.ICommercialAdProvider
import com.torbedor.router.api.Router

class AdProxy: ICommercialAdProvider {
    companion object{
        @JvmStatic
        fun getInstance() = Holder.instance
    }

    /**
     * JVM object initialisation creates the instance only once, on first access through
     * getInstance.
     */
    object Holder{
        val instance = AdProxy()
    }

    @JvmField
    val mRealService: ICommercialAdProvider? = Router.getInstance().getProvider(ICommercialAdProvider.PATH) as? ICommercialAdProvider

    override fun getAdPosManager(
        activity: Activity?,
        container: ViewGroup?,
        bundle: Bundle?,
        callback: Callback?
    ): IAdPosManager? {
        return mRealService?.getAdPosManager(activity, container, bundle, callback)
    }

    override fun getFeedsVideoManager(activity: Activity?, bundle: Bundle?): IAdPosManager? {
        return mRealService?.getFeedsVideoManager(activity, bundle)
    }

    override fun getSplashView(context: Context?, handler: Handler?): ISplashView? {
        return mRealService?.getSplashView(context, handler)
    }

    override fun initSdk(application: Application?): Boolean {
        return mRealService?.initSdk(application) ?: false
    }

    override fun isShowAd(bundle: Bundle?): Boolean {
        return mRealService?.isShowAd(bundle) ?: false
    }

    override fun loadAdStrategy(pos: String?, useId: String?) {
       mRealService?.loadAdStrategy(pos, useId)
    }

    override fun loadAdStrategy(pos: String?, useId: String?, bundle: Bundle?) {
        mRealService?.loadAdStrategy(pos, useId, bundle)
    }

    override fun loadAdStrategyOnce(pos: String?, useId: String?, bundle: Bundle?) {
        mRealService?.loadAdStrategyOnce(pos, useId, bundle)
    }

    override fun onDestroy() {
        mRealService?.onDestroy()
    }

    override fun preloadNativeAd(name: String?, userId: Bundle?, otherInfo: Any?) {
        mRealService?.preloadNativeAd(name, userId, otherInfo)
    }

    override fun preloadRewardVideo(name: String?, userId: Bundle?, otherInfo: Any?) {
        mRealService?.preloadRewardVideo(name, userId, otherInfo)
    }

    override fun preloadScreenAd(name: String?, userId: Bundle?, otherInfo: Any?) {
        mRealService?.preloadScreenAd(name, userId, otherInfo)
    }

    override fun setOaid(oaid: String?) {
        mRealService?.setOaid(oaid)
    }

    override fun showUnlockChapterWindow(
        activity: Activity?,
        container: ViewGroup?,
        bundle: Bundle?,
        callback: Callback?
    ): IRewardVideoManager? {
        return mRealService?.showUnlockChapterWindow(activity, container, bundle, callback)
    }

    override fun transact(bundle: Bundle?, callback: Callback?): Bundle? {
        return mRealService?.transact(bundle, callback)
    }

    override fun transactObject(action: Int, obj: Any?, callback: Callback?): Any? {
        return mRealService?.transactObject(action, obj, callback)
    }

    /**
     * A bare null argument matches both isShowAd overloads, so Kotlin callers must give it a type,
     * either String? or Bundle?.
     */
    override fun isShowAd(pos: String?): Boolean {
        return mRealService?.isShowAd(pos) ?: false
    }

}
