/*
 * Full-screen web fragment that loads the given page and lets the page talk to native code through
 * a JS bridge. loadData shows the loading state and loads the URL. The web client then switches to
 * the success state when the page finishes at full progress, or to the error state on a main-frame
 * error, or on any load error before API 23. The reload button starts over. Bridge messages can
 * close the fragment, read or set the personalized-ad switch, or ask for common parameters.
 * Replies go back in the same model with a reply prefix on its type. Each close path here goes
 * through back(), which notifies the window callback first.
 */
package com.ss.union.game.sdk.core.base.personalProtection;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.union.game.sdk.common.dialog.BaseFragment;
import com.ss.union.game.sdk.common.dialog.OperationBuilder;
import com.ss.union.game.sdk.common.net.CoreNetClient;
import com.ss.union.game.sdk.common.util.SPUtils;
import com.ss.union.game.sdk.common.util.reflect.Reflect;
import com.ss.union.game.sdk.common.util.reflect.ReflectException;
import com.ss.union.game.sdk.common.webview.SSWebSettings;
import com.ss.union.game.sdk.common.webview.jsbridge.JSBridgeModel;
import com.ss.union.game.sdk.common.webview.jsbridge.JsInvokeNativeListener;
import com.ss.union.game.sdk.common.webview.jsbridge.LGJsBridge;
import com.ss.union.game.sdk.core.base.config.ConfigManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalProtectionFragment extends BaseFragment {
    public static final String TAG = "PersonalProtectionFragment";

    /**
     * Message types the page may send; initBridge matches each one against JSBridgeModel.type, and
     * the reply prefix and logout type are declared at the bottom of the class.
     */
    public static final String JS_MESSAGE_TYPE_CLOSE_WEB_VIEW = "CLOSE_WEBVIEW";
    public static final String JS_MESSAGE_TYPE_GET_COMMON_PARAMS = "GET_COMMON_PARAMS";
    public static final String JS_MESSAGE_TYPE_GET_PERSONALIZED_STATUS = "GET_PERSONALIZED_STATUS";
    /**
     * Payload key used both in the reply to GET_PERSONALIZED_STATUS and when reading a
     * SET_PERSONALIZED_STATUS request.
     */
    public static final String KEY_MEDIAN_AD_SWITCH = "open";
    public static final String JS_MESSAGE_TYPE_SET_PERSONALIZED_STATUS = "SET_PERSONALIZED_STATUS";
    public static final String KEY_URL = "key_url";

    public WebView mWebView;
    public ImageView btnClose;
    public FrameLayout mViewContainer;
    public LinearLayout loadingLayout;
    public TextView btnReload;
    public LinearLayout llError;
    public String url;
    /**
     * Set by loadErrorState and cleared by loadingState. onPageFinished checks it, so a load that
     * failed but still finishes does not switch to the success view.
     */
    public boolean loadingFail;
    public LGPersonalWindowCallback windowCallback;

    /**
     * 注册并初始化 js bridge
     */
    private void initBridge(WebView webView) {
        // Final and captured by the handler, so each reply is injected through the same bridge
        // that received the message.
        final LGJsBridge bridge = new LGJsBridge();
        bridge.registerJsHandler(webView, new JsInvokeNativeListener() {
            @Override
            public void onJsMessage(JSBridgeModel messageModel) {
                if (JS_MESSAGE_TYPE_CLOSE_WEB_VIEW.equals(messageModel.type)) {
                    back();

                } else if (JS_MESSAGE_TYPE_GET_PERSONALIZED_STATUS.equals(messageModel.type)) {
                    //获取个性化开关状态
                    String adsType = SPUtils.getInstance().getString("lg_personal_ads_type", "-1");
                    //String 0 1 ,不存在-1
                    Map<String, Object> extMap = new HashMap<>();
                    if ("0".equals(adsType)) {
                        extMap.put(KEY_MEDIAN_AD_SWITCH, false);
                    } else {
                        extMap.put(KEY_MEDIAN_AD_SWITCH, true);
                    }
                    injectParamsToJs(bridge, messageModel, extMap);
                } else if (JS_MESSAGE_TYPE_SET_PERSONALIZED_STATUS.equals(messageModel.type)) {
                    //配置个性化开关状态
                    setMedianAdSwitch(messageModel);
                } else if (JS_MESSAGE_TYPE_GET_COMMON_PARAMS.equals(messageModel.type)) {
                    injectParamsToJs(bridge, messageModel);
                } else if (JS_MESSAGE_TYPE_SHORT_EPISODE_LOGOUT.equals(messageModel.type)) {
                    back();
                }
            }
        });
    }

    private void injectParamsToJs(LGJsBridge bridge, JSBridgeModel messageModel) {
        injectParamsToJs(bridge, messageModel, null);
    }

    @SuppressLint("JavascriptInterface")
    private void configWebView() {
        SSWebSettings.with(getActivity())
                .enableHardwareAcceleration(true)
                .apply(mWebView);
        WebSettings configs = mWebView.getSettings();

        // 开启 debug 模式
        WebView.setWebContentsDebuggingEnabled(ConfigManager.AppConfig.isDebug());
        // 不加载 mix content（https 页面中的 http 资源）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content mode exists only from API 21, so older devices keep their default.
            configs.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        String userAgent = mWebView.getSettings().getUserAgentString();
        // The suffix is appended to the default user agent rather than replacing it.
        mWebView.getSettings().setUserAgentString(userAgent + ";/android_platform_sdk");

        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        initBridge(mWebView);
    }

    public class MyWebViewClient extends WebViewClient {
        private MyWebViewClient() {
        }

        @Override
        public void onLoadResource(WebView view, String url) {

        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The success view is shown only when no error was recorded and progress has reached
            // 100; a finish event at lower progress leaves the current state as it is.
            if (!loadingFail && view.getProgress() == 100) {
                loadSuccessState();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // On API 23 and above the request-based overload below handles errors with main-frame
            // filtering, so this older overload returns early to avoid handling the same failure
            // twice.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return;
            }
            loadErrorState();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError sslerr) {
            // Any certificate error cancels the load instead of proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return !url.startsWith("http") && !url.startsWith("https");
        }

        @Override
        @TargetApi(23)
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures switch to the error view, so a failed image or script does
            // not hide a page that otherwise loaded.
            if (request.isForMainFrame()) {
                loadErrorState();
            }
        }
    }

    public class MyWebChromeClient extends WebChromeClient {
        private MyWebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    /**
     * The close button stays visible while loading and on error so the user can leave; resetting
     * loadingFail lets a retry reach the success state.
     */
    private void loadingState() {
        loadingLayout.setVisibility(View.VISIBLE);
        btnClose.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        llError.setVisibility(View.GONE);
        loadingFail = false;
    }

    private void loadSuccessState() {
        mWebView.setVisibility(View.VISIBLE);
        llError.setVisibility(View.GONE);
        // The close button is hidden once the page shows.
        btnClose.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void loadErrorState() {
        llError.setVisibility(View.VISIBLE);
        btnClose.setVisibility(View.VISIBLE);
        mWebView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
        loadingFail = true;
    }

    public static PersonalProtectionFragment newInstance(String url, LGPersonalWindowCallback windowCallback) {
        PersonalProtectionFragment fragment = new PersonalProtectionFragment();
        Bundle bundle = new Bundle();
        // The URL travels in the arguments bundle and is read back in initArgument; the callback
        // is set directly on the instance.
        bundle.putString(KEY_URL, url);
        fragment.setArguments(bundle);
        fragment.setWindowCallback(windowCallback);
        return fragment;
    }

    /**
     * 设置个性化开关
     */
    private void setMedianAdSwitch(JSBridgeModel messageModel) {
        // optBoolean yields false when the key is missing or not a boolean, so a malformed request
        // turns the switch off.
        Boolean medianAdOn = messageModel.payload.optBoolean(KEY_MEDIAN_AD_SWITCH);
        try {
            // The ad service is reached by class name; any ReflectException from the lookup or the
            // calls is ignored, and the setting is then not applied.
            Reflect.onClass("com.ss.union.game.sdk.ad.ad_mediation.impl.LGMediationAdServiceImpl")
                    .call("getInstance")
                    .call("configPersonalAdsSwitchIsOn",
                            medianAdOn);
        } catch (ReflectException reflectException) {
        }
    }

    public static void show(String url, LGPersonalWindowCallback windowCallback) {
        // Cancelable, so the fragment can also be dismissed by the builder's cancel handling.
        new OperationBuilder(newInstance(url, windowCallback))
                .cancelable(true)
                .show();
    }

    @Override
    public boolean initArgument(Bundle args) {
        if (args != null) {
            // With no arguments, url stays null.
            url = args.getString(KEY_URL);
        }
        return true;
    }

    @Override
    public void initView() {
        mViewContainer = (FrameLayout) findViewById("lg_personal_protection_browser_container");
        fitStatusBar(mViewContainer);
        mWebView = (WebView) findViewById("lg_personal_protection_web_view");
        llError = (LinearLayout) findViewById("lg_personal_protection_load_error");
        btnClose = (ImageView) findViewById("lg_personal_protection_close");
        btnReload = (TextView) findViewById("lg_personal_protection_reload");
        loadingLayout = (LinearLayout) findViewById("lg_personal_protection_loading_layout");
    }

    @Override
    public void initData() {
        configWebView();
    }

    @Override
    public void loadData() {
        loadingState();
        // Needs initView and initData to have run first, since mWebView and its clients are set
        // there.
        mWebView.loadUrl(url);
    }

    @Override
    public void initListener() {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload reruns loadData, which resets loadingFail and the views before loading
                // the same URL again.
                loadData();
            }
        });
    }

    @Override
    public String getLayoutId() {
        return "lg_fragment_personal_protection";
    }

    @Override
    public boolean onBackPressed() {
        // Back steps through the WebView history first, and returns false only when there is no
        // history left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean isStatusBarDarkMode() {
        return true;
    }

    @Override
    public boolean isShowStatusBar() {
        return true;
    }

    @Override
    public void back() {
        // onClose fires before the fragment is removed, whether back() comes from the close
        // button, CLOSE_WEBVIEW or SHORT_EPISODE_LOGOUT.
        if (windowCallback != null) {
            windowCallback.onClose();
        }
        super.back();
    }

    public void setWindowCallback(LGPersonalWindowCallback windowCallback) {
        this.windowCallback = windowCallback;
    }

    private void injectParamsToJs(LGJsBridge bridge, JSBridgeModel messageModel, Map<String, Object> payload) {
        // The incoming payload is discarded, and the reply carries only the fields added below.
        messageModel.payload = new JSONObject();
        try {
            // The reply type is the request type with a prefix; for example, GET_COMMON_PARAMS
            // becomes "__REPLY__GET_COMMON_PARAMS".
            messageModel.type = JS_MESSAGE_TYPE_NATIVE_REPLY + messageModel.type;
            messageModel.payload.putOpt("user_type", "DEVICE");
            if (payload != null && payload.size() > 0) {
                for (Map.Entry<String, Object> entry : payload.entrySet()) {
                    messageModel.payload.putOpt(entry.getKey(), entry.getValue());
                }
            }

            // Common URL params are written last, so they overwrite any same-named key from
            // user_type or the extra map. putOpt skips null values.
            for (Map.Entry<String, String> entry : CoreNetClient.commonUrlParams().entrySet()) {
                messageModel.payload.putOpt(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            // On a JSONException the partly filled payload is still injected below.
            e.printStackTrace();
        }
        bridge.injectJsByModel(mWebView, messageModel);
    }

    public static final String JS_MESSAGE_TYPE_NATIVE_REPLY = "__REPLY__";
    public static final String JS_MESSAGE_TYPE_SHORT_EPISODE_LOGOUT = "SHORT_EPISODE_LOGOUT";
}
