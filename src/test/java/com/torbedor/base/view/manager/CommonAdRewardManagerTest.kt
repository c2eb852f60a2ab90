/*
 * Runs CommonAdRewardManager against the welfare backend and the ad test kit. The first test
 * follows the circle red bag from its dialog to the ad to the reward dialog and the balance. The
 * second checks the rules that turn a RewardAdBean's gifts into amounts and that allow only one
 * reward dialog at a time. latest() returns the decor view of the newest dialog only while it
 * shows, so a closed dialog reads as null.
 */
package com.torbedor.base.view.manager

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.torbedor.base.view.RewardAnimView
import com.torbedor.eva.base.R
import com.torbedor.eva.task.api.ITaskProvider
import com.torbedor.incentive.redpackage.Welfare
import com.torbedor.model.RewardAdBean
import com.torbedor.model.RewardAdBean.GiftInfo
import com.torbedor.shortplay.ad.AdTestKit
import com.torbedor.utils.db.SPHelperTemp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class CommonAdRewardManagerTest {

    private fun latest(): View? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView

    @Test
    fun circleRedBagOpensTheAdThroughThePluginAndShowsTheDrawnReward() {
        // Welfare() serves a fresh task table, and the task list is fetched before the flow
        // starts, since the provider's lookups answer from the lists last fetched.
        Welfare()
        AdTestKit.startAds()
        runBlocking { ITaskProvider.insOrNull()!!.getTaskList() }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val anim = RewardAnimaViewManager(RewardAnimView(activity))
        // Collects every event name the manager reports, in order, for the sequence check below.
        val events = mutableListOf<String>()
        CommonAdRewardManager.showCircleRedBag(activity, anim, object : CommonAdRewardManager.IAdRewordListener {
            override fun onEvent(event: String, data: Bundle?) { events += event }
        })
        AdTestKit.settle { false }
        val redBag = latest()!!
        redBag.findViewById<View>(R.id.dcrb_bt_ok).performClick()
        // After OK, the dialog now showing no longer has the red bag's button, yet a dialog still
        // shows; settle reports whether that state came about. closeAd() then lets the flow go on
        // to the reward.
        assertTrue(AdTestKit.settle { latest()?.findViewById<View>(R.id.dcrb_bt_ok) == null && ShadowDialog.getLatestDialog().isShowing })
        AdTestKit.closeAd()

        assertTrue(AdTestKit.settle { latest()?.findViewById<TextView>(R.id.dcr_tv_weixin) != null })
        // The reward drawn from the backend is 0.3, shown in the dialog's dcr_tv_weixin text.
        assertEquals("0.3", latest()!!.findViewById<TextView>(R.id.dcr_tv_weixin).text.toString())
        assertEquals(
            listOf(
                CommonAdRewardManager.EVENT_CIRCLE_DIALOG_SHOW, CommonAdRewardManager.EVENT_CIRCLE_DIALOG_OK,
                CommonAdRewardManager.EVENT_DRAW_REWARD_READY, CommonAdRewardManager.EVENT_CIRCLE_DIALOG_DISMISS,
                CommonAdRewardManager.EVENT_DRAW_REWARD_SUCCESS, CommonAdRewardManager.EVENT_REWARD_DIALOG_SHOW
            ), events
        )

        // The reward flies to the balance once its dialog closes.
        val before = SPHelperTemp.getInstance().getFloat("sp_key_wx_reward_num", 0f)
        latest()!!.findViewById<View>(R.id.dcr_bt_ok).performClick()
        AdTestKit.advance(600)
        // After the OK click and 600 ms of clock, the view's count equals the balance read before
        // plus 0.3 (within 0.001), and the stored value matches it.
        assertEquals(before + 0.3f, anim.wxRewardNum, 0.001f)
        assertEquals(anim.wxRewardNum, SPHelperTemp.getInstance().getFloat("sp_key_wx_reward_num", 0f))
    }

    @Test
    fun rewardAmountsFollowTheGiftRules() {
        // Wraps the gifts in a RewardAdBean body in the order given, which matters because the
        // last positive amount of a sub type wins.
        fun bean(vararg gifts: GiftInfo) = RewardAdBean(RewardAdBean.Body(gifts.toList()))
        val reward = CommonAdRewardManager.getRewardFromBean(bean(
            GiftInfo("gold_coin", 9, 0.3), GiftInfo("gold_coin", 9, 0.5), GiftInfo("gold_coin", 2, 0.0),
            GiftInfo("gold_coin", 3, 1.0), GiftInfo("taiji_voucher", null, 2.0)
        ))
        // The last positive amount of a sub type counts; other sub types and a zero do not.
        assertEquals(0.5f, reward.getFloat(CommonAdRewardManager.AD_REWARD_WX))
        assertEquals(0f, reward.getFloat(CommonAdRewardManager.AD_REWARD_RB))
        // The taiji_voucher gift's 2.0, which has no sub type, becomes the piggy-bank amount.
        assertEquals(2f, reward.getFloat(CommonAdRewardManager.AD_REWARD_PIGGY_BANK))

        // A piggy-bank amount alone shows no dialog.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        CommonAdRewardManager.grantReward(activity, bean(GiftInfo("taiji_voucher", null, 2.0)))
        assertTrue(latest() == null)
        // One reward dialog at a time.
        CommonAdRewardManager.showRewardDialog(activity, 1.5f, 0f, 0f)
        val first = ShadowDialog.getLatestDialog()
        AdTestKit.settle { false }
        // The second call is made while the first dialog still shows; that dialog stays on top
        // with its 1.5.
        CommonAdRewardManager.showRewardDialog(activity, 2f, 0f, 0f)
        assertTrue(first === ShadowDialog.getLatestDialog())
        assertEquals("1.5", latest()!!.findViewById<TextView>(R.id.dcr_tv_weixin).text.toString())
        first.dismiss()
        AdTestKit.advance(600)
    }
}
