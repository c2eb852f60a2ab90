/*
 * Serves the main container's IMainProvider calls from one shared object, mostly by forwarding
 * them to UserConfig, TeenagerManager, AppInitializer and the activity stack. Privacy consent
 * drives the start-up path. showPrivacyDialog returns at once when consent is already stored, and
 * an agreement in either dialog runs onPrivacyAgreed, which runs the consent-gated initialisation
 * and then calls getVisitorId. getVisitorId registers the visitor account on an IO coroutine
 * before the launch reports run on the main thread. The forceLogin flag lives only in this
 * object's memory, while the privacy and network flags are read and written through UserConfig.
 */
package com.torbedor.app.shortvideo.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.torbedor.app.account.api.account
import com.torbedor.app.host.api.host
import com.torbedor.app.net.convertMapToParams
import com.torbedor.app.net.api.http
import com.torbedor.app.net.api.HttpSignOptions
import com.torbedor.app.shortvideo.EvaApplication
import com.torbedor.app.shortplay.yikan.SensorTrack
import com.torbedor.app.shortvideo.event.sendLaunchEvent
import com.torbedor.app.shortvideo.event.TFReporter
import com.torbedor.app.shortvideo.init.AppInitializer
import com.torbedor.app.shortvideo.init.PLATFORM_APP_ID
import com.torbedor.base.router.mine
import com.torbedor.eva.hoist.api.IHoistProvider
import com.torbedor.eva.main.api.IMainProvider
import com.torbedor.eva.main.impl.config.UserConfig
import com.torbedor.eva.main.impl.data.PreDataManager
import com.torbedor.eva.main.impl.privacy.BUTTON_YES
import com.torbedor.eva.main.impl.privacy.isPrivacyDialogShowing as privacyDialogShowing
import com.torbedor.eva.main.impl.privacy.showPrivacyDialog
import com.torbedor.eva.main.impl.privacy.showRetryPrivacyDialog
import com.torbedor.eva.main.impl.privacy.trackPrivacyEvent
import com.torbedor.eva.main.impl.teenager.TeenagerManager
import com.torbedor.threadpool.ThreadPoolTaskHandler
import com.torbedor.threadpool.task.ReaderDBTask
import com.torbedor.utils.ActivityStack
import com.torbedor.utils.LOG
import com.torbedor.utils.livedatabus.LiveDataBus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 主容器对外接口
 */
object MainProviderObj : IMainProvider {


    override fun showPrivacyDialog(activity: Activity) {
        if (isPrivacyAgreed()) {
            return
        }
        // The callback receives the code of the button the user pressed, and only the agree button
        // counts as consent.
        activity.showPrivacyDialog { code ->
            // 11: the user agreed to the privacy terms
            if (code == BUTTON_YES) {
                onPrivacyAgreed()
            } else {
                // A refusal asks once more; refusing again leaves the app in visitor mode.
                activity.showRetryPrivacyDialog { if (it == BUTTON_YES) onPrivacyAgreed() }
            }
        }
    }

    /** The steps that wait for consent, the consent dialog's deferred events, the launch report. */
    private fun onPrivacyAgreed() {
        AppInitializer.initAfterPrivacyAgreed(EvaApplication.instance)
        trackPrivacyEvent()
        getVisitorId()
    }

    /**
     * Reads the privacy module's flag, which is imported under another name so it does not clash
     * with this override.
     */
    override fun isPrivacyDialogShowing(): Boolean = privacyDialogShowing

    /**
     * Held only in memory, so it is false again after every process start until setForceLogin is
     * called.
     */
    private var forceLogin = false

    override fun setForceLogin(b: Boolean) {
        forceLogin = b
    }

    override fun isForceLogin(): Boolean = forceLogin

    override fun getPlatformAppId(): String = PLATFORM_APP_ID

    override fun gotoTab(tabIndex: Int, bundle: Bundle?) = changeTab(tabIndex, bundle)

    /** Opens this app's page in the market, the channel's own market first when it names one. */
    override fun openAppMarket() {
        val context = EvaApplication.instance
        // The application context is not an activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.packageName))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // When the channel has no market list, or the list is empty, no package is set and any
        // market app may handle the link.
        IMainProvider.getChannelMarket(host().channelId)?.firstOrNull()?.let { intent.setPackage(it) }
        runCatching { context.startActivity(intent) }.onFailure { LOG.e(it) }
    }

    // No float reward/chest view or new-user draw guide is in this program to change or show.
    override fun changeRewardVisibility(isVisibility: Boolean) {}

    override fun changeChestVisibility(isVisibility: Boolean) {}

    override fun showNewUserDrawGuide() {}

    override fun isPrivacyAgreed(): Boolean {
        return UserConfig.isPrivacyAgreed
    }

    override fun setPrivacyAgreed(value: Boolean) {
        UserConfig.isPrivacyAgreed = value
    }

    override fun isPrivacyDisagreed(): Boolean {
        return UserConfig.isPrivacyDisagreed
    }

    override fun setPrivacyDisagreed(value: Boolean) {
        UserConfig.isPrivacyDisagreed = value
    }

