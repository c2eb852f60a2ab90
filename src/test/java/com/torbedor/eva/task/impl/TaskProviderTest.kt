/*
 * Checks the task provider the router returns against a fresh WelfareTasks table. The provider is
 * the TaskProviderImpl object, its task list mirrors the backend's ad tasks in order, and its
 * lookups answer from that list. A gift can be drawn once: the backend then marks the task
 * rewarded and refuses a repeat.
 */
package com.torbedor.eva.task.impl

import com.torbedor.eva.task.api.ITaskProvider
import com.torbedor.incentive.redpackage.TaskKey
import com.torbedor.incentive.redpackage.Welfare
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TaskProviderTest {

    @Test
    fun theProviderAnswersAtItsPathWithTheBackendsTasksAndDrawsAGiftOnce() {
        val welfare = Welfare()
        val provider = ITaskProvider.insOrNull()!!
        assertSame(TaskProviderImpl, provider)
        val list = runBlocking { provider.getTaskList() }!!.task_list!!
        // The ids come in the same order as the backend's tasks under KEY_AD.
        assertEquals(welfare.tasks.byAct[TaskKey.KEY_AD]!!.map { it.id }, list.map { it!!.id })
        assertEquals("un_finished", list.single { it!!.id == "task_3399ecb0" }!!.status)
        // The quick lookups answer from the lists just fetched; an unknown scene has no task.
        assertEquals("task_circle_box", provider.getUnlockTaskBySubType("video_circle_box")!!.id)
        assertNull(provider.getUnlockTaskBySubType("video_box"))
        assertEquals("", provider.getTaskIdByScene("box"))

        val gift = runBlocking { provider.drawGift("task_3399ecb0", "", "1001", "2") }
        // The draw returns a single gift of 100, and the table's status moves from un_finished to
        // rewarded.
        assertEquals(100f, gift!!.gift_info!!.single()!!.amount)
        assertEquals("rewarded", welfare.tasks.tasks["task_3399ecb0"]!!.status)
        // A second draw is refused by the backend.
        assertNull(runBlocking { provider.drawGift("task_3399ecb0", "", "1001", "2") })
        assertNull(runBlocking { provider.drawReward(provider.unlockActivityId!!, "no_such_task", null) })
    }
}
