/*
 * Starts loading a bottom banner as soon as it is built, and forwards the page's resume, pause and
 * destroy to it.
 */
package com.torbedor.shortplay.ad.provider

import android.app.Activity
import android.view.ViewGroup
import com.torbedor.shortplay.ad.PosStrategyManager
import com.torbedor.shortplay.ad.ad_render.IAdListener
import com.torbedor.shortplay.ad.bottombanner.BottomBannerAd

/** A page's bottom banner: each ad it loads replaces the one shown in the container. */
class AdPosManager(private val activity: Activity, private val container: ViewGroup, position: String) : com.torbedor.ad.api.IAdPosManager {

    /**
     * The listener reads adPos only when the ad calls back, which happens after this property is
     * set.
     */
    val adPos: BottomBannerAd = BottomBannerAd(activity, position, PosStrategyManager(position), object : IAdListener {
        override fun onAdLoaded() {
            // Without a view, the current banner stays. Otherwise the old views are removed first,
            // so the container holds one ad.
            val view = adPos.getAdView(activity, null) ?: return
            container.removeAllViews()
            container.addView(view)
            adPos.onAdShow(activity, null)
        }

        override fun onAdLoadFail() {}
        override fun onAdLoadComplete() {}

        override fun onAdDismiss() {
            container.removeAllViews()
        }
    })

    init {
        adPos.loadAd(false, null)
    }

    override fun onResume() = adPos.onPageResume()

    override fun onPause() = adPos.onPagePause()

    override fun onDestroy() = adPos.onDestroy()
}
