/*
 * Persists the device's real-name state (whether verification finished and whether the holder is
 * an adult) plus two tip strings in one named SPUtils preference file, "lg_game_real_name".
 * Readers fall back to false or an empty string when a key was never written. clearCache wipes
 * every key in that file at once, so it resets all four values together.
 */
package com.ss.union.game.sdk.core.realName.data;

import com.ss.union.game.sdk.common.util.SPUtils;

public class RealNameStore {

    /**
     * Typed getters and setters over the shared preference file, one key per value, so callers
     * never handle raw key strings.
     */
    public static class RealNameSpValues {

        public static final String DEVICE_HAS_DONE_KEY = "sp_key_real_name_device_has_done";
        public static final String DEVICE_IS_ADULT_KEY = "sp_key_real_name_device_is_adult";
        public static final String LINK_TIPS_KEY = "SP_KEY_LINK_TIPS";
        public static final String LINK_TIPS2_KEY = "SP_KEY_LINK_TIPS2";

        public static boolean isDeviceHasDone() {
            return getPrefs().getBoolean(DEVICE_HAS_DONE_KEY, false);
        }

        public static boolean isDeviceAdult() {
            return getPrefs().getBoolean(DEVICE_IS_ADULT_KEY, false);
        }

        public static String getLinkTips() {
            return getPrefs().getString(LINK_TIPS_KEY,"");
        }

        public static String getLinkTips2() {
            return getPrefs().getString(LINK_TIPS2_KEY,"");
        }

        public static void setDeviceHasDone(boolean hasDone) {
            getPrefs().put(DEVICE_HAS_DONE_KEY, hasDone);
        }

        public static void setDeviceAdult(boolean isAdult) {
            getPrefs().put(DEVICE_IS_ADULT_KEY, isAdult);
        }

        public static void setLinkTips(String linkTips) {
            getPrefs().put(LINK_TIPS_KEY, linkTips);
        }

        public static void setLinkTips2(String linkTips2) {
            getPrefs().put(LINK_TIPS2_KEY, linkTips2);
        }

    }


    /**
     * getPrefsInstance is checked for null here, while the typed accessors above dereference
     * getPrefs() directly.
     */
    public static void clearCache() {
        SPUtils spUtils = getPrefsInstance();
        if (spUtils != null) {
            spUtils.clear();
        }
    }




    public static SPUtils getPrefs() {
        return getPrefsInstance();
    }

    /**
     * Every accessor goes through this lookup by the same file name, so all reads and writes share
     * one store.
     */
    public static SPUtils getPrefsInstance() {
        return SPUtils.getInstance("lg_game_real_name");
    }

}
