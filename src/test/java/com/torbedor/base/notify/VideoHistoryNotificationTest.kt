/*
 * Drives the recently-viewed notification end to end under Robolectric. watch() writes a history
 * row through the mine() provider. background() starts MainActivity, pauses and stops it, then
 * polls the shadow NotificationManager until the RECENTLY_VIEWED notification appears. pending()
 * finds the PendingIntents the notification registered, so each button can be fired. The history
 * table is emptied before every test, so a notification can only come from rows the test itself
 * wrote; posted notifications are read by inflating their RemoteViews content view into a
 * FrameLayout.
 */
package com.torbedor.base.notify

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.TextView
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.app.vod.scene.data.model.Collect
import com.torbedor.app.vod.scene.data.model.CollectionInfo
import com.torbedor.app.vod.scene.data.model.Favor
import com.torbedor.app.vod.scene.data.model.VideoAuthor
import com.torbedor.app.vod.scene.data.model.VideoModel
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.base.router.RecordingPlayer
import com.torbedor.base.router.mine
import com.torbedor.ev.collect.store.CollectDBAdapter
import com.torbedor.eva.base.R
import com.torbedor.shortplay.player.ui.ShortPlayerActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import stub.backend.AppBackend
import java.io.File
import java.util.concurrent.TimeUnit

/** The "continue watching" notification, from backgrounding the app to each of its buttons. */
@RunWith(RobolectricTestRunner::class)
class VideoHistoryNotificationTest {
    /**
     * The application every test shares: its cache dir holds the cover file, and its shadow
     * records the activities started from it.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Robolectric shadow of the system NotificationManager; it reads posted notifications back by
     * id and can switch notifications off for one test.
     */
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun emptyHistory() {
        // init() runs first so the delete has a store to run against.
        CollectDBAdapter.init()
        // Clears history left by earlier tests, so backgrounding with nothing watched finds no
        // row.
        CollectDBAdapter.execSQL("delete from ${CollectDBAdapter.TB_HISTORY}")
    }

    /**
     * Saves one watched episode of collection 101: order is the episode number and progress the
     * position passed on when continuing, so watch(3, 42_000) later shows up as "goEpisodesPlay
     * 101 3 42000 1".
     */
    private fun watch(order: Int, progress: Long) {
        // Copies a bundled drawable to a file so the cover is given as a local path.
        val cover = File(app.cacheDir, "cover.png")
        app.resources.openRawResource(com.torbedor.shortplay.collect.impl.R.drawable.iv_cover_default2).use { cover.writeBytes(it.readBytes()) }
        val video = VideoModel("v$order", cover.path, "", "第${order}集", 60_000, Favor(), Collect(), VideoAuthor(), 0).apply {
            collectionInfo = CollectionInfo("回家的路", "101", 80, 1, cover.path, order)
            // Progress is carried in videoExtra under CollectDBAdapter.EXTRA_WATCH_PROGRESS, not
            // as a constructor argument.
            videoExtra[CollectDBAdapter.EXTRA_WATCH_PROGRESS] = progress
        }
        // runBlocking waits for the suspend call, so the row is stored before the app is
        // backgrounded.
        runBlocking { mine().addVideoHistory(video) }
    }

