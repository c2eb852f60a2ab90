/*
 * Adapts one Baidu NativeResponse into the mediation layer's CBLGNativeAdView so the
 * client-bidding code can read its fields, report the bid outcome and bind it to the app's views.
 * Getters read from the response and turn a null response into empty strings, zeros, null lists or
 * fixed defaults. They also translate Baidu's numeric style, download and action codes into
 * mediation values. registerViewForInteraction does the view work: it fills the logo slot,
 * registers the container with Baidu so exposure and click events come back through the
 * callNative* callbacks, and, for video-style ads, mounts an XNativeView player in the media slot.
 * All logging goes through BDLogger, tagged with the rit ID.
 */
package com.ss.union.game.sdk.ad.bd;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobads.sdk.api.DislikeEvent;
import com.baidu.mobads.sdk.api.INativeVideoListener;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XNativeView;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.ss.union.game.sdk.ad.ad_mediation.DownloadImageTask;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;
import com.ss.union.game.sdk.common.util.StringUtils;

import java.util.List;
import java.util.Map;

public class BaiduNativeAdView extends CBLGNativeAdView {


    /**
     * Can be null: most getters below check it and fall back to empty, zero or default values.
     */
    public final NativeResponse nativeResponse;
    public final Context context;
    public final AdSlot adSlot;
    /**
     * Used to tag log lines and returned by getLGCustomRitId; BaiduNativeExpressAd builds it as
     * the placement ID plus an index suffix.
     */
    public final String ritId;

    public BaiduNativeAdView(Context context, NativeResponse nativeResponse, String ritId, AdSlot adSlot) {
        this.nativeResponse = nativeResponse;
        this.context = context;
        this.adSlot = adSlot;
        this.ritId = ritId;
    }

    @Override
    public AdImageMode getAdImageMode() {
        // Starts as unknown, which is also the result for a null response or any unlisted style
        // type; for example, style type 34 hits the small-image case, while style type 31 falls
        // through to default and stays unknown.
        AdImageMode adImageMode = AdImageMode.IMAGE_MODE_UNKNOWN;
        if (nativeResponse != null) {
            int styleType = nativeResponse.getStyleType();

            switch (styleType) {
                case 28:
                case 29:
                case 30:
                    adImageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
                    break;
                case 33:
                case 34:
                    adImageMode = AdImageMode.IMAGE_MODE_SMALL_IMG;
                    break;
                case 35:
                case 36:
                    adImageMode = AdImageMode.IMAGE_MODE_GROUP_IMG;
                    break;
                case 37:
                case 41:
                    adImageMode = AdImageMode.IMAGE_MODE_VIDEO;
                    break;
                default:
                    break;
            }
        }
        log("getAdImageMode = " + adImageMode);
        return adImageMode;
    }


    @Override
    public int getDownloadStatus() {
        // Maps Baidu's download status to the mediation download status codes
        int downloadStatus = 1;

        // A null response keeps the starting value 1. Otherwise -1 and 101 to 104 are mapped case
        // by case, and any other value from 0 to 100 becomes 2: status 57 misses every case,
        // passes the range check and returns 2, while 150 or -5 leave the result at 1.
        if (nativeResponse != null) {
            int status = nativeResponse.getDownloadStatus();
            switch (status) {
                case -1:
                    downloadStatus = 0;
                    break;
                case 101:
                    downloadStatus = 5;
                    break;
                case 102:
                    downloadStatus = 3;
                    break;
                case 103:
                    downloadStatus = 6;
                    break;
                case 104:
                    downloadStatus = 4;
                    break;
                default:
                    if (status >= 0 && status <= 100) {
                        downloadStatus = 2;
                    }
                    break;
            }
        }
        return downloadStatus;

    }

    @Override
    public double getStarRating() {
        // Fixed value; the response is not consulted for a rating.
        return 5.0d;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return null;
    }

    @Override
    public String getLGCustomRitId() {
        return ritId;
    }

    @Override
    public boolean isReadyStatus() {
        if (nativeResponse == null) {
            return false;
        }
        // Readiness is decided by Baidu's isAdAvailable against the context stored at
        // construction.
        return nativeResponse.isAdAvailable(context);
    }

