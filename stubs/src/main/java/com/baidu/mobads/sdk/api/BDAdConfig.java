// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): the SDK's start. init() starts it
// with the app id and tells the listener; loads made before it fail.
package com.baidu.mobads.sdk.api;

import android.content.Context;

public class BDAdConfig {
    public interface BDAdInitListener {
        void success();

        void fail();
    }

    static volatile String startedAppId;
    private String appsid;
    private BDAdInitListener listener;

    public void init() {
        boolean ok = appsid != null && !appsid.isEmpty();
        if (ok) startedAppId = appsid;
        if (listener != null) {
            if (ok) listener.success();
            else listener.fail();
        }
    }

    static boolean started() {
        return startedAppId != null;
    }

    public static class Builder {
        private final BDAdConfig config = new BDAdConfig();

        public Builder setAppsid(String v) { config.appsid = v; return this; }
        /**
         * setDialogParams, setDebug and setWXAppid drop their argument in this stub; the Baidu SDK
         * builder applies them.
         */
        public Builder setDialogParams(BDDialogParams v) { return this; }
        public Builder setDebug(boolean v) { return this; }
        public Builder setWXAppid(String v) { return this; }
        public Builder setBDAdInitListener(BDAdInitListener v) { config.listener = v; return this; }

        public BDAdConfig build(Context context) {
            return config;
        }
    }
}
