/*
 * Builds the splash ad view. loadAd fetches one self-render ad from the cache or a fresh load.
 * show draws the ad's title and a skip button, registers the view with the ad and schedules the
 * end. done sends the finishing message at once. The destroyed flag silences late callbacks, so a
 * load that returns after destroy sends nothing.
 */
package com.torbedor.shortplay.ad.splash

import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.view.Gravity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdInteractionListener
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.torbedor.ad.api.ISplashView

/**
 * The splash ad: loads one ad at SPLASH, shows it with a skip button for SHOW_TIME, then tells the
 * splash screen through its handler: 31 when rendered, 22 when done (shown, skipped or failed).
 */
class SplashAdView(context: Context, private val handler: Handler) : FrameLayout(context), ISplashView {

    companion object {
        const val REQUEST_POS = "GROUP_SPLASH"
        const val POSITION = "SPLASH"
        const val SHOW_TIME = 5000L
        const val MSG_RENDER = 31
        const val MSG_DONE = 22
    }

    /**
     * Only destroy sets this. Once it is set, done sends nothing and a fetched ad is not drawn.
     */
    private var destroyed = false

    init {
        setBackgroundColor(Color.rgb(20, 20, 24))
    }

    override fun initAdManager() {}

    override fun loadAd(): Boolean {
        // false tells the caller that no load was started, so no message will follow.
        val load = CYAdSDK.getSelfRenderLoad() ?: return false
        val param = FlowLoadParam.Builder(LoadMode.GetCacheOrLoadToCacheTryReturn).setContext(context)
            .setLoadCount(1).setRequestPos(REQUEST_POS).setExposePos(POSITION).build()
        load.loadAd(param, object : IAdLoadListener<List<ISelfRenderEntity>> {
            override fun onAdFetched(effectiveList: List<ISelfRenderEntity>) {
                val ad = effectiveList.firstOrNull()
                // A missing ad ends the splash at once instead of waiting SHOW_TIME.
                if (ad == null || destroyed) done() else show(ad)
            }

            override fun onFail(error: Error) = done()
        })
        return true
    }

    private fun show(ad: ISelfRenderEntity) {
        addView(TextView(context).apply {
            text = ad.title
            setTextColor(Color.WHITE)
            gravity = Gravity.CENTER
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(Button(context).apply {
            text = "跳过"
            setOnClickListener { done() }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP or Gravity.END))
        // MSG_RENDER goes out only when the ad reports its show, not when the views are added.
        ad.registerView(this, object : IAdInteractionListener {
            override fun onAdShow() {
                handler.sendEmptyMessage(MSG_RENDER)
            }

            override fun onAdClick() {}
        })
        // Without a skip or a failure, the splash ends 5000 ms after drawing.
        handler.sendEmptyMessageDelayed(MSG_DONE, SHOW_TIME)
    }

    private fun done() {
        if (destroyed) return
        // The pending delayed message is dropped first, so a skip sends one MSG_DONE now instead
        // of leaving a second one for later.
        handler.removeMessages(MSG_DONE)
        handler.sendEmptyMessage(MSG_DONE)
    }

    override fun onResume() {}

    override fun destroy() {
        destroyed = true
        // Dropping the queued MSG_DONE means the splash screen gets none after destroy.
        handler.removeMessages(MSG_DONE)
        removeAllViews()
    }
}
