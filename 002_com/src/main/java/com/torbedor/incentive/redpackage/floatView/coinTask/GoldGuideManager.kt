/*
 * Runs a timed gold-coin guide task. A lazily created countdown reports each tick to registered
 * count-down listeners. When it expires, it marks the locally stored task as finished, reports it
 * to the server, and stores the rewarded or failed result. A second tips timer (5 seconds unless
 * setTipsDurationShow changes it) ends either the initial tip or the post-reward tip, and clears
 * the stored data in the second case. Both paths end by calling the finish listeners with a finish
 * type and a success flag. Separate helpers decide whether a once-a-day reward dialog may appear,
 * show a coin pop over the top activity, and format remaining time.
 */
package com.torbedor.incentive.redpackage.floatView.coinTask

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.torbedor.app.account.api.account
import com.torbedor.app.account.api.isLogin
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.base.Const
import com.torbedor.eva.main.api.IABConfigProvider
import com.torbedor.incentive.redpackage.R
import com.torbedor.incentive.redpackage.base.utils.TrackUtils
import com.torbedor.incentive.redpackage.floatView.RewardPop
import com.torbedor.incentive.redpackage.floatView.coinTask.bean.OriginCoinTaskBean
import com.torbedor.incentive.redpackage.floatView.coinTask.viewmodel.CoinTaskViewModel
import com.torbedor.incentive.redpackage.goldegg.dialog.TipsToRewardGoldDialog
import com.torbedor.incentive.redpackage.goldegg.utils.CanPauseCountdown
import com.torbedor.incentive.redpackage.goldegg.utils.Util
import com.torbedor.incentive.redpackage.goldegg.viewmodel.VideoAgainAdViewModel
import com.torbedor.incentive.redpackage.newusertask.NewUserTaskManager
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.ToastUtil
import org.json.JSONObject

object GoldGuideManager {

    const val TAG = "GoldGuideManager"

    var isShouldRequestData = false
    /**
     * The pop currently on screen: showAwardPop will not create another while this one is showing,
     * and hidePop dismisses it and drops the reference.
     */
    var rewardPop: RewardPop? = null

    /**
     * Called with a FINISH_TYPE value and a success flag; the tips types always report true, while
     * the count-down type reports the server result.
     */
    private val onFinishBlocks = mutableListOf<(Int, Boolean) -> Unit>()

    // 开始的提示框显示时长
    const val START_TIPS_SHOW_DURATION = 5000L

    // 结束后提示文字显示时长
    const val ENDING_TIPS_SHOW_DURATION = 3000L
    /**
     * Created once by initTimerTask and never set back to null here, so a later startCountDown
     * with a different duration still runs the first duration.
     */
    private var timerTask: CanPauseCountdown? = null
    private var timerTaskShow = CanPauseCountdown(
        START_TIPS_SHOW_DURATION, 1000,
        onFinish = {
            if (VideoTaskKVStorage.getGoldGuideTaskDatas()?.uiStatus == UI_STATUS_INIT) {
                // A missing stored record gives a null uiStatus, which fails this check, so that
                // case takes the rewarded branch and clears storage.
                onTaskFinish(FINISH_TYPE_INIT_TIPS)
            } else {
                onTaskFinish(FINISH_TYPE_REWARDED)
                VideoTaskKVStorage.clearGoldGuideTaskDatas()
            }
        })

    /**
     * 是否可以展示限时任务（需已登录）
     */
    fun isCanShowTimeLimitTask(): Boolean {
        return isLogin(account())
    }

    /**
     * Null until startCountDown has been called with a non-null duration.
     */
    fun getRemainDuration(): Long? {
        return timerTask?.remainDuration
    }

    private fun initTimerTask(duration: Long) {
        if (timerTask != null) {
            return
        }
        // The duration arrives in seconds, so 30 becomes a 30000 ms countdown.
        timerTask = CanPauseCountdown(
            duration * 1000, 1000,
            onFinish = {
                onTaskFinish(FINISH_TYPE_INIT_COUNT_DOWN)
            },
            onCountDown = { millisUntilFinished ->
                onCountDownBlocks.forEach { it.invoke(millisUntilFinished) }
            })
    }

    /**
     * A null duration does nothing, leaving any existing timer untouched.
     */
    fun startCountDown(duration: Long?) {
        if (duration != null) {
            initTimerTask(duration)
            timerTask?.start()
        }
    }

    fun resetCountDown() {
        timerTask?.reset()
    }

    fun pauseCountDown() {
        timerTask?.pause()
    }

    fun cancelCountDown() {
        timerTask?.cancel()
    }

    /**
     * Pauses the tips timer after changing its total; startTipsShow is what runs it again.
     */
    fun setTipsDurationShow(duration: Long) {
        timerTaskShow.setTotalDuration(duration)
        timerTaskShow.pause()
    }

    fun startTipsShow() {
        timerTaskShow.start()
    }

    fun resetTipsShow() {
        timerTaskShow.reset()
    }

    fun pauseTipsShow() {
        timerTaskShow.pause()
    }

