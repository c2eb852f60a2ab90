/*
 * Wraps one loaded native ad data object so the mediation layer can use it as a native ad view.
 * Getters read creative fields from it and turn a missing ad into empty strings, zero or null.
 * Lifecycle calls forward resume, pause and destroy to it on the UI thread, and bid results go
 * back to it as win or loss notices. registerViewForInteraction moves the host layout's children
 * into an ad container, binds click, creative, call-to-action and video views, and passes SDK
 * click, exposure, video and error events to the base class callbacks. The adData field is the
 * shared state: the constructor sets it and only onDestroy clears it, so every member checks it
 * for null.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationNativeAdAppInfo;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADAppMiitInfo;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdUtil;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;
import com.ss.union.game.sdk.ad.client_bidding.util.CBThreadUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 优量汇原生表模板广告
 */
public class YlhNativeExpressAdView extends CBLGNativeAdView {

    /**
     * Used to build the ad container and media view, and to look up the Activity that bindAdToView
     * needs.
     */
    private final Context context;
    /**
     * Returned by getLGCustomRitId and added to every log line.
     */
    private final String customRitId;
    /**
     * Only read by getVideoOption, to pick the video options for the media view.
     */
    private final AdSlot adSlot;
    /**
     * Marks the host children moved into the container, so a later registration keeps them and
     * removes any other child added since.
     */
    public static final String VIEW_TAG = "view_tag";

    /**
     * Not final because onDestroy sets it to null, after which every getter returns its fallback
     * value.
     */
    private NativeUnifiedADData adData;

    public YlhNativeExpressAdView(Context context, NativeUnifiedADData nativeUnifiedADData, String customRitId, AdSlot adSlot) {
        this.adData = nativeUnifiedADData;
        this.context = context;
        this.adSlot = adSlot;
        this.customRitId = customRitId;
    }

    @Override
    public String getTitle() {
        String title = null;
        if (adData != null) {
            title = adData.getTitle();
        }
        log("getTitle = " + title);
        // A null title, or a destroyed ad, gives "" so callers never get null here.
        return title == null ? "" : title;
    }

    @Override
    public String getDescription() {
        String desc = null;
        if (adData != null) {
            desc = adData.getDesc();
        }
        log("getDescription = " + desc);
        return desc == null ? "" : desc + "";
    }

    @Override
    public String getImageUrl() {
        if (adData == null) {
            return "";
        }
        // Only a missing ad is turned into ""; the SDK value is returned unchanged.
        return adData.getImgUrl();
    }

    @Override
    public List<String> getImageList() {
        if (adData == null) {
            return null;
        }
        // Returns null, not an empty list, once the ad is gone.
        return adData.getImgList();
    }

    @Override
    public AdImageMode getAdImageMode() {
        AdImageMode adImageMode = AdImageMode.IMAGE_MODE_UNKNOWN;
        if (adData != null) {
            // Maps the pattern type: 2 gives video, 1 or 4 gives large image, 3 gives group image,
            // and any other value also gives large image. For example, pattern 3 returns
            // IMAGE_MODE_GROUP_IMG. UNKNOWN is returned only when adData is null.
            if (adData.getAdPatternType() == 2) {
                adImageMode = AdImageMode.IMAGE_MODE_VIDEO;
            } else if (adData.getAdPatternType() == 4 || adData.getAdPatternType() == 1) {
                adImageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
            } else if (adData.getAdPatternType() == 3) {
                adImageMode = AdImageMode.IMAGE_MODE_GROUP_IMG;
            } else {
                adImageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
            }
        }
        log("getAdImageMode = " + adImageMode);
        return adImageMode;
    }

    @Override
    public String getIconUrl() {
        if (adData == null) {
            return "";
        }
        return adData.getIconUrl();
    }

    @Override
    public int getInteractionType() {
        // Returns 4 for app ads and 3 for everything else, including a destroyed ad.
        if (adData != null && adData.isAppAd()) {
            return 4;
        }
        return 3;
    }

    @Override
    public String getSource() {
        if (adData == null) {
            return "";
        }
        return adData.getTitle();
    }

    @Override
    public double getECPM() {
        double price = 0;
        if (adData != null) {
            price = adData.getECPM();
        }
        log("getECPM = " + price);
        // Negative prices are clamped, so -1 becomes 0; a destroyed ad also reports 0.
        return price < 0 ? 0 : price;
    }

