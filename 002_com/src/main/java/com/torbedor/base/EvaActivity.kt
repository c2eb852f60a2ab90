/*
 * Base activity that is the root of the tracking tree. It has no parent node and accepts every
 * event that reaches it, so bubbling stops here. It also offers a page tracker that is built
 * lazily on first use.
 */
package com.torbedor.base

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity
import com.torbedor.app.track.ITrackNode
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.PageTrack
import org.json.JSONObject

/** The app's base activity: the root node of its pages' track tree. */
open class EvaActivity : AppCompatActivity(), ITrackNode {

    /** The page's tracker: events sent through it bubble through this activity. */
    val mViewTrack: IViewTrack by lazy { PageTrack(this) }

    /**
     * Matches the name of Fragment's requireActivity, so code can reach the Activity the same way
     * from a page of either kind.
     */
    fun requireActivity(): Activity = this

    /**
     * Returning true marks the event as handled at the root.
     */
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean = true

    override fun getParentNode(): ITrackNode? = null

    companion object {
        /** The key FragmentActivity saves its fragments' state under. */
        const val FRAGMENTS_TAG = "android:support:fragments"
    }
}
