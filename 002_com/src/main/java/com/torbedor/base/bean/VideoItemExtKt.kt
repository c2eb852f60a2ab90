/*
 * Chooses which playback URL to use from a video's URL variants. Both getUrl extensions delegate
 * to the four-argument getUrl. That function branches on getUrlAB's value and on whether the video
 * engine reports H.265 hardware decoding, which is cached in h265HardwareEnable after the first
 * query.
 */
@file:JvmName("VideoItemExtKt")

package com.torbedor.base.bean

import android.text.TextUtils
import com.ss.ttvideoengine.InfoWrapper
import com.torbedor.utils.LOG

/**
 * -1 means not yet queried; isH265HardwareEnabled fills it once.
 */
var h265HardwareEnable: Int = -1

fun VideoUrl?.getUrl(): String {
    this?.let {
        return getUrl(video_url, video_1080_url, video_720_url, origin_video_url)
    }
    return ""
}

fun VideoInfo.getUrl(): String {

    // Type 2 yields an empty URL, which matches the check in toVideoModels.
    if (video_url_type!=2) {
        return getUrl(video_url, video_1080_url, video_720_url, origin_video_url)
    }else{
        return ""
    }
}

fun getUrl(
    videoUrl: String,
    video1080: String,
    video720: String,
    originVideoUrl: String
): String {
    // getUrlAB always returns "2". With hardware enabled and a non-empty video720, video720 is
    // returned. With hardware enabled but no video720, videoUrl is returned. Without hardware,
    // originVideoUrl is used if it is non-empty, otherwise the final videoUrl.
    if (getUrlAB() == "0") {
        LOG.I("getUrl", "getUrlAB:0, videoUrl")
        return videoUrl
    } else if (getUrlAB() == "1") {
        if (isH265HardwareEnabled() && !TextUtils.isEmpty(video1080)) {
            LOG.I("getUrl", "getUrlAB:1, video1080")
            return video1080
        } else if (isH265HardwareEnabled()) {
            LOG.I("getUrl", "getUrlAB:1, videoUrl")
            return videoUrl
        } else if (!TextUtils.isEmpty(originVideoUrl)) {
            LOG.I("getUrl", "getUrlAB:1, originVideoUrl")
            return originVideoUrl
        }
    } else if (getUrlAB() == "2") {
        if (isH265HardwareEnabled() && !TextUtils.isEmpty(video720)) {
            LOG.I("getUrl", "getUrlAB:2, video720")
            return video720
        } else if (isH265HardwareEnabled()) {
            LOG.I("getUrl", "getUrlAB:2, videoUrl")
            return videoUrl
        } else if (!TextUtils.isEmpty(originVideoUrl)) {
            LOG.I("getUrl", "getUrlAB:2, originVideoUrl")
            return originVideoUrl
        }
    }
    return videoUrl
}


fun isH265HardwareEnabled(): Boolean {
    // The engine is queried only while the cached value is -1, and any positive result counts as
    // enabled.
    if (h265HardwareEnable == -1) {
        h265HardwareEnable = InfoWrapper.geth265HardwareEnable()
    }
    LOG.I("getUrl", "getH265HardwareEnable:${h265HardwareEnable}")
    return h265HardwareEnable > 0
}

fun getUrlAB(): String {
        return "2"
}
