/*
 * Holds the app-side model of a playable video. The constructor takes the fields every video has,
 * and the picture size, the drama it belongs to and free-form extras are set afterwards.
 * getExtraData reads videoExtra with a safe cast. A missing key, or a value of another type, gives
 * the caller's default: an Int 5 stored under a key and read with default 0L gives 0L. Favor,
 * Collect and VideoAuthor are mutable holders for a flag with a count, or for author fields.
 */
package com.torbedor.app.vod.scene.data.model

/** A played video: its ids, cover, play URL, social state and the drama it belongs to. */
class VideoModel(
    var vid: String,
    var cover: String,
    var url: String,
    var title: String,
    var duration: Long,
    var favor: Favor,
    var collect: Collect,
    var author: VideoAuthor,
    var cpId: Int,
) {
    var videoWidth: Int = 0
    var videoHeight: Int = 0
    var collectionInfo: CollectionInfo? = null
    /**
     * Open map of extra per-video values, such as the watch progress that toMediaSource reads;
     * read it through getExtraData so a wrong type falls back to a default.
     */
    val videoExtra: MutableMap<String, Any?> = HashMap()
}

/** A value kept in videoExtra, or the default when absent or of another type. */
inline fun <reified T> VideoModel.getExtraData(key: String, default: T): T = videoExtra[key] as? T ?: default

/** The drama (collection) a video is an episode of; order is the episode number. */
class CollectionInfo(
    var playName: String,
    var playId: String,
    var totalCount: Int,
    var collectionType: Int,
    var cover: String,
    var order: Int?,
) {
    var zy_record_numer: String = ""
}

class Favor {
    var status: Boolean = false
    var count: Int = 0
}

class Collect {
    var status: Boolean = false
    var count: Int = 0
}

class VideoAuthor {
    var follow: Boolean = false
    var authorCode: String = ""
    var authorAvatar: String = ""
    var authorName: String = ""
}