    @Override
    public int getDownloadStatus() {
        if (adData != null) {
            // Exact-value mapping 0→0, 1→6, 2→8, 4→2, 8→5, 16→4, 32→3, 64→7. Values are compared
            // as whole numbers, not bit flags, so a status of 3 falls through to the default of 1,
            // as does a destroyed ad.
            int status = adData.getAppStatus();
            if (status == 0) {
                return 0;
            } else if (status == 1) {
                return 6;
            } else if (status == 2) {
                return 8;
            } else if (status == 4) {
                return 2;
            } else if (status == 8) {
                return 5;
            } else if (status == 16) {
                return 4;
            } else if (status == 32) {
                return 3;
            } else if (status == 64) {
                return 7;
            }
        }
        return 1;
    }

    @Override
    public int getImageWidth() {
        if (adData == null) {
            return 0;
        }
        return adData.getPictureWidth();
    }

    @Override
    public int getImageHeight() {
        if (adData == null) {
            return 0;
        }
        return adData.getPictureHeight();
    }

    @Override
    public String getActionText() {
        if (adData == null) {
            return "";
        }
        return adData.getCTAText();
    }

    @Override
    public int getVideoWidth() {
        // Video size and package name are fixed values; nothing is read from the ad data for them.
        return 0;
    }

    @Override
    public int getVideoHeight() {
        return 0;
    }

    @Override
    public String getPackageName() {
        return "";
    }

    @Override
    public double getStarRating() {
        if (adData == null) {
            return 0;
        }
        // The app score is passed through as a double.
        return adData.getAppScore();
    }

    @Override
    public View getExpressView() {
        log("getExpressView");
        // No prebuilt view is offered; the ad is shown by binding the caller's own layout in
        // registerViewForInteraction.
        return null;
    }

    @Override
    public MediationNativeAdAppInfo getNativeAdAppInfo() {
        if (adData != null) {
            NativeUnifiedADAppMiitInfo appMiitInfo = adData.getAppMiitInfo();
            // While the ad exists, an info object is returned even without app details, leaving
            // its fields unset; null is returned only after destroy.
            MediationNativeAdAppInfo info = new MediationNativeAdAppInfo();
            if (appMiitInfo != null) {
                info.setAppName(appMiitInfo.getAppName());
                info.setAuthorName(appMiitInfo.getAuthorName());
                info.setPackageSizeBytes(appMiitInfo.getPackageSizeBytes());
                info.setPermissionsUrl(appMiitInfo.getPermissionsUrl());
                info.setPrivacyAgreement(appMiitInfo.getPrivacyAgreement());
                info.setVersionName(appMiitInfo.getVersionName());
            }
            return info;
        }
        return null;
    }

