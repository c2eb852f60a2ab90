/*
 * Declares a loaded reward video ad that can be shown in an activity, optionally with a scene and
 * a custom scene id, checked for readiness and prices, and released. Events of the first play go
 * to InteractionCallback, while a play-again round, enabled through a controller, reports to
 * IPlayAgainInteractionCallback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.type;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

import java.util.Map;

/**
 * A loaded reward video ad.
 */
public interface LGMediationAdRewardVideoAd {
    void destroy();

    String getEcpm();

    String getBestEcpm();

    boolean isReady();

    void showRewardAd(Activity activity);

    void showRewardAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesCustomId);

    void setInteractionCallback(InteractionCallback callback);

    Map<String, Object> getMediaExtraInfo();

    boolean isUseMixingStyle();

    void setRewardPlayAgainController(TTRewardVideoAd.RewardAdPlayAgainController controller);

    void setPlayAgainInteractionCallback(IPlayAgainInteractionCallback callback);

    interface InteractionCallback {
        void onRewardedAdShow();

        void onRewardClick();

        void onRewardedAdClosed();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean rewardVerify, Float rewardAmount, String rewardName, Map<String, Object> extra);
    }

    interface IPlayAgainInteractionCallback {
        void onRewardedAdShow();

        void onRewardClick();

        void onRewardedAdClosed();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        /**
         * The first-play callback receives the amount as a Float together with a reward name;
         * play-again verification receives an int reward type instead.
         */
        void onRewardVerify(boolean rewardVerify, int rewardType, Map<String, Object> extra);
    }
}
