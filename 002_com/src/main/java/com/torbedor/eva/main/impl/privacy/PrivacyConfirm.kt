/*
 * Builds and shows the first and retry privacy-consent dialogs, links the policy keywords in their
 * text, and queues analytics for later sending. Each show function inflates its layout, fills the
 * ListView through PrivacyTextAdapter (whose rows go through setLinkTxt and setClickSpan), and
 * gets a non-cancelable dialog from setPrivacyDialogParams. The button listener stores a flag in
 * SPHelperTemp, updates UserConfig, dismisses the dialog and then calls onButtonClicked.
 * trackPrivacyEvent runs later: it reads those SPHelperTemp flags, clears them, and sends the
 * matching show or click event.
 */
package com.torbedor.eva.main.impl.privacy

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.ListView
import android.widget.TextView

import com.torbedor.app.account.api.account
import com.torbedor.app.analytics.SensorEventTracker
import com.torbedor.app.device.api.device
import com.torbedor.eva.config.impl.ChannelConfigManager
import com.torbedor.eva.main.impl.R
import com.torbedor.eva.main.impl.config.UserConfig
import com.torbedor.eva.web.api.IWebProvider
import com.torbedor.router.api.Router
import com.torbedor.utils.LOG
import com.torbedor.utils.Util
import com.torbedor.utils.db.SPHelperTemp

import org.json.JSONObject

/**
 * Flags for the first dialog. They are set when it is shown or a button is pressed, and
 * trackPrivacyEvent consumes them.
 */
const val SP_KEY_SHOW_PRIVACY_DIALOG = "SP_KEY_SHOW_PRIVACY_DIALOG"
const val SP_KEY_SHOW_PRIVACY_CANCEL = "SP_KEY_SHOW_PRIVACY_CANCEL"
const val SP_KEY_SHOW_PRIVACY_YES = "SP_KEY_SHOW_PRIVACY_YES"

/**
 * Same flags for the retry dialog. They are kept apart so its events carry the retry window name.
 */
const val SP_KEY_RETRY_PRIVACY_DIALOG = "SP_KEY_RETRY_PRIVACY_DIALOG"
const val SP_KEY_RETRY_PRIVACY_CANCEL = "SP_KEY_RETRY_PRIVACY_CANCEL"
const val SP_KEY_RETRY_PRIVACY_YES = "SP_KEY_RETRY_PRIVACY_YES"

/**
 * Codes passed to onButtonClicked after the dialog is dismissed.
 */
const val BUTTON_YES = 11 //同意
const val BUTTON_CANCEL = 12 //不同意

/**
 * Both show functions set this to true. Nothing in this file resets it.
 */
var isPrivacyDialogShowing = false

/**
 * Applies one clickable span per policy keyword, using URLs from ChannelConfigManager.
 * LinkMovementMethod is what lets the spans receive taps. The transparent highlight hides the
 * press background.
 */
fun setLinkTxt(txt: CharSequence, textView: TextView) {
    val ss = SpannableStringBuilder(txt)
    setClickSpan(ss, textView, "《隐私政策》", ChannelConfigManager.getPrivacyAgreement())
    setClickSpan(ss, textView, "《用户协议》", ChannelConfigManager.getUseProtocal())
    setClickSpan(ss, textView, "《第三方信息共享清单》", ChannelConfigManager.getInfoSDK())
    setClickSpan(ss, textView, "《儿童隐私政策》", ChannelConfigManager.getTeenagerProtocal())
    textView.text = ss
    textView.highlightColor = Color.TRANSPARENT
    textView.movementMethod = LinkMovementMethod.getInstance()
}

/**
 * Only the first occurrence found by indexOf is linked. A keyword that is missing leaves the text
 * unchanged. For example, a keyword of length 6 at index 3 is spanned from 3 to 9.
 */
