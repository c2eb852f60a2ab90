/*
 * Requests a rewarded video ad through the web provider and turns its reply bundles into three
 * callback events, which are passed on to an optional listener. openVideoAd resets the watch and
 * reward flags before sending the request. Each later reply updates those flags from its
 * reward_action string or its reward_video_success flag. The finish action then reads the flags to
 * choose between success-at-close and fail-at-close. The flags are shared fields, so a second call
 * resets them for any earlier ad that is still replying.
 */
package com.torbedor.incentive.redpackage

import android.os.Bundle
import com.torbedor.eva.web.api.Callback
import com.torbedor.eva.web.api.webProvider
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AdData
import com.torbedor.incentive.redpackage.goldegg.utils.Util
import com.torbedor.utils.ToastUtil

/**
 * 对激励视频广告回调的封装
 */
open class IncentiveAdManager  : IIncentiveAdCallBack {
    /**
     * Listener that receives the forwarded events; while it is null, every event is dropped.
     */
    @JvmField
    var callBack: IIncentiveAdCallBack? = null
    @JvmField
    var adWatchStatus = false
    @JvmField
    var adRewardStatus = false
    /**
     * When adClick is true, the request uses the "adClick" behavior and shows a loading toast;
     * otherwise it uses "adShow" with no toast.
     */
    fun openVideoAd(adData: AdData?, adClick: Boolean) {
        val adBehavior: String = if (adClick) {
            "adClick"
        } else {
            "adShow"
        }
        if (adClick) {
            ToastUtil.centerShow("正在加载...")
        }
        // Reset before the request so that a previous ad's outcome cannot decide this ad's close
        // event.
        adWatchStatus = false
        adRewardStatus = false
        // A null adData is sent with an empty position.
        webProvider().adTransact(Util.getAdBundle(adBehavior, adData?.adPostion ?: "", adData),
                object : Callback {
                    override fun onReply(reply: Bundle?, vararg obj: Any?) {
                        if (reply == null) return
                        val rewardAction = reply.getString("reward_action")
                        // Either this flag or the draw-success action marks the reward as granted,
                        // and each one present calls onRewardSuccess.
                        if (reply.getBoolean("reward_video_success")) {
                            adRewardStatus = true
                            onRewardSuccess()
                        }
                        if (rewardAction == "action_draw_reward_success") {
                            adRewardStatus = true
                            onRewardSuccess()
                        }
                        if (rewardAction == "action_draw_reward_fail") {
                            adRewardStatus = false
                        }
                        if (rewardAction == "reward_video_watch_fail") {
                            adWatchStatus = false
                        }
                        if (rewardAction == "reward_video_watch_success") {
                            adWatchStatus = true
                        }

                        // At finish, only a granted reward gives success; an ungranted reward
                        // reports failure whatever the watch flag holds.
                        if (rewardAction == "reward_video_finish") {
                            if (adRewardStatus) {
                                onRewardSuccessAtClose()
                            } else {
                                if (!adWatchStatus) {
                                    onRewardFailAtClose()
                                } else if (adWatchStatus) {
                                    onRewardFailAtClose()
                                }
                            }
                        }
                    }
                })
    }

    override fun onRewardSuccess() {
        callBack?.onRewardSuccess()
    }

    override fun onRewardSuccessAtClose() {
        callBack?.onRewardSuccessAtClose()
    }

    override fun onRewardFailAtClose() {
        callBack?.onRewardFailAtClose()
    }

    /**
     * Replaces any earlier listener, so only one listener receives events.
     */
    fun setIncentiveAdCallBack(callBack: IIncentiveAdCallBack) {
        this.callBack = callBack
    }
}
