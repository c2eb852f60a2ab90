/*
 * Routes WebView and dialog calls by platform level. On API 11 and above, each public method
 * forwards to Api11Helper, which calls the framework method directly. Below that it falls back to
 * the passed Context, to doing nothing, or to onPause and onResume looked up by reflection. The
 * reflected Method objects sit in static fields shared by all callers and are looked up at most
 * once, guarded by reflectionLoaded.
 */
package com.ss.union.game.sdk.common.webview;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.Method;

/**
 * WebView 相关的版本兼容处理。
 *
 * <p>该类聚焦于：
 * <ul>
 *     <li>新版本 API 兼容（例如 Android 3.0+ 的 {@link AlertDialog.Builder} / {@link WebView#onPause()}）。</li>
 *     <li>低版本通过反射调用 onPause / onResume。</li>
 * </ul>
 */
public class WebViewCompat {

    /**
     * Filled by initReflectionMethods. They stay null if the lookup failed or never ran, and in
     * that case the pause and resume fallbacks do nothing.
     */
    public static Method onPauseMethod;
    public static Method onResumeMethod;
    public static boolean reflectionLoaded;

    /**
     * 获取 AlertDialog.Builder 的 Context，兼容 Android 3.0+。
     */
    public static Context getDialogContext(Context context, AlertDialog.Builder builder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            return Api11Helper.getContext(builder);
        }
        // Below API 11 the builder has no getContext, so the caller's own Context is returned.
        return context;
    }

    /**
     * 控制 WebSettings 是否显示缩放控件，低版本无此能力时忽略。
     */
    public static void setDisplayZoomControls(WebSettings webSettings, boolean isShowZoom) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Api11Helper.setDisplayZoomControls(webSettings, isShowZoom);
        }
    }

    /**
     * 兼容暂停 WebView，高版本直接调用公开接口，低版本回退反射。
     */
    public static void pauseWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Api11Helper.pauseWebView(webView);
        } else {
            // Looks up the reflected methods on first use only. Invocation errors are swallowed,
            // so a failed pause leaves the WebView running without any signal to the caller.
            initReflectionMethods();
            if (onPauseMethod != null) {
                try {
                    onPauseMethod.invoke(webView, (Object[]) null);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * 兼容恢复 WebView，高版本直接调用公开接口，低版本回退反射。
     */
    public static void resumeWebView(WebView webView) {
        if (webView == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Api11Helper.resumeWebView(webView);
        } else {
            initReflectionMethods();
            if (onResumeMethod != null) {
                try {
                    onResumeMethod.invoke(webView, (Object[]) null);
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static void initReflectionMethods() {
        if (reflectionLoaded) {
            return;
        }
        // Set before the lookup so that a failed lookup is not retried on later calls. If onPause
        // is missing, the exception also skips the onResume lookup, leaving both fields null.
        reflectionLoaded = true;
        try {
            onPauseMethod = WebView.class.getMethod("onPause", (Class[]) null);
            onResumeMethod = WebView.class.getMethod("onResume", (Class[]) null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Keeps every direct call to API 11 methods in one class; callers reach it only after checking
     * SDK_INT.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class Api11Helper {
        public static Context getContext(AlertDialog.Builder builder) {
            return builder.getContext();
        }

        public static void resumeWebView(WebView webView) {
            webView.onResume();
        }

        public static void setDisplayZoomControls(WebSettings webSettings, boolean isShowZoom) {
            webSettings.setDisplayZoomControls(isShowZoom);
        }

        public static void pauseWebView(WebView webView) {
            webView.onPause();
        }
    }
}
