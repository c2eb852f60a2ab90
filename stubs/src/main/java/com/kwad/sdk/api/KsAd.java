// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): what each placeholder Kuaishou ad shares: its
// placement, its price, and the bid result the app reports (kept).
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.HashMap;
import java.util.Map;

import stub.ads.PlaceholderAds;

abstract class KsAd implements BaseKSAd {
    final long posId;
    boolean shown;
    public String bidResult;

    KsAd(long posId) {
        this.posId = posId;
    }

    public int getECPM() { return PlaceholderAds.KUAISHOU_ECPM; }
    /**
     * Both bid reports only record a string in bidResult here, while the Kuaishou SDK sends the
     * win or loss to its servers.
     */
    public void setBidEcpm(int ecpm) { bidResult = "win " + ecpm; }
    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) { bidResult = "loss " + status + " " + (reason == null ? "" : reason.winEcpm); }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> map = new HashMap<>();
        map.put("pos_id", posId);
        return map;
    }
}
