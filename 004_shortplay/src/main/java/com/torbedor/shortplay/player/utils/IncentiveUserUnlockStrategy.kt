/*
 * Both properties look the task up again on every read, so they follow the provider's current
 * lists; with no provider or task, unlocking is off and the count is 0.
 */
package com.torbedor.shortplay.player.utils

import com.torbedor.eva.task.api.ITaskProvider

/**
 * Whether episodes are unlocked by watching rewarded ads, and how many one ad unlocks: the unlock
 * activity's video_unlock task in the welfare task lists (its duration_limit is the count).
 */
object IncentiveUserUnlockStrategy {
    private fun unlockTask() = ITaskProvider.insOrNull()?.getUnlockTaskBySubType("video_unlock")

    @JvmStatic
    val isEnable: Boolean get() = unlockTask() != null

    @JvmStatic
    val unLockCount: Int get() = unlockTask()?.durationLimit ?: 0
}
