/*
 * Applies one set of WebView settings: JavaScript when requested, UTF-8 as the default encoding,
 * pages fitted to the view width, and mixed content in compatibility mode.
 */
package com.ss.union.game.sdk.common.webview;

import android.webkit.WebSettings;

/**
 * The SDK's common WebView defaults.
 */
public final class WebSettingsHelper {

    public static void configure(WebSettings settings, boolean javaScriptEnabled) {
        settings.setJavaScriptEnabled(javaScriptEnabled);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }
}
