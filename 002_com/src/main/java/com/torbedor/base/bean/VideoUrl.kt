package com.torbedor.base.bean

/** A video's play URLs, as the video_url request answers. */
data class VideoUrl(
    val video_url: String = "",
    val video_1080_url: String = "",
    val video_720_url: String = "",
    val origin_video_url: String = "",
)

/** The URL to play (see getUrl). */
val VideoUrl?.url: String get() = getUrl()
