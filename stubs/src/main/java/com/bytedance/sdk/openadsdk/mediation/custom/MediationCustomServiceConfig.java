// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): what the mediation tells a custom
// network's adapter about the placement it loads (the network, its own slot id, the slot's reward).
package com.bytedance.sdk.openadsdk.mediation.custom;

public class MediationCustomServiceConfig {
    private final String adnName;
    private final String adnSlotId;
    private final String adType;

    public MediationCustomServiceConfig(String adnName, String adnSlotId, String adType) {
        this.adnName = adnName;
        this.adnSlotId = adnSlotId;
        this.adType = adType;
    }

    public String getADNName() { return adnName; }
    public String getADNNetworkSlotId() { return adnSlotId; }
    public String getAdType() { return adType; }
    public String getRewardName() { return "金币"; }
    public int getRewardAmount() { return 1; }
}