    /**
     * Both conditions must hold, so a fresh install with neither flag set is not in visitor mode,
     * and a later agreement ends visitor mode even if the refusal flag stays set.
     */
    override fun isVisitorMode(): Boolean {
        return !isPrivacyAgreed() && isPrivacyDisagreed()
    }

    /**
     * Registers the visitor account first, off the main thread, when this device has none (a failed
     * request leaves the app as it is and is tried again on the next launch); the reports and the
     * first-visitor signal follow on the main thread.
     */
    override fun getVisitorId() {
        GlobalScope.launch(Dispatchers.IO) {
            if (account().name.isEmpty()) runCatching { account().register() }.onFailure { LOG.e(it) }
            // The mine plugin's store, which the pages' user bridge reads, follows the account.
            mine().getUserInfo()
            withContext(Dispatchers.Main) {
                sendLaunchEvent("cold", "icon")
                TFReporter.report(TFReporter.TYPE_USR)
                TFReporter.tfReportLoop()
                IHoistProvider.insOrNull()?.getVisitorId()
                // The delivered drama (if an ad brought this install) is asked for once per launch.
                IHoistProvider.insOrNull()?.getHoistData(EvaApplication.instance, true)
                // The value is posted as sticky, so an observer that subscribes after this point
                // still receives "success".
                LiveDataBus.get().withSticky("key_get_first_visitor_info", String::class.java).postValue("success")
            }
        }
    }

    /**
     * Runs the same consent-gated initialisation as an agreement, but without the privacy events
     * or the visitor registration.
     */
    override fun init() {
        AppInitializer.initAfterPrivacyAgreed(EvaApplication.instance)
    }

    override fun isNetworkAllowed(): Boolean {
        return UserConfig.isNetworkAllowed
    }

    override fun setNetworkAllowed(value: Boolean) {
        UserConfig.isNetworkAllowed = value
    }

    override fun insertBook(id: String) {
        // The insert is queued on the thread pool as a reader database task, so this call returns
        // before the row is written.
        ThreadPoolTaskHandler.addTask(ReaderDBTask { PreDataManager.insertPreBook(id) })
    }

    override fun goFeature(activity: Activity) {
        // The intent is started from the given activity, so it needs no new-task flag, unlike the
        // market intent above.
        val intent = MainActivity.getIntent(activity, MainActivity.NavBottom.HOME.value)
        intent.putExtra("type", "featured")
        activity.startActivity(intent)
    }

    override fun isInTeenagerMode(): Boolean {
        return TeenagerManager.isInTeenagerMode
    }

    override fun enterTeenagerMode() {
        TeenagerManager.enterTeenagerMode()
    }

    override fun exitTeenagerMode() {
        TeenagerManager.exitTeenagerMode()
    }

    override fun isInWhiteChannelList(): Boolean {
        return TeenagerManager.isInWhiteChannelList
    }


    override fun changeTab(tabIndex: Int, bundle: Bundle?) {
        // The running MainActivity is found by class name on the activity stack, and when none is
        // open the call does nothing.
        val main = ActivityStack.getInstance().getActivityByName("MainActivity") as? MainActivity
        main?.changeTab(tabIndex)
    }

    override fun resetLaunchSymbol() {
        EvaApplication.isColdLaunch = true
    }

    /**
     * RSA签名
     */
    override fun getSignHeaders(
        path: String,
        queryParams: Map<String, String>?,
        postBody: String?,
        isEva: Boolean
    ): Map<String, String> {
        // The same timestamp string goes into the signed text and into the X-SIG-Timestamp header,
        // so the two always match.
        val timestamp = System.currentTimeMillis().toString()
        // Joins the body, the query string, the path and the timestamp with "&". For example, body
        // "{}", query string "a=1", path "/v1/x" and timestamp "1700" give "{}&a=1&/v1/x&1700". A
        // null body or query string becomes empty but keeps its separator, giving "&&/v1/x&1700".
        val rawSign = (postBody ?: "") + "&" + (convertMapToParams(queryParams) ?: "") + "&" + path + "&" + timestamp
        // The http module does the actual signing, and its result supplies the sign, ver and sec
        // values placed in the headers below.
        val signResult = http().sign(HttpSignOptions("RSA-SHA256", rawSign, timestamp))
        LOG.I("eva_net_sign", "原始字符：$rawSign 签名：$signResult")
        // X-SIG-Alg repeats the algorithm name passed to sign, so the header describes the
        // signature that was actually made.
        return mapOf(
            "X-AppId" to PLATFORM_APP_ID,
            "X-SIG-Timestamp" to timestamp,
            "X-SIG-Alg" to   "RSA-SHA256",
            "X-SIG-Sign" to signResult.sign,
            "X-SIG-Ver" to signResult.ver,
            "X-SIG-Sec" to signResult.sec
        )
    }

    /**
     * This is a getter rather than a stored value, so each read asks SensorTrack for the page info
     * afresh.
     */
    override val currentOnResumePageInfo: Pair<String?, String?>
        get() = SensorTrack.getCurrentOnResumePageInfo()
}
