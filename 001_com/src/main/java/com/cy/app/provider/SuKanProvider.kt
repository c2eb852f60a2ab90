/*
 * Supplies the app identity that the ad core reads through IAPPProvider: a fixed short name plus a
 * default SDKAppInfo for each ad SDK.
 */
package com.cy.app.provider

import com.cy.common.base.app.IAPPProvider
import com.cy.common.base.constant.SDK
import com.cy.common.base.constant.SDKAppInfo
import com.cy.library.logger.ADLog

/**
 * 短剧壳
 */
class SuKanProvider : IAPPProvider {

    val TAG = javaClass.simpleName

    init {
        ADLog.i(TAG, "init")
    }

    override val APPShortName: String
        get() = "SuKanShortPlay"

    /**
     * Keyed by each SDK constant's source string, so lookups must use that same source value.
     * There are seven entries, and each SDKAppInfo is built from an app id alone.
     */
    override val defaultAppIds: Map<String, SDKAppInfo> = mapOf(
        /**穿山甲**/
        Pair(SDK.CSJ.source, SDKAppInfo("YOUR_CSJ_APP_ID")),
        /**广点通**/
        Pair(SDK.GDT.source, SDKAppInfo("YOUR_GDT_APP_ID")),
        /**快手**/
        Pair(SDK.KS.source, SDKAppInfo("YOUR_KS_APP_ID")),
        /**百度**/
        Pair(SDK.BD.source, SDKAppInfo("YOUR_BD_APP_ID")),
        /**聚分流**/
        Pair(SDK.FL.source, SDKAppInfo("YOUR_FL_APP_ID")),
        /**汇川**/
        Pair(SDK.ADX.source, SDKAppInfo("YOUR_ADX_APP_ID")),
        /**QM**/
        Pair(SDK.QM.source, SDKAppInfo("YOUR_QM_APP_ID")),
    )

}
