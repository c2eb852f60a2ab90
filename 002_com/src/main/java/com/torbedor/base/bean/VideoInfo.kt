package com.torbedor.base.bean

/** A video as the server sends it; video_url_type 2 means it has no direct play URL. */
data class VideoInfo(
    val video_code: String = "",
    val video_title: String = "",
    val video_cover: String = "",
    val first_frame_url: String = "",
    val video_url_type: Int = 0,
    val video_url: String = "",
    val video_1080_url: String = "",
    val video_720_url: String = "",
    val origin_video_url: String = "",
    val video_w: Int = 0,
    val video_h: Int = 0,
    val cp_id: Int = 0,
    val socialize_info: SocializeInfo? = null,
    val collection_info: CollectionInfo? = null,
)
