/*
 * Runs on the main thread after the ad shows and chooses how onRewardedAdShow reaches the
 * interaction callback.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import com.ss.union.game.sdk.core.base.config.GameOptionConfig;

import java.util.Map;

public class RewardShowEcpmTask implements Runnable {
    public final RewardInteractionListener listener;

    public RewardShowEcpmTask(RewardInteractionListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // In distribution mode, the callback fires from the server response instead of firing
        // here.
        if (GameOptionConfig.GameOption.OtherConfig.isDistribution()) {
            Map<String, Object> map = listener.rewardVideoAd.getMediaExtraInfo();
            String showEcpmInfo = null;
            // A null map, an absent key or a non-String value leaves showEcpmInfo null, and the
            // request is still made.
            if (map != null && map.get("get_show_ecpm_info") instanceof String) {
                showEcpmInfo = (String) map.get("get_show_ecpm_info");
            }

            listener.outer.requestShowEcpm(showEcpmInfo, listener.callback);

        } else {
            listener.callback.onRewardedAdShow();
        }
    }
}
