/*
 * Holds a loaded reward video with the code id it was loaded for, and hands every interface call
 * to that ad. Showing, callbacks and destruction therefore act on the ad itself.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;

import java.util.Map;

/**
 * The reward video ad handed to the caller: the loaded ad, tagged with its placement's code id.
 */
public class RewardVideoAdWrapper implements LGMediationAdRewardVideoAd {
    /**
     * Kept only for readers of the wrapper; showRewardAd and the other calls do not pass it on.
     */
    public final String codeID;
    public final LGMediationAdRewardVideoAd ad;

    public RewardVideoAdWrapper(String codeID, LGMediationAdRewardVideoAd ad) {
        this.codeID = codeID;
        this.ad = ad;
    }

    @Override public void destroy() { ad.destroy(); }
    @Override public String getEcpm() { return ad.getEcpm(); }
    @Override public String getBestEcpm() { return ad.getBestEcpm(); }
    @Override public boolean isReady() { return ad.isReady(); }
    @Override public void showRewardAd(Activity activity) { ad.showRewardAd(activity); }
    /**
     * The scene and custom id reach the ad as given; the one-argument form passes the activity
     * alone.
     */
    @Override public void showRewardAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesCustomId) { ad.showRewardAd(activity, scenes, scenesCustomId); }
    @Override public void setInteractionCallback(InteractionCallback callback) { ad.setInteractionCallback(callback); }
    @Override public Map<String, Object> getMediaExtraInfo() { return ad.getMediaExtraInfo(); }
    @Override public boolean isUseMixingStyle() { return ad.isUseMixingStyle(); }
    /**
     * The play-again controller and callback are set on the wrapped ad, so they apply to it
     * directly.
     */
    @Override public void setRewardPlayAgainController(TTRewardVideoAd.RewardAdPlayAgainController controller) { ad.setRewardPlayAgainController(controller); }
    @Override public void setPlayAgainInteractionCallback(IPlayAgainInteractionCallback callback) { ad.setPlayAgainInteractionCallback(callback); }
}
