/*
 * Router contract through which web pages reach host features: opening H5 screens, user and login
 * state, request headers, ad transactions and WeChat results. Implementations register at PATH and
 * are fetched with webProvider(); the default startToH5 overloads all forward to the five-argument
 * method.
 */
package com.torbedor.eva.web.api;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.torbedor.router.api.IProvider;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import u4.WebCallbackListener;

/** The host's web services: H5 pages, the user for pages, login, ads and WeChat results. */
public interface IWebProvider extends IProvider {

    String PATH = "/main/web/provider/";

    /** Told the login's result: the user's JSON, or null when it did not log in. */
    interface ProviderLoginCallback {
        void onLoginResult(JSONObject obj);
    }

    JSONObject getCalendarsInfo();

    /** Opens url in the H5 screen, from context or else from the top activity. */
    void startToH5(String url, String title, boolean showToolBar, String postData, Context context);

    /**
     * Missing arguments become null, and showToolBar becomes false, before forwarding.
     */
    default void startToH5(String url) {
        startToH5(url, null, false, null, null);
    }

    default void startToH5(String url, String title, boolean showToolBar) {
        startToH5(url, title, showToolBar, null, null);
    }

    default void startToH5(String url, String title, boolean showToolBar, String postData) {
        startToH5(url, title, showToolBar, postData, null);
    }

    /** Opens url in the H5 dialog screen. */
    void startToDialogH5(String url, String title, boolean showToolBar, String postData, Context context);

    JSONObject getUserInfo();

    boolean isLogin();

    void jumpToLogin(Bundle bundle, boolean isNeedUserInfo, ProviderLoginCallback obj);

    /**
     * The callback receives a Boolean, and its Unit result is ignored.
     */
    void webRetryClick(Function1<? super Boolean, Unit> callback);

    void jumpToStore(int index);

    void updateUserInfo(String protocolName, Object param);

    String getSensorsData(Object param);

    String getWebUAName();

    String getRiskId();

    void gotoPlayPage(String dramaId, String eposideId, Bundle bundle);

    /**
     * Returns the headers to attach to a request, derived from its path, query parameters and post
     * body.
     */
    Map<String, String> getSignHeaders(String path, Map<String, String> queryParams, String postBody, boolean isEva);

    void updateOrderVerification();

    void downLoadApp(Bundle bundle, WebView webview);

    void processUrl(String utl);

    String getWeixinAppId();

    boolean hasCollectBook();

    void setOriginPageInfo(Object page);

    String getOriginPageInfo();

    /**
     * Listeners are registered under a type string, and removeWebCallBack takes that same type.
     */
    void addWebCallBack(String type, WebCallbackListener listener);

    void removeWebCallBack(String type);

    boolean weixinResultCallBack(int type, int errCode, Bundle bundle);

    int checkState(String permission);

    void reportCustomErr(String message, String type, HashMap<String, String> map);

    /**
     * The result arrives through callback.onReply rather than as a return value.
     */
    void adTransact(Bundle bundle, Callback callback);
}
