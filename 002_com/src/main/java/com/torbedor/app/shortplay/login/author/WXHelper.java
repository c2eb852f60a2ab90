/*
 * Creates a WeChat API handle on the application context and registers the WeChat app id from
 * AuthorHelper; every call makes and registers a new handle.
 */
package com.torbedor.app.shortplay.login.author;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** The app's handle on WeChat, registered under the app's WeChat app id. */
public class WXHelper {

    public static IWXAPI registerWx(Context context) {
        String appId = AuthorHelper.platformKey(context, AuthorHelper.THIRD_AUTHOR_WEIXIN);
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        api.registerApp(appId);
        return api;
    }
}
