/*
 * Bridges the mediation's custom-loader hooks to simpler abstract steps for each adapter. load,
 * which cannot be overridden, builds the request bean on the caller's thread and hands
 * dispatchLoad to the pool. show and receiveBidResult move to the UI thread before calling their
 * InUIThread counterparts. Adapters report by calling callAdLoaded or callAdLoadFailed, then the
 * event and reward notifiers.
 */
package com.ss.union.game.sdk.ad.client_bidding.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.Map;

/**
 * What every client-bidding adapter shares. The mediation loads it as a custom network: the request
 * bean is built from the slot and the placement, loadInThread runs on the pool, the adapter reports
 * back through the call* notifiers, and shows and bid results run on the UI thread.
 */
public abstract class ICBBaseAd extends MediationCustomLoader {

    /** A reward the network verified; customData is what the network gave with it. */
    public static class RewardBean {
        public boolean rewardVerify;
        public int rewardAmount;
        public String rewardName;
        public Map<String, Object> customData;
    }

    /**
     * Package-private, so only the format bases in this package can implement it; it runs on the
     * caller's thread, before the load moves to the pool.
     */
    abstract Object createRequestBean(AdSlot slot, MediationCustomServiceConfig config);

    abstract void dispatchLoad(Context context, Object bean);

    /**
     * callAdLoaded reads this at the moment it runs, so the price must be set before loading is
     * reported.
     */
    public abstract double getECPM();

    public abstract boolean isReadyStatus();

    public abstract void showInUIThread(Activity activity);

    public abstract void showInUIThread(ViewGroup container);

    public abstract void receiveBidResultInUIThread(boolean win, double price, int lossReason, Map<String, Object> extra);

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    @Override
    protected final void load(final Context context, AdSlot slot, MediationCustomServiceConfig config) {
        // An exception from createRequestBean is not caught here and reaches the caller; only the
        // pooled load is guarded.
        final Object bean = createRequestBean(slot, config);
        CBThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    dispatchLoad(context, bean);
                } catch (Throwable t) {
                    // A throwable from the adapter's load becomes a load failure whose message is
                    // the LOAD_ERROR text followed by the throwable's toString.
                    callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + t);
                }
            }
        });
    }

    @Override
    public boolean isReady() {
        return isReadyStatus();
    }

    @Override
    public void show(final Activity activity, final ViewGroup container) {
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // When both arguments are given, the container form runs first and then the
                // activity form; a null argument skips its form.
                if (container != null) {
                    showInUIThread(container);
                }
                if (activity != null) {
                    showInUIThread(activity);
                }
            }
        });
    }

    @Override
    public void receiveBidResult(final boolean win, final double price, final int lossReason, final Map<String, Object> extra) {
        // The arguments are captured as finals and replayed on the UI thread, so the adapter sees
        // the result after this call returns.
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                receiveBidResultInUIThread(win, price, lossReason, extra);
            }
        });
    }

    @Override
    public void destroy() {
        // Destruction is passed to onDestroy, which does nothing unless the adapter overrides it.
        onDestroy();
    }

    public void callAdLoaded() {
        callLoadSuccess(getECPM());
    }

    public void callAdLoadFailed(int code, String msg) {
        callLoadFail(code, msg);
    }

    public void callAdVideoCache() {
        callAdEvent(EVENT_CACHED);
    }

    void callReward(RewardBean bean) {
        callRewardVerify(bean.rewardVerify, bean.rewardAmount, bean.rewardName, bean.customData);
    }
}
