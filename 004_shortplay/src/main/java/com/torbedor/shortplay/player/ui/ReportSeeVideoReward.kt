/*
 * Checks the task list for one specific unfinished task and, if it is found, claims its gift for
 * the given episode and shows the reward in the activity on the main thread.
 */
package com.torbedor.shortplay.player.ui

import com.torbedor.eva.task.api.ITaskProvider
import com.torbedor.shortplay.player.bean.VideoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun reportSeeVideoReward(item: VideoItem, activity: ShortPlayerActivity) {
    // No provider or no task list ends the call silently.
    val iTaskProvider = ITaskProvider.insOrNull() ?: return
    val bean = iTaskProvider.getTaskList() ?: return
    bean.task_list?.forEach {
        if (it?.id == "task_3399ecb0" && it?.status == "un_finished" && it != null) {
            it.id?.let { id ->
                ITaskProvider.insOrNull()?.drawGift(
                    id, "", item.playId.toString(), item.episodeId.toString()
                )?.apply {
                    gift_info?.also { info ->
                        withContext(Dispatchers.Main) {
                            showGiftReward(activity, item, info, it)
                        }
                    }
                }
            }
        }
    }
}
