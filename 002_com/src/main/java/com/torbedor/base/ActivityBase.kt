/*
 * Base activity that gives subclasses a loading, retry, empty and content state view. It also
 * stamps a shared timestamp on create, resume, pause and stop, and adds page name and type to
 * tracking parameters for activities that implement ITrackPage. The show methods do nothing until
 * initStateView has set mStateView. When state is saved, fragment state is removed from the
 * bundle.
 */
package com.torbedor.base

import android.os.Bundle
import android.view.View
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import com.torbedor.app.track.putIfAbsent
import com.torbedor.ui.stateview.StateView
import org.json.JSONObject

abstract class ActivityBase : EvaActivity() {

    var mStateView: StateView? = null

    var statusStop = false

    val SAVED_STATE_TAG = "android:support:fragments"
    private val SAVED_COMPONENTS_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key"


    /**
     * 必须调用次方法传入 View
     */
    open fun initStateView(view: View) {
        val stateView = StateView.inject(view)
        // Retry calls stateViewOnRetryClick only while the network is available; offline, it shows
        // the retry page again.
        stateView.onRetryClickListener = {
            if (requireActivity().isNetworkAvailable()) {
                stateViewOnRetryClick()
            } else {
                showStateViewRetry()
            }
        }
        // The view starts in loading, so subclasses switch it to content, empty or retry
        // themselves.
        stateView.showLoading()
        mStateView = stateView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        updateLifecycleTime()
    }

    override fun onPause() {
        super.onPause()
        updateLifecycleTime()
    }

    override fun onStop() {
        super.onStop()
        updateLifecycleTime()
    }

    override fun onResume() {
        super.onResume()
        if (this is ITrackPage) {
            // Only pages that implement ITrackPage send the resume tracking event.
            mViewTrack.doTrackEvent("__event_page_on_resume", null)
        }
        updateLifecycleTime()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // 不保存 Fragment 状态，避免重建时自动恢复
        outState.putParcelable(FRAGMENTS_TAG, null)
        // Also removes the fragment entry from the saved-state registry bundle, if that bundle
        // exists, so neither store brings fragments back.
        val bundle = outState.getBundle(SAVED_COMPONENTS_KEY)
        bundle?.remove(SAVED_STATE_TAG)
    }

    open fun stateViewOnRetryClick() {}

    /**
     * 显示loading页
     */
    open fun showStateViewLoading() {
        mStateView?.showLoading()
    }

    /**
     * 显示重试页
     */
    open fun showStateViewRetry() {
        mStateView?.showRetry()
    }

    /**
     * 显示无内容页
     */
    open fun showStateViewEmpty() {
        mStateView?.showEmpty()
    }

    /**
     * 显示内容页
     */
    open fun showStateViewContent() {
        mStateView?.showContent()
    }

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
        if (this is ITrackPage) {
            // putIfAbsent keeps page values the caller already set; the method returns true for
            // every event.
            params?.run { putIfAbsent("page", getPageName()) }
            params?.run { putIfAbsent("page_type", getPageType()) }
        }
        return true
    }

    companion object {
        @JvmField
        var currentTime = 0L

        @JvmStatic
        fun updateLifecycleTime() {
            currentTime = System.currentTimeMillis()
        }
    }


}
