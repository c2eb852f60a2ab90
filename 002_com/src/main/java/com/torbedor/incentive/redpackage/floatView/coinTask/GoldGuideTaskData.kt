/*
 * Holds one task's ID, status, optional coin count and duration, and a UI state code, as a
 * Parcelable so VideoTaskKVStorage can keep it in MMKV.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class GoldGuideTaskData(
    val taskId: String = "",
    var taskStatus: String = "",
    var taskCoinNum: Int? = null,
    var taskDuration: Long? = null,
    var uiStatus: Int = 0
) : Parcelable
