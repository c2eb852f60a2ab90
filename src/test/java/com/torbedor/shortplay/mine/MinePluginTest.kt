package com.torbedor.shortplay.mine

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.torbedor.base.helper.CalenderReminderHelper
import com.torbedor.base.router.IMineProvider
import com.torbedor.base.router.ProviderLoginCallback
import com.torbedor.base.router.mine
import com.torbedor.router.api.Router
import com.torbedor.shortplay.mine.impl.R
import com.torbedor.shortplay.mine.provider.MineProviderImpl
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

/** The mine plugin: its provider and page through the router, and the calendar reminders. */
@RunWith(RobolectricTestRunner::class)
class MinePluginTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The device's calendar: one table per path (calendars, events, reminders), columns as given. */
    class CalendarHost : ContentProvider() {
        private val db: SQLiteDatabase = SQLiteDatabase.create(null)
        private val columns = listOf(
            CalendarContract.Events.TITLE, CalendarContract.Events.DESCRIPTION, CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND, CalendarContract.Events.ALL_DAY, CalendarContract.Events.HAS_ALARM,
            CalendarContract.Events.EVENT_TIMEZONE, CalendarContract.Events.CALENDAR_ID, CalendarContract.Reminders.EVENT_ID,
            CalendarContract.Reminders.MINUTES, CalendarContract.Reminders.METHOD, CalendarContract.Calendars.NAME,
            CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, CalendarContract.Calendars.ACCOUNT_NAME,
            CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.Calendars.OWNER_ACCOUNT,
            CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.Calendars.VISIBLE,
            CalendarContract.Calendars.SYNC_EVENTS, CalendarContract.Calendars.CALENDAR_TIME_ZONE)

        override fun onCreate(): Boolean {
            listOf("calendars", "events", "reminders").forEach {
                db.execSQL("create table $it (_id integer primary key autoincrement, ${columns.joinToString()})")
            }
            return true
        }

        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query(uri.pathSegments[0], projection, selection, args, null, null, sort)

        override fun insert(uri: Uri, values: ContentValues?): Uri =
            ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(uri.pathSegments[0], null, values))

        override fun getType(uri: Uri): String? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before
    fun calendar() {
        Robolectric.setupContentProvider(CalendarHost::class.java, CalendarContract.AUTHORITY)
    }

    private fun events(): List<Long> = app.contentResolver.query(CalendarContract.Events.CONTENT_URI,
        arrayOf(CalendarContract.Events.DTSTART), null, null, null)!!.use { c ->
        generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
    }

    @Test
    fun mineProviderAndPageAreReachedThroughTheRouter() {
        assertTrue(mine() is MineProviderImpl)
        assertSame(mine(), IMineProvider.insOrNull())
        var result: JSONObject? = JSONObject()
        mine().jumpToLogin(Bundle(), false, object : ProviderLoginCallback {
            override fun onLoginResult(result2: JSONObject?) { result = result2 }
        })
        assertEquals(null, result)

        val page = Router.getInstance().getFragment("/plugin/pluginwebdiff_mine_sukan2_eva/mine/shortvideo_minepage")!!
        val activity = Robolectric.setupActivity(FragmentActivity::class.java)
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        assertEquals("点击登录", page.requireView().findViewById<TextView>(R.id.tv_mine_user).text)
        assertEquals("开启每日红包提醒", page.requireView().findViewById<TextView>(R.id.tv_mine_reminder).text)
    }

    @Test
    fun reminderAddsADailyNineOClockEventForEightyNineDays() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        assertFalse(CalenderReminderHelper.checkAdded(app))
        CalenderReminderHelper.addReminder(app)
        repeat(200) { if (events().size < 89) Thread.sleep(20) }
        val starts = events()
        assertEquals(89, starts.size)
        assertTrue(starts.all { Calendar.getInstance().apply { timeInMillis = it }.get(Calendar.HOUR_OF_DAY) == 21 })
        assertTrue(CalenderReminderHelper.checkAdded(app))
    }

    @Test
    fun refusedCalendarPermissionAddsNothing() {
        val activity = Robolectric.setupActivity(FragmentActivity::class.java)
        CalenderReminderHelper.addReminder(activity)
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        ShadowLooper.idleMainLooper()
        Thread.sleep(100)
        assertTrue(events().isEmpty())
        assertFalse(CalenderReminderHelper.checkAdded(activity))
    }
}
