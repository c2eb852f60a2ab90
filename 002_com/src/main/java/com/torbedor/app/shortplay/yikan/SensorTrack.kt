/*
 * Routes app analytics events to SensorEventTracker and keeps track of the page they came from.
 * initTracker configures the tracker, registers fixed and per-event super properties, and logs in
 * with the account name. Each trackEvent call either handles an internal "__" command locally or
 * enriches the params in doTrackEvent and sends them. When a page resumes, onResumedPage's
 * observer moves the page being left into lastResumePageName and lastResumePageType, which later
 * events report as from_page.
 */
package com.torbedor.app.shortplay.yikan

import android.app.Application
import android.os.Build
import android.util.Log
import com.torbedor.app.account.api.IAccount
import com.torbedor.app.account.api.account
import com.torbedor.app.analytics.SensorEventConfig
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.device.api.IDevice
import com.torbedor.app.device.api.device
import com.torbedor.app.host.api.IHost
import com.torbedor.app.host.api.host
import com.torbedor.app.net.param
import com.torbedor.app.shortvideo.init.SENSOR_SERVER_URL
import com.torbedor.app.track.IPageTrack
import com.torbedor.app.track.ITrackPage
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.ITracker
import com.torbedor.app.track.defaultBubbleStrategy
import com.torbedor.app.track.putIfAbsent
import org.json.JSONObject
import java.util.UUID
import java.util.concurrent.atomic.AtomicLong
import kotlin.properties.Delegates

object SensorTrack : ITracker {

    /**
     * Each assignment copies the page being replaced, not the new one, into the last-resume
     * fields. For example, resuming A and then B leaves lastResumePageName as A while B is
     * current. A null old value leaves the fields unchanged.
     */
    private var onResumedPage: ITrackPage? by Delegates.observable(null) { _, old: ITrackPage?, _ ->
        if (old != null) {
            lastResumePageName = old.pageName
            lastResumePageType = old.pageType
        }
    }

    var lastResumePageName: String? = null
    var lastResumePageType: String? = null

    /** The page resumed now (the from_page of an event sent from it): name and type. */
    fun getCurrentOnResumePageInfo(): Pair<String?, String?> =
        Pair(onResumedPage?.pageName, onResumedPage?.pageType)

    private val dependLoginEvents by lazy {
        createDependLoginEvents()
    }

    /**
     * The default lazy is synchronized, so concurrent first reads still share one UUID.
     */
    val sessionId by lazy {
        createSessionId()
    }

