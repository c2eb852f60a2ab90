/*
 * Decides whether to show a migration dialog, shows it, and claims a cash reward from the welfare
 * host when the user accepts. tryToShowMigrateDialog checks a build flag, a stored boolean under
 * MIGRATE_TAG, the per-process mDialogShowed flag and a persisted show counter, then posts
 * showDialog after MIGRATE_DELAY_TIME. Accepting, after a login if needed, runs onPositiveClick.
 * That fetches the task list, picks the hang_up task, draws its gift and toasts any positive
 * amount. Both close paths end by calling the stored mListener's onProcessFinish through
 * HandlerUtil, so the listener must be stored before showDialog runs.
 */
package com.torbedor.eva.main.impl.migrate

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.torbedor.app.account.api.account
import com.torbedor.app.account.api.isLogin
import com.torbedor.app.net.api.GenericResult
import com.torbedor.app.net.api.HttpParseException
import com.torbedor.app.net.api.HttpResponse
import com.torbedor.app.net.api.HttpResponseException
import com.torbedor.app.net.api.IHttp
import com.torbedor.app.net.api.Method
import com.torbedor.app.net.api.bindResponse
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.httpFetcher
import com.torbedor.app.track.IViewTrack
import com.torbedor.app.track.doTrackEvent
import com.torbedor.base.router.ProviderLoginCallback
import com.torbedor.base.router.mine
import com.torbedor.eva.main.impl.R
import com.torbedor.eva.resource.BuildConfig
import com.torbedor.eva.task.api.bean.GiftBean
import com.torbedor.eva.task.api.bean.TaskBean
import com.torbedor.incentive.redpackage.TaskKey
import com.torbedor.ui.dialog.ZYDialog
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.db.SPHelperTemp
import com.torbedor.utils.extension.dpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject

object MigrateCenter {
    const val TAG = "MigrateCenter"
    const val MIGRATE_DELAY_TIME = 300L//ms
    const val MIGRATE_TAG = "net_warn_key"
    const val MIGRATE_TASK_TYPE = "hang_up"
    @JvmField
    val act_id = TaskKey.KEY_GOLD
    const val MIGRATE_DIALOG_SHOWED = "migrate_dialog_showed"
    /**
     * Compared with the persisted MIGRATE_DIALOG_SHOWED count, which showDialog increments and
     * onPositiveClick sets to 9999.
     */
    const val MIGRATE_DIALOG_LIMIT = 3
    const val POST_DRAW_GIFT_PATH = "/task_api/task/draw_gift"
    const val GET_TASK_LIST_PATH = "/task_api/task/list/by_act_ids"
    @JvmField
    var mListener: IMigrateListener? = null

    interface IMigrateListener {
        fun onProcessFinish()
    }

    @JvmField
    var mDialogShowed : Boolean = false

    /**
     * Sends a GET with act_ids set to activityId. Any failure is logged and yields null: HTTP 400
     * or higher, a null body, an error result or bad JSON.
     */
    private suspend fun getTaskList(activityId: String): TaskBean? =
        try {
            val response: HttpResponse = http().getHostPath(IHttp.Host.WELFARE).plus(GET_TASK_LIST_PATH).let { url ->
                httpFetcher().fetch {
                    this.url = url
                    params = mutableMapOf(
                        "act_ids" to activityId
                    )
                    method = Method.GET
                }
            }
            if (response.code >= 400) {
                throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
            }
            val value: String = response.body.string
                ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)

