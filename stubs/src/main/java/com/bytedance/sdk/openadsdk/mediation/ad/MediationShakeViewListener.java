// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the shake view's dismiss event.
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface MediationShakeViewListener {
    void onDismissed();
}
