/*
 * Manages one floating widget attached to a FragmentActivity. with() wraps the given
 * BaseFloatView, either in a view wrapper inside rootView or in a dialog wrapper, and registers a
 * lifecycle observer. show(), the temporary hide calls and setClick then act on whichever wrapper
 * or view is currently held. hide() tears everything down and also runs when the activity is
 * destroyed, so with() must be called again before show() can return non-null.
 */
package com.torbedor.incentive.redpackage.floatView.floatManager

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.eva.web.api.webProvider
import com.torbedor.incentive.redpackage.R
import com.torbedor.incentive.redpackage.floatView.BaseFloatView
import com.torbedor.incentive.redpackage.floatView.FloatManagerProxy
import com.torbedor.incentive.redpackage.floatView.dialog.FloatDialogWrapper
import com.torbedor.incentive.redpackage.floatView.dialog.FloatViewWrapper

@SuppressLint("StaticFieldLeak")
class FloatManager {
    private var mActivity: FragmentActivity? = null
    private var floatDialogWrapper: FloatDialogWrapper? = null
    private var floatViewWrapper: FloatViewWrapper? = null

    private var mFloatView: BaseFloatView? = null
    /**
     * Last orientation passed to show(). with() hands it to the new wrapper, so it stays portrait
     * until show() is first called.
     */
    private var orientation = Configuration.ORIENTATION_PORTRAIT

    fun getFloatView(): BaseFloatView? {
        return mFloatView
    }

    fun hide() {
        // The dialog is dismissed only while a float view is held, but the view wrapper is hidden
        // regardless.
        if (mFloatView != null) {
            floatDialogWrapper?.let {
                if (it.isShowing()) {
                    it.dismiss()
                }
            }

        }
       floatViewWrapper?.tempHide()
        // Deregisters from FloatManagerProxy while mActivity is still set, passing an empty name
        // when no float view is held.
        mActivity?.let {
            FloatManagerProxy.removeFloatManager(it, mFloatView?.floatName ?: "")
        }
        mFloatView?.release()
        mFloatView = null
        // The observer must be removed before mActivity is cleared, because it is reached through
        // mActivity.
        mActivity?.lifecycle?.removeObserver(mLifecycleEventObserver)
        mActivity = null
        floatDialogWrapper = null
        floatViewWrapper = null
    }

    fun isShowing(): Boolean {
        // Returns false when no float view is held, since null never equals VISIBLE.
        return mFloatView?.visibility == View.VISIBLE
    }

    fun setClick(listener: BaseFloatView.OnFloatClickListener): FloatManager {
        if (mFloatView!=null){
            mFloatView?.setOnFloatClickListener(listener)
        }
        return this
    }

    private val portraitAnim = Pair(R.anim.anim_web_bottom_in, R.anim.anim_web_bottom_out)

    fun show(orientation: Int): FloatManager? {
        // The orientation is stored even when null is returned, so a later with() still passes it
        // to the wrapper.
        this.orientation = orientation
        if (mFloatView == null){
            return null
        }
        floatDialogWrapper?.show(orientation)
        floatViewWrapper?.show(orientation)
        return this
    }

    fun showWelfareHalf() {
        webProvider().startToH5(
            http().getHostPath(IHttp.Host.H5) + "/mini-video/sukan/welfare.html?hideNav=true&comeFrom=half&scrollToViewTaskType=duration_daily",
            "", false, null
        )
    }
    fun tempForceHide() {
        floatDialogWrapper?.tempHide()
        floatViewWrapper?.tempHide()
    }
    fun tempHide(orientation: Int) {
        // Only non-portrait orientations hide the float. tempForceHide() hides it whatever the
        // orientation.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return
        }
        floatDialogWrapper?.tempHide()
        floatViewWrapper?.tempHide()
    }

    private var useView = true

    fun with(
        activity: FragmentActivity,
        floatView: BaseFloatView?,
        rootView: FrameLayout
    ): FloatManager {
        // With useView true the float is placed inside rootView. Otherwise it is hosted by a
        // dialog, and the other wrapper field is left untouched.
        if (useView) {
            floatViewWrapper = FloatViewWrapper().initView(activity, floatView, rootView, orientation)
        } else {
            floatDialogWrapper = FloatDialogWrapper().initDialog(activity, floatView, orientation)
        }
        mActivity = activity
        mFloatView = floatView
        addLifecycle(activity)
        return this
    }

    /**
     * Kept as a field so hide() can remove the same instance. On ON_DESTROY it runs hide(), which
     * drops the activity and view references.
     */
    private var mLifecycleEventObserver = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            hide()
        }
    }

    private fun addLifecycle(activity: FragmentActivity?) {
        activity?.lifecycle?.addObserver(mLifecycleEventObserver)
    }

}
