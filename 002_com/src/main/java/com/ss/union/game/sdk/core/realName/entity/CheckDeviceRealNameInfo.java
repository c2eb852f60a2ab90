/*
 * Holds a device's real-name status and the link texts for the real-name dialog, filled from a
 * JSON object by parse. Field defaults matter because parse mostly keeps a field's current value
 * when its key is absent.
 */
package com.ss.union.game.sdk.core.realName.entity;

import org.json.JSONObject;

public class CheckDeviceRealNameInfo {

    public static final String KEY_IS_ADULT = "is_adult";
    public static final String KEY_IDENTIFY_VALIDATED = "has_identify_validated";
    public static final String KEY_IDENTIFY_SOURCE = "identify_source";
    public static final String KEY_OHAYOO_IDENTIFY_VALIDATED = "has_ohayoo_identify_validate";
    public static final String KEY_OHAYOO_IDENTIFY_LINK_VALIDATED = "has_ohayoo_identify_link_validate";

    public static final String KEY_LINK_TIPS2 = "link_tips2";

    public static final String KEY_LINK_TIPS = "link_tips";
    public static final String KEY_IS_LINK_TIPS = "show_link_tips";

    /**
     * Codes stored in identify_source; a new instance starts at 1.
     */
    public static int OHAYOO_REAL_NAME_CONNECTION = 1;
    public static int ALI_PAY_REAL_NAME_CONNECTION = 2;
    public static int DOU_YIN_REAL_NAME_CONNECTION = 3;

    public static final String KEY_SP_REAL_NAME = "KEY_REAL_NAME";
    public static final String KEY_SP_ADULT = "KEY_SP_ADULT";
    public static final String KEY_SP_IDENTIFY_VALIDATED = "KEY_SP_IDENTIFY_VALIDATED";

    /**
     * 是否实名认证
     */
    public boolean is_identify_validated;

    /**
     * 是否成年人
     */
    public boolean is_adult;
    /**
     * 实名弹窗链接文案
     */
    public String link_tips;
    /**
     * 是否显示链接文案
     */
    public boolean show_link_tips;
    /**
     * 实名认证来源
     * 1：平台实名   2：支付宝实名认证   3：抖音实名认证
     */
    public int identify_source = OHAYOO_REAL_NAME_CONNECTION;
    /**
     * 是否做过平台实名
     */
    public boolean is_ohayoo_identify_validated;

    public boolean is_ohayoo_identify_link_validated;

    /**
     * 平台实名认证文案
     */
    public String link_tips2;

    /**
     * Each opt call falls back to the field's current value when the key is missing or its value
     * cannot be converted, so a partial object keeps earlier data; link_tips instead resets to an
     * empty string.
     */
    public void parse(JSONObject data) {
        // A null data makes the first call throw NullPointerException before any assignment, so
        // the catch leaves every field unchanged.
        try {
            is_identify_validated = data.optBoolean(KEY_IDENTIFY_VALIDATED, is_identify_validated);
            is_adult = data.optBoolean(KEY_IS_ADULT, is_adult);
            link_tips = data.optString(KEY_LINK_TIPS, "");
            show_link_tips = data.optBoolean(KEY_IS_LINK_TIPS, show_link_tips);
            // Example: {"identify_source": 3} sets 3, while an object without the key keeps 1 on a
            // fresh instance.
            identify_source = data.optInt(KEY_IDENTIFY_SOURCE, identify_source);
            is_ohayoo_identify_validated = data.optBoolean(KEY_OHAYOO_IDENTIFY_VALIDATED, is_ohayoo_identify_validated);
            is_ohayoo_identify_link_validated = data.optBoolean(KEY_OHAYOO_IDENTIFY_LINK_VALIDATED, is_ohayoo_identify_link_validated);
            link_tips2 = data.optString(KEY_LINK_TIPS2,link_tips2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
