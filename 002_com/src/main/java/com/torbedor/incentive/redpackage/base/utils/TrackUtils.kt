/*
 * Hands the event name and optional JSON params unchanged to the trackable's doTrackEvent
 * extension, callable from Java as a static method.
 */
package com.torbedor.incentive.redpackage.base.utils

import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import org.json.JSONObject

/** The incentive views' way to send an event through their page's tracker. */
object TrackUtils {
    @JvmStatic
    fun track(trackable: ITrackable, event: String, params: JSONObject?) =
        trackable.doTrackEvent(event, params)
}
