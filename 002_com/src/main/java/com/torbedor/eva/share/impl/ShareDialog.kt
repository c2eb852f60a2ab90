/*
 * A bottom sheet dialog that offers share targets, inflated from dialog_share. Both constructors
 * run init, which sets that layout as the content, makes the window full width, transparent and
 * bottom-anchored with the bottomAnim animation, and lets outside touches cancel it. init then
 * looks up the six text views and registers the dialog itself as their click listener. onClick
 * picks a branch by comparing the clicked view with those fields, and the cancel view dismisses
 * the dialog.
 */
package com.torbedor.eva.share.impl

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

class ShareDialog : Dialog, View.OnClickListener {
    @JvmField
    var rootView: View? = null
    @JvmField
    var tvWechatCircle: TextView? = null
    @JvmField
    var tvWechat: TextView? = null
    @JvmField
    var tvQq: TextView? = null
    @JvmField
    var tvQzone: TextView? = null
    @JvmField
    var tvWb: TextView? = null
    @JvmField
    var tvCancel: TextView? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId) {
        init()
    }

    private fun init() {
        // Inflated without a parent, so the root's own layout params are not applied; the window
        // size comes from setLayout below.
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null, false)
        rootView?.let {
            setContentView(it)
        }
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.BOTTOM)
            setWindowAnimations(R.style.bottomAnim)
        }
        this.setCanceledOnTouchOutside(true)

        // findViewById returns null for an id missing from the layout, and the safe calls below
        // then skip attaching a listener for it.
        tvCancel = rootView?.findViewById<TextView>(R.id.tv_cancel)
        tvWechatCircle = rootView?.findViewById<TextView>(R.id.tv_wechat_circle)
        tvWechat = rootView?.findViewById<TextView>(R.id.tv_wechat)
        tvQq = rootView?.findViewById<TextView>(R.id.tv_qq)
        tvQzone = rootView?.findViewById<TextView>(R.id.tv_qzone)
        tvWb = rootView?.findViewById<TextView>(R.id.tv_wb)

        tvCancel?.setOnClickListener(this)
        tvWechatCircle?.setOnClickListener(this)
        tvWechat?.setOnClickListener(this)
        tvQq?.setOnClickListener(this)
        tvQzone?.setOnClickListener(this)
        tvWb?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Views use reference equality, so each branch matches only the exact view instance stored
        // in that field.
        when (v) {
            tvCancel -> {
                dismiss()
            }
            tvWechatCircle -> {

            }
            tvWechat -> {

            }
            tvQq -> {

            }
            tvQzone -> {

            }
            tvWb -> {

            }
            else -> {

            }

        }
    }

}
