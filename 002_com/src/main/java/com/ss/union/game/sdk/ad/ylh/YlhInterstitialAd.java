/*
 * Adapter for Tencent's unified interstitial. loadInThread builds the ad from an Activity and the
 * slot id, and its listener maps the SDK's receive, cache, exposure, click and close callbacks
 * onto the adapter's call* methods. The interstitialAd field is shared by getECPM, isReadyStatus,
 * show, the bid reporting and onDestroy. Each of them checks the field for null, so a call made
 * before a load or after destroy does nothing, reports 0, or reports not ready.
 */
package com.ss.union.game.sdk.ad.ylh;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.ss.union.game.sdk.ad.client_bidding.api.ICBInterstitialAd;
import com.ss.union.game.sdk.ad.client_bidding.bean.CBInterstitialAdRequestBean;
import com.ss.union.game.sdk.ad.client_bidding.constant.CBAdErrorCode;

import java.util.Map;

/** A Tencent (YLH) interstitial (UnifiedInterstitialAD shown as a pop-up); it needs an Activity to load. */
public class YlhInterstitialAd extends ICBInterstitialAd {
    public String adSlotId;
    public volatile UnifiedInterstitialAD interstitialAd;

    @Override
    public void loadInThread(Context context, Object bean) {
        adSlotId = ((CBInterstitialAdRequestBean) bean).ritId;
        // A context that is not an Activity, such as the application context, fails the load
        // before any SDK call.
        if (!(context instanceof Activity)) {
            callAdLoadFailed(CBAdErrorCode.LOAD_ERROR.code, CBAdErrorCode.LOAD_ERROR.msg + "context is not Activity");
            return;
        }
        log("start load");
        interstitialAd = new UnifiedInterstitialAD((Activity) context, adSlotId, new UnifiedInterstitialADListener() {
            @Override public void onNoAD(AdError adError) {
                // A null error falls back to LOAD_ERROR's code and message.
                callAdLoadFailed(adError != null ? adError.getErrorCode() : CBAdErrorCode.LOAD_ERROR.code,
                        adError != null ? adError.getErrorMsg() : CBAdErrorCode.LOAD_ERROR.msg);
            }
            // Receiving the ad counts as loaded; the render callbacks are only logged.
            @Override public void onADReceive() { log("onADReceive"); callAdLoaded(); }
            @Override public void onVideoCached() { callAdVideoCache(); }
            @Override public void onRenderSuccess() { log("onRenderSuccess"); }
            @Override public void onRenderFail() { log("onRenderFail"); }
            @Override public void onADExposure() { callInterstitialAdShow(); }
            @Override public void onADClicked() { callInterstitialAdClicked(); }
            @Override public void onADLeftApplication() { log("onADLeftApplication"); }
            @Override public void onADOpened() { log("onADOpened"); }
            @Override public void onADClosed() { callInterstitialAdClosed(); }
        });
        interstitialAd.loadAD();
    }

    @Override
    public double getECPM() {
        double ecpm = interstitialAd != null ? interstitialAd.getECPM() : 0;
        // A negative price is clamped to zero, so -1 gives 0.
        return ecpm < 0 ? 0 : ecpm;
    }

    @Override
    public boolean isReadyStatus() {
        return interstitialAd != null && interstitialAd.isValid();
    }

    @Override
    public void showInUIThread(Activity activity) {
        if (interstitialAd != null) {
            interstitialAd.show(activity);
        }
    }

    @Override
    public void showInUIThread(ViewGroup container) {
    }

    @Override
    public void receiveBidResultInUIThread(boolean win, double price, int lossReason, Map<String, Object> extra) {
        if (interstitialAd == null) return;
        if (win) {
            // The price is cut to an int for the win notice, and 0 is passed as the second
            // argument.
            interstitialAd.sendWinNotification(BidResultParams.buildWinParams((int) price, 0));
        } else {
            // Only the loss reason is sent; the winning price is not passed.
            interstitialAd.sendLossNotification(BidResultParams.buildLossParams(lossReason));
        }
    }

    @Override
    public void onDestroy() {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            // Nulling the field after destroy turns later calls into no-ops and makes getECPM
            // return 0.
            interstitialAd = null;
        }
    }

    private void log(String message) {
        YlhLogger.log("YLHInterstitialAd", adSlotId, message);
    }
}