            // getOrThrow sends server-side error results into the catch block, so they also yield
            // null.
            val dataJSON = GenericResult(value, String::class.java).getOrThrow()
            // The data is a JSON object keyed by activityId. A missing key gives "", which Gson
            // turns into null rather than throwing.
            Gson().fromJson(JSONObject(dataJSON).optString(activityId, ""), TaskBean::class.java)
        } catch (e: Exception) {
            LOG.E(TAG, "getTaskList error msg:" + e.message)
            null
        }

    /**
     * Returns null with no request when either id is null or empty, which happens when no hang_up
     * task was found.
     */
    private suspend fun drawGift(actId: String?, taskId: String?): GiftBean? {
        if (TextUtils.isEmpty(actId) || TextUtils.isEmpty(taskId)) return null
        val postBody = mutableMapOf(
            "act_id" to actId.toString(),
            "task_id" to taskId.toString()
        )

       return try {
           val response: HttpResponse = http().getHostPath(IHttp.Host.WELFARE).plus(POST_DRAW_GIFT_PATH).let { url ->
               httpFetcher().fetch {
                   this.url = url
                   setPostBody(postBody)
                   method = Method.POST
               }
           }
           if (response.code >= 400) {
               throw HttpResponseException(response.code, "http code == ${response.code}").bindResponse(response)
           }
           val value: String = response.body.string
               ?: throw HttpParseException(-1, "HttpResponse 解析结果为null").bindResponse(response)
           // Unlike getTaskList, getOrNull maps an error result to null without throwing.
           val dataJSON: String? = GenericResult(value, String::class.java).getOrNull()
           if (dataJSON != null) {
               Gson().fromJson(dataJSON, GiftBean::class.java)
           } else {
               null
           }
       } catch (e: Exception) {
           e.printStackTrace()
           null
       }
    }

    /**
     * A stored true is a precondition for the dialog; false is assumed when nothing has been
     * written.
     */
    private fun isMigrate(): Boolean {
        val isDrawByEmail = SPHelperTemp.getInstance().getBoolean(MIGRATE_TAG, false)
        LOG.D(TAG, "isMigrate = $isDrawByEmail")
        return isDrawByEmail
    }


    /**
     * A null viewTrack skips all tracking. Otherwise the forced resume event is sent with the same
     * JSON object before window_name and content are added, then click_window or pop_window
     * follows.
     */
    private fun onDialogEvent(viewTrack: IViewTrack?, isClick: Boolean, content: String?) {
        if (viewTrack == null) return
        val eventName = if (isClick) {
            "click_window"
        } else {
            "pop_window"
        }
        val json = JSONObject()
        viewTrack.doTrackEvent("__event_page_on_resume_force", json)
        json.put("window_name", "升级弹窗")
        if (content != null) {
            json.put("content", content)
        }
        viewTrack.doTrackEvent(eventName, json)
    }

    /**
     * Writing 9999, well above MIGRATE_DIALOG_LIMIT, happens before any network call, so future
     * dialogs are blocked even if the claim later fails.
     */
    private fun onPositiveClick(context: Context) {
        //用户领取过迁移奖励后，后续不再弹窗
        SPHelperTemp.getInstance().setInt(MIGRATE_DIALOG_SHOWED, 9999)

        //领取现金
        GlobalScope.launch(Dispatchers.IO) {
            val taskBean = getTaskList(act_id)
            // taskId is null when the list is missing or no entry has type hang_up. drawGift then
            // returns null, and amount ends up null.
            val taskId = taskBean?.task_list?.find { it?.type == MIGRATE_TASK_TYPE }?.id
            val giftBean = drawGift(act_id, taskId)
            val amount = giftBean?.gift_info?.firstOrNull()?.amount

            //领取成功，展示toast，1800后放弹窗
            LOG.D(TAG, "onPositiveClick::amount=$amount")
            // For an amount of 12.5, toInt truncates it, so the toast shows +12 and the listener
            // fires after 1800 ms. A null or zero amount skips the toast and waits only 1 ms.
            val delay = if (amount != null && amount > 0f) {
                showToast(context, amount.toInt())
                1800L
            } else {
                1L
            }
            // The listener is called after the toast delay, so the toast appears before the flow
            // is reported finished.
            HandlerUtil.postDelay(delay) {
                //弹窗结束
                mListener?.onProcessFinish()
            }
        }
    }

    private fun showDialog(activity: Activity?, viewTrack: IViewTrack?) {
        if (activity == null) return
        val rootView = LayoutInflater.from(activity).inflate(R.layout.dialog_migrate, null, false)
        // With cancel and outside touch disabled, only the two click handlers below can dismiss
        // the dialog.
        val dialog = ZYDialog.newDialog(activity).setGravity(Gravity.CENTER)
            .setCancelable(false).setWindowWidth(290.dpToPx().toInt())
            .setCanceledOnTouchOutside(false)
            .setRootView(rootView).create()

        //领取奖励
        val okView = rootView.findViewById<TextView>(R.id.dialog_migrate_ok)
        okView.setOnClickListener { _ ->
            onDialogEvent(viewTrack, true, "开心收下")
            //已登录
            if (isLogin(account())) {
                // The claim runs in a GlobalScope coroutine, so it continues after the dialog is
                // dismissed.
                onPositiveClick(activity)
                dialog.dismiss()
            } else {
                //未登录
                mine().jumpToLogin(
                    Bundle().apply { putInt("loginSources", 0) },
                    false, object : ProviderLoginCallback {
                        // jsonObject is ignored, so the claim is attempted whatever the login
                        // outcome.
                        override fun onLoginResult(jsonObject: JSONObject?) {
                            //登录结果
                            onPositiveClick(activity)
                            dialog.dismiss()
                        }
                    }
                )
            }
        }

        //取消
        rootView.findViewById<ImageView>(R.id.dialog_migrate_cancel).setOnClickListener {
            onDialogEvent(viewTrack, true, "关闭")
            // The close path reports completion after MIGRATE_DELAY_TIME without drawing anything.
            HandlerUtil.postDelay(MIGRATE_DELAY_TIME) {
                //弹窗结束
                mListener?.onProcessFinish()
            }
            dialog.dismiss()
        }
        dialog.show()
        onDialogEvent(viewTrack, false, null)
        // Marks this launch as shown and bumps the persisted count. For example, 2 becomes 3,
        // which reaches MIGRATE_DIALOG_LIMIT and stops later dialogs.
        mDialogShowed = true
        val count = SPHelperTemp.getInstance().getInt(MIGRATE_DIALOG_SHOWED, 0)
        SPHelperTemp.getInstance().setInt(MIGRATE_DIALOG_SHOWED, count + 1)
    }

    private fun showToast(context: Context, amount: Int) {
        // onPositiveClick calls this from an IO coroutine, so the toast is built on the Main
        // dispatcher.
        GlobalScope.launch(Dispatchers.Main) {
            val toast = Toast(context)
            val view = LayoutInflater.from(context).inflate(R.layout.layout_reward_toast, null, false)
            view.findViewById<TextView>(R.id.lrt_amount)?.run {
                // Shows the integer amount with a plus prefix; a missing lrt_amount view leaves
                // the layout unchanged.
                text = StringBuilder().append("+").append(amount)
            }
            toast.setView(view)
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.setDuration(Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * @return true 有可能弹窗，false 不会弹窗
     */
    fun tryToShowMigrateDialog(
        activity: Activity?, viewTrack: IViewTrack?, listener: IMigrateListener?
    ): Boolean {
        //不需要迁移提现
        if (!BuildConfig.KEY_NEED_MIGRATE) return false

        //用户未迁移提现
        if (!isMigrate()) return false

        //activity接口
        if (activity == null) return false

        //是否在本次启动弹出过
        if (mDialogShowed) return false

        //弹窗次数是否满足要求
        val count = SPHelperTemp.getInstance().getInt(MIGRATE_DIALOG_SHOWED, 0)
        // With a limit of 3, only stored counts 0, 1 and 2 let the dialog through.
        if (count >= MIGRATE_DIALOG_LIMIT) {
            return false
        }
        // The listener is stored before the delayed show so both close paths can reach it, and
        // true means the dialog has been scheduled.
        mListener = listener
        //延迟弹出弹窗
        HandlerUtil.postDelay(MIGRATE_DELAY_TIME) {
            showDialog(activity, viewTrack)
        }
        return true
    }
}
