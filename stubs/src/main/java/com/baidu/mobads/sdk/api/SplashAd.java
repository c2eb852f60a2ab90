// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): a placeholder splash. Shown in a
// container it is presented, a tap is a click, and it is dismissed when its time ends.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import stub.ads.PlaceholderAds;

public class SplashAd extends BdAd {
    private final Context context;
    private SplashAdListener listener;

    public SplashAd(Context context, String placementId, SplashAdListener listener) {
        super(placementId);
        this.context = context;
        this.listener = listener;
    }

    public void setListener(SplashInteractionListener listener) { this.listener = listener; }

    public void load() {
        String error = refuse();
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onAdFailed(error);
                return;
            }
            loaded = true;
            listener.onADLoaded();
        });
    }

    public void show(ViewGroup container) {
        if (!isReady() || container == null) return;
        shown = true;
        final SplashInteractionListener l = listener instanceof SplashInteractionListener ? (SplashInteractionListener) listener : null;
        TextView view = PlaceholderAds.view(context, "百度开屏 " + placementId, Color.rgb(0x29, 0x32, 0xe1));
        view.setOnClickListener(v -> { if (l != null) l.onAdClick(); });
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        if (l == null) return;
        l.onAdPresent();
        l.onAdExposed();
        PlaceholderAds.postDelayed(() -> {
            container.removeView(view);
            l.onAdDismissed();
        }, PlaceholderAds.SPLASH_MS);
    }
}
