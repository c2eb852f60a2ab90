// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): what each placeholder Baidu ad
// shares: its load (filled when the SDK has started and a placement is given), its price as an eCPM level
// string, ready until shown, and the bid result the app reports (kept).
package com.baidu.mobads.sdk.api;

import stub.ads.PlaceholderAds;

abstract class BdAd {
    final String placementId;
    boolean loaded, shown;
    public String bidResult;

    BdAd(String placementId) {
        this.placementId = placementId;
    }

    /** Null when the load fills, else why not. */
    String refuse() {
        if (!BDAdConfig.started()) return "sdk not started";
        if (!PlaceholderAds.fills(placementId)) return "no ad: empty placement id";
        return null;
    }

    /**
     * A fixed PlaceholderAds value here; the Baidu SDK gives the loaded ad's own price.
     */
    public String getECPMLevel() { return loaded ? String.valueOf(PlaceholderAds.BAIDU_ECPM) : ""; }
    public boolean isReady() { return loaded && !shown; }
    public void setBidFloor(int price) { bidResult = "floor " + price; }
    public void biddingSuccess(String price) { bidResult = "win " + price; }
    public void biddingFail(String reason) { bidResult = "loss " + reason; }
}
