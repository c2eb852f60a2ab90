/*
 * Wraps an ad view as a feed item with exposure, reward and ordering state.
 */
package com.torbedor.base.bean

import android.view.View
import com.torbedor.app.vod.scene.api.VodItem
import java.util.UUID

data class AdMiddleFeedData(
    val adView: View,
    var hasExpose: Boolean = false,
    var isRewardVideo: Boolean = false,
    var playId: Int = 0,
    var order: Float = 0F
) : VodItem {
    /**
     * Set in the class body, so equals and hashCode ignore it, and copy makes a new uuid.
     */
    override val uuid: String = UUID.randomUUID().toString()
}
