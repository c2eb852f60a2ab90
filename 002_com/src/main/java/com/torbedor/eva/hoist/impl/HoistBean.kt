/*
 * Plain data holder for the delivery answer; every field is nullable and starts null, so a field
 * absent from the answer stays null.
 */
package com.torbedor.eva.hoist.impl

/**
 * The ad-delivery answer (`/video/client/power_up/investment_info`): the delivered drama and
 * episode, where the player opens it, and the ad click it came from. Empty when nothing was
 * delivered.
 */
class HoistBean {
    var shortplayId: String? = null
    var shortplayName: String? = null
    var episode: Episode? = null
    var collection: CollectionData? = null
    var devourInfo: DevourInfo? = null

    class Episode {
        var id: String? = null
        /**
         * The episode order is text here but a number in CollectionInfo.video_order.
         */
        var order: String? = null
    }

    class CollectionData {
        var videoInfo: VideoInfo? = null
    }

    class VideoInfo {
        var video_code: String? = null
        var collection_info: CollectionInfo? = null
    }

    class CollectionInfo {
        var video_order: Int? = null
        var collection_code: String? = null
    }

    /** The ad click: its source ("theater" opens the short-play tab) and click time. */
    class DevourInfo {
        var source: String? = null
        /**
         * The click time is kept as text, not parsed.
         */
        var clickTime: String? = null
    }
}
