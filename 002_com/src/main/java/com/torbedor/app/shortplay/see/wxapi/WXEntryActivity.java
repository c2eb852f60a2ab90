/*
 * Receives callbacks from the WeChat Open SDK. On creation and on each new intent, the intent goes
 * to the SDK handler, which calls onReq or onResp with this activity as the handler. Responses
 * other than mini-program launches are passed to AuthorHelper.weixinResultCallBack, which forwards
 * login results to the waiting listener. The activity then finishes after every response.
 */
package com.torbedor.app.shortplay.see.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.bytedance.apm.agent.v2.instrumentation.ActivityAgent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torbedor.app.shortplay.login.author.AuthorHelper;
import com.torbedor.app.shortplay.login.author.WXHelper;
import com.torbedor.base.ActivityBase;

public class WXEntryActivity extends ActivityBase implements IWXAPIEventHandler {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The onTrace calls with true and false bracket the super call so the tracing agent can
		// time each lifecycle step.
		ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXEntryActivity", "onCreate", true);
		super.onCreate(savedInstanceState);
		
		// 接受微信的通知
		WXHelper.registerWx(getApplicationContext()).handleIntent(
				this.getIntent(), this);
		ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXEntryActivity", "onCreate", false);
	}
	
	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// setIntent makes getIntent return the new intent, so the handler reads this response
		// rather than the one that created the activity.
		setIntent(intent);
		WXHelper.registerWx(getApplicationContext()).handleIntent(getIntent(),
				this);
	}

	@Override
	public void onReq(BaseReq req) {
		req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Mini-program launch responses are only unpacked into a Bundle and go no further;
		// anything else is offered to AuthorHelper first.
		if( resp != null && ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM == resp.getType()) {
			WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
			Bundle bundle = new Bundle();
			launchMiniProResp.toBundle(bundle);
		} else if(!AuthorHelper.weixinResultCallBack(resp)){
			// Reached for responses AuthorHelper did not handle, such as a login with no waiting
			// listener; no branch takes any action.
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:
					// 分享成功
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:
					// 分享拒绝
					break;
				default:
					break;
			}
		}
		// Finishing here, whatever the response, keeps this callback screen from staying open.
		finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXEntryActivity", "onWindowFocusChanged", true);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onRestart() {
		ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXEntryActivity", "onRestart", true);
		super.onRestart();
		ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXEntryActivity", "onRestart", false);
	}

	@Override
	public void onStart() {
		ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXEntryActivity", "onStart", true);
		super.onStart();
		ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXEntryActivity", "onStart", false);
	}

	@Override
	public void onResume() {
		ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXEntryActivity", "onResume", true);
		super.onResume();
		ActivityAgent.onTrace("com.torbedor.app.shortplay.see.wxapi.WXEntryActivity", "onResume", false);
	}
}
