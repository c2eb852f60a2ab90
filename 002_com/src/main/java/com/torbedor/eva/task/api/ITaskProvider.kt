/*
 * Router contract for welfare tasks; task lookups are plain calls, while fetching the list and
 * drawing gifts or rewards are suspend functions.
 */
package com.torbedor.eva.task.api

import com.torbedor.eva.task.api.bean.GiftBean
import com.torbedor.eva.task.api.bean.Task
import com.torbedor.eva.task.api.bean.TaskBean
import com.torbedor.model.RewardAdBean
import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

/** The welfare tasks: the activities and tasks an ad's reward is drawn for. */
interface ITaskProvider : IProvider {
    companion object {
        /**
         * The router path the implementation registers under.
         */
        const val PATH = "/main/task/provider/"

        /**
         * Returns the implementation registered at PATH, or null; callers must check before use.
         */
        fun insOrNull(): ITaskProvider? = insOrNull(ITaskProvider::class, PATH)
    }

    /**
     * Nullable in the contract, so callers must handle a missing id even when an implementation
     * always has one.
     */
    val unlockActivityId: String?

    val activityId: String?

    fun getUnlockTaskBySubType(subType: String): Task?

    /** The task id of a scene ("circle", "box"), or "" when the activity has none. */
    fun getTaskIdByScene(scene: String): String

    /** The task list of [activityId], fetched now; null when the request fails. */
    suspend fun getTaskList(): TaskBean?

    /** Draws a task's gift, for the episode watched; null when the draw is refused or fails. */
    suspend fun drawGift(taskId: String, subTaskId: String?, playId: String?, episodeId: String?): GiftBean?

    /** Draws the reward of a rewarded video watched for an activity's task; null when refused. */
    suspend fun drawReward(actionId: String, taskId: String, subTaskId: String?): RewardAdBean?
}
