package com.torbedor.incentive.redpackage.base.utils

import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.doTrackEvent
import org.json.JSONObject

/** Sends the incentive screens' events through the page or view that tracks them. */
object TrackUtils {
    fun track(trackable: ITrackable, event: String, params: JSONObject) {
        trackable.doTrackEvent(event, params)
    }
}
