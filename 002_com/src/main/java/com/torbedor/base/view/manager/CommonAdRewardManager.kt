/*
 * Shows reward dialogs for ad rewards and hands the granted amounts to reward animation managers.
 * grantReward turns a RewardAdBean into a Bundle of three amounts through getRewardFromBean, then
 * calls showRewardDialog. When that dialog is dismissed, it waits 500 ms and starts the move
 * animation on the passed manager, or else on the registered main manager. showCircleRedBag shows
 * a red bag dialog that cannot be cancelled; its OK button calls showAdWithReward, which sends a
 * click command through AdProxy, and the red bag closes when EVENT_DRAW_REWARD_READY comes back.
 * The animation managers are shared singleton state held through SoftReferences, and a flag stops
 * a second reward dialog while one is showing.
 */
package com.torbedor.base.view.manager

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.torbedor.ad.api.AdProxy
import com.torbedor.base.view.ClickSoundPlayer
import com.torbedor.base.view.RewardAnimView
import com.torbedor.base.view.toRewardString
import com.torbedor.eva.base.R
import com.torbedor.eva.task.api.ITaskProvider
import com.torbedor.model.RewardAdBean
import com.torbedor.ui.dialog.ZYDialog
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.HandlerUtil
import com.torbedor.utils.LOG
import com.torbedor.utils.db.SPHelperTemp
import java.lang.ref.SoftReference

object CommonAdRewardManager {

    /**
     * Event names passed to IAdRewordListener.onEvent; showCircleRedBag also watches for
     * EVENT_DRAW_REWARD_READY to close its own dialog.
     */
    const val EVENT_CIRCLE_DIALOG_SHOW = "event_circle_dialog_show"
    const val EVENT_CIRCLE_DIALOG_CANCEL = "event_circle_dialog_cancel"
    const val EVENT_CIRCLE_DIALOG_OK = "event_circle_dialog_ok"
    const val EVENT_DRAW_REWARD_SUCCESS = "event_draw_reward_success"
    const val EVENT_DRAW_REWARD_FAIL = "event_draw_reward_fail"
    const val EVENT_CIRCLE_DIALOG_DISMISS = "event_circle_dialog_dismiss"
    const val EVENT_REWARD_DIALOG_SHOW = "event_reward_dialog_show"
    const val EVENT_REWARD_DIALOG_DISMISS = "event_reward_dialog_dismiss"
    const val EVENT_DRAW_REWARD_READY = "event_draw_reward_ready"

    const val TAG = "CommonAdRewardManager"
    /**
     * Bundle keys that getRewardFromBean writes and grantReward reads back.
     */
    const val AD_REWARD_WX = "ad_reward_wx"
    const val AD_REWARD_RB = "ad_reward_rb"
    const val AD_REWARD_PIGGY_BANK = "ad_reward_piggy_bank"

    /**
     * Soft references can be cleared by the garbage collector under memory pressure, so the
     * getters may return null, and every caller then skips the animation step.
     */
    private var mAnimManager: SoftReference<RewardAnimaViewManager>? = null
    private var mPlayerAnimManager: SoftReference<RewardAnimaViewManager>? = null
    /**
     * Set in the reward dialog's show listener and cleared in its dismiss listener; only
     * showRewardDialog checks it, and showCircleRedBag ignores it.
     */
    private var mIsCircleRedBagShowing: Boolean = false

    fun setMainAnimManager(animManager: RewardAnimaViewManager) {
        mAnimManager = SoftReference(animManager)
    }

    fun getPlayerAnimManager(): RewardAnimaViewManager? {
        return mPlayerAnimManager?.get()
    }

    fun setPlayerAnimManager(animManager: RewardAnimaViewManager) {
        mPlayerAnimManager = SoftReference(animManager)
    }

    private fun getMainAnimManager(): RewardAnimaViewManager? = mAnimManager?.get()

    /**
     * 给用户发送奖励
     */
    fun grantReward(
        context: Context, rewardAdBean: RewardAdBean?,
        animManager: RewardAnimaViewManager? = null, adRewardListener: IAdRewordListener? = null
    ) {
        // Returns early when both the WeChat and red bag amounts are zero, so a reward made only
        // of piggy bank money shows no dialog; for example wx 0, rb 0, piggy 5 does nothing.
        val bundle = getRewardFromBean(rewardAdBean)
        val rewardWxNum = bundle.getFloat(AD_REWARD_WX)
        val rewardRbNum = bundle.getFloat(AD_REWARD_RB)
        val rewardPiggyBankNum = bundle.getFloat(AD_REWARD_PIGGY_BANK)
        if (rewardWxNum == 0f && rewardRbNum == 0f) {
            return
        }
        showRewardDialog(
            context,
            rewardWxNum,
            rewardRbNum,
            rewardPiggyBankNum,
            animManager,
            adRewardListener
        )
    }

