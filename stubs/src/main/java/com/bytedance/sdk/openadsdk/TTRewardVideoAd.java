// Stand-in for Pangle/GroMore (com.bytedance.sdk.openadsdk, closed ad SDK): a placeholder reward video. Showing it plays at once: show,
// complete, reward arrived (valid, "金币" x 1), then, if the play-again controller allows it, the same
// round again to the play-again listener, then close. Shown in a scene, its extra info names the scene.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomLoader;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

import java.util.Map;

import stub.ads.PlaceholderAds;

public class TTRewardVideoAd {
    public static final String KEY_PLAY_AGAIN_ALLOW = "play_again_allow";
    static final int ECPM = 3000;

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
    private final MediationCustomLoader custom;
    private String scene;

    TTRewardVideoAd(AdSlot slot, MediationCustomLoader custom, double price) {
        this.slot = slot;
        this.custom = custom;
        this.manager = new MediationRewardManager(Placeholder.ecpm(slot, custom, price, ECPM));
    }

    public MediationRewardManager getMediationManager() { return manager; }
    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> extra = Placeholder.extra(slot, manager.getBestEcpm());
        if (scene != null) extra.put("show_scene", scene);
        return extra;
    }
    public void setRewardAdInteractionListener(RewardAdInteractionListener l) { listener = l; }
    public void setRewardPlayAgainInteractionListener(RewardAdInteractionListener l) { playAgainListener = l; }
    public void setRewardPlayAgainController(RewardAdPlayAgainController c) { controller = c; }

    public void showRewardVideoAd(Activity activity) {
        if (!manager.isReady()) {
            if (listener != null) PlaceholderAds.post(listener::onVideoError);
            return;
        }
        manager.markShown();
        if (custom != null) {
            custom.setListener(new CustomEvents() {
                @Override
                public void onAdEvent(int event) {
                    if (listener == null) return;
                    if (event == MediationCustomLoader.EVENT_SHOW) listener.onAdShow();
                    else if (event == MediationCustomLoader.EVENT_CLICK) listener.onAdVideoBarClick();
                    else if (event == MediationCustomLoader.EVENT_CLOSE) listener.onAdClose();
                    else if (event == MediationCustomLoader.EVENT_COMPLETE) listener.onVideoComplete();
                    else if (event == MediationCustomLoader.EVENT_SKIP) listener.onSkippedVideo();
                    else if (event == MediationCustomLoader.EVENT_VIDEO_ERROR) listener.onVideoError();
                }

                @Override
                public void onRewardVerify(boolean verify, float amount, String name, Map<String, Object> extra) {
                    if (listener == null) return;
                    listener.onRewardVerify(verify, (int) amount, name, 0, "");
                    Bundle bundle = new Bundle();
                    bundle.putString("reward_extra_key_reward_name", name);
                    bundle.putFloat("reward_extra_key_reward_amount", amount);
                    listener.onRewardArrived(verify, 0, bundle);
                }
            });
            custom.show(activity, null);
            return;
        }
        // The activity is ignored and no screen opens here: show, complete, reward and close all
        // fire in one posted task. The SDK instead plays the video in its own full-screen activity
        // and closes only when the user does.
        PlaceholderAds.post(() -> {
            play(listener);
            if (controller != null && playAgainListener != null) {
                controller.getPlayAgainCondition(1, bundle -> PlaceholderAds.post(() -> {
                    if (bundle != null && bundle.getBoolean(KEY_PLAY_AGAIN_ALLOW)) play(playAgainListener);
                    if (listener != null) listener.onAdClose();
                }));
            } else if (listener != null) {
                listener.onAdClose();
            }
        });
    }

    /** A listed scene, or CUSTOMIZE_SCENES with the app's own scene id. */
    public void showRewardVideoAd(Activity activity, TTAdConstant.RitScenes ritScenes, String customSceneId) {
        scene = ritScenes == TTAdConstant.RitScenes.CUSTOMIZE_SCENES ? customSceneId : ritScenes.name();
        showRewardVideoAd(activity);
    }

    private static void play(RewardAdInteractionListener l) {
        if (l == null) return;
        l.onAdShow();
        l.onVideoComplete();
        // The reward name and amount are fixed here for every code id, while the SDK reports the
        // reward set for the slot.
        l.onRewardVerify(true, 1, "金币", 0, "");
        Bundle extra = new Bundle();
        extra.putString("reward_extra_key_reward_name", "金币");
        extra.putFloat("reward_extra_key_reward_amount", 1f);
        extra.putFloat("reward_extra_key_reward_propose", 1f);
        l.onRewardArrived(true, 0, extra);
    }
}
