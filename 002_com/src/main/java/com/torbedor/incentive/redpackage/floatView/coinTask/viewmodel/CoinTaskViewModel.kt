/*
 * Runs a daily "duration_daily" coin task for a floating view. It fetches task definitions from
 * the welfare host, hands them to AllVideoTaskManager, and during playback runs an Interval ticker
 * whose ticks rewrite durationTime and push progress into LiveData. durationTime is the shared
 * state that every progress, finish and coin getter reads. netRequest blocks updates and UI syncs
 * until a load has matched a duration_daily task. The expected order is loadAllVideoTask, then
 * videoStartPlay and videoStopPlay around playback; onlySyncUIProgress* applies outside values
 * while the ticker is inactive, and resetTask clears everything and reloads.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.IHttpBuilder
import com.torbedor.app.net.api.ResponseBody
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.eva.web.api.webProvider
import com.torbedor.incentive.redpackage.floatView.FloatManagerProxy
import com.torbedor.incentive.redpackage.floatView.base.api.redPackageProvider
import com.torbedor.incentive.redpackage.floatView.coinTask.AllVideoTaskManager
import com.torbedor.incentive.redpackage.floatView.coinTask.PopUpManager
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.AllVideoTaskFloatViewInfo
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.BaseResult
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.PopDatas
import com.torbedor.incentive.redpackage.floatView.coinTask.interval.Interval
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import java.io.InputStream
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 请求 [url] 并将响应解析为 [T]，[type] 用于解析嵌套泛型
 */
private suspend inline fun <reified T : Any> fetchData(
    url: String,
    type: Type?,
    noinline builder: IHttpBuilder.() -> Unit
): T {
    // The caller's builder runs after setUrl, so its settings are applied last and can override
    // anything set before it.
    val response = httpFetcher().fetch {
        setUrl(url)
        builder(this)
    }
    // Any status of 400 or above becomes an HttpResponseException bound to the response; the
    // callers in this class wrap fetchData in runCatching, so such a failure reaches them as a
    // null result.
    if (response.code >= 400) {
        throw HttpResponseException(response.code, "http code == " + response.code).bindResponse(response)
    }
    // The reified T picks the result form. Nested generic types need an explicit type, which is
    // why GenericResult throws without one. BaseResult<List<OriginCoinTaskBean>> falls to the else
    // branch and is parsed with the TypeToken type rather than the erased class.
    val result: Any? = when (T::class) {
        HttpResponse::class -> response
        ResponseBody::class -> response.body
        String::class -> response.body.string
        ByteArray::class -> response.body.byteArray
        InputStream::class -> response.body.stream
        GenericResult::class -> {
            val string = response.body.string
            if (type == null) {
                throw HttpParseException(
                    -2,
                    "reified无法保留嵌套范型，必须指定type方可解析数据，或使用httpGeneric函数请求接口"
                ).bindResponse(response)
            }
            GenericResult<Any>(string, type)
        }
        else -> http().parseObject(response.body.string, type ?: T::class.java)
    }
    // A null parse result is reported as HttpParseException with code -1 instead of being returned
    // as a non-null T.
    if (result == null) {
        throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
    }
    return result as T
}

class CoinTaskViewModel : BaseViewModel() {

    companion object {

        /**
         * 时长任务 debug log
         */
        const val TAG = "DurationDaily"

        /**
         * 获取 CoinTaskViewModel
         */
        fun getViewModel(context: Context? = null): CoinTaskViewModel? {
            return redPackageProvider().createCoinTaskViewModel(context)
        }
    }

    /**
     * 总体任务是否完成
     */
    val allIsRewarded = MutableLiveData<Boolean>()

    /**
     * Written from the IO coroutine in loadAllVideoTask and from ticker callbacks and UI calls, so
     * reads must see the latest value; this is the millisecond total that all progress getters
     * use.
     */
    @Volatile
    var durationTime: Long = 0

    /**
     * Stays null until startLoop creates it and is set back to null only by resetTask; cancel()
     * alone leaves it non-null, so isStartLoop remains true.
     */
    var interval: Interval? = null

    /**
     *  运行中的任务进度
     */
    val taskProcess = MutableLiveData<AllVideoTaskFloatViewInfo>()
    val perCircleFinish = MutableLiveData<Int>() // 一轮任务完成
    val allCircleFinish = MutableLiveData<Int>() // 全部任务完成

