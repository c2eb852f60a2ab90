// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): loads one placeholder native ad,
// self-rendered (feed) or express.
package com.baidu.mobads.sdk.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import stub.ads.PlaceholderAds;

public class BaiduNativeManager {
    public interface FeedAdListener {
        void onLpClosed();
        void onNativeFail(int errorCode, String message);
        void onNativeLoad(List<NativeResponse> list);
        void onNoAd(int errorCode, String message);
        void onVideoDownloadFailed();
        void onVideoDownloadSuccess();
    }

    public interface ExpressAdListener {
        void onLpClosed();
        void onNativeFail(int errorCode, String message);
        void onNativeLoad(List<ExpressResponse> list);
        void onNoAd(int errorCode, String message);
        void onVideoDownloadFailed();
        void onVideoDownloadSuccess();
    }

    private final Context context;
    private final String placementId;
    public boolean cacheVideoOnlyWifi;

    public BaiduNativeManager(Context context, String placementId) {
        this(context, placementId, false);
    }

    public BaiduNativeManager(Context context, String placementId, boolean express) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setCacheVideoOnlyWifi(boolean v) { cacheVideoOnlyWifi = v; }

    private String refuse() {
        if (!BDAdConfig.started()) return "sdk not started";
        return PlaceholderAds.fills(placementId) ? null : "no ad: empty placement id";
    }

    /**
     * Answers with one placeholder ad or a fixed 3040 no-ad error, making no request; the Baidu
     * SDK fetches ads from its servers.
     */
    public void loadFeedAd(RequestParameters params, FeedAdListener listener) {
        String error = refuse();
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onNoAd(3040, error);
                return;
            }
            List<NativeResponse> list = new ArrayList<>();
            list.add(new NativeResponse(placementId));
            listener.onNativeLoad(list);
        });
    }

    public void loadExpressAd(RequestParameters params, ExpressAdListener listener) {
        String error = refuse();
        PlaceholderAds.post(() -> {
            if (error != null) {
                listener.onNoAd(3040, error);
                return;
            }
            List<ExpressResponse> list = new ArrayList<>();
            list.add(new ExpressResponse(context, placementId, params.getWidth(), params.getHeight()));
            listener.onNativeLoad(list);
        });
    }
}
