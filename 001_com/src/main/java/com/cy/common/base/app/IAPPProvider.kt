/*
 * CYAdSDK fetches its schedule by the name; SDKProviderManager starts one network per app id
 * entry.
 */
package com.cy.common.base.app

import com.cy.common.base.constant.SDKAppInfo

/** The app shell the SDK serves: its name and its app id at each network (by SDK source). */
interface IAPPProvider {
    val APPShortName: String
    val defaultAppIds: Map<String, SDKAppInfo>
}
