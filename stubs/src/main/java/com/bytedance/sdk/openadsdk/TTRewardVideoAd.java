// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): a placeholder reward video. Showing it plays at once: show,
// complete, reward arrived (valid, "金币" x 1), then, if the play-again controller allows it, the same
// round again to the play-again listener, then close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.util.Map;

public class TTRewardVideoAd {
    public static final String KEY_PLAY_AGAIN_ALLOW = "play_again_allow";

    public interface RewardAdInteractionListener {
        void onAdShow();
        void onAdVideoBarClick();
        void onAdClose();
        void onVideoComplete();
        void onVideoError();
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
        void onSkippedVideo();
    }

    public interface RewardAdPlayAgainController {
        void getPlayAgainCondition(int nextPlayAgainCount, Callback callback);

        interface Callback {
            void onConditionReturn(Bundle bundle);
        }
    }

    private final AdSlot slot;
    private final MediationRewardManager manager;
    private RewardAdInteractionListener listener;
    private RewardAdInteractionListener playAgainListener;
    private RewardAdPlayAgainController controller;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
        this.manager = new MediationRewardManager(Placeholder.ecpm(slot, 3000));
    }

    public MediationRewardManager getMediationManager() { return manager; }
    public Map<String, Object> getMediaExtraInfo() { return Placeholder.extra(slot, manager.getBestEcpm()); }
    public void setRewardAdInteractionListener(RewardAdInteractionListener l) { listener = l; }
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener l) { playAgainListener = l; }
    public void setRewardPlayAgainController(RewardAdPlayAgainController c) { controller = c; }

    public void showRewardVideoAd(Activity activity) {
        if (!manager.isReady()) {
            if (listener != null) Placeholder.post(listener::onVideoError);
            return;
        }
        manager.markShown();
        Placeholder.post(() -> {
            play(listener);
            if (controller != null && playAgainListener != null) {
                controller.getPlayAgainCondition(1, bundle -> Placeholder.post(() -> {
                    if (bundle != null && bundle.getBoolean(KEY_PLAY_AGAIN_ALLOW)) play(playAgainListener);
                    if (listener != null) listener.onAdClose();
                }));
            } else if (listener != null) {
                listener.onAdClose();
            }
        });
    }

    private static void play(RewardAdInteractionListener l) {
        if (l == null) return;
        l.onAdShow();
        l.onVideoComplete();
        l.onRewardVerify(true, 1, "金币", 0, "");
        Bundle extra = new Bundle();
        extra.putString("reward_extra_key_reward_name", "金币");
        extra.putFloat("reward_extra_key_reward_amount", 1f);
        extra.putFloat("reward_extra_key_reward_propose", 1f);
        l.onRewardArrived(true, 0, extra);
    }
}
