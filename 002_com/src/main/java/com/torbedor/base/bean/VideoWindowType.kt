/*
 * Enumerates video window types. The comments mark the watch-another and egg-smashing ones.
 */
package com.torbedor.base.bean

enum class VideoWindowType constructor(){
    //再看一个
    WT_VIDEO_AGAIN,
    WT_REDPAG,
    //砸蛋
    WT_EGG
}