    fun parseGoldGuideData(taskInfo: OriginCoinTaskBean): GoldGuideTaskData {
        val dataStore = VideoTaskKVStorage.getGoldGuideTaskDatas()
        // uiStatus comes from local storage, not the server bean, and falls back to 0
        // (UI_STATUS_INIT) when nothing is stored. An empty gift_info gives a null amount.
        return GoldGuideTaskData(
            taskInfo.id,
            taskInfo.status,
            taskInfo.gift_info?.firstOrNull()?.amount,
            taskInfo.duration_limit.toLong(),
            dataStore?.uiStatus ?: UI_STATUS_INIT
        )
    }

    fun resolveGetGold() {
        Const.EPISODES_DETAILS_BACK = true
    }

    /**
     * First checks the gating rules. It then tries locally cached task data, and only if that
     * yields nothing does it refresh through the view model and check again in the callback. If
     * there is no view model, or still no unrewarded task after the refresh, no dialog appears.
     */
    fun maybeShowGetGoldDialog(context: Context, viewTrack: ITrackable) {
        if (!isAwardTipsDialogCanShow()) {
            return
        }
        val data = AllVideoTaskManager.isHasUnRewardTask()
        if (data != null) {
            LOG.D(TAG, "用本地数据即可判断")
            showRewardGoldDialog(context, viewTrack, data)
        } else {
            LOG.D(TAG, "需要请求接口才可判断")
            val viewModel = CoinTaskViewModel.getViewModel(context)
            viewModel?.updateTask {
                LOG.D(TAG, "接口返回数据")
                showRewardGoldDialog(context, viewTrack, AllVideoTaskManager.isHasUnRewardTask())
            }
        }
    }

    /**
     * All four checks must pass; a missing AB config provider counts as not allowed.
     */
    private fun isAwardTipsDialogCanShow(): Boolean {
        // AB实验过滤
        if (IABConfigProvider.getOrNull()?.isShowGoldGuideDialog() != true) {
            return false
        }
        // 新人任务展示时不提示
        if (NewUserTaskManager.canNewUserTaskShow()) {
            return false
        }
        // 领取金币弹窗设置不再提示
        if (VideoTaskKVStorage.getAwardNotShowForever()) {
            return false
        }
        // 当天只提示一次
        if (Util.isToday(VideoTaskKVStorage.getLastAwardShowTime())) {
            return false
        }
        return true
    }

    fun showRewardGoldDialog(
        context: Context,
        viewTrack: ITrackable,
        tipsToRewardData: TipsToRewardData?
    ) {
        if (tipsToRewardData == null) {
            return
        }
        // Posted to the current handler. The show time is written only when the dialog is actually
        // shown, which feeds the once-per-day check.
        HandlerUtil.getCurrHandler().post {
            LOG.D(TAG, "可以领的金币数：${tipsToRewardData.coinAmount}")
            TipsToRewardGoldDialog(context, viewTrack)
                .setData(tipsToRewardData)
                .show()
            VideoTaskKVStorage.setLastAwardShowTime()
        }
    }

    /**
     * Pads single digits to two places: 5 gives "05", 12 stays "12".
     */
    private fun getFormatData(time: Long): String {
        return if (time < 10) {
            "0$time"
        } else time.toString()
    }

    fun hidePop() {
        rewardPop?.dismiss()
        rewardPop = null
    }

