// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): a placeholder reward video. Shown, it plays at
// once: show, exposure, completion, reward, close.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtAd;

import java.util.HashMap;
import java.util.Map;

import stub.ads.PlaceholderAds;

public class RewardVideoAD extends GdtAd {
    private final RewardVideoADListener listener;

    public RewardVideoAD(Context context, String placementId, RewardVideoADListener listener) {
        super(placementId);
        this.listener = listener;
    }

    public void loadAD() {
        AdError error = refuse();
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onError(error);
                return;
            }
            loaded = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD(Activity activity) {
        if (!isValid()) return;
        shown = true;
        // The whole playback is replayed in one main-thread task, so onReward fires without any
        // watching and onADClick never fires; the Tencent SDK opens a player and reports these as
        // the video plays and the user acts.
        PlaceholderAds.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            Map<String, Object> map = new HashMap<>();
            map.put("transId", placementId + "-" + System.nanoTime());
            listener.onReward(map);
            listener.onADClose();
        });
    }
}
