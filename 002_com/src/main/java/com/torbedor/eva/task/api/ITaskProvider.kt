package com.torbedor.eva.task.api

import com.torbedor.eva.task.api.bean.Task
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/** The welfare tasks: the activities and tasks an ad's reward is drawn for. */
interface ITaskProvider : IProvider {
    companion object {
        const val PATH = "/main/task/provider/"

        fun insOrNull(): ITaskProvider? = insOrNull(ITaskProvider::class, PATH)
    }

    val unlockActivityId: String?

    val activityId: String?

    fun getUnlockTaskBySubType(subType: String): Task?

    fun getTaskIdByScene(scene: String): String?
}
