/*
 * Checks the mine plugin end to end under Robolectric. The router must hand out its provider and
 * its page fragment, the page must show the signed-in account and start a WeChat sign-in on tap,
 * and the reminder line must write daily calendar events. Before each test an in-memory SQLite
 * content provider is registered under the calendar authority, so the reminder helper's inserts
 * land in tables that events() can read back. minePage attaches the routed fragment to a fresh
 * FragmentActivity. next() follows the activities a tap starts, checking each one's class before
 * building it from its intent.
 */
package com.torbedor.shortplay.mine

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Bundle
import android.provider.CalendarContract
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.torbedor.app.account.api.account
import com.torbedor.app.shortplay.login.author.ZYAuthorActivity
import com.torbedor.app.shortplay.see.wxapi.WXEntryActivity
import com.torbedor.app.shortvideo.provider.WebProviderImpl
import com.torbedor.base.helper.CalenderReminderHelper
import com.torbedor.base.router.IMineProvider
import com.torbedor.base.router.mine
import com.torbedor.router.api.Router
import com.torbedor.shortplay.mine.impl.R
import com.torbedor.shortplay.mine.provider.MineProviderImpl
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import stub.backend.AppBackend
import java.util.Calendar

/** The mine plugin: its provider and page through the router, its user and sign-in, and the calendar reminders. */
@RunWith(RobolectricTestRunner::class)
class MinePluginTest {
    /**
     * The Robolectric application, whose shadow records started activities and granted
     * permissions.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The device's calendar: one table per path (calendars, events, reminders), columns as given. */
    class CalendarHost : ContentProvider() {
        // A database created with a null path lives in memory only, so each provider instance
        // starts empty.
        private val db: SQLiteDatabase = SQLiteDatabase.create(null)
        // Every table gets all of these columns, so one insert path serves calendars, events and
        // reminders whichever columns a caller fills.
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
                // Each table gets _id plus the twenty listed columns, declared without types, and
                // _id's autoincrement supplies the row id.
                db.execSQL("create table $it (_id integer primary key autoincrement, ${columns.joinToString()})")
            }
            return true
        }

        // The URI's first path segment names the table: Events.CONTENT_URI ends in events, so its
        // queries read that table. Grouping is not passed through.
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            db.query(uri.pathSegments[0], projection, selection, args, null, null, sort)

        override fun insert(uri: Uri, values: ContentValues?): Uri =
            ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), db.insert(uri.pathSegments[0], null, values))

        override fun getType(uri: Uri): String? = null
        // Deletes and updates change nothing and report zero rows, so in these tests events can
        // only be added.
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    @Before
    fun calendar() {
        // Registers a new provider under CalendarContract.AUTHORITY before each test, so every
        // test starts with empty calendar tables.
        Robolectric.setupContentProvider(CalendarHost::class.java, CalendarContract.AUTHORITY)
    }

    /**
     * Reads back every event's DTSTART in row order. The sequence ends at the first failed
     * moveToNext, and use closes the cursor.
     */
    private fun events(): List<Long> = app.contentResolver.query(CalendarContract.Events.CONTENT_URI,
        arrayOf(CalendarContract.Events.DTSTART), null, null, null)!!.use { c ->
        generateSequence { if (c.moveToNext()) c.getLong(0) else null }.toList()
    }

    private fun minePage(): Fragment {
        // The route must match the page's registered path exactly; if the router returns null, the
        // test fails here through !!.
        val page = Router.getInstance().getFragment("/plugin/pluginwebdiff_mine_sukan2_eva/mine/shortvideo_minepage")!!
        val activity = Robolectric.setupActivity(FragmentActivity::class.java)
        // commitNow attaches the page at once, so its view exists when the test reads it.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        return page
    }

    /**
     * The page's user line: it shows the login prompt or the account name, and a tap on it starts
     * sign-in.
     */
    private val Fragment.user get() = requireView().findViewById<TextView>(R.id.tv_mine_user)

    /** The screen the app's last startActivity named, created from its intent. */
    private inline fun <reified T : Activity> next() = shadowOf(app).nextStartedActivity
        .also { assertEquals(T::class.java.name, it.component!!.className) }
        .let { Robolectric.buildActivity(T::class.java, it).setup().get() }

    @Test
    fun mineProviderAndPageAreReachedThroughTheRouter() {
        // The router builds one provider: the typed helper and the interface lookup return the
        // same object.
        assertTrue(mine() is MineProviderImpl)
        assertSame(mine(), IMineProvider.insOrNull())
        val page = minePage()
        // With nobody signed in, the user line shows the login prompt and the reminder line shows
        // its default label.
        assertEquals("点击登录", page.user.text)
        assertEquals("开启每日红包提醒", page.requireView().findViewById<TextView>(R.id.tv_mine_reminder).text)
    }

    @Test
    fun thePageShowsTheAppsAccountAndATapSignsInWithWeChat() {
        // The host reads the plugin's user from the plugin's store (the pages' user bridge). It holds
        // the store once per process, so an earlier test's sign-in is forgotten.
        val store = WebProviderImpl.sp
        // Clearing the store first keeps an earlier test's user from reaching the page.
        store.edit().clear().commit()
        // The shared backend must exist before the account registers, so that account() has a
        // name.
        AppBackend.shared()
        account().register()
        val page = minePage()
        assertEquals(account().name, page.user.text)
        // Showing the page writes the account into the store: its name, and a status of 1.
        assertEquals(account().name, store.getString(WebProviderImpl.MINE_USER_NAME, ""))
        assertEquals(1, store.getInt(WebProviderImpl.MINE_STATUS, 0))

        // WeChat answers "cancelled": the page stays as it was.
        page.user.performClick()
        // The order matters: the tap starts ZYAuthorActivity, and building that activity starts
        // WXEntryActivity.
        next<ZYAuthorActivity>()
        next<WXEntryActivity>()
        assertFalse(mine().isLogin())
        assertEquals(account().name, page.user.text)

        // This test's own answer: WeChat signs the user in.
        page.user.performClick()
        next<ZYAuthorActivity>()
        // Drops the entry activity the author screen started, so the one built below with the
        // test's response is the only one that runs.
        shadowOf(app).nextStartedActivity
        // The response travels as intent extras through toBundle. Its code, code-1, comes back
        // below as the user's user_id.
        val ok = SendAuth.Resp().apply { errCode = BaseResp.ErrCode.ERR_OK; code = "code-1"; url = "https://wx/cb" }
        Robolectric.buildActivity(WXEntryActivity::class.java, Intent(app, WXEntryActivity::class.java)
            .putExtras(Bundle().also { ok.toBundle(it) })).setup()
        assertTrue(mine().isLogin())
        assertTrue(store.getBoolean(WebProviderImpl.MINE_IS_LOGIN, false))
        assertEquals("code-1", mine().getUserInfo().getString("user_id"))
        assertEquals(account().name, page.user.text)
        page.user.performClick()
        assertNull("signed in: a tap starts no sign-in", shadowOf(app).nextStartedActivity)
    }

    @Test
    fun reminderLineAddsADailyNineOClockEventForEightyNineDaysOnce() {
        // Both permissions are granted up front, so the helper writes without asking; the last
        // test covers the refused case.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR)
        assertFalse(CalenderReminderHelper.checkAdded(app))
        val line = minePage().requireView().findViewById<TextView>(R.id.tv_mine_reminder)
        line.performClick()
        // The events are written off the main thread: this polls up to 200 times at 20 ms, about 4
        // s, until all 89 are there.
        repeat(200) { if (events().size < 89) Thread.sleep(20) }
        val starts = events()
        assertEquals(89, starts.size)
        // Each start is read in the default time zone, where hour 21 is nine in the evening.
        assertTrue(starts.all { Calendar.getInstance().apply { timeInMillis = it }.get(Calendar.HOUR_OF_DAY) == 21 })
        assertTrue(CalenderReminderHelper.checkAdded(app))
        // Once added, the line adds nothing more.
        line.performClick()
        // Waits 200 ms so that any background write from the second tap would have landed before
        // the count.
        Thread.sleep(200)
        assertEquals(89, events().size)
    }

    @Test
    fun refusedCalendarPermissionAddsNothing() {
        val activity = Robolectric.setupActivity(FragmentActivity::class.java)
        // Without a grant, addReminder asks for the calendar permissions, and the shadow records
        // that request.
        CalenderReminderHelper.addReminder(activity)
        val asked = shadowOf(activity).lastRequestedPermission
        // Answers every requested permission with -1, which is PackageManager.PERMISSION_DENIED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        ShadowLooper.idleMainLooper()
        // Gives any background work time to run before checking that nothing was written.
        Thread.sleep(100)
        assertTrue(events().isEmpty())
        assertFalse(CalenderReminderHelper.checkAdded(activity))
    }
}