    fun showAwardPop(context: Context, evaFragment: Fragment?, iTrack: ITrackable?) {
        // A null fragment skips this check, so the pop can still show without one.
        if (evaFragment is Fragment && evaFragment.isResumed.not()) {
            return
        }
        // Nothing is shown unless the stored task data carries a coin number.
        VideoTaskKVStorage.getGoldGuideTaskDatas()?.taskCoinNum?.let { coinNum ->
            if (rewardPop?.isShowing == true) {
                return
            }
            rewardPop = RewardPop(
                LayoutInflater.from(context).inflate(R.layout.award_pop, null),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // Anchored to the activity at the top of the stack, not necessarily the one that owns
            // the given context; the text actually displayed is what gets tracked.
            rewardPop?.show(ActivityStack.getInstance().topActivity, coinNum.toString())
            trackShowAward(rewardPop?.showText, iTrack)
        }
    }

    fun setIsShouldRequest(isRequest: Boolean) {
        isShouldRequestData = isRequest
    }

    fun isShouldRequest(): Boolean {
        return isShouldRequestData
    }

    private fun trackShowAward(content: String?, iTrack: ITrackable?) {
        // Without a trackable nothing is sent.
        if (iTrack != null) {
            TrackUtils.track(
                iTrack,
                "get_toast_content",
                JSONObject().apply {
                    putIfAbsent("content", content)
                }
            )
        }
    }

    /**
     * Tips types only notify listeners. Any other type, such as FINISH_TYPE_INIT_COUNT_DOWN, first
     * saves the task as finished and REWARDING, then asks the server to complete it. If there is
     * no stored record, no task id or no view model, listeners are never called for that type.
     */
    fun onTaskFinish(type: Int) {
        if (type == FINISH_TYPE_INIT_TIPS || type == FINISH_TYPE_REWARDED) {
            onFinishBlocks.forEach {
                it.invoke(type, true)
            }
            return
        }
        // 标记任务已完成，进入领取中状态
        val taskData = VideoTaskKVStorage.getGoldGuideTaskDatas()
        taskData?.run {
            taskStatus = "finished"
            uiStatus = UI_STATUS_REWARDING
        }
        VideoTaskKVStorage.saveGoldGuideTaskDatas(taskData)
        // Reads back from storage after saving, so the task id comes from what was persisted.
        VideoTaskKVStorage.getGoldGuideTaskDatas()?.taskId?.let { taskId ->
            VideoAgainAdViewModel.getViewModel()?.doneGoldGuideTask(
                taskId,
                object : VideoAgainAdViewModel.OnDoTaskListener {
                    override fun onDoTaskListener(success: Boolean) {
                        // Reloads storage in the callback rather than reusing taskData, so the
                        // result is applied to whatever record is stored at that moment.
                        val resultData = VideoTaskKVStorage.getGoldGuideTaskDatas()
                        if (success) {
                            resultData?.taskStatus = "rewarded"
                            resultData?.uiStatus = UI_STATUS_REWARDED
                        } else {
                            resultData?.uiStatus = UI_STATUS_REWARD_FAILED
                            ToastUtil.centerShow("金币领取失败，请点击领取")
                        }
                        VideoTaskKVStorage.saveGoldGuideTaskDatas(resultData)
                        onFinishBlocks.forEach {
                            it.invoke(type, success)
                        }
                    }
                }
            )
        }

    }

    /**
     * Duplicates are detected by equality, so registering the same lambda instance twice keeps a
     * single entry.
     */
    fun addOnFinishBlock(block: ((type: Int, success: Boolean) -> Unit)) {
        if (onFinishBlocks.contains(block)) {
            return
        }
        onFinishBlocks.add(block)
    }

    fun removeOnFinishBlock(block: ((type: Int, success: Boolean) -> Unit)) {
        if (onFinishBlocks.contains(block).not()) {
            return
        }
        onFinishBlocks.remove(block)
    }

    /**
     * Each receives the milliseconds left on every tick of the main countdown.
     */
    private val onCountDownBlocks = mutableListOf<(Long) -> Unit>()

    fun addOnCountDownBlock(block: ((Long) -> Unit)) {
        if (onCountDownBlocks.contains(block)) {
            return
        }
        onCountDownBlocks.add(block)
    }

    fun removeOnCountDownBlock(block: ((Long) -> Unit)) {
        if (onCountDownBlocks.contains(block).not()) {
            return
        }
        onCountDownBlocks.remove(block)
    }

    // 将毫秒数转换为 hh:mm:ss 的格式
    fun formatMilliseconds(milliseconds: Long): String {
        // Truncates to whole seconds. For example, 3725000 ms gives 1 hour, 2 minutes and 5
        // seconds, shown as "01:02:05", while 65000 ms gives "01:05". Hours are not wrapped at 24.
        val seconds = milliseconds / 1000
        val secondsRemaining = seconds % 60
        val minutes = (seconds / 60) % 60
        val hours = seconds / 3600
        return if (hours > 0) {
            "${getFormatData(hours)}:${getFormatData(minutes)}:${
                getFormatData(
                    secondsRemaining
                )
            }"
        } else {
            "${getFormatData(minutes)}:${getFormatData(secondsRemaining)}"
        }
    }

    // 将毫秒数转换为“x小时x分钟x秒”形式的文字
    fun getShowTime(milliseconds: Long?): String {
        // Null gives an empty string, and anything under 1000 ms gives "0秒". For example, 3605000
        // ms splits into 1 hour, 0 minutes and 5 seconds and takes the last hour branch, giving
        // "1小时0分5秒"; 3660000 ms gives "1小时1分钟".
        milliseconds ?: return ""
        val seconds = milliseconds / 1000
        val secondsRemaining = seconds % 60
        val minutes = (seconds / 60) % 60
        val hours = seconds / 3600
        return if (hours > 0) {
            // 详细处理各个单位的显示
            when {
                // 有小时、分钟和秒
                minutes != 0L && secondsRemaining != 0L -> {
                    "${hours}小时${minutes}分钟${secondsRemaining}秒"
                }

                // 只有小时
                minutes == 0L && secondsRemaining == 0L -> "${hours}小时"
                // 有小时和分钟
                minutes != 0L -> "${hours}小时${minutes}分钟"
                // 有小时和秒
                else -> "${hours}小时0分${secondsRemaining}秒"
            }
        } else if (minutes > 0) {
            // 有分钟，秒数为零时只显示分钟
            if (secondsRemaining == 0L) "${minutes}分钟" else "${minutes}分${secondsRemaining}秒"
        } else {
            // 只有秒
            "${secondsRemaining}秒"
        }
    }
}
