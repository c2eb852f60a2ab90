// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): how a full-screen ad plays.
package com.kwad.sdk.api;

public class KsVideoPlayConfig {
    public static class Builder {
        public KsVideoPlayConfig build() { return new KsVideoPlayConfig(); }
    }
}
