/*
 * Pairs a loaded native ad with the code id it was loaded for, and forwards every interface call
 * to that ad, returning its results unchanged. The wrapper keeps no state beyond these two fields.
 * Listeners, rendering, dislike handling and destruction therefore all act on the wrapped ad.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.ss.union.game.sdk.ad.ad_mediation.bean.LGMediationFeedAdInfo;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;

import java.util.List;
import java.util.Map;

/**
 * The native ad handed to the caller: the loaded ad, tagged with its placement's code id.
 */
public class NativeAdWrapper implements LGMediationAdNativeAd {
    /**
     * Read by whoever holds the wrapper; none of the forwarded calls uses it.
     */
    public final String codeID;
    /**
     * Public and final, so callers can also reach the ad directly; calls made either way go to the
     * same object.
     */
    public final LGMediationAdNativeAd ad;

    public NativeAdWrapper(String codeID, LGMediationAdNativeAd ad) {
        this.codeID = codeID;
        this.ad = ad;
    }

    @Override public boolean isReady() { return ad.isReady(); }
    @Override public Map<String, Object> getMediaExtraInfo() { return ad.getMediaExtraInfo(); }
    @Override public String getSlotId() { return ad.getSlotId(); }
    @Override public String getAdnName() { return ad.getAdnName(); }
    @Override public String getEcpm() { return ad.getEcpm(); }
    @Override public String getBestEcpm() { return ad.getBestEcpm(); }
    @Override public void setGMShakeViewListener(NativeAdShakeViewListener listener) { ad.setGMShakeViewListener(listener); }
    @Override public void setVideoCallback(VideoCallback callback) { ad.setVideoCallback(callback); }
    /**
     * Views and binder reach the wrapped ad as given; the wrapper adds no click or creative views
     * of its own.
     */
    @Override public void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, MediationViewBinder binder) { ad.registerView(activity, container, clickViews, creativeViews, binder); }
    @Override public void setNativeAdListener(NativeCallback callback) { ad.setNativeAdListener(callback); }
    /**
     * Destroys the wrapped ad itself; codeID stays readable afterwards.
     */
    @Override public void destroy() { ad.destroy(); }
    @Override public void setDislikeCallback(Activity activity, DislikeCallback callback) { ad.setDislikeCallback(activity, callback); }
    @Override public ComplianceInfo getNativeAdAppInfo() { return ad.getNativeAdAppInfo(); }
    @Override public int getInteractionType() { return ad.getInteractionType(); }
    @Override public int getAdImageMode() { return ad.getAdImageMode(); }
    @Override public TTAdDislike getDislikeDialog(Activity activity) { return ad.getDislikeDialog(activity); }
    @Override public LGMediationFeedAdInfo getFeedAdInfo() { return ad.getFeedAdInfo(); }
    /**
     * setNativeCallback and setNativeAdListener each forward to their own same-named method on the
     * ad.
     */
    @Override public void setNativeCallback(NativeCallback callback) { ad.setNativeCallback(callback); }
    @Override public void render() { ad.render(); }
    @Override public boolean isExpressAd() { return ad.isExpressAd(); }
    /**
     * Both display forms go to the wrapped ad unchanged, either into a parent or at margins within
     * the activity.
     */
    @Override public void showNativeAd(ViewGroup parent) { ad.showNativeAd(parent); }
    @Override public void showNativeAd(Activity activity, int leftMargin, int topMargin) { ad.showNativeAd(activity, leftMargin, topMargin); }
    @Override public void setAppDownloadListener(NativeAdAppDownloadListener listener) { ad.setAppDownloadListener(listener); }
    /**
     * Answers for the wrapped ad; getDislikeDialog and setDislikeCallback likewise act on it.
     */
    @Override public boolean hasDislike() { return ad.hasDislike(); }
}
