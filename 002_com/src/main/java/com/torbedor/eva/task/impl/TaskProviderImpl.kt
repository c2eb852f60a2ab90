/*
 * Fetches the task lists of two activities in one request, caches them in a map keyed by activity
 * id, and answers the synchronous lookups from that cache. getTaskList refreshes the cache and
 * returns the ad activity's list; until the first successful fetch, the lookups give null or an
 * empty id. Gift and reward draws post to the same draw endpoint and differ only in the body and
 * in how the answer is parsed.
 */
package com.torbedor.eva.task.impl

import com.google.gson.Gson
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.eva.task.api.ITaskProvider
import com.torbedor.eva.task.api.bean.GiftBean
import com.torbedor.eva.task.api.bean.Task
import com.torbedor.eva.task.api.bean.TaskBean
import com.torbedor.incentive.redpackage.TaskKey
import com.torbedor.model.RewardAdBean
import com.torbedor.utils.LOG
import org.json.JSONObject

/**
 * The welfare tasks of the ad activity ([activityId]) and the unlock activity, from the task API.
 * The lists are fetched on each getTaskList() (the app's start after consent asks for them); the
 * quick lookups answer from the last lists fetched (null until then, and callers fall back).
 */
object TaskProviderImpl : ITaskProvider {
    private const val TAG = "TaskProvider"
    const val UNLOCK_ACTIVITY_ID = "act_d35b7ad9"

    @Volatile
    private var lists: Map<String, TaskBean> = emptyMap()

    override val unlockActivityId: String get() = UNLOCK_ACTIVITY_ID

    override val activityId: String get() = TaskKey.KEY_AD

    /**
     * The first item whose type equals subType; null when the lists have not been fetched or no
     * item matches.
     */
    override fun getUnlockTaskBySubType(subType: String): Task? =
        lists[unlockActivityId]?.task_list?.firstOrNull { it?.type == subType }?.let { Task(it.id, it.duration_limit) }

    override fun getTaskIdByScene(scene: String): String =
        lists[activityId]?.task_list?.firstOrNull { it?.type == scene }?.id ?: ""

    /**
     * Refreshes every cached list but returns only the ad activity's; null on a failed fetch or a
     * missing key.
     */
    override suspend fun getTaskList(): TaskBean? = fetchLists()?.get(activityId)

    /**
     * Null ids become empty strings; GenericResult unwraps the answer, and its data text is parsed
     * as GiftBean.
     */
    override suspend fun drawGift(taskId: String, subTaskId: String?, playId: String?, episodeId: String?): GiftBean? =
        post(mapOf("act_id" to activityId, "task_id" to taskId, "sub_task_id" to (subTaskId ?: ""),
            "play_id" to (playId ?: ""), "episode_id" to (episodeId ?: "")))
            ?.let { GenericResult(it, String::class.java).getOrNull() }
            ?.let { Gson().fromJson(it, GiftBean::class.java) }

    /**
     * Unlike drawGift, GenericResult only checks the answer here, and the whole answer text is
     * parsed as RewardAdBean.
     */
    override suspend fun drawReward(actionId: String, taskId: String, subTaskId: String?): RewardAdBean? =
        post(mapOf("act_id" to actionId, "task_id" to taskId, "sub_task_id" to (subTaskId ?: "")))
            ?.takeIf { GenericResult(it, String::class.java).getOrNull() != null }
            ?.let { Gson().fromJson(it, RewardAdBean::class.java) }

    private suspend fun fetchLists(): Map<String, TaskBean>? = try {
        val response = httpFetcher().fetch {
            url = http().getHostPath(IHttp.Host.WELFARE) + "/task_api/task/list/by_act_ids"
            // Both ids go in one comma-joined parameter, so one request fills both lists.
            params = mapOf("act_ids" to "$activityId,$unlockActivityId")
            method = Method.GET
        }
        // A null data payload becomes {}, which stores an empty map; an exception skips the
        // assignment and keeps the previous lists.
        val body = JSONObject(GenericResult(response.body.string, String::class.java).getOrThrow() ?: "{}")
        // Each key of the data object is an activity id, mapped to its parsed TaskBean.
        body.keys().asSequence().associateWith { Gson().fromJson(body.getString(it), TaskBean::class.java) }
            .also { lists = it }
    } catch (e: Exception) {
        LOG.E(TAG, "task list: ${e.message}")
        null
    }

    /** The draw's answer text, or null when the request fails. */
    private suspend fun post(body: Map<String, String>): String? = try {
        httpFetcher().fetch {
            url = http().getHostPath(IHttp.Host.WELFARE) + "/task_api/task/draw_gift"
            setPostBody(body)
            method = Method.POST
        }.body.string
    } catch (e: Exception) {
        LOG.E(TAG, "draw_gift: ${e.message}")
        null
    }
}
