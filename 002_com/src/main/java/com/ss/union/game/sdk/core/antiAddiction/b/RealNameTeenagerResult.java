/*
 * Result type that adds code -5001, with its message read from a string resource, to the inherited
 * code-to-message map.
 */
package com.ss.union.game.sdk.core.antiAddiction.b;

import com.ss.union.game.sdk.common.util.ResourceUtils;
import com.ss.union.game.sdk.core.base.constant.GameSDKResult;

/**
 * 防沉迷实名未成年结果码类。
 *
 */
public class RealNameTeenagerResult extends GameSDKResult {

    public static final int CODE_REAL_NAME_TEENAGER = -5001;

    public boolean teenagerLimited;

    public int status = 0;

    public RealNameTeenagerResult() {
        map.put(CODE_REAL_NAME_TEENAGER, ResourceUtils.getString("lg_tt_ss_anti_addi_real_name_teenager"));
    }

}
