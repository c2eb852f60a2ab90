// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the mediation manager.
package com.bytedance.sdk.openadsdk.mediation;

import java.util.Map;

public interface IMediationManager {
    void setPulisherDid(String did);

    Map<String, Object> getMediationExtraInfo();
}
