// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): events of a native ad.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADEventListener {
    void onADClicked();
    void onADError(AdError error);
    void onADExposed();
    void onADStatusChanged();
}