    @Override
    public double getECPM() {
        double ecpm = 0.0d;
        if (nativeResponse != null) {
            try {
                // The ECPM level arrives as a string; text that does not parse as a number leaves
                // ecpm at 0.
                ecpm = Double.parseDouble(nativeResponse.getECPMLevel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        log("getECPM = " + ecpm);
        // Negative values are clamped to zero only after logging, so the log can show a number the
        // caller never sees: "-3" logs -3.0 and returns 0.0.
        return ecpm < 0.0d ? 0.0d : ecpm;
    }

    @Override
    public void receiveBidResultInUIThread(boolean winBid, double price, int loseReason, Map<String, Object> adNetworkData) {
        log("receiveBidResult = " + winBid);
        if (nativeResponse != null) {
            if (winBid) {
                // On a win, the price sent to Baidu comes from BDBiddingResultUtils.getWinECpm
                // using this ad's rit ID and clamped ECPM rather than the price argument; on a
                // loss, the mediation lose reason is translated by getFailReason.
                nativeResponse.biddingSuccess(String.valueOf(BDBiddingResultUtils.getWinECpm(ritId, getECPM())));
            } else {
                nativeResponse.biddingFail(BDBiddingResultUtils.getFailReason(loseReason));
            }
        } else {
            log("receiveBidResultInUIThread KSNativeExpressAdView is null");
        }
    }

    @Override
    public void renderInUIThread() {
        log("renderInUIThread");
    }

    @Override
    public View getExpressView() {
        log("getExpressView");
        return null;
    }

    @Override
    public boolean hasDislike() {
        log("hasDislike = true");
        // Returns false only when the response has a non-empty dislike list whose first entry
        // exists and has dislike type 0. A null response, a missing or empty list, a null first
        // entry or any other type returns true. The first entry is cast to DislikeEvent.
        return nativeResponse == null
                || nativeResponse.getDislikeList() == null
                || nativeResponse.getDislikeList().size() <= 0
                || nativeResponse.getDislikeList().get(0) == null
                || ((DislikeEvent) nativeResponse.getDislikeList().get(0)).getDislikeType() != 0;
    }

    @Override
    public String getTitle() {
        String title = null;
        if (nativeResponse != null) {
            title = nativeResponse.getTitle();
        }

        log("getTitle = " + title);

        // A null title becomes an empty string, so callers can use the value without a null check.
        return title == null ? "" : title;
    }

    @Override
    public String getDescription() {

        String description = null;
        if (nativeResponse != null) {
            description = nativeResponse.getDesc();
        }

        log("getDescription = " + description);


        return description == null ? "" : description;
    }

    @Override
    public String getSource() {
        if (nativeResponse == null) {
            return "";
        }
        // Prefers the publisher name and falls back to the brand name when the publisher is null
        // or empty; the fallback is returned as it is.
        String source = nativeResponse.getPublisher();
        if (StringUtils.isEmpty(source)) {
            source = nativeResponse.getBrandName();
        }
        return source;
    }

    @Override
    public String getActionText() {
        if (nativeResponse == null) {
            return "";
        }
        return nativeResponse.getActButtonString();
    }

    @Override
    public String getIconUrl() {
        if (nativeResponse == null) {
            return "";
        }
        return nativeResponse.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        if (nativeResponse == null) {
            return "";
        }
        return nativeResponse.getImageUrl();
    }

    @Override
    public List<String> getImageList() {
        if (nativeResponse == null) {
            return null;
        }
        // Unlike the string getters, a null response yields null here rather than an empty value.
        return nativeResponse.getMultiPicUrls();
    }

    @Override
    public int getImageHeight() {

        if (nativeResponse == null) {
            return 0;
        }
        return nativeResponse.getMainPicHeight();
    }

    @Override
    public int getImageWidth() {

        if (nativeResponse == null) {
            return 0;
        }
        return nativeResponse.getMainPicWidth();
    }

    @Override
    public int getVideoWidth() {

        if (nativeResponse == null) {
            return 0;
        }
        // Video size is taken from the response's container dimensions.
        return nativeResponse.getContainerWidth();
    }

    @Override
    public int getVideoHeight() {

        if (nativeResponse == null) {
            return 0;
        }
        return nativeResponse.getContainerHeight();
    }

    @Override
    public int getInteractionType() {
        // Action type 2 maps to 4; every other action type, and a null response, maps to 3.
        return nativeResponse != null && nativeResponse.getAdActionType() == 2 ?
                4 : 3;

    }

    @Override
    public String getPackageName() {

        if (nativeResponse == null) {
            return "";
        }
        return nativeResponse.getAppPackage();
    }

    @Override
    public MediationNativeAdAppInfo getNativeAdAppInfo() {


        // A new object is built on each call; with a null response its fields are left unset.
        MediationNativeAdAppInfo appInfo = new MediationNativeAdAppInfo();

        if (nativeResponse != null) {
            appInfo.setAppName(nativeResponse.getBrandName());
            appInfo.setAuthorName(nativeResponse.getPublisher());
            appInfo.setPackageSizeBytes(nativeResponse.getAppSize());
            appInfo.setPermissionsUrl(nativeResponse.getAppPermissionLink());
            appInfo.setPrivacyAgreement(nativeResponse.getAppPrivacyLink());
            appInfo.setVersionName(nativeResponse.getAppVersion());
            appInfo.setFunctionDescUrl(nativeResponse.getAppFunctionLink());
        }
        return appInfo;
    }

    @Override
    public void resumeAppDownload() {
        if (nativeResponse == null) {
            return;
        }
        nativeResponse.resumeAppDownload();
    }

    @Override
    public void pauseAppDownload() {
        if (nativeResponse == null) {
            return;
        }
        nativeResponse.pauseAppDownload();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void registerViewForInteraction(ViewGroup viewGroup, List<View> clickViews, List<View> creativeViews, MediationViewBinder binder) {
        // All view work is wrapped in a Runnable passed to
        // CBThreadUtils.runOnUIThreadByThreadPool; the method itself touches no views.
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                FrameLayout adContainer = null;
                // Only a FrameLayout container is used. Any other ViewGroup, or null, leaves
                // adContainer null, which skips the logo, the Baidu registration and the video
                // player.
                if (viewGroup != null && viewGroup instanceof FrameLayout) {
                    adContainer = (FrameLayout) viewGroup;
                }

                View adlogoClickView = null;
                if (adContainer != null) {
                    adlogoClickView = adContainer.findViewById(binder.logoLayoutId);
                }
                // The logo slot is found by the binder's logoLayoutId and made visible. A
                // ViewGroup slot gets a built logo row and an ImageView slot gets one downloaded
                // image; any other view type is only made visible.
                if (adlogoClickView != null) {
                    adlogoClickView.setVisibility(View.VISIBLE);
                    if (adlogoClickView instanceof ViewGroup) {
                        ViewGroup logoClickView = (ViewGroup) adlogoClickView;
                        // Builds a centred horizontal row: a 15x15 dp image for the Baidu logo
                        // followed by a 25x13 dp image for the ad logo, each filled by its own
                        // DownloadImageTask from a URL the response supplies.
                        LinearLayout logoLayout = new LinearLayout(context);
                        logoLayout.setGravity(Gravity.CENTER);
                        logoLayout.setOrientation(LinearLayout.HORIZONTAL);
                        logoLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        ImageView brandImageView = new ImageView(context);
                        brandImageView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(context, 15), dpToPx(context, 15)));
                        logoLayout.addView(brandImageView);

                        ImageView brandDescImageView = new ImageView(context);
                        brandDescImageView.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(context, 25), dpToPx(context, 13)));
                        logoLayout.addView(brandDescImageView);

                        DownloadImageTask brandImageTask = new DownloadImageTask(brandImageView);
                        brandImageTask.execute(nativeResponse.getBaiduLogoUrl());

                        DownloadImageTask brandDescImageTask = new DownloadImageTask(brandDescImageView);
                        brandDescImageTask.execute(nativeResponse.getAdLogoUrl());

                        // Existing children are cleared before the row is added, so repeated calls
                        // do not stack logos; the slot is then resized to 38x13 dp.
                        logoClickView.removeAllViews();
                        ViewGroup.LayoutParams logoClickViewParam = logoClickView.getLayoutParams();
                        logoClickViewParam.width = dpToPx(context, 38);
                        logoClickViewParam.height = dpToPx(context, 13);
                        logoClickView.setLayoutParams(logoClickViewParam);
                        logoClickView.addView(logoLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    } else if (adlogoClickView instanceof ImageView) {
                        ImageView adLogo = (ImageView) adlogoClickView;
                        DownloadImageTask adDownloadImageTask = new DownloadImageTask(adLogo);
                        // An ImageView slot gets its image from a fixed URL rather than from the
                        // response.
                        adDownloadImageTask.execute("https://cdn.example/obj/developer-platform-public/baiduLogo.png");
                    }
                }
                if (nativeResponse != null && adContainer != null) {

                    // Registers the container and both view lists with Baidu. Exposure reports a
                    // show, a click reports a click, and a failed exposure reports a render
                    // failure with Baidu's reason code; union clicks and status changes are only
                    // logged.
                    nativeResponse.registerViewForInteraction(adContainer, clickViews, creativeViews, new NativeResponse.AdInteractionListener() {
                        @Override
                        public void onADExposed() {

                            logMessage(BaiduNativeAdView.this, "onADExposed");

                            callNativeAdShow();
                        }

                        @Override
                        public void onAdClick() {
                            logMessage(BaiduNativeAdView.this, "onAdClick");
                            callNativeAdClick();
                        }

                        @Override
                        public void onAdUnionClick() {
                            logMessage(BaiduNativeAdView.this, "onAdUnionClick");

                        }

                        @Override
                        public void onADExposureFailed(int reason) {
                            logMessage(BaiduNativeAdView.this, "onADExposureFailed, code = " + reason);
                            callNativeRenderFail(viewGroup, CBAdErrorCode.VIDEO_ERROR.msg, reason);
                        }

                        @Override
                        public void onADStatusChanged() {
                            logMessage(BaiduNativeAdView.this, "onADStatusChanged");
                        }
                    });

                }


                // Past this point the response must be present, because its video URL is read.
                if (nativeResponse == null) {
                    logMessage(BaiduNativeAdView.this, "nativeResponse is null");
                    return;
                }
                // A player is mounted only when the response has a non-empty video URL, the
                // container holds a view with the binder's mediaViewId, and the recomputed image
                // mode is video, which happens for style types 37 and 41.
                if (!TextUtils.isEmpty(nativeResponse.getVideoUrl())) {
                    FrameLayout videoContainer = null;
                    if (adContainer != null) {
                        videoContainer = adContainer.findViewById(binder.mediaViewId);
                    }

                    // the video player is only added for the video image mode (value 5)
                    if (videoContainer == null
                            || getAdImageMode().value != AdImageMode.IMAGE_MODE_VIDEO.value) {
                        return;
                    }

                    XNativeView videoView = new XNativeView(context);

                    // Playback is muted by default; only a mediation ad slot on the AdSlot can
                    // override this through isMuted.
                    boolean mute = true;
                    if (adSlot != null && adSlot.getMediationAdSlot() != null) {
                        mute = adSlot.getMediationAdSlot().isMuted();

                    }
                    videoView.setNativeItem(nativeResponse);
                    videoView.setVideoMute(mute);
                    // Maps each player event to the matching callNativeVideo* callback; errors are
                    // reported with code 80004 and a fixed message.
                    videoView.setNativeVideoListener(new INativeVideoListener() {
                        @Override
                        public void onCompletion() {
                            logMessage(BaiduNativeAdView.this, "onCompletion");
                            callNativeVideoCompleted();
                        }

                        @Override
                        public void onError() {
                            logMessage(BaiduNativeAdView.this, "onError");
                            callNativeVideoError(80004, "baidu setNativeVideoListener onError");
                        }

                        @Override
                        public void onPause() {
                            logMessage(BaiduNativeAdView.this, "onPause");
                            callNativeVideoPause();

                        }

                        @Override
                        public void onRenderingStart() {
                            logMessage(BaiduNativeAdView.this, "onRenderingStart");
                            callNativeVideoStart();
                        }

                        @Override
                        public void onResume() {
                            logMessage(BaiduNativeAdView.this, "onResume");
                            callNativeVideoResume();
                        }
                    });
                    // Old children of the media slot are removed so the player alone fills it at
                    // match-parent size.
                    videoContainer.removeAllViews();

                    videoContainer.addView(videoView,
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.MATCH_PARENT);
                    // Taps on the player count as ad clicks, the same as onAdClick.
                    videoView.setNativeViewClickListener(new XNativeView.INativeViewClickListener() {
                        @Override
                        public void onNativeViewClick(XNativeView xNativeView) {
                            logMessage(BaiduNativeAdView.this, "onNativeViewClick");
                            callNativeAdClick();

                        }
                    });


                    // render is called last, once the player holds the response, the mute flag and
                    // the listeners and is attached to the media slot.
                    videoView.render();


                }
            }
        });

    }

    /**
     * Static helper that lets the anonymous listeners log through this instance's private log
     * method.
     */
    public static void logMessage(BaiduNativeAdView object, String message) {
        object.log(message);
    }

    private void log(String message) {
        // Each message is tagged with the component name and this ad's rit ID.
        BDLogger.log("BDNativeAdView ", ritId, message);
    }

    public static int dpToPx(Context context, float dpValue) {
        if (context == null || context.getResources() == null || context.getResources().getDisplayMetrics() == null) {
            return 0;
        }
        // Scales by screen density and adds 0.5 before truncating, which rounds to the nearest
        // pixel: at density 2.75, 15 dp gives 15*2.75+0.5 = 41.75, returned as 41. Returns 0 when
        // the context or its display metrics are unavailable.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Accepts style types 28 to 30 and 33 to 37; 41 and every other value return false.
     */
    public static boolean isSupportedStyleType(int styleType) {
        switch (styleType) {
            case 28:
            case 29:
            case 30:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
                return true;
        }
        return false;
    }
}
