/*
 * Wraps one TTRewardVideoAd behind the LGMediationAdRewardVideoAd interface. Callers store an
 * interaction callback, a play-again callback and a play-again controller through the setters, and
 * nothing is bound until showRewardAd. On the main thread, showRewardAd wraps the callbacks in
 * RewardInteractionListener and PlayAgainInteractionListener, sets them and the controller on the
 * ad, and then shows it. Ecpm, readiness and destroy go through the mediation manager taken from
 * the ad at construction. Without a manager they give an empty string, false or no action. In
 * distribution mode the listeners call back into requestShowEcpm or requestPlayAgainShowEcpm,
 * which post the ecpm info to the server and fire onRewardedAdShow from the response.
 */
package com.ss.union.game.sdk.ad.ad_mediation.impl;

import android.app.Activity;
import android.os.Looper;

import androidx.annotation.MainThread;

import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.type.LGMediationAdRewardVideoAd;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdLogger;
import com.ss.union.game.sdk.ad.ad_mediation.util.AdUtil;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.net.http.base.in.ACoreRequestPost;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetCallback;
import com.ss.union.game.sdk.common.net.http.base.in.ICoreNetRequest;
import com.ss.union.game.sdk.common.net.http.base.response.CoreNetResponse;
import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.core.base.constant.CoreUrls;

import java.util.Map;

import org.json.JSONObject;

public class RewardVideoAdImpl implements LGMediationAdRewardVideoAd {
    /**
     * May be null, in which case every show method does nothing and getMediaExtraInfo returns
     * null.
     */
    public final TTRewardVideoAd rewardVideoAd;
    /**
     * Taken once from the ad at construction and null when the ad is null. Every ecpm, readiness
     * and destroy call checks it.
     */
    public MediationRewardManager mediationManager;
    /**
     * Wrapped into a new RewardInteractionListener on each show, so a change made after a show
     * takes effect only at the next show.
     */
    public LGMediationAdRewardVideoAd.InteractionCallback interactionCallback;
    /**
     * Passed to the ad at show time only when non-null. When it is null, that call is skipped.
     */
    public TTRewardVideoAd.RewardAdPlayAgainController rewardPlayAgainController;
    public LGMediationAdRewardVideoAd.IPlayAgainInteractionCallback playAgainInteractionCallback;
    /**
     * Stays false when no DTO is given at construction.
     */
    public boolean useMixingStyle;

    public RewardVideoAdImpl(TTRewardVideoAd rewardVideoAd, LGMediationAdRewardVideoAdDTO adDTO) {
        this.rewardVideoAd = rewardVideoAd;
        // A null ad is accepted here. The object then reports not ready and its show methods do
        // nothing.
        if (rewardVideoAd != null) {
            this.mediationManager = rewardVideoAd.getMediationManager();
        }
        if (adDTO != null) {
            useMixingStyle = adDTO.isUseMixingStyle;
        }

    }

    /**
     * Builds a fresh listener each time. With a null ad or callback, no listener is set on the ad.
     */
    private void bindRewardListener(TTRewardVideoAd rewardVideoAd, InteractionCallback callback) {
        if (rewardVideoAd != null && callback != null) {
            rewardVideoAd.setRewardAdInteractionListener(new RewardInteractionListener(this, rewardVideoAd, callback));
        }
    }

    /**
     * Works like bindRewardListener but for play-again events. With a null callback, this call
     * sets no play-again listener.
     */
    private void bindPlayAgainListener(TTRewardVideoAd rewardVideoAd, IPlayAgainInteractionCallback callback) {
        if (rewardVideoAd != null && callback != null) {
            rewardVideoAd.setRewardPlayAgainInteractionListener(new PlayAgainInteractionListener(this, rewardVideoAd, callback));
        }
    }

    @Override
    public void destroy() {
        if (mediationManager != null) {
            mediationManager.destroy();
        }
    }

    @Override
    public String getEcpm() {
        // Returns an empty string when there is no manager. Otherwise
        // AdUtil.convertEcpmInfoToString formats the manager's show ecpm info.
        if (mediationManager == null) return "";
        return formatEcpm(mediationManager.getShowEcpm());
    }

    @Override
    public String getBestEcpm() {
        // Works like getEcpm but reads the manager's best ecpm.
        if (mediationManager == null) return "";
        return formatEcpm(mediationManager.getBestEcpm());
    }

