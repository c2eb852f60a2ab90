/*
 * Handles the two bonus kinds from the watching widget: an ad bonus pauses the activity's life
 * timer and shows the circular red bag, while a normal bonus adds the reward amount directly.
 */
package com.torbedor.shortplay.player.ui

import com.torbedor.base.view.manager.CommonAdRewardManager
import com.torbedor.shortplay.player.ui.widget.WatchingBonusWidget

class ShortPlayerBonusController(val activity: ShortPlayerActivity) :
    WatchingBonusWidget.IBonusController {
    var circleDismiss = false
    override fun onAdBonus() {
        activity.mLifeTimer?.pause("adBonus")
        CommonAdRewardManager.showCircleRedBag(
            activity, activity.rewardAnimaViewManager,
            BonusAdRewardListener(this, activity)
        )
    }

    override fun onNormalBonus(reward: Float) {
        CommonAdRewardManager.addWxRewardNum(reward, activity.rewardAnimaViewManager)
    }
}
