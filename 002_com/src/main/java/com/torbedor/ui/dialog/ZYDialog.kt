/*
 * Builds dialogs: newDialog returns a Builder that collects the content view, gravity, width, dim
 * and transparency, and create() makes a dialog that keeps that Builder. The cancel flags are
 * applied in create(), while the rest is read in onCreate at first show, so Builder changes made
 * between create() and show() still take effect.
 */
package com.torbedor.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window

/** The app's dialog: a content view in a window placed and sized as [Builder] says. */
class ZYDialog private constructor(context: Context, private val builder: Builder) : Dialog(context) {

    companion object {
        /**
         * A null context fails here with IllegalArgumentException instead of failing later inside
         * the dialog.
         */
        @JvmStatic
        fun newDialog(context: Context?): Builder = Builder(requireNotNull(context) { "ZYDialog needs a context" })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This has to happen before any content is set, so it runs ahead of super.onCreate and
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        // A view can have only one parent, so the content is first detached from any earlier one;
        // this lets the same view be shown again.
        builder.content?.let { content ->
            (content.parent as? ViewGroup)?.removeView(content)
            setContentView(content)
        }
        window?.run {
            if (builder.transparent) setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(builder.gravity)
            builder.dimAmount?.let { setDimAmount(it) }
            // The width is the Builder's if one was set, otherwise wrap content; the height always
            // wraps content.
            setLayout(builder.windowWidth ?: ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    class Builder internal constructor(private val context: Context) {
        internal var content: View? = null
        internal var gravity = Gravity.CENTER
        internal var windowWidth: Int? = null
        internal var dimAmount: Float? = null
        internal var transparent = false
        private var cancelable = true
        private var canceledOnTouchOutside = true

        fun setGravity(gravity: Int) = apply { this.gravity = gravity }
        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun setCanceledOnTouchOutside(cancel: Boolean) = apply { canceledOnTouchOutside = cancel }
        fun setWindowWidth(width: Int) = apply { windowWidth = width }
        fun setRootView(view: View) = apply { content = view }
        fun setContent(view: View) = apply { content = view }
        fun setTransparent(transparent: Boolean) = apply { this.transparent = transparent }
        fun setDimAmount(amount: Float) = apply { dimAmount = amount }

        fun create(): ZYDialog = ZYDialog(context, this).apply {
            setCancelable(cancelable)
            setCanceledOnTouchOutside(canceledOnTouchOutside)
        }
    }
}
