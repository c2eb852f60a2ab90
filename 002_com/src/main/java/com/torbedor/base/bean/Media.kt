/*
 * Pairs optional video and author info for one media entry.
 */
package com.torbedor.base.bean

data class Media(
    val video_info: VideoInfo? = null,
    val author_info: AuthorInfo? = null
)
