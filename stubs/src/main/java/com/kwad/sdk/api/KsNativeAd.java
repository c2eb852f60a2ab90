// Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api, closed ad SDK): a placeholder self-rendered native ad (a
// landing-page image ad): the registered container reports the show once on screen, the registered views
// report clicks.
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import stub.ads.PlaceholderAds;

public class KsNativeAd extends KsAd {
    public interface AdInteractionListener {
        void onAdShow(KsNativeAd ad);
        void onAdClicked(View view, KsNativeAd ad);
        void onDownloadTipsDialogShow();
        void onDownloadTipsDialogDismiss();
        boolean handleDownloadDialog(DialogInterface.OnClickListener listener);
    }

    public interface VideoPlayListener {
        void onVideoPlayStart();
        void onVideoPlayPause();
        void onVideoPlayResume();
        void onVideoPlayComplete();
        void onVideoPlayError(int code, int extra);
        void onVideoPlayReady();
    }

    KsNativeAd(long posId) {
        super(posId);
    }

    public void registerViewForInteraction(Activity activity, ViewGroup container, List<View> clickViews, AdInteractionListener listener) {
        if (clickViews != null) {
            for (View v : clickViews) {
                if (v != null) v.setOnClickListener(c -> listener.onAdClicked(c, this));
            }
        }
        PlaceholderAds.whenShown(container, () -> {
            shown = true;
            listener.onAdShow(this);
        });
    }

    public String getAdSourceLogoUrl(int type) { return null; }
    public View getVideoView(Context context, KsAdVideoPlayConfig config) { return null; }
    /**
     * These two setters keep nothing in this stub, so neither listener is ever called; the
     * Kuaishou SDK reports video and download events to them.
     */
    public void setVideoPlayListener(VideoPlayListener listener) { }
    public void setDownloadListener(KsApkDownloadListener listener) { }
    public void reportAdVideoPlayStart() { }
    public void reportAdVideoPlayEnd() { }
    public int getInteractionType() { return 2; }
    public int getMaterialType() { return 2; }
    public String getAppName() { return "快手广告 " + posId; }
    public String getAdDescription() { return "placeholder ad"; }
    public float getAppScore() { return 0; }
    public String getAppIconUrl() { return ""; }
    public List<KsImage> getImageList() {
        List<KsImage> list = new ArrayList<>();
        list.add(new KsImage("", 0, 0));
        return list;
    }
    public String getActionDescription() { return "查看详情"; }
    public String getCorporationName() { return "kuaishou"; }
    public String getAppPackageName() { return ""; }
    public String getPermissionInfoUrl() { return null; }
    public String getAppPrivacyUrl() { return null; }
    public String getIntroductionInfoUrl() { return null; }
    public String getAppVersion() { return null; }
    public long getAppPackageSize() { return 0; }
    public int getVideoWidth() { return 0; }
    public int getVideoHeight() { return 0; }
}
