/*
 * Wraps one Baidu ExpressResponse as a client-bidding native express ad view. The constructor
 * attaches interaction, download-window and dislike listeners to the response. Those listeners
 * turn Baidu clicks, exposures, render results and dislike choices into the base class's
 * callNative* events. The getters read style, action type, title, description, eCPM and readiness
 * from the same response and convert them to the SDK's enums and defaults. The expected call order
 * is construct, then renderInUIThread, which starts rendering; the outcome arrives through the
 * render listeners, and receiveBidResultInUIThread reports the auction result back to Baidu.
 */
package com.ss.union.game.sdk.ad.bd;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.ExpressAdData;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeExpressAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;

import java.util.Map;

public class BDNativeExpressAdView extends CBLGNativeExpressAdView {
    public Context context;
    /**
     * Every getter and action reads this response. When it is null, each method falls back to an
     * unknown, empty, zero, false or failure result instead of throwing.
     */
    public ExpressResponse response;
    public String ritId;

    public CBNativeExpressAdRequestBean requestBean;

    public BDNativeExpressAdView(Context context, String ritId, ExpressResponse response, CBNativeExpressAdRequestBean requestBean) {
        this.response = response;
        this.context = context;
        this.ritId = ritId;
        this.requestBean = requestBean;
        // Listeners are attached only for a non-null response, so a null response never produces
        // click, show or dislike events; it only gets the render failure sent by renderInUIThread.
        if (response != null) {
            // Clicks and exposures are forwarded as the base class's click and show events, and
            // render outcomes as render success or failure.
            response.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {
                @Override
                public void onAdClick() {
                    log("onAdClick");
                    callNativeAdClick();
                }

                @Override
                public void onAdExposed() {
                    log("onAdShow");
                    callNativeAdShow();
                }

                @Override
                public void onAdRenderFail(View view, String reason, int code) {
                    log("onAdRenderFail view = " + view + "---reason = " + reason + "---code = " + code);
                    callNativeRenderFail(view, reason, code);
                }

                @Override
                public void onAdRenderSuccess(View view, float width, float height) {
                    log("onAdRenderSuccess view = " + view + "---width = " + width + "---height = " + height);
                    // Only the rendered width and height are passed on; the rendered view itself
                    // is fetched later through getExpressView.
                    callNativeRenderSuccess(width, height);
                }

                @Override
                public void onAdUnionClick() {
                    // Logged only; no base-class event is raised for this click.
                    log("onAdUnionClick");
                }
            });

            // Download-window, permission, function and privacy events are logged here and never
            // reach the base class.
            response.setAdPrivacyListener(new ExpressResponse.ExpressAdDownloadWindowListener() {
                @Override
                public void adDownloadWindowClose() {
                    log("adDownloadWindowClose");
                }

                @Override
                public void adDownloadWindowShow() {
                    log("adDownloadWindowShow");
                }

                @Override
                public void onADFunctionClick() {
                    log("onADFunctionClick");
                }

                @Override
                public void onADPermissionClose() {
                    log("onADPermissionClose");
                }

                @Override
                public void onADPermissionShow() {
                    log("onADPermissionShow");
                }

                @Override
                public void onADPrivacyClick() {
                    log("onADPrivacyClick");
                }
            });

            response.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
                @Override
                public void onDislikeItemClick(String reason) {
                    log("onDislikeItemClick reason = " + reason);
                    callNativeAdDislikeClick(reason);
                    // The Baidu callback gives only a reason string, so both dislike events are
                    // raised: the second receives -1 as its first argument together with that
                    // reason.
                    callNativeAdDislikeOnSelect(-1, reason);
                }

                @Override
                public void onDislikeWindowClose() {
                    log("onDislikeWindowClose");
                }

                @Override
                public void onDislikeWindowShow() {
                    log("onDislikeWindowShow");
                }
            });
        } else {
            log("BDNativeExpressAdView error, nativeResponse is null");
        }
    }

    @Override
    public boolean hasDislike() {
        // Returns true even when the response is null and no dislike listener was attached.
        return true;
    }

    @Override
    public AdImageMode getAdImageMode() {
        AdImageMode imageMode = AdImageMode.IMAGE_MODE_UNKNOWN;
        if (response != null) {
            // 百度模板样式类型
            switch (response.getStyleType()) {
                case 37: {
                    imageMode = AdImageMode.IMAGE_MODE_VIDEO;
                    break;
                }
                case 41: {
                    imageMode = AdImageMode.IMAGE_MODE_VIDEO_VERTICAL;
                    break;
                }
                case 35:
                case 36: {
                    imageMode = AdImageMode.IMAGE_MODE_GROUP_IMG;
                    break;
                }
                case 33:
                case 34: {
                    imageMode = AdImageMode.IMAGE_MODE_SMALL_IMG;
                    break;
                }
                case 28:
                case 29:
                case 30: {
                    imageMode = AdImageMode.IMAGE_MODE_LARGE_IMG;
                    break;
                }
                default: {
                    imageMode = AdImageMode.IMAGE_MODE_UNKNOWN;
                    break;
                }
            }
        }
        log("getAdImageMode = " + imageMode);
        return imageMode;
    }

    @Override
    public InteractionType getInteractionType() {
        InteractionType interactionType = InteractionType.INTERACTION_TYPE_UNKNOWN;
        if (response != null) {
            // Action type 1 maps to a landing page and 2 to a download; every other value, and a
            // null response, yields INTERACTION_TYPE_UNKNOWN.
            switch (response.getAdActionType()) {
                case 1: {
                    interactionType = InteractionType.INTERACTION_TYPE_LANDING_PAGE;
                    break;
                }
                case 2: {
                    interactionType = InteractionType.INTERACTION_TYPE_DOWNLOAD;
                    break;
                }
                default: {
                    interactionType = InteractionType.INTERACTION_TYPE_UNKNOWN;
                    break;
                }
            }
        }
        log("getInteractionType = " + interactionType);
        return interactionType;
    }

    @Override
    public String getLGCustomRitId() {
        return ritId;
    }

    @Override
    public View getExpressView() {
        // Returns null when there is no response, so callers must check before adding the view to
        // a layout.
        return response != null ? response.getExpressAdView() : null;
    }

    @Override
    public String getDescription() {
        ExpressAdData adData;
        String desc = null;
        if (response != null) {
            adData = response.getAdData();
            if (adData != null) {
                desc = adData.getDesc();
            }
        }
        log("getDescription = " + desc);
        // A null response, null ad data or null description all collapse to an empty string, so
        // callers never receive null.
        return desc == null ? "" : desc;
    }

    @Override
    public String getTitle() {
        ExpressAdData adData;
        String title = null;
        if (response != null) {
            adData = response.getAdData();
            if (adData != null) {
                title = adData.getTitle();
            }
        }
        log("getTitle = " + title);
        // Uses the same fallback as getDescription: any missing link in the chain returns an empty
        // string.
        return title == null ? "" : title;
    }

    @Override
    public double getECPM() {
        double ecpm;
        ecpm = 0.0;
        if (response != null) {
            try {
                // Baidu reports the price as a string. For example, "120.5" gives 120.5, while a
                // non-numeric string is caught and leaves the value at 0.0.
                ecpm = Double.parseDouble(response.getECPMLevel());
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        log("getECPM = " + ecpm);
        // Negative parsed prices are clamped, so "-3" returns 0 rather than a negative bid.
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public boolean isReadyStatus() {
        // Ready only when a response exists and Baidu still reports the ad as available.
        boolean isReady = response != null && response.isAdAvailable();
        log("isReady = " + isReady);
        return isReady;
    }

    @Override
    public void renderInUIThread() {
        log("renderInUIThread");
        if (response != null) {
            // The result is not returned here; it arrives through onAdRenderSuccess or
            // onAdRenderFail from the listener registered in the constructor.
            response.render();
        } else {
            // Without a response there is nothing to render, so failure is reported at once with a
            // null view.
            callNativeRenderFail(null, "渲染失败", -99999/*自定义错误码*/);
        }
    }

    private AdSize measureAd(CBNativeExpressAdRequestBean adRequestBean, View adView) {
        AdSize size = new AdSize();
        try {
            if (adRequestBean.expectWidth > 0 && adRequestBean.expectHeight > 0) {
                adView.measure(View.MeasureSpec.makeMeasureSpec(adRequestBean.expectWidth, View.MeasureSpec.EXACTLY)
                        , View.MeasureSpec.makeMeasureSpec(adRequestBean.expectHeight, View.MeasureSpec.EXACTLY));
                int measureWidth = adView.getMeasuredWidth();
                int measureHeight = adView.getMeasuredHeight();
                int exactlyWidth = adRequestBean.expectWidth;
                // 按期望宽度等比计算高度
                int exactlyHeight = (int) (exactlyWidth * 1.0 * measureHeight / measureWidth);
                size = new AdSize();
                size.width = exactlyWidth;
                size.height = exactlyHeight;
                log("measureAd 1 measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
                log("measureAd 1 ExactlyWidth = " + exactlyWidth + " ExactlyHeight = " + exactlyHeight);
            } else {
                adView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                int measureWidth = adView.getMeasuredWidth();
                int measureHeight = adView.getMeasuredHeight();
                int exactlyWidth = adRequestBean.expectWidth;
                int exactlyHeight = (int) (exactlyWidth * 1.0 * measureHeight / measureWidth);
                size = new AdSize();
                size.width = exactlyWidth;
                size.height = exactlyHeight;
                log("measureAd 2 measureWidth = " + measureWidth + " measureHeight = " + measureHeight);
                log("measureAd 2 ExactlyWidth = " + exactlyWidth + " AutoHeight = " + exactlyHeight);
            }
        } catch (Throwable throwable) {
            log("measureAd fail \n" + Log.getStackTraceString(throwable));
            callNativeRenderFail(adView, "渲染失败", -99999/*自定义错误码*/);
        }
        return size;
    }

    @Override
    public void receiveBidResultInUIThread(boolean isWin, double secondPrice, int reason, Map<String, Object> biddingResults) {
        log("receiveBidResult = " + isWin);
        if (response != null) {
            if (isWin) {
                // The winning price comes from BDBiddingResultUtils using this ad's ritId and its
                // clamped eCPM, and is sent to Baidu as a decimal string.
                response.biddingSuccess(String.valueOf(BDBiddingResultUtils.getWinECpm(ritId, getECPM())));
            } else {
                // The SDK's numeric loss reason is translated by BDBiddingResultUtils into the
                // value Baidu's biddingFail expects.
                response.biddingFail(BDBiddingResultUtils.getFailReason(reason));
            }
        } else {
            log("receiveBidResultInUIThread BDNativeExpressAdView is null");
        }
    }

    private void log(String msg) {
        // Every log line is tagged with this class name and the current ritId.
        BDLogger.log("BDNativeExpressAdView", ritId, msg);
    }

    /**
     * Holds a pixel or layout-parameter size; the private constructor means only this class
     * creates instances.
     */
    public static class AdSize {
        public int height;
        public int width;

        /**
         * The defaults are the layout constants MATCH_PARENT for width and WRAP_CONTENT for
         * height, and they are kept unless a measurement overwrites them.
         */
        private AdSize() {
            this.width = ViewGroup.LayoutParams.MATCH_PARENT;
            this.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
