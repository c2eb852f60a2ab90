/*
 * Drives the shared CoinTaskViewModel through staged watch-time tasks. Loading turns today's
 * stored read time into circle progress. Playback then advances durationTime on the main looper
 * and publishes finished circles and their coins. A stop halts the timer. A sync to the full time
 * announces the whole task. Every load goes to the Welfare fixture off the main thread, so results
 * are awaited with waitFor. Timer work is posted, so it runs only when the paused looper is idled.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel

import android.os.Looper
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.incentive.redpackage.Welfare
import com.torbedor.incentive.redpackage.floatView.base.api.redPackageProvider
import com.torbedor.incentive.redpackage.floatView.coinTask.AllVideoTaskManager
import com.torbedor.incentive.redpackage.floatView.coinTask.PopUpManager
import com.torbedor.incentive.redpackage.waitFor
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class CoinTaskViewModelTest {

    @Test
    fun watchTimeFillsTheCircleAndPaysItsCoins() {
        Welfare().let { welfare ->
            val vm = CoinTaskViewModel.getViewModel()!!
            // The no-argument and null-argument lookups return the same single instance, so state
            // set through one is seen through the other.
            assertSame(vm, CoinTaskViewModel.getViewModel(null))
            // Seeding 45 s of watch time before loading makes the first result land halfway
            // through a circle.
            redPackageProvider().todayReadTime = 45_000
            vm.loadAllVideoTask(0)
            waitFor { vm.taskProcess.value != null }
            // stage 1 is 60 s for 100 coins: circles of 30 s paying 50; 45 s is half of circle 2
            assertEquals(50f, vm.taskProcess.value!!.progress, 0.01f)
            assertEquals("50", vm.taskProcess.value!!.coinNum)

            val page = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Playback starts from the 45 000 ms already watched. Fifteen simulated seconds bring
            // durationTime to 60 000, which completes circle 2 and stage 1, so perCircleFinish
            // carries that circle's 50 coins.
            vm.videoStartPlay(page, 45_000, false)
            shadowOf(Looper.getMainLooper()).idleFor(15_000, TimeUnit.MILLISECONDS)
            assertEquals(60_000, vm.durationTime)
            assertEquals(50, vm.perCircleFinish.value)
            assertEquals(1, vm.currentToaCircle)
            // the next stage (60-300 s, 300 coins in 8 circles) pays 37 a circle
            assertEquals("37", vm.redEnvelopeValue)
            vm.videoStopPlay()
            // After videoStopPlay, a further simulated second must leave durationTime where it
            // stopped.
            val paused = vm.durationTime
            shadowOf(Looper.getMainLooper()).idleFor(1_000, TimeUnit.MILLISECONDS)
            assertEquals(paused, vm.durationTime)

            // all stages watched (600 s): the whole task's coins are announced and the timer stops
            vm.onlySyncUIProgressByTime(600_000)
            // The sync posts its UI update, so the looper is idled before reading allCircleFinish.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1000, vm.allCircleFinish.value)
            assertEquals(0, vm.taskStatus)

            // The pop data loads asynchronously into PopUpManager's shared popDatas. The same load
            // also sets AllVideoTaskManager.legalLocalDate.
            vm.loadPopData()
            waitFor { PopUpManager.popDatas != null }
            assertEquals("withdraw_later", PopUpManager.popDatas!![0].pop_type)
            assertTrue(AllVideoTaskManager.legalLocalDate != null)
        }
    }
}
