/*
 * Moves a float view from any old parent into the given FrameLayout at its bottom end, hidden
 * until show; show and tempHide then only switch its visibility.
 */
package com.torbedor.incentive.redpackage.floatView.dialog

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.torbedor.incentive.redpackage.floatView.BaseFloatView
import com.torbedor.utils.extension.dpToPx

/** Shows a float view inside the page's own layout, at its lower right. */
class FloatViewWrapper {
    private var floatView: BaseFloatView? = null

    fun initView(activity: FragmentActivity, floatView: BaseFloatView?, rootView: FrameLayout, orientation: Int): FloatViewWrapper {
        // A null view adds nothing and keeps whatever view an earlier call set.
        this.floatView = floatView ?: return this
        (floatView.parent as? ViewGroup)?.removeView(floatView)
        floatView.visibility = View.GONE
        // Kept 12 dp from the end edge and 120 dp from the bottom, converted to pixels for the
        // layout params.
        rootView.addView(floatView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.BOTTOM
        ).apply { setMargins(0, 0, 12.dpToPx().toInt(), 120.dpToPx().toInt()) })
        return this
    }

    fun show(orientation: Int) {
        floatView?.visibility = View.VISIBLE
    }

    fun tempHide() {
        floatView?.visibility = View.GONE
    }
}