    /** Backgrounds the app and waits for the history lookup and the cover load. */
    private fun background(): ActivityController<MainActivity> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // setup() leaves MainActivity resumed; pause() then stop() send it to the background.
        main.pause().stop()
        // Polls at most 100 rounds, 30 ms apart, about three seconds, and returns as soon as the
        // notification is posted. It never fails by itself: when nothing posts it returns after
        // the last round and the caller's assertions decide, which is how the nothing-watched test
        // waits out the full time.
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (notifications.getNotification(NotificationType.RECENTLY_VIEWED.notifyId) != null) return main
            Thread.sleep(30)
        }
        return main
    }

    /**
     * Finds a PendingIntent already registered for this request code and target, as a broadcast or
     * an activity. FLAG_NO_CREATE returns null instead of creating one, so the !! fails the test
     * when the notification lacks that button.
     */
    private fun pending(requestCode: Int, target: Class<*>, broadcast: Boolean = false): PendingIntent {
        val intent = Intent(app, target)
        val flags = PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
        return (if (broadcast) PendingIntent.getBroadcast(app, requestCode, intent, flags)
        else PendingIntent.getActivity(app, requestCode, intent, flags or PendingIntent.FLAG_ONE_SHOT))!!
    }

    @Test
    fun backgroundingAfterWatchingShowsTheNotificationAndEachButtonActs() {
        watch(3, 42_000)
        background()
        val shown = notifications.getNotification(NotificationType.RECENTLY_VIEWED.notifyId)!!
        val view = shown.contentView.apply(app, FrameLayout(app))
        assertEquals("回家的路", view.findViewById<TextView>(R.id.notification_title).text)
        assertEquals("观看至第3集", view.findViewById<TextView>(R.id.notification_body).text)

        // The continue button's intent is captured rather than run, then TranslucentActivity is
        // built from it with RecordingPlayer installed, so the player call it makes is recorded
        // instead of opening a player.
        pending(4097, TranslucentActivity::class.java).send()
        val continuePlay = shadowOf(app).nextStartedActivity
        RecordingPlayer.installed {
            Robolectric.buildActivity(TranslucentActivity::class.java, continuePlay).setup()
            // 101, 3 and 42000 trace back to the collection id, episode order and progress written
            // by watch(3, 42_000).
            assertEquals(listOf("goEpisodesPlay 101 3 42000 1"), RecordingPlayer.calls)
        }

        // The second button opens MainActivity on the benefits tab, read from EXTRA_NAV_POSITION
        // (-1 when absent).
        pending(4098, MainActivity::class.java).send()
        assertEquals(MainActivity.NavBottom.BENEFITS.value,
            shadowOf(app).nextStartedActivity.getIntExtra(MainActivity.EXTRA_NAV_POSITION, -1))

        // The third button is a broadcast to NotifyBroadcastReceiver; once the looper has run it,
        // the notification is gone.
        pending(4099, NotifyBroadcastReceiver::class.java, broadcast = true).send()
        ShadowLooper.idleMainLooper()
        assertNull(notifications.getNotification(NotificationType.RECENTLY_VIEWED.notifyId))
    }

    /**
     * Builds ShortPlayerActivity from the intent the app started, then idles 30 ms apart until its
     * engine exists. The loop runs all 100 rounds but does nothing once engine is set, and it does
     * not fail if engine never appears.
     */
    private fun player(opened: Intent): ActivityController<ShortPlayerActivity> =
        Robolectric.buildActivity(ShortPlayerActivity::class.java, opened).setup().also { player ->
            repeat(100) { if (player.get().engine == null) { ShadowLooper.idleMainLooper(); Thread.sleep(30) } }
        }

    @Test
    fun watchingInThePlayerPostsTheNotificationWithTheDramasCoverAndContinueOpensItByName() {
        // Cover URL on the shared AppBackend; the name, cover and episode total reach the player
        // as Bundle extras.
        val cover = AppBackend.shared().base() + "/cover/1002.jpg"
        // Goes through the real player provider, not RecordingPlayer, so an actual
        // ShortPlayerActivity is started and captured below.
        IPlayerProvider.insOrNull()!!.goEpisodesPlay(2, "1002", Bundle().apply {
            putString(ShortPlayerActivity.EXTRA_PLAYNAME, "剧1002"); putString(ShortPlayerActivity.EXTRA_PLAYCOVER, cover)
            putInt(ShortPlayerActivity.EXTRA_TOTALCOUNT, 30)
        }, null)
        val watching = player(shadowOf(app).nextStartedActivity)
        // Moves the looper clock six seconds so playback time passes, then polls until the history
        // query returns a row.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS)
        repeat(100) { if (runBlocking { mine().getWatchHistory(true) }.isNullOrEmpty()) Thread.sleep(30) }
        // Destroying the player first leaves only MainActivity to background.
        watching.pause().stop().destroy()

        background() // posts once the drama's cover has loaded from the backend
        val shown = notifications.getNotification(NotificationType.RECENTLY_VIEWED.notifyId)!!
        assertEquals("剧1002", shown.contentView.apply(app, FrameLayout(app)).findViewById<TextView>(R.id.notification_title).text)
        pending(4097, TranslucentActivity::class.java).send()
        // Continue starts TranslucentActivity, which in turn starts the player; both intents are
        // taken from the shadow's started-activity queue in that order.
        Robolectric.buildActivity(TranslucentActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val continued = player(shadowOf(app).nextStartedActivity)
        // The drama name from EXTRA_PLAYNAME followed by episode 2, the episode opened at the
        // start.
        assertEquals("剧1002 2", continued.get().sceneView.titleView.text.toString())
        continued.pause().stop().destroy()
    }

    @Test
    fun nothingWatchedShowsNothingAndComingBackDismissesIt() {
        // With history empty, background() waits its full three seconds and nothing is posted.
        background()
        assertNull(notifications.getNotification(NotificationType.RECENTLY_VIEWED.notifyId))

        watch(5, 0)
        val main = background()
        assertNotNull(notifications.getNotification(NotificationType.RECENTLY_VIEWED.notifyId))
        // start() brings MainActivity back to the foreground, which removes the notification.
        main.start()
        assertNull(notifications.getNotification(NotificationType.RECENTLY_VIEWED.notifyId))
    }

    @Test
    fun withNotificationsOffNothingIsPostedAndComingBackAsksToTurnThemOn() {
        // Turns notifications off on the shadow manager for this test.
        notifications.setNotificationsEnabled(false)
        watch(2, 0)
        val main = background()
        assertNull(notifications.getNotification(NotificationType.RECENTLY_VIEWED.notifyId))
        main.start()
        // Coming back shows an AlertDialog, whose title is checked against the expected string.
        val guide = ShadowAlertDialog.getLatestAlertDialog()
        assertNotNull(guide)
        assertEquals("开启通知", shadowOf(guide).title)
    }
}
