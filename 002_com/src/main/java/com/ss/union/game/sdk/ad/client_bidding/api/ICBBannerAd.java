/*
 * The banner form of the client-bidding adapter base. It builds a banner request that holds only
 * the network slot id, routes the pooled load to the typed loadInThread, and turns show, close and
 * click into mediation events.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBBannerAdRequestBean;

/** A banner adapter; the mediation places its getAdView(). */
public abstract class ICBBannerAd extends ICBBaseAd {

    public abstract void loadInThread(Context context, CBBannerAdRequestBean bean);

    /**
     * Declared abstract again, so every banner adapter has to return its own view.
     */
    @Override
    public abstract View getAdView();

    @Override
    Object createRequestBean(AdSlot slot, MediationCustomServiceConfig config) {
        CBBannerAdRequestBean bean = new CBBannerAdRequestBean();
        bean.ritId = config.getADNNetworkSlotId();
        return bean;
    }

    @Override
    void dispatchLoad(Context context, Object bean) {
        // The cast holds because the bean always comes from createRequestBean above.
        loadInThread(context, (CBBannerAdRequestBean) bean);
    }

    public void callBannerAdShow() { callAdEvent(EVENT_SHOW); }
    public void callBannerAdClosed() { callAdEvent(EVENT_CLOSE); }
    public void callBannerAdClicked() { callAdEvent(EVENT_CLICK); }
}
