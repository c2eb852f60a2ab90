/*
 * Defines the ad service contract that the ad plugin implements and that callers reach through
 * Router. The companion builds the router path from a plugin name set by init, so init must run
 * before path is read. It also holds the string keys and values that callers and the plugin
 * exchange through Bundle extras and transact calls. There are two transact overloads: one takes
 * and returns a Bundle, and the other takes a function key and any number of arguments.
 */
package com.torbedor.ad.api.router

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.ViewGroup
import com.torbedor.ad.api.Callback
import com.torbedor.ad.api.IAdPosManager
import com.torbedor.ad.api.IRewardVideoManager
import com.torbedor.ad.api.ISplashView
import com.torbedor.router.api.IProvider

interface IAdProvider : IProvider {
    /**
     * 初始化广告，必须且只能调用一次，一般调用发生在应用启动时
     */
    fun initSdk(from: String?): Boolean

    fun loadAdStrategy(from: String?)

    fun loadAdStrategyExtra(from: String?, bundle: Bundle?)

    fun transact(actionIn: Bundle, callback: Callback?): Bundle?

    /**
     * 对外提供广告接口
     */
    fun transactObject(action: Int, `in`: Any?, callback: Callback?): Any?

    fun isShowAd(bundle: Bundle?): Boolean

    fun getAdPosManager(activity: Activity?, container: ViewGroup?, bundle: Bundle?, callback: Callback?): IAdPosManager?

    fun getSplashView(context: Context, handler: Handler): ISplashView?

    fun getFeedsVideoManager(activity: Activity?, bundle: Bundle?): IAdPosManager?

    fun queryFunction(functionKey: String?): Boolean

    fun setOaid(oaid: String?)

    /**
     * Takes a function key, like queryFunction, plus any number of arguments, and returns an
     * untyped result that the caller must cast.
     */
    fun transact(functionKey: String?, vararg args: Any?): Any?

    fun onDestroy()

    /**
     * 展示解锁书籍中的购买弹窗,返回的是当前显示中的弹窗
     */
    fun showUnlockChapterWindow(activity: Activity?, container: ViewGroup?, bundle: Bundle?, callback: Callback?): IRewardVideoManager?

    companion object {

        /**
         * 插件名作为路由目标
         */
        lateinit var pluginAdName:String

        /**
         * 广告插件的路由路径，插件名为空时抛出异常
         */
        val path: String
            get() {
                // If init was never called, reading the lateinit property throws
                // UninitializedPropertyAccessException before require runs; a blank name such as
                // "" or "  " makes require throw IllegalArgumentException instead.
                require(!pluginAdName.isNullOrBlank()) { "IAdProvider's pluginAdName is isNullOrBlank!" }
                // For example, after init("video") this returns "/plugin/video/provider/ad".
                return "/plugin/${pluginAdName}/provider/ad"
            }
		
		/**
         * 初始化使用，设置广告插件名称 /plugin/{pluginAdName}/provider/ad
         */
        fun init(pluginAdName:String){
            // Calling it again overwrites the name, but only later path reads see the change;
            // AdProxy, once it has resolved its provider, keeps the old one.
            this.pluginAdName = pluginAdName
        }
        /**
         * 激励视频播放成功
         */
        const val REWARD_VIDEO_SUCCESS = "reward_video_success"
        /**
         * 激励视频广告关闭，开启的时候可能因为没有广告等原因，没有播放
         */
        const val REWARD_VIDEO_FINISH = "reward_video_finish"
        /**
         * 激励视频开始播放，无论失败与否都会播放
         */
        const val REWARD_VIDEO_ON_SHOW = "reward_video_on_show"

        /**
         * actionId点击观看激励视频完成
         */
        const val REWARD_VIDEO_WATCH_SUCCESS = "reward_video_watch_success"

        /**
         * actionId点击观看激励视频失败
         */
        const val REWARD_VIDEO_WATCH_FAIL = "reward_video_watch_fail"
        // Paired success and failure values for a draw reward, matching the success and fail
        // pairing of the watch constants above.
        const val ACTION_DRAW_REWARD_SUCCESS = "action_draw_reward_success"
        const val ACTION_DRAW_REWARD_FAIL = "action_draw_reward_fail"


        const val AD_POSITION = "adPos"
/**
         * 对外提供数据传递bundle的key值
         */
         const val ACTION = "action"

         const val TASK_ID = "taskId"

         const val SUB_TASK_ID = "subTaskId"

         const val REWARD_REQUEST_REQUEST = "reward_request_result"

         const val REWARD_REQUEST_AMOUNT = "reward_request_amount"
		 
		 const val REWARD_ACTION = "reward_action"

        const val COMMAND = "transact_command"

        const val COMMAND_REQUEST_ACTION = "reward_request_action"

        const val ACTION_ID = "actionId"

        const val COMMAND_DRAW_REWARD_BUTTON_CLICK = "COMMAND_DRAW_REWARD_BUTTON_CLICK"

        const val COMMAND_KEY_REWARD_AGAIN_COUNTDOWN_TIME = "COMMAND_KEY_REWARD_AGAIN_COUNTDOWN_TIME"
        // 抽到的限制有效期看到再来一次按钮时间，即超过限制同一个视频不循环播放
        const val COMMAND_KEY_REWARD_AGAIN_PER_SHOW_COUNT = "COMMAND_KEY_REWARD_AGAIN_PER_SHOW_COUNT"
        // key,COUNTDOWN for delayshow,PRE_COUNT for restrict
        const val COMMAND_REWARD_AGAIN_ARGS = "COMMAND_REWARD_AGAIN_ARGS"

        const val ENTER_POS = "enterPos"

    }
}
