/*
 * A transient activity that sends a third-party login request and finishes within onCreate.
 * Outcomes go to AuthorHelper and never come back to this activity, so it has no result handling.
 */
package com.torbedor.app.shortplay.login.author;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Starts the authorization named by the AuthorType extra and closes. WeChat's answer comes back
 * through wxapi.WXEntryActivity to AuthorHelper; a type with no SDK here, or a request that cannot
 * be sent, ends at once as an error.
 */
public class ZYAuthorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String authorType = getIntent().getStringExtra("AuthorType");
        if (AuthorHelper.THIRD_AUTHOR_WEIXIN.equals(authorType)) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = AuthorHelper.WX_SCOPE;
            req.state = AuthorHelper.WX_STATE;
            // false means WeChat did not take the request, so the error is reported at once; on
            // true, the answer comes later through WXEntryActivity.
            if (!WXHelper.registerWx(getApplicationContext()).sendReq(req)) {
                AuthorHelper.error(authorType, "微信授权失败");
            }
        } else {
            AuthorHelper.error(authorType, "不支持的授权方式");
        }
        finish();
    }
}
