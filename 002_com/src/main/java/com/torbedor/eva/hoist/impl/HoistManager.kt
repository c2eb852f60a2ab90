/*
 * Fetches a record from the power_up investment_info endpoint at startup and, depending on its
 * contents, either opens a short-play episode or sends the main page to its short-play tab.
 * getHoistData hands the work to a thread-pool task. getDeliveryData runs the HTTP request on an
 * IO coroutine, then openShortPlayPage or openTheater switch to the main thread to route the user.
 * An empty or failed response schedules a retry through a main-looper Handler after 1, 30 and 60
 * seconds; a success or the last failure calls release to reset that retry state. Each outcome
 * passes through toufangstart, and values saved in SPHelperTemp keep one record from being
 * launched twice.
 */
package com.torbedor.eva.hoist.impl

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.apm.api.IMonitorCrash
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpGeneric
import com.torbedor.base.router.ICollectProvider
import com.torbedor.base.router.IPlayerProvider
import com.torbedor.eva.hoist.api.IHoistProvider
import com.torbedor.eva.main.api.IMainProvider
import com.torbedor.incentive.redpackage.newusertask.NewUserTaskManager
import com.torbedor.router.api.Router
import com.torbedor.threadpool.ThreadPoolTaskHandler
import com.torbedor.threadpool.task.ReaderShortTask
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.LOG
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.utils.livedatabus.LiveDataBus
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

object HoistManager : IHoistProvider {
    /**
     * Holds the bean from the latest parsed response. sendEvent reports through it, and so does
     * the exception path of getDeliveryData, where it may still be null or come from an earlier
     * attempt.
     */
    private var currentHoistBean: HoistBean? = null
    /**
     * Holds the raw response text of the last request. It is set before the body is unwrapped, so
     * it changes even when getOrThrow later throws. It is passed on as EXTRA_BASEINFO.
     */
    var baseInfo: String? = null
    internal var firstRequest: Boolean = false
    /**
     * Holds the launch timestamp in milliseconds, set through setApplicationTime. It is sent in
     * the play bundle and used for the elapsed-time log after openShortPlayPage.
     */
    internal var applicationTime: Long = 0L
    var toufangStart: Boolean = false
    /**
     * Holds the retry delays in seconds, indexed by currentIndex. Three failures in a row post
     * retries after 1000, 30000 and 60000 ms; the fourth failure releases instead of retrying.
     */
    private val timeList = intArrayOf(1, 30, 60)
    private var currentIndex: Int = 0

    /**
     * Appended to http().getHostPath() to build the request URL.
     */
    const val PATH_TOU_FANG = "/video/client/power_up/investment_info"//投放短剧接口

    /**
     * Reports an outcome on the bean (errMsg before reqResult, the bean's argument order) and
     * updates NewUserTaskManager. With forceShow the status becomes -1 and show delay is off
     * whatever reqResult says. Without it, "fail" sets status -1, and show delay is turned on only
     * for "success". Any other reqResult leaves the status alone and turns the delay off.
     */
    fun toufangstart(
        hoistBean: HoistBean?,
        errMsg: String,
        reqResult: String,
        forceShow: Boolean? = false
    ) {
        hoistBean?.let {
            it.sendEvent("task_toufang_toufangstart", errMsg,reqResult)
        }

        if (forceShow == true) {
            NewUserTaskManager.setToufangRequestStatus(-1)
            NewUserTaskManager.setShowDelay(false)
        } else {
            if (reqResult == "fail")
                NewUserTaskManager.setToufangRequestStatus(-1)
            NewUserTaskManager.setShowDelay(reqResult == "success")
        }
    }



