/*
 * Shows one tip banner at a time at the top of an activity's content frame and removes it again.
 * The view is held weakly, so a finished activity can still be collected.
 */
package com.torbedor.base.permission

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import java.lang.ref.WeakReference

/** A banner at the top of the screen telling why a permission is asked while the system asks it. */
object PermissionHead {

    private var head: WeakReference<View>? = null

    fun showReadPhoneStateTip(activity: Activity, tip: String) {
        // Any earlier banner is removed first, so there is never more than one.
        removeView()
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = TextView(activity).apply {
            text = tip
            setTextColor(Color.WHITE)
            setBackgroundColor(0xE6333333.toInt())
            // 12dp: at density 3.0, for example, this is 36 px.
            val padding = (12 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
        }
        // Added last so it draws above the page content, with the layout gravity pinning it to the
        // top.
        content.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        head = WeakReference(view)
    }

    fun removeView() {
        // Also works after the activity is gone: a cleared reference or a view with no parent is
        // simply forgotten.
        head?.get()?.let { (it.parent as? ViewGroup)?.removeView(it) }
        head = null
    }
}
