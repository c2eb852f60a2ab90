/*
 * Opens ShortPlayerActivity through the routed IPlayerProvider and drives its reward flows with
 * AdTestKit's looper helpers. It covers the watched-video gift, the red bags of the bonus circle,
 * the bonus timer pausing while a red bag shows, and the rewarded-video gate on locked episodes.
 * Each test starts with a fresh Welfare, whose tasks some assertions read. open() returns once the
 * engine exists, and the @After hook tears the activity down. dialogView gives the latest dialog's
 * decor view only while that dialog is showing.
 */
package com.torbedor.shortplay.player.ui

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.torbedor.app.shortvideo.init.AppInitializer
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.eva.base.R
import com.torbedor.eva.main.api.IMainProvider
import com.torbedor.eva.task.api.ITaskProvider
import com.torbedor.eva.task.impl.TaskProviderImpl
import com.torbedor.incentive.redpackage.Welfare
import com.torbedor.incentive.redpackage.waitFor
import com.torbedor.shortplay.ad.AdTestKit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The rewards the player itself starts. */
@RunWith(RobolectricTestRunner::class)
class PlayerRewardTest {

    /**
     * Kept so closePlayer can pause, stop and destroy the player the test opened; it is null when
     * none was opened.
     */
    private var player: ActivityController<ShortPlayerActivity>? = null

    private fun open(episode: Int, progressMs: Long): ShortPlayerActivity {
        // Drama 1001 at the given episode and progress; the routed call only records an intent,
        // which is built below.
        IPlayerProvider.insOrNull()!!.goEpisodesPlay("1001", episode, progressMs, 1)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        player = Robolectric.buildActivity(ShortPlayerActivity::class.java, intent).setup()
        // Waits for the engine, then advances 200 ms of main-looper time before the test goes on.
        return player!!.get().also { waitFor { it.engine != null }; AdTestKit.advance(200) }
    }

    @After
    fun closePlayer() {
        player?.pause()?.stop()?.destroy()
    }

    private fun dialogView(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    @Test
    fun anEpisodeWatchedToItsEndDrawsTheWatchedVideoGift() {
        val welfare = Welfare()
        // Starting at 58 s and advancing 2.5 s plays to 60.5 s, which the test expects to be past
        // the episode's end.
        open(1, 58_000)
        AdTestKit.advance(2_500)
        waitFor { ShadowToast.getTextOfLatestToast() == "+100金币" }
        // The task under this key must now be marked rewarded.
        assertEquals("rewarded", welfare.tasks.tasks["task_3399ecb0"]!!.status)
    }

    @Test
    fun theRedBagsOfAFreshStartDrawTheUnlockActivitysTaskAndEachPays() {
        Welfare()
        // A fresh process: no task lists fetched yet. The app's start after consent fetches them.
        TaskProviderImpl::class.java.getDeclaredField("lists").apply { isAccessible = true }.set(null, emptyMap<String, Any>())
        IMainProvider.insOrNull()!!.setPrivacyAgreed(true)
        AppInitializer.initAfterPrivacyAgreed(RuntimeEnvironment.getApplication())
        // The unlock task of subtype video_circle_box must exist before the player opens.
        waitFor { ITaskProvider.insOrNull()!!.getUnlockTaskBySubType("video_circle_box") != null }
        val player = open(1, 0)
        // Rewards are checked as a change from this starting balance.
        val before = player.rewardAnimaViewManager.wxRewardNum
        // Each full circle's bag pays, the second as the first.
        for (bag in 1..2) {
            // A full circle of watch time (the next episode, when this one ends, renders off the main thread).
            waitFor { AdTestKit.advance(1_000); dialogView()?.findViewById<View>(R.id.dcrb_bt_ok) != null }
            // After the tap, the settle below waits until the bag's button is gone while a dialog
            // still shows.
            dialogView()!!.findViewById<View>(R.id.dcrb_bt_ok).performClick()
            assertTrue(AdTestKit.settle { dialogView()?.findViewById<View>(R.id.dcrb_bt_ok) == null && dialogView() != null })
            // Closing the ad's dialog brings up the reward dialog with its amount text.
            AdTestKit.closeAd()
            assertTrue(AdTestKit.settle { dialogView()?.findViewById<TextView>(R.id.dcr_tv_weixin) != null })
            assertEquals("0.3", dialogView()!!.findViewById<TextView>(R.id.dcr_tv_weixin).text.toString())
            // Closed, the reward flies to the balance (and later reward dialogs may show).
            dialogView()!!.findViewById<View>(R.id.dcr_bt_ok).performClick()
            AdTestKit.advance(600)
            // After bag n the balance is before + 0.3 × n, so it is 0.6 higher after the second
            // bag.
            assertEquals(before + 0.3f * bag, player.rewardAnimaViewManager.wxRewardNum, 0.001f)
        }
    }

    @Test
    fun aFullBonusCirclePausesTheWatchTimerForTheRedBagUntilItCloses() {
        Welfare()
        val player = open(1, 0)
        // Both counters read light on the player's black.
        listOf(player.bonusWidget, player.rewardAnimaViewManager.view).forEach { assertTrue(Color.luminance(it.currentTextColor) > 0.5f) }
        // 31 s of play fills the circle and brings up the red bag, and the counter reads 0/30
        // again.
        AdTestKit.advance(31_000)
        val redBag = dialogView()!!
        assertEquals("0/30", player.bonusWidget.text.toString())
        AdTestKit.advance(5_000)
        assertEquals("0/30", player.bonusWidget.text.toString())
        redBag.findViewById<View>(R.id.dcrb_bt_cancel).performClick()
        AdTestKit.advance(3_500)
        // 3.5 s after the close the counter reads 3/30, one step per full second; during the 5 s
        // the bag showed it stayed at 0.
        assertEquals("3/30", player.bonusWidget.text.toString())
    }

    @Test
    fun withTheBackendsUnlockDataPagingPastTheUnlockedEpisodesWaitsForTheRewardedVideo() {
        // Unlocks by video with 2; the test expects episode 2 to open freely and episode 3 to wait
        // for the rewarded video.
        Welfare().tasks.unlockByVideo(2)
        // The ads are started and the task list is fetched before the player opens.
        AdTestKit.startAds()
        runBlocking { ITaskProvider.insOrNull()!!.getTaskList() }
        try {
            val player = open(1, 0)
            player.sceneView.pageView().gotoNextPlay(false)
            assertTrue(AdTestKit.settle { player.item!!.episodeId == 2 })
            player.sceneView.pageView().gotoNextPlay(false)
            // Paging past episode 2 brings up the ad dialog and keeps the player on episode 2
            // until the ad closes.
            assertTrue(AdTestKit.settle { dialogView() != null })
            assertEquals(2, player.item!!.episodeId)
            AdTestKit.closeAd()
            // settle { false } runs all its rounds, so the move to episode 3 has time to land.
            AdTestKit.settle { false }
            assertEquals(3, player.item!!.episodeId)
        } finally {
            // Unlock data off again: paging is free for the tests after this one.
            Welfare()
            runBlocking { ITaskProvider.insOrNull()!!.getTaskList() }
        }
    }
}
