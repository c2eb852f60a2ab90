/*
 * Adapts an SDK native express ad to the banner interface. Both `show` overloads re-post
 * themselves to the main thread, then `showInParent` wraps the ad view in a `BannerContainerView`.
 * It sizes that container from the DTO's expected image size, places it at the left/top offset as
 * margins and adds it to the parent, which it records in `parentView`. `remove` later uses
 * `parentView` and `bannerContainer` to undo this, so it does nothing until a show has stored a
 * parent. `setInteractionCallback` forwards SDK listener events to the caller on the main thread,
 * the eCPM getters read the mediation manager, and `reportShowEcpm` posts ad info to the server
 * before signalling show.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationNativeManager;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdBannerAd;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdUtil;
import com.ss.union.game.sdk.ad.ad_mediation.views.BannerContainerView;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import java.util.Map;

import org.json.JSONObject;

public class NativeBannerAdImpl implements LGMediationAdBannerAd {

    /**
     * Null when constructed with null; then `mediationManager` also stays null, the eCPM getters
     * return "" and `isReady` returns false.
     */
    public final TTNativeExpressAd expressAd;
    public final LGMediationAdNativeBannerAdDTO adDto;
    /**
     * Taken from the ad once at construction and never refreshed.
     */
    public MediationNativeManager mediationManager;
    public JSONObject adInfo = null;
    /**
     * Written by `showInParent` and read by `remove`, which returns early while it is null.
     */
    public ViewGroup parentView;
    /**
     * A new container is created on each show that attaches the ad view.
     */
    public BannerContainerView bannerContainer;

    public NativeBannerAdImpl(TTNativeExpressAd ttAd, LGMediationAdNativeBannerAdDTO adDTO) {
        expressAd = ttAd;
        adDto = adDTO;
        if (ttAd != null) {
            mediationManager = expressAd.getMediationManager();
        }
    }

    @Override
    public String getBestEcpm() {
        // With no mediation manager there is no eCPM, so an empty string is returned rather than
        // null.
        if (mediationManager == null) {
            return "";
        } else {
            return formatEcpm(mediationManager.getBestEcpm());
        }
    }

    @Override
    public String getEcpm() {
        if (mediationManager == null) {
            return "";
        } else {
            // Reports the eCPM of the ad actually shown, unlike `getBestEcpm`, which reports the
            // best one the manager offers.
            return formatEcpm(mediationManager.getShowEcpm());
        }
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        return expressAd == null ? null : expressAd.getMediaExtraInfo();
    }

    @Override
    public boolean isReady() {
        // False when there is no manager; otherwise the SDK decides readiness.
        return mediationManager != null && mediationManager.isReady();
    }

    @Override
    public void remove() {
        // Off the main thread, this re-posts itself and returns, so the view changes below always
        // run on the UI thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    remove();
                }
            });
            return;
        }
        AdLogger.log("remove BannerAd");
        if (parentView == null) {
            AdLogger.log("remove BannerAd mParent is null");
            return;
        }
        try {
            // Empties the container before destroying the ad and detaching the container; errors
            // are logged, not thrown.
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
            }
            // A failed destroy is swallowed so the container is still detached from the parent.
            try {
                expressAd.destroy();
            } catch (Throwable ignored) {
            }
            parentView.removeView(bannerContainer);
            AdLogger.log("remove BannerAd success");
        } catch (Throwable e) {
            AdLogger.log("remove BannerAd error " + e.getMessage());
        }
    }

    @Override
    public void setInteractionCallback(final InteractionCallback interactionCallback) {
        if (expressAd == null) {
            return;
        }
        // Each SDK event is logged on the calling thread and then re-posted to the main thread; a
        // null callback is skipped, and only the show event logs that case.
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {

            @Override
            public void onAdClicked(final View view, int type) {
                AdLogger.log("show BannerAd onAdClicked");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionCallback != null) {
                            interactionCallback.onAdClicked();
                        }
                    }
                });
            }

            @Override
            public void onAdDismiss() {
                AdLogger.log("show BannerAd onAdClose");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionCallback != null) {
                            interactionCallback.onAdClosed();
                        }
                    }
                });
            }

            @Override
            public void onAdShow(final View view, int type) {
                AdLogger.log("show BannerAd onAdShow");
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionCallback != null) {
                            interactionCallback.onAdShow();
                        } else {
                            AdLogger.log("BannerAd InteractionCallback is null");
                        }
                    }
                });

            }

            @Override
            public void onRenderFail(final View view, final String msg, final int code) {
                AdLogger.log("show BannerAd onRenderFail code = " + code + "---message = " + msg);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionCallback != null) {
                            interactionCallback.onRenderFail(code, msg);
                        }
                    }
                });

            }

            @Override
            public void onRenderSuccess(final View view, final float width, final float height) {
                AdLogger.log("show BannerAd onRenderSuccess width= " + width + "height = " + height);
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        if (interactionCallback != null) {
                            // Passes on the rendered view and its size as reported by the SDK.
                            interactionCallback.onRenderSuccess(view, width, height);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void show(final Activity activity, final int left, final int top) {
        // Same main-thread re-post as `remove`, keeping the original activity and offsets.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    show(activity, left, top);
                }
            });
            return;
        }
        AdLogger.log("show BannerAd activity" + left + " " + top);
        // Each missing link from activity to decor view is logged and aborts the show.
        if (activity == null) {
            AdLogger.log("show BannerAd activity = null");
            return;
        }
        if (activity.getWindow() == null) {
            AdLogger.log("show BannerAd window = null");
            return;
        }
        if (activity.getWindow().getDecorView() == null) {
            AdLogger.log("show BannerAd decorView = null");
            return;
        }
        // Uses the activity's content frame as the parent, so the offsets are measured from the
        // content area.
        showInParent((ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content),
                left,
                top);
    }

    @Override
    public void show(final ViewGroup parent) {
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    show(parent);
                }
            });
            return;
        }
        AdLogger.log("show BannerAd parent");
        // A given parent gets no offset, so the banner sits at its top-left corner.
        showInParent(parent, 0, 0);
    }

    private void showInParent(ViewGroup parent, int left, int top) {
        AdLogger.log("show BannerAd inner");
        // A parent without a context cannot build the container, so the show stops here.
        if (parent == null) {
            AdLogger.log("show BannerAd parent = null");
            return;
        }
        if (parent.getContext() == null) {
            AdLogger.log("show BannerAd parent.getContext() = null");
            return;
        }
        View view = expressAd == null ? null : expressAd.getExpressAdView();
        // parentView is stored before the express view is checked, so remove() still proceeds even
        // if nothing was attached; a banner already shown keeps the parent it is in.
        if (view == null || view.getParent() == null) {
            parentView = parent;
        }
        if (view == null) {
            AdLogger.log("show BannerAd banner = null");
            return;
        }
        // An ad view already attached somewhere is not moved, which keeps a repeated show from
        // adding it twice.
        if (view.getParent() != null) {
            AdLogger.log("show BannerAd had parent");
            return;
        }

        // The ad view fills the container width and wraps its height, centred inside.
        FrameLayout.LayoutParams expressLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        expressLayoutParams.gravity = Gravity.CENTER;
        view.setLayoutParams(expressLayoutParams);
        // The container also receives the same left/top values.
        bannerContainer = new BannerContainerView(parent.getContext()).withOffset(left, top);
        // Container size comes from the DTO; an expected size of 600 by 150 gives a 600 by 150
        // box, with the margins placing it at left/top.
        ViewGroup.MarginLayoutParams bannerParams = new ViewGroup.MarginLayoutParams(
                adDto.expectedImageSize.width,
                adDto.expectedImageSize.height);
        bannerParams.topMargin = top;
        bannerParams.leftMargin = left;
        bannerContainer.setLayoutParams(bannerParams);
        // The ad view goes into the container first, then the container into the parent.
        bannerContainer.addView(view);
        parent.addView(bannerContainer);
        AdLogger.log("show BannerAd addView success");
    }

    public String formatEcpm(MediationAdEcpmInfo ecpmInfo) {
        // Conversion of the SDK eCPM info into text is left to `AdUtil`.
        return AdUtil.convertEcpmInfoToString(ecpmInfo);
    }

    public void reportShowEcpm(String adInfo, final InteractionCallback interactionCallback) {
        // Sends the ad info as "ad_info" with 2-second connect, write and read timeouts.
        ACoreRequestPost request = (ACoreRequestPost) CoreNetClient.post(CoreUrls.URL_GET_SHOW_ECPM)
                .param("ad_info", adInfo)
                .timeoutConnSecond(2)
                .timeoutWriteSecond(2)
                .timeoutReadSecond(2);
        request.api(new ICoreNetCallback() {
            @Override
            public void onNetError(ICoreNetRequest request, CoreNetResponse response) {
                onShowEcpmError((ACoreRequestPost) request, response);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest request, CoreNetResponse response) {
                onShowEcpmSuccess((ACoreRequestPost) request, response);
            }

            // A network error still reports the ad as shown, so the caller is not left waiting.
            public void onShowEcpmError(ACoreRequestPost job, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(job, response);
                if (interactionCallback != null) {
                    interactionCallback.onAdShow();
                } else {
                    AdLogger.log("BannerAd InteractionCallback is null");
                }
            }

            public void onShowEcpmSuccess(ACoreRequestPost job, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(job, response);
                // On success, `onAdShow` fires only when the response holds a data.ad_info object;
                // each missing level returns without any callback.
                if (response == null || response.data == null) {
                    return;
                }
                JSONObject jsonObject = response.data.optJSONObject("data");
                if (jsonObject == null) {
                    return;
                }
                JSONObject adInfo = jsonObject.optJSONObject("ad_info");
                if (adInfo == null) {
                    return;
                }
                // The returned ad info is parsed by `AdUtil` before the show callback runs.
                AdUtil.parseAdInfo(adInfo);
                if (interactionCallback != null) {
                    interactionCallback.onAdShow();
                } else {
                    AdLogger.log("BannerAd InteractionCallback is null");
                }
            }
        });
    }

    public String getAdInfo() {
        // Null until `adInfo` holds a JSON object; otherwise its JSON text.
        return adInfo == null ? null : adInfo.toString();
    }
}
