/*
 * Loads the ad-related task list from the welfare host and routes each task by its sub_type: the
 * watch-again popup data goes to VideoTaskKVStorage, slide-up tasks go to slideUpTaskDatas, and
 * time-limited gold tasks go to goldGuideTaskData. checkToday and resume decide when to reload: on
 * the first check of a new day, on a change of logged-in user, or when GoldGuideManager asks for a
 * request. doTask and doneGoldGuideTask post task completions. Every request goes through
 * fetchBaseResult on the IO dispatcher. Results reach LiveData and listeners on the main thread.
 */
package com.torbedor.incentive.redpackage.goldegg.viewmodel

import android.content.Context
import android.os.Parcelable
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.mmkv.MMKV
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.eva.web.api.webProvider
import com.torbedor.incentive.redpackage.TaskKey
import com.torbedor.incentive.redpackage.floatView.base.api.redPackageProvider
import com.torbedor.incentive.redpackage.floatView.coinTask.GoldGuideManager
import com.torbedor.incentive.redpackage.floatView.coinTask.GoldGuideTaskData
import com.torbedor.incentive.redpackage.floatView.coinTask.SlideUpTaskManager
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AdData
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.BaseResult
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.SlideUpTaskDatas
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.Task
import com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel.BaseViewModel
import com.torbedor.utils.LOG
import java.lang.reflect.Type
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Instances come from redPackageProvider through getViewModel. The request URLs are fixed once,
 * when the instance is built.
 */
class VideoAgainAdViewModel : BaseViewModel() {
    val BASE_URL = http().getHostPath(IHttp.Host.WELFARE)
    /**
     * One AdData instance is reused on every load. Each matching task overwrites its fields in
     * place, and it is then saved again.
     */
    private val adData = AdData()
    private var GOLD = BASE_URL + "/task_api/task/list/by_act_ids"
    private var DONE = BASE_URL + "/task_api/task/done"
    private var GOLD_GUIDE_DONE = BASE_URL + "/task_api/task/draw_gift"

    /**
     * Holds null whenever the last slide-up task seen was not "un_finished", so observers can hide
     * that view.
     */
    var slideUpTaskDatas = MutableLiveData<SlideUpTaskDatas?>()
    /**
     * Set only when an unfinished time-limited task is parsed. Otherwise it keeps its previous
     * value.
     */
    var goldGuideTaskData = MutableLiveData<GoldGuideTaskData>()
    /**
     * Stays "" if reading the user info throws. resume compares against this value to spot a
     * change of user.
     */
    var userId = ""

    init {
        // 获取当前用户的 userId
        try {
            userId = webProvider().getUserInfo().optString("user_id")
        } catch (e: Exception) {
        }
    }

    /**
     * 判断是否是当天日期
     */
    private fun isToday(time: Long): Boolean {
        // 获取今天的日期
        val sdf = SimpleDateFormat("yyyyMMdd")
        // Both times are formatted in the default time zone, so only the calendar day matters. A
        // stored time of 0 gives a 1970 (or 1969) date, which never matches today.
        return sdf.format(System.currentTimeMillis()) == sdf.format(time)
    }

    private fun parseSlideUpData(taskInfo: OriginCoinTaskBean) {
        LOG.D("SlideUp", "上滑任务总状态：${taskInfo.id} ${taskInfo.status}")
        // Any other status, including null, clears the LiveData instead of leaving stale tasks on
        // screen.
        if ("un_finished" == taskInfo.status) {
            slideUpTaskDatas.value = SlideUpTaskManager.parseSlideUpData(taskInfo)
        } else {
            slideUpTaskDatas.value = null
        }
    }

