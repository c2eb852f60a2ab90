/*
 * The full-screen video form of the adapter base. Its request bean carries the network slot id
 * plus the reward amount and name from the placement config. The notifiers map show, click, skip,
 * reward, completion, video error and close onto mediation events.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBFullScreenAdRequestBean;

/**
 * A full-screen video adapter. Adapters override one of the two loadInThread forms: the typed one is
 * called, and by default hands on to the untyped one.
 */
public abstract class ICBFullScreenAd extends ICBBaseAd {

    public void loadInThread(Context context, CBFullScreenAdRequestBean bean) {
        loadInThread(context, (Object) bean);
    }

    /**
     * Does nothing by default, so an adapter that overrides neither form loads nothing.
     */
    public void loadInThread(Context context, Object bean) {
    }

    @Override
    Object createRequestBean(AdSlot slot, MediationCustomServiceConfig config) {
        CBFullScreenAdRequestBean bean = new CBFullScreenAdRequestBean();
        bean.ritId = config.getADNNetworkSlotId();
        bean.rewardAmount = config.getRewardAmount();
        bean.rewardName = config.getRewardName();
        return bean;
    }

    @Override
    void dispatchLoad(Context context, Object bean) {
        loadInThread(context, (CBFullScreenAdRequestBean) bean);
    }

    public void callFullScreenAdShow() { callAdEvent(EVENT_SHOW); }
    public void callFullScreenAdClick() { callAdEvent(EVENT_CLICK); }
    public void callFullScreenAdSkipped() { callAdEvent(EVENT_SKIP); }
    /**
     * Forwards through the base's reward helper, which passes on the bean's verify flag, amount,
     * name and custom data.
     */
    public void callFullScreenAdRewardVerify(RewardBean bean) { callReward(bean); }
    public void callFullVideoComplete() { callAdEvent(EVENT_COMPLETE); }
    public void callFullVideoError() { callAdEvent(EVENT_VIDEO_ERROR); }
    public void callFullVideoAdClosed() { callAdEvent(EVENT_CLOSE); }
}
