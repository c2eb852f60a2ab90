/*
 * Receives ad and custom analytics events from the SDK; when a Kotlin caller omits onAdEvent's
 * source, it falls back to DEFAULT_SOURCE.
 */
package com.bytedance.android.ad.sdk.api

import org.json.JSONObject

interface IAdEventDepend {

    companion object{
        const val DEFAULT_SOURCE = "umeng"
    }

    fun onAdEvent(
        category: String?,
        label: String?,
        value: Long,
        extValue: Long,
        extras: JSONObject?,
        source:String? = DEFAULT_SOURCE
    )

    fun onCustomEvent(name: String, params: JSONObject?)
}
