/*
 * Loads the video-again ad tasks from the Welfare fixture and reports slide-up stages back to it.
 * Each report's result reaches an OnDoTaskListener. The load and reports run off the main thread,
 * so each step waits for its listener result or LiveData value. A stage already rewarded, or a
 * backend that answers with an error, gives false.
 */
package com.torbedor.incentive.redpackage.goldegg.viewmodel

import com.torbedor.incentive.redpackage.Welfare
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.incentive.redpackage.waitFor
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.LooperMode

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class VideoAgainAdViewModelTest {

    @Test
    fun adTasksLoadAndASlideUpStageIsReportedOnce() {
        Welfare().let { welfare ->
            val vm = VideoAgainAdViewModel.getViewModel()!!
            // Loading fills slideUpTaskDatas asynchronously. It also stores the video-again ad
            // data in VideoTaskKVStorage, which is read back below.
            vm.loadVideoAgainAD()
            waitFor { vm.slideUpTaskDatas.value != null }
            assertEquals(listOf(5, 10), vm.slideUpTaskDatas.value!!.subTasks.map { it.slideNum })
            val ad = VideoTaskKVStorage.getVideoAgainAdData()!!
            assertEquals("VIDEO_AGAIN", ad.adPostion)
            assertEquals("再次观看广告可获更多奖励", ad.subTitle)

            val results = mutableListOf<Boolean>()
            val listener = object : VideoAgainAdViewModel.OnDoTaskListener {
                override fun onDoTaskListener(success: Boolean) { results.add(success) }
            }
            // The first report of stage 1 succeeds, and the fixture marks the task finished.
            vm.doTask("task_slide_up", "task_slide_up_1", listener)
            waitFor { results.size == 1 }
            assertEquals("finished", welfare.tasks.tasks["task_slide_up_1"]!!.status)
            // Marking the stage rewarded by hand makes the repeated report of the same stage be
            // refused. The listener then receives false, so a stage pays only once.
            welfare.tasks.tasks["task_slide_up_1"]!!.status = "rewarded"
            vm.doTask("task_slide_up", "task_slide_up_1", listener)
            waitFor { results.size == 2 }
            assertEquals(listOf(true, false), results)

            // a report the server does not answer (HTTP 404) is told as a failure too
            System.setProperty("eva.backend.welfare", welfare.backend.base() + "/gone")
            try {
                // A fresh view model is created while the property is set, so its report goes to
                // the unserved path.
                VideoAgainAdViewModel().doTask("task_slide_up", "task_slide_up_2", listener)
            } finally {
                System.clearProperty("eva.backend.welfare")
            }
            waitFor { results.size == 3 }
            assertEquals(false, results[2])
        }
    }
}
