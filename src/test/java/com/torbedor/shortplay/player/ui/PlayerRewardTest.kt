package com.torbedor.shortplay.player.ui

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.eva.base.R
import com.torbedor.incentive.redpackage.Welfare
import com.torbedor.incentive.redpackage.waitFor
import com.torbedor.shortplay.ad.AdTestKit
import com.torbedor.shortplay.player.utils.IncentiveUserUnlockStrategy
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

    private var player: ActivityController<ShortPlayerActivity>? = null

    private fun open(episode: Int, progressMs: Long): ShortPlayerActivity {
        IPlayerProvider.insOrNull()!!.goEpisodesPlay("1001", episode, progressMs, 1)
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        player = Robolectric.buildActivity(ShortPlayerActivity::class.java, intent).setup()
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
        open(1, 58_000)
        AdTestKit.advance(2_500)
        waitFor { ShadowToast.getTextOfLatestToast() == "+100金币" }
        assertEquals("rewarded", welfare.tasks.tasks["task_3399ecb0"]!!.status)
    }

    @Test
    fun aFullBonusCirclePausesTheWatchTimerForTheRedBagUntilItCloses() {
        Welfare()
        val player = open(1, 0)
        // Both counters read light on the player's black.
        listOf(player.bonusWidget, player.rewardAnimaViewManager.view).forEach { assertTrue(Color.luminance(it.currentTextColor) > 0.5f) }
        AdTestKit.advance(31_000)
        val redBag = dialogView()!!
        assertEquals("0/30", player.bonusWidget.text.toString())
        AdTestKit.advance(5_000)
        assertEquals("0/30", player.bonusWidget.text.toString())
        redBag.findViewById<View>(R.id.dcrb_bt_cancel).performClick()
        AdTestKit.advance(3_500)
        assertEquals("3/30", player.bonusWidget.text.toString())
    }

    @Test
    fun withIncentiveUnlockAPageTurnWaitsForTheRewardedVideo() {
        Welfare()
        AdTestKit.startAds()
        IncentiveUserUnlockStrategy.isEnable = true
        IncentiveUserUnlockStrategy.unLockCount = 1
        try {
            val player = open(1, 0)
            player.sceneView.pageView().gotoNextPlay(false)
            assertTrue(AdTestKit.settle { dialogView() != null })
            assertEquals(1, player.item!!.episodeId)
            (ShadowDialog.getLatestDialog().findViewById<FrameLayout>(android.R.id.content).getChildAt(0) as ViewGroup)
                .getChildAt(1).let { it as Button }.performClick()
            AdTestKit.settle { false }
            assertEquals(2, player.item!!.episodeId)
        } finally {
            IncentiveUserUnlockStrategy.isEnable = false
            IncentiveUserUnlockStrategy.unLockCount = 0
        }
    }
}
