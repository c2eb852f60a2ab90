/*
 * Exercises GoldGuideManager's reward reminder dialog and its time-limited gold task under
 * Robolectric with the main looper paused. Every dialog show, click and countdown tick is posted,
 * so it runs only when the test idles the looper. That is why each check follows an explicit idle
 * or idleFor. The countdown, its registered tick and finish blocks, and the task data in
 * VideoTaskKVStorage are shared state. The second test therefore has to seed the task, register
 * the blocks, start, pause and resume in that order before it checks the draw against the Welfare
 * fixture.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

import android.os.Looper
import android.widget.CheckBox
import android.widget.TextView
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.app.track.ITrackable
import com.torbedor.incentive.redpackage.R
import com.torbedor.incentive.redpackage.Welfare
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean
import com.torbedor.incentive.redpackage.goldegg.utils.Util
import com.torbedor.incentive.redpackage.waitFor
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class GoldGuideManagerTest {
    /**
     * An ITrackable with no overrides, so every tracking call falls back to the interface's own
     * bodies and nothing is recorded.
     */
    private val track = object : ITrackable {}

    @Test
    fun goldReminderShowsTheCoinsAndATickedBoxStopsItForGood() {
        val page = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        GoldGuideManager.showRewardGoldDialog(page, track, TipsToRewardData(80))
        // The dialog is shown by posted work, so idling first is what makes getLatestDialog return
        // it.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("80", dialog.findViewById<TextView>(R.id.tv_amount).text.toString())
        // Showing the dialog alone stamps today's date as the last show time. It leaves the
        // forever flag unset because the box is still unticked at this point.
        assertTrue(Util.isToday(VideoTaskKVStorage.getLastAwardShowTime()))
        assertFalse(VideoTaskKVStorage.getAwardNotShowForever())
        // The forever flag is read from the box at close time, so ticking it must come before the
        // close click.
        dialog.findViewById<CheckBox>(R.id.cb_award).isChecked = true
        dialog.findViewById<android.view.View>(R.id.iv_close).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)
        assertTrue(VideoTaskKVStorage.getAwardNotShowForever())
    }

    @Test
    fun timeLimitedTaskCountsDownDrawsItsGoldAndAFailedDrawIsToldAndKept() {
        Welfare().let { welfare ->
            val page = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The task is stored with 200 coins in the countdown UI status before startCountDown,
            // because the finish path reads it back from storage to draw and update it.
            VideoTaskKVStorage.saveGoldGuideTaskDatas(GoldGuideTaskData("task_user_limit", "un_finished", 200, 3, UI_STATUS_COUNTDOWN_ING))
            val ticks = mutableListOf<Long>()
            val finished = mutableListOf<Pair<Int, Boolean>>()
            GoldGuideManager.addOnCountDownBlock { ticks.add(it) }
            GoldGuideManager.addOnFinishBlock { type, ok -> finished.add(type to ok) }
            // The argument is in seconds while ticks and getRemainDuration are in milliseconds.
            // Starting emits the full 3 000 at once.
            GoldGuideManager.startCountDown(3)
            shadowOf(Looper.getMainLooper()).idleFor(1_000, TimeUnit.MILLISECONDS)
            assertEquals(2_000L, GoldGuideManager.getRemainDuration())
            GoldGuideManager.pauseCountDown()
            // While paused, five simulated seconds pass with no tick and no change to the 2 000 ms
            // remaining.
            shadowOf(Looper.getMainLooper()).idleFor(5_000, TimeUnit.MILLISECONDS)
            assertEquals(2_000L, GoldGuideManager.getRemainDuration())
            // Calling start again with the same 3 resumes from the stored 2 000 rather than
            // restarting. It emits 2 000 at once, then 1 000 and 0 over the next two seconds.
            GoldGuideManager.startCountDown(3)
            shadowOf(Looper.getMainLooper()).idleFor(2_000, TimeUnit.MILLISECONDS)
            // The draw on reaching zero goes to the backend off the main thread, so the test waits
            // for the finish block instead of only idling.
            waitFor { finished.isNotEmpty() }
            // 3 000 from the first start, 2 000 after one second, 2 000 again on resume, then 1
            // 000 and 0.
            assertEquals(listOf(3_000L, 2_000L, 2_000L, 1_000L, 0L), ticks)
            assertEquals(FINISH_TYPE_INIT_COUNT_DOWN to true, finished[0])
            assertEquals("rewarded", welfare.tasks.tasks["task_user_limit"]!!.status)
            assertEquals(UI_STATUS_REWARDED, VideoTaskKVStorage.getGoldGuideTaskDatas()!!.uiStatus)

            // The pop shows the coin amount of the stored task, 200 here. hidePop clears it before
            // the next step.
            GoldGuideManager.showAwardPop(page, null, track)
            assertTrue(GoldGuideManager.rewardPop!!.isShowing)
            assertEquals("200", GoldGuideManager.rewardPop!!.showText)
            GoldGuideManager.hidePop()

            // drawn already: the server refuses, the user is told and the task stays to be drawn by hand
            GoldGuideManager.onTaskFinish(FINISH_TYPE_INIT_COUNT_DOWN)
            waitFor { finished.size == 2 }
            // A second finish for the same type reports false, because the Welfare fixture already
            // holds the task as rewarded.
            assertEquals(FINISH_TYPE_INIT_COUNT_DOWN to false, finished[1])
            assertEquals(UI_STATUS_REWARD_FAILED, VideoTaskKVStorage.getGoldGuideTaskDatas()!!.uiStatus)
            // The failure message is shown as a toast, and the task is stored as reward-failed so
            // it can be drawn later.
            assertEquals("金币领取失败，请点击领取", ShadowToast.getTextOfLatestToast())

            // a task listed with an empty gift list has no amount
            assertNull(GoldGuideManager.parseGoldGuideData(OriginCoinTaskBean().apply { gift_info = emptyList() }).taskCoinNum)
        }
    }
}
