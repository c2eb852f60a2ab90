/*
 * Bridges the SDK to the network library: init starts each network that the app has an id for and
 * the channel allows, and the two getters return a fetcher that loads from loadParam's network and
 * wraps each returned ad as a reward or self-render entity. Entities read source, request id and
 * price live from the wrapped ad and turn the network's show events into IAdInteractionListener
 * calls.
 */
package com.cy.common.base.sdk

import android.app.Activity
import android.view.View
import com.cy.common.base.app.IAPPProvider
import com.cy.common.base.constant.Error
import com.cy.common.base.creative.IAdEntity
import com.cy.common.base.creative.IAdInteractionListener
import com.cy.common.base.creative.reward.IRewardEntity
import com.cy.common.base.creative.selfrender.ISelfRenderEntity
import com.cy.common.base.load.IAdLoadListener
import com.cy.common.base.load.fetcher.FetcherLoadParam
import com.cy.common.base.load.fetcher.IAdFetcher
import com.cy.network.PlaceholderAdNetwork

/** The networks: started with the app's id at each, and asked for ads of one kind. */
object SDKProviderManager {

    /** Starts every network the app has an id at and the channel allows. */
    fun init(appProvider: IAPPProvider, isEnabled: (String) -> Boolean) {
        appProvider.defaultAppIds.forEach { (source, info) ->
            if (isEnabled(source)) PlaceholderAdNetwork.init(source, info.appId)
        }
    }

    fun getRewardVideoLoader(adSource: String?, mixAdType: String?, loadParam: FetcherLoadParam): IAdFetcher<List<IRewardEntity>> =
        NetworkFetcher(loadParam) { RewardEntity(it) }

    fun getSelfRenderLoader(adSource: String?, mixAdType: String?, loadParam: FetcherLoadParam): IAdFetcher<List<ISelfRenderEntity>> =
        NetworkFetcher(loadParam) { SelfRenderEntity(it) }
}

private class NetworkFetcher<E>(
    private val param: FetcherLoadParam,
    private val wrap: (PlaceholderAdNetwork.Ad) -> E,
) : IAdFetcher<List<E>> {
    override fun fetch(listener: IAdLoadListener<List<E>>) {
        PlaceholderAdNetwork.load(param.adSource, param.codeId, param.priceCent, param.loadCount,
            object : PlaceholderAdNetwork.LoadListener {
                override fun onLoaded(ads: List<PlaceholderAdNetwork.Ad>) = listener.onAdFetched(ads.map(wrap))
                // Network errors keep the network's code and message; AdFlow logs them and tries
                // the next layer.
                override fun onError(code: Int, message: String) = listener.onFail(Error(code, message))
            })
    }
}

/**
 * Prices come straight from the network ad in cents, which is what pools sort by and
 * hasExpensiveAd compares.
 */
private open class NetworkEntity(val ad: PlaceholderAdNetwork.Ad) : IAdEntity {
    override val adSource: String get() = ad.source
    override val scheduleId: String get() = ad.requestId
    override val price: Int get() = ad.priceCent

    /**
     * A fresh adapter on each call; reward and close reach listeners that may keep the default
     * no-op.
     */
    fun adapt(listener: IAdInteractionListener) = object : PlaceholderAdNetwork.ShowListener {
        override fun onShow() = listener.onAdShow()
        override fun onClick() = listener.onAdClick()
        override fun onReward(verified: Boolean) = listener.onRewardVerify(verified)
        override fun onClose() = listener.onAdClose()
    }
}

private class RewardEntity(ad: PlaceholderAdNetwork.Ad) : NetworkEntity(ad), IRewardEntity {
    override fun show(activity: Activity, listener: IAdInteractionListener) =
        PlaceholderAdNetwork.showFullScreen(activity, ad, adapt(listener))
}

private class SelfRenderEntity(ad: PlaceholderAdNetwork.Ad) : NetworkEntity(ad), ISelfRenderEntity {
    override val title: String get() = "广告 ${ad.source}"
    override fun registerView(view: View, listener: IAdInteractionListener) =
        PlaceholderAdNetwork.bindNative(view, ad, adapt(listener))
}