    private fun parseTimeLimitGold(taskInfo: OriginCoinTaskBean) {
        // Returns before resetting the should-request flag, so resume may keep reloading while the
        // flag stays set.
        if (!GoldGuideManager.isCanShowTimeLimitTask()) { return }
        // 重置为 false
        GoldGuideManager.setIsShouldRequest(false)
        LOG.D("GoldGuideManager", "限时赚金币状态：${taskInfo.id} ${taskInfo.status}")
        // The parsed data is saved first and then read back from storage, so observers get
        // whatever the storage layer keeps.
        if ("un_finished" == taskInfo.status) {
            VideoTaskKVStorage.saveGoldGuideTaskDatas(GoldGuideManager.parseGoldGuideData(taskInfo))
            goldGuideTaskData.value = VideoTaskKVStorage.getGoldGuideTaskDatas()
        }
    }

    /**
     * Does nothing if no load time was ever stored. A stored 0, written after a failed load,
     * counts as not today and forces a reload that clears slide-up data.
     */
    fun checkToday() {
        val lastTime = VideoTaskKVStorage.getLoadTaskTime()
        lastTime?.let {
            if (!isToday(it)) {
                VideoTaskKVStorage.clearSlideUpTaskDatas()
                loadVideoAgainAD(true)
            }
        }
    }

    /**
     * Callback for the completion requests. It is invoked once, on the main thread, with true only
     * when the server reports success.
     */
    interface OnDoTaskListener {
        fun onDoTaskListener(success: Boolean)
    }

    /**
     * 请求接口，校验 http 状态码并将返回数据解析为 BaseResult
     */
    private suspend fun fetchBaseResult(url: String, itemType: Type, builder: IHttpBuilder.() -> Unit): BaseResult<String> {
        val response = httpFetcher().fetch {
            setUrl(url)
            builder()
        }
        // Status codes of 400 and above become exceptions. The callers' runCatching turns them
        // into failure results.
        if (response.code >= 400) {
            throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
        }
        // The parsed BaseResult keeps its body as a raw string. loadVideoAgainAD parses that
        // string further as JSON.
        val result: BaseResult<String>? = http().parseObject(response.body.string, itemType)
        return result ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
    }

