/*
 * Adds show to the ad contract; the SDK's entity passes the activity and an adapted listener to
 * the network's full-screen show.
 */
package com.cy.common.base.creative.reward

import android.app.Activity
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.IAdInteractionListener

/** A rewarded video: shown full screen, it verifies its reward when watched and closed. */
interface IRewardEntity : IAdEntity {
    fun show(activity: Activity, listener: IAdInteractionListener)
}
