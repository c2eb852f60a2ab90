/*
 * Reports an attribution event tagged with a scene type, either on demand or on a fixed schedule
 * posted to the main looper. Before each report, isIntercept checks whether to skip it: it skips
 * when there is no account, or when IdentityConfig already marks the OAID or IMEI scene as
 * uploaded. After a successful track and flush, report sets that uploaded flag, so later OAID or
 * IMEI calls are skipped.
 */
package com.torbedor.app.shortvideo.event

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torbedor.app.account.api.account
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.identity.oaid.OAIDHelper
import com.torbedor.app.shortvideo.EvaApplication
import com.torbedor.app.shortvideo.init.identity.IdentityConfig
import com.torbedor.utils.LOG
import org.json.JSONObject

object TFReporter {

    const val TYPE_USR = 1
    const val TYPE_AFTER_ACCOUNT_CHANGE = 2
    const val TYPE_OAID = 3
    const val TYPE_IMEI = 4
    const val TYPE_ON_CREATE = 5

    const val TYPE_ON_ALARM_LOOP = 6

    const val TAG = "归因上报"

    // 上报间隔 10,30,50,70,90,110秒后有上报，15、30分钟后有上报
    private val sRetryIntervalTime = longArrayOf(10000L, 30000L, 50000L, 70000L, 90000L, 110000L, 900000L, 1800000L)
    /**
     * The handler is bound to the main looper, so callbacks posted by tfReportLoop run report on
     * the UI thread.
     */
    private val sHandler = Handler(Looper.getMainLooper())

    private fun isIntercept(type: Int): Boolean {
        if (account().name.isEmpty()) {
            LOG.I(TAG, "没有帐号，不上报，type=$type")
            return true
        }
        when (type) {
            TYPE_OAID -> {
                if (IdentityConfig.isOAIDUploaded()) {
                    LOG.I(TAG, "oaid已经上报过了，不再上报,type=$type")
                    return true
                }
            }
            TYPE_IMEI -> {
                if (IdentityConfig.isIMEIUploaded()) {
                    LOG.I(TAG, "imei已经上报过了，不再上报,type=$type")
                    return true
                }
            }
        }
        return false
    }

    fun report(type: Int) {
        LOG.I(TAG, "归因埋点上报，type=$type")
        // Any Throwable is logged and swallowed. If it is thrown before the flag is set, the
        // uploaded flag stays unset and a later call can report again.
        try {
            if (isIntercept(type)) {
                return
            }
            val obj = JSONObject().apply {
                put("scene_type", type.toString())
                put("tracking_type", "toufang")
                put("launch_time", EvaApplication.applicationAttachTime)
                // The OAID error message is attached only when the current OAID is invalid and the
                // message is non-empty.
                if (!OAIDHelper.isOAIDValid(OAIDHelper.getOAID())) {
                    val errMsg = OAIDHelper.getErrMsg()
                    if (!TextUtils.isEmpty(errMsg)) {
                        put("oaid_err_msg", errMsg)
                    }
                }
            }
            SensorEventTracker.trackEvent("task_toufang_ascribe", obj)
            SensorEventTracker.flush()
            LOG.I(TAG, "归因埋点 上报成功，type=$type  task_toufang_ascribe $obj")
            when (type) {
                TYPE_OAID -> {
                    IdentityConfig.setOAIDUploaded(true)
                }
                TYPE_IMEI -> {
                    IdentityConfig.setIMEIUploaded(true)
                }
            }
        } catch (e: Throwable) {
            LOG.e(e)
        }
    }

    fun tfReportLoop(){
        // Each delay counts from this call, not from the previous post, so the eight reports fire
        // at 10, 30, 50, 70, 90 and 110 seconds, then at 15 and 30 minutes. Calling the loop twice
        // schedules sixteen reports.
        sRetryIntervalTime.forEach {
            sHandler.postDelayed({
                LOG.I(TAG, "归因埋点 定时轮询，delay: $it")
                report(TYPE_ON_ALARM_LOOP)
            }, it)
        }
    }
}