    /**
     * Posts completion of one sub-task of an ad task. A network error, an HTTP error or a parse
     * error all report false.
     */
    fun doTask(taskId: String, subTaskId: String, listener: OnDoTaskListener?) {
        viewModelScope.launch(Dispatchers.IO) {
            val itemType = object : TypeToken<BaseResult<String>>() {}.type
            runCatching {
                fetchBaseResult(DONE, itemType) {
                    setPostBody(mutableMapOf<String, Any>(
                        "act_id" to TaskKey.KEY_AD,
                        "task_id" to taskId,
                        "sub_task_id" to subTaskId))
                    setMethod(Method.POST)
                }
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    it.let { task ->
                        LOG.D("SlideUp", "主任务：${taskId} 子任务：${subTaskId} 请求上报接口结果：${task.code} ${task.msg}")
                        listener?.onDoTaskListener(task.isSuccess)
                    }
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    listener?.onDoTaskListener(false)
                }
            }
        }
    }

    /**
     * Like doTask, but posts to the gift endpoint for a gold-guide task with no sub-task id.
     */
    fun doneGoldGuideTask(taskId: String, listener: OnDoTaskListener?) {
        viewModelScope.launch(Dispatchers.IO) {
            val itemType = object : TypeToken<BaseResult<String>>() {}.type
            runCatching {
                fetchBaseResult(GOLD_GUIDE_DONE, itemType) {
                    setPostBody(mutableMapOf<String, Any>(
                        "act_id" to TaskKey.KEY_AD,
                        "task_id" to taskId))
                    setMethod(Method.POST)
                }
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    it.let { task ->
                        LOG.D("GoldGuideManager", "金币引导任务：${taskId} 请求上报接口结果：${task.code} ${task.msg}")
                        listener?.onDoTaskListener(task.isSuccess)
                    }
                }
            }.onFailure {
                withContext(Dispatchers.Main) {
                    listener?.onDoTaskListener(false)
                }
            }
        }
    }

    /**
     * The load time is written before the request starts, so a checkToday call during the request
     * sees today and starts no second load. isClearData is forwarded only to the slide-up branch.
     */
    fun loadVideoAgainAD(isClearData: Boolean = false) {
        // 毫秒
        VideoTaskKVStorage.setLoadTaskTime(System.currentTimeMillis())
        viewModelScope.launch(Dispatchers.IO) {
            val itemType = object : TypeToken<BaseResult<String>>() {}.type
            runCatching {
                fetchBaseResult(GOLD, itemType) {
                    setData(mapOf(
                        "act_ids" to TaskKey.KEY_AD,
                        "is_play_webview" to TaskKey.KEY_WALK
                    ))
                }
            }.onSuccess {
                withContext(Dispatchers.Main) {
                    it.let {
                        runCatching {
                            it.body?.let { body ->
                                val taskInfo = Gson().fromJson(JSONObject(body).opt(TaskKey.KEY_AD)?.toString(), Task::class.java)
                                // Tasks are handled in list order. If several share a sub_type,
                                // each one is processed, and the last one decides the final state.
                                taskInfo?.task_list?.forEach { bean ->
                                    if ("video_pop" == bean.sub_type) {
                                        adData.taskId = bean.id
                                        adData.actionId = TaskKey.KEY_AD
                                        adData.adPostion = bean.ssp_act_id
                                        adData.rewardLimitCount = bean.reward_limit_count
                                        adData.rewardedCount = bean.rewarded_count
                                        // An empty or null sub_title falls back to the built-in
                                        // default text.
                                        if (TextUtils.isEmpty(bean.sub_title)) {
                                            adData.subTitle = "再次观看广告可获更多奖励"
                                        } else {
                                            adData.subTitle = bean.sub_title
                                        }
                                        adData.additional = bean.additional_information
                                        LOG.I("Z_VIDEO_AGAIN", "再看一次请求链接:找act_a0a1f9d9的url")
                                        LOG.I("Z_VIDEO_AGAIN", "请求到的再看一次弹窗数据:${adData}")
                                        VideoTaskKVStorage.saveVideoAgainAdData(adData)
                                    } else if ("slide_up" == bean.sub_type) {
                                        // 清除 portrait 数据
                                        MMKV.mmkvWithID("float_view_position", 0).encode("portrait", null as Parcelable?)
                                        // The stored slide-up data is cleared only when the caller
                                        // asked for it, before the new data is parsed.
                                        if (isClearData) { VideoTaskKVStorage.clearSlideUpTaskDatas() }
                                        parseSlideUpData(bean)
                                    } else if ("user_limit" == bean.sub_type) {
                                        parseTimeLimitGold(bean)
                                    }
                                }
                            }
                        }.onFailure {
                            LOG.E("SlideUp", it.toString())
                        }
                    }
                }
            }.onFailure {
                // Not loaded today after all, so checkToday() asks again.
                VideoTaskKVStorage.setLoadTaskTime(0)
            }
        }
    }

    /**
     * Meant to be called when the host screen resumes. It re-reads the logged-in user on each
     * call.
     */
    fun resume() {
        // 获取当前登录的用户 userId
        val newUserId = try {
            webProvider().getUserInfo().optString("user_id")
        } catch (e: Exception) {
            ""
        }
        LOG.D("GoldTaskViewModel", "newUserId : ${newUserId}, userId : ${userId}")
        // Reloads only when a user is logged in and either the id changed or a request is pending.
        // For example, "" followed by "123" triggers a clearing reload, while a logout (newUserId
        // "") changes nothing and keeps the old id.
        if ((userId != newUserId || GoldGuideManager.isShouldRequest()) && !TextUtils.isEmpty(newUserId)) {
            // userId 发生变化，需要重新请求数据
            userId = newUserId
            loadVideoAgainAD(true)
        }
    }

    companion object {
        /**
         * Returns whatever the provider creates. The result is nullable, so callers must handle
         * null.
         */
        fun getViewModel(context: Context? = null): VideoAgainAdViewModel? = redPackageProvider().createVideoAgainAdViewModel(context)
    }
}
