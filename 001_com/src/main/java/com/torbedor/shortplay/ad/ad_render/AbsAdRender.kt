/*
 * Builds an ad's view from a BaseAdEntity: BottomBannerAdRender lays out a row with the title and
 * an optional button, registers the row with the network, and relays its show and click events to
 * IAdRenderListener keyed by source and request id. adEntity is set once rendering begins, and
 * adView once it ends.
 */
package com.torbedor.shortplay.ad.ad_render

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.cy.common.base.creative.IAdInteractionListener
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.torbedor.shortplay.ad.ad_render.entity.BaseAdEntity

/** Draws one ad and holds its view until destroyed. */
abstract class AbsAdRender<T : BaseAdEntity<*>> {
    var adView: View? = null
        protected set
    var adEntity: T? = null
        protected set

    /** The ad's view, or null when it cannot be drawn. */
    abstract fun render(activity: Activity?, adEntity: T, listener: IAdRenderListener?, container: ViewGroup?, extras: Bundle?): View?

    open fun onAdShow(activity: Activity?, bundle: Bundle?) {}
    open fun onVideoPause() {}
    open fun onVideoResume() {}

    /** Releases the ad; its view stays readable so a caller can still detach it. */
    open fun onDestroy() {}
}

/** The player's bottom banner: the ad's title and, when the strategy says so, its button. */
class BottomBannerAdRender : AbsAdRender<BaseAdEntity<ISelfRenderEntity>>() {
    private var cta: Button? = null

    override fun render(
        activity: Activity?, adEntity: BaseAdEntity<ISelfRenderEntity>, listener: IAdRenderListener?,
        container: ViewGroup?, extras: Bundle?,
    ): View? {
        // Without an activity nothing is built, and adView and adEntity keep their earlier values.
        if (activity == null) return null
        this.adEntity = adEntity
        val ad = adEntity.entity
        val root = LinearLayout(activity).apply {
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(Color.rgb(40, 40, 48))
            // The title takes weight 1 of a zero width, so it fills whatever the button leaves.
            addView(TextView(activity).apply { text = ad.title; setTextColor(Color.WHITE) },
                LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        if (adEntity.isShowCTR) {
            // The button clicks root, the registered view, so a tap on it goes through root's
            // click handling.
            cta = Button(activity).apply { text = "查看详情"; setOnClickListener { root.performClick() } }
            root.addView(cta)
        }
        ad.registerView(root, object : IAdInteractionListener {
            override fun onAdShow() {
                listener?.onAdShow(ad.adSource, ad.scheduleId, null)
                // One network show is reported both as show and as expose, with the same ids.
                listener?.onAdExpose(ad.adSource, ad.scheduleId, null)
            }

            override fun onAdClick() {
                listener?.onAdClick(ad.adSource, ad.scheduleId, null)
            }
        })
        // The row is registered with the network before the listener hears of it.
        listener?.onAdRegister(ad.adSource, ad.scheduleId, null, root)
        adView = root
        return root
    }

    fun performClickCTR() {
        // Does nothing when the strategy hid the button or after onDestroy.
        cta?.performClick()
    }

    override fun onDestroy() {
        super.onDestroy()
        cta = null
    }
}
