// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the mediation part of the init config.
package com.bytedance.sdk.openadsdk.mediation.init;

import java.util.Map;

public class MediationConfig {
    public String publisherDid;
    public Map<String, Object> localExtra;
    public boolean openAdnTest;
    public MediationConfigUserInfoForSegment segment;

    public static class Builder {
        private final MediationConfig c = new MediationConfig();

        public Builder setPublisherDid(String v) { c.publisherDid = v; return this; }
        public Builder setLocalExtra(Map<String, Object> v) { c.localExtra = v; return this; }
        public Builder setOpenAdnTest(boolean v) { c.openAdnTest = v; return this; }
        public Builder setMediationConfigUserInfoForSegment(MediationConfigUserInfoForSegment v) { c.segment = v; return this; }

        public MediationConfig build() {
            return c;
        }
    }
}
