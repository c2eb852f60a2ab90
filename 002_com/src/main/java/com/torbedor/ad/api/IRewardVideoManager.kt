/*
 * Declares the contract of a reward-video manager, which the host drives through lifecycle calls
 * and a Bundle-based transact, plus string keys for passing VIP data and a broadcast action for a
 * level change.
 */
package com.torbedor.ad.api

import android.os.Bundle

/**
 * @descprition // 激励视频
 */
interface IRewardVideoManager {
    fun onAdExpose()
    fun onAdHide()
    /**
     * 获取占屏比参数内嵌到视频中
     */
    fun transact(bundle: Bundle?, callback: Callback?): Bundle?

    /**
     * returns Boolean 返回true 由用户处理返回事件
     */
    fun takeOverBack(bundle: Bundle?): Boolean
    fun onDestroy()

    /**
     * VIP_FIRST_BUY_PRICE and ACTION_VIP_LEVEL_UPDATE use their own names as values.
     */
    companion object {
        /**
         * 解锁视频onCreateView方法中 arguments中携带的剩余VIP的时常key
         */
        const val VIP_COUNT_DOWN_TIME = "vip_count_down_time"

        /**
         * 会员倒计时时间是否大于首次购买会员的时间
         */
        const val VIP_COUNT_DOWN_FINISH = "vip_count_down_finish_flag"

        /**
         * 首次购买会员的时长
         */
        const val VIP_FIRST_BUY_PRICE = "VIP_FIRST_BUY_PRICE"

        /**
         * 会员等级提升的广播Action
         */
        const val ACTION_VIP_LEVEL_UPDATE = "ACTION_VIP_LEVEL_UPDATE"
    }

}
