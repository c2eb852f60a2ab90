/*
 * Turns a VideoModel into the player kit's MediaSource, and that MediaSource into the engine's
 * StrategySource, so the model's single play URL reaches the engine.
 */
package com.torbedor.app.vod.scene.data.model

import com.bytedance.playerkit.player.source.MediaSource
import com.bytedance.playerkit.player.source.Quality
import com.bytedance.playerkit.player.source.Track
import com.bytedance.playerkit.player.volcengine.VolcPlayerInit
import com.ss.ttvideoengine.source.DirectUrlSource
import com.ss.ttvideoengine.strategy.source.StrategySource
import com.torbedor.base.bean.VideoExtraKey

/**
 * The video as the player kit's source: one track at its URL. With withWatchProgress, play starts
 * where the viewer left it (videoExtra WATCH_PROCESS), else at the beginning.
 */
fun VideoModel.toMediaSource(withWatchProgress: Boolean): MediaSource = MediaSource(vid).also {
    // Quality 720 is a fixed label: the one track always carries the model's url, whatever its
    // real resolution.
    it.tracks.add(Track().apply { url = this@toMediaSource.url; quality = Quality(720) })
    it.durationMs = duration
    // Progress is read as a Long, so a stored value of another type, such as an Int, falls back to
    // 0 and play starts at the beginning.
    if (withWatchProgress) it.startPositionMs = getExtraData(VideoExtraKey.WATCH_PROCESS, 0L)
}

/** The engine's source for the track the video SDK's selector picks (see VodSDK). */
fun MediaSource.toStrategySource(): StrategySource {
    // With no tracks the track is null. Otherwise the global selector picks one, and with no
    // selector or a null pick the first track is used.
    val track = tracks.takeIf { it.isNotEmpty() }?.let {
        VolcPlayerInit.getTrackSelector()?.selectTrack(0, 0, it, this) ?: it[0]
    }
    // An empty or missing URL gives a source with no URLs at all rather than one empty string.
    return DirectUrlSource(mediaId, durationMs, *listOfNotNull(track?.url?.takeIf { it.isNotEmpty() }).toTypedArray())
}