fun setClickSpan(ss: SpannableStringBuilder, textView: TextView, keyword: String, url: String) {
    val text = ss.toString()
    val index = text.indexOf(keyword)
    if (index >= 0) {
        ss.setSpan(object : ClickableSpan() {

            override fun onClick(widget: View) {
                // Repeated fast taps are dropped. If no IWebProvider is registered at the route,
                // the tap does nothing.
                if (Util.inQuickClick()) return
                val iWebProvider = Router.getInstance().getProvider("/main/web/provider/") as? IWebProvider
                iWebProvider?.startToH5(url, keyword, true, "")
            }

            override fun updateDrawState(ds: TextPaint) {
                // linkColor is set before super, which colors the text with linkColor, so the link
                // keeps the TextView's default text color. Underline and fake bold are forced
                // after super.
                ds.linkColor = textView.textColors.defaultColor
                super.updateDrawState(ds)
                ds.isUnderlineText = true
                ds.isFakeBoldText = true
            }
        }, index, index + keyword.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        ss.setSpan(StyleSpan(Typeface.BOLD), index, index + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ss.setSpan(UnderlineSpan(), index, index + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}

/**
 * The dialog cannot be closed by back or by an outside touch, so only the two buttons close it. It
 * is returned unshown, and callers call show().
 */
fun setPrivacyDialogParams(onButtonClicked: (Int) -> Unit = {}, builder: AlertDialog.Builder, view: View, disAgree: View, agree: View, isRetry: Boolean): AlertDialog? {
    builder.setView(view)
    val dialog = builder.create()
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    val onClickListener = View.OnClickListener { v: View? ->
        if (Util.inQuickClick()) return@OnClickListener
        if (v == null) {
            return@OnClickListener
        }
        // Handling is posted to run after the current event. isRetry picks which SPHelperTemp key
        // is stored. Both buttons set networkAllowed, but only a retry refusal sets
        // privacyDisagreed.
        v.post(Runnable {
            if (disAgree === v) {
                (SPHelperTemp.getInstance().setBoolean(if (isRetry) SP_KEY_RETRY_PRIVACY_CANCEL else SP_KEY_SHOW_PRIVACY_CANCEL, true))
                if (isRetry) {
                    UserConfig.privacyDisagreed = true
                }
                UserConfig.networkAllowed = true
                dialog.dismiss()
                onButtonClicked(BUTTON_CANCEL)
            } else if (agree === v) {
                (SPHelperTemp.getInstance().setBoolean(if (isRetry) SP_KEY_RETRY_PRIVACY_YES else SP_KEY_SHOW_PRIVACY_YES, true))
                UserConfig.privacyAgreed = true
                UserConfig.networkAllowed = true
                dialog.dismiss()
                onButtonClicked(BUTTON_YES)
            }
        })
    }
    disAgree.setOnClickListener(onClickListener)
    agree.setOnClickListener(onClickListener)
    return dialog
}

/**
 * Any exception, including one from account(), is caught and logged, so tracking cannot break the
 * caller.
 */
fun showEvent(isRetry: Boolean) {
    try {
        val properties = JSONObject()
        properties.put("window_name", if (isRetry) "隐私确认弹窗" else "隐私弹窗")
        properties.put("page", "启动页")
        properties.put("page_type", "firing")
        SensorEventTracker.trackEvent("pop_window", properties)
        LOG.E("ZYTrack", "pop_window" + "  " + properties + "，" + account().name);
    } catch (t: Throwable) {
        LOG.e(t)
    }
}

/**
 * Android's JSONObject removes a key when it is given null, so a null content leaves the field
 * out.
 */
fun clickEvent(isRetry: Boolean, content: String?) {
    try {
        val properties = JSONObject()
        properties.put("window_name", if (isRetry) "隐私确认弹窗" else "隐私弹窗")
        properties.put("page", "启动页")
        properties.put("page_type", "firing")
        properties.put("content", content)
        SensorEventTracker.trackEvent("click_window", properties)
        LOG.E("ZYTrack", "click_window" + "  " + properties + "，" + account().name);
    } catch (t: Throwable) {
        LOG.e(t)
    }
}

/**
 * Review channels get a different string array. The width is set after show() to 80% of the
 * display with integer math, for example 1080 * 8 / 10 = 864.
 */
fun Activity.showPrivacyDialog(onButtonClicked: (Int) -> Unit = {}): AlertDialog? {
    val builder = AlertDialog.Builder(this, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_Privacy)
    val view = View.inflate(this, R.layout.dialog_privacy, null)
    val disAgree = view.findViewById<View>(R.id.Id_privacy_disagree)
    val agree = view.findViewById<View>(R.id.Id_privacy_agree)
    val listView = view.findViewById<ListView>(R.id.id_privacy_list)
    val privacyArray = resources.getStringArray(if (!ChannelConfigManager.isReviewChannel) R.array.privacy_list else R.array.privacy_list_reviewing)
    val adapter = PrivacyTextAdapter(privacyArray)
    listView.adapter = adapter
    adapter.notifyDataSetChanged()
    val dialog = setPrivacyDialogParams(onButtonClicked, builder, view, disAgree, agree, false)
        ?.apply { show() }
    dialog?.window?.run {
        val params = attributes
        params.width = device().displayWidth * 8 / 10
        attributes = params
    }
    // Marks the show for trackPrivacyEvent to report later.
    isPrivacyDialogShowing = true
    (SPHelperTemp.getInstance().setBoolean(SP_KEY_SHOW_PRIVACY_DIALOG, true))
    return dialog
}

/**
 * Retry variant with a fixed string array and isRetry true. The width uses a double that is then
 * truncated: 1079 * 0.8 = 863.2 gives 863, the same as the integer form.
 */
fun Activity.showRetryPrivacyDialog(onButtonClicked: (Int) -> Unit = {}): AlertDialog? {
    val builder = AlertDialog.Builder(this, R.style.Overwrite_ThemeOverlay_AppCompat_Dialog_Alert_Privacy)
    val view = View.inflate(this, R.layout.dialog_privacy_retry, null)
    val disAgree = view.findViewById<View>(R.id.Id_privacy_disagree)
    val agree = view.findViewById<View>(R.id.Id_privacy_agree)
    val listView = view.findViewById<ListView>(R.id.id_privacy_list)
    val privacyArray = resources.getStringArray(R.array.privacy_list_retry)
    val adapter = PrivacyTextAdapter(privacyArray)
    listView.adapter = adapter
    adapter.notifyDataSetChanged()
    val dialog = setPrivacyDialogParams(onButtonClicked, builder, view, disAgree, agree, true)
        ?.apply { show() }
    dialog?.window?.run {
        val params = attributes
        params.width = (device().displayWidth * 0.8).toInt()
        attributes = params
    }
    isPrivacyDialogShowing = true
    (SPHelperTemp.getInstance().setBoolean(SP_KEY_RETRY_PRIVACY_DIALOG, true))
    return dialog
}

/**
 * Each flag is cleared before its event is sent, so each stored show or click is reported at most
 * once. First-dialog events go before retry events.
 */
fun trackPrivacyEvent() {
    if (SPHelperTemp.getInstance().getBoolean(SP_KEY_SHOW_PRIVACY_DIALOG, false)) {
        SPHelperTemp.getInstance().setBoolean(SP_KEY_SHOW_PRIVACY_DIALOG, false)
        showEvent(false)
    }
    if (SPHelperTemp.getInstance().getBoolean(SP_KEY_SHOW_PRIVACY_CANCEL, false)) {
        SPHelperTemp.getInstance().setBoolean(SP_KEY_SHOW_PRIVACY_CANCEL, false)
        clickEvent(false, "不同意")
    }
    if (SPHelperTemp.getInstance().getBoolean(SP_KEY_SHOW_PRIVACY_YES, false)) {
        SPHelperTemp.getInstance().setBoolean(SP_KEY_SHOW_PRIVACY_YES, false)
        clickEvent(false, "同意并继续")
    }
    if (SPHelperTemp.getInstance().getBoolean(SP_KEY_RETRY_PRIVACY_DIALOG, false)) {
        SPHelperTemp.getInstance().setBoolean(SP_KEY_RETRY_PRIVACY_DIALOG, false)
        showEvent(true)
    }
    if (SPHelperTemp.getInstance().getBoolean(SP_KEY_RETRY_PRIVACY_CANCEL, false)) {
        SPHelperTemp.getInstance().setBoolean(SP_KEY_RETRY_PRIVACY_CANCEL, false)
        clickEvent(true, "不同意")
    }
    if (SPHelperTemp.getInstance().getBoolean(SP_KEY_RETRY_PRIVACY_YES, false)) {
        SPHelperTemp.getInstance().setBoolean(SP_KEY_RETRY_PRIVACY_YES, false)
        clickEvent(true, "同意并开始使用")
    }
}