    @OptIn(DelicateCoroutinesApi::class)
    private fun getDeliveryData(app: Context): Job {
        // Runs on GlobalScope, so the job is not tied to any screen. It is started both by
        // getHoistData and by the retry runnable.
        return GlobalScope.launch(Dispatchers.IO) {
            val path =  "${http().getHostPath()}${PATH_TOU_FANG}"
            try {

                val result = httpGeneric<HoistBean>(path)
                baseInfo = result.origin
                // Throws for a failed result, which skips to the catch below. That catch reports
                // the error and schedules a retry.
                val hoistBean = result.getOrThrow()
                currentHoistBean = hoistBean
                val collectionUrl = hoistBean?.collection?.videoInfo?.video_code
                LOG.I("toufang", "hoistBean?.collection?.videoInfo?.video_code $collectionUrl")
                val source: String = hoistBean?.devourInfo?.source ?: ""
                // The theater source is not stored here, because openTheater compares it against
                // the stored KEY_TOUFANG_SOURCE. Saving it first would make every theater record
                // look like one that was already launched.
                if(source != "theater"){
                    onConfigRequestSuccess(source)
                }
                if (source == "theater") {
                    openTheater(app, source, hoistBean,path)
                } else if (TextUtils.isEmpty(collectionUrl)) {
                    //请求播放短剧链接为空，表示没有投放
                    responseFinish(false, app)
                    toufangstart(hoistBean, "没有投放短剧", "fail")
                    reportCustomError("首次进入app，投放接口返回200，但没有返回短剧信",path)
                } else {
                    // A non-empty code ends the retry cycle, even if the launch is skipped below.
                    responseFinish(true, app)
                    // A record counts as already launched only when both the video code and the
                    // click time match the saved values. A new click time for the same video is
                    // opened again.
                    if (collectionUrl == SPHelperTemp.getInstance()
                            .getString("EXTRA_PLAY_VIDEO_ID", "")
                        && hoistBean?.devourInfo?.clickTime == SPHelperTemp.getInstance()
                            .getString("EXTRA_TOUFANGCLICKTIME", "")
                    ) {
                        //表示已经调起该数据了
                        toufangstart(hoistBean, "已调起数据", "fail")
                        reportCustomError("首次进入app，投放接口返回200，但客户端识别为已调起数据",path)
                    } else {
                        val currentActivity = ActivityStack.getInstance().topActivity
                        if (currentActivity == null) {
                            toufangstart(hoistBean, "当前无活跃页面", "fail")
                        } else {
                            try {
                                // Writes the video code only if none is saved yet, so the first
                                // saved code is kept across later records.
                                if (TextUtils.isEmpty(
                                        SPHelperTemp.getInstance()
                                            .getString("EXTRA_PLAY_VIDEO_ID", "")
                                    )
                                ) {
                                    SPHelperTemp.getInstance().setString(
                                        "EXTRA_PLAY_VIDEO_ID", hoistBean?.collection?.videoInfo?.video_code ?: ""
                                    )
                                }
                                toufangstart(hoistBean, "", "success")
                                openShortPlayPage(app, hoistBean)
                            } catch (e: Exception) {
                                toufangstart(hoistBean, "投放数据返回不合规", "fail")
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LOG.E("toufang", "getDeliveryData error ", e)
                toufangstart(currentHoistBean, "投放接口异常,${e.message}", "fail")
                reportCustomError("首次进入app，投放接口返回异常为${e.message}",path)
                responseFinish(false, app)
            }
        }
    }

    /**
     * Builds the play bundle on the main thread and hands it to the feed plugin's IPlayerProvider.
     * It then posts KEY_TOUFANG_START.
     */
    private suspend fun openShortPlayPage(app: Context, value: HoistBean?) {
        LOG.I("toufang", "openShortPlayPage  ")
        withContext(Dispatchers.Main) {
            try {
                val extra = Bundle().apply {
                    putInt("from_page", 1)
                    putString("EXTRA_TOUFANG", "toufang")
                    putString("EXTRA_TOUFANGCLICKTIME", value?.devourInfo?.clickTime)
                    putLong("EXTRA_LAUNCHTIME", applicationTime)
                    // A null bean throws here, and the catch below reports it through
                    // IMonitorCrash rather than crashing.
                    putString("EXTRA_PLAYID", value!!.collection?.videoInfo?.video_code)
                    putString("EXTRA_PLAYNAME", value.shortplayName)
                    putString("EXTRA_BASEINFO", baseInfo)
                }
                val provider = Router.getInstance().getProvider("/plugin/pluginwebdiff_feed_sukan2_eva/feed/FeedProviderImpl")
                // Uses a safe cast, so a provider of another type skips the play call.
                // postTouFangStart still runs in that case.
                val playerProvider = provider as? IPlayerProvider

                playerProvider?.goEpisodesPlay(
                    value?.collection?.videoInfo?.collection_info?.video_order,
                    value?.collection?.videoInfo?.collection_info?.collection_code ?: "",
                    extra,
                    null
                )

                postTouFangStart()
            } catch (e: Exception) {
                LOG.E("toufang", "openShortPlayPage ", e)
                val map: MutableMap<String, String> = HashMap()
                map["Exception"] = "Exception log:$e"
                IMonitorCrash.insOrNull()?.reportCustomErr(
                    "首次进入app，投放接口返回200，但路由跳转异常", "toufang", map
                )
            }
        }
        // Runs after the main-thread block returns and logs the milliseconds since
        // applicationTime.
        LOG.e("准备打开视频页=" + (System.currentTimeMillis() - applicationTime))
    }

    /**
     * Handles records whose source is "theater" by sending the user to the short-play tab instead
     * of opening an episode directly. It calls toufangstart with forceShow only on the path where
     * the tab switch goes ahead.
     */
    private suspend fun openTheater(app: Context, source: String, hoistBean: HoistBean?,url:String) {
        LOG.I("toufang", "openTheater  ")
        withContext(Dispatchers.Main) {
            try {
                //表示可以打开短剧页
                responseFinish(true, app)
                // Repeat check: when the source and click time both equal the saved values, the
                // record was already handled.
                if (source == SPHelperTemp.getInstance().getString("KEY_TOUFANG_SOURCE", "")
                    && (hoistBean?.devourInfo?.clickTime == SPHelperTemp.getInstance()
                        .getString("EXTRA_TOUFANGCLICKTIME", ""))
                ) {
                    //表示已经调起该数据了
                    toufangstart(hoistBean, "已调起数据", "fail")
                    reportCustomError("首次进入app，投放接口返回200，但客户端识别为已调起数据",url)
                } else {
                    val currentActivity = ActivityStack.getInstance().topActivity
                    if (currentActivity == null) {
                        toufangstart(hoistBean, "当前无活跃页面", "fail")
                    } else {
                        //保存归因字段，防止重复调起
                        SPHelperTemp.getInstance().setString("KEY_TOUFANG_SOURCE", source)
                        SPHelperTemp.getInstance().setString("EXTRA_TOUFANGCLICKTIME", hoistBean?.devourInfo?.clickTime?:"")
                        val mainActivityClassName = "com.torbedor.app.shortvideo.main.MainActivity"
                        // Compares class names as strings, so only the exact main activity class
                        // qualifies, not subclasses.
                        if (mainActivityClassName == currentActivity.javaClass.name) {
                            val collectProvider = ICollectProvider.insOrNull()
                            if (collectProvider?.currentTabName != "SHORT_PLAY") {
                                //当前在首页，会调起短剧插件
                                val provider = Router.getInstance()
                                    .getProvider("/plugin/pluginwebdiff_feed_sukan2_eva/feed/FeedProviderImpl")
                                val playerProvider = provider as? IPlayerProvider
                                LOG.I(
                                    "toufang", "hasPlayFirstFrame  " + playerProvider?.getHasPlayFirstFrame()
                                )
                                // Switches only when no player is found or it has not shown a
                                // first frame. This avoids interrupting playback already in
                                // progress.
                                if (playerProvider == null || !playerProvider.getHasPlayFirstFrame()) {
                                    //短剧没有在播放中，跳转短剧页
                                    responseFinish(true, app)
                                    // KEY_TOUFANG_TO_TAB carries the source to whoever receives
                                    // the KEY_TOUFANG_START post that follows.
                                    SPHelperTemp.getInstance()
                                        .setString("KEY_TOUFANG_TO_TAB", source)
                                    toufangstart(hoistBean, "", "success", true)
                                    postTouFangStart()
                                } else {
                                    //短剧已经播放，不跳转短剧页
                                    toufangstart(hoistBean, "当前页面已经播放第一帧", "fail")
                                }

                            } else {
                                //当前就是短剧页
                                toufangstart(hoistBean, "当前页面已经是短剧", "fail")
                            }
                        } else {
                            //当前不是首页
                            toufangstart(hoistBean, "当前页面不是首页", "fail")
                        }

                    }
                }
                // Saves the source after the checks above, whichever branch was taken, unless an
                // exception skipped it.
                onConfigRequestSuccess(source)
            } catch (e: Throwable) {
                toufangstart(hoistBean, "插件跳转异常", "fail")
                LOG.e(e)
                LOG.E("toufang", "openShortPlayPage ", e)
                val map: MutableMap<String, String> = HashMap()
                map["Exception"] = "Exception log:$e"
                IMonitorCrash.insOrNull()?.reportCustomErr(
                    "首次进入app，投放接口返回200，但路由跳转异常", "toufang", map
                )

            }
        }
    }

    //请求成功后保存数据
    private fun onConfigRequestSuccess(source: String) {
        // An empty source leaves any earlier saved source in place.
        if (!TextUtils.isEmpty(source)) {
            SPHelperTemp.getInstance().setString("KEY_TOUFANG_SOURCE", source)
        }
    }

    /**
     * Posts to LiveDataBus; the value is just the key string, so observers only learn that a
     * launch started.
     */
    private fun postTouFangStart() {
        LiveDataBus.get().with("KEY_TOUFANG_START", String::class.java)
            .postValue("KEY_TOUFANG_START")
    }


    /**
     * Success ends the retry cycle. Failure lazily creates the main-looper handler and one shared
     * runnable that calls getDeliveryData again. It then posts that runnable with the next
     * timeList delay. Once all delays are used, it calls release, so the next call starts again
     * from index 0.
     */
    private fun responseFinish(isSuccess: Boolean, app: Context) {
        if (isSuccess) {
            release()
        } else {
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            if (runnable == null) {
                runnable = Runnable {
                    getDeliveryData(app)
                }
            }
            if (currentIndex < timeList.size) {
                val time = timeList[currentIndex] * 1000
                runnable?.apply {
                    handler?.postDelayed(this, time.toLong())
                }
                currentIndex++
            } else {
                release()
            }
        }
    }

    private var handler: Handler? = null
    private var runnable: Runnable? = null
    const val TAG = "HoistManager"

    /**
     * Cancels any pending retry and drops the handler and runnable, so the next failure builds
     * them fresh. It also resets the delay index to zero.
     */
    private fun release() {
        runnable?.apply {
            handler?.removeCallbacks(this)
        }
        runnable = null
        handler = null
        currentIndex = 0
    }

    override fun getToufangId(): String? {
        // Always returns an empty string, whatever the current state.
        return ""
    }

    override fun compensation(json: JSONObject) {
        toufangEventList?.add(json)
    }

    /**
     * Returns at once in teenager mode. Otherwise it records firstRequest and starts the request
     * from a thread-pool task.
     */
    override fun getHoistData(app: Context, firstRequest: Boolean) {
        if (IMainProvider.insOrNull()?.isInTeenagerMode() == true) {
            return
        }
        ThreadPoolTaskHandler.addTask(
            ReaderShortTask {
                this.firstRequest = firstRequest
                getDeliveryData(app)
            })
    }

    /**
     * Holds cached JSON events added through compensation or cacheEvent and replayed by
     * getVisitorId.
     */
    internal val toufangEventList: MutableList<JSONObject>? = ArrayList<JSONObject>()
    /**
     * Replays each cached event to SensorEventTracker. It uses the "eventName" field as the event
     * name and removes that field from the payload. A JSONException on one entry is printed and
     * skipped, so the rest are still sent. flush runs once after the loop, and only when the list
     * is non-empty.
     */
    override fun getVisitorId() {
        toufangEventList?.apply {
            if (size > 0) {
                val jsonList: List<JSONObject> = this
                for (i in jsonList.indices) {
                    try {
                        val eventName = jsonList[i].getString("eventName")
                        jsonList[i].remove("eventName")
                        SensorEventTracker.trackEvent(eventName, jsonList[i])
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                SensorEventTracker.flush()
            }

        }
    }

    /**
     * Takes reqResult before errMsg, but the bean expects errMsg first, so the two are swapped
     * when passed on. Nothing is sent while no bean has been parsed yet.
     */
    override fun sendEvent(eventName: String, reqResult: String, errMsg: String) {
        currentHoistBean?.let {
            it.sendEvent(eventName, errMsg, reqResult)
        }
    }

    fun getApplicationTime(): Long = applicationTime

    /** Keeps an event sent before there was an account; getVisitorId sends it. */
    fun cacheEvent(json: JSONObject) {
        compensation(json)
    }

    override fun setApplicationTime(applicationTime: Long) {
        HoistManager.applicationTime = applicationTime
    }

    override fun toufangStarted(): Boolean {
        // Returns the public toufangStart flag as is.
        return toufangStart
    }
}
