/*
 * A static wrapper for Java callers that hands the event name and optional JSON params to the
 * node's doTrackEvent extension.
 */
package com.torbedor.modulep.track

import com.torbedor.app.track.ITrackNode
import com.torbedor.app.track.doTrackEvent
import org.json.JSONObject

/** A plugin's side of tracking: its events go to the host's tracker through the plugin's node. */
object PluginTrackClient {

    @JvmStatic
    fun doTrackEvent(plugin: String, node: ITrackNode, event: String, params: JSONObject?) =
        node.doTrackEvent(event, params)
}
