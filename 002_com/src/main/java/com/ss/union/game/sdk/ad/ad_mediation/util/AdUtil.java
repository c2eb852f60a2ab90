/*
 * Turns each caller request DTO into an AdSlot through two helpers: one starts a builder from the
 * code id, and the other adds an optional size and builds the slot. Every builder returns null
 * when the DTO is null or its code id is empty, so callers must check the result before loading.
 * The remaining methods convert SDK data for callers: price info to JSON text, bundles to maps,
 * and a context to its Activity.
 */
package com.ss.union.game.sdk.ad.ad_mediation.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.ss.union.game.sdk.ad.ad_mediation.dto.ExpectedImageSize;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdInterstitialFullAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdNativeBannerAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdRewardVideoAdDTO;
import com.ss.union.game.sdk.ad.ad_mediation.dto.LGMediationAdSplashAdDTO;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Builds the SDK's ad slots from the callers' requests (null when a request has no code id) and
 * converts the SDK's results for the callers.
 */
public final class AdUtil {

    private static AdSlot.Builder slot(String codeID) {
        // TextUtils.isEmpty treats null and "" alike, so either one is logged and gives null.
        if (TextUtils.isEmpty(codeID)) {
            AdLogger.log("codeID is empty");
            return null;
        }
        return new AdSlot.Builder().setCodeId(codeID);
    }

    private static AdSlot sized(AdSlot.Builder builder, ExpectedImageSize size) {
        if (builder == null) {
            return null;
        }
        // Without a size, no size is set on the slot; with one, the same width and height go to
        // both the image and express sizes, for example 600 by 150 for a default banner request.
        if (size != null) {
            builder.setImageAcceptedSize(size.width, size.height).setExpressViewAcceptedSize(size.width, size.height);
        }
        return builder.build();
    }

    public static AdSlot buildSplashAdSlot(LGMediationAdSplashAdDTO dto) {
        return dto == null ? null : sized(slot(dto.codeID), dto.expectedImageSize);
    }

    public static AdSlot buildRewardVideoAdSlot(LGMediationAdRewardVideoAdDTO dto) {
        AdSlot.Builder builder = dto == null ? null : slot(dto.codeID);
        return builder == null ? null : builder.build();
    }

    public static AdSlot buildInterstitialFullAdSlot(LGMediationAdInterstitialFullAdDTO dto) {
        AdSlot.Builder builder = dto == null ? null : slot(dto.codeID);
        return builder == null ? null : builder.build();
    }

    public static AdSlot buildNativeAdSlot(LGMediationAdNativeAdDTO dto) {
        AdSlot.Builder builder = dto == null ? null : slot(dto.codeID);
        if (builder == null) {
            return null;
        }
        // Counts below one become one: 0 or -2 each request 1 ad, while 3 requests 3.
        return sized(builder.setAdCount(Math.max(1, dto.requestCount)), dto.expectedImageSize);
    }

    public static AdSlot buildBannerVideoAdSlot(LGMediationAdNativeBannerAdDTO dto) {
        return dto == null ? null : sized(slot(dto.codeID), dto.expectedImageSize);
    }

    /**
     * The winning network, its slot and price as JSON text; "" when there is no info yet.
     */
    public static String convertEcpmInfoToString(MediationAdEcpmInfo info) {
        if (info == null) {
            return "";
        }
        // A field whose getter returns null is left out, because JSONObject.put with a null value
        // removes the key; any exception gives "", the same as missing info.
        try {
            return new JSONObject().put("sdkName", info.getSdkName()).put("customSdkName", info.getCustomSdkName())
                    .put("slotId", info.getSlotId()).put("ecpm", info.getEcpm()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Reads the server's answer to a show-eCPM report.
     */
    public static JSONObject parseAdInfo(JSONObject adInfo) {
        // Only logs the object and returns the same reference unchanged.
        AdLogger.log("show ecpm ad_info = " + adInfo);
        return adInfo;
    }

    public static HashMap<String, Object> bundleToHashMap(Bundle bundle) {
        HashMap<String, Object> map = new HashMap<>();
        // A null bundle yields an empty map, never null.
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }

    public static Activity getActivity(Context context) {
        // Walks down the base contexts: for example, a ContextThemeWrapper around an Activity
        // returns that Activity. Reaching a non-wrapper or a null base ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
