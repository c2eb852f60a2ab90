/*
 * Declares a loaded native ad, which is either express-rendered (as isExpressAd reports) or
 * self-rendered from its feed info. Self-rendered ads are bound by registerView with the caller's
 * container, clickable and creative views and a view binder; express ads are rendered and then
 * shown in a parent or at activity margins. Separate listener interfaces cover clicks and
 * rendering, video playback, dislike choices, shake dismissal and app downloads.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.ss.union.game.sdk.ad.ad_mediation.bean.LGMediationFeedAdInfo;

import java.util.List;
import java.util.Map;

/**
 * A loaded native (feed) ad, express-rendered or self-rendered.
 */
public interface LGMediationAdNativeAd {
    boolean isReady();

    Map<String, Object> getMediaExtraInfo();

    String getSlotId();

    String getAdnName();

    String getEcpm();

    String getBestEcpm();

    void setGMShakeViewListener(NativeAdShakeViewListener listener);

    void setVideoCallback(VideoCallback callback);

    void registerView(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews, MediationViewBinder binder);

    /**
     * setNativeAdListener and setNativeCallback both take the same NativeCallback type.
     */
    void setNativeAdListener(NativeCallback callback);

    void destroy();

    void setDislikeCallback(Activity activity, DislikeCallback callback);

    ComplianceInfo getNativeAdAppInfo();

    int getInteractionType();

    int getAdImageMode();

    TTAdDislike getDislikeDialog(Activity activity);

    LGMediationFeedAdInfo getFeedAdInfo();

    void setNativeCallback(NativeCallback callback);

    void render();

    boolean isExpressAd();

    void showNativeAd(ViewGroup parent);

    void showNativeAd(Activity activity, int leftMargin, int topMargin);

    void setAppDownloadListener(NativeAdAppDownloadListener listener);

    boolean hasDislike();

    interface NativeCallback {
        void onAdClicked();

        void onAdShow();

        /**
         * Render success reports the rendered size as floats. Render failure reports the view,
         * then the message, then the code, which is the reverse of the banner callback's
         * code-then-message order.
         */
        void onRenderSuccess(float width, float height);

        void onRenderFail(View view, String msg, int code);
    }

    interface VideoCallback {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        /**
         * Passes the current position and the total duration as longs.
         */
        void onProgressUpdate(long current, long duration);

        void onVideoCompleted();
    }

    interface DislikeCallback {
        void onClose(int position, String value, boolean enforce);
    }

    interface NativeAdShakeViewListener {
        void onDismissed();
    }

    interface NativeAdAppDownloadListener {
        void onIdle();

        /**
         * The progress, pause and failure callbacks carry total and current byte counts plus file
         * and app names; the finished callback has only the total.
         */
        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }
}
