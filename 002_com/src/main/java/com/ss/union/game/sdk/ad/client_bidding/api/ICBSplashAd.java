/*
 * Splash adapter base. createRequestBean builds a CBSplashAdRequestBean that holds only the
 * network's placement id from the slot config. dispatchLoad casts the bean and passes it to the
 * subclass's loadInThread. The subclass then reports show, click, dismiss and skip through the
 * call* methods.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBSplashAdRequestBean;

/** A splash adapter; it is shown in the container it is given. */
public abstract class ICBSplashAd extends ICBBaseAd {

    public abstract void loadInThread(Context context, CBSplashAdRequestBean bean);

    @Override
    Object createRequestBean(AdSlot slot, MediationCustomServiceConfig config) {
        CBSplashAdRequestBean bean = new CBSplashAdRequestBean();
        bean.ritId = config.getADNNetworkSlotId();
        return bean;
    }

    @Override
    void dispatchLoad(Context context, Object bean) {
        // The cast throws ClassCastException if the bean passed in is not a CBSplashAdRequestBean.
        loadInThread(context, (CBSplashAdRequestBean) bean);
    }

    public void callSplashAdShow() { callAdEvent(EVENT_SHOW); }
    public void callSplashAdClick() { callAdEvent(EVENT_CLICK); }
    public void callSplashAdDismiss() { callAdEvent(EVENT_CLOSE); }
    public void callSkippedVideo() { callAdEvent(EVENT_SKIP); }
}
