/*
 * Holds one shared, mutable set of off-switches. Every boolean starts false, which leaves that
 * component on, and a change made through getDefault() is seen by every later reader.
 */
package com.ss.union.game.sdk.common.service_config;

/**
 * Switches that turn SDK components off; all on by default.
 */
public final class SdkServiceConfig {
    private static final SdkServiceConfig DEFAULT = new SdkServiceConfig();

    public final CoreComponentConfig coreComponentConfig = new CoreComponentConfig();
    public final ServiceComponentConfig serviceComponentConfig = new ServiceComponentConfig();

    public static SdkServiceConfig getDefault() {
        return DEFAULT;
    }

    public static final class CoreComponentConfig {
        public boolean appLogDisabled;
    }

    public static final class ServiceComponentConfig {
        public boolean apmDisabled;
    }
}
