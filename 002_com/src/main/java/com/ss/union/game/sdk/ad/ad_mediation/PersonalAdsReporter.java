/*
 * Reports the personalised-ads switch as one event whose status field is "on" or "off".
 */
package com.ss.union.game.sdk.ad.ad_mediation;

import com.ss.union.game.sdk.core.base.event.PageStater;

import java.util.HashMap;
import java.util.Map;

public class PersonalAdsReporter {
    public static final String KEY_PERSONAL_ADS_STATUS = "personal_ads_status";
    public static final String EVENT_PERSONAL_ADS = "ohayoo_sdk_personal";
    public static final String TYPE_AD = "ad";
    public static final String KEY_GAME_DEBUG = "GAME_DEBUG";

    @Deprecated
    public static void logPersonalAdsOff(boolean isOff) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_PERSONAL_ADS_STATUS, isOff ? "off" : "on");
        PageStater.onEvent(EVENT_PERSONAL_ADS, map);
    }

    public static void logPersonalAdsOn(boolean isOn) {
        Map<String, String> map = new HashMap<>();
        map.put(KEY_PERSONAL_ADS_STATUS, isOn ? "on" : "off");
        PageStater.onEvent(EVENT_PERSONAL_ADS, map);
    }
}
