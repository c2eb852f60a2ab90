/*
 * Collects WebView options in public boolean fields, lets callers change them through chained
 * calls, and writes them onto a WebView in apply. with creates an instance that holds the Context
 * weakly and starts from all-enabled defaults. forPreload and enableHardwareAcceleration overwrite
 * fields and return the same object, and apply then reads every field once. Calls that change
 * fields must come before apply, and a later call wins over an earlier one.
 */
package com.ss.union.game.sdk.common.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * WebView 设置构建器
 * <p>
 * Builder 模式配置 WebView，默认值 + 按场景区分。
 * <pre>
 * SSWebSettings.with(context).forPreload().apply(webView);
 * SSWebSettings.with(context).forPreload().enableHardwareAcceleration(false).apply(webView);
 * SSWebSettings.with(context).apply(webView);
 * </pre>
 */
public class SSWebSettings {

    /**
     * Held weakly and, in the shown code, read only by apply as a liveness check: once the Context
     * is collected, apply does nothing.
     */
    public WeakReference<Context> contextRef;
    /**
     * Every option starts enabled. An instance used without a preset turns on JavaScript, zoom,
     * wide viewport, DOM storage, file access, images, long press and hardware acceleration.
     */
    public boolean javaScriptEnabled = true;
    public boolean supportZoom = true;
    public boolean useWideViewPort = true;
    public boolean longClickEnabled = true;
    public boolean domStorageEnabled = true;
    public boolean allowFileAccess = true;
    public boolean loadImages = true;
    public boolean hardwareAcceleration = true;

    public SSWebSettings(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 创建 SSWebSettings 实例
     *
     * @param context Context（内部使用 WeakReference 持有）
     * @return SSWebSettings
     */
    public static SSWebSettings with(Context context) {
        return new SSWebSettings(context);
    }

    /**
     * 是否启用硬件加速
     *
     * @param enabled true 开启（默认），false 关闭
     * @return this
     */
    public SSWebSettings enableHardwareAcceleration(boolean enabled) {
        // The order of chained calls matters.
        // with(c).enableHardwareAcceleration(false).forPreload() ends with true because forPreload
        // sets the field again, while forPreload().enableHardwareAcceleration(false) ends with
        // false.
        this.hardwareAcceleration = enabled;
        return this;
    }

    /**
     * 设置 WebSettings
     *
     * @param webView WebView
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void apply(WebView webView) {
        // A null WebView or a collected Context returns before any setting is touched, so the
        // WebView keeps its previous configuration.
        if (webView == null || contextRef.get() == null) {
            return;
        }

        WebSettings webSettings = webView.getSettings();

        // The JavaScript setter is wrapped so that a failure there is swallowed and the remaining
        // settings are still applied.
        try {
            webSettings.setJavaScriptEnabled(javaScriptEnabled);
        } catch (Exception e) {
        }

        // When zoom is on, pinch and built-in zoom are enabled but the on-screen zoom buttons are
        // hidden; WebViewCompat skips hiding them below API 11.
        if (supportZoom) {
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            WebViewCompat.setDisplayZoomControls(webSettings, false);
        } else {
            webSettings.setSupportZoom(false);
        }

        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(useWideViewPort);
        webSettings.setDomStorageEnabled(domStorageEnabled);
        webSettings.setAllowFileAccess(allowFileAccess);
        webSettings.setBlockNetworkImage(!loadImages);

        // Only a disabled flag changes the layer type. Leaving it enabled does not undo a software
        // layer set earlier on the same WebView.
        if (!hardwareAcceleration) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Runs after the individual setters, so any setting it also touches ends with the value it
        // gives.
        WebSettingsHelper.configure(webView.getSettings(), true);

        applyLongClickPolicy(webView, longClickEnabled);
    }

    /**
     * 长按策略。禁用时清除长按监听并关闭长按。
     */
    private void applyLongClickPolicy(WebView webView, boolean longClickEnabled) {
        // An enabled flag does nothing here, so a listener or long-clickable state set elsewhere
        // stays in place.
        if (!longClickEnabled) {
            webView.setOnLongClickListener(null);
            webView.setLongClickable(false);
        }
    }

    /**
     * 预设：预加载场景。
     * <p>
     * 禁用长按、JavaScript、缩放、DOM 存储、文件访问、图片，允许宽视图，开启硬件加速。
     *
     * @return this
     */
    public SSWebSettings forPreload() {
        // Overwrites all eight options, including the two set to true, so any option changed
        // before this call is lost.
        longClickEnabled = false;
        javaScriptEnabled = false;
        supportZoom = false;
        useWideViewPort = true;
        domStorageEnabled = false;
        allowFileAccess = false;
        loadImages = false;
        hardwareAcceleration = true;
        return this;
    }

}
