/*
 * Forwards every IAdProvider call to one provider looked up through Router, so callers in this
 * module can use the object without knowing which ad plugin is behind it. The provider is resolved
 * once, when the object is first accessed, from IAdProvider.path. IAdProvider.init must therefore
 * have set the plugin name before then, and later changes to that name do not reach this object.
 */
package com.torbedor.ad.api

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import com.torbedor.ad.api.router.IAdProvider
import com.torbedor.router.api.Router

/**
 * ad provider的指向服务.代理方式实现IAdProvider外观
 * 目标ad provider在外观类加载时确定. 如果需要更改，则重启应用啊
 */

internal object AdProxy:IAdProvider {

    const val TAG = "AdProxy"

    /**
     * Set by getProvider while the object initializes; because it is a public var, reassigning it
     * redirects every later forwarded call.
     */
    @JvmField
    var mRealService: IAdProvider = getProvider()

    override fun initSdk(from: String?): Boolean {
       return mRealService.initSdk(from)
    }

    override fun loadAdStrategy(from: String?) {
        return mRealService.loadAdStrategy(from)
    }

    override fun loadAdStrategyExtra(from: String?, bundle: Bundle?) {
        return mRealService.loadAdStrategyExtra(from,bundle)
    }

    override fun transact(`in`: Bundle, callback: Callback?): Bundle? {
        return mRealService.transact(`in`, callback)
    }

    override fun transactObject(action: Int, `in`: Any?, callback: Callback?): Any? {
        return mRealService.transactObject(action,`in`,callback)
    }

    override fun isShowAd(bundle: Bundle?): Boolean {
        return mRealService.isShowAd(bundle)
    }

    override fun getAdPosManager(activity: Activity?, container: ViewGroup?, bundle: Bundle?, callback: Callback?): IAdPosManager? {
        return mRealService.getAdPosManager(activity,container,bundle,callback)
    }

    override fun getSplashView(context: Context, handler: Handler): ISplashView? {
        return mRealService.getSplashView(context,handler)
    }

    override fun getFeedsVideoManager(activity: Activity?, bundle: Bundle?): IAdPosManager? {
       return mRealService.getFeedsVideoManager(activity,bundle)
    }

    override fun queryFunction(functionKey: String?): Boolean {
       return mRealService.queryFunction(functionKey)
    }

    override fun setOaid(oaid: String?) {
        mRealService.setOaid(oaid)
    }

    /**
     * The spread operator passes args on as separate arguments, so the target receives the same
     * argument list rather than one array.
     */
    override fun transact(functionKey: String?, vararg args: Any?): Any? {
       return mRealService.transact(functionKey,*args)
    }

    override fun onDestroy() {
        mRealService.onDestroy()
    }
    override fun showUnlockChapterWindow(activity: Activity?, container: ViewGroup?, bundle: Bundle?, callback: Callback?): IRewardVideoManager? {
       return mRealService.showUnlockChapterWindow(activity, container, bundle, callback)
    }

    /**
     * If Router returns null or anything that is not an IAdProvider, the cast throws and
     * initialization of this object fails.
     */
    private fun getProvider(): IAdProvider {
        return Router.getInstance().getProvider(IAdProvider.path) as IAdProvider
    }
}
