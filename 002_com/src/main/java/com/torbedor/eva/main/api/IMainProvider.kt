/*
 * Declares the main module's service, which callers obtain through the router, along with a
 * channel-to-app-store table. Callers get the implementation from insOrNull(). They use it for
 * privacy consent and visitor mode, teenager mode, the network and force-login flags, tab
 * switching, opening an app store and building signed request headers.
 */
package com.torbedor.eva.main.api

import android.app.Activity
import android.os.Bundle

import com.torbedor.router.api.IProvider
import com.torbedor.router.api.insOrNull

interface IMainProvider : IProvider {
    companion object {
        /**
         * Maps a channel id to app-store package names, kept in list order. Several channels can
         * share a package name.
         */
        val marketMap: Map<String, List<String>> = mapOf(
                "341212" to listOf("com.oppo.market", "com.baidu.appsearch"),
                "341213" to listOf("com.oppo.market", "com.heytap.market"),
                "341214" to listOf("com.bbk.appstore"),
                "341215" to listOf("com.huawei.appmarket"),
                "341216" to listOf("com.tencent.android.qqdownloader"),
                "341218" to listOf("com.huawei.appmarket"),
                "341211" to listOf("com.xiaomi.market")
        )

        /**
         * Returns null for any channel that is not a key of marketMap.
         */
        fun getChannelMarket(channel: String): List<String>? {
            return marketMap[channel]
        }

        const val MODULE = "main"
        /**
         * With MODULE set to "main", this evaluates to "/main/main/main/", the path insOrNull
         * looks up.
         */
        const val PATH = "/${MODULE}/main/main/"
        const val TAB_PLAYSTORE = 0
        const val TAB_PLAY_FEED = 1

        /**
         * Returns null when the router yields no implementation for this class and PATH, so every
         * caller must handle null.
         */
        fun insOrNull(): IMainProvider? = insOrNull(IMainProvider::class, PATH)
    }

    fun init()
    fun getVisitorId()
    fun showPrivacyDialog(activity: Activity)
    fun isPrivacyDialogShowing(): Boolean
    fun isPrivacyAgreed(): Boolean
    /**
     * Agreed and disagreed are separate flags, each with its own setter, so the interface does not
     * make them exclusive.
     */
    fun setPrivacyAgreed(b: Boolean)
    fun isPrivacyDisagreed(): Boolean
    fun setPrivacyDisagreed(b: Boolean)
    /** Consent refused and never given: the app runs with the visitor tabs. */
    fun isVisitorMode(): Boolean
    fun isInTeenagerMode(): Boolean
    fun enterTeenagerMode()
    fun exitTeenagerMode()
    fun isInWhiteChannelList(): Boolean
    /** Makes the next launch count as cold. */
    fun resetLaunchSymbol()
    /** The page resumed now: its name and type. */
    val currentOnResumePageInfo: Pair<String?, String?>?
    fun isNetworkAllowed(): Boolean
    fun setNetworkAllowed(b: Boolean)
    fun setForceLogin(b: Boolean)
    fun isForceLogin(): Boolean
    fun goFeature(activity: Activity)
    fun changeTab(tabIndex: Int, bundle: Bundle?)
    fun openAppMarket()
    fun changeRewardVisibility(isVisibility: Boolean)
    fun changeChestVisibility(isVisibility: Boolean)
    fun getPlatformAppId(): String
    /**
     * postBody defaults to null and isEva to false, so a caller without a body can pass only path
     * and queryParams.
     */
    fun getSignHeaders(
            path: String,
            queryParams: Map<String, String>?,
            postBody: String? = null,
            isEva: Boolean = false
    ): Map<String, String>

    fun showNewUserDrawGuide()
    fun insertBook(id: String)
    fun gotoTab(tabIndex: Int, bundle: Bundle?)
}
