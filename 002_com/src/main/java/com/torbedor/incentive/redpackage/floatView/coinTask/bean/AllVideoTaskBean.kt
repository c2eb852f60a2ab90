/*
 * Holds the state of one video coin task as a data record that can be passed between Android
 * components as a Parcelable.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.bean

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class AllVideoTaskBean(
    // 任务ID
    val taskId: String = "",
    // 任务时间
    val taskTime: Int = 0,
    // 任务金币数量
    val taskCoinNum: Int = 0,
    // 最后一个任务
    val isLastTask: Boolean = false,
    // 上一任务轮数
    val preTaskCircle: Int = 0,
    // 当前轮数
    val currentTaskCircle: Int = 0,
    // 每轮金币数
    val perCircleCoinNum: Int = 0,
    // 最后一轮金币数
    val lastCircleCoinNum: Int = 0,
    // 基础总金币
    var baseTotalCoinNum: Int = 0,
    // 基础duration
    var baseTotalDuration: Int = 0,
    // 下一个任务索引
    val nextTaskIndex: Int = -1,
    // 每轮时间
    val perCircleTime: Int = 30_000,
    val isRewarded: Boolean = false,
    // 任务状态
    val status: String = ""
) : Parcelable {

}
