package com.torbedor.app.shortplay.login.author;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** The app's handle on WeChat, registered under the app's WeChat app id. */
public class WXHelper {
    private static IWXAPI sApi;

    public static synchronized IWXAPI registerWx(Context context) {
        String appId = AuthorHelper.platformKey(context, AuthorHelper.THIRD_AUTHOR_WEIXIN);
        if (sApi == null) {
            sApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
        }
        sApi.registerApp(appId);
        return sApi;
    }
}