    @Override
    public boolean hasDislike() {
        log("hasDislike = true");
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the UI thread. adData is checked inside the task because onDestroy may clear
        // it before the task runs.
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (adData != null) {
                    adData.resume();
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (adData != null) {
                    adData.pauseVideo();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Uses runOnUIThread, not the thread-pool variant. After destroy the field is nulled, so
        // isReadyStatus turns false and all getters fall back.
        CBThreadUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (adData != null) {
                    adData.destroy();
                    adData = null;
                }
            }
        });
    }

    @Override
    public void pauseAppDownload() {
        // Called directly on the caller's thread, unlike the lifecycle methods.
        if (adData != null) {
            adData.pauseAppDownload();
        }
    }

    @Override
    public void resumeAppDownload() {
        if (adData != null) {
            adData.resumeAppDownload();
        }
    }

    @Override
    public void renderInUIThread() {
        // Only logs; all view work happens in registerViewForInteraction.
        log("renderInUIThread");
    }

    @Override
    public void receiveBidResultInUIThread(boolean win, double secondPrice, int loseReason, Map<String, Object> extraInfo) {
        log("receiveBidResult = " + win);
        if (adData == null) {
            return;
        }
        if (win) {
            // secondPrice is cut to an int before it is sent, so 12.9 is reported as 12. A loss
            // sends only loseReason, and a destroyed ad sends nothing.
            adData.sendWinNotification(BidResultParams.buildWinParams((int) secondPrice, 0));
        } else {
            adData.sendLossNotification(BidResultParams.buildLossParams(loseReason));
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Null after destroy; otherwise the SDK's map is returned as is.
        return adData == null ? null : adData.getExtraInfo();
    }

    @Override
    public void registerViewForInteraction(final ViewGroup parentView, final List<View> clickViews, final List<View> creativeViews, final MediationViewBinder binder) {
        // The whole binding runs on the UI thread, because it moves views between parents.
        CBThreadUtils.runOnUIThreadByThreadPool(new Runnable() {
            @Override
            public void run() {
                if (adData == null) {
                    return;
                }
                // Only FrameLayout parents are handled. Any other ViewGroup gets no binding and no
                // event listener, so no click or exposure callbacks follow.
                if (parentView instanceof FrameLayout) {
                    NativeAdContainer container;
                    final FrameLayout frameLayout = (FrameLayout) parentView;
                    // A container as first child means an earlier registration wrapped this
                    // layout; it is reused instead of nesting a second one.
                    if (frameLayout.getChildAt(0) instanceof NativeAdContainer) {
                        container = (NativeAdContainer) frameLayout.getChildAt(0);
                        if (container != null) {
                            // The index moves on only for kept children, because a removal shifts
                            // later children down. With [A tagged, B untagged, C tagged]: A is
                            // kept at 0, B is removed at 1, C slides to 1 and is kept, and the
                            // loop ends at 2.
                            for (int i = 0; i < container.getChildCount(); ) {
                                View child = container.getChildAt(i);
                                if (child != null) {
                                    Object tag = child.getTag();
                                    if (tag instanceof String && VIEW_TAG.equals(tag)) {
                                        i++;
                                        continue;
                                    }
                                    container.removeView(child);
                                    continue;
                                }
                                // A null slot is stepped over so the loop still ends.
                                i++;
                            }
                        }
                    } else {
                        // First registration: every child of the host is moved into a new
                        // container, which then becomes the host's only child.
                        container = new NativeAdContainer(context);
                        while (frameLayout.getChildCount() > 0) {
                            View v = frameLayout.getChildAt(0);
                            if (v == null) {
                                continue;
                            }
                            // The tag lets the reuse branch above tell these original children
                            // apart from views added later.
                            v.setTag(VIEW_TAG);
                            // Appended in turn, so the children keep their order.
                            final int index = container.getChildCount();
                            // A child must leave its old parent before addView, or Android throws.
                            // removeViewInLayout skips a layout request because the parent is
                            // rebuilt straight after.
                            frameLayout.removeViewInLayout(v); // 先移除
                            container.addView(v, index, v.getLayoutParams()); // 再添加到特定位置
                        }
                        // Clears anything left before the container is added as the single child,
                        // filling the parent.
                        frameLayout.removeAllViews();
                        frameLayout.addView(container, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    }
                    // Direct-download views are added into the caller's own creativeViews list, so
                    // that list grows on each call.
                    if (creativeViews != null && getDirectDownloadViews() != null) {
                        creativeViews.addAll(getDirectDownloadViews());
                    }
                    // bindAdToView needs an Activity. If the context does not resolve to one,
                    // binding is skipped and only logged, but the media view, call-to-action and
                    // listener steps below still run.
                    Activity activity = AdUtil.getActivity(context);
                    if (activity != null) {
                        adData.bindAdToView(activity, container, null, clickViews, creativeViews);
                    } else {
                        logMessage(YlhNativeExpressAdView.this, "activity is null");
                    }
                    // 创建自渲染的视频播放器，并绑定视频广告
                    FrameLayout mediaViewHolder = frameLayout.findViewById(binder.mediaViewId);
                    // A media view is made only for video mode, pattern type 2. The holder is
                    // emptied first, so repeated registrations do not stack players.
                    if (mediaViewHolder != null && getAdImageMode().value == AdImageMode.IMAGE_MODE_VIDEO.value) {
                        MediaView mediaView = new MediaView(context);
                        mediaViewHolder.removeAllViews();
                        mediaViewHolder.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        // Playback options come from the ad slot, or default options when the slot
                        // carries none.
                        adData.bindMediaView(mediaView, getVideoOption(adSlot), new NativeADMediaListener() {
                            @Override
                            public void onVideoInit() {
                                logMessage(YlhNativeExpressAdView.this, "onVideoInit");
                            }

                            @Override
                            public void onVideoLoading() {
                                logMessage(YlhNativeExpressAdView.this, "onVideoLoading");
                            }

                            @Override
                            public void onVideoReady() {
                                logMessage(YlhNativeExpressAdView.this, "onVideoReady");
                            }

                            @Override
                            public void onVideoLoaded(int duration) {
                                logMessage(YlhNativeExpressAdView.this, "onVideoLoaded");
                            }

                            // Only start, pause, completion, error and click reach the base
                            // callbacks; the other video events are just logged.
                            @Override
                            public void onVideoStart() {
                                logMessage(YlhNativeExpressAdView.this, "onVideoStart");
                                callNativeVideoStart();
                            }

                            @Override
                            public void onVideoPause() {
                                logMessage(YlhNativeExpressAdView.this, "onVideoPause");
                                callNativeVideoPause();
                            }

                            @Override
                            public void onVideoResume() {
                                logMessage(YlhNativeExpressAdView.this, "onVideoResume");
                            }

                            @Override
                            public void onVideoCompleted() {
                                logMessage(YlhNativeExpressAdView.this, "onVideoCompleted");
                                callNativeVideoCompleted();
                            }

                            @Override
                            public void onVideoError(AdError adError) {
                                // A null error is still reported, using the LOAD_ERROR code and a
                                // fixed message.
                                if (adError != null) {
                                    logMessage(YlhNativeExpressAdView.this, "onVideoError, code = " + adError.getErrorCode() + ", message = " + adError.getErrorMsg());
                                    callNativeVideoError(adError.getErrorCode(), adError.getErrorMsg());
                                } else {
                                    logMessage(YlhNativeExpressAdView.this, "onVideoError, code = " + CBAdErrorCode.LOAD_ERROR.code + ", message = video error");
                                    callNativeVideoError(CBAdErrorCode.LOAD_ERROR.code, "video error");
                                }
                            }

                            @Override
                            public void onVideoStop() {
                                logMessage(YlhNativeExpressAdView.this, "onVideoStop");
                            }

                            @Override
                            public void onVideoClicked() {
                                logMessage(YlhNativeExpressAdView.this, "onVideoClicked");
                                // A click on the video counts as an ad click, the same as
                                // onADClicked.
                                callNativeAdClick();
                            }
                        });
                    }
                    // 绑定广告点击区域
                    if (!TextUtils.isEmpty(adData.getCTAText())) {
                        // The call-to-action view is looked up by the binder's id and bound only
                        // when the ad has call-to-action text.
                        View call_to_action_button = frameLayout.findViewById(binder.callToActionId);
                        List<View> clickAbleList = new ArrayList<View>();
                        clickAbleList.add(call_to_action_button);
                        adData.bindCTAViews(clickAbleList);
                    }
                    // 设置广告事件监听器
                    adData.setNativeAdEventListener(new NativeADEventListener() {
                        @Override
                        public void onADClicked() {
                            // 广告被点击时调用
                            logMessage(YlhNativeExpressAdView.this, "onADClicked");
                            callNativeAdClick();
                        }

                        @Override
                        public void onADError(AdError adError) {
                            // 广告发生错误时调用
                            if (adError != null) {
                                logMessage(YlhNativeExpressAdView.this, "onADError, code = " + adError.getErrorCode() + ", message = " + adError.getErrorMsg());
                                // General ad errors go through the video error callback. A null
                                // error falls back to the VIDEO_ERROR code and message.
                                callNativeVideoError(adError.getErrorCode(), adError.getErrorMsg());
                            } else {
                                logMessage(YlhNativeExpressAdView.this, "onADError, code = " + CBAdErrorCode.VIDEO_ERROR.code + ", message = " + CBAdErrorCode.VIDEO_ERROR.msg);
                                callNativeVideoError(CBAdErrorCode.VIDEO_ERROR.code, CBAdErrorCode.VIDEO_ERROR.msg);
                            }
                        }

                        @Override
                        public void onADExposed() {
                            // 广告曝光时调用
                            logMessage(YlhNativeExpressAdView.this, "onADExposed");
                            // Exposure is what reports the ad as shown.
                            callNativeAdShow();
                        }

                        @Override
                        public void onADStatusChanged() {
                            // 广告状态发生变化时调用
                            logMessage(YlhNativeExpressAdView.this, "onADStatusChanged");
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the VideoOption stored under "key_gdt_video_option" in the slot's mediation extra
     * map. A missing slot, mediation slot or map gives default options. If the key is present, its
     * value is returned as is, even when null.
     */
    public VideoOption getVideoOption(AdSlot adSlot) {
        VideoOption.Builder builder = new VideoOption.Builder();
        if (adSlot == null) {
            return builder.build();
        }
        IMediationAdSlot mediationAdSlot = adSlot.getMediationAdSlot();
        if (mediationAdSlot == null) {
            return builder.build();
        }
        Map<String, Object> map = mediationAdSlot.getExtraObject();
        if (map == null) {
            return builder.build();
        }
        if (map.containsKey("key_gdt_video_option")) {
            return (VideoOption) map.get("key_gdt_video_option");
        }
        return builder.build();
    }

    @Override
    public String getLGCustomRitId() {
        return customRitId;
    }

    @Override
    public boolean isReadyStatus() {
        // True only while the ad exists and the SDK still reports it valid; always false after
        // onDestroy.
        return adData != null && adData.isValid();
    }

    /**
     * Static helper so the anonymous listeners can log through the outer instance.
     */
    private static void logMessage(YlhNativeExpressAdView adView, String message) {
        adView.log(message);
    }

    private void log(String message) {
        // Each line carries the class tag and customRitId, so logs from several ads can be told
        // apart.
        YlhLogger.log("YLHNativeExpressAdView ", customRitId, message);
    }
}
