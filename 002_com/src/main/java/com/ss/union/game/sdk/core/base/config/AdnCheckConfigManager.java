/*
 * Parses the ad section of a server config into two static lists: one entry for each ad-network
 * app, and one entry for each object in that app's rits array. The lists are only ever appended to
 * and nothing here clears them, so each parse call adds its entries after those from earlier
 * calls.
 */
package com.ss.union.game.sdk.core.base.config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdnCheckConfigManager {

    public static final List<AdnApps> sAdnApps = new ArrayList<>();
    /**
     * Flattened across all apps, so a Rits entry does not record which app it came from.
     */
    public static final List<Rits> sRits = new ArrayList<>();

    /**
     * Returns the live list, not a copy, so callers see later additions.
     */
    public static List<AdnApps> getAdnApps() {
        return sAdnApps;
    }

    public static List<Rits> getRits() {
        return sRits;
    }

    public static class AdnApps {
        public int adnType;
        public String adnAppId;

        /**
         * A null object still yields an entry, with adnType 0 and adnAppId null, because neither
         * field is assigned.
         */
        public static AdnApps parse(JSONObject jsonObject) {
            AdnApps adnApps = new AdnApps();
            if (jsonObject != null) {
                adnApps.adnType = jsonObject.optInt("adn_type", 0);
                adnApps.adnAppId = jsonObject.optString("adn_app_id", "");
            }
            return adnApps;
        }
    }

    public static class Rits {
        public List<String> rit = new ArrayList<>();
        public int adType;

        /**
         * optString turns a non-string array element into its string form. adType defaults to 0
         * when ad_type is missing, and a null object gives an empty rit list with adType 0.
         */
        public static Rits parse(JSONObject jsonObject) {
            Rits rits = new Rits();
            if (jsonObject != null) {
                JSONArray jsonArray = jsonObject.optJSONArray("rit");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        rits.rit.add(jsonArray.optString(i));
                    }
                }
                rits.adType = jsonObject.optInt("ad_type");
            }
            return rits;
        }
    }

    /**
     * Expects the object that contains ad_config.adn_apps. If any level is missing, the method
     * returns without adding anything.
     */
    public static void parse(JSONObject object) {
        if (object == null) {
            return;
        }
        JSONObject adConfigObject = object.optJSONObject("ad_config");
        if (adConfigObject == null) {
            return;
        }
        JSONArray adnAppsJsonArray = adConfigObject.optJSONArray("adn_apps");
        if (adnAppsJsonArray == null) {
            return;
        }
        for (int i = 0; i < adnAppsJsonArray.length(); i++) {
            JSONObject adnAppJsonObject = adnAppsJsonArray.optJSONObject(i);
            // A null array element still adds an empty AdnApps entry, one for each array position,
            // but it contributes no rits.
            sAdnApps.add(AdnApps.parse(adnAppJsonObject));
            if (adnAppJsonObject != null) {
                JSONArray ritsJsonArray = adnAppJsonObject.optJSONArray("rits");
                if (ritsJsonArray == null) {
                    continue;
                }
                for (int i1 = 0; i1 < ritsJsonArray.length(); i1++) {
                    JSONObject ritsJsonObject = ritsJsonArray.optJSONObject(i1);
                    // A null rits element likewise adds a Rits with an empty rit list.
                    Rits rits = Rits.parse(ritsJsonObject);
                    sRits.add(rits);
                }
            }
        }
    }

}
