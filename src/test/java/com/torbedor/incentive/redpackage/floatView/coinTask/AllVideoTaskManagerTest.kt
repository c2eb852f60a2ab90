/*
 * Feeds AllVideoTaskManager a duration_daily task built from stages, each a watch-time limit in
 * seconds with one coin gift, then reads back the circle layout, payments, finished and rewarded
 * states. The manager keeps what parseAndCurrentTask parsed, so each test calls load() first.
 * Stages are passed longest first, which shows that circles follow the time limits rather than the
 * given order. A separate test runs an Interval on the paused main looper, where idleFor advances
 * the clock and runs only the ticks that fall inside it.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

import android.os.Looper
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.GiftInfo
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.interval.Interval
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

/** The daily watch task's circles: where each watch time falls, what it pays, when all is done. */
@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class AllVideoTaskManagerTest {

    /**
     * One stage: its id, a watch limit in seconds, a status as the backend spells it, and a single
     * gift of coins.
     */
    private fun stage(id: String, seconds: Int, coins: Int, status: String = "un_finished") = OriginCoinTaskBean().apply {
        this.id = id; duration_limit = seconds; this.status = status
        gift_info = listOf(GiftInfo(amount = coins))
    }

    private fun load(vararg stages: OriginCoinTaskBean) = AllVideoTaskManager.parseAndCurrentTask(
        OriginCoinTaskBean().apply { type = "duration_daily"; sub_task_list = stages.toList() })

    @Test
    fun circlesSplitEachStageAndTheLastCircleTakesTheRemainder() {
        // 60 s for 100 coins (two circles of 30 s: 50 + 50), then up to 150 s for 100 more (three circles: 33, 33, 34)
        load(stage("s2", 150, 100), stage("s1", 60, 100))
        assertEquals(0, AllVideoTaskManager.getCurrentCircle(0))
        // 29_999 ms falls in circle 0 of s1, which pays 100 / 2 = 50.
        assertEquals(50, AllVideoTaskManager.getCurrentCircleToaNum(29_999))
        // a circle's end still belongs to it
        assertEquals(0, AllVideoTaskManager.getCurrentCircle(30_000))
        assertEquals(1, AllVideoTaskManager.getCurrentCircle(30_001))
        assertEquals(1, AllVideoTaskManager.getCurrentCircle(60_000))
        assertEquals(2, AllVideoTaskManager.getCurrentCircle(60_001))
        // From 60_001 ms s2 runs: the 90 s up to 150 s split into three 30 s circles, paying 100 /
        // 3 = 33 each.
        assertEquals(33, AllVideoTaskManager.getCurrentCircleToaNum(60_001))
        // The last circle takes 100 - 33 - 33 = 34.
        assertEquals(34, AllVideoTaskManager.getCurrentCircleToaNum(149_999))
        assertFalse(AllVideoTaskManager.isCurrentTaskLast(60_000))
        // 60_000 is still the last circle of s1; one ms later s2, the last stage, is current.
        assertTrue(AllVideoTaskManager.isCurrentTaskLast(60_001))
        // at the end of the first stage: its last circle paid 50, the next pays 33
        assertEquals(Pair<Int?, Int>(50, 33), AllVideoTaskManager.getNextCircleInfo(60_000))
        assertFalse(AllVideoTaskManager.isFinishAllTask(149_999))
        // Finished once the watch time reaches s2's 150 s.
        assertTrue(AllVideoTaskManager.isFinishAllTask(150_000))
        // 100 + 100 from the two stages.
        assertEquals(200, AllVideoTaskManager.allCoinNum)
    }

    @Test
    fun onlyWatchedUndrawnStagesAreOfferedAndAllDrawnMeansRewarded() {
        load(stage("s1", 60, 100, "rewarded"), stage("s2", 120, 80, "un_finished"))
        // s1 is drawn and s2 not yet watched, so nothing is offered and the task is not rewarded.
        assertNull(AllVideoTaskManager.isHasUnRewardTask())
        assertFalse(AllVideoTaskManager.isRewarded)
        load(stage("s1", 60, 100, "rewarded"), stage("s2", 120, 80, "finished"))
        // A finished s2 is offered with its 80 coins.
        assertEquals(80, AllVideoTaskManager.isHasUnRewardTask()?.coinAmount)
        load(stage("s1", 60, 100, "rewarded"), stage("s2", 120, 80, "rewarded"))
        assertTrue(AllVideoTaskManager.isRewarded)
        AllVideoTaskManager.deleteLocalDate()
        assertNull(AllVideoTaskManager.legalLocalDate)
        // Once the local date is deleted, nothing counts as rewarded.
        assertFalse(AllVideoTaskManager.isRewarded)
    }

    @Test
    fun intervalCountsOnFromItsStartAndStopsWhilePaused() {
        val seen = mutableListOf<Long>()
        // Starting from 10, each 50 ms tick emits the next count.
        val interval = Interval(-1, 50, TimeUnit.MILLISECONDS, 10).subscribe { seen.add(it) }
        interval.start()
        shadowOf(Looper.getMainLooper()).idleFor(150, TimeUnit.MILLISECONDS)
        // 150 ms gives three ticks: 11, 12 and 13.
        assertEquals(listOf(11L, 12L, 13L), seen)
        interval.pause()
        assertFalse(interval.isActive)
        // While paused, 200 ms of clock pass with no tick.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        assertEquals(3, seen.size)
        interval.resume()
        shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
        // Resumed, it continues from 13, so the next 50 ms emits 14.
        assertEquals(14L, seen.last())
        interval.cancel()
    }
}