    /**
     * Shared by getEcpm and getBestEcpm.
     */
    public String formatEcpm(MediationAdEcpmInfo info) {
        return AdUtil.convertEcpmInfoToString(info);
    }

    @Override
    public boolean isReady() {
        // False when there is no manager, so a null ad never reports ready.
        return mediationManager != null && mediationManager.isReady();
    }

    @Override
    @MainThread
    public void showRewardAd(Activity activity) {
        // Off the main thread, the call is re-posted through MainThreadExecutor with the same
        // activity and returns at once, so the show happens later on the main thread.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showRewardAd(activity);
                }
            });
            return;
        }
        AdLogger.log("showRewardAd() start");
        // With a null ad, nothing is shown and no callback fires.
        if (rewardVideoAd != null) {
            // The listeners and controller are set before showRewardVideoAd, using whichever
            // callbacks were stored last.
            bindRewardListener(rewardVideoAd, interactionCallback);
            bindPlayAgainListener(rewardVideoAd, playAgainInteractionCallback);
            if (rewardPlayAgainController != null) {
                rewardVideoAd.setRewardPlayAgainController(rewardPlayAgainController);
            }
            rewardVideoAd.showRewardVideoAd(activity);
        }
    }

    @Override
    public void showRewardAd(Activity activity, TTAdConstant.RitScenes scenes, String scenesCustomId) {
        // Uses the same main-thread re-post as the one-argument show, and keeps scenes and
        // scenesCustomId.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            MainThreadExecutor.post(new Runnable() {
                @Override
                public void run() {
                    showRewardAd(activity, scenes, scenesCustomId);
                }
            });
            return;
        }
        // A null scene falls back to the one-argument show and drops scenesCustomId.
        if (scenes == null) {
            showRewardAd(activity);
            return;
        }
        AdLogger.log("showRewardAd() with scenes start");
        // Binds the same listeners and controller as the one-argument show, then shows with the
        // scene.
        if (rewardVideoAd != null) {
            bindRewardListener(rewardVideoAd, interactionCallback);
            bindPlayAgainListener(rewardVideoAd, playAgainInteractionCallback);
            if (rewardPlayAgainController != null) {
                rewardVideoAd.setRewardPlayAgainController(rewardPlayAgainController);
            }
            rewardVideoAd.showRewardVideoAd(activity, scenes, scenesCustomId);
        }
    }

    @Override
    public void setInteractionCallback(InteractionCallback callback) {
        // Only stored here. It is bound at the next showRewardAd.
        this.interactionCallback = callback;
    }

    @Override
    public Map<String, Object> getMediaExtraInfo() {
        // Returns null when the ad is null.
        return rewardVideoAd != null ? rewardVideoAd.getMediaExtraInfo() : null;
    }

    @Override
    public boolean isUseMixingStyle() {
        return useMixingStyle;
    }

    public String getAdInfoJson() {
        // Returns null while adInfoJson is null, and otherwise its JSON text.
        return adInfoJson == null ? null : adInfoJson.toString();
    }

    public JSONObject adInfoJson = null;

    /**
     * Posts the ecpm info string as "ad_info" to URL_GET_SHOW_ECPM, with 2-second connect, write
     * and read timeouts. showEcpmInfo is null when the ad had no String "get_show_ecpm_info" extra. On
     * network error onRewardedAdShow still fires. On success it fires only when the response holds
     * data.ad_info, and only after AdUtil.parseAdInfo has read it.
     */
    public void requestShowEcpm(String showEcpmInfo, LGMediationAdRewardVideoAd.InteractionCallback callback) {
        ACoreRequestPost requestPost = (ACoreRequestPost) CoreNetClient.post(CoreUrls.URL_GET_SHOW_ECPM).param("ad_info", showEcpmInfo).timeoutConnSecond(2)
                .timeoutWriteSecond(2).timeoutReadSecond(2);
        requestPost.api(new ICoreNetCallback() {
            // Runs the inherited onNetError first and then fires onRewardedAdShow, so a failed
            // report does not hold back the show callback.
            private void handleNetError(ACoreRequestPost aCoreRequest, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetError(aCoreRequest, response);
                if (callback != null) {
                    callback.onRewardedAdShow();
                } else {
                    AdLogger.log("RewardVideoAd InteractionCallback is null");
                }
            }

            private void handleNetSuccess(ACoreRequestPost aCoreRequest, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(aCoreRequest, response);
                // Worked case: for a body {"data":{"ad_info":{...}}}, AdUtil.parseAdInfo reads the
                // inner object and the callback fires. A body of {"data":{}}, or a null body, ends
                // with no show callback.
                if (response == null || response.data == null) {
                    return;
                }
                JSONObject jsonObject = response.data;
                JSONObject adsInfoJson = jsonObject.optJSONObject("data");
                if (adsInfoJson != null) {
                    JSONObject adInfo = adsInfoJson.optJSONObject("ad_info");
                    if (adInfo != null) {
                        AdUtil.parseAdInfo(adInfo);
                        if (callback != null) {
                            callback.onRewardedAdShow();
                        } else {
                            AdLogger.log("RewardVideoAd InteractionCallback is null");
                        }
                    }
                }
            }

            @Override
            public void onNetError(ICoreNetRequest iCoreRequest, CoreNetResponse iCoreResponse) {
                handleNetError((ACoreRequestPost) iCoreRequest, iCoreResponse);
            }

            @Override
            public void onNetSuccess(ICoreNetRequest iCoreRequest, CoreNetResponse iCoreResponse) {
                handleNetSuccess((ACoreRequestPost) iCoreRequest, iCoreResponse);
            }
        });

    }

    /**
     * Mirrors requestShowEcpm for play-again ads, with the same URL, the same ad_info parameter
     * and the same 2-second connect, write and read timeouts. The result goes to the play-again
     * callback, and the logs carry a play-again prefix.
     */
    public void requestPlayAgainShowEcpm(String showEcpmInfo,
                                         LGMediationAdRewardVideoAd.IPlayAgainInteractionCallback callback) {
        ACoreRequestPost requestPost = (ACoreRequestPost) CoreNetClient.post(CoreUrls.URL_GET_SHOW_ECPM).param("ad_info", showEcpmInfo).timeoutConnSecond(2)
                .timeoutWriteSecond(2).timeoutReadSecond(2);
        requestPost.api(new ICoreNetCallback() {
            @Override
            public void onNetError(ICoreNetRequest iCoreRequest, CoreNetResponse iCoreResponse) {
                handleNetError((ACoreRequestPost) iCoreRequest, iCoreResponse);
            }

            private void handleNetError(ACoreRequestPost aCoreRequest, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                // A network error still fires onRewardedAdShow after the inherited handler runs,
                // so the play-again show callback is not lost.
                super.onNetError(aCoreRequest, response);
                if (callback != null) {
                    callback.onRewardedAdShow();
                } else {
                    AdLogger.log("paly again RewardVideoAd InteractionCallback is null");
                }
            }

            @Override
            public void onNetSuccess(ICoreNetRequest iCoreRequest, CoreNetResponse iCoreResponse) {
                handleNetSuccess((ACoreRequestPost) iCoreRequest, iCoreResponse);
            }

            private void handleNetSuccess(ACoreRequestPost aCoreRequest, CoreNetResponse<JSONObject, ACoreRequestPost> response) {
                super.onNetSuccess(aCoreRequest, response);
                // onRewardedAdShow fires only when the body holds a data object with an ad_info
                // object, and only after AdUtil.parseAdInfo reads it. A null response or null data
                // ends silently.
                if (response == null || response.data == null) {
                    return;
                }
                JSONObject jsonObject = response.data;
                JSONObject adsInfoJson = jsonObject.optJSONObject("data");
                if (adsInfoJson != null) {
                    JSONObject adInfo = adsInfoJson.optJSONObject("ad_info");
                    if (adInfo != null) {
                        AdUtil.parseAdInfo(adInfo);
                        if (callback != null) {
                            callback.onRewardedAdShow();
                        } else {
                            AdLogger.log("paly again RewardVideoAd InteractionCallback is null");
                        }
                    }
                }
            }

        });

    }

    @Override
    public void setRewardPlayAgainController(TTRewardVideoAd.RewardAdPlayAgainController controller) {
        // Only stored here. It is handed to the ad at the next show when it is non-null.
        this.rewardPlayAgainController = controller;
    }

    @Override
    public void setPlayAgainInteractionCallback(IPlayAgainInteractionCallback playAgainInteractionCallback) {
        // Only stored here. It is wrapped in a PlayAgainInteractionListener at the next show.
        this.playAgainInteractionCallback = playAgainInteractionCallback;
    }
}
