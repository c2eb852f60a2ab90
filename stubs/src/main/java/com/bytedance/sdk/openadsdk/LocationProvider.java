// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): a location handed to the SDK.
package com.bytedance.sdk.openadsdk;

public interface LocationProvider {
    double getLatitude();

    double getLongitude();
}
