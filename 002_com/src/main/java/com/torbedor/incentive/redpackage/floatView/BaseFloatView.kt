/*
 * A FrameLayout base for floating widgets that routes its own clicks to a single float listener
 * and can detach itself; release undoes what setOnFloatClickListener set up.
 */
package com.torbedor.incentive.redpackage.floatView

import android.content.Context
import android.widget.FrameLayout

/** A widget that floats over a page (the coin float, the gold float), known by its floatName. */
open class BaseFloatView(context: Context, val floatName: String) : FrameLayout(context) {

    interface OnFloatClickListener {
        fun onFloatClick(floatView: BaseFloatView)
    }

    private var clickListener: OnFloatClickListener? = null

    fun setOnFloatClickListener(listener: OnFloatClickListener?) {
        clickListener = listener
        // The lambda reads the field on each click, so nulling it in release stops callbacks;
        // setting a listener, even null, still installs a click handler on the view.
        setOnClickListener { clickListener?.onFloatClick(this) }
    }

    /** Drops the click listener and leaves its parent. */
    open fun release() {
        clickListener = null
        setOnClickListener(null)
        (parent as? android.view.ViewGroup)?.removeView(this)
    }
}
