// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): the init config and its builder.
package com.bytedance.sdk.openadsdk;

import com.bytedance.sdk.openadsdk.mediation.init.MediationConfig;

public class TTAdConfig {
    public String appId;
    public String appName;
    public boolean debug;
    public boolean useMediation;
    public boolean paid;
    public boolean allowShowNotify = true;
    public boolean useTextureView;
    public String data;
    public String keywords;
    public int[] directDownloadNetworkType;
    public TTCustomController customController;
    public MediationConfig mediationConfig;

    public static class Builder {
        private final TTAdConfig c = new TTAdConfig();

        public Builder appId(String v) { c.appId = v; return this; }
        public Builder appName(String v) { c.appName = v; return this; }
        public Builder debug(boolean v) { c.debug = v; return this; }
        public Builder useMediation(boolean v) { c.useMediation = v; return this; }
        public Builder paid(boolean v) { c.paid = v; return this; }
        public Builder allowShowNotify(boolean v) { c.allowShowNotify = v; return this; }
        public Builder useTextureView(boolean v) { c.useTextureView = v; return this; }
        public Builder data(String v) { c.data = v; return this; }
        public Builder keywords(String v) { c.keywords = v; return this; }
        public Builder directDownloadNetworkType(int... v) { c.directDownloadNetworkType = v; return this; }
        public Builder customController(TTCustomController v) { c.customController = v; return this; }
        public Builder setMediationConfig(MediationConfig v) { c.mediationConfig = v; return this; }

        public TTAdConfig build() {
            return c;
        }
    }
}
