/*
 * Schedules a batch of daily cash-reward reminders in the device calendar and reports the
 * permission outcome to analytics. When both calendar permissions are already held, addReminder
 * adds the reminders straight away. Otherwise it asks for the permissions first, but only from a
 * ComponentActivity. realAddReminder then writes one event per day on a background thread, using
 * start times built by getTimeStamp. checkAdded finds existing reminders by the shared title.
 */
package com.torbedor.base.helper

import android.Manifest
import android.content.Context

import androidx.activity.ComponentActivity

import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.permission.EasyPermissions
import com.torbedor.app.permission.requestPermissions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

import kotlin.random.Random

import org.json.JSONObject

object CalenderReminderHelper {
    /**
     * checkAdded matches reminders by this exact title, so changing it stops earlier reminders
     * from being recognised.
     */
    const val title = "速看剧场红包提醒"

    @JvmField
    val descriptionArray = arrayOf(
        "【您有红包待领取】今天的现金红包🧧还没有领取，快来速看剧场领取奖励!",
        "【今日提现机会还未使用】今天的现金红包🧧还没有领取，快来速看剧场领取奖励!",
        "快来领取现金红包奖励，今日奖励即将过期"
    )

    /**
     * Formats today plus dayAfter as a date, then appends a text such as " :21:00:00" (minute 5
     * becomes "05", seconds are always 00). It parses the result back with the matching pattern in
     * the default locale and time zone.
     */
    private fun getTimeStamp(dayAfter: Int, hour: Int, minutes: Int): Long {
        val startDate = Date()
        val calendar = Calendar.getInstance()
        calendar.time = startDate
        calendar.add(Calendar.DATE, dayAfter)

        val date = calendar.time
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
        val dateStr = dateFormat.format(date)
        var timeStr = "$dateStr :"
        timeStr += if (hour == 0) {
            "00"
        } else {
            "$hour"
        }
        timeStr += ":"
        timeStr += if (minutes == 0) {
            "00"
        } else if (minutes < 10) {
            "0$minutes"
        } else {
            "$minutes"
        }
        timeStr += ":00"
        val tmpFormat = SimpleDateFormat("yyyy-MM-dd :hh:mm:ss")
        return tmpFormat.parse(timeStr).time
    }

    /**
     * 添加日历提醒
     */
    fun addReminder(context: Context) {
        if (EasyPermissions.hasPermissions(
                context,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
            )
        ) {
            realAddReminder(context)
        } else {
            // If the permissions are missing and the context is not a ComponentActivity, the
            // method returns here with no request and no analytics report.
            val component = context as? ComponentActivity ?: return
            requestPermissions( component,
                arrayOf(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
                onGranted = {
                    realAddReminder(context)
                    reportCalendarResult("1")
                },
                onDenied = {
                    reportCalendarResult("2")
                }
            )
        }
    }

    /**
     * 查询是否已经添加了提醒
     */
    fun checkAdded(context: Context):Boolean {
        if (CalendarReminderUtils.hasCalendarEvent(context, title)) {
           return true
        }
        return false
    }

    private fun realAddReminder(context: Context) {
        Thread {
            // Days 1 through 89 each get one event, and today never gets one. Each event picks one
            // of the three descriptions at random. Nothing here consults checkAdded first.
            for (i in 1 until 90 step 1) {
                CalendarReminderUtils.addCalendarEvent(
                    context,
                    title,
                    descriptionArray[Random.nextInt(3)],  //这里是描述
                    getTimeStamp(i, 21, 0),  //开始时间 年月日时分
                    "",
                    60,
                    0,
                    0,
                )
            }
        }.start()
    }

    /**
     * Sends "1" after a grant or "2" after a denial. Nothing is reported when the permissions were
     * already held.
     */
    private fun reportCalendarResult(result: String) {
        val param = JSONObject()
        param.put("req_result", result)
        SensorEventTracker.trackEvent("task_agree_calendar", param)
    }
}
