/*
 * Declares the network hooks a host supplies: a base URL, common parameters that can be stored and
 * added to a URL, and typed service creation for a given base URL.
 */
package com.bytedance.android.ad.sdk.api

interface IAdNetworkDepend {

    val baseUrl: String

    companion object{
        const val BASE_URL = "https://ads.example"
    }

    val commonParams: CommonParamsProvider

    fun putCommonParams(commonParams: Map<String, String>?, ignoreIfExist: Boolean = true)

    fun addCommonParams(
        url: String?,
        needPublic: Boolean = true
    ): String?

    fun <T> getService(baseUrl: String, clazz: Class<T>): T?
}
