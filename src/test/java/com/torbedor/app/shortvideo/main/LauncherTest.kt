/*
 * Drives MainActivity end to end against the shared backend. It covers first-launch consent, the
 * three tabs, visitor registration and the attribution reports, routing of a delivered drama, and
 * shelf inserts. Much of the work finishes off the main thread, so waitFor polls a condition while
 * idling the main looper until it holds or eight seconds pass. Events are read as name and payload
 * pairs from SensorEventTracker.sent, which tests either clear first or count from a before value.
 * deliver puts a click record under the host's channel for the launcher's attribution path to pick
 * up.
 */
package com.torbedor.app.shortvideo.main

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.torbedor.app.account.api.account
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.host.api.host
import com.torbedor.app.shortplay.yikan.SensorTrack
import com.torbedor.app.shortvideo.provider.ab.ABConfig
import com.torbedor.app.shortvideo.event.TFReporter
import com.torbedor.app.track.tracker
import com.torbedor.base.router.ICollectProvider
import com.torbedor.eva.main.api.IABConfigProvider
import com.torbedor.eva.main.api.IMainProvider
import com.torbedor.eva.main.impl.R
import com.torbedor.eva.main.impl.config.UserConfig
import com.torbedor.shortplay.player.ui.ShortPlayerActivity
import com.torbedor.utils.Util
import com.torbedor.utils.db.SPHelperTemp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stub.backend.AppBackend
import java.time.Duration

