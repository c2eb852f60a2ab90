/*
 * Binds the cache load to self-rendered ads: it accepts only LoadToCache and the cache-first mode,
 * so a LoadToCacheToReturn request fails with UnsupportedMode, and its flow asks
 * SDKProviderManager for a self-render fetcher for each layer.
 */
package com.cy.business.ad_core.selfrender

import com.cy.business.ad_core.load.AdFlow
import com.cy.business.ad_core.load.CacheAdLoad
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.LoadMode
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.common.base.sdk.SDKProviderManager

/** Native ads the app renders itself. */
class SelfRenderLoad : CacheAdLoad<ISelfRenderEntity, IAdLoadListener<List<ISelfRenderEntity>>>() {

    override val supportLoadModes = setOf(LoadMode.LoadToCache, LoadMode.GetCacheOrLoadToCacheTryReturn)

    override fun createAdFlow(): AdFlow<List<ISelfRenderEntity>> =
        createAdFlowSource(flowLoadParam = flowLoadParam, callback = createAdFlowCallback(this))

    override fun createAdLoader(adSource: String?, mixAdType: String?, loadParam: FetcherLoadParam): IAdFetcher<List<ISelfRenderEntity>> =
        SDKProviderManager.getSelfRenderLoader(adSource, mixAdType, loadParam)
}
