/*
 * Calendar-day helpers in local time, built on dayBegin, which moves a time back to that day's
 * midnight. betweenDay adds 12 hours before truncating, so a 23- or 25-hour day still counts once.
 * For example, midnights 47 hours apart across a shorter day give 59 hours, which truncates to 2
 * days.
 */
package com.torbedor.utils

import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit

object DATE {
    /** Midnight at the start of today, local time, in milliseconds. */
    @JvmStatic
    fun getFixedDayBegin(): Long = dayBegin(System.currentTimeMillis())

    /** Whole calendar days from one date to the other. */
    @JvmStatic
    fun betweenDay(from: Date, to: Date): Int =
        TimeUnit.MILLISECONDS.toDays(dayBegin(to.time) - dayBegin(from.time) + TimeUnit.HOURS.toMillis(12)).toInt()

    internal fun dayBegin(time: Long): Long = Calendar.getInstance().apply {
        timeInMillis = time
        set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
    }.timeInMillis
}
