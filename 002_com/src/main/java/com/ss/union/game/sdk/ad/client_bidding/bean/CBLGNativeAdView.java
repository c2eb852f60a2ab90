/*
 * Base for a client-bidding network's self-rendered native ad, extending the mediation's custom
 * native ad. Subclasses supply the creative's fields, the bid handling and the view binding
 * through the abstract members. The call* methods forward show, click and render failure to the
 * mediation. Video and download progress is only logged, tagged with getLGCustomRitId. The
 * lifecycle hooks do nothing unless a subclass overrides them.
 */
package com.ss.union.game.sdk.ad.client_bidding.bean;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A self-rendered native ad of a client-bidding network: the mediation reads its texts and images and
 * binds it to its layout with registerViewForInteraction; the view reports back through callNative*.
 */
public abstract class CBLGNativeAdView extends MediationCustomNativeAd {

    /** The image mode of the ad; value is the mediation's image-mode number. */
    public enum AdImageMode {
        /**
         * Unlike the express view's enum, this one has no vertical-video mode.
         */
        IMAGE_MODE_UNKNOWN(-1), IMAGE_MODE_SMALL_IMG(2), IMAGE_MODE_LARGE_IMG(3), IMAGE_MODE_GROUP_IMG(4), IMAGE_MODE_VIDEO(5);

        public final int value;

        AdImageMode(int value) {
            this.value = value;
        }
    }

    /**
     * Starts empty and nothing in this class adds to it; getDirectDownloadViews returns this same
     * list, so whatever a caller adds changes the ad's own state.
     */
    private final List<View> directDownloadViews = new ArrayList<>();

    public abstract AdImageMode getAdImageMode();
    public abstract int getDownloadStatus();
    public abstract double getStarRating();
    public abstract Map<String, Object> getMediaExtraInfo();
    public abstract String getLGCustomRitId();
    public abstract boolean isReadyStatus();
    /**
     * Receives the bid outcome. The express view declares the same method, and YlhInterstitialAd
     * shows one way to use it: a win notice carrying the price, or a loss notice carrying
     * lossReason.
     */
    public abstract void receiveBidResultInUIThread(boolean win, double price, int lossReason, Map<String, Object> extra);
    public abstract boolean hasDislike();
    public abstract String getSource();
    public abstract String getActionText();
    public abstract String getIconUrl();
    public abstract String getImageUrl();
    public abstract List<String> getImageList();
    public abstract int getImageHeight();
    public abstract int getImageWidth();
    public abstract int getVideoWidth();
    public abstract int getVideoHeight();
    public abstract int getInteractionType();
    public abstract String getPackageName();
    public abstract MediationNativeAdAppInfo getNativeAdAppInfo();
    public abstract void resumeAppDownload();
    public abstract void pauseAppDownload();

    @Override
    public abstract void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, MediationViewBinder binder);

    /**
     * Empty hook; a subclass overrides it to pause, resume or release its network's ad.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    /** Views that start an app download directly; the mediation's template has none. */
    public List<View> getDirectDownloadViews() {
        // Returns the live list, not a copy.
        return directDownloadViews;
    }

    /**
     * Detaches the view from its current parent so it can be added to another container; a null
     * view, or a parent that is not a ViewGroup, is left alone.
     */
    public static void removeSelfFromParent(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * These forward to the MediationCustomNativeAd callbacks, so the mediation records the
     * impression, the click or the failed render.
     */
    public void callNativeAdShow() { callShow(); }
    public void callNativeAdClick() { callClick(); }
    public void callNativeRenderFail(View view, String msg, int code) { callRenderFail(view, msg, code); }

    // Video and download states of a self-rendered ad: the mediation's template plays no video and
    // starts no download, so they are only logged.
    public void callNativeVideoStart() { event("video start"); }
    public void callNativeVideoPause() { event("video pause"); }
    public void callNativeVideoResume() { event("video resume"); }
    public void callNativeVideoCompleted() { event("video completed"); }
    /**
     * The code and message appear only in the log line.
     */
    public void callNativeVideoError(int code, String msg) { event("video error " + code + " " + msg); }
    public void callNativeOnIdle() { event("download idle"); }
    /**
     * The byte counts and names are ignored; only the state is logged.
     */
    public void callNativeOnDownloadActive(long total, long current, String fileName, String appName) { event("download active"); }
    public void callNativeOnDownloadPaused(long total, long current, String fileName, String appName) { event("download paused"); }
    public void callNativeOnDownloadFailed(long total, long current, String fileName, String appName) { event("download failed"); }
    public void callNativeOnDownloadFinished(long total, String fileName, String appName) { event("download finished"); }
    public void callNativeOnInstalled(String fileName, String appName) { event("installed"); }

    private void event(String what) {
        // Every line carries the placement id, for example "native 123_0: video start" for the
        // first ad of placement 123 as KsNativeExpressAd names it.
        AdLogger.log("native " + getLGCustomRitId() + ": " + what);
    }
}
