// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): a placeholder splash. fetchAdOnly loads it;
// shown in a container it is presented and exposed, a tap is a click, and it is dismissed when its time ends.
package com.qq.e.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtAd;

import stub.ads.PlaceholderAds;

public class SplashAD extends GdtAd {
    private final Context context;
    private final SplashADListener listener;

    public SplashAD(Context context, String placementId, SplashADListener listener) {
        super(placementId);
        this.context = context;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        AdError error = refuse();
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            loaded = true;
            listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
        });
    }

    public void showAd(ViewGroup container) {
        if (!isValid() || container == null) return;
        shown = true;
        TextView view = PlaceholderAds.view(context, "优量汇开屏 " + placementId, Color.rgb(0x0b, 0x8a, 0x5a));
        view.setOnClickListener(v -> listener.onADClicked());
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        listener.onADPresent();
        listener.onADExposure();
        // No onADTick countdown is sent in this stub before the dismissal, unlike the GDT SDK,
        // which reports the time left through onADTick.
        PlaceholderAds.postDelayed(() -> {
            container.removeView(view);
            listener.onADDismissed();
        }, PlaceholderAds.SPLASH_MS);
    }
}
