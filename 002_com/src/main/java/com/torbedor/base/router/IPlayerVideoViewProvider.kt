/*
 * Contract of a plugin that creates a video view and controls playback in it. Apart from play,
 * which also takes the view and a status listener, each control identifies its target by both
 * playId and url.
 */
package com.torbedor.base.router

import android.content.Context
import android.view.View

import com.torbedor.router.api.IScalableProvider
import com.torbedor.router.api.insOrNull

interface IPlayerVideoViewProvider : IScalableProvider {
    companion object{
        const val PATH = "/plugin/pluginwebdiff_feed_sukan2_eva/feed/PlayerVideoViewProviderImpl"
        /**
         * Callers must handle a null result.
         */
        fun insOrNull(): IPlayerVideoViewProvider? = insOrNull(IPlayerVideoViewProvider::class, PATH)
    }


    // 获取视频view
    fun getVideoView(context: Context?): View?

    // 播放视频
    fun play(view: View?, playId: Int, url: String?, onPlayStatusListener: OnPlayStatusListener?)

    // 解除静音
    fun unMute(playId: Int, url: String?)

    // 静音
    fun mute(playId: Int, url: String?)

    // 继续播放
    fun rePlay(playId: Int, url: String?)

    // 停止播放
    fun stop(playId: Int, url: String?)

    // 暂停播放
    fun pause(playId: Int, url: String?)

}
