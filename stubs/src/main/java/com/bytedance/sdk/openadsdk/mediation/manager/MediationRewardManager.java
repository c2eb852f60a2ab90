// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the mediation state of a reward or full-screen ad.
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationRewardManager extends MediationBaseManager {
    public MediationRewardManager(MediationAdEcpmInfo ecpm) {
        super(ecpm);
    }
}
