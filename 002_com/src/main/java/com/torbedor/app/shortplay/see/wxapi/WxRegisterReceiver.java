/*
 * Re-registers the app with the WeChat Open SDK on the SDK's refresh broadcast and ignores every
 * other action.
 */
package com.torbedor.app.shortplay.see.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.app.shortplay.login.author.WXHelper;
import com.torbedor.utils.STR;

/**
 * desc: 微信 全局广播
 */


public class WxRegisterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Any action other than the refresh one, and any action STR.isEmptyNull rejects, is
        // ignored.
        if (!STR.isEmptyNull(action)
                && action.equals("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")) {
            WXHelper.registerWx(context);
        }
    }
}
