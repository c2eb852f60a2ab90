/*
 * Declares the router path and two screen-ad exposure queries for an ad provider plugin.
 */
package com.torbedor.base.router

import com.torbedor.router.api.IScalableProvider

interface IAdProvider : IScalableProvider{
    companion object{
        const val PATH = "/plugin/pluginwebdiff_ad_sukan2_eva/base/adProviderImpl"
    }
    fun isReachScreenExposeLimit(): Boolean

    fun getPreloadScreenInterval(): Long
}
