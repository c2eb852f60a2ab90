/*
 * Base fragment that joins the tracking tree: it accepts the events that reach it and names its
 * parent node.
 */
package com.torbedor.base

import androidx.fragment.app.Fragment
import com.torbedor.app.track.ITrackNode
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.PageTrack
import org.json.JSONObject

/** The app's base fragment: a node of the track tree under its parent fragment or activity. */
open class FragmentBase : Fragment(), ITrackNode {

    /** The page's tracker: events sent through it bubble through this fragment. */
    val mViewTrack: IViewTrack by lazy { PageTrack(this) }

    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean = true

    /**
     * Prefers the enclosing fragment, then the host activity; null when neither is a track node or
     * the fragment is detached.
     */
    override fun getParentNode(): ITrackNode? = parentFragment as? ITrackNode ?: activity as? ITrackNode
}
