/*
 * The native form of the adapter base. It keeps the views an adapter reports and answers the
 * base's price and readiness queries from them. The request bean carries the slot, the network
 * slot id, a style chosen from the placement type and the accepted express size. After loading,
 * the adapter hands its views to callNativeAdLoaded, which replaces the list and reports success.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomNativeAd;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A native loader (placement type "native": self-rendered feed ads; "native_express": express ads): it loads native ad views (CBLGNativeAdView / CBLGNativeExpressAdView), whose first
 * view's eCPM is the bid; the bid result goes to every loaded view.
 */
public abstract class ICBNativeExpressAd extends ICBBaseAd {
    /**
     * Replaced as a whole on each load report. Until then it is empty, which leaves the adapter
     * not ready and its price at 0.
     */
    private final List<MediationCustomNativeAd> ads = new ArrayList<>();

    public abstract void loadInThread(Context context, Object bean);

    @Override
    Object createRequestBean(AdSlot slot, MediationCustomServiceConfig config) {
        CBNativeExpressAdRequestBean bean = new CBNativeExpressAdRequestBean();
        bean.ritId = config.getADNNetworkSlotId();
        bean.adSlot = slot;
        // Only the exact type "native_express" picks express style; any other type, including
        // null, falls back to feed style.
        bean.adStyleType = "native_express".equals(config.getAdType())
                ? CBNativeExpressAdRequestBean.STYLE_EXPRESS : CBNativeExpressAdRequestBean.STYLE_FEED;
        // The int casts drop any fractional part of the accepted express size.
        bean.expectWidth = (int) slot.getExpressViewAcceptedWidth();
        bean.expectHeight = (int) slot.getExpressViewAcceptedHeight();
        return bean;
    }

    @Override
    void dispatchLoad(Context context, Object bean) {
        loadInThread(context, bean);
    }

    @Override
    public double getECPM() {
        return ads.isEmpty() ? 0 : ads.get(0).getECPM();
    }

    @Override
    public boolean isReadyStatus() {
        return !ads.isEmpty();
    }

    @Override
    public void showInUIThread(Activity activity) {
    }

    @Override
    public void receiveBidResultInUIThread(boolean win, double price, int lossReason, Map<String, Object> extra) {
        for (MediationCustomNativeAd ad : ads) {
            // Views of any other type are skipped and get no bid result.
            if (ad instanceof com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView) {
                ((com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView) ad).receiveBidResultInUIThread(win, price, lossReason, extra);
            } else if (ad instanceof com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView) {
                ((com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView) ad).receiveBidResultInUIThread(win, price, lossReason, extra);
            }
        }
    }

    /** Express views loaded. */
    public void callAdLoaded(List ads) {
        // Takes the same path as callNativeAdLoaded. This overload is separate from the base's
        // no-argument callAdLoaded, which reports success with a price instead.
        callNativeAdLoaded(ads);
    }

    /** Self-rendered views loaded. */
    @SuppressWarnings("unchecked")
    public void callNativeAdLoaded(List ads) {
        this.ads.clear();
        // A null list still reports success, with an empty list.
        if (ads != null) this.ads.addAll(ads);
        callNativeLoadSuccess(this.ads);
    }
}
