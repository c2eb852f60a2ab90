// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the ad manager (version, loaders).
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public String getSDKVersion() {
        // Always this fixed string in this stub, whereas the SDK reports the version of its own
        // library.
        return "6.4.1.5";
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
