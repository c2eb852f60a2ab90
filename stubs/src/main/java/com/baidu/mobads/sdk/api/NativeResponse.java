// Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api, closed ad SDK): a placeholder self-rendered native
// ad: a large-image landing-page ad. The container the app registers reports the exposure once on screen,
// the registered views report clicks.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import stub.ads.PlaceholderAds;

public class NativeResponse extends BdAd {
    public interface AdInteractionListener {
        void onADExposed();
        void onAdClick();
        void onAdUnionClick();
        void onADExposureFailed(int reason);
        void onADStatusChanged();
    }

    NativeResponse(String placementId) {
        super(placementId);
        loaded = true;
    }

    public boolean isAdAvailable(Context context) { return !shown; }
    public int getStyleType() { return 28; }
    public int getDownloadStatus() { return -1; }
    public List<DislikeEvent> getDislikeList() { return new ArrayList<>(); }
    public String getTitle() { return "百度广告 " + placementId; }
    public String getDesc() { return "placeholder ad"; }
    public String getPublisher() { return "baidu"; }
    public String getBrandName() { return "baidu"; }
    public String getActButtonString() { return "查看详情"; }
    public String getIconUrl() { return ""; }
    public String getImageUrl() { return ""; }
    public List<String> getMultiPicUrls() { return new ArrayList<>(); }
    public int getMainPicWidth() { return 0; }
    public int getMainPicHeight() { return 0; }
    public int getContainerWidth() { return 0; }
    public int getContainerHeight() { return 0; }
    public int getAdActionType() { return 1; }
    public String getAppPackage() { return ""; }
    public long getAppSize() { return 0; }
    public String getAppPermissionLink() { return ""; }
    public String getAppPrivacyLink() { return ""; }
    public String getAppVersion() { return ""; }
    public String getAppFunctionLink() { return ""; }
    public String getBaiduLogoUrl() { return null; }
    public String getAdLogoUrl() { return null; }
    public String getVideoUrl() { return null; }
    public void resumeAppDownload() { }
    public void pauseAppDownload() { }

    public void registerViewForInteraction(View container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        PlaceholderAds.onClicks(clickViews, listener::onAdClick);
        PlaceholderAds.onClicks(creativeViews, listener::onAdClick);
        PlaceholderAds.whenShown(container, () -> {
            shown = true;
            listener.onADExposed();
        });
    }
}
