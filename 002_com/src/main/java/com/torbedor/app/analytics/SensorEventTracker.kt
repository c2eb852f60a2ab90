package com.torbedor.app.analytics

import com.torbedor.utils.LOG
import org.json.JSONObject

/** The app's event tracker (Sensors analytics); events go to the log here. */
object SensorEventTracker {
    @JvmStatic
    fun trackEvent(event: String, properties: JSONObject?) {
        LOG.D("SensorEventTracker", "$event $properties")
    }
}
