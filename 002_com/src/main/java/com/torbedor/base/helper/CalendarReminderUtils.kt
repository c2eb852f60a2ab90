/*
 * Works on the system calendar through the CalendarContract content provider. hasCalendarEvent
 * looks up events by exact title. addCalendarEvent first finds or creates the app's own local
 * calendar through calendarId. It then inserts the event and finally an alert reminder tied to the
 * new event's id. A failed query or insert ends the call with false or null. The calls need the
 * calendar read and write permissions, and nothing here catches the exception the provider throws
 * without them.
 */
package com.torbedor.base.helper

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.provider.CalendarContract
import com.torbedor.utils.Util
import java.util.TimeZone

/** Events in the system calendar: finds them by title, adds them with a reminder in the app's own local calendar. */
object CalendarReminderUtils {
    /**
     * The account the app's calendar is created under and looked up by; changing it makes
     * calendarId create a new calendar.
     */
    private const val ACCOUNT_NAME = "torbedor"
    private const val CALENDAR_NAME = "速看剧场"

    /** True when an event with this title is in the calendar. */
    fun hasCalendarEvent(context: Context, title: String): Boolean {
        // Matches the title exactly in any calendar, not only in the app's own. A null cursor
        // counts as no event.
        val cursor = context.contentResolver.query(CalendarContract.Events.CONTENT_URI, arrayOf(CalendarContract.Events._ID),
            "${CalendarContract.Events.TITLE}=?", arrayOf(title), null) ?: return false
        try {
            return cursor.count > 0
        } finally {
            // Closed in finally, so the cursor is released even when count throws.
            Util.close(cursor)
        }
    }

    /**
     * Adds an event from startMillis lasting durationMinutes (repeating by rRule when not empty),
     * alerting remindMinutesBefore its start; allDay is 1 for an all-day event. False when the
     * calendar refuses it.
     */
    fun addCalendarEvent(context: Context, title: String, description: String, startMillis: Long, rRule: String,
                         durationMinutes: Int, remindMinutesBefore: Int, allDay: Int): Boolean {
        // If no calendar is found and none can be created, no event is added.
        val calendarId = calendarId(context) ?: return false
        val event = ContentValues().apply {
            put(CalendarContract.Events.CALENDAR_ID, calendarId)
            put(CalendarContract.Events.TITLE, title)
            put(CalendarContract.Events.DESCRIPTION, description)
            put(CalendarContract.Events.DTSTART, startMillis)
            // End time in ms. For example, 30 minutes gives startMillis + 1,800,000. The Long
            // literal keeps large durations from overflowing Int.
            put(CalendarContract.Events.DTEND, startMillis + durationMinutes * 60_000L)
            put(CalendarContract.Events.ALL_DAY, allDay)
            put(CalendarContract.Events.HAS_ALARM, 1)
            // The device's current zone; the provider requires an event time zone on insert.
            put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().id)
            // An empty rule leaves the event as a one-off.
            if (rRule.isNotEmpty()) put(CalendarContract.Events.RRULE, rRule)
        }
        // The returned Uri ends with the new event's row id.
        val eventUri = context.contentResolver.insert(CalendarContract.Events.CONTENT_URI, event) ?: return false
        val reminder = ContentValues().apply {
            // If the last segment is not a number, the function returns false here, and the event
            // already inserted stays in the calendar without a reminder.
            put(CalendarContract.Reminders.EVENT_ID, eventUri.lastPathSegment?.toLongOrNull() ?: return false)
            put(CalendarContract.Reminders.MINUTES, remindMinutesBefore)
            put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)
        }
        // True only when both the event and its reminder were inserted.
        return context.contentResolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder) != null
    }

    /** The app's local calendar, made on first use. */
    private fun calendarId(context: Context): Long? {
        // Finds the calendar by account name alone, and the first row found is used.
        context.contentResolver.query(CalendarContract.Calendars.CONTENT_URI, arrayOf(CalendarContract.Calendars._ID),
            "${CalendarContract.Calendars.ACCOUNT_NAME}=?", arrayOf(ACCOUNT_NAME), null)?.let { cursor ->
            try {
                if (cursor.moveToFirst()) return cursor.getLong(0)
            } finally {
                Util.close(cursor)
            }
        }
        // Reached when nothing was found or the query returned null. It creates a local calendar
        // under the app account, with owner access, visible and synced.
        val calendar = ContentValues().apply {
            put(CalendarContract.Calendars.NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CALENDAR_NAME)
            put(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            put(CalendarContract.Calendars.OWNER_ACCOUNT, ACCOUNT_NAME)
            put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.CAL_ACCESS_OWNER)
            put(CalendarContract.Calendars.VISIBLE, 1)
            put(CalendarContract.Calendars.SYNC_EVENTS, 1)
            put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().id)
        }
        // Only a sync adapter may create calendars, so the insert goes through a URI marked
        // CALLER_IS_SYNCADAPTER that carries the account name and type.
        val asSyncAdapter: Uri = CalendarContract.Calendars.CONTENT_URI.buildUpon()
            .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, ACCOUNT_NAME)
            .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL)
            .build()
        // The new calendar's id from the returned Uri, or null when the insert failed.
        return context.contentResolver.insert(asSyncAdapter, calendar)?.lastPathSegment?.toLongOrNull()
    }
}
