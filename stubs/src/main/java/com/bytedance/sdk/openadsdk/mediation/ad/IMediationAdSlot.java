// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the mediation part of an ad slot.
package com.bytedance.sdk.openadsdk.mediation.ad;

import java.util.Map;

public interface IMediationAdSlot {
    boolean isMuted();

    Map<String, Object> getExtraObject();
}
