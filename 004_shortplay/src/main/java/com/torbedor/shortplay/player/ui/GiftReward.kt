/*
 * Shows a centered toast with the total coins of the gift entries, unless the activity is
 * finishing.
 */
package com.torbedor.shortplay.player.ui

import com.torbedor.eva.base.R
import com.torbedor.eva.task.api.bean.GiftBean
import com.torbedor.eva.task.api.bean.TaskBean
import com.torbedor.shortplay.player.bean.VideoItem
import com.torbedor.utils.ToastUtil

/** Tells the viewer what the watched episode's task gave: its coins. */
internal fun showGiftReward(
    activity: ShortPlayerActivity, item: VideoItem, gift: List<GiftBean.GiftInfo?>, task: TaskBean.TaskItem
) {
    if (activity.isFinishing) return
    // Null entries and null amounts count as 0, and the sum is truncated, so 1.5 + 1.6 gives 3 and
    // a total under 1 shows nothing.
    val coins = gift.sumOf { (it?.amount ?: 0f).toDouble() }.toInt()
    if (coins > 0) ToastUtil.centerShow(activity.getString(R.string.reward_gift_coins, coins))
}