    /**
     * 文字超过5个字符时使用较小的字号
     */
    private fun refreshTextSize(textView: TextView) {

        // The text is measured after it has been set, so call this only after assigning the
        // amount; for example "123456" has six characters and gets 24dp, while "1.5" gets 28dp.
        textView.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            if (textView.text.length > 5) 24f else 28f
        )
    }

    /**
     * 增加微信余额
     */
    fun addWxRewardNum(num: Float, animManager: RewardAnimaViewManager? = null) {
        // The manager passed in wins over the registered main one; with neither, it returns before
        // reading preferences. The stored value is not written back, only shown: stored 1.5 plus
        // num 0.3 sends 1.8 to the manager. A null preference read gives 0f, not num.
        val anim = animManager ?: getMainAnimManager() ?: return
        val finalNum =
            SPHelperTemp.getInstance().getFloat("sp_key_wx_reward_num", 0f)?.plus(num) ?: 0f
        LOG.I(
            TAG,
            "CircleRedBag#addWxRewardNum() num:" + num + " 更新微信钱数: " + finalNum
        )
        anim.setWxRewardNum(finalNum)
    }

    /**
     * 增加红包
     */
    fun addRbRewardNum(num: Float, animManager: RewardAnimaViewManager? = null) {
        val anim = animManager ?: getMainAnimManager() ?: return
        val finalNum =
            SPHelperTemp.getInstance().getFloat("sp_key_rb_reward_num", 0f)?.plus(num) ?: 0f
        LOG.I(
            TAG,
            "CircleRedBag#addRbRewardNum() num:" + num + " 更新红包钱数: " + finalNum
        )
        anim.setRbRewardNum(finalNum)
    }

    fun addPiggyBankRewardNum(num: Float, animManager: RewardAnimaViewManager? = null) {
        // Unlike the other two adders, no stored total is read; num goes to the manager as a
        // delta, and nothing happens without a manager.
        val anim = animManager ?: getMainAnimManager()
        anim?.addPiggyBankRewardNum(num)
    }

    /**
     * 从Bean中读取获取的微信余额和红包（人民币）数量
     */
    fun getRewardFromBean(rewardAdBean: RewardAdBean?): Bundle {
        val giftInfos: List<RewardAdBean.GiftInfo>? = rewardAdBean?.body?.giftInfoList
        val length = giftInfos?.size
        var gainedWxNum = 0f
        var gainedRbNum = 0f
        var gainedPiggyBankNum = 0f
        // A missing bean, body or list returns all zeros silently, while an empty list is logged.
        if (length == null) {
            // ignore
        } else if (length == 0) {
            LOG.E(TAG, "grantReward#getRewardSucceed()   奖励个数为空")
        } else {
            LOG.E(TAG, "grantReward#getRewardSucceed()   奖励个数为 $length")
            // A later entry of the same kind replaces an earlier one instead of adding to it: two
            // gold_coin entries with sub type 9 and rmb 0.3 and 0.5 give wx 0.5. Null elements and
            // unknown types are skipped.
            for (i in 0 until length) {
                val giftInfo: RewardAdBean.GiftInfo? = giftInfos?.get(i)
                if ("gold_coin" == giftInfo?.gift_type) {
                    when (giftInfo?.gold_sub_type) {
                        9 -> {
                            // Sub type 9 counts toward WeChat and sub type 2 toward the red bag,
                            // but only when rmb is positive; a null rmb in these entries throws a
                            // NullPointerException.
                            if (giftInfo?.rmb!! > 0) {
                                gainedWxNum = giftInfo?.rmb!!.toFloat()
                            }
                        }
                        2 -> {
                            if (giftInfo?.rmb!! > 0) {
                                gainedRbNum = giftInfo?.rmb!!.toFloat()
                            }
                        }
                    }
                } else if ("taiji_voucher" == giftInfo?.gift_type) {
                    // Voucher amounts are taken without a positive check, so zero or negative
                    // values pass through.
                    gainedPiggyBankNum = giftInfo?.rmb!!.toFloat()
                }
            }
        }
        return Bundle().apply {
            putFloat(AD_REWARD_WX, gainedWxNum)
            putFloat(AD_REWARD_RB, gainedRbNum)
            putFloat(AD_REWARD_PIGGY_BANK, gainedPiggyBankNum)
        }
    }

    /**
     * Asks the task provider for the "circle" scene. An empty id, a null provider (thrown by !!)
     * or any other exception falls back to the fixed default id, so the result is never null.
     */
    private fun getTaskId(): String {
        try {
            return ITaskProvider.insOrNull()!!.let {
                val taskId = it.getTaskIdByScene("circle")
                if (!TextUtils.isEmpty(taskId)) taskId else "task_f160e8db"
            }
        } catch (e: Exception) {
            // 获取失败时使用默认任务id
        }
        return "task_f160e8db"
    }

    /**
     * 弹出奖励弹窗
     */
    fun showRewardDialog(
        context: Context?,
        wxReward: Float,
        rbReward: Float,
        piggyBankReward: Float,
        animManager: RewardAnimaViewManager? = null,
        adRewardListener: IAdRewordListener? = null
    ) {
        // A null context or an already showing reward dialog makes the call a no-op.
        if (context == null || mIsCircleRedBagShowing) {
            return
        }
        val parent: View =
            LayoutInflater.from(context).inflate(R.layout.layout_dialog_common_reward, null)

        val lottie: LottieAnimationView = parent.findViewById(R.id.dcr_bg_lottie)
        val ok: View = parent.findViewById(R.id.dcr_bt_ok)
        val weixin: TextView = parent.findViewById(R.id.dcr_tv_weixin)
        val redBag: TextView = parent.findViewById(R.id.dcr_tv_redbag)
        // Amounts of zero or less keep the layout's default text.
        if (wxReward > 0) {
            weixin.text = wxReward.toRewardString()
            refreshTextSize(weixin)
        }
        if (rbReward > 0) {
            redBag.text = rbReward.toRewardString()
            refreshTextSize(redBag)
        }

        lottie.setAnimation("lottie_common_reward.json")
        lottie.repeatCount = LottieDrawable.INFINITE

        // create() may return null; every later use is null-safe, so nothing is shown in that
        // case.
        val redBagDialog: ZYDialog? = ZYDialog.newDialog(context)
            .setTransparent(true)
            .setDimAmount(0.8f)
            .setGravity(Gravity.CENTER)
            .setContent(parent)
            .create()

        redBagDialog?.setOnShowListener {
            adRewardListener?.onEvent(EVENT_REWARD_DIALOG_SHOW, null)
            // The event string tells whether the caller supplied its own manager ("in activity")
            // or relies on the main one.
            RewardAnimView.sendEvent(
                when (animManager) {
                    null -> "show"
                    else -> "show_in_activity"
                }
            )
            lottie.playAnimation()
            mIsCircleRedBagShowing = true
        }
        redBagDialog?.setOnDismissListener {
            adRewardListener?.onEvent(EVENT_REWARD_DIALOG_DISMISS, null)
            // The manager is resolved when the dialog is dismissed, so a main manager registered
            // while the dialog was open is still used.
            val anim = animManager ?: getMainAnimManager()
            // After 500 ms, all three amounts, piggy bank included, are animated, and then the new
            // customer flow runs on the current top activity.
            HandlerUtil.postDelay(500) {
                anim?.startMoveAnim(
                    wxReward,
                    rbReward,
                    piggyBankReward
                )
                NewCustomerRewardManager.handleNewCustomerProcess(
                    ActivityStack.getInstance().topActivity,
                    anim,
                    null
                )
            }
            RewardAnimView.sendEvent(
                when (animManager) {
                    null -> "dismiss"
                    else -> "dismiss_in_activity"
                }
            )
            mIsCircleRedBagShowing = false
        }

        ok.setOnClickListener {
            ClickSoundPlayer.playClick()
            // The isShowing check keeps repeated taps from dismissing a dialog that is already
            // gone.
            if (redBagDialog?.isShowing == true) {
                redBagDialog.dismiss()
            }
        }
        redBagDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    /**
     * Sends the show command for an ad position with no callback, only reporting that the entrance
     * was seen.
     */
    fun exploreAdEntrance(adPosition: String) {
        AdProxy.transact(Bundle().apply {
            putString("transact_command", "COMMAND_COMMON_REWORD_SHOW")
            putString("param_position", adPosition)
        }, null)
    }

    /**
     * 通用激励入口
     */
    fun showAdWithReward(
        context: Context, adPosition: String, actionId: String, taskId: String, subTaskId: String?,
        useDefaultRewardDialog: Boolean, animManager: RewardAnimaViewManager? = null,
        adRewardListener: IAdRewordListener? = null
    ) {
        LOG.I(TAG, "showAdWithReward#showOpenRewardDialog()  通用激励广告入口-点击")
        // subTaskId may be null and is stored as a null string; the callback comes from
        // showAdWithRewardCallback, built from the listener, the default dialog flag, the context
        // and the manager.
        val bundle = Bundle().apply {
            putString("transact_command", "COMMAND_COMMON_REWORD_CLICK")
            putString("param_position", adPosition)
            putString("param_action_id", actionId)
            putString("param_task_id", taskId)
            putString("param_subtask_id", subTaskId)
        }
        AdProxy.transact(
            bundle, showAdWithRewardCallback(
                adRewardListener, useDefaultRewardDialog, context, animManager
            )
        )
    }

    /**
     * 显示红包弹窗
     */
    fun showCircleRedBag(context: Context?, animManager: RewardAnimaViewManager? = null, adRewardListener: IAdRewordListener? = null) {
        if (context == null) {
            return
        }
        // The unlock activity and its "video_circle_box" task are tried first. If that gives no
        // task id, the regular activity id and getTaskId() are used, with fixed default action ids
        // when the provider is absent.
        var actionId = ITaskProvider.insOrNull()?.unlockActivityId ?: "act_d35b7ad9"
        var taskId = ITaskProvider.insOrNull()?.getUnlockTaskBySubType("video_circle_box")?.id
        if (taskId.isNullOrEmpty()) {
            actionId = ITaskProvider.insOrNull()?.activityId ?: "act_d42717c3"
            taskId = getTaskId()
        }
        // Declared before it is built, so createCircleRedBagView receives null, while the click
        // lambdas below read the variable later, after it has been assigned.
        var redBagDialog: ZYDialog? = null

        val parent = createCircleRedBagView(
            context = context, bagDialog = redBagDialog, scene = "CIRCLE_VIDEO"
        )
        val lottie: LottieAnimationView = parent.findViewById(R.id.dcrb_bg_lottie)
        val ok: View = parent.findViewById(R.id.dcrb_bt_ok)
        val cancel: ImageView = parent.findViewById(R.id.dcrb_bt_cancel)
        lottie.setAnimation("lottie_red_bag.json")
        lottie.repeatCount = LottieDrawable.INFINITE
        // Back presses and outside touches are disabled, so only the OK or cancel buttons close
        // this dialog.
        redBagDialog = ZYDialog.newDialog(context)
            .setTransparent(true)
            .setCanceledOnTouchOutside(false)
            .setCancelable(false)
            .setDimAmount(0.8f)
            .setGravity(Gravity.CENTER)
            .setContent(parent)
            .create()

        redBagDialog?.setOnShowListener {
            RewardAnimView.sendEvent(if (animManager == null) "show" else "show_in_activity")
            lottie.playAnimation()
            adRewardListener?.onEvent(EVENT_CIRCLE_DIALOG_SHOW, null)
        }
        redBagDialog?.setOnDismissListener {
            RewardAnimView.sendEvent(if (animManager == null) "dismiss" else "dismiss_in_activity")
            adRewardListener?.onEvent(EVENT_CIRCLE_DIALOG_DISMISS, null)
        }
        ok.setOnClickListener {
            ClickSoundPlayer.playClick()
            if (redBagDialog?.isShowing == true) {
                adRewardListener?.onEvent(EVENT_CIRCLE_DIALOG_OK, null)
                // taskId is non-null here because the fallback path assigns getTaskId(), which
                // always returns a string. The default reward dialog is requested and the sub task
                // is empty.
                showAdWithReward(
                    context, "CIRCLE_VIDEO", actionId, taskId!!, "", true, animManager,
                    object : IAdRewordListener {
                        override fun onEvent(event: String, data: Bundle?) {
                            // The red bag closes only once the ad reports that the reward is
                            // ready; every event, READY included, is still passed on to the
                            // caller's listener.
                            if (EVENT_DRAW_REWARD_READY == event) {
                                redBagDialog?.dismiss()
                            }
                            adRewardListener?.onEvent(event, data)
                        }
                    }
                )
            }
        }
        cancel.setOnClickListener {
            if (redBagDialog?.isShowing == true) {
                // CANCEL is reported before dismiss(), so the listener sees CANCEL and then
                // DISMISS.
                adRewardListener?.onEvent(EVENT_CIRCLE_DIALOG_CANCEL, null)
                redBagDialog?.dismiss()
            }
        }
        redBagDialog?.let {
            if (!it.isShowing) {
                it.show()
            }
        }
    }

    /**
     * A single callback carrying an event name from the constants above and an optional Bundle of
     * data.
     */
    interface IAdRewordListener {
        fun onEvent(event: String, data: Bundle?)
    }

}
