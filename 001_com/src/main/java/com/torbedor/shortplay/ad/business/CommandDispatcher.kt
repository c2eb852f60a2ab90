/*
 * Routes a transact Bundle to the code for its command. A few commands are served inline here; the
 * rest go through a name-to-handler table, and anything unknown falls to the default handler. The
 * command name is upper-cased first, so callers may send it in any case. The caller's api Callback
 * is adapted to the base listener type that the reward video code and the handlers expect. Reward
 * video commands return null at once and report later through that callback.
 */
package com.torbedor.shortplay.ad.business

import android.os.Bundle
import com.cy.common.base.init.CYAdSDK
import com.torbedor.ad.api.Callback
import com.torbedor.ad.api.router.IAdProvider
import com.torbedor.shortplay.ad.rewardvideo.RewardVideoAdPreloadManager
import com.torbedor.shortplay.ad.rewardvideo.RewardVideoManager
import com.torbedor.utils.ActivityStack

/** Hands each transact call to the handler of its command ("transact_command"). */
object CommandDispatcher {
    /**
     * One handler instance serves both the show and the click command of its feature, so the table
     * holds two keys per handler.
     */
    private val commonReward = CommonRewardHandler()
    private val treasureBox = TreasureBoxHandler()
    private val default = DefaultHandler()

    private val handlers: Map<String, ICommand> = mapOf(
        "COMMAND_COMMON_REWORD_SHOW" to commonReward,
        "COMMAND_COMMON_REWORD_CLICK" to commonReward,
        "COMMAND_TREASURE_BOX_BUTTON_SHOW" to treasureBox,
        "COMMAND_TREASURE_BOX_BUTTON_CLICK" to treasureBox,
    )

    fun dispatch(input: Bundle?, callback: Callback?): Bundle? {
        // A null input yields null without touching any handler.
        if (input == null) return null
        // A missing command gives null here, and handlers[null] finds nothing, so such input
        // reaches the default handler.
        val command = input.getString(IAdProvider.COMMAND)?.uppercase()
        // The base callback's arguments pass on to the api callback, with the array spread into
        // its vararg. Without a callback, reply is null and the video runs with nobody told.
        val reply: com.torbedor.base.listener.Callback? = callback?.let { cb -> com.torbedor.base.listener.Callback { r, o -> cb.onReply(r, *o) } }
        return when (command) {
            // The incentives' rewarded video, sent with the facade's own keys.
            IAdProvider.COMMAND_DRAW_REWARD_BUTTON_CLICK -> {
                RewardVideoManager.instance().showWelfareAd(
                    ActivityStack.getInstance().topActivity, input.getString(IAdProvider.AD_POSITION, ""),
                    input.getString(IAdProvider.ACTION_ID, ""), input.getString(IAdProvider.TASK_ID, ""),
                    input.getString(IAdProvider.SUB_TASK_ID, ""), reply,
                )
                null
            }
            // The player's rewarded video between episodes.
            "COMMAND_INSERT_REWARD_VIDEO" -> {
                // The position is fixed and the ids are empty, so the player's replies carry
                // "INSERT_REWARD_VIDEO" as their position.
                RewardVideoManager.instance().showWelfareAd(ActivityStack.getInstance().topActivity, "INSERT_REWARD_VIDEO", "", "", "", reply)
                null
            }
            // The launcher's idle-time preload (the welfare screen and insert ones have no ad type here).
            "COMMAND_PRE_LOAD_REWARD_VIDEO" -> {
                RewardVideoAdPreloadManager.preload("idle")
                null
            }
            "COMMAND_CLIENT_REWARD_BUTTON_SHOW" -> {
                // A bundle without a position passes null on as it is.
                CYAdSDK.reportVideoEntranceExpose(input.getString(IAdProvider.AD_POSITION), null)
                null
            }
            else -> (handlers[command] ?: default).parseCommand(input, reply)
        }
    }
}
