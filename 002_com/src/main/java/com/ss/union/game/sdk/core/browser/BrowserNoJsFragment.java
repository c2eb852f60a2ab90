/*
 * Shows one URL in a WebView with JavaScript off. The URL travels in the arguments bundle under
 * KEY_URL: initArgument reads it back, initView sets up the WebView, and loadData loads the URL,
 * so loadData needs initView to have run first.
 */
package com.ss.union.game.sdk.core.browser;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;

/**
 * A page that shows a URL in a WebView with JavaScript off, and a close button.
 */
public class BrowserNoJsFragment extends BaseFragment {
    public static final String KEY_URL = "key_url";
    public String url;
    public WebView webView;

    /**
     * A page for the URL, to open with navigation.
     */
    public static BaseFragment newInstance(String url) {
        // Builds the page without showing it, for a caller that opens the page itself.
        return newInstance(new BrowserNoJsFragment(), url);
    }

    /**
     * Opens a page for the URL on its own.
     */
    public static void show(String url) {
        new OperationBuilder(newInstance(url)).show();
    }

    /**
     * Subclasses use this so they carry the URL the same way; a null url makes initArgument return
     * false.
     */
    protected static BrowserNoJsFragment newInstance(BrowserNoJsFragment fragment, String url) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_browser_no_js";
    }

    @Override
    public boolean initArgument(Bundle arguments) {
        url = arguments == null ? null : arguments.getString(KEY_URL);
        return url != null;
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById("lg_browser_web_view");
        webView.getSettings().setJavaScriptEnabled(false);
        // With a WebViewClient set, links load inside this WebView instead of going to another
        // app.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    public void initListener() {
        findViewById("lg_browser_close").setOnClickListener(v -> back());
    }

    @Override
    public void loadData() {
        webView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        // webView is null when initView never ran. destroy releases the WebView before the view
        // itself goes.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroyView();
    }
}
