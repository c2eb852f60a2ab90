/*
 * Tracks the feed's page positions and, once an inserted reward video has been shown, moves the
 * player one page forward or back. insertRewardVideo sends the insert command to the ad proxy on
 * the UI thread. processRewardVideoFinishIfNeed later consumes the shown flag and the direction.
 */
package com.torbedor.shortplay.player.reward

import android.os.Bundle

import com.torbedor.ad.api.AdProxy
import com.torbedor.shortplay.player.ui.Const
import com.torbedor.shortplay.player.ui.view.ShortVideoSceneView
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG

import org.json.JSONException

class InsertRewardVideoManager {

    companion object {
        private const val TAG = "InsertRewardVideoManager"
    }
    internal var isRewardVideoShown = false
    /**
     * Null means no direction was chosen; it is cleared after every page move.
     */
    internal var isGotoNext: Boolean? = null
    private var videoSceneView: ShortVideoSceneView? = null
    private var lastSelectPosition = -1
    private var currentSelectPosition = 0

    private fun createBundle(): Bundle {
        val bundle = Bundle()
        try {
            bundle.putString(Const.COMMAND, "COMMAND_INSERT_REWARD_VIDEO")
        } catch (e: JSONException) {
            LOG.E("ShortPlayerActivity", e.message)
        }
        return bundle
    }

    /**
     * 插入激励视频
     */
    fun insertRewardVideo() {
        HandlerUtil.runOnUiThread {
            AdProxy
                .transact(
                    createBundle(),
                    InsertRewardVideoCallback(this)
                )
        }
    }

    fun processRewardVideoFinishIfNeed() {
        if (isRewardVideoShown) {
            isRewardVideoShown = false
            // Without an explicit direction, move the way the user last scrolled
            if (isGotoNext == null) {
                // For example, positions 3 then 4 give next, and 5 then 4 give previous; before
                // any setCurrentPosition call, -1 < 0 gives next.
                isGotoNext = lastSelectPosition < currentSelectPosition
            }
            if (isGotoNext!!) {
                videoSceneView?.pageView()?.gotoNextPlay(true)
            } else {
                videoSceneView?.pageView()?.gotoPreviousPlayer()
            }
            isGotoNext = null
        }
    }

    fun setCurrentPosition(position: Int) {
        // The previous current position becomes the last one, so the pair always reflects the
        // latest two selections.
        this.lastSelectPosition = this.currentSelectPosition
        this.currentSelectPosition = position
    }

    fun setVideoSceneView(videoSceneView: ShortVideoSceneView?) {
        this.videoSceneView = videoSceneView
    }
}
