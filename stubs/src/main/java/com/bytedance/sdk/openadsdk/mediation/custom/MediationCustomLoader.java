// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the adapter of a custom ad network
// (client bidding). The mediation creates it for a placement, loads it, compares its eCPM with the other
// bids, tells it the result, and then shows it and hears its events through the listener.
package com.bytedance.sdk.openadsdk.mediation.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;

import java.util.List;
import java.util.Map;

/**
 * One base class serves every ad kind here, while the SDK gives custom adapters a separate loader
 * class for each kind (reward video, splash, banner, native and so on).
 */
public abstract class MediationCustomLoader {
    public static final int EVENT_SHOW = 1, EVENT_CLICK = 2, EVENT_CLOSE = 3, EVENT_COMPLETE = 4,
            EVENT_SKIP = 5, EVENT_VIDEO_ERROR = 6, EVENT_CACHED = 7;

    public interface Listener {
        void onLoadSuccess(double ecpm, List<? extends MediationCustomNativeAd> nativeAds);
        void onLoadFail(int code, String msg);
        void onAdEvent(int event);
        void onRewardVerify(boolean verify, float amount, String name, Map<String, Object> extra);
    }

    private volatile Listener listener;
    private MediationCustomServiceConfig serviceConfig;

    public final void setListener(Listener listener) { this.listener = listener; }
    public final MediationCustomServiceConfig getServiceConfig() { return serviceConfig; }

    public final void startLoad(Context context, AdSlot slot, MediationCustomServiceConfig config) {
        serviceConfig = config;
        load(context, slot, config);
    }

    protected abstract void load(Context context, AdSlot slot, MediationCustomServiceConfig config);

    public abstract boolean isReady();

    /** Shows the ad in the activity (full-screen kinds) or the container (splash). */
    public void show(Activity activity, ViewGroup container) {
    }

    /** The view of a banner. */
    public View getAdView() {
        return null;
    }

    /** win: the price to pay is the second price; else the winner's price and why this bid lost. */
    public void receiveBidResult(boolean win, double price, int lossReason, Map<String, Object> extra) {
    }

    public void destroy() {
    }

    protected final void callLoadSuccess(double ecpm) {
        Listener l = listener;
        if (l != null) l.onLoadSuccess(ecpm, null);
    }

    protected final void callNativeLoadSuccess(List<? extends MediationCustomNativeAd> ads) {
        Listener l = listener;
        if (l != null) l.onLoadSuccess(ads == null || ads.isEmpty() ? 0 : ads.get(0).getECPM(), ads);
    }

    protected final void callLoadFail(int code, String msg) {
        Listener l = listener;
        if (l != null) l.onLoadFail(code, msg);
    }

    protected final void callAdEvent(int event) {
        Listener l = listener;
        if (l != null) l.onAdEvent(event);
    }

    protected final void callRewardVerify(boolean verify, float amount, String name, Map<String, Object> extra) {
        Listener l = listener;
        if (l != null) l.onRewardVerify(verify, amount, name, extra);
    }
}
