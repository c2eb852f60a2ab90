/*
 * Writes an episode's progress into the video's own extras, then hands the video to the mine
 * plugin's history store on a main-thread coroutine scope. A missing store and a failed write are
 * both reported through ReportUtils rather than thrown.
 */
package com.torbedor.shortplay.player.utils

import com.torbedor.app.vod.scene.data.model.VideoModel
import com.torbedor.base.bean.ReadTimeBean
import com.torbedor.base.bean.VideoExtraKey
import com.torbedor.base.router.IMine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The player's watch record: an episode's progress goes into the watch history (the mine plugin's
 * store), which the history page and the "continue watching" notification read.
 */
object PlayRecordUtil {
    /** How often a playing episode's progress is written, in ms. */
    const val RECORD_INTERVAL_MS = 5_000L

    /**
     * SupervisorJob keeps one failed write from cancelling the scope and every later record with
     * it.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @JvmStatic
    fun record(video: VideoModel, progressMs: Long) {
        // This is set before the store check, so the in-memory progress is kept even when no
        // history store exists.
        video.videoExtra[VideoExtraKey.WATCH_PROCESS] = progressMs
        val mine = IMine.insOrNull()
        if (mine == null) {
            ReportUtils.monitorToServer("no history store", "record", mapOf("vid" to video.vid))
            return
        }
        scope.launch {
            runCatching { mine.addVideoHistory(video) }.onFailure {
                ReportUtils.monitorToServer(it.toString(), "record", mapOf("vid" to video.vid))
            }
        }
    }

    @JvmStatic
    fun getReadTime(): ReadTimeBean = ReadTimeBean()
}
