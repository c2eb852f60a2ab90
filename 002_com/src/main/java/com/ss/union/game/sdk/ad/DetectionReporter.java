/*
 * Logs each detection result and writes state.value to the lg_detection preferences under the
 * joined key.
 */
package com.ss.union.game.sdk.ad;

import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.logger.LogUtils;
import com.ss.union.game.sdk.core.base.debug.automatic_detection.constants.LGDetectionConstant;

/**
 * Records the result of one self-detection item (kept in preferences under "<type key>_<item>").
 */
public final class DetectionReporter {
    public static final String SP_NAME = "lg_detection";

    public static void report(LGDetectionConstant.DetectionType type, String item, LGDetectionConstant.DetectionState state) {
        LogUtils.log("LG_Detection", type.getKey() + " " + item + " -> " + state);
        // Type key "k" and item "x" give the key "k_x", so the same pair always lands on the same
        // key.
        SPUtils.getInstance(SP_NAME).put(type.getKey() + "_" + item, state.value);
    }
}
