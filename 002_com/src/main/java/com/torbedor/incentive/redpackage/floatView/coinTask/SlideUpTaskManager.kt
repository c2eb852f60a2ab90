/*
 * Maps the slide-up task's stages into SlideUpTaskDatas, stores the result and also returns it to
 * the caller.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.SlideUpSubTask
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.SlideUpTaskDatas

/** The slide-up task: its stages (slides needed in duration_limit, coins) are kept for the feed. */
object SlideUpTaskManager {
    fun parseSlideUpData(taskInfo: OriginCoinTaskBean): SlideUpTaskDatas? {
        // Returns null and stores nothing when the reply has no stage list; an empty list is
        // stored as a task without stages.
        val stages = taskInfo.sub_task_list ?: return null
        return SlideUpTaskDatas(taskInfo.id, stages.map {
            // duration_limit becomes the slide count, and a stage without gifts pays 0.
            SlideUpSubTask(it.id, it.duration_limit, it.gift_info?.firstOrNull()?.amount ?: 0, it.status)
        }).also { VideoTaskKVStorage.saveSlideUpTaskDatas(it) }
    }
}
