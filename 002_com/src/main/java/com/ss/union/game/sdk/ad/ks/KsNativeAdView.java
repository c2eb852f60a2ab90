/*
 * Adapts one already-loaded native ad from the com.kwad ad SDK to the mediation layer's native ad
 * view. The constructor fixes the context, ad, ritId and slot, and the getters read title, images,
 * app info, price and sizes straight from the ad, substituting empty strings or zero when it is
 * null. registerViewForInteraction does the binding work in a Runnable for the UI thread: it
 * registers click views, fills the logo view, inserts the video view for video material, and for
 * download-type ads installs a listener that records progress in downloadState. getDownloadStatus
 * later translates that field, so it reflects only events received after registration.
 */
package com.ss.union.game.sdk.ad.ks;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsApkDownloadListener;
import com.kwad.sdk.api.KsImage;
import com.kwad.sdk.api.KsNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.DownloadImageTask;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdUtil;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 快手信息流*/

public class KsNativeAdView extends CBLGNativeAdView {

    /**
     * Used to find the Activity for click registration and to create the logo ImageView and the
     * video view.
     */
    public final Context context;
    public final String ritId;
    /**
     * Fixed at construction; the null checks in most getters guard against a null ad being passed
     * in.
     */
    public final KsNativeAd ksNativeAd;
    /**
     * Read only for its mute setting when the video play config is built; may be null, which
     * leaves sound off.
     */
    public final AdSlot adSlot;
    /**
     * Written only by the download listener installed in registerViewForInteraction; it starts at
     * 0 and is read by getDownloadStatus.
     */
    public int downloadState;

    public KsNativeAdView(Context context, KsNativeAd ksNativeAd, String ritId, AdSlot adSlot) {
        this.ksNativeAd = ksNativeAd;
        this.context = context;
        this.adSlot = adSlot;
        this.ritId = ritId;
    }

    @Override
    public void renderInUIThread() {
        // Nothing is rendered here; all view work happens in registerViewForInteraction.
        log("renderInUIThread");
    }

