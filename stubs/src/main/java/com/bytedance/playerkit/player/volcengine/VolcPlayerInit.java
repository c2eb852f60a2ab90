/*
 * Stand-in for the Volcengine player kit's start (video engine): keeps the app info and the
 * selectors the app gives, for the player stand-in to use.
 */
package com.bytedance.playerkit.player.volcengine;

import android.content.Context;

import com.bytedance.playerkit.player.cache.CacheKeyFactory;
import com.bytedance.playerkit.player.source.TrackSelector;

public class VolcPlayerInit {
    private static AppInfo appInfo;
    private static TrackSelector trackSelector;
    private static CacheKeyFactory cacheKeyFactory;

    /**
     * The context, subtitle selector and config updater are ignored here, and no engine or license
     * from licenseUri is set up as the real init does.
     */
    public static void init(Context context, AppInfo info, CacheKeyFactory keyFactory, TrackSelector selector,
                            VolcSubtitleSelector subtitleSelector, VolcConfigUpdater configUpdater) {
        appInfo = info;
        cacheKeyFactory = keyFactory;
        trackSelector = selector;
    }

    public static AppInfo getAppInfo() { return appInfo; }
    public static TrackSelector getTrackSelector() { return trackSelector; }
    public static CacheKeyFactory getCacheKeyFactory() { return cacheKeyFactory; }

    public static class AppInfo {
        public final String appId, appName, appChannel, appVersion, licenseUri;

        AppInfo(Builder b) {
            appId = b.appId; appName = b.appName; appChannel = b.appChannel; appVersion = b.appVersion; licenseUri = b.licenseUri;
        }

        public static class Builder {
            private String appId, appName, appChannel, appVersion, licenseUri;
            public Builder setAppId(String v) { appId = v; return this; }
            public Builder setAppName(String v) { appName = v; return this; }
            public Builder setAppChannel(String v) { appChannel = v; return this; }
            public Builder setAppVersion(String v) { appVersion = v; return this; }
            public Builder setLicenseUri(String v) { licenseUri = v; return this; }
            public AppInfo build() { return new AppInfo(this); }
        }
    }
}
