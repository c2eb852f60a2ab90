/*
 * Forwards reward video callbacks to the game's listener, substituting one RewardVideoAdWrapper
 * tagged with the request's code id. It also records a detection result when a load succeeds or
 * fails. The wrapper is created by whichever of load or cached arrives first and is reused by the
 * other, so both callbacks hand the game the same object.
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.ad.ad_mediation.LGMediationAdService.MediationRewardVideoAdListener;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.DetectionReporter;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

public class RewardVideoAdListenerWrapper implements MediationRewardVideoAdListener {
    public MediationRewardVideoAdListener listener;
    public LGMediationAdRewardVideoAdDTO dto;
    public RewardVideoAdWrapper rewardAdWrapper;

    public RewardVideoAdListenerWrapper(LGMediationAdRewardVideoAdDTO dto, MediationRewardVideoAdListener listener) {
        this.listener = listener;
        this.dto = dto;
    }


    @Override
    public void onError(int code, String msg) {
        if (listener == null) {
            return;
        }
        // The game is told before the detection report. A null listener suppresses the report as
        // well.
        listener.onError(code, msg);
        DetectionReporter.report(LGDetectionConstant.DetectionType.AD,
                "激励视频广告加载成功回调，检测未通过",
                LGDetectionConstant.DetectionState.FAIL);
    }

    @Override
    public void onRewardVideoAdLoad(LGMediationAdRewardVideoAd ad) {
        if (listener == null) {
            return;
        }
        if (rewardAdWrapper == null) {
            // dto must be non-null here, since its codeID is read without a check.
            rewardAdWrapper = new RewardVideoAdWrapper(dto.codeID, ad);
        }
        listener.onRewardVideoAdLoad(rewardAdWrapper);
        DetectionReporter.report(LGDetectionConstant.DetectionType.AD,
                "激励视频广告加载成功回调，检测未通过",
                LGDetectionConstant.DetectionState.PASS);
    }

    @Override
    public void onRewardVideoCached(LGMediationAdRewardVideoAd ad) {
        if (listener == null) {
            return;
        }
        if (rewardAdWrapper == null) {
            rewardAdWrapper = new RewardVideoAdWrapper(dto.codeID, ad);
        }
        // Caching records no detection result; only load success and errors do.
        listener.onRewardVideoCached(rewardAdWrapper);
    }
}
