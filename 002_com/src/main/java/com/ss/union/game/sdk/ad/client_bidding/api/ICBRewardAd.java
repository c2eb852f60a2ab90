/*
 * Reward video adapter base. createRequestBean turns the mediation's slot config into a
 * CBRewardAdRequestBean holding the network's placement id and the slot's reward amount and name.
 * dispatchLoad hands the bean to the subclass's loadInThread. The subclass then reports playback,
 * click, close, skip, error and reward back through the call* methods, and each of these forwards
 * a single event to the ICBBaseAd base.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBRewardAdRequestBean;

/** A reward video adapter; it loads from a CBRewardAdRequestBean. */
public abstract class ICBRewardAd extends ICBBaseAd {

    /**
     * The bean arrives as a plain Object, so the subclass casts it itself; the splash adapter
     * casts it in dispatchLoad instead.
     */
    public abstract void loadInThread(Context context, Object bean);

    @Override
    Object createRequestBean(AdSlot slot, MediationCustomServiceConfig config) {
        CBRewardAdRequestBean bean = new CBRewardAdRequestBean();
        bean.ritId = config.getADNNetworkSlotId();
        bean.rewardAmount = config.getRewardAmount();
        bean.rewardName = config.getRewardName();
        return bean;
    }

    @Override
    void dispatchLoad(Context context, Object bean) {
        loadInThread(context, bean);
    }

    public void callRewardedAdShow() { callAdEvent(EVENT_SHOW); }
    public void callRewardedAdClick() { callAdEvent(EVENT_CLICK); }
    public void callRewardedAdClosed() { callAdEvent(EVENT_CLOSE); }
    public void callVideoComplete() { callAdEvent(EVENT_COMPLETE); }
    public void callVideoError() { callAdEvent(EVENT_VIDEO_ERROR); }
    public void callSkippedVideo() { callAdEvent(EVENT_SKIP); }
    public void callRewardVerify(RewardBean bean) { callReward(bean); }
}
