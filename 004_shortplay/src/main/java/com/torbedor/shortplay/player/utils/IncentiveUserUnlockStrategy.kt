package com.torbedor.shortplay.player.utils

/** Whether episodes are unlocked by watching rewarded ads, and how many one ad unlocks. */
object IncentiveUserUnlockStrategy {
    @JvmStatic
    var isEnable: Boolean = false

    @JvmStatic
    var unLockCount: Int = 0
}
