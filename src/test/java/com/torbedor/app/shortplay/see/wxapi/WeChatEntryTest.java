/*
 * Feeds WeChat responses to the app's entry activities the way WeChat delivers them: as an Intent
 * whose extras hold a BaseResp bundle. Each listener call is recorded as a row of type, status,
 * token and message from the listeners kept in the static AuthorHelper.mCallbackHashMap. Paired
 * with the error codes sent, the rows show status 1 for success, 2 for a cancel and 3 for an
 * error. Pay answers are checked through their toasts and the delayed finish, and the refresh
 * broadcast through the receiver the manifest declares. AuthorHelper.thirdAuthor is followed
 * through the auth screen to the entry activity.
 */
package com.torbedor.app.shortplay.see.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.torbedor.app.shortplay.login.author.AuthAccessToken;
import com.torbedor.app.shortplay.login.author.AuthorHelper;
import com.torbedor.app.shortplay.login.author.ZYAuthorActivity;
import com.torbedor.app.shortplay.login.util.ZYPlatformUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** WeChat's answers reaching the app: sign-in, pay, re-register, and third-party auth. */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {
    /**
     * One row per listener call, in call order, so asserts read rows and fields by index.
     */
    private final List<Object[]> results = new ArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The listener map is static and outlives each test, so a listener left behind would
        // otherwise claim the first answer.
        AuthorHelper.mCallbackHashMap.clear();
    }

    private void listen(String type) {
        // The entry drops a listener after one use, so tests that send several answers call listen
        // again before each one.
        AuthorHelper.mCallbackHashMap.put(type, (t, status, token, msg) -> results.add(new Object[]{t, status, token, msg}));
    }

    /** The intent WeChat starts an entry activity with. */
    private Intent answer(Class<?> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the extras, which the entry reads back from its
        // start intent.
        resp.toBundle(bundle);
        return new Intent(app, entry).putExtras(bundle);
    }

    private SendAuth.Resp auth(int errCode, String code, String url) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        resp.url = url;
        // errStr is always set, so an error row carries it as its message.
        resp.errStr = "denied";
        return resp;
    }

    @Test
    public void signInAnswerReachesTheListenerAndTheEntryCloses() {
        listen(AuthorHelper.THIRD_AUTHOR_WEIXIN);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "code-1", "https://wx/cb"))).setup().get();

        assertEquals(1, results.size());
        assertEquals(1, results.get(0)[1]);
        AuthAccessToken token = (AuthAccessToken) results.get(0)[2];
        // The token's mUid holds the code and mAccessToken the url, exactly as the answer sent
        // them.
        assertEquals("code-1", token.mUid);
        assertEquals("https://wx/cb", token.mAccessToken);
        assertTrue(entry.isFinishing());
        assertFalse("the listener is used once", AuthorHelper.mCallbackHashMap.containsKey(AuthorHelper.THIRD_AUTHOR_WEIXIN));
    }

    @Test
    public void signInAnswerStatusesAndUnclaimedAnswers() {
        listen(AuthorHelper.THIRD_AUTHOR_WEIXIN);
        Robolectric.buildActivity(WXEntryActivity.class,
                answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_USER_CANCEL, null, null))).setup();
        listen(AuthorHelper.THIRD_AUTHOR_WEIXIN);
        Robolectric.buildActivity(WXEntryActivity.class,
                answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "code-2", ""))).setup();
        listen(AuthorHelper.THIRD_AUTHOR_WEIXIN);
        Robolectric.buildActivity(WXEntryActivity.class,
                answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_AUTH_DENIED, null, null))).setup();
        listen(AuthorHelper.THIRD_AUTHOR_WEIXIN);
        Robolectric.buildActivity(WXEntryActivity.class,
                answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, null, "https://wx/cb"))).setup();

        // Rows follow the order of the answers: a cancel gives 2, a code with an empty url still
        // succeeds, and a denial gives 3 with errStr as the message.
        assertEquals(2, results.get(0)[1]);
        assertEquals("success with a code and no url", 1, results.get(1)[1]);
        assertEquals("code-2", ((AuthAccessToken) results.get(1)[2]).mUid);
        assertEquals(3, results.get(2)[1]);
        assertEquals("denied", results.get(2)[3]);
        assertEquals("success without a code is an error", 3, results.get(3)[1]);

        // No listener pending: the answer is left to the entry, which still closes.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                answer(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "c", "u"))).setup().get();
        // The count stays at 4: with no listener waiting, the answer adds no row, yet the entry
        // still finishes.
        assertEquals(4, results.size());
        assertTrue(entry.isFinishing());
    }

    private BaseResp pay(int errCode) {
        // An anonymous BaseResp whose getType is the pay command, which routes it as a pay answer.
        BaseResp resp = new BaseResp() {
            @Override
            public int getType() {
                return ConstantsAPI.COMMAND_PAY_BY_WX;
            }
        };
        resp.errCode = errCode;
        return resp;
    }

    @Test
    public void payAnswerIsReportedAndTheEntryClosesAfter500ms() {
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                answer(WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_USER_CANCEL))).setup().get();
        assertEquals("支付已取消", ShadowToast.getTextOfLatestToast());
        // The entry finishes after a 500 ms delay: it is still open at 400 ms and finishing once
        // another 100 ms has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(entry.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(entry.isFinishing());

        Robolectric.buildActivity(WXPayEntryActivity.class,
                answer(WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_COMM))).setup();
        assertEquals("订单支付失败，请重试", ShadowToast.getTextOfLatestToast());
        // A paid order is checked through the toast count: an ERR_OK answer adds no toast at all.
        int shown = ShadowToast.shownToastCount();
        Robolectric.buildActivity(WXPayEntryActivity.class,
                answer(WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_OK))).setup();
        assertEquals("a paid order shows no failure", shown, ShadowToast.shownToastCount());
    }

    @Test
    public void refreshBroadcastReachesTheReceiverFromTheManifest() {
        // setPackage limits the query to this app, so the first match must be the receiver the
        // manifest declares for this action.
        Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName());
        assertEquals(WxRegisterReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(refresh, 0).get(0).activityInfo.name);
        // Sending and idling only shows that the receiver runs without throwing; nothing more is
        // asserted.
        app.sendBroadcast(refresh);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void thirdAuthorOpensTheAuthScreenAndReportsWeChatsAnswer() {
        listen(AuthorHelper.THIRD_AUTHOR_WEIXIN);
        // thirdAuthor gets the listener just stored and starts the auth screen with the type in
        // the AuthorType extra.
        AuthorHelper.thirdAuthor(app, AuthorHelper.THIRD_AUTHOR_WEIXIN, AuthorHelper.mCallbackHashMap.get(AuthorHelper.THIRD_AUTHOR_WEIXIN));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ZYAuthorActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(AuthorHelper.THIRD_AUTHOR_WEIXIN, opened.getStringExtra("AuthorType"));

        // The auth screen asks WeChat; WeChat (the stand-in: no user here) answers "cancelled" to the entry.
        assertTrue(Robolectric.buildActivity(ZYAuthorActivity.class, opened).setup().get().isFinishing());
        // The auth screen finishes right after starting a WeChat request whose intent targets
        // WXEntryActivity; building that entry from the intent yields status 2.
        Intent wechat = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wechat.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, wechat).setup();
        assertEquals(2, results.get(0)[1]);

        // A type with no SDK here ends as an error at once.
        listen(AuthorHelper.THIRD_AUTHOR_QQ);
        Robolectric.buildActivity(ZYAuthorActivity.class,
                new Intent(app, ZYAuthorActivity.class).putExtra("AuthorType", AuthorHelper.THIRD_AUTHOR_QQ)).setup();
        // The QQ type answers its own listener, so its row carries the QQ type and status 3.
        assertEquals(AuthorHelper.THIRD_AUTHOR_QQ, results.get(1)[0]);
        assertEquals(3, results.get(1)[1]);

        assertTrue(ZYPlatformUtil.getUserInfoCollection().startsWith(ZYPlatformUtil.URL_HOST_ONLINE));
    }

    @Test
    public void thirdAuthorOffTheMainThreadRegistersNothing() throws Exception {
        // On a worker thread, thirdAuthor neither stores the listener nor starts an activity; join
        // makes sure the checks run after it returned.
        Thread worker = new Thread(() -> AuthorHelper.thirdAuthor(app, AuthorHelper.THIRD_AUTHOR_WEIXIN, (t, s, k, m) -> { }));
        worker.start();
        worker.join();
        assertNull(AuthorHelper.mCallbackHashMap.get(AuthorHelper.THIRD_AUTHOR_WEIXIN));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
