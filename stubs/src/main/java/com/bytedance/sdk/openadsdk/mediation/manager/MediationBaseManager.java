// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the mediation state of one loaded ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationBaseManager {
    private final MediationAdEcpmInfo ecpm;
    private boolean shown;
    private boolean destroyed;

    public MediationBaseManager(MediationAdEcpmInfo ecpm) {
        this.ecpm = ecpm;
    }

    /** Ready until shown or destroyed. */
    public boolean isReady() { return !shown && !destroyed; }
    /** The price of the shown ad; null before it is shown. */
    public MediationAdEcpmInfo getShowEcpm() { return shown ? ecpm : null; }
    public MediationAdEcpmInfo getBestEcpm() { return ecpm; }
    public void destroy() { destroyed = true; }
    public void markShown() { shown = true; }
}
