/*
 * Decides whether the new-user gift popup may appear, and passes that result to one registered
 * listener. It saves the first and the latest display day in MMKV. onResume and setShowDelay start
 * a fetch through NewUserTaskVm. getData turns the outcome into show or notShow and caches it in
 * isSuccess, so a listener set later via setListener still gets it. canShow is the final gate the
 * view calls before displaying, and it records the display day.
 */
package com.torbedor.incentive.redpackage.newusertask

import android.app.Activity
import com.tencent.mmkv.MMKV
import com.torbedor.eva.main.api.IMainProvider
import com.torbedor.eva.web.bean.NewUserTaskInfo
import com.torbedor.incentive.redpackage.newusertask.vm.NewUserTaskVm
import com.torbedor.router.api.Router
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.DATE
import com.torbedor.utils.LOG
import java.util.Date

object NewUserTaskManager {

    const val TASK_NAME = "new_user_task"
    const val MMKV_CONFIG_NAME = "video_task"
    private var newUserTaskListener: NewUserTaskListener? = null
    private var resumeCount = 0
    /**
     * Set by the first canShow call, whatever it returns; after that, onResume no longer starts
     * fetches.
     */
    private var hasShowed = false
    var updateDialogHasShowed = false

    /**
     * 延时弹窗
     */
    private var isDelay = true

    /**
     * 投放请求状态，为 1 时允许请求数据
     */
    private var toufangRequestStatus = 1


    /**
     * Holds the fetched task; setListener reads it back through getNewUserTask when replaying a
     * success.
     */
    var newUserTaskVm = NewUserTaskVm()

    /**
     * Caches the last fetch outcome: -1 means none yet, 1 means show and 2 means don't show.
     * setListener replays it.
     */
    var isSuccess = -1

