/*
 * Helpers for the common ad reward flow. One inflates the circle red bag's dialog content. The
 * other builds the ad plugin Callback that turns watch results into reward events. After a
 * successful watch, the reward is drawn on an IO thread and the result is reported on the main
 * thread. grantReward can then show it.
 */
package com.torbedor.base.view.manager

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.torbedor.ad.api.Callback
import com.torbedor.ad.api.router.IAdProvider
import com.torbedor.base.view.manager.CommonAdRewardManager.EVENT_DRAW_REWARD_FAIL
import com.torbedor.base.view.manager.CommonAdRewardManager.EVENT_DRAW_REWARD_READY
import com.torbedor.base.view.manager.CommonAdRewardManager.EVENT_DRAW_REWARD_SUCCESS
import com.torbedor.base.view.manager.CommonAdRewardManager.IAdRewordListener
import com.torbedor.eva.base.R
import com.torbedor.eva.task.api.ITaskProvider
import com.torbedor.ui.dialog.ZYDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** The circle red bag's content: its animation, the button that opens the ad and a close button. */
internal fun createCircleRedBagView(context: Context, bagDialog: ZYDialog?, scene: String): View =
    LayoutInflater.from(context).inflate(R.layout.layout_dialog_circle_red_bag, null).apply { tag = scene }

/**
 * The ad plugin's replies to a rewarded video: a verified reward is ready (EVENT_DRAW_REWARD_READY),
 * then drawn from the task API for the reply's activity and task; a drawn reward is
 * EVENT_DRAW_REWARD_SUCCESS (with its amounts) and, with [useDefaultRewardDialog], shown by
 * grantReward. A failed watch or draw is EVENT_DRAW_REWARD_FAIL.
 */
internal fun showAdWithRewardCallback(
    adRewardListener: IAdRewordListener?, useDefaultRewardDialog: Boolean, context: Context,
    animManager: RewardAnimaViewManager?
) = Callback { reply, _ ->
    when (reply?.getString(IAdProvider.REWARD_ACTION)) {
        // A failed watch goes straight to FAIL; any other action, or a null reply, is ignored.
        IAdProvider.REWARD_VIDEO_WATCH_FAIL -> adRewardListener?.onEvent(EVENT_DRAW_REWARD_FAIL, reply)
        IAdProvider.REWARD_VIDEO_WATCH_SUCCESS -> {
            // READY is sent before the draw, so a listener sees it even when the draw then fails.
            adRewardListener?.onEvent(EVENT_DRAW_REWARD_READY, reply)
            // GlobalScope ties the draw to neither the dialog nor the activity, so it finishes
            // even after they close.
            GlobalScope.launch(Dispatchers.Main) {
                val bean = withContext(Dispatchers.IO) {
                    // A missing task provider also gives null, and so FAIL. Missing action or task
                    // ids are sent as empty strings, while the sub-task id is passed as it is.
                    ITaskProvider.insOrNull()?.drawReward(
                        reply.getString(IAdProvider.ACTION_ID) ?: "", reply.getString(IAdProvider.TASK_ID) ?: "",
                        reply.getString(IAdProvider.SUB_TASK_ID)
                    )
                }
                if (bean == null) {
                    adRewardListener?.onEvent(EVENT_DRAW_REWARD_FAIL, reply)
                    return@launch
                }
                // SUCCESS always reaches the listener before grantReward runs.
                adRewardListener?.onEvent(EVENT_DRAW_REWARD_SUCCESS, CommonAdRewardManager.getRewardFromBean(bean))
                if (useDefaultRewardDialog) {
                    CommonAdRewardManager.grantReward(context, bean, animManager, adRewardListener)
                }
            }
        }
    }
}
