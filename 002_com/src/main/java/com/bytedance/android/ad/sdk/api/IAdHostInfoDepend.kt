/*
 * Supplies the host app, device and user details the ad SDK needs; the first six getters have
 * default bodies, so implementers must provide only the rest.
 */
package com.bytedance.android.ad.sdk.api

import android.content.Context

interface IAdHostInfoDepend {

    fun getContext(): Context? = null

    fun getAppId(): String? = null

    fun getAppName(): String? = null

    fun getChannel(): String? = null

    fun getDeviceId(): String? = null

    fun getAccessKey(): String? = ""

    /**
     * No default body from here on, so every implementer must provide these.
     */
    fun getUpdateVersion(): String?

    fun getRegion(): String?

    fun getLanguage(): String?

    fun getSessionId(): String?

    fun getUserAgent(): String?

    fun isDebug(): Boolean

    fun getOsVersion(): String?

    fun getCarrier(): String?

    fun getDeviceModel(): String?

    fun getToken(): String?

    fun getAppVersion(): String?

    fun getPackageName(): String?
}