    private fun get(): NewUserTaskInfo? {
        return MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).decodeParcelable(
            TASK_NAME,
            NewUserTaskInfo::class.java
        )
    }

    private fun getData() {
        // The success branch does nothing when newUserTaskInfo is null, so isSuccess stays
        // unchanged and the listener gets no call.
        newUserTaskVm.getData({
            newUserTaskVm.newUserTaskInfo?.let {
                LOG.D("NewUserTaskManager", "数据请求成功，进行回调 ${newUserTaskListener}")
                if (canNewUserTaskShow()) {
                    isSuccess = 1
                    newUserTaskListener?.show(it)
                } else {
                    isSuccess = 2
                    newUserTaskListener?.notShow()
                }
            }
        }, {
            isSuccess = 2
            newUserTaskListener?.notShow()
        })

    }


    /**
     * Keeps the stored firstTimestamp if a record exists and sets lastTimestamp to today, so the
     * first display day never moves.
     */
    private fun save() {
        val lastTimestamp = DATE.getFixedDayBegin()
        var firstTimestamp = DATE.getFixedDayBegin()
        get()?.let {
            firstTimestamp = it.firstTimestamp
        }
        LOG.D(
            "NewUserTaskManager",
            "firstTimestamp : ${firstTimestamp}, lastTimestamp : $lastTimestamp"
        )
        MMKV.mmkvWithID(MMKV_CONFIG_NAME, 0).encode(TASK_NAME, NewUserTaskInfo(lastTimestamp, firstTimestamp))
    }

    /**
     * Same rules as canShow, but nothing is written. With first display on day D, days D+1 to D+6
     * qualify once each; D+7 and later do not.
     */
    fun canNewUserTaskShow(): Boolean {
        val info = get()
        if (info == null) {
            return true
        }
        val fixedDayBegin = DATE.getFixedDayBegin()
        if (info.lastTimestamp == fixedDayBegin) {
            return false
        }
        val between =
            DATE.betweenDay(Date(info.firstTimestamp), Date(fixedDayBegin))
        if (between == 0) {
            // 2.开屏当天弹出过
            return false
        }
        LOG.D("NewUserTaskManager", "between : $between")
        if (between >= 7) {
            // 3.开屏之后超过7天
            return false
        }

        return true
    }


    fun onResume(isFromToufang: Boolean = false) {

        val mainProvider = Router.getInstance().getProvider("/main/main/main/") as? IMainProvider
        // Visitor mode returns before resumeCount is incremented, so those resumes are not
        // counted.
        if (mainProvider?.isVisitorMode() == true) {
            LOG.D("NewUserTaskManager", "setShowDelay 当前是访客模式 ")
            return
        }

        resumeCount += 1
        LOG.D(
            "NewUserTaskManager",
            "onResume : ${resumeCount}, isDelay: $isDelay, toufangRequestStatus: $toufangRequestStatus, hasShowed : $hasShowed"
        )
        // resumeCount >= 2 means the first counted resume never fetches.
        if (resumeCount >= 2 && toufangRequestStatus == 1 && !hasShowed) {
            var topActivity: Activity = ActivityStack.getInstance().topActivity
            // Fetches only when the main feed activity is on top, or when called with
            // isFromToufang and the login activity is not on top.
            if ("com.torbedor.app.shortvideo.main.MainActivity" == topActivity.javaClass.name || (isFromToufang && "com.torbedor.eva.mine.ui.activity.login.LoginActivity" != topActivity.javaClass.name)) {
                getData()
            }
        }

    }

    fun setListener(listener: NewUserTaskManager.NewUserTaskListener) {
        this.newUserTaskListener = listener
        LOG.D(
            "NewUserTaskManager",
            "开始 setListener : $listener newUserTaskBean :${newUserTaskVm.newUserTaskInfo} isSuccess:$isSuccess"
        )
        // Replays a result that arrived before this listener was registered; with -1, nothing is
        // sent.
        when (isSuccess) {
            1 -> {
                newUserTaskVm.getNewUserTask()?.let {
                    newUserTaskListener?.show(it)
                }
            }

            2 -> {
                newUserTaskListener?.notShow()
            }
        }
    }

    fun setShowDelay(delay: Boolean) {
        LOG.D(
            "NewUserTaskManager",
            "setShowDelay : $delay, toufangRequestStatus: $toufangRequestStatus}"
        )
        // Does nothing while the status is already 1. Otherwise it sets the status to 1 and, if
        // there is no delay and the main activity is on top, fetches at once.
        if (toufangRequestStatus == 1) {
            return
        }
        toufangRequestStatus = 1
        isDelay = delay
        if (!delay && ActivityStack.getInstance().topActivity.javaClass.name == "com.torbedor.app.shortvideo.main.MainActivity") {
            getData()
        }
    }

    fun setToufangRequestStatus(status: Int) {
        toufangRequestStatus = status
    }


    interface NewUserTaskListener {
        fun show(newUserTaskBean: NewUserTaskBean)
        fun notShow()
    }


    /**
     * Unlike canNewUserTaskShow, a true result saves today as lastTimestamp, so the same day
     * cannot pass a second time.
     */
    fun canShow(): Boolean {
        hasShowed = true
        val info = get()
        if (info == null) {
            save()
            // 1.首次弹出
            return true
        }
        val fixedDayBegin = DATE.getFixedDayBegin()

        LOG.D(
            "NewUserTaskManager",
            "firstTimestamp : ${info.firstTimestamp}, lastTimestamp : ${info.lastTimestamp} ,today : $fixedDayBegin"
        )
        if (info.lastTimestamp == fixedDayBegin) {
            return false
        }
        val between =
            DATE.betweenDay(Date(info.firstTimestamp), Date(fixedDayBegin))
        if (between == 0) {
            // 2.开屏当天弹出过
            return false
        }
        LOG.D("NewUserTaskManager", "between : $between")
        if (between >= 7) {
            // 3.开屏之后超过7天
            return false
        }
        save()
        return true
    }

}
