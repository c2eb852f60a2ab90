/*
 * Wraps a TTFeedAd from the mediation SDK behind the LGMediationAdNativeAd interface. The
 * constructor caches the feed ad's MediationNativeManager, which answers readiness, eCPM, slot,
 * network-name, express and dislike queries. The listener setters wrap caller callbacks in SDK
 * listeners that log, repost through MainThreadExecutor, and report show, click and close events.
 * For express ads, setNativeCallback then render leads RenderSuccessRunnable to store the rendered
 * size here, which attachAdView later uses to size the container built by showNativeAd.
 * showNativeAd and destroy move themselves to the main thread; destroy detaches the container from
 * the parent attachAdView recorded.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationShakeViewListener;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationViewBinder;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.ss.union.game.sdk.ad.ad_mediation.bean.LGMediationFeedAdInfo;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.report.AdEventReporter;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdNativeAd;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdUtil;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediationNativeAd implements LGMediationAdNativeAd {

    /**
     * May be null when the constructor got no ad; most methods then return a default value or do
     * nothing.
     */
    private TTFeedAd feedAd;
    /**
     * Built by setNativeAdListener and handed to the SDK only by registerView, so registerView
     * does nothing until setNativeAdListener has run.
     */
    private TTNativeAd.AdInteractionListener interactionListener;
    /**
     * Parent the container was added to; set by attachAdView and checked by destroy to choose
     * between full view removal and only destroying the feed ad.
     */
    private ViewGroup parentView;
    /**
     * FrameLayout created by attachAdView to hold the SDK ad view, sized from width and height and
     * offset by the caller's margins.
     */
    private FrameLayout adContainer;
    private final LGMediationAdNativeAdDTO adDto;
    /**
     * Rendered size treated as dp, written by RenderSuccessRunnable; both stay 0 until an express
     * render succeeds, and attachAdView converts them with UIUtils.dip2Px.
     */
    private float width;
    private float height;
    /**
     * Stays null when the feed ad was null, which makes isReady, isExpressAd and hasDislike return
     * false and the eCPM getters return an empty string.
     */
    MediationNativeManager mediationManager;

    /**
     * The DTO may be null; event reports then use an empty string in place of its codeID.
     */
    public MediationNativeAd(TTFeedAd feedAd, LGMediationAdNativeAdDTO adDto) {
        this.feedAd = feedAd;
        this.adDto = adDto;
        if (feedAd != null) {
            mediationManager = feedAd.getMediationManager();
        }
    }

    // Accessors used by the express render callbacks.
    public static float setWidth(MediationNativeAd ad, float width) {
        // Returns the value it stores; the plain field is written from the runnable
        // ExpressRenderAdapter posts through MainThreadExecutor and read by attachAdView.
        ad.width = width;
        return width;
    }

    public static float getWidth(MediationNativeAd ad) {
        return ad.width;
    }

    public static float getHeight(MediationNativeAd ad) {
        return ad.height;
    }

    /**
     * Used by ExpressRenderAdapter for the codeID in event reports; callers null-check the result.
     */
    public static LGMediationAdNativeAdDTO getAdDto(MediationNativeAd ad) {
        return ad.adDto;
    }

    public static float setHeight(MediationNativeAd ad, float height) {
        ad.height = height;
        return height;
    }

    @Override
    public boolean isReady() {
        // False without a manager; otherwise the SDK manager decides.
        return mediationManager != null && mediationManager.isReady();
    }


    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Null when there is no feed ad.
        return feedAd != null ? feedAd.getMediaExtraInfo() : null;
    }

    @Override
    public String getSlotId() {
        // Returns the slot id from the eCPM info of the ad being shown, or null when there is no
        // manager, no show eCPM or an empty id; for example an empty slot id yields null, not an
        // empty string.
        if (mediationManager != null && mediationManager.getShowEcpm() != null && !TextUtils.isEmpty(mediationManager.getShowEcpm().getSlotId())) {
            return mediationManager.getShowEcpm().getSlotId();
        }
        return null;
    }

    @Override
    public String getAdnName() {
        // Same checks as getSlotId, applied to the custom SDK name of the shown eCPM.
        if (mediationManager != null && mediationManager.getShowEcpm() != null && !TextUtils.isEmpty(mediationManager.getShowEcpm().getCustomSdkName())) {
            return mediationManager.getShowEcpm().getCustomSdkName();
        }
        return null;
    }

    @Override
    public String getEcpm() {
        // Formatting is left to AdUtil.convertEcpmInfoToString; without a manager the result is an
        // empty string, unlike the null from getSlotId.
        return mediationManager == null ? "" : AdUtil.convertEcpmInfoToString(mediationManager.getShowEcpm());
    }

    @Override
    public String getBestEcpm() {
        // Same as getEcpm, but for the best eCPM the manager reports.
        return mediationManager == null ? "" : AdUtil.convertEcpmInfoToString(mediationManager.getBestEcpm());
    }


    @Override
    public void setGMShakeViewListener(NativeAdShakeViewListener listener) {
        // Needs both the feed ad and its manager, otherwise the listener is dropped silently; only
        // dismissal is forwarded, reposted through MainThreadExecutor.
        if (feedAd != null && mediationManager != null) {
            mediationManager.setShakeViewListener(new MediationShakeViewListener() {
                @Override
                public void onDismissed() {
                    AdLogger.log("MediationShakeViewListener onDismissed");
                    MainThreadExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onDismissed();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void setVideoCallback(VideoCallback callback) {
        if (feedAd == null) {
            return;
        }
        // Each SDK video event is logged and then reposted through MainThreadExecutor, with the
        // names mapped, e.g. onVideoAdStartPlay to onVideoStart, onVideoAdPaused to onVideoPause,
        // onVideoAdContinuePlay to onVideoResume and onVideoAdComplete to onVideoCompleted.
        feedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
            @Override
            public void onVideoLoad(TTFeedAd ttFeedAd) {
                AdLogger.log("nativeAd onVideoLoad");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVideoLoad();
                    }
                });
            }

            @Override
            public void onVideoError(int errorCode, int extraCode) {
                AdLogger.log("nativeAd onVideoError");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVideoError(errorCode, extraCode);
                    }
                });
            }

            @Override
            public void onVideoAdStartPlay(TTFeedAd ttFeedAd) {
                AdLogger.log("nativeAd onVideoStart");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVideoStart();
                    }
                });
            }

            @Override
            public void onVideoAdPaused(TTFeedAd ttFeedAd) {
                AdLogger.log("nativeAd onVideoPause");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVideoPause();
                    }
                });
            }

            @Override
            public void onVideoAdContinuePlay(TTFeedAd ttFeedAd) {
                AdLogger.log("nativeAd onVideoResume");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVideoResume();
                    }
                });
            }

            @Override
            public void onProgressUpdate(long current, long duration) {
                AdLogger.log("nativeAd onProgressUpdate");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        // current and duration are passed through unchanged, as the SDK gave them.
                        callback.onProgressUpdate(current, duration);
                    }
                });
            }

            @Override
            public void onVideoAdComplete(TTFeedAd ttFeedAd) {
                AdLogger.log("nativeAd onVideoCompleted");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onVideoCompleted();
                    }
                });
            }
        });
    }

    @Override
    public void registerView(@NonNull Activity activity, @NonNull ViewGroup container, @NonNull List<View> clickViews, @Nullable List<View> creativeViews, MediationViewBinder binder) {
        // Requires interactionListener from an earlier setNativeAdListener call; without it, or
        // without a feed ad, nothing is registered and no error is raised.
        if (feedAd != null && interactionListener != null) {
            feedAd.registerViewForInteraction(activity, container, clickViews, creativeViews, null, interactionListener, binder);
        }
    }

    @Override
    public void setNativeAdListener(NativeCallback callback) {
        if (feedAd == null) {
            return;
        }
        // The listener is only stored here and reaches the SDK through registerView. Clicks and
        // shows go to the callback via MainThreadExecutor and to AdEventReporter; creative clicks
        // are only logged.
        interactionListener = new TTNativeAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, TTNativeAd ttNativeAd) {
                AdLogger.log("nativeAd onAdClick");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdClicked();
                    }
                });
                // Reported with the DTO's codeID, or an empty string when the ad was built without
                // a DTO.
                AdEventReporter.reportClick(adDto != null ? adDto.codeID : "", "native");
            }

            @Override
            public void onAdShow(TTNativeAd ttNativeAd) {
                AdLogger.log("nativeAd onAdShow");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdShow();
                    }
                });
                AdEventReporter.reportShow(adDto != null ? adDto.codeID : "", "native");
            }

            @Override
            public void onAdCreativeClick(View view, TTNativeAd ttNativeAd) {
                AdLogger.log("nativeAd onAdCreativeClick");
            }
        };
    }

    @Override
    public void destroy() {
        // Off the main thread the call reposts itself through MainThreadExecutor and returns at
        // once, so view removal happens on the main thread and the caller does not wait for it.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    destroy();
                }
            });
            return;
        }
        AdLogger.log("remove NativeAd");
        // parentView is only set by attachAdView. An ad that was never shown has only its feed ad
        // destroyed.
        if (parentView != null) {
            // Clears the container, destroys the feed ad, then detaches the container; a failure
            // inside feedAd.destroy is swallowed so the container is still removed, while any
            // other failure is logged and skips the remaining steps.
            try {
                if (adContainer != null) {
                    adContainer.removeAllViews();
                }
                try {
                    feedAd.destroy();
                } catch (Throwable ignored) {
                }
                parentView.removeView(adContainer);
                AdLogger.log("remove NativeAd success");
            } catch (Throwable e) {
                AdLogger.log("remove NativeAd error " + e.getMessage());
            }
        } else {
            AdLogger.log("remove NativeAd mParent is null");
            // Guarded because the constructor accepts a null feed ad.
            if (feedAd != null) {
                feedAd.destroy();
            }
        }
    }

    @Override
    public void setDislikeCallback(Activity activity, DislikeCallback callback) {
        if (feedAd == null) {
            return;
        }
        // Only onSelected is relayed: position, value and enforce reach the callback via
        // MainThreadExecutor and a close is reported; cancel and show of the dislike dialog are
        // ignored.
        feedAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                AdLogger.log("nativeAd onClose");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onClose(position, value, enforce);
                    }
                });
                AdEventReporter.reportClose(adDto != null ? adDto.codeID : "", "native");

            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }


    @Override
    public ComplianceInfo getNativeAdAppInfo() {
        return feedAd == null ? null : feedAd.getComplianceInfo();
    }

    @Override
    public int getInteractionType() {
        // 0 when there is no feed ad, otherwise the SDK's interaction type.
        return feedAd == null ? 0 : feedAd.getInteractionType();
    }

    @Override
    public int getAdImageMode() {
        // 0 when there is no feed ad, otherwise the SDK's image mode.
        return feedAd == null ? 0 : feedAd.getImageMode();
    }

    @Override
    public TTAdDislike getDislikeDialog(Activity activity) {
        return feedAd == null ? null : feedAd.getDislikeDialog(activity);
    }

    @Override
    public LGMediationFeedAdInfo getFeedAdInfo() {
        if (feedAd == null) {
            return null;
        }
        // Copies the feed ad's creative fields into a new LGMediationFeedAdInfo; the icon URL
        // falls back to an empty string when the SDK has no icon.
        String title = feedAd.getTitle();
        String description = feedAd.getDescription();
        String iconUrl = feedAd.getIcon() != null ? feedAd.getIcon().getImageUrl() : "";
        int adViewWidth = feedAd.getAdViewWidth();
        int adViewHeight = feedAd.getAdViewHeight();
        String buttonText = feedAd.getButtonText();
        View adView = feedAd.getAdView();
        List<String> imageList = new ArrayList<>();
        // Collects every image URL in the order the SDK lists them.
        for (TTImage image : feedAd.getImageList()) {
            imageList.add(image.getImageUrl());
        }
        // The cover is the first image URL, e.g. for images [a, b] it is a, and an empty string
        // when there are no images.
        String coverImageUrl = imageList.size() > 0 ? imageList.get(0) : "";

        String source = feedAd.getSource();
        return new LGMediationFeedAdInfo(title, description, iconUrl, coverImageUrl, adViewWidth, adViewHeight, buttonText, adView, imageList, source);
    }

    @Override
    public void setNativeCallback(NativeCallback callback) {
        if (feedAd == null) {
            return;
        }
        // Each call makes a new ExpressRenderAdapter that forwards express-render events and
        // writes the rendered size back into this object, so set it before calling render.
        feedAd.setExpressRenderListener(new ExpressRenderAdapter(this, callback));
    }

    @Override
    public void render() {
        if (feedAd != null) {
            // Starts express rendering; results arrive through the listener from
            // setNativeCallback.
            feedAd.render();
        }
    }

    @Override
    public boolean isExpressAd() {
        // False without a manager.
        return mediationManager != null && mediationManager.isExpress();
    }


    @Override
    public void showNativeAd(ViewGroup parent) {
        // Reposts itself through MainThreadExecutor when called off the main thread, because
        // attachAdView changes the view tree.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showNativeAd(parent);
                }
            });
            return;
        }
        AdLogger.log("show NativeAd parent");
        // A direct parent gets the container with zero margins.
        attachAdView(parent, 0, 0);
    }

    @Override
    public void showNativeAd(final Activity activity, final int leftMargin, final int topMargin) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showNativeAd(activity, leftMargin, topMargin);
                }
            });
            return;
        }
        AdLogger.log("show NativeAd activity" + leftMargin + " " + topMargin);
        if (activity != null) {
            if (activity.getWindow() != null) {
                if (activity.getWindow().getDecorView() != null) {
                    // Attaches to the activity's android.R.id.content view; a null activity,
                    // window or decor view is logged and nothing is shown.
                    attachAdView((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content), leftMargin, topMargin);
                } else {
                    AdLogger.log("show NativeAd decorView = null");
                }
            } else {
                AdLogger.log("show NativeAd window = null");
            }
        } else {
            AdLogger.log("show NativeAd activity = null");
        }
    }

    /**
     * Adds the SDK ad view to parent inside a new FrameLayout sized from the rendered width and
     * height, with the margins applied as raw pixel values.
     */
    private void attachAdView(ViewGroup parent, int leftMargin, int topMargin) {
        AdLogger.log("show NativeAd inner");
        if (parent == null) {
            AdLogger.log("show NativeAd parent = null");
            return;
        }
        if (parent.getContext() == null) {
            AdLogger.log("show NativeAd parent.getContext() = null");
            return;
        }
        // Recorded here so destroy knows which parent to detach the container from.
        parentView = parent;
        View adView = feedAd == null ? null : feedAd.getAdView();
        if (adView == null) {
            AdLogger.log("show NativeAd  = null");
            return;
        }
        // An ad view still held by another parent, e.g. from an earlier show, is detached first so
        // it can be added to the new container.
        if (adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        if (adView.getParent() == null) {
            // The ad view fills the container's width, wraps its height and is centred in it.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.gravity = Gravity.CENTER;
            adView.setLayoutParams(params);

            adContainer = new FrameLayout(parent.getContext());
            // Container size is the rendered size converted from dp to pixels; if no express
            // render has succeeded yet, 0 is passed for both.
            ViewGroup.MarginLayoutParams containerParam = new ViewGroup.MarginLayoutParams(UIUtils.dip2Px(width), UIUtils.dip2Px(height));
            containerParam.topMargin = topMargin;
            containerParam.leftMargin = leftMargin;
            adContainer.setLayoutParams(containerParam);
            adContainer.addView(adView);
            parent.addView(adContainer);
            AdLogger.log("show NativeAd addView success" + "width = " + parent.getWidth() + " hight = " + parent.getHeight());
        } else {
            AdLogger.log("show NativeAd had parent");
        }
    }

    @Override
    public void setAppDownloadListener(NativeAdAppDownloadListener listener) {
        if (feedAd == null) {
            return;
        }
        // Each download event is forwarded unchanged to the listener through MainThreadExecutor;
        // of these, only onIdle is also logged.
        feedAd.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadActive(totalBytes, currBytes, fileName, appName);
                    }
                });
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadPaused(totalBytes, currBytes, fileName, appName);
                    }
                });
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                    }
                });
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onDownloadFinished(totalBytes, fileName, appName);
                    }
                });
            }

            @Override
            public void onInstalled(String fileName, String appName) {
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInstalled(fileName, appName);
                    }
                });
            }

            @Override
            public void onIdle() {
                AdLogger.log("TTAppDownloadListener onIdle");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onIdle();
                    }
                });
            }
        });
    }

    @Override
    public boolean hasDislike() {
        // False without a manager; otherwise the manager decides.
        return mediationManager != null && mediationManager.hasDislike();
    }
}
