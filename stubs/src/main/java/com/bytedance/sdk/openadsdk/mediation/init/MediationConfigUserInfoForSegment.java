// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): user info for traffic segments.
package com.bytedance.sdk.openadsdk.mediation.init;

public class MediationConfigUserInfoForSegment {
    public String userId;
    public String channel;
}
