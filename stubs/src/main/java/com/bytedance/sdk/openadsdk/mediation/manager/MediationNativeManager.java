// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the mediation state of a native or banner ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationShakeViewListener;

public class MediationNativeManager extends MediationBaseManager {
    private final boolean express;
    public MediationShakeViewListener shakeViewListener;

    public MediationNativeManager(MediationAdEcpmInfo ecpm, boolean express) {
        super(ecpm);
        this.express = express;
    }

    public boolean isExpress() { return express; }
    /**
     * Always true here, whatever ad was loaded, while the SDK answers for each loaded ad.
     */
    public boolean hasDislike() { return true; }
    public void setShakeViewListener(MediationShakeViewListener listener) { shakeViewListener = listener; }
}
