// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): the SDK's start config.
package com.kwad.sdk.api;

public class SdkConfig {
    String appId;

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String v) { config.appId = v; return this; }
        public SdkConfig build() { return config; }
    }
}
