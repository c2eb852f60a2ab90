/*
 * Watches the ad reward manager's events. Only the circle-dialog dismissal is handled: it marks
 * the controller and releases the timer's adBonus pause.
 */
package com.torbedor.shortplay.player.ui

import android.os.Bundle
import com.torbedor.base.view.manager.CommonAdRewardManager

/** The circle red bag's events in the player: once it closes, the watch timer goes on. */
class BonusAdRewardListener(
    private val controller: ShortPlayerBonusController, private val activity: ShortPlayerActivity
) : CommonAdRewardManager.IAdRewordListener {
    override fun onEvent(event: String, data: Bundle?) {
        if (event == CommonAdRewardManager.EVENT_CIRCLE_DIALOG_DISMISS) {
            controller.circleDismiss = true
            // Releasing this one reason restarts counting only if no other pause reason is still
            // held.
            activity.mLifeTimer?.resume("adBonus")
        }
    }
}
