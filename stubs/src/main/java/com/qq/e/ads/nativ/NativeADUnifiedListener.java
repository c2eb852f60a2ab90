// Stand-in for the Tencent ad SDK (com.qq.e, GDT / YLH, closed ad SDK): load events of native ads.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;
import java.util.List;

public interface NativeADUnifiedListener {
    void onADLoaded(List<NativeUnifiedADData> list);
    void onNoAD(AdError error);
}
