/*
 * A popup dialog that shows the new-user gift amount, sends display and click tracking events, and
 * leads the user to the welfare page. A tap on the background opens the page directly if the user
 * is logged in. Otherwise it goes through login first, carrying the task amounts, and restarts the
 * app when privacy consent is still missing. show() defers to NewUserTaskManager.canShow, so the
 * dialog appears only when the day rules allow it.
 */
package com.torbedor.incentive.redpackage.newusertask

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.http
import com.torbedor.app.track.ITrackable
import com.torbedor.app.track.putIfAbsent
import com.torbedor.eva.main.api.IMainProvider
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.eva.web.api.webProvider
import com.torbedor.incentive.redpackage.R
import com.torbedor.incentive.redpackage.base.dialog.BaseDialogView
import com.torbedor.incentive.redpackage.base.utils.TrackUtils
import com.torbedor.router.api.Router
import com.torbedor.utils.ContextUtils
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.db.SPHelperTemp
import org.json.JSONObject

class NewUserTaskView(context: Context, var viewTrack: ITrackable) :
    BaseDialogView(context) {
    /**
     * The H5 welfare page, opened directly when isOpenWelfareByActivity is true.
     */
    private val welfareUrl = http().getHostPath(IHttp.Host.H5) + "/fe-app/fengyi/welfare.html?redPacket=open"
    private var isOpenWelfareByActivity: Boolean = false
    private var newUserTotalMoney: TextView? = null
    private var taskInfo: NewUserTaskBean? = null

    private fun clickTrack(content: String) {
        TrackUtils.track(viewTrack, "click_window", JSONObject().apply {
            putIfAbsent("window_name", "新人见面礼")
            putIfAbsent("content", content)
            putIfAbsent("page", "推荐feed页")
            putIfAbsent("page_type", "recommendfeed")
        })
    }

    /**
     * Either opens the H5 page, or brings the main activity back to the top with extras that pick
     * navigation slot 2 and open the red packet. NEW_TASK is needed because the intent is started
     * from the application context rather than an activity.
     */
    fun jumpToWelfare() {
        if (isOpenWelfareByActivity) {
            webProvider().startToH5(welfareUrl)
        } else {
            var intent = Intent()
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("navPosition", 2)
            intent.putExtra("redOpen", true)
            intent.setClassName(ContextUtils.getContext(), "com.torbedor.app.shortvideo.main.MainActivity")
            ContextUtils.getContext().startActivity(intent)
        }
    }

    private fun showTrack() {
        TrackUtils.track(viewTrack, "pop_window", JSONObject().apply {
            putIfAbsent("window_name", "新人见面礼")
            putIfAbsent("page", "推荐feed页")
            putIfAbsent("page_type", "recommendfeed")
        })
    }

    /**
     * Picks the landscape layout when isLandScape() is true.
     */
    override fun getLayoutId(): Int {
        return if (isLandScape()) { R.layout.new_user_task_l }
        else {
            R.layout.new_user_task
        }
    }

    override fun initView(contentView: View?) {
        contentView?.findViewById<ImageView?>(R.id.new_user_task_close)?.setOnClickListener {
            dismiss()
            clickTrack("关闭")
        }

        newUserTotalMoney= contentView?.findViewById(R.id.new_user_total_money)
        contentView?.findViewById<View?>(R.id.new_user_task_bg)?.setOnClickListener {
            // Set before any branch, so the dismiss that follows counts as leaving for another
            // page.
            isDismissByToOtherPage = true

            if (webProvider().isLogin()) {
                jumpToWelfare()
                dismiss()
            } else {
                val arguments = Bundle()
                taskInfo?.let { info->
                    arguments.putInt("loginSources", 2)
                    arguments.putDouble("incomeAmount", info.month_total_money.toDouble())
                    arguments.putDouble("receiveAmount", info.new_user_total_money.toDouble())
                }
                webProvider().jumpToLogin(arguments, true, object : IWebProvider.ProviderLoginCallback {
                    override fun onLoginResult(obj: JSONObject?) {
                        var mainProvider = IMainProvider.insOrNull()
                        if (mainProvider?.isPrivacyDisagreed() == true) {
                            // 当前未同意隐私，退出登录页不跳转
                            SPHelperTemp.getInstance().setString("KEY_OPEN_POSITION", "OPEN_RED")
                            // 销毁页面、跳转到splash判断是否登录
                            HandlerUtil.postDelay(100) { restartApplication(context) }
                        } else {
                            jumpToWelfare()
                            dismiss()
                        }
                    }
                })
            }
            // Tracked on every tap, whether or not login follows.
            clickTrack("打开红包")
        }

    }


    /**
     * Resets the launch symbol, then restarts the task at the launcher activity. It returns
     * silently if the context, launch intent or restart intent is null.
     */
    fun restartApplication(context: Context?) {
        if (context == null) {
            return
        }
        val mainProvider = Router.getInstance().getProvider("/main/main/main/") as? IMainProvider
        mainProvider?.resetLaunchSymbol()
        val packageName = context.packageName
        val pm: PackageManager = context.packageManager
        val intent = pm.getLaunchIntentForPackage(packageName)
        if (intent == null) {
            return
        }
        val mainIntent = Intent.makeRestartActivityTask(intent.component)
        if (mainIntent == null) {
            return
        }
        context.startActivity(mainIntent)
    }

    fun setIsOpenWelfareByActivity(isOpenWelfareByActivity: Boolean) {
        this.isOpenWelfareByActivity = isOpenWelfareByActivity
    }


    /**
     * Text is set only if initView has already bound newUserTotalMoney. taskInfo is stored either
     * way for the login bundle. Returns this so calls can be chained.
     */
    @SuppressLint("SetTextI18n")
    fun setTotalMoney(taskInfo: NewUserTaskBean?): NewUserTaskView{
        newUserTotalMoney?.text = taskInfo?.new_user_total_money
        this.taskInfo = taskInfo
        return this
    }

    /**
     * canShow also saves today as the display day, so a second show() on the same day is blocked.
     */
    override fun show() {
        if (NewUserTaskManager.canShow()) {
            showTrack()
            super.show()
        } else {
            LOG.D("NewUserTaskView", "条件不足，无法展示")
        }
    }
}
