/*
 * Moves a float view out of its current parent into a borderless Dialog window placed at the
 * bottom end of the screen. initDialog has to run first, since show, tempHide and dismiss act only
 * on what it built; tempHide hides both window and view, show brings both back, and dismiss ends
 * the window.
 */
package com.torbedor.incentive.redpackage.floatView.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.torbedor.incentive.redpackage.floatView.BaseFloatView

/** Shows a float view in its own window at the page's lower right; touches outside go to the page. */
class FloatDialogWrapper {
    private var dialog: Dialog? = null
    private var floatView: BaseFloatView? = null

    fun initDialog(activity: FragmentActivity, floatView: BaseFloatView?, orientation: Int): FloatDialogWrapper {
        // A null view returns before anything is assigned, so earlier state, if any, stays as it
        // was.
        this.floatView = floatView ?: return this
        (floatView.parent as? ViewGroup)?.removeView(floatView)
        dialog = Dialog(activity).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            // A view can have only one parent, which is why it is removed from its old one first.
            setContentView(floatView)
            setCanceledOnTouchOutside(false)
            window?.run {
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                setGravity(Gravity.END or Gravity.BOTTOM)
                clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                // FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the page beneath, and
                // with dimming cleared the page looks as it did.
                addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            }
        }
        return this
    }

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun show(orientation: Int) {
        floatView?.visibility = View.VISIBLE
        dialog?.show()
    }

    fun tempHide() {
        floatView?.visibility = View.GONE
        dialog?.hide()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
