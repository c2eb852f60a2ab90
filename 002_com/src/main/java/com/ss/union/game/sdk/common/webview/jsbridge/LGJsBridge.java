/*
 * Connects a WebView page with native code in both directions. registerJsHandler turns on
 * JavaScript and exposes a JsMessageHandler under the configured name, or under the default name
 * when that is empty. The page calls its postMessage, which parses the JSON into a JSBridgeModel
 * and hands it to the listener on the main thread. injectJsByModel sends a model back by building
 * a window.postMessage script and loading it as a javascript: URL.
 */
package com.ss.union.game.sdk.common.webview.jsbridge;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.ss.union.game.sdk.common.util.MainThreadExecutor;
import com.ss.union.game.sdk.common.util.logger.LogUtils;

@Keep
public class LGJsBridge {

    public static final String DEFAULT_BRIDGE_INTERFACE_NAME = "WebViewJavascriptBridge";
    public static final String TAG = "LGJsBridge";

    public LGJsBridge() {
    }

    public String jsInterfaceName;

    public LGJsBridge(String name) {
        this.jsInterfaceName = name;
    }

    private String getJsInterfaceName() {
        return TextUtils.isEmpty(jsInterfaceName) ? DEFAULT_BRIDGE_INTERFACE_NAME : jsInterfaceName;
    }

    private String getTemplateJs(@NonNull JSBridgeModel jsBridgeModel) {

        // The single "{}" placeholder is replaced by the model's JSON. For example, a model with
        // type "close" and no payload or requestId yields a script such as
        // window.postMessage(JSON.stringify({"type":"close","__isBridgeEvent__":true}),
        // location.origin);
        String template = "window.postMessage(JSON.stringify({}), location.origin);";
        template = template.replace("{}", jsBridgeModel.toJson());
        return template;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void openJsEnabled(WebView webView) {
        WebSettings webSetting = webView.getSettings();
        if (webSetting != null) {
            try {
                webSetting.setJavaScriptEnabled(true);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            print("settings is null");
        }
    }

    public static void print(String msg) {
        LogUtils.log(TAG, msg);
    }

    public static class JsMessageHandler {

        public JsInvokeNativeListener listener;

        public JsMessageHandler(JsInvokeNativeListener listener) {
            this.listener = listener;
        }

        @JavascriptInterface
        public void postMessage(String json) {
            print("postMessage json = " + json);
            JSBridgeModel jsBridgeModel = new JSBridgeModel();
            jsBridgeModel.parseWebJson(json);
            if (TextUtils.isEmpty(jsBridgeModel.type)) {
                print("jsBridgeModel.type is null...");
            } else {
                if (listener == null) {
                    return;
                }
                MainThreadExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onJsMessage(jsBridgeModel);
                    }
                });
            }
        }
    }

    public void injectJs(WebView webView, String js) {

        if (webView == null) {
            print("webView is null...");
            return;
        }

        // The script runs in whatever page is currently loaded, and its text is sent as is, with
        // no escaping.
        webView.loadUrl("javascript:" + js);
    }

    public void injectJsByModel(WebView webView, JSBridgeModel model) {
        String template = getTemplateJs(model);
        print("templateJs = " + template);
        injectJs(webView, template);
    }

    /**
     * 注意 listener 回调会在主线程执行！
     */
    public void registerJsHandler(WebView webView, JsInvokeNativeListener listener) {
        if (webView == null) {
            print("webView is null...");
            return;
        }

        // A new handler is created on every call. JavaScript is enabled first because the exposed
        // object can be reached only from script.
        JsMessageHandler jsMessageHandler = new JsMessageHandler(listener);

        openJsEnabled(webView);

        webView.addJavascriptInterface(jsMessageHandler, getJsInterfaceName());
    }

}
