// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): what each placeholder Tencent ad shares: the
// load check (started SDK and a placement id), its price, ready until shown, and the bid results the app
// reports (kept).
package com.qq.e.comm.util;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Map;

import stub.ads.PlaceholderAds;

public class GdtAd {
    public final String placementId;
    public boolean loaded, shown, destroyed;
    public Map<String, Object> winNotice, lossNotice;

    public GdtAd(String placementId) {
        this.placementId = placementId;
    }

    /** Null when the load fills, else the error. */
    public AdError refuse() {
        if (!GDTAdSdk.isStarted()) return new AdError(2001, "sdk not started");
        return PlaceholderAds.fills(placementId) ? null : new AdError(5004, "no ad");
    }

    public int getECPM() { return loaded ? PlaceholderAds.TENCENT_ECPM : -1; }
    public boolean isValid() { return loaded && !shown && !destroyed; }
    public void sendWinNotification(Map<String, Object> map) { winNotice = map; }
    public void sendLossNotification(Map<String, Object> map) { lossNotice = map; }
    public void destroy() { destroyed = true; }
}
