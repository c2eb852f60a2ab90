/*
 * Covers a page with one of three states or steps aside. inject adds a full-size StateView over a
 * view or an activity's content. The show methods switch which child is visible, and showContent
 * hides the whole layer. A tap reaches onRetryClickListener only while the retry state is shown.
 */
package com.torbedor.ui.stateview

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A page's state layer over its content: loading, retry (tap to retry), empty, or hidden to show
 * the content.
 */
class StateView(context: Context) : FrameLayout(context) {

    companion object {
        /** Lays a state view over [view] (an activity's content when [view] is its decor or content). */
        @JvmStatic
        fun inject(view: View): StateView {
            // A ViewGroup gets the layer as its own child; any other view must have a ViewGroup
            // parent, which gets the layer instead.
            val parent = (view as? ViewGroup) ?: (view.parent as ViewGroup)
            return StateView(view.context).also {
                // The layer is added last, so in a frame-style parent it draws over the children
                // already there.
                parent.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }

        @JvmStatic
        fun inject(activity: Activity): StateView = inject(activity.findViewById<View>(android.R.id.content))
    }

    var onRetryClickListener: (() -> Unit)? = null

    private val loading = ProgressBar(context)
    private val message = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.DKGRAY)
    }

    init {
        setBackgroundColor(Color.WHITE)
        // Being clickable, the layer catches taps so they never reach the content beneath it.
        isClickable = true
        addView(loading, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // The message fills the whole layer, so a tap anywhere on the retry page counts as a
        // retry.
        addView(message, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        message.setOnClickListener { onRetryClickListener?.invoke() }
    }

    fun showLoading() = show(loading = true, text = null, retry = false)

    fun showRetry() = show(loading = false, text = "加载失败，点击重试", retry = true)

    fun showEmpty() = show(loading = false, text = "暂无内容", retry = false)

    fun showContent() {
        visibility = View.GONE
    }

    private fun show(loading: Boolean, text: String?, retry: Boolean) {
        visibility = View.VISIBLE
        this.loading.visibility = if (loading) View.VISIBLE else View.GONE
        message.visibility = if (text == null) View.GONE else View.VISIBLE
        message.text = text
        // Only the retry page answers a tap.
        message.isClickable = retry
    }
}