/** The launcher's first screens: consent, the agreed steps, the delivered drama, the attribution loop. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    private val backend = AppBackend.shared()
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * setup() brings the activity to resumed, then idle() runs whatever its callbacks posted to
     * the main looper.
     */
    private fun launch(): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java).setup().get().also { looper.idle() }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out")
            Thread.sleep(20)
            // Idling on every pass lets callbacks that background work posts to the main thread
            // run. Without it, a result delivered by post would never arrive and the wait would
            // time out.
            looper.idle()
        }
    }

    /**
     * Returns the payloads of every recorded event with this name, oldest first.
     */
    private fun sent(event: String) = SensorEventTracker.sent.filter { it.first == event }.map { it.second }

    /**
     * The nanoTime suffix gives each click a distinct clickTime, so two deliveries with the same
     * order and source still differ.
     */
    private fun deliver(order: Int, source: String) {
        backend.clicks[host().channelId] = AppBackend.Click().apply {
            collectionCode = "1002"; this.order = order; this.source = source; clickTime = "t" + System.nanoTime()
        }
    }

    @Test
    fun firstLaunchAsksForConsentAndAgreeingRunsTheAgreedStepsUnderTheThreeTabs() {
        // Empty users and cleared A/B data make this a first launch, with no account and no cached
        // groups.
        backend.users.clear()
        ABConfig.clearData()
        SensorEventTracker.sent.clear()
        val main = launch()
        // A gift popup replayed from an earlier test's launch (this JVM's NewUserTaskManager) may lie on top.
        val dialog = ShadowDialog.getShownDialogs().last { it is AlertDialog } as AlertDialog
        assertTrue(dialog.isShowing)
        assertTrue(IMainProvider.insOrNull()!!.isPrivacyDialogShowing())
        // Zeroes Util's private lastClick by reflection before the click, so a time left by an
        // earlier test in this JVM does not affect how the agree click is handled.
        Util::class.java.getDeclaredField("lastClick").apply { isAccessible = true }.setLong(Util, 0L)
        dialog.findViewById<TextView>(R.id.Id_privacy_agree).performClick()
        looper.idle()

        assertTrue(IMainProvider.insOrNull()!!.isPrivacyAgreed())
        assertFalse(IMainProvider.insOrNull()!!.isVisitorMode())
        // The tracker runs from consent on: the dialog's deferred events carry the session.
        assertTrue(tracker === SensorTrack)
        // Flushes first so the queued dialog events reach sent before their session id is read.
        SensorEventTracker.flush()
        assertEquals(SensorTrack.sessionId, sent("pop_window").last().getString("session_id"))
        val pager = main.mainFragment!!.requireView().findViewById<ViewPager2>(R.id.main_view_pager)
        assertEquals(3, pager.adapter!!.itemCount)

        // The visitor account is registered, then the launch and attribution reports go out.
        waitFor { sent("task_toufang_ascribe").isNotEmpty() }
        // single() fails unless exactly one visitor was registered by this launch.
        val visitor = backend.users.values.single().name
        assertEquals(visitor, account().name)
        waitFor { sent("init_app").isNotEmpty() }
        // The A/B groups are fetched with it, and the mine tab opens from the bottom bar.
        IABConfigProvider.getOrNull()!!.isShowGoldGuideDialog()
        waitFor { ABConfig.abFromCache.contains("ab_results") }
        main.mainFragment!!.requireView().findViewById<ViewGroup>(R.id.tab_bottom_container).getChildAt(1).performClick()
        assertEquals(MainActivity.NavBottom.MINE.value, pager.currentItem)

        // A later launch keeps that account: no second visitor is registered.
        backend.users.clear()
        launch()
        // Waits for the second launch's report, which pushes the count above one. Only after it is
        // the empty users map proof that no new visitor was registered.
        waitFor { sent("task_toufang_ascribe").size > 1 }
        assertTrue(backend.users.isEmpty())
        assertEquals(visitor, account().name)
    }

    @Test
    fun aDeliveredEpisodeOpensInThePlayerAndATheaterDeliveryOpensTheShortPlayTab() {
        // The stored consent makes this launch run as it does after agreement.
        UserConfig.privacyAgreed = true
        deliver(4, "ad")
        val app = shadowOf(RuntimeEnvironment.getApplication())
        launch()
        var player: Intent? = null
        // Takes started activities in order until one ends in ShortPlayerActivity; the ones before
        // it are discarded.
        waitFor { app.nextStartedActivity?.takeIf { it.component?.className?.endsWith("ShortPlayerActivity") == true }?.also { player = it } != null }
        assertEquals("1002", player!!.getStringExtra("EXTRA_PLAYID"))
        assertEquals(4, player!!.getIntExtra("EXTRA_EPISODEID", 0))
        assertEquals("剧1002", player!!.getStringExtra("EXTRA_PLAYNAME"))
        assertEquals("toufang", player!!.getStringExtra("EXTRA_TOUFANG"))
        // The stored id joins collection code and episode with an underscore: 1002 and 4 give
        // 1002_4.
        assertEquals("1002_4", SPHelperTemp.getInstance().getString("EXTRA_PLAY_VIDEO_ID", ""))

        // A player another test left open would count as playing: this process has none.
        ShortPlayerActivity::class.java.getDeclaredField("hasPlayFirstFrame").apply { isAccessible = true }.setBoolean(null, false)
        deliver(2, "theater")
        val main = launch()
        // A theater delivery starts no player. It selects the short-play tab, and the pager stays
        // on the HOME page.
        waitFor { ICollectProvider.insOrNull()?.currentTabName == "SHORT_PLAY" }
        assertEquals(MainActivity.NavBottom.HOME.value, main.mainFragment!!.requireView()
            .findViewById<ViewPager2>(R.id.main_view_pager).currentItem)
        // The launcher reads the tab once.
        assertEquals("", SPHelperTemp.getInstance().getString("KEY_TOUFANG_TO_TAB", ""))
        // Clears the clicks so later launches find no pending delivery.
        backend.clicks.clear()
    }

    @Test
    fun theAttributionReportRepeatsOnItsLoopAndTheOaidOneGoesOnce() {
        UserConfig.privacyAgreed = true
        // sent holds events from earlier tests, so only entries after this count matter.
        val before = sent("task_toufang_ascribe").size
        // Consent given and no account yet: the launch registers the visitor before it reports.
        launch()
        waitFor { sent("task_toufang_ascribe").size > before }
        assertEquals(TFReporter.TYPE_USR.toString(), sent("task_toufang_ascribe").last().getString("scene_type"))
        // Advancing main-looper time by 31 seconds must produce exactly two loop reports, both
        // with scene type 6.
        looper.idleFor(Duration.ofSeconds(31))
        // drop(before + 1) skips the earlier entries and the TYPE_USR report just checked.
        val loop = sent("task_toufang_ascribe").drop(before + 1)
        assertEquals(listOf("6", "6"), loop.map { it.getString("scene_type") })

        // Two OAID reports must leave one scene-type-3 event in the whole list, so the second call
        // sends nothing.
        TFReporter.report(TFReporter.TYPE_OAID)
        TFReporter.report(TFReporter.TYPE_OAID)
        assertEquals(1, sent("task_toufang_ascribe").count { it.getString("scene_type") == "3" })
    }

    @Test
    fun withoutAnAccountNothingIsReportedAndInsertBookShelvesADramaOnce() {
        val before = SensorEventTracker.sent.size
        TFReporter.report(TFReporter.TYPE_USR)
        assertEquals(before, SensorEventTracker.sent.size)

        val collect = ICollectProvider.insOrNull()!!
        IMainProvider.insOrNull()!!.insertBook("1001")
        IMainProvider.insOrNull()!!.insertBook("1001")
        waitFor { collect.inShelf("1001") }
        // The pause gives a late second insert time to land before the count, so a duplicate would
        // show up.
        Thread.sleep(100)
        // One shelf entry for 1001 after two inserts shows that inserting a drama already shelved
        // adds nothing.
        assertEquals(1, collect.queryAllShelfCollectList()!!.count { it.collectionId == "1001" })
    }
}
