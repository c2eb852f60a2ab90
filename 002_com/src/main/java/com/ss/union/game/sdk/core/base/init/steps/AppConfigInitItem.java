/*
 * Loads the distributed app config in two passes: the last saved copy from shared preferences is
 * applied first, then a fresh copy is requested from the server with device RAM, CPU speed and
 * device ID. A successful response's inner data object is both saved under KEY_APP_CONFIG and
 * applied, so the next start's cache has the same shape that applyAppConfig reads. Each non-null
 * response is reported with its HTTP code and API status. finish() is called right after the
 * request is issued, without waiting for either callback.
 */
package com.ss.union.game.sdk.core.base.init.steps;

import android.text.TextUtils;
import android.util.Log;

import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.DeviceUtils;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.flow.FlowItem;
import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.common.util.reflect.ReflectException;
import com.ss.union.game.sdk.core.applog.AppLogManager;
import com.ss.union.game.sdk.core.applog.debug.AppLogDebugLogger;
import com.ss.union.game.sdk.core.base.config.AdnCheckConfigManager;
import com.ss.union.game.sdk.core.base.config.ConfigManager;
import com.ss.union.game.sdk.core.base.config.GameOptionConfig;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;
import com.ss.union.game.sdk.core.base.init.report.InitReporter;

import org.json.JSONObject;

public class AppConfigInitItem extends FlowItem {
    public static final String KEY_APP_CONFIG = "key_sp_app_config";

    @Override
    public void doIt() {
        String cache = SPUtils.getInstance().getString(KEY_APP_CONFIG, "");
        loadCachedConfig(cache);

        requestAppConfig(cache);

        finish();
    }

    private void loadCachedConfig(String cache) {
        // An empty cache, as on a first start, skips straight to the request; cached text that
        // fails to parse as JSON is dropped silently and the request still runs.
        if (TextUtils.isEmpty(cache)) {
            return;
        }
        try {
            applyAppConfig(new JSONObject(cache));
        } catch (Exception ignore) {
        }
    }

    private void requestAppConfig(String cachedConfig) {
        // Integer division drops the remainder: a max frequency of 2,400,000 gives 2400, and
        // 4,294,967,296 from getTotalMemory gives 4096.
        int cpuFreq = DeviceUtils.getCPUMaxFreqKHz() / 1000;
        long ramMem = DeviceUtils.getTotalMemory() / (1024 * 1024);
        ACoreRequestPost request = (ACoreRequestPost) CoreNetClient.post(CoreUrls.URL_DISTRIBUTION_CONFIG)
                .param("ram_mem", ramMem)
                .param("cpu_freq", cpuFreq)
                .param("device_id", AppLogManager.getInstance().getDid());
        request.api(new ICoreNetCallback() {
            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                handleNetSuccess((ACoreRequestPost) request, (CoreNetResponse<JSONObject, ACoreRequestPost>) response);
            }

            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                handleNetError((ACoreRequestPost) request, (CoreNetResponse<JSONObject, ACoreRequestPost>) response);
            }

            private void handleNetSuccess(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(request, response);
                // A null response reports nothing; a response with no body still reports its HTTP
                // code, with an empty status.
                if (response == null) {
                    return;
                }
                String apiStatus = "";
                if (response.data != null) {
                    JSONObject data = response.data.optJSONObject("data");
                    apiStatus = response.data.optString("status");
                    if (data != null) {
                        // Only the inner data object is cached, not the whole body, matching what
                        // loadCachedConfig later passes to applyAppConfig.
                        SPUtils.getInstance().put(KEY_APP_CONFIG, data.toString());
                        applyAppConfig(data);
                    }
                }
                InitReporter.reportAppConfig(response.httpCode, apiStatus);
            }

            private void handleNetError(ACoreRequestPost request, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(request, response);
                if (response == null) {
                    return;
                }
                String apiStatus = "";
                if (response.data != null) {
                    apiStatus = response.data.optString("status");
                }
                InitReporter.reportAppConfig(response.httpCode, apiStatus);
            }
        });
    }

    private void applyAppConfig(JSONObject param) {
        // Runs on both the cached and the fresh copy, so one start may apply config twice: first
        // from cache, then from the server.
        if (param == null) {
            return;
        }
        GameOptionConfig.GameOption.updateGameOption(param);
        AdnCheckConfigManager.parse(param);
        ConfigManager.AdConfig.parse(param);

        String clientBiddingConfig = ConfigManager.AdConfig.getClientBiddingConfig();
        // Nothing is forwarded when the bidding config is empty; the client-bidding manager is
        // reached by class name, so a build without it only logs the ReflectException.
        if (!TextUtils.isEmpty(clientBiddingConfig)) {
            try {
                Reflect.onClass("com.ss.union.game.sdk.ad.client_bidding.manager.CBConfigManager").call("initConfig", clientBiddingConfig);
            } catch (ReflectException e) {
                AppLogDebugLogger.log("updateAppConfig() " + Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public String toString() {
        return "AppConfigInit";
    }
}
