// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): events of an interstitial or full-screen ad.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

public interface UnifiedInterstitialADListener {
    void onNoAD(AdError error);
    void onADReceive();
    void onVideoCached();
    void onRenderSuccess();
    void onRenderFail();
    void onADExposure();
    void onADClicked();
    void onADLeftApplication();
    void onADOpened();
    void onADClosed();
}
