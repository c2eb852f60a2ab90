// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): init and start of the SDK.
// start succeeds once init has been given a config with an app id; loads made while it is not
// started fail.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

import com.bytedance.sdk.openadsdk.mediation.IMediationManager;

import java.util.HashMap;
import java.util.Map;

public final class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    static Context context;
    static TTAdConfig config;
    static volatile boolean started;
    static String publisherDid;
    private static final TTAdManager MANAGER = new TTAdManager();
    private static final IMediationManager MEDIATION = new IMediationManager() {
        @Override
        public void setPulisherDid(String did) {
            publisherDid = did;
        }

        @Override
        public Map<String, Object> getMediationExtraInfo() {
            Map<String, Object> map = new HashMap<>();
            map.put("gm_usb", "{\"publisher_did\":\"" + (publisherDid == null ? "" : publisherDid) + "\"}");
            return map;
        }
    };

    public static void init(Context ctx, TTAdConfig cfg) {
        context = ctx;
        config = cfg;
    }

    public static void start(Callback callback) {
        if (config == null || config.appId == null) {
            started = false;
            callback.fail(4000, "init was not called with an app id");
            return;
        }
        if (config.mediationConfig != null && config.mediationConfig.publisherDid != null) {
            publisherDid = config.mediationConfig.publisherDid;
        }
        started = true;
        callback.success();
    }

    public static boolean isSdkReady() {
        return started;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /** Null until the SDK has started. */
    public static IMediationManager getMediationManager() {
        return started ? MEDIATION : null;
    }

    /** Only the custom data is taken from an update. */
    public static void updateAdConfig(TTAdConfig update) {
        if (config != null && update != null) {
            config.data = update.data;
        }
    }

    public static TTAdConfig getConfig() {
        return config;
    }

    public static String getPublisherDid() {
        return publisherDid;
    }
}
