/*
 * Loads Baidu native ads for one mediation request and hands the results back to the
 * client-bidding layer. loadAd records the placement ID and request bean, then takes one of two
 * paths. The feed path wraps each NativeResponse in a BaiduNativeAdView and reports the list
 * through callNativeAdLoaded. The express path wraps each ExpressResponse in a
 * BDNativeExpressAdView and reports the list through callAdLoaded. Both paths size the request
 * from the bean's expected width and height, every Baidu failure or empty result ends in
 * callAdLoadFailed, and the static helpers let the anonymous Baidu listeners reach this instance's
 * fields and callbacks.
 */
package com.ss.union.game.sdk.ad.bd;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationAdSlot;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBNativeExpressAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBLGNativeAdView;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBNativeExpressAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BaiduNativeExpressAd extends ICBNativeExpressAd {

    /**
     * Set by loadAd from the request bean; also used as the prefix of each loaded view's rit ID.
     */
    public String ritId;

    public CBNativeExpressAdRequestBean requestBean;

    @Override
    public void loadInThread(Context context, Object requestBean) {
        // The untyped request is cast to CBNativeExpressAdRequestBean, so any other object type
        // throws ClassCastException.
        loadAd(context, (CBNativeExpressAdRequestBean) requestBean);
    }

    public void loadAd(Context context, CBNativeExpressAdRequestBean requestBean) {

        // Both fields are stored before loading starts because the Baidu listeners read them later
        // through getRitId and getRequestBean.
        ritId = requestBean.ritId;
        this.requestBean = requestBean;

        // style type 2 loads self-rendered feed ads, anything else express ads
        if (this.requestBean.adStyleType == CBNativeExpressAdRequestBean.STYLE_FEED) {
            loadFeedAd(context);
        } else {
            loadExpressAd(context);
        }
    }

    private void loadFeedAd(final Context context) {
        RequestParameters requestParameters = new RequestParameters.Builder()
                // 设置本次请求的广告宽高
                .setHeight(this.requestBean.expectHeight)
                .setWidth(this.requestBean.expectWidth)
                .setAdPlaceId(this.ritId)
                .build();
        // The manager is created for this placement ID. Wi-Fi-only video caching is switched on
        // only when the caller opts in through the slot extras below.
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(context, ritId);
        IMediationAdSlot mediationAdSlot = requestBean.adSlot.getMediationAdSlot();
        if (mediationAdSlot != null) {
            Map<String, Object> extraObject = mediationAdSlot.getExtraObject();
            // The mediation slot may carry a Baidu RequestParameters under
            // key_baidu_request_parameters. Only its isCacheVideoOnlyWifi extra is read, only the
            // exact string "1" turns on Wi-Fi-only caching, and none of its other settings are
            // merged into the request built above.
            if (extraObject != null && extraObject.containsKey("key_baidu_request_parameters")) {
                RequestParameters requestParameters_extra = (RequestParameters) extraObject.get("key_baidu_request_parameters");
                if (requestParameters_extra != null && requestParameters_extra.getExtras() != null) {
                    String isCacheVideoOnlyWifi = (String) requestParameters_extra.getExtras().get("isCacheVideoOnlyWifi");
                    if (TextUtils.equals(isCacheVideoOnlyWifi, "1")) {
                        baiduNativeManager.setCacheVideoOnlyWifi(true);
                    }
                }
            }
        }
        baiduNativeManager.loadFeedAd(requestParameters, new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onLpClosed() {
                logMessage(BaiduNativeExpressAd.this, "onLpClosed");
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                logMessage(BaiduNativeExpressAd.this, "onError code = " + errorCode + "---message = " + message);

                reportFailureCode(BaiduNativeExpressAd.this, errorCode, message);
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {

                // A null or empty list counts as a load failure, with the LOAD_ERROR message
                // followed by "no ad".
                if (list == null || list.isEmpty()) {
                    reportFailure(BaiduNativeExpressAd.this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad");
                    return;
                }

                // Each response gets a rit ID made of the placement ID plus its position, so
                // placement abc with three responses yields abc_0, abc_1 and abc_2; every view
                // shares the request's AdSlot.
                int index = 0;
                List<CBLGNativeAdView> newList = new ArrayList<>();
                for (NativeResponse nativeResponse : list) {
                    BaiduNativeAdView baiduNativeAdView = new BaiduNativeAdView(context, nativeResponse, getRitId(BaiduNativeExpressAd.this) + "_" + index, getRequestBean(BaiduNativeExpressAd.this).adSlot);

                    newList.add(baiduNativeAdView);
                    index++;
                }

                // All views are reported together in one callback.
                notifyNativeAdLoaded(BaiduNativeExpressAd.this, newList);

            }

            @Override
            public void onNoAd(int errorCode, String message) {
                logMessage(BaiduNativeExpressAd.this, "onError code = " + errorCode + "---message = " + message);
                // A no-fill, like a native failure, ends in callAdLoadFailed with Baidu's code and
                // message.
                reportLoadFailure(BaiduNativeExpressAd.this, errorCode, message);
            }

            @Override
            public void onVideoDownloadFailed() {
                // Video download outcomes are only logged and do not change the load result.
                logMessage(BaiduNativeExpressAd.this, "onVideoDownloadFailed");
            }

            @Override
            public void onVideoDownloadSuccess() {
                logMessage(BaiduNativeExpressAd.this, "onVideoDownloadSuccess");
            }
        });
    }


    private void loadExpressAd(final Context context) {
        RequestParameters requestParameters = new RequestParameters.Builder()
                // 设置本次请求的广告宽高
                .setHeight(this.requestBean.expectHeight)
                .setWidth(this.requestBean.expectWidth)
                .setAdPlaceId(this.ritId)
                .build();
        // Unlike the feed path, this manager is built with an extra true argument and always
        // caches video over Wi-Fi only, without reading the slot extras.
        BaiduNativeManager mBaiduManager = new BaiduNativeManager(context, ritId, true);
        mBaiduManager.setCacheVideoOnlyWifi(true);
        mBaiduManager.loadExpressAd(requestParameters, new BaiduNativeManager.ExpressAdListener() {
            @Override
            public void onLpClosed() {
                logMessage(BaiduNativeExpressAd.this, "onLpClosed");
            }

            @Override
            public void onNativeFail(int errorCode, String message) {
                logMessage(BaiduNativeExpressAd.this, "onNativeFail code = " + errorCode + "---message = " + message);
                reportAdError(BaiduNativeExpressAd.this, errorCode, message);
            }

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {

                logMessage(BaiduNativeExpressAd.this, "onNativeLoad list.size = " + (list != null ? list.size() : 0));

                // Declared as a raw List so it can be passed to notifyAdLoaded, which takes an
                // untyped List.
                List ttCBLGNativeExpressAdViewList = new ArrayList<>();
                if (list != null && list.size() > 0) {

                    for (int i = 0; i < list.size(); i++) {
                        // Each express view uses the same index-suffixed rit ID scheme as the feed
                        // path and receives the whole request bean rather than just its AdSlot.
                        BDNativeExpressAdView bdNativeExpressAdView = new BDNativeExpressAdView(context, getRitId(BaiduNativeExpressAd.this) + "_" + i, list.get(i), getRequestBean(BaiduNativeExpressAd.this));
                        ttCBLGNativeExpressAdViewList.add(bdNativeExpressAdView);
                    }

                    notifyAdLoaded(BaiduNativeExpressAd.this, ttCBLGNativeExpressAdViewList);

                } else {
                    reportLoadError(BaiduNativeExpressAd.this, CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "no ad");
                }
            }

            @Override
            public void onNoAd(int errorCode, String message) {
                logMessage(BaiduNativeExpressAd.this, "onNoAd code = " + errorCode + "---message = " + message);
                reportNoAdError(BaiduNativeExpressAd.this, errorCode, message);
            }

            @Override
            public void onVideoDownloadFailed() {
                logMessage(BaiduNativeExpressAd.this, "onVideoDownloadFailed");
            }

            @Override
            public void onVideoDownloadSuccess() {
                logMessage(BaiduNativeExpressAd.this, "onVideoDownloadSuccess");
            }
        });

    }

    private void log(String message) {
        BDLogger.log("BDNativeExpressAd", ritId, message);
    }

    @Override
    public void showInUIThread(ViewGroup container) {
    }


    public static void logMessage(BaiduNativeExpressAd object, String message) {
        object.log(message);
    }

    /**
     * Every report* helper forwards to callAdLoadFailed; they differ only in which listener calls
     * them.
     */
    public static void reportFailure(BaiduNativeExpressAd object, int code, String message) {
        object.callAdLoadFailed(code, message);
    }

    public static void reportFailureCode(BaiduNativeExpressAd object, int code, String message) {
        object.callAdLoadFailed(code, message);
    }

    /**
     * notifyAdLoaded serves the express path and notifyNativeAdLoaded the feed path, so each kind
     * of list reaches a different callback.
     */
    public static void notifyAdLoaded(BaiduNativeExpressAd object, List adViews) {
        object.callAdLoaded(adViews);
    }

    public static void notifyNativeAdLoaded(BaiduNativeExpressAd object, List adViews) {
        object.callNativeAdLoaded(adViews);
    }

    public static void reportLoadFailure(BaiduNativeExpressAd object, int code, String message) {
        object.callAdLoadFailed(code, message);
    }

    public static void reportLoadError(BaiduNativeExpressAd object, int code, String message) {
        object.callAdLoadFailed(code, message);
    }

    public static void reportAdError(BaiduNativeExpressAd object, int code, String message) {
        object.callAdLoadFailed(code, message);
    }

    public static void reportNoAdError(BaiduNativeExpressAd object, int code, String message) {
        object.callAdLoadFailed(code, message);
    }

    public static String getRitId(BaiduNativeExpressAd object) {
        return object.ritId;
    }

    public static CBNativeExpressAdRequestBean getRequestBean(BaiduNativeExpressAd object) {
        return object.requestBean;
    }
}