    private fun doTrackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject,
        flush: Boolean
    ) {
        // Blank strings are stripped only after this step and the from_page fields are added, so
        // blank values from the caller or added here never reach the tracker.
        defaultBubbleStrategy(trackable, event, params)
        params.run {
            putIfNotEmpty("from_page", lastResumePageName)
            putIfNotEmpty("from_page_type", lastResumePageType)
            putIfNotEmpty("tracking_type", getTrackingType(event))
            removeEmptyValue()
            Log.e("ZYTrack", "$event  $this")
            SensorEventTracker.trackEvent(event, this)
            if (flush) SensorEventTracker.flush()
        }
    }

    /**
     * The first matching branch wins. "task_toufang_open_time" gives "toufang", not "time", and
     * "click_cover_time" gives "time", not "element_click".
     */
    private fun getTrackingType(event: String): String {
        return when {
            "init_app" == event -> "init"
            "task_connection_getorderid" == event -> "con"
            "pop_window" == event -> "popwindow"
            "click_window" == event -> "clickwindow"
            event.startsWith("task_toufang_") -> "toufang"
            event.endsWith("_time") -> "time"
            event.startsWith("click_") && event.endsWith("_content") -> "element_click"
            event.startsWith("get_") && event.endsWith("_content") -> "element_exposure"
            event.startsWith("enter_") && event.endsWith("_page") -> "page_exposure"
            else -> "other"
        }
    }

    private fun onPageResume(page: Any?) {
        // Skipping a repeat keeps the observer from setting from_page to the page that is still
        // current. Values that are not ITrackPage, including null, are ignored and leave the
        // current page in place.
        if (onResumedPage == page) {
            return
        }
        if (page is ITrackPage) {
            onResumedPage = page
        }
    }

    fun JSONObject.putIfNotEmpty(target: String, content: String?) {
        // Null and empty content are skipped. Whitespace-only content is written here and later
        // dropped by removeEmptyValue.
        if (!content.isNullOrEmpty()) {
            putIfAbsent(target, param(content))
        }
    }

    private fun JSONObject.removeEmptyValue() {
        // Entries are removed through the key iterator while iterating. A failure on one key is
        // swallowed and that key is kept as the loop goes on. Only String values are checked, and
        // whitespace-only ones count as blank.
        val it = keys()
        while (it.hasNext()) {
            val key = it.next()
            runCatching {
                val v = opt(key)
                if (v is String && v.isBlank()) {
                    it.remove()
                }
            }
        }
    }

    fun initTracker(app: Application) {
        SensorEventTracker.init(
            app, SensorEventConfig(
                SENSOR_SERVER_URL,
                dependSuperProperties = listOf("dev_Get_Up_Lt", "\$SignUp"),
                dependEvents = dependLoginEvents,
                enableDeviceId = true
            )
        )
        host().run host@{
            device().run device@{
                account().run {
                    SensorEventTracker.registerSuperProperties(JSONObject().apply {
                        putIfNotEmpty("\$project", "sukanduanju_app")
                        putIfNotEmpty("\$os", "Android")
                        putIfNotEmpty("\$app_id", "com.torbedor.app.shortplay.see")
                        putIfNotEmpty("app_id", "com.torbedor.app.shortplay.see")
                        putIfNotEmpty("version_code", "20511")
                        putIfNotEmpty("channel_id", channelId)
                        putIfNotEmpty("app_platform", "501609")
                        putIfNotEmpty("brand", Build.BRAND)
                        putIfNotEmpty("session_id", sessionId)
                    })
                    SensorEventTracker.registerDynamicSuperProperties(
                        dynamicSuperProperties(
                            this,
                            this@device,
                            this@host
                        )
                    )
                    SensorEventTracker.login(name)
                }
            }
        }
    }

    /**
     * Names starting with "__" are commands that are never sent. They fill the caller's params in
     * place or record a page resume, and do nothing to a null params. Only other names reach
     * doTrackEvent, with a null params replaced by an empty object.
     */
    override fun trackEvent(
        trackable: ITrackable,
        event: String,
        params: JSONObject?,
        flush: Boolean
    ) {
        if ("__event_page_on_resume" == event) {
            if (trackable is IPageTrack) {
                onPageResume(trackable.trackPage)
            }
        } else if ("__js_event_get_page_info" == event) {
            // Reports the previous page, the same value events carry as from_page. The force
            // branch below reports the current page and uses the key page_type instead.
            params?.putIfNotEmpty("page", lastResumePageName)
            params?.putIfNotEmpty("pageType", lastResumePageType)
            params?.putIfNotEmpty("session_id", sessionId)
            params?.putIfNotEmpty("project", "sukanduanju_app")
            params?.putIfNotEmpty("idfa", device().getAndroidId(true))
        } else if ("__js_event_set_page_info" == event) {
            if (trackable is ITrackPage) {
                onPageResume(trackable)
            }
        } else if ("__js_event_get_sensors_data" == event) {
            params?.putIfAbsent("incrementId", nextIncrementId())
        } else if ("__event_page_on_resume_force" == event) {
            params?.putIfNotEmpty("page", onResumedPage?.pageName)
            params?.putIfNotEmpty("page_type", onResumedPage?.pageType)
        } else {
            doTrackEvent(trackable, event, params ?: JSONObject(), flush)
        }
    }

    /**
     * Starts at 0. getAndIncrement hands out 0, 1, 2 and so on, each value once, even across
     * threads.
     */
    val incrementId = AtomicLong()
    private fun nextIncrementId(): Long {
        return incrementId.getAndIncrement()
    }

    /** The events sent only with an account (init_app and the attribution report check for one). */
    private fun createDependLoginEvents(): List<String> = listOf("init_app", "task_toufang_ascribe")

    /** One id per process: every event of this run carries it. */
    private fun createSessionId(): String = UUID.randomUUID().toString()

    /** The properties read again for every event: the account's name, the device id, the channel. */
    private fun dynamicSuperProperties(account: IAccount, device: IDevice, host: IHost): () -> JSONObject? = {
        JSONObject().apply {
            putIfNotEmpty("user_id", account.name)
            putIfNotEmpty("android_id", device.getAndroidId(true))
            putIfNotEmpty("channel_id", host.channelId)
        }
    }
}
