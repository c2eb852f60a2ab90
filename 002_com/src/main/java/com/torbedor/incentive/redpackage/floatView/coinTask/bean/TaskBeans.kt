/*
 * The shapes the incentive code reads from the welfare server and the ones it keeps in storage.
 * Server beans have mutable snake_case fields with defaults, while the stored ones are Parcelable
 * data classes; @Parcelize writes only properties of the primary constructor, so a field added to
 * a class body would not be kept.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/** The welfare server's reply: code 0 is success, body carries the data. */
open class BaseResult<T> {
    /**
     * Starts at -1, so isSuccess stays false until a code of 0 is set.
     */
    var code: Int = -1
    var msg: String? = null
    var body: T? = null

    val isSuccess: Boolean
        get() = code == 0
}

/** One gift of a task. */
data class GiftInfo(
    var gift_id: String = "",
    var gift_name: String = "",
    var gift_type: String = "",
    var amount: Int = 0,
    var rmb: Int = 0,
    var is_random: Boolean = false
)

/**
 * A task as the welfare server sends it. A duration_daily task lists its stages in sub_task_list,
 * each with the watch time (duration_limit, seconds) it ends at.
 */
class OriginCoinTaskBean {
    var id: String = ""
    var status: String = ""
    var type: String? = null
    var sub_type: String? = null
    var gift_info: List<GiftInfo>? = null
    /**
     * Seconds for a watch stage, which AllVideoTaskManager multiplies by 1000; SlideUpTaskManager
     * reads the same field as a slide count.
     */
    var duration_limit: Int = 0
    var ssp_act_id: String? = null
    var reward_limit_count: Int = 0
    var rewarded_count: Int = 0
    var sub_title: String? = null
    var additional_information: String? = null
    /**
     * Stages nest as the same type; the duration and slide-up managers read one level of them.
     */
    var sub_task_list: List<OriginCoinTaskBean>? = null
}

/** An activity's task list. */
class Task {
    var task_list: List<OriginCoinTaskBean>? = null
}

/** The daily watch-duration task cut into circles, kept for the day it was loaded (dayBegin). */
@Parcelize
data class AllVideoTaskDatas(
    val dayBegin: Long = 0,
    val tasks: List<AllVideoTaskBean> = emptyList()
) : Parcelable

/** What the coin float shows: the circle's progress (0..100) and its coins. */
class AllVideoTaskFloatViewInfo(var progress: Float = 0f, var coinNum: String = "")

/** A withdraw pop the coin task may show after a video. */
class PopDatas {
    /**
     * Each field stays null when it is not set; amount is text, not a number.
     */
    var pop_type: String? = null
    var title: String? = null
    var amount: String? = null
}

/** Up-slide task stages: how many slides each needs and its coins. */
@Parcelize
data class SlideUpTaskDatas(
    val taskId: String = "",
    val subTasks: List<SlideUpSubTask> = emptyList()
) : Parcelable

/**
 * slideNum comes from a stage's duration_limit and coinNum from its first gift.
 */
@Parcelize
data class SlideUpSubTask(
    val subTaskId: String = "",
    val slideNum: Int = 0,
    val coinNum: Int = 0,
    val status: String = ""
) : Parcelable

/** Stored state of a single gold task. */
@Parcelize
data class GoldTaskData(val taskId: String = "", var status: String = "", var coinNum: Int = 0) : Parcelable

/**
 * status is a var, so a stored task's state can be changed in place and saved again.
 */
@Parcelize
data class FullScreenTaskData(val taskId: String = "", var status: String = "") : Parcelable

/**
 * Carries the same fields as AdData; only its type sets it apart from InsertRewardVideoAdData.
 */
class FullscreenAdData : AdData()

class InsertRewardVideoAdData : AdData()