    /**
     * Coin text for the circle in progress; notify replaces it with the next circle's value when a
     * circle reaches 100.
     */
    var redEnvelopeValue = ""
    /**
     * One shared instance that notify mutates and reassigns to taskProcess on every update, rather
     * than a new object per tick.
     */
    val floatViewInfo = AllVideoTaskFloatViewInfo()

    val BASE_URL: String = http().getHostPath(IHttp.Host.WELFARE)
    private val TASK = "$BASE_URL/task_api/task/list/by_types"
    private val POP = "$BASE_URL/video_welfare/gold/withdraw/video_pop"
    /**
     * True only after a load has parsed a duration_daily task. It is reset at the start of every
     * load and on resetTask, and while false, updateTask and the sync methods do nothing.
     */
    private var netRequest = false
    /**
     * Prevents overlapping pop requests; every outcome of the coroutine sets it back to false.
     */
    private var isRequestPopData = false
    var userId: String = ""

    init {
        try {
            // A failure to read user info leaves userId empty, and resume() later compares against
            // this value.
            userId = webProvider().getUserInfo().optString("user_id")
        } catch (e: Exception) {
        }
    }

    /**
     * 加载并解析全部视频任務
     */
    fun loadAllVideoTask(durationTime: Long?) {
        LOG.E(TAG, "loadAllVideoTask，durationTime: $durationTime")
        // Only the first non-zero value is kept here; once a matching task is parsed it is
        // replaced by todayReadTime anyway.
        if (this.durationTime == 0L) {
            this.durationTime = durationTime ?: 0
        }
        // Cleared before the request so that calls made while the reload is in flight are ignored.
        netRequest = false
        viewModelScope.launch(Dispatchers.IO) {
            try {
                LOG.E(TAG, "loadAllVideoTask_launch")
                val itemType = object : TypeToken<BaseResult<List<OriginCoinTaskBean>>>() {}.type
                val result = kotlin.runCatching {
                    fetchData<BaseResult<List<OriginCoinTaskBean>>>(TASK, itemType) {
                        setParams(mutableMapOf("types" to "duration_daily"))
                    }
                }
                LOG.E(TAG, "loadAllVideoTask_result")
                // A failed request returns silently and leaves netRequest false, so timing stays
                // blocked until a later load succeeds.
                val data = result.getOrNull() ?: return@launch
                data.body?.let { it ->
                    for (taskBean in it) {
                        if ("duration_daily" == taskBean?.type) {
                            AllVideoTaskManager.parseAndCurrentTask(taskBean)
                            // Duration is taken from the provider's read time, not from the
                            // argument, once the task list is known.
                            this@CoinTaskViewModel.durationTime = redPackageProvider().todayReadTime
                            netRequest = true
                            // 所有任务是否完成
                            if (checkAllTaskRewarded()) {
                                // Everything is rewarded, so the ticker is stopped and no progress
                                // is posted for this bean.
                                interval?.cancel()
                                continue
                            }
                            redEnvelopeValue = AllVideoTaskManager.getInitCircleInfo(this@CoinTaskViewModel.durationTime)
                            if (!checkAllTaskFinish()) {
                                // postValue is used because this runs on the IO dispatcher.
                                taskProcess.postValue(
                                    AllVideoTaskFloatViewInfo(
                                        getProgress(),
                                        redEnvelopeValue
                                    )
                                )
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LOG.E(TAG, "Exception : " + e.message)
                e.printStackTrace()
            }
        }
    }

    /**
     * 刷新任务信息，更新后在主线程回调 [block]
     */
    fun updateTask(block: () -> Unit = { }) {
        LOG.E(TAG, "updateTask:netRequest:$netRequest")
        // Refreshing requires a completed initial load; otherwise the call returns and block is
        // never invoked.
        if (!netRequest) {
            LOG.E(TAG, "初始化任务还未完成")
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val itemType = object : TypeToken<BaseResult<List<OriginCoinTaskBean>>>() {}.type
                val result = kotlin.runCatching {
                    fetchData<BaseResult<List<OriginCoinTaskBean>>>(TASK, itemType) {
                        setParams(mutableMapOf("types" to "duration_daily"))
                    }
                }
                val data = result.getOrNull() ?: return@launch
                data.body?.let {
                    for (taskBean in it) {
                        if ("duration_daily" == taskBean?.type) {
                            AllVideoTaskManager.updateTask(taskBean)
                            // block runs on the UI thread once per matching bean, so it never runs
                            // when no duration_daily bean is returned.
                            HandlerUtil.runOnUiThread {
                                block()
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                LOG.E(TAG, "Exception : " + e.message)
                e.printStackTrace()
            }
        }
    }


    fun loadPopData() {
        if (isRequestPopData) {
            return
        }
        isRequestPopData = true
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val itemType = object : TypeToken<BaseResult<List<PopDatas>>>() {}.type
                val result = kotlin.runCatching {
                    fetchData<BaseResult<List<PopDatas>>>(POP, itemType) { }
                }
                // On success the popup list is replaced with the response body; the failure branch
                // and the catch also clear the in-flight flag.
                result.getOrNull()?.let {
                    PopUpManager.popDatas = it.body
                    isRequestPopData = false
                }
                result.exceptionOrNull()?.let {
                    LOG.D("pop_task", "Exception : " + it.message)
                    isRequestPopData = false
                }
            } catch (e: Exception) {
                isRequestPopData = false
                LOG.D("pop_task", "Exception : " + e.message)
            }
        }
    }


    /**
     * startTime is converted to a tick count by integer division. With period 50, startTime 12_030
     * gives start 240, and tick 241 later sets durationTime to 12_050, so up to period−1 ms are
     * dropped on a restart.
     */
    private fun startLoop(startTime: Long = 0, endTime: Long = -1, lifecycleOwner: LifecycleOwner, period: Long = 50, forceSyncDuration: Boolean) {
        // 开始循环之前检查全部任务是否已完成
        if (checkAllTaskFinish()) {
            return
        }
        redEnvelopeValue = AllVideoTaskManager.getInitCircleInfo(durationTime)
        LOG.D(TAG, "startTime : $startTime, redEnvelopeValue : $redEnvelopeValue, interval :$interval" +
                ", forceSyncDuration : $forceSyncDuration, lifecycleOwner.lifecycle.currentState:${lifecycleOwner.lifecycle.currentState}")
        // Nothing starts unless the owner is at least RESUMED; the early finish check and the coin
        // text update above still run.
        if (!(lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))) {
            return
        }
        // An existing ticker is reused. A forced sync cancels it and restarts it from the new
        // tick, while a normal call resumes from where videoStopPlay paused it.
        if (this.interval != null) {
            if (forceSyncDuration) {
                interval?.cancel()
                this.interval?.start = startTime / period
                this.interval?.start()
            } else {
                interval?.resume()
            }
            return
        }

        this.interval =
            Interval(
                -1,
                period,
                TimeUnit.MILLISECONDS,
                startTime / period
            ).onlyResumed(lifecycleOwner)
        this@CoinTaskViewModel.interval?.subscribe { current ->
            // 按计时次数更新时长并刷新进度
            durationTime = (current.toFloat() * period).toLong()
            val progress = getProgress()
            notify(progress)
        }?.finish { }
        this@CoinTaskViewModel.interval?.start()
    }

    private fun getProgress(): Float {
        // Progress is the position inside the current circle, measured from the task's
        // baseTotalDuration. With base 60_000 and perCircleTime 30_000, a duration of 75_000 gives
        // remain 15_000 and 50; a duration of 90_000 gives remain 30_000 and 100 rather than 0. A
        // remain of 0 or no current task gives 0.
        val allVideoTaskBean = AllVideoTaskManager.getCurrentTask(durationTime) ?: return 0F

        val remainTime = durationTime - allVideoTaskBean.baseTotalDuration
        return if (remainTime > 0 && remainTime % allVideoTaskBean.perCircleTime == 0L) {
            // 恰好走完一圈，进度为 100
            100F
        } else {
            100 * (remainTime.toFloat() % allVideoTaskBean.perCircleTime / allVideoTaskBean.perCircleTime)
        }
    }

    private fun notify(progress: Float) {
        // Updates are dropped while no local task data exists or once all tasks are finished.
        // These setValue calls require the main thread.
        if (AllVideoTaskManager.legalLocalDate == null) {
            return
        }
        if (checkAllTaskFinish()) {
            return
        }
        if (TextUtils.isEmpty(redEnvelopeValue)) {
            redEnvelopeValue = AllVideoTaskManager.getInitCircleInfo(durationTime)
        }
        // A zero progress is not shown, so the view keeps its last value at the exact start of a
        // task.
        if (progress == 0F) {
            return
        }
        floatViewInfo.progress = progress
        floatViewInfo.coinNum = redEnvelopeValue
        taskProcess.value = floatViewInfo
        if (progress == 100F) {
            // At 100 the pair's first value goes to perCircleFinish (the !! throws if it is null)
            // and its second value becomes the next circle's coin text. The finish check then runs
            // again so that the last circle posts allCircleFinish and stops the ticker.
            val infoPair = AllVideoTaskManager.getNextCircleInfo(durationTime)
            perCircleFinish.value = infoPair.first!!
            redEnvelopeValue = "${infoPair.second}"
            // 检查所有任务是否已完成
            checkAllTaskFinish()
        }
    }

    /**
     * 只负责同步 UI 进度，而不进行进度的上报
     * @param progress 传过来的当前任务进度,本地只负责修改显示
     */
    fun onlySyncUIProgressByProgress(progress: Float) {
        // 进度为 -1 时不同步
        if (progress == -1f) {
            return
        }
        // While the ticker runs, it is the only source of progress, and outside values are
        // ignored.
        if (interval?.isActive == true) {
            return
        }
        // 总任务不同步进度
        if (checkAllTaskRewarded()) {
            return
        }
        if (checkAllTaskFinish()) {
            return
        }
        // 任务没获取进来，不同步
        if (!netRequest) {
            return
        }
        // 本地任务数据为空，不同步
        if (VideoTaskKVStorage.getAllVideoTaskData() == null) {
            return
        }
        // 同步进度
        notify(progress)
    }

    /**
     * 只负责同步 UI 进度，而不进行进度的上报
     * @param time 当前任务时长，覆盖本地时长
     */
    fun onlySyncUIProgressByTime(time: Long?) {
        // The supplied time overwrites durationTime (null becomes 0) only when no ticker is
        // active.
        if (interval?.isActive == true) {
            return
        }
        this@CoinTaskViewModel.durationTime = time ?: 0
        // 总任务不同步进度
        if (checkAllTaskRewarded()) {
            return
        }
        if (checkAllTaskFinish()) {
            return
        }
        // 时间为0且任务没获取进来，不同步
        if (durationTime == 0L && !netRequest) {
            return
        }
        // 本地任务数据为空，不同步
        if (VideoTaskKVStorage.getAllVideoTaskData() == null) {
            return
        }
        // 同步进度
        notify(getProgress())
    }


    /**
     * 重置用户任务状态,重置数据后重新加载
     */
    fun resetTask() {
        // Dropping the interval makes the next videoStartPlay build a fresh ticker. Because
        // durationTime is 0 here, the reload stores 0 until todayReadTime replaces it.
        netRequest = false
        durationTime = 0L
        interval?.cancel()
        interval = null
        allCircleFinish.value = 0
        AllVideoTaskManager.deleteLocalDate()
        taskProcess.postValue(AllVideoTaskFloatViewInfo(0f, ""))
        loadAllVideoTask(0)
    }

    /**
     * 开始计时
     * @param forceSyncDuration 是否强制使用传入的 time 同步时长
     */
    fun videoStartPlay(lifecycleOwner: LifecycleOwner, time: Long?, forceSyncDuration: Boolean) {
        // An already known duration is kept unless the caller forces the passed time.
        if (durationTime == 0L || forceSyncDuration) {
            durationTime = time ?: 0
        }
        // 所有任务是否完成
        if (checkAllTaskRewarded()) {
            interval?.cancel()
            return
        }
        if (checkAllTaskFinish()) {
            return
        }
        // 时间为0且任务如果没获取进来，不要开始上报任务
        if (durationTime == 0L && !netRequest) {
            return
        }
        // 本地任务数据为空，不要开始上报任务
        if (VideoTaskKVStorage.getAllVideoTaskData() == null) {
            return
        }

        // The loop starts from the current duration with the default 50 ms period and keeps the
        // caller's force flag.
        startLoop(durationTime, -1, lifecycleOwner, forceSyncDuration = forceSyncDuration)
    }


    /**
     * 用于暂停上报时间进度用的
     */
    fun videoStopPlay() {
        // Pausing keeps the tick count, so a later non-forced videoStartPlay continues from the
        // same duration.
        this@CoinTaskViewModel.interval?.pause()
    }

    val isHasTaskDoing: Boolean
        get() = AllVideoTaskManager.legalLocalDate != null


    fun resume() {
        var newUserId = ""
        try {
            // A failed read gives an empty id, which counts as a change if a real id was stored
            // before.
            newUserId = webProvider().getUserInfo().optString("user_id")
        } catch (e: java.lang.Exception) {
        }
        LOG.D("GoldTaskViewModel", "newUserId : $newUserId, userId : $userId")
        if (userId != newUserId) {
            // On an account switch, both withdraw popup markers are cleared and the popup data is
            // fetched again for the new user.
            VideoTaskKVStorage.setPopTaskCanWithdraw("")
            VideoTaskKVStorage.setPopTaskWithdrawLater("")
            userId = newUserId
            loadPopData()
        }
    }

    fun checkAllTaskRewarded(): Boolean {
        val isRewarded = AllVideoTaskManager.isRewarded
        LOG.D("CoinTaskViewModel", "checkAllTaskRewarded，isRewarded: $isRewarded")
        // Posts only when the LiveData differs from the manager's flag, or when it is already true
        // and "coin_float_view" is showing on the top activity. For example, a stored true with
        // the view showing posts true again, while a stored false with a manager false posts
        // nothing.
        if (allIsRewarded.value == isRewarded && (!isRewarded || !FloatManagerProxy.isShowing(
                ActivityStack.getInstance().topActivity, "coin_float_view"
            ))
        ) {
            return isRewarded
        }
        allIsRewarded.postValue(isRewarded)
        return isRewarded
    }

    /**
     * @return 当前任务状态。如果任务全部完成则为0，否则为1
     */
    val taskStatus: Int
        get() = if (checkAllTaskFinish()) 0 else 1

    /**
     * 检查全部任务是否已完成
     */
    private fun checkAllTaskFinish(): Boolean {
        // 所有任务是否完成
        if (checkAllTaskRewarded()) {
            interval?.cancel()
            return true
        }
        // Each call that finds all tasks finished posts allCoinNum again and cancels the ticker,
        // so reading taskStatus or calling notify can repeat these side effects.
        val allTaskFinish = AllVideoTaskManager.isFinishAllTask(durationTime)
        // 全部完成则通知并停止计时
        if (allTaskFinish) {
            allCircleFinish.postValue(AllVideoTaskManager.allCoinNum)
            interval?.cancel()
        }
        return allTaskFinish
    }

    /**
     * Uses the given duration rather than the stored durationTime.
     */
    fun isCurrentTaskLast(durationTime: Long): Boolean {
        return AllVideoTaskManager.isCurrentTaskLast(durationTime)
    }

    /**
     * 获取奖励动画对应的金额
     */
    val currentLottieNum: Int
        get() = AllVideoTaskManager.getCurrentLottieNum(durationTime)

    /**
     * 获取当前 circle 对应的数量
     */
    val currentCoinNum: Int
        get() = AllVideoTaskManager.getCurrentCircleToaNum(durationTime)

    /**
     * 获取当前 circle
     * @return circle
     */
    val currentToaCircle: Int
        get() = AllVideoTaskManager.getCurrentCircle(durationTime)

    /**
     * 获取当前 circle 已进行的时间
     * @return 已进行的秒数
     */
    val currentThisCircleTime: Int
        get() {
            val allVideoTaskBean = AllVideoTaskManager.getCurrentTask(durationTime) ?: return 0
            // Elapsed time in the current circle, converted to whole seconds. With base 60_000,
            // perCircleTime 30_000 and durationTime 75_500, the result is 15_500 ms, which becomes
            // 15.
            val passTime = (durationTime - allVideoTaskBean.baseTotalDuration) % allVideoTaskBean.perCircleTime
            return passTime.toInt() / 1000
        }

    /**
     * Also true after a cancel, because only resetTask sets interval to null.
     */
    val isStartLoop: Boolean
        get() = interval != null
}
