/*
 * The interstitial form of the adapter base. It builds a bean holding only the network slot id and
 * turns show, click and close into mediation events.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBInterstitialAdRequestBean;

/** An interstitial adapter; it loads from a CBInterstitialAdRequestBean. */
public abstract class ICBInterstitialAd extends ICBBaseAd {

    /**
     * Receives the bean untyped; it is always the CBInterstitialAdRequestBean made by
     * createRequestBean, so adapters may cast it.
     */
    public abstract void loadInThread(Context context, Object bean);

    @Override
    Object createRequestBean(AdSlot slot, MediationCustomServiceConfig config) {
        CBInterstitialAdRequestBean bean = new CBInterstitialAdRequestBean();
        bean.ritId = config.getADNNetworkSlotId();
        return bean;
    }

    @Override
    void dispatchLoad(Context context, Object bean) {
        loadInThread(context, bean);
    }

    public void callInterstitialAdShow() { callAdEvent(EVENT_SHOW); }
    public void callInterstitialAdClicked() { callAdEvent(EVENT_CLICK); }
    public void callInterstitialAdClosed() { callAdEvent(EVENT_CLOSE); }
}
