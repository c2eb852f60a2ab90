// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): what every Kuaishou ad gives.
package com.kwad.sdk.api;

import java.util.Map;

public interface BaseKSAd {
    Map<String, Object> getMediaExtraInfo();
}
