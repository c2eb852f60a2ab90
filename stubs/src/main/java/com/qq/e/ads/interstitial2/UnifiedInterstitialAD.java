// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): a placeholder interstitial, shown as a pop-up
// (loadAD / show) or full screen (loadFullScreenAD / showFullScreenAD). Shown, it is exposed, plays to its
// end (full screen: the reward is given) and closes.
package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.listeners.ADRewardListener;
import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtAd;

import java.util.HashMap;
import java.util.Map;

import stub.ads.PlaceholderAds;

public class UnifiedInterstitialAD extends GdtAd {
    private final UnifiedInterstitialADListener listener;
    private UnifiedInterstitialMediaListener mediaListener;
    private ADRewardListener rewardListener;

    public UnifiedInterstitialAD(Activity activity, String placementId, UnifiedInterstitialADListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void setMediaListener(UnifiedInterstitialMediaListener l) { mediaListener = l; }
    public void setRewardListener(ADRewardListener l) { rewardListener = l; }

    public void loadAD() {
        AdError error = refuse();
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onRenderSuccess();
        });
    }

    public void loadFullScreenAD() {
        AdError error = refuse();
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADReceive();
            listener.onVideoCached();
        });
    }

    public void show(Activity activity) {
        play(false);
    }

    public void showFullScreenAD(Activity activity) {
        play(true);
    }

    private void play(boolean fullScreen) {
        if (!isValid()) return;
        shown = true;
        // All events fire at once in one posted task, and no click is ever reported; the Tencent
        // SDK reports them as the ad plays and the user acts.
        PlaceholderAds.post(() -> {
            listener.onADOpened();
            listener.onADExposure();
            if (fullScreen && mediaListener != null) {
                mediaListener.onVideoStart();
                mediaListener.onVideoComplete();
            }
            if (fullScreen && rewardListener != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("transId", placementId + "-" + System.nanoTime());
                rewardListener.onReward(map);
            }
            listener.onADClosed();
        });
    }
}
