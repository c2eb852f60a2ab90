package com.torbedor.app.track

import android.view.View
import com.torbedor.utils.LOG
import org.json.JSONObject

/** A view's tracker: each event passes its handler, which returns true to let it go on to the log. */
class ViewTrack(val view: View, private val handler: (ITrackable, String, JSONObject?) -> Boolean) : IViewTrack {
    fun onTrackEvent(node: ITrackable, event: String, json: JSONObject?): Boolean = handler(node, event, json)
}

/** Tracks an event through this node. */
fun ITrackable.doTrackEvent(event: String, json: JSONObject?) {
    if ((this as? ViewTrack)?.onTrackEvent(this, event, json) == false) return
    LOG.D("track", "$event $json")
}

/** Puts the value unless the key is already there. */
fun JSONObject.putIfAbsent(key: String, value: Any?): JSONObject = apply { if (!has(key)) put(key, value) }
