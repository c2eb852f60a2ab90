/*
 * Key strings for VideoModel.videoExtra entries. All keys except SIMILAR end in a trailing space.
 */
package com.torbedor.base.bean

object VideoExtraKey {
    const val SIMILAR = "is_similar"
    const val WATCH_PROCESS = "watch_progress "
    const val SOCIALIZE_INFO="socialize_info "
    const val COLLECTION_DESC="collection_desc "
    const val VIDEO_TITLE="video_title "
}
