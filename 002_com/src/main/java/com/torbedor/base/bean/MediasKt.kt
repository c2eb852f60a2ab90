/*
 * Converts media response beans into the player's VideoModel list and its favor, collect, author
 * and collection sub-models. toVideoItems walks media_list and calls toVideoModels for each item.
 * toVideoModels builds each model from video_info and author_info through getFavor, getCollect,
 * getVideoAuthor, getUrl and getCollectionInfo. Status fields become true only when they equal 2.
 */
@file:JvmName("MediasKt")

package com.torbedor.base.bean

import com.torbedor.app.vod.scene.data.model.Collect
import com.torbedor.app.vod.scene.data.model.Favor
import com.torbedor.app.vod.scene.data.model.VideoAuthor
import com.torbedor.app.vod.scene.data.model.VideoModel

fun VideoInfo.getCollect(): Collect {
    val collect: Collect = Collect()
    // A missing socialize_info falls back to status 1, so the flag is false, and to a count of 0.
    collect.status = ((socialize_info?.collect_status ?: 1) == 2)
    collect.count = (socialize_info?.collect_count ?: 0)
    return collect
}
fun CollectionInfo?.getCollectionInfo(): com.torbedor.app.vod.scene.data.model.CollectionInfo? {
    if (this==null){
        return null
    }
    this.apply {
        // Copies the fields into the model class of the same simple name, then sets
        // zy_record_numer after construction.
        val info = com.torbedor.app.vod.scene.data.model.CollectionInfo(collection_title, collection_code, video_count, collection_type, collection_cover, video_order)
        info.zy_record_numer = zy_record_numer
        return  info
    }
}
fun VideoInfo.getFavor(): Favor {
    val favor: Favor = Favor()
    favor.status = ((socialize_info?.like_status ?: 1) == 2)
    favor.count = (socialize_info?.like_count ?: 0)
    return favor
}

fun AuthorInfo.getVideoAuthor(): VideoAuthor {
    val author: VideoAuthor = VideoAuthor()
    author.follow = ((socialize_info?.follow_status ?: 1) == 2)
    author.authorCode = (author_code)
    author.authorAvatar = (author_avatar)
    author.authorName = (author_name)
    return author
}


fun Medias?.toVideoItems(): List<VideoModel>? {

    this?.media_list?.let {
        // An empty list gives null, the same as a missing list, not an empty result.
        if (it.size == 0) {
            return null
        }
        val videos: MutableList<VideoModel> = mutableListOf()
        for (media in it) {
            // Items that lack video or author info return null and are skipped.
            media.toVideoModels()?.let { videos.add(it) }
        }
        return videos
    }
    return null
}

fun Media.toVideoModels(): VideoModel? {
    val videoInfo = video_info
    val authInfo = author_info
    val collectionInfo: CollectionInfo? = video_info?.collection_info
    videoInfo?.apply {
        authInfo?.apply {
           // The cover is first_frame_url unless it is empty, in which case video_cover is used.
           // The URL is empty when video_url_type is 2.
           val info =  VideoModel(
                video_code,
                if (videoInfo.first_frame_url=="")videoInfo.video_cover else videoInfo.first_frame_url,
                if (video_url_type!=2)videoInfo.getUrl() else "",
                video_title,
                0L,
                getFavor(),
                getCollect(),
                getVideoAuthor(),
                cp_id
            )
            info.videoWidth = video_w
            info.videoHeight = video_h
            info.collectionInfo= collectionInfo.getCollectionInfo()
            info.videoExtra[VideoExtraKey.VIDEO_TITLE]=videoInfo.video_title
            info.videoExtra[VideoExtraKey.COLLECTION_DESC]=videoInfo.collection_info?.collection_desc?:""
            // Social info comes from the collection, not the video, and defaults to an empty
            // SocializeInfo.
            info.videoExtra[VideoExtraKey.SOCIALIZE_INFO]=collectionInfo?.socialize_info?:SocializeInfo()
            return info
        }
    }
    return null
}
