// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): the SDK's start. The load manager is there once
// the SDK has started with an app id.
package com.kwad.sdk.api;

import android.content.Context;

public final class KsAdSDK {
    static volatile KsLoadManager loadManager;
    public static volatile boolean personalRecommend = true;

    public static void init(Context context, SdkConfig config) {
        if (config != null && config.appId != null && !config.appId.isEmpty()) {
            loadManager = new KsLoadManager(context);
        }
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    public static void setPersonalRecommend(boolean on) {
        personalRecommend = on;
    }
}
