/*
 * Sends analytics events from coroutines on the IO dispatcher. Each function returns the launched
 * Job at once, without waiting for it. Each builds a JSON payload from the start type and start
 * source, tracks it and then flushes.
 */
package com.torbedor.app.shortvideo.event

import com.torbedor.app.account.api.account
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.utils.LOG
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

fun sendActiveEvent(startType: String?, startSource: String?) =
    GlobalScope.launch(Dispatchers.IO) {
        try {
            val eventObject = JSONObject().apply {
                put("start_type", startType)
                put("start_source", startSource)
            }
            SensorEventTracker.trackEvent("task_duanshipin_active", eventObject)
            SensorEventTracker.flush()
        } catch (e: JSONException) {
            LOG.e(e)
        }
    }

fun sendLaunchEvent(startType: String?, startSource: String?) =
    GlobalScope.launch(Dispatchers.IO) {
        // Skips reporting when the account name is empty. sendActiveEvent has no such check.
        if (account().name.isEmpty()) {
            LOG.E("ZYTrack", "init_app 没有帐号，不上报")
            return@launch
        }
        // A JSONException from put is logged and the event is dropped, not retried.
        try {
            val eventObject = JSONObject().apply {
                put("start_type", startType)
                put("start_source", startSource)
            }
            SensorEventTracker.trackEvent("init_app", eventObject)
            SensorEventTracker.flush()
            LOG.E("ZYTrack", "init_app  $eventObject")
        } catch (e: JSONException) {
            LOG.e(e)
        }
    }
