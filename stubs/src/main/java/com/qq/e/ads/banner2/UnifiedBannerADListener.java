// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): events of a banner.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    void onNoAD(AdError error);
    void onADReceive();
    void onADExposure();
    void onADClosed();
    void onADLeftApplication();
    void onADClicked();
}
