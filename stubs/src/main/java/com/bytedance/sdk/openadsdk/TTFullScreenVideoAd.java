// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): a placeholder full-screen video. Showing it plays at once:
// show, complete, close. A custom network's winning ad (full screen or interstitial) is shown by its adapter,
// whose events are relayed.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.util.Map;

import stub.ads.PlaceholderAds;

public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onSkippedVideo();
    }

    private final AdSlot slot;
    private final MediationRewardManager manager;
    static final int ECPM = 2000;
    private FullScreenVideoAdInteractionListener listener;
    private final MediationCustomLoader custom;

    TTFullScreenVideoAd(AdSlot slot, MediationCustomLoader custom, double price) {
        this.slot = slot;
        this.custom = custom;
        this.manager = new MediationRewardManager(Placeholder.ecpm(slot, custom, price, ECPM));
    }

    public MediationRewardManager getMediationManager() { return manager; }
    public Map<String, Object> getMediaExtraInfo() { return Placeholder.extra(slot, manager.getBestEcpm()); }
    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener l) { listener = l; }

    public void showFullScreenVideoAd(Activity activity) {
        if (!manager.isReady()) return;
        manager.markShown();
        if (custom != null) {
            custom.setListener(new CustomEvents() {
                @Override
                public void onAdEvent(int event) {
                    if (listener == null) return;
                    if (event == MediationCustomLoader.EVENT_SHOW) listener.onAdShow();
                    else if (event == MediationCustomLoader.EVENT_CLICK) listener.onAdVideoBarClick();
                    else if (event == MediationCustomLoader.EVENT_CLOSE) listener.onAdClose();
                    else if (event == MediationCustomLoader.EVENT_COMPLETE) listener.onVideoComplete();
                    else if (event == MediationCustomLoader.EVENT_SKIP) listener.onSkippedVideo();
                }
            });
            custom.show(activity, null);
            return;
        }
        PlaceholderAds.post(() -> {
            if (listener == null) return;
            listener.onAdShow();
            listener.onVideoComplete();
            listener.onAdClose();
        });
    }
}
