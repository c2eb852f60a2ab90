/*
 * Stores the video module's config and hands its logger to VideoLogUtils.
 */
package com.ss.union.game.sdk.core.video;

import com.ss.union.game.sdk.core.video.config.SSVideoInitConfig;
import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

/**
 * Holds the video module's settings.
 */
public final class SSVideoManager {
    public static SSVideoInitConfig config;

    /**
     * Calling this again replaces both the config and the logger.
     */
    public static void init(SSVideoInitConfig initConfig) {
        config = initConfig;
        VideoLogUtils.logger = initConfig.logger;
    }
}
