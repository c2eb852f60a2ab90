/*
 * Video settings made by a Builder; the fields are final, so a config never changes after build.
 */
package com.ss.union.game.sdk.core.video.config;

import android.content.Context;

import com.ss.union.game.sdk.core.video.util.VideoLogUtils;

/**
 * Settings of the video module.
 */
public final class SSVideoInitConfig {
    public final Context context;
    public final boolean useTextureView;
    public final VideoLogUtils.ILogger logger;

    private SSVideoInitConfig(Builder builder) {
        context = builder.context;
        useTextureView = builder.useTextureView;
        logger = builder.logger;
    }

    public static final class Builder {
        /**
         * Fields that are never set keep Java defaults: a null context, false for useTextureView
         * and a null logger.
         */
        private Context context;
        private boolean useTextureView;
        private VideoLogUtils.ILogger logger;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUseTextureView(boolean useTextureView) {
            this.useTextureView = useTextureView;
            return this;
        }

        public Builder setLogger(VideoLogUtils.ILogger logger) {
            this.logger = logger;
            return this;
        }

        /**
         * Each build copies the builder's current values, so the builder can be changed and built
         * again for another config.
         */
        public SSVideoInitConfig build() {
            return new SSVideoInitConfig(this);
        }
    }
}
