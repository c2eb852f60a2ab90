/*
 * Maps the ad plugin's reward replies onto InsertRewardVideoManager, using the REWARD_ACTION
 * string in the reply bundle.
 */
package com.torbedor.shortplay.player.reward

import android.os.Bundle
import com.torbedor.ad.api.router.IAdProvider
import com.torbedor.base.listener.Callback

/**
 * The ad plugin's replies to an inserted rewarded video: once it shows, the manager knows it was
 * shown; when it closes, the player pages on the way the viewer was going
 * (processRewardVideoFinishIfNeed).
 */
class InsertRewardVideoCallback(private val manager: InsertRewardVideoManager) : Callback {
    override fun onReply(reply: Bundle?, vararg obj: Any?) {
        // A null bundle or any other action matches neither branch and is ignored.
        when (reply?.getString(IAdProvider.REWARD_ACTION)) {
            IAdProvider.REWARD_VIDEO_ON_SHOW -> manager.isRewardVideoShown = true
            IAdProvider.REWARD_VIDEO_FINISH -> manager.processRewardVideoFinishIfNeed()
        }
    }
}