    @Override
    public void registerViewForInteraction(final ViewGroup viewGroup,
                                           final List<View> clickViews,
                                           final List<View> creativeViews,
                                           final MediationViewBinder mediationViewBinder) {
        // The work is wrapped in a Runnable for CBThreadUtils so that registration and view
        // changes happen on the UI thread rather than in the calling thread.
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                // Only a FrameLayout container is accepted because the registration and the media
                // lookup below cast to it; any other container, or a null ad, leaves everything
                // unbound.
                if (ksNativeAd != null && viewGroup instanceof FrameLayout) {
                    final KsNativeAd.AdInteractionListener adInteractionListener = new KsNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdShow(KsNativeAd ksNativeAd) {
                            logMessage(KsNativeAdView.this,"onAdShow");
                            callNativeAdShow();
                        }

                        @Override
                        public void onAdClicked(View view, KsNativeAd ksNativeAd) {
                            logMessage(KsNativeAdView.this,"onAdClicked");
                            callNativeAdClick();
                        }

                        @Override
                        public void onDownloadTipsDialogShow() {
                            logMessage(KsNativeAdView.this,"onDownloadTipsDialogShow");
                        }

                        @Override
                        public void onDownloadTipsDialogDismiss() {
                            logMessage(KsNativeAdView.this,"onDownloadTipsDialogDismiss");
                        }

                        @Override
                        public boolean handleDownloadDialog(DialogInterface.OnClickListener onClickListener) {
                            return false;
                        }
                    };
                    // When both lists exist the creative views are appended into the caller's
                    // clickViews list itself and that list is registered; with only creativeViews
                    // a new copy is registered, and with neither an empty list is.
                    List<View> list = new ArrayList<>();
                    if (clickViews != null && creativeViews != null) {
                        clickViews.addAll(creativeViews);
                    } else if (creativeViews != null) {
                        list.addAll(creativeViews);
                    }
                    // Registration needs an Activity derived from the stored context; if none is
                    // found no show or click listener is attached, yet the logo, media and
                    // download setup below still run.
                    Activity activity = AdUtil.getActivity(context);
                    if (activity != null) {
                        ksNativeAd.registerViewForInteraction(activity, (FrameLayout) viewGroup, clickViews == null ? list : clickViews, adInteractionListener);
                    } else {
                        logMessage(KsNativeAdView.this,"activity is null");
                    }
                    // The logo URL from getAdSourceLogoUrl(1) is downloaded asynchronously, either
                    // into a new ImageView placed inside the logoLayoutId view when that is a
                    // container, or straight into it when it is an ImageView.
                    if (ksNativeAd.getAdSourceLogoUrl(1) != null) {
                        View view = null;
                        if (viewGroup != null) {
                            view = viewGroup.findViewById(mediationViewBinder.logoLayoutId);
                        }
                        if (view != null) {
                            view.setVisibility(View.VISIBLE);
                            if (view instanceof ViewGroup) {
                                ViewGroup adLogoViewContainer = (ViewGroup) view;
                                // Old children are removed first so registering the same layout
                                // again does not stack several logo images.
                                adLogoViewContainer.removeAllViews();
                                ImageView imageView = new ImageView(context);
                                new DownloadImageTask(imageView).execute(ksNativeAd.getAdSourceLogoUrl(1));
                                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                                adLogoViewContainer.addView(imageView);
                            } else if (view instanceof ImageView) {
                                ImageView adLogoView = (ImageView) view;
                                new DownloadImageTask(adLogoView).execute(ksNativeAd.getAdSourceLogoUrl(1));
                                adLogoView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                        }
                    }
                    // The cast assumes the view found by mediaViewId, when present, is a
                    // ViewGroup; if it is absent no video is attached.
                    ViewGroup mediaViewContainer = (ViewGroup) ((FrameLayout) viewGroup).
                            findViewById(mediationViewBinder.mediaViewId);
                    if (mediaViewContainer != null) {
                        // Video is inserted only when getAdImageMode reports video, that is
                        // material type 1; image ads leave the media container untouched.
                        if (getAdImageMode().value == AdImageMode.IMAGE_MODE_VIDEO.value) {
                            // Sound starts disabled and is enabled only when the slot's mediation
                            // settings report the ad as not muted.
                            boolean isMute = true;
                            if (adSlot != null && adSlot.getMediationAdSlot() != null) {
                                isMute = adSlot.getMediationAdSlot().isMuted();
                            }
                            KsAdVideoPlayConfig playConfig
                                    = new KsAdVideoPlayConfig.Builder()
                                    .dataFlowAutoStart(true)
                                    .videoSoundEnable(!isMute)
                                    .videoAutoPlayType(1)
                                    .build();
                            View videoView = ksNativeAd.getVideoView(context, playConfig);
                            // A null video view returns from the whole Runnable, so the download
                            // listener further down is not installed for this ad either.
                            if (videoView == null) {
                                return;
                            }
                            // The view is detached from any earlier parent first, since an Android
                            // View can have only one parent and addView would throw otherwise.
                            removeSelfFromParent(videoView);
                            mediaViewContainer.removeAllViews();
                            mediaViewContainer.addView(videoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                            // Start and completion are forwarded to the mediation layer and also
                            // reported back to the SDK; pause, resume and error are only
                            // forwarded, and ready only logs.
                            ksNativeAd.setVideoPlayListener(
                                    new KsNativeAd.VideoPlayListener() {
                                        @Override
                                        public void onVideoPlayStart() {
                                            logMessage(KsNativeAdView.this,"onVideoPlayStart");
                                            callNativeVideoStart();
                                            ksNativeAd.reportAdVideoPlayStart();
                                        }

                                        @Override
                                        public void onVideoPlayPause() {
                                            logMessage(KsNativeAdView.this,"onVideoPlayPause");
                                            callNativeVideoPause();
                                        }

                                        @Override
                                        public void onVideoPlayResume() {
                                            logMessage(KsNativeAdView.this,"onVideoPlayResume");
                                            callNativeVideoResume();
                                        }

                                        @Override
                                        public void onVideoPlayComplete() {
                                            logMessage(KsNativeAdView.this,"onVideoPlayComplete");
                                            callNativeVideoCompleted();
                                            ksNativeAd.reportAdVideoPlayEnd();
                                        }

                                        @Override
                                        public void onVideoPlayError(int code, int extra) {
                                            logMessage(KsNativeAdView.this,"onVideoPlayError, code = " + code + ", message = " + extra);
                                            // The extra code is folded into the message text, so
                                            // extra 5 becomes "error5".
                                            callNativeVideoError(code, "error" + extra);
                                        }

                                        @Override
                                        public void onVideoPlayReady() {
                                            logMessage(KsNativeAdView.this,"onVideoPlayReady");
                                        }
                                    }
                            );
                        }
                    }
                    // Download tracking is set up only for SDK interaction type 1, the same value
                    // getInteractionType reports as 4.
                    if (ksNativeAd.getInteractionType() == 1) {
                        // Each event writes a code that getDownloadStatus translates, for example
                        // finished writes 8, later reported as 5; progress updates write 4 without
                        // notifying the mediation layer.
                        KsApkDownloadListener mAppDownloadListener = new KsApkDownloadListener() {
                            @Override
                            public void onIdle() {
                                logMessage(KsNativeAdView.this,"onIdle");
                                downloadState = 0;
                                callNativeOnIdle();
                            }
                            @Override
                            public void onDownloadStarted() {
                                logMessage(KsNativeAdView.this,"onDownloadStarted");
                                downloadState = 4;
                                callNativeOnDownloadActive(-1,-1,null,null);
                            }

                            @Override
                            public void onProgressUpdate(int progress) {
                                logMessage(KsNativeAdView.this,"onProgressUpdate progress = " + progress);
                                downloadState = 4;
                            }

                            @Override
                            public void onDownloadFinished() {
                                logMessage(KsNativeAdView.this,"onDownloadFinished");
                                downloadState = 8;
                                callNativeOnDownloadFinished(-1,null,null);
                            }

                            @Override
                            public void onInstalled() {
                                logMessage(KsNativeAdView.this,"onInstalled");
                                downloadState = 16;
                                callNativeOnInstalled(null,null);
                            }

                            @Override
                            public void onDownloadFailed() {
                                logMessage(KsNativeAdView.this,"onDownloadFailed");
                                downloadState = 1;
                                callNativeOnDownloadFailed(-1,-1,null,null);
                            }

                            @Override
                            public void onPaused(int progress) {
                                logMessage(KsNativeAdView.this,"onPaused progress = " + progress);
                                downloadState = 32;
                                callNativeOnDownloadPaused(-1,-1,null,null);
                            }
                        };
                        ksNativeAd.setDownloadListener(mAppDownloadListener);
                    }
                }
            }
        });

    }

    @Override
    public void pauseAppDownload() {

    }

    @Override
    public void resumeAppDownload() {

    }

    @Override
    public String getLGCustomRitId() {
        // Returns the ritId given at construction rather than a value read from the ad.
        return this.ritId;
    }

    @Override
    public boolean isReadyStatus() {
        // Reports ready unconditionally, even when ksNativeAd is null.
        return true;
    }

    @Override
    public String getTitle() {
        String title = null;
        if (ksNativeAd != null) {
            title = ksNativeAd.getAppName();
        }
        log("getTitle = " + title);
        // The title comes from the advertised app's name; a null ad or null name becomes an empty
        // string.
        return title == null ? "" : title;
    }

    @Override
    public String getDescription() {
        String description = null;
        if (ksNativeAd != null) {
            description = ksNativeAd.getAdDescription();
        }
        log("getDescription = " + description);
        return description == null ? "" : description;
    }

    @Override
    public double getStarRating() {
        if (ksNativeAd == null) {
            return 0;
        }
        return ksNativeAd.getAppScore();
    }

    @Override
    public String getIconUrl() {
        if (ksNativeAd == null) {
            return "";
        }
        // A null ad yields an empty string, but whatever the SDK returns, null included, is passed
        // through otherwise.
        return ksNativeAd.getAppIconUrl();
    }

    @Override
    public String getImageUrl() {
        // Only the first image is used; a null first entry keeps the empty default, so a list of
        // [null, img] gives "".
        String imageUrl = "";
        if (ksNativeAd != null) {
            List<KsImage> imgInfofos = ksNativeAd.getImageList();
            if (imgInfofos != null && imgInfofos.size()>0 && imgInfofos.get(0)!=null) {
                imageUrl = imgInfofos.get(0).getImageUrl();
            }
        }
        return imageUrl;
    }

    @Override
    public List<String> getImageList() {
        // Null entries are skipped, so the result can be shorter than the SDK list; [img1, null,
        // img2] gives two URLs.
        List<String> imageList = new ArrayList<>();
        if(ksNativeAd != null && ksNativeAd.getImageList() != null && ksNativeAd.getImageList().size()>0) {
            for(KsImage image : ksNativeAd.getImageList()) {
                if(image != null) {
                    imageList.add(image.getImageUrl());
                }
            }
        }
        return imageList;
    }

    @Override
    public String getActionText() {
        if (ksNativeAd == null) {
            return "";
        }
        return ksNativeAd.getActionDescription();
    }

    @Override
    public int getInteractionType() {
        // SDK type 1 becomes 4 and every other value becomes 3.
        return ksNativeAd.getInteractionType() == 1 ? 4 : 3;
    }

    /**
     * Maps the tracked download state to the mediation download status, 1 if unknown.
     */
    @Override
    public int getDownloadStatus() {
        if (ksNativeAd != null) {
            // For example, after onPaused the state 32 maps to 3, while before any listener event
            // the state 0 maps to 0; a null ad skips the switch and yields 1.
            switch (downloadState) {
                case 0:
                    return 0;
                case 1:
                    return 6;
                case 2:
                    return 8;
                case 4:
                    return 2;
                case 8:
                    return 5;
                case 16:
                    return 4;
                case 32:
                    return 3;
                case 64:
                    return 7;
            }
        }
        return 1;
    }

    @Override
    public String getSource() {
        if (ksNativeAd == null) {
            return "";
        }
        return ksNativeAd.getCorporationName();
    }

    @Override
    public String getPackageName() {
        if (ksNativeAd == null) {
            return "";
        }
        return ksNativeAd.getAppPackageName();
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        if(ksNativeAd == null) {
            // Unlike the string getters, a null ad yields null here rather than an empty value.
            return null;
        }
        return ksNativeAd.getMediaExtraInfo();
    }

    @Override
    public double getECPM() {
        double ecpm = 0;
        if (ksNativeAd != null) {
            ecpm = ksNativeAd.getECPM();
        }
        log("getECPM = " + ecpm);
        // Negative prices are clamped, so -1 becomes 0; a null ad also gives 0.
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public int getImageWidth() {
        // Width and height both come from the first image, matching getImageUrl, and fall back to
        // 0 when it is missing.
        if (ksNativeAd != null) {
            List<KsImage> imgInfofos = ksNativeAd.getImageList();
            if (imgInfofos != null && imgInfofos.size()>0 && imgInfofos.get(0)!=null) {
                return imgInfofos.get(0).getWidth();
            }
        }
        return 0;
    }

    @Override
    public int getImageHeight() {
        if (ksNativeAd != null) {
            List<KsImage> imgInfofos = ksNativeAd.getImageList();
            if (imgInfofos != null && imgInfofos.size()>0 && imgInfofos.get(0)!=null) {
                return imgInfofos.get(0).getHeight();
            }
        }
        return 0;
    }

    @Override
    public MediationNativeAdAppInfo getNativeAdAppInfo() {
        // Each string field is copied only when the SDK value is non-null, leaving the object's
        // defaults otherwise; the package size is copied whenever the ad exists.
        MediationNativeAdAppInfo mediationNativeAdAppInfo = new MediationNativeAdAppInfo();
        if (ksNativeAd != null && ksNativeAd.getAppName() != null) {
            mediationNativeAdAppInfo.setAppName(ksNativeAd.getAppName());
        }
        if (ksNativeAd != null && ksNativeAd.getCorporationName() != null) {
            mediationNativeAdAppInfo.setAuthorName(ksNativeAd.getCorporationName());
        }
        if (ksNativeAd != null && ksNativeAd.getPermissionInfoUrl() != null) {
            mediationNativeAdAppInfo.setPermissionsUrl(ksNativeAd.getPermissionInfoUrl());
        }
        if(ksNativeAd != null && ksNativeAd.getAppPrivacyUrl() != null) {
            mediationNativeAdAppInfo.setPrivacyAgreement(ksNativeAd.getAppPrivacyUrl());
        }
        if(ksNativeAd!=null && ksNativeAd.getAppVersion() != null){
            mediationNativeAdAppInfo.setVersionName(ksNativeAd.getAppVersion());
        }
        if(ksNativeAd != null && ksNativeAd.getIntroductionInfoUrl() != null){
            mediationNativeAdAppInfo.setFunctionDescUrl(ksNativeAd.getIntroductionInfoUrl());
        }
        if(ksNativeAd != null){
            mediationNativeAdAppInfo.setPackageSizeBytes(ksNativeAd.getAppPackageSize());
        }
        return mediationNativeAdAppInfo;
    }

    @Override
    public boolean hasDislike() {
        // Dislike support is reported unconditionally.
        log("hasDislike = true");
        return true;
    }

    @Override
    public View getExpressView() {
        log("getExpressView");
        // No prebuilt view is offered; display relies on the caller's layout bound in
        // registerViewForInteraction.
        return null;
    }

    @Override
    public int getVideoWidth() {
        if (ksNativeAd == null) {
            return 0;
        }
        return ksNativeAd.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        if (ksNativeAd == null) {
            return 0;
        }
        return ksNativeAd.getVideoHeight();
    }

    @Override
    public void onResume() {
        // The lifecycle calls defer entirely to the base class; nothing in the ad is paused,
        // resumed or released here.
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double winECPM, int loseReason, Map<String, Object> extraInfo) {
        log("receiveBidResult = " + isWin);
        if (ksNativeAd != null) {
            // A win sets the bid price BidUtils derives from ritId and the clamped eCPM; a loss
            // reports the mapped lose reason together with the winning price.
            if (isWin) {
                ksNativeAd.setBidEcpm(BidUtils.getBidEcpm(ritId, getECPM()));
            } else {
                ksNativeAd.reportAdExposureFailed(BidUtils.getLoseReason(loseReason), BidUtils.getExposureFailedReason(ritId, winECPM));
            }
        } else {
            log("receiveBidResultInUIThread KSNativeExpressAdView is null");
        }
    }

    private void log(String msg) {
        // The tag carries a trailing space, and ritId accompanies every message.
        Logger.log("KSNativeAdView ", ritId, msg);
    }

    @Override
    public AdImageMode getAdImageMode() {
        // Material type 1 maps to video, 2 to large image, 3 or 5 to group image and any other
        // value to large image; only a null ad stays unknown, which also keeps
        // registerViewForInteraction from inserting video.
        AdImageMode adImageMode = AdImageMode.IMAGE_MODE_UNKNOWN;
        if (ksNativeAd != null) {
            if (ksNativeAd.getMaterialType() == 1) {
                adImageMode = AdImageMode.IMAGE_MODE_VIDEO;
            } else if (ksNativeAd.getMaterialType() == 2) {
                adImageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
            } else if ((ksNativeAd.getMaterialType() == 3) || (ksNativeAd.getMaterialType() == 5)) {
                adImageMode = AdImageMode.IMAGE_MODE_GROUP_IMG;
            } else {
                adImageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
            }
        }
        log("getAdImageMode = " + adImageMode);
        return adImageMode;
    }

    private static void logMessage(KsNativeAdView adView, String msg) {
        // Routes listener messages through the instance log so they carry this view's tag and
        // ritId.
        adView.log(msg);
    }
}
