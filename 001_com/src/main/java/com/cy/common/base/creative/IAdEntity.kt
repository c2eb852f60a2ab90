/*
 * Declares what every ad gives pools and reports, and the callbacks a shown ad sends; reward
 * verify and close default to doing nothing.
 */
package com.cy.common.base.creative

/** One loaded ad: its network, request id and eCPM in cents. */
interface IAdEntity {
    val adSource: String
    val scheduleId: String
    val price: Int
}

/** What a shown ad tells its caller. */
interface IAdInteractionListener {
    fun onAdShow()
    fun onAdClick()
    fun onRewardVerify(verified: Boolean) {}
    fun onAdClose() {}
}
