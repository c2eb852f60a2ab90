/*
 * Contract a host uses to drive an embedded video feed and read its current item and position.
 */
package com.torbedor.base.router

import com.torbedor.app.vod.scene.api.VodItem

interface IFeedFragment {
    fun onBackPressed(): Boolean
    fun getCurrentVideoItem(): VodItem?
    fun getSelectPosition(): Int
    fun setOnFeedFragmentStatusListener(l: OnFeedFragmentStatusListener)
    fun setBottomMargin(margin: Int)
    /**
     * Both event-name getters default to null, so implementers may leave them out.
     */
    fun getShowEventName(): String? = null
    fun getClickEventName(): String? = null

}
