/*
 * Receives the WeChat Open SDK pay callback and reports the outcome to WXPayResultHelper. onCreate
 * makes the window full screen with no title and no open animation. Then, like onNewIntent, it
 * gives the intent to the SDK handler, which calls onResp. Each response is logged, and a pay
 * response becomes a success or failure call with a message. Half a second later the activity
 * closes itself through onBackPressed.
 */
package com.torbedor.app.shortplay.see.wxapi;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torbedor.app.shortplay.login.author.WXHelper;
import com.torbedor.base.ActivityBase;
import com.torbedor.tripartite.weixin.WXPayResultHelper;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;

public class WXPayEntryActivity extends ActivityBase implements IWXAPIEventHandler {
    public static final String TAG = "ZYPayUtil";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXPayEntryActivity", "onCreate", true);
        super.onCreate(savedInstanceState);
        // Together with overridePendingTransition(0, 0), this window setup keeps the screen free
        // of a title bar, a status bar and an open animation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // setNavigationBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(Color.WHITE);
        }
        overridePendingTransition(0, 0);
        WXHelper.registerWx(getApplicationContext()).handleIntent(this.getIntent(), this);
        ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXPayEntryActivity", "onCreate", false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored first so getIntent hands the handler the newest response.
        setIntent(intent);
        WXHelper.registerWx(getApplicationContext()).handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LOG.E(TAG, "WXPayEntryActivity # onResp() ------ type: " + resp.getType() + "    errCode:" + (resp.errCode));
        // Only pay responses reach WXPayResultHelper; any other type is just logged before the
        // delayed close.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Example: errCode 0 gives onPayResult(true, 0, ""), -2 gives onPayResult(false, -2)
            // with the cancel message, and -1 gives onPayResult(false, -1) with the generic
            // failure message.
            if (resp.errCode == 0) {
                LOG.E(TAG, "WXPayEntryActivity # onResp() ------ 支付成功 ");
                WXPayResultHelper.onPayResult(true, 0, "");
            } else {
                LOG.E(TAG, "WXPayEntryActivity # onResp() ------ 支付失败 ");
                String msg = "订单支付失败，请重试";
                if (resp.errCode == -2) {
                    msg = "支付已取消";
                }
                WXPayResultHelper.onPayResult(false, resp.errCode, msg);
            }
        }
        // Closing runs 500 ms later in a posted task, whatever the response type; isDestroyed
        // skips it if the activity was destroyed in the meantime.
        HandlerUtil.postDelay(500, () -> {
            if (!isDestroyed()) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onStart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXPayEntryActivity", "onStart", true);
        super.onStart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXPayEntryActivity", "onStart", false);
    }

    @Override
    public void onRestart() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXPayEntryActivity", "onRestart", true);
        super.onRestart();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXPayEntryActivity", "onRestart", false);
    }

    @Override
    public void onResume() {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXPayEntryActivity", "onResume", true);
        super.onResume();
        ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXPayEntryActivity", "onResume", false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXPayEntryActivity", "onWindowFocusChanged", true);
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the transition again on pause keeps the close free of animation, like the open.
        overridePendingTransition(0, 0);
    }
}
