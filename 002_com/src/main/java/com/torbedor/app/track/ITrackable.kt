/*
 * Event tracking through a tree of nodes. A ViewTrack finds the fragment or activity showing its
 * view as its parent, and a PageTrack makes its page the next node. defaultBubbleStrategy walks
 * from a trackable up through getParentNode, letting each node amend the params or stop the walk.
 * doTrackEvent hands an event to the global tracker.
 */
package com.torbedor.app.track

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import org.json.JSONObject

/** Something events are tracked through (a page or a view). */
interface ITrackable

/**
 * A node of the track tree: a view, a fragment or an activity. An event bubbles from the node it
 * is sent through up to the activity; each node may add to its params, and one that returns false
 * stops the bubbling.
 */
interface ITrackNode : ITrackable {
    fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean
    fun getParentNode(): ITrackNode?
}

/** A view's tracker. */
interface IViewTrack : ITrackable, ITrackNode

/** A tracker that stands for a page: [trackPage] is the page it names. */
interface IPageTrack : ITrackable {
    val trackPage: ITrackPage?
}

/** Sends events out (the analytics tracker). */
interface ITracker {
    fun trackEvent(trackable: ITrackable, event: String, params: JSONObject?, flush: Boolean)
}

/** The tracker events go to; set once analytics is initialised. Events sent before are dropped. */
@Volatile
var tracker: ITracker? = null

fun ITrackable.doTrackEvent(event: String, params: JSONObject?, flush: Boolean = false) {
    tracker?.trackEvent(this, event, params, flush)
}

/** Walks the event up from [trackable]'s node; false when a node stopped it. */
fun defaultBubbleStrategy(trackable: ITrackable, event: String, params: JSONObject?): Boolean {
    // A trackable that is not a node passes straight through as true.
    var node = trackable as? ITrackNode
    while (node != null) {
        // Each node gets the original trackable, not itself, so it can tell where the event
        // started.
        if (!node.onTrackEvent(trackable, event, params)) return false
        node = node.getParentNode()
    }
    return true
}

/** Puts [value] under [key] only when the key is not there yet. */
fun JSONObject.putIfAbsent(key: String, value: Any?): JSONObject {
    // Lets outer nodes add defaults without overwriting what an inner node already set.
    if (!has(key)) put(key, value)
    return this
}

/** A view's node: [onEvent] handles the events; its parent is the fragment or activity showing the view. */
open class ViewTrack(
    val view: View?,
    private val onEvent: (ITrackable, String, JSONObject?) -> Boolean
) : IViewTrack {
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?): Boolean =
        onEvent(trackable, event, params)

    override fun getParentNode(): ITrackNode? {
        val v = view ?: return null
        // findFragment throws when the view is not inside a fragment; the failure is caught, and
        // the activity is tried instead.
        val fragment = runCatching { FragmentManager.findFragment<Fragment>(v) }.getOrNull()
        // A fragment that is not an ITrackNode also falls through to the activity.
        return fragment as? ITrackNode ?: v.context.activity() as? ITrackNode
    }

    private fun Context.activity(): Activity? {
        var c: Context? = this
        // Unwraps context wrappers until an Activity appears; a context with no Activity in its
        // chain gives null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}

/** A page's (activity's or fragment's) own tracker: events sent through it bubble from the page. */
class PageTrack(private val page: ITrackNode) : IViewTrack, IPageTrack {
    override val trackPage: ITrackPage? get() = page as? ITrackPage
    /**
     * Always true, so bubbling always goes on to the page itself.
     */
    override fun onTrackEvent(trackable: ITrackable, event: String, params: JSONObject?) = true
    override fun getParentNode(): ITrackNode = page
}
