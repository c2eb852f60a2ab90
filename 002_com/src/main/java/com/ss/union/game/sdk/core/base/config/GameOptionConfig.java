/*
 * Saves game option switches and identity page URLs from a server response into the lg_game_option
 * preferences file, and passes the response's data object to AdnCheckConfigManager. The getters
 * read preferences on every call, so values saved by updateGameOption stay in effect across
 * restarts until the next update overwrites them.
 */
package com.ss.union.game.sdk.core.base.config;

import com.ss.union.game.sdk.common.util.SPUtils;

import org.json.JSONObject;

public class GameOptionConfig {

  public static final class GameOption {
    public static SPUtils getSp() {
      return SPUtils.getInstance("lg_game_option");
    }

    /**
     * Each part is optional. A missing OtherConfig or identify_config object is passed as null and
     * leaves its stored values unchanged. A missing data object makes AdnCheckConfigManager.parse
     * return without adding entries.
     */
    public static void updateGameOption(JSONObject jsonObject) {
      if (jsonObject == null) {
        return;
      }
      OtherConfig.updateConfig(jsonObject.optJSONObject("OtherConfig"));
      IdentifyConfig.updateConfig(jsonObject.optJSONObject("identify_config"));
      AdnCheckConfigManager.parse(jsonObject.optJSONObject("data"));
    }

    public static class OtherConfig {
      public static final String SP_KEY_ENABLE_CATCH = "SP_KEY_ENABLE_CATCH";
      public static final String SP_KEY_ENABLE_ADN_DETECT = "SP_KEY_ENABLE_ADN_DETECT";
      public static final String SP_KEY_ENABLE_SKIP_COUPON = "SP_KEY_ENABLE_SKIP_COUPON";
      public static final String SP_KEY_IS_DISTRIBUTION = "SP_KEY_IS_DISTRIBUTION";

      public static boolean isEnableCatch() {
        return GameOption.getSp().getBoolean(SP_KEY_ENABLE_CATCH, false);
      }

      public static boolean enableAdnDetect() {
        // Defaults to true, unlike the other three switches, both when nothing is stored and when
        // the server omits the field.
        return GameOption.getSp().getBoolean(SP_KEY_ENABLE_ADN_DETECT, true);
      }

      public static boolean enableSkipCoupon() {
        return GameOption.getSp().getBoolean(SP_KEY_ENABLE_SKIP_COUPON, false);
      }

      public static boolean isDistribution() {
        return GameOption.getSp().getBoolean(SP_KEY_IS_DISTRIBUTION, false);
      }

      /**
       * Writes all four keys together. For example, an object holding only enable_catch true also
       * stores enable_adn_detect true and the other two as false, overwriting earlier server
       * values.
       */
      public static void updateConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
          GameOption.getSp().put(SP_KEY_ENABLE_CATCH, jsonObject.optBoolean("enable_catch", false));
          GameOption.getSp().put(SP_KEY_ENABLE_ADN_DETECT, jsonObject.optBoolean("enable_adn_detect", true));
          GameOption.getSp().put(SP_KEY_ENABLE_SKIP_COUPON, jsonObject.optBoolean("enable_skip_coupon", false));
          GameOption.getSp().put(SP_KEY_IS_DISTRIBUTION, jsonObject.optBoolean("is_distribution", false));
        }
      }
    }

    public static class IdentifyConfig {
      public static final String SP_KEY_PROTOCOL_URL = "SP_KEY_PROTOCOL_URL";
      public static final String SP_KEY_INFO_URL = "SP_KEY_INFO_URL";

      public static String infoUrl() {
        return GameOption.getSp().getString(SP_KEY_INFO_URL, "");
      }

      public static String protocolUrl() {
        return GameOption.getSp().getString(SP_KEY_PROTOCOL_URL, "");
      }

      /**
       * A missing URL field is stored as an empty string, the same value the getters return before
       * any update.
       */
      public static void updateConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
          GameOption.getSp().put(SP_KEY_PROTOCOL_URL, jsonObject.optString("identify_validate_protocol_h5_url", ""));
          GameOption.getSp().put(SP_KEY_INFO_URL, jsonObject.optString("identify_validate_info_h5_url", ""));
        }
      }
    }
  }
}
