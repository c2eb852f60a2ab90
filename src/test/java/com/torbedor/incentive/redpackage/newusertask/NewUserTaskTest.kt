/*
 * Covers when NewUserTaskManager shows the new-user gift. The first test resets the manager's
 * static counters and registers a listener that builds and shows a NewUserTaskView. It then checks
 * that only a second resume fetches the gift, that the dialog lays out its amount, and that one
 * show uses up the day. The second test writes NewUserTaskInfo straight into the manager's MMKV
 * store. Each entry carries a last-show and a first-show time. The test shows that
 * canNewUserTaskShow allows days one to six after the first show, at most once per day.
 */
package com.torbedor.incentive.redpackage.newusertask

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.tencent.mmkv.MMKV
import com.torbedor.app.shortvideo.main.MainActivity
import com.torbedor.app.track.ITrackable
import com.torbedor.eva.web.bean.NewUserTaskInfo
import com.torbedor.incentive.redpackage.R
import com.torbedor.incentive.redpackage.Welfare
import com.torbedor.incentive.redpackage.waitFor
import com.torbedor.utils.DATE
import java.util.concurrent.TimeUnit
import kotlin.math.roundToInt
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

@RunWith(RobolectricTestRunner::class)
@LooperMode(LooperMode.Mode.PAUSED)
class NewUserTaskTest {

    @Test
    fun fromTheSecondResumeTheGiftIsFetchedAndShownOnceADay() {
        Welfare().let {
            // A fresh process: the JVM is shared with earlier tests that resumed the launcher too.
            listOf("resumeCount" to 0, "hasShowed" to false, "isSuccess" to -1).forEach { (name, value) ->
                NewUserTaskManager::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
            }
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            var shown: NewUserTaskView? = null
            // The listener creates the view with the bean's total before calling show(), so the
            // dialog already holds the amount when it appears.
            NewUserTaskManager.setListener(object : NewUserTaskManager.NewUserTaskListener {
                override fun show(newUserTaskBean: NewUserTaskBean) {
                    shown = NewUserTaskView(main, object : ITrackable {}).setTotalMoney(newUserTaskBean).also { it.show() }
                }
                override fun notShow() {}
            })
            // The launcher's first resume (through MainFragment) shows nothing.
            shadowOf(Looper.getMainLooper()).idle()
            assertNull(shown)
            // This is the second resume, which starts the gift fetch. The fetch is asynchronous,
            // so the test waits until the listener has built the view.
            NewUserTaskManager.onResume()
            waitFor { shown != null }
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            // 3000 coins at 10000 a yuan, set before show()
            assertEquals("0.30", dialog.findViewById<TextView>(R.id.new_user_total_money).text.toString())
            // The panel keeps its layout's 280dp width, and the amount gets room to show.
            assertEquals((280 * main.resources.displayMetrics.density).roundToInt(), dialog.findViewById<View>(R.id.new_user_task_bg).width)
            assertTrue(dialog.findViewById<TextView>(R.id.new_user_total_money).width > 0)
            // Showing records today as the first show, and the same day is refused, as the second
            // test shows with firstShown(0).
            assertFalse(NewUserTaskManager.canNewUserTaskShow())
            dialog.dismiss()
            // the day's show is used up
            assertFalse(NewUserTaskManager.canShow())
        }
    }

    @Test
    fun theGiftShowsOnDaysOneToSixAfterTheFirstShow() {
        // All times are offsets from the start of today. The first NewUserTaskInfo argument is the
        // last show time and the second is the first show time.
        val today = DATE.getFixedDayBegin()
        fun firstShown(daysAgo: Long, lastDaysAgo: Long = daysAgo) {
            MMKV.mmkvWithID(NewUserTaskManager.MMKV_CONFIG_NAME, 0).encode(NewUserTaskManager.TASK_NAME,
                NewUserTaskInfo(today - TimeUnit.DAYS.toMillis(lastDaysAgo), today - TimeUnit.DAYS.toMillis(daysAgo)))
        }
        // With nothing stored for the task the gift may show.
        assertTrue(NewUserTaskManager.canNewUserTaskShow())
        // First shown today gives day 0, refused. Shown one day ago gives day 1, allowed. Day 6
        // with the last show yesterday is allowed. Day 6 with the last show today is refused, one
        // show per day. Day 7 is past the window and refused.
        firstShown(0)
        assertFalse(NewUserTaskManager.canNewUserTaskShow())
        firstShown(1)
        assertTrue(NewUserTaskManager.canNewUserTaskShow())
        firstShown(6, lastDaysAgo = 1)
        assertTrue(NewUserTaskManager.canNewUserTaskShow())
        firstShown(6, lastDaysAgo = 0)
        assertFalse(NewUserTaskManager.canNewUserTaskShow())
        firstShown(7, lastDaysAgo = 1)
        assertFalse(NewUserTaskManager.canNewUserTaskShow())
    }
}
