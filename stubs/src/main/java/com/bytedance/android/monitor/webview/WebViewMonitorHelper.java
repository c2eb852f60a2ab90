package com.bytedance.android.monitor.webview;

import android.webkit.WebView;

import com.torbedor.utils.LOG;

/** Stand-in for ByteDance's WebView monitor (APM): notes each URL a web view is asked to load. */
public class WebViewMonitorHelper {
    private static final WebViewMonitorHelper INSTANCE = new WebViewMonitorHelper();

    public static WebViewMonitorHelper getInstance() {
        return INSTANCE;
    }

    public void onLoadUrl(WebView webView, String url) {
        LOG.D("WebViewMonitor", "load " + url);
    }
}
