// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): how a native ad's video plays.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public boolean dataFlowAutoStart, videoSoundEnable;
    public int videoAutoPlayType;

    public static class Builder {
        private final KsAdVideoPlayConfig c = new KsAdVideoPlayConfig();

        public Builder dataFlowAutoStart(boolean v) { c.dataFlowAutoStart = v; return this; }
        public Builder videoSoundEnable(boolean v) { c.videoSoundEnable = v; return this; }
        public Builder videoAutoPlayType(int v) { c.videoAutoPlayType = v; return this; }
        public KsAdVideoPlayConfig build() { return c; }
    }
}
