/*
 * Loads one rewarded video for the given position and shows it on the activity, turning the ad's
 * load, show, reward and close events into callback replies. A single instance serves all callers,
 * and each call keeps its own ids in its local reply helper. After the ad closes, a new one is
 * preloaded, so the next show may be served from the pool.
 */
package com.torbedor.shortplay.ad.rewardvideo

import android.app.Activity
import android.os.Bundle
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdInteractionListener
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.init.CYAdSDK
import com.cy.common.base.load.FlowLoadParam
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.torbedor.ad.api.router.IAdProvider
import com.torbedor.base.listener.Callback
import com.torbedor.utils.LOG

/**
 * Shows rewarded videos. Every step is replied with IAdProvider's keys: REWARD_ACTION is
 * REWARD_VIDEO_ON_SHOW, then REWARD_VIDEO_WATCH_SUCCESS (with REWARD_VIDEO_SUCCESS true) or
 * REWARD_VIDEO_WATCH_FAIL, and REWARD_VIDEO_FINISH last, with the position, action and task ids.
 */
class RewardVideoManager private constructor() {

    companion object {
        private const val TAG = "RewardVideoManager"
        const val REQUEST_POS = "GROUP_REWARD"
        /**
         * Built eagerly with the class; the private constructor keeps it the only instance.
         */
        private val INSTANCE = RewardVideoManager()

        @JvmStatic
        fun instance() = INSTANCE
    }

    fun showWelfareAd(
        activity: Activity?, adPos: String, actionId: String?, taskId: String?, subTaskId: String?, callback: Callback?,
    ) {
        // Every reply repeats the call's position and ids. rewarded stays false except for a
        // verified reward, and null ids are stored as null.
        fun reply(action: String, rewarded: Boolean = false) = callback?.onReply(Bundle().apply {
            putString(IAdProvider.REWARD_ACTION, action)
            putBoolean(IAdProvider.REWARD_VIDEO_SUCCESS, rewarded)
            putString(IAdProvider.AD_POSITION, adPos)
            putString(IAdProvider.ACTION_ID, actionId)
            putString(IAdProvider.TASK_ID, taskId)
            putString(IAdProvider.SUB_TASK_ID, subTaskId)
        })

        // Both replies are sent, so a caller waiting for FINISH is released even when no ad is
        // shown.
        fun fail(why: String) {
            LOG.E(TAG, "showWelfareAd $adPos: $why")
            reply(IAdProvider.REWARD_VIDEO_WATCH_FAIL)
            reply(IAdProvider.REWARD_VIDEO_FINISH)
        }

        val load = CYAdSDK.getRewardVideoLoad()
        // Checked before loading, because the ad needs a live activity to show on.
        if (activity == null || activity.isFinishing || load == null) {
            return fail("no activity or sdk")
        }
        val param = FlowLoadParam.Builder(LoadMode.LoadToCacheToReturn).setContext(activity).setLoadCount(1)
            .setRequestPos(REQUEST_POS).setExposePos(adPos).build()
        load.loadAd(param, object : IAdLoadListener<List<IRewardEntity>> {
            override fun onAdFetched(effectiveList: List<IRewardEntity>) {
                // An empty result, or an activity that finished during the load, ends the call
                // through fail.
                val ad = effectiveList.firstOrNull() ?: return fail("empty")
                if (activity.isFinishing) return fail("activity finishing")
                ad.show(activity, object : IAdInteractionListener {
                    override fun onAdShow() {
                        reply(IAdProvider.REWARD_VIDEO_ON_SHOW)
                    }

                    override fun onAdClick() {}

                    // An unverified reward replies WATCH_FAIL only; FINISH still follows from
                    // onAdClose.
                    override fun onRewardVerify(verified: Boolean) {
                        if (verified) reply(IAdProvider.REWARD_VIDEO_WATCH_SUCCESS, true)
                        else reply(IAdProvider.REWARD_VIDEO_WATCH_FAIL)
                    }

                    override fun onAdClose() {
                        reply(IAdProvider.REWARD_VIDEO_FINISH)
                        RewardVideoAdPreloadManager.preload("after_show")
                    }
                })
            }

            override fun onFail(error: Error) = fail(error.toString())
        })
    }
}
