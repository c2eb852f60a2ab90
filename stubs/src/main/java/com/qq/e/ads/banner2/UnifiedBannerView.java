// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): a placeholder banner view: loaded, it is exposed
// once on screen, and a tap is a click.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;
import com.qq.e.comm.util.GdtAd;

import java.util.Map;

import stub.ads.PlaceholderAds;

public class UnifiedBannerView extends FrameLayout {
    private final GdtAd ad;
    private final UnifiedBannerADListener listener;
    public int refresh;

    public UnifiedBannerView(Activity activity, String placementId, UnifiedBannerADListener listener) {
        super(activity);
        this.ad = new GdtAd(placementId);
        this.listener = listener;
    }

    /**
     * The value is only stored here and no reload is ever scheduled; the Tencent banner uses it as
     * its rotation interval in seconds.
     */
    public void setRefresh(int seconds) { refresh = seconds; }

    public void loadAD() {
        AdError error = ad.refuse();
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            ad.loaded = true;
            TextView view = PlaceholderAds.view(getContext(), "优量汇横幅 " + ad.placementId, Color.rgb(0x0b, 0x8a, 0x5a));
            view.setOnClickListener(v -> listener.onADClicked());
            addView(view, new LayoutParams(-1, -1));
            PlaceholderAds.whenShown(this, () -> {
                ad.shown = true;
                listener.onADExposure();
            });
            listener.onADReceive();
        });
    }

    public int getECPM() { return ad.getECPM(); }
    public boolean isValid() { return ad.isValid(); }
    public void destroy() { ad.destroy(); }
    public void sendWinNotification(Map<String, Object> map) { ad.sendWinNotification(map); }
    public void sendLossNotification(Map<String, Object> map) { ad.sendLossNotification(map); }
}
