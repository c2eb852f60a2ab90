/*
 * Wraps a title-less Dialog with a transparent background around a layout inflated at
 * construction, and relays show and dismiss to one optional listener. Subclasses supply
 * getLayoutId and initView, and both run during the base constructor.
 */
package com.torbedor.incentive.redpackage.base.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.FrameLayout

/**
 * A dialog built from a layout. The layout is inflated and handed to initView when the dialog is
 * created, so values a subclass sets on its views before show() are what show() displays.
 */
abstract class BaseDialogView(val context: Context) {

    /** Set when the dialog is closed to open another page; passed to onDismiss. */
    var isDismissByToOtherPage = false

    private var onShowOrDismissListener: OnShowOrDismissListener? = null
    /**
     * Inflated against a throwaway FrameLayout so the root's layout params are built without
     * attaching it; setContentView then uses them.
     */
    private val contentView: View = LayoutInflater.from(context).inflate(getLayoutId(), FrameLayout(context), false)
    private val dialog = Dialog(context).apply {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(contentView, contentView.layoutParams)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // isDismissByToOtherPage is read at dismissal time, so set it before calling dismiss().
        setOnDismissListener { onShowOrDismissListener?.onDismiss(isDismissByToOtherPage) }
    }

    init {
        // Runs inside the base constructor, before any subclass property initializer, so initView
        // should rely on contentView rather than on subclass fields.
        initView(contentView)
    }

    abstract fun getLayoutId(): Int

    abstract fun initView(contentView: View?)

    open fun show() {
        dialog.show()
        // onShow is called right after dialog.show(), while onDismiss comes from the dialog's own
        // listener.
        onShowOrDismissListener?.onShow()
    }

    fun dismiss() {
        if (dialog.isShowing) dialog.dismiss()
    }

    fun isShowing(): Boolean = dialog.isShowing

    fun isLandScape(): Boolean =
        context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    fun setOnShowOrDismissListener(listener: OnShowOrDismissListener?) {
        onShowOrDismissListener = listener
    }

    interface OnShowOrDismissListener {
        fun onShow()
        fun onDismiss(isGotoOtherPage: Boolean)
    }
}
