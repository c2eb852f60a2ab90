/*
 * Shows a popup centered on an activity's window with text written into the tv_amount view of its
 * content; show() sets the text before displaying, and showText reads the same view back.
 */
package com.torbedor.incentive.redpackage.floatView

import android.app.Activity
import android.view.Gravity
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.torbedor.incentive.redpackage.R

class RewardPop(contentView: View?, width: Int, height: Int) : PopupWindow(contentView, width, height) {

    /**
     * Does nothing when the content view or its tv_amount is absent.
     */
    private fun setText(text: String) {
        if (contentView == null) return
        val tv = contentView.findViewById<TextView>(R.id.tv_amount) ?: return
        tv.text = text
    }

    val showText: String?
        get() = contentView.findViewById<TextView>(R.id.tv_amount)?.text?.toString()

    override fun setContentView(contentView: View) {
        super.setContentView(contentView)
    }

    fun show(context: Activity, text: String) {
        setText(text)
        showAtLocation(context.window.decorView, Gravity.CENTER, 0, 0)
    }
}
