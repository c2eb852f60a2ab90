/*
 * Shows one page of a two-page upgrade notice, with the page chosen by an enum ordinal stored in
 * the fragment arguments. newInstance writes the ordinal, onCreateView reads it back into
 * confirmationStep, and onViewCreated then fills the title, the partly bold body and the asset
 * rows for that step. Clicks call back into the hosting AnnouncementActivity: the confirm text on
 * step one calls showStepTwo, the confirm text on step two calls saveConfirmationState and then
 * restartApplication, and the back icon on step two calls backToStepOne.
 */
package com.torbedor.app.shortplay.yikan.announcement

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.torbedor.app.shortplay.yikan.R
import com.torbedor.base.FragmentBase

/**
 * Description: 步骤Fragment（Step1/Step2 复用）
 */
class AnnouncementStepFragment : FragmentBase() {

    companion object {
        /**
         * The ordinal is stored rather than the enum itself, so onCreateView must map it back with
         * the same numbering as the enum declaration.
         */
        fun newInstance(step: AnnouncementStep): AnnouncementStepFragment {
            val fragment = AnnouncementStepFragment()
            fragment.arguments = Bundle().apply { putInt("step", step.ordinal) }
            return fragment
        }
    }

    /**
     * Set in onCreateView from the arguments. It is read when the views are filled and again
     * inside the confirm click listener, and it stays STEP_ONE until onCreateView sets it.
     */
    @JvmField
    var confirmationStep: AnnouncementStep = AnnouncementStep.STEP_ONE

    private fun getStepOneContent(): SpannableString {
        val content = "亲爱的用户，速看剧场已完成全面升级改版，“金币提现活动”现已全面更新。\n\n如您选择在新版本中登录，则您账户中原有的金币、现金等将会被清零；如您想要保留账户内的金币、现金，并继续参与福利页活动，可点击下方链接下载使用原有版本。"
        val spannableString = SpannableString(content)
        val boldText = "如您选择在新版本中登录，则您账户中原有的金币、现金等将会被清零；"
        // boldText must appear verbatim inside content. Otherwise indexOf returns -1 and setSpan
        // rejects the negative start.
        val boldStart = content.indexOf(boldText)
        // The end index is exclusive. For example, a bold sentence that starts at index 40 and has
        // 30 characters gets a span from 40 up to 70.
        val boldEnd = boldStart + boldText.length
        //加粗第二段文本
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            boldStart,
            boldEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    private fun getStepTwoContent(): SpannableString {
        val content = "请再次确认，如您选择继续在新版本中登录，您账户中原有的金币和现金将被全部清零。如您希望继续保留，请点击下方链接下载使用原有版本。"
        val spannableString = SpannableString(content)

        val boldText = "如您选择继续在新版本中登录，您账户中原有的金币和现金将被全部清零。"
        // The same rule applies here: the bold sentence must be an exact substring of content.
        val boldStart = content.indexOf(boldText)
        val boldEnd = boldStart + boldText.length
        //加粗第二段文本
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            boldStart,
            boldEnd,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_announcement, container, false)
        // This is null when no arguments were set. That case and any number other than 0 or 1 fall
        // to STEP_ONE in the when below.
        val stepInt = arguments?.getInt("step")
        // This must run before onViewCreated, which branches on this value to build the page.
        confirmationStep = when (stepInt) {
            0 -> AnnouncementStep.STEP_ONE
            1 -> AnnouncementStep.STEP_TWO
            else -> AnnouncementStep.STEP_ONE
        }
        return view
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvContent = view.findViewById<TextView>(R.id.tvContent)
        val llGoldIncome = view.findViewById<LinearLayout>(R.id.llGoldIncome)
        val llCashIncome = view.findViewById<LinearLayout>(R.id.llCashIncome)
        val btnDownloadOldVersion = view.findViewById<Button>(R.id.btnDownloadOldVersion)
        val tvConfirmNewVersion = view.findViewById<TextView>(R.id.tvConfirmNewVersion)
        val ivBack = view.findViewById<ImageView>(R.id.ivBack)

        btnDownloadOldVersion.setOnClickListener {
            (activity as? AnnouncementActivity)?.downloadOldVersion()
        }

        tvConfirmNewVersion.isClickable = true
        tvConfirmNewVersion.setOnClickListener {
            // The step is read when the click happens, so one listener serves both pages.
            when (confirmationStep) {
                AnnouncementStep.STEP_ONE -> {
                    //展示第二步
                    (activity as AnnouncementActivity).showStepTwo()
                }

                // The state is saved before restartApplication is called, so the confirmation is
                // written before the restart.
                AnnouncementStep.STEP_TWO -> {
                    //将状态记录到KV，然后重启app
                    (activity as AnnouncementActivity).saveConfirmationState()
                    (activity as AnnouncementActivity).restartApplication()
                }
            }
        }

        // Step one hides the gold and cash rows and the back icon. Step two shows them, and only
        // on step two does the back icon get a click listener.
        when (confirmationStep) {
            AnnouncementStep.STEP_ONE -> {
                tvTitle.text = "App 升级公告"
                tvContent.text = getStepOneContent()
                llGoldIncome.visibility = View.GONE
                llCashIncome.visibility = View.GONE
                ivBack.visibility = View.GONE
            }

            AnnouncementStep.STEP_TWO -> {
                ivBack.setOnClickListener {
                    val activity = requireContext() as AnnouncementActivity
                    activity.backToStepOne()
                }
                tvTitle.text = "您原有的如下资产将全部清空"
                tvContent.text = getStepTwoContent()
                llGoldIncome.visibility = View.VISIBLE
                llCashIncome.visibility = View.VISIBLE
                ivBack.visibility = View.VISIBLE
            }
        }
    }
}
