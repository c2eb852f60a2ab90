// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): video events of a full-screen ad.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialMediaListener {
    void onVideoInit();
    void onVideoLoading();
    void onVideoError(AdError error);
    void onVideoStart();
    void onVideoPause();
    void onVideoComplete();
    void onVideoReady(long duration);
    void onVideoPageOpen();
    void onVideoPageClose();
}
