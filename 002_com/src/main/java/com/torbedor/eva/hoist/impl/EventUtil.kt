/*
 * Reports "toufang" tracking events and errors. sendEvent builds a JSON payload from optional play
 * and episode fields, launch timing, fixed page fields and the device id. It sends the payload
 * through SensorEventTracker and flushes at once. When no account name is set, a copy tagged with
 * the event name also goes to HoistManager.cacheEvent. The HoistBean extension feeds a bean's
 * fields into sendEvent, and reportCustomError forwards messages to the crash monitor.
 */
package com.torbedor.eva.hoist.impl

import android.text.TextUtils

import com.torbedor.app.account.api.account
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.apm.api.IMonitorCrash
import com.torbedor.app.did.provider.DeviceIdProvider
import com.torbedor.utils.LOG

import org.json.JSONObject

const val CONSUME_USE_TIME = "connsum_usetime"
const val ERR_MSG = "err_msg"
const val LAUNCH_TIME = "launch_time"
const val REQ_RESULT = "req_result"
const val SHORT_PLAY_ID = "duanju_id"
const val SHORT_PLAY_NAME = "duanju_name"
const val EPISODE_ID = "juji_id"
const val EPISODE_NAME = "juji_name"

/**
 * Reports only while HoistManager.firstRequest is true; otherwise the call does nothing. The url
 * entry is left out when url is empty, and nothing is sent when no crash monitor instance exists.
 */
fun reportCustomError(msg: String, url: String) {
    val map = HashMap<String, String>()
    if (HoistManager.firstRequest) {
        if (!TextUtils.isEmpty(url)) {
            map["url"] = url
        }
        IMonitorCrash.insOrNull()?.reportCustomErr(msg, "toufang", map)
    }
}

fun sendEvent(
        eventName: String,
        shortPlayId: String?,
        shortPlayName: String?,
        episodeId: String?,
        episodeName: String?,
        errMsg: String?,
        reqResult: String?
) {
    try {
        val eventJson = JSONObject()
        // Each optional field is written only when it is non-null and non-empty, so an absent
        // value leaves no key rather than an empty one.
        if (!TextUtils.isEmpty(shortPlayId)) {
            eventJson.put(SHORT_PLAY_ID, shortPlayId)
        }
        if (!TextUtils.isEmpty(shortPlayName)) {
            eventJson.put(SHORT_PLAY_NAME, shortPlayName)
        }
        if (!TextUtils.isEmpty(episodeId)) {
            eventJson.put(EPISODE_ID, episodeId)
        }
        if (!TextUtils.isEmpty(episodeName)) {
            eventJson.put(EPISODE_NAME, episodeName)
        }
        eventJson.put(LAUNCH_TIME, HoistManager.getApplicationTime())
        // Time elapsed since the application time. For example, an application time of 1000 and a
        // current time of 4500 give 3500.
        eventJson.put(
                CONSUME_USE_TIME, System.currentTimeMillis() - HoistManager.getApplicationTime()
        )
        if (!TextUtils.isEmpty(reqResult)) {
            eventJson.put(REQ_RESULT, reqResult)
        }
        if (!TextUtils.isEmpty(errMsg)) {
            eventJson.put(ERR_MSG, errMsg)
        }
        eventJson.put("tracking_type", "toufang")
        // The page fields are always sent as empty strings.
        eventJson.put("page", "")
        eventJson.put("page_type", "")
        eventJson.put("from_page", "")
        eventJson.put("from_page_type", "")
        val deviceID: String? = DeviceIdProvider.getIdOrNull()
        // The zy_did key is omitted when no device id is available yet.
        deviceID?.let {
            eventJson.put("zy_did", deviceID)
        }
        // 未登录时先缓存事件
        if (TextUtils.isEmpty(account().name)) {
            // The copy keeps the eventName key out of eventJson, which is still tracked below. The
            // event is tracked whether or not it is also cached.
            val noLoginJson = JSONObject()
            noLoginJson.put("eventName", eventName)
            val keys: MutableIterator<*> = eventJson.keys()
            while (keys.hasNext()) {
                val key = keys.next() as String
                noLoginJson.put(key, eventJson.get(key))
            }
            HoistManager.cacheEvent(noLoginJson)
        }
        SensorEventTracker.trackEvent(eventName, eventJson)
        SensorEventTracker.flush()
    } catch (e: Throwable) {
        // Any failure, including JSON errors, is only logged under EventReport and never reaches
        // the caller.
        LOG.E("EventReport", e.message)
    }
}

/**
 * A null receiver passes null for all four play and episode fields, which drops them from the
 * payload. The episode's order is sent as the episode name.
 */
fun HoistBean?.sendEvent(eventName: String, errMsg: String, reqResult: String) {
    sendEvent(
            eventName,
            this?.shortplayId,
            this?.shortplayName,
            this?.episode?.id,
            this?.episode?.order,
            errMsg,
            reqResult
    )
}
