/*
 * Collects app events in memory. trackEvent merges properties into each event and queues it, and
 * flush logs the queue and moves it to sent. The super properties, the dynamic provider and the
 * login id that are set before an event all shape that event; the config passed to init is only
 * stored.
 */
package com.torbedor.app.analytics

import android.app.Application
import com.torbedor.utils.LOG
import org.json.JSONObject

/** Where and how events are reported. */
data class SensorEventConfig(
    val serverUrl: String,
    val dependSuperProperties: List<String> = emptyList(),
    val dependEvents: List<String> = emptyList(),
    val enableDeviceId: Boolean = false
)

/**
 * The app's event tracker. The Sensors analytics SDK it hands events to is not in this build:
 * events, with the super properties merged in, queue here and flush() writes them to the log.
 */
object SensorEventTracker {
    private const val TAG = "SensorEventTracker"
    private const val MAX_SENT = 200

    var config: SensorEventConfig? = null
        private set
    var loginId: String? = null
        private set
    /**
     * Each register call merges into this object, and a key already present is overwritten.
     */
    private val superProperties = JSONObject()
    private var dynamicSuperProperties: (() -> JSONObject?)? = null
    private val pending = ArrayList<Pair<String, JSONObject>>()

    /** The events flushed so far, oldest first (the last [MAX_SENT]). */
    val sent = ArrayList<Pair<String, JSONObject>>()

    fun init(app: Application, config: SensorEventConfig) {
        this.config = config
    }

    @Synchronized
    fun registerSuperProperties(properties: JSONObject) {
        properties.keys().forEach { superProperties.put(it, properties.opt(it)) }
    }

    fun registerDynamicSuperProperties(properties: () -> JSONObject?) {
        dynamicSuperProperties = properties
    }

    fun login(id: String?) {
        loginId = id
    }

    @Synchronized
    fun trackEvent(event: String, properties: JSONObject?) {
        // Later sources win, in this order: super properties, then dynamic properties, then the
        // event's own, then login_id. For example, super a=1, dynamic a=2 and event a=3 give a=3.
        val merged = JSONObject()
        superProperties.keys().forEach { merged.put(it, superProperties.opt(it)) }
        // The dynamic provider runs inside the lock on every event, and a null result adds
        // nothing.
        dynamicSuperProperties?.invoke()?.let { d -> d.keys().forEach { merged.put(it, d.opt(it)) } }
        properties?.let { p -> p.keys().forEach { merged.put(it, p.opt(it)) } }
        // An empty login id is left out, while a non-empty one overwrites any login_id the event
        // set.
        loginId?.takeIf { it.isNotEmpty() }?.let { merged.put("login_id", it) }
        pending.add(event to merged)
    }

    @Synchronized
    fun flush() {
        pending.forEach { (event, properties) -> LOG.I(TAG, "$event $properties") }
        sent.addAll(pending)
        pending.clear()
        // Keeps only the newest MAX_SENT events: 190 sent plus 20 flushed makes 210, so the oldest
        // 10 are removed.
        while (sent.size > MAX_SENT) sent.removeAt(0)
    }
}
