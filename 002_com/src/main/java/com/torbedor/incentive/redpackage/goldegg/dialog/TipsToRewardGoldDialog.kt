/*
 * Shows a reward reminder dialog with a coin amount, a close button, a checkbox and a claim button
 * that opens the H5 welfare page. When the user is not logged in, the claim button goes through
 * login first. Showing the dialog and each button click are reported through TrackUtils with
 * viewTrack and, when available, the current page info. Whenever the dialog is dismissed with the
 * checkbox ticked, VideoTaskKVStorage records that the award should not be shown again.
 */
package com.torbedor.incentive.redpackage.goldegg.dialog

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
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
import com.torbedor.incentive.redpackage.floatView.coinTask.TipsToRewardData
import com.torbedor.incentive.redpackage.floatView.coinTask.VideoTaskKVStorage
import com.torbedor.router.api.Router
import org.json.JSONObject

class TipsToRewardGoldDialog(context: Context, viewTrack: ITrackable) : BaseDialogView(context) {
    private var tvMoney: TextView? = null
    private var tipsCheckbox: CheckBox? = null
    private var viewTrack: ITrackable
    private var tipsToRewardData: TipsToRewardData? = null
    /**
     * Built once per dialog from the H5 host path. Unlike FloatManager's welfare link, it carries
     * no hideNav parameter.
     */
    private val welfareUrl: String =
        http().getHostPath(IHttp.Host.H5) + "/mini-video/sukan/welfare.html?comeFrom=half&scrollToViewTaskType=duration_daily"

    internal fun jumpToWelfare() {
        webProvider().startToH5(welfareUrl, null, false)
    }

    override fun initView(contentView: View?) {
        contentView?.findViewById<ImageView?>(R.id.iv_close)?.setOnClickListener { v: View? ->
            dismiss()
            clickTrack("关闭")
        }

        tvMoney = contentView?.findViewById(R.id.tv_amount)
        tipsCheckbox = contentView?.findViewById(R.id.cb_award)

        contentView?.findViewById<View?>(R.id.tv_getaward)?.setOnClickListener { v: View? ->
        isDismissByToOtherPage = true
            if (webProvider().isLogin) {
                jumpToWelfare()
                dismiss()
            } else {
                val bundle = Bundle()
                webProvider().jumpToLogin(
                    bundle,
                    true,
                    object : IWebProvider.ProviderLoginCallback {
                        // obj is never inspected, so the welfare page opens and the dialog closes
                        // whenever onLoginResult is called.
                        override fun onLoginResult(obj: JSONObject?) {
                            jumpToWelfare()
                            dismiss()
                        }
                    }
                )
            }
            // Tracked immediately, without waiting for any pending login to finish.
            clickTrack("去福利页领取")
        }

        setOnShowOrDismissListener(object : BaseDialogView.OnShowOrDismissListener {
            override fun onShow() {}
            override fun onDismiss(isGotoOtherPage: Boolean) {
                // Runs on every dismissal, including the close button, so closing with the box
                // ticked also records the setting.
                if (tipsCheckbox != null && tipsCheckbox!!.isChecked()) {
                    VideoTaskKVStorage.setAwardNotShowForever()
                }
            }
        })
    }

    fun setData(tipsToRewardData: TipsToRewardData): TipsToRewardGoldDialog {
        // The amount label is filled only if initView has already bound tvMoney. The data is
        // stored either way and is read by both tracking events.
        tvMoney?.text = tipsToRewardData.coinAmount.toString()
        this.tipsToRewardData = tipsToRewardData
        return this
    }

    override fun getLayoutId(): Int {
        return R.layout.tips_to_reward_gold
    }

    init {
        this.viewTrack = viewTrack
    }

    override fun show() {
        // The show event is sent before the dialog appears. If setData has not been called,
        // reward_amount is logged as the string "null".
        showTrack()
        super.show()
    }

    private fun showTrack() {
        TrackUtils.track(viewTrack, "pop_window", JSONObject().apply {
            putIfAbsent("window_name", "视频任务金币领取提醒")
            putIfAbsent("reward_type", "金币")
            putIfAbsent("reward_amount", tipsToRewardData?.coinAmount.toString())
            (Router.getInstance().getProvider("/main/main/main/") as? IMainProvider)?.currentOnResumePageInfo
                ?.let {
                    putIfAbsent("page", it.first)
                    putIfAbsent("page_type", it.second)
                }
        })
    }

    private fun clickTrack(content: String) {
        TrackUtils.track(viewTrack, "click_window", JSONObject().apply {
            putIfAbsent("window_name", "视频任务金币领取提醒")
            putIfAbsent("reward_amount", tipsToRewardData?.coinAmount.toString())
            putIfAbsent("reward_type", "金币")
            putIfAbsent("content", content)
            // True only when the checkbox exists and is unchecked. A missing checkbox gives false.
            putIfAbsent("is_continue_show", tipsCheckbox?.isChecked == false)
            (Router.getInstance().getProvider("/main/main/main/") as? IMainProvider)?.currentOnResumePageInfo
                ?.let {
                    putIfAbsent("page", it.first)
                    putIfAbsent("page_type", it.second)
                }
        })
    }
}
